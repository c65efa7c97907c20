/*
 * Checks that DPCompress, given a parameter of 2, reduces a closed square outline with a midpoint
 * on each side to its four corners plus the repeated start point.
 */
package com.huawei.ai_editor.process;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DPCompressTest {
    @Test
    public void aClosedLoopKeepsItsCorners() {
        // a square drawn round and back to its start point
        float[][] xy = {{0, 0}, {10, 0}, {20, 0}, {20, 10}, {20, 20}, {10, 20}, {0, 20}, {0, 10}, {0, 0}};
        List<List<Float>> stroke = new ArrayList<>();
        for (float[] p : xy) {
            // Each point carries x and y plus two more values; only the first two are compared.
            stroke.add(new ArrayList<>(Arrays.asList(p[0], p[1], 2f, 1f)));
        }
        List<List<Float>> kept = new DPCompress(stroke, 2).getSortedPoints();
        List<List<Float>> corners = new ArrayList<>();
        for (List<Float> p : kept) {
            corners.add(p.subList(0, 2));
        }
        // Side midpoints such as (10, 0) lie on a straight edge and are dropped.
        assertEquals(Arrays.asList(Arrays.asList(0f, 0f), Arrays.asList(20f, 0f), Arrays.asList(20f, 20f),
            Arrays.asList(0f, 20f), Arrays.asList(0f, 0f)), corners);
    }
}
