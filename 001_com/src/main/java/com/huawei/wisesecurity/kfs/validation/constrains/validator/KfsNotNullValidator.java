/*
 * Fails only a null value, so any non-null object of any type passes.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotNull;

public class KfsNotNullValidator implements KfsConstraintValidator<KfsNotNull, Object> {

    private String message;

    @Override
    public boolean isValid(Object value) {
        return value != null;
    }

    @Override
    public void initialize(String propertyName, KfsNotNull constraintAnnotation) {
        // The message is set once, here: either the annotation's message or the property name
        // followed by "can't be null".
        message = StringUtil.getOrDefault(constraintAnnotation.message(), propertyName + " can't be null");
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
