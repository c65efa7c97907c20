/*
 * Keeps a bullet check box vertically centred against the first line of its text view. After each
 * layout pass it finds both children and recomputes the box's top margin, against the text view's
 * minimum height for a single line or against the first line's bounds when the text wraps.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.huawei.hinote.R;
import com.huawei.hinote.edit.ui.NoteEditTextView;

/**
 * 子弹线对齐相关类
 */
public class BulletLayout extends RelativeLayout {
    private CheckBox bulletCheckBox;

    private NoteEditTextView bulletTextView;

    public BulletLayout(Context context) {
        this(context, null);
    }

    public BulletLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BulletLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children of an inflated layout are normally added after the constructor runs, so these
        // lookups may find nothing here; onLayout repeats them, and the null checks keep the first
        // views found.
        bindViews();
    }

    private void bindViews() {
        if (this.bulletCheckBox == null) {
            bulletCheckBox = findViewById(R.id.bullet_checkbox);
        }
        if (this.bulletTextView == null) {
            bulletTextView = findViewById(R.id.bullet_textview);
        }
    }

    private void updateCheckBoxMargin() {
        if (bulletCheckBox == null || bulletTextView == null) {
            return;
        }
        if (!(bulletCheckBox.getLayoutParams() instanceof LayoutParams)) {
            return;
        }

        LayoutParams layoutParams = (LayoutParams) bulletCheckBox.getLayoutParams();
        int targetMarginTop;
        // A text view still at its minimum height is treated as one line: a minimum height of 48
        // and a box height of 24 give a 12 px margin.
        if (bulletTextView.getMinHeight() == bulletTextView.getHeight()) {
            // 单行
            targetMarginTop = (bulletTextView.getMinHeight() - layoutParams.height) / 2;
        } else {
            // 多行
            Rect r = new Rect();
            // Spacing below the glyphs (line bottom minus baseline plus the font's bottom) is left
            // out so the box centres on the drawn text: a 60 px line with 10 px below and a 24 px
            // wide box give 13 px plus the top padding.
            int baseline = bulletTextView.getLineBounds(0, r);
            int spacingBelow = 0;
            if (bulletTextView.getLayout() != null && bulletTextView.getLayout().getPaint() != null) {
                int bottomOfLine = baseline + bulletTextView.getLayout()
                    .getPaint()
                    .getFontMetricsInt().bottom;
                spacingBelow = r.bottom - bottomOfLine;
            }

            targetMarginTop = (r.height() - spacingBelow - layoutParams.width) / 2
                + bulletTextView.getPaddingTop();
        }
        // setLayoutParams requests a new layout, which calls onLayout again, and skipping an
        // unchanged margin ends that cycle.
        if (layoutParams.topMargin == targetMarginTop) {
            return;
        }
        layoutParams.topMargin = targetMarginTop;
        bulletCheckBox.setLayoutParams(layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bindViews();
        updateCheckBoxMargin();
    }
}
