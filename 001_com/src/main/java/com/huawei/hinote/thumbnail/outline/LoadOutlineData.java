/*
 * Turns a flat list of outline rows into a depth-first list of OutlineBean entries. Rows link to
 * siblings through pre and next ids and to parents through parent ids. buildOutlineList indexes
 * them into two maps, links one sibling chain both ways, and finds the chain's head. It then walks
 * the chain, appending a bean per node and recursing into its children. The previous, count and
 * limit fields are shared across the recursion, so load resets them before each build.
 */
package com.huawei.hinote.thumbnail.outline;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.data.entity.NotePageEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LoadOutlineData {

    private static final String NOTE_OUTLINE = "LoadOutlineData";

    private NoteOutlineEntity rootOutline;

    /**
     * Node handled just before the current one, across all levels, used to spot two nodes whose
     * next ids point at each other.
     */
    private NoteOutlineEntity previous;

    /**
     * 已处理的节点数，最多处理limit个，防止目录链接成环时无限循环
     */
    private int count = 0;

    /**
     * Set by load to the size of the top-level list, so beans from all levels together are capped
     * at that many.
     */
    private int limit = 0;

    private static List createChildList(String key) {
        return new ArrayList<NoteOutlineEntity>();
    }

    private void indexEntities(List<NoteOutlineEntity> source,
        Map<String, NoteOutlineEntity> mapAll,
        Map<String, List<NoteOutlineEntity>> mapWithParentId) {
        for (final NoteOutlineEntity entity : source) {
            if (!mapAll.containsKey(entity.getId())) {
                mapAll.put(entity.getId(), entity);
            }

            // Rows without a parent are top-level and are not grouped; among them, the one with no
            // predecessor and level 0 becomes the root.
            if (entity.getParentOutlineId() == null) {
                if (entity.getPreOutlineId() == null && entity.getLevel() == 0) {
                    rootOutline = entity;
                }
                continue;
            }
            List<NoteOutlineEntity> nodes =
                mapWithParentId
                .computeIfAbsent(entity.getParentOutlineId(), parentId -> createChildList(parentId));
            // A row listed twice under the same parent is added once, judged by equals.
            if (!nodes.contains(entity)) {
                nodes.add(entity);
            }
        }
    }

    private NoteOutlineEntity processCyclicDependency(NoteOutlineEntity outline,
        LinkedList<OutlineBean> outlineList) {
        if (previous == null) {
            return outline;
        }

        String preId = previous.getId();
        String preNextOutlineId = previous.getNextOutlineId();
        String id = outline.getId();
        String nextOutlineId = outline.getNextOutlineId();
        // Only a two-node loop is handled, where previous.next names this node and this node's
        // next names previous; anything else is returned unchanged.
        if (StringUtils.isEmpty(preNextOutlineId) || StringUtils.isEmpty(nextOutlineId)
            || !nextOutlineId.equals(preId) || !preNextOutlineId.equals(id)) {
            return outline;
        }

        Logger.logWarnWithTag(NOTE_OUTLINE, "processCyclicDependency->exist CyclicDependency"
            + " outline node");
        NoteOutlineEntity preOutline = AppDatabase.getInstance().getNoteOutlineDao()
            .getOutlineByPreOutlineId(preId);
        // If no row follows previous by pre id, or that row points back to previous, the loop is
        // broken in memory by clearing this node's next link.
        if (null == preOutline || preId.equals(preOutline.getNextOutlineId())) {
            Logger.logWarnWithTag(NOTE_OUTLINE, "processCyclicDependency->preOutline is error");
            outline.setNext(null);
            return outline;
        }

        // Otherwise previous is relinked to that row and saved, the last appended bean is dropped,
        // this node's row is deleted, and previous is returned so the caller appends a fresh bean
        // for it.
        previous.setNextOutlineId(preOutline.getId());
        previous.setNext(preOutline);
        AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(previous);
        // 移除列表中最后加入的节点
        if (!CollectionUtils.isEmpty(outlineList)) {
            outlineList.removeLast();
        }
        AppDatabase.getInstance().getNoteOutlineDao().deleteById(outline.getId());
        return previous;
    }

    private void scanBackward(List<NoteOutlineEntity> source, Map<String, NoteOutlineEntity> mapAll,
        Map<String, List<NoteOutlineEntity>> mapWithParentId, boolean isLastItemDeleted) {
        // This local count bounds the walk to source.size() steps, so a loop in the next ids
        // cannot spin forever.
        int count = 0;

        NoteOutlineEntity head = source.get(0);
        if (isLastItemDeleted) {
            head = rootOutline;
        }
        // Follows next ids from the start node, attaching children and linking both directions,
        // until a next id does not resolve.
        while (head != null && count < source.size()) {
            count++;
            Logger.logDebugFormatted(NOTE_OUTLINE, "scanBackward head :{0}", head.getId());
            NoteOutlineEntity next = mapAll.get(head.getNextOutlineId());
            // 设置子目录
            head.setChildren(mapWithParentId.get(head.getId()));
            if (next == null) {
                head.setNext(null);
                break;
            }
            head.setNext(next);
            next.setPre(head);
            head = next;
        }
        Logger.logInfoFormatted(NOTE_OUTLINE, "scanBackward count:{0}", count);
    }

    private NoteOutlineEntity scanForward(List<NoteOutlineEntity> source, boolean isLastItemDeleted,
        Map<String, NoteOutlineEntity> mapAll,
        Map<String, List<NoteOutlineEntity>> mapWithParentId) {
        int count = 0;

        NoteOutlineEntity tail = source.get(0);
        if (isLastItemDeleted) {
            tail = rootOutline;
        }
        // Follows pre ids back from the same start node to the head of the sibling chain; with
        // source [B, A, C] linked A-B-C, it steps from B to A, finds no predecessor and returns A.
        while (tail != null && count < source.size()) {
            count++;
            Logger.logDebugFormatted(NOTE_OUTLINE, "scanForward tail :{0}", tail.getId());
            NoteOutlineEntity pre = mapAll.get(tail.getPreOutlineId());
            // 设置子目录
            tail.setChildren(mapWithParentId.get(tail.getId()));
            if (pre == null) {
                tail.setPre(null);
                break;
            }
            tail.setPre(pre);
            pre.setNext(tail);
            tail = pre;
        }
        Logger.logInfoFormatted(NOTE_OUTLINE, "scanForward count:{0}", count);
        return tail;
    }

    private LinkedList<OutlineBean> buildOutlineList(LinkedList<OutlineBean> outlineList,
        Map<String, NoteOutlineEntity> mapAll, Map<String, List<NoteOutlineEntity>> mapWithParentId,
        List<NoteOutlineEntity> source,
        boolean isLastItemDeleted) {
        if (source == null || source.isEmpty()) {
            Logger.logInfoFormatted(NOTE_OUTLINE, "source = null");
            return new LinkedList<>();
        }

        indexEntities(source, mapAll, mapWithParentId);
        scanBackward(source, mapAll, mapWithParentId, isLastItemDeleted);
        NoteOutlineEntity tail = scanForward(source, isLastItemDeleted, mapAll, mapWithParentId);

        // Pre-order walk: each node's bean is appended before its children's beans, then the walk
        // moves to the next sibling.
        while (tail != null) {
            if (count >= limit) {
                break;
            }
            count++;
            // May hand back previous instead of tail when the two form a loop.
            tail = processCyclicDependency(tail, outlineList);
            previous = tail;
            OutlineBean bean = new OutlineBean(tail);
            NotePageEntity entity = NotePageDaoImpl.getInstance()
                .getPageInfo(tail.getNotePageId());
            if (entity != null) {
                bean.setPageNumber(entity.getPageNumber());
            }
            outlineList.add(bean);
            // Passing false makes each child list start from its first element rather than the
            // root; the return value is not needed because beans go into the same list.
            buildOutlineList(outlineList, mapAll, mapWithParentId, tail.getChildren(), false);
            tail = tail.getNext();
        }

        return outlineList;
    }

    public LinkedList<OutlineBean> load(LinkedList<OutlineBean> outlineList,
        Map<String, NoteOutlineEntity> mapAll, Map<String, List<NoteOutlineEntity>> mapWithParentId,
        List<NoteOutlineEntity> source, boolean isLastItemDeleted) {
        this.count = 0;
        this.previous = null;
        this.limit = source.size();
        return buildOutlineList(outlineList, mapAll, mapWithParentId, source, isLastItemDeleted);
    }
}
