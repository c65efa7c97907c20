package com.huawei.hinote.stretchlib;

public final class BuildConfig {
}
