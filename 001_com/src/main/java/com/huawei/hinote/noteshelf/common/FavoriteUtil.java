/*
 * Reads and writes a note item's favorite flag as 1 or 0, logging and doing nothing when the item
 * is null.
 */
package com.huawei.hinote.noteshelf.common;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.NoteItem;

/**
 * 收藏的工具类
 */
public class FavoriteUtil {
    private FavoriteUtil() {
    }

    public static boolean isFavorite(NoteItem noteItem) {
        if (noteItem == null) {
            Logger.logError("FavoriteUtil", "isFavoriteNote failed, notItem is null.");
            return false;
        }
        // Only the value 1 counts as favorite; any other stored value reads as false.
        return noteItem.getIsFavorite() == 1;
    }

    public static void setFavorite(NoteItem noteItem, boolean isFavorite) {
        if (noteItem == null) {
            Logger.logError("FavoriteUtil", "updateNoteItemIsFavorite failed, noteItem is null.");
            return;
        }
        noteItem.setIsFavorite(isFavorite ? 1 : 0);
    }
}
