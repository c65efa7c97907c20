/*
 * Keeps one popup registry per live activity and passes app-wide events on to the popups in it. An
 * activity lifecycle callback, installed once by registerActivityCallbacks, puts a manager into
 * the static map when an activity is created and drops it on destroy. The map key is the
 * activity's hashCode. Popups add and remove themselves on show and dismiss, held through weak
 * references keyed by their own hashCode. The dispatch methods call the matching hook on each live
 * popup, and dismissPopupsByType closes showing popup windows of a given type across all
 * activities.
 */
package com.huawei.hinote.common.popup;

import android.app.Activity;
import android.content.Context;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.application.IActivityCreateCallback;
import com.huawei.hinote.common.application.IActivityDestroyCallback;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.noteshelf.ui.NoteAddSettingPopupWindow;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class HiNotePopupManager {
    /**
     * Guards registerActivityCallbacks so that repeated calls do not install the callback again.
     */
    private static boolean callbacksRegistered;
    /**
     * Activities created before the callbacks are registered get no entry, so popups shown in them
     * are not tracked.
     */
    private static final Map<Integer, HiNotePopupManager> managersByActivity = new HashMap<>();

    /**
     * Weak references let a popup be collected without the manager keeping it alive; a cleared
     * reference is skipped.
     */
    private final Map<Integer, WeakReference<HiNotePopup>> popupRefs = new HashMap<>();

    static Map getManagers() {
        return managersByActivity;
    }

    public static void dismissPopupsByType(String popupType) {
        if (StringUtils.isEmpty(popupType)) {
            Logger.logDebugFormatted("HiNotePopupManager", "dismissPopupWindow not support dismiss:{0}", popupType);
            return;
        }
        for (Integer hashKey : managersByActivity.keySet()) {
            HiNotePopupManager manager = managersByActivity.get(hashKey);
            if (manager == null) {
                continue;
            }
            // Keys are copied first because dismissing a window runs its listener, which removes
            // the entry from popupRefs during the loop.
            for (Integer popupKey : new ArrayList<>(manager.popupRefs.keySet())) {
                // Only live, type-matching, showing PopupWindow instances are dismissed, so a
                // HiNotePopupMenu is never closed here.
                Optional.ofNullable(manager.popupRefs.get(popupKey))
                        .map(Reference::get)
                        .filter(popup -> matchesPopupType(popupType, popup))
                        .filter(PopupWindow.class::isInstance)
                        .map(PopupWindow.class::cast)
                        .filter(PopupWindow::isShowing)
                        .ifPresent(window -> dismissWindow(window));
            }
        }
    }

    public static Optional<HiNotePopupManager> getManagerForContext(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        // The lookup uses the context's own hashCode, so only the activity instance itself finds
        // its manager; a wrapping context does not.
        return Optional.ofNullable(managersByActivity.get(context.hashCode()));
    }

    public static void registerActivityCallbacks() {
        if (callbacksRegistered) {
            return;
        }
        ActivityLifeCallback callback = new ActivityLifeCallback();
        ActivityStacker.getInstance().registerActivityDestroyEvent(callback);
        ActivityStacker.getInstance().registerActivityCreateEvent(callback);
        callbacksRegistered = true;
    }

    private static boolean matchesPopupType(String popupType, HiNotePopup popup) {
        return StringUtils.isEqual(popupType, popup.getPopupType());
    }

    private static void dismissWindow(PopupWindow window) {
        window.dismiss();
    }

    void addPopup(HiNotePopup popup) {
        if (popup == null) {
            return;
        }
        Logger.logDebugFormatted("HiNotePopupManager", "addPopup:{0}_{1}", popupRefs.size(), popup.getClass().getSimpleName());
        // Adding the same popup again replaces its entry instead of duplicating it.
        popupRefs.put(popup.hashCode(), new WeakReference<>(popup));
    }

    public void dispatchHomeRecentPressed() {
        Logger.logDebugFormatted("HiNotePopupManager", "onHomeRecentPressed");
        // Iterating over a copy keeps the loop valid when a hook dismisses its popup and that
        // removes the entry.
        List<WeakReference<HiNotePopup>> list = new ArrayList<>(popupRefs.values());
        for (WeakReference<HiNotePopup> ref : list) {
            if (ref != null) {
                HiNotePopup hiNotePopup = ref.get();
                // NoteAddSettingPopupWindow instances stay open on home or recent presses.
                if (hiNotePopup != null && !(hiNotePopup instanceof NoteAddSettingPopupWindow)) {
                    hiNotePopup.onHomeRecentPressed();
                }
            }
        }
    }

    public void dispatchMatePencilDoubleClick() {
        Logger.logDebugFormatted("HiNotePopupManager", "onMatePencilDoubleClick");
        List<WeakReference<HiNotePopup>> list = new ArrayList<>(popupRefs.values());
        for (WeakReference<HiNotePopup> ref : list) {
            if (ref != null) {
                HiNotePopup hiNotePopup = ref.get();
                if (hiNotePopup != null) {
                    hiNotePopup.onMatePencilDoubleClick();
                }
            }
        }
    }

    public void dispatchMultiWindowModeChanged() {
        Logger.logDebugFormatted("HiNotePopupManager", "onScreenOrientationChanged");
        List<WeakReference<HiNotePopup>> list = new ArrayList<>(popupRefs.values());
        for (WeakReference<HiNotePopup> ref : list) {
            if (ref != null) {
                HiNotePopup hiNotePopup = ref.get();
                if (hiNotePopup != null) {
                    hiNotePopup.onMultiWindowModeChanged();
                }
            }
        }
    }

    public void dispatchScreenOrientationChanged() {
        Logger.logDebugFormatted("HiNotePopupManager", "onScreenOrientationChanged");
        List<WeakReference<HiNotePopup>> list = new ArrayList<>(popupRefs.values());
        for (WeakReference<HiNotePopup> ref : list) {
            if (ref != null) {
                HiNotePopup hiNotePopup = ref.get();
                if (hiNotePopup != null) {
                    hiNotePopup.onScreenOrientationChanged();
                }
            }
        }
    }

    void removePopup(HiNotePopup popup) {
        if (popup == null) {
            return;
        }
        // Removal goes by the popup's hashCode, which matches the key used in addPopup.
        popupRefs.remove(popup.hashCode());
        Logger.logDebugFormatted("HiNotePopupManager", "removePopup:{0}_{1}", popupRefs.size(), popup.getClass().getSimpleName());
    }

    private static class ActivityLifeCallback implements IActivityCreateCallback, IActivityDestroyCallback {

        @NonNull
        private String describeActivity(@NonNull Activity activity) {
            return activity.getClass().getSimpleName() + "@" + activity.hashCode();
        }

        @Override
        public void onCreate(Activity activity) {
            if (activity == null) {
                return;
            }
            Logger.logDebugFormatted("HiNotePopupManager", "onActivityCreate {0}", describeActivity(activity));
            // Each created activity gets a fresh, empty manager.
            getManagers().put(activity.hashCode(), new HiNotePopupManager());
        }

        @Override
        public void onDestroy(Activity activity) {
            if (activity == null) {
                return;
            }
            Logger.logDebugFormatted("HiNotePopupManager", "onActivityDestroy {0}", describeActivity(activity));
            // Dropping the manager also drops its weak references, so nothing more is dispatched
            // to popups of a destroyed activity.
            getManagers().remove(activity.hashCode());
        }
    }
}
