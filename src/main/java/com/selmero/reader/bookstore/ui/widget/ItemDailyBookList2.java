/*
 * Lays out a horizontal carousel of book-list cards, attached to a PageSnapHelper, below a
 * TitleLayout. setData fills the shared items list with the given entries and, when there are at
 * least two, appends a ChannelData "more" cell. The anonymous adapter, the item decoration and the
 * view holders all read that one list. onCreateViewHolder chooses the card class and width from
 * the device kind and from whether a single list is shown. Cards and the "more" cell in link mode
 * get tags plus the shared BillboardClickListener. Paddings and the card background come from the
 * NewItemDailyBookListHolder passed to the constructor, which initView uses at once.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bookstore13.PageSnapHelper;
import bookstore2.ColorRes;
import bookstore2.IdRes;
import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.ui.holder.NewItemDailyBookListHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemLISTHolder;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.ui.widget.BookListItem1View;
import com.selmero.reader.ui.widget.BookListItem2View;
import com.selmero.reader.util.Device;

import java.util.ArrayList;
import java.util.List;

public class ItemDailyBookList2 extends LinearLayout {
    /**
     * Untyped contents: the entries passed to setData, which the card holders bind when they are
     * BookListInfo, followed by at most one ChannelData "more" cell at the end.
     */
    private final List items = new ArrayList<>();
    public TitleLayout titleLayout;
    private RecyclerView recyclerView;
    private NewItemDailyBookListHolder holder;


    public ItemDailyBookList2(Context context, NewItemDailyBookListHolder h) {
        super(context);
        this.holder = h;
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        titleLayout = new TitleLayout(getContext(), TitleLayout.TYPE_ICON, false, false, false, true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // The title is inset by the holder's left padding on both sides.
        params.leftMargin = holder.getLeftPadding();
        params.rightMargin = holder.getLeftPadding();

        addView(titleLayout, params);


        recyclerView = new NewItemLISTHolder.InterceptorRecycler(context);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every item gets the holder's padding on its left, and the last one also gets it
                // on its right. With three items, positions 0–2 get a left gap and only position 2
                // a right gap, so the row ends with the same margin it starts with.
                outRect.left = holder.getLeftPadding();
                if (parent.getChildAdapterPosition(view) == items.size() - 1) {
                    outRect.right = holder.getLeftPadding(); // 最后一项
                }

            }
        });

        PageSnapHelper snapHelper = new PageSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(new RecyclerView.Adapter() {

            public boolean isSingleItem() {
                return items.size() == 1;
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public int getItemViewType(int position) {
                // ChannelData is the "more" cell (type 1). Everything else gets a book-list card:
                // type 2 for a lone list, otherwise the default type 0.
                if (items.get(position) instanceof ChannelData) {
                    return 1;
                }
                return isSingleItem() ? 2 : super.getItemViewType(position);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderB, int position) {

                // Dispatch goes by holder class, and each holder checks the item's type again
                // before binding.
                if (holderB instanceof BookListItem2ViewHolder) {
                    ((BookListItem2ViewHolder) holderB).bindData(items.get(position));
                }

                if (holderB instanceof BookListItem1ViewHolder) {
                    ((BookListItem1ViewHolder) holderB).bindData(items.get(position));
                }

                if (holderB instanceof MoreViewHolder) {
                    ((MoreViewHolder) holderB).bindData(items.get(position));
                }
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                // Any type other than 1 is a book-list card; the "more" cell is built after this
                // block.
                if (viewType != 1) {
                    View view;
                    // isRealPad or isIReaderSmart picks BookListItem1View. The same check is
                    // repeated below to pick the matching holder, whose constructor casts to that
                    // view class, so the two checks must stay identical.
                    if (PluginRely.isRealPad() || PluginRely.isIReaderSmart()) {
                        view = new BookListItem1View(context);
                    } else {
                        view = new BookListItem2View(context);
                    }

                    int w;
                    // A lone list (type 2) spans the full width. Otherwise a card takes 84% of the
                    // display width less both side paddings: a 1080 px display with 48 px padding
                    // gives (1080 - 96) * 0.84 = 826 px.
                    if (viewType == 2) {
                        w = ViewGroup.LayoutParams.MATCH_PARENT;
                        view.setLayoutParams(new ViewGroup.LayoutParams(w,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    } else {
                        w = (int) ((Device.DisplayWidth() - holder.getLeftPadding() * 2) * 0.84f);
                        view.setLayoutParams(new ViewGroup.LayoutParams(w,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    }

                    if (PluginRely.isRealPad() || PluginRely.isIReaderSmart()) {
                        return new BookListItem1ViewHolder(view, holder);
                    }

                    return new BookListItem2ViewHolder(view, holder);
                }

                // The "more" cell takes 16% of the same inner width, 157 px in the example above,
                // so one card plus the "more" cell add up to that width.
                float scale = 0.16f;
                int w = (int) ((Device.DisplayWidth() - holder.getLeftPadding() * 2) * scale);

                VerticalTextView view = new VerticalTextView(context);
                // This is only the initial text; MoreViewHolder.bindData sets the final text for
                // the bound item.
                view.setText("点击查看更多");
                view.setTextColor(ContextCompat.getColor(getContext(), ColorRes.more_text_color));
                view.setGravity(Gravity.CENTER);
                view.setLayoutParams(new ViewGroup.LayoutParams(w,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                return new MoreViewHolder(view);
            }
        });

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);


        addView(recyclerView, params2);
    }

    public void setData(ChannelData moreItem, List data) {
        // With no lists the whole widget is hidden and returns early, leaving the current items as
        // they are.
        if (data == null || data.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        items.clear();
        items.addAll(data);

        // The "more" cell is added only with two or more lists. A single list therefore has no
        // "more" cell and is drawn as the full-width type 2 card.
        if (items.size() > 1) {
            items.add(moreItem);
        }

        // The whole data set is refreshed, since view types can change between calls, for example
        // from one list to several.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Binds the trailing ChannelData cell either as a tappable link or as a plain end marker.
     */
    static class MoreViewHolder extends RecyclerView.ViewHolder {
        public MoreViewHolder(View view) {
            super(view);
        }

        public void bindData(Object item) {
            if (item instanceof ChannelData) {
                ChannelData data = (ChannelData) item;
                // isMore decides the mode. In link mode the tags record the jump type, target,
                // channel name and action for the shared click listener.
                if (data.isMore) {
                    itemView.setTag(IdRes.tag_jump_type, Integer.valueOf(data.moreType));
                    // The href is passed through NewItemDailyBookListHolder.appendPageType before
                    // it is stored.
                    itemView.setTag(IdRes.tag_href, NewItemDailyBookListHolder.appendPageType(data.moreHref));
                    itemView.setTag(IdRes.tag_channel_name, data.name);
                    itemView.setTag(IdRes.tag_action, "more");
                    itemView.setOnClickListener(BillboardClickListener.getInstance());
                    ((VerticalTextView) itemView).setText("点击查看更多");
                    return;
                }
                // Holders are reused, so a listener left from an earlier "more" item is removed
                // here.
                itemView.setOnClickListener(null);
                ((VerticalTextView) itemView).setText("没有更多了");
            }
        }
    }

    /**
     * Card holder for BookListItem1View, used when isRealPad or isIReaderSmart is true. The view
     * passed in must be a BookListItem1View.
     */
    static class BookListItem1ViewHolder extends RecyclerView.ViewHolder {
        BookListItem1View bookListView;

        /**
         * Setup done once per holder: the first subtitle row shows with its icon and text, the
         * second subtitle row is hidden, and the holder's card background is applied.
         */
        public BookListItem1ViewHolder(View view, NewItemDailyBookListHolder holder) {
            super(view);
            bookListView = (BookListItem1View) view;
            bookListView.noShowMore();
            bookListView.showMoreRight();
            bookListView.getSuTitleRoot().setVisibility(VISIBLE);
            bookListView.getIvIcon().setVisibility(VISIBLE);
            bookListView.getTvSuTitle().setVisibility(VISIBLE);
            bookListView.getSuTitleRoot2().setVisibility(GONE);
            holder.applyBackground(bookListView);
        }

        public void bindData(Object item) {
            if (item instanceof BookListInfo) {
                BookListInfo info = (BookListInfo) item;
                bookListView.bindView(info);
                bookListView.getTvMore1().setText("更多");
                // The subtitle is the author's nickname plus a suffix. The collect count is
                // appended only when it is above zero, so 12 gives "…的书单 · 12人收藏".
                if (info.getCollectCount() > 0) {
                    bookListView.getTvSuTitle()
                            .setText(info.getAuthor().getNickName() + "的书单 · "
                            + info.getCollectCount() + "人收藏");
                } else {
                    bookListView.getTvSuTitle().setText(info.getAuthor().getNickName() + "的书单");
                }
                GlideLoader.setCoverCircle(bookListView.getIvIcon(), info.getAuthor().getAvatar());
                // The tags carry the name, jump type, href and the "bookListDetail" action for the
                // click listener set below.
                itemView.setTag(IdRes.tag_book_list_name, info.getName());
                itemView.setTag(IdRes.tag_jump_type, Integer.valueOf(info.getJumpType()));
                itemView.setTag(IdRes.tag_href, info.getHref());
                itemView.setTag(IdRes.tag_action, "bookListDetail");
                itemView.setOnClickListener(BillboardClickListener.getInstance());
            }
        }
    }

    /**
     * Same as BookListItem1ViewHolder, but for BookListItem2View, used on all other devices.
     */
    static class BookListItem2ViewHolder extends RecyclerView.ViewHolder {
        BookListItem2View bookListView;

        public BookListItem2ViewHolder(View view, NewItemDailyBookListHolder holder) {
            super(view);
            bookListView = (BookListItem2View) view;
            bookListView.noShowMore();
            bookListView.showMoreRight();
            bookListView.getSuTitleRoot().setVisibility(VISIBLE);
            bookListView.getIvIcon().setVisibility(VISIBLE);
            bookListView.getTvSuTitle().setVisibility(VISIBLE);
            bookListView.getSuTitleRoot2().setVisibility(GONE);
            holder.applyBackground(bookListView);
        }

        /**
         * Uses the same binding steps as BookListItem1ViewHolder.bindData, applied to
         * BookListItem2View.
         */
        public void bindData(Object item) {
            if (item instanceof BookListInfo) {
                BookListInfo info = (BookListInfo) item;
                bookListView.bindView(info);
                bookListView.getTvMore1().setText("更多");
                if (info.getCollectCount() > 0) {
                    bookListView.getTvSuTitle()
                            .setText(info.getAuthor().getNickName() + "的书单 · "
                            + info.getCollectCount() + "人收藏");
                } else {
                    bookListView.getTvSuTitle().setText(info.getAuthor().getNickName() + "的书单");
                }
                GlideLoader.setCoverCircle(bookListView.getIvIcon(), info.getAuthor().getAvatar());
                itemView.setTag(IdRes.tag_book_list_name, info.getName());
                itemView.setTag(IdRes.tag_jump_type, Integer.valueOf(info.getJumpType()));
                itemView.setTag(IdRes.tag_href, info.getHref());
                itemView.setTag(IdRes.tag_action, "bookListDetail");
                itemView.setOnClickListener(BillboardClickListener.getInstance());
            }
        }
    }

}
