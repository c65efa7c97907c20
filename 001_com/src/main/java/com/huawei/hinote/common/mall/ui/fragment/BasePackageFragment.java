/*
 * Shows a grid of products taken from the shared AccountViewModel and filtered by the valueAdded
 * flag. Above the grid it shows a header with the privilege count and the privilege text of the
 * first product. The flag and the view model must both be set before onCreateView runs: subclasses
 * set the flag in onCreate, and setAccountViewModel must come from the host, or initView only sets
 * up an empty grid. Once the view exists, loadProducts repeats the fill step with fresh data.
 * Tapping an item passes it to the view model to refresh the current price and sends a click
 * analytics event.
 */
package com.huawei.hinote.common.mall.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hinote.R;
import com.huawei.hinote.common.mall.bean.NotePadProductInfo;
import com.huawei.hinote.common.mall.ui.adapter.GridItemDecoration;
import com.huawei.hinote.common.mall.ui.adapter.GridProductListAdapter;
import com.huawei.hinote.common.mall.ui.adapter.OnItemClickListener;
import com.huawei.hinote.common.mall.util.NotePadHiAnalyticsUtil;
import com.huawei.hinote.common.mall.viewmodel.AccountViewModel;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.ui.recycler.ScrollGridLayoutManager;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;
import java.util.Locale;

/**
 * 套餐产品信息界面fragment
 * valueAdded为true表示加量包，false表示套餐
 */
public class BasePackageFragment extends Fragment implements OnItemClickListener<NotePadProductInfo> {

    private static final String TAG = "BasePackageFragment";
    private HwRecyclerView recyclerView;
    private TextView titleLeft;
    private boolean valueAdded;
    /**
     * Each successful fill replaces this with a new instance; an old adapter is never updated in
     * place.
     */
    private GridProductListAdapter adapter;
    private AccountViewModel accountViewModel;
    /**
     * Set to the host Activity in onCreate; initView and loadProducts check it for null before
     * touching resources.
     */
    private Context context;
    private LinearLayout enjoyDetailLayout;
    private TextView enjoyDetail;

    /**
     * Binds the header, the privilege area and the grid from the inflated layout, then fills the
     * grid only if a view model is already present. If the view or the context is missing, it
     * returns before binding anything, so the fields stay null and loadProducts later does
     * nothing.
     */
    private void initView(View allData) {
        if (allData == null || context == null) {
            Log.e(TAG, "initView -> param is null");
            return;
        }
        View headerEquity = allData.findViewById(R.id.subheader_equity);
        headerEquity.setBackground(getResources().getDrawable(R.drawable.subheader_widget_bg));
        titleLeft = (TextView)headerEquity.findViewById(R.id.hwsubheader_title_left);
        enjoyDetail = allData.findViewById(R.id.enjoy_detail);
        enjoyDetailLayout = allData.findViewById(R.id.enjoy_detail_layout);
        recyclerView = allData.findViewById(R.id.list);
        // The same span count drives both the layout manager and the item decoration, so the
        // spacing matches the columns.
        int spanCount = getSpanCount();
        ScrollGridLayoutManager gridLayoutManager = new ScrollGridLayoutManager(context, spanCount);
        // The grid does not scroll vertically by itself.
        gridLayoutManager.setVerticalScrollEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration(spanCount));
        // Without a view model the grid stays empty until loadProducts runs after one has been
        // set.
        if (accountViewModel == null) {
            return;
        }
        List<NotePadProductInfo> products = accountViewModel.getProductsOfType(valueAdded);
        // An empty list skips both the adapter and the header text; showPrivilegeInfo reads
        // element 0 and must never get an empty list.
        if (products.size() > 0) {
            adapter = new GridProductListAdapter(products, context.getColor(R.color.emui_card_bg), this);
            recyclerView.setAdapter(adapter);
            showPrivilegeInfo(products);
        }
    }

    /**
     * Maps the column-system total to a span count: 12 columns give 5 spans, 8 give 4, and any
     * other total, such as 4, gives 2.
     */
    private int getSpanCount() {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        int totalColumnCount = hwColumnSystem.getTotalColumnCount();
        int spanCount;
        if (totalColumnCount == 12) {
            spanCount = 5;
        } else if (totalColumnCount == 8) {
            spanCount = 4;
        } else {
            spanCount = 2;
        }
        return spanCount;
    }

    /**
     * Makes the privilege block visible and fills both the header and the detail line from the
     * first product's privileges only. Callers guarantee that the list is not empty.
     */
    private void showPrivilegeInfo(List<NotePadProductInfo> products) {
        enjoyDetailLayout.setVisibility(View.VISIBLE);
        List<String> privileges = products.get(0).getPrivileges();
        // The privilege count both selects the plural form and fills the format argument.
        String enjoyContent = AppGlobalContext.getApplication().getResources().getQuantityString(
                R.plurals.privilege_enjoy, privileges.size(), privileges.size());
        // Using the English locale keeps the upper-casing independent of the device language.
        titleLeft.setText(enjoyContent.toUpperCase(Locale.ENGLISH));
        titleLeft.setTextColor(ColorUtils.getThemeColor(context, android.R.attr.textColorPrimary));
        // The dimension is already in pixels, so the PX unit stops it from being scaled a second
        // time.
        titleLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX,  context.getResources().getDimensionPixelSize(R.dimen.textSizeBody1));
        titleLeft.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
        // Privileges are joined with nothing between them; for example "ab" and "cd" give "abcd",
        // which the trim below cuts to "abc".
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : privileges) {
            stringBuilder.append(str);
        }
        String str = stringBuilder.toString();
        // 去掉末尾的一个字符
        if (!str.isEmpty()) {
            str = str.substring(0, str.length() - 1);
        }
        // The detail format receives the privilege count and the trimmed, joined text.
        enjoyDetail.setText(String.format(Locale.ENGLISH, AppGlobalContext.getApplication().getString(R.string.privilege_enjoy_detail_new),
                privileges.size(), str));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        if (inflater == null) {
            Log.e(TAG, "onCreateView -> inflater is null");
            return null;
        }
        View allData = inflater.inflate(R.layout.product_list, container, false);
        initView(allData);
        return allData;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onItemClick(final @NonNull NotePadProductInfo data) {
        // The view model receives the tapped product; the analytics product type is 1 when
        // isProductType is true, otherwise 0.
        accountViewModel.refreshCurrentPrice(data);
        NotePadHiAnalyticsUtil.reportClickProductInformation(data.isProductType() ? 1 : 0, data.getProductName());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reached through the subclasses' refreshProducts. It does nothing before the view exists,
     * without a view model or context, or when the list is empty; in those cases the current
     * adapter and header stay as they were.
     */
    void loadProducts() {
        if (accountViewModel == null || context == null || recyclerView == null) {
            return;
        }
        List<NotePadProductInfo> products = accountViewModel.getProductsOfType(valueAdded);
        if (products.size() == 0) {
            return;
        }
        adapter = new GridProductListAdapter(products, context.getColor(R.color.emui_card_bg), this);
        recyclerView.setAdapter(adapter);
        showPrivilegeInfo(products);
    }

    /**
     * 设置是否为套餐
     *
     * @param valueAdded true 加量包 false 为加时套餐
     */
    void setValueAdded(boolean valueAdded) {
        this.valueAdded = valueAdded;
    }

    /**
     * Must be called before the view is created for initView to fill the grid; a later call takes
     * effect only through loadProducts.
     */
    public void setAccountViewModel(AccountViewModel accountViewModel) {
        this.accountViewModel = accountViewModel;
    }
}
