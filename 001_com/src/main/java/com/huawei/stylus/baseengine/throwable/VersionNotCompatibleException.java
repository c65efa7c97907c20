/*
 * Checked exception signalling an incompatible version; its four constructors only pass an
 * optional message and cause on to Exception, and it holds no other state.
 */
package com.huawei.stylus.baseengine.throwable;

/**
 * VersionNotCompatibleException is the exception handling for version not compatible.
 *
 */
public class VersionNotCompatibleException extends Exception {
    public VersionNotCompatibleException() {
    }

    public VersionNotCompatibleException(String msg) {
        super(msg);
    }

    public VersionNotCompatibleException(String msg, Throwable couse) {
        super(msg, couse);
    }

    public VersionNotCompatibleException(Throwable couse) {
        super(couse);
    }
}
