/*
 * Declares a class in the utils package with no members.
 */
package com.huawei.ai_editor.utils;

public class JsonUtil {
}
