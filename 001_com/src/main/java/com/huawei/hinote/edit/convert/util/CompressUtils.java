/*
 * Compresses and decompresses byte arrays in memory using the GZIP format. On null, empty or
 * failing input, both methods log and return an empty array instead of null, so only the log
 * separates an error from empty output.
 */
package com.huawei.hinote.edit.convert.util;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressUtils {
    private static final String TAG = "CompressUtils";

    /**
     * gzip压缩
     * @param data 待压缩的数据
     * @return 返回压缩后的数据
     */
    public static byte[] gzipCompress(byte[] data) {
        // Shared empty result, returned for null or empty input and when compression fails.
        byte[] b = new byte[0];
        if (data == null || data.length == 0) {
            Logger.logError(TAG, "gzipCompress data is null.");
            return b;
        }

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(bo);
            gzip.write(data);
        } catch (IOException e) {
            Logger.logError(TAG, "gzipCompress IOException.");
            return b;
        } finally {
            // The order of these closes does not matter. Closing a ByteArrayOutputStream has no
            // effect, so when gzip closes it can still write the final deflate block and the GZIP
            // trailer into bo, which the return below then reads.
            FileUtils.closeQuietly(bo);
            FileUtils.closeQuietly(gzip);
        }
        // 关闭gzip流后才写入完整的压缩数据
        return bo.toByteArray();
    }

    /**
     * 解压Gzip
     * @param data 待解压的数据
     * @return 返回解压后的数据
     */
    public static byte[] gzipDecompress(byte[] data) {
        byte[] b = new byte[0];
        if (data == null || data.length == 0) {
            Logger.logError(TAG, "gzipDecompress data is null.");
            return b;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);

        GZIPInputStream gunzip = null;
        try {
            gunzip = new GZIPInputStream(in);
            // The data is read in 1024-byte chunks, and only the count actually returned is
            // copied. read returns -1 once the end of the GZIP stream is reached.
            byte[] buffer = new byte[1024];
            int offset = 0;
            while ((offset = gunzip.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A non-GZIP header makes the GZIPInputStream constructor throw, and a corrupt body
            // makes read throw. In both cases control reaches the empty return at the end.
            Logger.logError(TAG, "gzipDecompress IOException.");
        } finally {
            FileUtils.closeQuietly(out);
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(gunzip);
        }
        return b;
    }
}
