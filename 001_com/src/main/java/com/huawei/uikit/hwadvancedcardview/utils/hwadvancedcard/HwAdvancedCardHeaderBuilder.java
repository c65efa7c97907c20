/*
 * Base for producing a card's header view: it keeps the context and a LayoutInflater from it, and
 * stores an int header type that can be read back. inflateHeader does nothing and build returns
 * null here.
 */
package com.huawei.uikit.hwadvancedcardview.utils.hwadvancedcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * This is responsible to create HwAdvancedCardHeaderBuilder.
 */
public class HwAdvancedCardHeaderBuilder {
    protected Context mContext;
    protected View mHeaderView;
    /**
     * Stored as given with no range check; it is 0 until setHeaderType is called.
     */
    protected int mHeaderType;
    protected LayoutInflater mInflater;

    protected HwAdvancedCardHeaderBuilder(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    protected void inflateHeader() {
    }

    protected View build() {
        return null;
    }

    /**
     * setHeaderType
     *
     * @param type header type
     */
    public void setHeaderType(int type) {
        this.mHeaderType = type;
    }

    /**
     * getHeaderType
     *
     * @return header type
     */
    public int getHeaderType() {
        return mHeaderType;
    }
}
