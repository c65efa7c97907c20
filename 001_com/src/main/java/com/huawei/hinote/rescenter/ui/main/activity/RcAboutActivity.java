/*
 * Builds the about page: the agreement and privacy links, the service hotline, a privacy statement
 * link and a button that stops the service. Stopping runs btnClick, a confirm dialog,
 * onStopServiceConfirmed, then stopPrivacyService. Without a login that path clears the local
 * "MaterialMartPrivacy" preferences at once. With a login it waits for PrivacyManagerImpl to call
 * onStopServiceResult. Each successful path sets result 102 and finishes so the caller can react.
 * Content margins follow the current column layout and are recomputed on every configuration
 * change.
 */
package com.huawei.hinote.rescenter.ui.main.activity;

import android.content.res.Configuration;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.columnsystem.BaseColumn;
import com.huawei.hinote.rescenter.databinding.ActivityRcAboutBinding;
import com.huawei.hinote.rescenter.download.engine.DownloadManager;
import com.huawei.hinote.rescenter.network.NetworkUtil;
import com.huawei.hinote.rescenter.storage.SharedPreferencesUtil;
import com.huawei.hinote.rescenter.ui.base.view.MvvmActivity;
import com.huawei.hinote.rescenter.ui.common.dialog.CommonDialogFactory;
import com.huawei.hinote.rescenter.ui.main.viewmodel.RcAboutViewModel;
import com.huawei.hinote.rescenter.ui.privacy.PrivacyManagerImpl;
import com.huawei.hinote.rescenter.ui.privacy.utils.ClickLinkMovementMethod;
import com.huawei.hinote.rescenter.ui.privacy.utils.LinkSpan;
import com.huawei.hinote.rescenter.ui.privacy.utils.PrivacyUtils;
import com.huawei.hinote.rescenter.utils.FastClick;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.LoginPrivacyChecker;
import com.huawei.hinote.rescenter.utils.thread.UiHandler;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;

public class RcAboutActivity extends MvvmActivity<ActivityRcAboutBinding, RcAboutViewModel> {
    private static final String TAG = "RcAboutActivity";

    /**
     * Reads "sign_client_version" from the "MaterialMartPrivacy" preferences; if nothing is
     * stored, the default for version name V is "notes V".
     */
    private String getSignClientVersion() {
        String clientVersion = RcAppManager.getBaseBridge().getVersionName();
        String defaultValue = "notes " + clientVersion;
        return SharedPreferencesUtil.getStringFromPreferences("MaterialMartPrivacy", RcAppManager.getContext(),
                "sign_client_version", defaultValue);
    }

    private void onStopServiceConfirmed(Boolean isConfirmed) {
        if (isConfirmed) {
            stopPrivacyService();
        }
    }

    /**
     * Static so it can be posted as a plain method reference; the text comes from the application
     * context, not this activity.
     */
    private static void showDownloadFailed() {
        int res = R.string.hinote_preset_notes_download_failed;
        String msg = RcAppManager.getContext().getResources().getString(res);
        RcAppManager.navigate(RcAppManager.getContext(), msg, Toast.LENGTH_LONG);
    }

    /**
     * On success, clearing the preferences, stopping all downloads and dropping the checker's
     * memory data happen before finish. On failure nothing is cleared and the page stays open with
     * a failure toast.
     */
    private void onStopServiceResult(Boolean isStopServiceSuccess) {
        if (isStopServiceSuccess) {
            SharedPreferencesUtil.clearPreferences(RcAppManager.getContext(), "MaterialMartPrivacy");
            Logger.info(TAG, "login clear net sign history and local sign history Success, return to home page");
            // Tells the main page to close as well
            setResult(102);
            DownloadManager.getInstance().stopAll();
            LoginPrivacyChecker.getInstance().clearMemoryData();
            finish();
        } else {
            Logger.info(TAG, "not stop service ,network error");
            UiHandler.post(RcAboutActivity::showDownloadFailed);
        }
    }

    /**
     * Finds linkText in the plain text of spanned and links that range in the builder, which holds
     * the same text, so the indexes match. For "Read A and B" with linkText "B", start is 11 and
     * end 12. If the text is absent, indexOf gives -1, setSpan throws and the catch only logs, so
     * that link is skipped.
     */
    private void setLinkSpan(
            Spanned spanned,
            SpannableStringBuilder spannableStringBuilder,
            String linkText,
            ClickableSpan clickableSpan) {
        int start = spanned.toString().indexOf(linkText);
        int end = start + linkText.length();
        try {
            spannableStringBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            Logger.error(TAG, "setLinkSpan index out of bounds");
        }
    }

    private void setupAgreementText(TextView textView) {
        String userAgreementText = getString(R.string.rc_privacy_user_agreement);
        String privacyPolicyText = getString(R.string.rc_privacy_statement);
        // The agreement string is formatted with both link texts and then parsed as HTML; the
        // builder copies the parsed text so links can be added without changing it.
        Spanned spanned = Html.fromHtml(getString(R.string.hinote_agreement_and_reference,
                userAgreementText, privacyPolicyText), Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
        String appVersion = getSignClientVersion();
        // Both spans carry the sign client version and differ only by their numeric type argument.
        LinkSpan userAgreementSpan = new LinkSpan(this, appVersion, 1);
        LinkSpan privacyPolicySpan = new LinkSpan(this, appVersion, 2);
        setLinkSpan(spanned, spannableStringBuilder, userAgreementText, userAgreementSpan);
        setLinkSpan(spanned, spannableStringBuilder, privacyPolicyText, privacyPolicySpan);
        textView.setText(spannableStringBuilder);
        // A movement method is needed for taps to reach the ClickableSpans at all.
        textView.setMovementMethod(ClickLinkMovementMethod.getColoredInstance(this));
    }

    /**
     * With no network it only shows a toast and returns, before any preferences are touched.
     */
    private void stopPrivacyService() {
        if (!NetworkUtil.isNetworkConnected(RcAppManager.getContext())) {
            RcAppManager.navigate(RcAppManager.getContext(),
                    RcAppManager.getContext().getString(R.string.hinote_preset_notes_network_disconnect),
                    Toast.LENGTH_SHORT);
            Logger.info(TAG, "not stop service no network");
            return;
        }

        // Without a login only the local sign history needs clearing
        if (!RcAppManager.getLoginBridge().isSignedIn(this)) {
            SharedPreferencesUtil.clearPreferences(RcAppManager.getContext(), "MaterialMartPrivacy");
            // Uses the same result code as the signed-in success path, but this path does not stop
            // downloads.
            setResult(102);
            LoginPrivacyChecker.getInstance().clearMemoryData();
            Logger.info(TAG, "not login clear local sign history Success , return to home page");
            finish();
            return;
        }

        // The outcome arrives asynchronously in onStopServiceResult.
        PrivacyManagerImpl.getInstance().stopService(this::onStopServiceResult);
    }

    /**
     * Picks one margin for both sides: dp_12 for four columns, dp_230 for twelve and dp_120
     * otherwise. It returns unchanged when no column info exists or the layout params are not
     * LinearLayout params.
     */
    private void updateMargins() {
        BaseColumn baseColumn = BaseColumn.fromContext(this);
        if (baseColumn == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getBinding().contentLayout.getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
        final int margin;
        if (baseColumn.isFourColumns()) {
            margin = getResources().getDimensionPixelSize(R.dimen.dp_12);
        } else if (baseColumn.isTwelveColumns()) {
            margin = getResources().getDimensionPixelSize(R.dimen.dp_230);
        } else {
            margin = getResources().getDimensionPixelSize(R.dimen.dp_120);
        }
        linearLayoutParams.setMarginStart(margin);
        linearLayoutParams.setMarginEnd(margin);
        // Setting the params back makes the new margins take effect.
        getBinding().contentLayout.setLayoutParams(linearLayoutParams);
    }

    /**
     * Everything on this page is built in initView, so there is nothing to load.
     */
    @Override
    protected void loadData() {

    }

    @NonNull
    @Override
    protected RcAboutViewModel createViewModel() {
        return new ViewModelProvider(this).get(RcAboutViewModel.class);
    }

    /**
     * A null view or a repeat click inside FastClick's window is ignored before the view id is
     * read.
     */
    public void btnClick(View view) {
        if (view == null) {
            return;
        }
        if (FastClick.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.rc_service_phone_layout) {
            ActivityUtil.callHotline(this);
        } else if (id == R.id.rc_personal_information_layout) {
            String domainKey = "domainResourceCenterTrustlistPrivacyHtml";
            String privacyPath = "/terms/scope/vendor/notes-content-store/privacy-statement.htm?";
            String deviceIdKey = "di";
            String deviceId = "";
            String appVersion = getSignClientVersion();
            // The privacy statement URL is built from a domain key, a path, a device id parameter
            // and the sign client version.
            String privacyUrl = PrivacyUtils.buildUrl(domainKey, privacyPath, deviceIdKey, deviceId, appVersion);
            ActivityUtil.startPrivacyWebViewActivity(this, privacyUrl);

        } else if (id == R.id.rc_disable_button) {
            String tips = getString(R.string.rc_stop_service);
            // The dialog reports the user's choice to onStopServiceConfirmed, and only a true
            // value starts the stop.
            CommonDialogFactory.showVersionNoteDialog(this, tips, this::onStopServiceConfirmed);
        } else {
            Logger.warn(TAG, "not support click view");
        }
    }

    @Override
    protected void initView() {
        updateTitle(getString(R.string.hinote_settings_item_about));
        hideSearchAndSettings();
        TextView textView = findViewById(R.id.material_mart_reference);
        setupAgreementText(textView);
        getBinding().servicePhoneNumber.setText("555010");
        // Margins are first applied here and then again on each configuration change.
        updateMargins();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can alter the column layout, so the margins are recomputed after
        // the superclass handles it.
        updateMargins();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rc_about;
    }

    @Override
    protected View getRootView() {
        return getBinding().rootLayout;
    }
}
