/*
 * Rejects a Map with no entries, but lets a null Map pass. Its message comes from the same helper
 * as the other KfsNotEmpty validators.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

import java.util.Map;

/**
 * KfsNotEmpty's constraint validator
 * for bean's variable which type is a Map
 */
public class KfsNotEmptyValidatorForMap implements KfsConstraintValidator<KfsNotEmpty, Map> {

    private String message;

    @Override
    public void initialize(String propertyName, KfsNotEmpty constraintAnnotation) {
        message = StringUtil.getNotEmptyMessage(constraintAnnotation, propertyName);
    }

    @Override
    public boolean isValid(Map value) {
        if (value == null) {
            return true;
        }
        // Only the entry count matters, so a map whose sole entry has a null key or value still
        // passes.
        return value.size() > 0;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
