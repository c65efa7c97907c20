package com.huawei.mspaint;

public final class BuildConfig {
    public static final boolean AUTHORIZE_OFFLINE = false;
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.huawei.mspaint";
}
