/*
 * Lays out a title view followed by a trailing string, plus a favorite icon and a red dot, and
 * fits the trailing string after the title within the title's line limit. Setters record state and
 * usually set needsRefresh; onMeasure rebuilds when the measured width changes or a refresh is
 * pending. refreshViews takes the raw title from the source view's tag, builds the display text
 * with buildDisplayText, and applies a first-line indent through setSpannedText. In "List" mode
 * the indent and icon follow redDotVisible; otherwise they follow startVisible. When the title
 * fills a single line with no room left for the trailing string, that string goes to the separate
 * subtitle view instead.
 */
package com.huawei.hinote.common.widget.textview;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p> 尾缀添加项布局类
 */
public class CaudalAddTextView extends RelativeLayout {
    /**
     * Title view. Its tag holds the raw title from setTitle, while its text holds the built
     * display text, so refreshViews can always rebuild from the tag.
     */
    private NoteListTextView sourceView;

    // 收藏图标
    private View favoriteView;

    // 红点图标
    private View redDotView;

    /**
     * Outside List mode, decides both whether the first line is indented and whether the favorite
     * icon shows.
     */
    private boolean startVisible = false;

    /**
     * In List mode, decides both whether the first line is indented and whether the red dot shows.
     */
    private boolean redDotVisible = false;

    /**
     * Set by setCaudalAddText; when false, setTitle shows the title at once instead of waiting for
     * the next measure pass.
     */
    private boolean hasCaudalText = false;

    /**
     * indent of the first line.
     */
    private int startMargin = 0;

    /**
     * Last measured width of this layout; buildDisplayText uses it as the width of every line, and
     * a change in it triggers a rebuild in onMeasure.
     */
    private int viewWidth = 0;

    /**
     * Pixel defaults from dip values; initStartParams replaces all four with dimen resources
     * during init.
     */
    private int defaultIndent = DimenUtils.dipToPx(ApplicationContext.getContext(), 14.0F);
    private int listIndent = DimenUtils.dipToPx(ApplicationContext.getContext(), 8.0F);
    private int favoriteMargin = DimenUtils.dipToPx(ApplicationContext.getContext(), 12.0F);
    private int redDotMargin = DimenUtils.dipToPx(ApplicationContext.getContext(), 6.0F);
    /**
     * "List" selects the list indent and the red dot; any other value, including the initial null,
     * selects the default indent and the favorite icon.
     */
    private String layoutMode;
    /**
     * Set by state-changing setters and consumed by getAndSet in onMeasure, so each pending change
     * causes one rebuild.
     */
    private AtomicBoolean needsRefresh = new AtomicBoolean(false);

    private String caudalText = StringUtils.emptyString();
    private TextView subTitleView;

    public CaudalAddTextView(@NonNull Context context) {
        this(context, null);
    }

    public CaudalAddTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法,初始化
     */
    public CaudalAddTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The child views must be found before alignFavorite and alignRedDot read the source view's
     * paint. layoutMode is still null during construction, so startMargin starts as defaultIndent
     * until setmLayoutMode is called.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hinote_layout_caudal_add_text_components, this, true);
        favoriteView = findViewById(R.id.iv_favorite);
        redDotView = findViewById(R.id.iv_redDot);
        subTitleView = findViewById(R.id.caudal_title_sub);
        sourceView = findViewById(R.id.caudal_title);
        initStartParams(context);
        if ("List".equals(layoutMode)) {
            this.startMargin = listIndent;
        } else {
            this.startMargin = defaultIndent;
        }
        alignFavorite();
        alignRedDot();
    }

    private void initStartParams(Context context) {
        defaultIndent = DimenUtils.getDimen(context, R.dimen.dimen_14dp);
        favoriteMargin = DimenUtils.getDimen(context, R.dimen.dimen_12dp);
        listIndent = DimenUtils.getDimen(context, R.dimen.dimen_8dp);
        redDotMargin = DimenUtils.getDimen(context, R.dimen.dimen_6dp);
    }

    /**
     * Hides the subtitle first, because buildDisplayText makes it visible again only when the
     * trailing string cannot sit beside the title. A tag that is not a String gives empty text,
     * which setSpannedText ignores, leaving the old text in place.
     */
    private void refreshViews() {
        if (subTitleView.getVisibility() == VISIBLE) {
            subTitleView.setVisibility(GONE);
        }
        if ("List".equals(layoutMode)) {
            setSpannedText(
                    Optional.ofNullable(sourceView.getTag())
                            .filter(CaudalAddTextView::isStringTagForList)
                            .map(CaudalAddTextView::toStringForList)
                            .orElse(StringUtils.emptyString()),
                    redDotVisible);
            // INVISIBLE rather than GONE keeps the icon's layout space reserved.
            int visibility = redDotVisible ? View.VISIBLE : View.INVISIBLE;
            if (visibility != redDotView.getVisibility()) {
                redDotView.setVisibility(visibility);
            }
        } else {
            setSpannedText(
                    Optional.ofNullable(sourceView.getTag())
                            .filter(CaudalAddTextView::isStringTagForTitle)
                            .map(CaudalAddTextView::toStringForTitle)
                            .orElse(StringUtils.emptyString()),
                    startVisible);
            int visibility = startVisible ? View.VISIBLE : View.INVISIBLE;
            if (visibility != favoriteView.getVisibility()) {
                favoriteView.setVisibility(visibility);
            }
        }
        // Makes the source view measure again with its new text.
        sourceView.requestLayout();
    }

    private static boolean isStringTagForTitle(Object tag) {
        return tag instanceof String;
    }

    private static String toStringForTitle(Object tag) {
        return (String) tag;
    }

    /**
     * Returns how many characters starting at index fit into length pixels. For the first line
     * only (count 0), when the text does not fit whole, the break moves back to just after the
     * last space. For example, if "hello world f" fits from "hello world foo", the break becomes
     * 12 and the line is "hello world ".
     */
    private int measureBreakIndex(String text, int index, int length, Paint paint, int count) {
        int breakingIndex = paint.breakText(text, index, text.length(), true, length, null);
        if (count == 0 && breakingIndex != text.length()) {
            String tempString = text.substring(index, index + breakingIndex);
            if (tempString.contains(" ")) {
                breakingIndex = tempString.lastIndexOf(" ") + 1;

            }
        }

        return breakingIndex;
    }

    /**
     * An empty trailing string returns the raw text unchanged. Otherwise the text is split into
     * lines of at most viewWidth pixels, up to getMaxLines lines, with startMargin subtracted from
     * the first line only when shouldIndent is set. Text beyond the last allowed line is dropped.
     */
    private String buildDisplayText(boolean shouldIndent, String rawText, String appendix) {
        if (TextUtils.isEmpty(appendix)) {
            return rawText;
        }
        // 尾缀文本所占宽度
        Paint paint = sourceView.getPaint();
        int appendWidth = (int) paint.measureText(appendix);
        // 省略号文本所占宽度
        int ellipsizeWidth = (int) paint.measureText("... ") + 2;
        boolean isEllipsize = false;
        List<String> textLines = new ArrayList<>();
        int remainingWidth = viewWidth;
        int startChar = 0;
        int lineCount = 0;
        // lineCount bounds the loop even when a break position of 0 leaves startChar unchanged.
        while (startChar < rawText.length() && lineCount < sourceView.getMaxLines()) {
            int currentAvailableWidth = remainingWidth
                    - ((shouldIndent && lineCount == 0) ? startMargin : 0);
            int breakPosition = measureBreakIndex(rawText, startChar, currentAvailableWidth, paint, lineCount);
            String line = rawText.substring(startChar, startChar + breakPosition);
            startChar += breakPosition;
            lineCount++;
            // 若最后一行的行宽度 + 尾缀文本宽度大于可用宽度，截断该行以放下省略号和尾缀文本
            int maxWidth = remainingWidth - ellipsizeWidth - appendWidth;
            // Only the last allowed line is cut, and only when it and the trailing string together
            // exceed that line's available width.
            if ((int) paint.measureText(line) > currentAvailableWidth - appendWidth
                    && lineCount == sourceView.getMaxLines()) {
                int breakIndex = paint.breakText(line, true, maxWidth, null);
                line = line.substring(0, breakIndex);
                isEllipsize = true;
            }
            textLines.add(line);
        }
        StringBuilder sb = StringUtils.newStringBuilder();
        // Lines are joined without separators; the text view wraps the result again itself.
        for (String textLine : textLines) {
            sb.append(textLine);
        }
        if (isEllipsize) {
            sb.append("... ");
        }
        // Single-line case: with width 600, indent 40 and trailing width 100, a line measuring 500
        // exceeds 460, so the trailing string goes to the subtitle view and is not appended.
        if (textLines.size() == 1 && paint.measureText(textLines.get(0)) > remainingWidth
                - appendWidth - (shouldIndent ? startMargin : 0)) {
            ViewUtils.setTextSafely(subTitleView, appendix);
            subTitleView.setVisibility(VISIBLE);
        } else {
            sb.append(appendix);
        }
        return sb.toString();
    }

    private static boolean isStringTagForList(Object tag) {
        return tag instanceof String;
    }

    private static String toStringForList(Object tag) {
        return (String) tag;
    }

    private void alignRedDot() {
        ViewGroup.LayoutParams genericParams = redDotView.getLayoutParams();
        if (genericParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) genericParams;
            Paint.FontMetricsInt fontMetricsInt = sourceView.getPaint().getFontMetricsInt();
            // Centers the icon on the first text line. Example: font metrics top -30 and bottom 8
            // give a height of 38; with redDotMargin 6 the top margin is (38 - 6) / 2 = 16.
            params.topMargin = (fontMetricsInt.bottom - fontMetricsInt.top - redDotMargin) / 2;
            redDotView.setLayoutParams(params);
        }
    }

    private void alignFavorite() {
        ViewGroup.LayoutParams genericParams = favoriteView.getLayoutParams();
        if (genericParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) genericParams;
            Paint.FontMetricsInt fontMetricsInt = sourceView.getPaint().getFontMetricsInt();
            // Same centering as alignRedDot, using favoriteMargin.
            params.topMargin = (fontMetricsInt.bottom - fontMetricsInt.top - favoriteMargin) / 2;
            favoriteView.setLayoutParams(params);
        }
    }

    /**
     * Empty text returns early and keeps the previous text. The span indents only the first line
     * by startMargin (the rest by 0) and covers the whole string, so it still applies to text
     * inserted at either end.
     */
    private void setSpannedText(String text, boolean shouldIndent) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        LeadingMarginSpan.Standard margin = new LeadingMarginSpan.Standard(shouldIndent ? startMargin : 0,
                0);
        // 尾缀文本
        String appendix = this.caudalText;
        String displayText = buildDisplayText(shouldIndent, text, appendix);
        SpannableString spannableString = new SpannableString(displayText);
        spannableString.setSpan(margin, 0, spannableString.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ViewUtils.setTextSafely(sourceView, spannableString);
    }

    public NoteListTextView getSourceTextView() {
        return sourceView;
    }

    public void tintFavorite() {
        AppCompatImageView favoriteImageView = findViewById(R.id.iv_favorite);
        if (favoriteImageView != null) {
            favoriteImageView.getDrawable().setTint(getResources().getColor(R.color.black));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int currentWidth = getMeasuredWidth();
        // Runs after super so getMeasuredWidth is current. When the width has changed, the ||
        // short-circuits, so a pending flag stays set and causes one more rebuild on the next
        // measure.
        if (this.viewWidth != currentWidth || needsRefresh.getAndSet(false)) {
            this.viewWidth = currentWidth;
            refreshViews();
        }
    }

    /**
     * 添加尾缀文本
     *
     * @param caudalAddText 尾缀add文本
     */
    public void setCaudalAddText(String caudalAddText) {
        // Takes effect only on the next onMeasure; null or empty clears hasCaudalText.
        this.caudalText = caudalAddText;
        hasCaudalText = !StringUtils.isEmpty(caudalAddText);
        needsRefresh.set(true);
    }

    /**
     * 显示Caudal 布局中的红点标识
     *
     * @param currentVisible the visibility for red dot
     */
    public void setCaudalRedDotVisibility(boolean currentVisible) {
        // Changes the icon at once but sets no refresh, so in List mode the indent catches up only
        // on the next rebuild.
        this.redDotVisible = currentVisible;
        redDotView.setVisibility(currentVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 显示Caudal 布局第一个文本标识
     *
     * @param currentVisible current visible
     */
    public void setCaudalStartVisibility(boolean currentVisible) {
        // Unlike the red dot setter, this also marks a refresh, so the indent is rebuilt on the
        // next measure.
        this.startVisible = currentVisible;
        needsRefresh.set(true);
        favoriteView.setVisibility(this.startVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置文本显示
     *
     * @param title 文本内容
     */
    public void setTitle(String title) {
        // The raw title is kept in the tag for later rebuilds. Without a trailing string, the
        // title is shown at once and indented by refreshViews; otherwise the build waits for
        // onMeasure, because it needs viewWidth.
        sourceView.setTag(title);
        if (!hasCaudalText) {
            ViewUtils.setTextSafely(sourceView, title);
            refreshViews();
            needsRefresh.set(false);
        } else {
            needsRefresh.set(true);
            sourceView.requestLayout();
        }
    }

    public void setmLayoutMode(String newMode) {
        // Only recomputes startMargin; the new indent appears on the next rebuild.
        this.layoutMode = newMode;
        if ("List".equals(layoutMode)) {
            this.startMargin = listIndent;
        } else {
            this.startMargin = defaultIndent;
        }
    }
}
