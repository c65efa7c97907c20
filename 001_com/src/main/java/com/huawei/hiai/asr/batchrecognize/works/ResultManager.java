/*
 * Fetches the recognition result of a finished task and reports it through the listener. getResult
 * checks that the uri is not already being fetched and that its record exists with state
 * ENDUPLOADWORK. It then subscribes to apiClient.getResult without blocking. uriSet holds the uris
 * in flight: each uri is added just before subscribing and removed in onNext or onError, which run
 * later. setListener must be called first, because the checks and callbacks report through the
 * listener.
 */
package com.huawei.hiai.asr.batchrecognize.works;

import com.huawei.hiai.asr.batchrecognize.batch.IBatchRecognizeListenerLocal;
import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpec;
import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpecDao;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.env.Environment;
import com.huawei.hiai.asr.batchrecognize.error.BatchErrorEngine;
import com.huawei.hiai.asr.batchrecognize.error.BatchRecognizeException;
import com.huawei.hiai.asr.batchrecognize.event.BatchResultEvent;
import com.huawei.hiai.asr.batchrecognize.log.Log;
import com.huawei.hiai.asr.batchrecognize.net.ApiClient;
import com.huawei.hiai.asr.batchrecognize.util.AuthManager;
import com.huawei.hiai.asr.batchrecognize.util.ConverterFactoryUtil;
import com.huawei.hiai.asr.batchrecognize.util.ProductUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * ResultManager
 */
public class ResultManager {
    private static final String TAG = "ResultManager";

    /**
     * Wrapped with Collections.synchronizedSet, so each individual add, remove and contains call
     * is synchronized.
     */
    private Set<String> uriSet = Collections.synchronizedSet(new HashSet<>());

    private IBatchRecognizeListenerLocal listener;

    /**
     * 获取结果的方法，结果通过监听器返回
     *
     * @param uri 任务uri
     * @param language 识别语言
     * @param authInfo 鉴权信息
     * @param deviceInfo 设备信息
     * @param isOnlyPunc 是否仅返回原始结果(只有标点和数字转换)
     */
    public void getResult(String uri, String language, TaskData.AsAuthInfo authInfo, TaskData.DeviceInfo deviceInfo,
            boolean isOnlyPunc) {
        // Only the uri's hash is logged, not its text.
        Log.d(TAG, "uri = " + Objects.hashCode(uri));
        if (!isContinue(uri)) {
            Log.i(TAG, "getResult has not prepared!");
            return;
        }

        BatchRecSpec record = BatchRecSpecDao.getBatchRecSpec(uri);
        if (record == null) {
            Log.e(TAG, "uri has not existed in database. ");
            listener.onError(12, uri);
            return;
        }

        // Any state other than ENDUPLOADWORK reports error 9, including records whose earlier
        // steps have not run yet.
        if (record.getState() != State.ENDUPLOADWORK) {
            Log.e(TAG, "uri has not working finished. ");
            listener.onError(9, uri);
            return;
        }
        ApiClient apiClient = Environment.getInstance().getApiClient();
        if (apiClient == null) {
            Log.e(TAG, "apiClient is null!");
            // A missing client returns without calling the listener, so the caller gets no
            // callback at all.
            return;
        }
        // The uri is added before subscribing, so a second call for the same uri made while this
        // one is pending gets error 5 from isContinue.
        uriSet.add(uri);
        apiClient.getResult(record, language, authInfo, deviceInfo)
                .subscribe(result -> onNext(uri, result), throwable -> onError(throwable, uri));
    }

    /**
     * 设置监听器
     *
     * @param batchRecognizeListener 监听器
     */
    public void setListener(IBatchRecognizeListenerLocal batchRecognizeListener) {
        listener = batchRecognizeListener;
    }

    private boolean isContinue(String uri) {
        if (uriSet.contains(uri)) {
            Log.e(TAG, "uri is repeated. ");
            listener.onError(5, uri);
            return false;
        }
        return true;
    }

    private void onError(Throwable throwable, String uri) {
        Log.e(TAG, "get result exception & uri = " + Objects.hashCode(uri));
        if (ProductUtil.isOemProduct() && throwable instanceof BatchRecognizeException
                && ((BatchRecognizeException) throwable).getCode() == 40002) {
            Log.e(TAG, "token expiration retry.");
            // Only a new token is requested here; the fetch itself is not repeated, so the caller
            // must call getResult again.
            AuthManager.getInstance().requestAuthToken(Environment.getInstance().getContext());
        }
        // Removing the uri lets a later getResult for it go through.
        uriSet.remove(uri);
        BatchErrorEngine.errorHandle(uri, throwable, listener);
    }

    private void onNext(String uri, String response) {
        Log.i(TAG, "get result successful & uri = " + Objects.hashCode(uri));
        uriSet.remove(uri);
        // 获取结果成功，删除当前数据
        BatchRecSpecDao.delete(uri);
        BatchResultEvent batchResultEvent =
                new BatchResultEvent(7, State.COMPLETED, uri,
                        ConverterFactoryUtil.getResultList(response));
        listener.onEvent(7, Environment.getInstance().getGson().toJson(batchResultEvent));
    }
}
