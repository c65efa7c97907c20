/*
 * Bound service that gives clients one BatchRecognizeServiceBinder, created in onCreate with the
 * service as its context; all recognition calls then go through that binder.
 */
package com.huawei.hiai.asr.batchrecognize.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.hiai.asr.batchrecognize.log.Log;

public class BatchRecognizeService extends Service {
    private static final String TAG = "PluginService";
    private BatchRecognizeServiceBinder mBinder;

    /**
     * 构造器
     */
    public BatchRecognizeService() {

        Log.d("PluginService", "BatchRecognizeService");

    }

    /**
     * 返回在 onCreate 中创建的 binder
     *
     * @param intent 绑定的 intent
     * @return binder
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("PluginService", "onBind. mBinder = " + mBinder);
        // Android calls onCreate before onBind, so mBinder is already set here, and every bind
        // receives the same instance.
        return mBinder;
    }

    /**
     * 生命周期函数
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("PluginService", "BatchRecognizeServiceBinder:" + this);
        mBinder = new BatchRecognizeServiceBinder(this);
    }

    @Override
    public void onTrimMemory(int level) {
        // Nothing is released under memory pressure.
        super.onTrimMemory(level);
        // 不做操作
    }
}
