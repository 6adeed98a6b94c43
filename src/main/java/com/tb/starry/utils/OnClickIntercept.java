/*
 * Decides whether a click should be blocked, based on the view's id or, for views without an id,
 * the text passed as tag data. areAllowedClick asks interceptRule for a rule and then checks login
 * state through UserUtils. A third-party login without a bound phone number is blocked with a
 * prompt to bind one, and watch-only features are also blocked without a bound watch, with a
 * prompt to bind it. The dialog's confirm button opens the matching binding screen. loginType
 * holds a second, larger rule table that areAllowedClick does not consult.
 */
package com.tb.starry.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tb.starry.R;
import com.tb.starry.ui.user.BindPhoneActivity;
import com.tb.starry.ui.user.OpenWatchActivity;
import com.tb.starry.widget.dialog.BaseDialog1;

/**
 * description：按钮点击拦截
 * 已知问题：方便管理和使用，将模块名称硬编码进行判断，如模块名称更改，需要同时更新此方法
 *
 */
public class OnClickIntercept {

    /**
     * 默认无拦截
     */
    static final int DEFAULT = 0;

    /**
     * 绑定手机号
     */
    static final int PLATFORM_BIND_MOBILE = 1;

    /**
     * 第三方登录未绑定手机号
     */
    static final int PLATFORM_NOT_BIND_MOBILE = 2;

    /**
     * 绑定手表
     */
    static final int NOT_BIND_WATCH = 3;
    /**
     *
     * @param context 上下文
     * @param view 被点击view
     * @param datas 被点击view携带的tag数据
     * @return true 拒绝点击
     */
    public static boolean areAllowedClick(Context context,View view,Object datas){
        boolean isNotAllowed = false;
        int loginType = OnClickIntercept.interceptRule(view,datas);
        // DEFAULT and PLATFORM_BIND_MOBILE have no case here, so those rules let the click
        // through.
        switch (loginType){
            case PLATFORM_NOT_BIND_MOBILE:
                isNotAllowed = checkMobile(context);
                break;
            case NOT_BIND_WATCH:
                // The phone check runs first; if it blocks, its dialog is already showing and the
                // watch check is skipped, so at most one dialog appears per click.
                if (!checkMobile(context)){
                    if (!UserUtils.getHasWatch(context)) {
                        ShowTextInfo(context, "小星提示", "绑定星空侠儿童手表才可使用此功能，可前往“我-官方商城”购买", "去绑定", 2);
                        isNotAllowed = true;
                    }
                } else
                    isNotAllowed = true;
                break;
        }
        return isNotAllowed;
    }

    private static boolean checkMobile(Context context){
        // Starts as blocked and is cleared only when the phone requirement is met.
        boolean isNotAllowed = true;
        int platform = UserUtils.getLoginPlatform(context);
        boolean isPlatform = false;
        // Any platform value other than 0 counts as a third-party login.
        if (platform != 0)
            isPlatform = true;
        String mobile = UserUtils.getLoginMobile(context);
        // TextUtils.isEmpty treats both null and "" as missing, so only a third-party login with
        // no stored mobile is blocked; a normal login always passes.
        if (isPlatform && TextUtils.isEmpty(mobile)){
            ShowTextInfo(context,"小星提示","你未绑定手机号，是否去绑？","去完善",1);
        }else
            isNotAllowed = false;
        return isNotAllowed;
    }

    private static void ShowTextInfo(final Context context, String title, String content, String s, int i) {
        BaseDialog1 dialog = new BaseDialog1(context);
        dialog.show();
        dialog.setTitleMessage(title,content);
        dialog.setButtonText("取消",s);
        // Copied into a final local for the anonymous listener: 1 opens BindPhoneActivity, 2 opens
        // OpenWatchActivity, and any other value does nothing on confirm.
        final int type = i;
        dialog.setOnDialogClickListener(new BaseDialog1.OnDialogClickListener() {
            @Override
            public void onConfirmClick() {
                if (type == 1){
                    context.startActivity(new Intent(context,BindPhoneActivity.class));
                }else if (type == 2){
                    context.startActivity(new Intent(context,OpenWatchActivity.class));
                }
            }

            @Override
            public void onCancelClick() {
                //do nothing
            }
        });
    }

    /**
     * 拦截规则
     * @param view 被点击view
     * @param datas 被点击view携带的tag数据
     * @return 返回规则
     */
    static int interceptRule(View view,Object datas){
        // 0 equals DEFAULT, the result for any view or text not listed below.
        int result = 0;
        // -1 is View.NO_ID, the id of views that were never given one, so those views are told
        // apart by their tag text.
        switch (view.getId()){
            case R.id.gv_childs:
                // For gv_childs the tag must be a Boolean; null or another type fails the cast.
                if ((Boolean) datas)
                    result = PLATFORM_NOT_BIND_MOBILE;
                break;
            // 无id的view按模块名称判断
            case -1:
                // datas must be non-null here, and module names must match exactly, including the
                // Chinese text.
                switch (datas.toString()){
                    case "亲情号码":
                    case "上课静音":
                    case "闹钟设置":
                    case "安全区域":
                    case "宝贝家庭":
                    case "宝贝足迹":
                        result = NOT_BIND_WATCH;//拒绝
                        break;
                }
                break;
            case R.id.iv_phone:
            case R.id.iv_listener:
            case R.id.iv_location:
            case R.id.iv_talk:
            case R.id.tv_babyinfo:
                // These buttons need a watch, so a user with a bound phone but no watch is still
                // blocked.
                result = NOT_BIND_WATCH;
                break;
            case R.id.tv_Recharge:
                result = PLATFORM_NOT_BIND_MOBILE;
                break;
        }
        return result;
    }

    /**
     * 登录即可使用的view
     * @param view 被点击view
     * @param datas 被点击view携带的tag数据
     * @return 返回规则
     */
    static int loginType(View view,Object datas){
        // Uses the same rule codes as interceptRule but a wider set of views, and also yields
        // PLATFORM_BIND_MOBILE.
        int result = 0;
        switch (view.getId()){
            case -1:
                switch (datas.toString()){
                    case "解除关系":
                        result = PLATFORM_BIND_MOBILE;
                        break;
                    case "打电话":
                    case "删除闹钟":
                    case "转让管理员":
                    case "修改闹钟铃声音量":
                    case "关闭开始闹钟":
                    case "亲情号码":
                    case "儿童家庭":
                        result = PLATFORM_NOT_BIND_MOBILE;
                        break;
                }
                break;
            case R.id.rl_userface:
            case R.id.tl_nickname:
            case R.id.tl_sex:
            case R.id.tl_address:
            case R.id.tv_unbind:
            case R.id.rl_user_qrcode:
            case R.id.subscribe:
            case R.id.ll_userinfo:
            case R.id.ll_newtopic:
                result = PLATFORM_BIND_MOBILE;
                break;
            case R.id.iv_phone:
            case R.id.iv_listener:
            case R.id.iv_location:
            case R.id.iv_talk:
            case R.id.btn_save:
            case R.id.rl_model2:
            case R.id.tv_pay_wx:
            case R.id.tv_pay_zfb:
            case R.id.rl_watch_qrcode:
                result = PLATFORM_NOT_BIND_MOBILE;
                break;
            case R.id.gv_childs:
                // The cast unboxes a Boolean tag, so null or a non-Boolean tag fails here too.
                if ((boolean) datas)
                    result = PLATFORM_BIND_MOBILE;
                break;
            case R.layout.item_model:
                switch (datas.toString()){
                    case "儿童家庭":
                        result = PLATFORM_NOT_BIND_MOBILE;
                        break;
                }
                break;
            case R.id.rl_model1:
            case R.id.rl_model3:
                result = PLATFORM_NOT_BIND_MOBILE;
                break;
            case R.id.ll_right:
                // For this view the tag text, not the id, chooses between the default rule and
                // PLATFORM_NOT_BIND_MOBILE.
                switch (datas.toString()){
                    case "保存闹钟修改":
                    case "保存小童开关机":
                    case "添加宝贝家庭":
                    case "保存上课静音":
                        result = PLATFORM_NOT_BIND_MOBILE;
                        break;
                }
                break;
        }
        return result;
    }
}
