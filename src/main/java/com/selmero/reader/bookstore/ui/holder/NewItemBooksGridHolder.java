/*
 * Binds a section's items to a titled grid whose column count depends on the device. It uses three
 * columns when PluginRely reports a phone or app SDK build, and four otherwise. onViewReady stores
 * the title and grid of the GridBookWithTitle root and sets spacing, first-measure mode and a
 * ChannelAdapter before any bind. An empty or null list hides the whole view. Otherwise bind shows
 * it, wires the title's more click only for data.isMore, and passes the items to the grid
 * unchanged.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.View;

import bookstore11.ChannelItem;

import bookstore2.IdRes;

import bookstore3.ChannelAdapter;

import bookstore4.BillboardClickListener;

import bookstore13.ItemSizes;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.ui.item.GridBookWithTitle;
import com.selmero.reader.bookstore.ui.widget.TitleLayout;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.bookstore.ui.widget.CustomGridLayout;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import java.util.List;

public class NewItemBooksGridHolder extends ChannelItem {
    private TitleLayout titleLayout;
    private CustomGridLayout gridLayout;

    @Override
    public void bind(ChannelData data) {
        // This log reads gridLayout, so it depends on onViewReady having run.
        Logger.I("测试书城栏目样式", "code:" + gridLayout.hashCode() + ",NewItemColumnGridHolder、名称：" + data.name + "," + data.type);
        List moduleItems = data.data;
        if (moduleItems == null || moduleItems.isEmpty()) {
            Util.hideViews(itemView);
            return;
        }
        int colum = 4;
        // For example, a phone gets 3 columns. A device for which neither check is true keeps 4.
        if (PluginRely.isPhone()||PluginRely.isAppSdk()) {
            colum = 3;
        }
        // Both settings are reapplied on every bind, so a reused holder follows the current device
        // checks.
        gridLayout.setDynamicColum(PluginRely.isRealPad());
        gridLayout.setColumnNumber(colum);
        Util.showViews(itemView);
        if (data.isMore) {
            titleLayout.setTag(IdRes.tag_name, data.name);
            titleLayout.setTag(IdRes.tag_jump_type, data.moreType);
            titleLayout.setTag(IdRes.tag_href, data.moreHref);

            titleLayout.setTag(IdRes.tag_module_name, data.name);
            titleLayout.setTag(IdRes.tag_click_type, "more");

            titleLayout.setOnClickListener(BillboardClickListener.getInstance());
        } else {
            // Clearing the listener and clickable flag keeps a reused holder from carrying the
            // previous section's more action.
            titleLayout.setOnClickListener(null);
            titleLayout.setClickable(false);
        }
        titleLayout.bindTexts(data.name, data.isMore ? data.moreTitle : "", null);
        gridLayout.setData(moduleItems);
    }

    @Override
    public boolean isStylable(View view) {
        return !PluginRely.isIReader();
    }

    @Override
    public GridBookWithTitle createView() {
        return new GridBookWithTitle(context, !isStylable(itemView));
    }

    @Override
    public void onViewReady() {
        titleLayout = ((GridBookWithTitle) itemView).titleLayout;
        gridLayout = ((GridBookWithTitle) itemView).gridLayout;
        // Only horizontal spacing is set here. This holder never sets vertical spacing.
        gridLayout.setHSpacingPX(ItemSizes.getItemWidth());
        gridLayout.setFirstMeasure(true);
        gridLayout.setAdapter(new ChannelAdapter(context, 4));
    }

    public NewItemBooksGridHolder(Context context) {
        super(context);
    }


}
