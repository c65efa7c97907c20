package com.huawei.wisesecurity.kfs.validation.core;

import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A static helper for looking up the type of parameterized {@link KfsConstraintValidator} instances.
 *
 */
public class TypeHelper {

    /**
     * Returns the value type of the specified constraint validator.
     *
     * @param validatorClass the validator class
     * @return the validator value type
     */
    public static Type getValidatorTargetType(Class<? extends KfsConstraintValidator<?, ?>> validatorClass) {
        // This assumes the validator directly implements a parameterized KfsConstraintValidator as
        // its first declared interface. A raw implementation, or a different interface listed
        // first, fails this cast or reads the wrong interface.
        ParameterizedType type = (ParameterizedType) validatorClass.getGenericInterfaces()[0];

        // Type argument 0 is the annotation and argument 1 is the validated value type.
        return type.getActualTypeArguments()[1];
    }

}
