/*
 * Handles long-press vertical dragging in an outline list and turns each drop into edits of
 * outline records that are chained by previous, next and parent ids. onSelectedChanged records
 * where the drag starts, onMove tracks the latest swap position, and chooseDropTarget highlights a
 * row the dragged item may be nested under, keeping it in targetPosition and dropEntity. When the
 * drag is released, clearView nests the item under that highlighted row through moveAsChild. When
 * no row is highlighted, the idle onSelectedChanged call reorders the item among siblings through
 * handleMoveData, moveUp or handleMoveDown, and then finishMove. Records are loaded through the
 * DAO and saved through OutlineOperateUtils, and clearView posts an OutlineDataChangedMessage once
 * the outline has changed.
 */
package com.huawei.hinote.thumbnail.outline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.edit.constants.OutlineOperateType;
import com.huawei.hinote.thumbnail.adapter.OutlineAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

public class OutlineItemTouchCallback extends ItemTouchHelper.Callback {
    private static final String TAG = "OutlineItemTouchCallback";

    private final OutlineAdapter adapter;
    /**
     * Visible-list index of the dragged item when the drag began; set in onSelectedChanged and
     * left unchanged by onMove.
     */
    private int fromPosition;
    /**
     * Index of the most recent onMove target; it stays equal to fromPosition until a swap happens,
     * which is how a drag with no swap is recognised.
     */
    private int toPosition;
    /**
     * Adapter position of the row highlighted as a nesting target, or -1 when there is none; it
     * decides between nesting in clearView and reordering in the idle onSelectedChanged call.
     */
    private int targetPosition = -1;
    private RecyclerView.ViewHolder selectedViewHolder;
    /**
     * Neighbour records loaded by handleMoveUp and handleMoveDown; finishMove saves them only when
     * upMoved or downMoved says they were relinked.
     */
    private NoteOutlineEntity upEntity;
    private NoteOutlineEntity downEntity;
    /**
     * Record that the dragged item is placed beside; handleMoveData sets it, and moveSub may
     * replace it with the row above the drop slot, so finishMove receives whichever one is
     * current.
     */
    private NoteOutlineEntity toEntity;
    /**
     * Outline of the highlighted nesting target, read by clearView; it keeps its previous value
     * when the highlighted holder is not a ChildViewHolder.
     */
    private NoteOutlineEntity dropEntity;
    /**
     * Vertical drag offset supplied from outside through setMoveY; moveSub considers its special
     * placement only when this is negative.
     */
    private float moveY;
    private boolean upMoved;
    private boolean downMoved;
    /**
     * Top of the onMove target view, compared in moveSub with where the dragged view ended up.
     */
    private int startTargetViewTop;
    private int selectedViewTop;

    public OutlineItemTouchCallback(@NonNull OutlineAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder chooseDropTarget(@NonNull RecyclerView.ViewHolder selected,
            @NonNull List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        selectedViewHolder = selected;
        int bottom = curY + selected.itemView.getHeight();
        // curY minus the layout top of the selected view is the drag offset: negative while
        // dragged upward, positive while dragged downward, and zero leaves every highlight
        // unchanged.
        int noteListHeight = curY - selected.itemView.getTop();
        int listSize = dropTargets.size();
        int diffY;
        Logger.logDebugFormatted(TAG,
                "curX is {0},curY is {1},selected itemView height is {2},top is {3}",
                curX, curY,
                selected.itemView.getHeight(), selected.itemView.getTop());
        // Targets are checked in list order; targetPosition and dropEntity are cleared once here,
        // so a target that fails does not undo one that qualified before it.
        targetPosition = -1;
        dropEntity = null;
        for (int i = 0; i < listSize; i++) {
            RecyclerView.ViewHolder target = dropTargets.get(i);
            if (noteListHeight<0) {
                // Example upward: selected height 100 and target height 80 give diffY 20; with
                // target top 300 and curY 320, targetY = 300 - 320 - 20 = -40, and 40 lies between
                // 20 and 50, so the target qualifies.
                diffY = selected.itemView.getHeight() - target.itemView.getHeight();
                int targetY = target.itemView.getTop() - curY - diffY;
                Logger.logDebugFormatted(TAG, "dy < 0, diff:{0}", targetY);
                // A target counts only when it is above the selected item and the dragged view
                // overlaps it by more than the height difference but less than half the selected
                // height; every target that fails is reset to the normal background.
                if (targetY < 0
                        && target.itemView.getTop() < selectedViewHolder.itemView.getTop()
                        && Math.abs(targetY) > diffY
                        && Math.abs(targetY) < selected.itemView.getHeight() / 2) {
                    target.itemView.setBackgroundResource(R.drawable.outline_item_bg);
                    targetPosition = target.getAdapterPosition();
                    recordDropTarget(target);
                } else {
                    target.itemView.setBackgroundResource(R.drawable.outline_item_normal_bg);
                }
            }
            if (noteListHeight>0) {
                diffY = selected.itemView.getHeight() - target.itemView.getHeight();
                // Example downward: heights 100 and 80 give diffY 20; with curY 400 the bottom is
                // 500, and a target bottom of 525 gives targetY = 525 + 20 - 500 = 45, which is
                // above 20 and below 50, so it qualifies; a target bottom of 540 gives 60 and
                // fails.
                int targetY = target.itemView.getBottom() + diffY - bottom;
                Logger.logDebugFormatted(TAG, "dy > 0, diff:{0}", targetY);
                // Mirror of the upward test: the target must sit below the selected item's layout
                // bottom and be overlapped within the same window.
                if (targetY > diffY
                        && target.itemView.getBottom() > selectedViewHolder.itemView.getBottom()
                        && Math.abs(targetY) < selected.itemView.getHeight() / 2) {
                    target.itemView.setBackgroundResource(R.drawable.outline_item_bg);
                    targetPosition = target.getAdapterPosition();
                    recordDropTarget(target);
                } else {
                    target.itemView.setBackgroundResource(R.drawable.outline_item_normal_bg);
                }
            }
        }

        // The highlight only records a nesting candidate; the returned holder is still the default
        // swap target that ItemTouchHelper passes to onMove.
        return super.chooseDropTarget(selected, dropTargets, curX, curY);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Ends the drag visually, then nests the dragged item when a nesting target was recorded
        // during the drag.
        super.clearView(recyclerView, viewHolder);
        Logger.logInfoFormatted(TAG, "TargetPosition :{0}", targetPosition);
        Logger.logInfoFormatted(TAG, "holder Position() :{0}", viewHolder.getAdapterPosition());
        if (viewHolder instanceof OutlineAdapter.ChildViewHolder) {
            OutlineAdapter.ChildViewHolder itemViewHolder = (OutlineAdapter.ChildViewHolder) viewHolder;
            itemViewHolder.hideShadow();
            itemViewHolder.setRootTag(false);
        }
        if (targetPosition >= 0 && targetPosition < adapter.getVisibleBeans().size()) {
            //move as a child
            NoteOutlineEntity sourceEntity = dropEntity;
            // Returning here also skips the change notification below.
            if (viewHolder.getAdapterPosition() < 0 || viewHolder.getAdapterPosition() >= adapter.getVisibleBeans().size()) {
                Logger.logError(TAG, "index error");
                return;
            }
            // The record at fromPosition is the dragged item; despite the local names, dropEntity
            // is the new parent and this is the child, so moveAsChild(targetEntity, sourceEntity)
            // moves the dragged record under the drop target.
            NoteOutlineEntity targetEntity = adapter.getVisibleBeans().get(fromPosition).getOutline();
            Logger.logDebugFormatted(TAG, "sourceEntity:{0}", targetEntity.getTitle());
            if (isMoveValid(sourceEntity, targetEntity)) {
                moveAsChild(targetEntity, sourceEntity);
            }
        }
        // notify listeners that the outline changed
        if (fromPosition != toPosition || targetPosition >= 0) {
            // The note id is read from the first visible row, so the message carries the note
            // these outlines belong to.
            NoteOutlineEntity outlineEntity = adapter.getVisibleBeans().get(0).getOutline();
            if (outlineEntity != null) {
                EventBus.getDefault().post(new OutlineDataChangedMessage(outlineEntity.getNoteId()));
            }
        }
    }

    /**
     * The first pair is the moved item and its new neighbour, the second pair is the item's old
     * neighbours. Example: moving S down one place in A-S-B-C makes the in-memory B point to S
     * both ways, but the freshly loaded B points to A and S. Both pairs contain B, so only the
     * old-neighbour pair is validated, since the first pair would fail on the stale in-memory B.
     */
    private boolean checkOutlineData(NoteOutlineEntity handledStartPreEntity, NoteOutlineEntity handledStartNextEntity,
                                     NoteOutlineEntity handledEndPreEntity, NoteOutlineEntity handledEndNextEntity) {
        List<String> sourceOutlineId = new ArrayList<>();
        if (handledStartPreEntity != null) {
            sourceOutlineId.add(handledStartPreEntity.getId());
        }
        if (handledStartNextEntity != null) {
            sourceOutlineId.add(handledStartNextEntity.getId());
        }
        List<String> targetOutlineId = new ArrayList<>();
        if (handledEndPreEntity != null) {
            targetOutlineId.add(handledEndPreEntity.getId());
        }
        if (handledEndNextEntity != null) {
            targetOutlineId.add(handledEndNextEntity.getId());
        }
        // Ids shared by both pairs mean the target is one of the old neighbours.
        List<String> resultList = sourceOutlineId.stream().filter(targetOutlineId::contains).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(resultList)) {
            if (!validateOutlineData(handledStartPreEntity, handledStartNextEntity)
                    || !validateOutlineData(handledEndPreEntity, handledEndNextEntity)) {
                Logger.logWarnWithTag(TAG, "checkOutlineData->validateOutlineData all is false");
                return false;
            }
        } else {
            if (!validateOutlineData(handledEndPreEntity, handledEndNextEntity)) {
                Logger.logWarnWithTag(TAG, "checkOutlineData->validateOutlineData is false");
                return false;
            }
        }
        return true;
    }

    /**
     * nextEntity is the dragged record and sourceEntity is the new parent; the dragged item is
     * unlinked from its sibling chain and appended as the parent's last child.
     */
    private void moveAsChild(NoteOutlineEntity nextEntity, NoteOutlineEntity sourceEntity) {
        // The dragged subtree would sit one level below its new parent.
        if (isBeyondMaxLevel(nextEntity, sourceEntity.getLevel() + 1)) {
            OutlineOperateUtils.showMoveLevelLimitToast();
            return;
        }
        // The old neighbours are reloaded from the database and joined to each other, which closes
        // the gap left by the dragged item.
        NoteOutlineEntity preEntity = AppDatabase.getInstance().getNoteOutlineDao()
                .getEntityById(nextEntity.getPreOutlineId());
        NoteOutlineEntity nextNextEntity = AppDatabase.getInstance().getNoteOutlineDao()
                .getEntityById(nextEntity.getNextOutlineId());
        if (preEntity != null) {
            if (nextNextEntity != null) {
                preEntity.setNextOutlineId(nextNextEntity.getId());
            } else {
                preEntity.setNextOutlineId(null);
            }
        }
        if (nextNextEntity != null) {
            if (preEntity != null) {
                nextNextEntity.setPreOutlineId(preEntity.getId());
            } else {
                nextNextEntity.setPreOutlineId(null);
            }
        }
        nextEntity.setParentOutlineId(sourceEntity.getId());
        nextEntity.setNextOutlineId(null);
        nextEntity.setLevel(sourceEntity.getLevel() + 1);
        // The parent's last child is queried before the dragged record is saved, so the result is
        // the parent's existing last child and not the dragged record itself.
        NoteOutlineEntity lastOutline =
                AppDatabase.getInstance().getNoteOutlineDao()
                        .getLastChildOutlineByParentId(sourceEntity.getId());
        if (lastOutline != null) {
            lastOutline.setNextOutlineId(nextEntity.getId());
            nextEntity.setPreOutlineId(lastOutline.getId());
            // This link is written at once; the other records are saved together below.
            AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(lastOutline);
        } else {
            nextEntity.setPreOutlineId(null);
        }
        OutlineOperateUtils.saveOutlineEntity(nextEntity);
        OutlineOperateUtils.saveOutlineEntity(preEntity);
        OutlineOperateUtils.saveOutlineEntity(nextNextEntity);
        // Descendants follow the dragged item's new level.
        OutlineOperateUtils.updateChildLevels(nextEntity);
        OutlineOperateUtils.scheduleNoteDataUpdate(nextEntity.getNoteId());
    }

    /**
     * Reorders the dragged item among siblings at the target's level; nothing is saved unless
     * finishMove runs, so each early return leaves the database untouched.
     */
    private void handleMoveData(int from, int to) {
        NoteOutlineEntity startSelectEntity = adapter.getVisibleBeans().get(from).getOutline();
        toEntity = adapter.getVisibleBeans().get(to).getOutline();
        // After the move the item takes the target's level, so the limit is checked against that
        // level.
        if (isBeyondMaxLevel(startSelectEntity, toEntity.getLevel())) {
            OutlineOperateUtils.showMoveLevelLimitToast();
            return;
        }
        NoteOutlineEntity startPreEntity = AppDatabase.getInstance().getNoteOutlineDao()
                .getEntityById(startSelectEntity.getPreOutlineId());
        NoteOutlineEntity startNextEntity = AppDatabase.getInstance().getNoteOutlineDao()
                .getEntityById(startSelectEntity.getNextOutlineId());
        // Joins the old neighbours in memory to close the gap before the item is inserted
        // elsewhere.
        linkNeighbors(startPreEntity, startNextEntity);
        if (!validateOutlineData(startPreEntity, startNextEntity)) {
            OutlineOperateUtils.showAttachmentAddFailedToast();
            return;
        }
        if (!validateOutlineData(startSelectEntity, toEntity)) {
            Logger.logWarnWithTag(TAG, "handleMoveData->validateOutlineData is false");
            OutlineOperateUtils.showAttachmentAddFailedToast();
            return;
        }
        // The flags are reset per move so that finishMove saves only neighbours that this move
        // relinked.
        downMoved = false;
        upMoved = false;
        if (from > to) {
            Logger.logDebugFormatted(TAG, "move up");
            if (!moveUp(startSelectEntity)) {
                return;
            }
        } else {
            Logger.logDebugFormatted(TAG, "move down");
            if (!handleMoveDown(startSelectEntity, toEntity)) {
                OutlineOperateUtils.showAttachmentAddFailedToast();
                return;
            }
        }
        // The toEntity field is passed here after moveUp, so a target replaced by moveSub is the
        // one saved.
        finishMove(startSelectEntity, toEntity, startPreEntity, startNextEntity);
    }

    /**
     * Inserts startSelectEntity directly after toEntity: the record that followed toEntity now
     * points back to it, and toEntity points forward to it.
     */
    private boolean handleMoveDown(NoteOutlineEntity startSelectEntity, NoteOutlineEntity toEntity) {
        downEntity = AppDatabase.getInstance().getNoteOutlineDao()
                .getEntityById(toEntity.getNextOutlineId());
        if (!validateOutlineData(startSelectEntity, downEntity)) {
            Logger.logWarnWithTag(TAG, "handleMoveDown->validateOutlineData is false");
            return false;
        }
        if (downEntity != null) {
            downEntity.setPreOutlineId(startSelectEntity.getId());
            downMoved = true;
        }
        startSelectEntity.setParentOutlineId(toEntity.getParentOutlineId());
        startSelectEntity.setPreOutlineId(toEntity.getId());
        startSelectEntity.setNextOutlineId(toEntity.getNextOutlineId());
        startSelectEntity.setLevel(toEntity.getLevel());
        toEntity.setNextOutlineId(startSelectEntity.getId());
        return true;
    }

    /**
     * Inserts startSelectEntity directly before toEntity, mirroring handleMoveDown with the record
     * that preceded toEntity.
     */
    private boolean handleMoveUp(NoteOutlineEntity startSelectEntity, NoteOutlineEntity toEntity) {
        upEntity = AppDatabase.getInstance().getNoteOutlineDao()
                .getEntityById(toEntity.getPreOutlineId());
        if (!validateOutlineData(startSelectEntity, upEntity)) {
            Logger.logWarnWithTag(TAG, "handleMoveUp->validateOutlineData is false");
            return false;
        }
        if (upEntity != null) {
            upEntity.setNextOutlineId(startSelectEntity.getId());
            upMoved = true;
        }
        startSelectEntity.setParentOutlineId(toEntity.getParentOutlineId());
        startSelectEntity.setPreOutlineId(toEntity.getPreOutlineId());
        startSelectEntity.setNextOutlineId(toEntity.getId());
        startSelectEntity.setLevel(toEntity.getLevel());
        toEntity.setPreOutlineId(startSelectEntity.getId());
        return true;
    }

    /**
     * The subtree depth is the deepest descendant level minus the entity's level plus one, and
     * never less than 1. Example: entity level 2 with deepest descendant 4 gives depth 3; target 7
     * gives 10 and is allowed, while target 8 gives 11 and is refused. With no descendants the
     * depth is 1.
     */
    private boolean isBeyondMaxLevel(NoteOutlineEntity startEntity, int targetLevel) {
        // Moving to a shallower level than the current one is never refused.
        if (targetLevel < startEntity.getLevel()) {
            return false;
        }
        if (targetLevel >= 10) {
            Logger.logInfoFormatted(TAG, "isBeyondMaxLevel->targetLevel is {0},more than max level",
                    targetLevel);
            return true;
        }
        List<NoteOutlineEntity> childList = new ArrayList<>();
        OutlineOperateUtils.collectChildOutlines(startEntity.getId(), childList);
        int childMaxLevel = 0;
        for (NoteOutlineEntity entity : childList) {
            if (entity.getLevel() > childMaxLevel) {
                childMaxLevel = entity.getLevel();
            }
        }
        Logger.logInfoFormatted(TAG, "isBeyondMaxLevel before:{0},{1}", childMaxLevel, startEntity.getLevel());
        childMaxLevel = Math.max((childMaxLevel - startEntity.getLevel() + 1), 1);
        Logger.logInfoFormatted(TAG, "isBeyondMaxLevel after:{0},{1}", childMaxLevel, targetLevel);
        return childMaxLevel + targetLevel > 10;
    }

    /**
     * targetEntity is the drop target and sourceEntity the dragged record; a move is refused when
     * either is missing, when the dragged record is already a direct child of the target, when the
     * target is a direct child of the dragged record, or when both are the same record.
     */
    private boolean isMoveValid(NoteOutlineEntity targetEntity, NoteOutlineEntity sourceEntity) {
        if (targetEntity == null || sourceEntity == null) {
            Logger.logError(TAG, "data invalid");
            return false;
        }
        if (sourceEntity.getParentOutlineId() != null
                && sourceEntity.getParentOutlineId().equals(targetEntity.getId())) {
            Logger.logError(TAG, "child move to peer");
            return false;
        }
        if (targetEntity.getParentOutlineId() != null
                && targetEntity.getParentOutlineId().equals(sourceEntity.getId())) {
            Logger.logError(TAG, "peer move to child");
            return false;
        }
        if (targetEntity.getId() != null && targetEntity.getId().equals(sourceEntity.getId())) {
            Logger.logError(TAG, "source equals target");
            return false;
        }

        return true;
    }

    /**
     * Alternative upward placement: when the target and its previous sibling are both at level 0
     * and the row shown just above the drop slot is a different record than that sibling, the
     * dragged item is appended after that row at its level and parent, and the row becomes the new
     * toEntity.
     */
    private boolean moveSub(NoteOutlineEntity outlineEntity,
                            NoteOutlineEntity sourceEntity) {
        if (toPosition - 1 < 0) {
            Logger.logInfoFormatted(TAG, "moveSub->mToPos is invalidate");
            return false;
        }
        OutlineBean outlineBean = adapter.getVisibleBeans().get(toPosition - 1);
        if (outlineBean == null || outlineBean.getOutline() == null) {
            Logger.logWarnWithTag(TAG, "moveSub->outlineBean is null");
            return false;
        }
        if (moveY >= 0) {
            Logger.logDebugFormatted(TAG, "moveSub->mMoveY is more than 0");
            return false;
        }
        // Example: a selected top of 400 and moveY -150 give 250; with a target top of 260 the
        // condition below holds because 250 < 260.
        int finalStartSelectViewTop = selectedViewTop + (int) moveY;
        Logger.logDebugFormatted(TAG,
                "moveSub->finalStartSelectViewTop is {0},mStartTargetViewTop is {1}",
                finalStartSelectViewTop, startTargetViewTop);
        NoteOutlineEntity endEntity = outlineBean.getOutline();
        NoteOutlineEntity preEndEntity = AppDatabase.getInstance().getNoteOutlineDao()
                .getEntityById(sourceEntity.getPreOutlineId());
        if (preEndEntity != null && preEndEntity.getLevel() == 0 && sourceEntity.getLevel() == 0
                && !StringUtils.isEqual(endEntity.getId(), preEndEntity.getId())
                && finalStartSelectViewTop < startTargetViewTop) {
            outlineEntity.setPreOutlineId(endEntity.getId());
            outlineEntity.setNextOutlineId(null);
            outlineEntity.setParentOutlineId(endEntity.getParentOutlineId());
            outlineEntity.setLevel(endEntity.getLevel());
            endEntity.setNextOutlineId(outlineEntity.getId());
            toEntity = endEntity;
            return true;
        }
        return false;
    }

    private boolean moveUp(NoteOutlineEntity startSelectEntity) {
        // The copy keeps the original level, because moveSub overwrites the level before the depth
        // check below runs.
        NoteOutlineEntity copySelectEntity = new NoteOutlineEntity(startSelectEntity);
        if (moveSub(startSelectEntity, toEntity)) {
            if (isBeyondMaxLevel(copySelectEntity, toEntity.getLevel())) {
                OutlineOperateUtils.showMoveLevelLimitToast();
                return false;
            }
            Logger.logDebugFormatted(TAG, "moveUp->moveSub is true");
        } else {
            if (!handleMoveUp(startSelectEntity, toEntity)) {
                OutlineOperateUtils.showAttachmentAddFailedToast();
                return false;
            }
        }
        return true;
    }

    /**
     * Makes two neighbours point at each other, or clears the dangling link when one of them is
     * null; only in-memory objects change.
     */
    private void linkNeighbors(NoteOutlineEntity preEntity, NoteOutlineEntity nextEntity) {
        if (preEntity != null) {
            if (nextEntity != null) {
                preEntity.setNextOutlineId(nextEntity.getId());
            } else {
                preEntity.setNextOutlineId(null);
            }
        }
        if (nextEntity != null) {
            if (preEntity != null) {
                nextEntity.setPreOutlineId(preEntity.getId());
            } else {
                nextEntity.setPreOutlineId(null);
            }
        }
    }

    /**
     * Only a ChildViewHolder with a bound bean supplies a drop record; otherwise the previous
     * dropEntity stays.
     */
    private void recordDropTarget(RecyclerView.ViewHolder target) {
        if (target instanceof OutlineAdapter.ChildViewHolder) {
            OutlineAdapter.ChildViewHolder targetViewHolder = (OutlineAdapter.ChildViewHolder) target;
            if (targetViewHolder.getBean() != null) {
                dropEntity = targetViewHolder.getBean().getOutline();
            }
        }
    }

    /**
     * Saves the reordered chain after a final consistency check.
     */
    private void finishMove(NoteOutlineEntity startSelectEntity,
                            NoteOutlineEntity toEntity,
                            NoteOutlineEntity handledStartPreEntity,
                            NoteOutlineEntity handledStartNextEntity) {
        //重合的地方修复一下
        if (handledStartPreEntity != null && handledStartPreEntity.getId() != null
                && handledStartPreEntity.getId().equals(toEntity.getId())) {
            // When an old neighbour is the same record as the target, it was loaded separately and
            // lacks the target's new link. Copying that link across matters because this copy is
            // saved after toEntity and would otherwise overwrite it. Example: moving S up one
            // place in A-T-S-C gives the loaded copy of T the previous id S, so T ends between S
            // and C.
            handledStartPreEntity.setPreOutlineId(toEntity.getPreOutlineId());
        }
        if (handledStartNextEntity != null && handledStartNextEntity.getId() != null
                && handledStartNextEntity.getId().equals(toEntity.getId())) {
            handledStartNextEntity.setNextOutlineId(toEntity.getNextOutlineId());
        }

        if (!checkOutlineData(startSelectEntity, toEntity, handledStartPreEntity, handledStartNextEntity)) {
            OutlineOperateUtils.showAttachmentAddFailedToast();
            return;
        }
        // Neighbours of the target are saved only when the insert step relinked them.
        if (upMoved) {
            OutlineOperateUtils.saveOutlineEntity(upEntity);
        }
        if (downMoved) {
            OutlineOperateUtils.saveOutlineEntity(downEntity);
        }
        OutlineOperateUtils.saveOutlineEntity(startSelectEntity);
        OutlineOperateUtils.saveOutlineEntity(toEntity);
        // These saves come after toEntity so that the fixed-up copies win when they share its id.
        OutlineOperateUtils.saveOutlineEntity(handledStartPreEntity);
        OutlineOperateUtils.saveOutlineEntity(handledStartNextEntity);
        OutlineOperateUtils.updateChildLevels(startSelectEntity);
        OutlineOperateUtils.scheduleNoteDataUpdate(startSelectEntity.getNoteId());
    }

    /**
     * A null entity skips every check that involves it, so a missing neighbour counts as valid.
     */
    private boolean validateOutlineData(NoteOutlineEntity preOutlineEntity,
                                        NoteOutlineEntity nextOutlineEntity) {
        // rejects links that point back to the entity itself or form a loop between two entities
        if (preOutlineEntity != null && nextOutlineEntity != null
                    && preOutlineEntity.getId().equals(nextOutlineEntity.getId())) {
            Logger.logWarnWithTag(TAG, "validateOutlineData->startPreEntity is same to startNextEntity");
            return false;
            }
        // Example: an entity whose previous and next ids are both "x" would have one record on
        // both sides of it, and is rejected.
        if (preOutlineEntity != null
                && !StringUtils.isEmpty(preOutlineEntity.getPreOutlineId())
                && !StringUtils.isEmpty(preOutlineEntity.getNextOutlineId())
                && preOutlineEntity.getPreOutlineId().equals(preOutlineEntity.getNextOutlineId())) {
            Logger.logWarnWithTag(TAG, "validateOutlineData->startPreEntity PreOutlineId is same to NextOutlineId");
            return false;
        }
        if (nextOutlineEntity != null
                && !StringUtils.isEmpty(nextOutlineEntity.getPreOutlineId())
                && !StringUtils.isEmpty(nextOutlineEntity.getNextOutlineId())
                && nextOutlineEntity.getPreOutlineId().equals(nextOutlineEntity.getNextOutlineId())) {
            Logger.logWarnWithTag(TAG, "validateOutlineData->startNextEntity PreOutlineId is same to NextOutlineId");
            return false;
        }
        if (preOutlineEntity != null && preOutlineEntity.getId() != null && (
                StringUtils.isEqual(preOutlineEntity.getId(), preOutlineEntity.getPreOutlineId())
                        || StringUtils.isEqual(preOutlineEntity.getId(), preOutlineEntity.getNextOutlineId()))) {
            Logger.logWarnWithTag(TAG, "validateOutlineData->startPreEntity PreOutlineId is same to NextOutlineId");
            return false;
        }
        if (nextOutlineEntity != null && nextOutlineEntity.getId() != null && (
                StringUtils.isEqual(nextOutlineEntity.getId(), nextOutlineEntity.getPreOutlineId())
                        || StringUtils.isEqual(nextOutlineEntity.getId(), nextOutlineEntity.getNextOutlineId()))) {
            Logger.logWarnWithTag(TAG, "validateOutlineData->startNextEntity PreOutlineId is same to NextOutlineId");
            return false;
        }
        return true;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Vertical drag only; the zero swipe flags leave onSwiped unused.
        int drag = ItemTouchHelper.UP| ItemTouchHelper.DOWN ;
        return makeMovementFlags(drag,0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Recorded for moveSub, which compares the dragged view's final top against this value.
        startTargetViewTop = target.itemView.getTop();
        Logger.logDebugFormatted(TAG, "fromPosition is {0},toPosition is {1},mStartTargetViewTop is {2}",
                from, to, startTargetViewTop);
        toPosition = to;
        // Only notifies the adapter so rows animate; the records are not changed until the drag
        // ends.
        adapter.notifyItemMoved(from,to);
        // Returning true lets ItemTouchHelper treat the swap as done and keep dragging from the
        // new position.
        return true;
    }

    /**
     * Must be updated by the caller before the drag ends, since moveSub reads it during the idle
     * handling.
     */
    public void setMoveY(float moveY) {
        this.moveY = moveY;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Reports a move operation whenever a drag starts.
            HiNoteReportManager.getInstance().report(344, "{\"outlineOperate\":%d}",
                    OutlineOperateType.MOVE.getType());
            if (viewHolder instanceof OutlineAdapter.ChildViewHolder) {
                OutlineAdapter.ChildViewHolder itemViewHolder = (OutlineAdapter.ChildViewHolder) viewHolder;
                itemViewHolder.showShadow();
                itemViewHolder.setRootTag(true);
                // Layout top at drag start; moveSub adds moveY to it to estimate where the item
                // was dropped.
                selectedViewTop = viewHolder.itemView.getTop();
                Logger.logDebugFormatted(TAG, "mSelectedViewHolder top is {0}", selectedViewTop);
            }
            // fromPosition and toPosition start equal, so a drag that ends without any onMove call
            // leaves them equal and saves nothing; no child target is set until this drag
            // highlights one.
            fromPosition = viewHolder.getAdapterPosition();
            toPosition = fromPosition;
            targetPosition = -1;
            dropEntity = null;
            // an expanded item is collapsed before it is moved
            OutlineBean outlineBean = adapter.getBeanAt(fromPosition);
            if (outlineBean != null && outlineBean.isExpanded()) {
                adapter.collapseBeanAt(fromPosition);
            }
            Logger.logInfoFormatted(TAG, "onSelectedChanged:{0} ", fromPosition);
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            Logger.logInfoFormatted(
                    TAG," mFromPos:{0} , mToPos:{1}, mTargetPosition:{2} ",
                    fromPosition, toPosition, targetPosition);
            // A sibling reorder happens only when the item was swapped and no nesting target is
            // recorded; a recorded target is handled by clearView instead.
            if (fromPosition != toPosition && targetPosition == -1) {
                handleMoveData(fromPosition, toPosition);
            }
        }
    }
}
