/*
 * Keeps the content-center files under the app's private files directory and offers helpers to
 * read, write and delete them. Recommendation data passes through three files in one directory.
 * saveRecommendationDataToFile writes a temp JSON, and isCheckRecommendationFileSame compares it
 * by hash with recommendation.json and moves it into place. saveRecommendationInfo and
 * parseRecommendationInfo write and read the list of downloaded recommendation files, which
 * checkRecommendationFileExists then checks on disk. The save and download methods write through
 * getFileOutputStream, which recreates the target file and returns a stream the caller must close.
 * I/O failures are logged and turned into empty strings, empty lists, false or null rather than
 * thrown.
 */
package com.huawei.hinote.edit.content.utils;

import android.text.TextUtils;

import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.content.bean.DownRecommendationInfo;
import com.huawei.hinote.edit.content.bean.FileContentData;
import com.huawei.hinote.edit.content.bean.RecommendationContentBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 内容中心数据处理
 *
 */
public class ContentUtils {
    private static final String TAG = "ContentUtils";

    /**
     * Resolved once when the class loads, to <files dir>/contentFonts, or to the empty string if
     * getContentFilePath hits an IOException.
     */
    public static final String contentFontsPath = getContentFilePath("contentFonts");

    public static final String wordThinksPath = getContentFilePath("wordThinks");

    /**
     * Static fields initialize in text order, so this must stay below contentFontsPath. Placed
     * above it, the concatenation would read null and produce a path starting with "null".
     */
    public static final String beautyJsonPath = contentFontsPath + File.separator + "beauty.json";

    public static final String wordThinkJsonPath = wordThinksPath + File.separator + "word_think.json";

    private static final String packageName = AppGlobalContext.getApplication().getPackageName();

    /**
     * Shared SpUtils instance used by isCheckRecommendationFileSame to read and set the
     * recommendation_first_down flag.
     */
    private static final SpUtils spUtils = SpUtils.newInstance();

    /**
     * Alphabet for generateRandomDigits. Its length, 10, is the bound passed to nextInt, so each
     * index falls in 0..9.
     */
    private static final char[] digits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    /**
     * Directory holding the three recommendation JSON files and the files written by
     * downRecommendationFile. It must be declared before the paths built from it, for the same
     * initialization-order reason as the font paths.
     */
    private static final String recommendationDir = getContentFilePath("recommendation");

    /**
     * Staging file written by saveRecommendationDataToFile and later compared with, and renamed
     * onto, recommendationFilePath.
     */
    private static final String recommendationTempFilePath =
        recommendationDir + File.separator + "recommendation_temp.json";

    /**
     * JSON list of DownRecommendationInfo written by saveRecommendationInfo and read back by
     * parseRecommendationInfo.
     */
    private static final String recommendationInfoFilePath =
        recommendationDir + File.separator + "recommendation_info.json";

    /**
     * Current recommendation data. It is replaced only by renaming the temp file onto it, or
     * emptied by clearRecommendationFileData.
     */
    private static final String recommendationFilePath = recommendationDir + File.separator + "recommendation.json";

    /**
     * Serializes the exists-then-mkdirs step in makeContentParentDir. Without it, a thread could
     * see the directory missing, lose the race to another thread, get false from mkdirs because
     * the directory now exists, and return an empty path.
     */
    private static final Object lock = new Object();


    /**
     * Returns true only when the info file lists at least one entry and every entry has a
     * non-empty path that exists on disk. The first empty path or missing file ends the scan with
     * false. An absent or unparsable info file yields an empty list and so false.
     */
    public static boolean checkRecommendationFileExists() {
        LinkedList<DownRecommendationInfo> downRecommendationInfos = parseRecommendationInfo();
        if (CollectionUtils.isEmpty(downRecommendationInfos)) {
            Logger.warn(TAG, "checkRecommendationFileExists->downRecommendationInfos is null");
            return false;
        }
        for (DownRecommendationInfo info : downRecommendationInfos) {
            String filePath = info.getFilePath();
            if (StringUtils.isEmpty(filePath)) {
                Logger.warn(TAG, "checkRecommendationFileExists->filePath is null");
                return false;
            }

            File recommendationBackgroundFile = new File(filePath);
            if (!recommendationBackgroundFile.exists()) {
                Logger.warn(TAG, "checkRecommendationFileExists->file is not exists");
                return false;
            }
        }

        return true;
    }

    /**
     * 清空推荐数据
     *
     */
    public static void clearRecommendationFileData() {
        // Opening a FileOutputStream without append truncates the file, or creates it if its
        // directory exists, so writing the empty string leaves recommendation.json empty rather
        // than deleted.
        File recommendationFile = new File(recommendationFilePath);
        try (
            FileOutputStream outputStream = new FileOutputStream(recommendationFile)
        ) {
            outputStream.write("".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error(TAG, "clearRecommendationFileData->error");
        }
    }

    /**
     * 删除文件
     *
     * @param fileName fileName
     * @param fileType fileType
     * @param docPath  docPath
     */
    public static void deleteContentFileByName(String fileName, String fileType, String docPath) {
        if (StringUtils.isEmpty(fileName) || StringUtils.isEmpty(fileType)) {
            Logger.warn(TAG, "deleteContentFileByName->fileName or fileType is null");
            return;
        }

        // Only files directly inside <docPath>/<fileType> are searched. Subdirectories are
        // skipped, not descended into.
        String fontDir = docPath + File.separator + fileType;
        File file = new File(fontDir);
        if (!file.exists() || !file.isDirectory()) {
            Logger.info(TAG, "deleteContentFileByName->file is not exists or file is not dir");
            return;
        }

        File[] files = file.listFiles();
        if (files == null || files.length <= 0) {
            Logger.info(TAG, "deleteContentFileByName->files is null or files.length<=0");
            return;
        }

        for (File deleteFile : files) {
            if (!deleteFile.isFile()) {
                continue;
            }

            String deleteFileName = deleteFile.getName();
            if (StringUtils.isEmpty(deleteFileName)) {
                Logger.warn(TAG, "deleteContentFileByName->deleteFileName is null");
                continue;
            }

            // Names must match exactly, case included. The method returns after deleting the first
            // match, so at most one file is removed per call.
            if (!deleteFileName.equals(fileName)) {
                continue;
            }

            FileUtils.deleteFile(deleteFile.getPath());
            Logger.info(TAG, "deleteContentFileByName->deleteFile is success");
            return;
        }
    }

    /**
     * 递归删除文件或者目录
     *
     * @param file file
     * @return 是否删除成功
     */
    private static boolean deleteRecursively(File file) {
        // Children are removed first because File.delete fails on a non-empty directory. listFiles
        // gives null for an unreadable directory, so there is then nothing to recurse into. Only
        // this file's own delete result is returned; failures on children are not reported.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 删除下载过程中的文件
     *
     * @param finishDownloadFilePath finishDownloadFilePath
     */
    public static void deleteFinishDownloadFiles(List<String> finishDownloadFilePath) {
        if (CollectionUtils.isEmpty(finishDownloadFilePath)) {
            Logger.warn(TAG, "deleteFinishDownloadFiles->finishDownloadFilePath is null");
            return;
        }

        // Empty entries, paths that no longer exist and directories are skipped silently, so the
        // list may mix finished and missing files.
        for (String filePath : finishDownloadFilePath) {
            if (StringUtils.isEmpty(filePath)) {
                continue;
            }

            File file = new File(filePath);
            if (!file.exists() || !file.isFile()) {
                continue;
            }

            FileUtils.deleteFile(filePath);
        }
    }

    /**
     * 删除文件或者目录
     *
     * @param path 路径
     * @return 是否删除成功
     */
    public static boolean deleteFileOrDirectory(String path) {
        // Returns false when the path does not exist, because File.delete then fails.
        return deleteRecursively(new File(path));
    }

    /**
     * 生成唯一文件名：当前时间戳加6位随机数字
     *
     * @return 拼接好的文件名
     */
    public static String generateUniqueFileName() {
        // The digits are appended as text, not added: a timestamp of 1234 and digits 042917 give
        // "1234042917". Uniqueness relies on the millisecond clock plus one million possible
        // suffixes.
        return System.currentTimeMillis() + generateRandomDigits(6);
    }

    private static String generateRandomDigits(int count) {
        int mod = digits.length;
        StringBuilder sb = new StringBuilder();
        try {
            // If no strong algorithm is configured, the catch leaves the builder empty, and
            // generateUniqueFileName then returns the timestamp alone.
            SecureRandom random = SecureRandom.getInstanceStrong();
            for (int i = 0; i < count; i++) {
                int index = Math.abs(random.nextInt(mod));
                sb.append(digits[index]);
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.logError("genSecureRandomNum failed:NoSuchAlgor");
        }
        return sb.toString();
    }

    /**
     * Builds <canonical files dir>/<fileDir> without creating it. On an IOException, path keeps
     * its initial empty value and that is returned.
     */
    private static String getContentFilePath(String fileDir) {
        String path = "";
        try {
            path = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath() + File.separator + fileDir;
        } catch (IOException e) {
            Logger.error(TAG, "getContentFilePath->io ecp");
        }
        return path;
    }

    /**
     * Missing parent directories are created first. If mkdirs fails, the method returns null
     * before touching the file.
     */
    private static OutputStream getFileOutputStream(String filePath) {
        Logger.info(TAG, "getFileOutputStream...start");
        OutputStream os;
        File targetFile = new File(filePath);
        if (targetFile.getParentFile() != null) {
            if (!targetFile.getParentFile().exists()) {
                Logger.info(TAG, "create file");
                if (!targetFile.getParentFile().mkdirs()) {
                    Logger.warn(TAG, "create file dir failed");
                    return null;
                }
            }
        }

        try {
            // An existing file is deleted and recreated so new content never follows old bytes. If
            // the delete fails, createNewFile returns false because the file still exists, and the
            // method returns null.
            if (targetFile.exists() && !targetFile.delete()) {
                Logger.logError("delete file failed.");
            }

            if (!targetFile.createNewFile()) {
                Logger.logError("create new file failed.");
                return null;
            }
        } catch (IOException e) {
            Logger.exception(TAG, "file not fouond exception");
            return null;
        }

        try {
            Logger.info(TAG, "prepare to construct file out put stream");
            os = new FileOutputStream(targetFile);
        } catch (FileNotFoundException e) {
            Logger.exception(TAG, "the file not exist");
            return null;
        }

        // The security level is set on the freshly created file after the stream opens. The caller
        // owns the returned stream and must close it, as the save methods do in their finally
        // blocks.
        DataSafeUtils.setSecurityLevelS3(targetFile.getPath());
        return os;
    }

    /**
     * 从文件获取json字符串
     *
     * @return json
     */
    public static String readJsonStrFromFile(String filePath) {
        // Returns the empty string for an empty path, a missing file or a read error, so callers
        // cannot tell these cases from an empty file.
        if (StringUtils.isEmpty(filePath)) {
            Logger.warn(TAG, "getJsonStrFromContentFile->filePath is null");
            return "";
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }

        StringBuilder content = new StringBuilder();
        try (
            BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
        ) {
            String line;
            // readLine strips line terminators and the lines are appended directly, so the result
            // is the file's text with its line breaks removed.
            while ((line = bufferedReader.readLine()) != null) {
                content.append(line);
            }
            return content.toString();
        } catch (IOException e) {
            Logger.warn(TAG, "getJsonStrFromContentFile exception");
        }

        return "";
    }

    public static String getBeautyJsonPath() {
        return beautyJsonPath;
    }

    /**
     * 获取保存父目录名
     *
     * @param sourceFileName sourceFileName
     * @param fileNames      fileNames
     * @return 文件名
     */
    public static String getSaveParentDirName(String sourceFileName, List<String> fileNames) {
        // Returns the first entry, in list order, that occurs anywhere in sourceFileName, so order
        // matters when names overlap: for "font_bold.zip" and ["font", "font_bold"] the result is
        // "font". The empty string means no entry matched.
        for (String fileName : fileNames) {
            if (sourceFileName.contains(fileName)) {
                Logger.info(TAG, "getSaveParentDirName->sourceFileName is {0} contains {1}", sourceFileName, fileName);
                return fileName;
            }
        }

        Logger.info(TAG, "getSaveParentDirName->fileNames is not contains {0},fileNames.size={1}",
            sourceFileName, fileNames.size());
        return "";
    }

    public static String getWordThinkJsonPath() {
        return wordThinkJsonPath;
    }

    /**
     * Returns false only when the temp file is taken as new content. That happens either on a
     * first download, when there is no recommendation.json, the flag is still false and the rename
     * succeeds, or when the hashes differ and the old file was deleted. Every other case returns
     * true: no temp file, a failed first rename, a flag already set, an unreadable hash, equal
     * hashes or a failed delete.
     */
    public static boolean isCheckRecommendationFileSame() {
        File targetTempFile = new File(recommendationTempFilePath);
        if (!targetTempFile.exists()) {
            Logger.warn(TAG, "isCheckRecommendationFileSame->targetTempFile not exist");
            return true;
        }

        File sourceFile = new File(recommendationFilePath);
        boolean isFirstDown =
            spUtils.openQuery("recommendation_download_sp").getBooleanOrDefault("recommendation_first_down", false);

        if (!sourceFile.exists()) {
            Logger.info(TAG, "isCheckRecommendationFileSame->sourceFile not exist,isFirstDown is {0}", isFirstDown);
            // With no current file, the temp file is moved into place directly. The flag is set
            // only on the first successful move, so later moves with no current file still return
            // true.
            boolean isRenameSuccess = targetTempFile.renameTo(sourceFile);
            if (isRenameSuccess && !isFirstDown) {
                spUtils.openEditor("recommendation_download_sp").putBoolean("recommendation_first_down", true);
            }

            Logger.info(TAG, "isCheckRecommendationFileSame->isRenameSuccess is {0}", isRenameSuccess);
            return !isRenameSuccess || isFirstDown;
        }

        String targetTempFileHash = CloudFileUtils.getFileHash(targetTempFile);
        String sourceFileHash = CloudFileUtils.getFileHash(sourceFile);

        if (StringUtils.isEmpty(targetTempFileHash) || StringUtils.isEmpty(sourceFileHash)) {
            Logger.warn(TAG, "isCheckRecommendationFileSame->hash is error");
            return true;
        }

        // With equal hashes, the temp file is left where it is and recommendation.json is
        // unchanged.
        if (targetTempFileHash.equals(sourceFileHash)) {
            Logger.info(TAG, "isCheckRecommendationFileSame->hash is same");
            return true;
        }

        boolean deleteResult = sourceFile.delete();
        if (!deleteResult) {
            Logger.logWarn("isCheckRecommendationFileSame->delete file failed.");
            return true;
        }

        // The rename result is only logged. False is returned once the old file has been deleted,
        // whether or not the rename succeeded.
        boolean isRenameSuccessful = targetTempFile.renameTo(sourceFile);
        Logger.info(TAG, "isCheckRecommendationFileSame->isRenameSuccessful is {0}", isRenameSuccessful);
        return false;
    }

    public static boolean isBeautyJsonExists() {
        File file = new File(beautyJsonPath);
        return file.exists();
    }

    public static boolean isWordThinkJsonExists() {
        File file = new File(wordThinkJsonPath);
        return file.exists();
    }

    /**
     * 创建目录
     *
     * @param parentDirName parentDirName
     * @param subDirName    子目录名
     * @return 目录路径，失败时返回空字符串
     */
    public static String makeContentParentDir(String parentDirName, String subDirName) {
        if (StringUtils.isEmpty(parentDirName)) {
            Logger.warn(TAG, "makeContentParentDir->dirName is null");
            return "";
        }

        // Yields <files dir>/<parentDirName>, plus /<subDirName> when that is non-empty, creating
        // the directories if needed. The empty string comes back when parentDirName is empty, when
        // mkdirs fails, or when the canonical path cannot be read, since parentDir is assigned
        // only after that call succeeds.
        String parentDir = "";
        try {
            parentDir = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath() + File.separator
                + parentDirName;
            if (!StringUtils.isEmpty(subDirName)) {
                parentDir = parentDir + File.separator + subDirName;
            }

            File dirFile = new File(parentDir);
            synchronized (lock) {
                if (!dirFile.exists() && !dirFile.mkdirs()) {
                    Logger.warn(TAG, "create file dir failed");
                    return "";
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "makeContentParentDir is error,IO");
        }
        return parentDir;
    }

    /**
     * 查看文件生成信息
     *
     * @return 文件生成信息
     */
    public static LinkedList<DownRecommendationInfo> parseRecommendationInfo() {
        // Never returns null: a missing file, a read error or an empty parse each give a new empty
        // list.
        File file = new File(recommendationInfoFilePath);
        if (!file.exists()) {
            Logger.warn(TAG, "parseRecommendationInfo->recommendationInfo is not exist");
            return new LinkedList<>();
        }

        StringBuilder content = new StringBuilder();
        try (
            BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
        ) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            Logger.warn(TAG, "parseRecommendationInfo->getJsonStrFromOutlineFile exception");
            return new LinkedList<>();
        }

        Collection<DownRecommendationInfo> recommendationInfos =
            FastJsonUtil.parseArray(content.toString(), DownRecommendationInfo.class);
        if (CollectionUtils.isEmpty(recommendationInfos)) {
            Logger.warn(TAG, "parseRecommendationInfo->recommendationInfos is null");
            return new LinkedList<>();
        }

        // Entries are ordered by ascending sort index, which is the order
        // checkRecommendationFileExists walks them in.
        return recommendationInfos.stream()
            .sorted(Comparator.comparing(DownRecommendationInfo::getSortIndex))
            .collect(Collectors.toCollection(LinkedList::new));
    }

    /**
     * 将内容保存到文件
     *
     * @param fileContentData fileContentData
     * @param fileDirPath     fileDirPath
     */
    public static void saveContentDataToFile(List<FileContentData> fileContentData, String fileDirPath) {
        if (CollectionUtils.isEmpty(fileContentData) || StringUtils.isEmpty(fileDirPath)) {
            Logger.warn(TAG, "saveContentDataToFile->fileContentData is null");
            return;
        }

        String ret = GsonUtils.toJson(fileContentData);
        if (TextUtils.isEmpty(ret)) {
            Logger.warn(TAG, "saveContentDataToFile->ret is null");
            return;
        }

        Logger.info(TAG, "saveContentDataToFile...start");
        // fileDirPath is used as the full path of the target file, which is recreated and then
        // filled with the JSON of the whole list.
        OutputStream os = getFileOutputStream(fileDirPath);
        if (os == null) {
            Logger.warn(TAG, "saveContentDataToFile->os is null");
            return;
        }

        // A write error is only logged. Because the file was recreated before writing, it may be
        // left empty or partly written.
        try {
            os.write(ret.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.exception(TAG, "saveContentDataToFile->Exception while write writeDataToFile bytes.");
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                Logger.exception(TAG, "saveContentDataToFile->Exception occurs when closing os");
            }
        }
    }

    public static String downRecommendationFile(byte[] bytes, String fileName) {
        if (bytes == null || StringUtils.isEmpty(fileName)) {
            Logger.warn(TAG, "downRecommendationFile->params is error");
            return "";
        }

        // This local name hides the static recommendationFilePath, so the bytes go to
        // recommendationDir/<fileName> and recommendation.json is not touched.
        String recommendationFilePath = recommendationDir + File.separator + fileName;
        OutputStream os = getFileOutputStream(recommendationFilePath);
        if (os == null) {
            Logger.warn(TAG, "downRecommendationFile->fileOutputStream is null");
            return "";
        }

        try {
            os.write(bytes);
        } catch (IOException e) {
            Logger.exception(TAG, "downRecommendationFile->Exception while write writeDataToFile bytes.");
            return "";
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                Logger.exception(TAG, "downRecommendationFile->Exception occurs when closing os");
            }
        }

        // Reached only when the write succeeded; a failed close is logged but still returns the
        // path. Every earlier failure returns the empty string.
        return recommendationFilePath;
    }

    /**
     * 将推荐内容保存到文件
     *
     * @param simpleContentLists simpleContentLists
     */
    public static void saveRecommendationDataToFile(
        List<RecommendationContentBean.ColumnContentData.SimpleContentList> simpleContentLists) {
        if (CollectionUtils.isEmpty(simpleContentLists)) {
            Logger.warn(TAG, "saveRecommendationDataToFile->simpleContentLists is null");
            return;
        }

        String ret = GsonUtils.toJson(simpleContentLists);
        if (TextUtils.isEmpty(ret)) {
            Logger.warn(TAG, "saveRecommendationDataToFile->ret is null");
            return;
        }

        Logger.info(TAG, "saveRecommendationDataToFile...start");
        // Writes the temp file, not recommendation.json. isCheckRecommendationFileSame must run
        // afterwards to compare it and move it into place.
        OutputStream os = getFileOutputStream(recommendationTempFilePath);
        if (os == null) {
            Logger.warn(TAG, "saveRecommendationDataToFile->os is null");
            return;
        }

        try {
            os.write(ret.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.exception(TAG, "saveRecommendationDataToFile->Exception while write writeDataToFile bytes.");
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                Logger.exception(TAG, "saveRecommendationDataToFile->Exception occurs when closing os");
            }
        }
    }

    /**
     * Overwrites the info file with the whole list, so stored records are replaced, not merged.
     * parseRecommendationInfo reads them back sorted.
     */
    public static void saveRecommendationInfo(List<DownRecommendationInfo> recommendationInfos) {
        if (CollectionUtils.isEmpty(recommendationInfos)) {
            Logger.warn(TAG, "saveRecommendationInfo->recommendationInfos is null");
            return;
        }

        String ret = GsonUtils.toJson(recommendationInfos);
        if (TextUtils.isEmpty(ret)) {
            Logger.warn(TAG, "saveRecommendationInfo->ret is null");
            return;
        }

        Logger.info(TAG, "saveRecommendationInfo...start");
        OutputStream os = getFileOutputStream(recommendationInfoFilePath);
        if (os == null) {
            Logger.warn(TAG, "saveRecommendationInfo->os is null");
            return;
        }

        try {
            os.write(ret.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.exception(TAG, "saveRecommendationInfo->Exception while write writeDataToFile bytes.");
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                Logger.exception(TAG, "saveRecommendationInfo->Exception occurs when closing os");
            }
        }
    }
}
