package com.huawei.hinote.cloud.shading;

import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.ShadingTemplateInfo;

import java.io.File;
import java.io.IOException;

public interface ShadingPersist {
    /**
     * Gives "<cacheDir>/<notesId>.shading", where both backup methods write their zip before
     * saving it as an attachment. An empty id returns an empty string, not a bare ".shading" name.
     */
    static String getCacheShadingPath(String notesId) {
        if (StringUtils.isEmpty(notesId)) {
            return StringUtils.emptyString();
        }
        String result;
        try {
            result = AppGlobalContext.getApplication().getCacheDir().getCanonicalPath() +
                File.separator + notesId + ".shading";
        } catch (IOException e) {
            result = StringUtils.emptyString();
            Logger.logError("ShadingPersist", "shading path cache is empty");
        }
        return result;
    }

    /**
     * Callers pass a note id here, so each note gets its own "<filesDir>/pdf_template/<noteId>"
     * folder.
     */
    static String getPdfTemplatePath(String fileName) {
        String result;
        try {
            result = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath() +
                File.separator + "pdf_template" + File.separator + fileName;
        } catch (IOException e) {
            result = StringUtils.emptyString();
            Logger.logError("ShadingPersist", "shading path is empty");
        }
        return result;
    }


    /**
     * With templateAttr false the result is "<filesDir>/tempPdf_template/<stored file path>", the
     * staging target for one template file. With true it is
     * "<filesDir>/tempPdf_template/<noteId>", the folder backupPageShading zips. The JSON supplies
     * the path only in the false case.
     */
    static String getTempPdfTemplatePath(String background, Boolean templateAttr, String noteId) {
        try {
            String shadingImagePath;
            if (StringUtils.isEmpty(background) || !background.startsWith("ShadingFile://")) {
                return null;
            }
            String template = background.substring(14);
            ShadingTemplateInfo shadingTemplateInfo = GsonUtils.fromJson(template, ShadingTemplateInfo.class);
            if (!templateAttr){
                shadingImagePath = shadingTemplateInfo.getFilePath();
            }else {
                shadingImagePath = noteId;
            }
            String baseDir = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath()+
                File.separator+ "tempPdf_template";
            String result = baseDir + File.separator + shadingImagePath;
            // Comparing canonical forms with a trailing separator rejects a stored path such as
            // "../x" that would resolve outside baseDir.
            if (!new File(result).getCanonicalPath().startsWith(new File(baseDir).getCanonicalPath() + File.separator)) {
                Logger.logError("ShadingPersist", "shading path is outside template dir");
                return StringUtils.emptyString();
            }
            return result;
        } catch (IOException e) {
            Logger.logError("ShadingPersist", "shading path get error");
            return StringUtils.emptyString();
        }
    }

    /**
     * A new curMillis gives a new name, e.g. note "n1" at 42 gives ".../shading/n1_42.shading", so
     * a changed archive gets a fresh path instead of overwriting the old one.
     */
    static String getShadingFilePath(String notesId, Long curMillis) {
        if (StringUtils.isEmpty(notesId)) {
            return StringUtils.emptyString();
        }
        String result;
        try {
            result = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath() +
                File.separator + "shading" + File.separator + notesId + "_" + curMillis + ".shading";
        } catch (IOException e) {
            result = StringUtils.emptyString();
            Logger.logError("ShadingPersist", "shading path cache is empty");
        }
        return result;
    }


    /**
     * Maps the ratio to a folder and appends "land" for orientation 1 or "port" for anything else,
     * e.g. a tablet ratio with orientation 1 gives "tablet/land". HMW_OLD stays a flat "hmw_old"
     * folder. An unrecognised ratio returns an empty string, which copyShadingFile treats as
     * failure.
     */
    static String getPageSizeDir(float ratio, int orientation) {
        PageSize pageSize = PageSize.fromRatio(ratio);
        String pageSizeDir = StringUtils.emptyString();
        if (pageSize != null) {
            switch (pageSize) {
                case TABLET:
                    pageSizeDir = "tablet";
                    break;
                case PHONE:
                    pageSizeDir = "phone";
                    break;
                case HI_NOTE_A4:
                    pageSizeDir = "a4";
                    break;
                case HMW:
                    pageSizeDir = "hmw";
                    break;
                case HMW_OLD:
                    pageSizeDir = "hmw_old";
                    break;
                default:
                    break;
            }
        }
        if (StringUtils.isEmpty(pageSizeDir) || StringUtils.isEqual(pageSizeDir, "hmw_old")) {
            return pageSizeDir;
        }
        String orientationDir =
            (orientation == 1) ? "land" : "port";
        return pageSizeDir + File.separator + orientationDir;
    }

    static String resolveShadingTemplatePath(String background) {
        try {
            String shadingImagePath;
            if (StringUtils.isEmpty(background) || !background.startsWith("ShadingFile://")) {
                return null;
            }
            String template = background.substring(14);
            ShadingTemplateInfo shadingTemplateInfo = GsonUtils.fromJson(template, ShadingTemplateInfo.class);
            shadingImagePath = shadingTemplateInfo.getFilePath();
            String baseDir = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath()+
                File.separator+ "pdf_template";
            String result = baseDir + File.separator + shadingImagePath;
            if (!new File(result).getCanonicalPath().startsWith(new File(baseDir).getCanonicalPath() + File.separator)) {
                Logger.logError("ShadingPersist", "shading path is outside template dir");
                return StringUtils.emptyString();
            }
            return result;
        } catch (IOException e) {
            Logger.logError("ShadingPersist", "shading path get error");
            return StringUtils.emptyString();
        }
    }
}
