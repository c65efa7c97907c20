/*
 * Checks a long array's length against a KfsSize range. initialize checks the annotation, stores
 * its bounds and builds the failure message, isValid then accepts lengths from min to max
 * inclusive, and getMessage returns that message.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.core.ConstraintParamChecker;

/**
 * {@link KfsSize} 注解的 {@code long[]} 校验器.
 *
 * <p>{@code null} 默认认为是合法的.
 *
 */
public class KfsSizeValidatorForLongArray implements KfsConstraintValidator<KfsSize, long[]> {

    private int max;

    private int min;

    /**
     * This is built once per initialize call.
     */
    private String message;

    @Override
    public void initialize(String validatedElementInfo, KfsSize annotation)
        throws KfsValidationException {
        ConstraintParamChecker.checkSizeParam(annotation);
        min = annotation.min();
        max = annotation.max();
        message = StringUtil.buildMessage(annotation, validatedElementInfo);
    }

    @Override
    public boolean isValid(long[] array) {
        if (array == null) {
            return true;
        }
        final int length = array.length;
        // With min 0 and max 0, only an empty array passes.
        return !(length < min || length > max);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
