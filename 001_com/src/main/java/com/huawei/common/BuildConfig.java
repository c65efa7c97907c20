package com.huawei.common;

public final class BuildConfig {
    public BuildConfig() {}
}
