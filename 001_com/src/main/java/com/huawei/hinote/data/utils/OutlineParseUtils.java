/*
 * Finds per-note outline JSON files in an "outline" folder under the app's files directory and
 * reads one of them back as a string. getOutlineFiles maps a note id, taken from each file name
 * ending in "_outline.json", to that file's path, and readOutlineJson loads the text at such a
 * path. Missing files and read errors give an empty string instead of an exception.
 */
package com.huawei.hinote.data.utils;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 大纲解析类
 */
public class OutlineParseUtils {
    private static final String TAG = "OutlineParseUtils-Database::";
    /**
     * Computed once when the class loads, so AppGlobalContext must already hold the application
     * before this class is first used. The value is "" if resolving the canonical path fails.
     */
    private static final String outlineDir = getOutlineDir();

    private static final String OUTLINE_FILE_NAME_SUFFIX = "_outline.json";

    /**
     * 从大纲文件里读取Json字符串
     *
     * @param outlineFileUrl 大纲文件url
     * @return Json字符串
     */
    public static String readOutlineJson(String outlineFileUrl) {
        if (StringUtils.isEmpty(outlineFileUrl)) {
            Logger.logWarnWithTag(TAG, "getJsonStrFromOutlineFile->filePath is null");
            return "";
        }
        File outlineFile = new File(outlineFileUrl);
        // A path that does not exist returns "" without a log, unlike an empty path, which logs a
        // warning.
        if (!outlineFile.exists()) {
            return "";
        }

        StringBuilder jsonStr = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(outlineFile), StandardCharsets.UTF_8))) {
            String currentLine;
            // readLine strips line terminators, so the lines are joined with no newlines; a file
            // with the lines "{" and "}" yields "{}".
            while ((currentLine = reader.readLine()) != null) {
                jsonStr.append(currentLine);
            }
        } catch (IOException e) {
            Logger.logWarnWithTag(TAG, "getJsonStrFromOutlineFile exception");
            // Any read failure discards the partial content and returns "".
            return "";
        }
        return jsonStr.toString();
    }

    private static String getOutlineDir() {
        try {
            // The trailing slash lets file names be appended directly to this directory path.
            return AppGlobalContext.getApplication().getFilesDir().getCanonicalPath() + "/outline/";
        } catch (IOException e) {
            Logger.logError(TAG, "getOutlineFilePath->io ecp");
            return "";
        }
    }

    /**
     * 获取大纲文件
     *
     * @return 大纲文件map，key：笔记id，value：大纲文件地址
     */
    public static Map<String, String> getOutlineFiles() {
        Map<String, String> outlineFiles = new HashMap<>();
        File[] fileList = new File(outlineDir).listFiles();
        // listFiles returns null when the directory is missing or cannot be listed, which leaves
        // the map empty.
        if (fileList != null && fileList.length > 0) {
            for (File file : fileList) {
                String fileName = file.getName();
                if (!StringUtils.isEmpty(fileName) && fileName.endsWith(OUTLINE_FILE_NAME_SUFFIX)) {
                    // The key is the file name with the suffix removed, so "abc_outline.json" maps
                    // "abc" to its path. replace removes every occurrence of the suffix, not only
                    // the trailing one.
                    outlineFiles.put(fileName.replace(OUTLINE_FILE_NAME_SUFFIX, ""), file.getPath());
                } else {
                    Logger.logWarnFormatted(TAG, "getOutlineFiles->fileName is error,fileName={0}", fileName);
                }
            }
        }
        return outlineFiles;
    }
}
