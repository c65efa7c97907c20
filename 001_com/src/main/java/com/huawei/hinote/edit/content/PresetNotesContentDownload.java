/*
 * Fetches the preset-note entries from a content API, keeps only the files that are not already
 * recorded locally, and then downloads those files in parallel into directories chosen by entry
 * title. finishRequest loads the base URL, URI, API version and sign from shared preferences;
 * getDownloadFileInfo builds the list request from those fields and enqueues a
 * PresetNotesDownLoadCallback. On success, that callback parses and filters the list, stores the
 * pending files in fontLists and reports their count and total size. A later downloadFiles call
 * starts one DownloadFileCallback per stored file; these share an atomic counter and a failure
 * flag to report progress or the first failure.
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
import com.huawei.hinote.edit.content.bean.BeautyFilesResponseBean.ColumnContent;
import com.huawei.hinote.edit.content.bean.BeautyFilesResponseBean.ColumnContent.SimpleContentList;
import com.huawei.hinote.edit.content.bean.BeautyFilesResponseBean.ColumnContent.SimpleContentList.BaseInfo;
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
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.rescenter.network.NetworkUtil;
import com.huawei.hinote.padpresetnote.PadPresetNoteLoading;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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
import okio.Sink;

/**
 * The outer fields hold one request cycle's state. initData resets them before each list request,
 * and the inner callbacks read and write them from OkHttp callback threads.
 */
public class PresetNotesContentDownload extends ContentCommon {
    private static final String TAG = "PresetNotesContentDownload";
    /**
     * Rebuilt on every list response with one entry for each valid item, whether or not that item
     * needs downloading.
     */
    private final List<FileContentData> fileContentDataList = new ArrayList<>();
    /**
     * Key passed to getHeaders when the list request's headers are built.
     */
    private final String columnId = getModifiedSinceKey("hinotepreset");
    /**
     * baseUrl, apiUri, apiVersion and apiSign are set only by finishRequest, so it has to run
     * before getDownloadFileInfo builds its URL and headers.
     */
    private String baseUrl;
    private String apiUri;
    private String apiVersion;
    private String apiSign;
    /**
     * Replaced on each getDownloadFileInfo call, so downloadFiles always acts on the most recent
     * list request.
     */
    private PresetNotesDownLoadCallback downloadCallback;
    /**
     * Pending files from the last successful list response. downloadPresetNotes enqueues one
     * download for each of them.
     */
    private List<FontList> fontLists;
    /**
     * Sum of getFileSize over the pending files only. Files that are already present do not add to
     * it.
     */
    private long totalFileSize;
    /**
     * Titles of the entries in the last response. createDestFile uses them to pick each file's
     * parent directory.
     */
    private final List<String> titleList = new ArrayList<>();
    /**
     * Replaced by resetDownloadState on each download run, so cancelling by tag affects only that
     * run's client.
     */
    private OkHttpClient okHttpClient;
    /**
     * Guards onResponse so that a list is saved at most once per request; initData clears it.
     */
    private boolean isRequestContentSuccess;
    private boolean isFileChanged;
    /**
     * Counts valid items whose id is already stored locally, and so are skipped.
     */
    private int fileCount;

    /**
     * Runs after the request is built but before it is enqueued, so the new callback and the
     * cleared counters are in place before any response can arrive.
     */
    private void initData(ContentRequestCallback contentRequestCallback) {
        isRequestContentSuccess = false;
        sessionExpired = false;
        totalFileSize = 0L;
        fileCount = 0;
        isFileChanged = false;
        fileContentDataList.clear();
        titleList.clear();
        downloadCallback = new PresetNotesDownLoadCallback(contentRequestCallback);
    }

    /**
     * Copies the given headers and overwrites the version and trace-id values. It returns null for
     * null input, and getDownloadFileInfo then falls back to defaultHeaders.
     */
    private Headers initHeaders(Headers headers) {
        if (headers == null) {
            Logger.logWarnWithTag(TAG, "initHeaders->headers is null");
            return null;
        }
        Headers.Builder headersBuilder = headers.newBuilder()
            .set("x-api-version", apiVersion)
            .set("x-traceID", "hinote" + ContentUtils.generateUniqueFileName());
        // The sign header is added only for a non-default version with a non-empty sign. When
        // finishRequest found no stored version, it set this default and a null sign, so the
        // request carries no sign.
        if ("1691545390000".equals(apiVersion) || StringUtils.isEmpty(apiSign)) {
            Logger.logInfoFormatted(TAG, "initHeaders->mApiSign is null or mApiVersion is default");
            return headersBuilder.build();
        }
        return headersBuilder.add("x-api-sign", apiSign).build();
    }

    @Override
    protected ContentCommonResponseBean parseResponseBean(String bodyStr) {
        // An empty body yields null rather than a parse attempt. Any other text is parsed as a
        // BeautyFilesResponseBean.
        if (StringUtils.isEmpty(bodyStr)) {
            Logger.logWarnWithTag(TAG, "getContentBean->bodyStr is null");
            return null;
        }
        return FastJsonUtil.parseObject(bodyStr, BeautyFilesResponseBean.class);
    }

    @Override
    public void downloadFiles(FileDownloadRequestCallback resultCallback) {
        // With no result callback, nothing can be reported, so the only visible effect is that the
        // loading dialog closes.
        if (resultCallback == null) {
            Logger.logWarnWithTag(TAG, "FILE_DOWN_URL_TYPE downloadFiles->resultCallback is null");
            PadPresetNoteLoading.getInstance().dismissDialog();
            return;
        }
        // This is null until getDownloadFileInfo has run once. That call sends a list request and
        // creates the callback; until then, the download is refused with code 11.
        if (downloadCallback == null) {
            Logger.logWarnWithTag(TAG, "FILE_DOWN_URL_TYPE downloadFiles->mPresetNotesDownLoadCallback is null");
            resultCallback.onDownloadFailure(11,
                "mPresetNotesDownLoadCallback is null", true, "");
            return;
        }
        downloadCallback.downloadPresetNotes(resultCallback);
    }

    @Override
    public void prepareRequest() {
    }

    @Override
    public void finishRequest() {
        // Without preferences, it returns early and leaves the URL fields as they were.
        SharedPreferences sharedPreferences = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
        if (sharedPreferences == null) {
            Logger.info("initUrlInfo->sharedPreferences is null");
            return;
        }
        String grsBaseUrl = GrsContentUtils.getSavedContentApiDomain();
        // An empty saved domain falls back to the constant domain. The URI below falls back to the
        // default URI in the same way.
        this.baseUrl = StringUtils.isEmpty(grsBaseUrl) ? ContentRequestUrlConstant.domain : grsBaseUrl;
        String uri = sharedPreferences.getString("contentApiUri", "");
        this.apiUri = StringUtils.isEmpty(uri) ? ContentRequestUrlConstant.apiUriDefault : uri;
        String requestVersion = sharedPreferences.getString("contentApiVersion", "");
        // An empty stored version switches to the default version and clears the sign, so
        // initHeaders omits the x-api-sign header.
        if (StringUtils.isEmpty(requestVersion)) {
            this.apiVersion = "1691545390000";
            this.apiSign = null;
            return;
        }
        this.apiVersion = requestVersion;
        String requestSign = sharedPreferences.getString("contentApiSign", "");
        this.apiSign = requestSign;
    }

    @Override
    public void getDownloadFileInfo(ContentRequestCallback contentRequestCallback) {
        if (contentRequestCallback == null) {
            Logger.logWarnWithTag(TAG, "downloadFont->contentRequestCallback is null");
            return;
        }
        // Without a network connection, it reports code 1 and sends no request.
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            Logger.logWarnWithTag(TAG, "downloadFont->NetworkConnected is false");
            contentRequestCallback.onFailure(1,
                "networkConnected is false", true);
            return;
        }
        Headers headers = this.initHeaders(getHeaders(columnId));
        // The URL joins the base URL and URI from finishRequest with a fixed query for the
        // hinotepreset column.
        Request request = new Request.Builder().url(this.baseUrl + this.apiUri
            + "?columnId=hinotepreset&start=0&limit=1000")
            .headers(headers == null ? defaultHeaders : headers).build();
        initData(contentRequestCallback);
        SafeOkHttpClientUtil.createSafeHttpClient().newCall(request).enqueue(downloadCallback);
    }

    /**
     * Handles the list response and then drives the per-file downloads. Its fields track a single
     * download run, and resetDownloadState clears them at the start of each run.
     */
    private class PresetNotesDownLoadCallback implements Callback {
        private final ContentRequestCallback contentCallback;
        private long requestTime = 0L;
        private int totalCount = 0;
        /**
         * Each DownloadFileCallback thread raises this counter once when its file is written.
         * Being atomic keeps concurrent completions from losing a count.
         */
        private final AtomicInteger downloadedCount = new AtomicInteger(0);
        /**
         * Set by the first failure in a run. Later callbacks check it so that they do not report
         * again or write files.
         */
        private final AtomicBoolean downloadFailedFlag = new AtomicBoolean(false);
        /**
         * Cleared at the start of each run. onFailure passes it to
         * ContentUtils.deleteFinishDownloadFiles.
         */
        private final List<String> fileIds = new ArrayList<>();
        private boolean isAllSuccess;
        private long startTag;

        public PresetNotesDownLoadCallback(ContentRequestCallback callback) {
            // The start time is set again in resetDownloadState, so the tag always identifies the
            // latest download run.
            this.startTag = System.currentTimeMillis();
            this.contentCallback = callback;
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE PresetNotesDownLoadCallback-onFailure-> font download is fail");
            // Failure codes: no network gives 1, a DNS failure, detected by the exception message,
            // gives 9, and anything else gives -1. Each case reports with the boolean argument
            // true.
            if (!NetworkManager.getInstance().isNetworkConnected()) {
                Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE onFailure->NetworkConnected is false");
                contentCallback.onFailure(1,
                    "networkConnected is false", true);
                return;
            }
            String message = e.getMessage();
            if (!StringUtils.isEmpty(message) && message.contains("Unable to resolve host")) {
                Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE onFailure->domain exception Unable to resolve host");
                contentCallback.onFailure(9,
                    "domain exception", true);
                return;
            } else {
                Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE onFailure->unknown exception");
                contentCallback.onFailure(-1,
                    "unknown exception", true);
                return;
            }
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            try {
                if (response.isSuccessful()) {
                    // A successful response arriving after the list has been saved is ignored, so
                    // fontLists and the counters are not rebuilt mid-cycle.
                    if (isRequestContentSuccess) {
                        Logger.logWarnWithTag(TAG, "PresetNotesDownLoadCallback->onResponse->mIsRequestContentSuccess is true");
                        return;
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE PresetNotesDownLoadCallback-onResponse-> body is null");
                        contentCallback.onFailure(2,
                            "body is null", false);
                        return;
                    }
                    // body.string() reads the whole body and can throw IOException, which the
                    // catch below turns into code 3.
                    List<SimpleContentList> simpleContentLists = getSimpleContentLists(body.string());
                    // initData clears this shared flag before each request. If it is set once the
                    // body has been parsed, code 12 is reported in place of the list.
                    if (ContentCommon.sessionExpired) {
                        contentCallback.onFailure(12,
                            "cloud sign or data expire exception", false);
                        return;
                    }
                    if (CollectionUtils.isEmpty(simpleContentLists)) {
                        Logger.logWarnWithTag(TAG, "PresetNotesDownLoadCallback-onResponse-> simpleContentLists is null");
                        contentCallback.onFailure(2,
                            "simpleContentLists is null", false);
                        return;
                    }
                    // An empty result here means every item was invalid or already stored locally,
                    // and that case is reported as a failure with code 2.
                    List<FontList> downFiles = getIncrementalUpdatesData(simpleContentLists);
                    if (CollectionUtils.isEmpty(downFiles)) {
                        Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE PresetNotesDownLoadCallback-onResponse-> downFiles is null");
                        contentCallback.onFailure(2,
                            "downFiles is null", false);
                        return;
                    }
                    saveNewFileList(response, downFiles);
                } else if (response.code() == 304) {
                    Logger.logInfoFormatted(TAG, "CONTENT_URL_TYPE no data is change modified code is 304");
                    contentCallback.onComplete(response.code(), false, -1, -1L);
                } else {
                    onHttpError(response.code());
                }
            } catch (IOException e) {
                Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE PresetNotesDownLoadCallback-> onResponse is exception");
                contentCallback.onFailure(3, "io error", false);
            }
        }

        /**
         * errorType is only logged; the callback always receives code 2. Examples: 404 fails the
         * first test and is below 500, so it gives 5; 503 gives 6; 301 gives 4; 600 or more stays
         * -1.
         */
        private void onHttpError(int statusCode) {
            int errorType = -1;
            if (statusCode > 300 && statusCode < 400) {
                errorType = 4;
            } else if (statusCode < 500) {
                errorType = 5;
            } else if (statusCode < 600) {
                errorType = 6;
            }
            Logger.logWarnFormatted(TAG, "CONTENT_URL_TYPE downFonts is fail,the status code is {0},errorType={1}",
                statusCode, errorType);
            contentCallback.onFailure(2,
                "status code is error", false);
        }

        @Nullable
        private List<SimpleContentList> getSimpleContentLists(String bodyStr) {
            ContentCommonResponseBean responseBean = getResponseBean(bodyStr);
            if (responseBean == null) {
                Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE PresetNotesDownLoadCallback-getSimpleContentLists"
                    + "->responseBean is null");
                return CollectionUtils.newEmptyArrayList();
            }
            if (!(responseBean instanceof BeautyFilesResponseBean)) {
                Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE PresetNotesDownLoadCallback-getSimpleContentLists"
                    + "->responseBean is not BeautyFilesResponseBean");
                return CollectionUtils.newEmptyArrayList();
            }
            ColumnContent columnContent = ((BeautyFilesResponseBean) responseBean).getColumnContent();
            if (columnContent == null) {
                Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE PresetNotesDownLoadCallback-getSimpleContentLists"
                    + "->columnContent is null");
                return CollectionUtils.newEmptyArrayList();
            }
            return columnContent.getSimpleContentLists();
        }

        /**
         * Rebuilds fileContentDataList and titleList from this response. The local fontLists
         * shadows the outer field of the same name, and only saveNewFileList assigns that field.
         */
        private List<FontList> getIncrementalUpdatesData(List<SimpleContentList> simpleContentLists) {
            List<FontList> fontLists = new ArrayList<>();
            List<String> fileIds = getFileContentData();
            fileContentDataList.clear();
            titleList.clear();
            for (SimpleContentList simpleContentList : simpleContentLists) {
                List<FontList> items = simpleContentList.getFontLists();
                BaseInfo baseInfo = simpleContentList.getBaseInfo();
                // Entries without base info or without items are skipped entirely, and their title
                // is not recorded.
                if (baseInfo == null) {
                    Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE getFontDownLoadUrls->baseInfo is nul");
                    continue;
                }
                if (CollectionUtils.isEmpty(items)) {
                    Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE getFontDownLoadUrls->fontLists is null");
                    continue;
                }
                Logger.logInfoFormatted(TAG, "CONTENT_URL_TYPE getFontDownLoadUrls->file title is {0}," +
                    "subtitle is {1}", baseInfo.getTitle(), baseInfo.getSubtitle());
                // The title is recorded before filtering. An entry whose files are all already
                // stored still contributes its title.
                titleList.add(baseInfo.getTitle());
                items = incrementalUpdatesData(items, fileIds);
                if (CollectionUtils.isEmpty(items)) {
                    Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE incrementalUpdatesData is null");
                    continue;
                }
                fontLists.addAll(items);
            }
            return fontLists;
        }

        /**
         * Filters one entry's items. Each item with all required fields and a positive size goes
         * into fileContentDataList. Items whose id is in the stored ids are counted in fileCount
         * and skipped, and the rest are returned for download. Example: sizes 100, 200 and 300
         * with ids A, B and C, and stored ids containing B, give fileCount 1, totalFileSize plus
         * 400, and a result of A and C.
         */
        private List<FontList> incrementalUpdatesData(List<FontList> fontLists, List<String> fileIds) {
            List<FontList> downFiles = new ArrayList<>();
            for (FontList fontList : fontLists) {
                // An item missing its unique id, URL or name cannot be saved or identified, so it
                // is dropped without counting.
                if (StringUtils.isEmpty(fontList.getFileUniqueId())
                    || StringUtils.isEmpty(fontList.getFontUrl())
                    || StringUtils.isEmpty(fontList.getFontName())) {
                    Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE checkContentCorrect->params is error");
                    continue;
                }
                if (StringUtils.isEmpty(fontList.getFileType()) || fontList.getFileSize() <= 0) {
                    Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE checkContentCorrect->FileType or FileSize is error");
                    continue;
                }
                FileContentData fileContentData = new FileContentData(fontList.getFontName(),
                    fontList.getFileType(), fontList.getFileUniqueId());
                fileContentDataList.add(fileContentData);
                if (!CollectionUtils.isEmpty(fileIds) && fileIds.contains(fontList.getFileUniqueId())) {
                    Logger.logInfoFormatted(TAG,
                        "CONTENT_URL_TYPE->getIncrementalUpdatesData fileContentData is"
                            + " contains fileId,fileId={0}", fontList.getFileUniqueId());
                    fileCount++;
                    continue;
                }
                totalFileSize += fontList.getFileSize();
                downFiles.add(fontList);
            }
            return downFiles;
        }

        /**
         * Reads the stored JSON list of downloaded files and returns only their unique ids. An
         * empty file or an empty parsed list gives an empty list, which makes every valid item
         * count as new.
         */
        private List<String> getFileContentData() {
            String fileContentData = ContentUtils.readJsonStrFromFile(ContentUtils.getBeautyJsonPath());
            if (StringUtils.isEmpty(fileContentData)) {
                Logger.logWarnWithTag(TAG, "getFileContentData->contentData is null");
                return CollectionUtils.newEmptyArrayList();
            }
            List<FileContentData> fileData = GsonUtils.fromJsonType(fileContentData,
                new TypeToken<List<FileContentData>>() {
                }.getType());
            if (CollectionUtils.isEmpty(fileData)) {
                Logger.logWarnWithTag(TAG, "getFileContentData->fileContentData is null");
                return CollectionUtils.newEmptyArrayList();
            }
            List<String> fileIds = new ArrayList<>();
            for (FileContentData fileContentData1 : fileData) {
                fileIds.add(fileContentData1.getFileUniqueId());
            }
            return fileIds;
        }

        /**
         * The caller has already rejected an empty list, so get(0) has an element. Only the first
         * pending file's id is stored in preferences.
         */
        private void saveNewFileList(@NonNull Response response, List<FontList> downFiles) {
            fontLists = downFiles;
            Logger.logInfoFormatted(TAG, "Update New File UniqueId");
            SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit()
                .putString("fileUniqueId", downFiles.get(0).getFileUniqueId()).apply();
            contentCallback.onComplete(response.code(), isFileChanged, downFiles.size(), totalFileSize);
            // This is set after onComplete, so any later successful response for this request is
            // ignored.
            isRequestContentSuccess = true;
        }

        private void downloadPresetNotes(FileDownloadRequestCallback resultCallback) {
            // An empty list means no successful list response has been saved, and it is reported
            // as code 11.
            if (CollectionUtils.isEmpty(fontLists)) {
                Logger.logWarnWithTag(TAG, "FILE_DOWN_URL_TYPE downloadFonts->mDownFiles is null");
                resultCallback.onDownloadFailure(11,
                    "mDownFiles is null", true, "");
                return;
            }
            // The state must be reset before the loop. totalCount and the tag are read by the
            // callbacks of the downloads enqueued below.
            resetDownloadState(fontLists);
            Logger.logInfoFormatted(TAG, "FILE_DOWN_URL_TYPE downloadFonts->fonts is need download total is {0}",
                totalCount);
            for (FontList items : fontLists) {
                downloadSingleFile(items, resultCallback);
            }
        }

        private void resetDownloadState(List<FontList> downFiles) {
            // Each run starts with a zero count, a cleared failure flag, and a new tag taken from
            // the current time.
            requestTime = System.currentTimeMillis();
            downloadedCount.set(0);
            fileIds.clear();
            isAllSuccess = false;
            downloadFailedFlag.set(false);
            // A new client per run lets OkhttpUtils.cancelRequestsByTag target this run's calls by startTag without
            // touching other clients.
            okHttpClient = new OkHttpClient();
            GlobalOkHttpClient.getInstance().setSecondaryClient(okHttpClient);
            startTag = System.currentTimeMillis();
            // This is the target that downloadedCount must reach for a run to count as complete.
            totalCount = downFiles.size();
        }

        private void downloadSingleFile(FontList items, FileDownloadRequestCallback resultCallback) {
            String name = items.getFontName() + "." + items.getFileType();
            // The preference is overwritten once per file, so after the loop it holds the name of
            // the last file enqueued.
            SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit().putString("fileFullName", name).apply();
            Request request = new Request.Builder()
                .url(items.getFontUrl())
                .tag(startTag)
                .build();
            okHttpClient.newCall(request).enqueue(new DownloadFileCallback(items, resultCallback));
        }

        /**
         * Handles one file's download. All instances in a run share the outer counter, failure
         * flag and client.
         */
        private class DownloadFileCallback implements Callback {
            private final FileDownloadRequestCallback downloadCallback;
            private final FontList fontItem;
            private final String fileName;

            public DownloadFileCallback(FontList fontItem, FileDownloadRequestCallback resultCallback) {
                this.fontItem = fontItem;
                // The saved name is the file name plus its type, so the name Notes with type pdf
                // becomes Notes.pdf.
                this.fileName = fontItem.getFontName() + "." + fontItem.getFileType();
                this.downloadCallback = resultCallback;
            }

            /**
             * Cancels the rest of the run, reports code 7 without the retry flag, and then sets
             * the shared failure flag.
             */
            private void onDownloadError(String logMsg) {
                Logger.logWarnWithTag(TAG, logMsg);
                OkhttpUtils.cancelRequestsByTag(okHttpClient, startTag);
                downloadCallback.onDownloadFailure(7,
                    logMsg, false, fileName);
                downloadFailedFlag.set(true);
            }

            /**
             * Returns null on any problem, which the caller turns into code 7. Directories are
             * chosen per title under contentPresetNotes.
             */
            private File createDestFile( String fileName) {
                // 保存媒资文件
                String saveDirPath = ContentUtils.makeContentParentDir("contentPresetNotes",
                    ContentUtils.getSaveParentDirName(
                        fileName,
                        titleList
                    ));

                if (StringUtils.isEmpty(saveDirPath)) {
                    Logger.logWarnWithTag(TAG, "FILE_DOWN_URL_TYPE downloadFile->PresetNotesDir is null");
                    return null;
                }

                // Illegal characters are removed from the name. A name left empty by this cannot
                // be saved.
                String saveFileName = FileUtils.removeIllegalChars(fileName);
                if (StringUtils.isEmpty(saveFileName)) {
                    Logger.logWarnWithTag(TAG, "FILE_DOWN_URL_TYPE downloadFile->saveFileName is null");
                    return null;
                }

                File destFile = new File(saveDirPath, saveFileName);
                try {
                    // An existing file is deleted so the download replaces it. If the delete
                    // fails, createNewFile returns false, and null is returned.
                    if (destFile.exists()) {
                        boolean deleteFlag = destFile.delete();
                        if (!deleteFlag) {
                            Logger.info("FILE_DOWN_URL_TYPE downloadFile->delete file failed.");
                        }
                    }
                    boolean newFileFlag = destFile.createNewFile();
                    if (!newFileFlag) {
                        Logger.info("FILE_DOWN_URL_TYPE downloadFile->create new file failed.");
                        return null;
                    }
                } catch (IOException e) {
                    Logger.logError(TAG, "FILE_DOWN_URL_TYPE downloadFile->file not found exception");
                    return null;
                }
                // The S2 security level is applied before any bytes are written.
                DataSafeUtils.setSecurityLevelS2(destFile.getPath());
                return destFile;
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Logger.logWarnFormatted(TAG,
                    "FILE_DOWN_URL_TYPE downloadFile->onFailure,mIsDownFileFailedFlag={0}",
                    downloadFailedFlag.get());
                // Every failure, including calls cancelled by an earlier failure, closes the
                // dialog, resets the import state, deletes the files in fileIds and cancels the
                // remaining calls of this run.
                PadPresetNoteLoading.getInstance().dismissDialog();
                ImportManager.getInstance().resetState();
                ContentUtils.deleteFinishDownloadFiles(fileIds);
                OkhttpUtils.cancelRequestsByTag(okHttpClient, startTag);
                // When the flag is already set, an earlier failure has been reported. This
                // failure, often the cancellation it caused, is not reported again.
                if (downloadFailedFlag.get()) {
                    Logger.logInfoFormatted(TAG, "FILE_DOWN_URL_TYPE downFailedException->mIsDownFileFailedFlag is true");
                    return;
                }
                // Checks run in order: no network gives 1, a user cancel in the loading dialog
                // gives 13, a DNS failure gives 9, and anything else gives -1.
                if (!NetworkManager.getInstance().isNetworkConnected()) {
                    Logger.logWarnWithTag(TAG, "FILE_DOWN_URL_TYPE downFailedException->NetworkConnected is false");
                    downloadCallback.onDownloadFailure(1,
                        "networkConnected is false", true, fileName);
                    downloadFailedFlag.set(true);
                    return;
                }
                if (DownFileLoadingProcessor.getInstance().isCancelled()) {
                    Logger.logWarnWithTag(TAG, "FILE_DOWN_URL_TYPE onFailure->cancelDialog");
                    downloadCallback.onDownloadFailure(13,
                        "user cancel download file", true, fileName);
                    downloadFailedFlag.set(true);
                    return;
                }
                String message = e.getMessage();
                if (!StringUtils.isEmpty(message) && message.contains("Unable to resolve host")) {
                    Logger.logWarnWithTag(TAG, "FILE_DOWN_URL_TYPE onFailure->domain exception Unable to resolve host");
                    downloadCallback.onDownloadFailure(9,
                        "domain exception", true, fileName);
                    downloadFailedFlag.set(true);
                } else {
                    Logger.logWarnWithTag(TAG, "FILE_DOWN_URL_TYPE onFailure->unknown exception");
                    downloadCallback.onDownloadFailure(-1,
                        "unknown exception", true, fileName);
                    downloadFailedFlag.set(true);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // After a failure in this run, a late success is discarded without writing its
                // body.
                if (downloadFailedFlag.get()) {
                    Logger.logInfoFormatted(TAG, "onResponse->mIsDownFileFailedFlag is true");
                    PadPresetNoteLoading.getInstance().dismissDialog();
                    ImportManager.getInstance().resetState();
                    return;
                }
                // A non-2xx status cancels the remaining downloads and reports code 7 before
                // setting the flag.
                if (!response.isSuccessful()) {
                    Logger.logWarnFormatted(TAG, "onResponse downloadFile is fail,status code is {0}", response.code());
                    OkhttpUtils.cancelRequestsByTag(okHttpClient, startTag);
                    downloadCallback.onDownloadFailure(7,
                        "status code is error", false, fileName);
                    downloadFailedFlag.set(true);
                    return;
                }

                BufferedSink bufferedSink = null;
                File destFile;
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        onDownloadError("FILE_DOWN_URL_TYPE downloadFile->onResponse body is null");
                        return;
                    }

                    // The file is created only after a body is known to exist, so a missing body
                    // does not leave an empty file behind.
                    destFile = createDestFile(fileName);
                    if (destFile == null) {
                        onDownloadError("FILE_DOWN_URL_TYPE downloadFile->onResponse destFile is null");
                        return;
                    }
                    Sink sink = Okio.sink(destFile);
                    bufferedSink = Okio.buffer(sink);
                    bufferedSink.writeAll(body.source());
                    // Closing here flushes the buffered bytes before the file counts as finished.
                    // The finally block closes again so the sink is released when an exception
                    // occurs.
                    bufferedSink.close();
                } catch (IOException | SecurityException e) {
                    // Only IOException and SecurityException reach this point, so
                    // downFailedException maps them to code 3 or 8 unless the network is down.
                    downFailedException(e);
                    return;
                } finally {
                    closeBuffered(bufferedSink);
                }
                // Each finished file raises downloadedCount; the file that completes the set
                // marks the whole run as successful.
                int finishedCount = downloadedCount.incrementAndGet();
                // Example: with totalCount 3, the third completed file sees 3 == 3 and becomes the
                // last file. Completions are counted, not the original order.
                boolean isLastFile = finishedCount == totalCount;
                if (isLastFile) {
                    isAllSuccess = true;
                }
                // Progress includes the saved path and the counts, and only the last file marks
                // isLastFile.
                downloadCallback.onProgress(destFile.getPath(), totalCount, finishedCount,
                    isLastFile, fontItem.getFileSize());
            }

            /**
             * Closes the dialog and resets the import state, then reports a code. No network gives
             * 1, IOException gives 3, SecurityException gives 8, and anything else gives -1. Each
             * case sets the shared flag without the retry flag.
             */
            private void downFailedException(Exception e) {
                Logger.logError(TAG, "FILE_DOWN_URL_TYPE downFailedException->onResponse is error");
                PadPresetNoteLoading.getInstance().dismissDialog();
                ImportManager.getInstance().resetState();
                // This uses NetworkUtil rather than NetworkManager to check the connection.
                if (!NetworkUtil.isNetworkConnected(AppGlobalContext.getApplication())) {
                    downloadCallback.onDownloadFailure(1,
                        "downloadFile is error", false, fileName);
                    downloadFailedFlag.set(true);
                    return;
                }
                if (e instanceof IOException) {
                    Logger.logError(TAG, "downFailedException->io error");
                    downloadCallback.onDownloadFailure(3,
                        "downloadFile is error", false, fileName);
                    downloadFailedFlag.set(true);
                    return;
                }
                if (e instanceof SecurityException) {
                    Logger.logError(TAG, "downFailedException->se error");
                    downloadCallback.onDownloadFailure(8,
                        "downloadFile is error", false, fileName);
                    downloadFailedFlag.set(true);
                    return;
                }
                Logger.logError(TAG, "downFailedException->unknown error");
                downloadCallback.onDownloadFailure(-1,
                    "downloadFile is error", false, fileName);
                downloadFailedFlag.set(true);
            }

            /**
             * The sink is null when the failure came before it was created. A failure to close is
             * logged and not rethrown.
             */
            private void closeBuffered(BufferedSink bufferedSink) {
                if (bufferedSink != null) {
                    try {
                        bufferedSink.close();
                    } catch (IOException e) {
                        Logger.logError(TAG, "FILE_DOWN_URL_TYPE downloadFile->closeBuffered"
                            + " bufferedSink.close is error");
                    }
                }
            }
        }
    }

}
