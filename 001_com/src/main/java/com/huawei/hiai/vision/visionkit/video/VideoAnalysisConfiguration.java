/*
 * Configuration for video analysis requests, built through its Builder and turned into a parameter
 * Bundle by getParam. The Builder collects a list of detection type codes and an optional
 * intermediate VideoAnalyzeResult. The constructor copies both references, and getParam adds them
 * on top of the base parameters from VisionConfiguration.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

import java.util.ArrayList;
import java.util.List;

public class VideoAnalysisConfiguration extends VisionConfiguration {

    private ArrayList<Integer> detectTypeList;

    private VideoAnalyzeResult videoAnalyzeMidResult;

    public VideoAnalysisConfiguration(VideoAnalysisConfiguration.Builder builder) {
        super(builder);
        this.detectTypeList = builder.detectTypeList;
        this.videoAnalyzeMidResult = builder.videoAnalyzeMidResult;
    }

    public List<Integer> getDetectTypeList() {
        return detectTypeList;
    }

    @Override
    public Bundle getParam(){
        Bundle param = super.getParam();
        // The list is written on every call, and the Builder's default is an empty list.
        param.putIntegerArrayList(VideoKey.VIDEO_ANALYSIS_TYPE_LIST, detectTypeList);
        if (videoAnalyzeMidResult == null) {
            return param;
        }
        SparseArray<Object> resultMap = videoAnalyzeMidResult.getResultMap();
        if(resultMap != null && resultMap.size() > 0) {
            // Only the entry at key 1 of the result map is read. Only a VideoSemantic value there
            // is forwarded, as a nested Bundle under "video_semantic"; any other value is ignored.
            Object videoSensibleObject = videoAnalyzeMidResult.getResultMap().get(1);
            if(videoSensibleObject instanceof VideoSemantic) {
                param.putBundle("video_semantic", ((VideoSemantic) videoSensibleObject).toBundle());
            }
        }
        return param;
    }

    public VideoAnalyzeResult getVideoAnalyzeMidResult() {
        return videoAnalyzeMidResult;
    }
    public static class Builder extends VisionConfiguration.Builder<VideoAnalysisConfiguration.Builder>{


        private ArrayList<Integer> detectTypeList = new ArrayList<>();
        private VideoAnalyzeResult videoAnalyzeMidResult;

        public Builder(){
            // This builder starts the process mode at 1, while the other video configuration
            // builders shown here start it at 0.
            mProcessMode = 1;
        }
        public VideoAnalysisConfiguration build() {
            return new VideoAnalysisConfiguration(this);
        }

        @Override
        protected VideoAnalysisConfiguration.Builder self() {
            return this;
        }

        public VideoAnalysisConfiguration.Builder setDetectTypeList(@NonNull ArrayList<Integer> detectTypeList) {
            this.detectTypeList = detectTypeList;
            return self();
        }

        public VideoAnalysisConfiguration.Builder setVideoAnalyzeMidResult(@NonNull VideoAnalyzeResult intermediateResults) {
            this.videoAnalyzeMidResult = intermediateResults;
            return self();
        }

    }
}
