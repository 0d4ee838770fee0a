/*
 * Builds a horizontal title row in one of three forms. TYPE_FULL has a bold title that takes the
 * remaining width, a subtitle and an icon. TYPE_ICON has a title sized to its text and then an
 * icon, and TYPE_TEXT has only the title. init creates the child views once from the type and the
 * padding flags, and bindTexts later sets text, toggles visibility and attaches a click listener.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.StringRes;

import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;

public class TitleLayout extends LinearLayout {
   /**
    * Assigned 0 in the static block at the end of the class.
    */
   public static int TYPE_FULL;
   public static int TYPE_ICON  = 1;
   public static int TYPE_TEXT  = 2;
   /**
    * Public copies of the padding applied in init, each either the titlePadding dimension or 0.
    */
   public int paddingTop   = 0;
   public int paddingLeft  = 0;
   public int paddingRight = 0;
   public int paddingBottom= 0;

   /**
    * subTitleView exists only for TYPE_FULL and iconView only for TYPE_FULL and TYPE_ICON;
    * otherwise they stay null, so bindTexts checks the type before touching either.
    */
   public TextView subTitleView;
   public TextView titleView;
   private IconView iconView;
   private int type;

   public TitleLayout(Context context, boolean pl, boolean pt, boolean pr, boolean pb) {
      super(context, null);
     init(context, TYPE_FULL, pl, pt, pr, pb);
   }

   public TitleLayout(Context context, int type, boolean pl, boolean pt, boolean pr, boolean pb) {
      super(context, null);
      init(context, type, pl, pt, pr, pb);
   }

   /**
    * No side padding, and bottom padding is always on.
    */
   public TitleLayout(Context context, boolean pt) {
      super(context, null);
      init(context, TYPE_FULL, false, pt, false, true);
   }

   /**
    * Always pads top and bottom only, never the sides.
    */
   public TitleLayout(Context context, AttributeSet attrs) {
      super(context, null);
      init(context, TYPE_FULL, false, true, false, true);
   }

   private void init(Context context, int type, boolean pl, boolean pt, boolean pr, boolean pb) {
      int padding = getResources().getDimensionPixelSize(DimenRes.titlePadding);
      this.type = type;
      paddingTop = pt ? padding : 0;
      paddingBottom = pb ? padding : 0;
      paddingLeft = pl ? padding : 0;
      paddingRight = pr ? padding : 0;
      setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
      setId(IdRes.titleLayout);
      setGravity(Gravity.CENTER_VERTICAL);
      titleView = new TextView(context);
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenRes.titleTextSize));
      titleView.setTextColor(getResources().getColor(ColorRes.titleTextColor));
      titleView.setEllipsize(TextUtils.TruncateAt.END);
      titleView.setSingleLine();
      titleView.setTypeface(Typeface.DEFAULT_BOLD);
      LinearLayout.LayoutParams layoutParams;
      // Zero width with weight 1 lets the title fill whatever the subtitle and icon leave, pushing
      // them to the right end. The other types wrap the title and separate the icon with a right
      // margin.
      if(type == TYPE_FULL){
         layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
         layoutParams.weight = 1.0f;
      } else {
         layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         layoutParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.commonMargin);
      }
      addView(titleView, layoutParams);
      if (type == TYPE_FULL) {
         subTitleView = new TextView(context);
         subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenRes.subtitleTextSize));
         subTitleView.setTextColor(getResources().getColor(ColorRes.subtitleTextColor));
         addView(subTitleView);
      }
      if (type == TYPE_FULL || type == TYPE_ICON) {
         iconView = new IconView(context);
         // The full form styles the icon like the subtitle, while the icon form uses the larger
         // icon size and the title color.
         if (type == TYPE_FULL) {
            iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenRes.subtitleTextSize));
            iconView.setTextColor(getResources().getColor(ColorRes.subtitleTextColor));
         } else {
            iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenRes.iconTextSize));
            iconView.setTextColor(getResources().getColor(ColorRes.titleTextColor));
         }
         iconView.setText(getResources().getString(StringRes.titleIcon));
         addView(iconView);
      }
   }

   public void bindTexts(String title, String desc, OnClickListener listener) {
      boolean titleEmpty = StringUtil.isEmptyNull(title);
      boolean subEmpty = StringUtil.isEmptyNull(desc);
      // With both texts empty the whole row is hidden and the method stops, so no listener is
      // attached on that call.
      if (titleEmpty && subEmpty) {
         Util.hideViews(new View[] { this });
         return;
      }
      Util.showViews(new View[] { this });
      if (!titleEmpty) {
         Util.showViews(new View[] { titleView });
         titleView.setText(title);
      } else {
         Util.hideViews(new View[] { titleView });
      }
      if (type == TYPE_FULL) {
         if (!subEmpty) {
            Util.showViews(new View[] { subTitleView, iconView });
            subTitleView.setText(desc);
         } else {
            Util.hideViews(new View[] { subTitleView,iconView });
         }
      } else if (type == TYPE_ICON) {
         if (!subEmpty) {
            Util.showViews(new View[] { iconView });
         } else {
            Util.hideViews(new View[] { iconView });
         }
      }
      // A null listener leaves any listener from an earlier call in place; the subtitle, when
      // present, gets the same listener as the row.
      if (listener != null) {
         setOnClickListener(listener);
         if(subTitleView != null){
            subTitleView.setOnClickListener(listener);
         }
      }
   }

   static {
      TYPE_FULL = 0;
   }
}
