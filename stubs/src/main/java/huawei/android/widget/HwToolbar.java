/*
 * Stand-in for huawei.android.widget.HwToolbar (vendor framework the tree lacks): a Toolbar whose
 * navigation icon is its icon layout.
 */
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toolbar;

public class HwToolbar extends Toolbar {
    public HwToolbar(Context context) {
        super(context);
    }

    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getIconLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ImageButton) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Whether the split toolbar follows the window (ActionBarEx.setDynamicSplitToolbar).
     */
    boolean dynamicSplitToolbar;
}
