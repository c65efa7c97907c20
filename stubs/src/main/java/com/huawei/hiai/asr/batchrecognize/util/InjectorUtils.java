/*
 * Stand-in for com.huawei.hiai.asr.batchrecognize.util.InjectorUtils (HiAI speech SDK part the tree
 * lacks): builds the batch service's client. Its address is the route service's url of the OEM
 * batch service ("AS"); with no route there is no service.
 */
package com.huawei.hiai.asr.batchrecognize.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.asr.batchrecognize.constant.BatchRecognizerConstant;
import com.huawei.hiai.asr.batchrecognize.net.api.BatchApi;
import com.huawei.hiai.asr.batchrecognize.net.grs.BatchGrsManager;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class InjectorUtils {
    private static final int TIMEOUT_SECONDS = 30;

    private InjectorUtils() {
    }

    public static OkHttpClient provideNormalClient(Context context, OkHttpClient.Builder builder) {
        return builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public static Optional<BatchApi> provideBatchService(Context context, OkHttpClient client, Gson gson) {
        String url = new BatchGrsManager(context).syncBatchUrl(BatchRecognizerConstant.GRS_SERVICE_NAME,
                BatchRecognizerConstant.GRS_SERVICE_KEY_OEM);
        if (TextUtils.isEmpty(url)) {
            return Optional.empty();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(AsConverterFactory.create(gson))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return Optional.of(retrofit.create(BatchApi.class));
    }
}
