/*
 * Turns add, update and delete events on data items into DataChangeMessage objects for the single
 * registered listener. Each notify method checks its ids and parent id, then hands an id list to
 * dispatchDataChange. That method first drops every id that any registered shielding search
 * claims, then builds the message with an operate code: 0 from the add methods, 1 from update and
 * 2 from delete. The listener and the shielding searches are static and shared process-wide; with
 * no listener set, events are logged and dropped.
 */
package com.huawei.hinote.common.utils;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.message.DataChangeMessage;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 负责数据变化通知的工具类
 */
public class DataNotifyUtil {
    private static final String TAG = "DataNotifyUtil";

    /**
     * Only one listener is held: setOnDataChangeListener replaces it, and null turns delivery off.
     */
    private static OnDataChangeListener dataChangeListener;

    /**
     * CopyOnWriteArrayList lets registration and clearing run while isShielded iterates over a
     * snapshot.
     */
    private static List<OnDataShieldingSearch> shieldingSearches = new CopyOnWriteArrayList<>();

    public static void clearShieldingSearches() {
        shieldingSearches.clear();
    }

    /**
     * Edits the passed list in place, so callers of the list-based notify methods find their own
     * list reduced afterwards. removeAll also drops repeated copies of a shielded id.
     */
    private static void removeShieldedIds(List<String> ids) {
        List<String> shieldedIds = CollectionUtils.newArrayList();
        for (String id : ids) {
            if (isShielded(id)) {
                shieldedIds.add(id);
            }
        }
        if (!shieldedIds.isEmpty()) {
            ids.removeAll(shieldedIds);
        }
    }

    private static boolean isShielded(String id) {
        if (shieldingSearches.isEmpty()) {
            return false;
        }
        // Stops at the first search that claims the id; one search saying yes is enough.
        for (OnDataShieldingSearch shieldingSearch : shieldingSearches) {
            if (shieldingSearch.shouldShield(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通知数据新增
     *
     * @param parentId 上级id
     * @param id       数据id
     */
    public static void notifyDataAdded(int dataType, String parentId, String id) {
        Logger.logDebugFormatted(TAG, "notify data add, data type {0}", dataType);

        if (StringUtils.isEmpty(id)) {
            Logger.logWarnWithTag(TAG, "id is null or empty.");
            return;
        }

        // Only data type 1 may be added without a parent id, while notifyDataAddedList requires a
        // parent id for every type.
        if (StringUtils.isEmpty(parentId) && dataType != 1) {
            Logger.logWarnWithTag(TAG, "parent id is null or empty.");
            return;
        }

        // The single id is wrapped in a list so single and batch notifications share one dispatch
        // path.
        List<String> ids = Stream.of(id).collect(Collectors.toList());
        dispatchDataChange(dataType, 0, parentId, ids);
    }

    /**
     * 通知数据新增
     *
     * @param parentId 上级id
     * @param ids      数据列表
     */
    public static void notifyDataAddedList(int dataType, String parentId, List<String> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            Logger.logWarnWithTag(TAG, "ids is null or empty.");
            return;
        }

        if (StringUtils.isEmpty(parentId)) {
            Logger.logWarnWithTag(TAG, "parent id is null or empty.");
            return;
        }

        dispatchDataChange(dataType, 0, parentId, ids);
    }

    private static void dispatchDataChange(int dataType, int operate, String parentId,
            List<String> ids) {
        // Filtering happens before the listener check. If every id was shielded, the listener
        // still gets a message with an empty id array.
        removeShieldedIds(ids);
        if (dataChangeListener != null) {
            String[] idArr = new String[ids.size()];
            DataChangeMessage dataChangeMessage = new DataChangeMessage(dataType, operate, parentId,
                    ids.toArray(idArr));
            // A direct call, so the listener runs on the thread that called the notify method.
            dataChangeListener.onDataChange(dataChangeMessage);
        } else {
            Logger.logWarnWithTag(TAG, "data change listener is null.");
        }
    }

    /**
     * 通知数据删除
     *
     * @param parentId 上级id
     * @param id       数据id
     */
    public static void notifyDataDeleted(int dataType, String parentId, String id) {
        if (StringUtils.isEmpty(id)) {
            Logger.logWarnWithTag(TAG, "id is null or empty.");
            return;
        }

        // Unlike notifyDataAdded, deletion requires a parent id for every data type.
        if (StringUtils.isEmpty(parentId)) {
            Logger.logWarnWithTag(TAG, "parent id is null or empty.");
            return;
        }

        Logger.logDebugFormatted(TAG, "notify data delete.");
        List<String> ids = Stream.of(id).collect(Collectors.toList());
        dispatchDataChange(dataType, 2, parentId, ids);
    }

    /**
     * 通知数据删除
     *
     * @param parentId 上级id
     * @param ids      数据列表
     */
    public static void notifyDataListDeleted(int dataType, String parentId, List<String> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            Logger.logWarnWithTag(TAG, "ids is null or empty.");
            return;
        }

        if (StringUtils.isEmpty(parentId)) {
            Logger.logWarnWithTag(TAG, "parent id is null or empty.");
            return;
        }

        Logger.logDebugFormatted(TAG, "notify data delete.");
        dispatchDataChange(dataType, 2, parentId, ids);
    }

    /**
     * 通知数据更新
     *
     * @param parentId 上级id
     * @param id       数据id
     */
    public static void notifyDataUpdated(int dataType, String parentId, String id) {
        if (StringUtils.isEmpty(id)) {
            Logger.logWarnWithTag(TAG, "id is null or empty.");
            return;
        }

        if (StringUtils.isEmpty(parentId)) {
            Logger.logWarnWithTag(TAG, "parent id is null or empty.");
            return;
        }

        Logger.logDebugFormatted(TAG, "notify data update.");
        List<String> ids = Stream.of(id).collect(Collectors.toList());
        dispatchDataChange(dataType, 1, parentId, ids);
    }

    /**
     * 通知数据更新
     *
     * @param parentId 上级id
     * @param ids      数据列表
     */
    public static void notifyDataListUpdated(int dataType, String parentId, List<String> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            Logger.logWarnWithTag(TAG, "ids is null or empty.");
            return;
        }

        if (StringUtils.isEmpty(parentId)) {
            Logger.logWarnWithTag(TAG, "parent id is null or empty.");
            return;
        }

        Logger.logDebugFormatted(TAG, "notify data update.");
        dispatchDataChange(dataType, 1, parentId, ids);
    }

    public static void registerShieldingSearch(OnDataShieldingSearch shieldingSearch) {
        // The contains check keeps a search from being registered twice, with equality as the
        // implementation's equals defines it.
        if (!shieldingSearches.contains(shieldingSearch)) {
            shieldingSearches.add(shieldingSearch);
        }
    }

    public static void setOnDataChangeListener(OnDataChangeListener listener) {
        dataChangeListener = listener;
    }

    public interface OnDataChangeListener {
        /**
         * 数据修改回调
         *
         * @param dataChangeMessage 数据变更消息
         */
        void onDataChange(@NonNull DataChangeMessage dataChangeMessage);
    }

    /**
     * Returning true keeps the id out of every message dispatched while the search stays
     * registered.
     */
    public interface OnDataShieldingSearch {
        boolean shouldShield(String id);
    }
}
