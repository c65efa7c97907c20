/*
 * Checks that DirtyDataProcessManager removes page elements that have no page once a stored dirty
 * data record shows they were found more than a week ago, and keeps newer finds. Two pageless
 * elements go in, and only one has an eight-day-old record. After the run, only the other one
 * remains pageless.
 */
package com.huawei.hinote.dfx;

import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;

import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.audit.AuditDbHelper;
import com.huawei.hinote.data.audit.dao.impl.DirtyDataRecordDaoImpl;
import com.huawei.hinote.data.audit.entity.DirtyDataRecordEntity;
import com.huawei.hinote.data.dao.refactor.PageElementDao;
import com.huawei.hinote.data.entity.PageElementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirtyDataProcessManagerTest {
    @Test
    public void pageElementsWithoutPageAreCleanedAWeekAfterTheyWereFound() throws InterruptedException {
        // detection runs on the vendor's devices only
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        PageElementEntity old = new PageElementEntity();
        old.setId("e-old");
        PageElementEntity fresh = new PageElementEntity();
        fresh.setId("e-new");
        // Neither element has a note page id, so both count as pageless.
        AppDatabase.getInstance().getPageElementDao().insertOrReplace(old, fresh);
        // an earlier detection found the first one eight days ago
        DirtyDataRecordEntity record = new DirtyDataRecordEntity();
        record.setDataId("e-old");
        record.setChangeType(3);
        // Eight days puts the record past one week. e-new has no record at all, so it must survive
        // this run.
        record.setCreateTime(System.currentTimeMillis() - Duration.ofDays(8).toMillis());
        new DirtyDataRecordDaoImpl(AuditDbHelper.getInstance()).batchInsertOrIgnore(List.of(record));

        // the app's start runs it 10 s after the start, on its pool; here at once
        new DirtyDataProcessManager().detectAndCleanWithLatency(0);
        PageElementDao elements = AppDatabase.getInstance().getPageElementDao();
        // Waits until e-old is gone from the pageless list; after that, the list must hold e-new
        // alone.
        await(() -> !elements.findPageElementIdWithoutNotePageId().contains("e-old"));
        assertEquals(List.of("e-new"), elements.findPageElementIdWithoutNotePageId());
    }
}
