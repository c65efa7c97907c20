/*
 * Turns text into a separator-joined spelling: each Han code point is passed alone through one
 * shared transliterator, every other code point is gathered into runs kept as they are, and
 * appendPart puts the separator only between non-empty parts. The class is a lazily built
 * singleton, so the transliterator is made once per process.
 */
package com.huawei.hinote.common.utils.pinyin;

import java.lang.Character.UnicodeScript;

/**
 * Spells Chinese characters in pinyin without tone marks, through the system transliterator.
 * Each Han character becomes one part; a run of other characters stays as one part; the parts
 * are joined by the separator the caller gives.
 */
public final class HanZiToPinyin {
    private static final String HAN_TO_ASCII = "Han-Latin; Latin-Ascii";

    private static volatile HanZiToPinyin instance;

    private final Transliterate transliterate = new Transliterate(HAN_TO_ASCII);

    private HanZiToPinyin() {
    }

    public static HanZiToPinyin getInstance() {
        if (instance == null) {
            synchronized (HanZiToPinyin.class) {
                if (instance == null) {
                    instance = new HanZiToPinyin();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the transliterator ahead of the first sort, which it would otherwise slow down.
     */
    public static void preload() {
        getInstance();
    }

    public String toPinyin(String text, String separator) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        StringBuilder other = new StringBuilder();
        int index = 0;
        while (index < text.length()) {
            int codePoint = text.codePointAt(index);
            index += Character.charCount(codePoint);
            // Non-Han code points, surrogate pairs included, pile up in other until a Han one
            // arrives.
            if (UnicodeScript.of(codePoint) != UnicodeScript.HAN) {
                other.appendCodePoint(codePoint);
                continue;
            }
            // The pending run is flushed before the Han part so the original order holds; for
            // "ab中cd" with "-" the result is "ab-", then the spelling of 中, then "-cd".
            appendPart(result, other.toString(), separator);
            other.setLength(0);
            appendPart(result, transliterate.transliterate(new String(Character.toChars(codePoint))), separator);
        }
        appendPart(result, other.toString(), separator);
        return result.toString();
    }

    /**
     * Empty parts are skipped and no separator goes before the first part, so there are no doubled
     * or leading separators; a null separator simply joins the parts.
     */
    private static void appendPart(StringBuilder result, String part, String separator) {
        if (part.isEmpty()) {
            return;
        }
        if (result.length() > 0 && separator != null) {
            result.append(separator);
        }
        result.append(part);
    }
}
