/*
 * Inflates a fixed pad row layout for an ASR dialog item into this FrameLayout and exposes setters
 * for its title, two text lines, right icon, loading spinner, divider line and tips icon. Every
 * constructor ends in initView, which caches the child views and wires clicks on the tips icon and
 * the bottom text line to private handlers. Those handlers read the listener fields at click time,
 * so listeners set after construction still take effect, and a click before any listener is set
 * does nothing. Each setter that touches a view skips silently when the layout has no view with
 * that id.
 */
package com.huawei.hinote.common.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;

import java.util.Optional;

/**
 * AsrDialogItemPadWidget view.
 */
public class AsrDialogItemPadWidget extends FrameLayout {
    private TextView titleView;
    private TextView contentTopView;
    private TextView contentBottomView;
    private ImageView rightImageView;
    private ImageView tipsView;
    private ProgressBar loadingView;
    private View lineView;

    private OnClickListener okClickListener;
    private OnClickListener tipsClickListener;

    public AsrDialogItemPadWidget(@NonNull Context context) {
        super(context);
        initView();
    }

    public AsrDialogItemPadWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AsrDialogItemPadWidget(@NonNull Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AsrDialogItemPadWidget(@NonNull Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views directly under this FrameLayout,
        // which is the tree findViewById searches below.
        LayoutInflater.from(getContext()).inflate(R.layout.asr_dialog_item_widget_pad, this);
        titleView = findViewById(R.id.asr_item_title);
        contentTopView = findViewById(R.id.asr_item_content_top);
        contentBottomView = findViewById(R.id.asr_item_content_bottom);
        lineView = findViewById(R.id.line_view);
        rightImageView = findViewById(R.id.asr_item_right_image);
        loadingView = findViewById(R.id.remain_time_loading);
        tipsView = findViewById(R.id.asr_item_tips);
        // The view-level listeners are registered once here; only the forwarded listener fields
        // change later.
        tipsView.setOnClickListener(this::onTipsClicked);
        contentBottomView.setOnClickListener(this::onOkClicked);
    }

    private void onTipsClicked(View v) {
        // Passes the tapped view on unchanged; with no listener set the click is dropped.
        Optional.ofNullable(tipsClickListener)
                .ifPresent(listener -> listener.onClick(v));
    }

    private void onOkClicked(View v) {
        Optional.ofNullable(okClickListener)
                .ifPresent(listener -> listener.onClick(v));
    }

    /**
     * showTips.
     */
    public void showTips() {
        // No method in this class hides the tips icon again, so once shown it stays visible.
        if (tipsView != null) {
            tipsView.setVisibility(VISIBLE);
        }
    }

    /**
     * setLineVisibility.
     *
     * @param visibility visibility
     */
    public void setLineVisibility(boolean visibility) {
        if (lineView != null) {
            // false maps to GONE rather than INVISIBLE, so the divider stops taking layout space;
            // the other visibility setters follow the same rule.
            lineView.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * setOnOkClickListener.
     *
     * @param listener clickListener
     */
    public void setOnOkClickListener(@NonNull OnClickListener listener) {
        // Replaces any earlier listener; only one is held, and it fires for taps on the bottom
        // text line.
        okClickListener = listener;
    }

    /**
     * setOnTipsClickListener.
     *
     * @param listener clickListener
     */
    public void setOnTipsClickListener(@NonNull OnClickListener listener) {
        // Replaces any earlier listener; it fires for taps on the tips icon.
        tipsClickListener = listener;
    }

    /**
     * setRightContentBottomText.
     *
     * @param text content
     */
    public void setRightContentBottomText(SpannableStringBuilder text) {
        if (contentBottomView != null) {
            // Takes a SpannableStringBuilder so styled spans in the bottom line are kept; the top
            // line and title take plain strings.
            contentBottomView.setText(text);
        }
    }

    /**
     * setRightContentBottomVisibility.
     *
     * @param visibility visibility
     */
    public void setRightContentBottomVisibility(boolean visibility) {
        if (contentBottomView != null) {
            contentBottomView.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * setRightContentTopText.
     *
     * @param text content
     */
    public void setRightContentTopText(String text) {
        if (contentTopView != null) {
            contentTopView.setText(text);
        }
    }

    /**
     * setRightIconVisibility.
     *
     * @param visibility visibility
     */
    public void setRightIconVisibility(boolean visibility) {
        if (rightImageView != null) {
            rightImageView.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * setRightloadingVisibility.
     *
     * @param visibility visibility
     */
    public void setRightloadingVisibility(boolean visibility) {
        if (loadingView != null) {
            // Shown and hidden independently of the right icon, so a caller can show both at once
            // or neither.
            loadingView.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * setTitleText.
     *
     * @param text title
     */
    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }
}
