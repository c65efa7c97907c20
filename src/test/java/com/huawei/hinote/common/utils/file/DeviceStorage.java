/*
 * Shadows StorageManager, Environment and StatFs so the app sees a phone's shared storage on the
 * host. Root creates one storage folder in the run's temporary directory on first use and keeps it
 * for the run. Volumes reports that folder as the single mounted primary volume, and Disk fills
 * StatFs with the real disk space under a path. Volumes and the public-folder lookup both go
 * through getExternalStorageDirectory, so the folder and its sdcard link exist before either hands
 * a path out.
 */
package com.huawei.hinote.common.utils.file;

import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stands in for a phone's shared storage, which a plain host lacks: the storage service lists one
 * mounted primary volume, the external storage directory, whose root holds the public folders
 * (Documents, Music, Pictures, ...) as on a device, and StatFs reports the free space that the
 * host's disk really has under a path.
 */
public final class DeviceStorage {
    /**
     * The class only holds the shadow classes, so it is never instantiated.
     */
    private DeviceStorage() {
    }

    @Implements(StorageManager.class)
    public static class Volumes extends ShadowStorageManager {
        @Implementation
        protected static StorageVolume[] getVolumeList(int userId, int flags) {
            // The volume's path is whatever Root hands out, so the volume list and the external
            // storage directory always agree.
            File dir = Environment.getExternalStorageDirectory();
            // The volume belongs to the user of the running process, whatever userId the caller
            // passed.
            UserHandle user = UserHandle.getUserHandleForUid(Process.myUid());
            return new StorageVolume[] {new StorageVolumeBuilder("primary", dir, "primary", user,
                Environment.MEDIA_MOUNTED).setIsPrimary(true).build()};
        }
    }

    @Implements(StatFs.class)
    public static class Disk extends ShadowStatFs {
        @Implementation
        @Override
        protected void __constructor__(String path) {
            File dir = new File(path);
            // The host's byte counts are divided into blocks of BLOCK_SIZE before being registered
            // for this path.
            registerStats(path, (int) (dir.getTotalSpace() / BLOCK_SIZE), (int) (dir.getFreeSpace() / BLOCK_SIZE),
                (int) (dir.getUsableSpace() / BLOCK_SIZE));
            // The stats must be registered before the shadow's constructor runs, so the new StatFs
            // finds them under its path.
            super.__constructor__(path);
        }
    }

    /**
     * The storage root holds the public folders, as on a device (the host's lie beside its root),
     * so the app's file provider (external-path ".") serves a file exported into one. The root
     * stays where it is for the whole run, as a device's does: the app keeps the public folders'
     * paths in static fields. A device's app runs in "/", whose "sdcard" is the storage root: so
     * the working directory's "sdcard" is made a link to it, for the app's relative paths
     * ("sdcard/Pictures/hinote").
     */
    @Implements(Environment.class)
    public static class Root extends ShadowEnvironment {
        /**
         * The field is static and set once, so every call in the run gets the same folder, which
         * the app's static paths rely on.
         */
        private static File root;

        @Implementation
        protected static File getExternalStorageDirectory() {
            // The first call creates the folder and the sdcard link; later calls return the stored
            // folder.
            if (root == null) {
                root = RuntimeEnvironment.getTempDirectory().createIfNotExists("storage").toFile();
                linkSdcard(root.toPath());
            }
            return root;
        }

        private static void linkSdcard(Path target) {
            // The path resolves against the working directory, so the link sits at "sdcard" where
            // the tests run.
            Path sdcard = Paths.get("sdcard").toAbsolutePath();
            try {
                // Any existing entry at that path is removed first, because creating a link fails
                // on an existing path. An I/O failure becomes unchecked because
                // getExternalStorageDirectory declares no exception.
                Files.deleteIfExists(sdcard);
                Files.createSymbolicLink(sdcard, target);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            // A null type means the storage root itself; mkdirs makes sure the public folder
            // exists before the app uses it.
            File dir = type == null ? getExternalStorageDirectory() : new File(getExternalStorageDirectory(), type);
            dir.mkdirs();
            return dir;
        }
    }
}
