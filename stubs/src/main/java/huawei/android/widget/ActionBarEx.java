/*
 * Stand-in for huawei.android.widget.ActionBarEx (vendor framework the tree lacks): the split
 * toolbar settings of an HwToolbar.
 */
package huawei.android.widget;

import android.graphics.drawable.Drawable;

public class ActionBarEx {
    public static void setDynamicSplitToolbar(HwToolbar toolbar, boolean isDynamic) {
        toolbar.dynamicSplitToolbar = isDynamic;
    }

    public static void setSplitBackgroundDrawable(HwToolbar toolbar, Drawable drawable) {
        toolbar.setBackground(drawable);
    }
}
