/*
 * A ranked-list card shows a billboard's title, intro and up to five of its books. The first book
 * gets a cover, name and author; the next four get a name only. The constructor inflates the
 * layout, caches the child views and fixes the card width from the display mode. After that,
 * bindBillboard can be called again and again on the same instance, and it recomputes the width
 * only when the mode differs. Each bound row and the optional more button carry view tags plus the
 * shared ItemClick listener.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bookstore11.BookHrefBuilder;

import bookstore3.ItemClick;

import com.selmero.reader.bookstore.R;
import com.selmero.reader.bookstore.comment.model.ListBookBean;
import com.selmero.reader.bookstore.model.BillboardInfo;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

public class LISTView extends LinearLayout {

    private RelativeLayout headRoot;
    private TextView title, desc;

    private RelativeLayout no1Root;
    private XBookView no1BookCover;
    private TextView no1Number, no1BookName, no1BookAuthor;

    private LinearLayout no2Root,no3Root,no4Root,no5Root;
    private TextView no2BookName,no3BookName,no4BookName,no5BookName;
    private FrameLayout moreButton;
    /**
     * Holds the mode last applied by settingWidth, so bindBillboard can skip resetting layout
     * params when the mode is unchanged.
     */
    private int displayMode = 0;//0不全覆盖,1全覆盖

    public LISTView(Context context,int displayMode) {
        super(context);
        init(context,displayMode);
    }

    private void init(Context context,int displayMode) {
        // Inflating with attachToRoot true makes the layout's children children of this
        // LinearLayout, which the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.item_l_i_s_t_1_layout, this, true);
        setOrientation(VERTICAL);
        setBackground(getResources().getDrawable(R.drawable.bg_item));

        headRoot = findViewById(R.id.list_head_root);
        title = findViewById(R.id.list_title);
        desc = findViewById(R.id.list_des);

        no1Root = findViewById(R.id.no1_root);
        no1BookCover = findViewById(R.id.no1_book_cover);
        no1Number = findViewById(R.id.no1_number);
        no1BookName = findViewById(R.id.no1_book_name);
        no1BookAuthor = findViewById(R.id.no1_book_author);

        no2Root = findViewById(R.id.no2_root);
        no2BookName = findViewById(R.id.no2_book_name);
        no3Root = findViewById(R.id.no3_root);
        no3BookName = findViewById(R.id.no3_book_name);
        no4Root = findViewById(R.id.no4_root);
        no4BookName = findViewById(R.id.no4_book_name);
        no5Root = findViewById(R.id.no5_root);
        no5BookName = findViewById(R.id.no5_book_name);

        moreButton = findViewById(R.id.bt_more);

        this.displayMode = displayMode;
        settingWidth(displayMode);
    }
    /**
     * Any mode other than 1 takes the else branch, and height is always wrap_content. For example,
     * with a 1080px display and dp_12 at 36px, mode 1 gives 1080 - 72 = 1008. A phone gets
     * (int)(1080 * 0.746) = 805, and a non-phone gets (1080 - 108) / 2 = 486.
     */
    private void settingWidth(int displayMode){
        ViewGroup.LayoutParams layoutParams = null;
        if(displayMode == 1) {
            int dw = Device.DisplayWidth() - getResources().getDimensionPixelSize(R.dimen.dp_12) * 2;
            layoutParams = new ViewGroup.LayoutParams(dw, ViewGroup.LayoutParams.WRAP_CONTENT);
        }else {
            int dw;
            if (PluginRely.isPhone()) {
                dw = (int)(Device.DisplayWidth() * 0.746f);
            } else {
                dw = (Device.DisplayWidth() - getResources().getDimensionPixelSize(R.dimen.dp_12) * 3) / 2;
            }
            layoutParams = new ViewGroup.LayoutParams(dw, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setLayoutParams(layoutParams);
    }

    /**
     * Null view arguments are skipped, so rows two to five pass only a name view. The row is made
     * visible here because bindBillboard hides every row first. The tags give the click listener
     * the title, jump type 3, an href built from id, version and type, the book id and type, and
     * the element name.
     */
    private void bindBook(ListBookBean bookBean, XBookView bookCover, TextView name,TextView author, ViewGroup root){
        root.setVisibility(VISIBLE);
        if(bookCover!=null)GlideLoader.setBookCover(bookCover, bookBean.getBookCoverUrl());
        if(name!=null)name.setText(bookBean.getBookName());
        if (author!=null)author.setText(bookBean.getBookAuthors());
        root.setTag(R.id.item_click_tag_jump_title, bookBean.getBookName());
        root.setTag(R.id.item_click_tag_jump_type, 3);
        root.setTag(R.id.item_click_tag_jump_href, BookHrefBuilder.bookHref(String.valueOf(bookBean.getBookId()),bookBean.getBookVersion(),bookBean.getBookType()));
        root.setTag(R.id.item_click_tag_bid,bookBean.getBookId());
        root.setTag(R.id.item_click_tag_book_type,bookBean.getBookType());
        root.setTag(R.id.item_click_tag_element, "bookCover");
        root.setOnClickListener(ItemClick.listener());
    }
    /**
     * Everything in the card is rewritten on each call, so a reused instance shows only the given
     * billboard's data.
     */
    public void bindBillboard(BillboardInfo billboardInfo,int displayMode) {
        if (this.displayMode!=displayMode){
            settingWidth(displayMode);
            this.displayMode = displayMode;
        }
        // When there is no more link, the button is only hidden, and its old tags stay on the gone
        // view.
        if (billboardInfo.isMore()){
            moreButton.setVisibility(VISIBLE);
            moreButton.setTag(R.id.item_click_tag_jump_title, billboardInfo.getName());
            moreButton.setTag(R.id.item_click_tag_jump_type, billboardInfo.getMoreType());
            moreButton.setTag(R.id.item_click_tag_jump_href, billboardInfo.getMoreHref());
            moreButton.setTag(R.id.item_click_tag_data, billboardInfo.getName());
            moreButton.setTag(R.id.item_click_tag_element, "more");
            moreButton.setTag(R.id.item_click_tag_item_id, billboardInfo.getId());
            moreButton.setOnClickListener(ItemClick.listener());
        }else {
            moreButton.setVisibility(GONE);
        }

        title.setText(billboardInfo.getName());
        desc.setText(billboardInfo.getIntro());
        // A non-null colour string is parsed with Color.parseColor, which throws for strings it
        // does not recognise. The header then gets a background with radius dp_6 on the first two
        // corner arguments and 0 on the last two, with white text.
        if (billboardInfo.getColor() != null) {
            float r = getResources().getDimensionPixelSize(R.dimen.dp_6);
            Drawable drawable = ViewUtil.radiusThemeDrawable(r, r, 0, 0, Color.parseColor(billboardInfo.getColor()));
            headRoot.setBackground(drawable);
            title.setTextColor(Color.WHITE);
            desc.setTextColor(Color.WHITE);
        } else {
            // Without a colour, the background and theme text colours are restored, so a tint from
            // an earlier bind does not carry over.
            headRoot.setBackground(null);
            title.setTextColor(getResources().getColor(R.color.text_one_level_color));
            desc.setTextColor(getResources().getColor(R.color.text_two_level_color));
        }

        List<ListBookBean> books = billboardInfo.getBooks();
        // Hide all five rows before binding, so a list with fewer than five books, or none, does
        // not keep rows from an earlier bind.
        Util.hideViews(new View[]{no1Root,no2Root,no3Root,no4Root,no5Root});
        if(books!=null&&(!books.isEmpty())){
            // Caps binding at the five rows the layout has. Eight books bind only the first five,
            // and three books fill rows one to three while rows four and five stay hidden.
            int len = Math.min(5,books.size());
            for (int i = 0;i<len;i++){
                ListBookBean bookBean = books.get(i);
                XBookView cover = null;
                TextView name = null,author = null;
                ViewGroup root = null;
                // List index maps to row: index 0 is the full first row, and indexes 1 to 4 are
                // the name-only rows two to five.
                if (i == 0){
                    root = no1Root;
                    cover = no1BookCover;
                    name = no1BookName;
                    author = no1BookAuthor;
                }else if (i==1){
                    root = no2Root;
                    name = no2BookName;
                }else if (i ==2){
                    root = no3Root;
                    name = no3BookName;
                }else if (i ==3){
                    root = no4Root;
                    name = no4BookName;
                }else {
                    root = no5Root;
                    name = no5BookName;
                }
                bindBook(bookBean,cover,name,author,root);
            }
        }
    }
}
