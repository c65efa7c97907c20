/*
 * Checks what the app's first start leaves in the database: five categories, the usage guide note
 * filed as unclassified, and no preset note. The custom runner sets the device region system
 * property before each test, so the start runs as it would on a device of that region.
 */
package com.huawei.hinote.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Method;

@RunWith(DataInitHelperTest.CnRegionDevice.class)
public class DataInitHelperTest {
    /** The app starts on a device of the region the usage guide is made for. */
    public static class CnRegionDevice extends RobolectricTestRunner {
        public CnRegionDevice(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
                throws Throwable {
            // The shadow is loaded through the sandbox and called reflectively, because the
            // sandboxed app reads the sandbox's copy of ShadowSystemProperties rather than the
            // test's own copy. The override must come before super.beforeTest, which sets up the
            // application.
            sandbox.bootstrappedClass(ShadowSystemProperties.class).getMethod("override", String.class, String.class)
                .invoke(null, "ro.product.locale.region", "CN");
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    @Test
    public void firstStartCreatesTheSystemCategoriesAndTheUsageGuide() {
        // These five are the system categories the start creates; nothing in this test adds
        // another one.
        assertEquals(5, AppDatabase.getInstance().getCategoryDao().getCategoryList().size());
        assertEquals("system_category_uuid_unclassified",
            NotesMainDaoImpl.getInstance().getNote("guideUsageUuid").getCategoryId());
        // the preset note is for e-ink devices only
        assertNull(NotesMainDaoImpl.getInstance().getNote("presetNoteUuid"));
    }
}
