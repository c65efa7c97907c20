/*
 * Inflates the standard row layout for an ASR dialog item into this FrameLayout and exposes
 * setters for its title, two text lines, right icon, loading spinner and divider line. Every
 * constructor ends in initView, which caches those children and routes clicks on both the bottom
 * text line and the right icon to the single ok listener. The listener is read when a click
 * happens, so it can be set or replaced at any time after construction, and clicks before that are
 * ignored. Setters that touch a view skip it silently when the layout has no view with that id.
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
 * AsrDialogItemWidget view.
 */
public class AsrDialogItemWidget extends FrameLayout {
    private TextView titleView;
    private TextView contentTopView;
    private TextView contentBottomView;
    private ImageView rightImageView;
    private ProgressBar loadingView;
    private View lineView;

    private OnClickListener okClickListener;

    public AsrDialogItemWidget(@NonNull Context context) {
        super(context);
        initView();
    }

    public AsrDialogItemWidget(@NonNull Context context,
                               @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AsrDialogItemWidget(@NonNull Context context,
                               @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AsrDialogItemWidget(@NonNull Context context,
                               @Nullable AttributeSet attrs,
                               int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Attaching to this as root puts the layout's views directly under this FrameLayout, which
        // is where findViewById looks.
        LayoutInflater.from(getContext()).inflate(R.layout.asr_dialog_item_widget, this);
        titleView = findViewById(R.id.asr_item_title);
        contentTopView = findViewById(R.id.asr_item_content_top);
        contentBottomView = findViewById(R.id.asr_item_content_bottom);
        lineView = findViewById(R.id.line_view);
        rightImageView = findViewById(R.id.asr_item_right_image);
        loadingView = findViewById(R.id.remain_time_loading);
        // The bottom text and the right icon share one listener; the view passed to onClick tells
        // the listener which was tapped.
        contentBottomView.setOnClickListener(this::onContentBottomClicked);
        rightImageView.setOnClickListener(this::onRightImageClicked);
    }

    private void onContentBottomClicked(View v) {
        // Reads the field at click time, so a listener set after initView is still used; with none
        // set the click is dropped.
        Optional.ofNullable(okClickListener)
                .ifPresent(listener -> listener.onClick(v));
    }

    private void onRightImageClicked(View v) {
        Optional.ofNullable(okClickListener)
                .ifPresent(listener -> listener.onClick(v));
    }

    /**
     * setLineVisibility.
     *
     * @param visibility visibility
     */
    public void setLineVisibility(boolean visibility) {
        if (lineView != null) {
            // false hides with GONE, so the divider gives up its space; the other visibility
            // setters do the same.
            lineView.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * setOnOkClickListener.
     *
     * @param listener clickListener
     */
    public void setOnOkClickListener(@NonNull OnClickListener listener) {
        // Replaces any earlier listener; taps on both the bottom text and the right icon go to it.
        okClickListener = listener;
    }

    /**
     * setRightContentBottomText.
     *
     * @param text content
     */
    public void setRightContentBottomText(SpannableStringBuilder text) {
        if (contentBottomView != null) {
            // A SpannableStringBuilder keeps styled spans in the bottom line, while the top line
            // and title take plain strings.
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
            // Hiding the icon with GONE also removes it as a tap target for the ok listener.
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
