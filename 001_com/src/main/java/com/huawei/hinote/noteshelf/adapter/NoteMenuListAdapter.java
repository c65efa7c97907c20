/*
 * Fills a list-style menu from MenuItem entries; each row shows text from its item and a divider
 * that the last row hides. getView inflates a row once, keeps its views in a ViewHolder stored as
 * the view tag, and reuses that holder when a recycled view comes back. Every bind resets text
 * color, alpha, enabled state and background, so a recycled row does not keep styling from earlier
 * use.
 */
package com.huawei.hinote.noteshelf.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.noteshelf.view.MenuItem;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

public class NoteMenuListAdapter extends BaseAdapter {
    private static final String TAG = "MenuListAdapter";

    private List<MenuItem> menuItems;

    private Context context;

    /**
     * Captured from the text view of each newly inflated row and reapplied on every bind; all rows
     * inflate the same layout, so later captures give the same colors.
     */
    private ColorStateList textColors;

    @Override
    public MenuItem getItem(int position) {
        // An out-of-range position yields null instead of throwing.
        if (CollectionUtils.isValidIndex(menuItems, position)) {
            return menuItems.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return menuItems == null ? 0 : menuItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        MenuItem menuItem = CollectionUtils.isValidIndex(menuItems, position)
            ? menuItems.get(position)
            : null;
        if (menuItem == null) {
            Logger.logError(TAG, "menuImageText is null");
            // A missing item is logged and the given convertView is handed back untouched.
            return convertView;
        }
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hinote_list_menu_item,
                parent, false);
            holder = new ViewHolder();
            ViewHolder.setLayout(holder, convertView.findViewById(R.id.text_icon_layout));
            ViewHolder.setText(holder, convertView.findViewById(R.id.text_icon_text));
            ViewHolder.setLine(holder, convertView.findViewById(R.id.text_icon_line));
            textColors = ViewHolder.getText(holder).getTextColors();
            convertView.setTag(holder);
        } else {
            Object object = convertView.getTag();
            // A recycled view whose tag is not a ViewHolder is logged and gets no text binding
            // below.
            if (object instanceof ViewHolder) {
                holder = (ViewHolder) object;
            } else {
                Logger.logError(TAG, "getTag cast ViewHolder error");
            }
        }
        if (holder != null) {
            ViewHolder.getText(holder).setText(menuItem.getIndex());
            // Resets the row to the layout's original colors and full opacity in case the recycled
            // view was changed elsewhere.
            ViewHolder.getText(holder).setTextColor(textColors);
            ViewHolder.getText(holder).setAlpha(1f);
            ViewHolder.getLayout(holder).setEnabled(true);
            ViewHolder.getLayout(holder)
                    .setBackgroundResource(R.drawable.hinote_list_menu_selector);
            // 最后一个不显示分割线
            ViewHolder.getLine(holder)
                    .setVisibility(position == menuItems.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
        convertView.setAlpha(1f);
        return convertView;
    }

    /**
     * 菜单的视图持有者
     *
     */
    private static class ViewHolder {
        private View layout;

        private HwTextView text;

        private View line;

        static View getLayout(ViewHolder holder) {
            return holder.layout;
        }

        static View getLine(ViewHolder holder) {
            return holder.line;
        }

        static HwTextView getText(ViewHolder holder) {
            return holder.text;
        }

        static void setLayout(ViewHolder holder, View layout) {
            holder.layout = layout;
        }

        static void setLine(ViewHolder holder, View line) {
            holder.line = line;
        }

        static void setText(ViewHolder holder, HwTextView text) {
            holder.text = text;
        }
    }
}
