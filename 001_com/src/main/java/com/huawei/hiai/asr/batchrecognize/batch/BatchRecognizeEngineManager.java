/*
 * Serializes remote batch-recognition requests for a single process-wide manager by posting them
 * to one background HandlerThread, from which they reach a BatchRecognizeEngine. Each public call
 * packs the caller's Intent, listener and uid into a ServiceArgs message. On the handler thread,
 * each request is checked to confirm that init came first and that the caller is the same listener
 * binder that did init; otherwise the listener receives error 4 or 17. The first successful init
 * links a death recipient to the client, so the client's death triggers destroy. destroy queues
 * engine teardown, drains and joins the thread, and clears the singleton so the next getInstance
 * builds a fresh manager.
 */
package com.huawei.hiai.asr.batchrecognize.batch;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.hiai.asr.batchrecognize.IBatchRecognizeListener;
import com.huawei.hiai.asr.batchrecognize.env.Environment;
import com.huawei.hiai.asr.batchrecognize.log.Log;

import java.util.Optional;

public class BatchRecognizeEngineManager {
    /**
     * Sent as the log text with every error code this class reports itself.
     */
    private static final String NAN = "NaN";
    private static final Object BATCH_LOCK = new Object();
    private static final int MSG_INIT = 1;
    private static final int MSG_START_LISTENING = 2;
    private static final int MSG_CANCEL = 3;
    private static final int MSG_GET_RESULT = 4;
    /**
     * Code 5 has no constant; the handler treats it like any unknown code.
     */
    private static final int MSG_FINAL_DESTROY = 6;
    private static final int MSG_INITIALIZE_ENV = 7;
    private static final String TAG = "BatchRecognizeEngineManager";
    private static volatile BatchRecognizeEngineManager sInstance;
    /**
     * Static flag that is true only while destroy runs; destroyEngineManager resets it at its end.
     */
    private static boolean isDestroying = false;
    private IBatchRecognizeEngineLocal mBatchRecEngine;
    private Context mContext;
    /**
     * Non-null only after a successful init; the dispatch methods use it as the marker that a
     * session exists.
     */
    private IBatchRecognizeListenerLocal mBatchListener;
    /**
     * The client listener that did init; later calls are accepted only if their listener's binder
     * is this same object.
     */
    private IBatchRecognizeListener mRecordListener;
    private IBinder.DeathRecipient mDeathRecipient;
    private Handler mHandler;
    private HandlerThread mHandlerThread;

    /**
     * The handler thread is started before initializeEnv posts its message, so mHandler is already
     * set. Because the queue is FIFO, Environment.initialize runs on that thread ahead of any
     * later request.
     */
    private BatchRecognizeEngineManager(Context context) {
        isDestroying = false;
        this.mContext = context;
        this.mBatchRecEngine = new BatchRecognizeEngine(context);
        this.mHandlerThread = new HandlerThread("BatchRecognizeEngineManager");
        initHandler();
        initializeEnv();
    }

    /**
     * Adapts the remote listener to the local listener interface. A RemoteException from a dead or
     * failing client is logged and swallowed, so the engine's callbacks never see it.
     */
    private Optional<IBatchRecognizeListenerLocal> createBatchListener(IBatchRecognizeListener listener) {
        if (listener == null) {
            Log.e(TAG, "sound listener is null, and createBatchListener failed!");
            return Optional.empty();
        }
        return Optional.of(new IBatchRecognizeListenerLocal() {
            public void onError(int error, String log) {
                try {
                    listener.onError(error, log);
                } catch (RemoteException e1) {
                    Log.e(TAG, "onError RemoteException: " + e1.getMessage());
                }
            }

            public void onEvent(int eventType, String event) {
                try {
                    listener.onEvent(eventType, event);
                } catch (RemoteException e1) {
                    Log.e(TAG, "onEvent RemoteException: " + e1.getMessage());
                }
            }
        });
    }

    /**
     * Runs on the thread calling destroy, after MSG_FINAL_DESTROY has been queued. quitSafely lets
     * messages already due, including that one, finish before the looper stops, and join waits for
     * them, so the engine is torn down before the fields below are cleared.
     */
    private void destroyEngineManager() {
        Log.i(TAG, "destroyEngineManager");
        if (this.mHandlerThread != null) {
            try {
                if (this.mHandlerThread.isAlive()) {
                    this.mHandlerThread.quitSafely();
                }
                this.mHandlerThread.join();
            } catch (InterruptedException e) {
                Log.e(TAG, "destroy has interruptedException!");
            }
            // Removing the death link means the client's later death no longer calls destroy on
            // this manager once it is discarded.
            if (this.mRecordListener != null && this.mDeathRecipient != null) {
                this.mRecordListener.asBinder().unlinkToDeath(this.mDeathRecipient, 0);
            }
            this.mDeathRecipient = null;
            this.mHandlerThread = null;
            this.mBatchListener = null;
            this.mRecordListener = null;
            Log.e(TAG, "mHandlerThread is null!");
        }
        this.mHandler = null;
        this.mContext = null;
        // sInstance is cleared while destroy still holds BATCH_LOCK, so getInstance waits and then
        // builds a new manager instead of returning this one.
        destroyInstance();
        isDestroying = false;
    }

    private static void destroyInstance() {
        Log.i(TAG, "destroy manager Instance");
        sInstance = null;
    }

    /**
     * Cancel is accepted only from the client that did init. With no init the caller gets error 4,
     * and with a different listener binder it gets error 17; a RemoteException while replying is
     * only logged.
     */
    private void dispatchCancel(Message msg) {
        if ((msg == null) || (msg.obj == null) || (!(msg.obj instanceof BatchRecognizeEngineManager.ServiceArgs))) {
            Log.e(TAG, "cancel, msg is illegal..");
            return;
        }
        BatchRecognizeEngineManager.ServiceArgs args = (BatchRecognizeEngineManager.ServiceArgs) msg.obj;
        Intent intent = args.mIntent;
        IBatchRecognizeListener listener = args.mListener;
        try {
            if (this.mBatchListener == null) {
                listener.onError(4, NAN);
                Log.d(TAG, "cancel called with no preceding init - ignoring");
            } else if (this.mRecordListener.asBinder() != listener.asBinder()) {
                listener.onError(17, NAN);
                Log.w(TAG, "cancel called by client who did not call init - ignoring");
            } else {
                this.mBatchRecEngine.cancelListening(intent);
            }
        } catch (RemoteException e) {
            Log.d(TAG, "dispatchCancel failed");
        }
    }

    /**
     * Applies the same checks as dispatchCancel, then asks the engine for results with the
     * caller's Intent.
     */
    private void dispatchGetResult(Message msg) {
        if ((msg == null) || (msg.obj == null) || (!(msg.obj instanceof BatchRecognizeEngineManager.ServiceArgs))) {
            Log.e(TAG, "getResult, msg is illegal..");
            return;
        }
        BatchRecognizeEngineManager.ServiceArgs args = (BatchRecognizeEngineManager.ServiceArgs) msg.obj;
        Intent intent = args.mIntent;
        IBatchRecognizeListener listener = args.mListener;
        try {
            if (this.mBatchListener == null) {
                listener.onError(4, NAN);
                Log.w(TAG, "getResult called with no preceding init - ignoring");
            } else if (this.mRecordListener.asBinder() != listener.asBinder()) {
                listener.onError(17, NAN);
                Log.w(TAG, "getResult called by other caller than init - ignoring");
            } else {
                this.mBatchRecEngine.getResult(intent);
            }
        } catch (RemoteException e) {
            Log.d(TAG, "dispatchGetResult failed");
        }
    }

    /**
     * Only one client may hold the engine at a time: a second init while one is active gets error
     * 17 and changes nothing.
     */
    private void dispatchInit(Message msg) {
        if ((msg == null) || (msg.obj == null) || (!(msg.obj instanceof BatchRecognizeEngineManager.ServiceArgs))) {
            Log.e(TAG, "init, msg is illegal..");
            return;
        }
        BatchRecognizeEngineManager.ServiceArgs args = (BatchRecognizeEngineManager.ServiceArgs) msg.obj;
        Intent intent = args.mIntent;
        IBatchRecognizeListener listener = args.mListener;
        int callingUid = args.mCallingUid;
        if (this.mBatchListener == null) {
            try {
                // Returning here, or on a dead listener below, leaves mBatchListener null, so the
                // client can call init again.
                if (this.mContext.getPackageManager() == null) {
                    Log.i(TAG, "packageManager is null");
                    return;
                }
                Log.d(TAG, "created new mCurrentCallback package : " + this.mContext.getPackageManager().getNameForUid(
                        callingUid));
                // If the client process dies, the whole manager is destroyed, not only this
                // client's session.
                this.mDeathRecipient = new IBinder.DeathRecipient() {
                    public void binderDied() {
                        Log.e(TAG, "binderDied!");
                        BatchRecognizeEngineManager.this.destroy();
                    }
                };
                listener.asBinder().linkToDeath(this.mDeathRecipient, 0);
            } catch (RemoteException e) {
                Log.e(TAG, "dead listener on init");
                return;
            }
            // These fields are set only after linkToDeath succeeds, so a client that died during
            // init is never recorded.
            this.mRecordListener = listener;
            this.mBatchListener = createBatchListener(listener).orElse(null);
            this.mBatchRecEngine.init(intent, this.mBatchListener);
        } else {
            try {
                listener.onError(17, NAN);
            } catch (RemoteException e) {
                Log.e(TAG, "dispatchInit, init failed");
            }
        }
    }

    /**
     * Applies the same ownership checks as the other dispatchers before starting recognition with
     * the Intent.
     */
    private void dispatchStartListening(Message msg) {
        if ((msg == null) || (msg.obj == null) || (!(msg.obj instanceof BatchRecognizeEngineManager.ServiceArgs))) {
            Log.e(TAG, "start, msg is illegal..");
            return;
        }
        BatchRecognizeEngineManager.ServiceArgs args = (BatchRecognizeEngineManager.ServiceArgs) msg.obj;
        Intent intent = args.mIntent;
        IBatchRecognizeListener listener = args.mListener;
        try {
            if (this.mBatchListener == null) {
                listener.onError(4, NAN);
                Log.w(TAG, "start called with no preceding init - ignoring");
            } else if (this.mRecordListener.asBinder() != listener.asBinder()) {
                listener.onError(17, NAN);
                Log.w(TAG, "start called by other caller than init - ignoring");
            } else {
                this.mBatchRecEngine.startListening(intent);
            }
        } catch (RemoteException e) {
            Log.d(TAG, "dispatchStartListening failed");
        }
    }

    /**
     * Lazily creates the single instance under BATCH_LOCK; while an instance exists, the context
     * passed on later calls is ignored.
     */
    public static BatchRecognizeEngineManager getInstance(Context context) {
        synchronized (BATCH_LOCK) {
            if (sInstance == null) {
                sInstance = new BatchRecognizeEngineManager(context);
            }
            return sInstance;
        }
    }

    private void initHandler() {
        this.mHandlerThread.start();
        this.mHandler = new Handler(this.mHandlerThread.getLooper()) {
            public void handleMessage(Message msg) {
                // Once onEngineDestroy has cleared the engine, any message that arrives while a
                // listener is still recorded is answered with error 4 instead of being dispatched.
                if ((BatchRecognizeEngineManager.this.mBatchRecEngine == null) && (BatchRecognizeEngineManager.this.mBatchListener != null)) {
                    BatchRecognizeEngineManager.this.mBatchListener.onError(4, BatchRecognizeEngineManager.NAN);
                    return;
                }
                if (msg == null) {
                    Log.e(BatchRecognizeEngineManager.TAG, "msg is null..");
                    return;
                }
                switch (msg.what) {
                    case BatchRecognizeEngineManager.MSG_INIT:
                        BatchRecognizeEngineManager.this.dispatchInit(msg);
                        break;
                    case BatchRecognizeEngineManager.MSG_START_LISTENING:
                        BatchRecognizeEngineManager.this.dispatchStartListening(msg);
                        break;
                    case BatchRecognizeEngineManager.MSG_CANCEL:
                        BatchRecognizeEngineManager.this.dispatchCancel(msg);
                        break;
                    case BatchRecognizeEngineManager.MSG_GET_RESULT:
                        BatchRecognizeEngineManager.this.dispatchGetResult(msg);
                        break;
                    case BatchRecognizeEngineManager.MSG_FINAL_DESTROY:
                        BatchRecognizeEngineManager.this.onEngineDestroy();
                        break;
                    case BatchRecognizeEngineManager.MSG_INITIALIZE_ENV:
                        // Runs with the manager's context on the handler thread, queued by the
                        // constructor before any client request.
                        Environment.initialize(BatchRecognizeEngineManager.this.mContext);
                        break;
                    case 5:
                    default:
                        Log.e(BatchRecognizeEngineManager.TAG, "initHandler handleMessage default.");
                }
            }
        };
    }

    private void initializeEnv() {
        Log.d(TAG, "initializeEnv.");
        if (this.mHandler != null) {
            this.mHandler.sendEmptyMessage(MSG_INITIALIZE_ENV);
        }
    }

    public static boolean isDestroying() {
        return isDestroying;
    }

    /**
     * Runs on the handler thread through MSG_FINAL_DESTROY, so engine teardown comes after every
     * request that was queued before destroy.
     */
    private void onEngineDestroy() {
        Log.i(TAG, "onEngineDestroy");
        if (this.mBatchRecEngine != null) {
            this.mBatchRecEngine.destroy();
        }
        this.mBatchRecEngine = null;
    }

    public void cancel(Intent intent, IBatchRecognizeListener callback) {
        Log.d(TAG, "cancel method");
        // Binder.getCallingUid is read here on the incoming binder thread, because on the handler
        // thread it would report this process's own uid.
        Message msg = Message.obtain(this.mHandler, MSG_CANCEL, new ServiceArgs(intent, callback, Binder.getCallingUid()));
        this.mHandler.sendMessage(msg);
    }

    public void destroy() {
        synchronized (BATCH_LOCK) {
            // Set first so isDestroying reports true for the whole teardown.
            BatchRecognizeEngineManager.isDestroying = true;
            Log.d(TAG, "destroy method");
            // Queued before destroyEngineManager drains the thread, which makes it the last engine
            // work to run.
            Message msg = Message.obtain(this.mHandler, MSG_FINAL_DESTROY);
            this.mHandler.sendMessage(msg);
            destroyEngineManager();
        }
    }

    public void getResult(Intent intent, IBatchRecognizeListener callback) {
        Log.d(TAG, "getResult method");
        Message msg = Message.obtain(this.mHandler, MSG_GET_RESULT, new ServiceArgs(intent, callback, Binder.getCallingUid()));
        this.mHandler.sendMessage(msg);
    }

    public void init(Intent intent, IBatchRecognizeListener callback) {
        Log.d(TAG, "init. ");
        Message msg = Message.obtain(this.mHandler, MSG_INIT, new ServiceArgs(intent, callback, Binder.getCallingUid()));
        this.mHandler.sendMessage(msg);
    }

    public void startListening(Intent intent, IBatchRecognizeListener callback) {
        Log.d(TAG, "start method");
        Message msg = Message.obtain(this.mHandler, MSG_START_LISTENING, new ServiceArgs(intent, callback, Binder.getCallingUid()));
        this.mHandler.sendMessage(msg);
    }

    /**
     * Immutable bundle of one request's arguments, carried as the message object from the calling
     * thread to the handler thread.
     */
    private static class ServiceArgs {
        private final Intent mIntent;
        private final IBatchRecognizeListener mListener;
        private final int mCallingUid;

        ServiceArgs(Intent intent, IBatchRecognizeListener listener, int callingUid) {
            this.mIntent = intent;
            this.mListener = listener;
            this.mCallingUid = callingUid;
        }
    }
}
