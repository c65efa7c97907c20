/*
 * Defines what the stylus pad calls on its AI helper: stroke-change notifications, entering,
 * leaving and committing edit mode, touch checks, overlay drawing, task scheduling with handler
 * message handling, writing state, scale, background bounds and pinyin input. It extends
 * IAssociativeResultListener, so implementers also receive association callbacks; onPinyinDelete
 * is redeclared from it.
 */
package com.huawei.hinote.edit.stylus.pad.ai.business;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Message;
import android.view.MotionEvent;

import com.huawei.associate.IAssociativeResultListener;
import com.huawei.associate.association.PinyinClass;

import java.util.Set;
import java.util.UUID;

public interface IAiAssistant extends IAssociativeResultListener {
    void onStrokeIdsUpdated(Set<UUID> strokeIds);

    void onStrokeIdsChanged(Set<UUID> strokeIds);

    void exitAndClear();

    boolean isInsideEditArea(float x, float y);

    void exitEditMode();

    boolean onEditTouchEvent(MotionEvent event);

    void clear();

    void commitEdit();

    void deleteSelectedStrokes();

    boolean isAiEnabled();

    void enterEditMode();

    void intelligentDeleteSelected();

    void drawAiOverlay(Canvas canvas);

    boolean isInEditMode();

    void setWriting(boolean isWriting);

    void clearPinyinState();

    void onScaleChanged(float scale);

    @Override
    void onPinyinDelete(PinyinClass pinyinClass);

    void onSingleTap(MotionEvent event);

    void drawOverlay(Canvas canvas);

    void requestAiTask();

    void scheduleAiTask(boolean withoutDelay);

    void setBkgRectF(RectF bkgRectF);

    void refreshBackground();

    void handleMessage(Message msg);

    boolean onStylusTouch(MotionEvent event);

    void exitEditModeByLasso();

    void resetPinyinInput();

    void cancelPendingTasks();

    boolean hasEditSelection();

    boolean isWriting();
}
