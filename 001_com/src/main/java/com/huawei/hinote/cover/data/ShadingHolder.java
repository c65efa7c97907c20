/*
 * Plain view holder that hands its item view to BaseViewHolder and adds no state or behaviour.
 */
package com.huawei.hinote.cover.data;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.edit.adapter.BaseViewHolder;

/**
 * 背景Holder
 */
public class ShadingHolder extends BaseViewHolder {
    public ShadingHolder(@NonNull View itemView) {
        super(itemView);
    }
}
