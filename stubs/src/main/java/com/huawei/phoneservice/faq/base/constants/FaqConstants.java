/*
 * Stand-in for com.huawei.phoneservice.faq.base.constants.FaqConstants (feedback SDK the tree lacks):
 * the errors a feedback page shows.
 */
package com.huawei.phoneservice.faq.base.constants;

public final class FaqConstants {
    private FaqConstants() {
    }

    /**
     * Why a page has nothing to show.
     */
    public enum FaqErrorCode {
        EMPTY_DATA_ERROR
    }
}
