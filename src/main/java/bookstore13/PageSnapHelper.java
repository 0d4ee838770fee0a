/*
 * Snaps a RecyclerView so that the child closest to the center of the scroll axis lines up with
 * the start edge after padding. On a fling, it turns the fling distance into a number of items,
 * using the average size of the laid-out children. It adds that count to the centered child's
 * position and clamps the result to the adapter range. OrientationHelper objects are cached per
 * axis and rebuilt when the layout manager changes. When both axes can scroll, the vertical axis
 * picks the snap view and decides the jump.
 */
package bookstore13;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class PageSnapHelper extends SnapHelper
{
  private OrientationHelper horizontalHelper;
  private OrientationHelper verticalHelper;

  /**
   * Divides the pixel extent from the lowest-position child to the highest by the number of
   * positions it covers. For example, positions 3 to 7 spanning 500 px give 500 / 5 = 100 px per
   * item. It returns 1 when there are no children, no child has a position, or the extent is zero,
   * so callers never divide by zero.
   */
  private float averageItemSize(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper)
  {
    int childCount = layoutManager.getChildCount();
    View maxView;
    if (childCount == 0)
    {
      return 1.0F;
    } else
    {
      int maxPosition = Integer.MIN_VALUE;
      int minPosition = Integer.MAX_VALUE;
      View minView = null;
      maxView = null;
      for (int i = 0; i < childCount; i++)
      {
        View child = layoutManager.getChildAt(i);
        int position = layoutManager.getPosition(child);
        if (position != RecyclerView.NO_POSITION)
        {
          if (position < minPosition)
          {
            minView = child;
            minPosition = position;
          }
          if (position > maxPosition)
          {
            maxPosition = position;
            maxView = child;
          }
        }
      }

      if (minView != null && maxView != null)
      {
        // Takes the minimum start and maximum end over both views because in a reversed layout the
        // lowest position can sit at the far end.
        int start = Math.min(orientationHelper.getDecoratedStart(minView), orientationHelper.getDecoratedStart(maxView));
        int span = Math.max(orientationHelper.getDecoratedEnd(minView), orientationHelper.getDecoratedEnd(maxView));
        span -= start;
        if (span == 0)
          return 1.0F;
        else
          return (float) span / (maxPosition - minPosition + 1);
      } else
      {
        return 1.0F;
      }
    }
  }

  private int distanceToStart(View view, OrientationHelper orientationHelper)
  {
    return orientationHelper.getDecoratedStart(view) - orientationHelper.getStartAfterPadding();
  }

  /**
   * Keeps the larger-magnitude component of the fling distance and converts it to items with
   * rounding. For example, 350 px over 100 px items is 3.5, which rounds to 4.
   */
  private int estimateSnapDistance(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper, int velocityX, int velocityY)
  {
    int distances[] = calculateScrollDistance(velocityX, velocityY);
    float itemSize = averageItemSize(layoutManager, orientationHelper);
    if (itemSize <= 0.0F)
    {
      return 0;
    } else
    {
      int distance;
      if (Math.abs(distances[0]) > Math.abs(distances[1]))
      {
        distance = distances[0];
      } else
      {
        distance = distances[1];
      }
      return Math.round(distance / itemSize);
    }
  }

  private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper)
  {
    int childCount = layoutManager.getChildCount();
    if (childCount == 0)
    {
      return null;
    }
    View closestChild = null;
    int minDistance = Integer.MAX_VALUE;
    // Midpoint of the usable space between the two paddings.
    int center = orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace() / 2;
    for (int i = 0; i < childCount; i++)
    {
      View child = layoutManager.getChildAt(i);
      // A child's center is its decorated start plus half its measurement. Strict less-than keeps
      // the first child found when distances tie.
      int distance = Math.abs((orientationHelper.getDecoratedStart(child) + orientationHelper.getDecoratedMeasurement(child) / 2) - center);
      if (distance < minDistance)
      {
        minDistance = distance;
        closestChild = child;
      }
    }

    return closestChild;
  }

  private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager)
  {
    if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager)
      horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
    return horizontalHelper;
  }

  private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager)
  {
    if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager)
      verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
    return verticalHelper;
  }

  /**
   * Returns pixel offsets that would bring the view's decorated start to the start after padding.
   * An axis that cannot scroll gets 0.
   */
  public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View view)
  {
    int distances[] = new int[2];
    if (layoutManager.canScrollHorizontally())
      distances[0] = distanceToStart(view, getHorizontalHelper(layoutManager));
    else
      distances[0] = 0;
    if (layoutManager.canScrollVertically())
      distances[1] = distanceToStart(view, getVerticalHelper(layoutManager));
    else
      distances[1] = 0;
    return distances;
  }

  public View findSnapView(RecyclerView.LayoutManager layoutManager)
  {
    if (layoutManager.canScrollVertically())
      return findCenterView(layoutManager, getVerticalHelper(layoutManager));
    if (layoutManager.canScrollHorizontally())
      return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
    else
      return null;
  }

  public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY)
  {
    // Without a scroll vector there is no way to tell which direction leads to higher positions,
    // so no target is chosen.
    if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider))
      return RecyclerView.NO_POSITION;
    int itemCount = layoutManager.getItemCount();
    if (itemCount == 0)
      return RecyclerView.NO_POSITION;
    View currentView = findSnapView(layoutManager);
    if (currentView == null)
      return RecyclerView.NO_POSITION;
    int position = layoutManager.getPosition(currentView);
    if (position == RecyclerView.NO_POSITION)
      return RecyclerView.NO_POSITION;
    RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider = (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
    // A negative component means higher positions lie in the negative scroll direction. The jump
    // is then negated so that the fling direction and the change in position agree.
    PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
    if (vectorForEnd == null)
      return RecyclerView.NO_POSITION;
    int hDeltaJump;
    int vDeltaJump;
    int deltaJump;
    if (layoutManager.canScrollHorizontally())
    {
      hDeltaJump = estimateSnapDistance(layoutManager, getHorizontalHelper(layoutManager), velocityX, 0);
      if (vectorForEnd.x < 0.0F)
        hDeltaJump = -hDeltaJump;
    } else
    {
      hDeltaJump = 0;
    }
    if (layoutManager.canScrollVertically())
    {
      vDeltaJump = estimateSnapDistance(layoutManager, getVerticalHelper(layoutManager), 0, velocityY);
      if (vectorForEnd.y < 0.0F)
        vDeltaJump = -vDeltaJump;
    } else
    {
      vDeltaJump = 0;
    }
    // The vertical jump overrides the horizontal one whenever vertical scrolling is possible.
    deltaJump = hDeltaJump;
    if (layoutManager.canScrollVertically())
      deltaJump = vDeltaJump;
    // A zero delta returns NO_POSITION, so no snap position is chosen for this fling.
    if (deltaJump == 0)
      return RecyclerView.NO_POSITION;
    // Clamps to the adapter range. For example, position 2 with a jump of -5 gives -3, which
    // becomes 0. Position 8 with a jump of 4 among 10 items gives 12, which becomes 9.
    int targetPos = position + deltaJump;
    if (targetPos >= 0)
      position = targetPos;
    else
      position = 0;
    if (position >= itemCount)
      position = itemCount - 1;
    return position;
  }
}
