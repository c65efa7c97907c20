/*
 * Turns edit-screen requests (brush, eraser, text style, page, template, picture, thumbnail and
 * speech-recognition messages) into calls on an IEditor and on the page editor it reports as
 * current, which is read fresh on every call. Much state is shared through the EditContext
 * instance for the context or note, which stores mode, brush, lasso and thumbnail flags that other
 * code reads. The constructor wires the presenter and the editor together and picks the content
 * saver and thumbnail switch. initNote must run before note-specific calls, because it sets noteId
 * and noteMainEntity. destroy releases each owned helper in turn and drops the main-thread
 * handler.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.enums.TemplateAttr;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.residualshadows.EinkResidualShadowsController;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.GlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.media.MediaProviderUtils;
import com.huawei.hinote.common.utils.permission.MediaPermissionUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiNoteGridLayoutManager;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.enums.edit.EraserFuncType;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.profile.Compatibility;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.profile.ProfileResult;
import com.huawei.hinote.data.sp.toolbar.ToolBarEraserSp;
import com.huawei.hinote.data.utils.NotePageEntityBuilder;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.adapter.BaseListAdapter;
import com.huawei.hinote.edit.adapter.DataClickListener;
import com.huawei.hinote.edit.adapter.HolderData;
import com.huawei.hinote.edit.adapter.picture.PictureData;
import com.huawei.hinote.edit.asr.realtime.result.AsrResultSwitch;
import com.huawei.hinote.edit.attachment.callback.AddAttachmentSuccessCallback;
import com.huawei.hinote.edit.base.BaseUI;
import com.huawei.hinote.edit.constants.AddNotePageType;
import com.huawei.hinote.edit.constants.BrushColorType;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.edit.convert.model.ImportParam;
import com.huawei.hinote.edit.editor.IEditor;
import com.huawei.hinote.edit.editor.IPageChangeListener;
import com.huawei.hinote.edit.editor.pad.IKeyboardCoordinate;
import com.huawei.hinote.edit.editor.pad.PadEditor;
import com.huawei.hinote.edit.editor.page.IPageEditor;
import com.huawei.hinote.edit.editor.page.PictureIconView;
import com.huawei.hinote.edit.editor.page.ReadOnlyPageCache;
import com.huawei.hinote.edit.editor.page.element.IElementEditor;
import com.huawei.hinote.edit.editor.page.element.ITextEditor;
import com.huawei.hinote.edit.editor.report.EditorReport;
import com.huawei.hinote.edit.message.BrushAttributeMsgBody;
import com.huawei.hinote.edit.message.BrushMsgBodyNew;
import com.huawei.hinote.edit.message.BrushMsgBodySp;
import com.huawei.hinote.edit.message.LaserPenAttrMsgBody;
import com.huawei.hinote.edit.message.LassoAttrMsgBody;
import com.huawei.hinote.edit.message.text.TextAddNewMsgBody;
import com.huawei.hinote.edit.multitab.data.RecentNoteManager;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.presenter.EditorPresenter;
import com.huawei.hinote.edit.presenter.TitleBarPresenter;
import com.huawei.hinote.edit.recognize.WritingToTextHelper;
import com.huawei.hinote.edit.richedit.span.TitleSpan;
import com.huawei.hinote.edit.save.ContentSaver;
import com.huawei.hinote.edit.stylus.pad.EraserPressureMetaData;
import com.huawei.hinote.edit.stylus.pad.ai.business.IAiAssistant;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.toolbar.PictureFunctionListener;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;
import com.huawei.hinote.edit.toolbar.TextToolBarPresenter;
import com.huawei.hinote.edit.toolbar.TextToolBarView;
import com.huawei.hinote.edit.utils.KeyGuardUtils;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.edit.view.helper.AddPageStatisticsReportHelper;
import com.huawei.hinote.hmwnoteshelf.view.subtab.GridSpaceItemDecoration;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.search.model.AbstractSearchItem;
import com.huawei.hinote.thumbnail.callback.EditPageFocusChangeCallback;
import com.huawei.hinote.thumbnail.message.NotePageChangeMsg;
import com.huawei.hinote.thumbnail.protal.GenericThumbnailSwitch;
import com.huawei.hinote.thumbnail.protal.InkThumbnailSwitch;
import com.huawei.hinote.thumbnail.protal.ThumbnailSwitch;
import com.huawei.hinote.thumbnail.utils.ThumbnailUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * Screen-side half of the editor presenter pair: the presenter is built through createPresenter,
 * attached to this object in the constructor and detached in destroy, and it calls back through
 * the EditorUiInterface methods implemented here.
 */
public class EditorView extends BaseUI<EditorPresenter, View> implements EditorPresenter.EditorUiInterface {
    private static final String TAG = "EditorView";
    /**
     * Modes whose exit makes switchMode update the e-ink residual-shadow controller before the new
     * mode is stored; it is filled once in the static block and only read afterwards.
     */
    private static final Set<NoteEditMode> residualShadowModes = new HashSet<>();

    /**
     * Zero is passed as both measure specs to pictureView.measure; a zero spec has mode
     * UNSPECIFIED, so the view reports the size it wants with no parent limit.
     */
    private static final int FIXED_THUMBNAIL_PLACE_HOLDER_WIDTH = 0;

    /**
     * Save mode handed to editor.setSaveMode once the thumbnail panel has been opened from
     * previewThumbnail.
     */
    private static final int LAZY_UPDATE_SAVE = 8;

    /**
     * Limit for recent images, used both as the query count and as the length cap for the list
     * shown in the picture popup.
     */
    private static final int PICTURE_COUNT = 9;

    private static final int PICTURE_LOCATION = 99;
    /**
     * Column count of the recent-picture grid; calculatePopupHeight also divides by it to get the
     * number of grid rows.
     */
    private static final int PICTURE_SPAN = 3;

    /**
     * Extra popup height when there are no recent-picture rows, so the grid adds nothing to the
     * height.
     */
    private static final int NO_MENU_COUNT_HEIGHT = 0;

    static {
        residualShadowModes.add(NoteEditMode.TEXT);
        residualShadowModes.add(NoteEditMode.PICTURE);
        residualShadowModes.add(NoteEditMode.ATTACHMENT);
    }

    /**
     * Set only when the constructor's context is an EditActivity, otherwise it stays null; many
     * methods pass it on to helpers or dereference it directly.
     */
    private EditActivity editActivity;
    private final IEditor editor;
    /**
     * Null when the editor is read-only, which is why every use below first checks it for null.
     */
    private final ContentSaver contentSaver;
    /**
     * Anchor view for the picture popup, taken from the page's overlay view;
     * showPicturePopupWindow logs and returns while it is still null.
     */
    private View pictureView;

    /**
     * Container for the thumbnail and speech panels, supplied later through setThumbnailContainer,
     * so it can be null until then.
     */
    private FrameLayout thumbnailContainer;
    /**
     * Placeholder found in the root layout; the editor attaches to it, and the thumbnail and
     * speech switches get it with the container when they are opened.
     */
    private final View thumbnailPlaceHolder;
    /**
     * Ink or generic implementation, chosen once in the constructor from ScreenUtils.isEInkMode.
     */
    private final ThumbnailSwitch thumbnailSwitch;

    /**
     * Only one picture popup exists at a time; showPicturePopupWindow dismisses the previous one
     * before building a new one.
     */
    private HiNotePopupWindow picturePopupWindow;

    private TitleBarPresenter titleBarPresenter;

    private final EditorReport editorReport;
    /**
     * Callbacks told the focused page number on each page switch and after configuration changes;
     * the list is final and never null.
     */
    private final List<EditPageFocusChangeCallback> pageFocusCallbacks = new ArrayList<>();
    /**
     * Last keyboard height after negative values were clamped to zero; onKeyboardHeightChanged
     * passes the previous value on as the old height.
     */
    private int keyboardHeight = 0;
    /**
     * Receives the gallery, file-manager and camera choices from the picture popup; the click
     * handlers use it directly, so setOnClickPictureListener must have run before the popup is
     * shown.
     */
    private PictureFunctionListener pictureFunctionListener;
    /**
     * Count of recent pictures shown in the popup being built; setupRecentPicturePanel writes it
     * and calculatePopupHeight reads it, so the panel must be set up before the size is computed.
     */
    private int recentPictureCount = 0;
    /**
     * Set by initNote together with noteId; thumbnail opening, page creation and import read it
     * afterwards.
     */
    private NoteMainEntity noteMainEntity;
    private String noteId;
    /**
     * Main-looper handler used for the 150 ms delayed picture binding; destroy sets it to null.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Owns the speech-recognition result panel; it shares the placeholder and container with the
     * thumbnail switch.
     */
    private final AsrResultSwitch asrResultSwitch;

    public EditorView(@NonNull Context context, @NonNull View rootView, IEditor editor) {
        super(context, rootView);
        if (context instanceof EditActivity) {
            this.editActivity = (EditActivity) context;
        }
        // The presenter is attached before the editor receives it, so any presenter callback made
        // during the editor setup below already finds this view.
        getPresenter().attachView(this);
        this.thumbnailPlaceHolder = rootView.findViewById(R.id.thumbnail_place_holder);
        this.editor = editor;
        // The presenter is both the editor's undo/redo listener and its presenter.
        this.editor.addUndoRedoListener(getPresenter());
        this.editor.setPresenter(getPresenter());
        // The editor lays itself out against the thumbnail placeholder, which must be looked up
        // before this call.
        this.editor.attachView(thumbnailPlaceHolder);

        // Read-only editors get no content saver and only a page-switch listener; editable ones
        // get a saver whose listener also registers and unregisters per-page savers.
        if (this.editor.isReadOnly()) {
            this.contentSaver = null;
            registerReadOnlyPageListener();
        } else {
            this.contentSaver = createContentSaver(this.editor);
        }

        // Page statistics reporter bound to this editor; logEditorReport forwards step types to
        // it.
        this.editorReport = new EditorReport(this.editor);

        // E-ink screens use the ink thumbnail switch, which gets no animator listener; other
        // screens use the generic switch.
        if (ScreenUtils.isEInkMode()) {
            Logger.logDebugFormatted(TAG, "open Thumbnail portal InkScreen");
            this.thumbnailSwitch = new InkThumbnailSwitch();
        } else {
            Logger.logDebugFormatted(TAG, "open Thumbnail portal GenericScreen");
            GenericThumbnailSwitch genericThumbnailSwitch = new GenericThumbnailSwitch();
            // Only the generic switch reports animation start and end; the listener pauses and
            // resumes a pad editor's visible-area updates around the animation.
            genericThumbnailSwitch.setAnimatorListener(new ThumbnailAnimatorListener());
            this.thumbnailSwitch = genericThumbnailSwitch;
        }

        this.asrResultSwitch = new AsrResultSwitch();
    }

    @Override
    public EditorPresenter createPresenter() {
        return new EditorPresenter();
    }

    /**
     * Brush type, colour and width are written twice: into the shared EditContext, which other
     * components read, and into the editor's view model, which the drawing side observes.
     */
    private void setBrushType(final PenKitBrushType brushType) {
        EditContext.getInstance(getContext()).setBrushType(brushType);
        editor.getViewModel().getPenBrushType().setValue(brushType);
    }

    private void setBrushColor(final int color) {
        EditContext.getInstance(getContext()).setBrushColor(color);
        editor.getViewModel().getPenColor().setValue(color);
    }

    private void setBrushWidth(final int width) {
        EditContext.getInstance(getContext()).setBrushWidth(width);
        editor.getViewModel().getBrushWidth().setValue(width);
    }

    /**
     * Pressure and stability go only to the view model; EditContext does not store them.
     */
    private void setBrushPressure(final int pressure) {
        editor.getViewModel().getBrushPressure().setValue(pressure);
    }

    private void setBrushStability(final int stability) {
        editor.getViewModel().getBrushStability().setValue(stability);
    }

    /**
     * Only width and colour changes are applied; every other change type falls into the default
     * branch and changes nothing.
     */
    public void setBrushAttribute(final BrushAttributeMsgBody attributeMsgBody) {
        if (attributeMsgBody == null) {
            Logger.logWarnWithTag(TAG, "setBrushAttribute:params is invalid");
            return;
        }
        BrushAttributeMsgBody.AttributeChangeType changeType = attributeMsgBody.getChangeType();
        int targetValue = attributeMsgBody.getTargetValue();
        switch (changeType) {
            case BRUSH_WIDTH_CHANGE:
                setBrushWidth(targetValue);
                break;
            case BRUSH_COLOR_CHANGE:
                setBrushColor(targetValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void destroy() {
        // The base class is torn down first; the import consumer registered for the activity and
        // the presenter link are released next.
        super.destroy();
        Logger.logInfoFormatted(TAG, "destroy");
        ImportManager.getInstance().removeConsumer(editActivity);
        getPresenter().detachView();

        // Read-only notes keep page data in a shared cache keyed by note id, which is cleared
        // here; noteId is still null if initNote never ran.
        if (isReadOnlyMode()) {
            ReadOnlyPageCache.getInstance().clearNoteCache(noteId);
        }

        // Saver, thumbnail switch, editor and speech panel are each released only when present,
        // since the saver is null in read-only mode.
        if (contentSaver != null) {
            contentSaver.release();
        }

        if (thumbnailSwitch != null) {
            thumbnailSwitch.destroy();
        }

        if (editor != null) {
            editor.destroy();
        }

        if (asrResultSwitch != null) {
            asrResultSwitch.onDestroy();
        }
        // Dropping the handler means later calls to prepareImageEdit or prepareAddSticker that
        // need a delay cannot post.
        mainHandler = null;
        WritingToTextHelper.getInstance().release(editActivity);
    }


    /**
     * Loads a note into the editor and the panels around it; a null entity only logs, leaving all
     * state unchanged.
     */
    public void initNote(NoteMainEntity noteMainEntity, int currentPageNum) {
        if (noteMainEntity == null) {
            Logger.logWarnWithTag(TAG, "initNote note is not exist");
            return;
        }

        Logger.logInfoFormatted(TAG, "initNote noteId={0},pageNumber={1}", noteMainEntity.getId(), currentPageNum);
        this.noteMainEntity = noteMainEntity;
        this.noteId = noteMainEntity.getId();
        // noteId is stored before anything else uses it, because the presenter and the speech
        // panel both key their work on it.
        getPresenter().setNoteId(noteId);
        // The page ratio goes into EditContext before loadNote, so it is already in place when the
        // editor loads the note.
        EditContext.getInstance(getContext()).setPageRatio(this.noteMainEntity.getPageRatio());
        editor.loadNote(this.noteMainEntity, currentPageNum);

        asrResultSwitch.setNoteId(noteId);
        // The sub toolbar is synced after loadNote, since it reads the editor's page count.
        EditContext.getInstance(editActivity).getSubToolBarPresenter()
            .ifPresent(this::syncSubToolBar);

        // The thumbnail switch is pointed at the same page the editor opened, keeping both views
        // on one page.
        thumbnailSwitch.showNoteAtPage(this.noteMainEntity, currentPageNum);

        // The amplifier starts off for each note; if thumbnails are showing, setAmplifierStatus
        // first closes them.
        setAmplifierStatus(false);
        RecentNoteManager.getInstance().addNote(noteMainEntity.getId(), noteMainEntity.getNoteTitle());
    }

    private void syncSubToolBar(SubToolBarPresenter subToolBarPresenter) {
        // The delete-page state is driven by the page count, for example 1 with a single-page
        // note.
        subToolBarPresenter.updateDeletePageState(editor.getPageCount());
    }

    /**
     * Background and colour are stored in the editor first, the colour goes to applyPageColor,
     * then the background and the whole view are redrawn.
     */
    public void updatePageBackground(String newBgId, int newPageColorId) {
        editor.updatePageBackground(newBgId, newPageColorId);
        applyPageColor(newPageColorId);
        editor.refreshBackground();
        editor.refreshView();
    }

    /**
     * Page numbers are 1-based here; anything below 1 logs and returns. Otherwise the current and
     * given page numbers go to the presenter's deletePage and the note's modified time is touched.
     */
    public void changeCurrentPage(int pageNumber) {
        if (pageNumber < 1) {
            Logger.logError(TAG, "currentPage is illegal.");
            return;
        }
        getPresenter().deletePage(editor.getCurrentPageNumber(), pageNumber);
        NoteBookUtil.touchNoteModifiedTime(noteId);
    }

    /**
     * pageNum is 1-based and must index into the list: with three pages, 3 passes as index 2 and 4
     * is rejected. The sub toolbar then gets the list size as the page count.
     */
    public void notifyAddPage(final List<NotePageEntity> notePageEntityList, final int pageNum) {
        if (CollectionUtils.isEmpty(notePageEntityList)) {
            Logger.logWarnWithTag(TAG, "notifyAddPage: notePageEntityList is empty.");
            return;
        }

        if (!CollectionUtils.isValidIndex(notePageEntityList, pageNum - 1)) {
            Logger.logWarnWithTag(TAG, "notifyAddPage: pageNum is invalid.");
            return;
        }

        editor.setBackgroundColor(pageNum);

        EditContext.getInstance(editActivity).getSubToolBarPresenter()
            .ifPresent(subToolBarPresenter -> updateSubToolBarPages(notePageEntityList, subToolBarPresenter));
    }

    /**
     * Raw List type: only its size is read, so the element type does not matter.
     */
    private static void updateSubToolBarPages(List notePageEntityList, SubToolBarPresenter subToolBarPresenter) {
        subToolBarPresenter.updateDeletePageState(notePageEntityList.size());
    }

    /**
     * A page sum below 1 logs and returns; otherwise the editor removes the page by number and id,
     * and the sub toolbar gets the new sum.
     */
    public void notifyDeletePage(final int pageSum, final int pageNum, final String pageId) {
        if (pageSum < 1) {
            Logger.logError(TAG, "notifyDeletePage: notePageEntityList is empty.");
            return;
        }

        editor.removePage(pageNum, pageId);

        EditContext.getInstance(editActivity).getSubToolBarPresenter()
            .ifPresent(subToolBarPresenter -> updateSubToolBarCount(pageSum, subToolBarPresenter));
    }

    private static void updateSubToolBarCount(int pageSum, SubToolBarPresenter subToolBarPresenter) {
        subToolBarPresenter.updateDeletePageState(pageSum);
    }

    /**
     * Both a positive sum and a non-empty id list are required; unlike notifyDeletePage, the sub
     * toolbar is not updated here.
     */
    public void notifyBatchDeletePage(final int pageSum, final List<String> pageList) {
        if (pageSum < 1 || CollectionUtils.isEmpty(pageList)) {
            Logger.logError(TAG, "notifyBatchDeletePage: params is error");
            return;
        }
        editor.removePages(pageList);
    }

    /**
     * The list is only checked for emptiness; the editor scrolls to the given start and end
     * indexes.
     */
    public void notifyPageUpdate(final List<NotePageEntity> pageCount, final int startIndex, final int endIndex) {
        if (CollectionUtils.isEmpty(pageCount)) {
            Logger.logWarnWithTag(TAG, "notifyPageUpdate: notePageEntityList is empty.");
            return;
        }
        editor.scrollToPage(startIndex, endIndex);
    }

    /**
     * A null mode logs and returns. The old mode is read before the new one is stored, so leaving
     * one of residualShadowModes updates the e-ink page-colour state first.
     */
    public void switchMode(final NoteEditMode mode) {
        if (mode == null) {
            Logger.logError(TAG, "switchMode :: noteEditMode is null");
            return;
        }

        Logger.logInfoFormatted(TAG, "switchMode::{0}", mode);
        NoteEditMode oldMode = EditContext.getInstance(getContext()).getEditMode();
        if (mode != oldMode && residualShadowModes.contains(EditContext.getInstance(getContext()).getEditMode())) {
            EinkResidualShadowsController.getInstance().updatePageColorState(getCurrentPageOffset() < ColorUtils.getColor(getContext(), R.color.note_background_color_mi));
        }
        // Any open AI assistant on the current page is exited and cleared before the mode changes.
        this.editor.getCurrentPageEditor().flatMap(IPageEditor::getAiAssistant).ifPresent(IAiAssistant::exitAndClear);
        // The mode is stored in EditContext and the text-mode flag set before the editor switches,
        // so state read during editor.switchMode already shows the new mode.
        EditContext.getInstance(getContext()).setCurrentMode(mode);
        HiNoteUtils.setHiNoteTextModeFlag(getContext(), mode == NoteEditMode.TEXT);
        editor.switchMode(mode);

        // Z order is rearranged last, because it depends on the mode just set.
        changeElementsPosZ(mode);
    }

    /**
     * Reorders picture and text element views for the new mode: TEXT raises text and lowers
     * pictures, PICTURE and STICKER raise pictures and lower text, every other mode lowers both.
     * An absent page editor or an empty element list makes it return early.
     */
    private void changeElementsPosZ(NoteEditMode mode) {
        Logger.logInfoFormatted(TAG, "start change element pos Z");
        if (!editor.getCurrentPageEditor().isPresent()) {
            Logger.logWarnWithTag(TAG, "changeElementsPosZ current page editor is not present");
            return;
        }
        Collection<NoteElement> noteElements = editor.getCurrentPageEditor().get().getElementList();
        if (CollectionUtils.isEmpty(noteElements)) {
            Logger.logWarnWithTag(TAG, "changeElementsPosZ the noteElements is empty");
            return;
        }
        List<NoteElement> pictureElements = noteElements.stream()
            .filter(EditorView::isPictureElement)
            .collect(Collectors.toList());
        List<NoteElement> textElements = noteElements.stream()
            .filter(EditorView::isTextElement)
            .collect(Collectors.toList());
        if (mode == NoteEditMode.TEXT) {
            Logger.logInfoFormatted(TAG, "start add text view Z");
            increaseViewsPosZ(textElements);
            reduceViewsPosZ(pictureElements);
        } else if (mode != NoteEditMode.PICTURE && mode != NoteEditMode.STICKER) {
            Logger.logInfoFormatted(TAG, "start reduce pic and text Z");
            reduceViewsPosZ(pictureElements);
            reduceViewsPosZ(textElements);
        } else {
            Logger.logInfoFormatted(TAG, "start add pic view Z");
            increaseViewsPosZ(pictureElements);
            reduceViewsPosZ(textElements);
        }
    }

    private static boolean isPictureElement(NoteElement noteElement) {
        return noteElement.getType() == NoteElement.Type.PICTURE;
    }

    private static boolean isTextElement(NoteElement noteElement) {
        return noteElement.getType() == NoteElement.Type.TEXT;
    }

    // Views lowered below zero are lifted back above the drawing layer by the same fixed shift.
    private void increaseViewsPosZ(List<NoteElement> noteElements) {
        // Worked example: a view at Z 5 is lowered to -9995 and raised back to 5. The sign checks
        // make each shift idempotent, so lowering -9995 again leaves it unchanged.
        Logger.logInfoFormatted(TAG, "start add view pos Z");
        for (NoteElement noteElement : noteElements) {
            View displayView = noteElement.getDisplayView();
            if (displayView == null) {
                Logger.logWarnWithTag(TAG, "the displayView is null");
                return;
            }
            if (displayView.getZ() < 0.0F) {
                displayView.setZ(displayView.getZ() + 10000.0F);
            }
        }
    }

    // Pushes non-negative views below the drawing layer by a fixed shift.
    private void reduceViewsPosZ(List<NoteElement> noteElements) {
        Logger.logInfoFormatted(TAG, "start reduce view pos Z");
        for (NoteElement noteElement : noteElements) {
            View displayView = noteElement.getDisplayView();
            if (displayView == null) {
                Logger.logWarnWithTag(TAG, "the displayView is null");
                return;
            }
            if (displayView.getZ() >= 0.0F) {
                displayView.setZ(displayView.getZ() - 10000.0F);
            }
        }
    }

    /**
     * Makes the current page's element editor recompute its layout; nothing happens when there is
     * no current page.
     */
    public void updateImageViewOnClickToolBar() {
        if (editor == null) {
            Logger.logWarnWithTag(TAG, "updateImageViewOnClickToolBar -> mEditor is null");
            return;
        }
        editor.getCurrentPageEditor().ifPresent(EditorView::resetEditorPage);
    }

    private static void resetEditorPage(IPageEditor iPageEditor) {
        iPageEditor.getElementEditor().refreshLayout();
    }

    /**
     * Only editors that support locking get the scroll-direction and page-flip flags from
     * EditContext; for other editors this does nothing.
     */
    public void refreshEditorContext() {
        if (editor.supportsLock()) {
            EditContext editContext = EditContext.getInstance(getContext());
            editor.setLocked(editContext.isScrollingDirectionEnabled(), editContext.isPageFlipModeEnabled());
        }
    }

    public void refreshEditorView() {
        editor.refreshView();
    }

    /**
     * Stores the flag in EditContext's lasso map under the attribute key, replacing any earlier
     * value.
     */
    public void updateLassoAttr(LassoAttrMsgBody.ATTR attrMsgBody, boolean newVal) {
        if (attrMsgBody == null) {
            Logger.logWarnWithTag(TAG, "updateLassoAttr:params is invalid");
            return;
        }
        Logger.logDebugFormatted(TAG, "updateLassoAttr: attr {0}, enabled {1}", attrMsgBody, newVal);
        EditContext.getInstance(getContext()).getLassoAttrMap().put(attrMsgBody, newVal);
    }

    /**
     * ALL is acted on at once: the current page's strokes are cleared and the e-ink screen
     * refreshed. Every other eraser type is only stored in the view model for the eraser to read
     * later.
     */
    public void updateEraserMode(final EraserFuncType eraserFuncType) {
        if (eraserFuncType == null) {
            Logger.logWarnWithTag(TAG, "updateEraserMode:params is invalid");
            return;
        }

        if (eraserFuncType == EraserFuncType.ALL) {
            // The clear is logged with masked note and page ids only when both a current page and
            // a note entity exist; the clear itself still runs without the log.
            if (editor.getCurrentPageEditor().isPresent() && noteMainEntity != null) {
                LogCollectHelper.getInstance()
                    .logUpdate(UpdateNoteType.CLEAR_STROKE,
                        OperaLogUtil.getLogMsg("noteId:%s noteN:%s pageN:%d pageId:%s",
                            OperaLogUtil.getMaskId(noteId), OperaLogUtil.getMaskName(noteMainEntity.getNoteTitle()),
                            editor.getCurrentPageEditor().get().getPageNumber(),
                            OperaLogUtil.getMaskId(editor.getCurrentPageEditor().get().getPageId())));
            }
            editor.getCurrentPageEditor().ifPresent(EditorView::clearPageElements);
            EinkResidualShadowsController.getInstance().refreshScreen();
        } else {
            editor.getViewModel().getEraserFuncType().setValue(eraserFuncType);
        }
    }

    private static void clearPageElements(IPageEditor pageEditor) {
        pageEditor.getStylusView().clear();
    }

    public void updateScaleFollow() {
        if (editor == null) {
            Logger.logWarnWithTag(TAG, "updateScaleFollow -> mEditor is null");
            return;
        }
        editor.getCurrentPageEditor().ifPresent(EditorView::resetPageScale);
    }

    private static void resetPageScale(IPageEditor iPageEditor) {
        iPageEditor.getStylusView().refreshView();
    }

    private static void cancelElementSelection(IPageEditor iPageEditor) {
        iPageEditor.deselectAll();
    }

    /**
     * The thumbnail panel is closed and its icons reset before the speech panel opens, since both
     * use the same placeholder and container.
     */
    public void showAsrRecognition(boolean shouldStartClickRecord, List<String> histories) {
        closeThumbnailIcon();
        if (EditContext.getInstance(editActivity).isThumbnailShowing()) {
            Logger.logDebugFormatted(TAG, "close Thumbnail");
            hideThumbnailOnly();
        }
        if (asrResultSwitch != null) {
            // The speech panel gets its views just before it is turned on, as the container may
            // only have been set after construction.
            asrResultSwitch.initContext(thumbnailPlaceHolder, thumbnailContainer, this);
            asrResultSwitch.turnOn(editActivity, histories, shouldStartClickRecord);
        }
    }

    public void turnOffAsrResult(boolean isTextMode, boolean withAnimation) {
        if (asrResultSwitch != null) {
            asrResultSwitch.turnOff(editActivity, isTextMode, withAnimation);
        }
    }

    public void setAsrResultEnabled(boolean enabled) {
        if (asrResultSwitch != null) {
            asrResultSwitch.setRecordingFlag(enabled);
        }
    }

    /**
     * Clipping is enabled only on phones in portrait multi-window; on tablets, or in other
     * layouts, the popup may extend past the screen edges.
     */
    private boolean isPopupClippingEnabled() {
        return !Utils.isTablet() && ScreenUtils.isPortraitInMultiWindow(editActivity);
    }

    /**
     * Commits the element editor's pending edit; commitTextEdit, stopTextInput and clearElements
     * make the same call.
     */
    public void closeTextEditor() {
        editor.getCurrentPageEditor()
            .map(IPageEditor::getElementEditor)
            .ifPresent(IElementEditor::commitEdit);
    }

    public void commitTextEdit() {
        editor.getCurrentPageEditor()
            .map(IPageEditor::getElementEditor)
            .ifPresent(IElementEditor::commitEdit);
    }

    public void redoEdit() {
        editor.getCurrentPageEditor().ifPresent(IPageEditor::redo);
    }

    public void undoEdit() {
        editor.getCurrentPageEditor().ifPresent(IPageEditor::undo);
    }

    public void stopTextInput() {
        editor.getCurrentPageEditor()
            .map(IPageEditor::getElementEditor)
            .ifPresent(IElementEditor::commitEdit);
    }

    /**
     * Redraws only the current page; a null editor or an absent page editor does nothing.
     */
    public void refreshCurrentPage() {
        if (editor == null) {
            return;
        }
        editor.getCurrentPageEditor().ifPresent(IPageEditor::refreshView);
    }

    public boolean isReadOnlyMode() {
        return editor.isReadOnly();
    }

    /**
     * Negative heights are logged and clamped to zero. The previous height is saved before the
     * field is overwritten, so the editor's updateCoordinate receives both the new and the old
     * value.
     */
    public void onKeyboardHeightChanged(int keyboardHeight) {
        int saveHeight = keyboardHeight;
        if (keyboardHeight < 0) {
            Logger.logWarnFormatted(TAG, "onKeyboardHeightChanged:{0},invalid.", keyboardHeight);
            saveHeight = 0;
        }

        Logger.logInfoFormatted(TAG, "onKeyboardHeightChanged: {0}", saveHeight);
        if (this.keyboardHeight != keyboardHeight && asrResultSwitch != null) {
            asrResultSwitch.setAudioLevel(keyboardHeight);
        }
        int oldKeyboardHeight = this.keyboardHeight;
        this.keyboardHeight = saveHeight;

        if (editor instanceof IKeyboardCoordinate) {
            ((IKeyboardCoordinate) editor).updateCoordinate(saveHeight, saveHeight, oldKeyboardHeight);
        }

        // The text toolbar gets the negative of the height as an offset: 600 gives -600, while 0
        // or a clamped -5 gives 0.
        int keyboardOffset = saveHeight != 0 ? -this.keyboardHeight : 0;
        EditContext.getInstance(getContext()).getTextToolBarPresenter().ifPresent(textToolBarPresenter -> applyTextToolBarValue(keyboardOffset, textToolBarPresenter));
    }

    private static void applyTextToolBarValue(int oriention, TextToolBarPresenter textToolBarPresenter) {
        textToolBarPresenter.onKeyboardHeightChanged(oriention);
    }

    /**
     * Saves only a page editor that reports changes; an unmodified or absent page does nothing.
     */
    public void saveEditContent() {
        Logger.logDebugFormatted(TAG, "saveEditContent");
        if (!editor.getCurrentPageEditor().isPresent()) {
            Logger.logWarnWithTag(TAG, "mEditor.getCurrentPageEditor is not Present");
            return;
        }
        IPageEditor pageEditor = editor.getCurrentPageEditor().get();
        if (!pageEditor.isModified()) {
            Logger.logDebugFormatted(TAG, "pageEditor.isContentChanged false");
            return;
        }
        pageEditor.save();
    }

    /**
     * Commits the current page's pending edit so that the immediate save in previewThumbnail
     * includes it.
     */
    private void flushPageEdits() {
        if (editor.getCurrentPageEditor().isPresent()) {
            editor.getCurrentPageEditor().get().commitEdit();
        }
    }

    /**
     * start and stop on the saver are skipped in read-only mode, where there is no saver.
     */
    public void saveContentNow() {
        if (contentSaver != null) {
            contentSaver.start();
        }
    }

    public void pauseContentSaver() {
        if (contentSaver != null) {
            contentSaver.stop();
        }
    }

    private void hideThumbnailOnly() {
        thumbnailSwitch.turnOff(editActivity);
    }

    /**
     * True only when the current page has a stylus view that is not empty; with no current page
     * the result is false.
     */
    public boolean hasPageContent() {
        return editor.getCurrentPageEditor()
            .map(EditorView::hasPageElements)
            .orElse(Boolean.FALSE);
    }

    private static Boolean hasPageElements(IPageEditor iPageEditor) {
        return iPageEditor.getStylusView() != null && !iPageEditor.getStylusView().isEmpty();
    }

    /**
     * Returns the current page's step count, or -1 when there is no current page.
     */
    public int getCurrentPageOffset() {
        return editor.getCurrentPageEditor().map(IPageEditor::getStepCount).orElse(-1);
    }

    /**
     * Null when no page editor is current, so callers must check the result.
     */
    public PageContext getPageContext() {
        return editor.getCurrentPageEditor().map(IPageEditor::getPageContext).orElse(null);
    }

    public Optional<NotePageEntity> getCurrentNotePage() {
        return editor.getCurrentPage();
    }

    /**
     * False until a page editor exists and reports its element layout ready.
     */
    public boolean isCurrentPageReady() {
        return editor.getCurrentPageEditor().map(IPageEditor::isElementLayoutReady).orElse(Boolean.FALSE);
    }

    public void clearPageContent() {
        editor.getCurrentPageEditor().ifPresent(IPageEditor::clearContent);
    }

    public void clearElements() {
        editor.getCurrentPageEditor().map(IPageEditor::getElementEditor)
            .ifPresent(IElementEditor::commitEdit);
    }

    /**
     * The lambda cannot assign a local variable, so an AtomicReference carries the content view
     * out; the result is false without a page editor or when its content view is null.
     */
    public boolean hasCurrentPageView() {
        AtomicReference<View> pageDisplayView = new AtomicReference<>();

        editor.getCurrentPageEditor().ifPresent(iPageEditor -> captureDisplayView(pageDisplayView, iPageEditor));
        return pageDisplayView.get() != null;
    }

    private static void captureDisplayView(AtomicReference<View> pageDisplayView, IPageEditor iPageEditor) {
        pageDisplayView.set(iPageEditor.getElementEditor().getContentView());
    }

    /**
     * Empty string when there is no current page.
     */
    public String getCurrentPageId() {
        return editor.getCurrentPageEditor().map(iPageEditor -> iPageEditor.getPageId()).orElse("");
    }

    public int getCurrentPageNumber() {
        return editor.getCurrentPageNumber();
    }

    /**
     * Falls back to 1 when there is no current page.
     */
    public int getCurrentPageOrientation() {
        return editor.getCurrentPageEditor().map(iPageEditor -> iPageEditor.getPageOrientation()).orElse(1);
    }

    /**
     * Adds the element through the page editor itself; addTagNoteElement and addNewNoteElement go
     * through the element editor instead.
     */
    public void addAttachment(final PageElementEntity pageElementEntity) {
        if (pageElementEntity == null) {
            Logger.logWarnWithTag(TAG, "addAttachment:params is invalid");
            return;
        }
        editor.getCurrentPageEditor().ifPresent(page -> addElementToPage(pageElementEntity, page));
    }

    private static void addElementToPage(PageElementEntity pageElementEntity, IPageEditor iPageEditor) {
        iPageEditor.addElement(pageElementEntity);
    }

    /**
     * Installs the callback on the current page's element editor only; a page selected later does
     * not get it from this call.
     */
    public void setAddAttachmentSuccessCallback(AddAttachmentSuccessCallback addAttachmentSuccessCallback) {
        if (addAttachmentSuccessCallback == null) {
            Logger.logWarnWithTag(TAG, "setAddAttachmentSuccessCallback:params is invalid");
            return;
        }
        editor.getCurrentPageEditor()
            .map(IPageEditor::getElementEditor)
            .ifPresent(addAttachmentElement -> setAttachmentCallback(addAttachmentSuccessCallback, addAttachmentElement));
    }

    private static void setAttachmentCallback(AddAttachmentSuccessCallback addAttachmentSuccessCallback, IElementEditor iElementEditor) {
        iElementEditor.setAttachmentCallback(addAttachmentSuccessCallback);
    }

    /**
     * Hands the message text and its voice-to-text flag to the current page's text editor.
     */
    public void addNewTextNoteElement(final TextAddNewMsgBody textMsgBodyNew) {
        if (textMsgBodyNew == null) {
            Logger.logWarnWithTag(TAG, "msgBody is null");
            return;
        }
        Logger.logDebugFormatted(TAG, "addNewTextNoteElement");
        editor.getCurrentPageEditor().map(IPageEditor::getTextEditor).ifPresent(textEditor -> insertTextElement(textMsgBodyNew, textEditor));
    }

    private static void insertTextElement(TextAddNewMsgBody textAddNewMsgBody, ITextEditor textEditor) {
        textEditor.updateText(textAddNewMsgBody.getContent(), textAddNewMsgBody.isReceiveVoiceToText());
    }

    public void addTagNoteElement(final PageElementEntity tagElementEntity) {
        Logger.logDebugFormatted(TAG, "addTagNoteElement");

        if (tagElementEntity == null) {
            Logger.logWarnWithTag(TAG, "addTagNoteElement:params is invalid");
            return;
        }
        editor.getCurrentPageEditor().map(IPageEditor::getElementEditor)
            .ifPresent(pageElementEntityTagElementEditor -> addTagElement(tagElementEntity, pageElementEntityTagElementEditor));
    }

    private static void addTagElement(PageElementEntity tagElementEntity, IElementEditor pageElementEntityTagElementEditor) {
        pageElementEntityTagElementEditor.addElement(tagElementEntity);
    }

    /**
     * The flag is passed straight to saveImmediately; read-only mode, which has no saver, ignores
     * the call.
     */
    public void setContentSaverEnabled(final boolean taskCount) {
        if (contentSaver != null) {
            this.contentSaver.saveImmediately(taskCount);
        }
    }

    /**
     * The argument goes to editor.setEnabled unchanged.
     */
    public void setEditorEnabled(boolean isReadOnly) {
        editor.setEnabled(isReadOnly);
    }

    /**
     * Each callback is called in the order it was added, all with the same page number.
     */
    private void notifyThumbnailPageChanged(int pageNum) {
        Logger.logDebugFormatted(TAG, "triggerPageChangeCallbackFromThumbnail -> pageNumber{0}", pageNum);
        if (pageFocusCallbacks != null) {
            pageFocusCallbacks.forEach(editPageFocusChangeCallback -> notifyPageFocusChanged(pageNum, editPageFocusChangeCallback));
        }
    }

    private static void notifyPageFocusChanged(int pageNum, EditPageFocusChangeCallback pageFocusChangeCallback) {
        pageFocusChangeCallback.onPageFocusChanged(pageNum);
    }

    /**
     * Unlike setBrushWidth, this writes only the view model and leaves EditContext's brush width
     * unchanged.
     */
    public void setBrushThickness(final int brushWidth) {
        editor.getViewModel().getBrushWidth().setValue(brushWidth);
    }

    /**
     * Applies all five values from the stored brush settings; type, colour and width also update
     * EditContext, while pressure and stability do not.
     */
    public void showSpBrushToolBar(final BrushMsgBodySp spBrushBody) {
        if (spBrushBody == null) {
            Logger.logWarnWithTag(TAG, "showBrushToolBar:params is invalid");
            return;
        }

        setBrushType(spBrushBody.getBrushType());
        setBrushColor(spBrushBody.getColor());
        setBrushWidth(spBrushBody.getWidth());
        setBrushPressure(spBrushBody.getPressure());
        setBrushStability(spBrushBody.getStability());
    }

    /**
     * The colour is mapped to a colour resource by getBrushColorRes, and the width comes from the
     * presenter's spacing for the width level and brush type.
     */
    public void showBrushToolBar(final BrushMsgBodyNew brushBodyNew) {
        if (brushBodyNew == null) {
            Logger.logWarnWithTag(TAG, "showBrushToolBar:params is invalid");
            return;
        }

        setBrushType(brushBodyNew.getBrushType());
        setBrushColor(getBrushColorRes(brushBodyNew.getColor().getValue()));
        int width = getPresenter().getSpacingValue(brushBodyNew.getWidthLevel().getValue(),
            brushBodyNew.getBrushType().getValue());
        setBrushWidth(width);
    }

    /**
     * Negative values and any unmatched value give the black brush colour; only the GRAY and WHITE
     * types map to other colours.
     */
    private int getBrushColorRes(final int color) {
        if (color < 0) {
            return getContext().getColor(R.color.brush_black);
        }
        if (color == BrushColorType.GRAY.getValue()) {
            return getContext().getColor(R.color.brush_gray);
        }
        if (color == BrushColorType.WHITE.getValue()) {
            return getContext().getColor(R.color.hinote_color_white);
        } else {
            return getContext().getColor(R.color.brush_black);
        }
    }

    /**
     * A null body returns at once; otherwise the editor applies the laser pen attributes.
     */
    public void setLaserPenAttr(final LaserPenAttrMsgBody value) {
        if (value == null) {
            return;
        }
        editor.applyLaserPenAttr(value);
    }

    /**
     * Text style calls below apply only to the current page's text editor, and do nothing when no
     * page editor is current.
     */
    public void setBold(final boolean button) {
        editor.getCurrentPageEditor().map(IPageEditor::getTextEditor).ifPresent(textEditor -> setTextEnabled(button, textEditor));
    }

    private static void setTextEnabled(boolean button, ITextEditor textEditor) {
        textEditor.setBold(button);
    }

    /**
     * The span class is passed through unchanged; the generic bound only limits callers to
     * TitleSpan subclasses.
     */
    public <T extends TitleSpan> void insertListSpan(Class<? extends T> clazz) {
        editor.getCurrentPageEditor().map(IPageEditor::getTextEditor).ifPresent(textEditor -> applyTextSpan(clazz, textEditor));
    }

    private static void applyTextSpan(Class clazz, ITextEditor textEditor) {
        textEditor.applyTitleSpan(clazz);
    }

    public void setTextSizeIndex(int size) {
        editor.getCurrentPageEditor()
            .map(IPageEditor::getTextEditor)
            .ifPresent(textEditor -> setTextFontSize(size, textEditor));
    }

    private static void setTextFontSize(int size, ITextEditor textEditor) {
        textEditor.setTextSize(size);
    }

    public void setTextColor(int colorIndex) {
        editor.getCurrentPageEditor()
            .map(IPageEditor::getTextEditor)
            .ifPresent(textEditor -> setTextStyleIndex(colorIndex, textEditor));
    }

    private static void setTextStyleIndex(int colorIndex, ITextEditor textEditor) {
        textEditor.setTextColor(colorIndex);
    }

    public void setItalic(boolean isLocked) {
        editor.getCurrentPageEditor()
            .map(IPageEditor::getTextEditor)
            .ifPresent(textEditor -> setTextLocked(isLocked, textEditor));
    }

    private static void setTextLocked(boolean isLocked, ITextEditor textEditor) {
        textEditor.setItalic(isLocked);
    }

    /**
     * Goes by the code: the index is passed to the text editor's setFontStyle.
     */
    public void setTextGravity(int textIndex) {
        editor.getCurrentPageEditor()
            .map(IPageEditor::getTextEditor)
            .ifPresent(textEditor -> applyTextIndent(textIndex, textEditor));
    }

    private static void applyTextIndent(int textIndex, ITextEditor textEditor) {
        textEditor.setFontStyle(textIndex);
    }

    public void addIndent() {
        editor.getCurrentPageEditor().map(IPageEditor::getTextEditor).ifPresent(ITextEditor::addTabSpan);
    }

    public void removeIndent() {
        editor.getCurrentPageEditor().map(IPageEditor::getTextEditor).ifPresent(ITextEditor::deleteTabSpan);
    }

    /**
     * The flag is passed to the text editor's setUnderline.
     */
    public void setUnderline(boolean isEdit) {
        editor.getCurrentPageEditor()
            .map(IPageEditor::getTextEditor)
            .ifPresent(textEditor -> applyTextEditFlag(isEdit, textEditor));
    }

    private static void applyTextEditFlag(boolean isEdit, ITextEditor textEditor) {
        textEditor.setUnderline(isEdit);
    }

    /**
     * Selects the page without smooth scrolling; setCurrentPage lets the caller choose.
     */
    public void updateCurrentPage(int pageNumber) {
        editor.setPageSelected(pageNumber, false);
    }

    public void setCurrentPage(int pageNumber, boolean smoothScroll) {
        editor.setPageSelected(pageNumber, smoothScroll);
    }

    /**
     * The editor changes the current page's style to thumbIndex, and the same index is then passed
     * to the sub toolbar's updateDeletePageState.
     */
    public void changeCurrentPageStyle(int thumbIndex) {
        editor.changePageStyle(editor.getCurrentPageNumber(), thumbIndex);
        EditContext.getInstance(editActivity).getSubToolBarPresenter()
            .ifPresent(subToolBarPresenter -> updateSubToolBarValue(thumbIndex, subToolBarPresenter));
    }

    private static void updateSubToolBarValue(int index, SubToolBarPresenter subToolBarPresenter) {
        subToolBarPresenter.updateDeletePageState(index);
    }

    public void setSelectedElementType(NoteElement.Type mode) {
        editor.setSelectedElementType(mode);
    }

    /**
     * With the thumbnail panel open, it is closed without animation and its icons reset, and the
     * amplifier change is posted to the root view's queue to run after this call returns;
     * otherwise it is applied at once.
     */
    public void setAmplifierStatus(final boolean value) {
        if (editor == null) {
            Logger.logWarnWithTag(TAG, "setAmplifierStatus null operation");
            return;
        }

        if (EditContext.getInstance(getContext()).isThumbnailShowing()) {
            thumbnailSwitch.turnOffWithoutAnimator(getContext());
            closeThumbnailIcon();
            getRootView().post(() -> setAmplifierActive(value));
        } else {
            editor.setAmplifierEnabled(value);
        }
    }

    private void setAmplifierActive(boolean isActive) {
        editor.setAmplifierEnabled(isActive);
    }

    /**
     * With no page given, a new page is built from the current page's background and colour plus
     * the note's orientation and ratio, and inserted relative to the current page number.
     */
    public void addPageCallback(final AddNotePageType addNotePageType, NotePageEntity notePageEntity) {
        Logger.logDebugFormatted(TAG, "addPageCallback");
        if (notePageEntity == null) {
            // NotePageEntity.EMPTY stands in when the editor has no current page.
            NotePageEntity currentPage = editor.getCurrentPage()
                .orElse(NotePageEntity.EMPTY);

            NotePageEntity aPage = new NotePageEntityBuilder().setNotesId(noteId)
                .setBackground(currentPage != null ? currentPage.getBackground() : noteMainEntity.getBackground())
                .setPageColor(currentPage != null ? currentPage.getPageColor() : noteMainEntity.getPageColor())
                .setPageOrientation(noteMainEntity.getPageOrientation())
                .setPageRatio(noteMainEntity.getPageRatio())
                .build();

            getPresenter().addPage(editor.getCurrentPageNumber(), addNotePageType, aPage);
        } else {
            getPresenter().addPage(editor.getCurrentPageNumber(), addNotePageType, notePageEntity);
        }
        NoteBookUtil.touchNoteModifiedTime(noteId);
        // Page colour comes from the note when no page was given, otherwise from the given page.
        applyPageColor(notePageEntity == null ? noteMainEntity.getPageColor() : notePageEntity.getPageColor());
    }

    /**
     * Stores the value in GlobalContext's state and passes it to the selected element's
     * setLeftMargin, if a page editor and a selected element exist.
     */
    private void applyPageColor(int newPageValue) {
        GlobalContext.setState(newPageValue);
        editor.getCurrentPageEditor().ifPresent(iPageEditor -> applyElementValueToPage(newPageValue, iPageEditor));
    }

    private static void applyElementValueToPage(int newColor, IPageEditor iPageEditor) {
        iPageEditor.getElementEditor()
            .getSelectedElement()
            .ifPresent(noteElement -> applyElementValue(newColor, noteElement));
    }

    private static void applyElementValue(int newColor, NoteElement noteElement) {
        noteElement.setLeftMargin(newColor);
    }

    /**
     * Null or empty lists log and return; otherwise the presenter deletes them relative to the
     * current page and the note is marked modified.
     */
    public void batchDeleteNotePages(List<NotePageEntity> deletedPageList) {
        if (deletedPageList == null || deletedPageList.size() < 1) {
            Logger.logError(TAG, "batchDeleteNotePages deleteList is illegal.");
            return;
        }
        getPresenter().batchDeleteNotePages(editor.getCurrentPageNumber(), deletedPageList);
        NoteBookUtil.touchNoteModifiedTime(noteId);
    }

    /**
     * No validation: the list goes straight to the presenter together with the current page
     * number.
     */
    public void updateNotePageList(List<NotePageEntity> noteAddToPageList) {
        getPresenter().batchAddNotePages(editor.getCurrentPageNumber(), noteAddToPageList);
        NoteBookUtil.touchNoteModifiedTime(noteId);
    }

    /**
     * Picture count of the current page's element editor, 0 when there is no current page.
     */
    public int getCurrentElementValue() {
        return editor.getCurrentPageEditor()
            .map(IPageEditor::getElementEditor)
            .map(IElementEditor::getPictureCount)
            .orElse(0);
    }

    /**
     * Refreshes the speech panel's record view; the null check only logs.
     */
    public void updateRecordeFragmentView() {
        if (asrResultSwitch == null) {
            Logger.logWarnWithTag(TAG, "updateRecordeFragmentView->mAsrResultSwitch is null");
            return;
        }
        asrResultSwitch.updateRecordFragmentView();
    }

    /**
     * Shows the picture popup at a raw screen position on the current page; nothing happens
     * without a page editor.
     */
    public void setPrepareImagePosition(float posX, float posY) {
        if (editor == null) {
            Logger.logWarnWithTag(TAG, "setPrepareImageListener -> mEditor is null");
            return;
        }
        editor.getCurrentPageEditor().ifPresent(iPageEditor -> prepareAndShowPicturePopup(posX, posY, iPageEditor));
    }

    /**
     * Lock state is read before the keyguard is dismissed, so the tool view is refreshed only when
     * the screen was locked at the time of the request.
     */
    private void prepareAndShowPicturePopup(float posX, float posY, IPageEditor iPageEditor) {
        pictureView = iPageEditor.getElementEditor().getOverlayView();
        boolean dismiss = KeyGuardUtils.isScreenLocked(editActivity);
        KeyGuardUtils.dismissKeyguard(editActivity, () -> showPicturePopAt(posX, posY, dismiss));
    }

    private void showPicturePopAt(float posX, float posY, boolean dismiss) {
        showPicturePopupWindow(posX, posY);
        if (editActivity != null && dismiss) {
            editActivity.refreshHighToolView();
        }
    }

    /**
     * A true target ends the call at once. When switching to smart note, binding is delayed by 150
     * ms on the main handler; otherwise it runs immediately.
     */
    public void prepareImageEdit(boolean target, boolean isSwitchSmartNote) {
        if (target) {
            return;
        }

        if (!editor.getCurrentPageEditor().isPresent()) {
            Logger.logWarnWithTag(TAG, "Edit not exits error.");
            return;
        }

        IPageEditor pageEditor = editor.getCurrentPageEditor().get();
        Runnable bindPictureRunnable = () -> showPictureAfterKeyboard(pageEditor);
        if (isSwitchSmartNote) {
            mainHandler.postDelayed(bindPictureRunnable, 150);
        } else {
            bindPictureRunnable.run();
        }
    }

    /**
     * Does nothing unless isSwitchSmartNote is true; then target picks the 150 ms delay. Only the
     * anchor is bound here, and no popup is shown.
     */
    public void prepareAddSticker(boolean target, boolean isSwitchSmartNote) {
        if (!editor.getCurrentPageEditor().isPresent()) {
            Logger.logWarnWithTag(TAG, "Edit not exits error.");
            return;
        }

        IPageEditor pageEditor = editor.getCurrentPageEditor().get();
        if (!isSwitchSmartNote) {
            Logger.logDebugFormatted(TAG, "prepareAddSticker: isSwitchToImage false.");
            return;
        }

        Runnable runnable = () -> bindPictureView(pageEditor);
        if (target) {
            mainHandler.postDelayed(runnable, 150);
        } else {
            runnable.run();
        }
    }

    /**
     * Centres the page before taking the overlay view, so the anchor is read after the page has
     * been centred.
     */
    private void bindPictureView(IPageEditor pageEditor) {
        pageEditor.getElementEditor().centerPage();
        pictureView = pageEditor.getElementEditor().getOverlayView();
    }

    public void updateAsrTextBtnState(boolean isShow) {
        if (editActivity != null) {
            editActivity.updateAsrTextBtnState(isShow);
        }
        if (!isShow) {
            turnOffAsrResult(true, false);
        }
    }

    public void setEditorAutoSave(boolean autoSave) {
        editor.setAutoSave(autoSave);
    }

    public void invalidateEditor() {
        editor.refreshView();
    }

    /**
     * Builds the saver for editable notes. The second argument is true except on e-ink screens.
     * The page listener keeps one page saver registered for each page the editor adds, and tells
     * the thumbnail callbacks which page gained focus.
     */
    private ContentSaver createContentSaver(IEditor editor) {
        ContentSaver saver = new ContentSaver(editor, !ScreenUtils.isEInkMode());
        this.editor.addPageChangeListener(new IPageChangeListener() {
            @Override
            public void onPageSwitched(IPageEditor pageEditor) {
                EditorView.this.notifyThumbnailPageChanged(pageEditor.getPageNumber());
            }

            @Override
            public void onPageAdded(IPageEditor pageEditor) {
                saver.registerPageSaver(pageEditor);
            }

            @Override
            public void onPageRemoved(IPageEditor pageEditor) {
                saver.unregisterPageSaver(pageEditor);
            }
        });
        return saver;
    }

    /**
     * Read-only notes ignore page adds and removals and only forward page switches to the
     * thumbnail callbacks.
     */
    private void registerReadOnlyPageListener() {
        editor.addPageChangeListener(new IPageChangeListener() {
            @Override
            public void onPageAdded(IPageEditor pageEditor) {}

            @Override
            public void onPageRemoved(IPageEditor pageEditor) {}

            @Override
            public void onPageSwitched(IPageEditor pageEditor) {
                EditorView.this.notifyThumbnailPageChanged(pageEditor.getPageNumber());
            }
        });
    }

    /**
     * The element is added through the element editor, then the page is redrawn; the local
     * variable named editor hides the field inside the if block.
     */
    public void addNewNoteElement(final PageElementEntity pageElementEntity) {
        if (pageElementEntity == null) {
            Logger.logWarnWithTag(TAG, "addNewNoteElement:params is invalid");
            return;
        }
        Logger.logDebugFormatted(TAG, "addNewNoteElement");
        editor.getCurrentPageEditor().map(IPageEditor::getElementEditor)
            .ifPresent(addPictureElement -> addPictureElement(pageElementEntity, addPictureElement));
        if (editor.getCurrentPageEditor().isPresent()) {
            IPageEditor editor = this.editor.getCurrentPageEditor().get();
            editor.refreshView();
        }
    }

    private static void addPictureElement(PageElementEntity pageElementEntity, IElementEditor addPictureElement) {
        addPictureElement.addElement(pageElementEntity);
    }

    /**
     * After centring and anchoring, the popup is shown with NaN coordinates, which makes
     * showPicturePopupWindow centre it in the window.
     */
    private void showPictureAfterKeyboard(IPageEditor iPageEditor) {
        iPageEditor.getElementEditor().centerPage();
        pictureView = iPageEditor.getElementEditor().getOverlayView();
        boolean dismiss = KeyGuardUtils.isScreenLocked(editActivity);
        KeyGuardUtils.dismissKeyguard(editActivity, () -> refreshPictureAfterLayout(dismiss));
    }

    private void refreshPictureAfterLayout(boolean dismiss) {
        showPicturePopupWindow(Float.NaN, Float.NaN);
        if (editActivity != null && dismiss) {
            editActivity.refreshHighToolView();
        }
    }

    /**
     * Must run before thumbnails or the speech panel are opened or the configuration changes;
     * until then those paths get or check a null container.
     */
    public void setThumbnailContainer(final @NonNull FrameLayout frameLayout) {
        this.thumbnailContainer = frameLayout;
    }

    /**
     * A null presenter logs and keeps the previous one, so the icon methods below keep working
     * against it.
     */
    public void setTitleBarPresenter(final TitleBarPresenter oneToolbarPresenter) {
        if (oneToolbarPresenter == null) {
            Logger.logError(TAG, "setOneToolBarPresenter is null");
            return;
        }
        this.titleBarPresenter = oneToolbarPresenter;
    }

    /**
     * With thumbnails hidden, a search request is flagged and the panel opened; in either case the
     * switch is then asked to post its portal close.
     */
    public void switchToSearch() {
        if (!EditContext.getInstance(editActivity).isThumbnailShowing()) {
            EditContext.getInstance(editActivity).setSearchRequested(true);
            openThumbnailDefault();
        }
        thumbnailSwitch.postClosePortal();
    }

    /**
     * The thumbnail icon is selected only when no search was requested and the screen is not
     * e-ink; the panel is then opened with an empty search key.
     */
    public void openThumbnailDefault() {
        if (!EditContext.getInstance(editActivity).isSearchRequested() && !ScreenUtils.isEInkMode()) {
            switchToThumbnailIcon();
        }
        previewThumbnail(StringUtils.emptyString());
    }

    /**
     * Acts as a toggle. An open panel that is not searching is closed; an open search panel is
     * reopened with an empty key. Otherwise edits are flushed and saved before opening, and the
     * editor is put into the lazy save mode.
     */
    public void previewThumbnail(String searchKey) {
        Logger.logDebugFormatted(TAG, "previewThumbnail");
        if (editActivity == null || editActivity.isDestroyed()) {
            Logger.logWarnWithTag(TAG, "mActivity is null");
            return;
        }

        if (EditContext.getInstance(editActivity).isThumbnailShowing() && !EditContext.getInstance(editActivity).isSearchPanelShown()) {
            Logger.logDebugFormatted(TAG, "close Thumbnail");
            closeThumbnailIcon();
            hideThumbnailOnly();
            return;
        }

        if (EditContext.getInstance(editActivity).isSearchPanelShown()) {
            Logger.logDebugFormatted(TAG, "previewThumbnail->isSearching");
            thumbnailSwitch.openNoteUuid(editActivity, "");
            return;
        }
        // Committing first and then saving at once means the thumbnails are built from content
        // that has already been stored.
        flushPageEdits();

        if (contentSaver != null) {
            contentSaver.saveImmediately(false);
        }
        Logger.logDebugFormatted(TAG, "open Thumbnail");
        openThumbnail(searchKey);
        editor.setSaveMode(LAZY_UPDATE_SAVE);
    }

    /**
     * The speech panel is closed and its button reset first, because the thumbnail panel takes
     * over the same container.
     */
    private void openThumbnail(String searchKey) {
        int compatibleState = 0;
        turnOffAsrResult(false, false);
        updateAsrTextBtnState(false);
        ProfileResult profileResult = ProfileProcessor.getInstance().getCachedResult(noteId);
        // compatibleState is -1 when no profile result is cached, 1 when the cached result is
        // INCOMPATIBLE or INVALID, and 0 otherwise.
        if (profileResult == null) {
            compatibleState = -1;
        } else if (profileResult.getCompatibility() == Compatibility.INCOMPATIBLE
            || profileResult.getCompatibility() == Compatibility.INVALID) {
            compatibleState = 1;
        }
        // Metadata and views are given before openNoteUuid, because opening works from them.
        thumbnailSwitch.initMetaData(new ThumbnailSwitch.ThumbnailMetaData(noteId, editor.getCurrentPageNumber(),
            noteMainEntity.getPageOrientation(), editor.isReadOnly(), compatibleState));
        thumbnailSwitch.initContext(thumbnailPlaceHolder, thumbnailContainer, this);
        // A non-empty search key on a non-e-ink screen selects the search icon instead of the
        // thumbnail icon.
        if (!ScreenUtils.isEInkMode() && !StringUtils.isEmpty(searchKey)) {
            switchToSearchIcon();
        }
        thumbnailSwitch.openNoteUuid(editActivity, searchKey);
    }

    public void turnOffThumbnail() {
        // Posts the turn-off rather than calling turnOff directly.
        thumbnailSwitch.postTurnOff();
    }

    public void clearEditorCache() {
        editor.clearCache();
    }

    /**
     * Deselects every element on the current page; the picture popup handlers call this after each
     * choice and on dismiss.
     */
    public void removeClickAddImageView() {
        if (editor == null) {
            Logger.logWarnWithTag(TAG, "removeClickAddImageView -> mEditor is null");
            return;
        }
        editor.getCurrentPageEditor().ifPresent(EditorView::cancelElementSelection);
    }

    /**
     * Returns early without a live activity. E-ink screens close the thumbnail panel outright;
     * other screens resize the open panels for the new configuration.
     */
    public void onConfigurationChanged() {
        if (this.editActivity == null || editActivity.isDestroyed()) {
            Logger.logWarnWithTag(TAG, "mActivity is null");
            return;
        }

        if (ScreenUtils.isEInkMode()) {
            if (thumbnailSwitch != null) {
                thumbnailSwitch.turnOff(editActivity);
            }
        }

        // Without the container or placeholder no layout can be adjusted, so page-focus callbacks
        // are not notified in that case either.
        if (thumbnailContainer == null || thumbnailPlaceHolder == null) {
            Logger.logWarnWithTag(TAG, "view is null");
            return;
        }

        if (EditContext.getInstance(editActivity).isThumbnailShowing()
            || (asrResultSwitch != null && asrResultSwitch.isShowing())) {
            Logger.logDebugFormatted(TAG, "config layout");
            // The container wraps its content, while the placeholder gets the default thumbnail
            // width when one is needed for this activity and 0 otherwise.
            ViewGroup.LayoutParams params = thumbnailContainer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            thumbnailContainer.setLayoutParams(params);
            ViewGroup.LayoutParams perantParams = thumbnailPlaceHolder.getLayoutParams();
            perantParams.width = ThumbnailUtils.isPlaceHolderNeeded(editActivity) ? ThumbnailUtils.getDefaultThumbnailWidth(editActivity) : 0;
            thumbnailPlaceHolder.setLayoutParams(perantParams);
        }
        if (asrResultSwitch != null) {
            asrResultSwitch.refreshForActivity(editActivity);
        }
        // Callbacks are told the current page again so that panels rebuilt for the new
        // configuration can mark it.
        notifyThumbnailPageChanged(editor.getCurrentPageNumber());
    }

    /**
     * Exactly one of the search and thumbnail icons is selected; closeThumbnailIcon clears both.
     * Each of these does nothing while no title bar presenter is set.
     */
    public void switchToSearchIcon() {
        if (titleBarPresenter != null) {
            titleBarPresenter.changeSearchIconSelected(true);
            titleBarPresenter.changeThumbnailIconSelected(false);
        }
    }

    public void switchToThumbnailIcon() {
        if (titleBarPresenter != null){
            titleBarPresenter.changeThumbnailIconSelected(true);
            titleBarPresenter.changeSearchIconSelected(false);
        }
    }

    public void closeThumbnailIcon() {
        if (titleBarPresenter != null){
            titleBarPresenter.changeThumbnailIconSelected(false);
            titleBarPresenter.changeSearchIconSelected(false);
        }
    }

    public NoteEditMode getNoteEditMode() {
        return EditContext.getInstance(getContext()).getEditMode();
    }

    /**
     * Returns 0 when the editor is null, otherwise the editor's height.
     */
    public int getEditAreaHeight() {
        if (editor == null) {
            Logger.logWarnWithTag(TAG, "getEditAreaHeight error");
            return 0;
        }
        return editor.getHeight();
    }

    public String getNoteId() {
        return noteId;
    }

    /**
     * Checks run in order: file size, free storage, decodability and save path, and each failure
     * returns before anything is stored. Storage and decode failures also show a toast.
     */
    public void postPicturePath(final String pictureImagePath) {
        long mediaSize = FileUtils.getFileLength(pictureImagePath);
        if (!FileUtils.isValidSize(mediaSize)) {
            Logger.logError(TAG, "fileSize is error");
            return;
        }
        if (FileUtils.checkStorageLow(mediaSize)) {
            ToastUtils.showShortToastRes(getContext(), com.huawei.hinote.edit.R.string.hinote_note_pad_full_storage);
            return;
        }
        Bitmap bitmap = BitmapUtils.decodeSizedBitmapFromPath(getContext(), pictureImagePath, false);
        if (bitmap == null || bitmap.isRecycled()) {
            Logger.logWarnWithTag(TAG, "postPicturePath bitmap null or recycled");
            ToastUtils.showShortText(getContext(),
                getContext().getResources().getString(com.huawei.hinote.edit.R.string.hinote_image_no_support));
            return;
        }
        String path = FileUtils.getImageSavePath(getContext(), null);
        if (StringUtils.isEmpty(path)) {
            Logger.logWarnWithTag(TAG, "postPicturePath path null or empty");
            return;
        }
        // The bitmap is compressed to the file on a worker thread while the same bitmap is set as
        // the pending image and the presenter adds the element for the path, so the presenter may
        // run before the file is fully written.
        ThreadUtils.execute(() -> saveBitmapToPath(bitmap, path));
        EditContext.getInstance(getContext()).setPendingImage(new Pair<>(path, bitmap));
        getPresenter().addImageElement(path, false);
    }

    /**
     * The security label is set only after the file has been written.
     */
    private static void saveBitmapToPath(Bitmap bitmap, String path) {
        Logger.logInfoFormatted(TAG, "postPicturePath saveBitmap start");
        FileUtils.compressBitmapToFile(bitmap, path);
        Logger.logInfoFormatted(TAG, "postPicturePath saveBitmap end");
        DataSafeUtils.setSecurityLevelS3(path);
        Logger.logInfoFormatted(TAG, "postPicturePath saveBitmap setLabel end");
    }

    /**
     * Raw list type; each path is wrapped in a PictureData using the PICTURE_LOCATION constant.
     */
    private void addPictureData(List dataList, String data) {
        dataList.add(new PictureData(getContext(), PICTURE_LOCATION, data));
    }

    /**
     * Without media permission the list stays empty, which hides the recent-picture panel;
     * otherwise at most PICTURE_COUNT entries are returned.
     */
    private List<HolderData> loadRecentPictures() {
        List<HolderData> recentPictureList = CollectionUtils.newArrayList();
        if (MediaPermissionUtils.isMediaPermissionGranted(getContext(), true)) {
            List<String> tempPictureList = MediaProviderUtils.queryRecentImages(getContext(), PICTURE_COUNT);
            if (!CollectionUtils.isEmpty(tempPictureList)) {
                tempPictureList.forEach(data -> addPictureData(recentPictureList, data));
            }
        }

        return recentPictureList.size() > PICTURE_COUNT
            ? recentPictureList.subList(0, PICTURE_COUNT)
            : recentPictureList;
    }

    /**
     * E-ink screens pick from the file manager; others first record this note id as an import
     * target and then open the gallery. Both paths dismiss the popup and clear the selection.
     */
    private void onGalleryClick(View view) {
        if (ScreenUtils.isEInkMode()) {
            pictureFunctionListener.getPictureFromFileManager();
        } else {
            ApplicationStates.getInstance().addImportNoteId(noteId);
            pictureFunctionListener.getPicture();
        }
        picturePopupWindow.dismiss();
        removeClickAddImageView();
    }

    private void onCameraClick(View view) {
        pictureFunctionListener.getCameraPicture();
        picturePopupWindow.dismiss();
        removeClickAddImageView();
    }

    private void onPictureDismissed() {
        removeClickAddImageView();
    }

    private void setPictureDismissListener(HiNotePopupWindow popupWindow) {
        popupWindow.setOnDismissListener(this::onPictureDismissed);
    }

    public void setOnClickPictureListener(final PictureFunctionListener pictureFunctionListener) {
        this.pictureFunctionListener = pictureFunctionListener;
    }

    /**
     * Places the picture popup next to pictureView and inside the visible window. Worked example:
     * a 1000x800 window, a 300x400 popup, a half width of 20 and a centre at (900, 100). The popup
     * starts at left 920 and top -100. It overflows on the right, so it moves to the left side at
     * 580, then shifts down to top 0. That gives offsets of 580-880 = -300 and 0-120 = -120.
     */
    private void showPicturePopupWindow(float positionX, float positionY) {
        if (picturePopupWindow != null) {
            picturePopupWindow.dismiss();
        }
        if (pictureView == null) {
            Logger.logError(TAG, "showPicturePopWindow -> mPictureView is null");
            return;
        }

        View deleteBoxDialog = LayoutInflater.from(getContext()).inflate(R.layout.picture_select_dialog, null, false);
        setupImageOperateBackground(deleteBoxDialog);

        // The recent panel must be filled before calculatePopupHeight runs, since the height
        // depends on recentPictureCount.
        setupRecentPicturePanel(deleteBoxDialog);
        pictureView.measure(FIXED_THUMBNAIL_PLACE_HOLDER_WIDTH, FIXED_THUMBNAIL_PLACE_HOLDER_WIDTH);
        float viewHalfX = pictureView.getMeasuredWidth() / 2.0f;
        int[] pictureViewOffsets = new int[2];
        Rect windowRect = new Rect();
        // The decor view's screen position is subtracted from the raw coordinates to turn them
        // into window coordinates.
        editActivity.getWindow().getDecorView().getLocationOnScreen(pictureViewOffsets);
        editActivity.getWindow().getDecorView().getGlobalVisibleRect(windowRect);
        RectF windowRectF = new RectF(windowRect);

        float defaultDialogWidth = calculatePopupWidth();
        float defaultDialogHeight = calculatePopupHeight();
        // The default size is capped by the window size, so a small multi-window never gets a
        // popup larger than itself.
        RectF dialogSize = new RectF(0, 0,
            Math.min(defaultDialogWidth, windowRectF.width()),
            Math.min(defaultDialogHeight, windowRectF.height()));
        // NaN in either coordinate selects the window centre instead of the given position.
        boolean isDefaultPosition = Float.isNaN(positionX) || Float.isNaN(positionY);
        float centerX = isDefaultPosition ? windowRectF.centerX() : positionX - pictureViewOffsets[0];
        float centerY = isDefaultPosition ? windowRectF.centerY() : positionY - pictureViewOffsets[1];

        dialogSize.offset(centerX + viewHalfX, centerY - dialogSize.height() / 2.0f);
        // Only the right edge is checked horizontally; after a move to the left the popup still
        // stays at or right of the window's left edge.
        if (dialogSize.right > windowRectF.right) {
            dialogSize.offsetTo(Math.max(centerX - viewHalfX - dialogSize.width(), windowRectF.left), dialogSize.top);
        }
        if (dialogSize.top < windowRectF.top) {
            dialogSize.offset(0, windowRectF.top - dialogSize.top);
        }
        if (dialogSize.bottom > windowRectF.bottom) {
            dialogSize.offset(0, windowRectF.bottom - dialogSize.bottom);
        }

        float anchorLeftOffet = centerX - viewHalfX;
        float anchorTopOffset = centerY + viewHalfX;
        // The offsets are measured from the anchor point, so the same values serve both display
        // methods below.
        int offsetX = (int) (dialogSize.left - anchorLeftOffet);
        int offsetY = (int) (dialogSize.top - anchorTopOffset);
        picturePopupWindow = new HiNotePopupWindow(deleteBoxDialog, (int) dialogSize.width(),
            (int) dialogSize.height(), false);
        picturePopupWindow.setOutsideTouchable(true);
        picturePopupWindow.setTouchable(true);
        picturePopupWindow.setClippingEnabled(isPopupClippingEnabled());
        setPictureDismissListener(picturePopupWindow);
        // Tablets in portrait multi-window place the popup at an absolute position in the root
        // view; every other case drops it down from pictureView with a vertically adjusted offset.
        if (Utils.isTablet() && ScreenUtils.isPortraitInMultiWindow(editActivity)) {
            picturePopupWindow.showAtLocation(pictureView.getRootView(), Gravity.TOP | Gravity.LEFT,
                (int) centerX + offsetX, (int) centerY + offsetY);
        } else {
            offsetY = this.adjustDropDownOffsetY(positionY, offsetY);
            picturePopupWindow.showAsDropDown(pictureView, offsetX,
                offsetY, Gravity.LEFT | Gravity.BOTTOM);
        }
    }

    /**
     * Hides the recent section and sets the count to zero when there are no pictures; otherwise it
     * fills the grid and stores the count. The menu buttons are bound in both cases.
     */
    private void setupRecentPicturePanel(View deleteBoxDialog) {
        View recentPictureLayout = deleteBoxDialog.findViewById(R.id.recent_picture);
        List<HolderData> recentPictureList = loadRecentPictures();
        if (CollectionUtils.isEmpty(recentPictureList)) {
            recentPictureLayout.setVisibility(View.GONE);
            recentPictureCount = 0;
        } else {
            recentPictureLayout.setVisibility(View.VISIBLE);
            setupRecentPictureList(deleteBoxDialog, recentPictureList);
            recentPictureCount = recentPictureList.size();
        }
        bindPictureMenu(deleteBoxDialog);
    }

    /**
     * Width of three grid cells plus a fixed 56dp margin.
     */
    private float calculatePopupWidth() {
        return NoteUtils.getGridItemWidth() * 3.0f + AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_56dp);
    }

    /**
     * Height of rows = ceil(count / 3) grid cells, plus a per-row-count space and a base height.
     * Example: 7 pictures give 2 full rows with 1 left over, so 3 rows and 92dp of space. The base
     * of 198dp drops by 72dp on e-ink screens or by 56dp in split or floating windows.
     */
    private float calculatePopupHeight() {
        int defaultSpaceHeight;
        int remainder = recentPictureCount % PICTURE_SPAN;
        int rows = recentPictureCount / PICTURE_SPAN;
        if (remainder != 0) {
            rows++;
        }
        switch (rows) {
            case 0 :
                defaultSpaceHeight = NO_MENU_COUNT_HEIGHT;
                break;
            case 1 :
                defaultSpaceHeight = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_84dp);
                break;
            case 2 :
                defaultSpaceHeight = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_88dp);
                break;
            case 3 :
                defaultSpaceHeight = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_92dp);
                break;
            // Counts are capped at 9, which makes at most 3 rows, so this branch applies only to
            // larger counts.
            default : defaultSpaceHeight = 0;
        }

        int renderHeight = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_198dp);
        if (ScreenUtils.isEInkMode()) {
            int deleteInkMenuHeight = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_72dp);
            renderHeight = renderHeight - deleteInkMenuHeight;
        } else if (!ScreenUtils.isNotSplitOrFloating(editActivity)) {
            int deleteInkMenuHeight = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_56dp);
            renderHeight = renderHeight - deleteInkMenuHeight;
        }
        return NoteUtils.getGridItemWidth() * rows + defaultSpaceHeight + renderHeight;
    }

    /**
     * If the popup is shifted upward and the anchor point plus the view height runs past the
     * screen, the offset becomes half the picture height, upward. Example: anchorY 1800, offset
     * -120 and view height 200 give 2120 on a 2000-pixel screen, so a 150-pixel picture yields
     * -75.
     */
    private int adjustDropDownOffsetY(final float anchorY, final int offsetY) {
        int resultOffsetY = offsetY;
        // A non-PictureIconView anchor, or one with no picture rect, counts as height 0 here.
        int imageViewHeight = pictureView instanceof PictureIconView && ((PictureIconView) pictureView)
            .getPictureRect() != null ? ((PictureIconView) pictureView).getPictureRect().height() : 0;
        int viewHeight = pictureView.getLayoutParams() != null ? pictureView.getLayoutParams().height : 0;
        int screenHeight = ScreenUtils.getScreenHeight(editActivity);
        if (resultOffsetY < 0 && ((int) anchorY - offsetY + viewHeight) > screenHeight) {
            resultOffsetY = -imageViewHeight / 2;
        }
        return resultOffsetY;
    }

    private void setupImageOperateBackground(View deleteBoxDialog) {
        ScrollView imageOperateLayout = deleteBoxDialog.findViewById(R.id.image_operate_layout);
        if (ScreenUtils.isEInkMode()) {
            imageOperateLayout.setBackgroundResource(R.drawable.popup_color_card_bg_hmw);
        } else {
            imageOperateLayout.setBackgroundResource(R.drawable.popup_color_card_bg);
        }
    }

    private void bindPictureMenu(View deleteBoxDialog) {
        LinearLayout toCamera = deleteBoxDialog.findViewById(R.id.to_camera);
        LinearLayout toGalleryContainer = deleteBoxDialog.findViewById(R.id.to_gallery);
        TextView selectPictureTv = toGalleryContainer.findViewById(R.id.tv_select_picture);
        ImageView selectPictureIv = toGalleryContainer.findViewById(R.id.iv_select_picture);
        // The camera entry is hidden on e-ink screens and in split or floating windows. The
        // divider is then made INVISIBLE rather than GONE, so it keeps its space.
        boolean hideCamera = ScreenUtils.isEInkMode() || !ScreenUtils.isNotSplitOrFloating(editActivity);
        toCamera.setVisibility(hideCamera ? View.GONE : View.VISIBLE);
        deleteBoxDialog.findViewById(R.id.menu_devider_line).setVisibility(hideCamera ? View.INVISIBLE : View.VISIBLE);

        // On e-ink screens the gallery entry becomes a file-manager entry with its own text and
        // icon, and it loses its background.
        if (ScreenUtils.isEInkMode()) {
            selectPictureTv.setText(getContext().getString(com.huawei.hinote.edit.R.string.hinote_picture_select_hmw));
            selectPictureIv.setImageDrawable(getContext().getDrawable(R.drawable.ic_file_manager));
            toGalleryContainer.setBackground(null);
        } else {
            selectPictureTv.setText(getContext().getString(com.huawei.hinote.edit.R.string.hinote_picture_select_gallery));
            selectPictureIv.setImageDrawable(getContext().getDrawable(R.drawable.ic_public_gallery));
        }
        toCamera.setOnClickListener(this::onCameraClick);
        toGalleryContainer.setOnClickListener(this::onGalleryClick);
    }

    /**
     * Three-column grid with 4dp spacing. Tapping an entry whose data is a path string dismisses
     * the popup, clears the selection and imports that path through postPicturePath.
     */
    private void setupRecentPictureList(View deleteBoxDialog, List<HolderData> recentPictureList) {
        RecyclerView recyclerView = deleteBoxDialog.findViewById(R.id.recent_picture_list);
        BaseListAdapter recentPictureAdapter = new BaseListAdapter(getContext(), recentPictureList);
        recyclerView.setLayoutManager(new HiNoteGridLayoutManager(getContext(), PICTURE_SPAN, RecyclerView.VERTICAL,
            false));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(PICTURE_SPAN,
            AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_4dp),
            AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_4dp)));
        recyclerView.setAdapter(recentPictureAdapter);

        recentPictureAdapter.setDataClickListener(new DataClickListener() {
            @Override
            public <T> void onClick(View view, int pos, T data) {
                Logger.logDebugFormatted(TAG, "mPictureAdapter data is {0}", data);
                if (data instanceof String) {
                    String path = (String) data;
                    picturePopupWindow.dismiss();
                    removeClickAddImageView();
                    postPicturePath(path);
                }
            }
        });
    }

    /**
     * The template is applied when the target page is not the current page, or when the current
     * page differs from the template. The thumbnails are refreshed only when orientation or ratio
     * changed and the panel is showing.
     */
    public void changePageTemplate(int value, TemplateAttr templateAttr) {
        Optional<NotePageEntity> currentPage = editor.getCurrentPage();
        Boolean isTemplateChanged = currentPage.map(notePageEntity -> EditorView.isTemplateChanged(templateAttr, notePageEntity))
            .orElse(false);
        Boolean isOrientationChanged = editor.getCurrentPage().map(notePageEntity -> EditorView.isOrientationOrRatioChanged(templateAttr, notePageEntity))
            .orElse(false);
        if (value != editor.getCurrentPageNumber() || isTemplateChanged) {
            editor.applyTemplate(value, templateAttr);
            // The template's type is used as the page colour value for applyPageColor.
            applyPageColor(templateAttr.getType());
            editor.refreshBackground();
            editor.refreshView();
        }
        if (isOrientationChanged && EditContext.getInstance(getContext()).isThumbnailShowing()) {
            thumbnailSwitch.showNoteAtPage(noteMainEntity, value);
        }
    }

    /**
     * Because && binds tighter than ||, the background counts only when the template name is
     * non-empty and differs. Any difference in colour type, in count compared with orientation, or
     * in ratio also returns true. Example: an empty name with equal colour, orientation and ratio
     * returns false.
     */
    private static Boolean isTemplateChanged(TemplateAttr templateAttr, NotePageEntity notePageEntity) {
        return !StringUtils.isEqual(notePageEntity.getBackground(), templateAttr.getName()) && !StringUtils.isEmpty(templateAttr.getName())
            || templateAttr.getType() != notePageEntity.getPageColor()
            || templateAttr.getCount() != notePageEntity.getPageOrientation()
            || !PageAttr.ratioEquals(templateAttr.getRatio(), notePageEntity.getPageRatio());
    }

    /**
     * Compares the template's count with the page orientation, and the two ratios, ignoring
     * background and colour.
     */
    private static Boolean isOrientationOrRatioChanged(TemplateAttr templateAttr, NotePageEntity notePageEntity) {
        return templateAttr.getCount() != notePageEntity.getPageOrientation()
            || !PageAttr.ratioEquals(templateAttr.getRatio(), notePageEntity.getPageRatio());
    }

    public void dismissPicturePopup() {
        if (picturePopupWindow != null) {
            picturePopupWindow.dismiss();
        }
    }

    /**
     * Imports a file after the current page. The insertion parameters copy the current page's
     * background, colour, ratio and orientation, and the note entity is reloaded from storage by
     * the page's note id.
     */
    public void importFile(int flag) {
        if (noteMainEntity == null) {
            Logger.logWarnWithTag(TAG, "importFile mNoteMainEntity is invalid");
            return;
        }
        NotePageEntity currentPage = editor.getCurrentPage()
            .orElse(NotePageEntity.EMPTY);
        if (currentPage == null) {
            Logger.logWarnWithTag(TAG, "current page is null");
            return;
        }
        int currentPageNumber = currentPage.getPageNumber();
        ImportParam importParam = buildImportParam(flag, currentPageNumber, currentPage);
        ImportManager.getInstance().pickFile(editActivity, importParam, fileEntity -> insertImportedPage(currentPageNumber, currentPage, fileEntity));
    }

    @NonNull
    private ImportParam buildImportParam(int flag, int currentPageNumber, NotePageEntity currentPage) {
        ImportParam importParam = new ImportParam();
        importParam.setMode(flag);
        importParam.setStartIndex(currentPageNumber);
        importParam.setMainEntity(NotesMainDaoImpl.getInstance().getNote(currentPage.getNotesId()));
        importParam.setInsertMode(true);
        importParam.setBackground(currentPage.getBackground());
        importParam.setPageColor(currentPage.getPageColor());
        importParam.setPageRatio(currentPage.getPageRatio());
        importParam.setPageOrientation(currentPage.getPageOrientation());
        return importParam;
    }

    /**
     * The counter goes up when the import result arrives and down once the page has been placed on
     * the UI thread, so getPendingPageCount counts pages still in flight.
     */
    private void insertImportedPage(int currentPageNumber, NotePageEntity pageEntity, NoteMainEntity fileEntity) {
        pendingPageCount++;
        editActivity.runOnUiThread(() -> insertPageAt(currentPageNumber, pageEntity));
    }

    /**
     * The imported page goes right after the current page: importing from page 2 selects page 3.
     * The page list is reloaded from storage first, so notifyAddPage can check the new position.
     */
    private void insertPageAt(int currentPageNumber, NotePageEntity newPageEntity) {
        pendingPageCount--;
        List<NotePageEntity> pageList = NotePageDaoImpl.getInstance().getNotePageList(noteId);
        int insertPagePosition = currentPageNumber + 1;
        notifyAddPage(pageList, insertPagePosition);
        updateCurrentPage(insertPagePosition);
        sendPageChangeMessage(insertPagePosition);
        // The new page takes the note's page ratio before it is reported, and the report gets the
        // 0-based index currentPageNumber - 1.
        newPageEntity.setPageRatio(noteMainEntity.getPageRatio());
        AddPageStatisticsReportHelper.reportAddPage(newPageEntity, currentPageNumber - 1, 0, 0);
    }

    /**
     * The same page-change message is sent to this note's listeners and to application-wide
     * listeners.
     */
    public void sendPageChangeMessage(int currentPageNumber) {
        NotePageChangeMsg notePageChangeMsg = NotePageChangeMsg.obtain(currentPageNumber);
        notePageChangeMsg.sendInNote(noteId);
        notePageChangeMsg.sendInApplication();
    }

    /**
     * Reads the eraser pressure switch and value from this note's stored toolbar settings and
     * publishes both together as one value in the view model.
     */
    public void updateEraserPressure() {
        ToolBarEraserSp eraserSp = EditContext.getInstanceByNoteId(noteId).getEditSpManager().getToolBarEraserSp();
        boolean isPressureOpen = EditContext.getInstanceByNoteId(noteId).getEditSpManager().getBrushToolBarSp()
            .isEraserPressureOpen();
        EraserPressureMetaData eraserPressureMetaData = new EraserPressureMetaData(isPressureOpen, eraserSp.getPressure());
        editor.getViewModel().getEraserPressureMetaData().setValue(eraserPressureMetaData);
    }

    public boolean isPageDirty() {
        return editor.isDirty();
    }

    /**
     * Uses postValue, where the other view-model updates here use setValue.
     */
    public void postSearchResults(List<AbstractSearchItem> abstractSearchItems) {
        editor.getViewModel().getSearchResults().postValue(abstractSearchItems);
    }

    /**
     * Null callbacks are logged and ignored; the same callback added twice is notified twice.
     */
    public void addPageChangeCallbackFromThumbnail(EditPageFocusChangeCallback pageFocusChangeCallback) {
        if (pageFocusChangeCallback == null) {
            Logger.logWarnWithTag(TAG, "addPageChangeCallbackFromThumbnail -> param null");
            return;
        }
        this.pageFocusCallbacks.add(pageFocusChangeCallback);
    }

    public void removePageChangeCallbackFromThumbnail(EditPageFocusChangeCallback pageFocusChangeCallback) {
        if (pageFocusChangeCallback == null) {
            Logger.logWarnWithTag(TAG, "removePageChangeCallbackFromThumbnail -> param null");
            return;
        }
        this.pageFocusCallbacks.remove(pageFocusChangeCallback);
    }

    /**
     * Forwards the step type to the page statistics reporter created in the constructor.
     */
    public void logEditorReport(final String stepType) {
        editorReport.reportPageStats(stepType);
    }

    /**
     * Destroys the thumbnail switch without resetting the icons or the showing flag.
     */
    public void releaseThumbnailContext() {
        Logger.logDebugFormatted(TAG, "releaseThumbnailContext");
        if (thumbnailSwitch != null) {
            thumbnailSwitch.destroy();
        }
    }

    /**
     * Attachment count of the current page's element editor, 0 without a page.
     */
    public int getSelectedElementIndex() {
        return editor.getCurrentPageEditor().map(IPageEditor::getElementEditor)
            .map(IElementEditor::getAttachmentCount)
            .orElse(0);
    }

    /**
     * Pad editors stop and restart visible-area tracking around the thumbnail slide animation;
     * other editors are left alone. The end handler resumes tracking before reporting the change
     * as finished.
     */
    private class ThumbnailAnimatorListener implements GenericThumbnailSwitch.ThumbnailAnimatorListener {
        @Override
        public void onAnimationStart() {
            if (!(editor instanceof PadEditor)) {
                return;
            }

            PadEditor padEditor = (PadEditor) editor;
            padEditor.onVisibleAreaChangeBegin();
            padEditor.setVisibleAreaSuspended(true);
        }

        @Override
        public void onAnimationEnd() {
            if (!(editor instanceof PadEditor)) {
                return;
            }

            PadEditor padEditor = (PadEditor) editor;
            View rootView = getRootView();
            if (rootView != null) {
                // Resuming is posted to the root view, so it runs after the animation-end callback
                // returns; without a root view tracking stays suspended.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        padEditor.setVisibleAreaSuspended(false);
                        padEditor.onVisibleAreaChangeEnd(true);
                    }
                });
            }
        }
    }

    /**
     * Whether an element of the current page is selected.
     */
    public boolean hasSelectedElement() {
        return editor.getCurrentPageEditor().map(IPageEditor::getElementEditor)
            .flatMap(IElementEditor::getSelectedElement).isPresent();
    }

    /**
     * Recognizes all handwriting of the current page and offers the text to insert, as the lasso
     * does for its selection.
     */
    public void transformHandwriting() {
        // Each link of the chain may be missing; any gap yields null, which is treated like an
        // empty page.
        List<com.huawei.enginenativelib.model.Stroke> strokes = editor.getCurrentPageEditor()
            .map(IPageEditor::getStylusView)
            .map(com.huawei.hinote.edit.stylus.IStylusView::getDrawEngine)
            .map(com.huawei.enginenativelib.engine.IPage::getAllStrokes)
            .orElse(null);
        if (strokes == null || strokes.isEmpty()) {
            Logger.logWarnWithTag(TAG, "transformHandwriting: no strokes on the page");
            return;
        }
        com.huawei.hinote.edit.recognize.WritingToTextDialog dialog =
            new com.huawei.hinote.edit.recognize.WritingToTextDialog.Builder(getContext())
                .setInsertNotesListener(WritingToTextHelper.createDefaultInsertNotesListener(getContext(), null))
                .build();
        WritingToTextHelper.getInstance().showWritingToTextDialog(dialog,
            new com.huawei.hinote.edit.recognize.pad.PadHandwritingInfo(strokes));
    }

    /**
     * Passes the current page number and the page to remove to the presenter's deletePage, without
     * touching the note's modified time.
     */
    public void removePage(int pageNumber) {
        getPresenter().deletePage(editor.getCurrentPageNumber(), pageNumber);
    }

    /**
     * Only the sub toolbar's delete-page state is updated; the editor's pages are not changed.
     */
    public void setPageCount(int pageCount) {
        EditContext.getInstance(editActivity).getSubToolBarPresenter()
            .ifPresent(subToolBarPresenter -> updateSubToolBarCount(pageCount, subToolBarPresenter));
    }

    /**
     * Resets the text toolbar's selection info, if a text toolbar presenter is registered.
     */
    public void refreshTextPanel() {
        EditContext.getInstance(getContext()).getTextToolBarPresenter()
            .ifPresent(TextToolBarPresenter::resetSelectionInfo);
    }

    /**
     * The pad editor turns its free-move decoration on and off through setReadOnly.
     */
    public void setFreeMoveEnabled(boolean enabled) {
        editor.setReadOnly(enabled);
    }

    /**
     * The editor reloads its pages after a batch move through finishEditing.
     */
    public void reloadPages() {
        editor.finishEditing();
    }

    /**
     * Ends the search inside the open thumbnail panel; the panel stays open.
     */
    public void exitSearch() {
        EditContext.getInstance(editActivity).setSearchPanelShown(false);
        switchToThumbnailIcon();
    }

    /**
     * Posts an empty list, replacing any earlier search results.
     */
    public void clearSearchResult() {
        postSearchResults(new ArrayList<>());
    }

    /**
     * The edit menu belongs to the selection, so hiding it clears the selection.
     */
    public void setEditMenuVisible(boolean visible) {
        // Showing the menu does nothing here; only hiding has an effect.
        if (!visible) {
            editor.clearSelection();
        }
    }

    /**
     * Changed only by insertImportedPage and insertPageAt, which increment and decrement it in
     * pairs.
     */
    private int pendingPageCount;

    /**
     * 已导入、尚待插入编辑器的页数
     *
     * @return 待插入页数
     */
    public int getPendingPageCount() {
        return pendingPageCount;
    }

    /**
     * Hides the text toolbar's panels (its size and colour popups).
     */
    public void hideToolPanel() {
        // The text toolbar is found by id in the activity's layout; any other view type under that
        // id is ignored.
        View textToolBar = editActivity.findViewById(R.id.text_tool_bar);
        if (textToolBar instanceof TextToolBarView) {
            ((TextToolBarView) textToolBar).hideToolBarPanels();
        }
    }

    /**
     * Hides the sub toolbar's colour picker, as its layout's hideColorPickerPopupWindow does.
     */
    public void hideAttributePanel() {
        // Only a sub toolbar presenter of the pad type is asked to dismiss its colour picker;
        // other presenter types are filtered out.
        EditContext.getInstance(editActivity).getSubToolBarPresenter()
            .filter(PadToolBarPresenter.class::isInstance)
            .map(PadToolBarPresenter.class::cast)
            .ifPresent(PadToolBarPresenter::dismissColorPicker);
    }
}
