/*
 * Holds the shared state of one conversion task: source note data, output names and paths, running
 * size totals, counters, progress and option flags, plus several string-keyed concurrent maps. The
 * collection fields are created once and the getters return them live, so changes made through a
 * returned collection land in this object. Size totals grow through the add methods and can be
 * overwritten by the matching setters, while progress and counters are plain ints written
 * directly. The volatile flags let one thread change stop, overwrite or format choices while other
 * threads read them.
 */
package com.huawei.hinote.edit.convert.model;

import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.data.entity.NotePageEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CustomParam {

    private String title;
    private CustomNote note;
    private List<NotePageEntity> pageEntities;
    private List<NoteOutlineEntity> outlineEntities;
    private NoteMainEntity mainEntity;

    private long saveFileLength;

    /**
     * The page tasks of an export add to it in parallel, so it is a concurrent set.
     */
    private Set<String> imageIds = ConcurrentHashMap.newKeySet();

    /**
     * Plain HashSets, unlike imageIds; both start empty, and getSkippedIds returns the live set.
     */
    private Set<String> skippedIds = new HashSet<>();
    private Set<String> failedIds = new HashSet<>();

    /**
     * Both start at 1; getThreadCount returns threadCount as it stands.
     */
    private int threadCount = 1;
    private int batchSize = 1;
    /**
     * Starts null rather than ORIGIN because it has no initializer, so code reading it before
     * setImportResultCode must handle null.
     */
    private CustomErrorType importResultCode;

    /**
     * These counters and the index all start at 0 and are only replaced by their setters, never
     * incremented here.
     */
    private int processedCount;
    private int pageCount;
    private int currentIndex;

    private int pageTotal;

    /**
     * Export progress (0 to 100) and the shares of it taken by audio and by the other files.
     */
    private int progress;
    private int audioPercent;
    private int filePercent;
    /**
     * Volatile like the flags further down, so a change made on one thread is visible to threads
     * that read it during an export.
     */
    private volatile boolean audioCompress;

    /**
     * resolvedDataSize, saveAudioFileLength and copiedDataSize are overwritten by their setters,
     * not accumulated.
     */
    private long resolvedDataSize;
    private long saveAudioFileLength;
    private long copiedDataSize;

    /**
     * ConcurrentHashMap lets several threads put entries, but it rejects null keys and null values
     * with a NullPointerException.
     */
    private Map<String, String> renameMap = new ConcurrentHashMap<>();
    /**
     * pageNumbers and mdContents are plain ArrayLists returned live by their getters.
     */
    private List<Integer> pageNumbers = new ArrayList<>();
    private List<CustomMdContent> mdContents = new ArrayList<>();
    /**
     * These three totals start at 0 and grow through addImageFileLength, addAudioFileLength and
     * addFileLength; setTotalFilesLength can also overwrite the last one.
     */
    private long imageFileLength;
    private long audioFileLength;
    private long totalFilesLength;
    private int resultCount;
    /**
     * Concurrent maps with the same null rule as renameMap.
     */
    private Map<String, String> pathMap = new ConcurrentHashMap<>();
    private Map<String, CustomMdContent> mdContentMap = new ConcurrentHashMap<>();

    /**
     * Starts as an empty concurrent map, but setNotePageMap replaces it with whatever Map the
     * caller passes, including null or a non-concurrent one.
     */
    private Map<String, CustomNotePage> notePageMap = new ConcurrentHashMap<>();
    /**
     * Volatile so a value set on one thread is read fresh by others; keepFormat and renameEnabled
     * start true, stopped, overwrite and warned start false.
     */
    private volatile boolean stopped;
    private volatile boolean overwrite;
    private volatile boolean keepFormat = true;
    private volatile boolean warned;
    private volatile boolean renameEnabled = true;
    private String fileName;
    private String filePath;
    private Map<String, String> contentMap = new ConcurrentHashMap<>();
    /**
     * Null until setCustomMd is called.
     */
    private CustomMd customMd;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value) {
        progress = value;
    }

    public int getAudioPercent() {
        return audioPercent;
    }

    public void setAudioPercent(int percent) {
        audioPercent = percent;
    }

    public int getFilePercent() {
        return filePercent;
    }

    public void setFilePercent(int percent) {
        filePercent = percent;
    }

    public boolean isAudioCompress() {
        return audioCompress;
    }

    public void setAudioCompress(boolean isAudioCompress) {
        audioCompress = isAudioCompress;
    }

    public void setCurrentIndex(int iIndex) {
        currentIndex = iIndex;
    }

    /**
     * Stores the caller's map itself; later changes to it show through getNotePageMap.
     */
    public void setNotePageMap(Map<String, CustomNotePage> map) {
        notePageMap = map;
    }

    public void setRenameEnabled(boolean isRename) {
        renameEnabled = isRename;
    }

    public void setWarned(boolean isWarning) {
        warned = isWarning;
    }

    public void setOverwrite(boolean isOverwrite) {
        overwrite = isOverwrite;
    }

    public void setKeepFormat(boolean isKeepFormat) {
        keepFormat = isKeepFormat;
    }

    public void setStopped(boolean isStop) {
        stopped = isStop;
    }

    public void setTitle(String noteTitle) {
        title = noteTitle;
    }

    public void setFileName(String file) {
        fileName = file;
    }

    public void setMainEntity(NoteMainEntity noteMainEntity) {
        mainEntity = noteMainEntity;
    }

    public void setPageEntities(List<NotePageEntity> entity) {
        pageEntities = entity;
    }

    public void setFilePath(String path) {
        filePath = path;
    }

    public void setProcessedCount(int iCount) {
        processedCount = iCount;
    }

    public void setOutlineEntities(List<NoteOutlineEntity> list) {
        outlineEntities = list;
    }

    public void setPageCount(int count) {
        pageCount = count;
    }

    public void setResultCount(int count) {
        resultCount = count;
    }

    public void setPageTotal(int count) {
        pageTotal = count;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Adds to the running total rather than replacing it: starting at 0, calls with 100 and then
     * 250 leave 350.
     */
    public void addAudioFileLength(long audioFileLength) {
        this.audioFileLength += audioFileLength;
    }

    /**
     * Accumulates into the same field setTotalFilesLength overwrites: add 40, add 60, then set 0
     * leaves 0, and a later add 5 leaves 5.
     */
    public void addFileLength(long fileLength) {
        this.totalFilesLength += fileLength;
    }

    public void addImageFileLength(long imageFileLength) {
        this.imageFileLength += imageFileLength;
    }

    public long getCopiedDataSize() {
        return copiedDataSize;
    }

    public Map<String, String> getRenameMap() {
        return renameMap;
    }

    public List<CustomMdContent> getMdContents() {
        return mdContents;
    }

    public Set<String> getImageIds() {
        return imageIds;
    }

    public Map<String, String> getPathMap() {
        return pathMap;
    }

    public Map<String, CustomMdContent> getMdContentMap() {
        return mdContentMap;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public Map<String, CustomNotePage> getNotePageMap() {
        return notePageMap;
    }

    public CustomErrorType getImportResultCode() {
        return importResultCode;
    }

    public CustomNote getNote() {
        return note;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public NoteMainEntity getMainEntity() {
        return mainEntity;
    }

    public List<NotePageEntity> getPageEntities() {
        return pageEntities;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getProcessedCount() {
        return processedCount;
    }

    public List<NoteOutlineEntity> getOutlineEntities() {
        return outlineEntities;
    }

    public List<Integer> getPageNumbers() {
        return pageNumbers;
    }

    /**
     * Replaces the value, it does not add: calls with 10 and then 20 leave 20.
     */
    public void setCopiedDataSize(long size) {
        copiedDataSize = size;
    }

    public CustomMd getCustomMd() {
        return customMd;
    }

    public void setCustomMd(CustomMd md) {
        customMd = md;
    }

    public void setImportResultCode(CustomErrorType enumError) {
        importResultCode = enumError;
    }

    public void setNote(CustomNote obj) {
        note = obj;
    }

    public void setResolvedDataSize(long size) {
        resolvedDataSize = size;
    }

    public void setSaveAudioFileLength(long audioLength) {
        saveAudioFileLength = audioLength;
    }

    public void setSaveFileLength(long fileLength) {
        saveFileLength = fileLength;
    }

    public void setTotalFilesLength(long totalLength) {
        totalFilesLength = totalLength;
    }

    public Set<String> getSkippedIds() {
        return skippedIds;
    }

    public long getResolvedDataSize() {
        return resolvedDataSize;
    }

    public long getSaveAudioFileLength() {
        return saveAudioFileLength;
    }

    public long getSaveFileLength() {
        return saveFileLength;
    }

    public Map<String, String> getContentMap() {
        return contentMap;
    }

    public int getPageCount() {
        return pageCount;
    }

    public long getAudioFileLength() {
        return audioFileLength;
    }

    public int getResultCount() {
        return resultCount;
    }

    public long getTotalFilesLength() {
        return totalFilesLength;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public boolean isRenameEnabled() {
        return renameEnabled;
    }

    public boolean isWarned() {
        return warned;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public boolean isKeepFormat() {
        return keepFormat;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * 导入结果类型
     */
    public enum CustomErrorType {
        /**
         * Each constant carries a fixed int that differs from ordinal(): ORIGIN has ordinal 0 but
         * value -1, SUCC has ordinal 1 and value 1, and the rest follow up to USER_STOP_ERROR with
         * value 5.
         */
        ORIGIN(-1),
        SUCC(1),
        FORMAT_ERROR(2),
        PARSER_ERROR(3),
        LOWER_ROM_ERROR(4),
        USER_STOP_ERROR(5);

        /**
         * Set once in the constructor and final, so a constant's code never changes.
         */
        private final int value;

        CustomErrorType(int code) {
            value = code;
        }
    }
}
