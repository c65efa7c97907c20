/*
 * Reads the first bytes of an ink data file and checks them against the known header strings.
 * getFileHead opens the file, reads up to twelve bytes and decodes them as UTF-8. When at least
 * ten bytes arrived, it asks isFileValid whether they begin with one of the header constants. The
 * outcome of the check is only logged, and the caller receives the decoded header text whether or
 * not it matched.
 */
package com.huawei.stylus.baseengine.utils;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.stylus.baseengine.common.InkFileCodec;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * File utility for check the valid file type.
 *
 */
public class FileUtil {
    /**
     * Reads the first 12 bytes of the file as its header and checks whether it is a known type.
     *
     * @param path file path
     * @return the header text, or an empty string when the path is empty or the file cannot be read
     */
    public static String getFileHead(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        boolean isFileLegal = false;
        String head = "";
        InputStream fileStream = null;
        DataInputStream inputStream = null;

        try {
            fileStream = new FileInputStream(file);
            inputStream = new DataInputStream(fileStream);
            // Twelve bytes cover the longest header, HWPENKITDATA; bytes not filled by a short
            // read stay zero and appear in head.
            byte[] bts = new byte[12];
            int cnt = inputStream.read(bts);
            head = new String(bts, StandardCharsets.UTF_8);
            // A read of fewer than ten bytes, including -1 for an empty file, leaves isFileLegal
            // false.
            if (cnt >= 10) {
                isFileLegal = isFileValid(head);
            }
        } catch (IOException ex) {
            Log.e("FileUtil", "File read failed!");
        } finally {
            InkFileCodec.closeSilently(inputStream);
            InkFileCodec.closeSilently(fileStream);
        }
        if (!isFileLegal) {
            Log.e("FileUtil", "File is not available!");
        }
        return head;
    }

    /**
     * Prefix test: a head of "HWGRAFFI" followed by any four bytes matches HEAD_NOTE.
     */
    public static boolean isFileValid(String head) {
        List<String> heads = new ArrayList<>();
        heads.add(HEAD_S);
        heads.add(HEAD_V1_0);
        heads.add(HEAD_V2_0);
        heads.add(HEAD_NOTE);
        heads.add(HEAD_HMW_BETA);

        int headsLen = heads.size();
        boolean isFileLegal = false;
        for (int i = 0; i < headsLen; i++) {
            // Stops at the first header that prefixes head; the order affects only speed, since no
            // header here is a prefix of another.
            if (head.startsWith(heads.get(i))) {
                isFileLegal = true;
                break;
            }
        }
        return isFileLegal;
    }

    public static final String HEAD_S = "HWPENKITDATA";
    public static final String HEAD_V1_0 = "HWEINKBYTE";
    public static final String HEAD_V2_0 = "PENCILENGINE";
    public static final String HEAD_NOTE = "HWGRAFFI";
    public static final String HEAD_HMW_BETA = "HWEINKDATA";
    public static final int TYPE_UNDEF = 0xFF;
    public static final int TYPE_S_ARGB = 0x00;
    public static final int TYPE_S_INDEX = 0x01;
    public static final int TYPE_NOTE_V2 = 0x02;
    public static final int TYPE_NOTE_V5 = 0x03;
    public static final int TYPE_HW_BETA = 0x04;
    public static final int TYPE_HW_1_0 = 0x05;
    public static final int TYPE_HW_2_0 = 0x06;
}
