/*
 * Groups three public int arrays of indexes, with no behaviour attached.
 */
package com.huawei.ai_editor.select;

public class SelectionInfo {
    public int[]    lineIndexes;
    public int[] blockIndexes;
    public int[] charIndexes;
}
