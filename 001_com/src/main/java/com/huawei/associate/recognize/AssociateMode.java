/*
 * Lists the two association modes: phrase association and pinyin association.
 */
package com.huawei.associate.recognize;

public enum AssociateMode {
    /**
     * 词组联想模式
     * 拼音联想模式
     */
    WORDS, PINYIN
}
