/*
 * Maps system category ids to key names, picks a current category id from a string, builds an
 * ordered list of top-level notebooks, and turns an image path into PNG thumbnail bytes.
 * getCurrentCategoryUuid relies on getNoteItems, which loads every note item from
 * NotebookContainer, keeps only top-level folders, and puts the unclassified and favorite system
 * folders first, followed by user folders. getThumbnailBundle reads "imagePath" from the params
 * Bundle and sends content-cover paths to ContentCoverUtil and other paths to Glide. It stores the
 * result under "thumbnail"; on any failure the returned Bundle simply lacks that key.
 */
package com.huawei.hinote.common;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.cover.ContentCoverUtil;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

/**
 * FaUtils
 *
 */
public class FaUtils {
    /**
     * A switch on a String throws NullPointerException for a null systemUuid. Any unknown id,
     * including "system_category_uuid_all_note" itself, falls through to "allNoteCategoryUuid".
     */
    public static String getSystemCategoryKey(String systemUuid) {
        switch (systemUuid) {
            case "system_category_uuid_favorite":
                return "favoriteCategoryUuid";
            case "system_category_uuid_locked":
                return "lockedCategoryUuid";
            case "system_category_uuid_read_book":
                return "readBookCategoryUuid";
            case "system_category_uuid_unclassified":
                return "unclassifiedCategoryUuid";
            case "system_category_uuid_recent_delete":
                return "recentDelCategoryUuid";
            default:
                return "allNoteCategoryUuid";
        }
    }

    /**
     * The folder list is loaded before the empty check, so it is fetched even when the method
     * returns early.
     */
    public static String getCurrentCategoryUuid(String systemUuid) {
        List<NoteItem> items = getNoteItems();
        String uuid = "system_category_uuid_all_note";

        // The literal text "null" is treated the same as an empty or missing value.
        if (StringUtils.isEmpty(systemUuid) || "null".equals(systemUuid)) {
            return "system_category_uuid_all_note";
        }

        int num = 0;
        int sum = items.size();
        for (int i = 0; i < sum; i++) {
            String categoryId = items.get(i).getId();
            // This is a substring test on the whole systemUuid string, not an equality test. If no
            // id occurs in it, the all-note default stays; if two ids occur, num reaches 2 and the
            // all-note id is returned.
            if (systemUuid.contains(categoryId)) {
                num++;
                uuid = categoryId;
            }
            // The check runs inside the loop, so it returns as soon as a second match is found.
            if (num > 1) {
                return "system_category_uuid_all_note";
            }
        }
        return uuid;
    }

    /**
     * Always returns a new list. It is empty when the container has no items or no top-level
     * folders.
     */
    public static List<NoteItem> getNoteItems() {
        List<NoteItem> noteItems = new ArrayList<>();
        List<NoteItem> items = NotebookContainer.getInstance().getAllNoteItems(ApplicationContext.getContext());
        if (items == null || items.size() <= 0) {
            Logger.logWarnWithTag("FaUtils", "getNoteItems noteItems is empty");
            return noteItems;
        }

        List<NoteItem> collect = items.stream().filter(FaUtils::isTopLevelFolder).collect(Collectors.toList());
        if (collect.size() <= 0) {
            Logger.logWarnWithTag("FaUtils", "getNoteItems collect is empty");
            return noteItems;
        }

        // 所有用户的分类
        List<NoteItem> folderNotes = collect.stream().filter(FaUtils::isUserNote).collect(Collectors.toList());

        // 所有系统的分类名
        List<NoteItem> systemNotes = collect.stream().filter(FaUtils::isSystemNote).collect(Collectors.toList());

        // 固定系统、自定义用户的顺序排列
        List<String> systemUuidList = new ArrayList<>();
        // The order of this list sets the display order. System folders with any other id, such as
        // locked or recently deleted, are dropped because only these two ids are looked up.
        systemUuidList.add("system_category_uuid_unclassified");
        systemUuidList.add("system_category_uuid_favorite");

        for (String systemUuid : systemUuidList) {
            // findFirst adds at most one item per id, even if the container holds duplicates.
            systemNotes.stream().filter(item -> isIdEqual(systemUuid, item)).findFirst().ifPresent(noteItems::add);
        }

        // User folders keep the container's order and always follow the system folders.
        noteItems.addAll(folderNotes);
        return noteItems;
    }

    public static Bundle getThumbnailBundle(Bundle params) {
        Bundle bundle = new Bundle();
        if (params == null) {
            return bundle;
        }
        String imagePath = params.getString("imagePath");
        if (imagePath == null) {
            return bundle;
        }
        // The prefix is stripped, and the rest is passed to ContentCoverUtil as the cover file
        // name.
        if (imagePath.startsWith("ContentCover_")) {
            return putContentCoverThumbnail(bundle, imagePath.substring("ContentCover_".length()));
        } else {
            return putGlideThumbnail(bundle, imagePath);
        }
    }

    private static boolean isTopLevelFolder(NoteItem item) {
        return item.isFolder() && !item.isHasParent();
    }

    /**
     * isUserNote and isSystemNote split the folders by the "system" id prefix, so each folder
     * falls into exactly one group.
     */
    private static boolean isUserNote(NoteItem item) {
        return !item.getId().startsWith("system");
    }

    private static boolean isSystemNote(NoteItem item) {
        return item.getId().startsWith("system");
    }

    private static boolean isIdEqual(String id, NoteItem item) {
        return item.getId().equals(id);
    }

    /**
     * A null or recycled bitmap leaves the bundle unchanged. PNG is lossless, so Bitmap.compress
     * ignores the quality value 50.
     */
    private static Bundle putContentCoverThumbnail(Bundle bundle, String coverFile) {
        Bitmap bitmap = ContentCoverUtil.getContentCoverBitmap(coverFile);
        if (bitmap != null && !bitmap.isRecycled()) {
            try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                bundle.putByteArray("thumbnail", stream.toByteArray());
            } catch (IOException exception) {
                Logger.logErrorObject("loadContentCover error");
            }
        }
        return bundle;
    }

    private static Bundle putGlideThumbnail(Bundle bundle, String imagePath) {
        if (!FileUtils.isFileExists(imagePath)) {
            Logger.logErrorObject("loadGlideBitmap file is not exists");
            return bundle;
        }

        try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
            long fileSize = FileUtils.getFileLength(imagePath);

            // Files over 204800 bytes (200 KiB) are decoded into a 371x530 target so large images
            // are not loaded at full size. Smaller files use submit(), which keeps their original
            // size. In both cases get() blocks the calling thread until Glide finishes.
            if (fileSize > 204800L) {
                Glide.with(AppGlobalContext.getApplication())
                        .asBitmap()
                        .load(imagePath)
                        .into(371, 530)
                        .get()
                        .compress(Bitmap.CompressFormat.PNG, 50, stream);
            } else {
                Glide.with(AppGlobalContext.getApplication())
                        .asBitmap()
                        .load(imagePath)
                        .submit()
                        .get()
                        .compress(Bitmap.CompressFormat.PNG, 50, stream);
            }
            bundle.putByteArray("thumbnail", stream.toByteArray());
        } catch (IOException | ExecutionException | InterruptedException exception) {
            Logger.logErrorObject("loadGlideBitmap error");
        }
        return bundle;
    }
}
