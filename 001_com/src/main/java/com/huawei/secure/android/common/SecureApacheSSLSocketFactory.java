/*
 * Extends the Apache HttpClient SSLSocketFactory. The constructor hands the superclass a null
 * factory and keeps the default SSLContext itself. Both overridden createSocket methods take
 * sockets from that context's factory and run configureSocket on each before returning it, which
 * sets cipher suites and protocols through SSLUtil. The two hostname verifiers are shared static
 * instances created once when the class loads.
 */
package com.huawei.secure.android.common;

import com.huawei.secure.android.common.ssl.SSLUtil;

import java.io.IOException;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * Apache SSL socket factory that applies SSLUtil settings to created sockets.
 *
 */
@Deprecated
public class SecureApacheSSLSocketFactory extends SSLSocketFactory {
    private SSLContext sslContext;
    public static final X509HostnameVerifier browserCompatHostnameVerifier;
    public static final X509HostnameVerifier strictHostnameVerifier;
    static {
        browserCompatHostnameVerifier = new BrowserCompatHostnameVerifier();
        strictHostnameVerifier = new StrictHostnameVerifier();
    }
    private static volatile SecureApacheSSLSocketFactory instance = null;

    /**
     * The casts throw ClassCastException if the socket is not an SSLSocket.
     */
    private void configureSocket(Socket socket) {
        SSLUtil.setEnableSafeCipherSuites((SSLSocket) socket);
        SSLUtil.setEnabledProtocols((SSLSocket) socket);
    }

    @Override
    public Socket createSocket(Socket paramSocket, String host, int port, boolean autoClose) throws IOException{
        // sslContext is the system's default context, assigned when the factory is made.
        javax.net.ssl.SSLSocketFactory factory = sslContext.getSocketFactory();
        // Layers TLS over the given socket; autoClose decides whether closing the TLS socket also
        // closes paramSocket.
        Socket socket = factory.createSocket(paramSocket, host, port, autoClose);
        configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        javax.net.ssl.SSLSocketFactory factory = sslContext.getSocketFactory();
        // Returns an unconnected socket that the caller connects later, so the settings applied
        // here are already in place when its handshake runs.
        Socket socket = factory.createSocket();
        configureSocket(socket);
        return socket;
    }

    /**
     * SSLContext.getDefault can throw NoSuchAlgorithmException, and this constructor passes that
     * exception on to its caller.
     */
    protected SecureApacheSSLSocketFactory() throws NoSuchAlgorithmException {
        super((javax.net.ssl.SSLSocketFactory) null);
        sslContext = SSLContext.getDefault();
    }
}
