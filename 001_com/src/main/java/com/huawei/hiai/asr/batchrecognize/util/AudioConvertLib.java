package com.huawei.hiai.asr.batchrecognize.util;

import com.huawei.hiai.asr.batchrecognize.log.Log;

public class AudioConvertLib {

    private static final String TAG = "AudioConvertLib";

    static {
        // load so库，格式为lib***.so
        System.loadLibrary("ffmpeg");
    }

    /**
     * 功能描述: 音频文件格式转换
     * 入参是待转换的音频文件路径，和转换得到文件路径为afterChangeFile
     *
     * @param beforeChangeFile  转换前的路径
     * @param afterChangeFile   转换后的路径
     * @return native 方法的返回值
     */
    public int convertAudio(String beforeChangeFile, String afterChangeFile) {
        // The return code comes from native code and is passed through unchanged.
        Log.i(TAG, "convert audio file begins...");

        // 调用native方法进行音频格式转换
        return audioDecode(beforeChangeFile, afterChangeFile);
    }

    /**
     * 自定义native方法，即将音频转换的方法。入参是待转换的音频文件路径，和转换得到文件路径为afterChangeFile
     */
    private native int audioDecode(String beforeChangeFile, String afterChangeFile);
}
