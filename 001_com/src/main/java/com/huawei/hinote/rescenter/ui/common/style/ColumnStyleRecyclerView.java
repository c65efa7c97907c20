package com.huawei.hinote.rescenter.ui.common.style;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.rescenter.columnsystem.GapItemDecoration;
import com.huawei.hinote.rescenter.columnsystem.option.SizeOption;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

/**
 * 专题 recyclerview，主要是配置GapItemDecoration
 *
 */
public class ColumnStyleRecyclerView extends RecyclerView {
    /**
     * ColumnStyleRecyclerView 构造器
     *
     * @param context context
     */
    public ColumnStyleRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * ColumnStyleRecyclerView 构造器
     *
     * @param context context
     * @param attrs AttributeSet
     */
    public ColumnStyleRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * ColumnStyleRecyclerView 构造器
     *
     * @param context context
     * @param attrs AttributeSet
     * @param defStyleAttr def style attr
     */
    public ColumnStyleRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so each instance adds exactly one gap decoration, with
        // sizes converted to pixels at construction.
        SizeOption sizeOption = new SizeOption(UiUtils.dpToPx(24.0F), UiUtils.dpToPx(24.0F), UiUtils.dpToPx(32.0F));
        addItemDecoration(new GapItemDecoration(sizeOption));
    }
}
