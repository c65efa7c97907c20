/*
 * Packs one note into a zip archive whose entries are written in a fixed order. First comes a
 * gzip-compressed body entry named after the title, then a pages directory of gzip-compressed JSON
 * entries and a files directory of raw attachments. After those come audio files converted in the
 * background, and last a gzip JSON entry holding SHA-256 digests of each attachment's name and
 * content. generateNoteCustomUri validates input, holds the note cache, builds a CustomParam and
 * checks storage, and then compressNoteFile writes a temp file and renames it to the target.
 * CustomParam is shared state across every step: it carries progress shares, byte counters and the
 * digest list that writeMdJson reads, so that entry must be written after all files. Each write
 * loop polls ExportLoadingProcessor.isLoading() and stops once the export is no longer loading.
 */
package com.huawei.hinote.edit.convert.export;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.permission.SignatureUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.manager.CustomDataManager;
import com.huawei.hinote.edit.convert.manager.CustomImportTagManager;
import com.huawei.hinote.edit.convert.model.CustomMd;
import com.huawei.hinote.edit.convert.model.CustomMdContent;
import com.huawei.hinote.edit.convert.model.CustomParam;
import com.huawei.hinote.edit.convert.model.ExportParam;
import com.huawei.hinote.edit.convert.util.CompressUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 类CustomConverter的功能说明 导出转换器：自定义jhinote格式转换器
 *
 */
public class CustomConverter {

    /**
     * Serialises the digest records gathered by writeOtherFile, so it only lists files written
     * before it is called. An attachment skipped for being missing, or for a blank digest, has no
     * record here.
     */
    private static void writeMdJson(ZipOutputStream zipOutputStream, CustomParam customParam) throws IOException {
        List<CustomMdContent> customMdContentList = customParam.getMdContents();
        CustomMd customMd = new CustomMd();
        customMd.setCustomMdContents(customMdContentList);
        String otherMdJson = GsonUtils.toJson(customMd);
        writeGzipEntry("custom_md.jhinote", zipOutputStream, otherMdJson, customParam);
    }

    /**
     * Writes an empty directory entry first so the archive holds the files folder even when the
     * loop adds nothing or is cancelled at once.
     */
    private static void writeFiles(ZipOutputStream zipOutputStream, Set<String> recordFilePathSet,
                                   CustomParam customParam) throws IOException, NoSuchAlgorithmException {
        // 写files文件夹
        zipOutputStream.putNextEntry(new ZipEntry("files" + File.separator));
        zipOutputStream.closeEntry();
        for (String filePath : recordFilePathSet) {
            // A cancelled export leaves the loop quietly. compressNoteFile then sees isLoading()
            // false and treats the whole archive as failed.
            if (!ExportLoadingProcessor.getInstance().isLoading()) {
                break;
            }
            writeOtherFile(zipOutputStream, filePath, customParam);
        }
    }

    /**
     * Each map key becomes "pages/<key>.jhinote" and its value is gzip-compressed JSON. Since keys
     * of a Map are unique, no duplicate entry names arise within this folder.
     */
    private static void writePages(ZipOutputStream zipOutputStream, Map<String, String> filesMap,
                                   CustomParam customParam) throws IOException {
        zipOutputStream.putNextEntry(new ZipEntry("pages" + File.separator));
        zipOutputStream.closeEntry();

        // 写pages
        for (Map.Entry<String, String> entry : filesMap.entrySet()) {
            if (!ExportLoadingProcessor.getInstance().isLoading()) {
                break;
            }
            String name = entry.getKey();
            String jsonData = entry.getValue();
            writeGzipEntry("pages" + File.separator + name + ".jhinote", zipOutputStream, jsonData, customParam);
        }
    }

    private static void deleteBrokenFile(String compressFileName) {
        if (!FileUtils.deleteFile(compressFileName)) {
            Logger.logError("CustomConverter", "deleteBrokenCompressFile failed");
        }
    }

    /**
     * 便签正文自定义格式导出
     *
     * @param context 上下文 context
     * @param notePages 便签正文内容
     * @param fileName 导出的文件名称
     * @param exportParam 导出参数
     * @return uri
     */
    public static Optional<Uri> generateNoteCustomUri(Context context, List<NotePageEntity> notePages, String fileName,
                                                      ExportParam exportParam) {
        // Null context, empty file name or null exportParam returns empty before any cache is
        // acquired, so nothing needs releasing.
        if (context == null || StringUtils.isEmpty(fileName)
                || exportParam == null) {
            Logger.logError("CustomConverter", "generateNoteCustomUri params is empty");
            return Optional.empty();
        }

        if (CollectionUtils.isEmpty(notePages)) {
            Logger.logError("CustomConverter", "generateNoteCustomUri notePages is empty");
            return Optional.empty();
        }

        // The notes id is taken from the first page only. The cache acquired for it is released on
        // each early-return path below.
        String notesId = notePages.get(0).getNotesId();
        ApplicationStates.getInstance().acquireNoteCache(notesId);
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag("CustomConverter", "generateNoteCustomUri  is interrupt");
            ApplicationStates.getInstance().releaseNoteCache(notesId);
            return Optional.empty();
        }

        CustomParam customParam = CustomDataManager.getInstance().createCustomParam(notePages);
        // The count passed is the page count plus one, multiplied by a fixed allowance inside
        // checkMemoryFull. For example, 3 pages pass 4.
        if (customParam == null || checkMemoryFull(exportParam, customParam, notePages.size() + 1)) {
            Logger.logWarnWithTag("CustomConverter", "generateNoteCustomUri customParam is null or storage is full ");
            ApplicationStates.getInstance().releaseNoteCache(notesId);
            return Optional.empty();
        }

        // When isStopped() is true, audio conversion runs on the shared pool in parallel with
        // compression. writeAudioFiles later waits for it before writing the audio entries.
        if (customParam.isStopped()) {
            CommonThreadPoolManager.DEFAULT_EXECUTOR.execute(() -> {
                startAudioConvert(context, notesId, customParam);
            });
        }

        Logger.logDebugFormatted("CustomConverter", "isSuccessToCompress begin");
        // currentThreadTimeMillis measures this thread's running time, not wall time, so the
        // one-second sleeps while waiting for audio are not counted in costTime.
        long beginTime = SystemClock.currentThreadTimeMillis();

        if (!compressNoteFile(fileName, customParam, exportParam)) {
            ApplicationStates.getInstance().releaseNoteCache(notesId);
            return Optional.empty();
        }

        long costTime = SystemClock.currentThreadTimeMillis() - beginTime;
        Logger.logInfoFormatted("CustomConverter",
                "isSuccessToCompress end total isSuccessToCompress func used time === {0} ===", costTime);

        // A data safe level of 1 marks the output S2, and any other value marks it S3. This
        // happens only after a successful compress.
        if (exportParam.getDataSafeLevel() == 1) {
            DataSafeUtils.setSecurityLevelS2(fileName);
        } else {
            DataSafeUtils.setSecurityLevelS3(fileName);
        }
        return ExportProcessor.getAccessibleFileUri(context, new File(fileName));
    }

    /**
     * On failure the partial target file is deleted. A fault is reported only while the export is
     * still loading, so a user cancellation deletes the file silently.
     */
    private static void handleCompressResult(String fileName, boolean isSuccess) {
        if (!isSuccess) {
            deleteBrokenFile(fileName);
            if (ExportLoadingProcessor.getInstance().isLoading()) {
                ExportProcessor.reportExportFault(6, 1, 2);
            }
        }
    }

    /**
     * Splits the progress bar between attachments and audio. With audio pending, files fill 0 to
     * 90 and audio fills 90 to 100; without it, files fill 0 to 100 and the audio share is left
     * untouched.
     */
    private static void handleProcessPercent(CustomParam customParam) {
        // 包含音频占比10%
        if (!CollectionUtils.isEmpty(customParam.getSkippedIds())) {
            customParam.setAudioPercent(10);
            customParam.setFilePercent(90);
        } else {
            // 只有附件或文本内容占比100%
            customParam.setFilePercent(100);
        }
    }

    private static void writeGzipEntry(String entryName, ZipOutputStream zipOutputStream, String jsonData,
                                       CustomParam customParam) throws IOException {
        zipOutputStream.putNextEntry(new ZipEntry(entryName));
        // Setting the level before writing affects the entry's deflate level. The payload is
        // already gzip-compressed, so the zip layer compresses it a second time.
        zipOutputStream.setLevel(8);
        byte[] bytes = jsonData.getBytes(StandardCharsets.UTF_8);
        byte[] gzip = CompressUtils.gzipCompress(bytes);
        // An empty gzip result is treated as a failure and thrown as an IOException.
        // compressNoteFile catches it and marks the export failed.
        if (gzip.length == 0) {
            throw new IOException("handle json data gzip compress failed.");
        }
        zipOutputStream.write(gzip);
        // Progress counts the uncompressed JSON byte length, not the bytes written to the zip.
        updateProgress(bytes.length, customParam);
        zipOutputStream.flush();
        zipOutputStream.closeEntry();
    }

    /**
     * Adds sourceFileSize to the running saved byte count and maps it onto the active progress
     * band. Which band applies is chosen by isAudioCompress, which writeAudioFiles turns on, so
     * the final digest entry also counts toward the audio band.
     */
    private static void updateProgress(int sourceFileSize, CustomParam customParam) {
        long totalFileLength;
        long saveFileLength;
        boolean isAudioCompress = customParam.isAudioCompress();
        if (isAudioCompress) {
            totalFileLength = customParam.getAudioFileLength();
        } else {
            totalFileLength = customParam.getTotalFilesLength();
        }
        if (isAudioCompress) {
            saveFileLength = customParam.getSaveAudioFileLength();
        } else {
            saveFileLength = customParam.getSaveFileLength();
        }
        int startProgress = customParam.getProgress();
        // A zero total returns before anything is updated, which avoids division by zero. The
        // saved byte count then does not grow either.
        if (totalFileLength == 0) {
            return;
        }
        saveFileLength = saveFileLength + sourceFileSize;
        // 计算当前进度百分比=压缩文件占比+已压缩大小占比
        int process;
        if (isAudioCompress) {
            customParam.setSaveAudioFileLength(saveFileLength);
            // Audio band example: audioPercent 10, saved 1000 of a 2000-byte total, filePercent
            // 90, gives 10*1000/2000 + 90 = 95. The progress is only published when it changes and
            // does not pass 100.
            process = (int) (customParam.getAudioPercent() * saveFileLength / totalFileLength)
                    + customParam.getFilePercent();
            if (startProgress != process && process <= 100) {
                ExportLoadingProcessor.getInstance().setProgressNum(process);
                customParam.setProgress(process);
            }
        } else {
            customParam.setSaveFileLength(saveFileLength);
            // File band example: filePercent 90, saved 500 of a 1000-byte total, gives 90*500/1000
            // = 45. Results above filePercent are not published, so the file band cannot step into
            // the audio band.
            process = (int) (customParam.getFilePercent() * saveFileLength / totalFileLength);
            if (startProgress != process && process <= customParam.getFilePercent()) {
                ExportLoadingProcessor.getInstance().setProgressNum(process);
                customParam.setProgress(process);
            }
        }
        Logger.logDebugFormatted("CustomConverter",
                "handleLoadingData saveFileLength = {0}, totalFileLength = {1} , "
                        + "process = {2} , isAudioCompress = {3}",
                saveFileLength, totalFileLength, process, isAudioCompress);
    }

    /**
     * Streams one file into "files/<base name>" while hashing its bytes with SHA-256. It then adds
     * a record pairing the hex digest of the file name with the hex digest of the content.
     */
    private static void writeOtherFile(ZipOutputStream zipOutputStream, String filePath, CustomParam customParam)
            throws IOException, NoSuchAlgorithmException {
        File checkFile = new File(filePath);
        // Only the base name is kept. A second path with the same base name makes putNextEntry
        // throw a ZipException, which aborts the whole compress.
        String entryName = "files" + File.separator + checkFile.getName();
        String fileNameSigMd = SignatureUtils.sha256Hex(checkFile.getName());
        // A missing file or a blank name digest is logged and skipped without an entry or a digest
        // record, and the export continues.
        if (!checkFile.exists() || StringUtils.isEmpty(fileNameSigMd)) {
            Logger.logError("CustomConverter", "handleOtherFiles not exists");
            return;
        }
        // 传输文件
        zipOutputStream.putNextEntry(new ZipEntry(entryName));
        zipOutputStream.setLevel(8);
        FileInputStream otherFileStream = new FileInputStream(checkFile);
        // Reads in 1 MiB chunks, feeding each chunk to both the zip entry and the digest, so the
        // file is never held whole in memory.
        byte[] otherFileBuffer = new byte[1024 * 1024];
        int otherLen;
        MessageDigest otherMd = MessageDigest.getInstance("SHA-256");
        while ((otherLen = otherFileStream.read(otherFileBuffer)) > 0) {
            // On cancellation the entry and the digest cover only the chunks read so far.
            if (!ExportLoadingProcessor.getInstance().isLoading()) {
                Logger.logDebugFormatted("CustomConverter", "handleOtherFiles: is interrupt,break");
                break;
            }
            zipOutputStream.write(otherFileBuffer, 0, otherLen);
            otherMd.update(otherFileBuffer, 0, otherLen);
        }
        // Progress is advanced asynchronously, using the file's length on disk rather than the
        // bytes copied.
        ThreadUtils.runAsync(() -> {
            updateProgressByFile(filePath, customParam);
        });
        otherFileStream.close();
        // 文件信息摘要
        String otherFileMdStr = SignatureUtils.bytesToHex(otherMd.digest());
        if (StringUtils.isEmpty(otherFileMdStr)) {
            Logger.logError("CustomConverter", "handleOtherFiles file digest is error");
        } else {
            CustomMdContent customMdContent = new CustomMdContent();
            customMdContent.setFileNameMdStr(fileNameSigMd);
            customMdContent.setFileMdStr(otherFileMdStr);
            customParam.getMdContents().add(customMdContent);
        }
        zipOutputStream.flush();
        zipOutputStream.closeEntry();
    }

    /**
     * Returns true when there is no audio to write. Otherwise it waits for background conversion,
     * then writes each audio path through writeOtherFile in the audio progress band. Returns false
     * on timeout, cancellation or a conversion that ends with isWarned() false.
     */
    private static boolean writeAudioFiles(ZipOutputStream zipOutputStream, CustomParam customParam)
            throws IOException, NoSuchAlgorithmException {
        Set<String> recordFilePathSet = customParam.getSkippedIds();
        if (recordFilePathSet == null || recordFilePathSet.isEmpty()) {
            Logger.logInfoFormatted("CustomConverter", "recordFilePathSet isEmpty");
            return true;
        }
        // 180 * 1000 ms is a 3-minute limit, checked once per second by the polling loop below.
        int timeOut = 180 * 1000;
        long endTime = System.currentTimeMillis() + timeOut;
        // 音频转换超时或导出被中断时停止
        while (customParam.isStopped() && !customParam.isRenameEnabled()) {
            if (System.currentTimeMillis() > endTime
                    || !ExportLoadingProcessor.getInstance().isLoading()) {
                Logger.logError("CustomConverter", "stop convert!");
                AudioConverter.getInstance().stopConvert();
                return false;
            }
            SystemClock.sleep(1000);
        }
        Logger.logInfoFormatted("CustomConverter",
                "isAudioConvertSuccess isAudioConvertFinished ={0} ,isAudioConvertSuccess ={1}",
                customParam.isRenameEnabled(), customParam.isWarned());
        // Once the wait ends, an audio export with isWarned() false is abandoned and the converter
        // is stopped.
        if (customParam.isStopped() && !customParam.isWarned()) {
            AudioConverter.getInstance().stopConvert();
            return false;
        }

        for (String filePath : recordFilePathSet) {
            if (!ExportLoadingProcessor.getInstance().isLoading()) {
                if (customParam.isStopped()) {
                    AudioConverter.getInstance().stopConvert();
                }
                return false;
            }
            // Switches updateProgress to the audio band for this file and for every later write,
            // including the digest entry.
            customParam.setAudioCompress(true);
            writeOtherFile(zipOutputStream, filePath, customParam);
        }

        if (customParam.isStopped()) {
            AudioConverter.getInstance().stopConvert();
        }
        return true;
    }

    /**
     * Estimates the space needed as the total attachment length plus imageContentCount times a
     * fixed per-item allowance. When storage is low it shows a toast, calls setWatermarked(true)
     * and returns true; otherwise it calls setWatermarked(false).
     */
    private static boolean checkMemoryFull(ExportParam exportParam, CustomParam customParam, int imageContentCount) {
        long predictionTotalSize = customParam.getTotalFilesLength() + imageContentCount * 104857;
        if (FileUtils.checkStorageLow(predictionTotalSize)) {
            ToastUtils.showShortToastRes(AppGlobalContext.getApplication(), R.string.hinote_memory_full_Toast);
            exportParam.setWatermarked(true);
            return true;
        }
        exportParam.setWatermarked(false);
        return false;
    }

    /**
     * Returns false without creating any file when the page map, the body data or the attachment
     * path set is empty. A note with no attachments is therefore rejected here.
     */
    private static boolean compressNoteFile(String fileName, CustomParam customParam,
                                            ExportParam exportParam) {
        Map<String, String> filesMap = customParam.getRenameMap();
        if (filesMap == null || filesMap.isEmpty()) {
            return false;
        }

        String noteData = customParam.getFileName();
        Set<String> recordFilePathSet = customParam.getImageIds();
        if (TextUtils.isEmpty(noteData) || recordFilePathSet == null || recordFilePathSet.isEmpty()) {
            return false;
        }

        handleProcessPercent(customParam);
        ExportLoadingProcessor.getInstance().updateLoadingTips(customParam.getTotalFilesLength());
        ExportLoadingProcessor.getInstance().setProgressNum(1);
        boolean isSuccess = false;
        File file = new File(fileName);
        ZipOutputStream zipOutputStream = null;
        // Writes to a ".pending"-prefixed sibling of the target. The finally block renames it onto
        // fileName, and the target is deleted if the compress failed.
        File tmpFile = new File(file.getParentFile().getPath() + "/.pending" + file.getName());
        try {
            zipOutputStream = new ZipOutputStream(new FileOutputStream(tmpFile));

            writeGzipEntry(customParam.getTitle() + ".jhinote", zipOutputStream, noteData, customParam);
            // 写pages
            writePages(zipOutputStream, filesMap, customParam);
            // 写files文件夹
            writeFiles(zipOutputStream, recordFilePathSet, customParam);

            // Audio is written after attachments so that conversion started in
            // generateNoteCustomUri has had the whole attachment phase to run.
            boolean isAudioWritten = writeAudioFiles(zipOutputStream, customParam);

            // 写md文件
            writeMdJson(zipOutputStream, customParam);

            // 当前线程处于打包中且未被中断才认为压缩成功，否则认定为导出失败
            if (ExportLoadingProcessor.getInstance().isLoading() && isAudioWritten) {
                ExportLoadingProcessor.getInstance().setProgressNum(100);
                isSuccess = true;
            }

        } catch (SecurityException se) {
            Logger.logError("CustomConverter", " isSuccessToCompress SecurityException");
            exportParam.setVisible(false);
        } catch (IOException ex1) {
            Logger.logError("CustomConverter", " isSuccessToCompress IOException");
            exportParam.setVisible(false);
        } catch (NoSuchAlgorithmException e) {
            Logger.logError("CustomConverter", " isSuccessToCompress NoSuchAlgorithmException");
            exportParam.setVisible(false);
        } catch (Exception e) {
            Logger.logError("CustomConverter", " isSuccessToCompress exception");
            exportParam.setVisible(false);
        } finally {
            // 重命名临时文件
            renameTempFile(fileName, exportParam, tmpFile);
            // Cleanup order matters here: rename, close the stream, drop the temp stream
            // directory, delete a broken target, then clear the export cache that built
            // customParam.
            FileUtils.closeQuietly(zipOutputStream);
            CustomImportTagManager.getInstance().deleteTempStreamDir();
            // 需要进行损坏文件清理
            handleCompressResult(fileName, isSuccess);
            CustomDataManager.getInstance().clearExportCache();
        }
        return isSuccess;
    }

    private static void startAudioConvert(Context context, String noteId, CustomParam customParam) {
        AudioConverter.getInstance()
                .convertNoteAudios(context, noteId, customParam);
    }

    private static void updateProgressByFile(String filePath, CustomParam customParam) {
        // The length is cast to int before being added to the progress counter.
        int sourceFileSize = (int) FileUtils.getFileLength(filePath);
        updateProgress(sourceFileSize, customParam);
    }

    /**
     * A failed rename only logs its boolean result. A SecurityException also calls
     * setVisible(false) on exportParam.
     */
    private static void renameTempFile(String fileName, ExportParam exportParam, File tmpFile) {
        try {
            boolean isSuccess = tmpFile.renameTo(new File(fileName));
            Logger.logDebugFormatted("CustomConverter", "renameFile->isSuccess is {0}", isSuccess);
        } catch (SecurityException e) {
            // SecurityException重命名失败直接返回
            Logger.logError("CustomConverter", " renameFile se error");
            exportParam.setVisible(false);
        }
    }
}
