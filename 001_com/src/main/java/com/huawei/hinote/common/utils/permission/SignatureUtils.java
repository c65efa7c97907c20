/*
 * Verifies callers by certificate: each certificate in a package's signing history is hashed with
 * SHA-256, hex-encoded by bytesToHex and compared against an expected hex string.
 * isActivityInvokerChecked gets the caller's package from getReferrer, which reads Activity's
 * private mReferrer field by reflection, and hands it to isSignatureChecked. sha256Hex uses the
 * same hex encoding for arbitrary strings. Failures log and yield empty strings, empty lists or
 * false instead of throwing.
 */
package com.huawei.hinote.common.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Signature Utils
 */
public class SignatureUtils {

    private SignatureUtils() {
    }

    /**
     * bytes to hex
     * @param bytes bytes of hex
     * @return String of bytes
     */
    public static String bytesToHex(byte[] bytes) {
        // Null or empty input yields an empty string.
        if (bytes == null || bytes.length <= 0) {
            Logger.logWarnWithTag("SignatureUtils", "bytes is invalid.");
            return "";
        }
        StringBuilder hexResult = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
            // "ffffffff". A single digit gets a leading zero, e.g. byte 10 gives "a" and is
            // written "0a". Output is lowercase, two characters per byte.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() < 2) {
                hexResult.append(0);
            }
            hexResult.append(hex);
        }
        return hexResult.toString();
    }

    /**
     * get signing Certificate Sha256
     * @param context context
     * @param packageName package name
     * @return signing Certificate Sha256 String
     */
    private static List<String> getSigningCertificateSha256s(Context context, String packageName) {
        // One lowercase hex SHA-256 per non-null certificate in the signing history. An empty list
        // means no context, no package name, no signing data or a failed lookup.
        List<String> signingCertificateSha256S = new ArrayList<>();
        if (context == null) {
            return signingCertificateSha256S;
        }
        if (TextUtils.isEmpty(packageName)) {
            return signingCertificateSha256S;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                Logger.logError("SignatureUtils", "getSignature getPackageManager() is null");
                return signingCertificateSha256S;
            }
            PackageInfo packageInfo = null;
            int flag = PackageManager.GET_SIGNING_CERTIFICATES;
            // A package that is not installed throws NameNotFoundException, which is caught below
            // and leaves the list empty.
            packageInfo = packageManager.getPackageInfo(packageName, flag);
            if (packageInfo == null) {
                return signingCertificateSha256S;
            }
            SigningInfo signingInfo = packageInfo.signingInfo;
            if (signingInfo == null) {
                return signingCertificateSha256S;
            }
            // The history lists the certificates the package has been signed with, so a later
            // match against any one of them is accepted.
            Signature[] signing = signingInfo.getSigningCertificateHistory();
            // 数组为空或长度为0认为无签名
            if (signing == null || signing.length <= 0) {
                return signingCertificateSha256S;
            }
            for (int i = 0; i < signing.length; i++) {
                // A fresh digest per certificate keeps each hash independent. If an exception
                // escapes the loop, only the hashes already collected are returned.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
                Signature signature = signing[i];
                if (signature == null) {
                    continue;
                }
                byte[] digest = signature.toByteArray();
                messageDigest.update(digest);
                String signatureToHex = bytesToHex(messageDigest.digest());
                signingCertificateSha256S.add(signatureToHex);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException exception) {
            Logger.logWarnWithTag("SignatureUtils", "getSignature exception");
        }

        return signingCertificateSha256S;
    }

    /**
     * get SHA-256 hex of a String
     * @param strObj String
     * @return hex digest String
     */
    public static String sha256Hex(String strObj) {
        // The result is 64 lowercase hex characters, or StringUtils.emptyString() if SHA-256 is
        // unavailable.
        String result = StringUtils.emptyString();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Hashing UTF-8 bytes keeps the digest independent of the platform charset.
            byte[] bytes = strObj.getBytes(StandardCharsets.UTF_8);
            byte[] resourceEncryption = digest.digest(bytes);
            result = bytesToHex(resourceEncryption);
        } catch (NoSuchAlgorithmException exception) {
            Logger.logError("SignatureUtils", "getStringMd erroe");
        }
        return result;
    }

    /**
     * check Activity  InvokerChecked
     * @param activity Activity
     * @param targetSignature targetSignature
     * @return  Activity InvokerChecked
     */
    public static boolean isActivityInvokerChecked(Activity activity, String targetSignature) {
        // A null activity, an empty expected signature or an unreadable referrer each return
        // false.
        if (activity == null) {
            Logger.logError("SignatureUtils", "isActivityInvokerChecked false, activity is null");
            return false;
        }

        if (TextUtils.isEmpty(targetSignature)) {
            Logger.logError("SignatureUtils", "isActivityInvokerChecked false, targetSignature is null");
            return false;
        }

        String referrer = getReferrer(activity);
        if (TextUtils.isEmpty(referrer)) {
            Logger.logError("SignatureUtils", "isActivityInvokerChecked false, get referrer is null");
            return false;
        }
        // The referrer serves as the package name whose certificates are compared.
        return isSignatureChecked(activity, referrer, targetSignature);
    }

    /**
     * check is Signature Checked
     * @param context context
     * @param packageName packageName
     * @param targetSignature targetSignature
     * @return is Signature Checked
     */
    public static boolean isSignatureChecked(Context context, String packageName, String targetSignature) {
        boolean result = false;
        if (context == null) {
            Logger.logError("SignatureUtils", "isSignatureChecked false, context is null");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            Logger.logError("SignatureUtils", "isSignatureChecked false, packageName is null");
            return false;
        }
        // The app's own package is accepted before targetSignature is examined, so it passes even
        // with an empty expected signature.
        if (TextUtils.equals(context.getPackageName(), packageName)) {
            Logger.logInfoFormatted("SignatureUtils", "isSignatureChecked true, packageName is self");
            return true;
        }
        if (TextUtils.isEmpty(targetSignature)) {
            Logger.logError("SignatureUtils", "isSignatureChecked false, targetSignature is null");
            return false;
        }

        List<String> sha256s = getSigningCertificateSha256s(context, packageName);
        for (String sha256 : sha256s) {
            // equalsIgnoreCase lets an uppercase expected value match the lowercase output of
            // bytesToHex; the first match ends the loop.
            if (targetSignature.equalsIgnoreCase(sha256)) {
                result = true;
                break;
            }
        }
        Logger.logInfoFormatted("SignatureUtils", "{0} isSignatureChecked:{1}", packageName, result);
        return result;
    }

    /**
     * 通过反射读取Activity的mReferrer，表示启动者
     *
     * @param nowActivity Activity
     * @return referrer
     */
    public static String getReferrer(Activity nowActivity) {
        if (nowActivity == null) {
            return "";
        }
        String referrer = "";
        try {
            // mReferrer is private in Activity, so it is read reflectively. A value that is not a
            // String, or any of the caught reflection failures, leaves the result as "".
            Class<?> clazz = Class.forName("android.app.Activity");
            Field mReferrerField = clazz.getDeclaredField("mReferrer");

            mReferrerField.setAccessible(true);
            Object object = mReferrerField.get(nowActivity);
            if (object instanceof String) {
                referrer = (String) object;
            }
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            Logger.logError("SignatureUtils", "reflectGetReferrer Exception");
        }
        return referrer;
    }
}
