/*
 * Tracks pinyin spans reported by the associate engine and draws dotted underlines under their
 * bounding boxes. Tapping a span opens a PinyinPopup with its candidates. onPinyinAssociate
 * replaces the list and starts a 5-second main-thread timer. If the timer fires while no span is
 * touched, every listed span is reported to the manager as ignored, its strokes are flagged on the
 * draw page, and the list is cleared. A touch stores the span in touchedPinyinClass and stops the
 * timer; dismissing the popup clears that field and restarts the timer. Written, deleted or
 * changed strokes drop the affected spans.
 */
package com.huawei.hinote.edit.stylus.pad.ai.business.associate.pinyin;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.associate.AssociateManager;
import com.huawei.associate.association.PinyinClass;
import com.huawei.associate.recognize.model.CharBoundBox;
import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.stylus.pad.ai.AiContext;
import com.huawei.hinote.edit.stylus.pad.ai.business.AiBusinessAssistant;
import com.huawei.hinote.edit.stylus.pad.ai.business.Utils;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.toolbox.IAiToolBox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class AiPinyin implements PinyinPopup.OnClickListener {
    private static final String TAG = "AI_STY_AiPinyin";
    /**
     * Delay, 5000 ms, after which any underlines still listed are ignored in bulk.
     */
    private static final long CANCEL_DELIVER_IGNORE_TIMEOUT_MS = 1000 * 5;
    private static final int MSG_DELIVER_IGNORE_TIMEOUT = 1;
    /**
     * Bound to the main looper, so the timeout callback runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_DELIVER_IGNORE_TIMEOUT) {
                onIgnoreTimeout(AiPinyin.this);
            }
        }
    };

    private final AiBusinessAssistant businessAssistant;
    /**
     * Copy-on-write, so the draw and touch loops iterate over a snapshot while callbacks replace
     * or remove entries.
     */
    private final List<PinyinClass> pinyinClasses = new CopyOnWriteArrayList<>();
    private final Paint paint;
    private PinyinPopup popup;
    /**
     * Zoom factor that setupPaint divides dot sizes by.
     */
    private float scale = 1f;
    /**
     * Span whose popup is open. It is set by a tap and nulled by dismissal, the ignore click, a
     * handled write, or clear(). While it is set, the timeout leaves the list untouched.
     */
    private volatile PinyinClass touchedPinyinClass;

    public AiPinyin(@NonNull AiBusinessAssistant businessAssistant) {
        this.businessAssistant = businessAssistant;
        paint = createPaint();
    }

    private void cancelIgnoreTimer() {
        if (handler.hasMessages(MSG_DELIVER_IGNORE_TIMEOUT)) {
            handler.removeMessages(MSG_DELIVER_IGNORE_TIMEOUT);
        }
    }

    static void onIgnoreTimeout(AiPinyin aiPinyin) {
        aiPinyin.ignoreAllPinyins();
    }

    private void ignoreAllPinyins() {
        long beginTs = System.currentTimeMillis();
        // Does nothing while a popup span is touched, so that span stays listed under its open
        // popup, and does nothing when the list is already empty.
        if (touchedPinyinClass == null && !pinyinClasses.isEmpty()) {
            // collectStrokeIds also reports each span to the manager as ignored, so this one call
            // both notifies the engine and gathers the ids.
            List<UUID> uuids = collectStrokeIds(pinyinClasses);
            // Stamps flag value 2 on those strokes, the same value the other marking paths use.
            businessAssistant.getDrawPage().ifPresent(drawPage -> markPinyinFlags(uuids, drawPage));
            // Cleared only after marking, so the refresh that follows draws no underlines.
            pinyinClasses.clear();
            businessAssistant.refreshStylusView();
        }
        Logger.logDebugFormatted(TAG, "ignoreAllPinyins consume {0}ms", System.currentTimeMillis() - beginTs);
    }

    @NonNull
    private Paint createPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(AiContext.getApplication().getResources().getColor(R.color.emui_badge_red, null));
        setupPaint(paint);
        return paint;
    }

    /**
     * Sizes shrink as the scale grows. At scale 1, width is 4, each dot is a 4x4 oval, and dots
     * advance by 6 (2-unit gaps). At scale 2 these become 2, 2x2 and 3.
     */
    private void setupPaint(Paint paint) {
        paint.setStrokeWidth(4.0f / scale);
        final RectF oval = new RectF(0, 0, 4.0f / scale, 4.0f / scale);
        Path dash = new Path();
        dash.addOval(oval, Path.Direction.CW);
        PathDashPathEffect pathEffect = new PathDashPathEffect(dash, 6.0f / scale, 0, PathDashPathEffect.Style.TRANSLATE);
        paint.setPathEffect(pathEffect);
    }

    private PinyinPopup createPopup() {
        PinyinPopup popup = new PinyinPopup(businessAssistant.getStylusView());
        popup.setClickListener(this);
        return popup;
    }

    /**
     * Restarts rather than stacks: a pending timeout is removed first, so at most one is queued
     * and the 5-second count begins again.
     */
    private void scheduleIgnoreTimer() {
        if (handler.hasMessages(MSG_DELIVER_IGNORE_TIMEOUT)) {
            handler.removeMessages(MSG_DELIVER_IGNORE_TIMEOUT);
        }

        handler.sendEmptyMessageDelayed(MSG_DELIVER_IGNORE_TIMEOUT,
            CANCEL_DELIVER_IGNORE_TIMEOUT_MS);
    }

    private void associatePinyinIgnore(PinyinClass pinyinClass) {
        businessAssistant.getToolBox().ifPresent(toolBox -> ignorePinyinClass(pinyinClass, toolBox));
    }

    /**
     * Reports each span as ignored to the manager as a side effect. It then flattens the span's
     * nested id lists in order. Spans with null strokeIds add no ids.
     */
    private List<UUID> collectStrokeIds(List<PinyinClass> pinyinClasses) {
        List<UUID> uuids = new ArrayList<>();
        for (PinyinClass toBeRemoved : pinyinClasses) {
            associatePinyinIgnore(toBeRemoved);
            if (toBeRemoved != null && toBeRemoved.strokeIds != null) {
                uuids.addAll(toBeRemoved.strokeIds.stream()
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList()));
            }
        }
        return uuids;
    }

    /**
     * 书写笔画回调
     *
     * @param strokeList 书写笔画
     */
    public void onStrokesWritten(List<Stroke> strokeList) {
        // Written strokes matter only while a popup span is touched; otherwise the underline list
        // is left alone.
        if (touchedPinyinClass == null) {
            return;
        }

        // An empty write drops the touched span from the list without touching the page.
        if (CollectionUtils.isEmpty(strokeList)) {
            pinyinClasses.remove(touchedPinyinClass);
            return;
        }

        // Copies and flattens the span's nested id lists. Null strokeIds makes map() yield an
        // empty Optional, so the result is an empty list and no page call follows.
        List<UUID> uuids = Optional.of(touchedPinyinClass)
            .map(AiPinyin::getStrokeIds)
            .map(ArrayList::new)
            .map(AiPinyin::flattenStrokeIds)
            .orElse(CollectionUtils.newEmptyArrayList());

        // One page call renders the new strokes and deletes the span's strokes. After that an AI
        // task is requested.
        if (!CollectionUtils.isEmpty(uuids)) {
            businessAssistant.getDrawPage().ifPresent(drawPage -> renderAndDeleteStrokes(strokeList, uuids, drawPage));
        }

        pinyinClasses.remove(touchedPinyinClass);
        touchedPinyinClass = null;
    }

    private static List<UUID> flattenStrokeIds(ArrayList<List<UUID>> listArrayList) {
        return listArrayList.stream().flatMap(Collection::stream).collect(Collectors.toList());
    }

    private static List getStrokeIds(PinyinClass it) {
        return it.strokeIds;
    }

    private void renderAndDeleteStrokes(List<Stroke> strokeList, List<UUID> uuids, IPage drawPage) {
        drawPage.renderStrokesAndDeleteStrokes(strokeList, uuids);
        businessAssistant.requestAiTask();
    }

    /**
     * Reads touchedPinyinClass, so it must run before that field is nulled. It also reports the
     * span to the manager through collectStrokeIds.
     */
    private void saveIgnoredPinyin(IPage page) {
        page.setUpdatedToUserDbFlags(collectStrokeIds(Collections.singletonList(touchedPinyinClass)),
            2, true);
    }

    /**
     * 画下划线
     *
     * @param canvas canvas
     */
    public void drawPinyinUnderlines(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        if (CollectionUtils.isEmpty(pinyinClasses)) {
            return;
        }
        // Box coordinates are multiplied by the stroke scale, and the line runs along the box
        // bottom. Example: x=10, y=20, w=30, h=8 at scale 2 gives a line from (20,56) to (80,56).
        float scale = businessAssistant.getStrokeScale();
        canvas.save();

        for (PinyinClass clazz : pinyinClasses) {
            CharBoundBox box = clazz.box;
            float startX = box.getX() * scale;
            float startY = box.getY() * scale;
            float height = box.getHeight() * scale;
            float width = box.getWidth() * scale;
            canvas.drawLine(startX, startY + height, startX + width, startY + height, paint);
        }

        canvas.restore();
    }

    /**
     * 刷新下划线
     */
    public void flushPinyins() {
        ignoreAllPinyins();
    }

    /**
     * 拼音联想回调
     *
     * @param list 联想数据
     */
    public void onPinyinAssociate(List<PinyinClass> list) {
        // Each callback replaces the whole list. A null result leaves the list empty but still
        // refreshes and restarts the timer, so old underlines disappear.
        pinyinClasses.clear();
        if (list == null) {
            Logger.logWarnWithTag(TAG, "onPinyinAssociate result null");
        } else {
            Logger.logInfoFormatted(TAG, "onPinyinAssociate size:{0}", list.size());
            pinyinClasses.addAll(list);
        }
        businessAssistant.refreshStylusView();

        scheduleIgnoreTimer();
    }

    /**
     * 暂停
     */
    public void pause() {
        // Only stops the timeout. Spans stay listed and unflagged until the timer is restarted by
        // a new result or a dismissal, or until flush or clear runs.
        cancelIgnoreTimer();
    }

    /**
     * 删除笔画
     *
     * @param uuids 删除笔画id
     */
    public void onStrokeDeleted(List<UUID> uuids) {
        if (uuids == null) {
            return;
        }
        Logger.logDebugFormatted(TAG, "onStrokeDeleted {0}", Utils.getCollectionSize(uuids));
        // With isAll false, a span is selected when any of its stroke ids was deleted.
        // getPinyinClassList already removes those spans from the list.
        List<PinyinClass> pinyinClassList = getPinyinClassList(new HashSet<>(uuids), false);
        pinyinClasses.removeAll(pinyinClassList);
    }

    /**
     * 笔画变更
     *
     * @param uuids 变更笔画id
     */
    public void onStrokeChanged(Set<UUID> uuids) {
        if (uuids == null) {
            return;
        }
        Logger.logDebugFormatted(TAG, "onStrokeChanged {0}", Utils.getCollectionSize(uuids));
        List<PinyinClass> pinyinClassList = getPinyinClassList(new HashSet<>(uuids), false);
        // Flags the changed strokes themselves, not the spans' strokes, then refreshes so the
        // removed underlines vanish.
        businessAssistant.getDrawPage().ifPresent(page -> markStrokesChanged(uuids, page));
        pinyinClasses.removeAll(pinyinClassList);
        businessAssistant.refreshStylusView();
    }

    private static void markStrokesChanged(Set<UUID> uuids, IPage it) {
        it.setUpdatedToUserDbFlags(new ArrayList<>(uuids), 2, true);
    }

    /**
     * Selected spans are also removed from pinyinClasses before they are returned. With isAll true
     * a span matches when any id is outside the set; with false, when any id is inside. For the
     * set {a}: ids [a,b] match in both modes, [b] only in true mode, [a] only in false mode. A
     * span with no ids never matches.
     */
    private @NonNull List<PinyinClass> getPinyinClassList(Set<UUID> uuids, boolean isAll) {
        List<PinyinClass> toRemovePinyinClassList = new ArrayList<>();
        if (uuids == null) {
            return toRemovePinyinClassList;
        }

        for (PinyinClass pinyinClass : pinyinClasses) {
            List<UUID> collect = (new ArrayList<List<UUID>>(pinyinClass.strokeIds))
                .stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
            for (UUID uuid : collect) {
                if (isAll && !uuids.contains(uuid)) {
                    toRemovePinyinClassList.add(pinyinClass);
                    Logger.logInfoFormatted(TAG, "getPinyinClasses all");
                    break;
                }

                if (!isAll && uuids.contains(uuid)) {
                    toRemovePinyinClassList.add(pinyinClass);
                    Logger.logInfoFormatted(TAG, "getPinyinClasses not all");
                    break;
                }
            }
        }

        pinyinClasses.removeAll(toRemovePinyinClassList);
        return toRemovePinyinClassList;
    }

    /**
     * 处理触摸拼音事件
     *
     * @param motionEvent motionEvent
     * @return boolean
     */
    public boolean onTouchPinyin(MotionEvent motionEvent) {
        // Hit-testing uses the same scaled boxes as the underlines against the event's x and y.
        // The first box containing the point wins.
        float scale = businessAssistant.getStrokeScale();
        PinyinClass currentPinYinClass = null;

        for (PinyinClass pinyinClass : pinyinClasses) {
            CharBoundBox box = pinyinClass.box;
            float startX = box.getX() * scale;
            float startY = box.getY() * scale;
            float height = box.getHeight() * scale;
            float width = box.getWidth() * scale;
            RectF rect = new RectF(startX, startY, startX + width, startY + height);
            Logger.logDebugFormatted(TAG, "onTouchPinYin pinyinArea:{0},eventX:{1},eventY:{2}", rect, motionEvent.getX(),
                motionEvent.getY());
            if (rect.contains(motionEvent.getX(), motionEvent.getY())) {
                currentPinYinClass = pinyinClass;
                break;
            }
        }

        // On a hit, the page receives an ACTION_CANCEL copy and drops the gesture in progress. The
        // popup is created once and then reused, and the timeout is stopped while it shows.
        if (currentPinYinClass != null) {
            touchedPinyinClass = currentPinYinClass;
            businessAssistant.getDrawPage().ifPresent(page -> cancelTouchEvent(motionEvent, page));

            if (popup == null) {
                popup = createPopup();
            }
            popup.showPinyinPopup(currentPinYinClass);
            cancelIgnoreTimer();
        }

        // Returns false in every case, hit or not.
        return false;
    }

    private static void cancelTouchEvent(MotionEvent motionEvent, IPage it) {
        // obtain copies the event, so the caller's instance keeps its own action; only the copy is
        // changed to cancel.
        MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
        it.processEvent(cancelEvent, null, true);
    }

    /**
     * 屏幕缩放回调
     *
     * @param scale 缩放比
     */
    public void setScale(float scale) {
        // Rebuilds the dot effect for the new scale; the next draw picks it up.
        this.scale = scale;
        setupPaint(paint);
    }

    private static void ignorePinyinClass(PinyinClass pinyinClass, IAiToolBox toolBox) {
        Logger.logVerboseFormatted(TAG, "associatePinyinIgnore pinyinClass:{0}", pinyinClass.content);
        toolBox.getAssociateManager().onPinyinIgnore(pinyinClass, AiContext.getApplication());
    }

    private static void markPinyinFlags(List<UUID> uuids, IPage drawPage) {
        drawPage.setUpdatedToUserDbFlags(uuids, 2, true);
    }

    /**
     * The popup calls this on every dismissal, including after candidate and ignore clicks, so the
     * bulk-ignore countdown resumes.
     */
    @Override
    public void onDismiss() {
        touchedPinyinClass = null;
        scheduleIgnoreTimer();
    }

    @Override
    public void onIgnoreClick() {
        if (touchedPinyinClass == null) {
            Logger.logWarnWithTag(TAG, "onIgnoreClick touchedPinyinClass null");
            return;
        }

        Logger.logInfoFormatted(TAG, "onIgnoreClick pinyinClass:{0}", touchedPinyinClass.content);
        // saveIgnoredPinyin reads touchedPinyinClass, so it must run before popup.dismiss(), whose
        // onDismiss callback nulls that field.
        pinyinClasses.remove(touchedPinyinClass);
        businessAssistant.getDrawPage().ifPresent(drawPage -> saveIgnoredPinyin(drawPage));
        popup.dismiss();
        businessAssistant.refreshStylusView();
        touchedPinyinClass = null;
    }

    @Override
    public void onCandidateClick(int index) {
        Logger.logInfoFormatted(TAG, "onCandidateClick index:{0}", index);
        if (touchedPinyinClass != null) {
            Logger.logInfoFormatted(TAG, "onCandidateClick pinyinClass");
            // The index is the tag's position among the candidates. The manager gets it with the
            // span, then a report event of type 0 is sent. The span is not removed here.
            AssociateManager.getInstance().onTagSelect(index, touchedPinyinClass, AiContext.getApplication());
            HiNoteReportManager.getInstance()
                .report(384,
                    "{\"type\":%d}", 0);
        }
    }

    /**
     * Dismissing the popup nulls touchedPinyinClass through onDismiss, and the line after nulls it
     * again. ignoreAllPinyins does nothing while a span is touched, so every span is reported and
     * flagged before the final clear.
     */
    public void clear() {
        Logger.logInfoFormatted(TAG, "clear");
        if (popup != null) {
            popup.dismiss();
        }

        touchedPinyinClass = null;
        ignoreAllPinyins();
        pinyinClasses.clear();
    }

    /**
     * 删除
     *
     * @param pinyin pinyin
     */
    public void onPinyinDelete(PinyinClass pinyin) {
        // Removes by equality; a span not in the list changes nothing.
        Logger.logDebugFormatted(TAG, "onPinyinDelete {0}", pinyin);
        pinyinClasses.remove(pinyin);
    }
}
