/*
 * Keeps one mutable editor-state object per edit activity in a static map keyed by the activity's
 * hashCode, plus a fallback object keyed by the application's hashCode. createEditContext
 * registers a weak reference to the activity and its new context, and getEditContext or
 * getEditContextByNoteId find a context by Context, View or note id. Every lookup that finds
 * nothing returns the fallback, which getAppEditContext creates on demand. releaseActivity removes
 * and clears both the activity's context and the fallback. setNoteId finishes any other registered
 * activity whose context holds the same note id, so one note id maps to one live editor.
 */
package com.huawei.hinote.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.enginenativelib.engine.gl.RenderContext;
import com.huawei.hinote.R;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.sp.toolbar.EditSpManager;
import com.huawei.hinote.edit.editor.Editor;
import com.huawei.hinote.edit.editor.ink.InkEditorWindowManager;
import com.huawei.hinote.edit.editor.pad.GestureDetectProxy;
import com.huawei.hinote.edit.editor.pad.displaystatus.DisplayStatus;
import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.message.LassoAttrMsgBody;
import com.huawei.hinote.edit.pages.manager.NotePageCopyOrPasteManager;
import com.huawei.hinote.edit.presenter.EditorPresenter;
import com.huawei.hinote.edit.presenter.TitleBarPresenter;
import com.huawei.hinote.edit.resource.view.StickerPanel;
import com.huawei.hinote.edit.stylus.IStylusView;
import com.huawei.hinote.edit.stylus.pad.PadStylusView;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;
import com.huawei.hinote.edit.toolbar.TextToolBarPresenter;
import com.huawei.hinote.edit.wavewheel.manager.PopupControllerManager;
import com.huawei.hinote.thumbnail.NotePageThumbnailManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Editor context
 *
 */
public class EditContext {
    private static final String TAG = "EditContext";
    /**
     * Weak references to every activity passed to createEditContext, in registration order. Being
     * a CopyOnWriteArrayList, its loops iterate a snapshot, so removeIf and removeAll during or
     * between scans do not disturb an ongoing loop.
     */
    private static final List<WeakReference<EditActivity>>
        ACTIVITY_REFS = new CopyOnWriteArrayList<>();
    /**
     * Key is the activity's hashCode, or the application's hashCode for the fallback context.
     * Lookups by Context must go through ACTIVITY_REFS first, so an entry alone is not enough to
     * be found.
     */
    private static final Map<Integer, EditContext> editContextMap = new HashMap<>();

    /**
     * Get weakReference is same or not
     *
     * @param activity activity
     * @param reference reference
     * @return is same boolean
     */
    private static boolean isSameOrEmptyReference(EditActivity activity,
                                                 WeakReference reference) {
        // True for a null reference, a cleared reference, or one pointing at the given activity,
        // so releaseActivity prunes this activity's entry and any dead entries in one pass.
        return reference == null || reference.get() == null || reference
            .get() == activity;
    }

    /**
     * The removed context is cleared as well, so it drops its activity, presenters and editor even
     * if some caller still holds that EditContext object.
     */
    private static void removeContext(int key) {
        EditContext remove = editContextMap.remove(key);
        if (remove != null) {
            remove.clear();
        }
    }

    /**
     * Releases the fallback context too, so the next lookup that falls back gets a new, empty
     * context and loses anything stored in the old fallback.
     */
    static void releaseActivity(@NonNull EditActivity activity) {
        final int key1 = activity.hashCode();
        removeContext(key1);
        Context app = AppGlobalContext.getApplication();
        final int key2 = app.hashCode();
        removeContext(key2);
        ACTIVITY_REFS.removeIf(
            (reference) -> isSameOrEmptyReference(activity, reference)
        );
    }

    /**
     * The activity field is this context's host (set by setActivity); when it is still null the
     * host is not skipped here, but the later check against this skips it anyway.
     */
    private void finishOtherActivitiesWithNoteId(String noteId) {
        List<Reference<EditActivity>> needRemoveRef = new ArrayList<>();
        for (final WeakReference<EditActivity> ref : ACTIVITY_REFS) {
            if (ref == null) {
                continue;
            }
            EditActivity otherActivity = ref.get();
            if (otherActivity == null || otherActivity == activity) {
                continue;
            }
            Map<Integer, EditContext> editContextMap1
                = EditContext.editContextMap;
            EditContext editContextMap2
                = editContextMap1
                .get(
                    otherActivity.hashCode()
                );
            // Skips activities that have no context and the one that owns this context.
            if (editContextMap2 == null || editContextMap2 == this) {
                continue;
            }
            // A match loses its context: it is cleared, dropped from the map, and its weak
            // reference is queued for removal after the scan.
            if (StringUtils.isEqual(editContextMap2.getNoteId(), noteId)) {
                Logger.logWarnFormatted(tag,
                    "removeOtherEditContextWithSameNoteId" + " "
                        + "readOnly={0},finish={1}",
                    otherActivity.isReadOnly(),
                    otherActivity.isDestroyed() || otherActivity
                        .isFinishing());
                editContextMap2.clear();
                editContextMap1
                    .remove(otherActivity.hashCode());
                needRemoveRef.add(ref);
                // finish() is only called on an activity that is neither destroyed nor already
                // finishing.
                if (!otherActivity.isDestroyed() && !otherActivity
                    .isFinishing()) {
                    otherActivity.finish();
                }
            }
        }
        ACTIVITY_REFS.removeAll(needRemoveRef);
    }

    /**
     * Release application context
     */
    public static void releaseAppContext() {
        // Drops only the fallback context; activity contexts stay registered.
        int key = AppGlobalContext.getApplication().hashCode();
        removeContext(key);
    }

    static void createEditContext(@NonNull EditActivity activity) {
        Logger.logDebugFormatted(
            TAG,
            "createEditContext activity={0}",
            activity
        );
        // A second call for the same activity adds another weak reference and replaces the map
        // entry; the replaced context is not cleared.
        ACTIVITY_REFS.add(new WeakReference<>(activity));
        final int key = activity.hashCode();
        editContextMap.put(
            key,
            new EditContext()
        );
    }

    /**
     * Get editContext
     *
     * @param context context
     * @return editContext
     */
    @NonNull
    public static EditContext getEditContext(Context context) {
        // Only an EditActivity itself qualifies; an application context or any wrapper around an
        // activity falls back to the shared application context.
        if (!(context instanceof EditActivity)) {
            Logger.logWarnWithTag(
                TAG,
                "getEditContext context "
                    + "is not editActivity, "
                    + "use appContext"
            );
            return getAppEditContext();
        }
        // The activity must have been registered by createEditContext; if it was, but its map
        // entry is gone (for example after releaseActivity), the fallback is returned instead.
        for (final WeakReference<EditActivity> ref : ACTIVITY_REFS) {
            if (ref == null) {
                continue;
            }
            if (ref.get() == context) {
                EditContext editContext
                    = editContextMap.get(
                    context.hashCode());
                return editContext == null
                    ? getAppEditContext() : editContext;
            }
        }
        return getAppEditContext();
    }

    @NonNull
    public static EditContext getEditContext(View view) {
        // A null view gets the fallback context rather than an exception.
        if (view == null) {
            Logger.logWarnWithTag(
                TAG,
                "getEditContext view is null, "
                    + "use appContext"
            );
            return getAppEditContext();
        }
        return getEditContext(view.getContext());
    }

    /**
     * This and the following Context or View overloads (getInstance, fromContext, from, of, get,
     * fromView, ofView, getEditContextByView, getByContext, getByView) all delegate to
     * getEditContext unchanged.
     */
    @NonNull
    public static EditContext getInstance(Context context) {
        return getEditContext(context);
    }

    @NonNull
    public static EditContext fromContext(Context context) {
        return getEditContext(context);
    }

    @NonNull
    public static EditContext from(Context context) {
        return getEditContext(context);
    }

    @NonNull
    public static EditContext of(Context context) {
        return getEditContext(context);
    }

    @NonNull
    public static EditContext get(Context context) {
        return getEditContext(context);
    }

    @NonNull
    public static EditContext from(View view) {
        return getEditContext(view);
    }

    @NonNull
    public static EditContext of(View view) {
        return getEditContext(view);
    }

    @NonNull
    public static EditContext fromView(View view) {
        return getEditContext(view);
    }

    @NonNull
    public static EditContext ofView(View view) {
        return getEditContext(view);
    }

    @NonNull
    public static EditContext getEditContextByView(View view) {
        return getEditContext(view);
    }

    @NonNull
    public static EditContext getByContext(Context context) {
        return getEditContext(context);
    }

    /**
     * Like get(String), getByNoteId, getEditContextById, getInstanceByNoteId, fromNotesId and
     * fromPageId, this matches its argument against note ids through getEditContextByNoteId.
     */
    @NonNull
    public static EditContext fromNoteId(String noteId) {
        return getEditContextByNoteId(noteId);
    }

    @NonNull
    public static EditContext getByView(View view) {
        return getEditContext(view);
    }

    @NonNull
    public static EditContext get(String noteId) {
        return getEditContextByNoteId(noteId);
    }

    @NonNull
    public static EditContext getByNoteId(String noteId) {
        return getEditContextByNoteId(noteId);
    }

    @NonNull
    public static EditContext getEditContextById(String noteId) {
        return getEditContextByNoteId(noteId);
    }

    @NonNull
    public static EditContext getInstanceByNoteId(String noteId) {
        return getEditContextByNoteId(noteId);
    }

    @NonNull
    public static EditContext fromNotesId(String noteId) {
        return getEditContextByNoteId(noteId);
    }

    @NonNull
    public static EditContext fromPageId(String noteId) {
        return getEditContextByNoteId(noteId);
    }

    /**
     * Same as createEditContext.
     */
    static void create(@NonNull EditActivity activity) {
        createEditContext(activity);
    }

    /**
     * Same as releaseActivity.
     */
    static void remove(@NonNull EditActivity activity) {
        releaseActivity(activity);
    }

    /**
     * Returns the context of the first registered live activity whose note id matches, in
     * registration order; cleared references and activities without a context are skipped. With no
     * match the fallback is returned, never null.
     */
    @NonNull
    public static EditContext getEditContextByNoteId(String noteId) {
        for (WeakReference<EditActivity> ref : ACTIVITY_REFS) {
            if (ref == null) {
                continue;
            }
            EditActivity editActivity = ref.get();
            if (editActivity == null) {
                continue;
            }
            EditContext editContext = editContextMap.get(
                editActivity.hashCode());
            if (editContext == null) {
                continue;
            }
            if (StringUtils.isEqual(noteId, editContext.getNoteId())) {
                return editContext;
            }
        }
        return getAppEditContext();
    }

    /**
     * Created lazily and cached under the application's hashCode; after releaseActivity or
     * releaseAppContext the next call builds a new one.
     */
    private static EditContext getAppEditContext() {
        final int key
            = AppGlobalContext.getApplication().hashCode();
        EditContext editContext = editContextMap.get(key);
        if (editContext == null) {
            editContext = new EditContext();
            editContextMap.put(
                key,
                editContext
            );
        }
        return editContext;
    }

    @NonNull
    public EditSpManager getEditSpManager() {
        // Recreated here because clear() sets the field to null.
        if (editSpManager == null) {
            editSpManager = new EditSpManager();
        }
        return editSpManager;
    }

    public void setAmplifierOpened(boolean amplifierOpened) {
        this.amplifierOpened = amplifierOpened;
    }

    public boolean isAmplifierOpened() {
        return amplifierOpened;
    }

    public void setThumbnailShown(boolean thumbnailShown) {
        this.thumbnailShown = thumbnailShown;
    }

    /**
     * Writes the same field as setThumbnailShown.
     */
    public void setThumbnailOn(boolean thumbnailShown) {
        this.thumbnailShown = thumbnailShown;
    }

    public boolean isThumbnailShowing() {
        return thumbnailShown;
    }

    /**
     * Same value as isThumbnailShowing.
     */
    public boolean isThumbnailShow() {
        return thumbnailShown;
    }

    public void setManageOutlineMode(boolean manageOutlineMode) {
        this.manageOutlineMode = manageOutlineMode;
    }

    public boolean isManageOutlineMode() {
        return manageOutlineMode;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Same value as isReadOnly.
     */
    public boolean isReadMode() {
        return readOnly;
    }

    public void setSearchRequested(boolean searchRequested) {
        this.searchRequested = searchRequested;
    }

    public boolean isSearchRequested() {
        return searchRequested;
    }

    public void setSearchPending(boolean searchPending) {
        this.searchPending = searchPending;
    }

    public boolean isSearchPending() {
        return searchPending;
    }

    /**
     * Goes through setNoteId, so it also finishes other activities open on the same note.
     */
    public void setCurrentNoteId(String noteId) {
        setNoteId(noteId);
    }

    /**
     * Same as setActivity.
     */
    public void setHostActivity(Activity activity) {
        setActivity(activity);
    }

    public void setSearchPanelShown(boolean searchPanelShown) {
        this.searchPanelShown = searchPanelShown;
    }

    public boolean isSearchPanelShown() {
        return searchPanelShown;
    }

    /**
     * Both this and getNotesId return getNoteId().
     */
    public String getNoteUuid() {
        return getNoteId();
    }

    public String getNotesId() {
        return getNoteId();
    }

    public void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
    }

    public int getBrushColor() {
        return brushColor;
    }

    /**
     * Same value as getBrushColor.
     */
    public int getPenColor() {
        return brushColor;
    }

    public void setBrushWidth(float brushWidth) {
        this.brushWidth = brushWidth;
    }

    public float getBrushWidth() {
        return brushWidth;
    }

    /**
     * Same value as getBrushWidth.
     */
    public float getPenWidth() {
        return brushWidth;
    }

    /**
     * Goes through setScaleValue, so the value is ignored while settable is false.
     */
    public void setScale(float scale) {
        setScaleValue(scale);
    }

    public float getScale() {
        return getScaleValue();
    }

    /**
     * Same value as getScale and getScaleValue.
     */
    public float getDisplayScale() {
        return getScaleValue();
    }

    /**
     * Goes through setUserScale, which keeps the old value for zero or negative input.
     */
    public void setDefaultScale(float scale) {
        setUserScale(scale);
    }

    public void setHandwriting(boolean handwriting) {
        setHandwritingMode(handwriting);
    }

    /**
     * Derived from the deprecated backgroundColor through isLightBackground.
     */
    public boolean isDarkBackground() {
        return !isLightBackground();
    }

    public void setCurrentSelectView(View currentSelectView) {
        this.currentSelectView = currentSelectView;
    }

    public View getCurrentSelectView() {
        return currentSelectView;
    }

    /**
     * This and setCachedBitmapPair both store into pendingImage, which the two getters below
     * return.
     */
    public void setCroppedImage(Pair<String, Bitmap> croppedImage) {
        setPendingImage(croppedImage);
    }

    public void setCachedBitmapPair(Pair<String, Bitmap> pair) {
        setPendingImage(pair);
    }

    public Pair<String, Bitmap> getCachedBitmapPair() {
        return getPendingImage();
    }

    public Pair<String, Bitmap> getCachedBitmap() {
        return getPendingImage();
    }

    /**
     * Reads the drawing flag that onTouchStart sets and onTouchEnd clears.
     */
    public boolean isStylusOperation() {
        return drawing;
    }

    @Deprecated
    public void setPageRatio(final float pageRatio) {
        // Ratios below 0.000001, including zero and negatives, are logged and ignored, so the
        // previous ratio (initially the device's default page ratio) stays.
        if (Float.compare(pageRatio, 0.000001f) < 0) {
            Logger.logWarnWithTag(tag, "pageRatio is zero.");
            return;
        }
        this.pageRatio = pageRatio;
    }

    public View getPageView() {
        return pageView;
    }

    public boolean isPendingAction() {
        return pendingAction;
    }

    /**
     * One dip in pixels, computed once at class load from the application, so the application must
     * be available when this class is first used.
     */
    private static final int strokeWidthPx = DimenUtils.dipToPx(
        AppGlobalContext.getApplication(),
        1.0f
    );
    /**
     * Suffixed with this instance's hashCode so log lines from different contexts can be told
     * apart.
     */
    private final String tag;
    private final Map<LassoAttrMsgBody.ATTR, Boolean>
        lassoAttrMap = new HashMap<>();
    /**
     * Both counters start at 0, are returned by reference to callers, and go back to 0 only
     * through resetCounters.
     */
    private final AtomicInteger counter = new AtomicInteger(0);
    private final AtomicInteger otherCounter = new AtomicInteger(0);
    private Activity activity;
    private EditorPresenter editorPresenter;
    private SubToolBarPresenter subToolBarPresenter;
    private TextToolBarPresenter textToolBarPresenter;
    private TitleBarPresenter titleBarPresenter;
    private Editor editor;
    private RenderContext renderContext;
    private float userScale;
    private NoteEditMode editMode;
    private PenKitBrushType brushType;
    private int toolIndex;
    private float scaleValue;
    private boolean settable;
    private boolean pageLocked;
    private boolean hideJump;
    private boolean refreshNeeded;
    private boolean dirtyFlag;
    private boolean layoutDirty;
    /**
     * Always a private two-element copy: setOffset clones what it receives and getOffset returns a
     * clone.
     */
    private int[] offset;
    private NotePageCopyOrPasteManager copyOrPasteManager;
    private boolean visible;
    private boolean newNote;
    private GestureDetectProxy gestureDetectProxy;
    private boolean drawing;
    private boolean hasFocus;
    private boolean enabled;
    private boolean flipped;
    private PopupControllerManager popupControllerManager;
    private float pageRatio;
    private String noteId;
    private boolean preempting;
    private boolean preemptElement;
    private boolean pendingAction;
    private PointF scrollPoint;
    private boolean fullScreenOn;
    private boolean editFlag;
    private boolean shownFlag;
    private boolean showing;
    private boolean selecting;
    private boolean lockedMode;
    private IStylusView stylusView;
    /**
     * Stylus views bound through bindStylusView; releaseStylusViews destroys them all and empties
     * the set.
     */
    private final HashSet<PadStylusView> stylusViews = new HashSet<>();
    private boolean inkReady;
    private boolean selectionReady;
    private InkEditorWindowManager inkEditorWindowManager;
    private boolean inkMode;
    /**
     * Read and reset from other contexts by hasOtherGraphicEdit, which walks every context in the
     * static map.
     */
    private IStylusView activeStylusView;
    private boolean pressureAwareErase;
    private List<NoteManager> noteManagers;
    private boolean aiEditMode;
    private Pair<String, Bitmap> pendingImage;
    @Deprecated private int backgroundColor;
    private float zoom;
    private View pageView;
    private Paint strokePaint;
    private View anchorView;
    private NotePageThumbnailManager thumbnailManager;
    private boolean pendingRefresh;
    private boolean handwritingMode;
    /**
     * Per-note display status saved by saveDisplayStatus; clear() does not empty it.
     */
    private final Map<String, DisplayStatus>
        displayStatusMap = new HashMap<>();
    private StickerPanel stickerPanel;
    private EditSpManager editSpManager;
    private boolean dragging;
    private boolean toolChanged;
    private boolean scaleLocked;
    private boolean amplifierOpened;
    private boolean thumbnailShown;
    private boolean manageOutlineMode;
    private boolean readOnly;
    private boolean searchRequested;
    private boolean searchPending;
    private boolean searchPanelShown;
    private int brushColor;
    private float brushWidth;
    private View currentSelectView;

    /**
     * Private, so instances come only from createEditContext and getAppEditContext. editMode
     * starts as NOT_INIT here, whereas clear() later resets it to PEN; toolIndex and scaleValue
     * start at -1, the same values clear() restores.
     */
    private EditContext() {
        tag = TAG + "_" + hashCode();
        editMode = NoteEditMode.NOT_INIT;
        toolIndex = -1;
        scaleValue = -1;
        settable = true;
        offset = new int[2];
        visible = true;
        userScale = 1.0f;
        drawing = false;
        hasFocus = false;
        enabled = true;
        flipped = false;
        // Initial ratio comes from the device's default page size, which setPageRatio may later
        // replace.
        pageRatio = PageSize
            .getDefaultForDevice()
            .getRatio();
        preempting = false;
        preemptElement = false;
        pendingAction = false;
        shownFlag = false;
        showing = false;
        selecting = false;
        lockedMode = false;
        inkMode = false;
        activeStylusView = null;
        noteManagers = new ArrayList<>();
        pendingImage = null;
        zoom = 1.0f;
        editSpManager = new EditSpManager();
    }

    /**
     * The field is declared just below; nothing in this class reads it.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    private int pageIndex;

    /**
     * Empty until setEditor stores an editor; clear() empties it again.
     */
    public Optional<Editor> getOptionalEditor() {
        return Optional.ofNullable(editor);
    }

    public boolean isScaleLocked() {
        return scaleLocked;
    }

    public void setHideJump(boolean hideJump) {
        this.hideJump = hideJump;
    }

    public Optional<Editor> getEditor() {
        return getOptionalEditor();
    }

    public Optional<Editor> findEditor() {
        return getOptionalEditor();
    }

    /**
     * Wraps the presenter stored by setUndoRedoChangeListener, the only setter for that field.
     */
    public Optional<EditorPresenter> getEditorPresenter() {
        return getOptionalEditorPresenter();
    }

    public Optional<SubToolBarPresenter> getSubToolBarPresenter() {
        return getOptionalSubToolBarPresenter();
    }

    public Optional<TextToolBarPresenter> getTextToolBarPresenter() {
        return getOptionalTextToolBarPresenter();
    }

    public Optional<TitleBarPresenter> getTitleBarPresenter() {
        return getOptionalTitleBarPresenter();
    }

    public Optional<NotePageThumbnailManager> getThumbnailManager() {
        return getOptionalThumbnailManager();
    }

    private final EditStateHolder stateHolder = new EditStateHolder();

    public EditStateHolder getStateHolder() {
        return stateHolder;
    }

    public Optional<StickerPanel> getStickerPanel() {
        return getOptionalStickerPanel();
    }

    public NotePageCopyOrPasteManager getPageCopyOrPasteManager() {
        return getCopyOrPasteManager();
    }

    public void setPageCopyOrPasteManager(NotePageCopyOrPasteManager copyOrPasteManager) {
        setCopyOrPasteManager(copyOrPasteManager);
    }

    public Optional<EditorPresenter> getOptionalEditorPresenter() {
        return Optional.ofNullable(editorPresenter);
    }

    /**
     * These four preference readers use the field directly, so after clear() sets it to null they
     * return fixed defaults (true, true, true, false) until getEditSpManager recreates the
     * manager.
     */
    public boolean isScrollingDirectionEnabled() {
        if (editSpManager != null) {
            return editSpManager.getScrollingDirectionSp().isVertical();
        } else {
            return true;
        }
    }

    public boolean isPageFlipModeEnabled() {
        if (editSpManager != null) {
            return editSpManager.getPageFlipModeSp().getContinuous();
        } else {
            return true;
        }
    }

    public boolean isScaleFollowEnabled() {
        if (editSpManager != null) {
            return editSpManager.getScaleFollowSp().isFollow();
        } else {
            return true;
        }
    }

    public boolean isPageFlipModeOn() {
        if (editSpManager != null) {
            return editSpManager.getPageFlipModeSp().getFreeMove();
        } else {
            return false;
        }
    }

    public void setPreempting(boolean preempting,
                              boolean element) {
        // Only a real change of the preempting flag is logged.
        if (this.preempting != preempting) {
            Logger.logInfoFormatted(
                tag,
                "preempt status changed={0},"
                    + "isElementView={1}",
                preempting,
                element
            );
        }
        this.preempting = preempting;
        this.preemptElement = element;
        // Every call cancels a pending action, so markPendingAction followed by any setPreempting
        // call leaves pendingAction false.
        this.pendingAction = false;
    }

    public GestureDetectProxy getGestureDetectProxy() {
        return gestureDetectProxy;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    @NonNull
    public Paint getStrokePaint(PageContext pageContext) {
        // One Paint per context, created on first use and then mutated on every call, so callers
        // share the same object.
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(true);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // Line colour contrasts with the background: a light background gets the dark line colour,
        // otherwise the light one.
        int color = isLightBackground()
            ? AppGlobalContext.getApplication()
            .getColor(R.color.image_line_dark)
            : AppGlobalContext.getApplication()
                .getColor(R.color.image_line_light);
        strokePaint.setColor(color);
        // Divides one dip by the page scale so the line stays one dip wide on screen once the
        // canvas is scaled; for example 3 px at scale 1.5 gives 2. With no page context or a scale
        // of 0 or less the width from an earlier call stays, or Paint's default of 0 on first use.
        if (pageContext != null && pageContext
            .getPageScale() > 0) {
            final float strokeWidth = strokeWidthPx / pageContext
                .getPageScale();
            strokePaint.setStrokeWidth(strokeWidth);
        }
        return strokePaint;
    }

    /**
     * Release other stylus views.
     *
     * @param stylusView current stylus view
     * @return true if other stylus views are released
     */
    public synchronized boolean hasOtherGraphicEdit(
        IStylusView stylusView) {
        // Walks every context in the static map, this one included, and finishes and detaches any
        // active stylus view other than the one given; the given view stays active. Returns true
        // if at least one stroke was finished.
        boolean result = false;
        for (Map.Entry<Integer, EditContext> entry : editContextMap
            .entrySet()) {
            IStylusView activeStylusView
                = entry.getValue().activeStylusView;
            if (activeStylusView != null
                && activeStylusView != stylusView) {
                result = true;
                activeStylusView.finishStroke();
                entry.getValue().activeStylusView = null;
            }
        }
        return result;
    }

    public void setLayoutDirty(boolean layoutDirty) {
        this.layoutDirty = layoutDirty;
    }

    public InkEditorWindowManager getInkEditorWindowManager() {
        return inkEditorWindowManager;
    }

    public void bindStylusView(PadStylusView stylusView) {
        // Backed by a HashSet, so binding the same view twice keeps one entry.
        stylusViews.add(stylusView);
    }

    public void setStickerPanel(StickerPanel stickerPanel) {
        this.stickerPanel = stickerPanel;
    }

    public boolean isInkMode() {
        return inkMode;
    }

    public void unregister(NotePageThumbnailManager thumbnailManager) {
        // Clears only when the given manager equals the registered one, so a stale manager
        // unregistering late does not drop a newer registration.
        if (this.thumbnailManager != null
            && this.thumbnailManager.equals(thumbnailManager)) {
            this.thumbnailManager = null;
        }
    }

    public void setHandwritingMode(boolean handwritingMode) {
        this.handwritingMode = handwritingMode;
    }

    public boolean isInkReady() {
        return inkReady;
    }

    public void setStylusView(IStylusView stylusView) {
        this.stylusView = stylusView;
    }

    public boolean isFullScreenOn() {
        return fullScreenOn;
    }

    public void setTextToolBarPresenter(
        TextToolBarPresenter textToolBarPresenter) {
        this.textToolBarPresenter = textToolBarPresenter;
    }

    public boolean isLockedMode() {
        return lockedMode;
    }

    public void register(
        NotePageThumbnailManager thumbnailManager) {
        this.thumbnailManager = thumbnailManager;
    }

    public boolean isToolbarShown() {
        return showing;
    }

    public void clearRefreshNeeded() {
        this.refreshNeeded = false;
    }

    public void setTitleBarPresenter(
        TitleBarPresenter titleBarPresenter) {
        this.titleBarPresenter = titleBarPresenter;
    }

    public boolean isSelecting() {
        return selecting;
    }

    /**
     * Replaces any status saved earlier for the same note id.
     */
    public void saveDisplayStatus(String noteId,
                                  DisplayStatus displayStatus) {
        Logger.logInfoFormatted(
            TAG,
            "saveDisplayStatus noteId={0},status={1}"
            , noteId
            , displayStatus
        );
        this.displayStatusMap.put(noteId, displayStatus);
    }

    public void setSubToolBarPresenter(
        SubToolBarPresenter subToolBarPresenter) {
        this.subToolBarPresenter = subToolBarPresenter;
    }

    public Map<LassoAttrMsgBody.ATTR, Boolean> getLassoAttrMap() {
        return lassoAttrMap;
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    public void markPendingAction() {
        // Cleared again by setPreempting, resetEditState, setTextModeActive and onTouchDown.
        this.pendingAction = true;
    }

    public PointF getScrollPoint() {
        return scrollPoint;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setUserScale(float userScale) {
        // Zero or negative scales are logged and ignored, keeping the previous value (1.0
        // initially).
        if (userScale <= 0) {
            Logger.logWarnWithTag(
                TAG,
                "setUserScale invalid"
            );
            return;
        }
        this.userScale = userScale;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setAiEditMode(boolean aiEditMode) {
        // Repeating the current value neither logs nor changes anything.
        if (this.aiEditMode == aiEditMode) {
            return;
        }
        Logger.logInfoFormatted(
            TAG,
            "setAiEditMode {0}",
            aiEditMode
        );
        this.aiEditMode = aiEditMode;
    }

    public void setScaleLocked(boolean scaleLocked) {
        this.scaleLocked = scaleLocked;
    }

    public List<NoteManager> getNoteManagers() {
        return noteManagers;
    }

    public void setEditFlag(boolean editFlag) {
        this.editFlag = editFlag;
    }

    /**
     * The same flag is returned by isPressureEnabled and isSpeedEnabled.
     */
    public void setAllowPenSe(boolean isEnabled) {
        Logger.logInfoFormatted(TAG,
            "togglePressureAwareErase: isEnabled {0}",
            isEnabled);
        this.pressureAwareErase = isEnabled;
    }

    @NonNull
    public NotePageCopyOrPasteManager getCopyOrPasteManager() {
        // Created lazily, so this never returns null even after setCopyOrPasteManager(null).
        if (copyOrPasteManager == null) {
            copyOrPasteManager = new NotePageCopyOrPasteManager();
        }
        return copyOrPasteManager;
    }

    public void setFloatRecordViewShown(boolean shownFlag) {
        this.shownFlag = shownFlag;
    }

    public boolean isSelectionReady() {
        return selectionReady;
    }

    @Deprecated
    public void setBackgroundColor(int backgroundColor) {
        Logger.logDebugFormatted(
            tag,
            "backgroundColor is {0}",
            backgroundColor);
        this.backgroundColor = backgroundColor;
    }

    @Deprecated
    public float getPageRatio() {
        return pageRatio;
    }

    public void setPageLocked(boolean pageLocked) {
        this.pageLocked = pageLocked;
    }

    public PopupControllerManager getPopupControllerManager() {
        // Created lazily; setPopupControllerManager ignores null, so once set the field stays
        // non-null.
        if (popupControllerManager == null) {
            popupControllerManager = new PopupControllerManager();
        }
        return popupControllerManager;
    }

    public void setPopupControllerManager(PopupControllerManager popupControllerManager) {
        if (popupControllerManager == null) {
            Logger.logWarnWithTag(
                TAG,
                "setPopupControllerManager:popupControllerManager is null"
            );
            return;
        }
        this.popupControllerManager = popupControllerManager;
    }

    public void setToolIndex(int toolIndex) {
        // Tool index, brush type, scale value and edit mode all ignore writes while settable is
        // false.
        if (!settable) {
            return;
        }
        this.toolIndex = toolIndex;
    }

    public RenderContext getRenderContext() {
        return renderContext;
    }

    public void setRenderContext(RenderContext renderContext) {
        this.renderContext = renderContext;
    }

    public void setBrushType(PenKitBrushType brushType) {
        if (!settable) {
            return;
        }
        this.brushType = brushType;
    }

    public Optional<StickerPanel> getOptionalStickerPanel() {
        return Optional.ofNullable(stickerPanel);
    }

    public void setScaleValue(float scaleValue) {
        if (!settable) {
            return;
        }
        this.scaleValue = scaleValue;
    }

    public IStylusView getStylusView() {
        return stylusView;
    }

    public void setToolChanged(boolean toolChanged) {
        this.toolChanged = toolChanged;
    }

    public Optional<TextToolBarPresenter> getOptionalTextToolBarPresenter() {
        return Optional.ofNullable(textToolBarPresenter);
    }

    public void setPendingImage(Pair<String, Bitmap> pendingImage) {
        this.pendingImage = pendingImage;
    }

    public Optional<NotePageThumbnailManager> getOptionalThumbnailManager() {
        return Optional.ofNullable(thumbnailManager);
    }

    /**
     * Stores a copy, so later changes to the caller's array have no effect; a null array throws
     * from clone().
     */
    public void setOffset(int[] offset) {
        this.offset = offset.clone();
    }

    public Optional<TitleBarPresenter> getOptionalTitleBarPresenter() {
        return Optional.ofNullable(titleBarPresenter);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void addNoteManager(NoteManager noteManager) {
        // Appends without checking for duplicates.
        noteManagers.add(noteManager);
    }

    public Optional<SubToolBarPresenter> getOptionalSubToolBarPresenter() {
        return Optional.ofNullable(subToolBarPresenter);
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /**
     * Called when a context is removed or taken over by another activity on the same note. Only
     * the fields assigned here and the bound stylus views are reset; displayStatusMap,
     * noteManagers, thumbnailManager and most flags keep their values.
     */
    public void clear() {
        Logger.logInfoFormatted(tag, "clear");
        // default edit mode
        this.editMode = NoteEditMode.PEN;
        // default brush type
        this.brushType = null;
        this.toolIndex = -1;
        this.scaleValue = -1;
        selectionReady = false;
        settable = true;
        lassoAttrMap.clear();
        preempting = false;
        pendingAction = false;
        activity = null;
        editorPresenter = null;
        subToolBarPresenter = null;
        textToolBarPresenter = null;
        editor = null;
        titleBarPresenter = null;
        noteId = null;
        // getEditSpManager recreates the manager on next use; until then the preference readers
        // return their defaults.
        editSpManager = null;
        releaseStylusViews();
    }

    public float getUserScale() {
        return userScale;
    }

    /**
     * Set page view or note view
     *
     * @param pageView pageView
     * @param add add page view or remove page
     *     view
     */
    public void setPageView(View pageView, boolean add) {
        // Removal only takes effect for the view currently stored: if view B was added after A,
        // removing A leaves B in place.
        if (add) {
            this.pageView = pageView;
        } else if (this.pageView == pageView) {
            this.pageView = null;
        }
    }

    public void resetCounters() {
        counter.set(0);
        otherCounter.set(0);
    }

    public void setEditor(Editor editor) {
        this.editor = editor;
    }

    public void resetNoteManagers() {
        // Replaces the list instead of emptying it, so a list obtained earlier from
        // getNoteManagers keeps its contents and no longer receives additions.
        noteManagers = new ArrayList<>();
    }

    public boolean isPendingRefresh() {
        return pendingRefresh;
    }

    public void setUndoRedoChangeListener(
        EditorPresenter editorPresenter) {
        this.editorPresenter = editorPresenter;
    }

    public boolean isTextEditing() {
        return editFlag;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void releaseStylusViews() {
        if (stylusViews.isEmpty()) {
            return;
        }
        Logger.logInfoFormatted(
            tag,
            "destroyStylusView size={0}",
            stylusViews
                .size()
        );
        // Each bound view is destroyed before the set is emptied, so views cannot be reused after
        // this.
        stylusViews.forEach(PadStylusView::destroyView);
        stylusViews.clear();
    }

    public boolean isPageLocked() {
        return pageLocked;
    }

    public void setGestureDetectProxy(
        GestureDetectProxy gestureDetectProxy) {
        this.gestureDetectProxy = gestureDetectProxy;
    }

    public boolean isLightBackground() {
        // Uses the value from the deprecated setBackgroundColor; getStrokePaint and
        // isDarkBackground depend on it.
        return ColorUtils.isLightColor(backgroundColor);
    }

    /**
     * Synchronized on this context, matching hasActiveStylusView and hasOtherGraphicEdit.
     */
    public synchronized void setActiveStylusView(IStylusView activeStylusView) {
        this.activeStylusView = activeStylusView;
    }

    public boolean isPreemptElement() {
        return preemptElement;
    }

    public void setDirtyFlag(boolean dirtyFlag) {
        this.dirtyFlag = dirtyFlag;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setInkEditorWindowManager(
        InkEditorWindowManager inkEditorWindowManager) {
        this.inkEditorWindowManager = inkEditorWindowManager;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setInkMode(boolean inkMode) {
        this.inkMode = inkMode;
    }

    public synchronized boolean hasActiveStylusView() {
        return this.activeStylusView != null;
    }

    public void setInkReady(boolean inkReady) {
        this.inkReady = inkReady;
    }

    public boolean isShownFlag() {
        return shownFlag;
    }

    public boolean isAiEditMode() {
        return aiEditMode;
    }

    public void setFullScreenOn(boolean fullScreenOn) {
        this.fullScreenOn = fullScreenOn;
    }

    public AtomicInteger getCounter() {
        return counter;
    }

    public boolean isDirtyFlag() {
        return dirtyFlag;
    }

    public void setLockedMode(boolean lockedMode) {
        this.lockedMode = lockedMode;
    }

    public AtomicInteger getOtherCounter() {
        return otherCounter;
    }

    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    @Deprecated
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isNewNote() {
        return newNote;
    }

    public void setHasSelection(boolean selecting) {
        this.selecting = selecting;
    }

    public int getToolIndex() {
        return toolIndex;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PenKitBrushType getBrushType() {
        // Falls back to BALLPOINT and stores it, so this never returns null, including after
        // clear() or setBrushType(null).
        if (brushType == null) {
            brushType = PenKitBrushType.BALLPOINT;
        }
        return brushType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public float getScaleValue() {
        return scaleValue;
    }

    public boolean isHideJump() {
        return hideJump;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public boolean isToolChanged() {
        return toolChanged;
    }

    public boolean isPreempting() {
        return preempting;
    }

    public void setDrawing(boolean drawing) {
        this.drawing = drawing;
    }

    public Pair<String, Bitmap> getPendingImage() {
        return pendingImage;
    }

    public boolean isPressureEnabled() {
        return pressureAwareErase;
    }

    public void updateTouchPoint(float x, float y) {
        // Moves the stored PointF in place, so an object returned earlier by getScrollPoint sees
        // the new coordinates.
        if (scrollPoint != null) {
            scrollPoint.set(x, y);
        } else {
            scrollPoint = new PointF(x, y);
        }
    }

    public int[] getOffset() {
        // Returns a copy, so callers cannot change the stored offset.
        return offset.clone();
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Stores the caller's object itself; later updateTouchPoint calls change that object.
     */
    public void replaceScrollPoint(PointF scrollPoint) {
        this.scrollPoint = scrollPoint;
    }

    public NoteEditMode getEditMode() {
        return editMode;
    }

    public void setCurrentMode(NoteEditMode editMode) {
        if (!settable) {
            return;
        }
        // Only a real mode change is logged; the value is stored either way.
        if (this.editMode != editMode) {
            Logger.logInfoFormatted(
                tag,
                "editMode changed={0}",
                editMode
            );
        }
        this.editMode = editMode;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void markRefreshNeeded() {
        this.refreshNeeded = true;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public void setNewNote(boolean newNote) {
        Logger.logInfoFormatted(
            tag,
            "setNewNote {0}",
            newNote
        );
        this.newNote = newNote;
    }

    public float getZoom() {
        return zoom;
    }

    public boolean hasFocus() {
        return hasFocus;
    }

    public void setNoteId(String noteId) {
        Logger.logDebugFormatted(
            tag,
            "setNoteId={0},activity={1}",
            noteId,
            activity
        );
        // Contexts of other activities on the same note are cleared and their activities finished
        // before this id is stored, so a later getEditContextByNoteId finds this context.
        finishOtherActivitiesWithNoteId(noteId);
        this.noteId = noteId;
    }

    public DisplayStatus getDisplayStatus(String noteId) {
        // Returns null when no status was saved for that note id.
        Logger.logInfoFormatted(TAG,
            "getDisplayStatus {0}",
            noteId);
        return this.displayStatusMap.get(noteId);
    }

    public boolean isHandwritingMode() {
        return handwritingMode;
    }

    public void setCopyOrPasteManager(
        NotePageCopyOrPasteManager copyOrPasteManager) {
        this.copyOrPasteManager = copyOrPasteManager;
    }

    private boolean scrolling;
    private int pageCount;
    private int pageState;
    private boolean stylusTouch;
    private boolean versionUpdate;
    private boolean partially;
    private boolean penConnected;
    private boolean litePenConnected;
    /**
     * Default true; isEnableFingers, isFingerDrawEnabled, isFingerDrawingEnabled and
     * isFingerLassoEnabled all return this single flag.
     */
    private boolean fingersEnabled = true;
    private boolean insertPictureMode;
    private boolean lassoActive;
    private boolean strokesSelected;
    private boolean attachmentTouching;
    private boolean attachmentOnlySelected;
    private boolean touchInProgress;
    private boolean textModeActive;
    private boolean leftBarOpened;
    /**
     * Default true, unlike the other flags in this group.
     */
    private boolean editable = true;
    private NoteManager dragSourceManager;
    private IStylusView lassoSelectedView;

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageState(int pageState) {
        this.pageState = pageState;
    }

    public boolean isStylusPen() {
        return stylusTouch;
    }

    public void setStylusTouch(boolean stylusTouch) {
        this.stylusTouch = stylusTouch;
    }

    public void setVersionUpdate(boolean versionUpdate) {
        this.versionUpdate = versionUpdate;
    }

    public void setPartially(boolean partially) {
        this.partially = partially;
    }

    /**
     * setInitialPenConnected, setPenConnected and notifyPenConnectChanged all write the same flag;
     * only the last logs.
     */
    public void setInitialPenConnected(boolean penConnected) {
        this.penConnected = penConnected;
    }

    public void setPenConnected(boolean penConnected) {
        this.penConnected = penConnected;
    }

    public void notifyPenConnectChanged(boolean penConnected) {
        Logger.logInfoFormatted(tag, "pen connect changed={0}", penConnected);
        this.penConnected = penConnected;
    }

    public void setLitePenConnected(boolean litePenConnected) {
        this.litePenConnected = litePenConnected;
    }

    public void setEnableFingers(boolean fingersEnabled) {
        this.fingersEnabled = fingersEnabled;
    }

    public boolean isEnableFingers() {
        return fingersEnabled;
    }

    public boolean isFingerDrawEnabled() {
        return fingersEnabled;
    }

    public boolean isFingerDrawingEnabled() {
        return fingersEnabled;
    }

    public boolean isFingerLassoEnabled() {
        return fingersEnabled;
    }

    public void setInsertPictureMode(boolean insertPictureMode) {
        this.insertPictureMode = insertPictureMode;
    }

    public void setLassoActive(boolean lassoActive) {
        this.lassoActive = lassoActive;
    }

    public void setStrokesSelected(boolean strokesSelected) {
        this.strokesSelected = strokesSelected;
    }

    public void setLassoSelectedView(IStylusView lassoSelectedView) {
        this.lassoSelectedView = lassoSelectedView;
    }

    public void setAttachmentTouching(boolean attachmentTouching) {
        this.attachmentTouching = attachmentTouching;
    }

    /**
     * Returns attachmentTouching.
     */
    public boolean isInterceptTouch() {
        return attachmentTouching;
    }

    public void setAttachmentOnlySelected(boolean attachmentOnlySelected) {
        this.attachmentOnlySelected = attachmentOnlySelected;
    }

    public void setTouchInProgress(boolean touchInProgress) {
        this.touchInProgress = touchInProgress;
    }

    public void setTextEditing(View textView, boolean editing) {
        this.editFlag = editing;
        // Starting an edit records the text view as the current selection; ending one clears the
        // selection whichever view it holds.
        this.currentSelectView = editing ? textView : null;
    }

    public boolean isEditing() {
        return editFlag;
    }

    public void setTextModeActive(boolean textModeActive, boolean preempt) {
        this.textModeActive = textModeActive;
        // Always passes element=true to setPreempting, which also cancels any pending action.
        setPreempting(preempt, true);
    }

    public void resetEditState() {
        this.pendingAction = false;
    }

    public void resetEditMode() {
        // Goes through setCurrentMode, so it has no effect while settable is false;
        // enterSelectionMode below works the same way with TEXT.
        setCurrentMode(NoteEditMode.PEN);
    }

    public void enterSelectionMode() {
        setCurrentMode(NoteEditMode.TEXT);
    }

    public void setLeftBarOpened(boolean leftBarOpened) {
        this.leftBarOpened = leftBarOpened;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setDragSourceManager(NoteManager dragSourceManager) {
        this.dragSourceManager = dragSourceManager;
    }

    public void clearDragSourceManager() {
        this.dragSourceManager = null;
    }

    public void setAttachedStylusView(IStylusView stylusView) {
        // Same as setActiveStylusView, including its synchronization.
        setActiveStylusView(stylusView);
    }

    public boolean isDarkMode() {
        return isDarkBackground();
    }

    public boolean isInAiEditMode() {
        return isAiEditMode();
    }

    public boolean isInputLocked() {
        // Returns the scaleLocked flag.
        return isScaleLocked();
    }

    public boolean isTouchBlocked() {
        // The inverse of the enabled flag, which starts true.
        return !isEnabled();
    }

    public boolean isHwEnabled() {
        return isHandwritingMode();
    }

    public void registerGestureProxy(GestureDetectProxy gestureDetectProxy) {
        setGestureDetectProxy(gestureDetectProxy);
    }

    public void setSelectedElement(View selectedView) {
        setCurrentSelectView(selectedView);
    }

    public View getFocusedView() {
        return getCurrentSelectView();
    }

    public void setLastWritingPoint(float x, float y) {
        updateTouchPoint(x, y);
    }

    public void onTouchStart() {
        setDrawing(true);
    }

    public void onTouchEnd() {
        setDrawing(false);
    }

    public void onTouchDown() {
        // Clears preempting, the element flag and any pending action together.
        setPreempting(false, false);
    }

    public boolean isSearching() {
        return isSearchPanelShown();
    }

    public boolean isWritingState() {
        return isStylusOperation();
    }

    public boolean isShapingEnabled() {
        // True only for ONE_STROKE_SHAPING mode.
        return editMode == NoteEditMode.ONE_STROKE_SHAPING;
    }

    /**
     * Speed sensitivity follows the pen-effect setting kept with the pressure-aware erase flag.
     */
    public boolean isSpeedEnabled() {
        return pressureAwareErase;
    }

    /**
     * A permission can only be asked for while the host activity is alive.
     */
    public boolean canRequestPermission() {
        // After clear() the activity is null, so this returns false.
        return activity != null && !activity.isFinishing();
    }

    public boolean isWritingMode() {
        // False while editMode is still NOT_INIT from the constructor; true right after clear(),
        // which sets PEN.
        return editMode == NoteEditMode.PEN || editMode == NoteEditMode.PENCIL
            || editMode == NoteEditMode.MARK_PEN;
    }

    public boolean isOperating() {
        return isDragging();
    }
}
