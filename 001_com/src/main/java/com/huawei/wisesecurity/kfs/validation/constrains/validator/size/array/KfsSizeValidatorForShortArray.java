/*
 * Applies a KfsSize length range to short arrays. initialize must be called before use: it checks
 * the annotation, copies min and max and builds the message, while isValid compares only the array
 * length to those inclusive bounds.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.core.ConstraintParamChecker;

/**
 * {@link KfsSize} 注解的 {@code short[]} 校验器.
 *
 * <p>{@code null} 默认认为是合法的.
 *
 */
public class KfsSizeValidatorForShortArray implements KfsConstraintValidator<KfsSize, short[]> {

    private int max;

    private int min;

    private String message;

    @Override
    public void initialize(String validatedElementInfo, KfsSize constraintAnnotation)
        throws KfsValidationException {
        // If this throws, min, max and message stay as they were.
        ConstraintParamChecker.checkSizeParam(constraintAnnotation);
        min = constraintAnnotation.min();
        max = constraintAnnotation.max();
        message = StringUtil.buildMessage(constraintAnnotation, validatedElementInfo);
    }

    @Override
    public boolean isValid(short[] array) {
        if (array == null) {
            return true;
        }
        final int length = array.length;
        // With min 1 and max 3, lengths 1 to 3 pass while 0 and 4 fail.
        return !(length < min || length > max);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
