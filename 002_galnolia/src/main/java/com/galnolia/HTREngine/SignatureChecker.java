/*
 * Decides whether the app owning a context passes an access check. isTrustedCaller accepts apps
 * flagged as system or updated system apps; otherwise it accepts only the one package named in
 * WHITE_PACKAGES, and only when the SHA-256 fingerprint of its signing certificate equals the
 * value stored under PROPERTY_CERTIFICATE in a properties asset. getPackageCertSha256 computes the
 * fingerprint and bytesToHex formats it, so the stored value must use the same colon-separated
 * uppercase hex form.
 */
package com.galnolia.HTREngine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.penkit.impl.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ConcurrentModificationException;
import java.util.Locale;
import java.util.Properties;

public final class SignatureChecker {
    private static final String TAG = "RecognizeControl";

    private static final String EMPTY = "";

    private static final String ZERO = "0";

    private static final String PROPERTY_FILE_NAME = "com_huawei_penkit_config.properties";

    private static final String PROPERTY_CERTIFICATE = "hinote_certificate_sha256";

    private static final String WHITE_PACKAGES = "com.huawei.hinote";

    private static final int GET_SIGNATURES = PackageManager.GET_SIGNATURES;

    /**
     * Formats bytes as uppercase hex pairs separated by colons: {0x0A, (byte) 0xFF} becomes
     * "0A:FF", and null gives the empty string.
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            Logger.e(TAG, "byte to hex formatted array is null");
            return EMPTY;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Integer.toHexString sign-extends negative bytes, so (byte) 0xAB yields "ffffffab";
            // keeping the last two characters restores "ab". One-character results, such as "5"
            // for 0x05, get a leading zero.
            String hex = Integer.toHexString(bytes[i]);
            int length = hex.length();
            if (length == 1) {
                hex = ZERO + hex;
            } else if (length > 2) {
                hex = hex.substring(length - 2, length);
            } else {
                Logger.d(TAG, "byte to hex format two length");
            }
            sb.append(hex.toUpperCase(Locale.ENGLISH));
            if (i < bytes.length - 1) {
                sb.append(':');
            }
        }
        return sb.toString();
    }

    /**
     * get sign from property
     *
     * @return string sign
     */
    public static String getConfigCertSha256(Context context) {
        if (context == null) {
            Logger.e(TAG, "get sign cert info context is null");
            return "";
        }
        Properties appProps = new Properties();
        try (InputStream in = context.getAssets().open(PROPERTY_FILE_NAME)) {
            appProps.load(in);
            return appProps.getProperty(PROPERTY_CERTIFICATE);
        } catch (IOException e) {
            Logger.e(TAG, "get sign from property with error.");
        }
        return EMPTY;
    }

    /**
     * get package signature sha256
     *
     * @return string sha256
     */
    private static String getPackageCertSha256(Context context, String pkgName) {
        String ret = "";

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(pkgName, GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getCertificateSHA256Fingerprint NameNotFoundException.");
            return ret;
        }

        // Only the first signature is fingerprinted; any further signatures are ignored.
        byte[] cert = packageInfo.signatures[0].toByteArray();

        try (InputStream input = new ByteArrayInputStream(cert)) {
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            Certificate c = cf.generateCertificate(input);
            if (c instanceof X509Certificate) {
                byte[] publicKey = ((X509Certificate) c).getEncoded();
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] publicKeySHA256 = md.digest(publicKey);
                ret = bytesToHex(publicKeySHA256);
            }
        } catch (CertificateException | IOException e) {
            Logger.e(TAG, "getCertificateSHA256Fingerprint CertificateException");
        } catch (ConcurrentModificationException e) {
            Logger.e(TAG, "ConcurrentModificationException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "MessageDigest SHA-256 NoSuchAlgorithmException");
        }
        return ret;
    }

    /**
     * Check if the calling application is platform signature or in white list
     *
     * @return true if the calling application pass this check.
     */
    public static boolean isTrustedCaller(Context context) {
        if (context == null) {
            Logger.e(TAG, "false, context is error");
            return false;
        }
        // The flag check runs first, so the package lookup and hashing in isInWhiteList happen
        // only for apps without system flags.
        if (isAllowedApp(context) || isInWhiteList(context)) {
            return true;
        }
        return false;
    }

    /**
     * Check if the app is platform signature.
     *
     * @return true if the platform signature check pass.
     */
    private static boolean isAllowedApp(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo == null) {
            return false;
        }
        // Either flag is enough, so preinstalled apps and updates to them both pass.
        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
                (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            Logger.i(TAG, "This is allowed app");
            return true;
        }
        return false;
    }

    /**
     * Check if the app is in white list.
     *
     * @return true if the white list check pass.
     */
    private static boolean isInWhiteList(Context context) {
        String pkgName = context.getPackageName();
        String pkgSha256 = getPackageCertSha256(context, pkgName);
        String configSha256 = getConfigCertSha256(context);
        // Both the package name and the fingerprint must match; a missing property gives null for
        // configSha256, and equals never matches null.
        if (WHITE_PACKAGES.equals(pkgName) && pkgSha256.equals(configSha256)) {
            Logger.i(TAG, "The app is in white list.");
            return true;
        }
        Logger.e(TAG, "The app isn't in white list.");
        return false;
    }
}
