/*
 * Stand-in for com.huawei.hms.utils.IOUtils (HMS SDK the tree lacks): closes a stream, ignoring
 * errors.
 */
package com.huawei.hms.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            return;
        }
    }
}
