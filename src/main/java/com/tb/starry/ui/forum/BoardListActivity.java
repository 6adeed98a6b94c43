/*
 * Shows the forum boards in a grid and lets the user pick one. A tap returns the board's id and
 * name to the caller as the activity result, then closes the screen with the same pair of
 * animations used by every exit here. Boards are kept in the static BoardList, loaded from the
 * topic server only while it is empty and refilled in place by topicBoardCallback. The static Get…
 * helpers let other code look up a board's name, colour or background by id in that cached list,
 * so they find boards only after a load has succeeded.
 */
package com.tb.starry.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Board;
import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.common.adapter.ViewHolder;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.ForumParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.utils.ImageUtils;
import com.tb.starry.utils.UrlConfigs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoardListActivity extends BasicActivity {
    GridView gv_board;
    LinearLayout ll_board_list;
    /**
     * A process-wide cache. The adapter is built on this same list object, so the callback clears
     * and refills it rather than replacing it.
     */
    public static List<Board> BoardList = new ArrayList<Board>();
    SingleItemAdapter singleItemAdapter;
    public static String BOARD_ID="boardID";
    public static String BOARD_NAME="boardName";
    /**
     * 0 is the same value as Activity.RESULT_CANCELED, so a caller tells a pick from a plain close
     * by whether the BOARD_ID and BOARD_NAME extras are present.
     */
    public static int RESULT_BOARD=0;
    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_board_list);
    }

    @Override
    protected void findView() {
        gv_board = (GridView) findViewById(R.id.gv_borad);
        ll_board_list = (LinearLayout) findViewById(R.id.ll_board_list);

    }

    @Override
    protected void initData() {
        singleItemAdapter = new SingleItemAdapter<Board>(mContext, BoardList, R.layout.item_board) {

            @Override
            public void convert(ViewHolder holder, final Board topic,
                                int position) {
                imageLoader.displayImage(topic.getPicUrl(),
                        (ImageView) holder.getView(R.id.iv_img),
                        ImageLoaderTools.GetDefaultImageLoaderOptions());
                holder.setText(R.id.tv_content, topic.getName());

                // cssColor must be a string that Color.parseColor accepts, such as "#RRGGBB";
                // otherwise parseColor throws IllegalArgumentException. Rows with no colour keep
                // the text colour they already have.
                if (!TextUtils.isEmpty(topic.getCssColor()))
                {
                 int color= Color.parseColor(topic.getCssColor());
                    holder.setTextColor(R.id.tv_content,color);
                }



            }
        };
        gv_board.setAdapter(singleItemAdapter);
        gv_board.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // The position can index BoardList directly because the grid's adapter shows that
                // same list in order.
                intent.putExtra(BOARD_ID,BoardList.get(position).getId());
                intent.putExtra(BOARD_NAME,BoardList.get(position).getName());
                setResult(RESULT_BOARD,intent);
                finish();
                overridePendingTransition(R.anim.loding_dialog_enter_anim,R.anim.loding_dialog_exit_anim);
            }
        });
        // Tapping the outer layout closes the screen without setting a result.
        ll_board_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.loding_dialog_enter_anim,R.anim.loding_dialog_exit_anim);
            }
        });

        // A list loaded earlier in the process is reused without a new request.
        if (BoardList.size() == 0)
            getBoardList("提示", "小星努力加载中……");
    }

    @Override
    protected void initSkin() {

    }

    private void getBoardList(String title, String massage) {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.host = UrlConfigs.HOST_TOPIC;
        vo.requestUrl = UrlConfigs.URL_GET_BOARD;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.parser = new ForumParserImpl(3);
        getDataFromServer(vo, topicBoardCallback, title, massage);
    }

    public static String GetBoradName(int boardID)
    {
        return GetBoradName(String.valueOf(boardID));
    }
    /**
     * Searches the cached list in order and returns an empty string when the id is absent or
     * nothing has been loaded yet.
     */
    public static String GetBoradName(String boardID)
    {
        for (Board bd:BoardList
             ) {
            if (bd.getId().equals(boardID))
                return bd.getName();
        }
        return "";
    }
    public static int GetBoradCssColor(String boardID)
    {
        for (Board bd:BoardList
                ) {
            if(bd.getId().equals(boardID) &&  !TextUtils.isEmpty(bd.getCssColor()))
                 return Color.parseColor(bd.getCssColor());
        }
        // Reached when no board matches, or when the matching board has no colour.
        return Color.WHITE;
    }
    /**
     * Returns null in the same cases where GetBoradCssColor returns white. On a match,
     * GetBoradCssColor looks up the colour a second time.
     */
    public static ShapeDrawable  GetBoradBackground(Context content,String boardID)
    {
        for (Board bd:BoardList
                ) {
            if(bd.getId().equals(boardID) &&  !TextUtils.isEmpty(bd.getCssColor())) {
                ShapeDrawable boradBackgroup = ImageUtils.createRoundCornerShapeDrawable(2.0f, DimenUtils.dip2px(content, 1.0f), GetBoradCssColor(boardID));
                return boradBackgroup;
            }
        }
        return null;
    }
    ResponseCallback<Bean<List<Board>>> topicBoardCallback = new ResponseCallback<Bean<List<Board>>>() {
        @Override
        public void onResponse(final Bean<List<Board>> result) {
            hideProgressDialog();
            Message msg = new Message();
            // On success the cached list's contents are replaced in place, which also changes what
            // later name and colour lookups return.
            if ("1".equals(result.getCode())) {
                BoardList.clear();
                BoardList.addAll(result.getReturnObj());
                singleItemAdapter.setData(BoardList);
            } else {
                showToast("标签获取失败~");
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back takes the same finish-and-animate path as the other exits, so no result is set.
        black();
    }

    void black(){
        finish();
        overridePendingTransition(R.anim.loding_dialog_enter_anim,R.anim.loding_dialog_exit_anim);
    }

}
