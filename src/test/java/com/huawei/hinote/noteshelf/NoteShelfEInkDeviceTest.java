package com.huawei.hinote.noteshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.R;
import com.huawei.hinote.cloud.helper.AbstractDataHelper;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.noteshelf.adapter.NoteBookAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The shelf on an e-ink device (its own JVM, pom.xml execution "eink"). */
@RunWith(RobolectricTestRunner.class)
public class NoteShelfEInkDeviceTest {
    @Before
    public void supportedDevice() {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
    }

    private static void addNote(String id, long modifiedTime) {
        NoteMainEntity note = new NoteMainEntity();
        note.setId(id);
        note.setNoteTitle(id);
        note.setModifiedTime(modifiedTime);
        note.setExtendFields(AbstractDataHelper.getCurrentExtendField());
        NotesMainDaoImpl.getInstance().addNote(note);
    }

    // the shelf loads on its own worker: wait until it shows the expected notes (among those of other tests)
    private static HomeActivity openHome(String... ids) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NoteBookHomeFragment shelf =
            (NoteBookHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        List<String> shown = null;
        for (int i = 0; i < 100 && !Arrays.asList(ids).equals(shown); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            NoteBookAdapter adapter = ReflectionHelpers.getField(shelf, "mNoteBookAdapter");
            shown = adapter == null ? null : adapter.getNoteItems().stream()
                .map(NoteItem::getId).filter(Arrays.asList(ids)::contains).collect(Collectors.toList());
        }
        assertEquals(Arrays.asList(ids), shown);
        return home;
    }

    @Test
    public void theHomeShelfListsTheNotes() throws Exception {
        assertTrue(ScreenUtils.isEInkMode());
        addNote("a", 100L);
        addNote("b", 200L);
        openHome("b", "a");
    }
}
