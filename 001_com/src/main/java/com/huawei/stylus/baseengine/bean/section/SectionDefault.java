/*
 * Holds one section as an index, a size and its raw bytes. The byte array is copied on the way out
 * and in setSectionByte, so those calls never share the stored array with their caller.
 */
package com.huawei.stylus.baseengine.bean.section;

import java.util.Arrays;

/**
 * 数据默认内容部分
 */
public class SectionDefault {
    private int mSectionIndex;

    /**
     * Set independently of the byte array; nothing checks it against the array's length.
     */
    private int mSectionSize;

    private byte[] mSectionByte;

    public SectionDefault(int sectionIndex, int sectionSize, byte[] sectionByte) {
        mSectionIndex = sectionIndex;
        mSectionSize = sectionSize;
        // The constructor keeps the passed array itself, so later changes the caller makes to it
        // show up in what getSectionByte returns.
        mSectionByte = sectionByte;
    }

    public int getSectionIndex() {
        return mSectionIndex;
    }

    public int getSectionSize() {
        return mSectionSize;
    }

    public byte[] getSectionByte() {
        if (mSectionByte == null) {
            return new byte[0];
        }

        return Arrays.copyOf(mSectionByte, mSectionByte.length);
    }

    public void setSectionIndex(int sectionIndex) {
        mSectionIndex = sectionIndex;
    }

    public void setSectionSize(int sectionSize) {
        mSectionSize = sectionSize;
    }

    public void setSectionByte(byte[] sectionByte) {
        if (sectionByte == null) {
            mSectionByte = null;
        } else {
            mSectionByte = Arrays.copyOf(sectionByte, sectionByte.length);
        }
    }
}
