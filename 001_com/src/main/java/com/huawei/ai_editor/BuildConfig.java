package com.huawei.ai_editor;

/**
 * Build config file.
 */
final public class BuildConfig {

}
