/*
 * Base for horizontal RecyclerViews whose item sizes follow the window's column grid. Construction
 * first lets the subclass init run. It then builds the ColumnAdapter from the subclass's empty
 * list, reads the current BaseColumn and ColumnConfig, and installs the adapter and layout manager
 * through super. After attach, each layout change that alters the column grid or the view's width
 * is posted as a relayout: padding and margins from the layout margin, a fresh gap decoration from
 * the config's SizeOption, then new item sizes pushed into the adapter. The public setAdapter and
 * setLayoutManager do nothing, so the grid adapter cannot be swapped out.
 */
package com.huawei.hinote.rescenter.columnsystem;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.rescenter.columnsystem.option.ColumnConfig;
import com.huawei.hinote.rescenter.columnsystem.option.SizeOption;
import com.huawei.hinote.rescenter.utils.Logger;

import java.util.List;

/**
 * AbsColumnRecyclerView 栅格化recyclerview父类
 */

public abstract class AbsColumnRecyclerView<T, VH extends AbsColumnViewHolder<T>> extends RecyclerView
    implements IColumnRecyclerView<T, VH>, View.OnLayoutChangeListener {
    /**
     * 保存上一次绑定的列类
     */
    protected BaseColumn column;

    /**
     * 栅格系统参数
     */
    protected ColumnConfig columnConfig;

    /**
     * 设置外边距生效标记，默认关闭
     */
    protected boolean marginEnabled = false;

    /**
     * 设置内边距生效标记，默认关闭
     */
    protected boolean paddingEnabled = false;

    /**
     * 创建适配器时传入的模式标记，默认关闭
     */
    protected boolean fixedSizeMode = false;

    private ColumnAdapter<T, VH> adapter;

    /**
     * Last measured width and height in pixels; it is null until the first layout change, which
     * therefore always triggers a relayout.
     */
    private Size lastSize;

    private GapItemDecoration gapDecoration;

    public AbsColumnRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public AbsColumnRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造器, 一般用于在Xml文件中引用控件
     *
     * @param context      上下文
     * @param attrs        xml属性
     * @param defStyleAttr 指向style
     */
    public AbsColumnRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context, attrs, defStyleAttr);
    }

    /**
     * init runs before the adapter is built so a subclass can set fixedSizeMode there. Because
     * this runs inside the constructor, fields a subclass declares with initializers are not yet
     * assigned when init, getEmptyList, getColumnConfig or createLayoutManager run.
     */
    private void setupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // 初始化相关参数
        init(context, attrs, defStyleAttr);
        // 创建适配器，数据列表由子类提供
        adapter = new ColumnAdapter<>(getEmptyList(), this, fixedSizeMode);
        // 获取当前列类
        column = BaseColumn.fromContext(context);
        // 获取栅格系统参数
        columnConfig = getColumnConfig();
        // 设置适配器
        super.setAdapter(adapter);
        // 设置布局管理器
        super.setLayoutManager(createLayoutManager(context));
    }

    /**
     * 重新设置子控件及其画布的大小，重绘栅格
     *
     * @param column 当前列定义类
     * @param size   根据父控件布局大小计算出的尺寸
     */
    private void relayout(BaseColumn column, Size size) {
        // 设置包含padding和margin的大小
        applyLayoutSize(this.column, lastSize);
        // 设置栅格大小
        SizeOption sizeOption = columnConfig.getSizeOption(column, lastSize);
        // 设置间隔
        setItemGap(sizeOption);
        // 调整子布局和holder view的大小
        adapter.updateItemSize(size, this.column);
    }

    private void setItemGap(SizeOption sizeOption) {
        if (gapDecoration != null) {
            // 删掉老的gap设置，避免间隙设置叠加
            removeItemDecoration(gapDecoration);
        }
        gapDecoration = new GapItemDecoration(sizeOption);
        addItemDecoration(gapDecoration);
    }

    @Override
    public int getItemViewType(T data, int position) {
        return 0;
    }

    /**
     * 构建layoutManager
     *
     * @param context 上下文
     * @return 默认使用横向的 HiLinearLayoutManager
     */
    public LayoutManager createLayoutManager(Context context) {
        return new HiLinearLayoutManager(context, HORIZONTAL, false);
    }

    /**
     * 默认为子布局设置内边距和外边距，
     * 通过 paddingEnabled、marginEnabled 成员控制生效否,
     * 若要添加或修改新的属性调整布局大小，重写该方法
     *
     * @param column 当前列定义类
     * @param size   当前尺寸
     */
    public void applyLayoutSize(BaseColumn column, Size size) {
        // 添加padding
        applyPadding();
        // 添加margin
        applyMargins();
    }

    /**
     * 设置外边距
     */
    private void applyMargins() {
        if (marginEnabled) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                // The grid's layout margin is in dp and is scaled by density, e.g. 24 dp at
                // density 3 gives 72 px on each side; only the start and end margins change.
                int margins = (int) (column.getLayoutMargin() * column.getDensity());
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                marginParams.setMarginStart(margins);
                marginParams.setMarginEnd(margins);
                setLayoutParams(params);
            }
        }
    }

    /**
     * 设置内边距
     */
    private void applyPadding() {
        if (paddingEnabled) {
            // This is the same dp-to-px value as the margins, set as left and right padding, which
            // also resets top and bottom padding to 0.
            int padding = (int) (column.getLayoutMargin() * column.getDensity());
            setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * 添加数据项
     *
     * @param dataList 需要添加的数据项
     */
    public void updateItems(List<T> dataList) {
        adapter.addData(dataList);
    }

    @NonNull
    @Override
    public ColumnAdapter<T, VH> getAdapter() {
        return adapter;
    }

    /**
     * 初始化方法
     *
     * @param context      上下文
     * @param attrs        xml属性
     * @param defStyleAttr 指向style
     */
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        Logger.debug("AbsColumnRecyclerView", "init");
    }

    @Override
    protected void onAttachedToWindow() {
        // Padding and margins are applied on attach using the column read at construction, before
        // any layout change has updated it. The listener is removed again on detach, so a detached
        // view gets no layout callbacks.
        super.onAttachedToWindow();
        // 添加布局变更监听事件
        addOnLayoutChangeListener(this);
        // 添加padding
        applyPadding();
        // 添加margin
        applyMargins();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 删除布局变更监听事件
        removeOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A fresh column is read from the context on every layout pass, so a new window width or
        // density is noticed here.
        BaseColumn column = BaseColumn.fromContext(v.getContext());
        Size size = new Size(right - left, bottom - top);
        boolean isColumnDiff = column.isDifferentFrom(this.column);
        // Only width counts as a size change; a layout that alters just the height leaves lastSize
        // and the grid as they are.
        boolean isWidthDiff = lastSize == null || lastSize.getWidth() != size.getWidth();
        if (isColumnDiff || isWidthDiff) {
            Logger.info("AbsColumnRecyclerView", "onLayoutChange, newWidth:{0}, newWidthDp:{1}, "
                + "oldWidth:{2}, oldWidthDp:{3}", size.getWidth(), column.getWidth(), oldRight - oldLeft,
                this.column.getWidth());
            // 更新列大小
            if (isColumnDiff) {
                this.column = column;
            }
            // 更新宽度
            if (isWidthDiff) {
                this.lastSize = size;
            }
            // 通过配置计算新的尺寸
            Size newSize = columnConfig.getColumnSize(this.column, lastSize);
            // 延后调用，防止在布局过程中修改
            post(() -> relayout(column, newSize));
        }
    }

    /**
     * Outside calls are ignored, and the layout manager set through super in setupView stays in
     * place.
     */
    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {

    }

    /**
     * Ignored likewise, so getAdapter always returns the ColumnAdapter built at construction.
     */
    @Override
    public void setAdapter(@Nullable Adapter adapter) {

    }

    /**
     * 设置数据，使用该方法会立即更新UI
     *
     * @param newList 数据列表
     */
    public void setDataList(List<T> newList) {
        adapter.setDataList(newList);
    }
}
