/*
 * Starts an external colour-picker service at a view's screen position and receives the picked
 * colour back through a Settings.Global value. A click set up by initGlobalColorPickLayout, or a
 * direct call to showGlobalColorPickLayout, saves the view's screen location and waits 300 ms. It
 * then registers a ContentObserver on "hw_key_picked_color", converts the location to display
 * coordinates in multi-window mode, and starts the service with them. Each change to the setting
 * is parsed as JSON, and its "color" field is handed to the listener. If the service cannot start,
 * the observer is removed and the listener cleared; otherwise the owner must call
 * unregisterColorObserver.
 */
package com.huawei.hinote.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.app.HwMultiWindowEx;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于长按笔记编辑区域取色功能.
 *
 */
public class GlobalColorPickHelper {
    /**
     * The Settings.Global key the picker service writes to; it is observed without descendants
     * (false in registerContentObserver).
     */
    private static final Uri colorPickedUri = Settings.Global.getUriFor("hw_key_picked_color");

    /**
     * Holds the registration state so register and unregister each run at most once, however often
     * they are called.
     */
    private AtomicBoolean isObserverRegistered = new AtomicBoolean(false);
    /**
     * The observer is built on the main looper, so onChange and the listener callback run on the
     * main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private ContentResolver contentResolver;
    private OnColorPickedListener onColorPickedListener;

    public GlobalColorPickHelper(@NonNull Context context) {
        this.context = context;
        // Stored once so the observer and its registration use the same resolver.
        contentResolver = context.getContentResolver();
    }

    /**
     * hiwrite 取色并告知hinote.
     */
    private ContentObserver colorObserver = new ContentObserver(mainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            try {
                // A missing setting gives null, which is logged and ignored. A missing "color" key
                // ends in the JSONException handler.
                String result = Settings.Global.getString(contentResolver, "hw_key_picked_color");
                if (result == null) {
                    Logger.logError("GlobalColorPickManager", "get picked color error");
                    return;
                }
                // A malformed value throws JSONException here. A colour text that Color.parseColor
                // cannot read, such as "red1", throws IllegalArgumentException; a valid "#FF0000"
                // becomes 0xFFFF0000, which is -65536.
                JSONObject jsonResult = new JSONObject(result);
                Object colorObj = jsonResult.get("color");
                if (colorObj instanceof String) {
                    String color = (String) colorObj;
                    int colorInt = Color.parseColor(color);
                    Logger.logInfoFormatted("GlobalColorPickManager", "onChange color:{0}, color:{1}",
                        color, colorInt);
                    // With no listener set, the picked colour is logged and dropped.
                    if (onColorPickedListener != null) {
                        onColorPickedListener.onColorPicked(colorInt);
                    }
                } else {
                    Logger.logError("GlobalColorPickManager", "get picked color error");
                }
            } catch (JSONException e) {
                Logger.logError("GlobalColorPickManager", "get picked color error");
            } catch (IllegalArgumentException e) {
                Logger.logError("GlobalColorPickManager", "get picked ille");
            }
        }
    };

    /**
     * 显示全局取色.
     */
    private void showPickerAtPosition(View pickView, int[] location) {
        showGlobalColorPicker(pickView, location);
    }

    /**
     * 显示全局取色.
     */
    private void onPickerViewClicked(PopupWindow popupWindow, View view) {
        int[] createLocation = new int[2];
        // The location is saved before the popup is dismissed, because the delayed call uses these
        // saved coordinates.
        view.getLocationOnScreen(createLocation);
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            Logger.logWarnWithTag("GlobalColorPickManager", "onPickerViewClicked error, popupWindow is null");
        }
        // The picker opens 300 ms later through the view's message queue, not right after dismiss.
        view.postDelayed(() -> showPickerAtPosition(view, createLocation), 300);
        // 团队埋点，上报全局取色icon点击
        HiNoteReportManager.getInstance().reportEvent(357);
    }

    /**
     * 显示全局取色.
     */
    private void showPickerAfterDelay(View pickView, int[] location) {
        showGlobalColorPicker(pickView, location);
    }

    /**
     * 显示全局取色.
     */
    private void showGlobalColorPicker(View pickView, int[] location) {
        if (pickView == null) {
            Logger.logError("GlobalColorPickManager", "showGlobalColorPicker view is null");
            return;
        }
        // Registering before the service starts ensures a value written quickly by the service is
        // not missed.
        registerColorObserver();
        // 应用启动的坐标
        int x = location[0];
        int y = location[1];
        // 多窗下，获取发送给IME的数据，坐标系非显示屏
        Bundle imeArg = ActivityManagerEx.getHwMultiWindowState();
        // Example: with location x 500, rect.left 100 and stackScale 0.5, (500 - 100) * 0.5 = 200,
        // plus 100 gives display x 300. intValue truncates toward zero.
        if (HwMultiWindowEx.isInMultiWindowMode() && imeArg != null) {
            Object rect = imeArg.getParcelable("ime_target_rect");
            if (rect instanceof Rect) {
                Rect targetRect = (Rect) rect;
                float stackScale = imeArg.getFloat("stackScale", 1.0f);
                // Building from String.valueOf keeps a scale like 0.8 as the exact decimal 0.8
                // rather than its binary float value.
                BigDecimal bigDecimalScale = new BigDecimal(String.valueOf(stackScale));
                // 将应用坐标转为显示屏坐标
                BigDecimal xBd = new BigDecimal(location[0] - targetRect.left);
                BigDecimal yBd = new BigDecimal(location[1] - targetRect.top);
                BigDecimal bdX = xBd.multiply(bigDecimalScale);
                BigDecimal bdY = yBd.multiply(bigDecimalScale);
                x = bdX.intValue() + targetRect.left;
                y = bdY.intValue() + targetRect.top;
            }
        }
        // On failure, both the registration and the listener are rolled back, so no stale callback
        // stays attached.
        if (!startColorPickService(x, y)) {
            unregisterColorObserver();
            setOnColorPickedListener(null);
        }
    }

    /**
     * 初始化屏幕拾色Icon.
     */
    public void initGlobalColorPickLayout(View pickView, PopupWindow popupWindow) {
        if (pickView == null || popupWindow == null) {
            Logger.logError("GlobalColorPickManager", "initGlobalColorPickLayout is error");
            return;
        }
        // The click dismisses this popup before opening the picker.
        pickView.setOnClickListener(view -> onPickerViewClicked(popupWindow, view));
    }

    /**
     * 注册监听.
     */
    public void registerColorObserver() {
        // getAndSet returns the old value, so only the first caller registers the observer.
        if (isObserverRegistered.getAndSet(true)) {
            Logger.logDebugFormatted("GlobalColorPickManager", "already register");
        } else {
            contentResolver.registerContentObserver(colorPickedUri, false, colorObserver);
        }
    }

    /**
     * 显示全局取色.
     */
    public void showGlobalColorPickLayout(View pickView) {
        if (pickView == null) {
            Logger.logWarnWithTag("GlobalColorPickManager", "showGlobalColorPickLayout is error");
            return;
        }
        // 应用启动的坐标
        int[] location = new int[2];
        // Same flow as the click path, but with no popup to dismiss.
        pickView.getLocationOnScreen(location);
        // 延时300ms后显示
        pickView.postDelayed(() -> showPickerAfterDelay(pickView, location), 300);
        // 团队埋点，上报全局取色icon点击
        HiNoteReportManager.getInstance().reportEvent(357);
    }

    /**
     * 请求启动hiwrite的系统服务，拉起拾色能力.
     *
     * @return true: 拉起成功
     */
    public boolean startColorPickService(int x, int y) {
        Logger.logDebugFormatted("GlobalColorPickManager", "startColorPickService");
        Intent intent = new Intent("com.huawei.hiwrite.COLOR_PICKER");
        // Setting the package makes the intent explicit, which Android requires for starting a
        // service.
        intent.setPackage("com.huawei.hiwrite");
        intent.putExtra("start_x", x);
        intent.putExtra("start_y", y);
        try {
            // Only SecurityException is caught; any other exception from startForegroundService
            // reaches the caller.
            context.startForegroundService(intent);
            return true;
        } catch (SecurityException e) {
            Logger.logError("GlobalColorPickManager",
                "does not have permission to access the service or the service can not be found.");
            return false;
        }
    }

    /**
     * 注销监听.
     */
    public void unregisterColorObserver() {
        // Unregisters only if registration is still recorded, so calling this twice is harmless.
        if (isObserverRegistered.getAndSet(false)) {
            contentResolver.unregisterContentObserver(colorObserver);
        } else {
            Logger.logDebugFormatted("GlobalColorPickManager", "observer not register");
        }
    }

    public void setOnColorPickedListener(OnColorPickedListener onColorPickedListener) {
        this.onColorPickedListener = onColorPickedListener;
    }

    /**
     * 全局取色监听.
     */
    public interface OnColorPickedListener {
        /**
         * 返回选择的颜色.
         *
         * @param color picked color
         */
        void onColorPicked(int color);
    }
}
