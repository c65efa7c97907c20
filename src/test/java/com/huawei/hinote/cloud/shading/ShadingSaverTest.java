/*
 * Checks that restoring a copied note's shading folder moves a template file up, keeping its
 * bytes. The file starts in the subfolder named after the original note and must end up in the
 * copy's own template folder.
 */
package com.huawei.hinote.cloud.shading;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hinote.data.CurrentVersionNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShadingSaverTest {
    @Test
    public void aCopiedNotesTemplateIsMovedUpFromItsOriginalsFolderWithItsContent() throws Exception {
        File copyTemplates = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pdf_template/copy");
        File template = new File(copyTemplates, "original/plan.pdf");
        assertTrue(template.getParentFile().mkdirs());
        Files.write(template.toPath(), new byte[] {1, 2, 3});

        // The note id "copy" picks the folder under pdf_template, and "original" names the
        // subfolder whose content moves up one level.
        new ShadingSaver().restoreShadingFolder(CurrentVersionNote.make("copy"), "original");

        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(copyTemplates, "plan.pdf").toPath()));
    }
}
