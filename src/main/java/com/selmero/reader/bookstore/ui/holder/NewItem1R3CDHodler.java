/*
 * Binds a titled Item1R3CDView: it sets up the title bar, with a "more" link only when requested,
 * then hands the whole data list to the view to lay out. Horizontal padding is zero.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.View;

import bookstore11.ChannelItem;

import bookstore2.IdRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.ui.widget.Item1R3CDView;
import com.selmero.reader.global.rely.PluginRely;

public class NewItem1R3CDHodler extends ChannelItem {

    public NewItem1R3CDHodler(Context context) {
        super(context);
    }

    @Override
    public void bind(ChannelData data) {
        // Null or empty data leaves the view unchanged.
        if (data.data != null && data.data.size() > 0) {
            // Without a more link the title's listener is removed and it is made unclickable, so a
            // title bound earlier stops responding.
            if (data.isMore) {
                ((Item1R3CDView) itemView).titleLayout.setTag(IdRes.tag_name, data.name);
                ((Item1R3CDView) itemView).titleLayout.setTag(IdRes.tag_jump_type, data.moreType);
                ((Item1R3CDView) itemView).titleLayout.setTag(IdRes.tag_href, data.moreHref);
                ((Item1R3CDView) itemView).titleLayout.setTag(IdRes.tag_report_value, data.name);
                ((Item1R3CDView) itemView).titleLayout.setTag(IdRes.tag_report_type, "more");
                ((Item1R3CDView) itemView).titleLayout.setOnClickListener(BillboardClickListener.getInstance());
            } else {
                ((Item1R3CDView) itemView).titleLayout.setOnClickListener(null);
                ((Item1R3CDView) itemView).titleLayout.setClickable(false);
            }
            ((Item1R3CDView) itemView).titleLayout.bindTexts(data.name, data.isMore ? data.moreTitle : "",null);

            ((Item1R3CDView) itemView).setData(data.data);

        }
    }

    @Override
    public Item1R3CDView createView() {
        // The view receives the non-stylable flag and the end padding from the base class.
        return new Item1R3CDView(context,!isStylable(itemView),getEndPadding());
    }

    @Override
    public int getLeftPadding() {
        // Zero side padding lets the view span the full width.
        return 0;
    }

    @Override
    public int getRightPadding() {
        return 0;
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public boolean isStylable(View itemView) {
        return !PluginRely.isIReader();
    }
}
