/*
 * Replaces DefaultItemAnimator's add and remove animations with a scale-and-fade: added items grow
 * from 0.8 to 1 while fading in, and removed items shrink from 1 to 0.8 while fading out.
 * animateHolder builds three property animators inside one AnimatorSet, starts it at once and
 * records it per holder in the add or remove map. The set's end listener resets the view, reports
 * the holder finished and drops the map entry. endAnimation, endAnimations and isRunning extend
 * the base class with those maps, so cancelling walks them and the running state includes them.
 */
package com.huawei.hinote.thumbnail.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.ArrayMap;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * 缩略图条目增删动画实现
 */
public class ThumbnailItemAnimator extends DefaultItemAnimator
{
    private static final String TAG = "ThumbnailItemAnimator-";

    /**
     * Action codes for animateHolder; any value other than ACTION_ADD is handled as a remove.
     */
    private static final int ACTION_ADD = 1;

    private static final int ACTION_REMOVE = 2;

    /**
     * Shared by the scale animators; alpha uses the interpolator loaded in the constructor.
     */
    private final LinearInterpolator linearInterpolator = new LinearInterpolator();

    private final Interpolator alphaInterpolator;

    /**
     * Live add animations keyed by holder: an entry is put when its set starts and removed by the
     * set's end listener, which also runs when the set is cancelled.
     */
    private final ArrayMap<RecyclerView.ViewHolder, AnimatorInfo> addAnimatorInfos = new ArrayMap<>();

    /**
     * Live remove animations, kept under the same rules as the add map.
     */
    private final ArrayMap<RecyclerView.ViewHolder, AnimatorInfo> removeAnimatorInfos = new ArrayMap<>();

    public ThumbnailItemAnimator(@NonNull Context context)
    {
        // 透明度动画使用的插值器资源
        alphaInterpolator = AnimationUtils.loadInterpolator(context, 34078724);
    }

    /**
     * Always returns true, which under SimpleItemAnimator's contract asks RecyclerView to call
     * runPendingAnimations; the animation itself is already started inside animateHolder rather
     * than queued. A null holder is logged and still answered true.
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder)
    {
        Logger.logDebugFormatted(TAG, "animateAdd");
        if (holder == null)
        {
            Logger.logError(TAG, "holder is null.");
            return true;
        }
        animateHolder(holder, ACTION_ADD);
        return true;
    }

    /**
     * Same contract as animateAdd, running the shrink-and-fade-out direction.
     */
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder)
    {
        Logger.logDebugFormatted(TAG, "animateRemove");
        if (holder == null)
        {
            Logger.logError(TAG, "holder is null.");
            return true;
        }
        animateHolder(holder, ACTION_REMOVE);
        return true;
    }

    /**
     * Returning false makes RecyclerView use a separate holder for the updated content in change
     * animations instead of rebinding the same one.
     */
    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder)
    {
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item)
    {
        if (item == null)
        {
            Logger.logError(TAG, "item is null.");
            return;
        }
        // The base class first finishes its own animations for the item; then this class's sets
        // are cancelled, and each cancel fires the set's end listener, which resets the view and
        // removes the map entry.
        super.endAnimation(item);

        cancelFor(item, addAnimatorInfos);
        cancelFor(item, removeAnimatorInfos);
    }

    @Override
    public void endAnimations()
    {
        // Base animations end first, then every recorded add and remove set is cancelled, which
        // empties both maps through their end listeners.
        super.endAnimations();

        cancelAll(addAnimatorInfos);
        cancelAll(removeAnimatorInfos);
    }

    @Override
    public boolean isRunning()
    {
        // The maps hold animations the base class does not track, so any entry counts as running.
        return super.isRunning() || !addAnimatorInfos.isEmpty() || !removeAnimatorInfos.isEmpty();
    }

    private void cancelAll(ArrayMap<RecyclerView.ViewHolder, AnimatorInfo> map)
    {
        if (map.isEmpty())
        {
            return;
        }

        // Runs from the last index down because each cancel triggers the end listener, which
        // removes that entry and shifts the later ones down.
        for (int i = map.size() - 1; i >= 0; i--)
        {
            map.valueAt(i).animatorSet.cancel();
        }
    }

    private void cancelFor(RecyclerView.ViewHolder holder, ArrayMap<RecyclerView.ViewHolder, AnimatorInfo> map)
    {
        if (map.isEmpty())
        {
            return;
        }

        for (int i = map.size() - 1; i >= 0; i--)
        {
            // The holder is matched by reference.
            if (holder == map.keyAt(i))
            {
                map.valueAt(i).animatorSet.cancel();
            }
        }
    }

    /**
     * 条目增删动画
     *
     * @param holder 条目ViewHolder
     * @param action 1添加, 2 删除
     */
    private void animateHolder(final RecyclerView.ViewHolder holder, final int action)
    {
        // Only the map for the same action is read, so an earlier animation of the other direction
        // on this holder is neither read nor cancelled here.
        AnimatorInfo animatorInfo;
        if (action == ACTION_ADD)
        {
            animatorInfo = addAnimatorInfos.get(holder);
        }
        else
        {
            animatorInfo = removeAnimatorInfos.get(holder);
        }

        float startScale = 0.8f;
        float endScale = 1.0f;
        long duringScaleX = 0L;
        long duringScaleY = 0L;
        long duringAlpha = 0L;
        // When this holder already has a set for this action, each child that is still running
        // passes on its elapsed play time. For example, an add interrupted 120 ms in gets new
        // animators set to 120 ms of play time instead of 0.
        if (animatorInfo != null)
        {
            Animator scaleXAnimator = animatorInfo.scaleXAnimator;
            if (scaleXAnimator != null && scaleXAnimator.isRunning())
            {
                duringScaleX = animatorInfo.scaleXAnimator.getCurrentPlayTime();
            }
            Animator scaleYAnimator = animatorInfo.scaleYAnimator;
            if (scaleYAnimator != null && scaleYAnimator.isRunning())
            {
                duringScaleY = animatorInfo.scaleYAnimator.getCurrentPlayTime();
            }
            Animator alphaAnimator = animatorInfo.alphaAnimator;
            if (alphaAnimator != null && alphaAnimator.isRunning())
            {
                duringAlpha = animatorInfo.alphaAnimator.getCurrentPlayTime();
            }
            Animator animatorSet = animatorInfo.animatorSet;
            // The old set is cancelled before the new one is recorded, because cancelling runs its
            // end listener, which removes the holder's entry; cancelling after the put would drop
            // the new entry.
            if (animatorSet != null && animatorSet.isStarted())
            {
                animatorInfo.animatorSet.cancel();
            }
        }
        // Add grows from 0.8 to 1 and remove shrinks from 1 to 0.8; both branches replace the
        // values set at declaration.
        if (action == ACTION_ADD)
        {
            startScale = 0.8f;
            endScale = 1f;
        }
        else
        {
            startScale = 1f;
            endScale = 0.8f;
        }
        final View view = holder.itemView;

        ObjectAnimator scaleXAnimator = createPropertyAnimator(view, duringScaleX, startScale, endScale, "scaleX");
        ObjectAnimator scaleYAnimator = createPropertyAnimator(view, duringScaleY, startScale, endScale, "scaleY");
        // Alpha runs from 0 to 1 for an add and from 1 to 0 for a remove.
        ObjectAnimator alphaAnimator = createPropertyAnimator(view, duringAlpha, action == ACTION_ADD ? 0f : 1f,
                action == ACTION_ADD ? 1f : 0f, "alpha");

        AnimatorSet animatorSet = createAnimatorSet(holder, action, scaleXAnimator, scaleYAnimator, alphaAnimator);

        if (action == ACTION_ADD)
        {
            // Adds start after a 100 ms start delay and are recorded at once, so isRunning and
            // cancellation cover the delay too.
            animatorSet.setStartDelay(50 + 50);
            startAddAnimation(animatorSet, scaleXAnimator, scaleYAnimator, alphaAnimator, holder);
        }
        else
        {
            // Removals start without a delay and are recorded right after they start.
            animatorSet.start();
            AnimatorInfo removeAnimator = new AnimatorInfo(animatorSet, scaleXAnimator, scaleYAnimator, alphaAnimator);
            removeAnimatorInfos.put(holder, removeAnimator);
        }
    }

    @NotNull
    private AnimatorSet createAnimatorSet(RecyclerView.ViewHolder holder, int action,
            ObjectAnimator scaleXAnimator, ObjectAnimator scaleYAnimator,
            ObjectAnimator alphaAnimator)
    {
        AnimatorSet animatorSet = new AnimatorSet();
        // Playing all three children in one set lets a single end listener handle cleanup and
        // holder dispatch; each child also resets its own property when it ends.
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // A set cancelled in its start delay never ends its child animators, so the view
                // is reset here too.
                resetProperty("scaleX", holder.itemView);
                resetProperty("scaleY", holder.itemView);
                resetProperty("alpha", holder.itemView);
                // Tells RecyclerView that this holder's animation is over, in both the add and the
                // remove case.
                dispatchAnimationFinished(holder);
                if (action == ACTION_ADD)
                {
                    addAnimatorInfos.remove(holder);
                }
                else
                {
                    removeAnimatorInfos.remove(holder);
                }
            }
        });
        return animatorSet;
    }

    @NotNull
    private ObjectAnimator createPropertyAnimator(View view, long duringPlayTime, float from, float to,
            String property)
    {
        // ObjectAnimator drives the named View property through its setter, such as setScaleX for
        // "scaleX".
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
        // Fresh animations pass 0; a replacement passes the play time read from the animator it
        // replaces.
        animator.setCurrentPlayTime(duringPlayTime);
        if (property.equals("alpha"))
        {
            animator.setInterpolator(alphaInterpolator);
        }
        else
        {
            animator.setInterpolator(linearInterpolator);
        }
        // Each child resets its own property to 1 when it ends.
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                resetProperty(property, view);
            }
        });
        return animator;
    }

    private void startAddAnimation(AnimatorSet animatorSet, ObjectAnimator scaleXAnimator,
            ObjectAnimator scaleYAnimator, ObjectAnimator alphaAnimator,
            RecyclerView.ViewHolder holder)
    {
        // Records the set together with its children, so a later animateHolder for this holder can
        // read their play times and cancel the set.
        animatorSet.start();
        AnimatorInfo addAnimator = new AnimatorInfo(animatorSet, scaleXAnimator, scaleYAnimator, alphaAnimator);
        addAnimatorInfos.put(holder, addAnimator);
    }

    private void resetProperty(String property, View view)
    {
        // Always restores the neutral value 1 whichever direction ran, so a removed view that
        // shrank and faded is left unscaled and opaque afterwards.
        switch (property)
        {
            case "scaleX" :
                view.setScaleX(1f);
                break;
            case "scaleY" :
                view.setScaleY(1f);
                break;
            case "alpha" :
                view.setAlpha(1f);
                break;
            // An unknown property name is only logged and leaves the view unchanged.
            default :
                Logger.logWarnWithTag(TAG, "unknown attribute type.");
                break;
        }
        // This message is logged for every property reset, including the scale resets.
        Logger.logDebugFormatted(TAG, "alpha animator end {0},{1} X {2}", view.hashCode(), view.getWidth(), view.getHeight());
    }

    /**
     * Keeps a holder's set along with its three children, so later calls can read each child's
     * play time and cancel the whole set.
     */
    private static class AnimatorInfo {
        Animator animatorSet;
        ObjectAnimator scaleXAnimator;
        ObjectAnimator scaleYAnimator;
        ObjectAnimator alphaAnimator;

        private AnimatorInfo(Animator animatorSet, ObjectAnimator scaleXAnimator, ObjectAnimator scaleYAnimator, ObjectAnimator alphaAnimator) {
            this.animatorSet = animatorSet;
            this.scaleXAnimator = scaleXAnimator;
            this.scaleYAnimator = scaleYAnimator;
            this.alphaAnimator = alphaAnimator;
        }
    }
}
