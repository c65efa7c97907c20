/*
 * Gives a view a circular outline as wide as its height, centred horizontally; for a 200 by 100
 * view the circle spans x 50 to 150.
 */
package com.huawei.hinote.rescenter.utils.uitools;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class OvalViewOutlineProvider extends ViewOutlineProvider {
    @Override
    public void getOutline(View view, Outline outline) {
        int startPoint = (view.getWidth() - view.getHeight()) / 2;
        int endPoint = startPoint + view.getHeight();
        int topPoint = 0;
        int bottomPoint = view.getHeight();
        outline.setOval(startPoint, topPoint, endPoint, bottomPoint);
    }
}
