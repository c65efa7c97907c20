/*
 * Feeds EditManager two three-point strokes together with a recognition result that gives each
 * character's box and the line's box. It then checks hit testing: a point inside the first
 * character's box finds a stroke, and a far point does not.
 */
package com.huawei.ai_editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditManagerTest {
    /**
     * Builds a straight stroke from the start point to the end point, with their midpoint as the
     * middle control point.
     */
    private static Stroke stroke(float x0, float y0, float x1, float y1) {
        Stroke stroke = new Stroke();
        stroke.addControlPoint(new Point(x0, y0));
        stroke.addControlPoint(new Point((x0 + x1) / 2, (y0 + y1) / 2));
        stroke.addControlPoint(new Point(x1, y1));
        return stroke;
    }

    @Test
    public void recognisedCharactersBecomeBoxesThatFindTheirStrokes() {
        // two handwritten characters and the recognizer's answer: each character and its box, and the line's box
        List<Stroke> strokes = Arrays.asList(stroke(100, 100, 140, 150), stroke(200, 100, 240, 150));
        String recognized = "{\"chars\":["
            + "{\"label\":\"a\",\"bounding_box\":{\"x\":100,\"y\":100,\"width\":40,\"height\":50}},"
            + "{\"label\":\"b\",\"bounding_box\":{\"x\":200,\"y\":100,\"width\":40,\"height\":50}}],"
            + "\"line_box\":[{\"x\":100,\"y\":100,\"width\":140,\"height\":50}]}";
        // as the AI tool box starts it
        EditManager.getInstance().init(RuntimeEnvironment.getApplication());
        EditManager.getInstance().addStrokes(strokes, recognized, Arrays.asList(0, 0));
        // The point (120, 125) lies inside the first box, x 100 to 140 and y 100 to 150; (600,
        // 600) lies outside every box.
        assertTrue(EditManager.getInstance().hasStrokeAt(120, 125));
        assertFalse(EditManager.getInstance().hasStrokeAt(600, 600));
    }
}
