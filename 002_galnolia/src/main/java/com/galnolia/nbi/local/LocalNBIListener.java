/*
 * Callback the native engine calls with one stroke's point, pressure and type arrays, ink data and
 * index range.
 */
package com.galnolia.nbi.local;

public interface LocalNBIListener {
    /**
     * 引擎数据回调
     */
    void onNBICallback(long phandle, long pLine, double[] x, double[] y, double[] p, byte[] type,
                         double[] start_x, double[] start_y, byte[] startDir, String inkData,
                         int pageWidth, int start, int end);
}
