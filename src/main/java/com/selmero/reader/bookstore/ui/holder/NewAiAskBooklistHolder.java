/*
 * Binds a card with two tappable sections, a meta chat entry and a book list entry, from the AI
 * reader config in the channel data. onViewReady finds the views, gives each section its own jump
 * tags for the shared billboard click listener and, on iReader, a card background. bind must run
 * after onViewReady because it writes into the views found there. Each section is filled only when
 * its config part is present.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bookstore11.ChannelItem;

import bookstore2.DrawableRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.AiReaderConfigItemInfo;
import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;

public class NewAiAskBooklistHolder extends ChannelItem {

    private ImageView metaIcon;
    private TextView metaTitle;
    private ImageView metaSubIcon;
    private TextView metaText;
    private ImageView bookListIcon;
    private TextView bookListTitle;
    private ImageView bookListSubIcon;
    private TextView bookListText;
    private LinearLayout rootLayout;
    private LinearLayout bookListLayout;

    public NewAiAskBooklistHolder(Context context) {
        super(context);
    }

    @Override
    public void bind(ChannelData data) {
        // The two sections are checked separately, so one can be refreshed while the other keeps
        // whatever it showed before.
        if (data.aiReaderConfigInfo != null) {
            if (data.aiReaderConfigInfo.getMetaChat() != null) {
                AiReaderConfigItemInfo metaChat = data.aiReaderConfigInfo.getMetaChat();
                GlideLoader.setCover(metaIcon, metaChat.getIcon());
                metaTitle.setText(metaChat.getTitle());
                // Both text lines go into one view, split by a newline; a null text is written as
                // the word null by string concatenation.
                metaText.setText(metaChat.getTextOne() + "\n" + metaChat.getTextTwo());
                // The background is cleared before the sub icon image is loaded into the view.
                metaSubIcon.setBackground(null);
                GlideLoader.setCover(metaSubIcon, metaChat.getSubIcon());
            }

            if (data.aiReaderConfigInfo.getBookList() != null) {
                AiReaderConfigItemInfo bookList = data.aiReaderConfigInfo.getBookList();
                GlideLoader.setCover(bookListIcon, bookList.getIcon());
                bookListTitle.setText(bookList.getTitle());
                bookListText.setText(bookList.getTextOne() + "\n" + bookList.getTextTwo());
                bookListSubIcon.setBackground(null);
                GlideLoader.setCover(bookListSubIcon, bookList.getSubIcon());
            }

        }
    }

    @Override
    public View createView() {
        // Inflating with a null parent means the layout root's XML layout params are not applied
        // here.
        return LayoutInflater.from(context).inflate(LayoutRes.item_ai_ask_booklist, null);
    }

    @Override
    public void onViewReady() {
        // rootLayout holds only the meta chat section, not the whole item.
        rootLayout = itemView.findViewById(IdRes.meta_chat_layout);
        metaIcon = itemView.findViewById(IdRes.meta_chat_icon);
        metaTitle = itemView.findViewById(IdRes.meta_chat_title);
        metaSubIcon = itemView.findViewById(IdRes.meta_chat_sub_icon);
        metaText = itemView.findViewById(IdRes.meta_chat_text);

        bookListLayout = itemView.findViewById(IdRes.book_list_layout);
        bookListIcon = itemView.findViewById(IdRes.book_list_icon);
        bookListTitle = itemView.findViewById(IdRes.book_list_title);
        bookListSubIcon = itemView.findViewById(IdRes.book_list_sub_icon);
        bookListText = itemView.findViewById(IdRes.book_list_text);

        // The click listener reads these tags to choose where to go; both sections use jump type 7
        // and differ only in href.
        rootLayout.setTag(IdRes.tag_jump_type,7);
        rootLayout.setTag(IdRes.tag_href,"meta_bookDetail/AIAskBooks");
        rootLayout.setOnClickListener(BillboardClickListener.getInstance());

        // Only on iReader do both sections get the card drawable as background.
        if (PluginRely.isIReader()){
            rootLayout.setBackground(ContextCompat.getDrawable(context, DrawableRes.card_background));
            bookListLayout.setBackground(ContextCompat.getDrawable(context, DrawableRes.card_background));
        }

        bookListLayout.setTag(IdRes.tag_jump_type,7);
        bookListLayout.setTag(IdRes.tag_href,"meta_bookstore/aiBookList");
        bookListLayout.setOnClickListener(BillboardClickListener.getInstance());
    }

    @Override
    public boolean isStylable(View itemView) {
        // Returning false keeps the shared item styling from being applied to this card.
        return false;
    }
}
