/*
 * Keeps the note editor's undo and redo history as two stacks of UndoRedoTask objects and runs
 * undo and redo against them. A caller opens an executor with one of the start methods, which only
 * takes a start snapshot, then passes it to the matching stop method, which takes the end snapshot
 * and hands it to addUndoTask. While a batch is open, addUndoTask collects tasks into one
 * BatchUndoRedoExecutor, and that batch becomes a single undo step when it is flushed. Undoing
 * moves a task to the redo stack and redoing moves it back, sometimes with a second paired task.
 * After changes, the stack sizes are reported to the listener.
 */
package com.huawei.hinote.edit.undoredo;

import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.display.DisplayPolicy;
import com.huawei.hinote.edit.handler.ContentHandler;
import com.huawei.hinote.edit.manager.NoteManager;
import com.huawei.hinote.edit.undoredo.executor.BatchUndoRedoExecutor;
import com.huawei.hinote.edit.undoredo.executor.HwStylusUndoRedoExecutor;
import com.huawei.hinote.edit.undoredo.executor.InsertAndDeleteUndoRedoExecutor;
import com.huawei.hinote.edit.undoredo.executor.MoveUndoRedoExecutor;
import com.huawei.hinote.edit.undoredo.executor.TextBaseUndoRedoExecutor;
import com.huawei.hinote.edit.undoredo.executor.TextContentUndoRedoExecutor;
import com.huawei.hinote.edit.undoredo.executor.TextSpanNoteSpanUndoRedoExecutor;
import com.huawei.hinote.edit.undoredo.executor.TextStyleUndoRedoExecutor;
import com.huawei.hinote.edit.undoredo.snapshot.BaseSnapShot;
import com.huawei.hinote.edit.undoredo.snapshot.MoveSnapShot;
import com.huawei.hinote.edit.undoredo.snapshot.TextContentSnapShot;
import com.huawei.hinote.edit.undoredo.status.UndoRedoStatus;
import com.huawei.hinote.edit.undoredo.type.UndoRedoOperateType;

import java.util.LinkedList;
import java.util.List;

/**
 * 用于管理edit中的撤销重做执行器
 *
 */
public class UndoRedoTaskManager
{
    /**
     * 一级撤销队列
     */
    private final LinkedList<UndoRedoTask> undoList = new LinkedList<UndoRedoTask>();
    
    /**
     * 一级重做队列
     */
    private final LinkedList<UndoRedoTask> redoList = new LinkedList<UndoRedoTask>();
    
    /**
     * 当前的批处理模式执行器
     */
    private BatchUndoRedoExecutor batchExecutor;
    
    /**
     * 控制是否允许撤销重做
     */
    private static boolean undoRedoEnabled = true;
    
    /**
     * 全局的编辑管理对象
     */
    private NoteManager noteManager;
    
    /**
     * Receives the undo and redo counts from notifyStepChanged; while it is null, step changes are
     * only logged.
     */
    private IStackChangeListener stackChangeListener;
    
    /**
     * The manager may be null here; notifyNoteManager and clearUndoRedoTask check for that, but
     * startBatchMode and isInLassoMode read its context directly.
     */
    public UndoRedoTaskManager(NoteManager manager)
    {
        noteManager = manager;
    }
    
    /**
     * Pushes the open batch onto the undo stack only if it has something to undo, so an empty
     * batch adds no step. Because the task passed is batchExecutor itself, addUndoTask skips its
     * batch branch and pushes it directly, keeping redo. The batch stays open; callers reset or
     * replace the field afterwards.
     */
    private void flushBatch()
    {
        if (batchExecutor.canUndo())
        {
            addUndoTask(batchExecutor, false);
        }
    }
    
    /**
     * push puts the task at the head, so the most recently undone task is the first one redone.
     * Nothing is recorded while undo/redo is disabled.
     */
    private void addRedoTask(UndoRedoTask redoTask)
    {
        Logger.logInfoFormatted("UndoRedoTaskManager", "addRedoTask start:{0}", redoTask.getClass().getSimpleName());
        if (!undoRedoEnabled)
        {
            return;
        }
        redoList.push(redoTask);
        Logger.logInfoFormatted("UndoRedoTaskManager", "addRedoTask: executor = currentSize:{0}", redoList.size());
        notifyStepChanged();
        notifyNoteManager();
    }
    
    /**
     * Clears without notifying the listener; callers notify once both lists are in their final
     * state.
     */
    private void clearRedoTask()
    {
        Logger.logInfoFormatted("UndoRedoTaskManager", "clearRedoTask");
        redoList.clear();
    }
    
    /**
     * 重做任务
     * @param task task
     * @return canRedo
     */
    private boolean redoTask(UndoRedoTask task)
    {
        Logger.logInfoFormatted("UndoRedoTaskManager", "redo start:{0}", task.getClass().getSimpleName());
        boolean isSuccess = false;
        // The caller has already popped this task, so a task that cannot redo is not pushed
        // anywhere: it drops out of history and false is returned.
        boolean canRedo = task.canRedo();
        if (canRedo)
        {
            // The status is INPROCESS only for the duration of the redo() call.
            task.setStatus(UndoRedoStatus.INPROCESS);
            isSuccess = task.redo();
            task.setStatus(UndoRedoStatus.OUTPROCESS);
            // Goes back to undo without clearing redo, so later redo steps stay available. If a
            // batch is open, addUndoTask puts the task into that batch rather than onto the undo
            // stack. The task moves even when redo() returned false; only the return value reports
            // that.
            addUndoTask(task, false);
        }
        return isSuccess;
    }
    
    /**
     * 撤销任务
     * @param task task
     * @return undo
     */
    private boolean undoTask(UndoRedoTask task)
    {
        Logger.logInfoFormatted("UndoRedoTaskManager", "undo start:{0}", task.getClass().getSimpleName());
        boolean hasUndo = false;
        // Mirrors redoTask: a task that cannot undo is discarded; otherwise it is undone and
        // pushed onto redo whatever undo() returned.
        if (task.canUndo())
        {
            task.setStatus(UndoRedoStatus.INPROCESS);
            hasUndo = task.undo();
            task.setStatus(UndoRedoStatus.OUTPROCESS);
            addRedoTask(task);
        }
        return hasUndo;
    }
    
    /**
     * 强制结束批处理模式
     */
    private void forceFinishBatchMode()
    {
        // Unlike finishBatchMode, this ignores the stylus wait flag and always closes the batch,
        // so an undo finds every collected change on the undo stack.
        if (batchExecutor == null)
        {
            return;
        }
        flushBatch();
        batchExecutor = null;
        Logger.logInfoFormatted("UndoRedoTaskManager", "forceFinishBatchMode success");
    }
    
    private boolean isBatchPending()
    {
        // True when the open batch has content, is not flagged by isStylusMustWithoutStylusTask,
        // and is not already the head of undoList. Such a batch counts as one extra step. Example:
        // three tasks on the undo stack plus a pending batch are reported as 4.
        return batchExecutor != null && batchExecutor.canUndo() && !batchExecutor.isStylusMustWithoutStylusTask()
            && batchExecutor != undoList.peek();
    }
    
    private boolean isInLassoMode()
    {
        return EditContext.getInstance(noteManager.getContext()).getEditMode() == NoteEditMode.LASSO;
    }
    
    /**
     * 判断是否需要继续弹栈
     * @param taskMode 撤销或重做
     * @param doneTask 完成的task
     * @return true 需要
     */
    private boolean isNeedSecStacking(final TaskMode taskMode, final UndoRedoTask doneTask)
    {
        boolean ret = false;
        
        // For undo, the first task is already popped, so the head of undoList is the candidate for
        // a second step; doneTask is only consulted for redo.
        if (taskMode == TaskMode.UNDO && !CollectionUtils.isEmpty(undoList))
        {
            UndoRedoTask secTask = undoList.getFirst();
            ret = isUndoNeedSecStacking(secTask);
            
        }
        else if (taskMode == TaskMode.REDO && !CollectionUtils.isEmpty(redoList))
        {
            // 有些时候redo之后需要紧接着redo
            UndoRedoTask secTask = redoList.getFirst();
            ret = isRedoNeedSecStacking(secTask, doneTask);
        }
        else
        {
            Logger.logDebugFormatted("UndoRedoTaskManager", "isNeedSecStacking mode {0}", taskMode);
            // Every path in this branch returns false, since the stack to check is empty.
            if (!CollectionUtils.isEmpty(undoList) && isInLassoMode())
            {
                Logger.logWarnWithTag("UndoRedoTaskManager", "error mode");
                return false;
            }
            
            Logger.logInfoFormatted("UndoRedoTaskManager", "task is empty or  isInLassoMode:false.");
            return false;
        }
        
        return ret;
    }
    
    /*
     * 1.redo 栈顶保存的事务是批量组合事务BatchUndoRedoExecutor
     * 2.当前redo模式为insert
     * 3.批量组合中有且仅有一个子事务为 TextContentUndoRedoExecutor
     * 以上三个条件均成立，可以触发下一级redo
     */
    private boolean isRedoNeedSecStacking(UndoRedoTask secRedoTask, UndoRedoTask doneTask)
    {
        if (!(secRedoTask instanceof BatchUndoRedoExecutor))
        {
            Logger.logInfoFormatted("UndoRedoTaskManager", "not BatchUndoRedoExecutor");
            return false;
        }
        
        if (!(doneTask instanceof InsertAndDeleteUndoRedoExecutor))
        {
            Logger.logInfoFormatted("UndoRedoTaskManager", "not InsertAndDeleteUndoRedoExecutor");
            return false;
        }
        
        // Example: undo pops a batch whose only child is a TextContentUndoRedoExecutor, then the
        // text insert below it. Redo then holds the insert on top with that batch below. Redoing
        // the insert therefore also redoes the batch.
        List<UndoRedoTask> tasks = ((BatchUndoRedoExecutor)secRedoTask).getTasks();
        if (tasks.size() == 1)
        {
            UndoRedoTask task = tasks.get(0);
            if (((InsertAndDeleteUndoRedoExecutor)doneTask).isTextInsertExecutor()
                && task instanceof TextContentUndoRedoExecutor)
            {
                Logger.logInfoFormatted("UndoRedoTaskManager", "isRedoNeedSecStacking true");
                return true;
            }
        }
        
        return false;
    }
    
    private boolean isUndoNeedSecStacking(UndoRedoTask secUndoTask)
    {
        // Any text-insert executor beneath the undone task triggers a second undo, whatever kind
        // of task was undone first.
        if (!(secUndoTask instanceof InsertAndDeleteUndoRedoExecutor))
        {
            Logger.logInfoFormatted("UndoRedoTaskManager", "not InsertAndDeleteUndoRedoExecutor");
            return false;
        }
        if (!((InsertAndDeleteUndoRedoExecutor)secUndoTask).isTextInsertExecutor())
        {
            Logger.logInfoFormatted("UndoRedoTaskManager", "isTextInsertExecutor false");
            return false;
        }
        
        Logger.logInfoFormatted("UndoRedoTaskManager", "isUndoNeedSecStacking true");
        return true;
    }
    
    private void notifyNoteManager()
    {
        // Marks the manager as processing after each recorded task; skipped when no manager is
        // set.
        if (noteManager != null)
        {
            noteManager.markProcessing();
        }
    }
    
    /*
     * 移动事务起始位置快照
     */
    public MoveUndoRedoExecutor startMove(final int elementIndex, final MoveSnapShot snapShot)
    {
        Logger.logDebugFormatted("UndoRedoTaskManager", "startMove snapShot is {0}", snapShot);
        // Only creates the executor with its start snapshot; nothing is recorded until stopMove
        // receives it back with the end snapshot.
        MoveUndoRedoExecutor executor = new MoveUndoRedoExecutor(elementIndex, noteManager);
        executor.setStartSnapShot(snapShot);
        return executor;
    }
    
    /**
     * 选中文字&批注操作前 需获取操作文字&批注相关快照数据
     * @param handler 内容编辑器对象。
     * @param displayPolicy 显示策略接口。
     * @param beforeSelection 选中开始与结束节点位置。
     * @return TextSpanNoteSpanUndoRedoExecutor
     */
    public TextSpanNoteSpanUndoRedoExecutor startTextSpanNoteSpan(final ContentHandler handler,
        final DisplayPolicy displayPolicy, final int[] beforeSelection)
    {
        Logger.logDebugFormatted("UndoRedoTaskManager", "startTextSpanNoteSpan");
        TextSpanNoteSpanUndoRedoExecutor executor =
            new TextSpanNoteSpanUndoRedoExecutor(noteManager, handler, displayPolicy);
        // The before selection is set ahead of the start snapshot; stopTextSpanNoteSpan later sets
        // the after selection and element index before the end snapshot.
        executor.setBeforeSelection(beforeSelection);
        executor.takeStartSnapShot(new BaseSnapShot());
        return executor;
    }
    
    /*
     * 文本样式的事务管理
     */
    public TextStyleUndoRedoExecutor startTextStyle(final ContentHandler handler, final DisplayPolicy displayPolicy,
        final TextContentSnapShot snapShot, final int elementIndex)
    {
        Logger.logDebugFormatted("UndoRedoTaskManager", "startTextStyle snapShot{0}", snapShot);
        TextStyleUndoRedoExecutor executor =
            new TextStyleUndoRedoExecutor(noteManager, handler, displayPolicy, elementIndex);
        // The caller supplies the start snapshot here and the end snapshot in stopTextStyle.
        executor.takeStartSnapShot(snapShot);
        return executor;
    }
    
    /**
     * 通用的undoredo记录，用于新增或者删除一些不能识别的非法操作等
     * @param handler ContentHandler
     * @param displayPolicy displayPolicy
     * @return TextBaseUndoRedoExecutor
     */
    public TextBaseUndoRedoExecutor startCommonUndoRedo(final ContentHandler handler,
        final DisplayPolicy displayPolicy)
    {
        Logger.logDebugFormatted("UndoRedoTaskManager", "startCommonUndoRedo");
        // Recorded only if stopCommonUndoRedo later finds this executor ready.
        TextBaseUndoRedoExecutor executor = new TextBaseUndoRedoExecutor(noteManager, handler, displayPolicy);
        BaseSnapShot baseSnapShot = new BaseSnapShot();
        executor.takeStartSnapShot(baseSnapShot);
        return executor;
    }
    
    /*
     * 增删元素的事务记录
     */
    public InsertAndDeleteUndoRedoExecutor startInsertAndDelete(final DisplayPolicy displayPolicy,
        final UndoRedoOperateType operateType, final int elementIndex)
    {
        Logger.logDebugFormatted("UndoRedoTaskManager", "startInsertAndDelete");
        // The operate type and element index are fixed at start. stopInsertAndDelete does not make
        // the isReady check that stopCommonUndoRedo makes.
        InsertAndDeleteUndoRedoExecutor executor =
            new InsertAndDeleteUndoRedoExecutor(noteManager, elementIndex, displayPolicy, operateType);
        BaseSnapShot baseSnapShot = new BaseSnapShot();
        executor.takeStartSnapShot(baseSnapShot);
        return executor;
    }
    
    public void stopCommonUndoRedo(TextBaseUndoRedoExecutor executor)
    {
        Logger.logDebugFormatted("UndoRedoTaskManager", "stopCommonUndoRedo");
        // A null or not-ready executor is dropped, and no step is recorded.
        if (executor == null || !executor.isReady())
        {
            Logger.logError("UndoRedoTaskManager", "stopCommonUndoRedo error");
            return;
        }
        BaseSnapShot baseSnapShot = new BaseSnapShot();
        executor.takeEndSnapShot(baseSnapShot);
        addUndoTask(executor, true);
    }
    
    public void stopInsertAndDelete(InsertAndDeleteUndoRedoExecutor executor)
    {
        if (executor == null)
        {
            Logger.logError("UndoRedoTaskManager", "executor error");
            return;
        }
        // Redo is cleared before the task is added, so the step change it notifies shows no redo.
        BaseSnapShot baseSnapShot = new BaseSnapShot();
        executor.takeEndSnapShot(baseSnapShot);
        clearRedoTask();
        addUndoTask(executor, false);
    }
    
    /**
     * 结束该移动操作
     * @param executor 事务执行器。
     * @param snapShot 获取快照对象。
     */
    public void stopMove(final MoveUndoRedoExecutor executor, final MoveSnapShot snapShot)
    {
        if (executor == null || snapShot == null)
        {
            Logger.logError("UndoRedoTaskManager", "stopMove()->  params error");
            return;
        }
        executor.setEndSnapShot(snapShot);
        // Passing true empties the redo stack, since redo history does not carry over a new edit.
        addUndoTask(executor, true);
    }
    
    /**
     * 提交选中文字的划线后 则提交事务
     * @param executor 事务执行器
     * @param selection 选中文字起始位置
     * @param elementIndex 对应元素index
     */
    public void stopTextSpanNoteSpan(final TextSpanNoteSpanUndoRedoExecutor executor, final int[] selection,
        final int elementIndex)
    {
        Logger.logDebugFormatted("UndoRedoTaskManager", "stopTextSpanNoteSpan");
        if (executor == null)
        {
            // 不应该发生
            Logger.logErrorObject("should not happened");
            return;
        }
        // Selection and index are set before the end snapshot is taken.
        executor.setAfterSelection(selection);
        executor.setElementIndex(elementIndex);
        BaseSnapShot baseSnapShot = new BaseSnapShot();
        executor.takeEndSnapShot(baseSnapShot);
        addUndoTask(executor, true);
    }
    
    /*
     * 文本样式修改，只记录起始状态和结束状态
     */
    public void stopTextStyle(final TextStyleUndoRedoExecutor executor, final TextContentSnapShot snapShot)
    {
        Logger.logDebugFormatted("UndoRedoTaskManager", "stopTextStyle snapShot{0}", snapShot);
        if (executor == null)
        {
            Logger.logError("UndoRedoTaskManager", "stopTextStyle executor is null");
            return;
        }
        executor.takeEndSnapShot(snapShot);
        // As with the other stop methods, recording a new edit clears the redo stack.
        addUndoTask(executor, true);
        
    }
    
    public boolean performUndo()
    {
        Logger.logDebugFormatted("UndoRedoTaskManager", "undo start");
        if (!undoRedoEnabled)
        {
            Logger.logInfoFormatted("UndoRedoTaskManager", "undo -> close undo redo ability");
            return false;
        }
        
        // Closing the batch first puts any changes still collecting in it on top of the undo
        // stack, so they are the first undone.
        forceFinishBatchMode();
        
        if (undoList.isEmpty())
        {
            Logger.logWarnWithTag("UndoRedoTaskManager", "undo -> task list is empty");
            return false;
        }
        
        // pop takes the head, the most recent step.
        UndoRedoTask firstTask = undoList.pop();
        boolean isFirstSuccess = undoTask(firstTask);
        
        boolean isSecondSuccess = true;
        // Checked after the first task has moved to redo, when undoList starts at the candidate
        // paired task.
        boolean isNeedSecStacking = isNeedSecStacking(TaskMode.UNDO, firstTask);
        if (isNeedSecStacking)
        {
            Logger.logInfoFormatted("UndoRedoTaskManager", "isNeedSecStacking");
            // undoList has an element here: isNeedSecStacking returns true only when it is
            // non-empty.
            UndoRedoTask secondTask = undoList.pop();
            isSecondSuccess = undoTask(secondTask);
        }
        
        // A final notification after both steps; addRedoTask has already notified once for each
        // moved task.
        notifyStepChanged();
        Logger.logDebugFormatted("UndoRedoTaskManager", "undo : isFirstSuccess = {0} isSecondSuccess = {1}",
            isFirstSuccess,
            isSecondSuccess);
        // isSecondSuccess stays true when no second step ran, so the result then matches the first
        // undo alone.
        return isFirstSuccess && isSecondSuccess;
    }
    
    public void addUndoTask(final UndoRedoTask undoRedoTask, final boolean isClearRedo)
    {
        if (undoRedoTask == null)
        {
            Logger.logError("UndoRedoTaskManager", "undoRedoExecutor is null.");
            return;
        }
        Logger.logInfoFormatted("UndoRedoTaskManager", "addUndoTask start:{0}", undoRedoTask.getClass().getSimpleName());
        if (!undoRedoEnabled)
        {
            Logger.logInfoFormatted("UndoRedoTaskManager", "addUndoTask -> close undo redo ability");
            return;
        }
        
        // While a batch is open, every task except the batch itself goes into it; the batch
        // reaches the undo stack only through flushBatch.
        if (batchExecutor != null && batchExecutor != undoRedoTask)
        {
            batchExecutor.addTask(undoRedoTask);
            Logger.logInfoFormatted("UndoRedoTaskManager", "addUndoTask: add to batchTask, current child size:{0}", batchExecutor.size());
            // Outside e-ink mode, a stylus task that reports not enabled ends the batch at once.
            // finishBatchMode can still keep the batch open while isStylusMustWithoutStylusTask
            // holds.
            if (undoRedoTask instanceof HwStylusUndoRedoExecutor && !ScreenUtils.isEInkMode() && !((HwStylusUndoRedoExecutor)undoRedoTask).isEnabled())
            {
                finishBatchMode();
            }
        }
        else
        {
            undoList.push(undoRedoTask);
            Logger.logInfoFormatted("UndoRedoTaskManager", "addUndoTask success: currentSize:{0}", undoList.size());
        }
        
        // Redo is cleared after routing, so it also applies when the task went into a batch.
        if (isClearRedo)
        {
            clearRedoTask();
        }
        notifyStepChanged();
        notifyNoteManager();
    }
    
    public void clearUndoRedoTask()
    {
        Logger.logDebugFormatted("UndoRedoTaskManager", "clearUndoRedoTask");
        // Redo is cleared first without notifying, so the one notification from clearUndoTask
        // reports both stacks empty. An open batch is left as it is and can still be counted by
        // notifyStepChanged.
        clearRedoTask();
        clearUndoTask();
        if (noteManager != null)
        {
            noteManager.clearReplicaElements();
        }
    }
    
    public void clearUndoTask()
    {
        Logger.logInfoFormatted("UndoRedoTaskManager", "clearUndoTask");
        undoList.clear();
        // Redo is left as it is; the listener gets the new sizes.
        notifyStepChanged();
    }
    
    public void finishBatchMode()
    {
        if (batchExecutor == null)
        {
            return;
        }
        
        Logger.logInfoFormatted("UndoRedoTaskManager", "finishBatchMode start");
        // Outside e-ink mode, a batch still waiting for a stylus task stays open and keeps
        // collecting tasks; forceFinishBatchMode closes it regardless.
        if (batchExecutor.isStylusMustWithoutStylusTask() && !ScreenUtils.isEInkMode())
        {
            Logger.logWarnWithTag("UndoRedoTaskManager", "finishBatchMode stylus waiting...");
            return;
        }
        
        flushBatch();
        batchExecutor = null;
        Logger.logInfoFormatted("UndoRedoTaskManager", "finishBatchMode success");
    }
    
    public NoteManager getNoteManager()
    {
        return noteManager;
    }
    
    public int getRedoCount()
    {
        // Counts only the stack; unlike notifyStepChanged, it leaves out a pending batch.
        return redoList.size();
    }
    
    public int getUndoCount()
    {
        return undoList.size();
    }
    
    public void notifyStepChanged()
    {
        if (stackChangeListener != null)
        {
            int undo = undoList.size();
            // The reported undo size can be one more than getUndoCount.
            if (isBatchPending())
            {
                undo++;
            }
            stackChangeListener.onStepChanged(undo, redoList.size());
        }
        else
        {
            Logger.logWarnWithTag("UndoRedoTaskManager", "notifyStepChangeObserver mStepChangeListener is null");
        }
    }
    
    public boolean performRedo()
    {
        Logger.logDebugFormatted("UndoRedoTaskManager", "redo start");
        if (!undoRedoEnabled)
        {
            Logger.logInfoFormatted("UndoRedoTaskManager", "redo -> close undo redo ability");
            return false;
        }
        
        // Unlike performUndo, an open batch is not closed first.
        if (redoList.isEmpty())
        {
            Logger.logWarnWithTag("UndoRedoTaskManager", "redo -> task list is empty");
            return false;
        }
        
        UndoRedoTask firstTask = redoList.pop();
        boolean isSuccess = redoTask(firstTask);
        Logger.logInfoFormatted("UndoRedoTaskManager", "redo : isSuccess = {0}", isSuccess);
        boolean isSecondSuccess = true;
        // The pairing check runs only when the redone task is an insert/delete executor. This
        // matches performUndo, which leaves a paired text insert on top of the redo stack.
        if(firstTask instanceof InsertAndDeleteUndoRedoExecutor){
            boolean isNeedSecStacking = isNeedSecStacking(TaskMode.REDO, firstTask);
            if (isNeedSecStacking)
            {
                // redoList has an element here: isNeedSecStacking returns true only when it is
                // non-empty.
                UndoRedoTask secondTask = redoList.pop();
                isSecondSuccess = redoTask(secondTask);
            }
        }
        notifyStepChanged();
        Logger.logInfoFormatted("UndoRedoTaskManager", "redo : isSecondSuccess ={0}", isSecondSuccess);
        return isSuccess && isSecondSuccess;
    }
    
    @Override
    public String toString()
    {
        // Used for logging text only.
        return "mUndoList.size" + undoList.size() + "mRedoList.size =" + redoList.size();
    }
    
    public void setNoteManager(NoteManager manager)
    {
        // Replaces the manager that later executors and notifications use; executors already
        // created keep the manager they were given.
        this.noteManager = manager;
    }
    
    public void setStackChangeListener(IStackChangeListener listener)
    {
        // Only one listener is held; setting a new one replaces the old one.
        this.stackChangeListener = listener;
    }
    
    public void setStylusMustInBatchMode(boolean isWait)
    {
        // Does nothing in e-ink mode, where the other stylus checks are skipped too.
        if (ScreenUtils.isEInkMode())
        {
            return;
        }
        if (batchExecutor == null)
        {
            Logger.logWarnWithTag("UndoRedoTaskManager", "waitStylus batchTask is null");
            return;
        }
        Logger.logInfoFormatted("UndoRedoTaskManager", "setStylusMustInBatchMode {0}", isWait);
        // While this flag is set, finishBatchMode leaves the batch open.
        batchExecutor.setStylusMust(isWait);
    }
    
    public void startBatchMode()
    {
        Logger.logInfoFormatted("UndoRedoTaskManager", "startBatchMode");
        
        // An open batch is flushed to the undo stack before it is replaced, so its tasks are not
        // lost; an empty one is discarded.
        if (batchExecutor != null)
        {
            flushBatch();
        }
        // noteManager must be set, because its context is read here.
        batchExecutor = new BatchUndoRedoExecutor(noteManager.getContext());
    }
    
    /**
     * Selects which stack isNeedSecStacking inspects for a second step.
     */
    public enum TaskMode
    {
        UNDO,
        REDO
    }
    
    /**
     * 栈数量变化监听器
     */
    public interface IStackChangeListener
    {
        /**
         * 栈数量发生变化
         * @param undoSize undo栈数
         * @param redoSize redo栈数
         */
        void onStepChanged(int undoSize, int redoSize);
    }
}
