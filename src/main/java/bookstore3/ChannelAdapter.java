/*
 * Builds the list items of a channel page, where one adapter-wide viewType decides which of five
 * holder classes every row uses. onCreateViewHolder picks the holder from that field, not from its
 * type argument. Each holder builds its view in getItemView, in code or by inflating a layout, and
 * some keep child references in initView. onBindHolder then passes each data object to the
 * matching holder, which fills the views only when the object has the expected model class. Every
 * holder stores name, jump type and href as view tags and shares one BillboardClickListener
 * instance as the click handler.
 */
package bookstore3;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemBookListClassifyTopic;
import com.selmero.reader.bookstore.model.ModuleItemColumn;
import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.bookstore.ui.item.HorizonBookItemLayout;
import com.selmero.reader.bookstore.ui.widget.ColumnImageView;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.ui.adapter.BaseListViewHolder;
import com.selmero.reader.bookstore.ui.widget.LevelBooksView;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.ViewUtil;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.DrawableRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;
import bookstore4.BillboardClickListener;
import bookstore11.ChannelItem;

import java.util.List;

/**
 * 频道页面列表适配器
 */
public class ChannelAdapter extends BaseListAdapter {
    /**
     * Chooses the holder class for every row: 0 or 10 give book items, 2 topics, 3 library
     * entries, 4 column book stacks, and any other value plain columns.
     */
    private int viewType;
    /**
     * Handed to each BookItemHolder when it is created; it only feeds the chain id tag and may
     * stay null.
     */
    private ChannelData channelData;

    public ChannelAdapter(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
    }

    /**
     * Holders keep the object they got at creation, so a new object set here reaches only holders
     * created afterwards.
     */
    public void setChannelData(ChannelData channelData) {
        this.channelData = channelData;
    }

    /**
     * Also sets the inherited isForceCreate flag, because onCreateViewHolder decides the holder
     * class from this field alone and holders built for the old value are of the wrong class.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        isForceCreate = true;
    }

    /**
     * The holder classes don't extend one another, so at most one branch runs. Each bind method
     * also checks the data's class, so an object of an unexpected type leaves the views as they
     * were.
     */
    @Override
    public void onBindHolder(BaseListViewHolder viewHolder, Object data, int position) {
        if (viewHolder instanceof BookItemHolder) {
            ((BookItemHolder) viewHolder).bindBook(data, position);
        }
        if (viewHolder instanceof ColumnHolder) {
            ((ColumnHolder) viewHolder).bindData(data, position);
        }
        if (viewHolder instanceof TopicHolder) {
            ((TopicHolder) viewHolder).bindData(data, position);
        }
        if (viewHolder instanceof LibraryHolder) {
            ((LibraryHolder) viewHolder).bindData(data, position);
        }
        if (viewHolder instanceof ColumnBooksHolder) {
            ((ColumnBooksHolder) viewHolder).bindData(data, position);
        }
    }

    /**
     * The type argument is ignored; with viewType 1 or 7, for example, the last line returns a
     * ColumnHolder.
     */
    @Override
    public BaseListViewHolder onCreateViewHolder(Context context, int type) {
        if (viewType == 0 || viewType == 10) {
            return new BookItemHolder(context, viewType, channelData);
        }
        if (viewType == 2) {
            return new TopicHolder(context);
        }
        if (viewType == 3) {
            return new LibraryHolder(context);
        }
        if (viewType == 4) {
            return new ColumnBooksHolder(context);
        }
        return new ColumnHolder(context);
    }

    /**
     * 单个书籍item
     */
    public static class BookItemHolder extends BaseListViewHolder {
        /**
         * 0 shows the title and author text; 10 fills only the cover, the audio badge and the
         * tags.
         */
        private final int viewType;
        private final ChannelData channelData;

        public BookItemHolder(Context context, int viewType, ChannelData channelData) {
            super(context);
            this.viewType = viewType;
            this.channelData = channelData;
            initItemView(context);
        }

        /**
         * The item view is built here, after the base constructor has returned, and is assigned to
         * itemView directly.
         */
        private void initItemView(Context context) {
            itemView = new HorizonBookItemLayout(context, viewType);
        }

        // 布局在构造方法中创建，这里不提供
        public HorizonBookItemLayout createItemLayout(Context context) {
            return null;
        }

        /**
         * Fills the cover and, for viewType 0, the text. It then stores on the view the tags that
         * describe the book for the shared click listener.
         */
        public void bindBook(Object data, int position) {
            if (data instanceof ModuleItemColumnBook) {
                ModuleItemColumnBook bookInfo = (ModuleItemColumnBook) data;
                GlideLoader.setBookCover(((HorizonBookItemLayout) itemView).bookView, bookInfo.getBookCoverUrl());
                if (viewType == 0) {
                    ((HorizonBookItemLayout) itemView).titleView.setText(bookInfo.getBookName());
                    ((HorizonBookItemLayout) itemView).subtitleView.setText(bookInfo.getBookAuthors());
                }
                // Calling equals on the literal means a null book type simply gives false and
                // hides the badge.
                boolean isShowAudio = "mp3".equals(bookInfo.getBookType());
                ((HorizonBookItemLayout) itemView).bookView.showAudio(isShowAudio, 1);
                itemView.setTag(IdRes.tag_name, bookInfo.getBookName());
                itemView.setTag(IdRes.tag_jump_type, Integer.valueOf(3));
                // The href is the JSON built by ChannelItem.toBookJson from the book id as a
                // string, its version and its type.
                itemView.setTag(IdRes.tag_href, ChannelItem.toBookJson(String.valueOf(bookInfo.getBookId()), bookInfo.getBookVersion(), bookInfo.getBookType()));
                itemView.setTag(IdRes.tag_book_id, bookInfo.getBookId());
                itemView.setTag(IdRes.tag_book_type, bookInfo.getBookType());
                itemView.setTag(IdRes.tag_module, "bookCover");
                // The chain id tag is set only when channel data exists, so it stays unset if
                // setChannelData was never called before the holder was made.
                if (channelData != null) {
                    itemView.setTag(IdRes.tag_chain_id, channelData.chainId);
                }
                itemView.setOnClickListener(BillboardClickListener.getInstance());
            }
        }

        /**
         * Returns the null from createItemLayout; the real view is the one initItemView assigned
         * in the constructor.
         */
        @Override
        public View getItemView(Context context) {
            return createItemLayout(context);
        }
    }

    /**
     * 栏目item
     */
    public static class ColumnHolder extends BaseListViewHolder {

        public ColumnImageView coverImage;
        public TextView nameView;

        public ColumnHolder(Context context) {
            super(context);
        }

        /**
         * The image is added first and the name second. bindViews reads them back by child index 0
         * and 1, so the order must stay the same.
         */
        public FrameLayout createLayout(Context context) {
            FrameLayout frameLayout = new FrameLayout(context);
            ColumnImageView imageView = new ColumnImageView(context);
            frameLayout.addView(imageView);
            TextView nameView = new TextView(context);
            // getDimensionPixelSize already yields pixels, so the size is applied with
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            float font = context.getResources().getDimensionPixelSize(DimenRes.column_name_text_size);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, font);
            nameView.setTypeface(Typeface.DEFAULT_BOLD);
            nameView.setTextColor(ContextCompat.getColor(context, ColorRes.column_name_color));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            frameLayout.addView(nameView, params);
            // On pads and on isIReaderSmart devices the item gets a fixed width of cover_width,
            // with height wrapping the content.
            if (PluginRely.isRealPad() || PluginRely.isIReaderSmart()) {
                ViewGroup.LayoutParams parentParams = new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(DimenRes.cover_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                frameLayout.setLayoutParams(parentParams);
            }
            return frameLayout;
        }

        /**
         * Called from initView with the view that createLayout returned. It casts the children by
         * position, so any other layout fails with a ClassCastException.
         */
        public void bindViews(FrameLayout layout) {
            coverImage = (ColumnImageView) layout.getChildAt(0);
            nameView = (TextView) layout.getChildAt(1);

            // 背景
            Drawable background = ContextCompat.getDrawable(layout.getContext(), DrawableRes.item_background);
            coverImage.setBackground(background);
        }

        public void setPosition(int position) {
        }

        public void bindData(Object data, int position) {
            if (data instanceof ModuleItemColumn) {
                // The cover's corner radius reuses the item_spacing dimension in pixels.
                ModuleItemColumn column = (ModuleItemColumn) data;
                // 封面
                GlideLoader.setCoverCircleRadius(coverImage, column.getImgUrl(), itemView.getResources().getDimensionPixelSize(DimenRes.item_spacing));

                itemView.setTag(IdRes.tag_name, column.getName());
                itemView.setTag(IdRes.tag_jump_type, column.getJumpType());
                itemView.setTag(IdRes.tag_href, column.getHref());
                itemView.setTag(IdRes.tag_category, column.getCategory());
                // The column name is stored twice, under the general name tag and under the
                // column-specific tag.
                itemView.setTag(IdRes.tag_column_name, column.getName());
                itemView.setTag(IdRes.tag_module, "column");
                itemView.setOnClickListener(BillboardClickListener.getInstance());
            }
        }

        @Override
        public View getItemView(Context context) {
            return createLayout(context);
        }

        @Override
        public void initView(View view) {
            bindViews((FrameLayout) view);
        }
    }

    /**
     * 书单分类
     */
    public static class TopicHolder extends BaseListViewHolder {
        private TextView titleView;
        private TextView countView;

        public TopicHolder(Context context) {
            super(context);
        }

        /**
         * Builds a vertical, horizontally centred box holding a bold single-line title above a
         * smaller count line, with the item background drawn behind both.
         */
        public LinearLayout createLayout(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView titleView = new TextView(context);
            // setTextSize with no unit takes sp, so the title is 14sp and the count line below is
            // 11sp.
            titleView.setTextSize(14);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setSingleLine();
            titleView.setTextColor(context.getResources().getColor(ColorRes.title_color));
            params.topMargin = context.getResources().getDimensionPixelSize(DimenRes.topic_vertical_margin);
            params.bottomMargin = context.getResources().getDimensionPixelSize(DimenRes.item_spacing);
            layout.addView(titleView, params);

            TextView countView = new TextView(context);
            countView.setTextSize(11);
            countView.setTextColor(context.getResources().getColor(ColorRes.secondary_text_color));
            LinearLayout.LayoutParams paramsBottom = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsBottom.bottomMargin = context.getResources().getDimensionPixelSize(DimenRes.topic_vertical_margin);
            layout.addView(countView, paramsBottom);
            // 背景
            Drawable background = ContextCompat.getDrawable(context, DrawableRes.item_background);
            layout.setBackground(background);
            // Unlike ColumnHolder, only isRealPad triggers the fixed cover_width width here.
            if (PluginRely.isRealPad()) {
                ViewGroup.LayoutParams parentParams = new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(DimenRes.cover_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(parentParams);
            }
            // The text views are kept from inside createLayout, since this holder has no initView,
            // so bindData depends on getItemView having run first.
            this.titleView = titleView;
            this.countView = countView;
            return layout;

        }

        public void bindData(Object data, int position) {
            if (data instanceof ModuleItemBookListClassifyTopic) {
                ModuleItemBookListClassifyTopic topic = (ModuleItemBookListClassifyTopic) data;
                titleView.setText(topic.getName());
                // The count is joined to a fixed suffix, so a topic number of 12 shows as "12个书单".
                countView.setText(topic.getNumber() + "个书单");
                // The cast is valid because getItemView always returns the LinearLayout made in
                // createLayout.
                LinearLayout linearLayout = (LinearLayout) itemView;
                linearLayout.setTag(IdRes.tag_name, topic.getName());
                linearLayout.setTag(IdRes.tag_jump_type, topic.getJumpType());
                linearLayout.setTag(IdRes.tag_href, topic.getHref());
                linearLayout.setTag(IdRes.tag_module, "bookListLibrary");
                linearLayout.setOnClickListener(BillboardClickListener.getInstance());
            }
        }

        @Override
        public View getItemView(Context context) {
            return createLayout(context);
        }
    }

    /**
     * 书单分类item
     */
    public static class LibraryHolder extends BaseListViewHolder {

        private TextView nameView;
        private TextView countView;
        private LevelBooksView booksView;
        private XBookView coverView;

        public LibraryHolder(Context context) {
            super(context);
        }

        public void bindData(Object data, int position) {
            if (data instanceof ModuleItemBookListClassifyTopic) {
                ModuleItemBookListClassifyTopic topic = (ModuleItemBookListClassifyTopic) data;
                // coverView is not part of the inflated layout; initView creates it and adds it to
                // booksView.
                GlideLoader.setBookCover(coverView, topic.getIcon());
                nameView.setText(topic.getName());
                countView.setText(topic.getNumber() + "个书单");
                itemView.setTag(IdRes.tag_name, topic.getName());
                itemView.setTag(IdRes.tag_jump_type, topic.getJumpType());
                itemView.setTag(IdRes.tag_href, topic.getHref());
                itemView.setTag(IdRes.tag_module, "bookListLibrary");
                itemView.setOnClickListener(BillboardClickListener.getInstance());
            }
        }

        @Override
        public View getItemView(Context context) {
            // Inflated with no parent and attachToRoot false, so the root's layout params come
            // from whatever container later adds it.
            return LayoutInflater.from(context).inflate(LayoutRes.book_list_classify_item, null, false);
        }

        @Override
        public void initView(View view) {
            // Finds the views declared in the inflated layout and builds the stacked cover inside
            // booksView.
            Drawable background = ContextCompat.getDrawable(view.getContext(), DrawableRes.item_background);
            view.setBackground(background);
            booksView = view.findViewById(IdRes.books_view);
            nameView = view.findViewById(IdRes.tv_name);
            countView = view.findViewById(IdRes.tv_count);
            View shadow1 = new View(view.getContext());
            View shadow2 = new View(view.getContext());
            coverView = new XBookView(view.getContext());
            // Added in the order shadow, shadow, cover, so the cover is the last child of
            // booksView.
            booksView.addView(shadow1);
            booksView.addView(shadow2);
            booksView.addView(coverView);
            booksView.setCenter(false);
            // Both shadows use ViewUtil.normalDrawable with 2.0f, one from the shadow colour at
            // 0.2 and one from the secondary text colour at 0.7.
            shadow1.setBackground(ViewUtil.normalDrawable(2.0f, ViewUtil.percentageAlphaColor(ContextCompat.getColor(view.getContext(), ColorRes.shadow_color), 0.2f)));
            shadow2.setBackground(ViewUtil.normalDrawable(2.0f, ViewUtil.percentageAlphaColor(ContextCompat.getColor(view.getContext(), ColorRes.secondary_text_color), 0.7f)));
        }
    }

    /**
     * Shows a column as up to three stacked book covers with the column name below them.
     * getItemView must run before initView, because initView fills the booksView created there.
     */
    public static class ColumnBooksHolder extends BaseListViewHolder {
        private LevelBooksView booksView;
        private TextView nameView;
        private XBookView firstCover;
        private XBookView secondCover;
        private XBookView thirdCover;

        public ColumnBooksHolder(Context context) {
            super(context);
        }

        public void bindData(Object data, int position) {
            if (data instanceof ModuleItemColumn) {
                ModuleItemColumn column = (ModuleItemColumn) data;
                nameView.setText(column.getName());
                List<ModuleItemColumnBook> columnBooks = column.getBooks();
                itemView.setTag(IdRes.tag_name, column.getName());
                itemView.setTag(IdRes.tag_jump_type, column.getJumpType());
                itemView.setTag(IdRes.tag_href, column.getHref());
                itemView.setOnClickListener(BillboardClickListener.getInstance());
                // A null list counts as zero books, so every cover below becomes hidden.
                int size = columnBooks == null ? 0 : columnBooks.size();
                // INVISIBLE rather than GONE keeps each hidden cover's space, so the stack keeps
                // the same size whatever the book count.
                firstCover.setVisibility(size > 0 ? View.VISIBLE : View.INVISIBLE);
                secondCover.setVisibility(size > 1 ? View.VISIBLE : View.INVISIBLE);
                thirdCover.setVisibility(size > 2 ? View.VISIBLE : View.INVISIBLE);
                // With no books the name and tags are updated and all covers are hidden.
                if (columnBooks == null || columnBooks.isEmpty()) {
                    return;
                }

                // At most three covers are filled. Five books fill all three; two books hide the
                // third cover.
                int count = Math.min(3, columnBooks.size());
                for (int i = 0; i < count; i++) {
                    if (i == 0) {
                        GlideLoader.setBookCover(firstCover, columnBooks.get(i).getBookCoverUrl());
                        // Only the front cover gets the audio badge; the other two show cover
                        // images only.
                        boolean isShowAudio = "mp3".equals(columnBooks.get(i).getBookType());
                        firstCover.showAudio(isShowAudio, 1);
                    } else if (i == 1) {
                        GlideLoader.setBookCover(secondCover, columnBooks.get(i).getBookCoverUrl());
                    } else {
                        GlideLoader.setBookCover(thirdCover, columnBooks.get(i).getBookCoverUrl());
                    }
                }
            }
        }

        @Override
        public View getItemView(Context context) {
            // The container's width is tied to the book stack, so the name can never make the item
            // wider than the covers.
            LinearLayout linearLayout = new LinearLayout(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // 宽度跟随第一个子View
                    View child = getChildAt(0);
                    // The stack is measured with the parent's unchanged specs before the container
                    // measures itself.
                    child.measure(widthMeasureSpec, heightMeasureSpec);
                    // With a stack measured 300px wide, the container is then measured EXACTLY
                    // 300px wide, whatever the incoming width spec allowed.
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY);
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            };
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            booksView = new LevelBooksView(context);
            linearLayout.addView(booksView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = context.getResources().getDimensionPixelSize(DimenRes.name_top_margin);
            nameView = new TextView(context);
            nameView.setTextSize(14);
            nameView.setTextColor(ContextCompat.getColor(context, ColorRes.name_color));
            // Together with the single line and the width set by onMeasure, a long name is cut off
            // with an ellipsis at the stack's width.
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setSingleLine();
            linearLayout.addView(nameView, params);
            return linearLayout;
        }

        @Override
        public void initView(View view) {
            // booksView here is the field that getItemView set.
            firstCover = new XBookView(view.getContext());
            secondCover = new XBookView(view.getContext());
            thirdCover = new XBookView(view.getContext());
            // The covers are added from back to front: third, second and then first, which is the
            // last child.
            booksView.addView(thirdCover);
            booksView.addView(secondCover);
            int width = view.getResources().getDimensionPixelSize(DimenRes.cover_width);
            // Only the front cover gets an explicit cover_width width; the other two use the
            // default params that booksView gives them.
            booksView.addView(firstCover, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            booksView.setCenter(false);
        }
    }

}
