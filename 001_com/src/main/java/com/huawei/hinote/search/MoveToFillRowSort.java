/*
 * Reorders search items so that each grid row fills exactly. Category items take two column units
 * and every other item takes one. When an item would overflow a row, the first note-type item
 * after it is pulled forward to fill the gap. The rebuilt list is then scanned again from the
 * start, recursively, until no row overflows or no later note is left to move.
 */
package com.huawei.hinote.search;

import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.search.constant.SearchResultType;
import com.huawei.hinote.search.model.AbstractSearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 摆放不规则页面视图
 *
 */
public class MoveToFillRowSort {
    /**
     * While this is false, moveToFillRow returns the input list untouched.
     */
    private static final Boolean ENABLED = true;
    /**
     * Returns the index of the first item whose type is one of the four note kinds, or -1 if there
     * is none. Category items never match.
     */
    private static int indexOfFirstNote(List<AbstractSearchItem> moveToFillRowList) {
        for (int i = 0; i < moveToFillRowList.size(); ++i) {
            final AbstractSearchItem tempItem = moveToFillRowList.get(i);
            if (tempItem.getResultType() == SearchResultType.NOTE
                    || tempItem.getResultType() == SearchResultType.NOTE_AND_PAGE
                    || tempItem.getResultType() == SearchResultType.HMW_NOTE
                    || tempItem.getResultType() == SearchResultType.HMW_NOTE_AND_PAGE) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 在不同屏幕下，调整item位置，以保证按照规定列数展示。
     * 处理不规则展示的数据
     *
     * @param originList 原始数据列表
     * @param columnCount 每行的列数
     * @return 调整后的数据列表
     */
    public static List<AbstractSearchItem> moveToFillRow(List<AbstractSearchItem> originList, int columnCount) {
        if (!ENABLED) {
            return originList;
        }
        if (CollectionUtils.isEmpty(originList)) {
            return CollectionUtils.newEmptyArrayList();
        }
        List<AbstractSearchItem> ret = new ArrayList<>();
        // Units used so far in the current row; it resets to zero when a row is exactly full.
        int currentRowUnit = 0;
        for (int i = 0; i < originList.size(); ++i) {
            AbstractSearchItem tempItem = originList.get(i);
            if (tempItem.getResultType() == SearchResultType.CATEGORY
                    || tempItem.getResultType() == SearchResultType.HMW_CATEGORY
            ) {
                // Category items take two units, so they overflow when only one unit is left in
                // the row.
                currentRowUnit += 2;
            } else {
                currentRowUnit += 1;
            }
            if (currentRowUnit < columnCount) {
                ret.add(tempItem);
            } else if (currentRowUnit == columnCount) {
                ret.add(tempItem);
                currentRowUnit = 0;
            } else {
                // Example with columnCount 3 and N,N,C,N: the units run 1, 2, then 4, which is
                // more than 3. The last N is moved ahead of C, giving N,N,N,C, and the rescan then
                // fits N,N,N in one row and C in the next.
                List<AbstractSearchItem> tempList = originList.subList(i, originList.size());
                int tempIndex = indexOfFirstNote(tempList);
                if (tempIndex != -1) {
                    AbstractSearchItem firstNote = tempList.get(tempIndex);
                    tempList.remove(tempIndex);
                    ret.add(firstNote);
                    ret.addAll(tempList);
                    return moveToFillRow(ret, columnCount);
                } else {
                    // No note follows to fill the gap, so the remaining items are appended in
                    // order and the row is left short.
                    ret.addAll(tempList);
                    return ret;
                }
            }
        }
        return ret;
    }
}
