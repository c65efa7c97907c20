/*
 * Round-trips spanned text through the app's Html converter. toHtml writes the spans, and the
 * result is wrapped the way a note page stores it. fromHtml must then give back the same
 * characters and the same spans. Both tests follow this pattern: they check the text first, then
 * each span by its range.
 */
package com.huawei.hinote.edit.richedit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// A plain Application until the manifest's HiNoteApplication is in the build.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HtmlTest {
    @Test
    public void styledTextComesBackFromItsSavedHtml() {
        SpannableStringBuilder text = new SpannableStringBuilder("Red <1>\nBold");
        // Indexes 0 to 7 cover exactly "Red <1>" and index 7 is the newline, so the bold span from
        // 8 to 12 covers "Bold" and the two spans never touch.
        text.setSpan(new ForegroundColorSpan(Color.RED), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // a note page stores each element's html inside its element tag
        Spanned back = Html.fromHtml("<note><element type=\"Text\">" + Html.toHtml(text) + "</element></note>");

        // The literal "<1>" must come back as text, so the writer has to escape the angle brackets
        // rather than let them read as a tag.
        assertEquals("Red <1>\nBold", back.toString());
        ForegroundColorSpan[] colors = back.getSpans(0, 7, ForegroundColorSpan.class);
        assertEquals(1, colors.length);
        // Sets the alpha bits before comparing, so a color that comes back without its alpha still
        // equals the opaque Color.RED.
        assertEquals(Color.RED, colors[0].getForegroundColor() | 0xFF000000);
        StyleSpan[] bold = back.getSpans(8, 12, StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
    }

    @Test
    public void aLinkWithAQueryComesBackFromItsSavedHtml() {
        SpannableStringBuilder text = new SpannableStringBuilder("link after");
        // The ampersand in the query must be escaped in the saved html and unescaped on reading;
        // the link covers "link", indexes 0 to 4.
        text.setSpan(new URLSpan("https://example.com/?a=1&b=2"), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spanned back = Html.fromHtml("<note><element type=\"Text\">" + Html.toHtml(text) + "</element></note>");

        assertEquals("link after", back.toString());
        URLSpan[] links = back.getSpans(0, 4, URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://example.com/?a=1&b=2", links[0].getURL());
    }
}
