/*
 * Binds one note page to a cell of a page thumbnail list. It wires the cell's taps, long presses
 * and checkbox to a shared OnItemOperateListener. bindDataToItem checks the element and stores its
 * page entity in mData, then paints the page colour, builds the thumbnail off the main thread and
 * sets the callbacks. The thumbnail is a LayerDrawable stacked from a border, the page colour, the
 * page's shading or background and either a rendered thumbnail or an imported background,
 * flattened into a bitmap the size of the image view. partialRefresh redraws only what a payload
 * type names. Batch mode is read purely from the checkbox's visibility, which enterBatchState and
 * exitBatchState switch. setAttributeEntity and setContext have to run before binding, because the
 * bind path dereferences mAttribute and mContext.
 */
package com.huawei.hinote.thumbnail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.BackgroundUtils;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.edit.editor.page.ReadOnlyPageCache;
import com.huawei.hinote.edit.editor.thumbnail.ThumbnailSupplierProxy;
import com.huawei.hinote.edit.message.PageLayoutMsg;
import com.huawei.hinote.shading.NoteShadingManager;
import com.huawei.hinote.shading.load.ShadingLoad;
import com.huawei.hinote.thumbnail.adapter.type.ElementType;
import com.huawei.hinote.thumbnail.adapter.type.ItemType;
import com.huawei.hinote.thumbnail.operate.OnItemOperateListener;
import com.huawei.hinote.thumbnail.utils.ThumbnailUtils;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 缩略图列表viewholder
 *
 */
@NotObfuscationPointCut
public class ItemViewHolder extends ThumbnailViewHolder<ElementType> {
    private static final String TAG = "ItemViewHolder";

    /**
     * 选中时透明度
     */
    protected float mDisabledValue;

    /**
     * 缩略图展示view
     */
    protected final RelativeLayout mThumbnailImageView;

    /**
     * 页码展示view
     */
    protected final TextView mPageView;

    /**
     * 更多操作view
     */
    protected final View mMoreView;

    /**
     * 书签view
     */
    protected final ImageView mBookMarkView;

    /**
     * 选择状态展示view
     */
    protected final View mSelectView;

    /**
     * 渐变蒙层view
     */
    protected final RelativeLayout mGradientView;

    /**
     * 卡片父级布局
     */
    protected final HwAdvancedCardView mCardView;

    /**
     * 更多操作区域
     */
    protected final ImageView mThumbnailMoreOperateArea;

    /**
     * 书签名
     */
    protected final TextView mBookMarkNameView;

    /**
     * checkbox多选
     */
    protected final HwCheckBox mCheckboxView;

    /**
     * 是否处于笔记检索页面
     */
    protected boolean mIsNoteSearch = false;
    /**
     * Task building this cell's thumbnail on the shared pool; onViewRecycled cancels it while it
     * is still running so a recycled cell stops rendering its old page.
     */
    private Future<?> mLoadfuture;
    /**
     * Hash of the page entity most recently queued for rendering; a pool task posts its drawable
     * only if its own entity's hash still equals this. The initial Long.MAX_VALUE lies outside the
     * int range of hashCode, so it matches no page before the first submit.
     */
    private final AtomicLong mPageEntityHashCode = new AtomicLong(Long.MAX_VALUE);

    /**
     * 主体构造
     *
     * @param itemView 外层view
     */
    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
        // Read from the application context rather than mContext, so it is available here before
        // setContext is called.
        mDisabledValue = CommonUtils.getThemeFloat(AppGlobalContext.getApplication(),
                android.R.attr.disabledAlpha);
        // Each child view is looked up once and reused across every rebind of this recycled
        // holder.
        mThumbnailImageView = itemView.findViewById(R.id.thumbnail_image);
        mPageView = itemView.findViewById(R.id.thumbnail_page);
        mMoreView = itemView.findViewById(R.id.thumbnail_page_more);
        mBookMarkView = itemView.findViewById(R.id.book_mark);
        mSelectView = itemView.findViewById(R.id.select_view);
        mGradientView = itemView.findViewById(R.id.gradient_view);
        mCardView = itemView.findViewById(R.id.thumbnail_cardview);
        mThumbnailMoreOperateArea = itemView.findViewById(R.id.thumbnail_more_view);
        mBookMarkNameView = itemView.findViewById(R.id.thumbnail_book_mark_name);
        mCheckboxView = itemView.findViewById(R.id.thumbnail_checkbox);
    }

    /**
     * Forwards a bookmark tap together with the adapter position captured at bind time; without a
     * listener the tap is ignored.
     */
    private void clickBookMark(NotePageEntity notePageEntity, int position) {
        if (mOnItemOperateListener != null) {
            mOnItemOperateListener.onBookMarkClick(notePageEntity, position);
        }
    }

    /**
     * Opens a more-operations menu anchored on anchorView, picking between the two listener
     * callbacks by the attribute's drag state.
     */
    private void clickMoreOperation(View anchorView, NotePageEntity notePageEntity, int position) {
        Logger.logDebugFormatted(TAG, "clickMoreOperation: isBatchMode {0}",
                mAttribute.isBatch());
        if (mOnItemOperateListener != null) {
            // In batch mode no menu is opened at all, whichever view was pressed.
            if (mAttribute.isBatch()) {
                Logger.logDebugFormatted(TAG, "clickMoreOperation: isBatch mode, return.");
                return;
            }
            // The bookmark menu is used only while the attribute reports dragging and this holder
            // is not in note search; otherwise the general menu.
            if (mAttribute.isDragging() && !mIsNoteSearch) {
                mOnItemOperateListener.onBookMarkMoreClick(anchorView, notePageEntity, position);
            } else {
                mOnItemOperateListener.onMoreClick(anchorView, notePageEntity, position);
            }
        }
    }

    /**
     * Makes this page the editor's current page: it reports the tap, then sends PageLayoutMsg with
     * the page number through the activity, passing isUpdateView on. In batch mode it also checks
     * this cell's checkbox and notifies the listener first.
     */
    @RepeatClickEvent(timeInterval = 100)
    private void focusOnCurrentPage(NotePageEntity notePageEntity, boolean isUpdateView) {
        report();
        // The box is only ever checked here, never unchecked, so tapping an already selected page
        // in batch mode keeps it selected.
        if (isBatchState() && mOnItemOperateListener != null) {
            if (!mCheckboxView.isChecked()) {
                mCheckboxView.setChecked(true);
                mOnItemOperateListener.onCheckBoxClick(mCheckboxView, notePageEntity);
            }
        }
        //  页码如果相同，就不需要去做切换，也不需要刷新界面了
        if (mAttribute.getCurrentPage() == notePageEntity.getPageNumber()) {
            Logger.logDebugFormatted(TAG, "focusOnCurrentPage -> focus not change.");
            return;
        }
        // Reaching this call needs a listener from setOperateCallback, since it is not
        // null-checked like the batch branch above.
        mOnItemOperateListener.onItemClick(notePageEntity);
        //  切换当前的笔记本页面
        PageLayoutMsg.obtain(notePageEntity.getPageNumber()).sendInActivity(mContext, isUpdateView);
    }

    /**
     * Builds the layer stack and, once the image view has a size, flattens it into an ARGB_8888
     * bitmap of exactly that size. For example, a 180x240 view yields a 180x240 bitmap with every
     * layer stretched to those bounds. Before layout, when width or height is 0, the unflattened
     * LayerDrawable is returned and setBackground scales it to the view.
     */
    private Drawable getActualDisplayAreaDrawable(NotePageEntity data) {
        LayerDrawable layerDrawable = getLayerDrawable(data);
        //  页面布局的宽高
        int width = mThumbnailImageView.getWidth();
        int height = mThumbnailImageView.getHeight();
        Drawable drawable = layerDrawable;
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Bounds must be set before draw, or the layers would draw with empty bounds into the
            // bitmap.
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // When BitmapUtils rejects the stack, the new bitmap stays fully transparent but is
            // still wrapped and returned.
            if (BitmapUtils.isLayerDrawableValid(layerDrawable)) {
                layerDrawable.draw(new Canvas(bitmap));
            }
            Logger.logDebugFormatted(TAG, "getActualDisplayAreaDrawable w={0}x{1},c={2}",
                    bitmap.getWidth(), bitmap.getHeight());
            drawable = new BitmapDrawable(mThumbnailImageView.getResources(), bitmap);
        }
        return drawable;
    }

    /**
     * 获取导入背景图片
     *
     * @param data 页面实体
     * @return 导入背景图
     */
    private Bitmap getImportBitmap(NotePageEntity data) {
        Logger.logDebugFormatted(TAG, "getImportBitmap");
        Bitmap bitmap;
        // In note search the imported background is cached per notes id and page id in
        // ReadOnlyPageCache, so rebinding the same page reuses one bitmap. Elsewhere it is fetched
        // anew on every call, with a different mode argument.
        if (mAttribute != null && mAttribute.isInNoteSearch()) {
            Logger.logInfoFormatted(TAG, "isReadOnly");
            //  缓存 if it has cached a bitmap, return to cached bitmap, or get bitmap directly and cache it
            bitmap = ReadOnlyPageCache.getInstance().getPageBitmap(data.getNotesId(), data.getId());
            if (bitmap == null) {
                bitmap = ImportManager.getInstance().getPageBackground(data, 3);
                ReadOnlyPageCache.getInstance().putPageBitmap(data.getNotesId(), data.getId(), bitmap);
            }
        } else {
            bitmap = ImportManager.getInstance().getPageBackground(data, 2);
        }
        return bitmap;
    }

    @NonNull
    private LayerDrawable getLayerDrawable(NotePageEntity data) {
        // Layers stack bottom to top in the order they are added: border, page colour, shading,
        // then the rendered thumbnail or the imported background.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {getBorderDrawable(data)});
        layerDrawable.addLayer(new ColorDrawable(data.getPageColor()));
        handleCoverImageDrawable(data, layerDrawable);
        final Bitmap bitmap = ThumbnailSupplierProxy.getInstance()
                .getThumbnail(data.getNotesId(), data.getId(), BackgroundUtils.getEdgeMargin());
        // A missing or recycled thumbnail from ThumbnailSupplierProxy triggers the
        // imported-background fallback, which may replace the whole stack.
        if (bitmap != null && !bitmap.isRecycled()) {
            layerDrawable.addLayer(new BitmapDrawable(null, bitmap));
        } else {
            layerDrawable = tryAddImportBkgLayer(data, layerDrawable);
        }
        return layerDrawable;
    }

    /**
     * 处理图片drawable
     *
     * @param data 笔记本实体类
     * @param layerDrawable layerDrawable
     */
    private void handleCoverImageDrawable(NotePageEntity data, LayerDrawable layerDrawable) {
        // Starts from the page's own background path, which the attachment check below may
        // override.
        String backgroundPath = data.getBackground();
        String bkgAttachmentId = data.getBkgAttachmentId();
        // Only when the attachment id is non-empty and its row exists in the database is the path
        // replaced; this query runs on whichever thread builds the drawable, the pool thread on
        // the usual path.
        if (!StringUtils.isEmpty(bkgAttachmentId) && AppDatabase.getInstance()
                .getAttachmentDao()
                .getEntityById(bkgAttachmentId) != null) {
            backgroundPath = "base1";
        }
        // Loads the shading at 0.2 scale on both axes, keyed by orientation, colour, the paper
        // type stored in NewNoteSp and the notes id. The filter drops a BitmapDrawable whose
        // bitmap is null or recycled, while other drawable kinds pass. If nothing usable loads, no
        // shading layer is added.
        NoteShadingManager.getInstance()
                .loadDrawable(ShadingLoad.ShadingParams.create()
                        .setPath(backgroundPath)
                        .setOrientation(data.getPageOrientation())
                        .setColor(data.getPageColor())
                        .setPageSize(NewNoteSp.newNoteQuery().getInt("paper_type"))
                        .setScaleX(0.2F)
                        .setScaleY(0.2F)
                        .setFileTag(data.getNotesId()))
                .filter((val) -> !(val instanceof BitmapDrawable)
                        || (((BitmapDrawable) val).getBitmap() != null
                        && !((BitmapDrawable) val).getBitmap().isRecycled()))
                .ifPresent((imageDrawable) -> {
                    layerDrawable.addLayer(imageDrawable);
                });
    }

    /**
     * Adds a long-press gesture that focuses the page and opens its menu. It is skipped in e-ink
     * mode and in note search, whether the attribute or mIsNoteSearch says so.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initGestureDetect(NotePageEntity data, int position) {
        if (ScreenUtils.isEInkMode() || (mAttribute != null && mAttribute.isInNoteSearch())
                || mIsNoteSearch) {
            return;
        }
        GestureDetector detector = new GestureDetector(mContext,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent event) {
                        Logger.logDebugFormatted(TAG, "mThumbnailImageView is onLongPress");
                        //  只有在非批量选中的情况下才处理长按事件
                        if (isBatchState() || mOnItemOperateListener == null || mIsNoteSearch) {
                            return;
                        }
                        //  设置当前页并发消息更新编辑页
                        focusOnCurrentPage(data, true);
                        //  弹出更多操作详情框
                        clickMoreOperation(mThumbnailImageView, data, position);
                    }
                });
        // Returning false leaves the event unconsumed, so the click and long-click listeners set
        // in initOperateCallback still receive it after the detector has seen it.
        mThumbnailImageView.setOnTouchListener((view, event) -> {
            detector.onTouchEvent(event);
            return false;
        });
    }

    /**
     * Every listener captures data and position at bind time; each rebind replaces them with ones
     * for the new page.
     */
    private void initOperateCallback(NotePageEntity data, int position) {
        mThumbnailImageView.setOnClickListener(view -> {
            Logger.logDebugFormatted(TAG, "mThumbnailImageView->is onclick");
            //  设置当前页并发消息更新编辑页
            focusOnCurrentPage(data, true);
        });
        //  点击书签按钮
        if (!mAttribute.isInNoteSearch()) {
            // Outside note search, bookmark taps go to the listener with this page and position.
            mBookMarkView.setOnClickListener(view -> clickBookMark(data, position));
        }
        // In batch mode a long press checks the box if needed, reports onItemLongClick and returns
        // true, consuming the press. Outside batch mode it returns false and leaves the press to
        // the gesture detector.
        mThumbnailImageView.setOnLongClickListener(view -> {
            Logger.logDebugFormatted(TAG, "mThumbnailImageView is LongClick");
            //  只有在批量选中的情况下才处理长按事件
            if (isBatchState() && mOnItemOperateListener != null) {
                //  设置checkbox为选中状态
                if (!mCheckboxView.isChecked()) {
                    mCheckboxView.setChecked(true);
                    mOnItemOperateListener.onCheckBoxClick(mCheckboxView, data);
                }
                if (mOnItemOperateListener != null) {
                    mOnItemOperateListener.onItemLongClick(view, data);
                }
                return true;
            }
            return false;
        });
        // In e-ink mode, where the long-press detector is not installed, the more view both
        // focuses the page and opens its menu.
        if (ScreenUtils.isEInkMode()) {
            mMoreView.setOnClickListener(view -> {
                //  设置当前页并发消息更新编辑页
                focusOnCurrentPage(data, true);
                //  点击时弹出更多操作详情框
                clickMoreOperation(view, data, position);
            });
        }
        //  点击多选按钮
        mCheckboxView.setOnClickListener(v -> {
            // Forwards the checkbox view itself, so the listener can read the toggled checked
            // state.
            if (mOnItemOperateListener != null) {
                mOnItemOperateListener.onCheckBoxClick(v, data);
            }
        });
    }

    /**
     * 判断是否处于多选模式
     */
    private boolean isBatchState() {
        // In this class the checkbox visibility is changed only by enterBatchState and
        // exitBatchState, so their calls alone decide this result.
        return mCheckboxView.getVisibility() == View.VISIBLE;
    }

    /**
     * 绑定数据前的检查
     *
     * @param elementList 绑定数据的集合
     * @param position 绑定的位置
     * @return 检查结果，true为不成功，非true为成功
     */
    private boolean isBindDataCheckNotPass(List<ElementType> elementList, int position) {
        // Returns true on failure. On success it also assigns mData, which every caller reads
        // right after, so a failed check leaves the previous page in mData.
        if (!CollectionUtils.isValidIndex(elementList, position)) {
            Logger.logInfoFormatted(TAG, "bindDataToItem inValid index");
            return true;
        }
        ElementType data = elementList.get(position);
        if (!(data instanceof ItemType)) {
            Logger.logWarnWithTag(TAG, "bindDataToItem error type");
            return true;
        }
        mData = ((ItemType) data).getPageEntity();
        return false;
    }

    /**
     * 需要的时候尝试添加导入背景图层
     *
     * @param data 页面实体
     * @param layerDrawable 图层drawable
     * @return 最终的drawable
     */
    private LayerDrawable tryAddImportBkgLayer(NotePageEntity data, LayerDrawable layerDrawable) {
        // Applies only when ImportManager reports an import background for the page; otherwise the
        // stack passed in is returned unchanged.
        LayerDrawable ld = layerDrawable;
        if (ImportManager.getInstance().hasImportBackground(data)) {
            BigDecimal dividends = BigDecimal.valueOf(data.getPageRatio());
            // A zero page ratio falls back to the device's default page ratio, so the factor below
            // never divides by zero.
            if (dividends.compareTo(new BigDecimal(0)) == 0) {
                Logger.logError(TAG, "dividends is zero.");
                dividends = BigDecimal.valueOf(PageSize.getDefaultForDevice().getRatio());
            }

            double factor = dividends.doubleValue();
            // Orientation 0 uses the inverse ratio. For example, a ratio of 1.5 gives a factor of
            // 1.5 for other orientations and about 0.667 for orientation 0.
            if (data.getPageOrientation() == 0) {
                factor = 1 / dividends.doubleValue();
            }
            final Bitmap bitmap = getImportBitmap(data);
            if (bitmap != null && !bitmap.isRecycled()) {
                // addBgToImage combines the existing stack with the bitmap; the result becomes the
                // only layer of a new LayerDrawable, so earlier layers survive only inside
                // cropDrawable.
                Drawable cropDrawable = BitmapUtils.addBgToImage(ld, bitmap, factor);
                ld = new LayerDrawable(new Drawable[] {cropDrawable});
            }
        }
        return ld;
    }

    /**
     * Full bind of a cell. Page number text, selection marker and bookmark icon are not set here;
     * partialRefresh updates them.
     */
    @Override
    public void bindDataToItem(List<ElementType> elementList, int position) {
        //  检查参数
        if (isBindDataCheckNotPass(elementList, position)) {
            Logger.logWarnWithTag(TAG, "bindDataToItem -> isBindDataCheckNotPass");
            return;
        }
        Logger.logDebugFormatted(TAG, "bindDataToItem position={0}", position);
        // Paints the page colour at once as a placeholder, since setBackground later replaces it
        // with the rendered thumbnail.
        mThumbnailImageView.setBackgroundColor(mData.getPageColor());
        setThumbnailViewAsync(mData, mThumbnailImageView);
        //  处理点击行为的回调
        initOperateCallback(mData, position);
        //  处理手势行为的回调
        initGestureDetect(mData, position);
    }

    /**
     * 进入批量操作
     */
    public void enterBatchState() {
        // Shows the checkbox, which turns isBatchState on, and hides and disables the
        // more-operations area.
        mCheckboxView.setVisibility(View.VISIBLE);
        mThumbnailMoreOperateArea.setVisibility(View.GONE);
        mThumbnailMoreOperateArea.setEnabled(false);
    }

    /**
     * 退出批量操作
     */
    public void exitBatchState() {
        // Clears the check before hiding the box, so a cell starts unchecked the next time batch
        // mode is entered.
        mCheckboxView.setChecked(false);
        mCheckboxView.setVisibility(View.GONE);
        mThumbnailMoreOperateArea.setVisibility(View.VISIBLE);
        mThumbnailMoreOperateArea.setEnabled(true);
    }

    /**
     * 返回缩略图的要展示的边框样式
     *
     * @param data 缩略图实体
     * @return 边框样式
     */
    protected Drawable getBorderDrawable(NotePageEntity data) {
        // Picks one of four borders by e-ink mode and by whether this page is the attribute's
        // current page.
        if (ScreenUtils.isEInkMode()) {
            if (data.getPageNumber() == mAttribute.getCurrentPage()) {
                return ContextCompat.getDrawable(mContext, R.drawable.page_layout_border_select_ink);
            } else {
                return ContextCompat.getDrawable(mContext, R.drawable.page_layout_border_ink);
            }
        } else {
            if (data.getPageNumber() == mAttribute.getCurrentPage()) {
                return ContextCompat.getDrawable(mContext, R.drawable.preview_layout_select_bg);
            } else {
                return ContextCompat.getDrawable(mContext, R.drawable.preview_layout_bg);
            }
        }
    }

    public HwCheckBox getCheckboxView() {
        return mCheckboxView;
    }

    public ImageView getThumbnailMoreView() {
        return mThumbnailMoreOperateArea;
    }

    @Override
    public void onViewRecycled() {
        // Resets to white so a reused cell does not show the previous page's colour before its
        // next bind.
        mThumbnailImageView.setBackgroundColor(Color.WHITE);
        // Interrupts a task that is still pending or running; the reference is cleared only here,
        // so a finished future stays held until the next submit.
        if (mLoadfuture != null && !mLoadfuture.isCancelled() && !mLoadfuture.isDone()) {
            Logger.logInfoFormatted(TAG, "onViewRecycled cancel loadtask");
            mLoadfuture.cancel(true);
            mLoadfuture = null;
        }
    }

    /**
     * Updates only what payLoadType names, after the same checks that set mData.
     */
    @Override
    public void partialRefresh(List<ElementType> data, int position, PayLoadType payLoadType) {
        //  检查参数
        if (isBindDataCheckNotPass(data, position)) {
            Logger.logWarnWithTag(TAG, "partialRefresh -> isBindDataCheckNotPass");
            return;
        }
        if (payLoadType == null) {
            Logger.logWarnWithTag(TAG, "partialRefresh -> payLoadType is null");
            return;
        }
        //  非拖动刷新时，设置全部为不透明
        if (!PayLoadType.REFRESH_DRAG.equals(payLoadType)) {
            // Any payload except REFRESH_DRAG first restores full opacity, clearing the dimming
            // applied by setAlphaValue.
            mThumbnailImageView.setAlpha(1.0f);
            mSelectView.setAlpha(1.0f);
            mBookMarkView.setAlpha(1.0f);
        }
        switch (payLoadType) {
            case REFRESH_BITMAP:
                setThumbnailViewAsync(mData, mThumbnailImageView);
                break;
            case REFRESH_CONTENT:
                // When this is the current page, this holder's marker becomes EditContext's
                // current selection view.
                if (mData.getPageNumber() == mAttribute.getCurrentPage()) {
                    //  如果当前旧页面的选中态有缩略图，移除该选中态view，然后再更新
                    View oldSelectView = EditContext.getInstance(mContext).getCurrentSelectView();
                    EditContext.getInstance(mContext).setCurrentSelectView(mSelectView);

                    // 如果旧页没有删除或隐藏，则隐藏旧页页；需要排除最初的旧页就是当前页这一特殊情况
                    if (oldSelectView != null && oldSelectView != mSelectView && !mAttribute.isDragging()) {
                        // The previous holder's marker is hidden only when it is a different view
                        // and no drag is in progress.
                        oldSelectView.setVisibility(View.GONE);
                    }

                    // 选中态的展示问题
                    mSelectView.setVisibility(View.VISIBLE);
                } else {
                    mSelectView.setVisibility(View.GONE);
                }
                setThumbnailViewAsync(mData, mThumbnailImageView);
                break;
            case REFRESH_SELECTED_STATUS:
                // Only toggles the marker; the thumbnail is not re-rendered.
                mSelectView.setVisibility(mData.getPageNumber() == mAttribute.getCurrentPage()
                        ? View.VISIBLE
                        : View.GONE);
                break;
            case REFRESH_BOOKMARK:
                // Re-renders after the icon update so the thumbnail matches the page's new
                // bookmark state.
                updateBookMarkIcon(mData);
                setThumbnailViewAsync(mData, mThumbnailImageView);
                break;
            case REFRESH_DRAG:
                // REFRESH_DRAG skips the reset above and dims checked items only.
                setAlphaValue();
                break;
            default:
                Logger.logInfoFormatted(TAG, "partialRefresh -> unknown payload type");
                break;
        }
        // Runs after every valid payload, including unknown types, so the page number text always
        // follows mData.
        mPageView.setText(ThumbnailUtils.formatNumber(mData.getPageNumber()));
    }

    @Override
    public void refreshBatchStatus(boolean isBatchDragStatus) {
        Logger.logDebugFormatted(TAG, "refreshBatchStatus->isBatchDragStatus is {0}",
                isBatchDragStatus);

        // 取消待合并状态展示
        if (mCheckboxView == null || mThumbnailImageView == null || mSelectView == null
                || mBookMarkView == null) {
            Logger.logWarnWithTag(TAG, "refreshBatchStatus->params is error");
            return;
        }
        if (isBatchDragStatus && mCheckboxView.isChecked()) {
            return;
        }
        mThumbnailImageView.setAlpha(1.0f);
        mSelectView.setAlpha(1.0f);
        mBookMarkView.setAlpha(1.0f);
    }

    /**
     * 选中状态
     */
    public void selectState() {
        // Changes only the checkbox state; no listener callback is made from here.
        mCheckboxView.setChecked(true);
    }

    /**
     * 设置该item的透明度保证在拖动时刷新内容不透明
     */
    public void setAlphaValue() {
        // Only checked items are dimmed, to the theme's disabledAlpha; unchecked ones keep
        // whatever alpha they already have. The marker is dimmed only while visible.
        if (mCheckboxView.isChecked()) {
            final float fontAlpha = CommonUtils.getThemeFloat(AppGlobalContext.getApplication(),
                    android.R.attr.disabledAlpha);
            if (mSelectView.getVisibility() == View.VISIBLE) {
                mSelectView.setAlpha(fontAlpha);
            }
            mThumbnailImageView.setAlpha(fontAlpha);
            mBookMarkView.setAlpha(fontAlpha);
        }
    }

    @Override
    public void setAttributeEntity(ThumbnailPageAttributeEntity attribute) {
        // Stores the shared attribute read for the current page, batch, dragging and note-search
        // state.
        mAttribute = attribute;
    }

    /**
     * 绑定上下文context
     *
     * @param context 上下文
     */
    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 设置笔记检索页面的状态
     *
     * @param isNoteSearch 笔记检索页面状态
     */
    @Override
    public void setIsInNoteSearch(boolean isNoteSearch) {
        // Kept apart from mAttribute.isInNoteSearch(); initGestureDetect skips the gesture when
        // either flag is set.
        mIsNoteSearch = isNoteSearch;
    }

    /**
     * 设置操作回调
     *
     * @param callback 回调实例
     */
    @Override
    public void setOperateCallback(OnItemOperateListener callback) {
        mOnItemOperateListener = callback;
    }

    /**
     * 取消选中状态
     */
    public void unSelectState() {
        mCheckboxView.setChecked(false);
    }

    /**
     * 更新笔记本页面书签图标
     *
     * @param data 笔记本缩略图实体类
     */
    protected void updateBookMarkIcon(NotePageEntity data) {
        // E-ink picks its icon set by page colour; otherwise a selected or unselected icon is
        // chosen by hasBookmark.
        if (ScreenUtils.isEInkMode()) {
            setInkThumbnailBookMarkView(data);
        } else {
            mBookMarkView.setImageResource(data.hasBookmark()
                    ? R.drawable.ic_book_marks_selected
                    : R.drawable.ic_book_marks_unselected);
            if (!data.hasBookmark()) {
                // The name is cleared only when there is no bookmark; an existing name is left as
                // it is.
                mBookMarkNameView.setText("");
            }
        }
    }

    /**
     * Sent on every call to focusOnCurrentPage, even when the page is already current.
     */
    private void report() {
        HiNoteReportManager.getInstance()
                .report(209, "{\"otype\":%d}", 0);
    }

    private void setInkThumbnailBookMarkView(NotePageEntity data) {
        // 取页面底色判断是否显示  黑色/白色 书签图片
        if (!ColorUtils.isDarkColor(data.getPageColor())) {
            Logger.logDebugFormatted(TAG, "setInkThumbnailBookMarkView -> dark");
            mBookMarkView.setImageResource(data.hasBookmark()
                    ? R.drawable.ic_ink_dark_book_mark_selected
                    : R.drawable.ic_ink_dark_book_mark_unselected);
        } else {
            Logger.logDebugFormatted(TAG, "setInkThumbnailBookMarkView -> light");
            mBookMarkView.setImageResource(data.hasBookmark()
                    ? R.drawable.ic_ink_book_mark_selected
                    : R.drawable.ic_ink_book_mark_unselected);
        }
    }

    /**
     * From the main thread it records the page hash, renders on the pool and posts the drawable
     * back only if the hash still matches. From any other thread it renders inline and posts the
     * result.
     */
    private void setThumbnailViewAsync(NotePageEntity data, View view) {
        Logger.logDebugFormatted(TAG, "setThumbnailViewAsync pageNumber={0} start",
                data.getPageNumber());
        if (ThreadUtils.isMainThread()) {
            // Set before submitting so a later bind overwrites it. For example, binding page A
            // then page B quickly makes A's task see B's hash and drop its drawable.
            mPageEntityHashCode.set(data.hashCode());
            // A previous future held here is replaced without being cancelled; only onViewRecycled
            // cancels.
            mLoadfuture = CommonThreadPoolManager.DEFAULT_POOL.submit(
                    () -> {
                        Drawable layerDrawable = getActualDisplayAreaDrawable(data);
                        if (mPageEntityHashCode.get() != data.hashCode()) {
                            Logger.logWarnWithTag(TAG, "page changeda");
                            return;
                        }
                        ThreadUtils.runOnUiThread(
                                () -> {
                                    Logger.logDebugFormatted(TAG,
                                            "setThumbnailViewAsync pageNumber={0} done",
                                            data.getPageNumber());
                                    view.setBackground(layerDrawable);
                                });
                    });
        } else {
            // This path updates neither mPageEntityHashCode nor mLoadfuture, so its result is not
            // checked against later binds and onViewRecycled cannot cancel it.
            Drawable layerDrawable = getActualDisplayAreaDrawable(data);
            ThreadUtils.runOnUiThread(
                    () -> {
                        Logger.logDebugFormatted(TAG,
                                "setThumbnailViewAsync pageNumber={0} done", data.getPageNumber());
                        view.setBackground(layerDrawable);
                    });
        }
    }
}
