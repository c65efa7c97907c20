/*
 * Stores sticker state in the sticker_sp preferences as comma-joined id strings: a
 * most-recent-first list of used sticker ids, capped at 100 and filtered against active database
 * ids on each read, and the set of imported preset collection ids. Recent-list updates read,
 * reorder and rewrite that string under a class-wide lock.
 */
package com.huawei.hinote.cloud.sp;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * StickerSp
 *
 */
public class StickerSp {
    /**
     * Static, so the lock covers every StickerSp instance, not just the one that took it.
     */
    private static final Object lock = new Object();
    private final SpUtils spUtils = SpUtils.newInstance();

    private SpEditor stickerSpEditor() {
        return spUtils.openEditor("sticker_sp");
    }

    private SpQuery stickerSpQuery() {
        return spUtils.openQuery("sticker_sp");
    }

    /**
     * 添加贴纸到最近使用，会自动去重和排序，最多保存最近使用的100个
     *
     *
     */
    public void addRecentUsed(String stickerId) {

        if (stickerId == null) {
            Logger.warn("StickerSp",
                "addRecentUsed: stickerId is null.");
            return;
        }
        synchronized (lock) {
            // 读取已有的最近使用的贴纸，去重，并添加到最近使用列表中
            List<String> list = getRecentUsedStickerIds();

            // Removing an earlier occurrence first keeps the ids unique, so a reused sticker moves
            // to the front instead of appearing twice.
            int index = list.indexOf(stickerId);
            if (index != -1) {
                list.remove(index);
            }

            // Example: with 100 stored ids and a new one, the list grows to 101 and everything
            // from index 100 on is cleared, leaving 100; a reused id first drops the list to 99,
            // so it only needs to go to the front.
            if (list.size() < 100) {
                list.add(0, stickerId);
            } else {
                list.add(0, stickerId);
                // 最多只需要记录100个
                list.subList(100, list.size()).clear();
            }
            // The list was already filtered by getRecentUsedStickerIds, so ids no longer active in
            // the database are dropped from storage by this write.
            stickerSpEditor().putString("recent_used_sticker_ids",
                String.join(",", list));
        }
    }

    public Set<String> getImportedPresetStickers() {
        String result = stickerSpQuery()
            .getStringOrDefault("imported_preset_stickers", "");
        if (result.isEmpty()) {
            return new HashSet<>();
        }

        return Stream.of(result.split(",")).collect(
            Collectors.toSet());
    }

    public void markCollectionImported(String collectionId) {

        if (StringUtils.isEmpty(collectionId)) {
            Logger.warn("StickerSp",
                "markCollectionImported: invalid id.");
            return;
        }

        String result = stickerSpQuery()
            .getStringOrDefault("imported_preset_stickers", "");
        if (result.isEmpty()) {
            stickerSpEditor().putString("imported_preset_stickers", collectionId);
        } else {
            // A duplicate leaves storage untouched; a new id is added and the set is rewritten in
            // HashSet order, so the stored order can change.
            Set<String> settNew = Stream.of(result.split(",")).collect(
                Collectors.toSet());
            if (settNew.contains(collectionId)) {
                Logger.warn("StickerSp",
                    "markPresetCollectionImported: collectionId has been marked imported early.");
                return;
            }
            settNew.add(collectionId);
            stickerSpEditor().putString("imported_preset_stickers",
                String.join(",", settNew));
            Logger.infoFormat("StickerSp",
                "markPresetCollectionImported: mark preset collection {0} imported success.", collectionId);
        }
    }

    /**
     * 获取全部最近使用的贴纸项
     *
     * @return 最近使用的贴纸ID
     */
    public List<String> getRecentUsedStickerIds() {
        // 尝试在SharePreference中查询最近使用的贴纸ID
        String recentUsedIdsStr = stickerSpQuery()
            .getStringOrDefault("recent_used_sticker_ids", "");
        if (recentUsedIdsStr == null || recentUsedIdsStr.isEmpty()) {
            Logger.warn("StickerSp",
                "queryRecentUsedStickerIds: empty.");
            return new ArrayList<>();
        }

        // 获取的到的MO表ID可能存在错误数据，需要查询数据库确认存在后再返回
        List<String> idList = Stream.of(recentUsedIdsStr.split(","))
            .collect(Collectors.toList());
        // retainAll keeps the stored most-recent-first order and removes any id the DAO does not
        // report as active.
        idList.retainAll(AppDatabase.getInstance().getStickerDao().getActiveIds(idList));
        return idList;
    }
}
