/*
 * Fixes valueAdded to true in onCreate, before the view is built, and exposes loadProducts as
 * refreshProducts.
 */
package com.huawei.hinote.common.mall.ui.fragment;

import android.os.Bundle;

/**
 * 加量包产品信息界面fragment
 */
public class ValueAddedFragment extends BasePackageFragment {
    public void refreshProducts() {
        loadProducts();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setValueAdded(true);
    }
}
