/*
 * Chooses thumbnail layouts by screen mode and builds holders from those layouts. getItemLayoutId
 * and getFooterLayoutId return the ink or the standard layout depending on
 * ScreenUtils.isEInkMode() at call time, and createViewHolder takes one of those same layout ids
 * as viewType, inflates it and wraps it in the matching holder class. Both footer layouts share
 * one holder class, while ink and standard items each get their own.
 */
package com.huawei.hinote.thumbnail.adapter.type;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.thumbnail.adapter.FooterViewHolder;
import com.huawei.hinote.thumbnail.adapter.GenericItemViewHolder;
import com.huawei.hinote.thumbnail.adapter.InkItemViewHolder;
import com.huawei.hinote.thumbnail.adapter.ThumbnailViewHolder;

/**
 * 缩略图工厂实现
 *
 */
public class TypeFactoryImpl extends TypeFactory
{
    private static final String TAG = "TypeFactoryImpl";

    @Override
    public ThumbnailViewHolder<ElementType> createViewHolder(ViewGroup parent, int viewType)
    {
        // A null parent yields no holder, since inflation needs the parent's context.
        if (parent == null)
        {
            Logger.logWarnWithTag(TAG, "onCreateViewHolder -> itemView null");
            return null;
        }

        ThumbnailViewHolder<ElementType> viewHolder = null;
        switch (viewType)
        {
            case R.layout.hinote_thumbnail_item_ink:
                // attachToRoot is false: the parent only supplies layout params and the inflated
                // view is not added to it here.
                viewHolder = new InkItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
                break;
            case R.layout.hinote_thumbnail_item:
                viewHolder = new GenericItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
                break;
            case R.layout.hinote_thumbnail_footer_add:
            case R.layout.hinote_thumbnail_footer_add_ink:
                viewHolder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
                break;
            // Any id other than these four layouts leaves viewHolder null, so the caller receives
            // null after the log.
            default:
                Logger.logInfoFormatted(TAG, "onCreateViewHolder -> unambiguous type.");
                break;
        }
        return viewHolder;

    }

    @Override
    public int getFooterLayoutId(FooterType footerType)
    {
        // The mode is read on every call, so the id follows the current mode; the footerType
        // argument does not affect the result.
        return ScreenUtils.isEInkMode() ? R.layout.hinote_thumbnail_footer_add_ink : R.layout.hinote_thumbnail_footer_add;
    }

    @Override
    public int getItemLayoutId(ItemType itemType)
    {
        return ScreenUtils.isEInkMode() ? R.layout.hinote_thumbnail_item_ink : R.layout.hinote_thumbnail_item;
    }
}
