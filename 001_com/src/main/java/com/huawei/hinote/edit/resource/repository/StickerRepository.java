package com.huawei.hinote.edit.resource.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.edit.resource.model.Sticker;
import com.huawei.hinote.edit.resource.model.StickerCollection;

import java.util.List;

/**
 * Storage contract for sticker collections, stickers and the recently used list.
 */
public interface StickerRepository {

    /**
     * 检查并导入预置贴纸集合
     * 如果有更新，返回true
     *
     * @return 是否有更新
     */
    boolean checkPresetStickers();

    /**
     * Returns collections with their icon path and active sticker count filled in.
     */
    List<StickerCollection> getStickerCollections();

    /**
     * 删除贴纸集合中所有贴纸
     *
     * @param collectionId 贴纸集合id
     */
    void deleteStickersOfCollection(String collectionId);

    /**
     * 贴纸数目
     *
     * @return count
     */
    int getStickerCount();

    /**
     * 获取待处理的贴纸集合
     *
     * @return 贴纸集合
     */
    @NonNull
    List<StickerCollection> getPendingStickerCollections();

    /**
     * 贴纸集合中贴纸数量
     *
     * @param collectionId 贴纸集合id
     * @return count
     */
    int countStickersInCollection(String collectionId);

    /**
     * 获取所有贴纸
     *
     * @return 贴纸列表
     */
    List<Sticker> getAllStickers();

    /**
     * 获取集合中贴纸
     *
     * @param collectionId 集合id
     * @return 贴纸列表
     */
    @NonNull
    List<Sticker> getStickersOfCollection(String collectionId);

    /**
     * 更新集合顺序
     *
     * @param collectionId 集合id
     * @param collectionOrder 顺序
     */
    void updateCollectionOrder(String collectionId, int collectionOrder);

    /**
     * 把贴纸标记为最近使用
     *
     * @param stickerId 贴纸id
     */
    void markStickerRecentUsed(String stickerId);

    /**
     * 删除贴纸集合
     *
     * @param collectionId 贴纸集合id
     */
    void deleteStickerCollection(String collectionId);

    /**
     * 通过集合id查找集合
     *
     * @param collectionId 集合id
     * @return 贴纸集合
     */
    @Nullable
    StickerCollection findCollectionById(String collectionId);

    /**
     * 保存贴纸
     *
     * @param stickers 贴纸列表
     */
    void saveStickers(List<Sticker> stickers);

    /**
     * 查找最近使用贴纸
     *
     * @return 贴纸列表
     */
    List<Sticker> findRecentUsedStickers();

    /**
     * 更新单个贴纸
     *
     * @param sticker 贴纸
     */
    void updateSticker(Sticker sticker);

    /**
     * 获取贴纸资源路径
     *
     * @param id 贴纸id
     * @return 贴纸资源路径
     */
    String getStickerResourcePath(String id);

    /**
     * 增序排列集合顺序，排除特定colleciton
     *
     * @param collectionId 排除集合id
     */
    void increaseCollectionOrderExcluding(String collectionId);

    /**
     * 保存集合
     *
     * @param collection 集合元数据
     */
    void saveStickerCollection(StickerCollection collection);
}
