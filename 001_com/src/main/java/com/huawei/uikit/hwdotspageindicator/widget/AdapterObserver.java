package com.huawei.uikit.hwdotspageindicator.widget;

import android.database.DataSetObserver;

/**
 * A simple {@link DataSetObserver} that listens for changes in the pager
 * adapter's data set. When the data set changes the observer refreshes
 * the total number of indicators by querying the adapter's current count.
 */
class AdapterObserver extends DataSetObserver {
    final HwDotsPageIndicator indicator;

    AdapterObserver(HwDotsPageIndicator indicator) {
        this.indicator = indicator;
    }

    /**
     * Updates the indicator's page count to the adapter's current count.
     */
    @Override
    public void onChanged() {
        // The pager must still have an adapter here; the count goes straight to setPageCount
        // without a null check.
        indicator.setPageCount(indicator.mViewPager.getAdapter().getCount());
    }
}
