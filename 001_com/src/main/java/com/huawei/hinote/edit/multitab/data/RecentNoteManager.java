/*
 * Keeps the process-wide list of recently opened notes, persists it as JSON through
 * RecentNoteSpUtil, and pushes the whole list to registered subscribers whenever it changes.
 * addNote and addSubscriber reload the list from preferences and filter it against the note
 * database. That reload also sets the initialized flag, which removal and the event handlers check
 * first. Changes arrive from callers, from EventBus delete and modify messages, and from
 * NotebookContainer callbacks, all registered in the private constructor of the singleton. Adds
 * and removals save the list back, while title updates only notify subscribers because titles are
 * not persisted.
 */
package com.huawei.hinote.edit.multitab.data;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.sp.note.PresetNoteEditSp;
import com.huawei.hinote.edit.message.NoteDeleteMsg;
import com.huawei.hinote.edit.message.NoteModifyMsg;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentNoteManager implements NotebookContainer.NoteDataChangeListener {
    /**
     * A copy-on-write list, so iterating subscribers and lookups see a snapshot while events
     * modify it. getRecentNotes and onNotesChanged hand out this live list itself.
     */
    private final List<RecentNote> recentNotes = new CopyOnWriteArrayList<>();

    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    /**
     * False until loadNotes first runs. Before that, removals and event handlers return early and
     * are not queued.
     */
    private boolean initialized;

    /**
     * Sets the title on the first entry whose id matches and returns true, so callers notify
     * subscribers only when something changed. A null entity, or an id not in the list, returns
     * false.
     */
    private boolean updateTitleIfExists(NoteMainEntity entity) {
        if (entity == null) {
            return false;
        }
        for (RecentNote note : this.recentNotes) {
            if (StringUtils.isEqual(note.getNoteId(), entity.getId())) {
                note.setTitle(entity.getNoteTitle());
                return true;
            }
        }
        return false;
    }

    public static RecentNoteManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Discards the in-memory list and rebuilds it from preferences on every call, keeping only
     * notes the database still holds and accepts.
     */
    private void loadNotes() {
        List<RecentNote> recentNotesTmp = RecentNoteSpUtil.loadRecentNotes(ApplicationContext.getContext());
        this.recentNotes.clear();
        // A null load result leaves the list empty, and it is still marked initialized.
        if (recentNotesTmp != null) {
            this.recentNotes.addAll(filterValidNotes(recentNotesTmp));
        }
        this.initialized = true;
    }

    /**
     * Compares through contains, which matches the id against the list's elements with equals.
     */
    private static boolean isNoteIdInList(List list, RecentNote e) {
        return list.contains(e.getNoteId());
    }

    private RecentNote createNote(String noteId, String title) {
        RecentNote note = new RecentNote(noteId, title);
        this.recentNotes.add(note);
        return note;
    }

    private void notifySubscriber(Subscriber subscriber) {
        subscriber.onNotesChanged(this.recentNotes);
    }

    /**
     * A note qualifies only if it is available, is not a preset note, and its profile supports the
     * BrushV2 feature.
     */
    private static boolean isEligibleNote(NoteMainEntity note) {
        return (!NoteUtils.isNoteUnavailable(note)
                && !PresetNoteEditSp.isPresetNoteId(note.getId())
                && ProfileProcessor.getInstance()
                .isSupportFeature(note, "BrushV2"));
    }

    private static boolean matchesNoteId(String noteId, RecentNote e) {
        return StringUtils.isEqual(noteId, e.getNoteId());
    }

    private static boolean isSameNoteId(String noteId, RecentNote e) {
        return StringUtils.isEqual(noteId, e.getNoteId());
    }

    private void notifySubscribers() {
        this.subscribers.forEach(this::notifySubscriber);
    }

    /**
     * Looks up all ids in one database query and keys the eligible entities by id. It then removes
     * from the given list every note without a match and copies the current title onto the rest,
     * mutating and returning that same list. Example: stored ids a, b, c, where b no longer exists
     * and c is a preset note, give back [a] with a's database title. Collectors.toMap throws
     * IllegalStateException if two returned entities share an id.
     */
    private List<RecentNote> filterValidNotes(List<RecentNote> recentNotesTmp) {
        List<String> noteIds = recentNotesTmp.stream().map(RecentNote::getNoteId).collect(Collectors.toList());
        List<NoteMainEntity> noteMains = NotesMainDaoImpl.getInstance().getNotesById(noteIds);
        // A null query result drops every stored note.
        if (noteMains == null) {
            return new ArrayList<>();
        }
        Map<String, NoteMainEntity> noteMainMap =
                (Map) noteMains.stream().filter(ne -> isEligibleNote(ne)).collect(Collectors.toMap(
                        NoteMainEntity::getId, Function.identity()));
        Iterator<RecentNote> iterator = recentNotesTmp.iterator();
        while (iterator.hasNext()) {
            RecentNote note = iterator.next();
            NoteMainEntity noteEntity = noteMainMap.get(note.getNoteId());
            if (noteEntity == null) {
                iterator.remove();
                continue;
            }
            note.setTitle(noteEntity.getNoteTitle());
        }
        return recentNotesTmp;
    }

    // Removes up to removeSize notes from the front of the list, skipping notes that are being edited.
    private void trimNotes(List<RecentNote> noteList, int removeSize) {
        int removeNums = removeSize;
        Iterator<RecentNote> iterator = noteList.iterator();
        List<RecentNote> toRemove = new ArrayList<>();
        while (iterator.hasNext() && removeNums > 0) {
            RecentNote note = iterator.next();
            // Notes open in an editor are skipped and not counted, so the list can stay above the
            // limit when too few other notes remain.
            if (ApplicationStates.getInstance().isEditing(note.getNoteId())) {
                continue;
            }
            toRemove.add(note);
            removeNums--;
        }
        if (!toRemove.isEmpty()) {
            // Removal is collected and done in one call, since a copy-on-write list's iterator
            // does not support remove.
            noteList.removeAll(toRemove);
        }
    }

    /**
     * Saves and notifies only when some entry actually matched the id.
     */
    public void removeNoteById(String noteId) {
        if (noteId == null) {
            Logger.logWarnWithTag("RecentNoteManager", "entity null");
            return;
        }
        if (!this.initialized) {
            Logger.logInfoFormatted("RecentNoteManager", "not init done");
            return;
        }
        if (this.recentNotes.removeIf(e -> isSameNoteId(noteId, e))) {
            notifySubscribers();
            RecentNoteSpUtil.saveRecentNotes(ApplicationContext.getContext(), this.recentNotes);
        }
    }

    /**
     * Follows the same flow as removeNoteById for a batch, matching each entry by membership of
     * its id in noteIds.
     */
    public void removeNotesById(List<String> noteIds) {
        if (CollectionUtils.isEmpty(noteIds)) {
            return;
        }
        if (!this.initialized) {
            Logger.logInfoFormatted("RecentNoteManager", "not init done");
            return;
        }
        if (this.recentNotes.removeIf(e -> isNoteIdInList(noteIds, e))) {
            notifySubscribers();
            RecentNoteSpUtil.saveRecentNotes(ApplicationContext.getContext(), this.recentNotes);
        }
    }

    public void removeSubscriber(Subscriber subscriber) {
        if (subscriber == null) {
            Logger.logWarnWithTag("RecentNoteManager", "subscriber null, cannot remove.");
            return;
        }
        if (!this.subscribers.remove(subscriber)) {
            Logger.logWarnWithTag("RecentNoteManager", "subscriber not added.");
        } else {
            Logger.logInfoFormatted("RecentNoteManager", "removeSubscriber success.");
        }
    }

    /**
     * Replaces the list wholesale, skipping the database filtering and leaving the initialized
     * flag untouched, then notifies and saves. A null argument is ignored.
     */
    public void setRecentNotes(List<RecentNote> recentNotes) {
        if (recentNotes != null) {
            this.recentNotes.clear();
            this.recentNotes.addAll(recentNotes);
            notifySubscribers();
            RecentNoteSpUtil.saveRecentNotes(ApplicationContext.getContext(), this.recentNotes);
        }
    }

    @Override
    public void onNoteChange(NoteMainEntity noteMain) {
        if (updateTitleIfExists(noteMain)) {
            notifySubscribers();
        }
    }

    /**
     * Reloads from storage, then reuses the entry with this id or appends a new one at the end,
     * and stamps it with the current time. Existing entries keep their position, so the front
     * holds the earliest added. Example: with ten stored notes and a new id the list reaches
     * eleven, exceedSize is 1, and the first note not being edited is dropped.
     */
    public void addNote(String noteId, String title) {
        if (noteId == null || title == null) {
            Logger.logWarnWithTag("RecentNoteManager", "addNote, param invalid.");
            return;
        }
        loadNotes();
        RecentNote recentNote = this.recentNotes.stream()
                .filter(e -> matchesNoteId(noteId, e))
                .findAny()
                .orElseGet(() -> createNote(noteId, title));
        recentNote.setLastOpenedTime(System.currentTimeMillis());
        int exceedSize = this.recentNotes.size() - 10;
        if (exceedSize > 0) {
            trimNotes(this.recentNotes, exceedSize);
        }
        // Saved before subscribers are notified, so a subscriber reading preferences sees the same
        // list.
        RecentNoteSpUtil.saveRecentNotes(ApplicationContext.getContext(), this.recentNotes);
        notifySubscribers();
    }

    @Override
    public void onDelNoteItem(NoteItem noteItem) {
        if (noteItem != null) {
            removeNoteById(noteItem.getId());
        }
    }

    /**
     * Rejects null and duplicate subscribers, then reloads from storage and delivers the current
     * list at once, so a new subscriber needs no separate fetch.
     */
    public void addSubscriber(Subscriber subscriber) {
        if (subscriber == null) {
            Logger.logWarnWithTag("RecentNoteManager", "subscriber null, cannot add.");
            return;
        }
        if (this.subscribers.contains(subscriber)) {
            Logger.logWarnWithTag("RecentNoteManager", "subscriber is added already.");
            return;
        }
        if (!this.subscribers.add(subscriber)) {
            Logger.logWarnWithTag("RecentNoteManager", "add subscriber failed.");
            return;
        }
        loadNotes();
        subscriber.onNotesChanged(this.recentNotes);
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<RecentNote> getRecentNotes() {
        return this.recentNotes;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processNoteDeleteMsg(NoteDeleteMsg msg) {
        if (!this.initialized || msg == null) {
            return;
        }
        Logger.logInfoFormatted("RecentNoteManager", "processNoteDeleteMsg");
        removeNoteById(msg.getNoteId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processNoteModifyMsg(NoteModifyMsg msg) {
        if (!this.initialized || msg == null) {
            return;
        }
        Logger.logInfoFormatted("RecentNoteManager", "processNoteModifyMsg");
        if (updateTitleIfExists(msg.getNoteMain())) {
            notifySubscribers();
        }
    }

    /**
     * Receives the manager's live list itself on every change.
     */
    public interface Subscriber {
        void onNotesChanged(List<RecentNote> recentNotes);
    }

    /**
     * Holder idiom: the instance, and with it the EventBus and NotebookContainer registration, is
     * created on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final RecentNoteManager instance = new RecentNoteManager();

        static RecentNoteManager getInstance() {
            return instance;
        }
    }

    private RecentNoteManager() {
        // Registers for EventBus messages and NotebookContainer callbacks before any caller can
        // use the instance.
        EventBus.getDefault().register(this);
        NotebookContainer.getInstance().registerListener(this);
    }
}
