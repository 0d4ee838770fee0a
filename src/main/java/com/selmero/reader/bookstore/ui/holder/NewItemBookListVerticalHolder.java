/*
 * Renders a section of book lists as a vertical column: a title bar, one BookListItem1View row per
 * BookListInfo, and an optional rounded more button under them. createView builds this layout in
 * code and fills the three view fields. onViewReady then attaches a BookListAdapter to the
 * vertical group. bind sets the title and more button, rebuilds the shared books list and passes
 * it to the group. The nested adapter creates a BookListViewHolder for each row and casts each
 * item to BookListInfo, which works because bind filters the list. Each row styles its view
 * through this holder's applyBackground and routes its click through BillboardClickListener using
 * view tags.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bookstore11.ChannelItem;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.ui.widget.TitleLayout;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.ui.adapter.BaseListViewHolder;
import com.selmero.reader.ui.widget.BookListItem1View;
import com.selmero.reader.bookstore.ui.widget.VerticalViewGroup;
import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;

public class NewItemBookListVerticalHolder extends ChannelItem {
    private TitleLayout titleLayout;
    private VerticalViewGroup verticalGroup;
    private TextView moreText;

    public NewItemBookListVerticalHolder(Context context) {
        super(context);
    }

    /**
     * bind clears and refills this single list each time, so the vertical group always gets the
     * same list instance.
     */
    List books = new ArrayList();

    @Override
    public void bind(ChannelData data) {
        // The more button appears only when isMore is set. Its tags hold the section name, jump
        // type and link, and its text comes from subTitle rather than moreTitle.
        if (data.isMore) {
            moreText.setTag(IdRes.tag_name, data.name);
            moreText.setTag(IdRes.tag_jump_type, data.moreType);
            moreText.setTag(IdRes.tag_href, data.moreHref);

            moreText.setOnClickListener(BillboardClickListener.getInstance());
            moreText.setVisibility(View.VISIBLE);
            moreText.setText(data.subTitle);
        } else {
            // A GONE view takes no space in the LinearLayout, so the button's top margin
            // disappears along with it.
            moreText.setVisibility(View.GONE);
        }
        titleLayout.bindTexts(data.name, data.isMore ? data.moreTitle : "", null);
        books.clear();
        // A null data.data leaves books empty. Entries that are not BookListInfo are skipped,
        // which keeps the adapter's cast valid.
        if (data.data != null) {
            for (Object book : data.data) {
                if (book instanceof BookListInfo) {
                    BookListInfo item = (BookListInfo) book;
                    books.add(item);
                }
            }
        }
        verticalGroup.setData(books);
    }

    @Override
    public boolean isStylable(View view) {
        // Returns true for every view except this holder's own root container.
        return view != itemView;
    }

    @Override
    public LinearLayout createView() {
        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        //标题栏
        titleLayout = new TitleLayout(context, TitleLayout.TYPE_TEXT, false, false, false, true);
        parent.addView(titleLayout);

        // The same item_padding value sets the spacing between rows and the more button's top
        // margin.
        int margin = context.getResources().getDimensionPixelSize(DimenRes.item_padding);
        verticalGroup = new VerticalViewGroup(context).verticalMargin(margin);
        //书单列表
        parent.addView(verticalGroup);
        moreText = new TextView(context);
        moreText.setGravity(Gravity.CENTER);
        moreText.setTextSize(15);
        moreText.setTypeface(Typeface.DEFAULT_BOLD);
        moreText.setTextColor(ContextCompat.getColor(context, ColorRes.more_button_text));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(getResources2().getDimensionPixelSize(DimenRes.more_button_corner_radius));
        drawable.setColor(ContextCompat.getColor(context, ColorRes.more_button_background));
        moreText.setBackground(drawable);

        // The more button spans the full width, and its height is fixed by more_button_height.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,context.getResources().getDimensionPixelSize(DimenRes.more_button_height));
        layoutParams.topMargin=margin;
        //更多列表
        parent.addView(moreText,layoutParams);
        return parent;
    }

    @Override
    public int getLeftPadding() {
        // All four paddings equal item_padding, because right, top and bottom delegate here.
        // Changing this method changes all four.
        return getResources2().getDimensionPixelSize(DimenRes.item_padding);
    }

    @Override
    public int getRightPadding() {
        return getLeftPadding();
    }

    @Override
    public int getTopPadding() {
        return getLeftPadding();
    }

    @Override
    public int getBottomPadding() {
        return getLeftPadding();
    }

    @Override
    public void onViewReady() {
        verticalGroup.setAdapter(new BookListAdapter(context, this));
    }


    /**
     * Keeps the owning ChannelItem so each row holder it creates can apply that item's background.
     * onCreateViewHolder goes through createItem. onBindHolder casts, then goes through bindItem
     * to bindInfo.
     */
    static class BookListAdapter extends BaseListAdapter {

        private final ChannelItem holder;

        public BookListAdapter(Context context, ChannelItem holder) {
            super(context);
            this.holder = holder;
        }

        public BookListViewHolder createItem(Context context, int viewType) {
            return new BookListViewHolder(context, holder);
        }

        public void bindItem(BookListViewHolder holder, BookListInfo data, int position) {
            holder.bindInfo(data);
        }

        public void onBindHolder(BaseListViewHolder holder, Object data, int position) {
            // Both casts depend on bind admitting only BookListInfo entries into books.
            bindItem((BookListViewHolder) holder, (BookListInfo) data, position);
        }

        public BaseListViewHolder onCreateViewHolder(Context context, int viewType) {
            return createItem(context, viewType);
        }
    }

    public static class BookListViewHolder extends BaseListViewHolder {

        public BookListViewHolder(Context context, ChannelItem holder) {
            super(context);
            // itemView is used right after super(context), so the base constructor must already
            // have set it.
            holder.applyBackground(itemView);
        }

        public BookListItem1View createItemView(Context context) {
            return new BookListItem1View(context);
        }

        public View getItemView(Context context) {
            return createItemView(context);
        }

        public void initView(View view) {
            setupMoreViews((BookListItem1View) view);
        }

        /**
         * getIvIcon is passed to both calls, and the later hideViews leaves it hidden. The result
         * is that the sub-title root and text are shown, while the icon and the second sub-title
         * root are hidden.
         */
        public void setupMoreViews(BookListItem1View view) {
            view.showMoreRight();
            Util.showViews(view.getSuTitleRoot(), view.getIvIcon(), view.getTvSuTitle());
            Util.hideViews(view.getIvIcon(), view.getSuTitleRoot2());
        }

        public void bindInfo(BookListInfo data) {
            ((BookListItem1View) itemView).bindView(data);
            ((BookListItem1View) itemView).getTvMore1().setText("更多");
            // For example, a nickname "A" with 12 collects gives "A的书单 · 12人收藏". A count of 0 or
            // less drops the count part.
            if (data.getCollectCount() > 0) {
                ((BookListItem1View) itemView).getTvSuTitle().setText(data.getAuthor().getNickName() + "的书单 · " + data.getCollectCount() + "人收藏");
            } else {
                ((BookListItem1View) itemView).getTvSuTitle().setText(data.getAuthor().getNickName() + "的书单");
            }
            itemView.setTag(IdRes.tag_name, data.getName());
            itemView.setTag(IdRes.tag_jump_type, data.getJumpType());
            itemView.setTag(IdRes.tag_href, data.getHref());

            // The click type "bookListDetail" tells BillboardClickListener that this is a row tap,
            // not the title's "more" tap.
            itemView.setTag(IdRes.tag_click_type, "bookListDetail");
            itemView.setOnClickListener(BillboardClickListener.getInstance());
        }
    }
}
