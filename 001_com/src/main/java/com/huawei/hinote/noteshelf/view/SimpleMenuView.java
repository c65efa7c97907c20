/*
 * One menu entry built in code: a horizontal row holding an icon and a label, above a one-pixel
 * divider that starts hidden. The label comes from android:text in the layout. Callers reach the
 * icon, label and divider through the getters to fill them in or show them.
 */
package com.huawei.hinote.noteshelf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 弹出菜单中的一个菜单项：图标、文字和底部分割线
 */
public class SimpleMenuView extends LinearLayout {
    private final ImageView imageView;

    private final TextView textView;

    private final View line;

    public SimpleMenuView(Context context) {
        this(context, null);
    }

    public SimpleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout content = new LinearLayout(context);
        imageView = new ImageView(context);
        textView = new TextView(context);
        content.addView(imageView);
        content.addView(textView);
        // 菜单项的文字取自布局的 android:text
        TypedArray array = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        textView.setText(array.getText(0));
        // The TypedArray is recycled right after it is read, as the framework requires.
        array.recycle();
        addView(content);
        line = new View(context);
        line.setVisibility(GONE);
        // The divider is full width and 1 px high; callers make it visible to separate entries.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public ImageView getIv() {
        return imageView;
    }

    public TextView getTv() {
        return textView;
    }

    public View getLine() {
        return line;
    }
}
