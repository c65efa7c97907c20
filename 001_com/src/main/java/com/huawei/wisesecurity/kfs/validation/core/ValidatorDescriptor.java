package com.huawei.wisesecurity.kfs.validation.core;

import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

import java.lang.annotation.Annotation;

/**
 * The validators of one constraint, by the type they check.
 *
 * @param <A> the constraint annotation
 */
public interface ValidatorDescriptor<A extends Annotation> {
    /**
     * Returns the validator for values of the type, or null when none fits.
     *
     * @param parameterType the type of the checked value
     * @return the validator class or null
     */
    Class<? extends KfsConstraintValidator<A, ?>> getValidator(Class<?> parameterType);
}
