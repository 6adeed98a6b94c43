/*
 * Static accessors that map each themed UI element to a Drawable or an int color through
 * SkinManager, passing either a key name string or, for the talk bubbles, a compiled R.drawable
 * id. Callers ask by element instead of by key, so the key for an element lives in one place. The
 * class holds no state.
 */
package com.tb.starry.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tb.starry.R;

public class Skin {

    /**
     * Left and right arrows are separate keys, so a skin can style each direction on its own.
     */
    public static Drawable getArrowLeft(Context context) {
        return SkinManager.getDrawable(context, "__arrow_left");// 左箭头
    }

    public static Drawable getArrowRight(Context context) {
        return SkinManager.getDrawable(context, "__arrow_right");// 右箭头
    }

    /**
     * Page and title bar backgrounds come back as Drawables, unlike the int color getters further
     * down.
     */
    public static Drawable getPageBg(Context context) {
        return SkinManager.getDrawable(context, "__page_bg");// 页面背景
    }

    public static Drawable getTitlebarBg(Context context) {
        return SkinManager.getDrawable(context, "__titlebar_bg");// 导航条背景
    }

    /**
     * Like most icon keys here, the back and share keys carry the __ic_ prefix.
     */
    public static Drawable getGoBack(Context context) {
        return SkinManager.getDrawable(context, "__ic_go_back");// 后退箭头
    }

    public static Drawable getShareIcon(Context context) {
        return SkinManager.getDrawable(context, "__ic_share");// 分享按钮
    }

    /**
     * The three talk bubble getters pass R.drawable ids instead of key strings, so these resources
     * must exist among the app's drawables for the class to compile. This one resolves
     * __ic_talk_me_bg.
     */
    public static Drawable getTalkChildBg(Context context) {
        return SkinManager.getDrawable(context, R.drawable.__ic_talk_me_bg);// 对话背景
    }

    /**
     * Resolves __ic_talk_child_bg, so this getter and getTalkChildBg each use the resource whose
     * name matches the other getter.
     */
    public static Drawable getTalkMeBg(Context context) {
        return SkinManager.getDrawable(context, R.drawable.__ic_talk_child_bg);// 学生发出的语音气泡背景
    }

    public static Drawable getTalkOtherBg(Context context) {
        return SkinManager.getDrawable(context, R.drawable.__ic_talk_other_bg);// 非学生发出的语音气泡背景
    }

    /**
     * Record and send buttons of the talk screen take separate background keys.
     */
    public static Drawable getTalkPressDown(Context context) {
        return SkinManager.getDrawable(context, "__talk_press_down");// 录音按钮背景
    }

    public static Drawable getTalkSendBackground(Context context) {
        return SkinManager.getDrawable(context, "__talk_send_bg");// 发送按钮背景
    }

    /**
     * The four bottom menu icons share the __bot_ key prefix.
     */
    public static Drawable getBotLocation(Context context) {
        return SkinManager.getDrawable(context, "__bot_location");// 底部菜单位置图标
    }

    public static Drawable getBotPhone(Context context) {
        return SkinManager.getDrawable(context, "__bot_phone");// 底部菜单电话图标
    }

    public static Drawable getBotListener(Context context) {
        return SkinManager.getDrawable(context, "__bot_listener");// 底部菜单监听图标
    }

    public static Drawable getBotTalk(Context context) {
        return SkinManager.getDrawable(context, "__bot_talk");// 底部菜单对讲图标
    }

    public static Drawable getOnlineService(Context context) {
        return SkinManager.getDrawable(context, "__ic_online_service");// 在线客服图标
    }

    /**
     * 消息Tab未选中字颜色
     */
    public static int getMessageTabFontColorNormal(Context context) {
        // Normal and checked text colors are separate keys, so a skin can change one without the
        // other.
        return SkinManager.getColor(context, "__message_tab_font_color_normal");
    }

    /**
     * 消息Tab选中字颜色
     */
    public static int getMessageTabFontColorChecked(Context context) {
        return SkinManager.getColor(context, "__message_tab_font_color_checked");
    }

    /**
     * The left radio reads the _left key; getMsgTypeRadio, which has no side in its name, reads
     * the _right key.
     */
    public static Drawable getMsgTypeRadioLeft(Context context) {
        return SkinManager.getDrawable(context, "__msg_type_change_radio_left");
    }

    public static Drawable getMsgTypeRadio(Context context) {
        return SkinManager.getDrawable(context, "__msg_type_change_radio_right");
    }

    public static Drawable getAddSubscribe(Context context) {
        return SkinManager.getDrawable(context, "__message_add_subscribe");
    }

    /***
     * 皮肤背景
     * */
    public static int getSkinBg(Context context) {
        // The skin background is returned as a color int, not a Drawable.
        return SkinManager.getColor(context, "__skin_bg");
    }

    /***
     * 选中框
     * */
    public static Drawable getCheckBoxStyle(Context context) {
        // Reads __ic_checkbox; getCheckBoxStyle1 below reads __ic_checked instead.
        return SkinManager.getDrawable(context, "__ic_checkbox");
    }

    /***
     * 选中框
     * */
    public static Drawable getCheckBoxStyle1(Context context) {
        return SkinManager.getDrawable(context, "__ic_checked");
    }

    /***
     * 圆形边界颜色
     * */
    public static int getCircleChildBorderColor(Context context) {
        return SkinManager.getColor(context, "__circle_child_border_color");
    }

    /********************************个人资料pages_start**********************************/
    public static Drawable getPersonalModelFootprint(Context context) {
        return SkinManager.getDrawable(context, "__ic_model_footprint");
    }

    public static Drawable getPersonalModelSafety(Context context) {
        return SkinManager.getDrawable(context, "__ic_model_safety");
    }

    public static Drawable getPersonalModelRecharge(Context context) {
        return SkinManager.getDrawable(context, "__ic_model_recharge");
    }

    public static Drawable getPersonalModelQuietInClass(Context context) {
        return SkinManager.getDrawable(context, "__ic_model_quiet_in_class");
    }

    public static Drawable getPersonalModelKinship(Context context) {
        return SkinManager.getDrawable(context, "__ic_model_kinship");
    }

    public static Drawable getPersonalModelFamily(Context context) {
        return SkinManager.getDrawable(context, "__ic_model_family");
    }

    public static Drawable getPersonalModelClock(Context context) {
        return SkinManager.getDrawable(context, "__ic_model_clock");
    }

    public static Drawable getPersonalModelBg(Context context) {
        return SkinManager.getDrawable(context, "__model_bg");
    }

    /**
     * The trailing underscore is part of the method name as callers must write it; the key read is
     * __current_bg.
     */
    public static Drawable getSwitchCurrentWatchBg_(Context context) {
        return SkinManager.getDrawable(context, "__current_bg");
    }

    public static Drawable getSwicthBindWatch(Context context) {
        return SkinManager.getDrawable(context, "__ic_bind_watch");
    }
    /********************************个人资料pages_end**********************************/


    /********************************安全位置_begin**********************************/

    public static Drawable getSafetySquareLocation(Context context) {
        // Icon and search box background of the safety location screen.
        return SkinManager.getDrawable(context, "__ic_square_loction");
    }

    public static Drawable getSafetyMapSearchBg(Context context) {
        return SkinManager.getDrawable(context, "__map_search_bg");
    }

    /********************************安全位置_end**********************************/

    /********************************注册界面_begin**********************************/

    public static Drawable getRegisterBg(Context context) {
        // Register and first page backgrounds are Drawables; getRegisterBgColor below gives a
        // separate int color for the same screen.
        return SkinManager.getDrawable(context, "__register_bg");
    }

    public static Drawable getFirstBg(Context context) {
        return SkinManager.getDrawable(context, "__first_bg");
    }

    public static int getRegisterTitleFontColor(Context context) {
        return SkinManager.getColor(context, "__register_title_font_color");
    }

    public static int getRegisterExplainFontColor(Context context) {
        return SkinManager.getColor(context, "__register_explain_font_color");
    }

    /**
     * Each circle button style pairs by suffix with a font color getter: Def with
     * getCircleButtonFontColor, 2 with FontColor2, 3 with FontColor3.
     */
    public static Drawable getCircleButtonDef(Context context) {
        return SkinManager.getDrawable(context, "__circle_button_def");
    }

    public static Drawable getCircleButton2(Context context) {
        return SkinManager.getDrawable(context, "__circle_button2");
    }

    public static Drawable getCircleButton3(Context context) {
        return SkinManager.getDrawable(context, "__circle_button3");
    }

    public static int getCircleButtonFontColor(Context context) {
        return SkinManager.getColor(context, "__circle_button_font_color");
    }

    public static int getCircleButtonFontColor2(Context context) {
        return SkinManager.getColor(context, "__circle_button_font_color2");
    }

    public static int getCircleButtonFontColor3(Context context) {
        return SkinManager.getColor(context, "__circle_button_font_color3");
    }

    /**
     * Edit and hint each have a line color and a font color, four keys in all.
     */
    public static int getEditLineColor(Context context) {
        return SkinManager.getColor(context, "__edit_line_color");
    }

    public static int getEditFontColor(Context context) {
        return SkinManager.getColor(context, "__edit_font_color");
    }

    public static int getHintLineColor(Context context) {
        return SkinManager.getColor(context, "__hint_line_color");
    }

    public static int getHintFontColor(Context context) {
        return SkinManager.getColor(context, "__hint_font_color");
    }

    public static int getRegisterBgColor(Context context) {
        return SkinManager.getColor(context, "__register_bg_color");
    }

    /**
     * Text color of the forgot password link on the register screen.
     */
    public static int getForgetPwdFontColor(Context context) {
        return SkinManager.getColor(context, "__forget_pwd_font_color");
    }

    /********************************注册界面_end**********************************/

    /********************************Tab界面_begin**********************************/
    //Titlebar
    public static int getTabTitlebarLineColor(Context context) {
        // One key, __tab_or_title_line, serves both the tab bar and the title bar divider.
        return SkinManager.getColor(context, "__tab_or_title_line");
    }

    /**
     * Each tab has three drawables: a base key, a _checked key and a _normal key, as here with
     * __tab_safety, __tab_safety_checked and __tab_safety_normal.
     */
    public static Drawable getTabSafety(Context context) {
        return SkinManager.getDrawable(context, "__tab_safety");
    }

    public static Drawable getTabSafetySelect(Context context) {
        return SkinManager.getDrawable(context, "__tab_safety_checked");
    }

    public static Drawable getTabSafetyNoSelect(Context context) {
        return SkinManager.getDrawable(context, "__tab_safety_normal");
    }

    /**
     * Message tab, with the same base, _checked and _normal key set as the safety tab.
     */
    public static Drawable getTabMessage(Context context) {
        return SkinManager.getDrawable(context, "__tab_message");
    }

    public static Drawable getTabMessageSelect(Context context) {
        return SkinManager.getDrawable(context, "__tab_message_checked");
    }

    public static Drawable getTabMessageNoSelect(Context context) {
        return SkinManager.getDrawable(context, "__tab_message_normal");
    }

    /**
     * Find tab, same three-key pattern.
     */
    public static Drawable getTabFind(Context context) {
        return SkinManager.getDrawable(context, "__tab_find");
    }

    public static Drawable getTabFindSelect(Context context) {
        return SkinManager.getDrawable(context, "__tab_find_checked");
    }

    public static Drawable getTabFindNoSelect(Context context) {
        return SkinManager.getDrawable(context, "__tab_find_normal");
    }

    /**
     * Personal tab, same three-key pattern.
     */
    public static Drawable getTabPersonal(Context context) {
        return SkinManager.getDrawable(context, "__tab_personal");
    }

    public static Drawable getTabPersonalSelect(Context context) {
        return SkinManager.getDrawable(context, "__tab_personal_checked");
    }

    public static Drawable getTabPersonalNoSelect(Context context) {
        return SkinManager.getDrawable(context, "__tab_personal_normal");
    }

    /**
     * Background of the whole tab bar, separate from the per-tab drawables.
     */
    public static Drawable getTabBg(Context context) {
        return SkinManager.getDrawable(context, "__tab_bg");
    }

    /**
     * Normal and checked tab text backgrounds; getTabBgCheFontChecked reads the _checked key.
     */
    public static Drawable getTabFontBgNormal(Context context) {
        return SkinManager.getDrawable(context, "__tab_font_background_normal");

    }

    public static Drawable getTabBgCheFontChecked(Context context) {
        return SkinManager.getDrawable(context, "__tab_font_background_checked");

    }

    /**
     * Int text colors for the same normal and checked tab states.
     */
    public static int getTabFontColorNormal(Context context) {
        return SkinManager.getColor(context, "__tab_font_color_normal");
    }

    public static int getTabFontColorChecked(Context context) {
        return SkinManager.getColor(context, "__tab_font_color_checked");
    }


    /********************************Tab界面_end**********************************/

    /********************************订阅选项_begin**********************************/
    public static Drawable getSubscribeChecked(Context context) {
        // Checked and normal subscribe drawables pair with the checked and normal subscribe font
        // colors below.
        return SkinManager.getDrawable(context, "__subscribe_checked");
    }

    public static Drawable getSubscribeNormal(Context context) {
        return SkinManager.getDrawable(context, "__subscribe_normal");

    }

    public static int getSubscribeFontColorChecked(Context context) {
        return SkinManager.getColor(context, "__subscribe_font_color_checked");

    }

    public static int getSubscribeFontColorNormal(Context context) {
        return SkinManager.getColor(context, "__subscribe_font_color_normal");

    }


    /******************************订阅选项_end**********************************/

    /********************************圆角背景_begin**********************************/
    public static Drawable getRoundSkinBg(Context context) {
        // Rounded corner background, one key shared by any caller that wants it.
        return SkinManager.getDrawable(context, "__round_skin_bg");
    }
    /********************************圆角背景_end**********************************/

    /********************************Titlebar字颜色_begin**********************************/
    public static int getTitlebarFontColor(Context context) {
        // Title bar text color; the key carries a __page_ prefix.
        return SkinManager.getColor(context, "__page_titlebar_font_color");
    }
    /********************************Titlebar字颜色_end**********************************/


    /********************************listview背景色_begin**********************************/
    public static int getListBgColor(Context context) {
        // List view background as an int color.
        return SkinManager.getColor(context, "__listview_bg_color");
    }
    /********************************listview背景色_end**********************************/

    /**
     * 皮肤字颜色
     * */
    public static int getSkinFontColor(Context context) {
        // General skin text color, separate from the black, gray and light gray text keys further
        // down.
        return SkinManager.getColor(context, "__skin_font_color");

    }

    /**
     * 个人资料选项字颜色
     * */
    public static int getPersonalModelFontColor(Context context) {
        // Reads the key __personal_childs_bg and returns it as an int color.
        return SkinManager.getColor(context, "__personal_childs_bg");

    }

    /**
     * 切换关联手表字颜色
     * */
    public static int getSwitchWatchFontColor(Context context) {
        // Text color of a watch entry in the switch list; the current watch uses its own key
        // below.
        return SkinManager.getColor(context, "__personal_childs_item_font_color");

    }

    /**
     * 当前手表字颜色
     * */
    public static int getSwitchCurrentWatchFontColor(Context context) {
        // Text color of the current watch, read from the _curr_ key beside the plain item key.
        return SkinManager.getColor(context, "__personal_childs_item_curr_font_color");

    }

    /**
     * 模块标题字颜色
     * */
    public static int getModuleFontColor(Context context) {
        // Module title text color.
        return SkinManager.getColor(context, "__module_font_color");
    }

    /***
     * 消息背景色
     * */
    public static int getMessageBackgroundColor(Context context) {
        // Message page background as an int color.
        return SkinManager.getColor(context, "__msg_background_color");

    }

    /***
     * 首页背景色
     * */
    public static int getHomeContentBackgroundColor(Context context) {
        // Home content area background as an int color.
        return SkinManager.getColor(context, "__home_content_background_color");
    }

    /***
     * 个人安全消息菜单字颜色
     * */
    public static int getPersonalSafetyFontColor(Context context) {
        // Text color of the personal safety message menu.
        return SkinManager.getColor(context, "__personal_safety_skin_font_color");
    }

    /**
     * 首页模块背景颜色
     */
    public static int getModulesBg(Context context) {
        // Home module background as a color int, while getPersonalModelBg returns a Drawable.
        return SkinManager.getColor(context, "__modules_bg");
    }

    /**
     * 黑色字颜色
     */
    public static int getBlackTextColor(Context context) {
        // Black, gray and light gray text colors are three separate keys, so a skin may set all
        // three to any color.
        return SkinManager.getColor(context, "__black_font_color");
    }

    /**
     * 灰色字颜色
     */
    public static int getGrayTextColor(Context context) {
        return SkinManager.getColor(context, "__gray_font_color");
    }

    /**
     * 浅灰色字颜色
     */
    public static int getLightGrayTextColor(Context context) {
        return SkinManager.getColor(context, "__light_gray_font_color");
    }

    /**
     * EditText背景颜色
     */
    public static int getEditTextBg(Context context) {
        // EditText background is a color int here, not a Drawable.
        return SkinManager.getColor(context, "__edittext_bg");
    }

    /**
     * 下划线背景颜色
     */
    public static int getLineBackgroundColor(Context context) {
        // Underline color; getListViewDividerColor below uses its own key.
        return SkinManager.getColor(context, "__line_background_color");
    }


    /**
     * 亲情背景颜色
     */
    public static int getKinshipBackgroundColor(Context context) {
        // Background color of the kinship page.
        return SkinManager.getColor(context, "__kinship_background_color");
    }

    /**
     * listview分隔栏颜色
     */
    public static int getListViewDividerColor(Context context) {
        // List view divider color.
        return SkinManager.getColor(context, "__listview_divider_color");
    }


    /**
     * 消息index点背景
     */
    public static Drawable getMessageIndexDotBg(Context context) {
        // Dot background for the message index.
        return SkinManager.getDrawable(context, "__message_dot_bg");
    }


    /**
     * 充值服务
     */
    public static Drawable getRechargeHotServicePhoneBackground(Context context) {
        // Reads __skin_shape_corners, a key not named after the recharge screen, so other screens
        // may share it.
        return SkinManager.getDrawable(context, "__skin_shape_corners");
    }

    /**
     * 语音条数背景
     */
    public static Drawable getInputVoiceNumBackground(Context context) {
        // Background of the voice count badge.
        return SkinManager.getDrawable(context, "__input_voice_num");
    }

    /**
     * 充话卡界面关联手表名字的颜色
     */
    public static int getMealWatchNameFontColor(Context context) {
        // Watch name text color on the recharge card screen.
        return SkinManager.getColor(context, "__recharge_watchname_font_color");
    }
}
