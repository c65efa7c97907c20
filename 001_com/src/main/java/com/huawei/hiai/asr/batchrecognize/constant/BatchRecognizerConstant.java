/*
 * Gathers the batch recognizer's numeric and string constants. They cover buffer and split sizes,
 * file size limits and the seven-day database retention window. They also cover file naming parts,
 * the Authorization header, cloud API names and the integers 0 to 8 stored as task state. It
 * further holds helpers for log masking and hex conversion. Several values must agree with code
 * elsewhere. The state numbers must match AsrTypeConverters.intToState, and BatchRecSpecDao uses
 * the retention window and the -1 return code.
 */
package com.huawei.hiai.asr.batchrecognize.constant;

/**
 * 常量类
 *
 */
public class BatchRecognizerConstant {

    public static final int BATCH_RECOGNIZER_BUFFER_NUMBER = 4096;

    /**
     * 1024 * 8 = 8192 bytes (8 KiB).
     */
    public static final int BATCH_RECOGNIZER_BUFFER_SIZE = 1024 * 8;

    /**
     * 1024 * 1024 = 1,048,576 bytes (1 MiB).
     */
    public static final int BATCH_RECOGNIZER_TRANSFER_BUFFER_SIZE = 1024 * 1024;

    /**
     * 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which is seven days.
     * BatchRecSpecDao.delExceedMaxDuration deletes rows whose create_time is at or before the
     * current time minus this value.
     */
    public static final long DATABASE_STORAGE_MAX_DURATION = 1000L * 60 * 60 * 24 * 7;

    public static final int BATCH_RECOGNIZER_MAX_WORK_NUMBER = 6;

    /**
     * BatchRecSpecDao returns -1 when its input is null or empty, when the database is closed or
     * missing its table, or when the values cannot be built.
     */
    public static final int BATCH_RECOGNIZER_DB_RET = -1;

    public static final int BATCH_RECOGNIZER_UPLOADED = 1;

    /**
     * 1024 * 1024 * 500 = 524,288,000 bytes (500 MiB). The product is computed as an int and then
     * widened to long.
     */
    public static final long AUDIO_FILE_MAX_SIZE_SUPPORTED = 1024 * 1024 * 500;

    /**
     * 1024 * 1024 * 1024 = 1,073,741,824 bytes (1 GiB). This is still below the int maximum of
     * 2,147,483,647, so the int product widens to long intact. One more doubling would overflow
     * int before the widening happens.
     */
    public static final long AUDIO_FILE_MAX_SIZE_RESTRICT = 1024 * 1024 * 1024;

    /**
     * 当文件时长大于零才为合法时长
     */
    public static final int AUDIO_FILE_LENGTH_LEGAL = 0;

    public static final String DOT = ".";

    public static final String STRING_EMPTY = "";

    public static final String BATCH_RECOGNIZER_TRANSFER_FILE_TYPE = "m4a";

    /**
     * Joined with BATCH_RECOGNIZER_TRANSFER_FILE_TYPE, this gives the ending "_transfer.m4a".
     */
    public static final String BATCH_RECOGNIZER_TRANSFER_FILE_NAME_SUFFIX = "_transfer.";

    public static final String BATCH_RECOGNIZER_API_AUTH = "Authorization";

    /**
     * The trailing space matters: appending a token yields "Bearer <token>" as the Authorization
     * header value.
     */
    public static final String BATCH_RECOGNIZER_AT_FORMAT = "Bearer ";

    public static final int BATCH_RECOGNIZER_EXECUTOR_AWAIT_TERMINATION = 2;

    /**
     * This matches the -1 that Java's InputStream.read returns at end of stream.
     */
    public static final int END_FLAG_READ_FILE = -1;

    public static final int HTTP_RESPONSE_OK = 0;

    /**
     * 空文件
     */
    public static final int EMPTY_FILE_SIZE = 0;

    /**
     * 分片大小的最小值和默认值
     */
    public static final int BATCH_RECOGNIZER_MIN_SPLIT_FILE_SIZE = 1024 * 1024;

    /**
     * 1024 * 1024 * 32 = 33,554,432 bytes (32 MiB) is the default split size. The minimum, shown
     * above, is 1 MiB.
     */
    public static final int BATCH_RECOGNIZER_SPLIT_FILE_SIZE = 1024 * 1024 * 32;

    /**
     * 没有上传完成的任务
     */
    public static final String BATCH_RECOGNIZER_NO_FILE = "NaN";

    // 0代表没有指定领域
    public static final int UNSPECIFIED_DOMIAN = 0;

    /**
     * A private constructor, so this class only holds constants.
     */
    private BatchRecognizerConstant() {
    }

    /**
     * 服务对应的名字，名字填错会导致无法接入
     */
    public static final String GRS_SERVICE_NAME = "com.huawei.hiai.asr.batchrecognize";

    /**
     * 存储于GRS服务中的key，名字填错会导致无法接入
     */
    public static final String GRS_SERVICE_KEY_FREE = "asr";

    /**
     * 存储于GRS服务中的key，名字填错会导致无法接入
     */
    public static final String GRS_SERVICE_KEY_OEM = "AS";

    public static final int MAXIMUM_NUMBER_OF_TOKEN_EXPIRATION_RETRIES = 3;

    /**
     * 数据库中的任务状态
     */
    public static final int BATCH_RECOGNIZER_DB_STATE_ENQUEUED = 0;

    /**
     * States 0 to 8 match the cases of AsrTypeConverters.intToState one to one. For example, 7
     * reads back as State.COMPLETED.
     */
    public static final int BATCH_RECOGNIZER_DB_STATE_TRANSFERWORK = 1;

    public static final int BATCH_RECOGNIZER_DB_STATE_SPLITWORK = 2;

    public static final int BATCH_RECOGNIZER_DB_STATE_GETTASKIDWORK = 3;

    public static final int BATCH_RECOGNIZER_DB_STATE_UPLOADING = 4;

    public static final int BATCH_RECOGNIZER_DB_STATE_UPLOADWORK = 5;

    public static final int BATCH_RECOGNIZER_DB_STATE_ENDUPLOADWORK = 6;

    public static final int BATCH_RECOGNIZER_DB_STATE_COMPLETED = 7;

    /**
     * FAILED (8) is the highest stored state. intToState throws IllegalArgumentException for any
     * number outside 0 to 8.
     */
    public static final int BATCH_RECOGNIZER_DB_STATE_FAILED = 8;

    /**
     * 数据库插入失败
     */
    public static final int INSERT_DB_DATA_FAIL = -1;

    /**
     * 非实时识别云侧的接口
     */
    public static final String NON_REAL_TIME_API_INIT = "init";

    /**
     * These are the names of the cloud interfaces used in the non-real-time flow: init, parts,
     * upload and download.
     */
    public static final String NON_REAL_TIME_API_PARTS = "parts";

    public static final String NON_REAL_TIME_API_UPLOAD = "upload";

    public static final String NON_REAL_TIME_API_DOWNLOAD = "download";

    /**
     * token的过期次数初始值
     */
    public static final int INITIAL_NUMBER_OF_EXPIRED_TOKEN = 0;

    /**
     * 用来取掩展示日志,和隐私数据相关的，比如用户名，密码这些只留一部分数据，其它用*显示
     */
    public static final int LOG_PRIVACY_DATA_PRE_CHARS = 3;

    public static final int LOG_PRIVACY_DATA_END_CHARS = 5;

    /**
     * 16进制
     */
    public static final int RADIX_HEX = 16;

    /**
     * 异或运算掩码
     */
    public static final int SECURE_BOX_MASK = 0x100;

    /**
     * 0xf = 15 keeps the low four bits, which is one hex digit.
     */
    public static final int SECURE_BOX_HEX_F = 0xf;

    /**
     * 秘参箱无效值
     */
    public static final int SECURE_BOX_INVALID_SIG_NUM = -1;

    /**
     * Each byte becomes two hex digits, because a byte has 8 bits and one hex digit covers 4.
     */
    public static final int BYTE_TO_HEX_MULTIPLE = 2;

    /**
     * 1个byte有8个比特位
     */
    public static final int BIT_NUMBER_IN_BYTE = 8;

    /**
     * 1个16进制的byte的4个比特位
     */
    public static final int BITS_COUNT_IN_ONE_HEX_DIGEIT = 4;

}
