/*
 * Lists the audio formats accepted for recognition (m4a, wav and amr). It checks whether a file
 * extension string is one of them.
 */
package com.huawei.hiai.asr.batchrecognize.constant;

import android.text.TextUtils;

/**
 * 识别语音格式定义类
 *
 */
public enum FileFormat {

    M4A(0, "m4a"), WAV(1, "wav"), AMR(2, "amr");

    private int code;
    private String desc;

    FileFormat(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * The match is exact and case-sensitive against each desc. For example, "wav" is true, while
     * "WAV", "mp3", null and the empty string are false. The numeric code plays no part in the
     * check.
     */
    public static boolean isFormatLegal(String fileFormat) {
        if (TextUtils.isEmpty(fileFormat)) {
            return false;
        }
        FileFormat[] formats = FileFormat.values();
        for (FileFormat format : formats) {
            if (format.desc.equals(fileFormat)) {
                return true;
            }
        }
        return false;
    }
}
