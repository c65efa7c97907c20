/*
 * Contract for checking one constraint: a validator gets its property name and annotation once,
 * then tests values and reports a message when one fails.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;

import java.lang.annotation.Annotation;

/**
 * Checks one constraint on values of type T.
 *
 * @param <A> the constraint annotation
 * @param <T> the type of value checked
 */
public interface KfsConstraintValidator<A extends Annotation, T> {
    /**
     * Reads the constraint's parameters.
     *
     * @param propertyName the name of the checked property, for the messages
     * @param constraintAnnotation the constraint
     * @throws KfsValidationException if the constraint's parameters are wrong
     */
    void initialize(String propertyName, A constraintAnnotation) throws KfsValidationException;

    /**
     * BeanMetaData calls this after initialize, with the raw field value, which may be null.
     */
    boolean isValid(T value);

    String getMessage();
}
