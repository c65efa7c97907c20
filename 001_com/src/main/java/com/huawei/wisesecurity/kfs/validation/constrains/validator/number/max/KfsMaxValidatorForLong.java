/*
 * Checks that a Long does not exceed the annotation's maximum. initialize stores the message and
 * the bound, and isValid compares each non-null value against the bound directly because both are
 * longs. getMessage returns the message stored by initialize.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.number.max;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsMax;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

/**
 * The max value validator class for Long
 */
public class KfsMaxValidatorForLong implements KfsConstraintValidator<KfsMax, Long> {
    private String message;
    private long maxValue;

    @Override
    public void initialize(String param, KfsMax constraintAnnotation) {
        message = StringUtil.getMaxMessage(constraintAnnotation, param);
        maxValue = constraintAnnotation.value();
    }

    @Override
    public boolean isValid(Long value) {
        // Null counts as valid.
        if (value == null) {
            return true;
        }

        // The bound is inclusive: with maxValue 100, value 100 gives compareTo 0 and passes, while
        // 101 gives a positive result and fails.
        return !(value.compareTo(maxValue) > 0);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
