/*
 * Refreshes the whole adapter when the password validity period preference changes, so bound items
 * can redraw under the new period. The listener is created once and then reused, so unregister
 * removes the same instance that register added. Callers pair register and unregister themselves.
 */
package com.huawei.hinote.hmwnoteshelf.common;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.utils.Logger;

/**
 * RecyclerView.Adapter适配器的密码认证监听类
 *
 */
public class ViewAdapterPasswordAuthListener {
    private static final String TAG = "ViewAdapterPasswordAuthListener";

    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private Context context;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    public ViewAdapterPasswordAuthListener(@NonNull Context context,
        @NonNull RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys are ignored; only this key triggers a full notifyDataSetChanged.
        if ("pw_validity_period_value".equals(key) && adapter != null) {
            Logger.logDebugFormatted(TAG, "notifyDataSetChanged for pw_validity_period_value changed");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 注册监听器
     */
    public void register() {
        // Reused on later calls so repeated registration passes the same listener object.
        if (preferenceListener == null) {
            preferenceListener = this::onPreferenceChanged;
        }
        PasswordAuthManager.getInstance().registerPrefListener(context, preferenceListener);
    }

    /**
     * 取消监听
     */
    public void unregister() {
        // Does nothing if register was never called, since the listener is still null.
        if (context != null && preferenceListener != null) {
            PasswordAuthManager.getInstance().unregisterPrefListener(context, preferenceListener);
        }
    }
}
