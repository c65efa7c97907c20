/*
 * Checks that an Integer does not exceed the maximum given by the annotation. initialize stores
 * the message and the bound as a long. isValid narrows that bound to an int only when it fits, and
 * getMessage returns the stored message.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.number.max;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsMax;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

/**
 * The max value validator class for Integer
 */
public class KfsMaxValidatorForInteger implements KfsConstraintValidator<KfsMax, Integer> {
    private String message;
    /**
     * Held as a long, so the annotation's bound can be wider than any Integer.
     */
    private long maxValue;

    @Override
    public void initialize(String param, KfsMax constraintAnnotation) {
        message = StringUtil.getMaxMessage(constraintAnnotation, param);
        maxValue = constraintAnnotation.value();
    }

    @Override
    public boolean isValid(Integer value) {
        // Null passes, so only present values are compared.
        if (value == null) {
            return true;
        }

        // No Integer can exceed a bound at or above Integer.MAX_VALUE, so every value passes
        // without converting the bound.
        if (maxValue >= Integer.MAX_VALUE) {
            return true;
        } else {
            // The bound is inclusive: with maxValue 10, value 10 compares to 0 and passes, while
            // 12 compares positive and fails.
            return !(value.compareTo(Integer.parseInt(maxValue + "")) > 0);
        }
    }

    @Override
    public String getMessage() {
        return message;
    }
}
