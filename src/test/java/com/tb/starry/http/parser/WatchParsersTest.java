/*
 * Drives the watch, location, safe-area, home and child parsers through replies built by J.ok and
 * checks which getters the parsed bean fills. The integer passed to each parser's constructor
 * selects the reply layout it reads and the bean type it returns. Most cases follow one pattern. A
 * reply with the gating member fills the bean. A reply without the gate leaves the gated fields
 * null instead of failing. A reply that has the gate but lacks a required member makes parserJSON
 * throw JSONException. The msg status is checked through J.copiesStatus and through getCode being
 * "1", which ok() always sets.
 */
package com.tb.starry.http.parser;

import static com.tb.starry.http.parser.J.FALLBACK;
import static com.tb.starry.http.parser.J.copiesStatus;
import static com.tb.starry.http.parser.J.fails;
import static com.tb.starry.http.parser.J.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Bind;
import com.tb.starry.bean.Binfo;
import com.tb.starry.bean.CheckSim;
import com.tb.starry.bean.ChildInfo;
import com.tb.starry.bean.Clocks;
import com.tb.starry.bean.ComfirmChildInfo;
import com.tb.starry.bean.FamilyMembers;
import com.tb.starry.bean.FamilyNumber;
import com.tb.starry.bean.History;
import com.tb.starry.bean.KinshipNum;
import com.tb.starry.bean.LocCurrent;
import com.tb.starry.bean.Pattern;
import com.tb.starry.bean.Quiet;
import com.tb.starry.bean.Squares;
import com.tb.starry.bean.WatchList;
import com.tb.starry.bean.WatchSim;
import com.tb.starry.bean.WatchTimerOnOff;
import com.tb.starry.bean.WatchVoice;

import java.util.Arrays;

import org.junit.Test;

/** Watch, location, safe area, family and child replies, as the home and personal screens read them. */
public class WatchParsersTest {

    /**
     * Parsers used more than once are kept in locals typed with the bean their mode returns, and
     * single-use modes are built inline.
     */
    @Test
    public void watchParser() throws Exception {
        // Modes 5 and 6 both yield Quiet but read different members, as the assertions below show.
        Parser<Quiet> watch5 = new WatchParserImpl<>(5);
        Parser<Quiet> watch6 = new WatchParserImpl<>(6);
        Parser<Clocks> watch8 = new WatchParserImpl<>(8);
        Parser<WatchVoice> watch13 = new WatchParserImpl<>(13);
        Parser<WatchList> watch17 = new WatchParserImpl<>(17);
        Parser<Binfo> watch18 = new WatchParserImpl<>(18);
        Parser<CheckSim> watch20 = new WatchParserImpl<>(20);
        // Mode 1 is only checked for copying a failing reply's status, so its bean type stays a
        // wildcard Bean.
        copiesStatus(new WatchParserImpl<Bean<?>>(1));

        // Quiet state (5) takes its status from "type"; the silence state (6) is gated by "status".
        assertEquals("1", watch5.parserJSON(ok("'type':'1'")).getStatus());
        // A reply with status but no type leaves the status null, so mode 5 does not read
        // "status", and the parse does not fail.
        assertNull(watch5.parserJSON(ok("'status':'1'")).getStatus());
        // With status present, date and time are copied as given, and the time range string is
        // kept whole rather than split.
        Quiet silence = watch6.parserJSON(ok("'status':'on','date':'31','time':'08:00:00-12:00:00'"));
        assertEquals("on", silence.getStatus());
        assertEquals("31", silence.getDate());
        assertEquals("08:00:00-12:00:00", silence.getTime());
        // A date without status is not read, so getDate stays null rather than throwing.
        assertNull(watch6.parserJSON(ok("'date':'31'")).getDate());

        // Each element of the bells array becomes one entry, in array order, with its id and
        // status copied as strings.
        Clocks clocks = watch8.parserJSON(ok("'bells':[{'id':'b1','name':'up','time':'07:00','type':'1','status':'1'}]"));
        assertEquals("b1", clocks.getBells().get(0).getId());
        assertEquals("1", clocks.getBells().get(0).getStatus());
        // An empty member string makes ok() produce only the msg object, and with no bells array
        // the list is null, not empty.
        assertNull(watch8.parserJSON(ok("")).getBells());

        assertEquals("3", watch13.parserJSON(ok("'level':'3'")).getLevel());
        assertNull(watch13.parserJSON(ok("")).getLevel());
        // Mode 15 copies "pattern" as a string and needs nothing else besides msg.
        assertEquals("2", new WatchParserImpl<Pattern>(15).parserJSON(ok("'pattern':'2'")).getPattern());

        // Each object in the watches array maps to one entry, and the assertions pick one plain
        // field and the version and type fields.
        WatchList list = watch17.parserJSON(ok("'watches':[{'watchid':'w1','name':'Kid',"
                + "'role':'1','watchVersion':'2','telecomsOperator':'3','watchType':'4'}]"));
        assertEquals("w1", list.getWatches().get(0).getWatchid());
        assertEquals("2", list.getWatches().get(0).getWatchVersion());
        assertEquals("4", list.getWatches().get(0).getWatchType());
        // The network-failure reply has rstcode -2 and no watches, yet the parse succeeds with a
        // null list rather than an exception.
        assertNull(watch17.parserJSON(FALLBACK).getWatches());

        // Bind info: "bindcount" gates mobile, isinvited and manager, which are then required.
        Binfo binfo = watch18.parserJSON(ok("'bindcount':'0','mobile':'138','isinvited':'0','manager':'m'"));
        assertEquals("0", binfo.getBindcount());
        assertEquals("m", binfo.getManager());
        // A mobile without bindcount is not read.
        assertNull(watch18.parserJSON(ok("'mobile':'138'")).getMobile());
        // With bindcount present but manager missing, reading the required manager throws.
        fails(watch18, ok("'bindcount':'0','mobile':'138','isinvited':'0'"));

        assertEquals("ok", new WatchParserImpl<Bind>(19).parserJSON(ok("'result':'ok'")).getResult());
        // BindCaptureActivity treats an empty flag as a bound SIM.
        assertEquals("0", watch20.parserJSON(ok("'isBindSim':'0'")).getIsBindSim());
        // Without isBindSim the flag is null, not the empty string.
        assertNull(watch20.parserJSON(ok("")).getIsBindSim());

        // Mode 22 returns one bean that carries both the msg status and the on, off and status
        // members.
        WatchTimerOnOff timer = new WatchParserImpl<WatchTimerOnOff>(22).parserJSON(ok("'onTime':'07:00','offTime':'22:00','status':'1'"));
        // The code is "1" because ok() always writes rstcode 1.
        assertEquals("1", timer.getCode());
        assertEquals("07:00", timer.getOnTime());
        assertEquals("22:00", timer.getOffTime());
        assertEquals("1", timer.getStatus());

        // Mode 24 nests its result: the outer Bean keeps the code while the WatchSim fields are
        // reached through getReturnObj.
        Bean<WatchSim> sim = new WatchParserImpl<Bean<WatchSim>>(24).parserJSON(ok("'mobile':'137','type':'1'"));
        assertEquals("1", sim.getCode());
        assertEquals("137", sim.getReturnObj().getMobile());
        assertEquals("1", sim.getReturnObj().getType());
    }

    @Test
    public void locParser() throws Exception {
        // Mode 1 reads the current position and mode 2 the history, each into its own bean type.
        Parser<LocCurrent> loc1 = new LocParserImpl<>(1);
        Parser<History> loc2 = new LocParserImpl<>(2);
        // fix holds the members the current reply requires once latitude is present, and family is
        // appended per case so the failing case below can reuse fix without it.
        String fix = "'latitude':'22.5','longitude':'114.1','endtime':'e','faceurl':'f','memo':'m','name':'Kid',"
                + "'starttime':'s','calorie':'1','comparefood':'c','step':'2','power':'80','sex':'1','age':'7',"
                + "'height':'120','mobile':'138','telecomsOperator':'2'";
        // Current: "latitude" gates the fix; every field but watchVersion and voiceRows is then required.
        LocCurrent cur = loc1.parserJSON(ok(fix + ",'family':'x','watchVersion':'2'"));
        assertEquals("1", cur.getCode());
        assertEquals("22.5", cur.getLatitude());
        assertEquals("114.1", cur.getLongitude());
        assertEquals("2", cur.getTelecomsOperator());
        assertEquals("2", cur.getWatchVersion());
        // Without watchVersion the field becomes the empty string rather than null, unlike the
        // gated fields.
        assertEquals("", loc1.parserJSON(ok(fix + ",'family':'x'")).getWatchVersion());
        // A failing reply still copies rsttext to getMsg, while a name without latitude is
        // ignored, so both fields stay null.
        cur = loc1.parserJSON("{'msg':{'rstcode':'0','rsttext':'off'},'name':'Kid'}");
        assertEquals("off", cur.getMsg());
        assertNull(cur.getLatitude());
        assertNull(cur.getName());
        // fix without family throws, so family is among the required members.
        fails(loc1, ok(fix));

        // History: "locs" gates the list and the required step, calorie and comparefood.
        History h = loc2.parserJSON(ok("'locs':[{'starttime':'08:00','endtime':'09:00',"
                + "'latitude':'22.5','longitude':'114.1','memo':'school'}],'step':'10','calorie':'3','comparefood':'egg'"));
        assertEquals("1", h.getCode());
        assertEquals("school", h.getLocs().get(0).getMemo());
        assertEquals("10", h.getStep());
        assertEquals("egg", h.getComparefood());
        // A step without locs is ignored along with the list.
        h = loc2.parserJSON(ok("'step':'10'"));
        assertNull(h.getLocs());
        assertNull(h.getStep());
        // Omitting comparefood fails even with an empty locs array, so the gate is the presence of
        // locs, not its length.
        fails(loc2, ok("'locs':[],'step':'10','calorie':'3'"));
        // A bare locs array with neither msg nor the other required members fails as well.
        fails(loc2, "{'locs':[]}");
    }

    @Test
    public void safeParser() throws Exception {
        Parser<Squares> safe1 = new SafeParserImpl<>(1);
        // square carries all six members an area needs, and the failing case below drops only
        // radius.
        String square = "{'id':'s1','name':'school','memo':'m','radius':'200','latitude':'22.5','longitude':'114.1'}";
        Squares squares = safe1.parserJSON(ok("'squares':[" + square + "]"));
        assertEquals("1", squares.getCode());
        assertEquals("s1", squares.getSquares().get(0).getId());
        assertEquals("200", squares.getSquares().get(0).getRadius());
        // With no squares array the list is null rather than empty.
        assertNull(safe1.parserJSON(ok("")).getSquares());
        // Dropping radius from an area makes the parse throw, so radius is required in every
        // element.
        fails(safe1, ok("'squares':[{'id':'s1','name':'n','memo':'m','latitude':'1','longitude':'2'}]"));
        // Saving an area answers with the list layout.
        assertEquals("school", new SafeParserImpl<Squares>(3).parserJSON(ok("'squares':[" + square + "]"))
                .getSquares().get(0).getName());

        // Mode 2 is only checked for copying a failing reply's status.
        copiesStatus(new SafeParserImpl<Bean<?>>(2));
    }

    @Test
    public void homeParser() throws Exception {
        Parser<FamilyMembers> home1 = new HomeParserImpl<>(1);
        Parser<KinshipNum> home5 = new HomeParserImpl<>(5);
        Parser<FamilyNumber> home7 = new HomeParserImpl<>(7);
        // The reply's array is named members but is read back through getMobiles.
        FamilyMembers fm = home1.parserJSON(ok("'members':[{'userid':'u1','faceurl':'f',"
                + "'id':'m1','mobile':'138','relationship':'mum','role':'2'}]"));
        assertEquals("1", fm.getCode());
        assertEquals("u1", fm.getMobiles().get(0).getUserid());
        assertEquals("2", fm.getMobiles().get(0).getRole());
        assertNull(home1.parserJSON(ok("")).getMobiles());
        // A member without role fails, so role is required in every element.
        fails(home1, ok("'members':[{'userid':'u1','faceurl':'f','id':'m1','mobile':'138','relationship':'mum'}]"));

        // Kinship: "quick1" gates quick2, quick3 (required) and the list of mobiles.
        KinshipNum kin = home5.parserJSON(ok("'quick1':'1','quick2':'2','quick3':'3',"
                + "'kinshipNums':[{'mobile':'4'},{'mobile':'5'}]"));
        assertEquals("1", kin.getQuick1());
        assertEquals("3", kin.getQuick3());
        // kinshipNums flattens to the list of its mobile strings, in array order.
        assertEquals(Arrays.asList("4", "5"), kin.getKinshipNums());
        // quick2 alone, without quick1, is not read.
        assertNull(home5.parserJSON(ok("'quick2':'2'")).getQuick2());
        // quick1 and quick2 without quick3 throws.
        fails(home5, ok("'quick1':'1','quick2':'2'"));

        // Family numbers: "whiteListNumbers" gates the rest, and absent lists are "" (V1 splits them).
        FamilyNumber fn = home7.parserJSON(ok("'whiteListNumbers':'1#a;2#b','friendsNumbers':'3#c'"));
        assertEquals("1#a;2#b", fn.getWhiteListNumbers());
        assertEquals("3#c", fn.getFriendsNumbers());
        assertEquals("", fn.getSpeedDialNumbers());
        // Without whiteListNumbers even a present speedDialNumbers is left null.
        assertNull(home7.parserJSON(ok("'speedDialNumbers':'1'")).getSpeedDialNumbers());

        copiesStatus(new HomeParserImpl<Bean<?>>(2));
    }

    @Test
    public void childParser() throws Exception {
        Parser<ChildInfo> child2 = new ChildParserImpl<>(2);
        Parser<ComfirmChildInfo> child4 = new ChildParserImpl<>(4);
        // profile holds what both modes 2 and 4 require, and mode 2 additionally needs
        // relationship, mobile, address and interests.
        String profile = "'name':'Kid','birthday':'2015-01-01','faceurl':'f','blue':'b','grade':'1','height':'120',"
                + "'weight':'25','qrcodeurl':'q','sex':'2'";
        // Get info: "name" gates the profile; the listed fields are then required, age is optional.
        ChildInfo info = child2.parserJSON(ok(profile
                + ",'relationship':'mum','mobile':'138','address':'a','interests':[{'name':'art'},{'name':'music'}]"));
        assertEquals("1", info.getCode());
        assertEquals("Kid", info.getName());
        assertEquals("2", info.getSex());
        assertEquals("a", info.getAddress());
        // age was not in the reply and comes back as the empty string.
        assertEquals("", info.getAge());
        // Each interests object flattens to its name string, in array order.
        assertEquals(Arrays.asList("art", "music"), info.getInterests());
        assertNull(child2.parserJSON(ok("'sex':'2'")).getSex());
        // The profile with relationship but without mobile, address and interests throws.
        fails(child2, ok(profile + ",'relationship':'mum'"));

        // Confirm info before binding: same gate, smaller field set.
        ComfirmChildInfo c = child4.parserJSON(ok(profile));
        assertEquals("Kid", c.getName());
        assertEquals("q", c.getQrcodeurl());
        assertEquals("2", c.getSex());
        assertNull(child4.parserJSON(ok("'faceurl':'f'")).getFaceurl());
        // name alone fails because the rest of the profile is then required.
        fails(child4, ok("'name':'Kid'"));

        copiesStatus(new ChildParserImpl<Bean<?>>(1));
        // Mode 3 fails on a msg that lacks rsttext, so there rsttext is read as required.
        fails(new ChildParserImpl<Bean<?>>(3), "{'msg':{'rstcode':'1'}}");
    }
}
