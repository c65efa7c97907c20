/*
 * Turns AccountManager update notifications into login and removal callbacks by comparing a
 * remembered flag with HwLoginHelper's current answer. registerAccountChangeReceiver must come
 * first: it stores the context the listener later queries and takes the starting flag.
 * Unregistering detaches the same listener instance.
 */
package com.huawei.hinote.account.manager;

import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;

/**
 * Watches the system accounts and reports when the vendor account is added (a sign-in) or
 * removed.
 */
public class HwAccountChangeObserver {
    private final IAccountChangeCallback callback;
    private boolean isLoggedIn;
    /**
     * One listener instance is kept so that the removal in unRegisterAccountChangeReceiver matches
     * what was added.
     */
    private final OnAccountsUpdateListener listener = accounts -> onAccountsUpdated();
    private Context context;

    /**
     * 帐号变化回调
     */
    public interface IAccountChangeCallback {
        void onLoginSuccess();

        void onAccountRemoved();
    }

    public HwAccountChangeObserver(IAccountChangeCallback callback) {
        this.callback = callback;
    }

    public void registerAccountChangeReceiver(Context context) {
        this.context = context;
        isLoggedIn = HwLoginHelper.getInstance().isLoggedIn(context);
        // false means the listener is not called at once with the current accounts, so only later
        // changes fire. A null handler delivers the calls on the main thread.
        AccountManager.get(context).addOnAccountsUpdatedListener(listener, null, false);
    }

    public void unRegisterAccountChangeReceiver(Context context) {
        AccountManager.get(context).removeOnAccountsUpdatedListener(listener);
    }

    private void onAccountsUpdated() {
        boolean loggedIn = HwLoginHelper.getInstance().isLoggedIn(context);
        // Updates that leave the sign-in state as it was, such as a change to another account
        // type, fire no callback.
        if (loggedIn == isLoggedIn) {
            return;
        }
        isLoggedIn = loggedIn;
        if (loggedIn) {
            callback.onLoginSuccess();
        } else {
            callback.onAccountRemoved();
        }
    }
}
