/*
 * Checks that a String field matches the KfsStringRegex pattern as a whole, and fails null. The
 * failure messages do not name the property.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsStringRegex;

/**
 * Kfs String regex validator
 */
public class KfsStringRegexValidator implements KfsConstraintValidator<KfsStringRegex, String> {

    private String regex;

    private String message;

    @Override
    public boolean isValid(String value) {
        if (value == null) {
            message = "string is null";
            return false;
        }
        // String.matches needs the entire value to match, so the pattern "[0-9]+" rejects "12a".
        // The pattern is compiled again on every call.
        if (!value.matches(regex)) {
            message = "value is not match";
            return false;
        }
        return true;
    }

    @Override
    public void initialize(String propertyName, KfsStringRegex constraintAnnotation) throws KfsValidationException {
        this.regex = constraintAnnotation.regex();
    }

    @Override
    public String getMessage() {
        return message;
    }
}
