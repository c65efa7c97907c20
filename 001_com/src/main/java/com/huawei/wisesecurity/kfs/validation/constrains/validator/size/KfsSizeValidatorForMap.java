/*
 * Applies the KfsSize bounds to a Map by counting its entries, accepting counts from min through
 * max inclusive. initialize must be called before isValid, because until then both bounds are zero
 * and only an empty map passes.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.size;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.core.ConstraintParamChecker;

import java.util.Map;

/**
 * {@link KfsSize} 注解的Map及其子类的校验器.
 *
 * <p>{@code null} 默认认为是合法的.
 *
 */
public class KfsSizeValidatorForMap implements KfsConstraintValidator<KfsSize, Map> {

    private int max;

    private int min;

    private String message;

    @Override
    public void initialize(String validatedElementInfo, KfsSize constraintAnnotation)
        throws KfsValidationException {
        // This runs before min and max are copied, so if it throws, the bounds are not taken from
        // this annotation.
        ConstraintParamChecker.checkSizeParam(constraintAnnotation);
        min = constraintAnnotation.min();
        max = constraintAnnotation.max();
        message = StringUtil.buildMessage(constraintAnnotation, validatedElementInfo);
    }

    @Override
    public boolean isValid(Map map) {
        if (map == null) {
            return true;
        }
        final int size = map.size();
        // Each key counts once, so a map with 4 entries fails when max is 3.
        return !(size < min || size > max);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
