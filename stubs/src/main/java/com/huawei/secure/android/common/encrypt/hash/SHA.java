/*
 * Stand-in for com.huawei.secure.android.common.encrypt.hash.SHA (vendor security SDK the tree
 * lacks): sha256Encrypt is the SHA-256 of a text, as hex; "" for null.
 */
package com.huawei.secure.android.common.encrypt.hash;

import com.huawei.secure.android.common.util.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA {
    public static String sha256Encrypt(String content) {
        if (content == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return HexUtil.byteArray2HexStr(digest.digest(content.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
