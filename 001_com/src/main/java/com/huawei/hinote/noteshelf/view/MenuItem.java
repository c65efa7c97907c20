/*
 * Holds one int index, exposed read-only through getIndex.
 */
package com.huawei.hinote.noteshelf.view;

public class MenuItem {
    private int index;

    public int getIndex() {
        return index;
    }
}
