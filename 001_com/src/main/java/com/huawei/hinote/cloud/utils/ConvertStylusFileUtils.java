/*
 * Makes a copy of a stylus page file for upload, gives the copy the S3 security level and reports
 * failures to the operation log under masked note and page ids. getUploadStylusFile checks the
 * page and the source path, gets a same-named file in the graffiti temp upload directory through
 * createStylusTmpFile, copies into it and returns the copy only when the copy succeeded.
 * doConvertAndCopy takes a source and destination chosen by the caller, copies with
 * CloudFileUtils.copyFile, then labels the destination. Temp files are registered with
 * deleteOnExit, so they stay on disk until the VM exits unless something removes them sooner.
 */
package com.huawei.hinote.cloud.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.operationlog.enums.OtherType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.entity.NotePageEntity;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 转换笔迹文件工具类
 *
 */
public class ConvertStylusFileUtils {
    /**
     * 防止实例化工具类
     */
    private ConvertStylusFileUtils() {
    }

    /**
     * 为笔迹创建临时文件
     *
     * @param filePath 文件路径
     * @param stylusFileParent 父文件夹
     * @return 文件
     */
    @Nullable
    private static File createStylusTmpFile(@NonNull String filePath, File stylusFileParent) {
        // @NonNull is not checked at runtime, so an empty path or a missing parent directory is
        // caught here and yields null.
        if (StringUtils.isEmpty(filePath) || stylusFileParent == null) {
            Logger.logWarnWithTag("ConvertStylusFileUtils", "createStylusTmpFile param invalid");
            return null;
        }
        // 临时文件与源文件同名
        File stylusFile = new File(stylusFileParent, new File(filePath).getName());
        // A leftover file with the same name is deleted so that a fresh empty file is created
        // below; if the delete fails, the existing file is returned as it is.
        if (stylusFile.isFile() && stylusFile.exists() && !stylusFile.delete()) {
            // 删除失败时仅记录日志，继续使用已存在的文件
            Logger.logWarnWithTag("ConvertStylusFileUtils", "createStylusTmpFile stylusTmpFile occupied");
        }
        // Reached when the delete succeeded or no file existed; createNewFile returns false when
        // the file already exists, and that case also yields null.
        if (!stylusFile.exists()) {
            try {
                if (!stylusFile.createNewFile()) {
                    Logger.logWarnWithTag("ConvertStylusFileUtils", "createStylusTmpFile create file failed");
                    return null;
                }
            } catch (IOException error) {
                Logger.logWarnWithTag("ConvertStylusFileUtils", "createStylusTmpFile create file exception");
                return null;
            }
        }
        // Removal happens only when the VM terminates normally, so callers that need the file gone
        // sooner must delete it themselves.
        stylusFile.deleteOnExit();
        return stylusFile;
    }

    /**
     * 转换并拷贝文件
     *
     * @param filePathFile 文件
     * @param uploadFile 上传的文件
     * @param notePageEntity 笔记的页面对象
     */
    public static void doConvertAndCopy(File filePathFile, File uploadFile, NotePageEntity notePageEntity) {
        // A null page ends the call with only a log line, because reportConvertError needs the
        // page's ids to build its message.
        if (notePageEntity == null) {
            Logger.logWarnWithTag("ConvertStylusFileUtils", "doConvertAndCopy page null");
            return;
        }
        if (filePathFile == null || uploadFile == null) {
            Logger.logWarnWithTag("ConvertStylusFileUtils", "doConvertAndCopy src or dest File null");
            return;
        }
        // Null arguments above are only logged, but a source that is missing or is a directory is
        // also reported to the operation log.
        if (!filePathFile.exists() || !filePathFile.isFile()) {
            reportConvertError(notePageEntity, "sourceFile not exist");
            Logger.logWarnWithTag("ConvertStylusFileUtils", "doConvertAndCopy sourceFile not exist");
            return;
        }
        Logger.logInfoFormatted("ConvertStylusFileUtils", "doConvertAndCopy start");
        // 转换并拷贝到目标文件
        CloudFileUtils.copyFile(filePathFile, uploadFile);
        Logger.logInfoFormatted("ConvertStylusFileUtils", "doConvertAndCopy -> use target file");
        // The label is applied after the copy step, and no result from copyFile is read here.
        setSecurityLabel(uploadFile);
        Logger.logInfoFormatted("ConvertStylusFileUtils", "doConvertAndCopy finish");
    }

    /**
     * 获取需要上传的笔迹文件
     *
     * @param notePageEntity  笔记的页面对象
     * @param filePath 文件路径
     * @return 上传的笔迹文件
     */
    @Nullable
    public static File getUploadStylusFile(NotePageEntity notePageEntity, String filePath) {
        if (notePageEntity == null) {
            Logger.logError("ConvertStylusFileUtils", "getUploadStylusFile notePageEntity is null");
            return null;
        }
        // The tag is used only in log lines, for example note id "n1" and page 3 give "n1_3";
        // Locale.ROOT keeps the %d digits ASCII on every device locale.
        String stylusTag = String.format(Locale.ROOT, "%s_%d", notePageEntity.getNotesId(),
            notePageEntity.getPageNumber());
        if (StringUtils.isEmpty(filePath)) {
            reportConvertError(notePageEntity, "filePath is null");
            Logger.logErrorFormatted("ConvertStylusFileUtils", "getUploadStylusFile stylusTag={0}, param error", stylusTag);
            return null;
        }
        if (!FileUtils.isFileExists(filePath)) {
            reportConvertError(notePageEntity, "filePath not exist");
            Logger.logErrorFormatted("ConvertStylusFileUtils", "getUploadStylusFile stylusTag={0}, filePath not exist", stylusTag);
            return null;
        }
        // The temp file keeps the source file's name inside the directory returned by
        // CloudFileUtils.getGraffitiTempUploadDir(), so two pages whose files share a name will reuse the same temp file.
        File uploadFile = createStylusTmpFile(filePath, CloudFileUtils.getGraffitiTempUploadDir());
        // Null here covers invalid arguments, a failed createNewFile and an IOException during
        // creation.
        if (uploadFile == null) {
            reportConvertError(notePageEntity, "uploadFile is null");
            Logger.logWarnFormatted("ConvertStylusFileUtils", "getUploadStylusFile stylusTag={0}, create temp file  error", stylusTag);
            return null;
        }
        Logger.logInfoFormatted("ConvertStylusFileUtils", "getUploadStylusFile stylusTag={0}", stylusTag);
        // 拷贝一份临时文件
        boolean isCopySuccess = FileUtils.copyFileBuffered(filePath, uploadFile.getPath());
        // On copy failure the temp file stays on disk, unlabelled, and only the return value tells
        // the caller.
        if (!isCopySuccess) {
            Logger.logErrorFormatted("ConvertStylusFileUtils", "getUploadStylusFile copy fail, stylusTag={0}", stylusTag);
        } else {
            setSecurityLabel(uploadFile);
        }
        return isCopySuccess ? uploadFile : null;
    }

    /**
     * 上报文件转换错误
     *
     * @param notePageEntity 笔记页面
     * @param errorMessage 错误信息
     */
    private static void reportConvertError(NotePageEntity notePageEntity, String errorMessage) {
        // Guards direct calls; every caller in this class has already checked the page for null.
        if (notePageEntity == null) {
            return;
        }
        // Note and page ids pass through getMaskId before they are written, and the page number is
        // written as is.
        LogCollectHelper.getInstance().logOther(OtherType.WRITING_FILE_CONVERT_ERROR,
            OperaLogUtil.getLogMsg("noteId:%s pageN:%d pageId:%s errorM:%s",
                OperaLogUtil.getMaskId(notePageEntity.getNotesId()), notePageEntity.getPageNumber(),
                OperaLogUtil.getMaskId(notePageEntity.getId()), errorMessage));
    }

    /**
     * 设置文件的安全标签
     *
     * @param uploadFile 文件
     */
    private static void setSecurityLabel(File uploadFile) {
        if (uploadFile == null) {
            return;
        }
        try {
            // getCanonicalPath resolves the path first and can throw IOException; in that case the
            // file keeps no label and only a warning is logged.
            DataSafeUtils.setSecurityLevelS3(uploadFile.getCanonicalPath());
        } catch (IOException error) {
            Logger.logWarnWithTag("ConvertStylusFileUtils", "setSecurityLabel failed");
        }
    }
}
