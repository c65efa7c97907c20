/*
 * Converts a note's recorded audio attachments to m4a files and copies audio files into export
 * locations, returning the content Uris of the copies. For conversion, the attachment paths come
 * from the database and are filtered to files that exist. They are then converted one at a time
 * through the library and collected in the shared convertedPaths list, which stopConvert and the
 * error path use to delete output. For export, generateAudioUris builds one AudioTask per
 * AudioMeta, runs them all on the export executor and flattens each task's single AudioUri into
 * the result list.
 */
package com.huawei.hinote.edit.convert.export;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hiai.asr.batchrecognize.util.AudioConvertLib;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.model.CustomParam;
import com.huawei.hinote.edit.convert.model.ExportParam;
import com.huawei.hinote.edit.presenter.model.AudioMeta;
import com.huawei.hinote.common.utils.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

/**
 * 转成m4a格式
 *
 */
public class AudioConverter {
    private static final String TAG = "AudioConverter";

    private static final String M4A_SUFFIX = ".m4a";

    private static final String WAV_SUFFIX = ".wav";

    /**
     * Set by stopConvert and read by conversion worker threads, so it is volatile;
     * convertNoteAudios resets it to false at the start of each run.
     */
    private volatile boolean stopped;

    /**
     * Shared by every conversion run of the singleton: filled by convertAudioList, returned to the
     * caller and cleared by deleteTempAudioFiles.
     */
    private List<String> convertedPaths;

    private AudioConvertLib convertLib = new AudioConvertLib();

    /**
     * Holder idiom: INSTANCE is created when this nested class is first loaded, which happens on
     * the first getInstance call.
     */
    private static class SingletonHolder {
        private static final AudioConverter INSTANCE = new AudioConverter();

        static AudioConverter getInstance() {
            return INSTANCE;
        }
    }

    public static AudioConverter getInstance() {
        return SingletonHolder.getInstance();
    }

    private AudioConverter() {

    }

    /**
     * 获取笔记的音频wav备份并转换成m4a文件
     *
     * @param context 全局context
     * @param noteId noteId
     * @return 临时文件m4a集合
     */
    public List<String> convertNoteAudios(Context context, String noteId, CustomParam customParam) {
        // Missing context or note id yields an empty list rather than null, and convertNoteAudios
        // never returns null.
        if (context == null || TextUtils.isEmpty(noteId)) {
            return CollectionUtils.newEmptyArrayList();
        }

        final List<String> attachmentPaths = getAudioAttachmentPaths(noteId);
        if (CollectionUtils.isEmpty(attachmentPaths)) {
            return CollectionUtils.newEmptyArrayList();
        }

        // Only the first existing path is examined; if it already ends in .m4a, the whole list is
        // returned unconverted, and customParam is left untouched.
        final String oldAttachmentPath = attachmentPaths.get(0);
        if (oldAttachmentPath.endsWith(M4A_SUFFIX)) {
            return attachmentPaths;
        }

        // A fresh synchronized list is created before conversion because convertAudioList appends
        // into this field and returns that same object.
        convertedPaths = Collections.synchronizedList(new ArrayList<>());
        // Clears any stop request left from an earlier run, otherwise convertAudioFile would skip
        // every conversion.
        stopped = false;
        try {
            // Renaming stays disabled while conversion runs and is re-enabled at the end whether
            // conversion succeeded or threw.
            customParam.setRenameEnabled(false);
            convertedPaths = convertAudioList(attachmentPaths);
            // Warned is true only when every attachment produced output, e.g. 3 paths and 3
            // converted gives true, 3 paths and 2 converted gives false.
            customParam.setWarned(!CollectionUtils.isEmpty(convertedPaths) && convertedPaths.size() == attachmentPaths.size());
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            Logger.logError(TAG, "getConvertAudioList occur exception");
            // After a failure or timeout, every .m4a in the output directory is removed and the
            // list cleared, so the method then returns an empty list.
            deleteTempAudioFiles();
            customParam.setWarned(false);
        }

        customParam.setRenameEnabled(true);
        return convertedPaths;
    }

    /**
     * Only attachments with type code 2 are kept, and of those only paths that exist on disk are
     * returned.
     */
    private List<String> getAudioAttachmentPaths(String noteId) {
        // 获取数据库中相关联的所有音频备份
        List<AttachmentEntity> srcAudioAttachments = NotesMainDaoImpl.getInstance()
            .getNoteAttachmentListExcludeOther(noteId, "memotag")
            .stream()
            .filter(AudioConverter::isAudioAttachment)
            .collect(Collectors.toList());

        // 筛选出所有真实存在的音频备份文件
        if (CollectionUtils.isEmpty(srcAudioAttachments)) {
            return CollectionUtils.newEmptyArrayList();
        }

        return getExistingFilePaths(srcAudioAttachments);
    }

    /**
     * 是否是语音备份s
     *
     * @param attachmentEntity 附件实体
     */
    private static boolean isAudioAttachment(AttachmentEntity attachmentEntity) {
        return attachmentEntity.getAttachType() == 2;
    }

    private List<String> getExistingFilePaths(List<AttachmentEntity> srcAudioAttachments) {
        List<String> attachmentPaths = new ArrayList<>();
        for (AttachmentEntity entity : srcAudioAttachments) {
            String path = entity.getFilePath();
            Logger.logDebugFormatted(TAG, "transOriginAudioToRecordItem path:{0}", path);
            // Database rows whose file is gone are dropped silently, so the result can be shorter
            // than the attachment list.
            if (!new File(path).exists()) {
                continue;
            }
            attachmentPaths.add(path);
        }
        return attachmentPaths;
    }

    /**
     * Each task is submitted and then waited on before the next is submitted, so files convert
     * sequentially even though an executor is used.
     */
    private List<String> convertAudioList(List<String> attachmentPaths) throws InterruptedException,
        ExecutionException, TimeoutException {
        List<Callable<Object>> tasks = new ArrayList<>();
        ExecutorService executor = CommonThreadPoolManager.audioConvertExecutor;
        for (String attachmentPath : attachmentPaths) {
            // Replaces every occurrence of ".wav" in the path, not only the suffix; a path without
            // ".wav" gets ".m4a" appended so the output never overwrites the source file.
            final String replacedPath = attachmentPath.replace(WAV_SUFFIX, M4A_SUFFIX);
            // For example, /a/rec.wav becomes /a/rec.m4a, while /a/rec.amr has no .wav and becomes
            // /a/rec.amr.m4a.
            final String audioPath = replacedPath.equals(attachmentPath) ? attachmentPath + M4A_SUFFIX : replacedPath;
            tasks.add(() -> convertAudioCallable(attachmentPath, audioPath));
        }

        for (Callable<Object> task : tasks) {
            final Future<Object> future = executor.submit(task);
            if (future == null) {
                continue;
            }

            // Waits at most 60 seconds per file; a timeout throws TimeoutException and abandons
            // the remaining files, which convertNoteAudios handles by deleting output.
            final String convertedPath = (String) future.get(60L, TimeUnit.SECONDS);
            // An empty string from convertAudioFile marks a file that produced no output; it is
            // skipped rather than failing the run.
            if (TextUtils.isEmpty(convertedPath)) {
                continue;
            }
            convertedPaths.add(convertedPath);
        }
        return convertedPaths;
    }

    /**
     * 停止音频转换
     */
    public void stopConvert() {
        Logger.logInfoFormatted(TAG, "stop convert task");
        // Setting the flag first makes conversions that have not yet started skip the library
        // call, and the deletion then removes output written so far.
        stopped = true;
        deleteTempAudioFiles();
    }

    private void deleteTempAudioFiles() {
        if (CollectionUtils.isEmpty(convertedPaths)) {
            return;
        }

        // The directory is taken from the first converted path, and every .m4a file in it is
        // deleted, not just the paths recorded in the list.
        final String audioPath = convertedPaths.get(0);
        final File tempFile = new File(audioPath);
        String tempAudioDir = tempFile.getParent();
        final File audioDir = new File(tempAudioDir);
        if (audioDir.isDirectory()) {
            final File[] files = audioDir.listFiles();
            for (int i=0; i < files.length; i++) {
                if (files[i].getName().endsWith(M4A_SUFFIX)) {
                    files[i].delete();
                }
            }
        }
        // Clearing the list also empties the list already returned to a caller, because it is the
        // same object.
        convertedPaths.clear();
    }

    private Object convertAudioCallable(String attachmentPath, String audioPath) throws Exception {
        return convertAudioFile(attachmentPath, audioPath);
    }

    /**
     * Returns audioPath only when a non-empty file exists there after the attempt; when stopped,
     * conversion is skipped but an existing non-empty file still counts as a result.
     */
    private String convertAudioFile(String attachmentPath, String audioPath) {
        if (!TextUtils.isEmpty(attachmentPath) && !TextUtils.isEmpty(audioPath)) {
            if (!stopped && convertLib != null) {
                convertLib.convertAudio(attachmentPath, audioPath);
            }
            final File tempFile = new File(audioPath);
            if (tempFile.exists() && tempFile.length() > 0L) {
                return audioPath;
            }
        }
        return "";
    }

    /**
     * Entry point used by AudioTask.call; it forwards directly to buildAudioUriList.
     */
    static List<AudioUri> exportAudioUris(Context context, AudioMeta fileMeta, String noteId, ExportParam exportParam, int index) {
        return buildAudioUriList(context, fileMeta, noteId, exportParam, index);
    }

    private static List<AudioUri> buildAudioUriList(Context context, AudioMeta fileMeta, String noteId, ExportParam exportParam, int taskIndex) {
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG,"generateNotePageImageUriList->isInterrupted");
            return CollectionUtils.newEmptyArrayList();
        }
        // The copy keeps .m4a only for sources ending in .m4a; every other source path, and an
        // empty one, is exported with a .wav suffix.
        String suffix = ".wav";
        String sourceAudioPath = fileMeta.getPath();
        if (!TextUtils.isEmpty(sourceAudioPath)) {
            suffix = sourceAudioPath.endsWith(M4A_SUFFIX) ? M4A_SUFFIX : WAV_SUFFIX;
        }
        // taskIndex is passed through so each task of one export can be given its own target path.
        String filePath = ExportProcessor.getAudioFilePath(fileMeta,noteId, suffix, taskIndex);
        if (StringUtils.isEmpty(filePath)) {
            Logger.logError(TAG, "filePath is null.");
            return CollectionUtils.newEmptyArrayList();
        }
        File localFile = new File(filePath);
        Optional<Uri> saveAttachment = AudioConverter.generateAudioMetaUri(context, fileMeta, localFile, exportParam);
        // One AudioUri is always returned once the path is resolved; if the copy failed its uri
        // stays null.
        AudioUri audioUri = new AudioUri();
        saveAttachment.ifPresent(audioUri::setUri);
        List<AudioUri> audioUris = new ArrayList<>();
        audioUris.add(audioUri);
        return audioUris;
    }

    /**
     * invokeAll blocks until every task finishes, and futures keep the order of taskList, so Uris
     * follow the order of the AudioMeta list.
     */
    private List<Uri> runAudioTasks(List<AudioTask> taskList) throws InterruptedException, ExecutionException {
        List<AudioUri> taskUris = new ArrayList<>();

        // 批量任务操作
        List<Future<List<AudioUri>>> futures = CommonThreadPoolManager.audioExportExecutor.invokeAll(taskList);
        for (Future<List<AudioUri>> future : futures) {
            if (future == null) {
                Logger.logWarnWithTag(TAG, "handMergeImageExport future is null");
                continue;
            }
            // A task that threw rethrows here as ExecutionException, which aborts the whole batch
            // in generateAudioUris.
            List<AudioUri> pageUrisList = future.get();
            if (CollectionUtils.isEmpty(pageUrisList)) {
                Logger.logWarnWithTag(TAG, "handMergeImageExport pageUrisList is empty");
                continue;
            }
            taskUris.addAll(pageUrisList);
        }
        if (CollectionUtils.isEmpty(taskUris)) {
            Logger.logWarnWithTag(TAG, "getExportImageUris pageUris is empty");
            return CollectionUtils.newEmptyArrayList();
        }

        // Null uris from failed copies are kept in the mapped list, so callers may receive null
        // entries.
        return taskUris.stream().map(AudioUri::getUri).collect(Collectors.toList());
    }

    /**
     * Invalid arguments or a cancelled export give an empty list, while interruption or a task
     * failure gives null.
     */
    public List<Uri> generateAudioUris(Context context, List<AudioMeta> audioMetas, String noteId, ExportParam exportParam) {
        if (context == null || audioMetas == null || StringUtils.isEmpty(noteId) || exportParam == null) {
            Logger.logWarnWithTag(TAG,"generateNotePageImageUris params is null.");
            return CollectionUtils.newEmptyArrayList();
        }
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG,"generateNotePageImageUris interrupt.");
            return CollectionUtils.newEmptyArrayList();
        }
        try {
            List<AudioTask> audioTaskList = new ArrayList<>();
            // Index counts from 0 in audioMetas order and becomes the taskIndex used for the
            // target path.
            int index = 0;
            for (AudioMeta fileMeta : audioMetas) {
                audioTaskList.add(new AudioTask(context, fileMeta, noteId,exportParam,index));
                index++;
            }

            if (CollectionUtils.isEmpty(audioTaskList)) {
                Logger.logWarnWithTag(TAG, "handMergeImageExport taskList is empty");
                return CollectionUtils.newEmptyArrayList();
            }

            return runAudioTasks(audioTaskList);

        } catch (InterruptedException | ExecutionException e) {
            Logger.logError(TAG,"Batch export happen error.");
        } finally {
            Logger.logInfoFormatted(TAG, "handMergeImageExport close PDDocument");
        }
        // Reached only after the catch block, so null here means the batch was interrupted or a
        // task threw.
        return null;
    }

    /**
     * Copies the source file at fileMeta's path into the target file, marks its security level,
     * starts a media scan, and returns a Uri for it.
     */
    private static Optional<Uri> generateAudioMetaUri(Context context, AudioMeta fileMeta, File file, ExportParam exportParam) {
        if (context == null || fileMeta == null || file == null) {
            Logger.logWarnWithTag(TAG,"generateAudioMetaUri params is null");
            return Optional.empty();
        }
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG, "generateAudioMetaUri isInterrupt");
            return Optional.empty();
        }

        long writeSize = 0;
        byte[] buffer = new byte[1024];
        int byteNumbers = 0;
        // 50 * 1024 * 1024 = 52428800 bytes; since writeSize grows by 1024 per read, progress
        // advances once every 51201 reads of the buffer.
        final long writeSpace = 50 * 1024 * 1024;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(new File(fileMeta.getPath()));
            out = new FileOutputStream(file);
            while ((byteNumbers = in.read(buffer)) != -1) {
                out.write(buffer, 0, byteNumbers);
                writeSize += 1024;
                // Cancellation during the copy only suppresses progress steps; the loop keeps
                // copying to the end of the file.
                if (writeSize > writeSpace && !ExportProcessor.isExportCancelled(exportParam)) {
                    ExportLoadingProcessor.getInstance().incrementProgress();
                    // 每写入约50MB推进一次进度
                    writeSize = 0;
                }
            }
            out.flush();
            // Export type 1 marks the copied file with level S2; every other type uses S3.
            if (exportParam.getExportType() == 1) {
                DataSafeUtils.setSecurityLevelS2(file.getCanonicalPath());
            } else {
                DataSafeUtils.setSecurityLevelS3(file.getCanonicalPath());
            }

            final Optional<Uri> accessibleFileUri = ExportProcessor.getAccessibleFileUri(context, file);
            final File photoFile = file;
            // The media scan is requested after the file is written and flushed, so it sees the
            // complete copy.
            MediaScannerConnection.scanFile(context, new String[]{photoFile.toString()},null,null);
            return accessibleFileUri;
        } catch (IOException e) {
            Logger.logError(TAG,"out put stream fail");
        } finally {
            // Both streams are closed on every path, including when opening the output fails after
            // the input was opened.
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }
        return Optional.empty();
    }

    /**
     * Carries one AudioMeta and its index into the export executor; call returns the
     * single-element list built by buildAudioUriList.
     */
    private static class AudioTask implements Callable<List<AudioUri>> {
        private final Context context;
        private final AudioMeta fileMeta;
        private final String noteId;
        private final ExportParam exportParam;
        private int index;

        public AudioTask(Context context, AudioMeta fileMeta, String noteId, ExportParam exportParam, int index) {
            this.context = context;
            this.fileMeta = fileMeta;
            this.noteId = noteId;
            this.exportParam = exportParam;
            this.index = index;
        }

        @Override
        public List<AudioUri> call() throws Exception {
            return exportAudioUris(context, fileMeta, noteId, exportParam, index);
        }
    }

    /**
     * Mutable holder that lets a task return a Uri that may be absent, stored as null when the
     * copy produced none.
     */
    private static class AudioUri {
        private Uri uri;

        public Uri getUri() {
            return uri;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }
    }
}
