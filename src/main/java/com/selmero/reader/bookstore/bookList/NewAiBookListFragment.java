/*
 * A fragment for asking an AI for a book list, with an entry screen and a generating screen. The
 * entry screen takes a typed or tapped question and passes it to NewAiBookListPresenter. The
 * generating screen shows four numbered progress rings, the streamed answer, the resulting book
 * list and a cover image. The field mode records which screen is active, and back handling and the
 * answer callbacks check it. The public update methods assume bindViews has already filled every
 * view field, and within one question they are used in this order: showThinking, onAnswerUpdate,
 * onAnswerComplete, showLoading, showBookList, showCover.
 */
package com.selmero.reader.bookstore.bookList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.facebook.shimmer.Shimmer;
import com.selmero.reader.bookstore.R;
import com.selmero.reader.bookstore.model.BookListLabelInfo;
import com.selmero.reader.bookstore.ui.widget.RatioImageView;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.BooklistThemeInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.ui.adapter.BaseListViewHolder;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.dialog.CenterRootDialog;
import com.selmero.reader.ui.drawable.DashDrawable;
import com.selmero.reader.ui.widget.BookListItem1View;
import com.selmero.reader.ui.widget.CircularProgressView;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.TabStreamLayout;
import com.selmero.reader.ui.widget.TabStreamLayout2;
import com.selmero.reader.bookstore.ui.widget.VerticalViewGroup;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

/**
 * The presenter is created in the constructor, but the view fields stay null until onViewCreated
 * runs bindViews, so no public update method may be called before the view exists.
 */
public class NewAiBookListFragment extends BaseFragment<NewAiBookListPresenter> {

    private View stateBar;
    private IconView backIcon;
    private LinearLayout titleBarCenter;
    private ImageView aiGifTop;
    private IconView moreIcon;
    private IconView audioOffIcon;

    private NestedScrollView progressScroll;
    private TextView progress2Text;
    private CircularProgressView progress2;
    private TextView progressNameText;
    private LinearLayout stopButton;
    private IconView stopIcon;
    private TextView stopText;
    private LinearLayout progressRoot;
    private CircularProgressView progress1;
    private TextView progress1Text;
    private CircularProgressView progress3;
    private TextView progress3Text;
    private CircularProgressView progress4;
    private TextView progress4Text;

    private LinearLayout rootLayout;
    private ImageView aiGifImage;
    private EditText titleInput;
    private TabStreamLayout<String> innerAskTabs;
    private FrameLayout userTabsBackground;
    private TabStreamLayout<BookListLabelInfo> userTabs;
    private TextView commitButton;


    private LinearLayout imgTitleRoot;
    private TextView imgTitleText;
    private TextView imgTitleArrow;
    private LinearLayout imgRoot;
    private RatioImageView imageView;
    private TextView imgDownloadButton;
    private TextView imgBigButton;

    private LinearLayout bookListTitleRoot;
    private TextView bookListTitleText;
    private IconView bookListTitleIcon;
    private LinearLayout bookListContentRoot;
    private TextView bookListNameText;
    private LinearLayout bookListEditButton;
    private TabStreamLayout2<JSONObject> themeTabs;
    private LinearLayout defaultBookList;
    private ShimmerFrameLayout loadingShimmer;
    private LinearLayout bookListRoot;
    private VerticalViewGroup<BooklistThemeInfo, BookListItemHolder> bookListView;
    private TextView collectButton;
    private TextView detailsButton;

    private TextView askTitleText;
    private IconView askTitleIcon;
    private TextView askContentText;

    /**
     * Set to 0 by showInitialState and to 1 by showThinking; answer callbacks that arrive while it
     * is 0 are dropped, which is how a stopped question's late replies are ignored.
     */
    private int mode = 0; // 0:入口 1:生成中
    private View divider2, divider3;
    /**
     * Whether the answer text body is shown; showThinking sets it true and onAnswerComplete sets
     * it false.
     */
    private boolean answerExpanded = true;
    /**
     * Whether the cover image section is open; showCover resets it to true each time a bitmap
     * arrives.
     */
    private boolean imgExpanded = true;
    /**
     * Kept from showThinking so that showLoading can later show it as the book list name;
     * showInitialState clears it to null.
     */
    private String question;

    /**
     * The holder's item field is filled only by initView, which casts convertView; that cast holds
     * because getItemView always creates a BookListItem1View.
     */
    static class BookListItemHolder extends BaseListViewHolder<View> {
        BookListItem1View item;

        public BookListItemHolder(Context context) {
            super(context);
        }

        @Override
        public void initView(View convertView) {
            item = (BookListItem1View) convertView;
            item.noShowMore();
        }

        @Override
        public BookListItem1View getItemView(Context context) {
            return new BookListItem1View(context);
        }
    }

    /**
     * Binds each BooklistThemeInfo onto the holder's BookListItem1View; bookListView gets one of
     * these in bindViews and receives its rows from showBookList.
     */
    static class BookListAdapter extends BaseListAdapter<BooklistThemeInfo, BookListItemHolder> {

        public BookListAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindHolder(BookListItemHolder holder, BooklistThemeInfo bookList, int position) {
            holder.item.bindView(bookList);
        }

        @Override
        public BookListItemHolder onCreateViewHolder(Context context, int viewType) {
            return new BookListItemHolder(context);
        }
    }

    /**
     * Replaces the label chips with the presenter's current list; bindViews calls it once, and it
     * is public so the chips can be rebuilt after that.
     */
    public void loadLabels() {
        userTabs.setKeywords(mPresenter.getLabels());
    }

    /**
     * Builds one chip for the label row. An ext label gets a highlight-colored import icon before
     * its text and no close icon; tapping it opens the add dialog through the userTabs callback.
     * Any other label gets gray text followed by a close icon that opens the delete dialog.
     */
    private View createLabelView(BookListLabelInfo tab) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(getContext());
        tv.setText(tab.getName());
        tv.setTextSize(13);
        tv.setSingleLine();
        IconView icon = null;
        IconView closeIcon;
        if (tab.isExtLabel()) {
            icon = new IconView(getContext());
            icon.setText(getResources().getString(R.string.icon_import));
            icon.setTextSize(13);
            // The left margin applies only when the import icon sits before the text, so that the
            // icon and text do not touch.
            textLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_7_5);
            icon.setTextColor(PluginRely.getHighlightColor());
            tv.setTextColor(PluginRely.getHighlightColor());
            root.setBackground(ViewUtil.frameDrawable2(1, 16, PluginRely.getHighlightColor(), 0));
            closeIcon = null;
        } else {
            closeIcon = new IconView(getContext());
            closeIcon.setText(getResources().getString(R.string.icon_close));
            closeIcon.setTextSize(13);
            closeIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.text_two_level_color));
            closeIcon.setOnClickListener(v -> showDeleteLabelDialog(tab, v));
            closeIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.text_two_level_color));
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one_level_color));
            root.setBackground(ViewUtil.frameDrawable2(1, 16,
                    ContextCompat.getColor(getContext(), R.color.segment_line_color),
                    ContextCompat.getColor(getContext(), R.color.item_bg_color)));
        }
        // Horizontal padding is 12 dp and vertical padding is 7.5 dp, the same values
        // createTagView uses, so label chips and question chips match in size.
        int h = getResources().getDimensionPixelSize(R.dimen.dp_12);
        int v = getResources().getDimensionPixelSize(R.dimen.dp_7_5);
        root.setPadding(h, v, h, v);
        if (icon != null) {
            root.addView(icon);
        }
        root.addView(tv, textLayoutParams);
        if (closeIcon != null) {
            root.addView(closeIcon);
        }
        return root;
    }

    /**
     * Theme tabs are plain text prefixed with "# ", with no background, so they read as hashtags
     * rather than buttons.
     */
    private View createHashtagView(String name) {
        TextView root = new TextView(getContext());
        root.setText("# " + name);
        root.setTextSize(14);
        root.setSingleLine();
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setTextColor(ContextCompat.getColor(getContext(), R.color.text_three_level_color));
        return root;
    }

    /**
     * A suggested-question chip for innerAskTabs, with the same framed background and padding as a
     * regular label chip.
     */
    private View createTagView(String name) {
        TextView root = new TextView(getContext());
        root.setText(name);
        root.setTextSize(13);
        root.setSingleLine();
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one_level_color));
        root.setBackground(ViewUtil.frameDrawable2(1, 16,
                ContextCompat.getColor(getContext(), R.color.segment_line_color),
                ContextCompat.getColor(getContext(), R.color.item_bg_color)));
        int h = getResources().getDimensionPixelSize(R.dimen.dp_12);
        int v = getResources().getDimensionPixelSize(R.dimen.dp_7_5);
        root.setPadding(h, v, h, v);
        return root;
    }

    /**
     * Finds every view, styles them, wires callbacks and then calls loadLabels and
     * showInitialState. Those two calls come last because they read userTabs, the progress views,
     * the shimmer and the presenter, all of which must be set up first.
     */
    private void bindViews(View root) {
        stateBar = root.findViewById(R.id.state_bar);
        backIcon = root.findViewById(R.id.iv_back);
        titleBarCenter = root.findViewById(R.id.title_bar_center);
        aiGifTop = root.findViewById(R.id.iv_ai_gif0);
        moreIcon = root.findViewById(R.id.iv_more);
        audioOffIcon = root.findViewById(R.id.iv_audio_off);
        rootLayout = root.findViewById(R.id.new_root);
        aiGifImage = root.findViewById(R.id.iv_ai_gif);
        titleInput = root.findViewById(R.id.et_input_title);
        innerAskTabs = root.findViewById(R.id.inner_ask_root);
        userTabsBackground = root.findViewById(R.id.user_tabs_bg);
        userTabs = root.findViewById(R.id.user_tabs);
        progressScroll = root.findViewById(R.id.new_progress_root);
        progressNameText = root.findViewById(R.id.progress_tv_name);
        stopButton = root.findViewById(R.id.progress_bt_stop);
        stopIcon = root.findViewById(R.id.progress_bt_stop_iv);
        stopText = root.findViewById(R.id.progress_bt_stop_tv);
        progressRoot = root.findViewById(R.id.progress_root);
        progress1 = root.findViewById(R.id.progress_progress1_img_pg);
        progress1Text = root.findViewById(R.id.progress_progress1_img_tv);
        progress2 = root.findViewById(R.id.progress_progress2_img_pg);
        progress2Text = root.findViewById(R.id.progress_progress2_img_tv);
        progress3 = root.findViewById(R.id.progress_progress3_img_pg);
        progress3Text = root.findViewById(R.id.progress_progress3_img_tv);
        progress4 = root.findViewById(R.id.progress_progress4_img_pg);
        progress4Text = root.findViewById(R.id.progress_progress4_img_tv);
        divider2 = root.findViewById(R.id.view_line2);
        View askTitleRoot = root.findViewById(R.id.root_ask_title);
        askTitleText = root.findViewById(R.id.tv_ask_title);
        askTitleIcon = root.findViewById(R.id.iv_ask_title);
        askContentText = root.findViewById(R.id.tv_ask_content);
        bookListTitleRoot = root.findViewById(R.id.root_book_list_title);
        bookListTitleText = root.findViewById(R.id.tv_book_list_title);
        bookListTitleIcon = root.findViewById(R.id.iv_book_list_title);
        bookListContentRoot = root.findViewById(R.id.root_book_list_content);
        bookListNameText = root.findViewById(R.id.tv_book_list_name);
        bookListEditButton = root.findViewById(R.id.bt_book_list_edit);
        themeTabs = root.findViewById(R.id.tv_tabs);
        divider3 = root.findViewById(R.id.view_line_3);
        defaultBookList = root.findViewById(R.id.default_book_list);
        loadingShimmer = root.findViewById(R.id.loading_shimmer);
        bookListRoot = root.findViewById(R.id.root_book_list);
        bookListView = root.findViewById(R.id.root_book_list_book);
        collectButton = root.findViewById(R.id.bt_collect);
        detailsButton = root.findViewById(R.id.bt_details);
        imgTitleRoot = root.findViewById(R.id.root_img_title);
        imgTitleText = root.findViewById(R.id.tv_img_title);
        imgTitleArrow = root.findViewById(R.id.iv_img_title);
        imgRoot = root.findViewById(R.id.root_img);
        imageView = root.findViewById(R.id.iv_img);
        imgDownloadButton = root.findViewById(R.id.bt_img_download);
        imgBigButton = root.findViewById(R.id.bt_img_big);
        // Auto start is off, so the shimmer runs only when showLoading starts it.
        loadingShimmer.setShimmer(new Shimmer.AlphaHighlightBuilder()
                .setDuration(1500L)
                .setAutoStart(false).build());
        commitButton = root.findViewById(R.id.bt_commit);
        // Sizes the spacer to the status bar height so the title bar sits below it.
        stateBar.getLayoutParams().height = Util.getStatusBarHeight();
        collectButton.setBackground(ViewUtil.normalDrawable(22,
                ViewUtil.percentageAlphaColor(ContextCompat.getColor(getContext(), R.color.one_level_color), 0.1f)));
        detailsButton.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, getResources().getDimensionPixelSize(R.dimen.dp_22)));
        imgDownloadButton.setBackground(ViewUtil.normalDrawable(22,
                ViewUtil.percentageAlphaColor(ContextCompat.getColor(getContext(), R.color.one_level_color), 0.1f)));
        imgBigButton.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, getResources().getDimensionPixelSize(R.dimen.dp_22)));
        commitButton.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, getResources().getDimensionPixelSize(R.dimen.dp_22)));
        bookListEditButton.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, getResources().getDimensionPixelSize(R.dimen.dp_14)));
        stopButton.setBackground(ViewUtil.normalDrawable(getResources().getDimensionPixelSize(R.dimen.dp_12),
                ViewUtil.percentageAlphaColor(PluginRely.getHighlightColor(), 0.1f)));
        stopIcon.setTextColor(PluginRely.getHighlightColor());
        stopText.setTextColor(PluginRely.getHighlightColor());
        stopText.setText("停止推荐");
        // All four rings start in the same third-level gray and show their step number instead of
        // a percentage.
        setupProgressItem(progress1, progress1Text, "1", ContextCompat.getColor(getContext(), R.color.text_three_level_color));
        setupProgressItem(progress2, progress2Text, "2", ContextCompat.getColor(getContext(), R.color.text_three_level_color));
        setupProgressItem(progress3, progress3Text, "3", ContextCompat.getColor(getContext(), R.color.text_three_level_color));
        setupProgressItem(progress4, progress4Text, "4", ContextCompat.getColor(getContext(), R.color.text_three_level_color));
        divider2.setBackground(new DashDrawable(ContextCompat.getColor(getContext(), R.color.three_level_color), 10, 10));
        divider3.setBackground(new DashDrawable(ContextCompat.getColor(getContext(), R.color.three_level_color), 10, 10));
        backIcon.setOnClickListener(this::onBackClick);

        userTabs.setFirstTopMargin(0);
        userTabs.setCallback(new TabStreamLayout.TabLayoutCallback<BookListLabelInfo>() {
            @Override
            public View createTextView(BookListLabelInfo tab) {
                return createLabelView(tab);
            }

            // Only the ext label reacts to a tap here; a regular label is removed through its
            // close icon instead.
            @Override
            public void onClicked(View rootView, BookListLabelInfo tab) {
                if (tab.isExtLabel()) {
                    showAddLabelDialog();
                }
            }
        });
        innerAskTabs.setFirstTopMargin(0);
        innerAskTabs.setCallback(new TabStreamLayout.TabLayoutCallback<String>() {
            @Override
            public View createTextView(String tab) {
                return createTagView(tab);
            }

            // Tapping a suggested question submits its text directly, without placing it in the
            // input box.
            @Override
            public void onClicked(View rootView, String tab) {
                getPresenter().submitQuestion(tab);
            }
        });
        themeTabs.setFirstTopMargin(0);
        themeTabs.setCallback(new TabStreamLayout2.TabLayoutCallback<JSONObject>() {
            @Override
            public View createTextView(JSONObject tab) {
                // A theme tab's text comes from the "name" key of its JSON object; taps on theme
                // tabs are ignored.
                return createHashtagView(tab.getString("name"));
            }

            @Override
            public void onClicked(View rootView, JSONObject tab) {
            }
        });

        loadLabels();

        commitButton.setOnClickListener(this::onCommitClick);
        askTitleRoot.setOnClickListener(this::onAskTitleClick);
        imgTitleRoot.setOnClickListener(this::onImgTitleClick);
        collectButton.setOnClickListener(this::onCollectClick);
        detailsButton.setOnClickListener(this::onDetailsClick);
        bookListEditButton.setOnClickListener(this::onEditClick);
        imgBigButton.setOnClickListener(this::onBigClick);
        imgDownloadButton.setOnClickListener(this::onDownloadClick);
        // The stop button returns to the entry screen; showInitialState also calls release on the
        // presenter.
        stopButton.setOnClickListener(v -> showInitialState());

        bookListView.setAdapter(new BookListAdapter(getContext()));

        titleInput.setOnEditorActionListener(this::onEditorAction);

        // Ends on the entry screen, so the fragment always opens in mode 0 with the keyboard
        // requested.
        showInitialState();
    }

    /**
     * The ring shows its fixed content string rather than a percentage. The given color is used
     * for the ring background and the caption text, while the ring text uses the highlight color.
     */
    private void setupProgressItem(CircularProgressView circularProgressView, TextView textView, String content, int color) {
        circularProgressView.setTextColor(PluginRely.getHighlightColor());
        circularProgressView.setTextShowProgress(false);
        circularProgressView.setTextShowContent(content);
        circularProgressView.setShowProgressEnd(true);
        circularProgressView.setProgressBackgroundColor(color);
        textView.setTextColor(color);
    }

    /**
     * The collected state exists only as the button text, so this comparison and onCollectClick
     * depend on setCollectedState being the only place that writes that text.
     */
    public boolean isCollected() {
        return collectButton.getText().toString().equals("已收藏");
    }

    public void setCollectedState(boolean isCollected) {
        collectButton.setText(isCollected ? "已收藏" : "收藏书单");
    }

    /**
     * Returns to the entry screen: it hides the title bar center and the progress screen, clears
     * the question and input, sets mode to 0, releases the presenter and reopens the keyboard.
     */
    public void showInitialState() {
        Util.hideViews(new View[]{titleBarCenter, progressScroll});
        Util.showViews(new View[]{rootLayout});
        question = null;

        titleInput.setText("");
        commitButton.setVisibility(View.VISIBLE);
        GlideLoader.setCoverPluginGif(aiGifImage, R.drawable.ic_ai_ask);
        mode = 0;
        // This runs after mode is set to 0, so any answer callback that still arrives is dropped
        // by the mode check.
        getPresenter().release();
        focusInput();

        // The shimmer is only started outside iReader (see showLoading), so only that case needs
        // stopping and hiding here.
        if (!PluginRely.isIReader()) {
            if (loadingShimmer.isShimmerStarted()) {
                loadingShimmer.stopShimmer();
            }
            if (loadingShimmer.isShimmerVisible()) {
                loadingShimmer.hideShimmer();
            }
        }
    }

    /**
     * Raises ring 2 to a floor of 20 without lowering it: a ring at 10 becomes 20, while a ring at
     * 30 is left as it is.
     */
    private void resetProgress2() {
        if (progress2.getProgress() < 20) {
            progress2.setProgress(20);
        }
    }

    /**
     * Switches to the generating screen for a question. It resets the rings and answer area, hides
     * the book list and image sections, sets mode to 1 and hides the keyboard.
     */
    public void showThinking(String question) {
        this.question = question;
        Util.showViews(new View[]{titleBarCenter, progressScroll, progressRoot});
        Util.hideViews(new View[]{rootLayout, commitButton});

        // Every ring returns to 0 first, so a second question does not start from the previous
        // question's progress.
        progress1.setProgress(0, false);
        progress2.setProgress(0, false);
        progress3.setProgress(0, false);
        progress4.setProgress(0, false);

        // Ring 1 fills as soon as the question is accepted. Ring 2 is raised to 20 one second
        // later by resetProgress2, unless it has already gone past 20.
        progress1.setProgress(100);
        progress2.postDelayed(this::resetProgress2, 1000);

        askTitleText.setText("思考中...");
        askContentText.setText("");
        // The arrow icon stays hidden while thinking, and onAskTitleClick also ignores taps while
        // the title shows the thinking text.
        askTitleIcon.setVisibility(View.GONE);
        answerExpanded = true;
        updateAnswerArrow();

        bookListTitleRoot.setVisibility(View.GONE);
        bookListContentRoot.setVisibility(View.GONE);
        imgTitleRoot.setVisibility(View.GONE);
        imgRoot.setVisibility(View.GONE);
        progressNameText.setText(question);
        // Under iReader the animated top image is hidden; otherwise it loads the same gif as the
        // entry screen.
        if (PluginRely.isIReader()) {
            aiGifTop.setVisibility(View.GONE);
        } else {
            GlideLoader.setCoverPluginGif(aiGifTop, R.drawable.ic_ai_ask);
        }
        mode = 1;

        hideKeyboard();
    }

    /**
     * Each successful chunk replaces the answer text with the full markdown content and adds 10 to
     * ring 2 while it is at most 80. For example 20 becomes 30, then 40, up to 80 becoming 90,
     * where it stops until completion sets 100.
     */
    public void onAnswerUpdate(boolean isError, String content) {
        if (mode == 0) {
            return;
        }
        // An error fills ring 2 and shows the error text, but it does not call onAnswerComplete,
        // so book list loading is not started from here.
        if (isError) {
            Log.e("测试问答", "问答异常");
            askTitleText.setText("思考过程");
            askContentText.setText("服务异常");
            progress2.setProgress(100);
        } else {
            Log.e("测试问答", "问答回答中...");
            askTitleText.setText("思考过程");
            PluginRely.setMarkDown(askContentText, content);
            float progress = progress2.getProgress();
            if (progress <= 80) {
                progress = progress + 10;
            }
            progress2.setProgress(progress);
        }
        // The scroll is posted so that it measures the layout after the new answer text has been
        // laid out.
        scrollLater();
    }

    /**
     * Collapses the answer, shows its arrow and moves on to book list loading. Like
     * onAnswerUpdate, it does nothing once mode is back to 0.
     */
    public void onAnswerComplete() {
        if (mode == 0) {
            return;
        }
        Log.e("测试问答", "问答完成");
        progress2.setProgress(100);
        askTitleText.setText("思考过程");
        askTitleIcon.setVisibility(View.VISIBLE);
        answerExpanded = false;
        updateAnswerArrow();
        showLoading();
    }

    /**
     * The only setter for ring 3; nothing else in the fragment moves it except the reset to 0 in
     * showThinking.
     */
    public void setProgress3(int progress) {
        progress3.setProgress(progress);
    }

    /**
     * Shows the book list section with a shimmer in place of the list, and puts the question in as
     * the list name. It then asks the presenter to fetch the list info.
     */
    public void showLoading() {
        bookListTitleRoot.setVisibility(View.VISIBLE);
        bookListContentRoot.setVisibility(View.VISIBLE);
        loadingShimmer.setVisibility(View.VISIBLE);
        if (!PluginRely.isIReader()) {
            // A shimmer that is already visible only needs starting; otherwise showShimmer(true)
            // both makes it visible and starts it.
            if (loadingShimmer.isShimmerVisible()) {
                loadingShimmer.startShimmer();
            } else {
                loadingShimmer.showShimmer(true);
            }
        }

        bookListRoot.setVisibility(View.GONE);
        bookListNameText.setText(question);
        // INVISIBLE rather than GONE keeps the edit button's space, so the title row does not
        // shift when showBookList reveals it.
        bookListEditButton.setVisibility(View.INVISIBLE);
        // Clears any theme tabs left over from a previous question while the new list loads.
        themeTabs.setKeywords(null);
        getPresenter().fetchInfo();
    }

    /**
     * Replaces the shimmer with the real list, collected state, theme tabs and books. Ring 4 is
     * set to 50, and showCover later completes it.
     */
    public void showBookList(BookListInfo bookListInfo) {
        if (!PluginRely.isIReader()) {
            loadingShimmer.hideShimmer();
            loadingShimmer.stopShimmer();
        }
        loadingShimmer.setVisibility(View.GONE);
        bookListRoot.setVisibility(View.VISIBLE);
        bookListEditButton.setVisibility(View.VISIBLE);
        setCollectedState(bookListInfo.isCollected());
        themeTabs.setKeywords(bookListInfo.getLabel());
        List<BooklistThemeInfo> known = bookListInfo.getKnows();
        bookListView.setData(known);
        progress4.setProgress(50);
    }

    /**
     * An empty hint or an empty or null keyword list leaves the current hint and chips untouched
     * rather than clearing them.
     */
    public void setHintAndKeywords(String hint, List<String> keywords) {
        if (!TextUtils.isEmpty(hint)) {
            titleInput.setHint(hint);
        }
        if (keywords != null && keywords.size() > 0) {
            innerAskTabs.setKeywords(keywords);
        }
    }

    /**
     * A null bitmap completes ring 4 without showing the image section. A bitmap opens the image
     * section and sizes the image view to its aspect ratio; for example 600 by 800 gives 0.75. In
     * both cases the progress rows collapse one second later.
     */
    public void showCover(Bitmap bitmapData) {
        if (bitmapData == null) {
            progress4.setProgress(100);
            imgTitleRoot.postDelayed(this::hideProgressRoot, 1000);
        } else {
            imgTitleRoot.setVisibility(View.VISIBLE);
            imgExpanded = true;
            updateImgArrow();
            float ratio = (float) bitmapData.getWidth() / bitmapData.getHeight();
            imageView.setRatio(ratio);
            imageView.setBackground(new BitmapDrawable(getResources(), bitmapData));
            progress4.setProgress(100);
            imgTitleRoot.postDelayed(this::hideProgressRootLater, 1000);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_new_ai_book_list_layout, container, false);
    }

    public NewAiBookListFragment() {
        setPresenter(new NewAiBookListPresenter(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // bindViews runs before the superclass handling, so the view fields are already set when
        // that handling runs.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * While generating, back returns to the entry screen and consumes the press; on the entry
     * screen it falls through to the default behavior.
     */
    @Override
    public boolean onBackPress() {
        if (mode == 1) {
            showInitialState();
            return true;
        }
        return super.onBackPress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both result paths go to the same presenter method, so results are handled the same
        // whichever way they arrive.
        getPresenter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        getPresenter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getPresenter().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Mirrors onBackPress: while generating it returns to the entry screen, and otherwise it
     * closes the fragment.
     */
    private void onBackClick(View view) {
        if (mode == 1) {
            showInitialState();
        } else {
            finish();
        }
    }

    /**
     * The trimmed text is used only to reject blank input; the untrimmed text is what gets
     * submitted.
     */
    private void onCommitClick(View view) {
        if (mode == 0) {
            if (!TextUtils.isEmpty(titleInput.getText().toString().trim())) {
                getPresenter().submitQuestion(titleInput.getText().toString());
            } else {
                PluginRely.showToast("请输入标题！");
            }
        } else {
            PluginRely.showToast("顺序");
        }
    }

    /**
     * Toggling is blocked while the title still shows the thinking text, so the answer cannot be
     * collapsed before any content has arrived.
     */
    private void onAskTitleClick(View view) {
        String currentText = askTitleText.getText().toString();
        if (currentText.equals("思考中...")) {
            return;
        }
        answerExpanded = !answerExpanded;
        updateAnswerArrow();
    }

    /**
     * Expanding shows the text at once, while collapsing shrinks it vertically over 200 ms and
     * only then sets it GONE.
     */
    private void updateAnswerArrow() {
        if (answerExpanded) {
            askTitleIcon.setText(getResources().getString(R.string.icon_arrow_up));
            askContentText.setVisibility(View.VISIBLE);
        } else {
            askTitleIcon.setText(getResources().getString(R.string.icon_arrow_down));
            animateScale(false, askContentText, 1, 1, 1, 0, 200);
        }
    }

    private void onImgTitleClick(View view) {
        imgExpanded = !imgExpanded;
        updateImgArrow();
    }

    /**
     * Unlike the answer arrow, the image section opens and closes at once, with no animation.
     */
    private void updateImgArrow() {
        if (imgExpanded) {
            imgTitleArrow.setText(getResources().getString(R.string.icon_arrow_up));
            imgRoot.setVisibility(View.VISIBLE);
        } else {
            imgTitleArrow.setText(getResources().getString(R.string.icon_arrow_down));
            imgRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the current state as read from the button text, not the desired new state.
     */
    private void onCollectClick(View view) {
        boolean isNow = collectButton.getText().toString().equals("已收藏");
        mPresenter.setCollected(isNow);
    }

    private void onDetailsClick(View view) {
        mPresenter.openDetailPage();
    }

    private void onEditClick(View view) {
        mPresenter.openBookListPage();
    }

    private void onBigClick(View view) {
        mPresenter.shareBitmap();
    }

    private void onDownloadClick(View view) {
        mPresenter.saveBitmapToGallery();
    }

    /**
     * Only the search action submits. Every path returns false, so the event is never reported as
     * handled.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(titleInput.getText().toString().trim())) {
                getPresenter().submitQuestion(titleInput.getText().toString());
            } else {
                PluginRely.showToast("请输入标题！");
                return false;
            }
        }
        return false;
    }

    /**
     * Makes the input focusable, places the cursor after any existing text and requests the soft
     * keyboard.
     */
    private void focusInput() {
        titleInput.setFocusableInTouchMode(true);
        titleInput.setFocusable(true);
        titleInput.setCursorVisible(true);
        titleInput.requestFocus();
        titleInput.findFocus();
        titleInput.setSelection(titleInput.getText().toString().length());
        Util.showInputMethodManagerKeyStore(titleInput, true);
    }

    /**
     * Hides the keyboard using the input's window token and hides the cursor so the input does not
     * look active while generating.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
        titleInput.setCursorVisible(false);
    }

    /**
     * Scrolls so that the bottom of the content lines up with the bottom of the viewport. For
     * example, content 1800 px tall in a 1200 px view scrolls to 600. Content that fits gives a
     * value of 0 or less, and then no scroll happens.
     */
    private void scrollToBottom() {
        View childView = progressScroll.getChildAt(0);
        if (childView != null) {
            int scrollY = childView.getHeight() - progressScroll.getHeight();
            if (scrollY > 0) {
                progressScroll.smoothScrollTo(0, scrollY);
            }
        }
    }

    private void scrollLater() {
        progressScroll.post(this::scrollToBottom);
    }

    /**
     * Collapses the whole progress row block upward over 200 ms and then sets it GONE.
     */
    private void hideProgressRoot() {
        animateScale(false, progressRoot, 1, 1, 1, 0, 200);
    }

    private void hideProgressRootLater() {
        animateScale(false, progressRoot, 1, 1, 1, 0, 200);
    }

    /**
     * Builds a single-line input limited to 10 characters by a LengthFilter and shows it in a
     * centered dialog. setTextCursorDrawable exists only from Android Q, so the cursor drawable is
     * cleared only on those versions.
     */
    private void showAddLabelDialog() {
        EditText editText = new EditText(getContext());
        editText.setMaxLines(1);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        editText.setBackground(ViewUtil.frameDrawable2(1, 4,
                ContextCompat.getColor(getContext(), R.color.item_bg_stroke_color),
                ContextCompat.getColor(getContext(), R.color.import2_bg_color)));
        editText.setHint("请输入");
        editText.setTextColor(ContextCompat.getColor(getContext(), R.color.import_text_color));
        editText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.import_hint_text_color));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.setTextCursorDrawable(null);
        }
        editText.setTextSize(15);
        int h = getResources().getDimensionPixelSize(R.dimen.dp_12);
        int v = getResources().getDimensionPixelSize(R.dimen.dp_13);
        editText.setPadding(h, v, h, v);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);

        new CenterRootDialog(getContext())
                .setTitle("新增标签")
                .setSubTitle("每个标签最多可输入10个字")
                .content(viewGroup -> {
                    viewGroup.addView(editText, layoutParams);
                })
                .setType2Submit("确定")
                .showType(1)
                .setOnDialogClickListener((dialog, which, view) -> onNewLabelConfirm(editText, dialog, which, view))
                .show();
    }

    /**
     * The dialog is dismissed whatever was pressed, and a label is added only when which is 1. The
     * text is passed as entered, with no emptiness check here.
     */
    private void onNewLabelConfirm(EditText editText, BaseDialog baseDialog, int which, View view) {
        baseDialog.dismiss();
        if (which == 1) {
            mPresenter.addLabel(editText.getText().toString());
        }
    }

    /**
     * Scales the view from its top edge (pivot at the horizontal center and y 0), so a 1-to-0
     * vertical scale folds it upward. The visibility chosen by show is applied only when the
     * animation ends.
     */
    public static void animateScale(final boolean show, final View target, float xStart, float xEnd, float yStart, float yEnd, long duration) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(xStart, xEnd, yStart, yEnd, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                target.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        target.startAnimation(scaleAnimation);
    }

    /**
     * Asks for confirmation before removing a label; the left button is cancel and the right
     * button is delete, colored as a warning.
     */
    private void showDeleteLabelDialog(BookListLabelInfo tab, View view) {
        new CenterCommentDialog(getContext())
                .setTitle("删除提示")
                .setContent("删除此标签后，书单与该标签的关联将\n被取消")
                .left(NewAiBookListFragment::setCancelText)
                .right(this::setDeleteText)
                .setOnDialogClickListener((dialog, which, v) -> onDeleteConfirm(tab, dialog, which, v))
                .show();
    }

    private static void setCancelText(TextView tv) {
        tv.setText("取消");
        tv.setTextColor(PluginRely.getHighlightColor());
    }

    private void setDeleteText(TextView tv) {
        tv.setText("删除");
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.msg_point_out));
    }

    /**
     * As with adding, the dialog always closes, and the label is removed only when which is 1.
     */
    private void onDeleteConfirm(BookListLabelInfo tab, BaseDialog dialog, int which, View v) {
        dialog.dismiss();
        if (which == 1) {
            mPresenter.removeLabel(tab);
        }
    }
}
