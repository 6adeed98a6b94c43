/*
 * Checks the account-side parsers against sample replies written with single quotes. Each parser
 * class takes an int that picks which reply it reads and which bean it returns, so one class
 * yields Login, Register or IsReg. A rule recurs throughout: one key gates a group of fields.
 * Those fields stay null when the key is absent, and once it is present other keys become
 * required, so a missing required key is expected to fail.
 */
package com.tb.starry.http.parser;

import static com.tb.starry.http.parser.J.FALLBACK;
import static com.tb.starry.http.parser.J.copiesStatus;
import static com.tb.starry.http.parser.J.fails;
import static com.tb.starry.http.parser.J.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tb.starry.bean.Bean;
import com.tb.starry.bean.CategoryList;
import com.tb.starry.bean.IsReg;
import com.tb.starry.bean.Login;
import com.tb.starry.bean.Mall;
import com.tb.starry.bean.Recharge;
import com.tb.starry.bean.Register;
import com.tb.starry.bean.SetRelation;
import com.tb.starry.bean.Update;
import com.tb.starry.bean.Upload;
import com.tb.starry.bean.UserConfig;
import com.tb.starry.bean.UserInfo;
import com.tb.starry.bean.Welcome;

import java.util.Map;

import org.junit.Test;

/** Account, user, system, pay and subscription replies, as the login, settings and pay screens read them. */
public class AccountParsersTest {

    @Test
    public void parserImpl() throws Exception {
        // DisturbModelActivity sends set-config through code 20 and tests getCode().equals("1").
        copiesStatus(new ParserImpl<Bean<?>>(20));
        // An empty msg object yields an empty code, not null, so getCode().equals("1") does not
        // throw on it.
        assertEquals("", new ParserImpl<Bean<?>>(20).parserJSON("{'msg':{}}").getCode());
    }

    @Test
    public void regParser() throws Exception {
        Parser<Login> reg4 = new RegParserImpl<>(4);
        Parser<Register> reg1 = new RegParserImpl<>(1);
        Parser<IsReg> reg2 = new RegParserImpl<>(2);
        // Login: "uuid" gates the session fields the login screens store.
        Login login = reg4.parserJSON(ok("'uuid':'u1','watchid':'w1','wordEncryption':'e1',"
                + "'faceUrl':'f1','appUserName':'n1','mobile':'139'"));
        assertEquals("1", login.getCode());
        assertEquals("u1", login.getUuid());
        assertEquals("w1", login.getWatchid());
        assertEquals("e1", login.getWordEncryption());
        assertEquals("f1", login.getUserFaceUrl());
        assertEquals("n1", login.getUserName());
        assertEquals("139", login.getMobile());
        // A failure reply carries its text in rsttext. watchid is sent here but stays null,
        // because uuid, the gate, is absent.
        login = reg4.parserJSON("{'msg':{'rstcode':'0','rsttext':'bad pwd'},'watchid':'w1'}");
        assertEquals("bad pwd", login.getMsg());
        assertNull(login.getUuid());
        assertNull(login.getWatchid());
        // Reset password answers with the login shape.
        assertEquals("u2", new RegParserImpl<Login>(5).parserJSON(ok("'uuid':'u2'")).getUuid());

        // Register: "uuid" gates uuid, watchid and wordEncryption; watchid is then required.
        Register reg = reg1.parserJSON(ok("'uuid':'u3','watchid':'','wordEncryption':'e3'"));
        assertEquals("u3", reg.getUuid());
        assertEquals("", reg.getWatchid());
        assertEquals("e3", reg.getWordEncryption());
        // Without uuid nothing is read and nothing is required, so an otherwise empty success
        // still parses.
        assertNull(reg1.parserJSON(ok("")).getUuid());
        // With uuid present the gate opens, and the missing watchid fails the parse; the empty
        // watchid above was accepted.
        fails(reg1, ok("'uuid':'u3'"));

        IsReg isReg = reg2.parserJSON(ok("'result':'0'"));
        assertEquals("0", isReg.getResult());
        // result stays null when absent; it is read but not required.
        assertNull(reg2.parserJSON(ok("")).getResult());

        // The SMS reply needs msg with both fields.
        assertEquals("1", new RegParserImpl<Bean<?>>(3).parserJSON(ok("")).getCode());
        // rsttext missing from msg fails the parse even though rstcode is there.
        fails(new RegParserImpl<Bean<?>>(3), "{'msg':{'rstcode':'1'}}");
    }

    @Test
    public void userInfoParser() throws Exception {
        Parser<UserInfo> info2 = new UserInfoParserImpl<>(2);
        Parser<Upload> info3 = new UserInfoParserImpl<>(3);
        // Get: the Address is always attached (UserInfoActivity reads getAddress().getAddress()).
        UserInfo info = info2.parserJSON(ok("'faceurl':'f','name':'n','sex':'1',"
                + "'receiver':'r','addressMobile':'138','address':'a','zipCode':'z'"));
        assertEquals("1", info.getCode());
        assertEquals("f", info.getFaceurl());
        assertEquals("n", info.getName());
        // The address block is filled from top-level keys, and addressMobile lands in
        // getAddressMoible.
        assertEquals("138", info.getAddress().getAddressMoible());
        assertEquals("a", info.getAddress().getAddress());
        // Absent address keys become empty strings rather than nulls.
        assertEquals("", info2.parserJSON(ok("")).getAddress().getAddress());

        // Face upload: "url" gates url and the required shost; the network fallback has no url.
        Upload up = info3.parserJSON(ok("'url':'/p.jpg','shost':'http://h'"));
        assertEquals("/p.jpg", up.getUrl());
        assertEquals("http://h", up.getShost());
        // The fallback has no url, so shost is never required and the parse succeeds with url
        // null.
        up = info3.parserJSON(FALLBACK);
        assertEquals("-2", up.getCode());
        assertNull(up.getUrl());
        // A url without shost fails, because shost becomes required once the gate opens.
        fails(info3, ok("'url':'/p.jpg'"));

        // Bind mobile: BindPhoneActivity reads the three keys; a missing watchid is "".
        Bean<Map<String, String>> bind = new UserInfoParserImpl<Bean<Map<String, String>>>(4)
                .parserJSON(ok("'uuid':'u','wordEncryption':'e'"));
        assertEquals("u", bind.getReturnObj().get("uuid"));
        assertEquals("e", bind.getReturnObj().get("wordEncryption"));
        assertEquals("", bind.getReturnObj().get("watchid"));

        copiesStatus(new UserInfoParserImpl<Bean<?>>(1));
    }

    @Test
    public void userParser() throws Exception {
        Parser<UserConfig> user2 = new UserParserImpl<>(2);
        // Get config: "disturb" gates the block, and start, end and trail are then required.
        UserConfig config = user2.parserJSON(ok("'disturb':'1','start':'480','end':'720','trail':'0'"));
        assertEquals("1", config.getCode());
        assertEquals("1", config.getDisturb());
        assertEquals("480", config.getStart());
        assertEquals("720", config.getEnd());
        assertEquals("0", config.getTrail());
        // start on its own is ignored, because disturb, the gate, is absent.
        assertNull(user2.parserJSON(ok("'start':'480'")).getStart());
        // With the gate open, a missing trail fails the parse.
        fails(user2, ok("'disturb':'1','start':'480','end':'720'"));

        // result is read even under a failure code, unlike the gated fields elsewhere.
        SetRelation rel = new UserParserImpl<SetRelation>(3).parserJSON("{'msg':{'rstcode':'0','rsttext':'taken'},'result':'r'}");
        assertEquals("0", rel.getCode());
        assertEquals("taken", rel.getMsg());
        assertEquals("r", rel.getResult());
    }

    @Test
    public void sysParser() throws Exception {
        Parser<Update> sys2 = new SysParserImpl<>(2);
        Parser<Upload> sys3 = new SysParserImpl<>(3);
        Parser<Welcome> sys4 = new SysParserImpl<>(4);
        // Update: "downloadurl" gates the fields the update dialog reads; updatetype is required.
        String upd = "'downloadurl':'http://d','content':'c','flen':'9','fmd5':'m','showversion':'2','tarversion':'2.0','title':'t'";
        Update update = sys2.parserJSON(ok(upd + ",'updatetype':'1'"));
        assertEquals("http://d", update.getDownloadurl());
        assertEquals("c", update.getContent());
        assertEquals("2.0", update.getTarversion());
        assertEquals("1", update.getUpdatetype());
        // updatetype alone does not open the gate, so downloadurl stays null without a failure.
        // The full set minus updatetype fails.
        assertNull(sys2.parserJSON(ok("'updatetype':'1'")).getDownloadurl());
        fails(sys2, ok(upd));

        Upload up = sys3.parserJSON(ok("'url':'/a.jpg','shost':'http://h'"));
        assertEquals("/a.jpg", up.getUrl());
        assertEquals("http://h", up.getShost());
        assertNull(sys3.parserJSON(FALLBACK).getUrl());

        // holdTime arrives as the string '5' and is returned as the int 5; when absent it defaults
        // to 0.
        assertEquals(5, sys4.parserJSON(ok("'holdTime':'5'")).getHoldTime());
        assertEquals(0, sys4.parserJSON(ok("")).getHoldTime());

        // Mall: link is required, so even the network fallback fails.
        assertEquals("http://m", new SysParserImpl<Mall>(6).parserJSON(ok("'link':'http://m'")).getLink());
        fails(new SysParserImpl<Mall>(6), FALLBACK);

        copiesStatus(new SysParserImpl<Bean<?>>(1));
    }

    @Test
    public void payParser() throws Exception {
        Parser<Recharge> pay1 = new PayParserImpl<>(1);
        // "name" gates the service fields; RechargeActivity tests tcSc and yySc for "" before Integer.valueOf.
        Recharge r = pay1.parserJSON(ok("'name':'Kid','endtime':'2030-01-01','tcSc':'30','watchtime':'5'"));
        assertEquals("1", r.getCode());
        assertEquals("Kid", r.getName());
        assertEquals("2030-01-01", r.getEndtime());
        assertEquals("30", r.getTcSc());
        // yySc is absent from the reply but comes back as an empty string.
        assertEquals("", r.getYySc());
        r = pay1.parserJSON("{'msg':{'rstcode':'0','rsttext':'none'},'tcSc':'30'}");
        assertEquals("none", r.getMsg());
        // A failure reply opens no gate, so tcSc is sent but stays null because name is absent.
        assertNull(r.getName());
        assertNull(r.getTcSc());
        // msg without rsttext fails here as well.
        fails(pay1, "{'msg':{'rstcode':'1'}}");
    }

    @Test
    public void subscribeParser() throws Exception {
        Parser<CategoryList> subscribe1 = new SubscribeParserImpl<>(1);
        CategoryList list = subscribe1.parserJSON(ok("'list':[{'categoryId':7,"
                + "'categoryName':'c','subscribers':3,'contentDesc':'d','subscribeStatus':1,'picUrl':'p'}]"));
        assertEquals("1", list.getCode());
        assertEquals(1, list.getList().size());
        // Numeric JSON values such as categoryId 7 are read as ints.
        assertEquals(7, list.getList().get(0).getCategoryId());
        assertEquals(1, list.getList().get(0).getSubscribeStatus());
        assertEquals("p", list.getList().get(0).getPicUrl());
        // Without list, the returned list is null rather than empty.
        assertNull(subscribe1.parserJSON(ok("")).getList());
        // The same item minus picUrl fails, so an item needs picUrl.
        fails(subscribe1, ok("'list':[{'categoryId':7,'categoryName':'c',"
                + "'subscribers':3,'contentDesc':'d','subscribeStatus':1}]"));

        copiesStatus(new SubscribeParserImpl<Bean<?>>(2));
    }
}
