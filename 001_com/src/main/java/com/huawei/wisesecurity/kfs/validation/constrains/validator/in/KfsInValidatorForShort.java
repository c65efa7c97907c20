package com.huawei.wisesecurity.kfs.validation.constrains.validator.in;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsIn;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * validator for validation bean when a field has {@link com.huawei.wisesecurity.kfs.validation.constrains.KfsIn} annotation,
 * validate the Short field's value whether or not in the annotation's intArr.
 * <p>
 * Short#equals never matches an Integer, so the field's value is converted to Integer before it is compared
 * with the values of intArr.
 */
public class KfsInValidatorForShort implements KfsConstraintValidator<KfsIn, Short> {

    private List<Integer> values;

    private String message;

    /**
     * Allowed values are kept as Integer, and the Short field's value is widened when checked.
     */
    @Override
    public void initialize(String propertyName, KfsIn constraintAnnotation) {
        this.values = new ArrayList<Integer>();
        int[] allowedValues;
        int count = (allowedValues = constraintAnnotation.intArr()).length;
        for (int i = 0; i < count; i++) {
            int allowedValue = allowedValues[i];
            this.values.add(Integer.valueOf(allowedValue));
        }
        this.message = StringUtil.getOrDefault(constraintAnnotation.message(), propertyName + " must in intArr:" + Arrays.toString(constraintAnnotation.intArr()));
    }

    @Override
    public boolean isValid(Short value) {
        if (value == null) {
            return true;
        } else {
            // Widening keeps the sign, so a Short of -1 matches -1 in intArr.
            Integer intValue = Integer.valueOf(value.shortValue());
            return this.values.contains(intValue);
        }
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
