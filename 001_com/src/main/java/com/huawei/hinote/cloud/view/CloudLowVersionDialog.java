package com.huawei.hinote.cloud.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.impl.CloudPreloadImpl;
import com.huawei.hinote.cloud.intface.CommonDialogCallback;
import com.huawei.hinote.cloud.sp.CloudSyncFlowSp;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

/**
 * Reuses the sync dialog shell with buttons relabelled for an upgrade prompt. The dialog type -1
 * matches no case in the base initType, so the base adds no delete text.
 */
public class CloudLowVersionDialog extends CloudSyncBaseDialog {
    public CloudLowVersionDialog(Activity ctx, CommonDialogCallback callback) {
        // The empty list makes the base constructor log and return before it calls initDlg. The
        // callback and dialog type are stored before that check, so both buttons still reach the
        // callback.
        super(ctx, -1, CollectionUtils.newEmptyArrayList(), callback);

        // Needed because the base constructor returned early. Without it the dialog is never
        // created and show() logs and does nothing.
        initDlg(ctx);
    }

    @Override
    protected void initDlg(Context ctx) {
        super.initDlg(ctx);

        // Runs after the base initDlg has set the common layout, so this layout is applied last
        // and the view looked up below comes from it.
        View view = setContentView(ctx, R.layout.dialog_cloud_low_vision);
        HwCheckBox hwCheckBox = view.findViewById(R.id.no_tips);
        // Every toggle writes the preference, so unchecking before closing sets it back to false
        // and the prompt shows again.
        hwCheckBox.setOnCheckedChangeListener(CloudLowVersionDialog::saveNotPromptState);
    }

    @Override
    public void show() {
        super.show();
        // Buttons are only fetched inside super.show(), so the labels can only be set after it.
        // Calling this earlier would leave the default cancel and delete labels.
        setButtonName(com.huawei.hinote.cloud.R.string.hinote_not_upgrade,
            com.huawei.hinote.cloud.R.string.hinote_update_now);
    }

    /**
     * 判断是否能够弹出提示信息
     *
     * @param ctx 上下文
     * @return boolean
     */
    public static boolean shouldShowPrompt(Context ctx) {
        // 如果当前已经支持云空间，则不再进行提示
        if (CloudPreloadImpl.isCloudSpaceVersionSupported(ctx)) {
            return false;
        }

        // Defaults to false, so the prompt shows until the user ticks the box.
        return !CloudSyncFlowSp.updateCloudSpaceQuery().getBooleanOrDefault("sp_cloud_low_version_not_prompt", false);
    }

    private static void saveNotPromptState(CompoundButton cb, boolean checked) {
        CloudSyncFlowSp.updateCloudSpaceEditor().putBoolean("sp_cloud_low_version_not_prompt", checked);
    }
}
