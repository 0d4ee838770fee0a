/*
 * Shows a channel entry as a titled video row. The row holds a title strip, a player view that the
 * router supplies for the meta_media plugin, and a line with the first video's name and times.
 * bind reads only the first element of bean.data as a VideoInfo and hides the whole row when the
 * list is null or empty. The constructor's fullWidth flag decides usesStaggeredLayout, which
 * returns true only when the row is not full width.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bookstore11.ChannelItem;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.ui.widget.TitleLayout;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.VideoInfo;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.widget.IPluginItemView;

import java.util.List;

public class NewItemVideoHolder extends ChannelItem<NewItemVideoHolder.VideoItemView> {

    public NewItemVideoHolder(Context context, boolean fullWidth) {
        super(context, fullWidth);
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public void bind(ChannelData bean) {
        // Null or empty data hides the view and returns before anything else is bound.
        if (bean.data==null || bean.data.size() <= 0) {
            this.itemView.setVisibility(View.GONE);
            return;
        }

        VideoItemView itemView = this.itemView;

        // Same title tagging as the other channel holders, but no s1 chain-id tag is set here.
        if (bean.isMore) {
            itemView.titleLayout.setTag(IdRes.A1, bean.name);
            itemView.titleLayout.setTag(IdRes.B1, bean.moreType);
            itemView.titleLayout.setTag(IdRes.y1, bean.moreHref);

            itemView.titleLayout.setTag(IdRes.u1, bean.name);
            itemView.titleLayout.setTag(IdRes.v1, "more");
            itemView.titleLayout.setOnClickListener(BillboardClickListener.getInstance());
        } else {
            itemView.titleLayout.setOnClickListener(null);
            // A recycled title made clickable by an earlier bind with a more link is made
            // unclickable again.
            itemView.titleLayout.setClickable(false);
        }

        itemView.titleLayout.bindTexts(bean.name, bean.isMore ? bean.moreTitle : "", null);

        if (bean.data == null || bean.data.size() <= 0) {
            itemView.setVisibility(View.GONE);
        } else {
            // A row hidden by an earlier empty bind is shown again here once data arrives.
            itemView.setVisibility(View.VISIBLE);
            // Only the first element is used, and an element of any other type throws
            // ClassCastException at this cast.
            VideoInfo videoInfo = (VideoInfo) bean.data.get(0);
            // The plugin view takes its data as an Object array, here holding just the one
            // VideoInfo.
            itemView.pluginItemView.setData(new Object[]{videoInfo});
            itemView.nameView.setText(videoInfo.getName());
            itemView.timesView.setText(videoInfo.getTimes());
        }
    }

    @Override
    public boolean isStylable(View itemView) {
        return !PluginRely.isIReader();
    }

    @Override
    public VideoItemView createView() {
        return new VideoItemView(context);
    }

    @Override
    protected boolean usesStaggeredLayout() {
        return !fullWidth;
    }
    /**
     * Vertical stack of the title strip, the plugin player and a label line. Its fields are
     * package-visible so that bind can fill them directly.
     */
    static class VideoItemView extends LinearLayout {
        TitleLayout titleLayout;
        IPluginItemView pluginItemView;
        TextView nameView, timesView;

        public VideoItemView(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            setOrientation(LinearLayout.VERTICAL);

            addView(titleLayout = new TitleLayout(context, false));
            // The player is looked up by plugin URL, so only the IPluginItemView interface is used
            // here; its concrete class is not referenced.
            pluginItemView = Router.getPluginItemView(context, Router.makePluginUrl("meta_media") + "/PlayerView");
            pluginItemView.setItemAspectRatio(1.77F);
            // The player fills the width, with WRAP_CONTENT height, and the 1.77 aspect ratio is
            // passed to the plugin view.
            addView(pluginItemView.getItemView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout labelLayout = new LinearLayout(context);
            labelLayout.setGravity(Gravity.CENTER_VERTICAL);
            nameView = new TextView(context);
            nameView.setTextColor(getResources().getColor(ColorRes.x));
            nameView.setTextSize(14);
            // Width 0 with weight 1 gives the name all space left after timesView, which keeps its
            // natural width at the right end.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.weight = 1;
            labelLayout.addView(nameView, params1);

            timesView = new TextView(context);
            timesView.setTextColor(getResources().getColor(ColorRes.A));
            timesView.setTextSize(13);
            labelLayout.addView(timesView);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin separates the label line from the player above it.
            param.topMargin = getResources().getDimensionPixelSize(DimenRes.n);
            addView(labelLayout, param);
        }
    }
}
