/*
 * Subscribes one PhoneStateListener to TelephonyManager call-state changes and passes each
 * ringing, off-hook or idle change to every registered callback. startListening and stopListening
 * attach and detach the listener. register and unregister manage the callback list and skip nulls
 * and duplicates. The callback interface gives default methods that only log, so implementers
 * override just the events they need.
 */
package com.huawei.hinote.common.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.huawei.hinote.common.manager.BroadCastCallback;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PhoneStateHelper {
    private PhoneStateListener listener;

    private List<PhoneStateCallback> callbacks;

    /**
     * Uses the application context, so the helper does not hold an Activity.
     */
    private Context context = AppGlobalContext.getApplication();

    private static final String TAG = "PhoneStateHelper";

    public PhoneStateHelper() {
        callbacks = new ArrayList<>();
        listener = new PhoneStateListenerEx();
    }

    public void stopListening() {
        // If the telephony service is not a TelephonyManager, stopping does nothing.
        Object tm = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm instanceof TelephonyManager) {
            ((TelephonyManager) tm).listen(listener, PhoneStateListener.LISTEN_NONE);
        }
    }


    public void startListening() {
        Object tm = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (!(tm instanceof TelephonyManager)) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) tm;
        // From API 31 (Android S), call-state listening needs READ_PHONE_STATE. Below that, it
        // subscribes with no check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) { // SDK版本31+, 即ANDROID_S
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void register(PhoneStateCallback callback) {
        if (callback == null) {
            Logger.logWarnWithTag(TAG, "Illegal parameter");
            return;
        }
        // contains uses equals, so a callback registered twice is still called once per event.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(PhoneStateCallback callback) {
        if (callback == null) {
            Logger.logWarnWithTag(TAG, "Illegal parameter");
            return;
        }
        // Removing a callback that is absent is a no-op, so unregistering twice is harmless.
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    public class PhoneStateListenerEx extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            //响铃时,接听时,挂断时
            Logger.logInfoFormatted(TAG, "BROAD_CAST::onCallStateChanged");
            // Maps each TelephonyManager state to the matching method on every registered
            // callback. Unknown states are only logged.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Logger.logInfoFormatted(TAG, "BROAD_CAST::phone state listener get call state idle.");
                    callbacks.stream().forEach(PhoneStateCallback::onCallIdle);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Logger.logInfoFormatted(TAG, "BROAD_CAST::phone state listener get call state off hook");
                    callbacks.stream().forEach(PhoneStateCallback::onCallOffHook);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Logger.logInfoFormatted(TAG, "BROAD_CAST::phone state listener get call state ringing");
                    callbacks.stream().forEach(PhoneStateCallback::onCallRing);
                    break;
                default:
                    Logger.logWarnWithTag(TAG, "BROAD_CAST::Not know state.");
                    break;
            }
        }
    }

    /**
     * 电话监听接口
     *
     */
    public interface PhoneStateCallback extends BroadCastCallback {
        /**
         *  RINGING 呼叫响应
         */
        default void onCallRing() {
            // These defaults only log, so a callback can implement just the call events it cares
            // about.
            Logger.logInfoFormatted("BroadCastCallback", "onCallRing");
        };

        /**
         *  OFFHOOK 接通电话
         */
        default void onCallOffHook() {
            Logger.logInfoFormatted("BroadCastCallback", "onCallOffHook");
        };

        /**
         *  IDLE 电话空闲
         */
        default void onCallIdle() {
            Logger.logInfoFormatted("BroadCastCallback", "onCallIdle");
        };
    }
}
