package com.tb.starry.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tb.starry.ServerCalls;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Login;
import com.tb.starry.bean.Register;
import com.tb.starry.http.parser.RegParserImpl;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.utils.UrlConfigs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A3/A4: register, then log in, through HttpTask and RegParserImpl against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registerThenLogin() {
        String mobile = "13900000009";
        Bean<?> sms = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_REG_SMS, new RegParserImpl<Bean>(3),
                "v", "1", "mobile", mobile, "type", "1"));
        assertEquals("1", sms.getCode());

        Register register = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_REG_REGISTER, new RegParserImpl<Register>(1),
                "v", "1", "mobile", mobile, "authcode", server.lastSmsCode(mobile), "pwd", "secret1"));
        assertEquals("1", register.getCode());
        assertNotNull(register.getUuid());

        Login login = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_REG_LOGIN, new RegParserImpl<Login>(4),
                "v", "1", "mobile", mobile, "pwd", "secret1"));
        assertEquals("1", login.getCode());
        assertFalse(login.getUuid().isEmpty());
        assertEquals(mobile, login.getMobile());
    }

    @Test
    public void wrongPasswordGetsServersMessage() {
        Login login = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_REG_LOGIN, new RegParserImpl<Login>(4),
                "v", "1", "mobile", "13800000001", "pwd", "wrong"));
        assertFalse("1".equals(login.getCode()));
        assertFalse(login.getMsg().isEmpty());
        assertNull(login.getUuid());
    }

    @Test
    public void registerRefusesWrongSmsCode() {
        Register register = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_REG_REGISTER, new RegParserImpl<Register>(1),
                "v", "1", "mobile", "13900000010", "authcode", "999999", "pwd", "x"));
        assertFalse("1".equals(register.getCode()));
        assertNull(register.getUuid());
    }
}
