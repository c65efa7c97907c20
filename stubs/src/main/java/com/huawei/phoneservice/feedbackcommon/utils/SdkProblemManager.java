/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager (feedback SDK the tree
 * lacks): the SDK's values, the file provider through which the feedback screen shares files, and
 * the history, read-mark, download and log-package requests its pages make through
 * FeedbackCommonManager.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hms.framework.network.restclient.hwhttp.Callback;
import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.util.FaqHandler;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.SdkListener;
import com.huawei.phoneservice.faq.base.util.VideoCallBack;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.entity.UploadResponse;
import com.huawei.phoneservice.feedbackcommon.network.FeedbackWebConstants;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SdkProblemManager {
    /**
     * The name (without ".zip") of the package zipCompress makes of the app's logs.
     */
    public static final String LOG_ZIP_NAME = "log";

    private static final int MAX_FILE_COUNT = 4;

    private static final SdkProblemManager MANAGER = new SdkProblemManager();

    private static volatile String fileProviderAuthorities;

    private final List<FeedBackResponse.ProblemEnity> loaded = new ArrayList<>();

    public static FaqSdk getSdk() {
        return FaqSdk.getSdk();
    }

    public static SdkProblemManager getManager() {
        return MANAGER;
    }

    public static void setFileProviderAuthorities(String authorities) {
        fileProviderAuthorities = authorities;
    }

    /**
     * How many pictures a feedback may carry.
     */
    public static int getMaxFileCount() {
        return MAX_FILE_COUNT;
    }

    public static String getFileProviderAuthorities() {
        return fileProviderAuthorities;
    }

    /**
     * Loads one page of the user's feedbacks; a page without startWith begins the list again.
     */
    public void getFeedBackList(Context context, String problemId, int pageSize, String startWith, int orderType,
        OnHistoryListener listener) {
        FeedBackRequest request = new FeedBackRequest();
        request.setAccessToken(getSdk().getSdk("accessToken"));
        request.setProblemId(problemId);
        request.setPageSize(pageSize);
        request.setStartWith(startWith);
        request.setOrderType(orderType);
        Activity activity = context instanceof Activity ? (Activity) context : null;
        FeedbackCommonManager.INSTANCE.getFeedBackList(context, request,
            new FaqCallback<FeedBackResponse>(FeedBackResponse.class, activity) {
                @Override
                public void onResult(Throwable throwable, FeedBackResponse result) {
                    if (throwable != null) {
                        listener.setThrowableView(throwable);
                        return;
                    }
                    List<FeedBackResponse.ProblemEnity> page = result == null ? null : result.getDataList();
                    if (page == null || page.isEmpty()) {
                        listener.setErrorView(FaqConstants.FaqErrorCode.EMPTY_DATA_ERROR);
                        return;
                    }
                    List<FeedBackResponse.ProblemEnity> all;
                    synchronized (loaded) {
                        if (TextUtils.isEmpty(startWith)) {
                            loaded.clear();
                        }
                        loaded.addAll(page);
                        all = new ArrayList<>(loaded);
                    }
                    listener.showData(page, all);
                }
            });
    }

    public <T> Submit<T> setRead(Context context, String problemId, Callback<T> callback) {
        return FeedbackCommonManager.INSTANCE.setRead(context, getSdk().getSdk("accessToken"), problemId, callback);
    }

    /**
     * Fetches a file of an answer into the app's cache and hands it to the callback.
     */
    public void downLoadFile(Activity activity, String url, VideoCallBack callBack, String siteCode) {
        File file = new File(activity.getCacheDir(), Integer.toHexString(url.hashCode()) + suffix(url));
        FeedbackCommonManager.INSTANCE.downloadFile(activity, url, getSdk().getSdk("accessToken"),
            new Callback<Object>() {
                @Override
                public void onResponse(Submit<Object> submit, int code, byte[] body) {
                    if (code < 200 || code >= 300) {
                        callBack.onResult(new IOException("download failed: " + code), null);
                        return;
                    }
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(body);
                        callBack.onResult(null, file);
                    } catch (IOException e) {
                        callBack.onResult(e, null);
                    }
                }

                @Override
                public void onFailure(Submit<Object> submit, Throwable throwable) {
                    callBack.onResult(throwable, null);
                }
            });
    }

    private static String suffix(String url) {
        int dot = url.lastIndexOf('.');
        return dot > url.lastIndexOf('/') ? url.substring(dot) : "";
    }

    public SdkListener getSdkListener() {
        return getSdk().getSdkListener();
    }

    /**
     * Packs the app's log files (the folder logServerPath under logRootPath, as given at init) into
     * LOG_ZIP_NAME.zip under the feedback folder on a worker thread, then hands message 100 (the
     * package file) to the callback on the main thread.
     */
    public void zipCompress(Context context, FaqHandler.CallBack callBack) {
        new Thread(() -> {
            File dir = new File(FeedbackWebConstants.getZipFilePath(context));
            File zip = new File(dir, LOG_ZIP_NAME + ".zip");
            File logs = new File(String.valueOf(getSdk().getSdk("logRootPath")),
                String.valueOf(getSdk().getSdk("logServerPath")));
            File[] files = logs.listFiles(File::isFile);
            if (dir.isDirectory() || dir.mkdirs()) {
                try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                    for (File file : files == null ? new File[0] : files) {
                        out.putNextEntry(new ZipEntry(file.getName()));
                        try (InputStream in = new FileInputStream(file)) {
                            byte[] buffer = new byte[8192];
                            int count;
                            while ((count = in.read(buffer)) != -1) {
                                out.write(buffer, 0, count);
                            }
                        }
                        out.closeEntry();
                    }
                } catch (IOException e) {
                    zip.delete();
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                Message message = Message.obtain();
                message.what = 100;
                message.obj = zip;
                callBack.handleMessage(100, message);
            });
        }).start();
    }

    /**
     * Uploads the package zipName.zip in zipPath (null: the feedback folder); the listener is told 4 (uploaded, with the name the
     * server keeps it under) or 5 (failed), unless the upload was cancelled.
     */
    public CancelInterface reUploadZipWithCancel(Context context, String zipPath, long size, String zipName,
        NotifyUploadFileListener listener) {
        File zip = new File(zipPath != null ? zipPath : FeedbackWebConstants.getZipFilePath(context), zipName + ".zip");
        boolean[] cancelled = new boolean[1];
        Submit<UploadResponse> submit = FeedbackCommonManager.INSTANCE.uploadFile(context, zip, "application/zip",
            getSdk().getSdk("accessToken"), new FaqCallback<UploadResponse>(UploadResponse.class, null) {
                @Override
                public void onResult(Throwable throwable, UploadResponse result) {
                    if (cancelled[0]) {
                        return;
                    }
                    if (throwable == null && result != null) {
                        listener.uploadNotify(4, -1, result.getAttach());
                    } else {
                        listener.uploadNotify(5, 3, null);
                    }
                }
            });
        return cancel -> {
            cancelled[0] = cancel;
            if (cancel && submit != null) {
                submit.cancel();
            }
        };
    }
}
