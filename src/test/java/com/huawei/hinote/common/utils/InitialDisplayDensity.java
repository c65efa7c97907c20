/*
 * Shadows WindowManagerGlobal so that the window manager service it hands out answers the initial
 * display size and density from the system display metrics. The host's own service answers 0 for
 * both. The shadow wraps Robolectric's service in a dynamic proxy: the two initial-display calls
 * are answered from Resources.getSystem(), and every other call is passed on unchanged.
 */
package com.huawei.hinote.common.utils;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.RemoteException;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.lang.reflect.Proxy;

/**
 * Stands in for the window manager service's initial display density and size, which a phone
 * reports (what its display starts with) and the host's service answers with 0: the app scales its
 * dp sizes by the density (CommonUtils.getDisplayDensity, DimenUtils) and sizes lists by the size
 * (CommonUtils.getInitialDisplaySideLength). It answers the display's own density and size; the
 * service's other calls go on to the host's.
 */
@Implements(value = WindowManagerGlobal.class, isInAndroidSdk = false)
public class InitialDisplayDensity extends ShadowWindowManagerGlobal {
    @Implementation
    public static Object getWindowManagerService() throws RemoteException {
        // Robolectric's own service is kept as the target for every call the proxy doesn't answer
        // itself.
        Object service = ShadowWindowManagerGlobal.getWindowManagerService();
        return Proxy.newProxyInstance(IWindowManager.class.getClassLoader(), new Class<?>[] {IWindowManager.class},
                (proxy, method, args) -> {
                    // The size call fills the Point passed as its second argument and returns
                    // nothing, so the proxy writes width and height into it and returns null.
                    if ("getInitialDisplaySize".equals(method.getName())) {
                        ((Point) args[1]).set(Resources.getSystem().getDisplayMetrics().widthPixels,
                                Resources.getSystem().getDisplayMetrics().heightPixels);
                        return null;
                    }
                    // The density call returns the display's densityDpi; method.invoke passes any
                    // other call and its arguments to the wrapped service.
                    return "getInitialDisplayDensity".equals(method.getName())
                            ? Resources.getSystem().getDisplayMetrics().densityDpi
                            : method.invoke(service, args);
                });
    }
}
