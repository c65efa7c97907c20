/*
 * Callbacks through which tabbed pages report a selection and pass data.
 */
package com.huawei.hinote.noteshelf.fragment;

public interface OnPageChangeListener {
    void onPageSelected(int position);

    <T> void onPageTransferData(int entryType, T data);
}
