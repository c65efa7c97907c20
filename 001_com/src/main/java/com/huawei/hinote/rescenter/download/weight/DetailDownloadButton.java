/*
 * Download button for the detail page that keeps all of DownloadButton's behaviour but draws the
 * idle state with a white label on the end-use background.
 */
package com.huawei.hinote.rescenter.download.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.hinote.rescenter.R;

/**
 * 详情页显示的DownloadButton按钮
 *
 */
public class DetailDownloadButton extends DownloadButton {


    public DetailDownloadButton(Context context) {
        this(context, null);
    }

    public DetailDownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void showDefaultState() {
        // Resets the bar to 0 before styling, so a reused button shows no leftover progress.
        setProgressDrawable(0);
        applyStyle(getResources().getString(R.string.rc_download_button), R.color.rc_white,
            R.drawable.rc_shape_bg_download_button_end_use);
    }
}
