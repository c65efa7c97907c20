/*
 * Holds integer codes for video detection types as public static final constants, so callers can
 * refer to them by name instead of by number.
 */
package com.huawei.hiai.vision.visionkit.video;

public class VideoDetectType {

    /**
     * 视频OCR跟踪
     */
    public static final int TYPE_VIDEO_DETECT_OCR_TRACKING = 131085;

    /**
     * 视频分析
     */
    public static final int TYPE_VIDEO_ANALYSIS_DETECT = 131086;

    /**
     * 视频解析
     */
    public static final int TYPE_VIDEO_PARSING_DETECT = 131087;

    /**
     * 视频检测人脸
     */
    public static final int TYPE_VIDEO_DETECT_FACE = 327682;

    /**
     * 视频提取特征
     */
    public static final int TYPE_VIDEO_EXTRACT_FEATURE = 327683;

    /**
     * 视频聚类人脸
     */
    public static final int TYPE_VIDEO_CLUSTER_FACE = 327684;

    /**
     * 视频美学评分
     */
    public static final int TYPE_VIDEO_AESTHETICS_SCORE = 327685;

    /**
     * 视频联合分类
     */
    public static final int TYPE_VIDEO_MULTI_DETECT = 327690;

    /**
     * 视频多标签检测（280类）
     */
    public static final int TYPE_VIDEO_DETECT_LABEL_280_CLASS = 327691;

    /**
     * 视频最可能的场景标签
     */
    public static final int TYPE_VIDEO_DETECT_LABEL_SCENE = 327692;

    /**
     * The private constructor stops instantiation, since the class only holds constants and has no
     * instance state.
     */
    private VideoDetectType() { }

}
