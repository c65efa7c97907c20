/*
 * Holds the string keys and integer codes used in callback messages: Paramar lists the keys for
 * fields inside a message body, and MsgCode lists message numbers built as offsets from the
 * private base 10000. The offsets 1 through 26 are each used exactly once, so the codes run from
 * 10001 to 10026 with no collision. For example, NOTIFY_SYNC_MODE_VERSION is 10000 + 22 = 10022,
 * even though it is declared first. Every Paramar value is distinct and case-sensitive, so
 * "Lconflict" matches only that exact spelling. All members are compile-time constants, so Java
 * inlines them into the classes that use them, and a changed value reaches those classes only when
 * they are recompiled.
 */
package com.huawei.android.hicloud.sync.constant;

/**
 * 服务和应用交互时的回调相关常量参数
 */
public final class CallBackConstants {
    /**
     * 消息名称
     */
    public static final String MSG_NAME = "msgID";

    /**
     * 消息结构
     */
    public static final String MSG_BUNDLE = "bundle";

    // 起始消息编号
    private static final int MSG_CODE_BASE = 10000;

    /**
     * Private and empty, so the outer class cannot be instantiated and serves only as a namespace.
     * MsgCode can still read the private MSG_CODE_BASE because a nested class shares its enclosing
     * class's private access.
     */
    private CallBackConstants() {
    }

    /**
     * 消息体中的字段
     */
    public static class Paramar {
        /**
         * 错误信息
         */
        public static final String ERROR_MSG = "errorMsg";

        /**
         * 调用结果
         */
        public static final String RESULT_CODE = "resultCode";

        /**
         * 超时标识
         */
        public static final String TIME_OUT = "timeOut";

        /**
         * 超时方法
         */
        public static final String TIME_OUT_METHOD = "timeOutMethod";

        /**
         * 服务参数
         */
        public static final String SERVICE_PARAMAR = "paramar";

        /**
         * 云空间内版本号
         */
        public static final String HICLOUD_OLD_VERSION = "hicloud_old_version";

        /**
         * 服务新版本号
         */
        public static final String HICLOUD_NEW_VERSION = "hicloud_new_version";

        /**
         * SDK版本号
         */
        public static final String SDK_VERSION = "sdkVersion";

        /**
         * 功能版本号
         */
        public static final String FUNCTION_VERSION = "functionVersion";

        /**
         * 失败错误码集合
         */
        public static final String FAIL_ERROR_CODE_MAP = "fail_error_code_map";

        /**
         * 需要更新的syncresult的表示
         */
        public static final String FAIL_ERROR_NEED_UPDATAE_SYNC_RESULT = "fail_error_need_update_sync_result";

        /**
         * 查询云端数据是否部分成功
         */
       public static final String FAIL_ERROR_NEED_QUERY_CLOUD_DATA_RESULT = "isCloudDataParticalSuc";

        /**
         * 查询云端数据部分成功时的错误码
         */
       public static final String FAIL_ERROR_NEED_QUERY_CLOUD_DATA_ERRCODE = "cloudDataParticalErrCode";

        /**
         * 查询过程中，是否全量查询的标识
         */
        public static final String IS_INCREMENTALLY_QUERY = "is_incrementally_query";

        /**
         * 是否支持部分同步的标识
         */
        public static final String SYNC_SDK_SUPPORT_DOWNLOAD_PARTICAL_SUC = "isSdkSupportDownPartical";

        /**
         * 数据同步类型
         */
        public static final String SYNCTYPE = "syncType";

        /**
         * 数据类型
         */
        public static final String DATATYPE = "dataType";



        /**
         * 已取得的结构化数据
         */
        public static final String CLOUD_DATA = "cdata";

        /**
         * 本地超过限制的数据
         */
        public static final String GET_EXCEED_FROM_LOCAL = "exceed_from_local";

        /**
         * 获取同步丢失列表的返回结果
         */
        public static final String GET_SYNC_LOST_LIST_RESULT = "get_sync_lost_list_result";

        /**
         * sdk进行同步丢失的返回结果
         */
        public static final String LOST_RECORD_ID_LIST = "lostRecordIdList";

        /**
         * 广义同步获取结构化数据个数的返回结果
         */
        public static final String GEN_GET_STRUCT_COUNT_RESULT = "gen_get_struct_count_result";

        /**
         * 获取数据类型限制的返回结果
         */
        public static final String GET_DATATYPES_LIMITS_RESULT = "get_datatypes_limits_result";


        /**
         * 上传保存返回结果
         */
        public static final String UPLOAD_SAVE_RESULT = "saveresult";

        /**
         * 修改结构化结果
         */
        public static final String MODIFY_RESULT = "modifyresult";

        /**
         * 删除结构化结果
         */
        public static final String DELETE_RESULT = "deleteresult";

        /**
         * 上传非结构化
         */
        public static final String UNSTRUCT_RESULT = "unstructresult";

        /**
         * 上传非结构化失败的信息
         */
        public static final String UNSTRUCT_FAIL_RESULT = "unstructfailresult";

        /**
         * 待下载的文件
         */
        public static final String DOWNLOAD_FILE = "download_file";

        /**
         * 本地获取的操作列表
         */
        public static final String LOCAL_OPEATE_MAP = "loperatemap";

        /**
         * 本地新增数据
         */
        public static final String LOCAL_ADD = "ladd";

        /**
         * 本地修改数据
         */
        public static final String LOCAL_MODIFY = "lmod";

        /**
         * 本地未处理的删除数据
         */
        public static final String LOCAL_DELETE = "ldel";

        /**
         * 本地修改且云端已删除的数据
         */
        public static final String LOCAL_MODIFIED_CLOUD_DELETED = "lmodcdel";

        /**
         * 本地与云端有冲突的数据
         */
        public static final String LOCAL_CONFLICT = "Lconflict";

        /**
         * 待更新的ctag列表
         */
        public static final String UPDATE_CTAG_LIST = "update_ctag_list";


        /**
         * 云端待增加数据
         */
        public static final String CLOUD_ADD = "cadd";

        /**
         * 云端变更数据
         */
        public static final String CLOUD_MODIFY = "cmod";

        /**
         * 云端已删除数据
         */
        public static final String CLOUD_DELETE = "cdel";

        /**
         * 本地与云端有冲突的数据
         */
        public static final String CLOUD_CONFLICT = "cconflict";

        /**
         * 云端操作列表
         */
        public static final String CLOUD_OPERATE_MAP = "coperatemap";

        /**
         * 云端etag集合
         */
        public static final String CLOUD_ETAG_MAP = "cloud_etag_map";

        /**
         * 云端ctag集合
         */
        public static final String CLOUD_CTAG_MAP = "cloud_ctag_map";

        /**
         * 新增结构化结果
         */
        public static final String ADD_RESULT = "addresult";

        /**
         * 同步新增
         */
        public static final String SYNC_ADD = "add";

        /**
         * 同步修改
         */
        public static final String SYNC_MODIFY = "modify";

        /**
         * 同步删除
         */
        public static final String SYNC_DELETE = "delete";

        /**
         * 同步丢失
         */
        public static final String SYNC_LOST = "lost";

        /**
         * 待下载的文件
         */
        public static final String DOWN_FILE_DATA = "down_file_data";

        /**
         * 下载文件进度
         */
        public static final String DOWN_FILE_PROGRESS_DATA = "down_file_progress_data";

        /**
         * 获取下载文件失败的错误码
         */
        public static final String DOWN_FILE_ERROR_CODE = "down_file_error_code";

        /**
         * 下载失败的文件集合
         */
        public static final String DOWN_FILE_FAIL_MAP = "down_file_fail_map";

        /**
         * 下载成功的文件列表
         */
        public static final String DOWN_FILE_SUCESS_LIST = "down_file_success_list";


        /**
         * 服务端超过限制的数据
         */
        public static final String GET_EXCEED_FROM_SERVICE = "exceed_from_service";

        /**
         * 通道超过限制的数据
         */
        public static final String GET_EXCEED_FROM_CHANNEL = "get_exceed_from_channel";

        /**
         * 回调函数唯一标识
         */
        public static final String CALLBACK_UUID = "callbackUuid";

        /**
         * 会话标识
         */
        public static final String SESSION_ID = "session_id";

        /**
         * 跟踪标识
         */
        public static final String TRACE_ID = "traceId";
    }

    // message name的定义
    /**
     * 消息编号
     */
    public static class MsgCode {
        /**
         * 通知同步模式版本
         */
        public static final int NOTIFY_SYNC_MODE_VERSION = MSG_CODE_BASE + 22;

        /**
         * 非全量同步因错误停止
         */
        public static final int REQUIRE_DOWNLOAD_ERROR_STOP = MSG_CODE_BASE + 23;

        /**
         * 非全量同步完成
         */
        public static final int REQUIRE_DOWNLOAD_FINISH = MSG_CODE_BASE + 24;

        /**
         * 同步开始执行
         */
        public static final int BEGIN_SYNC_RESULT = MSG_CODE_BASE + 1;

        /**
         * 合集情况查询结果
         */
        public static final int QUERY_CLOUDDATA_RESULT = MSG_CODE_BASE + 2;

        /**
         * 上传保存结果
         */
        public static final int UPLOAD_SAVE_RESULT = MSG_CODE_BASE + 3;

        /**
         * 下载保存完成结果
         */
        public static final int DOWNLOAD_SAVE_RESULT = MSG_CODE_BASE + 4;

        /**
         * 下载非结构化数据完成结果
         */
        public static final int DOWNLOAD_UNSTRUCT_RESULT = MSG_CODE_BASE + 5;

        /**
         * 上传非结构化数据完成结果
         */
        public static final int UPLOAD_UNSTRUCT_RESULT = MSG_CODE_BASE + 6;

        /**
         * 上传结构化数据完成结果
         */
        public static final int UPLOAD_RESULT = MSG_CODE_BASE + 7;

        /**
         * 更新本地标记结果
         */
        public static final int UPDATE_CTAG_RESULT = MSG_CODE_BASE + 8;

        /**
         * 同步完成结果
         */
        public static final int SYNC_END_RESULT = MSG_CODE_BASE + 9;


        /**
         * 获取hicloud旧版本号
         */
        public static final int GET_HICLOUD_OLD_VERSION_RESULT = MSG_CODE_BASE + 10;


        /**
         * 获取合作同步下的hicloud新版本号
         */
        public static final int GET_HICLOUD_NEW_VERSION_RESULT = MSG_CODE_BASE + 11;


        /**
         * 风控验证结果
         */
        public static final int RISK_MANAGEMENT_RESULT = MSG_CODE_BASE + 12;



        /**
         * 云空间服务断开连接
         */
        public static final int SERVICE_DISCONNECTED = MSG_CODE_BASE + 13;

        /**
         * 云空间服务超时
         */
        public static final int CLOUD_SERVICE_TIMEOUT = MSG_CODE_BASE + 14;

        /**
         * 获取超过限制数据结果
         */
        public static final int GET_EXCEED_LIMITS_RESULT = MSG_CODE_BASE + 15;

        /**
         * 获取结构化数据个数
         */
        public static final int GET_STRUCT_COUNT_RESULT = MSG_CODE_BASE + 16;

        /**
         * 同步Lost数据结果
         */
        public static final int GET_SYNC_LOST_LIST_RESULT = MSG_CODE_BASE + 17;

        /**
         * 单个文件下载进度
         */
        public static final int GET_DOWNLOAD_SINGLE_FILE_PROGRESS = MSG_CODE_BASE + 18;

        /**
         * 单个文件下载成功
         */
        public static final int GET_DOWNLOAD_SINGLE_FILE_SUCCESS = MSG_CODE_BASE + 19;

        /**
         * 单个文件下载失败
         */
        public static final int GET_DOWNLOAD_SINGLE_FILE_FAIL = MSG_CODE_BASE + 20;

        /**
         * 文件下载完成
         */
        public static final int GET_DOWNLOAD_FILE_COMPLETE = MSG_CODE_BASE + 21;
        /**
         * 单个文件下载中止
         */
        public static final int GET_DOWNLOAD_SINGLE_FILE_ABORT = MSG_CODE_BASE + 25;


        /**
         * SDK与工具进行交互失败
         */
        public static final int TOOL_SYNC_ERROR_MSG = MSG_CODE_BASE + 26;
    }
}
