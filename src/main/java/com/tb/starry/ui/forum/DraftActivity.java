/*
 * Lists the current user's saved drafts, read from the local group cache as JSON and parsed into
 * Topic objects, and lets the user open, delete or clear them. InitialDraftInfo rebuilds topicList
 * from the cache, and the adapter renders that same list, so list positions from the ListView
 * index straight into topicList. A click passes the chosen draft's fields to EditContentActivity;
 * a confirmed long-press or the empty button deletes from the cache and reloads. The screen closes
 * itself whenever the cache holds no drafts.
 */
package com.tb.starry.ui.forum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tb.starry.R;
import com.tb.starry.bean.Cache;
import com.tb.starry.bean.Topic;
import com.tb.starry.bean.TopicContent;
import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.common.adapter.ViewHolder;
import com.tb.starry.db.GroupCacheImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.widget.dialog.BaseDialog1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DraftActivity extends BasicActivity implements View.OnClickListener {
    TextView tv_quit;
    TextView tv_empty;
    ListView ll_draft;
    /**
     * Shared by the adapter, both item listeners and InitialDraftInfo; positions 0 to size-1 are
     * drafts, and the footer sits at position size.
     */
    List<Topic> topicList = new ArrayList<Topic>();
    SingleItemAdapter<Topic> mDraftAdapter;

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_draft);
    }

    @Override
    protected void findView() {
        tv_quit = (TextView) findViewById(R.id.tv_quit);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        ll_draft = (ListView) findViewById(R.id.ll_draft);
        tv_quit.setOnClickListener(this);
        tv_empty.setOnClickListener(this);
        // The inflated footer is added after all draft rows, so every listener must skip positions
        // at or past topicList.size().
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_forum_draft_foot, null);
        ll_draft.addFooterView(hearderViewLayout);
    }

    @Override
    protected void initData() {
        // initData uses ll_draft, so it depends on findView having run first.
        mDraftAdapter = new SingleItemAdapter<Topic>(mContext, topicList, R.layout.item_draft) {
            @Override
            public void convert(ViewHolder holder, Topic topic, int position) {
                // The first content with type 1 is treated as a local file path and shown as the
                // thumbnail; without one the image view is hidden so a recycled row shows no stale
                // picture.
                TopicContent topicConten = null;
                for (TopicContent t : topic.getTopicContents()) {
                    if (t.getContentType() == 1) {
                        topicConten = t;
                        break;
                    }
                }
                if (topicConten != null) {
                    holder.getView(R.id.topic_img).setVisibility(View.VISIBLE);
                    imageLoader.displayImage("file://" + topicConten.getContent(),
                            (ImageView) holder.getView(R.id.topic_img), options);
                } else {
                    holder.getView(R.id.topic_img).setVisibility(View.GONE);
                }

                holder.setText(R.id.topic_title, topic.getTitle());
                holder.setText(R.id.topic_date, topic.getCreateTime());

                TextView topic_tag = (TextView) holder.getView(R.id.topic_tag);
                topic_tag.setBackgroundDrawable(BoardListActivity.GetBoradBackground(mContext, String.valueOf(topic.getBoardId())));
                topic_tag.setTextColor(BoardListActivity.GetBoradCssColor(String.valueOf(topic.getBoardId())));
                topic_tag.setText(BoardListActivity.GetBoradName(topic.getBoardId()));
                // The board tag shows only for drafts with no voice path.
                topic_tag.setVisibility(TextUtils.isEmpty(topic.getVoicePath()) ? View.VISIBLE : View.GONE);

                // Reused for the first type-2 content, whose text becomes the row body; an empty
                // string clears recycled rows.
                topicConten = null;
                for (TopicContent t : topic.getTopicContents()) {
                    if (t.getContentType() == 2) {
                        topicConten = t;
                        break;
                    }
                }
                if (topicConten != null) {
                    holder.setText(R.id.topic_content, topicConten.getContent());
                } else {
                    holder.setText(R.id.topic_content, "");
                }
            }
        };

        ll_draft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer view has no topic behind it
                if (position >= topicList.size()) {
                    return;
                }
                Topic topic = topicList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("topicContnt", (Serializable) topic.getTopicContents());
                bundle.putString("guid", topic.getId());
                bundle.putString("titleText", topic.getTitle());
                bundle.putString("boardID", String.valueOf(topic.getBoardId()));
                bundle.putString("themeID", topic.getThemeID());
                bundle.putString("voice_path", topic.getVoicePath());
                // Long.valueOf converts the stored voice time so the editor receives it as a long.
                bundle.putLong("voice_time", Long.valueOf(topic.getVoiceTime()));
                startActivity(EditContentActivity.class, bundle, true);
            }
        });

        ll_draft.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                if (position >= topicList.size()) {
                    // Returning false for the footer leaves the long-press unhandled; returning
                    // true below consumes it.
                    return false;
                }
                BaseDialog1 assign = new BaseDialog1(mContext);
                assign.show();
                assign.setTitleMessage("小星提示", "是否确认删除此草稿?");
                assign.setButtonText("取消", "确定");
                assign.setOnDialogClickListener(new BaseDialog1.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // Looks the topic up by the position captured at long-press time, when the
                        // dialog is confirmed.
                        final Topic topic = topicList.get(position);
                        mDraftAdapter.deleteCell(view, topic, new SingleItemAdapter.OnForunDeleteAnimationListener() {
                            @Override
                            public void onDeleteAnimation(ViewHolder viewHolder) {
                                // Runs after the delete animation: the draft leaves the in-memory
                                // list, its cache row is removed by the guid set in
                                // InitialDraftInfo, and the list is rebuilt from the cache.
                                topicList.remove(topic);
                                GroupCacheImpl groupCache = new GroupCacheImpl(mContext);
                                groupCache.deleteMessageByGuid(topic.getId());
                                InitialDraftInfo();
                            }
                        });
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                return true;
            }
        });

        ll_draft.setAdapter(mDraftAdapter);
        InitialDraftInfo();
    }

    /**
     * Reloads every time rather than editing the list in place, so the screen always reflects the
     * cache contents.
     */
    private void InitialDraftInfo() {
        GroupCacheImpl groupCache=new GroupCacheImpl(mContext);
        Gson gson=new Gson();
        // type 1: drafts
        List<Cache> caches= groupCache.findMessagesByRoomName(UserUtils.getUserId(mContext), 1);
        // No drafts closes the screen, which also happens after the last draft is deleted or all
        // are cleared.
        if (caches==null || caches.size()==0){
            finish();
            return;
        }
        // Cleared before refilling so a reload does not duplicate rows.
        topicList.clear();
        // Walks the cache rows backwards, reversing the store's order: rows [A, B, C] become [C,
        // B, A], so the last row returned is shown first.
        for (int i = caches.size() - 1; i >=  0; i--) {
            Topic topic=gson.fromJson(caches.get(i).getJsonText(),Topic.class);
            // The cache guid becomes the topic id, which delete and the editor's guid extra both
            // rely on.
            topic.setId(caches.get(i).getGuid());
            topicList.add(topic);
        }
        mDraftAdapter.setData(topicList);
    }

    @Override
    protected void initSkin() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quit:
                finish();
                break;
            case R.id.tv_empty:
                GroupCacheImpl groupCache=new GroupCacheImpl(mContext);
                // Removes all type-1 entries for this user; if that leaves none, the reload below
                // finishes the activity.
                groupCache.deleteAllByUserIDAndType(UserUtils.getUserId(mContext),1);
                InitialDraftInfo();
                break;
        }
    }
}
