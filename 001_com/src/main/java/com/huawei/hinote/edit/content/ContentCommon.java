/*
 * Base for content requests that share one set of default headers, an If-Modified-Since cache kept
 * in the common shared preferences, and a common check of the response result code. Subclasses
 * supply the request lifecycle and parseResponseBean, which getResponseBean calls before
 * validating the result envelope. A per-column key from getModifiedSinceKey ties the preference
 * helpers together: getHeaders reads the stored value, setModifiedSinceValue stores a new one and
 * resetModifiedSinceValue blanks it. The static sessionExpired flag is shared across all
 * subclasses and instances.
 */
package com.huawei.hinote.edit.content;

import android.content.SharedPreferences;
import android.os.Build;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.content.bean.ContentCommonResponseBean;
import com.huawei.hinote.edit.content.callback.ContentRequestCallback;
import com.huawei.hinote.edit.content.callback.FileDownloadRequestCallback;
import com.huawei.hinote.edit.content.utils.ContentUtils;

import okhttp3.Headers;

public abstract class ContentCommon {
    /**
     * Built once when the class is loaded, so the trace ID, device model and version name in these
     * headers are fixed for the life of the process and shared by every request that uses them.
     */
    protected static final Headers defaultHeaders = new Headers.Builder()
            .add("X-APPID", "YOUR_APP_ID").add("x-traceID", "hinote" + ContentUtils.generateUniqueFileName())
            .add("x-country-code", "CN").add("Accept-Lang", "zh_CN")
            .add("x-device-type", Build.MODEL).add("x-os-type", "D")
            .add("x-client-version", AppGlobalContext.getVersionName())
            .add("x-api-version", "1691545390000")
            .build();
    /**
     * Set to true by getResponseBean on either session-expiry result code; this class does not
     * clear it.
     */
    protected static boolean sessionExpired = false;

    public abstract void prepareRequest();

    public abstract void downloadFiles(FileDownloadRequestCallback downloadCallback);

    public abstract void finishRequest();

    public abstract void getDownloadFileInfo(ContentRequestCallback contentRequestCallback);

    protected abstract ContentCommonResponseBean parseResponseBean(String bodyStr);

    /**
     * modifiedSinceKey is unique identification
     * @param modifiedSinceKey modifiedSinceKey
     * @return Headers
     */
    protected Headers getHeaders(String modifiedSinceKey) {
        // An empty key yields the shared default headers without If-Modified-Since, and a missing
        // preferences store yields null, so callers must handle a null Headers.
        if (StringUtils.isEmpty(modifiedSinceKey)) {
            Logger.logWarnWithTag("ContentCommon", "getHeaders->modifiedSinceKey is null");
            return defaultHeaders;
        }
        SharedPreferences sharedPreferences =
                SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
        if (sharedPreferences == null) {
            Logger.logErrorObject("getHeaders sharedPreferences is null");
            return null;
        }
        // If nothing was stored under the key, the header is still added with an empty value.
        // newBuilder copies the defaults, so defaultHeaders itself stays unchanged.
        final String ifModifiedSince = sharedPreferences.getString(modifiedSinceKey, "");
        return defaultHeaders.newBuilder().add("If-Modified-Since", ifModifiedSince).build();
    }
    /**
     * modifiedSinceKey is unique identification
     */
    protected String getModifiedSinceKey(String columnId) {
        if (StringUtils.isEmpty(columnId)) {
            Logger.logWarnWithTag("ContentCommon", "getModifiedSinceKey->columnId is null");
            return StringUtils.emptyString();
        }
        // For example, columnId "A1" gives "A1_CN_zh_CN_<model>_<version>_0_1000", so stored
        // values are kept apart per column, device model and app version. An empty columnId gives
        // an empty key, which the other helpers reject.
        return columnId + "_CN" + "_zh_CN"
                + "_" + Build.MODEL + "_" + AppGlobalContext.getVersionName() + "_0_1000";
    }
    protected ContentCommonResponseBean getResponseBean(String bodyStr) {
        if (StringUtils.isEmpty(bodyStr)) {
            Logger.logWarnWithTag("ContentCommon", "getResponseBean->bodyStr is null");
            return null;
        }
        // Parsing is left to the subclass; this method only checks the common result envelope.
        ContentCommonResponseBean contentBean = parseResponseBean(bodyStr);
        if (contentBean == null) {
            Logger.logWarnWithTag("ContentCommon", "getResponseBean-onFailure->contentBean is null");
            return null;
        }
        ContentCommonResponseBean.ContentResult contentResult = contentBean.getContentResult();
        if (contentResult == null) {
            Logger.logWarnWithTag("ContentCommon", "getResponseBean-onFailure->contentResult is null");
            return null;
        }
        final String resultCode = contentResult.getResultCode();
        if (StringUtils.isEmpty(resultCode)) {
            Logger.logWarnWithTag("ContentCommon", "getResponseBean-onFailure->resultCode is null");
            return null;
        }
        // Any code other than "000000" is a failure and returns null; two specific codes also flag
        // the session as expired for every instance.
        if (!"000000".equals(resultCode)) {
            Logger.logWarnWithTag("ContentCommon", "getResponseBean-onFailure->resultCode is error,"
                    + "fail message:" + contentResult.getResultMessage() + ",resultCode:" + resultCode);
            if ("100021001".equals(resultCode)
                    || "100021002".equals(resultCode)) {
                ContentCommon.sessionExpired = true;
            }
            return null;
        }
        return contentBean;
    }

    /**
     * modifiedSinceKey is unique identification
     */
    public void resetModifiedSinceValue(String modifiedSinceKey) {
        if (StringUtils.isEmpty(modifiedSinceKey)) {
            Logger.logWarnWithTag("ContentCommon", "resetModifiedSinceValue->modifiedSinceKey is null");
            return;
        }
        SharedPreferences sharedPreferences =
                SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
        if (sharedPreferences == null) {
            Logger.logError("ContentCommon", "setModifiedSinceValue sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            Logger.logError("ContentCommon", "setModifiedSinceValue editor is null");
            return;
        }
        // Stores an empty string rather than removing the key, so getHeaders will then send an
        // empty If-Modified-Since value.
        editor.putString(modifiedSinceKey, "");
        editor.apply();
    }

    /**
     * modifiedSinceKey is unique identification
     */
    protected void setModifiedSinceValue(String modifiedSinceKey, String ifModifiedSince) {
        // Empty values are ignored here, so blanking a stored value has to go through
        // resetModifiedSinceValue.
        if (StringUtils.isEmpty(ifModifiedSince) || StringUtils.isEmpty(modifiedSinceKey)) {
            Logger.logWarnWithTag("ContentCommon", "setModifiedSinceValue->params is error");
            return;
        }
        SharedPreferences sharedPreferences =
                SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
        if (sharedPreferences == null) {
            Logger.logError("ContentCommon", "setModifiedSinceValue sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            Logger.logError("ContentCommon", "setModifiedSinceValue editor is null");
            return;
        }
        editor.putString(modifiedSinceKey, ifModifiedSince);
        editor.apply();
    }
}
