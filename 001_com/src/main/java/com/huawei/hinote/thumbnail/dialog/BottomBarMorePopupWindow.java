/*
 * A popup menu with four entries: share, export, move out and delete. All four share one click
 * listener. Callers must call setOnClickListener and then init: init looks up the entry views,
 * attaches the listener and sizes the menu width. updateMenuState and setMenuEnabled use the views
 * found by init, so they must run after it. showAsDropDown measures the content and places the
 * popup above its anchor, with the right edges aligned.
 */
package com.huawei.hinote.thumbnail.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.PopupViewUtil;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditContext;

import huawei.android.widget.ScrollView;

/**
 *  BottomBarMorePopup
 *
 */
public class BottomBarMorePopupWindow extends HiNotePopupWindow {
    private static final String TAG = "BottomBarMorePopupWindow";

    private final Context context;
    private final View contentView;
    /**
     * One listener is shared by all four entries; it has to be set before init, or init does
     * nothing.
     */
    private View.OnClickListener clickListener;
    /**
     * These layouts and texts stay null until init runs with a listener set.
     */
    private LinearLayout shareLayout;
    private LinearLayout exportLayout;
    private LinearLayout moveOutLayout;
    private LinearLayout deleteLayout;
    private TextView shareText;
    private TextView exportText;
    private TextView moveOutText;
    private TextView deleteText;

    public BottomBarMorePopupWindow(@NonNull Context context) {
        this.context = context;
        // Inflated with a null parent, so the root's XML layout params are not applied; the
        // popup's own WRAP_CONTENT size set below governs instead.
        contentView = LayoutInflater.from(context).inflate(
            R.layout.hinote_bottom_bar_more_menu_layout, null);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clipping keeps the popup inside the screen, and outside touches are delivered so the
        // popup can be dismissed by tapping elsewhere.
        setClippingEnabled(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setContentView(contentView);
        // Registers this popup with the editing context's popup controller manager, so the context
        // must resolve through EditContext.from.
        EditContext.from(context).getPopupControllerManager().registerPopupController(this);
    }

    /**
     * get the view of popupWindow
     *
     * @return the view of popupWindow
     */
    public View getView() {
        return contentView;
    }

    /**
     * set more menu enable or disable
     *
     * @param count int
     * @param total int
     */
    public void updateMenuState(int count, int total) {
        // With no selection all entries are disabled. If every item is selected (e.g. 5 of 5),
        // only share and export stay on, while move out and delete are off. A partial selection
        // (e.g. 2 of 5) enables all four. With total 0, count 0 takes the first branch.
        if (count <= 0) {
            setMenuEnabled(false);
        } else if (count == total) {
            shareLayout.setEnabled(true);
            exportLayout.setEnabled(true);
            moveOutLayout.setEnabled(false);
            deleteLayout.setEnabled(false);
            shareText.setTextColor(context.getColor(R.color.menu_enable));
            exportText.setTextColor(context.getColor(R.color.menu_enable));
            moveOutText.setTextColor(context.getColor(R.color.menu_disable));
            deleteText.setTextColor(context.getColor(R.color.menu_disable));
        } else {
            setMenuEnabled(true);
        }
    }

    public void setMenuEnabled(boolean flag) {
        shareLayout.setEnabled(flag);
        exportLayout.setEnabled(flag);
        moveOutLayout.setEnabled(flag);
        deleteLayout.setEnabled(flag);
        // Disabling a layout does not recolor its label here, so each text color is set explicitly
        // to match the flag.
        shareText.setTextColor(flag ? context.getColor(R.color.menu_enable)
            : context.getColor(R.color.menu_disable));
        exportText.setTextColor(flag ? context.getColor(R.color.menu_enable)
            : context.getColor(R.color.menu_disable));
        moveOutText.setTextColor(flag ? context.getColor(R.color.menu_enable)
            : context.getColor(R.color.menu_disable));
        deleteText.setTextColor(flag ? context.getColor(R.color.menu_enable)
            : context.getColor(R.color.menu_disable));
    }

    /**
     * init PopupWindow
     */
    public void init() {
        // Returns before any view is looked up, so every menu field stays null until init is
        // called again with a listener set.
        if (clickListener == null) {
            Logger.warn(TAG, "init -> mOnClickListener is null");
            return;
        }

        shareText = contentView.findViewById(R.id.iv_bottom_more_share);
        shareLayout = contentView.findViewById(R.id.bottom_more_share);
        shareLayout.setOnClickListener(clickListener);

        exportText = contentView.findViewById(R.id.iv_bottom_more_export);
        exportLayout = contentView.findViewById(R.id.bottom_more_export);
        exportLayout.setOnClickListener(clickListener);

        moveOutText = contentView.findViewById(R.id.iv_bottom_more_move_out);
        moveOutLayout = contentView.findViewById(R.id.bottom_more_move_out);
        moveOutLayout.setOnClickListener(clickListener);

        deleteText = contentView.findViewById(R.id.iv_bottom_more_delete);
        deleteLayout = contentView.findViewById(R.id.bottom_more_delete);
        deleteLayout.setOnClickListener(clickListener);

        // Must come last, because updatePopupWindowWidth sets the widths of the four layouts found
        // above.
        updatePopupWindowWidth();
    }

    /**
     * set the menu click listenter
     *
     * @param onClickListener menu click listener
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (anchor == null) {
            Logger.error(TAG, "showAsCenterDropDown anchor is null");
            return;
        }
        int[] nums = new int[2];
        anchor.getLocationInWindow(nums);
        // measure(0, 0) passes UNSPECIFIED for both dimensions, giving the content's natural width
        // and height.
        contentView.measure(0, 0);

        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        // The x offset aligns the right edges, and the y offset lifts the popup above the anchor.
        // For an anchor of 100x48 and a popup of 200x300, the offsets are (-100, -348), so the
        // popup's bottom meets the anchor's top.
        showAsDropDown(anchor, anchor.getWidth() - width, -(anchor.getHeight() + height));
    }

    /**
     * Update the menu width
     */
    public void updatePopupWindowWidth() {
        if (contentView == null) {
            Logger.warn(TAG, "updatePopupWindowWidth -> mView is null");
            return;
        }
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        // Converts the natural width into the popup width to use; as the log below states, -1
        // means the context was missing, and the layout is left unchanged.
        int realWidth = PopupViewUtil.getPopupWidth(context, width);
        if (realWidth == -1) {
            Logger.warn(TAG, "updatePopupWindowWidth -> mContext is null");
            return;
        }
        ScrollView menuLayout = contentView.findViewById(R.id.bottom_bar_more_container);

        // Set width
        ViewGroup.LayoutParams menuLayoutParams = menuLayout.getLayoutParams();
        // The scroll container gets the fixed width, and each entry matches its parent so the row
        // and its click area span the full menu.
        menuLayoutParams.width = realWidth;
        shareLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        exportLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        moveOutLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        deleteLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Needed so the changed layout params take effect on the next layout pass.
        menuLayout.requestLayout();
    }
}
