/*
 * Turns note pages into an XML document string and writes it to fileName. It then zips every file
 * in that file's directory into notePadConvertWps.zip and returns a FileProvider URI for the zip.
 * For each page it appends, in order, one audio paragraph, a thumbnail paragraph, picture
 * paragraphs sorted top to bottom, and then handwriting and inserted text from TxtConverter. Media
 * paragraphs name files by base name only, and each referenced file is copied into the cache
 * subdirectory from getWpsCacheDir. Because zipAllFiles packs the document's parent directory,
 * those copies reach the archive only when fileName lies in that directory. Cancellation is
 * checked before each page and inside each step.
 */
package com.huawei.hinote.edit.convert.export;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.model.ExportParam;
import com.huawei.hinote.edit.convert.util.ZipFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;

/**
 * wps 格式转换器
 *
 */
public class DocConverter {

    /**
     * Returns an empty string on bad input or on a cancellation seen before a page.
     * saveNotePageDocFile rejects that empty string, so a mid-way cancel produces no file content.
     */
    @NonNull
    private static String convertNotePagesContent(Context context, List<NotePageEntity> notePages,
                                                  ExportParam exportParam) {
        if (context == null || CollectionUtils.isEmpty(notePages) || exportParam == null) {
            Logger.logWarnWithTag("TxtConverter", "convertNotePagesContent params is empty");
            return "";
        }
        SpannableStringBuilder docBuilder = new SpannableStringBuilder();
        for (NotePageEntity notePageEntity : notePages) {
            if (ExportProcessor.isExportCancelled(exportParam)) {
                return "";
            }
            addAudioElement(context, notePageEntity, docBuilder, exportParam);
            addThumbnail(context, notePageEntity, docBuilder, exportParam);
            addPictureElements(context, notePageEntity, docBuilder, exportParam);
            TxtConverter.appendHandwriting(notePageEntity, docBuilder, exportParam, false);
            TxtConverter.appendInsertText(notePageEntity, docBuilder, exportParam, false);
            // Progress advances once per finished page, and only while the export is not
            // cancelled.
            if (!ExportProcessor.isExportCancelled(exportParam)) {
                ExportLoadingProcessor.getInstance().incrementProgress();
            }
        }

        // The page paragraphs are wrapped in a document and body element after an XML declaration.
        String styleStr = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
                + "<w:document>\n"
                + "<w:body>\n"
                + docBuilder
                + "</w:body>\n"
                + "</w:document>\n";
        return styleStr;
    }

    private static void addAudioElement(Context context, NotePageEntity pageEntity,
        SpannableStringBuilder docBuilder, ExportParam exportParam) {
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag("TxtConverter", "convertAudioFile interrupt");
            return;
        }
        // A blank result means the page has no usable audio, so no paragraph is added.
        String audioUrl = getAudioFilePath(context, pageEntity);
        if (StringUtils.isBlank(audioUrl)) {
            Logger.logWarnWithTag("TxtConverter", "convertAudioFile uri is blank");
            return;
        }
        // The audio URL is the file's base name, which matches the copy placed in the cache
        // directory.
        String audio = "<w:p>\n" + "<w:pPr>\n"
            + "<w:pStyle w:val=\"NOTEAudio\"/>"
            + "</w:pPr>\n" + "<w:r>\n"
            + "<w:media w:type=\"audio\" w:url="
            + "\"" + audioUrl + "\"" + "/>"
            + '\n' + "</w:r>\n" + "</w:p>\n";
        docBuilder.append(audio);
    }

    /**
     * Only attachments with isDelete 0 and attachType 2 are counted as audio.
     */
    private static boolean isAudioAttachment(AttachmentEntity entity) {
        return entity.getIsDelete() == 0
            && entity.getAttachType() == 2;
    }

    private static String getAudioFilePath(Context context, NotePageEntity pageEntity) {
        List<AttachmentEntity> attachmentEntityList = AppDatabase.getInstance().getAttachmentDao()
            .getAttachmentListByPageId(pageEntity.getId());
        // When a page has several audio attachments, only the first in DAO order is exported.
        List<AttachmentEntity> audioList = attachmentEntityList.stream()
            .filter(attachmentEntity -> isAudioAttachment(attachmentEntity))
            .collect(Collectors.toList());
        if (audioList.isEmpty()) {
            Logger.logWarnWithTag("TxtConverter", "getAudioFile audioAttachments is empty");
            return "";
        }
        // A missing file on disk yields an empty name, so the caller skips the paragraph.
        File audioFile = new File(audioList.get(0).getFilePath());
        if (!audioFile.exists()) {
            Logger.logWarnWithTag("TxtConverter", "getAudioFile audioFile is not exist");
            return "";
        }
        copyFileToCache(context, audioFile);
        return audioFile.getName();
    }

    private static void addPictureElements(Context context, NotePageEntity pageEntity,
        SpannableStringBuilder docBuilder, ExportParam exportParam) {
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag("TxtConverter", "convertInsertPics interrupt");
            return;
        }
        List<PageElementEntity> insertElements = AppDatabase.getInstance().getPageElementDao()
            .getEntitiesByPageId(pageEntity.getId());
        // Keeps undeleted elements of type 1 and sorts them by ascending positionY, so pictures
        // appear in top-to-bottom page order.
        List<PageElementEntity> pictureElements = insertElements.stream()
            .filter(pageElementEntity -> isValidPictureElement(pageElementEntity))
            .sorted((e1, e2) -> comparePositionY(e1, e2))
            .collect(Collectors.toList());
        if (pictureElements.isEmpty()) {
            Logger.logWarnWithTag("TxtConverter", "convertInsertPics pictureElements is empty");
            return;
        }
        // The paragraph is appended whether or not the copy succeeds, because copyFileToCache only
        // logs a missing file.
        for (PageElementEntity pEntity : pictureElements) {
            File pictureElementFile = new File(pEntity.getFilePath());
            copyFileToCache(context, pictureElementFile);
            String pictureInfo = "<w:p>\n" + "<w:pPr>\n"
                + "<w:pStyle w:val=\"NOTEPicture\"/>"
                + "</w:pPr>\n" + "<w:r>\n"
                + "<w:media w:type=\"picture\" w:url="
                + "\"" + pictureElementFile.getName() + "\"" + "/>"
                + '\n' + "</w:r>\n" + "</w:p>\n";
            docBuilder.append(pictureInfo);
        }
    }

    private static boolean isValidPictureElement(PageElementEntity pictureElement) {
        return pictureElement.getIsDelete() == 0
            && pictureElement.getElementType() == 1;
    }

    private static int comparePositionY(PageElementEntity e1, PageElementEntity e2) {
        return Float.compare(e1.getPositionY(), e2.getPositionY());
    }

    private static void addThumbnail(Context context, NotePageEntity pageEntity,
        SpannableStringBuilder docBuilder, ExportParam exportParam) {
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag("TxtConverter", "convertThumbnail interrupt");
            return;
        }
        String thumbnailPath = pageEntity.getThumbnail();
        if (TextUtils.isEmpty(thumbnailPath)) {
            Logger.logWarnWithTag("TxtConverter", "convertThumbnail thumbnailPath is empty");
            return;
        }
        File thumbnailFile = new File(thumbnailPath);
        // The path must name an existing regular file. A directory or a missing path is skipped.
        if (!thumbnailFile.exists() || !thumbnailFile.isFile()) {
            Logger.logWarnWithTag("TxtConverter", "convertThumbnail thumbnailFile is illegal");
            return;
        }
        copyFileToCache(context, thumbnailFile);
        String thumbnailInfo = "<w:p>\n" + "<w:pPr>\n"
            + "<w:pStyle w:val=\"NOTEPicture\"/>"
            + "</w:pPr>\n" + "<w:r>\n"
            + "<w:media w:type=\"picture\" w:url="
            + "\"" + thumbnailFile.getName() + "\"" + "/>"
            + '\n' + "</w:r>\n" + "</w:p>\n";
        docBuilder.append(thumbnailInfo);
    }

    /**
     * Copies into the cache directory under the same base name. The commons-io copy replaces a
     * file of that name already there, so two sources with the same name leave only the later one.
     */
    private static void copyFileToCache(Context context, File file) {
        if (!file.exists()) {
            Logger.logWarnWithTag("TxtConverter", "copyFileToCache file is not exist");
            return;
        }
        try {
            File wpsCacheFileDir = getWpsCacheDir(context);
            if (wpsCacheFileDir == null) {
                Logger.logErrorObject("wpsCacheFileDir is null");
                return;
            }
            FileUtils.copyFileToDirectory(file, wpsCacheFileDir);
        } catch (IOException e) {
            Logger.logErrorObject("copyFileToCache exception");
            ExportProcessor.reportExportFault(-1, -1, 5);
        }
    }

    /**
     * 获取wps对应的缓存目录
     *
     * @param context 上下文对象
     * @return 文件缓存目录
     */
    public static File getWpsCacheDir(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("TxtConverter", "getWpsCacheFileDir context is null");
            return null;
        }
        File wpsCacheFileDir = new File(context.getCacheDir(), "/" + "WpsCache" + "/");
        if (!wpsCacheFileDir.exists()) {
            Logger.logWarnWithTag("TxtConverter", "getWpsCacheFileDir file is not exist");
            if (!wpsCacheFileDir.mkdirs()) {
                Logger.logWarnWithTag("TxtConverter", "getWpsCacheFileDir file mkdirs fail");
            }
        }
        return wpsCacheFileDir;
    }

    /**
     * 便签正文doc格式导出
     */
    public static Uri generateNotePageDocUri(Context context, List<NotePageEntity> notePages,
        String fileName, ExportParam exportParam) {
        if (context == null || CollectionUtils.isEmpty(notePages) || StringUtils.isEmpty(fileName)
                || exportParam == null) {
            Logger.logWarnWithTag("TxtConverter", "generateNotePageDocUri params is null");
            return Uri.EMPTY;
        }
        // The cancel check here avoids building content for an export that was already stopped.
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag("TxtConverter", "generateNotePageDocUri interrupt");
            return Uri.EMPTY;
        }
        String noteData = convertNotePagesContent(context, notePages, exportParam);
        return saveNotePageDocFile(context, noteData, fileName, exportParam);
    }

    /**
     * 将word内容保存为文件
     *
     * @param context 上下文对象
     * @param noteData 需要保存的内容
     * @return uri
     */
    private static Uri saveNotePageDocFile(Context context, String noteData, String fileName, ExportParam exportParam) {
        // The data safe level picks the marking below: 1 gives S2 and any other value gives S3.
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag("TxtConverter", "saveNotePageDocFile interrupt");
            return Uri.EMPTY;
        }
        if (context == null || TextUtils.isEmpty(noteData)) {
            Logger.logWarnWithTag("TxtConverter", "saveNotePageDocFile params is empty");
            return Uri.EMPTY;
        }
        File wpsFile = new File(fileName);
        // An IOException here is reported and the method returns without zipping the directory.
        try (FileOutputStream outputStream = new FileOutputStream(wpsFile)) {
            // If cancellation arrives here, the stream has already created or truncated the file,
            // nothing is written and zipping still runs.
            if (!ExportProcessor.isExportCancelled(exportParam)) {
                outputStream.write(noteData.getBytes(Charset.defaultCharset()));
                if (exportParam.getDataSafeLevel() == 1) {
                    DataSafeUtils.setSecurityLevelS2(wpsFile.getCanonicalPath());
                } else {
                    DataSafeUtils.setSecurityLevelS3(wpsFile.getCanonicalPath());
                }
            }
        } catch (IOException ex) {
            Logger.logErrorObject("saveNotePageDocFile fail");
            ExportProcessor.reportExportFault(3, 1, 1);
            return Uri.EMPTY;
        }
        // Zips the whole parent directory, which includes the document just written.
        Optional<File> fileOptional = zipAllFiles(wpsFile.getParentFile());
        if (!fileOptional.isPresent() || !fileOptional.get().exists()) {
            Logger.logWarnWithTag("TxtConverter", "saveNotePageDocFile zipFile fail");
            return Uri.EMPTY;
        }
        // The URI is issued under the fixed authority string for the zip, not for the document
        // itself.
        return FileProvider.getUriForFile(context, "com.huawei.hinote", fileOptional.get());
    }

    /**
     * Returns empty when the directory is missing or empty, or when zipping throws. Otherwise it
     * returns the freshly built zip.
     */
    private static Optional<File> zipAllFiles(File fileDir) {
        if (fileDir == null || !fileDir.exists()) {
            Logger.logWarnWithTag("TxtConverter", "zipAllFiles param is illegal");
            return Optional.empty();
        }
        File[] files = fileDir.listFiles();
        if (files == null || files.length == 0) {
            Logger.logWarnWithTag("TxtConverter", "zipAllFiles files is null");
            return Optional.empty();
        }
        ArrayList<File> fileList = new ArrayList<>(Arrays.asList(files));
        File zipFile = new File(fileDir, "notePadConvertWps.zip");
        // The previous zip is removed from the input list by path equality and then deleted, so an
        // old archive is never packed into the new one.
        fileList.remove(zipFile);
        if (zipFile.exists()) {
            com.huawei.hinote.common.utils.file.FileUtils.deleteFileWithRetry(zipFile);
        }
        try {
            ZipFileUtils.zipFiles(fileList, zipFile);
        } catch (IOException e) {
            Logger.logErrorObject("zipAllFiles exception");
            ExportProcessor.reportExportFault(-1, -1, 2);
            return Optional.empty();
        }
        return Optional.of(zipFile);
    }

}
