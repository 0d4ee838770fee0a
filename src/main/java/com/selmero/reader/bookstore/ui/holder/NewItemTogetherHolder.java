/*
 * Binds an activity card. When the first data entry is a ModuleItemOperate, it shows the activity
 * name, a begin-end time range and up to four book covers. For any other first entry, or for empty
 * data, the view is left unchanged.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.View;

import bookstore11.ChannelItem;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.bookstore.model.ModuleItemOperate;
import com.selmero.reader.bookstore.ui.widget.ItemTogetherView;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;

public class NewItemTogetherHolder extends ChannelItem<ItemTogetherView> {
    public NewItemTogetherHolder(Context context) {
        super(context);
    }

    @Override
    public void bind(ChannelData item) {
        if (item.data == null || item.data.size() <= 0) {
            return;
        }
        // Only a ModuleItemOperate is handled; other entry types fall through with nothing bound.
        if (item.data.get(0) instanceof ModuleItemOperate) {
            ModuleItemOperate operate = (ModuleItemOperate) item.data.get(0);
            itemView.titleText.setText(operate.getName());
            // Joins begin and end with a hyphen: begin "X" and end "Y" give "X-Y".
            itemView.authorText.setText(String.format("%s-%s", operate.getActivityBeginTime(),
                    operate.getActivityEndTime()));
            // Caps the covers at four: six books bind slots 0 to 3, and two books bind slots 0 and
            // 1 only, leaving later slots untouched.
            int max = Math.min(operate.getBooks().size(), 4);

            for (int i = 0; i < max; i++) {
                ModuleItemColumnBook book = (ModuleItemColumnBook) operate.getBooks().get(i);
                // Each book is cast to ModuleItemColumnBook, and bindBook's return value for slot
                // i is the target that receives the cover image.
                GlideLoader.setBookCover(itemView.bindBook(i, book), book.getBookCoverUrl());
            }
        }
    }

    @Override
    public ItemTogetherView createView() {
        return new ItemTogetherView(context);
    }

    @Override
    public boolean isStylable(View view) {
        return !PluginRely.isIReader();
    }

    @Override
    public void onViewReady() {
    }


}
