/*
 * Abstract factory that pairs element types with layouts: each element type asks for its layout id
 * through the matching get method, and createViewHolder turns such a layout id, passed as the view
 * type, into a holder.
 */
package com.huawei.hinote.thumbnail.adapter.type;

import android.view.ViewGroup;

import com.huawei.hinote.thumbnail.adapter.ThumbnailViewHolder;

/**
 * 缩略图样式工厂(墨水屏和常规)
 *
 */
public abstract class TypeFactory
{
    /**
     * 根据条目类型创建具体的ViewHolde
     * 子类可依据条目类型不同，创建相应的ViewHolder
     *
     * @param parent 父布局
     * @param viewType 条目布局Id
     * @return ViewHolde
     */
    public abstract ThumbnailViewHolder<ElementType> createViewHolder(ViewGroup parent, int viewType);

    /**
     * Called back from FooterType.getLayoutId and ItemType.getLayoutId with the element itself.
     */
    public abstract int getFooterLayoutId(FooterType footerType);

    public abstract int getItemLayoutId(ItemType itemType);
}
