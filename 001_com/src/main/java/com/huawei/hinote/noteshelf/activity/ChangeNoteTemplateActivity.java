/*
 * Shows a bottom sheet where the user picks a page template (a shading from one of four
 * categories) and a page color, either for a new page to add to a note or to replace the template
 * of an existing page. onCreate chooses a portrait or landscape layout and reads the intent in
 * loadArguments, which turns the current page's background and color into the starting selection.
 * It then calls initView to build the four horizontal template lists and the color radio group.
 * The fields backgroundId, backgroundType, index and backgroundColor hold the live selection:
 * click handlers write them, and every change is pushed to all four adapters. Confirm sends either
 * a page-add message or a template-change message to the note, reports the choice, and slides the
 * sheet down before finishing. A configuration change inflates the layout again and rebuilds it
 * from those same fields.
 */
package com.huawei.hinote.noteshelf.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hinote.R;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.enums.TemplateAttr;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.data.entity.TemplateInfo;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.data.utils.NotePageEntityBuilder;
import com.huawei.hinote.edit.constants.AddNotePageType;
import com.huawei.hinote.edit.message.ChangeTemplateMsg;
import com.huawei.hinote.edit.pages.message.NotePageAddMsg;
import com.huawei.hinote.edit.template.TemplateAdapter;
import com.huawei.hinote.edit.template.TemplateItemDecoration;
import com.huawei.hinote.edit.view.HiNoteHorizontalScrollView;
import com.huawei.hinote.edit.view.helper.AddPageStatisticsReportHelper;
import com.huawei.hinote.shading.NoteShadingManager;
import com.huawei.hinote.shading.ShadingEnum;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.Date;
import java.util.List;

public class ChangeNoteTemplateActivity extends CommonBaseActivity implements View.OnClickListener {
    private static final String TAG = "NoteTemplateActivity";
    /**
     * Category codes stored in backgroundType; each one selects which of the four lists
     * selectBackgroundType scrolls.
     */
    private static final int NOTE_BACKGROUND_TYPE_BASE = 0;
    private static final int NOTE_BACKGROUND_TYPE_PLAN = 1;
    private static final int NOTE_BACKGROUND_TYPE_LEARNING = 2;
    private static final int NOTE_BACKGROUND_TYPE_HANDWRITE = 3;
    private TextView confirmButton;
    private TextView cancelButton;
    private LinearLayout drawerModificationContainer;
    private LinearLayout drawerColorModificationContainer;
    private HwRecyclerView baseRecyclerView;
    private HwRecyclerView handwriteRecyclerView;
    private HwRecyclerView planRecyclerView;
    private HiNoteHorizontalScrollView hiNoteHorizontalScrollView;
    private ConstraintLayout dragView;
    private TemplateAdapter baseAdapter;
    private TemplateAdapter planAdapter;
    private TemplateAdapter handwriteAdapter;
    private HwRecyclerView learningRecyclerView;
    private TemplateAdapter learningAdapter;
    /**
     * Id of the chosen shading; it is passed to every adapter as the selected id and sent with the
     * confirmed result.
     */
    private String backgroundId="base1";
    private int backgroundType=NOTE_BACKGROUND_TYPE_BASE;
    /**
     * Holds a color resource id, not a resolved color; it is turned into a color int with
     * ColorUtils.getColor only when reporting or confirming.
     */
    private int backgroundColor;
    /**
     * Position of the chosen shading inside the list of its own category, used only for scrolling
     * that list.
     */
    private int index;
    private int pageNumber = 1;
    private boolean isAddType;
    private NoteMainEntity noteMainEntity;
    private NotePageEntity pageEntity;
    private String currentNoteId;
    private int mOrientation;
    private LinearLayout mDragContainer;
    /**
     * Resolved color int of the page as read from the intent or the page entity; initSelection
     * maps it back to one of three resource ids.
     */
    private int pageColor;
    /**
     * Add mode takes its starting values from intent extras and loads the note itself. Change mode
     * loads the page entity and takes the note id, number, background and color from it. If the
     * page is not found, finish() is requested and initSelection is skipped, so the selection
     * keeps its field defaults.
     */
    private void loadArguments() {
        SafeIntent intent = new SafeIntent(getIntent());
        isAddType = intent.getBooleanExtra("is_add_type",false);
        if (isAddType) {
            pageNumber = intent.getIntExtra("currentPage",1);
            backgroundId = intent.getStringExtra("currentBackgroundId");
            pageColor = intent.getIntExtra("currentColor",0);
            currentNoteId = intent.getStringExtra("note_id");
            noteMainEntity = NotesMainDaoImpl.getInstance().getNote(currentNoteId);
        } else {
            String pageId = intent.getStringExtra("note_page_id");
            pageEntity = NotePageDaoImpl.getInstance().getPageInfo(pageId);
            if (pageEntity == null) {
                Logger.logWarnFormatted(TAG, "pageEntity is null");
                finish();
                return;
            }
            currentNoteId = pageEntity.getNotesId();
            pageNumber = pageEntity.getPageNumber();
            backgroundId = pageEntity.getBackground();
            pageColor = pageEntity.getPageColor();
        }
        initSelection();
    }

    /**
     * Returns the empty string when no note entity was loaded, which is always the case in change
     * mode.
     */
    private String getNoteIconPath() {
        String cover = "";
        if (noteMainEntity != null) {
            NoteCoverManager cm = NoteCoverManager.getInstance();
            cover = cm.getCoverIdFromIcon(noteMainEntity.getNoteIcon());
        }
        return cover;
    }

    /**
     * Page entity first (change mode), then note entity (add mode), otherwise 1.
     */
    private int getPageOrientation() {
        int orientation = 1;
        if (pageEntity != null) {
            orientation = pageEntity.getPageOrientation();
        } else if (noteMainEntity != null) {
            orientation = noteMainEntity.getPageOrientation();
        }
        return orientation;
    }

    /**
     * Any color without a radio button of its own falls back to white. The listener is registered
     * after setChecked, so this initial check does not trigger onColorChanged.
     */
    private void initColorSelection() {
        RadioButton whiteRb = findViewById(R.id.color_white_rb);
        RadioButton miRb = findViewById(R.id.color_mi_rb);
        RadioButton darkRb = findViewById(R.id.color_dark_rb);
        if (backgroundColor == R.color.note_background_color_white) {
            whiteRb.setChecked(true);
        } else if (backgroundColor == R.color.note_background_color_mi) {
            miRb.setChecked(true);
        } else if (backgroundColor == R.color.note_background_color_dark) {
            darkRb.setChecked(true);
        } else {
            whiteRb.setChecked(true);
        }
        updateNoteBackgroundColor();
        RadioGroup rg = findViewById(R.id.note_color_rg);
        rg.setOnCheckedChangeListener(this::onColorChanged);
    }

    /**
     * Each list gets its own layout manager because a RecyclerView layout manager can be attached
     * to only one RecyclerView. Every list gets an item decoration built from 42 dp converted to
     * pixels.
     */
    private void initTemplateLists() {
        baseRecyclerView = findViewById(R.id.bottom_page_list_base);
        handwriteRecyclerView = findViewById(R.id.bottom_page_list_handwrite);
        planRecyclerView = findViewById(R.id.bottom_page_list_art);
        learningRecyclerView = findViewById(R.id.bottom_page_list_learning);
        HiLinearLayoutManager linearLayoutManager = new HiLinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        baseRecyclerView.setLayoutManager(linearLayoutManager);
        baseRecyclerView.addItemDecoration(new TemplateItemDecoration(DimenUtils.dipToPx(this, 42)));
        HiLinearLayoutManager linearLayoutManagerHandWrite = new HiLinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        handwriteRecyclerView.setLayoutManager(linearLayoutManagerHandWrite);
        handwriteRecyclerView.addItemDecoration(new TemplateItemDecoration(DimenUtils.dipToPx(this, 42)));
        HiLinearLayoutManager linearLayoutManagerArt = new HiLinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        planRecyclerView.setLayoutManager(linearLayoutManagerArt);
        planRecyclerView.addItemDecoration(new TemplateItemDecoration(DimenUtils.dipToPx(this, 42)));
        HiLinearLayoutManager linearLayoutManagerLearning = new HiLinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        learningRecyclerView.setLayoutManager(linearLayoutManagerLearning);
        learningRecyclerView.addItemDecoration(new TemplateItemDecoration(DimenUtils.dipToPx(this, 42)));
        NoteShadingManager defaultBgManager = NoteShadingManager.getInstance();
        List<ShadingInfo> basePrograms = defaultBgManager.loadShadings(ShadingEnum.BASE.getType());
        List<ShadingInfo> handwritePrograms = defaultBgManager.loadShadings(ShadingEnum.HANDWRITE.getType());
        List<ShadingInfo> planShading = defaultBgManager.loadShadings(ShadingEnum.PLAN.getType());
        List<ShadingInfo> learningShading = defaultBgManager.loadShadings(ShadingEnum.LEARNING.getType());
        baseAdapter = new TemplateAdapter(this, basePrograms);
        handwriteAdapter = new TemplateAdapter(this, handwritePrograms);
        planAdapter = new TemplateAdapter(this, planShading);
        learningAdapter = new TemplateAdapter(this,learningShading);
        // At this point the adapters exist but are not yet attached, so selection ids are set
        // before the lists first bind.
        selectBackgroundType(backgroundType);
        // The plan adapter switches to land mode only when the stored paper_type preference equals
        // 3; the default is 0.
        int couplingType = NewNoteSp.newNoteQuery().getIntOrDefault("paper_type",0);
        planAdapter.setLandMode(couplingType == 3);
        baseRecyclerView.setAdapter(baseAdapter);
        handwriteRecyclerView.setAdapter(handwriteAdapter);
        planRecyclerView.setAdapter(planAdapter);
        learningRecyclerView.setAdapter(learningAdapter);
        // Every list starts at its first item; this replaces the scroll to index that
        // selectBackgroundType made above.
        baseRecyclerView.scrollToPosition(0);
        handwriteRecyclerView.scrollToPosition(0);
        planRecyclerView.scrollToPosition(0);
        learningRecyclerView.scrollToPosition(0);
        initItemClickListeners();
        baseAdapter.sortBySelectedId(backgroundId);
        handwriteAdapter.sortBySelectedId(backgroundId);
        planAdapter.sortBySelectedId(backgroundId);
        learningAdapter.sortBySelectedId(backgroundId);
    }

    private void initItemClickListeners() {
        baseAdapter.setOnRecyclerViewItemClickListener(this::onBaseItemClick);
        handwriteAdapter.setOnRecyclerViewItemClickListener(this::onHandwriteItemClick);
        planAdapter.setOnRecyclerViewItemClickListener(this::onPlanItemClick);
        learningAdapter.setOnRecyclerViewItemClickListener(this::onLearningItemClick);
        // The orientation styling is applied here, after the listeners are set, using the page's
        // orientation rather than the screen's.
        applyOrientation(getPageOrientation());
    }

    /**
     * Maps pageColor back to a resource id by comparing it with each resolved theme color. For
     * example, a page whose color equals the resolved dark color gets backgroundColor =
     * note_background_color_dark, and an unmatched color becomes white. The categories are then
     * searched in order: base, handwrite, plan, learning. An id found in none of them falls back
     * to base at index 0.
     */
    private void initSelection() {
        if (pageColor == AppGlobalContext.getApplication().getColor(R.color.note_background_color_mi)) {
            backgroundColor = R.color.note_background_color_mi;
        } else if (pageColor == AppGlobalContext.getApplication().getColor(R.color.note_background_color_dark)) {
            backgroundColor = R.color.note_background_color_dark;
        } else {
            backgroundColor = R.color.note_background_color_white;
        }
        NoteShadingManager bgManager = NoteShadingManager.getInstance();
        ShadingInfo shadingInfo = bgManager.queryInfo(backgroundId);
        // An unknown background id leaves backgroundType and index at their current values, which
        // are base and 0 on first load.
        if (shadingInfo == null) {
            Logger.logWarnFormatted(TAG, "initViewAttr shadingInfo is null");
            return;
        }
        List<ShadingInfo> baseProgramsTemp = bgManager.loadShadings(ShadingEnum.BASE.getType());
        // contains and indexOf depend on ShadingInfo equality, so the instance from queryInfo has
        // to compare equal to the one in the loaded list.
        if (baseProgramsTemp.contains(shadingInfo)) {//if background base,update ui
            backgroundType = NOTE_BACKGROUND_TYPE_BASE;
            index = baseProgramsTemp.indexOf(shadingInfo);
        } else {//if background not base
            List<ShadingInfo> handwriteProgramsTemp = bgManager.loadShadings(ShadingEnum.HANDWRITE.getType());
            List<ShadingInfo> planTemp = bgManager.loadShadings(ShadingEnum.PLAN.getType());
            List<ShadingInfo> learningTemp = bgManager.loadShadings(ShadingEnum.LEARNING.getType());
            if (handwriteProgramsTemp.contains(shadingInfo)) {//if background handwrite,update ui
                backgroundType = NOTE_BACKGROUND_TYPE_HANDWRITE;
                index = handwriteProgramsTemp.indexOf(shadingInfo);
            } else if (planTemp.contains(shadingInfo)) {//if background plan,update ui
                backgroundType = NOTE_BACKGROUND_TYPE_PLAN;
                index = planTemp.indexOf(shadingInfo);
            } else if (learningTemp.contains(shadingInfo)){
                backgroundType = NOTE_BACKGROUND_TYPE_LEARNING;
                index = learningTemp.indexOf(shadingInfo);
            }else {
                backgroundType = NOTE_BACKGROUND_TYPE_BASE;
                index = 0;
            }
        }
    }

    /**
     * Unknown radio ids fall back to white. The change reaches every adapter at once through
     * updateNoteBackgroundColor.
     */
    private void onColorChanged(RadioGroup group, int checkId) {
        if (checkId == R.id.color_white_rb) {
            backgroundColor = R.color.note_background_color_white;
        } else if (checkId == R.id.color_mi_rb) {
            backgroundColor = R.color.note_background_color_mi;
        } else if (checkId == R.id.color_dark_rb) {
            backgroundColor = R.color.note_background_color_dark;
        } else {
            backgroundColor = R.color.note_background_color_white;
        }
        updateNoteBackgroundColor();
    }

    /**
     * The id is updated before selectBackgroundType so that the adapters receive the newly clicked
     * shading; position is relative to this adapter's list only.
     */
    private void onBaseItemClick(int position, TemplateInfo info) {
        Logger.logInfoFormatted(TAG, "mBackgroundBaseAdapter onclick");
        changeCoverOrBackground(info);
        backgroundType = NOTE_BACKGROUND_TYPE_BASE;
        this.index = position;
        selectBackgroundType(backgroundType);
    }

    private void onHandwriteItemClick(int position, TemplateInfo info) {
        Logger.logInfoFormatted(TAG, "mBackgroundHandWriteAdapter onclick");
        changeCoverOrBackground(info);
        backgroundType = NOTE_BACKGROUND_TYPE_HANDWRITE;
        this.index = position;
        selectBackgroundType(backgroundType);
    }

    private void onPlanItemClick(int position, TemplateInfo info) {
        Logger.logInfoFormatted(TAG, "mBackgroundPlanAdapter onclick");
        changeCoverOrBackground(info);
        backgroundType = NOTE_BACKGROUND_TYPE_PLAN;
        this.index = position;
        selectBackgroundType(backgroundType);
    }

    private void onLearningItemClick(int position, TemplateInfo info) {
        Logger.logInfoFormatted(TAG, "mBackgroundPlanAdapter onclick");
        changeCoverOrBackground(info);
        backgroundType = NOTE_BACKGROUND_TYPE_LEARNING;
        this.index = position;
        selectBackgroundType(backgroundType);
    }

    /**
     * ret is 0 for cancel and 1 for confirm. Orientation and ratio go through the same entity
     * fallbacks used when confirming, and the color is resolved from its resource id first.
     */
    private void reportPageChoice(int ret) {
        int color = ColorUtils.getColor(this, backgroundColor);
        String format = "{\"prat\":%f,\"pori\":%d,\"pclr\":%d,\"pbkg\":%s,\"ret\":%d,\"nicon\":%s}";

        // 215: page template choice event
        HiNoteReportManager.getInstance().report(
                215, format,
                getPageRatio(), getPageOrientation(), color, backgroundId, ret, getNoteIconPath());
    }

    /**
     * Returns without doing anything until all four adapters have been built. It scrolls only the
     * list of the given category to index (unknown types use the base list), then gives every
     * adapter the same selected id and redraws them all.
     */
    private void selectBackgroundType(int backgroundType) {
        if (baseAdapter == null || handwriteAdapter == null || planAdapter == null || learningAdapter == null) {
            Logger.logInfoFormatted(TAG, "selectNoteBackground error , adapter is null");
            return;
        }
        if (backgroundType == NOTE_BACKGROUND_TYPE_BASE) {
            Logger.logInfoFormatted(TAG, "backgroundType is NOTE_BACKGROUND_TYPE_BASE");
            baseRecyclerView.scrollToPosition(index);
        } else if (backgroundType == NOTE_BACKGROUND_TYPE_HANDWRITE) {
            Logger.logInfoFormatted(TAG, "backgroundType is NOTE_BACKGROUND_TYPE_HANDWRITE");
            handwriteRecyclerView.scrollToPosition(index);
        } else if (backgroundType == NOTE_BACKGROUND_TYPE_PLAN) {
            Logger.logInfoFormatted(TAG, "backgroundType is NOTE_BACKGROUND_TYPE_PLAN");
            planRecyclerView.scrollToPosition(index);
        } else if (backgroundType == NOTE_BACKGROUND_TYPE_LEARNING) {
            Logger.logInfoFormatted(TAG, "backgroundType is NOTE_BACKGROUND_TYPE_PLAN");
            learningRecyclerView.scrollToPosition(index);
        } else {
            Logger.logInfoFormatted(TAG, "backgroundType is other");
            baseRecyclerView.scrollToPosition(index);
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
     * Null checks let this run before or after the adapters are created.
     */
    private void applyOrientation(int orientation) {
        if (baseAdapter != null) {
            baseAdapter.updateStyle(orientation, false);
        }
        if (handwriteAdapter != null) {
            handwriteAdapter.updateStyle(orientation, false);
        }
        if (planAdapter != null) {
            planAdapter.updateStyle(orientation, false);
        }
        if (learningAdapter != null) {
            learningAdapter.updateStyle(orientation, false);
        }
    }

    /**
     * Only a ShadingInfo changes backgroundId; any other TemplateInfo leaves the previous choice
     * in place.
     */
    private void changeCoverOrBackground(TemplateInfo info) {
        if (info instanceof ShadingInfo) {
            ShadingInfo bgInfo = (ShadingInfo) info;
            backgroundId = bgInfo.getId();
        }
    }

    /**
     * Same precedence as getPageOrientation; with neither entity loaded it uses the device's
     * default page size ratio.
     */
    private float getPageRatio() {
        float ratio;
        if (pageEntity != null) {
            ratio = pageEntity.getPageRatio();
        } else if (noteMainEntity != null) {
            ratio = noteMainEntity.getPageRatio();
        } else {
            ratio = PageSize.getDefaultForDevice().getRatio();
        }
        return ratio;
    }

    private void initView() {
        dragView = findViewById(R.id.drag_view);
        mDragContainer = findViewById(R.id.drag_content);
        hiNoteHorizontalScrollView = findViewById(R.id.note_page_properties_view);
        // The top margin equals the status bar height because onCreate lets content lay out under
        // the status bar, which would otherwise cover the top of the sheet.
        ViewGroup.LayoutParams layoutParams = mDragContainer.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams newLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
            newLayoutParams.topMargin = ScreenUtils.getStatusBarHeight(this);
            mDragContainer.setLayoutParams(newLayoutParams);
        }
        cancelButton = findViewById(R.id.cancel);
        confirmButton = findViewById(R.id.confirm);
        TextView templateTitle = (TextView)findViewById(R.id.template_title);
        if (isAddType) {
            templateTitle.setText(R.string.hinote_notes_choose_template);
        } else {
            templateTitle.setText(R.string.hinote_change_page_template);
        }
        drawerModificationContainer = findViewById(R.id.bottom_page_list_container);
        drawerColorModificationContainer = findViewById(R.id.bottom_page_color_container);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Touch is turned off on the bottom sheet, so it cannot be dragged.
        HwBottomSheet hwBottomSheet = findViewById(R.id.new_note);
        hwBottomSheet.setTouchEnabled(false);
        // The template lists must be built before initColorSelection, because
        // updateNoteBackgroundColor does nothing while any adapter is null.
        initTemplateLists();
        initColorSelection();
        showBottomPageList();
    }

    /**
     * Rebuilds every view from the current selection fields. The drag container is made visible
     * directly, since the slide-up in onResume does not run again on a configuration change.
     */
    private void refreshView() {
        setContentView();
        initView();
        View view = findViewById(R.id.new_note);
        mDragContainer.setVisibility(View.VISIBLE);
        view.requestLayout();
        view.invalidate();
    }

    /**
     * Records the current orientation and inflates the portrait layout only for
     * ORIENTATION_PORTRAIT; any other value gets the landscape layout.
     */
    private void setContentView() {
        mOrientation = getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_note_template);
        } else {
            setContentView(R.layout.activity_note_template_land);
        }
    }

    /**
     * The window is full screen only in landscape and outside multi-window mode; otherwise the
     * flag is cleared so a rotation back removes it.
     */
    private void setFullScreenIfNeeded() {
        if (ScreenUtils.isLandscape(this) && !HiNoteUtils.isInMultiWindowMode(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void showBottomPageList() {
        hiNoteHorizontalScrollView.setVisibility(View.VISIBLE);
        drawerModificationContainer.setVisibility(View.VISIBLE);
        drawerColorModificationContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Skipped during initialization until all four adapters exist; each adapter receives the color
     * resource id, not a resolved color.
     */
    private void updateNoteBackgroundColor() {
        if (baseAdapter == null || handwriteAdapter == null || planAdapter == null || learningAdapter == null) {
            return;
        }
        baseAdapter.setBackgroundColor(backgroundColor);
        handwriteAdapter.setBackgroundColor(backgroundColor);
        planAdapter.setBackgroundColor(backgroundColor);
        learningAdapter.setBackgroundColor(backgroundColor);
        baseAdapter.notifyDataSetChanged();
        handwriteAdapter.notifyDataSetChanged();
        planAdapter.notifyDataSetChanged();
        learningAdapter.notifyDataSetChanged();
    }

    /**
     * Add mode builds a new page with the chosen background, resolved color and the note's
     * orientation and ratio, starts add-page tracking at the current time, and asks the note to
     * add it as the next page. Change mode packs the same choice into a TemplateAttr (name =
     * background id, type = color int, count = orientation) and addresses it to pageNumber. Both
     * messages are sent to currentNoteId.
     */
    private void confirmTemplate() {
        if (isAddType) {
            NotePageEntity entity = new NotePageEntityBuilder()
                    .setNotesId(currentNoteId)
                    .setBackground(backgroundId)
                    .setPageColor(ColorUtils.getColor(this, backgroundColor))
                    .setPageOrientation(getPageOrientation())
                    .setPageRatio(getPageRatio())
                    .build();
            AddPageStatisticsReportHelper.startAddPageTracking(new Date().getTime(), 0, 1);
            NotePageAddMsg.obtain(AddNotePageType.TO_NEXT, entity).sendInNote(currentNoteId);
        } else {
            TemplateAttr attr = new TemplateAttr();
            attr.setName(backgroundId);
            attr.setType(ColorUtils.getColor(this, backgroundColor));
            attr.setCount(getPageOrientation());
            attr.setRatio(getPageRatio());
            ChangeTemplateMsg.obtain(pageNumber, attr).sendInNote(currentNoteId);
        }
        hideWithAnimation();
    }

    /**
     * Both buttons are disabled first, so a second tap during the slide cannot send the result
     * again or start another animation. The activity finishes only when the slide-down ends, and
     * overridePendingTransition(0, 0) stops a default exit transition from playing after it.
     */
    private void hideWithAnimation() {
        cancelButton.setEnabled(false);
        confirmButton.setEnabled(false);
        Animation dragSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        dragSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.logInfoFormatted(TAG,"onAnimationStart");
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.logInfoFormatted(TAG,"onAnimationEnd");
                finish();
                overridePendingTransition(0, 0);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
                Logger.logInfoFormatted(TAG,"onAnimationRepeat");
            }
        });
        dragView.startAnimation(dragSlideDown);
    }

    /**
     * Back closes the sheet the same way as cancel but sends no choice report.
     */
    @Override
    public void onBackPressed() {
        hideWithAnimation();
    }

    /**
     * The confirm report is sent after the template message has been dispatched and the slide-down
     * has started.
     */
    @Override
    public void onClick(@NonNull View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.cancel) {
            hideWithAnimation();
            reportPageChoice(0);
        } else if (id == R.id.confirm) {
            confirmTemplate();
            reportPageChoice(1);
        } else {
            Logger.logInfoFormatted(TAG, "click other");
        }
    }

    /**
     * The orientation field is refreshed before refreshView so that the full-screen flag and the
     * layout both match the new configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mOrientation = getResources().getConfiguration().orientation;
        setFullScreenIfNeeded();
        Logger.logInfoFormatted(TAG, "onConfigurationChanged->mOrientation:{0}", mOrientation);
        refreshView();
    }

    /**
     * Layout-fullscreen and layout-stable are added to the existing system UI flags rather than
     * replacing them. loadArguments must run before initView, because the title and the initial
     * selections depend on isAddType and the loaded state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        Window window = getWindow();
        int uiFlags = window.getDecorView().getSystemUiVisibility();
        uiFlags = uiFlags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(uiFlags);
        setFullScreenIfNeeded();
        loadArguments();
        initView();
    }

    /**
     * The sheet slides up on every resume, including a return from the background, not only on
     * first display.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Animation dragSlideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        mDragContainer.startAnimation(dragSlideUp);
        mDragContainer.setVisibility(View.VISIBLE);
    }
}
