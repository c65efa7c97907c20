/*
 * Accepts a String field only when it equals one of the KfsIn annotation's strArr entries, and
 * lets null pass. The comparison uses String.equals, so case matters.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.in;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsIn;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

import java.util.Arrays;
import java.util.List;

/**
 * KfsIn's constraint validator
 */
public class KfsInValidatorForString implements KfsConstraintValidator<KfsIn, String> {

    private List<String> values;

    private String message;

    @Override
    public void initialize(String propertyName, KfsIn constraintAnnotation) {
        // Arrays.asList gives a fixed-size list view over strArr. With strArr {"a", "b"}, "a"
        // passes, while "A" and "c" fail.
        values = Arrays.asList(constraintAnnotation.strArr());
        message = StringUtil.getOrDefault(constraintAnnotation.message(), propertyName + " must in strArr:" + Arrays.toString(constraintAnnotation.strArr()));
    }

    @Override
    public boolean isValid(String value) {
        if (value == null) {
            return true;
        }

        // An empty strArr makes every non-null value fail.
        return values.contains(value);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
