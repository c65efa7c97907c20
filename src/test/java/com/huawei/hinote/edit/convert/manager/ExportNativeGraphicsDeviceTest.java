/*
 * Exports a one-page imported PDF note to pictures twice, once with the app's starting watermark
 * and once after a longer watermark is saved on the settings screen, and checks that the text's
 * right edge moves more than 50 pixels to the right. Native graphics mode makes the platform
 * actually draw the text into the pictures. watermarkEnd decodes the first picture of an export
 * folder and scans its foot row by row, and distance supplies the colour difference that both of
 * its thresholds use.
 */
package com.huawei.hinote.edit.convert.manager;

import static com.huawei.hinote.common.aop.helper.ClickGuard.tap;
import static com.huawei.hinote.edit.convert.manager.ExportManagerTest.export;
import static com.huawei.hinote.edit.convert.manager.ExportManagerTest.taskTime;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;

import com.huawei.hinote.R;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.hmwnoteshelf.activity.HmwFolderActivity;
import com.huawei.hinote.noteshelf.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The exported pictures' pixels, drawn by the platform's own graphics: in its own JVM (surefire execution
 * "graphics"), as the app's native stand-ins load once per JVM and the native graphics make another sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportNativeGraphicsDeviceTest {
    @Test
    public void theWatermarkSetInSettingsIsOnTheExportedPictures() throws Exception {
        HmwFolderActivity home = Robolectric.buildActivity(HmwFolderActivity.class).setup().get();
        NoteMainEntity note = ImportManagerTest.importPdf(home, 1);
        // The first export uses whatever watermark the app starts with. The settings change below
        // is app-wide, so the second export of the same note differs only in its watermark.
        int before = watermarkEnd(export(home, dir -> new ExportManager().exportNoteToImages(home, note, dir, taskTime())));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings.findViewById(R.id.settings_watermark));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("Exported by Ada Lovelace from her notes");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's handling finish before the second
        // export reads the watermark setting.
        shadowOf(Looper.getMainLooper()).idle();
        int after = watermarkEnd(export(home, dir -> new ExportManager().exportNoteToImages(home, note, dir, taskTime())));
        // the longer text reaches further along the picture's foot than the default one
        assertTrue(before + " < " + after, after > before + 50);
    }

    /** Where the watermark's text ends: the right-most dark pixel of the picture's foot, below the page. */
    private static int watermarkEnd(File dir) {
        // The export folder must hold a subfolder whose first file decodes as a picture. If it
        // does not, decodeFile gives no bitmap and the next line fails.
        Bitmap picture = BitmapFactory.decodeFile(dir.listFiles()[0].listFiles()[0].getPath());
        // The bottom-right pixel is taken as the foot's background colour, so the watermark must
        // never reach that corner.
        int foot = picture.getPixel(picture.getWidth() - 1, picture.getHeight() - 1);
        int end = 0;
        // The scan moves up from the bottom row while the middle column stays within 30 of the
        // background. For example, a difference of 10 in each channel sums to 30 and already stops
        // the scan, so it ends where the page begins.
        for (int y = picture.getHeight() - 1; distance(picture.getPixel(picture.getWidth() / 2, y), foot) < 30; y--) {
            for (int x = 0; x < picture.getWidth(); x++) {
                // Only pixels more than 200 away from the background count as text, so faint
                // anti-aliased edges are ignored. Black on white, for example, differs by 765.
                if (distance(picture.getPixel(x, y), foot) > 200) {
                    end = Math.max(end, x);
                }
            }
        }
        // A result of 0 means no dark pixel was found in the foot, or the only one was in column
        // 0.
        return end;
    }

    /**
     * Adds the absolute differences of red, green and blue and ignores alpha, so the result runs
     * from 0 to 765.
     */
    private static int distance(int one, int other) {
        return Math.abs(Color.red(one) - Color.red(other)) + Math.abs(Color.green(one) - Color.green(other))
            + Math.abs(Color.blue(one) - Color.blue(other));
    }
}
