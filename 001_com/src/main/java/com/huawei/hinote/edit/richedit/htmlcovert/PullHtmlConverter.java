/*
 * Turns an HTML-like string into a styled Spanned by walking XML pull-parser events and mapping
 * tags to Android spans. Start hooks place a zero-length SPAN_MARK_MARK marker object (Href, Font,
 * FontSize, Element, alignment or tab marker) at the current end of the shared output builder. End
 * hooks find the last marker of their type, remove it, and put a real span from the marker's start
 * to the current end. Markers must therefore be opened before the text they cover is appended and
 * closed after it. When no font tag is seen, the whole result is coloured black.
 */
package com.huawei.hinote.edit.richedit.htmlcovert;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.edit.richedit.TabSpanFactory;
import com.huawei.hinote.edit.richedit.TabStringer;
import com.huawei.hinote.edit.richedit.span.ArabicSpan;
import com.huawei.hinote.edit.richedit.span.CellSpan;
import com.huawei.hinote.edit.richedit.span.ElementSpan;
import com.huawei.hinote.edit.richedit.span.HwBulletSpan;
import com.huawei.hinote.edit.richedit.span.LetterSpan;
import com.huawei.hinote.edit.richedit.span.NumberDawnSpan;
import com.huawei.hinote.edit.richedit.span.NumberSpan;
import com.huawei.hinote.edit.richedit.span.TabSpan;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Supplies the span start/end hooks that the inherited tag handlers call. All of them write into
 * the single output builder. That builder is never cleared, so a second convertHtml call on the
 * same instance appends to the first result.
 */
public class PullHtmlConverter extends HwBasePullHtmlConverter {

    /**
     * PullHtmlConverter constructor.
     */
    public PullHtmlConverter() {
        super();
        // output is the inherited builder that every hook mutates and that convertHtml returns.
        this.output = new SpannableStringBuilder();
    }

    /**
     * convert html to spannable.
     *
     * @param originHtmlString html origin string
     * @return Spanned spanned
     */
    public Spanned convertHtml(String originHtmlString) {
        // Null or empty input returns the builder as it stands, which is empty on a fresh
        // instance, with no default colour applied.
        if (TextUtils.isEmpty(originHtmlString)) {
            return output;
        }

        // collapse duplicated align attributes
        originHtmlString = originHtmlString
            .replaceAll("<br>", "<br></br>")
            .replaceAll("&nbsp;", " ")
            .replaceAll("align=\"left\"align=\"left\"", "align=\"left\"")
            .replaceAll("align=\"right\"align=\"right\"", "align=\"right\"")
            .replaceAll("align=\"center\"align=\"center\"", "align=\"center\"");

        boolean hasFont = false;
        try (StringReader htmlStringReader = new StringReader(originHtmlString)) {
            // The string rewrites above matter because a strict XML pull parser rejects an
            // unclosed br element and the undefined nbsp entity. Turning them into a closed
            // element and a plain space lets parsing continue.
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(htmlStringReader);
            // tagCount holds the parser's current event type, not a count. It starts at
            // START_DOCUMENT, which the switch ignores.
            int tagCount = parser.getEventType();
            while (tagCount != XmlPullParser.END_DOCUMENT) {
                String tagStr = parser.getName();
                // This check runs for every event, so an end tag named font also sets hasFont.
                if (StringUtils.isEqualIgnoreCase(tagStr, "font")) {
                    hasFont = true;
                }

                switch (tagCount) {
                    case XmlPullParser.START_TAG:
                        handleStartTag(parser);
                        break;
                    case XmlPullParser.END_TAG:
                        handleEndTag(parser.getName());
                        break;
                    case XmlPullParser.TEXT:
                        handleText(parser);
                        break;
                    default:
                        break;
                }
                tagCount = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Logger.logErrorObject("convert exception");
            return output;
        }
        Logger.logDebugFormatted("PullHtmlConverter", "convert html, hasFontTag:{0}", hasFont);
        // The black span covers the whole text with exclusive bounds. Font colours set earlier are
        // separate spans over narrower ranges.
        if (!hasFont) {
            output.setSpan(new ForegroundColorSpan(Color.BLACK), 0, output.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return output;
    }

    /**
     * get last span.
     *
     * @param sp   Spanned
     * @param type class type
     * @param <T>  T
     * @return T
     */
    protected <T> Optional<T> getLastSpan(Spanned sp, Class<T> type) {
        if (sp == null) {
            return Optional.empty();
        }

        List<T> spans;
        // getSpans is called twice; the null check only guards against a null array, and an empty
        // array also ends in Optional.empty below.
        if (sp.getSpans(0, sp.length(), type) == null) {
            spans = new ArrayList<>();
        } else {
            spans = Arrays.asList(sp.getSpans(0, sp.length(), type));
        }
        if (spans.size() == 0) {
            return Optional.empty();
        }
        // Takes the final element of the getSpans array. For example, with two open Font markers,
        // the one listed last is closed first, which is how nested tags of one type pair up.
        return Optional.ofNullable(type.cast(spans.get(spans.size() - 1)));
    }

    /**
     * replace last span.
     *
     * @param spl SpannableStringBuilder
     * @param tt  type
     * @param rws Object
     * @param <T> T
     */
    @Override
    protected <T> void endSpan(SpannableStringBuilder spl, Class tt, T rws) {
        // Generic close: the last marker of class tt is swapped for rws over the text added since
        // the marker was placed.
        getLastSpan(spl, tt).ifPresent(span -> replaceSpan(spl, rws, span));
    }

    /**
     * add span to SpannableStringBuilder.
     *
     * @param spl  SpannableStringBuilder
     * @param span Object
     * @param <T>  T
     */
    @Override
    protected <T> void startSpan(SpannableStringBuilder spl, T span) {
        if (spl == null) {
            return;
        }
        // A SPAN_MARK_MARK span at the end stays anchored at its start while later appends happen
        // after it, so its start records where the tag opened.
        int where = spl.length();
        spl.setSpan(span, where, where, Spannable.SPAN_MARK_MARK);
    }

    /**
     * replace span.
     *
     * @param spl  SpannableStringBuilder
     * @param rws  Object
     * @param span Object
     */
    private static void replaceSpan(SpannableStringBuilder spl, Object rws, Object span) {
        int st = spl.length();
        int spanStart = spl.getSpanStart(span);
        spl.removeSpan(span);
        // If no text was added since the marker, it is just dropped. For example, marker at 5 and
        // length 12 gives rws over 5 to 12, while marker at 12 and length 12 gives nothing.
        if (spanStart != st) {
            spl.setSpan(rws, spanStart, st, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    protected void startLink(SpannableStringBuilder out, XmlPullParser parser) {
        if (out == null || parser == null) {
            return;
        }
        // The href is read with the empty namespace and may be null when the attribute is absent.
        // A null href later yields no URLSpan.
        String content = parser.getAttributeValue("", "href");
        int len = out.length();
        out.setSpan(new Href(content), len, len, Spannable.SPAN_MARK_MARK);
    }

    /**
     * apply link style.
     *
     * @param text SpannableStringBuilder
     */
    @Override
    protected void endLink(SpannableStringBuilder text) {
        getLastSpan(text, Href.class).ifPresent(href -> applyHrefSpan(text, href));
    }

    /**
     * apply link span.
     *
     * @param text SpannableStringBuilder
     * @param href Href
     */
    private static void applyHrefSpan(SpannableStringBuilder text, Href href) {
        int len = text.length();
        int where = text.getSpanStart(href);
        text.removeSpan(href);
        // A link is created only when it covers at least one character and has a URL.
        if (where != len && href.getUrl() != null) {
            text.setSpan(new URLSpan(href.getUrl()), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void startElement(SpannableStringBuilder originSb, XmlPullParser xp) {
        if (originSb == null || xp == null) {
            return;
        }
        // The type attribute becomes the ElementSpan name when the element is closed.
        String content = xp.getAttributeValue("", "type");
        int len = originSb.length();
        originSb.setSpan(new Element(content), len, len, Spannable.SPAN_MARK_MARK);
    }

    /**
     * apply element style.
     *
     * @param text SpannableStringBuilder
     */
    @Override
    public void endElement(SpannableStringBuilder text) {
        if (text == null) {
            return;
        }
        getLastSpan(text, Element.class).ifPresent(element -> applyElementSpan(text, element));
    }

    /**
     * apply Element Span.
     *
     * @param text    SpannableStringBuilder
     * @param element Element
     */
    private static void applyElementSpan(SpannableStringBuilder text, Element element) {
        int len = text.length();
        int where = text.getSpanStart(element);
        text.removeSpan(element);

        // Non-empty elements get an exclusive span. An empty element keeps a zero-length
        // SPAN_MARK_MARK span, since exclusive-exclusive spans may not have zero length. Any other
        // start position adds nothing.
        if (where < len) {
            text.setSpan(new ElementSpan(element.getName()),
                where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (where == len) {
            text.setSpan(new ElementSpan(element.getName()),
                where, len, Spannable.SPAN_MARK_MARK);
        } else {
            Logger.logDebugFormatted("PullHtmlConverter", "endElementSpan do nothing");
        }
    }

    @Override
    protected void startFont(SpannableStringBuilder out, XmlPullParser parser) {
        if (out == null || parser == null) {
            return;
        }
        String color = parser.getAttributeValue("", "color");
        // Both color and face may be null. Each one is handled on its own when the font closes.
        String face = parser.getAttributeValue("", "face");
        int len = out.length();
        out.setSpan(new Font(face, color), len, len, Spannable.SPAN_MARK_MARK);
    }

    /**
     * apply font style <font>.
     *
     * @param text SpannableStringBuilder
     */
    @Override
    protected void endFont(SpannableStringBuilder text) {
        getLastSpan(text, Font.class).ifPresent(font -> applyFontSpan(text, font));
    }

    /**
     * apply font Span.
     *
     * @param text SpannableStringBuilder
     * @param font Font
     */
    private static void applyFontSpan(SpannableStringBuilder text, Font font) {
        int len = text.length();
        int where = text.getSpanStart(font);
        text.removeSpan(font);

        // An empty font range gets no spans at all, not even a typeface.
        if (where == len) {
            return;
        }

        // Without a colour, only the face (if any) is applied, and the method returns early.
        if (TextUtils.isEmpty(font.getColor())) {
            if (font.getFace() != null) {
                text.setSpan(new TypefaceSpan(font.getFace()),
                    where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return;
        }
        // A colour starting with "@" names an Android system colour resource. For example,
        // "@holo_red_dark" is looked up as "holo_red_dark" in the android package, and an id of 0
        // means not found, so no colour span is added.
        if (font.getColor().startsWith("@")) {
            Resources resources = Resources.getSystem();
            String name = font.getColor().substring(1);
            int colorRes = resources.getIdentifier(name, "color", "android");
            if (colorRes != 0) {
                ColorStateList colors = resources.getColorStateList(colorRes);
                text.setSpan(new TextAppearanceSpan(null, 0, 0, colors, null),
                    where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // The flag is an AtomicBoolean so the callback lambda can change it. If the callback
            // runs, the flag turns false and no ForegroundColorSpan is added.
            AtomicBoolean isColorRight = new AtomicBoolean(true);
            int color = ColorUtils.parseColorSafely(font.getColor(), () -> isColorRight.set(false));
            if (isColorRight.get()) {
                text.setSpan(new ForegroundColorSpan(color), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The face is applied after either colour branch, including when the colour was unusable.
        if (font.getFace() != null) {
            text.setSpan(new TypefaceSpan(font.getFace()),
                where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void startHwFont(SpannableStringBuilder originSb, XmlPullParser xp) {
        if (originSb == null || xp == null) {
            return;
        }
        // The size attribute is kept as text and parsed only when the tag closes.
        String content = xp.getAttributeValue("", "size");
        int len = originSb.length();
        originSb.setSpan(new FontSize(content), len, len, Spannable.SPAN_MARK_MARK);
    }

    @Override
    public void endHwFont(SpannableStringBuilder text) {
        if (text == null) {
            return;
        }
        getLastSpan(text, FontSize.class).ifPresent(fontSize -> applyFontSizeSpan(text, fontSize));
    }

    /**
     * apply FontSize Span.
     *
     * @param sb   SpannableStringBuilder
     * @param size FontSize
     */
    private static void applyFontSizeSpan(SpannableStringBuilder sb, FontSize size) {
        int end = sb.length();
        int start = sb.getSpanStart(size);
        sb.removeSpan(size);
        if (start == end) {
            Logger.logDebugFormatted("PullHtmlConverter", "equal");
            return;
        }
        String fontSize = size.getSize();
        if (TextUtils.isEmpty(fontSize)) {
            Logger.logDebugFormatted("PullHtmlConverter", "fontSize is empty");
            return;
        }
        // The size is a multiplier of the surrounding text size. For example, "1.5" gives
        // RelativeSizeSpan(1.5f), and a non-numeric value is logged and skipped.
        try {
            sb.setSpan(new RelativeSizeSpan(Float.parseFloat(fontSize)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (NumberFormatException e) {
            Logger.logError("PullHtmlConverter", "number format exception");
        }
    }

    @Override
    public void startDiv(SpannableStringBuilder out, XmlPullParser parser) {
        if (out == null || parser == null) {
            return;
        }
        String align = parser.getAttributeValue("", "align");
        int len = out.length();
        // Matching is case-insensitive. "right" maps to ALIGN_OPPOSITE, and any other or missing
        // value falls back to ALIGN_NORMAL.
        if ("center".equalsIgnoreCase(align)) {
            out.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), len, len,
                Spannable.SPAN_MARK_MARK);
        } else if ("right".equalsIgnoreCase(align)) {
            out.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), len, len,
                Spannable.SPAN_MARK_MARK);
        } else {
            out.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), len, len,
                Spannable.SPAN_MARK_MARK);
        }
    }

    @Override
    public void handleTabSpan(SpannableStringBuilder message, XmlPullParser parser) {
        if (message == null || parser == null) {
            return;
        }
        String content = parser.getAttributeValue("", "style");
        int len = message.length();
        // The parsed style object becomes the marker as is. endTabSpan only looks for HwTab
        // markers, so only an HwTab result is turned into a TabSpan.
        Object span = TabStringer.parseStyle(content);
        message.setSpan(span, len, len, Spannable.SPAN_MARK_MARK);
    }

    /**
     * apply align style.
     *
     * @param text SpannableStringBuilder
     */
    @Override
    protected void endDiv(SpannableStringBuilder text) {
        if (text == null) {
            return;
        }
        // Finished alignment spans are also AlignmentSpans. Scanning from the end and keeping only
        // SPAN_MARK_MARK flags picks the last still-open div marker and skips completed ones.
        AlignmentSpan[] spans = text.getSpans(0, text.length(), AlignmentSpan.class);
        for (int i = spans.length - 1; i >= 0; i--) {
            if ((text.getSpanFlags(spans[i]) & Spanned.SPAN_POINT_MARK_MASK) == Spannable.SPAN_MARK_MARK) {
                applyAlignmentSpan(text, spans[i]);
                return;
            }
        }
    }

    /**
     * apply Alignment Span.
     *
     * @param text SpannableStringBuilder
     * @param span AlignmentSpan
     */
    private static void applyAlignmentSpan(SpannableStringBuilder text, AlignmentSpan span) {
        int len = text.length();
        int where = text.getSpanStart(span);
        text.removeSpan(span);

        if (where != len) {
            // A fresh AlignmentSpan.Standard with the marker's alignment replaces the marker over
            // the div's text, which must be non-empty.
            text.setSpan(new AlignmentSpan.Standard(span.getAlignment()), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * get Tab Span.
     *
     * @param tab HwTab
     * @return Optional<TabSpan>
     */
    private static Optional<TabSpan> createTabSpan(HwTab tab) {
        if (tab == null) {
            return Optional.empty();
        }

        Class<? extends TabSpan> spanClass;
        // Tab type codes 1 to 7 select the TabSpan subclass that TabSpanFactory builds. Any other
        // code passes a null class to the factory.
        switch (tab.getType()) {
            case 1:
                spanClass = TabSpan.class;
                break;
            case 2:
                spanClass = NumberSpan.class;
                break;
            case 3:
                spanClass = LetterSpan.class;
                break;
            case 4:
                spanClass = HwBulletSpan.class;
                break;
            case 5:
                spanClass = CellSpan.class;
                break;
            case 6:
                spanClass = ArabicSpan.class;
                break;
            case 7:
                spanClass = NumberDawnSpan.class;
                break;
            default:
                spanClass = null;
                break;
        }
        TabSpan tabSpan = TabSpanFactory.createTabSpan(spanClass);
        tabSpan.setLevel(tab.getLevel());
        tabSpan.setNumber(tab.getNumber());
        // Only a type 1 tab at level 1 gets line index 1. For example, type 2 at level 3 becomes a
        // NumberSpan with level 3 and line index 0.
        if (tab.getType() == 1 && tab.getLevel() == 1) {
            tabSpan.setLineIndex(1);
        } else {
            tabSpan.setLineIndex(0);
        }
        return Optional.ofNullable(tabSpan);
    }

    /**
     * apply header style.
     *
     * @param text SpannableStringBuilder
     */
    @Override
    protected void endHeader(SpannableStringBuilder text) {
        getLastSpan(text, Header.class).ifPresent(header -> applyHeaderSpan(text, header));
    }

    /**
     * apply Header Span.
     *
     * @param sp     SpannableStringBuilder
     * @param header Header
     */
    private static void applyHeaderSpan(SpannableStringBuilder sp, Header header) {
        int len = sp.length();
        int where = sp.getSpanStart(header);
        sp.removeSpan(header);

        // leave trailing newlines out of the header span
        int temp = len;
        // Trailing newlines are trimmed off the header range. For example, "Title\n\n" with a
        // start of 0 and a length of 7 stops at 5, so the spans cover only "Title".
        while (temp > where && StringUtils.isNewline(sp.charAt(temp - 1))) {
            temp--;
        }

        if (where != temp) {
            // The header's level is used directly as the index into headerScales.
            sp.setSpan(new RelativeSizeSpan(headerScales[header.level]), where, temp,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // record header level size
            // Headers get both the level-based size and bold over the same trimmed range. A header
            // made only of newlines gets neither.
            sp.setSpan(new StyleSpan(Typeface.BOLD), where, temp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * set TabSpan to sp.
     *
     * @param sp      SpannableStringBuilder
     * @param start   start index
     * @param end     end index
     * @param tabSpan TabSpan
     */
    private static void setTabSpan(SpannableStringBuilder sp, int start, int end, TabSpan tabSpan) {
        sp.setSpan(tabSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * apply TabSpan.
     *
     * @param text SpannableStringBuilder
     */
    @Override
    public void endTabSpan(SpannableStringBuilder text) {
        if (text == null) {
            return;
        }
        getLastSpan(text, HwTab.class).ifPresent(tab -> applyTabSpan(text, tab));
    }

    /**
     * apply TabSpan.
     *
     * @param text SpannableStringBuilder
     * @param tab  HwTab
     */
    private static void applyTabSpan(SpannableStringBuilder text, HwTab tab) {
        int len = text.length();
        int where = text.getSpanStart(tab);
        text.removeSpan(tab);

        // A TabSpan is built only when the tab covers some text, and it then spans from the
        // marker's start to the current end.
        if (where != len) {
            Optional<TabSpan> tabSpan = createTabSpan(tab);
            tabSpan.ifPresent(span -> setTabSpan(text, where, len, span));
        }
    }

    @Override
    protected void appendLineBreak(SpannableStringBuilder text) {
        if (text == null) {
            return;
        }
        // Line breaks go straight into the text, so they fall inside any markers that are open at
        // that point.
        text.append(StringUtils.LINE_SEPARATOR);
    }

    @Override
    protected void startImage(SpannableStringBuilder out, XmlPullParser parser) {
        if (out == null || parser == null) {
            return;
        }
        // The src path is stored as the ImageSpan source string. The drawable shown is always the
        // system "unknown_image" placeholder at its intrinsic size.
        String path = parser.getAttributeValue("", "src");
        Resources resources = Resources.getSystem();
        String unknown = "unknown_image";
        int imageRes = resources
            .getIdentifier(unknown, "drawable", "android");
        Drawable drawable = resources.getDrawable(imageRes);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        int start = out.length();
        // The single object replacement character gives the ImageSpan one character of text to
        // cover, since an exclusive span cannot have zero length.
        out.append("\ufffc");
        out.setSpan(new ImageSpan(drawable, path),
            start, out.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
