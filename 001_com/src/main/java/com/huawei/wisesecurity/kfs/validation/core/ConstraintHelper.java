/*
 * Maps each built-in constraint annotation to a ValidatorDescriptorImpl that holds the validator
 * classes able to enforce it, and answers which of those classes applies to a given annotation and
 * target class. The static block fills the shared static map once, when the class is initialised.
 * After that, getValidatorClass only reads the map and hands the target class to the matching
 * descriptor, which resolves it by type. A lookup that finds no validator becomes a
 * KfsValidationException naming both classes.
 */
package com.huawei.wisesecurity.kfs.validation.core;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsIn;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsIntegerRange;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsLongRange;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsMax;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsMin;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotBlank;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotNull;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsStringNotEmpty;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsStringRange;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsStringRegex;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsIntegerRangeValidator;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsLongRangeValidator;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsNotBlankValidator;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsNotNullValidator;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsStringNotEmptyValidator;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsStringRangeValidator;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsStringRegexValidator;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.in.KfsInValidatorForInteger;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.in.KfsInValidatorForLong;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.in.KfsInValidatorForShort;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.in.KfsInValidatorForString;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty.KfsNotEmptyValidatorForCharSequence;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty.KfsNotEmptyValidatorForCollection;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty.KfsNotEmptyValidatorForMap;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty.array.KfsNotEmptyValidatorForBooleanArray;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty.array.KfsNotEmptyValidatorForByteArray;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty.array.KfsNotEmptyValidatorForCharArray;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty.array.KfsNotEmptyValidatorForDoubleArray;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty.array.KfsNotEmptyValidatorForFloatArray;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty.array.KfsNotEmptyValidatorForIntArray;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty.array.KfsNotEmptyValidatorForLongArray;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty.array.KfsNotEmptyValidatorForObjectArray;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty.array.KfsNotEmptyValidatorForShortArray;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.number.max.KfsMaxValidatorForInteger;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.number.max.KfsMaxValidatorForLong;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.number.min.KfsMinValidatorForInteger;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.number.min.KfsMinValidatorForLong;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.size.KfsSizeValidatorForCharSequence;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.size.KfsSizeValidatorForCollection;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.size.KfsSizeValidatorForMap;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array.KfsSizeValidatorForBooleanArray;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array.KfsSizeValidatorForByteArray;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array.KfsSizeValidatorForCharArray;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array.KfsSizeValidatorForDoubleArray;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array.KfsSizeValidatorForFloatArray;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array.KfsSizeValidatorForIntArray;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array.KfsSizeValidatorForLongArray;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array.KfsSizeValidatorForObjectArray;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array.KfsSizeValidatorForShortArray;

import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A static helper for looking up the built-in constraints.
 *
 */
public class ConstraintHelper {

    /**
     * The built-in constraints and their corresponding validator classes.
     * <p>
     * Maps one constraint annotation class to the constraint validators class.
     */
    private static final Map<Class<? extends Annotation>, ValidatorDescriptor<?>> descriptors =
        new ConcurrentHashMap<>();

    static {
        // With a single validator, KfsNotNull accepts exactly the targets that this validator's
        // declared value type covers, through the descriptor's exact, hierarchy or Object lookup;
        // every other target makes getValidatorClass throw.
        descriptors.put(KfsNotNull.class, new ValidatorDescriptorImpl<>(KfsNotNullValidator.class));

        // Each validator is filed under the value type it declares, so the order in this list
        // matters only if two of them declare the same type, in which case the later one replaces
        // the earlier. Validators that declare an array type are also filed under the array's
        // component type, so an object array can match one declared for an array of a supertype.
        descriptors.put(KfsNotEmpty.class,
            new ValidatorDescriptorImpl<>(KfsNotEmptyValidatorForCharSequence.class,
                KfsNotEmptyValidatorForCollection.class,
                KfsNotEmptyValidatorForMap.class,
                //for array
                KfsNotEmptyValidatorForBooleanArray.class,
                KfsNotEmptyValidatorForByteArray.class,
                KfsNotEmptyValidatorForCharArray.class,
                KfsNotEmptyValidatorForDoubleArray.class,
                KfsNotEmptyValidatorForFloatArray.class,
                KfsNotEmptyValidatorForIntArray.class,
                KfsNotEmptyValidatorForLongArray.class,
                KfsNotEmptyValidatorForShortArray.class,
                KfsNotEmptyValidatorForObjectArray.class));

        // A primitive target such as int is first turned into its wrapper by the descriptor, so an
        // int field can match a validator declared for Integer. A type whose hierarchy contains
        // none of these four validators' value types fails unless one of them is declared for
        // Object.
        descriptors.put(KfsIn.class, new ValidatorDescriptorImpl<>(KfsInValidatorForString.class,
            KfsInValidatorForInteger.class, KfsInValidatorForLong.class, KfsInValidatorForShort.class));

        // A primitive array such as int[] finds nothing by walking its component's hierarchy,
        // because int has no superclass or interfaces. It therefore needs a validator declared for
        // that exact array type, or one declared for Object.
        descriptors.put(KfsSize.class,
            new ValidatorDescriptorImpl<>(KfsSizeValidatorForCharSequence.class,
                KfsSizeValidatorForCollection.class,
                KfsSizeValidatorForMap.class,
                //for array
                KfsSizeValidatorForBooleanArray.class,
                KfsSizeValidatorForByteArray.class,
                KfsSizeValidatorForCharArray.class,
                KfsSizeValidatorForDoubleArray.class,
                KfsSizeValidatorForFloatArray.class,
                KfsSizeValidatorForIntArray.class,
                KfsSizeValidatorForLongArray.class,
                KfsSizeValidatorForShortArray.class,
                KfsSizeValidatorForObjectArray.class));
        // As with KfsNotNull, the single validator's declared value type decides every target this
        // constraint supports.
        descriptors.put(KfsNotBlank.class, new ValidatorDescriptorImpl<>(KfsNotBlankValidator.class));

        // Integer and Long are unrelated final classes, so int or Integer targets and long or Long
        // targets each need their own entry here. A short or Short target matches neither, unless
        // one of the two declares Number (reached by walking Short's superclass) or Object.
        descriptors.put(KfsMin.class,
            new ValidatorDescriptorImpl<>(KfsMinValidatorForInteger.class, KfsMinValidatorForLong.class));
        descriptors.put(KfsMax.class,
            new ValidatorDescriptorImpl<>(KfsMaxValidatorForInteger.class, KfsMaxValidatorForLong.class));
        // These five constraints each have one validator, so getValidatorClass succeeds only for
        // targets covered by that validator's declared value type, after wrapping, hierarchy
        // search and the Object fallback.
        descriptors.put(KfsIntegerRange.class, new ValidatorDescriptorImpl<>(KfsIntegerRangeValidator.class));
        descriptors.put(KfsLongRange.class, new ValidatorDescriptorImpl<>(KfsLongRangeValidator.class));
        descriptors.put(KfsStringRange.class, new ValidatorDescriptorImpl<>(KfsStringRangeValidator.class));
        descriptors.put(KfsStringNotEmpty.class, new ValidatorDescriptorImpl<>(KfsStringNotEmptyValidator.class));
        descriptors.put(KfsStringRegex.class, new ValidatorDescriptorImpl<>(KfsStringRegexValidator.class));
    }

    /**
     * Returns the validator class matching the specified constraint and target class.
     *
     * @param annotationType the constraint annotation type
     * @param targetType the class to be validated
     * @return the appropriate validator class
     * @throws KfsValidationException if the specified type is not supported
     */
    public static <A extends Annotation> Class<? extends KfsConstraintValidator<A, ?>> getValidatorClass(
        Class<A> annotationType, Class<?> targetType) throws KfsValidationException {
        // The unchecked cast relies on the static block pairing each annotation key with the
        // descriptor of that annotation's own validators. annotationType must be one of those
        // keys, because the descriptor is dereferenced without a check.
        @SuppressWarnings("unchecked")
        ValidatorDescriptor<A> descriptor = (ValidatorDescriptor<A>) descriptors.get(annotationType);

        // The descriptor wraps primitives, tries its exact-type entries, then the type hierarchy,
        // then a validator declared for Object. It caches any hit, so a repeated call for the same
        // target costs one map lookup.
        Class<? extends KfsConstraintValidator<A, ?>> validator = descriptor.getValidator(targetType);
        if (validator == null) {
            // The message uses the class as passed in, before any wrapping. For example,
            // getValidatorClass(KfsMin.class, boolean.class) with no KfsMin validator covering
            // Boolean reports "unsupported target class:boolean for constraint:KfsMin".
            throw new KfsValidationException(
                "unsupported target class:" + targetType.getSimpleName() + " for constraint:" +
                    annotationType.getSimpleName());
        }
        // Only the class is returned; no validator instance is created here.
        return validator;
    }
}
