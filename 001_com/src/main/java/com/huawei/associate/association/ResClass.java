/*
 * Plain result record for one association output, with every string field defaulting to an empty
 * string and candidates to an empty list rather than null.
 */
package com.huawei.associate.association;

import java.util.ArrayList;
import java.util.List;

/**
 * 最终输出的结果类实体
 *
 */
public class ResClass {
    /**
     * 原始的输入，未拆分
     */
    public String text = "";

    public Integer startIndex = 0;

    public Integer endIndex = 0;

    /**
     * 完整的子拼音
     */
    public String pinyin = "";

    /**
     * 短拼音
     */
    public String shortPinyin = "";

    /**
     * 汉字
     */
    public String hanzi = "";

    public String remark = "";

    public List<String> candidates = new ArrayList<>();
}
