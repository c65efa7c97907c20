/*
 * Shows the speech-to-text minutes left and sells duration and add-on packages, all driven by one
 * AccountViewModel that the two tab fragments share. onCreate wires the fragments and views,
 * observes the view model's live data, then starts loading products and remaining time. Every
 * later change to the screen arrives through those observers. The buy button follows the chosen
 * price, and a click pays for that price.
 */
package com.huawei.hinote.common.mall.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hinote.R;
import com.huawei.hinote.common.mall.bean.NotePadProductInfo;
import com.huawei.hinote.common.mall.bean.RemainTime;
import com.huawei.hinote.common.mall.ui.fragment.DurationFragment;
import com.huawei.hinote.common.mall.ui.fragment.ValueAddedFragment;
import com.huawei.hinote.common.mall.viewmodel.AccountViewModel;
import com.huawei.hinote.common.mall.viewmodel.Event;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import java.util.List;

/**
 * The speech-to-text account: the minutes left, the duration packages and add-on packages on sale,
 * and buying the one chosen.
 */
public class AccountActivity extends FragmentActivity {
    /**
     * Obtained through ViewModelProvider, so it outlives a configuration change, while the
     * fragment fields below are made anew with each activity instance.
     */
    private AccountViewModel viewModel;

    private final DurationFragment durationFragment = new DurationFragment();

    private final ValueAddedFragment valueAddedFragment = new ValueAddedFragment();

    private TextView remainTimeText;

    private Button buyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        // Both fragments get the view model before their tabs are added, so they work on the same
        // state as the activity.
        durationFragment.setAccountViewModel(viewModel);
        valueAddedFragment.setAccountViewModel(viewModel);
        remainTimeText = findViewById(R.id.account_remain_time);
        buyButton = findViewById(R.id.account_buy);
        // Starts disabled; the current-price observer enables it only while a product is chosen,
        // so a click finds a set price.
        buyButton.setEnabled(false);
        buyButton.setOnClickListener(this::onBuyClick);
        initTabs();
        // The list itself is not passed on; both fragments are simply told to refresh.
        viewModel.getProductsByType().observe(this, products -> refreshProducts());
        viewModel.getRemainTimes().observe(this, this::showRemainTimes);
        viewModel.getCurrentPrice().observe(this, product -> buyButton.setEnabled(product != null));
        viewModel.getMessageEvent().observe(this, this::showMessage);
        viewModel.loadProducts(this);
        viewModel.loadRemainTime(this);
    }

    private void initTabs() {
        ViewPager viewPager = findViewById(R.id.account_pager);
        HwSubTabWidget subTabWidget = findViewById(R.id.account_sub_tab);
        HwSubTabFragmentPagerAdapter adapter = new HwSubTabFragmentPagerAdapter(this, viewPager, subTabWidget);
        adapter.addSubTab(subTabWidget.newSubTab(getString(R.string.duration_packege)), durationFragment, null, true);
        adapter.addSubTab(subTabWidget.newSubTab(getString(R.string.value_added_package)), valueAddedFragment, null,
            false);
    }

    private void refreshProducts() {
        durationFragment.refreshProducts();
        valueAddedFragment.refreshProducts();
    }

    /**
     * Adds up the minutes of available entries and skips the rest: entries of 30 available, 20
     * unavailable and 10 available show 40, and a null list shows 0.
     */
    private void showRemainTimes(List<RemainTime> remainTimes) {
        int minutes = 0;
        if (remainTimes != null) {
            for (RemainTime remainTime : remainTimes) {
                if (remainTime.isAvailable()) {
                    minutes += remainTime.getCount();
                }
            }
        }
        remainTimeText.setText(getResources().getQuantityString(R.plurals.remain_minutes, minutes, minutes));
    }

    /**
     * A null event, or one whose consume gives null, shows nothing.
     */
    private void showMessage(Event<String> event) {
        String message = event == null ? null : event.consume();
        if (message != null) {
            ToastUtils.showShortText(this, message);
        }
    }

    private void onBuyClick(View view) {
        NotePadProductInfo product = viewModel.getCurrentPrice().getValue();
        viewModel.pay(this, product, "New", null);
    }
}
