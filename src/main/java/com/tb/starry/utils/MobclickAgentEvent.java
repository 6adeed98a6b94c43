/*
 * Holds string constants used as analytics event identifiers, grouped into outcome states and the
 * app modules or actions being tracked. Each value is a plain string literal, usually equal to its
 * constant's name.
 */
package com.tb.starry.utils;

/*
* 友盟 事件 类
* */
public class MobclickAgentEvent {
    /*状态*/
    public static final String SUCCESS="SUCCESS"; //成功
    public static final String WARRANT="WARRANT"; //授权
    public static final String QUIT="QUIT"; //退出

    /*方式*/
    public static final String DUONA="DUONA"; //语音电话
    public static final String LISTENER="LISTENER"; //宝贝监听
    public static final String TALK="TALK"; //对讲
    public static final String LOCATION="LOCATION"; //位置查询
    public static final String MAIN_ACTIVITY="MAIN_ACTIVITY"; //主页
    public static final String EXPERT_MODULAR="EXPERT_MODULAR"; //专家模块(底部)

    public static final String SYSTEM_SETTINGS="SYSTEM_SETTINGS"; //系统设置(罗盘 我)
    public static final String ZONE="ZONE"; //班级圈(罗盘)
    public static final String DUONA_MODULAR="DUONA_MODULAR"; //多纳(底部)
    public static final String REGISTER="REGISTER"; //注册
    public static final String ME="ME"; //我
    public static final String USER_MESSAGE="USER_MESSAGE"; //用户留言
    public static final String PHONE="PHONE"; //打电话
    public static final String STORE="STORE"; //商城
    public static final String SHAKE="SHAKE"; //摇一摇
    public static final String EXPERT="EXPERT"; //专家
    public static final String EXPERT_DETAILS="EXPERT_DETAILS"; //专家详情
    /**
     * The only constant here without a label.
     */
    public static final String EXPERIENCE="EXPERIENCE";
    public static final String WECHAT_LOGIN="WECHAT_LOGIN"; //微信登录
    public static final String QQ_LOGIN="QQ_LOGIN"; //QQ登录
    /**
     * The value begins with a space, so it is not equal to the string "FORUM"; anything matching
     * or reporting this event sees the spaced form.
     */
    public static final String FORUM=" FORUM"; //论坛
    /**
     * Shares its label with FORUM but has a distinct value without a leading space.
     */
    public static final String FORUM_IMAGE="FORUM_IMAGE"; //论坛
    public static final String FORUM_POST="FORUM_POST"; //发帖
    public static final String FORUM_SEE="FORUM_SEE"; //论坛推荐查看
    public static final String FORUM_EDIT="FORUM_EDIT"; //论坛编辑
    public static final String FORUM_FONT="FORUM_FONT"; //论坛选择帖子类型
    public static final String PLAY_HAPPY_ENGLISH="PLAY_HAPPY_ENGLISH"; //播放乐学英语
    public static final String PUSH_HAPPY_ENGLISH="PUSH_HAPPY_ENGLISH"; //推送乐学英语
    public static final String FORUM_TAB="FORUM_TAB"; //论坛pc查询tab
    public static final String PARENT_READING="PARENT_READING"; //亲子读书
    public static final String TALK_CHILD="TALK_CHILD"; //亲子谈心
    public static final String SINAWEIBO_LOGIN="SINAWEIBO_LOGIN"; //新浪微博登录
    /**
     * This value and the other BABY_SAID values below it all begin with a space, unlike their
     * constant names, so comparisons must use the exact spaced strings.
     */
    public static final String BABY_SAID=" BABY_SAID"; //宝贝说
    public static final String BABY_SAID_POST=" BABY_SAID_POST"; //宝贝说(发表)
    public static final String BABY_SAID_DETAILS=" BABY_SAID_DETAILS"; //宝贝说详情
    public static final String BABY_SAID_RECORDING=" BABY_SAID_RECORDING"; //宝贝说录音
    public static final String BABY_SAID_AUDITION=" BABY_SAID_AUDITION"; //宝贝说(试听)
    public static final String BABY_SAID_EDIT=" BABY_SAID_EDIT"; //宝贝说编辑内容
    public static final String BABY_SAID_TOPIC_INFO=" BABY_SAID_TOPIC_INFO"; //宝贝说推荐内容


}
