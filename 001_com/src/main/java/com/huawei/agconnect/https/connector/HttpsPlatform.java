package com.huawei.agconnect.https.connector;

/**
 * HttpsPlatform
 */
public class HttpsPlatform {
    /**
     * Created eagerly at class load, so every caller sees the same holder without any locking.
     */
    private static final HttpsPlatform instance = new HttpsPlatform();

    private Connector connector;

    private HttpsPlatform() {
    }

    /**
     * getInstance
     *
     * @return HttpsPlatform
     */
    public static HttpsPlatform getInstance() {
        return instance;
    }

    /**
     * getConnector
     *
     * @return the connector
     */
    public Connector getConnector() {
        // Returns null until init has been called with a non-null connector.
        return connector;
    }

    /**
     * init, only the first connector is kept
     *
     * @param connector connector
     */
    public void init(Connector connector) {
        // The first non-null connector wins; later calls are ignored, and a null argument leaves
        // the slot open for a later init.
        if (this.connector == null) {
            this.connector = connector;
        }
    }
}
