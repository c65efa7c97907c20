/*
 * Section record: id, type, flag and data size all start at -1, and the DataBlocks are kept in
 * order. StylusDocument.addBlock forwards its blocks here.
 */
package com.huawei.stylus.baseengine.document;

import java.util.ArrayList;
import java.util.List;

/**
 * SectionInfo.
 */
public class SectionInfo extends SectionBase {
    /**
     * sectionId.
     */
    public int sectionId;
    /**
     * sectionType.
     */
    public short sectionType;
    /**
     * sectionFlag.
     */
    public short sectionFlag;
    /**
     * dataSize.
     */
    public int dataSize;
    /**
     * blocks.
     */
    public List<DataBlock> blocks;

    /**
     * SectionInfo.
     */
    public SectionInfo() {
        this.sectionId = -1;
        this.sectionType = -1;
        this.sectionFlag = -1;
        this.dataSize = -1;
        // Starts empty with capacity 0. addBlock appends in call order and does not check for null
        // or duplicate blocks.
        this.blocks = new ArrayList<DataBlock>(0);
    }

    /**
     * setSectionType.
     *
     * @param param sectionType value
     */
    public void setSectionType(short param) {
        this.sectionType = param;
    }

    /**
     * addBlock.
     *
     * @param dataBlock DataBlock
     */
    public void addBlock(DataBlock dataBlock) {
        blocks.add(dataBlock);
    }

    /**
     * setSectionFlag.
     *
     * @param param sectionFlag
     */
    public void setSectionFlag(short param) {
        this.sectionFlag = param;
    }

    /**
     * getBlocks.
     *
     * @return blocks
     */
    public List<DataBlock> getBlocks() {
        // Returns the live list, not a copy, so any change the caller makes shows up in this
        // section.
        return this.blocks;
    }
}
