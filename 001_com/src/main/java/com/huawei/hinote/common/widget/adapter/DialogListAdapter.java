/*
 * Binds a list of MenuData entries into dialog rows for a RecyclerView, each with a title, an
 * optional icon, a divider, an optional subtitle and an optional radio button. onCreateViewHolder
 * picks the E-Ink row layout or the normal one, and onBindViewHolder fills a row from the entry at
 * its position, leaving title placement to updateItemLayout. A tap records selectedPosition,
 * redraws every row so only that row's radio is checked, and then passes the position to the
 * listener set through setItemOnClickListener. The list is held by reference, so changes the
 * caller makes to it show up when rows are next bound.
 */
package com.huawei.hinote.common.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.widget.popmenu.MenuData;

import java.util.List;

/**
 * dialog中的item适配器
 *
 */
public class DialogListAdapter extends RecyclerView.Adapter<DialogListAdapter.DialogListHolder> {
    private final List<MenuData> menuData;
    private final Context context;
    /**
     * NO_POSITION (-1) matches no row, so no radio button is checked until a tap or a call to
     * setSelectedPosition.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private BaseDialog.DialogItemOnSelectedListener itemSelectedListener;
    /**
     * Set only by the constructor; false hides the radio button on every row.
     */
    private boolean showRadio;
    private int radioBackgroundRes = R.drawable.radiobutton_selector;

    @Override
    @NonNull
    public DialogListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // E-Ink screens get their own row layout; both layouts feed the same holder, so each must
        // contain every id the holder looks up.
        if (ScreenUtils.isEInkMode()) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_list_item_hmw, parent, false);
            return new DialogListHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list_item, parent, false);
        return new DialogListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DialogListHolder holder, int position) {
        // A position outside the list only logs a warning and leaves the row's views untouched.
        if (!AppCommonUtils.isValidIndex(menuData, position)) {
            Logger.logWarn("data list or index is error");
            return;
        }
        MenuData menu = menuData.get(position);
        holder.getTitle().setText(menu.getTitle());
        // 当图标为-1时，隐藏图标显示区域
        if (menu.getIcon() == -1) {
            holder.getIcon().setVisibility(View.GONE);
        } else {
            holder.getIcon().setVisibility(View.VISIBLE);
            Glide.with(context).load(menu.getIcon()).into(holder.getIcon());
        }
        // 最底部 item 隐藏分隔线
        if (position == menuData.size() - 1) {
            holder.getDivider().setVisibility(View.GONE);
        } else {
            holder.getDivider().setVisibility(View.VISIBLE);
        }
        // 没有图片, 同时去掉分割线
        if (menu.getIcon() == 0) {
            holder.getDivider().setVisibility(View.GONE);
            ViewGroup.LayoutParams params = holder.getTitle().getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                holder.getTitle().setLayoutParams(layoutParams);
            }
        }
        if (!ScreenUtils.isEInkMode()) {
            holder.getSelectView().setOnClickListener((v) -> {
                onItemClick(position, v);
            });

        }
        updateItemLayout(menu, holder);
        // A tap on the row stores its position and refreshes the list before notifying the
        // listener, so the checked radio moves to the tapped row.
        holder.getSelectView().setOnClickListener(v -> {
           onItemSelected(position, v);
        });

        holder.getRadioButton().setVisibility(showRadio ? View.VISIBLE : View.GONE);
        holder.getRadioButton().setBackgroundResource(radioBackgroundRes);
        // Only the row whose position equals selectedPosition is checked, and every other rebound
        // row is explicitly unchecked, which is why a tap refreshes all rows.
        holder.getRadioButton().setChecked(selectedPosition == position);
        holder.getRightTag().setVisibility(View.GONE);
    }

    private void onItemClick(int position, View v) {
        if (itemSelectedListener!= null) {
            itemSelectedListener.onItemSelected(position);
        }
    }

    /**
     * Refreshes the whole list rather than just the two affected rows, so the previously checked
     * radio is cleared in the same pass that sets the new one.
     */
    private void onItemSelected(int position, View v) {
        // 设置点击的位置
        selectedPosition = position;

        notifyDataSetChanged();

        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(position);
        }
    }

    /**
     * The subtitle is always the same string resource, whatever the entry; for other types the
     * title is centred vertically with a zero top margin and the medium item height.
     */
    private void updateItemLayout(MenuData menu, DialogListHolder holder) {
        // 类型为3时显示副标题，否则标题垂直居中
        if (menu.getType() == 3) {
            holder.getContentTitle().setVisibility(View.VISIBLE);
            holder.getContentTitle().setText(R.string.hinote_export_as_hinote_content);
        } else {
            holder.getContentTitle().setVisibility(View.GONE);
            ViewGroup.LayoutParams params = holder.getTitle().getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                layoutParams.topMargin = 0;
                layoutParams.height = DimenUtils.getDimen(context, R.dimen.item_layout_medium_height);
                holder.getTitle().setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty and gives zero rows.
        return menuData == null ? 0 : menuData.size();
    }

    public void setItemOnClickListener(BaseDialog.DialogItemOnSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }


    /**
     * Looks up each child view once per inflated row, so binding does no further lookups.
     */
    static class DialogListHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView title;
        private final View divider;
        private final LinearLayout selectView;
        private final RadioButton radioButton;

        private final ImageView rightTag;
        private final TextView contentTitle;

        private DialogListHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon_iv);
            title = itemView.findViewById(R.id.item_title);
            divider = itemView.findViewById(R.id.small_divider);
            selectView = itemView.findViewById(R.id.item_select_view);
            radioButton = itemView.findViewById(R.id.tag_radiobutton);
            rightTag = itemView.findViewById(R.id.tag_right);
            contentTitle = itemView.findViewById(R.id.item_title_content);
        }

        private View getDivider() {
            return divider;
        }

        private ImageView getIcon() {
            return icon;
        }

        private LinearLayout getSelectView() {
            return selectView;
        }

        private TextView getTitle() {
            return title;
        }

        private ImageView getRightTag() {
            return rightTag;
        }

        private RadioButton getRadioButton() {
            return radioButton;
        }

        private TextView getContentTitle() {
            return contentTitle;
        }
    }

    /**
     * Defaults to rows without radio buttons; ShareDlg uses this form.
     */
    public DialogListAdapter(Context context, List<MenuData> menuDate) {
        this(context, menuDate, false);
    }

    public DialogListAdapter(Context context, List<MenuData> menuDate, boolean showRadio) {
        super();
        this.menuData = menuDate;
        this.context = context;
        this.showRadio = showRadio;
    }

    /**
     * Only stores the value and does not refresh any rows, so call it before the list is shown or
     * follow it with a data change notification.
     */
    public void setSelectedPosition(int checkedPosition) {
        this.selectedPosition = checkedPosition;
    }
}
