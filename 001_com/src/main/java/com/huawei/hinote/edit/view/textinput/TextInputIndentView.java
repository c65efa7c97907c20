/*
 * Inflates two indent image buttons into this linear layout and gives any click listener straight
 * to both of them.
 */
package com.huawei.hinote.edit.view.textinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.huawei.hinote.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public class TextInputIndentView extends LinearLayout {
    private HwImageView deleteButton = null;
    private HwImageView addButton = null;
    private OnClickListener clickListener;

    public TextInputIndentView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public TextInputIndentView(Context context) {
        this(context, null);
    }

    public TextInputIndentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInputIndentView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hi_note_text_input_indent, this, true);
        deleteButton = (HwImageView) findViewById(R.id.iv_indent_del);
        addButton = (HwImageView) findViewById(R.id.iv_indent_add);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Unlike the other input rows, the listener goes directly on the two buttons, with no
        // selection update in between. The container itself gets no listener because super is not
        // called. This relies on initView having filled both button fields during construction.
        clickListener = listener;
        deleteButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
    }
}
