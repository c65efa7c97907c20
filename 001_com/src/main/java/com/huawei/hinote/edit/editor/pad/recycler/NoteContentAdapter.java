/*
 * Adapter that shows one item per note page in a RecyclerView, plus a trailing footer item unless
 * noFooter is set. onCreateViewHolder takes item views from a PageViewCache and wraps each page
 * view in a NoteContentViewHolder with its own PageEditor. onBindViewHolder gives that editor the
 * page's orientation and ratio through a PadPageContext and a PageParam used for measuring. The
 * attach and detach callbacks keep attachedHolders and holdersByPageId current and tell the
 * NotePageLifeListener. The footer shows a load progress worked out from how far it has scrolled
 * into view. onAttachedToRecyclerView must run before onCreateViewHolder, because it creates the
 * view cache.
 */
package com.huawei.hinote.edit.editor.pad.recycler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PadPageContext;
import com.huawei.hinote.edit.editor.base.EditorUtil;
import com.huawei.hinote.edit.editor.pad.PadEditor;
import com.huawei.hinote.edit.editor.pad.measure.PageMeasureHelper;
import com.huawei.hinote.edit.editor.pad.measure.PageParam;
import com.huawei.hinote.edit.editor.pad.recycler.item.FooterItemLayout;
import com.huawei.hinote.edit.editor.pad.recycler.item.PageItemLayout;
import com.huawei.hinote.edit.editor.page.IPageEditor;
import com.huawei.hinote.edit.editor.page.PageEditor;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.template.TemplateParam;
import com.huawei.hinote.edit.template.TemplateUtil;
import com.huawei.hinote.edit.ui.FooterPageLayout;
import com.huawei.hinote.edit.ui.NotePageFitWindowLayout;
import com.huawei.hinote.edit.ui.NotePageTrueSizeLayout;
import com.huawei.hinote.edit.ui.ProgressImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * 主页面的adapter
 */
public class NoteContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NoteContentAdapter";

    /**
     * View types returned by getItemViewType; NO_FOOTER and WITH_FOOTER both produce a
     * FootViewHolder and differ only in layout.
     */
    private static final int PAGE_TYPE_DEFAULT = 1;
    private static final int PAGE_TYPE_NO_FOOTER = 2;
    private static final int PAGE_TYPE_WITH_FOOTER = 3;
    // 内容页，创建时不初始化编辑器
    private static final int PAGE_TYPE_LAZY_INIT = 4;
    private static final int PROGRESS_MAX = 100;
    /**
     * One above PROGRESS_MAX, so a finished load (101) can be told apart from exactly 100 percent;
     * isLoadComplete tests for this value alone.
     */
    private static final int PROGRESS_COMPLETE = 101;
    /**
     * In dp; converted to pixels before it shifts the footer's virtual content.
     */
    private static final int MARGIN_DEFAULT = 120;
    /**
     * Subtracted in raw pixels from the footer's visible distance, so the first 50 px of the
     * footer coming into view show no progress.
     */
    private static final int MARGIN_OFFSET = 50;
    /**
     * Share of the smaller of the RecyclerView and footer sizes at which the load counts as
     * complete.
     */
    private static final float PROGRESS_RATIO = 0.33f;
    /**
     * Prefetch counts per layout id, handed to PageViewCache in onAttachedToRecyclerView.
     */
    private static final int PRELOAD_COUNT_PAD = 5;
    private static final int PRELOAD_COUNT_VIEW_NUMBER_ONE = 1;
    @NonNull
    private final Set<RecyclerView.ViewHolder> boundHolders = new HashSet<>();
    private final Context context;
    /**
     * Content holders currently attached to the window; copy-on-write, so adding or removing
     * during a loop in setScrollOverSpeed does not throw.
     */
    private final List<NoteContentViewHolder> attachedHolders = new CopyOnWriteArrayList<>();
    /**
     * Page id to holder, filled on attach; entries are removed only by refreshCache and
     * deletePage.
     */
    private final Map<String, NoteContentViewHolder> holdersByPageId = new HashMap<>();
    private PageMeasureHelper measureHelper;
    private PadEditor padEditor;
    private FootViewHolder footViewHolder;
    private FooterItemLayout footerLayout;
    private NotePageLifeListener pageLifeListener;
    private PageItemLayout.OnItemClickListener onItemClickListener;
    private List<NotePageEntity> pageEntities = new ArrayList<>();
    private boolean isFullWindow;
    private PageViewCache pageViewCache;
    private int loadProgress;
    /**
     * Holds the adapter position plus one; applyPageThumbnail compares against thumbnailPosition -
     * 1.
     */
    private int thumbnailPosition;
    private Bitmap thumbnailBitmap;
    private boolean noFooter;
    /**
     * Adapter position whose editor is destroyed right after its next bind; NO_POSITION means
     * none.
     */
    private int pendingPosition = RecyclerView.NO_POSITION;
    /**
     * Keyed by layout id, not view type; PAGE_TYPE_LAZY_INIT uses the same layout as
     * PAGE_TYPE_DEFAULT, so both share the count of 5.
     */
    private final static Map<Integer, Integer> layoutSpanMap = new HashMap<>();

    static {
        layoutSpanMap.put(getLayoutIdForType(PAGE_TYPE_DEFAULT), PRELOAD_COUNT_PAD);
        layoutSpanMap.put(getLayoutIdForType(PAGE_TYPE_NO_FOOTER), PRELOAD_COUNT_VIEW_NUMBER_ONE);
        layoutSpanMap.put(getLayoutIdForType(PAGE_TYPE_WITH_FOOTER), PRELOAD_COUNT_VIEW_NUMBER_ONE);
    }

    private boolean scrollOverSpeed;

    /**
     * 构造函数
     *
     * @param context context
     */
    public NoteContentAdapter(@NonNull Context context) {
        this.context = context;
        // Full window is only detected when the context is an Activity; any other context starts
        // as false.
        this.isFullWindow = context instanceof Activity && ScreenUtils.isFullScreenActivity((Activity) context);
        Logger.info(TAG, "mIsFullWindow {0}", isFullWindow);
    }

    private int defaultOrientation() {
        return 1;
    }

    private float defaultRatio() {
        return PageSize.getDefaultForDevice().getRatio();
    }

    /**
     * Orientation of the last page, used to size the footer; falls back to the default when the
     * list is empty or its last entry is null.
     */
    private int getLastPageOrientation() {
        if (CollectionUtils.isEmpty(pageEntities)) {
            return defaultOrientation();
        }
        NotePageEntity entity = pageEntities.get(pageEntities.size() - 1);
        if (entity == null) {
            return defaultOrientation();
        }
        return entity.getPageOrientation();
    }

    /**
     * Same fallback rule as getLastPageOrientation, using the device's default page size ratio.
     */
    private float getLastPageRatio() {
        if (CollectionUtils.isEmpty(pageEntities)) {
            return defaultRatio();
        }
        NotePageEntity entity = pageEntities.get(pageEntities.size() - 1);
        if (entity == null) {
            return defaultRatio();
        }
        return entity.getPageRatio();
    }

    /**
     * Any type other than the two footer types, including PAGE_TYPE_LAZY_INIT, maps to the page
     * content layout.
     */
    private static int getLayoutIdForType(int type) {
        if (type == PAGE_TYPE_WITH_FOOTER) {
            return R.layout.recycle_footer;
        } else if (type == PAGE_TYPE_NO_FOOTER) {
            return R.layout.recycle_right;
        } else {
            return R.layout.layout_note_content_item;
        }
    }

    /**
     * Shows the pending thumbnail once, as the loading background of the matching page. Example:
     * after setPageThumbnail(3, bmp), only the bind at position 2 uses it. Both fields are cleared
     * afterwards, so later binds show nothing. It does nothing when the footer is off.
     */
    private void applyPageThumbnail(NoteContentViewHolder holder, int position) {
        if (noFooter || position != thumbnailPosition - 1 || thumbnailBitmap == null) {
            return;
        }
        Logger.info(TAG, "handleOpenPageThumbnail");
        // The editor's view is reset before the thumbnail overlay is shown over it.
        holder.getPageEditor().resetView();

        int res = R.id.loading_container;
        View view = holder.itemView.findViewById(res);

        Drawable drawable = new BitmapDrawable(context.getResources(), thumbnailBitmap);
        view.setBackground(drawable);

        view.setVisibility(View.VISIBLE);
        thumbnailBitmap = null;
        thumbnailPosition = -1;
    }

    /**
     * Paints the footer with the template background built from the given page's orientation,
     * ratio, colour and template id.
     */
    private void bindFootBackground(FootViewHolder footViewHolder, NotePageEntity pageEntity) {
        TemplateParam param = new TemplateParam();
        param.setLandFlag(pageEntity.getPageOrientation());
        param.setPageSize(pageEntity.getPageRatio());
        param.setBkgIndex(pageEntity.getPageColor());
        param.setTemplateId(pageEntity.getBackground());
        Drawable drawable = TemplateUtil.createBackgroundDrawable(param);
        if (drawable != null) {
            // newDrawable gives a separate instance, so the setBounds call below does not change
            // other drawables that share the same constant state.
            final Drawable.ConstantState state = drawable.getConstantState();
            if (state != null) {
                drawable = state.newDrawable();
            }
            // Bounds use the footer's current size, which is 0 by 0 if it has not been laid out
            // yet.
            drawable.setBounds(0, 0, footViewHolder.itemView.getWidth(), footViewHolder.itemView.getHeight());
        }
        // A null drawable clears the footer background.
        footViewHolder.footerPage.setBackground(drawable);
    }

    private static PageAttr toPageAttr(NotePageEntity entity) {
        return PageAttr.obtain(entity.getPageOrientation(), entity.getPageRatio());
    }

    /**
     * 将全窗口状态同步到内容页的编辑容器
     *
     * @param isFullWindow 是否全窗口
     * @param holder       holder
     */
    private static void applyFullWindow(boolean isFullWindow, RecyclerView.ViewHolder holder) {
        // Footer holders are skipped; only content pages have an edit container.
        if (holder instanceof NoteContentViewHolder) {
            ((NoteContentViewHolder) holder).getEditContainer().setIsFullWindow(isFullWindow);
        }
    }

    /**
     * Stores footerLayout here. Until a footer is bound, the footer setters and
     * getFooterVisibility have no effect or return GONE.
     */
    private void bindFootViewHolder(FootViewHolder holder) {
        Logger.info(TAG, "bindFootViewHolder");
        if (holder.itemView instanceof FooterItemLayout) {
            footerLayout = (FooterItemLayout) holder.itemView;
            // When the vertical-scrolling flag is off, the virtual content is shifted 120 dp, to
            // the left in right-to-left layouts and to the right otherwise.
            if (!EditContext.fromContext(context).isScrollingDirectionEnabled()) {
                if (ViewUtils.isRtlLayout()) {
                    holder.virtualContent.setTranslationX(DimenUtils.dipToPx(context, -MARGIN_DEFAULT));
                } else {
                    holder.virtualContent.setTranslationX(DimenUtils.dipToPx(context, MARGIN_DEFAULT));
                }
            }
            PageParam pageParam = new PageParam();
            // The footer is measured with the last page's attributes and landscape set to true,
            // while content pages use their own attributes and false.
            PageAttr attr = PageAttr.obtain(getLastPageOrientation(), getLastPageRatio());
            pageParam.setPageAttr(attr);
            pageParam.setLandscape(true);
            footerLayout.setPageMeasureParam(pageParam);
            footerLayout.setMeasureImpl(measureHelper);
            holder.footerPage.setPageAttr(attr);
            holder.trueSizeLayout.setIsFooter(true);
        }
    }

    private void notifyListenerPageAttached(NoteContentViewHolder holder) {
        if (pageLifeListener != null) {
            pageLifeListener.onPageAttached(holder.getPageEditor());
        }
    }

    private void notifyListenerPageDetached(NoteContentViewHolder holder) {
        if (pageLifeListener != null) {
            pageLifeListener.onPageDetached(holder.getPageEditor());
        }
    }

    /**
     * Positions outside pageEntities, or null entries, are logged and leave the holder unbound.
     * Each valid bind also updates the shared page count.
     */
    private void bindNoteContent(NoteContentViewHolder holder, int position) {
        if (!CollectionUtils.isValidIndex(pageEntities, position)) {
            Logger.warn(TAG, "bindNoteContentViewHolder invalid mData position");
            return;
        }
        EditContext.fromContext(context).setPageCount(pageEntities.size());
        NotePageEntity pageEntity = pageEntities.get(position);
        if (pageEntity == null) {
            Logger.warn(TAG, "got null pageEntity");
            return;
        }

        // 设置页面参数
        PageAttr attr = PageAttr.obtain(pageEntity.getPageOrientation(), pageEntity.getPageRatio());
        // Shadows the context field for the rest of the method; the same page context goes to the
        // editor and both layouts.
        PadPageContext context = new PadPageContext(attr);
        // 绑定页面上下文
        holder.getPageEditor().bindPageContext(context);
        // 设置参数
        PageParam pageParam = new PageParam();
        pageParam.setPageAttr(attr);
        pageParam.setLandscape(false);
        holder.getItemLayout().setPageMeasureParam(pageParam);
        holder.getItemLayout().setMeasureImpl(measureHelper);
        holder.getItemLayout().setOnPageClickListener(onItemClickListener);
        holder.getFitWindowLayout().initPageContext(context);
        holder.getTrueSizeLayout().initPageContext(context);
        // 显示打开页面的缩略图
        applyPageThumbnail(holder, position);
        // 全窗口适配
        holder.getEditContainer().setIsFullWindow(isFullWindow);
        holder.getPageEditor().bindPage(pageEntity);
        // After bindPage, the editor at the pending position is destroyed once; the position is
        // then reset so later binds are unaffected.
        if (pendingPosition != RecyclerView.NO_POSITION && position == pendingPosition) {
            holder.getPageEditor().onDestroy();
            pendingPosition = RecyclerView.NO_POSITION;
        }
        Logger.debug(TAG, "onBindViewHolder pn:{0},view={1}",
                pageEntity.getPageNumber(), holder.itemView.hashCode());
    }


    /**
     * Makes the footer visible, then sets progress from how far the footer reaches into the
     * RecyclerView along the scroll axis. Example, vertical: view height 2000, footer height 1500,
     * so total is 1500; footer top at 1400 gives 600, minus 50 is 550; threshold 1500 × 0.33 =
     * 495; 550 > 495 gives 101. With 300 visible: 250 × 100 / 495 = 50. footerLayout must already
     * be bound.
     */
    public void updateLoadProgress(RecyclerView recyclerView) {
        setFooterVisibility(View.VISIBLE);


        Rect recyclerViewRect = new Rect();
        recyclerView.getGlobalVisibleRect(recyclerViewRect);

        Rect itemViewRect = new Rect();
        footerLayout.getGlobalVisibleRect(itemViewRect);

        boolean isVerticalOrientation = EditContext.fromView(footerLayout).isScrollingDirectionEnabled();
        int recyclerViewSize = isVerticalOrientation
                ? recyclerViewRect.height() : recyclerViewRect.width();
        if (recyclerViewSize <= 0) {
            Logger.warn(TAG, "recyclerView size error.");
            return;
        }
        int footerViewSize = isVerticalOrientation
                ? footerLayout.getHeight() : footerLayout.getWidth();
        if (footerViewSize <= 0) {
            Logger.warn(TAG, "footerView size error");
            return;
        }
        int totalDistance = Math.min(recyclerViewSize, footerViewSize);
        // Horizontal: in right-to-left layouts the footer enters from the left, so its right edge
        // is measured from the RecyclerView's left edge; otherwise its left edge is measured from
        // the right edge.
        int currentDistance = isVerticalOrientation
                ? recyclerViewRect.bottom - itemViewRect.top
                : ViewUtils.isRtlLayout() ? itemViewRect.right - recyclerViewRect.left :
                recyclerViewRect.right - itemViewRect.left;
        // Clamped at 0 so a footer still within the offset gives no negative progress.
        currentDistance = Math.max(currentDistance - MARGIN_OFFSET, 0);
        int heightForMax = (int) (totalDistance * PROGRESS_RATIO);
        // Integer division rounds down.
        int progress = currentDistance > heightForMax
                ? PROGRESS_COMPLETE : currentDistance * PROGRESS_MAX / heightForMax;
        // 根据本地随手记页面当前滑动加载的距离占比 计算加载进度
        setLoadProgress(progress);
    }

    /**
     * get viewHolder
     *
     * @return holder
     */
    public List<NoteContentViewHolder> getAttachedHolders() {
        // Returns the live list, not a copy.
        return attachedHolders;
    }

    /**
     * holders
     *
     * @return holder
     */
    @NonNull
    public Set<RecyclerView.ViewHolder> getBoundHolders() {
        return boundHolders;
    }

    public int getFooterVisibility() {
        return footerLayout != null ? footerLayout.getVisibility() : View.GONE;
    }

    public int getDataCount() {
        return pageEntities.size();
    }

    public int getLoadProgress() {
        return loadProgress;
    }

    /**
     * 销毁view cache
     */
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        if (this.pageViewCache != null) {
            this.pageViewCache.clear();
        }
    }

    /**
     * 刷新缓存
     *
     * @param pageIds pageIds
     */
    public void refreshCache(List<String> pageIds) {
        if (CollectionUtils.isEmpty(pageIds)) {
            Logger.warn(TAG, "refreshCache->pageIds is null");
            return;
        }
        for (String pid : pageIds) {
            final NoteContentViewHolder holder = holdersByPageId.remove(pid);
            if (holder != null) {
                holder.getPageEditor().setEditEnabled(true);
            }
            Logger.info(TAG, "refreshCache pageId={0}", pid);
        }
        holdersByPageId.values().forEach(h -> h.getPageEditor().save());
    }

    /**
     * An empty or null list is ignored and the previous list stays. The given list is kept by
     * reference, and no notify call is made here. Page attributes reach the measure helper only if
     * it was set first.
     */
    public void setPageEntities(List<NotePageEntity> pageEntities) {
        if (CollectionUtils.isEmpty(pageEntities)) {
            Logger.warn(TAG, "data is empty.");
            return;
        }
        Logger.info(TAG, "setData,size={0}", pageEntities.size());
        this.pageEntities = pageEntities;
        if (this.measureHelper != null) {
            this.measureHelper.setPageAttrs(pageEntities.stream()
                    .map(NoteContentAdapter::toPageAttr).collect(Collectors.toList()));
        }
    }

    public void setPadEditor(PadEditor editor) {
        this.padEditor = editor;
    }

    public void setFooterVisibility(int visibility) {
        // Visibility is only written when it differs from the current one.
        if (this.footerLayout != null && this.footerLayout.getVisibility() != visibility) {
            footerLayout.setVisibility(visibility);
        }
    }

    public void setFooterIgnoreOffset(boolean ignoreOffset) {
        if (footerLayout != null) {
            footerLayout.setIgnoreOffsetRequest(ignoreOffset);
        }
    }

    /**
     * set full window
     *
     * @param fullWindow fullWindow
     */
    public void setFullWindow(boolean fullWindow) {
        // Stored for later binds and pushed at once to every bound content holder.
        Logger.info(TAG, "setIsFullWindow {0}", fullWindow);
        this.isFullWindow = fullWindow;
        boundHolders.forEach(viewHolder -> applyFullWindow(fullWindow, viewHolder));
    }

    /**
     * set load progress
     *
     * @param percent percent
     */
    public void setLoadProgress(int percent) {
        // Ignored until a footer has been bound. Values above 100, which means 101, hide the
        // progress text and show the completion text.
        if (footViewHolder == null) {
            Logger.info(TAG, "setLoadProgress, view holder is null");
            return;
        }
        loadProgress = percent;
        footViewHolder.progressImage.setProgress(percent);
        if (loadProgress > PROGRESS_MAX) {
            footViewHolder.progressText.setVisibility(View.INVISIBLE);
            footViewHolder.completeText.setVisibility(View.VISIBLE);
        } else {
            footViewHolder.progressText.setVisibility(View.VISIBLE);
            footViewHolder.completeText.setVisibility(View.INVISIBLE);
        }
    }

    public void setMeasureHelper(PageMeasureHelper helper) {
        this.measureHelper = helper;
    }

    /**
     * @param position position
     * @param bitmap   bitmap
     */
    public void setPageThumbnail(int position, Bitmap bitmap) {
        // position is one more than the adapter position that should get the thumbnail.
        this.thumbnailPosition = position;
        this.thumbnailBitmap = bitmap;
    }

    public void setNoFooter(boolean noFooter) {
        this.noFooter = noFooter;
    }

    public void setScrollOverSpeed(boolean scrollOverSpeed) {
        // Pushed to currently attached editors; editors attached later get the stored value in
        // onViewAttachedToWindow.
        if (this.scrollOverSpeed != scrollOverSpeed) {
            Logger.debug(TAG, "setScrollOverSpeed changed->{0}", scrollOverSpeed);
        }
        this.scrollOverSpeed = scrollOverSpeed;
        for (NoteContentViewHolder holder : getAttachedHolders()) {
            holder.getPageEditor().setScrollOverSpeed(scrollOverSpeed);
        }
    }

    /**
     * set pending position
     *
     * @param pendingPosition pendingPosition
     */
    public void setPendingPosition(int pendingPosition) {
        this.pendingPosition = pendingPosition;
    }

    public void onLayoutChanged(RecyclerView recyclerView) {
        if (recyclerView == null) {
            Logger.warn(TAG, "recyclerView is null");
            return;
        }
        // Progress is only recomputed while the footer is attached, since it reads the footer's
        // on-screen rectangle.
        if (footerLayout != null && footerLayout.isAttachedToWindow()) {
            updateLoadProgress(recyclerView);
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the footer unless noFooter is set.
        return noFooter ? pageEntities.size() : (pageEntities.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last page is the footer: WITH_FOOTER when vertical scrolling
        // is enabled, NO_FOOTER otherwise. With noFooter set, getItemCount never reaches this
        // position.
        if (position == pageEntities.size()) {
            return EditContext.fromContext(context).isScrollingDirectionEnabled() ? PAGE_TYPE_WITH_FOOTER : PAGE_TYPE_NO_FOOTER;
        }
        // An editable note always creates pages with an initialized editor; a read-only note
        // creates them lazily.
        if (!EditContext.fromContext(context).isReadOnly()) {
            return PAGE_TYPE_DEFAULT;
        } else if (EditContext.fromContext(context).isReadOnly()) {
            return PAGE_TYPE_LAZY_INIT;
        } else {
            return PAGE_TYPE_DEFAULT;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        Logger.info(TAG, "onAttachedToRecyclerView");
        // The cache is created once, bound to the first RecyclerView; a later attach only clears
        // it.
        if (this.pageViewCache == null) {
            this.pageViewCache = new PageViewCache(recyclerView);
            this.pageViewCache.setPrefetchCounts(layoutSpanMap);
        } else {
            this.pageViewCache.clear();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.debug(TAG, "onBindViewHolder position={0}", position);
        // Keeps the latest footer holder for setLoadProgress. Every holder, even of an unknown
        // type, is added to boundHolders.
        if (holder instanceof FootViewHolder) {
            FootViewHolder footerHolder = (FootViewHolder) holder;
            footViewHolder = footerHolder;
            bindFootViewHolder(footerHolder);
        } else if (holder instanceof NoteContentViewHolder) {
            bindNoteContent((NoteContentViewHolder) holder, position);
        } else {
            Logger.warn(TAG, "onBindViewHolder unknown holder type");
        }
        boundHolders.add(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.debug(TAG, ":onCreateViewHolder viewType:{0}", viewType);
        // Relies on pageViewCache from onAttachedToRecyclerView.
        final View view = this.pageViewCache.getView(getLayoutIdForType(viewType));
        if (viewType == PAGE_TYPE_WITH_FOOTER || viewType == PAGE_TYPE_NO_FOOTER) {
            return new FootViewHolder(view);
        }
        // If a content view type yields a view that is not a PageItemLayout, it is wrapped as a
        // footer holder so the adapter still returns a holder.
        if (!(view instanceof PageItemLayout)) {
            Logger.error(TAG, "onCreateViewHolder viewType {0} got error layout!", viewType);
            return new FootViewHolder(view);
        }
        final PageItemLayout pageItemLayout = (PageItemLayout) view;
        final NotePageFitWindowLayout fitWindowLayout = pageItemLayout.findViewById(R.id.note_page_fit_window_layout);
        final IPageEditor editor = new PageEditor(context, fitWindowLayout, padEditor);
        final NoteContentViewHolder holder = new NoteContentViewHolder(pageItemLayout, editor, fitWindowLayout);
        // Only PAGE_TYPE_DEFAULT initialises the editor at creation; lazy pages are created
        // without init.
        if (viewType == PAGE_TYPE_DEFAULT) {
            editor.init();
        }
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof NoteContentViewHolder) {
            final NoteContentViewHolder contentViewHolder = (NoteContentViewHolder) holder;
            contentViewHolder.getPageEditor().setScrollOverSpeed(scrollOverSpeed);
            contentViewHolder.itemView.setFocusable(true);
            // Focus is only requested when no view in the edit context already has it.
            if (EditContext.fromView(holder.itemView).getFocusedView() == null) {
                contentViewHolder.itemView.requestFocus();
            }
            contentViewHolder.itemView.setFocusableInTouchMode(true);
            NoteContentViewHolder h = contentViewHolder;
            Logger.debug(TAG, ":onViewAttachedToWindow:pageNumber={0}, id:{1}",
                    h.getPageEditor().getPageNumber(), h.getPageEditor().getPageId());
            attachedHolders.add(contentViewHolder);
            // Keyed by the page id the editor holds at attach time; the listener is told before
            // the view is refreshed.
            holdersByPageId.put(contentViewHolder.getPageEditor().getPageId(), contentViewHolder);
            notifyListenerPageAttached(contentViewHolder);
            contentViewHolder.getPageEditor().refreshView();
        }
        if (holder instanceof FootViewHolder) {
            Logger.info(TAG, "onViewAttachedToWindow:footer");
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // A newly attached footer starts at 0 progress and is repainted from the last page's
            // background.
            setLoadProgress(0);
            if (pageEntities.size() > 0) {
                bindFootBackground(footViewHolder, pageEntities.get(pageEntities.size() - 1));
            }
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Only attachedHolders is updated here; holdersByPageId keeps the entry until refreshCache
        // or deletePage.
        if (holder instanceof NoteContentViewHolder) {
            NoteContentViewHolder contentViewHolder = ((NoteContentViewHolder) holder);
            Logger.debug(TAG, ":onViewDetachedFromWindow:pageNumber={0}",
                    contentViewHolder.getPageEditor().getPageNumber());
            if (contentViewHolder.getPageEditor() != null) {
                contentViewHolder.getPageEditor().resetView();
            }
            attachedHolders.remove(contentViewHolder);
            notifyListenerPageDetached(contentViewHolder);
            super.onViewDetachedFromWindow(holder);
        } else if (holder instanceof FootViewHolder) {
            Logger.info(TAG, "onViewDetachedFromWindow:footer");
            setLoadProgress(0);
            super.onViewDetachedFromWindow(holder);
        } else {
            super.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // On recycle, the editor's scroll-enabled flag is set to the noFooter value, and the
        // holder leaves boundHolders after the superclass call.
        if (holder instanceof NoteContentViewHolder) {
            NoteContentViewHolder contentViewHolder = (NoteContentViewHolder) holder;
            Logger.debug(TAG, "onViewRecycled:pageNumber={0}",
                    contentViewHolder.getPageEditor().getPageNumber());
            contentViewHolder.getPageEditor().setScrollEnabled(noFooter);
        }
        super.onViewRecycled(holder);
        boundHolders.remove(holder);
    }

    /**
     * @param listener listener
     */
    public void setNotePageLifeListener(NotePageLifeListener listener) {
        this.pageLifeListener = listener;
    }

    public void setOnItemClickListener(PageItemLayout.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public boolean isLoadComplete() {
        // True only for the exact completion value 101, not for 100.
        return this.loadProgress == PROGRESS_COMPLETE;
    }

    /**
     * 将选定的元素类型同步至已显示的页面
     * @param type      选定元素类型
     */
    public void applyElementType(NoteElement.Type type) {
        for (Map.Entry<String, NoteContentViewHolder> entry : holdersByPageId.entrySet()) {
            if (entry.getValue().getPageEditor() != null) {
                entry.getValue().getPageEditor().insertElement(type);
            }
        }
    }

    /**
     * 删除分页
     *
     * @param pageId 页面id
     */
    public void deletePage(String pageId) {
        final NoteContentViewHolder holder = holdersByPageId.remove(pageId);
        if (holder != null) {
            holder.getPageEditor().setEditEnabled(true);
        }
        Logger.info(TAG, "deletePage pageId={0}, save other pages", pageId);

        holdersByPageId.values().forEach(h -> h.getPageEditor().save());
    }

    public interface NotePageLifeListener {
        void onPageAttached(IPageEditor editor);

        void onPageDetached(IPageEditor editor);
    }

    /**
     * Looks up footer subviews by id; if an id is missing from the inflated layout, findViewById
     * leaves that field null.
     */
    private static class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressImageView progressImage;
        TextView progressText;
        TextView completeText;
        FooterPageLayout footerPage;
        NotePageTrueSizeLayout trueSizeLayout;

        FrameLayout virtualContent;

        FootViewHolder(View itemView) {
            super(itemView);
            progressImage = itemView.findViewById(R.id.iv_bottom);
            progressText = itemView.findViewById(R.id.tv_bottom);
            completeText = itemView.findViewById(R.id.tv_bottom2);
            // Uses the same id that content pages use for their fit-window layout.
            footerPage = itemView.findViewById(R.id.note_page_fit_window_layout);
            trueSizeLayout = itemView.findViewById(R.id.note_page_true_size_layout);
            virtualContent = itemView.findViewById(R.id.page_content_virtual);
        }
    }
}
