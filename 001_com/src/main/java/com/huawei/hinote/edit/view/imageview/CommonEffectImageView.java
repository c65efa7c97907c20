/*
 * Draws one image element on a note page and lets the user move, rotate, scale, crop, stretch,
 * recolor, copy, cut, delete or drag it. initData stores the rect, angle, path and page element.
 * loadImage, a stretch, a snapshot restore or an SVG recolor then hands a bitmap to
 * applyLoadedBitmap, which gives it to the draw helper, initializes the transform handler and sets
 * initDone; until then getViewBounds is empty and nothing is drawn. Touches pass through
 * dispatchTouchEvent and onTouchEvent to one of two gesture listeners, then to the crop and
 * transform handlers. The lock guards the draw helper's bitmap across drawing, loading and
 * release, and stretching runs on a pool thread whose result is posted back through mainHandler.
 */
package com.huawei.hinote.edit.view.imageview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.PopupViewUtil;
import com.huawei.hinote.base.utils.SvgUtils;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.report.picture.PictureReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.sticker.entity.StickerEntity;
import com.huawei.hinote.databinding.ImageCutPopupMenuLayoutBinding;
import com.huawei.hinote.drag.CirculationEntity;
import com.huawei.hinote.drag.DragLabelUtil;
import com.huawei.hinote.drag.DragServiceImp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;
import com.huawei.hinote.edit.editor.pad.GestureDetectProxy;
import com.huawei.hinote.edit.message.SwitchModeMsg;
import com.huawei.hinote.edit.resource.model.StretchableItem;
import com.huawei.hinote.edit.resource.util.StickerUtil;
import com.huawei.hinote.edit.undoredo.snapshot.MoveSnapShot;
import com.huawei.hinote.edit.view.EditViewMorePopupWindow;
import com.huawei.hinote.edit.view.helper.EditViewMorePopupWindowHelper;
import com.huawei.hinote.edit.view.imageview.handler.ImageViewCropHandler;
import com.huawei.hinote.edit.view.imageview.handler.ImageViewTransformHandler;
import com.huawei.hinote.edit.view.imageview.helper.BitmapAllocateByteCountHelper;
import com.huawei.hinote.edit.view.imageview.helper.ContentViewPageRectCalculator;
import com.huawei.hinote.edit.view.imageview.helper.ImageDrawHelper;
import com.huawei.hinote.edit.view.imageview.helper.ImageLoadHelper;
import com.huawei.hinote.edit.view.imageview.helper.ImagePopupWindowShowHelper;
import com.huawei.hinote.rescenter.storage.SharedPreferencesUtil;
import com.huawei.hinote.stretchlib.StretchEngine;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 抽取通用功能
 */
public class CommonEffectImageView extends View {
    /**
     * Static, so every instance shares one engine; it is only called from StretchRunnable on pool
     * threads.
     */
    private static final StretchEngine stretchEngine = new StretchEngine();

    /**
     * Carries stretch results and menu dismissal from the worker thread back to the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Appending hashCode lets log lines from several image views on one page be told apart.
     */
    private final String logTag = "CommonImgEffectView" + hashCode();

    /**
     * Serializes access to the draw helper's main bitmap among drawContent, drawVisibleRect,
     * applyLoadedBitmap and recycleMainBitmap, which can run on different threads.
     */
    private final Object lock = new Object();

    /**
     * Holds a copy of the last matrix given to updateMatrix; getMatrix returns this object instead
     * of the View's own matrix, and it is also passed to the draw helper as its base matrix.
     */
    private final Matrix matrix = new Matrix();

    private final Context context;

    // 元素id
    private String elementId;

    // 页面真实可显示区域
    private ContentViewPageRectCalculator pageRectCalculator;

    // 页面缩放信息
    private PageContext pageContext;

    // 底层图片处理类
    private ImageDrawHelper drawHelper;

    // 拉伸相关信息
    private StretchableItem stretchableItem;

    // 内部形变区域管理类
    private ImageViewTransformHandler transformHandler;

    // 内部裁剪区域管理类
    private ImageViewCropHandler cropHandler;

    // 弹框显示帮助类
    private ImagePopupWindowShowHelper popupShowHelper;

    // 编辑菜单弹框
    private HiNotePopupWindow cutPopupWindow;

    // 编辑菜单栏可展示的最大菜单数量
    private int editWindowMaxNum = -1;

    // 长按显示的编辑入口弹框
    private HiNotePopupWindow editPopupWindow;

    // 是否编辑中
    private boolean editable = false;

    /**
     * Kept only so onConfigurationChanged can dismiss the last "more" menu that was shown.
     */
    private EditViewMorePopupWindow morePopupWindow;

    // 回调事件
    private OnCallBackListener callBackListener;

    // 图片路径
    private String imagePath;

    /**
     * Filled from shared preferences or from a palette of the source bitmap, and only for
     * stretchable elements; otherwise it stays at its default of 0.
     */
    private int dominantColor;

    // 视图角度
    private float scale;

    // 内部绘制裁剪路径
    private final Path clipPath = new Path();

    // 是否初始化完毕
    private volatile boolean initDone;

    // 显示编辑菜单弹框所用的尺寸
    private int popupMenuMaxHeight;

    // 是否是svg
    private boolean isSvg;

    // svg颜色
    private int svgColor;

    // 根据svg颜色计算出的关联色
    private int svgFillColor;

    // 贴纸原始图片
    private Bitmap sourceBitmap;

    // 当前视图区域
    private RectF viewBounds;

    // 当前视图角度
    private float viewAngle;

    // 页面元素实体类
    private PageElementEntity pageElement;

    /**
     * 编辑边界视图
     */
    private WeakReference<View> editBoundsViewRef;

    // 手势事件代理器
    private GestureDetectProxy gestureDetectProxy;

    // 按下时是否在图片区域内
    private boolean touchInside;

    // 按下时是否处于图片或贴纸模式
    private boolean touchStartedInPicture = false;

    /**
     * Receives gestures that began while the page was not in picture or sticker mode; it only
     * claims presses and long presses inside the image.
     */
    private final GestureDetectProxy.GestureListener disEditableListener = new DisEditableGestureListener();

    /**
     * Receives gestures that began in picture or sticker mode, where taps open the edit menu and
     * long presses start a drag.
     */
    private final GestureDetectProxy.GestureListener editableListener = new EditableGestureListener();
    // 拉伸中心点坐标
    private PointF stretchCenter;

    // 将矩阵转换成rectF之后的对象
    private final RectF viewRect = new RectF();

    // 恢复快照时使用的角度
    private Float pendingAngle = null;

    /**
     * Width and height deltas of a stretch in view units, set by changeBitmapByStretchEngine and
     * added to viewRect by the next applyLoadedBitmap on a stretchable element, which then zeroes
     * them.
     */
    private float pendingWidthDelta = 0;

    private float pendingHeightDelta = 0;

    /**
     * Set only once a stretch job has been submitted, so applyLoadedBitmap takes a stretch center
     * only for a real stretch and not for other bitmap loads.
     */
    private boolean pendingStretch = false;

    /**
     * Both constructors keep the context and call init, so the transform handler, draw helper,
     * page rect calculator and popup helper exist before any other method runs.
     */
    public CommonEffectImageView(@NonNull Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public CommonEffectImageView(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init(context);
    }

    /**
     * 显示编辑框
     */
    private void showImageEditPopupWindow() {
        // If no popup can be created, the Optional is empty and the previously stored
        // editPopupWindow, which may still be null, is the one handed to the show helper.
        PopupViewUtil.createImageEditPopupWindow(context, this::onImageEditPopupClick)
            .ifPresent(popupWindow -> editPopupWindow = popupWindow);
        popupShowHelper.showImageActionPopWindow(editPopupWindow, this, AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_64dp));
    }

    /**
     * 开始拖动
     */
    private void startImageDrag() {
        // The drag payload is built from this view's drag label, the element id and the image
        // path; a null entity means no drag starts.
        CirculationEntity entity = new DragServiceImp(DragLabelUtil.getDragLabel(this), elementId)
            .createHiNoteDragEntity(imagePath);
        if (entity != null) {
            startDragAndDrop(entity.getClipData(), entity.getShadowBuilder(), entity.getLocalState(),
                entity.getFlags());
        }
    }

    /**
     * Caches the transform handler's display rect and angle; updateMatrix clears viewBounds so the
     * next getViewBounds call comes back here.
     */
    private void refreshViewBounds() {
        viewBounds = transformHandler.getDisplayRect();
        viewAngle = transformHandler.getCurrentDegree();
    }

    /**
     * The field is nulled even when the window was already gone, so initCutPopupMenu builds a
     * fresh menu next time with the current SVG and screen settings.
     */
    private void dismissMenuPopup() {
        if (cutPopupWindow != null) {
            cutPopupWindow.dismiss();
        }
        cutPopupWindow = null;
    }

    /**
     * 内容绘制分发
     */
    private void drawContent(Canvas canvas) {
        // Before initDone, getViewBounds returns an empty rect, so nothing at all is drawn until a
        // bitmap has been applied.
        RectF rectF = getViewBounds();
        if (rectF.width() <= 0 || rectF.height() <= 0) {
            Logger.warn(logTag, "the view rect is invalid");
            return;
        }

        // Drawing holds the same lock as loading and release, so the bitmap cannot be swapped or
        // freed mid-draw.
        synchronized (lock) {
            drawHelper.draw(canvas, canRenderBitmap());
        }
        // 绘制缩略图时不绘制编辑相关内容
        if (canvas instanceof ThumbnailCanvas) {
            return;
        }
        // 不可编辑状态的话，不需要画额外内容
        if (!editable) {
            return;
        }
        // With no crop handler the mode counts as NONE. The outline is drawn in NONE and FREEHAND,
        // the transform frame only in NONE, and the crop overlay whenever a crop handler exists,
        // last so it sits on top.
        Optional<ImageViewCropHandler> cropHandlerOpt = Optional.ofNullable(cropHandler);
        ImageViewCropHandler.CropMode cropMode = cropHandlerOpt
            .map(ImageViewCropHandler::getCropMode)
            .orElse(ImageViewCropHandler.CropMode.NONE);
        if (cropMode == ImageViewCropHandler.CropMode.NONE || cropMode == ImageViewCropHandler.CropMode.FREEHAND) {
            updateClipPath();
            drawClipPath(canvas);
        }
        // 没有裁剪的情况下，绘制形变操作框
        if (cropMode == ImageViewCropHandler.CropMode.NONE) {
            Optional.ofNullable(transformHandler).ifPresent(handler -> drawTransformHandler(canvas, handler));
        }
        // 在裁剪状态下，绘制图片裁剪相关元素
        cropHandlerOpt.ifPresent(handler -> drawCropHandler(canvas, handler));
    }

    /**
     * Rebuilds the outline from the transform handler's current geometry on every draw and after
     * each matrix update, so it follows moves and rotations.
     */
    private void updateClipPath() {
        clipPath.reset();
        transformHandler.applyClipPath(clipPath);
    }

    /**
     * Hides the items that do not fit and shows the "more" button. With editWindowMaxNum 4 the
     * loop runs i = 3..6 and hides cut, change color, add to sticker and delete, leaving rectangle
     * cut, free cut and copy next to "more".
     */
    private void updateEditMenuVisibility(ImageCutPopupMenuLayoutBinding binding) {
        Logger.info(logTag, "updateImageEditPopupWindowMenu : {0}", editWindowMaxNum);

        // -1 is the initial value, meaning the width computation in initCutPopupMenu has not run
        // yet; zero or less also leaves the menu as laid out.
        if (editWindowMaxNum == -1) {
            Logger.info(logTag, "updateImageEditPopupWindowMenu -> mImageEditWindowMaxNum is null");
            return;
        }

        if (editWindowMaxNum <= 0) {
            return;
        }
        View[] views = {
            binding.tvRectangleCut, binding.tvFreeCut, binding.copy, binding.cut, binding.changeColor,
            binding.addToSticker, binding.delete
        };

        for (int i = editWindowMaxNum - 1; i < views.length; i++) {
            views[i].setVisibility(View.GONE);
        }

        binding.more.setVisibility(View.VISIBLE);
    }

    private void drawClipPath(Canvas canvas) {
        // The outline uses the edit context's stroke paint for the current page context, so it
        // looks like the rest of the page's selection strokes.
        Paint paint = EditContext.fromView(this).getStrokePaint(pageContext);
        canvas.drawPath(clipPath, paint);
    }

    /**
     * Sends the mode switch only when the page is not already in picture or sticker mode, then
     * turns on editing and shows the menu through ThreadUtils.runOnUiThread.
     */
    private void enterPictureModeAndFocus() {
        Logger.info(logTag, "enterPictureModeAndFocus");
        if (!isPictureOrStickerMode()) {
            SwitchModeMsg.obtain(NoteEditMode.PICTURE, true).sendInActivity(getContext());
        }
        ThreadUtils.runOnUiThread(this::enterEditModeAndShowMenu);
    }

    /**
     * Already editable: nothing happens. In picture or sticker mode, or when
     * HiNoteUtils.alwaysSupported is false, editing starts at once. Otherwise the small edit-entry
     * popup appears, and its click then starts editing.
     */
    private void performLongPress() {
        if (editable) {
            Logger.debug(logTag, "onLongPress isEditable");
        } else if (isPictureOrStickerMode()) {
            enterPictureModeAndFocus();
        } else if (HiNoteUtils.alwaysSupported()) {
            showImageEditPopupWindow();
        } else {
            // 直接进入图片可编辑模式，显示操作框
            enterPictureModeAndFocus();
        }
    }

    /**
     * Only stretchable elements get a dominant color. The preference key is the sticker id, and
     * the resource id of the default color, written as text, is the default value that marks
     * "nothing stored"; a stored value that fails to parse leaves dominantColor unchanged.
     */
    private void initBitmapDominantColor() {
        if (!isStretchableElement()) {
            return;
        }
        String colorStr = SharedPreferencesUtil.getStringOrDefault(getContext(), stretchableItem.getStickerId(),
            String.valueOf(R.color.image_view_translucent_black_color));
        if (!StringUtils.isEmpty(colorStr)
            && !colorStr.equals(String.valueOf(R.color.image_view_translucent_black_color))) {
            try {
                dominantColor = Integer.parseInt(colorStr);
            } catch (NumberFormatException e) {
                Logger.error(logTag, "parse colorStr is error");
            }
            Logger.info(logTag, "initBitmapDominantColor from SharedPreferences:{0}", dominantColor);
            return;
        }
        Bitmap bitmap = getSourceBitmap();
        if (bitmap == null) {
            return;
        }
        // Palette.generate with a listener works asynchronously, so dominantColor is only set, and
        // saved for the next load, once applyPaletteDominantColor runs.
        Palette.from(bitmap).generate(this::applyPaletteDominantColor);
    }

    /**
     * Every bitmap load goes through here. For a stretchable element the pending deltas are added
     * first: viewRect (0,0,200,100) with a width delta of 50 becomes (0,0,250,100). A snapshot
     * restore sets pendingAngle, which replaces scale as the angle.
     */
    private void applyLoadedBitmap(Bitmap bitmap) {
        synchronized (lock) {
            drawHelper.setMainBitmap(bitmap);
            if (context instanceof Activity) {
                BitmapAllocateByteCountHelper.trackBitmap(bitmap, (Activity) context);
            }
            Size size = drawHelper.getBitmapSize();
            if (isStretchableElement()) {
                // 把拉伸的尺寸差值加到视图区域上
                viewRect.set(viewRect.left, viewRect.top, viewRect.right + pendingWidthDelta, viewRect.bottom + pendingHeightDelta);
                if (stretchCenter == null && pendingStretch) {
                    // The stretch center is taken before initBitmapParams and cleared right after
                    // it, so getStretchCenterPoint is non-null only while that call runs.
                    stretchCenter = transformHandler.getCenterPoint();
                }
                pendingWidthDelta = 0;
                pendingHeightDelta = 0;
                pendingStretch = false;
            }
            transformHandler.initBitmapParams(size.getWidth(), size.getHeight(), viewRect, pendingAngle == null ? scale : pendingAngle);
            // initDone is set only after the transform handler has its bitmap params, so
            // getViewBounds and drawing never work with a handler that is not ready.
            initDone = true;
            stretchCenter = null;
            pendingAngle = null;
            Logger.info(logTag, "initDone true");
        }
    }

    /**
     * The menu is built once and reused until dismissMenuPopup or onConfigurationChanged nulls it.
     * Items are hidden first, then measured with unspecified specs, so the popup width fits only
     * the items that stay visible.
     */
    private void initCutPopupMenu() {
        if (cutPopupWindow == null) {
            cutPopupWindow = new HiNotePopupWindow(getContext());
            ImageCutPopupMenuLayoutBinding binding =
                ImageCutPopupMenuLayoutBinding.inflate(LayoutInflater.from(getContext()), null, false);
            View contentView = binding.getRoot();
            setupPopupMenuBackground(binding);
            cutPopupWindow.setContentView(contentView);
            cutPopupWindow.setOutsideTouchable(true);
            cutPopupWindow.setBackgroundDrawable(null);
            // The helper returns how many items fit, given whether the SVG color item counts; the
            // result also limits the "more" popup.
            editWindowMaxNum = new EditViewMorePopupWindowHelper(AppGlobalContext.getApplication()).updateImageEditMoreMenuWidth(binding,
                getContext(), isSvg && SvgUtils.isColorChangeable(imagePath));

            updateEditMenuVisibility(binding);

            setOnEditMenuClickListener(binding);

            binding.imageCutPopLayout.measure(0, 0);
            contentView.measure(0, 0);
            cutPopupWindow.setWidth(contentView.getMeasuredWidth());
            cutPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            binding.imageCutPopLayout.getLayoutParams().width = binding.imageCutPopLayout.getMeasuredWidth();
            binding.imageCutPopLayout.requestLayout();
            contentView.requestLayout();
            popupMenuMaxHeight = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_100dp);
        }
    }

    /**
     * Add-to-sticker shows only on small screens, and change color only for SVGs whose color can
     * change. E-ink mode swaps the background, clears the item backgrounds and hides both of those
     * items.
     */
    private void setupPopupMenuBackground(ImageCutPopupMenuLayoutBinding binding) {
        View mImageCutPopLayout = binding.imageCutPopLayout;
        if (!StickerUtil.isSmallScreen()) {
            binding.addToSticker.setVisibility(View.GONE);
        }
        if (!SvgUtils.isColorChangeable(imagePath)) {
            binding.changeColor.setVisibility(View.GONE);
        }

        if (ScreenUtils.isEInkMode()) {
            mImageCutPopLayout.setBackgroundResource(R.drawable.popup_image_menu_bg_hmw);
            binding.copy.setBackground(null);
            binding.cut.setBackground(null);
            binding.delete.setBackground(null);
            binding.tvFreeCut.setBackground(null);
            binding.addToSticker.setBackground(null);
            binding.addToSticker.setVisibility(View.GONE);
            binding.changeColor.setBackground(null);
            binding.changeColor.setVisibility(View.GONE);
            binding.tvRectangleCut.setBackground(null);
        } else {
            mImageCutPopLayout.setBackgroundResource(R.drawable.popup_image_menu_bg);
        }
    }

    /**
     * Off the main thread, as with thumbnail rendering, the bitmap is always requested; on the
     * main thread it is not requested while the transform handler reports an ongoing operation.
     */
    private boolean canRenderBitmap() {
        if (!ThreadUtils.isMainThread()) {
            return true;
        }

        return !transformHandler.isOperating();
    }

    private boolean isPictureOrStickerMode() {
        NoteEditMode editMode = EditContext.fromView(this).getEditMode();
        return editMode == NoteEditMode.PICTURE || editMode == NoteEditMode.STICKER;
    }

    /**
     * 是否移动到了页面外
     *
     * @param ev 移动事件
     * @return true/false
     */
    private boolean isMovingOutOfPage(MotionEvent ev) {
        // The early return is taken only when the action is not MOVE and the pointer count is not
        // 1, so a one-finger UP at y = -5 also returns true. E-ink mode never reports leaving the
        // page.
        if (ScreenUtils.isEInkMode()) {
            return false;
        }
        if (ev.getAction() != MotionEvent.ACTION_MOVE && ev.getPointerCount() != 1) {
            return false;
        }
        // The test uses view-local coordinates, and the edges count as inside: x equal to
        // getWidth() is not out of the page.
        if (ev.getY() < 0 || ev.getY() > getHeight() || ev.getX() < 0 || ev.getX() > getWidth()) {
            // 超出显示区域，则触发拖拉事件
            Logger.info(logTag, "move out of page");
            return true;
        }
        return false;
    }

    /**
     * 是否图片可编辑模式
     *
     * @return 可编辑则为true，否则为false
     */
    private boolean isEditableMode() {
        // Used by dispatchTouchEvent; in these four modes touches go the normal View route instead
        // of being filtered by the image bounds.
        NoteEditMode editMode = EditContext.fromView(this).getEditMode();
        return editMode == NoteEditMode.PICTURE
            || editMode == NoteEditMode.TEXT
            || editMode == NoteEditMode.ATTACHMENT
            || editMode == NoteEditMode.STICKER;
    }

    /**
     * 拉伸完成后的回调
     *
     * @param resultBitmap 拉伸后的图片
     * @param dragDirection 拉伸方向
     */
    private void onStretchComplete(Bitmap resultBitmap, int dragDirection) {
        // Runs on the main thread. Applying the bitmap also consumes the pending deltas and
        // stretch flag, and the listener hears about the stretch before editing resumes with the
        // menu.
        applyLoadedBitmap(resultBitmap);
        ViewUtils.refreshView(CommonEffectImageView.this);
        LoadingDialogProcessor.getInstance().dismiss();
        if (callBackListener != null) {
            callBackListener.onStretch(dragDirection);
        }
        enterPictureModeAndFocus();
    }

    /**
     * The stretch callback fires on the pool thread, so the result is posted to the main looper
     * before the view touches it.
     */
    private void postStretchComplete(int dragDirection, Bitmap resultBitmap) {
        mainHandler.post(() -> onStretchComplete(resultBitmap, dragDirection));
    }

    private static void drawTransformHandler(Canvas canvas, ImageViewTransformHandler transformHandler) {
        transformHandler.draw(canvas);
    }

    private static void drawCropHandler(Canvas canvas, ImageViewCropHandler cropHandler) {
        cropHandler.drawCropOverlay(canvas);
    }

    /**
     * Editing is turned on before the menu shows, so the frame is drawn, and the popup helper gets
     * the page zoom so the menu is placed correctly.
     */
    private void enterEditModeAndShowMenu() {
        setEditable(true);
        initCutPopupMenu();
        popupShowHelper.setScaleX(getPageScale());
        popupShowHelper.setScaleY(getPageScale());
        popupShowHelper.showImageActionPopWindow(cutPopupWindow, this, popupMenuMaxHeight);
    }

    private Matrix getCropMatrix() {
        return drawHelper.getDrawMatrix();
    }

    /**
     * Loads the sticker's original image from the database on the calling thread, sized to the
     * current viewRect, and caches it after the first success. stretchableItem must be non-null. A
     * missing sticker returns null without caching, so the next call queries again.
     */
    @Nullable
    private Bitmap getSourceBitmap() {
        if (sourceBitmap == null) {
            String stickerId = stretchableItem.getStickerId();
            StickerEntity stickerEntity = AppDatabase.getInstance().getStickerDao().getById(stickerId);
            if (stickerEntity == null) {
                return null;
            }
            sourceBitmap = ImageLoadHelper.loadBitmap(stickerEntity.getResourcePath(), (int) viewRect.width(),
                (int) viewRect.height() );
        }
        return sourceBitmap;
    }

    /**
     * A null palette leaves the color unchanged. The color is stored as text under the sticker id,
     * which initBitmapDominantColor reads back next time without running a palette.
     */
    private void applyPaletteDominantColor(Palette palette) {
        if (palette != null) {
            dominantColor = palette.getDominantColor(getContext().getColor(R.color.image_view_translucent_black_color));
            SharedPreferencesUtil.putDefaultString(getContext(), stretchableItem.getStickerId(), String.valueOf(dominantColor));
            Logger.info(logTag, "initBitmapDominantColor by sourceBitmap:{0}", dominantColor);
        }
    }

    /**
     * Runs the chosen action before closing the "more" window.
     */
    private void onMorePopupItemClick(EditViewMorePopupWindow morePopupWindow, View view) {
        setOnImageMorePopupWindowListener(view);
        morePopupWindow.dismiss();
    }

    /**
     * Creates only the helpers that do not depend on data; crop handlers are created later, when a
     * crop starts.
     */
    private void init(@NonNull Context context) {
        popupShowHelper = new ImagePopupWindowShowHelper();
        transformHandler = new ImageViewTransformHandler(this);
        pageRectCalculator = new ContentViewPageRectCalculator(context, this);
        drawHelper = new ImageDrawHelper();
    }

    /**
     * A new "more" window is built on each click, limited by the same editWindowMaxNum as the menu
     * bar, and anchored below the "more" button.
     */
    private void showMorePopupWindow(View view) {
        EditViewMorePopupWindow morePopupWindow = new EditViewMorePopupWindow(context,
            0, editWindowMaxNum, false, new EditViewMorePopupWindow.EditViewField());
        morePopupWindow.setChangeColorEnabled(SvgUtils.isColorChangeable(imagePath));
        morePopupWindow.setOnClickListener(v -> onMorePopupItemClick(morePopupWindow, v));
        morePopupWindow.setOutsideTouchable(true);
        morePopupWindow.initView();
        morePopupWindow.showAsDropDown(view);
        this.morePopupWindow = morePopupWindow;
    }

    private void onRectangleCutClick(View view) {
        startRectangleCrop();
    }

    private void onFreeCutClick(View view) {
        startFreeCrop();
    }

    /**
     * callBackListener must already be set; it is called without a null check. Delete keeps edit
     * mode, and the listener removes the element.
     */
    private void onDeleteClick(View view) {
        dismissMenuPopup();
        callBackListener.onDelete();
        PictureReportManager.getInstance().reportOperation(1);
    }

    /**
     * Copy and cut leave edit mode before notifying the listener, while delete, change color and
     * add-to-sticker from this bar keep it.
     */
    private void onCopyClick(View view) {
        dismissMenuPopup();
        setEditable(false);
        callBackListener.onCopy();
        PictureReportManager.getInstance().reportOperation(3);
    }

    private void onCutClick(View view) {
        dismissMenuPopup();
        setEditable(false);
        callBackListener.onCut();
        PictureReportManager.getInstance().reportOperation(4);
    }

    /**
     * Passes the current SVG line and fill colors so the listener can offer them as the starting
     * choice.
     */
    private void onChangeColorClick(View view) {
        dismissMenuPopup();
        callBackListener.changeSvgColor(svgColor, svgFillColor);
        PictureReportManager.getInstance().reportOperation(10);
    }

    private void onAddToStickerClick(View view) {
        dismissMenuPopup();
        callBackListener.onAddToSticker();
        PictureReportManager.getInstance().reportOperation(9);
    }

    /**
     * The entry popup only leads into picture mode and editing; the real actions live in the cut
     * menu.
     */
    private void onImageEditPopupClick(View v) {
        editPopupWindow.dismiss();
        enterPictureModeAndFocus();
    }

    /**
     * Each button is wired to its own handler; "more" opens the overflow window for the hidden
     * items.
     */
    private void setOnEditMenuClickListener(ImageCutPopupMenuLayoutBinding binding) {
        binding.tvRectangleCut.setOnClickListener(this::onRectangleCutClick);
        binding.tvFreeCut.setOnClickListener(this::onFreeCutClick);
        binding.delete.setOnClickListener(this::onDeleteClick);
        binding.copy.setOnClickListener(this::onCopyClick);
        binding.cut.setOnClickListener(this::onCutClick);
        binding.changeColor.setOnClickListener(this::onChangeColorClick);
        binding.addToSticker.setOnClickListener(this::onAddToStickerClick);
        binding.more.setOnClickListener(this::showMorePopupWindow);
    }

    /**
     * Runs the same actions as the menu bar buttons, by view id. Here add-to-sticker also leaves
     * edit mode, unlike onAddToStickerClick.
     */
    private void setOnImageMorePopupWindowListener(View v) {
        switch (v.getId()) {
            // 矩形裁切
            case R.id.tv_rectangle_cut:
                startRectangleCrop();
                break;

            // 自由裁切
            case R.id.tv_free_cut:
                startFreeCrop();
                break;

            // 删除
            case R.id.delete:
                dismissMenuPopup();
                callBackListener.onDelete();
                PictureReportManager.getInstance().reportOperation(1);
                break;
            case R.id.copy:
                dismissMenuPopup();
                setEditable(false);
                callBackListener.onCopy();
                PictureReportManager.getInstance().reportOperation(3);
                break;
            case R.id.cut:
                dismissMenuPopup();
                setEditable(false);
                callBackListener.onCut();
                PictureReportManager.getInstance().reportOperation(4);
                break;
            case R.id.add_to_sticker:
                dismissMenuPopup();
                setEditable(false);
                callBackListener.onAddToSticker();
                PictureReportManager.getInstance().reportOperation(9);
                break;
            case R.id.change_color:
                dismissMenuPopup();
                callBackListener.changeSvgColor(svgColor, svgFillColor);
                PictureReportManager.getInstance().reportOperation(10);
                break;
            default:
                break;
        }
    }

    /**
     * A new crop handler replaces any earlier one; it gets the listener, the main bitmap and the
     * draw matrix, so the crop lines up with what is drawn.
     */
    private void startFreeCrop() {
        dismissMenuPopup();
        cropHandler = new ImageViewCropHandler(context, this, popupShowHelper);
        cropHandler.setOnCallBackListener(callBackListener);
        cropHandler.startCrop(ImageViewCropHandler.CropMode.FREEHAND, getCropSrcBitmap(), getCropMatrix());
        PictureReportManager.getInstance().reportOperation(8);
    }

    /**
     * Keeps the popup helper's scale in step with the page zoom on every event. Only when a finger
     * or stylus is lifted, not a mouse button, is the cut menu shown, unless a crop popup is
     * already open.
     */
    private void updateMotionEventScale(@NonNull MotionEvent events) {
        popupShowHelper.setScaleX(getPageScale());
        popupShowHelper.setScaleY(getPageScale());

        if (events.getAction() == MotionEvent.ACTION_UP && events.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE) {
            if (cropHandler != null && cropHandler.isPopupShowing()) {
                Logger.debug(logTag, "isImageCropActionPopWinShowing");
                return;
            }
            initCutPopupMenu();

            // 每次显示首先刷新页面尺寸
            pageRectCalculator.refreshCurrentPageRealSizeRectF(pageContext);

            popupShowHelper.showImageActionPopWindow(cutPopupWindow, this, popupMenuMaxHeight);
        }
    }

    private void startRectangleCrop() {
        dismissMenuPopup();
        cropHandler = new ImageViewCropHandler(context, this, popupShowHelper);
        cropHandler.setOnCallBackListener(callBackListener);
        cropHandler.startCrop(ImageViewCropHandler.CropMode.RECTANGLE, getCropSrcBitmap(), getCropMatrix());
        PictureReportManager.getInstance().reportOperation(7);
    }

    /**
     * 根据快照恢复图片状态
     *
     * @param moveSnapShot 数据
     * @param angle        角度
     */
    public void restoreSnapShot(MoveSnapShot moveSnapShot, float angle) {
        Size bitmapSize = drawHelper.getBitmapSize();
        transformHandler.restoreFromSnapShot(bitmapSize.getWidth(), bitmapSize.getHeight(), moveSnapShot);

        if (isSvg()) {
            int snapSvgColor = moveSnapShot.getColor();
            if (snapSvgColor != 0) {
                changeSvgColor(snapSvgColor);
            }
        }

        if (isStretchableElement() && moveSnapShot.getBitmap() != null && moveSnapShot.getRect() != null) {
            viewRect.set(moveSnapShot.getRect());
            pendingAngle = angle;
            applyLoadedBitmap(moveSnapShot.getBitmap());
            FileUtils.compressBitmapToFile(moveSnapShot.getBitmap(), imagePath);
        }

        if (cropHandler != null) {
            cropHandler.resetAndDismiss();
        }
        ViewUtils.refreshView(this);
    }

    /**
     * 更新矩阵
     *
     * @param newMatrix 矩阵
     */
    public void updateMatrix(Matrix newMatrix) {
        if (newMatrix == null) {
            return;
        }
        Logger.info(logTag, "updateMatrix ={0}", newMatrix);
        this.matrix.set(newMatrix);
        drawHelper.setBaseMatrix(matrix);
        pageRectCalculator.setNeedRefresh(true);
        // 置空，view重新获取显示区域
        viewBounds = null;
        viewAngle = transformHandler.getCurrentDegree();
        updateClipPath();
    }

    /**
     * 根据角度和缩放更新边框和形变信息
     *
     * @param point 中心点
     */
    public void adjustByVariation(int desDegree, Point point, float scaleRatio, float beforeScale) {
        if (point != null) {
            transformHandler.adjustByVariation(desDegree, point.x, point.y, scaleRatio, beforeScale);
        }
    }

    /**
     * changeBitmapByStretchEngine:进行拉伸
     */
    public void changeBitmapByStretchEngine(float noScaleWidthDiff, float noScaleHeightDiff, int direction) {
        pendingWidthDelta = noScaleWidthDiff;
        pendingHeightDelta = noScaleHeightDiff;
        if (stretchableItem == null) {
            Logger.info(logTag, "changeBitmapByStretchEngine -> stretchableItem is null");
            return;
        }

        // Width and height deltas both use this width-based scale.
        float oriScale = viewRect.width() / getCropSrcBitmap().getWidth();
        float noScaleRealWidthDiff = noScaleWidthDiff / oriScale;
        float noScaleRealHeightDiff = noScaleHeightDiff / oriScale;

        Bitmap bitmap = getSourceBitmap();

        if (bitmap == null) {
            return;
        }

        int realWidth = (int) (getCropSrcBitmap().getWidth() - bitmap.getWidth() + noScaleRealWidthDiff);
        int realHeight = (int) (getCropSrcBitmap().getHeight() - bitmap.getHeight() + noScaleRealHeightDiff);

        // The loading dialog needs an Activity; without one the method returns with the deltas
        // saved but pendingStretch still false.
        if (!(context instanceof Activity)) {
            return;
        }
        pendingStretch = true;
        LoadingDialogProcessor.getInstance().showLoading((Activity) context, com.huawei.hinote.edit.R.string.rc_loading_data);
        // The stretch runs on a pool thread; its result comes back through postStretchComplete,
        // which also hands the drag direction to the listener.
        CommonThreadPoolManager.INSTANCE.submit(new StretchRunnable(bitmap, stretchableItem, realWidth,
            realHeight, resultBitmap -> postStretchComplete(direction, resultBitmap)));
    }

    /**
     * 修改svg图片的颜色
     *
     * @param color 颜色
     */
    public void changeSvgColor(int color) {
        if (!isSvg) {
            Logger.warn(logTag, "changeSvgColor: not svg.");
            return;
        }
        if (color == svgColor) {
            Logger.debug(logTag, "color not change.");
            return;
        }
        Logger.debug(logTag, "changeSvgColor: color");
        svgColor = color;
        svgFillColor = color;
        Bitmap svgBitmap = SvgUtils.createColoredBitmap(imagePath, color);
        Bitmap scaleBitmap = ImageLoadHelper.eliminateXYScaleDifference(svgBitmap,
            (int) (viewRect.width()), (int) (viewRect.height()));
        if (svgBitmap != null && !svgBitmap.isRecycled() && scaleBitmap != svgBitmap) {
            svgBitmap.recycle();
        }
        applyLoadedBitmap(scaleBitmap);
        ViewUtils.refreshView(this);
        SvgUtils.saveSvgColor(imagePath, color);
    }

    /**
     * drawVisibleRect:绘制可见区域
     */
    public void drawVisibleRect(Canvas canvas, float scale, Rect fillRect) {
        if (canvas == null || fillRect == null) {
            Logger.warn(logTag, "drawVisibleRect param invalid");
            return;
        }
        int viewWidth = canvas.getWidth();
        int viewHeight = canvas.getHeight();
        canvas.save();
        canvas.scale(scale, scale);
        canvas.translate(-fillRect.left / scale, -fillRect.top / scale);
        Logger.info(logTag, "drawRect w={0},h={1},s={2},rect={3}", viewWidth, viewHeight, scale, fillRect);
        synchronized (lock) {
            // true asks for the bitmap even while a transform is running.
            drawHelper.draw(canvas, true);
        }
        canvas.restore();
    }

    /**
     * 获取边界中心的角度
     */
    public float getBoundsCenterDegree(RectF dstRect, View v, float scale, float transV) {
        return transformHandler == null ? 0 : transformHandler.getBoundsCenterDegree(dstRect, v, scale, transV);
    }

    /**
     * An invalid rect or an empty path leaves all state unchanged. pageElementEntity must be
     * non-null, and getSvgColors must return at least two entries. Nothing is loaded here;
     * loadImage must follow to read imagePath at viewRect size.
     */
    public void initData(String imagePath, Rect rect, float scale, PageContext pageContext, PageElementEntity pageElementEntity) {
        if (rect == null || rect.width() <= 0 || rect.height() <= 0 || TextUtils.isEmpty(imagePath)) {
            Logger.warn(logTag, "initData-> params is invalid.");
            return;
        }
        viewRect.set(rect);
        this.scale = scale;
        this.imagePath = imagePath;
        isSvg = SvgUtils.isSvg(this.imagePath);
        int[] colors = SvgUtils.getSvgColors(this.imagePath);
        svgColor = colors[0];
        svgFillColor = colors[1];
        this.elementId = pageElementEntity.getId();
        this.pageContext = pageContext;
        this.pageElement = pageElementEntity;
        pageRectCalculator.refreshCurrentPageRealSizeRectF(this.pageContext);
        // The stretch splits JSON becomes stretchableItem, which getSourceBitmap and the stretch
        // code read.
        stretchableItem = FastJsonUtil.parseObject(this.pageElement.getStretchSplits(), StretchableItem.class);
        initBitmapDominantColor();
        Logger.info(logTag, "initData->left:{0},top:{1},viewRect:{2}/{3},angle:{4}",
            rect.left, rect.top, rect.width(), rect.height(), scale);
    }

    /**
     * Needs element type 1 and a non-empty stretch split string.
     */
    public boolean isStretchableElement() {
        return getPageElementEntity() != null
            && getPageElementEntity().getType() == 1
                && !StringUtils.isEmpty(getPageElementEntity().getStretchSplits());
    }

    public boolean isSvg() {
        return isSvg;
    }

    public boolean isPointInBounds(int x, int y) {
        if (transformHandler != null) {
            return transformHandler.isInViewBounds(x, y);
        }
        return false;
    }

    /**
     * In editable modes events follow the normal View route, and a false result leaves edit mode.
     * Otherwise the DOWN event records whether it hit the image, and later events of that gesture
     * are forwarded only if it did; the return value tells the parent whether this view took them.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        if (isEditableMode()) {
            boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
            if (!dispatchTouchEvent) {
                Logger.debug(logTag, "dispatchTouchEvent false");
                setEditable(false);
            }
            return dispatchTouchEvent;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // down事件，记录点下去的是否在view内部
            this.touchInside = transformHandler.isInViewBounds((int) ev.getX(), (int) ev.getY());
        }

        // 不在view内部，直接返回
        if (this.touchInside) {
            super.dispatchTouchEvent(ev);
        }

        return this.touchInside;
    }

    public int getBitmapDominantColor() {
        return dominantColor;
    }

    public Bitmap getCropSrcBitmap() {
        return drawHelper.getMainBitmap();
    }

    /**
     * 返回内容虚拟页边距，原始距离
     *
     * @return 虚拟页边距，原始距离
     */
    public RectF getCurrentContentRawRectF() {
        return pageRectCalculator.getContentRawRect();
    }

    /**
     * Returns a copy, so callers cannot change the handler's rect.
     */
    public RectF getDstBoundRect() {
        return new RectF(transformHandler.getDstBoundRect());
    }

    public View getEditBoundsView() {
        if (editBoundsViewRef != null) {
            return editBoundsViewRef.get();
        }
        return null;
    }

    /**
     * Returns the live field, so a caller that changes it also changes what the draw helper was
     * given.
     */
    @Override
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * 获取最大拉伸长度
     */
    public float[] getMaxLength() {
        // Loads the source bitmap through getSourceBitmap when it is not cached yet.
        Bitmap sourceBitmap = getSourceBitmap();
        if (sourceBitmap == null) {
            return new float[] {0, 0};
        }
        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();
        // A zero source height would break the ratio below, and a zero main width the scale, so
        // both return early with the source width and zero height.
        if (sourceHeight == 0 || getCropSrcBitmap().getWidth() == 0) {
            Logger.warn("CommonEffectImageView", "getMaxLength, params invalid");
            return new float[] {sourceWidth, 0};
        }
        float stretchScale;
        float oriScale = viewRect.width() / getCropSrcBitmap().getWidth();
        // Integer division: a 600x100 source gives ratio 6 and factor 3, a 300x200 source ratio 1
        // and factor 5. With viewRect width 300 over a 600-wide main bitmap (oriScale 0.5),
        // 600x100 yields {900, 150}.
        int ratio = sourceWidth / sourceHeight;
        if (ratio > 5) {
            stretchScale = 3;
        } else {
            stretchScale = 5;
        }
        return new float[] {sourceWidth * stretchScale * oriScale, sourceHeight * stretchScale * oriScale};
    }

    /**
     * 获取所能拉伸的最小的矩形框的size
     */
    public float[] getMinRectLength() {
        // The smallest frame is the original sticker size in view units; example: a 200x100 source
        // at oriScale 0.5 gives {100, 50}.
        Bitmap sourceBitmap = getSourceBitmap();
        if (sourceBitmap == null) {
            return new float[] {0, 0};
        }

        float oriScale = viewRect.width() / getCropSrcBitmap().getWidth();
        return new float[] {sourceBitmap.getWidth() * oriScale, sourceBitmap.getHeight() * oriScale};
    }

    public PageElementEntity getPageElementEntity() {
        return pageElement;
    }

    /**
     * getPageRealSizeRectF:获取虚拟页边距，真实距离
     */
    public RectF getPageRealSizeRectF() {
        return pageRectCalculator.getCurrentVisiblePageRectF(pageContext);
    }

    /**
     * Before initData sets a page context, the zoom counts as 1.
     */
    public float getPageScale() {
        return pageContext != null ? pageContext.getPageScale() : 1;
    }

    public float getRealScaleValue() {
        return transformHandler.getRealScaleValue();
    }

    /**
     * 获取实时缩放的横向值
     *
     * @return float
     */
    public float getRealScaleX() {
        return transformHandler.getRealScaleX();
    }

    /**
     * 获取实时的缩放的纵向Y值
     *
     * @return float
     */
    public float getRealScaleY() {
        return transformHandler.getRealScaleY();
    }

    /**
     * Returns the angle cached by the last refreshViewBounds or updateMatrix.
     */
    public float getRotateDeg() {
        Logger.debug(logTag, "getRotateDeg-> mCurrentViewAngle:{0}", viewAngle);
        return viewAngle;
    }

    public PointF getStretchCenterPoint() {
        return stretchCenter;
    }

    public StretchableItem getStretchableItem() {
        return stretchableItem;
    }

    public int getSvgColor() {
        return svgColor;
    }

    /**
     * Empty before initDone. Otherwise the display rect, read lazily, is copied into viewRect and
     * the angle into scale, which applyLoadedBitmap later uses as the angle; callers get a copy.
     */
    public RectF getViewBounds() {
        if (!initDone) {
            Logger.warn(logTag, "getViewBounds not init done");
            return new RectF();
        }
        if (viewBounds == null) {
            refreshViewBounds();
        }

        if (viewBounds != null) {
            viewRect.set(viewBounds);
            this.scale = viewAngle;
        }
        Logger.debug(logTag, "getViewBounds:rect is {0}/ mCurrentViewAngle:{1}", viewRect, viewAngle);
        return new RectF(viewRect);
    }

    /**
     * Returns the live rect, so changes by the caller affect later loads and stretches.
     */
    public RectF getViewRect() {
        return viewRect;
    }

    /**
     * Leaves edit mode and drops both menus, so the next showing rebuilds them for the new
     * configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setEditable(false);
        if (cutPopupWindow != null && cutPopupWindow.isShowing()) {
            cutPopupWindow.dismiss();
        }
        cutPopupWindow = null;
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        }
        morePopupWindow = null;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        drawContent(canvas);
    }

    /**
     * Focus turns editing on only in picture or sticker mode; in every other mode it turns editing
     * off.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Logger.debug(logTag, "onFocusChanged isFocus:{0}", gainFocus);
        if (isPictureOrStickerMode()) {
            this.setEditable(gainFocus);
        } else {
            this.setEditable(false);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * The mode at DOWN decides the route for the whole gesture. The gesture proxy is fetched
     * lazily from the edit context; without it no event is handled.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        if (ev == null) {
            Logger.warn(logTag, "event is null");
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchStartedInPicture = isPictureOrStickerMode();
        }

        if (gestureDetectProxy == null) {
            gestureDetectProxy = EditContext.fromView(this).getGestureDetectProxy();
        }

        if (gestureDetectProxy == null) {
            Logger.warn(logTag, "mGestureDetectProxy is null");
            return false;
        }

        Logger.debug(logTag, "onTouchEvent:{0},x:{1},y:{2}", ev.getActionMasked(), ev.getX(), ev.getY());

        // Outside picture mode the listener only claims presses and long presses; returning the
        // bounds test keeps later events of a gesture on the image coming here.
        if (!touchStartedInPicture) {
            gestureDetectProxy.dispatchEvent(disEditableListener, ev);
            return transformHandler.isInViewBounds((int) ev.getX(), (int) ev.getY());
        }

        updateMotionEventScale(ev);

        // An active crop gets first claim on the event, before the gesture listener and transform
        // handler.
        if (cropHandler != null && cropHandler.handleTouchEvent(ev)) {
            return true;
        }

        // 点击在操作框外或者点在内容区域外
        gestureDetectProxy.dispatchEvent(editableListener, ev);

        // Marks this view as preempting touch input before the drag check and the transform
        // handler.
        EditContext.fromContext(getContext()).setPreempting(true, true);
        // 超出显示区域，则判断是否触发拖拉事件
        if (isMovingOutOfPage(ev)) {
            Logger.info(logTag, "startDrag");
            // For a stretchable element the transform handler is put in touch state 1, and the
            // listener gets onStretch(5), before the drag begins.
            if (isStretchableElement()) {
                transformHandler.setTouchState(1);
            }
            if (callBackListener != null) {
                callBackListener.onStretch(5);
            }
            startImageDrag();
            return true;
        }

        return transformHandler.handleTouchEvent(ev);
    }

    /**
     * load:加载图片资源，优先使用缓存中同一路径的图片
     */
    public boolean loadImage() {
        Logger.info(logTag, "load");
        Bitmap originBitmap = null;
        final Pair<String, Bitmap> pair = EditContext.fromContext(context).getCachedBitmapPair();
        boolean isCache = false;
        if (pair != null && StringUtils.isEqual(pair.first, imagePath)) {
            EditContext.fromContext(context).setCachedBitmapPair(null);
            originBitmap = pair.second;
            isCache = true;
        }
        if (originBitmap == null || originBitmap.isRecycled()) {
            originBitmap = ImageLoadHelper.loadBitmap(imagePath, (int) (viewRect.width()), (int) (viewRect.height()));
        }
        Bitmap scaleBitmap = ImageLoadHelper.eliminateXYScaleDifference(originBitmap, (int) (viewRect.width()), (int) (viewRect.height()));
        if (originBitmap != null && !originBitmap.isRecycled() && scaleBitmap != originBitmap && !isCache) {
            originBitmap.recycle();
        }
        applyLoadedBitmap(scaleBitmap);
        ViewUtils.refreshView(this);
        return true;
    }

    /**
     * Null is ignored and keeps any earlier reference; a weak reference is held so this view does
     * not keep the bounds view alive.
     */
    public void setEditBoundsView(View editBoundsView) {
        if (editBoundsView != null) {
            this.editBoundsViewRef = new WeakReference<>(editBoundsView);
        }
    }

    /**
     * setEditable:设置是否可编辑
     */
    public void setEditable(boolean isEditable) {
        Logger.info(logTag, "setEditable:{0},mIsEditable is {1}", isEditable, this.editable);
        if (this.editable != isEditable) {
            pageRectCalculator.setNeedRefresh(true);
            this.editable = isEditable;

            transformHandler.onEditModeChanged(isEditable);

            if (cropHandler != null) {
                cropHandler.onEditModeChanged(isEditable);
            }

            if (callBackListener != null) {
                callBackListener.onEditableChanged(isEditable);
            }
            ViewUtils.refreshView(this);
            if (isEditable) {
                // 设置可编辑状态时，刷新一次页面信息
                pageRectCalculator.refreshCurrentPageRealSizeRectF(this.pageContext);
            }
        }

        if (!isEditable && cutPopupWindow != null && cutPopupWindow.isShowing()) {
            cutPopupWindow.dismiss();
            cutPopupWindow = null;
        }
    }

    /**
     * 设置监听回调
     *
     * @param callBackListener 监听回调
     */
    public void setOnCallBackListener(OnCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        transformHandler.setOnCallBackListener(callBackListener);

        if (cropHandler != null) {
            cropHandler.setOnCallBackListener(callBackListener);
        }
    }

    /**
     * updateEditable:更新可编辑状态
     */
    public void updateEditable(boolean isEditable) {
        this.setEditable(isEditable);
    }
    /**
     * Null arguments are ignored. The given view becomes the popup anchor, and the page size is
     * refreshed before performLongPress picks the action.
     */
    public void onLongPressAt(MotionEvent event, View imageView) {
        if (event == null || imageView == null) {
            return;
        }
        Logger.info(logTag, "onLongPress");

        popupShowHelper.setAnchorView(imageView);

        updateMotionEventScale(event);

        // 每次显示首先刷新页面尺寸
        pageRectCalculator.refreshCurrentPageRealSizeRectF(pageContext);

        performLongPress();
    }

    public void enterPictureMode() {
        enterPictureModeAndFocus();
    }

    /**
     * Lets a caller test whether the transform handler takes this event, such as a touch on the
     * frame's handles.
     */
    public boolean isTouchInTransform(@NonNull MotionEvent ev) {
        if (ev == null) {
            Logger.warn(logTag, "event is null");
            return false;
        }
        return transformHandler.handleTransformEvent(ev);
    }

    /**
     * Releases the bitmap under the lock and clears initDone, so drawing and getViewBounds stop
     * until the next applyLoadedBitmap.
     */
    public void recycleMainBitmap() {
        synchronized (lock) {
            Logger.debug(logTag, "recycleMainBitmap");
            drawHelper.release();
            initDone = false;
            Logger.debug(logTag, "initDone false");
        }
    }

    /**
     * 编辑后的回调
     */
    public interface OnCallBackListener {
        /**
         * 可编辑状态变化
         */
        void onEditableChanged(boolean isEditable);

        /**
         * delete删除
         */
        void onDelete();

        /**
         * copy拷贝
         */
        void onCopy();

        /**
         * sticker贴纸
         */
        void onAddToSticker();

        void refreshContentView(Bitmap bitmap, RectF rect, int direction);

        /**
         * changeSvgColor：修改颜色
         */
        void changeSvgColor(int color, int filledColor);

        /**
         * cut剪切
         */
        void onCut();

        /**
         * stretch拉伸
         *
         * @param direction 方向
         */
        void onStretch(int direction);

        void interceptEvent();
    }

    /**
     * Delivers the stretched bitmap from the pool thread to the code that posts it to the main
     * thread.
     */
    private interface StretchCallback {
        /**
         * 回调
         *
         * @param bitmap 图片
         */
        void onStretched(Bitmap bitmap);
    }

    /**
     * Handles gestures that began outside picture and sticker mode, when the image is not being
     * edited.
     */
    private class DisEditableGestureListener implements GestureDetectProxy.GestureListener {
        @Override
        public boolean handleSingleTapUp(View v, MotionEvent event) {
            return false;
        }

        @Override
        public boolean handleScroll(View v, MotionEvent event) {
            return false;
        }

        @Override
        public boolean handleDown(View v, MotionEvent event) {
            // A press inside the image is claimed only if the mode is still not picture or sticker
            // at the time of the press.
            if (transformHandler.isInViewBounds((int) event.getX(), (int) event.getY())
                    && !isPictureOrStickerMode()) {
                EditContext.fromContext(getContext()).setPreempting(true, true);
                return true;
            }
            return false;
        }

        @Override
        public boolean handleLongPress(View v, MotionEvent event) {
            // A long press inside the image preempts other input, matches the popup scale,
            // refreshes the page size and then picks an action in performLongPress.
            if (transformHandler.isInViewBounds((int) event.getX(), (int) event.getY())) {
                EditContext.fromContext(getContext()).setPreempting(true, true);
                updateMotionEventScale(event);

                // 每次显示首先刷新页面尺寸
                pageRectCalculator.refreshCurrentPageRealSizeRectF(pageContext);

                performLongPress();
                return true;
            }
            return false;
        }

        @Override
        public View getView() {
            return CommonEffectImageView.this;
        }
    }

    /**
     * Handles gestures that began in picture or sticker mode.
     */
    private class EditableGestureListener implements GestureDetectProxy.GestureListener {
        @Override
        public boolean handleSingleTapUp(View v, MotionEvent event) {
            // Taps inside the operate frame fall through, so the transform handler can handle them
            // itself.
            if (!editable) {
                return false;
            }

            // 如果点击在操作框内，则交给mTransformHandler内部进行singleTap判断
            if (transformHandler.isInOperateFrame((int) event.getX(), (int) event.getY())) {
                return false;
            }

            // A tap on the image outside the frame switches to picture mode and shows the cut menu
            // again.
            SwitchModeMsg.obtain(NoteEditMode.PICTURE, true).sendInActivity(getContext());

            initCutPopupMenu();

            // 每次显示首先刷新页面尺寸
            pageRectCalculator.refreshCurrentPageRealSizeRectF(pageContext);
            popupShowHelper.showImageActionPopWindow(cutPopupWindow, CommonEffectImageView.this, popupMenuMaxHeight);
            return true;
        }

        @Override
        public boolean handleScroll(View v, MotionEvent event) {
            return false;
        }

        @Override
        public boolean handleDown(View v, MotionEvent event) {
            // Always returns true so the rest of the gesture reaches this listener; input is
            // preempted only for presses on the frame while editing.
            if (editable && transformHandler.isInOperateFrame((int) event.getX(), (int) event.getY())) {
                EditContext.fromContext(getContext()).setPreempting(true, true);
            }
            return true;
        }

        @Override
        public boolean handleLongPress(View v, MotionEvent event) {
            if (transformHandler.isInViewBounds((int) event.getX(), (int) event.getY())) {
                Logger.debug(logTag, "longPress");

                // Dragging an element is not offered in e-ink mode, so the long press is not
                // claimed there.
                if (ScreenUtils.isEInkMode()) {
                    Logger.warn(logTag, "inkScreen not support element drag");
                    return false;
                }

                startImageDrag();
                // Reports the drag start with fixed event and rtype codes.
                HiNoteReportManager.getInstance().report(258, "{\"rtype\":%d}", 1);
                return true;
            }
            return false;
        }

        @Override
        public View getView() {
            return CommonEffectImageView.this;
        }
    }

    /**
     * StretchRunnable:拉伸
     */

    private class StretchRunnable implements Runnable {
        Bitmap bitmap;

        StretchableItem item;

        int width;

        int height;

        StretchCallback callback;

        StretchRunnable(Bitmap bitmap, StretchableItem item, int width, int height, StretchCallback callback) {
            this.bitmap = bitmap;
            this.item = item;
            this.width = width;
            this.height = height;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (bitmap == null || item == null) {
                return;
            }
            long startTime = System.currentTimeMillis();
            Logger.info(logTag, "start smartStretch");

            // The engine stretches the source to the target width and height, using the item's
            // horizontal and vertical splits.
            Bitmap resultBitmap = stretchEngine.smartStretch(bitmap, width, item.getHorizontalSplits(),
                height, item.getVerticalSplits());
            Logger.info(logTag, "end smartStretch,cost:{0}", System.currentTimeMillis() - startTime);

            // Writes the stretched bitmap over the image file on the worker thread before the
            // result is applied. dismissMenuPopup is posted to the main thread.
            FileUtils.compressBitmapToFile(resultBitmap, imagePath);
            mainHandler.post(CommonEffectImageView.this::dismissMenuPopup);

            // changeBitmapByStretchEngine always passes a callback; without one the stretched
            // image would be saved to the file but not shown.
            if (callback == null) {
                return;
            }
            callback.onStretched(resultBitmap);
        }
    }
}
