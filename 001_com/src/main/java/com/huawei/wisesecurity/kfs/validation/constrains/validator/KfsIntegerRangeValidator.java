/*
 * Checks that an Integer field annotated with KfsIntegerRange lies in the closed range [min, max]
 * read from the annotation. initialize must run before isValid, and getMessage returns the reason
 * for the most recent failed isValid call; it is null until a value fails.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsIntegerRange;

/**
 * KfsIntegerRange's constraint validator
 * return true if the value between min and max
 **/
public class KfsIntegerRangeValidator implements KfsConstraintValidator<KfsIntegerRange, Integer> {

    private int min;

    private int max;

    private String propertyName;

    private String message;

    @Override
    public void initialize(String propertyName, KfsIntegerRange constraintAnnotation) throws KfsValidationException {
        this.min = constraintAnnotation.min();
        this.max = constraintAnnotation.max();
        this.propertyName = propertyName;
    }

    @Override
    public boolean isValid(Integer value) {
        if (value == null) {
            message = propertyName + " is null";
            return false;
        }
        // Both bounds are inclusive: with min 1 and max 10, the values 1 and 10 pass, while 0
        // fails here with "must >= 1".
        if (min > value) {
            message = propertyName + " must >= " + min;
            return false;
        }
        if (max < value) {
            message = propertyName + " must <= " + max;
            return false;
        }
        return true;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
