/*
 * Wraps a BatchRecognizerImpl behind the local engine interface and serializes every call through
 * one static lock. init must run first: it stores the listener, builds the recognizer from the
 * shared Environment and context, opens the database and reports the initialized state. Start,
 * cancel and getResult then forward their Intent to that recognizer. destroy tears down the
 * recognizer and the database and drops the context.
 */
package com.huawei.hiai.asr.batchrecognize.batch;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiai.asr.batchrecognize.db.DatabaseUtil;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.env.Environment;
import com.huawei.hiai.asr.batchrecognize.event.BatchInitEvent;
import com.huawei.hiai.asr.batchrecognize.log.Log;

public class BatchRecognizeEngine implements IBatchRecognizeEngineLocal {
    private static final String TAG = "BatchRecognizeEngine";

    /**
     * Static, so even two engine instances never run these methods at the same time.
     */
    private static final Object LOCK = new Object();
    private BatchRecognizerImpl mBatchRecEngine;

    private Context mContext;

    private IBatchRecognizeListenerLocal mListener;

    public BatchRecognizeEngine(Context context) {
        this.mContext = context;
    }

    public void cancelListening(Intent intent) {
        synchronized (LOCK) {
            Log.d(TAG, "cancelListening");
            this.mBatchRecEngine.cancel(intent);
        }
    }

    /**
     * Closes the database even if no recognizer was created, and clears the context so this engine
     * no longer holds it.
     */
    public void destroy() {
        synchronized (LOCK) {
            Log.d(TAG, "destroy method");
            if (this.mBatchRecEngine != null) {
                this.mBatchRecEngine.destroy();
                this.mBatchRecEngine = null;
            }
            DatabaseUtil.closeDataBase();
            if (this.mContext != null) {
                this.mContext = null;
            }
            Log.d(TAG, "destroy end");
        }
    }

    public void getResult(Intent intent) {
        synchronized (LOCK) {
            Log.d(TAG, "getResult ");
            this.mBatchRecEngine.getResult(intent);
        }
    }

    public void init(Intent intent, IBatchRecognizeListenerLocal listener) {
        synchronized (LOCK) {
            Log.d(TAG, "init. BatchRecognizeEngine: " + this);
            // A null listener leaves the engine without a recognizer, and no init event is sent
            // because there is no one to send it to.
            if (listener == null) {
                Log.d(TAG, "init: callback is null.");
                return;
            }
            this.mListener = listener;
            Environment env = Environment.getInstance();

            this.mBatchRecEngine = new BatchRecognizerImpl(env, this.mListener, this.mContext);

            DatabaseUtil.initDataBase(this.mContext);

            // Event type 0 carries the JSON form of an init event in the INITED state, serialized
            // with the Environment's Gson.
            this.mListener.onEvent(0, env.getGson().toJson(
                    new BatchInitEvent(0, State.INITED)));
            Log.d(TAG, "BatchRecognizerImpl success , no need to init, context info:" + this.mContext.getPackageName());
        }
    }

    public void startListening(Intent intent) {
        synchronized (LOCK) {
            Log.d(TAG, "start listening");
            this.mBatchRecEngine.start(intent);
        }
    }
}
