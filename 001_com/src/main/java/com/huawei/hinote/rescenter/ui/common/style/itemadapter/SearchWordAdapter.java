/*
 * A list adapter that shows plain search words, one string per row. setDataList replaces the words
 * and refreshes everything. Each bind shows the word and attaches a click listener that captures
 * that word. A click passes the word to the callback registered through setOnItemClickListener, or
 * does nothing when no callback is registered.
 */
package com.huawei.hinote.rescenter.ui.common.style.itemadapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.ui.common.interfaces.ICallback;
import com.huawei.hinote.rescenter.ui.common.style.itemholder.SearchWordItemViewHolder;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchWordAdapter extends RecyclerView.Adapter<SearchWordItemViewHolder>
{
    /**
     * Owned copy of the words. setDataList clears it and refills it from the given list.
     */
    private final List<String> words = new ArrayList<>();
    /**
     * Optional click callback. It may be registered or replaced at any time, because it is read
     * only when a click happens.
     */
    private ICallback<String> itemClickCallback;

    @SuppressLint("NotifyDataSetChanged")
    public void setDataList(List<String> list) {
        // A null list is ignored, so the words already shown remain.
        if (list != null) {
            this.words.clear();
            this.words.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(ICallback<String> itemClickCallback)
    {
        this.itemClickCallback = itemClickCallback;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchWordItemViewHolder holder, int position)
    {
        // Positions outside the list, as ListUtil judges them, are skipped without binding.
        if (ListUtil.isValidIndex(words, position)) {
            final String word = words.get(position);
            holder.setTabItem(word);
            // Captures the word at bind time, so a click reports the text this row was showing.
            holder.itemView.setOnClickListener(v -> notifyItemClick(word, v));
        }
    }

    private void notifyItemClick(String word, View view)
    {
        if (itemClickCallback != null) {
            itemClickCallback.onResult(word);
        }
    }

    @NonNull
    @Override
    public SearchWordItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.rc_layout_item_search_word, parent, false);
        return new SearchWordItemViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return words.size();
    }
}
