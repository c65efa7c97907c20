/*
 * Stand-in for com.huawei.android.widget.ToastEx (vendor framework the tree lacks): the window
 * params of a toast, which the framework keeps in the toast's hidden handler.
 */
package com.huawei.android.widget;

import android.view.WindowManager;
import android.widget.Toast;

public class ToastEx {
    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        return toast == null ? null : toast.getWindowParams();
    }
}
