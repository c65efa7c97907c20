package com.huawei.hinote.search;

import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.R;
import com.huawei.hinote.common.aop.helper.ClickGuard;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.CurrentVersionNote;
import com.huawei.hinote.data.DataInitHelperTest;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.home.ViewTree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemProperties;

/** Search on an e-ink device (its own JVM, pom.xml execution "eink"), reached from the home's search menu item. */
@RunWith(DataInitHelperTest.CnRegionDevice.class)
public class SearchEInkDeviceTest {
    private static void addNote(String id) {
        NoteMainEntity note = CurrentVersionNote.make(id);
        note.setNoteTitle("Kitchen " + id);
        note.setModifiedTime(1000L);
        NotesMainDaoImpl.getInstance().addNote(note);
        NotePageEntity page = new NotePageEntity();
        page.setId("p" + id);
        page.setNotesId(id);
        page.setPageNumber(1);
        NotePageDaoImpl.getInstance().addPage(page);
        PageElementEntity element = new PageElementEntity();
        element.setId("e" + id);
        element.setNotePageId("p" + id);
        element.setContentText("apple pie recipe");
        element.setModifiedTime(1000L);
        AppDatabase.getInstance().getPageElementDao().insertOrReplace(element);
    }

    // e-ink shows 3 results a page: four notes holding the word fill a second page, which the page bar reaches
    @Test
    public void aWordSeveralNotesHoldIsListedAndThePageBarPagesThroughThem() throws Exception {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        assertTrue(ScreenUtils.isEInkMode());
        for (String id : new String[] {"n1", "n2", "n3", "n4"}) {
            addNote(id);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.notepad_menu_search);
        Intent started = shadowOf(home).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        search.getSearchView().get().setQuery("apple", true);
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            list[0] = find(search.getWindow().getDecorView());
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        View results = (View) list[0].getParent();
        TextView page = results.findViewById(R.id.tv_page);
        assertEquals(3, list[0].getAdapter().getItemCount());
        assertEquals(search.getString(R.string.hinote_note_page_number_data, 1, 2), page.getText().toString());

        ClickGuard.tap(results.findViewById(R.id.ll_next_page));
        await(() -> list[0].getAdapter().getItemCount() == 1);
        assertEquals(search.getString(R.string.hinote_note_page_number_data, 2, 2), page.getText().toString());
    }

    private static RecyclerView find(View view) {
        return (RecyclerView) ViewTree.find(view, v -> v instanceof RecyclerView && v.getId() == R.id.recycler && v.isShown());
    }
}
