/*
 * Root of a stylus document. It holds the format header, version and size fields, one brush table,
 * one shape table, one section record, a track list and an extras map. The constructor creates
 * every child object and the track list, so their getters return objects at once. extras stays
 * null until setExtras is called. addBlock passes each DataBlock on to the section record. The
 * getters hand back the live objects, so callers change the document in place.
 */
package com.huawei.stylus.baseengine.document;

import android.eink.view.edit.HWDefaultTrack;
import android.eink.view.edit.IHWTrack;

import com.huawei.stylus.baseengine.common.EngineLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * StylusDocument.
 */
public class StylusDocument extends SectionBase {
    /**
     * formatHead.
     */
    public String formatHead;
    /**
     * sectionDataHeadSize.
     */
    public int sectionDataHeadSize;
    /**
     * reverse1.
     */
    public int reverse1;
    /**
     * reverse2.
     */
    public int reverse2;
    /**
     * dataVersion.
     */
    public short dataVersion;
    /**
     * functionVersion.
     */
    public short functionVersion;
    /**
     * sectionCount.
     */
    public int sectionCount;
    /**
     * brushTable.
     */
    public BrushTable brushTable;
    /**
     * shapeTable.
     */
    public ShapeTable shapeTable;
    /**
     * sectionInfo.
     */
    public SectionInfo sectionInfo;
    /**
     * tracks.
     */
    public List<IHWTrack> tracks;
    /**
     * extras.
     */
    public Map<Integer, Integer> extras;

    /**
     * StylusDocument.
     */
    public StylusDocument() {
        // An empty header string, so log prints it as empty rather than "null".
        this.formatHead = new String();
        this.sectionDataHeadSize = -1;
        this.reverse1 = -1;
        this.reverse2 = -1;
        this.dataVersion = -1;
        this.functionVersion = -1;
        this.sectionCount = -1;
        // The child tables and section record are created here so that getBrushTable,
        // getShapeTable, getSectionInfo and addBlock can be used right after construction. extras
        // is the one reference field left unset.
        this.brushTable = new BrushTable();
        this.shapeTable = new ShapeTable();
        this.sectionInfo = new SectionInfo();
        // Starts empty with capacity 0. addTrack appends to it in call order.
        this.tracks = new ArrayList<IHWTrack>(0);
    }

    /**
     * setSectionCount.
     *
     * @param param sectionCount value
     */
    public void setSectionCount(int param) {
        this.sectionCount = param;
    }

    /**
     * addTrack.
     *
     * @param param HWDefaultTrack
     */
    public void addTrack(HWDefaultTrack param) {
        // The list's type is IHWTrack, but this method only takes HWDefaultTrack. Other IHWTrack
        // types can only be added through the list returned by getTracks.
        this.tracks.add(param);
    }

    /**
     * setFormatHead.
     *
     * @param param formatHead value
     */
    public void setFormatHead(String param) {
        this.formatHead = param;
    }

    /**
     * log for debug.
     *
     * @param tag tag string.
     * @param log log string.
     */
    public void log(String tag, String log) {
        // Logs only the header fields. The brush and shape tables have their own log methods for
        // their contents.
        EngineLog.debug(tag,
            log + ", formatHead:" + this.formatHead + ", sectionDataHeadSize:" + this.sectionDataHeadSize
                + ", reverse1:" + this.reverse1 + ", reverse2:" + this.reverse2
                + ", dataVersion:" + this.dataVersion + ", functionVersion:" + this.functionVersion
                + ", sectionCount:" + this.sectionCount);
    }

    /**
     * setExtras.
     *
     * @param extras extras
     */
    public void setExtras(Map<Integer, Integer> extras) {
        // Stores the caller's map reference, so later changes to that map show up through
        // getExtras.
        this.extras = extras;
    }

    /**
     * setDataVersion.
     *
     * @param param dataVersion
     */
    public void setDataVersion(short param) {
        this.dataVersion = param;
    }

    /**
     * addBlock.
     *
     * @param dataBlock DataBlock
     */
    public void addBlock(DataBlock dataBlock) {
        // The block goes to whatever object the public sectionInfo field holds at the time of the
        // call. If that field is replaced, later blocks go to the new record.
        sectionInfo.addBlock(dataBlock);
    }

    /**
     * setSectionDataHeadSize.
     *
     * @param param sectionDataHeadSize
     */
    public void setSectionDataHeadSize(int param) {
        this.sectionDataHeadSize = param;
    }

    /**
     * setFunctionVersion.
     *
     * @param param functionVersion
     */
    public void setFunctionVersion(short param) {
        this.functionVersion = param;
    }

    /**
     * getSectionInfo.
     *
     * @return sectionInfo
     */
    public SectionInfo getSectionInfo() {
        return sectionInfo;
    }

    /**
     * setReverse1.
     *
     * @param param reverse1
     */
    public void setReverse1(int param) {
        this.reverse1 = param;
    }

    /**
     * getSectionDataHeadSize.
     *
     * @return sectionDataHeadSize
     */
    public int getSectionDataHeadSize() {
        return this.sectionDataHeadSize;
    }

    /**
     * setReverse2.
     *
     * @param param reverse2
     */
    public void setReverse2(int param) {
        this.reverse2 = param;
    }

    /**
     * getExtras.
     *
     * @return extras
     */
    public Map<Integer, Integer> getExtras() {
        // Returns null until setExtras has been called, because the constructor leaves extras
        // unset.
        return this.extras;
    }

    /**
     * getShapeTable.
     *
     * @return ShapeTable
     */
    public ShapeTable getShapeTable() {
        return this.shapeTable;
    }

    /**
     * getBrushTable.
     *
     * @return BrushTable
     */
    public BrushTable getBrushTable() {
        return this.brushTable;
    }

    /**
     * getTracks.
     *
     * @return tracks
     */
    public List<IHWTrack> getTracks() {
        // Returns the live list. Adding to it has the same effect as addTrack, and it also accepts
        // other IHWTrack types.
        return tracks;
    }
}
