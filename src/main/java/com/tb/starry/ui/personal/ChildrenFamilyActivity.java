/*
 * Shows the family members tied to the current watch and lets the user change them through a
 * server API. Each action (listing, unbinding a member, handing over the admin role, inviting a
 * phone contact, editing one's own relationship label) builds a POST request and sends it with
 * getDataFromServer. Each response callback turns the reply into a Message for the handler, and
 * the handler updates the screen. The members list and the adapter always hold the same list
 * object, so list positions line up with it. Any change that succeeds on the server triggers a
 * fresh list request, which keeps the screen current.
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.adapter.FamilysAdapter;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.FamilyMembers;
import com.tb.starry.bean.Member;
import com.tb.starry.bean.SetRelation;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.HomeParserImpl;
import com.tb.starry.http.parser.UserParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.OnClickIntercept;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.Utils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.dialog.BaseDialog1;
import com.tb.starry.widget.dialog.InputRelationDialog;
import com.tb.starry.widget.dialog.MemberDialog;
import com.tb.starry.widget.skin.SkinListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 儿童家庭
 */
public class ChildrenFamilyActivity extends BasicActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    LinearLayout ll_parent;
    FrameLayout titlebar;
    TextView tv_title;
    LinearLayout ll_left, ll_right;
    TextView tv_left, tv_right;
    /**
     * The list view shows the adapter, and the adapter gets its rows only from the
     * HOME_LIST_SUCCESS branch of the handler.
     */
    SkinListView lv_familys;
    FamilysAdapter familysAdapter;

    /**
     * Holds the latest fetched members, which onItemClick reads by list position. It starts empty
     * and is replaced as a whole on each successful list reply, never edited in place.
     */
    List<Member> members = new ArrayList<Member>();

    // 相应值
    private static final int HOME_LIST_SUCCESS = 1;
    private static final int HOME_LIST_FAIL = 2;
    private static final int HOME_DEL_SUCCESS = 3;
    private static final int HOME_DEL_FAIL = 4;
    private static final int HOME_MCHANGE_SUCCESS = 5;
    private static final int HOME_MCHANGE_FAIL = 6;
    private static final int HOME_INVITE_SUCCESS = 7;
    private static final int HOME_INVITE_FAIL = 8;
    private static final int USER_SET_RELATION_SUCCESS = 9;
    private static final int USER_SET_RELATION_FAIL = 10;

    /**
     * Request code for the contact picker, matched in onActivityResult. Activity request codes and
     * handler msg.what values are separate, so sharing the value 10 with USER_SET_RELATION_FAIL
     * does not clash.
     */
    private final int PICK_CONTACT = 10;

    /**
     * Nothing is read from the launching intent; user and watch ids come from UserUtils and
     * WatchUtils at request time.
     */
    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_children_family);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("宝贝家庭");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("添加");
        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        lv_familys = (SkinListView) findViewById(R.id.lv_familys);
        familysAdapter = new FamilysAdapter(mContext);
        lv_familys.setAdapter(familysAdapter);
        lv_familys.setOnItemClickListener(this);
        // The add button is hidden when getWatchRole is false. The check runs only here, so a
        // later role change does not alter the button until the screen is rebuilt.
        if (!WatchUtils.getWatchRole(mContext)) {
            ll_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts the first list load; rows appear only when homeListCallback's message reaches the
     * handler.
     */
    @Override
    protected void initData() {
        // 初始化数据
        requestHomeList();
    }

    @Override
    protected void initSkin() {
        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
    }

    @Override
    public void onClick(View v) {
        // A true result from areAllowedClick swallows the click before the switch, and the label
        // names the action being blocked.
        if (OnClickIntercept.areAllowedClick(mContext, v, "添加宝贝家庭"))
            return;
        switch (v.getId()) {
            case R.id.ll_left:
                back();
                break;
            case R.id.ll_right:
                invitation();
                break;
        }
    }

    @Override
    protected void back() {
        // Calls the base back handling first, then closes this screen.
        super.back();
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same position indexes the adapter rows, which is valid only while members and the
        // adapter share one list.
        final Member member = members.get(position);
        // A row whose user id matches the logged-in user opens the relationship editor, and any
        // other row opens the member dialog.
        if (member.getUserid().equals(UserUtils.getUserId(mContext))) {// 本人
            final InputRelationDialog dialog = new InputRelationDialog(mContext);
            dialog.show();
            // The editor is prefilled with the locally stored relationship, after show() has been
            // called.
            dialog.setDefaultRelation(WatchUtils.getWatchRelationship(mContext));
            dialog.setOnEditClickListener(new InputRelationDialog.OnEditClickListener() {
                @Override
                public void onConfirmClick(String editText) {
                    if (TextUtils.isEmpty(editText)) {
                        showToast("文字不能为空哦~");
                    } else {
                        try {
                            // Length is limited in GBK bytes, where a Chinese character takes 2
                            // bytes and ASCII 1. So 8 Chinese characters (16 bytes) pass, 9 (18
                            // bytes) are rejected, and 16 Latin letters pass.
                            byte[] byteNumber = editText.getBytes("GBK");
                            int len = byteNumber.length;
                            if (len > 16) {
                                showToast("您输入的文字太多啦~");
                                return;
                            }
                        } catch (UnsupportedEncodingException e) {
                            // If GBK is unavailable, the input is dropped and no request is sent.
                            e.printStackTrace();
                            return;
                        }
                        requestUserSetRelation(editText);
                    }
                }

                @Override
                public void onCancelClick() {
                }
            });
        } else {// 其他成员
            MemberDialog dialog = new MemberDialog(mContext);
            dialog.show();
            // Tells the dialog whether the current user is the watch admin, which it uses to
            // decide what it offers.
            dialog.setAdmin(WatchUtils.getWatchRole(mContext));
            dialog.setMember(members.get(position));
            dialog.setOnDialogClickListener(new MemberDialog.OnDialogClickListener() {

                @Override
                public void onRelieveClick(final Member member) {
                    // 解除关系
                    BaseDialog1 relive = new BaseDialog1(mContext);
                    relive.show();
                    relive.setTitleMessage("解除关系", "即将删除该用户对"
                            + WatchUtils.getWatchName(mContext) + "的关注权限");
                    relive.setButtonText("取消", "确定");
                    relive.setOnDialogClickListener(new BaseDialog1.OnDialogClickListener() {
                        @Override
                        public void onConfirmClick() {
                            // A throwaway View stands in for the clicked view, since a dialog
                            // callback has none to pass to the intercept check.
                            if (OnClickIntercept.areAllowedClick(mContext, new View(mContext),
                                    "解除关系"))
                                return;
                            reliveMember(member.getId());
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                }

                @Override
                public void onAssignClick(final Member member) {
                    // 转让管理员
                    BaseDialog1 assign = new BaseDialog1(mContext);
                    assign.show();
                    assign.setTitleMessage("转让管理员", "手表管理员权限将转让给" + member.getRelationship());
                    assign.setButtonText("取消", "确定");
                    assign.setOnDialogClickListener(new BaseDialog1.OnDialogClickListener() {
                        @Override
                        public void onConfirmClick() {
                            if (OnClickIntercept.areAllowedClick(mContext, new View(mContext),
                                    "转让管理员"))
                                return;
                            // Every loaded member whose role is "2" is sent as the current admin
                            // id in a transfer request. If none has that role, nothing is sent; if
                            // several do, one request goes out for each.
                            for (Member m : members) {
                                if (m.getRole().equals("2")) {
                                    assignAdmin(member.getId(), m.getId());
                                }
                            }
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                }

                @Override
                public void onCallClick(Member member) {
                    if (OnClickIntercept.areAllowedClick(mContext, new View(mContext), "打电话"))
                        return;
                    // ACTION_CALL places the call straight away without the dialer's confirm step,
                    // which on Android requires the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                            + member.getMobile()));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 邀请联系人
     */
    private void invitation() {
        // Reached only from the title bar's add button, after the intercept check in onClick.
        BaseDialog1 invitation = new BaseDialog1(mContext);
        invitation.show();
        invitation.setTitleMessage("邀请", "被邀请的成员使用对应的手机号登陆客户端，将直接完成手表绑定");
        invitation.setButtonText("取消", "确定");
        invitation.setOnDialogClickListener(new BaseDialog1.OnDialogClickListener() {
            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // The picked contact comes back through onActivityResult under PICK_CONTACT.
                startActivityForResult(intent, PICK_CONTACT);
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * 解除关系
     *
     * @param memberId 要解除关系的成员ID
     */
    private void reliveMember(String memberId) {
        // Thin wrapper; the list reloads only after the delete callback reports success.
        requestHomeDel(memberId);
    }

    /**
     * 转让管理员权限
     *
     * @param memberId 要转让的新管理员ID
     * @param adminId  原管理员ID
     */
    private void assignAdmin(String memberId, String adminId) {
        requestHomeMchange(memberId, adminId);
    }

    /**
     * Keeps the label being submitted until USER_SET_RELATION_SUCCESS stores it locally. A newer
     * submission overwrites it.
     */
    String tempRelation = "";

    /**
     * 自己设置亲缘关系
     *
     * @param relation 亲缘关系
     */
    private void requestUserSetRelation(String relation) {
        tempRelation = relation;
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_USER_SETRELATION;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.requestData.put("memo", "");
        // memo is sent empty; only the relationship label carries user input.
        vo.requestData.put("relationship", relation);
        vo.parser = new UserParserImpl<SetRelation>(3);
        getDataFromServer(vo, setRelationCallback, "提示", "", false);
    }

    // 设置亲缘关系回调方法
    ResponseCallback<SetRelation> setRelationCallback = new ResponseCallback<SetRelation>() {
        @Override
        public void onResponse(SetRelation setRelation) {
            Message msg = handler.obtainMessage();
            // Putting the literal first means a null code counts as failure instead of throwing.
            if ("1".equals(setRelation.getCode())) {
                msg.what = USER_SET_RELATION_SUCCESS;
                msg.obj = setRelation.getMsg();
            } else {
                msg.what = USER_SET_RELATION_FAIL;
                msg.obj = setRelation.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * 获取家庭列表
     */
    private void requestHomeList() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_HOME_LIST;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        // The list is scoped to the currently selected watch id, so switching watches elsewhere
        // changes what this request returns.
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.parser = new HomeParserImpl<FamilyMembers>(1);
        getDataFromServer(vo, homeListCallback, "提示", "", false);
    }

    // 获取家庭列表回调方法
    ResponseCallback<FamilyMembers> homeListCallback = new ResponseCallback<FamilyMembers>() {
        @Override
        public void onResponse(FamilyMembers familyMobile) {
            Message msg = handler.obtainMessage();
            if (familyMobile.getCode().equals("1")) {
                msg.what = HOME_LIST_SUCCESS;
                // members is replaced in HOME_LIST_SUCCESS together with the adapter, since
                // onItemClick indexes it by list position.
                msg.obj = familyMobile.getMobiles();
            } else {
                msg.what = HOME_LIST_FAIL;
                msg.obj = familyMobile.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * 解除关注 请求
     */
    private void requestHomeDel(String memberId) {
        // Removal is keyed by the member record id alone; no watch id is sent with it.
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_HOME_DEL;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("id", memberId);
        vo.parser = new HomeParserImpl<Bean>(2);
        getDataFromServer(vo, homeDelCallback, "提示", "", false);
    }

    // 解除关注回调方法
    ResponseCallback<Bean> homeDelCallback = new ResponseCallback<Bean>() {
        @Override
        public void onResponse(Bean bean) {
            Message msg = handler.obtainMessage();
            if ("1".equals(bean.getCode())) {
                msg.obj = bean.getMsg();
                msg.what = HOME_DEL_SUCCESS;
                // The static PersonalActivity flag is set only on success, before the message is
                // queued.
                PersonalActivity.RefreshInformationWhetherChildren = true;
            } else {
                msg.obj = bean.getMsg();
                msg.what = HOME_DEL_FAIL;
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * 转让管理员 请求
     */
    private void requestHomeMchange(String memberId, String adminId) {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_HOME_MCHANGE;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        // The parameters are swapped into the request: the old admin's id goes under id and the
        // new admin's id under tid.
        vo.requestData.put("id", adminId);
        vo.requestData.put("tid", memberId);
        vo.parser = new HomeParserImpl<Bean>(3);
        getDataFromServer(vo, homeMchangeCallback, "提示", "", false);
    }

    // 转让管理员回调方法
    ResponseCallback<Bean> homeMchangeCallback = new ResponseCallback<Bean>() {
        @Override
        public void onResponse(Bean bean) {
            Message msg = handler.obtainMessage();
            if ("1".equals(bean.getCode())) {
                msg.obj = bean.getMsg();
                // Like a successful delete, a successful transfer sets the shared static
                // PersonalActivity flag.
                PersonalActivity.RefreshInformationWhetherChildren = true;
                msg.what = HOME_MCHANGE_SUCCESS;
            } else {
                msg.obj = bean.getMsg();
                msg.what = HOME_MCHANGE_FAIL;
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * 邀请家庭成员 请求
     */
    private void requestHomeInvite(String mobile) {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_HOME_INVITE;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        // The number is sent exactly as read from the contact, with no formatting check here.
        vo.requestData.put("mobile", mobile);
        vo.parser = new HomeParserImpl<Bean>(4);
        getDataFromServer(vo, homeInviteCallback, "提示", "", false);
    }

    // 邀请家庭成员回调方法
    ResponseCallback<Bean> homeInviteCallback = new ResponseCallback<Bean>() {
        @Override
        public void onResponse(Bean bean) {
            Message msg = handler.obtainMessage();
            if ("1".equals(bean.getCode())) {
                msg.obj = bean.getMsg();
                msg.what = HOME_INVITE_SUCCESS;
            } else {
                msg.obj = bean.getMsg();
                msg.what = HOME_INVITE_FAIL;
            }
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only PICK_CONTACT is handled; a cancelled pick (any result other than RESULT_OK) sends
        // nothing.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_CONTACT:
                if (resultCode == RESULT_OK) {
                    Uri contact = data.getData();
                    // The picker returns a single contact Uri, and moveToFirst puts the cursor on
                    // that row before Utils.getContactPhone reads the number from it.
                    Cursor cursor = managedQuery(contact, null, null, null, null);
                    cursor.moveToFirst();
                    String PhoneNum = Utils.getContactPhone(mContext, cursor);
                    // The chosen number is shown in a toast before the invite request is sent.
                    showToast("所选手机号为：" + PhoneNum);
                    requestHomeInvite(PhoneNum);
                }
                break;
        }
    }

    /**
     * A no-argument Handler runs on the Looper of the thread that builds the activity, which is
     * the main thread. So every callback's result is applied to views here.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Hides the progress dialog for every message, success or failure, before branching.
            hideProgressDialog();
            switch (msg.what) {
                case HOME_LIST_SUCCESS:
                    // Both fields get the same list object, so a later onItemClick position
                    // matches the row the user tapped.
                    members = (ArrayList<Member>) msg.obj;
                    familysAdapter.setData((ArrayList<Member>) msg.obj);
                    break;
                case HOME_LIST_FAIL:
                    showToast(msg.obj.toString());
                    break;
                case HOME_DEL_SUCCESS:
                    showToast(msg.obj.toString());
                    // A delete, transfer or invite only reloads the list on success. The removed
                    // or added member disappears or appears once the new list arrives.
                    requestHomeList();
                    break;
                case HOME_DEL_FAIL:
                    showToast(msg.obj.toString());
                    break;
                case HOME_MCHANGE_SUCCESS:
                    showToast(msg.obj.toString());
                    // After handing over the admin role, the locally stored role is set to "1"
                    // before reloading.
                    WatchUtils.setWatchRole(mContext, "1");
                    requestHomeList();
                    break;
                case HOME_MCHANGE_FAIL:
                    showToast(msg.obj.toString());
                    break;
                case HOME_INVITE_SUCCESS:
                    showToast(msg.obj.toString());
                    requestHomeList();
                    break;
                case HOME_INVITE_FAIL:
                    showToast(msg.obj.toString());
                    break;
                case USER_SET_RELATION_SUCCESS:
                    // Stores the label kept in tempRelation. No toast is shown, because the
                    // reloaded list shows the new label.
                    WatchUtils.setWatchRelationship(mContext, tempRelation);
                    requestHomeList();
                    break;
                case USER_SET_RELATION_FAIL:
                    showToast(msg.obj.toString());
                    break;
            }
        }
    };
}
