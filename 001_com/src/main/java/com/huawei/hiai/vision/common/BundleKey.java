/*
 * Declares named constants and nothing else: most are string values such as "bitmap_input" or
 * "face_cluster", and a few are small int codes grouped near related keys. The private constructor
 * at the end means nothing creates an instance, so code reaches every value through the class
 * name. There is no state and there are no methods, so no call order applies. Because each field
 * is a static final literal, its value is fixed into the code that refers to it, so changing a
 * value means rebuilding that code as well.
 */
package com.huawei.hiai.vision.common;

public class BundleKey {
    /**
     * DOCREFINE_FUNC_DETECT and DOCREFINE_FUNC_REFINE are int codes 0 and 1; their names match the
     * DOCREFINE_FUNC string declared further down, but nothing in this class links them.
     */
    public static final int DOCREFINE_FUNC_DETECT = 0;
    public static final int DOCREFINE_FUNC_REFINE = 1;
    public static final String IS_FACEDETECTION_ON = "is_facedetection_on";
    public static final String IS_HUMANDETECTION_ON = "is_humandetection_on";
    public static final String VIDEO_SEG_WIDTH = "video_seg_width";
    public static final String FIX_WIDTH = "fix_width";
    public static final String VIDEO_SEG_HEIGHT = "video_seg_height";
    public static final String FIX_HEIGHT = "fix_height";
    public static final String VIDEO_SEG_ROTATION = "video_seg_rotation";
    public static final String MAX_WIDTH = "max_width";
    public static final String MAX_SHORT_EDGE = "max_short_edge";
    public static final String MAX_HEIGHT = "max_height";
    public static final String MAX_LONG_EDGE = "max_long_edge";
    public static final String MAX_SHORT_EDGE_3X = "max_short_edge_3x";
    public static final String MAX_SHORT_EDGE_1X = "max_short_edge_1x";
    public static final String MAX_LONG_EDGE_3X = "max_long_edge_3x";
    public static final String MAX_LONG_EDGE_1X = "max_long_edge_1x";
    public static final String MIN_WIDTH = "min_width";
    public static final String MIN_HEIGHT = "min_height";
    public static final String BYTEARRAY_INPUT = "bytearray_input";
    public static final String BYTEARRAY_OUTPUT = "bytearray_output";
    public static final String BARCODE_INPUT = "barcode_input";
    public static final String BARCODE_RESULT = "barcode_result";
    public static final String BARCODE_FORMAT = "barcode_format";
    public static final String BYTE_INPUT = "byte_input";
    public static final String BITMAP_INPUT = "bitmap_input";
    public static final String BITMAP_OUTPUT = "bitmap_output";
    public static final String TEXT_INPUT = "text_input";
    public static final String VIDEO_INPUT = "video_input";
    public static final String NEED_RESIZE = "need_resize";
    public static final String BITMAP_WIDTH = "bitmap_width";
    public static final String BITMAP_HEIGHT = "bitmap_height";
    /**
     * The name and the value differ here (DOC_CONVERT_STATE holds "convert_state"); any code that
     * matches text sees only the value, so a rename leaves matching unchanged but a value edit
     * does not.
     */
    public static final String DOC_CONVERT_STATE = "convert_state";
    public static final String AE_CONFIG = "ae_config";
    public static final String DETECT_MODE = "detect_mode";
    public static final String DETECT_TYPE = "detect_type";
    public static final String DETECT_END_CLOUD_MODE = "detect_end_cloud_mode";
    public static final String OUTPUT_TYPE = "output_type";
    public static final String AE_RESULT = "ae_result";
    public static final String AE_TYPE = "ae_type";
    public static final String AE_CALLBACK = "ae_callback";
    public static final String CLOUD_RESULT = "cloud_result";
    public static final String YUV_ROTATION_TYPE = "yuv_rotation_type";
    public static final String AI_EYES_ALG = "ai_eyes_alg";
    /**
     * HI_CODE and HI_CODE_MODEL use camelCase values while most neighbours use underscores; string
     * comparison is case-sensitive, so "hiCode" and "hicode" would not match.
     */
    public static final String HI_CODE = "hiCode";
    public static final String HI_CODE_MODEL = "hiCodeModel";
    public static final String PE_YOGA_IF_ONE_FRAME = "pe_yoga_if_one_frame";
    public static final String PE_POINT_NUM = "pe_point_num";
    public static final String PE_JSON = "pe_json";
    public static final String FA_JSON = "fa_json";
    public static final String VIDEO_SEMANTIC = "video_semantic";
    public static final String VIDEO_SEMANTIC_TYPE = "video_semantic_type";
    public static final String VIDEO_ANALYSIS_TYPE = "video_analysis_type";
    public static final String SCENE = "scene";
    public static final String LEVEL = "level";
    public static final String LABEL = "label";
    public static final String HUMAN_ATTRIBUTE_DISTANCE = "humanAttribute_distance";
    public static final String HUMAN_ATTRIBUTE_AGE = "humanAttribute_age";
    public static final String HUMAN_ATTRIBUTE_FACE_NUM = "humanAttribute_face_num";
    /**
     * The value mixes camelCase and an underscore ("humanAttribute_info"), as do the three
     * HUMAN_ATTRIBUTE_* keys above it; copy such values exactly rather than rebuilding them from
     * the name.
     */
    public static final String HUMAN_ATTRIBUTE = "humanAttribute_info";
    public static final String FACE_RATING = "faceRating_info";
    public static final String FACE_RATING_PARAMS = "face_params";
    public static final String LANGUAGE_TYPE = "language_type";
    public static final String LABELOBJECT_DETECT_TYPE = "labelObject_detect_type";
    public static final String HEADPOSE_CONFIDENCE = "headpose_confidence";
    public static final String HEADPOSE_POSE = "headpose_pose";
    public static final String GESTURE_FACE_RECT = "gesture_face_rect";
    public static final String GESTURE_RECT = "gesture_rect";
    public static final String GESTURE_EVENT_OFFSET = "gesture_event_offset";
    public static final String GESTURE_STATUS = "gesture_status";
    public static final String GESTURE_EVENT = "gesture_event";
    public static final String CLIENT_STATE = "client_state";
    public static final String DOCREFINE_DETECT = "docrefine_detect";
    public static final String DOCREFINE_REFINE = "docrefine_refine";
    public static final String DOCREFINE_IN_COORD = "docrefine_in_coord";
    /**
     * DOCREFINE_FUNC carries a "key_" prefix in its value that the other DOCREFINE_* values lack.
     */
    public static final String DOCREFINE_FUNC = "key_docrefine_func";
    public static final String VIDEO_CONTINUE_TYPE = "video_continue_type";
    public static final String STOP_TYPE = "stop_type";
    public static final String ACCESSIBILITY = "accessibility";
    public static final String MULTIOBJECT_RECTS_KEYS = "multiobject_rects_keys";
    public static final String MULTIOBJECT_RECTS = "multiobject_rects";
    public static final String MULTIOBJECT_INPUT_MODE = "multiobject_input_mode";
    /**
     * FACE_COORDINATE and HUMAN_COORDINATE hold "portrait_tracking_..." values, so their names
     * alone do not reveal the text.
     */
    public static final String FACE_COORDINATE = "portrait_tracking_face_coordinate";
    public static final String HUMAN_COORDINATE = "portrait_tracking_human_coordinate";
    /**
     * The VIDEO_MULTI_PATH, RESULT, TASKS and MODE values are short generic words ("path",
     * "result", "tasks", "mode"); no other constant in this class repeats them, and a new key must
     * avoid those exact strings to stay distinct.
     */
    public static final String VIDEO_MULTI_PATH = "path";
    public static final String VIDEO_MULTI_RESULT = "result";
    public static final String VIDEO_MULTI_TASKS = "tasks";
    public static final String VIDEO_MULTI_MODE = "mode";
    /**
     * The value is "aesthetic_callback"; code matching the text must use the value, not the
     * constant's spelling.
     */
    public static final String VIDEO_MULTI_AESTHIC_CALLBACK = "aesthetic_callback";
    public static final String VIDEO_MULTI_FEATURE_CALLBACK = "feature_callback";
    public static final String VIDEO_MULTI_CLUSTER_CALLBACK = "cluster_callback";
    public static final String VIDEO_MULTI_PROGRESS_CALLBACK = "progress_callback";
    /**
     * VIDEO_MULTI_PROGRESS_LOWER and VIDEO_MULTI_PROGRESS_UPPER are a named pair of distinct keys,
     * "progress_lower" and "progress_upper".
     */
    public static final String VIDEO_MULTI_PROGRESS_LOWER = "progress_lower";
    public static final String VIDEO_MULTI_PROGRESS_UPPER = "progress_upper";
    public static final String VIDEO_MULTI_FACE_CALLBACK = "face_callback";
    public static final String VIDEO_MULTI_HUMAN = "human";
    public static final String CLIENT_PKG_NAME = "client_pkg_name";
    public static final String CLIENT_VERSION = "client_version";
    /**
     * SUPPORT_DIRECTION and TEXT_DIRECTION both hold "direction", so they are equal strings and
     * either one matches the same key; editing one value does not change the other.
     */
    public static final String SUPPORT_DIRECTION = "direction";
    public static final String TEXT_DIRECTION = "direction";
    /**
     * The TEXT_* values from here to TEXT_PROBABILITY are camelCase or single words
     * ("pageLanguage", "cornerPoints"), unlike the underscore style used for most other keys.
     */
    public static final String TEXT_PAGE_LANGUAGE = "pageLanguage";
    public static final String TEXT_BLOCKS = "blocks";
    public static final String TEXT_LINES = "lines";
    public static final String TEXT_VALUE = "value";
    public static final String TEXT_RECT = "rect";
    public static final String TEXT_CORNER_POINTS = "cornerPoints";
    public static final String TEXT_CLUSTER_ID = "clusterId";
    public static final String TEXT_PREFIX_ID = "prefixId";
    public static final String TEXT_LANGUAGE_TYPE = "languageType";
    public static final String TEXT_ELEMENTS = "elements";
    public static final String TEXT_PROBABILITY = "probability";
    public static final String FACES = "faces";
    public static final String FACE_FEATURES = "face_features";
    public static final String FACE_CONFIGURATION = "face_configuration";
    public static final String ROI = "roi";
    public static final String PROCESS_MODE = "process_mode";
    public static final String VIDEO_SHOT = "video_shot";
    public static final String FACE_INFO = "face_info";
    public static final String ORIGIN_WIDTH = "origin_width";
    public static final String ORIGIN_HEIGHT = "origin_height";
    public static final String FRAME_RATE = "frame_rate";
    public static final String MAX_PIXEL_SIZE = "max_pixel_size";
    public static final String YUV420_WIDTH = "yuv420_width";
    public static final String YUV420_HEIGHT = "yuv420_height";
    public static final String YUV420_ROW_STRIDE = "yuv420_row_stride";
    public static final String YUV420_PIXEL_STRIDE = "yuv420_pixel_stride";
    public static final String LANDMARK = "land_mark";
    public static final String ENGINE_VERSION = "engine_version";
    public static final String LANGUAGE = "language";
    public static final String CARD_TYPE = "card_type";
    public static final String SALIENCY_MASKS = "saliency_masks";
    public static final String SALIENCY_RECTS = "saliency_rects";
    public static final String SALIENCY_MAX_TIME = "saliency_max_time";
    /**
     * SALIENCY_ORIGIN_WIDTH and SALIENCY_ORIGIN_HEIGHT end in "originW" and "originH"; they do not
     * share text with ORIGIN_WIDTH and ORIGIN_HEIGHT ("origin_width", "origin_height").
     */
    public static final String SALIENCY_ORIGIN_WIDTH = "saliency_originW";
    public static final String SALIENCY_ORIGIN_HEIGHT = "saliency_originH";
    public static final String CURVE_SUPPORT = "curve_support";
    public static final String FACE_CLUSTER = "face_cluster";
    public static final String FACE_CMP_SCORE = "face_cmp_score";
    public static final String FACE_CMP_SAME_PERSON = "face_cmp_same_person";
    public static final String FACE_CLUSTER_INPUT = "face_cluster_input";
    public static final String FACE_CLUSTER_MAX_TIME = "face_cluster_max_time";
    /**
     * FACE_CLUSTER_CONFIGURATION ("face_cluster_configuration") and
     * VISION_FACE_CLUSTER_CONFIGURATION further down ("vision_face_cluster_configuration") are
     * different strings, so they never match each other.
     */
    public static final String FACE_CLUSTER_CONFIGURATION = "face_cluster_configuration";
    public static final String FACE_FEATURE_CONFIGURATION = "face_feature_configuration";
    public static final String AE_VIDEO_ASYNC = "ae_async";
    public static final String PORTRAIT_STATUS = "portrait_status";
    public static final String CAMERA_MOVEMENT = "camera_movement";
    public static final String CAMERA_STATUS_RESULT = "camera_status_result";
    /**
     * IMAGE_CAPTION_ENGINE and VIDEO_PARSING_SEMANTIC both equal 1, so an int alone cannot tell
     * them apart; VIDEO_PARSING_MULTI is 2.
     */
    public static final int IMAGE_CAPTION_ENGINE = 1;
    public static final int VIDEO_PARSING_SEMANTIC = 1;
    public static final int VIDEO_PARSING_MULTI = 2;
    public static final String POSTURE_CORRECTION_ISPOSTUREOPEN = "posture_correction_ispostureopen";
    public static final String POSTURE_CORRECTION_ISCHILDRENONLY = "posture_correction_ischildrenonly";
    public static final String POSTURE_CORRECTION_ISDISTANCEOPEN = "posture_correction_isdistanceopen";
    public static final String POSTURE_CORRECTION_ISKYPHOSISOPEN = "posture_correction_iskyphosisopen";
    public static final String POSTURE_CORRECTION_ISCLOSE = "posture_correction_isclose";
    public static final String POSTURE_CORRECTION_ISLYING = "posture_correction_islying";
    public static final String VIDEO_DECREASE = "video_decrease";
    public static final String VIDEO_DECREASE_TYPE = "video_decrease_type";
    public static final String VIDEO_ANALYZE = "video_analyze";
    public static final String VIDEO_PARSING = "video_parsing";
    public static final String VIDEO_PARSING_TYPE = "video_parsing_type";
    /**
     * ICON_DETECT_ENGINE is 0, the same number as DOCREFINE_FUNC_DETECT and LANGUAGE_CHINA.
     */
    public static final int ICON_DETECT_ENGINE = 0;
    public static final String ROBOT_FEWSHOT = "robot_fewshot";
    public static final String ROBOT_CARD_PAGE = "robot_card_page";
    public static final String ROBOT_CARD_COVER = "robot_card_cover";
    public static final String ROBOT_HUMAN_FEATURE = "robot_human_feature";
    public static final String ROBOT_FEATURE_PATH = "robot_feature_path";
    public static final String ROBOT_CONFIGURATION = "robot_configuration";
    public static final String ROBOT_HUMAN = "robot_human";
    public static final String ROBOT_CARD = "robot_card";
    /**
     * MULTI_CARD_START_NUM and MULTI_CARD_END_NUM are a named pair of keys, "multi_card_start_num"
     * and "multi_card_end_num".
     */
    public static final String MULTI_CARD_START_NUM = "multi_card_start_num";
    public static final String MULTI_CARD_END_NUM = "multi_card_end_num";
    public static final String MULTI_CARD_IMAGE = "multi_card_image";
    public static final String MULTI_CARD_DATA = "multi_card_data";
    public static final String MULTI_CARD_OCR_DATA = "multi_card_ocr_data";
    public static final String PLATE_DATA = "plate_data";
    public static final String ROBOT_HUMAN_MODE = "robot_human_mode";
    public static final String PRIVACY_PROTECT_DATA = "privacy_protect_data";
    public static final String PRIVACY_PROTECT_IMG_NAME = "privacy_protect_img_name";
    public static final String VISION_FACE_CLUSTER_CONFIGURATION = "vision_face_cluster_configuration";
    public static final String MANAGER_DETECT_MODE = "manager_detect_mode";
    public static final String TEMPLATE_INPUT_JSON = "template_input_json";
    public static final String SUPPORT_LANGUAGE_LIST = "support_language_list";
    public static final String APP_TYPE = "app_type";
    public static final String RESULT_CODE = "result_code";
    /**
     * BIG_SCREEN_ERROR is -100, the only negative int in the class; every other int constant is 0,
     * 1 or 2.
     */
    public static final int BIG_SCREEN_ERROR = -100;
    public static final String CLOUD_TIME = "cloud_time";
    public static final String CLOUD_TIMEZONE = "cloud_timezone";
    public static final String CLOUD_LANGUAGE = "cloud_language";
    public static final String CLOUD_DEVICEID = "cloud_deviceid";
    /**
     * LANGUAGE_CHINA (0) and LANGUAGE_ENGLISH (1) are int codes, separate from the string key
     * LANGUAGE ("language") and from LANGUAGE_TYPE and TEXT_LANGUAGE_TYPE.
     */
    public static final int LANGUAGE_CHINA = 0;
    public static final int LANGUAGE_ENGLISH = 1;
    public static final String PEOPLE_LEAVE_RESULT = "people_leave_result";
    public static final String ENVIRONMENT_LIGHT_RESULT = "environment_light_result";
    public static final String PEOPLE_LEAVE_TIME = "people_leave_time";
    public static final String COMMON_TEXT = "common_text";
    /**
     * TEXT_CONFIG, VISION_TEXT_CONFIG and CARD_CONFIG all have values that begin with "ocr_",
     * although their names do not show this.
     */
    public static final String TEXT_CONFIG = "ocr_text_config";
    public static final String VISION_TEXT_CONFIG = "ocr_vision_text_config";
    public static final String CARD_CONFIG = "ocr_card_config";
    public static final String CARD_RECTIFY_TYPE = "card_rectify_type";
    public static final String VISION_SISR_CONFIG = "vision_sisr_config";
    /**
     * The value is "vision_async_detect"; code that compares strings uses this value, whatever the
     * constant is called.
     */
    public static final String VISION_SYNCE_DETECT = "vision_async_detect";
    public static final String VISUAL_INTENTION_DATA = "visual_intention_date";


    /**
     * The private empty constructor means no instance is created from outside the class; all
     * members are static and are used through the class name.
     */
    private BundleKey() {
    }
}
