/*
 * Stand-in for android.eink.api.ViewAPI (the e-ink display framework, which the tree lacks): the
 * refresh mode of a view; a plain display refreshes fully (mode 0).
 */
package android.eink.api;

import android.view.View;

public class ViewAPI {
    public static int getUpdateMode(View view) {
        return 0;
    }
}
