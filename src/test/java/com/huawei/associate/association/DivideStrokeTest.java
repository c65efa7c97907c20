/*
 * Checks that DivideStroke.splitByVerticalGaps puts three horizontal strokes into separate groups,
 * in left-to-right order, when the gaps between them differ in width.
 */
package com.huawei.associate.association;

import static org.junit.Assert.assertEquals;

import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DivideStrokeTest {
    /**
     * A horizontal segment at y 0, so only its x range matters for vertical gaps.
     */
    private static Stroke line(float fromX, float toX) {
        Stroke stroke = new Stroke();
        stroke.addControlPoint(new Point(fromX, 0));
        stroke.addControlPoint(new Point(toX, 0));
        return stroke;
    }

    @Test
    public void threeLettersWithGapsOfDifferentWidthsSplitLeftToRight() {
        // the gap between the second and third letter is wider than the one between the first two
        Stroke first = line(10, 20);
        Stroke second = line(30, 34);
        Stroke third = line(60, 70);

        List<List<Stroke>> groups = DivideStroke.splitByVerticalGaps(List.of(0, 1, 2), List.of(0, 1, 2),
            List.of(first, second, third));

        assertEquals(List.of(List.of(first), List.of(second), List.of(third)), groups);
    }
}
