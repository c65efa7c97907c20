/*
 * Validation failure that always carries its own code, 1001, instead of the default 1000.
 */
package com.huawei.wisesecurity.kfs.exception;

/**
 * A bean or a constraint that fails validation.
 */
public class KfsValidationException extends KfsException {
    private static final int VALIDATION_ERROR_CODE = 1001;

    public KfsValidationException(String message) {
        super(VALIDATION_ERROR_CODE, message);
    }
}
