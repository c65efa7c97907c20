/*
 * Tells the server that all split files have been uploaded. work() blocks on apiClient.endUpload.
 * Each emitted item makes handleOnNext save state ENDUPLOADWORK and start deleting the local split
 * and encrypted files, and completion emits event 6. Errors with certain codes remove the task's
 * record before the shared error handling runs.
 */
package com.huawei.hiai.asr.batchrecognize.works;

import android.util.Pair;

import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpecDao;
import com.huawei.hiai.asr.batchrecognize.db.SplitFileDao;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.env.Environment;
import com.huawei.hiai.asr.batchrecognize.error.BatchRecognizeException;
import com.huawei.hiai.asr.batchrecognize.event.BatchStateEvent;
import com.huawei.hiai.asr.batchrecognize.log.Log;
import com.huawei.hiai.asr.batchrecognize.util.ProductUtil;

import io.reactivex.Flowable;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * 所有分割文件上传完毕后的上传通知
 */
public class EndUploadWork extends BaseBatchWork {
    private static final String TAG = "BaseEndUploadWork";

    @Override
    protected void work() {
        apiClient.endUpload(batchRecSpec, data).blockingSubscribe(this::handleOnNext, this::handleError,
                this::handleComplete);
    }

    @Override
    protected void handleComplete() {
        BatchStateEvent batchEvent = new BatchStateEvent(6, batchRecSpec.getState(), uri);
        // The event carries the record's current state, which handleOnNext has set to
        // ENDUPLOADWORK if an item arrived.
        listener.onEvent(6, environment.getGson().toJson(batchEvent));
        super.handleComplete();
    }

    @Override
    protected void handleError(Throwable throwable) {
        if (throwable instanceof BatchRecognizeException) {
            BatchRecognizeException ex = (BatchRecognizeException) throwable;
            // Code 20010 deletes the record for every product, while 20014 does so only when
            // ProductUtil.isOemProduct() is true.
            if (ex.getCode() == 20010) {
                Log.i(TAG, "upload blocks differ from split count");
                BatchRecSpecDao.delete(uri);
            }
            if (ProductUtil.isOemProduct() && ex.getCode() == 20014) {
                Log.i(TAG, "hag charge failed");
                BatchRecSpecDao.delete(uri);
            }
        }
        // The base handler runs for every error, including the codes handled above, after the
        // record has been deleted.
        super.handleError(throwable);
    }

    @Override
    protected boolean prepare() {
        if (listener == null) {
            Log.e(TAG, "listener is null ");
            return false;
        }
        if (batchRecSpec == null) {
            Log.e(TAG, "batchRecSpec is null ");
            listener.onError(12, uri);
            return false;
        }
        Log.i(TAG, "prepare success!");
        return true;
    }

    private <T> void handleOnNext(T t) {
        batchRecSpec.setState(State.ENDUPLOADWORK);
        BatchRecSpecDao.updateBatchRecSpec(batchRecSpec);
        // 不管是什么产品，都进行删除临时文件的操作
        deleteTempFiles();
    }

    private void deleteTempFiles() {
        Flowable.fromIterable(SplitFileDao.getSplitFiles(uri))
                .map(file -> new Pair<>(file.getPath(), file.getEncryptPath()))
                .subscribeOn(Environment.getInstance().getIoScheduler())
                .subscribe(path -> {
                    // The instanceof check also rules out null, so a missing path is skipped
                    // rather than passed to File.
                    if (path.first instanceof String) {
                        FileUtils.deleteQuietly(new File(path.first));
                    }
                    if (path.second instanceof String) {
                        FileUtils.deleteQuietly(new File(path.second));
                    }
                });
    }
}
