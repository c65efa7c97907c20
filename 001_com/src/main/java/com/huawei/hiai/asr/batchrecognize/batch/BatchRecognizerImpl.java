/*
 * Validates batch speech-recognition requests passed as Intent extras and turns them into a
 * TaskData chain or a result query. start() builds TaskData through getTaskData, which checks
 * device info, auth info, split size and file length. It then rejects busy or already-finished
 * uris before addWork queues the transfer, split, task-id, upload and end-upload works on the
 * shared WorkManager. getResult() builds auth and device info the same way and hands them to
 * ResultManager. Failures go to the listener's onError with a numeric code and the uri, and
 * branches on ProductUtil.isOemProduct() choose between ak/sk auth info and a bearer token.
 */
package com.huawei.hiai.asr.batchrecognize.batch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiai.asr.batchrecognize.constant.FileFormat;
import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpec;
import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpecDao;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.db.UriFileInfoDao;
import com.huawei.hiai.asr.batchrecognize.env.Environment;
import com.huawei.hiai.asr.batchrecognize.event.BatchStateEvent;
import com.huawei.hiai.asr.batchrecognize.log.Log;
import com.huawei.hiai.asr.batchrecognize.util.ProductUtil;
import com.huawei.hiai.asr.batchrecognize.works.EndUploadWork;
import com.huawei.hiai.asr.batchrecognize.works.GetTaskIdWork;
import com.huawei.hiai.asr.batchrecognize.works.ResultManager;
import com.huawei.hiai.asr.batchrecognize.works.SplitWork;
import com.huawei.hiai.asr.batchrecognize.works.TaskData;
import com.huawei.hiai.asr.batchrecognize.works.TransferWork;
import com.huawei.hiai.asr.batchrecognize.works.UploadWork;
import com.huawei.hiai.asr.batchrecognize.works.WorkManager;

import java.util.Objects;
import java.util.Optional;

import org.apache.commons.io.FilenameUtils;

public class BatchRecognizerImpl {
    private static final String TAG = "BatchRecognizerImpl";

    private Context context;
    /**
     * Receives all errors and events; addWork hands it to the WorkManager, and getResult hands it
     * to the ResultManager before querying.
     */
    private IBatchRecognizeListenerLocal listener;
    private Environment environment;
    private ResultManager resultManager;
    /**
     * A single WorkManager per recognizer, so start checks isBusy before adding another chain.
     */
    private WorkManager workManager;

    public BatchRecognizerImpl(Environment environment, IBatchRecognizeListenerLocal listener, Context context) {
        this.environment = environment;
        this.listener = listener;
        this.context = context;
        workManager = new WorkManager();
        resultManager = new ResultManager();
    }

    /**
     * Clears any cancel flag left by an earlier cancel() before the new chain is built, then adds
     * the five works in execution order: transfer, split, get task id, upload, end upload.
     */
    private void addWork(TaskData taskData) {
        workManager.setCancel(false);
        workManager.setTaskData(taskData);
        workManager.setListener(listener);
        workManager.add(new TransferWork())
            .add(new SplitWork())
            .add(new GetTaskIdWork())
            .add(new UploadWork())
            .add(new EndUploadWork());

        workManager.execute();
    }

    /**
     * OEM products authenticate with the ak/sk auth info and an empty token string; if that info
     * is absent nothing is requested and no callback fires. Other products send the token with a
     * Bearer prefix and an empty AsAuthInfo.
     */
    private void generateResult(String uri, String token, Optional<TaskData.AsAuthInfo> asAuthInfo,
        Optional<TaskData.DeviceInfo> devInfo, boolean isNeedTranslationResult) {
        if (!devInfo.isPresent()) {
            Log.w(TAG, "devInfo is null.");
            listener.onError(3, uri);
            return;
        }
        if (ProductUtil.isOemProduct()) {
            asAuthInfo.ifPresent(authInfo -> resultManager.getResult(uri, "", authInfo, devInfo.get(),
                isNeedTranslationResult));
        } else {
            resultManager.getResult(uri, "Bearer " + token, new TaskData.AsAuthInfo(), devInfo.get(),
                isNeedTranslationResult);
        }
    }

    /**
     * Languages are copied only on OEM products that pass a source_language extra; an empty source
     * gives error 3, while an empty destination is simply not set. The file check runs after this,
     * so its error codes appear only once the language check has passed.
     */
    private Optional<TaskData> generateTaskData(Intent args, TaskData taskData, String uri, long audioMaxSizeSupported) {
        // OEM 产品携带源语言和目标语言
        if (ProductUtil.isOemProduct() && args.hasExtra("source_language")) {
            String srcLanguage = args.getStringExtra("source_language");
            String dstLanguage = "";
            if (args.hasExtra("dest_language")) {
                dstLanguage = args.getStringExtra("dest_language");
            }
            if (TextUtils.isEmpty(srcLanguage)) {
                Log.w(TAG, "source language is empty ,dstLanguage:" + dstLanguage);
                listener.onError(3, uri);
                return Optional.empty();
            }
            taskData.setSourceLanguage(srcLanguage);
            if (!TextUtils.isEmpty(dstLanguage)) {
                taskData.setDstLanguage(dstLanguage);
            }
        }

        int errorCode = getAudioFileLength(uri, taskData, audioMaxSizeSupported);
        if (errorCode != 0) {
            listener.onError(errorCode, uri);
            return Optional.empty();
        }

        return Optional.of(taskData);
    }

    /**
     * Both ak and sk must be non-empty; pki is copied as is and may be null.
     */
    private Optional<TaskData.AsAuthInfo> getAsAuthInfo(Intent args) {
        if (args == null) {
            Log.w(TAG, "getDeviceInfo intent is null.");
            return Optional.empty();
        }
        String ak = args.getStringExtra("ak");
        String sk = args.getStringExtra("sk");
        if (!TextUtils.isEmpty(ak) && !TextUtils.isEmpty(sk)) {
            String pki = args.getStringExtra("pki");
            TaskData.AsAuthInfo asAuthInfo = new TaskData.AsAuthInfo();
            asAuthInfo.setAk(ak);
            asAuthInfo.setSk(sk);
            asAuthInfo.setPki(pki);
            return Optional.of(asAuthInfo);
        } else {
            Log.w(TAG, "getDeviceInfo ak or sk is empty.");
            return Optional.empty();
        }
    }

    /**
     * The first failing check sets the code: an empty name gives 1, a length of zero or above the
     * limit gives 11, and an extension FileFormat rejects gives 8. For example, a 600-byte file
     * with a limit of 500 yields 11 even if its extension is also illegal. Format and length are
     * stored on taskData in every case, including errors.
     */
    private int getAudioFileLength(String uri, TaskData taskData, long audioMaxSizeSupported) {
        String fileName = UriFileInfoDao.getFileName(context, uri);
        long fileLen = UriFileInfoDao.getFileLength(context, uri);
        // The extension is taken from the resolved file name, not from the uri string.
        String fileExt = FilenameUtils.getExtension(fileName);
        int errorCode;
        if (TextUtils.isEmpty(fileName)) {
            errorCode = 1;
        } else if (fileLen > audioMaxSizeSupported || fileLen == 0) {
            errorCode = 11;
        } else if (!FileFormat.isFormatLegal(fileExt)) {
            errorCode = 8;
        } else {
            errorCode = 0;
        }

        taskData.setFormat(fileExt);
        taskData.setFileLength(fileLen);

        return errorCode;
    }

    /**
     * A missing extra uses the default, and a value above 1073741824 also falls back to the
     * default rather than being capped at that bound.
     */
    private long getAudioMaxSizeSupported(Intent args) {
        long defaultMaxSize = 524288000L;
        long audioMaxSizeSupported = args.getLongExtra("audioMaxSizeSupported", defaultMaxSize);
        if (audioMaxSizeSupported > 1073741824L) {
            Log.w(TAG, "audioMaxSizeSupported is over large");
            audioMaxSizeSupported = defaultMaxSize;
        }
        return audioMaxSizeSupported;
    }

    /**
     * All six extras are required, and any empty one returns empty, which callers report as error
     * 3. pkgVer is set separately because the constructor takes only five values.
     */
    private Optional<TaskData.DeviceInfo> getDeviceInfo(Intent args) {
        if (args == null) {
            Log.e(TAG, "getDeviceInfo intent is null.");
            return Optional.empty();
        }
        String devId = args.getStringExtra("dev-id");
        String devType = args.getStringExtra("dev-type");
        String devModel = args.getStringExtra("dev-model");
        String romVer = args.getStringExtra("rom-ver");
        String pkgName = args.getStringExtra("pkg-name");
        String pkgVer = args.getStringExtra("pkg-ver");

        if (TextUtils.isEmpty(devId) || TextUtils.isEmpty(devType) || TextUtils.isEmpty(devModel)) {
            Log.e(TAG, "getDeviceInfo empty devInfo1.");
            return Optional.empty();
        }

        if (TextUtils.isEmpty(romVer) || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(pkgVer)) {
            Log.e(TAG, "getDeviceInfo empty devInfo2.");
            return Optional.empty();
        }

        TaskData.DeviceInfo deviceInfo = new TaskData.DeviceInfo(devId, devType, devModel, romVer, pkgName);
        deviceInfo.setPkgVer(pkgVer);

        return Optional.of(deviceInfo);
    }

    /**
     * The uri, token and orderId must be non-empty and domain must not be 0; a missing domain
     * defaults to Integer.MAX_VALUE and passes. OEM products also need a uid, ak/sk auth info and
     * a positive consume duration.
     */
    private Optional<TaskData> getTaskData(Intent args) {
        String uri = args.getStringExtra("audio_uri");
        String accessToken = args.getStringExtra("accessToken");

        String orderId = args.getStringExtra("orderId");
        int domain = args.getIntExtra("domain", Integer.MAX_VALUE);
        long consumeDuration = args.getLongExtra("audio_consume_duration", 0);
        Optional<TaskData.AsAuthInfo> authInfo = getAsAuthInfo(args);
        // Only the hash of the uri is logged, not the uri itself.
        Log.d(TAG, "uri: " + Objects.hashCode(uri) + ", orderId:" + orderId);
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(orderId)
            || (domain == 0)) {
            listener.onError(3, uri);
            return Optional.empty();
        }
        String huaweiUid = args.getStringExtra("huawei_uid");
        if (ProductUtil.isOemProduct()) {
            if (TextUtils.isEmpty(huaweiUid)) {
                Log.w(TAG, "huawei uid is empty");
                listener.onError(3, uri);
                return Optional.empty();
            }
            if (!authInfo.isPresent()) {
                Log.w(TAG, "authInfo is invalid");
                listener.onError(3, uri);
                return Optional.empty();
            }
            if (consumeDuration <= 0) {
                Log.w(TAG, "consumeDuration is small than 0");
                listener.onError(3, uri);
                return Optional.empty();
            }
        }
        Optional<TaskData.DeviceInfo> devInfo = getDeviceInfo(args);
        if (!devInfo.isPresent()) {
            listener.onError(3, uri);
            return Optional.empty();
        }
        TaskData taskData;
        if (ProductUtil.isOemProduct()) {
            // OEM tasks carry no bearer token and authenticate through the auth info set in
            // handleTaskData.
            taskData = new TaskData(uri, null, orderId, domain, devInfo.get());
        } else {
            taskData = new TaskData(uri, "Bearer " + accessToken, orderId, domain, devInfo.get());
        }
        taskData.setTaskNeedRestart(
            args.getBooleanExtra("isTaskNeedRestart", false));
        handleTaskData(args, taskData, authInfo, huaweiUid, consumeDuration);
        long audioMaxSizeSupported = getAudioMaxSizeSupported(args);
        return generateTaskData(args, taskData, uri, audioMaxSizeSupported);
    }

    private void handleTaskData(Intent args, TaskData taskData, Optional<TaskData.AsAuthInfo> authInfo,
        String huaweiUid, long consumeDuration) {
        // 终端自定义切片大小
        int splitSize = args.getIntExtra("split_size", 33554432);
        if (splitSize != 33554432) {
            splitSize = splitSize * 1024 * 1024;
        }
        taskData.setSplitSize(splitSize);

        // 设置参数
        if (ProductUtil.isOemProduct()) {
            if (authInfo.isPresent()) {
                taskData.setAuthInfo(authInfo.get());
            }
            // 业务类型
            if (args.hasExtra("business_type")) {
                taskData.setBusinessType(args.getStringExtra("business_type"));
            }
            taskData.setHuaweiUid(huaweiUid);
            taskData.setConsumeDuration(consumeDuration);
            taskData.setMultiPersonMod(
                args.getBooleanExtra("multi_person_mod", false));
        }
    }

    /**
     * The uri is only checked and echoed in the event; the cancel flag applies to whatever chain
     * the WorkManager is running.
     */
    public void cancel(Intent args) {
        String uri = args.getStringExtra("audio_uri");
        if (TextUtils.isEmpty(uri)) {
            Log.e(TAG + ".cancel", "uri is empty");
            listener.onError(3, uri);
            return;
        }

        workManager.setCancel(true);

        // Event 8 carries a BatchStateEvent with State.CANCEL, serialized with the environment's
        // Gson.
        BatchStateEvent event = new BatchStateEvent(8, State.CANCEL, uri);
        listener.onEvent(8, environment.getGson().toJson(event));
    }

    /**
     * Stops the running chain and drops the WorkManager and Context; start and cancel use
     * workManager, so they must not be called after this.
     */
    public void destroy() {
        if (workManager != null) {
            workManager.setCancel(true);
            workManager.stop();
            workManager = null;
        }

        if (context != null) {
            context = null;
        }
    }

    /**
     * A null intent only logs and returns with no callback; each other failure reports error 3
     * with the uri.
     */
    public void getResult(Intent args) {
        if (args == null) {
            Log.e(TAG, "getResult intent is null.");
            return;
        }
        String uri = args.getStringExtra("audio_uri");
        String token = args.getStringExtra("accessToken");
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(token)) {
            Log.w(TAG, "params is null");
            listener.onError(3, uri);
            return;
        }
        Optional<TaskData.AsAuthInfo> authInfo = getAsAuthInfo(args);
        if (ProductUtil.isOemProduct() && !authInfo.isPresent()) {
            Log.w(TAG, "asAuthInfo is null.");
            listener.onError(3, uri);
            return;
        }
        Optional<TaskData.DeviceInfo> devInfo = getDeviceInfo(args);
        if (!devInfo.isPresent()) {
            Log.w(TAG, "devInfo is null.");
            listener.onError(3, uri);
            return;
        }
        boolean isNeedTranslationResult = false;
        // An explicit need_translation_result extra decides the result. Otherwise translation is
        // wanted when both languages are non-empty and differ, so zh with en gives true and en
        // with en gives false. Non-OEM products always get false.
        if (ProductUtil.isOemProduct()) {
            if (args.hasExtra("need_translation_result")) {
                Log.w(TAG, "getResult has translation param.");
                isNeedTranslationResult = args.getBooleanExtra("need_translation_result",
                    true);
            } else {
                String srcLanguage = args.getStringExtra("source_language");
                String dstLanguage = args.getStringExtra("dest_language");
                if (!TextUtils.isEmpty(srcLanguage) && !TextUtils.isEmpty(dstLanguage)
                    && !TextUtils.equals(srcLanguage, dstLanguage)) {
                    isNeedTranslationResult = true;
                }
            }
        }
        Log.i(TAG, "getResult isNeedTranslationResult:" + isNeedTranslationResult);
        resultManager.setListener(listener);
        generateResult(uri, token, authInfo, devInfo, isNeedTranslationResult);
    }

    public void start(Intent args) {
        if (args == null) {
            return;
        }
        // 先删除超过断点保存时间的数据
        BatchRecSpecDao.delExceedMaxDuration();

        Optional<TaskData> opTaskData = getTaskData(args);
        if (!opTaskData.isPresent()) {
            Log.e(TAG, "start params is not invalid. ");
            return;
        }
        TaskData taskData = opTaskData.get();
        // The busy check comes after validation, so a malformed request gets error 3 rather than
        // 7.
        if (workManager.isBusy()) {
            Log.e(TAG, "start work is busy, please try later. ");
            listener.onError(7, taskData.getUri());
            return;
        }

        BatchRecSpec brs = BatchRecSpecDao.getBatchRecSpec(taskData.getUri());
        // A uri whose stored record reached ENDUPLOADWORK gets error 5 unless isTaskNeedRestart is
        // set. In that case the record is deleted before the works are added.
        if (brs != null && (brs.getState() == State.ENDUPLOADWORK)) {
            if (!taskData.isTaskNeedRestart()) {
                Log.e(TAG, "start uri is repeated!");
                listener.onError(5, taskData.getUri());
                return;
            }
            Log.i(TAG, "start uri is repeated, task need restart.");
            BatchRecSpecDao.delete(taskData.getUri());
        }

        addWork(taskData);
    }
}
