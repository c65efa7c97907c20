/*
 * Helpers for deleted notes: getRemainDays turns a deletion timestamp into the days left in a
 * 30-day recycle window, isCategoryDeleted looks a category up in the database and checks its
 * delete tag, and logDeleteOperation expands selected folders into their notes before writing one
 * delete record. The methods share no state and can be called in any order.
 */
package com.huawei.hinote.noteshelf.common;

import android.text.TextUtils;

import com.huawei.hinote.common.operationlog.enums.DeleteNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 删除工具类
 */
public class DeleteUtil {
    /** 回收站笔记保留时间 - 30day */
    private static final long DELETE_RECYCLE_NOTE_TIME = 30 * 24 * 60 * 60 * 1000L;

    /** 一天的时间  - 1day */
    private static final long ONE_DAY = 1 * 24 * 60 * 60 * 1000L;

    private DeleteUtil() {}

    /**
     * 获取删除笔记的剩余天数
     *
     * @param deleteTime 删除时间
     * @return 剩余天数
     */
    public static int getRemainDays(long deleteTime) {
        long currentTime = System.currentTimeMillis();
        long remainTime;

        // A zero timestamp is treated as just deleted, so the full window counts and the method
        // returns 30.
        if (deleteTime == 0) {
            Logger.logWarnWithTag("DeleteUtil", "delete time is null, please check db.");
            remainTime = DELETE_RECYCLE_NOTE_TIME;
        } else {
            // Elapsed time is subtracted from the window; a deleteTime later than the current time
            // makes remainTime exceed 30 days.
            remainTime = DELETE_RECYCLE_NOTE_TIME - (currentTime - deleteTime);
        }
        Logger.logDebugFormatted("DeleteUtil", "getRemainTime, timeLeft = {0}", remainTime);
        if (remainTime <= 0) {
            return 0;
        }

        // Any remainder above zero but no more than one day shows as 1; for example, 12 hours left
        // returns 1 rather than 0.
        if (remainTime <= ONE_DAY) {
            return 1;
        }

        // Integer division truncates, so 19.5 days left returns 19.
        return (int) (remainTime / ONE_DAY);
    }

    /**
     * 判断分类是否已经删除
     *
     * @param categoryUuid 分类uuid
     * @return 是否已经删除
     */
    public static boolean isCategoryDeleted(String categoryUuid) {
        if (TextUtils.isEmpty(categoryUuid)) {
            return false;
        }
        CategoryEntity category = AppDatabase.getInstance().getCategoryDao()
                .getCategoryById(categoryUuid);
        // A missing row counts as not deleted; only a delete tag of exactly 1 returns true.
        return category != null && category.getDeleteTag() == 1;
    }

    /**
     * 日志打点
     *
     * @param noteAndFolderItems 条目
     * @param deleteNoteType 日志类型
     * @param logMsg 日志内容
     */
    public static void logDeleteOperation(List<NoteItem> noteAndFolderItems, DeleteNoteType deleteNoteType, String logMsg) {
        if (CollectionUtils.isEmpty(noteAndFolderItems) || deleteNoteType == null || StringUtils.isEmpty(logMsg)) {
            Logger.logError("DeleteUtil", "param is null");
            return;
        }

        // The set removes duplicate ids, so a note picked directly and also inside a picked folder
        // counts once; ids appear in hash order, not in selection order.
        Set<String> mergeIdSet = new HashSet<>();
        int folderNum = 0;
        for (NoteItem noteItem : noteAndFolderItems) {
            if (noteItem.isFolder()) {
                folderNum++;
                List<String> idList = NotebookContainer.getInstance().getNotesOfItem(noteItem)
                        .stream()
                        .map(NoteMainEntity::getId)
                        .collect(Collectors.toList());
                mergeIdSet.addAll(idList);
            } else {
                mergeIdSet.add(noteItem.getId());
            }
        }

        // folderNum counts the selected folders only, while the second count is the number of
        // distinct note ids gathered above.
        String parsedLogMsg = OperaLogUtil.getLogMsg(logMsg, folderNum, CollectionUtils.safeSize(mergeIdSet), OperaLogUtil.getIdListMsg(new ArrayList<>(mergeIdSet)));
        LogCollectHelper.getInstance().logDelete(deleteNoteType, parsedLogMsg);
    }
}
