/*
 * Runs the screen for creating a new ink note: the user types a title and picks a page background
 * from four horizontal template strips (base, handwriting aid, plan, learning), and saving builds
 * a NoteMainEntity and hands it to EditActivity. onCreate reads the target folder from the intent,
 * restores the last chosen background from NewNoteSp, then sizes the template area and builds the
 * lists, in that order so the restored id is set before the adapters mark their selection.
 * backgroundId, backgroundImageId, backgroundType and backgroundPosition are shared state: every
 * template click rewrites them and refreshes the selection in all four adapters, and saveNewNote
 * writes them back to NewNoteSp for the next visit. The flip methods page each strip by
 * columnCount items, and one scroll listener shows each strip's arrows only while that strip can
 * still scroll in their direction.
 */
package com.huawei.hinote.noteshelf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.filter.MaxLengthFilter;
import com.huawei.hinote.cloud.helper.AbstractDataHelper;
import com.huawei.hinote.common.enums.NoteType;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.data.entity.TemplateInfo;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.databinding.ActivityNewNoteInkBinding;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.convert.util.SafeIntentUtils;
import com.huawei.hinote.edit.template.TemplateAdapter;
import com.huawei.hinote.edit.template.TemplateItemDecoration;
import com.huawei.hinote.noteshelf.listener.ClickListenerProxy;
import com.huawei.hinote.shading.NoteShadingManager;
import com.huawei.hinote.shading.ShadingEnum;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

public class InkNewNoteActivity extends CommonBaseActivity implements View.OnClickListener {
    private static final String TAG = "InkNewNoteActivity";
    /**
     * Item gaps in dp, converted by DimenUtils.dipToPx for each strip's TemplateItemDecoration; 13
     * on small screens, 10.7 otherwise.
     */
    private static final float SPACING_SMALL_LAYOUT = 13.0F;
    private static final float SPACING_NORMAL_LAYOUT = 10.7F;
    /**
     * Items moved per flip: 4 normally, 3 on small screens, chosen in adjustLayoutForScreen.
     */
    private static final int SPAN_COUNT_NORMAL_LAYOUT = 4;
    private static final int SPAN_COUNT_SMALL_LAYOUT = 3;
    /**
     * Title cap in characters, used by both the input filter and the text watcher, which truncates
     * and shows a toast.
     */
    private static final int MAX_NOTE_TITLE_LENGTH = 128;

    private ActivityNewNoteInkBinding binding;
    /**
     * Id of the selected shading; "base1" is the fallback when nothing is cached, and the value
     * becomes the new note's background.
     */
    private String backgroundId = "base1";
    private String backgroundImageId;
    /**
     * Which strip the selection came from, as set by the click handlers: 0 base, 3 handwriting, 1
     * plan, 2 learning; with backgroundPosition it is only cached, never put into the note.
     */
    private int backgroundType = 0;
    private int backgroundPosition;
    private String noteTitle = "";
    private float itemSpacing;
    private int columnCount;
    /**
     * Holds a color resource id, not a color value; saveNewNote resolves it with
     * ColorUtils.getColor.
     */
    private int pageColor;
    /**
     * Target folder from the intent extra; stays null when absent, and the note then gets no
     * category.
     */
    private String folderId;

    private LinearLayoutManager baseLayoutManager;
    private LinearLayoutManager handwriteLayoutManager;
    private LinearLayoutManager planLayoutManager;
    private LinearLayoutManager learningLayoutManager;

    private TemplateAdapter baseAdapter;
    private TemplateAdapter handwriteAdapter;
    private TemplateAdapter planAdapter;
    private TemplateAdapter learningAdapter;

    /**
     * Writes the selection under the same keys initCacheData reads back, so the next new note
     * starts on it; only saveNewNote calls it, so cancelling leaves the previous cache untouched.
     */
    private void saveCacheData() {
        NewNoteSp.newNoteEditor().putString("page_background_image_id", backgroundImageId);
        NewNoteSp.newNoteEditor().putString("page_background_id", backgroundId);
        NewNoteSp.newNoteEditor().putInt("page_color", pageColor);
        NewNoteSp.newNoteEditor().putInt("background_type", backgroundType);
        NewNoteSp.newNoteEditor().putInt("background_position", backgroundPosition);
    }

    /**
     * One listener is shared by all four lists; updateScrollArrows tells them apart by identity.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateScrollArrows(recyclerView);
        }
    };

    // 根据列表可滚动的方向显示左右箭头
    private void updateScrollArrows(RecyclerView recyclerView) {
        // -1 asks whether content remains toward position 0 (left), 1 whether it remains toward
        // the end (right).
        boolean canScrollLeft = recyclerView.canScrollHorizontally(-1);
        boolean canScrollRight = recyclerView.canScrollHorizontally(1);

        // A list other than the four bound ones matches no branch and changes nothing.
        if (recyclerView == binding.baseRecyclerView) {
            ActivityUtils.setViewVisible(binding.baseLeftArrow, canScrollLeft);
            ActivityUtils.setViewVisible(binding.baseRightArrow, canScrollRight);
        } else if (recyclerView == binding.handwriteRecyclerView) {
            ActivityUtils.setViewVisible(binding.handwriteLeftArrow, canScrollLeft);
            ActivityUtils.setViewVisible(binding.handwriteRightArrow, canScrollRight);
        } else if (recyclerView == binding.planRecyclerView) {
            ActivityUtils.setViewVisible(binding.planLeftArrow, canScrollLeft);
            ActivityUtils.setViewVisible(binding.planRightArrow, canScrollRight);
        } else if (recyclerView == binding.learningRecyclerView) {
            ActivityUtils.setViewVisible(binding.learningLeftArrow, canScrollLeft);
            ActivityUtils.setViewVisible(binding.learningRightArrow, canScrollRight);
        }
    }

    /**
     * Pages one strip by columnCount items: isLeftRole true moves toward the end, false moves back
     * toward position 0, clamping at either end. Forward example with columnCount 4 and 10 items:
     * last visible 3 is below 10-1-4=5, so it scrolls to 7; last visible 6 is not, so it scrolls
     * to 9.
     */
    private void flipRecyclerView(boolean isLeftRole, LinearLayoutManager llRole, TemplateAdapter adapterRole,
        RecyclerView rvRole) {
        // Any null argument logs and returns without scrolling, as happens if called before
        // setupRecyclerViews has created the managers and adapters.
        if (llRole == null | adapterRole == null | rvRole == null) {
            Logger.logErrorFormatted(TAG, "flipRecyclerView params is null");
            return;
        }
        int firstVisibleItem = llRole.findFirstVisibleItemPosition();
        int lastVisibleItem = llRole.findLastVisibleItemPosition();
        int itemCount = adapterRole.getItemCount();
        if (isLeftRole) {
            if (lastVisibleItem < itemCount - 1 - columnCount) {
                rvRole.scrollToPosition(lastVisibleItem + columnCount);
            } else {
                rvRole.scrollToPosition(itemCount - 1);
            }
        } else {
            // Back example with columnCount 4: first visible 6 is above 3, so it scrolls to 2;
            // first visible 2 goes straight to 0.
            if (firstVisibleItem > columnCount -1) {
                rvRole.scrollToPosition(firstVisibleItem - columnCount);
            } else {
                rvRole.scrollToPosition(0);
            }
        }
    }

    /**
     * Must run after adjustLayoutForScreen, because each decoration takes its gap from itemSpacing
     * at this moment.
     */
    private void setupRecyclerViews() {
        baseLayoutManager = new HiLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        handwriteLayoutManager = new HiLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        planLayoutManager = new HiLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        learningLayoutManager = new HiLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        binding.baseRecyclerView.setLayoutManager(baseLayoutManager);
        binding.baseRecyclerView.addItemDecoration(new TemplateItemDecoration(DimenUtils.dipToPx(this, itemSpacing)));

        binding.handwriteRecyclerView.setLayoutManager(handwriteLayoutManager);
        binding.handwriteRecyclerView.addItemDecoration(new TemplateItemDecoration(DimenUtils.dipToPx(this, itemSpacing)));

        binding.planRecyclerView.setLayoutManager(planLayoutManager);
        binding.planRecyclerView.addItemDecoration(new TemplateItemDecoration(DimenUtils.dipToPx(this, itemSpacing)));

        binding.learningRecyclerView.setLayoutManager(learningLayoutManager);
        binding.learningRecyclerView.addItemDecoration(new TemplateItemDecoration(DimenUtils.dipToPx(this, itemSpacing)));
        // The adapters exist only after this call, so the click listeners and arrow updates below
        // depend on it.
        createAdapters();
        binding.baseRecyclerView.addOnScrollListener(scrollListener);
        binding.handwriteRecyclerView.addOnScrollListener(scrollListener);
        binding.planRecyclerView.addOnScrollListener(scrollListener);
        binding.learningRecyclerView.addOnScrollListener(scrollListener);
        setAdapterClickListeners();
        // Sets each strip's arrows once now instead of waiting for the first scroll callback.
        updateScrollArrows(binding.baseRecyclerView);
        updateScrollArrows(binding.handwriteRecyclerView);
        updateScrollArrows(binding.planRecyclerView);
        updateScrollArrows(binding.learningRecyclerView);
    }

    /**
     * The four handlers follow the same steps and differ only in the backgroundType number they
     * record.
     */
    private void setAdapterClickListeners() {
        baseAdapter.setOnRecyclerViewItemClickListener(
            (position, info) -> onBaseTemplateClick(position, info));

        handwriteAdapter.setOnRecyclerViewItemClickListener(
            (position, info) -> onHandwriteTemplateClick(position, info));

        planAdapter.setOnRecyclerViewItemClickListener(
            (position, info) -> onPlanTemplateClick(position, info));

        learningAdapter.setOnRecyclerViewItemClickListener(
            (position, info) -> onLearningTemplateClick(position, info));
    }

    /**
     * Each adapter loads the shadings of its own ShadingEnum type from NoteShadingManager.
     */
    private void createAdapters() {
        baseAdapter = new TemplateAdapter(this,
            NoteShadingManager.getInstance().loadShadings(ShadingEnum.BASE.getType()));
        handwriteAdapter = new TemplateAdapter(this,
            NoteShadingManager.getInstance().loadShadings(ShadingEnum.HANDWRITE.getType()));
        planAdapter = new TemplateAdapter(this,
            NoteShadingManager.getInstance().loadShadings(ShadingEnum.PLAN.getType()));
        learningAdapter = new TemplateAdapter(this,
            NoteShadingManager.getInstance().loadShadings(ShadingEnum.LEARNING.getType()));

        // All four adapters exist at this point, so refreshAdapterSelection passes its null check
        // and marks backgroundId before the lists are attached.
        refreshAdapterSelection();
        baseAdapter.setSelectedId(backgroundId);
        handwriteAdapter.setSelectedId(backgroundId);
        planAdapter.setSelectedId(backgroundId);
        learningAdapter.setSelectedId(backgroundId);

        binding.baseRecyclerView.setAdapter(baseAdapter);
        binding.handwriteRecyclerView.setAdapter(handwriteAdapter);
        binding.planRecyclerView.setAdapter(planAdapter);
        binding.learningRecyclerView.setAdapter(learningAdapter);
    }

    // 点击基本模板
    private void onBaseTemplateClick(int position, TemplateInfo templateInfo) {
        // The selection fields are updated before the refresh, so every strip redraws against the
        // new backgroundId.
        changeCoverOrBackground(templateInfo);
        backgroundType = 0;
        backgroundPosition = position;
        refreshAdapterSelection();
    }

    // 点击手写辅助
    private void onHandwriteTemplateClick(int position, TemplateInfo templateInfo) {
        changeCoverOrBackground(templateInfo);
        backgroundType = 3;
        backgroundPosition = position;
        refreshAdapterSelection();
    }

    // 点击计划模板
    private void onPlanTemplateClick(int position, TemplateInfo templateInfo) {
        changeCoverOrBackground(templateInfo);
        backgroundType = 1;
        backgroundPosition = position;
        refreshAdapterSelection();
    }

    // 点击学习模板
    private void onLearningTemplateClick(int position, TemplateInfo templateInfo) {
        changeCoverOrBackground(templateInfo);
        backgroundType = 2;
        backgroundPosition = position;
        refreshAdapterSelection();
    }

    /**
     * Pushes backgroundId into all four adapters and redraws them in full; it does nothing while
     * any adapter is still null, which is the case before createAdapters runs.
     */
    private void refreshAdapterSelection() {
        if (baseAdapter == null || handwriteAdapter == null || planAdapter == null || learningAdapter == null) {
            Logger.logInfoFormatted(TAG, "selectNoteBackground error , adapter is null");
            return;
        }
        baseAdapter.setSelectedId(backgroundId);
        handwriteAdapter.setSelectedId(backgroundId);
        planAdapter.setSelectedId(backgroundId);
        learningAdapter.setSelectedId(backgroundId);
        baseAdapter.notifyDataSetChanged();
        handwriteAdapter.notifyDataSetChanged();
        planAdapter.notifyDataSetChanged();
        learningAdapter.notifyDataSetChanged();
    }

    /**
     * Sizes the template area with the HwColumnSystem grid. Small screens get 3 items per flip,
     * 13dp gaps, the width of 4 grid columns and no start margin; others get 4 per flip, 10.7dp
     * gaps, the width of 6 columns plus two gutters, and an 80dp start margin.
     */
    private void adjustLayoutForScreen(boolean isSmallScreen) {
        columnCount = isSmallScreen ? SPAN_COUNT_SMALL_LAYOUT : SPAN_COUNT_NORMAL_LAYOUT;
        itemSpacing = isSmallScreen ? SPACING_SMALL_LAYOUT : SPACING_NORMAL_LAYOUT;

        // 根据栅格系统计算模板区域宽度
        HwColumnSystem columnSystem = new HwColumnSystem(this);
        float layoutWidth;
        if (isSmallScreen) {
            layoutWidth = columnSystem.getColumnWidth(SPAN_COUNT_NORMAL_LAYOUT);
        } else {
            float contentWidth = columnSystem.getColumnWidth(SPAN_COUNT_NORMAL_LAYOUT + 2);
            layoutWidth = contentWidth + 2 * columnSystem.getGutter();
        }

        ViewGroup.LayoutParams layoutParams
            = binding.templateContainer.getLayoutParams();
        // Width and margin change only when the container sits in a ConstraintLayout; otherwise
        // columnCount and itemSpacing are still set but the container size is left alone.
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
            params.setMarginStart(isSmallScreen ? 0 : DimenUtils.dipToPx(this, 80F));
            params.width = (int) layoutWidth;
            binding.templateContainer.setLayoutParams(params);
        }
    }

    /**
     * Leaves without creating a note or writing the cache, hiding the title field's keyboard
     * first.
     */
    private void cancelCreateNote() {
        SoftInputUtils.hideSoftInput(binding.noteTitleEdit);
        finish();
    }

    // 根据新建笔记的背景模板切换封面或背景图
    private void changeCoverOrBackground(TemplateInfo templateInfo) {
        // Only ShadingInfo carries the ids; any other TemplateInfo leaves backgroundId and
        // backgroundImageId as they were, though the caller still records its type and position.
        if (templateInfo instanceof ShadingInfo) {
            ShadingInfo shadingInfo = (ShadingInfo) templateInfo;
            backgroundId = shadingInfo.getId();
            backgroundImageId = shadingInfo.getImageId();
        }
    }

    /**
     * Reads what saveCacheData wrote; for the three OrDefault keys, a missing entry falls back to
     * the current field values "base1", 0 and 0.
     */
    private void initCacheData() {
        backgroundImageId = NewNoteSp.newNoteQuery().getString("page_background_image_id");
        backgroundId = NewNoteSp.newNoteQuery().getStringOrDefault("page_background_id", backgroundId);
        backgroundType = NewNoteSp.newNoteQuery().getIntOrDefault("background_type", backgroundType);
        backgroundPosition = NewNoteSp.newNoteQuery().getIntOrDefault("background_position", backgroundPosition);
    }

    private void initExtraData() {
        Intent intent = getIntent();
        // folderId stays null when the intent has no folder_id extra.
        if (intent != null && intent.hasExtra("folder_id")) {
            folderId = SafeIntentUtils.getStringExtra(intent, "folder_id");
        }
    }

    private void initView() {
        // Runs first because columnCount and itemSpacing must be set before setupRecyclerViews
        // builds the decorations.
        adjustLayoutForScreen(HiNoteUtils.isSmallScreen(this));
        binding.noteTitleEdit.addTextChangedListener(titleWatcher);
        binding.noteTitleEdit.setFilters(new InputFilter[]{new MaxLengthFilter(this, MAX_NOTE_TITLE_LENGTH)});
        if (!TextUtils.isEmpty(noteTitle)) {
            binding.noteTitleEdit.setText(noteTitle);
        }

        binding.cancel.setOnClickListener(new ClickListenerProxy(this));
        binding.save.setOnClickListener(new ClickListenerProxy(this));
        setupRecyclerViews();
        // Sets pageColor to white and passes it to all four adapters; it needs the adapters, so it
        // follows setupRecyclerViews.
        setDefaultBackgroundColor();
    }

    /**
     * Keeps noteTitle in step with the field on every change.
     */
    private final TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 无需处理
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When a change pushes the text past 128, it is cut to 128 with the caret at the end.
            // setText re-enters this method, but the second pass sees exactly 128 characters and
            // only updates noteTitle.
            if (s.length() > MAX_NOTE_TITLE_LENGTH) {
                binding.noteTitleEdit.setText(binding.noteTitleEdit.getText().toString().substring(0,
                    MAX_NOTE_TITLE_LENGTH));
                binding.noteTitleEdit.setSelection(MAX_NOTE_TITLE_LENGTH);
                ToastUtils.showShortToastRes(InkNewNoteActivity.this, R.string.hinote_note_title_length);
            }
            // Reads the field rather than s, so after a truncation it gets the shortened text.
            noteTitle = StringUtils.trimToEmpty(binding.noteTitleEdit.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 无需处理
        }
    };

    /**
     * Builds the note in memory and hands it to EditActivity as a serializable extra, with the
     * note's id also used to build the edit intent. The page is HMW ratio, orientation 0, created
     * and modified now, with cloud sync state 1.
     */
    private void saveNewNote() {
        NoteMainEntity entity = new NoteMainEntity();
        entity.setId(StringUtils.generateUuid());
        entity.setBackground(backgroundId);
        entity.setPageRatio(PageSize.HMW.getRatio());
        // pageColor is a resource id; the resolved color is what the note stores.
        entity.setPageColor(ColorUtils.getColor(this, pageColor));
        entity.setNoteTitle(noteTitle);
        entity.setNoteType(NoteType.COMMON_NOTE.getNoteType());
        entity.setCreateTime(System.currentTimeMillis());
        entity.setModifiedTime(System.currentTimeMillis());
        entity.initOriginDeviceType();
        entity.setExtendFields(AbstractDataHelper.getCurrentExtendField());
        entity.setCloudSyncState(1);
        entity.setPageOrientation(0);
        if (!TextUtils.isEmpty(folderId)) {
            entity.setCategoryId(folderId);
            Logger.logInfoFormatted(TAG, "new notepad folder_id: {0}", folderId);
        }
        // The chosen background is cached before leaving, so the next new note opens on it.
        saveCacheData();
        Intent intent = EditActivity.getStartIntent(this, entity.getId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("note_entity", entity);
        intent.putExtras(bundle);
        // auto_name is true when noteTitle is empty.
        intent.putExtra("auto_name", StringUtils.isEmpty(noteTitle));
        ActivityUtils.startActivitySafely(this, intent);
        // Reports event 104 with the new note's cover id, page ratio, orientation, page color and
        // background, then closes this screen.
        HiNoteReportManager.getInstance().report(104, "{\"nicon\":%s,\"prat\":%f,\"pori\":%d,\"pclr\":%d,\"pbkg\":%s}",
                NoteCoverManager.getInstance().getCoverIdFromIcon(entity.getNoteIcon()), entity.getPageRatio(),
                entity.getPageOrientation(), entity.getPageColor(), entity.getBackground());
        finish();
    }

    /**
     * Returns quietly before the adapters exist; otherwise passes pageColor to all four and
     * redraws them.
     */
    private void updateNoteBackgroundColor() {
        if (baseAdapter == null || handwriteAdapter == null || planAdapter == null || learningAdapter == null) {
            return;
        }

        baseAdapter.setBackgroundColor(pageColor);
        handwriteAdapter.setBackgroundColor(pageColor);
        planAdapter.setBackgroundColor(pageColor);
        learningAdapter.setBackgroundColor(pageColor);

        baseAdapter.notifyDataSetChanged();
        handwriteAdapter.notifyDataSetChanged();
        planAdapter.notifyDataSetChanged();
        learningAdapter.notifyDataSetChanged();
    }

    /**
     * Within this activity this is the only assignment to pageColor, so pages always start white.
     */
    public void setDefaultBackgroundColor() {
        pageColor = R.color.note_background_color_white;
        updateNoteBackgroundColor();
    }

    /**
     * Each public flip method binds one strip's manager, adapter and list to flipRecyclerView.
     */
    public void flipBaseRecyclerView(boolean isLeftRole) {
        flipRecyclerView(isLeftRole, baseLayoutManager, baseAdapter, binding.baseRecyclerView);
    }

    public void flipHandwriteRecyclerView(boolean isLeftRole) {
        flipRecyclerView(isLeftRole, handwriteLayoutManager, handwriteAdapter, binding.handwriteRecyclerView);
    }

    public void flipLearningRecyclerView(boolean isLeftRole) {
        flipRecyclerView(isLeftRole, learningLayoutManager, learningAdapter, binding.learningRecyclerView);
    }

    public void flipPlanRecyclerView(boolean isLeftRole) {
        flipRecyclerView(isLeftRole, planLayoutManager, planAdapter, binding.planRecyclerView);
    }

    /**
     * Back acts like the cancel button: no note is created and the cache is left unchanged.
     */
    @Override
    public void onBackPressed() {
        cancelCreateNote();
    }

    /**
     * Receives the cancel and save clicks, which are set through ClickListenerProxy.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.logInfoFormatted(TAG, "view is null");
            return;
        }

        switch (view.getId()) {
            case R.id.cancel:
                cancelCreateNote();
                break;
            case R.id.save:
                // The keyboard is hidden before saveNewNote finishes the activity.
                SoftInputUtils.hideSoftInput(binding.noteTitleEdit);
                saveNewNote();
                break;
            default:
                Logger.logWarnFormatted(TAG, "onClick unknown view");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_note_ink);
        binding.setActivity(this);
        Window window = getWindow();
        // Adds the stable and fullscreen layout flags to the existing ones, so content is laid out
        // behind the system bars.
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        // Order matters: the folder id and cached selection must be loaded before initView builds
        // adapters that mark backgroundId.
        initExtraData();
        initCacheData();
        initView();
    }
}
