/*
 * Stand-in for com.huawei.hiai.asr.batchrecognize.util.FileUtil (HiAI speech SDK part the tree
 * lacks): closes a stream, ignoring errors.
 */
package com.huawei.hiai.asr.batchrecognize.util;

import java.io.Closeable;
import java.io.IOException;

public final class FileUtil {
    private FileUtil() {
    }

    public static void closeStream(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing more to do with a stream that will not close
        }
    }
}
