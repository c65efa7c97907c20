/*
 * Checks that FileUtils.moveFile, called with false as its last argument, refuses to replace a
 * file already at the destination. The call must throw IOException, and the destination must still
 * hold its earlier bytes.
 */
package com.huawei.hinote.common.utils.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aMoveThatMayNotOverwriteKeepsTheFileAlreadyThere() throws IOException {
        File src = folder.newFile("new.png");
        Files.write(src.toPath(), "new".getBytes(StandardCharsets.UTF_8));
        File dest = folder.newFile("old.png");
        Files.write(dest.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        // Both files exist before the call, because TemporaryFolder.newFile creates them. The
        // destination is therefore always present here, and the move must fail rather than
        // overwrite it.
        assertThrows(IOException.class, () -> FileUtils.moveFile(src, dest, false));
        assertEquals("old", new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));
    }
}
