/*
 * Fetches the "hinotebeauty" column of beauty material from a content API, then downloads only the
 * font files that the local JSON record does not already list. finishRequest loads the base URL,
 * API path, version and sign from shared preferences, and getDownloadFileInfo sends the list
 * request. FontDownLoadCallback parses that reply, compares each entry's file unique ID with the
 * local record and reports a file count and total size. A later downloadFiles call reuses the same
 * callback to start one request per file, each handled by a DownloadFileCallback. Backup names are
 * renamed, the record rewritten and Last-Modified stored only when every file succeeds; the first
 * failure cancels the rest and deletes what was written.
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
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.content.bean.BeautyFilesResponseBean;
import com.huawei.hinote.edit.content.bean.ContentCommonResponseBean;
import com.huawei.hinote.edit.content.bean.FileContentData;
import com.huawei.hinote.edit.content.callback.ContentRequestCallback;
import com.huawei.hinote.edit.content.callback.FileDownloadRequestCallback;
import com.huawei.hinote.edit.content.constant.ContentRequestUrlConstant;
import com.huawei.hinote.edit.content.dialog.DownFileLoadingProcessor;
import com.huawei.hinote.edit.content.utils.ContentUtils;
import com.huawei.hinote.edit.content.utils.GrsContentUtils;
import com.huawei.hinote.edit.content.utils.OkhttpUtils;
import com.huawei.hinote.login.RegionManager;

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
 * 素材-美化数据下载
 *
 */

public class BeautyFilesContentDownload extends ContentCommon {
    /**
     * Log tag shared by every message in this class and its inner callbacks.
     */
    private static final String TAG = "BeautyFilesContentDownload";

    /**
     * 字体下载进度更新的同步锁
     */
    private static final Object LOCK = new Object();

    /**
     * Created anew by initData on each getDownloadFileInfo call. It receives the list response and
     * later runs the file downloads, so downloadFiles fails with code 11 until a list request has
     * been started.
     */
    private FontDownLoadCallback mFontDownLoadCallback;

    /**
     * Replaced with a new OkHttpClient by resetState in each download round; the per-file requests
     * and the tag-based cancellation both go through it.
     */
    private OkHttpClient mHttpClient;

    /**
     * Files still to download, set only by handleContentResponse. initData does not clear it, so
     * it keeps the list from the last accepted list response.
     */
    private List<BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList> mDownFiles;

    /**
     * 素材数据列表
     */
    private final List<FileContentData> mFileContentData = new CopyOnWriteArrayList<>();

    /**
     * Titles of every content group that had a base info and fonts; createDestFile passes them on
     * to choose the parent folder of each saved file.
     */
    private final List<String> mTitles = new CopyOnWriteArrayList<>();

    /**
     * 用户是否点击取消下载按钮标志位
     */
    private final AtomicBoolean mCancelFlag = new AtomicBoolean(false);

    /**
     *增量 List<FileContentData>中的UniqueId个数
     */
    private int mSameFileUniqueIdCount;

    /**
     * 增量下载需下载的文件大小
     */
    private long mTotalSize = 0L;

    /**
     * 是不是增量更新
     */
    private boolean mIsUpdateSource;

    /**
     * columnId对应的Last-Modified存储key
     */
    private final String mColumnId = getModifiedSinceKey("hinotebeauty");

    /**
     * Last-Modified header of the accepted list response. It is held back and stored only after
     * every file in the round has been saved.
     */
    private String mLastModifiedTag;

    /**
     * API path from the "contentApiUri" preference, or the constant default when that preference
     * is empty.
     */
    private String mApiUri;

    /**
     * Set once a list response has been accepted, so a later successful response on the same
     * callback is ignored; initData clears it before each request.
     */
    private boolean mIsRequestContentSuccess;

    /**
     * Saved content domain, or the GRS base URL when none is saved; finishRequest fills it and
     * getDownloadFileInfo joins it with mApiUri to form the list URL.
     */
    private String mBaseUrl;

    /**
     * Either the "contentApiVersion" preference or the default version string when that preference
     * is empty; initHeaders sends no sign for the default.
     */
    private String mApiVersion;

    /**
     * Null when the default version is used, otherwise the "contentApiSign" preference, which may
     * itself be empty.
     */
    private String mApiSign;

    /**
     * Adds version, trace and country headers to the headers from getHeaders, plus a gray flag and
     * a sign where they apply. set replaces any header of the same name, while the sign is
     * appended with add.
     */
    private Headers initHeaders(Headers headers) {
        // A null input is returned unchanged, and getDownloadFileInfo then falls back to
        // ContentCommon.defaultHeaders.
        if (headers == null) {
            Logger.logWarnWithTag(TAG, "initHeaders->headers is null");
            return headers;
        }
        // Each request gets a fresh trace value built from a unique file name, so every list
        // request can be matched in logs.
        String requestTraceValue = "hinote" + ContentUtils.generateUniqueFileName();
        Logger.logInfoFormatted(TAG, "initHeaders->requestTraceValue={0}",requestTraceValue);
        Headers.Builder builder = headers.newBuilder()
                .set("x-api-version", mApiVersion)
                .set("x-traceID", requestTraceValue)
                .set("x-country-code", RegionManager.getInstance().getRegion());
        // Only the gray test setting adds "x-is-gray" with value 1.
        if (HiNoteUtils.isGrayResourceCenterTestEnabled()) {
            // 内部测试环境标识
            builder.set("x-is-gray", String.valueOf(1));
        }
        // No sign is sent when the default version is in use or the stored sign is empty. A stored
        // version with an empty sign skips it, and so does the default version with any sign.
        if ("1691545390000".equals(mApiVersion) || StringUtils.isEmpty(mApiSign)) {
            Logger.logInfoFormatted(TAG, "initHeaders->mApiSign is null or mApiVersion is default");
            return builder.build();
        } else {
            return builder.add("x-api-sign", mApiSign).build();
        }
    }

    /**
     * Turns the raw list body into a BeautyFilesResponseBean. An empty body gives null, which
     * getSimpleContentLists treats as an empty list.
     */
    @Override
    protected ContentCommonResponseBean parseResponseBean(String bodyStr) {
        if (StringUtils.isEmpty(bodyStr)) {
            Logger.logWarnWithTag(TAG, "getContentBean->bodyStr is null");
            return null;
        }
        return FastJsonUtil.parseObject(bodyStr, BeautyFilesResponseBean.class);
    }

    /**
     * Second phase of the flow: starts the file downloads for the list found by the last accepted
     * list response. Code 11 is reported when no list request has been started yet.
     */
    @Override
    public void downloadFiles(FileDownloadRequestCallback resultCallback) {
        if (resultCallback == null) {
            Logger.logWarnWithTag(TAG, "FILE_DOWN_URL_TYPE downloadFiles->resultCallback is null");
            return;
        }
        if (mFontDownLoadCallback == null) {
            Logger.logWarnWithTag(TAG, "FILE_DOWN_URL_TYPE downloadFiles->mFontDownLoadCallback is null");
            resultCallback.onDownloadFailure(11, "mFontDownLoadCallback is null", true, "");
            return;
        }
        // Delegates to the current callback so the download round shares its counters, flags and
        // client with the list request that found the files.
        mFontDownLoadCallback.downloadFonts(resultCallback);
    }

    /**
     * Forces a full reload. It clears the stored modified-since value and deletes the local beauty
     * JSON, so getLocalFileIds then finds no IDs and every valid cloud entry counts as new.
     */
    @Override
    public void prepareRequest() {
        resetModifiedSinceValue(mColumnId);
        boolean isBeautyJsonPathDeleted = ContentUtils.deleteFileOrDirectory(ContentUtils.getBeautyJsonPath());
        Logger.logInfoFormatted(TAG, "deleteSaveContentDataPath whether success {0} ",isBeautyJsonPathDeleted);
    }

    /**
     * Loads the settings that getDownloadFileInfo and initHeaders read, so it must run before a
     * list request. If the preferences are null, every field keeps its previous value.
     */
    @Override
    public void finishRequest() {
        SharedPreferences sharedPreferences = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
        if (sharedPreferences == null) {
            Logger.logInfo("initUrlInfo->sharedPreferences is null");
            return;
        }
        mBaseUrl = GrsContentUtils.getSavedContentApiDomain();
        if (StringUtils.isEmpty(mBaseUrl)) {
            mBaseUrl = GrsContentUtils.getContentBaseUrl();
        }
        String apiUri = sharedPreferences.getString("contentApiUri", "");
        mApiUri = StringUtils.isEmpty(apiUri) ? ContentRequestUrlConstant.apiUriDefault : apiUri;
        String apiVersion = sharedPreferences.getString("contentApiVersion", "");
        // An empty stored version selects the default version with no sign; a stored version is
        // paired with the stored sign.
        if (StringUtils.isEmpty(apiVersion)) {
            mApiVersion = "1691545390000";
            mApiSign = null;
        } else {
            mApiVersion = apiVersion;
            mApiSign = sharedPreferences.getString("contentApiSign", "");
        }
    }

    /**
     * Sends the list request for the column, asking for up to 1000 entries from the start in one
     * page (start=0, limit=1000). With no network, code 1 is reported at once, before any state is
     * reset.
     */
    @Override
    public void getDownloadFileInfo(ContentRequestCallback contentRequestCallback) {
        if (contentRequestCallback == null) {
            Logger.logWarnWithTag(TAG, "downloadFont->contentRequestCallback is null");
            return;
        }
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            Logger.logWarnWithTag(TAG, "downloadFont->NetworkConnected is false");
            contentRequestCallback.onFailure(1, "networkConnected is false", true);
            return;
        }
        // Headers are built from the column key before initData runs; if initHeaders returns null,
        // the shared default headers are used instead.
        Headers originalHeaders = getHeaders(mColumnId);
        Headers headers = initHeaders(originalHeaders);
        Request request = new Request.Builder()
                .url(mBaseUrl + mApiUri + "?columnId=hinotebeauty&start=0&limit=1000")
                .headers(headers != null ? headers : ContentCommon.defaultHeaders)
                .build();
        // initData must run before the enqueue below, because the request is handed the callback
        // that initData creates; otherwise the reply would reach the previous callback.
        initData(contentRequestCallback); // 初始化数据
        Logger.logDebugFormatted(TAG, "getDownloadFileInfo requestBuild:{0}", request.url());
        //两种请求 1.请求数据，2.文件下载 的回调复用
        SafeOkHttpClientUtil.createSafeHttpClient().newCall(request).enqueue(mFontDownLoadCallback);
    }

    /**
     * Resets all per-request state, including the inherited sessionExpired flag, and replaces the
     * callback so counters and failure flags from an earlier round do not carry over.
     */
    private void initData(ContentRequestCallback contentRequestCallback) {
        // 初始化状态标志位
        mIsRequestContentSuccess = false;
        // 重置会话过期标识
        sessionExpired = false;
        mTotalSize = 0L;
        mSameFileUniqueIdCount = 0;
        mIsUpdateSource = false;
        mFileContentData.clear();
        mTitles.clear();
        mFontDownLoadCallback = new FontDownLoadCallback(contentRequestCallback);
    }

    /**
     * One instance serves a whole cycle. As an OkHttp callback it receives the list response, and
     * its downloadFonts later starts the file requests. The DownloadFileCallback instances of
     * those requests share its success count, finished-file list and failure flag.
     */
    private class FontDownLoadCallback  implements Callback {
        private final ContentRequestCallback mContentRequestCallback;

        /**
         * 下载完成字体标识
         */
        private final List<String> mFinishDownloadFiles = new CopyOnWriteArrayList<>();

        /**
         * 是否下载过程中失败，下载过程中就需要快速失败
         * 有些请求已经发送出去但是这个时候已经有了失败场景，后面的回调就不执行，如果不处理会导致，toast,dialog,progress 反馈错误
         * 进度不一致或者提示以及dialog不一致
         */
        private final AtomicBoolean mIsDownFileFailedFlag = new AtomicBoolean(false);

        /**
         * 已完成下载个数,下载进度的分子 已完成个数会修改但是由于多线程周期过短所以通过{@link AtomicInteger} 来保证解决该问题
         */
        private final AtomicInteger mSuccessCount = new AtomicInteger(0);

        /**
         * 开始下载的时间
         */
        private long mStartTime = 0;

        /**
         * 字体下载完成
         */
        private boolean mIsComplete;

        /**
         * 字体总个数
         */
        private int mTotal = 0;

        /**
         * 下载请求时间
         */
        private long mRequestTime;

        /**
         * The mRequestTime set here is replaced by resetState before any file request is tagged
         * with it.
         */
        public FontDownLoadCallback(ContentRequestCallback contentRequestCallback) {
            mContentRequestCallback = contentRequestCallback;
            mRequestTime = System.currentTimeMillis();
        }

        /**
         * Needs mDownFiles from an accepted list response. Each file gets its own request and
         * callback, all started without waiting, so completions can arrive in any order.
         */
        private void downloadFonts(FileDownloadRequestCallback resultCallback) {
            if (CollectionUtils.isEmpty(mDownFiles)) {
                Logger.logWarnWithTag(TAG, "FILE_DOWN_URL_TYPE downloadFonts->mDownFiles is null");
                resultCallback.onDownloadFailure(11, "mDownFiles is null", true, "");
                return;
            }
            // 重置下载字体相关变量
            resetState(mDownFiles);
            Logger.logInfoFormatted(TAG, "FILE_DOWN_URL_TYPE downloadFonts->fonts is need download total is {0}", mTotal);
            for (BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList downFile : mDownFiles) {
                downloadFontFile(downFile, resultCallback);
            }
        }

        /**
         * Every file request carries the round's mRequestTime as its tag, which lets any failing
         * callback cancel all its siblings through OkhttpUtils.cancelRequestsByTag.
         */
        private void downloadFontFile(BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList downFile, FileDownloadRequestCallback resultCallback) {
            Request request = new Request.Builder()
                    .url(downFile.getFontUrl())
                    .tag(mRequestTime)
                    .build();
            mHttpClient.newCall(request).enqueue(new DownloadFileCallback(downFile, resultCallback));
        }

        /**
         * 从本地文件中获取文件唯一id列表，因为美化使用fileUniqueId判断云端以及本地是否存在，所以需要遍历该文件列表
         */
        private List<String> getLocalFileIds() {
            // Reads the JSON record written after the last complete round. A missing or empty
            // file, or a record with no entries, gives an empty list, so every cloud entry counts
            // as new.
            String fileContentData = ContentUtils.readJsonStrFromFile(ContentUtils.getBeautyJsonPath());
            if (StringUtils.isEmpty(fileContentData)) {
                Logger.logWarnWithTag(TAG, "getFileContentData->contentData is null");
                return CollectionUtils.newEmptyArrayList();
            }
            List<FileContentData> localFileContentData = GsonUtils.fromJsonType(fileContentData, new TypeToken<List<FileContentData>>() {
            }.getType());
            if (CollectionUtils.isEmpty(localFileContentData)) {
                Logger.logWarnWithTag(TAG, "getFileContentData->fileContentData is null");
                return CollectionUtils.newEmptyArrayList();
            }
            List<String> fileIds = Collections.synchronizedList(new ArrayList<>());
            for (FileContentData contentData : localFileContentData) {
                fileIds.add(contentData.getFileUniqueId());
            }
            return fileIds;
        }

        /**
         * Only the list request uses this method, since file requests have their own
         * DownloadFileCallback. Codes are 1 without network, 9 when the host name could not be
         * resolved and -1 otherwise.
         */
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE FontDownLoadCallback-onFailure-> font download is fail");
            if (!NetworkManager.getInstance().isNetworkConnected()) {
                Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE onFailure->NetworkConnected is false");
                mContentRequestCallback.onFailure(1, "networkConnected is false", true);
                return;
            }
            String message = e.getMessage();
            if (!StringUtils.isEmpty(message) && message.contains("Unable to resolve host")) {
                Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE onFailure->domain exception Unable to resolve host");
                mContentRequestCallback.onFailure(9, "domain exception", true);
            } else {
                Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE onFailure->unknown exception");
                mContentRequestCallback.onFailure(-1, "unknown exception", true);
            }
        }

        /**
         * A 304 reports completion with no counts, and other error codes go to handleErrorStatus.
         * A successful body is parsed, compared with local data and reported as unchanged (304
         * again), as failure code 2, or as a list of files to fetch.
         */
        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            if (!response.isSuccessful()) {
                // -1 for both the count and the size tells the caller there is nothing to
                // download.
                if (response.code() == 304) {
                    Logger.logInfoFormatted(TAG, "CONTENT_URL_TYPE no data is change modified code is 304");
                    mContentRequestCallback.onComplete(response.code(), false, -1, -1);
                } else {
                    handleErrorStatus(response.code());
                }
                return;
            }
            try {
                // Stops a second successful list response on the same callback from being handled
                // after one was already accepted.
                if (mIsRequestContentSuccess) {
                    Logger.logWarnWithTag(TAG, "FontDownLoadCallback->onResponse->mIsRequestContentSuccess is true");
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE FontDownLoadCallback-onResponse-> body is null");
                    mContentRequestCallback.onFailure(2, "body is null", false);
                    return;
                }
                // body.string reads the whole reply into memory; an IOException while reading
                // lands in the catch below as code 3.
                String bodyString = body.string();
                List<BeautyFilesResponseBean.ColumnContent.SimpleContentList> simpleContentLists = getSimpleContentLists(bodyString);
                // Read right after the body is parsed, so anything during parsing that sets this
                // inherited flag stops the flow with code 12 before local data is compared.
                if (sessionExpired) {
                    // 超时，后续请求不需要继续执行
                    mContentRequestCallback.onFailure(12, "cloud sign or data expire exception", false);
                    return;
                }
                if (CollectionUtils.isEmpty(simpleContentLists)) {
                    Logger.logWarnWithTag(TAG, "FontDownLoadCallback-onResponse-> simpleContentLists is null");
                    mContentRequestCallback.onFailure(2, "simpleContentLists is null", false);
                    return;
                }
                // Fills mFileContentData and mSameFileUniqueIdCount as a side effect, and
                // isCloudUpdateData reads both next, so these two calls must keep their order.
                List<BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList> downFiles = parseFontLists(simpleContentLists);
                //判断Content中数据是否有变更，如果FileUniqueId完全一致则不更新
                if (!isCloudUpdateData()) {
                    // When nothing is new, the fresh Last-Modified value is stored at once and the
                    // caller is told 304, the same result as a real 304 reply.
                    setModifiedSinceValue(mColumnId, response.header("Last-Modified"));
                    mContentRequestCallback.onComplete(304, false, -1, -1);
                    return;
                }
                // Reached only when no entry passed checkContentCorrect: isCloudUpdateData then
                // returns true on an empty record, but no file was chosen.
                if (CollectionUtils.isEmpty(downFiles)) {
                    Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE FontDownLoadCallback-onResponse-> downFiles is null");
                    mContentRequestCallback.onFailure(2, "downFiles is null", false);
                    return;
                }
                handleContentResponse(response, downFiles);
            } catch (IOException e) {
                Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE FontDownLoadCallback-> onResponse is exception");
                mContentRequestCallback.onFailure(3, "io error", false);
            }
        }

        /**
         * 处理数据接口返回的响应
         *
         */
        private void handleContentResponse(@NonNull Response response, List<BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList> downFiles) {
            // Held back rather than stored now, so an interrupted download does not mark the
            // column as up to date.
            mLastModifiedTag = response.header("Last-Modified");
            mDownFiles = downFiles;
            // Reports how many files to fetch and their total size in bytes. For example, two new
            // files of 1000 and 2500 bytes give count 2 and size 3500.
            mContentRequestCallback.onComplete(response.code(), mIsUpdateSource,
                    downFiles.size(), mTotalSize);
            //设置是否请求下载文件成功标志付
            mIsRequestContentSuccess = true;
        }

        /**
         * 动态Content解析本地文件中的数据和云端数据，得到增量更新数据
         *
         */
        private List<BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList> parseFontLists(List<BeautyFilesResponseBean.ColumnContent.SimpleContentList> simpleContentLists) {
            // Collects new files across all groups while rebuilding mFileContentData and mTitles
            // from scratch. The local IDs are read once and shared by every group.
            List<BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList> downFiles = Collections.synchronizedList(new ArrayList<>());
            List<String> localFileIds = getLocalFileIds();
            mFileContentData.clear();
            mTitles.clear();
            for (BeautyFilesResponseBean.ColumnContent.SimpleContentList simpleContentList : simpleContentLists) {
                List<BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList> fontLists = simpleContentList.getFontLists();
                BeautyFilesResponseBean.ColumnContent.SimpleContentList.BaseInfo baseInfo = simpleContentList.getBaseInfo();
                // Groups without base info or fonts are skipped entirely, so their title is not
                // added and none of their entries enter the saved record.
                if (baseInfo == null) {
                    Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE getFontDownLoadUrls->baseInfo is nul");
                    continue;
                }
                if (CollectionUtils.isEmpty(fontLists)) {
                    Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE getFontDownLoadUrls->fontLists is null");
                    continue;
                }
                Logger.logInfoFormatted(TAG, "CONTENT_URL_TYPE getFontDownLoadUrls->file title is {0},subtitle is {1}",
                        baseInfo.getTitle(), baseInfo.getSubtitle());
                // The title is added even when every font of the group already exists locally, so
                // createDestFile can still resolve folders by title.
                mTitles.add(baseInfo.getTitle());
                List<BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList> incrementalUpdatesData = getIncrementalUpdatesData(fontLists, localFileIds);
                if (CollectionUtils.isEmpty(incrementalUpdatesData)) {
                    Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE incrementalUpdatesData is null");
                    continue;
                }
                downFiles.addAll(incrementalUpdatesData);
            }
            return downFiles;
        }

        /**
         * 获取要下载的文件列表以及要写入本地文件的数据结构体,downFiles和mFileContentData
         * 动态Content解析仅仅更新本地不存在的数据，已存在的数据保持本地文件一致，字段也保持一致，不进行替换或者更新
         *
         */
        private List<BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList> getIncrementalUpdatesData(List<BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList> contentLists, List<String> localFileIds) {
            // Every valid entry goes into mFileContentData, old or new, so the JSON written after
            // a full round lists every valid entry of the reply. Only entries whose ID is missing
            // locally are downloaded and summed into mTotalSize, which keeps growing across groups
            // until initData resets it.
            List<BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList> downFiles = Collections.synchronizedList(new ArrayList<>());
            for (BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList fontList : contentLists) {
                if (!checkContentCorrect(fontList)) {
                    continue;
                }
                // 增量数据
                FileContentData fileContentData = new FileContentData(fontList.getFontName(), fontList.getFileType(), fontList.getFileUniqueId());
                mFileContentData.add(fileContentData);
                if (!isFontExistFileContent(localFileIds, fontList)) {
                    // 累计需下载的文件大小
                    mTotalSize = mTotalSize + fontList.getFileSize();
                    // The update flag is set only when a local beauty JSON already exists. It
                    // makes createDestFile write to backup names, so existing files stay in place
                    // until the round finishes.
                    if (ContentUtils.isBeautyJsonExists()) {
                        mIsUpdateSource = true;
                        Logger.logInfoFormatted(TAG, "getIncrementalUpdatesData->getFileContentData->mIsUpdateSource is true");
                    }
                    downFiles.add(fontList);
                }
            }
            return downFiles;
        }

        /**
         * 校验云端返回的字体数据字段是否完整
         */
        private boolean checkContentCorrect(BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList fontList) {
            // An entry is valid only if its unique ID, URL, name and type are all non-empty and
            // its size is above 0; invalid entries are neither recorded nor downloaded.
            if (StringUtils.isEmpty(fontList.getFileUniqueId()) || StringUtils.isEmpty(fontList.getFontUrl())
                    || StringUtils.isEmpty(fontList.getFontName())) {
                Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE checkContentCorrect->params is error");
                return false;
            }
            if (StringUtils.isEmpty(fontList.getFileType()) || fontList.getFileSize() <= 0L) {
                Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE checkContentCorrect->FileType or FileSize is error");
                return false;
            }
            return true;
        }

        /**
         * 基于FileUniqueId判断云端以及本地是否存在
         * 美化使用fileUniqueId判断云端以及本地是否存在
         *
         */
        private boolean isFontExistFileContent(List<String> localFileUniqueId, BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList fontList) {
            // Besides answering, it counts each hit in mSameFileUniqueIdCount, which
            // isCloudUpdateData compares with the number of recorded entries. Duplicate cloud
            // entries with the same local ID are each counted.
            String fileUniqueId = fontList.getFileUniqueId();
            if (CollectionUtils.isEmpty(localFileUniqueId) || !localFileUniqueId.contains(fileUniqueId)) {
                return false;
            } else {
                Logger.logInfoFormatted(TAG, "CONTENT_URL_TYPE->getIncrementalUpdatesData fileContentData is contains fileId,fileId={0}", fileUniqueId);
                mSameFileUniqueIdCount++;
                return true;
            }
        }

        @Nullable
        private List<BeautyFilesResponseBean.ColumnContent.SimpleContentList> getSimpleContentLists(String bodyStr) {
            // getResponseBean is inherited. A null bean, a bean of another type and a missing
            // column content all give an empty list, which onResponse reports as code 2.
            ContentCommonResponseBean responseBean = getResponseBean(bodyStr);
            if (responseBean == null) {
                Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE FontDownLoadCallback-getSimpleContentLists->responseBean is null");
                return CollectionUtils.newEmptyArrayList();
            }
            if (!(responseBean instanceof BeautyFilesResponseBean)) {
                Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE FontDownLoadCallback-getSimpleContentLists->responseBean is not BeautyFilesResponseBean");
                return CollectionUtils.newEmptyArrayList();
            }
            BeautyFilesResponseBean beautyFilesResponseBean = (BeautyFilesResponseBean) responseBean;
            BeautyFilesResponseBean.ColumnContent columnContent = beautyFilesResponseBean.getColumnContent();
            if (columnContent == null) {
                Logger.logWarnWithTag(TAG, "CONTENT_URL_TYPE FontDownLoadCallback-getSimpleContentLists->columnContent is null");
                return CollectionUtils.newEmptyArrayList();
            }
            return columnContent.getSimpleContentLists();
        }

        /**
         * 开始下载字体重置标志位
         */
        private void resetState(List<BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList> downFiles) {
            // mStartTime is the base for the per-file elapsed time logged in saveDownSuccessData.
            mStartTime = System.currentTimeMillis();
            mSuccessCount.set(0);
            mFinishDownloadFiles.clear();
            mIsComplete = false;
            mIsDownFileFailedFlag.set(false);
            // Each round gets a new client, registered as the global primary client, and a new
            // mRequestTime tag, which keeps this round's cancellation apart from earlier rounds.
            mHttpClient = new OkHttpClient();
            GlobalOkHttpClient.getInstance().setPrimaryClient(mHttpClient); // 设置新的HTTP客户端实例,确保后续的请求是使用新的客户端来执行的
            mRequestTime = System.currentTimeMillis();
            // mTotal is the target that saveDownSuccessData compares the success count with; with
            // 3 files, the third success completes the round.
            mTotal = downFiles.size();
            // 重置取消下载变量
            mCancelFlag.set(false);
        }

        /**
         * 这个场景是云端数据无变化，返回304 状态码
         * 1、对比云端数据和本地数据是否一致，由于网络超时等原因马上重新请求这种情况，对比本地数据和云端数据进行判断
         * 2、美化使用fileUniqueId判断云端以及本地是否存在
         *
         */
        private boolean isCloudUpdateData() {
            // An empty record counts as changed. onResponse then goes on to its empty-download
            // check and reports code 2.
            if (CollectionUtils.isEmpty(mFileContentData)) {
                Logger.logWarnWithTag(TAG, "isCloudUpdateData->mFileContentData is null");
                return true;
            }
            // Equal counts mean every recorded entry was found locally. For example, 5 valid
            // entries with 5 known IDs give false, while 5 with 3 known give true and 2 downloads.
            if (mFileContentData.size() == mSameFileUniqueIdCount) {
                Logger.logInfoFormatted(TAG, "isCloudUpdateData->mFileContentData.size() is equal mSameFileUniqueIdCount,mSameFileUniqueIdCount={0}", mSameFileUniqueIdCount);
                return false;
            }
            return true;
        }

        /**
         * 处理错误的状态码
         */
        private void handleErrorStatus(int statusCode) {
            // errorType is only logged; the caller always gets failure code 2. Codes 301 to 399
            // give 4, any other code below 500 gives 5, 500 to 599 give 6, and higher codes give
            // -1. A 304 never gets here because onResponse handles it first.
            int errorType;
            if (statusCode > 300 && statusCode < 400) {
                //3xx重定向
                errorType = 4;
            } else if (statusCode < 500) {
                //4xx访问错误
                errorType = 5;
            } else if (statusCode < 600) {
                //5xx服务端错误
                errorType = 6;
            } else {
                errorType = -1;
            }
            Logger.logWarnFormatted(TAG, "CONTENT_URL_TYPE downFonts is fail,the status code is {0},errorType={1}",
                    statusCode, errorType);
            mContentRequestCallback.onFailure(2, "status code is error", false);
        }

        /**
         * Handles one file of a round. All instances of a round share the outer callback's
         * counters, finished list, failure flag and client, and the first one to fail reports for
         * the whole round.
         */
        private class DownloadFileCallback implements Callback {
            private final FileDownloadRequestCallback mFileDownloadRequestCallback;

            private final String mFileName;

            private final BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList mFontList;

            public DownloadFileCallback(BeautyFilesResponseBean.ColumnContent.SimpleContentList.FontList fontList, FileDownloadRequestCallback resultCallback) {
                mFontList = fontList;
                // The saved name is the font name, a dot and the file type, e.g. "Sun" with type
                // "ttf" gives "Sun.ttf"; the same name identifies the file in failure callbacks.
                mFileName = mFontList.getFontName() + "." + mFontList.getFileType();
                mFileDownloadRequestCallback = resultCallback;
            }

            /**
             * Cleanup runs on every failure, even after another file has already failed: the
             * loading dialog ends, files finished so far are deleted and all requests with this
             * round's tag are cancelled.
             */
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Logger.logWarnFormatted(TAG, "downloadFile->onFailure,mIsDownFileFailedFlag={0}", mIsDownFileFailedFlag.get());
                // 异常取消任务在失败回调之前进行
                DownFileLoadingProcessor.getInstance().endLoading();
                //字体下载失败，删除已下载文件
                ContentUtils.deleteFinishDownloadFiles(mFinishDownloadFiles);
                //取消已经请求过的文件
                OkhttpUtils.cancelRequestsByTag(mHttpClient, mRequestTime);
                // Only the first failure of a round reaches the result callback; later ones,
                // including those caused by the cancellation above, stop here.
                if (mIsDownFileFailedFlag.get()) {
                    Logger.logInfoFormatted(TAG, "downFailedException->mIsDownFileFailedFlag is true");
                    return;
                }
                // Failure codes are checked in this order: 1 without network, 13 if the loading
                // dialog was cancelled, 9 when the host name could not be resolved, and -1
                // otherwise. Each sets the failure flag.
                if (!NetworkManager.getInstance().isNetworkConnected()) {
                    Logger.logWarnWithTag(TAG, "downFailedException->NetworkConnected is false");
                    mFileDownloadRequestCallback.onDownloadFailure(1, "networkConnected is false", true, mFileName);
                    mIsDownFileFailedFlag.set(true);
                    return;
                }
                // 用户取消下载
                if (DownFileLoadingProcessor.getInstance().isCancelled()) {
                    Logger.logWarnWithTag(TAG, "onFailure->cancelDialog");
                    mFileDownloadRequestCallback.onDownloadFailure(13, "user cancel download file", true, mFileName);
                    mIsDownFileFailedFlag.set(true);
                    return;
                }
                String message = e.getMessage();
                if (!StringUtils.isEmpty(message) && message.contains("Unable to resolve host")) {
                    Logger.logWarnWithTag(TAG, "onFailure->domain exception Unable to resolve host");
                    mFileDownloadRequestCallback.onDownloadFailure(9, "domain exception", true, mFileName);
                    mIsDownFileFailedFlag.set(true);
                } else {
                    Logger.logWarnWithTag(TAG, "onFailure->unknown exception");
                    mFileDownloadRequestCallback.onDownloadFailure(-1, "unknown exception", true, mFileName);
                    mIsDownFileFailedFlag.set(true);
                }
            }

            /**
             * On success, writes the body to its file, then either handles a user cancel or
             * records the success. Progress is reported only when that path completes without an
             * exception.
             */
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (mIsDownFileFailedFlag.get()) {
                    Logger.logInfoFormatted(TAG, "onResponse->mIsDownFileFailedFlag is true");
                    return;
                }
                // A reply outside the 2xx range fails the round with code 7 and cancels the other
                // file requests.
                if (!response.isSuccessful()) {
                    Logger.logWarnFormatted(TAG, "onResponse downloadFile is fail,status code is {0}", response.code());
                    //取消已经请求过的文件
                    OkhttpUtils.cancelRequestsByTag(mHttpClient, mRequestTime);
                    mFileDownloadRequestCallback.onDownloadFailure(7, "status code is error", false, mFileName);
                    mIsDownFileFailedFlag.set(true);
                    return;
                }
                File destFile;
                // Declared outside the try so the finally block can close it on every path.
                BufferedSink bufferedSink = null;
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        failDownload("FILE_DOWN_URL_TYPE downloadFile->onResponse body is null");
                        return;
                    }
                    // Returns null when the folder or name cannot be made or the file cannot be
                    // created, which fails the round with code 7.
                    destFile = createDestFile(mFileName);
                    if (destFile == null) {
                        failDownload("FILE_DOWN_URL_TYPE downloadFile->onResponse destFile is null");
                        return;
                    }
                    //okio获取文件buffered
                    bufferedSink = Okio.buffer(Okio.sink(destFile));
                    //将响应数据源的所有内容写入到 sink 中。
                    bufferedSink.writeAll(body.source());
                    // Closed here so the file is complete on disk before it is counted; the close
                    // in finally covers paths where writeAll throws.
                    bufferedSink.close();
                    // A cancel noticed after writing sets the outer cancel flag, so a
                    // round-finishing success in another callback will not save data; this round
                    // is then undone.
                    if (DownFileLoadingProcessor.getInstance().isCancelled()) {
                        // 标记用户已取消下载
                        mCancelFlag.set(true);
                        Logger.logInfoFormatted(TAG, "downloadFile->saveDownSuccessData cancelDialog->saveDownSuccessData before");
                        processUserCancelTask();
                        return;
                    }
                    // Counting and the final save happen here; the shared lock inside keeps count
                    // and progress updates in step across parallel callbacks.
                    saveDownSuccessData(destFile); // 网络请求的回调方法是并行执行的，所以字体下载资源文件遵循这个规则，加入线程的同步机制
                } catch (IOException | SecurityException e) {
                    downFailedException(e);
                    return;
                } finally {
                    closeBuffered(bufferedSink);
                }
                // mIsComplete becomes true once the save for the last file of the round has
                // finished; responses handled earlier report false.
                mFileDownloadRequestCallback.onProgress(destFile.getPath(), mTotal, mSuccessCount.get(), mIsComplete, mFontList.getFileSize());
            }

            /**
             * Common exit when the body or target file is missing: reports code 7, cancels sibling
             * requests and sets the failure flag.
             */
            private void failDownload(String reason) {
                Logger.logWarnWithTag(TAG, reason);
                OkhttpUtils.cancelRequestsByTag(mHttpClient, mRequestTime);
                mFileDownloadRequestCallback.onDownloadFailure(7, reason, false, mFileName);
                mIsDownFileFailedFlag.set(true);
            }

            /**
             * 处理用户取消下载的任务
             */
            private void processUserCancelTask() {
                // Deletes this file, then everything finished so far, then cancels the remaining
                // requests, so a cancelled round leaves no partial set on disk.
                ContentUtils.deleteContentFileByName(mFileName, mFontList.getFileType(), ContentUtils.contentFontsPath);
                // 删除已下载文件
                ContentUtils.deleteFinishDownloadFiles(mFinishDownloadFiles);
                //取消已经请求过的文件
                OkhttpUtils.cancelRequestsByTag(mHttpClient, mRequestTime);
                // If a failure was already reported, only the cleanup above runs; otherwise the
                // dialog is closed and code 13 is reported once.
                if (mIsDownFileFailedFlag.get()) {
                    Logger.logInfoFormatted(TAG, "downloadFile processUserCancelTask->mIsDownFileFailedFlag is true");
                    return;
                }
                // 关闭下载弹框
                DownFileLoadingProcessor.getInstance().endLoading();
                mFileDownloadRequestCallback.onDownloadFailure(13, "user cancel download file", true, mFileName);
                // 置位mIsDownFileFailedFlag为true,终断请求，防止请求还在继续的失败回调中又回调onDownloadFailure
                mIsDownFileFailedFlag.set(true);
            }

            /**
             * The parent folder comes from the file name and the known titles. In an update round
             * the name gets the ".hinote_update_beauty_bak" suffix, e.g. "Sun.ttf" becomes
             * "Sun.ttf.hinote_update_beauty_bak", so the current file is kept until
             * modifyUpdateFile renames the new one.
             */
            private File createDestFile(String fileName) {
                String fontDirName = ContentUtils.makeContentParentDir("contentFonts",
                        ContentUtils.getSaveParentDirName(fileName, mTitles));
                if (StringUtils.isEmpty(fontDirName)) {
                    Logger.logWarnWithTag(TAG, "FILE_DOWN_URL_TYPE downloadFile->fontDir is null");
                    return null;
                }
                // Characters not allowed in file names are removed; if the name ends up empty,
                // null is returned.
                String saveFileName = FileUtils.removeIllegalChars(fileName);
                if (StringUtils.isEmpty(saveFileName)) {
                    Logger.logWarnWithTag(TAG, "FILE_DOWN_URL_TYPE downloadFile->saveFileName is null");
                    return null;
                }
                File destFile = new File(fontDirName, saveFileName);
                if (mIsUpdateSource) {
                    destFile = new File(fontDirName, saveFileName + ".hinote_update_beauty_bak");
                }
                try {
                    // An existing file of the same name is deleted first. If that delete fails it
                    // is only logged, then createNewFile finds the file and returns false, and
                    // null is returned.
                    if (destFile.exists() && !destFile.delete()) {
                        Logger.logInfo("FILE_DOWN_URL_TYPE downloadFile->delete file failed.");
                    }
                    if (!destFile.createNewFile()) {
                        Logger.logInfo("FILE_DOWN_URL_TYPE downloadFile->create new file failed.");
                        return null;
                    }
                } catch (IOException e) {
                    Logger.logErrorAndCollect(TAG, "FILE_DOWN_URL_TYPE downloadFile->file not found exception");
                    return null;
                }
                // The S2 security level is applied to each created file before any data is written
                // to it.
                DataSafeUtils.setSecurityLevelS2(destFile.getPath());
                return destFile;
            }

            /**
             * Close errors are logged and swallowed so they cannot change the download result.
             */
            private void closeBuffered(BufferedSink bufferedSink) {
                try {
                    if (bufferedSink != null) {
                        bufferedSink.close();
                    }
                } catch (IOException e) {
                    Logger.logError(TAG, "FILE_DOWN_URL_TYPE downloadFile->closeBuffered bufferedSink.close is error");
                }
            }

            /**
             * 保存字体下载成功数据，修改回调数据
             */
            private void saveDownSuccessData(File destFile) {
                // The path is added before counting so that a later failure or cancel in another
                // callback deletes this file too.
                mFinishDownloadFiles.add(destFile.getPath());
                long now = System.currentTimeMillis();
                int successCount;
                // The increment and the progress update run under the class-wide LOCK, so each
                // dialog update matches one count. The value read here decides whether this call
                // finishes the round.
                synchronized (LOCK) { // 耗时操作加锁放置回调问题
                    successCount = mSuccessCount.incrementAndGet();
                    Logger.logInfoFormatted(TAG, "FILE_DOWN_URL_TYPE saveDownSuccessData->onResponse downLoad {0} file time is {1}ms",
                            successCount, now - mStartTime);
                    // 更新下载进度
                    DownFileLoadingProcessor.getInstance().updateProgress();
                }
                //所有文件下载完成才回调方法
                if (mTotal == successCount) {
                    // A cancel flagged by another callback stops the save, leaving the JSON record
                    // and Last-Modified untouched.
                    if (mCancelFlag.get()) {
                        // 用户已取消下载，不保存数据
                        Logger.logInfoFormatted(TAG, "saveDownSuccessData user cancel");
                        return;
                    }
                    Logger.logInfoFormatted(TAG, "FILE_DOWN_URL_TYPE saveDownSuccessData->all file is download success");
                    // Backup files are renamed before the record is written, and Last-Modified is
                    // stored only after the files and the record are in place.
                    modifyUpdateFile(); //修改文件名称
                    //存储Content数据
                    ContentUtils.saveContentDataToFile(mFileContentData, ContentUtils.beautyJsonPath);
                    mIsComplete = true;
                    //字体下载成功，才会存成功标志位，Last-Modified
                    setModifiedSinceValue(mColumnId, mLastModifiedTag);
                    // Tells the loading dialog the round is done.
                    DownFileLoadingProcessor.getInstance().finishDownTask();
                }
            }

            /**
             * 修改原始备份更新文件
             */
            private void modifyUpdateFile() {
                // Only update rounds write backup names, so other rounds have nothing to rename.
                if (!mIsUpdateSource) {
                    Logger.logInfoFormatted(TAG, "modifyUpdateFile->mIsUpdateSource is false");
                    return;
                }
                if (CollectionUtils.isEmpty(mFinishDownloadFiles)) {
                    Logger.logWarnWithTag(TAG, "modifyUpdateFile->mFinishDownloadFiles is null");
                    return;
                }
                for (String updateFile : mFinishDownloadFiles) {
                    try {
                        // Cuts the name at the suffix, e.g. ".../Sun.ttf.hinote_update_beauty_bak"
                        // becomes ".../Sun.ttf", and moves the file there. A failed move is only
                        // logged and the loop goes on.
                        FileUtils.moveFile(new File(updateFile), new File(updateFile.substring(0,
                                updateFile.indexOf(".hinote_update_beauty_bak"))), true);
                    } catch (IOException e) {
                        Logger.logError(TAG, "modifyUpdateFile->i error");
                    }
                }
            }

            /**
             * 下载字体失败处理（处理和外部库相关的异常）
             */
            private void downFailedException(Exception e) {
                // A user cancel takes the cancel path. Otherwise this file is deleted first, then
                // the dialog ends, finished files are deleted and the other requests are
                // cancelled.
                Logger.logError(TAG, "FILE_DOWN_URL_TYPE downFailedException->onResponse is error");
                if (DownFileLoadingProcessor.getInstance().isCancelled()) {
                    Logger.logInfoFormatted(TAG, "downFailedException->isCancelDialog is true");
                    processUserCancelTask();
                    return;
                }
                // 删除对应的文件（删除文件的顺序要在前）
                ContentUtils.deleteContentFileByName(mFileName,
                        mFontList.getFileType(), ContentUtils.contentFontsPath);
                //字体下载失败，dialog显示消失
                DownFileLoadingProcessor.getInstance().endLoading();
                // 字体下载失败，删除已下载文件
                ContentUtils.deleteFinishDownloadFiles(mFinishDownloadFiles);
                OkhttpUtils.cancelRequestsByTag(mHttpClient, mRequestTime);
                // As in onFailure, only the first failure of the round is reported: code 1 without
                // network, 3 for an IOException and 8 for a SecurityException.
                if (mIsDownFileFailedFlag.get()) {
                    Logger.logInfoFormatted(TAG, "downFailedException->mIsDownFileFailedFlag is true");
                    return;
                }
                if (!NetworkManager.getInstance().isNetworkConnected()) {
                    Logger.logWarnWithTag(TAG, "downFailedException->Network is not Connected");
                    mFileDownloadRequestCallback.onDownloadFailure(1, "downloadFile is error", false, mFileName);
                    mIsDownFileFailedFlag.set(true);
                } else if (e instanceof IOException) {
                    Logger.logError(TAG, "downFailedException->io error");
                    mFileDownloadRequestCallback.onDownloadFailure(3, "downloadFile is error", false, mFileName);
                    mIsDownFileFailedFlag.set(true);
                } else if (e instanceof SecurityException) {
                    Logger.logError(TAG, "downFailedException->se error");
                    mFileDownloadRequestCallback.onDownloadFailure(8, "downloadFile is error", false, mFileName);
                    mIsDownFileFailedFlag.set(true);
                } else {
                    Logger.logError(TAG, "downFailedException->unknown error");
                    mFileDownloadRequestCallback.onDownloadFailure(-1, "downloadFile is error", false, mFileName);
                    mIsDownFileFailedFlag.set(true);
                }
            }
        }
    }
}
