/*
 * Stand-in for com.huawei.uikit.hwadvancedcardview.utils.hwadvancedcard.HwAdvancedCardBuilder (the
 * vendor UI kit's advanced card, which the tree lacks): builds a card's header, content and footer
 * views with the part builders it is given; a part without a builder has no view.
 */
package com.huawei.uikit.hwadvancedcardview.utils.hwadvancedcard;

import android.view.View;

public class HwAdvancedCardBuilder {
    private final HwAdvancedCardHeaderBuilder mHeaderBuilder;

    private final HwAdvancedCardContentBuilder mContentBuilder;

    private final HwAdvancedCardFooterBuilder mFooterBuilder;

    public HwAdvancedCardBuilder(HwAdvancedCardHeaderBuilder headerBuilder, HwAdvancedCardContentBuilder contentBuilder,
        HwAdvancedCardFooterBuilder footerBuilder) {
        mHeaderBuilder = headerBuilder;
        mContentBuilder = contentBuilder;
        mFooterBuilder = footerBuilder;
    }

    protected View buildHeader() {
        return mHeaderBuilder == null ? null : mHeaderBuilder.build();
    }

    protected View buildContent() {
        return mContentBuilder == null ? null : mContentBuilder.build();
    }

    protected View buildFooter() {
        return mFooterBuilder == null ? null : mFooterBuilder.build();
    }
}
