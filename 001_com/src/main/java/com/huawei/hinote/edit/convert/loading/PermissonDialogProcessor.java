/*
 * Shows a non-focusable popup at the top of the screen that explains a camera, microphone or
 * storage permission request, and hides it again. showPermissionPopWindow inflates the layout and
 * fills title and message for the given permission. showPopup then sizes it by the screen's column
 * count and posts the actual display 300 ms later on a main-looper Handler. The pending Runnable
 * and the PopupWindow live in static fields so dismissPopWindow can cancel a display that has not
 * happened yet or close one already visible. When AppCommonUtils reports popups disabled, both
 * showing and dismissing are skipped.
 */
package com.huawei.hinote.edit.convert.loading;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.util.Locale;

/**
 * 权限提示弹窗
 */
public class PermissonDialogProcessor {
    private static final Object LOCK = new Object();

    /**
     * Bound to the main looper, so the delayed show runs on the UI thread; removeCallbacks in
     * dismissPopWindowOnUi must use this same Handler to cancel it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only the most recent pending show is kept; each showPopup call overwrites it.
     */
    private static Runnable runnable;

    /**
     * The last popup created by showPopup, or null after it has been dismissed.
     */
    private static PopupWindow popupWindow;

    private PermissonDialogProcessor() {
    }

    private static void showPopup(final Context context, View popupViewcontainer) {
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        //获取总栏数
        int totalNum = columnSystem.getTotalColumnCount();
        LinearLayout popupLayout = (LinearLayout) popupViewcontainer.findViewById(R.id.popup_layout);
        ViewGroup.LayoutParams layoutParams = popupLayout.getLayoutParams();
        //layoutParams为null时，以默认宽度显示
        if (layoutParams != null) {
            // Width tiers by total column count: below 8 columns uses 4 columns, 8 to 11 uses 6,
            // and 12 or more uses 8; for example a 12-column screen gets getColumnWidth(8).
            if (totalNum < 8) {
                layoutParams.width = (int) columnSystem.getColumnWidth(4); //lp需要的参数必须是int型
                popupLayout.setLayoutParams(layoutParams);
            } else if (totalNum < 12) {
                layoutParams.width = (int) columnSystem.getColumnWidth(6); //lp需要的参数必须是int型
                popupLayout.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = (int) columnSystem.getColumnWidth(8); //lp需要的参数必须是int型
                popupLayout.setLayoutParams(layoutParams);
            }
        }

        // Wraps its content in both directions; the final false makes the popup non-focusable, so
        // it does not take key focus from the screen underneath.
        PopupWindow window = new PopupWindow(popupViewcontainer, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        window.setOutsideTouchable(true);
        // Stored before the delayed show so that a dismiss arriving within the 300 ms window can
        // still find and close it.
        popupWindow = window;
        runnable = () -> showPopupWindow(window, popupViewcontainer);
        // If dismissPopWindowOnUi runs before 300 ms pass, removeCallbacks cancels this task and
        // the popup never appears.
        handler.postDelayed(runnable, 300);
    }

    public static void dismissPopWindow() {
        // Uses the same disabled flag as showPermissionPopWindow.
        if (AppCommonUtils.isPermissionPopupDisabled()) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> dismissPopWindowOnUi());
    }

    private static void showPopupWindow(PopupWindow window, View view) {
        // The isShowing guard stops a second showAtLocation on a popup that is already visible.
        if ((window != null) && !window.isShowing()) {

            //设置popupWindow显示的位置，参数依次是参照View，对齐方式，x轴的偏移量，y轴的偏移量
            window.showAtLocation(view, Gravity.TOP, 0, 0);
        }
    }

    private static void dismissPopWindowOnUi() {
        // The pending show is cancelled first; closing only the popup would let a still-queued
        // runnable show the same window afterwards.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 显示权限提示弹窗
     *
     * @param context     上下文
     * @param permissions 传递过来的权限
     */
    public static void showPermissionPopWindow(Context context, String permissions) {
        Logger.info("PermissonDialogProcessor", "showPopWindow start");
        // A null context, an empty permission string or disabled popups end here, before any
        // layout is inflated.
        if (context == null || StringUtils.isEmpty(permissions) || AppCommonUtils.isPermissionPopupDisabled()) {
            Logger.warn("PermissonDialogProcessor", "showPopWindow fail");
            return;
        }

        View popupViewcontainer = LayoutInflater.from(context).inflate(R.layout.top_popup_layout, null,
                false);
        TextView tvTitle = (TextView) popupViewcontainer.findViewById(R.id.tv_title);
        TextView tvMessage = (TextView) popupViewcontainer.findViewById(R.id.tv_message);

        // The notice string is used as a format pattern into which each branch substitutes the
        // permission's display name; Locale.ROOT keeps the formatting independent of the device
        // locale.
        String titleText = AppGlobalContext.getApplication().getString(com.huawei.hinote.edit.R.string.hinote_permission_notice);
        String message = "";
        // The argument is matched exactly against a single Manifest permission constant, so only
        // one permission per call is supported.
        if (permissions.equals(Manifest.permission.CAMERA)) {
            String cameraShowName = AppGlobalContext.getApplication().getString(com.huawei.hinote.edit.R.string.hinote_protocol_camera);
            tvTitle.setText(String.format(Locale.ROOT, titleText, cameraShowName));
            message = AppGlobalContext.getApplication().getString(com.huawei.hinote.edit.R.string.hinote_permission_dialog_camera_message);
            tvMessage.setText(message);
        } else if (permissions.equals(Manifest.permission.RECORD_AUDIO)) {
            String microphoneShowName = AppGlobalContext.getApplication()
                    .getString(com.huawei.hinote.edit.R.string.hinote_protocol_microphone);
            tvTitle.setText(String.format(Locale.ROOT, titleText, microphoneShowName));
            message = AppGlobalContext.getApplication()
                    .getString(com.huawei.hinote.edit.R.string.hinote_permission_dialog_microphone_message);
            tvMessage.setText(message);
        } else if (permissions.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String storageShowName = AppGlobalContext.getApplication()
                    .getString(com.huawei.hinote.edit.R.string.hinote_media);
            tvTitle.setText(String.format(Locale.ROOT, titleText, storageShowName));
            message = AppGlobalContext.getApplication()
                    .getString(com.huawei.hinote.edit.R.string.hinote_permission_dialog_storage_message);
            tvMessage.setText(message);
        } else {
            // Any other permission returns before showPopup, so no popup or pending runnable is
            // created.
            Logger.warn("PermissonDialogProcessor", "showPopWindow permisson err");
            return;
        }
        showPopup(context, popupViewcontainer);
    }
}
