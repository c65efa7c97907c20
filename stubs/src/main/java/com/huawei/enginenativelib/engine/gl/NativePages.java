/*
 * Stands in for the page store of the native stroke renderer (libenginenativelib), whose JNI
 * stand-in (stubs/native/pages.c) hands the NativeEngine and RenderContext methods named alike to
 * these methods. A page keeps its strokes in note space (0..1000 across the page): a pen stroke is
 * the points from down to up, with the render context's brush; the eraser brush (2097152) removes
 * every stroke it touches; the lasso brush (1048576) selects the strokes whose points lie inside
 * its outline and reports their bounds; pasted strokes are centred on the given point. An instant
 * shape (the strokes the shape engine made of the stroke being drawn) takes that stroke's place with
 * its brush, and the shape touched is the one an edit replaces. A page is saved as a plain stroke
 * list. Nothing is drawn: every change and tile request reports a finished
 * render.
 */
package com.huawei.enginenativelib.engine.gl;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import com.huawei.enginenativelib.engine.gl.exception.NativeException;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.enginenativelib.model.StrokesInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class NativePages {
    private static final int ERASER = 2097152;

    private static final int LASSO = 1048576;

    private static final int MAGIC = 0x494e4b31;

    private static final Map<Object, Page> PAGES = new WeakHashMap<>();

    private static final class Page {
        RenderContext context;

        final List<Stroke> strokes = new ArrayList<>();

        final List<Stroke> selected = new ArrayList<>();

        Stroke current;

        Point lastEraser;

        final List<Point> outline = new ArrayList<>();

        boolean changed;

        /** The stroke being drawn became a shape: its remaining points are not drawn. */
        boolean shaped;

        final List<StrokesInfo> shapes = new ArrayList<>();

        StrokesInfo editing;
    }

    private NativePages() {
    }

    private static synchronized Page page(Object engine) {
        return PAGES.computeIfAbsent(engine, key -> new Page());
    }

    public static void nativeBindNativeEngine(Object context, Object engine) {
        page(engine).context = (RenderContext) context;
    }

    public static void nativeInitEngine(Object engine) {
        page(engine);
    }

    public static void nativeLoadEmptyPage(Object engine) {
        Page page = page(engine);
        page.strokes.clear();
        page.selected.clear();
        loaded(engine, page);
    }

    public static void nativeLoadPageWithSize(Object engine, String path, int width, int height)
        throws NativeException {
        nativeLoadPage(engine, path);
    }

    public static void nativeLoadPage(Object engine, String path) throws NativeException {
        Page page = page(engine);
        List<Stroke> strokes = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            if (in.readInt() != MAGIC) {
                throw new NativeException("not a stroke file: " + path, 2);
            }
            for (int i = in.readInt(); i > 0; i--) {
                Stroke stroke = new Stroke(Stroke.DEFAULT_PATH, in.readLong());
                stroke.setUuid(new UUID(in.readLong(), in.readLong()));
                stroke.setPenType(in.readInt());
                stroke.setPenColor(in.readInt());
                stroke.setPenWidth(in.readFloat());
                for (int n = in.readInt(); n > 0; n--) {
                    Point point = new Point(in.readFloat(), in.readFloat(), in.readFloat(), in.readInt(), false);
                    point.setTime(in.readLong());
                    stroke.addControlPoint(point);
                }
                strokes.add(stroke);
            }
        } catch (IOException e) {
            throw new NativeException("load failed: " + e.getMessage(), 2);
        }
        page.strokes.clear();
        page.strokes.addAll(strokes);
        page.selected.clear();
        loaded(engine, page);
    }

    private static void loaded(Object engine, Page page) {
        page.changed = false;
        ((NativeEngine) engine).onLoadFinished(false);
        rendered(engine);
    }

    public static void nativeSavePage(Object engine, String path) throws NativeException {
        Page page = page(engine);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            out.writeInt(MAGIC);
            out.writeInt(page.strokes.size());
            for (Stroke stroke : page.strokes) {
                out.writeLong(stroke.getStartTime());
                out.writeLong(stroke.getUuid().getMostSignificantBits());
                out.writeLong(stroke.getUuid().getLeastSignificantBits());
                out.writeInt(stroke.getPenType());
                out.writeInt(stroke.getPenColor());
                out.writeFloat(stroke.getPenWidth());
                out.writeInt(stroke.getControlPoints().size());
                for (Point point : stroke.getControlPoints()) {
                    out.writeFloat(point.getX());
                    out.writeFloat(point.getY());
                    out.writeFloat(point.getPress());
                    out.writeInt(point.getActionId());
                    out.writeLong(point.getTime());
                }
            }
        } catch (IOException e) {
            throw new NativeException("save failed: " + e.getMessage(), 3);
        }
    }

    public static void nativeClear(Object engine) {
        Page page = page(engine);
        page.strokes.clear();
        page.selected.clear();
        page.changed = true;
        rendered(engine);
    }

    public static void nativeAddPoints(Object engine, List<Point> points, boolean finished) {
        Page page = page(engine);
        RenderContext context = page.context;
        int brush = context == null ? 0 : context.getBrushType();
        for (Point point : points) {
            if (point.isPredicted()) {
                continue;
            }
            int action = point.getActionId();
            if (brush == ERASER) {
                erase(page, action == MotionEvent.ACTION_DOWN ? point : page.lastEraser, point,
                    context.getEraserRadius());
                page.lastEraser = point;
            } else if (brush == LASSO) {
                if (action == MotionEvent.ACTION_DOWN) {
                    page.outline.clear();
                    page.selected.clear();
                }
                page.outline.add(point);
                if (action == MotionEvent.ACTION_UP) {
                    select(engine, page);
                }
            } else {
                draw(page, context, point, action);
            }
        }
        rendered(engine);
    }

    private static void draw(Page page, RenderContext context, Point point, int action) {
        page.shaped &= action != MotionEvent.ACTION_DOWN;
        if (page.shaped) {
            return;
        }
        if (action == MotionEvent.ACTION_DOWN || page.current == null) {
            page.current = new Stroke(Stroke.DEFAULT_PATH, point.getTime());
            page.current.setUuid(UUID.randomUUID());
            if (context != null) {
                page.current.setPenType(context.getBrushType());
                page.current.setPenColor(context.getBrushColor());
                page.current.setPenWidth(context.getBrushSize());
            }
        }
        page.current.addControlPoint(point);
        if (action == MotionEvent.ACTION_UP) {
            page.strokes.add(page.current);
            page.current = null;
            page.changed = true;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            page.current = null;
        }
    }

    /** Removes the strokes within the eraser's radius anywhere along its path from one point to the next. */
    private static void erase(Page page, Point from, Point to, float radius) {
        float reach = Math.max(radius, 1f);
        Point start = from == null ? to : from;
        int steps = (int) Math.ceil(Math.hypot(to.getX() - start.getX(), to.getY() - start.getY()) / reach);
        for (int i = 0; i <= steps; i++) {
            float t = steps == 0 ? 1 : (float) i / steps;
            Point at = new Point(start.getX() + t * (to.getX() - start.getX()), start.getY() + t * (to.getY() - start.getY()));
            if (page.strokes.removeIf(stroke -> touches(stroke, at, reach + stroke.getPenWidth() / 2))) {
                page.changed = true;
            }
        }
    }

    private static boolean touches(Stroke stroke, Point at, float reach) {
        List<Point> points = stroke.getControlPoints();
        for (int i = 0; i < points.size(); i++) {
            Point a = points.get(i);
            Point b = points.get(Math.max(i - 1, 0));
            float dx = b.getX() - a.getX();
            float dy = b.getY() - a.getY();
            float length = dx * dx + dy * dy;
            float t = length == 0 ? 0
                : Math.max(0, Math.min(1, ((at.getX() - a.getX()) * dx + (at.getY() - a.getY()) * dy) / length));
            if (Math.hypot(a.getX() + t * dx - at.getX(), a.getY() + t * dy - at.getY()) <= reach) {
                return true;
            }
        }
        return false;
    }

    private static void select(Object engine, Page page) {
        Path path = new Path();
        for (Point point : page.outline) {
            if (path.isEmpty()) {
                path.moveTo(point.getX(), point.getY());
            } else {
                path.lineTo(point.getX(), point.getY());
            }
        }
        path.close();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(path, new Region((int) bounds.left - 1, (int) bounds.top - 1,
            (int) bounds.right + 1, (int) bounds.bottom + 1));
        page.outline.clear();
        for (Stroke stroke : page.strokes) {
            if (stroke.getControlPoints().stream()
                .allMatch(p -> region.contains(Math.round(p.getX()), Math.round(p.getY())))) {
                page.selected.add(stroke);
            }
        }
        RectF rect = bounds(page.selected);
        ((NativeEngine) engine).onSelectCompleted(rect, rect);
    }

    private static RectF bounds(List<Stroke> strokes) {
        RectF rect = null;
        for (Stroke stroke : strokes) {
            for (Point point : stroke.getControlPoints()) {
                if (rect == null) {
                    rect = new RectF(point.getX(), point.getY(), point.getX(), point.getY());
                }
                rect.union(point.getX(), point.getY());
            }
        }
        return rect;
    }

    public static List<Stroke> nativeGetAllStrokesInCurrentPage(Object engine) {
        return new ArrayList<>(page(engine).strokes);
    }

    public static boolean nativeIsCurrentPageChanged(Object engine) {
        return page(engine).changed;
    }

    public static boolean nativeIsCurrentPageEmpty(Object engine) {
        return page(engine).strokes.isEmpty();
    }

    public static void nativeResetCurrentPageChangedState(Object engine) {
        page(engine).changed = false;
    }

    public static StrokesInfo nativeGetSelectedStrokes(Object engine) {
        StrokesInfo info = new StrokesInfo();
        info.setStrokes(new ArrayList<>(page(engine).selected));
        return info;
    }

    public static void nativeTranslateSelectedStrokes(Object engine, float dx, float dy, int usedDbStrokeCount) {
        Page page = page(engine);
        for (Stroke stroke : page.selected) {
            for (Point point : stroke.getControlPoints()) {
                point.setX(point.getX() + dx);
                point.setY(point.getY() + dy);
            }
            page.changed = true;
        }
        rendered(engine);
    }

    public static void nativeDeleteSelectedStrokes(Object engine) {
        Page page = page(engine);
        page.changed |= page.strokes.removeAll(page.selected);
        page.selected.clear();
        rendered(engine);
    }

    public static void nativeChangeSeletedColor(Object engine, int color) {
        Page page = page(engine);
        page.selected.forEach(stroke -> stroke.setPenColor(color));
        page.changed |= !page.selected.isEmpty();
        rendered(engine);
    }

    /** Pastes copies of the given strokes centred on the point (x, y) of the page. */
    public static void nativeSyncPasteStrokesByGivenStrokes(Object engine, StrokesInfo info, float x, float y) {
        Page page = page(engine);
        page.selected.clear();
        RectF from = bounds(info.getStrokes());
        float dx = from == null ? 0 : x - from.centerX();
        float dy = from == null ? 0 : y - from.centerY();
        for (Stroke given : info.getStrokes()) {
            Stroke stroke = new Stroke(given.getPathType(), given.getStartTime());
            stroke.setUuid(UUID.randomUUID());
            stroke.setPenType(given.getPenType());
            stroke.setPenColor(given.getPenColor());
            stroke.setPenWidth(given.getPenWidth());
            for (Point point : given.getControlPoints()) {
                stroke.addControlPoint(new Point(point.getX() + dx, point.getY() + dy, point.getPress(), point.getActionId(), false));
            }
            page.strokes.add(stroke);
            page.selected.add(stroke);
            page.changed = true;
        }
        rendered(engine);
    }

    public static void nativeAsyncPasteStrokesByGivenStrokes(Object engine, StrokesInfo info, float x, float y) {
        nativeSyncPasteStrokesByGivenStrokes(engine, info, x, y);
    }

    public static void nativeRefreshTile(Object engine, List<?> tiles, boolean useBackBuffer, boolean onUiThread) {
        rendered(engine);
    }

    private static void rendered(Object engine) {
        ((NativeEngine) engine).onRenderFinished(null, null);
    }

    public static void nativeAddGraphic(Object engine, StrokesInfo shape, boolean resetHighlightRendering) {
        Page page = page(engine);
        Stroke drawn = page.current;
        for (Stroke stroke : shape.getStrokes()) {
            stroke.setUuid(UUID.randomUUID());
            if (page.context != null) {
                stroke.setPenType(page.context.getBrushType());
                stroke.setPenColor(page.context.getBrushColor());
                stroke.setPenWidth(page.context.getBrushSize());
            }
            if (drawn != null) {
                stroke.setStartTime(drawn.getStartTime());
            }
        }
        page.current = null;
        page.shaped = true;
        page.strokes.addAll(shape.getStrokes());
        page.shapes.add(shape);
        page.editing = shape;
        page.changed = true;
        rendered(engine);
    }

    private static StrokesInfo shapeAt(Page page, float x, float y, float threshold) {
        page.shapes.removeIf(shape -> !page.strokes.containsAll(shape.getStrokes()));
        Point at = new Point(x, y);
        for (StrokesInfo shape : page.shapes) {
            if (shape.getStrokes().stream().anyMatch(stroke -> touches(stroke, at, threshold + stroke.getPenWidth() / 2))) {
                return shape;
            }
        }
        return null;
    }

    public static StrokesInfo nativeSelectInstantShape(Object engine, float x, float y, float threshold) {
        Page page = page(engine);
        StrokesInfo shape = shapeAt(page, x, y, threshold);
        if (shape != null) {
            page.editing = shape;
        }
        return shape;
    }

    public static boolean nativeCheckSelectableInstantShape(Object engine, float x, float y, float threshold) {
        return shapeAt(page(engine), x, y, threshold) != null;
    }

    /** The edited shape replaces the one selected, keeping its brush. */
    public static void nativeUpdateSelectedInstantShape(Object engine, StrokesInfo edited, int usedDbStrokeCount) {
        Page page = page(engine);
        StrokesInfo shape = page.editing;
        if (shape == null || shape.getStrokes().isEmpty() || edited == shape) {
            return;
        }
        Stroke brush = shape.getStrokes().get(0);
        int at = Math.max(page.strokes.indexOf(brush), 0);
        page.strokes.removeAll(shape.getStrokes());
        for (Stroke stroke : edited.getStrokes()) {
            stroke.setUuid(UUID.randomUUID());
            stroke.setPenType(brush.getPenType());
            stroke.setPenColor(brush.getPenColor());
            stroke.setPenWidth(brush.getPenWidth());
            stroke.setStartTime(brush.getStartTime());
        }
        page.strokes.addAll(Math.min(at, page.strokes.size()), edited.getStrokes());
        page.shapes.remove(shape);
        page.shapes.add(edited);
        page.editing = edited;
        page.changed = true;
        rendered(engine);
    }

    public static void nativeFinishEditingInstantShape(Object engine) {
        page(engine).editing = null;
    }
}
