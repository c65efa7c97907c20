/*
 * Base for producing a card's content view: it keeps the context and a LayoutInflater from it, and
 * stores an int content type that can be read back. inflateContent does nothing and build returns
 * null here.
 */
package com.huawei.uikit.hwadvancedcardview.utils.hwadvancedcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * This is responsible to create HwAdvancedCardContentBuilder.
 */
public class HwAdvancedCardContentBuilder {

    protected Context mContext;
    protected View mContentView;
    /**
     * Stored as given with no range check; it is 0 until setContentType is called.
     */
    protected int mContentType;
    protected LayoutInflater mInflater;

    protected HwAdvancedCardContentBuilder(@NonNull Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    protected void inflateContent() {
    }

    protected View build() {
        return null;
    }

    /**
     * setContentType
     *
     * @param type content type
     */
    public void setContentType(int type) {
        this.mContentType = type;
    }

    /**
     * getContentType
     *
     * @return mContentType
     */
    public int getContentType() {
        return mContentType;
    }
}
