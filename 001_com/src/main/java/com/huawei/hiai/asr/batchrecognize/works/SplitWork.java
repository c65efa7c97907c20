/*
 * Cuts the transferred audio file named by batchRecSpec's path into numbered pieces written beside
 * it as path_1, path_2 and so on. prepare checks the listener, the spec and the source file, then
 * deletes pieces from an earlier run. work streams the file, groups its chunks into pieces and
 * writes each one through handleOnNext, which records a SplitFile row per piece. handleComplete
 * then stores the piece count and the SPLITWORK state and emits event 2.
 */
package com.huawei.hiai.asr.batchrecognize.works;

import android.util.Pair;

import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpec;
import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpecDao;
import com.huawei.hiai.asr.batchrecognize.db.SplitFile;
import com.huawei.hiai.asr.batchrecognize.db.SplitFileDao;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.error.BatchRecognizeException;
import com.huawei.hiai.asr.batchrecognize.event.BatchStateEvent;
import com.huawei.hiai.asr.batchrecognize.log.Log;
import com.huawei.hiai.asr.batchrecognize.util.Bytes;
import com.huawei.hiai.asr.batchrecognize.util.FileLabelUtil;
import com.huawei.hiai.asr.batchrecognize.util.FileUtil;

import io.reactivex.Flowable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class SplitWork extends BaseBatchWork {
    private static final String TAG = "SplitTask";

    /**
     * Set only in work, where it holds the file being split.
     */
    private File rawFile;
    /**
     * Counts the pieces written so far in this run; handleComplete stores it as the spec's split
     * count.
     */
    private int splitCount;

    /**
     * Writes one piece: pair.first holds the grouped chunks and pair.second the 1-based piece
     * number used as the path suffix. The database row and the count are added only after every
     * chunk is written, so a failed write records nothing for that piece.
     */
    private void handleOnNext(Pair<List<byte[]>, Integer> pair) {
        OutputStream os = null;
        String splitPath = null;
        try {
            splitPath = batchRecSpec.getPath() + "_" + pair.second;

            os = FileUtils.openOutputStream(new File(splitPath));
            for (byte[] b : pair.first) {
                os.write(b);
            }

            SplitFileDao.insertSplitFile(new SplitFile(splitPath, pair.second, uri));
            splitCount++;
            FileLabelUtil.setLabel(context, splitPath, "S3");
        } catch (IOException e) {
            // Thrown from inside the subscriber, this cancels the stream and arrives at
            // handleError.
            throw new BatchRecognizeException(10, e.getMessage());
        } finally {
            FileUtil.closeStream(os);
        }
    }

    @Override
    protected void handleComplete() {
        batchRecSpec.setState(State.SPLITWORK);
        batchRecSpec.setSplitCount(splitCount);
        BatchRecSpecDao.updateBatchRecSpec(batchRecSpec);

        BatchStateEvent event = new BatchStateEvent(2, batchRecSpec.getState(), uri);
        listener.onEvent(2, environment.getGson().toJson(event));

        super.handleComplete();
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

        String filePath = batchRecSpec.getPath();
        if (!new File(filePath).exists()) {
            listener.onError(1, uri);
            return false;
        }

        // remove split files left over from an earlier run
        int i = 1;
        // Stops at the first index with no file, so pieces are expected to be numbered without
        // gaps, as work produces them.
        while (FileUtils.deleteQuietly(new File(filePath + "_" + i))) {
            i++;
        }

        return true;
    }

    @Override
    protected void work() {
        // buffer takes splitSize / 8192 arrays per piece, e.g. a splitSize of 1048576 gives 128. A
        // splitSize below 8192 gives zero, which buffer rejects. The zip with range numbers the
        // pieces from 1.
        Bytes.from(rawFile = new File(batchRecSpec.getPath()), 8192)
                .buffer(data.getSplitSize() / 8192)
                .zipWith(Flowable.range(1, Integer.MAX_VALUE), Pair::create)
                .blockingSubscribe(
                        (v) -> handleOnNext(v),
                        this::handleError,
                        this::handleComplete);
    }
}
