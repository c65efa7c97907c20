/*
 * Runs the consent screen shown before the notes app can be used. It builds a description whose
 * user-agreement, privacy and, in the EU text, "below" words are clickable links, and wires the
 * cancel and agree buttons. The link and button handlers are annotated methods that hand an
 * AroundClosure to SingleClickEventAspect, which may proceed into the matching static *Impl
 * method. Agreeing stores the consent details in LoginInfoSp, initialises LoginManager and starts
 * the LoginBaseHandler that arrived in the intent extra "loginBaseHandler". E-ink mode bypasses
 * the aspect for both buttons, and every configuration change rebuilds the whole layout through
 * setView.
 */
package com.huawei.hinote.login.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.content.IntentExEx;
import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.TimeUtils;
import com.huawei.hinote.base.utils.WindowUtil;
import com.huawei.hinote.common.aop.SingleClickEventAspect;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.callback.ProtocolQueryCallbackImpl;
import com.huawei.hinote.common.network.NetworkManager;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.GlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.DisplayUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.sp.note.NoteTemplateSp;
import com.huawei.hinote.login.LoginUtils;
import com.huawei.hinote.login.controller.LoginBaseHandler;
import com.huawei.hinote.login.manager.LoginManager;
import com.huawei.hinote.network.NoNetWorkActivity;
import com.huawei.hinote.network.NoNetWorkViewSource;
import com.huawei.hinote.protocol.ProtocolRequestHelper;
import com.huawei.hinote.protocol.utils.ProtocolUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.io.Serializable;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@NotObfuscationPointCut
public class ContractActivity extends CommonBaseActivity implements View.OnClickListener {
    private static final String TAG = "ContractActivity";
    /**
     * Milliseconds between starting the protocol version query and opening the agreement or
     * privacy page, so with 1500 the page opens 1.5 s after the query is started.
     */
    private static final long UPDATE_VERSION_DELAY_TIME = 1500;
    /**
     * Static join-point descriptors, one per advised click method; Factory.makeJP pairs each with
     * the current instance on every click.
     */
    private static JoinPoint.StaticPart readUserProtocolPart;
    private static JoinPoint.StaticPart readPrivacyProtocolPart;
    private static JoinPoint.StaticPart disagreeProtocolPart;
    private static JoinPoint.StaticPart agreeProtocolPart;
    private HwButton mAgreeView;
    private HwTextView mAgreementContent;
    private HwTextView mAgreementTitle;
    private HwImageView mAppLogo;
    private HwButton mCancelView;
    /**
     * Next step of the login flow, read in onCreate and started by agreeProtocolImpl once consent
     * is stored; stays null when the extra is missing or is not a LoginBaseHandler.
     */
    private LoginBaseHandler mNext;
    private HwTextView mPrivacyDesc;
    private HwTextView mProtocolDesc;
    private HwColumnLinearLayout mTextView;

    static {
        // Runs at class load, so the descriptors exist before any click method passes them to
        // Factory.makeJP.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Each descriptor marks the execution of one no-argument void method of this class, which
        // the aspect receives inside the join point.
        Factory factory = new Factory("ContractActivity.java", ContractActivity.class);
        readUserProtocolPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("2", "readUserProtocol", "com.huawei.hinote.login.view.ContractActivity", "", "", "", "void"), 437);
        readPrivacyProtocolPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("2", "readPrivacyProtocol", "com.huawei.hinote.login.view.ContractActivity", "", "", "", "void"), 452);
        disagreeProtocolPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("2", "disagreeProtocol", "com.huawei.hinote.login.view.ContractActivity", "", "", "", "void"), 468);
        agreeProtocolPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("2", "agreeProtocol", "com.huawei.hinote.login.view.ContractActivity", "", "", "", "void"), 476);
    }

    /**
     * Target of the "below" link: scrolls until the bottom of the scroll view's last child plus
     * its bottom padding is in view, so the scroll view needs at least one child.
     */
    private void below() {
        Logger.logInfoFormatted(TAG, "below");
        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        scrollView.smoothScrollTo(0, scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() + scrollView.getPaddingBottom());
    }

    /**
     * Colours the first occurrence of the target in the primary colour and sets the medium font;
     * indexes are found in text but applied to spanText, so both must hold the same string, and
     * nothing happens when the target is absent.
     */
    private void drawPrimaryTextSpan(String text, SpannableStringBuilder spanText, String underLineTragetContent) {
        int startIndex = text.indexOf(underLineTragetContent);
        if (startIndex > -1) {
            // Exclusive at both ends, so text typed at either edge is not pulled into the span.
            spanText.setSpan(new ForegroundColorSpan(getColor(R.color.emui_color_primary)), startIndex, underLineTragetContent.length() + startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new TypefaceSpan(getString(R.string.emui_text_font_family_medium)), startIndex, underLineTragetContent.length() + startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * EU-only: reveals the agreement title, agreement contents and privacy views, which stay
     * hidden in the other regions, and fills the privacy view with a clickable privacy link.
     */
    private void euPrivacyNotification(String privacy) {
        this.mAgreementTitle = (HwTextView) findViewById(R.id.protocol_desc_agreement_title);
        this.mAgreementTitle.setVisibility(View.VISIBLE);
        this.mAgreementContent = (HwTextView) findViewById(R.id.protocol_desc_agreement_contents);
        this.mAgreementContent.setVisibility(View.VISIBLE);
        this.mPrivacyDesc = (HwTextView) findViewById(R.id.protocol_desc_privacy);
        this.mPrivacyDesc.setVisibility(View.VISIBLE);
        // Locale.ROOT keeps the format call from applying locale-specific number rules to the
        // template.
        String privacyPolicyNotification = String.format(Locale.ROOT, getString(R.string.hinote_privacy_content_aspiegel), privacy);
        SpannableStringBuilder spanText = new SpannableStringBuilder(privacyPolicyNotification);
        // Only the first occurrence of the privacy name in the notification becomes a link.
        getProtocolDescItem(spanText, privacyPolicyNotification, privacy, new ClickableSpan() {
            @Override // android.text.style.ClickableSpan
            public void onClick(@NonNull View widget) {
                readPrivacyProtocol();
            }

            @Override // android.text.style.ClickableSpan
            public void updateDrawState(@NonNull TextPaint ds) {
                updateState(ds);
                initTextView(ds);
            }
        });
        // The highlight colour is what a tapped link shows while pressed.
        this.mPrivacyDesc.setText(spanText);
        this.mPrivacyDesc.setHighlightColor(getColor(R.color.icon_stroke_color));
        // Without LinkMovementMethod the ClickableSpan never receives taps, so the privacy link
        // would not open anything.
        this.mPrivacyDesc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Picks names and a template by priority: a zh-CN locale wins first, then the HK region, then
     * the EU region, else the global text. For example, HK region with an English locale uses the
     * overseas names in the HK template, which takes only the agreement and privacy names, while a
     * zh-CN locale in HK still uses the zh-CN template with the overseas names.
     */
    private SpannableStringBuilder getProtocolDesc() {
        String protocol = getString(R.string.hinote_user_protocol);
        String privacy = getString(R.string.hinote_privacy);
        if (ProtocolUtils.isRegionCodeHK() || ProtocolUtils.isRegionCodeEu()) {
            protocol = getString(R.string.hinote_user_protocol_oversea);
            privacy = getString(R.string.hinote_privacy_oversea);
        }
        String camera = getString(R.string.hinote_protocol_camera);
        String microphone = getString(R.string.hinote_protocol_microphone);
        String storage = getString(R.string.hinote_protocol_storage);
        String internet = getString(R.string.hinote_protocol_internet);
        String below = getString(R.string.hinote_below);
        String protocolDesc;
        if (AppCommonUtils.isZhCnLocale()) {
            protocolDesc = String.format(Locale.ROOT, getString(R.string.hinote_remote_coaching_hint), internet, protocol, privacy);
        } else if (ProtocolUtils.isRegionCodeHK()) {
            protocolDesc = String.format(Locale.ROOT, getString(R.string.hinote_remote_coaching_notification_hk), protocol, privacy);
        } else if (ProtocolUtils.isRegionCodeEu()) {
            protocolDesc = String.format(Locale.ROOT, getString(R.string.hinote_remote_coaching_notification_aspiegel), internet, storage, camera, microphone, below, protocol);
            // Side effect of building the text: the EU branch also fills the separate privacy
            // views before the main description is returned.
            euPrivacyNotification(privacy);
        } else {
            protocolDesc = String.format(Locale.ROOT, getString(R.string.hinote_remote_coaching_notification_global), internet, storage, camera, microphone, protocol);
        }
        // Link spans go on first, then the permission names are coloured; the "below" link is
        // searched for in every branch but only becomes a link where the chosen template contains
        // that word, and a name the template lacks gets no colour.
        SpannableStringBuilder spanText = getSpannableStringBuilder(protocol, privacy, protocolDesc, below);
        drawPrimaryTextSpan(protocolDesc, spanText, internet);
        drawPrimaryTextSpan(protocolDesc, spanText, storage);
        drawPrimaryTextSpan(protocolDesc, spanText, camera);
        drawPrimaryTextSpan(protocolDesc, spanText, microphone);
        return spanText;
    }

    /**
     * Attaches the given span to the first occurrence of contentString only; later occurrences
     * stay plain, and a missing string leaves the text unchanged.
     */
    private void getProtocolDescItem(SpannableStringBuilder spannableStringBuilder, String protocolDesc, String contentString, ClickableSpan clickableSpan) {
        int startIndex = protocolDesc.indexOf(contentString);
        if (startIndex > -1) {
            spannableStringBuilder.setSpan(clickableSpan, startIndex, startIndex + contentString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @NonNull
    private SpannableStringBuilder getSpannableStringBuilder(String protocol, String privacy, String protocolDesc, String below) {
        SpannableStringBuilder spanText = new SpannableStringBuilder(protocolDesc);
        getProtocolDescItem(spanText, protocolDesc, protocol, new ClickableSpan() {
            @Override // android.text.style.ClickableSpan
            public void onClick(@NonNull View widget) {
                readUserProtocol();
            }

            @Override // android.text.style.ClickableSpan
            public void updateDrawState(@NonNull TextPaint ds) {
                // updateState runs first so that initTextView's e-ink colour, typeface and
                // underline replace the default link look.
                updateState(ds);
                initTextView(ds);
            }
        });
        getProtocolDescItem(spanText, protocolDesc, privacy, new ClickableSpan() {
            @Override // android.text.style.ClickableSpan
            public void onClick(@NonNull View widget) {
                readPrivacyProtocol();
            }

            @Override // android.text.style.ClickableSpan
            public void updateDrawState(@NonNull TextPaint ds) {
                updateState(ds);
                initTextView(ds);
            }
        });
        getProtocolDescItem(spanText, protocolDesc, below, new ClickableSpan() {
            @Override // android.text.style.ClickableSpan
            public void onClick(@NonNull View widget) {
                below();
            }

            @Override // android.text.style.ClickableSpan
            public void updateDrawState(@NonNull TextPaint ds) {
                updateState(ds);
                initTextView(ds);
            }
        });
        return spanText;
    }

    /**
     * Needs mProtocolDesc from initView; LinkMovementMethod makes the spans in the description
     * respond to taps.
     */
    private void initData() {
        this.mProtocolDesc.setText(getProtocolDesc());
        this.mProtocolDesc.setHighlightColor(getColor(R.color.icon_stroke_color));
        this.mProtocolDesc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initEvent() {
        this.mCancelView.setOnClickListener(this);
        this.mAgreeView.setOnClickListener(this);
        // Mirrors focus into the selected state, so selected-state drawables also mark a button
        // focused by keyboard or remote.
        this.mCancelView.setOnFocusChangeListener((view, hasFocus) -> this.mCancelView.setSelected(hasFocus));
        this.mAgreeView.setOnFocusChangeListener((view, hasFocus) -> this.mAgreeView.setSelected(hasFocus));
    }

    /**
     * Only in e-ink mode: overrides the link colour with the text colour, sets a medium typeface
     * and turns underlining back on, since called after updateState.
     */
    private void initTextView(TextPaint ds) {
        if (ScreenUtils.isEInkMode()) {
            ds.setColor(getResources().getColor(R.color.text_color, getTheme()));
            ds.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Looks up the views of the current layout; outside the CN region the agree button gets the
     * plain default look instead of the emphasised one.
     */
    private void initView() {
        this.mAppLogo = (HwImageView) findViewById(R.id.app_logo);
        this.mTextView = (HwColumnLinearLayout) findViewById(R.id.app_text_view);
        this.mProtocolDesc = (HwTextView) findViewById(R.id.protocol_desc);
        this.mCancelView = (HwButton) findViewById(R.id.cancel_view);
        this.mAgreeView = (HwButton) findViewById(R.id.agree_view);
        boolean isRegionCn = AppCommonUtils.isRegionCn();
        if (!isRegionCn) {
            undoEmphasize(this.mAgreeView);
        }
        if (ScreenUtils.isEInkMode()) {
            this.mCancelView.setBackgroundResource(R.drawable.hmw_cancel_button_bg);
            this.mAgreeView.setBackgroundResource(R.drawable.hmw_cancel_button_bg);
            if (isRegionCn) {
                // In e-ink mode the agree button ends with the confirm background only in the CN
                // region; every other case keeps the cancel background on both buttons.
                this.mAgreeView.setBackgroundResource(R.drawable.hmw_confirm_button_bg);
            } else {
                this.mAgreeView.setBackgroundResource(R.drawable.hmw_cancel_button_bg);
            }
            // E-ink mode also swaps in its own launcher icon for the logo.
            this.mAppLogo.setImageResource(R.mipmap.ic_launcher_icon_hmw);
        }
    }

    /**
     * Positions the 72×72 dp logo. Nothing changes in e-ink mode, or in phone landscape unless the
     * device is a foldable in full-screen mode.
     */
    private void setAppLogoMarginTop() {
        if (ScreenUtils.isEInkMode()) {
            Logger.logDebugFormatted(TAG, "setAppLogoMarginTop no need");
            return;
        }
        if (ScreenUtils.isPhoneLandscape(this)) {
            if (!ScreenUtils.isFoldableDevice()) {
                Logger.logDebugFormatted(TAG, "is not fold");
                return;
            } else if (!ScreenUtils.isFoldScreenFullMode()) {
                Logger.logDebugFormatted(TAG, "is fold and is not full mode");
                return;
            }
        }
        LinearLayout.LayoutParams marginLayout = new LinearLayout.LayoutParams(DimenUtils.dipToPx(this, 72.0f), DimenUtils.dipToPx(this, 72.0f));
        if (!ScreenUtils.isLandscape(this)) {
            // The real screen width is taken now and passed as the height value used in
            // applyAppLogoMarginTop.
            final int height = DisplayUtils.getRealScreenWidth(this);
            // Posting defers the calculation until mTextView has been laid out, because its
            // measured height is part of the margin.
            this.mTextView.post(() -> applyAppLogoMarginTop(marginLayout, height));
            return;
        }
        // Landscape uses a fixed 112 dp top margin.
        marginLayout.setMargins(0, DimenUtils.dipToPx(this, 112.0f), 0, 0);
        this.mAppLogo.setLayoutParams(marginLayout);
    }

    /**
     * Chooses the layout: phone landscape gets activity_contract on a fold in full-screen mode and
     * activity_contract_phone otherwise; everywhere else e-ink mode gets activity_hmw_contract and
     * the rest activity_contract.
     */
    private void setView() {
        ScreenUtils.setActivityFullScreenIfNeeded(this);
        boolean isPhoneLandscape = ScreenUtils.isPhoneLandscape(this);
        int layoutId = R.layout.activity_contract;
        if (isPhoneLandscape) {
            if (ScreenUtils.isFoldScreenFullMode()) {
                setContentView(R.layout.activity_contract);
            } else {
                setContentView(R.layout.activity_contract_phone);
            }
        } else {
            setContentView(ScreenUtils.isEInkMode() ? R.layout.activity_hmw_contract : layoutId);
        }
        WindowUtil.initImmersive(this);
        // setContentView replaces every view, so these three must run again after it: initView
        // refreshes the fields, initData fills mProtocolDesc and initEvent attaches the button
        // listeners.
        initView();
        initData();
        initEvent();
    }

    /**
     * Used only by the e-ink agree path: stores agreement, clears the protocol-changed flag,
     * records custom protocol version 4, then opens HomeActivity.
     */
    private void startHomeActivity() {
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        LoginInfoSp.getInstance().setIsProtocolChange(false);
        LoginInfoSp.getInstance().setCustomProtocolVersion(4);
        Logger.logDebugFormatted(TAG, "startNoteMainActivity");
        Intent intent = new Intent(this, HomeActivity.class);
        // In split screen the intent carries window flags and extras for the new activity's pane.
        if (WindowUtil.isInSplitScreen(this)) {
            IntentExEx.addHwFlags(intent, 4);
            intent.putExtra("content_weight", 0.89f);
            intent.putExtra("extras_split_self", "");
        }
        // FLAG_ACTIVITY_CLEAR_TASK normally takes effect only together with
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (ScreenUtils.isEInkMode()) {
            // E-ink mode finishes any running HomeActivity first, so the new one replaces it.
            ActivityStacker.getInstance().finishActivity(HomeActivity.class);
        }
        ActivityUtils.startActivitySafely(this, intent);
        // Closes this screen through the activity stack after HomeActivity has been started.
        ActivityStacker.getInstance().finishActivity(ContractActivity.class);
    }

    /**
     * Gives the button the normal text colour and default background, removing the emphasised
     * agree style.
     */
    private void undoEmphasize(HwButton button) {
        button.setTextColor(getColor(R.color.hwbutton_selector_text_normal_emui));
        button.setBackgroundResource(R.drawable.hwbutton_default_emui);
    }

    /**
     * Default link look: protocol button colour, fake bold, no underline and no shadow.
     */
    private void updateState(@NonNull TextPaint ds) {
        ds.setColor(getColor(R.color.hinote_protocol_btn_color));
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The null check guards against a null view reaching this listener.
        if (view == null) {
            Logger.logWarnWithTag(TAG, "the view is null");
            return;
        }
        int id = view.getId();
        if (id == R.id.cancel_view) {
            // E-ink cancel disables the global context and closes the screen directly, skipping
            // the aspect and the disagree report.
            if (ScreenUtils.isEInkMode()) {
                GlobalContext.setEnabled(false);
                finish();
                return;
            }
            disagreeProtocol();
        } else if (id == R.id.agree_view) {
            // E-ink agree enables the global context and goes straight to HomeActivity without the
            // report, LoginManager.init or mNext.
            if (ScreenUtils.isEInkMode()) {
                GlobalContext.setEnabled(true);
                startHomeActivity();
                finish();
                return;
            }
            // Only the normal agree path sets the template "is_first_use" flag, and it does so
            // before the consent itself is handled.
            NoteTemplateSp.templateEditor().putBoolean("is_first_use", true);
            agreeProtocol();
        } else {
            Logger.logWarnWithTag(TAG, "click unknown button");
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // No state is kept across the rebuild; the layout, texts and listeners are all recreated
        // and the logo margin recomputed.
        Logger.logDebugFormatted(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        setView();
        setAppLogoMarginTop();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.logDebugFormatted(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The view is built before the intent is read, so mNext is still null while setView runs.
        setView();
        DisplayUtils.setDisplayCutoutMode(getWindow(), this);
        // SafeIntent wraps the launching intent before the serializable extra is read; any other
        // type is ignored.
        Serializable obj = new SafeIntent(getIntent()).getSerializableExtra("loginBaseHandler");
        if (obj instanceof LoginBaseHandler) {
            this.mNext = (LoginBaseHandler) obj;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Margin is recomputed on every resume, since window mode or orientation may have changed
        // while the screen was hidden.
        setAppLogoMarginTop();
    }

    @RepeatClickEvent
    private void disagreeProtocol() {
        try {
            // The closure's state holds this activity and a fresh join point; the aspect may or
            // may not proceed into disagreeProtocolImpl, and any Throwable is rethrown unchanged.
            SingleClickEventAspect.aspectOf().aroundJoinPoint(new DisagreeProtocolClosure(new Object[]{this, Factory.makeJP(disagreeProtocolPart, this, this)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @RepeatClickEvent
    private void readPrivacyProtocol() {
        try {
            // Same wrapping as disagreeProtocol, proceeding into readPrivacyProtocolImpl when the
            // aspect allows it.
            SingleClickEventAspect.aspectOf().aroundJoinPoint(new ReadPrivacyProtocolClosure(new Object[]{this, Factory.makeJP(readPrivacyProtocolPart, this, this)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @RepeatClickEvent
    private void readUserProtocol() {
        try {
            // Same wrapping as disagreeProtocol, proceeding into readUserProtocolImpl when the
            // aspect allows it.
            SingleClickEventAspect.aspectOf().aroundJoinPoint(new ReadUserProtocolClosure(new Object[]{this, Factory.makeJP(readUserProtocolPart, this, this)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void readUserProtocolImpl(ContractActivity contractActivity, JoinPoint joinPoint) {
        // Offline, NoNetWorkActivity opens tagged with the user-agreement source and nothing else
        // happens; online, the version query starts, the read flag is set to 1 and the agreement
        // page opens after the delay.
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            Intent intent = new Intent(contractActivity, NoNetWorkActivity.class);
            intent.putExtra("no_network_activity", NoNetWorkViewSource.USER_AGREEMENT.getValue());
            ActivityUtils.startActivitySafely(contractActivity, intent);
            return;
        }
        ProtocolRequestHelper.queryProtocolVersion(new ProtocolQueryCallbackImpl());
        LoginInfoSp.getInstance().setIsReadProtocol(1);
        ThreadUtils.postDelayed(() -> ProtocolUtils.jumpToUserAgreementActivity(contractActivity), UPDATE_VERSION_DELAY_TIME);
    }

    static final void readPrivacyProtocolImpl(ContractActivity contractActivity, JoinPoint joinPoint) {
        // Offline, NoNetWorkActivity opens tagged with the privacy-statement source; online, the
        // version query starts, the read flag is set to 1 and the privacy page opens after the
        // delay.
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            Intent intent = new Intent(contractActivity, NoNetWorkActivity.class);
            intent.putExtra("no_network_activity", NoNetWorkViewSource.PRIVACY_STATEMENT.getValue());
            ActivityUtils.startActivitySafely(contractActivity, intent);
            return;
        }
        ProtocolRequestHelper.queryProtocolVersion(new ProtocolQueryCallbackImpl());
        LoginInfoSp.getInstance().setIsReadProtocol(1);
        ThreadUtils.postDelayed(() -> ProtocolUtils.jumpToPrivacyStatementActivity(contractActivity), UPDATE_VERSION_DELAY_TIME);
    }

    static final void agreeProtocolImpl(ContractActivity contractActivity, JoinPoint joinPoint) {
        // Reports event 150 with both read flags, each defaulting to 0, and ret 1 for agree.
        HiNoteReportManager.getInstance().report(150, "{\"protocol\":%d,\"privacy\":%d,\"ret\":%d}", LoginInfoSp.getInstance().getIsReadProtocol(0), LoginInfoSp.getInstance().getIsReadPrivacy(0), 1);
        // Time is taken before ProtocolUtils.agreeProtocol runs and stored afterwards as the
        // agreement time, along with the app version name and sign region.
        String currentTime = TimeUtils.getCurrentTime();
        ProtocolUtils.agreeProtocol();
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        LoginInfoSp.getInstance().setAgreeContractTime(currentTime);
        String currentVersionName = AppGlobalContext.getVersionName();
        LoginInfoSp.getInstance().setAgreeContractApplicationVersion(currentVersionName);
        LoginInfoSp.getInstance().setSignRegion(ProtocolUtils.getRegionCode());
        LoginManager.getInstance().init();
        LoginBaseHandler loginBaseHandler = contractActivity.mNext;
        // With no mNext nothing leaves this screen after consent is stored.
        if (loginBaseHandler != null) {
            loginBaseHandler.start(contractActivity);
        }
    }

    @RepeatClickEvent
    private void agreeProtocol() {
        try {
            SingleClickEventAspect.aspectOf().aroundJoinPoint(new AgreeProtocolClosure(new Object[]{this, Factory.makeJP(agreeProtocolPart, this, this)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void disagreeProtocolImpl(ContractActivity contractActivity, JoinPoint joinPoint) {
        // Same report as agreeing but with ret 0, then the screen closes; no consent data is
        // written.
        HiNoteReportManager.getInstance().report(150, "{\"protocol\":%d,\"privacy\":%d,\"ret\":%d}", LoginInfoSp.getInstance().getIsReadProtocol(0), LoginInfoSp.getInstance().getIsReadPrivacy(0), 0);
        contractActivity.finish();
    }

    private void applyAppLogoMarginTop(LinearLayout.LayoutParams marginLayout, int height) {
        int titleHeight = DimenUtils.dipToPx(this, 112.0f);
        // Phones, floating windows and multi-window use the fixed 112 dp margin; a full tablet
        // centres the logo: with height 2560, 72 dp as 216 px and a 800 px text block, (2560 − 216
        // − 800) / 2 = 772 px.
        int landscapeHeight = (!Utils.isTablet() || ScreenUtils.isFloatingWindow(this) || DisplayUtils.isInMultiWindow(this)) ? titleHeight : (height - DimenUtils.dipToPx(LoginUtils.getAppContext(), 72.0f) - this.mTextView.getMeasuredHeight()) / 2;
        marginLayout.setMargins(0, landscapeHeight, 0, 0);
        this.mAppLogo.setLayoutParams(marginLayout);
    }

    // Rethrows any throwable unchanged, without wrapping checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable itself is thrown; the
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
