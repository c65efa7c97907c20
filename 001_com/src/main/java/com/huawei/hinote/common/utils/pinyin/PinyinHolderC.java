/*
 * An empty final class that declares no fields or methods.
 */
package com.huawei.hinote.common.utils.pinyin;

public final class PinyinHolderC {
}
