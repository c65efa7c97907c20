/*
 * Keeps a process-wide singleton that registers a shadow overlay view per activity and per
 * membrane type, and toggles its visibility on request. addShadowView inflates the overlay into
 * the activity's decor view and records it under the activity's hashCode, and for HOME it also
 * records a change listener. setShadowVisibility shows or hides the recorded view and notifies the
 * listener with the same flag. removeShadowView hides the overlay and then drops the entries for
 * that activity.
 */
package com.huawei.hinote.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 半膜蒙层阴影管理类
 *
 */
@SuppressWarnings("PMD.ReturnEmptyCollectionRatherThanNull")
public class HalfMembraneShadowManager {

    private static final String TAG = "HalfMembraneShadowManager";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HalfMembraneShadowManager sInstance;
    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Outer key is the membrane type, inner key is Activity.hashCode(). Views are held weakly so
     * this singleton does not keep a finished activity's views alive.
     */
    private final Map<HalfMembraneType, Map<Integer, WeakReference<View>>> shadowViews = new ConcurrentHashMap<>();
    /**
     * The listeners are held strongly, unlike the views, and are keyed the same way as
     * shadowViews.
     */
    private final Map<HalfMembraneType, Map<Integer, OnHalfMembraneChange>> changeListeners =
        new ConcurrentHashMap<>();

    /**
     * 获取半膜蒙层阴影管理类单例
     *
     * @return 半膜蒙层阴影管理类单例
     */
    public static HalfMembraneShadowManager getInstance() {
        // The first check avoids locking once the instance exists. The second check stops two
        // racing threads from both constructing one.
        if (sInstance == null) {
            synchronized (INSTANCE_LOCK) {
                if (sInstance == null) {
                    sInstance = new HalfMembraneShadowManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 私有构造方法，禁止外部实例化
     */
    private HalfMembraneShadowManager() {
    }

    /**
     * 添加半膜蒙层阴影
     *
     * @param halfMembraneType halfMembraneType
     * @param activity activity
     */
    public void addShadowView(HalfMembraneType halfMembraneType, Activity activity) {
        // A missing window means there is no decor view to attach to.
        if (halfMembraneType == null || activity == null || activity.getWindow() == null) {
            Logger.logDebugFormatted(TAG, "shadow view is empty");
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The view is attached only when the decor view is a ViewGroup. The HOME listener below is
        // registered either way.
        if (decorView instanceof ViewGroup) {
            ViewGroup decorViewGroup = (ViewGroup) decorView;
            // Removing any earlier overlay first keeps repeated calls for the same activity from
            // stacking views.
            View oldView = decorViewGroup.findViewById(R.id.home_half_membrane_shadow);
            if (oldView != null) {
                decorViewGroup.removeView(oldView);
            }
            // Inflating with a null parent means the layout's root layout params are not applied.
            // addView then supplies the decor view's default params.
            View halfMembraneView = LayoutInflater.from(activity).inflate(R.layout.half_membrane_view, null);
            decorViewGroup.addView(halfMembraneView);
            // A second call for the same activity replaces its earlier weak reference.
            shadowViews.computeIfAbsent(halfMembraneType, HalfMembraneShadowManager::newShadowViewMap)
                .put(
                    activity.hashCode(), new WeakReference<>(halfMembraneView)
                );
        }
        if (halfMembraneType == HalfMembraneType.HOME) {
            changeListeners.computeIfAbsent(halfMembraneType, HalfMembraneShadowManager::newChangeListenerMap)
                .put(
                    activity.hashCode(), new HomeHalfMembraneChange(activity)
                );
        }
    }

    /**
     * The type argument is unused; it exists only to fit computeIfAbsent's mapping function.
     */
    private static <K, V> Map<K, V> newShadowViewMap(HalfMembraneType halfMembraneType) {
        return CollectionUtils.newHashMap();
    }

    private static <K, V> Map<K, V> newChangeListenerMap(HalfMembraneType halfMembraneType) {
        return CollectionUtils.newHashMap();
    }

    /**
     * 设置半膜蒙层阴影可见性
     *
     * @param halfMembraneType halfMembraneType
     * @param hashCode hashCode
     * @param isVisible isVisible
     */
    public void setShadowVisibility(HalfMembraneType halfMembraneType, Integer hashCode, boolean isVisible) {
        if (halfMembraneType == null) {
            Logger.logDebugFormatted(TAG, "params is empty");
            return;
        }
        // computeIfAbsent registers an empty map for the type if none exists yet, so an unknown
        // type or hashCode simply does nothing.
        Optional.ofNullable(
                shadowViews.computeIfAbsent(halfMembraneType, HalfMembraneShadowManager::emptyShadowViewMap)
                    .get(hashCode)
            )
            .ifPresent(weakRef -> applyShadowVisibility(isVisible, weakRef));
        // The listener is notified with the same flag whether or not a view was found.
        Optional.ofNullable(
                changeListeners.computeIfAbsent(halfMembraneType, HalfMembraneShadowManager::emptyChangeListenerMap)
                    .get(hashCode)
            )
            .ifPresent(changeListener -> notifyChange(isVisible, changeListener));
    }

    private static <K, V> Map<K, V> emptyShadowViewMap(HalfMembraneType halfMembraneType) {
        return CollectionUtils.newHashMap();
    }

    private static void applyShadowVisibility(boolean isVisible, WeakReference ref) {
        setViewVisibility(ref, isVisible ? View.VISIBLE : View.GONE);
    }

    private static <K, V> Map<K, V> emptyChangeListenerMap(HalfMembraneType halfMembraneType) {
        return CollectionUtils.newHashMap();
    }

    private static void notifyChange(boolean isVisible, OnHalfMembraneChange change) {
        change.onHalfMembraneChanged(isVisible);
    }

    /**
     * 移除半膜蒙层阴影
     *
     * @param halfMembraneType halfMembraneType
     * @param activity activity
     */
    public void removeShadowView(HalfMembraneType halfMembraneType, Activity activity) {
        if (halfMembraneType == null || activity == null) {
            Logger.logDebugFormatted(TAG, "params is empty");
            return;
        }
        // Hiding first also notifies the listener before its entry is dropped.
        setShadowVisibility(halfMembraneType, activity.hashCode(), false);
        Map<Integer, WeakReference<View>> viewMap =
            shadowViews.computeIfAbsent(halfMembraneType, HalfMembraneShadowManager::shadowViewMapOnDetach);
        // When the map holds exactly one entry, the whole type map is removed rather than removing
        // by this activity's key.
        if (viewMap.size() == 1) {
            shadowViews.remove(halfMembraneType);
        } else {
            viewMap.remove(activity.hashCode());
        }
        Map<Integer, OnHalfMembraneChange> changeMap =
            changeListeners.computeIfAbsent(halfMembraneType, HalfMembraneShadowManager::changeListenerMapOnDetach);
        if (changeMap.size() == 1) {
            changeListeners.remove(halfMembraneType);
        } else {
            changeMap.remove(activity.hashCode());
        }
    }

    private static <K, V> Map<K, V> shadowViewMapOnDetach(HalfMembraneType halfMembraneType) {
        return CollectionUtils.newHashMap();
    }

    private static <K, V> Map<K, V> changeListenerMapOnDetach(HalfMembraneType halfMembraneType) {
        return CollectionUtils.newHashMap();
    }

    /**
     * Both a null reference and one whose view was already collected are logged and skipped.
     */
    private static void setViewVisibility(WeakReference<View> halfMembraneViewRef, int visibility) {
        if (halfMembraneViewRef == null) {
            Logger.logDebugFormatted(TAG, "shadow view is recycle");
            return;
        }
        View halfMembraneView = halfMembraneViewRef.get();
        if (halfMembraneView == null) {
            Logger.logDebugFormatted(TAG, "shadow view is recycle");
            return;
        }
        halfMembraneView.setVisibility(visibility);
    }
}
