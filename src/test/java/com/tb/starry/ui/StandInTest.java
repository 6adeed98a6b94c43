package com.tb.starry.ui;

import com.tb.starry.standin.StandInServer;

import org.junit.After;
import org.junit.Before;

/** Test base: each test runs against a fresh stand-in server, which the app's hosts point at. */
public abstract class StandInTest {

    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
