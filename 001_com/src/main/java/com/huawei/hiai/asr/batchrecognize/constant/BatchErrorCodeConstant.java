/*
 * Holds the batch recognition SDK's integer error codes as public constants in a class that is
 * never instantiated. The values fall into ranges. Numbers 1 to 28 describe local failures: file
 * checks, permissions, network and SSL, the remote service, chunk upload and transcoding. The
 * numbers 100, 400 and 500 are HTTP-style server results. The 20000 series and 40002 are server
 * business codes covering tokens, task and order ids, upload progress and charging. Nothing in
 * this class reads the constants; callers only compare them by value.
 */
package com.huawei.hiai.asr.batchrecognize.constant;

/**
 * 错误码常量类
 *
 */
public class BatchErrorCodeConstant {

    /**
     * The private constructor keeps this a pure constant holder. Every assigned value is distinct,
     * so any code maps back to exactly one name. The numbers 10 and 19 in the local range and
     * 20012 in the server range have no name here, so a new code can take one of them without
     * clashing with an existing one.
     */
    private BatchErrorCodeConstant() {}

    /**
     * 服务调用发生未知异常
     */
    public static final int ERROR_UNKNOW = 4;

    /**
     * 服务器未知错误
     */
    public static final int SERVER_ERROR_UNKNOW = 20000;

    /**
     * 音频URI重复
     */
    public static final int ERROR_URI_REPETED = 5;

    /**
     * 处理失败，需要查询任务状态
     */
    public static final int ERROR_TASK_FAILED = 6;

    /**
     * 任务未完成
     */
    public static final int ERROR_TASK_NOT_FINISHED = 9;

    /**
     * 文件不存在
     */
    public static final int ERROR_FILE_NOT_EXISTED = 1;

    /**
     * 客户端权限不满足
     */
    public static final int ERROR_CLIENT_PERMISSION_NOT_SATISFY = 2;

    /**
     * 无效请求参数
     */
    public static final int ERROR_INVALID_PARAMS = 3;

    /**
     * 文件不合法
     */
    public static final int ERROR_AUDIO_FILE_FORMAT = 8;

    /**
     * 音频大小不合法
     */
    public static final int ERROR_AUDIO_SIZE_IS_ILLEGAL = 11;

    /**
     * 数据库表中的记录不存在
     */
    public static final int ERROR_TABLE_ROW_IS_NOT_EXISTED = 12;

    /**
     * 本地网络异常
     */
    public static final int ERROR_LOCAL_NETWORK = 13;

    /**
     * SSL校验错误
     */
    public static final int ERROR_SSL_VERIFY = 15;

    /**
     * 远程服务异常，服务死亡
     */
    public static final int ERROR_SERVICE_DIED = 16;

    /**
     * 长语音service异常
     */
    public static final int ERROR_RECOGNIZER_INSTANCE = 17;

    /**
     * OBS分片上传失败
     */
    public static final int ERROR_OBS_UPLOAD = 18;

    /**
     * ffmpeg未知错误
     */
    public static final int ERROR_FFMPEG_UNKNOW = 20;

    /**
     * 输入格式错误
     */
    public static final int ERROR_FFMPEG_INPUT_FORMAT = 21;

    /**
     * ffmpeg IO错误
     */
    public static final int ERROR_FFMPEG_IO = 22;

    /**
     * 解码器打开失败
     */
    public static final int ERROR_FFMPEG_DECODER_OPEN_FAILED = 23;

    /**
     * 输出格式非法
     */
    public static final int ERROR_FFMPEG_OUTPUT_FORMAT_ILLEGAL = 24;

    /**
     * 编码器未找到
     */
    public static final int ERROR_FFMPEG_ENCODER_NOT_FOUND = 25;

    /**
     * 转码编码器打开失败
     */
    public static final int ERROR_FFMPEG_ENCODER_OPEN_FAILED = 26;

    /**
     * 转码输入输出采样率不同导致重采样失败
     */
    public static final int ERROR_FFMPEG_RESAMPLE_INIT_FAILED = 27;

    /**
     * 转码FIFO（先进先出表）初始化失败
     */
    public static final int ERROR_FFMPEG_FIFO_INIT_FAILED = 28;

    /**
     * JSON解析异常
     */
    public static final int ERROR_JSON_PARSE = 14;

    /**
     * 识别器繁忙
     */
    public static final int ERROR_RECOGNIZER_BUSY = 7;

    /**
     * 缺少必填请求参数
     */
    public static final int SERVER_ERROR_CLIENT = 400;

    /**
     * 服务器内部错误，服务调用失败
     */
    public static final int SERVER_ERROR_SERVICES = 500;

    /**
     * token校验失败
     */
    public static final int TOKEN_EXPIRE_CODE = 40002;

    /**
     * 正在识别中
     */
    public static final int SERVER_ERROR_RECOGNIZING = 100;

    /**
     * 无效的accessToken（是否已经过期）
     */
    public static final int SERVER_ERROR_INVALID_AT = 20001;

    /**
     * 账号无权限，即实名认证中的access token的appid属于其他华为账号ID，没有订购所请求接口的服务
     */
    public static final int SERVER_NO_PERMISSION = 20002;

    /**
     * 不支持的语音格式，文件格式不支持
     * 格式是否为:m4a、amr、wav
     */
    public static final int SERVER_UNSUPPORTED_FILE_TYPE = 20003;

    /**
     * 无效的taskId，请确认taskId是否已经过期或者被删除
     */
    public static final int SERVER_INVALID_TASK_ID = 20004;

    /**
     * 语音未识别完成
     */
    public static final int SERVER_UNFINISHED_TASK = 20005;

    /**
     * 无效的orderId
     */
    public static final int SERVER_INVALID_ORDER_ID = 20006;

    /**
     * 服务器繁忙，请稍后再试
     */
    public static final int SERVER_BUSY = 20007;

    /**
     * 订单异常，请联系技术人员:one order is processing
     */
    public static final int SERVER_ORDER_ALREADY_PROCESSING = 20008;

    /**
     * 订单状态异常，请稍后再试
     */
    public static final int SERVER_ILLEGAL_ORDER_STATUS = 20009;

    /**
     * 订单没有完成上传
     */
    public static final int SERVER_DIFFERENT_UPLOAD_COUNT = 20010;

    /**
     * 订单已完成上传后，用户EndUploadWork
     */
    public static final int SERVER_ALREADY_END_UPLOAD = 20011;

    /**
     * 任务已经结束，如识别完成、失败等成功任务
     */
    public static final int SERVER_TASK_ALREADY_OVER = 20013;

    /**
     * 计费失败
     */
    public static final int SERVER_CHARGE_FAILED = 20014;

}
