/*
 * Base for items shown in a RecyclerView. It carries a view type and a selected flag, and leaves
 * subclasses to fill the holder's views and route clicks to the given DataClickListener.
 */
package com.huawei.hinote.edit.adapter;

/**
 * recyclerView展示内容的基类
 *
 */
public abstract class HolderData {
    private int viewType;

    private boolean selected;

    public HolderData(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 绑定内容视图，点击事件由外部监听，由子类提供 View，Id等内容
     *
     */
    public abstract void bindData(BaseViewHolder holder, DataClickListener listener, int position);
}
