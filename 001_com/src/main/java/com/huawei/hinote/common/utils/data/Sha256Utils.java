/*
 * Computes SHA-256 digests of a file's bytes or a string's bytes and returns them as hex text via
 * HexUtil. Both methods return an empty string on any failure instead of throwing.
 */
package com.huawei.hinote.common.utils.data;

import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.secure.android.common.util.HexUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 哈希算法使用工具类
 */
public class Sha256Utils {
    private Sha256Utils() {
    }

    /**
     * 计算文件sha256哈希值
     *
     * @param filePath 文件路径
     * @return HEX字符串
     */
    public static String hashFile(String filePath) {
        // 1 << 18 is 262144 bytes, the chunk size each read pulls through the digest.
        final int readBuferLength = 1 << 18;
        DigestInputStream dis = null;
        FileInputStream fis = null;
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            fis = new FileInputStream(filePath);
            dis = new DigestInputStream(fis, sha256);
            byte[] buffer = new byte[readBuferLength];
            // DigestInputStream updates the digest with every byte it reads, so the loop body only
            // drains the file; read returns -1 at the end of the file.
            while (dis.read(buffer) > 0) {
                Logger.logInfo("read buffer");
            }
            byte[] digest = dis.getMessageDigest().digest();
            return HexUtil.byteArray2HexStr(digest);
        } catch (NoSuchAlgorithmException e) {
            Logger.logErrorObject("file hash NoSuchAlgorithm");
        } catch (FileNotFoundException e) {
            Logger.logErrorObject("file hash NoSuchAlgorithm");
        } catch (IOException e) {
            Logger.logErrorObject("file hash IOEx");
        } finally {
            try {
                if (dis != null) {
                    // Closing the DigestInputStream also closes the FileInputStream beneath it, so
                    // the second close repeats on a stream that is already closed.
                    dis.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                Logger.logErrorObject("file hash IOEx");
            }
        }
        return "";
    }

    /**
     * 对字符串使用sha256算法摘要，并hex转换成可见的字符串，不越界，不加任何字符
     *
     * @param text 字符串
     * @return hExString
     */
    public static String hashString(String text) {
        // Null or empty text returns "" rather than the digest of zero bytes.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            // Bytes come from the platform default charset, so the same text can hash differently
            // on a platform with another default charset.
            byte[] digest = sha256.digest(text.getBytes(Charset.defaultCharset()));
            return HexUtil.byteArray2HexStr(digest);
        } catch (NoSuchAlgorithmException e) {
            Logger.logErrorObject("get user has error");
            return "";
        }
    }
}
