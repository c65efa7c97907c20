/*
 * Compound button for a secondary toolbar that inflates a fixed layout into itself and fills its
 * icon, text and selection flags from styled attributes. Clicks on the whole inner layout go to a
 * listener together with the button's current text. Selection is shown only through the dots view,
 * and setButtonEnabled hides the dots while the button is disabled without changing the stored
 * selection.
 */
package com.huawei.hinote.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hinote.AttrResources;
import com.huawei.hinote.R;

/**
 * 文件功能描述：二级工具栏按钮类
 *
 */

public class SubToolBarButton extends LinearLayout {
    private final ImageView iconView;

    private final ImageView dotsView;

    private final TextView textView;

    private final ConstraintLayout fullLayout;

    private boolean selected;

    /**
     * When true, a toggling click always leaves the button selected instead of flipping its
     * selection.
     */
    private boolean keepSelected;

    /**
     * Defaults to false when the attribute is absent, so clicks then never change the selection.
     */
    private boolean toggleable;

    private OnTextClickListener clickListener;

    private Context mContext;

    public SubToolBarButton(@NonNull Context context) {
        this(context, null);
    }

    public SubToolBarButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.subToolBarButtonStyle);
        this.mContext = context;
    }

    public SubToolBarButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must be assigned before applyAttributes, which reads the styled attributes through this
        // context.
        this.mContext = context;

        View view = View.inflate(context, R.layout.layout_sub_tool_bar_button, this);

        fullLayout = view.findViewById(R.id.ssb_full);
        iconView = view.findViewById(R.id.ssb_icon);
        textView = view.findViewById(R.id.ssb_text);
        dotsView = view.findViewById(R.id.ssb_dots);

        // Runs after the child views are found because setIcon, setText and setSelect write to
        // them.
        applyAttributes(attrs);
        bindClick();
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray array = mContext.obtainStyledAttributes(attrs, AttrResources.Styleable.subToolBarButton);

        // 图标
        if (array.hasValue(3)) {
            Drawable drawable = array.getDrawable(3);
            setIcon(drawable);
        }

        // 文字
        if (array.hasValue(4)) {
            String text = array.getString(4);
            setText(text);
        }

        // 初始选中状态
        if (array.hasValue(1)) {
            boolean select = array.getBoolean(1, false);
            setSelect(select);
        }

        // 再次点击时是否保持选中
        if (array.hasValue(2)) {
            keepSelected = array.getBoolean(2, false);
        }

        // 点击时是否切换选中状态
        if (array.hasValue(0)) {
            toggleable = array.getBoolean(0, true);
        }

        // Returns the TypedArray to the framework, so no values may be read from array after this
        // call.
        array.recycle();
    }

    private void bindClick() {
        fullLayout.setOnClickListener(this::onViewClicked);
    }

    private void onViewClicked(View view) {
        // Without a listener a click is ignored entirely, including the selection toggle.
        if (clickListener == null) {
            return;
        }

        if (toggleable) {
            // For example, with keepSelected false a selected button becomes unselected, while
            // with keepSelected true the result is selected whatever the previous state.
            setSelect(keepSelected || !selected);
        }

        clickListener.onTextClick(textView.getText().toString());
    }

    public boolean getSelect() {
        return selected;
    }

    public void setSelect(boolean selected) {

        if (selected) {
            dotsView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the dots' space in the layout, so the button's size does not change
            // with selection.
            dotsView.setVisibility(View.INVISIBLE);
        }

        this.selected = selected;
    }

    public void setButtonResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setButtonEnabled(boolean enable) {
        fullLayout.setEnabled(enable);
        iconView.setEnabled(enable);
        textView.setTextColor(enable ? mContext.getColor(R.color.text_color) : mContext.getColor(R.color.text_color_disable));
        // Reads the stored selection, so re-enabling a selected button shows its dots again.
        dotsView.setVisibility(enable && getSelect() ? View.VISIBLE : View.INVISIBLE);
    }

    private void setIcon(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        iconView.setImageDrawable(drawable);
    }

    private void setText(String text) {
        if (text == null) {
            return;
        }

        textView.setText(text);
    }

    public void setOnSubToolBarButtonClickListener(OnTextClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnTextClickListener {
        /**
         * 按钮点击监听器
         *
         * @param textString 按钮文字
         */
        void onTextClick(String textString);
    }
}
