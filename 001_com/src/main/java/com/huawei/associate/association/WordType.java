/*
 * Categories used to tag each recognized piece through StringIndexClass.wordType.
 */
package com.huawei.associate.association;

/**
 * 字符类别
 *
 */
enum WordType {
    PINYIN,
    HANZI,
    ENGLISH,
    SYMBOL,
    OTHERS
}
