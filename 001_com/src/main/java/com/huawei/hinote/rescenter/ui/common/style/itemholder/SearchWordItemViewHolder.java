/*
 * Holds the single text view of a search-word list row and fills it with the given word when the
 * row is bound.
 */
package com.huawei.hinote.rescenter.ui.common.style.itemholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.rescenter.R;

/**
 * 搜索词Item ViewHolder
 *
 */
public class SearchWordItemViewHolder extends RecyclerView.ViewHolder {
    private final TextView wordText;

    /**
     * SearchWordItemViewHolder
     *
     * @param itemView item's view
     */
    public SearchWordItemViewHolder(@NonNull View itemView) {
        super(itemView);

        // The view is looked up once here, so each later setTabItem call only replaces the text.
        wordText = itemView.findViewById(R.id.rc_search_word_item_tv);
    }

    /**
     * 设置搜索词文本
     *
     * @param text 搜索词文本
     */
    public void setTabItem(String text){
        wordText.setText(text);
    }
}
