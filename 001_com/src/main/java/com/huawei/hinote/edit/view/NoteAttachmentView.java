/*
 * Shows a file attached to a note as a card with an icon, a display name and a formatted size,
 * optionally over a thumbnail, and lets the user move or open it. Every touch enters
 * dispatchTouchEvent. Outside attachment edit mode it hands events to a gesture proxy, where a
 * long press opens an edit/open popup. Inside that mode it feeds the transform handler, then the
 * gesture proxy, where a long press starts platform drag-and-drop, then handleTouchEvent, which
 * moves the view by changing its FrameLayout margins. Moves are only flagged in posChanged and are
 * copied into the NoteElement when commitPosChange runs. In attachment mode dispatchDraw adds a
 * dashed frame and the transform controls over the children.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.drag.CirculationEntity;
import com.huawei.hinote.drag.DragLabelUtil;
import com.huawei.hinote.drag.DragService;
import com.huawei.hinote.drag.DragServiceImp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.attachment.callback.TouchAttachmentCallBack;
import com.huawei.hinote.edit.attachment.handler.AttachmentPopupMenuHandler;
import com.huawei.hinote.edit.attachment.handler.AttachmentViewTransformHandler;
import com.huawei.hinote.edit.attachment.utils.AttachmentPopupViewUtil;
import com.huawei.hinote.edit.attachment.utils.AttachmentUtils;
import com.huawei.hinote.edit.constants.RichMediaAttachmentType;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;
import com.huawei.hinote.edit.editor.pad.GestureDetectProxy;
import com.huawei.hinote.edit.message.SwitchModeMsg;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.note.NoteOperateCallBack;
import com.huawei.hinote.edit.undoredo.snapshot.MoveSnapShot;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.Optional;

public class NoteAttachmentView extends LinearLayout {
    /**
     * The smallest movement, in page units after dividing by the page scale, that a move event
     * must reach on either axis before the view is shifted.
     */
    private final int touchSlop;
    private final AttachmentPopupMenuHandler popupMenuHandler;
    private Paint paint;
    private boolean sizeChanged = false;
    private HiNotePopupWindow popupWindow;
    /**
     * The last touch position. The touch path stores raw screen coordinates here, while
     * handleLassoMove stores view-local ones; each path resets it on its own ACTION_DOWN.
     */
    private int lastX;
    private int lastY;
    private AttachmentViewTransformHandler transformHandler;
    /**
     * When this is not 1, drawFrame uses it instead of the element's own scale. dispatchDraw sets
     * it back to 1 whenever the editor is outside attachment mode.
     */
    private float scaleValue = 1.0F;
    private NoteElement noteElement;
    private NoteOperateCallBack operateCallBack;
    private TouchAttachmentCallBack touchAttachmentCallBack;
    private OnCallBackListener onCallBackListener;
    /**
     * Set once offsetLayout has moved the view during the current gesture; resetEditState clears
     * it.
     */
    private boolean dragging = false;
    /**
     * Marks a move that has not yet been written to the NoteElement; commitPosChange consumes it.
     */
    private boolean posChanged = false;
    private String filePath;
    private GestureDetectProxy gestureDetectProxy;
    private boolean editable = false;
    /**
     * Adds Paint.ANTI_ALIAS_FLAG (1) and FILTER_BITMAP_FLAG (2) to every draw made while the frame
     * is being drawn.
     */
    private final DrawFilter drawFilter;
    /**
     * Set when a long press starts drag-and-drop, so the release that ends that gesture skips the
     * popup menu once.
     */
    private boolean dragStarted = false;
    /**
     * While this is true, dispatchTouchEvent gives events only to the transform handler and skips
     * both moving the view and the popup.
     */
    private boolean touchScaleButton = false;
    private final Context context;
    /**
     * The proxy listener used outside attachment mode; editableListener below is used inside it.
     */
    private GestureDetectProxy.GestureListener disEditableListener = new DisEditableGestureListener();
    private GestureDetectProxy.GestureListener editableListener = new EditableGestureListener();

    public NoteAttachmentView(@NonNull Context context) {
        this(context, null);
    }

    public NoteAttachmentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteAttachmentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.touchSlop = ViewConfiguration.getTouchSlop();
        this.popupMenuHandler = new AttachmentPopupMenuHandler();
        this.drawFilter = new PaintFlagsDrawFilter(0, 3);
        // initPaint replaces this Paint straight away.
        this.paint = new Paint();
        this.context = context;
        // Clears the skip-draw flag that LinearLayout sets by default, so the view's full draw
        // pass runs.
        setWillNotDraw(false);
        initPaint();
        initHandler(context);
    }

    /**
     * The zoom of the page that holds the element. It is 1 when no element is set, so every
     * conversion becomes an identity.
     */
    private float getPageScale() {
        NoteElement noteElement = this.noteElement;
        return noteElement != null ? noteElement.getPageContext().getPageScale() : 1.0F;
    }

    /**
     * Ends a gesture by clearing the move flags and the shared attachment-touching flag that
     * dispatchTouchEvent raises on ACTION_DOWN.
     */
    private void resetEditState() {
        this.dragging = false;
        EditContext.fromContext(this.context).setAttachmentTouching(false);
        this.posChanged = false;
    }

    /**
     * Shifts the view by changing its FrameLayout margins, so it only acts when the parent uses
     * FrameLayout params. In right-to-left layouts the start margin grows leftwards, so the x
     * offset is negated: a drag of 10 units to the right lowers marginStart by 10. clampToScreen
     * runs both before and after the change, the second time against the new margin.
     */
    private void offsetLayout(float offsetX, float offsetY) {
        Logger.logDebugFormatted("NoteAttachmentView", "setLayoutParams:{0}/{1}", offsetX, offsetY);
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            Logger.logError("NoteAttachmentView", "The LayoutParams is not match");
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
        clampToScreen(params);
        this.posChanged = true;
        this.dragging = true;
        int dragDis = NoteUtils.isRtlLayout() ? -1 : 1;
        params.setMarginStart((int)(params.getMarginStart() + dragDis * offsetX));
        params.topMargin = (int)(params.topMargin + offsetY);
        setLayoutParams(params);
        clampToScreen(params);
    }

    /**
     * Copies the view's current margins into the element as its position.
     */
    private void saveLayoutToNote() {
        if (this.noteElement == null) {
            return;
        }
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            Logger.logWarnWithTag("NoteAttachmentView", "not FrameLayout.LayoutParams");
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
        int marginStart = params.getMarginStart();
        this.noteElement.setPositionX(marginStart);
        this.noteElement.setPositionY(params.topMargin);
    }

    /**
     * Shows the edit/open popup with its bottom centre at a point given in this view's local,
     * unscaled coordinates.
     */
    private void showEditPopupAt(float posX, float posY) {
        // If no window is created, popupWindow keeps its earlier value, and on the first call it
        // is null and nothing is shown.
        AttachmentPopupViewUtil.createPopupWindow(this.context, view -> {onEditMenuClick(view);}, view -> {onOpenMenuClick(view);})
            .ifPresent(window -> this.popupWindow = window);
        if (this.popupWindow == null) {
            Logger.logWarnWithTag("NoteAttachmentView", "showEditPopupAt->popupWindow is null");
            return;
        }
        int popHeight = this.popupWindow.getContentView().getMeasuredHeight();
        int popWidth = this.popupWindow.getContentView().getMeasuredWidth();
        int[] posInWindow = new int[2];
        getLocationInWindow(posInWindow);
        float pageScale = getPageScale();
        float curElementScale = this.noteElement != null ? this.noteElement.getScale() : 1.0F;
        // Local coordinates are scaled by the page zoom and the element zoom to reach window
        // pixels. A window x of 100, a posX of 50, a page scale of 2 and an element scale of 1
        // give 200.
        posInWindow[0] = posInWindow[0] + (int)(posX * pageScale * curElementScale);
        posInWindow[1] = posInWindow[1] + (int)(posY * pageScale * curElementScale);
        // 8388659 is Gravity.START | TOP. Subtracting half the width and the full height places
        // the popup centred above the point, so an 80 px wide popup anchored at x 200 starts at
        // 160.
        this.popupWindow.showAtLocation(this, 8388659, posInWindow[0] - popWidth / 2, posInWindow[1] - popHeight);
    }

    /**
     * Raw screen coordinates are stored because the view itself moves during a drag, which would
     * shift any view-local coordinates.
     */
    private void handleDownEvent(MotionEvent event) {
        if (this.popupMenuHandler != null) {
            this.popupMenuHandler.dismissPopup();
        }
        this.lastX = (int)event.getRawX();
        this.lastY = (int)event.getRawY();
    }

    private void handleMoveEvent(MotionEvent event) {
        int x = (int)event.getRawX();
        int y = (int)event.getRawY();
        float pageScale = getPageScale();
        int offsetX = (int)((x - this.lastX) / pageScale);
        int offsetY = (int)((y - this.lastY) / pageScale);
        // The screen delta is divided by the page scale and truncated. With a page scale of 2 and
        // a slop of 16, a raw move of 30 px gives 15 and is ignored. The anchor is not updated in
        // that case, so a later event 40 px away gives 20 and moves the view by 20.
        if ((Math.abs(offsetX) >= this.touchSlop) || (Math.abs(offsetY) >= this.touchSlop)) {
            offsetLayout(offsetX, offsetY);
            this.lastX = x;
            this.lastY = y;
        }
    }

    /**
     * Draws the dashed edit frame and the transform controls, and also applies the chosen scale to
     * the view itself. It does nothing for thumbnail renders.
     */
    private void drawFrame(Canvas canvas) {
        if (canvas instanceof ThumbnailCanvas) {
            return;
        }

        float scale = 1.0F;
        // An explicit scaleValue takes precedence; otherwise the element's scale is used.
        // noteElement is non-null here because dispatchDraw returns early without one.
        if (Float.compare(this.scaleValue, 1.0F) != 0) {
            scale = this.scaleValue;
            setScaleX(this.scaleValue);
            setScaleY(this.scaleValue);
        } else {
            scale = noteElement.getScale();
            setScaleX(scale);
            setScaleY(scale);
        }
        float pageScale = getPageScale();
        // Dividing by both scales keeps the stroke about 4 px wide on screen; at a scale of 2 and
        // a page scale of 1 it is set to 2.
        this.paint.setStrokeWidth(4.0F / scale / pageScale);
        int dimenValue8DP = DimenUtils.getDimen(this.context, R.dimen.dimen_8dp);
        int paddingSize = dimenValue8DP;
        RectF rect = new RectF(paddingSize, paddingSize, getWidth() - paddingSize, getHeight() - paddingSize);
        // When the view is not editable an empty RectF is drawn, so nothing shows even though the
        // call still runs.
        canvas.drawRect(this.editable ? rect : new RectF(), this.paint);
        // 画编辑框的变换控件
        if (this.editable && this.transformHandler != null) {
            this.transformHandler.onDraw(canvas, scale, getPageScale());
        }
    }

    /**
     * Creates the handler that draws and handles the transform controls, and loads its control
     * drawables.
     */
    private void initHandler(Context context) {
        this.transformHandler = new AttachmentViewTransformHandler(context, this);
        this.transformHandler.initControlDrawableInfo(context);
    }

    /**
     * When the view's right edge (marginStart plus measured width) reaches the value of
     * getPageCount() and the width is WRAP_CONTENT (-2), the width is fixed to the measured width
     * plus 1. noteElement is read without a check, so an element must be set first. The layout
     * params are reapplied in every case.
     */
    private void clampToScreen(FrameLayout.LayoutParams layoutParams) {
        if (this.context == null) {
            Logger.logWarnWithTag("NoteAttachmentView", "fixedViewWidth->mContext is null");
            return;
        }
        if (layoutParams.getMarginStart() + getMeasuredWidth() >= this.noteElement.getPageContext().getPageCount()) {
            Logger.logDebugFormatted("NoteAttachmentView", "out of screen");
            if (layoutParams.width == -2) {
                layoutParams.width = getMeasuredWidth() + 1;
            }
        }
        setLayoutParams(layoutParams);
    }

    /**
     * Returns true for every action so the view keeps receiving the rest of the gesture. Any other
     * action, such as ACTION_OUTSIDE, ends the edit gesture through resetEditState.
     */
    private boolean handleTouchEvent(MotionEvent event) {
        int action = event.getAction() & 0xFF;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setEditable(true);
                handleDownEvent(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleTouchRelease();
                return true;
            case MotionEvent.ACTION_MOVE:
                handleMoveEvent(event);
                return true;
            default:
                resetEditState();
                return true;
        }
    }

    /**
     * The order matters: onSave runs while posChanged still marks the move, and resetEditState
     * clears it afterwards. operateCallBack is used without a null check, so setOperateCallback
     * must be called before any release. After a drag-and-drop the popup menu is skipped once.
     */
    private void handleTouchRelease() {
        this.operateCallBack.onSave();
        performClickIfDragging();
        resetEditState();
        if (this.dragStarted) {
            this.dragStarted = false;
            return;
        }
        this.popupMenuHandler.showAttachmentPopupMenu(this.context, this, getPageScale());
    }

    /**
     * E-ink screens get their own layout. Either one is inflated into this view before the child
     * views are bound.
     */
    private void inflateAttachmentView(Context context, String filePath) {
        if (ScreenUtils.isEInkMode()) {
            LayoutInflater.from(this.context).inflate(R.layout.layout_attachment_view_ink, this);
        } else {
            LayoutInflater.from(this.context).inflate(R.layout.layout_attachment_view, this);
        }
        bindAttachmentViews(context, filePath);
    }

    /**
     * Sets up a dashed stroke, 24 px on and 24 px off, in black on e-ink and otherwise in a
     * light-theme or dark-theme colour. drawFrame replaces the width of 4 on each frame.
     */
    private void initPaint() {
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStrokeWidth(4.0F);
        if (ScreenUtils.isEInkMode()) {
            this.paint.setColor(AppGlobalContext.getApplication().getColor(R.color.black));
        } else {
            int colorResId = EditContext.fromView(this).isDarkBackground()
                    ? R.color.high_light_image_frame_paint_color_dark
                    : com.huawei.hinote.edit.R.color.high_light_image_frame_paint_color_light;
            this.paint.setColor(AppGlobalContext.getApplication().getColor(colorResId));
        }
        float[] floatArray = {24.0F, 24.0F};
        DashPathEffect pathEffect = new DashPathEffect(floatArray, 0.0F);
        this.paint.setPathEffect(pathEffect);
    }

    /**
     * Fills in the icon, name and size from the file. Each check returns early, so later fields
     * stay blank. A missing URI leaves everything unset, and an unknown type shows the size but no
     * icon or name. setEditableQuiet(true) is reached only when every step succeeds.
     */
    private void bindAttachmentViews(Context context, String filePath) {
        HwImageView attachmentImage = (HwImageView)findViewById(R.id.attachment_image);
        TextView attachmentName = (TextView)findViewById(R.id.attachment_name);
        TextView attachmentSize = (TextView)findViewById(R.id.attachment_size);
        if ((attachmentImage == null) || (attachmentName == null) || (attachmentSize == null)) {
            Logger.logWarnWithTag("NoteAttachmentView", "attachmentImage or attachmentName or attachmentSize is null");
            return;
        }
        Optional<Uri> uriOptional = FileUtils.getFileUri(context, filePath);
        if (!uriOptional.isPresent()) {
            return;
        }

        if (DeviceUtil.isInModelGroupAgs()) {
            Logger.logDebugFormatted("NoteAttachmentView", "adapter text size");
            attachmentName.setTextSize(20.0F);
            attachmentSize.setTextSize(17.0F);
        }

        String formatFileSize = Formatter.formatFileSize(context, FileUtils.getUriContentSize(uriOptional.get()));
        attachmentSize.setText(formatFileSize);
        RichMediaAttachmentType noteAttachmentType = AttachmentUtils.getAttachmentType(filePath);
        if (noteAttachmentType == null) {
            Logger.logWarnWithTag("NoteAttachmentView", "noteAttachmentType is null");
            return;
        }
        AttachmentUtils.setAttachmentIcon(attachmentImage, noteAttachmentType);
        String fileName = FileUtils.getLastSegment(filePath);
        if (StringUtils.isEmpty(fileName)) {
            Logger.logWarnWithTag("NoteAttachmentView", "fileName is null");
            return;
        }
        // The display name is the file name with its unique suffix removed, followed by the
        // original extension.
        String uniqueSuffixRemovedFileName = AttachmentUtils.removeUniqueSuffix(fileName);
        if (StringUtils.isEmpty(uniqueSuffixRemovedFileName)) {
            Logger.logWarnWithTag("NoteAttachmentView", "sourceFileName is null");
            return;
        }

        String suffix = FileUtils.getSuffix(fileName);
        // This internal extension is shown to the user as .zip.
        if (".hinote_zip_file_type_458f74d23a524e16ac682bd8ccef870d1679910496602".equals(suffix)) {
            suffix = ".zip";
        }

        attachmentName.setText(uniqueSuffixRemovedFileName + suffix);
        setEditableQuiet(true);
    }

    /**
     * Only the width is copied from the snapshot; the height is left unchanged.
     */
    private void setSize(MoveSnapShot snapShot) {
        if (null != this.noteElement) {
            Logger.logDebugFormatted("NoteAttachmentView", "snapShot width is {0}", snapShot.getWidth());
            this.noteElement.setPixelWidth(snapShot.getWidth());
        }
    }

    private boolean isAttachmentMode() {
        return EditContext.fromView(this).getEditMode() == NoteEditMode.ATTACHMENT;
    }

    private void enableEditableLater() {
        setEditable(true);
    }

    /**
     * Switches the editor to attachment mode and then shows the attachment menu again. Turning
     * editable on is posted to run on a later pass of the main loop instead of inline.
     */
    private void onEditMenuClick(View editMenu) {
        this.popupWindow.dismiss();
        SwitchModeMsg.obtain(NoteEditMode.ATTACHMENT).sendInActivity(this.context);
        post(() -> {
            enableEditableLater();
        });
        if (this.popupMenuHandler != null) {
            this.popupMenuHandler.showAttachmentPopupMenu(this.context, this, getPageScale());
        }
    }

    /**
     * Hands opening the file to the callback; nothing happens when no callback is set.
     */
    private void onOpenMenuClick(View openMenu) {
        this.popupWindow.dismiss();
        if (this.operateCallBack == null) {
            Logger.logWarnWithTag("NoteAttachmentView", "showAttachmentEditPopupWindow->openView()->mCallBack is null");
            return;
        }
        this.operateCallBack.onEdit();
    }

    /**
     * Fires a click only when the view was actually moved during this gesture.
     */
    private void performClickIfDragging() {
        if (this.dragging) {
            performClick();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so the frame and the controls end up on top of them.
        super.dispatchDraw(canvas);
        if (this.noteElement == null) {
            Logger.logWarnWithTag("NoteAttachmentView", "onDraw -> noteAttachment is null");
            return;
        }
        // On e-ink the selected state mirrors editable while in attachment mode and is cleared
        // outside it.
        if (ScreenUtils.isEInkMode() && isAttachmentMode()) {
            if (this.editable) {
                setSelected(true);
            } else {
                setSelected(false);
            }
        }
        if (ScreenUtils.isEInkMode() && !isAttachmentMode()) {
            setSelected(false);
        }
        // Outside attachment mode any explicit scaleValue is dropped and no frame is drawn.
        if (!isAttachmentMode()) {
            this.scaleValue = 1.0F;
            return;
        }
        // Saving and restoring the canvas, and swapping the filter back, keep the frame's draw
        // filter from affecting later drawing on the shared canvas.
        canvas.save();
        DrawFilter lastFilter = canvas.getDrawFilter();
        canvas.setDrawFilter(this.drawFilter);
        drawFrame(canvas);
        canvas.setDrawFilter(lastFilter);
        canvas.restore();
    }

    /**
     * Events are handled in this order. A DOWN is refused while the editor intercepts touches,
     * which drops the whole gesture. Outside attachment mode every event goes to the non-editable
     * listener and is consumed. Extra-finger events are swallowed. The transform handler then sees
     * each event, and unless a scale-button touch is flagged, the gesture proxy and
     * handleTouchEvent follow.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        int action = ev.getAction() & 0xFF;
        if (EditContext.fromContext(this.context).isInterceptTouch() && (action == MotionEvent.ACTION_DOWN)) {
            return false;
        }
        // The proxy is fetched lazily from the edit context and cached; without one, no events are
        // taken.
        if (this.gestureDetectProxy == null) {
            this.gestureDetectProxy = EditContext.fromView(this).getGestureDetectProxy();
        }
        if (this.gestureDetectProxy == null) {
            Logger.logWarnWithTag("NoteAttachmentView", "mGestureDetectProxy is null");
            return false;
        }
        if (!isAttachmentMode()) {
            this.gestureDetectProxy.dispatchEvent(this.disEditableListener, ev);
            return true;
        }
        if ((action == MotionEvent.ACTION_POINTER_DOWN) || (action == MotionEvent.ACTION_POINTER_UP)) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // Raises the shared attachment-touching flag, which resetEditState clears again, and
            // claims the gesture for this view.
            EditContext.fromContext(this.context).setAttachmentTouching(true);
            EditContext.fromView(this).setPreempting(true, true);
            if (this.touchAttachmentCallBack != null) {
                this.touchAttachmentCallBack.onTouch();
            }
        }
        // This runs before the touchScaleButton check, so a flag set during this call already
        // applies to the same event.
        this.transformHandler.onTouchEvent(ev, getPageScale());
        if (this.touchScaleButton) {
            return true;
        }
        this.gestureDetectProxy.dispatchEvent(this.editableListener, ev);
        EditContext.fromContext(getContext()).setPreempting(true, true);
        return handleTouchEvent(ev);
    }

    /**
     * Unlike setEditable, this sets the flag without redrawing, notifying the listener or
     * dismissing any popup.
     */
    public void enableEditing() {
        this.editable = true;
    }

    /**
     * Non-positive sizes are ignored; valid sizes are passed to the transform handler.
     */
    public void setThumbnailSize(int width, int height) {
        if ((width <= 0) || (height <= 0)) {
            Logger.logWarnWithTag("NoteAttachmentView", "initData-> width or height is error");
            return;
        }
        this.transformHandler.initData(width, height);
    }

    /**
     * The layout depends first on e-ink, then on tablet versus phone. If the thumbnail bitmap
     * cannot be loaded, the method returns before the icon, name and size are bound.
     */
    private void initThumbnailView(String filePath, String thumbnailPath) {
        if (ScreenUtils.isEInkMode()) {
            LayoutInflater.from(this.context).inflate(R.layout.layout_attachment_thumbnail_view_ink, this);
        } else {
            if (Utils.isTablet()) {
                LayoutInflater.from(this.context).inflate(R.layout.layout_attachment_thumbnail_view, this);
            } else {
                LayoutInflater.from(this.context).inflate(R.layout.layout_attachment_thumbnail_view_phone, this);
            }
        }

        ImageView thumbnail = (ImageView)findViewById(R.id.thumbnail);
        Optional<Bitmap> bitmapOptional = BitmapUtils.loadBackgroundBitmap(thumbnailPath);
        if (!bitmapOptional.isPresent()) {
            Logger.logWarnWithTag("NoteAttachmentView", "initPreviewView->bitmap is null");
            return;
        }
        thumbnail.setImageBitmap(bitmapOptional.get());
        bindAttachmentViews(this.context, filePath);
    }

    /**
     * Stores the path for later drag-and-drop. An empty thumbnail path selects the plain card
     * layout instead of the thumbnail layout.
     */
    public void initData(Context context, String filePath, String thumbnailFilePath) {
        if ((context == null) || StringUtils.isEmpty(filePath)) {
            Logger.logWarnWithTag("NoteAttachmentView", "initData-> context or filePath is null");
            return;
        }
        this.filePath = filePath;
        if (StringUtils.isEmpty(thumbnailFilePath)) {
            inflateAttachmentView(context, filePath);
            return;
        }
        initThumbnailView(filePath, thumbnailFilePath);
    }

    /**
     * Notifies the listener and, when turning editing off, dismisses the edit/open popup window;
     * setEditableQuiet behaves differently.
     */
    public void setEditable(boolean editable) {
        Logger.logInfoFormatted("NoteAttachmentView", "setEditable:{0}", editable);
        this.editable = editable;
        if (this.onCallBackListener != null) {
            this.onCallBackListener.onEditableChanged(editable);
        }
        invalidate();
        if (!editable && (this.popupWindow != null) && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    public void setIsPosChanged(boolean posChanged) {
        this.posChanged = posChanged;
    }

    public void setIsTouchScaleButton(boolean touchScaleButton) {
        this.touchScaleButton = touchScaleButton;
    }

    /**
     * Writes a pending move into the element and notifies it. It does nothing when the view has
     * not moved since the last commit or reset.
     */
    public void commitPosChange() {
        if (!this.posChanged) {
            return;
        }
        saveLayoutToNote();
        if (this.noteElement != null) {
            this.noteElement.notifyElementLongPressed();
        }
        this.posChanged = false;
    }

    public void setNoteElement(NoteElement noteElement) {
        this.noteElement = noteElement;
    }

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    public void setOnTouchAttachmentCallBack(TouchAttachmentCallBack touchAttachmentCallBack) {
        this.touchAttachmentCallBack = touchAttachmentCallBack;
    }

    /**
     * A null callback is ignored and the previous one is kept; a valid one is shared with both
     * handlers.
     */
    public void setOperateCallback(NoteOperateCallBack operateCallback) {
        if (operateCallback == null) {
            Logger.logWarnWithTag("NoteAttachmentView", "setOperateCallback -> NoteOperateCallBack null");
            return;
        }
        this.operateCallBack = operateCallback;
        this.popupMenuHandler.setOperateCallBack(this.operateCallBack);
        this.transformHandler.setOperateCallBack(this.operateCallBack);
    }

    /**
     * Any value other than 1 overrides the element scale in drawFrame until dispatchDraw resets it
     * outside attachment mode.
     */
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /**
     * Skips the listener, and when turning editing off it dismisses the attachment popup menu
     * rather than the edit/open window.
     */
    public void setEditableQuiet(boolean editable) {
        this.editable = editable;
        if (!editable) {
            if (this.popupMenuHandler != null) {
                this.popupMenuHandler.dismissPopup();
            }
        }
        invalidate();
    }

    /**
     * Applies a snapshot only while sizeChanged is set and then clears it; a null snapshot is
     * ignored.
     */
    public void updateSize(MoveSnapShot snapShot) {
        if (null == snapShot) {
            Logger.logWarnWithTag("NoteAttachmentView", "updateSize -> snapShot is null");
            return;
        }
        if (!this.sizeChanged) {
            return;
        }
        setSize(snapShot);
        if (this.noteElement != null) {
            this.noteElement.notifyElementReleased();
        }
        this.sizeChanged = false;
    }

    /**
     * Moves the view during a lasso selection. Unlike the touch path, it uses view-local
     * coordinates that are not divided by the page scale. With isApplyAllElement the view is not
     * moved here; it is only marked as changed for commitPosChange.
     */
    public void handleLassoMove(@NonNull MotionEvent ev, boolean isApplyAllElement) {
        int action = ev.getAction() & 0xFF;
        int x = 0;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = (int)ev.getX();
                this.lastY = (int)ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                x = (int)ev.getX();
                int y = (int)ev.getY();
                if (!isApplyAllElement) {
                    offsetLayout(x - this.lastX, y - this.lastY);
                } else {
                    this.posChanged = true;
                }
                this.lastX = x;
                this.lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release saves through the callback when one is set; no popup or reset happens
                // here.
                if (this.operateCallBack != null) {
                    this.operateCallBack.onSave();
                }
                break;
            default:
                Logger.logDebugFormatted("NoteAttachmentView", "onLassoMove:other");
                break;
        }
    }

    /**
     * The listener used inside attachment mode. Only a long press acts here; every other gesture
     * is left to handleTouchEvent.
     */
    private class EditableGestureListener implements GestureDetectProxy.GestureListener {
        @Override
        public View getView() {
            return NoteAttachmentView.this;
        }

        @Override
        public boolean handleDown(View view, MotionEvent ev) {
            return false;
        }

        /**
         * Ignored once the view has moved during this gesture, on e-ink, or when there is no file
         * path. Otherwise the edit frame is dropped quietly and platform drag-and-drop of the file
         * starts. dragStarted makes the following release skip the popup menu.
         */
        @Override
        public boolean handleLongPress(View view, MotionEvent ev) {
            if (NoteAttachmentView.this.dragging) {
                return false;
            }

            Logger.logDebugFormatted("NoteAttachmentView", "longPress");
            if (ScreenUtils.isEInkMode()) {
                Logger.logWarnWithTag("NoteAttachmentView", "inkScreen not support element drag");
                return false;
            }
            if (StringUtils.isEmpty(NoteAttachmentView.this.filePath)) {
                Logger.logWarnWithTag("NoteAttachmentView", "onLongPress->FilePath is null");
                return false;
            }
            NoteAttachmentView.this.setEditableQuiet(false);
            DragService dm = new DragServiceImp(DragLabelUtil.getDragLabel(NoteAttachmentView.this), null);
            CirculationEntity entity = dm.createCirculationEntity(NoteAttachmentView.this, NoteAttachmentView.this.filePath);
            if (entity == null) {
                Logger.logWarnWithTag("NoteAttachmentView", "onLongPress->circulationEntity is null");
                return false;
            }
            NoteAttachmentView.this.startDragAndDrop(entity.getClipData(), entity.getShadowBuilder(),
                    entity.getLocalState(), entity.getFlags());
            NoteAttachmentView.this.dragStarted = true;
            return true;
        }

        @Override
        public boolean handleScroll(View view, MotionEvent ev) {
            return false;
        }

        @Override
        public boolean handleSingleTapUp(View view, MotionEvent ev) {
            return false;
        }
    }

    /**
     * The listener used outside attachment mode. It claims the down event for this view and shows
     * the edit/open popup on a long press.
     */
    private class DisEditableGestureListener implements GestureDetectProxy.GestureListener {
        @Override
        public View getView() {
            return NoteAttachmentView.this;
        }

        @Override
        public boolean handleDown(View view, MotionEvent ev) {
            if (EditContext.fromContext(NoteAttachmentView.this.getContext()).getEditMode() != NoteEditMode.ATTACHMENT) {
                EditContext.fromContext(NoteAttachmentView.this.getContext()).setPreempting(true, true);
                return true;
            }
            return false;
        }

        @Override
        public boolean handleSingleTapUp(View view, MotionEvent ev) {
            return false;
        }

        @Override
        public boolean handleLongPress(View view, MotionEvent ev) {
            EditContext.fromContext(NoteAttachmentView.this.getContext()).setPreempting(true, true);
            // The touch point is in view-local coordinates; showEditPopupAt scales it to window
            // pixels.
            NoteAttachmentView.this.showEditPopupAt(ev.getX(), ev.getY());
            return true;
        }

        @Override
        public boolean handleScroll(View view, MotionEvent ev) {
            return false;
        }
    }

    /**
     * Only setEditable notifies this listener; setEditableQuiet and enableEditing do not.
     */
    public interface OnCallBackListener {
        void onEditableChanged(boolean editable);
    }
}
