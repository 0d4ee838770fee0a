/*
 * Base for cards in a channel list. The constructor builds the view through createView, gives
 * staggered-grid items full-width layout params with side margins, optionally applies a rounded
 * card background, calls onViewReady and wraps the item in a ChannelViewHolder. Subclasses supply
 * the view, decide whether it is styled and bind ChannelData. Style hooks choose a gradient,
 * highlight or plain background, and each kind is built once and cached in its own field.
 * createPlaceholder yields a hidden item with no styling, and toBookJson builds a small book
 * descriptor string.
 */
package bookstore11;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.DrawableRes;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.ui.widget.BitmapBackgroundDrawable;
import com.selmero.reader.bookstore.ui.widget.GradientCircleDrawable;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

//  频道条目基类
public abstract class ChannelItem<V extends View>
{
  public final Context context;
  private final ChannelViewHolder viewHolder;
  /**
   * Computed from 20 dip when the instance is created, before the constructor body runs.
   */
  public int defaultSpacing = Util.dipToPixel2(20);
  public V itemView;
  protected boolean fullWidth;
  protected GradientDrawable plainDrawable;
  protected GradientDrawable highlightDrawable;
  protected GradientDrawable gradientDrawable;

  public ChannelItem(Context context)
  {
    this(context, false);
  }

  public ChannelItem(Context context, boolean fullWidth)
  {
    this.context = context;
    // createView and the hooks after it run before subclass field initializers, so a subclass
    // field that has an initializer and is set here would be overwritten once this constructor
    // returns.
    this.itemView = (V) createView();
    // Assigned only after createView, so createView always sees fullWidth as false.
    this.fullWidth = fullWidth;
    initLayoutParams();
    if (shouldApplyStyle())
      applyBackground(itemView);
    onViewReady();
    // Created last, so the holder takes the itemView after layout params and background are set.
    viewHolder = new ChannelViewHolder(this);
  }

  protected void initLayoutParams()
  {
    // Only staggered items get params here. Other items keep whatever createView set, as the
    // placeholder does with its zero-height params.
    if (this.usesStaggeredLayout()) {
      StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.leftMargin = getHorizontalMargin();
      layoutParams.rightMargin = getHorizontalMargin();
      this.itemView.setLayoutParams(layoutParams);

    }
  }

  public boolean shouldApplyStyle()
  {
    return true;
  }

  protected boolean usesStaggeredLayout()
  {
    return true;
  }

  public abstract View createView();

  /**
   * Yields an item that takes no space and is never styled: shouldApplyStyle and isStylable both
   * return false, and bind does nothing.
   */
  public static ChannelItem createPlaceholder(final Context context)
  {
    return new ChannelItem(context) {

      TextView textView;
      public boolean isStylable(View view)
      {
        return false;
      }

      @Override
      public boolean shouldApplyStyle()
      {
        return false;
      }

      public void bind(ChannelData channelData)
      {
      }

      public View createView()
      {
        textView = new TextView(context);
        // Zero height together with GONE keeps the placeholder from occupying any room in the
        // list.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        textView.setVisibility(View.GONE);
        return textView;

      }

      @Override
      protected boolean usesStaggeredLayout()
      {
        return false;
      }

      public void onViewReady()
      {
      }
    };
  }

  public int getBottomPadding()
  {
    return getResources2().getDimensionPixelSize(DimenRes.cardPadding);
  }

  public void clearStyle()
  {
    itemView.setPadding(0, 0, 0, 0);
    itemView.setBackground(null);
  }

  /**
   * Reuses the drawable cached for the current style when there is one, so it does not rebuild it
   * with fresh colors.
   */
  public void refreshStyle(){
    applyBackground(itemView);
  }

  public void applyBackground(View view)
  {
    if (isStylable(view))
    {
      // Padding is set on every call, before any cache check, so calling refreshStyle after
      // clearStyle restores both padding and background.
      view.setPadding(getLeftPadding(), getTopPadding(), getRightPadding(), getBottomPadding());
      int cardBackgroundColor = ContextCompat.getColor(view.getContext(), ColorRes.cardBackground);
      GradientDrawable gradientDrawable;
      // Gradient takes precedence over highlight when both hooks return true.
      if (isGradientStyle())
      {
        gradientDrawable = this.gradientDrawable;
        // A cached drawable already carries the stroke from its first build, so the early return
        // skips nothing needed.
        if (gradientDrawable != null)
        {
          view.setBackground(gradientDrawable);
          return;
        }
        gradientDrawable = new BitmapBackgroundDrawable.Builder(getResources2())
                .bottom(getGradientOffset()).resId(getGradientShape()).build();
        gradientDrawable.setCornerRadius(getResources2().getDimensionPixelSize(DimenRes.cardCornerRadius));
        // Three color stops from getGradientColors, on the shape and bottom offset given by the
        // hooks.
        gradientDrawable.setColors(getGradientColors());
        this.gradientDrawable = gradientDrawable;
      }else if (isHighlightStyle())
      {
        gradientDrawable = this.highlightDrawable;
        if (gradientDrawable != null)
        {
          view.setBackground(gradientDrawable);
          return;
        }
        gradientDrawable = new GradientCircleDrawable.Builder().startColor(PluginRely.getHighlightColor())
                .left(getResources2().getDimensionPixelSize(DimenRes.circleLeft))
                .top(getResources2().getDimensionPixelSize(DimenRes.circleTop))
                .diameter(getResources2().getDimensionPixelSize(DimenRes.circleDiameter)).build();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(getResources2().getDimensionPixelSize(DimenRes.cardCornerRadius));
        this.highlightDrawable = gradientDrawable;
        // The highlight variant fills with the plain card color, and the builder's startColor
        // supplies the highlight.
        gradientDrawable.setColor(cardBackgroundColor);
      }else{
        gradientDrawable = this.plainDrawable;
        if (gradientDrawable != null)
        {
          view.setBackground(gradientDrawable);
          return;
        }
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(getResources2().getDimensionPixelSize(DimenRes.cardCornerRadius));
        this.plainDrawable = gradientDrawable;
        gradientDrawable.setColor(cardBackgroundColor);

      }
      // Adds a 1-pixel card-colored border only when PluginRely.isIReader() is true. It is applied
      // once, when the drawable is first built.
      if (PluginRely.isIReader())
      {
        gradientDrawable.setStroke(1,
                getResources2().getColor(ColorRes.cardStroke));
      }
      view.setBackground(gradientDrawable);
    }
  }

  public abstract boolean isStylable(View view);

  public Resources getResources2()
  {
    return context.getResources();
  }

  public ChannelViewHolder getHolder()
  {
    return viewHolder;
  }

  public boolean isGradientStyle()
  {
    return false;
  }

  public boolean isHighlightStyle()
  {
    return false;
  }

  public int getLeftPadding()
  {
    return getResources2().getDimensionPixelSize(DimenRes.cardPadding);
  }

  public int getHorizontalMargin()
  {
    return getResources2().getDimensionPixelSize(DimenRes.cardMargin);
  }

  public abstract void bind(ChannelData channelData);

  public int getEndPadding()
  {
    return getResources2().getDimensionPixelSize(DimenRes.cardPadding);
  }

  public int getRightPadding()
  {
    return getResources2().getDimensionPixelSize(DimenRes.cardPadding);
  }

  /**
   * Stop 0 is the highlight color passed through ViewUtil.alphaColor with 10, and stops 1 and 2
   * are both the card background, so the tint appears only at the first stop.
   */
  public int[] getGradientColors()
  {
    int[] colors = new int[3];
    colors[0] = ViewUtil.alphaColor(PluginRely.getHighlightColor(), 10);
    colors[2] = colors[1] = getResources2().getColor(ColorRes.cardBackground);
    return colors;
  }

  public int getGradientShape()
  {
    return DrawableRes.gradientShape;
  }

  public int getGradientOffset()
  {
    return getResources2().getDimensionPixelOffset(DimenRes.gradientOffset);
  }

  public abstract void onViewReady();

  public int getTopPadding()
  {
    return getResources2().getDimensionPixelSize(DimenRes.cardPadding);
  }

  /**
   * Puts the three arguments under bookId, bookVersion and bookType and serializes the map with
   * fastjson. Null arguments are stored as given.
   */
  public static String toBookJson(String id, String version, String type) {
    Map<String, String> map = new HashMap<>();
    map.put("bookId", id);
    map.put("bookVersion", version);
    map.put("bookType", type);
    return JSONObject.toJSONString(map);
  }
}
