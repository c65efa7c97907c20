/*
 * Inflates four list-symbol image buttons into this linear layout and sends their clicks through
 * one handler. A click goes first to any listener given through setOnClickListener, then to
 * SelectionUtils.updateSelection with the clicked button and this container. Callers therefore
 * react to the tapped view before the selection update runs.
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

public class TextInputSymbolView extends LinearLayout implements View.OnClickListener {
    private HwImageView circleButton = null;
    private HwImageView squareButton = null;
    private HwImageView digitButton = null;
    private HwImageView lettersButton = null;
    /**
     * Set only through setOnClickListener. It stays null until then, and onClick checks for that.
     */
    private OnClickListener clickListener;

    public TextInputSymbolView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public TextInputSymbolView(Context context) {
        this(context, null);
    }

    public TextInputSymbolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInputSymbolView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every button gets this view as its listener, so all four share onClick. A button added to
     * the layout must also be wired here, or its taps bypass the handler.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hi_note_text_input_symbol_style, this, true);
        circleButton = (HwImageView) findViewById(R.id.iv_symbol_circle);
        squareButton = (HwImageView) findViewById(R.id.iv_symbol_square);
        digitButton = (HwImageView) findViewById(R.id.iv_symbol_digit);
        lettersButton = (HwImageView) findViewById(R.id.iv_symbol_letters);
        circleButton.setOnClickListener(this);
        squareButton.setOnClickListener(this);
        digitButton.setOnClickListener(this);
        lettersButton.setOnClickListener(this);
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
