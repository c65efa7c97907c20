/*
 * Stores one whiteboard layer's data as parsed fields: header values, versions, a section count,
 * an index map, one SectionStroke, one SectionShape and a list of SectionDefault sections. Each
 * setter replaces a field by reference and each getter returns it as held, so lists and objects
 * are shared with callers. getItemCount derives a total from the stroke and shape parts instead of
 * reading any stored count.
 */
package com.huawei.stylus.baseengine.bean.section;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 白板 图层数据存储格式
 */
public class SectionData {
    private String mFormatHead;

    private int mSectionDataHeadSize;

    private int mSectionDataReverse1;

    private int mSectionDataReverse2;

    private short mDataVersion;

    private short mFunctionVersion;

    private int mSectionCount;

    /**
     * Stays null until setSectionIndexMap is called, unlike the stroke, shape and list fields,
     * which start as new empty objects.
     */
    private Map<Integer, Integer> mSectionIndexMap;

    private SectionStroke mSectionStroke = new SectionStroke();

    private SectionShape mSectionShape = new SectionShape();

    /**
     * addHighSection appends to whichever list is held at the time, so after setHighSection it
     * writes into the caller's list.
     */
    private List<SectionDefault> mHighSections = new ArrayList<>(0);

    public void setFormatHead(String formatHead) {
        mFormatHead = formatHead;
    }

    public void setSectionDataHeadSize(int sectionDataHeadSize) {
        mSectionDataHeadSize = sectionDataHeadSize;
    }

    public void setSectionDataReverse1(int sectionDataReverse1) {
        mSectionDataReverse1 = sectionDataReverse1;
    }

    public void setSectionDataReverse2(int sectionDataReverse2) {
        mSectionDataReverse2 = sectionDataReverse2;
    }

    public void setDataVersion(short dataVersion) {
        mDataVersion = dataVersion;
    }

    public void setFunctionVersion(short functionVersion) {
        mFunctionVersion = functionVersion;
    }

    public void setSectionCount(int sectionCount) {
        mSectionCount = sectionCount;
    }

    public void setSectionIndexMap(Map<Integer, Integer> sectionIndexMap) {
        mSectionIndexMap = sectionIndexMap;
    }

    public void setSectionStroke(SectionStroke sectionStroke) {
        mSectionStroke = sectionStroke;
    }

    public void setSectionShape(SectionShape sectionShape) {
        mSectionShape = sectionShape;
    }

    public void setHighSection(List<SectionDefault> highSection) {
        mHighSections = highSection;
    }

    public String getFormatHead() {
        return mFormatHead;
    }

    public int getSectionDataHeadSize() {
        return mSectionDataHeadSize;
    }

    public int getSectionDataReverse1() {
        return mSectionDataReverse1;
    }

    public int getSectionDataReverse2() {
        return mSectionDataReverse2;
    }

    public short getDataVersion() {
        return mDataVersion;
    }

    public short getFunctionVersion() {
        return mFunctionVersion;
    }

    public int getSectionCount() {
        return mSectionCount;
    }

    public Map<Integer, Integer> getSectionIndexMap() {
        return mSectionIndexMap;
    }

    public SectionStroke getSectionStroke() {
        return mSectionStroke;
    }

    public SectionShape getSectionShape() {
        return mSectionShape;
    }

    public List<SectionDefault> getHighSection() {
        return mHighSections;
    }

    public void addHighSection(SectionDefault hs) {
        mHighSections.add(hs);
    }

    /**
     * Adds the sizes of the stroke and shape combine paths, e.g. 3 stroke paths and 2 shape paths
     * give 5; mSectionCount and the counts stored in the parts are not consulted.
     */
    public int getItemCount() {
        return getSectionStroke().getCombinePath().size() + getSectionShape().getCombinePath().size();
    }
}
