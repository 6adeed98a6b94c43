/*
 * Checks the message, forum, grow and lucky-shake parsers against sample replies written with
 * single quotes, one test per parser class. The int argument picks the reply shape and the
 * returned bean. The cases pin down which key opens each group of fields and which keys become
 * required once it opens. They also show which absent values come back as null, empty strings,
 * empty lists or zero, and how string and number values are converted.
 */
package com.tb.starry.http.parser;

import static com.tb.starry.http.parser.J.FALLBACK;
import static com.tb.starry.http.parser.J.copiesStatus;
import static com.tb.starry.http.parser.J.fails;
import static com.tb.starry.http.parser.J.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tb.starry.bean.ArticleModularContent;
import com.tb.starry.bean.BabySaidTopic;
import com.tb.starry.bean.BabyThemList;
import com.tb.starry.bean.Banner;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Board;
import com.tb.starry.bean.BoardTopicList;
import com.tb.starry.bean.GrowModular;
import com.tb.starry.bean.GrowModularContent;
import com.tb.starry.bean.MessageIndex;
import com.tb.starry.bean.MessageRecords;
import com.tb.starry.bean.PrizeList;
import com.tb.starry.bean.RecordMsg;
import com.tb.starry.bean.Shake;
import com.tb.starry.bean.ShakeCamp;
import com.tb.starry.bean.SubscribeMsg;
import com.tb.starry.bean.Topic;
import com.tb.starry.bean.UserPrizeInfo;
import com.tb.starry.bean.VoiceChannel;
import com.tb.starry.bean.WinInfo;

import java.util.List;

import org.junit.Test;

/** Message, forum, grow and lucky-shake replies, as their list and detail screens read them. */
public class ContentParsersTest {

    @Test
    public void msgParser() throws Exception {
        // The parser instances are reused across the calls below, so one parse must not carry
        // values over from an earlier reply.
        Parser<MessageIndex> msg1 = new MsgParserImpl<>(1);
        Parser<SubscribeMsg> msg2 = new MsgParserImpl<>(2);
        Parser<Bean<MessageRecords>> msg5 = new MsgParserImpl<>(5);
        // Index: HomeActivity1 opens the ad screen only when remains is non-null.
        MessageIndex index = msg1.parserJSON(ok("'step':'100','distance':'2','protectday':'9',"
                + "'power':'80','stepRanking':'3','msgs':[{'id':'m1','content':'c','latitude':'22.5','longitude':'114.1',"
                + "'time':'t'}],'remains':[{'id':5,'picUrl':'p','detailUrl':'d'}]"));
        assertEquals("1", index.getCode());
        assertEquals("100", index.getStep());
        assertEquals("3", index.getStepRanking());
        assertEquals("c", index.getMsgs().get(0).getContent());
        assertEquals("22.5", index.getMsgs().get(0).getLatitude());
        assertEquals("114.1", index.getMsgs().get(0).getLongitude());
        assertEquals(5, index.getRemains().get(0).getId());
        assertEquals("d", index.getRemains().get(0).getDetailUrl());
        // An item with only id gets empty strings for its missing fields, and an empty remains
        // array comes back as null, not as an empty list.
        index = msg1.parserJSON(ok("'msgs':[{'id':'m1'}],'remains':[]"));
        assertEquals("", index.getMsgs().get(0).getLatitude());
        assertNull(index.getRemains());
        // remains depends on msgs: without msgs neither list is read, even though remains is
        // present.
        index = msg1.parserJSON(ok("'remains':[{'id':5,'picUrl':'p','detailUrl':'d'}]"));
        assertNull(index.getMsgs());
        assertNull(index.getRemains());
        // With msgs present, a remains item missing detailUrl fails, so a remains item needs that
        // key.
        fails(msg1, ok("'msgs':[],'remains':[{'id':5,'picUrl':'p'}]"));

        // Subscribe and record lists: "msgs" gates the list and the required page; total defaults to 0.
        SubscribeMsg sub = msg2.parserJSON(ok("'msgs':[{'id':'m1'}],'page':{'p':'1','m':'3'},'total':'12'"));
        assertEquals("m1", sub.getMessages().get(0).getId());
        // p and m arrive as strings inside page and come back as ints, and total '12' becomes 12.
        assertEquals(1, sub.getP());
        assertEquals(3, sub.getM());
        assertEquals(12, sub.getTotal());
        // page alone, without msgs, leaves the list null and requires nothing.
        assertNull(msg2.parserJSON(ok("'page':{'p':'1','m':'3'}")).getMessages());
        // msgs without page fails, because page becomes required once msgs is present.
        fails(msg2, ok("'msgs':[]"));
        RecordMsg rec = new MsgParserImpl<RecordMsg>(3).parserJSON(ok("'msgs':[{'id':'r1'}],'page':{'p':'2','m':'2'}"));
        assertEquals("r1", rec.getMessages().get(0).getId());
        assertEquals(2, rec.getP());
        // total is absent here, so it defaults to 0.
        assertEquals(0, rec.getTotal());
        fails(new MsgParserImpl<RecordMsg>(3), ok("'msgs':[]"));

        // Newest list: "msgs" gates the returned records; page is optional here.
        Bean<MessageRecords> news = msg5.parserJSON(ok("'msgs':[{'id':'n1'}],'total':'7',"
                + "'page':{'p':2,'m':4}"));
        assertEquals("n1", news.getReturnObj().getMsgs().get(0).getId());
        // In this reply p and m are JSON numbers, while total is kept as the string "7".
        assertEquals(2, news.getReturnObj().getP());
        assertEquals(4, news.getReturnObj().getM());
        assertEquals("7", news.getReturnObj().getTotal());
        // A missing page leaves p at 0 rather than failing.
        assertEquals(0, msg5.parserJSON(ok("'msgs':[]")).getReturnObj().getP());
        // Without msgs the whole returned object is null, not just its list.
        assertNull(msg5.parserJSON(ok("'total':'7'")).getReturnObj());

        copiesStatus(new MsgParserImpl<Bean<?>>(4));
    }

    @Test
    public void forumParser() throws Exception {
        Parser<Bean<BoardTopicList>> forum1 = new ForumParserImpl<>(1);
        Parser<Bean<List<Board>>> forum3 = new ForumParserImpl<>(3);
        Parser<Bean<BabySaidTopic>> forum6 = new ForumParserImpl<>(6);
        // Topic list: "boardId" gates the returned list; banners stay null when absent.
        Bean<BoardTopicList> tl = forum1.parserJSON(ok("'boardId':'3','boardName':'b',"
                + "'total':20,'page':{'p':1,'m':2},'topicResps':[{'id':'t1','title':'hi','replyCount':4,'isTop':1,'isNice':0}],"
                + "'banners':[{'id':1,'title':'bt','url':'u'}]"));
        BoardTopicList list = tl.getReturnObj();
        assertEquals("1", tl.getCode());
        // Here p, m and total arrive as JSON numbers and are read as ints.
        assertEquals(1, list.getP());
        assertEquals(2, list.getM());
        assertEquals(20, list.getTotal());
        Topic topic = list.getTopics().get(0);
        assertEquals("hi", topic.getTitle());
        // isTop 1 and isNice 0 become the booleans true and false.
        assertTrue(topic.isTop());
        assertFalse(topic.isNice());
        assertEquals("u", list.getBanners().get(0).getUrl());
        assertNull(forum1.parserJSON(ok("'boardId':'3'")).getReturnObj().getBanners());
        // total without boardId yields no returned object at all.
        assertNull(forum1.parserJSON(ok("'total':20")).getReturnObj());

        Bean<List<Board>> boards = forum3.parserJSON(ok("'boardResps':[{'id':'b1','name':'n','topicCount':'5'}]"));
        assertEquals("n", boards.getReturnObj().get(0).getName());
        // Without boardResps the returned list is null.
        assertNull(forum3.parserJSON(ok("")).getReturnObj());

        copiesStatus(new ForumParserImpl<Bean<?>>(4));
        // msg without rsttext fails this reply.
        fails(new ForumParserImpl<Bean<?>>(4), "{'msg':{'rstcode':'1'}}");

        // Baby themes: shakeFlag is required, so the network fallback fails.
        BabyThemList themes = new ForumParserImpl<BabyThemList>(5).parserJSON(ok("'shakeFlag':'1','themeResps':[{'id':'th','name':'n'}]"));
        assertEquals("1", themes.getShakeFlag());
        // The themeResps items become the returned list.
        assertEquals("n", themes.getReturnObj().get(0).getName());
        fails(new ForumParserImpl<BabyThemList>(5), FALLBACK);

        // Baby topics: the returned topic is always set, with paging from the optional page.
        Bean<BabySaidTopic> said = forum6.parserJSON(ok("'id':'x','page':{'p':2,'m':3},"
                + "'topicResps':[{'id':'t1'}]"));
        assertEquals(2, said.getReturnObj().getP());
        assertEquals(3, said.getReturnObj().getM());
        assertEquals("t1", said.getReturnObj().getTopics().get(0).getId());
        said = forum6.parserJSON(ok(""));
        // An empty reply still gives a topic object, with only its topic list null.
        assertNotNull(said.getReturnObj());
        assertNull(said.getReturnObj().getTopics());
    }

    @Test
    public void growParser() throws Exception {
        Parser<Bean<VoiceChannel>> grow1 = new GrowParserImpl<>(1);
        Parser<Bean<List<Banner>>> grow101 = new GrowParserImpl<>(101);
        Parser<Bean<List<GrowModular>>> grow102 = new GrowParserImpl<>(102);
        // Voice channel: each option carries its filter's name; absent sections leave defaults.
        Bean<VoiceChannel> ch = grow1.parserJSON(ok("'voiceList':[{'id':'v1','title':'t',"
                + "'contentUrl':'c'}],'selects':[{'label':'L','name':'age','options':[{'label':'3-6','value':'1'}]}],"
                + "'watches':[{'watchid':'w1','name':'Kid'}],'total':9"));
        VoiceChannel vc = ch.getReturnObj();
        assertEquals("1", ch.getCode());
        assertEquals("t", vc.getVoiceList().get(0).getTitle());
        // An option records the name of the select that holds it, so option '3-6' reports 'age'.
        assertEquals("age", vc.getSelects().get(0).getOptions().get(0).getpName());
        assertEquals("1", vc.getSelects().get(0).getOptions().get(0).getValue());
        assertEquals("w1", vc.getWatches().get(0).getWatchid());
        assertEquals(9, vc.getTotal());
        vc = grow1.parserJSON(ok("")).getReturnObj();
        // An empty reply gives an empty voiceList but a null watches and a total of 0, so callers
        // get different empties for the two lists.
        assertEquals(0, vc.getVoiceList().size());
        assertNull(vc.getWatches());
        assertEquals(0, vc.getTotal());
        // A select with only name fails, so label, options or both are required within a select.
        fails(grow1, ok("'selects':[{'name':'age'}]"));
        fails(grow1, "{'msg':{'rstcode':'1'}}");

        Bean<List<Banner>> banners = grow101.parserJSON(ok("'banners':[{'id':'1','description':'d','url':'u'}]"));
        // The reply key description is read into desc.
        assertEquals("d", banners.getReturnObj().get(0).getDesc());
        assertEquals("u", banners.getReturnObj().get(0).getUrl());
        // Without banners the returned list is null.
        assertNull(grow101.parserJSON(ok("")).getReturnObj());

        Bean<List<GrowModular>> mods = grow102.parserJSON(ok("'channels':[{'id':'c1',"
                + "'description':'d','subChannels':[{'id':'c2'}]}]"));
        assertEquals("d", mods.getReturnObj().get(0).getDesc());
        // A channel's subChannels become its content list.
        assertEquals("c2", mods.getReturnObj().get(0).getGrowModularContentList().get(0).getId());
        // Without channels the returned list is null.
        assertNull(grow102.parserJSON(ok("")).getReturnObj());

        // Recommended articles: total sits inside msg; a missing list gives an empty one.
        ArticleModularContent<List<GrowModularContent>> art = new GrowParserImpl<ArticleModularContent<List<GrowModularContent>>>(103)
                .parserJSON("{'msg':{'rstcode':'1','rsttext':'ok','total':12},'articleList':[{'id':'a1','title':'t','description':'d'}]}");
        assertEquals(12, art.getTotal());
        assertEquals("d", art.getReturnObj().get(0).getDesc());
        assertEquals(0, new GrowParserImpl<ArticleModularContent<List<GrowModularContent>>>(103).parserJSON(ok(""))
                .getReturnObj().size());

        // Push voice: the screens branch on codes 1001 and 1002.
        Bean<?> push = new GrowParserImpl<Bean<?>>(104).parserJSON("{'msg':{'rstcode':'1001','rsttext':'offline'}}");
        // rstcode is kept as the code string, so "1001" is compared as text.
        assertEquals("1001", push.getCode());
        assertEquals("offline", push.getMsg());
    }

    @Test
    public void campParser() throws Exception {
        Parser<Bean<ShakeCamp>> camp1 = new CampParserImpl<>(1);
        Parser<Bean<Shake>> camp2 = new CampParserImpl<>(2);
        Parser<PrizeList> camp101 = new CampParserImpl<>(101);
        Parser<UserPrizeInfo> camp102 = new CampParserImpl<>(102);
        Parser<Bean<List<WinInfo>>> camp103 = new CampParserImpl<>(103);
        Bean<ShakeCamp> camp = camp1.parserJSON(ok("'id':4,'remainShakeNum':2,"
                + "'prizes':[{'id':'p1','name':'pn','type':'1'}],'winRecords':[{'mobile':'138','userName':'u','prizeName':'pn'}]"));
        assertEquals("1", camp.getCode());
        // remainShakeNum arrives as a number and is read as an int.
        assertEquals(2, camp.getReturnObj().getRemainShakeNum());
        assertEquals("pn", camp.getReturnObj().getPrizes().get(0).getName());
        // userName in a win record lands in getUserNmae.
        assertEquals("u", camp.getReturnObj().getWinRecords().get(0).getUserNmae());
        // An empty reply still gives a ShakeCamp, with winRecords null.
        assertNull(camp1.parserJSON(ok("")).getReturnObj().getWinRecords());

        // Shake: a win (isWin 1) requires the prize; otherwise it is not read.
        Shake shake = camp2.parserJSON(ok("'isWin':1,'remainShakeNum':1,'wId':'w9',"
                + "'prize':{'id':'p1','type':'2','couponCode':'cc'}")).getReturnObj();
        assertEquals(1, shake.getIsWin());
        assertEquals("w9", shake.getwId());
        assertEquals("p1", shake.getPrize().getId());
        assertEquals("cc", shake.getPrize().getCouponCode());
        // With isWin 0 the prize is skipped even though the reply carries one.
        assertNull(camp2.parserJSON(ok("'isWin':0,'prize':{'id':'p1'}")).getReturnObj().getPrize());
        fails(camp2, ok("'isWin':1"));

        // Receive: couponCode is required.
        assertEquals("C1", new CampParserImpl<Bean<String>>(0).parserJSON(ok("'couponCode':'C1'")).getReturnObj());
        // Code 0 returns the coupon code itself as the returned object, and the fallback carries
        // no couponCode, so it fails.
        fails(new CampParserImpl<Bean<String>>(0), FALLBACK);

        PrizeList prizes = camp101.parserJSON(ok("'prizes':[{'id':'p1','remainCount':3}]"));
        // remainCount arrives as the number 3 and is returned as the string "3".
        assertEquals("3", prizes.getPrizes().get(0).getRemainCount());
        assertNull(camp101.parserJSON(ok("")).getPrizes());

        // Prize receiver info: the receiver fields are required; the prize is the returned object.
        String receiver = "'userName':'u','mobile':'138','address':'a','addressDetails':'ad','zipCode':'z',"
                + "'province':'p','city':'c','area':'ar','wId':'w'";
        UserPrizeInfo upi = camp102.parserJSON(ok(receiver + ",'prize':{'id':'p1','type':'1'}"));
        assertEquals("1", upi.getCode());
        assertEquals("u", upi.getUserName());
        assertEquals("z", upi.getZipCode());
        assertEquals("w", upi.getwId());
        // The prize's type is read into the returned object, while the receiver fields sit on the
        // bean itself.
        assertEquals("1", upi.getReturnObj().getType());
        // The receiver fields alone parse, and with no prize the returned object is null.
        assertNull(camp102.parserJSON(ok(receiver)).getReturnObj());
        // The fallback lacks the receiver fields, so it fails.
        fails(camp102, FALLBACK);

        Bean<List<WinInfo>> wins = camp103.parserJSON(ok("'winLists':[{'id':'w1','pId':'p1','status':'1'}]"));
        assertEquals("p1", wins.getReturnObj().get(0).getpId());
        // Without winLists the returned list is null.
        assertNull(camp103.parserJSON(ok("")).getReturnObj());

        copiesStatus(new CampParserImpl<Bean<?>>(104));
    }
}
