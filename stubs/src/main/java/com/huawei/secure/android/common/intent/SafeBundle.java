/*
 * Stand-in for com.huawei.secure.android.common.intent.SafeBundle (vendor security SDK the tree
 * lacks): a Bundle reader whose getters answer the default instead of throwing on a bad parcel or a
 * null bundle.
 */
package com.huawei.secure.android.common.intent;

import android.os.Bundle;
import android.os.Parcelable;

public class SafeBundle {
    private final Bundle bundle;

    public SafeBundle(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public int getInt(String key, int defaultValue) {
        try {
            return bundle.getInt(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public <T extends Parcelable> T getParcelable(String key, Class<T> clazz) {
        try {
            Parcelable value = bundle.getParcelable(key);
            return clazz.isInstance(value) ? clazz.cast(value) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
