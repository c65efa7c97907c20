/*
 * Holds the elements of one note page and carries out their insertion, deletion, paste, lasso
 * selection and transform, keeping storage, the display policy and the undo-redo manager in step.
 * load fills the element lists from stored rows, or with one empty text element, and display hands
 * them to the DisplayPolicy for placement. Later edits arrive either as public calls or as
 * NoteElementEventListener callbacks from elements that initElement registered this manager on.
 * Several lists share state: elements is the live set, textNotes its type-0 subset,
 * replicaElements the list whose positions serve as undo-redo indexes, and selectedElements the
 * lasso selection that paste, cut, move and transform act on. Inserts and deletes open an
 * undo-redo executor, change the lists and storage, then close the executor, and inserts close it
 * only when the add succeeds.
 */
package com.huawei.hinote.edit.manager;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.utils.NotePageDbUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.attachment.callback.AddAttachmentSuccessCallback;
import com.huawei.hinote.edit.attachment.loading.AttachmentLoadingProcessor;
import com.huawei.hinote.edit.attachment.utils.AttachmentPathUtil;
import com.huawei.hinote.edit.clipboard.ClipBoardManager;
import com.huawei.hinote.edit.clipboard.data.EleClipItem;
import com.huawei.hinote.edit.display.DisplayPolicy;
import com.huawei.hinote.edit.editor.base.NoteElementUtil;
import com.huawei.hinote.edit.editor.page.ElementsLoadFinishCallback;
import com.huawei.hinote.edit.editor.page.callback.AddElementFailCallback;
import com.huawei.hinote.edit.handler.ContentHandler;
import com.huawei.hinote.edit.message.LassoAttrMsgBody;
import com.huawei.hinote.edit.message.SwitchModeMsg;
import com.huawei.hinote.edit.note.DragTextNote;
import com.huawei.hinote.edit.note.ImageNote;
import com.huawei.hinote.edit.note.NoteAttachment;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.note.NoteElementFactory;
import com.huawei.hinote.edit.note.PageElementEntityUtil;
import com.huawei.hinote.edit.record.RecordTagManager;
import com.huawei.hinote.edit.richedit.TextStyleManager;
import com.huawei.hinote.edit.richedit.helpter.ListSpanHelper;
import com.huawei.hinote.edit.stylus.lasso.TransformInfo;
import com.huawei.hinote.edit.ui.NoteEditTextView;
import com.huawei.hinote.edit.undoredo.UndoRedoTaskManager;
import com.huawei.hinote.edit.undoredo.executor.InsertAndDeleteUndoRedoExecutor;
import com.huawei.hinote.edit.undoredo.executor.TextBaseUndoRedoExecutor;
import com.huawei.hinote.edit.undoredo.executor.TextSpanNoteSpanUndoRedoExecutor;
import com.huawei.hinote.edit.undoredo.executor.TextStyleUndoRedoExecutor;
import com.huawei.hinote.edit.undoredo.snapshot.TextContentSnapShot;
import com.huawei.hinote.edit.undoredo.type.UndoRedoOperateType;
import com.huawei.hinote.edit.utils.NoteElementDBUtils;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.edit.view.DragImageView;
import com.huawei.hinote.edit.view.DragTextView;
import com.huawei.hinote.edit.view.NoteAttachmentView;
import com.huawei.hinote.edit.view.RecordTagView;
import com.huawei.hinote.edit.view.imageview.handler.ImageAddRule;
import com.huawei.hinote.profile.ProfileTipDialogHelper;
import com.huawei.hinote.text.DragTextPathUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class NoteManager implements NoteElement.NoteElementEventListener {
    /**
     * Live element list for the page. It is copy-on-write, so loops in display, lasso and clear
     * iterate a snapshot and are not broken when a listener callback adds or removes an element
     * during the loop.
     */
    private final CopyOnWriteArrayList<NoteElement> elements;
    /**
     * Subset of elements whose type value is 0. addElement and buildNote fill it, onElementRemoved
     * prunes it, and createDefaultPageElement falls back to it when the lowest element overall
     * sits too low on the page.
     */
    private final List<NoteElement> textNotes = new CopyOnWriteArrayList<>();
    /**
     * Mirror of elements used for undo-redo indexes. load copies elements in and addElement
     * appends, but onElementRemoved and deleteElementsOfType do not remove from it, so an index
     * read from it before a delete still points at the same element afterwards.
     */
    private final List<NoteElement> replicaElements = new CopyOnWriteArrayList<>();
    /**
     * Current lasso or paste selection. prepareForLasso and pasteEntities fill it; move,
     * transform, copy, cut, cancel and clearSelection act on it.
     */
    private final List<NoteElement> selectedElements = new ArrayList<>();
    /**
     * Shared output buffer for copy and cut. getCopiedEntities and cutSelectedEntities clear and
     * refill it and return this same list, so a caller holding an earlier result sees it emptied
     * by the next paste, cancel, copy or reset.
     */
    private final List<PageElementEntity> pasteEntities = new ArrayList<>();
    /**
     * Snapshot of the selection taken at the first transformSelectedElements call of a gesture;
     * finishLassoTransform saves these views and empties the list, which arms the snapshot for the
     * next gesture.
     */
    private final List<NoteElement> transformElements = new ArrayList<>();
    /**
     * Number of image elements whose load callback is still outstanding; display resets it and
     * counts up, onPictureLoaded counts down and reports completion when it reaches zero.
     */
    private final AtomicInteger pendingPictureLoads = new AtomicInteger(0);
    /**
     * Flag set by markProcessing and cleared by clearProcessing; this class only stores it for
     * callers of isProcessing.
     */
    private final AtomicBoolean processing = new AtomicBoolean();
    /**
     * Raised when a picture element loses focus and its data is written; callers read it with
     * isPictureChanged and reset it with clearPictureChanged.
     */
    private final AtomicBoolean pictureChanged = new AtomicBoolean();
    /**
     * Filled by createElement with each stored row and the element built from it; reset leaves it
     * as it is.
     */
    private Map<PageElementEntity, NoteElement> entityToElement = new HashMap<>();
    private Context context;
    private NoteElement currentElement;
    private DisplayPolicy displayPolicy;
    private NotePageEntity notePage;
    /**
     * Taken from the page in load and passed to setLeftMargin on each element as it is added or
     * displayed.
     */
    private int pageColor;
    private View overlayView;
    private AddAttachmentSuccessCallback attachmentCallback;
    private ImageAddRule imageAddRule;
    private AttachmentHelper attachmentHelper;
    private TextStyleHelper textStyleHelper;
    private UndoRedoTaskManager undoRedoManager;
    private ContentHandler contentHandler;
    private TextSpanNoteSpanUndoRedoExecutor textSpanExecutor;
    private PageContext pageContext;
    private ElementsLoadFinishCallback loadFinishCallback;

    /**
     * Private so that instances come from Builder, whose build runs init; without init there is no
     * image rule or attachment helper and the paste and picture paths would dereference null.
     */
    private NoteManager() {
        elements = new CopyOnWriteArrayList<>();
    }

    /**
     * Static entry the Builder uses because the setter is private; a manager set here is adopted
     * by init instead of a new one being created.
     */
    static void bindUndoRedoManager(NoteManager manager, UndoRedoTaskManager undoRedoTaskManager) {
        manager.setUndoRedoManager(undoRedoTaskManager);
    }

    static void bindContentHandler(NoteManager manager, ContentHandler handler) {
        manager.setContentHandler(handler);
    }

    /**
     * Returns -1 for null without searching, the same value List.indexOf gives for an absent
     * element, so callers test one sentinel.
     */
    private int indexInElements(NoteElement noteElement) {
        if (noteElement == null) {
            return -1;
        }
        return elements.indexOf(noteElement);
    }

    private int indexInTextNotes(NoteElement noteElement) {
        if (noteElement == null) {
            return -1;
        }
        return textNotes.indexOf(noteElement);
    }

    private void setContentHandler(ContentHandler handler) {
        contentHandler = handler;
    }

    /**
     * Moves the caret to the end and registers this manager as the element's listener. Elements
     * built or added by this class pass through here, which is how their events reach the
     * onElement methods below; null is ignored.
     */
    public void initElement(NoteElement element) {
        if (element != null) {
            element.moveSelectionToEnd();
            element.setEventListener(this);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setDisplayPolicy(DisplayPolicy displayPolicy) {
        this.displayPolicy = displayPolicy;
    }

    private void setUndoRedoManager(UndoRedoTaskManager undoRedoTaskManager) {
        undoRedoManager = undoRedoTaskManager;
    }

    /**
     * Adopts the undo-redo manager given to the Builder and points it back at this manager, or
     * creates one bound to this manager when none was given. The context must already be set,
     * since the attachment helper is built with it here.
     */
    public void init() {
        if (undoRedoManager == null) {
            Logger.logWarnWithTag("NoteManager", "undoRedoManager is null");
            undoRedoManager = new UndoRedoTaskManager(this);
        } else {
            undoRedoManager.setNoteManager(this);
        }
        imageAddRule = new ImageAddRule();
        attachmentHelper = new AttachmentHelper(context, this);
    }

    /**
     * Core insertion used by add, paste and restore. A null element returns false with nothing
     * changed. Otherwise the element joins elements and replicaElements, becomes current, is
     * written to storage under the page's notes id, and is placed alone, with focus or without.
     * Callers close their undo-redo executor only when this returns true.
     */
    private boolean addElement(final NoteElement noteElement, final int elementType, final boolean shouldFocus) {
        if (noteElement == null) {
            return false;
        }
        noteElement.setLeftMargin(pageColor);
        // elementType is the stored type value; only 0 is tracked in textNotes.
        if (elementType == 0) {
            textNotes.add(noteElement);
        }
        if (noteElement instanceof NoteAttachment) {
            // Every attachment is deselected before the new one is added, and the touch callback
            // repeats that clearing whenever the new attachment is touched, so at most one
            // attachment stays in edit state through these paths.
            clearAttachmentSelection();
            ((NoteAttachment) noteElement).setTouchAttachmentCallBack(this::clearAttachmentSelection);
            if (EditContext.getInstance(context).getEditMode() != NoteEditMode.LASSO
                    && EditContext.getInstance(context).getEditMode() != NoteEditMode.ATTACHMENT) {
                SwitchModeMsg.obtain(NoteEditMode.ATTACHMENT).sendInActivity(context);
            }
        }
        initElement(noteElement);
        elements.add(noteElement);
        replicaElements.add(noteElement);
        currentElement = noteElement;
        // Storage is written before placement; with no page loaded, the notes id passed is the
        // empty string.
        NoteElementDBUtils.addNoteElement(noteElement, (notePage == null) ? "" : notePage.getNotesId(), pageContext);

        // A one-element list, so placement handles only the new element instead of the whole page.
        final List<NoteElement> pageList = Collections.synchronizedList(new ArrayList<>(16));
        pageList.add(noteElement);
        if (shouldFocus) {
            // All images are made non-editable before the new element receives focus.
            updateImageNotes(false);
            placeViewWithFocus(pageList);
        } else {
            placeViewWithoutFocus(pageList);
        }
        return true;
    }

    /**
     * Places the elements, then gives focus to currentElement, which addElement has just set to
     * the new element. Without a display policy only the timing log runs.
     */
    private void placeViewWithFocus(List<NoteElement> noteElements) {
        long startTime = System.currentTimeMillis();
        NoteElement focusElement = currentElement;
        Logger.logDebugFormatted("NoteManager", "placeView:");
        if (displayPolicy != null) {
            displayPolicy.placeNoteElements(noteElements, true);
            displayPolicy.onElementFocusIn(focusElement);
        }
        Logger.logInfoFormatted("NoteManager", "Place view usage {0}", System.currentTimeMillis() - startTime);
    }

    private void placeViewWithoutFocus(List<NoteElement> noteElements) {
        Logger.logDebugFormatted("NoteManager", "placeViewWithoutFocus");
        if (displayPolicy != null) {
            displayPolicy.placeNoteElements(noteElements, false);
        }
    }

    /**
     * Refuses once 50 or more images are shown: 49 passes, 50 shows the limit toast and returns
     * false. With no display policy the count is taken as 0, so the check always passes.
     */
    private boolean checkPictureLimit() {
        final int count = (displayPolicy != null) ? displayPolicy.getImageElementCount() : 0;
        if (count >= 50) {
            ToastUtils.showShortToastRes(context, R.string.hinote_picture_max_hint);
            return false;
        }
        return true;
    }

    /**
     * Paste path: type 1 is checked against the picture limit first, then the element is added
     * unselected and without focus.
     */
    private boolean addElementWithLimit(NoteElement noteElement, int noteType) {
        if (noteType == 1) {
            if (!checkPictureLimit()) {
                return false;
            }
        }
        noteElement.setSelected(false);
        return addElement(noteElement, noteType, false);
    }

    /**
     * Centers the element on (x, y). With page width 1000, x = 300, y = 500 and a 200 × 100
     * element, left is 300 − 100 = 200 and top is 500 − 50 = 450; in RTL layout a non-picture
     * element is mirrored to 1000 − 300 − 100 = 600.
     */
    private void setImageLocation(int x, int y, NoteElement note) {
        final int pageWidth = getPageWidth();
        if (NoteUtils.isRtlLayout() && note.getElementType() != NoteElement.Type.PICTURE) {
            note.setPositionX(pageWidth - x - note.getPixelWidth() / 2);
        } else {
            note.setPositionX(x - note.getPixelWidth() / 2);
        }
        note.setPositionY(y - note.getPixelHeight() / 2);
    }

    /**
     * Scales a pasted entity by the clip item's offsets: width becomes offsetX times the stored
     * width, e.g. 2.0 × 150 = 300, cast to int, then is converted back to a ratio through the page
     * context; height uses offsetY the same way. Nothing changes when the source page row is no
     * longer in the database.
     */
    private void updatePageEntityInfo(EleClipItem entity, PageElementEntity pageElementEntity) {
        final NotePageEntity notePageEntity = NotePageDaoImpl.getInstance()
                .getPageInfo(pageElementEntity.getNotePageId());
        if (notePageEntity != null) {
            final int width = (int) (entity.getOffsetX() * pageElementEntity.getWidth());
            final int height = (int) (entity.getOffsetY() * pageElementEntity.getHeight());
            pageElementEntity.setWidth(NoteElementUtil.convertToRatioWidth(width, pageContext));
            pageElementEntity.setHeight(NoteElementUtil.convertToRatioHeight(height, pageContext));
        }
    }

    /**
     * Used when load gets no page: creates one empty text element and, through addInitialElement,
     * a blank page entity. The element is neither stored nor placed here.
     */
    private void buildEmptyNote() {
        Logger.logInfoFormatted("NoteManager", "buildEmptyNote");
        createElementOfType(NoteElement.Type.TEXT, "").ifPresent(this::addInitialElement);
    }

    /**
     * Only the first item whose entity has type 6 decides: its support result is returned at once.
     * Items with null entities are skipped, and a clip with no type-6 item passes.
     */
    private boolean canPasteAttachments(List<EleClipItem> eleClipItems) {
        for (final EleClipItem eleClipItem : eleClipItems) {
            final PageElementEntity pageElementEntity = eleClipItem.getEntity();
            if (pageElementEntity == null) {
                continue;
            }
            if (pageElementEntity.getElementType() == 6) {
                return isAttachmentSupported(pageElementEntity);
            }
        }
        return true;
    }

    /**
     * Decides whether a delete gets an undo-redo record. Elements whose text was set to
     * "delete_all" by deleteElementsOfType never do; elements that are not DragTextNote always do;
     * a DragTextNote does in text mode, and otherwise only when its view exists and holds text
     * that is neither null nor the literal null.
     */
    private boolean needsUndoRedoTask(NoteElement noteElement) {
        if (noteElement != null && "delete_all".equals(noteElement.getContentText())) {
            return false;
        }
        if (!(noteElement instanceof DragTextNote)) {
            Logger.logDebugFormatted("NoteManager", "isNeedAddUndoRedoTask not DragTextNote");
            return true;
        }
        if (EditContext.getInstance(context).getEditMode() == NoteEditMode.TEXT) {
            Logger.logDebugFormatted("NoteManager", "isNeedAddUndoRedoTask in TEXT mode");
            return true;
        }
        final DragTextView dragTextView = ((DragTextNote) noteElement).getDragTextView();
        if (dragTextView == null) {
            Logger.logDebugFormatted("NoteManager", "isNeedAddUndoRedoTask view is null");
            return false;
        } else if (StringUtils.isNullOrLiteralNull(dragTextView.getContent().toString())) {
            Logger.logDebugFormatted("NoteManager", "isNeedAddUndoRedoTask view is empty");
            return false;
        } else {
            Logger.logDebugFormatted("NoteManager", "isNeedAddUndoRedoTask true");
            return true;
        }
    }

    /**
     * Rebuilds elements from the page's stored rows. A row is skipped when no element can be made
     * from it, when a type-0 element has empty text, or when a type-4 element has no tag in
     * RecordTagManager. Kept elements are not written back or placed; display places them later.
     */
    private void buildNote(NotePageEntity notePageEntity) {
        Logger.logInfoFormatted("NoteManager", "buildNote");
        final List<PageElementEntity> pageElementEntities =
                AppDatabase.getInstance().getPageElementDao().getEntitiesByPageId(notePageEntity.getId());
        if (CollectionUtils.isEmpty(pageElementEntities)) {
            return;
        }
        Logger.logDebugFormatted("NoteManager", "buildNote eleSize={0}", pageElementEntities.size());
        for (final PageElementEntity entity : pageElementEntities) {
            final NoteElement noteElement = createElement(entity);
            if (noteElement == null) {
                Logger.logDebugFormatted("NoteManager", "got an null element");
                continue;
            }
            if (noteElement.getTypeValue() == 0 && StringUtils.isEmpty(
                    noteElement.getContentText())) {
                Logger.logDebugFormatted("NoteManager", "ignore empty content TextElement");
                continue;
            }

            if (noteElement.getTypeValue() == 4 && !RecordTagManager.getInstance()
                    .hasTag(noteElement.getElementId())) {
                Logger.logDebugFormatted("NoteManager", "ignore AUDIO_TAG");
                continue;
            }
            Logger.logDebugFormatted("NoteManager", "buildNote eleId={0},eleType={1}", noteElement.getElementId(),
                    noteElement.getElementType());
            elements.add(noteElement);
            if (noteElement.getTypeValue() == 0) {
                textNotes.add(noteElement);
            }
        }
    }

    /**
     * Entities other than type 6 pass. For type 6 the note row is looked up through the loaded
     * page's notes id, so notePage must be set. A missing row refuses, and a profile without the
     * InsertAttachment feature refuses after showing the upgrade dialog when the context is the
     * edit activity.
     */
    private boolean isAttachmentSupported(PageElementEntity pageElementEntity) {
        if (pageElementEntity.getElementType() != 6) {
            return true;
        }
        final String notesId = notePage.getNotesId();
        final NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(notesId);
        if (noteMainEntity == null) {
            Logger.logWarnWithTag("NoteManager", "addCopiedElement" + "->noteMainEntity is null");
            return false;
        }
        if (ProfileProcessor.getInstance().isSupportFeature(noteMainEntity, "InsertAttachment")) {
            return true;
        }
        if (context instanceof EditActivity) {
            final EditActivity editActivity = (EditActivity) context;
            ProfileTipDialogHelper.getInstance().showUpgradeTipDialog(editActivity, false, noteMainEntity);
        }
        return false;
    }

    /**
     * Rounds degrees / 180 to four decimals before multiplying by π: 30° gives 0.1667 × π ≈ 0.5237
     * rather than the exact 0.5236, while 45° and 90° come out exact at 0.25 and 0.5.
     */
    private double degreesToRadians(float degrees) {
        final BigDecimal degreeValue = new BigDecimal(degrees);
        final BigDecimal halfTurn = new BigDecimal(180);
        // Keep 4 digits after the decimal point
        return degreeValue.divide(halfTurn, 4, RoundingMode.HALF_UP).doubleValue() * Math.PI;
    }

    /**
     * Scales the element center about the gesture center by scale, then rotates it about that
     * center by rotateDegree, returning the new center. With gesture center (0, 0), element center
     * (10, 0), scale 2 and 90°, scaledX = 20, scaledY = 0, and the result is about (0, 20).
     */
    private PointF calculateLeftAndTop(PointF gesCenter, PointF cusCenter, float scale, float rotateDegree) {
        Logger.logDebugFormatted("NoteManager",
                "calculateLeftAndTop: center {0}, element center ({1}, {2}), scale {3}, rotate {4}",
                gesCenter.toString(), cusCenter.x, cusCenter.y, scale, rotateDegree);
        PointF expectFocusOfEle = new PointF();
        // With a = cos(rotate), b = sin(rotate), s = scale:
        // x' = x0 + a(x-x0)(s-1) + a(x-x0) - b(y-y0)(s-1) - b(y-y0);
        // y' = y0 + b(x-x0)(s-1) + b(x-x0) + a(y-y0)(s-1) + a(y-y0);
        float mScaleMinusOne = scale - 1;
        float x = cusCenter.x;
        float x0 = gesCenter.x;
        float y = cusCenter.y;
        float y0 = gesCenter.y;
        double radians = degreesToRadians(rotateDegree);
        // Each term reduces to scale × (coordinate − center): (x − x0)(s − 1) + (x − x0) = s(x −
        // x0).
        double scaledX = (x - x0) * mScaleMinusOne + x - x0;
        double scaledY = mScaleMinusOne * (y - y0) + y - y0;
        double x1 = Math.cos(radians) * scaledX - Math.sin(radians) * scaledY + x0;
        double y1 = scaledX * Math.sin(radians) + scaledY * Math.cos(radians) + y0;
        expectFocusOfEle.set((float) x1, (float) y1);
        return expectFocusOfEle;
    }

    /**
     * Bypasses addElement: the element is made current and appended to elements only, without
     * textNotes, storage or placement, and a blank page entity is created if none is loaded.
     */
    private void addInitialElement(NoteElement noteElement) {
        currentElement = noteElement;
        elements.add(noteElement);
        ensureNotePage();
    }

    /**
     * Raises the element's view within its parent and makes it current when its drag edit text has
     * focus, or when the view is an image, attachment or record tag view. Views that are missing
     * or not attached are ignored. Any element whose type value is not 0 also hides the soft
     * keyboard.
     */
    private void bringElementToFront(NoteElement noteElement) {
        View view = noteElement.getDisplayView();
        if (view == null || view.getParent() == null) {
            return;
        }
        View editView = view.findViewById(com.huawei.hinote.R.id.hinote_drag_edit_text);
        if (editView != null && editView.isFocused()) {
            view.getParent().bringChildToFront(view);
            currentElement = noteElement;
        }
        if (view instanceof DragImageView) {
            view.getParent().bringChildToFront(view);
            currentElement = noteElement;
        }
        if (view instanceof NoteAttachmentView) {
            view.getParent().bringChildToFront(view);
            currentElement = noteElement;
        }
        if (view instanceof RecordTagView) {
            view.getParent().bringChildToFront(view);
            currentElement = noteElement;
        }
        if (noteElement.getTypeValue() != 0) {
            hideSoftInput(view);
        }
    }

    /**
     * Records a style change as one undo step: a snapshot with the caret end and the global style
     * flags is taken before the callback runs and another after, both tied to the current
     * element's index in replicaElements, which is -1 when absent. The callback's return value is
     * ignored.
     */
    private void applyTextStyleUndoRedo(final RedoUndoWithFunctionCallback runnable, EditText text) {
        int noteIndex = replicaElements.indexOf(currentElement);
        int styleType = TextStyleManager.getGlobalStyleInfo().getStyleFlags();
        TextStyleUndoRedoExecutor textStyleExecutor = undoRedoManager.startTextStyle(contentHandler, displayPolicy,
                new TextContentSnapShot("", -1, text.getSelectionEnd(), styleType), noteIndex);
        runnable.execute();
        styleType = TextStyleManager.getGlobalStyleInfo().getStyleFlags();
        undoRedoManager.stopTextStyle(textStyleExecutor,
                new TextContentSnapShot("", -1, text.getSelectionEnd(), styleType));
    }

    /**
     * Appends a copy of each selected element's entity to pasteEntities, skipping elements that
     * cannot be converted; callers clear pasteEntities first.
     */
    private void collectSelectedEntities() {
        for (NoteElement noteElement : selectedElements) {
            NoteElementUtil.toPageElementEntity(noteElement, pageContext).ifPresent(this::addCopyOfEntity);
        }
    }

    /**
     * For type 1 the copy is pointed at a duplicate image file, so later removal of the source
     * file leaves the copy's file in place; if the source file is missing, the copy keeps the
     * original path.
     */
    private void addCopyOfEntity(PageElementEntity pageElementEntity) {
        final PageElementEntity copyEntity = new PageElementEntity(pageElementEntity);
        if (copyEntity.getElementType() == 1) {
            // give the copy its own image file
            copyImageFile(copyEntity);
        }
        pasteEntities.add(copyEntity);
    }

    /**
     * transform element
     *
     * @param transformInfo transformInfo
     * @param element       element
     */
    private void transformElement(TransformInfo transformInfo, NoteElement element) {
        // In RTL layout text positions are mirrored, so the left edge is recomputed as page width
        // − width − positionX, e.g. 1000 − 200 − 100 = 700. The element center is then moved by
        // the gesture's scale and rotation about the gesture center; transformInfo.getHeight() is
        // what is passed as the scale, and the element receives a copy of the info with the new
        // center as its position.
        float imagePositionX;
        if (NoteUtils.isRtlLayout() && element.getElementType() == NoteElement.Type.TEXT) {
            imagePositionX = getPageWidth() - element.getPixelWidth() - element.getPositionX();
        } else {
            imagePositionX = element.getPositionX();
        }
        float imagePositionY = element.getPositionY();
        float cusCenterPosX = imagePositionX + element.getPixelWidth() / 2f;
        float cusCenterPosY = imagePositionY + element.getPixelHeight() / 2f;
        Logger.logDebugFormatted("NoteManager", "curPos image: left {0}, top {1}", imagePositionX, imagePositionY);
        Logger.logDebugFormatted("NoteManager", "cusCenter image: x {0}, y {1}", cusCenterPosX, cusCenterPosY);
        PointF cusCenterOfImage =
                calculateLeftAndTop(transformInfo.getPosition(), new PointF(cusCenterPosX, cusCenterPosY),
                        transformInfo.getHeight(), transformInfo.getAngle());
        TransformInfo imageInfo = transformInfo.copy();
        imageInfo.setPosition(cusCenterOfImage);
        element.applyLassoTransform(imageInfo);
    }

    /**
     * Calls deleteNoteElement with false for one element; updateElementsInDb applies it to each
     * read-only replica.
     */
    private static void updateElementInDb(NoteElement noteElement) {
        NoteElementDBUtils.deleteNoteElement(noteElement, false);
    }

    /**
     * Pastes one stored entity centered at (x, y). It returns early, adding nothing, when the
     * entity or page is missing, the attachment type is not supported, or a type-1 entity hits the
     * picture limit or has no image rule.
     */
    public void addCopiedElement(int x, int y, PageElementEntity pageElementEntity, boolean shouldFocus) {
        Logger.logDebugFormatted("NoteManager", "addCopiedElement");
        if (pageElementEntity == null || notePage == null) {
            Logger.logError("NoteManager", "pageElementEntity or mNote is null");
            return;
        }
        if (!isAttachmentSupported(pageElementEntity)) {
            Logger.logWarnWithTag("NoteManager", "addCopiedElement" + "->isSupportAttachment is false");
            return;
        }
        if (pageElementEntity.getElementType() == 1) {
            if (!checkPictureLimit()) {
                Logger.logError("NoteManager", "picture size is max");
                return;
            }
            if (imageAddRule == null) {
                Logger.logError("NoteManager", "picture size is max");
                return;
            }
            // imageAddRule keeps a picture count; minusPictureCount lowers it again when a picture
            // element is deleted.
            imageAddRule.addPicture();
        }
        // The attachment helper receives the source page id and element id before the page id is
        // overwritten with the current page's on the next step, so it can find the source data to
        // copy.
        attachmentHelper.setPageIds(pageElementEntity.getNotePageId(), pageElementEntity.getId());
        pageElementEntity.setNotePageId(notePage.getId());
        if (!attachmentHelper.pasteAttachment(notePage, pageElementEntity)) {
            Logger.logError("NoteManager", "addCopiedElement" + "->pasteAttachment is fail");
            return;
        }
        // The executor is opened before the element exists and closed only when addElement
        // succeeds; a null element from the factory makes addElement return false.
        final InsertAndDeleteUndoRedoExecutor executor =
                undoRedoManager.startInsertAndDelete(displayPolicy, UndoRedoOperateType.INSERT, -1);
        final NoteElement noteElement =
                NoteElementFactory.createElementFromEntity(pageContext, pageElementEntity, undoRedoManager);
        if (noteElement != null) {
            noteElement.setSelected(false);
            setImageLocation(x, y, noteElement);
        }
        if (addElement(noteElement, pageElementEntity.getElementType(), shouldFocus)) {
            undoRedoManager.stopInsertAndDelete(executor);
        }
        // After a cut, the clipboard is cleared once the element has been pasted.
        if (ClipBoardManager.getInstance().isCut()) {
            ClipBoardManager.getInstance().clear();
        }
    }

    /**
     * Sets the editable flag on each ImageNote; other element kinds are untouched.
     */
    public void updateImageNotes(boolean editable) {
        for (final NoteElement element : elements) {
            if (element instanceof ImageNote) {
                ((ImageNote) element).setEditable(editable);
            }
        }
    }

    /**
     * Used by buildNote. The map entry is stored even when the factory returns null, and
     * initElement skips null.
     */
    private NoteElement createElement(PageElementEntity pageElementEntity) {
        final NoteElement ele =
                NoteElementFactory.createElementFromEntity(pageContext, pageElementEntity, undoRedoManager);
        entityToElement.put(pageElementEntity, ele);
        initElement(ele);
        return ele;
    }

    /**
     * Clears focus, image layers, each element list and the undo-redo history; notePage,
     * pageContext, pageColor and entityToElement keep their values.
     */
    public void reset() {
        if (displayPolicy != null) {
            displayPolicy.clearElementFocus();
            displayPolicy.clearImageLayers();
        }
        selectedElements.clear();
        pasteEntities.clear();
        transformElements.clear();
        elements.clear();
        textNotes.clear();
        replicaElements.clear();
        if (currentElement != null) {
            currentElement = null;
        }
        if (undoRedoManager != null) {
            undoRedoManager.clearUndoRedoTask();
        }
    }

    public void attachView(View canvas) {
        if (displayPolicy != null) {
            displayPolicy.initView(canvas, this);
        }
    }

    /**
     * Creates a blank page entity only when none is loaded, so an existing page is never replaced
     * here.
     */
    public void ensureNotePage() {
        if (notePage == null) {
            notePage = new NotePageEntity();
        }
    }

    /**
     * Inserts a new element from an entity. Pictures and attachments with a non-positive width or
     * height are sized first: a picture that cannot be sized reports code 1 to the fail callback,
     * while an attachment that fails, as after a cancelled load, returns without a callback. The
     * undo-redo insert opens only after these checks pass.
     */
    public void addNoteElement(PageElementEntity entity, AddElementFailCallback failCallback) {
        if (entity == null) {
            Logger.logError("NoteManager", "addNoteElement->can not add page element");
            return;
        }
        if (entity.getElementType() == 1 && (entity.getWidth() <= 0 || entity.getHeight() <= 0)) {
            Logger.logDebugFormatted("NoteManager", "addNoteElement->: picture");
            if (!adjustPicture(entity)) {
                Logger.logError("NoteManager", "addNoteElement->can not adjust page element");
                if (failCallback != null) {
                    failCallback.onAddElementFailed(1);
                }
                return;
            }
        }
        if (entity.getElementType() == 6 && (entity.getWidth() <= 0 || entity.getHeight()
                <= 0) && !prepareAttachmentEntity(entity)) {
            Logger.logInfoFormatted("NoteManager", "addNoteElement->setAttachmentElementInfo is false");
            return;
        }
        final InsertAndDeleteUndoRedoExecutor executor =
                undoRedoManager.startInsertAndDelete(displayPolicy, UndoRedoOperateType.INSERT, -1);
        addElementFromEntity(entity, executor);
    }

    /**
     * Refuses once 10 or more attachments are shown, with the limit toast; no display policy
     * counts as 0.
     */
    public boolean canAddAttachment() {
        final int attachmentCount = (displayPolicy != null) ? displayPolicy.getAttachmentSize() : 0;
        if (attachmentCount >= 10) {
            ToastUtils.showShortToastRes(context, R.string.hinote_attachment_max_hint);
            return false;
        }
        return true;
    }

    /**
     * Applies one step of a lasso scale or rotate gesture to each selected element.
     */
    public void transformSelectedElements(@NonNull TransformInfo transformInfo) {
        Logger.logDebugFormatted("NoteManager",
                "transformSelectedElements: action {0}, center {1}, scaleRatio {2}, "
                        + "scale {3},rotateDegree {4}, rotateDegreeDifference {5}",
                transformInfo.getType(), transformInfo.getPosition().toString(), transformInfo.getWidth(),
                transformInfo.getHeight(), transformInfo.getAngle(), transformInfo.getScale());
        // The snapshot is taken only while the list is empty, so later steps of the same gesture
        // keep the first selection for finishLassoTransform to save.
        if (transformElements.isEmpty()) {
            transformElements.addAll(selectedElements);
        }
        if (CollectionUtils.isEmpty(selectedElements)) {
            return;
        }
        selectedElements.forEach(element -> transformElement(transformInfo, element));
    }

    /**
     * Drops pending paste entities and takes the current selection out of lasso display;
     * displayPolicy must be set.
     */
    public void cancelPaste() {
        Logger.logDebugFormatted("NoteManager", "onCancelPaste");
        pasteEntities.clear();
        displayPolicy.onExitLasso(selectedElements);
        selectedElements.clear();
    }

    /**
     * Runs updateElementInDb on each read-only element in replicaElements, which still holds
     * elements already removed from the live list.
     */
    public void updateElementsInDb() {
        Logger.logInfoFormatted("NoteManager", "updateElementsInDb");
        replicaElements.stream().filter(NoteElement::isReadOnly).forEach(NoteManager::updateElementInDb);
    }

    public boolean isProcessing() {
        return processing.get();
    }

    /**
     * Writes text content only when the current element is a DragTextNote; otherwise nothing is
     * stored.
     */
    public void updateTextContent() {
        Logger.logDebugFormatted("NoteManager", "updateTextContent");
        if (currentElement instanceof DragTextNote) {
            Logger.logInfoFormatted("NoteManager", "start updateTextContent");
            NoteElementDBUtils.updateTextContent(currentElement, pageContext);
        }
    }

    public boolean isElementsEmpty() {
        return CollectionUtils.isEmpty(elements);
    }

    /**
     * Pastes the lasso clipboard at pastePoint, each item offset by its stored position, and makes
     * the pasted elements the new lasso selection.
     */
    public void pasteSelectedElementTo(final PointF pastePoint) {
        if (pastePoint == null) {
            Logger.logWarnWithTag("NoteManager", "pasteSelectedElementTo -> " + "pastePoint is null");
            return;
        }

        // A local copy of the clipboard list is iterated, so later clipboard changes do not affect
        // this paste.
        final ArrayList<EleClipItem> entityItem = new ArrayList<>(ClipBoardManager.getInstance().getLassoCopyElements());
        if (CollectionUtils.isEmpty(entityItem)) {
            // An empty clipboard still ends any selection and clears cut state before returning.
            selectedElements.clear();
            pasteEntities.clear();
            clearSelectionPlaceholder();
            Logger.logDebugFormatted("NoteManager", "pasteSelectedElementTo" + " -> empty EleClipItem");
            return;
        }

        if (!canPasteAttachments(entityItem)) {
            Logger.logWarnWithTag("NoteManager", "pasteSelectedElementTo -> isSupportAttachment is false");
            return;
        }

        // The previous selection leaves lasso display before the pasted elements become the new
        // selection.
        if (!CollectionUtils.isEmpty(selectedElements)) {
            displayPolicy.onExitLasso(selectedElements);
            selectedElements.clear();
        }
        pasteEntities.clear();

        pasteEntities(entityItem, pastePoint);
        clearSelectionPlaceholder();
    }

    /**
     * Hit test against each audio tag's unrotated box, right and bottom edges excluded: a tag at
     * (100, 200) sized 40 × 40 is hit at (139, 239) but not at (140, 220).
     */
    public boolean isAudioTagTouched(MotionEvent event) {
        if (event == null) {
            return false;
        }
        for (NoteElement ele : elements) {
            if (ele.getElementType() != NoteElement.Type.AUDIO_TAG) {
                continue;
            }
            Rect rect = new Rect(ele.getPositionX(), ele.getPositionY(),
                    ele.getPositionX() + ele.getPixelWidth(), ele.getPositionY() + ele.getPixelHeight());
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sizes and positions a type-1 entity before insertion; returns false for null or other types.
     */
    public boolean adjustPicture(PageElementEntity pageElementEntity) {
        if (pageElementEntity == null || pageElementEntity.getElementType() != 1) {
            Logger.logDebugFormatted("NoteManager", "can not adjust picture");
            return false;
        }
        final String name = pageElementEntity.getContentText();
        // The picture limit and image rule checks apply only when the content text is empty; an
        // entity with text skips them.
        if (StringUtils.isEmpty(name) && (!checkPictureLimit() || imageAddRule == null)) {
            Logger.logDebugFormatted("NoteManager", "can not add picture");
            return false;
        }
        // Whether an overlay view is set decides the flag passed to setImageSizeAndPosition.
        if (overlayView != null) {
            imageAddRule.setImageSizeAndPosition(pageElementEntity, pageContext, true);
        } else {
            imageAddRule.setImageSizeAndPosition(pageElementEntity, pageContext, false);
        }
        final String contentText = pageElementEntity.getContentText();
        // Pictures added through the attachment path are cascaded: each call advances the shared
        // counters by 24dp, so successive ones are offset by 24dp in x and y from the previous
        // one. Positions are stored as ratios of getPageCount for x and getPageType for y.
        if ("addPictureByAttachment".equals(StringUtils.isEmpty(contentText) ? "" : contentText)) {
            final int lastX = EditContext.getInstance(context).getCounter().getAndAdd(DimenUtils.getDimen(context,
                    com.huawei.hinote.R.dimen.dimen_24dp));
            final int lastY = EditContext.getInstance(context).getOtherCounter().getAndAdd(DimenUtils.getDimen(context,
                    com.huawei.hinote.R.dimen.dimen_24dp));
            pageElementEntity.setPositionX(lastX / (float) pageContext.getPageCount());
            pageElementEntity.setPositionY(lastY / (float) pageContext.getPageType());
        }
        return true;
    }

    /**
     * The value used as page width for RTL mirroring is read from pageContext.getPageCount().
     */
    private int getPageWidth() {
        return pageContext.getPageCount();
    }

    /**
     * Sizes an attachment entity and gives it a cascaded position. If attachment loading was
     * cancelled, the loaded file, its attachment row and the entity's file are deleted and false
     * is returned so nothing is inserted.
     */
    private boolean prepareAttachmentEntity(PageElementEntity pageElementEntity) {
        Logger.logDebugFormatted("NoteManager", "setAttachmentElementInfo: attachment");
        attachmentHelper.adjustAttachmentSize(pageElementEntity);
        if (AttachmentLoadingProcessor.getInstance().isCancelled()) {
            final AttachmentEntity attachmentEntity =
                    AppDatabase.getInstance().getAttachmentDao().getEntityByPageElementId(pageElementEntity.getId());
            if (attachmentEntity != null && !StringUtils.isEmpty(attachmentEntity.getFilePath())) {
                FileUtils.deleteFile(attachmentEntity.getFilePath());
                AppDatabase.getInstance().getAttachmentDao()
                        .deleteAttachmentByPgIdAndType(pageElementEntity.getId(), 4);
            }
            FileUtils.deleteFile(pageElementEntity.getFilePath());
            Logger.logInfoFormatted("NoteManager", "setAttachmentElementInfo->user cancel add attachment");
            return false;
        }
        // Each call advances the counters by 24dp: with counters at 0 the first attachment sits at
        // 0 and the next at 24dp, both stored as ratios of getPageCount for x and getPageType for
        // y.
        final int lastX = EditContext.getInstance(context).getCounter().getAndAdd(DimenUtils.getDimen(context,
                com.huawei.hinote.R.dimen.dimen_24dp));
        final int lastY = EditContext.getInstance(context).getOtherCounter().getAndAdd(DimenUtils.getDimen(context,
                com.huawei.hinote.R.dimen.dimen_24dp));
        pageElementEntity.setPositionX(lastX / (float) pageContext.getPageCount());
        pageElementEntity.setPositionY(lastY / (float) pageContext.getPageType());
        return true;
    }

    /**
     * Builds the element, marks it selected when the entity asks for its last position to be
     * decided, and adds it with focus. On success, attachments and pictures added through the
     * attachment path notify attachmentCallback with the type, then the executor is closed; on
     * failure the executor is left open and only an error is logged.
     */
    private void addElementFromEntity(PageElementEntity pageElementEntity, final InsertAndDeleteUndoRedoExecutor executor) {
        final NoteElement noteElement =
                NoteElementFactory.createElementFromEntity(pageContext, pageElementEntity, undoRedoManager);
        if (noteElement != null) {
            noteElement.setSelected(pageElementEntity.isNeedDecideLastPosition());
        }
        if (addElement(noteElement, pageElementEntity.getElementType(), true)) {
            final String name = pageElementEntity.getContentText();
            final String str;
            if (StringUtils.isEmpty(name)) {
                str = "";
            } else {
                str = name;
            }
            if (pageElementEntity.getElementType() == 6 || "addPictureByAttachment".equals(
                    str)) {
                if (attachmentCallback != null) {
                    attachmentCallback.onAttachmentAdded(pageElementEntity.getElementType());
                }
            }
            undoRedoManager.stopInsertAndDelete(executor);
        } else {
            Logger.logError("NoteManager", "add note element failed");
        }
    }

    /**
     * Builds a type-0 entity with default ratio size and position, then moves its top below the
     * lowest text or picture element. With no elements the default top of 0.18 stays.
     */
    public PageElementEntity createDefaultPageElement() {
        final PageElementEntity entity = NotePageDbUtils.createPageElement();
        entity.setElementType(0);
        if (notePage != null) {
            entity.setNotePageId(notePage.getId());
        }
        entity.setWidth(0.378f);
        entity.setHeight(0.04f);
        entity.setPositionX(0.02f);
        entity.setPositionY(0.18f);
        entity.setScale(1.0f);
        entity.setSourceDpi(PageElementEntityUtil.getDeviceDpi());
        if (CollectionUtils.isEmpty(elements)) {
            return entity;
        }
        // If no element has type value 0 or 1, the lowest is null and placeBelowElement sets 0.18
        // and returns true, so the code below never sees null.
        final NoteElement noteElement = findLowestElement(elements);
        if (placeBelowElement(entity, noteElement)) {
            return entity;
        }
        // When the lowest element is too low and is not text, the lowest text note gets a second
        // try; if that also fails, the default top of 0.18 stays.
        if (noteElement.getTypeValue() != 0) {
            placeBelowElement(entity, findLowestElement(textNotes));
        }
        return entity;
    }

    /**
     * Without a reference element the top defaults to 0.18. Otherwise the entity's top is set to
     * the element's bottom as a fraction of getPageType, but only while that bottom lies above 96%
     * of it: with 2000, a bottom of 1500 gives 0.75, while 1950 returns false and leaves the
     * entity unchanged.
     */
    private boolean placeBelowElement(PageElementEntity pageElementEntity, NoteElement noteElement) {
        if (pageElementEntity == null) {
            return false;
        }
        if (noteElement == null) {
            pageElementEntity.setPositionY(0.18f);
            return true;
        } else {
            final float bottom = noteElement.getPositionY() + noteElement.getPixelHeight();
            if (bottom < 0.96f * pageContext.getPageType()) {
                pageElementEntity.setPositionY(bottom / pageContext.getPageType());
                return true;
            }
        }

        return false;
    }

    /**
     * Only type values 0 and 1 count; on equal bottoms the earlier element is kept; null when none
     * qualify or the list is null.
     */
    private NoteElement findLowestElement(List<NoteElement> noteElementList) {
        if (noteElementList == null) {
            return null;
        }
        NoteElement lowestElement = null;
        for (NoteElement noteElement : noteElementList) {
            if (noteElement.getTypeValue() == 0 || noteElement.getTypeValue() == 1) {
                if (lowestElement == null) {
                    lowestElement = noteElement;
                } else if (noteElement.getPositionY() + noteElement.getPixelHeight()
                        > lowestElement.getPositionY() + lowestElement.getPixelHeight()) {
                    lowestElement = noteElement;
                }
            }
        }

        return lowestElement;
    }

    public boolean isPictureChanged() {
        return pictureChanged.get();
    }

    public void clearPictureChanged() {
        pictureChanged.set(false);
    }

    /**
     * Wraps the callback in one common undo-redo record and returns the callback's result; the
     * record is closed whatever the result.
     */
    public boolean runWithUndoRedo(RedoUndoWithFunctionCallback runnable) {
        boolean actionFlag;
        final TextBaseUndoRedoExecutor commonExecutor =
                undoRedoManager.startCommonUndoRedo(contentHandler, displayPolicy);
        actionFlag = runnable.execute();
        undoRedoManager.stopCommonUndoRedo(commonExecutor);
        return actionFlag;
    }

    /**
     * Puts a text view into disable mode and clears its focus, forgets the current element even
     * when none was set, then deselects pictures and attachments.
     */
    public void clearElementFocus() {
        Logger.logInfoFormatted("NoteManager", "clearElementFocus::{0}", hashCode());
        if (currentElement != null) {
            View displayView = currentElement.getDisplayView();
            if (displayView instanceof DragTextView) {
                ((DragTextView) displayView).enterDisableMode();
            }
            if (displayView != null) {
                displayView.clearFocus();
            }
        }
        currentElement = null;
        clearPictureSelection();
        clearAttachmentSelection();
    }

    /**
     * Deletes each element through clearPages; needs a display policy.
     */
    public void clearAllElements() {
        final CopyOnWriteArrayList<NoteElement> noteElements = getElements();
        if (noteElements == null || displayPolicy == null) {
            Logger.logError("NoteManager", "params is null.");
            return;
        }
        clearPages(noteElements);
    }

    public void clearReplicaElements() {
        Logger.logInfoFormatted("NoteManager", "clearReplicaElements");
        replicaElements.clear();
    }

    /**
     * Each element goes through removeElement, which records the undo step, places the deleted
     * view, marks it read-only and deletes its row. The list is emptied once afterwards; textNotes
     * and replicaElements are not cleared here.
     */
    private void clearPages(CopyOnWriteArrayList<NoteElement> noteElements) {
        Logger.logInfoFormatted("NoteManager", "clearPages");
        noteElements.forEach(NoteManager.this::removeElement);
        noteElements.clear();
    }

    public void clearOverlayView() {
        overlayView = null;
    }

    /**
     * Counts come from the display policy and are 0 without one.
     */
    public int getAttachmentCount() {
        return displayPolicy != null ? displayPolicy.getAttachmentSize() : 0;
    }

    public int getPictureCount() {
        return displayPolicy != null ? displayPolicy.getImageElementCount() : 0;
    }

    public int getDisplayedCount() {
        return displayPolicy != null ? displayPolicy.getTextSize() : 0;
    }

    /**
     * Fills and returns the shared pasteEntities list itself, so its contents change when the next
     * copy, cut, paste or cancel clears it.
     */
    public List<PageElementEntity> getCopiedEntities() {
        pasteEntities.clear();
        collectSelectedEntities();
        return pasteEntities;
    }

    public NotePageEntity getNotePage() {
        return notePage;
    }

    public CopyOnWriteArrayList<NoteElement> getElements() {
        return elements;
    }

    public void setPageColor(int color) {
        pageColor = color;
    }

    /**
     * Turns editing off on an attachment's view; other types, or a different view class, are left
     * alone.
     */
    private static void unselectAttachment(NoteElement element) {
        if (element == null) {
            return;
        }
        if (element.getElementType() == NoteElement.Type.ATTACHMENT) {
            View cv = element.getDisplayView();
            if (cv instanceof NoteAttachmentView) {
                ((NoteAttachmentView) cv).setEditableQuiet(false);
            }
        }
    }

    /**
     * Turns dragging off on a picture's view; other types, or a different view class, are left
     * alone.
     */
    private static void unselectPicture(NoteElement element) {
        if (element == null) {
            return;
        }
        if (element.getElementType() == NoteElement.Type.PICTURE) {
            final View displayView = element.getDisplayView();
            if (displayView instanceof DragImageView) {
                ((DragImageView) displayView).setDraggable(false);
            }
        }
    }

    public void clearPictureSelection() {
        elements.forEach(NoteManager::unselectPicture);
    }

    public void clearAttachmentSelection() {
        elements.forEach(NoteManager::unselectAttachment);
    }

    /**
     * Deletes one element for clearPages. The undo index is read from replicaElements before
     * anything changes. Unlike onElementRemoved, the element is not removed from elements or
     * textNotes here; the caller empties the list afterwards.
     */
    private void removeElement(NoteElement noteElement) {
        if (noteElement == null) {
            Logger.logWarnWithTag("NoteManager", "clearAllPageContext element is null");
            return;
        }
        final InsertAndDeleteUndoRedoExecutor executor;
        if (needsUndoRedoTask(noteElement)) {
            final int eleIndex = replicaElements.indexOf(noteElement);
            executor = undoRedoManager.startInsertAndDelete(displayPolicy, UndoRedoOperateType.DELETE, eleIndex);
        } else {
            executor = null;
        }
        if (displayPolicy != null) {
            displayPolicy.placeDeletedElement(noteElement);
        }
        noteElement.setReadOnly(true);
        NotePageDaoImpl.getInstance().deleteElement(noteElement.getElementId(), false);
        if (executor != null) {
            undoRedoManager.stopInsertAndDelete(executor);
        }
    }

    private void disableElementEditText(NoteElement element) {
        disableEditText(element, true);
    }

    /**
     * Puts a text view into disable mode, drops focus and detaches the element's text watcher. The
     * soft keyboard is hidden only when asked to and the view's state is not 0; elements whose
     * view is not a DragTextView are untouched.
     */
    private void disableEditText(NoteElement element, boolean shouldHideSoftInput) {
        Logger.logDebugFormatted("NoteManager", "disableEditText");
        if (element == null) {
            Logger.logDebugFormatted("NoteManager", "noteElement is null");
            return;
        }
        View view = element.getDisplayView();
        if (view instanceof DragTextView) {
            DragTextView dragTextView = (DragTextView) view;
            dragTextView.enterDisableMode();
            NoteEditTextView noteEditTextView = dragTextView.getNoteEditTextView();
            if (noteEditTextView != null) {
                noteEditTextView.disableFocus();
                element.detachTextWatcher(noteEditTextView);
                if (shouldHideSoftInput && dragTextView.getCurrentState() != 0) {
                    SoftInputUtils.hideSoftInput(noteEditTextView);
                }
            }
        }
    }

    /**
     * Clears the clipboard only when its content came from a cut, so copied content stays
     * pasteable.
     */
    private void clearSelectionPlaceholder(){
        if (ClipBoardManager.getInstance().isCut()){
            ClipBoardManager.getInstance().clear();
        }
    }

    /**
     * Disables editing, with the keyboard hidden, on each element whose content view is a
     * NoteEditTextView; the matches are collected into a list before any is disabled.
     */
    public void disableAllTextEdit() {
        elements.stream().filter(NoteManager::isTextEditElement).collect(Collectors.toList())
                .forEach(this::disableElementEditText);
    }

    private static boolean isTextEditElement(NoteElement item) {
        return item.getContentView() instanceof NoteEditTextView;
    }

    /**
     * Prepares one element for display: sets the margin, counts an image as a pending load and
     * hooks its completion to onPictureLoaded, and gives attachments the deselect-others touch
     * callback.
     */
    private void displayElement(NoteElement noteElement) {
        noteElement.setLeftMargin(pageColor);
        Logger.logInfoFormatted("NoteManager", "display elementId={0},type={1}", noteElement.getElementId(),
                noteElement.getElementType());
        if (noteElement instanceof ImageNote) {
            final ImageNote imageNote = (ImageNote) noteElement;
            pendingPictureLoads.getAndIncrement();
            imageNote.setPictureLoadFinishCallback(this::onPictureLoaded);
        }
        if (noteElement instanceof NoteAttachment) {
            ((NoteAttachment) noteElement).setTouchAttachmentCallBack(this::clearAttachmentSelection);
        }
    }

    public void clearProcessing() {
        processing.set(false);
    }

    /**
     * Marks each selected element read-only, then notifies its removal; if that notification
     * reaches onElementRemoved here, the read-only flag sends it down the deletion branch. The
     * selection is emptied afterwards.
     */
    public void clearSelection() {
        if (selectedElements.isEmpty()) {
            return;
        }
        for (NoteElement noteElement : selectedElements) {
            noteElement.setReadOnly(true);
            noteElement.notifyElementRemoved();
        }
        selectedElements.clear();
    }

    /**
     * Executes a method to handle text style changes.
     *
     * @param runnable runnable for applying text style.
     */
    public void changeFuncWithTextStyleUndoRedoExecutor(RedoUndoWithFunctionCallback runnable) {
        // When the current element has no edit text the callback does not run at all and no undo
        // step is recorded.
        NoteUtils.findEditText(currentElement)
                .ifPresent(text -> applyTextStyleUndoRedo(runnable, text));
    }

    /**
     * Refreshes text elements, prepares and places all elements without focus, then clears focus
     * on the UI thread so no element starts focused.
     */
    public void display() {
        Logger.logDebugFormatted("NoteManager", "display {0}", elements.size());
        if (displayPolicy != null) {
            displayPolicy.refreshTextElements();
            // Reset before counting so a repeated display does not inherit counts from an earlier
            // pass.
            pendingPictureLoads.set(0);
            elements.forEach(NoteManager.this::displayElement);
            displayPolicy.placeNoteElements(elements, false);
        }
        ThreadUtils.runOnUiThread(this::clearElementFocus);
    }

    /**
     * Saves the views of the elements snapshotted at the start of the gesture and empties the
     * snapshot so the next gesture takes a new one.
     */
    public void finishLassoTransform() {
        if (CollectionUtils.isEmpty(transformElements)) {
            Logger.logWarnWithTag("NoteManager", "onLassoTransformFinished" + " mTransformElements null");
            return;
        }
        transformElements.forEach(NoteElement::saveDragView);
        transformElements.clear();
    }

    /**
     * Imposes no limit: the requested length is returned unchanged.
     */
    @Override
    public int clampTextLength(NoteElement noteElement, int desiredLength) {
        return desiredLength;
    }

    /**
     * Replaces the selection with the elements the lasso path touches and returns how many were
     * selected. A null path returns 0 after the old selection has already been cleared.
     */
    public int prepareForLasso(Path lassoPath, Map<LassoAttrMsgBody.ATTR, Boolean> lassoAttr) {
        if (!CollectionUtils.isEmpty(selectedElements)) {
            displayPolicy.onExitLasso(selectedElements);
            selectedElements.clear();
        }

        if (lassoPath == null) {
            Logger.logWarnWithTag("NoteManager", "prepareForLasso" + " -> lassoPath is null");
            return 0;
        }
        Logger.logDebugFormatted("NoteManager", "prepareForLasso {0}", lassoPath);

        // check intersecting elements
        for (NoteElement element : elements) {

            // A missing key in lassoAttr counts as enabled.
            final Boolean isEnabled = isLassoEnabled(element, lassoAttr);
            if (!isEnabled) {
                continue;
            }
            // text elements are matched line by line
            if (element.getElementType() == NoteElement.Type.TEXT) {
                lassoTextElement(lassoPath, element);
                continue;
            }

            lassoNonTextElement(lassoPath, element);
        }
        if (displayPolicy != null) {
            displayPolicy.onEnterLasso(selectedElements);
        }
        // When the selection holds only attachments, the edit context is told so; this method
        // never sets that flag back to false.
        if (selectedElements.size() > 0) {
            int count = 0;
            for (NoteElement ele : selectedElements) {
                if (ele.getElementType() == NoteElement.Type.ATTACHMENT) {
                    count++;
                }
            }
            if (count == selectedElements.size()) {
                EditContext.getInstance(context).setAttachmentOnlySelected(true);
            }
        }
        return selectedElements.size();
    }

    /**
     * An element is selected when its outline and the lasso path have a non-empty intersection.
     * Attachments use their own outline path; other elements use their box rotated by getAngle
     * about its center, so a 100 × 50 box at the origin rotated 90° is tested as the region from
     * (25, −25) to (75, 75).
     */
    private void lassoNonTextElement(Path lassoPath, NoteElement element) {
        final Path rectPath = new Path();
        if (element.getElementType() == NoteElement.Type.ATTACHMENT) {
            rectPath.addPath(AttachmentPathUtil.getAttachmentPath(element, pageContext));
        } else {
            RectF rect = new RectF(element.getPositionX(), element.getPositionY(),
                    element.getPositionX() + element.getPixelWidth(),
                    element.getPositionY() + element.getPixelHeight());
            float[] xy = {rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
            Matrix matrix = new Matrix();
            float centerX = rect.centerX();
            float centerY = rect.centerY();
            matrix.postRotate(element.getAngle(), centerX, centerY);
            float[] points = new float[8];
            matrix.mapPoints(points, xy);
            rectPath.moveTo(points[0], points[1]);
            rectPath.lineTo(points[2], points[3]);
            rectPath.lineTo(points[4], points[5]);
            rectPath.lineTo(points[6], points[7]);
            rectPath.close();
        }
        rectPath.op(lassoPath, Path.Op.INTERSECT);
        boolean isIntersects = !rectPath.isEmpty();
        Logger.logInfoFormatted("NoteManager", "Lasso::onNoteElementNotText,isIntersects:{0}", isIntersects);
        if (isIntersects) {
            selectedElements.add(element);
        }
    }

    private static void moveElementByLasso(MotionEvent mCurrentEvent, NoteElement noteElement) {
        noteElement.onLassoMove(mCurrentEvent);
    }

    /**
     * Forwards the move event to each selected element; an empty selection only logs.
     */
    public void moveSelectedNoteElement(MotionEvent event) {
        if (CollectionUtils.isEmpty(selectedElements)) {
            Logger.logDebugFormatted("NoteManager", "moveSelectedNoteElement mSelectedNoteElement null");
            return;
        }
        selectedElements.forEach(element -> moveElementByLasso(event, element));
    }

    /**
     * Tests the element's text line by line and stops at the first line that meets the lasso.
     * After each op linePath holds only the intersection so far, and the next line is added to
     * that before testing again.
     */
    private void lassoTextElement(Path lassoPath, NoteElement element) {
        final Path linePath = new Path();
        for (Path result : DragTextPathUtil.getLinePaths(element, pageContext)) {
            linePath.addPath(result);
            linePath.op(lassoPath, Path.Op.INTERSECT);
            boolean isIntersects = !linePath.isEmpty();
            Logger.logDebugFormatted("NoteManager", "Lasso::onNoteElementIsText,isIntersects:{0}", isIntersects);
            if (isIntersects) {
                selectedElements.add(element);
                break;
            }
        }
    }

    /**
     * Reads the lasso attribute for the element's type, defaulting to true. An element whose class
     * does not match its type, or whose type has no attribute, is always enabled.
     */
    private Boolean isLassoEnabled(NoteElement element, Map<LassoAttrMsgBody.ATTR, Boolean> lassoAttr) {
        switch (element.getElementType()) {
            case TEXT:
                if (element instanceof DragTextNote) {
                    Boolean isEnabled = lassoAttr.getOrDefault(LassoAttrMsgBody.ATTR.TEXT, true);
                    Logger.logDebugFormatted("NoteManager", "text note, isEnabled ? {0}", isEnabled);
                    return isEnabled;
                }
                break;
            case PICTURE:
                if (element instanceof ImageNote) {
                    Boolean isEnabled = lassoAttr.getOrDefault(LassoAttrMsgBody.ATTR.IMAGE, true);
                    Logger.logDebugFormatted("NoteManager", "image note, isEnabled ? {0}", isEnabled);
                    return isEnabled;
                }
                break;
            case ATTACHMENT:
                if (element instanceof NoteAttachment) {
                    Boolean isEnabled = lassoAttr.getOrDefault(LassoAttrMsgBody.ATTR.ATTACHMENT, true);
                    Logger.logDebugFormatted("NoteManager", "NoteAttachment, isEnabled ? {0}", isEnabled);
                    return isEnabled;
                }
                break;
            default:
                return true;
        }
        return true;
    }

    /**
     * Creates and registers a text-type element; null text becomes empty. The element is not added
     * to any list here.
     */
    public Optional<NoteElement> createElementOfType(NoteElement.Type type, CharSequence charSequence) {
        final Optional<NoteElement> element = NoteElementFactory.createTextElement(pageContext, type,
                (charSequence == null) ? "" : charSequence, undoRedoManager);
        element.ifPresent(this::initElement);
        return element;
    }

    /**
     * Copies the selected entities into pasteEntities, then activates each selected element, marks
     * it read-only and notifies its removal, and empties the selection; returns the shared
     * pasteEntities list.
     */
    public List<PageElementEntity> cutSelectedEntities() {
        pasteEntities.clear();
        collectSelectedEntities();
        for (final NoteElement selectedElement : selectedElements) {
            selectedElement.onActivated();
            selectedElement.setReadOnly(true);
            selectedElement.notifyElementRemoved();
        }
        selectedElements.clear();
        return pasteEntities;
    }

    /**
     * Lowers the image rule's picture count for an ImageNote; other elements do nothing.
     */
    public void minusPictureCount(NoteElement element) {
        if (imageAddRule == null || element == null) {
            Logger.logWarnWithTag("NoteManager", "minusPictureCount -> " + "mAddImageRule null, element null");
            return;
        }
        if (element instanceof ImageNote) {
            imageAddRule.removePicture();
        }
    }

    /**
     * Writes the element's size to storage.
     */
    @Override
    public void onElementReleased(NoteElement note) {
        Logger.logInfoFormatted("NoteManager", "onElementSizeChange");
        NoteElementDBUtils.updateNoteElementSize(note, pageContext);
    }

    /**
     * Writes the element's angle to storage.
     */
    @Override
    public void onElementClicked(NoteElement note) {
        Logger.logInfoFormatted("NoteManager", "onElementAngleChange");
        NoteElementDBUtils.updateNoteElementAngle(note, pageContext);
    }

    /**
     * Writes the element's position to storage.
     */
    @Override
    public void onElementLongPressed(NoteElement note) {
        Logger.logInfoFormatted("NoteManager", "onElementPosChange");
        NoteElementDBUtils.updateNoteElementPos(note, pageContext);
    }

    /**
     * Two cases. A read-only element still in the list is deleted: an undo record when needed,
     * removal from the lists and storage, deleted placement, a new current element, record tag
     * cleanup, and picture count. An editable element not in the list is put back through
     * addElement without focus. Any other combination is only logged.
     */
    @Override
    public void onElementRemoved(NoteElement element) {
        Logger.logInfoFormatted("NoteManager", "onElementAttributesChange");
        if (element == null) {
            return;
        }
        if (element.isReadOnly() && indexInElements(element)!= -1) {
            final InsertAndDeleteUndoRedoExecutor executor;
            if (needsUndoRedoTask(element)) {
                // The undo index comes from replicaElements, which this method never shrinks, so
                // the index still matches after the removal below.
                final int eleIndex = replicaElements.indexOf(element);
                executor = undoRedoManager.startInsertAndDelete(displayPolicy, UndoRedoOperateType.DELETE, eleIndex);
            } else {
                executor = null;
            }
            elements.remove(element);
            NoteElementDBUtils.deleteNoteElement(element, false);
            if (element.getTypeValue() == 0 && indexInTextNotes(element)!= -1) {
                textNotes.remove(element);
            }
            if (displayPolicy != null) {
                displayPolicy.placeDeletedElement(element);
            }
            if (CollectionUtils.isEmpty(elements)) {
                currentElement = null;
            } else {
                // The last element in the list becomes current, or null once the page is empty.
                currentElement = elements.get(elements.size() - 1);
            }

            saveRecordTag(element);
            if (executor != null) {
                undoRedoManager.stopInsertAndDelete(executor);
            }

            // The deleted status is written after the executor closes, then the picture count is
            // lowered for images.
            NoteElementDBUtils.updatePageElementDeletedStatus(element);
            minusPictureCount(element);
        } else if (!element.isReadOnly() && indexInElements(element)== -1) {
            addElement(element, element.getTypeValue(), false);
        } else {
            Logger.logWarnWithTag("NoteManager", "onElementAttributesChange do nothing.");
        }
    }

    /**
     * For type value 4, the element's tag is removed from RecordTagManager with its page id and
     * playback progress.
     */
    private void saveRecordTag(NoteElement element) {
        if (element != null && element.getTypeValue() == 4) {
            final List<RecordTagManager.BriefRecordTagInfo> infoList = new ArrayList<>(1);
            final RecordTagManager.BriefRecordTagInfo info =
                    new RecordTagManager.BriefRecordTagInfo(element.getElementId(), element.getNotePageId(),
                            element.getPlaybackProgress());
            infoList.add(info);
            RecordTagManager.getInstance().removeTagsFromPage(infoList, element.getNotePageId());
        }
    }

    /**
     * Makes the element current and disables editing on every other text element without hiding
     * the soft keyboard; a null element changes nothing.
     */
    @Override
    public void onElementAdded(NoteElement element) {
        Logger.logDebugFormatted("NoteManager", "onEditTextSelected");
        if (element == null) {
            Logger.logDebugFormatted("NoteManager", "noteElement is null");
            return;
        } else {
            currentElement = element;
        }
        for (final NoteElement e : elements) {
            if (e == null || element.equals(e)) {
                continue;
            }
            if (e.getContentView() instanceof NoteEditTextView) {
                disableEditText(e, false);
            }
        }
    }

    /**
     * Only text, picture and attachment elements report focus to the display policy; every element
     * is then brought to front.
     */
    @Override
    public void onElementFocused(NoteElement element) {
        Logger.logInfoFormatted("NoteManager", "onElementGetFocus");
        switch (element.getElementType()) {
            case TEXT:
            case PICTURE:
            case ATTACHMENT:
                if (displayPolicy != null) {
                    displayPolicy.onElementFocusIn(element);
                }
                break;
            default:
                break;
        }
        bringElementToFront(element);
    }

    /**
     * Text writes its content and pictures write their data and raise pictureChanged; then the
     * display policy is asked to enable compositing, and a false result is only logged.
     */
    @Override
    public void onElementUnfocused(NoteElement element) {
        Logger.logInfoFormatted("NoteManager", "onElementLostFocus");
        switch (element.getElementType()) {
            case TEXT:
                NoteElementDBUtils.updateTextContent(element, pageContext);
                break;
            case PICTURE:
                NoteElementDBUtils.updatePicture(element, pageContext);
                markPictureChanged();
                break;
            default:
                break;
        }
        boolean isOk = true;
        if (displayPolicy != null) {
            isOk = displayPolicy.enableComposite(element);
        }
        if (!isOk) {
            Logger.logWarnWithTag("NoteManager", "focus out failed");
        }
    }

    @Override
    public void onStyleChange(TextStyleManager.SelectionContextInfo info) {
        if (textStyleHelper != null) {
            textStyleHelper.onStyleChange(info);
        }
    }

    /**
     * Opens a span undo record and keeps it in textSpanExecutor; onPositionAndIndexChanged must
     * follow to close it, and a second open before that replaces the stored executor.
     */
    @Override
    public void onPositionChanged(int[] info) {
        textSpanExecutor = undoRedoManager.startTextSpanNoteSpan(contentHandler, displayPolicy, info);
    }

    /**
     * Closes the record opened by onPositionChanged and forgets it.
     */
    @Override
    public void onPositionAndIndexChanged(int[] info, int textSpanType) {
        undoRedoManager.stopTextSpanNoteSpan(textSpanExecutor, info, textSpanType);
        textSpanExecutor = null;
    }

    /**
     * Never handles the edit, so the caller keeps its default behavior.
     */
    @Override
    public boolean onTextEdited(NoteElement element, CharSequence charSequence) {
        return false;
    }

    /**
     * For text elements, returns true only when no list outdent took place; other types return
     * false. Focus is reasserted on the current element either way.
     */
    @Override
    public boolean onDeleteKeyPressed(NoteElement element) {
        boolean isOk = false;
        if (element == null) {
            return false;
        }
        if (element.getElementType() == NoteElement.Type.TEXT) {
            isOk = isListSpanFree(element);
        }
        if (currentElement != null && displayPolicy != null) {
            displayPolicy.onElementFocusIn(currentElement);
        }
        return isOk;
    }

    /**
     * Tries to outdent a list at the caret inside one undo record, closed on both paths. Returns
     * false when an outdent happened and true when there was no list to outdent.
     */
    private boolean isListSpanFree(NoteElement element) {
        if (element == null) {
            return false;
        }
        final TextBaseUndoRedoExecutor commonExecutor =
                undoRedoManager.startCommonUndoRedo(contentHandler, displayPolicy);
        if (ListSpanHelper.outdentList(NoteUtils.getTextEditText(element).get())) {
            undoRedoManager.stopCommonUndoRedo(commonExecutor);
            return false;
        }
        undoRedoManager.stopCommonUndoRedo(commonExecutor);
        return true;
    }

    /**
     * Marks each element of the type read-only, sets its text to "delete_all" so needsUndoRedoTask
     * records no undo step for it, places it as deleted, then removes all matches from elements at
     * once. textNotes, replicaElements and storage are not touched here.
     */
    public void deleteElementsOfType(final NoteElement.Type eleType) {
        if (displayPolicy == null) {
            Logger.logWarnWithTag("NoteManager", "mDisplayPolicy" + " is null");
            return;
        }
        final List<NoteElement> removeCacheList = new ArrayList<>();
        for (final NoteElement noteElement : elements) {
            if (noteElement.getElementType() != eleType) {
                continue;
            }
            noteElement.setReadOnly(true);
            noteElement.setContentText("delete_all");
            displayPolicy.placeDeletedElement(noteElement);
            removeCacheList.add(noteElement);
        }
        if (CollectionUtils.isEmpty(removeCacheList)) {
            return;
        }
        elements.removeAll(removeCacheList);
    }

    /**
     * pageContext is stored before building because element creation reads it. A null page builds
     * one empty text element; otherwise the page color is taken and its stored elements are built.
     * replicaElements is replaced by elements only when elements is non-empty.
     */
    public void load(final NotePageEntity pageEntity, PageContext pageContext) {
        notePage = pageEntity;
        this.pageContext = pageContext;
        if (pageEntity == null) {
            buildEmptyNote();
        } else {
            pageColor = pageEntity.getPageColor();
            buildNote(pageEntity);
        }
        if (!CollectionUtils.isEmpty(elements)) {
            replicaElements.clear();
            replicaElements.addAll(elements);
        }
    }

    /**
     * "input_method" is the input method service name; the keyboard is hidden for the view's
     * window.
     */
    private void hideSoftInput(View view) {
        final Object systemService = context.getSystemService("input_method");
        if (systemService instanceof InputMethodManager) {
            ((InputMethodManager) systemService).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void markPictureChanged() {
        pictureChanged.set(true);
    }

    /**
     * Counts one finished image load; with three images counted by display, the third call brings
     * the count to 0 and reports completion. Without a callback it returns before counting down.
     */
    private void onPictureLoaded() {
        if (loadFinishCallback == null) {
            Logger.logWarnWithTag("NoteManager", "setDisplayPolicy->onLoadFinish()->mElementsLoadFinishCallback is " + "null");
            return;
        }
        Logger.logInfoFormatted("NoteManager", "setDisplayPolicy->onLoadFinish PictureSize:{0}", pendingPictureLoads);
        if (pendingPictureLoads.decrementAndGet() <= 0) {
            loadFinishCallback.onElementsLoaded();
        }
    }

    public List<NoteElement> getTextNotes() {
        return textNotes;
    }

    public void markProcessing() {
        processing.set(true);
    }

    /**
     * Pastes each clip item at pastePoint plus its stored offset, makes the added elements the
     * selection, and enters lasso display if at least one was added. An attachment that fails to
     * paste, or an element that cannot be built, ends the loop, so earlier pasted items stay
     * without lasso display.
     */
    private void pasteEntities(final List<EleClipItem> entityItem, final PointF pastePoint) {
        boolean isPasted = false;
        for (final EleClipItem item : entityItem) {
            final PageElementEntity entity = item.getEntity();
            final PointF deltaPoint = item.getPosition();
            if (deltaPoint == null) {
                Logger.logWarnWithTag("NoteManager", "pasteEle -> " + "deltaPoint is null");
                continue;
            }

            final PageElementEntity newPageElementEntity = new PageElementEntity(entity);
            // The helper gets the source page and element ids before the id is replaced with a new
            // random UUID and the page id with the current page's.
            attachmentHelper.setPageIds(newPageElementEntity.getNotePageId(), newPageElementEntity.getId());
            newPageElementEntity.setId(UUID.randomUUID().toString());

            if (newPageElementEntity.getElementType() == 6) {
                newPageElementEntity.setNotePageId(notePage.getId());
                if (!attachmentHelper.pasteAttachment(notePage, newPageElementEntity)) {
                    Logger.logWarnWithTag("NoteManager", "pasteEle -> " + "pasteAttachment is fail");
                    return;
                }
            }
            if (1 == newPageElementEntity.getElementType()) {
                updatePageEntityInfo(item, newPageElementEntity);
                // give the pasted picture its own image file
                copyImageFile(newPageElementEntity);
            }

            // Set again here so type 1 and other non-attachment entities also move to the current
            // page.
            newPageElementEntity.setNotePageId(notePage.getId());

            final NoteElement compatibleElement =
                    NoteElementFactory.createElementFromEntity(pageContext, newPageElementEntity, undoRedoManager);

            if (compatibleElement != null) {
                // With pastePoint (300, 400) and offset (20, −10), top is 390 and left 320; in RTL
                // layout a non-picture element with page width 1000 gets 1000 − 300 − 20 = 680.
                compatibleElement.setPositionY((int) (pastePoint.y + deltaPoint.y));

                if (NoteUtils.isRtlLayout() && compatibleElement.getElementType()
                        != NoteElement.Type.PICTURE) {
                    compatibleElement.setPositionX((int) (getPageWidth() - pastePoint.x - deltaPoint.x));
                } else {
                    compatibleElement.setPositionX((int) (pastePoint.x + deltaPoint.x));
                }

                compatibleElement.setSelected(false);
            } else {
                Logger.logError("NoteManager", "compatibleElement is null");
                return;
            }

            final InsertAndDeleteUndoRedoExecutor executor = undoRedoManager.startInsertAndDelete(displayPolicy,
                    UndoRedoOperateType.INSERT, -1);

            // The executor is closed only when the add succeeds; an element refused by the picture
            // limit is neither selected nor closed.
            if (addElementWithLimit(compatibleElement, newPageElementEntity.getElementType())) {
                selectedElements.add(compatibleElement);
                compatibleElement.onDeactivated();
                undoRedoManager.stopInsertAndDelete(executor);
                isPasted = true;
            }
        }
        if (isPasted) {
            displayPolicy.onEnterLasso(selectedElements);
        }
    }

    /**
     * Duplicates the image into the same folder under a new random name with the same suffix,
     * marks the copy with security level S3, and points the entity at it. When the source is not a
     * file or is missing, the path is left unchanged.
     */
    private void copyImageFile(PageElementEntity pageElementEntity) {
        File srcFile = new File(pageElementEntity.getFilePath());
        if (srcFile.isFile() && srcFile.exists()) {
            String fileSuffix = FileUtils.getSuffix(srcFile.getName());
            String fileParentPath = new File(pageElementEntity.getFilePath()).getParent();
            String destPath = fileParentPath + File.separator + StringUtils.generateUuid() + fileSuffix;
            FileUtils.copyFileBuffered(pageElementEntity.getFilePath(), destPath);
            DataSafeUtils.setSecurityLevelS3(destPath);
            pageElementEntity.setFilePath(destPath);
        } else {
            Logger.logWarnWithTag("NoteManager", "copyImageFile src not exists");
        }
    }

    public void setAttachmentCallback(AddAttachmentSuccessCallback callback) {
        attachmentCallback = callback;
    }

    public void setLoadFinishCallback(ElementsLoadFinishCallback callback) {
        loadFinishCallback = callback;
    }

    @Nullable
    public PageContext getPageContext() {
        return pageContext;
    }

    public List<NoteElement> getReplicaElements() {
        return replicaElements;
    }

    public NoteElement getCurrentElement() {
        return currentElement;
    }

    public UndoRedoTaskManager getUndoRedoManager() {
        return undoRedoManager;
    }

    public View getOverlayView() {
        return overlayView;
    }

    public void setOverlayView(View view) {
        overlayView = view;
    }

    public void setCurrentElement(NoteElement currEle) {
        currentElement = currEle;
    }

    public void setTextStyleHelper(TextStyleHelper textStyleHelper) {
        this.textStyleHelper = textStyleHelper;
    }

    /**
     * Collects the context, display policy, content handler and undo-redo manager on one instance;
     * the with methods may run in any order before build.
     */
    public static class Builder {
        private final NoteManager mNoteManager;

        public Builder() {
            mNoteManager = new NoteManager();
        }

        public Builder withContentHandler(ContentHandler handler) {
            NoteManager.bindContentHandler(mNoteManager, handler);
            return this;
        }

        public Builder withContext(Context context) {
            mNoteManager.setContext(context);
            return this;
        }

        public Builder withDisplayPolicy(DisplayPolicy displayPolicy) {
            mNoteManager.setDisplayPolicy(displayPolicy);
            return this;
        }

        public Builder withUndoRedoManager(@NonNull UndoRedoTaskManager undoRedoTaskManager) {
            NoteManager.bindUndoRedoManager(mNoteManager, undoRedoTaskManager);
            return this;
        }

        /**
         * Runs init, so the context has to be supplied before this call.
         */
        public NoteManager build() {
            mNoteManager.init();
            return mNoteManager;
        }
    }

    /**
     * Work wrapped by the undo-redo helpers; runWithUndoRedo returns its result,
     * applyTextStyleUndoRedo discards it.
     */
    interface RedoUndoWithFunctionCallback {
        boolean execute();
    }

    /**
     * Returns the internal selection list itself, not a copy.
     */
    public List<NoteElement> getSelectedElements() {
        return selectedElements;
    }
}
