/*
 * Rejects a CharSequence of length zero, but lets null pass. Whitespace counts as content, so " "
 * is valid.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

public class KfsNotEmptyValidatorForCharSequence implements KfsConstraintValidator<KfsNotEmpty, CharSequence> {

    private String message;

    @Override
    public void initialize(String propertyName, KfsNotEmpty constraintAnnotation) {
        // The message comes from the shared StringUtil.getNotEmptyMessage helper and is built once
        // from the annotation and the property name, as in the Collection and Map variants.
        message = StringUtil.getNotEmptyMessage(constraintAnnotation, propertyName);
    }

    @Override
    public boolean isValid(CharSequence value) {
        if (value == null) {
            return true;
        }
        return value.length() > 0;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
