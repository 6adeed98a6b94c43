package com.tb.starry;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tb.starry";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tbjy";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "2.3.0";
    public static final boolean LOG_DEBUG = false;
}
