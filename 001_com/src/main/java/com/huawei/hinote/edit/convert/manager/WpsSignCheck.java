/*
 * Verifies that the installed package named in the code is signed by the expected certificate.
 * isWpsSignatureValid reads the expected fingerprint from WpsDomUtils.getSignCertInfo and uses
 * getCertificateSha256 to compute the SHA-256 of the package's first signing certificate. It then
 * compares the two as text. bytesToHex renders the digest as uppercase, colon-separated hex, so
 * both sides share one format.
 */
package com.huawei.hinote.edit.convert.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.convert.util.WpsDomUtils;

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

/**
 * This class is used to check the signature.
 *
 */
public class WpsSignCheck {
    private WpsSignCheck(){
    }
    /**
     * 将byte数组的数据转化为16进制的字符串
     * @param bData 将byte数组的数据转化为16进制的字符串
     * @return String
     */
    public static String bytesToHex(byte[] bData) {
        // A null array returns an empty string, which isWpsSignatureValid treats as a failed
        // lookup.
        if (bData == null) {
            Logger.logErrorObject("byte to hex formatted array is null");
            return "";
        }
        StringBuilder sb = new StringBuilder(bData.length * 2);
        for (int i = 0; i < bData.length; i++) {
            // Integer.toHexString sign-extends the byte, so lengths vary: 10 gives a, padded to
            // 0A, and -1 gives ffffffff, cut to its last two characters FF; so {10, -1} becomes
            // 0A:FF.
            String tmpStr = Integer.toHexString(bData[i]);
            int tmpSize = tmpStr.length();
            if (tmpSize == 1) {
                tmpStr = "0" + tmpStr;
            }else if (tmpSize > 2){
                tmpStr = tmpStr.substring(tmpSize - 2, tmpSize);
            } else {
                Logger.logDebug("byte to hex format two length");
            }
            sb.append(tmpStr.toUpperCase(Locale.ROOT));
            // The separator goes only between bytes, so a 32-byte SHA-256 digest yields 64 hex
            // digits plus 31 colons, 95 characters in all.
            if (i < bData.length - 1) {
                sb.append(':');
            }
        }
        return sb.toString();
    }

    /**
     * 判断WPS证书的合法性
     * @param context 当前activity的上下文环境
     * @return boolean true：证书合法，false：证书非法
     */
    public static boolean isWpsSignatureValid(Context context) {
        if (context == null) {
            return false;
        }
        String sign = WpsDomUtils.getSignCertInfo(context);
        String certificateSha256 = WpsSignCheck.getCertificateSha256(context,
                "cn.wps.moffice_eng");
        // Either side being empty means failure, which covers a package that is not installed and
        // a certificate that could not be read.
        if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(certificateSha256)) {
            Logger.logErrorObject("get wps certificate failed.");
            return false;
        }
        // Both sides are trimmed, but the comparison is case-sensitive, so the expected value must
        // also use uppercase hex with colons.
        return certificateSha256.trim().equals(sign.trim());
    }

    @SuppressLint("PackageManagerGetSignatures")
    private static String getCertificateSha256(Context mContext, String pkgName) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo;
        try {
            // NameNotFoundException means the package is absent; the empty result makes the caller
            // reject it.
            packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logErrorObject("getCertificateSHA256Fingerprint NameNotFoundException.");
            return "";
        }
        // Only the first signature is read; any further signing certificates are ignored.
        byte[] cert = packageInfo.signatures[0].toByteArray();
        InputStream input = null;
        String signStr = "";
        try {
            input = new ByteArrayInputStream(cert);
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            Certificate c = cf.generateCertificate(input);
            // The digest covers the DER encoding returned by getEncoded; a certificate that is not
            // X.509 leaves signStr empty.
            if (c instanceof X509Certificate) {
                X509Certificate x509Cert = (X509Certificate) c;
                final MessageDigest digestFactory = MessageDigest.getInstance("SHA-256");
                signStr = WpsSignCheck.bytesToHex(digestFactory.digest(x509Cert.getEncoded()));
            }
        } catch (CertificateException e) {
            Logger.logErrorObject("getCertificateSHA256Fingerprint CertificateException");
        } catch (ConcurrentModificationException e) {
            Logger.logErrorObject("ConcurrentModificationException");
        } catch (NoSuchAlgorithmException e) {
            Logger.logErrorObject("NoSuchAlgorithmException");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger.logErrorObject("close input error");
                }
            }
        }
        // Empty after any caught failure, otherwise the 95-character fingerprint.
        return signStr;
    }
}
