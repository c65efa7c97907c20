/*
 * Builds the bitmap used as a note's content cover and reads whether a note is set to use one. A
 * locked note without valid password authorization gets a locked placeholder chosen by dark mode.
 * Otherwise the thumbnail file of page 1 is decoded synchronously with Glide and handed to
 * CoverUtils.generateContentCover. A null id, a missing page or file, or a failed load ends in
 * null.
 */
package com.huawei.hinote.cover;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.huawei.hinote.R;
import com.huawei.hinote.cloud.utils.CoverUtils;
import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.resource.ThemeUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.util.concurrent.ExecutionException;

/**
 * 内容封面工具类
 *
 */
public class ContentCoverUtil {

    @Nullable
    public static Bitmap getContentCoverBitmap(String noteId) {
        if (noteId == null) {
            Logger.logWarnWithTag(ContentCoverUtil.class.getSimpleName(), "getContentCoverBitmap param invalid");
            return null;
        }
        // The lock check comes first, so a locked note without valid authorization never has its
        // page thumbnail read.
        if (NoteDbUtils.isNoteLockedById(noteId) && !PasswordAuthManager.getInstance().isAuthValid(noteId)) {
            return getLockedCoverBitmap();
        }

        String path = getFirstPageThumbnail(noteId);

        if (path != null && FileUtils.isFileExists(path)) {
            try {
                // submit().get() blocks until Glide has decoded the file, and Glide rejects this
                // call on the main thread, so callers must run it on a background thread.
                Bitmap bitmap = Glide.with(AppGlobalContext.getApplication()).asBitmap().load(path).submit().get();
                return CoverUtils.generateContentCover(ApplicationContext.getContext(), bitmap, false);
            } catch (ExecutionException | InterruptedException e) {
                // Failures are only logged and fall through to the null return below.
                Logger.logWarnWithTag(ContentCoverUtil.class.getSimpleName(), "getContentCoverBitmap got Ex");
            }
        }
        return null;
    }

    private static String getFirstPageThumbnail(String noteId) {
        // Page numbers start at 1 here, so this is the note's first page; a missing row gives
        // null.
        NotePageEntity firstPage =
                NotePageDaoImpl.getInstance().getNotePageByPageNumber(noteId, 1).orElse(null);
        if (firstPage == null) {
            Logger.logWarnWithTag(ContentCoverUtil.class.getSimpleName(), "firstPage null");
            return null;
        }
        return firstPage.getThumbnail();
    }

    /**
     * 加锁封面
     */
    private static Bitmap getLockedCoverBitmap() {
        Context context = ApplicationContext.getContext();
        return CoverUtils.generateCoverBitmap(context, ThemeUtils.isDarkMode(context) ? R.drawable.ic_cover_locked_dark :
                R.drawable.ic_cover_locked);
    }

    /**
     * 是否为内容封面
     *
     * @param noteId  笔记ID
     */
    public static boolean isContentCover(String noteId) {
        if (noteId == null) {
            Logger.logWarnWithTag(ContentCoverUtil.class.getSimpleName(), "isContentCover param invalid");
            return false;
        }
        NoteMainEntity noteMainEntity = AppDatabase.getInstance().getNotesMainDao().getNote(noteId);
        // Only the stored flag value 1 counts, and a missing note row gives false.
        return noteMainEntity != null && noteMainEntity.getIsContentCover() == 1;
    }
}
