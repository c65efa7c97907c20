/*
 * Validates the length of a float array against the inclusive min and max of a KfsSize annotation,
 * and accepts null before any length is read. initialize has to run first, because isValid only
 * compares against the stored bounds.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.core.ConstraintParamChecker;

/**
 * {@link KfsSize} 注解的 {@code float[]} 校验器.
 */
public class KfsSizeValidatorForFloatArray implements KfsConstraintValidator<KfsSize, float[]> {

    private int max;

    private int min;

    private String message;

    @Override
    public void initialize(String validatedElementInfo, KfsSize annotation)
        throws KfsValidationException {
        ConstraintParamChecker.checkSizeParam(annotation);
        min = annotation.min();
        max = annotation.max();
        // getMessage returns this string unchanged on every call.
        message = StringUtil.buildMessage(annotation, validatedElementInfo);
    }

    @Override
    public boolean isValid(float[] array) {
        if (array == null) {
            return true;
        }
        final int length = array.length;
        // Element values such as NaN have no effect because only the length is compared, so with
        // max 4 a five-element array fails.
        return !(length < min || length > max);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
