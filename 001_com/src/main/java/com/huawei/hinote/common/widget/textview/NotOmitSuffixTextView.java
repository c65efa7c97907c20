/*
 * Shows a title with a suffix that stays visible when the title is ellipsized. setTitle stores the
 * full title, sets the text and hides the view. After the next global layout, applyEllipsisSuffix
 * checks whether the laid-out text was cut with "…" and, if so, rewrites it so the suffix follows
 * the ellipsis, then shows the view. The layout listener is registered only while the view is
 * attached.
 */
package com.huawei.hinote.common.widget.textview;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hmf.services.internal.ApplicationContext;

import huawei.android.widget.HwTextView;

/**
 * TextView that keeps its suffix visible when the title is ellipsized.
 */
public class NotOmitSuffixTextView extends HwTextView {
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private final String ellipsis = "…";
    private String suffix = "";

    private int reservedWidth = DimenUtils.dipToPx(ApplicationContext.getContext(), 12.0F);

    private String fullTitle = "";

    public NotOmitSuffixTextView(Context context) {
        super(context);
        this.layoutListener = () -> applyEllipsisSuffix();
        init(context);
    }

    public NotOmitSuffixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.layoutListener = () -> applyEllipsisSuffix();
        init(context);

    }

    public NotOmitSuffixTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.layoutListener = () -> applyEllipsisSuffix();
        init(context);
    }

    /**
     * With no suffix, text or full title, the view is just shown. A null layout returns with the
     * view still hidden until a later layout pass.
     */
    private void applyEllipsisSuffix() {
        if (StringUtils.isEmpty(suffix) || StringUtils.isEmpty(getText()) || StringUtils.isEmpty(fullTitle)) {
            setVisibility(View.VISIBLE);
            return;
        }

        int maxLines = getMaxLines();
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        final int lineNum = layout.getLineCount();
        final int lastLineWidth = (int) layout.getLineWidth(lineNum - 1);
        final int startLineWidth = (int) layout.getLineWidth(0);

        // True when the last line is wider than the first line minus reservedWidth. Example: a 500
        // px first line with a 36 px reserve needs a last line wider than 464.
        boolean preSE = (startLineWidth - reservedWidth) < lastLineWidth;
        // U+FEFF and U+FFFE are removed before the last character is checked for the ellipsis.
        String text = layout.getText().toString().replace("\ufeff", "").replace("\ufffe", "");
        int length = text.length();
        boolean endEllipsis = "…".endsWith(text.substring(length - 1, length));

        // The text is rewritten only when the line limit is reached, the text is shorter than the
        // full title, the last line is nearly full and the text ends in "…". The ellipsis and as
        // many characters as the suffix has are dropped, then "…" and the suffix are added.
        // Example: "Meeting notes…" with suffix "(2)" becomes "Meeting no…(2)".
        if (lineNum >= maxLines && text.length() < fullTitle.length() && preSE && endEllipsis) {
            setText(text.substring(0, text.length() - 1 - suffix.length()) + "…" + suffix);
            setVisibility(View.VISIBLE);
            return;
        }
        setVisibility(View.VISIBLE);
    }

    private void init(Context context) {
        reservedWidth = DimenUtils.getDimen(context, R.dimen.dimen_12dp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (StringUtils.isEmpty(getText()) || StringUtils.isEmpty(fullTitle)) {
            return;
        }

        // Re-applies the full title when the shown text was shortened, so the next layout can
        // ellipsize it for the new configuration.
        if (getText().length() != fullTitle.length()) {
            setTitle(fullTitle);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 设置尾部的标识符
     * @param suffix string of suffix
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * 设置标题文本
     * @param title string of title
     */
    public void setTitle(String title) {
        // Hidden until applyEllipsisSuffix runs after layout, so a cut title without its suffix is
        // never shown.
        this.fullTitle = title;
        setText(title);
        setVisibility(View.INVISIBLE);

    }
}
