/*
 * Carries the start and end of speech from a recognition answer as two strings, which Gson reads
 * from the snake_case keys given in the annotations.
 */
package com.huawei.hinote.asr.asragent;

import com.google.gson.annotations.SerializedName;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * Where a speaker's words start and end in the audio, as the recognition server reports them.
 */
@NotObfuscationPointCut
public class VadInfo {
    @SerializedName("start_of_speech")
    private String startOfSpeech;

    @SerializedName("end_of_speech")
    private String endOfSpeech;
}
