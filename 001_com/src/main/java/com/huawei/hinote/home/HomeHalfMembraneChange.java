/*
 * Recolours the home activity's status and navigation bars when the half membrane opens or closes.
 * The colour comes from the stored layout mode: the theme background in Grid mode, another theme
 * attribute otherwise, and when open the mask colour composited over it. The activity is held
 * weakly, so a destroyed activity is skipped.
 */
package com.huawei.hinote.home;

import android.app.Activity;
import android.view.Window;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.data.sp.note.HomePageStateSp;

import java.lang.ref.WeakReference;

/**
 * 主页半膜变化监听
 */
public class HomeHalfMembraneChange implements OnHalfMembraneChange {
    /**
     * Held weakly so that this listener does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityWeakReference;

    public HomeHalfMembraneChange(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    /**
     * A null activity yields 0. The value "Grid" uses the theme's colorBackground, and any other
     * mode uses the theme attribute given by the numeric ID.
     */
    public static int getBackgroundColor(Activity activity, String currenState) {
        if (activity == null) {
            return 0;
        }
        return "Grid".equals(currenState) ? ColorUtils.getThemeColor(activity,
                android.R.attr.colorBackground)
                : ColorUtils.getThemeColor(activity, 33620252);
    }

    public static void setWindowColors(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
        }
    }

    @Override
    public void onHalfMembraneChanged(boolean isChild) {
        // After the activity has been collected, get() returns null, instanceof fails, and nothing
        // changes.
        Activity activity = activityWeakReference.get();
        if (activity instanceof CommonBaseActivity) {
            // A missing layoutMode defaults to Grid.
            String currentState =
                    HomePageStateSp.getCachedQuery().getStringOrDefault("layoutMode", "Grid");
            int backgroundColor = getBackgroundColor(activity, currentState);
            // The mask colour is drawn over the current background, so its alpha decides how much
            // the background shows through.
            int halfMembraneColor =
                    androidx.core.graphics.ColorUtils.compositeColors(
                            activity.getColor(R.color.mask_view_bg), backgroundColor);
            // When the membrane is open the bars get the composited colour; when it is closed they
            // go back to the plain background colour.
            setWindowColors(activity, isChild ? halfMembraneColor :
                    getBackgroundColor(activity, currentState));
        }
    }
}
