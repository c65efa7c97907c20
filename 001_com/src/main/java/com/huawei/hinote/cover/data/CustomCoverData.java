/*
 * Pairs a fixed CustomCoverCaseEnum with a mutable selected flag. The flag starts false and is
 * changed only through setSelected.
 */
package com.huawei.hinote.cover.data;

import com.huawei.hinote.cover.CustomCoverCaseEnum;

/**
 * 自定义对当前状态封面用例管理类
 */
public class CustomCoverData {
    private CustomCoverCaseEnum caseEnum;
    private boolean selected;

    public CustomCoverData(CustomCoverCaseEnum caseEnum) {
        this.caseEnum = caseEnum;
    }

    public CustomCoverCaseEnum getCaseEnum() {
        return caseEnum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
