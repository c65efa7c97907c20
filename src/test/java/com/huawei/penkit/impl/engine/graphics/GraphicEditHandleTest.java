package com.huawei.penkit.impl.engine.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.huawei.enginenativelib.model.ConnectPivot;
import com.huawei.enginenativelib.model.ConnectPoint;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.enginenativelib.model.StrokesInfo;
import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.GraphicType;
import com.huawei.graphicengine.edit.api.GraphicEditApi;
import com.huawei.graphicengine.graphic.info.CircleGraphicInfo;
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
    private final GraphicEditHandle handle =
            new GraphicEditHandle(RuntimeEnvironment.getApplication(), null, null, null);

    /** One closed stroke of the given shape type, its last point joined back to the first. */
    private static StrokesInfo oneStroke(int shapeType, List<Point> points) {
        Stroke stroke = new Stroke();
        stroke.setShapeType(shapeType);
        points.forEach(stroke::addControlPoint);
        StrokesInfo info = new StrokesInfo();
        info.setStrokes(new ArrayList<>(Arrays.asList(stroke)));
        info.setConnectionInfo(new ArrayList<>(Arrays.asList(new ConnectPoint(new ArrayList<>(Arrays.asList(
                new ConnectPivot(0, 0), new ConnectPivot(0, points.size() - 1)))))));
        return info;
    }

    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void circleStrokeBecomesCircleWhoseRadiusIsDraggedFromItsEditPoint() {
        List<Point> points = new ArrayList<>();
        for (int i = 0; i <= 360; i++) {
            double a = Math.toRadians(i);
            points.add(new Point((float) (100 + 50 * Math.cos(a)), (float) (100 + 50 * Math.sin(a))));
        }
        GraphicInfo info = handle.getGraphicInfo(oneStroke(GraphicType.TYPE_CIRCLE, points)).get();
        assertTrue(info instanceof CircleGraphicInfo);
        assertEquals(50f, ((CircleGraphicInfo) info).getRadius(), 0.01f);

        GraphicEditApi api = GraphicEditApi.getApi();
        // the top edit point is at (100, 50); drag it up to y = 20
        assertTrue(api.isEditPointSelected(event(MotionEvent.ACTION_DOWN, 102, 52), info));
        api.moveEditPoint(event(MotionEvent.ACTION_MOVE, 100, 20), info);
        assertEquals(80f, ((CircleGraphicInfo) info).getRadius(), 0.01f);
        assertFalse(api.isTouchOnGraphArea(event(MotionEvent.ACTION_DOWN, 300, 300), info));
    }

    @Test
    public void rectangleStrokeKeepsFourCornersWithRightAngles() {
        List<Point> corners = Arrays.asList(new Point(0, 0), new Point(100, 0), new Point(100, 50),
                new Point(0, 50), new Point(0, 0));
        GraphicInfo info = handle.getGraphicInfo(oneStroke(GraphicType.TYPE_RECTANGLE, new ArrayList<>(corners))).get();
        assertEquals(GraphicType.TYPE_RECTANGLE, info.getGraphicType());
        assertEquals(4, ((PolygonGraphicInfo) info).getVertexPointArray().length);
        assertTrue(GraphicEditApi.getApi().canGetCorner(info));
        assertEquals(90.0, GraphicEditApi.getApi().getCornerAngle(0, info), 0.5);
    }

    @Test
    public void strokeOfUnknownShapeGivesInvalidGraphic() {
        List<Point> points = new ArrayList<>(Arrays.asList(new Point(0, 0), new Point(5, 5)));
        assertEquals(-1, handle.getGraphicInfo(oneStroke(99, points)).get().getGraphicType());
    }
}
