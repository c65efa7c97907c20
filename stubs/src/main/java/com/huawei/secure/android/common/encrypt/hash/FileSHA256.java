/*
 * Stand-in for com.huawei.secure.android.common.encrypt.hash.FileSHA256 (vendor security SDK the
 * tree lacks): validateFileSHA256 tells whether a file's SHA-256 matches the given hex.
 */
package com.huawei.secure.android.common.encrypt.hash;

import com.huawei.secure.android.common.util.HexUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileSHA256 {
    public static boolean validateFileSHA256(File file, String sha256) {
        if (file == null || sha256 == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return HexUtil.byteArray2HexStr(digest.digest()).equalsIgnoreCase(sha256);
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }
}
