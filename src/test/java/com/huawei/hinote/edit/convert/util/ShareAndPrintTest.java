package com.huawei.hinote.edit.convert.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShareAndPrintTest {
    private final Uri pdf = Uri.parse("content://com.huawei.hinote/files/a.pdf");
    private final Uri png = Uri.parse("content://com.huawei.hinote/files/b.png");

    @Test
    public void exportsAreSharedThroughTheChooserOneOrSeveralAtATime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        HwShareUtil.shareUri(activity, pdf, "application/pdf");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals(pdf, send.getParcelableExtra(Intent.EXTRA_STREAM));

        HwShareUtil.shareUris(activity, Arrays.asList(pdf, png), "*/*");
        Intent sendMultiple = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sendMultiple.getAction());
        assertEquals(Arrays.asList(pdf, png), sendMultiple.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void printingGoesToThePrintServiceOnlyWhereOneIsInstalled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwPrintUtil.printUris(activity, "image/*", Collections.singletonList(png));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the print service's stand-in: an activity of its package that takes the images
        ComponentName printService = new ComponentName("com.huawei.printservice", "com.huawei.printservice.Print");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(printService);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(printService, filter);

        HwPrintUtil.printUris(activity, "image/*", Collections.singletonList(png));
        Intent print = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.huawei.printservice", print.getPackage());
        assertEquals("Print", print.getStringExtra("ActionType"));
        assertEquals(Collections.singletonList(png), print.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }
}
