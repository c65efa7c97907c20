/*
 * Checks that a Collection's element count falls inside the inclusive bounds of a KfsSize
 * annotation. The bounds and the message are captured once in initialize and reused by every
 * isValid and getMessage call on the same instance.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.size;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.core.ConstraintParamChecker;

import java.util.Collection;

/**
 * {@link KfsSize} 注解的Collection及其子类的校验器.
 *
 * <p>{@code null} 默认认为是合法的.
 *
 */
public class KfsSizeValidatorForCollection implements KfsConstraintValidator<KfsSize, Collection> {

    private int max;

    private int min;

    private String message;

    @Override
    public void initialize(String validatedElementInfo, KfsSize constraintAnnotation)
        throws KfsValidationException {
        ConstraintParamChecker.checkSizeParam(constraintAnnotation);
        min = constraintAnnotation.min();
        max = constraintAnnotation.max();
        // The message is built once here, so getMessage returns the same string for every rejected
        // value.
        message = StringUtil.buildMessage(constraintAnnotation, validatedElementInfo);
    }

    @Override
    public boolean isValid(Collection collection) {
        if (collection == null) {
            return true;
        }
        final int size = collection.size();
        // Uses size(), so with min 1 and max 3 an empty list fails and a list of three passes.
        return !(size < min || size > max);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
