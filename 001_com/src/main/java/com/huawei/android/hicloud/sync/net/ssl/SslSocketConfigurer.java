/*
 * Configures an HTTPS connection with a socket factory from the secure SSL library and its strict
 * hostname verifier. When building the factory fails, the error is only logged and the connection
 * keeps its previous settings.
 */
package com.huawei.android.hicloud.sync.net.ssl;

import android.content.Context;

import com.huawei.android.hicloud.sync.util.SyncLog;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class SslSocketConfigurer {
    public static void configureSecureConnection(Context context, HttpsURLConnection connection) {
        try {
            // If building the factory throws here, the hostname verifier below is not set either.
            connection.setSSLSocketFactory(createSslSocketFactory(context));
            connection.setHostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        } catch (IOException | GeneralSecurityException | IllegalAccessException e) {
            SyncLog.error("SecureNetSSLSocketFactory", "SSLSocketFactory error:" + e.getMessage());
        }
    }

    /**
     * Unlike the method above, this passes every exception on to the caller.
     */
    public static SSLSocketFactory createSslSocketFactory(Context context) throws IOException, GeneralSecurityException,
        IllegalAccessException {
        return SecureSSLSocketFactory.getInstance(context);
    }
}
