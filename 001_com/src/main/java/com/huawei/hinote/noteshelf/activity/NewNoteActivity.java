/*
 * Lets the user choose a cover, a background shading, a paper size, an orientation and a paper
 * colour for a note, and then applies those choices in one of four ways: it creates a new note,
 * saves them as the default template, changes an existing note's cover, or applies a new template
 * to a page. The intent's "setTemplateMode" extra, set by the static starters, fixes the mode on
 * the shared NoteTemplateInfo held in mInfo, and handleSave branches on that mode. Every view,
 * popup and fragment reads and writes mInfo, and the cover and shading fragments report what the
 * user picks through mPageChangeListener. On a configuration change the layout is inflated again
 * and initView rebuilds every view around the same mInfo. onSaveInstanceState parks mInfo in
 * ObjectCache so that it survives the activity being recreated.
 */
package com.huawei.hinote.noteshelf.activity;

import android.os.Build;
import android.view.Window;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.base.utils.ObjectCache;
import com.huawei.hinote.base.utils.PopupViewUtil;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.cloud.helper.AbstractDataHelper;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.enums.NoteType;
import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.enums.TemplateAttr;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.resource.ThemeUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.DisplayUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.data.entity.TemplateInfo;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.note.NoteTemplateSp;
import com.huawei.hinote.data.sp.note.PaperColorSp;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.base.PageColorUtil;
import com.huawei.hinote.edit.convert.util.SafeIntentUtils;
import com.huawei.hinote.edit.message.ChangeTemplateMsg;
import com.huawei.hinote.edit.utils.AlertDialogUtil;
import com.huawei.hinote.edit.utils.KeyGuardUtils;
import com.huawei.hinote.edit.view.RecentColorItemDecoration;
import com.huawei.hinote.edit.view.supplier.PaperColorMenuPopupWindowManager;
import com.huawei.hinote.home.HalfMembraneShadowManager;
import com.huawei.hinote.home.HalfMembraneType;
import com.huawei.hinote.noteshelf.adapter.PaperFixColorAdapter;
import com.huawei.hinote.noteshelf.entity.NoteTemplateInfo;
import com.huawei.hinote.noteshelf.fragment.CoverFragment;
import com.huawei.hinote.noteshelf.fragment.OnPageChangeListener;
import com.huawei.hinote.noteshelf.fragment.ShadingFragment;
import com.huawei.hinote.noteshelf.fragment.TabFragment;
import com.huawei.hinote.noteshelf.listener.ClickListenerProxy;
import com.huawei.hinote.shading.NoteShadingManager;
import com.huawei.hinote.shading.ShadingEnum;
import com.huawei.hinote.shading.load.ShadingLoad;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.phone.hwbubblelayout.widget.HwBubbleLayout;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Optional;

/**
 * 创建笔记界面/设置模板界面
 */
@NotObfuscationPointCut
public class NewNoteActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * 手写笔记短边常量
     */
    public static final int SHORT_SIDE = 10;
    /**
     * 手写笔记长边常量-平板
     */
    public static final int TABLET_LONG_SIDE = 16;

    /**
     * 手写笔记长边常量-折叠屏
     */
    public static final int PHONE_LONG_SIDE = 19;

    /**
     * Long-side value that initPaperTypeText formats, together with SHORT_SIDE, into the label for
     * paper type 2.
     */
    public static final int HMW_LONG_SIDE = 12;

    public static final int HMW_OLD_SIDE = 1;

    /**
     * notepad in intent extra name
     */
    public static final String FOLDER_ID = "folder_id";
    /**
     * 创建笔记最大标题长度
     */
    public static final int MAX_TITLE_LENGTH = 128;
    /**
     * 资源中心纸张PDF路径前缀
     */
    public static final String RESOURCE_CENTER_PDF_PATH_PREFIX = "/resourceCenter/paper";

    /**
     * 选中缩放比例
     */
    private static final float SELECT_SCALE = 0.85f;

    /**
     * 颜色列表间距
     */
    private static final int ITEM_DECORATION = 8;
    /**
     * mType starts as LAYOUT_TYPE_INVALID, so the first updateLayout after a content view is set
     * always runs; COVER and PAPER then record which preview is currently enlarged.
     */
    private static final int LAYOUT_TYPE_PAPER = 1;
    private static final int LAYOUT_TYPE_INVALID = -1;
    private static final int LAYOUT_TYPE_COVER = 0;
    private static final float PAGE_RATIO_MIN_DISCREPANCY = 0.01f;
    private static final String TAG = "NewNoteActivity";
    /**
     * Passed to checkSwitchConflicting to say which of the two mutually exclusive switches has
     * just changed.
     */
    private static final int SWITCH_TYPE_CONTENT_COVER = 0;
    private static final int SWITCH_TYPE_RANDOM_COVER = 1;
    /**
     * Full opacity for the colour controls while enabled; setPaperColorEnable uses the theme's
     * disabledAlpha when they are disabled.
     */
    private static final float PAPER_COLOR_ALPHA = 1.0f;
    /**
     * Scale factors passed to the shading loader, so the preview thumbnails are drawn at one fifth
     * of full size on each axis.
     */
    public static final float TEMP_PREVIEW_SCALE_WIDTH = 0.2f;
    public static final float TEMP_PREVIEW_SCALE_HEIGHT = 0.2f;
    /**
     * Pixel equivalent of 460dp, computed once here. In setNewNoteLayout, a tablet in portrait
     * whose drag area is narrower than this falls back to the two-row phone arrangement.
     */
    private final int mTabletPortraitOptionsOverThreshold;
    /**
     * Single listener shared by both fragments. Selections from either one flow back into mInfo
     * through it.
     */
    private final OnPageChangeListener mPageChangeListener;
    private final int mConstantNumTow = 2;
    /**
     * Text resource of the bubble currently shown. showTipsBubble compares against it so the same
     * tip is not rebuilt while it is visible; -1 means no bubble has been shown yet.
     */
    private int mBubblePopResId = -1;
    private ScrollView mScrollView;
    private TextView mPaperTypeView; // 纸张大小view
    private View mLlPaperTypeView;
    private TextView mTvPaperDirection; // 纸张方向view
    private HwEditText mTitleEdit;
    private EditText mNewNoteTitle;
    private LinearLayout mNoteCoverContainer; // 笔记封面
    private LinearLayout mBottomPageContainer; // 底部内页列表
    private LinearLayout mLandBottomPageContainer; // 横屏底部内页列表
    private FrameLayout mPageContainer;
    private View mLayPaperOption;
    private View mPaperOptionDivider;
    private View mLlContentCoverOption;
    private View mDividerContentCoverOption;
    private View mNoCoverPlaceHolderLayout;

    private View mSettingLlContentCover;
    private View mSettingDividerContentCover;
    private View mSettingContentCoverSwitchName;

    private ImageView mNoCoverBgView;

    private ImageView mNoteCoverBgView;
    private RecyclerView mFixColorRecycleView;
    private View mCoverShadowUnselect; // 封面非选中状态阴影
    private ImageView mNoteCoverImgView;
    private ImageView mBottomPageBgView;
    private ImageView mLandBottomPageBgView;
    private ImageView mMoreColorBg; // 固定颜色更多颜色的背景
    private ImageView mBottomPageImgView;
    private ImageView mLandBottomPageImgView;
    private View mNoteCoverShadow; // 封面选中状态阴影item
    private View mRandomCover; // 换封面换背景空间
    private View mPaperShadowUnselect; // 内页非选中状态纵向阴影
    private Switch mRandomCoverSwitch; // 换封面换背景开关
    private Switch mSettingContentCoverSwitch; // 内容封面开关--设置
    private View mNotePaperShadow; // 内页选中状态纵向阴影
    private View mPaperLandShadowUnselect; // 内页非选中状态横向阴影
    private View mNotePaperLandShadow; // 内页选中状态横向阴影
    private ConstraintLayout mDragView; // 创建笔记拖拽区域
    private View mDragContent;
    private View mPaperDirection; // 纸张方向
    private View mDirectionDivider; // 方向分割线
    private View mPaperPortrait; // 纵向显示
    private View mPaperLandscape; // 横向显示
    private View mPaperFollowScreen; // 跟随屏幕
    private View mLagerColorLayout;
    private View mSmallColorLayout;
    private PaperFixColorAdapter mPaperFixColorAdapter;
    private View mShadingChangeLayout;
    private HiNotePopupWindow mPaperDirectionPopupWindow; // 纸张方向弹窗
    private PaperColorMenuPopupWindowManager mPaperColorMenuPopupWindowManager;
    private HiNotePopupWindow mPaperColorPopupWindow; // 纸张颜色弹窗
    private HiNotePopupWindow mPaperSizePopupWindow; // 纸张大小弹窗
    private RelativeLayout mLlTvTablet;
    private RelativeLayout mLlTvA4;
    private RelativeLayout mLlTvInk;
    private RelativeLayout mLlTvPhone;
    private String mTabletText;
    private String mA4Text;
    private String mHmwText;
    private String mPhoneText;
    /**
     * Only one tips bubble exists at a time. A new tip dismisses the old one, and its OK button
     * sets this field back to null.
     */
    private PopupWindow mBubblePop;
    /**
     * Read from the template preferences in initExtraData. While it is false, template setting
     * starts with random cover on and with orientation -1 (follow screen) from initNewNoteData.
     */
    private Boolean mHasSetInTemplate = false;
    /**
     * Both fragments are replaced in releaseFragment when the layout is rebuilt and are set to
     * null in onDestroy, so other code checks them for null before use.
     */
    private CoverFragment mCoverFragment = new CoverFragment();
    private ShadingFragment mShadingFragment = new ShadingFragment();
    /**
     * Keeps the title at MAX_TITLE_LENGTH or less and mirrors it into mInfo and the toolbar title
     * on every edit.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, pasting 130 characters cuts the text to 128, places the caret at the
            // end and shows a toast. The setText call fires this watcher again with 128
            // characters, which passes the check, so the method recurses only once.
            if (s.length() > MAX_TITLE_LENGTH) {
                mTitleEdit.setText(s.toString().substring(0, MAX_TITLE_LENGTH));
                mTitleEdit.setSelection(MAX_TITLE_LENGTH);
                ToastUtils.showShortToastRes(NewNoteActivity.this, R.string.hinote_note_title_length);
            }
            // The title is stored trimmed; for example, "  Notes " becomes "Notes" in mInfo and on
            // the toolbar while the edit field keeps the spaces.
            mInfo.setTitle(StringUtils.trimToEmpty(mTitleEdit.getText().toString()));
            ((TextView) findViewById(R.id.tv_title)).setText(mInfo.getTitle());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * State shared by the whole screen. initNoteTemplateInfo may replace it with the copy restored
     * from ObjectCache, so code must read it through the field rather than keep its own reference.
     */
    private NoteTemplateInfo mInfo = new NoteTemplateInfo();
    /**
     * Current preview layout type. It is reset to invalid whenever a new content view is set, so
     * updateLayout re-applies scaling to the fresh views.
     */
    private int mType = LAYOUT_TYPE_INVALID;
    // set when the content cover switch is turned off by code, so that its tips are not shown
    private boolean mIsProgramSwitched = false;

    /**
     * The constructor runs before onCreate, so the threshold is derived from the application
     * context rather than from this activity.
     */
    public NewNoteActivity() {
        mTabletPortraitOptionsOverThreshold = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 460.0f);
        mPageChangeListener = new OnPageChangeListener() {
            @Override
            public <T> void onPageTransferData(int currentItem, T t) {
                // A cover choice records its position and id and then redraws the cover preview.
                if (t instanceof CoverInfo) {
                    mInfo.setCoverPosition(currentItem);
                    CoverInfo info = (CoverInfo) t;
                    mInfo.setCoverId(info.getId());
                    changeCoverOrBackground(info);
                } else if (t instanceof ShadingInfo) {
                    mInfo.setBackgroundPosition(currentItem);
                    ShadingInfo info = (ShadingInfo) t;
                    mInfo.setBackgroundId(info.getId());
                    changeCoverOrBackground(info);
                    changePaperColorViewStatus(info);
                } else {
                    Logger.logInfoFormatted(TAG, "onPageTransferData default");
                }
            }

            @Override
            public void onPageSelected(int item) {
                // The item is stored as the cover type or the background type depending on which
                // fragment is visible; when neither is visible it is only logged.
                if (mCoverFragment.isVisible()) {
                    mInfo.setCoverType(item);
                } else if (mShadingFragment.isVisible()) {
                    mInfo.setBackgroundType(item);
                } else {
                    Logger.logInfoFormatted(TAG, "onPageSelected2 default");
                }
            }
        };
    }

    /**
     * 跳转到设置笔记模板界面
     *
     * @param context context
     */
    public static void startTemplateActivity(Context context) {
        // Only an Activity may start this screen (mode 1). The home half-membrane shadow is shown
        // only when the start actually succeeded.
        if (isInvalidContext(context)) {
            return;
        }
        Intent intent = new Intent(context, NewNoteActivity.class);
        intent.putExtra("setTemplateMode", 1);
        boolean isTransitionStartSuccess = ActivityUtils.startActivitySafely(context, intent);
        HalfMembraneShadowManager.getInstance().setShadowVisibility(HalfMembraneType.HOME, context.hashCode(),
                isTransitionStartSuccess);
    }

    /**
     * 跳转到笔记封面和笔记页切换界面
     *
     * @param context context
     * @param entity  note page
     */
    public static void startChangeTemplate(Context context, NotePageEntity entity) {
        if (isInvalidContext(context)) {
            return;
        }
        Intent intent = new Intent(context, NewNoteActivity.class);
        intent.putExtra("setTemplateMode", 2);
        // The page entity travels as an int key into ObjectCache rather than inside the intent;
        // the private startTemplateActivity frees that key if the start fails.
        intent.putExtra("change_page", ObjectCache.put(entity));
        if (context instanceof Activity) {
            // The keyguard is dismissed first and the screen starts from the callback, so the
            // template screen is not opened behind the lock screen.
            KeyGuardUtils.dismissKeyguard((Activity) context, () -> {
                startTemplateActivity(context, intent, "change_page");
            });
        } else {
            startTemplateActivity(context, intent, "change_page");
        }
    }

    /**
     * 跳转到笔记封面切换界面
     *
     * @param context context
     * @param entity  note
     */
    public static void startChangeCover(Context context, NoteMainEntity entity) {
        if (isInvalidContext(context)) {
            return;
        }
        Intent intent = new Intent(context, NewNoteActivity.class);
        // Mode 3 carries the note entity under "change_cover" in the same cache-key way as
        // startChangeTemplate.
        intent.putExtra("setTemplateMode", 3);
        intent.putExtra("change_cover", ObjectCache.put(entity));
        startTemplateActivity(context, intent, "change_cover");
    }

    /**
     * 启动模板界面，启动失败时释放缓存的对象
     *
     * @param context context
     * @param intent  intent
     * @param type    type
     */
    private static void startTemplateActivity(Context context, Intent intent, String type) {
        // If the activity did not start, the cache key stored under the given extra name is read
        // back (-1 when absent) and removed, so the cached entity is not left in ObjectCache with
        // no reader.
        boolean activityStartSuccess = ActivityUtils.startActivitySafely(context, intent);
        if (!activityStartSuccess) {
            int extra = SafeIntentUtils.getIntExtra(intent, type, -1);
            ObjectCache.remove(extra);
        }
        HalfMembraneShadowManager.getInstance().setShadowVisibility(HalfMembraneType.HOME, context.hashCode(),
                activityStartSuccess);
    }

    private static boolean isInvalidContext(Context context) {
        // Any non-Activity context, such as the application or a service, is rejected with a
        // warning.
        boolean isInvalid = !(context instanceof Activity);
        if (isInvalid) {
            Logger.logWarnFormatted(TAG, "context is invalid");
        }
        return isInvalid;
    }

    private void bigToolbar() {
        // Applies only while mType is invalid, that is once per freshly set content view. The
        // height is divided by 0.95, so for example 100px becomes 105px; repeating it on the same
        // views would keep growing the toolbar.
        if (mType == LAYOUT_TYPE_INVALID) {
            View toolbar = findViewById(R.id.new_note_toolbar);
            ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
            layoutParams.height = (int) (layoutParams.height / 0.95);
            toolbar.setLayoutParams(layoutParams);
        }
    }

    private void cancelCreateNote() {
        // The keyboard is hidden before the exit animation so it does not stay on screen while the
        // sheet slides away.
        SoftInputUtils.hideSoftInput(mTitleEdit);
        cancelNewNote();
    }

    private void cancelNewNote() {
        // The drag area slides down first, and the activity finishes only when the animation ends,
        // with the default window transition turned off because the slide already plays the exit.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });
        mDragView.startAnimation(animation);
    }

    private void initNoteTemplateInfo(Bundle bundle) {
        // Restores the mInfo that onSaveInstanceState stored under "cache_template".
        // ObjectCache.remove consumes the entry so it is read only once, and a missing key or an
        // object of the wrong type leaves the fresh mInfo in place.
        Optional
                .ofNullable(bundle)
                .map(bundle1 -> bundle1.getInt("cache_template", -1))
                .filter(bundleCache -> bundleCache != -1)
                .map(bundleCache -> {
                    return ObjectCache.remove(bundleCache);
                })
                .filter(NoteTemplateInfo.class::isInstance)
                .map(data -> (NoteTemplateInfo) data)
                .ifPresent(info -> {
                    mInfo = info;
                });
        if (bundle != null) {
            // The bundle is emptied after use so the cache key is not read again from it.
            bundle.clear();
        }
    }

    // 处理默认封面切换，以及缓存模型的封面切换恢复
    private void changeCoverOrBackground(TemplateInfo info) {
        // A shading copies its id, PDF path and image id into mInfo and redraws the page thumbnail
        // in the current orientation and colour. A cover copies its ids: system covers load
        // through setCoverPreviewImg, and any other cover type is loaded as a file cover after
        // clearing the placeholder background.
        if (info instanceof ShadingInfo) {
            mInfo.setBackgroundId(info.getId());
            ShadingInfo shadingInfo = (ShadingInfo) info;
            mInfo.setPdfPath(shadingInfo.getPdf());
            mInfo.setBackgroundImageId(shadingInfo.getImageId());
            notifyBackGroundImg(mInfo.getPageOrientationOrDefault(this), getNoteColor(mInfo.getPageColor()));
        } else {
            if (info instanceof CoverInfo) {
                CoverInfo coverInfo = (CoverInfo) info;
                mInfo.setCoverId(coverInfo.getId());
                mInfo.setCoverBackgroundId(coverInfo.getBackgroundId());
                mInfo.setCoverImageId(coverInfo.getImageId());
                // 如果当前的封面类型是系统封面
                if (StringUtils.isEqual(NoteCoverManager.getInstance().getCoverLoaderKey(coverInfo.getCoverType()),
                        "cover_system")) {
                    setCoverPreviewImg();
                } else {
                    mNoteCoverBgView.setBackground(null);
                    NoteCoverManager.getInstance().loadCoverForType("cover_file", coverInfo, mNoteCoverBgView);
                }
            }
        }
    }

    private void changePaperColorViewStatus(ShadingInfo info) {
        // Until initHomeColorView has created the adapter and the more-colour view, there is
        // nothing to enable or disable.
        if (mPaperFixColorAdapter == null || mMoreColorBg == null) {
            Logger.logWarnFormatted(TAG, "changePaperColorViewStatus->params is null");
            return;
        }
        String pdf;
        // With a shading given, only its PDF decides the result. An empty PDF enables colour, and
        // a path containing RESOURCE_CENTER_PDF_PATH_PREFIX disables it; for example,
        // ".../resourceCenter/paper/a.pdf" disables.
        if (info != null) {
            pdf = info.getPdf();
            if (StringUtils.isEmpty(pdf)) {
                Logger.logDebugFormatted(TAG, "changePaperColorViewStatus->pdf is null");
                setPaperColorEnable(true);
                return;
            }
            setPaperColorEnable(!pdf.contains(RESOURCE_CENTER_PDF_PATH_PREFIX));
            return;
        }
        if (mInfo == null) {
            Logger.logWarnFormatted(TAG, "changePaperColorViewStatus->mInfo is null");
            return;
        }
        pdf = mInfo.getPdfPath();
        if (!StringUtils.isEmpty(pdf) && pdf.contains(RESOURCE_CENTER_PDF_PATH_PREFIX)) {
            setPaperColorEnable(false);
            return;
        }
        NotePageEntity notePageEntity = mInfo.getNotePage();
        if (notePageEntity == null) {
            setPaperColorEnable(true);
            return;
        }
        String background = notePageEntity.getBackground();
        if (StringUtils.isEmpty(background)) {
            setPaperColorEnable(true);
        } else {
            setPaperColorEnable(!background.startsWith("ShadingFile://"));
        }
    }

    // 点击保存或者确认，切换封面，切换背景
    private void changeTemplate(boolean isChangeAll, TemplateAttr attr) {
        // Requires mInfo.getNotePage() to be non-null; saveCoverAndShadowPage checks this before
        // calling. The message carries the page number, the change-all flag and the attributes,
        // and it is sent to the note that owns the page.
        ChangeTemplateMsg message = ChangeTemplateMsg.obtain(mInfo.getNotePage().getPageNumber(), isChangeAll,
                attr);
        message.sendInNote(mInfo.getNotePage().getNotesId());
    }

    private void checkSwitchConflicting(int switchType, boolean isChecked) {
        // Random cover and content cover cannot both be on: turning one on switches the other off.
        // Turning a switch off changes nothing here except refreshing the previews.
        if (isChecked) {
            if (switchType == SWITCH_TYPE_CONTENT_COVER) {
                if (mRandomCoverSwitch != null && mRandomCoverSwitch.isChecked()) {
                    // setChecked(false) fires the random-cover switch listener, which writes false
                    // into mInfo.
                    mRandomCoverSwitch.setChecked(false);
                }
            } else {
                if (mSettingContentCoverSwitch != null && mSettingContentCoverSwitch.isChecked()) {
                    // Marks the change as made by code, so the content-cover listener skips its
                    // tips bubble and then clears the flag.
                    mIsProgramSwitched = true;
                    mSettingContentCoverSwitch.setChecked(false);
                }
            }
        }
        // Curtain and preview are refreshed even when nothing conflicted, because the switch that
        // called in has already changed mInfo.
        updateCoverCurtain();
        updateCoverPreview();
    }

    @RepeatClickEvent(timeInterval = 200)
    private void onMoreColorClick(View view) {
        if (view == null) {
            Logger.logErrorFormatted(TAG, "onMoreColorClick::view is null");
            return;
        }
        int id = view.getId();
        // Only the two more-colour buttons, on the home layout and the page layout, open the
        // colour menu.
        if (id != R.id.home_more_color_bg && id != R.id.page_more_color_bg) {
            return;
        }
        if (mPaperColorMenuPopupWindowManager == null) {
            // The menu manager is built once and reused. A colour picked there goes through
            // setMoreColorBg with isInit false, which marks the page colour as custom.
            mPaperColorMenuPopupWindowManager = new PaperColorMenuPopupWindowManager(view.getContext(), color -> {
                setMoreColorBg(color, false);
            }, mInfo);
        }
        mPaperColorMenuPopupWindowManager.showPopupWindow(view);
    }

    private void clearBundle(@Nullable Intent data) {
        // Empties the result extras after the cover fragment has handled them.
        Bundle extras = null;
        if (data != null) {
            extras = data.getExtras();
        }
        if (extras != null) {
            extras.clear();
        }
    }

    private void commitPageFragment(Fragment fragment) {
        // Every attached fragment is hidden first, so only the requested one ends up visible in
        // page_container.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideFragment(fragmentTransaction);
        // The fragment is added on first use and only shown afterwards. An IllegalStateException
        // from add is logged, and the transaction is still committed with its hide steps.
        if (CollectionUtils.isEmpty(getSupportFragmentManager().getFragments())
                || !fragment.isAdded()) {
            try {
                fragmentTransaction.add(R.id.page_container, fragment);
            } catch (IllegalStateException e) {
                Logger.logErrorFormatted(TAG, "commitPageFragment:ill error");
            }
        } else {
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commit();
    }

    private void createPaperTypePop() {
        // The size popup is inflated once and reused until resetPopupWindow clears it after a
        // layout rebuild.
        if (mPaperSizePopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.paper_type_popup, null, false);
            mPaperSizePopupWindow = new HiNotePopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mPaperSizePopupWindow.setBehavior(true, true);
            mPaperSizePopupWindow.setOutsideTouchable(true);
            mPaperSizePopupWindow.setTouchable(true);
            mPaperSizePopupWindow.setClippingEnabled(true);
            mLlTvTablet = view.findViewById(R.id.paper_tablet);
            mLlTvA4 = view.findViewById(R.id.paper_a4);
            mLlTvInk = view.findViewById(R.id.paper_ink);
            mLlTvPhone = view.findViewById(R.id.paper_phone);
            // The content is measured unconstrained, and the container is set to toPopupWidth of
            // that width minus 16dp. The ink row is set to -1 (MATCH_PARENT) so it fills the
            // container.
            mPaperSizePopupWindow.getContentView().measure(0, 0);
            int popMeasuredWidth = mPaperSizePopupWindow.getContentView().getMeasuredWidth();
            View addPageContainer = mPaperSizePopupWindow.getContentView().findViewById(R.id.add_page_container);
            int containerWidth = PopupViewUtil.toPopupWidth(AppGlobalContext.getApplication(), popMeasuredWidth)
                    - DimenUtils.dipToPx(AppGlobalContext.getApplication(), 16.0f);
            addPageContainer.getLayoutParams().width = containerWidth;
            mPaperSizePopupWindow.getContentView().findViewById(R.id.paper_ink).getLayoutParams().width = -1;
            addPageContainer.requestLayout();
        }
    }

    private void deleteCoverAttachment() {
        // The cover file comes from the first attachment of type 5 for this note, or an empty path
        // when there is none. The file is deleted if it exists, and then every attachment record
        // of that type for the note is removed.
        String noteId = mInfo.getNoteMainEntity().getId();
        String coverPath = Optional.ofNullable(AppDatabase.getInstance().getAttachmentDao()
                        .getAttachmentsByNoteIdAndType(noteId, 5))
                .filter(list -> !CollectionUtils.isEmpty(list))
                .map(list -> list.get(0).getFilePath())
                .orElse(StringUtils.emptyString());
        if (FileUtils.isFileExists(coverPath)) {
            FileUtils.deleteFile(coverPath);
        }
        AppDatabase.getInstance().getAttachmentDao().deleteAttachmentByNoteIdAndType(mInfo.getNoteMainEntity().getId(), 5);
    }

    private void dismissPopWindow() {
        // Closes every popup that may be open. It is called from onStop and before the layout is
        // rebuilt on a configuration change, because the popups are anchored to views that are
        // about to be replaced.
        if (mPaperDirectionPopupWindow != null && mPaperDirectionPopupWindow.isShowing()) {
            mPaperDirectionPopupWindow.dismiss();
        }
        if (mPaperSizePopupWindow != null && mPaperSizePopupWindow.isShowing()) {
            mPaperSizePopupWindow.dismiss();
        }
        if (mPaperColorPopupWindow != null && mPaperColorPopupWindow.isShowing()) {
            mPaperColorPopupWindow.dismiss();
        }
        if (mBubblePop != null && mBubblePop.isShowing()) {
            mBubblePop.dismiss();
        }
        if (mPaperColorMenuPopupWindowManager != null) {
            mPaperColorMenuPopupWindowManager.dismissPopupWindows();
        }
    }

    private void freshPageRatio() {
        // The ratio is reset to -1 first, so empty, unparsable or out-of-range text makes
        // getPageRatio fall back to the paper-type ratio.
        mInfo.setPageRatio(-1.0f);
        Editable editable = ((EditText) mPaperSizePopupWindow.getContentView().findViewById(R.id.page_ratio_text))
                .getText();
        if (editable == null) {
            return;
        }
        String pageRatioStr = String.valueOf(editable);
        if (StringUtils.isEmpty(pageRatioStr)) {
            return;
        }
        try {
            float pageRatioValue = Float.parseFloat(pageRatioStr);
            // A valid value is passed through roundFloat with 3 places, shown in a toast using
            // Locale.ROOT so the decimal separator does not vary, and stored as the custom ratio.
            if (PageAttr.isValidRatio(pageRatioValue)) {
                float result = NumberUtils.roundFloat(pageRatioValue, 3);
                ToastUtils.showShortText(this, String.format(Locale.ROOT, "PageRatio:%s", result));
                mInfo.setPageRatio(result);
            }
        } catch (NumberFormatException e) {
            Logger.logErrorFormatted(TAG, "invalid pageRatio");
        }
    }

    private int getNoteColor(int noteColor) {
        // mInfo stores a colour type rather than a colour; this converts it through PageColorUtil
        // wherever an actual colour is needed.
        return PageColorUtil.getPageColor(noteColor);
    }

    private float getPageRatio() {
        // A valid custom ratio from freshPageRatio takes priority; otherwise the ratio comes from
        // the selected paper type.
        if (PageAttr.isValidRatio(mInfo.getPageRatio())) {
            return mInfo.getPageRatio();
        }
        return PageSize.ratioOfType(mInfo.getPaperType());
    }

    private void handleCustomPaper() {
        // The custom-ratio row appears only when the system property
        // hinote_enable_custom_page_ratio is true.
        if (!SystemPropertiesEx.getBoolean("hinote_enable_custom_page_ratio", false)) {
            return;
        }
        mPaperSizePopupWindow.setOutsideTouchable(true);
        // The popup is made focusable so the ratio EditText can take keyboard input, and it
        // resizes when the soft input appears.
        mPaperSizePopupWindow.setFocusable(true);
        mPaperSizePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ViewGroup viewGroup = (ViewGroup) mPaperSizePopupWindow.getContentView().findViewById(R.id.ll_custom_page_ratio);
        viewGroup.setVisibility(View.VISIBLE);
        EditText editText = (EditText) viewGroup.findViewById(R.id.page_ratio_text);
        editText.setFocusable(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                freshPageRatio();
            }
        });
    }

    private void handleDragContentMargin() {
        // The status bar is transparent and, on API 30 and later, the decor no longer fits system
        // windows, so the content is pushed down by the status bar height.
        ViewGroup.LayoutParams layoutParams = mDragContent.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams newLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
            newLayoutParams.topMargin = ScreenUtils.getStatusBarHeight(this);
            mDragContent.setLayoutParams(newLayoutParams);
        }
    }

    private void handleItemClick() {
        // Paper type codes are 0 tablet, 1 A4, 2 the mHmwText size and 3 phone. Each click updates
        // the label and mInfo, then refreshes the thumbnail and closes the popup.
        mLlTvTablet.setOnClickListener(view -> {
            mPaperTypeView.setText(mTabletText);
            mInfo.setPaperType(0);
            updatePaperType();
        });
        mLlTvA4.setOnClickListener(view -> {
            mPaperTypeView.setText(mA4Text);
            mInfo.setPaperType(1);
            updatePaperType();
        });
        mLlTvInk.setOnClickListener(view -> {
            mPaperTypeView.setText(mHmwText);
            mInfo.setPaperType(2);
            updatePaperType();
        });
        mLlTvPhone.setOnClickListener(view -> {
            mPaperTypeView.setText(mPhoneText);
            mInfo.setPaperType(3);
            updatePaperType();
        });
    }

    private void handleOnClickEvent() {
        ((ImageView) findViewById(R.id.cancel)).setOnClickListener(new ClickListenerProxy(this));
        ((ImageView) findViewById(R.id.save)).setOnClickListener(new ClickListenerProxy(this));
        mNewNoteTitle = findViewById(R.id.new_note_title);
        // Only a plain new note lets the user edit the title. Template setting, edit mode and
        // attachment mode hide the pen button.
        if (!mInfo.isTemplateSetting() && !mInfo.isEditMode() && !mInfo.isAttachmentMode()) {
            findViewById(R.id.title_pen).setOnClickListener(view -> showEditText());
            findViewById(R.id.pen_set).setOnClickListener(view -> showEditText());
        } else {
            setViewVisibility(findViewById(R.id.pen_set), View.GONE);
        }
        // The direction view toggles its popup: a second tap closes it instead of reopening it.
        mPaperDirection.setOnClickListener(view -> {
            initPaperDirectionPopView();
            if (mPaperDirectionPopupWindow != null && mPaperDirectionPopupWindow.isShowing()) {
                mPaperDirectionPopupWindow.dismiss();
            } else {
                showPaperDirectionPopWindow();
            }
        });
        mNoteCoverContainer.setOnClickListener(this);
        mBottomPageContainer.setOnClickListener(this);
        mLandBottomPageContainer.setOnClickListener(this);
        mRandomCoverSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            mInfo.setRandomCover(isChecked);
            checkSwitchConflicting(SWITCH_TYPE_RANDOM_COVER, isChecked);
            updateCoverCurtain();
            updateCoverPreview();
            // The random-cover tip appears only when the switch is turned on.
            if (isChecked) {
                showRandomCoverTips();
            }
        });
    }

    private int handleOptionLayoutMaxWidth(View maxWidthLayout, int parentLayoutWidth, int minimumWidth) {
        // Returns the width the layout ends up claiming. It returns 0, without changing anything,
        // for a null view or for mSmallColorLayout.
        if (maxWidthLayout == null) {
            return 0;
        }
        if (maxWidthLayout == mSmallColorLayout) {
            return 0;
        }
        // Measured with a minimum width. A result at or above the parent width is clamped to the
        // parent; otherwise the larger of measured and minimum is returned. For example, with
        // parent 400 and minimum 200, a measured 150 returns 200, and a measured 450 sets the
        // width to 400 and returns 400.
        maxWidthLayout.setMinimumWidth(minimumWidth);
        maxWidthLayout.measure(0, 0);
        int measuredWidth = maxWidthLayout.getMeasuredWidth();
        if (measuredWidth >= parentLayoutWidth) {
            ViewGroup.LayoutParams layoutParams = maxWidthLayout.getLayoutParams();
            layoutParams.width = parentLayoutWidth;
            maxWidthLayout.setLayoutParams(layoutParams);
            return parentLayoutWidth;
        } else {
            return measuredWidth >= minimumWidth ? measuredWidth : minimumWidth;
        }
    }

    private void handleSave() {
        SoftInputUtils.hideSoftInput(mTitleEdit);
        // Mode order matters: template setting saves defaults, edit mode saves only the cover and
        // finishes, attachment mode saves the cover plus the page template, and anything else
        // creates a new note.
        if (mInfo.isTemplateSetting()) {
            saveNoteTemplate();
        } else if (mInfo.isEditMode()) {
            saveCover(false);
            finish();
        } else if (mInfo.isAttachmentMode()) {
            saveCoverAndShadowPage();
        } else {
            saveNewNote();
        }
    }

    private void handleScrollEnable() {
        // Overscroll glow is turned off and any touch listener is removed from the scroll view;
        // this runs after each layout build.
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setOnTouchListener(null);
    }

    private void handleTitleEdit() {
        mTitleEdit = findViewById(R.id.new_note_title);
        // The watcher is attached before the restored title is set, so that title also goes
        // through the length limit and reaches the toolbar.
        mTitleEdit.addTextChangedListener(mTextWatcher);
        if (!TextUtils.isEmpty(mInfo.getTitle())) {
            mTitleEdit.setText(mInfo.getTitle());
        }
    }

    private void hideFragment(FragmentTransaction fragmentTransaction) {
        // Detached fragments are skipped, because hiding them would have no effect.
        if (getSupportFragmentManager().getFragments().size() == 0) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.isDetached()) {
                continue;
            }
            fragmentTransaction.hide(fragment);
        }
    }

    private void initCacheData() {
        // Both fragments get mInfo before any view is built. With no page, default data for a new
        // note or template is loaded; a page without its owning note cannot be edited, so the
        // screen closes.
        mCoverFragment.setTemplateInfo(mInfo);
        mShadingFragment.setTemplateInfo(mInfo);
        if (mInfo.getNotePage() == null) {
            initNewNoteData();
        } else if (mInfo.getNoteMainEntity() == null) {
            Logger.logErrorFormatted(TAG, "initChangeTemplate fail");
            finish();
        }
    }

    private void initExtraData() {
        SafeIntent safeIntent = new SafeIntent(getIntent());
        SpQuery noteTemplateSp = NoteTemplateSp.templateQuery();
        mHasSetInTemplate = noteTemplateSp.getBooleanOrDefault("is_saved_template", false);
        // The mode defaults to 0 when the extra is missing.
        int templateMode = safeIntent.getIntExtra("setTemplateMode", 0);
        mInfo.setTemplateMode(templateMode);
        String resourceContentId = safeIntent.getStringExtra("resourceContentId");
        mInfo.setResourceContentId(resourceContentId);
        // In template setting, random cover is on when no template was ever saved; otherwise it
        // uses the stored value, which defaults to true.
        if (mInfo.isTemplateSetting()) {
            mInfo.setRandomCover(!mHasSetInTemplate
                    || NoteTemplateSp.templateQuery().getBooleanOrDefault("is_random_cover", true));
        }
        // Further intent data is loaded after the mode is set.
        mInfo.loadFromIntent(this, getIntent());
    }

    private void initHomeColorView(boolean isOrientationChanged) {
        // 初始化screen当前选择的颜色
        if (!isOrientationChanged) {
            int tempPaperColor;
            if (mInfo.getNotePage() != null) {
                tempPaperColor = mInfo.getNotePage().getPageColor();
            } else {
                String paperType;
                if (mInfo.isTemplateSetting()) {
                    paperType = "paper_template_finial_color";
                } else {
                    paperType = "paper_create_finial_color";
                }
                SpQuery instance = PaperColorSp.paperMoreColorQuery();
                tempPaperColor = instance.getIntOrDefault(paperType,
                        AppGlobalContext.getApplication().getColor(R.color.note_background_color_mi));
            }
            SpQuery instance = PaperColorSp.paperMoreColorQuery();
            int spPaperColor = instance.getInt("paper_current_color");
            // The preference is written only when it differs, which avoids needless writes on each
            // open.
            if (tempPaperColor != spPaperColor) {
                PaperColorSp.paperMoreColorEditor().putInt("paper_current_color", tempPaperColor);
            }
        }
        mMoreColorBg = findViewById(R.id.home_more_color_bg);
        mFixColorRecycleView = findViewById(R.id.home_fix_color_list);
        mMoreColorBg.setOnClickListener(view -> onMoreColorClick(view));
        // isInit true only tints the button and keeps the stored colour type.
        setMoreColorBg(getNoteColor(mInfo.getPageColor()), true);
        mFixColorRecycleView.setLayoutManager(new HiLinearLayoutManager(AppGlobalContext.getApplication(),
                RecyclerView.HORIZONTAL, false));
        RecentColorItemDecoration itemDecoration =
                new RecentColorItemDecoration(ITEM_DECORATION);
        mFixColorRecycleView.addItemDecoration(itemDecoration);
        mPaperFixColorAdapter = new PaperFixColorAdapter(mInfo.getPageColor());
        // Picking a fixed colour stores it, tints the more-colour button, converts the colour back
        // to a colour type for mInfo, and repaints the previews and the shading list.
        mPaperFixColorAdapter.setOnItemSelectedListener((position, color) -> {
            PaperColorSp.paperMoreColorEditor().putInt("paper_current_color", color);
            updateMoreColorView(color);
            mInfo.setPageColor(PageColorUtil.getPageColorType(color));
            updatePaperColor();
        });
        mFixColorRecycleView.setAdapter(mPaperFixColorAdapter);
        // Null makes the enable state come from mInfo's PDF path or the page background.
        changePaperColorViewStatus(null);
    }

    private void initNewNoteData() {
        // Template setting loads the saved template; a new note builds its defaults from this
        // context.
        if (mInfo.isTemplateSetting()) {
            mInfo.loadFromTemplateSp();
        } else {
            mInfo.initNoteTemplateInfo(this);
        }
        // A template never saved before starts with orientation -1, which means follow the screen.
        if (mInfo.isTemplateSetting() && !mHasSetInTemplate) {
            mInfo.setPageOrientation(-1);
        }
    }

    /**
     * 初始化图片等内容，默认同步场景
     */
    private void initNoteCoverForNewCreateOrChangeTemplate() {
        // For a new note or a page change, the settings-style content-cover row is hidden and the
        // option row below the previews is used instead. Its switch only updates mInfo and the
        // previews: no conflict check or tips bubble runs here.
        mSettingLlContentCover.setVisibility(View.GONE);
        mSettingDividerContentCover.setVisibility(View.GONE);
        updateShowCoverSetting();
        updateNoCoverResourceByTheme();
        updateCoverCurtain();
        updateCoverPreview();
        Switch contentCoverSwitch = mLlContentCoverOption.findViewById(R.id.switch_content_cover);
        contentCoverSwitch.setChecked(mInfo.isContentCover());
        contentCoverSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            mInfo.setContentCover(isChecked);
            updateCoverCurtain();
            updateCoverPreview();
        });
    }

    /**
     * 初始化图片等内容，设置模板场景
     */
    private void initNoteCoverForTemplateSetting() {
        // Template setting uses the settings row instead. Its listener swaps the placeholder and
        // the cover image at once, syncs mInfo, resolves the conflict with random cover, and shows
        // the tip only when the user, not code, turned the switch off.
        mLlContentCoverOption.setVisibility(View.GONE);
        mDividerContentCoverOption.setVisibility(View.GONE);
        mSettingContentCoverSwitch = mSettingLlContentCover.findViewById(R.id.content_cover_switch);
        boolean isContentCover = mInfo.isContentCover();
        mSettingContentCoverSwitch.setChecked(isContentCover);
        mSettingContentCoverSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            mNoCoverPlaceHolderLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            mNoteCoverBgView.setVisibility(!isChecked ? View.VISIBLE : View.GONE);
            mInfo.setContentCover(isChecked);
            checkSwitchConflicting(SWITCH_TYPE_CONTENT_COVER, isChecked);
            if (!isChecked && !mIsProgramSwitched) {
                showContentCoverTips();
            }
            // Cleared after every change, so a flag set by code affects only the single callback
            // that follows it.
            mIsProgramSwitched = false;
        });
        updateCoverCurtain();
        updateCoverPreview();
    }

    private void initNoteCoverLayout() {
        // Must run before initSelectCoverOrPaper and updateNoteCoverSetting in initView, because
        // both use these views.
        mNoCoverPlaceHolderLayout = findViewById(R.id.layout_no_cover_placeholder);
        mNoCoverBgView = findViewById(R.id.iv_no_cover_bg);
        mLlContentCoverOption = findViewById(R.id.layout_content_cover_option);
        mDividerContentCoverOption = findViewById(R.id.content_cover_option_bottom_divider);
        mSettingLlContentCover = findViewById(R.id.setting_ll_content_cover);
        mSettingContentCoverSwitchName = findViewById(R.id.setting_tv_content_cover_switch_name);
        mSettingDividerContentCover = findViewById(R.id.setting_divider_line_content_cover);
    }

    private void initPageColor() {
        // setNoteColorBg repairs a colour type of 0 before updateNoteBackgroundColor paints the
        // previews.
        setNoteColorBg();
        updateNoteBackgroundColor();
    }

    private void initPageDirection() {
        // Orientation -1 means follow screen only in template setting. 0 is portrait, and any
        // other value, including -1 outside template setting, shows landscape.
        if (mInfo.isTemplateSetting() && mInfo.getPageOrientation() == -1) {
            selectedFollowScreen();
        } else if (mInfo.getPageOrientation() == 0) {
            selectedPortrait();
        } else {
            selectedLand();
        }
    }

    private void initPageFragment() {
        // Edit mode changes only the cover, so the title row and both page previews are hidden.
        if (mInfo.isEditMode()) {
            Optional.ofNullable((View) findViewById(R.id.collection_title_layout))
                    .ifPresent(titleLayout -> titleLayout.setVisibility(View.GONE));
            Optional.ofNullable(mBottomPageContainer)
                    .ifPresent(bottomPageContainer -> bottomPageContainer.setVisibility(View.GONE));
            Optional.ofNullable(mLandBottomPageContainer)
                    .ifPresent(landBottomPageContainer -> landBottomPageContainer.setVisibility(View.GONE));
        }
        mCoverFragment.setPageChangeListener(mPageChangeListener);
        mShadingFragment.setPageChangeListener(mPageChangeListener);
        // The fragments receive the current cover and shading selections so their lists open on
        // them.
        mCoverFragment.setCoverSelection(mInfo.getCoverId(), mInfo.getCoverType());
        mShadingFragment.setShadingParams(mInfo.getBackgroundId(), mInfo.getPageOrientationOrDefault(this),
                getNoteColor(mInfo.getPageColor()));
    }

    private void initPaperDirectPopupWindow() {
        // The portrait row, or its container in layouts that have one, is sized to toPopupWidth of
        // the measured width minus 16dp.
        mPaperDirectionPopupWindow.getContentView().measure(0, 0);
        int popupViewWidth = mPaperDirectionPopupWindow.getContentView().getMeasuredWidth();
        View containerView = mPaperDirectionPopupWindow.getContentView().findViewById(R.id.paper_portrait);
        if (containerView == null) {
            containerView =
                    mPaperDirectionPopupWindow.getContentView().findViewById(R.id.paper_portrait_container);
        }
        if (containerView == null) {
            Logger.logWarnFormatted(TAG, "initPaperDirectPopupWindow->containerView is null");
            return;
        }
        int screenWidth =
                PopupViewUtil.toPopupWidth(AppGlobalContext.getApplication(),
                        popupViewWidth - DimenUtils.dipToPx(AppGlobalContext.getApplication(), 16.0f));
        containerView.getLayoutParams().width = screenWidth;
        containerView.requestLayout();
    }

    private void initPaperDirectionPopView() {
        // The direction popup is inflated once. The selection highlight and click handlers below
        // are refreshed every time it opens.
        if (mPaperDirectionPopupWindow == null) {
            View popupWindowView =
                    LayoutInflater.from(this).inflate(R.layout.paper_direction_popup, null, false);
            mPaperDirectionPopupWindow =
                    new HiNotePopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mPaperDirectionPopupWindow.setBehavior(true, true);
            mPaperDirectionPopupWindow.setOutsideTouchable(true);
            mPaperDirectionPopupWindow.setTouchable(true);
            mPaperDirectionPopupWindow.setClippingEnabled(false);
            mPaperPortrait = popupWindowView.findViewById(R.id.paper_portrait);
            mPaperLandscape = popupWindowView.findViewById(R.id.paper_landscape);
            mPaperFollowScreen = popupWindowView.findViewById(R.id.paper_follow_screen);
            if (mInfo.isTemplateSetting()) {
                setViewVisibility(mPaperFollowScreen, View.INVISIBLE);
            }
            initPaperDirectPopupWindow();
        }
        ScrollView popupScrollView =
                mPaperDirectionPopupWindow.getContentView().findViewById(R.id.scroll_view);
        View splitline =
                mPaperDirectionPopupWindow.getContentView().findViewById(R.id.split_line_two);
        if (mInfo.isTemplateSetting()) {
            setViewVisibility(splitline, View.VISIBLE);
            setViewVisibility(mPaperFollowScreen, View.VISIBLE);
        }
        // All highlights are cleared first so only the current orientation is marked.
        mPaperFollowScreen.setBackground(null);
        mPaperPortrait.setBackground(null);
        mPaperLandscape.setBackground(null);
        if (mInfo.isTemplateSetting() && mInfo.getPageOrientation() == -1) {
            mPaperFollowScreen.setBackgroundResource(R.drawable.menu_item_selected);
        } else if (mInfo.getPageOrientation() == 0) {
            mPaperPortrait.setBackgroundResource(R.drawable.menu_item_selected);
        } else {
            mPaperLandscape.setBackgroundResource(R.drawable.menu_item_selected);
            // Landscape sits lower in the list, so the popup scrolls to show it.
            scrollToSelectLocation(popupScrollView, mPaperLandscape);
        }
        setPaperDirectionClick();
    }

    private void initPaperTypePopMenu() {
        mPaperTypeView = findViewById(R.id.tv_paper_type);
        mLlPaperTypeView = findViewById(R.id.ll_paper_type);
        initPaperTypeText();
        // Tapping the paper-size row toggles its popup.
        mLlPaperTypeView.setOnClickListener(view -> {
            initPaperTypePopView();
            if (mPaperSizePopupWindow != null && mPaperSizePopupWindow.isShowing()) {
                mPaperSizePopupWindow.dismiss();
            } else {
                showPaperTypePopWindow();
            }
        });
    }

    private void initPaperTypePopView() {
        // The popup may be new after a layout rebuild, so its labels are written each time.
        createPaperTypePop();
        TextView tabletView =
                (TextView) mPaperSizePopupWindow.getContentView().findViewById(R.id.tv_paper_tablet);
        TextView a4View = (TextView) mPaperSizePopupWindow.getContentView().findViewById(R.id.tv_paper_a4);
        TextView inkView = (TextView) mPaperSizePopupWindow.getContentView().findViewById(R.id.tv_paper_ink);
        TextView phoneView = (TextView) mPaperSizePopupWindow.getContentView().findViewById(R.id.tv_paper_phone);
        tabletView.setText(mTabletText);
        a4View.setText(mA4Text);
        inkView.setText(mHmwText);
        phoneView.setText(mPhoneText);
        ScrollView popupScrollView =
                (ScrollView) mPaperSizePopupWindow.getContentView().findViewById(R.id.scroll_view);
        mLlTvTablet.setBackground(null);
        mLlTvA4.setBackground(null);
        mLlTvInk.setBackground(null);
        mLlTvPhone.setBackground(null);
        mLlTvTablet.setBackground(null);
        // Highlights the current paper type and scrolls to it; an unknown value is logged and
        // falls back to highlighting tablet.
        int order = mInfo.getPaperType();
        switch (order) {
            case 0:
                mLlTvTablet.setBackgroundResource(R.drawable.menu_item_selected);
                break;
            case 1:
                mLlTvA4.setBackgroundResource(R.drawable.menu_item_selected);
                scrollToSelectLocation(popupScrollView, mLlTvA4);
                break;
            case 3:
                mLlTvPhone.setBackgroundResource(R.drawable.menu_item_selected);
                scrollToSelectLocation(popupScrollView, mLlTvPhone);
                break;
            case 2:
                mLlTvInk.setBackgroundResource(R.drawable.menu_item_selected);
                scrollToSelectLocation(popupScrollView, mLlTvInk);
                break;
            default:
                Logger.logErrorFormatted(TAG, "mPaperType is wrong.");
                mLlTvTablet.setBackgroundResource(R.drawable.menu_item_selected);
                break;
        }
        // Click handlers and the optional custom-ratio row are attached every time the popup
        // opens.
        handleItemClick();
        handleCustomPaper();
    }

    private void initPaperTypeText() {
        // Labels are built from the side constants; for example, the tablet label receives 16 and
        // 10, and the phone label receives 19 and 10.
        mTabletText =
                getString(R.string.hinote_template_type_tablet, TABLET_LONG_SIDE, SHORT_SIDE);
        mA4Text = getString(R.string.hinote_template_type_a4);
        mHmwText = getString(R.string.hinote_template_type_hmw, HMW_LONG_SIDE, SHORT_SIDE);
        mPhoneText = getString(R.string.hinote_template_type_phone, PHONE_LONG_SIDE, SHORT_SIDE);
        // An unknown paper type is logged and shown as tablet.
        int order = mInfo.getPaperType();
        switch (order) {
            case 0:
                mPaperTypeView.setText(mTabletText);
                break;
            case 1:
                mPaperTypeView.setText(mA4Text);
                break;
            case 3:
                mPaperTypeView.setText(mPhoneText);
                break;
            case 2:
                mPaperTypeView.setText(mHmwText);
                break;
            default:
                Logger.logErrorFormatted(TAG, "mPaperType is wrong.");
                mPaperTypeView.setText(mTabletText);
                break;
        }
    }

    private void initSaveBundle(Bundle savedInstanceState) {
        initNoteTemplateInfo(savedInstanceState);
        // A saved index of -1 means nothing was restored. Otherwise the index goes to whichever
        // fragment was selected when the state was saved.
        if (mInfo.getSavedIndex() != -1) {
            TabFragment fragment;
            if (mInfo.isCoverSelected()) {
                fragment = mCoverFragment;
            } else {
                fragment = mShadingFragment;
            }
            if (fragment != null) {
                fragment.setCurrentIndex(mInfo.getSavedIndex());
            }
        }
    }

    private void initSelectCoverOrPaper() {
        // Selecting a side also commits its fragment and sets up the option rows.
        if (mInfo.isCoverSelected()) {
            showNoteCoverList();
        } else {
            showBottomPageList();
        }

        // 切换模板后初始化封面
        CoverInfo coverInfo = NoteCoverManager.getInstance().getCoverInfo(mInfo.getCoverId());
        // The cover id is looked up and drawn in the same way changeCoverOrBackground does, so the
        // preview matches the restored or default cover.
        String typeName = NoteCoverManager.getInstance().getCoverLoaderKey(coverInfo.getCoverType());
        if (StringUtils.isEqual(typeName, "cover_system")) {
            setCoverPreviewImg();
        } else {
            mNoteCoverBgView.setBackground(null);
            NoteCoverManager.getInstance().loadCoverForType("cover_file", coverInfo, mNoteCoverBgView);
        }
    }

    private void initTemplateTips() {
        // Template setting has no title, so its tips row takes the title's place.
        if (mInfo.isTemplateSetting()) {
            setViewVisibility(mTitleEdit, View.GONE);
            setViewVisibility(findViewById(R.id.ll_note_template_tips), View.VISIBLE);
        }
    }

    private void initView(boolean isOrientationChanged) {
        // The order matters: resetLayout lets updateLayout re-apply scaling to the new views, the
        // title edit and colour views come before click wiring, initNoteCoverLayout comes before
        // initSelectCoverOrPaper, and the cover settings are applied last.
        resetLayout();
        mScrollView = findViewById(R.id.vsv_scroll);
        mNoteCoverBgView = (ImageView) findViewById(R.id.note_cover_bg);
        Drawable drawable = getResources().getDrawable(R.drawable.fresh1, null);
        // Mirrored automatically so the placeholder cover flips in right-to-left layouts.
        drawable.setAutoMirrored(true);
        mNoteCoverBgView.setBackground(drawable);
        mNoteCoverImgView = findViewById(R.id.note_cover_img);
        mBottomPageBgView = findViewById(R.id.bottom_page_bg);
        mLandBottomPageBgView = findViewById(R.id.bottom_page_bg_land);
        mBottomPageImgView = findViewById(R.id.bottom_page_img);
        mLandBottomPageImgView = findViewById(R.id.bottom_page_img_land);
        mDragView = findViewById(R.id.drag_view);
        mDragContent = findViewById(R.id.drag_content);
        handleDragContentMargin();
        handleTitleEdit();
        mPaperDirection = findViewById(R.id.ll_paper_direction);
        mDirectionDivider = findViewById(R.id.divider_line_direction);
        mLayPaperOption = findViewById(R.id.lay_paper_option);
        mPaperOptionDivider = findViewById(R.id.paper_option_bottom_divider);
        mRandomCover = findViewById(R.id.ll_random_cover);
        mRandomCoverSwitch = findViewById(R.id.switch_random_cover);
        mTvPaperDirection = findViewById(R.id.tv_paper_direction);
        mCoverShadowUnselect = findViewById(R.id.note_shadow_layout_unselect);
        mNoteCoverShadow = findViewById(R.id.note_shadow_layout);
        mPaperShadowUnselect = findViewById(R.id.paper_shadow_layout_unselect);
        mNotePaperShadow = findViewById(R.id.paper_shadow_layout);
        mPaperLandShadowUnselect = findViewById(R.id.paper_land_shadow_layout_unselect);
        mNotePaperLandShadow = findViewById(R.id.paper_land_shadow_layout);
        mNoteCoverContainer = findViewById(R.id.note_cover_container);
        mBottomPageContainer = findViewById(R.id.bottom_page_container);
        mLandBottomPageContainer = findViewById(R.id.bottom_page_container_land);
        mPageContainer = findViewById(R.id.page_container);
        mLagerColorLayout = findViewById(R.id.bottom_page_color_container);
        mSmallColorLayout = findViewById(R.id.page_color_container);
        mShadingChangeLayout = findViewById(R.id.shading_change_all);
        initHomeColorView(isOrientationChanged);
        handleOnClickEvent();
        initPaperTypePopMenu();
        initPageColor();
        initPageDirection();
        initTemplateTips();
        initNoteCoverLayout();
        initSelectCoverOrPaper();
        initPageFragment();
        updateNoteCoverSetting();
    }

    // orientation: 0 portrait, 1 landscape
    private void notifyBackGroundImg(int orientation, int paperColor) {
        // find the thumbnails according to the orientation of paper bg
        if (!TextUtils.isEmpty(mInfo.getPdfPath())) {
            // A PDF background takes priority: its first page is rendered and shown on the preview
            // for the given orientation. A failed render gives null and clears that preview.
            Bitmap bitmap = loadPdfImage(mInfo.getPdfPath());

            if (orientation == 1) {
                mLandBottomPageImgView.setImageBitmap(bitmap);
            } else {
                mBottomPageImgView.setImageBitmap(bitmap);
            }
        } else if (TextUtils.isEmpty(mInfo.getBackgroundImageId())) {
            // With neither a PDF nor an image id there is no background picture, so the preview
            // for that orientation is cleared.
            if (orientation == 1) {
                mLandBottomPageImgView.setImageDrawable(null);
            } else {
                mBottomPageImgView.setImageDrawable(null);
            }
            return;
        } else {
            // Orientations other than 0 and 1 are skipped. The shading is loaded at one fifth
            // scale, tinted with paperColor, and placed only if the loader returns a drawable.
            if (orientation == 1 || orientation == 0) {
                NoteShadingManager.getInstance().loadDrawable(ShadingLoad.ShadingParams.create()
                        .setPath(mInfo.getBackgroundId())
                        .setColor(paperColor)
                        .setOrientation(orientation)
                        .setScaleX(TEMP_PREVIEW_SCALE_WIDTH)
                        .setScaleY(TEMP_PREVIEW_SCALE_HEIGHT))
                        .ifPresent(shadingDrawable -> {
                            if (orientation == 1) {
                                mLandBottomPageImgView.setImageDrawable(shadingDrawable);
                            } else {
                                mBottomPageImgView.setImageDrawable(shadingDrawable);
                            }
                        });
            }
        }
    }

    private void notifyPaperDirectionChanged(int nOrientation) {
        // A direction change redraws the thumbnail and swaps which preview container is visible.
        notifyPaperPreviewWindow(nOrientation);
    }

    private void notifyPaperPreviewWindow(int nOrientation) {
        notifyBackGroundImg(nOrientation, getNoteColor(mInfo.getPageColor()));
        notifyWindowDirection(nOrientation);
    }

    private void notifyWindowDirection(int nOrientation) {
        // Orientation 0 shows the portrait preview; any other value shows the landscape one.
        if (nOrientation == 0) {
            mBottomPageContainer.setVisibility(View.VISIBLE);
            mLandBottomPageContainer.setVisibility(View.GONE);
        } else {
            mBottomPageContainer.setVisibility(View.GONE);
            mLandBottomPageContainer.setVisibility(View.VISIBLE);
        }
    }

    private void paperPopupDismiss(HiNotePopupWindow popupWindow) {
        // A no-op when the popup was never created.
        if (popupWindow != null) {
            popupWindow.dismiss(); // 手动关闭弹窗
        }
    }

    private void refreshPaperDirectionView() {
        // Template setting re-runs the option layout after a direction change, unless the column
        // count is 8 or more while in multi-window.
        if (new HwColumnSystem(this).getTotalColumnCount() < 8
                || !DisplayUtils.isInMultiWindow(this)) {
            if (mInfo.isTemplateSetting()) {
                setNewNoteLayout();
            }
        }
    }

    private void refreshView() {
        // Fragments are released before the new content view replaces their container.
        // initView(true) keeps the stored colour preference, and the popups are dropped so they
        // are inflated again for the new views.
        releaseFragment();
        setContentView();
        initView(true);
        resetPopupWindow();
        View view = findViewById(R.id.new_note);
        mDragContent.setVisibility(View.VISIBLE);
        view.requestLayout();
        view.invalidate();
    }

    private void relativeLayout(boolean isPortrait) {
        // Single row (isPortrait true) places the small colour layout END_OF the paper type;
        // otherwise it goes BELOW it. The opposite rule is removed first so the two rules never
        // apply together.
        getRelativeLayoutLayoutParams(mSmallColorLayout).ifPresent(permissionsLayoutParams -> {
            permissionsLayoutParams.removeRule(isPortrait
                    ? RelativeLayout.BELOW : RelativeLayout.END_OF);
            permissionsLayoutParams.addRule(!isPortrait
                    ? RelativeLayout.BELOW : RelativeLayout.END_OF, R.id.ll_paper_type);
            mSmallColorLayout.setLayoutParams(permissionsLayoutParams);
        });
    }

    private Optional<RelativeLayout.LayoutParams> getRelativeLayoutLayoutParams(View view) {
        // Empty when the view has no layout params or its parent is not a RelativeLayout.
        return Optional
                .ofNullable(view.getLayoutParams())
                .filter(RelativeLayout.LayoutParams.class::isInstance)
                .map(data -> (RelativeLayout.LayoutParams) data);
    }

    private void releaseFragment() {
        // Each added fragment is removed and replaced with a new one. The current index is carried
        // over only for the side that is selected, and both new fragments receive mInfo.
        if (mCoverFragment.isAdded()) {
            int currentIndex = mCoverFragment.getCurrentIndex();
            getSupportFragmentManager().beginTransaction().remove(mCoverFragment).commit();
            mCoverFragment = new CoverFragment();
            if (mInfo.isCoverSelected()) {
                mCoverFragment.setCurrentIndex(currentIndex);
            }
        }
        if (mShadingFragment.isAdded()) {
            int currentIndex = mShadingFragment.getCurrentIndex();
            getSupportFragmentManager().beginTransaction().remove(mShadingFragment).commit();
            mShadingFragment = new ShadingFragment();
            if (!mInfo.isCoverSelected()) {
                mShadingFragment.setCurrentIndex(currentIndex);
            }
        }
        mCoverFragment.setTemplateInfo(mInfo);
        mShadingFragment.setTemplateInfo(mInfo);
    }

    private void reportChangeTemplate(int ret) {
        // Reports are sent only when changing an existing page; ret is 1 from
        // saveCoverAndShadowPage and 0 from cancel.
        if (mInfo.getNoteMainEntity() == null || mInfo.getNotePage() == null) {
            return;
        }
        float prat = mInfo.getNoteMainEntity().getPageRatio();
        int pori = mInfo.getNoteMainEntity().getPageOrientation();
        int pclr = mInfo.getNotePage().getPageColor();
        String pbkg = mInfo.getNotePage().getBackground();
        HiNoteReportManager.getInstance().report(215, "{"
                        + "\"prat\":%f,\"pori\":%d,\"pclr\":%d,\"pbkg\":%s,\"ret\":%d,\"nicon\":%s}",
                prat, pori, pclr, pbkg, ret, NoteCoverManager.getInstance().getCoverIdFromIcon(mInfo.getCoverId()));
    }

    private void resetPopupWindow() {
        // Drops references to popups inflated for the old layout so the next tap builds them
        // again.
        mPaperDirectionPopupWindow = null;
        mPaperColorPopupWindow = null;
        mPaperSizePopupWindow = null;
    }

    private void resetRandomCoverState() {
        // Only template setting restores the switch from mInfo; setChecked fires its listener only
        // if the state actually changes.
        if (mRandomCoverSwitch != null && mInfo.isTemplateSetting()) {
            mRandomCoverSwitch.setChecked(mInfo.isRandomCover());
            updateCoverCurtain();
            showRandomCoverTips();
        }
    }

    private void saveCover(boolean isChangePageColor) {
        NoteMainEntity noteMainEntity = mInfo.getNoteMainEntity();
        if (noteMainEntity == null) {
            return;
        }
        boolean hasModifyedNote = false;
        // The cover counts as changed when the note's icon matches no known cover, or a cover
        // whose id differs from mInfo's.
        boolean isCoverChanged = NoteCoverManager.getInstance().findCoverInfo(noteMainEntity.getNoteIcon())
                .map(coverInfo -> !StringUtils.isEqual(coverInfo.getId(), mInfo.getCoverId())).orElse(true);
        if (isCoverChanged) {
            Logger.logInfoFormatted(TAG, "change current note cover");
            // The old cover attachment is deleted before the new cover is set, and sync state 1
            // flags the note for cloud sync.
            deleteCoverAttachment();
            NoteCoverManager.getInstance().setNoteCover(noteMainEntity, mInfo.getCoverId());
            noteMainEntity.setCloudSyncState(1);
            hasModifyedNote = true;
        }
        int isContentCover = mInfo.isContentCover() ? 1 : 0;
        // The content-cover flag is stored as 1 or 0 and written only when it differs.
        if (isContentCover != noteMainEntity.getIsContentCover()) {
            noteMainEntity.setIsContentCover(isContentCover);
            noteMainEntity.setCloudSyncState(1);
            hasModifyedNote = true;
        }
        if (isChangePageColor) {
            // 更改笔记颜色
            noteMainEntity.setPageColor(getNoteColor(mInfo.getPageColor()));
            hasModifyedNote = true;
        }

        // All changes are written in one update with a minor-action modified time.
        if (hasModifyedNote) {
            noteMainEntity.updateModifiedTimeOfMinorAction();
            NotesMainDaoImpl.getInstance().updateNote(noteMainEntity);
        }
        // Sync starts only after a real change, and not while the note is open for editing.
        if (!ApplicationStates.getInstance().isEditing(noteMainEntity.getId()) && hasModifyedNote) {
            CloudSyncUtils.startSync();
        }
    }

    private void saveCoverAndShadowPage() {
        HwSwitch changeAllSwitch = findViewById(R.id.switch_change_all);
        // A missing change-all switch counts as off; the same flag decides whether the note-level
        // page colour is also saved.
        boolean isChangeAll = Optional.ofNullable(changeAllSwitch)
                .map(HwSwitch::isChecked)
                .orElse(false);
        saveCover(isChangeAll);
        reportChangeTemplate(1);
        if (mInfo.getNotePage() == null) {
            Logger.logWarnFormatted(TAG, "saveCoverAndShadowPage currentPage null");
            finish();
            return;
        }
        TemplateAttr attr = new TemplateAttr();
        // As elsewhere, name carries the background, type the colour and count the orientation.
        attr.setName(mInfo.getBackgroundId());
        attr.setType(getNoteColor(mInfo.getPageColor()));
        attr.setCount(mInfo.getPageOrientation());
        // The custom ratio is used when valid, otherwise the ratio of the chosen paper type.
        attr.setRatio(getPageRatio());
        // 当前指向的阴影是已经下载的阴影,将path修改为本地路径
        if (StringUtils.isEqual(ShadingEnum.typeOf(mInfo.getBackgroundId()), ShadingEnum.DOWNLOADED.getType())) {
            // For a downloaded shading, the name is resolved against the page before it is
            // applied.
            attr.setName(NoteShadingManager.getInstance().resolveTemplate(mInfo.getNotePage(), attr));
        }

        // Without a shape change that needs a warning, the template is applied and the screen
        // closes at once. Otherwise the user must confirm, and cancelling keeps the screen open.
        if (!needShowChangeTemplateAlert(mInfo.getNotePage(), attr)) {
            changeTemplate(isChangeAll, attr);
            finish();
            return;
        }

        AlertDialogUtil.DialogData dialogData = new AlertDialogUtil.DialogData()
                .setMessage(getResources().getString(R.string.hinote_page_attr_change_tips))
                .setNegativeResId(R.string.dlg_btn_cancel)
                .setPositiveResId(R.string.hinote_change_page_template);
        AlertDialogUtil.showAlertDialog(this, dialogData, (dialog, which) -> {
            dialog.dismiss();
            changeTemplate(isChangeAll, attr);
            finish();
        }, (dialog, which) -> {dialog.dismiss();});
    }

    private void saveNewNote() {
        // 创建笔记实体
        NoteMainEntity entity = new NoteMainEntity();
        // Each new note gets a fresh UUID as its id.
        entity.setId(StringUtils.generateUuid());
        entity.setBackground(mInfo.getBackgroundId());
        entity.setPageOrientation(mInfo.getPageOrientation());
        // 笔记封面
        NoteCoverManager.getInstance().setNoteCover(entity, mInfo.getCoverId());
        entity.setPageRatio(getPageRatio());
        int paperColorIndex;
        // Any PDF background, even an empty path, stores colour type 1 instead of the chosen
        // colour.
        if (mInfo.getPdfPath() == null) {
            paperColorIndex = mInfo.getPageColor();
        } else {
            paperColorIndex = 1;
        }
        entity.setPageColor(getNoteColor(paperColorIndex));
        entity.setNoteTitle(mInfo.getTitle());
        entity.setNoteType(NoteType.COMMON_NOTE.getNoteType());
        entity.setCreateTime(System.currentTimeMillis());
        entity.setModifiedTime(System.currentTimeMillis());
        entity.initOriginDeviceType();
        entity.setIsContentCover(mInfo.isContentCover() ? 1 : 0);
        entity.setExtendFields(AbstractDataHelper.getCurrentExtendField());
        // A new note starts flagged for cloud sync; a folder id from the intent files it into that
        // folder.
        entity.setCloudSyncState(1);
        if (!TextUtils.isEmpty(mInfo.getFolderId())) {
            entity.setCategoryId(mInfo.getFolderId());
            Logger.logInfoFormatted(TAG, "new notepad folder_id: {0}", mInfo.getFolderId());
        }
        // The chosen options are saved as the defaults for the next new note.
        mInfo.saveToNewNoteSp();

        Intent intent = EditActivity.getStartIntent(this, entity.getId());
        // 将笔记实体传递给编辑页
        Bundle bundle = new Bundle();
        // The entity goes to the editor as a Serializable extra, and auto_name is true when no
        // title was typed.
        bundle.putSerializable("note_entity", entity);
        intent.putExtras(bundle);
        intent.putExtra("auto_name", StringUtils.isEmpty(mInfo.getTitle()));
        NoteCoverManager.getInstance().saveCoverType(mInfo.getCoverId());
        ActivityUtils.startActivitySafely(this, intent);
        HiNoteReportManager.getInstance()
                .report(104, "{\"nicon\":%s,\"prat\":%f,\"pori\":%d,\"pclr\":%d,\"pbkg\":%s}",
                        NoteCoverManager.getInstance().getCoverIdFromIcon(entity.getNoteIcon()), entity.getPageRatio(),
                        entity.getPageOrientation(), entity.getPageColor(), entity.getBackground());
        finish();
    }

    /**
     * save setting
     */
    private void saveNoteTemplate() {
        // 处理保存设置
        mInfo.saveToTemplateSp();
        // Only the template preferences are written; no note is created.
        finish();
    }

    private void scaleView(View view, boolean isZoomout) {
        // isZoomout true scales to 1 / 0.85, about 1.18, so the selected preview grows; false
        // resets it to 1.
        float scale = 1 / (isZoomout ? SELECT_SCALE : 1.0f);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    private void scrollToSelectLocation(ScrollView scrollView, View selectView) {
        if (selectView != null) {
            // Posted so the selected row's Y position is known after layout.
            scrollView.post(() -> {
                scrollView.scrollTo(0, (int) selectView.getY());
            });
        }
    }

    private void selectCoverShadow(boolean isSelect) {
        // Exactly one of the two cover shadows is visible at a time.
        mCoverShadowUnselect.setVisibility(isSelect ? View.GONE : View.VISIBLE);
        mNoteCoverShadow.setVisibility(isSelect ? View.VISIBLE : View.GONE);
    }

    private void selectPaperShadow(boolean isSelect) {
        // Both the portrait and landscape page shadows follow the selection.
        mNotePaperShadow.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        mNotePaperLandShadow.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        mPaperShadowUnselect.setVisibility(isSelect ? View.GONE : View.VISIBLE);
        mPaperLandShadowUnselect.setVisibility(!isSelect ? View.VISIBLE : View.GONE);
    }

    private void selectedFollowScreen() {
        // Stores -1, but the previews and the shading list use the current screen orientation, 1
        // for landscape and 0 otherwise.
        mInfo.setPageOrientation(-1);
        int curOrientation = ScreenUtils.isLandscape(this) ? 1 : 0;
        notifyPaperDirectionChanged(curOrientation);
        mTvPaperDirection.setText(getString(R.string.hinote_follow_screen));
        mShadingFragment.setShadingParams(mInfo.getBackgroundId(), curOrientation,
                getNoteColor(mInfo.getPageColor()));
    }

    private void selectedLand() {
        // Both direction choices store a fixed orientation and then redraw the previews and the
        // shading list with it.
        mInfo.setPageOrientation(1);
        notifyPaperDirectionChanged(mInfo.getPageOrientationOrDefault(this));
        mTvPaperDirection.setText(getString(R.string.hinote_landscape));
        mShadingFragment.setShadingParams(mInfo.getBackgroundId(), mInfo.getPageOrientationOrDefault(this),
                getNoteColor(mInfo.getPageColor()));
    }

    private void selectedPortrait() {
        mInfo.setPageOrientation(0);
        notifyPaperDirectionChanged(mInfo.getPageOrientationOrDefault(this));
        mTvPaperDirection.setText(getString(R.string.hinote_portrait));
        mShadingFragment.setShadingParams(mInfo.getBackgroundId(), mInfo.getPageOrientationOrDefault(this),
                getNoteColor(mInfo.getPageColor()));
    }

    // 更改模板的UI
    private void setChangeTemplateLayout() {
        // Page-change layout: the title is hidden, the paper-type row appears only where
        // supported, and the small colour layout replaces the large one.
        setViewVisibility(mTitleEdit, View.GONE);
        setViewVisibility(findViewById(R.id.divider_line_direction), View.VISIBLE);
        setViewVisibility(findViewById(R.id.divider_line_type), View.GONE);
        setViewVisibility(findViewById(R.id.divider_line_page_color), View.GONE);
        setViewVisibility(mPaperDirection, View.VISIBLE);
        setViewVisibility(mLlPaperTypeView, HiNoteUtils.isSupportPaperType() ? View.VISIBLE : View.GONE);
        setViewVisibility(mSmallColorLayout, View.VISIBLE);
        setViewVisibility(mLagerColorLayout, View.GONE);
        setViewVisibility(mShadingChangeLayout, View.GONE);
        // Posted so the drag area has a measured width. The guard skips the work if the activity
        // is finishing by then.
        mDragContent.post(() -> {
            if (isFinishing() || mDragContent == null) {
                return;
            }
            int halfWidth = mDragContent.getWidth() / 2;
            handleOptionLayoutMaxWidth(mLagerColorLayout, mDragContent.getWidth(), halfWidth);
            handleOptionLayoutMaxWidth(mShadingChangeLayout, halfWidth, halfWidth);
        });
    }

    private void setContentView() {
        int layoutId;
        // Up to 4 columns uses the phone layout; wider screens use the tablet land layout on
        // tablets and the default layout elsewhere.
        if (new HwColumnSystem(this).getTotalColumnCount() <= 4) {
            layoutId = R.layout.activity_new_note_phone;
        } else {
            layoutId = Utils.isTablet() ? R.layout.activity_new_note_land : R.layout.activity_new_note;
        }
        setContentView(layoutId);
    }

    private void setCoverPreviewImg() {
        // The old image is cleared first so a stale cover does not show while the preview loads.
        mNoteCoverBgView.setImageDrawable(null);
        BitmapUtils.loadCoverPreview(this, mInfo.getCoverBackgroundId(), mNoteCoverBgView, mInfo.getCoverId());
    }

    private void setMoreColorBg(int color, boolean isInit) {
        updateMoreColorView(color);
        // Initial setup only tints the button.
        if (isInit) {
            Logger.logInfoFormatted(TAG, "setMoreColorBg:init");
            return;
        }
        // A user-picked custom colour clears the fixed-colour selection and stores colour type 5
        // in mInfo.
        if (mPaperFixColorAdapter != null) {
            mPaperFixColorAdapter.clearSelection();
        }
        mInfo.setPageColor(5);
        updatePaperColor();
    }

    private void setNewNoteLayout() {
        // Called again after rebuilds and direction changes, so views that are not yet bound end
        // the call early.
        if (mPaperDirection == null || mLlPaperTypeView == null || mDragContent == null) {
            Logger.logInfoFormatted(TAG, "updatePagerOption:params is invalid");
            return;
        }
        if (mTvPaperDirection == null || mPaperTypeView == null) {
            Logger.logInfoFormatted(TAG, "updatePagerOption:params is invalid");
            return;
        }
        updateDirection();
        boolean isPortrait;
        // Fewer than 6 columns uses two rows. Otherwise a single row is used on tablets, or on
        // other devices in multi-window.
        if (new HwColumnSystem(this).getTotalColumnCount() < 6) {
            isPortrait = false;
        } else {
            // 平板或者小屏分屏状态切单行
            isPortrait = Utils.isTablet()
                    || (!Utils.isTablet() && DisplayUtils.isInMultiWindow(this));
        }
        updatePagerOptionVisibility(isPortrait);
        relativeLayout(isPortrait);
        // The direction row is disabled while the cover side is selected.
        mPaperDirection.setEnabled(!mInfo.isCoverSelected());

        mDragContent.post(() -> {
            if (isFinishing() || mDragContent == null) {
                return;
            }
            boolean isSingleRow = isPortrait;
            // Widths are split from the drag area; for example, 900 gives a paper-type width of
            // 450 and a direction width of 300.
            int totalWidth = mDragContent.getWidth();
            int paperTypeWidth = totalWidth / 2;
            int paperColorLayoutWidth = paperTypeWidth;
            int paperDirectionWidth = totalWidth / 3;
            if (mInfo.isTemplateSetting()) {
                mPaperDirection.setMinimumWidth(paperDirectionWidth);
            }
            // The cover side sizes only the direction row.
            if (mInfo.isCoverSelected()) {
                handleOptionLayoutMaxWidth(mPaperDirection, paperTypeWidth, paperDirectionWidth);
                return;
            }
            if (Utils.isTablet() && !ScreenUtils.isLandscape(this)
                    && totalWidth < mTabletPortraitOptionsOverThreshold) {
                // 平板竖屏状态总分栏不足460dp，则按照单分屏状态下的手机布局处理
                isSingleRow = false;
                updatePagerOptionVisibility(false);
                relativeLayout(false);
            }
            int paperColorMargin = DimenUtils.getDimen(this,
                    R.dimen.dimen_92dp);

            // In a single row the type layout is clamped between a third and a half of the width;
            // in two rows, between a half and the full width. For example, with a total of 900 and
            // a type layout of 360, the colour and direction share (900 - 360) / 2 = 270 each.
            int typeLayoutWidth = handleOptionLayoutMaxWidth(mLlPaperTypeView,
                    isSingleRow ? paperTypeWidth : totalWidth,
                    isSingleRow ? paperDirectionWidth : paperTypeWidth);
            if (isSingleRow) {
                paperColorLayoutWidth = (totalWidth - typeLayoutWidth) / 2;
            }
            handleOptionLayoutMaxWidth(mPaperDirection, paperColorLayoutWidth,
                    paperColorLayoutWidth);
            mTvPaperDirection.setMaxWidth(paperColorLayoutWidth - paperColorMargin);
            setPaperDirectionTextView(isSingleRow, totalWidth, paperColorMargin, paperTypeWidth);
            handleOptionLayoutMaxWidth(mSmallColorLayout, paperColorLayoutWidth,
                    paperColorLayoutWidth);
        });
    }

    private void setNoteColorBg() {
        // A colour type of 0 is logged and replaced with 1, so later colour lookups get a valid
        // type.
        if (mInfo.getPageColor() == 0) {
            Logger.logWarnFormatted(TAG, "setColorBg: mNoteColorResId is 0.");
            mInfo.setPageColor(1);
        }
        int color = getNoteColor(mInfo.getPageColor());
        Drawable drawable = AppGlobalContext.getApplication().getDrawable(R.drawable.ic_paper_color_bg);
        if (drawable == null) {
            Logger.logWarnFormatted(TAG, "setColorBg: drawable is null");
            return;
        }
        drawable.mutate().setTint(color);

    }

    private void setPaperColorEnable(boolean isEnable) {
        // Callers must have created the adapter and mMoreColorBg; changePaperColorViewStatus
        // checks this.
        mPaperFixColorAdapter.setEnabled(isEnable);
        mMoreColorBg.setEnabled(isEnable);
        mMoreColorBg.setAlpha(isEnable ? PAPER_COLOR_ALPHA : CommonUtils.getThemeFloat(AppGlobalContext.getApplication(),
                android.R.attr.disabledAlpha));
    }

    private void setPaperDirectionClick() {
        // Each option sets the label, stores the orientation, re-runs the template layout if
        // needed and closes the popup.
        mPaperPortrait.setOnClickListener(view -> {
            mTvPaperDirection.setText(getString(R.string.hinote_portrait));
            selectedPortrait();
            refreshPaperDirectionView();
            paperPopupDismiss(mPaperDirectionPopupWindow);
        });
        mPaperLandscape.setOnClickListener(view -> {
            mTvPaperDirection.setText(getString(R.string.hinote_landscape));
            selectedLand();
            refreshPaperDirectionView();
            paperPopupDismiss(mPaperDirectionPopupWindow);
        });
        mPaperFollowScreen.setOnClickListener(view -> {
            mTvPaperDirection.setText(getString(R.string.hinote_follow_screen));
            selectedFollowScreen();
            refreshPaperDirectionView();
            paperPopupDismiss(mPaperDirectionPopupWindow);
        });
    }

    private void setPaperDirectionTextView(boolean isPortrait, int totalWidth, int paperColorMargin,
            int paperTypeWidth) {
        // In two rows the paper-type text may use whatever the direction row leaves: total width
        // minus the direction's measured width minus the margin. In a single row it gets half the
        // width minus the margin.
        if (!isPortrait) {
            mPaperDirection.measure(0, 0);
            int widthTwo = mPaperDirection.getMeasuredWidth();
            mPaperTypeView.setMaxWidth(totalWidth - widthTwo - paperColorMargin);
        } else {
            mPaperTypeView.setMaxWidth(paperTypeWidth - paperColorMargin);
        }
    }

    private void setTemplateTitle() {
        // Template setting, edit mode and page change each get their own title; a new note keeps
        // the layout's default title.
        TextView titleView = findViewById(R.id.tv_title);
        if (mInfo.isTemplateSetting()) {
            titleView.setText(R.string.hinote_settings_note_template);
        } else if (mInfo.isEditMode()) {
            titleView.setText(R.string.hinote_change_cover);
        } else if (titleView != null && mInfo.getNotePage() != null) {
            titleView.setText(R.string.hinote_change_page_template);
        } else {
            Logger.logInfoFormatted(TAG, "no title");
        }
    }

    private void setViewVisibility(View view, int visible) {
        // Null-tolerant, since some views exist only in certain layouts.
        Optional.ofNullable(view).ifPresent(v -> v.setVisibility(visible));
    }

    private void showBottomPageList() {
        // Switching to the page side enlarges the page previews, shows the shading list and closes
        // any tips bubble anchored to cover options.
        updateLayout(LAYOUT_TYPE_PAPER);
        mInfo.setCoverSelected(false);
        selectCoverShadow(false);
        selectPaperShadow(true);
        mNoteCoverContainer.setSelected(false);
        mBottomPageContainer.setSelected(true);
        mLandBottomPageContainer.setSelected(true);
        updatePagerOption();
        updateShowCoverSetting();
        commitPageFragment(mShadingFragment); // 展示背景选择
        if (mBubblePop != null && mBubblePop.isShowing()) {
            mBubblePop.dismiss();
        }
    }

    private void showContentCoverTips() {
        // Shown once: confirming the bubble records that the tip was read.
        boolean hasReadContentCoverTips = NoteTemplateSp.templateQuery().getBooleanOrDefault("has_read_content_cover_tips", false);
        if (!hasReadContentCoverTips) {
            Logger.logInfoFormatted(TAG, "showContentCoverTipsBubble");
            showTipsBubble(mSettingContentCoverSwitchName, R.string.hinote_content_cover_details, () -> {
                Logger.logInfoFormatted(TAG, "KEY_HAS_READ_CONTENT_COVER_TIPS ->true");
                NoteTemplateSp.templateEditor().putBoolean("has_read_content_cover_tips", true);
            });
        }
    }

    private void showEditText() {
        // The pen button is swapped for the edit field, which takes focus and opens the keyboard.
        findViewById(R.id.title_pen).setVisibility(View.GONE);
        findViewById(R.id.edit_title).setVisibility(View.VISIBLE);
        mNewNoteTitle.setFocusableInTouchMode(true);
        mNewNoteTitle.requestFocus();
        SoftInputUtils.showSoftInput(mNewNoteTitle);
    }

    private void showNoteCoverList() {
        // Switching to the cover side enlarges the cover preview, shows the cover list and, in
        // template setting, restores the random-cover switch and its tips.
        updateHomeMoreRedDotStatus();
        updateLayout(LAYOUT_TYPE_COVER);
        mInfo.setCoverSelected(true);
        selectCoverShadow(true);
        selectPaperShadow(false);
        mNoteCoverContainer.setSelected(true);
        mBottomPageContainer.setSelected(false);
        mLandBottomPageContainer.setSelected(false);
        updatePagerOption();
        updateShowCoverSetting();
        commitPageFragment(mCoverFragment); // 展示封面选择
        resetRandomCoverState();

        if (mInfo.isTemplateSetting()) {
            updateHomeMoreRedDotStatus();
        }
    }

    private void showPaperColorPopWidow(View view) {
        // The popup is centred under the anchor view; for example, a 100px view and a 300px popup
        // give left = -100. If it would overflow the right screen edge, it is right-aligned with
        // the view instead.
        mPaperColorPopupWindow.getContentView().measure(0, 0);
        int contentWidth = view.getWidth();
        int popupViewWidth = mPaperColorPopupWindow.getContentView().getMeasuredWidth();
        int left = -(popupViewWidth - contentWidth) / 2;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int screenWidth = ScreenUtils.getScreenWidth(this);
        if (screenWidth - popupViewWidth < location[0]) {
            left = contentWidth - popupViewWidth;
        }
        int newTop = checkToGetOffY(view, mPaperColorPopupWindow);
        mPaperColorPopupWindow.showAsDropDown(view, left, newTop, 0);
    }

    private void showPaperDirectionPopWindow() {
        // Centred under the direction row, then shifted 10dp right, or 16dp left in right-to-left
        // layouts.
        mPaperDirectionPopupWindow.getContentView().measure(0, 0);
        int contentWidth = mPaperDirection.getWidth();
        int popupViewWidth = mPaperDirectionPopupWindow.getContentView().getMeasuredWidth();
        int left = -(popupViewWidth - contentWidth) / 2;
        int newTop = checkToGetOffY(mPaperDirection, mPaperDirectionPopupWindow);
        if (ScreenUtils.isRtlLayout()) {
            mPaperDirectionPopupWindow.showAsDropDown(mPaperDirection,
                    left - AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_16dp), newTop, 0);
        } else {
            mPaperDirectionPopupWindow.showAsDropDown(mPaperDirection,
                    left + AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_10dp), newTop, 0);
        }
    }

    private int checkToGetOffY(View inView, HiNotePopupWindow popupWindow) {
        // The default offset of -20dp overlaps the anchor. Available space is decor height minus
        // the anchor's bottom plus 20dp, and a taller popup is lifted by the overflow. For
        // example, decor 2000, top 1700, height 100 and 20dp equal to 60px give 260 of space; a
        // 400px popup gets newTop -60 - 140 = -200.
        int extraVerticalOffset = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_20dp);
        int newTop = -extraVerticalOffset;
        int[] location = new int[2];
        inView.getLocationInWindow(location);

        int availableVerticalSpace = ScreenUtils.getDecorViewHeight(this) - location[1]
                - inView.getHeight() + AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_20dp);

        boolean needAdjustTopMargin =
                popupWindow.getContentView().getMeasuredHeight() > availableVerticalSpace;
        if (needAdjustTopMargin) {
            newTop = newTop - (popupWindow.getContentView().getMeasuredHeight()
                    - availableVerticalSpace);
        }
        return newTop;
    }

    private boolean needShowChangeTemplateAlert(NotePageEntity notePageEntity,
                                                TemplateAttr attr) {
        // Both sides are compared as width / height. The check is true only when the page becomes
        // relatively narrower by more than 0.01; for example, 0.75 to 0.70 asks the user, while an
        // equal or wider target does not.
        PageAttr srcPageAttr = PageAttr.obtain(notePageEntity.getPageOrientation(), notePageEntity.getPageRatio());
        PageAttr targetPageAttr = PageAttr.obtain(attr.getCount(), attr.getRatio());

        float srcRatio = (float) srcPageAttr.getWidth() / srcPageAttr.getHeight();
        float targetRatio = (float) targetPageAttr.getWidth() / targetPageAttr.getHeight();
        return srcRatio > targetRatio && Float.compare((srcRatio - targetRatio), 0.01f) > 0;
    }

    private void showPaperTypePopWindow() {
        // Relies on the content having been measured in createPaperTypePop.
        int contentWidth = mLlPaperTypeView.getWidth();
        int popupViewWidth = mPaperSizePopupWindow.getContentView().getMeasuredWidth();
        int left = -(popupViewWidth - contentWidth) / 2;
        int newTop = checkToGetOffY(mLlPaperTypeView, mPaperSizePopupWindow);
        mPaperSizePopupWindow.showAsDropDown(mLlPaperTypeView, left, newTop, 0);
    }

    private void showRandomCoverTips() {
        // The tips run in a chain: once the random-cover tip is confirmed, the content-cover tip
        // follows; if the random tip was already read, the content tip shows directly.
        boolean hasReadCoverTips = NoteTemplateSp.templateQuery().getBooleanOrDefault("has_read_cover_tips", false);
        if (!hasReadCoverTips) {
            View randomTextView = findViewById(R.id.tv_random_cover);
            randomTextView.requestLayout();
            mRandomCoverSwitch.post(() -> {
                Logger.logInfoFormatted(TAG, "showRandomCoverTips");
                showTipsBubble(randomTextView, R.string.hinote_template_radom_cover_tips, () -> {
                    Logger.logInfoFormatted(TAG, "KEY_HAS_READ_COVER_TIPS ->true");
                    NoteTemplateSp.templateEditor().putBoolean("has_read_cover_tips", true);
                    showContentCoverTips();
                });
            });
        } else {
            showContentCoverTips();
        }
    }

    private void showTipsBubble(View anchorView, int textResId, OnBubbleGotCallback onBubbleGotCallback) {
        // No bubble is shown for a missing or hidden anchor, or while the activity is finishing.
        if (anchorView == null || anchorView.getVisibility() != View.VISIBLE
                || ActivityUtils.isActivityFinishing(this)) {
            Logger.logInfoFormatted(TAG, "showRandomCoverTipsBubble, view not visible");
            return;
        }

        // The same tip already showing is left alone; a different one replaces it.
        if (mBubblePop != null && mBubblePop.isShowing()) {
            if (textResId == mBubblePopResId) {
                Logger.logInfoFormatted(TAG, "showRandomCoverTipsBubble isShowing");
                return;
            } else {
                mBubblePop.dismiss();
            }
        }
        mBubblePopResId = textResId;
        View bubbleView = LayoutInflater.from(AppGlobalContext.getApplication()).inflate(R.layout.cover_tips_popu, null);
        TextView tipsContent = bubbleView.findViewById(R.id.tv_random_cover_tips);
        tipsContent.setText(textResId);
        TextView tipsOk = bubbleView.findViewById(R.id.tv_random_cover_tips_ok);
        // OK closes the bubble, clears the reference and then runs the callback that records the
        // tip as read.
        tipsOk.setOnClickListener(v -> {
            if (mBubblePop != null && mBubblePop.isShowing()) {
                mBubblePop.dismiss(); // 手动关闭弹窗
            }
            mBubblePop = null;
            if (onBubbleGotCallback != null) {
                onBubbleGotCallback.onConfirm();
            }
        });
        mBubblePop = new PopupWindow(bubbleView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The bubble neither takes focus nor closes on outside touches, so only its OK button
        // dismisses it.
        mBubblePop.setFocusable(false);
        mBubblePop.setOutsideTouchable(false);
        int gap = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_8dp);
        ViewUtils.showBubbleArrowAtWindowEdgeRtl(anchorView, (HwBubbleLayout) bubbleView.findViewById(R.id.cover_tps_bubble_layout),
                mBubblePop, gap, true);
    }

    private void updateCoverCurtain() {
        // The cover list is covered by a curtain while either content cover or random cover is on,
        // since then no single cover choice applies.
        boolean shouldShow = mInfo.isContentCover() || mInfo.isRandomCover();
        mCoverFragment.setCurtainVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private void updateCoverPreview() {
        // Content cover shows the placeholder in place of the cover image.
        mNoCoverPlaceHolderLayout.setVisibility(mInfo.isContentCover() ? View.VISIBLE : View.GONE);
        mNoteCoverBgView.setVisibility(!mInfo.isContentCover() ? View.VISIBLE : View.GONE);
    }

    private void updateDirection() {
        // A cover is always shown as portrait. Otherwise the label follows mInfo, with -1 shown as
        // follow screen only in template setting.
        if (mInfo.isCoverSelected()) {
            mTvPaperDirection.setText(getString(R.string.hinote_portrait));
        } else {
            if (mInfo.isTemplateSetting() && mInfo.getPageOrientation() == -1) {
                mTvPaperDirection.setText(R.string.hinote_follow_screen);
            } else if (mInfo.getPageOrientation() == 1) {
                mTvPaperDirection.setText(getString(R.string.hinote_landscape));
            } else {
                mTvPaperDirection.setText(getString(R.string.hinote_portrait));
            }
        }
    }

    private void updateHomeMoreRedDotStatus() {
        // Marks the template-settings tip as read the first time the cover side is shown.
        boolean hasReadTemplateSettingV2Tips = NoteTemplateSp.templateQuery().getBooleanOrDefault(
                "has_read_note_template_settings_v2", false);
        if (!hasReadTemplateSettingV2Tips) {
            NoteTemplateSp.templateEditor().putBoolean("has_read_note_template_settings_v2", true);
        }
    }

    private void updateLayout(int type) {
        // Nothing changes when the same valid type is requested again; on the first call after a
        // rebuild, bigToolbar also runs.
        if (mType != LAYOUT_TYPE_INVALID && mType == type) {
            return;
        }
        bigToolbar();
        if (type == LAYOUT_TYPE_COVER) {
            scaleView(mNoteCoverContainer, true);
            scaleView(mBottomPageContainer, false);
            scaleView(mLandBottomPageContainer, false);
        } else {
            scaleView(mBottomPageContainer, true);
            scaleView(mLandBottomPageContainer, true);
            scaleView(mNoteCoverContainer, false);
        }
        mType = type;
    }

    private void updateMoreColorView(int color) {
        // A mutated copy is tinted so the shared drawable used elsewhere keeps its colour.
        if (mMoreColorBg == null) {
            return;
        }
        Drawable drawable = AppGlobalContext.getApplication().getDrawable(R.drawable.hinote_btn_menu_color);
        if (drawable == null) {
            Logger.logWarnFormatted(TAG, "updateMoreColorView: drawableColor is invalid");
            return;
        }
        drawable = drawable.mutate();
        drawable.setTint(color);
        mMoreColorBg.setBackground(drawable);
    }

    /**
     * update the default no cover background by the theme
     */
    private void updateNoCoverResourceByTheme() {
        // The placeholder background and side shadow follow dark mode.
        boolean isDarkMode = ThemeUtils.isDarkMode(getBaseContext());
        mNoCoverBgView.setBackgroundResource(
                isDarkMode ? R.drawable.no_cover_dark : R.drawable.no_cover);
        mNoCoverBgView.setForeground(isDarkMode
                ? ResourcesCompat.getDrawable(getResources(), R.drawable.cover_side_shadow_dark, null)
                : ResourcesCompat.getDrawable(getResources(), R.drawable.cover_side_shadow, null));
    }

    private void updateNoteBackgroundColor() {
        // Colour type 0 is skipped; both preview backgrounds and the current thumbnail are
        // repainted.
        if (mInfo.getPageColor() != 0) {
            int color = getNoteColor(mInfo.getPageColor());
            mBottomPageBgView.setBackgroundColor(color);
            mLandBottomPageBgView.setBackgroundColor(color);
            notifyBackGroundImg(mInfo.getPageOrientationOrDefault(this), color);
        }
    }

    private void updateNoteCoverSetting() {
        // Template setting and the other modes use different content-cover controls.
        if (mInfo.isTemplateSetting()) {
            initNoteCoverForTemplateSetting();
        } else {
            initNoteCoverForNewCreateOrChangeTemplate();
        }
    }

    private void updatePagerOption() {
        // The paper options are hidden for the cover side except in template setting, where the
        // cover-only rows live inside the same area.
        if (mNoteCoverContainer.isSelected() && !mInfo.isTemplateSetting()) {
            mLayPaperOption.setVisibility(View.GONE);
            mPaperOptionDivider.setVisibility(View.GONE);
        } else if (mBottomPageContainer.isSelected()) {
            mLayPaperOption.setVisibility(View.VISIBLE);
            mPaperOptionDivider.setVisibility(View.VISIBLE);
        }
        // An existing page uses the page-change layout; everything else uses the new-note layout.
        if (mInfo.getNotePage() != null) { // 编辑页面
            setChangeTemplateLayout();
        } else {
            setNewNoteLayout();
        }
    }

    private void updatePagerOptionVisibility(boolean isPortrait) {
        View paperDirectionArrowView = findViewById(R.id.iv_paper_direction_arrow);
        if (paperDirectionArrowView != null) {
            // The direction arrow and the paper rows disappear on the cover side; in template
            // setting the cover rows appear in their place.
            paperDirectionArrowView.setVisibility(mInfo.isCoverSelected() ? View.GONE : View.VISIBLE);
        }
        if (mInfo.isTemplateSetting()) {
            setViewVisibility(mSettingDividerContentCover, mInfo.isCoverSelected() ? View.VISIBLE : View.GONE);
            setViewVisibility(mRandomCover, mInfo.isCoverSelected() ? View.VISIBLE : View.GONE);

            setViewVisibility(mSettingLlContentCover, mInfo.isCoverSelected() ? View.VISIBLE : View.GONE);

            setViewVisibility(mPaperDirection, mInfo.isCoverSelected() ? View.GONE : View.VISIBLE);
            setViewVisibility(mDirectionDivider, mInfo.isCoverSelected() ? View.GONE : View.VISIBLE);
        }
        mLlPaperTypeView.setVisibility(mInfo.isCoverSelected() ? View.GONE : View.VISIBLE);
        if (mSmallColorLayout != null) {
            mSmallColorLayout.setVisibility(mInfo.isCoverSelected() ? View.GONE : View.VISIBLE);
        }
        if (mLagerColorLayout != null) {
            // The large colour layout is always hidden here.
            mLagerColorLayout.setVisibility(View.GONE);
        }
        View divider = findViewById(R.id.divider_line_page_color);
        if (divider != null) {
            // The colour divider shows only on the page side in two rows; the type divider only on
            // the page side in a single row for a new note.
            divider.setVisibility(mInfo.isCoverSelected() || isPortrait ? View.GONE : View.VISIBLE);
        }
        final View dividerLineType = findViewById(R.id.divider_line_type);
        if (dividerLineType != null) {
            dividerLineType.setVisibility(mInfo.isCoverSelected() || !isPortrait || mInfo.getNotePage() != null
                    ? View.GONE : View.VISIBLE);
        }
    }

    private void updatePaperColor() {
        // A colour change repaints the previews and recolours the shading list.
        setNoteColorBg();
        updateNoteBackgroundColor();
        if (mShadingFragment != null) {
            mShadingFragment.setShadingParams(mInfo.getBackgroundId(), mInfo.getPageOrientationOrDefault(this),
                    getNoteColor(mInfo.getPageColor()));
        }
    }

    private void updatePaperType() {
        if (mShadingFragment != null) {
            // A paper-type change refreshes the downloaded shadings, redraws the thumbnail and
            // closes the size popup.
            mShadingFragment.refreshDownloaded();
        }
        notifyBackGroundImg(mInfo.getPageOrientationOrDefault(this), getNoteColor(mInfo.getPageColor()));
        paperPopupDismiss(mPaperSizePopupWindow);
    }

    private void updateShowCoverSetting() {
        // The content-cover option row appears only with the cover selected outside template
        // setting.
        if (mNoteCoverContainer.isSelected() && !mInfo.isTemplateSetting()) {
            mLlContentCoverOption.setVisibility(View.VISIBLE);
            mDividerContentCoverOption.setVisibility(View.VISIBLE);
        } else {
            mLlContentCoverOption.setVisibility(View.GONE);
            mDividerContentCoverOption.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // While the cover fragment is not attached, the result is passed to it together with this
        // activity; extras are cleared afterwards.
        if (mCoverFragment.getActivity() == null) {
            mCoverFragment.onCoverActivityResult(this, requestCode, resultCode, data);
        } else {
            mCoverFragment.onActivityResult(requestCode, resultCode, data);
        }
        clearBundle(data);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like cancel, including the slide-down exit, but sends no report.
        cancelCreateNote();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.logInfoFormatted(TAG, "view is null");
            return;
        }
        int ret = view.getId();
        // Cancel closes with the animation and reports ret 0.
        if (ret == R.id.cancel) {
            cancelCreateNote();
            reportChangeTemplate(0);
        } else if (ret == R.id.save) {
            handleSave();
        } else if (ret == R.id.note_cover_container) {
            showNoteCoverList();
        } else if (ret == R.id.bottom_page_container || ret == R.id.bottom_page_container_land) {
            showBottomPageList();
        } else {
            Logger.logWarnFormatted(TAG, "onClick unknown view");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // New notes follow the device orientation. Existing pages and templates keep their stored
        // orientation.
        if (mInfo.getNotePage() == null && !mInfo.isTemplateSetting()) {
            int orientation = getResources().getConfiguration().orientation;
            mInfo.setPageOrientation(orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1);
        }
        mType = LAYOUT_TYPE_INVALID;
        // Popups are closed before refreshView rebuilds the views they are anchored to.
        dismissPopWindow();
        refreshView();
        setTemplateTitle();
        handleScrollEnable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the intent mode is read before the saved bundle may replace mInfo,
        // and the fragments and defaults are prepared before initView builds the views.
        setContentView();
        ActivityUtils.setStatusBarTransparent(this);
        adapterBottomSheetNavigationBar();
        ThemeUtils.applySystemBarStyle(this);
        initExtraData();
        initSaveBundle(savedInstanceState);
        initCacheData();
        initView(false);
        setBackgroundShow(false);
        setTemplateTitle();
        handleScrollEnable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fragments are destroyed here and set to null, which is why other methods check them
        // for null.
        if (mCoverFragment != null) {
            mCoverFragment.onDestroy(); // 释放资源
            mCoverFragment = null;
        }
        if (mShadingFragment != null) {
            mShadingFragment.onDestroy(); // 释放背景资源
            mShadingFragment = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only clears the flag; no refresh is done here.
        if (mInfo.isRefreshNeeded()) {
            mInfo.setRefreshNeeded(false);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the list position of the selected side, defaulting to 0 without a fragment.
        if (mInfo.isCoverSelected()) {
            mInfo.setSavedIndex(Optional.ofNullable(mCoverFragment)
                    .map(CoverFragment::getCurrentIndex)
                    .orElse(0));
        } else {
            mInfo.setSavedIndex(Optional.ofNullable(mShadingFragment)
                    .map(ShadingFragment::getCurrentIndex)
                    .orElse(0));
        }
        // mInfo is put in ObjectCache and only its int key goes into the bundle;
        // initNoteTemplateInfo removes it on recreation.
        outState.putInt("cache_template", ObjectCache.put(mInfo));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Popups are closed whenever the screen leaves view.
        dismissPopWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    protected void setBackgroundShow(boolean isShow) {
        // Called with false in onCreate, so the root starts transparent.
        View view = findViewById(R.id.new_note);
        if (isShow) {
            view.setBackgroundColor(getColor(R.color.mask_view_bg));
        } else {
            view.setBackgroundColor(getColor(R.color.transparent));
        }
    }

    private interface OnBubbleGotCallback {
        void onConfirm();
    }

    /**
     * Renders the first page at its own size as ARGB_8888. A PDF with no pages, or an IOException,
     * gives null, and the descriptor and renderer are closed by try-with-resources.
     */
    @Nullable
    private Bitmap loadPdfImage(final String pdfPath) {
        Bitmap bitmap = null;
        try (
                ParcelFileDescriptor parcelFileDescriptor =
                        ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer renderer = new PdfRenderer(parcelFileDescriptor)
        ) {
            if (renderer.getPageCount() == 0) {
                return null;
            }

            PdfRenderer.Page page = renderer.openPage(0);
            bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();

        } catch (IOException e) {
            Logger.logErrorFormatted(TAG, "loadPdfImage: failed due to ioe.");
        }
        return bitmap;
    }

    /**
     * A freshly set content view starts with no layout type, so updateLayout applies its scaling
     * and toolbar height to the new views.
     */
    private void resetLayout() {
        mType = LAYOUT_TYPE_INVALID;
    }

    private void adapterBottomSheetNavigationBar() {
        // The status bar is made transparent, and on API 30 and later the content extends under
        // the system bars, which is why handleDragContentMargin adds the status bar height.
        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(getColor(R.color.transparent));
            if (Build.VERSION.SDK_INT >= 30) {
                window.setDecorFitsSystemWindows(false);
            }
        }
    }
}
