/*
 * Stand-in for huawei.android.widget.HwCutoutUtil (vendor framework the tree lacks): whether the
 * display has a cutout, from the framework's config.
 */
package huawei.android.widget;

import android.content.Context;
import android.content.res.Resources;

public class HwCutoutUtil {
    public static boolean getDisplayCutoutStatus(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        return id != 0 && !res.getString(id).isEmpty();
    }
}
