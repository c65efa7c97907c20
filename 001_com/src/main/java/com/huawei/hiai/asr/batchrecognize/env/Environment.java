/*
 * Holds one shared set of services for batch recognition: an application context, a Gson instance,
 * an RxJava scheduler backed by a fixed network thread pool, and an API client. initialize must
 * run before getInstance is useful, because getInstance only returns what initialize stored and
 * gives null before that. Building the instance also initializes the token storage manager and
 * creates the API service from an OkHttp client, and this happens only on the first initialize
 * call.
 */
package com.huawei.hiai.asr.batchrecognize.env;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.huawei.hiai.asr.authentication.manager.TokenStorageManager;
import com.huawei.hiai.asr.batchrecognize.net.ApiClient;
import com.huawei.hiai.asr.batchrecognize.net.api.BatchApi;
import com.huawei.hiai.asr.batchrecognize.util.InjectorUtils;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class Environment {

    private static final int DEFAULT_QUEUE_SIZE = 200;

    private static final String TAG = Environment.class.getSimpleName();

    private static final int NETWORK_IO_THREAD_POOL_SIZE = 8;

    /**
     * Guards both the creation and the reading of the singleton, so a reader never sees a partly
     * built instance.
     */
    private static final Object SLOCK = new Object();

    @SuppressLint("StaticFieldLeak")
    private static Environment environment = null;

    private Context context;

    private Scheduler ioScheduler;

    private ApiClient apiClient;

    private Gson gson;

    private Environment(Context context) {
        this.context =  context.getApplicationContext();

        // Core and maximum size are both 8, so the pool never grows. Once all 8 threads are busy
        // and 200 tasks are queued, further tasks are rejected by the executor's default policy.
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(DEFAULT_QUEUE_SIZE);
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                NETWORK_IO_THREAD_POOL_SIZE, NETWORK_IO_THREAD_POOL_SIZE, 0L, TimeUnit.MILLISECONDS, queue);
        ioScheduler = Schedulers.from(threadPoolExecutor);
        gson = new Gson();
        TokenStorageManager.getInstance().init(context);
        Optional<BatchApi> batchApi = InjectorUtils.provideBatchService(
                context, InjectorUtils.provideNormalClient(context, new OkHttpClient.Builder()), gson);
        // If the injector yields no service, apiClient stays null and getApiClient returns null.
        batchApi.ifPresent(service -> apiClient = new ApiClient(service));
    }

    public static Environment getInstance() {
        synchronized (SLOCK) {
            return environment;
        }
    }

    /**
     * Only the first call builds the instance. Later calls are ignored, even when they pass
     * another context.
     */
    public static void initialize(Context context) {
        synchronized (SLOCK) {
            if (environment == null) {
                environment = new Environment(context);
            }
        }
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public Context getContext() {
        return context;
    }

    public Gson getGson() {
        return gson;
    }

    public Scheduler getIoScheduler() {
        return ioScheduler;
    }
}
