/*
 * Declares a public class with no members.
 */
package com.huawei.hinote.edit.stylus.pad.ai;

public class AiConstants {
}
