/*
 * Creates or refreshes a fixed preset note in the database: one note, its first page with a
 * thumbnail, a single text element and a handwriting attachment, all under fixed ids.
 * generatePresetNote is the only entry point. It skips the work when the note and its attachment
 * already exist and a preference says no path update is pending. Otherwise it resets the two file
 * directories under the app data dir, then creates the note and the page in that order, copying
 * raw resources and storing their canonical paths. The noteEntity field carries the note through
 * these steps.
 */
package com.huawei.hinote.data;

import android.app.Application;
import android.text.TextUtils;

import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.common.enums.NoteType;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.operationlog.enums.InsertNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.data.utils.NotePageDbUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 预置笔记
 *
 */
public class PresetNote {
    private static final String TAG = "PresetNote";

    /**
     * 预置笔记中写字文件所在目录
     */
    private static final String hwFileDirSuffix =
            System.lineSeparator() + "files" + System.lineSeparator() + "hwFile" + System.lineSeparator();

    /**
     * 缩略图所在目录
     */
    private static final String thumbnailDirSuffix =
            System.lineSeparator() + "files" + System.lineSeparator() + "thumbnail" + System.lineSeparator();

    /**
     * 预置笔记中写字文件所在目录路径
     */
    private static final String hwFileDirPath =
            File.separator + "files" + File.separator + "hwFile" + File.separator;

    /**
     * 缩略图文件所在目录路径
     */
    private static final String thumbnailDirPath =
            File.separator + "files" + File.separator + "thumbnail" + File.separator;
    /**
     * Preset note shared across the steps: loaded from the database in generatePresetNote, filled
     * by createPresetNote when absent, then passed to createPresetPage.
     */
    private NoteMainEntity noteEntity;

    /**
     * 删除并创建文件夹
     *
     * @param suffix 待删除文件的后缀
     * @param path   待创建文件夹的路径
     */
    private static void recreateDirectory(String suffix, String path) {
        // Deletes whatever exists at the line-separator-joined location under the app data dir;
        // the result is only logged when the delete succeeds.
        File hwFileDir = new File(AppGlobalContext.getApplication().getApplicationInfo().dataDir, suffix);
        boolean isDeleteSuccess;
        if (hwFileDir.exists()) {
            isDeleteSuccess = hwFileDir.delete();
            if (isDeleteSuccess) {
                Logger.logInfoFormatted(TAG, "delete old hwFile");
            }
        }
        // Makes sure the write directory exists so the FileOutputStream calls in
        // savePresetPageResources can create their files; a mkdirs failure is only logged.
        File fileParentDir = new File(AppGlobalContext.getApplication().getApplicationInfo().dataDir, path);
        if (!fileParentDir.exists() && !fileParentDir.mkdirs()) {
            Logger.logInfoFormatted(TAG, "mkdir failed or fileParentDir not exist");
        }
    }

    private static void copyStream(InputStream srcStream, FileOutputStream dstStream) throws IOException {
        // A null stream makes the copy a silent no-op, so the caller still goes on to record the
        // destination path.
        if (srcStream == null || dstStream == null) {
            return;
        }
        // Copies in chunks of up to 1024 bytes until read returns -1; for example, a 2500-byte
        // resource typically takes reads of 1024, 1024 and 452. Neither stream is closed here.
        byte[] buffer = new byte[1024];
        int len = srcStream.read(buffer);
        while (len != -1) {
            dstStream.write(buffer, 0, len);
            len = srcStream.read(buffer);
        }
    }

    /**
     * 只创建预置笔记中的预置笔记
     */
    private void createPresetNote() {
        // The note is built only when generatePresetNote found none in the database; an existing
        // note is reused unchanged.
        if (noteEntity == null) {
            noteEntity = NoteDbUtils.createBlankNote();
            // The fixed id lets generatePresetNote find this same note again on later runs.
            noteEntity.setId("presetNoteUuid");
            noteEntity.setPageOrientation(0);
            noteEntity.setPageRatio(PageSize.HMW_OLD.getRatio());
            noteEntity.setCloudSyncState(0);
            noteEntity.setNoteTitle(AppGlobalContext.getApplication().getString(R.string.preset_note_title));
            noteEntity.setBackground("base4");
            noteEntity.setCategoryId("");
            noteEntity.setExtendFields(ProfileProcessor.getInstance().getCurrentAppVersion());
            noteEntity.setNoteType(NoteType.COMMON_NOTE.getNoteType());
            NotesMainDaoImpl.getInstance().addNote(noteEntity);
            LogCollectHelper.getInstance().logInsert(InsertNoteType.GENERATE_PRESET_NOTE, StringUtils.emptyString());
        }
    }

    /**
     * 创建预置笔记中的预置笔记的预置页及其相关文件
     *
     * @param noteEntity 所属的笔记的实体
     */
    private void createPresetPage(NoteMainEntity noteEntity) {
        // Reuses the stored page if it exists. Either way it goes to savePresetPageResources,
        // which saves it again through addPage with a fresh thumbnail path.
        NotePageEntity pageEntity =
                NotePageDaoImpl.getInstance().getPageInfo("presetNotePage1Uuid");
        if (pageEntity == null) {
            pageEntity = NotePageDbUtils.createNotePage();
            pageEntity.setNotesId(noteEntity.getId());
            pageEntity.setBackground(noteEntity.getBackground());
            pageEntity.setPageOrientation(0);
            pageEntity.setPageRatio(PageSize.HMW_OLD.getRatio());
            pageEntity.setId("presetNotePage1Uuid");
            pageEntity.setLastPageTag(1);
            pageEntity.setCloudSyncState(0);
            pageEntity.setPageNumber(1);
        }
        // The text element is looked up and created by its own fixed id, independent of
        // pageEntity; it refers to the page only through the same fixed page id string.
        createPresetTextElement();
        savePresetPageResources(AppGlobalContext.getApplication(), pageEntity, noteEntity.getId());
    }

    private void updateElementPosition(PageElementEntity pageElementEntity, boolean isMultiWindow) {
        // Relative coordinates are chosen by window mode, then saved with insertOrReplace, which
        // also persists an element that was just built.
        pageElementEntity.setPositionX(isMultiWindow ? 0.31599998f : 0.336f);
        pageElementEntity.setPositionY(isMultiWindow ? 0.104f : 0.122f);
        AppDatabase.getInstance().getPageElementDao().insertOrReplace(pageElementEntity);
    }

    private void createPresetTextElement() {
        PageElementEntity pageElementEntity =
                AppDatabase.getInstance().getPageElementDao().getEntityById("presetPageFirstElementUuid");
        if (pageElementEntity == null) {
            pageElementEntity = NotePageDbUtils.createPageElement();
            pageElementEntity.setId("presetPageFirstElementUuid");
            pageElementEntity.setNotePageId("presetNotePage1Uuid");
            pageElementEntity.setElementType(0);
            pageElementEntity.setPositionZ(183342340);
            pageElementEntity.setWidth(0.45f);
            pageElementEntity.setHeight(0.09f);
            pageElementEntity.setContentText("Example Slate Notebook");
            pageElementEntity.setHtml("<note><element type=\"TEXT\"><i><hw_font size =\"1.15\">"
                    + "Example Slate Notebook</hw_font></i></element></note>");
            pageElementEntity.setCloudSyncState(0);
        }
        // In multi-window mode the element is always rewritten with the multi-window position.
        // Otherwise it is rewritten only when X is not already 0.336 within 1e-7; for example, an
        // element left at about 0.316 by a multi-window run is moved back to 0.336, 0.122.
        if (ScreenUtils.isInMultiWindow()) {
            updateElementPosition(pageElementEntity, true);
        } else if (!(Math.abs(pageElementEntity.getPositionX() - 0.336f) < 1.0E-7f)) {
            updateElementPosition(pageElementEntity, false);
        }
    }

    /**
     * 创建预置笔记的预置页的预置资源文件
     *
     * @param application 上下文环境
     * @param pageEntity  创建笔记页面的目标页
     * @param noteId      所属笔记ID
     */
    private void savePresetPageResources(Application application, NotePageEntity pageEntity, String noteId) {
        // Any old thumbnail at the line-separator-joined location is deleted before the new copy
        // is written at the File.separator path.
        File fileThumbnailDest = new File(application.getApplicationInfo().dataDir,
                thumbnailDirSuffix + "preset_note_page_1_thumb.jpeg");
        if (fileThumbnailDest.exists()) {
            boolean isDeleteSuccess = fileThumbnailDest.delete();
            Logger.logDebugFormatted(TAG, "is delete oldThumbnailFile : {0}", isDeleteSuccess);
        }
        File fileThumbnailDestTemp = new File(application.getApplicationInfo().dataDir,
                thumbnailDirPath + "preset_note_page_1_thumb.jpeg");
        InputStream srcStream = null;
        FileOutputStream dstStream = null;
        try {
            srcStream = application.getResources()
                    .openRawResource(com.huawei.hinote.R.raw.preset_note_page_1_thumb);
            // This relies on the thumbnail directory prepared by recreateDirectory; if opening
            // fails, the IOException is logged and the page keeps no new thumbnail path.
            dstStream = new FileOutputStream(fileThumbnailDestTemp);
            copyStream(srcStream, dstStream);
            pageEntity.setThumbnail(fileThumbnailDestTemp.getCanonicalPath());
        } catch (IOException exception) {
            Logger.logInfoFormatted(TAG, "initPresetNote:setThumbnail fail: IOException");
        } finally {
            FileUtils.closeQuietly(srcStream);
            FileUtils.closeQuietly(dstStream);
        }
        // The page is saved whether or not the thumbnail copy succeeded.
        NotePageDaoImpl.getInstance().addPage(pageEntity);
        File fileHwfileDest = new File(application.getApplicationInfo().dataDir, hwFileDirSuffix
                + "preset_note_page_1_write_file.bin");
        if (fileHwfileDest.exists()) {
            boolean isDeleteSuccess = fileHwfileDest.delete();
            Logger.logDebugFormatted(TAG, "is delete oldHwFile1 : {0}", isDeleteSuccess);
        }
        File fileHwfileDestTemp = new File(application.getApplicationInfo().dataDir,
                hwFileDirPath + "preset_note_page_1_write_file.bin");
        InputStream srcStreamTemp = null;
        FileOutputStream dstStreamTemp = null;
        try {
            srcStreamTemp = application.getResources()
                    .openRawResource(com.huawei.hinote.R.raw.preset_note_page_1_write_file);
            dstStreamTemp = new FileOutputStream(fileHwfileDestTemp);
            copyStream(srcStreamTemp, dstStreamTemp);
            // The attachment record is written only after the copy finishes without an
            // IOException. A failed copy therefore leaves no attachment, and the next
            // generatePresetNote run regenerates everything.
            AttachmentEntity writeFileEntity = NotePageDbUtils.createAttachment();
            writeFileEntity.setId("presetNotePageWriteFile1Uuid");
            writeFileEntity.setNotesId(noteId);
            writeFileEntity.setNotePageId(pageEntity.getId());
            writeFileEntity.setFilePath(fileHwfileDestTemp.getCanonicalPath());
            AppDatabase.getInstance().getAttachmentDao().insertOrReplace(writeFileEntity);
        } catch (IOException exception) {
            Logger.logWarn(TAG, "initPresetNote hwFile1 fail");
        } finally {
            FileUtils.closeQuietly(srcStreamTemp);
            FileUtils.closeQuietly(dstStreamTemp);
        }
    }

    /**
     * 生成预置笔记
     */
    public void generatePresetNote() {
        Logger.logInfoFormatted(TAG, "generatePresetNote:start");
        // Loads the existing preset note, if any, into the shared field that createPresetNote and
        // createPresetPage read.
        noteEntity = NotesMainDaoImpl.getInstance().getNote("presetNoteUuid");
        AttachmentEntity writeFileDetail =
                AppDatabase.getInstance().getAttachmentDao().getEntityById("presetNotePageWriteFile1Uuid");
        boolean isWriteFileContentExists = writeFileDetail != null
                && !TextUtils.isEmpty(writeFileDetail.getFilePath());
        // The flag defaults to true, so a run with no stored flag regenerates even when the note
        // and attachment already exist.
        boolean isNeedUpdatePresetNotePath = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getBoolean("updateHmwPresetNotePath", true);
        // All three conditions are needed to skip; for example, an existing note whose attachment
        // has an empty path still goes through regeneration.
        if (noteEntity != null && isWriteFileContentExists && !isNeedUpdatePresetNotePath) {
            SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                    .edit()
                    .putBoolean("initHiNotePresetNote", false)
                    .apply();
            Logger.logInfoFormatted(TAG, "generatePresetNote: exists");
            return;
        }
        // Both directories must be prepared before createPresetPage copies files into them.
        recreateDirectory(hwFileDirSuffix, hwFileDirPath);
        recreateDirectory(thumbnailDirSuffix, thumbnailDirPath);
        // Must run before createPresetPage, which dereferences noteEntity for its id and
        // background.
        createPresetNote();
        createPresetPage(noteEntity);
        // Both flags are cleared once creation returns; copy failures inside it are logged rather
        // than thrown, so they do not stop this step.
        SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
               .edit()
               .putBoolean("initHiNotePresetNote", false)
               .apply();
        SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
               .edit()
               .putBoolean("updateHmwPresetNotePath", false)
               .apply();
    }
}
