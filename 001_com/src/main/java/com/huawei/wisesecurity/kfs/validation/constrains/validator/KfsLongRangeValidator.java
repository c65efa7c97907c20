/*
 * Checks that a Long field annotated with KfsLongRange lies in the inclusive range [min, max],
 * which is read from the annotation when initialize runs. Each failing isValid call stores its
 * reason in message, and getMessage returns it. A null value counts as a failure.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsLongRange;

/**
 * validator for validation bean when a field has {@link com.huawei.wisesecurity.kfs.validation.constrains.KfsLongRange} annotation,
 * validate the field's value whether or not in range [min, max]
 */
public class KfsLongRangeValidator implements KfsConstraintValidator<KfsLongRange, Long> {

    private Long min;

    private Long max;

    private String propertyName;

    private String message;

    @Override
    public void initialize(String propertyName, KfsLongRange constraintAnnotation) throws KfsValidationException {
        this.min = constraintAnnotation.min();
        this.max = constraintAnnotation.max();
        this.propertyName = propertyName;
    }

    @Override
    public boolean isValid(Long value) {
        if (value == null) {
            this.message = this.propertyName + " is null";
            return false;
        } else if (value < this.min) {
            this.message = this.propertyName + " must >= " + this.min;
            return false;
        } else if (value > this.max) {
            this.message = this.propertyName + " must <= " + this.max;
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
