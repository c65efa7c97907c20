/*
 * Stand-in for huawei.android.widget.columnsystem.HwColumnSystem (vendor framework the tree lacks):
 * the framework's copy of the UI kit's column grid, so it reuses that stand-in.
 */
package huawei.android.widget.columnsystem;

import android.content.Context;

public class HwColumnSystem extends com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem {
    public HwColumnSystem(Context context) {
        super(context);
    }

    public HwColumnSystem(Context context, int columnType) {
        super(context, columnType);
    }
}
