/*
 * Final class with no members declared, so it defines no constants.
 */
package com.huawei.hinote.asr.mall;

public final class MallConstants {
}
