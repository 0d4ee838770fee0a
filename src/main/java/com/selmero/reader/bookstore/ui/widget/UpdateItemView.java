/*
 * Builds a bookstore card with a grid page of books, a featured single-book card stacked behind
 * it, and a refresh button that steps through a three-state cycle. The button first rotates each
 * grid cell to the next books in the list, then flips the stacked container to the featured card,
 * then fetches a fresh list and flips back to the grid. ItemRotateAniControl runs each animation
 * with this view registered as its listener, and update applies the change for each animated view:
 * it either swaps the container's visible child or loads the next book into a grid cell. State is
 * shared through allBooks, shownBooks, rotateIndex and pendingAction. setAdapter must run before
 * setData, because setBooks casts the grid adapter to ChannelAdapter.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bookstore11.ChannelItem;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import bookstore3.ChannelAdapter;

import bookstore4.BillboardClickListener;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.bookstore.fragment.ChannelFragment;
import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemColumnBook;
import com.selmero.reader.bookstore.model.UpdateRecommendInfo;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.ui.anim.ItemRotateAniControl;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateItemView extends LinearLayout implements ItemRotateAniControl.IUpdateViewListener<View> {
    //0:更换网格动画，1:切换模式，2:换一换
    private int pendingAction = 0;
    //每次刷新显示的书籍数量
    private int displayCount;
    /**
     * Books per grid page: 6 on phone or app SDK, otherwise 8. It is also where the second page
     * starts, and doubled it is the index of the featured-card book.
     */
    private int pageSize;
    public TitleLayout titleLayout;
    public CustomGridLayout gridLayout;
    //不断旋转轮换的view
    private BindableView singleRootView;
    /**
     * Index into allBooks of the next book a rotating grid cell receives; setBooks resets it to
     * pageSize, and it wraps to 0 once it reaches the list size.
     */
    private int rotateIndex;
    //从网络获取到的全部书籍
    private List allBooks = new ArrayList();
    //当前显示的书籍
    private List shownBooks = new ArrayList();
    /**
     * Channel this card renders; fetchRecommend overwrites its chainId and data with the reply,
     * and it is handed to the adapter, the featured card and exposure tracking.
     */
    private ChannelData channelData;
    //两个层叠显示的view
    private FrameLayout switchContainer;
    /**
     * Runs the rotate animations over whatever views are queued on it; the swaps themselves happen
     * in this view's update callback.
     */
    private ItemRotateAniControl rotateControl;

    /**
     * Set when a fetch reply arrives, so that aniEnd rebinds the featured card once, after the
     * flip back to the grid.
     */
    private boolean dataLoaded = false;
    /**
     * Blocks overlapping fetchRecommend calls; an error clears it at once, and a successful reply
     * clears it one second later.
     */
    private boolean loading =false;
    /**
     * divider is used only by the title row.
     */
    public UpdateItemView(Context context, boolean divider) {
        super(context);
        initViews(context, divider);
    }

    /**
     * Adds the title, the stacked container and the refresh button from top to bottom, then wires
     * the button to the cycle driven by pendingAction.
     */
    private void initViews(Context context, boolean divider) {
        // Sized for one full cycle: two grid pages plus one single book. Phone: 2 × 6 + 1 = 13.
        // Otherwise two pages of 8 plus the single book fill indices 0 to 16, and aniEnd uses
        // index 16 of 18.
        displayCount = PluginRely.isRealPhone() || PluginRely.isAppSdk() ? 13 : 18;
        pageSize = PluginRely.isRealPhone() || PluginRely.isAppSdk() ? 6 : 8;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        // Bottom margin between the stacked container and the button.
        final int mrg_h = context.getResources().getDimensionPixelSize(DimenRes.X);
        /** title */
        titleLayout = new TitleLayout(getContext(), divider);
        titleLayout.setId(IdRes.z4);
        addView(titleLayout);
        /** grid*/
        gridLayout = new CustomGridLayout(context);
        // Three or four columns, so a page of pageSize books (6 or 8) fills two rows.
        gridLayout.setColumnNumber(PluginRely.isRealPhone() || PluginRely.isAppSdk() ? 3 : 4);
        gridLayout.setDynamicColum(PluginRely.isRealPad());
        gridLayout.setHSpacingPX(getResources().getDimensionPixelSize(DimenRes.s));
        gridLayout.setVerticalSpacing(getResources().getDimensionPixelSize(DimenRes.s));
        switchContainer = new ChildEqualHeightFrameLayout(context);

        // Pad builds use the horizontal SingleRootView2; all others use the RelativeLayout-based
        // SingleRootView.
        singleRootView =  PluginRely.isPad() ? new SingleRootView2(context): new SingleRootView(context);
        // Hidden at first so the grid shows; update toggles it against the grid.
        singleRootView.getView().setVisibility(GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // Added first, so the featured card is child 0 and the grid is child 1; resetView and
        // update find both by these indices, so this add order must stay.
        switchContainer.addView(singleRootView.getView(), lp);

        // add gridLayout
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        switchContainer.addView(gridLayout, lp);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.bottomMargin =mrg_h;
        addView(switchContainer, llp);
        final TextView button = new TextView(context);
        button.setText("换一换");
        button.setTextSize(14);
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        button.setGravity(Gravity.CENTER);
        final int vPadding = getResources().getDimensionPixelSize(DimenRes.T);
        button.setPadding(0, vPadding, 0, vPadding);
        button.setTextColor(ContextCompat.getColor(getContext(), ColorRes.x));
        button.setBackground(ViewUtil.frameDrawable2(0.5f, 6,
                ContextCompat.getColor(getContext(), ColorRes.v),
                ContextCompat.getColor(getContext(), ColorRes.e)));
        button.setTypeface(Typeface.DEFAULT_BOLD);
        addView(button, llp);

        rotateControl = new ItemRotateAniControl();
        rotateControl.setListener(this);
        // Each click runs the step named by pendingAction. If clearAniView or start returns false,
        // nothing changes and the same step runs on the next click.
        button.setOnClickListener(o -> {
            if (pendingAction == 0) {
                // State 0 rotates every grid cell to the second page; on success it logs exposure
                // for entries pageSize to pageSize * 2, which is 6 to 12 on phone.
                if (startGridAnimation(1)) {
                    ChannelFragment.trackExposure("bookStore", channelData, pageSize, pageSize * 2, false);
                }
            } else if (pendingAction == 1) {
                // State 1 flips to the featured card, whose book sits at index pageSize * 2, so
                // exposure covers just that entry (12 to 13 on phone).
                if (startContainerAnimation(2)) {
                    ChannelFragment.trackExposure("bookStore", channelData, pageSize * 2, pageSize * 2 + 1, false);
                }
            } else if (pendingAction == 2) {
                // State 2: if the grid is showing, flip to the featured card and stay in state 2.
                // Once the featured card shows, the click fetches a new list, and the fetch's own
                // flip sets the state back to 0.
                if (gridLayout.getVisibility() == VISIBLE) {
                    startContainerAnimation(2);
                } else {
                    if (rotateControl.clearAniView()) {
                        fetchRecommend();
                    }
                }
            }
        });

    }

    //开始grid动画
    private boolean startGridAnimation(int pendingAction) {
        // Nothing is queued unless clearAniView returns true. A grid with no children, as before
        // any data is bound, returns false without starting.
        if (rotateControl.clearAniView()) {
            if (gridLayout.getChildCount() == 0) {
                return false;
            }
            // Every grid child is queued, so one click rotates the whole page.
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                rotateControl.addAniView(gridLayout.getChildAt(i));
            }
            // pendingAction changes only after start succeeds, so a failed start leaves the button
            // on the same step.
            if (rotateControl.start()) {
                this.pendingAction = pendingAction;
                return true;
            }
        }
        return false;
    }

    //开始container动画
    private boolean startContainerAnimation(int pendingAction) {
        if (rotateControl.clearAniView()) {
            // The whole container is animated as one view. update recognises it and swaps the
            // visible child instead of loading a book.
            rotateControl.addAniView(switchContainer);
            if (rotateControl.start()) {
                this.pendingAction = pendingAction;
                return true;
            }
        }
        return false;
    }

    /**
     * @param books
     * @param init  true:同时绑定单本书籍视图
     */
    private void setBooks(List books, boolean init) {
        allBooks.clear();
        allBooks.addAll(books);
        shownBooks.clear();
        int size = allBooks.size();
        // The first pageSize books go on screen now, so the first rotation starts with the next
        // one.
        rotateIndex = pageSize;
        //不足的重复添加
        if (size < displayCount) {
            // allBooks grows during the loop, so get(i) stays in range once at least one book is
            // present. Lists already at displayCount or longer are kept whole.
            for (int i = 0; i < displayCount - size; i++) {
                allBooks.add(allBooks.get(i));
            }
        }
        //前pageSize本
        shownBooks.addAll(allBooks.subList(0, pageSize));
        ((ChannelAdapter) gridLayout.getAdapter()).setChannelData(this.channelData);
        gridLayout.setData(shownBooks);
        //第pageSize * 2 + 1本
        if (init) {
            // Skipped for fetch replies, because the featured card is on screen at that moment;
            // aniEnd binds it after the flip instead.
            singleRootView.bindData(allBooks.get(pageSize * 2));
        }
    }

    /**
     * 设置adapter
     *
     * @param adapter
     */
    public void setAdapter(ChannelAdapter adapter) {
        gridLayout.setAdapter(adapter);
    }

    //重置View
    private void resetView() {
        // Stops any running animation and returns the card to state 0 with the grid showing,
        // whatever step it was on.
        rotateControl.stop();
        switchContainer.getChildAt(1).setVisibility(VISIBLE);
        switchContainer.getChildAt(0).setVisibility(GONE);
        pendingAction = 0;
        // Must come before setBooks binds the featured card, because bindData adds the chain id
        // tag only when channelData is already set.
        singleRootView.setChannelData(channelData);
    }

    /**
     * 刷新调用
     *
     * @param channelData
     */
    public void setData(ChannelData channelData) {
        // Stored before resetView, so the featured card and setBooks both see the new channel.
        this.channelData = channelData;
        resetView();
        // init is true here because the grid is showing, so the hidden featured card can be
        // rebound at once.
        setBooks(channelData.data, true);
    }



    /**
     * Posts a refresh request for displayCount books, sending the ids from
     * PluginRely.exposureBids() as bids, and parses the reply as NetInfo<UpdateRecommendInfo>. A
     * non-empty book list replaces the channel's books and flips back to the grid in state 0. A
     * missing or empty list goes through showError.
     */
    private void fetchRecommend() {
        if(loading)
            return;
        this.loading =true;
        PluginRely.showLoading("加载中...");
        final JSONObject object = new JSONObject();
        // Requesting displayCount books asks for one full cycle, so padding is needed only when
        // the server sends fewer.
        object.put("size", displayCount);
        object.put("type", "recommendBookCard");
        object.put("bids", PluginRely.exposureBids().toList());
        new Fetcher.Build().setJsonParams(object.toJSONString()).setDefHeadContent()
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<UpdateRecommendInfo>>() {
                    @Override
                    public void showView(NetInfo<UpdateRecommendInfo> updateRecommendInfoNetInfo, boolean cache) {
                        PluginRely.hideLoading();
                        dataLoaded = true;
                        if (updateRecommendInfoNetInfo.getData() != null && updateRecommendInfoNetInfo.getData().getBooks() != null && !updateRecommendInfoNetInfo.getData().getBooks().isEmpty()) {
                            // The new chain id and list go into the shared channelData, so later
                            // exposure tracking and featured-card tags use them.
                            channelData.chainId = updateRecommendInfoNetInfo.getData().getChainId();
                            channelData.data = new ArrayList();
                            channelData.data.addAll(updateRecommendInfoNetInfo.getData().getBooks());
                            setBooks(updateRecommendInfoNetInfo.getData().getBooks(), false);
                            // This flip turns the featured card, which was showing at fetch time,
                            // back to the grid holding the new first page. Exposure then covers
                            // entries 0 to pageSize.
                            if (startContainerAnimation(0)) {
                                ChannelFragment.trackExposure("bookStore", channelData, 0, pageSize, false);
                            }
                            // loading stays set for one more second, so taps in that window don't
                            // start another request.
                            postDelayed(()->{
                                loading = false;
                            },1000);

                        } else {
                            // An empty reply goes through the error path: the loading indicator is
                            // hidden, the message is shown as a toast and loading is cleared.
                            showError(-1, "暂无更多书籍！");
                        }
                    }

                    @Override
                    public void showError(int code, String content) {
                        PluginRely.hideLoading();
                        PluginRely.showToast(content);
                        loading =false;
                    }

                }).build(response -> JSONObject.parseObject(response, new TypeReference<NetInfo<UpdateRecommendInfo>>() {
        }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/recommend/tags/refresh");

    }

    /**
     * After the flip that shows freshly fetched books, the single view is rebound to the entry at
     * pageSize * 2, ready for the next state-1 flip. dataLoaded limits this to the first container
     * animation after a reply.
     */
    public void aniEnd(View view) {
        // On phone this rebinds index 12 of the new list, the book that the next state-1 flip
        // reveals.
        if (view == switchContainer && dataLoaded) {
            dataLoaded = false;
            singleRootView.bindData(allBooks.get(pageSize * 2));
        }
    }

    /**
     * Applies one animated view's change. For the container, it shows whichever child is hidden
     * and hides the other. For a grid cell, it puts allBooks[rotateIndex] at that position in both
     * shownBooks and the grid, then advances the cursor. On phone, if each of the six cells is
     * updated once after setBooks, they take indices 6 to 11 and rotateIndex ends at 12.
     */
    public void update(int holderPosition, View newView) {
        //切换容器中显示的子view
        if (newView == switchContainer) {
            if (switchContainer.getChildAt(0).getVisibility() == GONE) {
                switchContainer.getChildAt(0).setVisibility(VISIBLE);
                switchContainer.getChildAt(1).setVisibility(GONE);
            } else {
                switchContainer.getChildAt(1).setVisibility(VISIBLE);
                switchContainer.getChildAt(0).setVisibility(GONE);
            }
            return;
        }
        // Removing then adding at the same index keeps shownBooks in grid order.
        shownBooks.remove(holderPosition);
        shownBooks.add(holderPosition, allBooks.get(rotateIndex));
        gridLayout.update(holderPosition, allBooks.get(rotateIndex));
        rotateIndex++;
        // Wraps around: with 13 entries, the entry after index 12 is index 0.
        if (rotateIndex >= allBooks.size()) {
            rotateIndex = 0;
        }
    }


    /**
     * Featured-book card used when not on pad. It inflates LayoutRes.J into this RelativeLayout
     * and recolors itself from each bound book's color.
     */
    static class SingleRootView extends RelativeLayout implements BindableView {
        private XBookView coverView;
        private TextView titleView;
        private TextView summaryView;
        private TextView authorView;
        private LinearLayout categoryLayout;
        private GradientDrawable backgroundDrawable, summaryDrawable, actionDrawable;
        private TextView actionView;
        private ModuleItemColumnBook book;
        private ChannelData channelData;

        public SingleRootView(Context context) {
            super(context);
            initView(context);
        }

        /**
         * The three GradientDrawables are created once and recolored on every bind, not rebuilt.
         */
        private void initView(Context context) {
            LayoutInflater.from(context).inflate(LayoutRes.J, this, true);
            this.coverView = findViewById(IdRes.Q1);
            this.titleView = findViewById(IdRes.V3);
            this.authorView = findViewById(IdRes.Q3);
            this.categoryLayout = findViewById(IdRes.R3);
            this.actionView = findViewById(IdRes.a0);
            this.summaryView = findViewById(IdRes.Y);
            this.backgroundDrawable = (GradientDrawable) ViewUtil.normalDrawable(6, 0);
            final float radius = Util.dipToPixel3(getContext(), 6);
            // Passes 0 for the first two radius arguments and radius for the next two;
            // SingleRootView2 passes radius for all four.
            this.summaryDrawable = (GradientDrawable) ViewUtil.radiusThemeDrawable(0, 0, radius, radius, 0);
            this.actionDrawable = (GradientDrawable) ViewUtil.normalDrawable(14, 0);
            // Shares one listener instance across cards; bindData stores each book's details as
            // tags on this view before any click.
            actionView.setOnClickListener(BillboardClickListener.getInstance());
        }

        @Override
        public void setChannelData(ChannelData channelData) {
            this.channelData = channelData;
        }

        @Override
        public void bindData(Object object) {
            if (object instanceof ModuleItemColumnBook) {
                final ModuleItemColumnBook book = (ModuleItemColumnBook) object;
                actionView.setTag(IdRes.A1, book.getBookName());
                actionView.setTag(IdRes.B1, 3);
                actionView.setTag(IdRes.y1, ChannelItem.toBookJson(String.valueOf(book.getBookId()), book.getBookVersion(), book.getBookType()));
                actionView.setTag(IdRes.q1, book.getBookId());
                actionView.setTag(IdRes.r1, book.getBookType());
                actionView.setTag(IdRes.v1, "bookCover");
                if (channelData != null) {
                    actionView.setTag(IdRes.s1, channelData.chainId);
                }
                this.book = book;
                GlideLoader.setBookCover(this.coverView, book.getBookCoverUrl());
                titleView.setText(book.getBookName());
                authorView.setText(book.getBookAuthors());
                // The audio badge shows only for book type mp3.
                this.coverView.showAudio("mp3".equals(book.getBookType()), 1);
                String summary = book.getSummary();
                if (TextUtils.isEmpty(summary)) {
                    summary = "暂无简介";
                }
                summaryView.setText(summary);
                String content = book.getColor();
                // An empty color falls back to black; Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                int color = Color.parseColor(TextUtils.isEmpty(content) ? "#000000" : content);
                content = book.getCategory();
                // No category: drop any tags left from the previous book.
                if (TextUtils.isEmpty(content)) {
                    categoryLayout.removeAllViews();
                }
                if (!TextUtils.isEmpty(content)) {
                    String[] array = content.split(",");
                    if (array.length > 0) {
                        int count = categoryLayout.getChildCount();
                        // At most two category tags: "a,b,c" shows a and b. If that count differs
                        // from the tags already shown, they are rebuilt; otherwise the existing
                        // ones are re-texted and recolored in place.
                        int length = Math.min(array.length, 2);
                        if (length != count) {
                            categoryLayout.removeAllViews();
                            for (int i = 0; i < length; i++) {
                                content = array[i];
                                categoryLayout.addView(this.createCategoryTag(content, color));
                            }
                        } else {
                            for (int i = 0; i < length; i++) {
                                TextView tv = (TextView) categoryLayout.getChildAt(i);
                                content = array[i];
                                tv.setText(content);
                                tv.setTextColor(color);
                                ((GradientDrawable) tv.getBackground()).setStroke(Util.dipToPixel(getContext(), 0.5f), color);
                            }
                        }
                    }
                }
                titleView.setTextColor(color);
                authorView.setTextColor(color);
                summaryView.setTextColor(color);
                // percentageAlphaColor is applied with 0.2 for the card background and 0.4 for the
                // summary, and the action button gets the full color.
                backgroundDrawable.setColor(ViewUtil.percentageAlphaColor(color, 0.2f));
                setBackground(backgroundDrawable);
                summaryDrawable.setColor(ViewUtil.percentageAlphaColor(color, 0.4f));
                summaryView.setBackground(summaryDrawable);
                actionDrawable.setColor(color);
                actionView.setBackground(actionDrawable);
            }
        }

        /**
         * Builds one outlined tag in the book color. When bindData reuses a tag, it casts the
         * tag's background to GradientDrawable to restroke it.
         */
        private View createCategoryTag(String content, int color) {
            final TextView tv = new TextView(getContext());
            tv.setText(content);
            tv.setTextSize(10);
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            tv.setBackground(ViewUtil.frameDrawable2(0.5f, 0, color, 0));
            int height = getResources().getDimensionPixelSize(DimenRes.t);
            int p = getResources().getDimensionPixelSize(DimenRes.G);
            tv.setPadding(p, 0, p, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            // The right margin equals the horizontal padding, which spaces adjacent tags.
            lp.rightMargin = p;
            tv.setLayoutParams(lp);
            return tv;
        }

        @Override
        public View getView() {
            return this;
        }
    }

    /**
     * Pad variant of the featured card: a horizontal LinearLayout that inflates LayoutRes.I with
     * the same view ids. Its bindData matches SingleRootView line for line, so a change to one
     * needs the same change in the other.
     */
    static class SingleRootView2 extends LinearLayout implements BindableView {
        private XBookView coverView;
        private TextView titleView;
        private TextView summaryView;
        private TextView authorView;
        private LinearLayout categoryLayout;
        private GradientDrawable backgroundDrawable, summaryDrawable, actionDrawable;
        private TextView actionView;
        private ModuleItemColumnBook book;
        private ChannelData channelData;

        public SingleRootView2(Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            setOrientation(HORIZONTAL);
            LayoutInflater.from(context).inflate(LayoutRes.I, this, true);
            this.coverView = findViewById(IdRes.Q1);
            this.titleView = findViewById(IdRes.V3);
            this.authorView = findViewById(IdRes.Q3);
            this.categoryLayout = findViewById(IdRes.R3);
            this.actionView = findViewById(IdRes.a0);
            this.summaryView = findViewById(IdRes.Y);
            this.backgroundDrawable = (GradientDrawable) ViewUtil.normalDrawable(6, 0);
            final float radius = Util.dipToPixel3(getContext(), 6);
            // All four radius arguments get radius here.
            this.summaryDrawable = (GradientDrawable) ViewUtil.radiusThemeDrawable(radius, radius, radius, radius, 0);
            this.actionDrawable = (GradientDrawable) ViewUtil.normalDrawable(14, 0);
            actionView.setOnClickListener(BillboardClickListener.getInstance());
        }

        @Override
        public void setChannelData(ChannelData channelData) {
            this.channelData = channelData;
        }

        @Override
        public void bindData(Object object) {
            if (object instanceof ModuleItemColumnBook) {
                final ModuleItemColumnBook book = (ModuleItemColumnBook) object;
                actionView.setTag(IdRes.A1, book.getBookName());
                actionView.setTag(IdRes.B1, 3);
                actionView.setTag(IdRes.y1, ChannelItem.toBookJson(String.valueOf(book.getBookId()), book.getBookVersion(), book.getBookType()));
                actionView.setTag(IdRes.q1, book.getBookId());
                actionView.setTag(IdRes.r1, book.getBookType());
                actionView.setTag(IdRes.v1, "bookCover");
                if (channelData != null) {
                    actionView.setTag(IdRes.s1, channelData.chainId);
                }
                this.book = book;
                GlideLoader.setBookCover(this.coverView, book.getBookCoverUrl());
                titleView.setText(book.getBookName());
                authorView.setText(book.getBookAuthors());
                this.coverView.showAudio("mp3".equals(book.getBookType()), 1);
                String summary = book.getSummary();
                if (TextUtils.isEmpty(summary)) {
                    summary = "暂无简介";
                }
                summaryView.setText(summary);
                String content = book.getColor();
                int color = Color.parseColor(TextUtils.isEmpty(content) ? "#000000" : content);
                content = book.getCategory();
                if (TextUtils.isEmpty(content)) {
                    categoryLayout.removeAllViews();
                }
                if (!TextUtils.isEmpty(content)) {
                    String[] array = content.split(",");
                    if (array.length > 0) {
                        int count = categoryLayout.getChildCount();
                        int length = Math.min(array.length, 2);
                        if (length != count) {
                            categoryLayout.removeAllViews();
                            for (int i = 0; i < length; i++) {
                                content = array[i];
                                categoryLayout.addView(this.createCategoryTag(content, color));
                            }
                        } else {
                            for (int i = 0; i < length; i++) {
                                TextView tv = (TextView) categoryLayout.getChildAt(i);
                                content = array[i];
                                tv.setText(content);
                                tv.setTextColor(color);
                                ((GradientDrawable) tv.getBackground()).setStroke(Util.dipToPixel(getContext(), 0.5f), color);
                            }
                        }
                    }
                }
                titleView.setTextColor(color);
                authorView.setTextColor(color);
                summaryView.setTextColor(color);
                backgroundDrawable.setColor(ViewUtil.percentageAlphaColor(color, 0.2f));
                setBackground(backgroundDrawable);
                summaryDrawable.setColor(ViewUtil.percentageAlphaColor(color, 0.4f));
                summaryView.setBackground(summaryDrawable);
                actionDrawable.setColor(color);
                actionView.setBackground(actionDrawable);
            }
        }

        private View createCategoryTag(String content, int color) {
            final TextView tv = new TextView(getContext());
            tv.setText(content);
            tv.setTextSize(10);
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            tv.setBackground(ViewUtil.frameDrawable2(0.5f, 0, color, 0));
            int height = getResources().getDimensionPixelSize(DimenRes.t);
            int p = getResources().getDimensionPixelSize(DimenRes.G);
            tv.setPadding(p, 0, p, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            lp.rightMargin = p;
            tv.setLayoutParams(lp);
            return tv;
        }

        @Override
        public View getView() {
            return this;
        }
    }


    /**
     * Makes every child as tall as the tallest, so the stacked grid and featured card take the
     * same height and a flip does not resize the card.
     */
    static class ChildEqualHeightFrameLayout extends FrameLayout implements ItemRotateAniControl.UpdateChildView {
        //largest child height measured so far
        private int maxHeight = 0;

        public ChildEqualHeightFrameLayout(Context context) {
            super(context);
        }

        @Override
        public ViewGroup getRoot() {
            return this;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int count = getChildCount();
            // With no children it measures like a plain FrameLayout.
            if (count == 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // Every child is measured, including the GONE one, so the hidden view still counts
            // toward the height. maxHeight is a field and never decreases: a 600px grid and a
            // 400px card give 600, and if the grid later measures 500 the container stays at 600.
            for (int i = 0, h = 0; i < count; i++) {
                getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
                h = Math.max(h, getChildAt(i).getMeasuredHeight());
                maxHeight = Math.max(h, maxHeight);
            }
            // The second pass forces each child to exactly maxHeight.
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
            }
            // Width is the spec's size as given; height is maxHeight, whatever the incoming height
            // spec says.
            int w = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(w, maxHeight);
        }

    }

    /**
     * Lets UpdateItemView drive either featured card without knowing which one was built. The
     * chain id tag is added only if setChannelData has run before bindData.
     */
    interface BindableView {

        void setChannelData(ChannelData channelData);

        void bindData(Object object);

        /**
         * Returns the card as a View for adding to the container and toggling visibility.
         */
        View getView();
    }
}
