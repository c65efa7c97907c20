/*
 * Carries the options and running state of one export: output path and names, flags for
 * compression, merging, encryption, watermark and visibility, an export type, a file index and a
 * task time. It also holds a string-keyed HashMap of PdfBox PDDocument objects that getDocumentMap
 * returns live, so a document placed there stays open until whoever holds it closes it.
 */
package com.huawei.hinote.edit.convert.model;

import com.huawei.hinote.data.entity.AttachmentEntity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExportParam {
    private String outputPath;
    private boolean compressed;
    private List<String> outputNames;
    private long taskTime;
    /**
     * Defaults: merged, encrypted and watermarked false, visible true, fileIndex 0; outputNames
     * and outputPath stay null until set.
     */
    private boolean merged = false;
    private boolean encrypted = false;
    private int fileIndex = 0;
    private boolean watermarked = false;
    private boolean visible = true;
    private int exportType;
    /**
     * dataSafeLevel and originalSize start at 0 and false, and their getters return those values
     * as they stand.
     */
    private int dataSafeLevel;
    private boolean originalSize;

    /**
     * Both collections start empty; the map is a plain HashMap handed out by reference.
     */
    private List<AttachmentEntity> attachments = new ArrayList<>();
    private HashMap<String, PDDocument> documentMap = new HashMap<>();

    public int getFileIndex() {
        return fileIndex;
    }

    public List<String> getOutputNames() {
        return outputNames;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public boolean isOriginalSize() {
        return originalSize;
    }

    public int getDataSafeLevel() {
        return dataSafeLevel;
    }

    public int getExportType() {
        return exportType;
    }

    public HashMap<String, PDDocument> getDocumentMap() {
        return documentMap;
    }

    public long getTaskTime() {
        return taskTime;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isWatermarked() {
        return watermarked;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isMerged() {
        return merged;
    }

    public void setCompressed(boolean zIspdf) {
        compressed = zIspdf;
    }

    public void setFileIndex(int iIndex) {
        fileIndex = iIndex;
    }

    public void setWatermarked(boolean isWatermarked) {
        watermarked = isWatermarked;
    }

    public void setVisible(boolean isVisible) {
        visible = isVisible;
    }

    public void setOutputNames(List<String> list) {
        outputNames = list;
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public void setEncrypted(boolean isEncrypted) {
        encrypted = isEncrypted;
    }

    public void setExportType(int type) {
        exportType = type;
    }

    public void setTaskTime(long baseTime) {
        taskTime = baseTime;
    }

    public void setMerged(boolean zIsMerge) {
        merged = zIsMerge;
    }
}
