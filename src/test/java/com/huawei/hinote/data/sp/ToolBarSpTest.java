/*
 * Writes toolbar preferences through one instance and reads them through a fresh one. A value is
 * only seen again if the write and the read use the same preference name and key.
 */
package com.huawei.hinote.data.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.huawei.hinote.data.sp.toolbar.BrushToolBarSp;
import com.huawei.hinote.data.sp.toolbar.LassoColorSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarEraserSp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolBarSpTest {
    @Test
    public void toolbarValuesAreReadBackUnderTheNameTheyWereStored() {
        new LassoColorSp().setWidth(9);
        assertEquals(9, new LassoColorSp().getWidth());

        // The eraser preference wraps a brush preference, and the write and the read each build
        // their own fresh pair of objects.
        new ToolBarEraserSp(new BrushToolBarSp()).setFollowBrush(false);
        assertFalse(new ToolBarEraserSp(new BrushToolBarSp()).isFollowBrush());
    }
}
