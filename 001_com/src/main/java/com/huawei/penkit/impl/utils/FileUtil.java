package com.huawei.penkit.impl.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.commons.io.LineIterator;
import org.apache.commons.io.input.BoundedInputStream;

/**
 * file util.
 */

public class FileUtil {
    public static final String TAG = FileUtil.class.getSimpleName();

    /**
     * read the lines of a file into one string
     *
     * @param file file
     * @return file content, or "[]" if the file is null or cannot be read
     */
    public static String readFileToString(File file) {
        if (file == null) {
            return "[]";
        }
        Logger.i(TAG, "readFileToString start");
        // The bound of Long.MAX_VALUE places no practical limit on how much is read.
        try (FileInputStream fileInputStream = new FileInputStream(file);
             BoundedInputStream inputStream = new BoundedInputStream(fileInputStream, Long.MAX_VALUE);
             BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, Charset.defaultCharset()))) {
            // Line terminators are dropped, so lines are joined with no separator; a two-line file
            // "[1," and "2]" becomes "[1,2]".
            LineIterator iterator = new LineIterator(br);
            StringBuilder stringBuilder = new StringBuilder(1024);
            while (iterator.hasNext()) {
                stringBuilder.append(iterator.next());
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            Logger.e(TAG, "read file 2 String error.");
        }
        // Reached only after an IOException; "[]" is returned both for unreadable and null files,
        // so callers see an empty JSON array.
        return "[]";
    }
}
