/*
 * Checks that BaseMethod.rotatePoints keeps one output entry per input line, empty lines included,
 * and that a zero rotation about the origin leaves the points where they are.
 */
package com.huawei.ai_editor.process;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BaseMethodTest {
    /**
     * No arguments give an empty line; otherwise the line holds the one point as a mutable list.
     */
    private static List<List<Float>> block(Float... point) {
        List<List<Float>> block = new ArrayList<>();
        if (point.length > 0) {
            block.add(new ArrayList<>(Arrays.asList(point)));
        }
        return block;
    }

    @Test
    public void emptyLinesBetweenAndAfterCharactersKeepEveryLineInPlace() {
        // a character, two empty lines, a character, then three empty lines
        List<List<List<Float>>> lines = Arrays.asList(block(10f, 0f, 0f), block(), block(),
            block(0f, 20f, 0f), block(), block(), block());
        List<List<List<Float>>> rotated = BaseMethod.rotatePoints(lines,
            Arrays.asList(0f, Arrays.asList(0f, 0f)));
        assertEquals(7, rotated.size());
        assertEquals(Collections.emptyList(), rotated.get(2));
        assertEquals(1, rotated.get(3).size());
        assertEquals(20f, rotated.get(3).get(0).get(1), 0.01f);
    }
}
