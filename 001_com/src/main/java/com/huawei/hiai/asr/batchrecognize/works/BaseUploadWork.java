/*
 * Uploads a task's pending split files one at a time. prepare() checks the listener, the record
 * and that every pending file exists. work() then walks the pending list in order on the calling
 * thread. For each file, handleOnNext creates a key, writes an _encrypt copy, passes it to the
 * subclass's doUpload, saves progress and emits event 4. After the last file, handleComplete saves
 * state UPLOADWORK and emits event 5; an error from any file stops the walk and goes to
 * handleError.
 */
package com.huawei.hiai.asr.batchrecognize.works;

import android.annotation.SuppressLint;

import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpecDao;
import com.huawei.hiai.asr.batchrecognize.db.SplitFile;
import com.huawei.hiai.asr.batchrecognize.db.SplitFileDao;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.event.BatchStateEvent;
import com.huawei.hiai.asr.batchrecognize.event.BatchUploadEvent;
import com.huawei.hiai.asr.batchrecognize.log.Log;
import com.huawei.hiai.asr.batchrecognize.util.CipherUtil;
import com.huawei.hiai.asr.batchrecognize.util.FileUtil;
import com.huawei.hiai.asr.batchrecognize.util.ProductUtil;

import io.reactivex.Flowable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 上传数据的抽象类
 */
public abstract class BaseUploadWork extends BaseBatchWork {
    private static final String TAG = "BaseUploadWork";

    /**
     * 已经上传成功的文件长度
     */
    private long uploadedSize = 0;

    @Override
    protected void work() {
        super.work();
        // 从已经上传的文件长度继续累计进度
        uploadedSize = batchRecSpec.getUpLoadedSize();
        // blockingSubscribe keeps call() waiting until every file is done or one fails, so status
        // is set by the time call() returns.
        Flowable.fromIterable(SplitFileDao.getUnUploadFiles(uri))
                .blockingSubscribe(this::handleOnNext, this::handleError, this::handleComplete);
    }

    @Override
    protected void handleComplete() {
        batchRecSpec.setState(State.UPLOADWORK);
        BatchRecSpecDao.updateBatchRecSpec(batchRecSpec);
        BatchStateEvent batchEvent = new BatchStateEvent(5, batchRecSpec.getState(), uri);
        listener.onEvent(5, environment.getGson().toJson(batchEvent));
        super.handleComplete();
    }

    @Override
    protected boolean prepare() {
        if (listener == null) {
            Log.e(TAG, "listener is null ");
            return false;
        }
        if (batchRecSpec == null) {
            listener.onError(12, uri);
            return false;
        }
        List<SplitFile> files = SplitFileDao.getUnUploadFiles(uri);
        // An empty pending list reports error 11 and stops the step instead of completing it.
        if (files == null || files.size() == 0) {
            Log.w(TAG, "no files to upload ");
            listener.onError(11, uri);
            return false;
        }
        for (SplitFile file : files) {
            if (!new File(file.getPath()).exists()) {
                listener.onError(1, uri);
                return false;
            }
            String encryptFilePath = file.getPath() + "_encrypt";
            // Removes any _encrypt copy left from an earlier run, so encryptFile always writes a
            // fresh file.
            FileUtils.deleteQuietly(new File(encryptFilePath));
        }
        return true;
    }

    /**
     * 加密分割文件
     *
     * @param key 对称加密密钥
     * @param fromFilePath 待加密分割文件
     * @return 加密分割文件的临时保存路径
     * @throws IOException 输入输出异常
     */
    @SuppressLint("CheckResult")
    private String encryptFile(String key, String fromFilePath) throws IOException {
        String toFilePath = fromFilePath + "_encrypt";
        OutputStream bufferedOutputStream = FileUtils.openOutputStream(new File(toFilePath));
        File fromFile = new File(fromFilePath);
        long startTime = System.currentTimeMillis();
        // When ProductUtil.isOemProduct() is true, the bytes are copied unchanged; otherwise they
        // first go through CipherUtil.encrypt with the given key. In both cases the whole file is
        // read into memory.
        if (ProductUtil.isOemProduct()) {
            Flowable.just(FileUtils.readFileToByteArray(fromFile))
                    .doOnNext(bufferedOutputStream::write)
                    .doOnError(throwable -> FileUtil.closeStream(bufferedOutputStream))
                    .blockingLast();
        } else {
            Flowable.just(FileUtils.readFileToByteArray(fromFile))
                    .map(inputStream -> CipherUtil.encrypt(key, inputStream))
                    .doOnNext(bufferedOutputStream::write)
                    .doOnError(throwable -> FileUtil.closeStream(bufferedOutputStream))
                    .blockingLast();
        }
        // On an error, doOnError closes the stream and blockingLast rethrows, so this line runs
        // only on success.
        FileUtil.closeStream(bufferedOutputStream);
        long consumerTime = System.currentTimeMillis() - startTime;
        Log.i(TAG, "file length is" + fromFile.length() + ", and encryptFile cost time is: " + consumerTime + "ms");
        return toFilePath;
    }

    /**
     * 上传数据的接口，由具体实现类实现
     *
     * @param file 分割文件
     * @throws IOException 输入输出异常
     */
    abstract void doUpload(SplitFile file) throws IOException;

    /**
     * 处理逐个分割文件
     *
     * @param splitFile 分割文件
     * @throws IOException 输入输出异常
     */
    private void handleOnNext(SplitFile splitFile) throws IOException {
        splitFile.setKey(CipherUtil.generateKey());
        splitFile.setTaskId(batchRecSpec.getTaskId());
        // doUpload receives the copy's path through setEncryptPath, so the copy must be fully
        // written before the upload starts.
        splitFile.setEncryptPath(encryptFile(splitFile.getKey(), splitFile.getPath()));
        doUpload(splitFile);
        // Progress grows by the configured split size per file, not by each file's length. With a
        // stored 0 and a split size of 1000, three files report 1000, 2000 and 3000.
        uploadedSize += data.getSplitSize();
        // The file is marked and saved only after doUpload returns, so a file whose upload throws
        // keeps its isUpload value unchanged.
        splitFile.setIsUpload(1);
        batchRecSpec.setUpLoadedSize(uploadedSize);
        SplitFileDao.updateSplitFile(splitFile);
        BatchRecSpecDao.updateBatchRecSpec(batchRecSpec);
        if (listener != null) {
            BatchUploadEvent batchEvent =
                    new BatchUploadEvent(4, State.UPLOADING, data.getUri(),
                            batchRecSpec.getFileLength(), uploadedSize);
            listener.onEvent(4, environment.getGson().toJson(batchEvent));
        }
        Log.d(TAG, "upload split file end!");
    }
}
