package com.huawei.hmf.orb;

/**
 * a interface for common use variables
 *
 */
public interface CommonCode {
    /**
     * Empty holder for error code constants shared by this package.
     */
    interface ErrorCode {
    }
}
