/*
 * Shows an agreement page in a WebView and decides which agreement version to load. It uses the
 * version passed in the intent if there is one, otherwise the saved version when the subclass
 * reports today's check as done and the device is online, otherwise the version from a JSON POST
 * query whose reply is matched against the agreement type. Subclasses supply the layout, agreement
 * type, URL building, saved version and agreed state. Page loading is driven by a network-state
 * LiveData observer, and the normal and error layouts are switched as loads start or fail. A
 * JavaScript bridge object gets an agreed flag that tracks back navigation, and the disable button
 * opens a dialog that signs a withdrawal and finishes the activity.
 */
package com.huawei.hinote.edit.asr.privacy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.huawei.hinote.R;
import com.huawei.hinote.asr.mall.hms.HmsHelper;
import com.huawei.hinote.asr.utils.GsonUtil;
import com.huawei.hinote.asr.utils.NetworkUtil;
import com.huawei.hinote.common.dialog.EditMessageDialog;
import com.huawei.hinote.common.dialog.EditNetWorkConnectHelper;
import com.huawei.hinote.common.dialog.UserAgreementBaseDialog;
import com.huawei.hinote.common.network.SafeOkHttpClientUtil;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.StatusBarUtil;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.convert.util.SafeIntentUtils;
import com.huawei.hinote.network.NetworkStateLiveData;
import com.huawei.hinote.protocol.utils.ProtocolUtils;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import huawei.android.widget.HwToolbar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Optional;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 隐私协议网页展示的基类Activity
 *
 */
public abstract class PrivacyBaseActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "PrivacyBaseActivity";

    /**
     * Filled in initData from the common shared preferences, so subclasses can read it only after
     * onCreate has run initData.
     */
    protected SharedPreferences preferences;

    private LinearLayout mRootView;

    private LinearLayout.LayoutParams mRootLayoutParams;

    private WebView mWebView;

    protected HwColumnRelativeLayout mDisableButtonLayout;

    /**
     * JSON body built once in initData and posted by requestVersionInfo each time
     * loadAgreementPage falls back to a version query.
     */
    private String mVersionRequestJson;

    /**
     * Cached from getAgreementType in initData and compared with each entry of the version reply
     * to pick the version to load.
     */
    private int mAgrType;

    private RelativeLayout mErrorLayout;

    private LinearLayout mNormalLayout;

    private HwColumnLinearLayout mSettingsButtonLayout;

    /**
     * Replaced by a new object on every page load in loadUrlInWebView and null before the first
     * load, which is why onPageFinished checks it before calling updateWebViewState.
     */
    private PrivacyJsInterface mJsInterface;

    private ProgressBar mProgressBar;

    private AlertDialog mUnAgreeDialog;

    private LiveData<Integer> mNetWorkStateLiveData;

    /**
     * Last valid network type that triggered a page load; the observer reloads only when a valid
     * type differs from it.
     */
    private int mLastNetworkState = -2;

    /**
     * Version passed in the intent; when non-empty, loadAgreementPage loads it directly and skips
     * both the saved-version path and the query path.
     */
    private String mProtocolVersionNumber;

    protected abstract int getAgreementType();

    protected abstract String getSavedVersion();

    protected abstract String buildAgreementUrl(String currentVersion);

    protected abstract boolean isVersionCheckedOn(String currentDate);

    protected abstract void initAgreementData();

    protected abstract int getLayoutId();

    protected abstract boolean shouldShowDisableButton();

    protected abstract boolean isPrivacyAgreed();

    protected abstract void onAgreementAccepted();

    protected abstract void bindUnAgreeView(View unAgreeView);

    /**
     * Read from the intent before initView runs; when true, the disable button is hidden whatever
     * the agreed state.
     */
    private boolean mForbidDisabledBtn = false;

    /**
     * Last URL that finished loading or was navigated to inside this WebView; isVoiceUrlPage
     * matches against it.
     */
    private String mCurrentUrl = "";

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Registered in initView only in immersive mode and removed in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener =
        new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // On every layout pass this keeps the current top padding and sets the bottom padding
            // to a fixed dimension minus the navigation bar height, for example 48px minus a 32px
            // bar gives 16px.
            if (mRootView != null) {
                int rootViewPaddingTop = mRootView.getPaddingTop();
                int keyboardHeight = getResources().getDimensionPixelSize(
                    R.dimen.defaultPaddingBottomFixed) - ScreenUtils.getNavigationBarHeight(PrivacyBaseActivity.this);
                mRootView.setPadding(0, rootViewPaddingTop, 0, keyboardHeight);
            }
        }
    };

    /**
     * Order matters: the intent extras must be read before initView because mForbidDisabledBtn
     * decides the disable button's visibility, and initData must build the query JSON before the
     * observer can trigger a load.
     */
    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        mProtocolVersionNumber = SafeIntentUtils.getStringExtra(getIntent(), "procotol_version_number");
        mForbidDisabledBtn = SafeIntentUtils.getBooleanExtra(getIntent(), "forbid_disabled_btn", false);
        setStatusBarTransparent();
        initToolbar();
        initView();
        initData();

        mNetWorkStateLiveData = new NetworkStateLiveData(this);
        // Pages are loaded only from here. A change to a valid type that differs from the last
        // loading type reloads the page. Invalid types leave mLastNetworkState unchanged, so a
        // return to the same type after a disconnect does not reload.
        final Observer<Integer> serviceStateObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer type) {
                Logger.logInfoFormatted(TAG, "mNetWorkStateLiveData -> " + type);
                if (NetworkUtil.isValidNetworkType(type)
                    && mLastNetworkState != type) {
                    loadAgreementPage();
                    mLastNetworkState = type;
                }
            }
        };
        mNetWorkStateLiveData.observe(this, serviceStateObserver);
        // Offline at creation, the error layout is shown at once; a later valid network type
        // reaches loadVersionUrl, directly or through the query reply, and that switches back to
        // the normal layout.
        if (!NetworkUtil.isNetworkConnected()) {
            showErrorLayout();
        }
    }

    /**
     * Lays content out under the status bar with light status-bar icons and a status-bar colour
     * whose alpha is 0, so the bar is fully see-through.
     */
    private void setStatusBarTransparent() {
        Window mWindow = getWindow();
        if (mWindow == null) {
            return;
        }
        View decorView = mWindow.getDecorView();
        decorView.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mWindow.setStatusBarColor(Color.argb(0, 0xFF, 0xFF, 0xFF));
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    protected void initToolbar() {
        Toolbar toolbar = (HwToolbar) findViewById(R.id.hwtoolbar);
        adjustDeviceMarxPadLayout(getResources().getConfiguration());
        setActionBar(toolbar);
        CommonUtils.setActionBarStyle(this, false);
        toolbar.setNavigationIcon(getDrawable(R.drawable.hinote_ic_back));
        toolbar.setNavigationContentDescription(com.huawei.hinote.edit.R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        // Clearing the translucent flag and letting the window draw the system bar background is
        // what makes the transparent status-bar colour take effect.
        Window win = getWindow();
        if (win != null) {
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        }
    }

    /**
     * Looks up the views and decides the disable button's first state. The button is hidden, and
     * the web view gets its bottom margin, when the intent forbids it, in immersive mode, when the
     * subclass disallows it, or when the privacy terms are not agreed.
     */
    protected void initView() {
        mRootView = findViewById(R.id.root_view);
        mProgressBar = findViewById(R.id.progress_bar);
        mWebView = findViewById(R.id.map_webview);
        if (mWebView != null) {
            mWebView.setBackgroundColor(0);
            // File access stays off from the start, before any URL is loaded.
            mWebView.getSettings().setAllowFileAccess(false);
        }
        Button disableButton = findViewById(R.id.disable_button);
        disableButton.setText(com.huawei.hinote.edit.R.string.notepad_privacy_cancellation_1);
        mDisableButtonLayout = findViewById(R.id.ll_disable_button);
        if (mForbidDisabledBtn || CommonUtils.isImmersiveMode(this) || !shouldShowDisableButton()
            || !isPrivacyAgreed()) {
            disableButton.setVisibility(View.GONE);
            setWebViewBottomMargin(true);
        }
        disableButton.setOnClickListener(v -> showUnAgreeServiceDialog());
        mErrorLayout = findViewById(R.id.err_layout);
        mNormalLayout = findViewById(R.id.normal_layout);
        HwTextView errText = findViewById(R.id.err_text);
        errText.setText(com.huawei.hinote.edit.R.string.map_neterror_text);
        mSettingsButtonLayout = findViewById(R.id.ll_settings_btn);
        HwButton settingsButton = findViewById(R.id.settings_btn);
        settingsButton.setText(com.huawei.hinote.edit.R.string.network_settings);
        settingsButton.setOnClickListener(this);
        // The root layout params are cached only when they are LinearLayout params; otherwise
        // mRootLayoutParams stays null and adjustDeviceMarxPadLayout returns without change.
        if (mRootView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            mRootLayoutParams = (LinearLayout.LayoutParams) mRootView.getLayoutParams();
        }
        // Immersive mode hides the navigation bar (sticky) and attaches the padding listener that
        // keeps the bottom padding adjusted.
        if (CommonUtils.isImmersiveMode(getApplicationContext())) {
            applyLayoutFlags(getWindow());
            if (mOnGlobalLayoutListener != null) {
                mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
            }
        }
    }

    /**
     * ORs the flags into the window attributes' systemUiVisibility, so bits already set there are
     * kept.
     */
    private void applyLayoutFlags(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        layoutParams.systemUiVisibility |=
            uiOptions;
        window.setAttributes(layoutParams);
    }

    /**
     * The client version is "notes " followed by the app version name. mAgrType is set before
     * initAgreementData runs, so subclasses can rely on it there.
     */
    private void initData() {
        String clientVersion = "notes " + AppGlobalContext.getVersionName();
        mAgrType = getAgreementType();
        mVersionRequestJson = buildVersionQueryJson(mAgrType, clientVersion);
        initAgreementData();
        preferences = SpUtils.getCommonSharedPreferences(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * In landscape the root gets both a bottom margin equal to the navigation bar height and a top
     * margin equal to the status bar height; in portrait only the bottom margin is set.
     */
    private void adjustDeviceMarxPadLayout(Configuration newConfig) {
        if (mRootLayoutParams == null) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRootLayoutParams.bottomMargin = ScreenUtils.getNavigationBarHeight(this);
            mRootLayoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
        } else {
            mRootLayoutParams.bottomMargin = ScreenUtils.getNavigationBarHeight(this);
        }
        if (mRootView != null) {
            mRootView.setLayoutParams(mRootLayoutParams);
        }
    }

    /**
     * Settings are reapplied on every load. JavaScript is enabled because the page talks to the
     * bridge object. A new bridge object is created each time with its agreed flag taken from
     * isPrivacyAgreed, then registered under two names.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadUrlInWebView(String url) {
        if (mWebView != null) {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowContentAccess(false);
            webSettings.setGeolocationEnabled(false);
            webSettings.setLoadWithOverviewMode(false);
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort(true);
            mJsInterface = new PrivacyJsInterface(this);
            if (!isPrivacyAgreed()) {
                mJsInterface.setAgreed(false);
            } else {
                mJsInterface.setAgreed(true);
            }
            addJsInterfaces(mJsInterface);
            mWebView.setFocusable(false);
            // In immersive mode long clicks are consumed, so the WebView's own long-press handling
            // never runs.
            if (CommonUtils.isImmersiveMode(this)) {
                mWebView.setLongClickable(true);
                mWebView.setOnLongClickListener(v -> true);
            }
            mWebView.loadUrl(url);
        }
    }

    /**
     * Called after loadUrl in loadVersionUrl and again on every version load, each time replacing
     * the previous client with a new one.
     */
    private void initWebViewClient() {
        if (mWebView == null) {
            Logger.logWarnWithTag(TAG, "mWebView is null");
            return;
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (view == null || mJsInterface == null){
                    Logger.logError(TAG, "onPageFinished, get null params");
                    return;
                }

                // Records the finished URL before updateWebViewState so isVoiceUrlPage sees the
                // current page.
                mCurrentUrl = url;
                updateWebViewState();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                for (int i = 0; i < 10; i++) {
                    mProgressBar.setProgress(i * 10);
                }
                // The bar shown at page start is hidden again in updateWebViewState when the page
                // finishes.
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Links to the current page's host, compared ignoring case, load inside this
                // WebView and update mCurrentUrl. Any other host, or an unknown host on either
                // side, opens through ActivityUtil instead; for example, a page on host A linking
                // to host B leaves the WebView.
                if (view != null && request != null) {
                    String pageUrl = view.getUrl();
                    String targetHost = request.getUrl() == null ? null : request.getUrl().getHost();
                    if (pageUrl == null || targetHost == null
                        || !targetHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
                        // Other hosts open in the browser, outside this page's JavaScript bridge.
                        ActivityUtil.openUri(PrivacyBaseActivity.this, request.getUrl());
                        return true;
                    }
                    mCurrentUrl = String.valueOf(request.getUrl());
                    view.loadUrl(mCurrentUrl);
                    return true;
                }
                // With a null view or request the default handling decides.
                Logger.logError(TAG, "setWebViewListener failed, view or request is null");
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /**
     * Not agreed: the bridge is told false. Agreed: the bridge gets true only when there is no
     * back history. At that root page the disable button follows updateDisableButtonLayout. On
     * deeper pages its layout shows only on the voice URL page, and the web view keeps the 40dp
     * margin.
     */
    private void updateWebViewState() {
        if (!isPrivacyAgreed()) {
            mJsInterface.setAgreed(false);
        } else {
            mJsInterface.setAgreed(!mWebView.canGoBack());
            if (!mWebView.canGoBack() && isPrivacyAgreed()) {
                updateDisableButtonLayout();
            } else {
                mDisableButtonLayout.setVisibility(
                    isVoiceUrlPage() && isPrivacyAgreed() ? View.VISIBLE : View.GONE);
                setWebViewBottomMargin(true);
            }
        }
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * A plain substring test of mCurrentUrl against the path string resource; an empty or
     * not-yet-set URL gives false.
     */
    private boolean isVoiceUrlPage() {
        if (TextUtils.isEmpty(mCurrentUrl)) {
            return false;
        }
        return mCurrentUrl.contains(getString(R.string.voice_url_url_path));
    }

    /**
     * In immersive mode, or when the subclass disallows it, the button layout is hidden and the
     * margin is 40dp; otherwise it is shown and the margin is 0dp.
     */
    private void updateDisableButtonLayout() {
        if (CommonUtils.isImmersiveMode(this) || !shouldShowDisableButton()) {
            mDisableButtonLayout.setVisibility(View.GONE);
            setWebViewBottomMargin(true);
            return;
        }
        mDisableButtonLayout.setVisibility(View.VISIBLE);
        setWebViewBottomMargin(false);
    }

    /**
     * true sets the 40dp bottom margin and false sets the 0dp one. If the web view's params are
     * not LinearLayout params, nothing changes.
     */
    private void setWebViewBottomMargin(boolean hasDisableButton) {
        if (mWebView != null && mWebView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams webViewParams = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
            webViewParams.bottomMargin = hasDisableButton ? getResources().getDimensionPixelSize(
                R.dimen.dimen_40dp) : getResources().getDimensionPixelSize(R.dimen.dimen_0dp);
            mWebView.setLayoutParams(webViewParams);
        }
    }

    /**
     * 查询版本
     */
    private void loadAgreementPage() {
        // The intent version has top priority and is loaded even when offline.
        if (!TextUtils.isEmpty(mProtocolVersionNumber)) {
            loadVersionUrl(mProtocolVersionNumber);
        } else if (isVersionCheckedOn(getCurrentDate()) && NetworkUtil.isNetworkConnected()) {
            String version = getSavedVersion();
            Logger.logInfoFormatted(TAG, "getVersionFromSp: " + version);
            loadVersionUrl(version);
        } else {
            // Otherwise the version comes asynchronously from the version service, and the page
            // loads from the reply handler.
            queryVersionInBackground(mVersionRequestJson);
        }
    }

    /**
     * The normal layout is shown before loading, so an earlier error layout is hidden; the client
     * is installed after loadUrl has been called.
     */
    private void loadVersionUrl(String version) {
        showNormalLayout();
        String targetUrl = buildAgreementUrl(version);
        loadUrlInWebView(targetUrl);
        initWebViewClient();
    }

    /**
     * Formats the current date as year-month-day in the device's default time zone and locale;
     * subclasses compare this string in isVersionCheckedOn.
     */
    protected String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        return dateFormat.format(date);
    }

    /**
     * Runs on the shared executor, and OkHttp's enqueue then delivers the callbacks on its own
     * thread.
     */
    private void queryVersionInBackground(String param) {
        CommonThreadPoolManager.EXECUTOR.execute(() -> requestVersionInfo(param));
    }

    /**
     * POSTs the JSON body to the version URL string resource after ProtocolUtils replaces its
     * domain. A failure is only logged, so the layout stays as it was.
     */
    private void requestVersionInfo(String param) {
        OkHttpClient client = SafeOkHttpClientUtil.createSafeHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
        RequestBody body = RequestBody.create(mediaType, param);

        String versionUrl = AppGlobalContext.getApplication().getString(R.string.version_url);
        versionUrl = ProtocolUtils.replaceCorrectDomain(versionUrl);
        Request request = new Request.Builder().url(versionUrl).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Logger.logError(TAG, "query version failed");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                doQueryVersionOnResponse(response);
            }
        });
    }

    /**
     * The body is read and parsed on the callback thread. Handling is posted to the UI thread
     * because it touches views. A missing body or a read failure ends here silently.
     */
    private void doQueryVersionOnResponse(Response response) {
        if (response == null || response.body() == null) {
            return;
        }
        String bodyStr;
        try {
            bodyStr = response.body().string();
        } catch (IOException ioException) {
            Logger.logWarnWithTag(TAG, "get response.body error");
            return;
        }
        VersionResponseBean responseBean = GsonUtil.fromJson(bodyStr, VersionResponseBean.class);
        runOnUiThread(() -> handleResonseData(responseBean));
    }

    /**
     * Only error code 0 is accepted, and a null list shows the error layout. The first entry whose
     * type equals mAgrType loads its version and stops the loop. Each non-matching entry before it
     * shows the error layout, which the load then replaces: for types [2, 1] with mAgrType 1,
     * entry 0 shows the error and entry 1 restores the normal layout. An empty list leaves the
     * layout unchanged.
     */
    private void handleResonseData(VersionResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }

        if (responseBean.getErrorCode() == 0) {
            ArrayList<VersionResponseBean.VersionInfo> versionInfo = responseBean.getVersionInfo();
            if (versionInfo == null) {
                showErrorLayout();
                return;
            }

            for (VersionResponseBean.VersionInfo info : versionInfo) {
                if (mAgrType == info.getAgrType()) {
                    String version = String.valueOf(info.getMatchedVersion());
                    Logger.logInfoFormatted(TAG, "matchedVersion: " + version);
                    loadVersionUrl(version);
                    return;
                } else {
                    Logger.logError(TAG, "agrType not matched");
                    showErrorLayout();
                }
            }
        } else {
            Logger.logError(TAG, "Resonse error");
            showErrorLayout();
        }
    }

    /**
     * The network-settings button is hidden in immersive mode and shown otherwise.
     */
    private void showErrorLayout() {
        mNormalLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        if (CommonUtils.isImmersiveMode(this)) {
            mSettingsButtonLayout.setVisibility(View.GONE);
        } else {
            mSettingsButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showNormalLayout() {
        mNormalLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a single agreement entry with a fixed country and branch and the given type, wraps it
     * with the client version, and sets obtainVersion to true before serialising it with Gson.
     */
    private String buildVersionQueryJson(int agrType, String clientVersion) {
        VersionQueryBean.AgreementInfo agreementInfo = new VersionQueryBean.AgreementInfo();
        agreementInfo.setCountry("CN");
        agreementInfo.setAgrType(agrType);
        agreementInfo.setBranchId("0");
        ArrayList<VersionQueryBean.AgreementInfo> arrayList = new ArrayList<>();
        arrayList.add(agreementInfo);

        VersionQueryBean bean = new VersionQueryBean();
        bean.setAgreementInfo(arrayList);
        bean.setClientVersion(clientVersion);
        bean.setObtainVersion(true);
        return GsonUtil.toJson(bean);
    }

    /**
     * The content is inflated and passed to the subclass before the finishing check. The dialog is
     * kept in a field so onDestroy can dismiss it.
     */
    private void showUnAgreeServiceDialog() {
        View unAgreeContentView = getLayoutInflater().inflate(
            R.layout.unagree_service, null, false);
        bindUnAgreeView(unAgreeContentView);
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mUnAgreeDialog = new AlertDialog.Builder(this).setTitle(
            com.huawei.hinote.edit.R.string.notepad_version_note)
            .setView(unAgreeContentView)
            .setPositiveButton(com.huawei.hinote.edit.R.string.notepad_privacy_cancellation_2,
                this::onConfirmCancellation)
            .setNegativeButton(com.huawei.hinote.edit.R.string.dlg_btn_cancel, PrivacyBaseActivity::onCancelClicked)
            .create();
        // The positive button's text colour is set in the show listener because AlertDialog
        // buttons do not exist until the dialog is shown.
        mUnAgreeDialog.setOnShowListener((dialog) -> {
            if (getResources() != null && mUnAgreeDialog != null) {
                mUnAgreeDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(getColor(
                        R.color.magic_functional_red));
            }
        });
        // Shown only when not already showing and the activity is still active.
        if (mUnAgreeDialog != null && !mUnAgreeDialog.isShowing()) {
            if (CommonUtils.isActivityActive(this)) {
                mUnAgreeDialog.show();
            }
        }
    }

    /**
     * Offline: the dialog is dismissed and the no-network dialog shown, and nothing is signed.
     * Online: the saved text and voice versions are read, with empty defaults, and passed with the
     * account token, uid and false to signPrivacyAndAgreement. onAgreementAccepted and finish
     * follow right after that call.
     */
    private void onConfirmCancellation(DialogInterface dialog, int which) {
        if (!NetworkUtil.isNetworkConnected()) {
            if (mUnAgreeDialog != null && mUnAgreeDialog.isShowing()) {
                mUnAgreeDialog.dismiss();
            }
            showNoNetWorkDialog();
            return;
        }
        // 调用接口 取消注册
        UserAgreementBaseDialog userAgreementBaseDialog = new UserAgreementBaseDialog(this);
        SharedPreferences preferences = SpUtils.getCommonSharedPreferences(this);
        String savedTextVersion = preferences.getString(
            "TERMS_VOICE_TEXT_VERSION", "");
        String savedVoiceVersion = preferences.getString(
            "PRIVACY_VOICE_AGREE_VERSION", "");
        userAgreementBaseDialog.signPrivacyAndAgreement(HmsHelper.getInstance().getAccessToken(),
            HmsHelper.getInstance().getUid(), false, savedTextVersion,
            savedVoiceVersion);
        onAgreementAccepted();
        finish();
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        Logger.logInfoFormatted(TAG, "click cancel");
    }

    /**
     * Only the network-settings button uses this listener; it opens network configuration.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.logWarnWithTag(TAG, "view is null");
            return;
        }
        if (view.getId() == R.id.settings_btn) {
            showSetNetWorkDialog(this);
        }
    }

    private void showSetNetWorkDialog(Context context) {
        if (context != null) {
            EditNetWorkConnectHelper.configNetworkBySettings(context);
        }
    }

    /**
     * The helper may return no dialog, and an existing one is shown only if it is not already
     * showing.
     */
    private void showNoNetWorkDialog() {
        Optional<EditMessageDialog> dialog = EditNetWorkConnectHelper.createConfigNetworkDialog(this,
            com.huawei.hinote.edit.R.string.hinote_preset_notes_network_disconnect);
        dialog.ifPresent(editMessageDialog -> {
            if (!editMessageDialog.isShowing()) {
                editMessageDialog.show();
            }
        });
    }

    /**
     * With back history, the WebView goes back and the bridge flag and disable button are updated
     * the same way as in updateWebViewState. At the first page the button state is settled and the
     * activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (!NetworkUtil.isNetworkConnected()) {
            finish();
        }

        if (mWebView == null || mJsInterface == null) {
            Logger.logError(TAG, "mWebView is null");
        }

        if (mWebView.canGoBack()) {
            mWebView.goBack();
            mJsInterface.setAgreed(!mWebView.canGoBack());
            if (!mWebView.canGoBack() && isPrivacyAgreed()) {
                updateDisableButtonLayout();
            } else {
                mDisableButtonLayout.setVisibility(
                    isVoiceUrlPage() && isPrivacyAgreed() ? View.VISIBLE : View.GONE);
                setWebViewBottomMargin(true);
            }
        } else {
            if (!isPrivacyAgreed()) {
                mDisableButtonLayout.setVisibility(View.GONE);
                setWebViewBottomMargin(true);
            } else {
                updateDisableButtonLayout();
            }
            finish();
        }
    }

    /**
     * The same bridge object is registered under two JavaScript names so page scripts can reach it
     * by either one.
     */
    private void addJsInterfaces(PrivacyJsInterface jsInterface) {
        if (mWebView == null) {
            return;
        }
        mWebView.addJavascriptInterface(jsInterface, "checkMore");
        mWebView.addJavascriptInterface(jsInterface, "agrattr");
    }

    /**
     * The back key follows the same steps as onBackPressed but returns true when a history step
     * was consumed; other keys go straight to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.logInfoFormatted(TAG, "onKeyUp keyCode: {0}", keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!NetworkUtil.isNetworkConnected()) {
                finish();
            }

            if (mWebView == null || mJsInterface == null) {
                Logger.logError(TAG, "mWebView is null");
                return true;
            }

            if (mWebView.canGoBack()) {
                mWebView.goBack();
                mJsInterface.setAgreed(!mWebView.canGoBack());
                if (!mWebView.canGoBack() && isPrivacyAgreed()) {
                    updateDisableButtonLayout();
                } else {
                    mDisableButtonLayout.setVisibility(
                        isVoiceUrlPage() && isPrivacyAgreed() ? View.VISIBLE : View.GONE);
                    setWebViewBottomMargin(true);
                }
                return true;
            } else {
                if (!isPrivacyAgreed()) {
                    mDisableButtonLayout.setVisibility(View.GONE);
                    setWebViewBottomMargin(true);
                } else {
                    updateDisableButtonLayout();
                }
                finish();
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Stores the new intent so later getIntent calls return it; a null intent is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Force dark follows the system night mode on every resume, so a theme change made while
     * paused is applied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Configuration config = getResources().getConfiguration();
        if ((config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            mWebView.getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
        } else {
            mWebView.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }
    }

    /**
     * The WebView is detached from its parent before it is stopped, cleared and destroyed, and the
     * network observers are removed so no further loads are triggered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRootView != null && mOnGlobalLayoutListener != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
        if (mUnAgreeDialog != null) {
            mUnAgreeDialog.dismiss();
            mUnAgreeDialog = null;
        }
        ViewParent viewParent = mWebView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(mWebView);
        }
        mWebView.stopLoading();
        mWebView.clearHistory();
        mWebView.removeAllViews();
        mWebView.destroy();
        mNetWorkStateLiveData.removeObservers(this);
        mNetWorkStateLiveData = null;
    }
}
