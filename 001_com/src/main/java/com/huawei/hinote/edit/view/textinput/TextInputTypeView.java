/*
 * Inflates bold, italic and underline image buttons into this linear layout and forwards their
 * clicks. onClick passes the tapped button to any listener set through setOnClickListener, then
 * calls SelectionUtils.updateSelection with it and this container. The view also carries a list of
 * TextStyle.Type values that callers read and replace; the click path shown never touches that
 * list.
 */
package com.huawei.hinote.edit.view.textinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.SelectionUtils;
import com.huawei.hinote.edit.style.TextStyle;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TextInputTypeView extends LinearLayout implements View.OnClickListener {
    private HwImageView boldButton = null;
    private HwImageView italicButton = null;
    private HwImageView underlinedButton = null;
    private OnClickListener clickListener;
    /**
     * Starts as an empty CopyOnWriteArrayList, which allows reads while another thread adds items.
     * setType can swap it for any list, including one without that property.
     */
    private List<TextStyle.Type> types = new CopyOnWriteArrayList<>();

    public TextInputTypeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public TextInputTypeView(Context context) {
        this(context, null);
    }

    public TextInputTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInputTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hi_note_text_input_type, this, true);
        boldButton = (HwImageView) findViewById(R.id.iv_bold);
        italicButton = (HwImageView) findViewById(R.id.iv_italic);
        underlinedButton = (HwImageView) findViewById(R.id.iv_underlined);
        boldButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        underlinedButton.setOnClickListener(this);
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes show up here.
     */
    public List<TextStyle.Type> getType() {
        return this.types;
    }

    /**
     * Keeps the caller's list itself. Passing null makes getType return null.
     */
    public void setType(List<TextStyle.Type> types) {
        this.types = types;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        SelectionUtils.updateSelection(v, this);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }
}
