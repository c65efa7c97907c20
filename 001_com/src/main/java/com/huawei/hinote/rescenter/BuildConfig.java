package com.huawei.hinote.rescenter;

public final class BuildConfig {
}
