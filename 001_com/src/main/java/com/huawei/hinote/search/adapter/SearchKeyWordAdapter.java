/*
 * Shows a list of keyword chips. Each string becomes one TextView whose background depends on
 * whether ScreenUtils.isEInkMode returned true. Tapping a chip sends its text to the registered
 * listener. That check runs once, when the adapter is constructed, so every row of this adapter
 * keeps the same background style.
 */
package com.huawei.hinote.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import java.util.Collections;
import java.util.List;

/**
 * 关键词列表的数据适配器
 *
 */
public class SearchKeyWordAdapter extends RecyclerView.Adapter<SearchKeyWordAdapter.KeyWordHolder> {
    // Item的点击监听回调
    private OnItemClickListener itemClickListener;
    // 是否使用HMW样式背景
    private final boolean hmwStyle = ScreenUtils.isEInkMode();
    // 列表数据源
    private List<String> keywords;
    /**
     * Used both to inflate rows and to resolve the background drawables.
     */
    private final Context context;

    /**
     * The list is kept by reference, so the caller's later changes show up on the next bind.
     */
    public SearchKeyWordAdapter(@NonNull Context context, @NonNull List<String> keywords) {
        this.context = context;
        this.keywords = keywords;
    }

    @Override
    public int getItemCount() {
        return keywords == null ? 0 : keywords.size();
    }

    /**
     * 设置笔记点击监听
     *
     * @param listener 笔记点击事件监听回调
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // A null argument is ignored, so an existing listener cannot be cleared through this
        // method.
        if (listener != null) {
            this.itemClickListener = listener;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull KeyWordHolder holder, int position) {
        // Returns without binding for a position outside the list, leaving the recycled holder as
        // it was.
        if (!AppCommonUtils.isValidIndex(keywords, position) || holder == null) {
            return;
        }
        final String keywordText = keywords.get(position);
        holder.keywordView.setText(keywordText);
        if (hmwStyle) {
            holder.keywordView.setBackground(AppCompatResources.getDrawable(context, R.drawable.bg_search_keyword_hmw));
        } else {
            holder.keywordView.setBackground(AppCompatResources.getDrawable(context, R.drawable.bg_search_keyword));
        }
        // The text is captured at bind time, so a tap reports the keyword this row showed when it
        // was bound.
        holder.keywordView.setOnClickListener(view -> onKeywordClicked(keywordText, view));
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void onKeywordClicked(String keywordText, View view) {
        if (itemClickListener != null) {
            itemClickListener.onKeywordClick(keywordText);
        }
    }

    @NonNull
    @Override
    public KeyWordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KeyWordHolder(
                LayoutInflater.from(context).inflate(R.layout.item_search_keyword, parent, false));
    }

    /**
     * 设置关键词数据
     *
     * @param keywords 要设置的列表数据
     */
    public void setKeywords(List<String> keywords) {
        // Null becomes an immutable empty list; an empty non-null list is kept as given.
        if (keywords == null) {
            this.keywords = Collections.emptyList();
        } else {
            this.keywords = keywords;
        }
        notifyDataSetChanged();
    }

    /**
     * Item点击回调
     *
     */
    public interface OnItemClickListener {
        /**
         * 关键词点击
         *
         * @param keyword 关键词
         */
        void onKeywordClick(String keyword);
    }

    /**
     * 关键词数据ViewHolder
     *
     */
    public static class KeyWordHolder extends RecyclerView.ViewHolder {
        private final TextView keywordView;

        /**
         * The constructor is private, but onCreateViewHolder in the enclosing adapter can still
         * call it.
         */
        private KeyWordHolder(@NonNull View itemView) {
            super(itemView);
            keywordView = itemView.findViewById(R.id.tv_text);
        }
    }
}
