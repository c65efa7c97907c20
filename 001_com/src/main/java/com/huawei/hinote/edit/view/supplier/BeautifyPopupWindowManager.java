/*
 * Drives a floating popup for handwriting beautification, where the user picks a font style, a
 * thickness level, a font weight and a color, and keeps a short list of saved presets. All
 * settings live in currentBeautifyInfo. Each change is written as JSON to BeautificationSp and
 * then reaches the stylus view through a main-looper Handler that debounces the work.
 * showBeautifyWindow makes sure resources exist, either by downloading or from local files, and
 * then reaches showPopupWindowAt, which starts BeautyManager and places the popup beside the
 * handwriting area. initCollectInfo must run before initHandwritingPopupWindow, because every
 * control is filled from currentBeautifyInfo. Preview strokes from the engine pass through a
 * background thread, are drawn on the main thread, and are cached in static maps that the
 * constructor clears.
 */
package com.huawei.hinote.edit.view.supplier;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.GlobalColorPickHelper;
import com.huawei.hinote.common.callback.BeautifyDownCallback;
import com.huawei.hinote.common.dialog.EditNetWorkConnectHelper;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.thread.ThreadUtils;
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
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.common.utils.ui.recycler.HiNoteGridLayoutManager;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.toolbar.BeautificationSp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.adapter.BeautifyCollectAdapter;
import com.huawei.hinote.edit.adapter.BeautySpinnerAdapter;
import com.huawei.hinote.edit.adapter.RecentColorsAdapter;
import com.huawei.hinote.edit.content.BeautyFilesContentDownload;
import com.huawei.hinote.edit.draw.canvas.ThumbnailCanvas;
import com.huawei.hinote.edit.model.BeautifyInfo;
import com.huawei.hinote.edit.model.BeautyAll;
import com.huawei.hinote.edit.model.BeautyFont;
import com.huawei.hinote.edit.stylus.IStylusView;
import com.huawei.hinote.edit.stylus.pad.PadStylusView;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.ui.BeautifyPreviewView;
import com.huawei.hinote.edit.utils.AlertDialogUtil;
import com.huawei.hinote.edit.utils.BeautifyResource;
import com.huawei.hinote.edit.utils.BeautifyUtils;
import com.huawei.hinote.edit.view.RecentColorItemDecoration;
import com.huawei.hinote.edit.view.SegmentSeekBar;
import com.huawei.hinote.rescenter.network.NetworkUtil;
import com.huawei.hmf.services.codec.TypeToken;
import com.huawei.mspaint.BeautyManager;
import com.huawei.mspaint.IBeautyPointsResultListener;
import com.huawei.mspaint.IInitListener;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.uikit.phone.hwbubblelayout.widget.HwBubbleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 字体美化弹窗
 */

public class BeautifyPopupWindowManager implements IInitListener {
    /**
     * Upper bound on saved presets. onBeautifyCollectClick returns early once collectList holds
     * six entries, and it also refuses to add a seventh.
     */
    private static final int MAX_STROKE_SIZE = 6;
    private static final String TAG = "BeautifyPopupWindowManager";
    private final PadToolBarPresenter toolBarPresenter;
    private final GlobalColorPickHelper colorPickHelper;
    private SegmentSeekBar beautifySeekBar;
    private TextView beautifySizeText;
    private HwSeekBar fontWeightSeekBar;
    private TextView fontWeightText;
    private RecyclerView recentColorList;
    private RecentColorsAdapter recentColorsAdapter;
    /**
     * Kept in a field so the same listener instance is handed to the recent-colors adapter each
     * time initRecentColors builds it.
     */
    private final RecentColorsAdapter.OnItemSelectedListener recentColorSelectedListener = this::onRecentColorSelected;
    private IStylusView stylusView;
    private BeautifyPreviewView previewView;
    private HiNotePopupWindow popupWindow;
    private HiNotePopupWindow spinnerPopupWindow;
    private HiNotePopupWindow tipPopupWindow;
    private boolean tipShown;
    private BeautySpinnerAdapter spinnerAdapter;
    private ImageView paletteColorsBg;
    private View globalColorPickLayout;
    private TextView stylusText;
    /**
     * Saved presets in insertion order. initCollectInfo reloads them from JSON, and every add or
     * remove rewrites the whole list to BeautificationSp. The adapter is given copies after
     * changes, so its list and this one are separate objects.
     */
    private List<BeautifyInfo> collectList = new ArrayList<>();
    /**
     * Maps spinner position to font. initFontMap fills it with keys 0..n-1, so a key equals both
     * the spinner row and the fontType stored in BeautifyInfo.
     */
    private Map<Integer, BeautyFont> fontMap = new HashMap<>();
    /**
     * Mirrors the selected spinner row. applyFontStyle compares against it, so tapping the font
     * that is already selected does nothing.
     */
    private int currentFontType;
    /**
     * Live settings edited by every control. The collect icon state and the persisted JSON are
     * both derived from this object.
     */
    private BeautifyInfo currentBeautifyInfo;
    /**
     * Counts MOVE events since the last DOWN or UP. Dragging only starts after more than ten
     * moves, so a short tap does not shift the popup.
     */
    private int touchMoveCount = 0;
    /**
     * Touch offset inside the drag handle at DOWN. It is subtracted from raw screen coordinates so
     * the popup keeps its grip point under the finger.
     */
    private int touchDownX = 0;
    private int touchDownY = 0;
    private BeautificationSp beautificationSp;
    private BeautifyCollectAdapter collectAdapter;
    /**
     * True while the edit label shows "edit". A tap on the label puts the collect adapter into
     * delete mode and flips this flag. resetCollectEditState forces it back to true when the list
     * empties.
     */
    private boolean editMode = true;
    private View popupView;
    private View anchorView;
    private View collectContainer;
    private View spinnerContainer;
    private TextView spinnerText;
    private RecyclerView collectRecyclerView;
    private ImageView collectIcon;
    private TextView editText;
    private BeautifyResultListenerImpl resultListener;
    private BeautifyResource beautifyResource;
    private BeautifyDownCallback downCallback;
    private BeautyFilesContentDownload filesContentDownload;
    /**
     * Static and shared by every instance. It maps a snapshot of the settings to the strokes the
     * engine returned for them. The constructor clears it, so it lives only as long as the newest
     * manager.
     */
    private static volatile ConcurrentHashMap<BeautifyInfo, List<Stroke>> beautyPointsCache;
    private static volatile List<Stroke> strokeCache;

    /**
     * Serialises redraw work on the main thread. What 1 asks for a redraw, which becomes what 2.
     * What 2 applies the current settings to the stylus view without committing them. What 3
     * retries setting the font style until the engine is ready. Senders remove any pending copy of
     * a message before posting again, which debounces bursts of slider or color changes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                Logger.logError(TAG, "msg is null");
                return;
            }
            switch (msg.what) {
                // Takes a detour through requestPreviewRedraw, which posts what 2 at once. A
                // delayed what 1 therefore ends as an immediate what 2.
                case 1:
                    requestPreviewRedraw();
                    break;
                case 2:
                    if (stylusView != null) {
                        stylusView.applyBeautify(currentBeautifyInfo, false);
                    }
                    break;
                // Posted by initSpinnerText while the engine is not ready. The null context is
                // never read because updateTypeface is false.
                case 3:
                    initSpinnerText(null, false);
                    break;
                default:
                    break;
            }
        }
    };
    private final ColorPickerPopupWindowManager.ColorPickerListener colorPickerListener = this::onPaletteColorPicked;

    /**
     * Reads the beautification preferences and the shared color-pick helper from the presenter's
     * edit context. No views are built until one of the show methods runs.
     */
    public BeautifyPopupWindowManager(@NonNull PadToolBarPresenter toolBarPresenter) {
        this.toolBarPresenter = toolBarPresenter;
        beautificationSp = EditContext.getEditContext(toolBarPresenter.getContext()).getEditSpManager().getBeautificationSp();
        this.colorPickHelper = toolBarPresenter.getColorPickHelper();
        // Drops strokes cached by an earlier manager, so previews are never served from a previous
        // session's settings.
        clearCaches();
    }

    /**
     * Runs after a deletion. It only acts when the last preset is gone: it leaves edit mode,
     * restores the "edit" label and hides the preset area, so a new preset starts in normal mode.
     */
    private void resetCollectEditState() {
        if (CollectionUtils.isEmpty(collectList)) {
            editText.setText(com.huawei.hinote.edit.R.string.hinote_edit);
            editMode = true;
            collectContainer.setVisibility(View.GONE);
            collectAdapter.setEditState(false);
        }
    }

    /**
     * Persists the color and tints the palette button even when no settings object exists; only
     * the in-memory update and the redraw need currentBeautifyInfo. msg chooses the route: 1 takes
     * the redraw detour, 2 applies directly. With a 150 ms delay, changes at 0 ms and 100 ms leave
     * one message that fires at 250 ms.
     */
    private void updateFontColor(int color, int msg) {
        // 保存当前美化颜色
        beautificationSp.setCurrentBeautifyColor(color);
        setPaletteColorBackground(color);
        if (currentBeautifyInfo != null) {
            currentBeautifyInfo.setFontColor(color);
            saveCurrentBeautifyInfo();
            if (handler.hasMessages(msg)) {
                handler.removeMessages(msg);
            }
            handler.sendEmptyMessageDelayed(msg, 150L);
        } else {
            Logger.logError(TAG, "updateCurrentColor mCurrentBeautifyInfo is null");
        }
    }

    /**
     * Applies a spinner choice. It marks the row, changes the spinner typeface, stores the type
     * and points the engine at the font's style files. It then saves and schedules a redraw. If
     * the engine is not ready, only the stored type changes, and initSpinnerText will set the
     * style path later.
     */
    private void applyFontStyle(Context context, BeautyFont font, int position) {
        // 当前下拉选中字体和当前字体不一致才会更新
        if (currentFontType != position && currentBeautifyInfo != null) {
            spinnerAdapter.setSelectedPosition(position);
            setSpinnerTypeface(context, font);
            currentBeautifyInfo.setFontType(position);
            BeautyFont beautyFont = fontMap.get(position);
            // 更新当前字体选中
            currentFontType = position;
            if (BeautyManager.getInstance().isBeautyEngineReady()) {
                BeautyManager.getInstance().setStylePath(beautyFont.getFontAll(), beautyFont.getFontRadius(),
                    beautyFont.getFontSquare());
            }
            saveCurrentBeautifyInfo();
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            handler.sendEmptyMessageDelayed(1, 150L);
        }
    }

    /**
     * location holds the left, top, right and bottom edges of the handwriting area. Placement
     * tries right of the area, then left, then below, then above, and otherwise overlaps at the
     * right. Example: screen width 2560, right edge 2300, popup width 560 px leaves only 260 px,
     * so the right side is skipped. A left edge of 400 also fails. The popup then goes below if
     * bottom plus the popup height fits.
     */
    private void showPopupAtLocation(@NonNull int[] location, PadStylusView padStylusView) {
        int screenWidth = ScreenUtils.getScreenWidth(AppGlobalContext.getApplication());
        int screenHeight = ScreenUtils.getScreenHeight(AppGlobalContext.getApplication());
        int popupWidth = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 280.0f);
        if (popupView != null) {
            // measure(0, 0) passes UNSPECIFIED specs, giving the content's natural height before
            // the window is shown. The above and below checks use that height.
            popupView.measure(0, 0);
        }
        int popupHeight = popupView.getMeasuredHeight();
        // 检查右方是否有足够空间
        if ((screenWidth - location[2]) > popupWidth) {
            // 显示在右侧
            popupWindow.showAtLocation(padStylusView, Gravity.START | Gravity.TOP, location[2], location[1]);

        } else if (location[0] > popupWidth) {
            // 显示在左侧
            popupWindow.showAtLocation(padStylusView, Gravity.START | Gravity.TOP, location[0] - popupWidth,
                location[1]);
        } else {
            if ((screenHeight - location[3]) > popupHeight) {
                // 显示在底部
                popupWindow.showAtLocation(padStylusView, Gravity.START | Gravity.TOP, location[2], location[3]);
            } else if (location[1] > popupHeight) {
                // 显示在顶部
                popupWindow.showAtLocation(padStylusView, Gravity.START | Gravity.TOP, location[2],
                    location[1] - popupHeight);
            } else {
                // 否则就只有覆盖了，默认显示在手写区域右侧
                popupWindow.showAtLocation(padStylusView, Gravity.START | Gravity.TOP, location[2], location[1]);
            }
        }
    }

    /**
     * Turns a stored thickness code into a seekbar position by a linear search of
     * BeautifyUtils.typeCodes. A code found at index 2 gives position 2. An unknown code falls
     * back to position 0, the first level, rather than failing.
     */
    private int indexOfBeautifyValue(int value) {
        // 查找美化粗细值在typeCodes中的索引
        for (int i = 0; i < BeautifyUtils.typeCodes.length; i++) {
            if (value == BeautifyUtils.typeCodes[i]) {
                return i;
            }
        }
        // 若未匹配到，返回默认值0
        return 0;
    }

    /**
     * Makes the popup draggable by its handle. DOWN and UP record the touch offset inside the
     * handle and reset the move counter. MOVE places the window at the raw screen point minus that
     * offset. Example: grabbing at x=30 with a raw x of 500 puts the window's x at 470.
     */
    private boolean onDragTouch(View view, MotionEvent event) {
        int action = event.getAction(); // 事件的状态
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                touchMoveCount = 0;
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int xReal = (int) event.getRawX();
                int yReal = (int) event.getRawY();
                int xOnColorView = xReal - touchDownX; // x轴位移
                int yOnColorView = yReal - touchDownY; // y轴位移

                //分屏状态下，调整位移
                Context context = anchorView.getRootView().getContext();
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // Only in the window mode this value selects are the split-screen gaps
                    // subtracted, so the popup tracks the finger inside the smaller window.
                    if (ActivityManagerEx.getActivityWindowMode(activity) == 101) {
                        yOnColorView = yOnColorView - ScreenUtils.getSplitScreenBottomGap(activity);
                        xOnColorView = xOnColorView - ScreenUtils.getSplitScreenRightGap(activity);
                    }
                }

                // The first eleven MOVE events only count up. Movement begins on the twelfth,
                // which filters out jitter from taps.
                if (touchMoveCount > 10) {
                    // 方法：跟随移动
                    popupWindow.update(xOnColorView, yOnColorView, -1, -1);
                    break;
                } else {
                    // 未触发拖拽移动
                    touchMoveCount += 1;
                    break;
                }
            default:
                break;
        }
        //返回true，说明由该view处理拖动
        return true;
    }

    /**
     * Adapter callback for a preset. In delete mode it removes the preset at position, deletes its
     * thumbnail file, clears the collect icon if the current settings no longer match any preset,
     * and persists the list. Otherwise it copies the preset into the current settings and brings
     * every control into line with them.
     */
    private void handleCollectItemClick(BeautifyInfo beautifyInfo, int position, boolean isDelElement) {
        if (isDelElement) {
            Logger.logWarnWithTag(TAG, "handleBeautifyCollectItemClick mBeautifyInfoCollectList.size =" + collectList.size()
                    + "," + collectList);
            collectList.remove(position);
            resetCollectEditState();
            FileUtils.deleteFile(beautifyInfo.getBitmapPath());
            if (collectIcon.isSelected() && !isInCollect(currentBeautifyInfo)) {
                collectIcon.setSelected(false);
            }
            String json = GsonUtils.toJson(collectList);
            collectAdapter.replaceAllData(new ArrayList<>(collectList));
            beautificationSp.setCollectBeautifyType(json);
        } else {
            Logger.logWarnWithTag(TAG, "handleBeautifyCollectItemClick");
            // 更新当前状态
            BeautifyUtils.copyBeautifyProperties(currentBeautifyInfo, beautifyInfo);
            spinnerAdapter.setSelectedPosition(currentBeautifyInfo.getFontType());
            currentFontType = currentBeautifyInfo.getFontType();
            initSpinnerText(popupView.getContext(), true);
            // The preset stores a thickness code, not a position. Example: a code equal to
            // typeCodes[3] moves the seekbar to position 3 and shows levelStringIds[3].
            int progress = indexOfBeautifyValue(currentBeautifyInfo.getBeautifyProgress());
            // 更新粗细seekBar Progress
            beautifySeekBar.setProgress(progress);
            // 更新粗细文本
            beautifySizeText.setText(AppGlobalContext.getApplication()
                .getString(BeautifyUtils.levelStringIds.get(progress)));
            // 更新字重seekBar Progress
            fontWeightSeekBar.setProgress(currentBeautifyInfo.getFontWeightProgress());
            // 更新字重文本
            fontWeightText.setText(ViewUtils.getPercentFormat().format(
                NumberUtils.divideToDecimal(currentBeautifyInfo.getFontWeightProgress(), 48)));
            // 更新颜色
            recentColorsAdapter.updateSelection(currentBeautifyInfo.getFontColor());
            // Also saves and schedules message 1. The next lines repeat the save and reschedule,
            // so only one delayed redraw stays pending.
            updateFontColor(currentBeautifyInfo.getFontColor(), 1);
            saveCurrentBeautifyInfo();
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            handler.sendEmptyMessageDelayed(1, 150L);
        }
    }

    /**
     * Refreshes the collect icon before persisting, because a change may make the settings match,
     * or stop matching, a saved preset. collectIcon must already be bound, so this only runs after
     * initView.
     */
    private void saveCurrentBeautifyInfo() {
        updateCollectIconState();
        beautificationSp.setCurrentBeautifyInfo(GsonUtils.toJson(currentBeautifyInfo));
    }

    /**
     * Called with engine results. Drawing preparation moves off the calling thread, and
     * drawStrokesToEngine posts back to the main thread for the view work.
     */
    private void processPreviewStrokes(List<Stroke> stroke) {
        Logger.logInfoFormatted("PopCostTime", "beautifyPreview hinote handle sdk end time : {0} ",
            System.currentTimeMillis());
        ThreadUtils.runOnBackground(() -> drawStrokesToEngine(stroke));
    }

    /**
     * Loads the presets and the current settings before any view is built. If nothing is stored,
     * the defaults are thickness 0, weight 0, the default color, an empty thumbnail path, and font
     * 3 for a zh-CN locale or 0 elsewhere. In every case the color is then replaced by the
     * separately stored beautify color, which wins over the color inside the JSON.
     */
    private void initCollectInfo() {
        Logger.logDebugFormatted(TAG, "initBeautifyCollectInfo");
        String collectTypes = beautificationSp.getCollectBeautifyType();
        // 收藏字体类型列表
        if (!TextUtils.isEmpty(collectTypes)) {
            // Replaced only when stored JSON exists. With an empty preference the list from an
            // earlier show stays in place.
            collectList = new ArrayList<>(GsonUtils.fromJsonType(collectTypes, new TypeToken<List<BeautifyInfo>>() {
                    }
                        .getType()));
        }
        // 当前字体类型
        String currentJson = beautificationSp.getCurrentBeautifyInfo();
        currentBeautifyInfo = new BeautifyInfo();
        if (TextUtils.isEmpty(currentJson)) {
            // 粗细强度默认0
            currentBeautifyInfo.setBeautifyProgress(0);
            // 字重强度默认0
            currentBeautifyInfo.setFontWeightProgress(0);
            currentBeautifyInfo.setFontColor(
                AppGlobalContext.getApplication().getColor(com.huawei.hinote.edit.R.color.recent_color_default_6));
            if (AppCommonUtils.isZhCnLocale()) {
                currentBeautifyInfo.setFontType(3);
            } else {
                currentBeautifyInfo.setFontType(0);
            }
            currentBeautifyInfo.setBitmapPath("");
        } else {
            BeautifyInfo beautifyInfo = GsonUtils.fromJson(currentJson, BeautifyInfo.class);
            // 旧数据中粗细强度为-1时，设为默认值0
            if (beautifyInfo.getBeautifyProgress() == -1) {
                beautifyInfo.setBeautifyProgress(0);
            }
            BeautifyUtils.copyBeautifyProperties(currentBeautifyInfo, beautifyInfo);
        }
        int beautifyColor = beautificationSp.getCurrentBeautifyColor();
        currentBeautifyInfo.setFontColor(beautifyColor);
    }

    /**
     * Builds the horizontal recent-color strip from saved recents. It marks the current font color
     * as selected and tints the palette button to match, so both show the color in use.
     */
    private void initRecentColors() {
        HiLinearLayoutManager colorLayoutManager = new HiLinearLayoutManager(AppGlobalContext.getApplication(),
            RecyclerView.HORIZONTAL, false);
        recentColorList.setLayoutManager(colorLayoutManager);
        int paddingValue = 10;
        recentColorList.addItemDecoration(new RecentColorItemDecoration(paddingValue));
        recentColorsAdapter = new RecentColorsAdapter(beautificationSp.getRecentColors());
        recentColorsAdapter.setOnItemSelectedListener(recentColorSelectedListener);
        recentColorList.setAdapter(recentColorsAdapter);
        recentColorsAdapter.updateSelection(currentBeautifyInfo.getFontColor());
        recentColorsAdapter.updateSelection(currentBeautifyInfo.getFontColor());
        setPaletteColorBackground(currentBeautifyInfo.getFontColor());
    }

    /**
     * Shows presets as a vertical grid of three columns. The adapter starts with the collectList
     * object itself; later updates pass copies through replaceAllData.
     */
    private void initCollectRecyclerView() {
        Logger.logDebugFormatted(TAG, "initBeautifyRecyclerData");
        // 设置布局管理器
        HiNoteGridLayoutManager linearLayoutManager = new HiNoteGridLayoutManager(
            AppGlobalContext.getApplication(), 3, RecyclerView.VERTICAL, false);
        collectRecyclerView.setLayoutManager(linearLayoutManager);
        if (collectList != null) {
            collectAdapter = new BeautifyCollectAdapter(AppGlobalContext.getApplication(), collectList);
            collectRecyclerView.setAdapter(collectAdapter);
            collectAdapter.setOnItemClickListener(this::onCollectItemClick);
        }
    }

    /**
     * The thickness seekbar has five positions, 0 to 4, each indexing typeCodes and
     * levelStringIds. The listener is attached after setProgress, so the initial position does not
     * trigger a write.
     */
    private void initBeautifySeekBar() {
        // 设置seekBar范围：0-4
        beautifySeekBar.setMax(4);
        beautifySeekBar.setMin(0);
        // 初始化美化粗细
        int progress = indexOfBeautifyValue(currentBeautifyInfo.getBeautifyProgress());
        // 更新粗细seekBar Progress
        beautifySeekBar.setProgress(progress);
        // 更新粗细文本
        beautifySizeText.setText(
            AppGlobalContext.getApplication().getString(BeautifyUtils.levelStringIds.get(progress)));
        beautifySeekBar.setOnSeekBarChangeListener(new BeautifySeekBarListener());
    }

    private void bindClickListeners() {
        collectIcon.setOnClickListener(this::onBeautifyClick);
        paletteColorsBg.setOnClickListener(this::onBeautifyClick);
        editText.setOnClickListener(this::onBeautifyClick);
        spinnerContainer.setOnClickListener(this::onBeautifyClick);
    }

    /**
     * Rebuilds the position-to-font map from the beauty metadata. Missing metadata or an empty
     * font list leaves a fresh empty map, and initSpinnerPopupWindow then skips the spinner. An
     * existing map with the same size as the font list is kept as it is.
     */
    private void initFontMap() {
        List<BeautyFont> fonts = new ArrayList<>();
        BeautyAll beautyAll = BeautifyUtils.getBeautyMetadata();
        if (beautyAll != null) {
            fonts = BeautifyUtils.getBeautyMetadata().getFonts();
            Logger.logInfoFormatted(TAG, "initFontMap mAllFiles is not null");
        }
        if (CollectionUtils.isEmpty(fonts)) {
            fontMap = new HashMap<>();
            Logger.logInfoFormatted(TAG, "initFontMap fonts is null");
            return;
        }
        if (CollectionUtils.isMapEmpty(fontMap) || fontMap.size() != fonts.size()) {
            Logger.logInfoFormatted(TAG, "mFontMap size {0} , fonts size  {1} ", fontMap.size(), fonts.size());
            for (int position = 0; position < fonts.size(); position++) {
                BeautyFont font = fonts.get(position);
                fontMap.put(position, font);
            }
        }
    }

    /**
     * The font-weight seekbar runs from 0 to 48, the same divisor used for the percentage label.
     * The listener is attached after the initial progress, so opening the popup does not save.
     */
    private void initFontWeightSeekBar() {
        // 设置seekBar范围：0-48
        fontWeightSeekBar.setMax(48);
        fontWeightSeekBar.setMin(0);
        // 更新美化字重 Progress
        fontWeightSeekBar.setProgress(currentBeautifyInfo.getFontWeightProgress());
        // 更新字重文本
        fontWeightText.setText(ViewUtils.getPercentFormat().format(
                NumberUtils.divideToDecimal(currentBeautifyInfo.getFontWeightProgress(), 48)));
        fontWeightSeekBar.setOnSeekBarChangeListener(new FontWeightSeekBarListener());
    }

    /**
     * Shows the screen color picker only where supported. Its result goes to onColorPicked, and
     * the helper receives popupWindow, so this must run after the popup window exists.
     */
    private void initColorPicker() {
        if (HiNoteUtils.isColorPickerSupported()) {
            globalColorPickLayout.setVisibility(View.VISIBLE);
            colorPickHelper.setOnColorPickedListener(this::onColorPicked);
            colorPickHelper.initGlobalColorPickLayout(globalColorPickLayout, popupWindow);
        } else {
            globalColorPickLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes the current font's style files to the engine when the font type indexes fontMap.
     * While the engine is not ready, it reposts what 3 every 10 ms and keeps retrying. A
     * successful call also cancels any pending retry. An out-of-range type only logs, and the
     * engine keeps its previous style.
     */
    private void initSpinnerText(Context context, boolean updateTypeface) {
        if (fontMap != null && currentBeautifyInfo.getFontType() >= 0
                && currentBeautifyInfo.getFontType() < fontMap.size()) {
            BeautyFont beautyFont = fontMap.get(currentBeautifyInfo.getFontType());
            if (BeautyManager.getInstance().isBeautyEngineReady()) {
                handler.removeMessages(3);
                BeautyManager.getInstance().setStylePath(beautyFont.getFontAll(),
                        beautyFont.getFontRadius(), beautyFont.getFontSquare());
            } else {
                handler.sendEmptyMessageDelayed(3, 10L);
                Logger.logError(TAG, "initSpinnerText resource error");
            }
            if (updateTypeface) {
                setSpinnerTypeface(context, beautyFont);
            }
        } else {
            Logger.logWarnWithTag(TAG, "initSpinnerText item position is error");
        }
    }

    private void initStylusFontsView() {
        Logger.logDebugFormatted(TAG, "initStylusFontsView");
        requestPreviewRedraw();
    }

    /**
     * Inflates the popup and binds its controls. stylusView comes from the edit context of the
     * anchor. A missing context falls back to the application. The window is 280 dp wide, wraps
     * its content and is not focusable. initView runs after the window is created because the
     * color picker needs it. Dismissal releases the preview and the child popups.
     */
    private void initHandwritingPopupWindow(View stylusView, @Nullable Context context) {
        Logger.logDebugFormatted(TAG, "initViewForHandwritingPopupWindow");
        this.anchorView = stylusView;
        this.stylusView = EditContext.getEditContextByView(stylusView).getStylusView();
        if (context == null) {
            context = AppGlobalContext.getApplication();
        }
        popupView = LayoutInflater.from(context).inflate(R.layout.beautify_pop_tool, null, false);
        View tipsIcon = popupView.findViewById(R.id.iv_tips);
        tipsIcon.setOnClickListener(this::showTipBubble);

        int dimens = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 280f);
        popupWindow = new HiNotePopupWindow(popupView, dimens, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        initView(context);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(this::releasePreview);
        RelativeLayout dragLayout = popupView.findViewById(R.id.tv_drag);
        showTipOnce(tipsIcon);
        dragLayout.setOnTouchListener(this::onDragTouch);
    }

    /**
     * A preset counts as the same when font type, thickness, weight and color all match. The
     * thumbnail path is ignored. A null argument gives false.
     */
    private boolean isInCollect(BeautifyInfo currentBeautifyInfo) {
        if (currentBeautifyInfo == null) {
            return false;
        }
        for (BeautifyInfo beautifyInfo : collectList) {
            if (currentBeautifyInfo.getFontType() == beautifyInfo.getFontType() && currentBeautifyInfo
                    .getBeautifyProgress() == beautifyInfo.getBeautifyProgress() &&
                    currentBeautifyInfo.getFontWeightProgress() == beautifyInfo.getFontWeightProgress() &&
                    currentBeautifyInfo.getFontColor() == beautifyInfo.getFontColor()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the main thread via post. After a dismissal previewView may be null, and then the
     * strokes are dropped.
     */
    private void applyPreviewStrokes(List<Stroke> stroke) {
        if (previewView != null) {
            previewView.drawStrokes(stroke);
        }
    }

    /**
     * Runs on a background thread. If a dismissal released the preview, it looks the preview up
     * again from popupView and sets it up as before. The drawing goes to the main thread, and
     * applying the settings to the stylus view is scheduled 100 ms later, so a burst of results
     * applies once.
     */
    private void drawStrokesToEngine(List<Stroke> stroke) {
        if (previewView == null) {
            previewView = popupView.findViewById(R.id.stylus_fonts_view);
            previewView.setTouchEnabled(false);
            previewView.initPaint();
        }
        if (previewView != null) {
            // 涉及Android View相关操作，必须切换到主线程操作
            previewView.post(() -> applyPreviewStrokes(stroke));
            Logger.logInfoFormatted("PopCostTime", "beautifyPreview Engine handle end time : {0} ",
                System.currentTimeMillis());
            if (handler.hasMessages(2)) {
                handler.removeMessages(2);
            }
            handler.sendEmptyMessageDelayed(2, 100L);
        } else {
            Logger.logError(TAG, "handleStrokeToDrawEngine mStylusFontsView is null");
        }
    }

    private void onCollectItemClick(BeautifyInfo beautifyInfo, int position, boolean isDelElement) {
        handleCollectItemClick(beautifyInfo, position, isDelElement);
    }

    /**
     * Result of the screen color picker. It shows the popup again at the anchor, selects the new
     * color, adds it to recent colors, applies it through the redraw route, and then stops
     * observing picker colors.
     */
    private void onColorPicked(int newColor) {
        if (popupWindow != null) {
            ViewUtils.showToolbarPopupWindow(anchorView, popupWindow);
        }
        // 取色后选中新颜色
        recentColorsAdapter.updateSelection(newColor);
        // 用户自选颜色时，更新最近使用的颜色
        BeautifyUtils.saveRecentColor(newColor, toolBarPresenter.getContext());
        updateFontColor(newColor, 1);
        colorPickHelper.unregisterColorObserver();
    }

    /**
     * Choosing from the strip applies the color but does not reorder recent colors; only picked
     * colors are saved there.
     */
    private void onRecentColorSelected(int position, int newColor) {
        updateFontColor(newColor, 1);
    }

    /**
     * Palette result. It uses what 2 directly and skips the what 1 detour that the other color
     * sources use.
     */
    private void onPaletteColorPicked(int color) {
        updateFontColor(color, 2);
    }

    /**
     * Runs on the IO thread. It does nothing once releaseResources has cleared the loader.
     */
    private void loadBeautifyResource() {
        // 加载资源文件
        Optional.ofNullable(beautifyResource).ifPresent(BeautifyResource::initRequestContentUri);
    }

    private void showPopupFromDownload(View view, Context context, int[] location) {
        showPopupWindowAt(view, context, location);
    }

    /**
     * Positive button of the offline dialog; it opens the system network settings.
     */
    private static void onNetworkSettingsClick(Context context, DialogInterface dialogInterface, int btnIndex) {
        Logger.logInfoFormatted(TAG, "set network");
        EditNetWorkConnectHelper.configNetworkBySettings(context);
    }

    private static void onNetworkCancelClick(DialogInterface dialogInterface, int btnIndex) {
        Logger.logInfoFormatted(TAG, "cancel network");
    }

    /**
     * Shows the offline dialog: settings on the positive button, a log-only cancel on the negative
     * one.
     */
    private static void showNetworkDialog(Context context, AlertDialogUtil.DialogData dialogData) {
        AlertDialogUtil.showAlertDialog(context, dialogData,
            (d, i) -> onNetworkSettingsClick(context, d, i), BeautifyPopupWindowManager::onNetworkCancelClick);
    }

    private void showTipBubbleDelayed(View view) {
        showTipBubble(view);
    }

    /**
     * Saves the current settings as a new preset. A thumbnail of the preview is captured into
     * currentBeautifyInfo first, so the copy carries its path. A duplicate, or a full list, is not
     * added, yet the adapter refresh and the write still happen. The preset area is shown, and the
     * list is persisted unless its JSON is empty.
     */
    private void onBeautifyCollectClick() {
        Logger.logDebugFormatted(TAG, "onBeautifyCollectClick =" + collectList.size());
        if (collectList.size() == MAX_STROKE_SIZE) {
            return;
        }
        captureBeautifyPreview();

        if (currentBeautifyInfo != null) {
            BeautifyInfo beautifyInfo = new BeautifyInfo();
            BeautifyUtils.copyBeautifyProperties(beautifyInfo, currentBeautifyInfo);
            if (collectList.size() == 0) {
                collectIcon.setSelected(true);
                collectList.add(beautifyInfo);
            } else {
                int size = collectList.size();
                if (!isInCollect(beautifyInfo) && size < MAX_STROKE_SIZE) {
                    collectIcon.setSelected(true);
                    collectList.add(beautifyInfo);
                }
            }
            // 收藏功能，刷新列表数据
            collectAdapter.replaceAllData(new ArrayList<>(collectList));
            if (collectContainer.getVisibility() == View.GONE) {
                collectContainer.setVisibility(View.VISIBLE);
            }
            String json = GsonUtils.toJson(collectList);
            if (StringUtils.isEmpty(json)) {
                Logger.logWarnWithTag(TAG, "onFontsCollectClick json is empty");
                return;
            }
            beautificationSp.setCollectBeautifyType(json);
        }
    }

    /**
     * Removes the first preset equal to the current settings, using the same four fields as
     * isInCollect. It deletes the thumbnail file, deselects the icon and persists the list. If
     * nothing matches, nothing changes.
     */
    private void onBeautifyDeleteClick() {
        if (currentBeautifyInfo != null) {
            int sameIndex = -1;
            for (int i = 0; i < collectList.size(); i++) {
                BeautifyInfo beautifyInfo = collectList.get(i);
                if (currentBeautifyInfo.getFontType() == beautifyInfo.getFontType()
                        && currentBeautifyInfo.getBeautifyProgress() == beautifyInfo.getBeautifyProgress()
                        && currentBeautifyInfo.getFontWeightProgress() == beautifyInfo.getFontWeightProgress()
                        && currentBeautifyInfo.getFontColor() == beautifyInfo.getFontColor()) {
                    sameIndex = i;
                    break;
                }
            }
            if (sameIndex == -1) {
                Logger.logDebugFormatted(TAG, "onBeautifyDeleteClick sameIndex is invalid, return");
                return;
            }
            FileUtils.deleteFile(collectList.get(sameIndex).getBitmapPath());
            collectList.remove(sameIndex);
            resetCollectEditState();
            collectIcon.setSelected(false);
            collectAdapter.replaceAllData(new ArrayList<>(collectList));
            String json = GsonUtils.toJson(collectList);
            beautificationSp.setCollectBeautifyType(json);
        } else {
            Logger.logDebugFormatted(TAG, "onBeautifyDeleteClick delete failed");
        }
    }

    // 初始化美化样式下拉框
    private void initSpinnerPopupWindow(Context context) {
        // Builds the font dropdown. fontMap must be filled, since an empty map returns and leaves
        // spinnerPopupWindow null. This also syncs currentFontType with the stored type, so the
        // marked row equals the font in use.
        initFontMap();
        if (CollectionUtils.isMapEmpty(fontMap)) {
            Logger.logInfoFormatted(TAG, "initSpinnerPopupWindow mFontMap is null");
            return;
        }
        List<BeautyFont> fontlist = new ArrayList<>(fontMap.size());
        // Reads keys 0..n-1 in order, so each list row keeps the position the adapter reports back
        // on a click.
        for (int index = 0; index < fontMap.size(); index++) {
            fontlist.add(fontMap.get(index));
        }
        View spinnerView = LayoutInflater.from(context)
            .inflate(R.layout.spinner_popup_window_layout, null, false);
        RecyclerView spinnerRecyclerview = spinnerView.findViewById(R.id.spinner_recycler_view);
        spinnerRecyclerview.setLayoutManager(new HiLinearLayoutManager(AppGlobalContext.getApplication(),
            RecyclerView.VERTICAL, false));
        currentFontType = currentBeautifyInfo.getFontType();
        spinnerAdapter = new BeautySpinnerAdapter(context, fontlist);
        spinnerAdapter.setSelectedPosition(currentFontType);
        // A click applies the font, unless the adapter passed null, and always closes the
        // dropdown.
        spinnerAdapter.setOnSpinnerItemClickListener(new BeautySpinnerAdapter.BeautySpinnerViewHolder.OnClickListener() {
            @Override
            public void onItemClick(BeautyFont beautyFont, int position) {
                if (beautyFont != null) {
                    applyFontStyle(context, beautyFont, position);
                } else {
                    Logger.logWarnWithTag(TAG, "initSpinnerPopupWindow beautyStyleItem is null");
                }
                if (spinnerPopupWindow != null && spinnerPopupWindow.isShowing()) {
                    spinnerPopupWindow.dismiss();
                }
            }
        });
        spinnerRecyclerview.setAdapter(spinnerAdapter);
        spinnerPopupWindow = new HiNotePopupWindow(spinnerView, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, false);
        spinnerPopupWindow.setOutsideTouchable(true);
        spinnerPopupWindow.setTouchable(true);
        // Dismissing clears the field, so toggleSpinnerPopup builds a fresh dropdown on the next
        // open.
        spinnerPopupWindow.setOnDismissListener(this::dismissSpinnerPopup);
    }

    /**
     * Binds every control and fills it from currentBeautifyInfo. The order matters: collectIcon is
     * bound before updateCollectIconState, and initSpinnerPopupWindow fills fontMap before
     * initSpinnerText reads it. The seekbars and color strip follow once their views are found.
     */
    private void initView(Context context) {
        Logger.logInfoFormatted(TAG, "initView");
        if (popupView == null) {
            Logger.logWarnWithTag(TAG, "initView popup view is null");
            return;
        }
        spinnerContainer = popupView.findViewById(R.id.spinner_container);
        spinnerText = popupView.findViewById(R.id.spinner_text);
        collectIcon = popupView.findViewById(R.id.iv_fonts_collect);
        previewView = popupView.findViewById(R.id.stylus_fonts_view);
        previewView.setTouchEnabled(false);
        beautifySizeText = popupView.findViewById(R.id.tv_type_beautify_size);
        beautifySeekBar = popupView.findViewById(R.id.seekbar_beautify);
        fontWeightText = popupView.findViewById(R.id.tv_type_font_weight_size);
        fontWeightSeekBar = popupView.findViewById(R.id.seekbar_font_weight);
        globalColorPickLayout = popupView.findViewById(R.id.global_color_pick_layout);
        initColorPicker();
        paletteColorsBg = popupView.findViewById(R.id.iv_palette_colors_bg);
        recentColorList = popupView.findViewById(R.id.recent_color_list);
        collectContainer = popupView.findViewById(R.id.ll_collect_container);
        // The preset area is hidden while no presets exist. resetCollectEditState and
        // onBeautifyCollectClick keep that rule after changes.
        if (collectList.size() == 0) {
            collectContainer.setVisibility(View.GONE);
        } else {
            collectContainer.setVisibility(View.VISIBLE);
        }
        editText = popupView.findViewById(R.id.tv_edit);
        collectRecyclerView = popupView.findViewById(R.id.recycler_collect_list);
        stylusText = popupView.findViewById(R.id.stylus_text);
        stylusText.setText(AppCommonUtils.isZhCnLocale() ? R.string.handwriting_heart_create :
                R.string.handwriting_heart_hinote);
        updateCollectIconState();
        initSpinnerPopupWindow(context);
        initSpinnerText(context, true);
        bindClickListeners();
        // Sends what 2 at once, so the stylus view picks up the loaded settings as the popup
        // opens.
        initStylusFontsView();
        initBeautifySeekBar();
        initFontWeightSeekBar();
        initRecentColors();
        initCollectRecyclerView();
    }

    /**
     * Closes the hint bubble and clears the field, so showTipBubble builds a new one next time.
     */
    private void dismissTipBubble() {
        if (tipPopupWindow != null) {
            if (tipPopupWindow.isShowing()) {
                tipPopupWindow.dismiss();
            }
            tipPopupWindow = null;
        }
    }

    /**
     * Dismiss handler of the main popup. It releases the preview view and clears it, so
     * drawStrokesToEngine looks it up again. It drops the result listener and closes the dropdown
     * and the hint bubble.
     */
    private void releasePreview() {
        if (previewView != null) {
            previewView.release();
            previewView = null;
        }
        if (resultListener != null) {
            resultListener = null;
        }
        dismissSpinnerPopup();
        dismissTipBubble();
    }

    /**
     * Routes the popup's clickable views by id. The collect icon acts as a toggle: when it is
     * selected, the current settings match a preset and the tap deletes it; otherwise the tap
     * saves one.
     */
    private void onBeautifyClick(View view) {
        int viewId;
        if (view == null) {
            Logger.logError(TAG, "onPopWindowOfBeautifyClick view is null");
            return;
        }
        viewId = view.getId();
        Logger.logError(TAG, "onPopWindowOfBeautifyClick");
        switch (viewId) {
            // 收藏字体、删除字体
            case R.id.iv_fonts_collect:
                Logger.logDebugFormatted(TAG, "onPopWindowOfBeautifyClick iv_fonts_collect");
                if (collectIcon.isSelected()) {
                    onBeautifyDeleteClick();
                } else {
                    onBeautifyCollectClick();
                }
                break;
            case R.id.iv_palette_colors_bg:
                // Opens the full color picker, whose result arrives in onPaletteColorPicked, and
                // hides this popup while it is open.
                toolBarPresenter.showColorPickerNormal(anchorView, currentBeautifyInfo.getFontColor(),
                    colorPickerListener);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            // 选择字体
            case R.id.spinner_container:
                toggleSpinnerPopup(view);
                break;
            // editMode true means the tap enters delete mode: the label reads confirm and the
            // adapter shows delete marks. The next tap reverses both.
            case R.id.tv_edit:
                editText.setText(editMode ? com.huawei.hinote.edit.R.string.hinote_edit_brushes_confirm
                        : com.huawei.hinote.edit.R.string.hinote_edit);
                collectAdapter.setEditState(editMode);
                collectAdapter.notifyDataSetChanged();
                editMode = !editMode;
                break;
            default:
                break;
        }
    }

    /**
     * Closes the dropdown if it is showing and clears the field, so toggleSpinnerPopup builds it
     * again next time.
     */
    private void dismissSpinnerPopup() {
        if (spinnerPopupWindow != null) {
            if (spinnerPopupWindow.isShowing()) {
                spinnerPopupWindow.dismiss();
            }
            spinnerPopupWindow = null;
        }
    }

    /**
     * Empties and drops both static caches, so later results start new maps.
     */
    private void clearCaches() {
        if (strokeCache != null) {
            strokeCache.clear();
            strokeCache = null;
        }
        if (beautyPointsCache != null) {
            beautyPointsCache.clear();
            beautyPointsCache = null;
        }
    }

    /**
     * mutate gives this button its own drawable state, so the tint does not spread to other users
     * of the same resource. Before initView binds the view, this does nothing.
     */
    private void setPaletteColorBackground(int color) {
        if (paletteColorsBg != null) {
            Drawable drawable = AppGlobalContext.getApplication().getDrawable(R.drawable.hinote_btn_menu_color);
            if (drawable == null) {
                Logger.logWarnWithTag(TAG, "setPaletteColorBg: drawableColor is invalid");
                return;
            }
            Drawable drawableMutate = drawable.mutate();
            drawableMutate.setTint(ColorUtils.withAlphaMin(255, color));
            paletteColorsBg.setBackground(drawableMutate);
        }
    }

    /**
     * Loads the font's TTF from its path and applies it to the spinner label and the sample text,
     * then sets the name. A missing file leaves the old typeface and name. A load failure with
     * IndexOutOfBoundsException is logged.
     */
    private void setSpinnerTypeface(Context context, BeautyFont beautyStyleItem) {
        File file = new File(beautyStyleItem.getFontTTF());
        if (!file.exists()) {
            Logger.logWarnWithTag(TAG, "font ttf file is null");
            return;
        }
        try {
            Typeface typeface = Typeface.createFromFile(file);
            spinnerText.setTypeface(typeface);
            stylusText.setTypeface(typeface);
            spinnerText.setText(beautyStyleItem.getFontName());
        } catch (IndexOutOfBoundsException e) {
            Logger.logError(TAG, "setSpinnerText->iob error");
        }
    }

    /**
     * Opens or closes the dropdown, building it first if a dismissal cleared it.
     */
    private void toggleSpinnerPopup(View view) {
        if (spinnerPopupWindow != null && spinnerPopupWindow.isShowing()) {
            spinnerPopupWindow.dismiss();
        } else {
            if (spinnerPopupWindow == null) {
                initSpinnerPopupWindow(view.getContext());
            }
            ViewUtils.showBeautySpinnerPopup(view, spinnerPopupWindow);
        }
    }

    /**
     * Shows the adjustable hint once: once per instance through tipShown, and once overall through
     * a common preference. The flag is written at once, before the bubble appears 100 ms later on
     * the icon's queue.
     */
    private void showTipOnce(View tipsIcon) {
        if (!tipShown && !SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                .getBoolean("is_show_hand_writing_can_adjust", false)) {
            tipsIcon.postDelayed(() -> showTipBubbleDelayed(tipsIcon), 100L);
            tipShown = true;
            SpUtils.getCommonSharedPreferences(
                AppGlobalContext.getApplication()).edit()
                .putBoolean("is_show_hand_writing_can_adjust", tipShown)
                .apply();
        }
    }

    /**
     * Replaces any pending what 2 with one sent now, so the stylus view receives the settings on
     * the next loop.
     */
    private void requestPreviewRedraw() {
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        handler.sendEmptyMessage(2);
    }

    /**
     * Renders the preview into an ARGB_8888 bitmap of the view's size, saves it, sets the file's
     * security level to S2, and stores the path in the current settings. With no preview, the path
     * is left unchanged.
     */
    private void captureBeautifyPreview() {
        if (previewView != null) {
            Bitmap capturedBitmap = Bitmap.createBitmap(previewView.getWidth(), previewView.getHeight(),
                Bitmap.Config.ARGB_8888);
            ThumbnailCanvas canvas = new ThumbnailCanvas(capturedBitmap);
            previewView.draw(canvas);
            // 设置为S2
            String bitmapPath = BeautifyUtils.saveBitmap(capturedBitmap);
            DataSafeUtils.setSecurityLevelS2(bitmapPath);
            currentBeautifyInfo.setBitmapPath(bitmapPath);
        }
    }

    /**
     * Keeps the collect icon selected exactly when the current settings match a saved preset.
     * onBeautifyClick depends on that to choose between saving and deleting.
     */
    private void updateCollectIconState() {
        Logger.logDebugFormatted(TAG, "updateBeautifyCollectIconState");
        boolean bool = isInCollect(currentBeautifyInfo);
        collectIcon.setSelected(bool);
    }

    /**
     * 释放资源
     */
    public void releaseResources() {
        // Cleared so the next showBeautifyWindow builds a new downloader, callback and loader tied
        // to its own view, context and location.
        beautifyResource = null;
        downCallback = null;
        filesContentDownload = null;
    }

    /**
     * Engine init callback. Any nonzero status resets the loader's download state so a later
     * attempt can fetch again.
     */
    @Override
    public void onInitStatus(int initStatus) {
        Logger.logInfoFormatted(TAG,"onInitStatus initStatus:{0} , resource:{1}", initStatus, beautifyResource != null);
        if (initStatus != 0) {
            if (beautifyResource != null) {
                beautifyResource.resetDownload();
            }
        }
    }

    /**
     * 显示可调整提示气泡
     */
    @SuppressLint("InflateParams")
    public void showTipBubble(View tipsIcon) {
        // Does nothing while the icon is hidden. A tap while the bubble shows closes it. Otherwise
        // it builds a bubble with locale-specific text; it is focusable and outside-touchable, and
        // the helper places its arrow at the icon.
        if (tipsIcon.getVisibility() != View.VISIBLE) {
            return;
        }

        if (tipPopupWindow != null && tipPopupWindow.isShowing()) {
            tipPopupWindow.dismiss();
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(AppGlobalContext.getApplication());
        View bubbleView = inflater.inflate(R.layout.dialog_bubble_layout, null);
        HwBubbleLayout bubbleLayout = bubbleView.findViewById(R.id.bubble_layout);
        TextView textView = bubbleView.findViewById(R.id.tv_bubble);
        textView.setText(BeautifyUtils.isEnglishLocale() ? R.string.hinote_handwriting_can_adjusted_en
                : com.huawei.hinote.edit.R.string.hinote_handwriting_can_adjusted);
        tipPopupWindow = new HiNotePopupWindow(bubbleView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        tipPopupWindow.setFocusable(true);
        tipPopupWindow.setOutsideTouchable(true);
        ViewUtils.showBubbleArrowAtWindowEdge(tipsIcon, bubbleLayout, tipPopupWindow, 4);
    }

    /**
     * 显示美化弹窗
     */
    public void showPopupWindow(View view, Context context) {
        // Toggles the popup at the toolbar anchor. A second call closes it, clears the window and
        // lets the stylus view resume drawing. Opening resets edit mode, reloads the stored
        // settings and builds a new popup each time.
        if (view == null) {
            Logger.logError(TAG, "showPopupWindow view is null");
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            if (stylusView != null) {
                stylusView.resumeDrawing();
            }
            return;
        }
        editMode = true;
        // 需要在初始化下拉选择框之前初始化
        initCollectInfo();
        initHandwritingPopupWindow(view, context);
        ViewUtils.showToolbarPopupWindow(view, popupWindow);
    }

    /**
     * 显示美化弹窗
     */
    public void showPopupWindowAt(View view, Context context, int[] location) {
        // Starts BeautyManager when it is not ready, passing the metadata as JSON, this as init
        // listener and the confidence threshold. It then toggles like showPopupWindow, but places
        // the popup beside the handwriting area. A stylus view other than PadStylusView gets a
        // built but unshown popup.
        Logger.logInfoFormatted(TAG, "showPopupWindow start");
        if (view == null) {
            Logger.logError(TAG, "showPopupWindow view is null");
            return;
        }
        if (!BeautyManager.getInstance().isBeautyEngineReady()) {
            BeautyManager.getInstance().init(AppGlobalContext.getApplication(),
                GsonUtils.toJson(BeautifyUtils.getBeautyMetadata()), this);
            BeautyManager.getInstance().setConfidenceThreshold(BeautifyUtils.getConfidenceThreshold());
            Logger.logInfoFormatted(TAG, "showPopupWindow BeautyManager init end");
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            if (stylusView != null) {
                stylusView.resumeDrawing();
            }
            return;
        }
        editMode = true;
        // 需要在初始化下拉选择框之前初始化
        initCollectInfo();
        initHandwritingPopupWindow(view, context);

        // 按手写区域位置显示
        if (stylusView instanceof PadStylusView) {
            showPopupAtLocation(location, (PadStylusView) stylusView);
        }
    }

    /**
     * 获取美化资源并显示美化弹窗
     */
    public void showBeautifyWindow(View view, Context context, int[] location) {
        // Entry point that ensures resources first. The downloader, callback and loader are
        // created once and reused, so the callback keeps the view, context and location of its
        // first call until releaseResources. Online, the loader runs on the IO thread. Offline,
        // local files are checked: missing files bring up the network dialog, present files open
        // the popup.
        if (view == null || context == null) {
            Logger.logError(TAG, "view or context  is null");
            return;
        }
        if (filesContentDownload == null) {
            // 字体资源下载工具
            filesContentDownload = new BeautyFilesContentDownload();
        }
        if (downCallback == null) {
            downCallback = new BeautifyDownCallback() {
                @Override
                public void onDismiss() {
                    // Re-enters this method, which runs the resource check again with the same
                    // view, context and location.
                    ThreadUtils.runOnBackground(() -> showBeautifyWindow(view, context, location));
                }

                @Override
                public void onConfirm() {
                    ThreadUtils.runOnBackground(() -> showPopupWindowAt(view, context, location));
                }
            };
        }
        if (beautifyResource == null) {
            beautifyResource = new BeautifyResource(downCallback, filesContentDownload, context);
        }
        if (NetworkUtil.isNetworkConnected(context)) {
            ThreadUtils.runOnIoThread(this::loadBeautifyResource);
        } else {
            // 无网络状态下，本地资源不存在，则给出联网弹窗提示。
            // 无网络状态下，本地资源存在，则直接展示美化弹窗
            if (!BeautifyUtils.loadAndCheckBeauty(false)) {
                AlertDialogUtil.DialogData dialogData = new AlertDialogUtil.DialogData()
                    .setTitleResId(-1)
                    .setMessage(context.getString(
                        com.huawei.hinote.edit.R.string.hinote_handwriting_network_not_connected))
                    .setPositiveResId(com.huawei.hinote.edit.R.string.hinote_set_network)
                    .setNegativeResId(com.huawei.hinote.edit.R.string.dlg_btn_cancel);
                ThreadUtils.runOnBackground(() -> showNetworkDialog(context, dialogData));
            } else {
                ThreadUtils.runOnBackground(() -> showPopupFromDownload(view, context, location));
            }
        }
    }

    /**
     * While dragging, only the label and the in-memory thickness code change; for example,
     * position 3 stores typeCodes[3]. Saving and one delayed redraw happen when the drag ends.
     */
    private class BeautifySeekBarListener implements HwSeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
            beautifySizeText.setText(AppGlobalContext.getApplication()
                .getString(BeautifyUtils.levelStringIds.get(progress)));
            if (currentBeautifyInfo != null) {
                currentBeautifyInfo.setBeautifyProgress(BeautifyUtils.typeCodes[progress]);
            } else {
                Logger.logError(TAG, "BeautifySeekBarListener onProgressChanged mCurrentBeautifyInfo is null");
            }

        }

        @Override
        public void onStartTrackingTouch(HwSeekBar seekBar) {
            // nothing
        }

        @Override
        public void onStopTrackingTouch(HwSeekBar seekBar) {
            saveCurrentBeautifyInfo();
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            handler.sendEmptyMessageDelayed(1, 150L);
        }
    }

    /**
     * While dragging, only the percentage label and the in-memory weight change; for example, 12
     * shows 0.25 as a percentage. Saving and the redraw wait for the drag to end.
     */
    private class FontWeightSeekBarListener implements HwSeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
            // 更新字重文本
            fontWeightText.setText(ViewUtils.getPercentFormat().format(NumberUtils.divideToDecimal(progress, 48)));
            if (currentBeautifyInfo != null) {
                currentBeautifyInfo.setFontWeightProgress(progress);
            } else {
                Logger.logError(TAG, "FontWeightSeekBarListener onProgressChanged mCurrentBeautifyInfo is null");
            }
        }

        @Override
        public void onStartTrackingTouch(HwSeekBar seekBar) {
            // nothing
        }

        @Override
        public void onStopTrackingTouch(HwSeekBar seekBar) {
            saveCurrentBeautifyInfo();
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            handler.sendEmptyMessageDelayed(1, 150L);
        }
    }

    /**
     * Engine result listener. It copies the returned strokes and caches a further copy, keyed by a
     * copy of the owner's current settings rather than the live object that later edits change. It
     * then hands the first copy to the preview pipeline. A null list only logs.
     */
    private class BeautifyResultListenerImpl implements IBeautyPointsResultListener {
        BeautifyPopupWindowManager owner;

        @Override
        public void onBeautyPointsResult(List<Stroke> list, int totalListSize, int pageIndex, boolean isLast) {
            Logger.logInfoFormatted("PopCostTime", "beautifyPreview sdk end time : {0} ", System.currentTimeMillis());
            if (list == null) {
                Logger.logError(TAG, "onBeautyPointsResult onBeautyPointsResult stroke is null");
                return;
            }
            List<Stroke> deepCopy = BeautifyUtils.copyStrokes(list);
            if (beautyPointsCache == null) {
                beautyPointsCache = new ConcurrentHashMap<>();
            }
            beautyPointsCache.put(BeautifyUtils.copyBeautifyInfo(
                owner.currentBeautifyInfo), BeautifyUtils.copyStrokes(deepCopy));
            owner.processPreviewStrokes(deepCopy);
        }

        /**
         * Progress estimates from the engine are ignored; only final results are used.
         */
        @Override
        public void onBeautyProgress(long estimatedTime) {
            // nothing
        }
    }
}
