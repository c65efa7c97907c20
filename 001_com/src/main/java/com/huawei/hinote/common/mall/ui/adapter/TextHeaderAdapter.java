/*
 * Turns a list of TextGroup items into a flat list of header rows (type 1) and data rows (type 0).
 * setData sorts the items and inserts a header wherever formatTime changes. Subclasses supply only
 * the data-row view through createItemViewHolder and bindItemViewHolder; header views are created
 * and bound here. getHeaderViewAsPos builds a detached header view for the sub-header widget.
 * getItemType and shouldShowDivider let subclasses style each row by its neighbours.
 */
package com.huawei.hinote.common.mall.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.notepad.mall.ui.adapter.TextGroupItem;
import com.huawei.hinote.R;
import com.huawei.hinote.common.mall.bean.TextGroup;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.uikit.hwsubheader.widget.HwSubHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

public abstract class TextHeaderAdapter<T extends TextGroup> extends HwSubHeader.SubHeaderRecyclerAdapter {
    /**
     * Each group starts with a header entry whose data is null, followed by its data rows that
     * carry the same title.
     */
    private List<TextGroupItem<T>> items = new ArrayList<>();

    private static <E> TextGroupItem<E> getGroupItem(int position, List<TextGroupItem<E>> list) {
        return list.get(position);
    }

    /**
     * Unchecked cast; it holds because items receives only T values, from setData.
     */
    private void bindGroupItem(int position, RecyclerView.ViewHolder holder, TextGroup item) {
        bindItemViewHolder(position, holder, (T) item);
    }

    /**
     * Gives other classes in this package the raw row list.
     */
    static List getItems(TextHeaderAdapter adapter) {
        return adapter.items;
    }

    private boolean isFollowedByHeader(int position) {
        return position + 1 < getItemCount() && getItemType(position + 1) == 1;
    }

    /**
     * A null or empty list is ignored: the old rows stay and no change is notified. sorted() uses
     * T's natural order, so equal formatTime values must end up adjacent. Example: sorted items
     * with times A, A, B give header A, item, item, header B, item.
     */
    public void setData(List<T> list) {
        Log.i("TextHeaderAdapter", "setData");
        if (list != null && !list.isEmpty()) {
            items.clear();
            list.stream().filter(Objects::nonNull).sorted().forEachOrdered(
                    new Consumer<T>() {
                        // Holds the title of the last header added; a new header is added only
                        // when an item's formatTime differs from it.
                        String prefix = "";

                        @Override
                        public void accept(T item) {
                            if (item == null) {
                                return;
                            }
                            if (!Objects.equals(prefix, item.formatTime())) {
                                prefix = item.formatTime();
                                items.add(new TextGroupItem(1, prefix, null));
                            }
                            items.add(new TextGroupItem(0, prefix, item));
                        }
                    });
            notifyDataSetChanged();
        }
    }

    @Override
    public View getHeaderViewAsPos(int position, Context context) {
        View headerView;
        if (ScreenUtils.isEInkMode()) {
            headerView = LayoutInflater.from(context).inflate(R.layout.view_date_text_item, null, false);
        } else {
            headerView = LayoutInflater.from(context).inflate(R.layout.view_date_text_pad_item, null, false);
        }
        // Binds through onBindViewHolder with a throwaway HeaderHolder; the header branch is taken
        // only when position is in range.
        onBindViewHolder(new HeaderHolder(headerView), position);
        return headerView;
    }

    @Override
    public int getItemCount() {
        return Optional.ofNullable(items).map(List::size).orElse(0);
    }

    @Override
    public int getItemType(int position) {
        // A null entry counts as a data row (type 0).
        return items.get(position) == null ? 0 : items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Data rows go through getGroupAt, which is empty for headers and out-of-range positions,
        // so bindItemViewHolder receives only non-null items.
        if (holder instanceof HeaderHolder && items.size() > position) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            HeaderHolder.getDateView(headerHolder).setText(items.get(position).getTitle());
        } else {
            getGroupAt(position).ifPresent(item -> bindGroupItem(position, holder, item));
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 is treated as a header; every other type gets the subclass's data-row
        // holder.
        if (viewType == 1) {
            View view;
            if (ScreenUtils.isEInkMode()) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_date_text_item, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_date_text_pad_item, parent, false);
            }
            return new HeaderHolder(view);
        }
        return createItemViewHolder(parent);
    }

    @NonNull
    protected abstract RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent);

    protected abstract void bindItemViewHolder(int position, RecyclerView.ViewHolder holder, T item);

    /**
     * hasIndex checks only the upper bound, so position must be non-negative. Header rows map to
     * empty because their data is null.
     */
    protected Optional<T> getGroupAt(int position) {
        return Optional.ofNullable(items)
                .filter(list -> hasIndex(position, list))
                .map(list -> getGroupItem(position, list))
                .map(TextGroupItem::getData);
    }

    /**
     * Example rows [header, a, b, header, c]: a shows a divider, b does not because a header
     * follows, and c does not because it is last.
     */
    boolean shouldShowDivider(int position) {
        if (position == getItemCount() - 1) {
            return false;
        }
        if (!isFollowedByHeader(position)) {
            return true;
        }
        return false;
    }

    private static boolean hasIndex(int index, List list) {
        return list.size() > index;
    }

    /**
     * Holds the date text view of a header row; adapter code reads it through getDateView.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView dateView;

        HeaderHolder(View headerView) {
            super(headerView);
            this.dateView = headerView.findViewById(R.id.date_text);
        }

        static TextView getDateView(HeaderHolder holder) {
            return holder.dateView;
        }
    }
}
