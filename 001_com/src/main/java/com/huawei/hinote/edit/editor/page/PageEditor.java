/*
 * Drives one note page inside a shared root layout: a stylus layer for handwriting, an element
 * layout for text, pictures and attachments, a composite display for the page background, and a
 * loading overlay. bindPage starts loading. Read-only pages only show a static thumbnail. Editable
 * pages show a cached thumbnail in the loading view, load the stylus file (or defer it while
 * scrolling fast), and load the background and elements on a pool thread. The loading view is
 * hidden once both the stylus render callback and the composite-ready callback have reached the
 * main-thread handler, or after a 6-second timeout. Saving re-checks hasChanges under mLock and
 * writes elements, the stylus file (through a .tmp copy) and a thumbnail, while undo/redo stack
 * changes feed the step listener and a debounced thumbnail refresh.
 */
package com.huawei.hinote.edit.editor.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.enginenativelib.model.StrokeLayer;
import com.huawei.hinote.base.utils.BackgroundUtils;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.base.utils.NoteEditModeUtil;
import com.huawei.hinote.common.TraceUtil;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.dialog.StorageFullDialog;
import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.operationlog.enums.OtherType;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.report.event.StylusEngineFaultEvent;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.data.sp.toolbar.EditSpManager;
import com.huawei.hinote.data.sp.toolbar.ToolBarBaseSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarEraserSp;
import com.huawei.hinote.drag.ElementDragHelper;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.autoname.ContentNamingStrategy;
import com.huawei.hinote.edit.autoname.NoteNamingManager;
import com.huawei.hinote.edit.clipboard.ClipBoardManager;
import com.huawei.hinote.edit.clipboard.data.ClipItem;
import com.huawei.hinote.edit.clipboard.data.EleClipItem;
import com.huawei.hinote.edit.clipboard.data.LassoClipItem;
import com.huawei.hinote.edit.clipboard.data.StylusArrangementItem;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.edit.display.CompositeDisplayCallback;
import com.huawei.hinote.edit.display.CompositeDisplayImpl;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;
import com.huawei.hinote.edit.editor.IEditor;
import com.huawei.hinote.edit.editor.base.EditorUtil;
import com.huawei.hinote.edit.editor.pad.focusborder.PageFocusBorder;
import com.huawei.hinote.edit.editor.page.element.ElementEditor;
import com.huawei.hinote.edit.editor.page.element.IElementEditor;
import com.huawei.hinote.edit.editor.page.element.ITextEditor;
import com.huawei.hinote.edit.editor.page.observer.StylusVmObservers;
import com.huawei.hinote.edit.editor.thumbnail.PageElementCheckHelper;
import com.huawei.hinote.edit.editor.thumbnail.ThumbnailCacheProxy;
import com.huawei.hinote.edit.editor.thumbnail.ThumbnailSupplierProxy;
import com.huawei.hinote.edit.handler.DefaultContentHandler;
import com.huawei.hinote.edit.manager.NoteCustomToastManager;
import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.message.SwitchModeMsg;
import com.huawei.hinote.edit.note.DragTextNote;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.note.RecordTagNote;
import com.huawei.hinote.edit.record.RecordTagManager;
import com.huawei.hinote.edit.stylus.IStylusView;
import com.huawei.hinote.edit.stylus.IStylusViewListener;
import com.huawei.hinote.edit.stylus.ink.InkStylusView;
import com.huawei.hinote.edit.stylus.lasso.listener.LassoChangeListenerImp;
import com.huawei.hinote.edit.stylus.pad.PadStylusView;
import com.huawei.hinote.edit.stylus.pad.ai.business.IAiAssistant;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.dramacrew.AiDramaCrew;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.moderator.AiModerator;
import com.huawei.hinote.edit.toolbar.PadToolBarAdapter;
import com.huawei.hinote.edit.ui.NotePageElementLayout;
import com.huawei.hinote.edit.ui.NotePageFitWindowLayout;
import com.huawei.hinote.edit.ui.NotePageTrueSizeLayout;
import com.huawei.hinote.edit.undoredo.UndoRedoTaskManager;
import com.huawei.hinote.edit.undoredo.executor.HwStylusUndoRedoExecutor;
import com.huawei.hinote.edit.utils.KeyGuardUtils;
import com.huawei.hinote.edit.utils.QuickNoteUtil;
import com.huawei.hinote.edit.utils.RefreshUtils;
import com.huawei.hinote.edit.utils.WordThinkUtils;
import com.huawei.hinote.edit.view.DragTextView;
import com.huawei.hinote.edit.view.content.LaserPenView;
import com.huawei.hinote.edit.view.content.NotePageEditContainer;
import com.huawei.hinote.search.fwk.processor.ImageProcessor;
import com.huawei.hinote.search.model.AbstractSearchItem;
import com.huawei.hinote.search.model.NotePageSearchItem;
import com.huawei.hinote.search.model.TextSearchItem;
import com.huawei.hinote.shading.NoteShadingManager;
import com.huawei.hinote.shading.load.ShadingLoad;
import com.huawei.stylus.baseengine.throwable.VersionNotCompatibleException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance stays tied to one root layout for its whole life and is pointed at different page
 * entities through bindPage, reset, forceReload and the recycle path in setScrollEnabled.
 */
public class PageEditor implements IPageEditor {
    /**
     * Message codes handled by MyHandler on the main looper: codes 1 and 2 are the two halves of
     * the load-complete handshake, 3 ends loading when the 6-second delay set by
     * scheduleLoadTimeout runs out, and 9 is the debounced thumbnail refresh.
     */
    private final static int MSG_HIDE_LOADING_BY_STYLUS = 1;

    private final static int MSG_HIDE_LOADING_BY_BKG_ELEMENT = 2;

    private final static int MSG_LOAD_TIME_OUT = 3;

    private final static int MSG_REFRESH_THUMBNAIL = 9;

    /**
     * hashCode is appended so that log lines from several page editors living at once can be told
     * apart.
     */
    private final String mTag = "Editor-page" + hashCode();

    /**
     * Rebuilt in bindPage as mTag plus "_" and the page number, so later log lines also show which
     * page is bound.
     */
    private String mPageTag = mTag;

    /**
     * Serialises bindPage, save, doRecycle, init and setEditEnabled, so a save cannot run halfway
     * through a rebind or a recycle.
     */
    private final Object mLock = new Object();

    /**
     * Guards mThumbnailCanvas and mThumbnailBitmap between refreshThumbnail, which draws into
     * them, and clearThumbnailCanvas, which drops them.
     */
    private final Object mThumbnailLock = new Object();

    private final Context mContext;

    /**
     * The three container views below are looked up by id in the constructor. mPageFollowContainer
     * is null-checked wherever it is used, because the layout may not contain it.
     */
    private final NotePageFitWindowLayout mRootView;

    private final NotePageTrueSizeLayout mPageFollowContainer;

    private final NotePageEditContainer mContentContainer;

    /**
     * Replaced by bindPage, and again by saveContent with a fresh copy read from the database, so
     * callers must not keep their own reference across a save.
     */
    private NotePageEntity mPageEntity;

    private final NotePageElementLayout mElementLayout;

    private final IStylusView mStylusView;

    private final CompositeDisplayImpl mCompositeDisplay;

    /**
     * Looked up only outside e-ink mode, like mLoadingView and mFocusBorder, so on e-ink these
     * fields stay null.
     */
    private LaserPenView mLaserPenView;

    private NoteManager mNoteManager;

    private IElementEditor mElementEditor;

    private View mLoadingView;


    /**
     * When true at bind time, loadPageOrDefer skips the stylus load and sets mStylusLoadPending
     * instead. exitEditMode then performs the load later.
     */
    private boolean scrollOverSpeed = false;

    /**
     * Starts as NOT_INIT and is set back to it by releasePage, so the first switchMode after a
     * bind or recycle always runs its exit and enter steps.
     */
    private NoteEditMode mEditMode = NoteEditMode.NOT_INIT;

    private final IEditor mEditor;

    /**
     * Set by the stylus render callback (onRedoStateChanged), or by onDrawingStarted on e-ink.
     * Until it is set, hasChanges, saveStylusData, saveThumbnailImage and refreshThumbnail all do
     * nothing.
     */
    private boolean mStylusLoaded = false;

    /**
     * Turned off only for the span of reset, so clearing the stylus and notes there does not
     * report step changes to mStepChangeListener.
     */
    private boolean mNotifyStepChange = true;

    /**
     * Future of the background and element load submitted in loadPageContent. releasePage cancels
     * it with interruption if it is still running.
     */
    private Future<?> saveFuture;

    private PageFocusBorder mFocusBorder;

    /**
     * Set through setEditEnabled. While true, hasChanges returns false and onUndoRedoStackChange
     * ignores stack changes.
     */
    private boolean mIsDeleted;

    /**
     * Compared with lastStackChangeTime in hasChanges: an element change counts as unsaved only
     * when the stack changed after this time. bindPage and saveContentNow update it.
     */
    private long lastSaveTime;

    /**
     * Set by resetView. The next startLoadThumbnail clears it and only arms the load timeout
     * instead of starting a Glide load.
     */
    private boolean mLoadDeferred;

    /**
     * True while a stylus load skipped by loadPageOrDefer is still owed. exitEditMode performs it,
     * and reset and releasePage drop it.
     */
    private boolean mStylusLoadPending;

    /**
     * Written by onUndoRedoStackChange each time the undo or redo stack changes.
     */
    private long lastStackChangeTime;

    private ThumbnailCacheProxy mThumbnailCacheProxy;

    /**
     * The view most recently brought to the front by checkForegroundView. It is compared by
     * identity so the same view is not raised twice.
     */
    @Nullable
    private View mForegroundView;

    private IPageStepChangeListener mStepChangeListener;

    private PageContext mPageContext;

    /**
     * Paste origin set by setPasteOrigin and read by pasteFromClipboard, whatever position the
     * paste event itself carried.
     */
    private int mPasteX;
    private int mPasteY;

    private ThumbnailCanvas mThumbnailCanvas;


    /**
     * Built in initManagers and shared with mNoteManager, whose content handler records element
     * edits on it. Stylus undo tasks are added to it through the note manager in
     * onViewportChanged.
     */
    private UndoRedoTaskManager mUndoRedoManager;

    private Bitmap mThumbnailBitmap;

    /**
     * Load-handshake flags written from handler messages on the main thread and read from other
     * threads, hence volatile. mIsFinished means the loading phase has ended, whether completed or
     * timed out, and it allows thumbnail refreshes.
     */
    private volatile boolean mIsStylusOk = false;

    private volatile boolean mIsBkgAndEleLoaded = false;

    private volatile boolean mIsFinished = false;

    /**
     * Starts false and is cleared by onStrokeStart and set by onLassoCleared, so tryLoadStylus and
     * retryLoadLastTmp do nothing until the stylus view has reported onLassoCleared.
     */
    private boolean mIsEngineReady;

    /**
     * Canvas save count recorded when the thumbnail canvas is created; refreshThumbnail restores
     * to it after drawing the container.
     */
    private int mThumbnailSaveCount;

    /**
     * Thumbnail size after initThumbnailCanvas has shrunk the layout size to fit the maximum
     * length.
     */
    private int mThumbnailWidth;
    private int mThumbnailHeight;

    /**
     * Retry runnable posted 5 seconds after a successful stylus file load. cancelLoadTask removes
     * it once rendering is confirmed, or on reset and release.
     */
    private Runnable mLoadTimeOutRun;

    /**
     * Last search results accepted by updateHighlightItems. loadPageContent replays them so a
     * rebound page shows its own highlights.
     */
    private List<AbstractSearchItem> mHighlightItems = new ArrayList<>();

    /**
     * Bound to the main looper, so the load-handshake flags and thumbnail-refresh messages are
     * handled on the UI thread.
     */
    private final Handler mHandler = new MyHandler(Looper.getMainLooper());

    /**
     * Exists only for a PadStylusView when word-think is supported. It stays registered with
     * AiModerator until releasePage unregisters it and sets this field to null.
     */
    private AiDramaCrew aiDramaCrew;

    private final PageElementCheckHelper mPageElementCheckHelper;

    private final StylusVmObservers mStylusVmObservers;

    /**
     * Order matters below: initManagers must run before setupLassoListener and the
     * PageElementCheckHelper, which read mNoteManager and mElementEditor. The attach observers
     * call mUndoRedoManager.
     */
    public PageEditor(@NonNull Context context, @NonNull NotePageFitWindowLayout rootView, @NonNull IEditor editor) {
        mContext = context;
        mRootView = rootView;
        mEditor = editor;
        mPageFollowContainer = rootView.findViewById(com.huawei.hinote.R.id.note_page_true_size_layout);
        mContentContainer = rootView.findViewById(com.huawei.hinote.R.id.edit_page_container);
        mElementLayout = rootView.findViewById(com.huawei.hinote.R.id.note_content);
        mStylusView = rootView.findViewById(com.huawei.hinote.R.id.stylus_view);
        mStylusView.setPadEditor(mEditor);
        mCompositeDisplay = new CompositeDisplayImpl(context);
        mCompositeDisplay.setDisplayCallback(new CompositeDisplayCallback() {
            @Override
            public void onCompositeReady() {
                // Posted rather than called directly so the thumbnail check runs on the main
                // thread after the composite has settled. The following message supplies the
                // background-and-elements half of the load handshake.
                mHandler.post(() -> notifyThumbnailChange());
                mHandler.sendEmptyMessage(MSG_HIDE_LOADING_BY_BKG_ELEMENT);
            }

            @Override
            public void onBkgFinished(boolean fileExists) {
            }

            @Override
            public void onCompositeEnd() {
                Logger.debug(mPageTag, "onCompositeEnd");
            }
        });
        // Each time the composite display reports its background rectangle, the stylus view
        // receives it through onBkgRectReady.
        mCompositeDisplay.setBkgReadyCallback(this::onBkgRectReady);
        // On e-ink these views are not looked up. Later uses check them for null, and
        // startLoadThumbnail returns on e-ink before ThumbnailLoader reaches the loading view.
        if (!ScreenUtils.isEInkMode()) {
            mLaserPenView = rootView.findViewById(com.huawei.hinote.R.id.laser_pen_view);
            mLoadingView = rootView.findViewById(com.huawei.hinote.R.id.loading_container);
            mFocusBorder = rootView.findViewById(com.huawei.hinote.R.id.focus_border_view);
        }

        initManagers();
        setupDragListener();
        setStylusListener();
        setupLassoListener();
        mStylusVmObservers = new StylusVmObservers(mStylusView);
        setupAttachListener();

        setupScaleListener();
        mContentContainer.setPageEditor(this);
        mPageElementCheckHelper = new PageElementCheckHelper(mElementEditor);
    }

    /**
     * Drag-and-drop into the page is wired only for an Activity context and an editor that is not
     * read-only; otherwise no drag listener is set at all.
     */
    private void setupDragListener() {
        if (!(mContext instanceof Activity)) {
            Logger.warn(mPageTag, "context is not activity");
            return;
        }
        if (mEditor != null && mEditor.isReadOnly()) {
            Logger.warn(mPageTag, "isReadOnly");
            return;
        }
        ElementDragHelper helper = new ElementDragHelper((Activity) mContext, mContentContainer, mEditor);
        // A single ElementDragHelper is created here and captured by the listener, so every drag
        // event on this page goes through the same helper.
        mElementLayout.setOnDragListener((v, event) -> onElementDrag(helper, v, event));
    }

    private boolean onElementDrag(ElementDragHelper helper, View view, DragEvent event) {
        return helper.handleDragEvent(event, this);
    }

    /**
     * The observers are fields of the anonymous listener, so removeObserver on detach gets the
     * same instances that were registered on attach. Observation lasts only while the root view is
     * attached and only for a LifecycleOwner context.
     */
    private void setupAttachListener() {
        mRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            final Observer<? super NoteEditMode> modeObserver = mode -> switchMode(mode);

            final Observer<? super List<AbstractSearchItem>> listObserver = list -> updateHighlightItems(list);

            final Observer<Integer> integerObserver = integer -> updateFocusState(integer);

            @Override
            public void onViewAttachedToWindow(View v) {
                if (mContext instanceof LifecycleOwner) {
                    mEditor.getViewModel().getEditMode().observe((LifecycleOwner) mContext, modeObserver);
                    mEditor.getViewModel().getSearchResults().observe((LifecycleOwner) mContext, listObserver);
                    mEditor.getViewModel().getPageNumber().observe((LifecycleOwner) mContext, integerObserver);
                    mStylusVmObservers.observeViewModel((LifecycleOwner) mContext, mEditor.getViewModel());
                    // Once the observers are in place, the undo manager is asked to report its
                    // step state, which reaches the step listener through onUndoRedoStackChange.
                    mUndoRedoManager.notifyStepChanged();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mContext instanceof LifecycleOwner) {
                    mEditor.getViewModel().getEditMode().removeObserver(modeObserver);
                    mEditor.getViewModel().getSearchResults().removeObserver(listObserver);
                    mEditor.getViewModel().getPageNumber().removeObserver(integerObserver);
                    mStylusVmObservers.removeObservers(mEditor.getViewModel());
                }
            }
        });
    }

    /**
     * The border is focused only when the observed page number equals this page's number. For
     * example, observed page 3 on bound page 3 gives focused, and null gives unfocused.
     */
    private void updateFocusState(Integer focusedPage) {
        if (mFocusBorder != null) {
            boolean isFocused = focusedPage != null && focusedPage.intValue() == getPageNumber();
            mFocusBorder.setFocused(isFocused);
        }
    }

    private void setupScaleListener() {
        if (null != mPageFollowContainer) {
            mPageFollowContainer.setScaleChangeListener((oldScale, newScale)
                -> onPageScaleChange(oldScale, newScale));
        }
    }

    /**
     * A scale change always clears the element selection. It also clears element focus, except
     * when the window is free-form and the page is in TEXT mode. For EditActivity, free-form is
     * checked for that activity; for other contexts the global floating-window state is used.
     */
    private void onPageScaleChange(float oldScale, float newScale) {
        Logger.debug(mPageTag, "PageScaleChange:{0}->{1}", oldScale, newScale);
        boolean isFloating = ScreenUtils.isInFloatingWindow();
        boolean isFreeForm = (mContext instanceof EditActivity)
            ? ScreenUtils.isFloatingWindow((EditActivity) mContext)
            : isFloating;
        if (!isFreeForm || NoteEditMode.TEXT != mEditMode) {
            mNoteManager.clearElementFocus();
        }
        mElementEditor.clearSelection();
    }

    private void onBkgRectReady(RectF rectF) {
        if (mStylusView != null) {
            mStylusView.setBkgRectF(rectF);
        }
    }

    /**
     * getStepCount returns the page color (or -1 when no page is bound), so the border follows the
     * page color.
     */
    private void updateFocusBorderColor() {
        if (mFocusBorder != null) {
            mFocusBorder.setPageColor(getStepCount());
        }
    }

    /**
     * When the search panel is hidden, the stored items are replaced by an empty list, so any old
     * highlight is cleared. Otherwise drawing is turned off first, the view is hidden if no result
     * belongs to this page, and the mask is drawn 200 ms later from the view's message queue.
     */
    private void updateHighlightItems(List<AbstractSearchItem> items) {
        if (!EditContext.getInstance(mContext).isSearchPanelShown()) {
            mHighlightItems = CollectionUtils.newEmptyArrayList();
        } else {
            mHighlightItems = items;
        }

        ImageView highlightView = mRootView.findViewById(com.huawei.hinote.R.id.iv_image_highlight);
        if (highlightView == null) {
            Logger.error(mPageTag, "highlightView is null");
            return;
        }
        highlightView.setWillNotDraw(true);
        List<TextSearchItem> toHandle = findHighlightItems(mHighlightItems);
        if (CollectionUtils.isEmpty(toHandle)) {
            highlightView.setVisibility(View.GONE);
            Logger.debug(mPageTag, "updateHighlightRect->GONE");
            return;
        }
        highlightView.postDelayed(() -> drawHighlightBitmap(toHandle, highlightView), 200L);
    }

    /**
     * Returns the items of the first NotePageSearchItem that belongs to this page. Other item
     * types are skipped, and the result is never null.
     */
    private List<TextSearchItem> findHighlightItems(List<AbstractSearchItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return CollectionUtils.newEmptyArrayList();
        }
        for (AbstractSearchItem item : items) {
            if (item instanceof NotePageSearchItem) {
                List<TextSearchItem> result = getPageSearchItems((NotePageSearchItem) item);
                if (!CollectionUtils.isEmpty(result)) {
                    return result;
                }
            }
        }
        return CollectionUtils.newEmptyArrayList();
    }

    /**
     * The mask is sized from the page orientation and ratio through PageAttr, not from the view.
     * If createMarkMask returns null, the view keeps drawing disabled.
     */
    private void drawHighlightBitmap(List<TextSearchItem> toHandle, ImageView highlightView) {
        List<RectF> rects = new ArrayList<>();
        for (TextSearchItem item : toHandle) {
            rects.add(item.getBounds());
        }

        PageAttr pageAttr = PageAttr.obtain(mPageEntity.getPageOrientation(), mPageEntity.getPageRatio());
        Bitmap bitmap = ImageProcessor.createMarkMask(rects, pageAttr.getWidth(), pageAttr.getHeight());
        if (bitmap != null) {
            highlightView.setWillNotDraw(false);
            highlightView.setImageBitmap(bitmap);
            highlightView.setVisibility(View.VISIBLE);
            Logger.debug(mPageTag, "updateHighlightRect->VISIBLE");
        }
    }

    /**
     * Whether the results belong to this page is decided by the page id of the first item only.
     */
    private List<TextSearchItem> getPageSearchItems(NotePageSearchItem item) {
        if (item != null) {
            List<TextSearchItem> result = item.getPageItems();
            if (!CollectionUtils.isEmpty(result)
                && StringUtils.isEqual(result.get(0).getPage().getId(), mPageEntity.getId())) {
                return result;
            }
        }
        return CollectionUtils.newEmptyArrayList();
    }

    private void resetDownloadPageColor(NotePageEntity entity) {
        if (entity == null) {
            Logger.warn(mPageTag, "resetDownloadPageColor->entity is null");
            return;
        }
        String bkg = entity.getBackground();
        int pageColor = entity.getPageColor();
        if (!StringUtils.isEmpty(bkg) && bkg.startsWith("ShadingFile://") && pageColor != Color.WHITE) {
            entity.setPageColor(Color.WHITE);
        }
    }

    /**
     * Runs on a pool thread from loadPageContent, which is why mContentChanged is an
     * AtomicBoolean.
     */
    @WorkerThread
    private void loadBkgAndElement(NotePageEntity entity) {
        // When isBackgroundValid is true for an editable page, the content is marked changed so
        // the next save writes it back.
        if (!mEditor.isReadOnly() && ImportManager.getInstance().isBackgroundValid(entity)) {
            Logger.warn(mPageTag, "loadBkgAndElement background orientation changed!");
            mContentChanged.set(true);
        }
        resetDownloadPageColor(entity);
        updateEngineBackground(entity);
        // The flag is set just before it is read. When getUseCompositeBatchMode reports true,
        // elements are loaded and displayed before the background is initialised and batch mode is
        // turned off again. Otherwise the background is set up first.
        mElementLayout.setUseCompositeBatchMode(true);
        if (mElementLayout.getUseCompositeBatchMode()) {
            mNoteManager.load(entity, mPageContext);
            mNoteManager.display();
            mCompositeDisplay.initBackground(entity);
            mElementLayout.setUseCompositeBatchMode(false);

            return;
        }
        mCompositeDisplay.initBackground(entity);
        mNoteManager.load(entity, mPageContext);
        mNoteManager.display();
    }

    /**
     * Runs on the main thread for isStylusChangedSync. countDown is reached in every case, so the
     * waiting thread is released as soon as the check is done.
     */
    private void checkStylusChanged(AtomicBoolean stylusChanged, CountDownLatch countDownLatch) {
        if (mStylusView.isChanged()) {
            Logger.warn(mPageTag, "stylus changed");
            stylusChanged.set(true);
        }
        countDownLatch.countDown();
    }

    private void applyLoadedPage(NotePageEntity entity) {
        loadBkgAndElement(entity);
        updateFocusBorderColor();
    }

    /**
     * Read-only pages get only a static image: no stylus, no loading view and no async load.
     * Editable pages show the loading view, put the cached thumbnail into it, load or defer the
     * stylus, start the background and element load, and reapply the stored highlights.
     */
    private void loadPageContent(NotePageEntity entity) {
        boolean isReadOnly = mEditor != null && mEditor.isReadOnly();
        if (isReadOnly) {
            showReadOnlyThumbnail(entity);
        } else {
            setLoadingVisibility(true);
            startLoadThumbnail();
            loadPageOrDefer(entity);

            saveFuture = CommonThreadPoolManager.executor.submit(() -> loadBkgAndElementAsync(entity));
            updateHighlightItems(mHighlightItems);
        }
    }

    private void loadBkgAndElementAsync(NotePageEntity entity) {
        ThreadUtils.runSafely(() -> applyLoadedPage(entity));
    }

    /**
     * Stores the stylus file path for this page's note and page ids once a save has succeeded.
     */
    private void recordStylusPath(String stylusPath) {
        EditorUtil.updateHwFilePath(mPageEntity.getNotesId(), mPageEntity.getId(), stylusPath);
    }

    private void loadStylusPath(String stylusPath, NotePageEntity entity) {
        loadStylusFromFile(stylusPath, entity);
    }

    /**
     * Re-reads the page from the database so that saving uses current data. If the row is gone,
     * nothing is written. The fresh entity is handed to the editor before elements, stylus and
     * thumbnail are saved in that order.
     */
    private void saveContent() {
        NotePageEntity entity = NotePageDaoImpl.getInstance().getPageInfo(mPageEntity.getId());
        if (null == entity) {
            Logger.notice(mPageTag, "doSaveContent -> mPageEntity is null,id={0}", mPageEntity.getId());
            return;
        }
        mPageEntity = entity;
        mEditor.updatePageEntity(mPageEntity);

        refreshElementLayer();
        saveStylusData();
        saveThumbnailImage();
    }

    /**
     * Returns false for read-only editors or when canSave refuses. Otherwise it saves, clears the
     * changed flag and stamps lastSaveTime, which hasChanges compares with lastStackChangeTime.
     */
    private boolean saveContentNow() {
        if (mEditor.isReadOnly()) {
            return false;
        }

        long currentTimeMillis = System.currentTimeMillis();
        Logger.info(mPageTag, "doSaveContent start at {0}", currentTimeMillis);
        boolean canSave = canSave();
        if (!canSave) {
            Logger.warn(mPageTag, "doSaveContent can not save");
            return false;
        }

        saveContent();

        mContentChanged.set(false);
        long consume = System.currentTimeMillis() - currentTimeMillis;
        Logger.info(mPageTag, "doSaveContent finish, pageId:{0},consume={1}", mPageEntity.getId(), consume);
        lastSaveTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Starts a blank stylus layer and arms the load timeout, so the loading view is hidden within
     * 6 seconds even if no render callback arrives.
     */
    private void loadEmptyStylus() {
        mStylusView.load();
        scheduleLoadTimeout();
    }

    /**
     * Imported backgrounds on read-only pages use ReadOnlyPageCache first, then ImportManager with
     * the argument 3, and cache that result. Otherwise a LayerDrawable is built: the page color at
     * the bottom and an optional shading drawable on top, at scale 1, with the paper_type
     * preference defaulting to 0.
     */
    private void drawPageBackground(NotePageEntity page, ImageView iv) {
        Logger.debug(mPageTag, "drawPageBackground");
        if (ImportManager.getInstance().hasImportBackground(page) && mEditor.isReadOnly()) {
            Bitmap bitmap = ReadOnlyPageCache.getInstance().getPageBitmap(page.getNotesId(), page.getId());
            if (bitmap != null) {
                iv.setImageBitmap(bitmap);
                return;
            }
            bitmap = ImportManager.getInstance().getPageBackground(page, 3);
            if (bitmap != null) {
                iv.setImageBitmap(bitmap);
                ReadOnlyPageCache.getInstance().putPageBitmap(page.getNotesId(), page.getId(), bitmap);
                return;
            }
        }

        LayerDrawable bgLayerDrawable = new LayerDrawable(new Drawable[0]);
        bgLayerDrawable.addLayer(new ColorDrawable(page.getPageColor()));
        String bkg = page.getBackground();
        if (!StringUtils.isBlank(bkg)) {

            NoteShadingManager.getInstance()
                .loadDrawable(ShadingLoad.ShadingParams.create().setPath(bkg).setOrientation(page.getPageOrientation())
                    .setColor(page.getPageColor()).setPageSize(NewNoteSp.newNoteQuery().getIntOrDefault("paper_type", 0))
                    .setScaleX(1.0F).setScaleY(1.0F)
                    .setFileTag(page.getNotesId()))
                .ifPresent(bgLayerDrawable::addLayer);
        }
        iv.setBackground(bgLayerDrawable);
    }

    /**
     * The start time feeds the loadConsume log in onRedoStateChanged. On
     * VersionNotCompatibleException, the error is logged, a fault event is reported and false is
     * returned, so the caller falls back to the .tmp file or an empty layer.
     */
    private boolean loadStylusFile(String stylusPath, NotePageEntity page) {
        boolean stylusInitRs = false;
        try {
            mStylusLoadStartTime = System.currentTimeMillis();
            stylusInitRs = mStylusView.load(stylusPath);
            scheduleLoadTimeout();
        } catch (VersionNotCompatibleException e) {
            LogCollectHelper.getInstance().logOther(OtherType.WRITING_FILE_LOAD_ERROR,
                OperaLogUtil.getLogMsg("noteId:%s pageN:%d pageId:%s errorM:%s",
                    OperaLogUtil.getMaskId(page.getNotesId()), page.getPageNumber(),
                    OperaLogUtil.getMaskId(page.getId()), "loadStylus stylus version not compatible"));
            Logger.fault(mPageTag, "loadStylus stylus version not compatible");
            StylusEngineFaultEvent.create(2, 1).report();
        }
        return stylusInitRs;
    }

    /**
     * A null strokeLayer passes the first guard and then takes both layer branches, like BOTH.
     * Each branch allocates a full ARGB_8888 bitmap; at 533x800 that is 533*800*4 = 1,705,600
     * bytes per layer.
     */
    private void drawStylusLayers(int thumbnailWidth, int thumbnailHeight, ThumbnailCanvas thumbnailCanvas,
        StrokeLayer strokeLayer) {
        if (thumbnailWidth <= 0 || thumbnailHeight <= 0 || thumbnailCanvas == null
            || StrokeLayer.NONE == strokeLayer) {
            Logger.warn(mPageTag, "drawStylus -> strokeLayer is null or none");
            return;
        }

        Paint stylusPaint = new Paint();
        configurePaint(stylusPaint);
        // Dark page color with no background attachment: one render with layer argument 0, drawn
        // with the plain paint. This matches the condition under which updateEngineBackground
        // switches the engine to a black background.
        if (mPageEntity != null && ColorUtils.isDarkColor(mPageEntity.getPageColor())
            && StringUtils.isEmpty(mPageEntity.getBkgAttachmentId())) {
            Bitmap stylusBitmap = Bitmap.createBitmap(thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888);
            RectF rectF = new RectF(0, 0, thumbnailWidth, thumbnailHeight);
            mStylusView.drawBitmap(stylusBitmap, rectF, 0);
            thumbnailCanvas.drawBitmap(stylusBitmap, 0, 0, stylusPaint);
            return;
        }
        if (strokeLayer == null || StrokeLayer.BOTH == strokeLayer || StrokeLayer.ONLY_NORMAL == strokeLayer) {
            Bitmap stylusBitmap = Bitmap.createBitmap(thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888);
            RectF rectF = new RectF(0, 0, thumbnailWidth, thumbnailHeight);
            mStylusView.drawBitmap(stylusBitmap, rectF, 1);
            thumbnailCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
            thumbnailCanvas.drawBitmap(stylusBitmap, 0, 0, stylusPaint);
        }
        if (strokeLayer == null || StrokeLayer.BOTH == strokeLayer
            || StrokeLayer.ONLY_HIGHLIGHT == strokeLayer) {
            Bitmap stylusBitmap = Bitmap.createBitmap(thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888);
            RectF rectF = new RectF(0, 0, thumbnailWidth, thumbnailHeight);
            mStylusView.drawBitmap(stylusBitmap, rectF, 2);
            // Highlighter strokes are composited with DARKEN, so they can only darken what the
            // normal strokes and page content already drew.
            stylusPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
            thumbnailCanvas.drawBitmap(stylusBitmap, 0, 0, stylusPaint);
        }
        stylusPaint.setXfermode(null);
    }

    /**
     * Looks for path plus ".tmp" and loads it in place of the main file. When that load succeeds,
     * the tmp file is copied over the main file so the next load reads the recovered content. A
     * missing file or a version exception returns false.
     */
    private boolean loadLastSaveTmpFile(String path) {
        String tmpPath = path + ".tmp";
        File tmpFile = new File(tmpPath);
        if (!tmpFile.exists()) {
            return false;
        }
        try {
            boolean tmpFileLoad = false;
            String fileName = OperaLogUtil.getMaskName(tmpFile.getName());
            tmpFileLoad = mStylusView.load(tmpPath);
            scheduleLoadTimeout();
            if (tmpFileLoad) {
                boolean copyRs = FileUtils.copyFileBuffered(tmpPath, path);
                Logger.notice(mPageTag, "loadLastSaveTmpFile success, copy tmp file to archive file, cr={0},fn={1}",
                    copyRs, fileName);
            } else {
                Logger.notice(mPageTag, "loadLastSaveTmpFile failed, delete tmp file ,fn={0}", fileName);
            }
            return tmpFileLoad;
        } catch (VersionNotCompatibleException e) {
            Logger.fault(mPageTag, "loadLastSaveTmpFile got version compatible exception");
            StylusEngineFaultEvent.create(2, 1).report();
        }
        return false;
    }

    /**
     * Without a stored stylus path, or when the stored file is missing, an empty layer is loaded.
     * The missing-file case is also logged with masked ids. Otherwise the file is loaded inside a
     * trace section.
     */
    private void tryLoadStylus(NotePageEntity page) {
        if (!mIsEngineReady) {
            Logger.info(mPageTag, "tryLoadStylus engine not ready");
            return;
        }
        Optional<String> stylusOp = EditorUtil.getStylusPath(page.getNotesId(), page.getId());
        String stylusPath;
        if (!stylusOp.isPresent()) {
            Logger.warn(mPageTag, "loadStylus:create new");
            loadEmptyStylus();
            return;
        }
        Logger.info(mPageTag, "loadStylus:from file");
        stylusPath = stylusOp.get();
        File stylusFile = new File(stylusPath);
        if (!stylusFile.exists()) {
            LogCollectHelper.getInstance().logOther(OtherType.WRITING_FILE_EXIT_ERROR,
                OperaLogUtil.getLogMsg("noteId:%s pageN:%d pageId:%s", OperaLogUtil.getMaskId(page.getNotesId()),
                    page.getPageNumber(), OperaLogUtil.getMaskId(page.getId())));
            Logger.fault(mPageTag, "loadStylus style file not exist");
            loadEmptyStylus();
            return;

        }
        TraceUtil.runWithTrace("loadStylus", () -> loadStylusPath(stylusPath, page));
    }

    /**
     * On a failed load, the .tmp file left by an interrupted save is tried, then an empty layer.
     * On success, a retry is scheduled that loads the .tmp file 5 seconds later unless the render
     * callback cancels it first.
     */
    private void loadStylusFromFile(String stylusPath, NotePageEntity page) {
        boolean ret = loadStylusFile(stylusPath, page);
        Logger.info(mPageTag, "loadStylus:from file return {0}", ret);
        if (!ret) {
            LogCollectHelper.getInstance().logOther(OtherType.WRITING_FILE_LOAD_ERROR,
                OperaLogUtil.getLogMsg("noteId:%s pageN:%d pageId:%s errorM:%s",
                    OperaLogUtil.getMaskId(page.getNotesId()), page.getPageNumber(),
                    OperaLogUtil.getMaskId(page.getId()), "loadStylus: load file failed"));
            Logger.fault(mPageTag, "loadStylus: load file failed");
            if (!loadLastSaveTmpFile(stylusPath)) {
                loadEmptyStylus();
            }
        } else {
            scheduleRetryLoad(mPageEntity.getId(), stylusPath);
        }
    }

    /**
     * InkStylusView content may only be saved from the main thread, and pages marked deleted
     * (isDelete == 1) are never saved.
     */
    private boolean canSave() {
        if (mPageEntity == null) {
            Logger.warn(mPageTag, "canDoSave return false because mPageEntity is null");
            return false;
        }
        boolean canSave = true;
        if (mPageEntity.getIsDelete() == 1) {
            canSave = false;
            Logger.warn(mPageTag, "canDoSave return false because mPageEntity is deleted");
        } else if (mStylusView instanceof InkStylusView && !AppCommonUtils.isMainThread()) {
            Logger.warn(mPageTag, "canDoSave return false because inkStylus can only be save on main thread");
            canSave = false;
        }
        return canSave;
    }

    @Override
    public boolean save() {
        if (!hasChanges()) {
            Logger.info(mPageTag, "save not change");
            return true;
        }
        synchronized (mLock) {
            if (!hasChanges()) {
                return true;
            }
            return saveContentNow();
        }
    }

    /**
     * Writes to savePath plus ".tmp", copies that over the real file, then deletes the tmp file.
     * Any failure stops the later steps. If the copy fails, the tmp file stays and
     * loadLastSaveTmpFile can recover it on the next load.
     */
    private void saveStylusData()  {
        if (!mStylusLoaded) {
            Logger.warn(mPageTag, "saveHwStylus not load success");
            return;
        }
        if (!mStylusView.isChanged()) {
            Logger.warn(mPageTag, "saveHwStylus: not change and skip");
            return;
        }
        String savePath = getStylusFilePath();
        if (StringUtils.isEmpty(savePath)) {
            Logger.warn(mPageTag, "saveHwStylus:savePath invalid");
            return;
        }

        boolean ret = false;
        String tmpPath = savePath + ".tmp";

        ret = mStylusView.save(tmpPath);

        if (!ret) {
            Logger.fault(mPageTag, "saveHwStylus save tmp file failed");
            StylusEngineFaultEvent.create(3, -1).report();
            return;
        }

        ret = FileUtils.copyFileBuffered(tmpPath, savePath);
        if (!ret) {
            Logger.fault(mPageTag, "saveHwStylus copy tmp file failed");
            return;
        }
        ret = FileUtils.deleteFile(tmpPath);
        if (!ret) {
            Logger.fault(mPageTag, "saveHwStylus delete tmp file failed");
            return;
        }

        protectSavedFile(savePath);

        recordStylusPath(savePath);

        ApplicationStates.getInstance().markPageSaved(mPageEntity.getId());
        Logger.info(mPageTag, "saveHwStylus: success, pn:{0}", mPageEntity.getPageNumber());
    }

    /**
     * Files written while the screen is locked get security level S2. Unlocked saves get S3, and
     * if this page belongs to the current quick note, the quick-note id is reset.
     */
    private void protectSavedFile(String savePath) {
        if (KeyGuardUtils.isScreenLocked(mContext)) {
            DataSafeUtils.setSecurityLevelS2(savePath);
        } else {
            DataSafeUtils.setSecurityLevelS3(savePath);
            if (null != mPageEntity && QuickNoteUtil.isQuickNoteId(mPageEntity.getNotesId())) {
                Logger.warn(mPageTag, "save in unlocked state, clear QuickNote flag");
                QuickNoteUtil.resetQuickNoteId();
            }
        }
    }

    /**
     * Reuses the path already recorded for this page. Otherwise a new save path is built from the
     * page id. Returns null when neither exists.
     */
    @Nullable
    private String getStylusFilePath() {
        String savePath;
        Optional<String> attachmentPathOptional = EditorUtil.getStylusPath(
            mPageEntity.getNotesId(), mPageEntity.getId());
        if (attachmentPathOptional.isPresent()) {
            savePath = attachmentPathOptional.get();
        } else {
            Optional<String> filePath = EditorUtil.getHwSavePath(mContext, mPageEntity.getId());
            if (!filePath.isPresent()) {
                return null;
            }
            savePath = filePath.get();
        }
        return savePath;
    }

    /**
     * Skipped until the stylus is loaded. Its size is the element layout's full size. Afterwards
     * the processing and picture-changed flags read by hasChanges are cleared, and the cache entry
     * is refreshed on the main thread.
     */
    private void saveThumbnailImage() {
        Logger.debug(mPageTag, "saveThumbnail -> start");
        if (!mStylusLoaded) {
            Logger.warn(mPageTag, "stylus not load finish.");
            return;
        }
        // For InkStylusView in LASSO mode, drawing is resumed before the capture.
        if (mStylusView instanceof InkStylusView && NoteEditMode.LASSO == mEditMode) {
            Logger.debug(mPageTag, "InkStylusView cancel lasso");
            mStylusView.resumeDrawing();
        }

        int saveWidth = mElementLayout.getWidth();
        int saveHeight = mElementLayout.getHeight();
        if (saveWidth <= 0 || saveHeight <= 0) {
            Logger.warn(mPageTag, "saveThumbnail size error");
            return;
        }
        Logger.info(mPageTag, "saveThumbnail w={0},h={1}", saveWidth, saveHeight);

        Bitmap thumbnailBitmap;
        // E-ink thumbnails are a plain draw of the container. Other modes draw the container
        // clipped and then add the stroke layers through drawStylusLayers.
        if (ScreenUtils.isEInkMode()) {
            thumbnailBitmap = renderViewToBitmap(saveWidth, saveHeight);
        } else {
            thumbnailBitmap = renderThumbnailByStroke(saveWidth, saveHeight);
        }

        persistThumbnail(mPageEntity, thumbnailBitmap);
        mNoteManager.clearProcessing();
        mNoteManager.clearPictureChanged();

        if (null != mThumbnailCacheProxy) {
            ThreadUtils.runOnMainThread(() -> refreshCacheEntry());
        }
    }

    private Bitmap renderViewToBitmap(int saveWidth, int saveHeight) {
        Bitmap thumbnailBitmap;
        thumbnailBitmap = Bitmap.createBitmap(saveWidth, saveHeight, Bitmap.Config.ARGB_8888);
        ThumbnailCanvas thumbnailCanvas = new ThumbnailCanvas(thumbnailBitmap);
        mContentContainer.draw(thumbnailCanvas);
        return thumbnailBitmap;
    }

    /**
     * Tells the thumbnail cache that this page's thumbnail file has changed, giving its id, page
     * number and file path.
     */
    private void refreshCacheEntry() {
        mThumbnailCacheProxy.onThumbnailFileChange(mPageEntity.getId(), mPageEntity.getPageNumber(),
            mPageEntity.getThumbnail());
    }

    private Bitmap renderThumbnailByStroke(int saveWidth, int saveHeight) {
        Bitmap thumbnailBitmap = Bitmap.createBitmap(saveWidth, saveHeight, Bitmap.Config.ARGB_8888);
        ThumbnailCanvas thumbnailCanvas = new ThumbnailCanvas(thumbnailBitmap);
        thumbnailCanvas.setClipped(true);
        mContentContainer.draw(thumbnailCanvas);
        StrokeLayer strokeLayer = mStylusView.getStrokeLayer();
        if (StrokeLayer.NONE == strokeLayer) {
            Logger.warn(mPageTag, "getThumbnailByView -> strokeLayer is null or none");
            return thumbnailBitmap;
        }
        drawStylusLayers(saveWidth, saveHeight, thumbnailCanvas, strokeLayer);
        return thumbnailBitmap;
    }

    /**
     * Skipped while the composite display has no background layer, since the background would be
     * missing from the image. The bitmap is then normalised, written, protected like the stylus
     * file, and its path stored on the entity.
     */
    private void persistThumbnail(NotePageEntity entity, Bitmap bitmap) {
        if (!mCompositeDisplay.hasBkgLayer()) {
            Logger.warn(mPageTag, "persistentThumbnail composite running, ignore this thumbnail!");
            return;
        }
        Logger.debug(mPageTag, "persistentThumbnail: pn:{0} start", entity.getPageNumber());
        PageBitmapProcessor processor = new PageBitmapProcessor();
        Optional<Bitmap> bitmapOptional = processor.normalizeThumbnail(bitmap, mPageEntity);
        Bitmap normalizedBitmap = null;
        if (bitmapOptional.isPresent()) {
            normalizedBitmap = bitmapOptional.get();
        }
        if (normalizedBitmap == null) {
            Logger.warn(mPageTag, "persistentThumbnail normalizedBitmap is null");
            return;
        }
        String savePath = BitmapUtils.saveThumbNail(mContext, normalizedBitmap, mPageEntity);
        protectSavedFile(savePath);
        processor.updateThumbnailPath(entity, savePath);

        Logger.debug(mPageTag, "persistentThumbnail: pn:{0} end", entity.getPageNumber());
    }

    /**
     * Anti-aliasing off with bitmap filtering on: the layer bitmaps are copied onto the thumbnail
     * canvas filtered, but otherwise unchanged.
     */
    private void configurePaint(Paint paint) {
        paint.setAntiAlias(false);
        paint.setFilterBitmap(true);
    }

    /**
     * Reuses one canvas across refreshes. It is cleared to transparent first so strokes from the
     * previous refresh do not remain. Returns without drawing if the stylus is not loaded, the
     * container is detached, or the canvas cannot be built.
     */
    private void refreshThumbnail() {
        Logger.debug(mPageTag, "freshThumbnail");
        if (!mStylusLoaded) {
            Logger.warn(mPageTag, "stylus not load finish.");
            return;
        }
        if (!mContentContainer.isAttachedToWindow()) {
            Logger.warn(mPageTag, "view not attached");
            return;
        }
        if (!mContentContainer.isAttachedToWindow()) {
            Logger.warn(mPageTag, "view not attached");
            return;
        }

        synchronized (mThumbnailLock) {
            initThumbnailCanvas();
            if (null == mThumbnailCanvas) {
                Logger.warn(mPageTag, "fresh got an accident");
                return;
            }
            mThumbnailCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mThumbnailCanvas.setClipped(true);
            mContentContainer.draw(mThumbnailCanvas);
            mThumbnailCanvas.restoreToCount(mThumbnailSaveCount);
            StrokeLayer strokeLayer = mStylusView.getStrokeLayer();
            if (StrokeLayer.NONE == strokeLayer || mThumbnailWidth <= 0 || mThumbnailHeight <= 0) {
                Logger.warn(mPageTag, "getThumbnailByView -> strokeLayer is null or none");
                return;
            }
            drawStylusLayers(mThumbnailWidth, mThumbnailHeight, mThumbnailCanvas, strokeLayer);
        }
    }

    /**
     * Sizes the thumbnail so that its longer edge is at most getThumbnailMaxLength(). For example,
     * a 1600x2400 layout with a maximum of 800 gives ratio 3, so the bitmap is 533x800 and the
     * canvas is scaled by 1/3. A layout that already fits keeps its size, and the canvas is not
     * scaled. The save count is stored so refreshThumbnail can restore to
     * it while keeping this scale.
     */
    private boolean initThumbnailCanvas() {
        // refreshView calls clearThumbnailCanvas before each refresh, so the canvas is rebuilt
        // with the current layout size every time.
        if (mThumbnailCanvas != null) {
            Logger.debug(mPageTag, "initThumbnail, canvas init already");
            return true;
        }

        mThumbnailWidth = mElementLayout.getWidth();
        mThumbnailHeight = mElementLayout.getHeight();
        // Before layout the size is zero, and false is returned. refreshThumbnail then finds a
        // null canvas and returns.
        if (mThumbnailWidth <= 0 || mThumbnailHeight <= 0) {
            Logger.warn(mPageTag, "initThumbnail layout size error");
            return false;
        }

        int maxLength = BackgroundUtils.getImageMaxLength();
        // A non-positive maximum is rejected before it is used as a divisor.
        if (maxLength <= 0) {
            Logger.warn(mPageTag, "initThumbnail thumbnail max length invalid");
            return false;
        }
        int edgeMax = Math.max(mThumbnailWidth, mThumbnailHeight);
        float ratio = (edgeMax / (float) maxLength);
        if (Float.compare(ratio, 1.0f) > 0) {
            mThumbnailWidth = (int) (mThumbnailWidth / ratio);
            mThumbnailHeight = (int) (mThumbnailHeight / ratio);
        }
        Logger.debug(mPageTag, "initThumbnail,mThumbailwidth={0},mThumbailHeight={1},ratio={2}",
                mThumbnailWidth, mThumbnailHeight, ratio);
        mThumbnailBitmap = Bitmap.createBitmap(mThumbnailWidth, mThumbnailHeight, Bitmap.Config.ARGB_8888);
        mThumbnailCanvas = new ThumbnailCanvas(mThumbnailBitmap);
        mThumbnailSaveCount = mThumbnailCanvas.save();
        if (Float.compare(ratio, 1.0f) > 0) {
            mThumbnailCanvas.scale(1 / ratio, 1 / ratio);
        }
        return true;
    }

    /**
     * Takes mLock so a recycle cannot overlap save or bindPage.
     */
    private void doRecycle() {
        synchronized (mLock) {
            Logger.info(mPageTag, "recycle:doRecycle");
            releasePage();
        }
    }

    /**
     * Undoes everything a bind set up: handshake flags, deferred load, background load future,
     * retry runnable, cache registration, edit mode, stylus, notes, thumbnail canvas, backgrounds
     * and composite. It also drops all pending handler messages and unregisters the AI crew.
     */
    private void releasePage() {
        resetLoadStatus();
        mStylusLoadPending = false;
        Future<?> future = saveFuture;
        if (future != null && !future.isDone() && !saveFuture.isCancelled()) {
            saveFuture.cancel(true);
            saveFuture = null;
        }
        cancelLoadTask();
        removeThumbnailCache();
        mEditMode = NoteEditMode.NOT_INIT;
        mStylusView.reset();
        mNoteManager.reset();
        clearThumbnailCanvas();
        mStylusLoaded = false;
        mContentContainer.setBackground(null);
        if (mLoadingView != null) {
            mLoadingView.setBackground(null);
        }
        mCompositeDisplay.reset();
        mNoteManager.clearProcessing();
        mHandler.removeCallbacksAndMessages(null);
        if (mElementLayout.getUseCompositeBatchMode()) {
            mElementLayout.setUseCompositeBatchMode(false);
        }
        if (aiDramaCrew != null) {
            AiModerator.getInstance().unRegisterDramaCrew(aiDramaCrew);
            aiDramaCrew = null;
        }
    }

    /**
     * Clears the three handshake flags so the next bind waits for both load halves again.
     */
    private void resetLoadStatus() {
        Logger.debug(mPageTag, "resetLoadStatus");
        mIsFinished = false;
        mIsBkgAndEleLoaded = false;
        mIsStylusOk = false;
    }

    private boolean isShadingBackground() {
        return ImportManager.getInstance().hasImportBackground(mPageEntity);
    }

    private void refreshElementLayer() {
        mNoteManager.updateElementsInDb();
    }

    /**
     * Draws the page background and a snapshot of the elements at the container's size. Returns
     * empty before layout, when the width or height is still zero.
     */
    private Optional<Bitmap> getEraserBackgroundBitmap() {
        int width = mContentContainer.getWidth();
        int height = mContentContainer.getHeight();
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            ThumbnailCanvas canvas = new ThumbnailCanvas(bitmap);
            mContentContainer.drawBkg(canvas);
            mElementLayout.drawSnapshot(canvas);
            return Optional.of(bitmap);
        }
        Logger.warn(mPageTag, "getEraserBackgroundBitmap size invalid");
        return Optional.empty();
    }

    /**
     * Only InkStylusView takes a background bitmap. onActionModeChanged calls this when the action
     * mode becomes 2, the value onEnterEditMode sets for ERASER.
     */
    private void updateEraserBackground() {
        if (!(mStylusView instanceof InkStylusView)) {
            return;
        }

        Logger.info(mPageTag, "updateEraserBackgroundBitmap");
        getEraserBackgroundBitmap().ifPresent(((InkStylusView) mStylusView)::setBackgroundBitmap);
    }

    public NoteManager getNoteManager() {
        return mNoteManager;
    }

    /**
     * Page numbers below 1 are rejected. The number is written both to the entity and to the note
     * manager's page, so both agree.
     */
    @Override
    public void setPageIndex(int pageNumber) {
        if (pageNumber < 1) {
            Logger.warn(mPageTag, "updateCurPageNumber pageNumber invalid");
            return;
        }
        if (mPageEntity == null) {
            Logger.warn(mPageTag, "updateCurPageNumber entity is null");
            return;
        }
        mPageEntity.setPageNumber(pageNumber);
        if (mNoteManager != null && mNoteManager.getNotePage() != null) {
            mNoteManager.getNotePage().setPageNumber(pageNumber);
        }
    }

    /**
     * When no brush type has been chosen, the current pen type and its stored color and width are
     * copied from the brush toolbar preferences.
     */
    private void checkEditContextValid(EditContext stylusViewState) {
        if (stylusViewState.getBrushType() == null) {
            PenKitBrushType defType = EditContext.getInstance(mContext).getEditSpManager()
                .getToolBarBrushSp().getCurrentPenType();
            stylusViewState.setBrushType(defType);
            final ToolBarBaseSp toolBarBrushSp = EditContext.getInstance(mContext).getEditSpManager()
                .getToolBarBrushSp().getSetting(defType);
            stylusViewState.setBrushColor(toolBarBrushSp.getBrushColor());
            stylusViewState.setBrushWidth(toolBarBrushSp.getWidth());
        }
    }

    private void updateTextColorFromPad() {
        // The page color is read through getStepCount.
        if (ScreenUtils.isEInkMode()) {
            // dark pages get white text on e-ink screens, light pages black
            if (ColorUtils.isDarkColor(getStepCount())) {
                EditContext.getInstance(mContext).getEditSpManager().getToolBarTextSp().setBrushColor(Color.WHITE);
            } else {
                EditContext.getInstance(mContext).getEditSpManager().getToolBarTextSp().setBrushColor(Color.BLACK);
            }
        }
    }

    /**
     * In one-stroke mode, or with shaping enabled, the one-stroke color is added to its recent
     * list. Otherwise the current brush type's color is added, and nothing is added when the brush
     * type is null. onViewportChanged calls this after each committed stroke.
     */
    private void updateRecentColorList() {
        if (mEditMode == NoteEditMode.ONE_STROKE_SHAPING) {
            EditSpManager spManager = EditContext.getInstance(mContext).getEditSpManager();
            int color = spManager.getToolBarOneStrokeSp().getBrushColor();
            spManager.getToolBarOneStrokeSp().addRecentColor(color);
            return;
        }
        PenKitBrushType brushType = EditContext.getInstance(mContext).getBrushType();
        if (brushType == null) {
            Logger.warn(mPageTag, "updateRecentColorList brushType is null");
            return;
        }
        EditSpManager spManager = EditContext.getInstance(mContext).getEditSpManager();
        if (EditContext.getInstance(mContext).isShapingEnabled()) {
            int color = spManager.getToolBarOneStrokeSp().getBrushColor();
            spManager.getToolBarOneStrokeSp().addRecentColor(color);
            return;
        }
        ToolBarBaseSp brushSp = spManager.getToolBarBrushSp().getSetting(brushType);
        brushSp.addRecentColor(brushSp.getBrushColor());
    }


    /**
     * Only PEN, ERASER and LASSO are affected; in every other mode the call is just logged.
     */
    public void enableHandwriting(boolean enabled) {
        if (mEditMode == NoteEditMode.PEN || mEditMode == NoteEditMode.ERASER || mEditMode == NoteEditMode.LASSO) {
            Logger.debug(mPageTag, "enableHandwriting: {0}", enabled);
            mStylusView.setDrawingEnabled(enabled);
        } else {
            Logger.debug(mPageTag, "enableHandwriting: current mode disable writing, ignore this");
        }
    }

    @Override
    public void clearContent()  {
        if (mPageEntity == null) {
            Logger.warn(mPageTag, "not init");
            return;
        }
        // The clear is recorded in the operation log with masked note and page ids before anything
        // is removed.
        String pageNoteInfo = OperaLogUtil.getLogMsg("noteId:%s pageN:%d pageId:%s",
            OperaLogUtil.getMaskId(mPageEntity.getNotesId()), mPageEntity.getPageNumber(),
            OperaLogUtil.getMaskId(mPageEntity.getId()));
        LogCollectHelper.getInstance().logUpdate(UpdateNoteType.CLEAR_PAGE, pageNoteInfo);
        Logger.info(mPageTag, "clearContent");
        // The stylus and element clears are grouped into one batch, so a single undo restores
        // both. The stylus must join the batch only when there was stylus content.
        mUndoRedoManager.startBatchMode();
        // The modified time is set only after the batch has closed.
        mUndoRedoManager.setStylusMustInBatchMode(!mStylusView.isEmpty());
        clearElements();
        clearStylus();
        mUndoRedoManager.finishBatchMode();
        mPageEntity.setModifiedTime(System.currentTimeMillis());
    }

    /**
     * null or unchanged modes are ignored. The old mode is exited, the new mode's view is raised,
     * the new mode is entered, and only then is mEditMode updated, so the enter step still sees
     * the previous value in mEditMode.
     */
    @Override
    public void switchMode(NoteEditMode editMode)  {
        if (null == editMode) {
            Logger.debug(mPageTag, "editMode null");
            return;
        }
        if (mEditMode == editMode) {
            Logger.debug(mPageTag, "switchMode:editMode is same");
            return;
        }
        Logger.debug(mPageTag, "switchMode:mode={0}", editMode);
        onExitEditMode(mEditMode);
        checkForegroundView(editMode);
        onEnterEditMode(editMode);
        mEditMode = editMode;
    }

    public NoteEditMode getEditMode() {
        return mEditMode;
    }


    /**
     * For the laser view, the stylus view is raised first so the laser view ends up above it.
     * Focus is requested unless the context's mode is PICTURE or STICKER. On e-ink, frame
     * comparison is enabled only when the stylus view is in front.
     */
    private void checkForegroundView(NoteEditMode mode) {
        View modeView = getModeView(mode);
        if (null == modeView || modeView == mForegroundView) {
            Logger.warn(mPageTag, "get expected view error or modeView is mFrontView");
            return;
        }

        if (modeView == mLaserPenView) {
            bringStylusViewToFront();
        }

        mForegroundView = modeView;
        mForegroundView.bringToFront();

        mForegroundView.setFocusable(true);
        mForegroundView.setFocusableInTouchMode(true);

        NoteEditMode curEditMode = EditContext.getInstance(mContext).getEditMode();
        if (curEditMode != NoteEditMode.PICTURE && curEditMode != NoteEditMode.STICKER) {
            mForegroundView.requestFocus();
        }

        if (ScreenUtils.isEInkMode()) {
            RefreshUtils.enableCompareFrame(mForegroundView == mStylusView);
        }
    }

    /**
     * Element modes map to the element layout, LASER to the laser view (null on e-ink) and all
     * stylus modes to the stylus view. Any other mode gives null, and checkForegroundView then
     * leaves the order unchanged.
     */
    private View getModeView(NoteEditMode noteEditMode) {
        View modeView = null;
        switch (noteEditMode) {
            case TEXT:
            case PICTURE:
            case ATTACHMENT:
            case STICKER:
                modeView = mElementLayout;
                break;
            case LASER:
                modeView = mLaserPenView;
                break;
            case PEN:
            case ERASER:
            case MARK_PEN:
            case PENCIL:
            case LASSO:
            case ONE_STROKE_SHAPING:
                modeView = mStylusView instanceof View ? (View) mStylusView : null;
                break;
            default:
                break;
        }
        return modeView;
    }

    private void bringStylusViewToFront() {
        if (mForegroundView != mStylusView) {
            Logger.debug(mPageTag, "bring stylus view to front");
            if (mStylusView instanceof View) {
                ((View) mStylusView).bringToFront();
            }
        }
    }

    /**
     * Action mode values set here are 1 for the pen modes and one-stroke shaping, 2 for ERASER, 3
     * for LASSO and 0 for ATTACHMENT. onActionModeChanged and applyCurrentBrushColor check for 2
     * and 1.
     */
    private void onEnterEditMode(NoteEditMode mode) {
        EditContext editContext = EditContext.getInstance(mContext);
        switch (mode) {
            case PEN:
            case MARK_PEN:
            case PENCIL:
                editPen(editContext);
                break;
            case ERASER:
                mStylusView.setDrawingEnabled(true);
                mStylusView.setActionMode(2);

                // The eraser type and radius come from the eraser toolbar preferences each time
                // ERASER is entered.
                final ToolBarEraserSp toolBarEraserSp = editContext.getEditSpManager()
                    .getToolBarEraserSp();
                mStylusView.setEraserType(toolBarEraserSp.getEraserType().getValue());
                mStylusView.setEraserRadius(toolBarEraserSp.getWidth());
                break;
            case LASSO:
                mStylusView.setDrawingEnabled(true);
                mStylusView.setActionMode(3);
                break;
            case TEXT:
                mStylusView.setDrawingEnabled(false);
                updateTextColorFromPad();
                break;
            case LASER:
                mStylusView.setDrawingEnabled(false);

                if (mLaserPenView != null) {
                    mLaserPenView.setVisibility(View.VISIBLE);
                }
                break;
            case ATTACHMENT:
                mStylusView.setDrawingEnabled(false);
                mStylusView.setActionMode(0);
                break;
            case PICTURE:
                mStylusView.setDrawingEnabled(false);
                break;
            case ONE_STROKE_SHAPING:
                mStylusView.setDrawingEnabled(true);
                mStylusView.setActionMode(1);
                // One-stroke shaping takes its width and color from its own toolbar preferences,
                // not from the brush settings.
                final ToolBarBaseSp oneStrokeSp = editContext.getEditSpManager().getToolBarOneStrokeSp();
                mStylusView.setPenWidth(oneStrokeSp.getWidth());
                mStylusView.setPenColor(oneStrokeSp.getBrushColor());
                mStylusView.setOneStrokeForm(true);
                break;
            default:
                Logger.warn(mPageTag, "onEnterEditMode error");
                break;
        }
    }

    /**
     * The edit context is filled with defaults first, because getBrushType must not be null when
     * setPenType reads its value.
     */
    private void editPen(EditContext stylusViewState) {
        checkEditContextValid(stylusViewState);

        mStylusView.setDrawingEnabled(true);
        mStylusView.setActionMode(1);
        mStylusView.setPenType(stylusViewState.getBrushType().getValue());
        mStylusView.setPenColor(stylusViewState.getBrushColor());
        mStylusView.setPenWidth(stylusViewState.getBrushWidth());
    }

    /**
     * Runs only in action mode 1. A pen color with alpha of 26 or less out of 255 shows the
     * low-alpha tip except on e-ink; for example, 0x1A000000 has alpha 0x1A = 26 and shows it.
     */
    private void applyCurrentBrushColor() {
        if (mStylusView.getActionMode() != 1) {
            return;
        }
        int penColor = getCurrentBrushColor();
        Logger.debug(mPageTag, "getCurrentBrushColor {0}", penColor);
        EditContext.getInstance(mContext).getSubToolBarPresenter().ifPresent(
                presenter -> {
                    presenter.refreshSameColorTipsOnPage(penColor, false);
                    if (Color.alpha(penColor) <= 26 && !ScreenUtils.isEInkMode()) {
                        presenter.showLowAlphaTips();
                    }
                }
        );
    }

    /**
     * One-stroke mode reads the one-stroke color. Every other mode reads the brush setting
     * returned by getSetting(null).
     */
    private int getCurrentBrushColor() {
        int penColor;
        if (mEditMode == NoteEditMode.ONE_STROKE_SHAPING) {
            penColor = EditContext.getInstance(mContext).getEditSpManager()
                .getToolBarOneStrokeSp().getBrushColor();
        } else {
            penColor = EditContext.getInstance(mContext).getEditSpManager().getToolBarBrushSp()
                .getSetting(null).getBrushColor();
        }
        return penColor;
    }

    /**
     * Leaving a pen mode starts stylus recognition for note naming with no latch, turns off
     * one-stroke form and makes the AI assistant exit and clear.
     */
    private void onExitEditMode(NoteEditMode mode) {
        switch (mode) {
            case ATTACHMENT:
                mNoteManager.clearAttachmentSelection();
                break;
            case PICTURE:
            case STICKER:
                mNoteManager.clearPictureSelection();
                mNoteManager.updateImageNotes(false);
                break;
            case ONE_STROKE_SHAPING:
                mStylusView.setOneStrokeForm(false);
                break;
            case TEXT:
                EditContext.getInstance(mContext).getTextToolBarPresenter().ifPresent(
                    presenter -> presenter.onFocusedTextShown(false));
                mNoteManager.disableAllTextEdit();
                if (mElementLayout != null) {
                    SoftInputUtils.hideSoftInput(mElementLayout);
                }
                break;
            case LASSO:
                mStylusView.resumeDrawing();

                break;
            case LASER:
                if (mLaserPenView != null) {
                    mLaserPenView.setVisibility(View.INVISIBLE);
                }
                break;
            case PEN:
            case MARK_PEN:
            case PENCIL:
                EditActivity.getNamingManager(mContext).ifPresent(namingManager ->
                    runStylusNaming(namingManager, null));

                mStylusView.setOneStrokeForm(false);
                getAiAssistant().ifPresent(IAiAssistant::exitAndClear);
                break;
            default:
                break;
        }
    }

    /**
     * The recognised text arrives through the export callback. The latch, which may be null, is
     * passed on to exportWithCallback.
     */
    private void runStylusNaming(@NonNull NoteNamingManager namingManager,
                                 @Nullable CountDownLatch callback) {
        mStylusView.exportWithCallback(
            name -> addContentNamingStrategy(namingManager, name), callback);
    }

    /**
     * An empty recognition result adds no strategy.
     */
    private void addContentNamingStrategy(NoteNamingManager namingManager, String newName) {
        if (!StringUtils.isEmpty(newName)) {
            namingManager.addStrategy(new ContentNamingStrategy(newName));
        } else {
            Logger.info(mPageTag, "recognize got empty");
        }
    }

    /**
     * Returns true only when some DragTextNote has non-empty content; naming then skips stylus
     * recognition.
     */
    private boolean tryNamingFromContent(@NonNull NoteNamingManager namingManager) {
        CopyOnWriteArrayList<NoteElement> elements = mNoteManager.getElements();
        if (CollectionUtils.isEmpty(elements)) {
            return false;
        }
        CharSequence dragTextContent = findDragTextContent(elements);
        if (dragTextContent != null) {
            namingManager.addStrategy(new ContentNamingStrategy(dragTextContent));
            return true;
        }
        return false;
    }

    /**
     * Returns the first non-empty DragTextNote content in list order, or null when there is none.
     */
    private CharSequence findDragTextContent(List<NoteElement> elements) {
        for (NoteElement element : elements) {
            if (!(element instanceof DragTextNote)) {
                continue;
            }
            DragTextNote textNote = (DragTextNote) element;
            CharSequence text = textNote.getContent();
            if (!StringUtils.isEmpty(text)) {
                return text;
            }
        }
        return null;
    }

    public boolean hasStylusDataPublic() {
        return !mStylusView.isEmpty();
    }


    /**
     * Reports only whether the event hit an audio tag.
     */
    public boolean handleMotionEvent(MotionEvent event) {
        return mNoteManager.isAudioTagTouched(event);
    }


    /**
     * Only stamps the modified time; it does not change mEditMode.
     */
    @Override
    public void enterEditMode() {
        Logger.debug(mPageTag, "upDatePageModifyTime");
        if (null != mPageEntity) {
            mPageEntity.setModifiedTime(System.currentTimeMillis());
        }
    }


    /**
     * Performs a stylus load deferred during fast scrolling, using the currently bound page.
     */
    @Override
    public void exitEditMode() {
        if (mStylusLoadPending && null != mPageEntity) {
            Logger.info(mPageTag, "assureStylusLoaded");
            mStylusLoadPending = false;
            tryLoadStylus(mPageEntity);
        }
    }

    @Override
    public int getPageNumber() {
        return (mPageEntity == null) ? 0 : mPageEntity.getPageNumber();
    }

    /**
     * Reports the undo count; getStepIndex reports the redo count. Both are 0 before the undo
     * manager exists.
     */
    @Override
    public int getElementCount() {
        return mUndoRedoManager == null ? 0 : mUndoRedoManager.getUndoCount();
    }

    @Override
    public IStylusView getStylusView() {
        return mStylusView;
    }

    @Override
    public ITextEditor getTextEditor() {
        return mElementEditor;
    }

    @Nullable
    @Override
    public Bitmap getThumbnailBitmap() {
        return mThumbnailBitmap;
    }

    /**
     * Read-only editors only hide the content container. Editable ones initialise the stylus view
     * and take the editor's thumbnail cache under mLock.
     */
    @Override
    public void init() {
        if (mEditor.isReadOnly()) {
            mContentContainer.setVisibility(View.INVISIBLE);
        } else {
            synchronized (mLock) {
                mStylusView.init();
                setThumbnailCache(mEditor.getThumbnailCache());
            }
        }
    }

    /**
     * Only pauses stylus drawing; the content itself is loaded by bindPage.
     */
    @Override
    public void loadContent()  {
        mStylusView.pauseDrawing();
    }

    @Override
    public void releaseResources() {
        if (mElementLayout != null) {
            mElementLayout.removeAllViews();
        }
    }

    /**
     * Removes every element of the given type from the note manager.
     */
    @Override
    public void insertElement(NoteElement.Type type) {
        if (mNoteManager != null) {
            mNoteManager.deleteElementsOfType(type);
        }
    }

    /**
     * Makes the next startLoadThumbnail skip its Glide load, and turns element batch mode on.
     */
    @Override
    public void resetView() {
        mLoadDeferred = true;
        mElementLayout.setUseCompositeBatchMode(true);
    }

    @Override
    public void setScrollOverSpeed(boolean isOverSpeed) {
        scrollOverSpeed = isOverSpeed;
        mContentContainer.setScrollOverSpeed(isOverSpeed);
    }

    /**
     * Skips the retry if another page is bound since it was scheduled, or if the engine is not
     * ready. Otherwise it reloads the .tmp file when one exists.
     */
    private void retryLoadLastTmp(String pageId, String stylusPath) {
        if (null == mPageEntity || !mPageEntity.getId().equals(pageId)) {
            Logger.log("page changed, can not retry");
            return;
        }
        if (!mIsEngineReady) {
            Logger.warn(mPageTag, "engine not ready, can not retry");
            return;
        }

        boolean ret = loadLastSaveTmpFile(stylusPath);
        Logger.notice(mPageTag, "load last tmp file got {0}", ret);
    }

    /**
     * Uses the X scale only; 1.0 when the container is missing.
     */
    @Override
    public float getScale() {
        return (mPageFollowContainer == null) ? 1.0f : mPageFollowContainer.getScaleX();
    }

    /**
     * Applies a new background and page color, with shading backgrounds forced to white as in
     * resetDownloadPageColor. The engine background, pad view, composite background, record-tag
     * colors and border are then updated, and the page is marked changed so the next save writes
     * it.
     */
    @Override
    public void insertText(String background, int pageColor) {
        Logger.debug(mPageTag, "updateBackground background={0},pageColor={1}",
                background, pageColor);
        if (mPageEntity == null || mNoteManager == null) {
            Logger.warn(mPageTag, "updateBackground entity or manager is null");
            return;
        }
        if (!StringUtils.isEmpty(background)
            && background.startsWith("ShadingFile://")
            && pageColor != Color.WHITE) {
                pageColor = Color.WHITE;
        }

        mPageEntity.setBackground(background);
        mPageEntity.setPageColor(pageColor);
        mNoteManager.setPageColor(pageColor);
        updateEngineBackground(mPageEntity);
        refreshPadStylusView();

        mCompositeDisplay.initBackground(mPageEntity);
        updateRecordTagColors(pageColor);
        mContentChanged.set(true);

        updateFocusBorderColor();
    }

    private void refreshPadStylusView() {
        if (mStylusView instanceof PadStylusView) {
            ((PadStylusView) mStylusView).refreshView();
        }
    }

    /**
     * Each RecordTagNote receives the page color value through setTagIndex.
     */
    private void updateRecordTagColors(int color) {
        if (CollectionUtils.isEmpty(mNoteManager.getElements())) {
            return;
        }
        for (NoteElement noteElement : mNoteManager.getElements()) {
            if (!(noteElement instanceof RecordTagNote)) {
                continue;
            }
            RecordTagNote recordTagNote = (RecordTagNote) noteElement;
            recordTagNote.setTagIndex(color);
        }
    }

    /**
     * Skipped on e-ink. A dark page color with no background attachment switches the engine to a
     * black background; any other page switches it back.
     */
    private void updateEngineBackground(NotePageEntity entity) {
        if (!ScreenUtils.isEInkMode() && entity != null) {
            if (mStylusView != null && mStylusView.getDrawEngine() != null) {
                if (ColorUtils.isDarkColor(entity.getPageColor())
                    && StringUtils.isEmpty(entity.getBkgAttachmentId())) {
                    Logger.debug(mPageTag, "setEngineBlackGround->true");
                    mStylusView.getDrawEngine().setBlackBackground(true);
                } else {
                    Logger.debug(mPageTag, "setEngineBlackGround->false");
                    mStylusView.getDrawEngine().setBlackBackground(false);
                }
                return;
            }
            Logger.warn(mPageTag, "mStylusView is null");
        }
    }

    /**
     * Registers this page with the thumbnail cache unless the editor is read-only; a null editor
     * also registers.
     */
    private void addThumbnailToCache() {
        if (mThumbnailCacheProxy == null) {
            return;
        }
        Logger.debug(mPageTag, "addThumbnailCache pi={0}", getPageId());
        if (null == mEditor || !mEditor.isReadOnly()) {
            mThumbnailCacheProxy.registerHolder(this);
        }
    }

    private void removeThumbnailCache() {
        if (null == mThumbnailCacheProxy) {
            return;
        }
        Logger.debug(mPageTag, "removeThumbnailCache pi={0}", getPageId());
        mThumbnailCacheProxy.unregisterHolder(this);
    }

    @Override
    public boolean isInEditMode() {
        return mNoteManager.getCurrentElement() != null;
    }

    /**
     * Stores the argument as the deleted flag under mLock, which hasChanges and
     * onUndoRedoStackChange then read.
     */
    @Override
    public void setEditEnabled(boolean isDelete) {
        synchronized (mLock) {
            Logger.debug(mPageTag, "setDeleted={0},id={1}", isDelete, getPageId());
            mIsDeleted = isDelete;
        }
    }

    /**
     * A null cache is ignored, so an already set proxy is kept.
     */
    public void setThumbnailCache(ThumbnailCacheProxy thumbnailCache) {
        if (thumbnailCache != null) {
            Logger.debug(mPageTag, "enable thumbnail cache!");
            mThumbnailCacheProxy = thumbnailCache;
        }
    }

    /**
     * Finishes whatever the current mode has in progress: text editing, picture selection, open
     * strokes, lasso, laser drawing or attachment selection. Afterwards the AI stage is disabled.
     */
    @Override
    public void commitEdit() {
        switch (mEditMode) {
            case TEXT:
                mNoteManager.disableAllTextEdit();
                break;
            case PICTURE:
                mNoteManager.clearPictureSelection();
                mElementEditor.clearSelection();
                break;
            case ONE_STROKE_SHAPING:
            case PEN:
            case MARK_PEN:
                mStylusView.finishStroke();
                break;
            case LASSO:
                mStylusView.resumeDrawing();

                break;
            case LASER:
                if (mLaserPenView != null) {
                    mLaserPenView.clearDrawing();
                }
                break;
            case ATTACHMENT:
                mNoteManager.clearAttachmentSelection();
                break;
            default:
                break;
        }
        if (aiDramaCrew != null) {
            aiDramaCrew.setStageEnabled(false);
        }
    }

    /**
     * true also clears this page's read-only bitmap cache. The page is recycled only when there
     * are no unsaved changes; otherwise it stays bound until a save.
     */
    @Override
    public void setScrollEnabled(boolean canScroll) {
        if (canScroll) {
            Logger.info(mPageTag, "clear cache");
            if (mPageEntity != null) {
                ReadOnlyPageCache.getInstance().clearPageCache(mPageEntity.getNotesId(), mPageEntity.getId());
            }
        }
        if (!hasChanges()) {
            doRecycle();
        } else {
            Logger.warn(mPageTag, "recycle:content changed, wait saved.");
        }
    }

    @Override
    public List<NoteElement> getSelectedElements() {
        return mNoteManager.getSelectedElements();
    }

    @Override
    public List<NoteElement> getElementList() {
        return mNoteManager.getElements();
    }

    /**
     * Writes a new thumbnail file for the current content.
     */
    @Override
    public void deselectAll() {
        Logger.info(mPageTag, "saveThumbnailFile");
        saveThumbnailImage();
    }

    public boolean isElementLayoutReady() {
        if (null == mElementLayout) {
            return false;
        }
        return mElementLayout.isLaidOut();
    }

    /**
     * Saves, clears everything, then rebinds the same entity, which saveContent may just have
     * replaced with a fresh database copy.
     */
    public void forceReload() {
        if (mPageEntity != null) {
            Logger.info(mPageTag, "forceReload begin");
            save();
            reset();
            bindPage(mPageEntity);
            Logger.info(mPageTag, "forceReload end");
        }
    }

    /**
     * The page context's attribute value wins; the editor's orientation is used only when no
     * context is bound.
     */
    @Override
    public int getPageOrientation() {
        PageContext context = getPageContext();
        if (context == null) {
            return mEditor.getPageOrientation();
        }
        return context.getAttrIntValue();
    }

    @Override
    public PageContext getPageContext() {
        return mPageContext;
    }

    /**
     * The log tag is updated before the lock is taken. Under the lock, the deleted flag is
     * cleared, lastSaveTime is reset so earlier stack changes do not count as unsaved, and loading
     * starts. Cache registration follows outside the lock.
     */
    @Override
    public void bindPage(NotePageEntity entity) {
        if (entity == null) {
            Logger.error(mPageTag, "entity is null");
            return;
        }
        mPageTag = mTag + "_" + entity.getPageNumber();
        Logger.info(mPageTag, "loadData start");
        synchronized (mLock) {
            Logger.info(mPageTag, "loadData begin pageId={0},number={1}",
                    entity.getId(), entity.getPageNumber());
            mIsDeleted = false;
            mStylusView.setPage(entity.getPageNumber());
            mPageEntity = entity;
            lastSaveTime = System.currentTimeMillis();
            loadPageContent(entity);
            Logger.info(mPageTag, "loadData end pageId={0},number={1}",
                    entity.getId(), entity.getPageNumber());
        }
        addThumbnailToCache();
    }

    /**
     * When the device supports word-think and the stylus view is a PadStylusView, a new
     * AiDramaCrew is created, registered and given to the pad view as its assistant.
     */
    @Override
    public void bindPageContext(PageContext pageContext) {
        mPageContext = pageContext;
        mStylusView.bindPageContext(pageContext);
        if (!WordThinkUtils.isUnSupportThink() && (mStylusView instanceof PadStylusView)) {
            PadStylusView padStylusView = (PadStylusView) mStylusView;
            aiDramaCrew = new AiDramaCrew(EditContext.getInstance(mContext), pageContext, padStylusView);
            AiModerator.getInstance().registerDramaCrew(aiDramaCrew);
            padStylusView.setAiAssistant(aiDramaCrew.getAssistant());
        }
    }

    /**
     * A null entity is ignored. After adding, the modified time is stamped through enterEditMode.
     */
    @Override
    public void addElement(PageElementEntity entity) {
        if (entity == null) {
            Logger.warn(mPageTag, "addElement()->PageElementEntity is null");
            return;
        }
        getElementEditor().addElement(entity);
        enterEditMode();
    }

    /**
     * Does nothing while the container has no visible area on screen. The pasted element is placed
     * at the given coordinates, not at the stored paste origin.
     */
    public void pasteAtPosition(int x, int y) {
        Rect visibleRect = new Rect();
        if (!mContentContainer.getLocalVisibleRect(visibleRect)) {
            Logger.warn(mPageTag, "pasteImageFromClipboard container invisible");
            return;
        }

        ClipBoardManager.getInstance().paste(mPageContext, x, y, item -> pasteImageFromClipboard(x, y, item));
    }

    /**
     * Only PageElementEntity items are placed; isRecorder is true when the current mode matches
     * the element's kind.
     */
    private void pasteImageFromClipboard(int x, int y, Object item) {
        if (!(item instanceof PageElementEntity)) {
            Logger.warn(mPageTag, "pasteImageFromClipboard error");
            return;
        }
        Logger.info(mPageTag, "pasteImageFromClipboard START x={0},y={1}", x, y);
        mElementEditor.clearSelection();
        PageElementEntity element = (PageElementEntity) item;
        boolean isRecorder = NoteEditModeUtil.isCorrectModeWithElement(mEditMode, element);
        mElementEditor.updateElement(x, y, element, isRecorder);
        Logger.info(mPageTag, "pasteImageFromClipboard SUCCESS");
    }

    public void setPasteOrigin(int pasteOriginX, int pasteOriginY) {
        mPasteX = pasteOriginX;
        mPasteY = pasteOriginY;
    }

    /**
     * Storage and the attachment and picture limits are checked against the current clip item
     * before anything happens. The mode is then switched to suit the item, and after the paste the
     * selections of the other element kinds are cleared.
     */
    @Override
    public void paste(MotionEvent event) {
        if (event == null) {
            Logger.warn(mPageTag, "motionEvent is null");
            return;
        }
        Logger.info(mPageTag, "paste on x={0},y={1}", event.getX(), event.getY());
        if (!StorageFullDialog.checkStorageAvailable(mContext)) {
            Logger.debug(mPageTag, "paste -> Storage not Avail");
            return;
        }
        if (mPageElementCheckHelper.wouldExceedFileLimit(ClipBoardManager.getInstance().getCurrentItem())) {
            ToastUtils.showShortToastRes(mContext, com.huawei.hinote.edit.R.string.hinote_attachment_max_hint);
            Logger.warn(mPageTag, "attachment size exceed limit");
            return;
        }
        if (mPageElementCheckHelper.wouldExceedPictureLimit(ClipBoardManager.getInstance().getCurrentItem())) {
            ToastUtils.showShortToastRes(mContext, com.huawei.hinote.edit.R.string.hinote_picture_max_hint);
            Logger.warn(mPageTag, "image size exceed limit");
            return;
        }

        switchModeForClip(ClipBoardManager.getInstance().getCurrentItem());

        int locationX = (int) event.getX();
        int locationY = (int) event.getY();
        // The event position goes to the clipboard manager, while pasteFromClipboard places
        // elements at mPasteX and mPasteY.
        ClipBoardManager.getInstance().paste(mPageContext, locationX, locationY, item -> pasteFromClipboard(item));

        if ((mEditMode != NoteEditMode.PICTURE)
            && (mEditMode != NoteEditMode.STICKER)) {
            mNoteManager.clearPictureSelection();
        }
        if (mEditMode != NoteEditMode.TEXT) {
            mNoteManager.disableAllTextEdit();
        }
        if (mEditMode != NoteEditMode.ATTACHMENT) {
            mNoteManager.clearAttachmentSelection();
        }
    }

    /**
     * Elements are placed at the stored paste origin. Other items are handled inside batch mode,
     * so undo tasks raised by the lasso scroll are grouped into one batch.
     */
    private void pasteFromClipboard(Object item) {
        mElementEditor.clearSelection();
        if (item instanceof PageElementEntity) {
            PageElementEntity element = (PageElementEntity) item;
            boolean isRecorder = NoteEditModeUtil.isCorrectModeWithElement(mEditMode, element);
            mElementEditor.updateElement(mPasteX, mPasteY, element, isRecorder);
            return;
        }
        mUndoRedoManager.startBatchMode();
        if (item instanceof LassoClipItem) {
            boolean isDefaultLasso = mEditMode == NoteEditMode.LASSO
                && WordThinkUtils.getPadToolBarStatus(mContext) == PadToolBarAdapter.getLassoId();
            getStylusView().scrollTo(mPasteX, mPasteY, isDefaultLasso);
        }
        mUndoRedoManager.finishBatchMode();
    }

    /**
     * Element type 1 maps to PICTURE, 0 to TEXT and 6 to ATTACHMENT. Stylus arrangements map to
     * PENCIL or PEN, and lasso clips to LASSO. The mode changes, and a SwitchModeMsg is sent, only
     * when the target differs from the current mode.
     */
    private void switchModeForClip(ClipItem data) {
        NoteEditMode targetMode = null;
        if (data instanceof EleClipItem) {
            int cellType = ((EleClipItem) data).getElementType();
            if (cellType == 1) {
                targetMode = NoteEditMode.PICTURE;
            }
            if (cellType == 0) {
                targetMode = NoteEditMode.TEXT;
            }
            if (cellType == 6) {
                targetMode = NoteEditMode.ATTACHMENT;
            }
        }
        if (data instanceof StylusArrangementItem) {
            targetMode = ((StylusArrangementItem) data).getArrangement() == PadToolBarAdapter.getPencilId()
                ? NoteEditMode.PENCIL : NoteEditMode.PEN;
        } else if (data instanceof LassoClipItem) {
            targetMode = NoteEditMode.LASSO;
        }
        if (targetMode != null && targetMode != mEditMode) {
            switchMode(targetMode);
            SwitchModeMsg.obtain(targetMode, true).sendInActivity(mContext);
        }
    }

    /**
     * Replaces any pending timeout, so the 6 seconds count from the latest load attempt.
     */
    private void scheduleLoadTimeout() {
        mHandler.removeMessages(MSG_LOAD_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(MSG_LOAD_TIME_OUT, 6000L);
    }

    private boolean isNoteElementsEmpty() {
        return CollectionUtils.isEmpty(mNoteManager.getElements());
    }

    /**
     * Set when a stylus file load starts; onRedoStateChanged subtracts it to log the load time.
     */
    private long mStylusLoadStartTime = 0;

    /**
     * Atomic because loadBkgAndElement sets it on a pool thread while save reads and clears it
     * elsewhere.
     */
    private final AtomicBoolean mContentChanged = new AtomicBoolean(false);

    /**
     * Logs and changes the view only when the visibility actually differs.
     */
    private void setLoadingVisibility(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (mLoadingView != null && mLoadingView.getVisibility() != visibility) {
            Logger.info(mPageTag, "setLoadingVisibility {0}", visible);
            mLoadingView.setVisibility(visibility);
        }
    }

    /**
     * On the main thread the stylus view is asked directly. From another thread the check is
     * posted to the main thread and waited for at most 10 ms; if the main thread is busy longer,
     * stylusChanged is still false and false is returned.
     */
    private boolean isStylusChangedSync() {
        if (ThreadUtils.isMainThread()) {
            if (mStylusView.isChanged()) {
                Logger.warn(mPageTag, "stylus changed");
                return true;
            }
        } else {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            AtomicBoolean stylusChanged = new AtomicBoolean(false);
            Logger.info(mPageTag, "countDownLatch start={0}", System.currentTimeMillis());
            ThreadUtils.runOnMainThread(() -> checkStylusChanged(stylusChanged, countDownLatch));
            try {
                countDownLatch.await(10L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Logger.error(mPageTag, "countDownLatch IntpEx");
            }
            Logger.info(mPageTag, "countDownLatch end={0}", System.currentTimeMillis());
            if (stylusChanged.get()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Remembers the runnable so cancelLoadTask can remove it. A newer schedule replaces the
     * reference.
     */
    private void scheduleRetryLoad(String pageId, String path) {
        mLoadTimeOutRun = () -> retryLoadLastTmp(pageId, path);
        ThreadUtils.postDelayed(mLoadTimeOutRun, 5000L);
    }

    private void cancelLoadTask() {
        Runnable runnable = mLoadTimeOutRun;
        if (runnable != null) {
            ThreadUtils.removeCallbacks(runnable);
            mLoadTimeOutRun = null;
        }
    }

    /**
     * The image view is cleared first so a recycled view does not show the previous page. The
     * saved thumbnail file is used when it can be loaded; otherwise the background is drawn.
     */
    private void showReadOnlyThumbnail(NotePageEntity entity) {
        ImageView iv = mRootView.findViewById(com.huawei.hinote.R.id.iv_image_item);
        if (iv == null) {
            return;
        }
        iv.setVisibility(View.VISIBLE);
        iv.setImageDrawable(null);
        iv.setBackground(null);
        Optional<Bitmap> bitmapOptional = BitmapUtils.loadBackgroundBitmap(entity.getThumbnail());
        if (bitmapOptional.isPresent()) {
            iv.setImageBitmap(bitmapOptional.get());
        } else {
            drawPageBackground(entity, iv);
        }
    }

    /**
     * While scrolling is too fast, the stylus load is postponed until exitEditMode; otherwise it
     * is attempted at once.
     */
    private void loadPageOrDefer(NotePageEntity entity) {
        if (scrollOverSpeed) {
            Logger.warn(mPageTag, "isLoadImmediately=false");
            mStylusLoadPending = true;
        } else {
            Logger.warn(mPageTag, "isLoadImmediately=true");
            mStylusLoadPending = false;
            tryLoadStylus(entity);
        }
    }

    /**
     * A deferred load only arms the timeout, so the loading view is still hidden within 6 seconds.
     * Otherwise the cached or stored thumbnail is shown in the loading view.
     */
    private void startLoadThumbnail() {
        if (ScreenUtils.isEInkMode()) {
            return;
        }
        if (mLoadDeferred) {
            mLoadDeferred = false;
            scheduleLoadTimeout();
            return;
        }
        Logger.debug(mPageTag, "startLoadThumbnail");
        ThumbnailLoader thumbnailLoader = new ThumbnailLoader();
        thumbnailLoader.load(mPageEntity);
    }

    private UndoRedoTaskManager initUndoRedoManager() {
        return new UndoRedoTaskManager(null);
    }

    /**
     * The undo manager is built first because the note manager's content handler and builder need
     * it. The two are then linked both ways, stack changes go to onUndoRedoStackChange, and the
     * end of element loading triggers a thumbnail check.
     */
    private void initManagers() {
        mUndoRedoManager = initUndoRedoManager();
        NoteManager.Builder builder = new NoteManager.Builder();
        builder.withContentHandler(new DefaultContentHandler(mUndoRedoManager))
            .withUndoRedoManager(mUndoRedoManager)
            .withDisplayPolicy(mCompositeDisplay)
            .withContext(mContext);
        mNoteManager = builder.build();
        mNoteManager.attachView(mElementLayout);
        mUndoRedoManager.setNoteManager(mNoteManager);
        mUndoRedoManager.setStackChangeListener((undoCount, redoCount) -> onUndoRedoStackChange(undoCount, redoCount));

        mElementEditor = new ElementEditor(mElementLayout, mNoteManager, mContext);
        mNoteManager.setLoadFinishCallback(() -> notifyThumbnailChange());
    }

    private void setStylusListener() {
        mStylusView.setStylusViewListener(new StylusViewListener());
    }

    private void setupLassoListener() {
        mStylusView.setOnLassoChangeListener(
            new LassoChangeListenerImp(mContext, mContentContainer, mNoteManager, mStylusView));
    }

    /**
     * Debounced: each call replaces a pending refresh with one due 1000 ms later. For example,
     * changes at 0, 300 and 600 ms produce one refresh at about 1600 ms.
     */
    private void notifyThumbnailChange() {
        if (isThumbnailUpdateBlocked()) {
            return;
        }

        Logger.debug(mPageTag, "notifyThumbnailChange pn={0}", getPageNumber());
        if (mHandler.hasMessages(MSG_REFRESH_THUMBNAIL)) {
            mHandler.removeMessages(MSG_REFRESH_THUMBNAIL);
        }
        boolean sendSuccess = mHandler.sendEmptyMessageDelayed(MSG_REFRESH_THUMBNAIL, 1000);
        Logger.debug(mPageTag, "notifyThumbnailChange send msg {0}.", sendSuccess);
    }

    /**
     * Only cancels a pending debounced refresh; onDrawingFinished calls it.
     */
    @Override
    public void updateThumbnail() {
        if (mHandler.hasMessages(MSG_REFRESH_THUMBNAIL)) {
            mHandler.removeMessages(MSG_REFRESH_THUMBNAIL);
        }
    }

    /**
     * Refresh is allowed only when not on e-ink, the root is attached, a cache proxy exists,
     * loading has finished, the editor is not editing, the thumbnail panel is showing and the
     * composite has a background layer.
     */
    private boolean isThumbnailUpdateBlocked() {
        boolean blocked = true;
        if (ScreenUtils.isEInkMode()) {
            blocked = true;
        } else if (!mRootView.isAttachedToWindow()) {
            Logger.debug(mPageTag, "view not attached to window");
        } else if (null == mThumbnailCacheProxy) {
            Logger.debug(mPageTag, "mThumbnailCacheProxy is null");
        } else if (!mIsFinished) {
            Logger.debug(mPageTag, "notifyThumbnailChange->isFinished is false");
        } else if (!mEditor.isEditing()) {
            if (EditContext.getInstance(mContext).isThumbnailShowing()) {
                if (!mCompositeDisplay.hasBkgLayer()) {
                    Logger.debug(mPageTag, "composite is waiting");
                } else {
                    blocked = false;
                }
            } else {
                Logger.debug(mPageTag, "thumbnail not showing");
            }
        } else {
            Logger.debug(mPageTag, "visibleAreaChanging");
        }
        return blocked;
    }

    /**
     * The canvas is dropped and rebuilt on every refresh, so it follows the current layout size.
     * The cache is notified afterwards even if drawing returned early.
     */
    @Override
    public void refreshView() {
        if (ScreenUtils.isEInkMode()) {
            Logger.info(mPageTag, "refreshThumbnailCache not take");
            return;
        }
        if (!mIsFinished) {
            Logger.info(mPageTag, "refreshThumbnailCache->isFinished is false");
            return;
        }
        Logger.debug(mPageTag, "refreshThumbnailCache pn={0}", getPageNumber());
        clearThumbnailCanvas();
        refreshThumbnail();
        if (mThumbnailCacheProxy != null) {
            mThumbnailCacheProxy.notifyThumbnailChange(this);
        }
    }

    private void clearThumbnailCanvas() {
        synchronized (mThumbnailLock) {
            mThumbnailBitmap = null;
            mThumbnailCanvas = null;
        }
    }

    /**
     * Clears content much like releasePage, but leaves the handshake flags, edit mode, handler
     * messages, load future and AI crew untouched. Step notifications are off while the stylus and
     * notes are cleared.
     */
    public void reset() {
        Logger.debug(mPageTag, "reset");
        cancelLoadTask();
        mStylusLoadPending = false;
        removeThumbnailCache();
        mNotifyStepChange = false;
        mStylusView.clear();
        mStylusView.reset();
        mNoteManager.reset();
        clearThumbnailCanvas();
        mNotifyStepChange = true;
        mStylusLoaded = false;
        mContentContainer.setBackground(null);
        if (mLoadingView != null) {
            mLoadingView.setBackground(null);
        }
        mCompositeDisplay.reset();
    }

    /**
     * Runs on the main looper given in the field initialiser, so every flag change below happens
     * on the UI thread.
     */
    private class MyHandler extends Handler {
        public MyHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == MSG_REFRESH_THUMBNAIL) {
                handleRefreshMessage();
            } else {
                handleLoadingMessage(msg);
            }
        }

        /**
         * Ignored once loading has finished. The two handshake halves can arrive in either order;
         * for example, stylus first only sets mIsStylusOk, and the later background message then
         * completes loading. A timeout ends loading without requesting a thumbnail refresh.
         */
        private void handleLoadingMessage(Message msg) {
            if (mIsFinished) {
                return;
            }
            Logger.info(mPageTag, "handleHideLoadingMsg msg={0},isStylusOk={1},isBkgAndEleLoaded={2}",
                msg.what, mIsStylusOk, mIsBkgAndEleLoaded);
            switch (msg.what) {
                case MSG_HIDE_LOADING_BY_STYLUS:
                    mIsStylusOk = true;
                    if (mIsBkgAndEleLoaded) {
                        mIsFinished = true;
                        notifyThumbnailChange();
                        finishLoading();
                    }
                    break;
                case MSG_HIDE_LOADING_BY_BKG_ELEMENT:
                    mIsBkgAndEleLoaded = true;
                    if (mIsStylusOk) {
                        mIsFinished = true;
                        notifyThumbnailChange();
                        finishLoading();
                    }
                    break;
                case MSG_LOAD_TIME_OUT:
                    Logger.info(mPageTag, "load_time_out");
                    mIsFinished = true;
                    finishLoading();
                    break;
                default:
                    break;
            }
        }

        private void handleRefreshMessage() {
            Logger.info(mPageTag, "handleRefreshThumbnailMsg");
            refreshView();
        }

        /**
         * The pending timeout is removed so it cannot fire after loading has ended normally.
         */
        private void finishLoading() {
            mHandler.removeMessages(MSG_LOAD_TIME_OUT);
            setLoadingVisibility(false);
        }
    }

    /**
     * True when the page has no strokes and no elements.
     */
    @Override
    public boolean isReadOnly() {
        return mStylusView.isEmpty() && isNoteElementsEmpty();
    }

    /**
     * A missing thumbnail file counts as a change, except for an empty page with an imported
     * background; page 1 without a thumbnail always counts. After that, stylus changes, picture
     * changes, element work newer than the last save and finally the content flag are checked, in
     * that order.
     */
    @Override
    public boolean hasChanges() {
        if (mIsDeleted || mEditor == null || mEditor.isReadOnly()) {
            Logger.debug(mPageTag, "isDeleted or isReadOnly");
            return false;
        }
        if (mPageEntity == null) {
            Logger.warn(mPageTag, "isContentChanged entity is null");
            return false;
        }
        if (!mStylusLoaded) {
            Logger.warn(mPageTag, "stylus not load finish.");
            return false;
        }
        if (!FileUtils.isFileExists(mPageEntity.getThumbnail())) {
            if (mPageEntity.getPageNumber() == 1) {
                return true;
            }
            if (isShadingBackground() && isEditorEmpty()) {
                return false;
            }
            Logger.info(mPageTag, "thumbnail changed");
            return true;
        }

        if (isStylusChangedSync()) {
            return true;
        }

        if (mNoteManager.isPictureChanged()) {
            Logger.info(mPageTag, "image layer changed");
            return true;
        }

        if (mNoteManager.isProcessing()) {
            if (lastStackChangeTime > lastSaveTime) {
                Logger.info(mPageTag, "element changed");
                return true;
            }
        }
        return mContentChanged.get();
    }

    /**
     * Empty only when both the stylus layer and the element list are empty.
     */
    private boolean isEditorEmpty() {
        return mStylusView.isEmpty() && mNoteManager.isElementsEmpty();
    }

    @Override
    public IElementEditor getElementEditor() {
        return mElementEditor;
    }

    @Override
    public String getPageId() {
        return (mPageEntity == null) ? "" : mPageEntity.getId();
    }

    /**
     * Drawing is resumed before the undo so an active lasso selection is ended first; redo does
     * the same.
     */
    @Override
    public boolean undo()  {
        Logger.info(mPageTag, "undo");
        mStylusView.resumeDrawing();
        return mUndoRedoManager.performUndo();
    }

    @Override
    public boolean redo()  {
        Logger.info(mPageTag, "redo");
        mStylusView.resumeDrawing();
        return mUndoRedoManager.performRedo();
    }

    /**
     * Skipped in TEXT and PICTURE modes. Focus is cleared only when the focused element is a
     * record tag whose tag is not shown.
     */
    public void clearRecordTagFocusIfNeed() {
        Logger.debug(mPageTag, "clearRecordTagFocusIfNeed");
        if (mEditMode == NoteEditMode.TEXT || mEditMode == NoteEditMode.PICTURE) {
            Logger.debug(mPageTag, "Text and picture mode, return");
            return;
        }
        if (null == mNoteManager) {
            return;
        }
        NoteElement editingElement = mNoteManager.getCurrentElement();
        if (!(editingElement instanceof RecordTagNote)) {
            Logger.debug(mPageTag, "not RecordTagNote");
            return;
        }
        RecordTagNote recordTagNote = (RecordTagNote) editingElement;
        if (!recordTagNote.isTagShown()) {
            mNoteManager.clearElementFocus();
        }
    }

    private void clearStylus()  {
        mStylusView.clear();
    }

    /**
     * Besides removing the elements, the page's entries in RecordTagManager are dropped.
     */
    private void clearElements() {
        mNoteManager.clearAllElements();
        if (null == mPageEntity) {
            Logger.warn(mPageTag, "clearElements entity is null");
            return;
        }
        RecordTagManager.getInstance().removePage(mPageEntity.getId(), true);
    }

    /**
     * Finishes the stroke in progress.
     */
    @Override
    public void prepareEditing() {
        mStylusView.finishStroke();
    }

    /**
     * Text already on the page names the note. Only when there is none is stylus recognition
     * started.
     */
    @Override
    public void naming() {
        EditActivity.getNamingManager(mContext).ifPresent(namingManager -> {
            if (tryNamingFromContent(namingManager)) {
                return;
            }
            CountDownLatch callback = new CountDownLatch(1);
            runStylusNaming(namingManager, callback);
        });
    }

    @Override
    public void setStepChangeListener(IPageStepChangeListener stepChangeListener) {
        mStepChangeListener = stepChangeListener;
    }

    @Override
    public int getStepIndex() {
        return mUndoRedoManager == null ? 0 : mUndoRedoManager.getRedoCount();
    }

    @Override
    public int getStepCount() {
        return (mPageEntity == null) ? -1 : mPageEntity.getPageColor();
    }

    /**
     * Ignored for deleted pages. The timestamp lets hasChanges tell whether element changes came
     * after the last save.
     */
    private void onUndoRedoStackChange(int undoCount, int redoCount) {
        if (mIsDeleted) {
            Logger.debug(mPageTag, "undoRedo stack change,but page is isDeleted,{0}", getPageId());
            return;
        }
        Logger.debug(mPageTag, "undoRedoStackChange undo={0},redo={1}", undoCount, redoCount);
        notifyUndoRedoListener(undoCount, redoCount);
        notifyThumbnailChange();
        lastStackChangeTime = System.currentTimeMillis();
    }

    /**
     * Skipped while detached or while reset has step notifications turned off.
     */
    private void notifyUndoRedoListener(int undoCount, int redoCount) {
        if (!mRootView.isAttachedToWindow()) {
            Logger.warn(mPageTag, "notifyUndoRedoListener mRootView.isAttachedToWindow is false");
            return;
        }
        Logger.info(mPageTag, "notifyUndoRedoListener mNeedNotifyStepChange:{0},mStepChangeListener:{1}",
                mNotifyStepChange, mStepChangeListener);
        if (mNotifyStepChange && mStepChangeListener != null) {
            mStepChangeListener.onPageStepChanged(this, undoCount, redoCount);
        }
    }

    @Override
    public Optional<IAiAssistant> getAiAssistant() {
        return Optional.ofNullable(aiDramaCrew)
                .map(AiDramaCrew::getAssistant);
    }

    /**
     * Enables the AI stage again when checkStage reports false.
     */
    @Override
    public void onPause() {
        if (aiDramaCrew != null && !aiDramaCrew.checkStage()) {
            aiDramaCrew.setStageEnabled(true);
        }
    }

    /**
     * Marks content changed, which hasChanges returns when none of its earlier checks have
     * decided.
     */
    @Override
    public void onDestroy() {
        mContentChanged.set(true);
    }

    /**
     * Before a save, each DragTextView's edit view is made unfocusable and unpressed.
     */
    @Override
    public void prepareSave()  {
        if (!hasChanges() || null == mElementLayout) {
            Logger.info(mPageTag, "preSave:save not change");
            return;
        }
        for (int i = 0; i < mElementLayout.getChildCount(); i++) {
            Optional.ofNullable(mElementLayout.getChildAt(i))
                    .filter(DragTextView.class::isInstance)
                    .map(DragTextView.class::cast)
                    .map(DragTextView::getNoteEditTextView).ifPresent(view -> {
                        view.setFocusable(false);
                        view.setPressed(false);
                    });
        }
    }

    /**
     * Receives stylus engine callbacks. waitingNextStep and stepCounter decide which stroke undo
     * executors are enabled.
     */
    private class StylusViewListener implements IStylusViewListener {
        private final AtomicBoolean waitingNextStep = new AtomicBoolean();
        /**
         * After onUndoStateChanged, the next two commits get enabled executors: the first moves
         * the counter from 1 to 2, the second sees 2, clears waiting and sets the counter back to
         * 1, and a third commit gets a disabled executor.
         */
        private final AtomicInteger stepCounter = new AtomicInteger(1);

        @Override
        public void onStrokeStart() {
            // Clears engine readiness while a stroke is in progress, which blocks tryLoadStylus
            // and retryLoadLastTmp.
            mIsEngineReady = false;
        }

        @Override
        public void onViewportChanged(int tag, int aligned) {
            // Tag 0 adds a stroke undo task and records the recent color. On e-ink, brush color
            // tips are checked only when aligned is 1; other displays check them every time.
            if (tag == 0) {
                HwStylusUndoRedoExecutor executor = new HwStylusUndoRedoExecutor(mStylusView);
                executor.setEnabled(waitingNextStep.get());
                if (waitingNextStep.get()) {
                    if (stepCounter.get() == 2) {
                        waitingNextStep.set(false);
                        stepCounter.set(1);
                    } else {
                        stepCounter.incrementAndGet();
                    }
                }
                mNoteManager.getUndoRedoManager().addUndoTask(executor, true);
                updateRecentColorList();
                if (ScreenUtils.isEInkMode()) {
                    if (aligned == 1) {
                        applyCurrentBrushColor();
                    }
                } else {
                    applyCurrentBrushColor();
                }
            }
        }

        @Override
        public void onPageSizeChanged(int width, int height) {
        }

        @Override
        public void onLassoCleared() {
            // Marks the engine ready, which allows stylus loads and tmp-file retries.
            mIsEngineReady = true;
        }

        @Override
        public void onContentChanged() {
            // Shows the hinote_erase_only_highlighter_toast string in the editor's pad content
            // layout.
            NoteCustomToastManager.getInstance().showWithContent(mEditor.getPadContentLayout(),
                mContext.getResources().getString(com.huawei.hinote.edit.R.string.hinote_erase_only_highlighter_toast),
                true);
        }

        @Override
        public void onUndoStateChanged() {
            Logger.info(mPageTag, "setWaitNextStep");
            // Arms the next-step handling in onViewportChanged.
            waitingNextStep.set(true);
        }

        @Override
        public void onRedoStateChanged() {
            // Only the first call after a bind counts. It marks the stylus loaded, sends the
            // stylus half of the handshake and cancels the scheduled tmp-file retry.
            Logger.info(mPageTag, "onRenderFinished isStylusOk={0}", mIsStylusOk);
            if (!mIsStylusOk) {
                long loadConsume = System.currentTimeMillis() - mStylusLoadStartTime;
                Logger.info(mPageTag, "loadConsume {0}ms", loadConsume);
                mIsStylusOk = true;
                mStylusLoaded = true;
                mHandler.sendEmptyMessage(MSG_HIDE_LOADING_BY_STYLUS);
                cancelLoadTask();
            }
        }

        @Override
        public void onDrawingStarted() {
            Logger.info(mPageTag, "onLoaded");
            // On e-ink, this callback alone marks the stylus loaded.
            if (ScreenUtils.isEInkMode()) {
                mStylusLoaded = true;
            }
        }

        @Override
        public void onDrawingFinished() {
            updateThumbnail();
        }

        /**
         * Only for InkStylusView: content is saved before the surface attach state follows the
         * selection.
         */
        @Override
        public void onSelectionChanged(boolean selected) {
            if (!(mStylusView instanceof InkStylusView)) {
                return;
            }
            save();
            ((InkStylusView) mStylusView).setEinkSurfaceAttached(selected);
        }

        @Override
        public void onActionModeChanged(int actionMode) {
            // Action mode 2, the value set for ERASER, refreshes the bitmap the ink view erases
            // against.
            if (actionMode == 2) {
                updateEraserBackground();
            }
        }
    }

    /**
     * Loads the page thumbnail into the loading view as a placeholder. A bitmap cached by
     * ThumbnailSupplierProxy is used directly; otherwise Glide reads the file with memory and disk
     * caches bypassed.
     */
    private class ThumbnailLoader extends CustomTarget<Drawable> {
        private String mStartLoadPageId;
        private long mStartLoadTime;
        private final String mLoadTag = mPageTag + "_ThumbnailLoader" + hashCode();

        void load(NotePageEntity page) {
            Bitmap cacheBitmap = ThumbnailSupplierProxy.getInstance().getCachedThumbnail(page.getNotesId(), page.getId());
            if (cacheBitmap != null) {
                mLoadingView.setBackground(new BitmapDrawable(null, cacheBitmap));
                return;
            }

            mStartLoadPageId = page.getId();
            mStartLoadTime = System.currentTimeMillis();
            // Bypassing both caches makes Glide read the thumbnail file again rather than reuse an
            // earlier decoded image.
            Glide.with(mContext).asDrawable()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(page.getThumbnail())
                .into(this);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            Logger.info(mLoadTag, "onResourceReady c={0}ms", System.currentTimeMillis() - mStartLoadTime);
            // The result is dropped when another page has been bound since the request started.
            if (null == mPageEntity || !StringUtils.isEqual(mStartLoadPageId, mPageEntity.getId())) {
                Logger.warn(mLoadTag, "page changed");
                return;
            }

            if (mLoadingView != null) {
                Logger.info(mLoadTag, "showThumbnail");
                mLoadingView.setBackground(resource);
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            Logger.info(mLoadTag, "onLoadCleared");
        }
    }
}
