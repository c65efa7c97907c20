/*
 * Builds and sends the requests of a multipart batch speech recognition task, all to one
 * non-real-time endpoint: an "init" request that creates the task, a "parts" request for each
 * split file, an "upload" request that reports every part's tag once the parts are sent, and a
 * "download" request that fetches the result text. Each public method first gets an auth token
 * through getAsAuthToken. It then builds an OemCommonBody, adds headers from getHeader and calls
 * BatchApi on the IO scheduler from Environment. Invalid arguments return an empty Flowable that
 * completes without emitting. An empty token is only logged, and the request is still sent. The
 * later commands send the task id held in batchRecSpec, so that id must be set before they are
 * called.
 */
package com.huawei.hiai.asr.batchrecognize.net;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpec;
import com.huawei.hiai.asr.batchrecognize.db.SplitFile;
import com.huawei.hiai.asr.batchrecognize.db.SplitFileDao;
import com.huawei.hiai.asr.batchrecognize.env.Environment;
import com.huawei.hiai.asr.batchrecognize.log.Log;
import com.huawei.hiai.asr.batchrecognize.net.api.BatchApi;
import com.huawei.hiai.asr.batchrecognize.net.apirequests.AsrOptions;
import com.huawei.hiai.asr.batchrecognize.net.apirequests.MultipartInfo;
import com.huawei.hiai.asr.batchrecognize.net.apirequests.OemCommonBody;
import com.huawei.hiai.asr.batchrecognize.net.apirequests.UsageAmountReport;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.BatchBaseResponseContext;
import com.huawei.hiai.asr.batchrecognize.util.AuthManager;
import com.huawei.hiai.asr.batchrecognize.util.transformers.BatchResponseTransformer;
import com.huawei.hiai.asr.batchrecognize.works.TaskData;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Class for sending the batch recognition rest apis.
 */
public class ApiClient {
    /**
     * The keys below are the names getHeader writes into the request header map; APP_NAME,
     * APP_VERSION and DEVICE_CATEGORY carry the device info's package name, package version and
     * device type.
     */
    private static final String APP_NAME = "appName";

    private static final String APP_VERSION = "appVersion";

    private static final String DEVICE_CATEGORY = "deviceCategory";

    private static final String HEADER_KEY_DEVICE_ID = "deviceId";

    private static final String HEADER_KEY_INTERACTION_ID = "interactionId";

    private static final String HEADER_KEY_LOCATE = "locate";

    private static final String HEADER_KEY_MESSAGE_NAME = "messageName";

    private static final String HEADER_KEY_RECEIVER = "receiver";

    private static final String HEADER_KEY_SENDER = "sender";

    private static final String HEADER_KEY_SESSION_ID = "sessionId";

    private static final String HEADER_KEY_TOKEN = "token";

    /**
     * Fixed value of the receiver header, sent with every request.
     */
    private static final String HEADER_VALUE_RECEIVER = "EMO";

    private static final String TAG = "ApiClient";

    /**
     * Retrofit interface that performs every HTTP call; it is assigned once in the constructor.
     */
    private BatchApi batchApi;

    public ApiClient(BatchApi batchApi) {
        this.batchApi = batchApi;
    }

    /**
     * Returns the token from AuthManager, or an empty string when AuthParam.from yields no
     * parameters or initAuth fails; no exception reaches the caller from these two cases.
     */
    private String getAsAuthToken(TaskData.AsAuthInfo asAuthInfo, TaskData.DeviceInfo deviceInfo) {
        Optional<AuthManager.AuthParam> authParamOptional = AuthManager.AuthParam.from(
                asAuthInfo, deviceInfo);
        if (!authParamOptional.isPresent()) {
            return "";
        }

        AuthManager.AuthParam authParam = authParamOptional.get();
        // Auth needs the application context, taken from the Environment singleton.
        Context context = Environment.getInstance().getContext();
        AuthManager am = AuthManager.getInstance();

        // check auth status
        boolean initAuthResult = am.initAuth(context, authParam);
        // The token is fetched only after a successful initAuth with these parameters.
        if (!initAuthResult) {
            return "";
        }

        return am.getAuthToken(context);
    }

    /**
     * messageName, sender and receiver are always set. The other headers are added only when
     * deviceInfo is non-null, so a null deviceInfo yields a three-entry map and an error log.
     */
    private Map<String, String> getHeader(TaskData.DeviceInfo deviceInfo, String asAuthToken, BatchRecSpec batchRecSpec) {
        Map<String, String> httpHeader = new HashMap<>();
        httpHeader.put(HEADER_KEY_MESSAGE_NAME, "nonRealTime");
        httpHeader.put(HEADER_KEY_SENDER, "APP");
        httpHeader.put(HEADER_KEY_RECEIVER, HEADER_VALUE_RECEIVER);
        // Session id falls back to an empty string when batchRecSpec is null.
        String sessionId = "";
        if (batchRecSpec != null) {
            sessionId = batchRecSpec.getSessionId();
        }

        if (deviceInfo != null) {
            httpHeader.put(HEADER_KEY_DEVICE_ID, deviceInfo.getDevId());
            // The token is prefixed with "Bearer ", so an empty token still produces the header
            // value "Bearer ".
            httpHeader.put(HEADER_KEY_TOKEN, "Bearer " + asAuthToken);
            httpHeader.put(HEADER_KEY_SESSION_ID, sessionId);
            // Interaction id and locate are constants, the same for every command.
            httpHeader.put(HEADER_KEY_INTERACTION_ID, "1");
            httpHeader.put(HEADER_KEY_LOCATE, "CN");
            httpHeader.put(APP_VERSION, deviceInfo.getPkgVer());
            httpHeader.put(DEVICE_CATEGORY, deviceInfo.getDevType());
            httpHeader.put(APP_NAME, deviceInfo.getPkgName());
        } else {
            Log.e(TAG, "getHeader data is empty.");
        }
        return httpHeader;
    }

    /**
     * Tells the server that all parts of the task are uploaded, sending the tag of each part.
     *
     * @param batchRecSpec batchRecSpec
     * @param data task data
     * @return server response
     */
    public Flowable<Optional<List<BatchBaseResponseContext>>> endUpload(BatchRecSpec batchRecSpec,
                                                                        TaskData data) {
        String taskId = batchRecSpec.getTaskId();
        Log.i(TAG, "endUpload");
        // An empty task id or null data returns an empty Flowable, so no request is made and
        // subscribers only see completion.
        if (TextUtils.isEmpty(taskId) || (data == null)) {
            Log.w(TAG, "endUpload illegal argument.");
            return Flowable.empty();
        }

        String asAuthToken = getAsAuthToken(data.getAuthInfo(), data.getDeviceInfo());
        if (TextUtils.isEmpty(asAuthToken)) {
            Log.w(TAG, "endUpload asAt is null.");
        }

        // Keys are chunk ids as decimal strings, and values are the eTags stored for the split
        // files of the task's uri. For example, chunks 1 and 2 with tags a and b give
        // {"1":"a","2":"b"}. A repeated chunk id keeps the last tag read.
        Map<String, String> partToTagMap = new HashMap<>();
        List<SplitFile> splitFiles = SplitFileDao.getSplitFiles(data.getUri());
        for (SplitFile splitFile: splitFiles) {
            partToTagMap.put(String.valueOf(splitFile.getChunkId()), splitFile.geteTag());
        }

        MultipartInfo multipartInfo = new MultipartInfo();
        multipartInfo.setTag(partToTagMap);

        // The "upload" command here carries the tag map and ends the multipart upload for this
        // task id.
        OemCommonBody body = new OemCommonBody.Builder().command("upload").asrTaskId(taskId)
            .sessionId(batchRecSpec.getSessionId()).multipartInfo(multipartInfo).builder();
        Map<String, String> header = this.getHeader(data.getDeviceInfo(), asAuthToken, batchRecSpec);

        // subscribeOn runs the HTTP call on the IO scheduler, and BatchResponseTransformer turns
        // the raw response into an Optional list of response contexts.
        return batchApi.requestNonRealTime(body, header).subscribeOn(Environment.getInstance()
            .getIoScheduler()).map(new BatchResponseTransformer<>());
    }

    /**
     * Sends the "download" command for the task id in batchRecSpec and emits the retData string of
     * the first response context.
     */
    public Flowable<String> getResult(BatchRecSpec batchRecSpec, String taskId, TaskData.AsAuthInfo asAuthInfo,
                                      TaskData.DeviceInfo deviceInfo) {
        // A null spec, an empty task id or null device info returns an empty Flowable without a
        // request.
        if ((batchRecSpec == null) || TextUtils.isEmpty(batchRecSpec.getTaskId()) || deviceInfo == null) {
            Log.w(TAG, "getResult taskId is null.");
            return Flowable.empty();
        }

        String asAuthToken = getAsAuthToken(asAuthInfo, deviceInfo);
        if (TextUtils.isEmpty(asAuthToken)) {
            Log.w(TAG, "getResult asAt is null.");
        }

        OemCommonBody body = new OemCommonBody.Builder().command("download")
                .asrTaskId(batchRecSpec.getTaskId()).sessionId(batchRecSpec.getSessionId()).builder();
        Map<String, String> header = this.getHeader(deviceInfo, asAuthToken, batchRecSpec);
        // After the transformer, the chain unwraps the Optional, takes element 0 of the list and
        // maps it to its retData string.
        return batchApi.requestNonRealTime(body, header).subscribeOn(Environment.getInstance()
                .getIoScheduler()).map(new BatchResponseTransformer<>())
                .map(listOptional -> listOptional.get().get(0))
                .map(BatchBaseResponseContext::getRetData);
    }

    /**
     * Initializes the recognition task on the server.
     *
     * @param batchRecSpec batchRecSpec
     * @param data task data
     * @return server response
     */
    public Flowable<Optional<List<BatchBaseResponseContext>>> taskId(BatchRecSpec batchRecSpec, TaskData data) {
        // Either argument being null returns an empty Flowable before any auth work is done.
        if (batchRecSpec == null) {
            Log.w(TAG, "taskId batchRecSpec is empty.");
            return Flowable.empty();
        }

        if (data == null) {
            Log.w(TAG, "taskId data is empty.");
            return Flowable.empty();
        }

        String authToken = getAsAuthToken(data.getAuthInfo(), data.getDeviceInfo());
        if (TextUtils.isEmpty(authToken)) {
            Log.w(TAG, "taskId asAt is empty.");
        }

        Log.i(TAG, "oem request sessionId:" + batchRecSpec.getSessionId());
        // The usage report carries the user id, the order id as its taskId and the same auth token
        // that is sent in the header.
        UsageAmountReport usageAmountReport = new UsageAmountReport();
        usageAmountReport.setUid(data.getHuaweiUid());
        usageAmountReport.setTaskId(data.getOrderId());
        usageAmountReport.setAuthorization(authToken);

        // Declares the split plan before any part is sent: total part count, total file length in
        // bytes and the size of each part.
        MultipartInfo multipartInfo = new MultipartInfo();
        multipartInfo.setPartTotalNum(batchRecSpec.getSplitCount());
        multipartInfo.setPartTotalSize(batchRecSpec.getFileLength());
        multipartInfo.setPartSize(data.getSplitSize());

        AsrOptions asrOptions = new AsrOptions();
        asrOptions.setMultiPersonMod(data.isMultiPersonMod());
        asrOptions.setSrcLanguage(data.getSourceLanguage());
        asrOptions.setDstLanguage(data.getDstLanguage());

        // contextSize repeats the file length as a decimal string, the audio format is fixed to
        // "m4a" and the experience plan to "false"; the numeric values are converted to strings
        // because the body fields are strings.
        OemCommonBody oemCommonBody = new OemCommonBody.Builder().command("init").audioFormat("m4a")
            .businessType(data.getBusinessType()).contextSize(String.valueOf(batchRecSpec.getFileLength()))
            .isExperiencePlan("false").sessionId(batchRecSpec.getSessionId())
            .consumeDuration(String.valueOf(data.getConsumeDuration())).usageAmountReport(usageAmountReport)
            .multipartInfo(multipartInfo).asrOptions(asrOptions).builder();
        Map<String, String> header = this.getHeader(data.getDeviceInfo(), authToken, batchRecSpec);
        return batchApi.requestNonRealTime(oemCommonBody, header).subscribeOn(Environment.getInstance()
            .getIoScheduler()).map(new BatchResponseTransformer<>());
    }

    /**
     * Sends the "parts" request for one split file, identified by its chunk id, together with the
     * same totals that init declared.
     */
    public Flowable<Optional<List<BatchBaseResponseContext>>> upload(
        BatchRecSpec batchRecSpec, SplitFile splitFile, TaskData data) {

        // A null split file or null data returns an empty Flowable and logs an error.
        if (splitFile == null || data == null) {
            Log.e(TAG, "getUploadUrl file or data is null.");
            return Flowable.empty();
        }

        String asAuthToken = getAsAuthToken(data.getAuthInfo(), data.getDeviceInfo());
        if (TextUtils.isEmpty(asAuthToken)) {
            Log.w(TAG, "taskId asAt is empty.");
        }

        MultipartInfo multipartInfo = new MultipartInfo();
        // The part number is the chunk id stored with the split file, the same id that endUpload
        // later uses as the key of its tag map.
        multipartInfo.setPartNum(splitFile.getChunkId());
        multipartInfo.setPartTotalNum(batchRecSpec.getSplitCount());
        multipartInfo.setPartTotalSize(batchRecSpec.getFileLength());
        multipartInfo.setPartSize(data.getSplitSize());

        OemCommonBody oemCommonBody = new OemCommonBody.Builder().command("parts").sessionId(batchRecSpec.getSessionId())
            .asrTaskId(batchRecSpec.getTaskId()).multipartInfo(multipartInfo).builder();
        Map<String, String> header = this.getHeader(data.getDeviceInfo(), asAuthToken, batchRecSpec);
        return batchApi.requestNonRealTime(oemCommonBody, header).subscribeOn(Environment.getInstance()
            .getIoScheduler()).map(new BatchResponseTransformer<>());
    }
}
