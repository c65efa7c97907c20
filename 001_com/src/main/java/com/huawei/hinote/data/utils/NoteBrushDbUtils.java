/*
 * Supports the recently used brush list. hasSameBrush loads every stored brush from the
 * NoteBrushDao and asks BrushToolBarHelper whether any of them matches the given one.
 * createNoteBrushEntity starts a new entity with a fresh uuid and the current creation time.
 */
package com.huawei.hinote.data.utils;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NoteBrushEntity;
import com.huawei.hinote.edit.view.helper.BrushToolBarHelper;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 *
 * 笔刷数据库操作工具类
 *
 */
public class NoteBrushDbUtils {

    private static final String TAG = "NoteBrushDbUtils";

    private NoteBrushDbUtils() {
    }

    /**
     * 检测最近使用列表中是否存在相同笔刷
     *
     * @param noteBrushEntity 最近使用笔刷实体
     * @return 存在的话返回true，否则返回false
     */
    public static boolean hasSameBrush(NoteBrushEntity noteBrushEntity) {
        if (noteBrushEntity == null) {
            Logger.logError(TAG, "noteBrushEntity is null.");
            return false;
        }

        // 获取当前最近使用列表
        Collection<NoteBrushEntity> allNoteBrushListInDb = AppDatabase.getInstance()
            .getNoteBrushDao().getNoteBrushList();
        if (CollectionUtils.isEmpty(allNoteBrushListInDb)) {
            return false;
        }

        // 存在相同笔刷则返回true
        List<NoteBrushEntity> sameBrushList = allNoteBrushListInDb.stream()
            .filter(x -> isSameBrush(noteBrushEntity, x)).collect(Collectors.toList());
        return !CollectionUtils.isEmpty(sameBrushList);
    }

    private static boolean isSameBrush(NoteBrushEntity toolIndexData1,
        NoteBrushEntity toolIndexData2) {
        return BrushToolBarHelper.isSameBrush(toolIndexData2, toolIndexData1);
    }

    /**
     * 获取NoteBrushEntity
     *
     * @return noteBrushEntity
     */
    public static NoteBrushEntity createNoteBrushEntity() {
        // Only id and creation time are set; the caller fills in the brush attributes before
        // storing it.
        NoteBrushEntity noteBrushEntity = new NoteBrushEntity();
        noteBrushEntity.setId(StringUtils.generateUuid());
        noteBrushEntity.setCreateTime(System.currentTimeMillis());
        return noteBrushEntity;
    }
}
