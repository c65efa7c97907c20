/*
 * Links recorded audio to handwritten strokes so that the drawing engine can replay strokes in
 * step with audio playback. Audio metadata from an AudioMetaManager is flattened into periods of
 * absolute start time and duration, plus cumulative end times. getProgressTime uses these to map a
 * progress on the combined audio timeline to an absolute stroke time, and resolveTouchTime maps a
 * touched stroke back. Which note is syncing is shared across instances through ApplicationStates,
 * and prepareReplaying stops another note's replay before marking this one. Engine calls go
 * through a RenderContext looked up from a weakly held Context and run on the main thread; init
 * must run before prepareReplaying.
 */
package com.huawei.hinote.edit.record;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.engine.gl.RenderContext;
import com.huawei.enginenativelib.model.ReplayTimeInterval;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.base.utils.TimeUtils;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.sp.toolbar.SoundPictureSp;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.base.BaseUI;
import com.huawei.hinote.edit.contract.RecorderContract;
import com.huawei.hinote.edit.editor.Editor;
import com.huawei.hinote.edit.editor.pad.PadEditor;
import com.huawei.hinote.edit.editor.page.IPageEditor;
import com.huawei.hinote.edit.presenter.RecorderPresenter;
import com.huawei.hinote.edit.presenter.model.AudioMeta;
import com.huawei.hinote.edit.stylus.IStylusView;
import com.huawei.hinote.edit.view.RecorderView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class SoundPictureManager implements RecorderContract.SoundPicture {
    /**
     * Audio metadata loaded from audioMetaManager; resetReplayData and getProgressTime reload it.
     */
    private List<AudioMeta> audioMetas;

    private AudioMetaManager audioMetaManager;

    /**
     * Held weakly so this manager does not keep the recorder view's Context reachable; findContext
     * returns empty once it is cleared.
     */
    private WeakReference<Context> contextRef;

    /**
     * Last date on which a replay was counted, read from SoundPictureSp by initSp and updated by
     * checkDailyReplayDate.
     */
    private String dailyReplayDate;

    /**
     * Set after the first beginReplay copies the global sync switch into the engine, so later
     * replays keep whatever the engine switch holds.
     */
    private boolean initSwitch;

    /**
     * Drawing engine page of the current page editor, used to hit-test strokes; stays null until
     * getEngine or updateEngine finds a stylus view.
     */
    private IPage page;

    private PadEditor padEditor;

    /**
     * Flattened replay periods in audio order, built by buildPeriodsFrom.
     */
    private List<RecorderContract.Period> periods;

    /**
     * Cumulative period end times on the combined audio timeline, parallel to periods: entry i is
     * the sum of durations 0 through i.
     */
    private List<Integer> periodEndTimes;

    private RecorderPresenter presenter;

    private boolean recording;

    private final String noteId;

    private SoundPictureSp soundPictureSp;

    /**
     * Sum of all audio durations, cached by getProgressTime; -1 means not yet computed.
     */
    private long totalDuration = -1;

    /**
     * The note id is copied once; the Context and PadEditor are taken from the presenter's view
     * only if that view exists now, otherwise updateEngine or getEngine fill them in later.
     */
    public SoundPictureManager(AudioMetaManager audioMetas, RecorderPresenter presenter) {
        this.audioMetaManager = audioMetas;
        this.presenter = presenter;
        this.noteId = presenter.getNoteId();
        presenter.getView().ifPresent(this::initFromRecorderView);
    }

    /**
     * Runs on the main thread through switchOff. Result 0 turns replay animation off and unchecks
     * the sync switch of every open recorder; result 1 checks them all and starts a new replay of
     * the current periods. The syncing flag is cleared first so that prepareReplaying does not see
     * this note as already syncing and return early; any other result only ends the replay.
     */
    private void finishSwitchOff(RenderContext renderContext, int result) {
        if (renderContext == null) {
            Logger.logInfoFormatted("SoundPictureManager", "mainThread  switchOffFinish renderContext is null ");
            return;
        }

        if (ApplicationStates.getInstance().isNoteSyncing(noteId)) {
            renderContext.finishReplay();
        }

        setSyncingState(false);
        if (result == 0) {
            renderContext.setReplayAnimationSwitch(false);
            applyToAllRecorders(false);
        } else if (result == 1) {
            applyToAllRecorders(true);
            prepareCurrentReplay();
            presenter.refreshSyncReplay();
        }

        Logger.logInfoFormatted("SoundPictureManager", "mEngine switchOffFinish result ok");
    }

    /**
     * Only stores the view's Context; updateEngine returns right after, so the engine is resolved
     * on a later call.
     */
    private void rememberRecorderContext(RecorderView view) {
        this.contextRef = new WeakReference<>(view.getContext());
    }

    /**
     * Replaces page even if it is already set, so it follows the editor's current page.
     */
    private void updateEngineFromEditor(IPageEditor editor) {
        IStylusView stylusView = editor.getStylusView();
        if (stylusView != null) {
            this.page = stylusView.getDrawEngine();
            Logger.logInfoFormatted("SoundPictureManager", "updateEngine mEngine ok");
        }
    }

    /**
     * Pushes the sync switch state to the recorder presenter of each open edit activity, skipping
     * empty ids and activities without a recorder view.
     */
    private void applyToAllRecorders(boolean state) {
        for (String id : ApplicationStates.getInstance().getEditingNoteIds()) {
            if (StringUtils.isEmpty(id)) {
                continue;
            }
            Activity activity = EditContext.fromNoteId(id).getActivity();
            if (activity instanceof EditActivity) {
                BaseUI ui = ((EditActivity) activity).getRecorderView();
                if (ui != null) {
                    ((RecorderPresenter) ui.getPresenter()).updateSyncSwitchState(state);
                }
            }
        }
    }

    /**
     * Runs on the main thread, possibly posted from prepareReplaying. The syncing flag is set
     * again after replayBegin, and cleared if the render context is gone by the time this runs.
     */
    private void beginReplay(List<ReplayTimeInterval> replayTimeIntervals) {
        RenderContext engine = findRenderContext().orElse(null);
        if (engine != null) {
            // Only the first replay copies the global sync switch into the engine; after that the
            // engine switch is changed by setSyncSwitch and setReplayAnimationEnabled.
            if (!this.initSwitch) {
                Logger.logInfoFormatted("SoundPictureManager", "prepareReplaying mEngine mInitSwitch");
                engine.setReplayAnimationSwitch(ApplicationStates.getInstance().isSyncSwitchOn());
                this.initSwitch = true;
            }
            engine.replayBegin(replayTimeIntervals);
            setSyncingState(true);
            Logger.logInfoFormatted("SoundPictureManager", "prepareReplaying mEngine result is ok");
        } else {
            setSyncingState(false);
            Logger.logInfoFormatted("SoundPictureManager", "mainThread prepareReplaying renderContext is null ");
        }
    }

    /**
     * Stops the sync replay of the note ApplicationStates reports as syncing, through that note's
     * recorder presenter; does nothing if no id is set or its activity has no recorder view.
     */
    private void pauseSyncingNote() {
        String otherSyncingNoteId = ApplicationStates.getInstance().getSyncingNoteId();
        if (!StringUtils.isEmpty(otherSyncingNoteId)) {
            Activity activity = EditContext.fromNoteId(otherSyncingNoteId).getActivity();
            if (activity instanceof EditActivity) {
                BaseUI ui = ((EditActivity) activity).getRecorderView();
                if (ui != null) {
                    ((RecorderPresenter) ui.getPresenter()).stopSyncReplay();
                }
            }
        }
    }

    /**
     * Flattens audioMetas from startIndex to the end into one list. A meta with its own periods
     * contributes copies of them; a meta without any becomes a single period from its create time
     * and duration. An empty list results when there are no metas or startIndex is out of range.
     */
    private List<RecorderContract.Period> buildPeriodsFrom(int startIndex) {
        List<RecorderContract.Period> result = new ArrayList<>();
        if (CollectionUtils.isEmpty(audioMetas) || startIndex < 0 || startIndex >= audioMetas.size()) {
            return result;
        }
        for (int i = startIndex; i < audioMetas.size(); i++) {
            AudioMeta meta = audioMetas.get(i);
            List<RecorderContract.Period> metaPeriods = meta.getPeriods();
            if (!CollectionUtils.isEmpty(metaPeriods)) {
                for (int j = 0; j < metaPeriods.size(); j++) {
                    result.add(copyPeriod(metaPeriods.get(j)));
                }
            } else {
                result.add(new RecorderContract.Period(meta.getCreateTime(), meta.getDuration()));
            }
        }
        return result;
    }

    /**
     * Requires audioMetas to be non-null; an empty list gives 0.
     */
    private long computeTotalDuration() {
        long sum = 0L;
        for (AudioMeta meta : audioMetas) {
            sum += meta.getDuration();
        }
        return sum;
    }

    /**
     * New Period objects keep the built list separate from the Period instances held by each
     * AudioMeta.
     */
    private RecorderContract.Period copyPeriod(RecorderContract.Period source) {
        return new RecorderContract.Period(source.getStartTime(), source.getDuration());
    }

    private Optional<Context> findContext() {
        return contextRef == null ? Optional.empty() : Optional.ofNullable(contextRef.get());
    }

    /**
     * Empty when the Context is gone or EditContext yields no render context.
     */
    private Optional<RenderContext> findRenderContext() {
        return findContext().map(EditContext::fromContext).map(EditContext::getRenderContext);
    }

    /**
     * Runs once per calendar date: when today differs from the stored date it persists today,
     * reports the event and remembers the date. Needs initSp to have created soundPictureSp.
     */
    private void checkDailyReplayDate() {
        String today = TimeUtils.getCurrentDate();
        if (!StringUtils.isEqual(today, dailyReplayDate)) {
            soundPictureSp.setDailyReplayDate(today);
            HiNoteReportManager.getInstance().reportEvent(364);
            Logger.logInfoFormatted("SoundPictureManager",
                "prepareReplaying currDate {0} , mDailyReplayDate {1} ", today, dailyReplayDate);
            dailyReplayDate = today;
        }
    }

    /**
     * Running sum of durations. Example: durations 3000, 2000 and 5000 give 3000, 5000 and 10000.
     */
    private List<Integer> buildPrefixTimes(List<RecorderContract.Period> source) {
        List<Integer> result = new ArrayList<>();
        int currentTime = 0;
        for (int i = 0; i < source.size(); i++) {
            currentTime += source.get(i).getDuration();
            result.add(currentTime);
        }
        return result;
    }

    /**
     * Creates the preferences only once, copies the stored sync switch into ApplicationStates so
     * the global switch matches it, and loads the last replay date.
     */
    private void initSp() {
        if (soundPictureSp == null) {
            Logger.logInfoFormatted("SoundPictureManager", "initSp start");
            soundPictureSp = new SoundPictureSp();
            ApplicationStates.getInstance().setSyncSwitch(soundPictureSp.isSyncSwitch());
            dailyReplayDate = soundPictureSp.getDailyReplayDate();
            Logger.logInfoFormatted("SoundPictureManager", "initSp end");
        }
    }

    /**
     * Same as rememberRecorderContext, used by getEngine; the engine is fetched on a later call.
     */
    private void rememberRecorderContextOnInit(RecorderView view) {
        this.contextRef = new WeakReference<>(view.getContext());
    }

    /**
     * Reached only while page is still null, unlike updateEngineFromEditor.
     */
    private void fetchEngineFromEditor(IPageEditor editor) {
        IStylusView stylusView = editor.getStylusView();
        if (stylusView != null) {
            this.page = stylusView.getDrawEngine();
            Logger.logInfoFormatted("SoundPictureManager", "get mEngine is ok");
        }
    }

    /**
     * Called from the constructor only when the presenter has a view; the editor is kept only if
     * it is a PadEditor.
     */
    private void initFromRecorderView(RecorderView view) {
        Context context = view.getContext();
        this.contextRef = new WeakReference<>(context);
        Optional<Editor> editor = EditContext.fromContext(context).getEditor();
        if (editor.isPresent() && (editor.get() instanceof PadEditor)) {
            this.padEditor = (PadEditor) editor.get();
        }
    }

    /**
     * Moves the replay to the end of the last period: start 10000 with duration 4000 seeks to
     * 14000. Does nothing when periods is empty or null.
     */
    public void seekToLastPeriodEnd() {
        Logger.logInfoFormatted("SoundPictureManager", "lastReplayTime start ");
        if (CollectionUtils.isEmpty(periods)) {
            return;
        }
        RecorderContract.Period lastPeriod = periods.get(periods.size() - 1);
        long replayTime = lastPeriod.getStartTime() + lastPeriod.getDuration();
        setReplayingTime(replayTime);
        Logger.logInfoFormatted("SoundPictureManager", "lastReplayTime end lastTime is {0} ", replayTime);
    }

    /**
     * Enabling only turns the engine switch on. Disabling also ends the replay and clears the
     * syncing flag first, but only if this note is the one syncing.
     */
    public void setReplayAnimationEnabled(boolean enable) {
        RenderContext renderContext = findRenderContext().orElse(null);
        if (enable) {
            if (renderContext != null) {
                renderContext.setReplayAnimationSwitch(true);
            }
        } else {
            if (renderContext == null) {
                return;
            }
            if (ApplicationStates.getInstance().isNoteSyncing(noteId)) {
                renderContext.finishReplay();
                setSyncingState(false);
            }
            renderContext.setReplayAnimationSwitch(false);
        }
    }

    /**
     * Needs some note to be syncing, not necessarily this one. Progress is a position on the
     * combined audio timeline; -1 from getProgressTime means it could not be mapped and the seek
     * is skipped.
     */
    public boolean seekToProgress(int progress) {
        if (!ApplicationStates.getInstance().hasSyncingNotes()) {
            return false;
        }
        Long progressTime = getProgressTime(progress);
        Logger.logInfoFormatted("SoundPictureManager",
            "prePareReplayingTime currProgress : {0} , progressTime : {1} ", progress, progressTime);
        if (progressTime == -1) {
            Logger.logWarnWithTag("SoundPictureManager", "prePareReplayingTime fail ");
            return false;
        }
        return setReplayingTime(progressTime);
    }

    public void prepareCurrentReplay() {
        prepareReplaying(periods);
    }

    /**
     * prepareReplaying marks the note as syncing before it returns, so the following seek passes
     * the hasSyncingNotes check even when the replay start was posted to the main thread.
     */
    public void prepareReplayAtProgress(int progress) {
        Logger.logInfoFormatted("SoundPictureManager", "prepareReplaying start progress : {0} ", progress);
        prepareCurrentReplay();
        seekToProgress(progress);
        Logger.logInfoFormatted("SoundPictureManager", "prepareReplaying end ");
    }

    /**
     * The sync switch state is only logged and does not stop the replay. Returns false for no
     * periods or when this note is already syncing; if another note is syncing, its replay is
     * stopped first. Returns true even when no render context is found, in which case the syncing
     * flag is cleared again.
     */
    public boolean prepareReplaying(List<RecorderContract.Period> periods) {
        Logger.logInfoFormatted("SoundPictureManager", "prepareReplaying start ");
        if (!ApplicationStates.getInstance().isSyncSwitchOn()) {
            Logger.logDebugFormatted("SoundPictureManager", "prepareReplaying mSyncSwitch close ");
        } else {
            Logger.logDebugFormatted("SoundPictureManager", "prepareReplaying mSyncSwitch on ");
        }
        if (CollectionUtils.isEmpty(periods)) {
            Logger.logError("SoundPictureManager", "prepareReplaying periods is null ");
            return false;
        }

        if (ApplicationStates.getInstance().hasSyncingNotes()) {
            if (ApplicationStates.getInstance().isNoteSyncing(this.noteId)) {
                Logger.logDebugFormatted("SoundPictureManager", "prepareReplaying mSyncing true ");
                return false;
            }
            pauseSyncingNote();
        }

        // Marking uses the periods field, not the argument, so nothing is added while the field is
        // empty. checkDailyReplayDate needs init to have run.
        setSyncingState(true);
        checkDailyReplayDate();

        List<ReplayTimeInterval> intervals = new ArrayList<>();
        RenderContext renderContext = findRenderContext().orElse(null);
        if (renderContext != null) {
            // Each period becomes an absolute interval: start 1000 with duration 500 gives 1000 to
            // 1500.
            for (RecorderContract.Period p : periods) {
                long start = p.getStartTime();
                long end = p.getDuration() + start;
                intervals.add(new ReplayTimeInterval(start, end));
                Logger.logInfoFormatted("SoundPictureManager", "prepareReplaying ReplayTimeInterval time is {0} ~ {1} ", start, end);
            }

            // Engine calls are made on the main thread, so the replay start is posted when this
            // runs on another thread.
            if (ThreadUtils.isMainThread()) {
                beginReplay(intervals);
            } else {
                ThreadUtils.postToMainThread(() -> beginReplayAsync(intervals));
            }
        } else {
            setSyncingState(false);
            Logger.logInfoFormatted("SoundPictureManager", "prepareReplaying renderContext is null ");
        }

        Logger.logInfoFormatted("SoundPictureManager", "prepareReplaying end ");
        return true;
    }

    /**
     * Starting a recording ends any running replay of this note.
     */
    public synchronized void setRecording(boolean recording) {
        this.recording = recording;
        if (recording) {
            finishReplaying();
        } else {
            Logger.logInfoFormatted("SoundPictureManager", "isRecord false ");
        }
    }

    /**
     * Returns false when no note is syncing. Otherwise returns true at once, possibly before
     * replayUpdate has run on the main thread, where the render context is looked up again.
     */
    public boolean setReplayingTime(Long time) {
        Logger.logInfoFormatted("SoundPictureManager", "setReplayingTime start ");
        if (!ApplicationStates.getInstance().hasSyncingNotes()) {
            return false;
        }
        runOnMainThread(() -> {
            RenderContext renderContext = findRenderContext().orElse(null);
            if (renderContext != null) {
                renderContext.replayUpdate(time);
                Logger.logInfoFormatted("SoundPictureManager", "mEngine setReplayingTime time is {0} ", time);
            } else {
                Logger.logInfoFormatted("SoundPictureManager", "mainThread  setReplayingTime renderContext is null ");
            }
        });
        Logger.logInfoFormatted("SoundPictureManager", "setReplayingTime end ");
        return true;
    }

    /**
     * Stores the switch globally first. Turning it on enables the engine animation and has
     * switchOff(1) restart the replay; turning it off has switchOff(0) end it.
     */
    public void setSyncSwitch(boolean checked) {
        ApplicationStates.getInstance().setSyncSwitch(checked);
        RenderContext renderContext = findRenderContext().orElse(null);
        if (checked) {
            if (renderContext != null) {
                Logger.logInfoFormatted("SoundPictureManager", "setSyncSwitch true renderContext not null");
                renderContext.setReplayAnimationSwitch(true);
            }
            switchOff(1);
        } else {
            switchOff(0);
        }
    }

    /**
     * Locks on the class because the syncing id set in ApplicationStates is shared by all
     * instances. The note is added only if it has periods; removal has no such check.
     */
    public void setSyncingState(boolean syncing) {
        synchronized (SoundPictureManager.class) {
            if (syncing) {
                if (!CollectionUtils.isEmpty(this.periods)) {
                    ApplicationStates.getInstance().addSyncingNoteId(this.noteId);
                }
            } else {
                ApplicationStates.getInstance().removeSyncingNoteId(this.noteId);
            }
        }
    }

    /**
     * The result is handed to finishSwitchOff: 0 turns sync off, 1 turns it on. The render context
     * is captured here, so the main-thread work uses the one found at call time. Returns false
     * when none is found.
     */
    public boolean switchOff(int result) {
        Logger.logInfoFormatted("SoundPictureManager", "switchOffFinish start");
        RenderContext renderContext = findRenderContext().orElse(null);
        if (renderContext == null) {
            Logger.logWarnWithTag("SoundPictureManager", "switchOffFinish renderContext is null");
            return false;
        }
        runOnMainThread(() -> finishSwitchOff(renderContext, result));
        Logger.logInfoFormatted("SoundPictureManager", "switchOffFinish end");
        return true;
    }

    /**
     * If the Context is gone it only records the view's Context and returns, so the page is
     * refreshed on the next call. Otherwise it resolves the PadEditor once and re-reads page from
     * the current page editor on every call.
     */
    public synchronized void updateEngine() {
        Logger.logInfoFormatted("SoundPictureManager", "updateEngine start");
        if (!findContext().isPresent()) {
            presenter.getView().ifPresent(this::rememberRecorderContext);
            return;
        }

        if (this.padEditor == null) {
            Optional<Editor> editor = findContext().map(EditContext::fromContext).flatMap(EditContext::getEditor);
            if (editor.isPresent() && (editor.get() instanceof PadEditor)) {
                this.padEditor = (PadEditor) editor.get();
            }
        }

        if (this.padEditor != null) {
            this.padEditor.getCurrentPageEditor().ifPresent(this::updateEngineFromEditor);
        }
        Logger.logInfoFormatted("SoundPictureManager", "updateEngine end");
    }

    /**
     * Ends the replay, reloads the audio metadata and rebuilds periods, then their cumulative end
     * times, which are derived from the new periods.
     */
    public void resetReplayData() {
        finishReplaying();
        audioMetas = audioMetaManager.getAudioMetas();
        periods = buildPeriodsFrom(0);
        periodEndTimes = buildPrefixTimes(periods);
    }

    /**
     * Maps a touched stroke to a position on the combined audio timeline, the reverse of
     * getProgressTime. Returns -1 unless this note is syncing with the switch on, and also when no
     * stroke is hit or the stroke time falls in no period.
     */
    public long resolveTouchTime(MotionEvent event) {
        if (!ApplicationStates.getInstance().isNoteSyncing(this.noteId)
            || !ApplicationStates.getInstance().isSyncSwitchOn()) {
            Logger.logDebugFormatted("SoundPictureManager", "doTouchEvent other note is syncing");
            return -1;
        }

        long strokeTime = getTouchedStrokeTime(event);
        Logger.logInfoFormatted("SoundPictureManager", "doTouchEvent touchedStrokeTime {0} ", strokeTime);
        if (strokeTime <= 0) {
            return -1;
        }

        if (CollectionUtils.isEmpty(periods)) {
            periods = buildPeriodsFrom(0);
            periodEndTimes = buildPrefixTimes(periods);
        }

        int index = -1;
        long offset = -1;

        // Bounds are inclusive and the loop does not stop at a match, so a time shared by two
        // periods resolves to the later one.
        for (int i = 0; i < periods.size(); i++) {
            RecorderContract.Period p = periods.get(i);
            long start = p.getStartTime();
            long end = start + p.getDuration();
            if (strokeTime >= start && strokeTime <= end) {
                index = i;
                offset = strokeTime - start;
            }
        }

        if (index == -1) {
            Logger.logInfoFormatted("SoundPictureManager", "doTouchEvent has no time");
            return offset;
        }

        Logger.logInfoFormatted("SoundPictureManager", "index {0} , timeOffset {1}", index, offset);

        // Adds the total length of the earlier periods. Example: periods starting at 1000 for 3000
        // and at 10000 for 2000 give end times 3000 and 5000; a stroke at 10500 is index 1 with
        // offset 500, so the result is 3500.
        if (index != 0) {
            offset += periodEndTimes.get(index - 1);
        }

        return offset;
    }

    /**
     * Returns false only when no render context is found; otherwise true before the main-thread
     * work, which ends the replay only if this note is the one syncing.
     */
    public boolean finishReplaying() {
        Logger.logInfoFormatted("SoundPictureManager", "finishReplaying start");
        RenderContext renderContext = findRenderContext().orElse(null);
        if (renderContext == null) {
            Logger.logWarnWithTag("SoundPictureManager", "finishReplaying renderContext is null");
            return false;
        }

        runOnMainThread(() -> {
            if (!ApplicationStates.getInstance().isNoteSyncing(this.noteId)) {
                Logger.logWarnWithTag("SoundPictureManager", "finishReplaying canTouchSyncingNoteId");
                return;
            }

            if (renderContext != null) {
                renderContext.finishReplay();
                setSyncingState(false);
                Logger.logInfoFormatted("SoundPictureManager", "mEngine finishReplaying result ok");
            } else {
                Logger.logWarnWithTag("SoundPictureManager", "finishReplaying renderContext main is null");
            }
        });

        Logger.logInfoFormatted("SoundPictureManager", "finishReplaying end");
        return true;
    }

    /**
     * Same lookup as updateEngine, except that page is fetched only while it is null.
     */
    public synchronized void getEngine() {
        Logger.logInfoFormatted("SoundPictureManager", "getEngine start");
        if (!findContext().isPresent()) {
            presenter.getView().ifPresent(this::rememberRecorderContextOnInit);
            return;
        }

        if (this.padEditor == null) {
            Optional<Editor> editor = findContext().map(EditContext::fromContext).flatMap(EditContext::getEditor);
            if (editor.isPresent() && (editor.get() instanceof PadEditor)) {
                this.padEditor = (PadEditor) editor.get();
            }
        }

        if (this.page == null && this.padEditor != null) {
            this.padEditor.getCurrentPageEditor().ifPresent(this::fetchEngineFromEditor);
        } else {
            Logger.logInfoFormatted("SoundPictureManager", "getEngine already.");
        }

        Logger.logInfoFormatted("SoundPictureManager", "getEngine end");
    }

    /**
     * Converts a progress on the combined audio timeline to an absolute replay time using periods
     * and periodEndTimes, which resetReplayData or resolveTouchTime must have built. The range
     * check against totalDuration runs only when audioMetas had to be reloaded. Returns -1 when no
     * period covers the progress.
     */
    public Long getProgressTime(int currProgress) {
        if (CollectionUtils.isEmpty(audioMetas)) {
            audioMetas = audioMetaManager.getAudioMetas();
            if (totalDuration == -1) {
                totalDuration = computeTotalDuration();
            }
            if (currProgress < 0 || currProgress > totalDuration) {
                return -1L;
            }
        }

        long replayingTime = -1L;
        for (int i = 0; i < periodEndTimes.size(); i++) {
            Integer endTime = periodEndTimes.get(i);
            // Progress up to the first end time lies in the first period, offset from its start.
            if (i == 0 && currProgress <= endTime) {
                replayingTime = periods.get(i).getStartTime() + currProgress;
                break;
            } else if (i == periodEndTimes.size() - 1) {
                Logger.logWarnWithTag("SoundPictureManager", "getProgressTime   lastSize");
                continue;
            } else if (currProgress > periodEndTimes.get(i) && currProgress <= periodEndTimes.get(i + 1)) {
                replayingTime = (currProgress - periodEndTimes.get(i)) + periods.get(i + 1).getStartTime();
                break;
            }
        }
        Logger.logInfoFormatted("SoundPictureManager", "getProgressTime periodsPrefix replayingTime {0} ", replayingTime);
        return replayingTime;
    }

    /**
     * Refreshes page first, then hit-tests the touch point and returns the stroke's start time, or
     * -1 if no page or stroke is found.
     */
    public long getTouchedStrokeTime(MotionEvent event) {
        Logger.logInfoFormatted("SoundPictureManager", "getTouchedStrokeTime start");
        updateEngine();
        long result = -1;
        if (this.page != null) {
            Stroke stroke = this.page.getStrokeByTouchEvent(event.getX(), event.getY());
            if (stroke != null) {
                result = stroke.getStartTime();
                Logger.logInfoFormatted("SoundPictureManager", "getTouchedStrokeTime touchStroke startTime {0} , point size {1} ", result, stroke.getControlPoints().size());
                // A copy of the event with action 3, MotionEvent.ACTION_CANCEL, is sent to the
                // page so the engine cancels the gesture this touch started.
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(3);
                this.page.processEvent(cancelEvent, null, true);
            }
        } else {
            Logger.logInfoFormatted("SoundPictureManager", "getTouchedStrokeTime mEngine is null");
        }
        Logger.logInfoFormatted("SoundPictureManager", "getTouchedStrokeTime end");
        return result;
    }

    /**
     * Must run before prepareReplaying, since initSp creates the preferences that
     * checkDailyReplayDate writes.
     */
    public void init() {
        Logger.logInfoFormatted("SoundPictureManager", "init start");
        getEngine();
        initSp();
        Logger.logInfoFormatted("SoundPictureManager", "init end");
    }

    /**
     * Runs inline when already on the main thread, so the effect is in place before the caller
     * returns; otherwise the work is posted.
     */
    private void runOnMainThread(Runnable runnable) {
        if (AppCommonUtils.isMainThread()) {
            runnable.run();
        } else {
            ThreadUtils.postToMainThread(runnable);
        }
    }

    /**
     * Target of the main-thread post in prepareReplaying.
     */
    private void beginReplayAsync(List<ReplayTimeInterval> intervals) {
        beginReplay(intervals);
    }
}
