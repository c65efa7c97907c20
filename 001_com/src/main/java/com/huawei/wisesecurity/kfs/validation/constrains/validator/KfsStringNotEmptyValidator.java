/*
 * Rejects a String that is null or has length zero, using Android's TextUtils.isEmpty. A
 * whitespace-only string such as " " still passes, unlike with KfsNotBlankValidator.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator;

import android.text.TextUtils;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsStringNotEmpty;

/**
 * KfsStringNotEmpty's constraint validator
 */
public class KfsStringNotEmptyValidator implements KfsConstraintValidator<KfsStringNotEmpty, String> {

    /** Error message */
    private String message;

    @Override
    public void initialize(String propertyName, KfsStringNotEmpty constraintAnnotation) throws KfsValidationException {
        // The message does not depend on the value, so it is built once, here, from the
        // annotation's message or a default that names the property.
        this.message = StringUtil.getOrDefault(constraintAnnotation.message(), propertyName + " can't be empty");
    }

    @Override
    public boolean isValid(String value) {
        return !TextUtils.isEmpty(value);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
