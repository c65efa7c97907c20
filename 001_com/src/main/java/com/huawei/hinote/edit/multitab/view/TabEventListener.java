/*
 * Callbacks a tab view holder fires on close, title and menu taps and on selection.
 */
package com.huawei.hinote.edit.multitab.view;

public interface TabEventListener {
    void onTabClose(TitleTabViewHolder holder);

    void onTabClick(TitleTabViewHolder holder);

    void onTabMenuClick(TitleTabViewHolder holder);

    void onTabSelected(TitleTabViewHolder holder);
}
