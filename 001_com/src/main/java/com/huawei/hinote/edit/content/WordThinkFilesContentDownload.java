/*
 * Fetches the word-think column listing from a content API and downloads the files it names into
 * local storage, keeping a JSON record of held entries so later runs fetch only new ones. A caller
 * runs finishRequest to load the endpoint, version and signature, then getDownloadFileInfo, whose
 * FontDownLoadCallback parses the listing, filters out known ids and reports the file count and
 * byte total. downloadFiles then hands off to that same callback, which fetches every remaining
 * file in parallel with one DownloadFileCallback each. The first failure or user cancel stops the
 * rest by request tag and deletes finished files, while the last success moves backup copies into
 * place, writes the JSON record and stores the Last-Modified value. prepareRequest resets the
 * stored Last-Modified key and deletes the word-think directory.
 */
package com.huawei.hinote.edit.content;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.gson.reflect.TypeToken;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.GlobalOkHttpClient;
import com.huawei.hinote.common.network.NetworkManager;
import com.huawei.hinote.common.network.SafeOkHttpClientUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.content.bean.BeautyFilesResponseBean;
import com.huawei.hinote.edit.content.bean.BeautyFilesResponseBean.ColumnContent.SimpleContentList;
import com.huawei.hinote.edit.content.bean.BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList;
import com.huawei.hinote.edit.content.bean.ContentCommonResponseBean;
import com.huawei.hinote.edit.content.bean.FileContentData;
import com.huawei.hinote.edit.content.callback.ContentRequestCallback;
import com.huawei.hinote.edit.content.callback.FileDownloadRequestCallback;
import com.huawei.hinote.edit.content.constant.ContentRequestUrlConstant;
import com.huawei.hinote.edit.content.dialog.DownFileLoadingProcessor;
import com.huawei.hinote.edit.content.utils.ContentUtils;
import com.huawei.hinote.edit.content.utils.GrsContentUtils;
import com.huawei.hinote.edit.content.utils.OkhttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

/**
 * Relies on ContentCommon for getResponseBean, getHeaders, defaultHeaders, sessionExpired,
 * getModifiedSinceKey and the Last-Modified setters; this class supplies the URL, the headers and
 * the parsing for the word-think column.
 */
public class WordThinkFilesContentDownload extends ContentCommon {
    private static final String WORD_THINK_TAG = "WordThinkFilesContentDownload";

    /**
     * Turns the listing body into a BeautyFilesResponseBean. An empty or null body returns null
     * without a parse attempt.
     */
    @Override
    protected ContentCommonResponseBean parseResponseBean(String bodyStr) {
        if (StringUtils.isEmpty(bodyStr)) {
            Logger.logWarnWithTag(WORD_THINK_TAG, "getContentBean->bodyStr is null");
            return null;
        }

        return FastJsonUtil.parseObject(bodyStr, BeautyFilesResponseBean.class);
    }

    /**
     * Starts the file phase and must follow a successful getDownloadFileInfo, because the callback
     * created there holds the filtered file list. If no callback exists yet, failure code 11 is
     * reported with an empty file name and nothing is downloaded.
     */
    @Override
    public void downloadFiles(FileDownloadRequestCallback resultCallback) {
        if (resultCallback == null) {
            Logger.logWarnWithTag(WORD_THINK_TAG,
                    "FILE_DOWN_URL_TYPE downloadFiles->resultCallback is null");
            return;
        }

        if (fontDownLoadCallback == null) {
            Logger.logWarnWithTag(WORD_THINK_TAG,
                    "FILE_DOWN_URL_TYPE downloadFiles->mFontDownLoadCallback is null");
            resultCallback.onDownloadFailure(11, "mFontDownLoadCallback is null", true, "");
            return;
        }

        fontDownLoadCallback.downloadFonts(resultCallback);
    }

    /**
     * Clears the saved Last-Modified value for this column and removes the word-think download
     * directory, so the next run starts with no saved value and no old files on disk. The result
     * of the delete is only logged.
     */
    @Override
    public void prepareRequest() {
        resetModifiedSinceValue(dataPath);
        boolean isDeleteSuccess = ContentUtils.deleteFileOrDirectory(ContentUtils.wordThinksPath);
        Logger.logInfoFormatted(WORD_THINK_TAG,
                "deleteWordThinkContentDataPath whether success {0} ", isDeleteSuccess);
    }

    /**
     * Loads the request settings that getDownloadFileInfo uses for its URL and headers. Each value
     * falls back to a constant when the saved one is empty. If shared preferences are unavailable,
     * the method returns and leaves the fields unchanged, which can mean they are still null.
     */
    @Override
    public void finishRequest() {
        SharedPreferences sharedPreferences = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
        if (sharedPreferences == null) {
            Logger.logError(WORD_THINK_TAG, "initUrlInfo->sharedPreferences is null");
            return;
        }

        // A saved content domain takes priority. ContentRequestUrlConstant.domain is used only
        // when nothing was saved.
        fontBaseUrl = GrsContentUtils.getSavedContentApiDomain();
        if (StringUtils.isEmpty(fontBaseUrl)) {
            fontBaseUrl = ContentRequestUrlConstant.domain;
        }

        contentApiUri = sharedPreferences.getString("contentApiUri", "");
        if (StringUtils.isEmpty(contentApiUri)) {
            contentApiUri = ContentRequestUrlConstant.apiUriDefault;
        }

        // With no saved version, the default version is used and the signature is cleared, so
        // initHeaders sends no x-api-sign. A saved version is paired with the saved signature, and
        // that signature may itself be empty.
        contentApiVersion = sharedPreferences.getString("contentApiVersion", "");
        if (StringUtils.isEmpty(contentApiVersion)) {
            contentApiVersion = "1691545390000";
            contentApiSign = null;
        } else {
            contentApiSign = sharedPreferences.getString("contentApiSign", "");
        }
    }

    /**
     * Requests the column listing asynchronously, so results arrive on an OkHttp thread rather
     * than the caller's thread. A null callback ends the call silently. When there is no
     * connection, code 1 is reported and no request is sent.
     */
    @Override
    public void getDownloadFileInfo(ContentRequestCallback contentRequestCallback) {
        if (contentRequestCallback == null) {
            Logger.logWarnWithTag(WORD_THINK_TAG, "downloadFont->contentRequestCallback is null");
            return;
        }

        if (!NetworkManager.getInstance().isNetworkConnected()) {
            Logger.logWarnWithTag(WORD_THINK_TAG, "downloadFont->NetworkConnected is false");
            contentRequestCallback.onFailure(1, "networkConnected is false", true);
            return;
        }

        // initHeaders returns null when the base headers are null. In that case defaultHeaders is
        // sent instead, without the version, trace or signature headers.
        Headers headers = initHeaders(getHeaders(dataPath));
        StringBuilder url = new StringBuilder();
        // The URL is the base domain, then the API path, then a fixed query for the
        // hinoteWordThink column that asks for up to 1000 entries from offset 0.
        String fileUrl = url.append(fontBaseUrl).append(contentApiUri)
                .append("?columnId=hinoteWordThink&start=0&limit=1000")
                .toString();
        Request request = new Request.Builder()
                .url(fileUrl)
                .headers(headers != null ? headers : defaultHeaders)
                .build();

        // initData must run before enqueue. It clears the previous run's counters and lists and
        // creates the fontDownLoadCallback handed to enqueue below, which is also the object
        // downloadFiles uses later.
        initData(contentRequestCallback);
        SafeOkHttpClientUtil.createSafeHttpClient()
                .newCall(request)
                .enqueue(fontDownLoadCallback);
    }

    /**
     * Static, so it is shared by every instance. It keeps the completion-counter increment and the
     * progress-dialog update together as one step across the parallel download callbacks.
     */
    private static final Object lock = new Object();

    /**
     * Holds every valid entry of the latest listing, whether known or new. It is written to the
     * word-think JSON once all downloads finish, so the record matches the whole listing and not
     * just the new files.
     */
    private final List<FileContentData> fileContentDataList = new CopyOnWriteArrayList<>();

    // 文件标题集合
    private final List<String> fileTitles = new CopyOnWriteArrayList<>();

    // 用户取消标志位
    private final AtomicBoolean userCancelled = new AtomicBoolean(false);

    // 用于记录 Last-Modified 的键
    private final String dataPath = getModifiedSinceKey("hinoteWordThink");

    /**
     * Created fresh in prepareDownload for each download batch. All file requests go through it,
     * so cancelRequestsByTag can stop the whole batch at once.
     */
    private OkHttpClient httpClient;

    /**
     * Endpoint settings filled by finishRequest and read when the listing URL is built.
     */
    private String fontBaseUrl;

    private String contentApiUri;

    private String contentApiVersion;

    /**
     * Sent as x-api-sign only when the version is not the default and this value is non-empty.
     */
    private String contentApiSign;

    /**
     * The files still to download. It is set only after a listing that found new entries, and
     * downloadFonts fails with code 11 when it is null or empty.
     */
    private List<BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList> fontLists;

    /**
     * Replaced on every getDownloadFileInfo call. downloadFiles routes through it, so a download
     * always uses the most recent listing request.
     */
    private FontDownLoadCallback fontDownLoadCallback;

    /**
     * Sum of getFileSize over entries not already recorded, and reported to onComplete. For
     * example, new entries of 120 and 300 give 420.
     */
    private long totalDownloadSize;

    /**
     * Set once a listing has been accepted, after which any later response on the same callback is
     * ignored. initData clears it for the next request.
     */
    private boolean requestContentSuccess;

    /**
     * Count of valid listed entries whose id is already in the saved JSON. isCloudUpdateData
     * compares it with the size of fileContentDataList.
     */
    private int sameFileUniqueIdCount;

    /**
     * True when new entries exist and the word-think JSON is already present. In that case new
     * files are written under a backup suffix and renamed only after every file has arrived, so
     * existing files stay untouched during a partial batch.
     */
    private boolean isUpdateSource;

    /**
     * Last-Modified header of the accepted listing. It is held until all files finish and only
     * then saved, so an interrupted download does not store the new value.
     */
    private String lastModified;

    /**
     * Resets per-request state. sessionExpired is the inherited flag that onResponse checks after
     * parsing, and clearing it here stops an earlier request's expiry from failing this one.
     */
    private void initData(ContentRequestCallback contentRequestCallback) {
        requestContentSuccess = false;
        sessionExpired = false;
        totalDownloadSize = 0;
        sameFileUniqueIdCount = 0;
        isUpdateSource = false;
        fileContentDataList.clear();
        fileTitles.clear();
        fontDownLoadCallback = new FontDownLoadCallback(contentRequestCallback);
    }

    /**
     * Adds x-api-version and a new x-traceID to a copy of the given headers, and adds x-api-sign
     * only for a non-default version with a non-empty signature. The set calls replace any
     * existing value, while the signature is appended with add.
     */
    private Headers initHeaders(Headers headers) {
        if (headers == null) {
            Logger.logWarnWithTag(WORD_THINK_TAG, "initHeaders->headers is null");
            return null;
        }

        // 每次请求添加一个随机值作为每次请求的唯一标识
        String requestTraceValue =
                "hinote" + ContentUtils.generateUniqueFileName();
        // The trace id is the literal prefix followed by a new value from generateUniqueFileName.
        // It is logged so a request can be matched to its header.
        Logger.logInfoFormatted(WORD_THINK_TAG, "initHeaders->requestTraceValue={0}", requestTraceValue);
        Headers.Builder headerBuilder = headers.newBuilder()
                .set("x-api-version", contentApiVersion)
                .set("x-traceID", requestTraceValue);
        if ("1691545390000".equals(contentApiVersion)
                || StringUtils.isEmpty(contentApiSign)) {
            Logger.logInfoFormatted(WORD_THINK_TAG,
                    "initHeaders->mApiSign is null or mApiVersion is default");
            return headerBuilder.build();
        }

        // 非默认版本时添加签名
        return headerBuilder.add("x-api-sign", contentApiSign).build();
    }

    /**
     * Handles the listing response and then, through downloadFonts, owns the file-download batch.
     * As an inner class it reads and writes the outer fields, so its state lives partly in the
     * outer instance. A new instance per request gives each run fresh batch fields.
     */
    private class FontDownLoadCallback implements Callback {
        private final ContentRequestCallback contentRequestCallback;
        /**
         * Paths of files already written in this batch. They are deleted when the batch fails or
         * is cancelled, and renamed when an update batch completes.
         */
        private final List<String> finishDownloadFiles = new CopyOnWriteArrayList<>();
        /**
         * Latch that lets only the first failure or cancel report to the result callback. Later
         * callbacks find it set and return early.
         */
        private final AtomicBoolean isDownFileFailedFlag = new AtomicBoolean(false);
        /**
         * Passed to onProgress, and set to true only after the last file completes and the record
         * is saved.
         */
        private boolean downloadFinishFlag;
        /**
         * Number of files written so far. The callback whose increment reaches downloadFileSize
         * does the final bookkeeping.
         */
        private final AtomicInteger downLoadFiles = new AtomicInteger(0);
        private long startTime = 0;
        private int downloadFileSize = 0;
        /**
         * Used as the tag on every file request, which lets cancelRequestsByTag stop the whole
         * batch. prepareDownload resets it.
         */
        private long fontsDownStartTime = System.currentTimeMillis();

        public FontDownLoadCallback(ContentRequestCallback contentRequestCallback) {
            this.contentRequestCallback = contentRequestCallback;
        }

        /**
         * The listing request failed before any response. Code 1 is reported when offline, 9 when
         * the message contains the host-resolution text, and -1 otherwise; each passes true as the
         * third argument.
         */
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            Logger.logWarnWithTag(WORD_THINK_TAG,
                    "CONTENT_URL_TYPE FontDownLoadCallback-onFailure-> font download is fail");
            if (!NetworkManager.getInstance().isNetworkConnected()) {
                Logger.logWarnWithTag(WORD_THINK_TAG, "CONTENT_URL_TYPE onFailure->NetworkConnected is false");
                contentRequestCallback.onFailure(1, "networkConnected is false", true);
                return;
            }

            String message = e.getMessage();
            if (!StringUtils.isEmpty(message) && message.contains("Unable to resolve host")) {
                Logger.logWarnWithTag(WORD_THINK_TAG,
                        "CONTENT_URL_TYPE onFailure->domain exception Unable to resolve host");
                contentRequestCallback.onFailure(9, "domain exception", true);
                return;
            }

            Logger.logWarnWithTag(WORD_THINK_TAG, "CONTENT_URL_TYPE onFailure->unknown exception");
            contentRequestCallback.onFailure(-1, "unknown exception", true);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            // Only 2xx responses are parsed here. Every other code, including a 304 from a
            // conditional request, goes to the else branch.
            if (response.isSuccessful()) {
                try {
                    // Guards against handling a second listing on a callback that has already
                    // accepted one.
                    if (requestContentSuccess) {
                        Logger.logWarnWithTag(WORD_THINK_TAG,
                                "FontDownLoadCallback->onResponse->mIsRequestContentSuccess is true");
                        return;
                    }

                    ResponseBody body = response.body();
                    if (body == null) {
                        Logger.logWarnWithTag(WORD_THINK_TAG,
                                "CONTENT_URL_TYPE FontDownLoadCallback-onResponse-> body is null");
                        contentRequestCallback.onFailure(2, "body is null",false);
                        return;
                    }

                    // sessionExpired is checked right after parsing and reported as code 12 before
                    // any list is used.
                    List<SimpleContentList> simpleContentLists = getSimpleContentLists(body.string());
                    if (sessionExpired) {
                        contentRequestCallback.onFailure(12, "cloud sign or data expire exception", false);
                        return;
                    }

                    if (CollectionUtils.isEmpty(simpleContentLists)) {
                        Logger.logWarnWithTag(WORD_THINK_TAG,
                                "FontDownLoadCallback-onResponse-> simpleContentLists is null");
                        contentRequestCallback.onFailure(2, "simpleContentLists is null",false);
                        return;
                    }

                    // Filtering must come first, because it fills fileContentDataList and
                    // sameFileUniqueIdCount, which isCloudUpdateData reads. When nothing is new,
                    // Last-Modified is saved at once and a completion with code 304 and counts of
                    // -1 is reported, even though the HTTP status was 2xx.
                    List<FontList> downFiles = getFontDownLoadUrls(simpleContentLists);
                    if (!isCloudUpdateData()) {
                        setModifiedSinceValue(dataPath, response.header("Last-Modified"));
                        contentRequestCallback.onComplete(304, false, -1, -1);
                        return;
                    }

                    // Reached when the listing counts as changed but nothing qualifies for
                    // download. For example, if every entry fails validation, the record stays
                    // empty, isCloudUpdateData returns true, and this branch reports code 2.
                    if (CollectionUtils.isEmpty(downFiles)) {
                        Logger.logWarnWithTag(WORD_THINK_TAG,
                                "CONTENT_URL_TYPE FontDownLoadCallback-onResponse-> downFiles is null");
                        contentRequestCallback.onFailure(2, "downFiles is null",false);
                        return;
                    }

                    // Kept for later, since setModifiedSinceValue waits until every file has
                    // downloaded. fontLists is what downloadFiles will fetch.
                    lastModified = response.header("Last-Modified");
                    fontLists = downFiles;
                    // Reports the real status code, whether existing data is being updated, the
                    // file count and the byte total. For example, two new files of 120 and 300
                    // bytes give count 2 and total 420.
                    contentRequestCallback.onComplete(response.code(),
                            isUpdateSource, downFiles.size(), totalDownloadSize);
                    requestContentSuccess = true;
                } catch (IOException e) {
                    // A failure while reading body.string() lands here and is reported as code 3.
                    Logger.logWarnWithTag(WORD_THINK_TAG,
                            "CONTENT_URL_TYPE FontDownLoadCallback-> onResponse is exception");
                    contentRequestCallback.onFailure(3, "io error",false);
                }
            } else {
                int statusCode = response.code();
                // A 304 means the stored Last-Modified value is still current. Completion is
                // reported with counts of -1 and no update.
                if (statusCode == 304) {
                    Logger.logInfoFormatted(WORD_THINK_TAG,
                            "CONTENT_URL_TYPE no data is change modified code is 304");
                    contentRequestCallback.onComplete(response.code(), false, -1, -1);
                    return;
                }

                // Buckets the status for the log. Codes 301 to 399 give 4, other codes below 500
                // give 5, 500 to 599 give 6, and higher codes give -1; a 404, for instance, logs
                // 5.
                int errorType;
                // 按响应码区间划分错误类型
                if (statusCode > 300 && statusCode < 400) {
                    errorType = 4;
                } else if (statusCode < 500) {
                    errorType = 5;
                } else if (statusCode < 600) {
                    errorType = 6;
                } else {
                    errorType = -1;
                }

                Logger.logWarnFormatted(WORD_THINK_TAG,
                        "CONTENT_URL_TYPE downFonts is fail,the status code is {0},errorType={1}", statusCode, errorType);
                contentRequestCallback.onFailure(2, "status code is error",false);
            }
        }

        /**
         * Returns an empty list when the body does not parse, is a different bean type, or has no
         * column content. Otherwise the column's own list is returned as is, and onResponse checks
         * whether it is empty.
         */
        @Nullable
        private List<SimpleContentList> getSimpleContentLists(String bodyStr) {
            ContentCommonResponseBean contentCommonResponseBean = getResponseBean(bodyStr);
            if (contentCommonResponseBean == null) {
                Logger.logWarnWithTag(WORD_THINK_TAG,
                        "CONTENT_URL_TYPE FontDownLoadCallback-getSimpleContentLists->responseBean is null");
                return CollectionUtils.newEmptyArrayList();
            }

            if (!(contentCommonResponseBean instanceof BeautyFilesResponseBean)) {
                Logger.logWarnWithTag(WORD_THINK_TAG,
                        "CONTENT_URL_TYPE"
                                + " FontDownLoadCallback-getSimpleContentLists->responseBean is not BeautyFilesResponseBean");
                return CollectionUtils.newEmptyArrayList();
            }

            BeautyFilesResponseBean responseBean = (BeautyFilesResponseBean) contentCommonResponseBean;
            BeautyFilesResponseBean.ColumnContent columnContent = responseBean.getColumnContent();
            if (columnContent == null) {
                Logger.logWarnWithTag(WORD_THINK_TAG,
                        "CONTENT_URL_TYPE"
                                + " FontDownLoadCallback-getSimpleContentLists->columnContent is null");
                return CollectionUtils.newEmptyArrayList();
            }

            return columnContent.getSimpleContentLists();
        }

        /**
         * Runs on the thread that called downloadFiles. It resets the batch state and then
         * enqueues every file at once, so the files download concurrently and can finish in any
         * order.
         */
        private void downloadFonts(FileDownloadRequestCallback resultCallback) {
            if (CollectionUtils.isEmpty(fontLists)) {
                Logger.logWarnWithTag(WORD_THINK_TAG,
                        "FILE_DOWN_URL_TYPE downloadFonts->mDownFiles is null");
                resultCallback.onDownloadFailure(11, "mDownFiles is null", true, "");
                return;
            }

            prepareDownload(fontLists);
            Logger.logInfoFormatted(WORD_THINK_TAG,
                    "FILE_DOWN_URL_TYPE downloadFonts->fonts is need download total is {0}",
                    downloadFileSize);
            for (FontList font : fontLists) {
                downloadFont(font, resultCallback);
            }
        }

        /**
         * Must run before any file is enqueued. It replaces httpClient, which downloadFont and the
         * cancel calls use, and resets the counter, latch, path list, cancel flag and tag.
         * downloadFileSize becomes the expected total that saveDownloadSuccess compares against.
         */
        private void prepareDownload(List<FontList> fontLists) {
            startTime = System.currentTimeMillis();
            downLoadFiles.set(0);
            finishDownloadFiles.clear();
            downloadFinishFlag = false;
            isDownFileFailedFlag.set(false);

            httpClient = new OkHttpClient();
            GlobalOkHttpClient.getInstance().setTertiaryClient(httpClient);

            fontsDownStartTime = System.currentTimeMillis();
            downloadFileSize = fontLists.size();
            userCancelled.set(false);
        }

        /**
         * Each request carries fontsDownStartTime as its tag, so any failure can cancel every
         * sibling request still in flight.
         */
        private void downloadFont(FontList fontInfo,
                                  FileDownloadRequestCallback resultCallback) {
            Request request = new Request.Builder()
                    .url(fontInfo.getFontUrl())
                    .tag(fontsDownStartTime)
                    .build();

            httpClient.newCall(request).enqueue(new DownloadFileCallback(fontInfo, resultCallback));
        }

        /**
         * Callback for a single file. The file name is the font name, a dot, then the file type;
         * for example, name A with type ttf gives A.ttf. That name is used on disk and in failure
         * reports.
         */
        private class DownloadFileCallback implements Callback {
            private final FontList fontInfo;
            private final String fileName;
            private final FileDownloadRequestCallback resultCallback;

            public DownloadFileCallback(FontList fontInfo,
                                        FileDownloadRequestCallback resultCallback) {
                this.fontInfo = fontInfo;
                this.fileName = fontInfo.getFontName() + "." + fontInfo.getFileType();
                this.resultCallback = resultCallback;
            }

            /**
             * Request-level failure for one file. Cleanup runs before the latch check, so every
             * failure closes the dialog, deletes written files and cancels the rest. Only the
             * first failure reports: code 1 when offline, 13 if the user cancelled, 9 for an
             * unresolved host, and -1 otherwise.
             */
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Logger.logWarnFormatted(WORD_THINK_TAG,
                        "downloadFile->onFailure,mIsDownFileFailedFlag={0}", isDownFileFailedFlag.get());
                DownFileLoadingProcessor.getInstance().endLoading();
                ContentUtils.deleteFinishDownloadFiles(finishDownloadFiles);
                OkhttpUtils.cancelRequestsByTag(httpClient, fontsDownStartTime);
                if (isDownFileFailedFlag.get()) {
                    Logger.logInfoFormatted(WORD_THINK_TAG,
                            "downFailedException->mIsDownFileFailedFlag is true");
                    return;
                }

                if (!NetworkManager.getInstance().isNetworkConnected()) {
                    Logger.logWarnWithTag(WORD_THINK_TAG,
                            "downFailedException->NetworkConnected is false");
                    resultCallback.onDownloadFailure(1, "networkConnected is false",
                            true, fileName);
                    isDownFileFailedFlag.set(true);
                    return;
                }

                if (DownFileLoadingProcessor.getInstance().isCancelled()) {
                    Logger.logWarnWithTag(WORD_THINK_TAG, "onFailure->cancelDialog");
                    resultCallback.onDownloadFailure(13, "user cancel download file",
                            true, fileName);
                    isDownFileFailedFlag.set(true);
                    return;
                }

                String message = e.getMessage();
                if (!StringUtils.isEmpty(message) && message.contains("Unable to resolve host")) {
                    Logger.logWarnWithTag(WORD_THINK_TAG,
                            "onFailure->domain exception Unable to resolve host");
                    resultCallback.onDownloadFailure(9, "domain exception", true, fileName);
                    isDownFileFailedFlag.set(true);
                    return;
                }

                Logger.logWarnWithTag(WORD_THINK_TAG, "onFailure->unknown exception");
                resultCallback.onDownloadFailure(-1, "unknown exception", true, fileName);
                isDownFileFailedFlag.set(true);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Another file has already failed or been cancelled, so this response is dropped
                // without being written.
                if (isDownFileFailedFlag.get()) {
                    Logger.logInfoFormatted(WORD_THINK_TAG,
                            "onResponse->mIsDownFileFailedFlag is true");
                    return;
                }

                // A non-2xx status for any file cancels the whole batch and reports code 7.
                if (!response.isSuccessful()) {
                    Logger.logWarnFormatted(WORD_THINK_TAG,
                            "onResponse downloadFile is fail,status code is {0}", response.code());
                    OkhttpUtils.cancelRequestsByTag(httpClient, fontsDownStartTime);
                    resultCallback.onDownloadFailure(7, "status code is error", false, fileName);
                    isDownFileFailedFlag.set(true);
                    return;
                }

                BufferedSink bufferSink = null;
                File destFile;
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        String msg = "FILE_DOWN_URL_TYPE downloadFile->onResponse body is null";
                        reportDownloadError(msg);
                        return;
                    }

                    // createDestFile returns null for an empty directory, a name left empty after
                    // removing illegal characters, or a failed create. Each of these is reported
                    // as code 7.
                    destFile = createDestFile(fileName);
                    if (destFile == null) {
                        String msg = "FILE_DOWN_URL_TYPE downloadFile->onResponse destFile is null";
                        reportDownloadError(msg);
                        return;
                    }

                    // 采用流式写入磁盘
                    bufferSink = Okio.buffer(Okio.sink(destFile));
                    // Streams the body straight to disk rather than holding it in memory. The
                    // explicit close flushes the data before the cancel check and the success
                    // bookkeeping run.
                    bufferSink.writeAll(body.source());
                    bufferSink.close();

                    // Cancellation is checked only after the file is written. If set, this file
                    // and the earlier ones are removed, and userCancelled stops the final
                    // bookkeeping.
                    if (DownFileLoadingProcessor.getInstance().isCancelled()) {
                        userCancelled.set(true);
                        Logger.logInfoFormatted(WORD_THINK_TAG,
                                "downloadFile->saveDownSuccessData cancelDialog->saveDownSuccessData before");
                        processUserCancelTask();
                        return;
                    }

                    saveDownloadSuccess(destFile);
                } catch (IOException | SecurityException e) {
                    // Write or permission errors go to downFailedException, which chooses between
                    // cancel handling and a coded failure.
                    downFailedException(e);
                    return;
                } finally {
                    // Closes the sink on every path, including when an exception skipped the
                    // earlier close. A close error is only logged.
                    bufferedSink(bufferSink);
                }

                // Reached only after a write that neither threw nor was cancelled. It reports the
                // saved path, the expected and completed counts, whether the batch is finished,
                // and this file's listed size.
                resultCallback.onProgress(destFile.getPath(), downloadFileSize,
                        downLoadFiles.get(), downloadFinishFlag, fontInfo.getFileSize());
            }

            /**
             * Cleans up after a user cancel by removing this file and all finished ones and
             * cancelling the rest of the batch. The cleanup always runs, but closing the dialog
             * and reporting code 13 happen only once, guarded by the latch.
             */
            private void processUserCancelTask() {
                ContentUtils.deleteContentFileByName(fileName, fontInfo.getFileType(), ContentUtils.wordThinksPath);
                ContentUtils.deleteFinishDownloadFiles(finishDownloadFiles);
                OkhttpUtils.cancelRequestsByTag(httpClient, fontsDownStartTime);

                if (isDownFileFailedFlag.get()) {
                    Logger.logInfoFormatted(WORD_THINK_TAG,
                            "downloadFile processUserCancelTask->mIsDownFileFailedFlag is true");
                    return;
                }

                // 结束进度条
                DownFileLoadingProcessor.getInstance().endLoading();
                resultCallback.onDownloadFailure(13, "user cancel download file", true, fileName);
                isDownFileFailedFlag.set(true);
            }

            /**
             * Null-safe close that logs instead of throwing, so it can be called from finally.
             */
            private void bufferedSink(BufferedSink bufferSink) {
                if (bufferSink != null) {
                    try {
                        bufferSink.close();
                    } catch (IOException e) {
                        Logger.logError(WORD_THINK_TAG,
                                "FILE_DOWN_URL_TYPE downloadFile->closeBuffered bufferedSink.close is error");
                    }
                }
            }

            /**
             * Handles an exception raised while writing, and a user cancel takes precedence over
             * the exception. Otherwise this file and the finished files are removed and the batch
             * is cancelled. The first failure then reports code 1 when offline, 3 for IOException,
             * 8 for SecurityException, and -1 otherwise.
             */
            private void downFailedException(Exception e) {
                Logger.logError(WORD_THINK_TAG,
                        "FILE_DOWN_URL_TYPE downFailedException->onResponse is error");
                if (DownFileLoadingProcessor.getInstance().isCancelled()) {
                    Logger.logInfoFormatted(WORD_THINK_TAG,
                            "downFailedException->isCancelDialog is true");
                    processUserCancelTask();
                    return;
                }

                ContentUtils.deleteContentFileByName(fileName, fontInfo.getFileType(), ContentUtils.wordThinksPath);
                DownFileLoadingProcessor.getInstance().endLoading();
                ContentUtils.deleteFinishDownloadFiles(finishDownloadFiles);
                OkhttpUtils.cancelRequestsByTag(httpClient, fontsDownStartTime);
                if (isDownFileFailedFlag.get()) {
                    Logger.logInfoFormatted(WORD_THINK_TAG,
                            "downFailedException->mIsDownFileFailedFlag is true");
                    return;
                }

                if (!NetworkManager.getInstance().isNetworkConnected()) {
                    Logger.logWarnWithTag(WORD_THINK_TAG,
                            "downFailedException->Network is not Connected");
                    resultCallback.onDownloadFailure(1, "downloadFile is error", false, fileName);
                    isDownFileFailedFlag.set(true);
                    return;
                }

                if (e instanceof IOException) {
                    Logger.logError(WORD_THINK_TAG,
                            "downFailedException->io error");
                    resultCallback.onDownloadFailure(3, "downloadFile is error", false, fileName);
                    isDownFileFailedFlag.set(true);
                    return;
                }

                if (e instanceof SecurityException) {
                    Logger.logError(WORD_THINK_TAG,
                            "downFailedException->se error");
                    resultCallback.onDownloadFailure(8, "downloadFile is error", false, fileName);
                    isDownFileFailedFlag.set(true);
                    return;
                }

                Logger.logError(WORD_THINK_TAG, "downFailedException->unknown error");
                resultCallback.onDownloadFailure(-1, "downloadFile is error", false, fileName);
                isDownFileFailedFlag.set(true);
            }

            /**
             * Used for a missing body or an unusable destination file. It cancels the batch,
             * reports code 7 with the log message, and sets the latch.
             */
            private void reportDownloadError(String msg) {
                Logger.logWarnWithTag(WORD_THINK_TAG, msg);
                OkhttpUtils.cancelRequestsByTag(httpClient, fontsDownStartTime);
                resultCallback.onDownloadFailure(7, msg, false, fileName);
                isDownFileFailedFlag.set(true);
            }

            /**
             * Builds the target under the wordThinks content directory. In an update run the name
             * gets the backup suffix, so the current file stays in place until modifyUpdateFile.
             * An existing file is deleted first; if that delete fails, createNewFile returns false
             * and null is returned.
             */
            @Nullable
            private File createDestFile(String fileName) {
                String fontDir = ContentUtils.makeContentParentDir("wordThinks", "");
                Logger.logWarnFormatted(WORD_THINK_TAG, "getDestFile :{0}", fontDir);
                if (StringUtils.isEmpty(fontDir)) {
                    Logger.logWarnWithTag(WORD_THINK_TAG,
                            "FILE_DOWN_URL_TYPE downloadFile->fontDir is null");
                    return null;
                }

                String saveFileName = FileUtils.removeIllegalChars(fileName);
                if (StringUtils.isEmpty(saveFileName)) {
                    Logger.logWarnWithTag(WORD_THINK_TAG,
                            "FILE_DOWN_URL_TYPE downloadFile->saveFileName is null");
                    return null;
                }

                File destFile = new File(fontDir, saveFileName);
                if (isUpdateSource) {
                    destFile = new File(fontDir, saveFileName + ".hinote_update_word_think_bak");
                }

                try {
                    if (destFile.exists() && !destFile.delete()) {
                        Logger.logErrorObject("FILE_DOWN_URL_TYPE downloadFile->delete file failed.");
                    }

                    if (!destFile.createNewFile()) {
                        Logger.logErrorObject("FILE_DOWN_URL_TYPE downloadFile->create new file failed.");
                        return null;
                    }
                } catch (IOException e) {
                    Logger.logErrorAndCollect(WORD_THINK_TAG,
                            "FILE_DOWN_URL_TYPE downloadFile->file not found exception");
                    return null;
                }

                // The new file is marked with security level S2 before any data is written into
                // it.
                DataSafeUtils.setSecurityLevelS2(destFile.getPath());
                return destFile;
            }

            /**
             * Called once per written file, from OkHttp threads and in any order. The static lock
             * keeps the increment and the progress update paired. The callback whose count equals
             * downloadFileSize finalizes; with 3 files, the third success gets doneCount 3 and
             * finalizes, unless the user has cancelled.
             */
            private void saveDownloadSuccess(File destFile) {
                finishDownloadFiles.add(destFile.getPath());
                long downFontTime = System.currentTimeMillis() - startTime;
                int doneCount;
                synchronized (lock) {
                    doneCount = downLoadFiles.incrementAndGet();
                    Logger.logInfoFormatted(WORD_THINK_TAG,
                            "FILE_DOWN_URL_TYPE saveDownSuccessData->onResponse " +
                                    "downLoad {0} file time is {1}ms",
                            doneCount, downFontTime);
                    DownFileLoadingProcessor.getInstance().updateProgress();
                }

                if (downloadFileSize == doneCount) {
                    if (userCancelled.get()) {
                        Logger.logInfoFormatted(WORD_THINK_TAG,
                                "saveDownSuccessData user cancel");
                        return;
                    }

                    Logger.logInfoFormatted(WORD_THINK_TAG,
                            "FILE_DOWN_URL_TYPE" + " saveDownSuccessData->all file is download success");
                    // Order of the final steps: backup files are moved first, then the record of
                    // all listed entries is written, then the listing's Last-Modified value is
                    // stored, and finally the dialog's task is finished.
                    modifyUpdateFile();
                    ContentUtils.saveContentDataToFile(fileContentDataList,
                            ContentUtils.wordThinkJsonPath);
                    downloadFinishFlag = true;
                    setModifiedSinceValue(dataPath, lastModified);
                    DownFileLoadingProcessor.getInstance().finishDownTask();
                }
            }

            /**
             * Applies only to update runs. It strips the backup suffix from each finished path and
             * moves the file onto that name, so dir/A.ttf.hinote_update_word_think_bak becomes
             * dir/A.ttf. A failed move is logged and the loop continues with the next file.
             */
            private void modifyUpdateFile() {
                if (!isUpdateSource) {
                    Logger.logInfoFormatted(WORD_THINK_TAG,
                            "modifyUpdateFile->mIsUpdateSource is false");
                    return;
                }

                if (CollectionUtils.isEmpty(finishDownloadFiles)) {
                    Logger.logWarnWithTag(WORD_THINK_TAG,
                            "modifyUpdateFile->mFinishDownloadFiles is null");
                    return;
                }

                for (String downFile : finishDownloadFiles) {
                    try {
                        String finishFileName = downFile.substring(0,
                                downFile.indexOf(".hinote_update_word_think_bak"));
                        FileUtils.moveFile(new File(downFile), new File(finishFileName), true);
                        DataSafeUtils.setSecurityLevelS2(finishFileName);
                    } catch (IOException e) {
                        Logger.logError(WORD_THINK_TAG, "modifyUpdateFile->i error");
                    }
                }
            }
        }

        /**
         * 检测字贴云端数据是否有更新
         * @return true 云端数据有更新 false 云端数据没有更新
         */
        private boolean isCloudUpdateData() {
            // An empty record, for example when every listed entry failed validation, counts as
            // changed. Otherwise the data is unchanged only when every valid entry's id was
            // already saved: 5 valid entries with 5 known ids return false, and 5 with 4 known
            // return true.
            if (CollectionUtils.isEmpty(fileContentDataList)) {
                Logger.logWarnWithTag(WORD_THINK_TAG,
                        "isCloudUpdateData->mFileContentData is null");
                return true;
            }

            if (fileContentDataList.size() == sameFileUniqueIdCount) {
                Logger.logInfoFormatted(WORD_THINK_TAG,
                        "isCloudUpdateData->mFileContentData.size() is equal mSameFileUniqueIdCount,mSameFileUniqueIdCount={0}",
                        sameFileUniqueIdCount);
                return false;
            }

            return true;
        }

        /**
         * Validates each entry. Entries with a missing id, URL, name or type, or a size of 0 or
         * less, are skipped entirely; every other entry goes into fileContentDataList. Known ids
         * raise sameFileUniqueIdCount and are not downloaded, while each new entry adds its size
         * to totalDownloadSize and is returned. With saved ids a and b, and a, b and c listed with
         * c at 300 bytes, the result is [c], count 2 and total 300.
         */
        private List<FontList> getIncrementalUpdatesData(
                List<FontList> fontLists, List<String> mFileUniqueID) {
            List<FontList> filterData = Collections.synchronizedList(new ArrayList<>());
            for (FontList font : fontLists) {
                if (StringUtils.isEmpty(font.getFileUniqueId()) || StringUtils.isEmpty(font.getFontUrl())
                        || StringUtils.isEmpty(font.getFontName())) {
                    Logger.logWarnWithTag(WORD_THINK_TAG,
                            "CONTENT_URL_TYPE checkContentCorrect->params is error");
                    continue;
                }

                if (StringUtils.isEmpty(font.getFileType()) || font.getFileSize() <= 0) {
                    Logger.logWarnWithTag(WORD_THINK_TAG,
                            "CONTENT_URL_TYPE"
                                    + " checkContentCorrect->FileType or FileSize is error");
                    continue;
                }

                FileContentData fileContentData = new FileContentData(font.getFontName(),
                        font.getFileType(), font.getFileUniqueId());
                fileContentDataList.add(fileContentData);
                if (!CollectionUtils.isEmpty(mFileUniqueID)
                        && mFileUniqueID.contains(font.getFileUniqueId())) {
                    Logger.logInfoFormatted(WORD_THINK_TAG,
                            "CONTENT_URL_TYPE" + "->getIncrementalUpdatesData fileContentData is contains fileId,fileId={0}",
                            font.getFileUniqueId());
                    sameFileUniqueIdCount++;
                    continue;
                }

                // 计算字贴文件的总大小
                totalDownloadSize += font.getFileSize();

                // With no saved JSON this is a first download straight into final names. With a
                // saved JSON, isUpdateSource switches writes to backup names. Either way the entry
                // is added for download.
                if (!ContentUtils.isWordThinkJsonExists()) {
                    filterData.add(font);
                    continue;
                }

                isUpdateSource = true;
                Logger.logInfoFormatted(WORD_THINK_TAG,
                        "getIncrementalUpdatesData->" + "getFileContentData->mIsUpdateSource is true");
                filterData.add(font);
            }

            return filterData;
        }

        private List<FontList> getFontDownLoadUrls(
                @NonNull List<SimpleContentList> simpleContentLists) {
            List<FontList> allFontLists = Collections.synchronizedList(new ArrayList<>());
            List<String> mFileUniqueIDs = getFileContentData();
            fileContentDataList.clear();
            // 参数正确性检查后，对FontList进行持久化
            fileTitles.clear();
            // The saved ids were read before the record and titles were cleared, and both are now
            // rebuilt from this listing. Groups without base info or without files are skipped and
            // add no title. Each group's new entries are appended in listing order.
            for (SimpleContentList simpleContentList : simpleContentLists) {
                List<FontList> fontLists = simpleContentList.getFontLists();
                SimpleContentList.BaseInfo baseInfo = simpleContentList.getBaseInfo();
                if (baseInfo == null) {
                    Logger.logWarnWithTag(WORD_THINK_TAG,
                            "CONTENT_URL_TYPE getFontDownLoadUrls->baseInfo is nul");
                    continue;
                }
                if (CollectionUtils.isEmpty(fontLists)) {
                    Logger.logWarnWithTag(WORD_THINK_TAG,
                            "CONTENT_URL_TYPE getFontDownLoadUrls->fontLists is null");
                    continue;
                }

                Logger.logInfoFormatted(WORD_THINK_TAG,
                        "CONTENT_URL_TYPE getFontDownLoadUrls->" + "file title is {0},"
                                + "subtitle is {1}", baseInfo.getTitle(),
                        baseInfo.getSubtitle());
                // 添加文件标题
                fileTitles.add(baseInfo.getTitle());
                List<FontList> fontList = getIncrementalUpdatesData(fontLists, mFileUniqueIDs);
                if (CollectionUtils.isEmpty(fontList)) {
                    Logger.logWarnWithTag(WORD_THINK_TAG,
                            "CONTENT_URL_TYPE incrementalUpdatesData is null");
                    continue;
                }

                allFontLists.addAll(fontList);
            }

            return allFontLists;
        }

        /**
         * Reads the saved word-think JSON and returns its file ids. A file that is empty or yields
         * no entries gives an empty list, so every valid listed entry then counts as new.
         */
        private List<String> getFileContentData() {
            String fileContentDataStr = ContentUtils.readJsonStrFromFile(ContentUtils.getWordThinkJsonPath());
            if (StringUtils.isEmpty(fileContentDataStr)) {
                Logger.logWarnWithTag(WORD_THINK_TAG,
                        "getFileContentData->contentData is null");
                return CollectionUtils.newEmptyArrayList();
            }

            List<FileContentData> fileContentData =
                    GsonUtils.fromJsonType(fileContentDataStr,
                            new TypeToken<List<FileContentData>>() {
                            }.getType());
            if (CollectionUtils.isEmpty(fileContentData)) {
                Logger.logWarnWithTag(WORD_THINK_TAG,
                        "getFileContentData->fileContentData is null");
                return CollectionUtils.newEmptyArrayList();
            }
            List<String> mFileUniqueID = Collections.synchronizedList(new ArrayList<>());
            for (FileContentData contentData : fileContentData) {
                mFileUniqueID.add(contentData.getFileUniqueId());
            }

            return mFileUniqueID;
        }
    }
}
