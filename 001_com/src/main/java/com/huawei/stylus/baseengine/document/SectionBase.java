/*
 * Abstract base holding two short reserved fields for SectionInfo and StylusDocument. It has
 * getters but no setters, so callers write the public fields directly.
 */
package com.huawei.stylus.baseengine.document;

/**
 * SectionBase.
 */
public abstract class SectionBase {
    /**
     * reserved1.
     */
    public short reserved1;
    /**
     * reserved2.
     */
    public short reserved2;

    /**
     * getReserved1.
     *
     * @return reserved1
     */
    public short getReserved1() {
        return reserved1;
    }

    /**
     * getReserved2.
     *
     * @return reserved2
     */
    public short getReserved2() {
        return reserved2;
    }

}
