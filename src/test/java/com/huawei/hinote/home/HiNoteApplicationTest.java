package com.huawei.hinote.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.data.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HiNoteApplicationTest {
    @Test
    public void startHoldsTheAppAndOpensTheDatabase() {
        assertSame(RuntimeEnvironment.getApplication(), AppGlobalContext.getApplication());
        assertSame(HiNoteApplication.class, AppGlobalContext.getApplication().getClass());
        assertNotNull(AppDatabase.getInstance().getNotesMainDao().findAllNoteIncludeDel());
    }
}
