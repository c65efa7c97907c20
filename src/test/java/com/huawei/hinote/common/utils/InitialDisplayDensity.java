package com.huawei.hinote.common.utils;

import android.content.res.Resources;
import android.os.RemoteException;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.lang.reflect.Proxy;

/**
 * Stands in for the window manager service's initial display density, which a phone reports (the
 * density its display starts with) and the host's service answers with 0: the app scales its dp
 * sizes by it (CommonUtils.getDisplayDensity, DimenUtils). It answers the display's own density;
 * the service's other calls go on to the host's.
 */
@Implements(value = WindowManagerGlobal.class, isInAndroidSdk = false)
public class InitialDisplayDensity extends ShadowWindowManagerGlobal {
    @Implementation
    public static Object getWindowManagerService() throws RemoteException {
        Object service = ShadowWindowManagerGlobal.getWindowManagerService();
        return Proxy.newProxyInstance(IWindowManager.class.getClassLoader(), new Class<?>[] {IWindowManager.class},
                (proxy, method, args) -> "getInitialDisplayDensity".equals(method.getName())
                        ? Resources.getSystem().getDisplayMetrics().densityDpi
                        : method.invoke(service, args));
    }
}
