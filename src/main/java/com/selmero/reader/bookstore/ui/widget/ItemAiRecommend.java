/*
 * Builds a title bar above a horizontal RecyclerView of AiRecommendPagerView pages, one page per
 * entry passed to setData. Page width depends on how many entries there are: a single entry fills
 * the row, while several each take a fixed share of the display width so the next page peeks in.
 * The NewItemAiRecommendHolder passed in supplies the padding used both for page width and for the
 * gap between pages.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bookstore11.ChannelItem;
import bookstore13.PageSnapHelper;
import bookstore2.IdRes;
import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.bookstore.ui.holder.NewItemAiRecommendHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemLISTHolder;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Titled horizontal list of recommendation pages, one per book (the title's "more" leads on).
 */
public class ItemAiRecommend extends LinearLayout {
    private NewItemLISTHolder.InterceptorRecycler recyclerView;
    /**
     * Entries as last passed to setData; the adapter and the item decoration both read this list.
     */
    private final List items = new ArrayList<>();
    private NewItemAiRecommendHolder holder;
    public TitleLayout titleLayout;

    public ItemAiRecommend(Context context, NewItemAiRecommendHolder holder) {
        super(context);
        this.holder = holder;
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        titleLayout = new TitleLayout(getContext(), TitleLayout.TYPE_FULL, false, false, false, true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(titleLayout, layoutParams);

        recyclerView = new NewItemLISTHolder.InterceptorRecycler(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spacing goes after every page except the last.
                outRect.right = holder.getLeftPadding();
                if(parent.getChildAdapterPosition(view) == items.size() - 1) {
                    outRect.right = 0;
                }
            }
        });
        // Pages snap one at a time only when the device is not a real tablet; on a tablet the list
        // scrolls freely.
        if (!PluginRely.isRealPad()) {
            PageSnapHelper snapHelper = new PageSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
        }
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                AiRecommendPagerView pagerView = new AiRecommendPagerView(context);
                // Width is set here for the first layout and set again on each bind.
                if(isSingleItem()) {
                    pagerView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                } else {
                    // For example, a display 1080 wide with left padding 48 gives (1080 - 96) x
                    // 0.84 = 826 px on a phone, leaving room for the next page to show.
                    int width = Device.DisplayWidth() - holder.getLeftPadding() * 2;
                    float size = PluginRely.isRealPad() ? 0.64f : 0.84f;
                    pagerView.setLayoutParams(new ViewGroup.LayoutParams((int) (width * size), LayoutParams.WRAP_CONTENT));
                }
                return new RecommendViewHolder(pagerView, holder);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Width is recomputed on every bind because a reused holder may have been sized
                // for a different item count, such as a single full-width page before the list
                // grew.
                if(holder instanceof RecommendViewHolder) {
                    ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                    if(isSingleItem()) {
                        lp.width = LayoutParams.MATCH_PARENT;
                    } else {
                        int width = Device.DisplayWidth() - ItemAiRecommend.this.holder.getLeftPadding() * 2;
                        lp.width = (int) (width * (PluginRely.isRealPad() ? 0.64f : 0.84f));
                    }
                    holder.itemView.setLayoutParams(lp);
                    ((RecommendViewHolder) holder).bind(items.get(position));
                }
            }

            // A lone entry fills the row instead of taking a share of it.
            public boolean isSingleItem() {
                return items.size() == 1;
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(recyclerView, params);
    }

    public void setData(ChannelData channelData, List list) {
        // Null or empty hides the whole block, title included; the old entries stay in items.
        if(list != null && !list.isEmpty()) {
            setVisibility(View.VISIBLE);

            this.items.clear();
            items.addAll(list);
            // A full rebind, so every page's width follows the new count.
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            setVisibility(View.GONE);
        }
    }

    static class RecommendViewHolder extends RecyclerView.ViewHolder {
        AiRecommendPagerView pagerView;
        public RecommendViewHolder(@NonNull View itemView, NewItemAiRecommendHolder holder) {
            super(itemView);
            pagerView = (AiRecommendPagerView)itemView;
        }

        /**
         * Sets the same keyed tags and shared click listener as the carousel covers, but on the
         * whole page, so a tap anywhere on it goes to BillboardClickListener.
         */
        public void bind(Object object) {
            // bind fills only book entries.
            if(object instanceof ModuleItemColumnBook) {
                ModuleItemColumnBook data = (ModuleItemColumnBook) object;
                pagerView.bindBook(data);
                itemView.setTag(IdRes.tag_book_name, data.getBookName());
                itemView.setTag(IdRes.tag_jump_type, 3);
                itemView.setTag(IdRes.tag_book_json, ChannelItem.toBookJson(String.valueOf( data.getBookId()), data.getBookVersion(), data.getBookType()));
                itemView.setTag(IdRes.tag_book_id, data.getBookId());
                itemView.setTag(IdRes.tag_book_type, data.getBookType());
                itemView.setTag(IdRes.tag_click_view, "bookCover");
                itemView.setOnClickListener(BillboardClickListener.getInstance());
            }
        }
    }
}
