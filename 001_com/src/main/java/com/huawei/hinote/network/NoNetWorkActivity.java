/*
 * Shows a retry button for a page that needs the network. Each press checks connectivity; while
 * offline it only logs and stays open so the user can press again. Once connected it opens the
 * page named by the integer extra and finishes.
 */
package com.huawei.hinote.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.protocol.utils.ProtocolUtils;

/**
 * Shown instead of an agreement page while there is no network; retry opens the page once the
 * network is back.
 */
public class NoNetWorkActivity extends Activity {
    private static final String TAG = "NoNetWorkActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_network);
        findViewById(R.id.no_network_retry).setOnClickListener(view -> retry());
    }

    private void retry() {
        if (!isConnected()) {
            Logger.logInfoFormatted(TAG, "retry: still no network");
            return;
        }
        // The extra defaults to 0 when absent. 0 matches no NoNetWorkViewSource value, so nothing
        // opens but the activity still finishes; 1 opens the user agreement and 2 the privacy
        // statement.
        int source = getIntent().getIntExtra("no_network_activity", 0);
        if (source == NoNetWorkViewSource.USER_AGREEMENT.getValue()) {
            ProtocolUtils.jumpToUserAgreementActivity(this);
        } else if (source == NoNetWorkViewSource.PRIVACY_STATEMENT.getValue()) {
            ProtocolUtils.jumpToPrivacyStatementActivity(this);
        }
        finish();
    }

    private boolean isConnected() {
        ConnectivityManager manager = getSystemService(ConnectivityManager.class);
        // A missing manager or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
