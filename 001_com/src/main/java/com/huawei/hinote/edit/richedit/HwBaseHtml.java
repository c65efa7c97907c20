package com.huawei.hinote.edit.richedit;

import android.text.style.CharacterStyle;
import android.text.style.ParagraphStyle;
import android.text.style.RelativeSizeSpan;

import com.huawei.hinote.edit.richedit.span.TabSpan;

/**
 * HwBaseHtml
 * <p>
 * Html的基类
 */
public class HwBaseHtml {

    /**
     * HwFont closing tag
     * <p>
     * HwFont的关闭标签
     */
    static final String HW_FONT_CLOSE = "</hw_font>";

    /**
     * Hw font label
     * <p>
     * 设置font的标签
     */
    static final String HW_FONT_TAG = "<hw_font size =\"";

    /**
     * Tab span closing tag
     * <p>
     * TabSpan的关闭标签
     */
    static final String TAB_SPAN_CLOSE = "</tab_span>";

    /**
     * Tab Span Label
     * <p>
     * 设置TabSpan的标签
     */
    static final String TAB_SPAN_TAG = "<tab_span style =\"";

    /**
     * Append the closing hw font tag
     * <p>
     * 追加Font的结束标签
     *
     * @param strBuilder    StringBuilder
     * @param characterStyle CharacterStyle
     */
    protected static void appendFontEnd(final StringBuilder strBuilder, final CharacterStyle characterStyle) {
        if (strBuilder == null) {
            return;
        }

        // Only a RelativeSizeSpan gets a closing tag, so the end call must see the same style
        // object the start call saw, or tags go unbalanced.
        if (characterStyle != null && characterStyle instanceof RelativeSizeSpan) {
            strBuilder.append(HW_FONT_CLOSE);
        }
    }

    /**
     * Append the opening hw font tag
     * <p>
     * 追加Font的开始标签
     *
     * @param strBuilder    StringBuilder
     * @param characterStyle CharacterStyle
     */
    protected static void appendFontStart(final StringBuilder strBuilder, final CharacterStyle characterStyle) {
        if (strBuilder == null) {
            return;
        }

        // The size factor goes in as a float string, so a RelativeSizeSpan of 1.15 becomes
        // <hw_font size ="1.15">.
        if (characterStyle != null && characterStyle instanceof RelativeSizeSpan) {
            strBuilder.append(HW_FONT_TAG);
            RelativeSizeSpan relativeSizeSpan = (RelativeSizeSpan) characterStyle;
            strBuilder.append(relativeSizeSpan.getSizeChange());
            strBuilder.append("\">");
        }
    }

    /**
     * Append the closing TabSpan tag
     * <p>
     * 追加TabSpan的结束标签
     *
     * @param strBuilder    StringBuilder 字符串构建类
     * @param paragraphStyle ParagraphStyle
     */
    protected static void appendTabSpanEnd(final StringBuilder strBuilder, final ParagraphStyle paragraphStyle) {
        if (strBuilder == null) {
            return;
        }

        // Only a TabSpan or a subclass gets a closing tag; other paragraph styles leave the
        // builder unchanged.
        if (paragraphStyle != null && paragraphStyle instanceof TabSpan) {
            strBuilder.append(TAB_SPAN_CLOSE);
        }
    }

    /**
     * Append the opening TabSpan tag
     * <p>
     * 追加TabSpan的开始标签
     *
     * @param strBuilder     StringBuilder 字符串构建类
     * @param paragraphStyle ParagraphStyle
     */
    protected static void appendTabSpanStart(final StringBuilder strBuilder, final ParagraphStyle paragraphStyle) {
        if (strBuilder == null) {
            return;
        }

        // The style text comes from TabStringer, and its result sits unescaped inside the
        // double-quoted attribute.
        if (paragraphStyle != null && paragraphStyle instanceof TabSpan) {
            TabSpan tabSpan = (TabSpan) paragraphStyle;
            strBuilder.append(TAB_SPAN_TAG);
            strBuilder.append(TabStringer.toStyleString(tabSpan));
            strBuilder.append("\">");
        }
    }
}
