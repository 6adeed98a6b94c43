package com.tb.starry.ui;

import org.junit.Before;

/** Test base: each test runs against a fresh stand-in server with the seeded user signed in (Screens.signIn). */
public abstract class SignedInTest extends StandInTest {

    @Before
    public void signInSeededUser() {
        Screens.signIn();
    }
}
