package com.huawei.hinote;

/**
 * Configuration class for build
 *
 */
public final class BuildConfig {
}
