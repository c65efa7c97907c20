/*
 * A LinearLayout that fills itself from the hi_note_simple_color_palette layout when created; its
 * click handler takes no action.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.hinote.R;

public class SimpleColorPaletteView extends LinearLayout implements View.OnClickListener  {
    public SimpleColorPaletteView(Context context) {
        this(context, null);
    }

    public SimpleColorPaletteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleColorPaletteView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here with null attributes or zero styles, so inflation
     * happens once whichever constructor is used.
     */
    public SimpleColorPaletteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this view makes the inflated views its children.
        LayoutInflater.from(context).inflate(R.layout.hi_note_simple_color_palette,this,true);
    }

    @Override
    public void onClick(View v) {
    }
}
