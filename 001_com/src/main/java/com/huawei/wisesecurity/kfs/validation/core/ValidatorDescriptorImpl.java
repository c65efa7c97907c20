/*
 * Chooses, for one constraint annotation, which of its validator classes applies to a given target
 * class. The constructor files each validator under the value type it declares, and array
 * validators also under their component type. getValidator wraps primitives and tries an exact
 * key. It then walks the target's superclasses and interfaces (or, for an array, its component's),
 * falls back to a validator declared for Object, and caches each hit in the same map that holds
 * the registered entries.
 */
package com.huawei.wisesecurity.kfs.validation.core;

import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helper class to find the KfsConstraintValidator matching the validation type of the annotation with the target type given
 * using a hierarchical lookup for the target type. So the requested target is search through all the object
 * hierarchy.
 *
 */
public class ValidatorDescriptorImpl<A extends Annotation> implements ValidatorDescriptor<A> {

    /**
     * Validator classes keyed by the type they validate; also caches resolved lookups
     */
    final private Map<Type, Class<? extends KfsConstraintValidator<A, ?>>> validatorsByType =
        new ConcurrentHashMap<>();

    /**
     * Filled only when a validator's value type is an array Class, so that array targets can be
     * matched by walking their component type's hierarchy.
     */
    final private Map<Type, Class<? extends KfsConstraintValidator<A, ?>>> arrayValidatorsByComponentType =
        new ConcurrentHashMap<>();

    /**
     * Lets a primitive target such as int be looked up as Integer.
     */
    final private Map<Class<?>, Class<?>> primitiveToWrapper = new ConcurrentHashMap<Class<?>, Class<?>>() {
        {
            put(byte.class, Byte.class);
            put(short.class, Short.class);
            put(int.class, Integer.class);
            put(long.class, Long.class);
            put(float.class, Float.class);
            put(double.class, Double.class);
            put(char.class, Character.class);
            put(boolean.class, Boolean.class);
        }
    };
    /**
     * Gives the array class for a primitive component when a validator's value type comes back as
     * a GenericArrayType.
     */
    final private Map<Class<?>, Class<?>> primitiveToArray = new ConcurrentHashMap<Class<?>, Class<?>>() {
        {
            put(byte.class, byte[].class);
            put(short.class, short[].class);
            put(int.class, int[].class);
            put(long.class, long[].class);
            put(float.class, float[].class);
            put(double.class, double[].class);
            put(char.class, char[].class);
            put(boolean.class, boolean[].class);
        }
    };

    @SafeVarargs
    public ValidatorDescriptorImpl(Class<? extends KfsConstraintValidator<A, ?>>... inputValidators) {
        for (Class<? extends KfsConstraintValidator<A, ?>> validator : inputValidators) {
            registerValidator(validator);
        }
    }

    /**
     * Checks clazz itself, then its whole superclass chain (each with its interfaces), then
     * clazz's own interfaces in declaration order, and returns the first hit. A validator keyed by
     * Object is therefore reached through the superclass chain before clazz's own interfaces are
     * checked. For ArrayList with a Collection key, the search passes AbstractList to
     * AbstractCollection, which implements Collection.
     */
    private Class<? extends KfsConstraintValidator<A, ?>> findValidatorInHierarchy(
        Map<Type, Class<? extends KfsConstraintValidator<A, ?>>> validatorMap, Class<?> clazz) {

        //If we have an exact match there is no need to look any further
        if (validatorMap.containsKey(clazz)) {
            return validatorMap.get(clazz);
        }

        //Then we look at the superclass
        Class<? extends KfsConstraintValidator<A, ?>> validator =
            findValidatorForType(validatorMap, clazz.getGenericSuperclass());
        if (validator != null) {
            return validator;
        }

        //Then by introspecting the implemented interfaces (recursively)
        Type[] genericInterfaces = clazz.getGenericInterfaces();
        for (Type t : genericInterfaces) {
            validator = findValidatorForType(validatorMap, t);
            if (validator != null) {
                return validator;
            }
        }
        return null;
    }

    /**
     * A raw Class is searched directly and a parameterized type such as List<String> by its raw
     * List. Anything else, including a null superclass of Object or of an interface, yields null.
     */
    private Class<? extends KfsConstraintValidator<A, ?>> findValidatorForType(
        Map<Type, Class<? extends KfsConstraintValidator<A, ?>>> validatorMap, Type type) {
        if (type == null) {
            return null;
        }
        if (type instanceof Class<?>) {
            final Class<? extends KfsConstraintValidator<A, ?>> valueClass =
                findValidatorInHierarchy(validatorMap, (Class<?>) type);
            if (valueClass != null) {
                return valueClass;
            }
        }

        if (type instanceof ParameterizedType) {
            if (!(((ParameterizedType) type).getRawType() instanceof Class<?>)) {
                return null;
            }
            return findValidatorInHierarchy(validatorMap, (Class<?>) ((ParameterizedType) type).getRawType());
        }

        return null;
    }

    private Class<?> toWrapperType(Class<?> parameterType) {
        if (primitiveToWrapper.containsKey(parameterType)) {
            return primitiveToWrapper.get(parameterType);
        }
        return parameterType;
    }

    /**
     * TypeHelper takes the second type argument of the first interface the validator class
     * declares, so that interface must be a parameterized KfsConstraintValidator.
     */
    private void registerValidator(Class<? extends KfsConstraintValidator<A, ?>> constraintValidatorClass) {
        Type type = TypeHelper.getValidatorTargetType(constraintValidatorClass);
        if (type instanceof Class<?>) {
            final Class<?> valueClass = (Class<?>) type;
            // An array value type is filed twice: under its component here, for searches by
            // element type, and under the array class itself below, for exact hits.
            if (valueClass.isArray()) {
                arrayValidatorsByComponentType.put(valueClass.getComponentType(), constraintValidatorClass);
            }
            validatorsByType.put(valueClass, constraintValidatorClass);
        } else if (type instanceof GenericArrayType) {
            // So far we only consider array of primitives
            final Class<?> valueClass = (Class<?>) ((GenericArrayType) type).getGenericComponentType();
            if (primitiveToArray.containsKey(valueClass)) {
                validatorsByType.put(primitiveToArray.get(valueClass), constraintValidatorClass);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<? extends KfsConstraintValidator<A, ?>> getValidator(Class<?> parameterType) {
        if (parameterType == null) {
            return null;
        }

        // Wrapping comes before the cache lookup, so int and Integer share one entry.
        parameterType = toWrapperType(parameterType);

        if (validatorsByType.containsKey(parameterType)) {
            return validatorsByType.get(parameterType);
        }

        Class<? extends KfsConstraintValidator<A, ?>> validator;
        if (parameterType.isArray()) {
            // For a String[] target, with a validator declared for Object[], the component String
            // reaches the Object key through its superclass.
            validator = findValidatorForType(arrayValidatorsByComponentType, parameterType.getComponentType());
        } else {
            validator = findValidatorForType(validatorsByType, parameterType);
        }

        //A validator registered for Object applies to every target type that has no more specific one
        if (validator == null && validatorsByType.containsKey(Object.class)) {
            // The fallback matters for interface and array targets, whose searches never check the
            // Object key in validatorsByType.
            validator = validatorsByType.get(Object.class);
        }

        if (validator != null) {
            // Only hits are cached, under the wrapped type; an unsupported type is searched again
            // on every call.
            validatorsByType.put(parameterType, validator);
        }

        return validator;
    }
}
