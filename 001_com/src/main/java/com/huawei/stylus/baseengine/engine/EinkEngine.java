/*
 * Wraps an e-ink handwriting view (HWEditView) so callers can drive pen, eraser and selection
 * modes, manage strokes and load or save ink files. init must run first. It creates the view,
 * wires the surface, touch, edit, eraser and selection callbacks to the optional
 * IEinkEngineListener, and builds the TrackFile parse context. Most operations go through
 * isEngineReady, which only checks that the view exists. File and track-list operations use
 * isViewReady, which also needs the frame-buffer surface and a laid-out, non-zero size. Loading
 * and saving share two pieces of state: trackContainer carries section metadata from a loaded file
 * into saveByte, and parseContext is used for both reading and writing the legacy format.
 */
package com.huawei.stylus.baseengine.engine;

import android.content.Context;
import android.eink.api.ViewAPI;
import android.eink.view.HWEraserView;
import android.eink.view.IAhwTouchListener;
import android.eink.view.edit.HWEditView;
import android.eink.view.edit.HWTrackList;
import android.eink.view.edit.IHWTrack;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.stylus.baseengine.listener.IEinkEngineListener;
import com.huawei.stylus.baseengine.throwable.VersionNotCompatibleException;
import com.huawei.stylus.baseengine.tools.BaseInterfaceManager;

import com.huawei.stylus.baseengine.document.DataBlock;
import com.huawei.stylus.baseengine.document.SectionInfo;
import com.huawei.stylus.baseengine.document.StylusDocument;

import com.huawei.stylus.baseengine.track.DefaultTrackCreatorV2;
import com.huawei.stylus.baseengine.track.Hw2FileUtil;
import com.huawei.stylus.baseengine.track.StrokeRecord;
import com.huawei.stylus.baseengine.track.TabletMenuDataListBuilder;
import com.huawei.stylus.baseengine.track.TrackFile;

import com.huawei.stylus.baseengine.common.EngineLog;
import com.huawei.stylus.baseengine.common.InkFileCodec;
import com.huawei.stylus.baseengine.common.StylusFeatureHelper;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * class EinkEngine
 */
public class EinkEngine {
    public static final String TAG = "EinkEngine";

    /**
     * Kept from the constructor and used only by init to build the edit view.
     */
    public Context context;

    /**
     * Null until init runs; every readiness check starts from this field, so calls made before
     * init are logged and skipped.
     */
    public HWEditView editView;

    /**
     * Optional; each forwarding callback checks it for null, so events are dropped silently while
     * no listener is set.
     */
    public IEinkEngineListener listener;

    public boolean surfaceReady = false;

    /**
     * Set to true by selectCompleteListener and false on select cancel. copySelection and
     * cutSelection return an empty list unless it is true.
     */
    public boolean selectionActive;

    /**
     * Bound as the eraser picture by eraserPrepareListener only while non-null and not recycled;
     * otherwise eraserColor is used.
     */
    public Bitmap eraserBackground;

    public int eraserColor = Color.WHITE;

    /**
     * Section metadata written by saveByte. loadFile replaces it with the loaded document's
     * section info, so type and flag values read from a file are written back on the next save;
     * reset empties its block list.
     */
    public SectionInfo trackContainer = new SectionInfo();

    /**
     * Records the last mode passed to setActionMode, including values the switch does not handle.
     */
    public int actionMode;

    /**
     * Shared context for the legacy format, used by parseLegacy20 and saveFile20; init and reset
     * each replace it with a freshly initialised instance.
     */
    public TrackFile parseContext;

    /**
     * constructor of EinkEngine
     *
     * @param context Context
     */
    public EinkEngine(Context context) {
        this.context = context;
    }

    /**
     * init with width and height
     *
     * @param width int
     * @param height int
     */
    public void init(int width, int height) {
        // Every later method depends on this view; calling init again builds a new view and drops
        // the previous one with its tracks.
        editView = new HWEditView(context);
        DefaultTrackCreatorV2 creator = new DefaultTrackCreatorV2();
        editView.setHWTrackCreator(creator);
        // Starts with automatic handwriting off, the same setting setActionMode uses for mode 0.
        editView.getFBSurface().setAutoHandWrite(false);
        // The two listener fields are set by their field initialisers, which run before any
        // constructor body, so they are non-null when registered here.
        editView.setOnEraserPrepareListener(eraserPrepareListener);
        editView.setOnSelectCompleteListener(selectCompleteListener);

        editView.setOnEditListener((view, param) -> {
            if (listener != null) {
                // Passes on only the step type from the edit parameters, not the parameters
                // themselves.
                listener.onStepChanged(param.getType());
            }
        });

        editView.getFBSurface().setAhwTouchListener(new IAhwTouchListener() {
            @Override
            public void onAhwSetPen(int i, float v, int i1, long l) {
            }

            @Override
            public void onAhwAddPoint(int action, float v, float v1, long l, float pressure) {
                if (listener != null) {
                    // Builds a MotionEvent whose down time and event time are both the reported
                    // timestamp l, with metaState 0. The pressure argument is not carried into the
                    // event, which gets the default from this obtain overload.
                    MotionEvent motionEvent = MotionEvent.obtain(l, l, action, v, v1, 0);
                    listener.onAddPoint(motionEvent);
                }
            }

            @Override
            public void onAhwAddTrack(float v, float v1, float v2, float v3) {
            }
        });

        // The edit view is used through its SurfaceView type to reach the SurfaceHolder for
        // lifecycle callbacks.
        SurfaceView surfaceView = editView;
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // surfaceReady follows the surface lifecycle. It is set on create and cleared on
                // destroy, but the drawing methods here check the locked canvas, not this flag.
                surfaceReady = true;
                if (listener != null) {
                    listener.surfaceCreated(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (listener != null) {
                    listener.surfaceChanged(holder, format, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                if (listener != null) {
                    listener.surfaceDestroyed(holder);
                }
            }
        });
        // Created last, after the view is configured; saveFile20 and parseLegacy20 need it to be
        // non-null.
        parseContext = new TrackFile();
        parseContext.init();
    }

    /**
     * engine clear track data
     */
    public void clear() {
        // The caller name is used only as a log label and in the not-ready error message.
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at);
        editView.clear();
    }

    /**
     * set eraser type
     *
     * @param type int eraser type
     */
    public void setEraserType(int type) {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at + " " + type);
        // Converts the caller's type with mapStylusTypeToCode before passing it to the view as an
        // eraser style.
        editView.setEraserStyle(StylusFeatureHelper.mapStylusTypeToCode(type));
    }

    /**
     * engine set action mode
     *
     * @param mode int action mode
     */
    public void setActionMode(int mode) {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at + " " + mode);
        // Stored before the switch, so an unhandled value is remembered here while the view keeps
        // its previous state.
        actionMode = mode;
        switch (mode) {
            // Modes 1, 2 and 3 select handwrite, erase and select states and turn on automatic
            // handwriting; mode 0 turns both off. Any other value changes nothing on the view.
            case 1:
                editView.setState(HWEditView.STATE_HADNWRITE);
                editView.getFBSurface().setAutoHandWrite(true);
                break;
            case 2:
                editView.setState(HWEditView.STATE_ERASE);
                editView.getFBSurface().setAutoHandWrite(true);
                break;
            case 3:
                editView.setState(HWEditView.STATE_SELECT);
                editView.getFBSurface().setAutoHandWrite(true);
                break;
            case 0:
                editView.setState(HWEditView.STATE_NONE);
                editView.getFBSurface().setAutoHandWrite(false);
                break;
        }
    }

    /**
     * get editor surface view
     *
     * @return SurfaceView
     */
    public SurfaceView getEinkSurface() {
        // Returns null before init; unlike most methods, it performs no readiness check.
        return editView;
    }

    /**
     * get stroke track list
     *
     * @return List&lt;IHWTrack&gt;
     */
    public List<IHWTrack> getTrackList() {
        // Needs a laid-out view; before layout this returns a new empty list rather than the
        // view's own list.
        if (!isViewReady()) {
            EngineLog.error(TAG, "invalid view, can't get stroke info");
            return new ArrayList<IHWTrack>(0);
        }
        return editView.getTrackList();
    }

    /**
     * set stroke list
     *
     * @param list list
     */
    public void setTrackList(List<IHWTrack> list) {
        if (!isViewReady()) {
            EngineLog.error(TAG, "invalid view, can't set stroke info");
            return;
        }
        // A null or empty argument is replaced by a new empty list, so the view is cleared rather
        // than handed null.
        if (list == null || list.size() <= 0) {
            EngineLog.warn(TAG, "invalid stroke info");
            editView.setTrackList(new ArrayList<IHWTrack>(0));
        } else {
            EngineLog.debug(TAG, "set track list");
            editView.setTrackList(list);
        }
    }

    /**
     * set background bitmap
     *
     * @param bitmap Bitmap
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at);
        // The canvas is locked directly. A null bitmap is not checked here; if the surface is
        // unavailable, nothing is drawn.
        Canvas canvas = ((SurfaceView) editView).getHolder().lockCanvas();
        if (canvas == null) {
            EngineLog.warn(TAG, "surface not available");
            return;
        }
        // Draws the bitmap unscaled at the top-left of the surface canvas, then posts the frame in
        // the next step.
        canvas.drawBitmap(bitmap, 0, 0, null);
        ((SurfaceView) editView).getHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * set background color
     *
     * @param color int
     */
    public void setBackgroundColor(int color) {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at + " " + color);
        Canvas canvas = ((SurfaceView) editView).getHolder().lockCanvas();
        if (canvas == null) {
            EngineLog.warn(TAG, "surface not available");
            return;
        }
        // Fills the entire surface canvas with the colour and posts it in one frame.
        canvas.drawColor(color);
        ((SurfaceView) editView).getHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * set clip path
     *
     * @param path Path
     */
    public void setClipPath(Path path) {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at);
        // Applies the path as the frame-buffer clip, then binds a transparent colour to the
        // surface picture.
        editView.getFBSurface().setClip(path);
        editView.getSurfacePicture().bindColor(Color.TRANSPARENT);
    }

    /**
     * set pen type
     *
     * @param type int
     */
    public void setPenType(int type) {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at + " " + type);
        // Maps the caller's type with mapCodeToStylusType before it reaches the pen settings.
        editView.getFBSurface().setAhwPenType(StylusFeatureHelper.mapCodeToStylusType(type));
    }

    /**
     * set pen width
     *
     * @param width int
     */
    public void setPenWidth(int width) {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at + " " + width);
        editView.getFBSurface().setAhwPenWidth(width);
    }

    /**
     * set pen color
     *
     * @param color int
     */
    public void setPenColor(int color) {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at + " " + color);
        editView.getFBSurface().setAhwPenColor(color);
    }

    /**
     * set eraser radius
     *
     * @param width int
     */
    public void setEraserRadius(int width) {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at + " " + width);
        editView.setEraserRadius(width);
    }

    /**
     * set eraser show border
     *
     * @param enalbe boolean
     */
    public void setEraserShowBorder(boolean enalbe) {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at + " " + enalbe);
        editView.setEraserShowBorder(enalbe);
    }

    /**
     * hide stroke by path region
     *
     * @param path Path
     */
    public void hideArea(Path path) {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at);
        editView.stealHide(path);
    }

    /**
     * show stroke by path region
     *
     * @param path Path
     */
    public void showArea(Path path) {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at);
        editView.stealShow(path);
    }

    /**
     * readFile method of EinkEngine
     *
     * @param path String
     * @param pageWidth int
     * @param pageHeight int
     * @return boolean
     * @throws VersionNotCompatibleException declared for callers
     */
    public boolean loadFile(String path, int pageWidth, int pageHeight)
            throws VersionNotCompatibleException {
        // Both the view size and the page size are needed: the view size for either decoder, the
        // page size for the legacy one.
        if (!isViewReady() || path == null) {
            EngineLog.error(TAG, "invalid view or path, load file failed");
            return false;
        }
        File file;
        try {
            // Resolving the canonical path can throw IOException; the outer catch turns that into
            // false.
            String filePath = new File(path).getCanonicalPath();
            file = new File(filePath);
            if (!file.exists()) {
                EngineLog.error(TAG, "load file not exist");
                return false;
            }
            // Only zero is rejected; negative sizes pass this check and are used as they are by
            // the legacy decoder.
            if (pageWidth == 0 || pageHeight == 0) {
                EngineLog.error(TAG, "page width or height is zero");
                return false;
            }
            // Tries the legacy format first on its own stream. That method returns false both for
            // a different header and for a parse error, so either case falls through to the
            // current decoder.
            if (parseLegacy20(filePath, pageWidth, pageHeight)) {
                return true;
            }
            InputStream in = null;
            DataInputStream dataInputStream = null;
            try {
                in = new FileInputStream(file);
                dataInputStream = new DataInputStream(in);
                StylusDocument document = new StylusDocument();
                // Decodes into a fresh document using the view's current size; the constant 1 is
                // passed as the codec expects. A false result leaves the view's tracks and
                // trackContainer unchanged.
                if (!InkFileCodec.loadInk(dataInputStream, document,
                        1, editView.getWidth(), editView.getHeight())) {
                    EngineLog.error(TAG, "read section failed");
                    return false;
                }
                // Section metadata is replaced only after a successful decode, with type and flag
                // copied from the document's two reserved fields.
                trackContainer = document.getSectionInfo();
                trackContainer.setSectionType(document.getReserved1());
                trackContainer.setSectionFlag(document.getReserved2());
                editView.setTrackList(document.getTracks());
            } catch (IOException exception) {
                EngineLog.error(TAG, "transfer exception");
                return false;
            } finally {
                // The data stream is closed before the file stream it wraps; both closes happen on
                // success, failure and early return.
                InkFileCodec.closeSilently(dataInputStream);
                InkFileCodec.closeSilently(in);
            }
        } catch (IOException exception) {
            EngineLog.error(TAG, "transfer exception");
            return false;
        }
        return true;
    }

    /**
     * if old 20 format, parse it
     *
     * @param path String file path
     * @param pageWidth int
     * @param pageHeight int
     * @return boolean
     */
    public final boolean parseLegacy20(String path, int pageWidth, int pageHeight) {
        InputStream fileInputStream = null;
        DataInputStream dataInputStream = null;
        boolean old = false;
        try {
            fileInputStream = new FileInputStream(path);
            dataInputStream = new DataInputStream(fileInputStream);
            String tags = InkFileCodec.readFormatHeader(dataInputStream);
            // Only a header starting with this tag is treated as legacy. The file is then read
            // again by path through Hw2FileUtil, and points are converted from page size to the
            // current view size.
            if (tags.startsWith("PENCILENGINE")) {
                List<IHWTrack> list = TabletMenuDataListBuilder
                        .toHwTracks(Hw2FileUtil.readHw2File(path, parseContext), parseContext,
                                Pair.create(editView.getWidth(), editView.getHeight()),
                                Pair.create(pageWidth, pageHeight));
                // The view's tracks are replaced before the flag is set, so a true result always
                // means new tracks were installed.
                editView.setTrackList(list);
                old = true;
            } else {
                EngineLog.warn(TAG, "can not parse20");
            }
        } catch (IOException | IllegalArgumentException exception) {
            EngineLog.error(TAG,"parse 20 transfer exception ");
        } finally {
            InkFileCodec.closeSilently(dataInputStream);
            InkFileCodec.closeSilently(fileInputStream);
        }
        return old;
    }

    /**
     * save stroke data to file
     *
     * @param path String file path
     * @return boolean
     */
    public boolean saveFile(String path) {
        // The target file must already exist; this method never creates it.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (!isViewReady()) {
            EngineLog.error(TAG, "invalid view, invoke save failed");
            return false;
        }
        EngineLog.debug(TAG, "invoke evas elif");
        File file = new File(path);
        if (!file.exists()) {
            EngineLog.error(TAG, "file path not exist");
            return false;
        }
        // A non-empty file is only warned about. saveByteToFile opens it without append, so old
        // content is replaced.
        if (file.length() != 0) {
            EngineLog.warn(TAG, "not empty content");
        }
        // saveByte logs encoding errors itself and returns its fallback array, which is then
        // written like any other result.
        byte[] content = saveByte();
        return saveByteToFile(path, content);
    }

    /**
     * save stroke data to file in 20 format
     *
     * @param path String file path
     * @param pageWidth pageWidth
     * @param pageHeight pageHeight
     * @return boolean
     */
    public boolean saveFile20(String path, int pageWidth, int pageHeight) {
        // Unlike loadFile, which only rejects zero, this rejects zero and negative page sizes.
        if (TextUtils.isEmpty(path) || pageWidth <= 0 || pageHeight <= 0) {
            EngineLog.error(TAG, "page width or height is zero, save failed");
            return false;
        }
        if (!isViewReady()) {
            EngineLog.error(TAG, "invalid view, invoke save failed");
            return false;
        }
        EngineLog.debug(TAG, "invoke evas elif");
        File file = new File(path);
        if (!file.exists()) {
            EngineLog.error(TAG, "file path not exist");
            return false;
        }
        if (file.length() != 0) {
            EngineLog.warn(TAG, "not empty content");
        }
        // Tracks are scaled from the current view size to the given page size, the reverse of the
        // conversion parseLegacy20 applies on load.
        List<IHWTrack> trackList = editView.getTrackList();
        List<StrokeRecord> recordList = TabletMenuDataListBuilder
                .toStrokeRecords(trackList, parseContext, Pair.create(editView.getWidth(), editView.getHeight()),
                        Pair.create(pageWidth, pageHeight));
        try {
            // Uses the shared parseContext; reset replaces it, which changes the context used by
            // later legacy writes.
            Hw2FileUtil.writeHw2File(recordList, parseContext, path);
            return true;
        } catch (IOException exception) {
            return false;
        }
    }

    /**
     * cancel select action
     */
    public void cancelSelection() {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at);
        // Goes back through getSelectionPath, which runs the readiness check again and returns the
        // view's path. Nothing is cancelled or redrawn when that path is null.
        Path selectionPath = getSelectionPath();
        if (selectionPath != null) {
            editView.cancelSelection();
            Rect bounds = new Rect();
            RectF rectF = new RectF();
            // Bounds are rounded outward so the redrawn area covers partly covered pixels. For
            // example, 10.2, 5.7, 30.1, 40.0 becomes 10, 5, 31, 40.
            selectionPath.computeBounds(rectF, true);
            rectF.roundOut(bounds);
            // The redraw uses the view's current update mode with bit 0x800000 added, and 1000 as
            // the delay argument.
            editView.getFBSurface()
                    .invalidateDelay(bounds.left, bounds.top, bounds.right, bounds.bottom,
                            ViewAPI.getUpdateMode(editView) | 0x800000, 1000);
        }
    }

    /**
     * copy select action
     *
     * @return HWTrackList
     */
    public HWTrackList copySelection() {
        // A new empty result is built on each call and returned on every failure path, so callers
        // never get null.
        HWTrackList empty = HWTrackList.create(new ArrayList<IHWTrack>(0), new Path());
        String method = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(method)) {
            return empty;
        }
        EngineLog.debug(TAG, method);
        // Depends on selectionActive, which only the select-complete and select-cancel callbacks
        // change.
        if (!selectionActive) {
            EngineLog.warn(TAG, "not selection copy state");
            return empty;
        }
        Path selectionPath = editView.getSelectionPath();
        List<IHWTrack> tracks = editView.copySelection();
        // The path is read first, then the tracks; a null from either gives the empty result
        // instead of a list with only one part.
        if (selectionPath != null && tracks != null) {
            return HWTrackList.create(tracks, selectionPath);
        }
        EngineLog.warn(TAG, "get selection info failed");
        return empty;
    }

    /**
     * erase selected tracks
     */
    public void eraseSelection() {
        String method = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(method)) {
            return;
        }
        EngineLog.debug(TAG, method);
        // Skips the selectionActive check that copySelection and cutSelection apply, and passes
        // the request straight to the view.
        editView.eraseSelection();
    }

    /**
     * cut select action
     *
     * @return HWTrackList
     */
    public HWTrackList cutSelection() {
        HWTrackList empty = HWTrackList.create(new ArrayList<IHWTrack>(0), new Path());
        String method = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(method)) {
            return empty;
        }
        EngineLog.debug(TAG, method);
        if (!selectionActive) {
            EngineLog.warn(TAG, "not selection cut state");
            return empty;
        }
        Path selectionPath = editView.getSelectionPath();
        // Same guard and pairing as copySelection. This method leaves selectionActive as it is;
        // only the cancel callback clears it.
        List<IHWTrack> tracks = editView.cutSelection();
        if (selectionPath != null && tracks != null) {
            return HWTrackList.create(tracks, selectionPath);
        }
        EngineLog.warn(TAG, "get selection info failed");
        return empty;
    }

    /**
     * erase selection region
     *
     * @param path Path
     */
    public void eraseArea(Path path) {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at);
        // Erases strokes under the given path directly, without going through selection state.
        editView.erase(path);
    }

    /**
     * get selection path
     *
     * @return Path
     */
    public Path getSelectionPath() {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            // Returns a new empty Path when the engine is not ready, but may return null from the
            // view when ready; cancelSelection checks for that null.
            return new Path();
        }
        return editView.getSelectionPath();
    }

    /**
     * get selected strokes
     *
     * @return List&lt;IHWTrack&gt;
     */
    public List<IHWTrack> getSelectionStroke() {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return new ArrayList<IHWTrack>(0);
        }
        EngineLog.debug(TAG, at);
        // Uses the view's copy operation and ignores selectionActive, so the result reflects the
        // view's own selection state.
        return editView.copySelection();
    }

    /**
     * set input tool type
     *
     * @param inputType int
     * @param inputSource int
     */
    public void setInputToolType(int inputType, int inputSource) {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at + " " + inputType + " " + inputSource);
        // Input type 1 sets the pen tool types, 2 the eraser and 3 the selector; other values are
        // ignored. For example, type 2 with source 3 lets the eraser accept finger and stylus.
        switch (inputType) {
            case 1:
                editView.getFBSurface().setAhwToolTypes(toToolTypes(inputSource));
                break;
            case 2:
                editView.setEraseToolTypes(toToolTypes(inputSource));
                break;
            case 3:
                editView.setSelectToolTypes(toToolTypes(inputSource));
                break;
            default:
                break;
        }
    }

    /**
     * get full thumbnail
     *
     * @param bitmap Bitmap
     * @return Bitmap
     */
    public Bitmap getThumbnail(Bitmap bitmap) {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return bitmap;
        }
        EngineLog.debug(TAG, at);
        // Captures into the caller's bitmap and returns that same object; when the engine is not
        // ready the bitmap comes back unchanged.
        editView.capture(bitmap);
        return bitmap;
    }

    /**
     * save stroke bytes to file
     *
     * @param path String
     * @param data byte[]
     * @return boolean
     */
    public boolean saveByteToFile(String path, byte[] data) {
        if (path == null || data == null) {
            EngineLog.error(TAG, "invalid path or byte");
            return false;
        }
        File file = new File(path);
        // Requires an existing file. Opening it without append then truncates it, so the array
        // becomes the whole file content.
        if (!file.exists()) {
            EngineLog.error(TAG, "invalid stroke info");
            return false;
        }
        if (file.length() != 0) {
            EngineLog.warn(TAG, "not empty content");
        }
        FileOutputStream out = null;
        BufferedOutputStream bos = null;
        try {
            out = new FileOutputStream(file, false);
            bos = new BufferedOutputStream(out);
            // Writes through a buffer and flushes before reporting success, so a failure while
            // writing is caught and reported as false.
            bos.write(data);
            bos.flush();
            return true;
        } catch (IOException ignore) {
            EngineLog.error(TAG, "save to ent failed");
        } finally {
            // The buffered stream is closed before the underlying file stream it wraps.
            InkFileCodec.closeSilently(bos);
            InkFileCodec.closeSilently(out);
        }
        return false;
    }

    /**
     * encode strokes to bytes
     *
     * @return byte[]
     */
    public byte[] saveByte() {
        if (!isViewReady()) {
            EngineLog.error(TAG, "invalid view, generate empty byte");
            // Returns the shared fallback array instead of null when the view is not laid out.
            return StylusFeatureHelper.emptyBytes;
        }
        EngineLog.debug(TAG, "invoke evas etyb");
        List<IHWTrack> tracks = editView.getTrackList();
        byte[] byteArray = StylusFeatureHelper.emptyBytes;
        try {
            // Encodes with the view's current size and trackContainer, so any section metadata
            // from the last load is included.
            byteArray = InkFileCodec
                    .tracksToBytes(tracks, editView.getWidth(), editView.getHeight(), trackContainer);
        } catch (IOException ignore) {
            EngineLog.error(TAG, "save byte failed");
        }
        return byteArray;
    }

    /**
     * paste selected action
     *
     * @param list HWTrackList
     * @param x float
     * @param y float
     */
    public void pasteSelection(HWTrackList list, float x, float y) {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at);
        // A null list is checked only after the readiness check and the log call.
        if (list == null) {
            EngineLog.warn(TAG, "no copied data");
            return;
        }
        // Shifts the list by the offset for the paste and then shifts it back, so the caller's
        // list keeps its coordinates and can be pasted again. For example, offset(20, 30) is
        // undone by offset(-20, -30).
        list.offset(x, y);
        editView.paste(list.getTrackList(), list.getSelectionPath());
        list.offset(-x, -y);
    }

    /**
     * paste selected action
     *
     * @param list HWTrackList
     * @param point PointF
     */
    public void pasteSelection(HWTrackList list, PointF point) {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        // point is dereferenced here for the log message, so it must not be null.
        EngineLog.debug(TAG, at + " " + point.x + " " + point.y);
        if (list == null) {
            EngineLog.warn(TAG, "no copied data");
            return;
        }
        // Unlike the x/y overload, the list is not restored, so it stays at the new position after
        // the paste.
        list.setPosition(point.x, point.y);
        editView.paste(list.getTrackList(), list.getSelectionPath());
    }

    /**
     * is edit has stroke content
     *
     * @return boolean
     */
    public boolean isEmpty() {
        // Needs only the frame-buffer surface, not a laid-out size. A missing surface, a null list
        // or an empty list all count as empty.
        return !hasEditSurface() || editView.getTrackList() == null || editView.getTrackList().size() <= 0;
    }

    /**
     * undo invoke
     */
    public void undo() {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at);
        editView.undo();
    }

    /**
     * redo invoke
     */
    public void redo() {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return;
        }
        EngineLog.debug(TAG, at);
        editView.redo();
    }

    /**
     * engine reset
     */
    public void reset() {
        // Replaces the legacy parse context and empties the section block list; the view's strokes
        // and undo history are left as they are.
        parseContext = new TrackFile();
        parseContext.init();
        if (trackContainer == null) {
            return;
        }
        // Only the block list is cleared; other SectionInfo values such as type and flag stay for
        // the next save.
        List<DataBlock> blockList = trackContainer.getBlocks();
        if (blockList != null) {
            blockList.clear();
        }
    }

    /**
     * can undo action
     *
     * @return boolean
     */
    public boolean canUndo() {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return false;
        }
        return editView.canUndo();
    }

    /**
     * can redo action
     *
     * @return boolean
     */
    public boolean canRedo() {
        String at = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(at)) {
            return false;
        }
        return editView.canRedo();
    }

    /**
     * set listener of Eink Engine
     *
     * @param callback listener
     */
    public void setEngineCallback(IEinkEngineListener callback) {
        listener = callback;
    }

    /**
     * Works only when the view exists and BaseInterfaceManager reports the function as valid;
     * otherwise it logs and returns false.
     */
    public boolean isSelectionNullable() {
        if (editView != null && BaseInterfaceManager.checkFunctionValid()) {
            return editView.isSelectionNullable();
        }
        EngineLog.error(TAG, "isSelectionNullable failed, engine is null or function invalid.");
        return false;
    }

    /**
     * set support empty selection area
     *
     * @param selectionNullable support or not
     * @return boolean if support empty selection
     */
    public boolean setSelectionNullable(boolean selectionNullable) {
        // Returns whether the setting was applied: false when the view is missing or the function
        // check fails.
        if (editView != null && BaseInterfaceManager.checkFunctionValid()) {
            editView.setSelectionNullable(selectionNullable);
            return true;
        }
        EngineLog.error(TAG, "setSelectionNullable failed, engine is null or function invalid.");
        return false;
    }

    /**
     * set eraser background bitmap
     *
     * @param bitmap background
     */
    public void setEraserBackgroundBitmap(Bitmap bitmap) {
        String name = StylusFeatureHelper.getCallerMethodName(3);
        if (!isEngineReady(name)) {
            return;
        }
        EngineLog.debug(TAG, name);
        // Kept by reference and read each time the eraser prepares its picture, so later changes
        // to the bitmap show up without another call.
        eraserBackground = bitmap;
    }

    /**
     * Runs only for eraser style 0. It binds the background bitmap when that is usable and
     * otherwise fills with eraserColor, which is white by default.
     */
    public HWEraserView.OnEraserPrepareListener eraserPrepareListener = new HWEraserView.OnEraserPrepareListener() {
        @Override
        public void onPrepareEraserFBPicture(HWEraserView view, HWEraserView.FBPicture picture) {
            if (view.getEraserStyle() == 0 && picture != null) {
                if (eraserBackground != null && !eraserBackground.isRecycled()) {
                    picture.bindBitmap(eraserBackground, false);
                } else {
                    picture.bindColor(eraserColor);
                }
            }
        }
    };

    /**
     * The only place selectionActive changes, so copy and cut work only after the view reports a
     * completed selection.
     */
    public HWEditView.OnSelectCompleteListener selectCompleteListener = new HWEditView.OnSelectCompleteListener() {
        @Override
        public void onSelectComlete(HWEditView view) {
            selectionActive = true;
            if (listener != null) {
                listener.onSelectComplete();
            }
        }

        @Override
        public void onSelectCancel(HWEditView view) {
            selectionActive = false;
            if (listener != null) {
                listener.onSelectCancel();
            }
        }
    };

    /**
     * Uses the low two bits of the source as a MotionEvent tool type. For example, 5 gives 1, a
     * finger, and 2 gives a stylus; 0 gives {0}, the unknown tool type.
     */
    public final int[] toToolTypes(int selection) {
        int toolType = (selection & 0x0003);
        // both bits set means finger and stylus
        if (toolType < 3) {
            return new int[] {toolType};
        }
        return new int[] {MotionEvent.TOOL_TYPE_FINGER, MotionEvent.TOOL_TYPE_STYLUS};
    }

    /**
     * Checks only that init has run. The tag is used only in the error message, so a view that is
     * not laid out still counts as ready here.
     */
    public final boolean isEngineReady(String tag) {
        if (editView == null) {
            EngineLog.error(TAG, tag + ", engine is null");
            return false;
        }
        return true;
    }

    /**
     * Stricter than isEngineReady: needs the frame-buffer surface and a positive width and height,
     * so it fails until the view has been laid out.
     */
    public final boolean isViewReady() {
        return hasEditSurface() && editView.getWidth() > 0 && editView.getHeight() > 0;
    }

    public final boolean hasEditSurface() {
        // Needs the view created by init and its frame-buffer surface.
        return editView != null && editView.getFBSurface() != null;
    }

}
