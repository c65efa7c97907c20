/*
 * Copies the audio named by the work's uri into app storage, converts it to an m4a file and
 * records the result. prepare builds both paths under the files directory, rejects paths that
 * leave it, clears old copies and copies the source in. work runs AudioConvertLib on the copy and
 * either reports a nonzero result as an error or calls handleComplete. handleComplete saves a
 * fresh BatchRecSpec in the TRANSFERWORK state, deletes the copy and emits event 1.
 */
package com.huawei.hiai.asr.batchrecognize.works;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpec;
import com.huawei.hiai.asr.batchrecognize.db.BatchRecSpecDao;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.error.BatchRecognizeException;
import com.huawei.hiai.asr.batchrecognize.event.BatchStateEvent;
import com.huawei.hiai.asr.batchrecognize.log.Log;
import com.huawei.hiai.asr.batchrecognize.util.AudioConvertLib;
import com.huawei.hiai.asr.batchrecognize.util.FileLabelUtil;
import com.huawei.hiai.asr.batchrecognize.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class TransferWork extends BaseBatchWork {
    private static final String TAG = "TransferTask";

    private AudioConvertLib audioConvert;

    /**
     * Path of the local copy of the source, set in prepare.
     */
    private String srcPath;
    /**
     * Path of the converted output, set in prepare and later stored as the spec's path.
     */
    private String destPath;

    /**
     * Returns true once all bytes are copied. A non-empty scheme other than file is opened through
     * the ContentResolver; a file scheme or no scheme is read as a plain path. An empty path
     * returns false without calling the listener, while an IOException reports error 10.
     */
    private boolean copyUriFileToLocal(String fileUri, String dstFilePath) {
        InputStream is = null;
        FileOutputStream os = null;
        Log.i(TAG, "copy uri file to local file...");

        int byteRead = 0;
        byte[] buffer = new byte[1048576];

        try {
            Uri srcUri = Uri.parse(fileUri);
            String scheme = srcUri.getScheme();
            Log.i(TAG, "scheme:" + scheme);
            if (!TextUtils.isEmpty(scheme) && !"file".equals(scheme)) {
                is = context.getContentResolver().openInputStream(Uri.parse(fileUri));
            } else {
                String fileUrl = srcUri.getPath();
                if (TextUtils.isEmpty(fileUrl)) {
                    Log.i(TAG, "fileUri getPath is null");
                    return false;
                }
                File sourceFile = new File(fileUrl);
                is = new FileInputStream(sourceFile);
            }
            os = FileUtils.openOutputStream(new File(dstFilePath));
            // read returns -1 at the end of the stream, which ends the loop; the null check covers
            // a resolver that opened no stream.
            while (is != null && (byteRead = is.read(buffer)) >= 0) {
                os.write(buffer, 0, byteRead);
            }
            FileLabelUtil.setLabel(context, dstFilePath, "S3");
            return true;
        } catch (IOException e) {
            listener.onError(10, fileUri);
            return false;
        } finally {
            FileUtil.closeStream(is);
            FileUtil.closeStream(os);
        }
    }

    @Override
    protected void handleComplete() {
        // Reuses the session id of an existing spec when it has one; a missing spec or an empty id
        // gets a random UUID.
        String sessionId = batchRecSpec != null ? batchRecSpec.getSessionId() : "";
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
        }

        // The spec is rebuilt from scratch, so only the session id and the fields set below carry
        // over.
        this.batchRecSpec = new BatchRecSpec(uri);
        batchRecSpec.setSessionId(sessionId);
        batchRecSpec.setPath(destPath);
        batchRecSpec.setState(State.TRANSFERWORK);
        // This is the length of the converted file, not of the source.
        batchRecSpec.setFileLength(new File(destPath).length());
        batchRecSpec.setCreateTime(System.currentTimeMillis());
        BatchRecSpecDao.updateBatchRecSpec(batchRecSpec);

        // 转码完成删除原音频
        FileUtils.deleteQuietly(new File(srcPath));

        BatchStateEvent event = new BatchStateEvent(1, batchRecSpec.getState(), uri);
        listener.onEvent(1, environment.getGson().toJson(event));

        super.handleComplete();
        Log.d(TAG, "work handle Completed");
    }

    @Override
    protected boolean prepare() {
        if (listener == null) {
            Log.w(TAG, "listener is null ");
            return false;
        }

        if (data == null) {
            Log.w(TAG, "data is null ");
            return false;
        }

        Uri uri = Uri.parse(this.uri);
        String filePath = context.getFilesDir() + File.separator + uri.getEncodedAuthority() + FilenameUtils.getFullPath(uri.getEncodedPath()) + data.getOrderId();

        srcPath = filePath + "." + FilenameUtils.getExtension(uri.getEncodedPath());
        destPath = filePath + "_transfer.m4a";

        try {
            // Both paths are checked because the authority and path come from the caller's uri and
            // could hold .. segments.
            if (!isInsideDir(context.getFilesDir(), srcPath) || !isInsideDir(context.getFilesDir(), destPath)) {
                Log.w(TAG, "file path is outside the files directory");
                listener.onError(10, this.uri);
                return false;
            }
        } catch (IOException e) {
            Log.w(TAG, "resolve file path failed");
            listener.onError(10, this.uri);
            return false;
        }

        // Leftovers from an earlier run are removed before copying.
        FileUtils.deleteQuietly(new File(srcPath));
        FileUtils.deleteQuietly(new File(destPath));

        if (!copyUriFileToLocal(this.uri, srcPath)) {
            return false;
        }

        audioConvert = new AudioConvertLib();
        return true;
    }

    /**
     * Canonical paths resolve .. segments and symbolic links before the comparison. The trailing
     * separator stops a sibling directory such as files2 from matching the files prefix.
     */
    private static boolean isInsideDir(File baseDir, String path) throws IOException {
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return new File(path).getCanonicalPath().startsWith(basePath);
    }

    @Override
    protected void work() {
        int ret = audioConvert.convertAudio(srcPath, destPath);
        // convertAudio returns 0 on success; any other value becomes the error code passed to
        // handleError.
        if (ret != 0) {
            handleError(new BatchRecognizeException(ret, "Transfer work failed"));
            return;
        }

        handleComplete();
    }
}
