/*
 * Checks that an Integer is not below the annotation's minimum. initialize stores the message and
 * the bound as a long. isValid narrows the bound to an int through its decimal text before
 * comparing, and getMessage returns the message stored by initialize.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.number.min;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsMin;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

/**
 * The min value validator class for Integer
 */
public class KfsMinValidatorForInteger implements KfsConstraintValidator<KfsMin, Integer> {
    private String message;
    /**
     * Kept as a long because the annotation's value is read as a long in initialize.
     */
    private long minValue;

    @Override
    public void initialize(String param, KfsMin constraintAnnotation) {
        message = StringUtil.getMinMessage(constraintAnnotation, param);
        minValue = constraintAnnotation.value();
    }

    @Override
    public boolean isValid(Integer value) {
        // Null passes, so only present values are compared.
        if (value == null) {
            return true;
        }

        if (minValue >= Integer.MAX_VALUE) {
            return false;
        } else {
            // The bound is inclusive: with minValue 5, value 5 compares to 0 and passes, while 3
            // compares negative and fails.
            return !(value.compareTo(Integer.parseInt(minValue + "")) < 0);
        }
    }

    @Override
    public String getMessage() {
        return message;
    }
}
