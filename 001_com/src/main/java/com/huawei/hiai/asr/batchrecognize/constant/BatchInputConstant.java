/*
 * Collects the string keys that name the recorder SDK's request parameters. They cover the access
 * token, order id, domain, audio URI, size limits, split size, restart flag, languages,
 * translation and business options, credential keys and device identity fields. The keys mix
 * camelCase, snake_case and hyphenated styles, so each one must be copied exactly as written.
 */
package com.huawei.hiai.asr.batchrecognize.constant;

/**
 * 录音笔SDK 请求参数常量类
 *
 */
public class BatchInputConstant {

    public static final String BATCH_RECOGNIZER_ACCESS_TOKEN = "accessToken";

    public static final String BATCH_RECOGNIZER_ORDER_ID = "orderId";

    public static final String BATCH_RECOGNIZER_DOMAIN = "domain";

    public static final String BATCH_RECOGNIZER_FILE_URI = "audio_uri";

    /**
     * The key is camelCase while its neighbours such as "audio_uri" and "split_size" use
     * snake_case, so a lookup with the wrong style would miss.
     */
    public static final String BATCH_RECOGNIZER_SUPPORT_AUDIO_MAX_SIZE = "audioMaxSizeSupported";

    public static final String SPLIT_FILE_SIZE = "split_size";

    public static final String BATCH_IS_TASK_NEED_RESTART = "isTaskNeedRestart";

    /**
     * This holds the same "NaN" text as BatchRecognizerConstant.BATCH_RECOGNIZER_NO_FILE, so a
     * value compared against either constant matches both.
     */
    public static final String BATCH_RECOGNIZER_NO_FILE = "NaN";

    public static final String BATCH_RECOGNIZER_AUDIO_SOURCE_LANGUAGE = "source_language";

    public static final String BATCH_RECOGNIZER_AUDIO_DEST_LANGUAGE = "dest_language";

    public static final String BATCH_RECOGNIZER_NEED_TRANSLATION_RESULT = "need_translation_result";

    public static final String BATCH_RECOGNIZER_BUSINESS_TYPE = "business_type";

    public static final String BATCH_RECOGNIZER_AUDIO_CONSUME_DURATION = "audio_consume_duration";

    public static final String BATCH_RECOGNIZER_MULTI_PERSON_MOD = "multi_person_mod";

    public static final String BATCH_RECOGNIZER_AK = "ak";

    public static final String BATCH_RECOGNIZER_SK = "sk";

    public static final String BATCH_RECOGNIZER_PKI = "pki";

    /**
     * 设备信息
     */
    public static final String BATCH_RECOGNIZER_DEV_TYPE = "dev-type";

    /**
     * The device fields use hyphenated keys ("dev-id", "rom-ver", "pkg-name"), unlike the
     * underscore keys above.
     */
    public static final String BATCH_RECOGNIZER_DEV_ID = "dev-id";

    public static final String BATCH_RECOGNIZER_DEV_MODEL = "dev-model";

    public static final String BATCH_RECOGNIZER_DEV_ROM_VER = "rom-ver";

    public static final String BATCH_RECOGNIZER_DEV_PKG_NAME = "pkg-name";

    public static final String BATCH_RECOGNIZER_DEV_PKG_VER = "pkg-ver";

    /**
     * 华为用户云侧返回的UID
     */
    public static final String BATCH_RECOGNIZER_HUAWEI_UID = "huawei_uid";

    /**
     * A private constructor, so this class only holds constants.
     */
    private BatchInputConstant() {
    }
}
