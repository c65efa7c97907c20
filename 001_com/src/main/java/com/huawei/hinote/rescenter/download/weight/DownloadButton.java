/*
 * Download button that binds to one content item and mirrors its download task. bindData takes the
 * task's LiveData from DownloadManager's shared map, or builds one from the database row. It then
 * observes it with the context as lifecycle owner, so every entity update runs updateButton, which
 * picks label and style from the status. A click passes the login check and interceptClick, then
 * switches on the latest status to start or continue, cancel, or import. The observer is removed
 * on detach and on rebind, and added again on attach.
 */
package com.huawei.hinote.rescenter.download.weight;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.download.engine.DownloadManager;
import com.huawei.hinote.rescenter.download.utils.DownloadUtils;
import com.huawei.hinote.rescenter.network.NetworkUtil;
import com.huawei.hinote.rescenter.storage.RcDataBase;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.ui.common.dialog.CommonDialogFactory;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.PaymentInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.FastClick;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.bireport.BiEvent;
import com.huawei.hinote.rescenter.utils.bireport.BiReport;
import com.huawei.hinote.rescenter.utils.json.ParseUtil;

import java.util.Optional;

/**
 * 下载组件,根据不同场景按钮展示也有所不同
 *
 */
public class DownloadButton extends BaseDownloadButton implements View.OnClickListener {

    /**
     * 资源的contentId
     */
    private String contentId;

    /**
     * 数据库存在的对象
     */
    private DownloadEntity downloadEntity;

    /**
     * 资源的数据源
     */
    private SimpleContentListBean contentBean;

    /**
     * 下载进度
     */
    private MutableLiveData<DownloadEntity> downloadLiveData;

    /**
     * 下载状态
     */
    private int buttonStatus = 501;

    /**
     * 资源类型
     */
    private String contentType;

    /**
     * 是否可下载
     */
    private boolean downloadable = false;

    /**
     * 入口标识，用于埋点
     */
    private String entranceBiFlag = "DownloadButton";

    /**
     * One observer instance is kept so removeEntityObserver detaches exactly the object that was
     * registered.
     */
    private Observer<DownloadEntity> entityObserver;

    public DownloadButton(Context context) {
        this(context, null);
    }

    /**
     * Does nothing until bindData has set the LiveData; it is called from both bindData and
     * onAttachedToWindow.
     */
    private void observeDownloadEntity() {
        if (downloadLiveData == null) {
            return;
        }
        if (entityObserver == null) {
            entityObserver = downloadEntity -> updateButton(downloadEntity);
        }
        if (context instanceof LifecycleOwner) {
            downloadLiveData.observe((LifecycleOwner) context, entityObserver);
        } else {
            Logger.warn("DownloadButton", "context is not lifecycle owner, cannot observer download task");
        }
    }

    /**
     * Corrects a row loaded from the database before it is shown. A 502 or 503 row with no task
     * running in DownloadManager becomes 504 and is saved, so it shows the continue label. A 507
     * row with an empty save path becomes 501 in memory only. A 402 row becomes 508 and is saved,
     * so it shows retry instead of the import-failed dialog.
     */
    private void syncEntityStatus(DownloadEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity.getStatus() == 503 || entity.getStatus() == 502) {
            boolean isDownloading = DownloadManager.getInstance().isDownloading(entity.getContentId());
            if (!isDownloading) {
                entity.setStatus(504);
                RcDataBase.getInstance().downloadTaskDao().insert(entity);
            }
        } else if (entity.getStatus() == 507
            && ObjectUtils.isEmpty(entity.getSavePath())) {
            //文件解析成功，但是解析目录为空，修改状态为未下载
            entity.setStatus(501);
        }
        if (entity.getStatus() == 402) {
            entity.setStatus(508);
            RcDataBase.getInstance().downloadTaskDao().insert(entity);
        }
    }

    /**
     * 以固定的规则拦截一次点击事件，是否拦截该次点击由interceptClick()方法决定
     *
     * @return true 拦截该次点击事件 false，不拦截点击事件
     */
    private boolean interceptClick() {
        // Checks run in order: fast click, network, downloadable, paid content, unsupported type,
        // unavailable resource. The first that applies shows its message and stops the click.
        // contentBean is used only after the downloadable check, and that flag becomes true only
        // where bindData sets contentBean.
        if (FastClick.isFastClick()) {
            return true;
        }

        if (!NetworkUtil.isNetworkConnected(getContext())) {
            Logger.warn("DownloadButton", "network error");
            RcAppManager.navigate(context, getResources().getString(R.string.hinote_preset_notes_network_disconnect),
                1);
            return true;
        }

        if (!downloadable) {
            Logger.warn("DownloadButton", "Not clickable");
            RcAppManager.navigate(context, getResources().getString(R.string.rc_resource_not_download),
                1);
            return true;
        }

        // 付费资源
        if ((contentBean.getPaymentInfo() != null && contentBean.getPaymentInfo().getPayType() > 0)
            || buttonStatus == 509) {
            showChargeHint();
            return true;
        }

        // 前端不支持处理的资源类型要进行拦截
        if (!DownloadUtils.isSupportedContentType(contentBean.getContentType())) {
            CommonDialogFactory.showHintDialog(getContext(), R.string.rc_resource_not_support_hint, null);
            return true;
        }

        // 资源不可用时拦截
        if (downloadEntity != null && downloadEntity.getResourceStatus() != 1) {
            RcAppManager.navigate(context, getResources().getString(R.string.rc_resource_not_available),
                1);
            return true;
        }

        return false;
    }

    /**
     * 导入资源并上报埋点
     */
    private void reportClickBi() {
        // Hands the finished entity to the feature bridge for import, then reports the entrance
        // event. The title falls back to an empty BaseInfoBean's title when the bean or its base
        // info is missing.
        RcAppManager.getFeatureBridge().importResource(downloadEntity);
        BiReport.getInstance().report(BiEvent.CONTENT_ENTRANCE.getEventId(), BiEvent.CONTENT_ENTRANCE.getEventMessage(),
            contentId, Optional.ofNullable(contentBean).map(SimpleContentListBean::getBaseInfo).orElse(new BaseInfoBean()).getTitle()
            , contentType, entranceBiFlag);
    }

    /**
     * Called from the non-Wi-Fi dialog; the download starts only when the user confirmed.
     */
    private void onNetworkConfirmed(Boolean confirmed) {
        if (confirmed) {
            startDownload();
        }
    }

    private void removeEntityObserver() {
        if (downloadLiveData != null && entityObserver != null) {
            downloadLiveData.removeObserver(entityObserver);
        }
    }

    /**
     * 将任务置为可重试状态，并更新数据库
     */
    private void markCancelled() {
        // Needs downloadEntity to be set; updateButton assigns it before calling this. Saving 508
        // means a later load from the database shows retry.
        downloadEntity.setStatus(508);
        buttonStatus = 508;
        RcDataBase.getInstance().downloadTaskDao().insert(downloadEntity);
    }

    /**
     * Fills the bar to 100 first. For type "10" it sets the end text color and bar background
     * directly, then applyStyle uses the same values. Other types get the "use" label on the
     * end-use background with a white label.
     */
    private void showCompleted() {
        setProgressDrawable(100);
        int endContent;
        int endBg;
        int endColor;
        if (ObjectUtils.isEqual("10", contentType)) {
            endContent = R.string.rc_download_button_sticker_end;
            endBg = R.drawable.rc_shape_bg_download_button_end;
            endColor = R.color.rc_download_button_end_text;
            getPercentage().setTextColor(getResources().getColor(endColor, null));
            getProgressBar().setBackgroundResource(endBg);
        } else {
            endContent = R.string.rc_download_button_user;
            endBg = R.drawable.rc_shape_bg_download_button_end_use;
            endColor = R.color.rc_white;
        }
        applyStyle(getResources().getString(endContent), endColor, endBg);
    }

    /**
     * 展示收费提示弹窗
     */
    private void showChargeHint() {
        // The row is deleted for the current user's hashed id, using the entity's content id when
        // known and the bound contentId otherwise.
        CommonDialogFactory.showHintDialog(getContext(), R.string.rc_pay_type_charge_hint, null);
        String taskContentId = downloadEntity != null ? downloadEntity.getContentId() : contentId;
        RcDataBase.getInstance().downloadTaskDao().delete(RcAppManager.getUserIdSha256(), taskContentId);
    }

    private void showImportFailed() {
        // 展示弹窗
        CommonDialogFactory.showHintDialog(getContext(), R.string.hinote_dlg_import_memory_failed, null);
    }

    /**
     * On Wi-Fi the download starts at once; otherwise the not-Wi-Fi dialog decides through
     * onNetworkConfirmed.
     */
    private void startDownloadWithNetworkCheck() {
        if (NetworkUtil.isWifiConnected(getContext())) {
            startDownload();
        } else {
            CommonDialogFactory.showNotWifiTipsDialog(getContext(), aBoolean -> onNetworkConfirmed(aBoolean));
        }
    }

    /**
     * 初始状态，点击开始开启下载
     */
    private void startDownload() {
        // The entity and the pay-entrance report are created only on the first start. Continues
        // and retries reuse the entity and report nothing. payType defaults to 0 when payment info
        // is absent.
        if (downloadEntity == null) {
            String title = Optional.ofNullable(contentBean)
                .map(SimpleContentListBean::getBaseInfo)
                .map(BaseInfoBean::getTitle)
                .orElse("");
            downloadEntity = new DownloadEntity();
            downloadEntity.setContentId(contentId);
            downloadEntity.setContentType(contentType);
            downloadEntity.setTitle(title);
            downloadEntity.setCoverUrl(ParseUtil.getCoverUrl(contentBean.getImgList()));
            downloadEntity.setResourceStatus(1); // 初始创建可用资源
            downloadEntity.setUserId(RcAppManager.getUserIdSha256());
            downloadEntity.setCreateTime(System.currentTimeMillis());
            downloadEntity.setModifiedTime(System.currentTimeMillis());
            int payType = Optional.ofNullable(contentBean)
                .map(SimpleContentListBean::getPaymentInfo)
                .map(PaymentInfoBean::getPayType)
                .orElse(0);
            BiReport.getInstance().report(BiEvent.CONTENT_PAY_ENTRANCE.getEventId(),
                BiEvent.CONTENT_PAY_ENTRANCE.getEventMessage(),
                contentId,
                title,
                contentType,
                entranceBiFlag,
                payType);
        }
        // Every start sets 502 and hands the entity to DownloadManager; progress comes back
        // through the observed LiveData into updateButton.
        downloadEntity.setStatus(502);
        DownloadManager.getInstance().addToDownload(downloadEntity);
    }

    private void updateButton(DownloadEntity downloadEntity) {
        // A logged-out user or a missing task shows the idle style. Otherwise the fields take the
        // entity's values, so onClick switches on the latest status.
        if (!RcAppManager.isLoggedIn() || downloadEntity == null) {
            showDefaultState();
            return;
        }
        this.downloadEntity = downloadEntity;
        // 实时更新contentType和状态
        this.contentType = downloadEntity.getContentType();
        this.buttonStatus = downloadEntity.getStatus();
        Logger.debug("DownloadButton", "updateButton {0}:{1}", downloadEntity.getContentId(), downloadEntity.getStatus());
        // An unavailable resource overrides any status and shows the not-available label.
        if (downloadEntity.getResourceStatus() != 1) {
            applyStyle(getResources().getString(R.string.rc_download_not_available),
                R.color.rc_download_button_end_text, R.drawable.rc_shape_bg_download_button_end);
            return;
        }
        switch (buttonStatus) {
            case 501:
                showDefaultState();
                break;
            case 502:
                updateProgress(downloadEntity);
                break;
            case 503:
                updateProgress(downloadEntity);
                break;
            case 504:
                updateProgress(downloadEntity);
                setText(getResources().getString(R.string.rc_download_button_continue));
                break;
            // markCancelled saves 508 so the failure dialog is not raised again from the database,
            // then the button shows retry.
            case 402:
                // 修改数据库状态，更新按钮状态为重试
                markCancelled();
                // 展示弹窗
                showImportFailed();

                applyStyle(getResources().getString(R.string.rc_retry),
                    R.color.rc_download_blue, R.drawable.rc_shape_bg_download_button_end);
                break;
            case 508:
                applyStyle(getResources().getString(R.string.rc_retry),
                    R.color.rc_download_blue, R.drawable.rc_shape_bg_download_button_end);
                break;
            case 507:
                showCompleted();
                break;
            // Drawn like the idle state in blue. showChargeHint also deletes the task row.
            case 509:
                // 付费按钮长成未下载样式
                setProgressDrawable(0);
                applyStyle(getResources().getString(R.string.rc_download_button), R.color.rc_download_blue,
                    R.drawable.rc_shape_bg_download_button_end);
                showChargeHint();
                break;
            default:
                Logger.warn("DownloadButton", "updateButton not support status:{0}", downloadEntity.getStatus());
                break;
        }
    }

    /**
     * Percent is progress × 100 / total: 3,000 of 12,000 gives 25. A zero total leaves 0. A value
     * lower than the bar's current progress is ignored, so an out-of-order update never moves the
     * bar back.
     */
    private void updateProgress(DownloadEntity downloadEntity) {
        int progressNum = 0;
        // 有更新的进度并超过现有进度则展示，否则不展示
        if (downloadEntity.getTotalSize() > 0L) {
            progressNum = (int) (downloadEntity.getProgress() * 100 / downloadEntity.getTotalSize());
            Logger.debug("DownloadButton", "updateProgress progress {0}：{1}%", contentId, progressNum);
        }
        if (progressNum >= getProgressBar().getProgress()) {
            setProgressDrawable(progressNum);
            getPercentage().setTextColor(
                ResourcesCompat.getColor(getResources(), R.color.rc_downloading_text, null));
        }
    }

    /**
     * 绑定数据
     *
     * @param simpleContentListBean 按钮所属的资源数据
     */
    @Override
    public void bindData(SimpleContentListBean simpleContentListBean) {
        // The button becomes focusable and clickable here, before the bean is checked.
        setFocusable(true);
        setClickable(true);
        if (simpleContentListBean == null
            || ObjectUtils.isEmpty(simpleContentListBean.getContentId())) {
            Logger.warn("DownloadButton", "simpleContentListBean or contentId or file list is null");
            return;
        }
        // Rebinding the same content only redraws from the cached entity, without another map or
        // database lookup.
        if (ObjectUtils.isEqual(this.contentId, simpleContentListBean.getContentId())) {
            updateButton(downloadEntity);
            return;
        }

        //清空数据
        removeEntityObserver();
        downloadEntity = null;
        // The observer is removed from the old LiveData before it is discarded, so the old LiveData
        // no longer updates this button.
        entityObserver = null;
        buttonStatus = 501;

        //init data
        downloadable = true;
        contentId = simpleContentListBean.getContentId();
        contentType = simpleContentListBean.getContentType();
        contentBean = simpleContentListBean;

        //从缓存中获取进度，若无，则从数据库查询并进行处理
        downloadLiveData = DownloadManager.getInstance().getDownloadMap().get(contentId);
        if (downloadLiveData == null) {
            DownloadEntity entity = RcDataBase.getInstance().downloadTaskDao().queryByContentId(RcAppManager.getUserIdSha256(), contentId);
            syncEntityStatus(entity);
            downloadLiveData = new MutableLiveData<>(entity);
            DownloadManager.getInstance().getDownloadMap().put(contentId, downloadLiveData);
        }
        observeDownloadEntity();

    }

    /**
     * 显示为默认的状态
     */
    protected void showDefaultState() {
        setProgressDrawable(0);
        applyStyle(getResources().getString(R.string.rc_download_button), R.color.rc_download_blue,
            R.drawable.rc_shape_bg_download_button_end);
    }

    /**
     * Observes again after a detach removed the observer.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        observeDownloadEntity();
    }

    @Override
    public void onClick(View view) {
        // 只能主动触发登录
        if (context instanceof Activity) {
            if (!RcAppManager.requireLogin((Activity) context, 1)) {
                return; // 未登录时，需要登录.
            }
        } else {
            Logger.warn("DownloadButton", "context is not Activity");
        }

        if (interceptClick()) {
            return;
        }

        Logger.info("DownloadButton", "onClick mButtonStatus:{0}", buttonStatus);
        // 501, 504, 506 and 508 start or continue with a network check. 502, 503 and 505 cancel
        // the running task. 507 imports, except for type "10". Any other status only logs.
        switch (buttonStatus) {
            case 501:
            case 504:
            case 506:
            case 508:
                //开始/继续下载
                startDownloadWithNetworkCheck();
                break;
            case 502:
            case 503:
            case 505:
                //下载中，点击取消下载
                DownloadManager.getInstance().cancelTask(contentId);
                break;
            case 507:
                //已经下载完成，点击导入，贴纸类型不处理
                if (!ObjectUtils.isEqual("10", contentType)) {
                    reportClickBi();
                }
                break;
            default:
                //其他状态不做响应
                Logger.warn("DownloadButton", "error status,{0}", buttonStatus);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates while the view is off screen; onAttachedToWindow subscribes again.
        removeEntityObserver();
    }

    public void setEntranceBiFlag(String entranceBiFlag) {
        this.entranceBiFlag = entranceBiFlag;
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The button stays neither focusable nor clickable, with the idle label in the end text color,
     * until bindData runs; it handles its own clicks.
     */
    public DownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(false);
        setClickable(false);
        applyStyle(getResources().getString(R.string.rc_download_button), R.color.rc_download_button_end_text,
            R.drawable.rc_shape_bg_download_button_end);
        setOnClickListener(this);
    }
}
