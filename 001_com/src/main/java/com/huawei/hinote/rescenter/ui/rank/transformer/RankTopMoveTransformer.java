/*
 * Moves ViewPager2 pages vertically by their distance from the center. The fully centered page is
 * shifted up by offsetY, from UiUtils.dpToPx(40f), and the shift shrinks linearly to zero one page
 * away.
 */
package com.huawei.hinote.rescenter.ui.rank.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

public class RankTopMoveTransformer implements ViewPager2.PageTransformer {

    private final float offsetY = UiUtils.dpToPx(40f);

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position > -1 && position < 1) {
            // Example: position 0 gives -offsetY, position 0.5 gives -offsetY/2, and at position
            // ±1 or beyond the else branch resets the shift to 0.
            page.setTranslationY((Math.abs(position) - 1) * offsetY);
        } else {
            page.setTranslationY(0);
        }
    }
}
