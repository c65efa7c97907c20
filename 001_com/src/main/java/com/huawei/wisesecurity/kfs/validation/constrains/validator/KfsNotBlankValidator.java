/*
 * Rejects a CharSequence made only of whitespace, but lets null pass.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotBlank;

public class KfsNotBlankValidator implements KfsConstraintValidator<KfsNotBlank, CharSequence> {

    private String message;

    @Override
    public void initialize(String propertyName, KfsNotBlank constraintAnnotation) {
        // The message is fixed once, here: either the annotation's message or a default that names
        // the property.
        message = StringUtil.getOrDefault(constraintAnnotation.message(), propertyName + " can't be blank");
    }

    @Override
    public boolean isValid(CharSequence value) {
        if (value == null) {
            return true;
        }
        // trim drops leading and trailing chars up to U+0020, so " \t " fails while " a " passes.
        return value.toString().trim().length() > 0;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
