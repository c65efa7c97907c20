/*
 * Implements the sticker repository over the AppDatabase singleton's collection and sticker DAOs,
 * mapping entities to model objects on the way out and back on the way in. One StickerSp instance
 * holds two things: the recently used sticker ids and the ids of preset collections already
 * imported. checkPresetStickers reads the bundled presets, drops what the database already holds,
 * then inserts the rest. Sticker and collection saves stamp create and modified times and set
 * cloudSyncState to 1, and saving stickers also sets the owning collection's sync state with the
 * same timestamp. Deletes go through DAO mark calls that take the current time.
 */
package com.huawei.hinote.edit.resource.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.huawei.hinote.cloud.sp.StickerSp;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.sticker.dao.StickerDao;
import com.huawei.hinote.data.sticker.entity.StickerCollectionEntity;
import com.huawei.hinote.data.sticker.entity.StickerEntity;
import com.huawei.hinote.edit.resource.mapper.StickerCollectionMapper;
import com.huawei.hinote.edit.resource.mapper.StickerMapper;
import com.huawei.hinote.edit.resource.model.Sticker;
import com.huawei.hinote.edit.resource.model.StickerCollection;
import com.huawei.hinote.edit.resource.util.StickerUtil;
import com.huawei.hinote.rescenter.api.ResourceCenterImp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 获取本地存储的贴纸数据方案
 * 1. 所有需要记录的数据存放于本地数据库
 * 2. 集合数据，存放在本地数据库
 * 3. 贴纸数据，存放在本地数据库
 * 4. 最近使用的贴纸在本地shareSp
 */
@WorkerThread
public class StickerRepositoryImpl implements StickerRepository {

    /**
     * Shared by every method here; it holds the recent-used id list and the set of preset
     * collection ids already imported.
     */
    private final StickerSp stickerSp = new StickerSp();

    /**
     * 检查并导入预置贴纸集合
     * 如果有更新，返回true
     *
     * @return 是否有更新
     */
    @Override
    public boolean checkPresetStickers() {
        Logger.logDebugFormatted("StickerRepositoryImpl", "checkPresetStickers");
        // The filter below changes this list and each collection's sticker list in place, so both
        // must support removal.
        List<StickerCollectionEntity> entityList = StickerUtil.readPresetStickers();
        // Filtering must run before importing. It drops collections that are already fully
        // imported and trims already-imported stickers from partial ones, so the import only sees
        // what is new.
        filterImportedPresetStickers(entityList);
        // A lambda cannot assign a captured local, so the flag lives in an AtomicBoolean; it
        // becomes true once any collection is imported.
        AtomicBoolean hasNewCollection = new AtomicBoolean(false);
        entityList.forEach(entity -> importPresetCollection(hasNewCollection, entity));
        return hasNewCollection.get();
    }

    /**
     * 过滤掉已经导入的预置贴纸集合及贴纸
     *
     * @param entityList list
     */
    private void filterImportedPresetStickers(List<StickerCollectionEntity> entityList) {
        // A collection whose id is missing from this set has never been imported, so it is left
        // whole for a full import.
        Set<String> importedPresetStickers = stickerSp.getImportedPresetStickers();
        Iterator<StickerCollectionEntity> collectionIterator = entityList.iterator();
        while (collectionIterator.hasNext()) {
            StickerCollectionEntity next = collectionIterator.next();
            String nextId = next.getId();
            if (!importedPresetStickers.contains(nextId)) {
                continue;
            }
            // Example: a preset with 10 stickers whose category already holds 10 or 12 active rows
            // is dropped; with 7 rows it goes on to the name comparison.
            int importedCount = AppDatabase.getInstance().getStickerDao().countActiveByCategory(nextId);
            Logger.logDebugFormatted("StickerRepositoryImpl", "imported sticker of preset collection {0} count {1}",
                nextId, importedCount);
            // 数据一致/预置数据少于导入数据，删除，不再把预置数据导入数据库
            List<StickerEntity> stickerEntityList = next.getStickerEntityList();
            if (importedCount >= stickerEntityList.size()) {
                // Removing through the iterator keeps the loop over entityList valid; removing
                // from the list directly would throw ConcurrentModificationException.
                collectionIterator.remove();
                continue;
            }

            // 导入数据少于预置数据，进一步比较名称
            Logger.logDebugFormatted("StickerRepositoryImpl",
                "imported sticker count less than preset, check differences");
            // Names, not ids, decide which preset stickers count as already imported in a partly
            // imported collection.
            Set<String> importedNames = AppDatabase.getInstance().getStickerDao().getByCategory(nextId).stream()
                .map(StickerEntity::getName).collect(Collectors.toSet());
            Logger.logDebugFormatted("StickerRepositoryImpl", "imported names: {0}", importedNames);
            Logger.logDebugFormatted("StickerRepositoryImpl", "preset names: {0}", stickerEntityList.stream()
                .map(StickerEntity::getName).collect(Collectors.toSet()));

            // 如果导入过，就不应该再导入了
            stickerEntityList.removeIf(stickerEntity -> containsStickerName(importedNames, stickerEntity));
            Logger.logDebugFormatted("StickerRepositoryImpl", "after remove imported names: {0}",
                stickerEntityList.stream().map(StickerEntity::getName).collect(Collectors.toSet()));
        }
    }

    /**
     * 导入预置集合
     *
     * @param hasNewCollection 标记位
     * @param entity 预置集合
     */
    private void importPresetCollection(AtomicBoolean hasNewCollection, StickerCollectionEntity entity) {
        // This branch is reached both for presets shipped without stickers and for collections
        // that the name filter emptied; nothing is written and the flag is left as it was.
        if (CollectionUtils.isEmpty(entity.getStickerEntityList())) {
            Logger.logErrorFormatted("StickerRepositoryImpl", "preset collection {0} has no stickers.",
                entity.getId());
            return;
        }
        // The collection row, the resources, the order shift and the sticker rows are all written
        // before the id is recorded in the sp. If an exception stops an earlier step, the
        // collection is not marked imported and is considered again on the next check.
        AppDatabase.getInstance().getStickerCollectionDao().insert(entity);
        StickerUtil.importPresetStickers(entity.getStickerEntityList());
        increaseCollectionOrderExcluding(entity.getId());
        AppDatabase.getInstance().getStickerDao().insertAll(entity.getStickerEntityList());
        stickerSp.markCollectionImported(entity.getId());
        hasNewCollection.set(true);
    }

    /**
     * 获取贴纸集合，并填充图标路径和贴纸数量
     *
     * @return 贴纸集合列表
     */
    @Override
    public List<StickerCollection> getStickerCollections() {
        // Only rows matching origin 1 and delete state 0 are listed; collections with another
        // origin, such as 2, do not appear here.
        List<StickerCollection> collections = AppDatabase.getInstance().getStickerCollectionDao()
            .getByOriginAndDeleteState(1, 0)
            .stream().map(StickerCollectionMapper::fromStickerCollectionEntity)
            .collect(Collectors.toList());

        StickerDao stickerDao = AppDatabase.getInstance().getStickerDao();
        for (StickerCollection collection : collections) {
            // The first sticker's resource path becomes the collection icon; a collection with no
            // first sticker keeps whatever icon path the mapper set.
            StickerEntity firstByCategory = stickerDao.getFirstByCategory(collection.getId());
            if (firstByCategory != null) {
                collection.setIconPath(firstByCategory.getResourcePath());
            }
            // Each collection costs two DAO queries, so the number of queries grows with the
            // number of collections.
            collection.setStickerCount(stickerDao.countActiveByCategory(collection.getId()));
        }
        return collections;
    }

    /**
     * 删除贴纸集合中的贴纸
     *
     * @param collectionId 贴纸集合id
     */
    @Override
    public void deleteStickersOfCollection(String collectionId) {
        if (collectionId == null) {
            Logger.logWarnWithTag("StickerRepositoryImpl", "collection is null.");
            return;
        }
        Logger.logDebugFormatted("StickerRepositoryImpl", "deleteStickersOfCollection: {0}", collectionId);
        // Both updates share one timestamp, so the sticker rows and the collection's sync-state
        // change carry the same time.
        long now = System.currentTimeMillis();
        AppDatabase.getInstance().getStickerDao().markCategoryDeleted(collectionId, now);
        // The collection row itself is not marked deleted here, only its sync state set to 1;
        // deleteStickerCollection is the call that also marks the collection.
        AppDatabase.getInstance().getStickerCollectionDao()
            .updateSyncStateByIdsWithTime(Collections.singleton(collectionId), 1, now);
    }

    /**
     * 贴纸总数
     *
     * @return count
     */
    @Override
    public int getStickerCount() {
        return AppDatabase.getInstance().getStickerDao().countFavorites();
    }

    @Override
    public @NonNull List<StickerCollection> getPendingStickerCollections() {
        // Selects collections with cloud sync state 0. saveStickerCollection and the sticker save
        // paths set state 1, so collections they touched are left out unless the state is changed
        // elsewhere.
        return AppDatabase.getInstance().getStickerCollectionDao()
            .getByCloudSyncState(0).stream()
            .map(StickerCollectionMapper::fromStickerCollectionEntity)
            .collect(Collectors.toList());
    }

    /**
     * 贴纸集合中贴纸数量
     *
     * @param collectionId 贴纸集合id
     * @return count
     */
    @Override
    public int countStickersInCollection(String collectionId) {
        return AppDatabase.getInstance().getStickerDao().countByName(collectionId);
    }

    @Override
    public List<Sticker> getAllStickers() {
        return AppDatabase.getInstance().getStickerDao().getFavoritesOrdered()
            .stream().map(StickerMapper::toSticker).collect(Collectors.toList());
    }

    @Override
    public @NonNull List<Sticker> getStickersOfCollection(String collectionId) {
        return AppDatabase.getInstance().getStickerDao().getActiveByCategory(collectionId)
            .stream().map(StickerMapper::toSticker).collect(Collectors.toList());
    }

    @Override
    public void updateCollectionOrder(String collectionId, int collectionOrder) {
        // A null or empty id is rejected with a warning and nothing is written; any int order is
        // passed through unchanged.
        if (collectionId == null || collectionId.isEmpty()) {
            Logger.logWarnWithTag("StickerRepositoryImpl", "updateCollectionOrder: invalid param");
            return;
        }
        AppDatabase.getInstance().getStickerCollectionDao()
            .updateOrder(collectionId, collectionOrder, System.currentTimeMillis());
    }

    /**
     * 标记贴纸为最近使用，把id封装到sp里
     *
     * @param id 贴纸id
     */
    @Override
    public void markStickerRecentUsed(String id) {
        // Null or empty ids never reach the sp; the order and size of the recent list are left to
        // StickerSp.
        if (id == null || id.isEmpty()) {
            Logger.logWarnWithTag("StickerRepositoryImpl", "markStickerRecentUsed: id is null.");
            return;
        }
        stickerSp.addRecentUsed(id);
    }

    /**
     * 删除贴纸集合元数据和贴纸
     *
     * @param collectionId 贴纸集合id
     */
    @Override
    public void deleteStickerCollection(String collectionId) {
        if (collectionId == null) {
            Logger.logWarnWithTag("StickerRepositoryImpl", "collection is null.");
            return;
        }
        Logger.logDebugFormatted("StickerRepositoryImpl", "deleteStickerCollection: {0}", collectionId);
        StickerCollectionEntity collectionEntity = AppDatabase.getInstance()
            .getStickerCollectionDao().getById(collectionId);
        // A collection with origin 2 also triggers a resource-center call carrying just this id,
        // and that call comes before the rows are marked.
        if (collectionEntity.getOrigin() == 2) {
            Logger.logWarnWithTag("StickerRepositoryImpl", "deleteStickerCollection: "
                + "collection origin is resource center, need delete downloaded resources");
            ResourceCenterImp.getInstance().downloadByContentIds(Stream.of(collectionId)
                .collect(Collectors.toList()));
        }

        // Unlike deleteStickersOfCollection, this marks both the collection and its stickers, and
        // both use one timestamp.
        long now = System.currentTimeMillis();
        AppDatabase.getInstance().getStickerCollectionDao().markDeleted(collectionId, now);
        AppDatabase.getInstance().getStickerDao().markCategoryDeleted(collectionId, now);
    }

    @Override
    public @Nullable StickerCollection findCollectionById(String collectionId) {
        if (collectionId == null) {
            Logger.logWarnWithTag("StickerRepositoryImpl", "findCollectionById: collectionId is null.");
            return null;
        }
        StickerCollectionEntity stickerCollectionEntity = AppDatabase.getInstance()
            .getStickerCollectionDao().getById(collectionId);
        // A null id and a missing row both give null, as the @Nullable contract allows.
        return stickerCollectionEntity != null
            ? StickerCollectionMapper.fromStickerCollectionEntity(stickerCollectionEntity) : null;
    }

    /**
     * 保存贴纸，同时更新集合的cloudSyncState状态
     *
     * @param stickers 贴纸列表
     */
    @Override
    public void saveStickers(List<Sticker> stickers) {
        // A null list is ignored, but an empty list still runs both DAO calls with empty input.
        if (stickers == null) {
            Logger.logWarnWithTag("StickerRepositoryImpl", "saveStickers: stickers is null.");
            return;
        }
        Logger.logDebugFormatted("StickerRepositoryImpl", "saveStickers: stickers size {0}", stickers.size());

        // 保存贴纸，更新集合状态
        Set<String> categoryIds = new HashSet<>();
        long now = System.currentTimeMillis();
        // toSaveEntity fills categoryIds as a side effect, so the set is complete only after
        // collect; this sequential stream keeps HashSet access on one thread.
        List<StickerEntity> stickerEntities = stickers.stream()
            .map(sticker -> toSaveEntity(categoryIds, now, sticker))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());

        // Example: three stickers from categories A, A and B give three rows and one sync update
        // for the set {A, B}, all with the same now.
        AppDatabase.getInstance().getStickerDao().insertAll(stickerEntities);
        AppDatabase.getInstance().getStickerCollectionDao()
            .updateSyncStateByIdsWithTime(categoryIds, 1, now);
    }

    /**
     * Returns null when the mapper yields null. That drops the sticker, and its category is not
     * added, so the category is left out of the sync update.
     */
    private static StickerEntity toSaveEntity(Set<String> categoryIds, long now, Sticker sticker) {
        StickerEntity entity = StickerMapper.toStickerEntity(sticker);
        if (entity == null) {
            return null;
        }
        categoryIds.add(sticker.getCategoryId());
        // A create time of 0 means the sticker has never been saved, so only then is it set to
        // now; a later save keeps the first time.
        if (entity.getCreateTime() == 0) {
            entity.setCreateTime(now);
        }
        entity.setModifiedTime(now);
        entity.setCloudSyncState(1);
        return entity;
    }

    @Override
    public List<Sticker> findRecentUsedStickers() {
        // The result follows the sp's id order; ids that have no row, or whose row is not in
        // delete state 0, are skipped.
        List<String> stickerIds = stickerSp.getRecentUsedStickerIds();
        if (stickerIds == null || stickerIds.isEmpty()) {
            Logger.logWarnWithTag("StickerRepositoryImpl", "findRecentUsedStickers: recent used ids is empty.");
            return new ArrayList<>();
        }
        // Each query gets at most 800 ids; for example, 2000 ids run as batches of 800, 800 and
        // 400.
        Iterable<List<String>> lists = CollectionUtils.partition(stickerIds, 800);

        List<Sticker> stickers = new ArrayList<>();
        lists.forEach(list -> appendStickersByIds(stickers, list));

        // 为了保证顺序
        Map<String, Sticker> sticketMap = new HashMap<>();
        // The database returns rows in its own order, so they are indexed by id and then read back
        // in the sp's order. An id listed twice in the sp yields the same sticker twice.
        for (Sticker sticker : stickers) {
            sticketMap.put(sticker.getId(), sticker);
        }

        List<Sticker> sortStickers = new ArrayList<>();
        for (String stickerId : stickerIds) {
            Sticker sticker = sticketMap.get(stickerId);
            if (sticker != null) {
                sortStickers.add(sticker);
            }
        }
        return sortStickers;
    }

    /**
     * Adds the stickers in delete state 0 for one batch of ids to the shared list; an empty result
     * adds nothing.
     */
    private static void appendStickersByIds(List<Sticker> stickers, List<String> list) {
        Collection<StickerEntity> byIds = AppDatabase.getInstance().getStickerDao()
            .getByIdsAndDeleteState(list, 0);
        if (!CollectionUtils.isEmpty(byIds)) {
            stickers.addAll(byIds.stream().map(StickerMapper::toSticker).collect(Collectors.toList()));
        }
    }

    @Override
    public void updateSticker(Sticker sticker) {
        if (sticker == null) {
            Logger.logWarnWithTag("StickerRepositoryImpl", "updateSticker: sticker is null.");
            return;
        }
        Logger.logDebugFormatted("StickerRepositoryImpl", "updateSticker: {0}", sticker.getId());
        long now = System.currentTimeMillis();
        // The caller's sticker object is changed before mapping, so the caller sees the new times
        // and sync state.
        sticker.setModifiedTime(now);
        sticker.setCloudSyncState(1);
        if (sticker.getCreateTime() == 0) {
            sticker.setCreateTime(now);
        }
        AppDatabase.getInstance().getStickerDao()
            .insertSticker(StickerMapper.toStickerEntity(sticker));
        // The owning collection gets sync state 1 with the same time, as in saveStickers.
        AppDatabase.getInstance().getStickerCollectionDao()
            .updateSyncStateByIdsWithTime(Collections.singleton(sticker.getCategoryId()), 1, now);
    }

    @Override
    public String getStickerResourcePath(String id) {
        StickerEntity stickerEntity = AppDatabase.getInstance().getStickerDao().getById(id);
        // Returns null when no row has this id.
        return stickerEntity == null ? null : stickerEntity.getResourcePath();
    }

    @Override
    public void increaseCollectionOrderExcluding(String collectionId) {
        if (collectionId == null || collectionId.isEmpty()) {
            Logger.logWarnWithTag("StickerRepositoryImpl", "increaseCollectionsOrderExclude: invalid collectionId.");
            return;
        }
        AppDatabase.getInstance().getStickerCollectionDao()
            .incrementOrderExcept(collectionId, System.currentTimeMillis());
    }

    @Override
    public void saveStickerCollection(StickerCollection collection) {
        if (collection == null) {
            Logger.logWarnWithTag("StickerRepositoryImpl", "saveStickerCollection: sticker collection is null.");
            return;
        }
        long now = System.currentTimeMillis();
        // Same stamping rule as for stickers: create time only when it is 0, modified time and
        // sync state 1 always; the caller's object is changed.
        if (collection.getCreateTime() == 0) {
            collection.setCreateTime(now);
        }
        collection.setModifiedTime(now);
        collection.setCloudSyncState(1);
        AppDatabase.getInstance().getStickerCollectionDao()
            .insert(StickerCollectionMapper.toStickerCollectionEntity(collection));
    }

    /**
     * Works like findRecentUsedStickers but keeps only the first size ids and uses a single
     * unbatched query. Fewer than size stickers come back when some ids have no row in delete
     * state 0.
     */
    public List<Sticker> findRecentUsedStickersLimited(int size) {
        List<String> stickerIds = stickerSp.getRecentUsedStickerIds();
        if (stickerIds == null || stickerIds.isEmpty()) {
            Logger.logWarnWithTag("StickerRepositoryImpl", "findRecentUsedStickers: recent used ids is empty.");
            return new ArrayList<>();
        }

        // 只用显示size个
        if (stickerIds.size() > size) {
            // subList gives a view backed by the list the sp returned; it is read only within this
            // call.
            stickerIds = stickerIds.subList(0, size);
        }

        List<Sticker> stickers = new ArrayList<>();
        Collection<StickerEntity> byIds = AppDatabase.getInstance().getStickerDao()
            .getByIdsAndDeleteState(stickerIds, 0);
        if (!CollectionUtils.isEmpty(byIds)) {
            stickers.addAll(byIds.stream().map(StickerMapper::toSticker).collect(Collectors.toList()));
        }

        // 为了保证顺序
        Map<String, Sticker> sticketMap = new HashMap<>();
        for (Sticker sticker : stickers) {
            sticketMap.put(sticker.getId(), sticker);
        }

        List<Sticker> sortStickers = new ArrayList<>();
        for (String stickerId : stickerIds) {
            Sticker sticker = sticketMap.get(stickerId);
            if (sticker != null) {
                sortStickers.add(sticker);
            }
        }
        return sortStickers;
    }

    /**
     * Matches on name alone, so any imported sticker with the same name counts, even if its other
     * fields differ.
     */
    private static boolean containsStickerName(Set<String> importedNames, StickerEntity stickerEntity) {
        String name = stickerEntity.getName();
        return importedNames.contains(name);
    }
}
