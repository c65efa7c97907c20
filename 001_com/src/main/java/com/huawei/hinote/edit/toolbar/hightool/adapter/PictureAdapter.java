/*
 * Drives the high-frequency toolbar panel that lists either recent device images (toolType 7) or
 * recently used stickers (any other toolType for counting, toolType 10 for binding). setMode is
 * the entry point and must run before the RecyclerView asks for items, because both lists start
 * null. It reloads the list and rewrites the shared binding's RelativeLayout params and spacer
 * visibility for a right-side panel (modes 0 and 1) or a bottom panel (modes 2 and 3). A picture
 * tap resolves a file Uri and posts it to EditActivity from a pool thread while a loading dialog
 * shows, and the camera entry dismisses the keyguard first. A sticker tap copies the resource on a
 * lazily started HandlerThread, inserts it on the UI thread, then tears that thread down through
 * dismiss.
 */
package com.huawei.hinote.edit.toolbar.hightool.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hinote.R;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.media.MediaProviderUtils;
import com.huawei.hinote.common.utils.permission.MediaPermissionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.databinding.PadEditToolBarLayoutBinding;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.edit.convert.util.PermissionUtil;
import com.huawei.hinote.edit.presenter.EditorPresenter;
import com.huawei.hinote.edit.resource.mapper.StickerMapper;
import com.huawei.hinote.edit.resource.model.Sticker;
import com.huawei.hinote.edit.resource.repository.StickerRepositoryImpl;
import com.huawei.hinote.edit.resource.util.StickerUtil;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.toolbar.hightool.utils.HighFrequencyToolUtil;
import com.huawei.hinote.edit.utils.KeyGuardUtils;
import com.huawei.hinote.edit.view.imageview.helper.ImageLoadingDialogProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 高频工具栏中图片和贴纸的样式和功能逻辑
 * 1.图片（拍照+加载最近的30个图片，锁定屏幕时不加载图片）
 * 2.贴纸
 */
public class PictureAdapter extends BaseAdapter {
    /**
     * Image paths shown when toolType is 7. loadPictureList and reloadPictureList replace it
     * wholesale, and it stays null until setMode first runs.
     */
    private List<String> pictureList;

    /**
     * Recently used stickers, requested with a limit of 16. It stays null until setMode runs for a
     * non-picture tool.
     */
    private List<Sticker> stickerList;

    /**
     * Created lazily by getWorkHandler and cleared by dismiss together with workThread, so both
     * are either set or null.
     */
    private Handler workHandler;

    /**
     * Looper thread behind workHandler. dismiss quits it with quitSafely and drops the reference,
     * so a later sticker tap starts a new one.
     */
    private HandlerThread workThread;

    public PictureAdapter(Context context, PadToolBarPresenter presenter, PadEditToolBarLayoutBinding binding,
                          int toolType) {
        super(context, presenter, binding, toolType);
    }

    /**
     * Single holder type used for both pictures and stickers; only the ImageView is kept.
     */
    private class PictureToolHolder extends RecyclerView.ViewHolder {
        private final ImageView pictureView;

        public PictureToolHolder(@NonNull View itemView) {
            super(itemView);
            pictureView = itemView.findViewById(R.id.high_tool_picture_item);
        }

        static ImageView getPictureView(PictureToolHolder pictureHolder) {
            return pictureHolder.pictureView;
        }
    }

    /**
     * Always starts from a new empty list and returns it unchanged while the keyguard is up.
     * Without media permission, it asks only when the presenter's flag says a request is needed,
     * and it returns empty this time; reloadPictureList fills the list when the request callback
     * runs. With permission, it queries 30 recent images.
     */
    private List<String> loadPictureList() {
        pictureList = new ArrayList<>();
        if (KeyGuardUtils.isScreenLocked(context)) {
            Logger.info("PictureAdapter", "getPictureData->isLockScreen");
            return pictureList;
        }
        Optional<EditorPresenter> optional = EditContext.getInstance(context).getEditorPresenter();
        boolean isPermission = MediaPermissionUtils.isMediaPermissionGranted(context, true);
        if (!isPermission && optional.isPresent() && optional.get().isNeedRequestMediaPermission()) {
            Runnable runnable = this::reloadPictureList;
            // The flag is cleared before asking, so later mode changes with permission still
            // missing skip the request and simply return an empty list.
            optional.get().setNeedRequestMediaPermission(false);
            PermissionUtil.requestPermission(context, MediaPermissionUtils.getMediaPermission(true), runnable);
        } else if (MediaPermissionUtils.isMediaPermissionGranted(context, true)) {
            pictureList = MediaProviderUtils.getRecentImagePaths(context, 30);
        }
        // 最多展示最近的30个图片
        return pictureList.size() > 30
            ? pictureList.subList(0, 30) : pictureList;
    }

    /**
     * Starts the thread on first use and reuses it until dismiss clears both fields. It is only
     * reached from addStickerPicture.
     */
    private Handler getWorkHandler() {
        if (workHandler == null) {
            workThread = new HandlerThread("high-tool-sticker-work-thread");
            workThread.setUncaughtExceptionHandler(
                new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("high-tool-sticker-work-thread"));
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
        return workHandler;
    }

    /**
     * Needs an EditActivity context, otherwise it only logs. The lock state is read before
     * dismissKeyguard, so openCamera receives the state from the time of the tap rather than after
     * unlocking.
     */
    private void goToCamera() {
        if (!(context instanceof EditActivity)) {
            Logger.warn("PictureAdapter", "goToCamera->mContext is error");
            return;
        }
        EditActivity activity = (EditActivity) context;
        boolean isLockScreen = KeyGuardUtils.isScreenLocked(activity);
        KeyGuardUtils.dismissKeyguard(activity, () -> openCamera(isLockScreen, activity));
    }

    /**
     * Static, so it touches no adapter state. The loading dialog is shown and the Uri resolved on
     * the calling thread; only the hand-off to the activity and the dialog dismissal move to the
     * shared executor.
     */
    private static void loadPictureFromPath(String path, EditActivity activity) {
        ImageLoadingDialogProcessor.getInstance().initDialog(activity);
        ImageLoadingDialogProcessor.getInstance().postShow();
        Optional<Uri> optional = FileUtils.getFileUri(activity, path);
        CommonThreadPoolManager.EXECUTOR.execute(() -> postPictureResult(optional, activity));
    }

    /**
     * Both camera entries lead to goToCamera. The layout methods show only the vertical one for a
     * bottom panel and only the horizontal one for a right panel.
     */
    private void bindClickListeners() {
        binding.pictureFixItemVertical.setOnClickListener(this::onCameraButtonClick);
        binding.pictureFixItemHorizontal.setOnClickListener(this::onCameraLabelClick);
    }

    /**
     * The list is loaded before the layout is redone, so getItemCount already sees the new data
     * when the caller notifies.
     */
    private void refreshPictureList() {
        pictureList = loadPictureList();
        initPictureView();
    }

    /**
     * Exits early without a binding or an Activity context. Listeners are rebound on every call,
     * which is harmless because setOnClickListener replaces the previous one. Modes outside 0 to 3
     * leave the layout untouched, and columnCount picks between the compact fixed size and the
     * screen-based sizing.
     */
    private void initPictureView() {
        if (binding == null || !(context instanceof Activity)) {
            Logger.warn("PictureAdapter", "params is error");
            return;
        }
        bindClickListeners();
        ViewGroup.LayoutParams layoutParams = binding.pictureContainer.getLayoutParams();
        ViewGroup.LayoutParams pictureTitleLayoutParams = binding.pictureTitleLayout.getLayoutParams();
        if (!(layoutParams instanceof RelativeLayout.LayoutParams) || !(pictureTitleLayoutParams instanceof RelativeLayout.LayoutParams)) {
            Logger.warn("PictureAdapter", "initPictureView->layoutParams is error");
            return;
        }
        int columnCount = HighFrequencyToolUtil.getColumnCount(context, mode);
        RelativeLayout.LayoutParams pictureLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
        RelativeLayout.LayoutParams pictureTitleParams = (RelativeLayout.LayoutParams) pictureTitleLayoutParams;
        Activity activity = (Activity) context;
        if (mode == 0 || mode == 1) {
            layoutPictureRight(pictureLayoutParams, pictureTitleParams, columnCount, activity);
        } else if (mode == 2 || mode == 3) {
            layoutPictureBottom(pictureLayoutParams, pictureTitleParams, columnCount, activity);
        }
    }

    /**
     * Runs the repository query on the calling thread, then redoes the sticker layout.
     */
    private void loadStickerList() {
        final StickerRepositoryImpl repository = new StickerRepositoryImpl();
        stickerList = repository.findRecentUsedStickersLimited(16);
        initStickerView();
    }

    /**
     * The camera entries are hidden first because the sticker panel never shows them; the layout
     * methods below leave them alone.
     */
    private void initStickerView() {
        if (binding == null || !(context instanceof Activity)) {
            Logger.warn("PictureAdapter", "params is error");
            return;
        }
        binding.pictureFixItemHorizontal.setVisibility(View.GONE);
        binding.pictureFixItemVertical.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = binding.pictureContainer.getLayoutParams();
        ViewGroup.LayoutParams pictureTitleLayoutParams = binding.pictureTitleLayout.getLayoutParams();
        if (!(layoutParams instanceof RelativeLayout.LayoutParams) || !(pictureTitleLayoutParams instanceof RelativeLayout.LayoutParams)) {
            Logger.warn("PictureAdapter", "initStickerView->layoutParams is error");
            return;
        }
        int columnCount = HighFrequencyToolUtil.getColumnCount(context, mode);
        RelativeLayout.LayoutParams pictureLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
        RelativeLayout.LayoutParams pictureTitleParams = (RelativeLayout.LayoutParams) pictureTitleLayoutParams;
        Activity activity = (Activity) context;
        if (mode == 0 || mode == 1) {
            layoutStickerRight(pictureLayoutParams, pictureTitleParams, columnCount, activity);
        } else if (mode == 2 || mode == 3) {
            layoutStickerBottom(pictureLayoutParams, pictureTitleParams, columnCount, activity);
        }
    }

    /**
     * Runs on the UI thread. Type 1 stickers are inserted as stretchable pictures with their
     * entity; every other type goes in as a plain picture. The loading dialog is then closed and
     * the work thread released, so each sticker add runs on a freshly started thread.
     */
    private void addStickerToPage(Sticker sticker, File file, EditActivity activity) {
        if (sticker.getType() == 1) {
            ((EditActivity) context).addStretchablePicture(file.getPath(), StickerMapper.toStickerEntity(sticker));
        } else {
            activity.addPicture(file.getPath());
        }
        LoadingDialogProcessor.getInstance().dismiss();
        dismiss();
    }

    /**
     * Runs on the work thread and copies the sticker resource to a generated path. A null result
     * closes the loading dialog and returns without calling dismiss, so the work thread stays
     * alive for the next tap.
     */
    private void addStickerFromResource(Sticker sticker, EditActivity activity) {
        File file = StickerUtil.copyFile(sticker.getResourcePath(), StickerUtil.generateAddedImagePath(sticker.getResourcePath()));
        if (file == null) {
            Logger.error("PictureAdapter", "error when trying add sticker to page, file empty.");
            LoadingDialogProcessor.getInstance().dismiss();
            return;
        }
        ThreadUtils.runOnUiThread(() -> addStickerToPage(sticker, file, activity));
    }

    /**
     * Callback for the permission request. Unlike loadPictureList, it skips the lock check and the
     * relayout, and only refreshes the rows.
     */
    private void reloadPictureList() {
        pictureList = MediaProviderUtils.getRecentImagePaths(context, 30);
        notifyDataSetChanged();
    }

    /**
     * When the tap came from a locked screen, the list is rebuilt first because loadPictureList
     * returned empty while locked. The camera opens 300 ms later on the UI thread; without a lock
     * it opens at once.
     */
    private void openCamera(boolean isLockScreen, EditActivity activity) {
        if (isLockScreen) {
            refreshPictureList();
            notifyDataSetChanged();
            ThreadUtils.runOnUiThreadDelayed(activity::getCameraPicture, 300L);
        } else {
            activity.getCameraPicture();
        }
    }

    /**
     * Runs on an executor thread. If no Uri was resolved, nothing is posted, but the loading
     * dialog is still dismissed so it never stays open.
     */
    private static void postPictureResult(Optional<Uri> optional, EditActivity activity) {
        optional.ifPresent(activity::postPicturePath);
        ImageLoadingDialogProcessor.getInstance().postDismiss();
    }

    private void onCameraButtonClick(View view) {
        goToCamera();
    }

    private void onCameraLabelClick(View view) {
        goToCamera();
    }

    /**
     * Taps are ignored silently when the context is not an EditActivity.
     */
    private void onPictureItemClick(String path, View view) {
        if (context instanceof EditActivity) {
            loadPictureFromPath(path, (EditActivity) context);
        }
    }

    private void onStickerItemClick(Sticker sticker, View view) {
        addStickerPicture(sticker);
    }

    /**
     * Any toolType other than 7 counts stickers, and either list throws if setMode has not yet
     * run.
     */
    @Override
    public int getItemCount() {
        return toolType == 7 ? pictureList.size() : stickerList.size();
    }

    /**
     * Every mode change reloads the data and redoes the panel layout for the current mode.
     */
    @Override
    public void setMode(int mode) {
        // Runs before the reload because the layout code that follows reads the inherited mode
        // field.
        super.setMode(mode);
        if (toolType == 7) {
            refreshPictureList();
        } else {
            loadStickerList();
        }
    }

    /**
     * Each row checks the tool type, the holder type and the index before binding. The click
     * listener is reattached on every bind and captures the current path or sticker, so a recycled
     * view acts on the item it now shows.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (toolType == 7
            && holder instanceof PictureToolHolder
            && AppCommonUtils.isValidIndex(pictureList, position)) {
            PictureToolHolder pictureHolder = (PictureToolHolder) holder;
            final String path = pictureList.get(position);
            loadPicture(path, pictureHolder);
            PictureToolHolder.getPictureView(pictureHolder).setOnClickListener(view -> onPictureItemClick(path, view));
        } else if (toolType == 10
            && holder instanceof PictureToolHolder
            && AppCommonUtils.isValidIndex(stickerList, position)) {
            PictureToolHolder pictureHolder = (PictureToolHolder) holder;
            final Sticker sticker = stickerList.get(position);
            StickerUtil.loadSticker(context, PictureToolHolder.getPictureView(pictureHolder), sticker.getResourcePath());
            PictureToolHolder.getPictureView(pictureHolder).setOnClickListener(view -> onStickerItemClick(sticker, view));
        }
    }

    /**
     * One item layout serves both lists; viewType is not used.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.high_toolbar_picture, parent, false);
        return new PictureToolHolder(view);
    }

    /**
     * A path that no longer exists on disk is skipped with a warning, and Glide is bound to the
     * adapter's context.
     */
    private void loadPicture(String path, PictureToolHolder pictureHolder) {
        if (!FileUtils.isFileExists(path)) {
            Logger.warn("PictureAdapter", "loadPicture->filePath is not exists");
            return;
        }
        Glide.with(context).load(path).into(PictureToolHolder.getPictureView(pictureHolder));
    }

    /**
     * Bottom panel for pictures: only the vertical camera entry shows, the container wraps its
     * width with a 12 dp top margin and sits at the parent bottom, and up to 4 columns get a fixed
     * 56 dp height.
     */
    private void layoutPictureBottom(RelativeLayout.LayoutParams pictureLayoutParams,
                                     RelativeLayout.LayoutParams pictureTitleParams, int columnCount,
                                     Activity activity) {
        binding.extraSpaceHorizontal.setVisibility(View.GONE);
        binding.pictureFixItemVertical.setVisibility(View.VISIBLE);
        binding.pictureFixItemHorizontal.setVisibility(View.GONE);
        binding.pictureSpaceHorizontal.setVisibility(View.GONE);
        binding.spaceHorizontal.setVisibility(View.GONE);
        pictureLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        pictureLayoutParams.setMarginEnd(0);
        pictureLayoutParams.setMarginStart(0);
        pictureLayoutParams.bottomMargin = 0;
        pictureLayoutParams.topMargin = DimenUtils.dipToPx(context, 12);
        pictureLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        pictureLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // START_OF and ABOVE are both removed before ABOVE is added again, so a rule left by the
        // right-side layout from an earlier mode does not remain on the title.
        pictureTitleParams.removeRule(RelativeLayout.START_OF);
        pictureTitleParams.removeRule(RelativeLayout.ABOVE);
        pictureTitleParams.addRule(RelativeLayout.ABOVE, R.id.picture_fix_item_vertical);
        if (columnCount <= 4) {
            pictureLayoutParams.height = DimenUtils.dipToPx(context, 56);
            binding.extraSpaceVertical.setVisibility(View.GONE);
            binding.spaceVertical.setVisibility(View.VISIBLE);
            binding.pictureSpaceVertical.setVisibility(View.VISIBLE);
        } else {
            // Mode 0 selects the picture variant, which subtracts the 44 dp header and toggles the
            // picture spacer.
            sizePictureBottom(0, activity, pictureLayoutParams);
        }
    }

    /**
     * Right panel for pictures: only the horizontal camera entry shows, the container wraps its
     * height with a 12 dp start margin at the parent end, and the title sits before the camera
     * entry. Up to 4 columns get a fixed 56 dp width; otherwise the width comes from
     * sizeStickerRight in its picture variant (mode 0).
     */
    private void layoutPictureRight(RelativeLayout.LayoutParams pictureParams, RelativeLayout.LayoutParams pictureTitleParams,
                                    int columnCount, Activity activity) {
        binding.pictureFixItemHorizontal.setVisibility(View.VISIBLE);
        binding.pictureFixItemVertical.setVisibility(View.GONE);
        binding.extraSpaceVertical.setVisibility(View.GONE);
        binding.pictureSpaceVertical.setVisibility(View.GONE);
        binding.spaceVertical.setVisibility(View.GONE);
        pictureParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        pictureParams.topMargin = 0;
        pictureParams.bottomMargin = 0;
        pictureParams.setMarginStart(DimenUtils.dipToPx(context, 12));
        pictureParams.setMarginEnd(0);
        pictureParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pictureParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        pictureTitleParams.removeRule(RelativeLayout.ABOVE);
        pictureTitleParams.addRule(RelativeLayout.START_OF, R.id.picture_fix_item_horizontal);
        if (columnCount <= 4) {
            pictureParams.width = DimenUtils.dipToPx(context, 56);
            binding.extraSpaceHorizontal.setVisibility(View.GONE);
            binding.spaceHorizontal.setVisibility(View.VISIBLE);
            binding.pictureSpaceHorizontal.setVisibility(View.VISIBLE);
        } else {
            sizeStickerRight(0, activity, pictureParams);
        }
    }

    /**
     * The mode parameter shadows the field: 0 means the picture panel, anything else the sticker
     * panel. The expanded height applies only on a full-screen tablet in portrait when half of
     * (screen height minus 1000 dp) is at least 24 dp. At one pixel per dp and a 1200 px screen
     * height, margin is 100; pictures then get 232 + max(100 - 48, floor) - 44 = 240, where the
     * floor is 12 in the Chinese region and 24 elsewhere. Otherwise pictures get 232 + 24 - 44 =
     * 212 and stickers 256.
     */
    private void sizePictureBottom(int mode, Activity activity, RelativeLayout.LayoutParams pictureParams) {
        boolean isFullScreenMode = ScreenUtils.isFullScreenActivity(activity);
        boolean isSplitViewPort = isFullScreenMode
            && Utils.isTablet() && ScreenUtils.isScreenPortrait(context);
        int screenWidth = ScreenUtils.getScreenHeight(context) - DimenUtils.dipToPx(context, 1000);
        int margin = screenWidth / 2;
        boolean isMargin = margin < DimenUtils.dipToPx(context, 24);
        int headHeight = DimenUtils.dipToPx(context, 44);
        int minMargin = DimenUtils.dipToPx(context, 24);
        int trueHeadHeight = mode == 0 ? headHeight : 0;
        if (isSplitViewPort && !isMargin) {
            pictureParams.height = DimenUtils.dipToPx(context, 232)
                + Math.max(margin - minMargin * 2,
                    AppCommonUtils.isChineseRegion() ? minMargin / 2 : minMargin) - trueHeadHeight;
            binding.extraSpaceVertical.setVisibility(View.VISIBLE);
            binding.spaceVertical.setVisibility(View.GONE);
            if (mode == 0) {
                binding.pictureSpaceVertical.setVisibility(View.GONE);
            } else {
                binding.stickerSpaceVertical.setVisibility(View.GONE);
            }
        } else {
            binding.spaceVertical.setVisibility(View.VISIBLE);
            if (mode == 0) {
                binding.pictureSpaceVertical.setVisibility(View.VISIBLE);
            } else {
                binding.stickerSpaceVertical.setVisibility(View.VISIBLE);
            }
            pictureParams.height = DimenUtils.dipToPx(context, 232) + minMargin - trueHeadHeight;
            binding.extraSpaceVertical.setVisibility(View.GONE);
        }
    }

    /**
     * Bottom panel for stickers: like the picture variant, but the title sits above the list
     * itself, and up to 4 columns get a fixed 100 dp height.
     */
    private void layoutStickerBottom(RelativeLayout.LayoutParams stickerParams, RelativeLayout.LayoutParams pictureTitleParams,
                                     int columnCount, Activity activity) {
        stickerParams.setMarginEnd(0);
        stickerParams.setMarginStart(0);
        stickerParams.bottomMargin = 0;
        stickerParams.topMargin = DimenUtils.dipToPx(context, 12);
        stickerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        stickerParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        stickerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pictureTitleParams.removeRule(RelativeLayout.START_OF);
        pictureTitleParams.removeRule(RelativeLayout.ABOVE);
        pictureTitleParams.addRule(RelativeLayout.ABOVE, R.id.high_frequency_list);
        binding.extraSpaceHorizontal.setVisibility(View.GONE);
        binding.stickerSpaceHorizontal.setVisibility(View.GONE);
        binding.spaceHorizontal.setVisibility(View.GONE);
        if (columnCount <= 4) {
            stickerParams.height = DimenUtils.dipToPx(context, 100);
            binding.extraSpaceVertical.setVisibility(View.GONE);
            binding.stickerSpaceVertical.setVisibility(View.VISIBLE);
            binding.spaceVertical.setVisibility(View.VISIBLE);
        } else {
            sizePictureBottom(1, activity, stickerParams);
        }
    }

    /**
     * Right panel for stickers: the title sits before the list, the vertical spacers are hidden,
     * and up to 4 columns get a fixed 100 dp width.
     */
    private void layoutStickerRight(RelativeLayout.LayoutParams stickerParams, RelativeLayout.LayoutParams pictureTitleParams,
                                    int columnCount, Activity activity) {
        stickerParams.topMargin = 0;
        stickerParams.bottomMargin = 0;
        stickerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        stickerParams.setMarginStart(DimenUtils.dipToPx(context, 12));
        stickerParams.setMarginEnd(0);
        stickerParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        stickerParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        pictureTitleParams.removeRule(RelativeLayout.ABOVE);
        pictureTitleParams.addRule(RelativeLayout.START_OF, R.id.high_frequency_list);
        binding.extraSpaceVertical.setVisibility(View.GONE);
        binding.stickerSpaceVertical.setVisibility(View.GONE);
        binding.spaceVertical.setVisibility(View.GONE);
        if (columnCount <= 4) {
            stickerParams.width = DimenUtils.dipToPx(context, 100);
            binding.extraSpaceHorizontal.setVisibility(View.GONE);
            binding.stickerSpaceHorizontal.setVisibility(View.VISIBLE);
            binding.spaceHorizontal.setVisibility(View.VISIBLE);
        } else {
            sizeStickerRight(1, activity, stickerParams);
        }
    }

    /**
     * Width counterpart of sizePictureBottom, taken in landscape on a full-screen tablet and
     * measured from the screen width. It adds the whole margin with no floor. At one pixel per dp
     * and a 1400 px width, margin is 200, so pictures get 232 + 200 - 44 = 388. Otherwise pictures
     * get 212 and stickers 256.
     */
    private void sizeStickerRight(int mode, Activity activity, RelativeLayout.LayoutParams pictureParams) {
        boolean isFullScreenMode = ScreenUtils.isFullScreenActivity(activity);
        boolean isSplitViewPort = isFullScreenMode
            && Utils.isTablet() && !ScreenUtils.isScreenPortrait(context);
        int screenWidth = ScreenUtils.getScreenWidth(context) - DimenUtils.dipToPx(context, 1000);
        int margin = screenWidth / 2;
        boolean isMargin = margin < DimenUtils.dipToPx(context, 24);
        int headHeight = DimenUtils.dipToPx(context, 44);
        int minMargin = DimenUtils.dipToPx(context, 24);
        int trueHeadHeight = mode == 0 ? headHeight : 0;
        if (isSplitViewPort && !isMargin) {
            pictureParams.width = DimenUtils.dipToPx(context, 232) + margin - trueHeadHeight;
            if (mode == 0) {
                binding.pictureSpaceHorizontal.setVisibility(View.GONE);
            } else {
                binding.stickerSpaceHorizontal.setVisibility(View.GONE);
            }
            binding.spaceHorizontal.setVisibility(View.GONE);
            binding.extraSpaceHorizontal.setVisibility(View.VISIBLE);
        } else {
            if (mode == 0) {
                binding.pictureSpaceHorizontal.setVisibility(View.VISIBLE);
            } else {
                binding.stickerSpaceHorizontal.setVisibility(View.VISIBLE);
            }
            pictureParams.width = DimenUtils.dipToPx(context, 232) + minMargin - trueHeadHeight;
            binding.spaceHorizontal.setVisibility(View.VISIBLE);
            binding.extraSpaceHorizontal.setVisibility(View.GONE);
        }
    }

    /**
     * 添加贴纸到画布
     *
     * @param sticker 贴纸资源Bean
     */
    public void addStickerPicture(Sticker sticker) {
        if (!(context instanceof EditActivity)) {
            Logger.warn("PictureAdapter", "addStickerPicture->mContext is error");
            return;
        }
        if (sticker == null) {
            Logger.warn("PictureAdapter", "addStickerPicture:sticker is null");
            return;
        }

        final EditActivity activity = (EditActivity) context;
        // The dialog opens before the copy is posted and is closed either in addStickerToPage on
        // success or in addStickerFromResource when the copy returns null.
        LoadingDialogProcessor.getInstance().showLoading(activity, com.huawei.hinote.edit.R.string.hinote_copy);
        getWorkHandler().post(() -> addStickerFromResource(sticker, activity));
    }

    /**
     * 释放贴纸工作线程
     */
    public void dismiss() {
        Logger.debug("PictureAdapter", "dismiss");

        if (workHandler != null) {
            Logger.debug("PictureAdapter", "dismiss: release handler.");
            // Pending sticker copies are dropped before the looper quits; quitSafely still runs
            // messages that are already due. Both fields are nulled so getWorkHandler builds a new
            // thread on the next tap.
            workHandler.removeCallbacksAndMessages(null);
            workThread.quitSafely();
            workHandler = null;
            workThread = null;
        }
    }
}
