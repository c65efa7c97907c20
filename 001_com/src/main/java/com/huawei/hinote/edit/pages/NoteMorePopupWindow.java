/*
 * Builds and shows the note editor's "more" popup: page and note actions plus preference switches.
 * The constructor inflates the layout and finds every view before switch states, lock text and
 * page flip text are filled in. Row clicks reach onClick, which wraps them in an AspectJ join
 * point and a closure whose run calls the static handleClick; handleClick dispatches by view id
 * and usually dismisses the window. The three AI switches all go through autoCheck, which checks
 * resource files, may download them, starts AssociateManager and ends in handleSwitchMenu;
 * mPreAiMenu holds the last switch toggled for later callbacks.
 */
package com.huawei.hinote.edit.pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.huawei.associate.AssociateManager;
import com.huawei.hinote.R;
import com.huawei.hinote.common.aop.SingleClickEventAspect;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.callback.BeautifyDownCallback;
import com.huawei.hinote.common.constants.OperateStatus;
import com.huawei.hinote.common.message.HomePageRefreshFuncMsg;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.ui.ShadowLayout;
import com.huawei.hinote.common.ui.SwitchMenu;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.sp.toolbar.PageFlipModeSp;
import com.huawei.hinote.data.sp.toolbar.PageSettingSp;
import com.huawei.hinote.data.sp.toolbar.QuickGestureSp;
import com.huawei.hinote.data.sp.toolbar.WordThinkSp;
import com.huawei.hinote.data.utils.DbCommonUtils;
import com.huawei.hinote.databinding.EditMenuMoreBinding;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.constants.OutlineOperateType;
import com.huawei.hinote.edit.constants.ToolBarType;
import com.huawei.hinote.edit.content.WordThinkFilesContentDownload;
import com.huawei.hinote.edit.convert.dialog.NoteExportDialog;
import com.huawei.hinote.edit.convert.dialog.NoteShareDialog;
import com.huawei.hinote.edit.convert.manager.ExportManager;
import com.huawei.hinote.edit.message.AmplifierCloseMsg;
import com.huawei.hinote.edit.message.EditMoreBtnRedDotRefreshFuncMsg;
import com.huawei.hinote.edit.message.TooBarToEditFuncMsg;
import com.huawei.hinote.edit.recognize.RecognizeEngineManager;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.moderator.AiModerator;
import com.huawei.hinote.edit.utils.AlertDialogUtil;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.hinote.edit.utils.PackageSupport;
import com.huawei.hinote.edit.utils.WordThinkResource;
import com.huawei.hinote.edit.utils.WordThinkUtils;
import com.huawei.hinote.edit.view.EditorView;
import com.huawei.hinote.common.dialog.EditNetWorkConnectHelper;
import com.huawei.hinote.rescenter.network.NetworkUtil;
import com.huawei.hinote.thumbnail.outline.ManageOutlineMessage;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * Also serves as the click listener for every action row wired in initOnClickListener, so all row
 * clicks funnel into onClick.
 */
@NotObfuscationPointCut
public class NoteMorePopupWindow extends HiNotePopupWindow implements View.OnClickListener {
    /**
     * 延迟时间
     */
    private static final long DELAY_TIME = 50L;

    /**
     * 延迟显示大纲时间
     */
    private static final Long DELAY_SHOW_OUTLINE = 200L;

    /**
     * 两倍基本单位
     */
    private static final int HALF = 2;

    /**
     * 水平滚动
     */
    private static final int SCROLL_HORIZONTAL = 0;

    /**
     * 垂直滚动
     */
    private static final int SCROLL_VERTICAL = 1;
    /**
     * Lowest page count: getTotalPage clamps to it, and at this count the delete row is drawn
     * disabled and its click does nothing.
     */
    private static final int  MIN_PAGE = 1;
    private static final int EMPTY_NUM = -1;
    /**
     * Values sent with report event 217 from the delete dialog's buttons: 1 when deletion is
     * confirmed, 0 when it is cancelled.
     */
    private static final int DELETE_CONFIRM = 1;
    private static final int DELETE_CANCEL = 0;

    /**
     * 四列列数
     */
    private static final int COLUMN_COUNT_FOUR = 4;
    private static final String TAG = "NoteMorePopupWindow";

    private static final float DIVIDE_ALPHA = 0.2f;

    /**
     * 水平padding
     */
    private static final float PADDING_HORIZONTAL_INK = 1.5f;

    /**
     * 垂直padding
     */
    private static final float PADDING_VERTICAL_INK = 4.0f;
    /**
     * How long, in ms, the three AI switches stay disabled after handleSwitchMenu turns one off
     * while resource files are still missing.
     */
    private static final long DELAY_ENABLE_CHECK = 2000L;
    private final Context mContext;

    /**
     * Offsets computed in showMorePopupWindow; reused to show the page flip window and to reshow
     * this popup when that window is backed out of.
     */
    private int mOffsetX;
    private int mOffsetY;
    /**
     * Popup width from dimen_284dp; showMorePopupWindow also uses it to center the popup on the
     * anchor.
     */
    private int mPopupWindowWidth;
    /**
     * Page number read from the editor at construction and not refreshed; shown in the page info
     * row and passed to changeCurrentPage when deletion is confirmed.
     */
    private int mCurrentPage;
    /**
     * Page count from getTotalPage, never below 1; decides the delete row's look and whether its
     * click opens the dialog.
     */
    private int mTotalSize;
    private NoteMainEntity mNoteMainEntity;
    /**
     * Set only by initOutlineView outside e-ink mode, to NotePageEntity.EMPTY when the editor has
     * no current page; stays null in e-ink mode.
     */
    private NotePageEntity mCurrentPageEntity;
    /**
     * Created on first use in showPageFlipWindow and kept for later opens.
     */
    private PageFlipPopWindow mPageFlipWindow;
    /**
     * Null until showMorePopupWindow runs; the add-page click does nothing while it is null.
     */
    private View mAnchorView;
    private EditorView mEditorView;

    private RelativeLayout mAddPage;
    private LinearLayout mHandwritingTransformLayout;
    private LinearLayout mPageFlip;
    private LinearLayout mAddOutline;
    private LinearLayout mManageOutline;
    private LinearLayout mNotePrint;
    private LinearLayout mShareNote;
    private LinearLayout mExportNote;
    private LinearLayout mPaperClean;
    private LinearLayout mPaperDelete;
    private ImageView mDelImageView;
    private ImageView mCleanImageView;
    private TextView mDelTextView;
    private TextView mCleanTextView;
    private ImageView mIvHandwritingTransform;
    private TextView mTvHandwritingTransform;
    private LinearLayout mAddAndRemoveLockLayout;
    private TextView mAddAndRemoveLockTextView;
    private TextView mPageFlipStatus;
    private SwitchMenu mBrightHold;
    private SwitchMenu mDoubleClickZoom;
    private SwitchMenu mScaleFollowMenu;
    private SwitchMenu mQuickGesturesMenu;
    private SwitchMenu mPinyinAssociationMenu;
    private SwitchMenu mPhraseAssociationMenu;
    private SwitchMenu mAiArrangementMenu;
    private View mSubHeaderDivideTwo;
    private View mAiRedDot;
    private View mDirectionDoubleClickZoom;
    private View mDirectionBrightHold;
    private View mDirectionPinyin;
    private View mSplitLineHandwriting;
    private View mSettingLayout;
    /**
     * Last switch handed to autoCheck; afterDownloaded and updateAssociationSwitch act on it
     * later, and it stays null until a switch is first toggled.
     */
    private volatile SwitchMenu mPreAiMenu;
    private TextView mTvPageInfo;
    /**
     * Static description of the onClick execution, built once in the static initializer and
     * combined with each call's arguments into a join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    static {
        initJoinPoints();
    }

    /**
     * Order matters: initMorePopupWindow finds all views, so the lock text, switch states, page
     * flip text and free-move switch set after it can only be filled in once it has run. The
     * window then registers itself with the edit context's popup controller manager.
     */
    public NoteMorePopupWindow(@NonNull Context context,@NonNull NoteMainEntity noteMainEntity,
            @NonNull EditorView editorView) {

        Logger.logDebugFormatted(TAG, "init NoteMorePopupWindow.");
        mContext = context;
        mEditorView = editorView;
        mCurrentPage = editorView.getCurrentPageNumber();
        mNoteMainEntity = noteMainEntity;

        // Inflated with no parent and not attached; the root becomes this window's content view in
        // initMorePopupWindow.
        EditMenuMoreBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext),
                R.layout.edit_menu_more, null, false);
        initMorePopupWindow(binding);
        updateAddAndRemoveLockTextView();
        initMenuSelection();
        initPageFlipStatus();
        initFreeMoveMenu(binding);

        EditContext.getInstance(mContext).getPopupControllerManager().registerPopupController(this);
    }

    /**
     * Continues a toggle once the download confirm callback fires. Arrangement needs only the
     * stroke classifier, so it is switched on and reported at once; any other switch goes through
     * initManager4Downloaded, which may still have to start the association engine. The branch is
     * chosen by mPreAiMenu, while the switch passed in is the one handed on in the other case.
     */
    private void afterDownloaded(WordThinkSp sp, SwitchMenu switchMenu) {
        if (mPreAiMenu.getId() == mAiArrangementMenu.getId()) {
            Logger.logInfoFormatted(TAG, "initAssociation hasDownLoad arrangement");
            initStrokeClassification();
            handleSwitchMenu(mAiArrangementMenu, sp, true);
            dataReport(switchMenu, 1);
            return;
        }
        Logger.logInfoFormatted(TAG, "initAssociation hasDownLoad other");
        initManager4Downloaded(switchMenu);
    }

    /**
     * Describes onClick, public with one View parameter named view and a void result, to the
     * AspectJ Factory as a method-execution join point.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("NoteMorePopupWindow.java", NoteMorePopupWindow.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.huawei.hinote.edit.pages.NoteMorePopupWindow",
                        "android.view.View", "view", "", "void"), 303);
    }

    /**
     * Re-enables the three AI switches on the main thread; run by the delayed task from
     * handleSwitchMenu and by the download callback's showPopup.
     */
    private void appearPopPost() {
        runMainThread(() -> {
            if (mPinyinAssociationMenu != null) {
                mPinyinAssociationMenu.setEnableCheck(true);
            }
            if (mAiArrangementMenu != null) {
                mAiArrangementMenu.setEnableCheck(true);
            }
            if (mPhraseAssociationMenu != null) {
                mPhraseAssociationMenu.setEnableCheck(true);
            }
        });
    }

    /**
     * Single entry for the three AI switches. Turning off reports 0 and persists off. Turning on
     * with resource files missing forces the switch off and starts a download that turns it on
     * later. With files present, arrangement turns on straight away, while pinyin and phrase
     * depend on AssociateManager: an engine not yet ready goes through initManager4Downloaded,
     * status 0 turns the switch on, and status 1 triggers initForBreak and a re-read.
     */
    private synchronized void autoCheck(WordThinkSp sp, boolean isChecked, SwitchMenu switchMenu) {
        mPreAiMenu = switchMenu;
        if (!isChecked) {
            dataReport(switchMenu, 0);
            handleSwitchMenu(switchMenu, sp, false);
            return;
        }
        // Files missing: the switch is set off first, so it is not left on if the download fails
        // or is dismissed.
        if (!WordThinkUtils.initAndCheckFiles(false)) {
            handleSwitchMenu(switchMenu, sp, false);
            prepareDownload(switchMenu);
            return;
        }
        // The resource update is started off the main thread and is not awaited before the switch
        // logic below.
        ThreadUtils.runAsync(
            () -> WordThinkUtils.checkAndUpdateResource(sp, AiModerator.getInstance(), mContext));

        if (mPreAiMenu.getId() == mAiArrangementMenu.getId()) {
            initStrokeClassification();
            handleSwitchMenu(mPreAiMenu, sp, true);
            dataReport(mPreAiMenu, 1);

        } else if (!AssociateManager.getInstance().isBeautyEngineReady()) {
            handleSwitchMenu(mPreAiMenu, sp, false);
            initManager4Downloaded(mPreAiMenu);

        } else {
            int associateStatus = AssociateManager.getInstance().getAssociateStatus();
            Logger.logInfoFormatted(TAG, "autoCheck associateStatus:{0}", associateStatus);

            if (associateStatus == 1) {
                Logger.logWarnWithTag(TAG, "autoCheck XIAO_YI_BREAK");
                WordThinkUtils.initForBreak(sp);
                associateStatus = AssociateManager.getInstance()
                    .getAssociateStatus();
                // Example: status 1 that becomes 0 after initForBreak falls to the else branch and
                // the switch turns on; still 1, or now 2 or 3, turns it off with no dialog.
                if (associateStatus == 1
                    || associateStatus == 2
                    || associateStatus == 3) {

                    Logger.logWarnFormatted(TAG,
                        "autoCheck retryStatus:{0}", associateStatus);
                    handleSwitchMenu(mPreAiMenu, sp, false);

                } else {
                    handleSwitchMenu(mPreAiMenu, sp, true);
                    dataReport(mPreAiMenu, 1);
                }
            } else if (associateStatus == 0) {
                handleSwitchMenu(mPreAiMenu, sp, true);
                dataReport(mPreAiMenu, 1);

            } else {
                // Initial status other than 0 or 1: the switch is turned off, and
                // inputMethodNoMatch shows a dialog only for 2 or 3, or the network dialog when
                // offline.
                handleSwitchMenu(mPreAiMenu, sp, false);
                inputMethodNoMatch(associateStatus);
            }
        }
    }

    /**
     * 关闭串词联想
     * @param sp WordThinkSp
     */
    private void closeAssociation(WordThinkSp sp) {
        handleSwitchMenu(mPinyinAssociationMenu, sp, false);
        handleSwitchMenu(mPhraseAssociationMenu, sp, false);
    }

    /**
     * Starts the outline operation screen by explicit class name with the add_outline action, page
     * type, level 0 and the current page entity. The outline rows are hidden in e-ink mode, so
     * mCurrentPageEntity is set when this runs, though it may be NotePageEntity.EMPTY.
     */
    private void createOutline() {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.hinote",
                "com.huawei.hinote.thumbnail.outline.OutlineOperationActivity");
        intent.setAction("add_outline");
        intent.putExtra("add_outline_type", OutlineOperateType.PAGE.getType());
        intent.putExtra("current_level", 0);
        intent.putExtra("page_entity", mCurrentPageEntity);
        ActivityUtils.startActivitySafely(mContext, intent);
    }

    /**
     * Reports event 382 with the switch type and on/off status. Type is 1 for phrase, 2 for
     * arrangement and 0 otherwise; for example turning arrangement on sends {"type":2,"value":1}.
     * Switches are matched by view id.
     */
    private void dataReport(SwitchMenu preAiMenu, int status) {
        if (preAiMenu == null) {
            return;
        }
        int type = 0;
        if (preAiMenu.getId() == mPhraseAssociationMenu.getId()) {
            type = 1;

        } else if (preAiMenu.getId() == mAiArrangementMenu.getId()) {
            type = 2;
        }
        HiNoteReportManager.getInstance().report(
                382, "{\"type\":%d,\"value\":%d}",
                type, status);
    }

    /**
     * One delayed retry: after 1000 ms it re-reads the association status and, only if it is 0,
     * checks the switch and persists it through handleSwitchMenu; otherwise the switch is left as
     * it was.
     */
    private void delayOpenMenu(SwitchMenu menu, WordThinkSp sp) {
        Logger.logInfoFormatted(TAG, "delayOpenMenu start");
        if (menu == null) {
            return;
        }
        menu.postDelayed(() -> {
            boolean isReady = AssociateManager.getInstance().getAssociateStatus() == 0;
            if (isReady && menu != null) {
                runMainThread(() -> {
                    menu.setChecked(true);
                });
                handleSwitchMenu(menu, sp, true);
            }
        }, 1000L);
    }

    /**
     * Counts the note's pages in the database; the long count is narrowed to int, and zero or
     * negative becomes MIN_PAGE so the menu still treats the note as having one page.
     */
    private int getTotalPage() {
        int total = Long.valueOf(
                NotePageDaoImpl.getInstance().queryPageCountsByNoteId(mNoteMainEntity.getId()))
                .intValue();
        if (total <= 0) {
            Logger.logError(TAG, "notePageList is empty.");
            total = MIN_PAGE;
        }

        return total;
    }

    /**
     * The switch state is set on the main thread, while spAutoSwitch persists it on the caller's
     * thread right away, so from a worker thread the preference can change before the switch does.
     * When switching off with resource files still missing, all three AI switches are disabled and
     * re-enabled by appearPopPost after DELAY_ENABLE_CHECK.
     */
    private void handleSwitchMenu(SwitchMenu menu, WordThinkSp sp, boolean isCheck) {
        Logger.logInfoFormatted(TAG, "handleSwitchMenu start");
        if (menu == null) {
            Logger.logError(TAG, "handleSwitchMenu err");
            return;
        }
        runMainThread(() -> {
            menu.setChecked(isCheck);

            if (!isCheck && !WordThinkUtils.initAndCheckFiles(false)) {
                Logger.logInfoFormatted(TAG, "handleSwitchMenu enableCheck");
                mPhraseAssociationMenu.setEnableCheck(false);
                mAiArrangementMenu.setEnableCheck(false);
                mPinyinAssociationMenu.setEnableCheck(false);
                mPinyinAssociationMenu.postDelayed(() -> {
                    appearPopPost();
                }, DELAY_ENABLE_CHECK);
            }
        });
        spAutoSwitch(menu, sp, isCheck);
    }

    /**
     * The lock row, its text and page_flip_line are hidden when the note is in the preset category
     * and the guide usage status is IN_EDIT. A click toggles the lock only when the context is an
     * EditActivity: an existing lock entity means remove (reported 270 with type 0), none means
     * add (type 1), then the home page is told to refresh. The popup is dismissed either way.
     */
    private void initAddAndRemoveLockLayout(View view) {
        mAddAndRemoveLockLayout = view.findViewById(R.id.layout_lock_add_remove);
        mAddAndRemoveLockTextView = view.findViewById(R.id.tv_lock_add_remove);

        OperateStatus status = ApplicationStates.getInstance().getOperateStatus(
                DbCommonUtils.getGuideUsageFinalUuid());
        String categoryId = mNoteMainEntity.getCategoryId();
        if (!StringUtils.isEmpty(categoryId)
                && "system_category_preset_category_id".equals(categoryId)
                && OperateStatus.IN_EDIT.equals(status)) {
            view.findViewById(R.id.page_flip_line).setVisibility(View.GONE);
            mAddAndRemoveLockLayout.setVisibility(View.GONE);
            mAddAndRemoveLockTextView.setVisibility(View.GONE);
        }
        mAddAndRemoveLockLayout.setOnClickListener(v -> {
            if (mContext instanceof EditActivity) {
                EditActivity editActivity = (EditActivity) mContext;
                if (mNoteMainEntity != null
                        && AppDatabase.getInstance().getNoteLockDao()
                                .getEntityByNoteId(mNoteMainEntity.getId()) != null) {
                    editActivity.removeLockNote();
                    HiNoteReportManager.getInstance().report(
                            270,
                            "{\"type\":%d}", 0);
                } else {
                    editActivity.addLockNote();
                    HiNoteReportManager.getInstance().report(
                            270,
                            "{\"type\":%d}", 1);
                }
                EventBus.getDefault().post(new HomePageRefreshFuncMsg());
            }
            dismiss();
        });
    }

    private void initDivideLine(View view) {
        if (ScreenUtils.isEInkMode()) {
            return;
        }
    }

    /**
     * Hidden in e-ink mode. Otherwise the switch mirrors PageFlipModeSp and shows a red dot until
     * the first toggle marks it seen; each toggle persists the value, sends the open or close
     * free-move message to the activity and asks the more button to refresh its red dot.
     */
    private void initFreeMoveMenu(EditMenuMoreBinding binding) {
        if (ScreenUtils.isEInkMode()) {
            binding.directionFreeMove.setVisibility(View.GONE);
            binding.freeMove.setVisibility(View.GONE);
            return;
        }
        PageFlipModeSp pageFlipModeSp = EditContext.getInstance(mContext)
                .getEditSpManager()
                .getPageFlipModeSp();

        binding.freeMove.setChecked(pageFlipModeSp.getFreeMove());
        binding.freeMove.setDescStatus(false);
        binding.freeMove.setDotStatus(!pageFlipModeSp.isFreeMoveGot());
        binding.freeMove.setTitle(com.huawei.hinote.edit.R.string.hinote_free_move);

        Logger.logInfoFormatted(TAG, "initFreeMoveMenu isOpened={0},isGot={1}",
                pageFlipModeSp.getFreeMove(), pageFlipModeSp.isFreeMoveGot());

        binding.freeMove.setOnCheckedChangeListener((buttonView, isChecked) -> {
            pageFlipModeSp.markFreeMoveGot();
            binding.freeMove.setDotStatus(false);
            pageFlipModeSp.setFreeMove(isChecked);
            TooBarToEditFuncMsg.obtain(isChecked ? ToolBarType.OPEN_FREE_MOVE
                    : ToolBarType.CLOSE_FREE_MOVE).sendInActivity(mContext);
            EventBus.getDefault().post(new EditMoreBtnRedDotRefreshFuncMsg());
        });
    }

    /**
     * Only finds views; their enabled state and visibility are set in
     * updateHandwritingTransformView, and mSettingLayout is hidden by initMenuSelection when
     * association is unsupported.
     */
    private void initHandwritingTransform(View view) {
        mHandwritingTransformLayout = view.findViewById(R.id.paper_handwriting_transform);
        mSplitLineHandwriting = view.findViewById(R.id.split_line_handwriting_transform);
        mIvHandwritingTransform = view.findViewById(R.id.paper_iv_handwriting_transform);
        mTvHandwritingTransform = view.findViewById(R.id.paper_tv_handwriting_transform);
        mSettingLayout = view.findViewById(R.id.ai_setting_layout);
    }

    /**
     * Used only in e-ink mode: drops the shadow, swaps the background and pads the scroll
     * container 4dp vertically and 1.5dp horizontally, converted to pixels.
     */
    private void initInkLayout(View view) {
        ShadowLayout demo = view.findViewById(R.id.shadow_layout);
        ScrollView noteMore = view.findViewById(R.id.note_more_container);

        demo.setShadowEnabled(false);
        //设置背景
        Drawable background = mContext.getDrawable(R.drawable.ink_pen_popup_window_bg);
        noteMore.setBackground(background);
        // 将dp值转换为像素px值
        int paddingVertical = DimenUtils.dipToPx(mContext, PADDING_VERTICAL_INK);
        int paddingHorizontal = DimenUtils.dipToPx(mContext, PADDING_HORIZONTAL_INK);
        noteMore.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }

    /**
     * E-ink icon set. It runs after initItemView, so the clean and delete icons set there by
     * updateCleanAndDeleteView are replaced here: clean uses ink_clear_empty when an element is
     * selected, and delete uses ink_delete_page when mTotalSize is MIN_PAGE.
     */
    private void initInkPicture(View view) {
        if (!ScreenUtils.isEInkMode()) {
            return;
        }
        ImageView iconHandWriting = view.findViewById(R.id.paper_iv_handwriting_transform);
        iconHandWriting.setImageDrawable(mContext.getDrawable(R.drawable
                .ic_ink_handwriting_transform_selector));

        ImageView iconClean = view.findViewById(R.id.paper_iv_clean);
        if (mEditorView.hasSelectedElement()) {
            iconClean.setImageDrawable(mContext.getDrawable(R.drawable.ink_clear_empty));
        } else {
            iconClean.setImageDrawable(mContext.getDrawable(R.drawable.ic_ink_more_public_close));
        }

        ImageView iconDelete = view.findViewById(R.id.paper_iv_delete);
        if (mTotalSize == MIN_PAGE) {
            iconDelete.setImageDrawable(mContext.getDrawable(R.drawable.ink_delete_page));
        } else {
            iconDelete.setImageDrawable(
                    mContext.getDrawable(R.drawable.ic_ink_more_public_delete));
        }

        ImageView iconShare = view.findViewById(R.id.iv_share);
        iconShare.setImageDrawable(mContext.getDrawable(R.drawable.ic_ink_more_public_share));

        ImageView iconExp = view.findViewById(R.id.iv_export);
        iconExp.setImageDrawable(mContext.getDrawable(R.drawable.hinote_ic_ink_export_more));

        ImageView iconPrint = view.findViewById(R.id.iv_print);
        iconPrint.setImageDrawable(mContext.getDrawable(R.drawable.ic_ink_public_printer));

        ImageView iconLock = view.findViewById(R.id.iv_lock);
        iconLock.setImageDrawable(mContext.getDrawable(R.drawable.ic_ink_more_public_lock));

        ImageView iconPageFlip = view.findViewById(R.id.iv_page_flip);
        iconPageFlip.setImageDrawable(mContext.getDrawable(R.drawable.ic_page_flip));
    }

    /**
     * Called from initItemView, so these switches exist before the constructor reaches
     * initMenuSelection. mAiRedDot must be found before setOpenWordThink sets its visibility from
     * WordThinkSp's first-open flag, here without marking it done.
     */
    private void initItemMenu(View view) {
        WordThinkSp sp = EditContext.getInstance(mContext).getEditSpManager().getWordThinkSp();
        mAiRedDot = view.findViewById(R.id.ai_red_dot);
        setOpenWordThink(sp, false);
        mPinyinAssociationMenu = view.findViewById(R.id.pinyin_association);
        mPinyinAssociationMenu.setDescStatus(false);
        mAiArrangementMenu = view.findViewById(R.id.ai_arrangement);
        mAiArrangementMenu.setDescStatus(false);
        mPhraseAssociationMenu = view.findViewById(R.id.phrase_association);
        mPhraseAssociationMenu.setDescStatus(false);
        mDirectionPinyin = view.findViewById(R.id.direction_pinyin_association);
        mSubHeaderDivideTwo = view.findViewById(R.id.subheader_divider_two);
        mDoubleClickZoom = view.findViewById(R.id.double_click_zoom);
        mBrightHold = view.findViewById(R.id.bright_hold);
        mDirectionDoubleClickZoom = view.findViewById(R.id.direction_double_click_zoom);
        mDirectionBrightHold = view.findViewById(R.id.direction_bright_hold);
    }

    /**
     * Sets up the page and action rows. The clean row looks disabled (disabled color, no
     * background) when the editor has a selected element, and the delete row likewise when the
     * note has one page. mTotalSize is computed here before updateCleanAndDeleteView and
     * initInkPicture read it.
     */
    private void initItemView(View view) {
        mTvPageInfo = view.findViewById(R.id.page_info);
        mTvPageInfo.setText(mContext.getString(com.huawei.hinote.edit.R.string.hinote_current_page, mCurrentPage));

        mAddPage = view.findViewById(R.id.add_page);

        initHandwritingTransform(view);
        initOutlineView(view);
        mPaperClean = view.findViewById(R.id.paper_clean);
        mCleanImageView = view.findViewById(R.id.paper_iv_clean);
        mCleanTextView = view.findViewById(R.id.paper_tv_clean);
        int textColor = mEditorView.hasSelectedElement()
                ? mContext.getColor(com.huawei.hinote.edit.R.color.menu_disable)
                : mContext.getColor(com.huawei.hinote.edit.R.color.menu_enable);
        mCleanTextView.setTextColor(textColor);
        mPaperClean.setBackground(mEditorView.hasSelectedElement() ? null
                : ScreenUtils.isEInkMode()
                ? mContext.getDrawable(R.drawable.ink_note_book_popup_item_bg)
                : mContext.getDrawable(R.drawable.note_book_popup_item_bg));
        mPaperDelete = view.findViewById(R.id.paper_delete);
        mDelImageView = view.findViewById(R.id.paper_iv_delete);
        mDelTextView = view.findViewById(R.id.paper_tv_delete);

        mTotalSize = getTotalPage();
        int deleteColor = mTotalSize == 1 ? mContext.getColor(com.huawei.hinote.edit.R.color.menu_disable)
                : mContext.getColor(com.huawei.hinote.edit.R.color.menu_enable);
        mDelTextView.setTextColor(deleteColor);

        mPaperDelete.setBackground(mTotalSize != MIN_PAGE
                ? ScreenUtils.isEInkMode()
                ? mContext.getDrawable(R.drawable.ink_note_book_popup_item_bg)
                : mContext.getDrawable(R.drawable.note_book_popup_item_bg) : null);
        mPageFlip = view.findViewById(R.id.layout_page_flip);
        mPageFlipStatus = view.findViewById(R.id.page_flip_status);
        mNotePrint = view.findViewById(R.id.print_note);
        mShareNote = view.findViewById(R.id.share_note);
        mExportNote = view.findViewById(R.id.export_note);
        mScaleFollowMenu = view.findViewById(R.id.scale_follow);
        mQuickGesturesMenu = view.findViewById(R.id.quick_gestures);

        initItemMenu(view);
        updateHandwritingTransformView();
        updateCleanAndDeleteView();
        initAddAndRemoveLockLayout(view);
        // E-ink mode gives the action rows one shared background and hides add page, page flip and
        // quick gestures; otherwise the add-page row shows only on layouts of at most four
        // columns, for example visible at 4 columns and gone at 8.
        if (ScreenUtils.isEInkMode()) {
            updateItemBackGround();
            inkGoneView(view);

            initInkLayout(view);
        } else {
            HwColumnSystem mHwColumnSystem = new HwColumnSystem(mContext);
            int mColumnCount = mHwColumnSystem.getTotalColumnCount();
            if (mColumnCount <= COLUMN_COUNT_FOUR) {
                mAddPage.setVisibility(View.VISIBLE);
            } else {
                mAddPage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens or updates the stroke classifier, then brings up association. An engine not ready is
     * initialized with all word-think resources as JSON: result 0 turns the switch on and reports
     * it, anything else retries once through delayOpenMenu. A ready engine is handled by status as
     * in autoCheck, except that a status still 1, 2 or 3 after initForBreak schedules the delayed
     * retry and turns the switch off now, and other statuses show inputMethodNoMatch without
     * changing the switch.
     */
    private void initManager4Downloaded(SwitchMenu switchMenu) {
        WordThinkSp sp = EditContext.getInstance(mContext).getEditSpManager().getWordThinkSp();
        initStrokeClassification();
        if (!AssociateManager.getInstance().isBeautyEngineReady()) {
            int initResult = AssociateManager.getInstance()
                .init(AppGlobalContext.getApplication(),
                    GsonUtils.toJson(
                        WordThinkUtils.getWordThinkAll()));
            Logger.logInfoFormatted(
                TAG, "initManager4Downloaded init:{0}", initResult);
            if (initResult == 0) {
                handleSwitchMenu(switchMenu, sp, true);
                dataReport(switchMenu, 1);
            } else {
                delayOpenMenu(switchMenu, sp);
            }
        } else {
            int associateStatus = AssociateManager.getInstance().getAssociateStatus();
            Logger.logInfoFormatted(
                    TAG, "initManager4Downloaded associateStatus:{0}", associateStatus);
            if (associateStatus == 1) {
                WordThinkUtils.initForBreak(sp);
                associateStatus = AssociateManager.getInstance().getAssociateStatus();
                if (associateStatus == 1
                    || associateStatus == 2
                    || associateStatus == 3) {
                    Logger.logWarnFormatted(
                            TAG, "initManager4Downloaded retryStatus:{0}", associateStatus);
                    delayOpenMenu(switchMenu, sp);
                    handleSwitchMenu(switchMenu, sp, false);
                } else {
                    handleSwitchMenu(switchMenu, sp, true);
                }
            } else if (associateStatus == 0) {
                handleSwitchMenu(switchMenu, sp, true);
                dataReport(switchMenu, 1);
            } else {
                Logger.logWarnWithTag(TAG, "initManager4Downloaded RESOURCE_ERR");
                inputMethodNoMatch(associateStatus);
            }
        }
    }

    /**
     * Each switch gets its saved state before this window attaches its listener to it. Pinyin,
     * phrase and arrangement all route through autoCheck with their own switch. When association
     * is unsupported the whole AI section is hidden, and on a masked pinyin model the pinyin
     * preference is also cleared; a masked model hides arrangement and the pinyin direction view.
     */
    private void initMenuSelection() {
        mScaleFollowMenu.setChecked(EditContext.getInstance(mContext).isScaleFollowEnabled());
        mScaleFollowMenu.setOnCheckedChangeListener((buttonView, isChecked) -> {
            EditContext.getInstance(mContext).getEditSpManager().getScaleFollowSp()
                    .setFollow(isChecked);
            TooBarToEditFuncMsg.obtain(ToolBarType.SCALE_FOLLOW_CHANGED).sendInActivity(mContext);
            HiNoteReportManager.getInstance().report(309,
                    "{\"status\":%d}", isChecked ? 1 : 0);
        });

        QuickGestureSp quickGestureSp = EditContext.getInstance(mContext)
                .getEditSpManager()
                .getQuickGestureSp();
        mQuickGesturesMenu.setDotStatus(!quickGestureSp.isQuickGestureGot());
        mQuickGesturesMenu.setChecked(quickGestureSp.isQuickGestureOpen());
        mQuickGesturesMenu.setOnCheckedChangeListener((buttonView, isChecked) -> {
            quickGestureSp.setQuickGestureOpen(isChecked);
            if (!quickGestureSp.isQuickGestureGot()) {
                quickGestureSp.markQuickGestureGot();
                mQuickGesturesMenu.setDotStatus(false);
            }
            EventBus.getDefault().post(new EditMoreBtnRedDotRefreshFuncMsg());
        });

        WordThinkSp sp = EditContext.getInstance(mContext).getEditSpManager().getWordThinkSp();
        mPinyinAssociationMenu.setChecked(sp.isPinyinThinkOn());
        mPinyinAssociationMenu.setOnCheckedChangeListener((button, isCheck) -> {
            autoCheck(sp, isCheck, mPinyinAssociationMenu);
        });
        mPhraseAssociationMenu.setChecked(sp.isPhraseAssociationOn());
        mPhraseAssociationMenu.setOnCheckedChangeListener((buttonView, isCheck) -> {
            autoCheck(sp, isCheck, mPhraseAssociationMenu);
        });
        mAiArrangementMenu.setChecked(sp.isEditSwitchOn());
        mAiArrangementMenu.setOnCheckedChangeListener((button, isCheck) -> {
            autoCheck(sp, isCheck, mAiArrangementMenu);
        });
        if (WordThinkUtils.isUnSupportThink()) {
            Logger.logWarnWithTag(TAG, "initMenuSelection limitThink");
            mSettingLayout.setVisibility(View.GONE);
            mPinyinAssociationMenu.setVisibility(View.GONE);
            mAiArrangementMenu.setVisibility(View.GONE);
            mPhraseAssociationMenu.setVisibility(View.GONE);
            if (WordThinkUtils.isMaskPinyinModel()) {
                sp.setPinyinThinkSwitch(false);
            }
        }
        if (WordThinkUtils.isMaskModel()) {
            mAiArrangementMenu.setVisibility(View.GONE);
            mDirectionPinyin.setVisibility(View.GONE);
        }
        // The second divider follows the AI section's visibility as decided just above.
        if (mSettingLayout.getVisibility() == View.GONE) {
            mSubHeaderDivideTwo.setVisibility(View.GONE);
        } else {
            mSubHeaderDivideTwo.setVisibility(View.VISIBLE);
        }
        initPageSettingMenu();
    }

    /**
     * The root stays invisible until updateNoteMoreWindowWidth finishes sizing it. initItemView
     * finds the views before initInkPicture and initOnClickListener use them.
     */
    private void initMorePopupWindow(EditMenuMoreBinding binding) {
        mPopupWindowWidth = mContext.getResources().getDimensionPixelOffset(
                R.dimen.dimen_284dp);

        //先让PopupWindow不可见
        binding.getRoot().setVisibility(View.INVISIBLE);
        setWidth(mPopupWindowWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(binding.getRoot());
        setOutsideTouchable(true);
        updateNoteMoreWindowWidth(binding);
        initItemView(binding.getRoot());
        initInkPicture(binding.getRoot());
        initDivideLine(binding.getRoot());
        initOnClickListener();
    }

    /**
     * Needs every row found first; a row still null here would throw.
     */
    private void initOnClickListener() {
        mTvPageInfo.setOnClickListener(this);
        mAddPage.setOnClickListener(this);

        mHandwritingTransformLayout.setOnClickListener(this);
        mAddOutline.setOnClickListener(this);
        mManageOutline.setOnClickListener(this);
        mPaperClean.setOnClickListener(this);
        mPaperDelete.setOnClickListener(this);
        mPageFlip.setOnClickListener(this);
        mNotePrint.setOnClickListener(this);
        mShareNote.setOnClickListener(this);
        mExportNote.setOnClickListener(this);
    }

    /**
     * In e-ink mode both outline rows and their separator are hidden and mCurrentPageEntity stays
     * null. Otherwise the add row shows when the current page has no outlines, or the list is
     * null, and the manage row when it has at least one; for example a page with two outlines
     * shows only manage.
     */
    private void initOutlineView(View view) {
        mAddOutline = view.findViewById(R.id.paper_outline);
        mManageOutline = view.findViewById(R.id.paper_manage_outline);
        View lineOutline = view.findViewById(R.id.split_line_outline_transform);
        if (ScreenUtils.isEInkMode()) {
            mAddOutline.setVisibility(View.GONE);;
            mManageOutline.setVisibility(View.GONE);;
            lineOutline.setVisibility(View.GONE);
            return;
        }
        Optional<NotePageEntity> optional = mEditorView.getCurrentNotePage();
        mCurrentPageEntity = optional.orElse(NotePageEntity.EMPTY);
        if (mCurrentPageEntity == null) {
            Logger.logWarnWithTag(TAG, "initOutlineView->currentPageEntity is null");
            mAddOutline.setVisibility(View.VISIBLE);
            mManageOutline.setVisibility(View.GONE);
            return;
        }
        List<NoteOutlineEntity> entity =
                AppDatabase.getInstance().getNoteOutlineDao()
                        .getEntitiesByPageId(mCurrentPageEntity.getId());
        if (entity == null) {
            Logger.logWarnWithTag(TAG, "initOutlineView->entity is null");
            mAddOutline.setVisibility(View.VISIBLE);
            mManageOutline.setVisibility(View.GONE);
            return;
        }
        if (entity.size() <= 0) {
            mAddOutline.setVisibility(View.VISIBLE);
            mManageOutline.setVisibility(View.GONE);
        } else {
            mAddOutline.setVisibility(View.GONE);
            mManageOutline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the two flags to four labels: vertical continuous, horizontal continuous, vertical
     * single page, horizontal single page. Also re-run when the page flip window is backed out of,
     * to show any change made there.
     */
    private void initPageFlipStatus() {
        //获取翻页模式
        boolean isVerticalPageFlip = EditContext.getInstance(mContext)
                .isScrollingDirectionEnabled();
        boolean isContinuousPageFlip = EditContext.getInstance(mContext)
                .isPageFlipModeEnabled();
        if (isVerticalPageFlip && isContinuousPageFlip) {
            mPageFlipStatus.setText(com.huawei.hinote.edit.R.string.hinote_page_turning_vertical_continuous);
        } else if (!isVerticalPageFlip && isContinuousPageFlip) {
            mPageFlipStatus.setText(com.huawei.hinote.edit.R.string.hinote_page_turning_horizontal_continuous);
        } else if (isVerticalPageFlip && !isContinuousPageFlip) {
            mPageFlipStatus.setText(com.huawei.hinote.edit.R.string.hinote_page_turning_vertical_single_page);
        } else {
            mPageFlipStatus.setText(com.huawei.hinote.edit.R.string.hinote_page_turning_horizontal_single_page);
        }
    }

    /**
     * Hidden in e-ink mode. Otherwise the double-click zoom and screen hold switches follow
     * PageSettingSp, each with a red dot cleared on its first toggle; toggling screen hold also
     * applies keep-screen-on to every open editor window through updateWindow.
     */
    private void initPageSettingMenu() {
        if (ScreenUtils.isEInkMode()) {
            ScreenUtils.hideViewIfEInk(mDoubleClickZoom);
            ScreenUtils.hideViewIfEInk(mDirectionDoubleClickZoom);
            ScreenUtils.hideViewIfEInk(mBrightHold);
            ScreenUtils.hideViewIfEInk(mDirectionBrightHold);
        } else {
            PageSettingSp sp = EditContext.getInstance(mContext)
                    .getEditSpManager()
                    .getPageSettingSp();
            mDoubleClickZoom.setChecked(sp.isDoubleClickZoom());
            mDoubleClickZoom.setDotStatus(sp.isFirstDoubleClickZoom());
            mDoubleClickZoom.setOnCheckedChangeListener((buttonView, isChecked) -> {
                sp.setDoubleClickZoom(isChecked);
                if (sp.isFirstDoubleClickZoom()) {
                    sp.clearFirstDoubleClickZoom();
                    mDoubleClickZoom.setDotStatus(false);
                }
                EventBus.getDefault().post(new EditMoreBtnRedDotRefreshFuncMsg());
            });
            mBrightHold.setChecked(sp.isBrightHold());
            mBrightHold.setDotStatus(sp.isFirstBrightHold());
            mBrightHold.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (sp.isFirstBrightHold()) {
                    sp.clearFirstBrightHold();
                    mBrightHold.setDotStatus(false);
                }
                EventBus.getDefault().post(new EditMoreBtnRedDotRefreshFuncMsg());
                sp.setBrightHold(isChecked);
                updateWindow(isChecked);
            });
        }
    }

    /**
     * Opens the AI moderator when it is closed, otherwise asks it to update its stage.
     */
    private void initStrokeClassification() {
        if (AiModerator.getInstance().isOpened()) {
            AiModerator.getInstance().updateStage();
        } else {
            AiModerator.getInstance().open();
        }
    }

    /**
     * E-ink only: hides add page, page flip with its separator line, and the quick gestures switch
     * with its direction view.
     */
    private void inkGoneView(View view) {
        mAddPage.setVisibility(View.GONE);
        View quickGestureDiverLine = view.findViewById(R.id.page_flip_line);
        quickGestureDiverLine.setVisibility(View.GONE);
        mPageFlip.setVisibility(View.GONE);
        View quickGestureDirection = view.findViewById(R.id.direction_quick_gestures);
        quickGestureDirection.setVisibility(View.GONE);
        mQuickGesturesMenu.setVisibility(View.GONE);
    }

    /**
     * Offline, it shows the network dialog whatever the status. Online, status 2 and 3 each select
     * a title, message and confirm string, formatted with the input method app's name; any other
     * status returns with no dialog. Confirming opens that app's store details page from the
     * editor activity with request code 999, and a missing store app is only logged.
     */
    private void inputMethodNoMatch(int associateStatus) {
        Logger.logInfoFormatted(TAG, "inputMethodNoMatch start associateStatus:{0}",
            associateStatus);
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            setNetwork();
            return;
        }
        int confirmId = -1;
        int titleId = -1;
        int messageId = -1;
        if (associateStatus == 2) {
            confirmId = com.huawei.hinote.edit.R.string.hinote_upgrade_now;
            titleId = com.huawei.hinote.edit.R.string.hinote_whether_update;
            messageId = com.huawei.hinote.edit.R.string.hinote_low_version;
        } else if (associateStatus == 3) {
            confirmId = com.huawei.hinote.edit.R.string.update_dialog_btn_sure;
            titleId = com.huawei.hinote.edit.R.string.hinote_download_application;
            messageId = com.huawei.hinote.edit.R.string.hinote_uninstall_application;
        }
        if (confirmId == -1) {
            return;
        }
        String title = String.format(Locale.ROOT, mContext.getString(titleId),
                PackageSupport.getAppName("com.huawei.ohos.inputmethod"));
        String message = String.format(Locale.ROOT, mContext.getString(messageId),
                PackageSupport.getAppName("com.huawei.ohos.inputmethod"));
        AlertDialogUtil.DialogData data = new AlertDialogUtil.DialogData()
            .setTitle(title)
            .setMessage(message)
            .setPositiveResId(confirmId)
            .setNegativeResId(com.huawei.hinote.edit.R.string.dlg_btn_cancel);
        runMainThread(() -> {
                AlertDialogUtil.showAlertDialog(mContext, data, (dialog,
                    which) -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.huawei.ohos.inputmethod"));
                        ActivityUtils.startActivityForResultSafely(EditContext.getInstance(mContext)
                            .getActivity(), intent, 999);
                    } catch (ActivityNotFoundException acnfEx) {
                        Logger.logError(TAG, "inputMethodNoMatch acnfEx");
                    }
                }, (dialog, which) -> {
                    Logger.logInfoFormatted(TAG, "inputMethodNoMatch cancel");
                });
            });
    }

    /**
     * The outcome depends on whether anything subscribes to ManageOutlineMessage. With a
     * subscriber, manage-outline mode is set false, the thumbnail panel opens by default and the
     * current page is posted to the subscriber. Without one, only the mode flag is set true;
     * nothing is opened or posted.
     */
    private void manageOutline() {
        if (mCurrentPageEntity == null) {
            Logger.logWarnWithTag(TAG, "manageOutline->mCurrentPageEntity is null");
            return;
        } else {
            boolean hasSubscriber = EventBus.getDefault()
                    .hasSubscriberForEvent(ManageOutlineMessage.class);
            if (hasSubscriber) {
                EditContext.getInstance(mContext).setManageOutlineMode(false);
            } else {
                EditContext.getInstance(mContext).setManageOutlineMode(true);
            }
            if (!EditContext.getInstance(mContext).isManageOutlineMode()) {
                mEditorView.openThumbnailDefault();
            }
            if (hasSubscriber) {
                EventBus.getDefault().post(new ManageOutlineMessage(mCurrentPageEntity));
            }
        }
    }

    /**
     * Runs each row's action by view id; it is static and takes the window explicitly because the
     * click closure calls it. A delete click with at most MIN_PAGE pages and a clean click while
     * an element is selected return without dismissing; every other branch ends in dismiss. Share
     * and export turn off the editor's content saver before opening their dialogs, and add page
     * closes the amplifier first if it is open.
     */
    static final void handleClick(NoteMorePopupWindow window, View view, JoinPoint joinPoint) {
        if (view == null) {
            Logger.logError(TAG, "view is null.");
            return;
        }
        int id = view.getId();
        if (id == R.id.add_page) {
            if (window.mAnchorView != null) {
                if (EditContext.getInstance(window.mContext).isAmplifierOpened()) {
                    AmplifierCloseMsg.obtain(3).sendInActivity(window.mContext);
                }
                new AddNotePagePopupWindow(window.mContext, window.mNoteMainEntity, window.mEditorView)
                        .showAsCenterDropDown(window.mAnchorView);
            }
        } else if (id == R.id.paper_handwriting_transform) {
            window.mEditorView.transformHandwriting();
        } else if (id == R.id.paper_outline) {
            window.createOutline();
        } else if (id == R.id.paper_manage_outline) {
            window.manageOutline();
        } else if (id == R.id.paper_delete) {
            if (window.mTotalSize <= MIN_PAGE) {
                Logger.logWarnWithTag(TAG, "Current page number is the least.");
                return;
            }
            window.showDeletePageDialog();
        } else if (id == R.id.layout_page_flip) {
            // The page flip window is shown at the same anchor and offsets; this popup is
            // dismissed below and reshown from that window's back press.
            window.showPageFlipWindow(window.mAnchorView);
        } else if (id == R.id.paper_clean) {
            if (window.mEditorView.hasSelectedElement()) {
                return;
            }
            window.mEditorView.clearPageContent();
            HiNoteReportManager.getInstance().reportEvent(216);
        } else if (id == R.id.share_note) {
            window.mEditorView.setContentSaverEnabled(false);
            new NoteShareDialog(view.getContext(), window.mNoteMainEntity).showShareMenu();
            HiNoteReportManager.getInstance().reportEvent(271);
        } else if (id == R.id.export_note) {
            window.mEditorView.setContentSaverEnabled(false);
            new NoteExportDialog(view.getContext(), window.mNoteMainEntity).showExportMenu();
        } else if (id == R.id.print_note) {
            new ExportManager().printNoteToImages(view.getContext(), window.mNoteMainEntity);
            HiNoteReportManager.getInstance().reportEvent(272);
        } else {
            Logger.logError(TAG, "onClick do nothing");
        }
        window.dismiss();
    }

    /**
     * Starts the resource download and routes its callbacks: confirm continues the toggle through
     * afterDownloaded, dismiss shows a failure toast only if files are still missing, and
     * showPopup re-enables the AI switches. Offline, no download starts and the network dialog is
     * shown instead.
     */
    private void prepareDownload(SwitchMenu switchMenu) {
        WordThinkSp sp = EditContext.getInstance(mContext).getEditSpManager().getWordThinkSp();
        BeautifyDownCallback beautifyDownCallback = new BeautifyDownCallback() {
            @Override
            public void onDismiss() {
                Logger.logInfoFormatted(TAG, "prepareDownload err");
                if (WordThinkUtils.initAndCheckFiles(false)) {
                    Logger.logInfoFormatted(TAG, "prepareDownload file exits");
                } else {
                    runMainThread(() -> {
                        showDownloadFailToast();
                    });
                }
            }

            @Override
            public void onConfirm() {
                Logger.logInfoFormatted(TAG, "prepareDownload hasDownLoad");
                afterDownloaded(sp, switchMenu);

            }

            @Override
            public void showPopup() {
                appearPopPost();
            }

            private void showDownloadFailToast() {
                ToastUtils.showShortToastRes(mContext,
                        com.huawei.hinote.edit.R.string.hinote_download_resource_pack_fail);
            }
        };
        WordThinkFilesContentDownload wordThinkFilesContentDownload =
            new WordThinkFilesContentDownload();
        WordThinkResource wordThinkResource = new WordThinkResource(beautifyDownCallback,
            wordThinkFilesContentDownload, mContext);
        if (NetworkUtil.isNetworkConnected(mContext)) {
            // The content request runs off the main thread.
            ThreadUtils.runAsync(wordThinkResource::initRequestContentUri);
        } else {
            setNetwork();
        }
    }

    /**
     * On the main thread the task runs immediately and synchronously; from any other thread it is
     * posted to the main thread.
     */
    private void runMainThread(Runnable task) {
        if (AppCommonUtils.isMainThread()) {
            task.run();
        } else {
            ThreadUtils.runOnMainThread(task);
        }
    }

    /**
     * Shown through runMainThread, so worker-thread callers such as inputMethodNoMatch and
     * prepareDownload can use it; the positive button hands off to EditNetWorkConnectHelper and
     * cancel only logs.
     */
    private void setNetwork() {
        AlertDialogUtil.DialogData dialogData = new AlertDialogUtil.DialogData().setTitleResId(
            com.huawei.hinote.edit.R.string.map_neterror_text)
            .setMessage(mContext.getString(com.huawei.hinote.edit.R.string.hinote_connect_network))
            .setPositiveResId(com.huawei.hinote.edit.R.string.hinote_set_network)
            .setNegativeResId(com.huawei.hinote.edit.R.string.dlg_btn_cancel);
        runMainThread(() -> {
                AlertDialogUtil.showAlertDialog(mContext, dialogData,
                    (dialog, which) -> {
                        Logger.logInfoFormatted(TAG, "set network");
                        EditNetWorkConnectHelper.configNetworkBySettings(mContext);
                    }, (dialog, which) -> {
                        Logger.logInfoFormatted(TAG, "cancel network");
                    });
            });
    }

    /**
     * With isFrist true the first-open flag is marked done and the more button is told to refresh;
     * the red dot's visibility is read from the flag afterwards, so it reflects that mark.
     * INVISIBLE, not GONE, keeps its space in the layout.
     */
    private void setOpenWordThink(WordThinkSp sp, boolean isFrist) {
        if (isFrist) {
            sp.markFirstOpenDone();
            EventBus.getDefault().post(new EditMoreBtnRedDotRefreshFuncMsg());
        }
        mAiRedDot.setVisibility(sp.isFirstOpenWordThink() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Skipped if the activity is finishing. Confirm passes mCurrentPage, the page number taken at
     * construction, to changeCurrentPage and reports 217 with 1; cancel reports 0. The confirm
     * button is colored after show(), since AlertDialog's buttons exist only once the dialog is
     * shown.
     */
    private void showDeletePageDialog() {
        if (ActivityUtils.isActivityFinishing(mContext)) {
            return;
        }
        final AlertDialog deleteNoteDialog = new AlertDialog.Builder(mContext)
                .setMessage(mContext.getResources().
                        getString(com.huawei.hinote.edit.R.string.hinote_dlg_msg_delete_content))
                .setPositiveButton(mContext.getString(com.huawei.hinote.edit.R.string.hinote_delete),
                        (dialog, which) -> {
                            mEditorView.changeCurrentPage(mCurrentPage);
                            HiNoteReportManager.getInstance().report(
                                    217,
                                    "{\"delete\":%d}", DELETE_CONFIRM);
                        })
                .setNegativeButton(mContext.getString(com.huawei.hinote.edit.R.string.hinote_image_crop_cancel),
                        (dialog, which) -> {
                            HiNoteReportManager.getInstance().report(
                                    217,
                                    "{\"delete\":%d}", DELETE_CANCEL);
                        })
                .show();
        DialogUtils.adaptHoleScreen(deleteNoteDialog);

        if (ScreenUtils.isEInkMode()) {
            Button positiveButton = deleteNoteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTextColor(mContext.getColor(R.color.text_enable));
        } else {
            final Button deleteNoteConfirm = deleteNoteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            deleteNoteConfirm.setTextColor(mContext.getColor(R.color.hwedittext_color_error));
        }
    }

    /**
     * A second call while the page flip window is showing closes it instead of showing it again.
     * The back-press listener refreshes this menu's page flip label and reshows this popup at the
     * stored anchor and offsets.
     */
    private void showPageFlipWindow(View anchorView) {
        if (anchorView == null) {
            Logger.logError(TAG,"View is null.");
            return;
        }
        if (mPageFlipWindow == null) {
            mPageFlipWindow = new PageFlipPopWindow(mContext);
            mPageFlipWindow.setBackPressListener(view -> {
                //还原翻页模式的状态
                initPageFlipStatus();
                //重新显示更多弹窗
                showAsDropDown(mAnchorView, mOffsetX, mOffsetY, Gravity.CENTER);
            });
        }
        if (mPageFlipWindow.isShowing()) {
            mPageFlipWindow.dismiss();
            return;
        }
        mPageFlipWindow.showAsDropDown(anchorView, mOffsetX, mOffsetY, Gravity.CENTER);
    }

    /**
     * Writes the preference matching the switch's id; an unknown switch writes nothing and is not
     * marked. Turning any known switch on also marks word-think as opened through
     * setOpenWordThink, which updates the red dot.
     */
    private void spAutoSwitch(SwitchMenu switchMenu, WordThinkSp sp, boolean isCheck) {
        if (switchMenu == null) {
            return;
        }
        if (switchMenu.getId() == mAiArrangementMenu.getId()) {
            sp.setEditSwitch(isCheck);
        } else if (switchMenu.getId() == mPhraseAssociationMenu.getId()) {
            sp.setPhraseSwitch(isCheck);
        } else if (switchMenu.getId() == mPinyinAssociationMenu.getId()) {
            sp.setPinyinThinkSwitch(isCheck);
        } else {
            return;
        }
        if (isCheck) {
            setOpenWordThink(sp, true);
        }
    }

    /**
     * 更新加锁或解锁TextView
     */
    private void updateAddAndRemoveLockTextView() {
        // Locked means a lock entity exists for this note's id; the row then offers unlock,
        // otherwise lock. A null note is treated as unlocked.
        boolean isLocked = false;
        if (mNoteMainEntity != null) {
            isLocked = AppDatabase.getInstance().getNoteLockDao()
                    .getEntityByNoteId(mNoteMainEntity.getId()) != null;
        }
        mAddAndRemoveLockTextView.setText(isLocked
                ? mContext.getText(com.huawei.hinote.edit.R.string.hinote_notepad_menu_unlock)
                : mContext.getText(com.huawei.hinote.edit.R.string.hinote_notepad_menu_lock));
    }

    /**
     * Chooses enabled or disabled icons: clean is disabled while an element is selected, delete
     * while mTotalSize is exactly 1; e-ink mode uses its own enabled icons.
     */
    private void updateCleanAndDeleteView() {
        boolean isSelect = mEditorView.hasSelectedElement();
        boolean unclick = true;
        if (mTotalSize != 1) {
            unclick = false;
        }
        if (ScreenUtils.isEInkMode()) {
            mCleanImageView.setImageDrawable(isSelect ? mContext.getDrawable(R.drawable.ic_more_public_close_disable)
                    : mContext.getDrawable(R.drawable.ic_ink_more_public_close));
            mDelImageView.setImageDrawable(unclick ? mContext.getDrawable(R.drawable.ic_more_public_delete_disable)
                    : mContext.getDrawable(R.drawable.ic_ink_more_public_delete));
        } else {
            mCleanImageView.setImageDrawable(isSelect ? mContext.getDrawable(R.drawable.ic_more_public_close_disable)
                    : mContext.getDrawable(R.drawable.ic_more_public_close));
            mDelImageView.setImageDrawable(unclick ? mContext.getDrawable(R.drawable.ic_more_public_delete_disable)
                    : mContext.getDrawable(R.drawable.ic_more_public_delete));
        }
    }

    /**
     * The row is enabled only when the current page has content, and hidden together with its
     * separator when the recognition engine is not ready.
     */
    private void updateHandwritingTransformView() {
        boolean undoState = mEditorView.hasPageContent();
        mHandwritingTransformLayout.setEnabled(undoState);
        mIvHandwritingTransform.setEnabled(undoState);
        mTvHandwritingTransform.setEnabled(undoState);
        if (!RecognizeEngineManager.getInstance().isEngineReady()) {
            Logger.logError(TAG,"not support writing to text.");
            mHandwritingTransformLayout.setVisibility(View.GONE);
            mSplitLineHandwriting.setVisibility(View.GONE);
        } else {
            mHandwritingTransformLayout.setVisibility(View.VISIBLE);
            mSplitLineHandwriting.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 为墨水屏重新设置更多页分享，导出，打印，锁定的背景图为同一图片
     */
    private void updateItemBackGround() {
        Drawable drawable = mContext.getDrawable(R.drawable.ink_note_book_popup_item_bg);
        mShareNote.setBackground(drawable);
        mExportNote.setBackground(drawable);
        mNotePrint.setBackground(drawable);
        mAddAndRemoveLockLayout.setBackground(drawable);
        mPageFlip.setBackground(drawable);
    }

    /**
     * 更新更多页宽度
     */
    private void updateNoteMoreWindowWidth(EditMenuMoreBinding binding) {
        // Measures with unspecified size, then fixes the inner list at dimen_264dp and stretches
        // each action row to it; dividers, the page flip line and the root are made visible here.
        // initItemView and initMenuSelection run later and may hide some of them again, and their
        // choice wins. In e-ink mode the list gets a 2dp right padding and screen hold is hidden.
        binding.getRoot().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_264dp);
        if (width == -1) {
            Logger.logWarnWithTag(TAG,"updateNoteMoreWindowWidth -> mContext is null");
            return;
        }

        binding.editLinearLayout.getLayoutParams().width = width;
        binding.subheaderDividerOne.setVisibility(View.VISIBLE);
        binding.subheaderDividerTwo.setVisibility(View.VISIBLE);
        binding.subheaderDividerThree.setVisibility(View.VISIBLE);
        binding.getRoot().setVisibility(View.VISIBLE);
        binding.paperHandwritingTransform.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        binding.paperOutline.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        binding.paperManageOutline.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        binding.paperClean.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        binding.paperDelete.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        binding.shareNote.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        binding.exportNote.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        binding.printNote.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        binding.layoutLockAddRemove.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        binding.editLinearLayout.requestLayout();

        binding.pageFlipLine.setVisibility(View.VISIBLE);
        if (ScreenUtils.isEInkMode()) {
            //墨水屏下右侧增加内边距
            int paddingRight = DimenUtils.dipToPx(mContext, HALF);
            binding.editLinearLayout.setPadding(0, 0, paddingRight, 0);
            binding.directionBrightHold.setVisibility(View.GONE);
            binding.brightHold.setVisibility(View.GONE);
        }
    }

    /**
     * Applies keep-screen-on to the window of every editor activity open for an editing note id,
     * skipping empty ids and contexts whose activity is not an EditActivity.
     */
    private void updateWindow(boolean isShow) {
        Set<String> editingNoteIds = ApplicationStates.getInstance().getEditingNoteIds();
        for (String uuid : editingNoteIds) {
            if (StringUtils.isEmpty(uuid)) {
                continue;
            }
            Activity activity = EditContext.getEditContextById(uuid).getActivity();
            if (activity instanceof EditActivity) {
                EditActivity editActivity = (EditActivity) activity;
                if (isShow) {
                    AppCommonUtils.setKeepScreenOn(editActivity.getWindow(), true);
                } else {
                    AppCommonUtils.setKeepScreenOn(editActivity.getWindow(), false);
                }
            }
        }
    }

    /**
     * Builds a join point for this call from onClickStaticPart and hands SingleClickEventAspect a
     * closure holding the window, view and join point; the closure's run calls handleClick. Any
     * Throwable is rethrown as is, without wrapping.
     */
    @Override
    @RepeatClickEvent(isBindOnView = false, timeInterval = 200)
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            SingleClickEventAspect.aspectOf()
                .aroundJoinPoint(new NoteMorePopupWindowOnClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Stores the anchor and offsets, then shows the popup. X centers the popup on the anchor's
     * visible width: a 120px anchor with an 852px popup gives (120 - 852) / 2 = -366. Y is 8dp
     * down in e-ink mode, else 4dp up; for an ImageView anchor with a drawable, half the spare
     * height is also subtracted, so a 48px rect with a 24px drawable moves it up 12px more.
     */
    public void showMorePopupWindow(View view) {

        if (view == null) {
            Logger.logError(TAG, "view is null");
            return;
        }
        mAnchorView = view;
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        mOffsetX = (rect.width() - mPopupWindowWidth) / 2;
        if (ScreenUtils.isEInkMode()) {
            mOffsetY = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        } else {
            mOffsetY = -mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        }
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null && drawable.getIntrinsicHeight() > 0) {
                mOffsetY -= (rect.height() - drawable.getIntrinsicHeight()) / 2;
            }
        }
        // Shown from the anchor's message queue on a later pass of the UI thread, using the
        // offsets stored above.
        view.post(() -> {
            showAsDropDown(view, mOffsetX, mOffsetY, Gravity.CENTER);
        });
    }

    /**
     * 自动联想开关
     * @param isCheck boolean
     */
    public void updateAssociationSwitch(boolean isCheck) {
        WordThinkSp sp = EditContext.getInstance(mContext).getEditSpManager().getWordThinkSp();
        if (!isCheck) {
            mPinyinAssociationMenu.setChecked(false);
            mPhraseAssociationMenu.setChecked(false);
            sp.setAllSwitches(false);
            return;
        }
        if (mPreAiMenu != null) {
            if (mPreAiMenu.getId() == mPinyinAssociationMenu.getId()) {
                sp.setPinyinThinkSwitch(isCheck);
                setOpenWordThink(sp, true);
            } else if (mPreAiMenu.getId() == mPhraseAssociationMenu.getId()) {
                sp.setPhraseSwitch(isCheck);
                setOpenWordThink(sp, true);
            } else if (mPreAiMenu.getId() == mAiArrangementMenu.getId()) {
                sp.setEditSwitch(isCheck);
                setOpenWordThink(sp, true);
            }
            mPreAiMenu.setChecked(isCheck);
            dataReport(mPreAiMenu, 1);
        } else {
            Logger.logError(TAG, "updateAssociationSwitch mPreAiMenu null.");
        }
    }

    // 不经包装地重新抛出异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
