/*
 * Converts note categories between the cloud forms (CategoryContent wrapped in Category) and the
 * local CategoryEntity, and parses incoming SyncData JSON into CategoryContent. Two entity values,
 * isTop and deleteTime, have no cloud field of their own and travel inside data1 as extend-data
 * keys. The outgoing path runs toCategory, then toCategoryContentWithFolder, then
 * toCategoryContentDefault, and merges isTop and then deleteTime into data1. The incoming path
 * runs toCategoryEntity and then toCategoryEntityDefault, and reads both values back out. The
 * outgoing path also writes the isTop-merged data1 back into the caller's entity.
 */
package com.huawei.hinote.cloud.mapper;

import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.gson.JsonSyntaxException;
import com.huawei.hinote.cloud.data.Category;
import com.huawei.hinote.cloud.data.CategoryContent;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.CategoryEntity;

/**
 * 云相关类与categoryEntity 互相转换的实现
 *
 */
public class CategoryMapper {
    private static final String TAG = "HwHiNoteCloud: CategoryMapper";

    /**
     * 更新 CategoryMapper 对象需要用到的实例对象
     */
    public static final CategoryMapper INSTANCE = new CategoryMapper();

    /**
     * The constructor is private, so callers go through INSTANCE.
     */
    private CategoryMapper() {
    }

    /**
     * CategoryContent 转为 CategoryEntity
     *
     * @return CategoryEntity Category的内容实现类
     */
    public CategoryEntity toCategoryEntity(CategoryContent categoryContent) {
        if (categoryContent == null) {
            return null;
        }
        // The result cannot be null here, because the same argument was checked just above.
        CategoryEntity categoryEntity = toCategoryEntityDefault(categoryContent);
        // deleteTime is taken only from data1, not from any field of the content. A missing or
        // empty value gives 0L. For example, a data1 holding "5000" under "deleteTime" sets 5000L
        // on the entity.
        String deleteTimeStr = ExtendDataProcessUtils.getExtendValue((categoryEntity).getData1(), "deleteTime");
        if (!StringUtils.isEmpty(deleteTimeStr)) {
            categoryEntity.setDeleteTime(NumberUtils.toLong(deleteTimeStr));
        } else {
            categoryEntity.setDeleteTime(0L);
        }
        return categoryEntity;
    }

    /**
     * CategoryEntity 与 Folder 转为 Category
     *
     * @return Category 云分类数据实例
     */
    public Category toCategory(CategoryEntity categoryEntity, CategoryContent.Folder folderValue) {
        // A null entity makes this null. The method then returns an empty Category with no content
        // set, never null.
        CategoryContent content = toCategoryContentWithFolder(categoryEntity, folderValue);
        if (content == null) {
            return new Category();
        }
        Category category = new Category();
        category.setContent(content);
        return category;
    }

    /**
     * SyncData转 CategoryContent
     *
     * @return content Category的内容实现类
     */
    public CategoryContent toCategoryContent(SyncData data) {
        // A null SyncData gives null, and so does a payload that parses to no Category.
        if (data == null) {
            return null;
        }
        CategoryContent content;
        // The payload is the JSON of a whole Category, of which only the content is kept.
        String value = data.getData();
        try {
            // Only JsonSyntaxException is caught and turned into null. A Category parsed without
            // content returns that null content as it is.
            Category category = CloudSyncUtils.fromJson(value, Category.class);
            if (category == null) {
                return null;
            }
            content = category.getContent();
        } catch (JsonSyntaxException e) {
            Logger.logError(TAG, "syncDataToCategoryContent: json parse error.");
            return null;
        }
        return content;
    }

    /**
     * CategoryContent 转为 CategoryEntity
     *
     * @return CategoryEntity 实体内容
     */
    private CategoryEntity toCategoryEntityDefault(CategoryContent categoryContent) {
        // Unreachable with null from toCategoryEntity, which checks first, but kept for direct
        // calls.
        if (categoryContent == null) {
            Logger.logDebugFormatted(TAG, "categoryContentToCategoryEntityDefault->categoryContent is null");
            return null;
        }
        CategoryEntity categoryEntity = new CategoryEntity();
        categoryEntity.setId(categoryContent.getId());
        categoryEntity.setFolderId(categoryContent.getFolderId());
        categoryEntity.setName(categoryContent.getName());
        categoryEntity.setCreateTime(categoryContent.getCreateTime());
        categoryEntity.setModifiedTime(categoryContent.getModifiedTime());
        categoryEntity.setType(categoryContent.getType());
        categoryEntity.setDeleteTag(categoryContent.getDeleteTag());
        categoryEntity.setColor(categoryContent.getColor());
        categoryEntity.setSequence(categoryContent.getSequence());
        categoryEntity.setCloudSyncState(categoryContent.getCloudSyncState());
        categoryEntity.setCurrentPage(categoryContent.getCurrentPage());
        categoryEntity.setGuid(categoryContent.getGuid());
        categoryEntity.setExtendFields(categoryContent.getExtendFields());
        // Logs the raw data1 at info level on every incoming conversion.
        Logger.logInfoFormatted(TAG, "EXTEND_DATA::data1:{0}", categoryContent.getData1());
        categoryEntity.setData1(categoryContent.getData1());
        categoryEntity.setData2(categoryContent.getData2());
        categoryEntity.setData3(categoryContent.getData3());
        categoryEntity.setData4(categoryContent.getData4());
        categoryEntity.setData5(categoryContent.getData5());
        categoryEntity.setParentId(categoryContent.getParentId());
        // isTop is not copied from a field but recovered from the "isTop" key in data1 by
        // computeIsTop.
        categoryEntity.setIsTop(computeIsTop(categoryContent));
        categoryEntity.setIsFavorite(categoryContent.getIsFavorite());
        return categoryEntity;
    }

    /**
     * 将category内容配置到content
     *
     * @return CategoryContent 当前数据信息
     */
    private CategoryContent toCategoryContentDefault(CategoryEntity categoryEntity) {
        // A null entity gives null, which toCategoryContentWithFolder and then toCategory pass on
        // as an empty Category.
        if (categoryEntity == null) {
            Logger.logDebugFormatted(TAG, "categoryEntityToCategoryContentDefault->entity is null");
            return null;
        }
        CategoryContent categoryContent = new CategoryContent();
        categoryContent.setCurrentPage(categoryEntity.getCurrentPage());
        categoryContent.setGuid(categoryEntity.getGuid());
        categoryContent.setExtendFields(categoryEntity.getExtendFields());
        categoryContent.setId(categoryEntity.getId());
        categoryContent.setFolderId(categoryEntity.getFolderId());
        categoryContent.setName(categoryEntity.getName());
        categoryContent.setCreateTime(categoryEntity.getCreateTime());
        categoryContent.setModifiedTime(categoryEntity.getModifiedTime());
        categoryContent.setType(categoryEntity.getType());
        categoryContent.setDeleteTag(categoryEntity.getDeleteTag());
        categoryContent.setColor(categoryEntity.getColor());
        categoryContent.setSequence(categoryEntity.getSequence());
        categoryContent.setCloudSyncState(categoryEntity.getCloudSyncState());
        categoryContent.setParentId(categoryEntity.getParentId());
        categoryContent.setIsFavorite(categoryEntity.getIsFavorite());
        // For example, an entity with isTop 1 gets "1" stored under the "isTop" key of data1,
        // which computeIsTop reads back as 1 on the incoming side.
        String isTopValue = String.valueOf(categoryEntity.getIsTop());
        isTopValue = ExtendDataProcessUtils.updateExtendData(categoryEntity.getData1(), "isTop", isTopValue);
        Logger.logInfoFormatted(TAG, "EXTEND_DATA::source data1:{0},current data1:{1}",
                categoryEntity.getData1(), isTopValue);
        // The merged data1 is stored back on the entity passed in, so the caller's entity changes
        // too, and content.data1 on the next line is that same merged value.
        categoryEntity.setData1(isTopValue);
        categoryContent.setData1(categoryEntity.getData1());
        categoryContent.setData2(categoryEntity.getData2());
        categoryContent.setData3(categoryEntity.getData3());
        categoryContent.setData4(categoryEntity.getData4());
        categoryContent.setData5(categoryEntity.getData5());
        return categoryContent;
    }

    /**
     * Runs toCategoryContentDefault first and then merges deleteTime into a data1 that already
     * holds isTop. Only the content receives the "deleteTime" key; the entity's own data1 keeps
     * just the isTop merge.
     */
    private CategoryContent toCategoryContentWithFolder(CategoryEntity categoryEntity,
            CategoryContent.Folder folderValue) {
        CategoryContent content = toCategoryContentDefault(categoryEntity);
        if (content == null) {
            return null;
        }
        content.setExtendFields(categoryEntity.getExtendFields());
        // The folder is attached as given; a null folderValue is stored as null.
        content.setFolder(folderValue);
        // The key is written on every outgoing conversion, whatever the value. For example,
        // deleteTime 5000L becomes "5000" under "deleteTime", which toCategoryEntity later parses
        // back to 5000L.
        String deleteTimeStr = String.valueOf(categoryEntity.getDeleteTime());
        deleteTimeStr = ExtendDataProcessUtils.updateExtendData(content.getData1(), "deleteTime", deleteTimeStr);
        content.setData1(deleteTimeStr);
        return content;
    }

    /**
     * Reverses the isTop merge in toCategoryContentDefault by reading the "isTop" key from data1
     * and parsing it with NumberUtils.parseIntOrZero.
     */
    private int computeIsTop(CategoryContent categoryContent) {
        String isTopStr = ExtendDataProcessUtils.getExtendValue(categoryContent.getData1(), "isTop");
        return NumberUtils.parseIntOrZero(isTopStr);
    }
}
