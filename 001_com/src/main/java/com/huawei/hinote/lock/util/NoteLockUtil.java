/*
 * Finds locked notes in a tree of list items and answers per-note lock questions.
 * filterLockedNotes loads the set of locked note ids once and hands it to two mutually recursive
 * helpers. collectLockedNotes walks a list, and collectLockedNotesFromItem checks a single note or
 * descends into a folder's children, so results come out in depth-first list order. The remaining
 * methods look a note up by uuid to test its lock and combine that with the password auth manager,
 * or build an intent that opens lock screen setup in system settings.
 */
package com.huawei.hinote.lock.util;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;

import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.utils.NoteDbUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 加锁工具类
 */
public class NoteLockUtil {
    private NoteLockUtil() {}

    /**
     * 获取加密列表
     *
     * @param noteItems 列表条目
     * @return 加密列表
     */
    public static List<NoteMainEntity> filterLockedNotes(List<NoteItem> noteItems) {
        if (CollectionUtils.isEmpty(noteItems)) {
            return CollectionUtils.newEmptyArrayList();
        }

        // Fetched once and passed down the whole recursion instead of being looked up per item.
        Set<String> lockedUuids = NoteDbUtils.getLockedNoteIds();
        if (CollectionUtils.isEmpty(lockedUuids)) {
            return CollectionUtils.newEmptyArrayList();
        }

        return collectLockedNotes(noteItems, lockedUuids);
    }

    private static List<NoteMainEntity> collectLockedNotes(List<NoteItem> noteItems, Set<String> lockedUuids) {
        if (CollectionUtils.isEmpty(noteItems) || CollectionUtils.isEmpty(lockedUuids)) {
            return CollectionUtils.newEmptyArrayList();
        }

        List<NoteMainEntity> entities = new ArrayList<NoteMainEntity>();

        for (NoteItem noteItem : noteItems) {
            List<NoteMainEntity> subList = collectLockedNotesFromItem(noteItem, lockedUuids);

            if (!CollectionUtils.isEmpty(subList)) {
                entities.addAll(subList);
            }
        }

        return entities;
    }

    private static List<NoteMainEntity> collectLockedNotesFromItem(NoteItem noteItem, Set<String> lockedUuids) {
        if (noteItem == null || CollectionUtils.isEmpty(lockedUuids)) {
            return CollectionUtils.newEmptyArrayList();
        }

        List<NoteMainEntity> entities = new ArrayList<NoteMainEntity>();

        // Only non-folder items are added; a folder is never returned itself, even if its id is in
        // the set, and a note listed twice is added twice.
        if (!noteItem.isFolder()) {
            // 如果父节点就是非文件夹，只判断自己是不是
            if (lockedUuids.contains(noteItem.getId())) {
                entities.add(noteItem.getNoteEntity());
            }
        } else {
            // 如果父节点是文件夹，判断所有的子节点是不是
            List<NoteMainEntity> subList = collectLockedNotes(new ArrayList<>(noteItem.getChildList()), lockedUuids);
            if (!CollectionUtils.isEmpty(subList)) {
                entities.addAll(subList);
            }
        }

        return entities;
    }

    /**
     * 创建设置锁屏密码的Intent
     *
     * @return Intent
     */
    public static Intent createLockSettingsIntent() {
        Intent intent = new Intent();
        // Setting the package makes the intent explicit, so only the system settings app can
        // handle this action.
        intent.setAction("com.android.settings.SETUP_LOCK_SCREEN");
        intent.setPackage("com.android.settings");
        intent.putExtra("is_app_lock", true);
        // PASSWORD_QUALITY_SOMETHING asks for some kind of lock without requiring a particular
        // type.
        intent.putExtra("minimum_quality", DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
        intent.putExtra("hide_disabled_prefs", true);
        intent.putExtra("has_challenge", false);
        return intent;
    }

    /**
     * 判断便签是否有加密
     *
     * @param noteUuid 便签Uuid
     * @return boolean 有加密，返回true，否则返回false
     */
    public static boolean isNoteLocked(String noteUuid) {
        // A uuid rejected by isNullOrLiteralNull and a uuid with no stored note both count as not
        // locked.
        if (StringUtils.isNullOrLiteralNull(noteUuid)) {
            Logger.logErrorObject("noteUuid is blank.");
            return false;
        }

        NoteMainEntity noteEntity = NotesMainDaoImpl.getInstance().getNote(noteUuid);
        if (null == noteEntity) {
            Logger.logErrorObject("NoteMainEntity is null");
            return false;
        }

        return NoteDbUtils.isNoteLocked(noteEntity);
    }

    /**
     * 判断此处的笔记是否需要认证：
     * 笔记有加密且当前未通过认证时需要认证
     *
     * @param noteUuid 便签Uuid
     * @return boolean 需要，返回true，否则返回false
     */
    public static boolean isNoteAuthRequired(String noteUuid) {
        // The auth manager is consulted only for locked notes; an unlocked or missing note never
        // needs authentication.
        return isNoteLocked(noteUuid) && !PasswordAuthManager.getInstance().isAuthValid(noteUuid);
    }
}
