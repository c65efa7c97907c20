/*
 * Copies PDF shading templates into a per-note folder, stores references to them on pages, and
 * backs those folders up as zip attachments that can later be unzipped. buildShadingReference,
 * called by saveNotePageShading, copies the chosen template and its other-orientation counterpart
 * into pdf_template/<noteId>/<size>/<orientation>. backupNoteShading zips that whole folder, while
 * backupPageShading stages one page's file under tempPdf_template and zips the note's staging
 * folder. Both write the zip to the cache path and pass it to an attachment saver, which copies it
 * under a timestamped name, records it as a type 9 attachment and raises the note's sync state
 * from 0 to 1. Restoring unzips that attachment back into pdf_template/<noteId>, and
 * restoreShadingFolder flattens a nested folder into it.
 */
package com.huawei.hinote.cloud.shading;

import androidx.annotation.NonNull;

import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.ZipUtils;
import com.huawei.hinote.common.enums.TemplateAttr;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.ShadingTemplateInfo;
import com.huawei.hinote.data.paper.entity.PaperEntity;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class ShadingSaver implements ShadingPersist {

    /**
     * Static form of restoreNoteShading without its null and empty-id checks.
     */
    public static void restoreShadingAttachment(String noteId) {
        AttachmentEntity attachmentEntity = AppDatabase.getInstance().getAttachmentDao()
            .getAttachmentByNoteIdAndType(noteId, 9);
        if (attachmentEntity != null) {
            unzipShadingFile(noteId, attachmentEntity.getFilePath());
        }
    }

    /**
     * Extracts into "<filesDir>/pdf_template/<noteId>", the folder backupNoteShading zips. The
     * counter rises before each try, and the loop repeats while unzipping fails and the counter is
     * at most 3, so there are at most four attempts.
     */
    private static void unzipShadingFile(String noteId, String shadingFilePath) {
        if (StringUtils.isEmpty(shadingFilePath)) {
            return;
        }
        if (!FileUtils.isFileExists(shadingFilePath)) {
            Logger.logErrorAndCollect("ShadingSaver", "downloadShadingAttachment zip is lost");
            return;
        }
        File zipFile = new File(shadingFilePath);
        String fileFolderPath = ShadingPersist.getPdfTemplatePath(noteId);
        int failedTimes = 0;
        do {
            failedTimes++;
        } while (!ZipUtils.unZipFile(AppGlobalContext.getApplication(), zipFile, fileFolderPath, null) && failedTimes <= 3);
    }

    /**
     * On success, returns the copy's path relative to pdf_template, starting at the note id, e.g.
     * "n1/tablet/port/grid.pdf". An empty source or a null page returns the input unchanged. A
     * missing source, an unknown page size, a path error or a failed copy returns an empty string.
     */
    private String copyShadingFile(final NotePageEntity notePageEntity, final TemplateAttr templateAttr, String backgroundRes) {
        if (StringUtils.isEmpty(backgroundRes) || notePageEntity == null) {
            Logger.logError("ShadingSaver", "source shading path is empty");
            return backgroundRes;
        }
        File file = new File(backgroundRes);
        if (!file.exists() || !file.isFile()) {
            Logger.logError("ShadingSaver", "source shading is not exists");
            return StringUtils.emptyString();
        }
        // templateAttr is dereferenced without a check, so callers must pass one.
        String shadingDirType = ShadingPersist.getPageSizeDir(templateAttr.getRatio(), templateAttr.getOrientation());
        if (StringUtils.isEmpty(shadingDirType)) {
            Logger.logError("ShadingSaver", "get shading dir type failed");
            return StringUtils.emptyString();
        }
        String destShadingPath = ShadingPersist.getPdfTemplatePath(notePageEntity.getNotesId());
        if (StringUtils.isEmpty(destShadingPath)) {
            Logger.logError("ShadingSaver", "get shading path failed");
            return StringUtils.emptyString();
        }
        destShadingPath += File.separator + shadingDirType;
        if (!FileUtils.createDir(destShadingPath)) {
            Logger.logError("ShadingSaver", "create shading dir failed");
            return StringUtils.emptyString();
        }

        String fileName = FileUtils.getFileName(backgroundRes);
        File destFile = new File(destShadingPath + File.separator + fileName);
        boolean fileExist = destFile.exists();
        // A same-named file with identical content is reused without copying. A file with
        // different content is kept, and the new one goes beside it with the paper id added, e.g.
        // "grid.pdf" for paper 7 becomes "grid_7.pdf" if getSuffix returns ".pdf".
        if (fileExist && !StringUtils.isEqual(CloudFileUtils.getFileHash(destFile), CloudFileUtils.getFileHash(file))) {
            fileExist = false;
            String suffix = FileUtils.getSuffix(fileName);
            // If the suffix is as long as the whole name, the full name is kept, so the end index
            // never goes negative.
            String shortFileName = fileName.substring(0, suffix.length() < fileName.length() ? fileName.length() - suffix.length() : fileName.length());
            shortFileName += "_" + templateAttr.getPaperId();
            destFile = new File(destShadingPath + File.separator +  shortFileName + suffix);
        }
        if (fileExist || FileUtils.copyFileWithCreate(file, destFile)) {
            backgroundRes = destFile.getPath();
            // Cutting at the first occurrence of the note id drops the filesDir and "pdf_template"
            // prefix. What remains is the relative path that resolveShadingTemplatePath later
            // joins back onto pdf_template.
            backgroundRes = backgroundRes.substring(backgroundRes.indexOf(notePageEntity.getNotesId()));
        } else {
            backgroundRes = StringUtils.emptyString();
            Logger.logError("ShadingSaver", "copy shading failed");
        }
        return backgroundRes;
    }

    @NonNull
    private static AttachmentEntity createShadingAttachment(NotePageEntity notePageEntity, Long curMillis, String filePath) {
        AttachmentEntity attachmentEntity;
        attachmentEntity = new AttachmentEntity();
        attachmentEntity.setNotesId(notePageEntity.getNotesId());
        attachmentEntity.setNotePageId(notePageEntity.getId());
        attachmentEntity.setId(StringUtils.generateUuid());
        attachmentEntity.setCloudSyncState(1);
        attachmentEntity.setCreateTime(curMillis);
        attachmentEntity.setModifiedTime(curMillis);
        attachmentEntity.setIsDelete(0);
        attachmentEntity.setData1(ExtendDataProcessUtils.updateExtendData("", "synDataTpye", "memopage"));
        attachmentEntity.setAttachType(9);
        attachmentEntity.setFilePath(filePath);
        return attachmentEntity;
    }

    /**
     * Reuses the first type 9 attachment on the page. If that attachment's file has the same hash
     * as the new zip, the method returns without writing. Otherwise the old file is deleted and
     * the zip is copied to a new timestamped path. When the page has no such attachment, a new
     * record is created that points at the new path.
     */
    private void saveShadingPageAttachment(NotePageEntity notePageEntity, File destZip) {
        String shaHash = CloudFileUtils.getFileHash(destZip);
        AttachmentEntity attachmentEntity = AppDatabase.getInstance().getAttachmentDao()
            .getAttachmentListByPageId(notePageEntity.getId()).stream()
            .filter(ShadingSaver::isShadingAttachment).findFirst().orElse(null);
        Long curMillis = System.currentTimeMillis();
        String newFilePath = ShadingPersist.getShadingFilePath(notePageEntity.getNotesId(), curMillis);
        String filePath = newFilePath;
        if (attachmentEntity != null) {
            filePath = attachmentEntity.getFilePath();
        }
        // Creates the parent directory of the stored path for an existing record, or of the new
        // path for a new record.
        int lastIndex = filePath.lastIndexOf(File.separator);
        FileUtils.createDir(filePath.substring(0, lastIndex));
        File file = new File(filePath);
        if (attachmentEntity == null) {
            attachmentEntity = createShadingAttachment(notePageEntity, curMillis, filePath);
        } else {
            if (file.exists()) {
                if (StringUtils.isEqual(shaHash, CloudFileUtils.getFileHash(file))) {
                    return;
                }
                FileUtils.deleteFileQuietly(file);
            }
            file = new File(newFilePath);
            attachmentEntity.setFilePath(newFilePath);
            attachmentEntity.setModifiedTime(curMillis);
            attachmentEntity.setCloudSyncState(1);
        }
        // Makes at most four copy attempts: the counter rises after each try, and the loop stops
        // on the first success or once the counter passes 3.
        int failedTimes = 0;
        do {
            boolean result = FileUtils.copyFileWithCreate(destZip, file);
            failedTimes++;
            if (result) {
                break;
            }
        } while (failedTimes <= 3);
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachmentEntity);

        // Only a stored note in sync state 0 is changed; notes in any other state keep their
        // modified time.
        NoteMainEntity noteMainEntity = AppDatabase.getInstance().getNotesMainDao().getNote(notePageEntity.getNotesId());
        if (noteMainEntity != null && noteMainEntity.getCloudSyncState() == 0) {
            noteMainEntity.updateModifiedTimeOfMinorAction();
            noteMainEntity.setCloudSyncState(1);
            // 更新修改时间和同步状态
            AppDatabase.getInstance().getNotesMainDao().insertOrReplace(noteMainEntity);
        }
    }

    /**
     * Note-level form of saveShadingPageAttachment. The attachment is found by note id and type 9
     * instead of by page, has no page id, and marks "memonote" in data1.
     */
    private void saveShadingNoteAttachment(NoteMainEntity noteMainEntity, File destZip) {
        String shaHash = CloudFileUtils.getFileHash(destZip);
        AttachmentEntity attachmentEntity = AppDatabase.getInstance().getAttachmentDao()
            .getAttachmentByNoteIdAndType(noteMainEntity.getId(), 9);
        Long curMillis = System.currentTimeMillis();
        String newFilePath = ShadingPersist.getShadingFilePath(noteMainEntity.getId(), curMillis);
        String filePath = newFilePath;
        if (attachmentEntity != null) {
            filePath = attachmentEntity.getFilePath();
        }
        int lastIndex = filePath.lastIndexOf(File.separator);
        FileUtils.createDir(filePath.substring(0, lastIndex));
        File file = new File(filePath);
        if (attachmentEntity == null) {
            attachmentEntity = new AttachmentEntity();
            attachmentEntity.setNotesId(noteMainEntity.getId());
            attachmentEntity.setId(StringUtils.generateUuid());
            attachmentEntity.setCloudSyncState(1);
            attachmentEntity.setCreateTime(curMillis);
            attachmentEntity.setModifiedTime(curMillis);
            attachmentEntity.setIsDelete(0);
            attachmentEntity.setData1(ExtendDataProcessUtils.updateExtendData("", "synDataTpye", "memonote"));
            attachmentEntity.setAttachType(9);
            attachmentEntity.setFilePath(filePath);
        } else {
            if (file.exists()) {
                if (StringUtils.isEqual(shaHash, CloudFileUtils.getFileHash(file))) {
                    return;
                }
                FileUtils.deleteFileQuietly(file);
            }
            file = new File(newFilePath);
            attachmentEntity.setFilePath(newFilePath);
            attachmentEntity.setModifiedTime(curMillis);
            attachmentEntity.setCloudSyncState(1);
        }
        int failedTimes = 0;
        do {
            boolean result = FileUtils.copyFileWithCreate(destZip, file);
            failedTimes++;
            if (result) {
                break;
            }
        } while (failedTimes <= 3);
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachmentEntity);

        // Reads the note back from the database, so the sync-state check uses the stored value
        // rather than the argument.
        NoteMainEntity storedNote = AppDatabase.getInstance().getNotesMainDao().getNote(noteMainEntity.getId());
        if (storedNote != null && storedNote.getCloudSyncState() == 0) {
            storedNote.updateModifiedTimeOfMinorAction();
            storedNote.setCloudSyncState(1);
            // 更新修改时间和同步状态
            AppDatabase.getInstance().getNotesMainDao().insertOrReplace(storedNote);
        }
    }

    private static boolean isShadingAttachment(AttachmentEntity attachmentEntity) {
        return attachmentEntity.getAttachType() == 9;
    }

    /**
     * Swaps "LandscapeScreen" and "PortraitScreen" in the template path and flips the orientation
     * with XOR 1, so 0 becomes 1 and 1 becomes 0. It then copies the matching paper's file, so the
     * note's folder also holds the other orientation. If no paper row has that path, the step is
     * skipped with a warning. The copy result only affects logging.
     */
    private void prepareRotatedTemplate(final NotePageEntity notePageEntity, final TemplateAttr templateAttr, final ShadingTemplateInfo info) {
        String oldFullPath = info.getPdf();
        String newFullPath = oldFullPath.replace(
            templateAttr.getOrientation() == 1 ? "LandscapeScreen" : "PortraitScreen",
            (templateAttr.getOrientation() ^ 1) == 1 ? "LandscapeScreen" : "PortraitScreen");
        TemplateAttr newTemplateAttr = new TemplateAttr();
        newTemplateAttr.setOrientation(templateAttr.getOrientation() ^ 1);
        newTemplateAttr.setRatio(templateAttr.getRatio());
        newTemplateAttr.setType(templateAttr.getType());
        PaperEntity newPaperEntity = AppDatabase.getInstance().getPaperDao().findByFilePath(newFullPath);
        if (newPaperEntity == null) {
            Logger.logWarnWithTag("ShadingSaver", "getPaperEntityByFilePath result null");
            return;
        }
        newTemplateAttr.setPaperId(newPaperEntity.getId());
        String template = copyShadingFile(notePageEntity, newTemplateAttr, newFullPath);
        if (StringUtils.isEmpty(template)) {
            Logger.logError("ShadingSaver", "page shading file is empty");
        }
    }

    /**
     * Sets the new reference as the page background and adds one to modifiedTime before updating
     * the page. An empty reference leaves the page unchanged.
     */
    public void saveNotePageShading(NotePageEntity notePageEntity, TemplateAttr templateAttr, ShadingTemplateInfo info) {
        String template = buildShadingReference(notePageEntity, templateAttr, info);
        if (StringUtils.isEmpty(template)) {
            Logger.logError("ShadingSaver", "page shading file is empty");
            return;
        }
        notePageEntity.setBackground(template);
        notePageEntity.setModifiedTime(notePageEntity.getModifiedTime() + 1);
        NotePageDaoImpl.getInstance().updatePage(notePageEntity);
    }

    public void restoreNoteShading(NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null || StringUtils.isEmpty(noteMainEntity.getId())) {
            return;
        }
        String noteId = noteMainEntity.getId();
        AttachmentEntity attachmentEntity = AppDatabase.getInstance().getAttachmentDao()
            .getAttachmentByNoteIdAndType(noteId, 9);
        if (attachmentEntity == null) {
            return;
        }
        unzipShadingFile(noteId, attachmentEntity.getFilePath());
    }

    /**
     * Zips the entries listed under the note's pdf_template folder into the cache zip, then stores
     * the result through saveShadingNoteAttachment. Any earlier cache zip is deleted first.
     * Nothing is saved when the folder is missing or has no entries.
     */
    public void backupNoteShading(NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null || StringUtils.isEmpty(noteMainEntity.getId())) {
            return;
        }
        String fileFolderPath = ShadingPersist.getPdfTemplatePath(noteMainEntity.getId());
        if (!FileUtils.isFileExists(fileFolderPath)) {
            return;
        }
        Collection<String> entrys = FileUtils.listEntryPaths(fileFolderPath);
        if (CollectionUtils.isEmpty(entrys)) {
            return;
        }
        String destZipPath = ShadingPersist.getCacheShadingPath(noteMainEntity.getId());
        File destZip = new File(destZipPath);
        if (destZip.exists()) {
            FileUtils.deleteFileQuietly(destZip);
        }
        List<File> fileEntrys = entrys.stream().map(File::new).collect(Collectors.toList());
        int failedTimes = 0;
        // Makes at most four zip attempts; an IOException stops retrying at once.
        do {
            try {
                boolean result = ZipUtils.zipFiles(fileEntrys, destZip);
                failedTimes++;
                if (result) {
                    break;
                }
            } catch (IOException e) {
                Logger.logError("ShadingSaver", "zip shading is error");
                break;
            }
        } while (failedTimes <= 3);

        saveShadingNoteAttachment(noteMainEntity, destZip);
    }

    /**
     * Copies the file named by the page background from pdf_template to the matching
     * tempPdf_template path, replacing any earlier copy. It then zips the note's staging folder
     * and saves the zip as the page's attachment. A page whose referenced file does not exist
     * stops at the first check.
     */
    public void backupPageShading(NotePageEntity notePageEntity) {
        if (notePageEntity == null || StringUtils.isEmpty(notePageEntity.getId()) || StringUtils.isEmpty(notePageEntity.getNotesId())) {
            return;
        }
        String fileFolderPath = ShadingPersist.resolveShadingTemplatePath(notePageEntity.getBackground());
        if (!FileUtils.isFileExists(fileFolderPath)) {
            return;
        }
        String templateFolderPath = ShadingPersist.getTempPdfTemplatePath(notePageEntity.getBackground(), false,null);
        if (FileUtils.isFileExists(templateFolderPath)) {
            FileUtils.deleteFile(templateFolderPath);
        }
        File sourceFile = new File(fileFolderPath);
        File desFile = new File(templateFolderPath);
        CloudFileUtils.copyFile(sourceFile,desFile);

        String destZipPath = ShadingPersist.getCacheShadingPath(notePageEntity.getNotesId());
        File destZip = new File(destZipPath);
        if (destZip.exists()) {
            FileUtils.deleteFileQuietly(destZip);
        }
        // With true, the resolver returns "<filesDir>/tempPdf_template/<noteId>", so the zip holds
        // every file staged for the note, not only this page's file.
        String tempFileFolderPath = ShadingPersist.getTempPdfTemplatePath(notePageEntity.getBackground(), true,notePageEntity.getNotesId());
        Collection<String> entrys = FileUtils.listEntryPaths(tempFileFolderPath);
        if (CollectionUtils.isEmpty(entrys)) {
            return;
        }
        List<File> fileEntrys = entrys.stream().map(File::new).collect(Collectors.toList());
        int failedTimes = 0;
        do {
            try {
                boolean result = ZipUtils.zipFiles(fileEntrys, destZip);
                failedTimes++;
                if (result) {
                    break;
                }
            } catch (IOException e) {
                Logger.logError("ShadingSaver", "zip shading is error");
                break;
            }
        } while (failedTimes <= 3);

        saveShadingPageAttachment(notePageEntity, destZip);
    }

    /**
     * Moves the contents of "pdf_template/<noteId>/<folder>" up into "pdf_template/<noteId>",
     * keeping relative paths, then deletes the subfolder. An empty folder name, or one equal to
     * the note id, does nothing.
     */
    public void restoreShadingFolder(NoteMainEntity noteMainEntity, String folder) {
        if (noteMainEntity == null || StringUtils.isEmpty(noteMainEntity.getId()) || StringUtils.isEmpty(folder)
            || StringUtils.isEqual(folder, noteMainEntity.getId())) {
            Logger.logDebugFormatted("ShadingSaver", "no need restore");
            return;
        }
        String shadingPath = ShadingPersist.getPdfTemplatePath(noteMainEntity.getId());
        String restoreFilePath = shadingPath + File.separator + folder;
        if (!FileUtils.isFileExists(restoreFilePath)) {
            Logger.logInfoFormatted("ShadingSaver", "no need restore");
            return;
        }
        List<String> paths = FileUtils.listFilePaths(restoreFilePath);

        for (String path : paths) {
            if (!path.contains(restoreFilePath)) {
                continue;
            }
            // Removing the subfolder prefix lifts each file one level, e.g.
            // ".../n1/old/tablet/port/a.pdf" becomes ".../n1/tablet/port/a.pdf".
            String targetPath = shadingPath + path.substring(restoreFilePath.length());

            // An already existing target file skips the copy for that path.
            if (FileUtils.isFileExists(targetPath)) {
                continue;
            }
            File targetFile = new File(targetPath);
            if (!FileUtils.createDir(targetFile.getParent())) {
                continue;
            }
            FileUtils.copyFileWithCreate(new File(path), targetFile);
            DataSafeUtils.setSecurityLevelS3(targetPath);
        }
        FileUtils.deleteDirectory(restoreFilePath);
        Logger.logInfoFormatted("ShadingSaver", "restore success");
    }

    public String buildShadingReference(NotePageEntity notePageEntity, TemplateAttr templateAttr, ShadingTemplateInfo info) {
        String template = copyShadingFile(notePageEntity, templateAttr, info.getPdf());
        prepareRotatedTemplate(notePageEntity, templateAttr, info);
        if (StringUtils.isEmpty(template)) {
            Logger.logError("ShadingSaver", "page shading file is empty");
            return StringUtils.emptyString();
        }
        info.setFilePath(template);
        return "ShadingFile://" + GsonUtils.toJson(info);
    }
}
