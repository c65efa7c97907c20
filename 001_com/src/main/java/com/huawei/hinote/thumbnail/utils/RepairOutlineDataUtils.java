/*
 * Repairs the links among note outline entries and writes each change through the shared
 * AppDatabase outline DAO. Each entry carries previous, next and parent ids plus a level.
 * deleteErrorOutlineData relinks or deletes entries whose previous id equals their next id.
 * checkAllOutlineData counts level-0 heads without a previous id, joins two heads into one chain,
 * and for three or more keeps one head and deletes the rest. fixesDissociationOutlineData appends
 * entries a parse dropped after the last root. Deleted entries also leave the caller's list, so
 * later steps see the database's set.
 */
package com.huawei.hinote.thumbnail.utils;

import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.thumbnail.outline.LoadOutlineData;
import com.huawei.hinote.thumbnail.outline.OutlineBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 目录修复工具类
 */
public class RepairOutlineDataUtils {
    private static final String TAG = "RepairOutlineDataUtils";

    /**
     * 上一个目录ID等于下一个目录ID
     *
     * @param allData 所有数据
     */
    public static void deleteErrorOutlineData(List<NoteOutlineEntity> allData) {
        if (CollectionUtils.isEmpty(allData)) {
            return;
        }

        // Only entries whose previous and next ids are both non-null and equal are handled; an
        // empty input or no such entry returns without touching the database.
        List<NoteOutlineEntity> errorEntity =
            allData.stream().filter(RepairOutlineDataUtils::isPreEqualsNext).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(errorEntity)) {
            return;
        }

        List<NoteOutlineEntity> isDelEntity = new ArrayList<>();
        // For each broken entry the database is asked for the entry whose previous id is this
        // entry's id; that successor, when it exists, becomes the new next id.
        for (NoteOutlineEntity outlineEntity : errorEntity) {
            // 存在以其为前驱的其他目录时修复链接，否则删除
            NoteOutlineEntity nextOutline =
                AppDatabase.getInstance().getNoteOutlineDao().getOutlineByPreOutlineId(outlineEntity.getId());
            // No successor, or a successor that is the entry itself, leaves nothing to link to, so
            // the entry is queued for deletion instead.
            if (nextOutline == null || nextOutline.getId().equals(outlineEntity.getId())) {
                isDelEntity.add(outlineEntity);
                continue;
            }
            Logger.logInfoFormatted(TAG, "deleteErrorOutlineData->repair error outline data");
            // Only the next id is rewritten; the previous id keeps its value and the entry stays
            // in allData.
            outlineEntity.setNextOutlineId(nextOutline.getId());
            AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(outlineEntity);
        }

        if (CollectionUtils.isEmpty(isDelEntity)) {
            return;
        }
        Logger.logWarnFormatted(TAG, "deleteErrorOutlineData->exist error outline data,data size is {0}",
            isDelEntity.size());
        // All queued entries are deleted from the database in one call by id.
        List<String> outlineIds = isDelEntity.stream().map(NoteOutlineEntity::getId).collect(Collectors.toList());
        AppDatabase.getInstance().getNoteOutlineDao().deleteEntitiesInIds(outlineIds);

        // 从内存数据中移除已删除的目录
        allData.removeAll(isDelEntity);
    }

    /**
     * 检查所有目录数据
     *
     * @param allData 所有数据
     */
    public static void checkAllOutlineData(List<NoteOutlineEntity> allData) {
        if (CollectionUtils.isEmpty(allData)) {
            Logger.logWarnWithTag(TAG, "checkAllData->allData is null");
            return;
        }

        // 1. 取出Level=0,且preOutlineId为空的目录
        List<NoteOutlineEntity> filterOutlines =
            allData.stream().filter(RepairOutlineDataUtils::isTopOutline).collect(Collectors.toList());
        // Heads are level-0 entries with an empty previous id; with none, nothing can be judged
        // and the method stops.
        if (CollectionUtils.isEmpty(filterOutlines)) {
            Logger.logWarnWithTag(TAG, "checkAllData->filterOutlines is null");
            return;
        }

        // 2. 判断filterOutlines的size
        if (filterOutlines.size() == 1) {
            return;
        }
        // Exactly two heads are merged into one chain rather than deleting either.
        if (filterOutlines.size() == 2) {
            repairOutlineData(filterOutlines, allData);
            return;
        }

        // 3. 是否是头部重复，甚至于更远的错误
        Logger.logWarnWithTag(TAG, "checkAllData->mAllData is error,need checked");
        // With three or more heads, the head kept is the one whose exclusion yields the fewest
        // loaded beans; see getTargetNoteOutlineEntity for a worked example.
        NoteOutlineEntity targetOutline = getTargetNoteOutlineEntity(filterOutlines, allData);
        if (targetOutline == null) {
            Logger.logWarnWithTag(TAG, "checkAllData->targetOutline is null");
            return;
        }

        // 目录不一致需要删除
        boolean isRemoveSuccess =
            filterOutlines.removeIf(noteOutlineEntity -> isSameOutlineId(targetOutline, noteOutlineEntity));
        // Removing the kept head leaves filterOutlines holding only the surplus heads, which are
        // then deleted from the database and from allData.
        if (!isRemoveSuccess) {
            Logger.logWarnWithTag(TAG, "checkAllData->isRemoveSuccess is error");
            return;
        }

        // 删除数据库目录
        List<String> outlineIds =
            filterOutlines.stream().map(NoteOutlineEntity::getId).collect(Collectors.toList());
        AppDatabase.getInstance().getNoteOutlineDao().deleteEntitiesInIds(outlineIds);

        // 从内存数据中移除已删除的目录
        allData.removeAll(filterOutlines);
        Logger.logInfoFormatted(TAG, "checkAllData->mAllData remove other top outline success");
    }

    /**
     * 修复头部目录错误
     *
     * @param filterOutlines 目录数据
     * @param allData        所有数据
     */
    private static void repairOutlineData(List<NoteOutlineEntity> filterOutlines, List<NoteOutlineEntity> allData) {
        // The two heads are ordered by the page number of the page each belongs to; a missing page
        // for either falls back to linking by ids alone in repairMissingOutline.
        NotePageEntity firstPageInfo =
            NotePageDaoImpl.getInstance().getPageInfo(filterOutlines.get(0).getNotePageId());
        NotePageEntity twoPageInfo =
            NotePageDaoImpl.getInstance().getPageInfo(filterOutlines.get(1).getNotePageId());
        if (firstPageInfo == null || twoPageInfo == null) {
            Logger.logWarnWithTag(TAG, "repairOutlineData->firstPageInfo or twoPageInfo is null");
            repairMissingOutline(filterOutlines, allData);
            return;
        }
        // The head on the later page is the one moved to the end: page numbers 3 and 5 give index
        // 1, 7 and 2 give index 0, and equal numbers give index 1.
        int maxPageNumIndex = 0;
        if (firstPageInfo.getPageNumber() > twoPageInfo.getPageNumber()) {
            maxPageNumIndex = 0;
        } else {
            maxPageNumIndex = 1;
        }

        if (maxPageNumIndex >= filterOutlines.size()) {
            Logger.logWarnFormatted(TAG, "repairOutlineData->filterOutlines size:{0}", filterOutlines.size());
            return;
        }
        // 选择页码较大的outlineEntity
        NoteOutlineEntity outlineEntity = filterOutlines.get(maxPageNumIndex);

        // 去掉选中的目录
        List<NoteOutlineEntity> curAllData = allData.stream()
            .filter(entity -> isNotSameOutline(outlineEntity, entity)).collect(Collectors.toList());

        // 正向取所有目录，找到末尾的根目录
        LinkedList<OutlineBean> curOutlines = new LinkedList<>();
        // Loading the outline without the chosen head builds the order from the other head's chain
        // alone.
        LoadOutlineData loadOutlineData = new LoadOutlineData();
        LinkedList<OutlineBean> outlineBeans =
            loadOutlineData.load(curOutlines, new HashMap<>(), new HashMap<>(), curAllData, true);
        NoteOutlineEntity targetOutline = null;
        // The first level-0 bean whose entity is also level 0 and has no next id is the tail root
        // that the chosen head will follow.
        for (OutlineBean bean : outlineBeans) {
            if (bean.getOutline() != null && bean.getLevel() == 0 && StringUtils.isEmpty(
                bean.getOutline().getNextOutlineId()) && bean.getOutline().getLevel() == 0) {
                targetOutline = bean.getOutline();
                break;
            }
        }

        // 找0-0
        if (targetOutline == null) {
            Logger.logWarnWithTag(TAG, "repairOutlineData->targetOutline is null");
            return;
        }

        // The chosen head and the tail root are linked both ways and saved together, turning two
        // chains into one.
        outlineEntity.setPreOutlineId(targetOutline.getId());
        targetOutline.setNextOutlineId(outlineEntity.getId());
        AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(outlineEntity, targetOutline);
        Logger.logInfoFormatted(TAG, "repairOutlineData->repair success");
    }

    /**
     * 丢失某个目录，判断头部是否要检查
     *
     * @param filterOutlines 目录数据
     * @param allData        所有数据
     */
    private static void repairMissingOutline(List<NoteOutlineEntity> filterOutlines, List<NoteOutlineEntity> allData) {
        // Only a pair of heads is handled; other sizes are logged and skipped.
        if (filterOutlines.size() != 2) {
            Logger.logWarnWithTag(TAG, "repairMissingOutline->size is error");
            return;
        }

        // 取出第一个
        List<NoteOutlineEntity> firstOutline =
            filterOutlines.stream().filter(RepairOutlineDataUtils::isIsolatedOutline).collect(Collectors.toList());
        // Isolated heads have neither previous nor next id; when their count is not exactly one,
        // repairTwoOutlinePair links the pair only if both are isolated.
        if (CollectionUtils.isEmpty(firstOutline) || firstOutline.size() != 1) {
            Logger.logWarnWithTag(TAG, "repairMissingOutline->firstOutline is error");
            repairTwoOutlinePair(filterOutlines, firstOutline);
            return;
        }

        // 取出第二个
        List<NoteOutlineEntity> secondOutline =
            filterOutlines.stream().filter(RepairOutlineDataUtils::isHeadOfChain).collect(Collectors.toList());
        // Exactly one head must also start a chain, that is, have no previous id but a next id.
        if (CollectionUtils.isEmpty(secondOutline) || secondOutline.size() != 1) {
            Logger.logWarnWithTag(TAG, "repairMissingOutline->secondOutline is error");
            return;
        }

        NoteOutlineEntity firstOutlineEntity = firstOutline.get(0);
        NoteOutlineEntity secondOutlineEntity = secondOutline.get(0);

        // When the chain head already points at the isolated entry, only the missing back link is
        // set, placing the isolated entry second.
        if (firstOutlineEntity.getId().equals(secondOutlineEntity.getNextOutlineId())) {
            // secondOutlineEntity的下一个目录就是firstOutlineEntity
            firstOutlineEntity.setPreOutlineId(secondOutlineEntity.getId());
            AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(firstOutlineEntity);
            Logger.logInfoFormatted(TAG, "repairMissingOutline->firstOutlineEntity is equal secondOutlineEntity id");
            return;
        }

        // A chain head whose next id is its own id gets a replacement next id, possibly null, from
        // getSecondOutlineNextId, and then the isolated entry is placed in front of it.
        if (secondOutlineEntity.getId().equals(secondOutlineEntity.getNextOutlineId())) {
            // 自己串自己
            String secondOutlineNextId = getSecondOutlineNextId(secondOutlineEntity.getId(), allData);
            secondOutlineEntity.setNextOutlineId(secondOutlineNextId);

            firstOutlineEntity.setNextOutlineId(secondOutlineEntity.getId());
            secondOutlineEntity.setPreOutlineId(firstOutlineEntity.getId());
            AppDatabase.getInstance().getNoteOutlineDao()
                .insertOrReplace(firstOutlineEntity, secondOutlineEntity);
            Logger.logInfoFormatted(TAG, "repairMissingOutline->secondOutlineEntity id is same");
            return;
        }

        // Otherwise the isolated entry is placed before the chain head and both links are saved
        // together.
        firstOutlineEntity.setNextOutlineId(secondOutlineEntity.getId());
        secondOutlineEntity.setPreOutlineId(firstOutlineEntity.getId());
        AppDatabase.getInstance().getNoteOutlineDao()
            .insertOrReplace(firstOutlineEntity, secondOutlineEntity);
        Logger.logInfoFormatted(TAG, "repairMissingOutline->repair success");
    }

    private static String getSecondOutlineNextId(String secondOutlineId, List<NoteOutlineEntity> allData) {
        // The candidate successor is the stored entry whose previous id is the given id, and it
        // qualifies only at level 0.
        NoteOutlineEntity outlineEntity = AppDatabase.getInstance().getNoteOutlineDao()
            .getOutlineByPreOutlineId(secondOutlineId);
        if (outlineEntity != null && outlineEntity.getLevel() == 0) {
            // A candidate whose next id points back at the given entry would form a two-entry
            // loop, so no successor is returned.
            if (secondOutlineId.equals(outlineEntity.getNextOutlineId())) {
                return null;
            }
            // The candidate is also rejected when any entry in allData already names it as its
            // next id, since it is then linked from elsewhere.
            String secondOutlineNextId = outlineEntity.getId();
            List<NoteOutlineEntity> outlineEntities = allData.stream().filter(noteOutlineEntity ->
                    pointsToNextId(secondOutlineNextId, noteOutlineEntity)).collect(Collectors.toList());
            // 比对是否被串起来了
            if (outlineEntities.stream().findAny().isPresent()) {
                Logger.logWarnWithTag(TAG, "getSecondOutlineNextId->outlineEntities is not null");
                return null;
            }
            return secondOutlineNextId;
        }
        Logger.logWarnWithTag(TAG, "getSecondOutlineNextId->outlineEntity is error");
        return null;
    }

    /**
     * 修复头部目录错误
     *
     * @param filterOutlines 目录数据
     * @param firstOutline   第一个目录
     */
    private static void repairTwoOutlinePair(List<NoteOutlineEntity> filterOutlines,
        List<NoteOutlineEntity> firstOutline) {
        // Acts only when both heads are isolated: the first in list order becomes the predecessor
        // of the second; when neither is isolated nothing changes.
        if (!CollectionUtils.isEmpty(firstOutline) && firstOutline.size() == 2) {
            NoteOutlineEntity outlineEntity = filterOutlines.get(0);
            NoteOutlineEntity noteOutlineEntity = filterOutlines.get(1);
            outlineEntity.setNextOutlineId(noteOutlineEntity.getId());
            noteOutlineEntity.setPreOutlineId(outlineEntity.getId());
            AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(outlineEntity, noteOutlineEntity);
            Logger.logInfoFormatted(TAG, "repairErrorOutline->repair success");
        }
    }

    /**
     * 当所有目录中的preid都解析失败，或者目录与所有目录无关的时候使用
     *
     * @param parseBeforeData 解析前的数据
     * @param reason          修复原因
     * @return 是否需要更新数据库
     */
    private static boolean repairTotalError(List<NoteOutlineEntity> parseBeforeData, String reason) {
        // Used when parsing produced no beans: the first stored entry becomes a parentless level-0
        // root and the other entries are hung under a new root after it. fixesOutlineData removes
        // that root from parseBeforeData itself, so the caller's list loses its first entry.
        Logger.logWarnWithTag(TAG, "repairNullOutlineData->total is error");
        NoteOutlineEntity outlineEntity = parseBeforeData.get(0);
        outlineEntity.setPreOutlineId(null);
        outlineEntity.setParentOutlineId(null);
        outlineEntity.setLevel(0);
        fixesOutlineData(outlineEntity, parseBeforeData);
        return true;
    }

    /**
     * 修复断链目录
     *
     * @param parseBeforeData 解析前的数据
     * @param parseAfterData  恢复目录数据后的数据
     * @param reason          修复原因
     * @return 是否需要更新数据库
     */
    public static boolean fixesDissociationOutlineData(List<NoteOutlineEntity> parseBeforeData,
                                                       LinkedList<OutlineBean> parseAfterData, String reason) {
        // Returns true only when entries were relinked and written; an empty input returns false.
        if (CollectionUtils.isEmpty(parseBeforeData)) {
            Logger.logInfoFormatted(TAG, "fixesDissociationOutlineData->parseBeforeData is null");
            return false;
        }

        // An empty parse result means nothing was linked, so the whole list is rebuilt by
        // repairTotalError.
        if (CollectionUtils.isEmpty(parseAfterData)) {
            return repairTotalError(parseBeforeData, reason);
        }

        List<String> parseBeforeIds =
            parseBeforeData.stream().map(NoteOutlineEntity::getId).collect(Collectors.toList());
        // The ids left after removing every parsed id are the entries the parse lost; for example,
        // before [a, b, c, d] and after [a, b] leave [c, d].
        List<String> parseAfterIds =
            parseAfterData.stream().map(OutlineBean::getOutlineId).collect(Collectors.toList());

        // 比较解析内容，找到错数据
        parseBeforeIds.removeAll(parseAfterIds);

        // 需要修复的数据
        List<String> needFixesIds = parseBeforeIds;

        // Without a level-0 entity among the parsed beans there is nothing to attach the lost
        // entries to, so nothing is written.
        NoteOutlineEntity parseAfterLastOutline = findLastRootOutline(parseAfterData);
        if (parseAfterLastOutline == null) {
            Logger.logWarnWithTag(TAG, "fixesDissociationOutlineData->parseAfterLastOutline is null");
            return false;
        }

        if (!CollectionUtils.isEmpty(needFixesIds)) {
            Logger.logWarnFormatted(TAG, "fixesDissociationOutlineData->exist error outline data,size is {0}",
                needFixesIds.size());
            List<NoteOutlineEntity> needFixesOutlineData = parseBeforeData.stream()
                .filter(outlineEntity -> isInIdList(needFixesIds, outlineEntity)).collect(Collectors.toList());

            if (CollectionUtils.isEmpty(needFixesOutlineData)) {
                Logger.logWarnWithTag(TAG, "fixesDissociationOutlineData->needFixesOutlineData is null");
                return false;
            }

            // The lost entries are appended after the last root and saved by fixesOutlineData.
            fixesOutlineData(parseAfterLastOutline, needFixesOutlineData);
            return true;
        }

        return false;
    }

    /**
     * 从断链错误中找到最后的根目录
     *
     * @param parseAfterData 解析后的数据
     * @return 根目录
     */
    private static NoteOutlineEntity findLastRootOutline(LinkedList<OutlineBean> parseAfterData) {
        // Prefers the first level-0 entity with neither next nor parent id; failing that, returns
        // the last level-0 entity in bean order, or null if there is none.
        NoteOutlineEntity parseAfterLastOutline = null;
        for (OutlineBean outlineBean : parseAfterData) {
            NoteOutlineEntity noteOutlineEntity = outlineBean.getOutline();
            if (noteOutlineEntity == null) {
                continue;
            }

            if (noteOutlineEntity.getLevel() == 0) {
                parseAfterLastOutline = noteOutlineEntity;
            }

            // 没有下一个目录且没有父目录的根目录即为最后的根目录
            if (noteOutlineEntity.getLevel() == 0 && StringUtils.isEmpty(noteOutlineEntity.getNextOutlineId())
                && StringUtils.isEmpty(noteOutlineEntity.getParentOutlineId())) {
                return noteOutlineEntity;
            }
        }
        return parseAfterLastOutline;
    }

    /**
     * 将需要修复的目录接到最后的根目录之后
     *
     * @param parseAfterLastRootOutline 恢复目录数据
     * @param needFixesOutlineData      需要修复的数据
     */
    private static void fixesOutlineData(NoteOutlineEntity parseAfterLastRootOutline,
                                         List<NoteOutlineEntity> needFixesOutlineData) {
        // When the root itself appears in the list exactly once, it is removed from that list,
        // which is the caller's list, so it is not made a child of itself.
        List<NoteOutlineEntity> same = needFixesOutlineData.stream()
            .filter(noteOutline -> hasSameOutlineId(parseAfterLastRootOutline, noteOutline))
            .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(same) && same.size() == 1) {
            // 与最后的根目录相同的目录不参与修复
            Logger.logInfoFormatted(TAG, "fixesOutlineData->exist same to lastRootOutline");
            needFixesOutlineData.remove(same.get(0));
        }

        String preOutlineId = parseAfterLastRootOutline.getPreOutlineId();
        // A previous id equal to the root's own id, or equal to its non-empty next id, is a self
        // or two-way loop, so it is cleared.
        if (StringUtils.isEqual(parseAfterLastRootOutline.getId(), preOutlineId)
            || !StringUtils.isEmpty(preOutlineId) && preOutlineId.equals(parseAfterLastRootOutline.getNextOutlineId())) {
            Logger.logWarnWithTag(TAG, "fixesOutlineData->exist error preOutlineId");
            parseAfterLastRootOutline.setPreOutlineId(null);
        }

        // With nothing left to attach, the method stops before any database write.
        if (CollectionUtils.isEmpty(needFixesOutlineData)) {
            Logger.logWarnWithTag(TAG, "fixesOutlineData->needFixesOutlineData is null");
            return;
        }

        // The first lost entry gets a fresh UUID and becomes a new level-0 tail root after the
        // last root, with no next or parent id.
        NoteOutlineEntity errorFirstOutline = needFixesOutlineData.get(0);
        errorFirstOutline.setId(StringUtils.generateUuid());

        parseAfterLastRootOutline.setNextOutlineId(errorFirstOutline.getId());
        errorFirstOutline.setPreOutlineId(parseAfterLastRootOutline.getId());

        errorFirstOutline.setLevel(0);
        errorFirstOutline.setNextOutlineId(null);
        errorFirstOutline.setParentOutlineId(null);

        // The remaining entries become level-1 children of the new root, linked in list order. For
        // [R, x, y, z], x gets no previous id, x.next is y, y.previous is x, y.next is z,
        // z.previous is y and z.next is null. For [R, x] alone, x gets neither link.
        int i = 1;
        while (i < needFixesOutlineData.size()) {
            NoteOutlineEntity noteOutlineEntity = needFixesOutlineData.get(i);
            noteOutlineEntity.setParentOutlineId(errorFirstOutline.getId());
            // From the second child on, the previous id was already set when the prior iteration
            // handled this entry as its next.
            noteOutlineEntity.setPreOutlineId(i == 1 ? null : noteOutlineEntity.getPreOutlineId());
            noteOutlineEntity.setLevel(1);

            i++;
            if (i == needFixesOutlineData.size()) {
                noteOutlineEntity.setNextOutlineId(null);
                break;
            }
            NoteOutlineEntity next = needFixesOutlineData.get(i);
            noteOutlineEntity.setNextOutlineId(next.getId());

            next.setParentOutlineId(errorFirstOutline.getId());
            next.setPreOutlineId(noteOutlineEntity.getId());
            next.setLevel(1);
        }

        // 保存修复后的目录
        AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(parseAfterLastRootOutline);
        AppDatabase.getInstance().getNoteOutlineDao()
            .insertOrReplace(needFixesOutlineData.toArray(new NoteOutlineEntity[needFixesOutlineData.size()]));
    }

    private static boolean isNotSameOutline(NoteOutlineEntity outlineEntity, NoteOutlineEntity entity) {
        return !entity.getId().equals(outlineEntity.getId());
    }

    /**
     * A candidate head of the top-level chain: level 0 and an empty previous id.
     */
    private static boolean isTopOutline(NoteOutlineEntity entity) {
        return entity.getLevel() == 0 && StringUtils.isEmpty(entity.getPreOutlineId());
    }

    private static boolean isSameOutlineId(NoteOutlineEntity currentOutline, NoteOutlineEntity noteOutlineEntity) {
        return noteOutlineEntity.getId().equals(currentOutline.getId());
    }

    /**
     * Keeps the head whose exclusion makes the loader return the fewest beans, strictly below
     * allData's size; ties keep the earlier head. Example with 10 entries and heads A, B, C giving
     * 9, 4 and 9 beans: A sets the best to 9, B lowers it to 4, C is not below 4, so B is
     * returned. Returns null when every exclusion still loads at least allData.size() beans.
     */
    @Nullable
    private static NoteOutlineEntity getTargetNoteOutlineEntity(List<NoteOutlineEntity> filterOutlines,
                                                                List<NoteOutlineEntity> allData) {
        int preSize = allData.size();
        NoteOutlineEntity targetOutline = null;
        for (NoteOutlineEntity currentOutline : filterOutlines) {
            // 过滤掉当前目录
            List<NoteOutlineEntity> curAllData = allData.stream()
                .filter(noteOutlineEntity -> isOtherOutlineEntity(currentOutline, noteOutlineEntity))
                .collect(Collectors.toList());

            // 正向取所有目录
            LinkedList<OutlineBean> curOutlines = new LinkedList<>();
            LoadOutlineData loadOutlineData = new LoadOutlineData();
            LinkedList<OutlineBean> outlineBeans =
                loadOutlineData.load(curOutlines, new HashMap<>(), new HashMap<>(), curAllData, true);
            Logger.logWarnFormatted(TAG, "getTargetNoteOutlineEntity->curOutlines size is {0}", outlineBeans.size());
            if (outlineBeans.size() < preSize) {
                targetOutline = currentOutline; // 保存当前的outlineEntity
                preSize = outlineBeans.size(); // 更新preSize
            }
        }
        return targetOutline;
    }

    private static boolean isOtherOutlineEntity(NoteOutlineEntity currentOutline, NoteOutlineEntity noteOutlineEntity) {
        return !noteOutlineEntity.getId().equals(currentOutline.getId());
    }

    /**
     * No previous and no next id: an entry linked to nothing at its level.
     */
    private static boolean isIsolatedOutline(NoteOutlineEntity entity) {
        return StringUtils.isEmpty(entity.getPreOutlineId()) && StringUtils.isEmpty(entity.getNextOutlineId());
    }

    private static boolean isHeadOfChain(NoteOutlineEntity entity) {
        return StringUtils.isEmpty(entity.getPreOutlineId()) && !StringUtils.isEmpty(entity.getNextOutlineId());
    }

    /**
     * Both ids must be non-null; two equal empty strings also match.
     */
    private static boolean isPreEqualsNext(NoteOutlineEntity entity) {
        return entity.getPreOutlineId() != null && entity.getNextOutlineId() != null && entity.getPreOutlineId()
            .equals(entity.getNextOutlineId());
    }

    private static boolean isInIdList(List<String> needFixesIds, NoteOutlineEntity outlineEntity) {
        return needFixesIds.contains(outlineEntity.getId());
    }

    private static boolean hasSameOutlineId(NoteOutlineEntity parseAfterLastRootOutline, NoteOutlineEntity e) {
        return StringUtils.isEqual(parseAfterLastRootOutline.getId(), e.getId());
    }

    /**
     * The given id must be non-null, since equals is called on it.
     */
    private static boolean pointsToNextId(String secondOutlineNextId, NoteOutlineEntity e) {
        return secondOutlineNextId.equals(e.getNextOutlineId());
    }
}
