/*
 * Holds a native handle for subclasses; 0 means none assigned.
 */
package com.galnolia.HTREngine.impl_native;

public class ObjectNativeBase {
    long lHandler = 0;

    public long getHandler() {
        return lHandler;
    }
}
