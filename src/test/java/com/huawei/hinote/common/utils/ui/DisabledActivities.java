/*
 * Robolectric shadow of the package manager whose activity query drops disabled activities unless
 * the flags ask for them. It decides each activity from its recorded component setting first and
 * from its manifest flag second.
 */
package com.huawei.hinote.common.utils.ui;

import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.List;

/**
 * Stands in for the platform's package manager answer that a disabled activity (disabled in the
 * manifest or by setComponentEnabledSetting) matches no intent unless the caller asks for disabled
 * ones (MATCH_DISABLED_COMPONENTS), which the host's manager leaves out: the app's start looks its
 * e-ink editor up this way (ActivityUtils.initActivityInfo).
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class DisabledActivities extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        List<ResolveInfo> found = super.queryIntentActivities(intent, flags);
        // With the bit clear, the list from the superclass is filtered in place; with it set, the
        // list is returned as found.
        if ((flags & PackageManager.MATCH_DISABLED_COMPONENTS) == 0) {
            found.removeIf(info -> !isEnabled(info.activityInfo));
        }
        return found;
    }

    private boolean isEnabled(ActivityInfo info) {
        // Worked case: a setting of COMPONENT_ENABLED_STATE_DEFAULT falls back to
        // ActivityInfo.enabled from the manifest. A setting of ENABLED keeps the activity, and any
        // other setting, such as DISABLED, removes it.
        int state = getComponentEnabledSetting(new ComponentName(info.packageName, info.name));
        return state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ? info.enabled
            : state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }
}
