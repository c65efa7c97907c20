/*
 * Checks that the length of a String field lies in the inclusive range [min, max] taken from
 * KfsStringRange, and fails a null value. Each failing isValid call writes its reason into message
 * for getMessage.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsStringRange;

/**
 * KfsStringRange's constraint validator
 */
public class KfsStringRangeValidator implements KfsConstraintValidator<KfsStringRange, String> {

    private int min;

    private int max;

    private String propertyName;

    private String message;

    @Override
    public void initialize(String propertyName, KfsStringRange constraintAnnotation) throws KfsValidationException {
        this.min = constraintAnnotation.min();
        this.max = constraintAnnotation.max();
        this.propertyName = propertyName;
    }

    @Override
    public boolean isValid(String value) {
        if (value == null) {
            this.message = this.propertyName + " is null";
            return false;
        } else if (value.length() < this.min) {
            this.message = this.propertyName + " length must >= " + this.min;
            return false;
        } else if (value.length() > this.max) {
            this.message = this.propertyName + " length must <= " + this.max;
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
