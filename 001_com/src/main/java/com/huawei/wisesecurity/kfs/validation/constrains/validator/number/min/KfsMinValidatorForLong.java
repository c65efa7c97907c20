/*
 * Checks that a Long is not below the annotation's minimum. initialize stores the message and the
 * bound, and isValid compares each non-null value against that long bound directly. getMessage
 * returns the message stored by initialize.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.number.min;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsMin;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

/**
 * The min value validator class for Long
 */
public class KfsMinValidatorForLong implements KfsConstraintValidator<KfsMin, Long> {
    private String message;
    private long minValue;

    @Override
    public void initialize(String param, KfsMin constraintAnnotation) {
        message = StringUtil.getMinMessage(constraintAnnotation, param);
        minValue = constraintAnnotation.value();
    }

    @Override
    public boolean isValid(Long value) {
        // Null is accepted.
        if (value == null) {
            return true;
        }
        // The bound is inclusive: with minValue -1, value -1 passes, while -2 gives a negative
        // compareTo and fails.
        return !(value.compareTo(minValue) < 0);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
