/*
 * Client side of batch speech recognition: binds to BatchRecognizeService and forwards init, start
 * and getResult requests to it over the IBatchRecognizeService interface. Each request becomes a
 * Message. Until onServiceConnected delivers the binder, the messages wait in mPendingTasks; after
 * that they go straight to a Handler on a background HandlerThread, which makes the service calls
 * one at a time in arrival order. Results and errors come back through one InternalListener
 * binder, which relays them to the listener given in init. init must come first, because start and
 * getResult return early until it has run; destroy tears down the thread, the binding and the
 * queue.
 */
package com.huawei.hiai.asr.batchrecognize;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.hiai.asr.batchrecognize.log.Log;
import com.huawei.hiai.asr.batchrecognize.service.BatchRecognizeService;

import java.util.LinkedList;
import java.util.Queue;

/**
 * batch speech recognition client
 *
 */
public class BatchRecognizer {
    private static final String TAG = "BatchRecognizer";

    /**
     * Sent as the error message text with every error code that this class reports itself.
     */
    private static final String ERROR_NO_FILE = "NaN";

    /**
     * The MSG_ constants are Message.what values dispatched by handleStateMessage; each message
     * carries its arguments in msg.obj.
     */
    private static final int MSG_INIT = 1;

    private static final int MSG_START = 2;

    private static final int MSG_GET_RESULT = 3;

    private static final Object THREAD_LOCK = new Object();

    /**
     * Static, so all instances in the process share one thread and its looper; it is created under
     * THREAD_LOCK.
     */
    private static HandlerThread sHandlerThread = null;

    private final Context mContext;

    /**
     * Holds messages created before the service binder arrives; onServiceConnected drains it in
     * FIFO order, and disconnect or destroy clears it.
     */
    private final Queue<Message> mPendingTasks = new LinkedList<>();

    /**
     * The single binder passed with every service call; handleInit swaps its inner listener and
     * destroy clears it.
     */
    private final InternalListener mListener = new InternalListener();

    /**
     * Set as soon as init has queued its message, not when the service has processed it.
     */
    private boolean isInitialized = false;

    private IBatchRecognizeService mService;

    private Connection mConnection;

    private Handler mHandler = null;

    private BatchRecognizer(final Context context) {
        mContext = context;
        // The handler is created only here, so once destroy nulls it this instance can no longer
        // dispatch messages and a new instance is needed.
        initHandler();
    }

    /**
     * create BatchRecognizer
     *
     * @param context context
     * @return BatchRecognizer instance
     */
    public static BatchRecognizer createBatchRecognizeRecognizer(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null)");
        }

        return new BatchRecognizer(context);
    }

    /**
     * Create a new thread for batch
     *
     * @return new Looper of thread
     */
    private Looper getBatchThreadLooper() {
        synchronized (THREAD_LOCK) {
            // A thread that was stopped by destroy, or never started, is replaced by a fresh one;
            // getLooper blocks until the new thread has prepared its looper.
            if (sHandlerThread == null || !sHandlerThread.isAlive()) {
                Log.d(TAG, "new handlerThread");
                sHandlerThread = new HandlerThread("BatchRecognizer");
                sHandlerThread.start();
            }
            return sHandlerThread.getLooper();
        }
    }

    /**
     * init
     *
     * @param recognizeParams recognizeParams
     * @param listener        listener
     */
    public void init(final Intent recognizeParams, BatchRecognizeListener listener) {
        // Binding is asynchronous, so the INIT message is queued first and runs only when
        // onServiceConnected flushes the queue, ahead of any later start or getResult.
        connectToService();
        putMessage(Message.obtain(mHandler, MSG_INIT, new InitArgs(recognizeParams, listener)));
        isInitialized = true;
    }

    /**
     * start
     *
     * @param recognizeParams recognizeParams
     */
    public void start(final Intent recognizeParams) {
        if (!isInitialized) {
            Log.e(TAG, "start: service is not inited");
            return;
        }
        if (recognizeParams == null) {
            Log.e(TAG, "start: intent is null");
            return;
        }
        // Goes straight to the handler when connected; otherwise the message waits behind the INIT
        // message in the pending queue.
        putMessage(Message.obtain(mHandler, MSG_START, recognizeParams));
    }

    /**
     * getResults
     *
     * @param params params
     */
    public void getResult(final Intent params) {
        if (!isInitialized) {
            Log.e(TAG, "getResult: service is not inited");
            return;
        }
        if (params == null) {
            Log.e(TAG, "getResult: intent is null");
            return;
        }
        putMessage(Message.obtain(mHandler, MSG_GET_RESULT, params));
    }

    /**
     * destroy service
     */
    public void destroy() {
        Log.i(TAG, "destroy service");
        // Quits the shared looper once the messages already due are handled, then joins, so the
        // thread has fully ended before the reference is cleared.
        if (sHandlerThread != null) {
            try {
                if (sHandlerThread.isAlive()) {
                    sHandlerThread.quitSafely();
                }
                sHandlerThread.join();
            } catch (InterruptedException e) {
                Log.e(TAG, "destroy service has InterruptedException");
            }
            sHandlerThread = null;
        }
        mHandler = null;
        isInitialized = false;
        // Once the service is connected, unbindService runs only if destroy succeeds; a
        // RemoteException skips the unbind and reports error code 4.
        if (mConnection != null) {
            try {
                if (mService != null) {
                    mService.destroy(mListener);
                }
                mContext.unbindService(mConnection);
            } catch (RemoteException e) {
                Log.e(TAG, "destory() failed");
                mListener.onError(4, ERROR_NO_FILE);
            }
        }
        // Messages still waiting for the connection are discarded, and the listener is detached
        // last so that an error reported above still reaches the caller.
        mPendingTasks.clear();
        mService = null;
        mConnection = null;
        mListener.setInternalListener(null);
    }

    /**
     * connect to remote service
     */
    private void connectToService() {
        // Binds once per connection; a later init while a connection exists reuses it.
        if (mConnection == null) {
            mConnection = new Connection();
            final Intent intent = new Intent();
            intent.setClass(mContext, BatchRecognizeService.class);
            // When bindService returns false no connection will be delivered, so the fields are
            // reset and error 4 is reported at once.
            if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
                Log.e(TAG, "bind to recognition service failed");
                mConnection = null;
                mService = null;
                mListener.onError(4, ERROR_NO_FILE);
            }
        }
    }

    /**
     * check open connection
     *
     * @return Indicates whether the connection is opened
     */
    private boolean checkOpenConnection() {
        // Each handler checks this before calling the service, because onServiceDisconnected can
        // clear the binder between queuing and handling.
        if (mService != null) {
            return true;
        }
        mListener.onError(4, ERROR_NO_FILE);
        Log.e(TAG, "not connected to the recognition service");
        return false;
    }

    /**
     * Sends the message if the service is connected, otherwise queues it until the connection is made
     *
     * @param msg msg
     */
    private void putMessage(Message msg) {
        if (mService == null) {
            if (!mPendingTasks.offer(msg)) {
                Log.w(TAG, "putMessage mPendingTasks.offer false");
            }
        } else {
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            } else {
                Log.e(TAG, "putMessage handler is null");
            }
        }
    }

    private void handleInit(InitArgs args) {
        Log.d(TAG, "handleInit, listener=" + args.mListener);
        // The caller's listener is attached before the connection check so that error 4 from
        // checkOpenConnection reaches it.
        mListener.setInternalListener(args.mListener);
        if (!checkOpenConnection()) {
            return;
        }

        try {
            // A RemoteException here is only logged, whereas start and getResult also report error
            // 4.
            mService.init(args.mIntent, mListener);
        } catch (final RemoteException e) {
            Log.e(TAG, "handleInit RemoteException: " + e.getMessage());
        }
    }

    private void handleStartListening(final Intent params) {
        if (!checkOpenConnection()) {
            return;
        }
        try {
            mService.start(params, mListener);
        } catch (final RemoteException e) {
            Log.e(TAG, "handleStart failed");
            mListener.onError(4, ERROR_NO_FILE);
        }
    }

    private void handleGetResultMessage(final Intent params) {
        if (!checkOpenConnection()) {
            return;
        }
        try {
            mService.getResult(params, mListener);
        } catch (final RemoteException e) {
            Log.e(TAG, "cancel() failed");
            mListener.onError(4, ERROR_NO_FILE);
        }
    }

    private void initHandler() {
        mHandler = new Handler(getBatchThreadLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages without an obj are ignored; every request queued by this class carries
                // an Intent or InitArgs in obj.
                if (msg == null || msg.obj == null) {
                    Log.d(TAG, "msg is null");
                    return;
                }
                handleStateMessage(msg);
            }
        };
    }

    private void handleStateMessage(final Message msg) {
        Object obj = msg.obj;
        // The instanceof checks guard the casts; a message whose obj has the wrong type is dropped
        // without a log.
        switch (msg.what) {
            case MSG_INIT:
                if (obj instanceof InitArgs) {
                    handleInit((InitArgs) obj);
                }
                break;
            case MSG_START:
                if (obj instanceof Intent) {
                    handleStartListening((Intent) obj);
                }
                break;
            case MSG_GET_RESULT:
                if (obj instanceof Intent) {
                    handleGetResultMessage((Intent) obj);
                }
                break;
            default:
                Log.d(TAG, "method not supported ");
        }
    }

    /**
     * Forwards each callback to the current BatchRecognizeListener, or only logs it when none is
     * set, so callbacks that arrive before init or after destroy are not delivered.
     */
    private static class InternalListener extends IBatchRecognizeListener.Stub {
        private BatchRecognizeListener mInternalListener;

        public void setInternalListener(BatchRecognizeListener internalListener) {
            mInternalListener = internalListener;
        }

        @Override
        public void onEvent(int eventType, String params) {
            if (mInternalListener != null) {
                mInternalListener.onEvent(eventType, params);
            } else {
                Log.i(TAG, "onEvent mInternalListener is null");
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            if (mInternalListener != null) {
                mInternalListener.onError(errorCode, errorMessage);
            } else {
                Log.i(TAG, "onError mInternalListener is null");
            }
        }
    }

    private static class InitArgs {
        final Intent mIntent;

        final BatchRecognizeListener mListener;

        InitArgs(Intent intent, BatchRecognizeListener client) {
            mIntent = intent;
            mListener = client;
        }
    }

    /**
     * As with any ServiceConnection, both callbacks arrive on the process's main thread.
     */
    private class Connection implements ServiceConnection {
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            Log.d(TAG, "onServiceConnected - Beginning");
            mService = IBatchRecognizeService.Stub.asInterface(service);

            if (mService == null) {
                Log.e(TAG, "mService = null");
                return;
            }
            Log.d(TAG, "onServiceConnected - Success");

            // Replays queued requests in the order they were made; a message is dropped rather
            // than kept when the handler is already null.
            while (!mPendingTasks.isEmpty()) {
                Message msg = mPendingTasks.poll();
                if (mHandler != null && msg != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }

        public void onServiceDisconnected(final ComponentName name) {
            // Reports error 16 to the listener, then clears the binder, the connection and the
            // queue so that the next init binds again.
            mListener.onError(16, ERROR_NO_FILE);
            mService = null;
            mConnection = null;
            mPendingTasks.clear();
            Log.d(TAG, "onServiceDisconnected - Success");
        }
    }
}
