/*
 * Reads and writes whole files as UTF-8 text through Okio buffers. Failures are logged rather than
 * thrown: reading returns an empty string, and writing returns false. writeJsonByPath turns a path
 * into a File and delegates to writeJson.
 */
package com.huawei.hinote.rescenter.storage.utils;

import android.text.TextUtils;

import com.huawei.hinote.rescenter.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * Json 文件工具类
 */
public class JsonFile {

    /**
     * 读取Json文件
     *
     * @param jsonFile 文件
     * @return 文件内容
     */
    public static String readJson(File jsonFile) {
        // canRead is false for a missing file, so such a file is never opened; callers cannot tell
        // an empty file from a failure.
        if (jsonFile == null || !jsonFile.canRead()) {
            Logger.warn("JsonFile", "read json file is invalid");
            return "";
        }
        // Try-with-resources closes both the buffer and the underlying source, even when the read
        // fails.
        try (Source fileSource = Okio.source(jsonFile);
             BufferedSource bufferedSource = Okio.buffer(fileSource)) {
            return bufferedSource.readUtf8();
        } catch (FileNotFoundException e) {
            Logger.error("JsonFile", "read json file error, file not found");
        } catch (IOException e) {
            Logger.error("JsonFile", "read json file error, file io exception");
        }
        return "";
    }

    /**
     * 写入文件
     *
     * @param jsonFile 文件
     * @param json 文件内容
     * @return true表示写入成功，false表示写入失败
     */
    public static boolean writeJson(File jsonFile, String json) {
        if (jsonFile == null) {
            Logger.warn("JsonFile", "write json file is invalid");
            return false;
        }

        // A null or empty string is refused, so an existing file is never truncated to nothing.
        if (TextUtils.isEmpty(json)) {
            Logger.warn("JsonFile", "write json string is invalid");
            return false;
        }

        File folder = jsonFile.getParentFile();
        // The mkdirs result is only logged; if the folder cannot be created, opening the sink
        // fails and the method returns false.
        if (folder != null && !folder.exists()) {
            Logger.debug("JsonFile", "mkdir parent dirs: {0}", folder.mkdirs());
        }

        // Okio.sink on a File replaces any existing content instead of appending.
        try (Sink fileSink = Okio.sink(jsonFile);
             BufferedSink bufferedSink = Okio.buffer(fileSink)) {
            bufferedSink.writeUtf8(json);
            // Flushing inside the try pushes the buffered bytes to disk, so a write error is
            // caught here before true is returned.
            bufferedSink.flush();
            return true;
        } catch (FileNotFoundException e) {
            Logger.error("JsonFile", "write json file error, file not found");
        } catch (IOException e) {
            Logger.error("JsonFile", "write json file error, file io exception");
        }
        return false;
    }

    /**
     * 写入文件到指定路径
     *
     * @param jsonFilePath 文件路径
     * @param json 文件内容
     * @return true表示写入成功，false表示写入失败
     */
    public static boolean writeJsonByPath(String jsonFilePath, String json) {
        // Null or empty paths are rejected before a File is built; other invalid paths fail later
        // in writeJson.
        if (TextUtils.isEmpty(jsonFilePath)) {
            Logger.warn("JsonFile", "write json file path is invalid");
            return false;
        }

        return writeJson(new File(jsonFilePath), json);
    }
}
