/*
 * Checks the length of an object array against a KfsSize range taken in initialize, accepting min
 * through max inclusive. Java arrays of reference types are covariant, so any array with a
 * reference element type, such as Integer[] or String[], can be passed as Object[].
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.core.ConstraintParamChecker;

/**
 * {@link KfsSize} 注解的 {@code Object[]}及其装箱型数组的校验器.<br>
 * <li> {@link Object}的子类.
 *
 * <p>{@code null} 默认认为是合法的.
 *
 */
public class KfsSizeValidatorForObjectArray implements KfsConstraintValidator<KfsSize,
    Object[]> {
    private int max;

    private int min;

    private String message;

    @Override
    public void initialize(String validatedElementInfo, KfsSize constraintAnnotation)
        throws KfsValidationException {
        ConstraintParamChecker.checkSizeParam(constraintAnnotation);
        min = constraintAnnotation.min();
        max = constraintAnnotation.max();
        // The message is built once here and then only returned by getMessage.
        message = StringUtil.buildMessage(constraintAnnotation, validatedElementInfo);
    }

    @Override
    public boolean isValid(Object[] array) {
        if (array == null) {
            return true;
        }
        final int length = array.length;
        // This counts slots, not non-null elements, so an array of five nulls has length 5 and
        // fails when max is 4.
        return !(length < min || length > max);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
