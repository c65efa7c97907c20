package com.huawei.hinote.edit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.R;
import com.huawei.hinote.asr.utils.AsrAppUtils;
import com.huawei.hinote.cloud.helper.NoteRelationHelper;
import com.huawei.hinote.cloud.utils.CloudNotesUtils;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.profile.Compatibility;
import com.huawei.hinote.data.profile.ProcessPolicy;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.profile.ProfileResult;
import com.huawei.hinote.data.utils.DbCommonUtils;
import com.huawei.hinote.edit.note.NoteElement;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.util.Locale;
import java.util.Optional;

/**
 * Note Utils
 */
public class NoteUtils {
    /**
     * Read once when the class loads, so a change to the product property during the process is
     * not seen; it falls back to an empty string when the property is unset.
     */
    private static final String buildProduct = SystemPropertiesEx.get("ro.build.product", "");

    private NoteUtils() {
    }

    /**
     * Multi-instance needs the enable flag in the manifest metadata. A disable list can then turn
     * it off for listed products, and the list is separated by semicolons and compared without
     * regard to case.
     */
    private static boolean isMultiInstanceSupported(Bundle metaData) {
        if (metaData != null && metaData.getBoolean("com.huawei.android.multiwindow.multiinstance.enable", false)) {
            String disableProduct = metaData.getString("com.huawei.android.multiwindow.multiinstance.disable_product");
            if (TextUtils.isEmpty(disableProduct)) {
                return true;
            } else {
                // Empty entries such as those from "a;;b" are skipped in effect, because they only
                // match an empty product value.
                for (String product : disableProduct.split(";")) {
                    if (buildProduct.equalsIgnoreCase(product)) {
                        // Multi instance is disabled for this product
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * dp to px
     *
     * @param context context
     * @param dp dp
     * @return px
     */
    public static float dpToPxFloat(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // The added 0.5 rounds to nearest when dpToPx truncates. For example, 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, and 28 after the cast. A null context yields 0.
        return dp * scale + 0.5f;
    }

    public static int dpToPx(Context context, int dp) {
        // The cast truncates toward zero, so negative dp values round differently from positive
        // ones.
        return (int) dpToPxFloat(context, dp);
    }

    /**
     * Clean up temporary file cache
     *
     * @param context context
     */
    public static void deleteTempFile(Context context) {
        if (context == null) {
            return;
        }
        // Deletion runs on the shared executor so file I/O stays off the caller's thread. The
        // method returns before the files are gone.
        CommonThreadPoolManager.commonExecutor.execute(() -> ShareUtils.deleteTempFile(context));
    }

    /**
     * To Optional<EditText>
     *
     * @param view view
     * @return Optional<EditText>
     */
    public static Optional<EditText> asEditText(View view) {
        if (view != null && view instanceof EditText) {
            return Optional.of((EditText) view);
        }
        return Optional.empty();
    }

    /**
     * Get the EditText under NoteElement
     *
     * @param element Note element
     * @return Optional<EditText>
     */
    public static Optional<EditText> findEditText(NoteElement element) {
        if (element == null) {
            return Optional.empty();
        }
        return asEditText(element.getContentView());
    }

    /**
     * get grid item width
     *
     * @return the width
     */
    public static float getGridItemWidth() {
        // Width of the column span at index 4 from a column system of type 3. The result is
        // truncated to whole pixels before the 56dp offset is subtracted.
        int width = (int) (new HwColumnSystem(AppGlobalContext.getApplication(), 3)
            .getColumnWidth(4));
        // The remaining width is split evenly into three grid items. For example, 1000px minus a
        // 154px offset gives 282.0 per item.
        return (width - AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_56dp)) / 3f;
    }

    /**
     * get TextType/Bullet by NoteElement
     *
     * @param element :NoteElement element
     * @return TextEditText
     */
    public static Optional<EditText> getTextOrBulletEditText(NoteElement element) {
        // Only TEXT and BULLET elements qualify. Any other type gives empty, even when its content
        // view is an EditText.
        if (element == null || (element.getElementType() != NoteElement.Type.TEXT
            && element.getElementType() != NoteElement.Type.BULLET)) {
            return Optional.empty();
        }
        return asEditText(element.getContentView());
    }

    /**
     * get TextType by NoteElement
     *
     * @param element :NoteElement element
     * @return TextEditText
     */
    public static Optional<EditText> getTextEditText(NoteElement element) {
        if (element == null || (element.getElementType() != NoteElement.Type.TEXT)) {
            return Optional.empty();
        }
        return asEditText(element.getContentView());
    }

    /**
     * byUUID to get ProfileResult and return the int of StringId
     *
     * @param uuid (String)uuid
     * @return (int)NoteHint StringId, or 0 if there is no hint
     */
    public static int getCompatibilityTipResId(String uuid) {
        // A return of 0 means "no tip" and also covers an empty uuid, a missing note or no check
        // result, so callers cannot tell these cases apart.
        if (TextUtils.isEmpty(uuid)) {
            Logger.logError("NoteUtils-", "uuid is empty.");
            return 0;
        }
        NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(uuid);
        if (noteMainEntity == null) {
            Logger.logError("NoteUtils-", "noteMainEntity is null.");
            return 0;
        }
        ProfileResult profileResult = ProfileProcessor.getInstance()
            .getVersionCompatibilityCheckResult(noteMainEntity, ProfileProcessor.Patterns.COMMON);
        if (profileResult == null) {
            Logger.logWarnWithTag("NoteUtils-", "error res");
            return 0;
        }
        Logger.logInfoFormatted("NoteUtils-", "getVersionToastStr -> profileResult {0}", profileResult.toString());

        // The sync-wait policy is checked first, so its tip wins over the incompatibility tip when
        // both apply.
        if (profileResult.getPolicy() == ProcessPolicy.TIPS_LOCAL_CLOUD_SYNC) {
            return com.huawei.hinote.edit.R.string.hinote_note_wait_sync_cannot_move;
        } else if (profileResult.getCompatibility() == Compatibility.INCOMPATIBLE
            || profileResult.getCompatibility() == Compatibility.INVALID) {
            return com.huawei.hinote.edit.R.string.hinote_note_data_and_app_not_compatible_cannot_move;
        }
        return 0;
    }

    /**
     * Check if the tablet layout is used
     *
     * @param activity Activity
     * @return true or false
     */
    public static boolean isTabletLayout(Activity activity) {
        // Tablet layout requires both a large-screen device and an activity that fills the screen,
        // so a large screen in a split window does not qualify.
        return isLargeScreenDevice(activity) && ScreenUtils.isFullScreenActivity(activity);
    }

    /**
     * Multi instance support
     *
     * @param activity Activity
     * @return true or false
     */
    public static boolean isAppSupportMultiInstance(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            PackageManager packageManager = activity.getPackageManager();
            // GET_META_DATA is needed for applicationInfo.metaData to be filled; without it the
            // metadata is null and multi-instance reads as unsupported.
            ApplicationInfo applicationInfo = packageManager
                .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            return isMultiInstanceSupported(applicationInfo.metaData);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logWarnWithTag("NoteUtils-", "isAppSupportMultiInstance error");
            return false;
        }
    }

    /**
     * Determine whether it is RTL Mode
     */
    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
            == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Determine whether notes are temporarily available
     *
     * @param note : NoteMainEntity note
     * @return true: note is unavailable.  false：note is available
     */
    public static boolean isNoteUnavailable(NoteMainEntity note) {
        // A null note counts as available and returns false, not unavailable.
        if (note == null) {
            return false;
        }
        boolean isUnavailable = false;
        // The checks run in order, and the first one that matches decides the result. Any one of
        // deleted, preset, or not fully editable makes the note unavailable.
        if (note.getDeleteTag() == 1) {
            // Note is marked as deleted
            isUnavailable = true;
        } else if (DbCommonUtils.isPresetNoteUuid(note.getId())) {
            // Note is a preset note
            isUnavailable = true;
        } else if (!CloudNotesUtils.isSupportFullEdit(note, false)) {
            // Note does not support full editing
            isUnavailable = true;
        }
        return isUnavailable;
    }

    /**
     * Check if it is a pad device
     *
     * @param activity Activity
     * @return true or false
     */
    public static boolean isLargeScreenDevice(Activity activity) {
        // A tablet-brand device counts as large screen without the other checks. Otherwise the
        // device must be a tablet, not in e-ink mode, support multi-instance, and pass the version
        // check.
        return (Utils.isTablet() && !ScreenUtils.isEInkMode()
                && isAppSupportMultiInstance(activity) && AsrAppUtils.isVersionOverHmos4())
                || AppCommonUtils.isTabletBrand();
    }

    /**
     * Check if the app is a system app or an updated system app
     *
     * @param context context
     * @return true: system app or updated system app; or false.
     */
    public static boolean isSystemOrDebugApp(Context context) {
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null) {
            return false;
        }
        // Either flag counts, so a system app that was updated after install also returns true.
        return ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    /**
     * Relationship updateNoteRelation
     *
     * @param noteMainEntity noteMainEntity
     */
    public static void updateNoteRelation(NoteMainEntity noteMainEntity) {
        NoteRelationHelper.instance.initRelationData(noteMainEntity);
    }
}
