/*
 * Models one element placed on a note page (text, bullet, picture, audio, video, audio tag or
 * attachment), keeping its page geometry, content text and ids, and passing view events to one
 * NoteElementEventListener. The entity constructor turns a stored PageElementEntity into pixel
 * geometry through NoteElementUtil and the page's PageContext. Subclasses supply the display view
 * and the abstract lasso, move and lifecycle hooks. For editable text, bindTextView attaches the
 * inner NoteTextWatcher and DeleteKeyListener. The watcher takes an undo snapshot in
 * beforeTextChanged, records change offsets in onTextChanged, and in afterTextChanged pushes the
 * undo task, clamps the length and applies tab-level spans; setEventListener reaches only the
 * watcher and key listener that exist at that moment.
 */
package com.huawei.hinote.edit.note;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.editor.base.NoteElementUtil;
import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.richedit.RichManager;
import com.huawei.hinote.edit.richedit.TextStyleManager;
import com.huawei.hinote.edit.richedit.helpter.TabSpanHelper;
import com.huawei.hinote.edit.richedit.span.TabSpan;
import com.huawei.hinote.edit.stylus.lasso.TransformInfo;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;
import com.huawei.hinote.edit.ui.NoteEditTextView;
import com.huawei.hinote.edit.undoredo.UndoRedoTaskManager;
import com.huawei.hinote.edit.undoredo.executor.TextContentUndoRedoExecutor;
import com.huawei.hinote.edit.undoredo.snapshot.MoveSnapShot;
import com.huawei.hinote.edit.undoredo.snapshot.TextContentSnapShot;
import com.huawei.hinote.edit.undoredo.status.UndoRedoStatus;
import com.huawei.hinote.edit.utils.NoteElementDBUtils;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.edit.utils.RichUtils;
import com.huawei.hinote.edit.view.DragTextView;

import java.util.Optional;

/**
 * Extends EleUndoRedoStack; subclasses build the display view in createDisplayView and implement
 * the activation, removal, lasso and drag hooks declared abstract here.
 */
public abstract class NoteElement extends EleUndoRedoStack {

    /**
     * Last measured height of the display view; onTextChanged refreshes it from
     * displayView.getHeight() on every edit of a text or bullet element.
     */
    private int contentHeight;

    protected NoteElementEventListener eventListener;

    protected View displayView;

    protected View contentView;

    /**
     * The entity constructor uses it to scale stored coordinates and sizes to pixels, and the
     * inner watcher reaches it through getPageContextOf when saving text.
     */
    private final PageContext pageContext;

    private int stackOrder;

    private int leftMargin;

    /**
     * Pixel x on the page; from an entity it is the result of
     * NoteElementUtil.convertToAbsoluteWidth, and it is filled only when the entity's page row is
     * found.
     */
    private int positionX;

    private int positionY;

    /**
     * Width as stored in the entity, not converted, unlike pixelWidth, which holds the same value
     * passed through convertToAbsoluteWidth.
     */
    private float width;

    private int pixelWidth;

    private int pixelHeight;

    protected String elementId;

    private String notePageId;

    private int positionZ;

    private float angle;

    private float scale;

    private int layoutMode;

    private String filePath;

    /**
     * Sub type copied from the entity; a value of 1 falls back to 0 when stretchSplits is null or
     * the literal text null.
     */
    private int subType;

    private String stretchSplits;

    /**
     * Current text of the element; getContentString turns null into an empty string.
     */
    protected CharSequence contentText;

    private int playbackProgress;

    /**
     * Two-entry x/y pair kept apart from positionX and positionY; setPosition writes it,
     * getPosition hands out a copy, and the watcher passes that copy to the position listeners.
     */
    protected int[] position = new int[2];

    /**
     * While INPROCESS, the watcher records no snapshots and drops any pending undo executor, so
     * replaying an undo or redo does not create a new undo task.
     */
    protected UndoRedoStatus undoRedoStatus = UndoRedoStatus.OUTPROCESS;

    /**
     * Set by prepareTabsForChange when a pure deletion removes text that RichManager says carries
     * spans to delete; finishTextRecord then discards the undo record for that edit, and
     * handleTabAfterInput clears the flag after its tab handling.
     */
    protected boolean suppressUndo = false;

    /**
     * True only while RichManager.setTabLevel runs in applyTextChange, so watcher callbacks raised
     * during that call take no snapshots and push no undo task.
     */
    protected boolean applyingRichEdit = false;

    private NoteTextWatcher textWatcher;

    private DeleteKeyListener deleteKeyListener;

    private boolean readOnly;

    private UndoRedoTaskManager undoRedoManager;

    /**
     * Marks that the deleted character was a single line break followed by exactly one TabSpan;
     * handleTabAfterInput consumes it and may put the line break back.
     */
    private boolean pendingTabInsert;

    private boolean editable;

    private boolean selected;

    protected Type type;

    /**
     * Content given to the content-taking constructors; the entity constructor passes null here,
     * so it stays null for elements loaded from an entity even after contentText is filled.
     */
    protected CharSequence originalText;

    public String getElementId() {
        return elementId;
    }

    /**
     * getId, getUuid and the short getters below delegate to the longer-named getters and return
     * the same fields.
     */
    public String getId() {
        return getElementId();
    }

    public String getUuid() {
        return getElementId();
    }

    public String getPageId() {
        return getNotePageId();
    }

    public Type getType() {
        return getElementType();
    }

    public int getPosX() {
        return getPositionX();
    }

    public int getPosY() {
        return getPositionY();
    }

    public int getHeight() {
        return getPixelHeight();
    }

    public View getView() {
        return getDisplayView();
    }

    public String getContent() {
        return getContentString();
    }

    public void setLayoutMode(int type) {
        layoutMode = type;
    }

    public NoteElementEventListener getEventListener() {
        return eventListener;
    }

    public void setStackOrder(int order) {
        stackOrder = order;
    }

    public String getNotePageId() {
        return notePageId;
    }

    public void setPixelWidth(int width) {
        pixelWidth = width;
    }

    public PageContext getPageContext() {
        return pageContext;
    }

    public int getSubType() {
        return subType;
    }

    public int getPositionX() {
        return positionX;
    }

    /**
     * Each notify method calls the listener only when one is set, so events raised before
     * setEventListener are dropped.
     */
    public void notifyElementRemoved() {
        if (eventListener != null) {
            eventListener.onElementRemoved(this);
        }
    }

    public int getPositionY() {
        return positionY;
    }

    public void notifyElementClicked() {
        if (eventListener != null) {
            eventListener.onElementClicked(this);
        }
    }

    public int getPositionZ() {
        return positionZ;
    }

    public void notifyElementFocused() {
        if (eventListener != null) {
            eventListener.onElementFocused(this);
        }
    }

    public int getPlaybackProgress() {
        return playbackProgress;
    }

    public void notifyElementLongPressed() {

        if (eventListener != null) {
            eventListener.onElementLongPressed(this);
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void notifyElementReleased() {

        if (eventListener != null) {
            eventListener.onElementReleased(this);
        }
    }

    public float getScale() {
        return scale;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public int getStackOrder() {
        return stackOrder;
    }

    public String getStretchSplits() {
        return stretchSplits;
    }

    public NoteTextWatcher getTextWatcher() {
        return textWatcher;
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    public Type getElementType() {
        return type;
    }

    public UndoRedoTaskManager getUndoRedoManager() {
        return undoRedoManager;
    }

    /**
     * createDisplayView is expected to assign displayView itself; its Optional result is ignored
     * here, and if the field is still null afterward only a warning is logged and null is
     * returned.
     */
    public View getOrCreateDisplayView(Context context) {
        if (displayView == null) {
            createDisplayView(context);
        }
        if (displayView == null) {
            Logger.logWarn("mDisplayView is null, may be wrong implementation of noteelem");
        }
        return displayView;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    public float getWidth() {
        return width;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isInUndoRedo() {
        return undoRedoStatus == UndoRedoStatus.INPROCESS;
    }

    /**
     * In this class it only logs and moves no selection.
     */
    public void moveSelectionToEnd() {
        Logger.logInfoFormatted("NoteElement", "moveSelectionToEnd");
    }

    /**
     * Maps true to onElementFocused and false to onElementUnfocused; nothing happens without a
     * listener.
     */
    public void notifyFocusChanged(boolean focused) {
        if (eventListener != null) {
            if (focused) {
                eventListener.onElementFocused(this);
            } else {
                eventListener.onElementUnfocused(this);
            }
        }
    }

    /**
     * The watcher is removed from the view before the field is cleared, because getTextWatcher
     * returns null afterward. The null field makes the next bindTextView create a fresh watcher,
     * which has no event listener until setEventListener runs again. The view's key listener is
     * cleared, but deleteKeyListener itself is kept.
     */
    public void detachTextWatcher(NoteEditTextView editText) {
        if (editText != null) {
            editText.removeTextChangedListener(getTextWatcher());
            textWatcher = null;
            editText.setOnKeyListener(null);
        }
    }

    public boolean canMerge() {
        return false;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public abstract void onActivated();

    public abstract void onDeactivated();

    public abstract void onRemoved();

    public abstract void applyLassoTransform(@NonNull TransformInfo transformInfo);

    public void setLeftMargin(int margin) {
        leftMargin = margin;
    }

    public void setContentText(CharSequence text) {
        contentText = text;
    }

    public void setPosition(int x, int y) {
        position[0] = x;
        position[1] = y;
    }

    /**
     * Removing the watcher before adding it keeps a repeated bind from registering the same
     * watcher twice and firing every callback twice. The runnable becomes the watcher's
     * after-change callback even when textView is null. A read-only element gets a view that can
     * neither take focus nor be enabled; otherwise all three are switched back on.
     */
    public void bindTextView(TextView textView, Runnable runnable) {
        if (textWatcher == null) {
            textWatcher = new NoteTextWatcher();
        }
        NoteTextWatcher.setCallbackOf(textWatcher, runnable);
        if (textView != null) {
            NoteTextWatcher watcher = getTextWatcher();
            textView.removeTextChangedListener(watcher);
            textView.addTextChangedListener(watcher);
            textView.setOnKeyListener(getDeleteKeyListener());
            if (isReadOnly()) {
                textView.setFocusable(false);
                textView.setFocusableInTouchMode(false);
                textView.setEnabled(false);
            } else {
                textView.setFocusable(true);
                textView.setFocusableInTouchMode(true);
                textView.setEnabled(true);
            }
        }
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Only NoteEditTextView reports selection changes; the anonymous listener reads eventListener
     * at each call, so a listener set later is still reached.
     */
    protected void attachSelectionListener(TextView textView) {
        if (!(textView instanceof NoteEditTextView)) {
            return;
        }
        ((NoteEditTextView) textView).setSelectionListener(new NoteEditTextView.SelectionChangedListener() {
            @Override
            public void onSelectionChanged(TextStyleManager.SelectionContextInfo info) {
                Logger.logInfo("onSelectionChanged");
                if (eventListener != null) {
                    eventListener.onStyleChange(info);
                }
            }

        });
    }

    /**
     * Installs the view that getOrCreateDisplayView will then return without calling
     * createDisplayView.
     */
    public void setDisplayView(View displayView) {
        this.displayView = displayView;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public void notifyElementAdded(NoteElement element) {
        if (eventListener != null) {
            eventListener.onElementAdded(element);
        }
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public float getAngle() {
        return angle;
    }

    public void setPixelHeight(int height) {
        pixelHeight = height;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setElementId(String id) {
        elementId = id;
    }

    public CharSequence getContentText() {
        return contentText;
    }

    public void setUndoRedoStatus(UndoRedoStatus status) {
        undoRedoStatus = status;
    }

    public String getContentString() {
        return (getContentText() == null) ? "" : getContentText().toString();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A null type is reported as UNKNOWN, so the result is -1 rather than an exception.
     */
    public int getTypeValue() {
        return (type == null ? Type.UNKNOWN : type).getValue();
    }

    /**
     * Pushes the listener into the current watcher and key listener, which keep their own
     * references; both are created by the main constructor, so this reaches them unless
     * detachTextWatcher has cleared the watcher.
     */
    public void setEventListener(NoteElementEventListener listener) {
        eventListener = listener;
        NoteTextWatcher wather = textWatcher;
        if (wather != null) {
            wather.setEventListener(eventListener);
        }
        DeleteKeyListener keyListener = deleteKeyListener;
        if (keyListener != null) {
            keyListener.setEventListener(eventListener);
        }
    }

    /**
     * Returns a copy so callers cannot change the stored pair; setPosition is the way to change
     * it.
     */
    public int[] getPosition() {
        int[] resultArray = new int[2];
        resultArray[0] = position[0];
        resultArray[1] = position[1];
        return resultArray;
    }

    public void setNotePageId(String pageId) {
        notePageId = pageId;
    }

    public DeleteKeyListener getDeleteKeyListener() {
        return deleteKeyListener;
    }

    public void setPositionX(int x) {
        positionX = x;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setPositionY(int y) {
        positionY = y;
    }

    public View getDisplayView() {
        return displayView;
    }

    public void setPositionZ(int z) {
        positionZ = z;
    }

    public String getFilePath() {
        return filePath;
    }

    public abstract void saveDragView();

    public void setContentView(View view) {
        contentView = view;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    protected abstract Optional<View> createDisplayView(Context context);

    /**
     * The type comes from NoteElementUtil.toElementType, and the page row is looked up so position
     * and size are scaled to pixels only when the page exists; when it is missing, position, width
     * and pixel size stay 0.
     */
    NoteElement(PageContext pageContext, PageElementEntity entity) {
        this(pageContext, NoteElementUtil.toElementType(entity.getElementType()), null);
        NotePageEntity pageEntity = NotePageDaoImpl.getInstance().getPageInfo(entity.getNotePageId());
        if (pageEntity != null) {
            positionX = NoteElementUtil.convertToAbsoluteWidth(entity.getPositionX(), pageContext);
            positionY = NoteElementUtil.convertToAbsoluteHeight(entity.getPositionY(), pageContext);
            width = entity.getWidth();
            pixelWidth = NoteElementUtil.convertToAbsoluteWidth(entity.getWidth(), pageContext);
            pixelHeight = NoteElementUtil.convertToAbsoluteHeight(entity.getHeight(), pageContext);
        }
        elementId = entity.getId();
        notePageId = entity.getNotePageId();
        positionZ = entity.getPositionZ();
        angle = entity.getAngle();
        scale = entity.getScale();
        layoutMode = PageElementEntityUtil.getSourceDpiForEntity(pageEntity, entity);
        filePath = entity.getFilePath();
        subType = entity.getType();
        stretchSplits = entity.getStretchSplits();
        // For example, an entity with type 1 and stretchSplits of "null" ends up with subType 0.
        if (subType == 1 && StringUtils.isNullOrLiteralNull(stretchSplits)) {
            subType = 0;
        }
        // Elements other than audio tags normally rebuild their text from the stored HTML through
        // NoteElementUtil.convertToContent. When the home-shown flag is set, the else branch
        // parses the HTML with Html.fromHtml instead and clears the flag, so only the first
        // element built after the flag is set takes that path. Audio tags with the flag clear keep
        // the stored content text.
        if (type != Type.AUDIO_TAG && !ApplicationStates.getInstance().isHomeShown()) {
            contentText = NoteElementUtil.convertToContent(entity.getHtml());
        } else {
            contentText = entity.getContentText();
            if (ApplicationStates.getInstance().isHomeShown()) {
                contentText = Html.fromHtml(entity.getHtml(), 63);
            }
            ApplicationStates.getInstance().setHomeShown(false);
        }
        playbackProgress = entity.getPlaybackProgress();

    }

    NoteElement(PageContext pageContext, Type noteElemType, CharSequence content) {
        this(pageContext, noteElemType, content, null);
    }

    /**
     * Every other constructor ends here; it sets defaults such as scale 1.0 and editable true and
     * creates the watcher and key listener up front, before any event listener exists.
     */
    NoteElement(PageContext pageContext, Type type, CharSequence content, UndoRedoTaskManager undoRedoManager) {
        this.scale = 1.0f;
        this.layoutMode = 0;
        this.readOnly = false;
        this.pendingTabInsert = false;
        this.textWatcher = new NoteTextWatcher();
        this.deleteKeyListener = new DeleteKeyListener();
        this.editable = true;
        this.selected = false;
        this.pageContext = pageContext;
        this.type = type;
        this.contentText = content;
        this.originalText = content;
        this.undoRedoManager = undoRedoManager;
    }

    /**
     * Same as the entity constructor, then attaches the undo manager, which the watcher needs
     * before it records or pushes any undo step.
     */
    NoteElement(PageContext pageContext, PageElementEntity entity, UndoRedoTaskManager undoRedoManager) {
        this(pageContext, entity);
        this.undoRedoManager = undoRedoManager;
    }

    public abstract void applyMoveSnapShot(MoveSnapShot moveSnapShot);

    public abstract void onLassoMove(MotionEvent motionEvent);

    /**
     * These static accessors let the inner watcher read and change private state of its enclosing
     * element through NoteElement.this.
     */
    static boolean isPendingTabInsert(NoteElement element) {
        return element.pendingTabInsert;
    }

    private void refreshEditTextView() {
        // Forces a relayout of the embedded edit text when it fills its parent
        View dragTextView = getDisplayView();
        if (dragTextView instanceof DragTextView) {
            DragTextView textView = (DragTextView) dragTextView;
            View editTextView = textView.getNoteEditTextView();
            if (editTextView != null && editTextView.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
                editTextView.invalidate();
                editTextView.requestLayout();
            }
        }
    }

    static PageContext getPageContextOf(NoteElement note) {
        return note.pageContext;
    }

    static NoteTextWatcher getTextWatcherOf(NoteElement note) {
        return note.textWatcher;
    }

    static UndoRedoTaskManager getUndoRedoManagerOf(NoteElement note) {
        return note.undoRedoManager;
    }

    static void setPendingTabInsertOf(NoteElement note, boolean pending) {
        note.pendingTabInsert = pending;
    }

    /**
     * Called from onTextChanged so an edit text that fills its DragTextView is laid out again
     * after each change.
     */
    static void invalidateDisplayView(NoteElement note) {
        note.refreshEditTextView();
    }

    /**
     * Kinds of element; getTypeValue exposes the int value, with UNKNOWN as -1.
     */
    public enum Type {
        TEXT(0),
        PICTURE(1),
        AUDIO(2),
        VIDEO(3),
        AUDIO_TAG(4),
        BULLET(5),
        ATTACHMENT(6),
        UNKNOWN(-1);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Receives events from the element, its watcher and its delete key listener; clampTextLength
     * gets the length change of an edit and returns how much of it may stay.
     */
    public interface NoteElementEventListener {
        void onElementRemoved(NoteElement noteElement);

        boolean onTextEdited(NoteElement noteElement, CharSequence charSequence);

        void onStyleChange(TextStyleManager.SelectionContextInfo selectionContextInfo);

        void onPositionChanged(int[] positionInfo);

        void onElementAdded(NoteElement noteElement);

        void onPositionAndIndexChanged(int[] position, int index);

        boolean onDeleteKeyPressed(NoteElement noteElement);

        void onElementClicked(NoteElement noteElement);

        void onElementLongPressed(NoteElement noteElement);

        void onElementReleased(NoteElement noteElement);

        void onElementFocused(NoteElement noteElement);

        void onElementUnfocused(NoteElement noteElement);

        int clampTextLength(NoteElement note, int parseLength);
    }

    /**
     * Needs beforeTextChanged, onTextChanged and afterTextChanged in that order, because
     * afterTextChanged reads the previous text and change offsets the first two store. Edits made
     * between beginFormatting and endFormatting skip all three callbacks.
     */
    public class NoteTextWatcher implements TextWatcher {

        private NoteElementEventListener listener;

        /**
         * Text length before the edit minus the replaced characters, for example 10 - 3 = 7; reset
         * to -2 after each completed edit.
         */
        private int textLengthBefore = -2;

        /**
         * Start of the current edit; reset to -1 after each completed edit.
         */
        private int editStart = -1;

        /**
         * Guards replacements the watcher makes itself so they are not handled as user edits.
         */
        private boolean isFormatting = false;

        /**
         * Collects the start and end snapshots of one edit; it is created lazily from the display
         * view's context, then handed to the undo manager and dropped in finishTextRecord.
         */
        private TextContentUndoRedoExecutor insertExecutor;

        private TextContentUndoRedoExecutor deleteExecutor;

        private Runnable afterChangeCallback;

        /**
         * Full text as it was before the current edit; the clamp and the tab handling read
         * characters of it by offset.
         */
        private CharSequence previousText = "";

        /**
         * New minus replaced character count, for example replacing 2 characters with 5 gives 3;
         * clampTextLength checks this value.
         */
        private int lengthDelta = 0;

        /**
         * changeStart, changeBefore and changeCount keep onTextChanged's arguments, since
         * afterTextChanged receives only the Editable.
         */
        private int changeBefore;
        /**
         * Tab levels collected from the text about to be removed; checkLowLevels restores them
         * after the edit, and the array is then cleared.
         */
        private final SparseIntArray tabSpanPositions = new SparseIntArray();
        private int changeStart;
        private int changeCount;

        static void setCallbackOf(NoteTextWatcher watcher, Runnable callback) {
            watcher.setAfterChangeCallback(callback);
        }

        /**
         * Goes through the element's current watcher rather than this one, so it does nothing once
         * detachTextWatcher has cleared the field.
         */
        private void notifyPositionChanged(int[] position) {
            if (getTextWatcherOf(NoteElement.this) == null) {
                return;
            }
            NoteElementEventListener positionListener = getTextWatcherOf(NoteElement.this).getEventListener();
            if (positionListener != null) {
                positionListener.onPositionChanged(position);
            }
        }

        private void notifyPositionAndIndexChanged(int[] position, int index) {
            if (getTextWatcherOf(NoteElement.this) == null) {
                return;
            }
            NoteElementEventListener positionListener = getTextWatcherOf(NoteElement.this).getEventListener();
            if (positionListener != null) {
                positionListener.onPositionAndIndexChanged(position, index);
            }
        }

        /**
         * Takes the before snapshot of the characters about to be replaced, [start, start +
         * count). For example, replacing "ab" at offset 3 with "xyz" records "ab" from 3 to 5.
         * Only DragTextNote elements with an undo manager record, and nothing is recorded during
         * rich edits or undo/redo.
         */
        private void recordTextBeforeChange(CharSequence charSequence, int start, int count) {
            if (count < 0 || applyingRichEdit || undoRedoStatus == UndoRedoStatus.INPROCESS) {
                return;
            }
            if (getUndoRedoManagerOf(NoteElement.this) == null) {
                return;
            }
            int textColor = EditContext.getEditContext(displayView).getEditSpManager().getToolBarTextSp().getBrushColor();
            if (!(NoteElement.this instanceof DragTextNote)) {
                return;
            }
            int end = start + count;
            if (insertExecutor == null) {
                insertExecutor = new TextContentUndoRedoExecutor(displayView.getContext());
            }
            TextContentSnapShot snapShot = new TextContentSnapShot(
                    charSequence.subSequence(start, end).toString(), start, end, textColor);
            insertExecutor.takeStartSnapShot(snapShot);
        }

        /**
         * onTextChanged passes the inserted count as before, so this end snapshot covers the new
         * text; in the example above it records "xyz" from 3 to 6.
         */
        private void recordTextAfterChange(CharSequence charSequence, int start, int before) {
            if (before < 0 || applyingRichEdit || undoRedoStatus == UndoRedoStatus.INPROCESS) {
                return;
            }
            int textColor = EditContext.getEditContext(displayView).getEditSpManager().getToolBarTextSp().getBrushColor();
            if (!(NoteElement.this instanceof DragTextNote)) {
                return;
            }
            int end = start + before;
            if (insertExecutor == null) {
                insertExecutor = new TextContentUndoRedoExecutor(displayView.getContext());
            }
            TextContentSnapShot snapShot = new TextContentSnapShot(
                    charSequence.subSequence(start, end).toString(), start, end, textColor);
            insertExecutor.takeEndSnapShot(snapShot);
        }

        /**
         * Pushes the executor with the element's index in the note manager's replica list, which
         * indexOf gives as -1 when the element is absent. When suppressUndo, a rich edit or
         * undo/redo is active, the record is discarded instead. Past the null checks, both
         * executors are cleared on every path so the next edit starts fresh.
         */
        private void finishTextRecord(Editable editable) {
            if (getUndoRedoManagerOf(NoteElement.this) == null || editable == null) {
                return;
            }
            NoteManager noteManager = getUndoRedoManagerOf(NoteElement.this).getNoteManager();
            if (noteManager == null) {
                return;
            }
            if (suppressUndo || applyingRichEdit || undoRedoStatus == UndoRedoStatus.INPROCESS) {
                insertExecutor = null;
                deleteExecutor = null;
            } else {
                if (insertExecutor != null && NoteElement.this instanceof DragTextNote) {
                    int index = noteManager.getReplicaElements().indexOf(NoteElement.this);
                    insertExecutor.setElementIndex(index);
                    insertExecutor.initProcessor(noteManager);
                    getUndoRedoManagerOf(NoteElement.this).addUndoTask(insertExecutor, true);
                }
                insertExecutor = null;
                deleteExecutor = null;
            }
        }

        /**
         * Puts the whole previous text back under the formatting guard, so the replacement does
         * not re-enter the watcher, then reports the restored text to the listener; without an
         * event listener nothing changes.
         */
        private void truncateOversizedText(Editable editable) {
            if (eventListener == null) {
                return;
            }
            beginFormatting();
            editable.replace(0, editable.length(), previousText);
            endFormatting();
            eventListener.onTextEdited(NoteElement.this, editable.toString());
        }

        /**
         * Reverts an edit that went over the limit, then re-inserts only the allowed part. For
         * example, with previous text "hello", pasting "WORLD" at 5 with allowed 2: the first
         * replace restores "hello", and because 2 + 0 lies within 0..5 the second inserts "WO",
         * giving "helloWO". The second replace runs outside the formatting guard, so it passes
         * through the watcher callbacks again. If allowed plus the removed length is negative or
         * longer than the inserted text, only the old segment is restored.
         */
        private void restoreTextSegment(Editable editable, int start, int removedLength, int insertedLength, int allowedLength) {
            beginFormatting();
            CharSequence insertedText = editable.subSequence(start, start + insertedLength);
            editable.replace(start, start + insertedLength,
                    previousText.subSequence(start, start + removedLength));
            endFormatting();
            if (allowedLength + removedLength >= 0 && allowedLength + removedLength <= insertedText.length()) {
                editable.replace(start, start + removedLength,
                        insertedText.subSequence(0, allowedLength + removedLength));
            }
        }

        /**
         * True only for a one-character deletion of a line break where the range just after it
         * holds exactly one TabSpan.
         */
        private boolean isSingleTabSpan(Editable editable, int start, int count) {
            if (count != 1 || !StringUtils.isNewline(editable.charAt(start))) {
                return false;
            }
            TabSpan[] tabSpans = editable.getSpans(start + count, start + count + 1, TabSpan.class);
            return tabSpans != null && tabSpans.length == 1;
        }

        private boolean isInFormatting() {
            return isFormatting;
        }

        /**
         * Tab handling runs only for text and bullet elements whose content view is an EditText.
         */
        private boolean isPlainTextElement() {
            return (type == Type.TEXT || type == Type.BULLET) && getContentView() instanceof EditText;
        }

        private boolean shouldSkipTextChange() {
            return isInFormatting() || !isEditable();
        }

        private void applyChangeToText(final int start, final int before, final int count, final EditText editText) {
            applyTextChange(start, before, count, editText);
        }

        /**
         * Every edit that removes text has the tab levels of the removed range collected and the
         * alignment at line breaks adjusted. Pure deletions (after == 0) go further only when
         * RichManager.needDeleteSpan agrees. Such a deletion sets suppressUndo, reports the
         * current position, notes whether a single tab-carrying line break is being removed, and
         * lets RichManager prepare the deletion; otherwise suppressUndo is cleared.
         */
        private void prepareTabsForChange(final int count, final int start, final int after, final EditText editText) {
            if (count > 0) {
                tabSpanPositions.clear();
                TabSpanHelper.collectLevels(editText.getText(), start, start + count, tabSpanPositions);
                RichManager.adjustAlignAtNewline(editText.getText(), start, start + count);
            }
            if (count <= 0 || after != 0) {
                return;
            }
            if (!RichManager.needDeleteSpan(editText.getText(), start, start + count)) {
                suppressUndo = false;
                return;
            }
            suppressUndo = true;
            notifyPositionChanged(getPosition());

            setPendingTabInsertOf(NoteElement.this,
                    isSingleTabSpan(editText.getText(), start, count));
            RichManager.beforeDeleteText(editText.getText(), start, start + count);
        }

        /**
         * The insertion branch returns early, so an edit that both removes and adds characters
         * restores tab levels and applies new ones but never calls afterDeleteText. Only the
         * insertion branch saves the text through NoteElementDBUtils.
         */
        private void applyTextChange(final int start, final int before, final int count, final EditText editText) {
            // restore tab levels of deleted text
            if (before > 0) {
                TabSpanHelper.checkLowLevels(editText.getText(), tabSpanPositions);
                tabSpanPositions.clear();
            }
            // 2.handle add of characters
            if (count > 0) {
                int editEnd = start + count;
                NoteElement.this.applyingRichEdit = true;
                RichManager.setTabLevel(displayView.getContext(),
                        editText, start, editEnd, before);
                RichUtils.restoreSelection(editText);
                NoteElement.this.applyingRichEdit = false;
                NoteElementDBUtils.updateTextContent(NoteElement.this, getPageContextOf(NoteElement.this));
                return;
            }
            // handle removal of characters
            int tabEnd = before;
            int tabStart = start;
            if (tabEnd > 0) {
                handleTabAfterInput(tabStart, editText);
            }
            RichUtils.restoreSelection(editText);
        }

        /**
         * RichManager.afterDeleteText always runs; the rest applies only to a deletion flagged by
         * prepareTabsForChange, outside undo/redo and with a note manager present, and it clears
         * suppressUndo.
         */
        private void handleTabAfterInput(int start, EditText editText) {
            if (editText == null) {
                return;
            }
            RichManager.afterDeleteText(editText.getText(), start);
            if (!suppressUndo || undoRedoStatus == UndoRedoStatus.INPROCESS) {
                return;
            }
            if (getUndoRedoManagerOf(NoteElement.this) == null) {
                return;
            }
            NoteManager noteManager = getUndoRedoManagerOf(NoteElement.this).getNoteManager();
            if (noteManager == null) {
                return;
            }
            suppressUndo = false;
            if (!isPendingTabInsert(NoteElement.this)) {
                return;
            }
            setPendingTabInsertOf(NoteElement.this, false);
            // a single deleted line break that carried a tab span is put back
            if (changeCount == 0 && changeBefore == 1
                    && StringUtils.isNewline(previousText.charAt(start))) {
                // For example, deleting the line break at offset 2 of "ab\ncd" puts it back
                // because offset 1 holds 'b', while deleting offset 2 of "a\n\ncd" does not
                // because offset 1 is itself a line break. Position and index are reported only
                // when a pending tab insert was consumed.
                if (start == 0
                        || (start >= 1 && !StringUtils.isNewline(previousText.charAt(start - 1)))) {
                    insertLineBreak(editText.getText(), start);
                }
            }
            int index = noteManager.getReplicaElements().indexOf(NoteElement.this);
            notifyPositionAndIndexChanged(getPosition(), index);
        }

        /**
         * The separator is inserted under the formatting guard, so it takes no undo snapshot; the
         * first TabSpan found just before start is then stretched to end one character past start
         * so it covers the restored break.
         */
        private void insertLineBreak(Editable editable, int start) {
            beginFormatting();
            editable.insert(start, System.lineSeparator());
            endFormatting();
            // update span range
            TabSpan[] tabSpans = editable.getSpans(start - 1, start, TabSpan.class);
            if (tabSpans != null && tabSpans.length > 0) {
                TabSpan tabSpan = tabSpans[0];
                int count = 1;
                editable.setSpan(tabSpan, editable.getSpanStart(tabSpan), start + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        /**
         * The before snapshot is taken before previousText is overwritten; elements that are not
         * plain text clear suppressUndo so finishTextRecord keeps their undo record.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.logInfo("beforeTextChanged");
            if (shouldSkipTextChange()) {
                return;
            }
            recordTextBeforeChange(s, start, count);
            previousText = (s != null) ? s.toString() : "";
            textLengthBefore = (s == null) ? 0 : s.length() - count;
            editStart = start;
            lengthDelta = 0;
            if (isPlainTextElement()) {
                NoteUtils.asEditText(getContentView()).ifPresent(
                        et -> prepareTabsForChange(count, start, after, et));
            } else {
                suppressUndo = false;
            }
        }

        /**
         * The change offsets are stored before the type check, so every element type has them for
         * afterTextChanged; only text and bullet elements go on to update the content height and
         * the keyboard placement.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.logInfo("onTextChanged");
            if (isInFormatting() || !isEditable()) {
                return;
            }
            if (s == null) {
                return;
            }
            invalidateDisplayView(NoteElement.this);
            recordTextAfterChange(s, start, count);
            lengthDelta = count - before;
            changeStart = start;
            changeBefore = before;
            changeCount = count;
            if (type != Type.TEXT && type != Type.BULLET) {
                return;
            }
            if (displayView == null) {
                return;
            }
            setContentHeight(displayView.getHeight());
            if (displayView instanceof DragTextView) {
                Logger.logDebug("onTextChanged:" + displayView.getHeight());
                DragTextView dragTextView = (DragTextView) displayView;
                if (dragTextView.getNoteEditTextView() != null) {
                    // Posted to the view's message queue, so the keyboard coordinate attaches the
                    // drag view after the current text callback finishes.
                    dragTextView.post(() ->
                            dragTextView.getKeyboardCoordinate().ifPresent(keyboardCoordinate ->
                                    keyboardCoordinate.attachDragView(dragTextView)));
                }
            }
            // Colour tips follow only additions whose start is at least before. Typing one
            // character at offset 5 (before 0, count 1) passes, while replacing 6 characters from
            // offset 2 does not.
            if (TextUtils.isEmpty(s) || start < before || count <= 0) {
                return;
            }
            // The current brush colour is written back unchanged and then used to refresh the
            // same-colour tips on the sub toolbar.
            int textColor = EditContext.getEditContext(displayView).getEditSpManager().getToolBarTextSp().getBrushColor();
            updateEditorBrushColor(textColor);
            updateUIColor(textColor);
        }

        private void updateEditorBrushColor(int textColor) {
            EditContext.getEditContext(displayView).getEditSpManager().getToolBarTextSp().setBrushColor(textColor);
        }

        private void updateUIColor(int textColor) {
            EditContext.getEditContext(displayView).getSubToolBarPresenter()
                    .ifPresent(toolBarPresenter -> showColorMessage(textColor, toolBarPresenter));
        }

        /**
         * Color.alpha yields 0 to 255; at 26 or below, the low-alpha tips are shown as well.
         */
        private void showColorMessage(int textColor, SubToolBarPresenter toolBarPresenter) {
            toolBarPresenter.refreshSameColorTipsOnPage(textColor, true);
            int alpha = Color.alpha(textColor);
            if (alpha <= 26) {
                toolBarPresenter.showLowAlphaTips();
            }
        }

        /**
         * Steps run in a fixed order: callback, undo push, length clamp, tab spans, and finally
         * the change fields are reset to their sentinels for the next edit. A clamp that cuts the
         * edit returns early after restoreTextSegment, skipping the tab handling and the reset.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            Logger.logInfo("afterTextChanged");
            if (shouldSkipTextChange()) {
                return;
            }
            if (editable == null) {
                return;
            }
            if (afterChangeCallback != null) {
                afterChangeCallback.run();
            }
            finishTextRecord(editable);
            int newLength = lengthDelta;
            int editStartPos = changeStart;
            int oldLength = changeBefore;
            int newTextLen = changeCount;
            if (listener != null) {
                // The watcher's own listener decides the allowed length, and without one no clamp
                // applies. Above 16000, the whole text is put back to its previous value and
                // previousText is cleared, after which the tab handling still runs.
                int allowed = listener.clampTextLength(
                        NoteElement.this, newLength);
                if (allowed < newLength && editable.length() >= newLength) {
                    restoreTextSegment(editable, editStartPos, oldLength, newTextLen, allowed);
                    return;
                }
                if (allowed > 16000) {
                    truncateOversizedText(editable);
                    previousText = "";
                }
            }
            int editLength = changeBefore;
            if (isPlainTextElement()) {
                int start = changeStart;
                NoteUtils.asEditText(getContentView()).ifPresent(editText ->
                        applyChangeToText(start, editLength, newTextLen, editText));
            }
            textLengthBefore = -2;
            editStart = -1;
            changeStart = 0;
            changeCount = 0;
            changeBefore = 0;
        }

        private void setAfterChangeCallback(Runnable callback) {
            afterChangeCallback = callback;
        }

        public void setEventListener(NoteElementEventListener eventListener) {
            listener = eventListener;
        }

        public NoteElementEventListener getEventListener() {
            return listener;
        }

        /**
         * Call before a programmatic edit and call endFormatting after it, so the watcher ignores
         * that edit.
         */
        public void beginFormatting() {
            isFormatting = true;
        }

        public void endFormatting() {
            isFormatting = false;
        }
    }

    /**
     * Forwards a backspace pressed with the cursor at the very start of the text, where the view
     * itself has nothing to delete.
     */
    class DeleteKeyListener implements View.OnKeyListener {

        /**
         * Selection start and end captured on key down and compared on key up.
         */
        private final int[] cursorPosition = new int[2];

        private NoteElementEventListener listener;

        private boolean isDeleteHandled(final NoteElement element) {
            return listener != null && listener.onDeleteKeyPressed(element);
        }

        public void setEventListener(NoteElementEventListener eventListener) {
            listener = eventListener;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (!isEditable()) {
                return false;
            }
            if (!(view instanceof TextView)) {
                return false;
            }
            if (keyEvent == null) {
                return false;
            }
            if (keyCode != KeyEvent.KEYCODE_DEL) {
                return false;
            }
            TextView textView = (TextView) view;
            switch (keyEvent.getAction()) {
                // Key down only records the selection and lets the view handle the key.
                case KeyEvent.ACTION_DOWN:
                    cursorPosition[0] = textView.getSelectionStart();
                    cursorPosition[1] = textView.getSelectionEnd();
                    return false;
                case KeyEvent.ACTION_UP:
                    // For example, a cursor at 1 on down and 0 on up means a character was
                    // deleted, so the key is not forwarded. A cursor at 0 on both passes, and the
                    // listener's result decides whether the key is consumed.
                    int selectionStart = textView.getSelectionStart();
                    int selectionEnd = textView.getSelectionEnd();
                    // only a delete at the very start of the text is forwarded to the listener
                    if (cursorPosition[0] == selectionStart && cursorPosition[1] == selectionEnd) {
                        if (selectionStart == 0 && selectionEnd == 0) {
                            return isDeleteHandled(NoteElement.this);
                        }
                    }
                    return false;
                default:
                    Logger.logDebugFormatted("NoteElement", "other action");
                    break;
            }
            return false;
        }
    }

    private boolean deleted;

    /**
     * Whether the element is deleted; undo and redo of a deletion set it, and the page element
     * row takes it as its delete flag.
     */
    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Lays the display view out again so a changed position or size is shown.
     */
    public void refresh() {
        View view = getDisplayView();
        if (view != null) {
            view.requestLayout();
            view.invalidate();
        }
        // Also lays out the embedded edit text again when it fills its parent.
        refreshEditTextView();
    }
}
