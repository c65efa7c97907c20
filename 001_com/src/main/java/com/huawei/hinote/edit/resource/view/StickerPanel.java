/*
 * A panel that shows a horizontal strip of sticker collections above a four-column grid of
 * stickers. It gets its data from an activity-scoped view model whose live data, for collections,
 * stickers and the selected collection, feeds the two adapters. Tapping a sticker copies its file
 * on a lazily started worker thread and then inserts it into the page through the edit activity on
 * the main thread. Long-pressing a sticker starts drag and drop. Collections after the first two
 * can be reordered by dragging; the new order is persisted, the note is marked for sync and a
 * refresh event is broadcast to other panels. When the host activity is destroyed, the panel
 * dismisses itself, stops its worker thread and unregisters its listeners.
 */
package com.huawei.hinote.edit.resource.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;

import androidx.activity.ComponentActivity;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.cloud.message.StickerRefreshMsg;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.message.ShowResourceCenterMessage;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.resource.ResourceUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.common.utils.ui.recycler.HiNoteGridLayoutManager;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.databinding.LayoutStickerPanelBinding;
import com.huawei.hinote.drag.CirculationEntity;
import com.huawei.hinote.drag.DragLabelUtil;
import com.huawei.hinote.drag.DragServiceImp;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.edit.resource.adapter.StickerAdapter;
import com.huawei.hinote.edit.resource.mapper.StickerMapper;
import com.huawei.hinote.edit.resource.adapter.StickerCollectionAdapter;
import com.huawei.hinote.edit.resource.decoration.GridSpacingItemDecoration;
import com.huawei.hinote.edit.resource.decoration.ListItemSpacingDecoration;
import com.huawei.hinote.edit.resource.dialog.DeleteCollectionDialogFragment;
import com.huawei.hinote.edit.resource.dialog.ImportStickerDialog;
import com.huawei.hinote.edit.resource.model.Sticker;
import com.huawei.hinote.edit.resource.model.StickerCollection;
import com.huawei.hinote.edit.resource.util.StickerUtil;
import com.huawei.hinote.edit.resource.viewmodel.StickerPanelViewModel;
import com.huawei.hinote.edit.view.supplier.StickerPopupWindowManager;
import com.huawei.hinote.login.RegionManager;
import com.huawei.hinote.rescenter.api.ResourceCenterImp;
import com.huawei.hinote.rescenter.storage.SharedPreferencesUtil;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.io.File;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 贴纸面板
 */
public class StickerPanel extends ConstraintLayout implements SimpleActivityLifeCycleCallbacks {
    /**
     * The worker handler and its thread are created together in getWorkHandler and cleared
     * together in dismiss, so a non-null handler means the thread is running.
     */
    private Handler workHandler;
    private HandlerThread workThread;

    /**
     * The hosting context; most features cast it to EditActivity, Activity or ComponentActivity
     * and silently do nothing when it is not one.
     */
    private final Context context;

    /**
     * 主布局
     */
    private LayoutStickerPanelBinding binding;

    /**
     * Taken from the activity's ViewModelProvider in initData, so it stays null when the context
     * is not a ComponentActivity; initRecentUseStickerData checks for that.
     */
    private StickerPanelViewModel viewModel;

    /**
     * 列表适配器
     */
    private StickerAdapter stickerAdapter;

    private StickerCollectionAdapter collectionAdapter;

    /**
     * Set by the host through setProxy, notified from dismiss and cleared at the end of destroy.
     */
    private Proxy proxy;

    /**
     * 删除贴纸集弹窗
     */
    private DeleteCollectionDialogFragment deleteDialog;

    /**
     * 贴纸集菜单
     */
    private PopupMenu popupMenu;

    /**
     * Built by initLayoutParams as a full-screen, top-start window that lets touches outside it
     * pass through and never takes key focus.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * 贴纸视图的大小
     */
    private float stickerSize = StickerPopupWindowManager.getStickerSize();
    /**
     * Index of the selected collection in the strip: 0 is the recent collection that initData
     * selects first, and onFavorite treats 1 as the favorites collection. refreshData clamps it to
     * the list size.
     */
    private int collectionPosition = 0;
    /**
     * Number of sticker rows the grid is sized to show; together with stickerSize it sets the grid
     * height in updateStickerPanelHeight.
     */
    private int stickerRowCount = 4;

    public StickerPanel(@NonNull Context context) {
        this(context, null);
    }

    public StickerPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Steps run in a fixed order. initView must come before initData, because the live-data
     * observers write into the adapters and the binding. EventBus registration comes last, so a
     * sticky ShowResourceCenterMessage delivered during registration finds the market button
     * already inflated.
     */
    public StickerPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        registerLifeCycleObserver(context);
        this.context = context;
        initLayoutParams();
        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    /**
     * Loads the note being edited, stamps the current time and sync state 1, and writes it back
     * with insertOrReplace. It returns early with a warning when there is no note id or no stored
     * row. Called after every collection reorder.
     */
    private void cloudSyncStickerCollection() {
        // 更新笔记主表的修改时间和云同步状态
        String noteId = EditContext.getInstance(context).getNoteId();
        if (StringUtils.isEmpty(noteId)) {
            Logger.warn("StickerPanel", "cloudSyncStickerCollection->noteId is null");
            return;
        }

        NoteMainEntity note = AppDatabase.getInstance().getNotesMainDao().getNote(noteId);
        if (note == null) {
            Logger.warn("StickerPanel", "cloudSyncStickerCollection->note is null");
            return;
        }
        note.setModifiedTime(System.currentTimeMillis());
        note.setCloudSyncState(1);
        AppDatabase.getInstance().getNotesMainDao().insertOrReplace(note);
    }

    private void destroy() {
        Logger.debug("StickerPanel", "destroy");
        // Stops the worker thread and notifies the proxy before unregistering. The proxy is
        // cleared last, so dismiss can still reach it.
        dismiss();
        Logger.info("StickerPanel", "unRegister EventBus");
        EventBus.getDefault().unregister(this);

        // Removes this panel from the host activity's lifecycle callbacks, so it gets no further
        // resume or destroy calls.
        getOptionalComponentActivity(context).ifPresent(activity -> activity.unregisterActivityLifecycleCallbacks(this));

        // Also asks the edit activity to remove its picture view, through dismissPopupsAndDialogs.
        dismissPopupsAndDialogs();
        proxy = null;
    }

    /**
     * The instanceof check guards the cast, so the Optional is empty only when the context is not
     * a ComponentActivity.
     */
    private Optional<ComponentActivity> getOptionalComponentActivity(Context context) {
        if (!(context instanceof ComponentActivity)) {
            Logger.warn("StickerPanel",
                "getOptionalComponentActivity: context is not component activity, lifecycle observer not registered.");
            return Optional.empty();
        }

        return Optional.ofNullable((ComponentActivity) context);
    }

    /**
     * Request code 101 marks the file manager pick and 102 the gallery pick. Results return to the
     * edit activity, because it is the one that starts them; with any other context nothing is
     * launched.
     */
    private void importStickerFromFileManager() {
        Logger.info("StickerPanel", "importStickerFromFileManager: start.");
        Intent intent = StickerUtil.createDiskPickIntent();
        if (intent == null) {
            ToastUtils.showShortToastRes(context, R.string.hinote_attachment_open_fail);
            return;
        }
        startEditActivityForResult(intent, 101);
        Logger.warn("StickerPanel", "importStickerFromFileManager: start file manager failed.");
    }

    private void importStickersFromGallery() {
        Logger.info("StickerPanel", "importStickersFromGallery");
        Intent intent = StickerUtil.createImagePickIntent();
        startEditActivityForResult(intent, 102);
    }

    private void bindClickListeners() {
        binding.addNewCollectionButton.setOnClickListener(this::onImportButtonClick);
    }

    /**
     * Anchors the menu below the collection menu icon. Any item click opens the delete
     * confirmation for the collection at the given position. The menu is kept in a field so
     * dismissPopupsAndDialogs can close it.
     */
    private void showStickerMenu(int position) {
        if (ActivityUtils.isActivityFinishing(context)) {
            return;
        }
        popupMenu = new PopupMenu(context, binding.collectionMenu, Gravity.BOTTOM);
        popupMenu.inflate(com.huawei.hinote.R.menu.sticker_menu);
        popupMenu.setOnMenuItemClickListener(item -> onStickerMenuItemClick(position, item));
        popupMenu.show();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initData() {
        // The view model is activity-scoped, so every panel in the same activity shares one
        // instance. The observers are attached before the preset check and the collection query,
        // so their results reach the adapters. The header is filled right away from a fresh recent
        // collection at position 0, before the collection list arrives.
        if (!(context instanceof ComponentActivity)) {
            Logger.error("StickerPanel", "context not support view model.");
            return;
        }
        ComponentActivity activity = (ComponentActivity) context;
        viewModel = new ViewModelProvider(activity).get(StickerPanelViewModel.class);
        // Changes to the selected collection only update the title text; selection and data
        // switching are handled elsewhere.
        viewModel.getSelectedCollectionLiveData().observe(activity, collection -> {
            if (collection == null) {
                Logger.error("StickerPanel", "collection is null.");
                return;
            }

            setCollectionName(collection);
        });

        viewModel.getCollectionsLiveData().observe(activity, this::onCollectionsChanged);
        viewModel.getStickersLiveData().observe(activity, this::onStickersChanged);

        viewModel.checkPresetStickers();

        viewModel.triggerQueryAllCollection();
        viewModel.switchToCollection("system_sticker_collection_recent");
        setupCollectionTitle(viewModel.newRecentCollection(), 0);
    }

    /**
     * RGBA_8888 gives the window an alpha channel. FLAG_NOT_TOUCH_MODAL together with
     * FLAG_NOT_FOCUSABLE lets touches outside the window reach the windows behind it, and the
     * window never takes input focus.
     */
    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;

        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
    }

    /**
     * Handles sticker grid callbacks. A tap runs onClick on the main thread, then
     * copyStickerToPage on the worker thread, then addPictureToPage back on the main thread.
     */
    class OnStickerOperateListenerImpl implements StickerAdapter.OnStickerOperateListener {
        /**
         * Runs on the main thread. Type 1 stickers are stretchable and also pass their mapped
         * entity. It then hides the loading dialog that onClick opened and dismisses the panel.
         */
        private void addPictureToPage(Sticker sticker, File file) {
            // 可拉伸贴纸使用专用接口
            if (sticker.getType() == 1) {
                ((EditActivity) context).addStretchablePicture(file.getPath(), StickerMapper.toStickerEntity(sticker));
            } else {
                ((EditActivity) context).addPicture(file.getPath());
            }
            LoadingDialogProcessor.getInstance().dismiss();
            dismiss();
        }

        private void refreshToolView() {
            ((EditActivity) context).refreshHighToolView();
        }

        /**
         * Runs on the worker thread. It copies the sticker file to a generated path, so the page
         * gets its own copy. When the copy fails, it hides the loading dialog and returns, so the
         * dialog is not left showing. Both UI steps are posted to the same main-thread queue, so
         * the picture is inserted before the tool view refreshes.
         */
        private void copyStickerToPage(Sticker sticker) {
            File file = StickerUtil.copyFile(sticker.getResourcePath(),
                StickerUtil.generateAddedImagePath(sticker.getResourcePath()));
            if (file == null) {
                Logger.error("StickerPanel", "error when trying add sticker to page, file empty.");
                LoadingDialogProcessor.getInstance().dismiss();
                return;
            }
            post(() -> addPictureToPage(sticker, file));
            viewModel.updateRecentUse(sticker.getId());

            post(this::refreshToolView);
        }

        /**
         * Returns false, leaving the long press unconsumed, when no drag entity can be built. For
         * stretchable stickers, the stretch data is stored as JSON for every clip item that has a
         * URI. The panel is dismissed before the drag starts, and the sticker is recorded as
         * recently used.
         */
        @Override
        public boolean onLongClick(Sticker sticker, View view) {
            DragServiceImp serviceImp = new DragServiceImp(DragLabelUtil.getDragLabel(view), null);
            CirculationEntity entity = serviceImp.createHiNoteDragEntity(sticker.getResourcePath());

            if (entity == null) {
                Logger.warn("StickerPanel", "picture entity is null.");
                return false;
            }

            // 为可拉伸贴纸保存拉伸数据, 以拖放数据的 Uri 作为键
            if (sticker.getType() == 1) {
                ClipData clipData = entity.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    if (item.getUri() != null) {
                        SharedPreferencesUtil.putDefaultString(
                            ApplicationContext.getContext(),
                            "sticker" + item.getUri().hashCode(),
                            FastJsonUtil.toJsonString(sticker.getStretchableItem())
                        );
                    }
                }
            }
            dismiss();
            View.DragShadowBuilder shadowBuilder = entity.getShadowBuilder();
            view.startDragAndDrop(entity.getClipData(), shadowBuilder, entity.getLocalState(), entity.getFlags());
            viewModel.updateRecentUse(sticker.getId());
            return true;
        }

        /**
         * Does nothing outside EditActivity. It shows a loading dialog on the main thread and
         * hands the file copy to the worker thread, so the UI does not block.
         */
        @Override
        public void onClick(Sticker sticker) {
            if (!(context instanceof EditActivity)) {
                return;
            }
            LoadingDialogProcessor.getInstance().showLoading((EditActivity) context, R.string.hinote_copy);
            getWorkHandler().post(() -> copyStickerToPage(sticker));
        }

        @Override
        public void onFavorite(Sticker sticker, boolean isFavorite, int position) {
            Logger.debug("StickerPanel", "onFavorite: sticker {0}, isFavorite {1}", sticker.getId(), isFavorite);
            // 在收藏集合时, 取消收藏应该移除这个项目
            if (collectionPosition == 1) {
                Logger.info("StickerPanel", "onFavorite: in favorite collection, un-favorite will delete item.");
                if (!isFavorite) {
                    stickerAdapter.getStickers().remove(sticker);
                    stickerAdapter.notifyItemRemoved(position);
                }

                if (stickerAdapter.getItemCount() == 0) {
                    binding.emptyView.setVisibility(VISIBLE);
                }
            }

            viewModel.markFavorite(sticker, new StickerPanelViewModel.OnFailCallback() {
                // The limit is passed both as the plural quantity and as the format argument; for
                // example, a limit of 50 selects the plural form for 50 and inserts 50 into the
                // text.
                private void showExceedLimitToast(int limit, Sticker sticker, int position) {
                    String message = ResourceUtils.getQuantityString(
                        AppGlobalContext.getApplication(), R.plurals.exceed_sticker_favorite_limit, limit, limit);
                    ToastUtils.showShortText(getContext(), message);
                    sticker.setFavorite(false);
                    stickerAdapter.notifyItemChanged(position);
                }

                @Override
                public void onFavoriteLimitExceeded(int limit) {
                    post(() -> showExceedLimitToast(limit, sticker, position));
                }
            });
        }
    }

    private void bindStickerOperateListener() {
        stickerAdapter.setOnStickerOperateListener(new OnStickerOperateListenerImpl());
    }

    /**
     * Sets up a horizontal collection strip with 4 dp spacing, routes taps to onCollectionSelected
     * and attaches the drag-to-reorder helper.
     */
    private void initCollectionList() {
        HiLinearLayoutManager layoutManager = new HiLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        binding.collectionList.setLayoutManager(layoutManager);
        binding.collectionList.addItemDecoration(new ListItemSpacingDecoration(DimenUtils.dipToPx(context, 4.0f),
            ListItemSpacingDecoration.Orientation.HORIZONTAL, false));
        collectionAdapter = new StickerCollectionAdapter();
        binding.collectionList.setAdapter(collectionAdapter);
        collectionAdapter.setOnStickerCollectionOperateListener(this::onCollectionSelected);
        initItemTouchHelper();
    }

    /**
     * The grid and its spacing decoration both use four columns; the two counts must stay equal
     * for the spacing to line up.
     */
    private void initStickerGrid() {
        RecyclerView.LayoutManager layoutManager = new HiNoteGridLayoutManager(getContext(), 4);
        binding.stickerList.setLayoutManager(layoutManager);
        binding.stickerList.addItemDecoration(new GridSpacingItemDecoration(4, DimenUtils.dipToPx(getContext(), 8.0f), true));
        stickerAdapter = new StickerAdapter(stickerSize, 0.78f);
        stickerAdapter.setButtonFlags(false, false, true);
        binding.stickerList.setAdapter(stickerAdapter);
        bindStickerOperateListener();
    }

    /**
     * The binding is inflated and attached to this view. The grid height is set before the lists
     * are built. INVISIBLE, unlike GONE, keeps the market button's space in the layout.
     */
    private void initView() {
        binding = LayoutStickerPanelBinding.inflate(LayoutInflater.from(context), this, true);
        updateStickerPanelHeight();
        if (RegionManager.getInstance().isResourceCenterSupported()) {
            binding.marketButton.setVisibility(VISIBLE);
            binding.marketButton.setOnClickListener(this::onResourceCenterClick);
        } else {
            binding.marketButton.setVisibility(INVISIBLE);
        }
        initStickerGrid();
        initCollectionList();
        bindClickListeners();
    }

    /**
     * Import type 0 picks from the gallery and 1 from the file manager; any other value is only
     * logged.
     */
    private void onImportTypeSelected(int importType) {
        switch (importType) {
            case 0:
                importStickersFromGallery();
                break;
            case 1:
                importStickerFromFileManager();
                break;
            default:
                Logger.warn("StickerPanel", "unsupported import type.");
                break;
        }
    }

    private void onImportButtonClick(View view) {
        ImportStickerDialog dialog = new ImportStickerDialog(context, this::onImportTypeSelected);
        dialog.show();
    }

    /**
     * Ignores which menu item was chosen and always asks for delete confirmation. On confirm, it
     * removes the collection from the adapter at the captured position, deletes it through the
     * view model, and calls refreshData to select a valid collection again. Returns true so the
     * menu treats the click as handled.
     */
    private boolean onStickerMenuItemClick(int position, MenuItem item) {
        deleteDialog = new DeleteCollectionDialogFragment();
        deleteDialog.setOnDialogClickListener(new DeleteCollectionDialogFragment.OnDialogClickListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                dialog.dismiss();
                StickerCollection removedCollection = collectionAdapter.removeItem(position);
                viewModel.deleteStickerCollection(removedCollection, context);
                refreshData();
            }
        });

        // context 为 EditActivity 的时候，才弹出删除贴纸弹窗
        if (context instanceof EditActivity) {
            deleteDialog.show(((EditActivity) context).getSupportFragmentManager(), "StickerDeleteDialog");
        }
        return true;
    }

    /**
     * Replaces the whole list, then calls refreshData so the selection stays in range. For
     * example, if five collections are shown with index 4 selected and one is deleted, four remain
     * and the selection is clamped to 3.
     */
    private void onCollectionsChanged(List<StickerCollection> collections) {
        collectionAdapter.setCollections(collections);
        collectionAdapter.notifyDataSetChanged();
        refreshData();
    }

    /**
     * Scrolls back to the top for each new list, and shows the empty view only when the list has
     * no stickers.
     */
    private void onStickersChanged(List<Sticker> stickerList) {
        stickerAdapter.setStickers(stickerList);
        stickerAdapter.notifyDataSetChanged();
        binding.stickerList.scrollToPosition(0);

        if (stickerList.isEmpty()) {
            binding.emptyView.setVisibility(VISIBLE);
        } else {
            binding.emptyView.setVisibility(GONE);
        }
    }

    /**
     * Works only with an Activity context, because the resource center is opened from an activity.
     */
    private void onResourceCenterClick(View view) {
        if (!(context instanceof Activity)) {
            return;
        }
        ResourceCenterImp.getInstance().jumpResourceCenter((Activity) context, 2);
    }

    /**
     * Returning false from the drag listener means the strip takes no part in the drag, so
     * stickers cannot be dropped onto it.
     */
    private static boolean onStickerDrag(View view, DragEvent event) {
        return false;
    }

    /**
     * The editing mark on AppGlobalContext stops the same collection from opening twice. It is set
     * before the activity starts, and a second tap only shows a toast.
     */
    private void onCollectionTitleClick(StickerCollection collection, View view) {
        if (AppGlobalContext.isEditing(collection.getId())) {
            ToastUtils.showShortToastRes(context, R.string.collection_editing);
            return;
        }
        AppGlobalContext.enterEditing(collection.getId());
        Logger.info("StickerPanel", "you clicked collection detail");
        openCollectionEditActivity(collection.getId());
    }

    private void onImmutableTitleClick(int position, View view) {
        showStickerMenu(position);
    }

    private void onResourceCenterEntryClick(View view) {
        if (!(context instanceof Activity)) {
            return;
        }
        ResourceCenterImp.getInstance().jumpResourceCenter((Activity) context, 2);
    }

    /**
     * Remembers the tapped position, switches the sticker data to that collection and updates the
     * header to match.
     */
    private void onCollectionSelected(StickerCollection collection, int position) {
        collectionPosition = position;
        viewModel.switchToCollection(collection.getId());
        setCollectionName(collection);
        setupCollectionTitle(collection, position);
    }

    private void openCollectionEditActivity(String collectionId) {
        Logger.info("StickerPanel", "openStickerCollectionEditActivity");
        Intent intent = new Intent();
        intent.setClass(context, StickerCollectionActivity.class);
        intent.putExtra("collection_id", collectionId);
        ActivityUtils.startActivitySafely(context, intent);
    }

    private void refreshHighToolView() {
        if (context instanceof EditActivity) {
            ((EditActivity) context).refreshHighToolView();
        }
    }

    private Handler getWorkHandler() {
        // The worker thread is created lazily on first use. After dismiss clears workHandler, the
        // next call starts a fresh thread.
        if (workHandler == null) {
            workThread = new HandlerThread("sticker-panel-work-thread");
            // Exceptions on the worker thread go to the shared handler, which is named after the
            // same thread.
            workThread.setUncaughtExceptionHandler(
                new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("sticker-panel-work-thread"));
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
        return workHandler;
    }

    /**
     * Drag directions are START and END. Swipe directions are declared, but getSwipeDirs returns
     * 0, so rows cannot be swiped away. The first two collections, recent and favorites, can
     * neither move nor be replaced: dragging item 3 onto 2 swaps them, while dragging onto 1 is
     * refused.
     */
    private void initItemTouchHelper() {

        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.START | ItemTouchHelper.END, ItemTouchHelper.UP | ItemTouchHelper.DOWN) {

            // Returning 0 for layout positions 0 and 1 stops a drag from even starting on the
            // fixed collections.
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                if (viewHolder.getLayoutPosition() < 2) {
                    return 0;
                }
                return super.getMovementFlags(recyclerView, viewHolder);
            }

            @Override
            public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return 0;
            }

            // The view model persists the swap first. The order fields of the two in-memory
            // objects are then exchanged, so the list matches the stored order. The adapter item
            // is moved, the selection follows its collection, and a refresh event tagged with this
            // panel's hash is posted so only other panels re-query. Finally the note is marked for
            // sync.
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getLayoutPosition();
                int toPosition = target.getLayoutPosition();
                if (fromPosition == 0 || fromPosition == 1 || toPosition == 0 || toPosition == 1) {
                    return false;
                }
                List<StickerCollection> list = collectionAdapter.getCollections();
                StickerCollection fromCollection = list.get(fromPosition);
                StickerCollection toCollection = list.get(toPosition);
                viewModel.swapCollectionOrder(fromCollection, toCollection, fromPosition, toPosition);
                // 交换order
                int order = fromCollection.getOrder();
                fromCollection.setOrder(toCollection.getOrder());
                toCollection.setOrder(order);

                //刷新集合
                collectionAdapter.moveItem(fromPosition, toPosition);
                swapSelectedPosition(fromPosition, toPosition);
                // 通知界面拖动贴纸刷新
                EventBus.getDefault().post(new StickerRefreshMsg("StickerPanel", StickerPanel.this.hashCode()));
                //修改主表后续同步云端标识状态
                cloudSyncStickerCollection();
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }
        }).attachToRecyclerView(binding.collectionList);

        binding.collectionList.setOnDragListener((view, event) -> onStickerDrag(view, event));
    }

    /**
     * Keeps the highlight on the same collection. If position 3 is selected and 3 moves to 4, the
     * selection becomes 4. If 4 is selected, the selection becomes 3. Any other selection stays
     * unchanged.
     */
    private void swapSelectedPosition(int fromPosition, int toPos) {
        int selectedPosition = collectionAdapter.getSelectedPosition();
        if (selectedPosition == fromPosition) {
            collectionAdapter.setSelectedPosition(toPos);
        } else if (selectedPosition == toPos) {
            collectionAdapter.setSelectedPosition(fromPosition);
        } else {
            Logger.info("StickerPanel", "onMove else.");
        }
    }

    /**
     * Sets one of three header modes. System collections show no menu or arrow and ignore taps.
     * Editable collections show an arrow, and a tap opens their edit screen. Other collections
     * show the menu icon, and a tap opens the delete menu for this position.
     */
    private void setupCollectionTitle(StickerCollection collection, int position) {
        if (collection.isSystemCollection()) {
            Logger.info("StickerPanel", "setupCollectionTitle: system collection.");
            binding.collectionMenu.setVisibility(GONE);
            binding.collectionSettingArrow.setVisibility(GONE);
            binding.collectionDetail.setOnClickListener(null);
            return;
        }

        if (collection.isMutable()) {
            Logger.info("StickerPanel", "setupCollectionTitle: mutable collection.");
            binding.collectionMenu.setVisibility(GONE);
            binding.collectionSettingArrow.setVisibility(VISIBLE);
            binding.collectionDetail.setOnClickListener(view -> onCollectionTitleClick(collection, view));
        } else {
            Logger.info("StickerPanel", "setupCollectionTitle: immutable collection.");
            binding.collectionMenu.setVisibility(VISIBLE);
            binding.collectionSettingArrow.setVisibility(GONE);
            binding.collectionDetail.setOnClickListener(view -> onImmutableTitleClick(position, view));
        }
    }

    /**
     * Height is stickerSize times the row count, plus 40 dp. For example, a 200 px sticker size, 4
     * rows and a density of 3 give 800 + 120 = 920 px.
     */
    private void updateStickerPanelHeight() {
        binding.stickerList.getLayoutParams().height = (int) (
            stickerSize * stickerRowCount + DimenUtils.dipToPx(context, 40.0f)
        );
    }

    /**
     * The second argument is used as the request code. Nothing is launched unless the context is
     * an EditActivity.
     */
    private void startEditActivityForResult(Intent intent, int fromFileManager) {
        if (context instanceof EditActivity) {
            ((EditActivity) context).startActivityForResult(intent, fromFileManager);
        }
    }

    /**
     * Does nothing when the list is empty. Otherwise it clamps the stored position to the last
     * index, then updates the adapter highlight, the sticker data and the header together, so all
     * three agree.
     */
    @MainThread
    private void refreshData() {
        List<StickerCollection> collections = collectionAdapter.getCollections();
        if (CollectionUtils.isEmpty(collections)) {
            Logger.warn("StickerPanel", "refreshData: collection list is empty.");
            return;
        }

        if (collectionPosition > collections.size() - 1) {
            collectionPosition = collections.size() - 1;
        }

        collectionAdapter.setSelectedPosition(collectionPosition);
        StickerCollection collection = collections.get(collectionPosition);
        viewModel.switchToCollection(collection.getId());
        setCollectionName(collection);
        setupCollectionTitle(collection, collectionPosition);
    }

    private void registerLifeCycleObserver(Context context) {
        getOptionalComponentActivity(context).ifPresent(activity -> activity.registerActivityLifecycleCallbacks(this));
    }

    /**
     * Two fixed collection ids show localized string resources instead of their stored names;
     * every other collection uses its own name.
     */
    private void setCollectionName(StickerCollection data) {
        // 集合为空时不处理
        if (data == null) {
            Logger.warn("StickerPanel", "setCollectionName null.");
            return;
        }

        if ("ccdc27db-be85-46d6-894a-7f606b773fab".equals(data.getId())) {
            binding.collectionName.setText(R.string.hinote_sticky_notes);
        } else if ("ee73ce59-d188-42ae-846c-ef94d33455c2".equals(data.getId())) {
            binding.collectionName.setText(R.string.hinote_magic_post);
        } else {
            binding.collectionName.setText(data.getName());
        }
    }

    /**
     * 消失
     */
    public void dismiss() {
        // Pending tasks are removed before the thread quits, so only a task that is already
        // running can finish. Clearing both fields lets getWorkHandler start a new thread the next
        // time it is needed. Last, the host is notified through the proxy.
        Logger.info("StickerPanel", "dismiss");
        if (workHandler != null) {
            Logger.info("StickerPanel", "dismiss: release handler.");
            workHandler.removeCallbacksAndMessages(null);
            workThread.quitSafely();
            workHandler = null;
            workThread = null;
        }

        if (proxy != null) {
            proxy.dismiss();
        }
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after the activity has saved its state,
     * as can happen during destruction.
     */
    public void dismissPopupsAndDialogs() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        if (deleteDialog != null) {
            deleteDialog.dismissAllowingStateLoss();
        }
        if (!(context instanceof EditActivity)) {
            return;
        }
        ((EditActivity) context).removePictureView();
    }

    /**
     * Reloads recent stickers only when the recent collection (index 0) is both the tracked
     * position and the adapter's selection, so other collections' data is not replaced.
     */
    public void initRecentUseStickerData() {
        if (viewModel == null || collectionAdapter == null) {
            Logger.warn("StickerPanel", "initRecentUseStickerData->params is error");
            return;
        }
        if (collectionPosition == 0
            && collectionAdapter.getSelectedPosition() == 0) {
            Logger.info("StickerPanel", "initRecentUseStickerData start");
            viewModel.initRecentUsedStickers();
        }
    }

    /**
     * The callbacks are registered on the host activity itself, so this runs once, when that
     * activity is destroyed.
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        destroy();
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Logger.debug("StickerPanel", "onActivityPaused");
    }

    /**
     * When resuming, trigger re-query of the sticker collections.
     *
     * @param activity activity
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // The callback is registered only for a ComponentActivity, and initData creates the view
        // model under the same check, so viewModel is set whenever this runs.
        SimpleActivityLifeCycleCallbacks.super.onActivityResumed(activity);
        viewModel.triggerQueryAllCollection();
        refreshHighToolView();
    }

    /**
     * Callback invoked when the panel is dismissed.
     */
    public interface Proxy {
        void dismiss();
    }

    /**
     * Runs on the main thread. The message's sticker id field carries the sender tag, and its
     * version field carries the sender's hash. Messages posted by this same panel are skipped; any
     * other message triggers a collection re-query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerRefresh(StickerRefreshMsg msg) {
        if (msg == null || msg.getStickerId() == null) {
            Logger.error("StickerPanel", "onStickerRefresh: message is null.");
            return;
        }

        Logger.debug("StickerPanel", "onStickerRefresh: calling from {0}, from hash {1}, my hash {2}",
            msg.getStickerId(), msg.getVersion(), this.hashCode());
        if (msg.getStickerId().equals("StickerPanel") && msg.getVersion() == this.hashCode()) {
            // this is calling itself, no need to refresh.
            Logger.info("StickerPanel", "onStickerRefresh: self call no need to refresh.");
            return;
        }
        viewModel.triggerQueryAllCollection();
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Recalculates the grid height right away from the new row count.
     */
    public void setStickerRowCount(int stickerRowCount) {
        this.stickerRowCount = stickerRowCount;
        updateStickerPanelHeight();
    }

    /**
     * Updates the grid height, the adapter's item size and the redraw together, so the cells and
     * the grid size stay consistent.
     */
    public void setStickerSize(int size) {
        stickerSize = size;
        updateStickerPanelHeight();
        stickerAdapter.setItemSize(stickerSize);
        binding.stickerList.invalidate();
    }

    /**
     * 展示资源中心 入口
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void showResourceCenterEntry(ShowResourceCenterMessage message) {
        Logger.debug("StickerPanel", "showResourceCenterEntry success");
        if (binding == null || binding.marketButton == null || !message.isShow()) {
            Logger.warn("StickerPanel", "showResourceCenterEntry failed ,View not initialize");
            binding.marketButton.setVisibility(GONE);
            return;
        }

        binding.marketButton.setVisibility(VISIBLE);
        binding.marketButton.setOnClickListener(this::onResourceCenterEntryClick);
    }
}
