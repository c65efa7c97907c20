/*
 * Groups the sync SDK's shared values into static nested holders: feature flags and version
 * thresholds, result and state codes, scene and mode numbers, and string keys for parcels,
 * timeouts and report records. Only values are defined here, and no method reads or checks them.
 * The SYNC_FEATURE_* values 2, 4, 8, 16 and 32 are distinct powers of two, so several can be
 * combined with OR (2 | 8 = 10) and each tested with a mask, while SYNC_FEATURE_SUPPORT and
 * SYNC_FEATURE_SET_SWITCH_POSITION both equal 1. ResultCode, SqlState, ReplaceState, ProviderState
 * and ReportStatus all use 0 for success.
 */
package com.huawei.android.hicloud.sync.constant;

/**
 * 常量参数定义
 */
public class SyncConstant {
    /**
     * This is -1 typed as long. It is numerically the same as the -1 used by ResultCode.FAIL,
     * ReplaceState.FAIL, ProviderState.FAIL and ReportStatus.DEFAULT, so a comparison by value
     * alone cannot tell these apart.
     */
    public static final long DEFAULT_RESULT = -1L;

    /**
     * Equals CloudSyncSDKOldVersion.SUPPORT_COLLABORATIVE_MIN_CODE. When checked with >= against
     * the minimum codes in that class, 2 meets both the batch-send minimum of 1 and the
     * collaborative minimum of 2.
     */
    public static final int SDK_CURRENT_OLD_VERSION = 2;

    /**
     * A dotted string rather than an int, so it cannot be compared numerically with the integer
     * version codes elsewhere in this class.
     */
    public static final String SDK_VERSION_CODE = "13.3.0.302";

    /**
     * 打开云空间开关页面的路径串
     */
    public static final String URI_CLOUD_EXTERNAL_ACTIVITY =
        "hicloud://cloudDrive/getInfo?path=SyncSwitch&srcChannel=sync_sdk_";

    /**
     * 常量参数
     */
    public static class Constant {
        /**
         * 回收状态
         */
        public static final int RECYCLE_STATUS = -1;

        /**
         * 正常
         */
        public static final int NORMAL_STATUS = 2;

        /**
         * 批量处理数量
         */
        public static final int BATCH_NUM = 100;

        /**
         * 基本字段类型
         */
        public static final String BASIC_TYPE_UTF8 = "UTF-8";

        /**
         * 同步服务名称
         */
        public static final String SYNCSERVICE_NAME = "com.huawei.android.hicloud.sync.synclogicservice";

        /**
         * 内部同步实现服务
         */
        public static final String SYNC_SERVICE_NAME = "com.huawei.android.hicloud.sync.service.aidl.SyncLogicService";

        /**
         * 云空间应用包名
         */
        public static final String HIDISK_PACKAGE_NAME = "com.huawei.hidisk";


        /**
         * 同步开关的值常量
         */
        public static final int SWITCH_ON = 1;
        /**
         * SWITCH_OFF 0 and SWITCH_ON 1 are the only switch values defined. They are plain ints, so
         * nothing here rejects any other number.
         */
        public static final int SWITCH_OFF = 0;

        /*
         * 同步特性开关
         */
        public static final String SYNC_FEATURE_SWITCH = "syncFeatureSwitch";
        /*
         * 不支持该特性
         */
        public static final int SYNC_FEATURE_NOT_SUPPORT = 0;
        /*
         * 支持该特性
         */
        public static final int SYNC_FEATURE_SUPPORT = 1;
        /*
         * 支持设置开关位置
         */
        public static final int SYNC_FEATURE_SET_SWITCH_POSITION = 1;
        /*
         * 1105版本的常量
         */
        public static final int HICLOUD_SUPPORT_VERSION_CODE_1105 = 1105;

        /*
         *  1104版本的常量
         */
        public static final int HICLOUD_SUPPORT_VERSION_CODE_1104 = 1104;

        /*
         *  1102版本的常量
         */
        public static final int HICLOUD_SUPPORT_VERSION_CODE_1102 = 1102;

        /**
         * 1101 is the lowest of the four version numbers 1101, 1102, 1104 and 1105. Used as
         * minimum thresholds they nest, so a version that reaches 1105 also passes the other
         * three.
         */
        public static final int HICLOUD_SETTING_VERSION_CODE = 1101;
        /*
         * 支持拓展暂存和自动请求功能
         */
        public static final int SYNC_FEATURE_EXTENSION_DATA = 2;

        /*
         * 支持自动请求功能
         */
        public static final int SYNC_FEATURE_REQUIRE_SYNC = 4;

        /*
         * 支持上报功能
         */
        public static final int SYNC_FEATURE_REPORT_PREPARE = 8;

        /*
         * 支持新的超限及下载功能
         */
        public static final int SYNC_FEATURE_NEW_EXCEED_LIMITS_AND_DOWN = 16;

        /*
         * 支持同步工具部分拉取数据功能
         */
        public static final int SYNC_FEATURE_DOWNLOAD_PARTICAL = 32;

        /**
         * 一天的毫秒值
         */
        public static final long DAY_MILLIS = 1000L * 60 * 60 * 24;

        // 版本获取属性
        /**
         * 云空间版本获取接口常量
         */
        public static final String HICLOUD_VERSION_CODE = "com.huawei.android.hicloud.sync.version";
        /**
         * A lookup key beside HICLOUD_VERSION_CODE. Both are only names, and the values read under
         * them are not defined in this class.
         */
        public static final String HICLOUD_ABILITY_VERSION = "com.huawei.hicloud.ability.version";

        // 是否支持分批发送消息结尾标识
        public static final String IS_BATCHES_SEND_OVER_KEY = "is_send_over";

        // 是否支持分批发送消息标识
        public static final String IS_SEND_DATA_IN_BATCHES_KEY = "is_in_batches";

        // 是否支持分批发送消息数据字节数组的key
        public static final String SEND_MESSAGE_IN_BATCHES_DATA_BYTES_KEY = "batches_data_bytes_key";

        // API版本信息
        public static class SdkVersion {
            /*
             *  API 26
             */
            public static final int O = 26;
        }
    }

    /*
     * 旧版本服务的版本号
     */
    public static class CloudSyncSDKOldVersion {

        /**
         * 是否支持分批发送消息
         */
        public static final int SUPPORT_SEND_IN_BATCH_MIN_CODE = 1;

        /**
         * 是否支持合作同步
         */
        public static final int SUPPORT_COLLABORATIVE_MIN_CODE = 2;
    }

    /**
     * 新版本服务的版本号
     */
    public static class CloudSyncSDKNewVersion {

        /**
         * 是否支持支持保存非结构化数据
         */
        public static final int SUPPORT_SAVE_PERSISTED_DATA_MIN_CODE = 100;

        /**
         * 是否支持支持增量部分查询
         */
        public static final int SUPPORT_INCREMENTAL_QUERY_MIN_CODE = 101;

        /**
         * 是否支持支持云空间删除非结构化数据
         */
        public static final int SUPPORT_DELETE_UNSTRUCT_DATA_MIN_CODE = 102;

        /**
         * 是否支持支持风控
         */
        public static final int SUPPORT_RISK_MANAGEMENT_MIN_CODE = 103;


        /**
         * 是否支持支持同步回收
         */
        public static final int SUPPORT_SYNC_RECYCLE_MIN_CODE = 104;

        /**
         * 是否支持配置增量查询
         */
        public static final int SUPPORT_CONFIG_INCREMENTAL_QUERY_MIN_CODE = 105;

        /**
         * 是否支持支持应用空间同步
         */
        public static final int SUPPORT_GENERALLY_APP_CODE = 106;

        /**
         * 是否支持支持拓展字段和自动请求
         */
        public static final int SUPPORT_EXTENSION_DATA_AND_REQUIRE_DOWNLOAD = 107;


    }

    /**
     * 同步过程中的结果码
     */
    public static class ResultCode {
        /**
         * 失败
         */
        public static final int FAIL = -1;

        /**
         * 成功
         */
        public static final int SUCCESS = 0;

        /**
         * 网络失败
         */
        public static final int NET_FAIL = 10;

        /**
         * 服务器忙
         */
        public static final int SERVER_BUSY = 13;

        /**
         * 开关关闭
         */
        public static final int SWITCH_CLOSE_FAIL = -3;

        /**
         * 服务器忙失败
         */
        public static final int SERVER_BUSY_FAIL = -4;

        /**
         * 云空间服务忙
         */
        public static final int SERVICE_BUSY_FAIL = -5;

        /**
         * 应用调用服务接口失败
         */
        public static final int APP_FAIL = -6;

        /**
         * 调用方返回值错误
         */
        public static final int APP_RETURN_VALUE_ERROR = -7;

        /**
         * 服务失败
         */
        public static final int SDK_SERVICE_EXCEPTION = -8;

        /**
         * 同步时调用数据顺序出错
         */
        public static final int SYNC_DATA_ORDER_ERROR = -9;

        /**
         * 云空间服务超时
         */
        public static final int CLOUD_SERVICE_TIMEOUT = -10;

        /**
         * 云空间校验不通过
         */
        public static final int CHECK_HICLOUD_VALIDATE_IS_FALSE = -11;

        /**
         * 迁移中且版本过低
         */
        public static final int MIGRATION_AND_VERSION_TOO_LOW = -12;
    }

    /**
     * 某个操作在前后两次合并后的结果
     */
    public static class CompareResult {
        /**
         * 本地覆盖云端
         */
        public static final int LOCAL_TO_CLOUD = 1;

        /**
         * 云端覆盖本地
         */
        public static final int CLOUD_TO_LOCAL = 2;

        /**
         * 双方都要保存
         */
        public static final int LOCAL_CLOUD_SAVE = 3;

        /**
         * 本地和云端合并
         */
        public static final int LOCAL_CLOUD_MERGE = 4;

        /**
         * 本地新增
         */
        public static final int LOCAL_ADD = 5;

        /**
         * 云端模式下的删除
         */
        public static final int CLOUD_DELETE = 6;

        /**
         * 本地模式下的删除
         */
        public static final int DELETE_LOCAL = 7;

        /**
         * 加入到云端
         */
        public static final int ADD_TO_CLOUD = 8;
    }

    /**
     * SQL语句的最终执行结果
     */
    public static class SqlState {
        /**
         * SQL语句执行发生异常
         */
        public static final int SQL_EXCEPTION = -1;

        /**
         * SQL语句的参数为空
         */
        public static final int SQL_NULL = -2;

        /**
         * SQL执行的方法的返回结果，一般为boolean值，成功为0，失败为-1
         */
        public static final int SUCCESS = 0;
    }

    /**
     * 合并SQL语句的最终执行结果
     */
    public static class ReplaceState {
        /**
         * 同步对象为空
         */
        public static final int CLOUDSYNC_NULL = -3;

        /**
         * 合并SQL语句的参数为空
         */
        public static final int MAP_NULL_ZERO = -2;

        /**
         * 合并SQL语句执行失败
         */
        public static final int FAIL = -1;

        /**
         * 合并SQL语句执行成功
         */
        public static final int SUCCESS = 0;
    }

    /**
     * 调用ContentProvider的最终状态
     */
    public static class ProviderState {
        /**
         * ContentProvider的调用发生权限异常
         */
        public static final int PERMISSION_EXCEPTION = -3;

        /**
         * SQL语句执行发生异常
         */
        public static final int SQL_EXCEPTION = -2;

        /**
         * ContentProvider的调用发生异常
         */
        public static final int FAIL = -1;

        /**
         * ContentProvider的调用成功
         */
        public static final int SUCCESS = 0;
    }

    /**
     * 同步场景
     */
    public static class SceneConstant {
        /**
         * 服务器推送生效
         */
        public static final int SERIVER_PUSH = 2;

        /**
         * 迁移策略生效
         */
        public static final int AFTER_MIGRATION = 5;

        /**
         * 重试策略生效
         */
        public static final int RETRY = 6;

        /**
         * 其他场景
         */
        public static final int OTHER = 3;

        /**
         * 数据来自于本地修改
         */
        public static final int DATA_MODIFY_FROM_USER = 7;

        /**
         * 数据来自于其他手机的修改
         */
        public static final int DATA_MODIFY_FROM_OTHER = 8;

        /**
         * 风控策略生效
         */
        public static final int AFTER_RISK = 4;

        /**
         * 打开开关
         */
        public static final int OPEN_SWITCH = 1;
    }

    /**
     * 同步模式
     */
    public static class SyncModel {
        /**
         * 正常模式模式生效
         */
        public static final int NORMAL = 0;

        /**
         * 请求模式生效
         */
        public static final int REQUIRE = 1;
    }

    /**
     * 云空间登录状态常量
     */
    public static class HiCloudLoginStatus {
        /**
         * Sits below UNLOGIN 0 and LOGIN 1, so the three states are ordered. Only LOGIN is
         * positive, which lets a > 0 test pick out the logged-in state alone.
         */
        public static final int NO_HICLOUD = -1;
        /**
         * 帐号未登陆或者是登陆hicloud帐号未生效
         */
        public static final int UNLOGIN = 0;
        /**
         * 帐号已经登录并且同步功能正常
         */
        public static final int LOGIN = 1;
    }

    /**
     * 数据修改类型
     */
    public static class UnstructOperationType {
        /**
         * 无数据修改
         */
        public static final int NO_CHANGE = 0;

        /**
         * 新增数据
         */
        public static final int OPERATION_ADD = 1;

        /**
         * 修改数据
         */
        public static final int OPERATION_MODIFY = 2;

        /**
         * 删除数据
         */
        public static final int OPERATION_DELETE = 3;
    }

    /**
     * 上报状态
     */
    public static class ReportStatus {
        /**
         * 默认值
         */
        public static final int DEFAULT = -1;

        /**
         * 成功
         */
        public static final int SUCCESS = 0;

        /**
         * 失败
         */
        public static final int FAIL = 1;
    }

    /**
     * 错误信息类
     */
    public static class ErrorMsg {
        /**
         * The names here come in pairs: a Gen-prefixed string and the same text without the
         * prefix. Any matching has to use the exact value, since both members of a pair share a
         * suffix.
         */
        public static final String GEN_BEGIN_SYNC_REUSULT = "GenBeginSyncResult";

        public static final String BEGIN_SYNC_REUSULT = "BeginSyncResult";

        public static final String GEN_DOWNLOAD_SAVE_REUSULT = "GenDownloadSaveResult";

        public static final String DOWNLOAD_SAVE_REUSULT = "DownloadSaveResult";

        /**
         * Unlike the other pairs, HANDLE_MESSAGE and PROCESS_MESSAGE have values without a Result
         * suffix.
         */
        public static final String GEN_HANDLE_MESSAGE = "GenHandleMessage";
        public static final String HANDLE_MESSAGE = "HandleMessage";

        public static final String GEN_PROCESS_MESSAGE = "GenProcessMessage";
        public static final String PROCESS_MESSAGE = "ProcessMessage";

        public static final String GEN_PROCESS_UPLOAD_REUSULT = "GenProcessUploadResult";
        public static final String PROCESS_UPLOAD_REUSULT = "ProcessUploadResult";

        public static final String GEN_DOWNLOAD_UNSTRUCT_REUSULT = "GenDownloadUnstructResult";
        public static final String DOWNLOAD_UNSTRUCT_REUSULT = "DownloadUnstructResult";

        /**
         * The values of this pair, "GenProcessQueryCloudDataResult" and
         * "ProcessQueryCloudDataResult", are longer than the constant names, so trace them by
         * value rather than by name.
         */
        public static final String GEN_QUERY_CLOUD_DATA = "GenProcessQueryCloudDataResult";
        public static final String QUERY_CLOUD_DATA = "ProcessQueryCloudDataResult";
    }

    /**
     * 序列化字段名常量类
     */
    public static class ParcelKey {
        /**
         * Field names for serialized values. A writer and a reader that use this class must agree
         * on each exact string, including case.
         */
        public static final String HASH = "hash";

        public static final String ID = "id";

        public static final String VERSION = "version";

        public static final String NAME = "name";

        /**
         * FILELIST, DOWNLOAD_FILELIST and DELETE_FILELIST each have a NEW_ counterpart with its
         * own distinct key, so an old list and a new list can sit side by side under separate
         * names.
         */
        public static final String FILELIST = "filelist";

        public static final String NEW_FILELIST = "newFileList";

        public static final String DOWNLOAD_FILELIST = "downFileList";

        public static final String NEW_DOWNLOAD_FILELIST = "newDownFileList";

        public static final String DELETE_FILELIST = "deleteFileList";

        public static final String NEW_DELETE_FILELIST = "newDeleteFileList";

        public static final String EXTRA_PARAM = "extraParam";

        public static final String EXTENSION_DATA = "extensionData";

        public static final String OPTTYPE = "optType";

        /**
         * The only snake_case key in this holder, where the rest are lowerCamelCase, and case must
         * match exactly.
         */
        public static final String UNSTRUCT_UUID = "unstruct_uuid";
    }

    /**
     * 超时方法名称
     */
    public static class TimeOutMethod {
        /**
         * Each value is its constant name in lowerCamelCase; for example, START_SYNC_V100 is
         * "startSyncV100". Because "startSync" is a prefix of two other values, compare these
         * whole rather than with startsWith.
         */
        public static final String START_SYNC = "startSync";

        public static final String START_SYNC_V100 = "startSyncV100";

        public static final String START_SYNC_V101 = "startSyncV101";

        /**
         * Follows the same base-plus-suffix scheme as the START_SYNC entries, with V100 but no
         * V101 variant.
         */
        public static final String END_SYNC = "endSync";

        public static final String END_SYNC_V100 = "endSyncV100";

        public static final String GET_STRUCT_DATA = "getStructData";

        public static final String ALL_BATCH_RECEIVE_OVER = "allBatchReceiveOver";

        public static final String GET_HICLOUD_OLD_VERSION = "getHicloudOldVersion";

        public static final String NOTIFY_SYNC_MODEL = "notifySyncModel";

        public static final String GET_HICLOUD_NEW_VERSION = "getHicloudNewVersion";

        public static final String CHECK_RISK = "checkRisk";
    }

    /**
     * 二次上报参数
     */
    public static class PreReportInfoKey {
        /**
         * Same text as CallBackConstants.Paramar.SYNCTYPE, "syncType", so the two keys address one
         * entry if both are used on the same map or bundle.
         */
        public static final String INFO_SYNC_TYPE = "syncType";

        public static final String INFO_FIRST_START_TIME = "firstStartTime";

        public static final String INFO_LAST_END_TIME = "lastEndTime";

        public static final String INFO_PREPARE_TIMES = "prepareTimes";

        public static final String INFO_ELAPSED_REALTIME = "elapsedRealtime";

        /**
         * Same value as MonitorReport.PRE_TRACE_ID_KEY, so either constant reads the same entry.
         */
        public static final String INFO_PREPARE_TRACE_ID = "prepareTraceId";

        /**
         * The keys c, s, e, times and err below are exactly the column aliases selected by
         * RecentReportQuery.queryRecent, so a row read from pre_records lines up with these names.
         */
        public static final String INFO_DETAILS = "details";

        /**
         * In RecentReportQuery, the alias c is the scene column, read with getInt.
         */
        public static final String INFO_DETAIL_C = "c";

        /**
         * In RecentReportQuery, s aliases startTime and e aliases endTime, and both are read as
         * longs.
         */
        public static final String INFO_DETAIL_S = "s";

        public static final String INFO_DETAIL_E = "e";

        public static final String INFO_DETAIL_TIMES = "times";

        /**
         * err aliases errCode and is read as a String, unlike the numeric codes in ResultCode.
         */
        public static final String INFO_DETAIL_ERR = "err";

        public static final String DETAIL_INFO_THIRD_SCENE = "appSyncScene";

    }

    /**
     * 监控上报
     */
    public static class MonitorReport {
        /**
         * Duplicates PreReportInfoKey.INFO_PREPARE_TRACE_ID, "prepareTraceId". Changing one
         * without the other would make the two holders address different entries.
         */
        public static final String PRE_TRACE_ID_KEY = "prepareTraceId";
    }

}
