/*
 * Static helpers that query the active network through the application context's
 * ConnectivityManager, plus a launcher for the system Wi-Fi settings screen. getNetworkType chains
 * context, manager, active-network capabilities and a transport code through Optional, and
 * isNetworkConnected only compares that code with -1. isWifiConnected takes a separate path that
 * also requires the internet capability.
 */
package com.huawei.hinote.rescenter.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;

import java.util.Optional;

public class NetworkUtil {
    private NetworkUtil() {
    }

    /**
     * Returns null rather than throwing when the service is missing; Optional.map in
     * getNetworkType turns that null into an empty result.
     */
    private static ConnectivityManager getConnectivityManager(@NonNull Context context) {
        Object obj = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (obj instanceof ConnectivityManager) {
            return (ConnectivityManager) obj;
        }
        return null;
    }

    /**
     * 获取网络类型
     *
     * @param context context
     * @return 网络类型
     */
    public static int getNetworkType(@NonNull Context context) {
        // Each map step that returns null empties the Optional, so a null context, a missing
        // service, no active network or no capabilities all end at -1, the same as an unmatched
        // transport. An active Wi-Fi network gives TRANSPORT_WIFI.
        return Optional.ofNullable(context)
            .map(NetworkUtil::getConnectivityManager)
            .map(NetworkUtil::getCapabilitiesOf)
            .map(NetworkUtil::getTransportType)
            .orElse(-1);
    }

    /**
     * Same lookup as getCapabilitiesOf but starting from a context; isWifiValidated is its only
     * caller.
     */
    private static NetworkCapabilities getActiveNetworkCapabilities(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (connectivityManager != null) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                return connectivityManager.getNetworkCapabilities(activeNetwork);
            }
        }
        return null;
    }

    private static boolean isWifiValidated(Context context) {
        // 检查Network capabilities是否有特定的网络特征，可使用hasCapability(NetWorkCapabilities.***) or hasTransport()两种方法
        NetworkCapabilities capabilities = getActiveNetworkCapabilities(context);
        // True only when the active network declares both the internet capability and a Wi-Fi
        // transport. Wi-Fi without the internet capability gives false.
        return capabilities != null &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * 网络是否连接
     *
     * @param context context
     * @return true：网络正在连接   false：网络未连接
     */
    public static boolean isNetworkConnected(@NonNull Context context) {
        // Any transport that getTransportType recognises counts as connected, including Bluetooth
        // or VPN, and no capability such as internet access is checked.
        return getNetworkType(context)  != (-1);
    }

    /**
     * 返回wifi状态
     *
     * @param context context
     * @return true:  WIFI 连接状态
     */
    public static boolean isWifiConnected(@Nullable Context context) {
        // A null context gives false before any system lookup.
        return context != null && isWifiValidated(context);
    }

    private static NetworkCapabilities getCapabilitiesOf(ConnectivityManager connectivityManager) {
        Network activeOrDefaultNetwork = connectivityManager.getActiveNetwork();
        // Network可能是代表某个网络接入点的数据如WiFi或者蜂窝网络等
        if (activeOrDefaultNetwork != null) {
            return connectivityManager.getNetworkCapabilities(activeOrDefaultNetwork);
        }
        return null;
    }

    /**
     * Tests transports in a fixed order and returns the first match, so a network reporting both
     * cellular and Wi-Fi is reported as cellular. The result is boxed so it can pass through
     * Optional.map.
     */
    private static Integer getTransportType(NetworkCapabilities capabilities) {
        // Network capabilities是正在连接的网络或者承载的网络的相关特征，通常两个重要的特征，一个是Transports，另一个是capabilities
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetworkCapabilities.TRANSPORT_CELLULAR;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkCapabilities.TRANSPORT_WIFI;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            return NetworkCapabilities.TRANSPORT_BLUETOOTH;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NetworkCapabilities.TRANSPORT_ETHERNET;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            return NetworkCapabilities.TRANSPORT_VPN;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
            return NetworkCapabilities.TRANSPORT_WIFI_AWARE;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
            return NetworkCapabilities.TRANSPORT_LOWPAN;
        } else {
            // A network with none of the listed transports yields -1, which getNetworkType and
            // isNetworkConnected treat the same as having no network.
            return -1;
        }
    }

    /**
     * 跳转wifi设置系统页面
     *
     * @param context 上下文
     */
    public static void openWifiSetting(@Nullable Context context) {
        if (context == null) {
            Logger.warn("NetworkUtil", "openWifiSetting activity == null");
            return;
        }
        final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
        // Activity, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtil.startActivitySafely(context, intent);
    }
}
