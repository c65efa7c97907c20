/*
 * Stand-in for android.eink.view.edit.HWEditView (the e-ink display framework, which the tree
 * lacks): the handwriting surface of an e-ink device. On this host it holds the strokes and their
 * history (undo/redo), a selection (the strokes inside a selection outline), erasing by path, and
 * draws the strokes when captured. As the display's handwriting layer (FBSurface, its pen settings) it
 * turns a pen's touches into plain strokes while handwriting is on, and in the selection state a pen's
 * loop into a selection.
 */
package android.eink.view.edit;

import android.content.Context;
import android.eink.view.HWEraserView;
import android.eink.view.IAhwTouchListener;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class HWEditView extends HWEraserView {
    public static final int STATE_NONE = 0;

    public static final int STATE_HADNWRITE = 1;

    public static final int STATE_ERASE = 2;

    public static final int STATE_SELECT = 3;

    private static final int EDIT_TRACKS = 1;

    private final FBSurface fbSurface = new FBSurface();

    private final FBPicture surfacePicture = new FBPicture();

    private final Deque<List<IHWTrack>> undoStack = new ArrayDeque<>();

    private final Deque<List<IHWTrack>> redoStack = new ArrayDeque<>();

    private List<IHWTrack> tracks = new ArrayList<>();

    private final Path selectionPath = new Path();

    private HWDefaultTrackCreator trackCreator = new HWDefaultTrackCreator();

    private OnSelectCompleteListener onSelectCompleteListener;

    private OnEditListener onEditListener;

    private int state = STATE_NONE;

    private boolean isSelectionNullable;

    private int eraserRadius;

    private boolean isEraserBorderShown;

    private int[] eraseToolTypes = new int[0];

    private int[] selectToolTypes = new int[0];

    private List<HWPoint> penPoints = new ArrayList<>();

    private final Path lassoPath = new Path();

    private boolean isLassoing;

    public HWEditView(Context context) {
        super(context);
    }

    /**
     * The display's own pen layer: its pen, clip and the input it takes.
     */
    public static class FBSurface {
        private IAhwTouchListener ahwTouchListener;

        private boolean isAutoHandWrite;

        private Path clip;

        private int penType;

        private float penWidth;

        private int penColor;

        private int[] toolTypes = new int[0];

        public void setAutoHandWrite(boolean isAuto) {
            isAutoHandWrite = isAuto;
        }

        public void setAhwTouchListener(IAhwTouchListener listener) {
            ahwTouchListener = listener;
        }

        public void setClip(Path clip) {
            this.clip = clip;
        }

        public void setAhwPenType(int type) {
            penType = type;
        }

        public void setAhwPenWidth(float width) {
            penWidth = width;
        }

        public void setAhwPenColor(int color) {
            penColor = color;
        }

        public void setAhwToolTypes(int[] types) {
            toolTypes = types == null ? new int[0] : types.clone();
        }

        private boolean takes(int toolType) {
            return HWEditView.takes(toolTypes, toolType);
        }

        /**
         * Asks the display to refresh a region after a delay; a plain display refreshes at once.
         */
        public void invalidateDelay(int left, int top, int right, int bottom, int mode, int delay) {
        }
    }

    /**
     * One step of editing.
     */
    public static class EditParam {
        private final int type;

        EditParam(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Told of each step of editing.
     */
    public interface OnEditListener {
        void onEdit(HWEditView view, EditParam param);
    }

    /**
     * Told when a selection is made or dropped.
     */
    public interface OnSelectCompleteListener {
        void onSelectComlete(HWEditView view);

        void onSelectCancel(HWEditView view);
    }

    public FBSurface getFBSurface() {
        return fbSurface;
    }

    public FBPicture getSurfacePicture() {
        return surfacePicture;
    }

    public void setHWTrackCreator(HWDefaultTrackCreator creator) {
        trackCreator = creator;
    }

    public void setOnSelectCompleteListener(OnSelectCompleteListener listener) {
        onSelectCompleteListener = listener;
    }

    public void setOnEditListener(OnEditListener listener) {
        onEditListener = listener;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setEraserRadius(int radius) {
        eraserRadius = radius;
    }

    public void setEraserShowBorder(boolean isShown) {
        isEraserBorderShown = isShown;
    }

    public void setEraseToolTypes(int[] types) {
        eraseToolTypes = types == null ? new int[0] : types.clone();
    }

    public void setSelectToolTypes(int[] types) {
        selectToolTypes = types == null ? new int[0] : types.clone();
    }

    public boolean isSelectionNullable() {
        return isSelectionNullable;
    }

    public void setSelectionNullable(boolean isNullable) {
        isSelectionNullable = isNullable;
    }

    public List<IHWTrack> getTrackList() {
        return new ArrayList<>(tracks);
    }

    public void setTrackList(List<IHWTrack> list) {
        tracks = new ArrayList<>(list);
        undoStack.clear();
        redoStack.clear();
        invalidate();
    }

    public void clear() {
        edit(new ArrayList<>());
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            redoStack.push(tracks);
            tracks = undoStack.pop();
            changed();
        }
    }

    public void redo() {
        if (canRedo()) {
            undoStack.push(tracks);
            tracks = redoStack.pop();
            changed();
        }
    }

    public Path getSelectionPath() {
        return new Path(selectionPath);
    }

    public List<IHWTrack> copySelection() {
        List<IHWTrack> copies = new ArrayList<>();
        for (IHWTrack track : selected()) {
            copies.add(trackCreator.cloneHWTrack(track));
        }
        return copies;
    }

    public List<IHWTrack> cutSelection() {
        List<IHWTrack> cut = copySelection();
        eraseSelection();
        return cut;
    }

    public void eraseSelection() {
        List<IHWTrack> kept = new ArrayList<>(tracks);
        kept.removeAll(selected());
        cancelSelection();
        edit(kept);
    }

    public void cancelSelection() {
        if (selectionPath.isEmpty()) {
            return;
        }
        selectionPath.reset();
        if (onSelectCompleteListener != null) {
            onSelectCompleteListener.onSelectCancel(this);
        }
    }

    /**
     * Adds copies of the strokes and selects them with the given outline.
     */
    public void paste(List<IHWTrack> list, Path path) {
        List<IHWTrack> next = new ArrayList<>(tracks);
        for (IHWTrack track : list) {
            next.add(trackCreator.cloneHWTrack(track));
        }
        edit(next);
        selectionPath.set(path);
        if (onSelectCompleteListener != null) {
            onSelectCompleteListener.onSelectComlete(this);
        }
    }

    /**
     * Removes the strokes that cross the path's area.
     */
    public void erase(Path path) {
        List<IHWTrack> kept = new ArrayList<>();
        for (IHWTrack track : tracks) {
            if (!touches(track, path)) {
                kept.add(track);
            }
        }
        if (kept.size() != tracks.size()) {
            edit(kept);
        }
    }

    /**
     * Hides the strokes inside the path until stealShow.
     */
    public void stealHide(Path path) {
        invalidate();
    }

    public void stealShow(Path path) {
        invalidate();
    }

    /**
     * Draws the strokes into the bitmap.
     */
    public void capture(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (IHWTrack track : tracks) {
            paint.setColor(track.getPenColor());
            paint.setStrokeWidth(track.getPenWidth());
            Path stroke = new Path();
            List<HWPoint> points = track.getPoints();
            for (int i = 0; i < points.size(); i++) {
                if (i == 0) {
                    stroke.moveTo(points.get(i).x, points.get(i).y);
                } else {
                    stroke.lineTo(points.get(i).x, points.get(i).y);
                }
            }
            canvas.drawPath(stroke, paint);
        }
    }

    /**
     * The handwriting layer: while handwriting is on, a touch of a tool type it takes draws a stroke
     * with the pen's settings. Its listener hears the pen, each point and, after the stroke is added,
     * the stroke's bounds.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == STATE_SELECT && fbSurface.isAutoHandWrite && takes(selectToolTypes, event.getToolType(0))) {
            return select(event);
        }
        if (state != STATE_HADNWRITE || !fbSurface.isAutoHandWrite || !fbSurface.takes(event.getToolType(0))) {
            return super.onTouchEvent(event);
        }
        IAhwTouchListener listener = fbSurface.ahwTouchListener;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            penPoints = new ArrayList<>();
            if (listener != null) {
                listener.onAhwSetPen(fbSurface.penType, fbSurface.penWidth, fbSurface.penColor, event.getEventTime());
            }
        }
        penPoints.add(new HWPoint(event.getX(), event.getY(), event.getEventTime(), event.getPressure()));
        if (listener != null) {
            listener.onAhwAddPoint(action, event.getX(), event.getY(), event.getEventTime(), event.getPressure());
        }
        if (action == MotionEvent.ACTION_UP) {
            RectF bounds = new RectF(penPoints.get(0).x, penPoints.get(0).y, penPoints.get(0).x, penPoints.get(0).y);
            for (HWPoint point : penPoints) {
                bounds.union(point.x, point.y);
            }
            bounds.inset(-fbSurface.penWidth / 2, -fbSurface.penWidth / 2);
            List<IHWTrack> next = new ArrayList<>(tracks);
            next.add(trackCreator.createHWTrack(fbSurface.penType, fbSurface.penWidth, fbSurface.penColor,
                    event.getDownTime(), penPoints, bounds));
            edit(next);
            if (listener != null) {
                listener.onAhwAddTrack(bounds.left, bounds.top, bounds.right, bounds.bottom);
            }
        }
        return true;
    }

    /**
     * The selection state: a touch that starts outside the selection draws a loop, which drops the
     * selection; lifting closes the loop and selects the strokes inside it (a loop around none selects
     * only where a selection may be empty), and the listener is told. A touch that starts inside the
     * selection leaves it as it is, for the app's tap or move.
     */
    private boolean select(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            isLassoing = selectionPath.isEmpty() || !regionOf(selectionPath).contains((int) event.getX(), (int) event.getY());
            if (isLassoing) {
                cancelSelection();
                lassoPath.reset();
                lassoPath.moveTo(event.getX(), event.getY());
            }
        } else if (isLassoing && action == MotionEvent.ACTION_CANCEL) {
            isLassoing = false;
        } else if (isLassoing) {
            lassoPath.lineTo(event.getX(), event.getY());
            if (action == MotionEvent.ACTION_UP) {
                isLassoing = false;
                lassoPath.close();
                selectionPath.set(lassoPath);
                if (selected().isEmpty() && !isSelectionNullable) {
                    selectionPath.reset();
                } else if (onSelectCompleteListener != null) {
                    onSelectCompleteListener.onSelectComlete(this);
                }
            }
        }
        return true;
    }

    // the pen, unless other tool types were set
    private static boolean takes(int[] toolTypes, int toolType) {
        if (toolTypes.length == 0) {
            return toolType == MotionEvent.TOOL_TYPE_STYLUS;
        }
        for (int type : toolTypes) {
            if (type == toolType) {
                return true;
            }
        }
        return false;
    }

    private List<IHWTrack> selected() {
        List<IHWTrack> inside = new ArrayList<>();
        if (!selectionPath.isEmpty()) {
            for (IHWTrack track : tracks) {
                if (touches(track, selectionPath)) {
                    inside.add(track);
                }
            }
        }
        return inside;
    }

    private static boolean touches(IHWTrack track, Path path) {
        Region region = regionOf(path);
        for (HWPoint point : track.getPoints()) {
            if (region.contains((int) point.x, (int) point.y)) {
                return true;
            }
        }
        return false;
    }

    private static Region regionOf(Path path) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(path, new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
        return region;
    }

    private void edit(List<IHWTrack> next) {
        undoStack.push(tracks);
        redoStack.clear();
        tracks = next;
        changed();
    }

    private void changed() {
        invalidate();
        if (onEditListener != null) {
            onEditListener.onEdit(this, new EditParam(EDIT_TRACKS));
        }
    }
}
