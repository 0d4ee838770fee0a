/*
 * Snaps a RecyclerView after scrolls and flings. findSnapView picks the laid-out child whose
 * center is nearest the middle of the padded area, and calculateDistanceToFinalSnap returns the
 * offset that moves that child's decorated start to the padded start edge. For flings,
 * findTargetSnapPosition turns the fling distance into a whole number of items, using the average
 * size of the laid-out children, and adds it to the snap view's position. OrientationHelper
 * instances are cached per axis and rebuilt whenever a different LayoutManager is passed in.
 */
package bookstore17;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class CenterSnapHelper extends SnapHelper {

    /**
     * Created lazily by the getters below; each one is tied to the LayoutManager it was made for.
     */
    private OrientationHelper verticalHelper, horizontalHelper;


    /**
     * Estimates one item's size along the axis as the span from the lowest-positioned child's
     * start to the highest-positioned child's end, divided by the number of positions between them
     * inclusive. Example: positions 3 to 6 covering pixels 0 to 400 give 400 / 4 = 100. It returns
     * 1 when nothing usable is laid out, so callers never divide by zero.
     */
    private float averageItemSize(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return 1f;
        }
        View closet = null, farTo = null;
        int closetTo = Integer.MAX_VALUE;
        int farToPos = Integer.MIN_VALUE;
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int position = layoutManager.getPosition(child);
            // Children without an adapter position are left out of the estimate.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }

            if (position < closetTo) {
                closetTo = position;
                closet = child;
            }

            if (position > farToPos) {
                farToPos = position;
                farTo = child;
            }
        }
        if (closet == null || farTo == null) {
            return 1f;
        }
        // Min and max keep the span positive even when the lowest position lies after the highest
        // on screen, as in a reversed layout.
        int start = Math.min(orientationHelper.getDecoratedStart(closet), orientationHelper.getDecoratedStart(farTo));
        int end = Math.max(orientationHelper.getDecoratedEnd(closet), orientationHelper.getDecoratedEnd(farTo));
        int span = end - start;
        if (span == 0) {
            return 1f;
        } else {
            return span * 1f / (farToPos - closetTo + 1);
        }
    }

    private int distanceToStart(View targetView, OrientationHelper orientationHelper) {
        return orientationHelper.getDecoratedStart(targetView) - orientationHelper.getStartAfterPadding();
    }

    /**
     * Turns a fling velocity into an item count. calculateScrollDistance gives the projected fling
     * distance, the axis with the larger magnitude is kept, and that distance is divided by the
     * average item size and rounded. Example: 250 px with 100 px items gives Math.round(2.5) = 3.
     */
    private int distanceToSnap(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper, int vx, int vy) {
        int[] distances = calculateScrollDistance(vx, vy);
        float avg = averageItemSize(layoutManager, orientationHelper);
        if (avg <= 0) {
            return 0;
        }
        float distance = 0;
        if (Math.abs(distances[0]) > Math.abs(distances[1])) {
            distance = distances[0];
        } else {
            distance = distances[1];
        }
        return Math.round(distance / avg);
    }

    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View nearToCenterView = null;
        // Middle of the area inside the padding, compared against each child's decorated center.
        int center = orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace() / 2;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childCenter = orientationHelper.getDecoratedStart(child) + orientationHelper.getDecoratedMeasurement(child) / 2;
            int distance = Math.abs(childCenter - center);
            // Strict less-than keeps the first child in layout order when two are equally close.
            if (distance < minDistance) {
                minDistance = distance;
                nearToCenterView = child;
            }
        }
        return nearToCenterView;
    }

    private OrientationHelper getHorizontalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null
                || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] distances = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            distances[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            distances[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            distances[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        } else {
            distances[1] = 0;
        }

        return distances;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical scrolling takes priority; a LayoutManager that scrolls neither way has no snap
        // view.
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // The scroll vector is needed to tell which direction leads toward higher positions.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }
        int position = layoutManager.getPosition(currentView);
        if (position == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }


        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;

        int previewTo = itemCount - 1;


        // The vector toward the last item gives the direction of increasing positions. A negative
        // component, as in a reversed layout, flips the sign of the jump so the item count follows
        // that direction.
        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(previewTo);
        if (vectorForEnd == null) {
            return RecyclerView.NO_POSITION;
        }

        int hDeltaJump, vDeltaJump;

        if (layoutManager.canScrollHorizontally()) {
            hDeltaJump = distanceToSnap(layoutManager, getHorizontalHelper(layoutManager), velocityX, 0);
            if (vectorForEnd.x < 0) {
                hDeltaJump = -hDeltaJump;
            }
        } else {
            hDeltaJump = 0;
        }
        if (layoutManager.canScrollVertically()) {
            vDeltaJump = distanceToSnap(layoutManager, getVerticalHelper(layoutManager), 0, velocityY);
            if (vectorForEnd.y < 0) {
                vDeltaJump = -vDeltaJump;
            }
        } else {
            vDeltaJump = 0;
        }
        // Only one axis drives the jump, vertical first, which matches the axis findSnapView uses.
        int deltaJump = layoutManager.canScrollVertically() ? vDeltaJump : hDeltaJump;
        // A fling shorter than half an item rounds to zero, so no target position is chosen.
        if (deltaJump == 0) {
            return RecyclerView.NO_POSITION;
        }

        int targetPos = position + deltaJump;
        // Clamped to valid adapter positions. Example: position 5 with a jump of -8 gives -3,
        // which becomes 0.
        if (targetPos < 0) {
            targetPos = 0;
        }
        if (targetPos >= itemCount) {
            targetPos = itemCount - 1;
        }
        return targetPos;
    }

}
