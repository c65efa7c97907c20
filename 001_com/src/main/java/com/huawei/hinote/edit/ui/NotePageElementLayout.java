/*
 * Hosts the views of a note page's elements (text boxes, attachments, pictures, audio tags) and
 * turns taps on the page into new elements according to the current edit mode. Elements that are
 * not Composable become child views, placed by margins taken from their pixel position and size.
 * Composable elements instead produce DrawLayers that are handed to the CompositeDrawer, which
 * also supplies the page scale and hit tests for image layers. Each touch goes first to the
 * children, then to the shared GestureDetectProxy through the inner listener, whose down, tap and
 * long-press callbacks use state kept on this layout. In picture mode a tap shows an insert area
 * around the finger; its rect and the running layoutIndex then decide where the next focused
 * picture lands. A static lock serializes view removal, removeAllViews and snapshot drawing.
 */
package com.huawei.hinote.edit.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.huawei.hinote.R;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.draw.composite.Composable;
import com.huawei.hinote.edit.draw.composite.CompositeDrawer;
import com.huawei.hinote.edit.draw.layer.DrawLayer;
import com.huawei.hinote.edit.draw.layer.LayerType;
import com.huawei.hinote.edit.editor.pad.GestureDetectProxy;
import com.huawei.hinote.edit.editor.page.PictureAreaView;
import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.message.ImagePreInsertMsg;
import com.huawei.hinote.edit.message.NoteElementMsgBody;
import com.huawei.hinote.edit.note.DragTextNote;
import com.huawei.hinote.edit.note.ImageNote;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.note.PageElementEntityUtil;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.edit.view.DragTextView;

import java.util.ArrayList;
import java.util.List;

public class NotePageElementLayout extends FrameLayout {
    /**
     * Pixel size of the 12dp resource, read once when the class loads. It is the diagonal step
     * between successive pictures placed near the tap and the gap kept from the right and bottom
     * edges.
     */
    private static final int elementMargin = AppGlobalContext.getApplication()
            .getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
    /**
     * Static, so it is shared by every instance; held around removeView in addElementView,
     * removeElementView and hidePictureArea, and around removeAllViews and drawSnapshot.
     */
    private static final Object viewLock = new Object();

    private final Context context;
    /**
     * Set through setNoteManager, which ignores null. addPicture, hidePictureArea and getPageScale
     * (when no drawer is set) use it without a null check, so it must be set before they run.
     */
    private NoteManager noteManager;
    /**
     * One listener instance serves every event, so the down state it records is still there when
     * the matching tap or long press arrives.
     */
    private final GestureDetectProxy.GestureListener gestureListener = new MyGestureListener();
    /**
     * Fetched lazily from the EditContext on the first dispatched event and cached from then on.
     */
    private GestureDetectProxy gestureDetectProxy;

    // 追踪附件元素
    private int attachmentSize = 0;

    // 追踪文本元素
    private int textSize = 0;

    // 追踪布局数量,每次布局后加一
    // 点击图片工具后重置为0
    private int layoutIndex = 0;
    /**
     * Result of super.dispatchTouchEvent for the latest event; the gesture listener copies it on
     * each down.
     */
    private boolean touchHandled = false;
    // 点击位置周围的插入图片区域
    private RectF clickPictureRect;
    /**
     * May be null. In that case no layers are pushed, getPictureSize returns 0, getPageScale falls
     * back to the page context, and down and long press find no image layer.
     */
    private CompositeDrawer compositeDrawer;
    /**
     * Inflated again by every addPicture call and removed before each new one, so at most one
     * insert area is a child at a time.
     */
    private View pictureAreaView;
    /**
     * Only stored here and passed to CompositeDrawer.setLayers in addNoteElements.
     */
    private boolean useCompositeBatchMode;

    /**
     * Image layer under the finger at the last down. While it is non-null, dispatchTouchEvent
     * reports every event as consumed, and a tap in picture or sticker mode detaches it instead of
     * adding anything.
     */
    private DrawLayer focusedLayer;

    public NotePageElementLayout(Context context) {
        this(context, null);
    }

    public NotePageElementLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotePageElementLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Reads the edit mode from the EditContext at call time, so the result changes as soon as
     * resetEditMode runs.
     */
    private boolean isTextMode() {
        return EditContext.from(getContext()).getEditMode() == NoteEditMode.TEXT;
    }

    // 插入图片界面是否可用
    private boolean isPictureAreaAttached() {
        // A view that was inflated but later removed, or never added, counts as not attached.
        return pictureAreaView != null && pictureAreaView.getParent() == this;
    }

    private boolean isPictureMode() {
        return EditContext.from(getContext()).getEditMode() == NoteEditMode.PICTURE;
    }

    private boolean isStickerMode() {
        return EditContext.from(getContext()).getEditMode() == NoteEditMode.STICKER;
    }

    /**
     * 添加文档元素
     *
     * @param isSetFocus boolean 是否设置文档元素焦点
     */
    private void addElementOnUiThread(NoteElement element, boolean isSetFocus) {
        // Runnable target that addElement posts when called off the main thread.
        addElementView(element, isSetFocus);
    }

    /**
     * process Text Selection
     *
     */
    private void moveCursorToEnd(NoteElement element) {
        // Only text notes whose content view is an EditText are handled. The caret goes after the
        // last character, so text of length 5 gets selection 5.
        if (!(element instanceof DragTextNote)) {
            Logger.logDebugFormatted("NotePageElementLayout",
                    "" + "processTextSelection -> element is not text");
            return;
        }
        View view = element.getContentView();
        if (!(view instanceof EditText)) {
            Logger.logDebugFormatted("NotePageElementLayout", "" + "processTextSelection -> richTextView error");
            return;
        }
        EditText richTextView = (EditText) view;
        Editable editable = richTextView.getText();
        if (editable == null) {
            Logger.logWarnWithTag("NotePageElementLayout",
                    "" + "processTextSelection -> Editable null");
            return;
        }
        int len = editable.length();
        richTextView.setSelection(len);
    }

    private void applyMinimumSize(NoteElement element, FrameLayout.LayoutParams layoutParams) {
        // Only UNKNOWN elements get a floor of 42dp (40dp + 2dp) width and 32dp height. The
        // element's own pixel size is compared, and each axis is raised independently.
        if (element.getElementType() == NoteElement.Type.UNKNOWN) {
            final int minWidth = DimenUtils.getDimen(context, R.dimen.dimen_40dp)
                    + DimenUtils.getDimen(context, R.dimen.dimen_2dp);
            final int minHeight = DimenUtils.getDimen(context, R.dimen.dimen_32dp);
            if (element.getPixelWidth() < minWidth) {
                layoutParams.width = minWidth;
            }
            if (element.getPixelHeight() < minHeight) {
                layoutParams.height = minHeight;
            }
        }
    }

    private void layoutPicture(NoteElement element, FrameLayout.LayoutParams layoutParams,
            boolean isSetFocus) {
        // The picture's child view spans the whole layout with zero margins, so the element's
        // position is not applied as margins here.
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        layoutParams.setMarginStart(0);
        // Repositioning happens only for focused adds: near the tap rect when the insert area was
        // shown, otherwise pulled back inside the right and bottom edges.
        if (isSetFocus) {
            if (clickPictureRect != null) { // 优先布局到手指周围去
                layoutNearClickPicture(element);
            } else { // 否则布局到编辑区内的最后位置
                layoutAtLastPosition(element);
            }
        }
    }

    /**
     * 计算扩充后的圆形矩形，位置不能出界
     *
     * @param scale 扩充倍率
     * @param eventX 点击点 x 坐标
     * @param eventY 点击点 y 坐标
     */
    private void updateClickPicturePosition(float scale, float eventX, float eventY) {
        int pictureViewPadding;
        // With no positive drawer scale the padding is a raw 32. Otherwise 32dp is converted to px
        // and divided by the scale, so 96px at scale 2 gives 48.
        if (Float.compare(compositeDrawer.getScale(), 0) <= 0) {
            pictureViewPadding = 32;
        } else {
            pictureViewPadding =
                    (int) (DimenUtils.dipToPx(context, 32.0F) / compositeDrawer.getScale());
        }
        // The container is the layout shrunk by the padding on every side, and the tap point is
        // moved into the same coordinates. The padding is added back when the rect is built.
        float containerHeight = getHeight() - 2 * pictureViewPadding; //容器高度
        float containerWidth = getWidth() - 2 * pictureViewPadding; //容器宽度
        float centerX = eventX - pictureViewPadding; // 选中区域圆心x
        float centerY = eventY - pictureViewPadding; // 选中区域圆心y
        // The radius is tried at 1.5, 1 and 0.5 times the scale, keeping the first that fits. For
        // example, with scale 100, a 400x600 container and centre (120, 300), 150 overflows the
        // left edge, so 100 is used, and 100 fits.
        float radius = scale * 3 / 2; // 默认Radius为3/2个图片长边
        //res=true说明超出容器边界，标志位
        boolean res =
                centerX < radius || centerY < radius || (centerX + radius > containerWidth)
                        || (centerY + radius > containerHeight);
        if (res) {
            radius = scale * 2 / 2; // Radius为图片长边
        }
        res =
                centerX < radius || centerY < radius || (centerX + radius > containerWidth)
                        || (centerY + radius > containerHeight);
        if (res) {
            radius = scale / 2; // Radius为1/2个图片长边
        }
        // If even the last radius is too wide for the shorter side, it becomes half that side. On
        // each axis where the old diameter still fitted, the centre moves to the middle.
        if (radius * 2 > Math.min(containerWidth, containerHeight)) { // radius大于容器最短边
            if (radius * 2 < containerWidth) {
                centerX = containerWidth / 2;
            }
            if (radius * 2 < containerHeight) {
                centerY = containerHeight / 2;
            }
            radius = Math.min(containerWidth, containerHeight) / 2;
        }
        // 当前点位置距离左侧或上侧相对于半径太小，矩形需要能容纳圆可通过圆心和rect的左上角坐标位置调整
        if (centerX < radius) {
            // Together these four clamps keep the whole circle inside the container; they come
            // after the radius shrink so they use its final value.
            centerX = radius;
        }
        if (centerY < radius) {
            centerY = radius;
        }
        if (centerX + radius > containerWidth) {
            centerX = containerWidth - radius;
        }
        if (centerY + radius > containerHeight) {
            centerY = containerHeight - radius;
        }
        // A square of side 2*radius around the centre, shifted back by the padding into layout
        // coordinates. It is kept for layoutNearClickPicture and addPicture.
        clickPictureRect =
                new RectF(centerX - radius + pictureViewPadding, centerY - radius + pictureViewPadding,
                        centerX + radius + pictureViewPadding, centerY + radius + pictureViewPadding);
        // 创建布局参数
        final FrameLayout.LayoutParams frameLayout =
                new FrameLayout.LayoutParams((int) clickPictureRect.width(), (int) clickPictureRect.height());
        // LEFT with leftMargin places the overlay at an absolute x, without mirroring for
        // right-to-left layouts.
        frameLayout.gravity = Gravity.LEFT;
        frameLayout.leftMargin = (int) (centerX - radius + pictureViewPadding);
        frameLayout.topMargin = (int) (centerY - radius + pictureViewPadding);
        Logger.logDebugFormatted("NotePageElementLayout",
                "updateClickPicturePosition:centerY:{0}, pictureViewPadding:{1}", centerY, pictureViewPadding);
        pictureAreaView.setLayoutParams(frameLayout);
    }

    private void addComposableElement(NoteElement element, boolean needFocusedElement,
            List<DrawLayer> list) {
        if (!(element instanceof Composable)) {
            Logger.logWarnWithTag("NotePageElementLayout", "addComposableElement type error");
            return;
        }
        // At most 50 image layers, as counted by the drawer; further composables are dropped with
        // a log. With no drawer the count is 0, so the cap never applies.
        if (getPictureSize() >= 50) {
            Logger.logWarnWithTag("NotePageElementLayout", "pictureSize reaches the upper limit.");
            return;
        }
        // A focused composable is also added as an ordinary view, which for pictures runs
        // layoutPicture and may move it near the tap.
        if (needFocusedElement) {
            Logger.logInfoFormatted("NotePageElementLayout", "addElement and get focus",
                    element.getElementType());
            addElement(element, true);
        }

        Composable composable = (Composable) element;
        DrawLayer layer = composable.createLayer(context);
        if (layer != null) {
            // Layers of focused elements start with compositing off; all others are composited.
            layer.setCompositeEnabled(needFocusedElement ? false : true);
            layer.setEditBoundsView(this);
            list.add(layer);
        } else {
            Logger.logWarnWithTag("NotePageElementLayout", "composite error");
        }
    }

    /**
     * 添加文档元素
     */
    private void addElement(NoteElement element, final boolean isSetFocus) {
        // View changes must happen on the UI thread. Off it, the add is posted and the view
        // appears after this method has returned.
        if (ThreadUtils.isMainThread()) {
            addElementView(element, isSetFocus);
        } else {
            ThreadUtils.runOnUiThread(() -> addElementOnUiThread(element, isSetFocus));
        }
    }

    /**
     * 在点击位置添加文本元素
     */
    private void addTextElement(float locationX, float locationY) {
        if (noteManager == null || noteManager.getNotePage() == null) {
            Logger.logWarnWithTag("NotePageElementLayout",
                    "" + "note is null");
            return;
        }
        Logger.logDebugFormatted("NotePageElementLayout",
                "" + "addText:locX={0},locY={1}", locationX, locationY);
        // A zero size would make the normalized position in buildTextElementParam divide by zero.
        if (getWidth() <= 0 || getHeight() <= 0) { // 宽或高为0，拒绝添加
            Logger.logWarnWithTag("NotePageElementLayout",
                    "" + "size invalid");
            return;
        }

        // Only posX, posY and scale of the param reach the entity here; the entity's view is added
        // later through the note manager.
        final TextElementParam textElementParam = buildTextElementParam(locationX, locationY);
        Logger.logDebugFormatted("NotePageElementLayout",
                "" + "new textElementParam {0}", textElementParam);

        PageElementEntity pageElementEntity = PageElementEntityUtil.createEntity(NoteElementMsgBody
                .buildTextElementMsgBody(textElementParam.posX, textElementParam.posY), noteManager
                .getNotePage().getId());

        pageElementEntity.setScale(textElementParam.scale);
        noteManager.addNoteElement(pageElementEntity, null);
    }

    /**
     * A width equal to the default box width (37.8% of the layout, truncated, e.g. 378 on a 1000px
     * layout) means an untouched box, so it wraps its content. Any other width is kept, and height
     * always wraps.
     */
    private void applyTextLayout(NoteElement element, FrameLayout.LayoutParams layoutParams) {
        Logger.logDebugFormatted("NotePageElementLayout",
                "element.getWidth() is {0}", element.getPixelWidth());
        if (element.getPixelWidth() == (int) (getWidth() * 0.378F)) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private TextElementParam buildTextElementParam(float locationX, float locationY) {
        TextElementParam param;
        // The view scale is inverted and capped at 1. A view scale of 0.5 gives 2, clamped to 1; a
        // view scale of 2 gives 0.5, so boxes added on a zoomed page shrink.
        float viewChangePageScale = getPageScale();
        // 页面缩放倍率
        float pageScale = 1 / viewChangePageScale;
        if (Float.compare(pageScale, 1.0f) > 0) {
            // pageScale大于1.0f时保持1，不展示放大效果
            pageScale = 1.0f;
        }
        // 文字容器宽
        float textBoxWidth = getWidth() * 0.378F;
        // 缩放后的文字容器的宽
        float okTextBoxWidth = textBoxWidth * pageScale;
        // 如果缩放后的文字容器的宽较页面宽80%还大
        if (okTextBoxWidth > (getWidth() * 0.8F)) {
            okTextBoxWidth = getWidth() * 0.8F;
            pageScale = okTextBoxWidth / textBoxWidth;
        }

        // 缩放后的文字容器内边距
        float paddingHorizontal =
                DimenUtils.getDimen(getContext(), R.dimen.dimen_12dp) * pageScale;

        // 文字容器 x 坐标偏移
        float textBoxXOffset = (textBoxWidth - okTextBoxWidth) / 2;

        // In right-to-left layouts x is mirrored, so the clamp below measures from the start edge.
        if (NoteUtils.isRtlLayout()) {
            locationX = getWidth() - locationX;
        }

        // 如果文字容器右侧超出页宽，左移到页面内
        if (locationX + paddingHorizontal + okTextBoxWidth > getWidth()) {
            // For example, with width 1000, scaled box 189 and padding 6, a tap at x 900 becomes
            // 805.
            locationX = getWidth() - paddingHorizontal - okTextBoxWidth;
        }

        // 由于文字容器可能被放大或缩放，所以需要减去文字容器的偏移值
        float textBoxCenterXOffset = locationX - textBoxXOffset;

        // A throwaway DragTextView, measured unconstrained only to get the default box height; it
        // is never added to the layout.
        View textView = new DragTextView(getContext());
        // 测量自身。wrap_content效果
        textView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // 默认文字框高度
        float textBoxHeight = textView.getMeasuredHeight();
        // 缩放后的文字框高度
        float okTextBoxHeight = textBoxHeight * pageScale;

        // 未缩放的文字容器内边距
        float paddingVertical =
                DimenUtils.getDimen(getContext(), R.dimen.dimen_12dp);

        // A box taller than the page is limited to the page height minus the unscaled 12dp
        // padding.
        if (okTextBoxHeight > getHeight()) {
            okTextBoxHeight = getHeight() - paddingVertical;
        }

        // 文字容器 y 坐标偏移
        float textBoxYOffset = (textBoxHeight - okTextBoxHeight) / 2;

        // 如果文字容器底部超出页高，上移到页面内
        if (locationY + okTextBoxHeight > getHeight()) {
            // Keeps the box bottom inside the page, like the horizontal clamp above.
            locationY = getHeight() - okTextBoxHeight;
        }

        // 由于文字容器可能被放大或缩放，所以需要减去文字容器的偏移值
        float textBoxCenterYOffset = locationY - textBoxYOffset;
        // Width and height fractions use the unscaled box sizes, while the positions are offsets
        // divided by the layout size. A tap at x 300 on 1000px with offset 94.5 gives posX 0.2055.
        float textWidthPercent = textBoxWidth / getWidth();
        float textHeightPercent = textBoxHeight / getHeight();

        param = new TextElementParam();
        param.posX = textBoxCenterXOffset / getWidth();
        param.posY = textBoxCenterYOffset / getHeight();
        param.width = textWidthPercent;
        param.height = textHeightPercent;
        param.scale = pageScale;

        return param;
    }

    /**
     * 将元素布局到点击区域附近
     */
    private void layoutNearClickPicture(NoteElement element) {
        // 如果元素没有被选中，则不对其进行布局调整
        if (!element.isSelected()) {
            // The selection flag is cleared below, so each element is moved near the tap only
            // once.
            return;
        }
        // Zero sizes would be used as divisors below.
        if (clickPictureRect == null || element.getPixelHeight() == 0
                || element.getPixelWidth() == 0) {
            return;
        }
        // Placing a picture removes the insert area but keeps clickPictureRect, so later pictures
        // still use the same anchor.
        if (pictureAreaView != null) {
            removeView(pictureAreaView);
        }
        // 判断是否布局垂直方向长图
        boolean isLongImage = ((element.getPixelWidth() / element.getPixelHeight()) > 10);
        // The margin is 64 for long images and 32 otherwise, converted through dp and the drawer
        // scale like the insert-area padding.
        int scale =
                isLongImage ? 64 : 32;
        element.setSelected(false);
        if (Float.compare(compositeDrawer.getScale(), 0) > 0) {
            scale = (int) (DimenUtils.dipToPx(context, scale) / compositeDrawer.getScale());
        }
        float containerHeight = getHeight() - 2 * scale; //容器高度
        float containerWidth = getWidth() - 2 * scale; //容器宽度
        float availableWidth; // 具有适当长宽比的可用宽度
        float availableHeight; // 具有适当长宽比的可用高度
        // One factor scales both axes, so the aspect ratio is kept. Normal images get their
        // shorter side equal to the rect width, e.g. rect 200 and 800x400 give 400x200. Long
        // images are scaled by width times 1.6.
        if (isLongImage) {
            availableWidth = clickPictureRect.width() / element.getPixelWidth() * 1.6f;
        } else {
            availableWidth =
                    clickPictureRect.width() / Math.min(element.getPixelWidth(), element.getPixelHeight());
        }
        availableHeight = availableWidth;
        float proposeHeight = availableHeight * element.getPixelHeight(); // 添加时图片/文件/录音的建议高度
        float proposeWidth = availableWidth * element.getPixelWidth(); // 添加时图片/文件/录音的建议宽度
        // Shrinks by the tighter ratio: a 300x500 container and a 400x200 proposal give ratios
        // 0.75 and 2.5, so the result is 300x150.
        if (proposeWidth > containerWidth || proposeHeight > containerHeight) {
            // 减小可用宽度，使图片/文件/录音在宽度不能全部展现时还能显示
            float minRatio = Math.min(containerWidth / proposeWidth, containerHeight / proposeHeight);
            proposeWidth = proposeWidth * minRatio;
            proposeHeight = proposeHeight * minRatio;
        }
        // Each picture placed since the last reset shifts diagonally by one more margin step.
        // addPicture and hidePictureArea reset the index.
        float left = clickPictureRect.left - scale + layoutIndex * elementMargin;
        float top = clickPictureRect.top - scale + layoutIndex * elementMargin;
        layoutIndex = layoutIndex + 1;
        // 防止下越界
        top = ((top + proposeHeight > containerHeight) ? containerHeight - proposeHeight : top);
        // 防止右越界
        left = ((left + proposeWidth > containerWidth) ? containerWidth - proposeWidth : left);
        element.setPositionX((int) (left + scale));
        element.setPositionY((int) (top + scale));
        element.setPixelWidth((int) (proposeWidth));
        element.setPixelHeight((int) (proposeHeight));
        // The new bounds are reported through the element's listener as a long press followed by a
        // release.
        if (element.getEventListener() != null) {
            element.getEventListener().onElementLongPressed(element);
            element.getEventListener().onElementReleased(element);
        }
    }

    /**
     * 元素超出编辑区右侧或底部时，移回编辑区内
     */
    private void layoutAtLastPosition(NoteElement element) {
        // 如果元素没有被选中，则不对其进行布局调整
        if (!element.isSelected()) {
            return;
        }
        // The selection flag is cleared so a focused add is moved at most once.
        element.setSelected(false);
        Logger.logDebugFormatted("NotePageElementLayout",
                "decideLastPosition");
        int containerHeight = getHeight();
        int containerWidth = getWidth();
        int top = element.getPositionY();
        int left = element.getPositionX();
        // 判断元素是否在编辑区右侧和底部边界以内
        boolean isNearRight = (containerWidth > left + element.getPixelWidth() + elementMargin);
        boolean isNearBottom = containerHeight > top + element.getPixelHeight() + elementMargin;
        if (isNearRight) {
            if (isNearBottom) {
                return;
            }
            element.setPositionY(containerHeight - elementMargin - element.getPixelHeight());
        } else {
            if (isNearBottom) {
                element.setPositionX(containerWidth - elementMargin - element.getPixelWidth());
            } else {
                element.setPositionY(containerHeight - elementMargin - element.getPixelHeight());
                element.setPositionX(containerWidth - elementMargin - element.getPixelWidth());
            }
        }
        // Only a long press is reported here, with no release, and only when the position actually
        // changed.
        if (element.getEventListener() != null) {
            element.getEventListener().onElementLongPressed(element);
        }

    }

    private void addElementView(NoteElement element, boolean isSetFocus) {
        // The params start from the element's pixel size and position, and the type branches below
        // adjust them before the view is attached.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(element.getPixelWidth(), element.getPixelHeight());
        // A start margin is mirrored in right-to-left layouts, while the log below prints
        // leftMargin.
        layoutParams.setMarginStart(element.getPositionX());
        layoutParams.topMargin = element.getPositionY();
        // Focused text boxes are also pulled inside the edges. The text counter rises for every
        // text add, even when the add stops later because the display view is null.
        if (element.getElementType() == NoteElement.Type.TEXT) {
            applyTextLayout(element, layoutParams);
            if (isSetFocus) {
                layoutAtLastPosition(element);
            }
            textSize++;
        }
        if (element.getElementType() == NoteElement.Type.ATTACHMENT) {
            // The eleventh attachment is rejected with no view and no count change.
            if (attachmentSize >= 10) {
                Logger.logDebugFormatted("NotePageElementLayout",
                        "attachmentSize reaches the upper limit.");
                return;
            }
            attachmentSize++;
        }
        if (element.getElementType() == NoteElement.Type.PICTURE) {
            layoutPicture(element, layoutParams, isSetFocus);
        }
        if (element.getElementType() == NoteElement.Type.AUDIO_TAG) {
            // Audio tags are always a 72dp square, whatever size the element holds.
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.dimen_72dp);
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dimen_72dp);
        }
        applyMinimumSize(element, layoutParams);
        Logger.logDebugFormatted("NotePageElementLayout",
                "layoutParams:x={0},y={1}, left:{2},top:{3}", layoutParams.width,
                layoutParams.height, layoutParams.leftMargin, layoutParams.topMargin);
        // The display view may already be attached from an earlier add, which is why it is removed
        // first.
        final View view = element.getOrCreateDisplayView(context);
        if (view == null) {
            Logger.logErrorObject("display view is null");
            return;
        }
        view.setLayoutParams(layoutParams);
        // Only the removal is locked; addView and the focus step run outside the lock.
        synchronized (viewLock) {
            // 相同的view只能添加到一个父view里，所以这里要先移除这个元素对应的view，然后再addView
            removeView(view);
        }

        addView(view);
        focusElementView(element, isSetFocus, view);
    }

    private void focusElementView(NoteElement element, boolean isSetFocus, View view) {
        // Views restored by undo or redo keep their current state. Any other text view enters
        // editing only when focus is wanted in text mode; otherwise it is disabled.
        if (view instanceof DragTextView && !element.isInUndoRedo()) {
            DragTextView dragTextView = (DragTextView) view;
            if (isSetFocus && EditContext.fromView(this).getEditMode()
                    == NoteEditMode.TEXT) {
                dragTextView.enterEditModeAtOrigin();
            } else {
                dragTextView.enterDisableMode();
            }
        }
        // Focus and the caret move for every element type, but moveCursorToEnd acts only on text
        // notes.
        if (isSetFocus) {
            view.requestFocus();
            moveCursorToEnd(element);
        }
    }

    /**
     * E-Ink模式下当前元素是否为文本或图片
     *
     * @return true E-Ink模式且当前元素为文本或图片
     */
    public boolean isTextOrImageNoteActive() {
        // Always false outside E-Ink mode or before a note manager is set.
        if (!ScreenUtils.isEInkMode()) {
            return false;
        }
        if (noteManager == null) {
            return false;
        }
        return noteManager.getCurrentElement() instanceof DragTextNote || noteManager
                .getCurrentElement() instanceof ImageNote;
    }

    public boolean getUseCompositeBatchMode() {
        return useCompositeBatchMode;
    }

    /**
     * 移除文档元素的view
     */
    public void removeElementView(NoteElement element) {
        // Counters fall only when the view is really attached, and never below 0. Pictures are not
        // counted here.
        if (element == null) {
            return;
        }
        final View view = element.getDisplayView();
        if (view == null || view.getParent() == null) {
            return;
        }
        if (element.getElementType() == NoteElement.Type.ATTACHMENT) {
            if (attachmentSize > 0) {
                attachmentSize--;
            }
        }
        if (element.getElementType() == NoteElement.Type.TEXT) {
            if (textSize > 0) {
                textSize--;
            }
        }
        synchronized (viewLock) {
            removeView(view);
        }
    }

    /**
     * 隐藏插入图片区域
     */
    public void hidePictureArea() {
        // Besides removing the overlay, this clears the manager's overlay and resets layoutIndex,
        // so the next picture placed starts at the rect's corner.
        synchronized (viewLock) {
            if (isPictureAreaAttached()) {
                noteManager.clearOverlayView();
                removeView(pictureAreaView);
                layoutIndex = 0;
            }
        }
    }

    /**
     * Only the counter is reset; attached attachment views stay.
     */
    public void resetAttachmentSize() {
        attachmentSize = 0;
    }

    /**
     * Only the manager's overlay is cleared; the manager reference is kept.
     */
    public void resetNoteManager() {
        if (noteManager != null) {
            noteManager.clearOverlayView();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        Logger.logDebugFormatted("NotePageElementLayout",
                "dispatchTouchEvent {0}", MotionEvent.actionToString(ev.getActionMasked()));
        // Children see the event before any gesture handling.
        touchHandled = super.dispatchTouchEvent(ev);
        if (gestureDetectProxy == null) {
            gestureDetectProxy =
                    EditContext.fromView(this).getGestureDetectProxy();
        }
        if (gestureDetectProxy == null) {
            Logger.logWarnWithTag("NotePageElementLayout",
                    "mGestureDetectProxy is null");
            return false;
        }
        // 文字模式下子View已处理事件时，不再交给手势检测
        final boolean gestureHandled = (!touchHandled || (EditContext.from(getContext()).getEditMode() != NoteEditMode.TEXT)) && gestureDetectProxy
                .dispatchEvent(gestureListener, ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Logger.logDebugFormatted("NotePageElementLayout",
                    "childCount = {0}", getChildCount());
        }
        if (HiNoteUtils.isEditorDebugEnabled()) {
            Logger.logDebugFormatted("NotePageElementLayout",
                    "dispatchTouchEvent {2},normal={0},gesture={1}", touchHandled, gestureHandled,
                    MotionEvent.actionToString(ev.getAction()));
        }
        // Returning true while an image layer is focused keeps the rest of the gesture arriving
        // here even when nothing else consumed it.
        return touchHandled || gestureHandled || focusedLayer != null;
    }

    public int getAttachmentSize() {
        Logger.logDebugFormatted("NotePageElementLayout",
                "mAttachmentSize:{0}", attachmentSize);
        return attachmentSize;
    }

    /**
     * Uses the drawer's scale first, then the page context's, and finally 1.
     */
    public float getPageScale() {
        if (compositeDrawer != null) {
            return compositeDrawer.getScale();
        } else if (noteManager.getPageContext() != null) {
            return noteManager.getPageContext().getPageScale();
        }
        return 1;
    }

    public int getPictureSize() {
        // Counts only ELEMENT_IMAGE layers; gives 0 without a drawer.
        return compositeDrawer != null ? compositeDrawer.getLayerCount(com.huawei.hinote.edit.draw.layer.LayerType.ELEMENT_IMAGE) : 0;
    }

    public int getTextSize() {
        Logger.logDebugFormatted("NotePageElementLayout",
                "mTextSize:{0}", textSize);
        return textSize;
    }

    /**
     * 添加图片元素前在点击处周围显示插入图片区域.
     *
     * @param eventX eventX
     * @param eventY eventY
     */
    public void addPicture(float eventX, float eventY) {
        // Requires noteManager to be set; a missing page context stops the insert area from being
        // shown.
        final PageContext pageContext = noteManager.getPageContext();
        if (pageContext == null) {
            Logger.logWarnWithTag("NotePageElementLayout",
                    "addImage pageContext null");
            return;
        }
        // A new insert area restarts the diagonal step for the pictures that follow.
        layoutIndex = 0;
        if (pictureAreaView != null) {
            removeView(pictureAreaView);
        }
        // The paper type comes from a preference, with 0 as default. Its long side over 10 times
        // the page scale gives the base size, e.g. long side 2000 at page scale 2 gives 100.
        int paperSize = NewNoteSp.newNoteQuery().getIntOrDefault("paper_type", 0);
        PageSize paperType = PageSize.fromType(paperSize);
        // 纸张长边除以10，再除以页面缩放倍率
        float scale = paperType.getLongSide() / (10 * pageContext.getPageScale());
        // E-Ink screens inflate a different layout for the insert area.
        if (ScreenUtils.isEInkMode()) {
            pictureAreaView =
                    LayoutInflater.from(getContext()).inflate(R.layout.picture_area_ink, null, false);
        } else {
            pictureAreaView =
                    LayoutInflater.from(getContext()).inflate(R.layout.picture_area, null, false);
        }
        if (pictureAreaView instanceof PictureAreaView) {
            ((PictureAreaView) pictureAreaView).bindPageContext(pageContext);
        }
        // Must run before the inner view is sized, since that size reads clickPictureRect.
        updateClickPicturePosition(scale, eventX, eventY);
        // The inflated layout must contain a child with id rl_add_picture; that child becomes the
        // manager's overlay view.
        View mAddPicture = pictureAreaView.findViewById(R.id.rl_add_picture);
        ViewGroup.LayoutParams params = mAddPicture.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams framLayoutParams = (FrameLayout.LayoutParams) params;
            // The inner edge is 85% of the smaller of the rect width and the base size, e.g. rect
            // 200 and base 100 give 85.
            int edge = (int) (Math.min(clickPictureRect.width(), scale) * 0.85F);
            framLayoutParams.width = edge;
            framLayoutParams.height = edge;
        }
        addView(pictureAreaView);
        noteManager.setOverlayView(mAddPicture);
    }

    /**
     * @param needFocusedElement 添加的元素是否获取焦点
     */
    public void addNoteElements(List<NoteElement> elements, boolean needFocusedElement) {
        // safeSize lets a null list count as empty.
        int elementSize = CollectionUtils.safeSize(elements);
        Logger.logInfoFormatted("NotePageElementLayout",
                "addNoteElements: es={0},c={1}x{1}", elementSize, getWidth(), getHeight());
        if (elementSize <= 0) {
            return;
        }
        List<DrawLayer> drawLayer = new ArrayList<>();
        // Composables are collected as layers and everything else becomes views, each still
        // limited by its own caps.
        for (NoteElement element : elements) {
            if (element instanceof Composable) {
                addComposableElement(element, needFocusedElement, drawLayer);
            } else {
                addElement(element, needFocusedElement);
            }
        }
        // Layers from this call are handed over in one call. Without a drawer they are dropped, so
        // composables then appear only if they were focused and added as views.
        if (compositeDrawer != null && !drawLayer.isEmpty()) {
            compositeDrawer.setLayers(drawLayer, useCompositeBatchMode);
        }
    }

    @Override
    public void removeAllViews() {
        // Takes the same lock as removals and snapshots.
        synchronized (viewLock) {
            super.removeAllViews();
        }
    }

    @Override
    public void removeView(View view) {
        // An IndexOutOfBoundsException thrown while removing is logged and swallowed, so callers
        // continue.
        try {
            super.removeView(view);
        } catch (IndexOutOfBoundsException e) {
            Logger.logWarnWithTag("NotePageElementLayout", "removeView IndexOutOfBoundsException");
        }
    }

    public void setCompositeDrawer(CompositeDrawer compositeDrawer) {
        this.compositeDrawer = compositeDrawer;
    }

    public void setNoteManager(NoteManager noteManager) {
        // A null argument keeps the previous manager.
        if (noteManager == null) {
            Logger.logWarnWithTag("NotePageElementLayout",
                    "setNoteManager-> noteManager is null");
            return;
        }
        this.noteManager = noteManager;
    }

    public void setUseCompositeBatchMode(boolean isUseCompositeBatchMode) {
        Logger.logDebugFormatted("NotePageElementLayout",
                "setUseCompositeBatchMode {0}", isUseCompositeBatchMode);
        this.useCompositeBatchMode = isUseCompositeBatchMode;
    }

    /**
     * The soft keyboard is hidden only when the current element is a text note. requestFocus then
     * moves focus to this layout, away from the edit text.
     */
    public void clearElementFocus() {
        if (noteManager == null) {
            Logger.logWarnWithTag("NotePageElementLayout",
                    "clearElementFocus-> noteManager is null");
            return;
        }
        Logger.logDebugFormatted("NotePageElementLayout",
                "clearElementFocus");
        if (noteManager.getCurrentElement() instanceof DragTextNote) {
            Object object = getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (object instanceof InputMethodManager) {
                ((InputMethodManager) object).hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
        noteManager.clearElementFocus();
        requestFocus();
    }

    /**
     * Draws the whole layout into the given canvas under the lock. IndexOutOfBounds or
     * null-pointer failures are logged and that frame is skipped.
     */
    public void drawSnapshot(Canvas canvas) {
        if (canvas == null) {
            Logger.logWarnWithTag("NotePageElementLayout",
                    "drawSnapshot:canvas is null");
            return;
        }
        synchronized (viewLock) {
            try {
                draw(canvas);
            } catch (IndexOutOfBoundsException | NullPointerException e) {
                Logger.logWarnWithTag("NotePageElementLayout",
                        "Draw frame failed.");
            }
        }
    }

    /**
     * Positions and sizes are fractions of the layout size; scale is the clamped page scale from
     * buildTextElementParam.
     */
    static class TextElementParam {
        float posX;
        float posY;
        float scale;
        float width;
        float height;

        @Override
        public String toString() {
            return "TextElementParam{" + "posX=" + posX + ", posY=" + posY + ", scale=" + scale
                    + ", width=" + width + ", height=" + height + '}';
        }
    }

    private class MyGestureListener implements GestureDetectProxy.GestureListener {
        private float lastRawX;
        private float lastRawY;
        private long pressTime;
        /**
         * Copied from the outer field on each down and read by the single-tap handler.
         */
        boolean touchHandled = false;

        /**
         * If an element has focus, a tap resets the mode, clears the focus and releases any layer
         * in picture or sticker mode. Otherwise the current mode decides what is added. Each mode
         * check reads the mode afresh, so after a branch resets it, the later checks see the reset
         * value.
         */
        private void onPress(MotionEvent e) {
            if (noteManager == null) {
                Logger.logWarnWithTag("NotePageElementLayout",
                        "onPress-> noteManager is null");
                return;
            }
            if (noteManager.getCurrentElement() != null) {
                Logger.logDebugFormatted("NotePageElementLayout",
                        "deFocus");
                EditContext.from(getContext()).resetEditMode();

                clearElementFocus();
                if ((isPictureMode() || isStickerMode()) && focusedLayer != null) {
                    // 先释放焦点
                    focusedLayer.onDetach();
                    focusedLayer = null;
                }
            } else {
                if (isTextMode()) {
                    Logger.logDebugFormatted("NotePageElementLayout",
                            "addText");
                    addTextElement(e.getX(), e.getY());
                    EditContext.from(getContext()).resetEditMode();
                }
                // 添加图片
                if (isPictureMode()) {
                    if (focusedLayer != null) {
                        // 先释放焦点
                        focusedLayer.onDetach();
                        focusedLayer = null;
                    } else {
                        Logger.logDebugFormatted("NotePageElementLayout",
                                "addPicture");
                        addPicture(e.getX(), e.getY());
                        // Announces the pending insert with raw screen coordinates, while
                        // addPicture used view-local ones.
                        ImagePreInsertMsg.obtain(e.getRawX(), e.getRawY(), null).sendInActivity(context);
                        EditContext.from(getContext()).resetEditMode();
                    }
                }
                if (isStickerMode()) {
                    if (focusedLayer != null) {
                        focusedLayer.onDetach();
                        focusedLayer = null;
                    } else {
                        EditContext.from(getContext()).resetEditMode();
                    }
                }
            }
        }

        @Override
        public boolean handleSingleTapUp(View linstenerView, MotionEvent e) {
            if (e == null) {
                return false;
            }
            Logger.logDebugFormatted("NotePageElementLayout",
                    "onSingleTapUp");

            if (isPictureAreaAttached()) { // 插入图片有效
                Logger.logDebugFormatted("NotePageElementLayout",
                        "onSingleTapUp adding hide");
                hidePictureArea();
                return true;
            }
            if (touchHandled && !EditContext.from(getContext()).isPendingAction()) {
                return true;
            }
            onPress(e);
            return true;
        }

        @Override
        public boolean handleScroll(View listenerView, MotionEvent e) {
            // Scrolls are never consumed here.
            return false;
        }

        @Override
        public boolean handleDown(View listenerView, MotionEvent e) {
            // The image layer is hit-tested at the down point and stays focused until a tap
            // releases it or the next down replaces it.
            touchHandled = NotePageElementLayout.this.touchHandled;
            if (compositeDrawer != null) {
                focusedLayer = compositeDrawer.getLayer(com.huawei.hinote.edit.draw.layer.LayerType.ELEMENT_IMAGE, (int) e.getX(), (int) e
                        .getY());
            } else {
                focusedLayer = null;
            }
            lastRawX = e.getRawX();
            lastRawY = e.getRawY();
            // Press time is compared against the long-press timeout when deciding whether a long
            // press is valid.
            pressTime = System.currentTimeMillis();
            return true;
        }

        @Override
        public boolean handleLongPress(View listenerView, MotionEvent e) {
            // 长按，插入图片有效，隐藏插入图片界面
            if (isPictureAreaAttached()) {
                hidePictureArea();
            }
            if (EditContext.from(getContext()).isPendingAction()) {
                return false;
            }
            if (compositeDrawer == null) {
                return false;
            }
            DrawLayer layer =
                    compositeDrawer.getLayer(com.huawei.hinote.edit.draw.layer.LayerType.ELEMENT_IMAGE, (int) e.getX(), (int) e.getY());
            if (layer == null) {
                return false;
            }
            // The edit mode is reset only once an image layer is found under the finger.
            EditContext.from(getContext()).resetEditMode();

            if (HiNoteUtils.alwaysSupported()) {
                // In split or floating windows a long press that fires within a quarter of the system timeout
                // after the down event is ignored.
                if (!ScreenUtils.isNotSplitOrFloating(EditContext.fromView(getView()).getActivity())
                        && System.currentTimeMillis() - ViewConfiguration.getLongPressTimeout() / 4
                        < pressTime) { // 按下后过早触发的长按视为无效
                    Logger.logDebugFormatted("NotePageElementLayout",
                            "error longPress event");
                    return false;
                }
                // The layer gets the long-press event with this layout as its view.
                layer.onTouch(e, NotePageElementLayout.this);
            } else {
                // Without support, the layer is detached, but the long press is still reported as
                // handled.
                layer.onDetach();
            }
            return true;
        }

        @Override
        public View getView() {
            return NotePageElementLayout.this;
        }
    }
}
