/*
 * Binds a "fast see" card with an icon, title, two-line description, a gradient label, a footer
 * button and an animated row of book covers. onViewReady finds the views, styles the label and
 * footer, configures the book row and tags every cover and the card itself for the shared
 * billboard click listener. bind then fills the texts and icon from the fast see config and hands
 * the book list to the row.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bookstore11.ChannelItem;

import bookstore2.DimenRes;
import bookstore2.DrawableRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.AiReaderConfigItemInfo;
import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.ui.widget.LevelBooksView2;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.util.ViewUtil;

public class NewAiFastSeeHolder extends ChannelItem {
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView gradientView;
    private LevelBooksView2 booksView;
    private TextView footerView;

    public NewAiFastSeeHolder(Context context) {
        super(context);
    }

    @Override
    public void bind(ChannelData data) {

        // Nothing is bound unless both the config and its fast see part are present.
        if (data.aiReaderConfigInfo != null && data.aiReaderConfigInfo.getFastSee() != null) {

            AiReaderConfigItemInfo fastSee = data.aiReaderConfigInfo.getFastSee();

            GlideLoader.setCover(iconView, fastSee.getIcon());
            titleView.setText(fastSee.getTitle());
            descView.setText(fastSee.getTextOne() + "\n" + fastSee.getTextTwo());
            // Books are passed on only when there are at least three; with fewer, the row keeps
            // its earlier data.
            if (fastSee.getBooks() != null && fastSee.getBooks().size() >= 3) {

                booksView.setData(fastSee.getBooks());
            }
        }
    }

    @Override
    public View createView() {
        return LayoutInflater.from(context).inflate(LayoutRes.item_ai_fast_see, null);
    }

    @Override
    public void onViewReady() {
        // Only on iReader does the card get the card background.
        if (PluginRely.isIReader()) {
            itemView.setBackground(ContextCompat.getDrawable(context, DrawableRes.card_background));
        }


        iconView = itemView.findViewById(IdRes.fast_see_icon);
        titleView = itemView.findViewById(IdRes.fast_see_title);
        descView = itemView.findViewById(IdRes.fast_see_text);
        booksView = itemView.findViewById(IdRes.fast_see_books);
        gradientView = itemView.findViewById(IdRes.fast_see_label);
        footerView = itemView.findViewById(IdRes.fast_see_button);

        // One corner radius is shared by the label and the footer backgrounds.
        int sizeF = context.getResources().getDimensionPixelSize(DimenRes.fast_see_corner_radius);
        int[] colors = new int[]{Color.parseColor("#F88944"), Color.parseColor("#FF5656")};
        // The two colours run left to right; the radius is passed in two of the four corner
        // positions and the rest are zero.
        gradientView.setBackground(ViewUtil.radiusThemeDrawable(0, sizeF, 0, sizeF, GradientDrawable.Orientation.LEFT_RIGHT, colors, null, 1, -1));
        // Looping and auto play are on everywhere except iReader; each step takes 1000 ms.
        booksView.setCentered(true)
                .setOverlap(getResources2().getDimensionPixelSize(DimenRes.fast_see_book_offset))
                .setAlphaMode(false)
                .setDuration(1_000)
                .setLooping(!PluginRely.isIReader())
                .setAutoPlay(!PluginRely.isIReader())
                .setOnBindDataListener((view, position, data) -> {
                    BookDetailsTwo bookDetailsTwo = (BookDetailsTwo) data;
                    view.setTag(IdRes.tag_jump_type, 7);
                    view.setTag(IdRes.tag_href, "meta_fastSee");
                    view.setTag(IdRes.tag_item_id, bookDetailsTwo.getId());
                    GlideLoader.setBookCover(view, bookDetailsTwo.getBookCoverUrl(), true, true);
                    view.setOnClickListener(BillboardClickListener.getInstance());
                });
        footerView.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, sizeF));

        // A tap on the card uses the same href as a cover but sets no item id.
        itemView.setTag(IdRes.tag_jump_type, 7);
        itemView.setTag(IdRes.tag_href, "meta_fastSee");
        itemView.setOnClickListener(BillboardClickListener.getInstance());

    }

    @Override
    public boolean isStylable(View itemView) {
        return false;
    }

}
