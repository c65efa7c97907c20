/*
 * Page-level hit typed HMW_NOTE_AND_PAGE that groups text hits. The text list starts empty, and a
 * null set later is replaced on the next read.
 */
package com.huawei.hinote.search.model;

import com.huawei.hinote.search.constant.SearchResultType;

import java.util.ArrayList;
import java.util.List;

/**
 * HMW 笔记页搜索条目
 */
public class HmwNotePageSearchItem extends AbstractSearchItem {
    /**
     * 子文本搜索条目
     */
    private List<HmwTextSearchItem> textItems;

    public HmwNotePageSearchItem() {
        super(SearchResultType.HMW_NOTE_AND_PAGE);
        textItems = new ArrayList<>();
    }

    public List<HmwTextSearchItem> getTextItems() {
        // Unlike getKeywords in the base class, the replacement empty list is stored, so items
        // added to it persist.
        if (textItems == null) {
            textItems = new ArrayList<>();
        }
        return textItems;
    }

    public void setTextItems(List<HmwTextSearchItem> textItems) {
        this.textItems = textItems;
    }
}
