package com.huawei.hinote.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hinote.R;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NoteThumbnailActivityTest {
    private static View find(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View await(NoteThumbnailActivity activity, int id) throws InterruptedException {
        View found = null;
        for (int i = 0; i < 100 && (found = find(activity.getWindow().getDecorView(), id)) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return found;
    }

    @Test
    public void aPageIsBookmarkedAndUnbookmarkedFromItsThumbnail() throws Exception {
        NoteMainEntity note = new NoteMainEntity();
        note.setId("n1");
        NotesMainDaoImpl.getInstance().addNote(note);
        NotePageEntity page = new NotePageEntity();
        page.setId("p1");
        page.setNotesId("n1");
        page.setPageNumber(1);
        NotePageDaoImpl.getInstance().addPage(page);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteThumbnailActivity.class)
                .putExtra("noteUuid", "n1").putExtra("currentPage", 1);
        NoteThumbnailActivity activity = Robolectric.buildActivity(NoteThumbnailActivity.class, intent)
                .setup().get();
        await(activity, R.id.book_mark).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, AppDatabase.getInstance().getBookMarkDao().getEntitiesByPageId("p1").size());

        await(activity, R.id.book_mark).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, AppDatabase.getInstance().getBookMarkDao().getEntitiesByPageId("p1").size());
    }
}
