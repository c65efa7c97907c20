/*
 * Loads note covers into views and records a note's chosen cover through one shared instance. It
 * picks between a first-page content thumbnail, a copied cover file and a drawable background.
 * Cover IDs are sent to one of three loaders kept under the keys "cover_file", "cover_system" and
 * "cover_downloaded", and lookups are delegated to that loader. Views waiting on a file are kept
 * as weak references in mViews under a path or note key, so onDownloadFinished can reload them.
 * Glide load callbacks remove that entry, and cleanupViews drops keys whose views are all gone.
 * Registered listeners are told of cover changes.
 */
package com.huawei.hinote.cover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.cloud.intface.AttachmentDownloadObserver;
import com.huawei.hinote.cloud.manager.AttachmentDownloadPublisher;
import com.huawei.hinote.cloud.utils.CoverUtils;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.ResourceUtil;
import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.listener.ResourceLoadProcess;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.resource.ThemeUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.cover.compatible.LoadCompatibleProcess;
import com.huawei.hinote.cover.load.CoverFileLoadProcess;
import com.huawei.hinote.cover.load.CoverLoad;
import com.huawei.hinote.cover.load.CoverSystemLoadProcess;
import com.huawei.hinote.cover.load.DownloadedCoverLoadProcess;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.TemplateInfo;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 封面管理类的封装
 *
 */
public class NoteCoverManager
    implements CoverOp, ResourceLoadProcess, CoverTypePersist, CoverLoad, CoverChangeObservers,
    AttachmentDownloadObserver {
    /**
     * 日志TAG
     */
    private static final String TAG = "CoverManger";

    /**
     * 默认备份
     */
    private static final String DEFAULT_BACKUP = "base_11";

    /**
     * 共享锁对象
     */
    private static final Object LOCK = new Object();

    /**
     * 单例对象
     */
    private static volatile NoteCoverManager sNoteCoverManager;

    /**
     * 当前的封面类型
     */
    private CoverEnum mCoverEnum;

    /**
     * 封面加载器
     */
    private Map<String, CoverOp> mCoverLoaders = CollectionUtils.newHashMap();

    /**
     * 渐隐动画效果资源
     */
    private TransitionOptions mTransition;

    /**
     * 监听列表
     */
    private List<CoverChangeListener> mCoverChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * 观察者集合
     */
    private Map<String, Map<Integer, WeakReference<View>>> mViews;

    /**
     * 封面兼容性处理
     */
    private LoadCompatibleProcess mLoadCompatibleProcess;

    /**
     * 私有构造
     */
    private NoteCoverManager() {
        // A 150 ms cross-fade used only by loadCoverBitmap; content thumbnails load without a
        // transition. initLoaders runs last because it registers this instance as a download
        // observer, and callbacks should only arrive once the fields above are set.
        mTransition = DrawableTransitionOptions.withCrossFade(150);
        mViews = new ConcurrentHashMap<>();
        mLoadCompatibleProcess = new LoadCompatibleProcess();
        initLoaders();
    }

    /**
     * Reads page number 1 of the note from the page table and returns its thumbnail path, or null
     * when that page has no row; callers turn null into an empty string.
     */
    private String getFirstPageThumbnail(NoteItem noteItem) {
        NotePageDaoImpl noteDao = NotePageDaoImpl.getInstance();
        Optional<NotePageEntity> optionalPage = noteDao.getNotePageByPageNumber(noteItem.getId(), 1);
        NotePageEntity notePage = optionalPage.orElse(null);

        if (notePage == null) {
            Logger.logWarnWithTag(TAG, "firstPage null");
            return null;
        }
        return notePage.getThumbnail();
    }

    /**
     * 单例对象获取
     *
     * @return NoteCoverManager
     */
    public static NoteCoverManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside LOCK stops two threads from each creating
        // one.
        if (sNoteCoverManager == null) {
            synchronized (LOCK) {
                if (sNoteCoverManager == null) {
                    sNoteCoverManager = new NoteCoverManager();
                }
            }
        }
        return sNoteCoverManager;
    }

    /**
     * 获取默认封面类型，排除用户封面和下载封面
     *
     * @return 默认封面样式
     */
    private CoverEnum getDefaultCoverEnum() {
        // Returns the first constant in CoverEnum declaration order that is neither USER nor
        // DOWNLOADED; COLORS is returned only when every constant is one of those two.
        for (CoverEnum coverEnum : CoverEnum.values()) {
            if (coverEnum != CoverEnum.USER && coverEnum != CoverEnum.DOWNLOADED) {
                return coverEnum;
            }
        }
        return CoverEnum.COLORS;
    }

    /**
     * 侧边阴影效果处理
     *
     * @return drawable
     */
    private Drawable getSideShadowDrawable(Context context) {
        // Picks the dark or light side-shadow drawable to match the current theme. It is layered
        // over content thumbnails in NoteCoverCustomTarget.
        if (ThemeUtils.isDarkMode(context)) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.cover_side_shadow_dark, null);
        }
        return ResourcesCompat.getDrawable(context.getResources(), R.drawable.cover_side_shadow, null);
    }

    /**
     * 初始化加载器
     */
    private void initLoaders() {
        // Sets the starting cover type, then fills the loader map only if it is empty. The three
        // keys must match the strings used by getCoverAdapter and getCoverLoaderKey.
        mCoverEnum = getDefaultCoverEnum();
        if (CollectionUtils.isMapEmpty(mCoverLoaders)) {
            CoverFileLoadProcess coverFileLoadProcess = new CoverFileLoadProcess();
            mCoverLoaders.put("cover_file", coverFileLoadProcess);
            CoverSystemLoadProcess coverSystemLoadProcess = new CoverSystemLoadProcess();
            mCoverLoaders.put("cover_system", coverSystemLoadProcess);
            DownloadedCoverLoadProcess downloadedCoverLoadProcess = new DownloadedCoverLoadProcess();
            mCoverLoaders.put("cover_downloaded", downloadedCoverLoadProcess);
        }
        // Subscribes to attachment download events so onDownloadFinished can reload views waiting
        // on a cover file.
        AttachmentDownloadPublisher.getInstance().addObserver(this);
    }

    private void loadContentCoverOnUi(NoteItem noteItem, View view) {
        loadContentCover(noteItem, view);
    }

    private void loadFileCoverOnUi(String coverId, View view) {
        loadFileCover(coverId, view);
    }

    /**
     * Called from onDownloadFinished with the key a view was registered under. Keys ending in
     * ".note_id" mean a content cover and anything else is a file path. The note lookup runs on
     * the calling thread, and only the view update is posted to the UI thread.
     */
    private void refreshViewCover(String coverId, View view, Activity activity) {
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }

        // The suffix ".note_id" is 8 characters, so the length check leaves a non-empty note id.
        // For example "abc.note_id" gives "abc".
        if (coverId.contains(".note_id") && coverId.length() > 8) {
            // 去掉 ".note_id" 后缀得到笔记ID
            String noteId = coverId.substring(0, coverId.length() - 8);
            NoteItem noteItem = AppDatabase.getInstance().getNotesMainDao().getNote(noteId);
            activity.runOnUiThread(() -> loadContentCoverOnUi(noteItem, view));
        } else {
            activity.runOnUiThread(() -> loadFileCoverOnUi(coverId, view));
        }
    }

    /**
     * Loads a note's first-page thumbnail as a bitmap with both Glide caches bypassed, so a
     * changed thumbnail at the same path is read again. The view is registered under the path, or
     * under "<noteId>.note_id" when the path is empty. NoteCoverCustomTarget removes whichever key
     * was used once the image arrives.
     */
    private void loadContentThumbnail(String thumbnailPath, View view, NoteItem noteItem, Activity activity) {
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        RequestBuilder<Bitmap> builder = Glide.with(activity)
            .asBitmap()
            .load(thumbnailPath)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true);
        builder.into(new NoteCoverCustomTarget(view, noteItem, thumbnailPath));
        registerView(view, StringUtils.isEmpty(thumbnailPath) ? noteItem.getId() + ".note_id" : thumbnailPath);
    }

    /**
     * Loads a cover image file into the view with the cross-fade, again bypassing both Glide
     * caches. The view is registered under coverPath until the bitmap arrives, so a later download
     * of that path can reload it.
     */
    private void loadCoverBitmap(String coverPath, View view, Activity activity) {
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }

        Glide.with(activity)
            .asBitmap()
            .load(coverPath)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .transition(mTransition)
            .into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    // forceReset is false so a cover already shown stays in place during reload.
                    // Only an empty ImageView gets the default placeholder.
                    setPlaceholder(view, R.drawable.ic_cover_file_default, false);
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap,
                    @Nullable Transition<? super Bitmap> transition) {
                    Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);
                    applyDrawable(drawable, view);
                    CoverShadowManager.getInstance().applyShadow(view);
                    // Once the image is shown the view no longer needs a download refresh for this
                    // path.
                    unregisterView(view, coverPath);
                }
            });
        registerView(view, coverPath);
    }

    /**
     * Forwards the load-complete signal only to loaders that also implement ResourceLoadProcess;
     * null or other loaders are skipped.
     */
    private static void refreshProcess(String key, CoverOp coverOp) {
        Optional.ofNullable(coverOp)
            .filter(ins -> ins instanceof ResourceLoadProcess)
            .map(ins -> (ResourceLoadProcess) ins)
            .ifPresent(ResourceLoadProcess::onLoadComplete);
    }

    /**
     * ImageViews get the drawable as their image and other views get it as their background. It is
     * wrapped for right-to-left layouts, and null is set when no wrapped drawable is produced.
     */
    private void applyDrawable(@NonNull Drawable drawable, View view) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(ViewUtils.getSupportRtlDrawable(drawable).orElse(null));
        } else {
            view.setBackground(ViewUtils.getSupportRtlDrawable(drawable).orElse(null));
        }
    }

    /**
     * Stale view registrations are pruned first, on every content load. A locked note without
     * valid password auth shows only the lock placeholder and its thumbnail is never read. A
     * missing thumbnail forces the default placeholder, but the Glide load and registration still
     * go ahead, so a later refresh can fill the view.
     */
    private void loadContentCover(NoteItem noteItem, View view) {
        cleanupViews();

        if (noteItem.isLockItem() && !PasswordAuthManager.getInstance().isAuthValid(noteItem.getId())) {
            setPlaceholder(view, ThemeUtils.isDarkMode(view.getContext()) ? R.drawable.ic_cover_locked_dark
                : R.drawable.ic_cover_locked, true);
            return;
        }

        String thumbnailPath = Optional.ofNullable(getFirstPageThumbnail(noteItem)).orElse(StringUtils.emptyString());
        if (!FileUtils.isFileExists(thumbnailPath)) {
            setPlaceholder(view, R.drawable.ic_cover_file_default, true);
            Logger.logWarnWithTag(TAG, "loadContentCover but thumbnail not exist");
        }

        ActivityUtils.findActivity(view.getContext())
            .ifPresent(activity -> loadContentThumbnail(thumbnailPath, view, noteItem, activity));
    }

    /**
     * Same order as loadContentCover: prune stale registrations, force the default placeholder
     * when the file is missing, then start the load whenever the view's context leads to an
     * Activity.
     */
    private void loadFileCover(String coverPath, View view) {
        cleanupViews();
        if (!FileUtils.isFileExists(coverPath)) {
            // 文件不存在时显示默认占位图
            setPlaceholder(view, R.drawable.ic_cover_file_default, true);
        }
        ActivityUtils.findActivity(view.getContext()).ifPresent(activity -> loadCoverBitmap(coverPath, view, activity));
    }

    /**
     * 设置占位图
     *
     * @param placeholderId      占位图资源ID
     * @param forceReset 是否强制刷新
     */
    private void setPlaceholder(View view, int placeholderId, boolean forceReset) {
        // For ImageViews the placeholder replaces an existing drawable only when forceReset is
        // true, and the cover shadow is applied every time. Other views always get the placeholder
        // as background and no shadow.
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (imageView.getDrawable() == null || forceReset) {
                imageView.setImageDrawable(ViewUtils.getSupportRtlDrawableById(placeholderId).orElse(null));
            }
            CoverShadowManager.getInstance().applyShadow(imageView);
        } else {
            view.setBackground(ViewUtils.getSupportRtlDrawableById(placeholderId).orElse(null));
        }
    }

    /**
     * An empty background id clears the background. Otherwise the drawable is looked up by name,
     * falling back to DEFAULT_BACKUP when the name does not resolve, and set with a forced reset.
     */
    private void loadBackground(String backgroundId, View view) {
        if (StringUtils.isEmpty(backgroundId)) {
            view.setBackground(null);
            return;
        }

        int resId = ResourceUtil.getDrawableResIdWithFallback(AppGlobalContext.getApplication(), backgroundId,
            DEFAULT_BACKUP);
        setPlaceholder(view, resId, true);
    }

    /**
     * Groups views by key and then by view id. A second view with the same id under the same key
     * replaces the first, and the view is held weakly so registration does not keep it alive.
     */
    private void registerView(View view, String pageSnapshot) {
        Map<Integer, WeakReference<View>> path = mViews.get(pageSnapshot);
        if (path == null) {
            path = new ConcurrentHashMap<>();
            mViews.put(pageSnapshot, path);
        }
        path.put(view.getId(), new WeakReference<>(view));
    }

    /**
     * Removes only this view's entry and leaves an empty inner map under the key; cleanupViews
     * drops such keys later.
     */
    private void unregisterView(View view, String coverPath) {
        Map<Integer, WeakReference<View>> path = mViews.get(coverPath);
        if (CollectionUtils.isMapEmpty(path)) {
            return;
        }
        path.remove(view.getId());
    }

    /**
     * 保存用户封面
     *
     * @param noteMainEntity 笔记实体
     * @param coverId        笔记封面ID
     * @param coverInfo      笔记封面信息
     */
    private void saveNoteCover(NoteMainEntity noteMainEntity, String coverId, CoverInfo coverInfo) {
        // A missing source file falls back to the default system cover path as the note icon, with
        // no copy and no attachment.
        File file = new File(coverInfo.getPath());
        if (!file.exists()) {
            noteMainEntity.setNoteIcon(NoteCoverManager.getInstance().getDefaultCoverPath(true));
            return;
        }
        TemplateInfo templateInfo = new TemplateInfo();
        templateInfo.setId(coverId);
        noteMainEntity.setNoteIcon(
            new StringBuffer("CoverFile://").append(FastJsonUtil.toJsonString(templateInfo))
                .toString());
        // copyCoverToCache returns "" or a path whose copy may have failed, so the attachment row
        // is written only when the copied file exists.
        String savedFileName = copyCoverToCache(coverInfo.getPath());
        if (FileUtils.isFileExists(savedFileName)) {
            insertCoverAttachment(noteMainEntity, savedFileName);
        } else {
            Logger.logError(TAG, "saveNoteCover image file is empty");
        }
    }

    /**
     * Attachment type 5 marks a cover file; resolveCoverPath queries the same type. Modified time
     * is set equal to creation time, and insertOrReplace keeps the write idempotent for the same
     * id.
     */
    private void insertCoverAttachment(NoteMainEntity noteMainEntity, String savedFileName) {
        AttachmentEntity attachmentEntity = NoteBookUtil.createAttachmentEntity();
        attachmentEntity.setAttachType(5);
        attachmentEntity.setCreateTime(System.currentTimeMillis());
        attachmentEntity.setModifiedTime(attachmentEntity.getCreateTime());
        attachmentEntity.setCloudSyncState(1);
        attachmentEntity.setIsDelete(0);
        attachmentEntity.setFilePath(savedFileName);
        attachmentEntity.setNotesId(noteMainEntity.getId());
        attachmentEntity.setId(StringUtils.generateUuid());
        attachmentEntity.setData1("");
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachmentEntity);
    }

    /**
     * A key is removed when its inner map is empty, or when every view under it has been garbage
     * collected or belongs to a finishing Activity. Removal happens after the scan, in a second
     * loop.
     */
    private void cleanupViews() {
        Set<String> notePages = mViews.keySet();
        List<String> removePages = CollectionUtils.newArrayList();
        for (String key : notePages) {
            Map<Integer, WeakReference<View>> map = mViews.get(key);
            if (CollectionUtils.isMapEmpty(map)) {
                removePages.add(key);
                continue;
            }

            Set<Integer> noteViews = map.keySet();
            int count = 0;
            for (Integer vid : noteViews) {
                WeakReference<View> item = map.get(vid);
                if (item == null) {
                    continue;
                }
                View view = item.get();

                // An entry counts as dead when its view has been collected or its Activity is
                // finishing; a view with no Activity found counts as live.
                if (view == null || getActivity(view).filter(ActivityUtils::isActivityFinishing).isPresent()) {
                    count++;
                }
            }
            if (count == noteViews.size()) {
                removePages.add(key);
            }
        }

        for (String key : removePages) {
            mViews.remove(key);
        }
    }

    private Optional<Activity> getActivity(View view) {
        return ActivityUtils.findActivity(view.getContext());
    }

    /**
     * 封面文件拷贝至应用私有目录
     *
     * @param filePath 封面文件完整路径
     * @return 拷贝后的文件路径
     */
    private String copyCoverToCache(String filePath) {
        // Builds files-dir/image/<uuid><extension> from the source name's suffix, or ".JPG" when
        // it has none. It returns "" when the directory path cannot be resolved or created.
        String coverName = FileUtils.getLastSegment(filePath);
        String extension = FileUtils.getSuffix(coverName);
        if (StringUtils.isEmpty(extension)) {
            Logger.logWarnWithTag(TAG, "indexOfDot is error");
            extension = ".JPG";
        }
        String pathTemp;
        try {
            pathTemp = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath() + File.separator + "image";
        } catch (IOException e) {
            Logger.logError(TAG, "get cover path error");
            pathTemp = null;
        }

        if (StringUtils.isEmpty(pathTemp) || !FileUtils.createDir(pathTemp)) {
            return "";
        }

        String targetFilePath = pathTemp + File.separator + StringUtils.generateUuid() + extension;
        // The do-while calls copyFileBuffered before testing fail, so the copy is tried at most
        // four times (fail values 1 to 4). The target path is returned even if every attempt
        // failed, which is why saveNoteCover checks that the file exists.
        int fail = 0;
        do {
            fail++;
        } while (!FileUtils.copyFileBuffered(filePath, targetFilePath) && fail <= 3);
        DataSafeUtils.setSecurityLevelS3(targetFilePath);
        return targetFilePath;
    }

    /**
     * Maps a loader key to its loader, and any unrecognised key goes to the system loader.
     * loadType must not be null, because Optional.of throws on null.
     */
    private CoverOp getCoverAdapter(String loadType) {
        Logger.logDebugFormatted(TAG, "getCoverAdapter: loadType {0}", loadType);
        return Optional.of(loadType).map(key -> {
            switch (key) {
                case "cover_file":
                    return mCoverLoaders.get("cover_file");
                case "cover_downloaded":
                    return mCoverLoaders.get("cover_downloaded");
                case "cover_system":
                default:
                    return mCoverLoaders.get("cover_system");
            }
        })
            .orElseGet(() -> mCoverLoaders.get("cover_system"));
    }

    /**
     * 获取笔记封面文件路径：优先取附件表中的封面文件，文件不存在时取封面模板的路径
     *
     * @param noteItem 笔记信息
     * @return 封面文件路径
     */
    private String resolveCoverPath(NoteItem noteItem, View view) {
        // Uses the type-5 cover attachment's file path when a row exists, otherwise an empty
        // string.
        AttachmentEntity attachmentEntity = AppDatabase.getInstance()
            .getAttachmentDao()
            .getAttachmentByNoteIdAndType(noteItem.getId(), 5);
        String filePath =
            attachmentEntity == null ? StringUtils.emptyString() : attachmentEntity.getFilePath();
        boolean fileExist = FileUtils.isFileExists(filePath);
        // A missing file registers the view under that path, possibly the empty string, so a
        // finished download of it reloads the cover.
        if (!fileExist) {
            // 文件下载完成后需要刷新封面
            registerView(view, filePath);
        }
        String coverId = noteItem.getNoteIcon();
        TemplateInfo templateInfo = null;
        if (coverId.length() > 12) {
            String coverIdLastSegment = coverId.substring(12);
            templateInfo = FastJsonUtil.parseObject(coverIdLastSegment, TemplateInfo.class);
        }
        // An existing attachment file wins. With no parsable template, the possibly missing
        // attachment path is returned as is. Otherwise the template's path is used, and filePath
        // is kept when the template has no CoverInfo or path.
        if (fileExist || templateInfo == null) {
            return filePath;
        }
        final String coverTemplateId = templateInfo.getId();
        return Optional.ofNullable(getCoverInfo(coverTemplateId)).map(CoverInfo::getPath).orElse(filePath);
    }

    /**
     * Asks the system loader for its default cover id, and uses DEFAULT_BACKUP when that loader is
     * absent or is not a CoverSystemLoadProcess.
     */
    private String getSystemCoverId() {
        CoverOp coverAdapterSystem = getCoverAdapter("cover_system");
        return coverAdapterSystem != null && coverAdapterSystem instanceof CoverSystemLoadProcess
            ? ((CoverSystemLoadProcess) coverAdapterSystem).getDefaultCoverId()
            : DEFAULT_BACKUP;
    }

    /**
     * 获取上次使用的默认封面类型
     *
     * @return 封面类型
     */
    public String getLastCoverType() {
        // Reads the value that saveCoverType stores under LAST_COVER_TYPE; BUSINESS's type is used
        // until something has been saved.
        return NewNoteSp.newNoteQuery().getStringOrDefault("LAST_COVER_TYPE", CoverEnum.BUSINESS.getType());
    }

    /**
     * Returns the system loader's path for the current mCoverEnum type, the same value as
     * getDefaultCoverPath(true).
     */
    public String getDefaultCoverId() {
        CoverOp coverAdapterSystem = getCoverAdapter("cover_system");
        return coverAdapterSystem.getCoverPathById(mCoverEnum.getType());
    }

    /**
     * 获取coverIcon的封面模版ID
     *
     * @return 模版ID字符串
     */
    public String getCoverIdFromIcon(String coverIcon) {
        if (StringUtils.isEmpty(coverIcon)) {
            return "";
        }
        if (coverIcon.startsWith("CoverFile://")) {
            String param = coverIcon.substring(12);
            TemplateInfo coverInfo = FastJsonUtil.parseObject(param, TemplateInfo.class);
            if (coverInfo != null) {
                return coverInfo.getId();
            }
        }
        return coverIcon;
    }

    public void loadCover(NoteItem noteItem, View imageView) {
        if (imageView == null || noteItem == null) {
            Logger.logWarnWithTag(TAG, "loadCover param is empty");
            return;
        }
        String coverId = noteItem.getNoteIcon();
        Logger.logDebugFormatted(TAG, "loadCover: coverId {0}", coverId);

        if (noteItem.getIsContentCover() == 1) {
            loadContentCover(noteItem, imageView);
            return;
        }
        String coverPath;
        if (coverId != null && coverId.startsWith("CoverFile://")) {
            coverPath = resolveCoverPath(noteItem, imageView);
            loadFileCover(coverPath, imageView);
            return;
        }
        final CoverInfo coverInfo = getCoverInfo(coverId);
        // The loader key comes from the CoverInfo's cover type rather than the raw icon string, so
        // an unknown icon first falls back through getCoverInfo to the system default cover.
        final String coverLoadType = getCoverLoaderKey(coverInfo.getCoverType());
        loadCoverForType(coverLoadType, coverInfo, imageView);
    }

    public void loadCoverForType(String coverLoadType, CoverInfo coverInfo, View imageView) {
        if (coverInfo == null || imageView == null) {
            return;
        }

        // An empty loader key or an empty cover path both fall back to the background drawable, so
        // system covers with no file still render.
        if (StringUtils.isEmpty(coverLoadType)) {
            loadBackground(coverInfo.getBackgroundId(), imageView);
            return;
        }

        String coverPath = coverInfo.getPath();
        if (StringUtils.isEmpty(coverPath)) {
            loadBackground(coverInfo.getBackgroundId(), imageView);
            return;
        }

        // File and downloaded covers load their image file. The system key and any unknown key
        // show the background drawable even when a path is present.
        switch (coverLoadType) {
            case "cover_file":
            case "cover_downloaded":
                loadFileCover(coverPath, imageView);
                break;
            case "cover_system":
            default:
                loadBackground(coverInfo.getBackgroundId(), imageView);
                break;
        }
    }

    /**
     * Each listener is notified except the given one, which is skipped unless isExcluded is true.
     * The copy-on-write list lets callbacks add or remove listeners without disturbing this loop.
     */
    public void notifyChangeListeners(CoverChangeListener listener, boolean isExcluded, String coverId) {
        for (CoverChangeListener item : mCoverChangeListeners) {
            if (item.equals(listener) && !isExcluded) {
                continue;
            }
            item.onCoverChanged(coverId);
        }
    }

    /**
     * Null listeners are ignored and an already registered one is not added again, so each
     * listener is notified at most once per change.
     */
    public void addChangeListener(CoverChangeListener listener) {
        if (listener != null && !mCoverChangeListeners.contains(listener)) {
            mCoverChangeListeners.add(listener);
        }
    }

    @Override
    public String getDefaultCoverPath(boolean isSystem) {
        if (isSystem) {
            CoverOp coverAdapterSystem = getCoverAdapter("cover_system");
            return coverAdapterSystem.getCoverPathById(mCoverEnum.getType());
        }
        CoverOp coverAdapterSystem = getCoverAdapter("cover_system");
        return coverAdapterSystem.getDefaultCoverPath(isSystem);
    }

    /**
     * 保存封面类型
     */
    public void saveCoverType(String coverId) {
        // The stored value is the cover type derived from the id's prefix, not the id itself, and
        // getLastCoverType reads it back.
        if (StringUtils.isEmpty(coverId)) {
            Logger.logWarnWithTag(TAG, "saveCoverType,null cover.");
            return;
        }
        String type = CoverEnum.getTypeByHeadPrefix(coverId);
        NewNoteSp.newNoteEditor().putString("LAST_COVER_TYPE", type);
    }

    @Override
    public String getCoverPathById(String coverId) {
        String coverLoadType = getCoverLoaderKey(coverId);
        CoverOp coverMes = getCoverAdapter(coverLoadType);
        return coverMes.getCoverPathById(coverId);
    }

    /**
     * 保存封面文件，若封面文件不存在，只更新数据库字段
     *
     * @param noteMainEntity 笔记实体类
     * @param coverId        要保存的笔记封面
     */
    public void setNoteCover(NoteMainEntity noteMainEntity, String coverId) {
        if (noteMainEntity == null) {
            Logger.logWarnWithTag(TAG, "noteMainEntity is null");
            return;
        }
        CoverInfo coverInfo = getCoverInfo(coverId);
        String coverLoaderKey = getCoverLoaderKey(coverInfo.getCoverType());
        boolean matchCoverType = mLoadCompatibleProcess.matchesCoverType(coverInfo);
        boolean coverSystem = StringUtils.isEqual(coverLoaderKey, "cover_system");
        if (coverSystem) {
            noteMainEntity.setNoteIcon(coverId);
        }
        // 系统封面不需要保存新的模版数据
        boolean reloadSystemCover = coverSystem;
        if (matchCoverType) {
            String backgroundId = coverInfo.getBackgroundId();
            int drawableResId = ResourceUtil.getDrawableResIdWithFallback(AppGlobalContext.getApplication(),
                backgroundId, DEFAULT_BACKUP);
            reloadSystemCover = drawableResId <= 0;
            if (!reloadSystemCover) {
                String imagePath = FileUtils.getSavePath(
                    new File(AppGlobalContext.getApplication().getCacheDir(), backgroundId + ".JPG").getPath());
                // The cached JPG is decoded and compressed only the first time; later calls reuse
                // the existing file at the same path.
                if (!FileUtils.isFileExists(imagePath)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(AppGlobalContext.getApplication().getResources(),
                        drawableResId);
                    FileUtils.compressBitmapToFile(bitmap, imagePath);
                }
                coverInfo.setPath(imagePath);
            }
        }

        // 如果是非默认列表封面，先保存到文件
        if (!reloadSystemCover) {
            saveNoteCover(noteMainEntity, coverId, coverInfo);
        }
    }

    @Override
    public synchronized CoverTemplateSet getCoverTemplateSet(String coverId) {
        String coverLoaderKey = getCoverLoaderKey(coverId);
        CoverOp coverAdapter = getCoverAdapter(coverLoaderKey);
        return coverAdapter.getCoverTemplateSet(coverId);
    }

    public void removeChangeListener(CoverChangeListener listener) {
        if (listener != null && mCoverChangeListeners.contains(listener)) {
            mCoverChangeListeners.remove(listener);
        }
    }

    @Override
    public void onDownloadFinished(String coverPath) {
        Map<Integer, WeakReference<View>> byId = mViews.get(coverPath);
        if (byId == null || CollectionUtils.isMapEmpty(byId)) {
            return;
        }

        for (WeakReference<View> ref : byId.values()) {
            if (ref == null) {
                continue;
            }

            View byIdView = ref.get();
            if (byIdView == null) {
                continue;
            }

            this.getActivity(byIdView).ifPresent(activity -> this.refreshViewCover(coverPath, byIdView, activity));
        }
    }

    /**
     * CoverId获取对应背景图片的资源ID
     *
     * @param coverId 模板ID
     * @return 背景ID
     */
    public String getBackgroundIdForCover(String coverId) {
        // Null or the literal "null", ids without "scenery" or "art", and a suffix of "0" all give
        // "base_bg_1". Otherwise the text after the last underscore is appended, so "scenery_3"
        // gives "base_bg_3". An id with no underscore appends the whole id, because lastIndexOf
        // returns -1 and the substring starts at 0.
        if (StringUtils.isNullOrLiteralNull(coverId)) {
            Logger.logWarnWithTag(TAG, "coverId is invalid");
            return "base_bg_1";
        }

        if (!coverId.contains("scenery") && !coverId.contains("art")) {
            return "base_bg_1";
        }
        String chartId = coverId.substring(coverId.lastIndexOf("_") + 1);
        if (chartId.equals("0") || StringUtils.isNullOrLiteralNull(chartId)) {
            return "base_bg_1";
        }
        return "base_bg_" + chartId;
    }

    @Override
    public synchronized List<CoverInfo> getCoverList(String coverId) {
        String coverLoaderKey = getCoverLoaderKey(coverId);
        CoverOp coverAdapter = getCoverAdapter(coverLoaderKey);
        return coverAdapter.getCoverList(coverId);
    }

    @Override
    public CoverInfo getCoverInfo(String coverId) {
        // Loaders are asked in the map's iteration order, and the first CoverInfo with a non-empty
        // id wins. Ids containing "_" skip the file and downloaded loaders and are answered by the
        // system loader. When nothing matches, the system loader's entry for its default cover id
        // is returned, or an empty CoverInfo if there is no system loader.
        for (Map.Entry<String, CoverOp> entry : mCoverLoaders.entrySet()) {
            CoverOp value = entry.getValue();
            if ((value instanceof DownloadedCoverLoadProcess || value instanceof CoverFileLoadProcess)
                && coverId != null && coverId.contains("_")) {
                continue;
            }
            CoverInfo info = value.getCoverInfo(coverId);
            if (info != null && !StringUtils.isEmpty(info.getId())) {
                return info;
            }
        }
        CoverOp result = mCoverLoaders.get("cover_system");
        return result == null ? new CoverInfo() : result.getCoverInfo(getSystemCoverId());
    }

    @Override
    public synchronized void onLoadComplete() {
        // Passes the completion signal to each loader through refreshProcess, which ignores
        // loaders that are not ResourceLoadProcess.
        mCoverLoaders.forEach(NoteCoverManager::refreshProcess);
    }

    public Optional<CoverInfo> findCoverInfo(String coverId) {
        if (StringUtils.isEmpty(coverId)) {
            return Optional.empty();
        }
        if (coverId != null && coverId.startsWith("CoverFile://")) {
            String param = coverId.substring(12);
            TemplateInfo coverInfo = FastJsonUtil.parseObject(param, TemplateInfo.class);
            if (coverInfo != null) {
                return Optional.ofNullable(getCoverInfo(coverInfo.getId()));
            }
            return Optional.ofNullable(getCoverInfo(getSystemCoverId()));
        }
        return Optional.ofNullable(getCoverInfo(coverId));
    }

    /**
     * 根据coverId获取该coverId从哪个加载器加载。
     */
    @NonNull
    public String getCoverLoaderKey(String coverId) {
        String type;
        // Thirteen built-in cover types go to the system loader and DOWNLOADED goes to the
        // downloaded loader. Every other type, USER included, goes to the file loader.
        switch (CoverEnum.findByType(coverId)) {
            case BASE:
            case BUSINESS:
            case BLACK_WHITE:
            case IMPRESSIONS:
            case COLORS:
            case IMPORT:
            case EXPLORE:
            case OSLOOP:
            case LANDSCAPES:
            case SIMPLE:
            case FRESH:
            case MOUNTAIN:
            case DOCUMENT:
                Logger.logDebugFormatted(TAG, "getCoverTemplate: system");
                type = "cover_system";
                break;
            case DOWNLOADED:
                type = "cover_downloaded";
                break;
            default:
                Logger.logDebugFormatted(TAG, "getCoverTemplate: file");
                type = "cover_file";
                break;
        }
        return type;
    }

    /**
     * Glide target for content thumbnails. It holds the view and note so it can build the layered
     * cover, and uses the registration key to remove the view once loaded; coverId here is the
     * thumbnail path.
     */
    private class NoteCoverCustomTarget extends CustomTarget<Bitmap> {
        private final View view;

        private final NoteItem noteItem;

        private final String coverId;

        public NoteCoverCustomTarget(View view, NoteItem noteItem, String coverId) {
            this.view = view;
            this.noteItem = noteItem;
            this.coverId = coverId;
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            // Non-forced reset, so an existing cover stays visible while the thumbnail loads.
            setPlaceholder(view, R.drawable.ic_cover_file_default, false);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
            Context context = view.getContext();
            if (context == null) {
                Logger.logWarnWithTag(TAG, "onResourceReady content null");
                return;
            }
            // The thumbnail is turned into a content cover bitmap and stacked under the themed
            // side-shadow drawable in one LayerDrawable before it is applied.
            Bitmap scaledBitmap = CoverUtils.generateContentCover(context, bitmap, false);
            Drawable backgroundResult = new BitmapDrawable(view.getResources(), scaledBitmap);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {});
            layerDrawable.addLayer(backgroundResult);
            layerDrawable.addLayer(getSideShadowDrawable(context));

            applyDrawable(layerDrawable, view);
            // 加载完成后移除该视图的注册
            unregisterView(view, coverId);
            // Both possible keys are removed because loadContentThumbnail registered under the
            // path or, when it was empty, under "<noteId>.note_id".
            unregisterView(view, noteItem.getId() + ".note_id");
            CoverShadowManager.getInstance().applyShadow(view);
        }
    }
}
