/*
 * View holder for a tab title item. The Context constructor inflates R.layout.tab_item_title
 * without a parent and hands the result to the View constructor.
 */
package com.huawei.hinote.cover.data;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.edit.adapter.BaseViewHolder;

/** tab holder. */
public class TabHolder extends BaseViewHolder {
    public TabHolder(@NonNull Context context) {
        this(View.inflate(context, R.layout.tab_item_title, null));
    }

    public TabHolder(@NonNull View itemView) {
        super(itemView);
    }
}
