package com.huawei.hinote.data;

public final class BuildConfig {
}
