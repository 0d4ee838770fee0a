/*
 * Search bar for the bookstore. It inflates its layout, saves the container's original background,
 * and reports clicks through one OnActionClickListener with an action code: 0 for the search box,
 * 1 for the scan or filter icon, 2 for the classify text. updateVisibility asks
 * AccountPermissionManager whether the bar and its scan and filter entries should appear, then
 * calls updateStyle. updateStyle tints the box from the meta_bookstore page style if one exists
 * and otherwise restores the default background and colors. Each click reads the listener field
 * when it happens, so the listener can be set before or after construction.
 */
package com.selmero.reader.bookstore.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.callback.OnVisibleListener;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.model.bean.PageStyle;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.ViewUtil;

import java.util.Map;

//搜索小说关键字view
public class SearchBarView extends RelativeLayout {

	public LinearLayout container;
	private TextView titleView;
	private LinearLayout filterLayout;
	private IconView filterIcon;
	public TextView textView;
	private TextView classifyView;
	private IconView scanIcon;
	private Drawable defaultBackground;
	private OnActionClickListener clickListener;

	/**
	 * Passes -1 as defStyleAttr to the three-argument constructor, which runs init.
	 */
	public SearchBarView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	private void init(Context context) {
		inflate(context, LayoutRes.Q, this);
		setGravity(Gravity.CENTER_VERTICAL);
		container = (LinearLayout) findViewById(IdRes.a1);
		titleView = (TextView) findViewById(IdRes.Z0);
		textView = (TextView) findViewById(IdRes.Y0);
		textView.setVerticalScrollBarEnabled(false);
		// Saved before any restyling so that updateStyle can restore it when no page style exists.
		defaultBackground = container.getBackground();
		container.setOnClickListener(v -> {
            if (clickListener != null)
                clickListener.onActionClick(0, v, null);
        });

		classifyView = (TextView) findViewById(IdRes.f0);
		filterIcon = (IconView) findViewById(IdRes.q0);
		scanIcon = (IconView) findViewById(IdRes.r0);
		filterLayout = (LinearLayout) findViewById(IdRes.X0);
		scanIcon.setOnClickListener(v -> {
            if (clickListener != null)
                clickListener.onActionClick(1, v, null);
        });

		// The filter icon reports the same code 1 as the scan icon, so the listener must tell them
		// apart by the view argument.
		filterIcon.setOnClickListener(v -> {
            if (clickListener != null)
                clickListener.onActionClick(1, v, null);
        });

		classifyView.setOnClickListener(v -> {
            if (clickListener != null)
                clickListener.onActionClick(2, v, null);
        });
	}

	private void updateStyle(){
		int visibility = getVisibility();
		// A bar that is GONE is not restyled at all.
		if (visibility == GONE)
			return;

		Map<String, PageStyle> maps = UserDataManager.getInstance()
				.getPageStyle();
		if (maps != null && maps.get("meta_bookstore")!=null) {
			PageStyle style = maps.get("meta_bookstore");
			float alpha = style.getSearchOpacity();
			int radius = getResources().getDimensionPixelSize(DimenRes.s);
			// Example: a search opacity of 0.5 gives an alpha of (int)(255 * 0.5) = 127 over
			// white.
			container.setBackground(ViewUtil.normalDrawable(radius,
					ViewUtil.alphaThemeColor(Color.WHITE, (int) (255 * alpha))));

			String color = style.getOneTextColor();
			// Text colors change only for a non-empty color string, and Color.parseColor throws
			// IllegalArgumentException on one it cannot parse.
			if (!TextUtils.isEmpty(color)) {
				titleView.setTextColor(Color.parseColor(color));
				textView.setTextColor(Color.parseColor(color));
			}
		} else {
			container.setBackground(defaultBackground);
			titleView.setTextColor(getResources().getColor(ColorRes.u));
			textView.setTextColor(getResources().getColor(ColorRes.j));
		}
	}

	public void updateVisibility() {
		// The callback flag is inverted into visibility: true hides the bar as GONE, and false
		// shows it.
		AccountPermissionManager.getInstance().hide("meta_bookstore/search", false,  new OnVisibleListener() {
			@Override
			public void visible(boolean visible) {
				setVisibility(visible ? View.GONE : View.VISIBLE);
				boolean showScan = AccountPermissionManager.getInstance().show("meta_bookstore/scan",false);
				boolean showClassification = AccountPermissionManager.getInstance().show("meta_classify/filter",false);
				// Neither permission hides the whole filter area and the scan icon. Both show the
				// classify text and scan icon and hide the filter icon. Scan alone shows only the
				// filter icon. Classify filter alone shows only the classify text.
				if (!showScan && !showClassification) {
					filterLayout.setVisibility(View.GONE);
					scanIcon.setVisibility(View.GONE);
				} else {
					filterLayout.setVisibility(View.VISIBLE);
					if (showScan && showClassification) {
						classifyView.setVisibility(View.VISIBLE);
						filterIcon.setVisibility(View.GONE);
						scanIcon.setVisibility(View.VISIBLE);
					} else if (showScan){
						classifyView.setVisibility(View.GONE);
						scanIcon.setVisibility(View.GONE);
						filterIcon.setVisibility(View.VISIBLE);
					} else {
						classifyView.setVisibility(View.VISIBLE);
						scanIcon.setVisibility(View.GONE);
						filterIcon.setVisibility(View.GONE);
					}
				}

				// Runs after setVisibility, so a bar just hidden skips restyling.
				updateStyle();
			}
		});
	}


	public void setOnActionClickListener(OnActionClickListener l) {
		clickListener = l;
	}

	public SearchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

}
