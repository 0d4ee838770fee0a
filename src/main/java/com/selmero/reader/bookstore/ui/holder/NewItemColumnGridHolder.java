/*
 * Binds one bookstore channel section as a titled grid of books. bind() hides the item when the
 * section has no entries. Otherwise it sets up the title row, picks a column count, maps the
 * channel type to a view type for the ChannelAdapter, and hands the list to the grid.
 * onViewReady() must run before bind(), because bind() uses the title, grid and adapter references
 * it stores. spanType remembers the last view type given to the adapter, so repeat binds with the
 * same type only refresh the data.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import bookstore11.ChannelItem;

import bookstore2.DimenRes;
import bookstore2.IdRes;

import bookstore3.ChannelAdapter;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.ui.item.GridBookWithTitle;
import com.selmero.reader.bookstore.ui.widget.TitleLayout;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.bookstore.ui.widget.CustomGridLayout;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import java.util.List;
import java.util.Objects;

public class NewItemColumnGridHolder extends ChannelItem<GridBookWithTitle> {

    private TitleLayout titleLayout;
    private CustomGridLayout gridLayout;

    private ChannelAdapter adapter;
    /**
     * Last view type given to the adapter. It starts at 0, and bind() only produces 1, 2 or 3, so
     * the first bind always pushes a view type to the adapter.
     */
    private int spanType = 0;

    public NewItemColumnGridHolder(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public GridBookWithTitle createView() {
        return new GridBookWithTitle(context, !isStylable(itemView));
    }

    @Override
    public void bind(ChannelData data) {
        Logger.I("测试书城栏目样式", "code:" + gridLayout.hashCode() + ",NewItemColumnGridHolder、名称：" + data.name +","+data.type );
        List<Object> list = data.data;
        // A null or empty section hides the whole item and skips title and grid setup. A later
        // non-empty bind makes it visible again through showViews().
        if (list == null||list.isEmpty()) {
            Util.hideViews(itemView);
            return;
        }

        Util.showViews(itemView);
        clearStyle();
        // When the section has a "more" link, its target is stored as view tags and the shared
        // BillboardClickListener instance is attached. Otherwise the listener is removed and the
        // title stops being clickable, because this view may still carry an earlier section's
        // listener.
        if(data.isMore){
            titleLayout.setTag(IdRes.tagTitle, data.name);
            titleLayout.setTag(IdRes.tagMoreType, data.moreType);
            titleLayout.setTag(IdRes.tagHref, data.moreHref);
            titleLayout.setTag(IdRes.tagName, data.name);
            titleLayout.setTag(IdRes.tagType, "more");
            titleLayout.setOnClickListener(BillboardClickListener.getInstance());
        } else {
            titleLayout.setOnClickListener(null);
            titleLayout.setClickable(false);
        }
        titleLayout.bindTexts(data.name, data.isMore ? data.moreTitle : "", null);
        gridLayout.setDynamicColum(PluginRely.isRealPad());
        // Example: a value of "1M2F" gives 2 columns. Any other value gives 3 columns on a phone
        // or app SDK build and 4 columns elsewhere.
        if ("2M2F".equals(data.value) || "1M2F".equals(data.value) || "3M2F".equals(data.value)) {
            gridLayout.setColumnNumber(2);
        } else {
           gridLayout.setColumnNumber(PluginRely.isPhone()||PluginRely.isAppSdk() ? 3 : 4);
        }

        int id = 1;
        // Type "92" or "94" gives view type 2. Type "93" gives view type 3 and forces 2 columns,
        // overriding the choice above. Every other type keeps view type 1 and reapplies the style
        // that clearStyle() removed.
        if (Objects.equals(data.type, "92")||Objects.equals(data.type, "94")) {
            id = 2;
        } else if (Objects.equals(data.type, "93")) {
            id = 3;
            gridLayout.setColumnNumber(2);
        } else {
            refreshStyle();
        }

        // With an unchanged view type only the grid data is replaced. The adapter's view type and
        // isForceCreate flag are left as they are.
        if (id == spanType) {
            gridLayout.setData(data.data);
            return;
        }
        spanType = id;
        adapter.setViewType(spanType);

        gridLayout.setData(data.data);
        adapter.isForceCreate=false;
    }



    @Override
    public boolean isStylable(View view) {
        return !PluginRely.isIReader();
    }

    @Override
    public boolean shouldApplyStyle() {
        return false;
    }

    @Override
    public void onViewReady() {
        titleLayout = itemView.titleLayout;
        gridLayout = itemView.gridLayout;
        int itemSpacing = itemView.getResources().getDimensionPixelSize(DimenRes.itemSpacing);
        gridLayout.setHSpacingPX(itemSpacing);
        gridLayout.setVerticalSpacing(itemSpacing);

        // The adapter is built with the initial spanType of 0. bind() later switches it with
        // setViewType().
        adapter = new ChannelAdapter(context, spanType);
        gridLayout.setAdapter(adapter);
    }
}
