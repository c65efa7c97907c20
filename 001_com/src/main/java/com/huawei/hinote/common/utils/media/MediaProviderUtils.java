/*
 * Queries the media store's external images for their file paths, most recently modified first,
 * returning at most the requested number; getRecentImagePaths is only another name for the same
 * query.
 */
package com.huawei.hinote.common.utils.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.huawei.hinote.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's pictures from the media store.
 */
public final class MediaProviderUtils {
    private static final String TAG = "MediaProviderUtils";

    private MediaProviderUtils() {
    }

    /**
     * The file paths of the newest pictures, newest first, at most maxCount of them.
     */
    public static List<String> queryRecentImages(Context context, int maxCount) {
        List<String> paths = new ArrayList<>();
        // A null context or a count of zero or less gives an empty list without querying.
        if (context == null || maxCount <= 0) {
            return paths;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection, null, null, sortOrder)) {
            if (cursor == null) {
                return paths;
            }
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Stops as soon as maxCount paths are held; rows with a null path are skipped and
            // don't count, so with maxCount 3 and the second row null, rows one, three and four
            // are returned.
            while (paths.size() < maxCount && cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                if (path != null) {
                    paths.add(path);
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.logError(TAG, "queryRecentImages failed: " + e.getMessage());
        }
        return paths;
    }

    public static List<String> getRecentImagePaths(Context context, int maxCount) {
        return queryRecentImages(context, maxCount);
    }
}
