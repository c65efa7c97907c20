/*
 * Holds one tab's views and keeps its look in step with the open note. As an observer of the
 * adapter's shared LiveData, it marks itself selected when the posted value's title equals its
 * note id. On that change it switches the title typeface, pins itself against recycling and tells
 * the listener. Taps on the title, close and menu are forwarded to the listener, which may be
 * null.
 */
package com.huawei.hinote.edit.multitab.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.edit.multitab.data.RecentNote;
import com.huawei.hinote.edit.multitab.data.TabListInfo;

public class TitleTabViewHolder extends RecyclerView.ViewHolder implements Observer<TabListInfo> {
    /**
     * Shared by every holder and resolved once, on the first selection change in any tab.
     */
    private static Typeface normalTypeface;
    private static Typeface selectedTypeface;
    private final Context context;
    private final View menuView;
    private final TextView titleView;
    private final View closeView;
    private final View colorView;
    private String noteId;
    private boolean selected;
    private TabEventListener listener;

    public TitleTabViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        menuView = itemView.findViewById(R.id.tab_left_menu);
        titleView = itemView.findViewById(com.huawei.hinote.edit.R.id.title);
        closeView = itemView.findViewById(R.id.close);
        colorView = itemView.findViewById(R.id.background_color_view);
        adjustPadding();
    }

    private void initTypeFace(Context context) {
        if (normalTypeface == null) {
            TypedValue unselectedValue = new TypedValue();
            // Each theme attribute resolves to a string resource whose text is passed to
            // Typeface.create as a font family name.
            context.getTheme().resolveAttribute(33620207, unselectedValue, true);
            normalTypeface = Typeface.create(context.getResources().getString(unselectedValue.resourceId), Typeface.NORMAL);
        }
        if (selectedTypeface == null) {
            TypedValue selectedValue = new TypedValue();
            context.getTheme().resolveAttribute(33620208, selectedValue, true);
            selectedTypeface = Typeface.create(context.getResources().getString(selectedValue.resourceId), Typeface.NORMAL);
        }
    }

    private boolean shouldShowMenu(TabListInfo info) {
        // The menu shows only on the selected tab, when the posted position is above 1 and the
        // holder lives in an Activity.
        return isSelected() && info.getPosition() > 1 && context instanceof Activity;
    }

    private void onCloseClicked(View v) {
        if (listener != null) {
            listener.onTabClose(this);
        }
    }

    private void onTitleClicked(View v) {
        if (listener != null) {
            listener.onTabClick(this);
        }
    }

    private void onMenuClicked(View v) {
        if (listener != null) {
            listener.onTabMenuClick(this);
        }
    }

    private void setSelectedState(boolean selected) {
        // Repeated values are ignored, so the listener hears onTabSelected once per change to
        // selected, not on every post.
        if (selected == this.selected) {
            return;
        }
        this.selected = selected;
        initTypeFace(titleView.getContext());
        titleView.setTypeface(selected ? selectedTypeface : normalTypeface);
        // A selected holder is kept out of recycling for as long as it stays selected.
        setIsRecyclable(!selected);
        if (selected && listener != null) {
            listener.onTabSelected(this);
        }
    }

    /**
     * 调整左右内边距
     */
    private void adjustPadding() {
        if (DeviceUtil.isPhoneLikeDevice(itemView.getContext()) || DeviceUtil.isFoldedDisplayMode()) {
            itemView.setPadding(0, itemView.getPaddingTop(), 0, itemView.getPaddingBottom());
        }
    }

    public void bind(RecentNote data, boolean editMode, int count) {
        if (data == null) {
            Logger.logWarn("NoteTabViewHolder", "note null");
            return;
        }
        titleView.setText(data.getTitle());
        noteId = data.getNoteId();
        // In edit mode the menu is hidden and no click listeners are set here.
        if (editMode) {
            menuView.setVisibility(View.GONE);
        } else {
            menuView.setOnClickListener(this::onMenuClicked);
            titleView.setOnClickListener(this::onTitleClicked);
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(this::onCloseClicked);
        }
        // A single tab never shows a close button, whatever the mode.
        if (count == 1) {
            closeView.setVisibility(View.GONE);
        }
    }

    public String getNoteId() {
        return noteId;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void onChanged(TabListInfo info) {
        if (info == null) {
            return;
        }
        // Order matters: the selection is updated first, so shouldShowMenu reads the new state.
        setSelectedState(StringUtils.isEqual(info.getTitle(), noteId));
        menuView.setVisibility(shouldShowMenu(info) ? View.VISIBLE : View.GONE);
    }

    public void reset() {
        // Called on recycle after the listener is cleared; moving to unselected never calls the
        // listener anyway.
        setSelectedState(false);
        menuView.setVisibility(View.GONE);
    }

    public void setListener(TabEventListener listener) {
        this.listener = listener;
    }

    public void updateDragBackground(boolean isDragging) {
        Logger.logInfoFormatted("NoteTabViewHolder", "updateDragBackground isDragging={0}", isDragging);
        // A theme colour fills the color view while dragging; otherwise it is cleared to
        // transparent.
        colorView.setBackgroundColor(isDragging ?
                ColorUtils.getThemeColor(colorView.getContext(), 33620272)
                : Color.TRANSPARENT
        );
    }
}
