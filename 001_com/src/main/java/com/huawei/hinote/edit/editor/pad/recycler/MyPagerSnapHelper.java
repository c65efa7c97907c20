/*
 * A PagerSnapHelper that snaps pages larger than the RecyclerView only after fast flings. onFling
 * marks a fling when either velocity exceeds four times the RecyclerView's minimum fling velocity.
 * findTargetSnapPosition keeps a target only when the page nearest the center leaves a gap at a
 * padded edge. For a NotePageLayoutManager page that fits inside the RecyclerView,
 * calculateDistanceToFinalSnap uses the base centering. Otherwise it returns an edge-aligning
 * offset on a fling, or zero, leaving an oversized page where it was released. The editor view is
 * asked to update when a fling starts and when a non-fling snap is computed.
 */
package com.huawei.hinote.edit.editor.pad.recycler;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.recycler.NotePageLayoutManager;

public class MyPagerSnapHelper extends PagerSnapHelper {
    private static final String TAG = "MyPagerSnapHelper";
    private static final int ST_NO_FLING = 0x01;
    private static final int ST_FLING = 0x02;

    /**
     * Stored by attachToRecyclerView; while null, onFling and calculateDistanceToFinalSnap defer
     * to the base class.
     */
    private RecyclerView recyclerView;
    /**
     * Starts at 0, which is neither constant, so before any fast fling the no-fling path is taken;
     * it returns to not-fling only through markNotFling.
     */
    private int flingState = 0;
    /**
     * Last result of findTargetSnapPosition; NO_POSITION means the page was judged already
     * snapped.
     */
    private int targetPosition;

    /**
     * Returns {x, y}; the same helper, vertical when both axes scroll, measures both entries.
     */
    private int[] getSnapDistances(RecyclerView.LayoutManager layoutManager, View view) {
        int[] out = new int[]{0, 0};

        OrientationHelper orientationHelper = getOrientationHelper(layoutManager);
        if (orientationHelper == null) {
            return out;
        }

        if (layoutManager.canScrollHorizontally()) {
            out[0] = computeSnapOffset(view, orientationHelper);
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = computeSnapOffset(view, orientationHelper);
        }
        return out;
    }

    private int computeSnapOffset(View view, OrientationHelper orientationHelper) {
        // Example: totalSpace 1000, startAfterPadding 0, a 2000-tall page with start -300 and end
        // 1700 gives sfs 200, sfe 1200 and sfa 500. Then dt 300 is not above db 700, so the result
        // is -300, which scrolls the page's start back to the padded start; the nearer edge is
        // always the one aligned.
        int sfs = orientationHelper.getDecoratedStart(view) + orientationHelper.getTotalSpace() / 2;
        int sfe = orientationHelper.getDecoratedEnd(view) - orientationHelper.getTotalSpace() / 2;

        int sfa = orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace() / 2;

        int dt = Math.abs(sfa - sfs);//catchup top
        int db = Math.abs(sfa - sfe);//catchup bottom
        if (dt > db) {
            return sfe - sfa;
        } else {
            return sfs - sfa;
        }
    }

    /**
     * True when the child whose center is nearest the container center leaves a gap at either
     * padded edge; false with no helper or no children.
     */
    private boolean isNotSnapped(@NonNull RecyclerView.LayoutManager layoutManager) {

        int childCount = layoutManager.getChildCount();
        OrientationHelper helper = getOrientationHelper(layoutManager);
        if (helper == null) {
            return false;
        }

        int minDistance = Integer.MAX_VALUE;
        View targetView = null;
        for (int i = 0; i < childCount; i++) {
            View itemView = layoutManager.getChildAt(i);

            int distance = Math.abs(distanceToCenter(itemView, helper));
            if (minDistance > distance) {
                minDistance = distance;
                targetView = itemView;
            }
        }

        if (targetView == null) {
            return false;
        }

        int s = helper.getDecoratedStart(targetView);
        int e = helper.getDecoratedEnd(targetView);
        int sa = helper.getStartAfterPadding();
        int ea = helper.getEndAfterPadding();

        // A page that covers the whole padded area (s <= sa and e >= ea) counts as snapped.
        return s > sa || e < ea;
    }

    private void notifyEditorSnap() {
        if (recyclerView instanceof EditorRecyclerView) {
            ((EditorRecyclerView) recyclerView).requestUpdateView();
        }
    }

    private int distanceToCenter(View itemView, OrientationHelper helper) {
        // Signed: negative when the child's center lies before the container's center.
        int childCenter = helper.getDecoratedStart(itemView)
            + (helper.getDecoratedMeasurement(itemView) / 2);
        int containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        return childCenter - containerCenter;
    }

    private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        // Vertical takes priority when both axes can scroll.
        if (layoutManager.canScrollVertically()) {
            return OrientationHelper.createVerticalHelper(layoutManager);
        } else if (layoutManager.canScrollHorizontally()) {
            return OrientationHelper.createHorizontalHelper(layoutManager);
        } else {
            return null;
        }
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView)
        throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        // Assigned only if the base attach does not throw.
        this.recyclerView = recyclerView;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(
        @NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        Logger.logDebugFormatted(TAG, "calculateDistanceToFinalSnap");
        if (recyclerView == null) {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
        // Pages that fit inside the RecyclerView use standard centering; oversized pages and other
        // layout managers fall through to the fling logic.
        if (layoutManager instanceof NotePageLayoutManager) {
            NotePageLayoutManager manager = (NotePageLayoutManager) layoutManager;
            if (manager.getOrientation() == RecyclerView.HORIZONTAL) {
                if (targetView.getWidth() <= recyclerView.getWidth()) {
                    return super.calculateDistanceToFinalSnap(layoutManager, targetView);
                }
            } else if (targetView.getHeight() <= recyclerView.getHeight()) {
                return super.calculateDistanceToFinalSnap(layoutManager, targetView);
            }
        }

        if (flingState == ST_FLING) {
            // No target means findTargetSnapPosition found the page already filling the area, so
            // no extra scroll is made.
            if (targetPosition == RecyclerView.NO_POSITION) {
                Logger.logDebugFormatted(TAG, "calculateDistanceToFinalSnap targetPosition invalid");
                return new int[]{0, 0};
            } else {
                Logger.logDebugFormatted(TAG, "calculateDistanceToFinalSnap FLING");
                return getSnapDistances(layoutManager, targetView);
            }
        } else {
            Logger.logDebugFormatted(TAG, "calculateDistanceToFinalSnap NOT FLING");
            // A slow release of an oversized page yields zero distance, so it stays put, and the
            // editor is asked to refresh.
            notifyEditorSnap();
            return new int[]{0, 0};
        }
    }

    /**
     * Makes the next calculateDistanceToFinalSnap take the zero-distance path until a fast fling
     * sets the state again.
     */
    public void markNotFling() {
        flingState = ST_NO_FLING;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX,
        int velocityY) {
        if (isNotSnapped(layoutManager)) {
            targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        } else {
            targetPosition = RecyclerView.NO_POSITION;
        }
        Logger.logDebugFormatted(TAG, "findTargetSnapPosition {0}", targetPosition);
        return targetPosition;
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        Logger.logDebugFormatted(TAG, "onFling");
        if (recyclerView == null) {
            return super.onFling(velocityX, velocityY);
        }

        notifyEditorSnap();
        // Example: a minimum fling velocity of 50 gives threshold 200, so vy = -250 marks a fling,
        // while vx 150 and vy 100 leave the state unchanged.
        int multiple = 4;
        int threshold = multiple * recyclerView.getMinFlingVelocity();
        Logger.logDebugFormatted(TAG, "onFling vx={0},vy={1},mfv={2}", velocityX, velocityY,
            threshold);

        // flingState is only raised here; a slow fling keeps whatever state was set before.
        if (Math.abs(velocityY) > threshold) {
            flingState = ST_FLING;
        } else if (Math.abs(velocityX) > threshold) {
            flingState = ST_FLING;
        }

        // The base fling path then calls findTargetSnapPosition and, through its smooth scroller,
        // calculateDistanceToFinalSnap.
        return super.onFling(velocityX, velocityY);
    }

}
