/*
 * Enforces the KfsSize length range on boolean arrays. initialize checks the annotation's
 * parameters and stores min, max and a message, and isValid then compares the array's length
 * against those stored bounds. Each call to initialize overwrites the previous settings.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.core.ConstraintParamChecker;

/**
 * {@link KfsSize} 注解的 {@code boolean[]} 校验器.<br>
 * <p>
 * {@code null} 默认认为是合法的.
 *
 */
public class KfsSizeValidatorForBooleanArray implements KfsConstraintValidator<KfsSize, boolean[]> {

    /**
     * The upper bound is inclusive and stays zero until initialize runs.
     */
    private int max;

    private int min;

    private String message;

    @Override
    public void initialize(String validatedElementInfo, KfsSize constraintAnnotation)
        throws KfsValidationException {
        ConstraintParamChecker.checkSizeParam(constraintAnnotation);
        min = constraintAnnotation.min();
        max = constraintAnnotation.max();
        message = StringUtil.buildMessage(constraintAnnotation, validatedElementInfo);
    }

    @Override
    public boolean isValid(boolean[] array) {
        if (array == null) {
            return true;
        }
        final int length = array.length;
        // Element values are ignored and only the count matters, so with min 0 and max 2 an array
        // of three false values fails.
        return !(length < min || length > max);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
