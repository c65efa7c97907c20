package com.huawei.wisesecurity.kfs.validation.constrains.validator.in;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsIn;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * validator for validation bean when a field has {@link com.huawei.wisesecurity.kfs.validation.constrains.KfsIn} annotation,
 * validate the Long field's value whether or not in the annotation's intArr; the int values are widened to Long
 * because Long#equals never matches an Integer
 */
public class KfsInValidatorForLong implements KfsConstraintValidator<KfsIn, Long> {

    private List<Long> values;

    private String message;

    /**
     * Each int is widened to a Long. A List of Integer values would never equal a Long, so every
     * value would fail.
     */
    @Override
    public void initialize(String propertyName, KfsIn constraintAnnotation) {
        this.values = new ArrayList<Long>();
        int[] allowedValues;
        int count = (allowedValues = constraintAnnotation.intArr()).length;
        for (int i = 0; i < count; i++) {
            int allowedValue = allowedValues[i];
            this.values.add(Long.valueOf(allowedValue));
        }
        this.message = StringUtil.getOrDefault(constraintAnnotation.message(), propertyName + " must in intArr:" + Arrays.toString(constraintAnnotation.intArr()));
    }

    @Override
    public boolean isValid(Long value) {
        // Null passes. The allowed values all come from ints, so a Long outside the int range
        // never matches.
        return value == null ? true : this.values.contains(value);
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
