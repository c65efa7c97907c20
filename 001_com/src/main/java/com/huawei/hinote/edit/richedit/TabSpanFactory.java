/*
 * Builds a new TabSpan instance for a requested span class. The class is matched by identity
 * against six known subclasses, and a new object is created on each call; any other class,
 * including null or a further subclass of one of the six, falls through to a plain TabSpan.
 */
package com.huawei.hinote.edit.richedit;

import com.huawei.hinote.edit.richedit.span.ArabicSpan;
import com.huawei.hinote.edit.richedit.span.CellSpan;
import com.huawei.hinote.edit.richedit.span.HwBulletSpan;
import com.huawei.hinote.edit.richedit.span.LetterSpan;
import com.huawei.hinote.edit.richedit.span.NumberDawnSpan;
import com.huawei.hinote.edit.richedit.span.NumberSpan;
import com.huawei.hinote.edit.richedit.span.TabSpan;

/**
 * TabSpan工厂
 */
public class TabSpanFactory {

    /**
     * TabSpan Factory私有化构造函数
     */
    private TabSpanFactory() {}

    /**
     * 构建TabSpan
     *
     * @param span tabSpan
     * @param <T> T
     * @return HwBulletSpan,CellSpan,NumberSpan,LetterSpan,ArabicSpan,NumberDawnSpan,TabSpan
     */
    public static <T extends TabSpan> TabSpan createTabSpan(final Class<? extends T> span) {
        TabSpan tabSpan;

        // The == test compares Class objects exactly rather than checking inheritance, so the
        // order of these branches does not change the result.
        if (span == HwBulletSpan.class) {
            tabSpan = new HwBulletSpan();
        } else if (span == CellSpan.class) {
            tabSpan = new CellSpan();
        } else if (span == NumberSpan.class) {
            tabSpan = new NumberSpan();
        } else if (span == LetterSpan.class) {
            tabSpan = new LetterSpan();
        } else if (span == ArabicSpan.class) {
            tabSpan = new ArabicSpan();
        } else if (span == NumberDawnSpan.class) {
            tabSpan = new NumberDawnSpan();
        } else {
            // Fallback for unmatched classes, so the method never returns null.
            tabSpan = new TabSpan();
        }

        return tabSpan;
    }
}
