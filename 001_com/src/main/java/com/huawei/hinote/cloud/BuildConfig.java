package com.huawei.hinote.cloud;

public final class BuildConfig {
}
