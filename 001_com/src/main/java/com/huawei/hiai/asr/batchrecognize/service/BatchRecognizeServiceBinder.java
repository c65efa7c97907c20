/*
 * Receives remote calls for batch recognition and forwards each one to the engine manager obtained
 * from the service context. Every method first checks its inputs; on a null it logs and returns
 * without invoking the callback, so the remote caller gets neither an error nor a callback in that
 * case. init, start and getResult pass the intent and callback on, while destroy passes nothing
 * on.
 */
package com.huawei.hiai.asr.batchrecognize.service;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.huawei.hiai.asr.batchrecognize.IBatchRecognizeListener;
import com.huawei.hiai.asr.batchrecognize.IBatchRecognizeService;
import com.huawei.hiai.asr.batchrecognize.batch.BatchRecognizeEngineManager;
import com.huawei.hiai.asr.batchrecognize.log.Log;

/**
 * 批量识别服务的 binder
 */
public class BatchRecognizeServiceBinder extends IBatchRecognizeService.Stub {
    /**
     * 私有变量
     */
    private static final String TAG = "BatchRecognizePluginServiceBinder";

    /**
     * Set once from the owning service; the null check at the start of each method covers a binder
     * that was built with a null context.
     */
    private Context mContext;

    public BatchRecognizeServiceBinder(Context context) {
        mContext = context;
    }

    @Override
    public void init(Intent intent, IBatchRecognizeListener callback) throws RemoteException {
        if (mContext == null) {
            Log.e(TAG, "init: mContext is null");
            return;
        }
        if (intent == null || callback == null) {
            Log.e(TAG, "init: input params is null");
            return;
        }

        Log.d(TAG, "init called by: " + callback.asBinder());
        // The engine manager is fetched through getInstance on every call rather than held in a
        // field.
        BatchRecognizeEngineManager.getInstance(mContext).init(intent, callback);
    }

    /**
     * 外部回调方法
     *
     * @throws RemoteException
     */
    @Override
    public void start(Intent intent, IBatchRecognizeListener callback) throws RemoteException {
        if (mContext == null) {
            Log.e(TAG, "start: mContext is null");
            return;
        }
        if (intent == null || callback == null) {
            Log.e(TAG, "start: input params is null");
            return;
        }

        Log.d(TAG, "start called by: " + callback.asBinder());
        BatchRecognizeEngineManager.getInstance(mContext).startListening(intent, callback);
    }

    /**
     * 外部回调方法
     *
     * @throws RemoteException
     */
    @Override
    public void destroy(IBatchRecognizeListener callback) throws RemoteException {
        // Only the context is checked here; the callback is used only in the log line below, and
        // the engine's destroy takes no arguments.
        if (mContext == null) {
            Log.e(TAG, "destroy: mContext is null");
            return;
        }

        Log.d(TAG, "destroy called by: " + callback.asBinder());
        BatchRecognizeEngineManager.getInstance(mContext).destroy();
    }

    /**
     * 外部回调方法
     *
     * @throws RemoteException
     */
    @Override
    public void getResult(Intent intent, IBatchRecognizeListener callback) throws RemoteException {
        if (mContext == null) {
            Log.e(TAG, "getResult: mContext is null");
            return;
        }
        if (intent == null || callback == null) {
            Log.e(TAG, "getResult: input params is null");
            return;
        }

        Log.d(TAG, "getResult called by: " + callback.asBinder());
        BatchRecognizeEngineManager.getInstance(mContext).getResult(intent,callback);
    }
}
