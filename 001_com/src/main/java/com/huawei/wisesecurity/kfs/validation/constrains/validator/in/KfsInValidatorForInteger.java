/*
 * Accepts an Integer field only when its value is one of the KfsIn annotation's intArr entries,
 * and lets null pass. initialize copies intArr into a boxed list once, and isValid looks the value
 * up in that list.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.in;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsIn;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * KfsIn's constraint validator
 */
public class KfsInValidatorForInteger implements KfsConstraintValidator<KfsIn, Integer> {

    private List<Integer> values;

    private String message;

    @Override
    public void initialize(String propertyName, KfsIn constraintAnnotation) {
        // Boxing the entries into a List<Integer> lets contains compare them with Integer.equals.
        // With intArr {1, 2}, 2 passes and 3 fails.
        values = new ArrayList<Integer>();
        for (int value : constraintAnnotation.intArr()) {
            values.add(value);
        }
        message = StringUtil.getOrDefault(constraintAnnotation.message(), propertyName + " must in intArr:" + Arrays.toString(constraintAnnotation.intArr()));
    }

    @Override
    public boolean isValid(Integer value) {
        if (value == null) {
            return true;
        }

        return values.contains(value);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
