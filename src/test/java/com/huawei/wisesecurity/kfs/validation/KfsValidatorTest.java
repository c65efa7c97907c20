/*
 * Tests KfsValidator.validate against annotated fields. A bean meeting every constraint passes,
 * each broken constraint throws KfsValidationException with its own message, and a null bean or a
 * size constraint whose max is below its min is refused as well.
 */
package com.huawei.wisesecurity.kfs.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsIn;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class KfsValidatorTest {
    /**
     * The defaults meet every constraint: a non-empty name, one tag within the size range 1 to 2,
     * and a type from the allowed pair.
     */
    static class Request {
        @KfsNotEmpty
        String name = "note";

        @KfsSize(min = 1, max = 2)
        List<String> tags = Arrays.asList("a");

        @KfsIn(strArr = {"text", "ink"})
        String type = "ink";
    }

    /**
     * min 3 above max 1 makes the annotation itself invalid, and the expected message reports that
     * rather than the value "x".
     */
    static class BadSize {
        @KfsSize(min = 3, max = 1)
        String value = "x";
    }

    /**
     * Runs validate expecting KfsValidationException and returns its message for an exact string
     * comparison.
     */
    private static String refusal(Object bean) {
        return assertThrows(KfsValidationException.class, () -> KfsValidator.validate(bean)).getMessage();
    }

    @Test
    public void goodBeanPassesAndEachBrokenConstraintIsRefused() throws KfsValidationException {
        KfsValidator.validate(new Request());

        // Each case starts from a valid Request and breaks one field, so the message can only come
        // from that field.
        Request empty = new Request();
        empty.name = "";
        assertEquals("name can't be empty", refusal(empty));

        Request tooMany = new Request();
        tooMany.tags = Arrays.asList("a", "b", "c");
        assertEquals("tags size must be between 1 and 2", refusal(tooMany));

        Request unknown = new Request();
        unknown.type = "audio";
        assertEquals("type must in strArr:[text, ink]", refusal(unknown));
    }

    @Test
    public void nullBeanAndWrongSizeParametersAreRefused() {
        assertEquals("validate bean is null", refusal(null));
        assertEquals("the max parameter cannot be less than the min parameter", refusal(new BadSize()));
    }
}
