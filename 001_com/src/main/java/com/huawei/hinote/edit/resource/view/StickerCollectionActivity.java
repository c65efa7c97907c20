/*
 * Builds, edits and fills sticker collections in a bottom panel, in one of three modes chosen from
 * the launch intent: editing an existing collection by id, importing a JSON list of stickers into
 * a new collection, or adding one picture to a chosen existing collection or to a new one. The
 * sticker grid puts a non-sticker "add" entry at index 0, so real stickers start at index 1;
 * thumbnail updates, drag limits and the 100-sticker cap all depend on that layout. File copying,
 * picker imports and database saves run on a dedicated HandlerThread and post their results back
 * to the main thread. Saves go through the view model before the screen finishes. EventBus
 * messages ask other screens to refresh, and an editing flag in AppGlobalContext stops one
 * collection being opened twice; the flag is released on cancel, confirm and destroy.
 */
package com.huawei.hinote.edit.resource.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.huawei.hinote.cloud.message.StickerCollectionRefreshMsg;
import com.huawei.hinote.cloud.message.StickerRefreshMsg;
import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.resource.ResourceUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiNoteGridLayoutManager;
import com.huawei.hinote.databinding.ActivityStickerCollectionBinding;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.edit.resource.adapter.SimpleCollectionAdapter;
import com.huawei.hinote.edit.resource.adapter.StickerAdapter;
import com.huawei.hinote.edit.resource.decoration.GridSpacingItemDecoration;
import com.huawei.hinote.edit.resource.dialog.DeleteCollectionDialogFragment;
import com.huawei.hinote.edit.resource.dialog.ImportStickerDialog;
import com.huawei.hinote.edit.resource.model.Sticker;
import com.huawei.hinote.edit.resource.model.StickerCollection;
import com.huawei.hinote.edit.resource.util.StickerUtil;
import com.huawei.hinote.edit.resource.viewmodel.StickerCollectionViewModel;
import com.huawei.hmf.services.internal.ApplicationContext;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StickerCollectionActivity extends FragmentActivity {
    /**
     * These pixel sizes are computed once, when the class loads, from the application context, so
     * they do not follow the activity's overridden resources. gridEdgeMargin is taken off the row
     * width in four-span layouts, and the two spacings feed GridSpacingItemDecoration.
     */
    private static final int gridEdgeMargin = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 36.0f);
    private static final int gridSpacingLarge = DimenUtils.dipToPx(AppGlobalContext.getApplication(),12.0f);
    private static final int gridSpacingSmall = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 8.0f);
    /**
     * Subtracted from itemSize to size the collection cards, both in initRecyclerView and in
     * onConfigurationChanged.
     */
    private static final int cardMargin = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 16.0f);
    /**
     * Subtracted from the sticker width before it is divided into three spans on pad devices.
     */
    private static final int tabletSidePadding =DimenUtils.dipToPx(AppGlobalContext.getApplication(), 80.0f);
    /**
     * Evaluated once per process. It selects the pad-specific widths and ratios in
     * adjustPreviewLayout, updateColumnLayout and calcStickerSize.
     */
    private static final boolean isPad = DeviceUtil.isInModelGroupNoh();

    private ActivityStickerCollectionBinding binding;
    private StickerCollectionViewModel viewModel;
    private StickerAdapter stickerAdapter;
    /**
     * True only when the intent carried a collection id. It shows the delete button and makes
     * onDestroy release the editing flag.
     */
    private boolean isEditMode;
    /**
     * Id of the collection being edited or added to. It is set in edit mode and when an existing
     * collection is picked, and it is the id passed to AppGlobalContext.exitEditing.
     */
    private String collectionId;
    /**
     * Bound to saveThread's looper. Every file copy, import and database save is posted here, so
     * these jobs run one at a time in post order; it is cleared in onDestroy.
     */
    private Handler saveHandler;
    private HandlerThread saveThread;
    /**
     * saveToCollection overwrites this collection's name from the title field, so it must be set
     * before a save is posted.
     */
    private StickerCollection currentCollection;
    private final boolean isMutable;
    private GridLayoutManager gridLayoutManager;
    /**
     * Built by getBaseResource and reused until needRefreshResources is raised again.
     */
    private Resources baseResources;
    /**
     * Starts true and is set again on each configuration change, so the cached resources are
     * rebuilt lazily on the next lookup.
     */
    private boolean needRefreshResources;
    /**
     * Grid cell size in pixels, recomputed by updateColumnLayout. It also sizes the preview image
     * and the collection cards.
     */
    private float itemSize;
    private int spanCount;
    private SimpleCollectionAdapter collectionAdapter;
    /**
     * Picture passed in ADD_PICTURE mode. It is copied into a new temporary sticker each time a
     * collection is opened for it.
     */
    private String picturePath;
    /**
     * Number of steps taken from the collection list into a collection. Cancel steps back while it
     * is above zero and exits the screen at zero.
     */
    private int navigationDepth;
    private Mode mode;
    private SubMode subMode;
    private GridSpacingItemDecoration itemDecoration;
    /**
     * Kept so onConfigurationChanged can apply the same preview size and title visibility again
     * after a resize.
     */
    private boolean isCollectionListShown;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set by checkFileFormat when an SVG fails to parse. It is reset before each import pass and
     * read to choose the partly-added or failed toast.
     */
    private boolean hasSvgParseError;
    /**
     * Registered in a field initializer, so registration happens during construction, before the
     * activity starts, as the activity-result API requires.
     */
    private final ActivityResultLauncher<Intent> importLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new StickerCollectionActivityResultCallback());
    /**
     * Lets work on the save thread hand results back to the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared by back and cancel, so the activity finishes only after the content panel has
     * finished sliding out.
     */
    class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) { // 动画结束时调用
            StickerCollectionActivity.this.finish(); // 结束当前Activity
            StickerCollectionActivity.this.overridePendingTransition(0, 0); // 取消Activity切换动画
        }

        @Override
        public void onAnimationRepeat(Animation animation) { // 动画重复时调用
        }

        @Override
        public void onAnimationStart(Animation animation) { // 动画开始时调用
            StickerCollectionActivity.this.binding.titleEdit.clearFocus(); // 清除标题输入框的焦点
        }
    }

    /**
     * Chosen in initFromIntent: ADD_PICTURE when a file path extra exists, otherwise EDIT when a
     * collection id exists, otherwise IMPORT.
     */
    enum Mode {
        EDIT,
        IMPORT,
        ADD_PICTURE
    }

    /**
     * Step within ADD_PICTURE. NONE means the collection list is shown. ADD_TO_EXIST follows
     * picking a collection. ADD_TO_NEW follows picking the new-collection entry, or is set when no
     * collections exist. onConfirmClick dispatches on it.
     */
    enum SubMode {
        ADD_TO_EXIST,
        ADD_TO_NEW,
        NONE
    }

    /**
     * needRefreshResources starts true so the first getResources call builds the fixed-scale
     * resources.
     */
    public StickerCollectionActivity() {
        isMutable = true;
        needRefreshResources = true;
        hasSvgParseError = false;
    }

    /**
     * 处理添加图片模式
     * @param path 资源文件路径
     */
    private void initForAddPicture(String path) {
        // Only this mode subscribes to EventBus, so refresh messages from other screens reload the
        // collection list. Save starts disabled and the title stays hidden until a collection is
        // chosen. The observers are installed before loadCollections, so the first result reaches
        // onCollectionsChanged.
        EventBus.getDefault().register(this);

        initClickListeners();

        updateSaveButton(false);
        updateAddToText(false,null);
        setPreviewSize(itemSize);
        setTitleContainerVisible(false);

        loadThumbnail(path);
        initRecyclerView();

        observeCollections(path);
        viewModel.loadCollections();
    }

    /**
     * 处理编辑模式
     * @param editId 编辑id，用于查询数据库
     */
    private void initForEditMode(String editId) {
        // Stored before the lookup, so onDestroy releases the editing flag even when the
        // collection is missing.
        collectionId = editId;
        // 提前获取收藏夹，方便后面保存使用
        StickerCollection collection = viewModel.getCollectionById(editId);
        // When the collection is missing, the method stops here and the title, grid and save
        // listener stay unset.
        if (collection == null) {
            Logger.errorFormat("StickerCollectionActivity", "initForEditMode: can not find collection, id {0}", editId);
            return;
        }
        currentCollection = collection;
        binding.titleEdit.setText(collection.getName());

        // 获取指定收藏夹中的所有贴纸
        List<Sticker> items = viewModel.getStickersOf(editId);
        if (items.isEmpty()) {
            Logger.warnFormat("StickerCollectionActivity", "initForEditMode: there's no stickers under collection {0}", editId);
            return;
        }

        // The thumbnail is read before the add entry is inserted, so index 0 still holds the first
        // real sticker at this point.
        loadThumbnail(items.get(0).getResourcePath());
        addAddButtonItem(items);

        stickerAdapter.setStickers(items);
        int stickerNum = stickerAdapter.getStickerCount();
        // At 100 real stickers the add entry is disabled, which matches the cap that onAdd
        // enforces.
        stickerAdapter.setAddButtonEnabled(stickerNum < 100);
        // The inserted range includes the add entry, so 5 stickers give 6 inserted rows.
        stickerAdapter.notifyItemRangeInserted(0, items.size());

        // 编辑完成后的点击事件监听器
        binding.saveButton.setOnClickListener(v -> onEditSaveClick(editId, v));
    }

    /**
     * ADD_PICTURE mode later replaces this back listener with onCancelClick, which can step back
     * through collections instead of closing the screen.
     */
    private void initBackButton() {
        ScreenUtils.setFullScreen(this);
        ScreenUtils.setActivityUseNotchScreen(this);
        binding.cancelButton.setOnClickListener(this::onBackClick);
    }

    /**
     * 启动保存贴纸的后台线程
     */
    private void initSaveThread() {
        // A single looper thread runs save and import jobs in the order they are posted, so two of
        // them never run at the same time.
        saveThread = new HandlerThread("save-sticker-thread")/*保存图片的异步线程名称*/;
        HandlerThread.UncaughtExceptionHandler exceptionHandler = new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("save-sticker-thread");
        saveThread.setUncaughtExceptionHandler(exceptionHandler); // 输出具体错误
        saveThread.start(); // 启动线程
        // getLooper waits until the started thread has prepared its looper, so start must be
        // called before this line.
        saveHandler = new Handler(saveThread.getLooper()); // 将Handler绑定到该线程
    }

    /**
     * 拖拽贴纸以调整顺序，第一项（添加按钮）不可拖动
     */
    private void initItemTouchHelper() {
        // Creates at most one helper per activity. The same helper is attached and detached as the
        // list switches between the sticker and collection adapters.
        if (itemTouchHelper != null) {
            return;
        }

        // Drags are allowed in all four directions to suit a grid. The swipe flags given here are
        // overridden by getSwipeDirs returning 0, so swipes never fire.
        int dragDirs = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swipeDirs = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getLayoutPosition();
                // Position 0 is the add entry; returning no movement flags makes it impossible to
                // drag.
                if (position == 0) return 0;
                return super.getMovementFlags(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                @NonNull RecyclerView.ViewHolder viewHolder1) {
                int fromPosition = viewHolder.getLayoutPosition();
                int toPosition = viewHolder1.getLayoutPosition();
                // Refusing position 0 as a drop target keeps the add entry first in the list.
                if (fromPosition == 0 || toPosition == 0) return false;
                stickerAdapter.moveItem(fromPosition, toPosition);

                // Index 1 holds the thumbnail sticker, so any move into or out of it changes the
                // thumbnail. For example, dragging from 3 to 1 makes the dragged sticker the new
                // thumbnail.
                if (fromPosition == 1 || toPosition == 1) {
                    updateThumbnail();
                }

                return true;
            }

            @Override
            public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return 0;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            }
        });
    }

    /**
     * 初始化贴纸适配器，管理点击事件
     */
    private void initStickerAdapter() {
        // itemSize must already be set by updateColumnLayout, which onCreate calls before this
        // method.
        stickerAdapter = new StickerAdapter(itemSize, 0.68F);
        stickerAdapter.setButtonFlags(true, true, false);
        binding.stickerList.setAdapter(stickerAdapter);
        stickerAdapter.setOnStickerOperateListener(new StickerAdapter.OnStickerOperateListener() {
            @Override
            public void onAdd() {
                // The cap is checked before the import dialog opens. The picker import also stops
                // at the cap, in checkCountExceedsLimit.
                if (stickerAdapter.getStickerCount() >= 100) {
                    ToastUtils.showShortToastRes(StickerCollectionActivity.this, R.string.single_collection_upper_limit);
                    return;
                }

                new ImportStickerDialog(StickerCollectionActivity.this, this::onItemClicked).show();
            }

            /**
             * 删除选中的贴纸，更新保存按钮状态
             * @param sticker 贴纸
             * @param position 位置
             */
            @Override
            public void onDelete(Sticker sticker, int position) {
                Logger.debug("StickerCollectionActivity", "onDelete: id {0}, position {1}", sticker.getId(), position);
                // Deleting index 1 removes the thumbnail sticker, so the next sticker takes its
                // place.
                if (position == 1) {
                    updateThumbnail();
                }

                int itemCount = stickerAdapter.getStickerCount();
                // Save needs between 1 and 100 real stickers plus a non-empty title. The add entry
                // is enabled again once the count drops below 100.
                boolean stickerNumLegal = itemCount > 0 && itemCount <= 100;
                boolean nameLengthLegal = binding.titleEdit.getEditableText().length() > 0;
                updateSaveButton(stickerNumLegal && nameLengthLegal);
                stickerAdapter.setAddButtonEnabled(itemCount < 100);
            }

            /**
             * 选择导入方式后的回调
             */
            private void onItemClicked(int type) {
                // Type 0 opens the gallery picker and type 1 the file picker; see
                // onImportTypeSelected.
                onImportTypeSelected(type);
            }
        });
        // The helper is created on the first call and attached here. ADD_PICTURE mode detaches it
        // while the collection list is shown.
        initItemTouchHelper();
        itemTouchHelper.attachToRecyclerView(binding.stickerList);
    }

    /**
     * 初始化贴纸标题的填写检查
     */
    private void initTitleWatcher() {
        binding.titleEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
                // Text can change before the adapter exists. A missing adapter counts as zero
                // stickers, which keeps Save disabled.
                int itemCount = stickerAdapter == null ? 0 : stickerAdapter.getStickerCount();
                Logger.debug("StickerCollectionActivity", "afterTextChanged: itemCount {0}", itemCount);
                updateSaveButton(text.length() > 0 && itemCount > 0 && itemCount <= 100);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                int itemCount = stickerAdapter == null ? 0 : stickerAdapter.getStickerCount();
                Logger.debug("StickerCollectionActivity", "beforeTextChanged: itemCount {0}", itemCount);
                updateSaveButton(s.length() > 0 && itemCount > 0 && itemCount <= 100);
            }
        });

        // isEditMode is known only after initFromIntent, which is why onCreate calls this method
        // after it.
        if (isEditMode) {
            binding.deleteButton.setVisibility(View.VISIBLE);
            HwColumnSystem columnSystem = new HwColumnSystem(this);
            columnSystem.setColumnType(17);
            // The delete button's width is the suggested width of the column system for the
            // configured column type.
            binding.deleteButton.getLayoutParams().width = columnSystem.getSuggestWidth();
            binding.deleteButton.setOnClickListener(this::onDeleteClick);
        } else {
            binding.deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * 检查导入贴纸不超过上限
     * @param itemCount 已有贴纸数量
     * @param importedCount 本次已导入数量
     */
    private boolean checkCountExceedsLimit(int itemCount, AtomicInteger importedCount) {
        // Stops an import once existing plus newly imported stickers reach 100. For example, 97
        // existing and 3 imported give 97 + 3 = 100, so the loop breaks and the toast reports 3.
        // The toast is posted to the root view because this runs on the save thread.
        if (itemCount + importedCount.get() >= 100) {
            binding.getRoot().post(() -> {
                ToastUtils.showShortText(StickerCollectionActivity.this,
                        ResourceUtils.getQuantityString(AppGlobalContext.getApplication(),
                                R.plurals.import_sticker_reach_limit_info, importedCount.get(), importedCount.get()));
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * 移除无效的贴纸，返回是否存在不支持的类型
     */
    private boolean removeInvalidStickers(List<Sticker> items) {
        // The result is true only when a sticker had an unsupported suffix. Stickers whose SVG
        // fails to parse are also removed, but they are reported through hasSvgParseError instead.
        boolean result = false;
        Iterator<Sticker> iterator = items.iterator();

        while (iterator.hasNext()) {
            String path = iterator.next().getResourcePath();
            File file = new File(path);
            String suffix = FileUtils.getSuffix(file.getName());
            if (!StickerUtil.isSupportedImageType(suffix)) {
                iterator.remove();
                result = true;
            }

            // The SVG check runs only when FileUtils can produce a URI for the path.
            Optional<Uri> fileUri = FileUtils.getFileUri(ApplicationContext.getContext(), path);
            if (fileUri.isPresent() && !checkFileFormat(fileUri.get(), suffix)) {
                iterator.remove();
            }
        }

        return result;
    }

    /**
     * Makes the status bar transparent and, on Android 11 and later, lets content draw behind the
     * system bars. adjustPreviewLayout adds the matching top and bottom margins.
     */
    public void adapterBottomSheetNavigationBar() {
        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(getColor(com.huawei.hinote.R.color.transparent));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(false);
            }
        }
    }

    @Override
    public Resources getResources() {
        // Every resource lookup through this activity uses the fixed-scale copy, so text ignores
        // the system font scale.
        return getBaseResource();
    }

    private String getNewCollectionName() {
        return getString(R.string.hinote_new_collection);
    }

    private HwColumnSystem createColumnSystem() {
        return new HwColumnSystem(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The flag is raised before super so that later lookups rebuild the resources.
        // updateColumnLayout then recomputes spanCount, itemSize and the decoration before they
        // are pushed to the layout manager and the adapters.
        needRefreshResources = true;
        super.onConfigurationChanged(newConfig);
        adjustPreviewLayout();
        Logger.debug("StickerCollectionActivity", "onConfigurationChanged");
        updateColumnLayout();
        refreshItemDecoration();
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(spanCount);
        }

        if (stickerAdapter != null) {
            stickerAdapter.setItemSize(itemSize);
        }

        if (collectionAdapter != null) {
            collectionAdapter.updateItemSize((int) itemSize - cardMargin);
        }

        // Applying the current list state again resizes the preview to the new itemSize.
        if (mode.equals(Mode.ADD_PICTURE)) {
            setCollectionListShown(isCollectionListShown);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Steps run in dependency order. The binding comes before any view access. The column
        // layout comes before the layout manager and adapter that read spanCount, itemSize and
        // itemDecoration. The view model and save thread come before initFromIntent, which may
        // load data or post work. The title watcher comes last because it reads isEditMode.
        setContentView();
        adjustPreviewLayout();
        initBackButton();
        updateColumnLayout();
        initLayoutManager();
        initStickerAdapter();
        viewModel = new ViewModelProvider(this).get(StickerCollectionViewModel.class);
        initSaveThread();
        initFromIntent();
        initTitleWatcher();
        adapterBottomSheetNavigationBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the editing flag taken when this screen opened a collection for editing.
        if (isEditMode || subMode == SubMode.ADD_TO_EXIST) {
            AppGlobalContext.exitEditing(collectionId);
        }

        if (saveHandler == null) {
            return;
        }

        // Queued jobs are removed first, so the thread stops after the job it is running, if any,
        // without starting further saves.
        saveHandler.removeCallbacksAndMessages(null);
        saveThread.quitSafely();
        saveThread = null;
        saveHandler = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCollectionRefreshMsg(StickerCollectionRefreshMsg msg) {
        if (msg == null) {
            return;
        }

        // A version equal to this activity's hashCode marks a message this same instance posted in
        // processEditSave or processNewSave, so it is ignored. Only ADD_PICTURE screens reload.
        int hash = msg.getVersion();
        if (hash == hashCode()) {
            return;
        }

        if (mode != Mode.ADD_PICTURE) {
            return;
        }

        if (viewModel == null) {
            return;
        }

        viewModel.loadCollections();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.debug("StickerCollectionActivity", "onRestoreInstanceState");
        restoreTitle(savedInstanceState);
        restoreStickers(savedInstanceState);
        restoreCollections(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The slide-up entrance plays on every resume, including the return from a picker.
        binding.contentPanel.startAnimation(AnimationUtils.loadAnimation(this, com.huawei.hinote.R.anim.slide_up));
        binding.contentPanel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug("StickerCollectionActivity", "onSaveInstanceState");
        // The sticker list is saved with its add entry, so restoring it brings back the same grid
        // layout.
        saveStickers(outState);
        saveTitle(outState);
        saveCollections(outState);
    }

    /**
     * Receives the picker result. The loading dialog is shown on the main thread, the copy work
     * runs on the save thread, and new stickers are posted back to the grid.
     */
    private class StickerCollectionActivityResultCallback implements ActivityResultCallback<ActivityResult> {
        @Override
        public void onActivityResult(ActivityResult result) {
            // A cancelled or failed picker only reports that nothing was imported.
            if (result.getResultCode() != Activity.RESULT_OK) {
                ToastUtils.showShortToastRes(StickerCollectionActivity.this, com.huawei.hinote.R.string.no_sticker_imported);
                return;
            }

            LoadingDialogProcessor.getInstance().showLoading(StickerCollectionActivity.this,
                    R.string.hinote_import_loading_tips);
            saveHandler.post(() -> {
                onImportResultReady(result);
            });
        }

        /**
         * Runs on the save thread and dismisses the loading dialog once processing ends, whatever
         * the outcome.
         */
        private void onImportResultReady(ActivityResult result) {
            processImportResult(result);
            LoadingDialogProcessor.getInstance().dismiss();
        }

        /**
         * Filters each picked URI in order: stop at the cap, skip a name already in the grid, skip
         * an unsupported suffix, skip an invalid SVG, stop when storage is low, then copy the file
         * into the imported directory as a temporary sticker. For example, with 98 stickers
         * present, the third valid picture hits 98 + 2 = 100 and ends the loop.
         */
        private void processImportResult(ActivityResult result) {
            Intent data = result.getData();
            List<Uri> uris = StickerUtil.parseIntentUris(data);
            List<Sticker> validStickers = new ArrayList<>();
            int itemCount = stickerAdapter.getStickerCount();
            boolean hasDulicates = false;
            boolean hasUnsupported = false;
            AtomicInteger importedCount = new AtomicInteger(0);

            // Duplicates are judged by file name only, against the grid as it was before this
            // pass. Names imported in this pass are not added to the set.
            Set<String> existingFiles = getExistingFileNames();
            String targetDir = StickerUtil.getImportedStickerDir();
            hasSvgParseError = false;

            for (Uri uri : uris) {
                if (checkCountExceedsLimit(itemCount, importedCount)) {
                    break;
                }

                String fileName = FileUtils.getFileNameFromUri(uri);
                if (existingFiles.contains(fileName)) {
                    hasDulicates = true;
                    continue; // 如果已经存在的情况
                }

                String suffix = FileUtils.getSuffix(fileName);
                if (!StickerUtil.isSupportedImageType(suffix)) {
                    hasUnsupported = true;
                    continue; // 如果不是所支持的图片类型
                }

                if (!checkFileFormat(uri, suffix)) {
                    continue;
                }

                // Low storage ends the loop; stickers copied before that point are still appended.
                if (FileUtils.checkStorageLow(FileUtils.getUriFileSize(uri))) {
                    binding.getRoot().post(this::showStorageFullToast);
                    Logger.warn("StickerCollectionActivity", "storage full.");
                    break;
                }

                File saved = StickerUtil.saveFile(uri, fileName, targetDir);
                if (saved == null) {
                    Logger.warn("StickerCollectionActivity", "saved file is null.");
                    continue;
                }

                Sticker s = viewModel.createTempSticker(saved);
                validStickers.add(s);
                importedCount.getAndIncrement();
            }

            // The toasts are issued before the append is posted, so they appear even when nothing
            // was imported.
            notifyImportSummary(hasDulicates, hasUnsupported, validStickers);
            if (!validStickers.isEmpty()) {
                postAppendStickers(validStickers);
            }
        }

        private void showStorageFullToast() {
            ToastUtils.showShortToastRes(StickerCollectionActivity.this, R.string.hinote_note_pad_full_storage);
        }

        private void showDuplicateToast(boolean hasDuplicates) {
            if (!hasDuplicates) {
                return;
            }
            ToastUtils.showShortToastRes(StickerCollectionActivity.this, R.string.hinote_duplicate_sticker_filterd);
        }

        /**
         * The duplicate and unsupported toasts come first. The generic failed or partly-added
         * toast appears only when neither of those applies and an SVG failed to parse.
         */
        private void notifyImportSummary(boolean hasDuplicates, boolean hasUnsupported,
            List<Sticker> validStickers) {
            showDuplicateToast(hasDuplicates);
            showImportResult(hasUnsupported, validStickers);
            if (hasDuplicates || hasUnsupported || !hasSvgParseError) {
                return;
            }

            if (CollectionUtils.isEmpty(validStickers)) {
                ToastUtils.showShortToastRes(StickerCollectionActivity.this,
                        R.string.hinote_attachment_add_failed);
            } else {
                ToastUtils.showShortToastRes(StickerCollectionActivity.this,
                        R.string.hinote_some_attachment_add_success);
            }
        }

        private void postAppendStickers(List<Sticker> validStickers) {
            // Posted to the list view so the adapter changes on the main thread.
            binding.stickerList.post(() -> this.appendStickers(validStickers));
        }

        @SuppressLint("NotifyDataSetChanged")
        private void appendStickers(List<Sticker> validStickers) {
            // New stickers go right after the add entry, ahead of the existing ones. For example,
            // [add, a, b] plus [x, y] becomes [add, x, y, a, b], and updateThumbnail then shows x.
            int addButtonOffset = stickerAdapter.hasAddButton() ? 1 : 0;
            stickerAdapter.getStickers().addAll(addButtonOffset, validStickers);
            // Save is still refused here while the title is empty.
            updateSaveButton(true);

            int itemCount = stickerAdapter.getStickerCount();
            stickerAdapter.setAddButtonEnabled(itemCount < 100);
            stickerAdapter.notifyDataSetChanged();

            updateThumbnail();
        }
    }

    private void saveTitle(@NonNull Bundle outState) {
        // Stored under "title"; restoreTitle treats a missing key as nothing to restore.
        String currentText = binding.titleEdit.getEditableText().toString();
        if (StringUtils.isEmpty(currentText)) {
            Logger.debug("StickerCollectionActivity", "onSaveInstanceState： save temp title");
            outState.putString("title", currentText);
        }
    }

    /**
     * Written under "stickers". When the serializer returns null the key stays absent, so
     * restoreStickers does nothing.
     */
    private void saveStickers(@NonNull Bundle outState) {
        if (stickerAdapter == null) {
            return;
        }

        List<Sticker> items = stickerAdapter.getStickers();
        String json = FastJsonUtil.toJsonString(items);
        if (json == null) {
            return;
        }

        Logger.debug("StickerCollectionActivity", "onSaveInstanceState: save sticker items, quantity {0}", items.size());
        outState.putString("stickers", json);
    }

    /**
     * Written under "collections", including the new-collection entry at index 0.
     */
    private void saveCollections(@NonNull Bundle outState) {
        if (collectionAdapter == null) {
            return;
        }

        List<StickerCollection> items = collectionAdapter.getCollections();
        String json = FastJsonUtil.toJsonString(items);
        if (json == null) {
            return;
        }

        Logger.debug("StickerCollectionActivity", "onSaveInstanceState: save collection items, quantity {0}",
                items.size());
        outState.putString("collections", json);
    }

    private void restoreTitle(@NonNull Bundle savedInstanceState) {
        String title = savedInstanceState.getString("title");
        if (title == null) {
            return;
        }

        Logger.debug("StickerCollectionActivity", "onRestoreInstanceState: restore title");
        binding.titleEdit.setText(title);
    }

    /**
     * onRestoreInstanceState runs after onCreate, so this replaces whatever initFromIntent loaded.
     * An empty saved list keeps the loaded one.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void restoreStickers(@NonNull Bundle savedInstanceState) {
        String json = savedInstanceState.getString("stickers");
        if (json == null) {
            return;
        }

        List<Sticker> items = FastJsonUtil.parseArray(json, Sticker.class);
        if (CollectionUtils.isEmpty(items)) {
            Logger.warn("StickerCollectionActivity", "onRestoreInstanceState: empty list.");
            return;
        }

        if (stickerAdapter == null) {
            return;
        }

        Logger.debug("StickerCollectionActivity", "onRestoreInstanceState: restore stickers");
        stickerAdapter.setStickers(items);
        stickerAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void restoreCollections(Bundle savedInstanceState) {
        String json = savedInstanceState.getString("collections");
        if (json == null) {
            return;
        }

        List<StickerCollection> items = FastJsonUtil.parseArray(json, StickerCollection.class);
        if (CollectionUtils.isEmpty(items)) {
            Logger.warn("StickerCollectionActivity", "restoreCollections: empty list.");
            return;
        }

        if (collectionAdapter == null) {
            return;
        }

        Logger.debug("StickerCollectionActivity", "restoreCollections: restore collections.");
        collectionAdapter.setCollections(items);
        collectionAdapter.notifyDataSetChanged();
    }

    @Nullable
    public static Intent getAddPictureToStickerIntent(Context context, String path) {
        if (context == null) {
            Logger.error("StickerCollectionActivity", "getAddPictureToStickerIntent: context is null.");
            return null;
        }

        if (path == null || !new File(path).exists()) {
            Logger.error("StickerCollectionActivity", "getAddPictureToStickerIntent: file path is null or file not exists.");
            return null;
        }

        Intent result = new Intent();
        result.putExtra("file_path", path);
        result.setClass(context, StickerCollectionActivity.class);
        return result;
    }

    private void setContentView() {
        binding = ActivityStickerCollectionBinding.inflate(getLayoutInflater()); // 根据资源文件创建一个对应的视图绑定对象
        View root = binding.getRoot(); // 获取最外层的视图
        setContentView(root);
    }

    private void loadThumbnail(String path) {
        // StickerUtil draws the image at this path into the preview view.
        StickerUtil.loadSticker(this, binding.previewImage, path);
    }

    private void setPreviewSize(float size) {
        // Only changes the layout parameters and rounds the size, so 156.1 becomes 156. No new
        // layout is requested here, unlike in updatePreviewSize.
        ViewGroup.LayoutParams params = binding.previewImage.getLayoutParams();
        params.width = Math.round(size);
        params.height = Math.round(size);
    }

    private void updateThumbnail() {
        // In ADD_PICTURE mode with no collection chosen, the picture itself is the thumbnail.
        // Otherwise the sticker at index 1 is used, and a grid holding only the add entry leaves
        // the preview unchanged.
        if (mode == Mode.ADD_PICTURE && subMode == SubMode.NONE) {
            loadThumbnail(picturePath);
            return;
        }

        List<Sticker> items = stickerAdapter.getStickers();
        if (items == null) {
            return;
        }

        if (items.size() > 1) {
            loadThumbnail(items.get(1).getResourcePath());
        }
    }

    /**
     * The listener decides what happens when the slide-down ends; both callers pass one that
     * finishes the activity.
     */
    private void startExitAnimation(Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(this, com.huawei.hinote.R.anim.slide_down);
        animation.setAnimationListener(listener);
        binding.contentPanel.startAnimation(animation); // 设置动画
    }

    private void updateSaveButton(boolean enabled) {
        // A request to enable Save is still refused while the title is empty. The disabled state
        // uses the theme's disabledAlpha.
        boolean isEmpty = binding.titleEdit.getEditableText().toString().isEmpty();
        boolean isEnable = enabled && !isEmpty;
        binding.saveButton.setEnabled(isEnable);
        if (isEnable) {
            binding.saveButton.setAlpha(1.0F);
        } else {
            binding.saveButton.setAlpha(CommonUtils.getThemeFloat(this, android.R.attr.disabledAlpha));
        }
    }

    /**
     * On the collection list the title is hidden and the preview takes the full cell size. Inside
     * a collection the title is shown and the preview shrinks as calcStickerSize decides.
     */
    private void setCollectionListShown(boolean shown) {
        isCollectionListShown = shown;
        if (shown) {
            setTitleContainerVisible(false);
            updatePreviewSize(true);
        } else {
            setTitleContainerVisible(true);
            updatePreviewSize(false);
        }
    }

    private Resources getBaseResource() {
        // Fixes fontScale at 1.0 and the density at CommonUtils.getDisplayDensity, then caches the
        // resulting Resources until the flag is raised again.
        if (baseResources == null || needRefreshResources) {
            Configuration config = super.getResources().getConfiguration(); // 获取配置对象
            config.fontScale = 1.0F; // 设置字体缩放比例
            config.densityDpi = CommonUtils.getDisplayDensity();
            baseResources = createConfigurationContext(config).getResources(); // 根据新配置获取资源对象并缓存
            needRefreshResources = false;
        }

        return baseResources;
    }

    private void adjustPreviewLayout() {
        // Panel width on pad is the adjusted screen width divided by 1.25, so 1600 px gives 1280.
        // Elsewhere it is the sticker width divided by 0.95, so the grid fills 95% of the panel.
        // On tablets in portrait the height is two thirds of the display; otherwise it fills the
        // parent. The bottom margin uses the taller of the status and navigation bars.
        ViewGroup.LayoutParams params = binding.contentPanel.getLayoutParams();
        float stickerWidth = calcStickerWidth(null /*column*/);
        int spaceHeight = ScreenUtils.getStatusBarHeight(this);
        int navigationHeight = ScreenUtils.getNavigationBarHeight(this);
        if (isPad) {
            params.width = (int) (ScreenUtils.getEInkAdjustedWidth(this) / 1.25F);
        } else {
            params.width = (int) (stickerWidth / 0.95F);
        }

        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (Utils.isTablet()) {
            if (ScreenUtils.isScreenPortrait(this)) {
                params.height = (int) (ScreenUtils.getDisplayHeight(this) / 1.5F);
            }
        }

        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)params;
            lp.topMargin = spaceHeight;
            lp.bottomMargin = Math.max(spaceHeight, navigationHeight);
        }
    }

    private void setTitleContainerVisible(boolean show) {
        if (show) {
            binding.titleContainer.setVisibility(View.VISIBLE);
        } else {
            binding.titleContainer.setVisibility(View.GONE);
        }
    }

    private void clearItemDecorations() {
        // Removes every decoration, so repeated configuration changes do not stack extra spacing.
        while (binding.stickerList.getItemDecorationCount() > 0) { // 清除网格布局的装饰器
            binding.stickerList.removeItemDecorationAt(0);
        }
    }

    private void updatePreviewSize(boolean isAddStep) {
        // An add step uses the whole itemSize; otherwise the size comes from calcStickerSize. The
        // parameters are set again and a new layout is requested, so the size change shows at
        // once.
        HwColumnSystem system = createColumnSystem();
        int columnCount = system.getTotalColumnCount();

        ViewGroup.LayoutParams params = binding.previewImage.getLayoutParams();
        int size;
        if (isAddStep) {
            size = (int) itemSize;
        } else {
            size = calcStickerSize(columnCount <= 4);
        }

        params.width = params.height = size;
        binding.previewImage.setLayoutParams(params);
        binding.previewImage.requestLayout();
    }

    private int calcStickerSize(boolean column3) {
        // Uses 0.8 only for layouts of at most 4 columns on non-pad devices, and 0.7 otherwise.
        // With itemSize 300 that gives 240 or 210.
        float ratio;
        if (column3 && !isPad) {
            ratio = 0.8F;
        } else {
            ratio = 0.7F;
        }
        return (int) (itemSize * ratio);
    }

    /**
     * 计算贴纸区域宽度
     */
    private float calcStickerWidth(@Nullable HwColumnSystem system) {
        // The caller may pass a column system to reuse one it already created. Four-column layouts
        // use the width of four columns. Wider layouts use six columns plus two gutters, so a 600
        // px six-column width with a 24 px gutter gives 648.
        HwColumnSystem column = ObjectOrSupplier.orDefault(system, this::createColumnSystem);
        int columnCount = column.getTotalColumnCount();
        Logger.debug("StickerCollectionActivity", "setupStickerSizeAndDecoration: column count {0}", columnCount);
        float stickerWidth;

        if (columnCount == 4) {
            stickerWidth = column.getColumnWidth(4); // 占4列的宽度
        } else {
            float width = column.getColumnWidth(6); // 占6列的宽度
            stickerWidth = width + (column.getGutter() * 2); // 再加上两个列间距
        }

        return stickerWidth;
    }

    private void updateColumnLayout() {
        // Up to 4 columns gives 3 spans with half the spacing; pad devices first subtract
        // tabletSidePadding. Wider layouts give 4 spans after gridEdgeMargin is removed. For
        // example, a 1000 px width with a 108 px margin gives (1000 - 108) / 4 = 223, and the
        // preview is 0.7 × 223 = 156.1. refreshItemDecoration installs the new decoration.
        HwColumnSystem columnSystem = createColumnSystem();
        int columnCount = columnSystem.getTotalColumnCount();
        float stickerWidth = calcStickerWidth(columnSystem);

        int spacing;
        int edge;
        float stickerSize;
        float previewSize;
        if (columnCount <= 4) {
            spanCount = 3;
            spacing = (int) (gridSpacingLarge / 2.0F);
            edge = (int) (gridSpacingSmall / 2.0F);
            if (isPad) {
                itemSize = (int) ((stickerWidth - tabletSidePadding) / 3.0F);
            } else {
                itemSize = (int) stickerWidth / 3.0F;
            }
            stickerSize = itemSize;
            previewSize = isPad ? 0.7F : 0.8F;
        } else {
            spanCount = 4;
            spacing = gridSpacingLarge;
            edge = gridSpacingSmall;
            itemSize = (stickerWidth - gridEdgeMargin) / 4.0F;
            stickerSize = itemSize;
            previewSize = 0.7F;
        }

        previewSize *= stickerSize;
        itemDecoration = new GridSpacingItemDecoration(spanCount, edge, spacing, true);
        setPreviewSize(previewSize);
    }

    private void refreshItemDecoration() {
        // Removes the old decoration before adding the one updateColumnLayout just built.
        clearItemDecorations();
        binding.stickerList.addItemDecoration(itemDecoration);
        binding.stickerList.invalidateItemDecorations();
    }

    private void onBackClick(View v) {
        startExitAnimation(new SimpleAnimationListener());
    }

    private void onDeleteClick(View v) {
        showDeleteDialog();
    }

    private void onEditSaveClick(String id, View v) {
        saveToCollection(id);
    }

    private void onImportSaveClick(View v) {
        saveAsNewCollection();
    }

    private void onCancelClick(View v) {
        // Inside a collection (depth above zero), cancel goes back one step to the collection
        // list. The sub mode resets, the collection adapter is set again so its rows rebind,
        // dragging is detached, and Save is disabled. At depth zero the exit animation plays. In
        // both cases the editing flag on collectionId is released.
        if (navigationDepth > 0) {
            Logger.debug("StickerCollectionActivity", "cancel turns to back.");
            int backStep = --navigationDepth;
            subMode = SubMode.NONE;
            updateCancelIcon(backStep > 0);
            updateAddToText(true, null);
            updateThumbnail();
            binding.stickerList.setAdapter(null);
            binding.stickerList.setAdapter(collectionAdapter);
            collectionAdapter.notifyDataSetChanged();
            itemTouchHelper.attachToRecyclerView(null);
            setCollectionListShown(true);
            updateSaveButton(false);
        } else {
            Logger.debug("StickerCollectionActivity", "cancel turns exit.");
            startExitAnimation(new SimpleAnimationListener());
        }

        String id = collectionId;
        if (id != null) {
            AppGlobalContext.exitEditing(id);
        }
    }

    private boolean checkFileFormat(Uri uri, String suffix) {
        // The suffix is lowercased with Locale.ROOT, so ".SVG" is also checked. Every other suffix
        // passes without reading the file.
        if (!".svg".equals(suffix.toLowerCase(Locale.ROOT))) {
            return true;
        }

        // The whole file is parsed with AndroidSVG, and try-with-resources closes the stream. A
        // parse failure also sets hasSvgParseError for the summary toasts. A missing stream or a
        // read error only rejects the file.
        try (InputStream is = StickerUtil.openInputStream(uri)) {
            if (is == null) {
                Logger.warn("StickerCollectionActivity", "checkFileFormat->inputStream is null");
                return false;
            }
            SVG.getFromInputStream(is); // 尝试解析，校验SVG文件是否有效
        } catch (SVGParseException e) {
            Logger.error("StickerCollectionActivity", "checkFileFormat: failed due to parse file exception");
            hasSvgParseError = true;
            return false;
        } catch (IOException e) {
            Logger.error("StickerCollectionActivity", "checkFileFormat: failed due to exception");
            return false;
        }

        return true;
    }

    private void onConfirmClick(View v) {
        // This is the Save action in ADD_PICTURE mode. With sub mode NONE nothing is saved, but
        // the editing flag is still released below.
        switch (subMode) {
            case ADD_TO_EXIST: {
                saveToCollection(collectionId);
                break;
            }

            case ADD_TO_NEW: {
                saveAsNewCollection();
                break;
            }

            default: {
                Logger.warn("StickerCollectionActivity", "sub mode is none.");
                break;
            }
        }

        String id = collectionId;
        if (id != null) {
            AppGlobalContext.exitEditing(id);
        }
    }

    private void addNewCollectionEntry(List<StickerCollection> collections) {
        // setCollection(false) tells the adapter this row is the new-collection entry and not a
        // stored collection.
        StickerCollection collection = new StickerCollection(); // 创建一个新的收藏夹对象
        collection.setName(getString(R.string.hinote_new_collection));
        collection.setCollection(false);
        collections.add(0, collection); // 作为"新建收藏夹"入口放在第一位
    }

    private void initCollectionAdapter() {
        collectionAdapter.setOnCollectionClickListener(new SimpleCollectionAdapter.OnCollectionClickListener() {
            // 单个收藏夹点击事件监听器
            @Override
            public void onClick(StickerCollection collection) {
                // A collection that is open for editing elsewhere (tracked in AppGlobalContext)
                // cannot be opened again. Once opened here, it must be released through
                // exitEditing, which happens on cancel, confirm and on destroy.
                if (AppGlobalContext.isEditing(collection.getId())) {
                    ToastUtils.showShortToastRes(StickerCollectionActivity.this, R.string.collection_editing);
                    return;
                }

                // Depth and sub mode change before the stickers load. queryStickers later updates
                // the view model's sticker LiveData, and onStickersChanged fills the grid from it.
                AppGlobalContext.enterEditing(collection.getId());
                navigationDepth++;
                updateCancelIcon(navigationDepth > 0);
                subMode = SubMode.ADD_TO_EXIST;
                currentCollection = collection;
                collectionId = collection.getId();
                binding.titleEdit.setText(currentCollection.getName());
                updateAddToText(false, collection.getName());
                setCollectionListShown(false);

                itemTouchHelper.attachToRecyclerView(binding.stickerList);
                viewModel.queryStickers(collectionId);
            }

            // 新建收藏夹点击事件监听器
            @Override
            public void onAddClick() {
                // No editing flag is taken because the collection does not exist yet. The grid
                // becomes [add, picture]. The adapter is detached while the list is replaced and
                // then attached again.
                navigationDepth++;
                updateCancelIcon(navigationDepth > 0);
                subMode = SubMode.ADD_TO_NEW;
                binding.titleEdit.setText(StringUtils.emptyString());
                updateAddToText(false, null);
                List<Sticker> items = new ArrayList<>();
                items.add(getStickerFromPath(picturePath));
                addAddButtonItem(items);
                binding.stickerList.setAdapter(null);
                stickerAdapter.setStickers(items);
                stickerAdapter.setAddButtonEnabled(stickerAdapter.getStickerCount() < 100);
                itemTouchHelper.attachToRecyclerView(binding.stickerList);
                binding.stickerList.setAdapter(stickerAdapter);
                stickerAdapter.notifyDataSetChanged();
                setCollectionListShown(false);
            }
        });
    }

    private void updateCancelIcon(boolean isBack) {
        if (isBack) {
            binding.cancelButton.setImageResource(com.huawei.hinote.R.drawable.ic_search_back);
        } else {
            binding.cancelButton.setImageResource(com.huawei.hinote.R.drawable.ic_cancel);
        }
    }

    private void updateAddToText(boolean addNew, String name) {
        // With addNew the name slot is empty. Otherwise it holds the given name, or the
        // new-collection label when the name is null.
        String text = getString(R.string.hinote_add_to,
                addNew ? "" : ObjectOrSupplier.orDefault(name, this::getNewCollectionName));

        binding.addToText.setText(text);
    }

    @NonNull
    private Sticker getStickerFromPath(String path) {
        // Copies the picture to a path under the imported-sticker directory, built from the new
        // sticker's id, and marks the copy with security level S3. A failed copy is only logged,
        // and the sticker keeps the new path either way.
        File file = new File(path);
        Sticker sticker = viewModel.createTempSticker(file);
        String newPath = StickerUtil.buildPath(StickerUtil.getImportedStickerDir(), sticker.getId(), path);
        try {
            FileUtils.copyFile(file, new File(newPath));
            DataSafeUtils.setSecurityLevelS3(newPath);
        } catch (IOException e) {
            Logger.warn("StickerCollectionActivity", "copy picture to cache dir filed failed.");
        }

        sticker.setResourcePath(newPath);
        return sticker;
    }

    /**
     * Supplies an empty onTextChanged, so listeners implement only the before and after callbacks.
     */
    interface SimpleTextWatcher extends TextWatcher {
        @Override
        default void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private void initLayoutManager() {
        // Uses the spanCount and itemDecoration that updateColumnLayout has just set.
        gridLayoutManager = new HiNoteGridLayoutManager(this, spanCount);
        binding.stickerList.setLayoutManager(gridLayoutManager);
        binding.stickerList.addItemDecoration(itemDecoration);
    }

    private void clearImportCache() {
        String path;
        try {
            // Deletes only the files directly inside cacheDir/importedSticker. A non-empty
            // subfolder stays, because File.delete cannot remove it, and each result is only
            // logged.
            path = getCacheDir().getCanonicalPath() + File.separator + "importedSticker";
        } catch (IOException e) {
            Logger.error("StickerCollectionActivity", "clearImportCache failed due to ioe.");
            return;
        }

        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            Logger.error("StickerCollectionActivity", "clearImportCache: list files returns null.");
            return;
        }

        for (File cacheFile : files) {
            boolean deleteResult = cacheFile.delete();
            Logger.debug("StickerCollectionActivity", "file {0} delete result {1}", cacheFile.getName(), deleteResult);
        }
    }

    private void saveToCollection(String id) {
        // The title is read here on the main thread; the background job then only uses
        // currentCollection.
        currentCollection.setName(binding.titleEdit.getEditableText().toString());
        LoadingDialogProcessor.getInstance().showLoading(this, R.string.hinote_dlg_btn_save);
        saveHandler.post(() -> processEditSave(id));
    }

    private void saveAsNewCollection() {
        LoadingDialogProcessor.getInstance().showLoading(this, R.string.hinote_dlg_btn_save);
        saveHandler.post(this::processNewSave);
    }

    private boolean prepareStickersForSave(String collId, List<Sticker> items) {
        // Edits items in place. It drops the add entry, moves each temporary sticker's file into
        // the stickers directory and assigns it to the collection, and drops any sticker whose
        // move fails. The remaining stickers are numbered from 0 with one shared timestamp, so
        // [add, t, e] gives t order 0 and e order 1. It returns false only for null input.
        if (items == null || collId == null) {
            return false;
        }

        Iterator<Sticker> iterator = items.iterator();
        String dir = StickerUtil.getStickersDirectory();
        int order = 0;
        long time = System.currentTimeMillis();
        while (iterator.hasNext()) {
            Sticker s = iterator.next();
            if (!s.isSticker()) {
                iterator.remove();
                continue;
            }

            String targetPath = StickerUtil.buildPath(dir, s.getId(), s.getResourcePath());
            if (s.isTemp()) {
                File file = StickerUtil.moveFile(s.getResourcePath(), targetPath, true);
                if (file == null) {
                    iterator.remove();
                    continue;
                }

                s.setResourcePath(file.getPath());
                s.setCategoryId(collId);
                s.setTemp(false);
            }

            s.setOrder(order++);
            s.setModifiedTime(time);
        }

        return true;
    }

    @NonNull
    private StickerCollection createCollection(String id, String name) {
        StickerCollection collection = new StickerCollection();
        collection.setId(id);
        collection.setMutable(true);
        collection.setName(name);
        collection.setOrder(0);
        collection.setOrigin(1);
        collection.setSystemCollection(false);
        return collection;
    }

    private void onImportTypeSelected(int type) {
        switch (type) {
            case 0: { // 从图库选择图片
                Intent intent = StickerUtil.createImagePickIntent();
                importLauncher.launch(intent);
                break;
            }

            case 1: { // 从文件管理器选择图片
                Intent intent = StickerUtil.createDiskPickIntent();
                // The file-picker intent may be null, in which case nothing launches.
                if (intent != null) {
                    importLauncher.launch(intent);
                }
                break;
            }

            default: {
                Logger.warn("StickerCollectionActivity", "unsupported import type.");
                break;
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initClickListeners() {
        // Replaces the back listener set in initBackButton, so cancel can step back through
        // navigationDepth.
        binding.cancelButton.setOnClickListener(this::onCancelClick);
        binding.saveButton.setOnClickListener(this::onConfirmClick);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void observeCollections(String path) {
        // Every LiveData update goes to onCollectionsChanged together with the picture path.
        viewModel.getCollections().observe(this, list -> {
            onCollectionsChanged(path, list);
        });
    }

    private void onCollectionsChanged(String path, List<StickerCollection> collections) {
        Logger.debug("StickerCollectionActivity", "initForAddPicture: collection change, size {0}", collections.size());
        // With no collections, the screen goes straight to a new collection that holds the
        // picture. Otherwise the new-collection entry is inserted first in the received list and
        // the collection grid is shown with dragging detached.
        if (CollectionUtils.isEmpty(collections)) {
            updateAddToText(false, null);
            binding.stickerList.setAdapter(stickerAdapter);
            subMode = SubMode.ADD_TO_NEW;
            prepareNewCollection(path);
            itemTouchHelper.attachToRecyclerView(binding.stickerList);
        } else {
            updateAddToText(true, null);
            binding.stickerList.setAdapter(collectionAdapter);
            addNewCollectionEntry(collections);
            itemTouchHelper.attachToRecyclerView(null);
            collectionAdapter.setCollections(collections);
            collectionAdapter.notifyDataSetChanged();
            setCollectionListShown(true);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initRecyclerView() {
        if (collectionAdapter == null) {
            // Created once. Card size is itemSize minus cardMargin.
            collectionAdapter = new SimpleCollectionAdapter(this, (int) itemSize - cardMargin); // (int)网格布局中图片的大小 - 16dp
        }

        if (gridLayoutManager == null) {
            gridLayoutManager = new HiNoteGridLayoutManager(this, spanCount);
        }

        // Clears any earlier decoration before adding the current one.
        refreshItemDecoration(); // 清除网格之间的装饰器，重新添加

        binding.stickerList.setLayoutManager(gridLayoutManager);
        // 监听所选收藏夹的贴纸数据变化
        viewModel.getStickers().observe(this, this::onStickersChanged);
        initCollectionAdapter();
    }

    private void onStickersChanged(List<Sticker> stickers) {
        // Changes the list delivered by LiveData in place. The picture goes first and the add
        // entry before it, so stored [a, b] becomes [add, picture, a, b]. For example, 100 stored
        // stickers plus the picture make 101, which disables Save and shows the limit toast. The
        // add entry is enabled only below 100.
        binding.stickerList.setAdapter(null);
        Sticker add = getStickerFromPath(picturePath);
        stickers.add(0, add); // 直接将这个贴纸添加到最前面
        addAddButtonItem(stickers);

        // 更新适配器中的贴纸列表
        stickerAdapter.setStickers(stickers);
        int stickerCount = stickerAdapter.getStickerCount();

        // 设置是否可以点击保存按钮
        if (stickerCount > 100) {
            ToastUtils.showShortToastRes(this, R.string.single_collection_upper_limit);
            updateSaveButton(false);
        } else {
            updateSaveButton(true);
        }

        stickerAdapter.setAddButtonEnabled(stickerCount < 100);

        binding.stickerList.setAdapter(stickerAdapter);
        stickerAdapter.notifyDataSetChanged();
    }

    private void showDeleteDialog() {
        // Confirming deletes the collectionId collection through the view model, asks other
        // screens to refresh, and closes at once without the exit animation.
        DeleteCollectionDialogFragment dialog = new DeleteCollectionDialogFragment();
        dialog.setOnDialogClickListener(new DeleteCollectionDialogFragment.OnDialogClickListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                dialog.dismiss();
                viewModel.deleteCollection(collectionId);
                EventBus.getDefault().post(new StickerRefreshMsg("StickerCollectionActivity"));
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(),"StickerDeleteDialog");
    }

    private void initFromIntent() {
        // A missing intent finishes the activity. The file path extra takes priority over the
        // collection id.
        Intent intent = getIntent();
        if (intent == null) {
            Logger.error("StickerCollectionActivity", "initData: intent is null.");
            finish();
            return;
        }

        String path = intent.getStringExtra("file_path");
        if (path != null) {
            Logger.info("StickerCollectionActivity", "initData: add picture to sticker mode.");
            mode = Mode.ADD_PICTURE;
            picturePath = path;
            initForAddPicture(path);
            return;
        }

        String id = intent.getStringExtra("collection_id");
        isEditMode = id != null;
        if (id == null) {
            Logger.info("StickerCollectionActivity", "initData: import mode.");
            mode = Mode.IMPORT;
            initForImportMode(intent);
        } else {
            Logger.info("StickerCollectionActivity", "initData: edit mode.");
            mode = Mode.EDIT;
            initForEditMode(id);
        }
    }

    private void initForImportMode(Intent intent) {
        // Invalid stickers are dropped before the cap is applied, so the cap counts only usable
        // ones: 120 valid items keep the first 100, plus the add entry. An empty result after
        // filtering finishes the activity. A JSON parse error is logged and leaves the grid empty.
        String json = intent.getStringExtra("stickers_to_be_added");
        if (json == null) {
            Logger.error("StickerCollectionActivity", "json data is null.");
            return;
        }

        try {
            List<Sticker> items = JSON.parseArray(json, Sticker.class);
            if (CollectionUtils.isEmpty(items)) {
                Logger.warn("StickerCollectionActivity", "parse result: empty list.");
                finish();
                return;
            }

            hasSvgParseError = false;
            boolean result = removeInvalidStickers(items);
            showImportResult(result, items);
            showImportToast(items, result);
            if (items.isEmpty()) {
                finish();
                return;
            }

            loadThumbnail(items.get(0).getResourcePath());

            if (items.size() > 100) {
                ToastUtils.showShortToastRes(this, R.string.single_collection_upper_limit);
                items = items.subList(0, 100);
            }

            addAddButtonItem(items);

            stickerAdapter.setStickers(items);
            int stickerCount = stickerAdapter.getStickerCount();
            stickerAdapter.setAddButtonEnabled(stickerCount < 100);
            stickerAdapter.notifyItemRangeInserted(0, items.size());
            binding.saveButton.setOnClickListener(this::onImportSaveClick);
        } catch (JSONException e) {
            Logger.error("StickerCollectionActivity", "parse failed.");
        }
    }

    private void showImportToast(List<Sticker> items, boolean result) {
        // Runs only when an SVG failed and no unsupported type was reported, so at most one of
        // this toast and showImportResult's toast appears.
        if (!hasSvgParseError || result) {
            return;
        }

        if (items.isEmpty()) {
            ToastUtils.showShortToastRes(this, R.string.hinote_attachment_add_failed);
            return;
        }

        ToastUtils.showShortToastRes(this, R.string.hinote_some_attachment_add_success);
    }

    private void showImportResult(boolean removed, List<Sticker> items) {
        // When stickers were removed, it reports a file-type error if none remain, or a
        // partial-support message if some remain.
        if (!removed) {
            return;
        }

        if (CollectionUtils.isEmpty(items)) {
            ToastUtils.showShortToastRes(this, com.huawei.hinote.R.string.feedback_sdk_error_file_type);
        } else {
            ToastUtils.showShortToastRes(this, R.string.hinote_some_image_no_support);
        }
    }

    private void addAddButtonItem(List<Sticker> stickers) {
        // The entry inserted at index 0 is not a sticker; prepareStickersForSave removes it again
        // before saving.
        Sticker plus = new Sticker(); // 列表首位的"添加"按钮项
        plus.setSticker(false);
        stickers.add(0, plus);
    }

    /**
     * 保存对已有收藏夹的修改
     */
    private void processEditSave(String id) {
        // 更新收藏夹信息
        viewModel.saveCollection(currentCollection);
        // 更新贴纸的信息
        List<Sticker> items = new ArrayList<>(stickerAdapter.getStickers());
        // Runs on the save thread with a copy of the adapter list, so removing the add entry does
        // not change the grid. The collection itself is saved even when the sticker update is
        // skipped.
        if (prepareStickersForSave(id, items)) {
            Logger.info("StickerCollectionActivity", "processStickersForSave: success");
            viewModel.updateStickersOfCollection(items, id);
        }

        // The loading dialog is dismissed with finish as its callback. In ADD_PICTURE mode, a
        // refresh message tagged with this instance's hashCode tells other screens to reload, and
        // this screen ignores it.
        LoadingDialogProcessor.getInstance().dismissDialog(this::finish);
        if (mode.equals(Mode.ADD_PICTURE)) {
            EventBus.getDefault().post(new StickerCollectionRefreshMsg("StickerCollectionActivity", hashCode()));
        }
    }

    /**
     * 新建收藏夹，并且将其保存到数据库
     */
    private void processNewSave() {
        List<Sticker> items = new ArrayList<>(stickerAdapter.getStickers());
        // The import cache is cleared on this empty path and on the normal path below.
        if (CollectionUtils.isEmpty(items)) {
            Logger.warn("StickerCollectionActivity", "items is null or empty.");
            clearImportCache();
            LoadingDialogProcessor.getInstance().dismissDialog(this::finish);
            return;
        }

        // A random UUID becomes the new collection's id, and the title text becomes its name.
        String id = UUID.randomUUID().toString(); // 生成随机ID
        if (prepareStickersForSave(id, items)) {
            Logger.info("StickerCollectionActivity", "processStickersForSave: success");
            StickerCollection newColl = createCollection(id, binding.titleEdit.getEditableText().toString());
            viewModel.addCollection(newColl, items);
        }

        clearImportCache();
        // StickerRefreshMsg is posted even when prepareStickersForSave returned false.
        EventBus.getDefault().post(new StickerRefreshMsg("StickerCollectionActivity"));
        if (mode.equals(Mode.ADD_PICTURE)) {
            EventBus.getDefault().post(new StickerCollectionRefreshMsg("StickerCollectionActivity", hashCode()));
        }

        LoadingDialogProcessor.getInstance().dismissDialog(this::finish);
    }

    /**
     * 在后台线程中为新收藏夹准备贴纸
     */
    @SuppressLint("NotifyDataSetChanged")
    private void prepareNewCollection(String path) {
        saveHandler.post(() -> createNewCollectionStickers(path));
    }

    private void createNewCollectionStickers(String path) {
        // Runs on the save thread so the file copy stays off the UI thread; the finished list
        // reaches the grid through mainHandler.
        Sticker sticker = getStickerFromPath(path);
        List<Sticker> items = new ArrayList<>();
        items.add(sticker);
        addAddButtonItem(items);
        mainHandler.post(() -> showNewCollectionStickers(items));
    }

    private void showNewCollectionStickers(List<Sticker> items) {
        // Shows the picture with its add entry and switches to the inside-collection layout.
        stickerAdapter.setStickers(items);
        stickerAdapter.notifyDataSetChanged();
        setCollectionListShown(false);
    }

    @NonNull
    private Set<String> getExistingFileNames() {
        if (stickerAdapter == null) {
            return Collections.emptySet();
        }

        List<Sticker> items = stickerAdapter.getStickers();
        Set<String> names = new HashSet<>();
        for (Sticker s : items) {
            String resourcePath = s.getResourcePath();
            if (resourcePath == null) {
                continue;
            }

            File f = new File(resourcePath);
            names.add(f.getName());
        }

        return names;
    }
}
