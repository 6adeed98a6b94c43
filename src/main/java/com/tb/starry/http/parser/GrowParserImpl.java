/*
 * Turns JSON responses from the growth service into bean objects. Each instance picks one parse
 * routine from the request code given to its constructor. Every routine first copies the msg
 * object's rstcode and rsttext into the result's code and message. It then fills a typed return
 * object from top-level arrays when they are present. parseGrowModular calls itself for nested
 * subChannels, and parseVoiceChannel hands each watch entry to parserWatch. The caller must choose
 * T to match the request code, because parserJSON only casts the bean it builds.
 */
package com.tb.starry.http.parser;

import android.support.annotation.NonNull;

import com.tb.starry.bean.ArticleModularContent;
import com.tb.starry.bean.Banner;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.GrowModular;
import com.tb.starry.bean.GrowModularContent;
import com.tb.starry.bean.Voice;
import com.tb.starry.bean.VoiceChannel;
import com.tb.starry.bean.VoiceFilter;
import com.tb.starry.bean.VoiceModularFilterOption;
import com.tb.starry.bean.Watch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成长服务成长记录数据解析器
 */
public class GrowParserImpl<T> implements Parser<T> {

    /**
     * Request codes that select the branch in parserJSON, one routine per code; for example, 102
     * goes to parseModular and 104 goes to the status-only parseBean.
     */
    public static final int REQUEST_GROW_VOICE_CHANNEL = 1;
    public static final int REQUEST_GROW_BANNER = 101;
    public static final int REQUEST_GROW_MODULAR = 102;
    public static final int REQUEST_GROW_RECOMMEND = 103;
    public static final int URL_GROW_PUSHVOICE = 104;

    /**
     * Fixed at construction. Any value other than the five codes leaves parserJSON returning null
     * without reading the input.
     */
    int parserFor;

    /**
     * @param parserFor 解析类型
     */
    public GrowParserImpl(int parserFor) {
        this.parserFor = parserFor;
    }

    @Override
    public T parserJSON(String jsonStr) throws JSONException {
        Bean bean = null;
        switch (parserFor) {
            case REQUEST_GROW_VOICE_CHANNEL:
                bean = parseVoiceChannel(jsonStr);
                break;
            case REQUEST_GROW_BANNER:
                bean = parseBanner(jsonStr);
                break;
            case REQUEST_GROW_MODULAR:
                bean = parseModular(jsonStr);
                break;
            case REQUEST_GROW_RECOMMEND:
                bean = parseModularContent(jsonStr);
                break;
            case URL_GROW_PUSHVOICE:
                bean = parseBean(jsonStr);
                break;
            default:
                break;
        }
        // The cast is unchecked and erased at runtime, so a T that does not match the built bean
        // class only fails later, where the caller uses the result.
        return (T) bean;
    }

    /**
     * 基本实体解析
     *
     * @param jsonStr json字符串
     * @return 实体
     * @throws JSONException
     */
    public Bean parseBean(String jsonStr) throws JSONException {
        Bean boBean = new Bean();
        JSONObject rjson = new JSONObject(jsonStr);
        // A missing or non-object msg throws JSONException. A missing rstcode or rsttext becomes
        // an empty string.
        JSONObject msgjson = rjson.getJSONObject("msg");
        boBean.setCode(msgjson.optString("rstcode"));
        boBean.setMsg(msgjson.optString("rsttext"));
        return boBean;
    }

    /**
     * 模块内容解析
     *
     * @param response json字符串
     * @return 模块内容实体
     * @throws JSONException
     */
    public ArticleModularContent<List<GrowModularContent>> parseModularContent(String response) throws JSONException {
        ArticleModularContent<List<GrowModularContent>> volumeArticleModularContent = new ArticleModularContent<>();
        JSONObject jsonObject = new JSONObject(response);
        JSONObject msg = jsonObject.getJSONObject("msg");
        volumeArticleModularContent.setCode(msg.optString("rstcode"));
        volumeArticleModularContent.setMsg(msg.optString("rsttext"));
        // total is read from inside msg, not from the top level, and is 0 when absent.
        volumeArticleModularContent.setTotal(msg.optInt("total"));

        // The list is always attached, so callers get an empty list rather than no return object
        // when articleList is missing, null or not an array.
        List<GrowModularContent> growModularList = new ArrayList<>();
        if (!jsonObject.isNull("articleList")) {
            JSONArray ja = jsonObject.optJSONArray("articleList");
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    GrowModularContent growModular = getGrowModularContent(jo);
                    growModularList.add(growModular);
                }
            }
        }
        volumeArticleModularContent.setReturnObj(growModularList);
        return volumeArticleModularContent;
    }

    /**
     * 成长模块解析
     *
     * @param response json字符串
     * @return 成长模块实体
     * @throws JSONException
     */
    public Bean<List<GrowModular>> parseModular(String response) throws JSONException {
        Bean<List<GrowModular>> modularBean = new Bean<>();
        JSONObject jsonObject = new JSONObject(response);
        JSONObject msg = jsonObject.getJSONObject("msg");
        modularBean.setCode(msg.optString("rstcode"));
        modularBean.setMsg(msg.optString("rsttext"));
        // Unlike parseModularContent, the return object stays unset when channels is missing or
        // null.
        if (!jsonObject.isNull("channels")) {
            List<GrowModular> growModularList = new ArrayList<>();
            JSONArray channelsJA = jsonObject.optJSONArray("channels");
            for (int i = 0; i < channelsJA.length(); i++) {
                JSONObject channelJO = channelsJA.getJSONObject(i);
                // Each channel object is turned back into text so that parseGrowModular, which
                // takes a string, can reparse it; nested levels go through the same path.
                String channelJsonStr = channelJO.toString();
                growModularList.add(parseGrowModular(channelJsonStr));
            }
            modularBean.setReturnObj(growModularList);
        }
        return modularBean;
    }

    /**
     * Builds one channel and recurses into subChannels, so a tree of any depth becomes nested
     * GrowModular lists. For example, a channel with two sub-channels, each with one child, gives
     * a list of two, and each of those holds a one-element list. A missing or null subChannels
     * leaves the child list unset. A non-array subChannels value yields an empty list.
     */
    @SuppressWarnings({"UnusedDeclaration", "unchecked", "AccessStaticViaInstance"})
    public GrowModular parseGrowModular(String jsonStr) throws JSONException {
        GrowModular growModular = new GrowModular();
        JSONObject jsonObject = new JSONObject(jsonStr);
        growModular.setId(jsonObject.optString("id"));
        growModular.setName(jsonObject.optString("name"));
        growModular.setDesc(jsonObject.optString("description"));
        growModular.setIndexPicUrl(jsonObject.optString("indexPicUrl"));
        growModular.setDetailPicUrl(jsonObject.optString("detailPicUrl"));
        growModular.setBgPicUrl(jsonObject.optString("bgPicUrl"));
        growModular.setType(jsonObject.optString("type"));
        growModular.setPid(jsonObject.optString("pid"));
        growModular.setDetailUrl(jsonObject.optString("detailUrl"));

        if (!jsonObject.isNull("subChannels")) {
            ArrayList<GrowModular> growModularList = new ArrayList<GrowModular>();
            JSONArray ja = jsonObject.optJSONArray("subChannels");
            if (ja != null) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    GrowModular growModular1 = parseGrowModular(jo.toString());
                    growModularList.add(growModular1);
                }
            }
            growModular.setGrowModularContentList(growModularList);
        }
        return growModular;
    }


    /**
     * Maps one articleList entry field by field. Every key is read with optString, so absent keys
     * become empty strings and this method itself does not throw.
     */
    @NonNull
    private GrowModularContent getGrowModularContent(JSONObject jo) {
        GrowModularContent growModularContent = new GrowModularContent();
        growModularContent.setId(jo.optString("id"));
        growModularContent.setChannelId(jo.optString("channelId"));
        growModularContent.setpChannelId(jo.optString("pChannelId"));
        growModularContent.setName(jo.optString("name"));
        growModularContent.setTitle(jo.optString("title"));
        growModularContent.setDesc(jo.optString("description"));
        growModularContent.setCreateTime(jo.optString("createTime"));
        growModularContent.setContentUrl(jo.optString("contentUrl"));
        growModularContent.setPicUrl(jo.optString("picUrl"));
        return growModularContent;
    }

    /**
     * 成长广告解析
     *
     * @param jsonStr json字符串
     * @return 成长广告实体
     * @throws JSONException Json解析异常
     */
    public Bean<List<Banner>> parseBanner(String jsonStr) throws JSONException {
        Bean<List<Banner>> bean = new Bean<>();
        JSONObject rjson = new JSONObject(jsonStr);
        JSONObject msgjson = rjson.getJSONObject("msg");
        bean.setCode(msgjson.optString("rstcode"));
        bean.setMsg(msgjson.optString("rsttext"));

        // isNull is true both for an absent key and for an explicit JSON null. A present but
        // non-array banners value gives null from optJSONArray, so the return object stays unset.
        boolean isNull = rjson.isNull("banners");
        if (!isNull) {
            JSONArray banners = rjson.optJSONArray("banners");
            if (banners != null) {
                List<Banner> bannerList = new ArrayList<>();
                for (int i = 0; i < banners.length(); i++) {
                    JSONObject jo = banners.getJSONObject(i);
                    Banner banner = new Banner();
                    banner.setId(jo.optString("id"));
                    banner.setTitle(jo.optString("title"));
                    banner.setDesc(jo.optString("description"));
                    banner.setPicAddress(jo.optString("picAddress"));
                    banner.setUrl(jo.optString("url"));
                    bannerList.add(banner);
                }
                bean.setReturnObj(bannerList);
            }
        }
        return bean;
    }

    /**
     * 语音频道资源解析器
     *
     * @param jsonStr json 字符串
     * @return Bean<VoiceChannel>
     * @throws JSONException
     */
    private Bean<VoiceChannel> parseVoiceChannel(String jsonStr) throws JSONException {
        Bean<VoiceChannel> bean = new Bean<>();

        JSONObject rjson = new JSONObject(jsonStr);
        JSONObject msgjson = rjson.getJSONObject("msg");
        // Unlike the other routines here, code and message use getString, so a missing rstcode or
        // rsttext throws JSONException instead of defaulting to an empty string.
        bean.setCode(msgjson.getString("rstcode"));
        bean.setMsg(msgjson.getString("rsttext"));

        // The channel is attached as the return object even when voiceList, selects and watches
        // are all missing; total and pageSize then read 0.
        VoiceChannel channel = new VoiceChannel();

        if (!rjson.isNull("voiceList")) {
            JSONArray ja = rjson.optJSONArray("voiceList");

            ArrayList<Voice> voiceList = new ArrayList<>();

            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                Voice voice = new Voice();
                voice.setId(jo.optString("id"));
                voice.setChannelId(jo.optString("channelId"));
                voice.setpChannelId(jo.optString("pChannelId"));
                voice.setTitle(jo.optString("title"));
                voice.setDescription(jo.optString("description"));
                voice.setDifficulty(jo.optString("difficulty"));
                voice.setSeries(jo.optString("series"));
                voice.setPlayTime(jo.optString("playTime"));
                voice.setContentUrl(jo.optString("contentUrl"));
                voice.setRawFilePath(jo.optString("rawFilePath"));
                voice.setCompressedFilePath(jo.optString("compressedFilePath"));
                voice.setCreateTime(jo.optString("createTime"));
                voice.setPlayPicUrl(jo.optString("playPicUrl"));
                voice.setPlayBgPicUrl(jo.optString("playBgPicUrl"));
                voice.setDegree(jo.optString("degree"));

                voiceList.add(voice);
                // This runs on every pass with the same list object, so the channel ends up
                // holding all parsed voices. When voiceList is an empty array, this line is not
                // reached and no voice list is set on the channel.
                channel.setVoiceList(voiceList);
            }
        }

        if (!rjson.isNull("selects")) {
            ArrayList<VoiceFilter> selects = new ArrayList<>();
            // selects must be an array, and each entry must carry an options array; getJSONArray
            // throws JSONException otherwise.
            for (int i = 0; i < rjson.getJSONArray("selects").length(); i++) {
                JSONObject selectJson = rjson.getJSONArray("selects").getJSONObject(i);
                VoiceFilter select = new VoiceFilter();
                select.setLabel(selectJson.optString("label"));
                select.setName(selectJson.optString("name"));
                // 获取筛选项
                ArrayList<VoiceModularFilterOption> options = new ArrayList<>();
                for (int j = 0; j < selectJson.getJSONArray("options").length(); j++) {
                    JSONObject optionJson = selectJson.getJSONArray("options").getJSONObject(j);
                    VoiceModularFilterOption option = new VoiceModularFilterOption();
                    // Each option copies the name of the filter it sits under, so every option of
                    // one filter carries the same pName as that filter's own name.
                    option.setpName(selectJson.optString("name"));
                    option.setLabel(optionJson.optString("label"));
                    option.setValue(optionJson.optString("value"));
                    options.add(option);
                }
                select.setOptions(options);
                selects.add(select);
            }
            channel.setSelects(selects);
        }

        if (!rjson.isNull("watches")) {
            // Unlike optJSONArray elsewhere, getJSONArray throws if watches holds a present but
            // non-array value.
            JSONArray watches = rjson.getJSONArray("watches");
            ArrayList<Watch> list = new ArrayList<>();
            for (int i = 0; i < watches.length(); i++) {
                list.add(parserWatch(watches.getJSONObject(i)));
            }
            channel.setWatches(list);
        }
        // Both paging values default to 0 when the keys are missing.
        channel.setTotal(rjson.optInt("total"));
        channel.setPageSize(rjson.optInt("pageSize"));
        bean.setReturnObj(channel);

        return bean;
    }

    /**
     * Maps one watch entry. Every field uses optString, so absent keys become empty strings. Only
     * a non-object entry can fail, and that happens in the caller's getJSONObject.
     */
    public Watch parserWatch(JSONObject json) throws JSONException {
        Watch watch = new Watch();
        watch.setWatchid(json.optString("watchid"));
        watch.setName(json.optString("name"));
        watch.setFaceurl(json.optString("faceurl"));
        watch.setQrcodeurl(json.optString("qrcodeurl"));
        watch.setRole(json.optString("role"));
        watch.setMobile(json.optString("mobile"));
        watch.setRelationship(json.optString("relationship"));
        watch.setWatchVersion(json.optString("watchVersion"));
        watch.setTelecomsOperator(json.optString("telecomsOperator"));
        return watch;
    }
}
