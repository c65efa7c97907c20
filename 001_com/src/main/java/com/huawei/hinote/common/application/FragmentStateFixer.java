/*
 * Sets the context's class loader on a saved-state Bundle and on each Bundle value nested under
 * the saved-state registry key, so later reads of custom values from those bundles use that
 * loader. A null input, a missing registry bundle or an empty key set ends the work early.
 */
package com.huawei.hinote.common.application;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hinote.common.utils.data.CollectionUtils;

import java.util.Set;

/**
 * 对Fragment的状态信息进行修复
 */
public class FragmentStateFixer {
    /**
     * 为保存的状态Bundle及其中SavedStateRegistry下的子Bundle设置ClassLoader
     *
     * @param context Context
     * @param bundle 保存Fragment的状态信息
     */
    public static void fixClassLoader(Context context, Bundle bundle) {
        if (bundle == null || context == null) {
            return;
        }
        bundle.setClassLoader(context.getClassLoader());
        Bundle registryImpl = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        if (registryImpl == null) {
            return;
        }
        Set<String> keySet = registryImpl.keySet();
        if (CollectionUtils.isEmpty(keySet)) {
            return;
        }
        keySet.forEach(key -> setBundleClassLoader(registryImpl, context, key));
    }

    private static void setBundleClassLoader(Bundle registryImpl, Context context, String key) {
        Object value = registryImpl.get(key);
        // Values that are not Bundles are left untouched.
        if (value instanceof Bundle) {
            ((Bundle)value).setClassLoader(context.getClassLoader());
        }
    }
}
