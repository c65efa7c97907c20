/*
 * Collects, once per bean class, every non-static field that carries a kfs constraint, and builds
 * a validator for each; a bean is then checked by running those validators in order. The
 * constructor walks the class and its superclasses up to Object. Each constraint is wrapped in a
 * FieldConstraint, which resolves the validator class through ConstraintHelper, creates it with
 * its no-argument constructor and initializes it with the field name. Validation reads each field
 * reflectively and throws at the first failing constraint, so the constraints after it go
 * unchecked.
 */
package com.huawei.wisesecurity.kfs.validation.metadata;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotNull;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.core.ConstraintHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The constraints of a bean class: each field of the class and its superclasses that carries a kfs
 * constraint, with the validator made for it.
 *
 * @param <T> the bean type
 */
public class BeanMetaData<T> {
    /**
     * Constraints are recognized by package: any annotation in the same package as KfsNotNull
     * counts as one.
     */
    private static final String CONSTRAINTS_PACKAGE = KfsNotNull.class.getPackage().getName();

    private final List<FieldConstraint> constraints = new ArrayList<>();

    public BeanMetaData(Class<T> beanType) throws KfsValidationException {
        // Subclass fields are gathered before superclass fields, so they are validated first.
        for (Class<?> type = beanType; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                for (Annotation annotation : field.getAnnotations()) {
                    // A field with several constraint annotations yields one entry per annotation.
                    if (annotation.annotationType().getPackage().getName().equals(CONSTRAINTS_PACKAGE)) {
                        constraints.add(new FieldConstraint(field, annotation));
                    }
                }
            }
        }
    }

    public boolean hasConstraints() {
        return !constraints.isEmpty();
    }

    /**
     * Checks each constraint of the bean.
     *
     * @param bean the bean
     * @throws KfsValidationException with the failing constraint's message
     */
    public void validate(T bean) throws KfsValidationException {
        for (FieldConstraint constraint : constraints) {
            constraint.validate(bean);
        }
    }

    private static final class FieldConstraint {
        private final Field field;

        private final KfsConstraintValidator<Annotation, Object> validator;

        @SuppressWarnings("unchecked")
        FieldConstraint(Field field, Annotation annotation) throws KfsValidationException {
            this.field = field;
            // Made accessible so that private fields can be read in validate.
            field.setAccessible(true);
            Class<? extends KfsConstraintValidator<Annotation, ?>> validatorClass =
                ConstraintHelper.getValidatorClass((Class<Annotation>) annotation.annotationType(), field.getType());
            try {
                validator = (KfsConstraintValidator<Annotation, Object>) validatorClass.getDeclaredConstructor()
                    .newInstance();
            } catch (ReflectiveOperationException e) {
                // The reflective cause is dropped; the message carries only the validator's simple
                // name.
                throw new KfsValidationException("cannot create validator " + validatorClass.getSimpleName());
            }
            validator.initialize(field.getName(), annotation);
        }

        void validate(Object bean) throws KfsValidationException {
            Object value;
            try {
                value = field.get(bean);
            } catch (IllegalAccessException e) {
                throw new KfsValidationException("cannot read " + field.getName());
            }
            if (!validator.isValid(value)) {
                throw new KfsValidationException(validator.getMessage());
            }
        }
    }
}
