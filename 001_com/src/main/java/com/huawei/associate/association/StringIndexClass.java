/*
 * Tags one merged piece of recognition output with its position after merging, its original
 * position and its word type, and optionally its pinyin. pinyin stays null and flag stays false
 * until set; log writes every field except flag to the debug log.
 */
package com.huawei.associate.association;

import com.huawei.common.LogUtil;

/**
 * 识别结果的归类实体类
 *
 */
public class StringIndexClass {
    /**
     * 字符串(合并后）
     */
    public String content;

    /**
     * 索引值
     */
    public int index;

    /**
     * 原始的索引值
     */
    public int originalIndex;

    /**
     * 拼音
     */
    public String pinyin;

    /**
     * 字符类型
     */
    public WordType wordType;

    public boolean flag;

    public StringIndexClass(String content, int index, int indexOri, WordType wordType) {
        this.content = content;
        this.index = index;
        this.originalIndex = indexOri;
        this.wordType = wordType;
    }

    public void log() {
        LogUtil.debug("StringIndexClass",
                "内容：" + content + " 拼音：" + pinyin +
                " 类型：" + wordType + " index：" + index + " indexOri：" + originalIndex);
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setWordType(WordType wordType) {
        this.wordType = wordType;
    }

}
