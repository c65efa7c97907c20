/*
 * Shows a selectable list of products in a RecyclerView, where a concrete subclass supplies the
 * row layout through getLayoutId. submitData replaces the whole list and redraws every row.
 * Tapping a row's item layout reads the position stored in its tag, moves the single selection
 * there and redraws all rows. Each bind marks whether its row is selected, reports the selected
 * product to the listener and fills in the name, summary, label and prices. Under a large font
 * scale the holder moves the original price below the current price.
 */
package com.huawei.android.notepad.mall.ui.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.huawei.common.R
import com.huawei.hinote.common.mall.bean.NotePadProductInfo
import com.huawei.hinote.common.mall.ui.adapter.OnItemClickListener
import com.huawei.hinote.common.mall.util.AsrUtils
import com.huawei.hinote.common.utils.AppGlobalContext
import com.huawei.hinote.common.utils.CommonUtils
import java.util.Locale

abstract class ProductListAdapter(private val color: Int, private val listener: OnItemClickListener<NotePadProductInfo>) : RecyclerView.Adapter<ProductListAdapter.ItemHolder>(), View.OnClickListener {
    /**
     * Starts at 0, so the first row is selected until a row is tapped, and submitData does not
     * reset it.
     */
    private var selectedPosition: Int = 0
    open var items: List<NotePadProductInfo> = emptyList()

    /**
     * A null list is ignored and the current items stay. A non-null list is copied, so later
     * changes to the caller's list do not reach the adapter.
     */
    fun submitData(data: List<NotePadProductInfo>?) {
        data?.let {
            this.items = ArrayList(it)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The tag is set in onBindViewHolder, so any view without an Int position tag leaves the
     * selection unchanged.
     */
    override fun onClick(v: View) {
        (v.getTag(com.huawei.hinote.R.id.position) as? Int)?.let {
            selectedPosition = it
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        with(holder.itemLayout) {
            this?.run {
                setTag(com.huawei.hinote.R.id.position, position)
                setOnClickListener(this@ProductListAdapter)
                // Does nothing unless the font scale is large, so normal layouts keep their XML
                // constraints.
                holder.setOriginalPriceLocation(this)
            }
        }
        holder.rootView.isSelected = position == selectedPosition
        // Sends the selected product, not the bound one, so the listener hears about the same
        // selection once for every row bound.
        listener.onItemClick(items[selectedPosition])

        val item = items[position]
        with(holder) {
            nameView?.text = item.productName
            summaryView?.text = item.priceGroupDesc
            bindLabel(labelView, item.consumeType, item.priceType)
            val price = item.productPrice
            productPriceView?.text = AsrUtils.buildPriceSpan(price.price)
            originalPriceView?.let {
                // Only a sale shows the struck-through original price. Assigning the flags
                // replaces any other paint flags on that view.
                if (price.isSale()) {
                    it.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    it.text = String.format(Locale.getDefault(),
                            AppGlobalContext.getApplication().getString(R.string.product_price), price.originalPrice)
                    productPriceView?.contentDescription = String.format(Locale.getDefault(),
                            AppGlobalContext.getApplication().getString(R.string.product_price), price.price)
                    it.contentDescription =
                            String.format(Locale.getDefault(), AppGlobalContext.getApplication().getString(R.string.product_price),
                                    price.originalPrice)
                } else {
                    productPriceView?.contentDescription =
                            String.format(Locale.getDefault(), AppGlobalContext.getApplication().getString(R.string.product_price),
                                    price.price)
                    it.contentDescription = null
                    it.text = ""
                }
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Checks run in a fixed order and the first match wins. For example, consumeType 1 with
     * priceType 2 shows the for_new_user text, not special_offers. A row with no match hides its
     * label.
     */
    private fun bindLabel(label: TextView?, consumeType: Int, priceType: Int) {
        if (consumeType == 5) {
            label?.visibility = View.VISIBLE
            label?.text = AppGlobalContext.getApplication().getString(R.string.hinote_free_asr_benifit)
        } else if (consumeType == 4) {
            label?.visibility = View.VISIBLE
            label?.text = AppGlobalContext.getApplication().getString(R.string.hinote_title_for_hmw_collector_edition_benefit)
        } else if (consumeType == 1) {
            label?.visibility = View.VISIBLE
            label?.text = AppGlobalContext.getApplication().getString(R.string.for_new_user)
        } else if (priceType == 2) {
            label?.visibility = View.VISIBLE
            label?.text = AppGlobalContext.getApplication().getString(R.string.special_offers)
        } else {
            label?.visibility = View.GONE
        }
    }

    /**
     * The view type is ignored, so every row inflates the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, tpye: Int): ItemHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(getLayoutId(), parent, false)
        return ItemHolder(view)
    }

    abstract fun getLayoutId(): Int

    /**
     * Each lookup is nullable, so a layout without one of these ids still binds and the safe calls
     * skip the missing view.
     */
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView
        val nameView: TextView? = itemView.findViewById(com.huawei.hinote.R.id.name)
        val summaryView: TextView? = itemView.findViewById(com.huawei.hinote.R.id.summary)
        val productPriceView: TextView? = itemView.findViewById(com.huawei.hinote.R.id.product_price)
        val originalPriceView: TextView? = itemView.findViewById(com.huawei.hinote.R.id.original_price)
        val labelView: TextView? = itemView.findViewById(com.huawei.hinote.R.id.label)
        val itemLayout: ConstraintLayout? = itemView.findViewById(com.huawei.hinote.R.id.item)

        /**
         * Clones the row's current constraints, so running this on every bind gives the same final
         * layout.
         */
        fun setOriginalPriceLocation(mParentItem: ConstraintLayout) {
            if (CommonUtils.isLargeFontScale(AppGlobalContext.getApplication())) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(mParentItem)
                constraintSet.clear(com.huawei.hinote.R.id.product_price, ConstraintSet.BOTTOM)
                constraintSet.constrainWidth(com.huawei.hinote.R.id.product_price, ConstraintSet.MATCH_CONSTRAINT)
                val dimen12dp = CommonUtils.dpToPx(
                    mParentItem.context,
                    AppGlobalContext.getApplication().resources.getDimension(com.huawei.hinote.R.dimen.dimen_12dp)
                )
                constraintSet.connect(
                    com.huawei.hinote.R.id.product_price, ConstraintSet.END,
                    ConstraintSet.PARENT_ID, ConstraintSet.END, dimen12dp
                )
                // Pins the current price above the original price, which is then reattached under
                // the current price and aligned to both of its edges.
                constraintSet.connect(
                    com.huawei.hinote.R.id.product_price, ConstraintSet.BOTTOM,
                    com.huawei.hinote.R.id.original_price, ConstraintSet.TOP
                )
                // The old anchors are cleared first so they cannot conflict with the new ones.
                constraintSet.clear(com.huawei.hinote.R.id.original_price, ConstraintSet.START)
                constraintSet.clear(com.huawei.hinote.R.id.original_price, ConstraintSet.TOP)
                constraintSet.clear(com.huawei.hinote.R.id.original_price, ConstraintSet.END)
                constraintSet.connect(
                    com.huawei.hinote.R.id.original_price, ConstraintSet.START,
                    com.huawei.hinote.R.id.product_price, ConstraintSet.START
                )
                constraintSet.connect(
                    com.huawei.hinote.R.id.original_price, ConstraintSet.END,
                    com.huawei.hinote.R.id.product_price, ConstraintSet.END
                )
                constraintSet.connect(
                    com.huawei.hinote.R.id.original_price, ConstraintSet.TOP,
                    com.huawei.hinote.R.id.product_price, ConstraintSet.BOTTOM
                )

                // Moves the summary down so it sits below the relocated original price and does
                // not overlap it.
                constraintSet.clear(com.huawei.hinote.R.id.summary, ConstraintSet.TOP)
                constraintSet.connect(
                    com.huawei.hinote.R.id.summary, ConstraintSet.TOP,
                    com.huawei.hinote.R.id.original_price, ConstraintSet.BOTTOM
                )
                constraintSet.applyTo(mParentItem)
            }
        }
    }
}
