/*
 * Checks that a CharSequence's length lies within the inclusive range given by a KfsSize
 * annotation. initialize must run first, because it stores the bounds and the failure message that
 * isValid and getMessage then read. Before that call, min and max are both zero, so only empty
 * sequences pass.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.size;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.core.ConstraintParamChecker;

/**
 * Size约束的 CharSequence及其子类校验器。
 *
 * <p>支持的数据类型包括 String， StringBuilder 和 StringBuffer.
 *
 * <p>{@code null} 默认认为是合法的.
 *
 */
public class KfsSizeValidatorForCharSequence implements KfsConstraintValidator<KfsSize, CharSequence> {
    private int max;

    private int min;

    private String message;

    @Override
    public void initialize(String validatedElementInfo, KfsSize constraintAnnotation)
        throws KfsValidationException {
        // This check runs before any field is set, so if it throws, the earlier values stay in
        // place.
        ConstraintParamChecker.checkSizeParam(constraintAnnotation);
        min = constraintAnnotation.min();
        max = constraintAnnotation.max();
        message = StringUtil.buildMessage(constraintAnnotation, validatedElementInfo);
    }

    @Override
    public boolean isValid(CharSequence value) {
        if (value == null) {
            return true;
        }
        final int length = value.length();
        // Both ends are inclusive: with min 2 and max 5, lengths 2 and 5 pass while 1 and 6 fail.
        return !(length < min || length > max);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
