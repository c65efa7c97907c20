/*
 * Checks a double array's length against a KfsSize range read in initialize, and a null array
 * passes without any length check. The bounds are inclusive, and getMessage returns the message
 * built in initialize.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.core.ConstraintParamChecker;

/**
 * {@link KfsSize} 注解的 {@code double[]} 校验器.
 */
public class KfsSizeValidatorForDoubleArray implements KfsConstraintValidator<KfsSize, double[]> {

    private int max;

    private int min;

    private String message;

    @Override
    public void initialize(String validatedElementInfo, KfsSize annotation)
        throws KfsValidationException {
        // This is checked before min and max are read, so if it throws, the fields are not set
        // from this annotation.
        ConstraintParamChecker.checkSizeParam(annotation);
        min = annotation.min();
        max = annotation.max();
        message = StringUtil.buildMessage(annotation, validatedElementInfo);
    }

    @Override
    public boolean isValid(double[] array) {
        if (array == null) {
            return true;
        }
        final int length = array.length;
        // With min 3 and max 3, lengths 2 and 4 fail and only 3 passes.
        return !(length < min || length > max);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
