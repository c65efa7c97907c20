/*
 * Stand-in for com.huawei.phoneservice.faq.base.network.FaqCallback (feedback SDK the tree lacks):
 * turns a server answer into the result class (JSON) or an error, and hands it to onResult on the
 * main thread; nothing is handed on once the given activity is finishing.
 */
package com.huawei.phoneservice.faq.base.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.huawei.hms.framework.network.restclient.hwhttp.Callback;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;

import java.nio.charset.StandardCharsets;

public abstract class FaqCallback<T> implements Callback<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Class<T> resultClass;

    private final Activity activity;

    public FaqCallback(Class<T> resultClass, Activity activity) {
        this.resultClass = resultClass;
        this.activity = activity;
    }

    public abstract void onResult(Throwable throwable, T result);

    @Override
    public void onResponse(Submit<T> submit, int code, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        if (code < 200 || code >= 300) {
            deliver(submit, new FaqWebServiceException(code, text), null);
            return;
        }
        try {
            deliver(submit, null, new Gson().fromJson(text, resultClass));
        } catch (JsonParseException e) {
            deliver(submit, e, null);
        }
    }

    @Override
    public void onFailure(Submit<T> submit, Throwable throwable) {
        deliver(submit, throwable, null);
    }

    private void deliver(Submit<T> submit, Throwable throwable, T result) {
        MAIN.post(() -> {
            if (submit.isCanceled() || (activity != null && (activity.isFinishing() || activity.isDestroyed()))) {
                return;
            }
            onResult(throwable, result);
        });
    }
}
