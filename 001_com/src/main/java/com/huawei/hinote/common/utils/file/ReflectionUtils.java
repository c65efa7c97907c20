/*
 * Turns a FileProvider content Uri back into a File by calling FileProvider's private static
 * getPathStrategy and then PathStrategy.getFileForUri through reflection. getFileFromUri tries the
 * three-argument getPathStrategy (Context, String, int) first and falls back to the two-argument
 * form. That lets it work with whichever of the two the linked FileProvider declares. Method
 * lookup goes through findMethod, which returns null instead of throwing, and every reflective
 * failure ends as a logged null.
 */
package com.huawei.hinote.common.utils.file;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {
    private ReflectionUtils() {
    }

    /**
     * A null class or empty name returns null without attempting any lookup.
     */
    private static Method findMethod(Class<?> clazz, String methodName, Class<?>... paramTypes) {
        if (clazz != null && !StringUtils.isEmpty(methodName)) {
            return getDeclaredMethodSafely(clazz, methodName, paramTypes);
        } else {
            Logger.logWarnWithTag("ReflectionUtils", "getDeclaredMethod param clazz or methodname can not be null!");
            return null;
        }
    }

    /**
     * getDeclaredMethod finds private methods but only those declared on clazz itself, not
     * inherited ones. Any lookup failure becomes null.
     */
    private static Method getDeclaredMethodSafely(Class<?> clazz, String methodName, Class<?>... paramTypes) {
        try {
            return clazz.getDeclaredMethod(methodName, paramTypes);
        } catch (NoSuchMethodException e) {
            Logger.logError("ReflectionUtils", "getDeclaredMethodImp -> var5");
        } catch (Exception e) {
            Logger.logError("ReflectionUtils", "getDeclaredMethodImp -> var6");
        }

        return null;
    }

    /**
     * Null only when both signatures fail, which includes a null uri.
     */
    public static File getFileFromUri(Uri uri) {
        File result = null;
        File file = getFileFromStrategy(uri, true);
        if (file != null) {
            result = file;
        } else {
            result = getFileFromStrategy(uri, false);
        }
        return result;
    }

    private static File getFileFromStrategy(Uri uri, boolean noStrategy) {
        if (uri == null) {
            Logger.logWarnWithTag("ReflectionUtils", "getFileFromStrategy -> uri null");
            return null;
        }
        Logger.logDebugFormatted("ReflectionUtils", "getFileFromStrategy -> start");
        try {
            Method getPathStrategy;
            // noStrategy selects the three-argument signature, whose extra int is passed as 0
            // below.
            if (noStrategy) {
                getPathStrategy = findMethod(FileProvider.class, "getPathStrategy", Context.class, String.class, Integer.TYPE);
            } else {
                getPathStrategy = findMethod(FileProvider.class, "getPathStrategy", Context.class, String.class);
            }
            if (getPathStrategy == null) {
                Logger.logWarnWithTag("ReflectionUtils", "getFileFromStrategy -> getPathStrategy null");
                return null;
            }
            // Both reflective targets are non-public, so access is opened before invoke.
            getPathStrategy.setAccessible(true);
            Object pathStrategyInstanceResult = null;
            if (noStrategy) {
                // The receiver is null because getPathStrategy is static; the Uri's authority
                // picks the provider configuration.
                pathStrategyInstanceResult = getPathStrategy.invoke(null, AppGlobalContext.getApplication(), uri.getAuthority(), 0);
            } else {
                pathStrategyInstanceResult = getPathStrategy.invoke(null, AppGlobalContext.getApplication(), uri.getAuthority());
            }
            if (pathStrategyInstanceResult == null) {
                return null;
            }
            // PathStrategy is nested in FileProvider, so it is loaded by its binary name with a $
            // separator; the strategy object then maps the Uri to a File.
            Method getFileForUri = Class.forName(FileProvider.class.getName() + "$PathStrategy").getDeclaredMethod("getFileForUri", Uri.class);
            getFileForUri.setAccessible(true);
            Object fileResult = getFileForUri.invoke(pathStrategyInstanceResult, uri);
            // instanceof also rejects a null result.
            if (!(fileResult instanceof File)) {
                return null;
            }
            Logger.logDebugFormatted("ReflectionUtils", "getFileFromStrategy -> success");
            return (File) fileResult;
        } catch (NoSuchMethodException e) {
            Logger.logError("ReflectionUtils", "getFileFromStrategy fail MSME");
        } catch (InvocationTargetException e) {
            Logger.logError("ReflectionUtils", "getFileFromStrategy  fail ITE");
        } catch (ClassNotFoundException e) {
            Logger.logError("ReflectionUtils", "getFileFromStrategy fail CNFE");
        } catch (IllegalAccessException e) {
            Logger.logError("ReflectionUtils", "getFileFromStrategy fail IAE");
        } catch (Exception e) {
            Logger.logError("ReflectionUtils", "getFileFromStrategy fail E");
        }
        return null;
    }
}
