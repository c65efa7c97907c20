/*
 * Keeps a handwriting recognition engine in step with a page's strokes, one stroke at a time. Each
 * stroke is keyed by its UUID. addStrokePoints gives back an engine id, and that id is needed
 * later to delete the stroke. updateStrokes pairs each stroke with a state: state 0 adds a stroke
 * not yet added, and any other state removes one that was. removeDeletedStrokes drops strokes that
 * no longer exist, and recognizePage asks the engine for the page's text and caches it. The engine
 * entry is fetched through the assistant's tool box on every call, so each operation does nothing
 * when there is no entry.
 */
package com.huawei.hinote.edit.stylus.pad.ai.business.recognize;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.edit.stylus.pad.ai.business.AiBusinessAssistant;
import com.huawei.hinote.edit.stylus.pad.ai.business.Utils;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.toolbox.IAiToolBox;
import com.huawei.hinote.edit.utils.BeautifyUtils;
import com.huawei.stylus.baseengine.recognize.HwRecognizeEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;

import lists.ListUtil;

/**
 * 手写增量识别
 *
 */
public class IncRecognize {
    private static final String TAG = "AI_STY_IncRecognize";

    private final AiBusinessAssistant assistant;

    /**
     * Maps a stroke's UUID to the id the engine returned for it. Entries are added and removed
     * together with addedStrokes.
     */
    private final Map<UUID, Integer> recognizeIds = new ConcurrentHashMap<>();

    /**
     * UUIDs currently held by the engine. Membership decides whether reIdentify adds or removes a
     * stroke.
     */
    private final Set<UUID> addedStrokes = new CopyOnWriteArraySet<>();

    /**
     * Last result of recognizePage. It is null until the first call, and volatile so readers see
     * the latest write.
     */
    private volatile String pageResult;

    public IncRecognize(@NonNull AiBusinessAssistant assistant) {
        this.assistant = assistant;
    }
    // 按uuid从识别引擎中删除对应笔迹的点
    private boolean deleteStroke(HwRecognizeEntry recognizeData, UUID uuid) {
        // An unknown UUID returns false without touching the engine.
        Integer recognizeId = recognizeIds.get(uuid);
        if (recognizeId == null) {
            Logger.logVerboseFormatted(TAG, "deleteStroke recognizeId null");
            return false;
        }

        // Bookkeeping is dropped only when the engine confirms the deletion. On failure the UUID
        // stays recorded, so a later call can try again.
        boolean isSucceed = recognizeData.deleteStrokePoints(recognizeId);
        if (isSucceed) {
            addedStrokes.remove(uuid);
            recognizeIds.remove(uuid);
        } else {
            Logger.logVerboseFormatted(TAG, "deleteStroke fail recognizeId:{0}",
                    recognizeId);
        }
        return isSucceed;
    }

    @NonNull
    private Optional<HwRecognizeEntry> getRecognizeEntry() {
        // Empty when the assistant has no tool box or the tool box has no entry; callers then do
        // nothing.
        return assistant.getToolBox().flatMap(IAiToolBox::getRecognizeEntry);
    }

    private void clearRecognizeContent() {
        getRecognizeEntry().ifPresent(HwRecognizeEntry::clearContent);
    }

    public void clear() {
        Logger.logInfoFormatted(TAG, "clear");
        // Local bookkeeping is cleared at once, while the engine's content is cleared later on the
        // tool box handler.
        addedStrokes.clear();
        recognizeIds.clear();

        assistant.getToolBox().ifPresent(this::scheduleClear);
    }

    private void scheduleClear(IAiToolBox toolBox) {
        Handler handler = toolBox.getHandler();
        // This removes every pending callback and message on that handler, not only earlier
        // clears, before clearContent is posted.
        handler.removeCallbacksAndMessages(null);
        handler.post(this::clearRecognizeContent);
    }

    private void deleteStrokesFromEntry(List<UUID> strokeGroup, HwRecognizeEntry entry) {
        // Each UUID is attempted independently. A failure is only logged inside deleteStroke.
        strokeGroup.forEach(strokeTag -> deleteStroke(entry, strokeTag));
    }

    public void deleteStrokes(List<UUID> strokeGroup) {
        if (strokeGroup == null) {
            Logger.logWarnWithTag(TAG, "deleteStrokes param null");
            return;
        }

        Logger.logDebugFormatted(TAG, "deleteStrokes {0}",
                Utils.getCollectionSize(strokeGroup));

        getRecognizeEntry()
                .ifPresent(entry -> deleteStrokesFromEntry(strokeGroup, entry));
    }

    public String recognizePage() {
        // Yields the empty string when there is no entry, and the value is cached in pageResult
        // either way.
        pageResult = getRecognizeEntry()
                .map(HwRecognizeEntry::doPageRecognize)
                .orElse(StringUtils.emptyString());
        return pageResult;
    }

    public String getPageResult() {
        return pageResult;
    }

    public boolean isRecognized(Stroke stroke) {
        // True only for strokes added by reIdentify and not yet removed.
        return addedStrokes.contains(stroke.getUuid());
    }

    // 找出已识别但已不在现存笔迹中的笔迹，并从识别引擎中删除
    private static boolean notContained(Set<UUID> uuidSet, UUID id) {
        return !uuidSet.contains(id);
    }

    private Boolean removeDeletedStrokesFrom(List<Stroke> strokes, HwRecognizeEntry entry) {
        // Example: present strokes {A, B} and added set {A, B, C} give deletedIds [C].
        Set<UUID> existingIds = strokes.stream().map(Stroke::getUuid).collect(Collectors.toSet());
        List<UUID> deletedIds = new ArrayList<>(addedStrokes).stream()
                .filter(id -> notContained(existingIds, id))
                .collect(Collectors.toList());

        boolean isChange = false;
        for (UUID uuid : deletedIds) {
            // deleteStroke comes first in the condition, so every id is still attempted after
            // isChange turns true. isChange turns true once any deletion succeeds.
            if (deleteStroke(entry, uuid) || isChange) {
                isChange = true;
            }
        }

        Logger.logDebugFormatted(TAG, "removeDeletedStrokes size:{0},isChange={1}",
                deletedIds.size(), isChange);
        return isChange;
    }

    public boolean removeDeletedStrokes(List<Stroke> strokes) {
        // Returns false when there is no entry.
        return getRecognizeEntry()
                .map(entry -> removeDeletedStrokesFrom(strokes, entry))
                .orElse(false);
    }

    private void reIdentify(Integer type, Stroke stroke, HwRecognizeEntry entry) {
        if (type == null || stroke == null) {
            return;
        }

        UUID uuid = stroke.getUuid();
        if (uuid == null) {
            return;
        }

        if (type == 0 && !addedStrokes.contains(uuid)) { // 0代表新笔触
            int pointSize = BeautifyUtils.getStrokePointSize(stroke);
            // A stroke with no points is never added and stays unrecorded, so a later update can
            // add it.
            if (pointSize == 0) {
                Logger.logWarnWithTag(TAG, "reIdentify type0 pointSize 0");
                return;
            }

            float[] xArray = new float[pointSize];
            float[] yArray = new float[pointSize];
            int[] typeArray = new int[pointSize];

            // The arrays are sized from this same stroke, which is wrapped as a one-element list.
            BeautifyUtils.fillPointArrays(xArray, yArray, typeArray, ListUtil.toList(stroke));

            // The returned id is stored so that deleteStroke and reIdentify can remove the points
            // later.
            int lineId = entry.addStrokePoints(xArray, yArray, typeArray);
            recognizeIds.put(uuid, lineId);

            addedStrokes.add(uuid);
        } else if (type != 0 && addedStrokes.contains(uuid)) { // 非0：从识别中移除已添加的笔迹
            Integer recognizeId = recognizeIds.get(uuid);
            Logger.logVerboseFormatted(TAG, "reIdentify type1 , uuid:{0},exist:{1}",
                    uuid, recognizeId == null);
            // With no recorded id, only the local bookkeeping is dropped. If the engine deletion
            // fails, both records are kept.
            if (recognizeId == null) {
                recognizeIds.remove(uuid);
                addedStrokes.remove(uuid);
            } else if (entry.deleteStrokePoints(recognizeId)) {
                recognizeIds.remove(uuid);
                addedStrokes.remove(uuid);
            }
        }
    }

    private void updateStrokesWith(List<Stroke> strokes, List<Integer> stateList,
            HwRecognizeEntry entry) {
        for (int index = 0; index < strokes.size(); index++) {
            // A short state list stops the walk. Example: 5 strokes and 3 states process indices 0
            // to 2, then return before the summary log.
            if (index >= stateList.size()) {
                Logger.logWarnWithTag(TAG,
                        "updateRecognizeData parseStroke index out");
                return;
            }
            Integer state = stateList.get(index);
            Stroke stroke = strokes.get(index);
            reIdentify(state, stroke, entry);
        }

        Logger.logInfoFormatted(TAG, "updateStrokes allStrokes:{0} ,addedStrokes:{1}",
                strokes.size(), addedStrokes.size());
    }

    public void updateStrokes(List<Stroke> allStrokes, List<Integer> stateList) {
        getRecognizeEntry().ifPresent(entry -> updateStrokesWith(allStrokes, stateList, entry));
    }
}
