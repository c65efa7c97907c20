/*
 * Holds the parts of a card: a builder set through setCardBuilder supplies header, content and
 * footer views, which buildCard stores before returning mCardLayout. The layout and the three
 * stubs are only declared here, and inflateCardLayout does nothing.
 */
package com.huawei.uikit.hwadvancedcardview.utils.hwadvancedcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

/**
 * This is responsible to create HwAdvancedCard.
 */
public class HwAdvancedCard {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ViewGroup mCardLayout;
    protected HwAdvancedCardBuilder mCardBuilder;
    protected View mHeader;
    protected View mContent;
    protected View mFooter;
    protected ViewStub mHeaderStub;
    protected ViewStub mContentStub;
    protected ViewStub mFooterStub;

    protected HwAdvancedCard(Context context) {
        this.mContext = context;
        // The inflater is obtained once from the given context and kept for later inflation.
        mInflater = LayoutInflater.from(context);
    }

    /**
     * inflate CardLayout
     */
    protected void inflateCardLayout() {
    }

    protected View buildCard() {
        // setCardBuilder must run first; without a builder no parts are built and null is
        // returned.
        if (mCardBuilder == null) {
            return null;
        }
        // Header, content and footer are built in that order and kept in fields; this method does
        // not attach them to mCardLayout.
        mHeader = mCardBuilder.buildHeader();
        mContent = mCardBuilder.buildContent();
        mFooter = mCardBuilder.buildFooter();
        return mCardLayout;
    }

    protected void setCardBuilder(HwAdvancedCardBuilder cardBuilder) {
        mCardBuilder = cardBuilder;
    }

    protected HwAdvancedCardBuilder getCardBuilder() {
        return mCardBuilder;
    }
}
