/*
 * A drop-down popup offering two note actions for a tab, which reports taps to a listener together
 * with the note id it was built for. The constructor builds the content and the menu width, then
 * registers the popup with the edit context's popup controller manager. The second item is hidden
 * unless the context is an Activity on a large-screen device. It takes taps only when the app
 * supports multiple instances.
 */
package com.huawei.hinote.edit.multitab.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.huawei.hinote.R;
import com.huawei.hinote.common.popup.CommonPopupWindow;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.databinding.EditOtherTabPopWindowBinding;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * 多便签标题栏的更多菜单弹框
 */
public class TitleTabLeftMenus extends CommonPopupWindow {
    private final String noteId;
    private final MenuItemClickListener clickListener;
    /**
     * Width of three layout columns, used by showMenu to place the popup at the anchor's end.
     */
    private int menuWidth;

    /**
     * 构造方法
     *
     * @param context       上下文信息
     * @param noteId        便签id
     * @param clickListener 点击事件监听类
     */
    public TitleTabLeftMenus(Context context,
                             String noteId,
                             MenuItemClickListener clickListener) {
        this.noteId = noteId;
        this.clickListener = clickListener;
        init(context);
        EditContext.fromContext(context).getPopupControllerManager().registerPopupController(this);
        Logger.logInfoFormatted("TitleTabLeftMenus", "OpenNoteMenuWindow init done.");
    }

    private int computeMenuWidth(Context context) {
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        // The width of three columns from the column system, truncated to whole pixels.
        return (int) columnSystem.getColumnWidth(3);
    }

    private void onPrimaryClick(View v) {
        // Each click handler reports the stored note id and then closes the popup.
        clickListener.onSecondaryAction(noteId);
        super.dismiss();
    }

    private void onSecondaryClick(View v) {
        clickListener.onPrimaryAction(noteId);
        super.dismiss();
    }

    private void init(Context context) {
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(false);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        EditOtherTabPopWindowBinding bind = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.edit_other_tab_pop_window, null, false);
        setContentView(bind.getRoot());
        bind.menuContent.getLayoutParams().width = computeMenuWidth(context);
        bind.primaryItem.setOnClickListener(this::onPrimaryClick);
        // 第二项仅在支持时显示
        boolean isActivity = context instanceof Activity;
        // A non-Activity context also hides the row, because both checks need an Activity.
        if (!isActivity || !NoteUtils.isLargeScreenDevice((Activity) context)) {
            bind.secondaryItem.setVisibility(View.GONE);
            bind.secondaryDivider.setVisibility(View.GONE);
        }
        // 第二项可用时才响应点击
        boolean isSupport = isActivity && NoteUtils.isAppSupportMultiInstance((Activity) context);
        // On a large screen without multi-instance support, the row stays visible with a disabled
        // title and no click listener.
        bind.secondaryItemTitle.setEnabled(isSupport);
        if (isSupport) {
            bind.secondaryItem.setOnClickListener(this::onSecondaryClick);
        }
        menuWidth = computeMenuWidth(context);
    }

    public void showMenu(View anchorView, boolean isRab) {
        // End-aligned mode needs an anchor. The x offset is the anchor width minus the menu width,
        // so a 100px anchor and a 300px menu give -200. A null anchor only logs an error.
        if (isRab) {
            if (anchorView != null) {
                showAsDropDown(anchorView, anchorView.getWidth() - menuWidth, 0, Gravity.END);
            } else {
                Logger.logError("TitleTabLeftMenus", "View anchor is null");
            }
        } else {
            showAsDropDown(anchorView);
        }
    }

    /**
     * Both overloads add only a log line to the base behaviour.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        Logger.logInfoFormatted("TitleTabLeftMenus", "showAsDropDown");
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        super.showAsDropDown(anchor, xOff, yOff, gravity);
        Logger.logInfoFormatted("TitleTabLeftMenus", "showAsDropDown need gravity");
    }

    /**
     * Implemented by the caller; each method receives the note id given to the constructor.
     */
    public interface MenuItemClickListener {
        void onPrimaryAction(String noteId);

        void onSecondaryAction(String noteId);
    }
}
