/*
 * Collects the inputs and running results of one import: the Activity, the source path or Uris,
 * file size, scale, mode, password, encoding and count limits, plus collections that record
 * finished, failed, imported and skipped items. The Activity is kept only through a WeakReference,
 * so this object does not stop it from being collected, and getActivity may return null. The
 * result collections are final, created once and returned live, so callers add to them directly;
 * finishedCount is the only atomic one. A second group of fields holds page settings for insert
 * mode.
 */
package com.huawei.hinote.edit.convert.model;

import android.app.Activity;
import android.net.Uri;

import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.edit.convert.manager.ImportPackageFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ImportParam {
    private WeakReference<Activity> activityRef;
    private long taskTime;
    private float scale;
    private ImportPackageFactory importPackageFactory;
    private int mode;
    private long fileSize;
    private String sourcePath;
    private NoteMainEntity mainEntity;
    private Uri uri;
    private boolean converted;
    private List<Uri> uris;
    /**
     * Starts null; setPassword stores any value, null included.
     */
    private String password = null;

    /**
     * Defaults: startIndex 0, encodingName the string base1, maxCount -1, and skipExisting and
     * ignoreErrors false.
     */
    private int startIndex = 0;
    private String encodingName = "base1";
    private int maxCount = -1;
    private boolean skipExisting = false;
    /**
     * An AtomicInteger, so several threads can increment it without a lock; the field is final and
     * the object is never replaced.
     */
    private final AtomicInteger finishedCount = new AtomicInteger(0);
    /**
     * Final plain ArrayList and HashMap instances, empty at start; unlike finishedCount they have
     * no atomic or concurrent wrapper.
     */
    private final List<String> failedFiles = new ArrayList<>();
    private final Map<Integer, String> indexNameMap = new HashMap<>();
    private final List<String> importedNames = new ArrayList<>();
    private final List<String> skippedNames = new ArrayList<>();
    /**
     * Defaults to 0 until setTotal is called.
     */
    private int total;
    private boolean ignoreErrors = false;

    public void setStartIndex(int index) {
        startIndex = index;
    }

    public void setTotal(int count) {
        total = count;
    }

    public void setScale(float fScale) {
        scale = fScale;
    }

    public void setSourcePath(String path) {
        sourcePath = path;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSkipExisting(boolean isSkip) {
        skipExisting = isSkip;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setUris(List<Uri> list) {
        uris = list;
    }

    public void setMode(int value) {
        mode = value;
    }

    public void setConverted(boolean converted) {
        this.converted = converted;
    }

    public void setMainEntity(NoteMainEntity noteMainEntity) {
        mainEntity = noteMainEntity;
    }

    public void setIgnoreErrors(boolean isIgnore) {
        ignoreErrors = isIgnore;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Returns null both when setActivity was never called and when the Activity has since been
     * collected, so callers must check for null each time.
     */
    public Activity getActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    public List<String> getSkippedNames() {
        return skippedNames;
    }

    public List<String> getImportedNames() {
        return importedNames;
    }

    public String getEncodingName() {
        return encodingName;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getTotal() {
        return total;
    }

    public float getScale() {
        return scale;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getPassword() {
        return password;
    }

    public List<Uri> getUris() {
        return uris;
    }

    public ImportPackageFactory getImportPackageFactory() {
        return importPackageFactory;
    }

    public int getMode() {
        return mode;
    }

    public boolean isIgnoreErrors() {
        return ignoreErrors;
    }

    public NoteMainEntity getMainEntity() {
        return mainEntity;
    }

    public List<String> getFailedFiles() {
        return failedFiles;
    }

    public AtomicInteger getFinishedCount() {
        return finishedCount;
    }

    public Map<Integer, String> getIndexNameMap() {
        return indexNameMap;
    }

    public void setFileSize(long size) {
        fileSize = size;
    }

    public void setImportPackageFactory(ImportPackageFactory importPackageFactory) {
        this.importPackageFactory = importPackageFactory;
    }

    public void setTaskTime(long baseTime) {
        taskTime = baseTime;
    }

    public long getTaskTime() {
        return taskTime;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isConverted() {
        return converted;
    }

    public boolean isSkipExisting() {
        return skipExisting;
    }

    /**
     * Wraps the Activity in a new WeakReference on each call; passing null gives a reference whose
     * get() returns null.
     */
    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setEncodingName(String encodeFormat) {
        encodingName = encodeFormat;
    }

    public void setMaxCount(int count) {
        maxCount = count;
    }

    /**
     * 插入到已有笔记时的页面属性：插入模式、背景、页面颜色、比例与方向
     */
    private boolean insertMode;
    private String background;
    /**
     * pageColor, pageOrientation and pageRatio default to 0, and background and insertMode to null
     * and false, until set.
     */
    private int pageColor;
    private float pageRatio;
    private int pageOrientation;

    public void setInsertMode(boolean insertMode) {
        this.insertMode = insertMode;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
    }

    public void setPageRatio(float pageRatio) {
        this.pageRatio = pageRatio;
    }

    public void setPageOrientation(int pageOrientation) {
        this.pageOrientation = pageOrientation;
    }
}
