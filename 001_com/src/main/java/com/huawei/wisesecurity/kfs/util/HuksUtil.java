/*
 * Lazily creates one shared instance whose construction installs a keystore provider through
 * reflection; a failed install reaches the caller of getInstance as a KfsException.
 */
package com.huawei.wisesecurity.kfs.util;

import com.huawei.wisesecurity.kfs.exception.KfsException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HuksUtil {
    private static volatile HuksUtil instance;

    private HuksUtil() throws KfsException {
        installProvider();
    }

    public static HuksUtil getInstance() throws KfsException {
        // In double-checked locking, volatile makes the finished object visible to other threads,
        // and the second check keeps two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (HuksUtil.class) {
                if (instance == null) {
                    instance = new HuksUtil();
                }
            }
        }
        return instance;
    }

    private void installProvider() throws KfsException {
        try {
            Method method = Class.forName("com.huawei.security.keystore.HwUniversalKeyStoreProvider").getMethod("install");
            method.setAccessible(true);
            method.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            // When the install fails, instance stays null, so the next getInstance call tries
            // again.
            throw new KfsException("install HwKeyStore fail:" + e.getMessage());
        }
    }
}
