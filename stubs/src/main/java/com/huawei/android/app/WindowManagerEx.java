/*
 * Stand-in for com.huawei.android.app.WindowManagerEx (vendor framework the tree lacks): the size of
 * a display; a display the host lacks gives the default one's.
 */
package com.huawei.android.app;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.RemoteException;
import android.util.DisplayMetrics;

public class WindowManagerEx {
    public static void getDisplaySize(int displayId, int userId, Point outSize) throws RemoteException {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        outSize.set(metrics.widthPixels, metrics.heightPixels);
    }
}
