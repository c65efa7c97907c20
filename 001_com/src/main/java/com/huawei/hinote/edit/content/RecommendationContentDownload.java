/*
 * Checks a remote content service for a recommendation list, downloads one image per entry, and
 * sets persisted flags so other code knows new recommendations are ready. checkContentUpdated
 * starts a dedicated HandlerThread, which then resolves the service domain, loads or fetches the
 * API descriptor (uri, version, sign, method), posts the column query and finally releases the
 * thread. The parsed list is saved to a file and compared by hash, and images are downloaded only
 * when it differs. Images are written as temp files, renamed into place as a batch, and described
 * in an info file. tempFilePathList and downloadInfoList are per-run state filled by the download
 * methods and read by renameTempFiles and saveRecommendationInfo.
 */
package com.huawei.hinote.edit.content;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alibaba.fastjson2.JSONObject;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.network.NetworkManager;
import com.huawei.hinote.common.network.SafeOkHttpClientUtil;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.content.bean.ContentApiListBean;
import com.huawei.hinote.edit.content.bean.ContentApiListBean.ApiModelList;
import com.huawei.hinote.edit.content.bean.ContentCommonResponseBean;
import com.huawei.hinote.edit.content.bean.ContentCommonResponseBean.ContentResult;
import com.huawei.hinote.edit.content.bean.DownRecommendationInfo;
import com.huawei.hinote.edit.content.bean.RecommendationContentBean;
import com.huawei.hinote.edit.content.bean.RecommendationContentBean.ColumnContentData.SimpleContentList;
import com.huawei.hinote.edit.content.bean.RecommendationContentBean.ColumnContentData.SimpleContentList.BaseInfo;
import com.huawei.hinote.edit.content.bean.RecommendationContentBean.ColumnContentData.SimpleContentList.ImageList;
import com.huawei.hinote.edit.content.callback.ContentRequestCallback;
import com.huawei.hinote.edit.content.callback.FileDownloadRequestCallback;
import com.huawei.hinote.edit.content.callback.ShowRecommendationCallback;
import com.huawei.hinote.edit.content.utils.ContentUtils;
import com.huawei.hinote.edit.content.utils.GrsContentUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * All network calls here are blocking OkHttp execute() calls, so every method from doCheckUpdate
 * down must run on the work thread, never on the main thread.
 */
public class RecommendationContentDownload extends ContentCommon {

    private static final String TAG = "RecommendationContentDownload";

    /**
     * Shared preferences file holding both the two status flags and the four cached API descriptor
     * values.
     */
    private static final String RECOMMENDATION_DOWNLOAD_SP = "recommendation_download_sp";

    /**
     * Set to true only after a complete, verified download; read through isNeedUpdate and cleared
     * through resetNeedUpdate.
     */
    private static final String RECOMMENDATION_DOWNLOAD_NEED_UPDATE = "recommendation_download_need_update";

    /**
     * Set together with the update flag after a successful download; cleared separately through
     * clearNeedShowing.
     */
    private static final String RECOMMENDATION_INFO_NEED_SHOWING = "recommendation_info_need_showing";

    /**
     * Cached API uri; it is written by saveApiInfo and blanked by clearApiInfo, and the same holds
     * for the version, sign and method keys below.
     */
    private static final String RECOMMENDATION_DOWNLOAD_API = "recommendation_download_api";

    private static final String RECOMMENDATION_DOWNLOAD_API_VERSION = "recommendation_download_api_version";

    private static final String RECOMMENDATION_DOWNLOAD_API_SIGN = "recommendation_download_api_sign";

    private static final String RECOMMENDATION_DOWNLOAD_API_METHOD = "recommendation_download_api_method";

    /**
     * Suffix appended to every downloaded file name; cutting the path at its last occurrence gives
     * the final path, e.g. "42.png.hinote_recommendation_temp_bak" becomes "42.png".
     */
    private static final String HINOTE_RECOMMENDATION_TEMP_BAK = ".hinote_recommendation_temp_bak";

    /**
     * Prefix of the x-traceID header value built in syncGetApiInfo and initHeaders.
     */
    private static final String HINOTE = "hinote";

    /**
     * Response header read in requestContent; its value is stored as the column's modified-since
     * value once a run succeeds.
     */
    private static final String CONSTANT_RESPONSE_HEAD_FLAG = "Last-Modified";

    private static final SpUtils SP_UTILS = SpUtils.newInstance();

    /**
     * Posts the delayed retry onto the main looper, because the work thread is released before the
     * retry fires.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Counts consecutive session-expired retries; requestContent resets it to 0 whenever a
     * response parses without an expired session.
     */
    private final AtomicInteger retryTimes = new AtomicInteger(0);

    /**
     * Temp paths of images downloaded in the current run, renamed to their final names by
     * renameTempFiles.
     */
    private final List<String> tempFilePathList = new ArrayList<>();

    /**
     * One entry per successfully downloaded image, in list order; written out by
     * saveRecommendationInfo.
     */
    private final List<DownRecommendationInfo> downloadInfoList = new ArrayList<>();

    /**
     * Invoked from downloadNewFiles, which runs on the work thread, so implementations must switch
     * threads themselves for UI work.
     */
    private ShowRecommendationCallback showRecommendationCallback;

    /**
     * Created anew for each check by startWorkThread and discarded by releaseWorkThread.
     */
    private HandlerThread workThread;

    private Handler workHandler;

    private String baseUrl;

    private String apiUri;

    private String apiVersion;

    private String apiSign;

    private String method;

    /**
     * Last-Modified value of the latest content response; it is persisted only when the content
     * proved unchanged or every image downloaded.
     */
    private String lastUpdateTime;

    /**
     * Key under which the modified-since value for the "noteHomepagePopup" column is read for
     * request headers and written after a run.
     */
    private final String contentColumnId = getModifiedSinceKey("noteHomepagePopup");

    /**
     * Returns false when the flag was never written.
     */
    public static boolean isNeedUpdate() {
        return SP_UTILS.openQuery(RECOMMENDATION_DOWNLOAD_SP)
            .getBooleanOrDefault(RECOMMENDATION_DOWNLOAD_NEED_UPDATE, false);
    }

    public static boolean isNeedShowing() {
        return SP_UTILS.openQuery(RECOMMENDATION_DOWNLOAD_SP)
            .getBooleanOrDefault(RECOMMENDATION_INFO_NEED_SHOWING, false);
    }

    public static void clearNeedShowing() {
        SP_UTILS.openEditor(RECOMMENDATION_DOWNLOAD_SP)
            .putBoolean(RECOMMENDATION_INFO_NEED_SHOWING, false);
    }

    public static void resetNeedUpdate() {
        SP_UTILS.openEditor(RECOMMENDATION_DOWNLOAD_SP)
            .putBoolean(RECOMMENDATION_DOWNLOAD_NEED_UPDATE, false);
    }

    /**
     * Clears the inherited sessionExpired flag before a request, so a value left over from an
     * earlier run cannot trigger a retry.
     */
    private void resetUpdateFlag() {
        sessionExpired = false;
    }

    /**
     * Each call builds a new thread and overwrites both fields; uncaught exceptions go to the
     * shared handler under the thread's name.
     */
    private void startWorkThread() {
        workThread = new HandlerThread("check-recommendation-update-thread");
        workThread.setUncaughtExceptionHandler(
                new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler(
                        "check-recommendation-update-thread"));
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }

    /**
     * Drops queued work, then quits safely so the runnable currently executing (doCheckUpdate
     * itself) can finish. Nulling the fields makes repeated calls harmless.
     */
    private void releaseWorkThread() {
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        if (workThread != null) {
            workThread.quitSafely();
        }
        workHandler = null;
        workThread = null;
    }

    /**
     * 检查内容是否更新
     *
     */
    public void checkContentUpdated() {
        Logger.logDebugFormatted(TAG, "checkContentUpdated");
        // When offline the check just returns; no retry is scheduled.
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            Logger.logWarnWithTag(TAG, "isContentUpdated->Network is not Connected");
            return;
        }
        startWorkThread();
        workHandler.post(this::doCheckUpdate);
    }

    /**
     * baseUrl must be set before loadApiInfoFromSp, because syncGetApiInfo builds its URL from it.
     * Releasing the thread at the end makes each check a one-shot run.
     */
    private void doCheckUpdate() {
        Logger.logDebugFormatted(TAG, "checkContentUpdated->start");
        baseUrl = getBaseUrl();
        loadApiInfoFromSp();
        checkRecommendationUpdate();
        releaseWorkThread();
        Logger.logDebugFormatted(TAG, "checkContentUpdated->end");
    }

    /**
     * 用来显示推荐内容列表。
     *
     * @param showCallback 显示推荐内容回调
     */
    public void setShowRecommendationActivity(ShowRecommendationCallback showCallback) {
        showRecommendationCallback = showCallback;
    }

    /**
     * Dropping the callback first stops a running check from calling show() after release, but it
     * does not cancel a blocking request that is already in flight.
     */
    public void release() {
        showRecommendationCallback = null;
        releaseWorkThread();
    }

    private boolean isLocalContentExists() {
        return ContentUtils.checkRecommendationFileExists();
    }

    @Override
    protected ContentCommonResponseBean parseResponseBean(String content) {
        if (StringUtils.isEmpty(content)) {
            Logger.logWarnWithTag(TAG, "getContentBean->bodyStr is null");
            return null;
        }
        return FastJsonUtil.parseObject(content, RecommendationContentBean.class);
    }

    private String getBaseUrl() {
        // 初始化区域
        GrsContentUtils.refreshGrsDomainsForCn();
        return GrsContentUtils.getSavedContentApiDomain();
    }

    /**
     * Builds a fixed query: the popup column, from offset 0 with a limit of 1000 items and
     * grouping type 2.
     */
    private String buildRequestJson() {
        // 封装body参数
        JSONObject params = new JSONObject();
        params.put("columnId", "noteHomepagePopup");
        params.put("contentStart", 0);
        params.put("contentLimit", 1000);
        params.put("selectGroupingType", 2);
        return FastJsonUtil.toJsonString(params);
    }

    /**
     * Every failed level (null bean, wrong type, null data) yields a new empty list instead of
     * null; otherwise the bean's own list is returned as is.
     */
    private List<SimpleContentList> parseSimpleContentLists(String bodyStr) {
        ContentCommonResponseBean responseBean = getResponseBean(bodyStr);
        if (responseBean == null) {
            Logger.logWarnWithTag(TAG, "getSimpleContentLists->responseBean is null");
            return CollectionUtils.newEmptyArrayList();
        }
        if (!(responseBean instanceof RecommendationContentBean)) {
            Logger.logWarnWithTag(TAG, "getSimpleContentLists->responseBean is not " +
                    "RecommendationContentBean");
            return CollectionUtils.newEmptyArrayList();
        }
        RecommendationContentBean recommendationContentBean = (RecommendationContentBean)
                responseBean;
        RecommendationContentBean.ColumnContentData columnContentData = recommendationContentBean
            .getData();
        if (columnContentData == null) {
            Logger.logWarnWithTag(TAG, "getSimpleContentLists->columnContentData is null");
            return CollectionUtils.newEmptyArrayList();
        }
        return columnContentData.getSimpleContentLists();
    }

    /**
     * The list is saved before the hash check because the check compares the saved file. The
     * per-run lists are cleared so entries from an earlier run on this instance are not renamed or
     * recorded again.
     */
    private void handleContentList(List<SimpleContentList> simpleContentLists) {
        // 保存JSON数据到文件
        ContentUtils.saveRecommendationDataToFile(simpleContentLists);

        // 检查文件哈希值是否相同
        boolean isCheckSame = ContentUtils.isCheckRecommendationFileSame();
        Logger.logInfoFormatted(TAG, "checkFileHashValue->isCheckSame is {0}", isCheckSame);
        if (!isCheckSame) {
            tempFilePathList.clear();
            downloadInfoList.clear();
            // 更新推荐内容文件
            downloadNewFiles(simpleContentLists);
        } else {
            // 记录下来本次解析的最后更新时间
            setModifiedSinceValue(contentColumnId, lastUpdateTime);
        }
    }

    /**
     * Blanks the cached API descriptor so the next attempt fetches it again. The counter allows
     * two retries: the first expiry gives 1 and the second gives 2, both retrying after 2000 ms,
     * while the third gives 3 and stops.
     */
    private void retryRequestContent() {
        clearApiInfo();
        int times = retryTimes.incrementAndGet();
        Logger.logDebugFormatted(TAG, "requestContent-> retryTimes is {0}", times);
        if (times < 3) {
            releaseWorkThread();
            // 延迟两秒钟重试
            mainHandler.postDelayed(this::checkContentUpdated, 2000);
        }
    }

    /**
     * HTTP failures and IOExceptions end the run with no retry; only an expired session leads to
     * retryRequestContent.
     */
    private void requestContent(Request request) {
        OkHttpClient client = SafeOkHttpClientUtil.createSafeHttpClient();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Logger.logWarnFormatted(TAG, "requestContent->isSuccessful is false," +
                                "status is {0}", response.code());
                return;
            }
            ResponseBody body = response.body();
            if (body == null) {
                Logger.logWarnWithTag(TAG, "requestContent-> body is null");
                return;
            }
            String bodyStr = body.string();
            List<SimpleContentList> simpleContentLists = parseSimpleContentLists(bodyStr);
            // sessionExpired is checked right after parsing and before the empty-list check, so an
            // expired session retries even when no list came back.
            if (sessionExpired) {
                retryRequestContent();
                return;
            }
            // 重置重试次数
            retryTimes.set(0);
            if (CollectionUtils.isEmpty(simpleContentLists)) {
                Logger.logWarnWithTag(TAG, "requestContent-> simpleContentLists is null");
                return;
            }
            // Last-Modified存储解析的最后更新时间
            lastUpdateTime = response.header(CONSTANT_RESPONSE_HEAD_FLAG);
            handleContentList(simpleContentLists);
        } catch (IOException e) {
            Logger.logError(TAG, "requestContent->is error");
        }
    }

    /**
     * Needs all four descriptor values and accepts only POST. The body is the fixed JSON from
     * buildRequestJson, sent to baseUrl + apiUri.
     */
    private void checkRecommendationUpdate() {
        // 1、校验保存的配置信息
        if (StringUtils.isEmpty(apiUri) || StringUtils.isEmpty(apiVersion) ||
                StringUtils.isEmpty(apiSign) || StringUtils.isEmpty(method)) {
            Logger.logWarnWithTag(TAG, "checkRecommendationContentUpdated->params is error");
            return;
        }
        // 2、判断请求方式
        if (!"POST".equals(method)) {
            Logger.logWarnWithTag(TAG, "checkRecommendationContentUpdated->method is error");
            return;
        }
        // 3、组装header信息
        Headers headers = getHeaders(contentColumnId);
        // initHeaders returns null when getHeaders gave null, and the builder then falls back to
        // defaultHeaders.
        headers = initHeaders(headers);

        // 4、组装请求体
        String jsonData = buildRequestJson();

        // 5、发起请求
        if (StringUtils.isEmpty(jsonData)) {
            Logger.logWarnWithTag(TAG, "jsonData is null");
            return;
        }
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=UTF-8"),
                jsonData
        );
        Request request = new Request.Builder()
                .url(baseUrl + apiUri)
                .headers(headers == null ? defaultHeaders : headers)
                .post(requestBody)
                .build();
        // 重置更新标志
        resetUpdateFlag();
        requestContent(request);
    }

    private void saveRecommendationInfo() {
        ContentUtils.saveRecommendationInfo(downloadInfoList);
    }

    /**
     * All or nothing: the first failed item clears the recommendation data and returns before any
     * rename. No flags are set and lastUpdateTime is not stored, so the next check requests the
     * content again.
     */
    private void downloadNewFiles(List<SimpleContentList> simpleContentLists) {
        for (SimpleContentList simpleContentList : simpleContentLists) {
            // 下载单个文件
            boolean isDownFileSuccess = downSingleFile(simpleContentList);
            if (!isDownFileSuccess) {
                Logger.logWarnWithTag(TAG, "downloadNewFiles->isDownFileSuccess is false");
                ContentUtils.clearRecommendationFileData();
                return;
            }
        }
        // 重命名临时文件
        renameTempFiles();

        // 全部下载成功生成推荐内容文件
        saveRecommendationInfo();

        // The flags are set only when the info file is really present after saving.
        boolean isExists = isLocalContentExists();
        if (!isExists) {
            Logger.logWarnWithTag(TAG, "downloadNewFiles->isExists is false");
            return;
        }
        SP_UTILS.openEditor(RECOMMENDATION_DOWNLOAD_SP)
            .putBoolean(RECOMMENDATION_DOWNLOAD_NEED_UPDATE, true);
        SP_UTILS.openEditor(RECOMMENDATION_DOWNLOAD_SP)
            .putBoolean(RECOMMENDATION_INFO_NEED_SHOWING, true);

        // 记录下来本次解析的最后更新时间
        setModifiedSinceValue(contentColumnId, lastUpdateTime);
        Logger.logInfoFormatted(TAG, "downloadNewFiles->success");

        if (showRecommendationCallback != null) {
            showRecommendationCallback.show();
        }
    }

    /**
     * Missing temp files and paths without the suffix are skipped. An existing target is deleted
     * first, and the rename is attempted only if that delete succeeded. Rename failures are only
     * logged, so a run can still count as successful.
     */
    private void renameTempFiles() {
        for (String tempPath : tempFilePathList) {
            File tempPathFile = new File(tempPath);
            if (!tempPathFile.exists()) {
                Logger.logWarnWithTag(TAG, "renameDownTempFile->tempFile is not exists");
                continue;
            }
            int index = tempPath.lastIndexOf(HINOTE_RECOMMENDATION_TEMP_BAK);
            if (index < 0) {
                Logger.logWarnWithTag(TAG, "renameDownTempFile->indexOf is error");
                continue;
            }
            String filePath = tempPath.substring(0, index);
            File targetFile = new File(filePath);
            if (!targetFile.exists()) {
                boolean isRenameSuccess = tempPathFile.renameTo(targetFile);
                Logger.logInfoFormatted(TAG, "renameDownTempFile->isRenameSuccess one is " +
                        "{0}", isRenameSuccess);
                continue;
            }
            boolean isDeleteSuccess = targetFile.delete();
            Logger.logInfoFormatted(TAG, "renameDownTempFile->isDeleteSuccess is " +
                    "{0}", isDeleteSuccess);
            if (isDeleteSuccess) {
                boolean isRenameSuccess = tempPathFile.renameTo(targetFile);
                Logger.logInfoFormatted(TAG, "renameDownTempFile->isRenameSuccess two is " +
                        "{0}", isRenameSuccess);
            }
        }
    }

    /**
     * 下载文件
     *
     * @param simpleContentList 下载文件所需要的参数实体类
     * @return 下载是否成功
     */
    private boolean downSingleFile(SimpleContentList simpleContentList) {
        // Only the first image of an entry is downloaded. The file name is contentId plus the
        // URL's suffix, e.g. contentId 42 with a ".png" URL gives "42.png".
        List<ImageList> imageLists = simpleContentList.getImageLists();
        if (CollectionUtils.isEmpty(imageLists)) {
            Logger.logWarnWithTag(TAG, "downSingleFile->imageLists is null");
            return false;
        }
        ImageList imageList = imageLists.get(0);
        String imgUrl = imageList.getImgUrl();
        if (StringUtils.isEmpty(imgUrl)) {
            Logger.logWarnWithTag(TAG, "downSingleFile->imgUrl is null");
            return false;
        }
        BaseInfo baseInfo = simpleContentList.getBaseInfo();
        if (baseInfo == null) {
            Logger.logWarnWithTag(TAG, "downSingleFile->baseInfo is null");
            return false;
        }
        DownRecommendationInfo downloadInfo = new DownRecommendationInfo();
        String fileName = simpleContentList.getContentId() + FileUtils.getSuffix(imgUrl);
        boolean isDownSuccess = downFile(imgUrl, fileName + HINOTE_RECOMMENDATION_TEMP_BAK,
                downloadInfo);
        if (!isDownSuccess) {
            Logger.logWarnWithTag(TAG, "downSingleFile->isDownSuccess is false");
            return false;
        }
        downloadInfo.setFileName(fileName);
        downloadInfo.setSortIndex(simpleContentList.getSortIndex());
        downloadInfo.setTitle(baseInfo.getTitle());
        downloadInfo.setSubTitle(baseInfo.getSubtitle());
        // Appended only after a successful download, so downloadInfoList and tempFilePathList grow
        // together in the same order.
        downloadInfoList.add(downloadInfo);
        return true;
    }

    /**
     * Reads the whole body into memory. The path ContentUtils returns is the temp path: it is
     * queued for renaming, while the info records the final path with the suffix cut off.
     */
    private boolean downFile(String imgUrl, String newFilePath,
                             DownRecommendationInfo downloadInfo) {
        OkHttpClient client = SafeOkHttpClientUtil.createSafeHttpClient();
        Request request = new Request.Builder().url(imgUrl).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Logger.logWarnFormatted(TAG, "downFile->isSuccessful is false," +
                                "status is {0}", response.code());
                return false;
            }
            ResponseBody body = response.body();
            if (body == null) {
                Logger.logWarnWithTag(TAG, "downFile-> body is null");
                return false;
            }
            byte[] bytes = body.bytes();
            String fileTempPath = ContentUtils.downRecommendationFile(bytes, newFilePath);
            if (StringUtils.isEmpty(fileTempPath)) {
                Logger.logWarnWithTag(TAG, "downFile-> fileTempPath is null");
                return false;
            }
            int index = fileTempPath.lastIndexOf(HINOTE_RECOMMENDATION_TEMP_BAK);
            if (index < 0) {
                Logger.logWarnWithTag(TAG, "downFile-> lastIndexOf is error");
                return false;
            }
            String filePath = fileTempPath.substring(0, index);
            downloadInfo.setFilePath(filePath);
            tempFilePathList.add(fileTempPath);
            return true;
        } catch (IOException e) {
            Logger.logError(TAG, "downFile->is error");
            return false;
        }
    }

    /**
     * A missing method does not trigger a fetch here; checkRecommendationUpdate rejects it later.
     */
    private void loadApiInfoFromSp() {
        apiUri = SP_UTILS.openQuery(RECOMMENDATION_DOWNLOAD_SP).getStringOrDefault(RECOMMENDATION_DOWNLOAD_API,
            null);
        apiVersion = SP_UTILS.openQuery(RECOMMENDATION_DOWNLOAD_SP).getStringOrDefault(
            RECOMMENDATION_DOWNLOAD_API_VERSION, null);
        apiSign = SP_UTILS.openQuery(RECOMMENDATION_DOWNLOAD_SP).getStringOrDefault(RECOMMENDATION_DOWNLOAD_API_SIGN
            , null);
        method = SP_UTILS.openQuery(RECOMMENDATION_DOWNLOAD_SP).getStringOrDefault(
            RECOMMENDATION_DOWNLOAD_API_METHOD, null);
        if (StringUtils.isEmpty(apiUri) || StringUtils.isEmpty(apiVersion)
                || StringUtils.isEmpty(apiSign)) {
            syncGetApiInfo();
        }
    }

    /**
     * Also clears sessionExpired, so the retried run starts with the flag reset.
     */
    private void clearApiInfo() {
        sessionExpired = false;
        SP_UTILS.openEditor(RECOMMENDATION_DOWNLOAD_SP).putString(RECOMMENDATION_DOWNLOAD_API, "");
        SP_UTILS.openEditor(RECOMMENDATION_DOWNLOAD_SP).putString(RECOMMENDATION_DOWNLOAD_API_VERSION, "");
        SP_UTILS.openEditor(RECOMMENDATION_DOWNLOAD_SP).putString(RECOMMENDATION_DOWNLOAD_API_SIGN, "");
        SP_UTILS.openEditor(RECOMMENDATION_DOWNLOAD_SP).putString(RECOMMENDATION_DOWNLOAD_API_METHOD, "");

    }

    /**
     * No-op; this class reports results through its preference flags and
     * ShowRecommendationCallback instead.
     */
    @Override
    public void getDownloadFileInfo(ContentRequestCallback contentRequestCallback) {
        // empty method
    }

    /**
     * The response is accepted only with result code "000000". The first entry whose apiId is
     * "216" is saved, and the method stops there; if none matches, nothing is saved and the fields
     * keep the values loaded from preferences.
     */
    private void initApiInfo(String bodyStr) {
        if (StringUtils.isEmpty(bodyStr)) {
            Logger.logWarnWithTag(TAG, "initApiInfo->responseStr is null");
            return;
        }
        ContentApiListBean apiListBean = FastJsonUtil.parseObject(bodyStr, ContentApiListBean.class);
        if (apiListBean == null) {
            Logger.logWarnWithTag(TAG, "initApiInfo->apiListBean is null");
            return;
        }
        ContentResult contentResult = apiListBean.getContentResult();
        if (contentResult == null) {
            Logger.logWarnWithTag(TAG, "initApiInfo->contentResult is null");
            return;
        }
        String resultCode = contentResult.getResultCode();
        if (StringUtils.isEmpty(resultCode)) {
            Logger.logWarnWithTag(TAG, "initApiInfo->resultCode is null");
            return;
        }
        if (!"000000".equals(resultCode)) {
            Logger.logWarnFormatted(TAG, "initApiInfo->resultCode is not correct,resultCode={0}",
                    resultCode);
            return;
        }
        List<ApiModelList> apiModelLists = apiListBean.getApiModelLists();
        if (CollectionUtils.isEmpty(apiModelLists)) {
            Logger.logWarnWithTag(TAG, "initApiInfo->apiModelLists is null");
            return;
        }
        for (ApiModelList apiModelList : apiModelLists) {
            String apiId = apiModelList.getApiId();
            if (StringUtils.isEmpty(apiId)) {
                continue;
            }
            if ("216".equals(apiId)) {
                saveApiInfo(apiModelList, apiListBean);
                return;
            }
        }
    }

    /**
     * Blocking GET run on the work thread with a fresh trace ID; its URL depends on baseUrl having
     * been set by doCheckUpdate.
     */
    private void syncGetApiInfo() {
        String traceValue = HINOTE + ContentUtils.generateUniqueFileName();
        Headers headers = new Headers.Builder()
                .add("x-traceID", traceValue)
                .add("x-client-version", AppGlobalContext.getVersionName())
                .build();
        String url = baseUrl +
                "/iotcloud-operation-service/common/v1/service/apiservice/queryApiListByAppId" +
                "?appId=YOUR_APP_ID&isQueryDetail=false";
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .build();

        OkHttpClient client = SafeOkHttpClientUtil.createSafeHttpClient();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Logger.logWarnWithTag(TAG, "syncGetApiInfo->response isSuccessful false");
                return;
            }
            ResponseBody body = response.body();
            if (body == null) {
                Logger.logWarnWithTag(TAG, "syncGetApiInfo->body is null");
                return;
            }
            String bodyStr = body.string();
            initApiInfo(bodyStr);
        } catch (IOException e) {
            Logger.logError(TAG, "syncInitApiInfo->error");
        }
    }

    /**
     * Uri and method come from the matched entry, while version and sign come from the list level.
     * The fields are updated first so the current run can use them without reading preferences
     * again.
     */
    private void saveApiInfo(ApiModelList apiModelList, ContentApiListBean apiListBean) {
        apiUri = apiModelList.getApiUri();
        apiVersion = apiListBean.getApiVersion();
        apiSign = apiListBean.getApiSign();
        method = apiModelList.getRequestMethod();

        SP_UTILS.openEditor(RECOMMENDATION_DOWNLOAD_SP).putString(RECOMMENDATION_DOWNLOAD_API, apiUri);
        SP_UTILS.openEditor(RECOMMENDATION_DOWNLOAD_SP).putString(RECOMMENDATION_DOWNLOAD_API_VERSION,
            apiVersion);
        SP_UTILS.openEditor(RECOMMENDATION_DOWNLOAD_SP).putString(RECOMMENDATION_DOWNLOAD_API_SIGN,
            apiSign);
        SP_UTILS.openEditor(RECOMMENDATION_DOWNLOAD_SP).putString(RECOMMENDATION_DOWNLOAD_API_METHOD,
            method);
    }

    /**
     * Header.set replaces any value already present in the base headers. The gray and test
     * switches add their headers only when enabled.
     */
    private Headers initHeaders(Headers downRecommendationHeader) {
        if (downRecommendationHeader == null) {
            Logger.logWarnWithTag(TAG, "initHeaders->headers is null");
            return null;
        }

        String traceValue = HINOTE + ContentUtils.generateUniqueFileName();
        Logger.logInfoFormatted(TAG, "initHeaders->requestTraceValue={0}", traceValue);
        Headers.Builder builder = downRecommendationHeader.newBuilder()
            .set("x-api-version", apiVersion).set("x-api-sign", apiSign)
            .set("x-traceID", traceValue)
            .set("x-package-name", AppGlobalContext.getApplication().getPackageName())
            .set("Content-Type", "application/json; charset=UTF-8");
        if (HiNoteUtils.isGrayRecommendationTestEnabled()) {
            builder.set("x-is-gray", String.valueOf(1));
        }
        if (HiNoteUtils.isRecommendationTestEnabled()) {
            builder.set("X-APPID", "YOUR_X_APPID");
        }
        return builder.build();
    }

    /**
     * No-op; checkRecommendationUpdate prepares its own request.
     */
    @Override
    public void prepareRequest() {

    }

    /**
     * No-op; releaseWorkThread ends each run instead.
     */
    @Override
    public void finishRequest() {

    }

    /**
     * No-op; images are downloaded by downloadNewFiles.
     */
    @Override
    public void downloadFiles(FileDownloadRequestCallback fileDownloadRequestCallback) {

    }
}
