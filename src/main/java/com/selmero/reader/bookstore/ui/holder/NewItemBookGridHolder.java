/*
 * Binds a bookstore section to a titled grid of book cells. createView builds a GridBookWithTitle,
 * and onViewReady copies its title and grid children into fields and gives the grid a
 * ChannelAdapter. bind then fills both for each ChannelData, so onViewReady must run before any
 * bind. A section with no items hides the whole item view. Otherwise bind picks the column count
 * and spacing from data.value and the device checks, makes the title clickable only for a more
 * link, and hands the item list to the grid.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.View;

import bookstore11.ChannelItem;

import bookstore2.DimenRes;
import bookstore2.IdRes;

import bookstore3.ChannelAdapter;

import bookstore4.BillboardClickListener;

import bookstore13.ItemSizes;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ChannelDataBooks;
import com.selmero.reader.bookstore.ui.item.GridBookWithTitle;
import com.selmero.reader.bookstore.ui.widget.TitleLayout;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.bookstore.ui.widget.CustomGridLayout;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;

public class NewItemBookGridHolder extends ChannelItem {
    private TitleLayout titleLayout;
    private CustomGridLayout gridLayout;

    @Override
    public void bind(ChannelData data) {
        // This log line reads gridLayout, so it depends on onViewReady having already set the
        // field.
        Logger.I("测试书城栏目样式", "code:" + gridLayout.hashCode() + ",NewItemColumnGridHolder、名称：" + data.name + "," + data.type);
        List moduleItems = data.data;
        // If data.data is empty but the data is a ChannelDataBooks, its books are copied into a
        // new list. That list is written back to data.data, so a later bind of the same object
        // skips this step.
        if ((moduleItems == null || moduleItems.isEmpty()) && data instanceof ChannelDataBooks) {
            moduleItems = new ArrayList(((ChannelDataBooks) data).getBooks());
            data.data = moduleItems;
        }
        // This check runs again after the fallback. A section that is still empty is hidden, and
        // the method returns before the title or grid is touched. The Util.showViews call below
        // undoes the hide when the holder is reused.
        if (moduleItems == null || moduleItems.isEmpty()) {
            Util.hideViews(itemView);
            return;
        }
        // For example, a value of "1R4C" keeps 4 columns on any device. Any other value on a phone
        // or app SDK build gives 3 columns and ItemSizes width spacing.
        int colum = 4;
        // "1R4C" keeps four columns and uses the wider horizontal spacing
        if ("1R4C".equals(data.value)) {
            gridLayout.setHSpacingPX(context.getResources().getDimensionPixelSize(DimenRes.grid_h_spacing));
        } else {
            gridLayout.setHSpacingPX(ItemSizes.getItemWidth());
            if (PluginRely.isPhone()||PluginRely.isAppSdk()) {
                colum = 3;
            }
        }
        // Dynamic columns and the column count are set again on every bind, so a reused holder
        // takes the new section's layout.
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
        // This spacing is only a starting value, because bind sets the horizontal spacing again
        // each time.
        gridLayout.setHSpacingPX(ItemSizes.getItemWidth());
        gridLayout.setVerticalSpacing(ItemSizes.getItemHeight());
        gridLayout.setAdapter(new ChannelAdapter(context, 0));
    }

    public NewItemBookGridHolder(Context context) {
        super(context);
    }
}
