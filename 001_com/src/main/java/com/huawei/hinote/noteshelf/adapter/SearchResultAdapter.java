/*
 * Shows search hits as one row per note, with the first case-insensitive match of the keyword
 * coloured in each title. The adapter keeps its own copy of the results: setNotes replaces them
 * and redraws, and clear empties them. setKeyword and setItemWidth do not redraw, so they must be
 * called before setNotes to affect the rows on screen. Tapping a row reports it to the listener as
 * a note click.
 */
package com.huawei.hinote.noteshelf.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索结果列表：每项为一条匹配的笔记
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder> {
    private final Context context;

    /**
     * Own copy of the results, so later changes to the caller's list do not reach the adapter.
     */
    private final List<NoteMainEntity> notes = new ArrayList<>();

    /**
     * Never null, because setKeyword turns null into an empty keyword, which switches highlighting
     * off.
     */
    private String keyword = "";

    /**
     * Applied to every row at bind time; it is MATCH_PARENT until set.
     */
    private int itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    private OnItemClickListener onItemClickListener;

    /**
     * 搜索结果点击
     */
    public interface OnItemClickListener {
        void onNoteClick(NoteMainEntity noteEntity);

        void onPageClick(int position, NotePageEntity notePageEntity, NoteMainEntity noteEntity);
    }

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    public void setNotes(List<NoteMainEntity> noteList) {
        notes.clear();
        // A null list leaves the adapter empty instead of failing.
        if (noteList != null) {
            notes.addAll(noteList);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        notes.clear();
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultViewHolder(LayoutInflater.from(context).inflate(R.layout.search_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        NoteMainEntity note = notes.get(position);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Rows that have no layout params yet keep their default width.
        if (layoutParams != null) {
            layoutParams.width = itemWidth;
            holder.itemView.setLayoutParams(layoutParams);
        }
        holder.title.setText(highlightKeyword(note.getNoteTitle()));
        // The note is captured on each bind, so a recycled row always reports the note it
        // currently shows.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onNoteClick(note);
            }
        });
    }

    private CharSequence highlightKeyword(String title) {
        if (title == null || keyword.isEmpty()) {
            return title;
        }
        // Both sides are lower-cased with Locale.ROOT, so matching does not depend on the device
        // language. Example: title "My Notes" with keyword "note" gives start 3, and the span
        // covers 3 to 7, colouring "Note".
        int start = title.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
        // With no match the plain title is returned; only the first match is ever coloured.
        if (start < 0) {
            return title;
        }
        SpannableString text = new SpannableString(title);
        text.setSpan(new ForegroundColorSpan(context.getColor(R.color.emui_functional_blue)), start,
                start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    /**
     * 搜索结果项
     */
    static class ResultViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;

        ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.search_result_title);
        }
    }
}
