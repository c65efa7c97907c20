/*
 * Extends the JSSE SSLSocketFactory. Every createSocket method ends in the (Socket, …) or (String,
 * int) overload, which takes a socket from the default SSLContext's factory and, when the result
 * is an SSLSocket, sets its cipher suites and protocols through SSLUtil. The context is fetched on
 * the first socket request and reused after that. The InetAddress overloads turn the address into
 * its textual form and, like the overload that takes a local address and port, delegate to
 * createSocket(String, int), so the local binding arguments are not used.
 */
package com.huawei.secure.android.common;

import com.huawei.secure.android.common.ssl.SSLUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * SSL socket factory that applies SSLUtil settings to created sockets.
 *
 */
@Deprecated
public class SecureSSLSocketFactory extends SSLSocketFactory {
    private SSLContext sslContext;
    public static final X509HostnameVerifier browserCompatHostnameVerifier;
    public static final X509HostnameVerifier strictHostnameVerifier;
    static {
        browserCompatHostnameVerifier = new BrowserCompatHostnameVerifier();
        strictHostnameVerifier = new StrictHostnameVerifier();
    }
    private static volatile SecureSSLSocketFactory instance = null;

    private void configureSocket(Socket socket) {
        SSLUtil.setEnableSafeCipherSuites((SSLSocket) socket);
        SSLUtil.setEnabledProtocols((SSLSocket) socket);
    }

    /**
     * NoSuchAlgorithmException is wrapped in IOException so that the createSocket methods only
     * need to declare IOException.
     */
    private SSLContext getSSLContext() throws IOException {
        if (sslContext == null) {
            try {
                sslContext = SSLContext.getDefault();
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
        }
        return sslContext;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
        throws IOException {
        SSLSocketFactory factory = getSSLContext().getSocketFactory();
        Socket socket = factory.createSocket(s, host, port, autoClose);
        // The instanceof check guards the casts in configureSocket; a socket that is not an
        // SSLSocket is returned unchanged.
        if (socket instanceof SSLSocket) {
            configureSocket(socket);
        }

        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        SSLSocketFactory factory = getSSLContext().getSocketFactory();
        Socket socket = factory.createSocket(host, port);
        if (socket instanceof SSLSocket) {
            configureSocket(socket);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return createSocket(host.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
        throws IOException, UnknownHostException {
        // localHost and localPort are not passed on, so the system chooses the local address and
        // port.
        return createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort)
        throws IOException {
        return createSocket(host.getHostAddress(), port);
    }

}
