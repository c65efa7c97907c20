/*
 * Pairs a tab position with its title in an immutable holder whose fields are set only by the
 * constructor.
 */
package com.huawei.hinote.edit.multitab.data;

public class TabListInfo {
    private final int position;

    private final String title;

    public TabListInfo(int position, String title) {
        this.position = position;
        this.title = title;
    }

    public int getPosition() {
        return this.position;
    }

    public String getTitle() {
        return this.title;
    }
}
