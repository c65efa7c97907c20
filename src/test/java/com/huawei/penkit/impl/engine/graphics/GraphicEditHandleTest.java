/*
 * Tests how GraphicEditHandle turns a StrokesInfo into a GraphicInfo. A rectangle stroke comes
 * back as a four-vertex polygon with right-angled corners, and an unrecognised shape type gives a
 * graphic of type -1. Each case wraps its points in one stroke plus a connection list that joins
 * the last point to the first.
 */
package com.huawei.penkit.impl.engine.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.enginenativelib.model.ConnectPivot;
import com.huawei.enginenativelib.model.ConnectPoint;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.enginenativelib.model.StrokesInfo;
import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.GraphicType;
import com.huawei.graphicengine.edit.api.GraphicEditApi;
import com.huawei.graphicengine.graphic.info.PolygonGraphicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GraphicEditHandleTest {
    /**
     * Built with the application context and three nulls; the tests only call getGraphicInfo.
     */
    private final GraphicEditHandle handle =
            new GraphicEditHandle(RuntimeEnvironment.getApplication(), null, null, null);

    /** One closed stroke of the given shape type, its last point joined back to the first. */
    private static StrokesInfo oneStroke(int shapeType, List<Point> points) {
        Stroke stroke = new Stroke();
        stroke.setShapeType(shapeType);
        points.forEach(stroke::addControlPoint);
        StrokesInfo info = new StrokesInfo();
        // The stroke and connection lists are copied into ArrayList, so the code under test gets
        // resizable lists rather than the fixed-size ones Arrays.asList returns.
        info.setStrokes(new ArrayList<>(Arrays.asList(stroke)));
        // The single ConnectPoint pairs pivot (0, 0) with (0, size - 1). For the five rectangle
        // points that is index 0 and index 4.
        info.setConnectionInfo(new ArrayList<>(Arrays.asList(new ConnectPoint(new ArrayList<>(Arrays.asList(
                new ConnectPivot(0, 0), new ConnectPivot(0, points.size() - 1)))))));
        return info;
    }

    @Test
    public void rectangleStrokeKeepsFourCornersWithRightAngles() {
        // Five points trace a 100 by 50 box and repeat the origin at the end. Four vertices are
        // expected, so the closing point must not count as a fifth.
        List<Point> corners = Arrays.asList(new Point(0, 0), new Point(100, 0), new Point(100, 50),
                new Point(0, 50), new Point(0, 0));
        GraphicInfo info = handle.getGraphicInfo(oneStroke(GraphicType.TYPE_RECTANGLE, new ArrayList<>(corners))).get();
        assertEquals(GraphicType.TYPE_RECTANGLE, info.getGraphicType());
        assertEquals(4, ((PolygonGraphicInfo) info).getVertexPointArray().length);
        assertTrue(GraphicEditApi.getApi().canGetCorner(info));
        // The angle of corner 0 must be within 0.5 degrees of 90.
        assertEquals(90.0, GraphicEditApi.getApi().getCornerAngle(0, info), 0.5);
    }

    @Test
    public void strokeOfUnknownShapeGivesInvalidGraphic() {
        // 99 is used as a shape type outside the named GraphicType values. Two points are enough
        // because only the type is checked: get() must still give a graphic, and its type must be
        // -1.
        List<Point> points = new ArrayList<>(Arrays.asList(new Point(0, 0), new Point(5, 5)));
        assertEquals(-1, handle.getGraphicInfo(oneStroke(99, points)).get().getGraphicType());
    }
}
