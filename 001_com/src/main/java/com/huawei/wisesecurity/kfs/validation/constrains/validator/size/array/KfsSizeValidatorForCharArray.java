/*
 * Length check for char arrays under a KfsSize annotation: initialize copies the bounds and builds
 * the message, then isValid accepts any length from min to max inclusive. Calling isValid before
 * initialize compares against bounds of zero.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.core.ConstraintParamChecker;

/**
 * {@link KfsSize} 注解的 {@code char[]} 校验器.
 *
 * <p>{@code null} 默认认为是合法的.
 *
 */
public class KfsSizeValidatorForCharArray implements KfsConstraintValidator<KfsSize, char[]> {

    private int max;

    private int min;

    private String message;

    @Override
    public void initialize(String validatedElementInfo, KfsSize constraintAnnotation)
        throws KfsValidationException {
        ConstraintParamChecker.checkSizeParam(constraintAnnotation);
        min = constraintAnnotation.min();
        max = constraintAnnotation.max();
        // The message is built from both the annotation and the element description, and is then
        // only returned by getMessage.
        message = StringUtil.buildMessage(constraintAnnotation, validatedElementInfo);
    }

    @Override
    public boolean isValid(char[] array) {
        if (array == null) {
            return true;
        }
        final int length = array.length;
        // This equals "length not outside the range"; with min 1 and max 8, an empty array fails
        // at the first test.
        return !(length < min || length > max);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
