/*
 * A process-wide singleton that lends one AiStage to registered crews, one crew at a time. open
 * creates and initializes the stage, then promotes crews that registered before opening.
 * requestStage moves the stage from the current crew to the requester. saveStage and restoreStage
 * park the current crew and later hand the stage back to it, and close destroys the stage. Crews
 * are held through weak references and compared by identity. Most operations do nothing until open
 * has run.
 */
package com.huawei.hinote.edit.stylus.pad.ai.fwk.moderator;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.dramacrew.IAiDramaCrew;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.program.AiProgramList;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.stage.AiStage;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.stage.IAiStage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AiModerator implements IAiModerator {
    private static final String TAG = "AI_STY_AiModerator";

    /**
     * volatile makes double-checked locking publish a fully constructed instance.
     */
    private static volatile AiModerator instance;

    private final static Object lock = new Object();

    /**
     * Weak references, so registering a crew does not keep it alive. Cleared entries are ignored
     * by hasRegisteredCrews.
     */
    private final List<WeakReference<IAiDramaCrew>> registeredCrews = new ArrayList<>();

    /**
     * Crews that registered before open; they are moved into registeredCrews by moveTmpCrews.
     */
    private final List<WeakReference<IAiDramaCrew>> tmpCrews = new ArrayList<>();

    private IAiDramaCrew currentCrew;

    private IAiStage stage;

    private AiModerator() {
    }

    public static AiModerator getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AiModerator();
                }
            }
        }
        return instance;
    }

    private boolean isRegistered(IAiDramaCrew crew) {
        // A linear scan that compares referents by identity. Null is never registered.
        return crew != null && registeredCrews.stream()
                .anyMatch(weakCrew -> isSameCrew(crew, weakCrew));
    }

    private static boolean isAlive(WeakReference<IAiDramaCrew> weakCrew) {
        return weakCrew.get() != null;
    }

    private static boolean isSameCrew(IAiDramaCrew crew, WeakReference<IAiDramaCrew> weakCrew) {
        return weakCrew.get() == crew;
    }

    private static boolean matchesTmpCrew(IAiDramaCrew crew, WeakReference<IAiDramaCrew> weakCrew) {
        return weakCrew.get() == crew;
    }

    private static boolean matchesRegisteredCrew(IAiDramaCrew crew, WeakReference<IAiDramaCrew> weakCrew) {
        return weakCrew.get() == crew;
    }

    private void moveTmpCrews() {
        if (tmpCrews.isEmpty()) {
            return;
        }
        int validCnt = 0;
        int invalidCnt = 0;
        for (WeakReference<IAiDramaCrew> tmpCrewRef : tmpCrews) {
            IAiDramaCrew result = tmpCrewRef.get();
            // Cleared references and duplicates are skipped. Example: tmp [A, A, cleared] adds A
            // once, with validCnt 1 and invalidCnt 2.
            if (result != null && !isRegistered(result)) {
                registeredCrews.add(tmpCrewRef);
                ++validCnt;
            } else {
                ++invalidCnt;
            }
        }
        Logger.logDebugFormatted(TAG,
                "registerAllTmpDramaCrews validCnt={0},invalidCnt={1}", validCnt, invalidCnt);
        tmpCrews.clear();
    }

    // 休演
    public void clearStage() {
        if (stage == null) {
            Logger.logWarnWithTag(TAG, "clearStage stage null");
            return;
        }

        // The current crew is notified and forgotten, but the stage itself and savedCrew are left
        // untouched.
        if (currentCrew != null) {
            currentCrew.onLostStage();
            currentCrew = null;
        }
    }

    // 来者登台
    public void requestStage(IAiDramaCrew crew) {
        if (stage == null) {
            Logger.logInfoFormatted(TAG, "onDramaCrewRequestStage stage null!");
            return;
        }
        if (crew == null) {
            Logger.logWarnWithTag(TAG, "onDramaCrewRequestStage dramaCrew is null");
            return;
        }
        if (!isRegistered(crew)) {
            Logger.logWarnFormatted(TAG,
                    "onDramaCrewRequestStage {0} is not registered", crew.getTag());
            return;
        }
        // A repeated request re-delivers the stage without cleaning or re-preparing it.
        if (currentCrew == crew) {
            Logger.logInfoFormatted(TAG,
                    "onDramaCrewRequestStage {0} request stage again!", crew.getTag());
            crew.onGetStage(stage);
            return;
        }
        // Order matters: the old crew is told first and the stage is cleaned, then it is prepared
        // and bound to the new crew, and only then is the new crew notified.
        if (currentCrew != null) {
            Logger.logInfoFormatted(TAG,
                    "onDramaCrewRequestStage {0} lost stage", currentCrew.getTag());
            currentCrew.onLostStage();
            stage.cleanStage();
        }

        currentCrew = crew;
        stage.prepareStage();
        stage.setDramaCrew(currentCrew);
        Logger.logInfoFormatted(TAG,
                "onDramaCrewRequestStage {0} got stage succeed", crew.getTag());
        currentCrew.onGetStage(stage);
    }

    // 开业
    public void open() {
        if (stage != null) {
            Logger.logInfoFormatted(TAG, "opening is opened already");
            return;
        }

        // The stage is built with a fresh program list and initialized before it is published in
        // the field.
        AiStage newStage = new AiStage(new AiProgramList());
        newStage.initialize();
        stage = newStage;

        // Runs after stage is set, so promoted crews can request the stage right away.
        moveTmpCrews();
        Logger.logInfoFormatted(TAG, "opening is succeed");
    }

    public void registerDramaCrew(IAiDramaCrew crew) {
        if (crew == null) {
            Logger.logWarnWithTag(TAG, "registerDramaCrew dramaCrew null");
            return;
        }
        if (isRegistered(crew)) {
            Logger.logWarnWithTag(TAG,
                    "registerDramaCrew dramaCrew is registered already");
            return;
        }
        // Before open the crew goes to the tmp list; duplicates there are collapsed by
        // moveTmpCrews.
        if (stage == null) {
            Logger.logWarnWithTag(TAG,
                    "registerDramaCrew not opened add to tmpCache");
            tmpCrews.add(new WeakReference<>(crew));
            return;
        }

        WeakReference<IAiDramaCrew> weakCrew = new WeakReference<>(crew);
        registeredCrews.add(weakCrew);
        Logger.logInfoFormatted(TAG,
                "registerDramaCrew dramaCrew is registered succeed");
    }

    // 登演
    public void restoreStage() {
        if (stage == null) {
            Logger.logWarnWithTag(TAG, "recoverStage stage null");
            return;
        }

        Logger.logInfoFormatted(TAG, "restoreStage");
        // A saved crew takes priority over the current one. If there is neither, nothing is
        // notified.
        if (savedCrew != null) {
            currentCrew = savedCrew;
            savedCrew = null;
        }
        if (currentCrew != null) {
            currentCrew.onGetStage(stage);
        }
    }

    // 打烊
    public void close() {
        if (stage == null) {
            return;
        }

        // Only logs; still-registered crews are neither notified nor removed.
        if (hasRegisteredCrews()) {
            // 检查可能的资源泄露
            Logger.logWarnWithTag(TAG, "hasRegisteredDramaCrews");
        }

        stage.destroy();
        // currentCrew and savedCrew are reset so that the next stage is prepared for its crew.
        currentCrew = null;
        savedCrew = null;
        stage = null;
        Logger.logInfoFormatted(TAG, "retirement is succeed");
    }

    /**
     * Crew parked by saveStage. It is cleared by restoreStage, close, and unregistering that crew.
     */
    private IAiDramaCrew savedCrew;

    public void saveStage() {
        Logger.logInfoFormatted(TAG, "saveStage");
        if (currentCrew != null) {
            // The crew is told it lost the stage but stays currentCrew as well as savedCrew.
            currentCrew.onLostStage();
            savedCrew = currentCrew;
        }
        if (stage != null) {
            stage.cleanStage();
        }
    }

    // 销户
    public void unRegisterDramaCrew(IAiDramaCrew crew) {
        // Tmp removal runs before the open check, so unregistering works before open too.
        if (tmpCrews.removeIf(weakCrew -> matchesTmpCrew(crew, weakCrew))) {
            Logger.logDebugFormatted(TAG,
                    "unRegisterDramaCrew removed from tmpCache success");
        }
        if (stage == null) {
            Logger.logWarnWithTag(TAG, "registerDramaCrew not opened");
            return;
        }
        if (crew == null) {
            Logger.logWarnWithTag(TAG, "unRegisterDramaCrew dramaCrew null");
            return;
        }

        // The stage is cleaned for the leaving crew without calling its onLostStage.
        if (currentCrew == crew) {
            stage.cleanStage();
            currentCrew = null;
        }
        if (savedCrew == crew) {
            savedCrew = null;
        }
        boolean isSucceed = registeredCrews.removeIf(weakCrew -> matchesRegisteredCrew(crew, weakCrew));
        if (isSucceed) {
            Logger.logInfoFormatted(TAG,
                    "unRegisterDramaCrew {0} is unRegistered succeed", crew.getTag());
        } else {
            Logger.logWarnFormatted(TAG,
                    "unRegisterDramaCrew {0} is not registered", crew.getTag());
        }
    }

    // 更新舞台
    public void updateStage() {
        Logger.logInfoFormatted(TAG, "updateStage");
        if (stage != null) {
            // The stage is updated first so the crew's onStageUpdate reads refreshed flags.
            stage.update();
        }
        if (currentCrew != null) {
            currentCrew.onStageUpdate();
        }
    }

    public boolean hasRegisteredCrews() {
        return registeredCrews.stream()
                .anyMatch(AiModerator::isAlive);
    }

    public boolean isOpened() {
        return stage != null;
    }

    public void stopAssistant() {
        if (stage == null) {
            return;
        }
        // Stops the assistant only. The crew keeps the stage and stays current.
        if (currentCrew != null) {
            currentCrew.getAssistant().exitAndClear();
        }
    }
}
