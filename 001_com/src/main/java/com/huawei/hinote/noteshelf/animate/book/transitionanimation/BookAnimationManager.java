/*
 * Coordinates the open-book animation used when a note is launched from the shelf.
 * createAnimationParams builds the parameters and registers a prepared animation under the name
 * "transition_name_edit_enter". handleStartBookAnimation then checks the context, views, note and
 * device state, and either starts the intent plainly or snapshots the window and starts it with a
 * scene transition. createTransition and getAnimation let the transition that runs later fetch
 * that same animation by name. Both maps are shared state on the single instance, and the
 * transition listener empties them when a transition ends.
 */
package com.huawei.hinote.noteshelf.animate.book.transitionanimation;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionListenerAdapter;
import android.view.View;

import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.DisplayUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.toolbar.PageFlipModeSp;
import com.huawei.hinote.data.sp.toolbar.ScrollingDirectionSp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class BookAnimationManager {
    private static final String CLASS_NAME = "BookAnimationManager";

    /**
     * Transitions built by createTransition, keyed by transition name; an entry is replaced on the
     * next createTransition with the same name or removed when that transition ends.
     */
    private final Map<String, BaseBookAnimationTransition> transitions = new HashMap<>();

    /**
     * Prepared animations keyed by transition name; in this code only setAnimationParam adds
     * entries, and only under "transition_name_edit_enter".
     */
    private final Map<String, BaseBookAnimation> animations = new HashMap<>();

    private final TransitionListenerAdapter transitionListener = new TransitionListenerAdapter() {
        @Override
        public void onTransitionCancel(Transition transition) {
            super.onTransitionCancel(transition);
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            // Removes this listener, drops both map entries for the finished transition's name,
            // and then clears every remaining animation, so an animation is used by at most one
            // transition run.
            Logger.logInfoFormatted(CLASS_NAME, "onTransitionEnd");
            transition.removeListener(this);
            if (transition instanceof BaseBookAnimationTransition) {
                String transitionName = ((BaseBookAnimationTransition) transition).getTransitionName();
                Logger.logInfoFormatted(CLASS_NAME, "onTransitionEnd transitionName={0}", transitionName);
                transitions.remove(transitionName);
                animations.remove(transitionName);
            }
            clearAnimations();
        }

        @Override
        public void onTransitionPause(Transition transition) {
            super.onTransitionPause(transition);
        }

        @Override
        public void onTransitionResume(Transition transition) {
            super.onTransitionResume(transition);
        }

        @Override
        public void onTransitionStart(Transition transition) {
            Logger.logInfoFormatted(CLASS_NAME, "onTransitionStart");
            if (transition instanceof BaseBookAnimationTransition) {
                String transitionName = ((BaseBookAnimationTransition) transition).getTransitionName();
                Logger.logDebugFormatted(CLASS_NAME, "onTransitionStart transitionName={0}", transitionName);
            }
        }
    };

    /**
     * Each call returns the one instance held by the nested holder class.
     */
    public static BookAnimationManager getInstance() {
        return BookAnimationManagerHolder.getInstance();
    }

    // Snapshots the current window as the animation background with the animated content hidden.
    private static boolean initAnimationBackground(Activity activity, BaseBookAnimation animation) {
        // Content is made fully transparent before the capture so the snapshot holds only the
        // surrounding window; alpha is restored to 1 on both the success and the failure path.
        animation.setContentAlpha(0.0f);
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap decorBitmap = decorView.getDrawingCache();
        if (decorBitmap == null) {
            decorView.destroyDrawingCache();
            decorView.setDrawingCacheEnabled(false);
            animation.setContentAlpha(1.0f);
            return false;
        }
        // Copies the cache into a separate bitmap before the cache is destroyed, so the overlay
        // does not depend on the drawing cache.
        Bitmap bmp = Bitmap.createBitmap(decorBitmap);
        decorView.destroyDrawingCache();
        decorView.setDrawingCacheEnabled(false);
        animation.setOverlayBackground(new BitmapDrawable(activity.getResources(), bmp));
        animation.setContentAlpha(1.0f);
        return true;
    }

    /**
     * Returns true only in continuous page-flip mode when the page orientation does not suit the
     * screen: a landscape screen with page orientation 0 and horizontal scrolling, or a portrait
     * screen with page orientation 1 and vertical scrolling. A null activity or note returns
     * false, so the check does not block.
     */
    private boolean isSlowAnimationBlocked(Activity activity, NoteMainEntity note) {
        if (activity == null) {
            Logger.logWarnWithTag(CLASS_NAME, "activity is null.");
            return false;
        }
        if (note == null) {
            Logger.logWarnWithTag(CLASS_NAME, "note not exists.");
            return false;
        }
        PageFlipModeSp pageFlipModeSp = new PageFlipModeSp();
        boolean isContinuous = pageFlipModeSp.getContinuous();
        if (!isContinuous) {
            Logger.logWarnWithTag(CLASS_NAME, "Not continuous, not slow.");
            return false;
        }
        ScrollingDirectionSp scrollingDirectionSp = new ScrollingDirectionSp();
        boolean isVertical = scrollingDirectionSp.isVertical();
        Logger.logDebugFormatted(CLASS_NAME, "isVertical: {0}", isVertical);
        int pageOrientation = note.getPageOrientation();
        if (ScreenUtils.isLandscape(activity)) { // screen in landscape
            Logger.logDebugFormatted(CLASS_NAME, "landscape with portrait page");
            return pageOrientation == 0 && !isVertical;
        } else { // screen in portrait
            Logger.logDebugFormatted(CLASS_NAME, "portrait with landscape page");
            return pageOrientation == 1 && isVertical;
        }
    }

    private static boolean isActivityContext(BookAnimationParams params) {
        return Activity.class.isInstance(params.getContext());
    }

    private static boolean hasSourceView(BookAnimationParams params) {
        return params.getSourceView() != null || params.getTargetView() != null;
    }

    /**
     * Requires a note item that is not a folder and whose index id passes
     * NoteBookUtil.isNotMinusOne.
     */
    private static boolean isNoteBookSupported(BookAnimationParams params) {
        return params.getNoteItem() != null
                && NoteBookUtil.isNotMinusOne(params.getNoteItem().getIndexId())
                && !params.getNoteItem().isFolder();
    }

    /**
     * Casts the context to Activity and dereferences the note item without checks, so it must run
     * after isActivityContext and isNoteBookSupported.
     */
    private static boolean isCustomTransitionAllowed(BookAnimationParams params) {
        return BookAnimationManager.getInstance()
                .canUseCustomTransition(Activity.class.cast(params.getContext()),
                        params.getNoteItem().getId());
    }

    /**
     * Any earlier animation is cleared first, even when the new one turns out not to be ready. The
     * animation class is chosen by configuration orientation: landscape gives
     * OpenBookLandscapeAnimation, and anything else gives the portrait one. Only a ready, prepared
     * animation is stored, so getAnimation and canUseCustomTransition find nothing when it isn't
     * ready.
     */
    private void setAnimationParam(final String transitionName,
                                   BookAnimationParams params, Context context) {
        if (ScreenUtils.isEInkMode()) {
            return;
        }
        clearAnimations();
        BaseBookAnimation animation;
        int orientation = context.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            animation = new OpenBookLandscapeAnimation(params);
        } else {
            animation = new OpenBookPortraitAnimation(params);
        }
        Logger.logInfoFormatted(CLASS_NAME, "setAnimationParam, {0}", animation);

        if (animation.isAnimationReady()) {
            animation.prepareAnimation();
            animations.put(transitionName, animation);
        }
    }

    private void setExitTransition(Activity activity, Intent intent) {
        Logger.logDebugFormatted(CLASS_NAME, "setExitTransition activity={0}", activity);
        if (activity == null || intent == null) {
            Logger.logError(CLASS_NAME, "set exit transition error params is null");
            return;
        }
        // All four window transitions are reset to null before the optional animated start.
        activity.getWindow().setExitTransition(null);
        activity.getWindow().setEnterTransition(null);
        activity.getWindow().setReturnTransition(null);
        activity.getWindow().setReenterTransition(null);
        Optional<BaseBookAnimation> animationOptional = getAnimation("transition_name_edit_enter");
        if (animationOptional.isPresent()) {
            BaseBookAnimation animation = animationOptional.get();
            long start = System.currentTimeMillis();
            // If the window snapshot fails, the intent is started without options and the prepared
            // animation is discarded.
            if (!initAnimationBackground(activity, animation)) {
                Logger.logError(CLASS_NAME, "set animation is initAnimationBackground failed");
                ActivityUtils.startActivitySafely(activity, intent);
                clearAnimations();
                return;
            }
            Logger.logDebugFormatted(CLASS_NAME, "setAnimationBackground c={0}",
                    (System.currentTimeMillis() - start));
            intent.putExtra("START_BY_EXCEPTION_RECOVERY", false);
            intent.putExtra("USE_ENTER_ANIMATION", true);
            // The scene-transition bundle is passed with the start so that the started activity
            // can run its entry transition.
            Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(activity).toBundle();
            bundle.putBoolean("android:activity.transitionIsReturning", false);
            ActivityUtils.startActivityWithOptions(activity, intent, bundle);
            // The exit transition is installed only after the start call, and only on the animated
            // path.
            activity.getWindow().setExitTransition(new HomeBackTransition("transition_name_home_back"));
        } else {
            clearAnimations();
            ActivityUtils.startActivitySafely(activity, intent);
        }
    }

    /**
     * Returns empty for e-ink mode, a null context or note item, both views null, a folder, or an
     * index id rejected by isNotMinusOne. Otherwise it builds the parameters and registers the
     * animation as a side effect. viewNull records whether sourceView alone was null, since
     * targetView may still be set.
     */
    public Optional<BookAnimationParams> createAnimationParams(Context context,
                                                               View sourceView, View targetView, NoteItem noteItem, boolean animated) {
        if (ScreenUtils.isEInkMode() || context == null || noteItem == null) {
            Logger.logDebugFormatted(CLASS_NAME, "handleStartBookAnimation: not support book animation");
            return Optional.empty();
        }
        if ((sourceView == null && targetView == null) || noteItem.isFolder() || !NoteBookUtil.isNotMinusOne(noteItem.getIndexId())) {
            Logger.logDebugFormatted(CLASS_NAME, "handleStartBookAnimation: view or note not support book animation");
            return Optional.empty();
        }
        Logger.logDebugFormatted(CLASS_NAME, "setParam start");
        BookAnimationParams params = new BookAnimationParams.Builder()
                .setContext(context)
                .setSourceView(sourceView)
                .setTargetView(targetView)
                .setNoteItem(noteItem)
                .setViewNull(sourceView == null)
                .setAnimated(animated)
                .build();
        setAnimationParam("transition_name_edit_enter", params, context);
        Logger.logDebugFormatted(CLASS_NAME, "setParam end");
        return Optional.ofNullable(params);
    }

    public void clearAnimations() {
        animations.clear();
    }

    /**
     * The containsKey check separates a missing key from a stored null; the shown code never
     * stores null values, so a present key gives a non-empty result.
     */
    public Optional<BaseBookAnimation> getAnimation(String transitionName) {
        if (animations.containsKey(transitionName)) {
            Logger.logInfoFormatted(CLASS_NAME, "getAnimation, {0}", animations.get(transitionName));
            return Optional.ofNullable(animations.get(transitionName));
        }
        return Optional.empty();
    }

    /**
     * Any earlier transition under this name is dropped even when no new one is made. Only
     * "transition_name_edit_enter" produces a transition, an EditEnterTransition carrying the
     * shared listener; every other name returns null.
     */
    public BaseBookAnimationTransition createTransition(int animateId, String transitionName) {
        transitions.remove(transitionName);
        BaseBookAnimationTransition transition = null;
        if ("transition_name_edit_enter".equals(transitionName)) {
            transition = new EditEnterTransition(animateId, transitionName);
            transition.addListener(transitionListener);
            Logger.logInfoFormatted(CLASS_NAME, "getTransition, transition={0}", transition);
            transitions.put(transitionName, transition);
        }
        return transition;
    }

    /**
     * Whatever the outcome, the intent is started once when it is non-null: plainly when the
     * checks fail, or through setExitTransition when they pass.
     */
    public void handleStartBookAnimation(Optional<BookAnimationParams> animationParams, Context context,
                                         Intent intent) {
        if (ScreenUtils.isEInkMode()) {
            Logger.logDebugFormatted(CLASS_NAME, "handleStartBookAnimation: not support book animation");
            if (intent != null) {
                ActivityUtils.startActivitySafely(context, intent);
            }
            clearAnimations();
            return;
        }
        Logger.logDebugFormatted(CLASS_NAME, "handleStartBookAnimation");
        // Filter order matters because isCustomTransitionAllowed casts and dereferences what the
        // earlier filters check. An empty input Optional skips every filter and leads to a plain
        // start.
        Optional<BookAnimationParams> paramsOptional = animationParams.filter(BookAnimationManager::isActivityContext)
                .filter(BookAnimationManager::hasSourceView)
                .filter(BookAnimationManager::isNoteBookSupported)
                .filter(BookAnimationManager::isCustomTransitionAllowed);
        Optional<Activity> activityOptional = ActivityUtils.findActivity(context);
        if (!paramsOptional.isPresent() || !activityOptional.isPresent()) {
            clearAnimations();
            if (intent != null) {
                ActivityUtils.startActivitySafely(context, intent);
            }
            return;
        }
        BookAnimationManager.getInstance().setExitTransition(activityOptional.get(), intent);
    }

    public void clearTransitions() {
        transitions.clear();
    }

    /**
     * Checks run cheapest first: e-ink and device model groups, then the note record from the
     * database, slow-animation layout, locked note, content-cover flag, multi-window and RTL
     * layout. A missing note returns false.
     */
    public boolean canUseCustomTransition(Activity activity, String noteId) {
        if (ScreenUtils.isEInkMode() || DeviceUtil.isInModelGroupBtk()
                || DeviceUtil.isInModelGroupAgs()) {
            Logger.logWarnWithTag(CLASS_NAME, "not support custom transition in ink screen");
            return false;
        }
        NotesMainDaoImpl notesMainDao = NotesMainDaoImpl.getInstance();
        NoteMainEntity note = notesMainDao.getNote(noteId);
        if (note == null) {
            return false;
        }
        // slow animation is blocked.
        if (isSlowAnimationBlocked(activity, note)) {
            Logger.logWarnWithTag(CLASS_NAME, "not support slow animation");
            return false;
        }

        if (NoteDbUtils.isNoteLocked(note)) {
            Logger.logWarnWithTag(CLASS_NAME, "Is lock note,will not use animation.");
            return false;
        }
        if (note.getIsContentCover() == 1) {
            Logger.logInfoFormatted(CLASS_NAME, "Is content cover note,will not use animation.");
            return false;
        }

        if (activity != null && DisplayUtils.isInMultiWindow(activity)) {
            Logger.logWarnWithTag(CLASS_NAME, "not support custom transition in multi window mode");
            return false;
        }

        if (ViewUtils.isRtlLayout()) {
            Logger.logWarnWithTag(CLASS_NAME, "not support custom transition in rtl");
            return false;
        }
        // Passes only when createAnimationParams has already stored a ready animation under the
        // edit-enter name.
        BaseBookAnimation animation = animations.get("transition_name_edit_enter");
        return animation != null && animation.isAnimationReady();
    }

    private BookAnimationManager() {
    }

    /**
     * INSTANCE is created when this holder class is first initialized, which happens on the first
     * getInstance call.
     */
    private static class BookAnimationManagerHolder {
        private static final BookAnimationManager INSTANCE = new BookAnimationManager();

        static BookAnimationManager getInstance() {
            return INSTANCE;
        }
    }
}
