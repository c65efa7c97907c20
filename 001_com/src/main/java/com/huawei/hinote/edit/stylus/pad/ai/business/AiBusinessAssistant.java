/*
 * Drives handwriting AI work for the stylus pad. Stroke changes and refresh requests go through
 * scheduleAiTask, which posts message 101 (normal) or 102 (forced) on the tool box handler.
 * handleMessage then runs startAiTask, which collects the plain strokes and, if they changed, runs
 * executeTask: classify, feed incremental recognition, recognize the page, then try association
 * and fall back to the edit manager. When the recognizer later delivers line and character boxes
 * to preProcessResult, the strokes are reclassified, and either association is triggered or
 * recognition reruns with corrected types. Most entry points return early unless the drama crew
 * stage is busy or ready.
 */
package com.huawei.hinote.edit.stylus.pad.ai.business;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.associate.association.PinyinClass;
import com.huawei.associate.recognize.AssociateMode;
import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.recognize.StylusRecognizeResultUtil;
import com.huawei.hinote.edit.stylus.pad.PadStylusView;
import com.huawei.hinote.edit.stylus.pad.ai.business.associate.AiAssociate;
import com.huawei.hinote.edit.stylus.pad.ai.business.associate.pinyin.AiPinyin;
import com.huawei.hinote.edit.stylus.pad.ai.business.classify.AiClassify;
import com.huawei.hinote.edit.stylus.pad.ai.business.edit.AiEdit;
import com.huawei.hinote.edit.stylus.pad.ai.business.edit.AiEditModeHelper;
import com.huawei.hinote.edit.stylus.pad.ai.business.edit.IntelligentAnimation;
import com.huawei.hinote.edit.stylus.pad.ai.business.recognize.IncRecognize;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.dramacrew.AiDramaCrew;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.toolbox.IAiToolBox;
import com.huawei.hinote.edit.utils.BeautifyUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class AiBusinessAssistant implements IAiAssistant {
    private final AiClassify classifier;

    private final IncRecognize incRecognize;

    private final AiAssociate associate;

    private final AiPinyin pinyin;

    private final AiEdit edit;

    private final AiEditModeHelper editModeHelper;

    private final EditContext editContext;

    private final PageContext pageContext;

    private final PadStylusView stylusView;

    private final AiDramaCrew dramaCrew;

    private final String tag;

    /**
     * Created lazily by showDebugResult, and only while the word-think test flag is on, so it
     * stays null in normal runs.
     */
    private DebugHelper debugHelper;

    /**
     * Set by setWriting; isWriting() also requires the edit context to report a writing state.
     */
    private volatile boolean isWriting = false;

    /**
     * The stroke UUIDs that executeTask last processed; startAiTaskWithStrokes compares new ids
     * against it to skip unchanged pages, and clear and the intelligent-delete end reset it to
     * empty.
     */
    private Set<UUID> strokeIds;

    /**
     * Kept so refreshBackground can reapply the last bound rect later.
     */
    private RectF bkgRectF;

    /**
     * 0 after executeTask's update and 1 after handleNormalMode's correction; only changed when
     * updateRecognizeData accepts its input, and preProcessResult reads it to decide whether to
     * reclassify.
     */
    private int recognizeType;

    public AiBusinessAssistant(EditContext editContext,
                               PageContext pageContext,
                               PadStylusView stylusView,
                               AiDramaCrew dramaCrew) {
        strokeIds = new HashSet<>();
        this.editContext = editContext;
        this.pageContext = pageContext;
        this.stylusView = stylusView;
        this.dramaCrew = dramaCrew;
        // The tag extends the crew's tag, so a crew tag "pad" gives "pad_assist" in logs.
        this.tag = dramaCrew.getTag() + "_assist";
        // The helpers each get this assistant while the constructor is still running; the context,
        // view and crew fields are assigned before them.
        classifier = new AiClassify(this);
        incRecognize = new IncRecognize(this);
        associate = new AiAssociate(this);
        pinyin = new AiPinyin(this);
        edit = new AiEdit(this);
        editModeHelper = new AiEditModeHelper();
    }

    /**
     * Records the new id set first, so a later schedule with the same ids is skipped even while
     * this run is still working.
     */
    private void executeTask(IAiToolBox toolBox, Set<UUID> strokeIds, List<Stroke> allAiStrokes) {
        Logger.logDebugFormatted(tag, "executeTask start strokeSize={0}", allAiStrokes.size());
        this.strokeIds = strokeIds;
        // Leftover temp strokes would make isResultInvalidated drop the recognizer's later
        // preProcessResult, so they are cleared before recognition starts.
        getDrawPage().ifPresent(IPage::clearTempStrokes);
        long beginTimeStamp = System.currentTimeMillis();
        // One type per stroke; updateRecognizeData rejects the list if its size differs from the
        // stroke count.
        List<Integer> strokeTypes = classifier.parseStrokeTypes(allAiStrokes);
        Logger.logDebugFormatted(tag, "executeTask step1:classifyStroke c={0}", elapsedSince(beginTimeStamp));

        beginTimeStamp = System.currentTimeMillis();
        // Type 0 marks plain recognition; preProcessResult takes that as a cue to reclassify
        // through handleNormalMode.
        updateRecognizeData(strokeTypes, allAiStrokes, 0);
        Logger.logDebugFormatted(tag, "executeTask step2:handleClassifyResult c={0}", elapsedSince(beginTimeStamp));

        beginTimeStamp = System.currentTimeMillis();
        String pageRecognizeResult = incRecognize.recognizePage();
        Logger.logDebugFormatted(tag, "executeTask step3:increaseRecognize c={0}", elapsedSince(beginTimeStamp));
        Logger.logDebugFormatted(tag, "executeTask recognizeResultLabel={0}", StylusRecognizeResultUtil.getRecognizedLabel(pageRecognizeResult));

        handleAiAssociate(allAiStrokes, pageRecognizeResult);

        clearAiEditIfEmpty(allAiStrokes);

        showDebugResult(pageRecognizeResult);
    }

    /**
     * Runs only on a ready stage; with no strokes left, the edit manager's data is cleared so
     * edits never outlive their strokes.
     */
    private void clearAiEditIfEmpty(List<Stroke> allAiStrokes) {
        if (!dramaCrew.isStageReady()) {
            return;
        }
        if (CollectionUtils.isEmpty(allAiStrokes)) {
            Logger.logInfoFormatted(tag, "clearAiEdit");
            getToolBox().ifPresent(AiBusinessAssistant::clearAiEditData);
        }
    }

    /**
     * A stroke counts as plain when BeautifyUtils does not flag it as non-beautify; only plain
     * strokes reach the AI steps.
     */
    private static boolean isPlainStroke(Stroke stroke) {
        return !BeautifyUtils.isNonBeautifyStroke(stroke);
    }

    @NonNull
    private List<Stroke> getAllAiStrokes() {
        // Copies the page's strokes before filtering, and an absent page or view yields an empty
        // list, never null.
        return getDrawPage()
                .map(IPage::getAllStrokes).map(ArrayList::new).orElse(new ArrayList<>())
                .stream()
                .filter(AiBusinessAssistant::isPlainStroke)
                .collect(Collectors.toList());
    }

    private long elapsedSince(long beginTimeStamp) {
        return System.currentTimeMillis() - beginTimeStamp;
    }

    /**
     * Association runs only on a suspended or ready stage, and only on strokes that incRecognize
     * has already recognized. If it fails and a tool box exists, the strokes and page result go to
     * the edit manager instead.
     */
    private void handleAiAssociate(List<Stroke> allAiStrokes, String pageRecognizeResult) {
        if (dramaCrew.isStageSuspended() || dramaCrew.isStageReady()) {
            List<Stroke> recognizedStrokes = allAiStrokes.stream()
                    .filter(incRecognize::isRecognized).collect(Collectors.toList());
            boolean isSuccess = associate.associate(recognizedStrokes, pageRecognizeResult);
            if (!isSuccess) {
                getToolBox().ifPresent(toolBox -> handleAiEditResult(allAiStrokes, pageRecognizeResult, toolBox));
            }
            Logger.logInfoFormatted(tag, "handleAiAssociate isSuccess={0}", isSuccess);
        }
    }

    /**
     * Passes a copy of the classifier's current types so the edit manager does not hold the
     * classifier's own list.
     */
    private void handleAiEditResult(List strokes, String pageRecognizeResult, IAiToolBox toolBox) {
        handleAiEdit(toolBox, strokes, new ArrayList<>(classifier.getStrokeTypes()), pageRecognizeResult);
    }

    /**
     * Does nothing unless the stage is ready. In word-think test mode the strokes, page result and
     * types are dumped to files before being handed to the edit manager.
     */
    private void handleAiEdit(IAiToolBox toolBox, List<Stroke> allAiStrokes, List<Integer> strokeTypes, String pageRecognizeResult) {
        if (!dramaCrew.isStageReady()) {
            return;
        }
        Logger.logDebugFormatted(tag, "handleAiEdit strokeSize={0},pageRecognizeLabel={1}",
                allAiStrokes.size(), StylusRecognizeResultUtil.getRecognizedLabel(pageRecognizeResult));
        if (HiNoteUtils.isWordThinkTestEnabled()) {
            BeautifyUtils.saveStringToFile("allAiStrokes.txt", GsonUtils.toJson(allAiStrokes));
            BeautifyUtils.saveStringToFile("pageRecognize.txt", pageRecognizeResult);
            BeautifyUtils.saveStringToFile("parseStrokes.txt", GsonUtils.toJson(strokeTypes));
        }
        long beginTimeStamp = System.currentTimeMillis();
        toolBox.getEditManager().addStrokes(allAiStrokes, pageRecognizeResult, strokeTypes);
        // Marks the edit busy once strokes are handed over; scheduleAiRestart and handleMessage
        // clear the flag before the next run.
        edit.setBusy(true);
        Logger.logInfoFormatted(tag, "executeTask step6:handleEdit c={0}", elapsedSince(beginTimeStamp));
    }

    private void showDebugResult(String pageRecognizeResult) {
        if (HiNoteUtils.isWordThinkTestEnabled()) {
            if (debugHelper == null) {
                debugHelper = new DebugHelper(this);
            }
            debugHelper.setResult(pageRecognizeResult);
            refreshStylusView();
        }
    }

    private static void clearAiEditData(IAiToolBox toolBox) {
        toolBox.getEditManager().clear();
    }

    /**
     * True only when a page exists and either half of its temp-stroke pair is non-empty.
     */
    private boolean hasTempStrokes() {
        return getDrawPage().map(AiBusinessAssistant::hasTempStrokesOnPage).orElse(false);
    }

    /**
     * Unlike isAiEnabled, which checks for a ready stage, this treats any stage that is not busy
     * as disabled.
     */
    private boolean isAiDisabled() {
        return !dramaCrew.isStageBusy();
    }

    /**
     * A result is dropped while the user is still writing or while temp strokes remain on the
     * page, since it no longer matches what is drawn.
     */
    private boolean isResultInvalidated() {
        if (isWriting()) {
            Logger.logDebugFormatted(tag, "isInvalidated mIsWriting,ignore this result.");
            return true;
        }
        if (hasTempStrokes()) {
            Logger.logDebugFormatted(tag, "isInvalidated hasTempStrokes, ignore this result.");
            return true;
        }
        return false;
    }

    private static void applyBkgRect(RectF bkgRectF, IAiToolBox serveBox) {
        serveBox.getAssociateManager().setBoundRect(bkgRectF);
    }

    /**
     * Runs executeTask when the id set differs from the last run, when incRecognize reports pruned
     * strokes, or when forced. Example: last run {a,b}, now {a,b}, unforced, nothing pruned: the
     * task is skipped and the edit is marked busy. An empty set marks the edit busy first, and
     * clearAiEditIfEmpty then clears the edit data.
     */
    private void startAiTaskWithStrokes(List<Stroke> allAiStrokes, boolean withoutDelay, IAiToolBox toolBox) {
        Set<UUID> newStrokeIds = allAiStrokes.stream().map(Stroke::getUuid).collect(Collectors.toSet());
        // Pruning happens before the comparison on every call, so incremental data loses deleted
        // strokes even when the task is skipped.
        boolean isStrokeChanged = incRecognize.removeDeletedStrokes(allAiStrokes);

        if (!newStrokeIds.equals(strokeIds) || isStrokeChanged || withoutDelay) {
            if (CollectionUtils.isEmpty(newStrokeIds)) {
                edit.setBusy(true);
            }
            executeTask(toolBox, newStrokeIds, allAiStrokes);
        } else {
            edit.setBusy(true);
            Logger.logDebugFormatted(tag, "startAiTask strokeId not changed");
        }
    }

    /**
     * While writing, nothing runs; a later schedule retries. Strokes are read on the thread that
     * handles the message.
     */
    private void startAiTask(boolean withoutDelay) {
        boolean isInWriting = isWriting();
        if (isInWriting) {
            Logger.logDebugFormatted(tag, "startAiTask isInWriting={0}", isInWriting);
            return;
        }

        List<Stroke> allAiStrokes = getAllAiStrokes();

        getToolBox().ifPresent(toolBox -> startAiTaskWithStrokes(allAiStrokes, withoutDelay, toolBox));
    }

    /**
     * Rejects empty input or mismatched sizes. For example, 3 strokes with 2 types only logs a
     * warning, and recognizeType keeps its old value.
     */
    private void updateRecognizeData(List<Integer> strokeTypes, List<Stroke> allStrokes, int strokesType) {
        Logger.logDebugFormatted(tag, "updateRecognizeData type={0}",  strokesType);
        if (CollectionUtils.isEmpty(allStrokes)
                || CollectionUtils.isEmpty(strokeTypes)
                || allStrokes.size() != strokeTypes.size()) {
            Logger.logWarnWithTag(tag, "updateRecognizeData strokes empty or noEqual size");
            return;
        }
        this.recognizeType = strokesType;
        incRecognize.updateStrokes(allStrokes, strokeTypes);
    }

    /**
     * Ignored while the stage is not busy or the set is null; otherwise pinyin and incremental
     * recognition drop these ids and a forced task is scheduled.
     */
    @Override
    public void onStrokeIdsUpdated(Set<UUID> strokeIds) {
        if (isAiDisabled()) {
            return;
        }
        if (strokeIds == null) {
            return;
        }
        pinyin.onStrokeChanged(strokeIds);
        incRecognize.deleteStrokes(new ArrayList<>(strokeIds));
        scheduleAiTask(true);
    }

    /**
     * Handled exactly like onStrokeIdsUpdated.
     */
    @Override
    public void onStrokeIdsChanged(Set<UUID> strokeIds) {
        if (isAiDisabled()) {
            return;
        }
        if (strokeIds == null) {
            return;
        }
        pinyin.onStrokeChanged(strokeIds);
        incRecognize.deleteStrokes(new ArrayList<>(strokeIds));
        scheduleAiTask(true);
    }

    @Override
    public void exitAndClear() {
        exitEditMode();
        clear();
    }

    @Override
    public boolean isInsideEditArea(float x, float y) {
        return dramaCrew.isStageReady() && edit.isPointInSelectPath(x, y);
    }

    /**
     * Posts onLassoReset to the main thread, or runs it inline when already there.
     */
    public void refreshStylusView() {
        Utils.runOnUiThread(stylusView::onLassoReset);
    }

    /**
     * Empty when the view is null or it has no draw engine.
     */
    public Optional<IPage> getDrawPage() {
        return Optional.ofNullable(this.stylusView).map(PadStylusView::getDrawEngine);
    }

    /**
     * Receives per-line and per-character boxes from the recognizer. Results that arrive while
     * writing or with temp strokes present, or with either list null, are dropped.
     */
    @Override
    public void preProcessResult(List<List<List<Float>>> textLineZiBoxes, List<List<List<Float>>> zi) {
        if (isResultInvalidated()) {
            Logger.logDebugFormatted(tag, "preProcessResult isStrokeChanged");
            return;
        }

        if (textLineZiBoxes != null && zi != null) {
            Logger.logDebugFormatted(tag, "preProcessResult textLineZiBox={0},ziBox={1}", textLineZiBoxes.size(), zi.size());
        } else {
            Logger.logWarnWithTag(tag, "preProcessResult textLineZiBox or ziBoxes null");
            return;
        }

        // type 1: the data was already updated by handleNormalMode
        if (recognizeType == 1) {
            associate.triggerAssociate();
        } else {
            Logger.logDebugFormatted(tag, "handleNormalMode RECOGNIZE_NORMAL_MODE");
            List<Stroke> allAiStrokes = getAllAiStrokes();
            if (CollectionUtils.isEmpty(allAiStrokes)) {
                Logger.logWarnWithTag(tag, "allAiStrokes empty");
                return;
            }
            getToolBox().ifPresent(toolBox -> handleNormalMode(allAiStrokes, textLineZiBoxes, zi, toolBox));
        }
    }

    /**
     * classify returns how many strokes were misclassified against the boxes. With 0, the existing
     * page result is reused for association, edit and debug; otherwise the corrected types are
     * stored and the page is recognized again before association and edit.
     */
    private void handleNormalMode(List<Stroke> allAiStrokes, List<List<List<Float>>> textLineZiBoxes, List<List<List<Float>>> zi, IAiToolBox toolBox) {
        int errStrokeCnt = classifier.classify(allAiStrokes, textLineZiBoxes, zi);
        Logger.logDebugFormatted(tag, "handleNormalMode correctStroke errStrokeCnt:{0}", errStrokeCnt);
        if (errStrokeCnt == 0) {
            associate.triggerAssociate();
            handleAiEdit(toolBox, allAiStrokes, new ArrayList<>(classifier.getStrokeTypes()),
                    incRecognize.getPageResult());
            showDebugResult(incRecognize.getPageResult());
        } else {
            // Type 1 tells the next preProcessResult that correction already happened, so it only
            // triggers association instead of reclassifying and recognizing again.
            updateRecognizeData(classifier.getStrokeTypes(), allAiStrokes, 1);
            Logger.logDebugFormatted(tag, "handleNormalMode pageRecognize");
            long beginTimeStamp = System.currentTimeMillis();
            String pageRecognizeResult = incRecognize.recognizePage();
            Logger.logDebugFormatted(tag, "handleNormalMode pageRecognize c={0}",
                    System.currentTimeMillis() - beginTimeStamp);
            handleAiAssociate(allAiStrokes, pageRecognizeResult);
            handleAiEdit(toolBox, allAiStrokes, new ArrayList<>(classifier.getStrokeTypes()),
                    pageRecognizeResult);
            showDebugResult(pageRecognizeResult);
        }
    }

    /**
     * View width over 1000; for example, a 2000-pixel view gives 2.0.
     */
    public float getStrokeScale() {
        return Utils.getViewScale(stylusView);
    }

    /**
     * Typesetting ends even when not in edit mode. Drawing resumes before the helper exits, and
     * the edit manager is released only if the exit succeeds.
     */
    @Override
    public void exitEditMode() {
        edit.endTypesetting();
        if (!editModeHelper.isEditMode(editContext)) {
            return;
        }
        stylusView.resumeDrawing();
        boolean isExitSuccess = editModeHelper.exitEditMode(editContext);
        if (isExitSuccess) {
            getToolBox().ifPresent(AiBusinessAssistant::finishEditBox);
            edit.exitEditMode();
        }
        Logger.logDebugFormatted(tag, "exitEditMode {0}", isExitSuccess);
    }

    public PadStylusView getStylusView() {
        return stylusView;
    }

    @Override
    public boolean onEditTouchEvent(MotionEvent event) {
        return dramaCrew.isStageReady() && edit.handleTouchEvent(event);
    }

    /**
     * May be empty; callers wrap their work in ifPresent, so actions are silently skipped without
     * a tool box.
     */
    public Optional<IAiToolBox> getToolBox() {
        return dramaCrew.getToolBox();
    }

    /**
     * No-op when AI is disabled. Resetting strokeIds to empty means any non-empty stroke set
     * counts as changed on the next task.
     */
    @Override
    public void clear() {
        if (isAiDisabled()) {
            return;
        }
        strokeIds = new HashSet<>();
        pinyin.clear();
        edit.reset();
        classifier.clearCache();
        incRecognize.clear();
        if (debugHelper != null) {
            debugHelper.clearResult();
        }
        refreshStylusView();
    }

    @Override
    public void commitEdit() {
        edit.selectAll();
    }

    /**
     * Removes the highlighted strokes, tells pinyin and recognition which ids went, leaves edit
     * mode, then forces a new task.
     */
    @Override
    public void deleteSelectedStrokes() {
        List<UUID> uuids = edit.removeHighlightStrokes();
        pinyin.onStrokeDeleted(uuids);
        incRecognize.deleteStrokes(uuids);
        exitEditMode();
        scheduleAiTask(true);
    }

    @Override
    public boolean isAiEnabled() {
        return dramaCrew.isStageReady();
    }

    /**
     * Does nothing if already in edit mode; typesetting begins only when entering succeeds.
     */
    @Override
    public void enterEditMode() {
        if (editModeHelper.isEditMode(editContext)) {
            return;
        }
        boolean isEnterSuccess = editModeHelper.enterEditMode(editContext);
        if (isEnterSuccess) {
            edit.beginTypesetting();
        }
        Logger.logDebugFormatted(tag, "enterEditMode {0}", isEnterSuccess);
    }

    @Override
    public void intelligentDeleteSelected() {
        // Pinyin learns of deleted and fading strokes when the animation starts, but recognition
        // drops them only at the end. The listener field carries the ids between the two
        // callbacks.
        edit.intelligentDeleteSelectedStrokes(new IntelligentAnimation.AnimationListener() {
            private List<UUID> intelligentDeletedStrokeIds;

            @Override
            public void onStrokesDeleted(List<UUID> deletedStrokeIds, List<UUID> prepareToFadeoutStrokeId) {
                Logger.logDebugFormatted(tag, "onAnimationStart");
                List<UUID> toBeDeletedStrokeIds = new ArrayList<>();
                if (deletedStrokeIds != null) {
                    toBeDeletedStrokeIds.addAll(deletedStrokeIds);
                }
                if (prepareToFadeoutStrokeId != null) {
                    toBeDeletedStrokeIds.addAll(prepareToFadeoutStrokeId);
                }
                pinyin.onStrokeDeleted(toBeDeletedStrokeIds);
                this.intelligentDeletedStrokeIds = toBeDeletedStrokeIds;
            }

            @Override
            public void onAnimationEnd() {
                Logger.logDebugFormatted(tag, "onAnimationEnd");
                incRecognize.deleteStrokes(intelligentDeletedStrokeIds);
                // Resetting the last-processed ids makes the next task treat the remaining strokes
                // as changed.
                strokeIds = new HashSet<>();
                exitEditMode();
            }
        });
    }

    /**
     * Draws the selection only when the canvas is present, the stage check passes, the stage is
     * ready and a selection exists.
     */
    @Override
    public void drawAiOverlay(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (!dramaCrew.checkStage()) {
            return;
        }
        if (dramaCrew.isStageReady() && isInEditMode()) {
            edit.drawSelection(canvas);
        }
    }

    @Override
    public boolean isInEditMode() {
        return dramaCrew.isStageReady() && edit.hasSelection();
    }

    /**
     * True only when the flag is set and the edit context also reports writing.
     */
    public boolean isWriting() {
        return isWriting && editContext.isWritingState();
    }

    /**
     * Pinyin is paused on both true and false.
     */
    @Override
    public void setWriting(boolean isWriting) {
        this.isWriting = isWriting;
        pinyin.pause();
    }

    @Override
    public void reconnectResult(boolean isPenMode) {

    }

    @Override
    public void clearPinyinState() {
        if (isAiDisabled()) {
            return;
        }
        pinyin.clear();
    }

    /**
     * The scale reaches pinyin, edit and classifier regardless of stage state.
     */
    @Override
    public void onScaleChanged(float scale) {
        pinyin.setScale(scale);
        edit.setScale(scale);
        classifier.setScale(scale);
    }

    /**
     * Only strokes from pinyin-mode association are forwarded; other modes are ignored.
     */
    @Override
    public void onAssociativePointsResult(List<Stroke> strokes, AssociateMode mode) {
        if (mode == AssociateMode.PINYIN) {
            pinyin.onStrokesWritten(strokes);
        }

    }

    @Override
    public void onAssociateTag(List<String> boundWord, RectF rectF) {

    }

    @Override
    public void onPinyinDelete(PinyinClass pinyinClass) {
        pinyin.onPinyinDelete(pinyinClass);
    }

    @Override
    public void onSingleTap(MotionEvent event) {
        getToolBox().ifPresent(toolBox -> handlePinyinTap(event, toolBox));
    }

    private static void finishEditBox(IAiToolBox toolBox) {
        toolBox.getEditManager().release();
    }

    /**
     * Treats both members of the temp-stroke pair as collections; a null pair means no temp
     * strokes.
     */
    private static boolean hasTempStrokesOnPage(IPage page) {
        Pair tempStrokes = page.getTempStrokes();
        return tempStrokes != null
                && (!CollectionUtils.isEmpty((Collection) tempStrokes.first)
                || !CollectionUtils.isEmpty((Collection) tempStrokes.second));
    }

    @Override
    public void onPinyinAssociate(List<PinyinClass> candidatePinyin) {
        pinyin.onPinyinAssociate(candidatePinyin);
    }

    /**
     * Debug boxes are drawn whenever the stage is busy and a debug helper exists; pinyin
     * underlines are drawn only on a suspended stage.
     */
    @Override
    public void drawOverlay(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (!dramaCrew.checkStage()) {
            return;
        }
        if (isAiDisabled()) {
            return;
        }
        if (debugHelper != null) {
            debugHelper.drawResult(canvas);
        }
        if (dramaCrew.isStageSuspended()) {
            pinyin.drawPinyinUnderlines(canvas);
        }
    }

    /**
     * The non-forced request, so repeated calls coalesce into one pending 101.
     */
    @Override
    public void requestAiTask() {
        scheduleAiTask(false);
    }

    @Override
    public void scheduleAiTask(boolean withoutDelay) {
        if (isAiDisabled()) {
            return;
        }
        getToolBox().ifPresent(toolBox -> scheduleAiRestart(withoutDelay, toolBox));
    }

    /**
     * The rect is stored even without a tool box, so refreshBackground can apply it once one
     * exists.
     */
    @Override
    public void setBkgRectF(RectF bkgRectF) {
        Logger.logInfoFormatted(tag, "setIgnoreRectF :{0}", bkgRectF);
        this.bkgRectF = bkgRectF;
        getToolBox().ifPresent(toolBox -> applyBkgRect(bkgRectF, toolBox));
    }

    /**
     * Reapplies the stored rect and then forces a task so recognition sees the new bounds.
     */
    @Override
    public void refreshBackground() {
        setBkgRectF(bkgRectF);
        scheduleAiTask(true);
    }

    private static void finishLassoEditBox(IAiToolBox toolBox) {
        toolBox.getEditManager().release();
    }

    /**
     * Both codes clear the edit's busy flag and start a task; 102 skips the unchanged-ids check.
     * Other codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // 101: restart AI task, 102: restart AI task forced
        if (msg.what == 101) {
            Logger.logDebugFormatted(tag, "onReceiveMessage MSG_RESTART_AI_TASK");
            edit.setBusy(false);
            startAiTask(false);
        } else if (msg.what == 102) {
            Logger.logDebugFormatted(tag, "onReceiveMessage MSG_RESTART_AI_TASK_FORCE");
            edit.setBusy(false);
            startAiTask(true);
        }
    }

    @Override
    public boolean onStylusTouch(MotionEvent event) {
        return dramaCrew.isStageReady() && edit.isTouchedOnStroke(event);
    }

    @Override
    public void exitEditModeByLasso() {
        edit.endTypesetting();
        if (!editModeHelper.isEditMode(editContext)) {
            return;
        }
        boolean isExitSuccess = editModeHelper.exitEditMode(editContext);
        if (isExitSuccess) {
            getToolBox().ifPresent(AiBusinessAssistant::finishLassoEditBox);
            edit.exitEditMode();
        }
        Logger.logDebugFormatted(tag, "exitEditModeByLasso {0}", isExitSuccess);
    }

    private void handlePinyinTap(MotionEvent event, IAiToolBox toolBox) {
        if (dramaCrew.isStageSuspended()) {
            pinyin.onTouchPinyin(event);
        }
    }

    @Override
    public void resetPinyinInput() {
        pinyin.flushPinyins();
    }

    /**
     * Forced: removes any pending 101 and posts 102 unless one is queued. Normal: posts 101 unless
     * one is queued, without checking 102. Example: two requestAiTask calls before the handler
     * runs leave one 101; a forced call then replaces it with one 102.
     */
    private void scheduleAiRestart(boolean withoutDelay, IAiToolBox toolBox) {
        Logger.logDebugFormatted(tag, "invalidate force:{0}",  withoutDelay);
        Handler handler = toolBox.getHandler();
        edit.setBusy(false);
        if (withoutDelay) {
            if (handler.hasMessages(101)) {
                handler.removeMessages(101);
            }
            if (!handler.hasMessages(102)) {
                handler.sendEmptyMessage(102);
            }
        } else {
            if (!handler.hasMessages(101)) {
                handler.sendEmptyMessage(101);
            }
        }
    }

    /**
     * A null token makes Handler remove every pending callback and message.
     */
    private static void cancelPendingMessages(IAiToolBox toolBox) {
        toolBox.getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void cancelPendingTasks() {
        getToolBox().ifPresent(AiBusinessAssistant::cancelPendingMessages);
    }

    /**
     * Same check as isInEditMode.
     */
    @Override
    public boolean hasEditSelection() {
        return dramaCrew.isStageReady() && edit.hasSelection();
    }
}
