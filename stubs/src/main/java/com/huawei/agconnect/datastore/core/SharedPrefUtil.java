/*
 * Stand-in for com.huawei.agconnect.datastore.core.SharedPrefUtil (the vendor's app-gallery connect
 * SDK, which the tree lacks): typed values in the app's shared preferences, encrypted by the given
 * crypto. A Parcelable is stored as its parcel in Base64.
 */
package com.huawei.agconnect.datastore.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.datastore.annotation.ICrypto;

public class SharedPrefUtil {
    private static final SharedPrefUtil INSTANCE = new SharedPrefUtil();

    public static SharedPrefUtil getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(String fileName) {
        return AGConnectInstance.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    private static ICrypto crypto(Class<? extends ICrypto> cryptoClass) {
        try {
            return cryptoClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + cryptoClass.getName(), e);
        }
    }

    public Object get(String fileName, String key, Class<?> type, Object defaultValue,
        Class<? extends ICrypto> cryptoClass) {
        String stored = prefs(fileName).getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        String text = crypto(cryptoClass).decrypt(stored);
        if (type == String.class) {
            return text;
        }
        try {
            byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            Parcel parcel = Parcel.obtain();
            try {
                parcel.unmarshall(bytes, 0, bytes.length);
                parcel.setDataPosition(0);
                Parcelable.Creator<?> creator = (Parcelable.Creator<?>) type.getField("CREATOR").get(null);
                return creator.createFromParcel(parcel);
            } finally {
                parcel.recycle();
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        }
    }

    public void put(String fileName, String key, Class<?> type, Object value, Class<? extends ICrypto> cryptoClass) {
        if (value == null) {
            remove(fileName, key);
            return;
        }
        String text;
        if (type == String.class) {
            text = (String) value;
        } else {
            Parcel parcel = Parcel.obtain();
            try {
                ((Parcelable) value).writeToParcel(parcel, 0);
                text = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
            } finally {
                parcel.recycle();
            }
        }
        prefs(fileName).edit().putString(key, crypto(cryptoClass).encrypt(text)).apply();
    }

    public void remove(String fileName, String key) {
        prefs(fileName).edit().remove(key).apply();
    }
}
