/*
 * Note-list text view that highlights a search keyword and, as a Generator, builds a display
 * string that keeps the keyword visible by ellipsizing the text around it. Callers set customText
 * and regex first; buildEllipsizedText, which generate calls without using its keys, finds the
 * keyword case-insensitively and trims the text before and after it to fit getMaxWidth.
 * buildSpannable then colors the result. getKeysLength reports 3, the key count CachePool.fetch
 * compares with its key list.
 */
package com.huawei.hinote.common.widget.textview;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 笔记列表文本控件，支持搜索关键字高亮及省略显示。
 */
public class NoteListTextView extends AppCompatTextView implements Generator<SpannableString> {
    /**
     * The search keyword; it is matched as plain text with indexOf, not as a regular expression.
     */
    private String regex;

    /**
     * Full text to display; never null, because setCustomTextNoGenerate maps null to "".
     */
    private String customText;

    private final Paint highlightPaint;

    private final float decorationOffset;

    private int rangeColor;

    private final int primaryTextColor;

    private final int tertiaryTextColor;

    private final float strokeWidth;

    private final float thinStrokeWidth;

    private int highlightColor;

    private boolean flagEnabled;

    private final ArrayList<Animator> enterAnimators;
    private final ArrayList<Animator> exitAnimators;

    private final Interpolator interpolator;

    /**
     * 构造方法
     *
     * @param context {@link Context}
     */
    public NoteListTextView(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet}
     */
    public NoteListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        customText = "";
        regex = "";
        highlightPaint = new Paint();
        decorationOffset = 0f;
        highlightColor = ColorUtils.getThemeColor(getContext(), 33620227);
        rangeColor = ColorUtils.getThemeColor(getContext(), android.R.attr.colorAccent);
        primaryTextColor = ColorUtils.getThemeColor(getContext(), android.R.attr.textColorPrimary);
        tertiaryTextColor = ColorUtils.getThemeColor(getContext(), android.R.attr.textColorTertiary);
        strokeWidth = DimenUtils.dipToFloatPx(getContext(), 2.0F);
        thinStrokeWidth = DimenUtils.dipToFloatPx(getContext(), 1.0F);
        flagEnabled = false;
        enterAnimators = new ArrayList<>();
        exitAnimators = new ArrayList<>();
        interpolator = AnimationUtils.loadInterpolator(getContext(), 34078893);
        int theme = ColorUtils.getThemeColor(getContext(), 33882267);
        setRangeInThai(context);
        // The second theme lookup replaces highlightColor only when it gives a non-zero value.
        if (theme != 0)
        {
            highlightColor = theme;
        }
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeWidth(strokeWidth);
    }

    private Optional<SpannableString> buildSpannable(String text, boolean stringMark) {
        // stringMark means the text is only the keyword, so the highlight span is set from index 0
        // without searching. Otherwise every match is searched for, and an empty regex gives an
        // empty Optional.
        if (stringMark) {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(highlightColor), 0,
                text.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return Optional.of(spannableString);
        } else {
            return highlightMatches(text, regex, highlightColor);
        }
    }

    private int indexOfIgnoreCase(String source, String pattern) {
        // Lowercases with Locale.ROOT and maps final sigma to sigma, so pattern must already be
        // normalized the same way, as getRegexString does. An empty pattern matches at 0.
        return source.toLowerCase(Locale.ROOT).replace("\u03c2", "\u03c3").indexOf(
            pattern);
    }

    /**
     * 高亮匹配文字
     *
     * @param source 源文本
     * @param regex 特殊文本
     * @param fontColor 特殊文本颜色值
     * @return 对文本加颜色后的Optional值
     */
    private static Optional<SpannableString> highlightMatches(String source, String regex, int fontColor) {
        // Empty source or regex returns an empty Optional, so the caller gets no text at all.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(regex)) {
            return Optional.empty();
        }
        SpannableString highlightString = new SpannableString(source);
        String key = source.toLowerCase(Locale.ROOT).replace("\u03c2", "\u03c3");
        String strKey = regex.toLowerCase(Locale.ROOT).replace("\u03c2", "\u03c3");

        int endIndex;
        // Each search resumes at the end of the previous match, so overlapping matches are not
        // colored twice. For example, "aa" in "aaa" is colored only at 0.
        for (int searchIndex = key.indexOf(strKey); searchIndex >= 0; searchIndex = key.indexOf(strKey, endIndex)) {
            endIndex = searchIndex + strKey.length();
            // Lowercasing can change the string's length, so the end is clamped to the source
            // length; a span that is still invalid stops the loop.
            if (endIndex > source.length()) {
                endIndex = source.length();
            }
            try {
                highlightString.setSpan(new ForegroundColorSearchSpan(fontColor), searchIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
                Logger.logErrorObject("NotesUtils.setSelect() error");
                break;
            }
        }
        return Optional.of(highlightString);
    }

    private String getRegexString() {
        return regex.toLowerCase(Locale.ROOT).replace("\u03c2", "\u03c3");
    }

    /**
     * Density is cut to an int before multiplying, so density 2.75 gives 2 * 4 = 8 px top and
     * bottom. Other locales get zero vertical padding.
     */
    private void setRangeInThai(Context context) {
        if ("TH".equals(Locale.getDefault().getCountry())) {
            int rangePadding = (int) context.getResources().getDisplayMetrics().density * 4;
            setPaddingRelative(getPaddingStart(), rangePadding, getPaddingRight(), rangePadding);
        } else {
            setPadding(getPaddingStart(), 0, getPaddingRight(), 0);
        }
    }

    @Override
    public Optional<SpannableString> generate(List<Object> keys) {
        return buildEllipsizedText();
    }

    /**
     *  生成省略号自定义文本
     *
     * @return spannable string
     */
    public Optional<SpannableString> buildEllipsizedText() {
        String actualStr = customText;
        // A missing keyword returns the plain text with no highlight. An empty keyword is found at
        // 0, and buildSpannable then returns an empty Optional.
        String regexString = getRegexString();
        boolean stringMark = false;
        int location = indexOfIgnoreCase(actualStr, regexString);
        if (location < 0) {
            return Optional.of(new SpannableString(actualStr));
        }
        try {
            Paint textPaint = getPaint();
            CharSequence front = actualStr.substring(0, location);
            CharSequence later = actualStr.substring(location + regexString.length());
            // Keeps at most 150 characters on each side, nearest the keyword, before measuring.
            if (front.length() > 150) {
                front = front.subSequence(front.length() - 150, front.length());
            }
            if (later.length() > 150) {
                later = later.subSequence(0, 150);
            }
            // 计算搜索关键字的宽度
            float regexWidth = textPaint.measureText(regexString);
            float blankWidth = getMaxWidth() - regexWidth;
            float frontWidth = textPaint.measureText(front.toString());
            float laterWidth = textPaint.measureText(later.toString());
            // Each side's share is half the free width, rounded to two decimals. Example: max
            // width 600 and keyword width 100 give 500 free and 250 per side.
            float frontWidthRatio = new BigDecimal(blankWidth)
                .divide(new BigDecimal(2), 2, BigDecimal.ROUND_HALF_UP)
                .floatValue();
            boolean isFrontOutOfLimit = frontWidth > frontWidthRatio;
            boolean isLaterOutOfLimit = laterWidth > frontWidthRatio;
            // No free width: only the keyword is shown, with the view's own ellipsizing turned
            // off.
            if (blankWidth <= BigDecimal.ZERO.floatValue()) {
                setEllipsize(null);
                actualStr = actualStr.substring(location, location + regexString.length());
                stringMark = true;
            } else {
                // Both sides too wide are each cut to half, the front from its start and the rest
                // from its end. If only one side is too wide, it gets whatever the other side
                // leaves. Example: front 450 and later 100 give the front 500 - 100 = 400.
                if (isFrontOutOfLimit && isLaterOutOfLimit) {
                    front = TextUtils.ellipsize(front, getPaint(), frontWidthRatio, TextUtils.TruncateAt.START);
                    later = TextUtils.ellipsize(later, getPaint(), frontWidthRatio, TextUtils.TruncateAt.END);
                } else if (isFrontOutOfLimit) {
                    front = TextUtils.ellipsize(front, getPaint(), blankWidth - laterWidth, TextUtils.TruncateAt.START);
                } else if (isLaterOutOfLimit) {
                    later = TextUtils.ellipsize(later, getPaint(), blankWidth - frontWidth, TextUtils.TruncateAt.END);
                } else {
                    Logger.logInfo("No need handle with others ");
                }
                actualStr = front + actualStr.substring(location, location + regexString.length()) + later;
            }
        } catch (StringIndexOutOfBoundsException e) {
            Logger.logErrorObject("genarateText out of Bounds");
        }
        return buildSpannable(actualStr, stringMark);
    }

    @Override
    public int getKeysLength() {
        return 3;
    }

    public String getRegex() {
        return regex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Flags are set after super.onDraw, so they affect later draws. setPaintFlags replaces the
        // whole flag set.
        if (!flagEnabled) {
            return;
        }
        if (decorationOffset == 0f) {
            setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        } else {
            setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setColor(int color) {
        rangeColor = color;
    }

    /**
     * 设置摘要
     *
     * @param summary 摘要
     */
    public void setCustomTextNoGenerate(String summary) {
        // Only stores the text; the display string is rebuilt only when buildEllipsizedText or
        // generate runs again.
        customText = TextUtils.isEmpty(summary) ? "" : summary;
    }

    public void setFlag(boolean enabled) {
        this.flagEnabled = enabled;
    }

    public void setRegex(String regex) {
        // Null or empty input is ignored, so an earlier keyword stays in effect.
        if (regex == null || "".equals(regex)) {
            return;
        }
        this.regex = regex;
    }
}
