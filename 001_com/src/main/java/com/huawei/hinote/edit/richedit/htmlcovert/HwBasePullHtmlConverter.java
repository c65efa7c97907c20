/*
 * Turns the event stream of an XmlPullParser over HTML-like markup into styled Android text built
 * up in one SpannableStringBuilder. Callers pass start tags to handleStartTag, character data to
 * handleText and end tags to handleEndTag. Each of these dispatchers checks the tag name against
 * chained groups and stops at the first match. Simple inline tags pair startSpan, which receives a
 * marker object of a nested class, with endSpan, which receives that marker's class and the
 * Android span to apply. Tags that need attributes or custom output, such as font, a, div, img,
 * hw_font, tab_span and element, are left to abstract methods in the subclass.
 */
package com.huawei.hinote.edit.richedit.htmlcovert;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public abstract class HwBasePullHtmlConverter {
    /**
     * Shared result buffer. Every handler appends to or spans this one builder, so a converter
     * instance builds a single document and each call extends what earlier calls wrote.
     */
    SpannableStringBuilder output = new SpannableStringBuilder();

    /**
     * Relative text sizes for headings h1 to h6. Header levels run 0 to 5, so h1 maps to position
     * 0 (1.5) and h6 to position 5 (1.0).
     */
    static final float[] headerScales = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f
    };

    /**
     * Named CSS colors and their ARGB values
     */
    private static final HashMap<String, Integer> colors = new HashMap<String, Integer>(16);

    static {
        colors.put("black", 0xFF000000);
        colors.put("darkgray", 0xFF444444);
        colors.put("gray", 0xFF888888);
        colors.put("lightgray", 0xFFCCCCCC);
        colors.put("white", 0xFFFFFFFF);
        colors.put("red", 0xFFFF0000);
        colors.put("green", 0xFF00FF00);
        colors.put("blue", 0xFF0000FF);
        colors.put("yellow", 0xFFFFFF00);
        colors.put("cyan", 0xFF00FFFF);
        colors.put("magenta", 0xFFFF00FF);
        colors.put("aqua", 0xFF00FFFF);
        colors.put("fuchsia", 0xFFFF00FF);
        colors.put("darkgrey", 0xFF444444);
        colors.put("grey", 0xFF888888);
        colors.put("lightgrey", 0xFFCCCCCC);
        colors.put("lime", 0xFF00FF00);
        colors.put("maroon", 0xFF800000);
        colors.put("navy", 0xFF000080);
        colors.put("olive", 0xFF808000);
        colors.put("purple", 0xFF800080);
        colors.put("silver", 0xFFC0C0C0);
        colors.put("teal", 0xFF008080);

    }

    /**
     * 处理结束元素
     */
    protected void handleEndTag(String tag) {
        // Tries the three tag groups in order. The first two return true once they recognise the
        // tag, which ends the chain, so each tag name is handled by only one group. Unknown end
        // tags, including img, which has no end case, reach the logging branch of the third group.
        if (handleEndTagPart1(tag)) {
            return;
        }
        if (handleEndTagPart2(tag)) {
            return;
        }
        handleEndTagPart3(tag);
    }

    /**
     * disposal end tags
     */
    private boolean handleEndTagPart1(String tag) {
        // br is acted on at its end event. A pull parser reports an empty element such as <br/> as
        // a start event followed by an end event, and the start handlers have no br case.
        if (StringUtils.isEqualIgnoreCase(tag, "br")) {
            appendLineBreak(output);
        } else if (StringUtils.isEqualIgnoreCase(tag, "p")) {
            ensureLineBreak(output);
        } else if (StringUtils.isEqualIgnoreCase(tag, "div")) {
            endDiv(output);
        } else if (StringUtils.isEqualIgnoreCase(tag, "strong")) {
            // strong and b share the Bold marker, so both close with Bold.class. em, cite, dfn and
            // i likewise share Italic.
            endSpan(output, Bold.class, new StyleSpan(Typeface.BOLD));
        } else if (StringUtils.isEqualIgnoreCase(tag, "b")) {
            endSpan(output, Bold.class, new StyleSpan(Typeface.BOLD));
        } else if (StringUtils.isEqualIgnoreCase(tag, "em")) {
            endSpan(output, Italic.class, new StyleSpan(Typeface.ITALIC));
        } else if (StringUtils.isEqualIgnoreCase(tag, "cite")) {
            endSpan(output, Italic.class, new StyleSpan(Typeface.ITALIC));
        } else if (StringUtils.isEqualIgnoreCase(tag, "dfn")) {
            endSpan(output, Italic.class, new StyleSpan(Typeface.ITALIC));
        } else if (StringUtils.isEqualIgnoreCase(tag, "i")) {
            endSpan(output, Italic.class, new StyleSpan(Typeface.ITALIC));
        } else {
            return false;
        }
        return true;
    }

    /**
     * disposal end tag
     */
    private boolean handleEndTagPart2(String tag) {
        if (StringUtils.isEqualIgnoreCase(tag, "big")) {
            // Sizes are relative to the surrounding text: big scales by 1.25 and small by 0.8, so
            // 16sp text becomes 20sp or 12.8sp.
            endSpan(output, Big.class, new RelativeSizeSpan(1.25f));
        } else if (StringUtils.isEqualIgnoreCase(tag, "small")) {
            endSpan(output, Small.class, new RelativeSizeSpan(0.8f));
        } else if (StringUtils.isEqualIgnoreCase(tag, "font")) {
            endFont(output);
        } else if (StringUtils.isEqualIgnoreCase(tag, "blockquote")) {
            ensureLineBreak(output);
            endSpan(output, Blockquote.class, new QuoteSpan());
        } else if (StringUtils.isEqualIgnoreCase(tag, "tt")) {
            endSpan(output, Monospace.class, new TypefaceSpan("monospace"));
        } else if (StringUtils.isEqualIgnoreCase(tag, "a")) {
            endLink(output);
        } else if (StringUtils.isEqualIgnoreCase(tag, "u")) {
            endSpan(output, Underline.class, new UnderlineSpan());
        } else if (StringUtils.isEqualIgnoreCase(tag, "sup")) {
            endSpan(output, Super.class, new SuperscriptSpan());
        } else if (StringUtils.isEqualIgnoreCase(tag, "sub")) {
            endSpan(output, Sub.class, new SubscriptSpan());
        } else if (tag.length() == 2 && StringUtils.isSameChar(Character.toLowerCase(tag.charAt(0)), 'h')
                && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
            ensureLineBreak(output);
            endHeader(output);
        } else {
            return false;
        }
        return true;
    }

    /**
     * disposal end tag
     */
    private void handleEndTagPart3(String tag) {
        if (tag == null) {
            return;
        }
        if (StringUtils.isEqualIgnoreCase(tag, "hw_font")) {
            endHwFont(output);
        } else if (StringUtils.isEqual(tag, "tab_span")) {
            endTabSpan(output);
        } else if (StringUtils.isEqual(tag, "element")) {
            endElement(output);
        } else {
            // Any end tag not matched by the three groups is only logged, and output is left as it
            // is.
            Logger.e("handleEndTagPart3 do nothing");
        }
    }

    /**
     * Checks whether the text already ends with line breaks; the text itself is left unchanged.
     *
     * @param output The spannable string builder to check.
     */
    protected void ensureLineBreak(SpannableStringBuilder output) {
        int len = output.length();
        if (len < 1 || StringUtils.isNewline((output.charAt(len - 1)))) {
            return;
        }
        if (len < 2 || StringUtils.isNewline(output.charAt(len - 2))) {
            return;
        }
    }

    /**
     * handle turned on tag
     */
    protected void handleStartTag(XmlPullParser xmlPullParser) {
        String tag = xmlPullParser.getName();
        // Same three-step chain as handleEndTag. The first group needs only the name; the later
        // groups also receive the parser, so their handlers can read attributes.
        if (handleStartTagPart1(tag)) {
            return;
        }
        if (handleStartTagPart2(xmlPullParser)) {
            return;
        }
        handleStartTagPart3(xmlPullParser);
    }

    /**
     * handle turned on tag
     */
    private boolean handleStartTagPart1(String tag) {
        if (StringUtils.isEqualIgnoreCase(tag, "p")) {
            ensureLineBreak(output);
        } else if (StringUtils.isEqualIgnoreCase(tag, "strong")) {
            startSpan(output, new Bold());
        } else if (StringUtils.isEqualIgnoreCase(tag, "b")) {
            startSpan(output, new Bold());
        } else if (StringUtils.isEqualIgnoreCase(tag, "em")) {
            startSpan(output, new Italic());
        } else if (StringUtils.isEqualIgnoreCase(tag, "cite")) {
            startSpan(output, new Italic());
        } else if (StringUtils.isEqualIgnoreCase(tag, "dfn")) {
            startSpan(output, new Italic());
        } else if (StringUtils.isEqualIgnoreCase(tag, "i")) {
            startSpan(output, new Italic());
        } else if (StringUtils.isEqualIgnoreCase(tag, "big")) {
            startSpan(output, new Big());
        } else if (StringUtils.isEqualIgnoreCase(tag, "small")) {
            startSpan(output, new Small());
        } else if (StringUtils.isEqualIgnoreCase(tag, "blockquote")) {
            ensureLineBreak(output);
            startSpan(output, new Blockquote());
        } else if (StringUtils.isEqualIgnoreCase(tag, "tt")) {
            startSpan(output, new Monospace());
        } else {
            return false;
        }
        return true;
    }

    /**
     * handle turned on tag
     */
    private boolean handleStartTagPart2(XmlPullParser xmlPullParser) {
        String tag = xmlPullParser.getName();
        if (StringUtils.isEqualIgnoreCase(tag, "u")) {
            startSpan(output, new Underline());
        } else if (StringUtils.isEqualIgnoreCase(tag, "sup")) {
            startSpan(output, new Super());
        } else if (StringUtils.isEqualIgnoreCase(tag, "sub")) {
            startSpan(output, new Sub());
        } else if (StringUtils.isEqualIgnoreCase(tag, "font")) {
            startFont(output, xmlPullParser);
        } else if (StringUtils.isEqualIgnoreCase(tag, "a")) {
            startLink(output, xmlPullParser);
        } else if (StringUtils.isEqualIgnoreCase(tag, "div")) {
            startDiv(output, xmlPullParser);
        } else if (tag.length() == 2 && StringUtils.isSameChar(Character.toLowerCase(tag.charAt(0)), 'h')
                && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
            ensureLineBreak(output);
            // The level is the digit minus '1', so h1 gives 0 and h3 gives 2, whose headerScales
            // entry is 1.3.
            startSpan(output, new Header(tag.charAt(1) - '1'));
        } else {
            return false;
        }
        return true;
    }

    /**
     * handle turned on tag
     */
    private void handleStartTagPart3(XmlPullParser xmlPullParser) {
        String tag = xmlPullParser.getName();
        // Start tags not recognised here fall through every group with no logging and no output,
        // but any text inside them is still appended by handleText.
        if (StringUtils.isEqualIgnoreCase(tag, "img")) {
            startImage(output, xmlPullParser);
        } else if (StringUtils.isEqualIgnoreCase(tag, "hw_font")) {
            startHwFont(output, xmlPullParser);
        } else if (StringUtils.isEqual(tag, "tab_span")) {
            handleTabSpan(output, xmlPullParser);
        } else if (StringUtils.isEqual(tag, "element")) {
            startElement(output, xmlPullParser);
        }
    }

    /**
     * Appends the parser's current text with each character that StringUtils.isNewline accepts
     * removed, so line breaks in the result come only from tags such as br. For example, "a\nb" is
     * appended as "ab". Returns without change when the parser is null.
     */
    protected void handleText(XmlPullParser xmlPullParser) {
        if (xmlPullParser == null) {
            return;
        }
        String text = xmlPullParser.getText();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!StringUtils.isNewline(c)) {
                sb.append(c);
            }
        }
        output.append(sb);
    }

    protected abstract void startImage(SpannableStringBuilder output, XmlPullParser xmlPullParser);

    protected abstract void startDiv(SpannableStringBuilder output, XmlPullParser xmlPullParser);

    protected abstract void endDiv(SpannableStringBuilder output);

    protected abstract void startFont(SpannableStringBuilder output, XmlPullParser xmlPullParser);

    protected abstract void endFont(SpannableStringBuilder output);

    protected abstract void startHwFont(SpannableStringBuilder output, XmlPullParser xmlPullParser);

    protected abstract void endHwFont(SpannableStringBuilder output);

    protected abstract void startLink(SpannableStringBuilder output, XmlPullParser xmlPullParser);

    protected abstract void endLink(SpannableStringBuilder output);

    protected abstract void startElement(SpannableStringBuilder output, XmlPullParser xmlPullParser);

    protected abstract void endElement(SpannableStringBuilder output);

    protected abstract void handleTabSpan(SpannableStringBuilder output, XmlPullParser xmlPullParser);

    protected abstract void endTabSpan(SpannableStringBuilder output);

    protected abstract void endHeader(SpannableStringBuilder output);

    protected abstract void appendLineBreak(SpannableStringBuilder output);

    /**
     * Receives the marker for a tag being opened. Callers always pass a new instance of one of the
     * nested marker classes, such as Bold or Header.
     */
    protected abstract <T> void startSpan(SpannableStringBuilder output, T obj);

    /**
     * Counterpart of startSpan: receives the marker class to close and the Android span to apply,
     * for example Bold.class with a bold StyleSpan.
     */
    protected abstract <T> void endSpan(SpannableStringBuilder output, Class markClass, T span);

    /**
     * Empty markers such as this carry no data. Only their type matters, linking a start tag to
     * the endSpan call made at its end tag.
     */
    public static class Italic {
    }

    /**
     * Tab span data read from a tab_span style: list type, indent level and list number. All
     * three are fixed at construction.
     */
    public static class HwTab {
        private final int type;
        private final int level;
        private final int number;

        public HwTab(int type, int level, int number) {
            this.type = type;
            this.level = level;
            this.number = number;
        }

        public int getType() {
            return type;
        }

        public int getLevel() {
            return level;
        }

        public int getNumber() {
            return number;
        }
    }

    /**
     * Marker carrying a name fixed at construction.
     */
    public static class Element {
        private final String name;

        public Element(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static class Bold {
    }

    protected static class Big {
    }

    protected static class Small {
    }

    protected static class Blockquote {
    }

    protected static class Monospace {
    }

    /**
     * Marker holding face and color as raw strings. No parsing or lookup happens here, so any
     * conversion is left to the code that reads them.
     */
    protected static class Font {
        private final String face;
        private final String color;

        public Font(String face, String color) {
            this.face = face;
            this.color = color;
        }

        public String getFace() {
            return face;
        }

        public String getColor() {
            return color;
        }
    }

    /**
     * Keeps the size as a string without parsing it.
     */
    public static class FontSize {
        private final String size;

        public FontSize(String size) {
            this.size = size;
        }

        public String getSize() {
            return size;
        }
    }

    /**
     * Marker holding a URL string fixed at construction.
     */
    protected static class Href {
        private final String url;

        public Href(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Underline {
    }

    protected static class Super {
    }

    protected static class Sub {
    }

    /**
     * Holds the heading position from 0 to 5 computed in handleStartTagPart2. Unlike the fields of
     * the other markers, this field is package-visible and not final.
     */
    protected static class Header {
        int level;

        public Header(int level) {
            this.level = level;
        }
    }
}
