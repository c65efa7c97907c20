/*
 * Gathers the app's sticker helpers: loading sticker images into views through Glide, building
 * files and folders under the app's files and cache directories, copying or saving images,
 * building pick intents and reading intent results, and turning preset sticker assets into
 * collection entities. Preset data goes through readPresetStickers, then readStickerCollection,
 * buildStickerEntity and buildCollectionEntity, which give each sticker an asset path.
 * importPresetStickers must run next to copy each asset into the sticker directory and replace
 * that path with the copy's path. Images picked by the user reach storage through parseIntentUris,
 * openInputStream and saveFile or moveFile. The class keeps no mutable state of its own.
 */
package com.huawei.hinote.edit.resource.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.android.hicloud.sync.logic.SyncBase;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.constants.ResourceConstants;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.file.ReflectionUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sticker.entity.StickerCollectionEntity;
import com.huawei.hinote.data.sticker.entity.StickerEntity;
import com.huawei.hinote.edit.convert.util.SafeIntentUtils;
import com.huawei.hinote.edit.resource.model.PresetStickerManifest;
import com.huawei.hinote.edit.resource.model.StretchableItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import kotlin.text.Charsets;

/**
 * util for sticker related task.
 */
public class StickerUtil {
    /**
     * A fixed-size list from Arrays.asList, so set works but add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> encodedStickerNames = Arrays.asList(
        "Yml0bWFwMS5wbmc=", "Yml0bWFwMi5wbmc=", "Yml0bWFwMy5wbmc=",
        "Yml0bWFwNC5wbmc=", "Yml0bWFwNS5wbmc=");

    private StickerUtil() {
    }

    /**
     * Glide target that logs load time and puts GIF, drawable or bitmap results into the wrapped
     * ImageView by hand.
     */
    private static class StickerLoader<TranscodeType> extends ImageViewTarget<TranscodeType> {
        /**
         * Taken when the request is built, so onResourceReady can log the elapsed milliseconds.
         */
        private final long startTimeMillis;

        public StickerLoader(long startTimeMillis, ImageView view) {
            super(view);
            this.startTimeMillis = startTimeMillis;
        }

        /**
         * The type argument is used only for logging and to fix the target's generic type; each
         * call makes a new target.
         */
        private static <TranscodeType> StickerLoader<TranscodeType> createLoader(long startTimeMillis,
            ImageView view, Class<TranscodeType> type) {
            Logger.logDebugFormatted("StickerUtil_StickerLoader", "getStickerLoader type is {0}",
                type.getName());
            return new StickerLoader<>(startTimeMillis, view);
        }

        /**
         * Picks the Glide request kind from the file suffix, so the suffix alone decides decoding
         * and the file content is not checked.
         */
        static void loadImage(Context context, ImageView view, String resourcePath) {
            // Lower-cased so that "A.GIF" and "a.gif" both match the ".gif" case; the cases
            // include the dot, which FileUtils.getSuffix must keep.
            String suffix = FileUtils.getSuffix(resourcePath).toLowerCase(Locale.ROOT);
            Logger.logDebugFormatted("StickerUtil", "loadImageResource: suffix {0}", suffix);
            // The request is tied to the context's lifecycle, so it is cleared when that context
            // is destroyed.
            RequestManager manager = Glide.with(context);
            switch (suffix) {
                case ".gif":
                    // asGif makes Glide return a GifDrawable, which onResourceReady starts. The
                    // memory cache is skipped and RGB_565 is preferred for each type.
                    manager.asGif().load(resourcePath).skipMemoryCache(true)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .into(createLoader(System.currentTimeMillis(), view, GifDrawable.class));
                    break;
                case ".png":
                case ".jpg":
                case ".jpeg":
                case ".svg":
                case ".webp":
                    // Without asGif or asBitmap Glide gives a Drawable; GIF is not in this group
                    // because it has its own case.
                    manager.load(resourcePath).skipMemoryCache(true)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .into(createLoader(System.currentTimeMillis(), view, Drawable.class));
                    break;
                case ".bmp":
                    // BMP files are decoded to a Bitmap, which onResourceReady sets with
                    // setImageBitmap.
                    manager.asBitmap().load(resourcePath).skipMemoryCache(true)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .into(createLoader(System.currentTimeMillis(), view, Bitmap.class));
                    break;
                // The view is left unchanged for any other suffix, and also for an empty one.
                default:
                    Logger.logWarnFormatted("StickerUtil_StickerLoader",
                        "loadImageResource: unsupported file type {0}", suffix);
                    break;
            }
        }

        /**
         * Does not call super, so this method alone shows the result and setResource is not
         * reached from this path.
         */
        @Override
        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
            Logger.logInfoFormatted("StickerUtil_StickerLoader", "onResourceReady c={0}ms",
                System.currentTimeMillis() - startTimeMillis);

            // GifDrawable is tested inside the Drawable branch because it is a Drawable too and
            // needs starting before it is shown.
            if (resource instanceof Drawable) {
                if (resource instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) resource;
                    Bitmap gifFirstFrame = gifDrawable.getFirstFrame();
                    // A GIF with no first frame, or one that is already recycled, is dropped, and
                    // the view keeps whatever it showed before.
                    if (gifFirstFrame == null || gifFirstFrame.isRecycled()) {
                        return;
                    }
                    // The GIF is started before it is attached, so the view shows an animation
                    // that is already running.
                    gifDrawable.start();
                }
                view.setImageDrawable((Drawable) resource);
            } else if (resource instanceof Bitmap) {
                this.view.setImageBitmap((Bitmap) resource);
            } else {
                Logger.logWarnWithTag("StickerUtil_StickerLoader", "it is not supported for type");
            }
        }

        /**
         * Only logs; since super is not called, the error drawable is never put on the view.
         */
        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            Logger.logWarnWithTag("StickerUtil_StickerLoader", "fail to load image");
        }

        /**
         * Called by ImageViewTarget on paths other than onResourceReady. A null resource matches
         * neither check, so the view is not cleared.
         */
        @Override
        protected void setResource(@Nullable TranscodeType resource) {
            if (resource instanceof Bitmap) {
                this.view.setImageBitmap((Bitmap) resource);
            }
            if (resource instanceof Drawable) {
                this.view.setImageDrawable((Drawable) resource);
            }
        }
    }

    /**
     * copy a file from certain file path to another file path.
     *
     * @param fromPath path to read source file, can NOT be null.
     * @param toPath path to write source file, can NOT be null.
     */
    @WorkerThread
    public static File copyFile(String fromPath, String toPath) {
        // Passes false so moveFile skips its delete step and the source stays in place.
        return moveFile(fromPath, toPath, false);
    }

    /**
     * Generate a random path for saving image. The file suffix will be same with the
     * suffix of {@param originalPath}.
     *
     * @param originalPath original image path, can NOT be null.
     * @return generated file path, can be null or empty.
     */
    public static String generateAddedImagePath(String originalPath) {
        // Null gives null; an empty path goes on and gives a name with an empty suffix.
        if (originalPath == null) {
            return null;
        }
        // Only the name part is used, so dots in parent folder names cannot be read as the suffix.
        String suffix = FileUtils.getSuffix(new File(originalPath).getName());
        try {
            // Canonical paths resolve symlinks and "..", and getCanonicalPath is what may throw
            // the IOException caught below.
            String itemImageDirectory = AppGlobalContext.getApplication().getFilesDir()
                .getCanonicalPath() + File.separator + "image";
            File directory = new File(itemImageDirectory);
            if (!directory.exists()) {
                // mkdir makes only the last folder; the files directory above it already exists. A
                // failure is only logged, and the path is still returned.
                boolean success = directory.mkdir();
                Logger.logDebugFormatted("StickerUtil", "generateAddedImageFullPath: "
                    + "mkdir result {0}", success);
            }
            // For a source named "photo.JPG" this gives "<files>/image/<random UUID>.JPG", keeping
            // the suffix's case, so repeated adds of one file never clash.
            return itemImageDirectory + File.separator + UUID.randomUUID().toString() + suffix;
        } catch (IOException ioe) {
            Logger.logError("StickerUtil", "generateAddedImageFullPath: failed due to IOException.");
            return null;
        }
    }

    /**
     * Create intent to pick images via the file manager.
     *
     * @return pick intent if the file manager can handle either
     * "com.huawei.hidisk.intent.action.PICK" or "hidisk.intent.action.PICK", else null.
     */
    @Nullable
    public static Intent createDiskPickIntent() {
        // The intent targets the file manager's package only, so no other app can answer it.
        String fileManagerPackage = FileUtils.getFileManagerPackage();
        Intent intent = new Intent();
        intent.setAction("com.huawei.hidisk.intent.action.PICK");
        intent.setPackage(fileManagerPackage);
        intent.putExtra("key_pick_num", 100);
        // The first action is tried first, and the second is used only when nothing answers the
        // first.
        if (!FileUtils.canResolveIntent(AppGlobalContext.getApplication(), intent)) {
            intent.setAction("hidisk.intent.action.PICK");
        }
        // Resolution is checked again for the fallback action, so callers get null when neither
        // action resolves.
        return FileUtils.canResolveIntent(AppGlobalContext.getApplication(), intent) ? intent : null;
    }

    /**
     * create intent to pick multiple images.
     *
     * @return intent can pick multi-select image.
     */
    @NonNull
    public static Intent createImagePickIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Multi-select results come back as ClipData or extras, which parseIntentUris must handle.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }

    /**
     * Standard Base64 with padding over UTF-8 bytes; for example "ab" becomes "YWI=".
     */
    private static String encodeBase64(@NonNull String toEncode) {
        return Base64.getEncoder().encodeToString(toEncode.getBytes(Charsets.UTF_8));
    }

    /**
     * build a absolute file path.
     *
     * @param targetDirPath dir path, can NOT be null.
     * @param targetFileName target file name, can NOT be null.
     * @param sourceFileName source file name, can NOT be null.
     * @return concat result.
     */
    public static String buildPath(String targetDirPath, String targetFileName, String sourceFileName) {
        // The target keeps the source's suffix: ("/d", "id1", "x.png") gives "/d/id1.png".
        return targetDirPath + File.separator + targetFileName + FileUtils.getSuffix(sourceFileName);
    }

    /**
     * get the dir path for stickers.
     *
     * @return imported sticker dir.
     */
    @Nullable
    public static String getImportedStickerDir() {
        try {
            // This folder is in the cache directory, which the system may clear, so files here are
            // short-lived unless moved.
            String importedStickerDirPath = AppGlobalContext.getApplication().getCacheDir().getCanonicalPath()
                + File.separator + "importedSticker";
            File importedStickerDir = new File(importedStickerDirPath);
            if (!importedStickerDir.exists()) {
                // mkdir runs inside the log call, so removing this log line would also stop the
                // folder being made.
                Logger.logDebugFormatted("StickerUtil", "mkdir result: {0}", importedStickerDir.mkdir());
            }
            return importedStickerDirPath;
        } catch (IOException ioe) {
            Logger.logWarnWithTag("StickerUtil", "get cache dir failed.");
            return null;
        }
    }

    /**
     * get or create a sticker directory under internal storage.
     *
     * @return sticker directory.
     */
    public static String getStickersDirectory() {
        try {
            // Same pattern as the image folder but under the files directory, which is where
            // copied preset stickers go.
            String directoryPath = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath()
                + File.separator + "sticker";
            File directory = new File(directoryPath);
            if (!directory.exists()) {
                boolean result = directory.mkdir();
                Logger.logDebugFormatted("StickerUtil", "getStickersDirectory: dir not exists, create {0}", result);
            }
            return directoryPath;
        } catch (IOException ioe) {
            Logger.logError("StickerUtil", "getStickersDirectory failed due to ioe.");
            return null;
        }
    }

    /**
     * check if hicloud sync is enabled.
     *
     * @return true for enabled false for disabled.
     */
    public static boolean isHiCloudSyncEnabled() {
        // Both the cloud switch and the account login must be true; either one alone returns
        // false.
        boolean syncSwitch = CloudSyncUtils.isCloudSwitchOn();
        // Only status 1 counts as logged in, and any other value makes the result false.
        boolean loginState = 1 == SyncBase.getHiCloudLoginStatus(
            AppGlobalContext.getApplication(), "hinote");
        return syncSwitch && loginState;
    }

    /**
     * check if the given image type is supported, case-insensitively.
     *
     * @param type image type to check.
     * @return true if supported, false for empty or unsupported type.
     */
    public static boolean isSupportedImageType(String type) {
        if (StringUtils.isEmpty(type)) {
            Logger.logWarnWithTag("StickerUtil", "invalid param.");
            return false;
        }
        // ROOT locale keeps lower-casing the same on every device; with a Turkish locale, "I"
        // would not become "i".
        String lowerCaseType = type.toLowerCase(Locale.ROOT);
        return ResourceConstants.Limit.IMAGE_SUFFIXES.contains(lowerCaseType);
    }

    /**
     * move file from a specified path to another path. If target file exists, it will be covered.
     * Only directory parent must exist, otherwise move will be failed.
     *
     * @param fromPath move from.
     * @param toPath move to.
     * @param reserveRawFile whether have to delete the source file after copy is finished.
     * @return moved file. null for null parameters or source file not exists. The reserveRawFile
     *         parameter won't affect result.
     */
    @WorkerThread
    @Nullable
    public static File moveFile(String fromPath, String toPath, boolean reserveRawFile) {
        // A null path returns null before any file is opened, so nothing is created.
        if (fromPath == null || toPath == null) {
            Logger.logError("StickerUtil", "moveFile: fromPath or toPath can not be null.");
            return null;
        }
        File fromFile = new File(fromPath);
        if (!fromFile.exists()) {
            Logger.logError("StickerUtil", "moveFile: source file not exists.");
            return null;
        }
        // Only plain files are copied; FileInputStream cannot read a directory anyway.
        if (fromFile.isDirectory()) {
            Logger.logError("StickerUtil", "moveFile: move directory not supported.");
            return null;
        }
        // FileOutputStream makes or truncates the target, so an existing file is overwritten, but
        // the parent folder must exist or this throws.
        try (FileInputStream inputStream = new FileInputStream(fromPath);
             FileOutputStream outputStream = new FileOutputStream(toPath)) {
            // android.os.FileUtils.copy copies the whole stream and returns the byte count, which
            // is only logged.
            long copiedBytes = android.os.FileUtils.copy(inputStream, outputStream);
            Logger.logDebugFormatted("StickerUtil", "moveFile: moveFile: copied {0} bytes.", copiedBytes);
            // The source is deleted when this flag is true. The result is ignored, so a failed
            // delete still returns the new file.
            if (reserveRawFile) {
                boolean deleteResult = fromFile.delete();
                Logger.logDebugFormatted("StickerUtil", "moveFile: moveFile: source file deleted, result: {0}",
                    deleteResult);
            }
            // The protection level is set on the target only after the copy has finished.
            DataSafeUtils.setSecurityLevelS3(toPath);
            return new File(toPath);
        } catch (IOException ioe) {
            Logger.logError("StickerUtil", "moveFile: copy file failed.");
            return null;
        }
    }

    /**
     * Every preset collection gets the same origin, mutable flag and sync state values, and equal
     * create and modify times taken once.
     */
    private static StickerCollectionEntity buildCollectionEntity(PresetStickerManifest manifest,
        int collectionOrder, List<StickerEntity> entities) {
        StickerCollectionEntity collectionEntity = new StickerCollectionEntity();
        collectionEntity.setId(manifest.getPresetId());
        collectionEntity.setName(manifest.getName());
        // Fixed values for presets; buildStickerEntity uses the same ones for each sticker.
        collectionEntity.setOrigin(0);
        collectionEntity.setMutableFlag(0);
        // One timestamp is read and used for both fields, so they are equal.
        long currentTime = System.currentTimeMillis();
        collectionEntity.setCreateTime(currentTime);
        collectionEntity.setModifiedTime(currentTime);
        collectionEntity.setCloudSyncState(1);
        collectionEntity.setOrder(collectionOrder);
        collectionEntity.setStickerEntityList(entities);
        return collectionEntity;
    }

    /**
     * categoryPath is an asset path, not a file path, until copyPresetSticker replaces it.
     */
    private static StickerEntity buildStickerEntity(String categoryId, String categoryPath, String fileName,
        int order) {
        StickerEntity stickerEntity = new StickerEntity();
        // The sticker id is the Base64 text of the collection id and the file name, so stickers
        // with the same file name in different collections keep apart. The copied file is later
        // named after this id.
        stickerEntity.setId(encodeBase64(categoryId + File.separator + fileName));
        stickerEntity.setCategoryId(categoryId);
        stickerEntity.setName(fileName);
        stickerEntity.setOrigin(0);
        long currentTime = System.currentTimeMillis();
        stickerEntity.setCreateTime(currentTime);
        stickerEntity.setModifiedTime(currentTime);
        stickerEntity.setCloudSyncState(1);
        stickerEntity.setMutableFlag(0);
        stickerEntity.setFavoriteFlag(0);
        stickerEntity.setOrder(order);
        // For "preset_stickers/c1" and "a.png" this is "preset_stickers/c1/a.png", which
        // copyPresetSticker opens through AssetManager.
        stickerEntity.setResourcePath(categoryPath + File.separator + fileName);
        return stickerEntity;
    }

    /**
     * open an inputStream from uri. Notice that when fail to open inputStream via
     * content resolver, system will throw SecurityException but it's declaration
     * does not contain this exception.
     *
     * @param uri source to open stream.
     * @return inputStream. null if inputStream can not be opened.
     */
    @Nullable
    public static InputStream openInputStream(Uri uri) {
        // The caller owns the returned stream and must close it.
        InputStream stream = null;
        try {
            stream = AppGlobalContext.getApplication().getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException | SecurityException ex) {
            Logger.logWarnWithTag("StickerUtil", "openInputStream: open input stream failed via content "
                + "resolver. Try reflect.");
            // Falls back to a file path taken from the URI when the content resolver cannot open
            // it or refuses access.
            File testFile = ReflectionUtils.getFileFromUri(uri);
            try {
                // If this also fails, stream stays null and the caller gets null.
                stream = new FileInputStream(testFile);
            } catch (FileNotFoundException e) {
                Logger.logWarnWithTag("StickerUtil", "openInputStream: reflect failed, file not found.");
            }
        }
        return stream;
    }

    /**
     * parse sticker data from intent.
     *
     * @param data intent data, can be null.
     * @return uri list, empty if nothing can be parsed.
     */
    @NonNull
    public static List<Uri> parseIntentUris(Intent data) {
        // Each return gives a list, never null, so callers can loop without a null check.
        if (data == null) {
            Logger.logWarnWithTag("StickerUtil", "parseIntentData: data is null.");
            return new ArrayList<>();
        }
        try {
            List<Uri> resultUris;
            // The multi-select extra has priority; a single getData URI is read only when this
            // list is null or empty.
            resultUris = SafeIntentUtils.getParcelableArrayListExtra(data,
                "select-item-list");
            if (!CollectionUtils.isEmpty(resultUris)) {
                Logger.logInfoFormatted("StickerUtil", "parseIntentData: parse from select item list.");
                return resultUris;
            }
            // Covers pickers that return one item in the data field instead of the list extra.
            if (data.getData() != null) {
                Logger.logInfoFormatted("StickerUtil", "parseIntentData: parse from single data.");
                resultUris = new ArrayList<>();
                resultUris.add(data.getData());
                return resultUris;
            }
            Logger.logWarnWithTag("StickerUtil", "parseIntentData: empty.");
        } catch (ArrayIndexOutOfBoundsException exp) {
            Logger.logError("StickerUtil", "parseIntentData: invalid index.");
        }
        // Reached both when neither source holds a URI and after the index exception.
        return new ArrayList<>();
    }

    /**
     * Reads the manifest from assets, not from storage. Any IOException gives null, which
     * readStickerCollection treats as a collection that cannot be read.
     */
    private static PresetStickerManifest parsePresetStickerManifest(String path) {
        try (InputStream stream = AppGlobalContext.getApplication().getAssets().open(path)) {
            return FastJsonUtil.parseObjectFromStream(stream, PresetStickerManifest.class);
        } catch (IOException ioe) {
            Logger.logError("StickerUtil", "parsePresetStickerManifestFromAssets: failed.");
            return null;
        }
    }

    /**
     * Mutates the given entity: on success its resource path points to the copied file; on
     * IOException it keeps the asset path.
     */
    private static void copyPresetSticker(StickerEntity entity) {
        String sourcePath = entity.getResourcePath();
        String targetDir = StickerUtil.getStickersDirectory();
        try (InputStream stream = AppGlobalContext.getApplication().getAssets().open(sourcePath)) {
            String suffix = FileUtils.getSuffix(new File(sourcePath).getName());
            // The file is named after the sticker id: id "abc" with suffix ".png" gives
            // "<files>/sticker/abc.png".
            File target = new File(targetDir + File.separator + entity.getId() + suffix);
            org.apache.commons.io.FileUtils.copyToFile(stream, target);
            Logger.logDebugFormatted("StickerUtil", "processPresetStickerEntitiesForImport:"
                + " old path {0}, new path {1}", sourcePath, target.getPath());
            // The path is updated before the protection level is set, so it holds the new path
            // even if that call fails afterwards.
            entity.setResourcePath(target.getPath());
            DataSafeUtils.setSecurityLevelS3(target.getPath());
        } catch (IOException ioe) {
            Logger.logDebugFormatted("StickerUtil", "processPresetStickerEntitiesForImport: ioe "
                + "when trying copy sticker {0}", entity.getName());
        }
    }

    /**
     * copy preset sticker files from assets to internal storage and update their resource paths.
     */
    public static void importPresetStickers(List<StickerEntity> entities) {
        // Null and empty lists both return here, so no folder or file is touched.
        if (CollectionUtils.isEmpty(entities)) {
            Logger.logWarnWithTag("StickerUtil", "processPresetStickerEntitiesForImport: sticker "
                + "list is empty.");
            return;
        }
        // Copies one at a time on the calling thread; a failed sticker is logged and the rest
        // still run.
        entities.forEach(StickerUtil::copyPresetSticker);
    }

    /**
     * read preset stickers from assets.
     * @return sticker collection entities.
     */
    public static List<StickerCollectionEntity> readPresetStickers() {
        // Each entry under "preset_stickers" is treated as one collection folder.
        try {
            String[] assetFiles = AppGlobalContext.getApplication().getAssets()
                .list("preset_stickers");
            // Returns a new empty list, not null, like the error path below.
            if (assetFiles == null) {
                Logger.logWarnWithTag("StickerUtil", "readPresetStickers: no preset stickers.");
                return new ArrayList<>();
            }
            List<StickerCollectionEntity> results = new ArrayList<>();
            // The array index becomes the collection's order, so a failed collection leaves a gap:
            // if entry 1 fails, the results have orders 0 and 2.
            for (int index = 0; index < assetFiles.length; ++index) {
                String collectionDirName = assetFiles[index];
                Logger.logDebugFormatted("StickerUtil", "readPresetStickers: {0}", collectionDirName);
                StickerCollectionEntity entity = readStickerCollection(
                    "preset_stickers" + File.separator + collectionDirName,
                    index);
                // A collection that cannot be read is skipped, not fatal; only an IOException
                // drops every collection.
                if (entity == null) {
                    Logger.logDebugFormatted("StickerUtil", "readPresetStickers: failed to read collection"
                        + " {0}", collectionDirName);
                } else {
                    results.add(entity);
                }
            }
            return results;
        } catch (IOException ioe) {
            Logger.logError("StickerUtil", "readPresetStickers: failed due to ioe.");
            return new ArrayList<>();
        }
    }

    /**
     * Throws IOException from listing the assets, which readPresetStickers catches for every
     * collection at once.
     */
    private static StickerCollectionEntity readStickerCollection(String collectionDirPath,
        int stickerCollectionOrder) throws IOException {
        String[] stickerEntities = AppGlobalContext.getApplication().getAssets().list(collectionDirPath);
        if (stickerEntities == null) {
            Logger.logError("StickerUtil", "readStickerCollection: there's no file under collection path,"
                + " read failed.");
            return null;
        }
        PresetStickerManifest manifest = StickerUtil.parsePresetStickerManifest(
            collectionDirPath + File.separator + "manifest.json");
        if (manifest == null) {
            Logger.logError("StickerUtil", "readStickerCollection: can not find manifest of collection.");
            return null;
        }
        // The manifest must be parsed first, because each sticker id is built from its preset id.
        List<StickerEntity> resultList = new ArrayList<>();
        List<StretchableItem> stretchableItems = manifest.getStretchableItems();
        // Without stretchable items, every file except the manifest becomes a plain sticker.
        if (stretchableItems == null) {
            // Counted only for files that are not the manifest, so orders run 0, 1, 2 with no gap
            // where the manifest was listed.
            int stickerIndex = 0;
            for (String stickerEntityName : stickerEntities) {
                // contains, not equals, so any file whose name includes "manifest.json" is also
                // skipped.
                if (stickerEntityName.contains("manifest.json")) {
                    continue;
                }
                StickerEntity stickerEntity = buildStickerEntity(manifest.getPresetId(), collectionDirPath,
                    stickerEntityName, stickerIndex++);
                resultList.add(stickerEntity);
            }
        } else {
            // Indexes items by file name so each file is found in one step; if two items share a
            // name, the later one wins.
            Map<String, StretchableItem> stretchItemMap = new HashMap<>();
            for (StretchableItem stretchableItem : stretchableItems) {
                // The key must equal the asset file name exactly, suffix included, to match below.
                stretchItemMap.put(stretchableItem.getName(), stretchableItem);
            }

            int stickerIndex = 0;
            for (String stickerEntityName : stickerEntities) {
                if (stickerEntityName.contains("manifest.json")) {
                    continue;
                }
                StickerEntity stickerEntity = buildStickerEntity(manifest.getPresetId(), collectionDirPath,
                    stickerEntityName, stickerIndex++);
                // Files with no entry in the manifest stay plain stickers with their default type.
                StretchableItem stretchableItem = stretchItemMap.get(stickerEntityName);
                if (stretchableItem == null) {
                    resultList.add(stickerEntity);
                } else {
                    // Writes the computed id into the manifest item before it is serialized, so
                    // the stored JSON names its own sticker.
                    stretchableItem.setStickerId(stickerEntity.getId());
                    // Type 1 marks a sticker that has stretch splits; the whole item is stored as
                    // JSON in the next line.
                    stickerEntity.setType(1);
                    stickerEntity.setStretchSplits(FastJsonUtil.toJsonString(stretchableItem));
                    resultList.add(stickerEntity);
                }
            }
        }
        // The entity list is passed as built, in asset listing order, to the collection.
        return buildCollectionEntity(manifest, stickerCollectionOrder, resultList);
    }

    /**
     * save a file from URI into the given directory.
     *
     * @param outputFileName full name of output file, can NOT be null or empty or blank.
     * @return target file, null when fail to save.
     */
    @WorkerThread
    @Nullable
    public static File saveFile(Uri inputUri, String outputFileName, String tempDirPath) {
        // An empty file name would make the target the directory itself, so it is rejected here.
        if (inputUri == null || TextUtils.isEmpty(outputFileName)) {
            Logger.logWarnWithTag("StickerUtil", "saveFile: invalid parameters.");
            return null;
        }
        if (tempDirPath == null) {
            Logger.logError("StickerUtil", "tempDirPath is null.");
            return null;
        }
        // For tempDirPath "/c/importedSticker" and name "x.png" this is
        // "/c/importedSticker/x.png".
        String savedFilePath = tempDirPath + File.separator + outputFileName;
        String canonicalPath;
        try {
            // Canonicalizing resolves "." and ".." in the name before the file is opened.
            canonicalPath = new File(savedFilePath).getCanonicalPath();
        } catch (IOException exception) {
            Logger.logError("StickerUtil", "get canonical path failed.");
            return null;
        }
        // Both streams are closed by try-with-resources, even on the early return below.
        try (InputStream inputStream = openInputStream(inputUri);
             FileOutputStream outputStream = new FileOutputStream(canonicalPath)) {
            // openInputStream gives null instead of throwing, so null is checked here. The output
            // file has already been created by then.
            if (inputStream == null) {
                Logger.logWarnWithTag("StickerUtil", "failed to open inputStream.");
                return null;
            }
            // Copies in 1 KB chunks and writes only the bytes read each time, so the last, partly
            // filled buffer adds no junk.
            byte[] buffer = new byte[1024];
            int index = 0;
            // read returns -1 only at end of stream; a return of 0 keeps the loop going.
            while ((index = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, index);
            }
            // Flushed here; closing the stream happens after this in try-with-resources.
            outputStream.flush();
        } catch (IOException exception) {
            Logger.logError("StickerUtil", "save file failed due to ioe.");
            return null;
        }
        return new File(canonicalPath);
    }

    /**
     * check if current screen is not in e-ink mode.
     *
     * @return true when e-ink mode is off.
     */
    public static boolean isSmallScreen() {
        // Returns true whenever e-ink mode is off, whatever the real screen size.
        return !ScreenUtils.isEInkMode();
    }

    /**
     * load sticker to image view.
     *
     * @param context context of image.
     * @param imageView target view to load image to, can NOT be null.
     * @param sourcePath source file path, can NOT be null.
     */
    public static void loadSticker(Context context, ImageView imageView, String sourcePath) {
        // Rejects bad input before Glide.with is called.
        if (context == null || imageView == null || StringUtils.isEmpty(sourcePath)) {
            Logger.logWarnWithTag("StickerUtil", "invalid parameter.");
            return;
        }
        // Starts an asynchronous Glide load; the view is updated later on the main thread, not
        // before this returns.
        StickerLoader.loadImage(context, imageView, sourcePath);
    }
}
