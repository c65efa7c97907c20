package com.huawei.hinote.edit;

public final class BuildConfig {
}
