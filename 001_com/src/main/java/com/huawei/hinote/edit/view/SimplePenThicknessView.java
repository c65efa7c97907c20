/*
 * A LinearLayout that inflates a layout with three pen thickness images, coarse, medium and fine,
 * when created. It listens for clicks on each image and passes the clicked one, with itself, to
 * ViewUtils.selectCurrentChild.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public class SimplePenThicknessView extends LinearLayout implements View.OnClickListener {
    private HwImageView coarseView = null;
    private HwImageView mediumView = null;
    private HwImageView fineView = null;

    public SimplePenThicknessView(Context context) {
        this(context, null);
    }

    public SimplePenThicknessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimplePenThicknessView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All constructors end here, so the images are looked up and wired whichever constructor the
     * inflater calls.
     */
    public SimplePenThicknessView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hi_note_simple_pen_thickness_palette,this,true);
        // Lookups run after inflation has attached the layout to this view, so findViewById
        // searches the newly added children.
        coarseView = this.findViewById(R.id.iv_coarse);
        mediumView = this.findViewById(R.id.iv_medium);
        fineView = this.findViewById(R.id.iv_fine);
        coarseView.setOnClickListener(this);
        mediumView.setOnClickListener(this);
        fineView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves all three images; v tells which one was tapped.
        ViewUtils.selectCurrentChild(v, this);
    }
}
