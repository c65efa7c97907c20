/*
 * Base for producing a card's footer view: it keeps the context and a LayoutInflater from it, and
 * stores an int footer type that can be read back. inflateFooter does nothing and build returns
 * null here.
 */
package com.huawei.uikit.hwadvancedcardview.utils.hwadvancedcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * This is responsible to create HwAdvancedCardFooterBuilder.
 */
public class HwAdvancedCardFooterBuilder {
    protected Context mContext;
    protected View mFooterView;
    /**
     * Stored as given with no range check; it is 0 until setFooterType is called.
     */
    protected int mFooterType;
    protected LayoutInflater mInflater;

    protected HwAdvancedCardFooterBuilder(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    protected void inflateFooter() {
    }

    protected View build() {
        return null;
    }

    /**
     * setFooterType
     *
     * @param type footer type
     */
    public void setFooterType(int type) {
        this.mFooterType = type;
    }

    /**
     * getFooterType
     *
     * @return footertype
     */
    public int getFooterType() {
        return mFooterType;
    }
}
