package com.huawei.hinote.feedback;

public final class BuildConfig {
}
