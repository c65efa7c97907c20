/*
 * Holds a private copy of one slice of an audio buffer; System.arraycopy throws
 * IndexOutOfBoundsException when offset and length fall outside sourceData.
 */
package com.huawei.hinote.asr.asragent;

/**
 * sound frame
 *
 */

public class SoundFrame {
    public SoundFrame(byte[] sourceData, int offset, int length) {
        data = new byte[length];
        System.arraycopy(sourceData, offset, data, 0, length);
        this.length = length;
    }

    byte[] data;

    int length;

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }
}
