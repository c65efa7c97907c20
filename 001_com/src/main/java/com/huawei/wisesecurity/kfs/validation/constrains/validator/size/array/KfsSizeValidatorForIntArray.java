/*
 * Checks an int array's element count against the KfsSize range stored by initialize, accepting
 * min through max inclusive. The three fields are written only in initialize, so later isValid and
 * getMessage calls see whatever the latest initialize call set.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.core.ConstraintParamChecker;

/**
 * {@link KfsSize} 注解的 {@code int[]} 校验器.
 *
 * <p>{@code null} 默认认为是合法的.
 *
 */
public class KfsSizeValidatorForIntArray implements KfsConstraintValidator<KfsSize, int[]> {

    private int max;

    private int min;

    private String message;

    @Override
    public void initialize(String validatedElementInfo, KfsSize constraintAnnotation)
        throws KfsValidationException {
        ConstraintParamChecker.checkSizeParam(constraintAnnotation);
        // These are taken from the annotation only after the parameter check has passed.
        min = constraintAnnotation.min();
        max = constraintAnnotation.max();
        message = StringUtil.buildMessage(constraintAnnotation, validatedElementInfo);
    }

    @Override
    public boolean isValid(int[] array) {
        if (array == null) {
            return true;
        }
        final int length = array.length;
        // With min 2 and max 10, an empty array fails because 0 is below 2.
        return !(length < min || length > max);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
