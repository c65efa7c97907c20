/*
 * Wraps a native recognition engine behind the SDK Engine API and creates it only for recognised
 * devices. After construction, the caller registers a callback with setInitializeCallback and then
 * calls start. start disposes of any previous native engine and runs initEngine. initEngine checks
 * the hashed device brand or manufacturer, or the demo package's signing certificate, creates the
 * native engine only on a match, and reports the outcome to the callback through setInvalidate.
 * The native handle lHandler and the flag mIsValid are shared by every later call, and editor,
 * version, debug and log calls skip the native layer once the engine is invalid.
 */
package com.galnolia.HTREngine.impl_native;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.galnolia.HTREngine.impl_native.Local.LocalAuthenticateCallBack;
import com.galnolia.HTREngine.impl_native.Local.LocalEngineNative;
import com.galnolia.HTREngine.sdk.DeviceIdType;
import com.galnolia.HTREngine.sdk.Engine;
import com.galnolia.HTREngine.sdk.EngineAuthenticateCallback;
import com.galnolia.HTREngine.sdk.Params;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.HTREngine.utils.LogUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EngineNative extends Engine implements LocalAuthenticateCallBack.EngineAuthorInterface {

    private static String TAG = EngineNative.class.getSimpleName();

    /**
     * Starts true so the first initEngine call goes on to the device checks; setInvalidate and
     * release change it afterwards.
     */
    private boolean mIsValid = true;
    /**
     * Cleared only when setInvalidate receives code "Module" with a message containing "failed";
     * read through isModelEnable.
     */
    private boolean currentModelEnable = true;
    /**
     * Native engine handle, where 0 means none exists. initEngine sets it, and start and release
     * set it back to 0.
     */
    private long lHandler = 0;

    private int logLeve;
    private String logDir;
    private EngineAuthenticateCallback initializeCallback;
    /**
     * Application context from the constructor; its package name feeds the device checks and its
     * assets go to the native layer on success.
     */
    Application mContext;

    /**
     * Reported by getAuthInfo until setInvalidate overwrites it with the latest message.
     */
    private String authentication = "success";
    private String authenticationCode = "0060";
    private String authorize;
    private int authorizeCode;
    private List<String> authErrorCodeList;
    private List<String> authSuccessCodeList;
    private LocalAuthenticateCallBack callBack;
    /**
     * Set in setInitializeCallback; setInvalidate subtracts it from the current time to log how
     * long authentication took.
     */
    private long startTime;
    private boolean authSuccess;
    DeviceIdType deviceIdType;
    String key;
    String appId;
    String packName;
    String encFilePath;
    String offlineStr;
    String userId;
    /**
     * Set to false by the constructor and not changed in this class, so setInvalidate logs the
     * authentication time.
     */
    boolean isOffline;

    // 允许的品牌名（大写）SHA-256值
    private static final String BRAND_NAME_ONE = "d4c6a5785b57062229039a79c714d3cb3a4dac4e3e63ef38ab31342b0c69f72c";
    private static final String BRAND_NAME_TWO = "88aab1549da56e74a2af1832666b57ffc87881c0716f0201ff402e5063805ec7";
    private static final String BRAND_NAME_THREE = "24e7601c1e88bcdb1d29ec6f7e127d74a4d453e484ed539d3f8ccbf135d07efd";
    private static final String BRAND_NAME_FOUR = "4a47e4c3e20600aca55533d2458876557edf7a4703faf40ed623c56cd540c35e";

    /**
     * This package may pass either through the third brand hash or through the signature check in
     * checkPackageNameIsDemo.
     */
    private static final String DEMO_PACKAGE_NAME = "com.galnolia.HTREngine.recognizeDemo";
    public EngineNative(Context context, String appId, String key, String packName, String encFilePath,
                        String offlineStr, String userId, DeviceIdType deviceIdType)
    {
        mContext = (Application) context.getApplicationContext();
        this.key = key;
        this.appId = appId;
        this.packName = packName;
        this.encFilePath = encFilePath;
        this.offlineStr = offlineStr;
        this.userId = userId;
        this.deviceIdType = deviceIdType;
        this.isOffline = false;
    }

    /**
     * Logs the raw value under fieldName, hashes it with getHash256 and compares the lowercase hex
     * result with the four allowed constants. initEngine passes Build.BRAND with "BRAND" first
     * and, if that fails, Build.MANUFACTURER with "MANUFACTURER". A failed hash gives an empty
     * string, which matches none of the 64-character constants.
     */
    private boolean calibrateLegality(String brand, String fieldName) {
        LogUtil.d(TAG, fieldName + "=" + brand);
        String brandSha256 = getHash256(brand);

        if (BRAND_NAME_ONE.equals(brandSha256)) {
            return true;
        }
        if (BRAND_NAME_TWO.equals(brandSha256)) {
            return true;
        }
        if (BRAND_NAME_THREE.equals(brandSha256)) {
            // The third hash counts only when the host app's package is one of the four listed
            // here; otherwise control falls through to the fourth check.
            String packName = mContext.getPackageName();
            if ("com.miui.creation".equals(packName)) {
                return true;
            }
            if ("com.miui.notes".equals(packName)) {
                return true;
            }
            if ("com.miui.handwriting".equals(packName)) {
                return true;
            }
            if (DEMO_PACKAGE_NAME.equals(packName)) {
                return true;
            }
        }
        if (BRAND_NAME_FOUR.equals(brandSha256)) {
            return true;
        }

        return false;
    }

    /**
     * Only the demo package can pass, and only when its signing certificate digest equals one of
     * the two constants.
     */
    private boolean checkPackageNameIsDemo() {
        String packName = mContext.getPackageName();
        if (packName.equals(DEMO_PACKAGE_NAME)) {
            String sha256 = getApkSignatureSHA256(mContext);
            LogUtil.d(TAG, "apkSignatureSHA256=" + sha256);
            // Both constants are compared with the value exactly as getApkSignatureSHA256 returns
            // it: upper-cased Base64.
            if ("IGMLQOYJE1IU7VJEE90DHLY45XCOYRFC2LCN+UCKYJA=".equals(sha256)) {
                return true;
            }
            if ("URTLLQFYBO+6LK56YUJH8LHGSJV4ZPUIWT550INHOC8=".equals(sha256)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取APK签名sha256
     *
     * @return Base64编码（大写）的sha256字符串，失败时返回空字符串
     */
    public String getApkSignatureSHA256(Context context) {

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            // Only the first signer is checked; an empty array throws here, and the catch makes
            // the method return an empty string.
            Signature sign = signs[0];
            MessageDigest mMessageDigest = MessageDigest.getInstance("SHA-256");
            mMessageDigest.update(sign.toByteArray());
            // Flag 0 is Base64.DEFAULT, which appends a line break that trim then removes; a
            // 32-byte digest encodes to 44 characters ending in one '='.
            byte[] encode = Base64.encode(mMessageDigest.digest(), 0);
            return new String(encode).trim().toUpperCase();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Turns each byte into two lowercase hex digits, masking with 0xFF so negative bytes map to
     * 128..255: byte -1 gives "ff", and byte 10 gives "a", padded to "0a". A 32-byte SHA-256
     * digest therefore yields 64 characters, the length of the brand constants.
     */
    private String byte2Hex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            //取字节的无符号值
            temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                //1得到一位的进行补0操作
                stringBuffer.append("0");
            }
            stringBuffer.append(temp);
        }
        return stringBuffer.toString();
    }

    /**
     * 计算指定字符串的SHA-256哈希（十六进制）
     */
    private String getHash256(String text) {
        MessageDigest messageDigest;
        String encodeStr = "";
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            // A null text throws here; like a missing algorithm, the error is caught and logged,
            // and the method returns an empty string.
            messageDigest.update(text.getBytes("UTF-8"));
            encodeStr = byte2Hex(messageDigest.digest());
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return encodeStr;
    }


    /**
     * Returns true when errorCodes contains any entry of authSuccessCodeList as a substring, and
     * false for null or empty input. The list is null until initAuthCode runs, and initAuthCode
     * leaves it empty, so in that state the loop finds no match.
     */
    private boolean checkAuthCodeStr(String errorCodes) {
        if (TextUtils.isEmpty(errorCodes)) {
            return false;
        }
        for (String errorCode : authSuccessCodeList) {
            if (errorCodes.contains(errorCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the success-code list with a new empty list on every initEngine call.
     */
    private void initAuthCode() {
        authSuccessCodeList = new ArrayList<>();
    }

    private void initEngine()
    {
        initAuthCode();
        LogUtil.d(TAG, "initEngine");
        // After release mIsValid is false, so a later start only zeroes the handle and never
        // reaches setInvalidate or the callback.
        if (!isValidate()) {
            LogUtil.d(TAG, "initEngine222");
            lHandler = 0;
        } else {
            LogUtil.d(TAG, "initEngine3333");
            // Brand is tried first, then manufacturer, then the demo signature; the first match
            // creates the engine and the later checks are skipped.
            if (calibrateLegality(Build.BRAND.toUpperCase(), "BRAND")) {
                lHandler = LocalEngineNative.createEngine("");
            } else if (calibrateLegality(Build.MANUFACTURER.toUpperCase(), "MANUFACTURER")) {
                lHandler = LocalEngineNative.createEngine("");
            } else if(checkPackageNameIsDemo()){
                lHandler = LocalEngineNative.createEngine("");
            }
            // A 0 handle covers both "no check matched" and "createEngine returned 0", and both
            // are reported as an unsupported device.
            if (lHandler != 0) {
                setInvalidate(true, "0060", "authorize success");
            } else {
                setInvalidate(false, "0", "Not supported by current device model");
            }
        }
    }
    /**
     * params must be a ParamsNative, since the cast passes its native handle straight through.
     * Returns null when the engine is invalid or the native editor handle is 0.
     */
    @Override
    public Editor createEditor(Params params) {

        LogUtil.d(TAG, "createEditor");
        if (isValidate()) {
            long handler = LocalEngineNative.createEditor(getHandler(), ((ParamsNative) params).getHandler());
            if (handler != 0) {
                return new EditorNative(handler);
            }
        }

        return null;
    }

    /**
     * Builds a JSON object with the authorize and authentication fields; returns null if a
     * JSONException occurs.
     */
    @Override
    public String getAuthInfo() {
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("authorize", authorize);
            jsonObject.put("authentication", authentication);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getEngineVersion() {
        LogUtil.d(TAG, "getEngineVersion");
        // Once the engine is invalid, returns an empty string without calling native code.
        if (isValidate()) {
            return LocalEngineNative.getEngineVersion(lHandler);
        }
        return "";
    }

    public long getHandler() {
        LogUtil.d(TAG, "getHandler: " + lHandler);

        return lHandler;
    }

    public boolean isModelEnable() {
        return currentModelEnable;
    }

    @Override
    public boolean isValidate() {
        LogUtil.d(TAG, "isValidate: " + mIsValid);
        return mIsValid;
    }

    /**
     * Acts only while valid and then sets mIsValid to false, so a second release, createEditor and
     * a later start all skip native work.
     */
    @Override
    public void release() {
        LogUtil.d(TAG, "release: ");
        if (isValidate()) {
            LocalEngineNative.release(lHandler);
            lHandler = 0;
            mIsValid = false;
        }
    }

    /**
     * The level is kept in logLeve even when the engine is invalid, but it reaches the native side
     * only while the engine is valid.
     */
    @Override
    public void setDebugLevel(int logLeve) {
        LogUtil.d(TAG, "setDebugLevel: " + logLeve);
        this.logLeve = logLeve;
        if (isValidate()) {
            LocalEngineNative.setDebugLevel(lHandler, this.logLeve);
        }
    }
    /**
     * Should be called before start, because initEngine reports through this callback and the
     * timing log measures from the start time set here.
     */
    @Override
    public void setInitializeCallback(EngineAuthenticateCallback callback) {
        LogUtil.d(TAG, "setInitializeCallback");
        this.initializeCallback = callback;
        startTime = System.currentTimeMillis();
    }

    /**
     * Records validity, code and message, then notifies the callback: onError with the message and
     * code when invalid, or onSuccess only when valid and a native handle exists. initEngine calls
     * this with "0060" on success and "0" on failure.
     */
    @Override
    public void setInvalidate(boolean valid, String code, String msg) {
        LogUtil.d(TAG, "setInvalidate: " + lHandler + " hashCode:" + hashCode() + " threadId:" + Thread.currentThread().getId());
        mIsValid = valid;
        authenticationCode = code;
        authentication = msg;
        if ("Module".equals(code)) {
            currentModelEnable = !authentication.contains("failed");
        }
        if (!isOffline) {
            long endTime = System.currentTimeMillis();
            LogUtil.d(TAG, "Authenticate time: " + (endTime - startTime) + "ms");
        }

        // authSuccess follows the handle, not the valid flag, so a valid call with handle 0 sends
        // neither onSuccess nor onError.
        authSuccess = lHandler != 0;

        if (initializeCallback != null) {
            if (!isValidate()) {
                initializeCallback.onError(new Exception(authentication), authenticationCode);
            } else {
                if (authSuccess) {
                    // 设置apk包中assets文件夹句柄
                    LocalEngineNative.setAssetManager(mContext.getApplicationContext().getAssets());
                    initializeCallback.onSuccess(this, authenticationCode, authentication);
                }

            }
        }

    }

    @Override
    public void setLogDir(String logDir) {
        LogUtil.d(TAG, "setLogDir: " + logDir);
        this.logDir = logDir;
        // Like setDebugLevel, the directory is stored regardless of validity but reaches the
        // native side only while valid.
        if (isValidate()) {
            LocalEngineNative.setLogDir(lHandler, this.logDir);
        }
    }
    /**
     * Stops and drops any existing native engine before initEngine so that this object holds at
     * most one handle.
     */
    @Override
    public void start() {
        LogUtil.d(TAG, "start");
        if (lHandler != 0) {
            LocalEngineNative.stopEngine(lHandler);
            lHandler = 0;
        }
        EngineNative.this.initEngine();
    }
    /**
     * Stops the native engine but leaves lHandler and mIsValid unchanged, so later calls still
     * pass the same handle, and start calls stopEngine on it before re-creating.
     */
    @Override
    public void stopEngine() {
        LogUtil.d(TAG, "stop");
        if (lHandler != 0) {
            LocalEngineNative.stopEngine(lHandler);
        }
    }

}
