/*
 * Stand-in for com.huawei.secure.android.common.ssl.SSLUtil (vendor security SDK the tree lacks):
 * restricts a socket to TLS 1.2/1.3 (setEnabledProtocols) and to forward-secret AEAD cipher suites
 * (setEnableSafeCipherSuites).
 */
package com.huawei.secure.android.common.ssl;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;

public class SSLUtil {
    public static void setEnabledProtocols(SSLSocket socket) {
        List<String> protocols = new ArrayList<>();
        for (String protocol : socket.getSupportedProtocols()) {
            if ("TLSv1.2".equals(protocol) || "TLSv1.3".equals(protocol)) {
                protocols.add(protocol);
            }
        }
        if (!protocols.isEmpty()) {
            socket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
    }

    public static void setEnableSafeCipherSuites(SSLSocket socket) {
        List<String> suites = new ArrayList<>();
        for (String suite : socket.getEnabledCipherSuites()) {
            boolean isTls13 = suite.startsWith("TLS_AES_") || suite.startsWith("TLS_CHACHA20_");
            boolean isForwardSecret = suite.startsWith("TLS_ECDHE_") || suite.startsWith("TLS_DHE_");
            boolean isAead = suite.contains("_GCM_") || suite.contains("CHACHA20");
            if (isTls13 || (isForwardSecret && isAead)) {
                suites.add(suite);
            }
        }
        if (!suites.isEmpty()) {
            socket.setEnabledCipherSuites(suites.toArray(new String[0]));
        }
    }

}
