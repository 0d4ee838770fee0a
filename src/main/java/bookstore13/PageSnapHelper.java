package bookstore13;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Snaps the item nearest the center to the start edge, and turns flings into a jump of whole
 * items.
 */
public class PageSnapHelper extends SnapHelper
{
  private OrientationHelper horizontalHelper;
  private OrientationHelper verticalHelper;

  /**
   * Returns average pixels per adapter position across the laid-out children, e.g. positions 3 to
   * 6 spanning 0 to 400 px gives 400 / 4 = 100. Returns 1 when nothing is laid out or the span is
   * zero, so callers never divide by zero.
   */
  private float getFractionVisible(RecyclerView.LayoutManager layoutmanager, OrientationHelper orientationhelper)
  {
    int j = layoutmanager.getChildCount();
    Object obj;
    if (j == 0)
    {
      return 1.0F;
    } else
    {
      int k = 0x80000000;
      int l = 0x7fffffff;
      View view = null;
      obj = null;
      for (int i = 0; i < j; i++)
      {
        View view1 = layoutmanager.getChildAt(i);
        int j1 = layoutmanager.getPosition(view1);
        if (j1 != -1)
        {
          if (j1 < l)
          {
            int i1 = j1;
            view = view1;
            l = i1;
          }
          if (j1 > k)
          {
            k = j1;
            obj = view1;
          }
        }
      }

      if (view != null && obj != null)
      {
        int k1 = Math.min(orientationhelper.getDecoratedStart(view), orientationhelper.getDecoratedStart(((View) (obj))));
        int l1 = Math.max(orientationhelper.getDecoratedEnd(view), orientationhelper.getDecoratedEnd(((View) (obj))));
        l1 -= k1;
        if (l1 == 0)
          return 1.0F;
        else
          return ((float) l1 * 1.0F) / (float) ((k - l) + 1);
      } else
      {
        return 1.0F;
      }
    }
  }

  private int distanceToStart(View view, OrientationHelper orientationhelper)
  {
    return orientationhelper.getDecoratedStart(view) - orientationhelper.getStartAfterPadding();
  }

  /**
   * Turns fling velocity into an item count using the larger axis distance, e.g. 1000 px at 100 px
   * per item gives 10.
   */
  private int estimateSnapDistance(RecyclerView.LayoutManager layoutmanager, OrientationHelper orientationhelper, int i, int j)
  {
    int ai[] = calculateScrollDistance(i, j);
    float f = getFractionVisible(layoutmanager, orientationhelper);
    if (f <= 0.0F)
    {
      return 0;
    } else
    {
      int k;
      if (Math.abs(ai[0]) > Math.abs(ai[1]))
      {
        k = ai[0];
      } else
      {
        k = ai[1];
      }
      return Math.round((float) k / f);
    }
  }

  private View findCenterView(RecyclerView.LayoutManager layoutmanager, OrientationHelper orientationhelper)
  {
    int i = layoutmanager.getChildCount();
    if (i == 0)
    {
      return null;
    }
    View view = null;
    int j = 0x7fffffff;
    // Middle of the padded area; the child whose center is nearest to it wins.
    int k = orientationhelper.getStartAfterPadding() + orientationhelper.getTotalSpace() / 2;
    for (int l = 0; l < i; l++)
    {
      View view1 = layoutmanager.getChildAt(l);
      int i1 = Math.abs((orientationhelper.getDecoratedStart(view1) + orientationhelper.getDecoratedMeasurement(view1) / 2) - k);
      if (i1 < j)
      {
        j = i1;
        view = view1;
      }
    }

    return view;
  }

  private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutmanager)
  {
    if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutmanager)
      horizontalHelper = OrientationHelper.createHorizontalHelper(layoutmanager);
    return horizontalHelper;
  }

  private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutmanager)
  {
    if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutmanager)
      verticalHelper = OrientationHelper.createVerticalHelper(layoutmanager);
    return verticalHelper;
  }

  public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutmanager, View view)
  {
    int ai[] = new int[2];
    if (layoutmanager.canScrollHorizontally())
      ai[0] = distanceToStart(view, getHorizontalHelper(layoutmanager));
    else
      ai[0] = 0;
    if (layoutmanager.canScrollVertically())
      ai[1] = distanceToStart(view, getVerticalHelper(layoutmanager));
    else
      ai[1] = 0;
    return ai;
  }

  /**
   * Vertical is checked first, so a layout scrolling both ways snaps vertically.
   */
  public View findSnapView(RecyclerView.LayoutManager layoutmanager)
  {
    if (layoutmanager.canScrollVertically())
      return findCenterView(layoutmanager, getVerticalHelper(layoutmanager));
    if (layoutmanager.canScrollHorizontally())
      return findCenterView(layoutmanager, getHorizontalHelper(layoutmanager));
    else
      return null;
  }

  public int findTargetSnapPosition(RecyclerView.LayoutManager layoutmanager, int i, int j)
  {
    if (!(layoutmanager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider))
      return -1;
    int k = layoutmanager.getItemCount();
    if (k == 0)
      return -1;
    View view = findSnapView(layoutmanager);
    if (view == null)
      return -1;
    int l = layoutmanager.getPosition(view);
    if (l == -1)
      return -1;
    RecyclerView.SmoothScroller.ScrollVectorProvider scrollvectorprovider = (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutmanager;
    // The vector toward the last item gives direction; a negative component means positions grow
    // against the scroll, so the item delta is negated.
    PointF pointf = scrollvectorprovider.computeScrollVectorForPosition(k - 1);
    if (pointf == null)
      return -1;
    int i1;
    int j1;
    int k1;
    if (layoutmanager.canScrollHorizontally())
    {
      i1 = estimateSnapDistance(layoutmanager, getHorizontalHelper(layoutmanager), i, 0);
      if (pointf.x < 0.0F)
        i1 = -i1;
    } else
    {
      i1 = 0;
    }
    if (layoutmanager.canScrollVertically())
    {
      j1 = estimateSnapDistance(layoutmanager, getVerticalHelper(layoutmanager), 0, j);
      if (pointf.y < 0.0F)
        j1 = -j1;
    } else
    {
      j1 = 0;
    }
    k1 = i1;
    if (layoutmanager.canScrollVertically())
      k1 = j1;
    // A zero delta returns -1, so no snap position is chosen for this fling.
    if (k1 == 0)
      return -1;
    // Clamped into 0 to count - 1, e.g. center position 5 plus 10 with 12 items gives 11.
    int l1 = l + k1;
    if (l1 >= 0)
      l = l1;
    else
      l = 0;
    if (l >= k)
      l = k - 1;
    return l;
  }
}
