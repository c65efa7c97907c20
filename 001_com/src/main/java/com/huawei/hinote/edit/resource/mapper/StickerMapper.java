/*
 * Converts stickers between a resource-center download, the in-memory Sticker model and the
 * StickerEntity database row. toStickers walks the download's sub-file list and builds each
 * sticker with createSticker. Each sticker takes its list position as its order and the download's
 * content id as its category, which ties it to the collection built from the same download.
 * toSticker and toStickerEntity form the read and write pair for the database, turning 0/1 flags
 * into booleans and the stretch data into JSON text and back.
 */
package com.huawei.hinote.edit.resource.mapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.sticker.entity.StickerEntity;
import com.huawei.hinote.edit.resource.model.Sticker;
import com.huawei.hinote.edit.resource.model.StretchableItem;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.ui.main.bean.FileResourceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用途：这个类与云侧相关接口关联起来，用于互相转换的
 */
public class StickerMapper {
    private static final String TAG = "StickerMapper";

    /**
     * 用于云侧贴纸数据---->本地贴纸数据 转换
     */
    @NonNull
    public static List<Sticker> toStickers(DownloadEntity downloadEntity) {
        // A null download or a null or empty sub-file list gives an empty ArrayList, so callers
        // such as StickerResourceImporter can iterate over it and remove from it without a null
        // check.
        if (downloadEntity == null) {
            Logger.logWarnWithTag(TAG, "downloadEntityToStickers: entity is null.");
            return new ArrayList<>();
        }
        List<FileResourceBean.SubFileListBean> subFileList = downloadEntity.getSubFileList();
        if (CollectionUtils.isEmpty(subFileList)) {
            Logger.logInfoFormatted(TAG, "downloadEntityToStickers: sub file list is null or empty.");
            return new ArrayList<>();
        }
        List<Sticker> stickers = new ArrayList<>();
        // Example: three sub files produce stickers with order 0, 1 and 2, in list order.
        for (int i = 0; i < subFileList.size(); i++) {
            stickers.add(createSticker(downloadEntity, subFileList, i));
        }
        return stickers;
    }

    /**
     * 将数据库数据转换数据至内存数据
     */
    @Nullable
    public static Sticker toSticker(StickerEntity stickerEntity) {
        if (stickerEntity == null) {
            return null;
        }

        Sticker sticker = new Sticker();
        sticker.setId(stickerEntity.getId());
        sticker.setName(stickerEntity.getName());
        // Only flag value 1 reads as true for favorite and mutable.
        sticker.setFavorite(stickerEntity.getFavoriteFlag() == 1);
        sticker.setMutable(stickerEntity.getMutableFlag() == 1);
        sticker.setOrigin(stickerEntity.getOrigin());
        sticker.setOrder(stickerEntity.getOrder());
        sticker.setResourcePath(stickerEntity.getResourcePath());
        sticker.setCloudSyncState(stickerEntity.getCloudSyncState());
        sticker.setIsDeleted(stickerEntity.getIsDeleted());
        sticker.setDeleteTime(stickerEntity.getDeleteTime());
        sticker.setCreateTime(stickerEntity.getCreateTime());
        sticker.setModifiedTime(stickerEntity.getModifiedTime());
        sticker.setCategoryId(stickerEntity.getCategoryId());
        sticker.setType(stickerEntity.getType());
        // A null stretch column yields a null StretchableItem; non-null text is parsed as JSON.
        String stretchSplits = stickerEntity.getStretchSplits();
        sticker.setStretchableItem(stretchSplits != null
                ? FastJsonUtil.parseObject(stretchSplits, StretchableItem.class)
                : null);
        return sticker;
    }

    /**
     * 将内存数据转换为可以存储到数据库的数据
     */
    @Nullable
    public static StickerEntity toStickerEntity(Sticker sticker) {
        // Returns null for a null model. Booleans are written back as 1 or 0, the inverse of
        // toSticker.
        if (sticker == null) {
            return null;
        }
        StickerEntity stickerEntity = new StickerEntity();
        stickerEntity.setId(sticker.getId());
        stickerEntity.setName(sticker.getName());
        stickerEntity.setCategoryId(sticker.getCategoryId());
        stickerEntity.setOrder(sticker.getOrder());
        stickerEntity.setMutableFlag(sticker.isMutable() ? 1 : 0);
        stickerEntity.setFavoriteFlag(sticker.isFavorite() ? 1 : 0);
        stickerEntity.setOrigin(sticker.getOrigin());
        stickerEntity.setIsDeleted(sticker.getIsDeleted());
        stickerEntity.setDeleteTime(sticker.getDeleteTime());
        stickerEntity.setCloudSyncState(sticker.getCloudSyncState());
        stickerEntity.setCreateTime(sticker.getCreateTime());
        stickerEntity.setModifiedTime(sticker.getModifiedTime());
        stickerEntity.setResourcePath(sticker.getResourcePath());
        stickerEntity.setType(sticker.getType());
        // The stretchable item is stored as JSON text, which toSticker parses back.
        stickerEntity.setStretchSplits(FastJsonUtil.toJsonString(sticker.getStretchableItem()));
        return stickerEntity;
    }

    @NonNull
    private static Sticker createSticker(DownloadEntity downloadEntity,
                                         List<FileResourceBean.SubFileListBean> subFileList, int index) {
        Sticker sticker = new Sticker();
        // toStickers always passes an index inside the list. If the check fails, id, name and
        // resource path stay unset while the remaining fields are still filled.
        if (CollectionUtils.isValidIndex(subFileList, index)) {
            FileResourceBean.SubFileListBean subFileListBean = subFileList.get(index);
            sticker.setId(subFileListBean.getResourceId());
            sticker.setName(subFileListBean.getResourceName());
            // The path is root plus unzip path with no separator between them, then a separator
            // and the relative file path. For example, root "/r", unzip "/u" and file "x.png" give
            // "/r/u/x.png".
            String resourcePath = downloadEntity.getRootPath() + downloadEntity.getUnzipPath()
                    + File.separator + subFileListBean.getFilePath();
            sticker.setResourcePath(resourcePath);
        }
        sticker.setOrigin(2);
        // The category is the download's content id, the same value used as the collection id.
        // This lets stickers be found under their collection and soft-deleted along with it.
        sticker.setCategoryId(downloadEntity.getContentId());
        sticker.setSticker(true);
        sticker.setCreateTime(downloadEntity.getCreateTime());
        sticker.setModifiedTime(downloadEntity.getModifiedTime());
        // 保留字段来判断此条本地数据与云侧数据是否同步
        sticker.setCloudSyncState(1);
        sticker.setMutable(false);
        // Order follows the position in the sub-file list.
        sticker.setOrder(index);
        sticker.setTemp(false);
        sticker.setFavorite(false);
        return sticker;
    }
}
