/*
 * Runs note editing in ink mode with one PageEditor that is rebound to whichever page is selected,
 * rather than one view per page. Selecting a page saves pending changes, resets the editor and
 * builds a page context from the entity's orientation and ratio. A posted task then binds the
 * entity, updates the page-number helper and enables or disables the title bar's previous and next
 * buttons. Turn-page gestures from the layout move one page at a time or, past the last page, ask
 * a registered callback to add a page. When not read-only, it also reloads on page size changes,
 * clips the stylus view so it stays clear of the floating window managed by
 * InkEditorWindowManager, and shifts the layout upward when a focused text box would sit under the
 * keyboard.
 */
package com.huawei.hinote.edit.editor.ink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.residualshadows.EinkResidualShadowsController;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.NavigationBarUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.InkPageContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.editor.Editor;
import com.huawei.hinote.edit.editor.IPageChangeListener;
import com.huawei.hinote.edit.editor.pad.IKeyboardCoordinate;
import com.huawei.hinote.edit.editor.pad.PadContentLayout;
import com.huawei.hinote.edit.editor.page.IPageEditor;
import com.huawei.hinote.edit.editor.page.PageEditor;
import com.huawei.hinote.edit.editor.page.element.ITextEditor;
import com.huawei.hinote.edit.editor.thumbnail.ThumbnailCacheProxy;
import com.huawei.hinote.edit.jump.ShowOrHideJumpViewCallback;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.presenter.TitleBarPresenter;
import com.huawei.hinote.edit.stylus.IStylusView;
import com.huawei.hinote.edit.stylus.ink.InkStylusView;
import com.huawei.hinote.edit.ui.InkEditLayout;
import com.huawei.hinote.edit.ui.NotePageFitWindowLayout;
import com.huawei.hinote.edit.view.DragTextView;

import java.util.List;
import java.util.Optional;

/**
 * ink模式编辑器
 */
public class InkEditor extends Editor implements IKeyboardCoordinate {

    private static final String TAG = "Editor-ink";

    /**
     * The single page editor reused for every page; setPageSelected rebinds it rather than
     * creating a new one, and page change listeners are told about this same instance on add and
     * on destroy.
     */
    private final PageEditor pageEditor;
    private final NotePageFitWindowLayout fitWindowLayout;
    private final InkStylusView stylusView;
    /**
     * Set only when the root view is an InkEditLayout; it carries the turn-page and size-change
     * listeners and the vertical translation used to lift text above the keyboard.
     */
    private InkEditLayout inkEditLayout;
    private InkPageNumberHelper pageNumberHelper;
    /**
     * Stays null until a non-null callback is set, and a right turn on the last page then only
     * runs the page logic.
     */
    private AddPageBySlideCallBack addPageBySlideCallBack;

    /**
     * InkEditor
     *
     * @param context  context
     * @param rootView rootView
     */
    public InkEditor(@NonNull Context context, @NonNull View rootView) {
        super(context, rootView);
        if (rootView instanceof InkEditLayout) {
            inkEditLayout = (InkEditLayout) rootView;
        }
        fitWindowLayout = rootView.findViewById(R.id.note_page_fit_window_layout);
        pageEditor = new PageEditor(getContext(), fitWindowLayout, this);
        stylusView = rootView.findViewById(R.id.stylus_view);
        // The turn-page listener is installed in every mode, whereas page editor setup, size
        // handling and the ink floating window are set up only when the note is editable.
        inkEditLayout.setTurnPageListener(new MyTunPageListener());
        if (!isReadOnly()) {
            pageEditor.init();
            initSizeChangeListener();
            initInkWindowManager(context);
        }
    }

    private void updateResidualShadows() {
        EinkResidualShadowsController.getInstance()
                .setEnabled(pageEditor.getStepCount() < ColorUtils.getColor(getContext(), R.color.note_background_color_mi));
    }

    /**
     * Returns the view's bounds in screen coordinates, made 78 pixels taller when the edit context
     * reports the toolbar shown; updateStylusClip cuts this area out of the stylus view.
     */
    @NonNull
    private Rect calcViewScreenRect(View recorderView) {
        int[] recorderLocation = new int[2];
        recorderView.getLocationOnScreen(recorderLocation);
        boolean isShowToolbar = EditContext.fromView(recorderView).isToolbarShown();
        int recorderViewWidth = recorderView.getWidth();
        int recorderViewHeight = recorderView.getHeight();
        if (isShowToolbar) {
            recorderViewHeight = recorderViewHeight + 78;
        }
        Rect rect = new Rect(0, 0, recorderViewWidth, recorderViewHeight);
        rect.offset(recorderLocation[0], recorderLocation[1]);
        return rect;
    }

    /**
     * Lifts the edit layout when the text bottom falls below the screen height minus the
     * navigation bar, reduced by pageOffset, translating by the negative overshoot. Example:
     * screen 2000 and navigation bar 100 give a limit of 1900; with pageOffset 600 a text bottom
     * of 1450 exceeds 1300, so the layout moves by 1300 - 1450 = -150. The popup is refreshed only
     * after a shift, but this editor is always registered as the view's keyboard coordinate.
     */
    private void adjustForKeyboard(DragTextView dragTextView, int textBottomPosition) {
        int bottomLimit = ScreenUtils.getScreenHeight(getContext()) - NavigationBarUtils.getNavigationBarHeight(getContext());
        if (textBottomPosition > bottomLimit - pageOffset) {
            int translateValue = bottomLimit - pageOffset - textBottomPosition;
            Logger.logDebugFormatted(TAG, "doTranslationToMatrix -> bottomLimit {0} translateVariationY:{1}",
                    textBottomPosition, translateValue);
            if (inkEditLayout != null) {
                inkEditLayout.setTranslationOffsetY(translateValue);
            }
            dragTextView.updatePopupWindow();
        }
        dragTextView.setKeyboardCoordinate(this);
    }

    private void initSizeChangeListener() {
        inkEditLayout.setSizeChangeListener((pageWidth, pageHeight, width, height) -> {
            onPageSizeChanged(pageWidth, pageHeight, width, height);
        });
    }

    /**
     * Zero view width or height means the layout is still initializing, and a non-positive page
     * size is invalid; either case skips forceReload, so the page reloads only for a real size.
     */
    private void onPageSizeChanged(int pageWidth, int pageHeight, int width, int height) {
        if (width <= 0 || height <= 0) {
            Logger.logDebugFormatted(TAG, "pageSizeChange view initializing, ignore");
            return;
        }
        if ((pageWidth <= 0) || (pageHeight <= 0)) {
            Logger.logWarnWithTag(TAG, "pageSizeChange size invalid");
            return;
        }
        pageEditor.forceReload();
    }

    /**
     * Runs from the task posted in applyPageEntity, so the page context is already bound; it then
     * syncs the page number display, the focus notification and the title bar buttons to the
     * entity's page number.
     */
    private void bindPageEntity(NotePageEntity entity) {
        pageEditor.bindPage(entity);
        pageNumberHelper.setPageInfo(this.getPageCount(), entity.getPageNumber());
        onPageFocused(entity.getPageNumber(), pageEditor);
        updateTitleBarPages(entity.getPageNumber());
    }

    /**
     * Page numbers are 1-based and values below 1 leave the buttons untouched. Example: with 4
     * pages, page 1 disables previous and enables next, page 4 enables previous and disables next,
     * and a single page disables both.
     */
    private void updatePageButtons(int pageNo, TitleBarPresenter pageButtonView) {
        if (pageNo < 1) {
            return;
        }
        pageButtonView.setPrePageEnable(pageNo != 1);
        pageButtonView.setNextPageEnable(pageNo < this.getPageCount());
    }

    /**
     * Builds the page context before binding the entity, so the editor, stylus view and fit-window
     * layout share the size that PageAttr gives for this orientation and ratio.
     */
    private void applyPageEntity(NotePageEntity entity) {
        PageAttr attr = PageAttr.obtain(entity.getPageOrientation(), entity.getPageRatio());
        PageContext context = new InkPageContext(attr);
        pageEditor.bindPageContext(context);
        stylusView.setPageSize(context.getAttr().getWidth(), context.getAttr().getHeight());
        fitWindowLayout.initPageContext(context);
        // The entity binding is posted to the layout's message queue, so it runs after this call
        // returns and after the context changes above.
        inkEditLayout.post(() -> {
            bindPageEntity(entity);
        });
    }

    /**
     * Re-lifts the focused text box only when a keyboard offset is recorded and the view model is
     * in text mode; otherwise the layout keeps its current translation.
     */
    private void refreshByTextMode() {
        if (pageOffset == 0) {
            return;
        }
        if (getViewModel().getEditMode().getValue() != NoteEditMode.TEXT) {
            Logger.logDebugFormatted(TAG, "not text mode.");
            return;
        }
        Optional<IPageEditor> optional = getCurrentPageEditor();
        Optional<DragTextView> dragTextView = optional
                .map(IPageEditor::getElementEditor)
                .flatMap(ITextEditor::getFocusedDragTextView);
        if (!dragTextView.isPresent()) {
            Logger.logWarnWithTag(TAG, "can not find dragTextView.");
            return;
        }
        attachDragView(dragTextView.get());
    }

    /**
     * Does nothing when the edit context has no title bar presenter.
     */
    private void updateTitleBarPages(int currentPageNumber) {
        EditContext.fromContext(getContext())
                .getTitleBarPresenter()
                .ifPresent(presenter -> updatePageButtons(currentPageNumber, presenter));
    }

    /**
     * Needs the page editor's stylus view to be an InkStylusView; otherwise no window manager is
     * created or registered in the edit context.
     */
    private void initInkWindowManager(@NonNull Context context) {
        IStylusView stylus = pageEditor.getStylusView();
        if (!(stylus instanceof InkStylusView)) {
            Logger.logWarnWithTag(TAG, "stylus view error");
            return;
        }
        InkStylusView stylusView = (InkStylusView) stylus;
        InkEditorWindowManager inkEditorWindowManager = new InkEditorWindowManager(context);
        inkEditorWindowManager.setFloatWindowWatcher(new InkEditorWindowManager.FloatWindowWatcher() {
            @Override
            public void onWindowShow(View rootView) {
                Logger.logInfoFormatted(TAG, "inkWindow: onWindowShow");
                if (rootView == null) {
                    Logger.logWarnWithTag(TAG, "inkWindow: rootView is null");
                    return;
                }
                // Posted so the clip is computed after the floating window has been laid out and
                // its position and size are known.
                rootView.post(() -> updateStylusClip(rootView, stylusView));
            }

            // Clips the stylus view to the part not covered by the floating window, which is the
            // stylus rectangle minus the window rectangle, both in screen coordinates. Example: a
            // stylus at (0,100) sized 1000 by 1500 and a window spanning y 1400 to 1678 leave y
            // 100 to 1400, which becomes 0 to 1300 in the stylus view's own coordinates.
            private void updateStylusClip(View rootView, InkStylusView stylusView) {
                Rect windowRect = calcViewScreenRect(rootView);
                Path windowPath = new Path();
                windowPath.addRect(windowRect.left, windowRect.top, windowRect.right, windowRect.bottom,
                        Path.Direction.CW);
                int[] stylusArr = new int[2];
                stylusView.getLocationOnScreen(stylusArr);
                Rect stylusRect = new Rect(0, 0, stylusView.getWidth(), stylusView.getHeight());
                stylusRect.offset(stylusArr[0], stylusArr[1]);
                Logger.logInfoFormatted(TAG, "inkWindow: addView windowRect={0},stylusRect={1}", windowRect,
                        stylusRect);
                Path stylusPath = new Path();
                stylusPath.addRect(stylusRect.left, stylusRect.top, stylusRect.right, stylusRect.bottom,
                        Path.Direction.CW);
                boolean result = stylusPath.op(windowPath, Path.Op.DIFFERENCE);
                // The difference is taken in screen space and then shifted back by the stylus
                // origin, because the clip path is applied in view-local coordinates.
                stylusPath.offset(-stylusArr[0], -stylusArr[1]);
                Logger.logInfoFormatted(TAG, "inkWindow op={0},stylusPath={1}", result, stylusPath);
                // When isStylusNotCropped holds, the clip is cleared with null instead.
                boolean nonCrop = isStylusNotCropped(rootView.getHeight());
                stylusView.setClipPath(nonCrop ? null : stylusPath);
            }

            // On hide, a strip 78 high across the stylus width is hidden only when the toolbar is
            // shown and cropping is needed; otherwise hideRect receives null.
            @Override
            public void onWindowHide(View rootView) {
                Logger.logInfoFormatted(TAG, "inkWindow: onWindowHide");
                boolean hasToolbar = EditContext.fromView(rootView).isToolbarShown();
                Rect rect = new Rect(0, 0, stylusView.getWidth(), 78);
                rect = isStylusNotCropped(rootView.getHeight()) ? null : rect;
                stylusView.hideRect(hasToolbar ? rect : null);
            }
        });
        EditContext.fromContext(context).setInkEditorWindowManager(inkEditorWindowManager);
    }

    @Override
    protected void onPageListChanged() {
    }

    /**
     * Ignores null entities and updates meant for any page other than the one bound to the single
     * page editor, then passes the entity's background and page color to the page editor.
     */
    @Override
    protected void onPageEntityUpdated(NotePageEntity entity) {
        if (null == entity) {
            Logger.logWarnWithTag(TAG, "updateTemplateSub entity is null");
            return;
        }
        if (!StringUtils.isEqual(entity.getId(), pageEditor.getPageId())) {
            Logger.logWarnWithTag(TAG, "updateTemplateSub update another page");
            return;
        }
        pageEditor.insertText(entity.getBackground(), entity.getPageColor());
    }

    /**
     * Stores oldOffset as pageOffset, which adjustForKeyboard subtracts from the bottom limit and
     * refreshByTextMode requires to be non-zero. A zero page height with a non-zero offset resets
     * the translation and re-places the text; otherwise a changed offset re-runs the text-mode
     * lift.
     */
    @Override
    public void updateCoordinate(int pageHeight, int oldOffset, int offset) {
        pageOffset = oldOffset;
        if (pageHeight == 0 && offset != 0) {
            if (inkEditLayout != null) {
                inkEditLayout.resetTranslationY();
            }
            refreshTextDrag();
            adjustDragTextPosition();
        } else if (oldOffset != offset) {
            refreshByTextMode();
        }
    }

    @Override
    public void attachView(View itemView) {
    }

    @Override
    public boolean isEditing() {
        return false;
    }

    @Override
    public boolean supportsLock() {
        return false;
    }

    @Override
    public PadContentLayout getPadContentLayout() {
        return null;
    }

    @Override
    public void setPageThumbnail(int pageIndex, Bitmap bitmap) {
    }

    /**
     * After the base class registers the listener, it is told about the single page editor at
     * once; destroy reports the matching removal.
     */
    @Override
    public void addPageChangeListener(IPageChangeListener listener) {
        super.addPageChangeListener(listener);
        if (null != pageChangeListener) {
            pageChangeListener.onPageAdded(pageEditor);
        }
    }

    @Override
    public ThumbnailCacheProxy getThumbnailCache() {
        return null;
    }

    @Override
    protected void onPagesLoaded() {
        Logger.logInfoFormatted(TAG, "onNoteDataLoaded");
    }

    @Override
    protected void onAddPageView(int pageIndex) {
    }

    @Override
    protected void onDeletePageView(int pageIndex, String pageId) {
    }

    @Override
    protected void onBatchMoveDone() {
    }

    @Override
    protected void onMovePageView(int fromIndex, int toIndex) {
        onPagesLoaded();
    }

    @Override
    protected void onRefreshPageViews() {
    }

    /**
     * 切换到指定页码
     *
     * @param pageNo   页码
     * @param animated 是否动画（此处未使用）
     */
    @Override
    public void setPageSelected(int pageNo, boolean animated) {
        // Loads pages if needed; an unknown page number leaves the current page and editor
        // untouched.
        ensurePagesLoaded();
        NotePageEntity entity = getPageEntityByNumber(pageNo);
        if (null == entity) {
            Logger.logWarnWithTag(TAG, "showPage got null entity");
            return;
        }
        Logger.logDebugFormatted(TAG, "showPage pageNumber={0}", pageNo);
        // 换页前若有修改，先保存
        if (pageEditor.hasChanges()) {
            Logger.logDebugFormatted(TAG, "do save");
            pageEditor.save();
        }
        // The view is reset only after any save, so pending strokes are written before the editor
        // is cleared for the new page.
        pageEditor.resetView();
        applyPageEntity(entity);
        updateResidualShadows();
    }

    @Override
    public Optional<IPageEditor> getCurrentPageEditor() {
        return Optional.of(pageEditor);
    }

    /**
     * Turns gestures from the edit layout into page changes; currentPageNumber is read once, so at
     * most one of the three branches below applies per turn.
     */
    private class MyTunPageListener implements InkEditLayout.TurnPageListener {
        @Override
        public void onPageTurn(boolean right) {
            if (pageEditor == null) {
                return;
            }
            // While the element layout is ready, the gesture only releases its resources and no
            // page is turned.
            if (pageEditor.isElementLayoutReady()) {
                pageEditor.releaseResources();
                return;
            }
            final int currentPageNumber = getCurrentPageNumber();
            int pageCount = InkEditor.this.getPageCount();
            // The selected element is cleared before any page change, so no selection is carried
            // over from the old page.
            EditContext.fromContext(getContext()).setSelectedElement(null);
            if (right && (currentPageNumber < pageCount && currentPageNumber >= 1)) {
                setPageSelected(currentPageNumber + 1, false);
            }
            // Example: with 3 pages, a right turn on page 2 selects page 3, while a right turn on
            // page 3 calls the add-page callback instead.
            if (currentPageNumber == pageCount && (right && currentPageNumber >= 1)) {
                Logger.logDebugFormatted(TAG, "turnPage -> add page");
                if (addPageBySlideCallBack != null) {
                    addPageBySlideCallBack.addPage();
                }
            }
            // A left turn on page 1 does nothing.
            if (!right && (currentPageNumber <= pageCount && currentPageNumber > 1)) {
                setPageSelected(currentPageNumber - 1, false);
            }
        }

        @Override
        public void passMotionEvent(MotionEvent motionEvent) {
            // Touch events are forwarded only when the context is an EditActivity.
            if (getContext() instanceof EditActivity) {
                ((EditActivity) getContext()).onTouchRecorderViewFromOutSide(motionEvent);
            }
        }
    }

    /**
     * 初始化页码
     *
     * @param rootView 根布局
     */
    public void initPageNumberHelper(ViewGroup rootView) {
        // Must be called before the first page is selected, because bindPageEntity uses the helper
        // without a null check.
        this.pageNumberHelper = new InkPageNumberHelper(getContext(), rootView);
    }

    /**
     * 判断触控笔视图是否无需裁剪
     *
     * @param toolbarHeight 悬浮窗高度
     * @return boolean
     */
    public boolean isStylusNotCropped(int toolbarHeight) {
        // Returns true only when the page editor and edit layout exist, the stylus view is an
        // InkStylusView, the page orientation equals 1, and the editor height exceeds the stylus
        // height by more than the given height plus 78. Example: editor 2000 and stylus 1700 leave
        // 300; a floating window height of 200 needs more than 278, so the result is true.
        if (pageEditor != null && inkEditLayout != null) {
            IStylusView stylusView = pageEditor.getStylusView();
            if (!(stylusView instanceof InkStylusView)) {
                Logger.logWarnWithTag(TAG, "isNotCropStylusView->stylus view error");
                return false;
            }
            int stylusViewHeight = ((InkStylusView) stylusView).getHeight();
            int orientation = pageEditor.getPageOrientation();
            int editorHeight = inkEditLayout.getHeight();
            final int RECORDER_SLOT_HEIGHT = 78;
            int slotViewHeight = toolbarHeight + RECORDER_SLOT_HEIGHT;
            if ((editorHeight - stylusViewHeight) > slotViewHeight && orientation == 1) {
                Logger.logInfoFormatted(TAG, "isNotCropStylusView->true,editorHeight={0},stylusViewHeight={1},"
                                + "RECORDER+slotViewHeight={2}",
                        editorHeight, stylusViewHeight, slotViewHeight);
                return true;
            }
            return false;
        } else {
            Logger.logWarnWithTag(TAG, "isCropStylusView->mPageEditor or mRootView is null");
            return false;
        }
    }

    /**
     * 滑动添加页面，回调实现
     */
    public interface AddPageBySlideCallBack {
        /**
         * 添加页面回调
         */
        void addPage();
    }

    /**
     * 设置滑动添加页面，回调函数
     *
     * @param addPageBySlideCallBack 滑动添加页面的回调
     */
    public void setAddPageBySlideCallBack(AddPageBySlideCallBack addPageBySlideCallBack) {
        // A null callback is ignored, so an existing callback cannot be cleared through this
        // setter.
        if (addPageBySlideCallBack == null) {
            Logger.logWarnWithTag(TAG, "setAddPageBySlide -> params null");
            return;
        }
        this.addPageBySlideCallBack = addPageBySlideCallBack;
    }

    @Override
    public void refreshBackground() {
        pageEditor.loadContent();
    }

    /**
     * Runs only while text editing. Adds the status bar height plus a 36dp margin to the text
     * bottom before the keyboard check.
     */
    protected void adjustDragTextPosition() {
        if (!textEditing) {
            return;
        }

        Optional<IPageEditor> optional = getCurrentPageEditor();
        Optional<DragTextView> dragTextView = optional.map(IPageEditor::getElementEditor)
                .flatMap(ITextEditor::getFocusedDragTextView);
        if (!dragTextView.isPresent()) {
            Logger.logWarnWithTag(TAG, "can not find dragTextView.");
            return;
        }

        DragTextView textView = dragTextView.get();
        // computeTextBottom reports -1 for an unusable position, which skips any adjustment.
        int textBottomPosition = computeTextBottom(textView);
        if (textBottomPosition == -1) {
            Logger.logWarnWithTag(TAG, "the text bottom is invalid");
            return;
        }
        int statusBarHeight = NavigationBarUtils.getStatusBarHeight(getContext());
        int topMargin = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_36dp);
        int safeMargin = statusBarHeight + topMargin;
        adjustForKeyboard(textView, textBottomPosition + safeMargin);
    }

    /**
     * Auto-save maps to enabling or disabling handwriting on the page editor.
     */
    @Override
    public void setAutoSave(boolean autoSave) {
        pageEditor.enableHandwriting(autoSave);
    }

    @Override
    public void removePages(List<String> paths) {
    }

    /**
     * The listener is told that the single page editor is removed after the base class has been
     * destroyed.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (null != pageChangeListener) {
            pageChangeListener.onPageRemoved(pageEditor);
        }
    }

    @Override
    public void attachDragView(DragTextView dragTextView) {
        Logger.logInfoFormatted(TAG, "start refresh by text view");
        if (dragTextView == null) {
            Logger.logWarnWithTag(TAG, "the drag text view is null");
            return;
        }
        int textBottom = computeTextBottom(dragTextView);
        if (textBottom == -1) {
            Logger.logWarnWithTag(TAG, "the text bottom is invalid");
            return;
        }
        // Adds 120 to the text bottom as padding before it is checked against the keyboard limit.
        final int BOTTOM_PADDING = 120;
        textBottom += BOTTOM_PADDING;
        adjustForKeyboard(dragTextView, textBottom);
    }

    @Override
    public boolean isDirty() {
        // The dirty state reflects only whether the page editor holds stylus data.
        return pageEditor.hasStylusDataPublic();
    }

    /**
     * After the base class records the type, the page editor inserts an element of that type.
     */
    @Override
    public void setSelectedElementType(NoteElement.Type type) {
        super.setSelectedElementType(type);
        if (pageEditor != null) {
            pageEditor.insertElement(type);
        }
    }

    @Override
    public void setJumpViewCallback(ShowOrHideJumpViewCallback showOrHideJumpViewCallback) {
    }
}
