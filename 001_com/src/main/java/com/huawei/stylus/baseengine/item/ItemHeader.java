/*
 * Extends StylusItem with per-item header data: size, type, subtype, a byte shape type, table
 * flag, table id, table type and an off-screen flag. The number fields start at -1 and the flag
 * starts at false. Setters store their values as given. log writes one info-level line that joins
 * these header fields with the inherited pen type, colour, width and bounds.
 */
package com.huawei.stylus.baseengine.item;

import com.huawei.stylus.baseengine.common.EngineLog;

/**
 * ItemHeader.
 */
public class ItemHeader extends StylusItem {
    /**
     * itemSize.
     */
    public int itemSize;
    /**
     * itemType.
     */
    public short itemType;
    /**
     * subType.
     */
    public short subType;
    /**
     * shapeType.
     */
    public byte shapeType;
    /**
     * tableFlag.
     */
    public short tableFlag;
    /**
     * tableId.
     */
    public short tableId;
    /**
     * tableType.
     */
    public short tableType;
    /**
     * isOutScreen.
     */
    public boolean isOutScreen;

    /**
     * ItemHeader.
     */
    public ItemHeader() {
        this.itemSize = -1;
        this.itemType = -1;
        this.subType = -1;
        // The cast-free -1 still fits because shapeType is a signed byte, whose range goes down to
        // -128.
        this.shapeType = -1;
        this.tableFlag = -1;
        this.tableId = -1;
        this.tableType = -1;
        // false by default, so a new item counts as on screen until the field is set.
        this.isOutScreen = false;
    }

    /**
     * setShapeType.
     *
     * @param byName byte value
     */
    public void setShapeType(byte byName) {
        this.shapeType = byName;
    }

    /**
     * log.
     *
     * @param tag TAG
     * @param log string value
     */
    public void log(String tag, String log) {
        // The check runs before the string is concatenated, so the long message is built only when
        // debug logging is on. The message is then written at info level, not debug.
        if (EngineLog.isDebugEnabled()) {
            EngineLog.info(tag,
                log
                    + ", itemSize:" + this.itemSize + ", itemType:" + this.itemType + ", subType:" + this.subType
                    + ", shapeType:" + this.shapeType + ", tableFlag:" + this.tableFlag + ", tableID:" + this.tableId
                    + ", tableType:" + this.tableType + ", isOutScreen:" + this.isOutScreen
                    + ", pointCount:" + this.getType() + ", penType:" + this.getPenType()
                    + ", penColor:" + this.getPenColor()
                    + ", penWidth:" + this.getPenWidth() + ", rectF:" + this.getBounds());
        }
    }

    /**
     * setItemType.
     *
     * @param itemType value.
     */
    public void setItemType(short itemType) {
        this.itemType = itemType;
    }

    /**
     * setSubType.
     *
     * @param subType value.
     */
    public void setSubType(short subType) {
        this.subType = subType;
    }

    /**
     * setTableFlag.
     *
     * @param tableFlag value.
     */
    public void setTableFlag(short tableFlag) {
        // Like the other setters, this stores the short as given, with no check of its range.
        this.tableFlag = tableFlag;
    }

    /**
     * setTableId.
     *
     * @param tableId value.
     */
    public void setTableId(short tableId) {
        this.tableId = tableId;
    }

    /**
     * setTableType.
     *
     * @param tableType value.
     */
    public void setTableType(short tableType) {
        this.tableType = tableType;
    }
}
