/*
 * Hosts the note editing screen. It resolves the note to open from a saved state bundle, the
 * launch intent or a quick-note action, builds an ink editor or a pad editor inside the content
 * container, and wires the title bar, tool bars, recorder and lock view around it. Setup runs
 * through onCreate and onCreateStepTwo. initView either runs at once or waits for a custom enter
 * transition, with a delayed handler message as a fallback. Per-activity state lives in
 * EditContext, which is created before super.onCreate and removed during onDestroy.
 */
package com.huawei.hinote.edit;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionListenerAdapter;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.associate.AssociateManager;
import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.engine.gl.RenderContext;
import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.HomeLauncherActivity;
import com.huawei.hinote.asr.mall.hms.HmsAgent;
import com.huawei.hinote.asr.utils.AppUtils;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.base.utils.GalleryUtils;
import com.huawei.hinote.base.utils.TimeUtils;
import com.huawei.hinote.cloud.utils.CloudNotesUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.TraceUtil;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.auth.verification.interfaces.IVerifyCallBack;
import com.huawei.hinote.common.constants.Constants;
import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.dialog.UserAgreementBaseDialog;
import com.huawei.hinote.common.message.HomePageRefreshFuncMsg;
import com.huawei.hinote.common.operationlog.enums.InsertNoteType;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.penkit.HomeKeyBroadcastUtil;
import com.huawei.hinote.common.penkit.HomeKeyObserver;
import com.huawei.hinote.common.penkit.PenConnectChangeObserver;
import com.huawei.hinote.common.penkit.PenConnectHelper;
import com.huawei.hinote.common.penkit.PressureSensitivityObserver;
import com.huawei.hinote.common.popup.HiNotePopupManager;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.report.picture.PictureReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.permission.PermissionUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.resource.NavigationBarUtils;
import com.huawei.hinote.common.utils.resource.ThemeUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;
import com.huawei.hinote.data.profile.Compatibility;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.hinote.data.sp.note.PresetNoteEditSp;
import com.huawei.hinote.data.sp.note.SearchNoteSp;
import com.huawei.hinote.data.sp.toolbar.WordThinkSp;
import com.huawei.hinote.data.sticker.entity.StickerEntity;
import com.huawei.hinote.data.utils.CategoryDbUtils;
import com.huawei.hinote.data.utils.DbCommonUtils;
import com.huawei.hinote.data.utils.FaSynUtils;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.databinding.ActivityEditNoteBinding;
import com.huawei.hinote.edit.attachment.RemoveResidualAttachmentsTask;
import com.huawei.hinote.edit.attachment.manager.ImportAttachmentManager;
import com.huawei.hinote.edit.autoname.NoteNamingManager;
import com.huawei.hinote.edit.constants.AddNotePageType;
import com.huawei.hinote.edit.convert.dialog.NoteShareDialog;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.loading.PermissonDialogProcessor;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.edit.convert.parser.PdfHistoryDataSplit;
import com.huawei.hinote.edit.convert.util.PermissionUtil;
import com.huawei.hinote.edit.convert.util.SafeIntentUtils;
import com.huawei.hinote.edit.editor.Editor;
import com.huawei.hinote.edit.editor.IEditor;
import com.huawei.hinote.edit.editor.ink.InkEditor;
import com.huawei.hinote.edit.editor.pad.PadContentLayout;
import com.huawei.hinote.edit.editor.pad.PadEditor;
import com.huawei.hinote.edit.editor.pad.displaystatus.DisplayStatus;
import com.huawei.hinote.edit.editor.page.INoteNaming;
import com.huawei.hinote.edit.editor.page.IPageEditor;
import com.huawei.hinote.edit.helper.DragTextViewStateHelper;
import com.huawei.hinote.edit.helper.EditBindingHelper;
import com.huawei.hinote.edit.hitouch.HiTouchGestureDetector;
import com.huawei.hinote.edit.jump.JumpPanel;
import com.huawei.hinote.edit.message.NoteModifyMsg;
import com.huawei.hinote.edit.multitab.EditorProxy;
import com.huawei.hinote.edit.multitab.presenter.MultiTabPresenter;
import com.huawei.hinote.edit.pages.manager.NotePageCopyOrPasteManager;
import com.huawei.hinote.edit.presenter.TitleBarPresenter;
import com.huawei.hinote.edit.record.RecordForegroundNotificationManager;
import com.huawei.hinote.edit.record.RecordMediaService;
import com.huawei.hinote.edit.record.RecordSrcType;
import com.huawei.hinote.edit.record.RecordTagManager;
import com.huawei.hinote.edit.resource.manager.StickerImportManager;
import com.huawei.hinote.edit.resource.view.StickerPanel;
import com.huawei.hinote.edit.richedit.TextStyleManager;
import com.huawei.hinote.edit.save.IPageSaver;
import com.huawei.hinote.edit.stylus.IStylusView;
import com.huawei.hinote.edit.stylus.ink.InkStylusView;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.moderator.AiModerator;
import com.huawei.hinote.edit.template.BkgTemplateManagerImpl;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.toolbar.PictureFunctionListener;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;
import com.huawei.hinote.edit.toolbar.TextToolBarPresenter;
import com.huawei.hinote.edit.toolbar.hightool.callback.StartRecordCallback;
import com.huawei.hinote.edit.ui.KeyboardHeightObserver;
import com.huawei.hinote.edit.ui.KeyboardHeightProvider;
import com.huawei.hinote.edit.utils.AudioUtils;
import com.huawei.hinote.edit.utils.PresetNotesResourceUtils;
import com.huawei.hinote.edit.utils.QuickNoteSafeTipUtil;
import com.huawei.hinote.edit.utils.QuickNoteUtil;
import com.huawei.hinote.edit.utils.RefreshUtils;
import com.huawei.hinote.edit.utils.WordThinkUtils;
import com.huawei.hinote.edit.view.BrushToolBarView;
import com.huawei.hinote.edit.view.EditorView;
import com.huawei.hinote.edit.view.RecorderView;
import com.huawei.hinote.edit.view.SubToolBarView;
import com.huawei.hinote.edit.view.content.AmplifierHelper;
import com.huawei.hinote.edit.view.content.AmplifierLayout;
import com.huawei.hinote.edit.view.helper.BrushToolBarHelper;
import com.huawei.hinote.edit.view.imageview.helper.BitmapAllocateByteCountHelper;
import com.huawei.hinote.edit.view.imageview.helper.ImageLoadingDialogProcessor;
import com.huawei.hinote.edit.viewmodel.EditViewModel;
import com.huawei.hinote.edit.wavewheel.callback.HoverClickListener;
import com.huawei.hinote.edit.wavewheel.callback.PenLightPinchListener;
import com.huawei.hinote.edit.wavewheel.manager.PopupControllerManager;
import com.huawei.hinote.home.HalfMembraneShadowManager;
import com.huawei.hinote.home.HalfMembraneType;
import com.huawei.hinote.home.ShareActivity;
import com.huawei.hinote.lock.callback.AuthSuccessCallBack;
import com.huawei.hinote.lock.callback.NoteLockCallBack;
import com.huawei.hinote.lock.helper.LockViewHelper;
import com.huawei.hinote.lock.observer.LockViewStateObserver;
import com.huawei.hinote.lock.util.LockReportUtil;
import com.huawei.hinote.login.LoginUtils;
import com.huawei.hinote.login.VerifyParentPasswordManager;
import com.huawei.hinote.login.controller.ContractHandler;
import com.huawei.hinote.login.controller.QuickNoteHandler;
import com.huawei.hinote.noteshelf.animate.AnimateManager;
import com.huawei.hinote.noteshelf.animate.book.transitionanimation.BookAnimationManager;
import com.huawei.hinote.noteshelf.animate.book.transitionanimation.EditEnterTransition;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.padpresetnote.PadPresetNoteHelper;
import com.huawei.hinote.protocol.utils.ProtocolUtils;
import com.huawei.hinote.search.fwk.IndexesWorkManager;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * note edit activity
 */
public class EditActivity extends CommonBaseActivity<EditViewModel> implements NoteLockCallBack, AuthSuccessCallBack,
        Constants, RecordStateCallBack, PictureFunctionListener, SubToolBarView.ToolBarLocationChangeListener,
        BrushToolBarView.BrushToolBarViewLocationChangeListener, EditorProxy, HoverClickListener {
    /**
     * Sentinel meaning no page was requested explicitly; restorePageNumber ignores a saved value
     * equal to it, and mPageNumber starts at the same -1.
     */
    public static final int PAGE_DEFAULT_NUMBER = -1;

    private static final String TAG = "EditActivity";

    /**
     * Both quick-note actions mark a launch as a quick note; isQuickNote compares the intent
     * action against either string.
     */
    private static final String ACTION_QUICK_NOTE = "android.huawei.intent.action.note.handwriting";

    private static final String ACTION_QUICK_NOTE_PAD = "android.huawei.intent.action.hinote.handwriting";

    /**
     * the max interval time between two back key event
     */
    private static final int BACK_KEY_MAX_INTERVAL = 2000;

    private static final String CAMERA = "android.permission.CAMERA";

    /**
     * Delay in milliseconds before the fallback MSG_UPDATE_ANIMATION_LOAD message completes
     * initialization when the custom enter transition never reports its start.
     */
    private static final long ENTER_ANIMATION_TIME_DELAY = 500L;

    /**
     * Message that refreshes the floating recorder view; onTouchRecorderView debounces it so a
     * burst of stylus touches produces one refresh.
     */
    private static final int MSG_UPDATE_VIEW = 100;

    /**
     * Message that finishes deferred initialization after the enter animation, scheduled by
     * onEnterAnimationComplete and cancelled when the transition starts.
     */
    private static final int MSG_UPDATE_ANIMATION_LOAD = 200;

    /**
     * Shared key for the page number: onSaveInstanceState writes it, getStartIntent puts it in the
     * intent, and both getDataFromIntent and restorePageNumber read it.
     */
    private static final String PAGE_NUMBER = "PAGE_NUMBER";

    /**
     * Bundle key for the selected pad tool index; onCreate restores it and initView reapplies it
     * once the tool bars exist.
     */
    private static final String TOOL_POSITION = "TOOL_POSITION";

    /**
     * Wait in milliseconds after a configuration change before the saved text editing state is
     * restored, so the new layout has settled first.
     */
    private static final long RESTORE_TEXT_STATUS_DELAY = 800L;

    private static final String SEARCH_NOTE_SP_FILE = "search_note_sp";

    /**
     * Slot heights used by handleStylusHideArea and showRecordView; the smaller
     * SLOT_VIEW_HEIGHT_SPLIT applies in split or free-form windows.
     */
    private static final int SLOT_VIEW_HEIGHT = 120;

    private static final int SLOT_VIEW_HEIGHT_SPLIT = 108;

    /**
     * request code to select one local hinote picture
     */
    private static final int REQUEST_CODE_SELECT_PICTURE = 1;

    /**
     * request code for the audio permission
     */
    private static final int REQUEST_CODE_AUDIO = 2;

    /**
     * request code to open camera
     */
    private static final int REQUEST_CODE_CAMERA = 3;

    /**
     * request code for the storage permission to show recent pictures
     */
    private static final int REQUEST_CODE_SHOW_RECENT_PICTURES = 4;

    /**
     * request code to copy camera picture
     */
    public static final int REQUEST_CODE_SELECT_PICTURE_COPY_FAST = 5;

    /**
     * request code to add picture from the gallery
     */
    private static final int REQUEST_CODE_ADD_IMAGE = 6;

    /**
     * request code to add picture from file manager
     */
    private static final int REQUEST_CODE_ADD_IMAGE_FROM_FILE_MANAGER = 8;

    /**
     * request code to select image from file manager
     */
    private static final int REQUEST_CODE_SELECT_PICTURE_FROM_FILE_MANAGER = 7;

    /**
     * Request code for the screen-capture consent screen opened by requestMediaProjection;
     * onActivityResult handles it first and returns without reaching the other cases.
     */
    private static final int REQUEST_CODE_MEDIA_PROJECTION = 1000;

    /**
     * note uuid id string for data transform
     */
    static final String INTENT_EXTRA_KEY_NOTE_UUID_ID = "noteUuid";

    /**
     * auto name intent key
     */
    public static final String INTENT_EXTRA_KEY_AUTO_NAME = "auto_name";

    /**
     * intent key for keeping search edit text
     */
    public static final String INTENT_EXTRA_KEY_SEARCH_TEXT = "search_text";

    /**
     * intent key for is need lock dialog action
     */
    public static final String INTENT_EXTRA_KEY_SHOW_LOCK = "show_lock";

    /**
     * intent key for opening the note in a new window
     */
    public static final String INTENT_EXTRA_KEY_OPEN_NEW_WINDOW = "isOpenNewWindow";

    /**
     * intent key for is enter animation
     */
    public static final String USE_ENTER_ANIMATION = "USE_ENTER_ANIMATION";

    /**
     * intent key for is startByExceptionRecovery
     */
    public static final String START_BY_EXCEPTION_RECOVERY = "START_BY_EXCEPTION_RECOVERY";

    /**
     * Shared-preference keys recording that the free-time bubble over the recorder was shown, in
     * general and on the main version; showRecordView writes both as true together.
     */
    private static final String IS_SHOW_GET_FREE_TIME = "is_show_get_free_time";

    private static final String IS_MAIN_VERSION_SHOW_GET_FREE_TIME = "is_main_version_show_get_free_time";

    /**
     * Top margin in dp for the content container in pad mode, applied by getEditorRootView.
     */
    private static final int EDIT_VIEW_TOP_MARGIN = 92;

    /**
     * Recorder strip height added below the floating recorder window to find its bottom edge and
     * to size the stylus area hidden under it.
     */
    private static final int RECORDER_VIEW_HEIGHT = 78;

    /**
     * Top margin in dp for the content container in e-ink mode, applied by getEditorRootView
     * instead of EDIT_VIEW_TOP_MARGIN.
     */
    private static final int EDIT_VIEW_TOP_MARGIN_INK = 94;

    /**
     * Global settings key: a content observer watches it for connection changes, and
     * reportKeyBoardAndPencilState reads it once at startup.
     */
    private static final String PENCIL_CONNECTION_STATE = "huawei_bt_pencil_connection_state";

    /**
     * the max delay time between double reset the brush tool bar view and the
     * voice view when the brush tool bar move out and back from the screen edge
     */
    private static final long DELAY_SHOW_RECORD_IN_MOVE_BRUSHTOOLBAR = 300L;

    /**
     * Storage permissions requested together by getExternalStoragePermission when read access is
     * missing.
     */
    private static final String READ_EXTERNAL_STORAGE_PERM = "android.permission.READ_EXTERNAL_STORAGE";

    private static final String WRITE_EXTERNAL_STORAGE_PERM = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * When no note resolves, callers whose calling_package extra names either notepad package are
     * sent to the home launcher instead of just closing.
     */
    private static final String NOTEPAD_PKG_OLD = "com.example.huawei.notepad";

    private static final String CALLING_PKG_KEY = "calling_package";

    private static final String INTENT_ACTION_PICK = "com.huawei.hidisk.intent.action.PICK";

    private static final String INTENT_KEY_PICK_NUM = "key_pick_num";

    private static final String INTENT_KEY_PICK_TYPE = "key_pick_type";

    private static final String INTENT_PICK_TYPE_IMAGE = "image";

    private static final String PICK_PAGE_KEY = "key_goto_page";

    private static final String PICK_PAGE_VALUE = "picture";

    /**
     * 主版本的版本号
     */
    private static final int MAIN_VERSION = 120400175;

    /**
     * 是否弹出免费使用气泡
     */
    private boolean mIsShowGetFreeTimeTip = false;

    /**
     * True when the note has an attachment of attach type 2; recomputed by initView and
     * refreshToolbar and used to lay out the sub tool bar and recorder.
     */
    protected boolean mHasAudioInit = false;

    /**
     * the root view for edit view inflate
     */
    protected EditorView mEditorView;

    /**
     * Created only when the launch intent sets the auto-name extra; dropped after the first
     * non-empty title or when the editor is destroyed.
     */
    private NoteNamingManager mNamingManager;

    /**
     * recorder view
     */
    protected RecorderView mRecorderView;

    /**
     * Tracks window attachment; dispatchTouchEvent rejects every event while it is false.
     */
    private boolean mHasAttached;

    /**
     * Set by the first focus change; initView creates the jump panel itself only when focus has
     * already arrived, otherwise onWindowFocusChanged creates it.
     */
    private boolean mDoWindowFocusChanged;

    /**
     * previous note entity
     */
    private NoteMainEntity mNoteMainEntity;

    /**
     * Last keyboard height from the observer, forced to 0 on pause; restoreTextStatus uses it when
     * saving and restoring text state.
     */
    private int mKeyBoardHeight = 0;

    private JumpPanel mJumpPanel;

    /**
     * Forbidden-stylus-gesture value read in onResume; restoreStylusGestureSetting writes it back
     * on pause only if it differed from 1.
     */
    private int mOriginForbiddenStylusGestureFlag;

    /**
     * Guards initView against a second run and gates dispatchTouchEvent, which swallows touches
     * until this is true.
     */
    private boolean mIsInitDone;

    /**
     * Makes the search-text thumbnail preview run once, although onResumeInner runs on every
     * resume.
     */
    private boolean mIsSearchTextFinish;

    private MultiTabPresenter mNoteTabPresenter;

    private BrushToolBarHelper mBrushToolBarHelper;

    /**
     * Updated by updateRecordViewHeight; while true the slot height is added to the floating
     * recorder offset and to the hidden stylus area.
     */
    private boolean mSlotIsShowing = false;

    /**
     * Current editor.
     */
    private IEditor mEditor;

    /**
     * Set in onResume and never cleared in this class; onBookAnimationFinishedNormally uses it to
     * run resume work that onResume skipped while the animation was pending.
     */
    private final AtomicBoolean mHasResumed = new AtomicBoolean(false);

    /**
     * Last hover position from onHoverClick; the pinch gesture opens the wave wheel here when the
     * pen was hovering.
     */
    private final PointF mWaveWheelHoverPointF = new PointF();

    /**
     * Last click position from onHoverClick, used for the wave wheel when the pen was not
     * hovering.
     */
    private final PointF mWaveWheelClickPointF = new PointF();

    /**
     * Mirrors isUsingHoveringPen from the last onHoverClick and picks the hover point over the
     * click point.
     */
    private boolean mIsHover;

    /**
     * Angle handed to the wave wheel; onHoverClick sets it and a pinch without hover resets it to
     * -15.
     */
    private float mStyleAngle;

    /**
     * Main-looper handler for the two delayed messages; onDestroy removes everything pending so
     * neither message runs after teardown.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_VIEW:
                    updateFloatRecordView();
                    break;
                case MSG_UPDATE_ANIMATION_LOAD:
                    // Fallback path: drop the book transitions, then complete initialization
                    // unless the transition already started.
                    BookAnimationManager.getInstance().clearTransitions();
                    handleEnterAnimationComplete();
                    break;
                default:
                    Logger.logDebugFormatted(TAG, "handleMessage default");
                    break;
            }
        }
    };

    /**
     * Title-bar back button: closes recorder state and commits the current page edit before
     * leaving. A preset note hands the exit to savePadPresetNote, which finishes later from its
     * own callback.
     */
    private final View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mRecorderView != null) {
                mRecorderView.getPresenter().handleBack();
            }
            if (mEditor != null) {
                mEditor.getCurrentPageEditor().ifPresent(IPageEditor::commitEdit);
            }
            // Notes opened from a card or in a new window return to HomeActivity on exit;
            // jumpToHome consumes this flag.
            if (mIsStartFromFa || mIsOpenInNewWindow) {
                mIsJumpToHome = true;
            }
            if (savePadPresetNote()) {
                return;
            }
            exitCurrentActivity();
        }
    };

    /**
     * Forwards keyboard height to the editor view and jump panel and caches it; onPause calls it
     * with 0 so both lay out as if the keyboard were closed.
     */
    private final KeyboardHeightObserver mKeyboardHeightObserver = new KeyboardHeightObserver() {
        @Override
        public void onKeyboardHeightChanged(int height) {
            if (mEditorView != null) {
                mEditorView.onKeyboardHeightChanged(height);
            }
            if (mJumpPanel != null) {
                mJumpPanel.onKeyboardHeightChanged(height);
            }
            mKeyBoardHeight = height;
        }
    };

    /**
     * Created in onCreateStepTwo, shown after initView lays out the root, observed only between
     * resume and pause, and released on destroy.
     */
    private KeyboardHeightProvider mKeyboardHeightProvider;

    /**
     * 是否是从条目打开应用
     */
    private boolean mIsStartFromFa;

    /**
     * Read from the new-window extra; with mIsStartFromFa it makes back and stop set
     * mIsJumpToHome.
     */
    private boolean mIsOpenInNewWindow;

    /**
     * True while the recorder root is attached to the WindowManager as a floating window; only
     * setRecordViewHeight sets it and removeFloatRecorderView clears it.
     */
    private final AtomicBoolean mIsFloatRecordViewShown = new AtomicBoolean(false);

    /**
     * Registered with HomeKeyObserver in onCreateStepTwo and removed in destroyTask. Home and
     * recents both secure a locked note, hide the keyboard and notify popups; only the home key
     * goes further.
     */
    private final BroadcastReceiver mHomeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!HomeKeyBroadcastUtil.isHomeOrRecentsIntent(intent)) {
                return;
            }

            // Securing the window before it leaves the foreground keeps a locked note's content
            // out of screenshots and the recents preview.
            if (mIsHasLockNote) {
                setSecure();
            }
            SoftInputUtils.hideSoftInput(getCurrentFocus());
            HiNotePopupManager.getManagerForContext(EditActivity.this).ifPresent(HiNotePopupManager::dispatchHomeRecentPressed);
            // Recents stops here; only the home key itself continues.
            if (!HomeKeyBroadcastUtil.isHomeKeyIntent(intent)) {
                return;
            }
            if (!ScreenUtils.isEInkMode()) {
                return;
            }

            // In e-ink mode the home key asks ActivityStacker to finish EditActivity unless this
            // recorder is recording.
            if (mRecorderView != null && !mRecorderView.isRecording()) {
                ActivityStacker.getInstance().finishActivity(EditActivity.class);
            }
        }
    };

    private MatePencilDoubleClickListener mMatePencilDoubleClickListener;

    private PenLightPinchListener mPenLightPinchListener;

    /**
     * True when the quick-note helper had to create a fresh note; declining the updated agreement
     * then deletes it.
     */
    private boolean mIsNewQuickNote = false;

    /**
     * pageNumber  for bundle
     */
    private int mPageNumber = -1;

    /**
     * Tool index to restore after initView; -1 means nothing to restore.
     */
    private int mSelectedToolPosition = -1;

    private HiTouchGestureDetector mHiTouchGestureDetector;

    /**
     * Provider URI given to the camera as its output target and read back when REQUEST_CODE_CAMERA
     * returns.
     */
    private Uri mImageUri = null;

    /**
     * Set on back or stop for card and new-window launches, consumed and reset by jumpToHome.
     */
    private boolean mIsJumpToHome = false;

    private MediaBroadcastReceiver mMediaReceiver;

    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Time of the last back gesture that showed the exit prompt; a second gesture within
     * BACK_KEY_MAX_INTERVAL of it exits.
     */
    private long mBackPressTime;

    private AudioManager mAudioManager;

    private boolean mIsQuickNote;

    /**
     * the bottom position of the float record view
     */
    private int mRecorderViewBottomPos = 0;

    /**
     * Original recorder top margin, cached on the first read-only layout; -1 means not read yet,
     * so repeated calls halve the original value instead of an already halved one.
     */
    private int mRecorderOriginTopMargin = -1;

    // 平板场景笔记本上一次的模式
    private boolean isSplitModeLastTimeInk;

    // 原始所属主页类目
    private String mHomeCategory;

    /**
     * Set when the custom enter transition starts; after that the fallback message no longer
     * initializes the view.
     */
    private boolean mIsEnterAnimation = false;

    /**
     * the uuid for the note id
     */
    private String mNoteUuid;

    protected ActivityEditNoteBinding mBinding;

    private EditBindingHelper mBindingHelper;

    private boolean mIsHasLockNote;

    private LockViewHelper mLockViewHelper;

    /**
     * Mirrors the lock view state from LockViewStateObserverImpl; the jump panel stays dismissed
     * while it is true.
     */
    private boolean mIsLockVieShowing;

    private WindowManager.LayoutParams mFloatRecordViewParams;

    private WindowManager mWindowManager;

    /**
     * Set when a vertical brush tool bar hid an active recorder, so that moving the bar back shows
     * the recorder again.
     */
    private boolean mIsNeedShowRecord;

    /**
     * create pen connect/disconnect observer
     */
    private PenConnectChangeObserver mPenConnectChangeObserver;

    private PressureSensitivityObserver mPressureSensitivityObserver;

    /**
     * Modified time of a preset note read when it is opened or reloaded, passed to
     * PadPresetNoteHelper when its copy is saved.
     */
    private Long mStartNoteModifiedTime;

    /**
     * Callback stored by tryStartRecord and fired in doStartAudio just before the recorder starts.
     */
    private StartRecordCallback mStartRecordCallback;

    /**
     * Read from the USE_ENTER_ANIMATION extra; only when it is true does onCreateStepTwo try the
     * custom transition.
     */
    private boolean mUseAnimation;

    /**
     * True while initView is deferred until the enter transition ends; onResume skips its inner
     * work meanwhile.
     */
    private boolean mWaitAnimation;

    /**
     * 是否是预置笔记过来的
     */
    private boolean mIsPadPresetNote;

    /**
     * Exists only from API level 31 (S); registered in initRecorderView and removed in
     * destroyContent.
     */
    private AudioManager.OnModeChangedListener mModeChangedListener;

    {
        // Instance initializer: AudioManager.OnModeChangedListener appears at API 31, so on older
        // devices the field stays null and is never registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mModeChangedListener = new AudioManager.OnModeChangedListener() {
                private void stopMediaOnModeChange() {
                    if (mRecorderView != null) {
                        mRecorderView.stopMediaForPhone();
                    }
                }

                @Override
                public void onModeChanged(int mode) {
                    Logger.logInfoFormatted(TAG, "mAudioManager onModeChanged mode:{0} ", mode);
                    // A ringtone audio mode means the phone is ringing, so recorder media is
                    // stopped, posted through ThreadUtils rather than run on the audio executor
                    // thread.
                    if (mode == AudioManager.MODE_RINGTONE) {
                        ThreadUtils.post(() -> stopMediaOnModeChange());
                    }
                }
            };
        }
    }

    /**
     * Places the content container below the tool bars, builds the ink or pad editor by display
     * mode and wraps it in an EditorView opened at mPageNumber. The editor report is posted so it
     * runs after the container's pending layout, and the slide-to-add-page callback is attached
     * last because it needs the finished EditorView.
     */
    @NonNull
    private EditorView getEditorRootView() {
        ViewGroup.LayoutParams layoutParams = mBinding.contentContainer.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            if (ScreenUtils.isEInkMode()) {
                params.setMargins(0, DimenUtils.dipToPx(this, EDIT_VIEW_TOP_MARGIN_INK), 0, 0);
            } else {
                params.setMargins(0, DimenUtils.dipToPx(this, EDIT_VIEW_TOP_MARGIN), 0, 0);
            }
        }
        FrameLayout contentContainer = mBinding.contentContainer;
        if (ScreenUtils.isEInkMode()) {
            mEditor = initInkEditor(contentContainer);
        } else {
            mEditor = initPadEditor(contentContainer);
        }
        mEditor.setEnabled(isReadOnly());
        EditorView editorView = new EditorView(this, contentContainer, mEditor);
        editorView.initNote(mNoteMainEntity, mPageNumber);
        editorView.setThumbnailContainer(mBinding.thumbnailContainer);
        contentContainer.post(() -> editorView.logEditorReport(mHomeCategory));
        initInkAddPageCallback(editorView);
        return editorView;
    }

    /**
     * Only the ink editor adds a page by sliding past the end; the callback adds the next page and
     * does nothing in read-only mode.
     */
    private void initInkAddPageCallback(EditorView editorView) {
        if (!(this.mEditor instanceof InkEditor)) {
            return;
        }
        Logger.logDebugFormatted(TAG, "initInkAddPageCallback");
        ((InkEditor) mEditor).setAddPageBySlideCallBack(() -> {
            if (editorView == null) {
                Logger.logWarnWithTag(TAG, "addPage -> editorView is null");
                return;
            }
            if (isReadOnly()) {
                Logger.logDebugFormatted(TAG, "initInkAddPageCallback -> read only");
                return;
            }
            editorView.addPageCallback(AddNotePageType.TO_NEXT, null);
        });
    }

    /**
     * Inflates the ink content, adds it to the container, binds the page-number display to the
     * title bar and registers the editor in EditContext.
     */
    private InkEditor initInkEditor(ViewGroup contentContainer) {
        View contentLayout = getLayoutInflater().inflate(com.huawei.hinote.R.layout.layout_note_content_ink, null);
        contentContainer.addView(contentLayout);
        InkEditor editor = new InkEditor(EditActivity.this, contentLayout);
        editor.initPageNumberHelper(mBinding.titleBar);
        EditContext.get(EditActivity.this).setEditor(editor);
        return editor;
    }

    /**
     * Pad variant: the content layout also reports hover clicks to this activity for the wave
     * wheel and gets an amplifier helper when the amplifier view exists.
     */
    private PadEditor initPadEditor(ViewGroup contentContainer) {
        View contentLayout = getLayoutInflater().inflate(com.huawei.hinote.R.layout.layout_note_content, null);
        contentContainer.addView(contentLayout);
        PadContentLayout padContentLayout = contentLayout.findViewById(com.huawei.hinote.R.id.hinote_content);
        padContentLayout.setHoverClickListener(this);
        PadEditor editor = new PadEditor(EditActivity.this, padContentLayout);
        initAmplifier(padContentLayout);
        EditContext.get(EditActivity.this).setEditor(editor);
        return editor;
    }

    /**
     * While the amplifier shows, the brush tool bar margin follows the amplifier's height, and it
     * returns to 0 when the amplifier hides.
     */
    private void initAmplifier(PadContentLayout layout) {
        AmplifierLayout amplifier = layout.getRootView().findViewById(com.huawei.hinote.R.id.amplifier);
        if (amplifier == null) {
            Logger.logWarnWithTag(TAG, "note support amplifier");
            return;
        }
        AmplifierHelper ampHelper = new AmplifierHelper(amplifier, layout);
        layout.setAmplifierHelper(ampHelper);
        ampHelper.setVisibilityChange((v, show) -> {
            if (mBrushToolBarHelper != null) {
                mBrushToolBarHelper.setLayoutMargin(80, show ? v.getHeight() : 0);
            }
        });
    }

    /**
     * True only for a two-finger touch while the amplifier is open on a pad page with a stylus
     * view. A copy of the event, changed to ACTION_CANCEL, goes to the draw engine so any
     * half-drawn stroke is dropped, and dispatchTouchEvent then consumes the original. The
     * AtomicBoolean carries the result out of the lambda, which cannot assign a local variable.
     */
    private boolean cancelEvent(MotionEvent motionEvent) {
        AtomicBoolean cancelEvent = new AtomicBoolean(false);
        if (motionEvent == null) {
            return cancelEvent.get();
        }
        if (motionEvent.getPointerCount() != 2) {
            return cancelEvent.get();
        }
        if (!EditContext.get(EditActivity.this).isAmplifierOpened()) {
            return cancelEvent.get();
        }

        Optional<Editor> editor = EditContext.get(this).getEditor();
        if (!editor.isPresent()) {
            return cancelEvent.get();
        }
        if (!(editor.get() instanceof PadEditor)) {
            return cancelEvent.get();
        }
        ((PadEditor) editor.get()).getCurrentPageEditor().ifPresent(pageEditor -> {
            IStylusView stylusView = pageEditor.getStylusView();
            if (stylusView == null) {
                return;
            }
            IPage drawEngine = stylusView.getDrawEngine();
            // The copy is turned into a cancel so the original event keeps its real action.
            MotionEvent newEvent = MotionEvent.obtain(motionEvent);
            newEvent.setAction(MotionEvent.ACTION_CANCEL);
            drawEngine.processEvent(newEvent, null, true);
            cancelEvent.set(true);
            Logger.logInfoFormatted(TAG, "cancelEvent for openAmplifier and twoPointer");
        });
        return cancelEvent.get();
    }

    /**
     * Only a result code of -1 is verified; a verified token tells the recorder view the parent
     * check passed, and a failure only logs.
     */
    private void processVerifyParentResult(int resultCode, Intent intent) {
        if (resultCode == -1) {
            VerifyParentPasswordManager.verifyIdToken(intent, new IVerifyCallBack() {
                @Override
                public void onFailure(String type) {
                    Logger.logError(TAG, "verify id token failed.");
                }

                @Override
                public void onSuccess() {
                    mRecorderView.onVerifyParentOk();
                }
            });
        }
    }

    /**
     * Shows the agreement dialog only when the protocol changed. Declining deletes a just-created
     * quick note and closes the screen; agreeing does nothing more here.
     */
    private void checkContractUpdated() {
        if (LoginInfoSp.getInstance().isProtocolChange()) {
            UserAgreementBaseDialog dialog = new UserAgreementBaseDialog(this);

            dialog.setListener(new UserAgreementBaseDialog.OnDialogClickListener() {
                @Override
                public void onAgreed() {
                }

                @Override
                public void onDeclined() {
                    if (mIsNewQuickNote) {
                        getViewModel().ifPresent(EditViewModel::deleteNote);
                    }
                    finish();
                }
            });
            dialog.queryAppVersion();
        }
    }

    /**
     * Quick-note launches take their note from QuickNoteUtil, which also says whether it was newly
     * created, and switch the quick-note state on; without feature support the screen closes.
     */
    private void handlerQuickNoteScene() {
        if (AppCommonUtils.isFeatureSupported()) {
            Pair<NoteMainEntity, Boolean> notePair = QuickNoteUtil.getQuickNoteForActivity(this);
            mNoteMainEntity = notePair.first;
            mIsNewQuickNote = notePair.second;
            mNoteUuid = mNoteMainEntity.getId();
            QuickNoteUtil.setQuickNoteState(AppGlobalContext.getApplication(), true);
        } else {
            finish();
        }
    }

    /**
     * A deleted note must not be edited: return to the home page instead.
     *
     * @param noteMainEntity entity
     * @return whether the note is deleted
     */
    private boolean checkDeletedNotesInEditModeAndReturnHome(NoteMainEntity noteMainEntity) {
        // Read-only screens may show deleted notes; only an editable screen on a note with delete
        // tag 1 redirects to HomeActivity.
        if (noteMainEntity == null || noteMainEntity.getDeleteTag() != 1 || isReadOnly()) {
            return false;
        }
        Logger.logErrorFormatted(TAG, "checkDeletedNotesInEditModeAndReturnHome deleted. noteId={0}",
                OperaLogUtil.getMaskId(noteMainEntity.getId()));

        Intent intent = new Intent(EditActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityUtils.startActivitySafely(this, intent);
        finish();
        return true;
    }

    /**
     * Runs after initNoteFromIntent, so a note_entity extra replaces the entity loaded by id. It
     * refreshes page numbers and integrity data, keeps the stored title when the extra has none,
     * fills a missing category, adds the note to the notebook container and logs its creation. An
     * absent or wrongly typed extra changes nothing.
     */
    private void handleStandardNewIntent(SafeIntent safeIntent) {
        if (safeIntent == null) {
            Logger.logError(TAG, "safeIntent is null");
            return;
        }
        Serializable serializable = safeIntent.getSerializableExtra("note_entity");
        if (!(serializable instanceof NoteMainEntity)) {
            return;
        }
        mNoteMainEntity = (NoteMainEntity) serializable;
        CloudNotesUtils.updateAllPageNumbers(mNoteMainEntity.getId(), false);
        CloudNotesUtils.updateNotesDataIntegrity(Collections.singleton(mNoteMainEntity.getId()));

        mNoteUuid = mNoteMainEntity.getId();
        NoteMainEntity noteMainEntityInDb = NotesMainDaoImpl.getInstance().getNote(mNoteUuid);
        if (TextUtils.isEmpty(mNoteMainEntity.getNoteTitle())
                && noteMainEntityInDb != null
                && !TextUtils.isEmpty(noteMainEntityInDb.getNoteTitle())) {
            mNoteMainEntity.setNoteTitle(noteMainEntityInDb.getNoteTitle());
        }
        // store category id
        String readBookUuid = HomePageStateSp.getCachedQuery().getStringOrDefault("selectCategoryUuid", "");
        // A home page currently showing the read-book category files the note there; any other
        // selection files it as unclassified.
        String categoryName = TextUtils.equals(readBookUuid, "system_category_uuid_read_book")
                ? "system_category_uuid_read_book" : CategoryDbUtils.getUnclassifiedCategoryUuid();
        mNoteMainEntity.setCategoryId(
                !TextUtils.isEmpty(mNoteMainEntity.getCategoryId()) ? mNoteMainEntity.getCategoryId() : categoryName);
        NotebookContainer.getInstance().addNote(mNoteMainEntity);
        // 插入日志
        logCreateNote();
    }

    /**
     * Logs only a masked id and masked title for the created note.
     */
    private void logCreateNote() {
        if (mNoteMainEntity == null) {
            Logger.logWarnWithTag(TAG, "mNoteMainEntity is null");
            return;
        }
        LogCollectHelper.getInstance().logInsert(InsertNoteType.FROM_CREATE_NOTE,
                OperaLogUtil.getLogMsg("noteId:%s noteN:%s", OperaLogUtil.getMaskId(mNoteMainEntity.getId()),
                        OperaLogUtil.getMaskName(mNoteMainEntity.getNoteTitle())));
    }

    /**
     * The picker limit is 50 minus the elements already on the page: with 12 present, at most 38
     * images can be chosen.
     */
    private void openGallery() {
        hideKeyBoardNotAlways();
        if (!canPickImage()) {
            return;
        }
        int hasSelectElementSize = mEditorView != null ? mEditorView.getCurrentElementValue() : 0;
        GalleryUtils.openImagePicker(EditActivity.this, REQUEST_CODE_ADD_IMAGE, 50 - hasSelectElementSize);
    }

    /**
     * Refuses when storage is low or the page already holds 50 elements, with a toast for each;
     * openGallery and toCamera both check it first.
     */
    private boolean canPickImage() {
        if (FileUtils.isStorageLowDefault()) {
            ToastUtils.showShortToastRes(this, R.string.hinote_note_pad_full_storage);
            return false;
        }
        if (mEditorView != null && mEditorView.getCurrentElementValue() >= 50) {
            ToastUtils.showShortToastRes(this, R.string.hinote_picture_max_hint);
            return false;
        }
        return true;
    }

    /**
     * Builds a JPEG path under the app's external pictures directory in my_pictures, named from
     * the current date and minute, and exposes it through the app's FileProvider. The URI is kept
     * in mImageUri for onActivityResult, and read and write grants let the camera app write to it.
     * A preferred camera package is targeted only when it is enabled.
     */
    private void toCamera(Activity activity) {
        if (!canPickImage()) {
            Logger.logDebugFormatted(TAG, "can not pick image");
            return;
        }
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date());
        File rootPath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File outPath = new File(rootPath, "my_pictures");
        if (!outPath.exists()) {
            if (!outPath.mkdir()) {
                Logger.logError(TAG, "can not mkdir");
                return;
            }
        }
        File file = new File(outPath, fileName + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (AppCommonUtils.isPackageEnabled(activity, "com.huawei.camera")) {
            intent.setPackage("com.huawei.camera");
        }

        mImageUri = FileProvider.getUriForFile(activity, "com.huawei.hinote", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Inserts every non-null picked URI on COMMON_EXECUTOR behind a loading dialog. The counter is
     * bumped to 1 before the loop, so getAndIncrement returns k after the k-th URI and the dialog
     * is dismissed when k equals size: with three URIs it returns 1, 2, 3 and dismisses after the
     * third. The report is sent immediately with existing plus added pictures.
     */
    private void doAddImageOperation(Intent intent) {
        Collection<Uri> uris = GalleryUtils.getAttachmentUris(intent);
        if (CollectionUtils.isEmpty(uris)) {
            Logger.logDebugFormatted(TAG, "uris is null");
            return;
        }
        List<Uri> data = uris.stream().filter(Objects::nonNull).collect(Collectors.toList());
        if (FileUtils.hasSpaceForUris(data)) {
            ToastUtils.showShortToastRes(this, R.string.hinote_note_pad_full_storage);
            return;
        }

        ImageLoadingDialogProcessor.getInstance().initDialog(EditActivity.this);
        ImageLoadingDialogProcessor.getInstance().postShow();
        int size = data.size();
        AtomicInteger imagesAdd = new AtomicInteger();
        imagesAdd.getAndIncrement();
        int totalImages = getCurrentPictureSize() + size;
        CommonThreadPoolManager.COMMON_EXECUTOR.execute(() -> {
            for (Uri uri : data) {
                postPicturePath(uri);
                // Each URI is decoded and saved on this worker thread; postPicturePath posts its
                // toast and addPicture posts the insert to the UI thread.
                if (imagesAdd.getAndIncrement() == size) {
                    ImageLoadingDialogProcessor.getInstance().postDismiss();
                }
            }
        });
        PictureReportManager.getInstance().reportChoosePicture(3, totalImages, size);
    }

    /**
     * Asks the file manager's pick action for one image, opening on its picture page; the result
     * returns as REQUEST_CODE_ADD_IMAGE_FROM_FILE_MANAGER.
     */
    private void openFileManager() {
        Intent fileManagerIntent = new Intent("com.huawei.hidisk.intent.action.PICK");
        fileManagerIntent.putExtra("key_pick_type", "image");
        fileManagerIntent.putExtra("key_pick_num", 1);
        fileManagerIntent.putExtra("key_goto_page", "picture");
        startActivityForResult(fileManagerIntent, REQUEST_CODE_ADD_IMAGE_FROM_FILE_MANAGER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ImportManager.getInstance().processFileManagerResult(requestCode, resultCode, intent, EditActivity.this);
        new ImportAttachmentManager(EditActivity.this, mEditorView).handleFilePickResult(requestCode, resultCode,
                intent);
        Logger.logInfoFormatted(TAG, "onActivityResult requestCode : {0}, resultCode:{1}", requestCode, resultCode);
        if (requestCode == REQUEST_CODE_MEDIA_PROJECTION) {
            Logger.logInfoFormatted(TAG, "REQUEST_CODE_MEDIA_PROJECTION: " + resultCode);
            if (resultCode == RESULT_OK) {
                // 启动服务
                startMediaService(resultCode, intent);
            } else {
                Logger.logError(TAG, "user click refuse");
                // 将录音源切换为mic
                resetRecordSource();
                mRecorderView.updateRecordSrcSelection(RecordSrcType.MIC_SOURCE);
            }
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK && mImageUri != null) {
            postCameraPath();
            reportChoosePicture(2, 1);
        }
        if (requestCode == REQUEST_CODE_ADD_IMAGE && resultCode == RESULT_OK) {
            doAddImageOperation(intent);
        }
        if (requestCode == REQUEST_CODE_ADD_IMAGE_FROM_FILE_MANAGER && resultCode == RESULT_OK && intent != null) {
            doAddImageOperation(intent);
        }
        if (requestCode == 100) {
            processVerifyParentResult(resultCode, intent);
        }
        getViewModel().ifPresent(vm -> vm.handleAuthResult(EditActivity.this, requestCode, resultCode, intent));

        new StickerImportManager(EditActivity.this).onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 999) {
            doWordThink(resultCode);
        }
    }

    /**
     * Re-checks association resources after code 999 returns. Missing files reset the switches and
     * turn the title-bar switch off. Otherwise the engine is initialized if not ready and its
     * status decides: 0 turns the switch on and registers the manager; 1 runs initForBreak and
     * reads the status again, where 1, 2 or 3 turn the switch off and hand the status on and 0
     * turns it on. Other statuses change nothing.
     */
    private void doWordThink(int resultCode) {
        WordThinkSp wordThinkSp = EditContext.get(EditActivity.this).getEditSpManager().getWordThinkSp();
        if (!WordThinkUtils.initAndCheckFiles(false)) {
            wordThinkSp.resetSwitches();
            PresenterHelper.getTitleBarPresenter(this).ifPresent(presenter -> {
                presenter.updateAssociationSwitch(false);
            });
            return;
        }
        String wordThinkTemplateResPath = GsonUtils.toJson(WordThinkUtils.getWordThinkAll());
        if (!AssociateManager.getInstance().isBeautyEngineReady()) {
            Logger.logWarnFormatted(TAG, "doWordThink initManager:{0}",
                    AssociateManager.getInstance().init(AppGlobalContext.getApplication(), wordThinkTemplateResPath));
        }
        int associateStatus = AssociateManager.getInstance().getAssociateStatus();
        Logger.logWarnFormatted(TAG, "doWordThink initManager associateStatus:{0}", associateStatus);
        switch (associateStatus) {
            case 0:
                Logger.logInfoFormatted(TAG, "doWordThink ok");
                PresenterHelper.getTitleBarPresenter(this).ifPresent(presenter -> {
                    presenter.updateAssociationSwitch(true);
                });
                registerWordThinkManager();
                break;
            case 1:
                Logger.logWarnWithTag(TAG, "doWordThink XIAO_YI_BREAK");
                WordThinkUtils.initForBreak(wordThinkSp);
                int retryAssociateStatus = AssociateManager.getInstance().getAssociateStatus();
                switch (retryAssociateStatus) {
                    case 1:
                    case 2:
                    case 3:
                        Logger.logWarnWithTag(TAG, "registerWordThinkManager retryStatus XIAO_YI_BREAK");
                        PresenterHelper.getTitleBarPresenter(this).ifPresent(presenter -> {
                            presenter.updateAssociationSwitch(false);
                        });
                        WordThinkUtils.handleAssociationStatus(retryAssociateStatus);
                        break;
                    case 0:
                        PresenterHelper.getTitleBarPresenter(this).ifPresent(presenter -> {
                            presenter.updateAssociationSwitch(true);
                        });
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports the three switch states, then opens the AI moderator only when files exist and at
     * least one of the edit, phrase or pinyin switches is on. A resource update check runs at most
     * once per day, judged by the stored check date, and starts two seconds later. Its message
     * resource prefers pinyin, then arrangement, then phrase association. Called from
     * initEditContextData and doWordThink.
     */
    private void registerWordThinkManager() {
        if (WordThinkUtils.isUnSupportThink()) {
            Logger.logWarnWithTag(TAG, "registerWordThinkManager limitThink");
            return;
        }
        WordThinkSp wordThinkSp = EditContext.get(this).getEditSpManager().getWordThinkSp();
        if (!WordThinkUtils.initAndCheckFiles(false)) {
            Logger.logError(TAG, "registerWordThinkManager file not exist");
            wordThinkSp.resetSwitches();
            dataReport(wordThinkSp);
            return;
        }
        dataReport(wordThinkSp);
        if (!wordThinkSp.isEditSwitchOn() && !wordThinkSp.isPhraseAssociationOn()
                && !wordThinkSp.isPinyinThinkOn()) {
            Logger.logInfoFormatted(TAG, "registerWordThinkManager switch is closed");
            return;
        }
        WordThinkUtils.checkAssociationStatus(wordThinkSp, false);
        AiModerator.getInstance().open();
        if (StringUtils.isEqual(wordThinkSp.getResourceCheckDate(), TimeUtils.getCurrentDate())) {
            Logger.logInfoFormatted(TAG, "checkResourceUpdate already checked today");
        } else {
            int resId = wordThinkSp.isPinyinThinkOn() ? R.string.ai_pinyin_association
                    : wordThinkSp.isEditSwitchOn() ? R.string.ai_arrangement : R.string.ai_phrase_association;
            ThreadUtils.executeDelayed(() -> WordThinkUtils.checkResourceUpdateWithStatus(wordThinkSp,
                    AiModerator.getInstance(), resId, this), 2000L);
        }
    }

    /**
     * Sends one report per switch, type 0 for pinyin, 1 for phrase and 2 for edit, each with value
     * 1 when on and 0 when off; a null preference object sends nothing.
     */
    private void dataReport(WordThinkSp wordThinkSp) {
        if (wordThinkSp == null) {
            return;
        }
        dataReport(0, wordThinkSp.isPinyinThinkOn() ? 1 : 0);
        dataReport(1, wordThinkSp.isPhraseAssociationOn() ? 1 : 0);
        dataReport(2, wordThinkSp.isEditSwitchOn() ? 1 : 0);
    }

    private void dataReport(int type, int value) {
        HiNoteReportManager.getInstance().report(386, "{\"type\":%d,\"value\":%d}", type, value);
    }

    /**
     * Camera result: decodes the captured image and inserts it; a failed decode only logs.
     */
    private void postCameraPath() {
        if (isAddPictureFail(mImageUri)) {
            Logger.logError(TAG, "postCameraPath fail");
        }
    }

    /**
     * Returns true when the URI cannot be decoded; otherwise saves the bitmap to a file, inserts
     * it and returns false.
     */
    private boolean isAddPictureFail(Uri uri) {
        Bitmap bitmap = BitmapUtils.buildBitmap(EditActivity.this, uri, false);
        if (bitmap == null) {
            return true;
        }

        String path = FileUtils.saveBitmapByUri(EditActivity.this, bitmap, uri);
        addPicture(path);
        return false;
    }

    /**
     * Called from the worker loop in doAddImageOperation, so the unsupported-image toast is posted
     * to the main thread. decodeSizedBitmapFromUri sizes the image before it is saved.
     */
    public void postPicturePath(Uri imageUri) {
        // compress picture
        Bitmap bitmap = BitmapUtils.decodeSizedBitmapFromUri(EditActivity.this, imageUri, false);
        // if bitmap is null,cannot insert to editor
        if (bitmap == null) {
            ThreadUtils.post(() -> {
                ToastUtils.showToastReplacingPrevious(EditActivity.this,
                        getBaseContext().getResources().getString(R.string.hinote_image_no_support));
                Logger.logWarnWithTag(TAG, "postPicturePath:invalid file");
            });
            return;
        }
        String path = FileUtils.saveBitmapByUri(EditActivity.this, bitmap, imageUri);
        addPicture(path);
    }

    /**
     * Inserts a picture already on disk straight through the editor view and reports one image
     * from entrance 1; nothing happens before the editor view exists.
     */
    public void postRecentPicture(String path) {
        if (mEditorView != null) {
            mEditorView.postPicturePath(path);
            reportChoosePicture(1, 1);
        }
    }

    /**
     * Marks the file as security level S3 on the calling thread, then inserts the image element on
     * the UI thread; an empty path is rejected before either step.
     */
    public void addPicture(String path) {
        if (TextUtils.isEmpty(path)) {
            Logger.logError(TAG, "addPicture file path empty.");
            return;
        }
        DataSafeUtils.setSecurityLevelS3(path);

        runOnUiThread(() -> {
            if (mEditorView != null) {
                mEditorView.getPresenter().addImageElement(path, false);
            }
        });
    }

    /**
     * Sticker variant of addPicture: needs both a path and the sticker entity, which travels with
     * the inserted element.
     */
    public void addStretchablePicture(String path, StickerEntity entity) {
        if (TextUtils.isEmpty(path)) {
            Logger.logError(TAG, "addStretchablePicture file path empty.");
            return;
        }

        if (entity == null) {
            Logger.logError(TAG, "addStretchablePicture: entity is null.");
            return;
        }
        DataSafeUtils.setSecurityLevelS3(path);

        runOnUiThread(() -> {
            if (mEditorView != null) {
                mEditorView.getPresenter().addStickerElement(path, false, entity);
            }
        });
    }

    /**
     * Requests read and write storage together under REQUEST_CODE_SHOW_RECENT_PICTURES only when
     * read access is missing; onRequestPermissionsResult has no branch for that code and only
     * logs.
     */
    public void getExternalStoragePermission() {
        // 读取SDCard权限检查
        if (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE_PERM) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(EditActivity.this,
                    new String[] {READ_EXTERNAL_STORAGE_PERM, WRITE_EXTERNAL_STORAGE_PERM},
                    REQUEST_CODE_SHOW_RECENT_PICTURES);
        }
    }

    @Override
    public void getPicture() {
        openGallery();
    }

    @Override
    public void getPictureFromFileManager() {
        openFileManager();
    }

    /**
     * Without camera permission, requests it and shows an explanation popup that the permission
     * result later dismisses; with permission, opens the camera at once.
     */
    @Override
    public void getCameraPicture() {
        if (ContextCompat.checkSelfPermission(EditActivity.this,
                CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(EditActivity.this, new String[] {CAMERA},
                    REQUEST_CODE_CAMERA);
            PermissonDialogProcessor.showPermissionPopWindow(this, CAMERA);
        } else {
            toCamera(EditActivity.this);
        }
    }

    /**
     * Routes by request code. Picture codes rerun the blocked action on the UI thread when
     * granted; the audio and camera codes first dismiss the explanation popup. Denial in every
     * routed case shows a denied dialog, and unknown codes only log.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_SELECT_PICTURE) {
            handlerPicturePermissionResult(grantResults, () -> runOnUiThread(() -> openGallery()));
        } else if (requestCode == REQUEST_CODE_AUDIO) {
            PermissonDialogProcessor.dismissPopWindow();
            handlerAudioPermissionResult(grantResults);
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            PermissonDialogProcessor.dismissPopWindow();
            handlerCameraPermissionResult(grantResults);
        } else if (requestCode == REQUEST_CODE_SELECT_PICTURE_COPY_FAST) {
            handlerPicturePermissionResult(grantResults, () -> runOnUiThread(this::copyPictureFast));
        } else if (requestCode == REQUEST_CODE_SELECT_PICTURE_FROM_FILE_MANAGER) {
            handlerPicturePermissionResult(grantResults, () -> runOnUiThread(this::openFileManager));
        } else {
            Logger.logInfo("onRequestPermissionsResult Deny request permission");
        }
    }

    private void handlerCameraPermissionResult(int[] grantResults) {
        PermissionUtils.handlePermissionResult(grantResults, () -> runOnUiThread(() -> toCamera(EditActivity.this)),
                () -> runOnUiThread(() -> PermissionUtil.showDeniedDialog(EditActivity.this, CAMERA)));
    }

    private void handlerPicturePermissionResult(@NonNull int[] grantResults, Runnable allowPermissionTask) {
        PermissionUtils.handlePermissionResult(grantResults, allowPermissionTask,
                () -> runOnUiThread(() -> PermissionUtil.showDeniedDialog(EditActivity.this,
                        WRITE_EXTERNAL_STORAGE_PERM)));
    }

    /**
     * A granted microphone permission resumes the recording request that tryStartRecord left
     * waiting.
     */
    private void handlerAudioPermissionResult(int[] grantResults) {
        PermissionUtils.handlePermissionResult(grantResults, () -> runOnUiThread(this::postStartAudio),
                () -> runOnUiThread(() -> PermissionUtil.showDeniedDialog(EditActivity.this,
                        Manifest.permission.RECORD_AUDIO)));
    }

    /**
     * Only logs; granting REQUEST_CODE_SELECT_PICTURE_COPY_FAST triggers nothing more.
     */
    private void copyPictureFast() {
        Logger.logInfoFormatted(TAG, "copyPictureFast.");
    }

    /**
     * Losing focus saves the pad content's visible state, and autosave runs only while focused and
     * editable. The first focus change creates and shows the jump panel when initView has already
     * built the editor, otherwise initView creates it later. Any visible wave wheel hides on every
     * focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.logInfoFormatted(TAG, "LIFECYCLE::onWindowFocusChanged {0},code:{1}", hasFocus, hashCode());
        super.onWindowFocusChanged(hasFocus);

        if (!hasFocus && mEditor instanceof PadEditor) {
            mEditor.getPadContentLayout().saveVisibleState();
        }
        if (mEditorView != null) {
            mEditorView.setEditorAutoSave(hasFocus && !isReadOnly());
        }
        if (mRecorderView != null) {
            mRecorderView.onConfigurationChanged();
        }
        // when triggered, EditActivity gets focus
        mDoWindowFocusChanged = true;
        if (!ScreenUtils.isEInkMode() && mJumpPanel == null && mEditor != null) {
            mJumpPanel = new JumpPanel(this, mEditor);
            showOrHideJumpPanel();
        }

        dismissWaveWheelView();
    }

    /**
     * The panel stays dismissed while the lock view covers the note and shows otherwise.
     */
    private void showOrHideJumpPanel() {
        if (mJumpPanel == null) {
            return;
        }
        if (mIsLockVieShowing) {
            mJumpPanel.dismiss(true);
        } else {
            mJumpPanel.show(false);
        }
    }

    private boolean isMainVersion() {
        int version = AppUtils.getVersionCode(AppGlobalContext.getApplication());
        return version == MAIN_VERSION;
    }

    /**
     * EditContext is created before super.onCreate and before the word-association setup that
     * reads it, and requestFeature must come before setContentView. The screen closes when the
     * agreement is unsigned, the feature is unsupported or no note resolves, and returns home for
     * a deleted note. Intent data is read before restorePageNumber, so a saved page number
     * overrides the intent's.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreenIfNeeded();
        HiNotePopupManager.dismissPopupsByType("NOTE_MENU");
        Logger.logInfoFormatted(TAG, "LIFECYCLE::onCreate");
        initEditContextData();
        // when triggered EditActivity gets focus
        mDoWindowFocusChanged = false;
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onCreate(savedInstanceState);
        // Keeps the screen on when the page setting asks for it, except in e-ink mode.
        if (EditContext.get(EditActivity.this).getEditSpManager().getPageSettingSp().isBrightHold()
                && !ScreenUtils.isEInkMode()) {
            AppCommonUtils.setKeepScreenOn(getWindow(), true);
        }
        mBinding = ActivityEditNoteBinding.inflate(getLayoutInflater());
        mBindingHelper = new EditBindingHelper(this, mBinding);
        setContentView(mBinding.getRoot());
        initToolbarLayout();
        if (!LoginUtils.isContractAgreed()) {
            Logger.logError(TAG, "Protocol not signed, finish.");
            finish();
            return;
        }

        checkContractUpdated();

        if (!AppCommonUtils.isFeatureSupported()) {
            Logger.logWarnWithTag(TAG, "is not support system");
            finish();
            return;
        }
        getDataFromIntent(savedInstanceState);

        restorePageNumber(savedInstanceState);

        // The tool position defaults to -1, meaning nothing to restore, when there is no saved
        // state.
        mSelectedToolPosition = Optional.ofNullable(savedInstanceState)
                .map(bundle -> bundle.getInt(TOOL_POSITION, -1))
                .orElse(-1);

        if (mNoteMainEntity == null || mNoteUuid == null) {
            Logger.logError(TAG, "fatal error  mNoteMainEntity null");
            finish();
            return;
        }

        if (checkDeletedNotesInEditModeAndReturnHome(mNoteMainEntity)) {
            Logger.logWarnWithTag(TAG, "onCreate note is deleted!!");
            return;
        }

        // From here the note counts as being edited by this screen; onStop and openNote leave that
        // state again.
        ApplicationStates.getInstance().setEditing(mNoteUuid);
        onCreateStepTwo();
        initPressGestureDetector();
        HalfMembraneShadowManager.getInstance().addShadowView(HalfMembraneType.HOME, this);
        mBinding.waveWheelView.initArcDetailContainerView(mBinding.arcDetailContainer);
        getPadToolBarPresenter().ifPresent(presenter -> presenter.setWaveWheelView(mBinding.waveWheelView));
        EditContext.get(this).setPopupControllerManager(new PopupControllerManager());
    }

    /**
     * Creates this activity's EditContext and fills it with the page copy manager, host, initial
     * pen state and a freshly initialized render context; later EditContext.get(this) calls rely
     * on this entry.
     */
    private void initEditContextData() {
        EditContext.create(this);
        EditContext.get(this).setPageCopyOrPasteManager(new NotePageCopyOrPasteManager());
        EditContext.get(this).setHostActivity(this);
        EditContext.get(this).setInitialPenConnected(PenConnectHelper.isPenConnected(this));
        RenderContext renderContext = new RenderContext(false);
        renderContext.init(this);
        EditContext.get(this).setRenderContext(renderContext);
        registerWordThinkManager();
    }

    /**
     * E-ink always lays out for tool bar location 0; pad mode reads the saved location and also
     * adjusts the navigation bar.
     */
    private void initToolbarLayout() {
        if (ScreenUtils.isEInkMode()) {
            mBindingHelper.updateLayout(0, isReadOnly());
        } else {
            mBindingHelper.updateLayout(EditContext.get(this).getEditSpManager().getToolBarLocationSp().getLocation(),
                    isReadOnly());
            mBindingHelper.updateNavigationBar();
        }
    }

    /**
     * Scrolls the tab strip to the note, then arms the 500 ms fallback for custom transitions
     * only. Since && binds tighter, the test is mWaitAnimation || (!mIsInitDone && !e-ink &&
     * !mIsEnterAnimation): a pending transition always arms it, an unfinished pad init only when
     * the transition never started.
     */
    @Override
    public void onEnterAnimationComplete() {
        if (mNoteTabPresenter != null) {
            mNoteTabPresenter.smoothScrollToNote(mNoteMainEntity);
        }
        if (mIsQuickNote || !BookAnimationManager.getInstance().canUseCustomTransition(this, mNoteUuid)) {
            return;
        }
        Logger.logDebugFormatted(TAG, "onEnterAnimationComplete  mIsInitDone:{0}", mIsInitDone);
        if (mWaitAnimation || !mIsInitDone && !ScreenUtils.isEInkMode() && !mIsEnterAnimation) {
            mHandler.removeMessages(MSG_UPDATE_ANIMATION_LOAD);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_ANIMATION_LOAD, ENTER_ANIMATION_TIME_DELAY);
        }
    }

    /**
     * The gesture detector is registered only while attached; onDetachedFromWindow unregisters it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHasAttached = true;
        if (mHiTouchGestureDetector != null) {
            mHiTouchGestureDetector.register(1);
        }
    }

    /**
     * Reads the pen connection state, then registers the pen and pressure observers, the home key
     * receiver and the media receiver. Because of &&, handleOpenAnimation runs only when the
     * intent requested an animation; when it returns false the views are built now. The view model
     * is set up after that, so without an animation its first emission finds the views built.
     */
    private void onCreateStepTwo() {
        ScreenUtils.updateWindowModeFlags(this);
        HmsAgent.init(AppGlobalContext.getApplication());
        ShareActivity.finishShareActivity();
        ProtocolUtils.adapterHoleScreen(this);
        TextStyleManager.startTextStyleManager(this);
        mKeyboardHeightProvider = new KeyboardHeightProvider(this);

        // initial Pencil Status
        EditContext.get(EditActivity.this).setPenConnected(PenConnectHelper.isPenConnected(this));
        EditContext.get(EditActivity.this).setLitePenConnected(PenConnectHelper.isLitePenConnected(this));

        mPenConnectChangeObserver = new PenConnectChangeObserver(this);
        getContentResolver().registerContentObserver(Settings.Global.getUriFor(PENCIL_CONNECTION_STATE), true,
                mPenConnectChangeObserver);
        mPressureSensitivityObserver = new PressureSensitivityObserver(this);
        getContentResolver().registerContentObserver(Settings.Global.getUriFor("fix_freq_stylus_switch"), true,
                mPressureSensitivityObserver);

        HomeKeyObserver.getInstance().addObserver(mHomeKeyReceiver);

        reportKeyBoardAndPencilState();
        registerMediaReceiver();
        initStatusBar();

        // while the open animation runs, the view is initialized when it finishes
        mWaitAnimation = mUseAnimation && handleOpenAnimation();
        if (!mWaitAnimation) {
            initViewWithoutAnimation();
        }
        initViewModel();
        FaSynUtils.notifyFaChanged(this);
        savePresetNoteModifyTime();
        SpUtils.setFileSecurityLevel(this, SEARCH_NOTE_SP_FILE);
    }

    /**
     * Builds the views now and, in pad mode, sets the last page's stored thumbnail on the editor
     * when one can be loaded.
     */
    private void initViewWithoutAnimation() {
        initView();
        if (mEditor == null || ScreenUtils.isEInkMode() || mNoteUuid == null) {
            return;
        }
        NotePageEntity lastPageEntity = NoteDbUtils.getLastPage(mNoteUuid);
        if (lastPageEntity == null) {
            return;
        }
        BitmapUtils.loadBackgroundBitmap(lastPageEntity.getThumbnail())
                .ifPresent(bitmap -> mEditor.setPageThumbnail(lastPageEntity.getPageNumber(), bitmap));
    }

    /**
     * Each emitted note refreshes the preset time, page data, title bar and tool bars; a null
     * emission closes the screen. reloadNote produces the first emission.
     */
    private void initViewModel() {
        EditViewModel editViewModel = new ViewModelProvider(EditActivity.this).get(EditViewModel.class);
        setViewModel(editViewModel);
        editViewModel.getNoteLiveData().observe(EditActivity.this, (entity) -> {
            if (entity == null) {
                Logger.logError(TAG, "observeLiveData: entity is null, finish.");
                finish();
                return;
            }
            Logger.logInfoFormatted(TAG, "observeLiveData, noteId={0}", entity.getId());
            savePresetNoteModifyTime();
            refreshNoteEntityData(entity);
            refreshToolbar(entity);
        });
        // to trigger the initial onChanged method.
        getViewModel().ifPresent(vm -> vm.reloadNote(mNoteUuid));
    }

    /**
     * The note is marked as being edited only after a resume and for an editable editor; page
     * numbers and integrity data are then refreshed before the title bar.
     */
    private void refreshNoteEntityData(NoteMainEntity entity) {
        if (mHasResumed.get() && mEditor != null && !mEditor.isReadOnly()) {
            ApplicationStates.getInstance().setEditing(entity.getId());
        }
        CloudNotesUtils.updateAllPageNumbers(entity.getId(), false);
        CloudNotesUtils.updateNotesDataIntegrity(Collections.singleton(entity.getId()));
        mBinding.titleBar.getPresenter().ifPresent(presenter -> presenter.refreshNoteEntityData(entity));
    }

    /**
     * Recomputes whether the note has audio and rebuilds the sub tool bar for it, hides the
     * recorder and ASR result, and resets the recorder to this note and mode.
     */
    private void refreshToolbar(NoteMainEntity entity) {
        mBinding.titleBar.getPresenter().ifPresent(presenter -> presenter.refreshNoteEntityData(entity));
        mBinding.subToolBar.getPresenter().resetSelectionInfo();
        mHasAudioInit = NotesMainDaoImpl.getInstance().getNoteAttachmentListExcludeOther(entity.getId(), "memotag")
                .stream().anyMatch(e -> e.getAttachType() == 2);
        mBinding.subToolBar.getPresenter().initLayout(mHasAudioInit);
        hideRecordView();
        asrResultSwitchOff(true);
        if (mRecorderView != null) {
            mRecorderView.resetNote(entity.getId(), isReadOnly());
            updateRecorderViewDetails(mHasAudioInit);
        }
    }

    /**
     * Initializes the views once; later calls return at once.
     */
    protected void initView() {
        if (mIsInitDone) {
            Logger.logWarnWithTag(TAG, "initView already,return");
            return;
        }
        initLockHelper();
        Logger.logInfoFormatted(TAG, "initView");
        TraceUtil.beginTrace("initView");
        // A note with zero stored pages counts as new.
        EditContext.get(this).setNewNote(NotePageDaoImpl.getInstance().queryPageCountsByNoteId(mNoteUuid) == 0L);

        mHasAudioInit = NotesMainDaoImpl.getInstance()
                .getNoteAttachmentListExcludeOther(mNoteUuid, "memotag").stream()
                .anyMatch(e -> e.getAttachType() == 2);

        // Order matters: the title bar gets its listeners first, the editor view must exist before
        // the title bar and tool bars receive it, and the brush helper must exist before
        // initTwoTollBarView is handed it.
        initOneToolBarViewNew();
        initEditorView();
        mBinding.titleBar.getPresenter().ifPresent(presenter -> presenter.setEditorView(mEditorView));
        mEditorView.setTitleBarPresenter(mBinding.titleBar.getPresenter().orElse(null));
        initBrushToolbarHelper();
        initTwoTollBarView(mHasAudioInit);
        initRecorderView(mHasAudioInit);
        mBinding.getRoot().post(() -> mKeyboardHeightProvider.show());
        // Older PDF data is split only for editable notes.
        if (!mEditor.isReadOnly()) {
            PdfHistoryDataSplit.getInstance().startSplit(mNoteUuid, EditActivity.this);
        }
        initQuickNoteTip();
        TraceUtil.endTrace();
        // From here dispatchTouchEvent stops swallowing touches and a second initView call returns
        // at once.
        mIsInitDone = true;
        // recover the selected tool position
        if (mSelectedToolPosition != -1) {
            getPadToolBarPresenter().ifPresent(presenter -> {
                presenter.onToolIndexSelected(mSelectedToolPosition);
                presenter.refreshToolViewStatus();
            });
        }
        // support pad jumpPanel
        if (!ScreenUtils.isEInkMode() && mDoWindowFocusChanged && mJumpPanel == null) {
            mJumpPanel = new JumpPanel(this, mEditor);
            showOrHideJumpPanel();
        }
    }

    /**
     * init brush tool bar
     */
    private void initBrushToolbarHelper() {
        mBrushToolBarHelper = new BrushToolBarHelper(this, mBinding.contentContainer, isReadOnly());
    }

    /**
     * Publishes the read-only, version-update and partial flags to EditContext before the editor
     * view is built.
     */
    protected void initEditorView() {
        EditContext.get(EditActivity.this).setReadOnly(isReadOnly());
        EditContext.get(EditActivity.this).setVersionUpdate(isVersionUpdate());
        EditContext.get(EditActivity.this).setPartially(isPartially());
        mEditorView = getEditorRootView();
        initNoteListBar();
    }

    /**
     * The tab strip for switching notes exists only with the pad editor.
     */
    private void initNoteListBar() {
        if (!(mEditor instanceof PadEditor)) {
            return;
        }
        mNoteTabPresenter = new MultiTabPresenter(this,
                mBinding.titleBar.findViewById(com.huawei.hinote.R.id.note_list_recycler_view), this);
        mNoteTabPresenter.init(mNoteMainEntity, isReadOnly(), mIsQuickNote);
    }

    private void initOneToolBarViewNew() {
        mBinding.titleBar.getPresenter().ifPresent(presenter -> {
            presenter.setBackClickListener(mBackClickListener);
            presenter.setNoteUnLockCallBack(this);
            presenter.setReadOnly(isReadOnly());
            presenter.refreshNoteEntityData(mNoteMainEntity);
        });
    }

    /**
     * Hands the sub tool bar the editor view, brush helper, audio state and whether the note has a
     * PDF attachment, and makes this activity the picture and location listener.
     */
    protected void initTwoTollBarView(boolean hasAudio) {
        mBinding.subToolBar.getPresenter().initView(this, mEditorView, mBrushToolBarHelper,
                hasAudio, DbCommonUtils.hasPdfAttachment(mNoteUuid));
        mBinding.subToolBar.getPresenter().setBindingHelper(mBindingHelper);
        mEditorView.setOnClickPictureListener(this);
        mBinding.subToolBar.setLocationChangeListener(EditActivity.this);
        mBinding.brushToolBar.setLocationChangeListener(EditActivity.this);
    }

    /**
     * Toasts and reports only on the first lock; a note already flagged as locked is left
     * unchanged.
     */
    @Override
    public void lockedSuccess() {
        if (!mIsHasLockNote) {
            ToastUtils.showShortToastRes(this, R.string.hinote_notepad_note_locked);
            LockReportUtil.reportLockSuccess(this, 267);
            mIsHasLockNote = true;
        }
    }

    /**
     * Closes the screen only when the view model reports the deletion finished.
     */
    @Override
    public void removeNoteSuccess() {
        Logger.logInfoFormatted(TAG, "removeNoteSuccess");
        getViewModel().ifPresent(vm -> {
            boolean isFinish = vm.deleteNote();
            if (isFinish) {
                finish();
            }
        });
    }

    @Override
    public void removeLockSuccess() {
        ToastUtils.showShortToastRes(this, R.string.hinote_notepad_note_unlocked);
        LockReportUtil.reportLockSuccess(this, 268);
        mIsHasLockNote = false;
    }

    @Override
    public void unLockNote() {
        getViewModel().ifPresent(vm -> vm.startNoteUnlockAuth(EditActivity.this, mLockViewHelper));
    }

    @Override
    public void lockNote() {
        getViewModel().ifPresent(vm -> vm.startLockAuth(EditActivity.this, EditActivity.this));
    }

    public void addLockNote() {
        getViewModel().ifPresent(vm -> vm.startAuthForNote(EditActivity.this, EditActivity.this));
    }

    public void removeLockNote() {
        getViewModel().ifPresent(vm -> vm.startRemoveLockAuth(EditActivity.this, EditActivity.this));
    }

    /**
     * Pad only: the content layout's display status is stored per note id in EditContext;
     * restoreDisplayStatus reads it back after openNote.
     */
    @Override
    public void saveDisplayStatus() {
        if (mEditor instanceof PadEditor) {
            DisplayStatus displayStatus = mEditor.getPadContentLayout().saveDisplayStatus();
            EditContext.get(EditActivity.this).saveDisplayStatus(getCurrentNoteId(), displayStatus);
        }
    }

    /**
     * Clears the editor view's elements and enables its content saver.
     */
    @Override
    public void saveNote() {
        Logger.logDebugFormatted(TAG, "saveNote {0}", mEditorView.getNoteId());
        mEditorView.clearElements();
        mEditorView.setContentSaverEnabled(true);
    }

    /**
     * Skipped once the activity is finishing.
     */
    @Override
    public void shareNoteSuccess() {
        if (isFinishing()) {
            Logger.logWarnWithTag(TAG, "activity is finish");
            return;
        }
        NoteShareDialog shareDialog = new NoteShareDialog(this, mNoteMainEntity);
        shareDialog.showShareMenu();
    }

    public RecorderView getRecorderView() {
        return mRecorderView;
    }

    public void restoreDisplayStatus() {
        if (mEditor instanceof PadEditor) {
            DisplayStatus status = EditContext.get(EditActivity.this).getDisplayStatus(getCurrentNoteId());
            mEditor.getPadContentLayout().restoreDisplayStatus(status);
        }
    }

    /**
     * Stops a running recording and the AI assistant, saves and tries auto naming. A preset note
     * first saves its copy and runs otherHandle from that callback; any other note runs it at
     * once, after notifying card data.
     */
    @Override
    public void closeNote(Runnable otherHandle) {
        Logger.logInfoFormatted(TAG, "closeNote");
        // Stop recording if started.
        if (mRecorderView != null && mRecorderView.isRecording()) {
            mRecorderView.toggleRecordState();
        }
        AiModerator.getInstance().stopAssistant();
        saveNote();
        tryAutoName();
        if (NoteBookUtil.isPresetNote(mNoteUuid)) {
            new PadPresetNoteHelper(this, mStartNoteModifiedTime).saveCopyPadPresetNote(() -> onClosed(otherHandle));
        } else {
            onClosed(otherHandle);
        }
    }

    private void onClosed(Runnable otherHandle) {
        FaSynUtils.notifyFaChanged(getApplicationContext());
        if (otherHandle != null) {
            otherHandle.run();
        }
    }

    /**
     * Switches this screen to another note without restarting. The old note leaves editing state,
     * EditContext and the cached ids move to the new one, and lock state is recomputed. Posting to
     * the live data runs the same refresh as a reload; the editor view opens at the last viewed
     * page, then tab selection and saved display status follow.
     */
    @Override
    public void openNote(NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null) {
            return;
        }
        Logger.logInfoFormatted(TAG, "saveNote {0}", mEditorView.getNoteId());
        ApplicationStates.getInstance().exitEditing(mEditorView.getNoteId());
        EditContext.get(EditActivity.this).setCurrentNoteId(noteMainEntity.getId());
        EditContext.get(EditActivity.this).setNewNote(false);
        mNoteMainEntity = noteMainEntity;
        mNoteUuid = noteMainEntity.getId();
        updateLockData(noteMainEntity);
        getViewModel().ifPresent(vm -> vm.getNoteLiveData().postValue(noteMainEntity));
        mEditorView.initNote(noteMainEntity,
                NotePageDaoImpl.getInstance().getLastViewedPageNumber(noteMainEntity.getId()));
        ApplicationStates.getInstance().setEditing(noteMainEntity.getId());
        if (mNoteTabPresenter != null) {
            mNoteTabPresenter.setCurrentNote(noteMainEntity);
        }
        restoreDisplayStatus();
    }

    /**
     * convert the function button and tool bar bg if pdf full screen
     *
     * @param isVisible is tool bar visible or not
     */
    public void updateOneToolBarBgAndLayout(boolean isVisible) {
        if (isVisible) {
            mBinding.titleBar.setBackgroundColor(ColorUtils.getThemeColor(this, android.R.attr.colorBackground));
        } else {
            if (ThemeUtils.isDarkMode(this)) {
                mBinding.titleBar.setBackgroundColor(ColorUtils.getThemeColor(this, android.R.attr.colorBackground));
            } else {
                // Light mode without tool bars uses the theme color of this attribute id; dark
                // mode keeps the plain background color.
                mBinding.titleBar.setBackgroundColor(ColorUtils.getThemeColor(this, 33620252));
            }
        }
        mBinding.toolBarDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * get the height of the title bar plus the sub tool bar when it is shown
     *
     * @return the height of both tool bars
     */
    public int getOneAndSecondToolBarHeight() {
        // Only tool bar location 0 adds the sub tool bar height: a 56 px title bar with a 48 px
        // sub tool bar gives 104, any other location gives 56.
        int toolBarHeight = 0;
        // add tool_bar's height when tool bar is visible
        if (EditContext.get(EditActivity.this).getEditSpManager().getToolBarLocationSp().getLocation() == 0) {
            toolBarHeight = mBinding.subToolBar.getHeight();
        }
        return mBinding.titleBar.getHeight() + toolBarHeight;
    }

    public void removePictureView() {
        if (mEditorView == null) {
            Logger.logWarnWithTag(TAG, "removePictureView-> mEditorView is null");
            return;
        }
        mEditorView.removeClickAddImageView();
    }

    public void refreshHighToolView() {
        getPadToolBarPresenter().ifPresent(PadToolBarPresenter::refreshToolViewStatus);
    }

    /**
     * Empty times are ignored; the label update is posted to the UI thread.
     */
    @Override
    public void updateAudioTime(String audioTime) {
        if (TextUtils.isEmpty(audioTime)) {
            return;
        }

        runOnUiThread(() -> mBinding.subToolBar.getPresenter().setTextFontStyle(audioTime));
    }

    @Override
    public void onStartRecording() {
        runOnUiThread(() -> mBinding.subToolBar.getPresenter().setRecordPaused());
    }

    @Override
    public void onStopRecording() {
        runOnUiThread(() -> mBinding.subToolBar.getPresenter().hideColorPopup());
    }

    public void dismissWaveWheelView() {
        if (mBinding.waveWheelView.getVisibility() == View.VISIBLE) {
            mBinding.waveWheelView.hide();
        }
    }

    /**
     * Rejects events once finishing, destroyed or detached, and consumes them during
     * initialization so nothing reaches half-built views. Otherwise the wave wheel and gesture
     * detector observe the event, the stylus flag comes from the first pointer, and an amplifier
     * two-finger touch is swallowed after cancelEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isFinishing() || isDestroyed() || !mHasAttached) {
            return false;
        }
        if (!mIsInitDone) {
            Logger.logWarnWithTag(TAG, "EditActivity is Initializing, can not dispatch event");
            return true;
        }

        mBinding.waveWheelView.onEditActivityTouchListener(ev);
        if (mHiTouchGestureDetector != null) {
            boolean isStylusPen = EditContext.get(this).isStylusPen();
            mHiTouchGestureDetector.onTouchEvent(ev, isStylusPen);
        }

        if (ev != null) {
            EditContext.get(this).setStylusTouch(ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS);
        }

        if (cancelEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The pencil double-click and pinch listeners registered here are unregistered in onStop.
     */
    @Override
    protected void onStart() {
        Logger.logInfoFormatted(TAG, "LIFECYCLE::onStart");
        setFullScreenIfNeeded();
        mBindingHelper.updateNavigationBar();
        super.onStart();
        registerMatePencilDoubleClickListener();
        registerPenLightPinchListener();
    }

    /**
     * Clears the secure flag, then reloads the note from the database: a missing note closes the
     * screen and a deleted one returns home.
     */
    @Override
    protected void onRestart() {
        Logger.logInfoFormatted(TAG, "LIFECYCLE::onRestart");
        unsetSecure();
        super.onRestart();
        NoteMainEntity note = NotesMainDaoImpl.getInstance().getNote(mNoteUuid);
        if (note == null) {
            Logger.logError(TAG, "onRestart:fatal error note null");
            finish();
            return;
        }
        if (checkDeletedNotesInEditModeAndReturnHome(note)) {
            Logger.logWarnWithTag(TAG, "onRestart note is deleted!!");
        }
    }

    /**
     * Portrait multi-window always shows the status bar; otherwise the window follows whether the
     * system currently hides it.
     */
    private void setFullScreenIfNeeded() {
        if (ScreenUtils.isPortraitInMultiWindow(EditActivity.this)) {
            // show the status bar
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (HiNoteUtils.isStatusBarHidden(EditActivity.this)) {
                // hide the status bar
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * A double-click changes edit mode only while nothing is being handwritten and this window has
     * focus; popups are notified first, then the sub tool bar selects the mode and it is reported.
     */
    private void registerMatePencilDoubleClickListener() {
        mMatePencilDoubleClickListener = new MatePencilDoubleClickListener(this);
        mMatePencilDoubleClickListener.registerMatePencilDoubleClickListener((editMode) -> {
            if (mEditorView != null && mEditorView.isPageDirty()) {
                Logger.logInfoFormatted(TAG, "is Handwriting now");
                return;
            }

            if (!hasWindowFocus()) {
                Logger.logInfoFormatted(TAG, "no focus" + EditActivity.this.hashCode());
                return;
            }

            HiNotePopupManager.getManagerForContext(EditActivity.this).ifPresent(HiNotePopupManager::dispatchMatePencilDoubleClick);
            mBinding.subToolBar.getPresenter().onToolIndexSelectedMode(editMode);
            HiNoteReportManager.getInstance().report(254, "{\"type\":%d}", editMode);
        });
    }

    /**
     * Skipped in e-ink or read-only mode. A pinch toggles the wave wheel: at the last hover point
     * when the pen hovered, else at the last click point with the angle reset to -15. A (0, 0)
     * point means none was recorded, so the wheel centres in the editor.
     */
    private void registerPenLightPinchListener() {
        if (ScreenUtils.isEInkMode() || isReadOnly()) {
            return;
        }
        mPenLightPinchListener = new PenLightPinchListener(this);
        mPenLightPinchListener.registerPenLightPinchListener(() -> {
            Logger.logInfoFormatted(TAG, "registerPenLightPinchListener:Light Pinch start");

            if (!hasWindowFocus()) {
                Logger.logInfoFormatted(TAG, "PenLightPinchListener:no focus" + EditActivity.this.hashCode());
                return;
            }

            PointF wheelPoint = new PointF();
            if (mIsHover) {
                wheelPoint.set(mWaveWheelHoverPointF.x, mWaveWheelHoverPointF.y);
            } else {
                wheelPoint.set(mWaveWheelClickPointF.x, mWaveWheelClickPointF.y);
                mStyleAngle = -15.0f; // default style angle
            }
            // 轮盘居中显示
            if (wheelPoint.x == 0.0F && wheelPoint.y == 0.0F && mEditor != null) {
                int width = mEditor.getWidth();
                int height = mEditor.getHeight();
                Logger.logInfoFormatted(TAG, "registerPenLightPinchListener:width={0},height={1}", width, height);
                wheelPoint.set(width * 0.5f, height * 0.5f);
            }

            // 轮盘显示最小值
            int waveWheelMinValue = DimenUtils.dipToPx(this, 175f);
            if (mEditor != null) {
                // 轮盘位置限制在最小值和最大值之间
                wheelPoint.x = Math.max(waveWheelMinValue,
                        Math.min(mEditor.getWidth() - waveWheelMinValue, wheelPoint.x));
                wheelPoint.y = Math.max(waveWheelMinValue,
                        Math.min(mEditor.getHeight() - waveWheelMinValue, wheelPoint.y));
            }

            if (mBinding.waveWheelView.getVisibility() == View.VISIBLE) {
                // 轮盘显示情况下隐藏
                hideColorPickerPopup();
                mBinding.waveWheelView.hide();
            } else {
                // 轮盘未显示情况下显示
                clearElementFocus();
                EditContext.get(this).getPopupControllerManager().closeAllPopups();
                mBinding.waveWheelView.show(wheelPoint, mStyleAngle);
            }
        });
    }

    private void clearElementFocus() {
        if (mEditor == null) {
            Logger.logWarnWithTag(TAG, "clearElementFocus:mEditor is null");
            return;
        }
        mEditor.getCurrentPageEditor().ifPresent(IPageEditor::releaseResources);
    }

    private void unPenLightPinchListener() {
        if (mPenLightPinchListener != null) {
            mPenLightPinchListener.unregisterPinchReceiver();
            mPenLightPinchListener = null;
        }
    }

    /**
     * Records where the last hover or click happened and the pen angle; mIsHover follows
     * isUsingHoveringPen, while isHover only chooses which point is updated.
     */
    @Override
    public void onHoverClick(float x, float y, float angle, boolean isUsingHoveringPen, boolean isHover) {
        mIsHover = isUsingHoveringPen;
        if (isHover) {
            mWaveWheelHoverPointF.set(x, y);
        } else {
            mWaveWheelClickPointF.set(x, y);
        }
        mStyleAngle = angle;
    }

    private void unRegisterMatePencilDoubleClickListener() {
        if (mMatePencilDoubleClickListener != null) {
            mMatePencilDoubleClickListener.unregister();
            mMatePencilDoubleClickListener = null;
        }
    }

    /**
     * Always marks the note as edited; the rest waits in onResumeInner while the enter transition
     * is pending, and onBookAnimationFinishedNormally runs it afterwards.
     */
    @Override
    protected void onResume() {
        Logger.logInfoFormatted(TAG, "LIFECYCLE::onResume");
        super.onResume();
        HalfMembraneShadowManager.getInstance().setShadowVisibility(HalfMembraneType.HOME, hashCode(), false);
        mHasResumed.set(true);
        ApplicationStates.getInstance().setEditing(mNoteUuid);
        if (mWaitAnimation) {
            return;
        }

        onResumeInner();
    }

    /**
     * E-ink relayouts the title bar, sub tool bar and side bar only when the split state differs
     * from the last seen. Then keyboard observation restarts, content is saved, the recorder
     * resumes, the record service is scheduled to stop and stylus gestures are forced to 1.
     */
    private void onResumeInner() {
        if (ScreenUtils.isEInkMode()) {
            if (isSplitModeLastTimeInk != ScreenUtils.isInSplitOrFreeForm(EditActivity.this)) {
                isSplitModeLastTimeInk = ScreenUtils.isInSplitOrFreeForm(EditActivity.this);
                mBinding.titleBar.setSplitMode(isSplitModeLastTimeInk);
                mBinding.subToolBar.updateInkLayout(isSplitModeLastTimeInk);
                mBinding.inkSideBar.setSplitMode(isSplitModeLastTimeInk);
            }
        }
        if (mEditor != null && !mEditor.isReadOnly()) {
            ApplicationStates.getInstance().setEditing(mNoteUuid);
        }
        RefreshUtils.enableCompareFrame(true);

        //  注册键盘高度实时监听
        mKeyboardHeightProvider.setHeightObserver(mKeyboardHeightObserver);

        if (mEditorView != null) {
            mEditorView.saveContentNow();
        }
        if (mRecorderView != null) {
            mRecorderView.onUiResume();
        }
        RecordForegroundNotificationManager.getInstance().scheduleStopService();
        updateStylusGestureSetting();
        SafeIntent safeIntent = new SafeIntent(getIntent());
        // The extra defaults to true, so only intents that set it to false register with
        // AnimateManager.
        boolean isStartByExceptionRecovery = safeIntent.getBooleanExtra(START_BY_EXCEPTION_RECOVERY, true);
        if (!isStartByExceptionRecovery) {
            AnimateManager.getInstance().registerEditActivity(this, mNoteUuid);
        }

        String searchText = safeIntent.getStringExtra(INTENT_EXTRA_KEY_SEARCH_TEXT);
        boolean checkReadOnly = isReadOnly() && !ScreenUtils.isEInkMode();

        // Search text from the intent is previewed once, 200 ms later, on a thumbnail view; pad
        // read-only screens skip it.
        if (!StringUtils.isEmpty(searchText) && !mIsSearchTextFinish && !checkReadOnly) {
            int timeDelay = 200;
            mBinding.getRoot().postDelayed(() -> {
                mEditorView.switchToThumbnailIcon();
                mEditorView.previewThumbnail(searchText);
                mIsSearchTextFinish = true;
            }, timeDelay);
        }

        // The secure flag is cleared unless the note is locked without a valid authorization.
        if (!mIsHasLockNote || PasswordAuthManager.getInstance().isAuthValid(mNoteUuid)) {
            unsetSecure();
        }
    }

    /**
     * Finishes any in-progress stroke first so it is saved, sends the recording notification,
     * secures a locked note and restores the stylus gesture flag. The keyboard observer gets
     * height 0 and is detached, the title view text is copied into the entity, content saving is
     * paused, a missing thumbnail is generated and auto naming runs before super.onPause.
     */
    @Override
    protected void onPause() {
        Logger.logInfoFormatted(TAG, "LIFECYCLE::onPause");
        if (mEditor != null) {
            mEditor.getCurrentPageEditor().map(IPageEditor::getStylusView).ifPresent(IStylusView::finishStroke);
        }
        if (mRecorderView != null) {
            mRecorderView.sendRecordNotification(getApplication());
        } else {
            Logger.logWarnWithTag(TAG, "mRecordView is null, notification not send.");
        }
        setSecureIfNeeded();
        RefreshUtils.enableCompareFrame(false);
        restoreStylusGestureSetting();
        mKeyboardHeightObserver.onKeyboardHeightChanged(0);
        mKeyboardHeightProvider.setHeightObserver(null);
        updateTitle();

        if (mEditorView != null) {
            mEditorView.pauseContentSaver();
            mEditorView.setContentSaverEnabled(true);
        }

        saveLastPageThumbnail();
        tryAutoName();
        super.onPause();
        AnimateManager.getInstance().onPause(this);
    }

    // keep the note title in sync with the title view.
    private void updateTitle() {
        // An empty title view leaves the entity's title unchanged.
        Optional.ofNullable(mBinding)
                .map(binding -> binding.editRootLayout)
                .map(animationLayout -> animationLayout.findViewById(com.huawei.hinote.R.id.tv_title))
                .filter(TextView.class::isInstance)
                .map(TextView.class::cast)
                .ifPresent(title -> {
                    String currentTitle = title.getText().toString();
                    if (!StringUtils.isEmpty(currentTitle)
                            && mNoteMainEntity != null) {
                        mNoteMainEntity.setNoteTitle(currentTitle);
                    }
                });
    }

    /**
     * Persists brush and high-frequency tool settings, dismisses the image loading dialog,
     * unregisters the pencil listeners and leaves editing state; quick notes skip marking the
     * create animator.
     */
    @Override
    protected void onStop() {
        Logger.logInfoFormatted(TAG, "LIFECYCLE::onStop");
        setSecureIfNeeded();
        EditContext.get(EditActivity.this).getEditSpManager().getToolBarBrushSp().saveAll();
        saveHighSpData();
        ImageLoadingDialogProcessor.getInstance().postDismiss();
        unRegisterMatePencilDoubleClickListener();
        unPenLightPinchListener();
        if (mEditor != null && !mEditor.isReadOnly()) {
            ApplicationStates.getInstance().exitEditing(mNoteUuid);
        }
        if (!mIsQuickNote) {
            AnimateManager.getInstance().setCreateAnimator(this.hashCode(), true);
        }
        super.onStop();
        ApplicationStates.getInstance().exitEditing(mNoteUuid);
        if (mIsStartFromFa || mIsOpenInNewWindow) {
            mIsJumpToHome = true;
        }
    }

    // save view data to global context
    private void saveHighSpData() {
        mBinding.subToolBar.getPresenter().refreshToolBar();
        EditContext.get(EditActivity.this).getEditSpManager().getHighFrequencyToolSp().saveAll();
    }

    /**
     * Generates a thumbnail for the current page only when its stored path is blank or the file no
     * longer exists.
     */
    private void saveLastPageThumbnail() {
        if (mEditor == null || mEditor.isReadOnly()) {
            return;
        }
        mEditor.getCurrentPageEditor().ifPresent(editor -> {
            NotePageEntity pageEntity = NotePageDaoImpl.getInstance().getPageInfo(editor.getPageId());
            if (pageEntity == null) {
                Logger.logWarnWithTag(TAG, "currentPage is null");
                return;
            }

            String path = pageEntity.getThumbnail();
            if (!StringUtils.isBlank(path) && new File(path).exists()) {
                Logger.logInfoFormatted(TAG, "currentPage thumbnail exist, pn={0}", pageEntity.getPageNumber());
                return;
            }
            editor.updateThumbnail();
            Logger.logInfoFormatted(TAG, "currentPage thumbnail isSaved, pn={0}", pageEntity.getPageNumber());
        });
    }

    /**
     * Only preset notes record their modified time, read from the database, for
     * PadPresetNoteHelper.
     */
    private void savePresetNoteModifyTime() {
        if (!NoteBookUtil.isPresetNote(mNoteUuid)) {
            return;
        }
        NoteMainEntity note = AppDatabase.getInstance().getNotesMainDao().getNote(mNoteUuid);
        if (note != null) {
            mStartNoteModifiedTime = note.getModifiedTime();
            PadPresetNoteHelper.savePresetNoteModifyTime(mStartNoteModifiedTime);
        } else {
            Logger.logError(TAG, "note is empty");
        }
    }

    /**
     * Finishes editing, drops pending handler messages so neither refresh nor fallback init runs
     * afterwards, and removes a shown floating recorder window. The editor view is destroyed
     * before residual attachments are cleaned in the background, and destroyTask removes
     * EditContext late so the earlier steps can still use it.
     */
    @Override
    protected void onDestroy() {
        Logger.logInfoFormatted(TAG, "LIFECYCLE::onDestroy");
        mBinding.editRootLayout.setLayerType(View.LAYER_TYPE_NONE, null);
        quitEditMode();
        getViewModel().ifPresent(vm -> vm.releaseAuthHelper(EditActivity.this));
        QuickNoteUtil.setQuickNoteState(AppGlobalContext.getApplication(), false);
        FaSynUtils.notifyFaChanged(getApplicationContext());
        TextStyleManager.resetStyle();
        mBinding.titleBar.getPresenter().ifPresent(TitleBarPresenter::release);
        mBinding.subToolBar.getPresenter().onDestroy();
        mBinding.inkSideBar.release();
        mHandler.removeCallbacksAndMessages(null);
        if (mIsFloatRecordViewShown.get()) {
            removeFloatRecorderView();
        }
        destroyEditorView();
        CommonThreadPoolManager.BACKGROUND_EXECUTOR.execute(new RemoveResidualAttachmentsTask(mNoteUuid));
        operateLogSaveNote();
        destroyWordThinkManager();
        // E-ink launches from a card start a cloud sync on exit.
        if (ScreenUtils.isEInkMode() && mIsStartFromFa) {
            CloudSyncUtils.startSync();
        }
        destroyContent();
        EditContext.get(EditActivity.this).getEditSpManager().releaseTools();
        saveHighSpData();
        // 注销键盘高度监听
        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.release();
        }
        // 注销观察者
        destroyObserve();
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mMediaReceiver);
        }
        destroyTask();
        BitmapAllocateByteCountHelper.destroyAllByContext(EditActivity.this);
        if (mNoteTabPresenter != null) {
            mNoteTabPresenter.destroy();
            mNoteTabPresenter = null;
        }
        HalfMembraneShadowManager.getInstance().removeShadowView(HalfMembraneType.HOME, EditActivity.this);
        EditContext.get(EditActivity.this).getPopupControllerManager().clearControllers();

        super.onDestroy();
    }

    private void destroyWordThinkManager() {
        if (AiModerator.getInstance().isOpened()) {
            AiModerator.getInstance().close();
        }
    }

    /**
     * Logs masked ids, the current page number, the page count, the pages still saving and the
     * count of type 0 elements on the current page.
     */
    private void operateLogSaveNote() {
        if (mNoteMainEntity == null) {
            return;
        }
        if (mEditor == null) {
            return;
        }
        mEditor.getCurrentPage().ifPresent(page -> {
            long textCount = AppDatabase.getInstance().getPageElementDao()
                    .countPageElementsByPageIdAndType(page.getId(), 0);
            LogCollectHelper.getInstance().logUpdate(UpdateNoteType.SAVE_NOTE,
                    OperaLogUtil.getLogMsg("noteId:%s noteN:%s pageN:%d pageC:%d sWFileC:%d sWPageIds:%s textC:%d",
                            OperaLogUtil.getMaskId(mNoteMainEntity.getId()),
                            OperaLogUtil.getMaskName(mNoteMainEntity.getNoteTitle()), getCurrentPageNumber(),
                            (int) NotePageDaoImpl.getInstance().queryPageCountsByNoteId(mNoteMainEntity.getId()),
                            CollectionUtils.safeSize(ApplicationStates.getInstance().getSavingPageIds()),
                            OperaLogUtil.getMaskIds(ApplicationStates.getInstance().getSavingPageIds()), textCount));
        });
    }

    /**
     * The render context is read before EditContext.remove and torn down afterwards; the editor is
     * destroyed after the entry is removed, and indexing and PDF partial-data handling start once
     * editing has ended.
     */
    private void destroyTask() {
        EditContext.get(EditActivity.this).getPageCopyOrPasteManager().clear();
        EditContext.get(EditActivity.this).setPageCopyOrPasteManager(null);
        HomeKeyObserver.getInstance().removerObserver(mHomeKeyReceiver);
        ImportManager.getInstance().releaseParsersAsync();
        RecordForegroundNotificationManager.getInstance().scheduleStopService();
        EditContext.get(EditActivity.this).clear();
        RenderContext renderContext = EditContext.get(EditActivity.this).getRenderContext();
        EditContext.remove(EditActivity.this);
        destroyEditor();
        IndexesWorkManager.getInstance().startIndexTasks();
        // 处理PDF对应的partial数据
        handHistoryPdfFil();
        BkgTemplateManagerImpl.getInstance().clearCache();
        if (renderContext != null) {
            destroyRenderContext(renderContext);
        }
        BitmapAllocateByteCountHelper.destroyAllByContext(EditActivity.this);
        if (mLockViewHelper != null) {
            mLockViewHelper.release();
            mLockViewHelper = null;
        }
    }

    private void destroyObserve() {
        if (mPenConnectChangeObserver != null) {
            getContentResolver().unregisterContentObserver(mPenConnectChangeObserver);
        }
        mPenConnectChangeObserver = null;
        if (mPressureSensitivityObserver != null) {
            getContentResolver().unregisterContentObserver(mPressureSensitivityObserver);
        }
        mPressureSensitivityObserver = null;
    }

    private void destroyContent() {
        ExportLoadingProcessor.getInstance().dismissLoading(this);
        if (mAudioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Logger.logDebugFormatted(TAG, "mAudioManager removeOnModeChangedListener");
                mAudioManager.removeOnModeChangedListener(mModeChangedListener);
            }
            mAudioManager = null;
        }
        if (mRecorderView != null) {
            mRecorderView.destroy();
        }
    }

    /**
     * Tears down in separate posted steps, each queued by the one before: OpenGL first, then JNI,
     * the native thread and finally the context itself.
     */
    private void destroyRenderContext(RenderContext renderContext) {
        if (renderContext == null) {
            Logger.logWarnWithTag(TAG, "destroyRenderContext null");
            return;
        }
        ThreadUtils.post(() -> {
            renderContext.destroyOpengl();
            destroyJni(renderContext);
            EditContext.get(this).setRenderContext(null);
        });
        Logger.logInfoFormatted(TAG, "destroyRenderContext destroy");
    }

    private void destroyJni(RenderContext renderContext) {
        if (renderContext == null) {
            Logger.logWarnWithTag(TAG, "destroyJni renderContext null");
            return;
        }
        ThreadUtils.post(() -> {
            renderContext.destroyJni();
            ThreadUtils.post(() -> {
                renderContext.destroyCppThread();
                ThreadUtils.post(renderContext::destroy);
            });
        });
    }

    /**
     * Read-only editors skip stopping the naming manager and cleaning the orientation map.
     */
    private void destroyEditor() {
        if (mEditor == null) {
            Logger.logWarnWithTag(TAG, "destroyEditor editor is null");
            return;
        }
        mEditor.destroy();
        if (mEditor.isReadOnly()) {
            Logger.logDebugFormatted(TAG, "destroyEditor editor is read only");
            return;
        }
        destroyNamingManager();
        destroyPageOrientationOrRatioMap();
    }

    /**
     * Drops orientation map entries whose LinkedList value is empty and logs how many keys remain.
     */
    private void destroyPageOrientationOrRatioMap() {
        Map<?, ?> map = Editor.orientationMap;
        map.entrySet().stream()
                .filter(entry -> ((LinkedList<?>) entry.getValue()).size() < 1)
                .forEach(entry -> Editor.orientationMap.remove(entry.getKey()));
        Logger.logDebugFormatted(TAG, "orientation map clear,current key num\uff1a{0}", map.size());
    }

    private void destroyNamingManager() {
        if (mNamingManager != null) {
            mNamingManager.stopNaming();
            mNamingManager = null;
        }
    }

    /**
     * Removes the floating recorder window immediately and shrinks the stylus hidden area back to
     * the slot only.
     */
    private void removeFloatRecorderView() {
        if (mWindowManager == null || mRecorderView == null || mRecorderView.getRootView() == null) {
            return;
        }
        mWindowManager.removeViewImmediate(mRecorderView.getRootView());
        mIsFloatRecordViewShown.set(false);
        EditContext.get(EditActivity.this).setFloatRecordViewShown(false);
        handleStylusHideArea(false);
    }

    private void destroyEditorView() {
        if (mEditorView != null) {
            clearTextFocus();
            mEditorView.setContentSaverEnabled(true);
            mEditorView.destroy();
        }
    }

    /**
     * Clears focus from the focused text box on the current page before the editor view is
     * destroyed.
     */
    private void clearTextFocus() {
        if (mEditor == null) {
            return;
        }
        mEditor.getCurrentPageEditor()
                .flatMap(editor -> editor.getTextEditor().getFocusedDragTextView())
                .ifPresent(ViewGroup::clearFocus);
    }

    /**
     * While the split is still running its results are discarded; otherwise the split data is
     * updated in the background.
     */
    private void handHistoryPdfFil() {
        if (PdfHistoryDataSplit.getInstance().isProcessing()) {
            PdfHistoryDataSplit.getInstance().setKeepResults(false);
        } else {
            PdfHistoryDataSplit.getInstance().updateDataAsync();
        }
    }

    /**
     * With a visible navigation bar one back press exits. With gesture navigation two are needed
     * within BACK_KEY_MAX_INTERVAL: a press at 10000 ms prompts, one at 11500 ms exits, while one
     * at 12500 ms prompts again and restarts the window. Preset notes exit from
     * savePadPresetNote's callback instead.
     */
    @Override
    public void onBackPressed() {
        if (NavigationBarUtils.isNavigationBarShowing(EditActivity.this)) {
            if (savePadPresetNote()) {
                return;
            }
            super.onBackPressed();
            FaSynUtils.notifyFaChanged(getApplicationContext());
            exitCurrentActivity();
        } else {
            if ((System.currentTimeMillis() - mBackPressTime) > BACK_KEY_MAX_INTERVAL) {
                ToastUtils.showShortToastRes(this, R.string.hinote_back_gesture_prompt);
                mBackPressTime = System.currentTimeMillis();
            } else {
                if (savePadPresetNote()) {
                    return;
                }
                FaSynUtils.notifyFaChanged(getApplicationContext());
                exitCurrentActivity();
            }
        }
    }

    public void exitCurrentActivity() {
        jumpToHome();
        finish();
    }

    /**
     * Starts HomeActivity only for card or new-window launches with mIsJumpToHome set, and clears
     * the flag so one exit opens it at most once.
     */
    private void jumpToHome() {
        if (!(mIsStartFromFa || mIsOpenInNewWindow) || !mIsJumpToHome) {
            return;
        }
        Intent intent = new Intent(this, HomeActivity.class);
        mIsJumpToHome = false;
        startActivity(intent);
    }

    /**
     * The tool position falls back to 0 when the sub tool bar has no pad presenter; the saved note
     * id lets initNoteFromIntent reopen the same note after recreation.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        int pageNumber = getCurrentPageNumber();
        outState.putInt(PAGE_NUMBER, pageNumber);
        Logger.logDebugFormatted(TAG, " onSaveInstanceState pageNumber = {0}", pageNumber);

        int position = getPadToolBarPresenter()
                .map(PadToolBarPresenter::getSelectedToolPosition)
                .orElse(0);

        outState.putInt(TOOL_POSITION, position);
        outState.putString(INTENT_EXTRA_KEY_NOTE_UUID_ID, mNoteUuid);
        super.onSaveInstanceState(outState);
    }

    /**
     * A relaunch from the recording notification keeps this screen; otherwise only quick notes
     * survive a new intent and every other screen closes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.logInfoFormatted(TAG, "LIFECYCLE::onNewIntent " + "mIsQuickNote = " + mIsQuickNote);
        if (intent != null && "from_RecordNotification".equals(
                SafeIntentUtils.getStringExtra(intent, "source_key"))) {
            return;
        }
        if (!mIsQuickNote) {
            finish();
        }
    }

    /**
     * UI cleanup is posted to the main thread, while the recording tags of every page of the note
     * are deleted on the calling thread.
     */
    @Override
    public void onAudioAttachmentDelete() {
        runOnUiThread(() -> {
            asrResultSwitchOff(true);
            mBinding.recorderLayout.getRoot().setVisibility(View.GONE);
            mBinding.subToolBar.getPresenter().initLayout(false);
            if (ScreenUtils.isEInkMode() && mIsFloatRecordViewShown.get()) {
                removeFloatRecorderView();
            }
        });
        List<NotePageEntity> notePageEntityList = NotePageDaoImpl.getInstance().getNotePageList(mNoteUuid);
        for (NotePageEntity notePageEntity : notePageEntityList) {
            // 删除该页面的录制标签
            AppDatabase.getInstance().getRecordingTagDao().deleteRecordingTagsByPageId(notePageEntity.getId());
        }
    }

    @Override
    public void asrResultSwitchOn(boolean isThumbnail, List<String> asrText) {
        if (mEditorView != null) {
            mEditorView.showAsrRecognition(isThumbnail, asrText);
        }
    }

    @Override
    public void asrResultSwitchOff(boolean isThumbnail) {
        if (mEditorView != null) {
            mEditorView.turnOffAsrResult(false, isThumbnail);
        }
    }

    /**
     * Shortcuts apply only in text edit mode: the text tool bar presenter takes them when present,
     * else the sub tool bar presenter. The event still reaches super in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        Logger.logDebugFormatted(TAG, "keyCode is {0}", keyCode);

        if (EditContext.get(this).getEditMode() != NoteEditMode.TEXT) {
            return super.onKeyDown(keyCode, keyEvent);
        }

        Optional<TextToolBarPresenter> textPresenterOptional = PresenterHelper.getTextToolBarPresenter(this);
        Optional<SubToolBarPresenter> subToolBarPresenterOptional = PresenterHelper.getSubToolBarPresenter(this);

        if (!textPresenterOptional.isPresent() && !subToolBarPresenterOptional.isPresent()) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        if (textPresenterOptional.isPresent()) {
            textPresenterOptional.get().handleKeyShortcut(keyCode, keyEvent);
        } else if (subToolBarPresenterOptional.isPresent()) {
            subToolBarPresenterOptional.get().handleKeyDown(keyCode, keyEvent);
        } else {
            Logger.logWarnWithTag(TAG, "onKeyDown presenter type is error");
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    public boolean isWaveWheelVisible() {
        return mBinding.waveWheelView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, @NonNull Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        Logger.logInfoFormatted(TAG, "start onMultiWindowModeChanged {0}",
                isInMultiWindowMode);
        HiNotePopupManager.getManagerForContext(this).ifPresent(HiNotePopupManager::dispatchMultiWindowModeChanged);
    }

    /**
     * Reapplies full screen, window flags and navigation bar and saves text state for restoring
     * after relayout. On e-ink portrait, frame compare is enabled when checkScreenState is false.
     * Then the bars, popups, recorder, brush helper, editor view, editor and tab presenter each
     * relayout for the new configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Logger.logInfoFormatted(TAG, "onConfigurationChanged");
        setFullScreenIfNeeded();
        super.onConfigurationChanged(newConfig);
        if (mHiTouchGestureDetector != null) {
            mHiTouchGestureDetector.handleConfigurationChanged(newConfig);
        }
        AiModerator.getInstance().updateStage();
        mBindingHelper.updateNavigationBar();
        mBindingHelper.scheduleSafeTipsUpdate();
        ScreenUtils.updateWindowModeFlags(EditActivity.this);
        restoreTextStatus();
        if (ScreenUtils.isEInkMode() && mEditorView != null) {
            mEditorView.setContentSaverEnabled(true);
        }
        if (ScreenUtils.isEInkMode() && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ScreenUtils.updateWindowModeFlags(EditActivity.this);
            if (!ScreenUtils.checkScreenState()) {
                RefreshUtils.enableCompareFrame(true);
            }
        }
        mBinding.titleBar.onConfigChanged(this);
        HiNotePopupManager.getManagerForContext(this).ifPresent(HiNotePopupManager::dispatchScreenOrientationChanged);
        if (mRecorderView != null) {
            mRecorderView.onConfigurationChanged();
        }
        if (mBrushToolBarHelper != null) {
            mBrushToolBarHelper.updateBrushToolBarHeight();
            mBrushToolBarHelper.applySplitScreenGravity();
            mBrushToolBarHelper.relayout(false);
        }
        if (mEditorView != null) {
            mEditorView.onConfigurationChanged();
        }
        if (mEditor != null) {
            mEditor.refreshView();
        }
        if (mNoteTabPresenter != null) {
            mNoteTabPresenter.restoreSelection();
        }
        mBinding.inkSideBar.refresh();
    }

    /**
     * The snapshot is taken now and restored 800 ms later with whatever keyboard height is current
     * then.
     */
    private void restoreTextStatus() {
        DragTextViewStateHelper helper = new DragTextViewStateHelper();
        boolean needRestore = helper.saveTextState(mEditor, mKeyBoardHeight);
        // restore after the layout change has finished
        if (needRestore) {
            mBinding.getRoot().postDelayed(() -> {
                helper.restoreTextState(mKeyBoardHeight);
            }, RESTORE_TEXT_STATUS_DELAY);
        }
    }

    /**
     * Returns an empty string until the editor view exists.
     */
    @Override
    public String getCurrentPageId() {
        return mEditorView == null ? "" : mEditorView.getCurrentPageId();
    }

    @Override
    public String getCurrentNoteId() {
        return mEditorView.getNoteId();
    }

    /**
     * Keeps the callback, then either requests the microphone permission, continuing in
     * handlerAudioPermissionResult, or starts recording at once.
     */
    @Override
    public void tryStartRecord(StartRecordCallback startRecordCallback) {
        mStartRecordCallback = startRecordCallback;
        String[] actPermission = {Manifest.permission.RECORD_AUDIO};
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(EditActivity.this, actPermission, REQUEST_CODE_AUDIO);
            PermissonDialogProcessor.showPermissionPopWindow(this, Manifest.permission.RECORD_AUDIO);
        } else {
            postStartAudio();
        }
    }

    /**
     * Defaults to page 1 before the editor exists.
     */
    @Override
    public int getCurrentPageNumber() {
        return mEditor != null ? mEditor.getCurrentPageNumber() : 1;
    }

    public int getCurrentPictureSize() {
        if (mEditorView == null) {
            return 0;
        }
        return mEditorView.getCurrentElementValue();
    }

    /**
     * Registered with LocalBroadcastManager for the private broadcast action. A granted status
     * restarts an active recording or starts a new one, then watches the projection so its end can
     * be handled.
     */
    private class MediaBroadcastReceiver extends BroadcastReceiver {
        // invoked when received a request of screen capture
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (!"com.huawei.action.PRIVATE_BROADCAST".equals(intent.getAction())) {
                return;
            }
            String grantStatus = SafeIntentUtils.getStringExtra(intent, "grant_status");
            Logger.logInfoFormatted(TAG, "grantStatus = " + grantStatus);
            if (!"granted".equals(grantStatus)) {
                Logger.logWarnWithTag(TAG, "grant status is invalid!");
                return;
            }
            if (mRecorderView == null) {
                Logger.logWarnWithTag(TAG, "mRecorderView is null");
                return;
            }

            if (mRecorderView.isRecording()) {
                AudioUtils.getInstance().restartRecord();
            } else {
                postStartAudio();
            }
            registerMediaProjectCallBack();
        }
    }

    /**
     * When the projection stops, the shared projection objects are cleared; if media was the
     * source, recording falls back to the microphone and an active recording is stopped.
     */
    private void registerMediaProjectCallBack() {
        if (AudioUtils.getMediaProjection() == null) {
            return;
        }
        AudioUtils.getMediaProjection().registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
                Logger.logInfoFormatted(TAG, "MediaProjection onStop");
                AudioUtils.setMediaProjection(null);
                AudioUtils.setMediaProjectionManager(null);
                if (AudioUtils.getSourceType() != RecordSrcType.MEDIA_SOURCE) {
                    return;
                }
                AudioUtils.setSourceType(RecordSrcType.MIC_SOURCE);
                if (mRecorderView != null && mRecorderView.isRecording()) {
                    mRecorderView.toggleRecordState();
                }
            }
        }, null);
    }

    /**
     * Writes the remembered value back when it was not 1; a remembered 1 is never written.
     */
    private void restoreStylusGestureSetting() {
        int stateResult = 1;
        if (mOriginForbiddenStylusGestureFlag != stateResult) {
            Logger.logInfoFormatted(TAG, "restoreStylusGestureSetting restore to {0}",
                    mOriginForbiddenStylusGestureFlag);
            HiNoteUtils.setForbiddenStylusGestureFlag(EditActivity.this, mOriginForbiddenStylusGestureFlag);
        }
    }

    /**
     * Remembers the current flag and forces it to 1 while resumed: a stored 0 becomes 1 here and 0
     * again in restoreStylusGestureSetting on pause.
     */
    private void updateStylusGestureSetting() {
        int stateResult = 1;
        mOriginForbiddenStylusGestureFlag = HiNoteUtils.getForbiddenGestureState(this);
        Logger.logInfoFormatted(TAG, "updateStylusGestureSetting origin={0}",
                mOriginForbiddenStylusGestureFlag);

        if (mOriginForbiddenStylusGestureFlag != stateResult) {
            HiNoteUtils.setForbiddenStylusGestureFlag(EditActivity.this, stateResult);
        }
    }

    /**
     * Read-only editors are never asked to finish editing.
     */
    private void quitEditMode() {
        if (mEditor == null) {
            Logger.logWarnWithTag(TAG, "quitEditMode editor is null");
            return;
        }
        if (mEditor.isReadOnly()) {
            return;
        }
        mEditor.finishEditing();
    }

    /**
     * Local registration means only broadcasts sent inside this app process reach the receiver.
     */
    private void registerMediaReceiver() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mMediaReceiver = new MediaBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.huawei.action.PRIVATE_BROADCAST");
        mLocalBroadcastManager.registerReceiver(mMediaReceiver, filter);
    }

    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
     */
    private void hideKeyBoardNotAlways() {
        Object object = getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(object instanceof InputMethodManager)) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) object;
        // 隐藏键盘
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void resetRecordSource() {
        AudioUtils.setSourceType(RecordSrcType.MIC_SOURCE);
    }

    /**
     * Ink only: keeps stylus input out of the strip the floating recorder covers. The strip is 78
     * high, plus the slot when shown: 120 + 78 = 198 full screen, 108 + 78 = 186 split. Hiding the
     * recorder leaves only the slot rect or nothing; when the ink editor reports no cropping at
     * that slot height both rects are null.
     */
    private void handleStylusHideArea(boolean showArea) {
        mEditor.getCurrentPageEditor().ifPresent(editor -> {
            int slotHeight;
            IStylusView stylusView = editor.getStylusView();
            if (!(stylusView instanceof InkStylusView)) {
                return;
            }
            Logger.logInfoFormatted(TAG, "handleStylusHideArea {0}", showArea);
            InkStylusView inkStylusView = (InkStylusView) stylusView;
            if (ScreenUtils.isInSplitOrFreeForm(this)) {
                slotHeight = SLOT_VIEW_HEIGHT_SPLIT;
            } else {
                slotHeight = SLOT_VIEW_HEIGHT;
            }
            int height = mSlotIsShowing ? slotHeight + RECORDER_VIEW_HEIGHT : RECORDER_VIEW_HEIGHT;
            Rect rect = new Rect(0, 0, inkStylusView.getWidth(), height);
            Rect slotRect = new Rect(0, 0, inkStylusView.getWidth(), slotHeight);
            if (mEditor instanceof InkEditor && ((InkEditor) mEditor).isStylusNotCropped(slotHeight)) {
                slotRect = null;
                rect = null;
            }
            if (showArea) {
                inkStylusView.hideRect(rect);
            } else {
                inkStylusView.hideRect(mSlotIsShowing ? slotRect : null);
            }
        });
    }

    private void setSecure() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void unsetSecure() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void setSecureIfNeeded() {
        if (mIsHasLockNote) {
            setSecure();
        }
    }

    private boolean isQuickNote(String action) {
        return ACTION_QUICK_NOTE.equals(action) || ACTION_QUICK_NOTE_PAD.equals(action);
    }

    /**
     * Hooks read during view setup; this class returns false for read-only, partial and
     * version-update.
     */
    protected boolean isReadOnly() {
        return false;
    }

    protected boolean isPartially() {
        return false;
    }

    protected boolean isVersionUpdate() {
        return false;
    }

    @Override
    public Optional<EditViewModel> getViewModel() {
        return super.getViewModel();
    }

    /**
     * Only preset notes: saves the current page, then saves a copy and exits from the copy
     * callback. Returns true so callers do not exit a second time.
     */
    private boolean savePadPresetNote() {
        if (!NoteBookUtil.isPresetNote(mNoteUuid)) {
            return false;
        }

        if (mEditor != null) {
            mEditor.getCurrentPageEditor().ifPresent(IPageSaver::save);
        }

        Logger.logInfoFormatted(
                TAG, "savePadPresetNote: noteId is {0}, modifiedTime is {1}",
                mNoteUuid,
                mStartNoteModifiedTime
        );

        PadPresetNoteHelper helper = new PadPresetNoteHelper(
                EditActivity.this,
                mStartNoteModifiedTime
        );
        helper.saveCopyPadPresetNote(() -> {
            FaSynUtils.notifyFaChanged(getApplicationContext());
            exitCurrentActivity();
        });
        return true;
    }

    /**
     * The tip shows only for quick notes that still need a reminder; the close button hides it
     * once, the no-more-remind button also stops future reminders.
     */
    private void initQuickNoteTip() {
        if (!mIsQuickNote) {
            return;
        }
        if (!QuickNoteSafeTipUtil.needsRemind()) {
            Logger.logDebugFormatted(TAG, "quickNote needRemind false");
            return;
        }
        mBinding.quickNoteTip.tipLayout.setVisibility(View.VISIBLE);
        mBinding.quickNoteTip.closeButton.setOnClickListener(
                view -> mBinding.quickNoteTip.tipLayout.setVisibility(View.GONE));
        mBinding.quickNoteTip.noMoreRemindButton.setOnClickListener(view -> {
            mBinding.quickNoteTip.tipLayout.setVisibility(View.GONE);
            QuickNoteSafeTipUtil.dismissRemind();
            Logger.logInfoFormatted(TAG, "quickNote setNoMoreRemind ");
        });
    }

    /**
     * Read-only notes with audio show the recorder at half its original top margin. The original
     * is cached once, so a 40 px margin becomes 20 on every call instead of 20, then 10.
     */
    private void updateRecorderViewDetails(boolean hasAudio) {
        initAudioTags(hasAudio);
        // in read only mode the record view is shown with half of its top margin
        if (hasAudio && isReadOnly()) {
            mBinding.recorderLayout.getRoot().setVisibility(View.VISIBLE);
            if (mBinding.recorderLayout.getRoot().getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBinding.recorderLayout.getRoot()
                        .getLayoutParams();
                // Read-only shows the recorder at half of its original top margin.
                if (mRecorderOriginTopMargin < 0) {
                    mRecorderOriginTopMargin = layoutParams.topMargin;
                }
                layoutParams.topMargin = mRecorderOriginTopMargin / 2;
                mRecorderView.getRootView().setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The mode listener is added only on API 31 and above with an AudioManager available.
     */
    private void initRecorderView(boolean hasAudio) {
        mRecorderView = new RecorderView(this, mBinding.recorderLayout, isReadOnly(), mNoteUuid);

        Object object = getSystemService(Context.AUDIO_SERVICE);
        if (object instanceof AudioManager && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mAudioManager = (AudioManager) object;
            mAudioManager.addOnModeChangedListener(CommonThreadPoolManager.AUDIO_EXECUTOR, mModeChangedListener);
        } else {
            Logger.logDebugFormatted(TAG, "SDK version less than S ");
        }
        updateRecorderViewDetails(hasAudio);
    }

    @Override
    public void onRecordSrcExchanged(RecordSrcType audioType) {
        Logger.logInfoFormatted(TAG, "onRecordSrcExchanged : {0}", audioType);
        switchAudioRecorder(audioType);
    }

    /**
     * Reports the request, then returns when the source is unchanged. The microphone is refused
     * while another app records, and the selection reverts to media. Media without a ready
     * projection asks for consent; any other switch restarts recording with the new source.
     */
    private void switchAudioRecorder(RecordSrcType audioType) {
        Logger.logDebugFormatted(TAG, "switchAudioRecorder audioType: " + audioType);
        HiNoteReportManager.getInstance().report(336, "{\"source\":%d}", audioType.ordinal());
        // 一样的类型就直接退出
        if (audioType == AudioUtils.getSourceType()) {
            Logger.logInfoFormatted(TAG, "audio type has no change");
            return;
        }
        // audioType为麦克风模式，检测其他app录音状态
        if (audioType == RecordSrcType.MIC_SOURCE && hasOtherAppOnRecording()) {
            if (mRecorderView != null) {
                mRecorderView.updateRecordSrcSelection(RecordSrcType.MEDIA_SOURCE);
                ToastUtils.showShortToastRes(this, R.string.hinote_recording_app_conflict_tip);
                return;
            }
        }
        AudioUtils.setSourceType(audioType);
        // 内部声音录制且录屏服务未就绪时需要申请录屏服务
        if (audioType == RecordSrcType.MEDIA_SOURCE
                && (AudioUtils.getMediaProjectionManager() == null || AudioUtils.getMediaProjection() == null)) {
            requestMediaProjection();
        } else {
            AudioUtils.getInstance().restartRecord();
        }
    }

    /**
     * Any active recording configuration counts, whichever app owns it.
     */
    private boolean hasOtherAppOnRecording() {
        boolean hasOtherApp = false;
        Object object = getSystemService(Context.AUDIO_SERVICE);
        if (object instanceof AudioManager) {
            AudioManager audioManager = (AudioManager) object;
            if (audioManager.getActiveRecordingConfigurations().size() > 0) {
                hasOtherApp = true;
                Logger.logInfoFormatted(TAG, "has app on Recording");
            }
        }
        return hasOtherApp;
    }

    /**
     * Stores the manager in AudioUtils before opening the consent screen; onActivityResult then
     * starts the recording service with the granted result.
     */
    private void requestMediaProjection() {
        Logger.logDebugFormatted(TAG, "requestMediaProjection");
        Object object = AppGlobalContext.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (object instanceof MediaProjectionManager) {
            MediaProjectionManager mediaManager = (MediaProjectionManager) object;
            AudioUtils.setMediaProjectionManager(mediaManager);
            startActivityForResult(mediaManager.createScreenCaptureIntent(), REQUEST_CODE_MEDIA_PROJECTION);
        }
    }

    /**
     * Passes the consent result code and data to the foreground recording service.
     */
    private void startMediaService(int resultCode, Intent data) {
        Intent startIntent = new Intent(this, RecordMediaService.class);
        startIntent.putExtra("media_projection_code", resultCode);
        startIntent.putExtra("media_projection_data", data);
        startForegroundService(startIntent);
    }

    /**
     * Always records the slot state; on e-ink with the floating recorder shown, the window is
     * removed and added again at the new offset.
     */
    @Override
    public void updateRecordViewHeight(int scaleHeight, boolean isShowJuanView) {
        mSlotIsShowing = isShowJuanView;
        if (mRecorderView == null) {
            return;
        }
        if (mWindowManager == null) {
            return;
        }
        if (!mIsFloatRecordViewShown.get()) {
            return;
        }
        if (ScreenUtils.isEInkMode()) {
            View floatRecorderView = mRecorderView.getRootView();
            if (floatRecorderView != null) {
                mWindowManager.removeViewImmediate(floatRecorderView);
            }
            setRecordViewHeight(scaleHeight);
        }
    }

    /**
     * Forwards only touches above the floating recorder's bottom edge, mRecorderViewBottomPos,
     * while the window is shown.
     */
    public void onTouchRecorderViewFromOutSide(MotionEvent event) {
        if (event == null || mFloatRecordViewParams == null) {
            return;
        }
        if (!mIsFloatRecordViewShown.get()) {
            return;
        }
        if (event.getRawY() < mRecorderViewBottomPos) {
            onTouchRecorderView(event);
        }
    }

    /**
     * A stylus touch schedules one recorder refresh 75 ms later, replacing any pending one, so a
     * burst of events yields a single update. Returns false so the touched view still handles the
     * event.
     */
    private boolean onTouchRecorderView(MotionEvent event) {
        dismissWaveWheelView();
        if (event != null && event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            if (!isDestroyed() && !isFinishing()) {
                // debounce: refresh the float record view only once for close events
                if (mHandler.hasMessages(MSG_UPDATE_VIEW)) {
                    mHandler.removeMessages(MSG_UPDATE_VIEW);
                }
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_VIEW, 75L);
            }
        }
        return false;
    }

    private void updateFloatRecordView() {
        Logger.logDebugFormatted(TAG, "updateFloatRecordView");
        if (mRecorderView != null) {
            mRecorderView.updateRecordView();
        }
    }

    /**
     * E-ink only: the same listener is set on the root and each child so touches on any of them
     * schedule the refresh.
     */
    private void setFloatRecordViewTouchListener() {
        if (!ScreenUtils.isEInkMode()) {
            return;
        }
        mRecorderView.getRootView().setOnTouchListener((view, event) -> onTouchRecorderView(event));
        mRecorderView.getBinding().recordLayout.setOnTouchListener((view, event) -> onTouchRecorderView(event));
        mRecorderView.getBinding().recordTimeView.setOnTouchListener((view, event) -> onTouchRecorderView(event));
        mRecorderView.getBinding().recordControlLayout
                .setOnTouchListener((view, event) -> onTouchRecorderView(event));
        mRecorderView.getBinding().recordTagButton.setOnTouchListener((view, event) -> onTouchRecorderView(event));
        mRecorderView.getBinding().recordWaveView.setOnTouchListener((view, event) -> onTouchRecorderView(event));
    }

    private void initLockHelper() {
        mLockViewHelper = new LockViewHelper(EditActivity.this, mBinding, new LockViewStateObserverImpl());
        updateLockData(mNoteMainEntity);
    }

    /**
     * Showing the lock stops recording and hides the recorder for editable notes, hides the jump
     * panel and closes the sticker panel; hiding it refreshes the focused pad page and clears the
     * secure flag.
     */
    private class LockViewStateObserverImpl implements LockViewStateObserver {
        @Override
        public void onLockStateChanged(boolean isShowing) {
            final String tag = "NOTE_LOCK::LockViewStateObserverImpl";
            Logger.logInfoFormatted(tag, "onStateChange:{0}.", isShowing);
            mIsLockVieShowing = isShowing;
            if (mRecorderView == null) {
                Logger.logInfoFormatted(tag, "Not recording,do nothing.");
            } else if (isShowing) {
                stopRecording();
            } else {
                Logger.logInfoFormatted(tag, "Not show lock,do nothing.");
            }
            showOrHideJumpPanel();
            if (mIsLockVieShowing) {
                EditContext.get(EditActivity.this).getStickerPanel().ifPresent(StickerPanel::dismiss);
            }
            if (!isShowing) {
                refreshFocusPage();
                unsetSecure();
            }
        }
    }

    private void stopRecording() {
        if (mRecorderView.isRecording()) {
            mRecorderView.toggleRecordState();
        }
        if (!isReadOnly()) {
            hideRecordView();
        }
    }

    private void refreshFocusPage() {
        mBinding.getRoot().post(() -> {
            if (mEditor instanceof PadEditor) {
                PadEditor padEditor = (PadEditor) mEditor;
                padEditor.refreshFocusPage();
            }
        });
    }

    /**
     * Colors both bars with the theme color of this attribute id and lays content out behind a
     * stable light status bar.
     */
    private void initStatusBar() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        window.setStatusBarColor(ColorUtils.getThemeColor(this, 33620252));
        window.setNavigationBarColor(ColorUtils.getThemeColor(this, 33620252));
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(visibility);
    }

    public void updateRecordeFragmentView() {
        if (mEditorView == null) {
            Logger.logWarnWithTag(TAG, "updateRecordeFragmentView->mEditorView is error");
            return;
        }
        mEditorView.updateRecordeFragmentView();
    }

    /**
     * Acts only while recording or playing, and only when the tool bar shows or the recorder was
     * hidden here. Going vertical hides the recorder once and remembers it; going back shows it
     * after DELAY_SHOW_RECORD_IN_MOVE_BRUSHTOOLBAR and clears the mark.
     */
    @Override
    public void onBrushToolBarLocationChange(boolean vertical) {
        Logger.logInfoFormatted(TAG, "BrushToolBarLocationChange");
        if (mRecorderView == null) {
            Logger.logWarnWithTag(TAG, "mRecorderView is null");
            return;
        }
        if (!this.mIsNeedShowRecord && !mBinding.subToolBar.getPresenter().isToolBarVisible()) {
            return;
        }
        if (!mRecorderView.isRecording() && !mRecorderView.isMediaPlaying()) {
            return;
        }
        if (vertical && !this.mIsNeedShowRecord) {
            this.mIsNeedShowRecord = true;
            hideRecordView();
        } else if (!vertical) {
            ThreadUtils.postDelayed(this::showRecordView, DELAY_SHOW_RECORD_IN_MOVE_BRUSHTOOLBAR);
            this.mIsNeedShowRecord = false;
        }
    }

    /**
     * Pad content delays its scale toast; the layout and brush tool bar then follow the new tool
     * bar location.
     */
    @Override
    public void onToolBarLocationChange(int visibility) {
        Logger.logInfoFormatted(TAG, "onToolBarLocationChange {0}", visibility);
        if (mEditor instanceof PadEditor) {
            mEditor.getPadContentLayout().setDelayShowScaleToast();
        }
        mBindingHelper.updateLayout(visibility, isReadOnly());
        if (mBrushToolBarHelper != null) {
            mBrushToolBarHelper.updateBrushToolBarHeight();
            mBrushToolBarHelper.relayout(false);
        }
    }

    /**
     * Adds the recorder root as a non-focusable translucent window at the top left. Its y is the
     * title bar height when read-only, else baseHeight plus the sub tool bar's screen top and
     * height: 120 + 60 + 80 = 260, making the bottom edge 260 + 78 = 338.
     */
    private void setRecordViewHeight(int baseHeight) {
        // place the float record view below the sub tool bar
        int[] location = new int[2];
        mBinding.subToolBar.getLocationOnScreen(location);
        initWindowManager();
        if (mWindowManager == null) {
            return;
        }
        mFloatRecordViewParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 1999, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mFloatRecordViewParams.x = 0;
        mFloatRecordViewParams.y = isReadOnly() ? mBinding.titleBar.getHeight()
                : baseHeight + (location[1] + mBinding.subToolBar.getHeight());
        mFloatRecordViewParams.gravity = Gravity.TOP | Gravity.START;
        Logger.logInfoFormatted(TAG, "showRecordView add to window");
        mWindowManager.addView(mRecorderView.getRootView(), mFloatRecordViewParams);

        mIsFloatRecordViewShown.set(true);
        EditContext.get(EditActivity.this).setFloatRecordViewShown(true);
        if (!isReadOnly()) {
            setFloatRecordViewTouchListener();
        }
        mRecorderViewBottomPos = mFloatRecordViewParams.y + RECORDER_VIEW_HEIGHT;
    }

    private void initWindowManager() {
        if (mWindowManager != null) {
            return;
        }
        Object object = getSystemService(Context.WINDOW_SERVICE);
        if (object instanceof WindowManager) {
            mWindowManager = (WindowManager) object;
        }
    }

    /**
     * Disables pad mode and ASR results; e-ink removes the floating window when shown, otherwise
     * the inline recorder layout is hidden.
     */
    @Override
    public void hideRecordView() {
        runOnUiThread(() -> {
            Logger.logDebugFormatted(TAG, "hideRecordView");

            mBinding.subToolBar.getPresenter().setPadModeEnabled(false);
            if (mEditorView != null) {
                mEditorView.setAsrResultEnabled(false);
            }
            if (ScreenUtils.isEInkMode() && mIsFloatRecordViewShown.get()) {
                removeFloatRecorderView();
            } else {
                mBinding.recorderLayout.getRoot().setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the inline layout. On e-ink the root leaves its parent and becomes a floating window
     * unless already shown, and the stylus hides that strip. The free-time bubble shows at most
     * once per activity: when never shown, or on the main version when never shown there; both
     * flags are then saved true.
     */
    @Override
    public void showRecordView() {
        runOnUiThread(() -> {
            mBinding.subToolBar.getPresenter().setPadModeEnabled(true);
            mBinding.recorderLayout.getRoot().setVisibility(View.VISIBLE);
            if (mEditorView != null) {
                mEditorView.setAsrResultEnabled(true);
            }
            if (mRecorderView == null) {
                Logger.logWarnWithTag(TAG, "mRecorderView is null");
                return;
            }

            if (ScreenUtils.isEInkMode()) {
                mRecorderView.getRootView().setVisibility(View.VISIBLE);
                ViewParent parent = mRecorderView.getRootView().getParent();
                if (parent instanceof ViewGroup) {
                    Logger.logInfoFormatted(TAG, "showRecordView remove from parent");
                    ((ViewGroup) parent).removeView(mRecorderView.getRootView());
                }
                if (mIsFloatRecordViewShown.get()) {
                    Logger.logInfoFormatted(TAG, "FloatRecorderView has shown");
                    return;
                }
                int scaleHeight = mSlotIsShowing ? (ScreenUtils.isInSplitOrFreeForm(EditActivity.this)
                        ? SLOT_VIEW_HEIGHT_SPLIT : SLOT_VIEW_HEIGHT) : 0;
                setRecordViewHeight(scaleHeight);
                handleStylusHideArea(true);
            }
            if (!mIsShowGetFreeTimeTip && (!SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                    .getBoolean(IS_SHOW_GET_FREE_TIME, false)
                    || (!SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                    .getBoolean(IS_MAIN_VERSION_SHOW_GET_FREE_TIME, false) && isMainVersion()))) {

                mBinding.recorderLayout.freeTimeBubbleAnchor.postDelayed(
                        () -> mRecorderView.showGetFreeTimeBubble(mBinding.recorderLayout.freeTimeBubbleAnchor),
                        100L);
                mIsShowGetFreeTimeTip = true;
                SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit()
                        .putBoolean(IS_SHOW_GET_FREE_TIME, mIsShowGetFreeTimeTip).apply();

                SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).edit()
                        .putBoolean(IS_MAIN_VERSION_SHOW_GET_FREE_TIME, mIsShowGetFreeTimeTip).apply();
            }
        });
    }

    public void updateAsrTextBtnState(boolean enable) {
        if (mRecorderView != null) {
            mRecorderView.updateAsrTextBtnState(enable);
        }
    }

    @Override
    public void setRecordBtnState(boolean enable) {
        runOnUiThread(() -> {
            if (mBinding.subToolBar != null && mBinding.subToolBar.getPresenter() != null) {
                mBinding.subToolBar.getPresenter().setHighlighterEnabled(enable);
            }
        });
    }

    /**
     * Lock state is read from the database by mNoteUuid; the entity is flagged and rebound only
     * after the lock helper exists.
     */
    private void updateLockData(NoteMainEntity noteEntity) {
        mIsHasLockNote = NoteDbUtils.isNoteLockedById(mNoteUuid);
        if (mLockViewHelper != null) {
            noteEntity.setLockItem(mIsHasLockNote);
            mLockViewHelper.bindNote(noteEntity);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHasAttached = false;
        if (mHiTouchGestureDetector != null) {
            mHiTouchGestureDetector.unregister();
        }
    }

    /**
     * The gesture detector exists only outside e-ink with the feature enabled; onAttachedToWindow
     * registers it.
     */
    private void initPressGestureDetector() {
        if (!ScreenUtils.isEInkMode() && HiNoteUtils.isHitouchEnabled()) {
            mHiTouchGestureDetector = new HiTouchGestureDetector(EditActivity.this, this);
        }
    }

    private void hideColorPickerPopup() {
        getPadToolBarPresenter().ifPresent(presenter -> {
            if (presenter.isColorPickerShowing()) {
                presenter.dismissColorPicker();
            }
        });
    }

    /**
     * Empty unless the sub tool bar's presenter is a PadToolBarPresenter.
     */
    private Optional<PadToolBarPresenter> getPadToolBarPresenter() {
        return Optional.ofNullable(mBinding.subToolBar)
                .map(SubToolBarView::getPresenter)
                .filter(PadToolBarPresenter.class::isInstance)
                .map(PadToolBarPresenter.class::cast);
    }

    /**
     * Names only when a naming manager exists and the editor has a current page editor.
     */
    private void tryAutoName() {
        getNamingManager().flatMap(manager -> {
            if (mEditor == null) {
                return Optional.empty();
            }
            return mEditor.getCurrentPageEditor();
        }).ifPresent(INoteNaming::naming);
    }

    /**
     * Chains the contract handler before the quick-note handler and starts the chain one second
     * later.
     */
    private void signUserProtocol() {
        ContractHandler handler = new ContractHandler();
        handler.setNext(new QuickNoteHandler());
        ThreadUtils.postDelayed(() -> handler.start(this), 1000L);
    }

    /**
     * Recording internal sound without a projection stops an active recording, or else asks for
     * consent, and the later grant broadcast starts audio; every other case starts directly.
     */
    private void postStartAudio() {
        if (mRecorderView == null) {
            Logger.logWarnWithTag(TAG, "mRecorderView is null");
            return;
        }
        Logger.logDebugFormatted(TAG, "postStartAudio");
        // recording internal sound needs the media projection
        if (AudioUtils.getSourceType() == RecordSrcType.MEDIA_SOURCE
                && (AudioUtils.getMediaProjectionManager() == null || AudioUtils.getMediaProjection() == null)) {
            if (mRecorderView.isRecording()) {
                mRecorderView.toggleRecordState();
            } else {
                requestMediaProjection();
            }
        } else {
            doStartAudio();
        }
    }

    /**
     * Targets this app's editor action and asks the screen to show the lock view.
     */
    public static Intent getStartLockIntent(String noteUuid) {
        Intent intent = new Intent("com.huawei.hinote.edit.activity");
        intent.setPackage(AppGlobalContext.getApplication().getPackageName());
        intent.putExtra(INTENT_EXTRA_KEY_NOTE_UUID_ID, noteUuid);
        intent.putExtra(INTENT_EXTRA_KEY_SHOW_LOCK, true);
        return intent;
    }

    /**
     * 开始录音
     */
    private void doStartAudio() {
        // Another app's recording blocks only a fresh start. On the UI thread, low storage or
        // another note recording aborts with a toast; otherwise the callback runs, the recorder
        // shows and recording toggles on.
        ThreadUtils.execute(() -> {
            // 判断是否有其他应用正在录音
            if (!mRecorderView.isRecording() && hasOtherAppOnRecording()) {
                runOnUiThread(() -> ToastUtils.showShortToastRes(EditActivity.this,
                        R.string.hinote_recording_app_conflict_tip));
                return;
            }

            runOnUiThread(() -> {
                // check if available storage is more than limit before a recording starts.
                if (!mRecorderView.hasEnoughStorageForRecord()) {
                    Logger.logWarnWithTag(TAG, "does not hasEnoughStorage, return");
                    ToastUtils.showShortToastRes(EditActivity.this, R.string.hinote_dlg_import_memory_failed);
                    return;
                }

                // 其他笔记正在录音
                if (ApplicationStates.getInstance().isNotRecording(mNoteUuid)) {
                    ToastUtils.showShortToastRes(EditActivity.this, R.string.hinote_double_note_conflict_recording);
                    return;
                }
                if (mStartRecordCallback != null) {
                    mStartRecordCallback.onStartRecord();
                }
                showRecordView();
                mRecorderView.toggleRecordState();
            });
        });
    }

    /**
     * Without audio the tag counters are reset to empty and zero instead of being loaded.
     */
    private void initAudioTags(boolean hasAudioAttachment) {
        if (!hasAudioAttachment) {
            RecordTagManager.getInstance().setPageTagCounts(null);
            RecordTagManager.getInstance().setTotalCount(0);
            RecordTagManager.getInstance().setTagCounts(null);
            return;
        }
        initAudioTagsIfHasAudio();
    }

    /**
     * Builds tag id to parsed progress, page id to tag count, and the total as the highest tag
     * number, unparsable values counting as 0. Tags on pages A, A, B numbered 1, 2, 3 give page
     * counts {A: 2, B: 1} and total 3.
     */
    private void initAudioTagsIfHasAudio() {
        CommonThreadPoolManager.COMMON_EXECUTOR.execute(() -> {
            Map<String, Integer> nodetagProgress = new HashMap<>();
            Map<String, Integer> tagProgress = new HashMap<>();
            List<RecordingTagEntity> recordingTagEntities =
                    AppDatabase.getInstance().getRecordingTagDao().getAllPageRecordingTagByNoteId(mNoteUuid);
            int totalCount = 0;
            for (RecordingTagEntity recordingTagEntity : recordingTagEntities) {
                tagProgress.put(recordingTagEntity.getId(),
                        NumberUtils.parseIntOrZero(recordingTagEntity.getTagProgress()));
                int progress = NumberUtils.parseIntOrZero(recordingTagEntity.getTagNum());
                totalCount = Math.max(totalCount, progress);
                nodetagProgress.put(recordingTagEntity.getNotePageId(),
                        nodetagProgress.getOrDefault(recordingTagEntity.getNotePageId(), 0) + 1);
            }
            RecordTagManager.getInstance().setPageTagCounts(nodetagProgress);
            RecordTagManager.getInstance().setTotalCount(totalCount);
            RecordTagManager.getInstance().setTagCounts(tagProgress);
        });
    }

    /**
     * Does nothing once the transition started; otherwise makes the root opaque and finishes
     * initialization without a transition.
     */
    private void handleEnterAnimationComplete() {
        Logger.logDebugFormatted(TAG, "handleEnterAnimationComplete default:{0}", mIsEnterAnimation);
        if (mIsEnterAnimation) {
            return;
        }
        if (mBinding != null && mBinding.editRootLayout != null) {
            mBinding.editRootLayout.setAlpha(1.0F);
        }
        onBookAnimationFinishedNormally(null);
    }

    /**
     * Clears every other window transition so only the custom enter transition plays.
     */
    private void removeDefaultTransitions() {
        getWindow().setExitTransition(null);
        getWindow().setReturnTransition(null);
        getWindow().setReenterTransition(null);
        getWindow().setSharedElementExitTransition(null);
        getWindow().setSharedElementEnterTransition(null);
        getWindow().setSharedElementReenterTransition(null);
        getWindow().setSharedElementReturnTransition(null);
        getWindow().setAllowEnterTransitionOverlap(false);
    }

    /**
     * Builds the views, ends the wait and runs the skipped resume work if onResume already
     * happened; an EditEnterTransition hands its page bitmap over as that page's thumbnail.
     */
    private void onBookAnimationFinishedNormally(Transition transition) {
        initView();
        mWaitAnimation = false;
        if (mHasResumed.get()) {
            onResumeInner();
        }
        if (mEditor != null && transition instanceof EditEnterTransition) {
            EditEnterTransition editEnterTransition = (EditEnterTransition) transition;
            NotePageEntity notePageEntity = editEnterTransition.getPageEntity();
            Bitmap bitmap = editEnterTransition.getBitmap();
            if (notePageEntity != null && bitmap != null) {
                mEditor.setPageThumbnail(notePageEntity.getPageNumber(), bitmap);
            }
        }
    }

    public static Intent getStartIntent(@NonNull Context context, @NonNull String noteUuid) {
        return getStartIntent(context, noteUuid, false);
    }

    /**
     * Returns true only when a custom transition is installed, which defers initView. Its start
     * cancels the fallback message; its end removes the listener and finishes init unless the
     * activity is going away.
     */
    private boolean handleOpenAnimation() {
        if (mIsQuickNote) {
            return false;
        }
        if (!BookAnimationManager.getInstance().canUseCustomTransition(this, mNoteUuid)) {
            return false;
        }
        Transition transition = BookAnimationManager.getInstance().createTransition(hashCode(),
                "transition_name_edit_enter");
        if (transition == null) {
            Logger.logWarnWithTag(TAG, "transition is null");
            return false;
        }
        transition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transitionData) {
                transitionData.removeListener(this);
                if (isDestroyed() || isFinishing()) {
                    Logger.logWarnWithTag(TAG, "activity is destroyed");
                    return;
                }
                onBookAnimationFinishedNormally(transitionData);
            }

            @Override
            public void onTransitionStart(Transition transition) {
                super.onTransitionStart(transition);
                // the transition itself finishes the init, so drop the fallback message
                mIsEnterAnimation = true;
                mHandler.removeMessages(MSG_UPDATE_ANIMATION_LOAD);
            }
        });
        transition.addTarget("edit_root_transition");
        getWindow().setEnterTransition(transition);
        removeDefaultTransitions();
        AnimateManager.getInstance().setCreateAnimator(hashCode(), false);
        Logger.logDebugFormatted(TAG, "startAnimation");
        return true;
    }

    /**
     * Chooses the target in order: version update, read-only, then the editor action, and also
     * passes the page number.
     */
    public static Intent getStartIntent(Context context, String noteUuid, int pageNumber, boolean isReadOnly) {
        if (context == null) {
            return new Intent();
        }
        Intent intent;
        if (ProfileProcessor.getInstance().needVersionUpdate(noteUuid)) {
            intent = new Intent(context, NoteVersionUpdateActivity.class);
        } else if (isReadOnly) {
            intent = new Intent(context, NoteReadOnlyActivity.class);
        } else {
            intent = new Intent("com.huawei.hinote.edit.activity");
        }
        intent.putExtra(INTENT_EXTRA_KEY_NOTE_UUID_ID, noteUuid);
        intent.putExtra(PAGE_NUMBER, pageNumber);
        return intent;
    }

    /**
     * Same order, plus a partially compatible cached profile sending to NotePartiallyActivity; the
     * editor action is limited to this app's package.
     */
    public static Intent getStartIntent(Context context, @NonNull String noteUuid, boolean isReadOnly) {
        if (context == null) {
            return new Intent();
        }

        Intent intent;
        if (ProfileProcessor.getInstance().needVersionUpdate(noteUuid)) {
            intent = new Intent(context, NoteVersionUpdateActivity.class);
        } else if (isReadOnly) {
            intent = new Intent(context, NoteReadOnlyActivity.class);
        } else if (ProfileProcessor.getInstance().getCachedResult(noteUuid) != null
                && ProfileProcessor.getInstance().getCachedResult(noteUuid).getCompatibility()
                == Compatibility.PARTIALLY) {
            intent = new Intent(context, NotePartiallyActivity.class);
        } else {
            intent = new Intent("com.huawei.hinote.edit.activity");
            intent.setPackage(AppGlobalContext.getApplication().getPackageName());
        }
        intent.putExtra(INTENT_EXTRA_KEY_NOTE_UUID_ID, noteUuid);

        return intent;
    }

    private void reportChoosePicture(int imageEntrance, int imageCount) {
        PictureReportManager.getInstance().reportChoosePicture(imageEntrance, getCurrentPictureSize(), imageCount);
    }

    /**
     * Reports 0 when the configuration has no keyboard and 1 otherwise, and the pencil setting as
     * 0 or 1, any non-zero value counting as 1.
     */
    private void reportKeyBoardAndPencilState() {
        int keyBoardType = 1;
        int state = getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS ? 0 : keyBoardType;
        HiNoteReportManager.getInstance().report(252, "{\"ret\":%d}", state);
        int pencilState = Settings.Global.getInt(getContentResolver(), PENCIL_CONNECTION_STATE, 0);
        pencilState = pencilState == 0 ? 0 : 1;
        HiNoteReportManager.getInstance().report(253, "{\"ret\":%d}", pencilState);
    }

    /**
     * Only non-negative saved page numbers replace mPageNumber.
     */
    private void restorePageNumber(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        int pageNumber = bundle.getInt(PAGE_NUMBER, -1);
        if (pageNumber < 0 || pageNumber == PAGE_DEFAULT_NUMBER) {
            return;
        }
        Logger.logDebugFormatted(TAG, "restorePageNumber pageNumber = {0}", pageNumber);
        mPageNumber = pageNumber;
    }

    /**
     * Reads launch flags, resolves the note, then closes when no note exists or the note is open
     * elsewhere. Non-deleted notes become recent, a preset copy under its preset id, and current
     * in EditContext. The page number read here is later overridden by restorePageNumber.
     */
    private void getDataFromIntent(Bundle savedInstanceState) {
        SafeIntent intent = new SafeIntent(getIntent());
        mIsQuickNote = isQuickNote(intent.getAction());
        if (mIsQuickNote) {
            HiNoteReportManager.getInstance().reportEvent(358);
        }

        mIsOpenInNewWindow = intent.getBooleanExtra(INTENT_EXTRA_KEY_OPEN_NEW_WINDOW, false);
        mIsStartFromFa = intent.getBooleanExtra("isStartFromFa", false);

        mUseAnimation = intent.getBooleanExtra(USE_ENTER_ANIMATION, false);
        mIsPadPresetNote = intent.getBooleanExtra("padPresetNoteType", false);
        Logger.logInfoFormatted(TAG, "getDataFromIntent -> isPadPresetNotes is {0}", mIsPadPresetNote);

        initNoteFromIntent(intent, savedInstanceState);
        handleStandardNewIntent(intent);

        if (mNoteMainEntity == null) {
            String callingPackage = intent.getStringExtra(CALLING_PKG_KEY);
            if ("com.huawei.notepad".equals(callingPackage) || NOTEPAD_PKG_OLD.equals(callingPackage)) {
                Intent intentToHome = HomeLauncherActivity.createIntent(this, false);
                intentToHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentToHome);
            } else {
                Logger.logError(TAG, "got null note entity");
            }
            finish();
            return;
        }

        if (ApplicationStates.getInstance().isNoteOpenedElsewhere(mNoteUuid, this)) {
            ActivityUtils.startActivitySafely(EditActivity.this, new Intent(EditActivity.this, HomeActivity.class));
            overridePendingTransition(com.huawei.hinote.R.anim.fade_in, com.huawei.hinote.R.anim.fade_out);
            finish();
            return;
        }

        if (mNoteMainEntity.getDeleteTag() != 1) {
            if (!StringUtils.isEmpty(mNoteUuid) && mNoteUuid.equals(PresetNoteEditSp.getPresetCopiedId())) {
                // 打开的是预置笔记的副本，记录预置笔记
                SearchNoteSp.addRecentNote(PresetNoteEditSp.getPresetNoteId());
            } else {
                SearchNoteSp.addRecentNote(mNoteUuid);
            }
            EditContext.get(EditActivity.this).setCurrentNoteId(mNoteUuid);
        }
        // 如果外部来源是条目进入应用的，需要拿到条目当前主页类目
        mHomeCategory = intent.getStringExtra("currentPageType");
        mPageNumber = intent.getIntExtra(PAGE_NUMBER, -1);
        if (intent.getBooleanExtra(INTENT_EXTRA_KEY_AUTO_NAME, false)) {
            Logger.logInfoFormatted(TAG, "start auto naming");
            initNamingManager();
        }
    }

    /**
     * Quick notes come from handlerQuickNoteScene. Otherwise the id comes from saved state, then
     * the intent, then a new uuid. A preset id is swapped for its copy, which is regenerated when
     * missing or when its delete tag differs from the preset's.
     */
    private void initNoteFromIntent(@NonNull SafeIntent intent, Bundle savedState) {
        if (mIsQuickNote) {
            handlerQuickNoteScene();
        } else {
            // 判断是否来自于后台拉起
            String getFromBundle = null;
            if (savedState != null) {
                getFromBundle = savedState.getString(INTENT_EXTRA_KEY_NOTE_UUID_ID);
            }

            // 不是后台拉起的直接从Intent里面获取
            if (getFromBundle == null) {
                getFromBundle = intent.getStringExtra(INTENT_EXTRA_KEY_NOTE_UUID_ID);
            }

            mNoteUuid = getFromBundle;

            // 如果都没有获取到，则直接生成uuid
            if (mNoteUuid == null) {
                mNoteUuid = StringUtils.generateUuid();
            }

            mNoteMainEntity = NotesMainDaoImpl.getInstance().getNote(mNoteUuid);

            if (PresetNoteEditSp.isPresetNoteId(mNoteUuid)) {
                // 若是预置笔记，更换为copyId
                String copyId = PresetNoteEditSp.getPresetCopiedId();
                Logger.logInfoFormatted(TAG, "isOpenPresetNote, replace by copy. id={0}->copyId={1}", mNoteUuid,
                        copyId);
                NoteMainEntity copyEntity = NotesMainDaoImpl.getInstance().getNote(copyId);

                boolean sameState = copyEntity != null && mNoteMainEntity.getDeleteTag() == copyEntity.getDeleteTag();
                if (!sameState) {
                    // 副本不存在或删除状态不一致时重新生成副本
                    PresetNotesResourceUtils.copyPresetNoteById(mNoteUuid);
                    copyId = PresetNoteEditSp.getPresetCopiedId();
                    copyEntity = NotesMainDaoImpl.getInstance().getNote(copyId);
                }
                mNoteMainEntity = copyEntity;
                mNoteUuid = copyId;
            }
        }
    }

    /**
     * The callback ignores empty titles and stops the manager after the first real one. A title
     * for a note no longer shown is dropped; otherwise it is stored, shown in the title bar, and
     * the home page, modify listeners and card data are notified.
     */
    private void initNamingManager() {
        mNamingManager = new NoteNamingManager(mNoteUuid, (noteUuid, value) -> {
            if (StringUtils.isEmpty(value)) {
                Logger.logWarnWithTag(TAG, "naming title empty");
                return;
            }
            destroyNamingManager();
            if (mNoteMainEntity == null) {
                Logger.logWarnWithTag(TAG, "naming note Entity null");
                return;
            }
            if (!StringUtils.isEqual(noteUuid, mNoteMainEntity.getId())) {
                Logger.logWarnWithTag(TAG, "noteEntity is changed, naming invalid");
                return;
            }
            Logger.logInfoFormatted(TAG, "naming accept,noteId={0}", mNoteMainEntity.getId());
            mNoteMainEntity.setNoteTitle(value);
            NotesMainDaoImpl.getInstance().addNote(mNoteMainEntity);
            mBinding.titleBar.getPresenter().ifPresent(presenter -> presenter.updateTitle(value));
            // notify the home page to refresh the note title.
            EventBus.getDefault().post(new HomePageRefreshFuncMsg());
            NoteModifyMsg.obtain(mNoteMainEntity).sendInApplication();
            FaSynUtils.notifyFaChanged(EditActivity.this);
        });
    }

    private Optional<NoteNamingManager> getNamingManager() {
        return Optional.ofNullable(mNamingManager);
    }

    /**
     * Returns empty for any context that is not an EditActivity.
     */
    public static Optional<NoteNamingManager> getNamingManager(Context context) {
        if (context instanceof EditActivity) {
            return ((EditActivity) context).getNamingManager();
        }
        return Optional.empty();
    }
}
