package com.huawei.stylus.baseengine.document;

import com.huawei.stylus.baseengine.common.StylusFeatureHelper;

/**
 * DataBlock.
 */
public class DataBlock {
    /**
     * index.
     */
    public int index;
    /**
     * size.
     */
    public int size;
    /**
     * data.
     */
    public byte[] data;

    /**
     * DataBlock.
     *
     * @param index index
     * @param size  size
     * @param bytes data
     */
    public DataBlock(int index, int size, byte[] bytes) {
        this.index = index;
        this.size = size;
        // A null array leaves data null; getData covers that case.
        if (bytes != null) {
            // The copy stops later changes to the caller's array from reaching this block.
            this.data = bytes.clone();
        }
    }

    /**
     * DataBlock.
     */
    public DataBlock() {
        this.index = -1;
        this.size = -1;
        this.data = StylusFeatureHelper.emptyBytes.clone();
    }

    /**
     * getData.
     *
     * @return byte[]
     */
    public byte[] getData() {
        // A null array is returned as a new empty array, so callers never receive null.
        if (this.data == null) {
            return new byte[0];
        }
        // The copy keeps callers from changing the stored bytes.
        return this.data.clone();
    }

    /**
     * getSize.
     *
     * @return size
     */
    public int getSize() {
        // The stored size is independent of the data length; the two are never checked against
        // each other.
        return this.size;
    }
}
