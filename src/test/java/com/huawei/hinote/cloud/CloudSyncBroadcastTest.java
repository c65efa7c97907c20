package com.huawei.hinote.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncBroadcastTest {
    @Test
    public void startSyncBroadcastSchedulesTheSyncJobAndStopSyncCancelsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // the cloud-sync app is installed on this device
        PackageInfo hiCloud = new PackageInfo();
        hiCloud.packageName = "com.huawei.hidisk";
        shadowOf(app.getPackageManager()).installPackage(hiCloud);
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);

        app.sendBroadcast(new Intent("com.huawei.android.hicloud.intent.STARTSYNC")
            .putExtra("syncType", "hinote").putExtra("syncScene", 1));
        shadowOf(Looper.getMainLooper()).idle();

        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(CloudSyncService.class.getName(), jobs.get(0).getService().getClassName());
        assertEquals("SYNC_TYPE_ALL", jobs.get(0).getTransientExtras().getString("EXTRA_DATA_TYPE"));

        app.sendBroadcast(new Intent("com.huawei.android.hicloud.intent.STOPSYNC")
            .putExtra("syncType", "hinote"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }
}
