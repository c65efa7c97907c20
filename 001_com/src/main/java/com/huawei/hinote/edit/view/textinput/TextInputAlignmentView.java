/*
 * Inflates a row of three alignment image buttons into this linear layout and sends their clicks
 * through one handler. Each click goes first to any listener set through setOnClickListener, then
 * to SelectionUtils.updateSelection with the clicked button and this container.
 */
package com.huawei.hinote.edit.view.textinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.SelectionUtils;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public class TextInputAlignmentView extends LinearLayout implements View.OnClickListener {
    private HwImageView leftButton = null;
    private HwImageView centerButton = null;
    private HwImageView rightButton = null;
    /**
     * Holds the outside listener. setOnClickListener stores it here instead of on the container,
     * so it only hears clicks on the buttons.
     */
    private OnClickListener clickListener;

    public TextInputAlignmentView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public TextInputAlignmentView(Context context) {
        this(context, null);
    }

    public TextInputAlignmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInputAlignmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hi_note_text_input_alignment, this, true);
        leftButton = (HwImageView) findViewById(R.id.iv_alignment_left);
        centerButton = (HwImageView) findViewById(R.id.iv_alignment_center);
        rightButton = (HwImageView) findViewById(R.id.iv_alignment_right);
        leftButton.setOnClickListener(this);
        centerButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        // Runs even when no listener is set, so the selection update does not depend on a listener
        // being attached.
        SelectionUtils.updateSelection(v, this);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }
}
