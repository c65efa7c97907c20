/*
 * Shows the details of one content item, identified by contentId from the launch intent. The
 * details are loaded through the view model, and when the bean arrives the activity fills the
 * action view, the title texts, the description, the image list, the pay type and the file size.
 * The toolbar title fades in as the scroll view rises; its alpha is computed from the scroll
 * view's on-screen top against headerOffset. A complaint entry, shown to logged-in users, opens a
 * dialog whose click starts the complaint screen with the current title, subtitle, id and first
 * image url. The scroll listener and observers are removed in onDestroy, and the dialog is
 * dismissed on detach.
 */
package com.huawei.hinote.rescenter.ui.main.activity;

import android.graphics.Color;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.databinding.RcActivityDetailsPageBinding;
import com.huawei.hinote.rescenter.ui.base.view.MvvmActivity;
import com.huawei.hinote.rescenter.ui.common.dialog.ComplainTipsDialog;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.ImgListBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.ui.main.recyclerview.CommonDetailView;
import com.huawei.hinote.rescenter.ui.main.viewmodel.DetailsPageViewModel;
import com.huawei.hinote.rescenter.utils.FastClick;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.hinote.rescenter.utils.json.ParseUtil;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;
import java.util.Optional;

/**
  详情页
 *
 */
public class DetailsPageActivity extends MvvmActivity<RcActivityDetailsPageBinding, DetailsPageViewModel> {
    private String contentId;
    private String imgUrl; // 详情页第一张图片的链接
    private CommonDetailView detailsRecycler;
    private TextView mainTitleView;
    private TextView subTitleView;
    private TextView detailView;
    private TextView downSizeView;
    private TextView textTypeView;
    /**
     * Pixel height of 56 dp plus the status bar, set in initView. The scroll position relative to
     * this value drives the title fade.
     */
    private int headerOffset;

    private ComplainTipsDialog complainDialog;

    /**
     * A null bean shows the empty state. Otherwise every view is bound first and only then is the
     * content state shown.
     */
    private final Observer<SimpleContentListBean> detailsObserver = bean -> {
        if (bean == null) {
            Logger.debug("DetailsPageActivity", "detail data is invalid");
            showEmpty();
            return;
        }
        getBinding().detailActionView.bindData(bean);
        getBinding().detailActionView.setEntranceBiFlag("DetailsPageActivity");
        // imgUrl keeps the first image's url, or an empty string when the image list, the first
        // item or its url is missing. It is later sent along with a complaint.
        imgUrl = Optional.of(bean)
            .map(SimpleContentListBean::getImgList)
            .map(imgList -> getFirstImage(imgList))
            .map(ImgListBean::getImgUrl)
            .orElse("");
        bindBaseInfo(bean.getBaseInfo());
        detailsRecycler.getAdapter().setDataList(bean.getImgList());

        textTypeView.setText(
                ParseUtil.getPayType(getApplicationContext(), bean)
        );
        downSizeView.setText(
                ParseUtil.formatFileSize(bean, this)
        );
        showContent();
    };
    private final Observer<Boolean> errorObserver = isError -> onErrorChanged(isError);
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = () -> onContentScrolled();

    private void updateContentPadding() {
        // The margin times the density gives the pixel padding, truncated by the int cast, e.g. 24
        // at density 2.75 gives 66 px. It is applied left and right to the title, content and root
        // layouts.
        int contentHorizonPadding = (int) (column.getLayoutMargin() * column.getDensity());
        getBinding().titleLayout.setPadding(contentHorizonPadding, 0, contentHorizonPadding, 0);
        getBinding().contentLayout.setPadding(contentHorizonPadding, 0, contentHorizonPadding, 0);
        getBinding().rootLayout.setPadding(contentHorizonPadding, 0, contentHorizonPadding, 0);
    }

    /**
     * Builds a new dialog on each call and wires its click to submitComplain with the entry view.
     * Showing the dialog is left to onComplainClick.
     */
    private void showComplainDialog(View view) {
        complainDialog = new ComplainTipsDialog(this);
        complainDialog.setClickListener(v -> submitComplain(view, v));
    }

    private void initComplainEntry() {
        View complainView = findViewById(R.id.iv_complain);
        // Visibility follows the login state at the time initView runs.
        if (RcAppManager.getBaseBridge().isUserLoggedIn()) {
            complainView.setVisibility(View.VISIBLE);
        } else {
            complainView.setVisibility(View.GONE);
        }
        complainView.setOnClickListener(v -> onComplainClick(v));
    }

    private void submitComplain(View context, View view) {
        // Repeated clicks inside FastClick's window are dropped, so only one complaint screen
        // starts.
        if (FastClick.isFastClick()) {
            return;
        }
        // Each value starts as an empty string, so a null view, id or url is sent as empty text
        // rather than null.
        String contentName = "";
        String contentId = "";
        String resImageUrl = "";
        String contentDesc = "";
        if (mainTitleView != null && mainTitleView.getText() != null) {
            contentName = mainTitleView.getText().toString();
        }
        if (this.contentId != null) {
            contentId = this.contentId;
        }
        if (subTitleView != null && subTitleView.getText() != null) {
            contentDesc = subTitleView.getText().toString();
        }
        if (imgUrl != null) {
            resImageUrl = imgUrl;
        }
        ActivityUtil.startComplainActivity(
                context.getContext(), contentName, contentId, contentDesc, resImageUrl);
    }

    private void onComplainClick(View view) {
        // No dialog is created once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        showComplainDialog(view);
        if (complainDialog != null) {
            complainDialog.showAtTopRight();
        }
    }

    /**
     * The result feeds Optional.map, so a null first item leads to an empty imgUrl.
     */
    private static ImgListBean getFirstImage(List<ImgListBean> imgList) {
        return ListUtil.getSafe(imgList, 0);
    }

    private void onErrorChanged(Boolean isError) {
        showError();
    }

    private void onContentScrolled() {
        // Index 1 of getLocationOnScreen holds the scroll view's top edge on screen.
        int[] locations = new int[2];
        getBinding().scrollView.getLocationOnScreen(locations);
        int top = locations[1];
        int scrollViewHeight = getBinding().scrollView.getHeight();

        // There are three ranges. At or above headerOffset on screen the title is hidden. Within
        // one view height above that it fades linearly. Beyond that it is fully shown. Example:
        // headerOffset 200, height 1000 and top -300 give (200 + 300) / 1000 = 0.5.
        if (top > headerOffset) {
            setTitleAlpha(0);
        } else if (top > headerOffset - scrollViewHeight) {
            float alpha = ((float) headerOffset - top) / scrollViewHeight;
            setTitleAlpha(alpha);
        } else {
            setTitleAlpha(1);
        }
    }

    private void bindBaseInfo(BaseInfoBean baseInfo) {
        if (baseInfo != null) {
            updateTitle(baseInfo.getTitle());
            // The title text is set but starts transparent; onContentScrolled raises its alpha as
            // the content scrolls.
            setTitleAlpha(0);
            mainTitleView.setText(baseInfo.getTitle());
            subTitleView.setText(baseInfo.getSubtitle());
            // Each literal backslash-n pair in the description becomes the platform line
            // separator, so a\nb shows on two lines. A null or empty description leaves the text
            // view unchanged.
            if (!TextUtils.isEmpty(baseInfo.getDescription())) {
                detailView.setText(baseInfo.getDescription().replace("\\n", System.lineSeparator()));
            }
        }
    }

    @Override
    protected void loadData() {
        showLoading();
        // The result comes back through the getDetails and getErrorDataFlag observers set up in
        // initView.
        viewModel.loadDetails(contentId);
    }

    @NonNull
    @Override
    protected DetailsPageViewModel createViewModel() {
        return new ViewModelProvider(this).get(DetailsPageViewModel.class);
    }

    @Override
    protected void initView() {
        UiUtils.applyWindowTheme(this, getWindow(), Color.TRANSPARENT);

        SafeIntent intent = new SafeIntent(getIntent());
        // Without a contentId, initView stops after showing the error. No views are looked up, and
        // no observers or scroll listener are registered.
        contentId = intent.getStringExtra("contentId");

        if (ObjectUtils.isNullOrEmpty(contentId)) {
            Logger.debug("DetailsPageActivity", "contentId is null");
            showError();
            return;
        }
        initComplainEntry();
        mainTitleView = findViewById(R.id.main_title);
        subTitleView = findViewById(R.id.sub_title);
        detailView = findViewById(R.id.detail_view);
        downSizeView = findViewById(R.id.down_size);
        textTypeView = findViewById(R.id.text_type);
        detailsRecycler = findViewById(R.id.details_recycler);
        viewModel.getDetails().observe(this, detailsObserver);
        viewModel.getErrorDataFlag().observe(this, errorObserver);
        updateContentPadding();
        // For example, at density 3, 56 dp is 168 px, and with a 72 px status bar the offset is
        // 240 px.
        headerOffset = UiUtils.dpToPx(56.0F) + UiUtils.getStatusBarHeight(this);
        // The listener runs on each scroll change of the view tree and is removed in onDestroy.
        getBinding().scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the padding so it follows the current column values after a configuration
        // change.
        updateContentPadding();
    }

    @Override
    protected void onDestroy() {
        // The scroll listener and both observers are detached before the base class's onDestroy
        // runs.
        getBinding().scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        viewModel.getDetails().removeObserver(detailsObserver);
        viewModel.getErrorDataFlag().removeObserver(errorObserver);
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing a showing dialog here keeps it from outliving the activity's window.
        Dialog dialog = complainDialog;
        if (dialog != null && dialog.isShowing()) {
            complainDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rc_activity_details_page;
    }

    @Override
    protected View getRootView() {
        return findViewById(R.id.rc_activity_details_page_root);
    }
}
