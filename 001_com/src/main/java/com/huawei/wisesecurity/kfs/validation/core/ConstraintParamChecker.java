/*
 * Static check that a size constraint's bounds form a usable range before the constraint is
 * applied.
 */
package com.huawei.wisesecurity.kfs.validation.core;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

/**
 * Checks the parameters of the constraints.
 */
public class ConstraintParamChecker {
    /**
     * A size needs 0 <= min <= max.
     *
     * @param size the constraint
     * @throws KfsValidationException if min is negative or above max
     */
    public static void checkSizeParam(KfsSize size) throws KfsValidationException {
        // A negative min is rejected first, so min -1 with max -5 reports the negative-min error
        // rather than the max-below-min one.
        if (size.min() < 0) {
            throw new KfsValidationException("the min parameter cannot be negative");
        }
        // Equal bounds pass: min 3 and max 3 allow exactly three.
        if (size.max() < size.min()) {
            throw new KfsValidationException("the max parameter cannot be less than the min parameter");
        }
    }
}
