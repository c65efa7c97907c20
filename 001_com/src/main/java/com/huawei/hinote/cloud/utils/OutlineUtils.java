/*
 * Keeps one outline JSON file per note under an "outline" folder in the app's files directory, and
 * links it to the note through an attachment record of type 6 in the app database. Outline
 * entities are serialized with Gson and written by writeDataToFile, which always targets the
 * default folder path, while getOutlineFilePath prefers a path stored on an existing attachment
 * and falls back to that same default. readOutlineJson loads the text back, hasOutlineFile matches
 * file names in the folder, and the remaining methods send usage statistics and import or export
 * fault events for outline analysis.
 */
package com.huawei.hinote.cloud.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.report.event.ExportFaultEvent;
import com.huawei.hinote.common.report.event.ImportFaultEvent;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteOutlineEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 描述：大纲分析相关工具类
 *
 */
public class OutlineUtils {
    private static final String OUTLINE_FOLDER = "outline";
    private static final String OUTLINE_FILE_EXTENSION = "_outline.json";
    /**
     * Computed once when the class loads and ends with a slash, so file names are appended
     * directly; if the canonical path cannot be resolved it stays empty and later paths become
     * relative names such as "<noteId>_outline.json".
     */
    private static final String OUTLINE_DIR_PATH = buildOutlineDirPath();

    private OutlineUtils() {
    }

    /**
     * 上报大纲分析统计结果
     *
     * @param type           任务类型
     * @param outlineExist   笔记是否有大纲
     * @param outlineSuccess 大纲解析是否成功
     */
    public static void reportOutlineResult(int type, int outlineExist, int outlineSuccess) {
        // Tasks of type 1 are never reported, which also silences the statistics that
        // handleAnalysisError sends for that type.
        if (type == 1) {
            return;
        }

        // The three ints fill the %d slots in order, e.g. (4, 0, 2) gives
        // {"type":4,"outlineExist":0,"result":2}.
        HiNoteReportManager.getInstance().report(346,
                "{\"type\":%d,\"outlineExist\":%d,\"result\":%d}", type, outlineExist, outlineSuccess);
    }

    private static void ensureOutlineDir() {
        // Rebuilds the path rather than reading OUTLINE_DIR_PATH, so the application context is
        // queried again on each call.
        String dirPath = buildOutlineDirPath();

        File dir = new File(dirPath);
        // 如果已经存在并且是个目录，则直接返回
        if (dir.exists() && dir.isDirectory()) {
            return;
        }

        // A failed mkdirs is only logged here; createFileOutputStream tries again to create the
        // parent folder and returns null if that also fails.
        boolean ret = dir.mkdirs();
        Logger.formatInfo("OutlineUtils::", "mkdir ret={0}", ret);
    }

    /**
     * create outline file
     *
     * @param noteId id of note
     */
    public static String createOutlineFile(String noteId) {
        // An empty id returns "" without touching disk, the same result as when the file already
        // exists or the write fails.
        if (StringUtils.isEmpty(noteId)) {
            return "";
        }
        // The existence check uses the attachment's stored path when there is one, which may
        // differ from the default path that writeDataToFile writes to.
        String path = getOutlineFilePath(noteId);
        File file = new File(path);
        // 一条记录只创建一份大纲文件
        if (file.exists()) {
            // Only one outline file is made per note, so an existing file is left untouched and ""
            // is returned instead of its path.
            Logger.info("OutlineUtils::", "outline file exist already!");
            return "";
        }
        ensureOutlineDir();

        // The note id itself is written as the file content, and the returned value is the
        // default-folder path, or "" if opening or writing failed.
        return writeDataToFile(noteId, noteId);
    }

    /**
     * Returns an open stream the caller must close, or null when the name is empty, the parent
     * folder cannot be made, or the file cannot be recreated or opened.
     */
    private static OutputStream createFileOutputStream(String fileName) {
        Logger.debug("getFileOutputStream...start");
        if (TextUtils.isEmpty(fileName)) {
            Logger.printError("fileName be null");
            return null;
        }
        OutputStream os = null;
        File file = new File(fileName);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            Logger.info("OutlineUtils::", "create file");
            boolean createDirRet = file.getParentFile().mkdirs();
            if (!createDirRet) {
                Logger.warn("OutlineUtils::", "create file dir failed");
                return null;
            }
        }
        try {
            // Any earlier file is deleted so the write starts from an empty file; if the delete
            // fails, createNewFile returns false and the method gives up with null.
            if (file.exists()) {
                if (!file.delete()) {
                    Logger.printError("delete file failed.");
                }
            }
            if (!file.createNewFile()) {
                Logger.printError("create new file failed.");
                return null;
            }
        } catch (IOException e) {
            Logger.exception("OutlineUtils::", "file not fouond exception");
            return null;
        }
        // The new file gets the S3 data security level before any bytes are written to it.
        DataSafeUtils.setSecurityLevelS3(file.getPath());
        try {
            Logger.debug("prepare to construct file out put stream");
            os = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Logger.exception("OutlineUtils::", "the file not exist");
            return null;
        }
        return os;
    }

    /**
     * 根据笔记guid和大纲类型从数据库中获取大纲文件路径
     *
     * @param noteId 笔记guid
     *
     */
    public static String getOutlineFilePath(String noteId) {
        // Attachment type 6 marks the outline attachment of a note, the same type
        // saveOutlinePathToAttachment writes.
        AttachmentEntity attachmentEntity = AppDatabase.getInstance().getAttachmentDao().getAttachmentByNoteIdAndType(noteId,
                6);
        if (attachmentEntity != null && !StringUtils.isEmpty(attachmentEntity.getFilePath())) {
            return attachmentEntity.getFilePath();
        }

        // With no stored path the default is built, e.g. note "abc" gives "<files
        // dir>/outline/abc_outline.json"; this call does not check that the file exists.
        return OUTLINE_DIR_PATH  + noteId + OUTLINE_FILE_EXTENSION;
    }

    /**
     * 读取大纲文件
     *
     * @param filePath 大纲文件路径
     */
    public static String readOutlineJson(String filePath) {
        // An empty path, a missing file and a read error all return "", so an empty result does
        // not tell these cases apart.
        if (StringUtils.isEmpty(filePath)) {
            Logger.warn("OutlineUtils::", "getJsonStrFromOutlineFile->filePath is null");
            return "";
        }
        File outlineFile = new File(filePath);
        if (!outlineFile.exists()) {
            return "";
        }
        StringBuilder fileContentBuilder = new StringBuilder();
        try (
            BufferedReader fileReader = new BufferedReader(
                new InputStreamReader(new FileInputStream(outlineFile), StandardCharsets.UTF_8))) {
            String str;
            // readLine drops line terminators, so the lines are joined with nothing between them.
            while ((str = fileReader.readLine()) != null) {
                fileContentBuilder.append(str);
            }
        } catch (IOException e) {
            Logger.warn("OutlineUtils::", "getJsonStrFromOutlineFile exception");
            return "";
        }
        return fileContentBuilder.toString();
    }

    private static String buildOutlineDirPath() {
        try {
            Context context = AppGlobalContext.getApplication();
            // The canonical files directory plus "/outline/"; the trailing slash lets callers
            // append "<noteId>_outline.json" directly.
            return new StringBuilder().append(context.getFilesDir().getCanonicalPath())
                    .append("/")
                    .append(OUTLINE_FOLDER)
                    .append("/")
                    .toString();
        } catch (IOException e) {
            Logger.error("OutlineUtils::", "getOutlineFilePath->io ecp");
            return "";
        }
    }

    /**
     * 查找该笔记条目下是否有大纲文件
     *
     * @param noteId 笔记guid
     */
    public static boolean hasOutlineFile(String noteId) {
        if (StringUtils.isEmpty(noteId)) {
            Logger.warn("OutlineUtils::", "isExistsOutlineFile->noteId is null");
            return false;
        }

        // Scans the default folder only, not a path stored on the attachment, and does not open
        // the files.
        File dir = new File(OUTLINE_DIR_PATH);
        // A name matches when it contains the note id anywhere in it; list returns null when the
        // folder is missing, which gives false.
        String[] result = dir.list((current, name) -> name.contains(noteId));
        return result != null && result.length > 0;
    }

    // 根据大纲解析异常类型上报导入/导出故障事件和统计结果
    public static void handleAnalysisError(int opType, int subType, Throwable throwable) {
        // Op types 1 and 4 take the import branch and all others the export branch; each case
        // sends a fault code and then a statistics result code, e.g. opType 4 with an
        // IllegalStateException sends import code 7 and result 2.
        if (throwable instanceof IOException) {
            Logger.error("OutlineUtils::", "analysisOutline->ioEcp");
            if (opType != 4 && opType != 1) {
                ExportFaultEvent.create(opType, subType, 1).report();
            } else {
                ImportFaultEvent.create(opType, 1).report();
            }
            reportOutlineResult(opType, 0, 1);
        } else if (throwable instanceof IndexOutOfBoundsException) {
            // Index errors are only logged, with no fault event and no statistics report.
            if (opType != 4 && opType != 1) {
                Logger.error("OutlineUtils::", "analysisOutline->export parse outline bo error");
            } else {
                Logger.error("OutlineUtils::", "analysisOutline->import parse outline bo error");
            }
        } else if (throwable instanceof IllegalStateException) {
            Logger.error("OutlineUtils::", "analysisOutline->sta error");
            if (opType != 4 && opType != 1) {
                ExportFaultEvent.create(opType, subType, 6)
                    .report();
            } else {
                ImportFaultEvent.create(opType, 7).report();
            }
            reportOutlineResult(opType, 0, 2);
        } else if (throwable instanceof SecurityException) {
            Logger.error("OutlineUtils::", "analysisOutline->Se error");
            if (opType != 4 && opType != 1) {
                ExportFaultEvent.create(opType, subType, 7).report();
            } else {
                ImportFaultEvent.create(opType, 5).report();
            }
            reportOutlineResult(opType, 0, 3);
        } else {
            // Any other throwable, including null, lands here with export code 8 or import code 80
            // and result 4.
            if (opType != 4 && opType != 1) {
                Logger.error("OutlineUtils::", "analysisOutline->export unknown error");
                ExportFaultEvent.create(opType, subType, 8).report();
            } else {
                Logger.error("OutlineUtils::", "analysisOutline->import unknown error");
                ImportFaultEvent.create(opType, 80).report();
            }
            reportOutlineResult(opType, 0, 4);
        }
    }

    /**
     * 将大纲路径保存到attachment表中
     *
     * @param outlineFilePath 大纲候选字json路径
     * @param noteId          笔记条目id
     */
    public static void saveOutlinePathToAttachment(String outlineFilePath, String noteId) {
        // Looks up the note's existing type-6 attachments; only the first one found is updated.
        List<AttachmentEntity> entities = AppDatabase.getInstance()
            .getAttachmentDao()
            .getAttachmentsByNoteIdAndType(noteId, 6);
        long time = System.currentTimeMillis();
        if (!CollectionUtils.isEmpty(entities)) {
            Logger.info("OutlineUtils::", "saveFilePathToAttachment->attachments is not null");
            // An existing record keeps its stored file path, since outlineFilePath is not applied
            // here; only the modified time and sync state change, with sync state set to 1 as for
            // a new record.
            AttachmentEntity attachmentEntity = entities.get(0);
            attachmentEntity.setModifiedTime(time);
            attachmentEntity.setCloudSyncState(1);
            AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachmentEntity);
        } else {
            // No record yet, so a new one is created with a fresh id, the given path, type 6 and
            // the same time for creation and modification.
            AttachmentEntity outlineAttachmentEntity = new AttachmentEntity();
            outlineAttachmentEntity.setId(StringUtils.generateUuid());
            outlineAttachmentEntity.setNotesId(noteId);
            outlineAttachmentEntity.setFilePath(outlineFilePath);
            outlineAttachmentEntity.setIsDelete(0);
            outlineAttachmentEntity.setCreateTime(time);
            outlineAttachmentEntity.setModifiedTime(time);
            outlineAttachmentEntity.setAttachType(6);
            outlineAttachmentEntity.setCloudSyncState(1);
            // data1 starts from an empty extended-data string with one key set.
            outlineAttachmentEntity.setData1(ExtendDataProcessUtils.updateExtendData("", "synDataTpye",
                    "memonote"));
            // 将attachment数据存数据库
            AppDatabase.getInstance().getAttachmentDao().insertOrReplace(outlineAttachmentEntity);
        }
    }

    /**
     * 将一条笔记的所有大纲解析、保存到文件
     *
     * @param outlineEntityList list of outline
     * @param noteId            note guid
     */
    public static String saveOutlinesToFile(List<NoteOutlineEntity> outlineEntityList, String noteId) {
        // The list is checked before the note id, and an empty list still writes a file holding
        // just the note id, as createOutlineFile does.
        if (CollectionUtils.isEmpty(outlineEntityList)) {
            Logger.warn("OutlineUtils::", "saveOutlinesToFile->outlineEntities is null");
            return writeDataToFile(noteId, noteId);
        }
        if (StringUtils.isEmpty(noteId)) {
            Logger.warn("OutlineUtils::", "saveOutlinesToFile->noteId is null");
            return "";
        }

        // An empty serialization result aborts without creating or changing a file.
        String ret = GsonUtils.toJson(outlineEntityList);
        if (TextUtils.isEmpty(ret)) {
            Logger.warn("OutlineUtils::", "saveOutlinesToFile->ret is null");
            return "";
        }
        Logger.debug("saveOutlinesToFile...start");
        // The previous file is replaced by the serialized list; "" comes back if the stream could
        // not be opened or the write failed.
        String resultPath = writeDataToFile(noteId, ret);
        if (StringUtils.isEmpty(resultPath)) {
            return "";
        }
        return resultPath;
    }

    // 将字符串写入笔记对应的大纲文件
    private static String writeDataToFile(String noteId, String ret) {
        // Always the default-folder path, whatever path the attachment table stores for the note.
        String filePath = OUTLINE_DIR_PATH + noteId + OUTLINE_FILE_EXTENSION;
        OutputStream os = createFileOutputStream(filePath);
        if (os == null) {
            Logger.warn("OutlineUtils::", "writeDataToFile->os is null");
            return "";
        }
        try {
            os.write(ret.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.exception("OutlineUtils::", "Exception while write writeDataToFile bytes.");
            return "";
        } finally {
            // The stream is closed in finally on both success and write failure; a close error is
            // only logged and the path is still returned.
            try {
                os.close();
            } catch (IOException e) {
                Logger.exception("OutlineUtils::", "Exception occurs when closing os");
            }
        }
        return filePath;
    }
}
