package com.huawei.hinote.data.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.data.sp.toolbar.BrushToolBarSp;
import com.huawei.hinote.data.sp.toolbar.LassoColorSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarEraserSp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// A plain Application until the manifest's HiNoteApplication is in the build.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolBarSpTest {
    @Test
    public void toolbarValuesAreReadBackUnderTheNameTheyWereStored() {
        AppGlobalContext.init(RuntimeEnvironment.getApplication());
        new LassoColorSp().setWidth(9);
        assertEquals(9, new LassoColorSp().getWidth());

        new ToolBarEraserSp(new BrushToolBarSp()).setFollowBrush(false);
        assertFalse(new ToolBarEraserSp(new BrushToolBarSp()).isFollowBrush());
    }
}
