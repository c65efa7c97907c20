/*
 * Mirrors the JSON body of a result query for Gson: a list of results, each of which may carry
 * speaker entries, and each speaker entry may hold a nested start/end-of-speech pair.
 */
package com.huawei.hiai.asr.batchrecognize.net.apiresponses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 声明对象属性
 */
public class GetResultEnvelope {
    /**
     * Null when the JSON has no "result" key, because Gson leaves a missing field at its default
     * instead of creating an empty list.
     */
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    /**
     * 内部类
     */
    public static class Result {
        private int bg;
        private int ed;
        private String dst;
        private String txt;

        /**
         * Not set by the constructor, so it is filled only when Gson deserializes a result.
         */
        private List<SpeakerInfo> speakerInfo;

        public Result(int bg, int ed, String dst, String txt) {
            this.bg = bg;
            this.ed = ed;
            this.dst = dst;
            this.txt = txt;
        }
    }

    /**
     * 内部类
     */
    public static class SpeakerInfo {
        private boolean isSpeaker; // 默认是false

        private String speaker;

        private String word;

        private VadInfo vadInfo;
    }

    /**
     * 内部类
     */
    public static class VadInfo {
        /**
         * Maps the snake_case JSON keys to camelCase fields; both values are kept as strings.
         */
        @SerializedName("start_of_speech")
        private String startOfSpeech;

        @SerializedName("end_of_speech")
        private String endOfSpeech;
    }
}
