/*
 * Holds the server addresses: host roots for the HTTP API, topics, image and audio resources and
 * the XMPP chat server, plus relative endpoint paths that each start with "/" and are joined onto
 * a host by string concatenation. Only USER_IMAGE, CHILD_IMAGE and wap are final. Every other
 * field is a mutable public static, so any code can reassign a host or path at runtime, and later
 * concatenations pick up the new value. Nothing here performs requests; it is a lookup table of
 * strings and ints.
 */
package com.tb.starry.utils;

public class UrlConfigs {
    /*
    正式服务器接口配置
     */
    public static final int USER_IMAGE=1;
    /**
     * USER_IMAGE and CHILD_IMAGE are final compile-time ints, unlike most fields here, so they can
     * serve as switch case labels.
     */
    public static final int CHILD_IMAGE=2;
    /**
     * Host, port and path with no scheme, unlike HOST and the resource roots, so this value is not
     * a complete URL on its own.
     */
    public static final String wap ="app.vendor.example:4001/kidsbuddy_paywap";
    //xmpp服务主机
    public static String HOST_IM = "im.vendor.example";
    //xmpp服务端口
    public static int PORT_IM = 5222;

    /**
     * API root without a trailing slash; the paths below start with "/", so HOST + URL_WATCH_NOW
     * forms the full address. Because the field is not final, assigning a new root changes the
     * result of every later concatenation.
     */
    public static String HOST = "http://app.vendor.example:7001/api";//api url prefix
    /**
     * Topic server root, with no port, unlike HOST.
     */
    public static String HOST_TOPIC="http://sq.vendor.example";//话题相关的


    /**
     * HOST_RES and HOST_AUDIO_RES share the same comment and port 9090 but differ in host name.
     */
    public static String HOST_RES = "http://reource.vendor.example:9090/resource";//图片speex语音 根url
    public static String HOST_AUDIO_RES = "http://audio.vendor.example:9090/resource";//图片speex语音 根url
    /**
     * Single and batch image uploads use separate paths under /image.
     */
    public static String URL_UPLOAD_FACEURL = "/image/upload";//上传图片接口（单个）
    public static String URL_UPLOAD_FACEURL_BIG = "/image/uploadBatch";//上传图片接口(多个)
    public static String URL_WATCH_NOW = "/watch/now";//获取现在手表数据
    public static String URL_MSG_INDEX = "/msg/index";//聊天黑板报记录
    public static String URL_MSG_NEW_LIST = "/msg/newList";//获取黑板报新记录数
    public static String URL_WATCH_LIST = "/watch/list";//获取用户绑定手表列表(包括好友)
    public static String URL_LOC_CURRENT = "/loc/current";//获取当前定位[以数据库中最后的一次区域定位数据封装返回]
    public static String URL_WATCH_QUIETSTATE= "/watch/quietstate";//获取静音状态
    public static String URL_WATCH_GETSILENCE= "/watch/getSilence";//获取毒物(静音)脚本列表
    public static String URL_WATCH_SETSILENCE= "/watch/setSilence";//设置毒物(静音)脚本
    public static String URL_WATCH_MONITOR= "/watch/monitor";
    public static String URL_WATCH_SETMONITOR= "/watch/setMonitor";
    public static String URL_WATCH_CALL = "/watch/call";//根据设备imei呼叫手表（生成通知，亲子端不会播放来电）
    /**
     * Same path as URL_MSG_LIST_SUBSCRIBE below, so the two names reach one endpoint; changing
     * only one of them makes them diverge.
     */
    public static String URL_MSG_LIST_RECORD = "/msg/list";
    public static String URL_MSG_LIST_SUBSCRIBE = "/msg/list";//消息列表(所有的消息列表)
    public static String URL_MSG_SUBSCRIBE_CLICKRATE ="/counter/subscribe";
    public static String URL_WATCH_GETBELL = "/watch/getbell";  //解析云端铃声数据接口
    public static String URL_WATCH_DELBELL = "/watch/delbell";//通知手表删除对应的云端铃声
    public static String URL_WATCH_EDITBELL = "/watch/editbell";//通知手表对应编辑云端铃声
    public static String URL_WATCH_SETBELL = "/watch/setbell";//通知手表下载设置自定义铃声（编辑、添加）
    /**
     * The ForV2 fields repeat the delete, edit and set bell operations under separate paths, and
     * the three older bell paths above stay defined alongside them.
     */
    public static String URL_WATCH_DELBELL_FORV2 = "/watch/delbellForV2";
    public static String URL_WATCH_EDITBELL_FORV2= "/watch/editbellForV2";
    public static String URL_WATCH_SETBELL_FORV2 = "/watch/setbellForV2";
    public static String URL_WATCH_SETVOICE= "/watch/setvoice";//静音、开启高清语音
    public static String URL_WATCH_GETVOICE= "/watch/getvoice";//查询语音模式设置
    public static String URL_WATCH_QUIET = "/watch/quiet";//上课(开关手表静音模式)
    public static String URL_WATCH_GETPATTERN= "/watch/getpattern";//获取手表功能模式
    public static String URL_WATCH_SETPATTERN= "/watch/setpattern";//设置手表功能模式
    public static String URL_USER_SETCONFIG= "/user/setconfig"; /*修改用户配置*/
    public static String URL_USER_GETCONFIG= "/user/getconfig"; /*获取用户配置*/
    public static String URL_SYS_FEEDBACK = "/sys/feedback";        /*提交反馈*/
    public static String URL_LOC_HISTORY = "/loc/history";
    public static String URL_SYS_UPDATE = "/sys/update";//检查APP版本
    public static String URL_SAFE_LIST = "/safe/list";//电子围栏列表{围栏坐标点取围栏中心点 (家和学校)}
    public static String URL_SAFE_SETSQUARE = "/safe/setsquare";
    public static String URL_SAFE_DEL = "/safe/del";
    public static String URL_HOME_LIST = "/home/list";//获取用户绑定手表详情信息
    public static String URL_HOME_DEL = "/home/del";//删除绑定手表
    public static String URL_HOME_MCHANGE = "/home/mchange";
    public static String URL_HOME_INVITE = "/home/invite";
    public static String URL_HOME_GETKINSHIPNUM = "/home/getkinshipnum";
    public static String URL_HOME_SETKINSHIPNUM = "/home/setkinshipnum";
    public static String URL_HOME_GETFAMILYNUMBER = "/home/getFamilyNumber";
    public static String URL_HOME_SETFAMILYNUMBER = "/home/setFamilyNumber";
    /**
     * The two /pay paths are the only payment endpoints listed here.
     */
    public static String URL_PAY_PAYINFO = "/pay/payinfo";
    public static String URL_PAY_CREATEORDER = "/pay/createorder";
    public static String URL_WATCH_CANCELBIND = "/watch/cancelbind";
    public static String URL_SYS_UPLOAD = "/sys/upload";
    public static String URL_SYS_WELCOME = "/sys/welcome";//获取开机广告
    public static String URL_SYS_CONFIG= "/sys/config";
    public static String URL_CHILD_SETINFO = "/child/setinfo";//绑定手表时单独需要设置的信息
    public static String URL_CHILD_GETINFO = "/child/getinfo";
    public static String URL_CHILD_USER_ADDRESS = "/child/userAddress";
    public static String URL_CHILD_INFO = "/child/info";
    public static String URL_REG_LOGIN = "/reg/login";/*直接登录*/
    public static String URL_USERINFO_AUTHLOGIN = "/userInfo/authLogin";/*微信登陆*/
    public static String URL_USERINFO_BINDMOBILE = "/userInfo/bindMobile";/*绑定手机*/
    public static String URL_USERINFO_BINDMOBILEAUTHCODE = "/userInfo/bindMobileAuthCode";
    public static String URL_REG_REGISTER = "/reg/register";/*注册*/
    public static String URL_REG_ISREG = "/reg/isreg";/*验证手机号是否以绑定*/
    public static String URL_REG_SMS = "/reg/sms";/*发送短信验证码*/
    public static String URL_REG_RESETPWD = "/reg/resetpwd";//修改密码
    public static String URL_SUBSCRIBE_CATEGORYLIST = "/subscribe/categoryList";//分类列表【查询所有订阅类型】
    public static String URL_SUBSCRIBE_UPDATE_SUBSCRIBE_STATUS = "/subscribe/updateSubscribeStatus";//更新分类订阅状态
    public static String URL_WATCH_BINFO = "/watch/binfo";
    public static String URL_WATCH_BIND="/watch/bind";//绑定手表
    public static String URL_WATCH_CHECK_SIM="/watch/checkSim";//验证sim卡号和设备号的关系
    public static String URL_WATCH_AUTHCODE="/watch/authcode";//绑定手表验证码
    public static String URL_USER_SETRELATION="/user/setrelation";//修改主账号
    public static String URL_USER_RESETCID="/user/resetcid";//校验设备号
    public static String URL_USER_VOICE_CHAT_CLICK="/counter/voiceChat";//点击播音统计接口
    public static String URL_COMMON_MALL ="/common/mall";
    /**
     * Paths ending in .do, here and below, take a different form from the plain API paths.
     */
    public static String URL_TOPIC_TOPICLIST="/topicApp/topicList.do";//根据标签查询话题
    public static String URL_TOPIC_UPDATECOUNT="/topicApp/updateCount.do";
    public static String URL_TOPIC_ISHASRELATION="/topicApp/isHasRelation.do";//是否主账号 RETURN: 1是主账号 0不是主账号
    public static String URL_ADD_TOPIC= "/topicApp/saveTopic.do";//添加话题
    public static String URL_GET_BOARD = "/topicApp/getBoard.do";//请求个人话题列表

    public static String URL_USERINFO_SETUSERINFO = "/userInfo/setUserInfo";/*设置用户信息(包含修改用户信息和设置头像)*/
    public static String URL_USERINFO_GETUSERINFO = "/userInfo/getUserInfo";  /*获取用户信息 (个人主页展示信息和资料编辑展示信息)*/
    public static String URL_USERINFO_USERADDRESS = "/userInfo/userAddress";

    public static String URL_USER_INFO ="/user/myInfo.do";/*获取用户信息*/
    public static String URL_CAMP_SHAKECAMP="/camp/shakeCamp";/*微信摇一摇显示信息*/
    /**
     * Because of the trailing slash, text appended by plain concatenation becomes a new path
     * segment. The same holds for the other camp paths ending in "/", for URL_WATCH_SETTIMERONOFF,
     * for the SIM paths and for URL_SYS_BANNER.
     */
    public static String URL_CAMP_MOREPRIZES ="/camp/morePrizes/";
    public static String URL_CAMP_SHAKE ="/camp/shake";
    public static String URL_CAMP_PRIZEINFO ="/camp/prizeInfo/";
    public static String URL_CAMP_MYWINLIST ="/camp/myWinList/";
    public static String URL_CAMP_GETPRIZE ="/camp/getPrize/";
    public static String URL_CAMP_UPDATEWININFO ="/camp/updateWinInfo/";
    /**
     * No trailing slash, unlike the set counterpart on the next line, so anything appended here
     * must supply its own "/".
     */
    public static String URL_WATCH_GETTIMERONOF = "/watch/getTimerOnOff";
    public static String URL_WATCH_SETTIMERONOFF = "/watch/setTimerOnOff/";
    public static String URL_WATCH_GETSIM = "/watch/getSim/";
    public static String URL_WATCH_SETSIM = "/watch/setSim/";
    public static String URL_SYS_BANNER = "/sys/banner/";
    /**
     * The "2" is part of the path itself, as it is in URL_GROW_VOICE_CHANNEL.
     */
    public static String URL_GROW_INDEX = "/grow/index2";
    public static String URL_GROW_VOICE_CHANNEL = "/grow/voiceChannel2";/*播音列表*/
    public static String URL_OICE_DETAIL = "/grow/videoDetail";/*播音详情*/
    public static String URL_GROW_RECOMMEND = "/grow/recommend";
    public static String URL_GROW_ARTICLECHANNEL = "/grow/articleChannel";
    public static String URL_GROW_PUSHVOICE = "/grow/pushVoice";

    public static String URL_WATCH_CHECKAUTHCODE ="/watch/checkAuthcode";
    public static String URL_TOPICAPP_GETBABYTHEME ="/topicApp/getBabyTheme.do";
    public static String URL_TOPICAPP_BABYTOPICLIST ="/topicApp/babyTopicList.do";
    /**
     * Audio upload path under /audio; which resource root it is joined to is not fixed here.
     */
    public static String URL_BABY_AUDIO_UPLOAD = "/audio/uploadAudioForShare";

}
