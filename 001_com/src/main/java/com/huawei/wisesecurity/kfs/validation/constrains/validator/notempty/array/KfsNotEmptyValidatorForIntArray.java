/*
 * Checks that an int array, if given, holds at least one element. The failure message built by
 * initialize from the annotation and the parameter name is kept in a field. getMessage returns it,
 * so initialize must come first.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty.array;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

/**
 * The not empty validator class for int array
 */
public class KfsNotEmptyValidatorForIntArray implements KfsConstraintValidator<KfsNotEmpty, int[]> {
    private String message;

    @Override
    public void initialize(String param, KfsNotEmpty constraintAnnotation) {
        message = StringUtil.getNotEmptyMessage(constraintAnnotation, param);
    }

    @Override
    public boolean isValid(int[] value) {
        // A null array is valid here, so only a zero-length array returns false.
        if (value == null) {
            return true;
        }
        return !(value.length <= 0);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
