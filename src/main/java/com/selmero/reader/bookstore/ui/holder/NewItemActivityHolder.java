/*
 * Renders one bookstore channel section of activity entries inside a VerticalViewGroup2. bind
 * reads the first ModuleItemOperate's value and team list to pick one of three layout modes. It
 * stores the mode as an Integer tag on the item view and reapplies paddings and style only when
 * that mode changes. The filtered items then go to ActivityItemAdapter, which maps each item's
 * value to a nested holder for a single team, together, clock or team-list entry. Those holders
 * fill their widgets, put title, link, jump type, statistics and share data on views as tags, and
 * send taps to BillboardClickListener with those tags on the tapped view.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bookstore11.ChannelItem;
import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.DrawableRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;
import bookstore3.HolderListAdapter;
import bookstore4.BillboardClickListener;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleActivityBooklist;
import com.selmero.reader.bookstore.model.ModuleActivityTeam;
import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.bookstore.model.ModuleItemOperate;
import com.selmero.reader.bookstore.ui.widget.ImagesView;
import com.selmero.reader.bookstore.ui.widget.ItemBookTogetherView2;
import com.selmero.reader.bookstore.ui.widget.ItemClockView;
import com.selmero.reader.bookstore.ui.widget.ItemTeamView;
import com.selmero.reader.bookstore.ui.widget.ItemTeamsView;
import com.selmero.reader.bookstore.ui.widget.ItemTogetherView;
import com.selmero.reader.bookstore.ui.widget.VerticalViewGroup2;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.dialog.CenterEditDialog;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.ArrayUtil;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Section holder whose fields describe the current layout mode; the padding getters return a
 * field's value unless it is -1, in which case they defer to the base ChannelItem.
 */
public class NewItemActivityHolder extends ChannelItem {

	/**
	 * True only in mode 100, the multi-item mode; isGradientStyle reads it.
	 */
	private boolean fullWidthMode;
	/**
	 * Decides whether bind shows the section title; false only in mode 200.
	 */
	private boolean showTitle;
	/**
	 * Cleared and refilled on every bind, and the same list instance is passed to the view group
	 * each time.
	 */
	List operateItems = new ArrayList();
	/**
	 * All four padding fields use -1 as "use the base class value"; any other value, including 0,
	 * is returned unchanged by the matching getter.
	 */
	private int leftPadding;
	private int topPadding;
	private int rightPadding;
	private int bottomPadding;

	public NewItemActivityHolder(Context context) {
		super(context);
	}
	/**
	 * Only records values; bind calls refreshStyle right after every call so the new values take
	 * effect.
	 */
	private void applyLayoutConfig(boolean showTitle, boolean fullWidthMode, int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
		this.showTitle = showTitle;
		this.fullWidthMode = fullWidthMode;
		this.leftPadding = leftPadding;
		this.rightPadding = rightPadding;
		this.topPadding = topPadding;
		this.bottomPadding = bottomPadding;
	}
	@Override
	public void bind(ChannelData data) {
		// A null list leaves the view untouched, and so does an empty list because of the count
		// check below.
		if(data.data != null) {
			// Mode 0 means the view has no mode tag yet, so the first bind never matches 100, 200
			// or 300 and always applies a config.
			int mode = 0;
			Object tagObject = ((VerticalViewGroup2) itemView).getTag();
			if(tagObject instanceof Integer) {
				mode = (Integer) tagObject;
			}
			int count = data.data.size();
			if(count != 0) {
				// The first element must be a ModuleItemOperate or this cast throws; its value
				// decides the mode for the whole section.
				ModuleItemOperate firstItem = (ModuleItemOperate) data.data.get(0);
				String type = firstItem.getValue();

				// Mode 200: exactly one item that is a clock, or a team without a team list.
				// Example: one Activity_Clock item gives tag 200, no title, left, top and right
				// padding 0, and bottom padding from the base. Two clock items fail count == 1 and
				// fall through to mode 100.
				if(count == 1 && ("Activity_Clock".equals(type) || ("Activity_Team".equals(type) && ArrayUtil.isEmpty(firstItem.getTeams())))) {
					((VerticalViewGroup2) itemView).setTag(200);
					// Skipping the config when the mode is unchanged avoids restyling a recycled
					// view on every rebind.
					if(mode != 200) {
						applyLayoutConfig(false, false, 0, 0, 0, -1);
						refreshStyle();
					}
				} else if("Activity_Team".equals(type) && !ArrayUtil.isEmpty(firstItem.getTeams())) {
					((VerticalViewGroup2) itemView).setTag(300);
					// Mode 300 applies to a team item that has teams, whatever the count. Left and
					// right are 0 so the list spans the full width.
					if(mode != 300) {
						applyLayoutConfig(true, false, 0, -1, 0, -1);
						refreshStyle();
						// isStylable always returns true here, so the title padding is always set.
						// It uses super because this class's own getters now return 0, which would
						// leave the title flush with the edges.
						if(isStylable(itemView)) {
							((VerticalViewGroup2) itemView).titleLayout.setPadding(super.getLeftPadding(), ((VerticalViewGroup2) itemView).titleLayout.paddingTop, super.getRightPadding(), ((VerticalViewGroup2) itemView).titleLayout.paddingBottom);
						}
					}
					// Puts share data on the title layout so a tap on it carries the first item's
					// cover and the fixed team description; sharing is enabled only on phones.
					if(data.data != null && !data.data.isEmpty() && data.data.get(0) instanceof ModuleItemOperate) {
						ModuleItemOperate operate = (ModuleItemOperate) data.data.get(0);
						((VerticalViewGroup2) itemView).titleLayout.setTag(IdRes.tag_share_enabled, PluginRely.isPhone());
						((VerticalViewGroup2) itemView).titleLayout.setTag(IdRes.tag_share_image, operate.getCoverImg());
						((VerticalViewGroup2) itemView).titleLayout.setTag(IdRes.tag_share_desc, teamActivityTitle);
					}
				} else {
					((VerticalViewGroup2) itemView).setTag(100);
					// Mode 100 covers every other case, including several clock items. All
					// paddings are -1, so all four come from the base, and fullWidthMode turns on
					// the gradient style.
					if(mode != 100) {
						applyLayoutConfig(true, true, -1, -1, -1, -1);
						refreshStyle();
					}
				}

				// showTitle reflects the current mode, whether it was set just now or on an
				// earlier bind in the same mode.
				if(showTitle) {
					// With a more link, the title becomes a click target whose tags hold the link.
					// Without one, the listener is removed and clickable cleared so a recycled
					// view does not keep an older target.
					if(data.isMore) {
						((VerticalViewGroup2) itemView).titleLayout.setTag(IdRes.tag_title, firstItem.getName());
						((VerticalViewGroup2) itemView).titleLayout.setTag(IdRes.tag_jump_type, data.moreType);
						((VerticalViewGroup2) itemView).titleLayout.setTag(IdRes.tag_href, data.moreHref);
						((VerticalViewGroup2) itemView).titleLayout.setTag(IdRes.tag_stat_name, firstItem.getName());
						((VerticalViewGroup2) itemView).titleLayout.setTag(IdRes.tag_stat_type,"more");
						((VerticalViewGroup2) itemView).titleLayout.setOnClickListener(BillboardClickListener.getInstance());
					} else {
						((VerticalViewGroup2) itemView).titleLayout.setOnClickListener(null);
						((VerticalViewGroup2) itemView).titleLayout.setClickable(false);
					}
					((VerticalViewGroup2) itemView).titleLayout.setVisibility(View.VISIBLE);
					((VerticalViewGroup2) itemView).titleLayout.bindTexts(firstItem.getName(), data.isMore ? data.moreTitle : "", null);
				} else {
					((VerticalViewGroup2) itemView).titleLayout.setVisibility(View.GONE);
				}
				// Entries that are not ModuleItemOperate are dropped silently, so the adapter only
				// ever sees that type.
				operateItems.clear();
				for(Object item : data.data) {
					if(item instanceof ModuleItemOperate) {
						ModuleItemOperate operate = (ModuleItemOperate) item;
						operateItems.add(operate);
					}
				}
				((VerticalViewGroup2) itemView).setData(operateItems);
			}
		}
	}
	/**
	 * All three modes set bottomPadding to -1, so after the first bind this always returns the
	 * base value. Before any bind the field is still 0.
	 */
	@Override
	public int getBottomPadding() {
		if(bottomPadding != -1) {
			return bottomPadding;
		}
		return super.getBottomPadding();
	}
	@Override
	public VerticalViewGroup2 createView() {
		// isStylable always returns true, so the second withTitleLayout argument is always false.
		return new VerticalViewGroup2<>(context).setUniformTopMargin(true).withTitleLayout(false, !isStylable(itemView), false, true);
	}
	/**
	 * The adapter is installed once when the view is ready; each bind only supplies new data to
	 * it.
	 */
	@Override
	public void onViewReady() {
		((VerticalViewGroup2) itemView).setAdapter(new ActivityItemAdapter(context));
	}
	@Override
	public boolean isStylable(View view) {
		return true;
	}
	@Override
	public boolean shouldApplyStyle() {
		return false;
	}
	/**
	 * True only in mode 100, and only on a phone or in the app SDK.
	 */
	@Override
	public boolean isGradientStyle() {
		return fullWidthMode && (PluginRely.isPhone() || PluginRely.isAppSdk());
	}

	/**
	 * 0 in modes 200 and 300; the base value in mode 100.
	 */
	@Override
	public int getLeftPadding() {
		if(leftPadding != -1) {
			return leftPadding;
		}
		return super.getLeftPadding();
	}

	@Override
	public int getRightPadding() {
		if(rightPadding != -1) {
			return rightPadding;
		}
		return super.getRightPadding();
	}

	/**
	 * 0 in mode 200; the base value in modes 100 and 300.
	 */
	@Override
	public int getTopPadding() {
		if(topPadding != -1) {
			return topPadding;
		}
		return super.getTopPadding();
	}
	/**
	 * Adapter for the items of one section; holder classes are chosen through getItemViewType.
	 */
	static class ActivityItemAdapter extends HolderListAdapter {
		public ActivityItemAdapter(Context context) {
			super(context);
		}
		@Override
		public void bindView(ChannelItem destinationDelegate, Object sourceItem, int position) {
			bindOperate(destinationDelegate, (ModuleItemOperate) sourceItem, position);
		}
		@Override
		public ChannelItem createViewHolder(Context context, int viewType) {
			// The case labels match the codes from getItemViewType: 0 team without list, 1
			// together, 2 clock, 3 team with list.
			switch(getItemViewType(viewType)) {
			case 0:
				return new VerticalActivityTeamHolder(context);
			case 1:
				return new VerticalActivityTogetherHolder(context);
			case 2:
				return new VerticalActivityClockHolder(context);
			case 3:
				return new VerticalActivityTeamsHolder(context);
			default:
				break;
			}
			// A null value gives -1, and so does any type code not handled above; either way the
			// result is a placeholder holder.
			return ChannelItem.createPlaceholder(context);
		}

		/**
		 * Dispatches on the holder's class. A null holder does nothing, and a placeholder matches
		 * none of the checks. The four classes are separate ChannelItem subclasses, so at most one
		 * branch runs.
		 */
		public void bindOperate(ChannelItem destinationDelegate, ModuleItemOperate sourceItem, int position) {
			if(destinationDelegate != null) { 
				if(destinationDelegate instanceof VerticalActivityTogetherHolder) {
					((VerticalActivityTogetherHolder) destinationDelegate).bindTogether(sourceItem);
				}
				if(destinationDelegate instanceof VerticalActivityClockHolder) {
					((VerticalActivityClockHolder) destinationDelegate).bindClock(sourceItem);
				}
				if(destinationDelegate instanceof VerticalActivityTeamsHolder) {
					((VerticalActivityTeamsHolder) destinationDelegate).bindTeams(sourceItem);
				}
				if(destinationDelegate instanceof VerticalActivityTeamHolder) {
					((VerticalActivityTeamHolder) destinationDelegate).bindTeam(sourceItem);
				}
			}
		}
		@Override
		public int getItemViewType(int position) {
			// The cast relies on every adapter item being a ModuleItemOperate.
			ModuleItemOperate item = (ModuleItemOperate) getItem(position);
			String activity_type = item.getValue();
			if(activity_type == null) {
				return -1;
			}
			switch (activity_type) {
			case "Activity_Together":
				return 1;
			case "Activity_Clock":
				return 2;
			case "Activity_Team":
				// Example: a team item with an empty or null team list gets 0, a single card; one
				// with two teams gets 3, the team list.
				if(ArrayUtil.isEmpty(item.getTeams())) {
					return 0;
				}
				return 3;
			}
			// Any other value string defers to the base adapter's type.
			return super.getItemViewType(position);
		}
	}

	/**
	 * Shared share description, used by bind's title tags, the single team card and the team-list
	 * title.
	 */
	public static String teamActivityTitle = "\u7ec4\u961f\u5171\u8bfb\u6d3b\u52a8\u6b63\u5728\u8fdb\u884c\u4e2d\uff0c\u5feb\u6765\u627e\u5bfb\u5c5e\u4e8e\u4f60\u7684\u4e66\u5355\u5427\uff01";

	/**
	 * Single team activity card, used for Activity_Team items without a team list; top, left and
	 * right padding are all 0.
	 */
	public static class VerticalActivityTeamHolder extends ChannelItem {
		public VerticalActivityTeamHolder(Context context) {
			super(context);
		}

		@Override
		public boolean isStylable(View view) {
			return true;
		}

		@Override
		public ItemTeamView createView() {
			return new ItemTeamView(context);
		}

		@Override
		public void bind(ChannelData data) {
			// Binding directly takes the first element; through the adapter, bindTeam is called
			// with the row's item instead.
			ModuleItemOperate moduleItemOperate = (ModuleItemOperate) data.data.get(0);
			bindTeam(moduleItemOperate);
		}

		@Override
		public void onViewReady() {
		}

		@Override
		public int getTopPadding() {
			return 0;
		}

		@Override
		public int getRightPadding() {
			return 0;
		}

		@Override
		public int getLeftPadding() {
			return 0;
		}

		/**
		 * Fills the card and tags both clickable views; the adapter calls it for each row.
		 */
		public void bindTeam(ModuleItemOperate moduleItemOperate) {
			ItemTeamView moduleView = (ItemTeamView) itemView;
			moduleView.nameText.setText(moduleItemOperate.getName());
			// The date string and the description are joined with no separator.
			moduleView.titleText.setText(moduleItemOperate.getDateStr() + moduleItemOperate.getDesc());
			GlideLoader.setCover(moduleView.coverImage, moduleItemOperate.getCoverImg(), DrawableRes.cover_placeholder);
			moduleView.subtitleText.setText(moduleItemOperate.getStateStr());
			// Statuses 20 and 30 use the view's gradient background; every other status uses its
			// normal background.
			switch (moduleItemOperate.getStatus()) {
			case 20:
			case 30:
				moduleView.subtitleText.setBackground(moduleView.gradientBackground);
				break;
			default:
				moduleView.subtitleText.setBackground(moduleView.normalBackground);
				break;
			}
			// The cover and the subtitle get identical tags and the same listener, so tapping
			// either opens the same href with the same share data.
			moduleView.coverImage.setTag(IdRes.tag_title, moduleItemOperate.getName());
			moduleView.coverImage.setTag(IdRes.tag_href, moduleItemOperate.getHref());
			moduleView.coverImage.setTag(IdRes.tag_jump_type, moduleItemOperate.getJumpType());
			moduleView.coverImage.setTag(IdRes.tag_share_enabled, PluginRely.isPhone());
			moduleView.coverImage.setTag(IdRes.tag_share_image, moduleItemOperate.getCoverImg());
			moduleView.coverImage.setTag(IdRes.tag_share_desc, teamActivityTitle);
			moduleView.coverImage.setTag(IdRes.tag_share_path, "meta_bookstore/activity");
			moduleView.coverImage.setOnClickListener(BillboardClickListener.getInstance());

			moduleView.subtitleText.setTag(IdRes.tag_title, moduleItemOperate.getName());
			moduleView.subtitleText.setTag(IdRes.tag_href, moduleItemOperate.getHref());
			moduleView.subtitleText.setTag(IdRes.tag_jump_type, moduleItemOperate.getJumpType());
			moduleView.subtitleText.setTag(IdRes.tag_share_enabled, PluginRely.isPhone());
			moduleView.subtitleText.setTag(IdRes.tag_share_image, moduleItemOperate.getCoverImg());
			moduleView.subtitleText.setTag(IdRes.tag_share_desc, teamActivityTitle);
			moduleView.subtitleText.setTag(IdRes.tag_share_path, "meta_bookstore/activity");
			moduleView.subtitleText.setOnClickListener(BillboardClickListener.getInstance());
		}
	}

	/**
	 * Single clock activity card; top, left and right padding are all 0.
	 */
	public static class VerticalActivityClockHolder extends ChannelItem {
		public VerticalActivityClockHolder(Context context) {
			super(context);
		}

		@Override
		public boolean isStylable(View view) {
			return true;
		}

		@Override
		public ItemClockView createView() {
			return new ItemClockView(context);
		}

		@Override
		public void bind(ChannelData data) {
			ModuleItemOperate moduleItemOperate = (ModuleItemOperate) data.data.get(0);
			bindClock(moduleItemOperate);
		}

		@Override
		public void onViewReady() {

		}

		@Override
		public int getTopPadding() {
			return 0;
		}

		@Override
		public int getRightPadding() {
			return 0;
		}

		@Override
		public int getLeftPadding() {
			return 0;
		}
		/**
		 * Fills the card and makes the cover the only click target.
		 */
		public void bindClock(ModuleItemOperate moduleItemOperate) {
			ItemClockView moduleView = (ItemClockView) itemView;
			moduleView.titleView.setText(moduleItemOperate.getName());
			// The day count sits between a fixed prefix and a fixed suffix.
			moduleView.totalTimeView.setText("\u6311\u6218\u5929\u6570\uff1a" + moduleItemOperate.getActivityDayNum() + "\u5929");
			moduleView.timeView.setText(moduleItemOperate.getDateStr() + moduleItemOperate.getDesc());
			GlideLoader.setCover(moduleView.coverView, moduleItemOperate.getCoverImg(), DrawableRes.cover_placeholder);
			moduleView.coverView.setTag(IdRes.tag_title, moduleItemOperate.getName());
			moduleView.coverView.setTag(IdRes.tag_href, moduleItemOperate.getHref());
			moduleView.coverView.setTag(IdRes.tag_jump_type, moduleItemOperate.getJumpType());
			// Sharing is always enabled here, unlike the team cards, which tie it to
			// PluginRely.isPhone().
			moduleView.coverView.setTag(IdRes.tag_share_enabled, true);
			moduleView.coverView.setTag(IdRes.tag_share_image, moduleItemOperate.getCoverImg());
			// The share description is the same date and description text shown in timeView.
			moduleView.coverView.setTag(IdRes.tag_share_desc, (moduleItemOperate.getDateStr() + moduleItemOperate.getDesc()));
			moduleView.coverView.setTag(IdRes.tag_share_path, "meta_bookstore/activity");
			moduleView.coverView.setOnClickListener(BillboardClickListener.getInstance());
		}
	}

	/**
	 * Card for a book-together activity; the whole view is the click target.
	 */
	public static class VerticalActivityBookTogetherHolder extends ChannelItem {
		public VerticalActivityBookTogetherHolder(Context context) {
			super(context);
		}

		@Override
		public boolean isStylable(View view) {
			return true;
		}

		@Override
		public ItemBookTogetherView2 createView() {
			return new ItemBookTogetherView2(context);
		}

		@Override
		public void bind(ChannelData data) {
			ModuleItemOperate moduleItemOperate = (ModuleItemOperate) data.data.get(0);
			bindBookTogether(moduleItemOperate);
		}

		@Override
		public void onViewReady() {

		}

		/**
		 * bindData fills the widgets; the tags below hold the tap target and share data.
		 */
		public void bindBookTogether(ModuleItemOperate moduleItemOperate) {
			((ItemBookTogetherView2) itemView).bindData(moduleItemOperate);
			((ItemBookTogetherView2) itemView).setTag(IdRes.tag_title, moduleItemOperate.getName());
			((ItemBookTogetherView2) itemView).setTag(IdRes.tag_href, moduleItemOperate.getHref());
			((ItemBookTogetherView2) itemView).setTag(IdRes.tag_jump_type, moduleItemOperate.getJumpType());
			((ItemBookTogetherView2) itemView).setTag(IdRes.tag_stat_name, moduleItemOperate.getName());
			((ItemBookTogetherView2) itemView).setTag(IdRes.tag_request_code, 2222);
			((ItemBookTogetherView2) itemView).setTag(IdRes.tag_stat_type, "togetherDepthActivity");
			((ItemBookTogetherView2) itemView).setTag(IdRes.tag_share_path, "meta_bookstore/activity");
			((ItemBookTogetherView2) itemView).setTag(IdRes.tag_share_enabled, PluginRely.isPhone() && (moduleItemOperate.getBooks()!=null && moduleItemOperate.getBooks().size()>0));

			// Sharing needs a phone and at least one book. With no books, the share image tag is
			// left as it was on this view.
			if(moduleItemOperate.getBooks()!=null && moduleItemOperate.getBooks().size()>0) {
				((ItemBookTogetherView2) itemView).setTag(IdRes.tag_share_image, ((ModuleItemColumnBook) moduleItemOperate.getBooks().get(0)).getBookCoverUrl());
			}
			((ItemBookTogetherView2) itemView).setTag(IdRes.tag_share_desc, moduleItemOperate.getDesc());
			((ItemBookTogetherView2) itemView).setOnClickListener(BillboardClickListener.getInstance());
		}
	}

	/**
	 * Together activity card with its own title row and up to four book covers.
	 */
	public static class VerticalActivityTogetherHolder extends ChannelItem {
		public VerticalActivityTogetherHolder(Context context) {
			super(context);
		}

		@Override
		public boolean isStylable(View view) {
			return true;
		}

		@Override
		public int getTopPadding() {
			return 0;
		}

		@Override
		public ItemTogetherView createView() {
			return new ItemTogetherView(context);
		}

		@Override
		public void bind(ChannelData data) {
			ModuleItemOperate moduleItemOperate = (ModuleItemOperate) data.data.get(0);
			// Same more or no-more logic as the section title. The visible title text comes from
			// data.name, while the tag title and statistics name come from the item.
			if(data.isMore) {
				((ItemTogetherView) itemView).titleLayout.setTag(IdRes.tag_title,moduleItemOperate.getName());
				((ItemTogetherView) itemView).titleLayout.setTag(IdRes.tag_jump_type, data.moreType);
				((ItemTogetherView) itemView).titleLayout.setTag(IdRes.tag_href, data.moreHref);
				((ItemTogetherView) itemView).titleLayout.setTag(IdRes.tag_stat_name, moduleItemOperate.getName());
				((ItemTogetherView) itemView).titleLayout.setTag(IdRes.tag_stat_type,"more");
				((ItemTogetherView) itemView).titleLayout.setOnClickListener(BillboardClickListener.getInstance());
			} else {
				((ItemTogetherView) itemView).titleLayout.setOnClickListener(null);
				((ItemTogetherView) itemView).titleLayout.setClickable(false);
			}
			((ItemTogetherView) itemView).titleLayout.setVisibility(View.VISIBLE);
			((ItemTogetherView) itemView).titleLayout.bindTexts(data.name, data.isMore ? data.moreTitle : "", null);
			// The body is filled after the title row.
			bindTogether(moduleItemOperate);
		}

		@Override
		public void onViewReady() {

		}
		/**
		 * Fills the texts and covers and tags the whole view as the click target.
		 */
		public void bindTogether(ModuleItemOperate moduleItemOperate) {
			((ItemTogetherView) itemView).titleText.setText(moduleItemOperate.getName());
			((ItemTogetherView) itemView).authorText.setText(moduleItemOperate.getDateStr());
			((ItemTogetherView) itemView).descText.setText(moduleItemOperate.getBookTitle());
			((ItemTogetherView) itemView).priceText.setText(moduleItemOperate.getDesc());
			((ItemTogetherView) itemView).moreText.setText(moduleItemOperate.getStateStr());
			// Covers are capped at four. Example: 6 books gives 4, 2 books gives 2. A null list
			// gives 4, but the null check in the loop then skips every pass, so no cover is bound.
			int count = moduleItemOperate.getBooks() == null ? 4 : moduleItemOperate.getBooks().size();
			count = Math.min(count, 4);
			// Slots at index count and above are not rebound by this loop.
			for(int i = 0; i < count; i++) {
				if(moduleItemOperate.getBooks() != null) {
					ModuleItemColumnBook child = (ModuleItemColumnBook) moduleItemOperate.getBooks().get(i);
					// Whatever bindBook returns for slot i is what GlideLoader loads the book
					// cover into.
					GlideLoader.setBookCover(((ItemTogetherView) itemView).bindBook(i, child), child.getBookCoverUrl());
				}
			}
			((ItemTogetherView) itemView).setTag(IdRes.tag_title, moduleItemOperate.getName());
			((ItemTogetherView) itemView).setTag(IdRes.tag_href, moduleItemOperate.getHref());
			((ItemTogetherView) itemView).setTag(IdRes.tag_jump_type, moduleItemOperate.getJumpType());
			((ItemTogetherView) itemView).setTag(IdRes.tag_stat_name, moduleItemOperate.getName());
			((ItemTogetherView) itemView).setTag(IdRes.tag_request_code, 2222);
			((ItemTogetherView) itemView).setTag(IdRes.tag_stat_type, "togetherActivity");
			((ItemTogetherView) itemView).setTag(IdRes.tag_share_enabled, PluginRely.isPhone() && (moduleItemOperate.getBooks()!=null && !moduleItemOperate.getBooks().isEmpty()));

			// The share image is the first book's cover, and only when the list is non-empty.
			if(moduleItemOperate.getBooks()!=null && !moduleItemOperate.getBooks().isEmpty()) {
				((ItemTogetherView) itemView).setTag(IdRes.tag_share_image, ((ModuleItemColumnBook) moduleItemOperate.getBooks().get(0)).getBookCoverUrl());
			}
			((ItemTogetherView) itemView).setTag(IdRes.tag_share_desc, moduleItemOperate.getDesc());
			((ItemTogetherView) itemView).setTag(IdRes.tag_share_path, "meta_bookstore/activity");
			((ItemTogetherView) itemView).setOnClickListener(BillboardClickListener.getInstance());
		}
	}

	/**
	 * Fixed texts: setClickTags picks the title or the share text pair by team.isInTeam().
	 */
	public static String inTeamTitle = "\u8fd9\u91cc\u6709\u4e00\u4e2a\u8d85\u7ea7\u6709\u8da3\u7684\u8bfb\u4e66\u5c0f\u961f\u548c\u7279\u8272\u4e66\u5355\uff0c\u53ea\u7b49\u4f60\u7684\u52a0\u5165\uff01";
	public static String notInTeamTitle = "\u4e00\u8d77\u7ec4\u961f\u9605\u8bfb\u5f97\u5927\u5956!";
	public static String inTeamShareText = "\u5feb\u6765\u8ddf\u6211\u4e00\u8d77\u52a0\u5165\u8bfb\u4e66\u5c0f\u961f\uff0c\u4e00\u8d77\u9605\u8bfb\u5f97\u5927\u5956!";
	public static String notInTeamShareText = "\u6211\u53d1\u73b0\u4e86\u4e00\u4e2a\u8d85\u7ea7\u6709\u8da3\u7684\u8bfb\u4e66\u5c0f\u961f\u548c\u7279\u8272\u4e66\u5355!";

	/**
	 * Team-list card for an Activity_Team item with teams; left and right padding are 0.
	 */
	public static class VerticalActivityTeamsHolder extends ChannelItem {
		public VerticalActivityTeamsHolder(Context context) {
			super(context);
		}

		@Override
		public boolean isStylable(View view) {
			return true;
		}

		@Override
		public int getRightPadding() {
			return 0;
		}

		@Override
		public int getLeftPadding() {
			return 0;
		}

		@Override
		public ItemTeamsView createView() {
			return new ItemTeamsView<>(context);
		}

		@Override
		public void bind(ChannelData data) {
			ModuleItemOperate sourceItem = (ModuleItemOperate) data.data.get(0);
			// With a more link, the title carries share data as well as its link tags.
			if(data.isMore) {
				((ItemTeamsView) itemView).titleLayout.setTag(IdRes.tag_share_enabled, PluginRely.isPhone());
				((ItemTeamsView) itemView).titleLayout.setTag(IdRes.tag_share_image, sourceItem.getCoverImg());
				((ItemTeamsView) itemView).titleLayout.setTag(IdRes.tag_share_desc, teamActivityTitle);
				((ItemTeamsView) itemView).titleLayout.setTag(IdRes.tag_title, sourceItem.getName());
				((ItemTeamsView) itemView).titleLayout.setTag(IdRes.tag_jump_type, data.moreType);
				((ItemTeamsView) itemView).titleLayout.setTag(IdRes.tag_href, data.moreHref);
				((ItemTeamsView) itemView).titleLayout.setTag(IdRes.tag_stat_name, sourceItem.getName());
				((ItemTeamsView) itemView).titleLayout.setTag(IdRes.tag_stat_type,"more");
				((ItemTeamsView) itemView).titleLayout.setOnClickListener(BillboardClickListener.getInstance());
			} else {
				((ItemTeamsView) itemView).titleLayout.setOnClickListener(null);
				((ItemTeamsView) itemView).titleLayout.setClickable(false);
			}
			((ItemTeamsView) itemView).titleLayout.setVisibility(View.VISIBLE);
			((ItemTeamsView) itemView).titleLayout.bindTexts(data.name, data.isMore ? data.moreTitle : "", null);
			bindTeams(sourceItem);
		}

		/**
		 * Registers the factory ItemTeamsView uses for each row. Inflating with a null parent
		 * drops the layout's root params, so full-width, wrap-height params are set explicitly.
		 */
		@Override
		public void onViewReady() {
			((ItemTeamsView) itemView).setCreateHolder(holderContext -> {
				View convertView = LayoutInflater.from((Context) holderContext).inflate(LayoutRes.item_activity_team, null, false);
				convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				return new TeamItemHolder(convertView);
			});
		}
		/**
		 * Passes the operate item and its team list to the view, which pairs each team with the
		 * operate when binding rows.
		 */
		public void bindTeams(ModuleItemOperate moduleItemOperate) {
			((ItemTeamsView) itemView).setData(moduleItemOperate, moduleItemOperate.getTeams());
		}
	}

	/**
	 * One team row. Its click listeners are installed once in the constructor and read the current
	 * team and itemOperate at tap time.
	 */
	public static class TeamItemHolder extends ItemTeamsView.TeamHolder {
		/**
		 * Pixel radius of the join button background, rebuilt on every bind.
		 */
		private final int cornerRadius;
		private ImagesView coverImages;
		private View coversDivider;
		private TextView coversLabel;
		private ImagesView avatarImages;
		private TextView avatarLabel;
		private TextView titleView;
		private TextView statusView;
		private TextView joinButton;
		private ImageView avatarPhoto;
		private TextView nicknameView;
		private TextView inTeamBadge;
		/**
		 * Set by bindTeam and read by both listeners. Null until the first bind, which makes taps
		 * no-ops until then.
		 */
		private ModuleActivityTeam team;
		private View containerView;
		private ModuleItemOperate itemOperate;
		private TextView titleBackground;
		private IconView iconView;

		public TeamItemHolder(View itemView) {
			super(itemView);
			iconView = itemView.findViewById(IdRes.team_icon);
			titleView = itemView.findViewById(IdRes.team_name);
			inTeamBadge = itemView.findViewById(IdRes.team_in_team);
			statusView = itemView.findViewById(IdRes.team_status);
			coverImages = itemView.findViewById(IdRes.team_covers);
			coversLabel = itemView.findViewById(IdRes.team_covers_label);
			coversDivider = itemView.findViewById(IdRes.team_covers_divider);
			avatarImages = itemView.findViewById(IdRes.team_avatars);
			avatarLabel = itemView.findViewById(IdRes.team_avatars_label);
			joinButton = itemView.findViewById(IdRes.team_join);
			avatarPhoto = itemView.findViewById(IdRes.team_leader_avatar);
			nicknameView = itemView.findViewById(IdRes.team_leader_nickname);
			titleBackground = itemView.findViewById(IdRes.team_label);
			containerView = itemView.findViewById(IdRes.item_container);
			// Every size below is read from dimension resources in pixels.
			int coverWidth = itemView.getResources().getDimensionPixelSize(DimenRes.team_cover_width);
			int coverHeight = itemView.getResources().getDimensionPixelSize(DimenRes.team_cover_height);
			int smallImageWidth = itemView.getResources().getDimensionPixelSize(DimenRes.team_avatar_size);
			int statusRadius = itemView.getResources().getDimensionPixelSize(DimenRes.team_status_radius);
			cornerRadius = itemView.getResources().getDimensionPixelSize(DimenRes.team_button_radius);
			coverImages.setItemSize(coverWidth, coverHeight);
			avatarImages.setItemSize(smallImageWidth, smallImageWidth);
			iconView.setTextColor(PluginRely.getHighlightColor());

			// bindTeam casts this background to GradientDrawable to recolor it for each team.
			statusView.setBackground(ViewUtil.radiusThemeDrawable(statusRadius, 0, statusRadius, 0));

			// Captured so the anonymous listeners can call setClickTags.
			final TeamItemHolder holder = this;
			containerView.setBackground(ViewUtil.frameDrawable2(1, 4, itemView.getResources().getColor(ColorRes.card_stroke), itemView.getResources().getColor(ColorRes.card_background)));
			joinButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps before the first bind do nothing.
					if(team == null) {
						return;
					}
					// The join button targets the team's action and uri, while a row tap uses its
					// jump type and href.
					v.setTag(IdRes.tag_title, team.getTeamName());
					v.setTag(IdRes.tag_jump_type, team.getAction());
					// Resetting href to the plain uri on every tap keeps a passphrase from an
					// earlier tap off this one.
					v.setTag(IdRes.tag_href, team.getUri());
					v.setTag(IdRes.tag_share_path, "meta_bookstore/activity");
					// Share tags are added only when the operate item is known.
					if(itemOperate != null) {
						holder.setClickTags(v, PluginRely.isPhone(), itemOperate.getCoverImg(), null, null);
					}
					// The passphrase dialog appears only for a team the user has not joined that
					// has a password; every other case opens the target directly.
					if(!team.getJoin() && team.getHavePassword()){
						// the team is protected by a numeric passphrase, which is appended to the join uri
						((Dialog) new CenterEditDialog(itemView.getContext()).edit(edittext -> {
							((EditText) edittext).setHint("\u8bf7\u8f93\u5165\u53e3\u4ee4");
							((EditText) edittext).setInputType(InputType.TYPE_CLASS_NUMBER);
						}).setTitle(team.getStateStr()).setLeft("\u53d6\u6d88").setRight("\u786e\u5b9a").setOnDialogClickListener((dialog, which, view) -> {
							// The dialog closes on any button; only which == 1 goes on with the
							// tap.
							dialog.dismiss();
							if(which == 1) {
								// The dialog view's tag is appended straight to the uri with no
								// separator.
								v.setTag(IdRes.tag_href, team.getUri() + view.getTag());
								BillboardClickListener.getInstance().onClick(v);
							}
						})).show();
					}else {
						BillboardClickListener.getInstance().onClick(v);
					}
				}
			});
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps before the first bind do nothing.
					if(team == null) {
						return;
					}
					v.setTag(IdRes.tag_share_path, "meta_bookstore/activity");
					v.setTag(IdRes.tag_title, team.getTeamName());
					v.setTag(IdRes.tag_jump_type, team.getJumpType());
					v.setTag(IdRes.tag_href, team.getHref());
					v.setTag(IdRes.tag_stat_name, team.getTeamName());
					// Statistics type for a row tap; the join button sets none.
					v.setTag(IdRes.tag_stat_type,"activity_team");
					if(itemOperate != null) {
						holder.setClickTags(v, PluginRely.isPhone(), itemOperate.getCoverImg(), null, null);
					}
					BillboardClickListener.getInstance().onClick(v);
				}
			});

			// line_gray is shared by the label background and the in-team badge fill.
			int draBackColor = itemView.getResources().getColor(ColorRes.line_gray);
			titleBackground.setBackground(ViewUtil.normalDrawable(2, draBackColor));

			int stateRadius = itemView.getResources().getDimensionPixelSize(DimenRes.team_badge_radius_large);
			int stateStrokeWidth = itemView.getResources().getDimensionPixelSize(DimenRes.team_badge_radius_small);
			int stateStrokeColor = itemView.getResources().getColor(ColorRes.card_background);
			int stateBackColor = draBackColor;
			// Badge drawable with a card_background stroke and a line_gray fill.
			inTeamBadge.setBackground(ViewUtil.radiusThemeDrawable(stateRadius, stateStrokeWidth, 0, stateStrokeWidth, stateStrokeColor, 1, stateBackColor));
		}

		/**
		 * Does nothing before a team is bound. The share desc and share text are both chosen by
		 * whether the user is already in the team.
		 */
		private void setClickTags(View page, boolean isPhone, String coverImg, String extra1, String extra2) {
			if(team == null) {
				return;
			}
			page.setTag(IdRes.tag_share_enabled, PluginRely.isPhone());
			page.setTag(IdRes.tag_share_image, coverImg);
			page.setTag(IdRes.tag_share_desc, team.isInTeam() ? inTeamTitle : notInTeamTitle);
			page.setTag(IdRes.tag_share_text, team.isInTeam() ? inTeamShareText : notInTeamShareText);
		}

		@Override
		public void bind(Object operateItem, Object sourceItem, int pos) {
			bindTeam((ModuleItemOperate) operateItem, (ModuleActivityTeam) sourceItem,pos);
		}

		/**
		 * Both fields are set first so the listeners act on this team from now on.
		 */
		public void bindTeam(ModuleItemOperate operate, ModuleActivityTeam team, int pos) {
			this.team = team;
			this.itemOperate = operate;
			// Covers come as one comma-separated string. Example: "a,b" shows two images. Null or
			// empty hides the images, their label and the divider.
			if(!TextUtils.isEmpty(team.getCovers())) {
				coverImages.setVisibility(View.VISIBLE);
				coversLabel.setVisibility(View.VISIBLE);
				coversDivider.setVisibility(View.VISIBLE);
				coverImages.setItems(team.getCovers().split(",")).load();
			}else {
				coverImages.setVisibility(View.GONE);
				coversLabel.setVisibility(View.GONE);
				coversDivider.setVisibility(View.GONE);
			}
			// Avatars use the same parsing but have no divider to toggle.
			if(!TextUtils.isEmpty(team.getAvatars())) {
				avatarImages.setVisibility(View.VISIBLE);
				avatarLabel.setVisibility(View.VISIBLE);
				avatarImages.setItems(team.getAvatars().split(",")).load();
			} else {
				avatarImages.setVisibility(View.GONE);
				avatarLabel.setVisibility(View.GONE);
			}
			// Names are passed to StringUtil.userName with a limit of 8.
			titleView.setText(StringUtil.userName(8, team.getTeamName()));
			// Next, the status background is recolored per team. getTeamStatusColor must be a
			// string Color.parseColor accepts, such as #26BF3F, or it throws.
			inTeamBadge.setVisibility(team.isInTeam() ? View.VISIBLE : View.GONE);
			((GradientDrawable) statusView.getBackground()).setColor(Color.parseColor(team.getTeamStatusColor()));
			statusView.setText(team.getTeamStatusText());

			// A joined team gets an outlined highlight-colored button on white; otherwise the
			// button is a gradient fill with text_on_theme text.
			if(team.getJoin()) {
				joinButton.setBackground(ViewUtil.frameDrawable2(1, cornerRadius, PluginRely.getHighlightColor(), Color.WHITE));
				joinButton.setTextColor(PluginRely.getHighlightColor());
			}else{
				joinButton.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, cornerRadius));
				joinButton.setTextColor(itemView.getResources().getColor(ColorRes.text_on_theme));
			}
			// The same state text is the title of the passphrase dialog.
			joinButton.setText(team.getStateStr());

			GlideLoader.setCoverCircle(avatarPhoto, team.getAvatar());
			nicknameView.setText(StringUtil.userName(8, team.getNickName()));
		}
	}

	/**
	 * Booklist activity card. infoText and statusText exist only after onViewReady, so bind must
	 * not run before it.
	 */
	public static class VerticalActivityBooklistHolder extends ChannelItem {
		private TextView infoText;
		private TextView statusText;

		public VerticalActivityBooklistHolder(Context context) {
			super(context);
		}

		@Override
		public boolean isStylable(View view) {
			return true;
		}

		@Override
		public int getRightPadding() {
			return 0;
		}

		@Override
		public int getLeftPadding() {
			return 0;
		}

		@Override
		public ItemTeamsView createView() {
			return new ItemTeamsView<>(context);
		}

		@Override
		public void bind(ChannelData data) {
			// The first element must be a ModuleItemOperate.
			ModuleItemOperate sourceItem = (ModuleItemOperate) data.data.get(0);
			// The share text wraps the item name in fixed text.
			if(data.isMore) {
				((ItemTeamsView) itemView).titleLayout.setTag(IdRes.tag_share_enabled, PluginRely.isPhone());
				((ItemTeamsView) itemView).titleLayout.setTag(IdRes.tag_share_text, "\u9080\u8bf7\u4f60\u4e00\u8d77\u53c2\u52a0\u201c" + sourceItem.getName() + "\u201d\u9605\u8bfb\u6d3b\u52a8");
				((ItemTeamsView) itemView).titleLayout.setTag(IdRes.tag_share_image, sourceItem.getCoverImg());
				((ItemTeamsView) itemView).titleLayout.setTag(IdRes.tag_share_desc, sourceItem.getDateStr() + sourceItem.getDesc());
				((ItemTeamsView) itemView).titleLayout.setTag(IdRes.tag_title, sourceItem.getName());
				((ItemTeamsView) itemView).titleLayout.setTag(IdRes.tag_jump_type, data.moreType);
				((ItemTeamsView) itemView).titleLayout.setTag(IdRes.tag_href, data.moreHref);
				((ItemTeamsView) itemView).titleLayout.setTag(IdRes.tag_stat_name, sourceItem.getName());
				((ItemTeamsView) itemView).titleLayout.setTag(IdRes.tag_stat_type,"more");
				((ItemTeamsView) itemView).titleLayout.setOnClickListener(BillboardClickListener.getInstance());
			} else {
				((ItemTeamsView) itemView).titleLayout.setOnClickListener(null);
				((ItemTeamsView) itemView).titleLayout.setClickable(false);
			}
			((ItemTeamsView) itemView).titleLayout.setVisibility(View.VISIBLE);
			((ItemTeamsView) itemView).titleLayout.bindTexts(data.name, data.isMore ? data.moreTitle : "", null);
			// The date string and description are joined with no separator.
			infoText.setText(sourceItem.getDateStr() + sourceItem.getDesc());
			// Status 30 shows green text on the same green at 20% alpha; every other status shows
			// white text on status_default.
			if(sourceItem.getStatus() == 30) {
				int statusColor = Color.parseColor("#26BF3F");
				statusText.setTextColor(statusColor);
				statusText.setBackground(ViewUtil.normalDrawable(4, ViewUtil.percentageAlphaColor(statusColor, 0.2f)));
			} else {
				statusText.setTextColor(Color.WHITE);
				statusText.setBackground(ViewUtil.normalDrawable(4, ContextCompat.getColor(context, ColorRes.status_default)));
			}
			statusText.setText(sourceItem.getStatusStr());
			bindBookLists(sourceItem);
		}

		/**
		 * Sets the row factory, then rebuilds the sub layout with the info and status texts.
		 */
		@Override
		public void onViewReady() {
			((ItemTeamsView) itemView).setCreateHolder(holderContext -> {
				View convertView = LayoutInflater.from((Context) holderContext).inflate(LayoutRes.item_activity_booklist, null, false);
				convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				return new BooklistItemHolder(convertView);
			});
			// Left gap before the info text.
			int leftMargin = getResources2().getDimensionPixelSize(DimenRes.info_margin_left);
			((ItemTeamsView) itemView).subLayout.setVisibility(View.VISIBLE);
			((ItemTeamsView) itemView).divider.setVisibility(View.GONE);
			((ItemTeamsView) itemView).subLayout.setGravity(Gravity.CENTER_VERTICAL);
			((ItemTeamsView) itemView).subLayout.removeAllViews();
			// The sub layout was emptied just before, so it holds only these two views even if
			// this method runs again.
			infoText = new TextView(context);
			infoText.setTextSize(12);
			infoText.setTextColor(ContextCompat.getColor(context, ColorRes.text_secondary));
			infoText.setMaxLines(1);
			LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			infoParams.leftMargin = leftMargin;
			((ItemTeamsView) itemView).subLayout.addView(infoText, infoParams);
			// Status pill with horizontal and vertical padding from resources and a left gap from
			// the info text.
			statusText = new TextView(context);
			statusText.setTextSize(11);
			statusText.setMaxLines(1);
			int paddingHorizontal = context.getResources().getDimensionPixelSize(DimenRes.status_padding_horizontal);
			int paddingVertical = context.getResources().getDimensionPixelSize(DimenRes.padding_vertical_small);
			statusText.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
			LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			statusParams.leftMargin = getResources2().getDimensionPixelSize(DimenRes.status_margin_left);
			((ItemTeamsView) itemView).subLayout.addView(statusText, statusParams);
		}

		/**
		 * Passes the operate item and its booklists to the view.
		 */
		public void bindBookLists(ModuleItemOperate operate) {
			((ItemTeamsView) itemView).setData(operate, operate.getBookLists());
		}
	}

	/**
	 * One booklist row. The inherited data and operate fields are set by bindBooklist and read by
	 * the click listener.
	 */
	public static class BooklistItemHolder extends ItemTeamsView.TeamHolder {
		private XBookView coverView;
		private TextView titleView;
		private LinearLayout tagsLayout;
		private TextView bookCountView;
		private TextView readTimeView;
		private RelativeLayout coverContainer;
		private ImageView avatarView;
		private TextView nicknameView;
		private TextView partyView;
		private TextView stateView;
		private TextView actionView;
		/**
		 * Reused buffer for the count, reading time and party texts; it is emptied before each
		 * text is built.
		 */
		StringBuilder textBuilder = new StringBuilder("");

		public BooklistItemHolder(View itemView) {
			super(itemView);
			coverView = itemView.findViewById(IdRes.booklist_cover);
			titleView = itemView.findViewById(IdRes.booklist_name);
			tagsLayout = itemView.findViewById(IdRes.booklist_labels);
			bookCountView = itemView.findViewById(IdRes.booklist_count);
			readTimeView = itemView.findViewById(IdRes.booklist_read_time);
			coverContainer = itemView.findViewById(IdRes.item_container);
			avatarView = itemView.findViewById(IdRes.booklist_avatar);
			nicknameView = itemView.findViewById(IdRes.booklist_nickname);
			partyView = itemView.findViewById(IdRes.booklist_party);
			stateView = itemView.findViewById(IdRes.booklist_state);
			actionView = itemView.findViewById(IdRes.booklist_action);

			stateView.setTextColor(PluginRely.getHighlightColor());
			actionView.setTextColor(PluginRely.getHighlightColor());

			final BooklistItemHolder holder = this;
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps before the first bind do nothing.
					if(data == null) {
						return;
					}
					v.setTag(IdRes.tag_share_enabled, PluginRely.isPhone());
					// The share text depends on whether the user has joined the booklist.
					if(((ModuleActivityBooklist)data).getJoin()) {
						v.setTag(IdRes.tag_share_text, "\u6211\u53d1\u73b0\u4e86\u4e00\u4e2a\u5b9d\u85cf\u4e66\u5355\uff01\u5feb\u6765\u8ddf\u6211\u4e00\u8d77\u9605\u8bfb\u5427\uff01");
					}else {
						v.setTag(IdRes.tag_share_text, "\u6211\u53d1\u73b0\u4e86\u4e00\u4e2a\u5b9d\u85cf\u4e66\u5355\uff01\uff01");
					}

					v.setTag(IdRes.tag_share_image, ((ModuleActivityBooklist)data).getBookCover());
					v.setTag(IdRes.tag_share_desc, ((ModuleActivityBooklist)data).getName());
					v.setTag(IdRes.tag_share_path, "meta_bookstore/activity");
					// The title and statistics name come from the operate item; the jump type and
					// href come from the booklist.
					v.setTag(IdRes.tag_title, ((ModuleItemOperate) holder.operate).getName());
					v.setTag(IdRes.tag_jump_type, ((ModuleActivityBooklist) holder.data).getJumpType());
					v.setTag(IdRes.tag_href, ((ModuleActivityBooklist) holder.data).getHref());
					v.setTag(IdRes.tag_stat_name, ((ModuleItemOperate) holder.operate).getName());
					v.setTag(IdRes.tag_stat_type,"activity_know");
					BillboardClickListener.getInstance().onClick(v);
				}
			});
		}

		/**
		 * Null hides the tag row. Otherwise the first call creates two tag views and later calls
		 * reuse them.
		 */
		private void bindLabels(List labels) {
			if(labels == null) {
				tagsLayout.setVisibility(View.GONE);
				return;
			}
			tagsLayout.setVisibility(View.VISIBLE);

			int labelsSize = labels.size();
			int childCount = tagsLayout.getChildCount();
			// Reuse path: labels past the existing child count are not shown, and children past
			// the label count are hidden. Example: three labels with two children shows only the
			// first two.
			if(childCount > 0) {
				for(int i = 0; i < childCount; i++) {
					if(i < labelsSize) {
						tagsLayout.getChildAt(i).setVisibility(View.VISIBLE);
						((TextView) tagsLayout.getChildAt(i)).setText(((JSONObject) labels.get(i)).getString("name"));
					} else {
						tagsLayout.getChildAt(i).setVisibility(View.GONE);
					}
				}
			} else {
				// Creates exactly two tag views. Example: one label makes child 0 visible with
				// that label's name and child 1 empty and hidden. An empty list hides both but
				// leaves the row visible.
				for(int i = 0; i < 2; i++) {
					if(i < labelsSize) {
						// Each label must be a JSONObject; its name field is the tag text.
						tagsLayout.addView(createTagView(i, ((JSONObject) labels.get(i)).getString("name")));
						tagsLayout.getChildAt(i).setVisibility(View.VISIBLE);
					} else {
						tagsLayout.addView(createTagView(i, ""));
						tagsLayout.getChildAt(i).setVisibility(View.GONE);
					}
				}
			}
		}

		/**
		 * The first tag has no left margin; later tags are spaced by the horizontal padding.
		 */
		private View createTagView(int index, String label) {
			TextView tagView = new TextView(itemView.getContext());
			tagView.setText(label);
			tagView.setTextSize(10);
			tagView.setTextColor(ContextCompat.getColor(itemView.getContext(), ColorRes.text_secondary));
			tagView.setLines(1);
			int hPadding = itemView.getResources().getDimensionPixelSize(DimenRes.tag_padding_horizontal);
			int vPadding = itemView.getResources().getDimensionPixelSize(DimenRes.padding_vertical_small);
			tagView.setPadding(hPadding, vPadding, hPadding, vPadding);
			tagView.setBackground(ViewUtil.frameDrawable2(0.2f, 2, ContextCompat.getColor(itemView.getContext(), ColorRes.line_gray), 0));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = index == 0 ? 0 : hPadding;
			tagView.setLayoutParams(params);
			return tagView;
		}

		@Override
		public void bind(Object operateItem, Object sourceItem, int pos) {
			bindBooklist((ModuleItemOperate) operateItem, (ModuleActivityBooklist) sourceItem, pos);
		}
		/**
		 * operate and data are set first so the click listener uses this row's values.
		 */
		public void bindBooklist(ModuleItemOperate operate, ModuleActivityBooklist sourceItem, int pos) {
			this.operate = operate;
			data = sourceItem;
			GlideLoader.setBookCover(coverView, sourceItem.getBookCover());
			titleView.setText(sourceItem.getName());
			textBuilder.delete(0, textBuilder.length());
			// Example: bookNumber 12 and userNumber 5 give 12, a suffix, then " / 5" and a second
			// suffix; with userNumber 0 the second part is omitted.
			textBuilder.append(sourceItem.getBookNumber()).append("\u672c\u4e66");
			if( sourceItem.getUserNumber() > 0) {
				textBuilder.append(" / ").append(sourceItem.getUserNumber()).append("\u4eba\u5728\u8bfb");
			}
			bookCountView.setText(textBuilder.toString());
			int readTime = sourceItem.getReaderMinute();
			// Zero or negative reading time hides the view.
			if(readTime <= 0) {
				readTimeView.setVisibility(View.GONE);
			}else {
				readTimeView.setVisibility(View.VISIBLE);
				textBuilder.delete(0, textBuilder.length());
				textBuilder.append("\u5df2\u8bfb");
				// Example: 125 minutes gives 2 hours and 5 minutes, and 120 gives 2 hours and 0
				// minutes. Exactly 60 takes the minutes branch and shows 60 minutes.
				if(readTime > 60) {
					int hours = readTime / 60;
					int minutes = readTime % 60;
					textBuilder.append(hours).append("\u5c0f\u65f6").append(minutes).append("\u5206\u949f");
				}else {
					textBuilder.append(readTime).append("\u5206\u949f");
				}
				readTimeView.setText(textBuilder.toString());
			}

			GlideLoader.setCoverCircle(avatarView, sourceItem.getAvatar());

			nicknameView.setText(sourceItem.getNickName());
			// The party name is wrapped in brackets. A null party clears the text so a recycled
			// row does not show an older one.
			if(sourceItem.getReaderParty() != null) {
				textBuilder.delete(0, textBuilder.length());
				textBuilder.append("[").append(sourceItem.getReaderParty().getString("name")).append("]");
				partyView.setText(textBuilder.toString());
			}else {
				partyView.setText("");
			}
			stateView.setText(sourceItem.getStateStr());
			// Tags are bound last from the booklist's label list.
			bindLabels(sourceItem.getLabels());
		}

	}
}
