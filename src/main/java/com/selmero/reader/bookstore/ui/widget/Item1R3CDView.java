/*
 * Shows a horizontal carousel of book covers, with a title row above it and the centered book's
 * name and two-line summary below. setData expands the book list into a repeated sequence with one
 * wrap item at each end, then builds or reuses a cover view for each book, and the pager adapter
 * serves those views by index. A page transformer scales each cover by its distance from the
 * center slot, using a scale table built by computeScales. When scrolling settles on an edge
 * index, the pager jumps without animation to the same book in another copy, so swiping seems
 * endless. A null list or one with fewer than three entries hides the view and zeroes its size,
 * and the next valid list restores that size.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bookstore11.ChannelItem;
import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.widget.ExtPagerAdapter;
import com.selmero.reader.ui.widget.ExtViewPager;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.ui.widget.XViewPager2;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Item1R3CDView extends LinearLayout {
    /**
     * Copy of the last accepted list: setData compares against it to skip rebuilding, and
     * loopIfNeeded uses its size as the repeat period.
     */
    private List dataList = new ArrayList();
    /**
     * Set by the transformer's first call and never cleared here, so scrollOffset stays fixed from
     * then on.
     */
    private boolean adjusting = false;
    private float scrollOffset = 0.0F;
    /**
     * Scale change per slot between minScale and full size at the center: 0.5 with three slots,
     * 0.25 with five.
     */
    private float scaleStep = 0.0F;
    /**
     * Equals visibleCount / 2, which is slot 1 of 3 or slot 2 of 5.
     */
    private int centerIndex;
    private float minScale;
    /**
     * Drives page width, the scale table and the loop targets; initView changes it to 5 off phones
     * outside the app SDK.
     */
    private int visibleCount = 3;
    private boolean looping = true;
    private XViewPager2 viewPager;
    /**
     * Keyed by slot from -1 up to visibleCount, and filled by computeScales.
     */
    private Map scaleMap;
    private int contentHeight;
    private ExtViewPager.PageTransformer pageTransformer = new ExtViewPager.PageTransformer() {
        public void transformPage(View page, float position) {
            // The first call records the offset that maps the current page to the center slot
            if (!Item1R3CDView.this.adjusting) {
                Item1R3CDView.this.scrollOffset = Item1R3CDView.this.centerIndex - position;
                Item1R3CDView.this.adjusting = true;
            }

            position += Item1R3CDView.this.scrollOffset;
            float scale;
            if (position < Item1R3CDView.this.centerIndex) {
                // Below the center, adds the step times the fraction to the scale of the truncated
                // slot. With three slots the table is -1→0, 0→0.5, 1→1, 2→0.5, 3→0, so position
                // 0.4 gives 0.5 + 0.5×0.4 = 0.7. A cast truncates toward zero, so -0.4 gives 0.5 −
                // 0.2 = 0.3, which lies on the same line.
                scale = Item1R3CDView.this.getScale((int)position, Item1R3CDView.this.visibleCount) + Item1R3CDView.this.scaleStep * (position - (int)position);
                page.setScaleX(scale);
                page.setScaleY(scale);
            } else if (position > Item1R3CDView.this.centerIndex) {
                // Mirror case: uses the slot one past the truncated position plus the step for the
                // remaining distance, so position 1.6 gives 0.5 + 0.5×0.4 = 0.7, matching 0.4 on
                // the other side.
                scale = Item1R3CDView.this.getScale((int)position + 1, Item1R3CDView.this.visibleCount) + Item1R3CDView.this.scaleStep * (1.0F - (position - (int)position));
                page.setScaleX(scale);
                page.setScaleY(scale);
            } else {
                page.setScaleX(1.0F);
                page.setScaleY(1.0F);
            }

        }
    };
    /**
     * Slots outside -1..maxSlot, and slots missing from the map, fall back to minScale.
     */
    private float getScale(int slot, int maxSlot) {
        if (slot >= -1 && slot <= maxSlot) {
            Float scale = (Float)this.scaleMap.get(slot);
            return scale != null ? scale : this.minScale;
        } else {
            return this.minScale;
        }
    }
    public TitleLayout titleLayout;
    private List<View> bookViews;
    private int horizontalMargin;
    private boolean compact = true;
    /**
     * compact removes the side margins from the title row only; the name and summary always get
     * horizontalMargin.
     */
    public Item1R3CDView(Context context, boolean compact, int horizontalMargin) {
        super(context);
        this.compact = compact;
        this.horizontalMargin = horizontalMargin;
        this.initView(context);
    }

    private void initView(Context context) {
        this.setOrientation(VERTICAL);
        this.setPadding(0, 0, 0, Util.dipToPixel2(15));
        LinearLayout.LayoutParams params;
        // visibleCount must be settled before anything else here, because computeScales and the
        // pager's measure override both read it.
        if (!PluginRely.isPhone() && !PluginRely.isAppSdk()) {
            this.visibleCount = 5;
        }

        this.titleLayout = new TitleLayout(context, this.compact);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = this.compact ? 0 : this.horizontalMargin;
        params.rightMargin = this.compact ? 0 : this.horizontalMargin;
        this.addView(this.titleLayout, params);
        this.bookViews = new ArrayList();
        this.contentHeight = this.getResources().getDimensionPixelSize(DimenRes.module_padding) + this.getResources().getDimensionPixelSize(DimenRes.module_extra_padding);
        this.viewPager = new XViewPager2(context) {
            // Reads the incoming spec's size as the available width. The current page takes one
            // visibleCount-th of it, and padding on each side leaves the neighbors visible, since
            // clipToPadding is off. For example, 1080 px with three slots gives a 360 px page, 360
            // px of padding per side and an exact height of 360/0.71 ≈ 507.
            public int heightMeasureSpec(int measureSpec) {
                float totalWidth = MeasureSpec.getSize(measureSpec);
                float pageWidth = totalWidth / Item1R3CDView.this.visibleCount;
                int sidePadding = (int)((totalWidth - pageWidth) / 2.0F);
                this.setPadding(sidePadding, 0, sidePadding, 0);
                return MeasureSpec.makeMeasureSpec((int)(pageWidth / 0.71F), MeasureSpec.EXACTLY);
            }
        };
        this.viewPager.setSingle(true);
        this.viewPager.setClipToPadding(false);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = Util.dipToPixel2(10);
        this.addView(this.viewPager, params);
        // Builds the scale table before any layout happens. The width only enters as the page
        // width, which cancels out of the result.
        this.computeScales(Device.DisplayRealWidth() - this.contentHeight);
        this.viewPager.setPageTransformer(false, this.pageTransformer);
        this.viewPager.addOnPageChangeListener(new ExtViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
                // Waits for the idle state so the instant jump does not cut into a running swipe.
                if (state == ExtViewPager.SCROLL_STATE_IDLE) {
                    Item1R3CDView.this.loopIfNeeded();
                }

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // The position indexes the expanded list, so the name and summary follow the
                // selected cover.
                Item1R3CDView.this.updateBookInfo(position);
            }
        });
        this.viewPager.setAdapter(this.pagerAdapter);
        this.bookNameView = new TextView(context);
        this.bookNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(DimenRes.book_name_text_size));
        this.bookNameView.setGravity(Gravity.CENTER);
        this.bookNameView.setLines(1);
        this.bookNameView.setEllipsize(TextUtils.TruncateAt.END);
        this.bookNameView.setTextColor(this.getResources().getColor(ColorRes.book_name_color));
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = this.horizontalMargin;
        params.rightMargin = this.horizontalMargin;
        this.addView(this.bookNameView, params);
        this.summaryView = new TextView(context);
        this.summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(DimenRes.summary_text_size));
        this.summaryView.setGravity(Gravity.CENTER);
        this.summaryView.setLines(2);
        this.summaryView.setLineSpacing(this.getResources().getDimensionPixelSize(DimenRes.summary_line_spacing), 1.0F);
        this.summaryView.setEllipsize(TextUtils.TruncateAt.END);
        this.summaryView.setTextColor(this.getResources().getColor(ColorRes.summary_color));
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = this.horizontalMargin;
        params.topMargin = this.getResources().getDimensionPixelSize(DimenRes.summary_top_margin);
        params.rightMargin = this.horizontalMargin;
        this.addView(this.summaryView, params);
    }

    // When the pager settles on an edge page, jump to the equivalent page in the repeated data to loop endlessly
    private void loopIfNeeded() {
        // The layout from setData is: index 0 holds the last book, then copies of the list, and
        // the final index holds the first book. Example with three slots and four books: count 10,
        // half 1, lastEdge 8, backTarget 5, forwardTarget 4. Item 1 (first book) jumps to 5, the
        // same book in the second copy, and item 8 (last book) jumps to 4.
        if (this.looping) {
            int size = this.dataList.size();
            int count = this.pagerAdapter.getCount();
            int half = this.visibleCount / 2;
            int lastEdge = count - (this.visibleCount - half);
            int forwardTarget;
            int backTarget;
            if (size >= this.visibleCount) {
                backTarget = count - 1 - size + (half - 1);
                forwardTarget = size - (half - 1);
            } else {
                // Fewer books than slots can only occur with five slots, since setData needs three
                // books. Here the list is treated as repeating visibleCount / size + 1 times. With
                // three books: count 14, half 2, lastEdge 11, backTarget 8, forwardTarget 5. Items
                // 2 and 8 both hold the second book, and so do 11 and 5.
                backTarget = count - 1 - (this.visibleCount / size + 1) * size;
                backTarget += half - 1;
                forwardTarget = size * (this.visibleCount / size + 1);
                forwardTarget -= half - 1;
            }

            int currentItem = this.viewPager.getCurrentItem();
            if (currentItem == half) {
                this.viewPager.setCurrentItem(backTarget, false);
            } else if (currentItem == lastEdge) {
                this.viewPager.setCurrentItem(forwardTarget, false);
            }

        }
    }

    private final ExtPagerAdapter pagerAdapter = new ExtPagerAdapter() {
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return Item1R3CDView.this.getRealCount();
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // Views are reused across setData calls, so a view may still sit in a container;
            // Android rejects adding a child that already has a parent.
            View view = Item1R3CDView.this.bookViews.get(position);
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }

            container.addView(view);
            // Slot counted from the left edge of the visible window. With current item 5 and three
            // slots, positions 4, 5 and 6 become slots 0, 1 and 2, with scales 0.5, 1 and 0.5;
            // farther pages get minScale.
            int slot = position - (Item1R3CDView.this.viewPager.getCurrentItem() - Item1R3CDView.this.visibleCount / 2);
            view.setScaleX(Item1R3CDView.this.getScale(slot, Item1R3CDView.this.visibleCount));
            view.setScaleY(Item1R3CDView.this.getScale(slot, Item1R3CDView.this.visibleCount));
            return view;
        }

        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so identity is the match.
            return view == object;
        }
    };
    private TextView bookNameView;
    private TextView summaryView;
    /**
     * Expanded list that the adapter counts, one entry per page.
     */
    private List items = new ArrayList();
    /**
     * True while setData has zeroed the layout size; savedWidth and savedHeight hold the size to
     * restore.
     */
    private boolean sizeCleared = false;
    private int savedWidth;
    private int savedHeight;

    private void updateBookInfo(int position) {
        if (this.items != null && !this.items.isEmpty()) {
            // Books repeat across copies, so any copy's index shows the same text.
            ModuleItemColumnBook book = (ModuleItemColumnBook)this.items.get(position);
            this.bookNameView.setText(book.getBookName());
            this.summaryView.setText(book.getSummary());
        }

    }

    // Precomputes the scale of each visible slot, growing towards the center and mirrored after it
    private void computeScales(int width) {
        float pageWidth = (float)width / this.visibleCount;
        // Reduces to (p − p/2)/p = 0.5 for any nonzero width.
        this.minScale = (pageWidth - pageWidth / 4.0F * 2.0F) / pageWidth;
        this.centerIndex = this.visibleCount / 2;
        this.scaleStep = (1.0F - this.minScale) / this.centerIndex;
        if (this.scaleMap == null) {
            this.scaleMap = new HashMap();
        }

        this.scaleMap.clear();
        float scale = 0.0F;

        // Fills slots -1 through visibleCount. Slot -1 is one step below minScale, each slot up to
        // the center adds a step, and the later slots copy their mirror. With five slots: -1→0.25,
        // 0→0.5, 1→0.75, 2→1, 3→0.75, 4→0.5, 5→0.25. The running sum relies on slot -1 coming
        // first.
        for(int index = 0, total = this.visibleCount + 2; index < total; ++index) {
            int slot = index - 1;
            if (slot == -1) {
                scale = this.minScale - this.scaleStep;
            } else if (slot <= this.centerIndex) {
                scale += this.scaleStep;
            } else {
                scale = (Float)this.scaleMap.get(this.centerIndex - (slot - this.centerIndex));
            }

            this.scaleMap.put(slot, scale);
        }

        // Pages created after this take their scale from the new table.
        this.pagerAdapter.notifyDataSetChanged();
    }

    public int getRealCount() {
        return this.items.size();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first sizing (oldw is 0), because initView already built the table.
        if ((w != oldw || h != oldh) && oldw != 0) {
            this.computeScales(w);
        }

    }

    public void setData(List<Object> list) {
        if (list != null && list.size() >= 3) {
            this.setVisibility(VISIBLE);
            // Undo an earlier hide by putting back the size that was saved then.
            if (this.sizeCleared) {
                ViewGroup.LayoutParams shownParams = this.getLayoutParams();
                if (shownParams != null) {
                    shownParams.width = this.savedWidth;
                    shownParams.height = this.savedHeight;
                    this.setLayoutParams(shownParams);
                }
                this.sizeCleared = false;
            }
            // List.equals compares elements, so an equal list keeps the current pages; visibility
            // and size were already restored above.
            if (this.dataList.equals(list)) {
                return;
            }

            this.dataList.clear();
            this.dataList.addAll(list);
            // Two copies, then more until there are at least twice visibleCount, then the wrap
            // items. Books a, b, c with three slots become [c, a, b, c, a, b, c, a].
            this.items.clear();
            this.items.addAll(list);
            this.items.addAll(list);

            while(this.items.size() < this.visibleCount * 2) {
                this.items.addAll(list);
            }

            this.items.add(0, this.dataList.get(this.dataList.size() - 1));
            this.items.add(this.dataList.get(0));
            // Old cover views are reused in order, new ones are created only when they run out,
            // and leftovers are dropped.
            ArrayList recycledViews = new ArrayList(this.bookViews);
            this.bookViews.clear();

            for(int index = 0; index < this.items.size(); ++index) {
                Object item = this.items.get(index);
                // Only ModuleItemColumnBook entries get a cover view.
                if (item instanceof ModuleItemColumnBook) {
                    ModuleItemColumnBook book = (ModuleItemColumnBook)item;
                    String coverUrl = book.getBookCoverUrl();
                    XBookView recycledView = null;
                    if (recycledViews.size() > 0) {
                        recycledView = (XBookView)recycledViews.remove(0);
                    }

                    XBookView bookView = recycledView;
                    if (recycledView == null) {
                        bookView = new XBookView(this.getContext());
                    }

                    // A reused view gets every tag and its listener set again, so nothing from its
                    // previous book remains.
                    bookView.setTag(IdRes.tag_book_name, book.getBookName());
                    bookView.setTag(IdRes.tag_jump_type, 3);
                    bookView.setTag(IdRes.tag_book_info, ChannelItem.toBookJson(String.valueOf(book.getBookId()), book.getBookVersion(), book.getBookType()));
                    bookView.setTag(IdRes.tag_book_id, book.getBookId());
                    bookView.setTag(IdRes.tag_book_type, book.getBookType());
                    bookView.setTag(IdRes.tag_click_area, "bookCover");
                    bookView.setOnClickListener(BillboardClickListener.getInstance());
                    GlideLoader.setBookCover(bookView, coverUrl);
                    bookView.setTag(book.getBookName());
                    // Books of type "mp3" show the audio marker; all others clear it, since the
                    // view may be reused.
                    if ("mp3".equals(book.getBookType())) {
                        bookView.showAudio(true, 1);
                    } else {
                        bookView.showAudio(false);
                    }

                    this.bookViews.add(bookView);
                }
            }

            this.pagerAdapter.notifyDataSetChanged();
            // Starting mid-list leaves pages on both sides before a loop jump is needed; a count
            // of 10 starts at index 5.
            this.viewPager.initItem(this.pagerAdapter.getCount() / 2);
            this.updateBookInfo(this.pagerAdapter.getCount() / 2);
        } else {
            this.setVisibility(GONE);
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            if (layoutParams != null) {
                if (!this.sizeCleared) {
                    // The size is saved only on the first hide, so later hides do not overwrite it
                    // with the zeros set below.
                    this.savedWidth = layoutParams.width;
                    this.savedHeight = layoutParams.height;
                    this.sizeCleared = true;
                }
                layoutParams.width = 0;
                layoutParams.height = 0;
                this.setLayoutParams(layoutParams);
            }

        }
    }
}
