/*
 * Fetches the message to show for a trigger event. It decides between the cached response and a
 * server request, stores what the server returns, and then filters and converts one message.
 * fetchMessage hands the work to a single background thread. On that thread fetchForTrigger checks
 * shouldRefetch, may wait for syncOaidOnFirstLaunch, and then blocks until fetchFromServer
 * completes. handleFetchResult updates DailyFetchRecord, ReadedMessageStore and
 * StoredMessageManager. The caller's task then gets a message from MessageFilter and
 * MessageConverter, or null.
 */
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.AGCAppMessagingException;
import com.huawei.agconnect.appmessaging.LauncherHelper;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingBackend;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse.Message;
import com.huawei.agconnect.appmessaging.internal.storage.DailyFetchRecord;
import com.huawei.agconnect.appmessaging.internal.storage.ReadedMessageStore;
import com.huawei.agconnect.appmessaging.internal.storage.StoredMessageManager;
import com.huawei.agconnect.appmessaging.internal.storage.TestDeviceState;
import com.huawei.agconnect.appmessaging.internal.util.TimeProvider;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.common.api.HaSyncCallBack;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.exception.AGCNetworkException;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AppMessageFetcher {
    private static final AppMessageFetcher INSTANCE = new AppMessageFetcher();

    /**
     * A single thread means that only one fetch runs at a time. Each fetch holds the thread while
     * it waits on a latch, so the next trigger waits until the previous fetch has finished.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    public static AppMessageFetcher getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the first eligible message and converts it. A conversion error is logged and turned
     * into null, and a null filter result also converts to null.
     */
    private AppMessage findMessage(String triggerEvent, List<Message> messages) {
        Message message = MessageFilter.filterMessage(triggerEvent, messages);
        AppMessage appMessage;
        try {
            appMessage = MessageConverter.convert(message);
        } catch (AGCAppMessagingException e) {
            appMessage = null;
            Logger.e("AGC_FetchMessageServer", "parse message error:" + e.getMessage());
        }
        return appMessage;
    }

    /**
     * Settles the task with the stored response, null or an exception. The result on success is
     * read back from StoredMessageManager, so if applyResponse rejects the return code, the
     * previously cached response is returned.
     */
    private void handleFetchResult(Task<AppMessagingResponse> task,
        TaskCompletionSource<AppMessagingResponse> taskCompletionSource) {
        AppMessagingResponse appMessagingResponse;
        if (task.isSuccessful() && task.getResult() != null) {
            // Recorded for any successful task that has a body, even if ret is null or not a
            // success code, so the day check in shouldRefetch stops forcing fetches for the rest
            // of today.
            DailyFetchRecord.getInstance().recordFetchToday();
            AppMessagingResponse response = task.getResult();
            logResponse(response);
            // A null ret gives a null result and leaves the cache untouched.
            if (response.getRet() == null) {
                appMessagingResponse = null;
            } else {
                Logger.i("AGC_FetchMessageServer", String.format(Locale.ENGLISH,
                    "ret code is %s,ret msg is %s", response.getRet().getCode(), response.getRet().getMsg()));
                applyResponse(response);
                appMessagingResponse = StoredMessageManager.getInstance().getResponse();
            }
        } else {
            Exception e = task.getException();
            // Only an AGCNetworkException with code 0 skips the record. Every other failure counts
            // as today's fetch.
            if (!(e instanceof AGCNetworkException)
                || (((AGCNetworkException) e).getCode() != 0)) {
                DailyFetchRecord.getInstance().recordFetchToday();
            }
            // A throttled fetch falls back to the cached response
            if (!(e instanceof AGCAppMessagingException)
                || (2 != ((AGCAppMessagingException) e).getCode())) {
                taskCompletionSource.setException(e);
                Logger.e("AGC_FetchMessageServer", "fetch message from server error:" + task.getException());
                return;
            }
            Logger.i("AGC_FetchMessageServer", "fetch throttled, used cache instead");
            appMessagingResponse = StoredMessageManager.getInstance().getResponse();
        }
        taskCompletionSource.setResult(appMessagingResponse);
    }

    private void onFetchComplete(TaskCompletionSource<AppMessagingResponse> taskCompletionSource,
        Task<AppMessagingResponse> task) {
        handleFetchResult(task, taskCompletionSource);
    }

    private void onFilteredFetchComplete(TaskCompletionSource<AppMessage> taskCompletionSource, String triggerEvent,
        Task<AppMessagingResponse> task) {
        // Any failure or missing result becomes a null message, so the task from fetchMessage
        // never fails.
        taskCompletionSource.setResult(task.isSuccessful() && task.getResult() != null ?
            findMessage(triggerEvent, task.getResult().getMessages()) : null);
    }

    /**
     * Counts the latch down whether the fetch succeeded or not, which releases the waiting worker
     * thread, and marks the app launched in both cases.
     */
    private static void onLaunchFetchComplete(TaskCompletionSource<AppMessagingResponse> taskCompletionSource,
        CountDownLatch countDownLatch, Task<AppMessagingResponse> task) {
        if (task.isSuccessful()) {
            taskCompletionSource.setResult(task.getResult());
        } else {
            taskCompletionSource.setException(task.getException());
        }
        countDownLatch.countDown();
        LauncherHelper.getInstance().setAppLaunched();
    }

    /**
     * Runs on the single worker thread and blocks it until the result is ready, unless the cache
     * can be used.
     */
    private void fetchForTrigger(String triggerEvent, TaskCompletionSource<AppMessagingResponse> taskCompletionSource) {
        Logger.i("AGC_FetchMessageServer",
            String.format(Locale.ENGLISH, "fetch message from local cache for trigger {%s}", triggerEvent));
        AppMessagingResponse localResponse = StoredMessageManager.getInstance().getResponse();
        if (!shouldRefetch(localResponse)) {
            taskCompletionSource.setResult(localResponse);
            return;
        }
        // May block for up to five seconds before the server request is sent.
        syncOaidOnFirstLaunch();
        Logger.i("AGC_FetchMessageServer", "appFirstLaunch value is " + (LauncherHelper.getInstance().isAppFirstLaunch()
            ? "1" : "0"));
        // Block the worker thread until the server fetch completes
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // The immediate executor runs the callback on the thread that completes the server task.
        // Posting it to the single executor would never run it, because that thread is waiting on
        // the latch.
        fetchFromServer(localResponse).addOnCompleteListener(TaskExecutors.immediate(),
            task -> onLaunchFetchComplete(taskCompletionSource, countDownLatch, task));
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            Logger.e("AGC_FetchMessageServer", "countDownLatch await fail:" + e.getMessage());
        }
    }

    /**
     * Only these three return codes let a server response replace the cache.
     */
    private boolean isSuccessCode(int retCode) {
        return retCode == 0 || retCode == 205070337
            || retCode == 205070338;
    }

    /**
     * The checks run in order and the first match decides: a new day, an empty cache, a cached
     * test-device response, a forced test fetch, and finally cache expiry. tryRemoveTestDevice is
     * called only when the first three checks did not already decide a refetch.
     */
    private boolean shouldRefetch(AppMessagingResponse localResponse) {
        if (!TimeProvider.isToday(DailyFetchRecord.getInstance().getLastFetchDay())) {
            Logger.i("AGC_FetchMessageServer", "is not same day");
            return true;
        } else if (localResponse == null) {
            Logger.i("AGC_FetchMessageServer", "message cache is empty, start fetch msg from server");
            return true;
        } else if (localResponse.isTestDevice()) {
            Logger.i("AGC_FetchMessageServer", "isTestDevice");
            return true;
        } else if (TestDeviceState.getInstance().isEnabled()) {
            Logger.i("AGC_FetchMessageServer", "force fetch server by sdk");
            TestDeviceState.getInstance().tryRemoveTestDevice();
            return true;
        } else if (!localResponse.isExpire()) {
            return false;
        } else {
            Logger.i("AGC_FetchMessageServer", "cache time has expired, start refreshing msg");
            return true;
        }
    }

    private Task<AppMessagingResponse> fetchFromServer(AppMessagingResponse localResponse) {
        Logger.i("AGC_FetchMessageServer", "fetch message from server");
        TaskCompletionSource<AppMessagingResponse> taskCompletionSource = new TaskCompletionSource<>();
        // With no cache, the request carries a null tag and a test flag of 0.
        String tag = localResponse != null ? localResponse.getTag() : null;
        int testFlag = localResponse != null ? localResponse.getTestFlag() : 0;
        AppMessagingBackend.sendMessageRequest(tag, testFlag,
            ReadedMessageStore.getInstance().getReadSummaries()).addOnCompleteListener(TaskExecutors.immediate(),
            task -> onFetchComplete(taskCompletionSource, task));
        return taskCompletionSource.getTask();
    }

    private Task<AppMessagingResponse> fetchInBackground(String triggerEvent) {
        TaskCompletionSource<AppMessagingResponse> taskCompletionSource = new TaskCompletionSource<>();
        executor.execute(() -> fetchForTrigger(triggerEvent, taskCompletionSource));
        return taskCompletionSource.getTask();
    }

    /**
     * Runs only while isFirstLaunch is true, and setLaunched is called before waiting so that
     * later fetches skip this step. The callback counts the latch down whatever its arguments are.
     * A timeout just logs a message and the fetch goes ahead.
     */
    private void syncOaidOnFirstLaunch() {
        if (LauncherHelper.getInstance().isFirstLaunch()) {
            Logger.i("AGC_FetchMessageServer", "ha oaid first launch");
            LauncherHelper.getInstance().setLaunched();
            // Wait at most 5 seconds for the OAID sync before fetching
            CountDownLatch countDownLatch = new CountDownLatch(1);
            MessageLifecycleManager.getInstance().syncOaid(new HaSyncCallBack() {
                @Override
                public void syncCallBack(int i, String s) {
                    countDownLatch.countDown();
                }
            });
            try {
                if (!countDownLatch.await(5, TimeUnit.SECONDS)) {
                    Logger.i("AGC_FetchMessageServer", "ha oaid await 5s, continue fetch");
                }
            } catch (InterruptedException e) {
                Logger.e("AGC_FetchMessageServer", "ha oaid countDownLatch await fail:" + e.getMessage());
            }
        }
    }

    /**
     * Public entry point. The returned task resolves to a converted message, or to null when
     * nothing matches or anything fails.
     */
    public Task<AppMessage> fetchMessage(String triggerEvent) {
        TaskCompletionSource<AppMessage> taskCompletionSource = new TaskCompletionSource<>();
        fetchInBackground(triggerEvent).addOnCompleteListener(TaskExecutors.immediate(),
            task -> onFilteredFetchComplete(taskCompletionSource, triggerEvent, task));
        return taskCompletionSource.getTask();
    }

    /**
     * Drops read records for deleted ids before the cache is replaced. A response that is not a
     * success is ignored apart from the fetch record already set by the caller.
     */
    private void applyResponse(AppMessagingResponse response) {
        if (isSuccessCode(response.getRet().getCode())) {
            List<Long> deletedIds = response.getDeletedIds();
            if (deletedIds != null && deletedIds.size() > 0) {
                ReadedMessageStore.getInstance().removeMessages(deletedIds);
            }
            StoredMessageManager.getInstance().updateResponse(response);
        }
    }

    private void logResponse(AppMessagingResponse response) {
        if (response.getMessages() != null) {
            Logger.i("AGC_FetchMessageServer", "fetch msg from sever success, count is " + response.getMessages().size());
        }
        // A test flag of 1 marks this device as a test device.
        if (response.getTestFlag() == 1) {
            Logger.i("AGC_FetchMessageServer", "This device is a test device");
        }
    }
}
