/*
 * Converts a name to pinyin by delegating to the shared HanZiToPinyin instance with the given
 * separator. It logs the input and the result at debug level.
 */
package com.huawei.hinote.common.utils.data;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.pinyin.HanZiToPinyin;

/**
 * 拼音工具类
 */
public class PinyinUtils {
    private PinyinUtils() {
    }

    /**
     * toPinyin
     *
     * @param name name
     * @param space 转换拼音之间的分隔符
     * @return pinyin
     */
    public static String toPinyin(String name, String space) {
        Logger.logDebugFormatted("PinyinUtils", "toPinyin: name {0}", name);
        String pinyin = HanZiToPinyin.getInstance().toPinyin(name, space);
        Logger.logDebugFormatted("PinyinUtils", "toPinyin: {0}", pinyin);
        return pinyin;
    }
}
