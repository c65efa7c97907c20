package com.huawei.hinote.opencvlib;

public final class BuildConfig {
}
