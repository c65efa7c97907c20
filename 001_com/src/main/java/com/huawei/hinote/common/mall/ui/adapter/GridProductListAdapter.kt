/*
 * Gives ProductListAdapter the view_product_list_item layout id and adds a constructor that
 * submits an initial product list.
 */
package com.huawei.hinote.common.mall.ui.adapter

import com.huawei.android.notepad.mall.ui.adapter.ProductListAdapter
import com.huawei.hinote.R
import com.huawei.hinote.common.mall.bean.NotePadProductInfo

class GridProductListAdapter(
    color: Int,
    listener: OnItemClickListener<NotePadProductInfo>
) : ProductListAdapter(color, listener) {
    override fun getLayoutId(): Int {
        return R.layout.view_product_list_item
    }

    constructor(
        products: List<NotePadProductInfo>, color: Int,
        listener: OnItemClickListener<NotePadProductInfo>
    ) : this(color, listener) {
        // The ArrayList copy means later changes to the caller's list do not reach the submitted
        // data.
        submitData(ArrayList(products))
    }
}
