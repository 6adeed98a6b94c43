/*
 * Maps message type codes, given as strings, to display labels. TYPE gives short names for codes 0
 * to 10, and PULL_TYPE_NAME gives longer names for codes 0 to 12.
 */
package com.tb.starry.bean;

import java.util.HashMap;
import java.util.Map;

public class MsgType {
    //0:全部;1:定位;2:出发;3:到达;4:充电;5:SOS;6:呼入;7:呼出;8:倾听;9:续费;10:通知;11、12:订阅
    public static Map<String, String> TYPE = new HashMap<String, String>() {
        {
            put("0", "全部");
            put("1", "定位");
            put("2", "出发");
            put("3", "到达");
            put("4", "充电");
            put("5", "SOS");
            put("6", "呼入");
            put("7", "呼出");
            put("8", "倾听");
            put("9", "续费");
            put("10", "通知");
        }
    };
    /**
     * Codes 11 and 12 share one label. Looking up a code that is absent from either map returns
     * null from HashMap.get, for example TYPE.get("11").
     */
    public static Map<String, String> PULL_TYPE_NAME = new HashMap<String, String>() {
        {
            put("0", "全部消息");
            put("1", "定位消息");
            put("2", "出发消息");
            put("3", "到达消息");
            put("4", "充电消息");
            put("5", "SOS消息");
            put("6", "呼入消息");
            put("7", "呼出消息");
            put("8", "倾听消息");
            put("9", "续费消息");
            put("10", "通知消息");
            put("11", "订阅消息");
            put("12", "订阅消息");
        }
    };
}
