/*
 * Lets the user pick a page background from four horizontal template lists, either for a new page
 * added to a note (add mode) or to replace the background of an existing page. readIntentExtras
 * loads the target note or page, its colour and its current background id. initView then sizes the
 * container, builds the lists and tints them with that colour. backgroundId is shared by all four
 * adapters, so a click in any list moves the single selection across all of them. Save sends a
 * NotePageAddMsg or ChangeTemplateMsg to the note and closes the screen, cancel only closes it,
 * and both report the outcome.
 */
package com.huawei.hinote.noteshelf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.enums.TemplateAttr;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.data.entity.TemplateInfo;
import com.huawei.hinote.data.utils.NotePageEntityBuilder;
import com.huawei.hinote.databinding.ActivityNoteTemplateInkBinding;
import com.huawei.hinote.edit.constants.AddNotePageType;
import com.huawei.hinote.edit.message.ChangeTemplateMsg;
import com.huawei.hinote.edit.pages.message.NotePageAddMsg;
import com.huawei.hinote.edit.template.TemplateAdapter;
import com.huawei.hinote.edit.template.TemplateItemDecoration;
import com.huawei.hinote.edit.view.helper.AddPageStatisticsReportHelper;
import com.huawei.hinote.noteshelf.listener.ClickListenerProxy;
import com.huawei.hinote.shading.NoteShadingManager;
import com.huawei.hinote.shading.ShadingEnum;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.Date;
import java.util.Optional;

/**
 * template activity
 */
public class InkNoteTemplateActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Log tag for this activity.
     */
    private static final String TAG = "InkNoteTemplateActivity";

    private ActivityNoteTemplateInkBinding binding;
    /**
     * Loaded only in add mode; stays null when editing an existing page.
     */
    private NoteMainEntity noteEntity;
    /**
     * Loaded only in edit mode; stays null in add mode, which decides the fallbacks in
     * getPageRatio and getPageOrientation.
     */
    private NotePageEntity pageEntity;
    private TemplateAdapter baseAdapter, handwriteAdapter, planAdapter, learningAdapter;

    // 水平滑动控制相关
    private LinearLayoutManager baseLayoutManager;
    private LinearLayoutManager handwriteLayoutManager;
    private LinearLayoutManager planLayoutManager;
    private LinearLayoutManager learningLayoutManager;
    /**
     * Items per flip step in flipRecyclerView, set by adjustLayoutForOrientation: 3 in landscape,
     * 4 in portrait.
     */
    private int columnCount;
    /**
     * Gap between template items in dp, converted to px when the item decorations are built.
     */
    private float itemSpacing;

    /**
     * Id of the selected template, kept in step with every adapter by refreshSelectedBackground.
     */
    private String backgroundId = "base1";
    /**
     * Colour resource used for the saved page and the previews; cancel resets it to
     * defaultColorRes.
     */
    private int backgroundColorRes;
    private int defaultColorRes;

    private String noteId;
    private int currentPage = 1;

    /**
     * True when a new page is added, false when the background of an existing page is changed.
     */
    private boolean isAddType;

    /**
     * One listener serves all four lists; the list that scrolled is passed on so only its own
     * arrows are updated.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onRecyclerScrolled(InkNoteTemplateActivity.this, recyclerView);
        }
    };

// ========================= 1. 生命周期与初始化 ============

    public static Optional<Intent> buildPageIntent(Context context, String pageId) {
        // Returns an empty Optional instead of an intent when the context or page id is missing.
        if (context == null) {
            Logger.logWarnWithTag(TAG, "context is null");
            return Optional.empty();
        }
        if (pageId == null) {
            Logger.logWarnWithTag(TAG, "pageId is null");
            return Optional.empty();
        }
        Intent intent = new Intent(context, InkNoteTemplateActivity.class);
        intent.putExtra("note_page_id", pageId);
        // is_add_type false puts the activity in edit mode, where it loads the page by
        // note_page_id.
        intent.putExtra("is_add_type", false);
        return Optional.of(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_note_template_ink);
        binding.setActivity(this);
        Window window = getWindow();
        int uiOptions = window.getDecorView().getSystemUiVisibility();
        // Adds the layout flags to the existing ones rather than replacing them, so content is
        // laid out behind the system bars.
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(uiOptions);
        ScreenUtils.setActivityUseNotchScreen(this);
        // Must run before initView, because the adapters are tinted and preselected from the
        // colour and background id read here.
        readIntentExtras();
        // With no page to edit readIntentExtras finishes the screen, and there is no page colour to build the lists with.
        if (isFinishing()) {
            return;
        }
        initView();
    }

    private void readIntentExtras() {
        // Add mode reads the page number, background, colour and note id straight from the extras;
        // edit mode takes them from the stored page.
        SafeIntent safeIntent = new SafeIntent(getIntent());
        isAddType = safeIntent.getBooleanExtra("is_add_type", false);
        int pageColor;
        if (isAddType) {
            currentPage = safeIntent.getIntExtra("currentPage", 1);
            backgroundId = safeIntent.getStringExtra("currentBackgroundId");
            // A missing colour extra gives 0, which matches neither named colour below and so ends
            // up as white.
            pageColor = safeIntent.getIntExtra("currentColor", 0);
            noteId = safeIntent.getStringExtra("note_id");
            noteEntity = NotesMainDaoImpl.getInstance().getNote(noteId);
        } else {
            String notePageId = safeIntent.getStringExtra("note_page_id");
            pageEntity = NotePageDaoImpl.getInstance().getPageInfo(notePageId);
            if (pageEntity == null) {
                Logger.logWarnWithTag(TAG, "pageEntity is null");
                finish();
                return;
            }
            noteId = pageEntity.getNotesId();
            currentPage = pageEntity.getPageNumber();
            backgroundId = pageEntity.getBackground();
            pageColor = pageEntity.getPageColor();
        }

        // 精确匹配并设置正确的颜色
        if (pageColor == AppGlobalContext.getApplication().getColor(R.color.note_background_color_mi)) {
            defaultColorRes = R.color.note_background_color_mi;
            backgroundColorRes = R.color.note_background_color_mi;
        } else if (pageColor == AppGlobalContext.getApplication().getColor(R.color.note_background_color_dark)) {
            defaultColorRes = R.color.note_background_color_dark;
            backgroundColorRes = R.color.note_background_color_dark;
        } else {
            defaultColorRes = R.color.note_background_color_white;
            backgroundColorRes = R.color.note_background_color_white;
        }
    }

    private void initView() {
        // Sets columnCount and itemSpacing, which setupRecyclerViews reads, so it has to run
        // first.
        boolean isLandscape = ScreenUtils.isLandscape(this);
        adjustLayoutForOrientation(isLandscape);

        // Both buttons go through ClickListenerProxy, which passes clicks to onClick.
        binding.cancel.setOnClickListener(new ClickListenerProxy(this));
        binding.save.setOnClickListener(new ClickListenerProxy(this));

        setupRecyclerViews();
        updateNoteBackgroundColor();
    }

    private void setupRecyclerViews() {
        // Each list gets its own horizontal layout manager, because flipRecyclerView reads visible
        // positions from it.
        baseLayoutManager = new HiLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        planLayoutManager = new HiLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        handwriteLayoutManager = new HiLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        learningLayoutManager = new HiLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        binding.baseRecyclerView.setLayoutManager(baseLayoutManager);
        // Each list gets its own decoration with the spacing chosen for the current orientation.
        binding.baseRecyclerView.addItemDecoration(new TemplateItemDecoration(DimenUtils.dipToPx(this, itemSpacing)));

        binding.handwriteRecyclerView.setLayoutManager(handwriteLayoutManager);
        binding.handwriteRecyclerView.addItemDecoration(new TemplateItemDecoration(DimenUtils.dipToPx(this, itemSpacing)));

        binding.planRecyclerView.setLayoutManager(planLayoutManager);
        binding.planRecyclerView.addItemDecoration(new TemplateItemDecoration(DimenUtils.dipToPx(this, itemSpacing)));

        binding.learningRecyclerView.setLayoutManager(learningLayoutManager);
        binding.learningRecyclerView.addItemDecoration(new TemplateItemDecoration(DimenUtils.dipToPx(this, itemSpacing)));

        // Creates the adapters, so it must come before the scroll listeners and click bindings
        // that use them.
        setupAdapters();

        binding.baseRecyclerView.addOnScrollListener(scrollListener);
        binding.handwriteRecyclerView.addOnScrollListener(scrollListener);
        binding.planRecyclerView.addOnScrollListener(scrollListener);
        binding.learningRecyclerView.addOnScrollListener(scrollListener);

        bindItemClickListeners();

        // 初始化箭头状态
        updateScrollArrows(binding.baseRecyclerView);
        updateScrollArrows(binding.handwriteRecyclerView);
        updateScrollArrows(binding.planRecyclerView);
        updateScrollArrows(binding.learningRecyclerView);
    }

    private void setupAdapters() {
        // Each adapter gets the shadings of one ShadingEnum type.
        baseAdapter = new TemplateAdapter(this, NoteShadingManager.getInstance().loadShadings(ShadingEnum.BASE.getType()));
        handwriteAdapter = new TemplateAdapter(this, NoteShadingManager.getInstance().loadShadings(ShadingEnum.HANDWRITE.getType()));
        planAdapter = new TemplateAdapter(this, NoteShadingManager.getInstance().loadShadings(ShadingEnum.PLAN.getType()));
        learningAdapter = new TemplateAdapter(this, NoteShadingManager.getInstance().loadShadings(ShadingEnum.LEARNING.getType()));

        // Runs only after all four adapters exist, since it returns early if any of them is null.
        refreshSelectedBackground();
        // Each list is reordered around the current background id before it is attached to its
        // view.
        baseAdapter.sortBySelectedId(backgroundId);
        handwriteAdapter.sortBySelectedId(backgroundId);
        planAdapter.sortBySelectedId(backgroundId);
        learningAdapter.sortBySelectedId(backgroundId);

        binding.baseRecyclerView.setAdapter(baseAdapter);
        binding.handwriteRecyclerView.setAdapter(handwriteAdapter);
        binding.planRecyclerView.setAdapter(planAdapter);
        binding.learningRecyclerView.setAdapter(learningAdapter);
    }

    private void bindItemClickListeners() {
        baseAdapter.setOnRecyclerViewItemClickListener(this::onBaseItemClick);
        handwriteAdapter.setOnRecyclerViewItemClickListener(this::onHandwriteItemClick);
        planAdapter.setOnRecyclerViewItemClickListener(this::onPlanItemClick);
        learningAdapter.setOnRecyclerViewItemClickListener(this::onLearningItemClick);
    }

// ========================= 2. 用户交互与事件回调 ===========

    private void onBaseItemClick(int position, TemplateInfo info) {
        changeCoverOrBackground(info);
        refreshSelectedBackground();
    }

    private void onHandwriteItemClick(int position, TemplateInfo info) {
        changeCoverOrBackground(info);
        refreshSelectedBackground();
    }

    private void onPlanItemClick(int position, TemplateInfo info) {
        changeCoverOrBackground(info);
        refreshSelectedBackground();
    }

    private void onLearningItemClick(int position, TemplateInfo info) {
        changeCoverOrBackground(info);
        refreshSelectedBackground();
    }

    @Override
    public void onBackPressed() {
        // Back leaves without saving, the same as cancel, but sends no report.
        exitEditor();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.logDebugFormatted(TAG, "view is null");
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.cancel) {
            // Restores the starting colour before leaving, so the report records the colour the
            // page already had.
            backgroundColorRes = defaultColorRes;
            exitEditor();
            // The report runs after exitEditor; finish does not clear the fields it reads.
            reportSaveResult(0);
        } else if (viewId == R.id.save) {
            // applyTemplate itself calls exitEditor, so the save branch also closes the screen.
            applyTemplate();
            reportSaveResult(1);
        } else {
            Logger.logWarnWithTag(TAG, "onClick unknown view");
        }
    }

    // ========= 4. 业务逻辑和辅助方法 ============

    private void applyTemplate() {
        if (isAddType) {
            // The builder receives the id of the target note through setNotesId.
            NotePageEntity pageEntity = new NotePageEntityBuilder().setNotesId(noteId)
                    .setBackground(backgroundId)
                    .setPageColor(ColorUtils.getColor(this, backgroundColorRes))
                    .setPageOrientation(getPageOrientation())
                    .setPageRatio(getPageRatio())
                    .build();
            // Arguments are the current time in ms, then 0 and 1.
            AddPageStatisticsReportHelper.startAddPageTracking(new Date().getTime(), 0, 1);
            NotePageAddMsg.obtain(AddNotePageType.TO_NEXT, pageEntity).sendInNote(noteId);
        } else {
            // Edit mode packs the change into a TemplateAttr: the background id as name, the
            // resolved colour int as type, and the orientation as count. currentPage tells the
            // note which page to change.
            TemplateAttr templateAttr = new TemplateAttr();
            templateAttr.setName(backgroundId);
            templateAttr.setType(ColorUtils.getColor(this, backgroundColorRes));
            templateAttr.setCount(getPageOrientation());
            templateAttr.setRatio(getPageRatio());
            ChangeTemplateMsg.obtain(currentPage, templateAttr).sendInNote(noteId);
        }
        exitEditor();
    }

    private void reportSaveResult(int ret) {
        // Sends event 215 with ratio, orientation, colour int, background id, result (1 save, 0
        // cancel) and the note's cover id filled into the format string.
        HiNoteReportManager.getInstance().report(215,
                "{\"prat\":%f,\"pori\":%d,\"pclr\":%d,\"pbkg\":%s,\"ret\":%d,\"nicon\":%s}", getPageRatio(),
                getPageOrientation(), ColorUtils.getColor(this, backgroundColorRes), backgroundId, ret,
                getNoteIconPath());
    }

    private String getNoteIconPath() {
        // Empty string in edit mode, because noteEntity is only loaded in add mode.
        return noteEntity != null ? NoteCoverManager.getInstance().getCoverIdFromIcon(noteEntity.getNoteIcon()) : "";
    }

    private float getPageRatio() {
        // Order: the edited page, then the note in add mode, then the default page size of the
        // device.
        if (pageEntity != null) {
            return pageEntity.getPageRatio();
        }
        if (noteEntity != null) {
            return noteEntity.getPageRatio();
        }
        return PageSize.getDefaultForDevice().getRatio();
    }

    private int getPageOrientation() {
        if (pageEntity != null) {
            return pageEntity.getPageOrientation();
        }
        if (noteEntity != null) {
            return noteEntity.getPageOrientation();
        }
        // Default orientation when neither a page nor a note was loaded.
        return 1;
    }

    private void refreshSelectedBackground() {
        // Guards against calls before setupAdapters has built all four adapters.
        if (baseAdapter == null || handwriteAdapter == null || planAdapter == null || learningAdapter == null) {
            Logger.logDebugFormatted(TAG, "selectNoteBackground error , adapter is null");
            return;
        }
        baseAdapter.setSelectedId(backgroundId);
        handwriteAdapter.setSelectedId(backgroundId);
        planAdapter.setSelectedId(backgroundId);
        learningAdapter.setSelectedId(backgroundId);

        // A full refresh redraws the old and the new selection in each list.
        baseAdapter.notifyDataSetChanged();
        handwriteAdapter.notifyDataSetChanged();
        planAdapter.notifyDataSetChanged();
        learningAdapter.notifyDataSetChanged();
    }

    private void updateNoteBackgroundColor() {
        if (baseAdapter == null || handwriteAdapter == null || planAdapter == null || learningAdapter == null) {
            return;
        }
        // 通知Adapter获取新的背景色resId，Adapter内部处理颜色
        baseAdapter.setBackgroundColor(backgroundColorRes);
        handwriteAdapter.setBackgroundColor(backgroundColorRes);
        planAdapter.setBackgroundColor(backgroundColorRes);
        learningAdapter.setBackgroundColor(backgroundColorRes);

        baseAdapter.notifyDataSetChanged();
        handwriteAdapter.notifyDataSetChanged();
        planAdapter.notifyDataSetChanged();
        learningAdapter.notifyDataSetChanged();
    }

    private void exitEditor() {
        finish();
        // Zero animation resources close the screen with no exit transition.
        overridePendingTransition(0, 0);
    }

    // ================= 自定义逻辑方法 ===================

    static void onRecyclerScrolled(InkNoteTemplateActivity activity, RecyclerView recyclerView) {
        // Static helper so the anonymous scroll listener reaches the activity it was given.
        activity.updateScrollArrows(recyclerView);
    }

    private void changeCoverOrBackground(TemplateInfo templateInfo) {
        // Only a ShadingInfo carries a background id; any other TemplateInfo leaves the selection
        // unchanged.
        if (templateInfo instanceof ShadingInfo) {
            backgroundId = ((ShadingInfo) templateInfo).getId();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void adjustLayoutForOrientation(boolean isLandscape) {
        if (isLandscape) {
            columnCount = 3;
            itemSpacing = 13f;
        } else {
            columnCount = 4;
            itemSpacing = 10.7f;
        }

        HwColumnSystem hwColumnSystem = new HwColumnSystem(this);
        // The container width comes from the HwColumnSystem grid. In landscape it is
        // getColumnWidth(4) for 3 columns. In portrait it is getColumnWidth(6) for 4 columns plus
        // two gutters.
        float width = isLandscape
            ? hwColumnSystem.getColumnWidth(columnCount + 1)
            : (hwColumnSystem.getColumnWidth(columnCount + 2) + hwColumnSystem.getGutter() * 2);

        ViewGroup.LayoutParams layoutParams = binding.templateContainer.getLayoutParams();

        // The width and top margin are only applied when the container sits in a RelativeLayout.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.topMargin = isLandscape ? DimenUtils.dipToPx(this, 88f) : 0;
            params.width = (int) width;
            binding.templateContainer.setLayoutParams(params);
        }
    }

    private void updateScrollArrows(RecyclerView recyclerView) {
        // -1 asks whether the list can still scroll left, 1 whether it can scroll right; each
        // arrow is enabled only while its side has more items.
        boolean hasLeftMore = recyclerView.canScrollHorizontally(-1);
        boolean hasRightMore = recyclerView.canScrollHorizontally(1);

        // The list is found by identity, so a view that is none of the four leaves all arrows as
        // they are.
        if (recyclerView == binding.baseRecyclerView) {
            ActivityUtils.setViewEnabled(binding.basePreviousArrow, hasLeftMore);
            ActivityUtils.setViewEnabled(binding.baseNextArrow, hasRightMore);
        } else if (recyclerView == binding.handwriteRecyclerView) {
            ActivityUtils.setViewEnabled(binding.handwritePreviousArrow, hasLeftMore);
            ActivityUtils.setViewEnabled(binding.handwriteNextArrow, hasRightMore);
        } else if (recyclerView == binding.planRecyclerView) {
            ActivityUtils.setViewEnabled(binding.planPreviousArrow, hasLeftMore);
            ActivityUtils.setViewEnabled(binding.planNextArrow, hasRightMore);
        } else if (recyclerView == binding.learningRecyclerView) {
            ActivityUtils.setViewEnabled(binding.learningPreviousArrow, hasLeftMore);
            ActivityUtils.setViewEnabled(binding.learningNextArrow, hasRightMore);
        }
    }

    public void flipBaseRecycler(boolean isNext) {
        flipRecyclerView(isNext, baseLayoutManager, baseAdapter, binding.baseRecyclerView);
    }

    public void flipHandwriteRecycler(boolean isNext) {
        flipRecyclerView(isNext, handwriteLayoutManager, handwriteAdapter, binding.handwriteRecyclerView);
    }

    public void flipLearningRecycler(boolean isNext) {
        flipRecyclerView(isNext, learningLayoutManager, learningAdapter, binding.learningRecyclerView);
    }

    public void flipPlanRecycler(boolean isNext) {
        flipRecyclerView(isNext, planLayoutManager, planAdapter, binding.planRecyclerView);
    }

    private void flipRecyclerView(boolean isNext, LinearLayoutManager layoutManager, TemplateAdapter adapter, RecyclerView recyclerView) {
        // Non-short-circuit |, so all three checks run; any null one stops the flip.
        if (layoutManager == null | adapter == null | recyclerView == null) {
            Logger.logError(TAG, "flipRecyclerView params is null");
            return;
        }
        // Moves by one page of columnCount items. With columnCount 4, 12 items and 0..3 visible,
        // next gives 3 < 12-1-4 = 7, so it scrolls to 7. With 6..9 visible, next goes to the last
        // item, 11. Previous from first 6 goes to 2, and from first 2 goes to 0.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int totalItems = adapter.getItemCount();

        if (isNext) {
            if (lastVisibleItem < totalItems - 1 - columnCount) {
                recyclerView.scrollToPosition(lastVisibleItem + columnCount);
            } else {
                recyclerView.scrollToPosition(totalItems - 1);
            }
        } else {
            if (firstVisibleItem > columnCount - 1) {
                recyclerView.scrollToPosition(firstVisibleItem - columnCount);
            } else {
                recyclerView.scrollToPosition(0);
            }
        }
    }
}
