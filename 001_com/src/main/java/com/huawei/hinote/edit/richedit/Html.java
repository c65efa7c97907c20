/*
 * Serializes a Spanned note text to an HTML string in three nested passes: toHtml cuts the text
 * into runs at every paragraph-style boundary, withinParagraph cuts each run again at every
 * character-style boundary, and withinStyle escapes the characters of each resulting piece. Every
 * run opens the tags of all spans covering it and closes them in reverse order, so the output
 * nests correctly even where spans overlap. Paragraph styles other than alignment, and character
 * styles outside the listed span types, go to the appendTabSpan and appendFont methods of
 * HwBaseHtml. fromHtml goes the other way through PullHtmlConverter.
 */
package com.huawei.hinote.edit.richedit;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ParagraphStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import com.huawei.hinote.edit.richedit.htmlcovert.PullHtmlConverter;

import java.util.Locale;

/**
 * 笔记富文本与html之间的转换：toHtml写出PullHtmlConverter能读回的标签
 * (div对齐、tab_span列表、hw_font字号、b/i/u、font颜色、a链接、img)，换行写作br
 */
public class Html extends HwBaseHtml {
    /**
     * Only static methods; never instantiated.
     */
    private Html() {
    }

    /**
     * Parses html written by toHtml (inside the note's element tags) back into styled text.
     */
    public static Spanned fromHtml(String source) {
        return new PullHtmlConverter().convertHtml(source);
    }

    /**
     * Converts the whole text. A span covering several runs is closed at the end of each run and
     * reopened at the start of the next, so one bold span that crosses an alignment boundary
     * yields two b elements.
     */
    public static String toHtml(Spanned text) {
        StringBuilder out = new StringBuilder();
        // A null text gives an empty string, never null.
        if (text == null) {
            return out.toString();
        }
        int next;
        for (int i = 0; i < text.length(); i = next) {
            // next is the first offset after i where any paragraph style starts or ends, or the
            // text length; it is always greater than i, so the loop always advances.
            next = text.nextSpanTransition(i, text.length(), ParagraphStyle.class);
            ParagraphStyle[] styles = text.getSpans(i, next, ParagraphStyle.class);
            for (ParagraphStyle style : styles) {
                appendParagraphStart(out, style);
            }
            withinParagraph(out, text, i, next);
            // Closing in the reverse of the opening order keeps the tags nested: spans A then B
            // open as <A><B> and close as </B></A>.
            for (int j = styles.length - 1; j >= 0; j--) {
                appendParagraphEnd(out, styles[j]);
            }
        }
        return out.toString();
    }

    private static void appendParagraphStart(StringBuilder out, ParagraphStyle style) {
        if (style instanceof AlignmentSpan) {
            Layout.Alignment alignment = ((AlignmentSpan) style).getAlignment();
            String align = "left";
            // ALIGN_NORMAL and any other value fall back to left; ALIGN_OPPOSITE is always written
            // as right.
            if (alignment == Layout.Alignment.ALIGN_CENTER) {
                align = "center";
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                align = "right";
            }
            out.append("<div align=\"").append(align).append("\">");
        } else {
            appendTabSpanStart(out, style);
        }
    }

    /**
     * Must mirror appendParagraphStart for the same span, so every opening tag gets its closing
     * one.
     */
    private static void appendParagraphEnd(StringBuilder out, ParagraphStyle style) {
        if (style instanceof AlignmentSpan) {
            out.append("</div>");
        } else {
            appendTabSpanEnd(out, style);
        }
    }

    private static void withinParagraph(StringBuilder out, Spanned text, int start, int end) {
        int next;
        for (int i = start; i < end; i = next) {
            // Bounded by end, so a character run never crosses the paragraph run being written.
            next = text.nextSpanTransition(i, end, CharacterStyle.class);
            CharacterStyle[] styles = text.getSpans(i, next, CharacterStyle.class);
            for (CharacterStyle style : styles) {
                appendStyleStart(out, style);
            }
            withinStyle(out, text, i, next);
            for (int j = styles.length - 1; j >= 0; j--) {
                appendStyleEnd(out, styles[j]);
            }
        }
    }

    private static void appendStyleStart(StringBuilder out, CharacterStyle style) {
        if (style instanceof StyleSpan) {
            int textStyle = ((StyleSpan) style).getStyle();
            // The style bits are tested separately, so BOLD_ITALIC (3) opens <b><i>.
            if ((textStyle & Typeface.BOLD) != 0) {
                out.append("<b>");
            }
            if ((textStyle & Typeface.ITALIC) != 0) {
                out.append("<i>");
            }
        } else if (style instanceof UnderlineSpan) {
            out.append("<u>");
        } else if (style instanceof SuperscriptSpan) {
            out.append("<sup>");
        } else if (style instanceof SubscriptSpan) {
            out.append("<sub>");
        } else if (style instanceof TypefaceSpan) {
            out.append("<font face=\"").append(((TypefaceSpan) style).getFamily()).append("\">");
        } else if (style instanceof ForegroundColorSpan) {
            // The alpha byte is masked off and the colour is written as six upper-case hex digits,
            // so 0xFFFF0000 becomes #FF0000. Locale.ROOT keeps the digits ASCII whatever the
            // device locale.
            out.append("<font color=\"#").append(String.format(Locale.ROOT, "%06X",
                ((ForegroundColorSpan) style).getForegroundColor() & 0xFFFFFF)).append("\">");
        } else if (style instanceof URLSpan) {
            // The URL is HTML-encoded so that quotes or ampersands in it cannot end the href
            // attribute early.
            out.append("<a href=\"").append(TextUtils.htmlEncode(String.valueOf(((URLSpan) style).getURL())))
                .append("\">");
        } else if (style instanceof ImageSpan) {
            out.append("<img src=\"").append(((ImageSpan) style).getSource()).append("\">");
        } else {
            appendFontStart(out, style);
        }
    }

    private static void appendStyleEnd(StringBuilder out, CharacterStyle style) {
        if (style instanceof StyleSpan) {
            int textStyle = ((StyleSpan) style).getStyle();
            // Closed in the opposite order to appendStyleStart, so bold italic ends as </i></b>.
            if ((textStyle & Typeface.ITALIC) != 0) {
                out.append("</i>");
            }
            if ((textStyle & Typeface.BOLD) != 0) {
                out.append("</b>");
            }
        } else if (style instanceof UnderlineSpan) {
            out.append("</u>");
        } else if (style instanceof SuperscriptSpan) {
            out.append("</sup>");
        } else if (style instanceof SubscriptSpan) {
            out.append("</sub>");
        } else if (style instanceof TypefaceSpan || style instanceof ForegroundColorSpan) {
            out.append("</font>");
        } else if (style instanceof URLSpan) {
            out.append("</a>");
        } else if (style instanceof ImageSpan) {
            out.append("</img>");
        } else {
            appendFontEnd(out, style);
        }
    }

    /**
     * Text is escaped for the xml parser that reads it back; a line break is written as br, and
     * the character an image stands on is dropped (the img tag holds it).
     */
    private static void withinStyle(StringBuilder out, CharSequence text, int start, int end) {
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                out.append("<br>");
            } else if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '&') {
                out.append("&amp;");
            } else if (c == '"') {
                out.append("&quot;");
            } else if (c == '\ufffc') {
                continue;
            } else if (Character.isHighSurrogate(c) && i + 1 < end && Character.isLowSurrogate(text.charAt(i + 1))) {
                out.append("&#").append(Character.toCodePoint(c, text.charAt(i + 1))).append(';');
                i++;
            } else if (c > 0x7E || c < ' ') {
                out.append("&#").append((int) c).append(';');
            } else {
                out.append(c);
            }
        }
    }
}
