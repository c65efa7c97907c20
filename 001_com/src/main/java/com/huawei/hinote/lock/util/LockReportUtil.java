/*
 * Reports lock and unlock results by mapping the authentication name saved in preferences to a
 * numeric lock type. It passes that type to HiNoteReportManager against an event id chosen by the
 * caller, together with a result flag (0 success, 1 failure) and a code. LockSpUtils is read on
 * every report, so the lock type follows the current setting.
 */
package com.huawei.hinote.lock.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.coauth.fusion.FusionAuthType;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sp.auth.LockSpUtils;

/**
 * 加解锁结果上报工具类
 */
public class LockReportUtil {

    private static final String TAG = "LockReportUtil-";
    private static final int NONE = 0;
    private static final int FACE_OR_IRIS = 1;
    private static final int FINGERPRINT = 2;
    private static final int PIN = 3;
    /**
     * Its three %d fields take, in order, the lock type, the result flag and the result code.
     */
    private static final String LOCK_REPORT_CONTENT_FORMAT = "{\"ltype\":%d,\"ret\":%d,\"rcode\":%d}";

    /**
     * Returns NONE (0) when there is no context or no saved name.
     */
    private static int getLockAuthType(Context context) {
        if (context == null) {
            Logger.logWarnWithTag(TAG, "context is null");
            return 0;
        }
        String authStr = LockSpUtils.getAuthName(context);
        if (TextUtils.isEmpty(authStr)) {
            return NONE;
        }
        try {
            // valueOf throws IllegalArgumentException for a name that is not a FusionAuthType
            // constant, and the catch turns that into NONE; any constant other than FACE,
            // FINGERPRINT or PIN also maps to NONE.
            FusionAuthType authType = FusionAuthType.valueOf(authStr);
            Object[] params = new Object[]{authType};
            Logger.logDebugFormatted(TAG, "authType is {0}", params);
            switch (authType) {
                case FACE:
                    return FACE_OR_IRIS;
                case FINGERPRINT:
                    return FINGERPRINT;
                case PIN:
                    return PIN;
                default:
                    return NONE;
            }
        } catch (IllegalArgumentException e) {
            Logger.logError(TAG, "getAuthType exception");
            return NONE;
        }
    }

    /**
     * 上报锁屏失败
     *
     * @param context context
     * @param eventID 事件Id
     * @param failCode 失败码
     */
    public static void reportLockFail(Context context, int eventID, int failCode) {
        if (context == null) {
            Logger.logWarnWithTag(TAG, "reportLockFail is null");
            return;
        }
        // Failure reports always use result flag 1; for example a fingerprint lock with failCode 5
        // fills the format with ltype 2, ret 1, rcode 5.
        HiNoteReportManager.getInstance().report(eventID, LOCK_REPORT_CONTENT_FORMAT,
            getLockAuthType(context), 1, failCode);
    }

    /**
     * 上报锁屏失败数据
     *
     * @param context context
     * @param type auth type
     */
    public static void reportLockFailData(Context context, int type) {
        if (context == null) {
            Logger.logWarnWithTag(TAG, "reportLockFailData is null");
            return;
        }

        // These caller-supplied type codes reuse the 1, 2, 3 values of the lock type constants but
        // only select the event id; the payload's lock type is still read from preferences.
        final int AUTH_TYPE_FACE_OR_IRIS = 1;
        final int AUTH_TYPE_FINGERPRINT = 2;
        final int AUTH_TYPE_PASSWORD = 3;

        int eventID = -1;
        switch (type) {
            case AUTH_TYPE_FACE_OR_IRIS:
                eventID = 267;
                break;
            case AUTH_TYPE_FINGERPRINT:
                eventID = 269;
                break;
            case AUTH_TYPE_PASSWORD:
                eventID = 268;
                break;
            default:
                eventID = -1;
                Logger.logDebugFormatted(TAG, "type is {0}", type);
        }
        // Unknown types are logged and dropped without a report; known ones report with failure
        // code 1, for example type 3 reports event 268.
        if (eventID == -1) {
            return;
        }
        reportLockFail(context, eventID, 1);
    }

    /**
     * 上报锁屏成功
     *
     * @param context context
     * @param eventID 事件Id
     */
    public static void reportLockSuccess(Context context, int eventID) {
        if (context == null) {
            Logger.logWarnWithTag(TAG, "reportLockSuccess is null");
            return;
        }
        // Success reports always carry result 0 and code 0.
        HiNoteReportManager.getInstance().report(eventID, LOCK_REPORT_CONTENT_FORMAT,
            getLockAuthType(context), 0, 0);
    }

}
