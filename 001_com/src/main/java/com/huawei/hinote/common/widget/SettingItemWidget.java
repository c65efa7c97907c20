/*
 * A settings row that inflates one of two layouts depending on ScreenUtils.isEInkMode and looks up
 * its title, content, divider and two icons by id. It exposes setters for their text and
 * visibility.
 */
package com.huawei.hinote.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

/**
 * 设置界面各Item控件，左侧有标题，右侧有内容，也可以设置左右两侧的隐藏和显示
 *
 */
public class SettingItemWidget extends FrameLayout
{
    private ImageView leftIconView;

    private TextView titleView;

    private TextView contentView;

    private ImageView rightIconView;

    private View lineView;

    public SettingItemWidget(@NonNull Context context)
    {
        super(context);
        initView();
    }

    public SettingItemWidget(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public SettingItemWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SettingItemWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView()
    {
        // Both layouts must define the five ids looked up below; a missing one leaves its field
        // null, and the matching setter then throws NullPointerException.
        if(ScreenUtils.isEInkMode())
        {
            LayoutInflater.from(getContext())
                    .inflate(R.layout.hinote_hmw_settings_watermark, this);
        }
        else
        {
            LayoutInflater.from(getContext())
                    .inflate(R.layout.hinote_settings_watermark, this);
        }

        titleView = findViewById(R.id.watermark_title);
        contentView = findViewById(R.id.watermark_open);
        lineView = findViewById(R.id.line_view);
        rightIconView = findViewById(R.id.watermark_open_image);
        leftIconView = findViewById(R.id.watermark_ic_image);

        // A selector drawable chooses its image from the view's state.
        setBackground(getResources().getDrawable(R.drawable.setting_item_selector));
    }

    public void setLineVisibility(boolean isVisible)
    {
        // GONE removes the view from layout rather than only hiding it.
        this.lineView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setContentText(String text)
    {
        this.contentView.setText(text);
    }

    public void setTitleText(String text)
    {
        this.titleView.setText(text);
    }

    public void setLeftIconVisibility(boolean isVisible)
    {
        this.leftIconView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setRightIconVisibility(boolean isVisible)
    {
        this.rightIconView.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
