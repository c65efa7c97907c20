/*
 * Exercises CategoryDaoImpl and NotesMainDaoImpl against the app's database through their
 * singletons. It covers deleting a folder locally, deleting one reported by the cloud, and
 * counting the notes under the locked folder.
 */
package com.huawei.hinote.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryDaoImplTest {
    @Test
    public void deletedFolderPutsItsNotesInRecentlyDeleted() {
        CategoryEntity folder = new CategoryEntity();
        folder.setId("c1");
        CategoryDaoImpl.getInstance().addCategory(folder);
        // The note is made at the app's current version, so the start's background upgrade leaves
        // it as written while the test runs.
        NoteMainEntity note = CurrentVersionNote.make("n1");
        note.setCategoryId("c1");
        NotesMainDaoImpl.getInstance().addNote(note);

        CategoryDaoImpl.getInstance().deleteCategory("c1");

        assertNull(CategoryDaoImpl.getInstance().getCategoryEntityByUUid("c1"));
        // A delete tag of 1 marks the note as moved to recently deleted. The note row itself
        // stays, so getNote still finds it after its folder is gone.
        assertEquals(1, NotesMainDaoImpl.getInstance().getNote("n1").getDeleteTag());
    }

    @Test
    public void folderDeletedInTheCloudIsDeletedByItsId() {
        CategoryEntity folder = new CategoryEntity();
        folder.setId("c2");
        CategoryDaoImpl.getInstance().addCategory(folder);
        CategoryEntity fromCloud = new CategoryEntity();
        fromCloud.setId("c2");

        // Only the id is set on the cloud entity, so the stored folder can be matched by its id
        // alone.
        CategoryDaoImpl.getInstance().deleteCloudCategory(fromCloud);

        assertNull(CategoryDaoImpl.getInstance().getCategoryEntityByUUid("c2"));
    }

    @Test
    public void theLockedFolderCountsTheLockedNotesThatAreNotDeleted() {
        for (String id : new String[] {"locked-kept", "locked-deleted"}) {
            NoteMainEntity note = new NoteMainEntity();
            note.setId(id);
            // Ids ending in "deleted" get a delete tag of 1 and the others get 0. This gives two
            // locked notes, one of them deleted.
            note.setDeleteTag(id.endsWith("deleted") ? 1 : 0);
            NotesMainDaoImpl.getInstance().addNote(note);
            NoteLockEntity lock = new NoteLockEntity();
            lock.setId("lock-" + id);
            lock.setNoteId(id);
            NotesMainDaoImpl.getInstance().addLockedNote(lock);
        }

        // The notes carry no category id and count toward lockedCategoryUuid only through their
        // lock rows. The deleted one is left out of the count, which gives 1.
        assertEquals(1, NotesMainDaoImpl.getInstance().getNoteSizeByCategory("lockedCategoryUuid"));
    }
}
