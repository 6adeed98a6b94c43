/*
 * Parses family-member service responses into beans, choosing a routine from the request code
 * given to the constructor. Every routine starts from the msg object's rstcode and rsttext. The
 * unbind, transfer, invite and both set requests need nothing more and go straight to parseBean.
 * The member list, quick short-number and family-number reads add payload fields, and
 * parseHomeList hands each member object to parseFamily.
 */
package com.tb.starry.http.parser;

import com.tb.starry.bean.Bean;
import com.tb.starry.bean.FamilyMembers;
import com.tb.starry.bean.FamilyNumber;
import com.tb.starry.bean.KinshipNum;
import com.tb.starry.bean.Member;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeParserImpl<T> implements Parser<T> {

    /**
     * Codes 1 to 8, each paired with one routine in parserJSON; any other value makes parserJSON
     * return null.
     */
    public static final int REQUEST_HOME_LIST = 1;// 读取
    public static final int REQUEST_HOME_DEL = 2;// 解绑
    public static final int REQUEST_HOME_MCHANGE = 3;// 转让
    public static final int REQUEST_HOME_INVITE = 4;// 邀请
    public static final int REQUEST_HOME_GETKINSHIPNUM = 5;// 快捷短号
    public static final int REQUEST_HOME_SETKINSHIPNUM = 6;// 设置快捷短号
    public static final int REQUEST_HOME_GETFAMILYNUMBER = 7;// 亲情号码
    public static final int REQUEST_HOME_SETFAMILYNUMBER = 8;// 设置亲情号码

    int parserFor;

    public HomeParserImpl(int parserFor) {
        this.parserFor = parserFor;
    }

    @Override
    public T parserJSON(String jsonStr) throws JSONException {
        Bean bean = null;
        switch (parserFor) {
            case REQUEST_HOME_LIST:
                bean = parseHomeList(jsonStr);
                break;
            case REQUEST_HOME_DEL:
                bean = parseHomeDel(jsonStr);
                break;
            case REQUEST_HOME_MCHANGE:
                bean = parseHomeMchange(jsonStr);
                break;
            case REQUEST_HOME_INVITE:
                bean = parseHomeInvite(jsonStr);
                break;
            case REQUEST_HOME_GETKINSHIPNUM:
                bean = parseHomeGetkinshipnum(jsonStr);
                break;
            case REQUEST_HOME_SETKINSHIPNUM:
                bean = parseHomeSetkinshipnum(jsonStr);
                break;
            case REQUEST_HOME_GETFAMILYNUMBER:
                bean = parseHomeGetFamilyNumber(jsonStr);
                break;
            case REQUEST_HOME_SETFAMILYNUMBER:
                bean = parseHomeSetFamilyNumber(jsonStr);
                break;
            default:
                break;
        }
        // The cast is unchecked, so T must match the bean type the chosen routine returns, e.g.
        // FamilyMembers for code 1.
        return (T) bean;
    }

    /**
     * 通用bean的解析
     * 默认获取rstcode和msg
     *
     * @param jsonStr
     * @return
     * @throws JSONException
     */
    public Bean parseBean(String jsonStr) throws JSONException {
        Bean boBean = new Bean();

        JSONObject rjson = new JSONObject(jsonStr);
        JSONObject msgjson = rjson.getJSONObject("msg");
        boBean.setCode(msgjson.optString("rstcode"));
        boBean.setMsg(msgjson.optString("rsttext"));

        return boBean;
    }

    /**
     * All six fields use getString, so a member missing any one of them throws JSONException and
     * aborts the whole list parse.
     */
    public Member parseFamily(JSONObject json) throws JSONException {
        Member home = new Member();
        home.setUserid(json.getString("userid"));
        home.setFaceurl(json.getString("faceurl"));
        home.setId(json.getString("id"));
        home.setMobile(json.getString("mobile"));
        home.setRelationship(json.getString("relationship"));
        home.setRole(json.getString("role"));
        return home;
    }

    public FamilyMembers parseHomeList(String jsonStr) throws JSONException {
        FamilyMembers families = new FamilyMembers();

        JSONObject rjson = new JSONObject(jsonStr);
        JSONObject msgjson = rjson.getJSONObject("msg");
        families.setCode(msgjson.optString("rstcode"));
        families.setMsg(msgjson.optString("rsttext"));

        if (!rjson.isNull("members")) {
            JSONArray jsons = rjson.optJSONArray("members");
            // A members value that is present but not an array returns early with only the status
            // set.
            if (jsons == null) {
                return families;
            }
            List<Member> list = new ArrayList<Member>();
            for (int i = 0; i < jsons.length(); i++) {
                list.add(parseFamily(jsons.getJSONObject(i)));
            }
            families.setMobiles(list);
        }
        return families;
    }

    public Bean parseHomeDel(String jsonStr) throws JSONException {
        return parseBean(jsonStr);
    }

    public Bean parseHomeMchange(String jsonStr) throws JSONException {
        return parseBean(jsonStr);
    }

    public Bean parseHomeInvite(String jsonStr) throws JSONException {
        return parseBean(jsonStr);
    }

    public KinshipNum parseHomeGetkinshipnum(String jsonStr) throws JSONException {
        KinshipNum kinshipNum = new KinshipNum();

        JSONObject rjason = new JSONObject(jsonStr);
        JSONObject msg = rjason.getJSONObject("msg");
        kinshipNum.setCode(msg.optString("rstcode"));
        kinshipNum.setMsg(msg.optString("rsttext"));
        // quick1 acts as the marker for the whole payload. When it is absent or null, none of the
        // quick numbers or the kinship list is read. When it is present, quick2 and quick3 are
        // required and throw if missing.
        boolean isNull = rjason.isNull("quick1");
        if (isNull) {
            return kinshipNum;
        }
        kinshipNum.setQuick1(rjason.getString("quick1"));
        kinshipNum.setQuick2(rjason.getString("quick2"));
        kinshipNum.setQuick3(rjason.getString("quick3"));

        if (!rjason.isNull("kinshipNums")) {
            // getJSONArray throws if kinshipNums is present but not an array.
            JSONArray kinshipNums = rjason.getJSONArray("kinshipNums");
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < kinshipNums.length(); i++) {
                JSONObject jsonObject = kinshipNums.getJSONObject(i);
                // Only each entry's mobile is kept, which flattens the objects into a plain list
                // of strings; an entry without mobile throws.
                list.add(jsonObject.getString("mobile"));
            }
            kinshipNum.setKinshipNums(list);
        }
        return kinshipNum;
    }

    public Bean parseHomeSetkinshipnum(String jsonStr) throws JSONException {
        return parseBean(jsonStr);
    }

    public FamilyNumber parseHomeGetFamilyNumber(String jsonStr) throws JSONException {
        FamilyNumber familyNumber = new FamilyNumber();
        JSONObject rjason = new JSONObject(jsonStr);
        JSONObject msg = rjason.getJSONObject("msg");
        familyNumber.setCode(msg.optString("rstcode"));
        familyNumber.setMsg(msg.optString("rsttext"));

        // 判断是否有数据
        boolean isNull = rjason.isNull("whiteListNumbers");
        if (isNull) {
            return familyNumber;
        }
        // As with quick1 above, whiteListNumbers gates the rest. Once it is present,
        // speedDialNumbers and friendsNumbers become empty strings if absent.
        familyNumber.setWhiteListNumbers(rjason.optString("whiteListNumbers"));
        familyNumber.setSpeedDialNumbers(rjason.optString("speedDialNumbers"));
        familyNumber.setFriendsNumbers(rjason.optString("friendsNumbers"));

        return familyNumber;
    }

    public Bean parseHomeSetFamilyNumber(String jsonStr) throws JSONException {
        return parseBean(jsonStr);
    }

}
