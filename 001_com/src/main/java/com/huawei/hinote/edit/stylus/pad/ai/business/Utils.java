/*
 * Static helpers for the pad AI code: fitting a page into a 1000-unit recognition space, deriving
 * the view scale from view width, running work on the main thread, and a null-safe collection
 * size.
 */
package com.huawei.hinote.edit.stylus.pad.ai.business;

import android.graphics.RectF;

import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.edit.stylus.pad.PadStylusView;

import java.util.Collection;

public class Utils {
    /**
     * Fits the page into a space 1000 units wide. Example: 800x600 at ratio 1: 1 < 1.33, so the
     * rect is (0,125,1000,875). 600x800 at ratio 1: 1 > 0.75, so the height is 1000, the width
     * 750, and the rect (125,0,875,1000).
     */
    public static RectF computeRecognizeRect(float webPageWidth, float webPageHeight, float webPageRatio,
                                             int orientation) {
        // Any non-positive size or ratio gives an empty rect.
        if (webPageWidth <= 0 || webPageHeight <= 0 || webPageRatio <= 0) {
            return new RectF();
        }

        // orientation 1 uses the inverted page ratio
        if (orientation == 1) {
            webPageRatio = 1.0f / webPageRatio;
        }

        // the recognize area is 1000 units wide
        float recognizeX = 0;
        float recognizeY = 0;
        float recognizeW = 1000.0f;
        float recognizeH;
        if (webPageRatio > webPageWidth / webPageHeight) {
            recognizeH = 1000.0f / webPageRatio;
            recognizeW = webPageWidth * recognizeH / webPageHeight;
            recognizeX = (1000.0f - recognizeW) / 2;
        } else {
            recognizeW = 1000.0f;
            recognizeH = 1000.0f / webPageWidth * webPageHeight;
            recognizeY = ((1000.0f / webPageRatio) - recognizeH) / 2;
        }

        return new RectF(recognizeX, recognizeY, recognizeX + recognizeW, recognizeY + recognizeH);
    }

    /**
     * A null view or zero width falls back to scale 1.
     */
    public static float getViewScale(PadStylusView stylusView) {
        return (stylusView != null && stylusView.getWidth() > 0) ? stylusView.getWidth() / 1000.0f
                : 1;
    }

    public static void runOnUiThread(Runnable action) {
        if (AppCommonUtils.isMainThread()) {
            action.run();
        }  else {
            ThreadUtils.postToMainThread(action);
        }
    }

    public static int getCollectionSize(Collection<?> list) {
        return CollectionUtils.safeSize(list);
    }
}
