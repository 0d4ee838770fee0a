/*
 * Screen for choosing labels for a book list. It has a title bar with a live count and a done
 * action, a strip of the labels already chosen, and two tabs whose label lists come from the
 * presenter. The limits arrive as fragment arguments in onCreate, and bindViews builds and wires
 * the views. Every chip is made by labelViewOf, whose labelType argument decides the chip's look,
 * its icons and what deleting it does. Chip clicks go through selectLabel into the presenter,
 * whose getters supply every list and count shown. refreshSelectedLabels and switchTab are the
 * public methods that rebuild the strip, the title and the list from the presenter's current data.
 */
package com.selmero.reader.bookstore.bookList;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;
import bookstore2.StringRes;

import com.selmero.reader.bookstore.model.BookListLabelInfo;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.dialog.CenterRootDialog;
import com.selmero.reader.ui.drawable.SizeDrawable;
import com.selmero.reader.ui.tb_pager.ExtTabLayout;
import com.selmero.reader.ui.tb_pager.TabItem;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.TabStreamLayout;
import com.selmero.reader.util.ViewUtil;

import java.util.Objects;

public class BookListSelectLabelFragment extends BaseFragment<BookListSelectLabelPresenter>{
    private TitleBar titleBar;
    private FrameLayout labelContainer;
    private TabStreamLayout selectedLayout , labelLayout;
    private ExtTabLayout tabLayout;
    /**
     * Selection cap shown in the title and enforced by selectLabel, and the creation limit handed
     * to the presenter with each new custom label.
     */
    private int maxSelectedCount , maxCreateCount;

    /**
     * The presenter is attached in the constructor, ahead of every lifecycle callback that reads
     * mPresenter.
     */
    public BookListSelectLabelFragment() { setPresenter(new BookListSelectLabelPresenter(this)); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Bundle.getInt returns 0 for a missing key. A missing or zero maxSelected therefore falls
        // back to 5, while maxCreate has no fallback and can stay 0. Without any arguments, both
        // limits stay 0.
        if(args != null){
            maxSelectedCount = args.getInt("maxSelected");
            maxCreateCount = args.getInt("maxCreate");
            if(maxSelectedCount == 0){
                maxSelectedCount = 5;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_select_label , container , false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are looked up and wired before the base class's onViewCreated runs.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindViews(View view){
        titleBar = view.findViewById(IdRes.titleBar);
        labelContainer = view.findViewById(IdRes.labelContainer);
        selectedLayout = view.findViewById(IdRes.selectedLayout);
        tabLayout = view.findViewById(IdRes.tabLayout);
        labelLayout = view.findViewById(IdRes.labelLayout);

        titleBar.setImmersive(true);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(v -> finish());
        updateTitle();
        titleBar.addMenu(new DoneMenu(this));

        labelContainer.setBackground(ViewUtil.normalDrawable(8 , ContextCompat.getColor(getContext(), ColorRes.colorCardBackground)));

        // Chips in the selected strip are built with ACTION_UNSELECT as their type. Tapping one
        // only reacts when it is the extension label, which opens the custom label dialog.
        selectedLayout.setFirstTopMargin(0).setLeftMargin(getResources().getDimensionPixelSize(DimenRes.tabStreamMargin))
                .setRightMargin(getResources().getDimensionPixelSize(DimenRes.tabStreamMargin)).setCallback(new TabStreamLayout.TabLayoutCallback<BookListLabelInfo>() {
            @Override
            public View createTextView(BookListLabelInfo info) {
                return labelViewOf(info , BookListSelectLabelPresenter.ACTION_UNSELECT);
            }

            @Override
            public void onClicked(View v, BookListLabelInfo information) {
                if(information.isExtLabel()){
                    openCustomLabelDialog();
                }
            }
        });
        selectedLayout.setKeywords(mPresenter.getSelectedLabels());

        labelLayout.setFirstTopMargin(0).setLeftMargin(getResources().getDimensionPixelSize(DimenRes.horizontalPadding))
                .setRightMargin(getResources().getDimensionPixelSize(DimenRes.horizontalPadding))
                .setCallback(new TabStreamLayout.TabLayoutCallback<BookListLabelInfo>() {
                    @Override
                    public View createTextView(BookListLabelInfo information) {
                        // The type passed is the current tab index, so chips from the first tab
                        // get 0 and chips from the second get 1, and labelViewOf compares these
                        // with the presenter's constants.
                        return labelViewOf(information , tabLayout.getSelectedTabPosition());
                    }

                    @Override
                    public void onClicked(View v, BookListLabelInfo information) {
                        // The chip's selected state is flipped only after selectLabel accepts the
                        // change. If the cap is reached, the selection is refused and the chip
                        // keeps its old look.
                        boolean select = v.isSelected();
                        if(selectLabel(information , !select , true)){
                            v.setSelected(!select);
                        }
                    }
                });

        styleTabLayout(tabLayout);
        TabItem commonTab = new TabItem(getContext());
        commonTab.text = "常见书单标签";
        tabLayout.addView(commonTab);
        TabItem myTab = new TabItem(getContext());
        myTab.setText("我的书单标签");
        tabLayout.addView(myTab);
        // The first tab is selected before the listener below is attached, so this selection does
        // not reload labelLayout. Its list is filled by switchTab or by a later tab change.
        tabLayout.selectTab(tabLayout.getTabAt(0));
        tabLayout.addOnTabSelectedListener(new ExtTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(ExtTabLayout.Tab tab) {
                // Tabs are told apart by their title text: the first tab's title loads the system
                // labels, and any other title loads the user labels. requireNonNull throws at once
                // if a tab has no text.
                Objects.requireNonNull(tab.getText());
                if(tab.getText().toString().equals("常见书单标签")){
                    labelLayout.setKeywords(mPresenter.getSystemLabels());
                }else{
                    labelLayout.setKeywords(mPresenter.getUserLabels());
                }
            }

            @Override
            public void onTabUnselected(ExtTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(ExtTabLayout.Tab tab) {
            }
        });
    }

    /**
     * Rebuilds the selected strip and the count in the title from the presenter's current
     * selection.
     */
    public void refreshSelectedLabels(){
        selectedLayout.setKeywords(mPresenter.getSelectedLabels());
        updateTitle();
    }

    private void updateTitle(){
        // For example, 3 selected labels with the default cap produce the count part (3/5).
        titleBar.setTitleCenter("书单 · 标签选择（" + mPresenter.getSelectedCount() + "/" + maxSelectedCount + "）", false);
    }

    /**
     * A position of -1 keeps the current tab and reloads its list. Any other position selects that
     * tab if it is not already selected, then loads system labels for 0 and user labels otherwise.
     */
    public void switchTab(int position){
        int cupPosition = tabLayout.getSelectedTabPosition();
        if(position != -1){
            if(cupPosition != position){
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
            labelLayout.setKeywords(position == 0 ? mPresenter.getSystemLabels() : mPresenter.getUserLabels());
        }else{
            labelLayout.setKeywords(cupPosition == 0 ? mPresenter.getSystemLabels() : mPresenter.getUserLabels());
        }
    }

    /**
     * Returns whether the change was applied. Deselecting always succeeds, but selecting is
     * refused once the presenter reports maxSelectedCount or more already chosen. For example,
     * with a cap of 5 and 5 selected, a sixth returns false, leaves information untouched and
     * shows a toast if notice is true.
     */
    public boolean selectLabel(BookListLabelInfo information , boolean select , boolean notice){
        if(select){
            if(mPresenter.isCountAtLeast(maxSelectedCount)) {
                if(notice) {
                    PluginRely.showToast("最多选择" + maxSelectedCount + "个标签");
                }
                return false;
            }
        }
        // The model flag is set before the presenter is told, so the presenter receives
        // information already carrying the new state.
        information.setSelected(select);
        mPresenter.setLabelSelected(select , information);
        return true;
    }

    /**
     * Shows a centered dialog holding a one-line input that the length filter caps at 10
     * characters.
     */
    private void openCustomLabelDialog() {
        EditText editText = new EditText(getContext());
        editText.setMaxLines(1);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        editText.setBackground(ViewUtil.frameDrawable2(1f, 4f
                , ContextCompat.getColor(getContext(), ColorRes.inputFill), ContextCompat.getColor(getContext(), ColorRes.inputBorder)));
        editText.setHint("请输入");
        editText.setTextColor(ContextCompat.getColor(getContext(), ColorRes.inputText));
        editText.setHintTextColor(ContextCompat.getColor(getContext(), ColorRes.inputHint));
        // setTextCursorDrawable exists only from API 29, so older devices keep the default cursor.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            editText.setTextCursorDrawable(null);
        }
        editText.setTextSize(15);
        int horizontalPadding = getResources().getDimensionPixelSize(DimenRes.horizontalPadding);
        int verticalPadding = getResources().getDimensionPixelSize(DimenRes.verticalPadding);
        editText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(DimenRes.tabPadding);
        params.rightMargin = getResources().getDimensionPixelSize(DimenRes.tabPadding);
        new CenterRootDialog(getContext())
                .setTitle("自定义标签")
                .setSubTitle("每个标签最多可输入10个字")
                .content(root -> root.addView(editText, params))
                .setType2Submit("确定")
                .showType(1)
                .setOnDialogClickListener((dialog, which, tag) -> {
                    dialog.dismiss();
                    // Only which == 1 creates a label. The text goes to the presenter as typed,
                    // together with maxCreateCount.
                    if(which == 1){
                        mPresenter.createLabel(editText.getText().toString() , maxCreateCount);
                    }
                }).show();
    }

    /**
     * Builds one chip as a horizontal LabelRoot holding an optional check icon, the name and an
     * optional delete icon. labelType is either ACTION_UNSELECT from the selected strip or a tab
     * index from labelLayout. It picks the background and the icons, and it is passed back to the
     * presenter when the chip is deleted.
     */
    private View labelViewOf(BookListLabelInfo information , int labelType){
        LabelRoot root = new LabelRoot(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        boolean select = information.isSelected();
        // Display style of the label, derived from where it is shown
        int viewType;
        // In the STATE_NONE and ACTION_DELETE branches, the label also records labelType as its
        // source and keeps a reference to this chip, and the chip uses the card background color.
        if(labelType == BookListSelectLabelPresenter.STATE_NONE){
            viewType = BookListSelectLabelPresenter.STATE_PENDING;
            information.setFromType(labelType);
            information.setTagView(root);
            root.setBackground(ViewUtil.frameSelectedDrawable(1f , 16f ,  PluginRely.getHighlightColor() , 0 , 0 , ContextCompat.getColor(getContext(), ColorRes.colorCardBackground)));
        }else if(labelType == BookListSelectLabelPresenter.ACTION_DELETE){
            viewType = BookListSelectLabelPresenter.TYPE_TAG;
            information.setFromType(labelType);
            information.setTagView(root);
            root.setBackground(ViewUtil.frameSelectedDrawable(1f , 16f ,  PluginRely.getHighlightColor() , 0 , 0 , ContextCompat.getColor(getContext(), ColorRes.colorCardBackground)));
        }else{
            if(information.isExtLabel()) {
                viewType = BookListSelectLabelPresenter.TYPE_USER;
            }else{
                viewType = BookListSelectLabelPresenter.TYPE_TAG;
                select = false;
            }
            root.setBackground(ViewUtil.frameSelectedDrawable(1f, 16f, PluginRely.getHighlightColor(), 0, 0, Color.WHITE));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        // Icons exist only for matching view types. params is applied to the name alone, so its
        // margins space the name from the check icon on the left and the delete icon on the right.
        IconView v1 = null , v2 = null;
        if(viewType == BookListSelectLabelPresenter.TYPE_USER || viewType == BookListSelectLabelPresenter.TYPE_NEW){
            v1 = new IconView(getContext());
            v1.setText(getResources().getString(StringRes.iconCheck));
            v1.setTextSize(13);
            params.leftMargin = getResources().getDimensionPixelSize(DimenRes.smallSpacing);
            v1.setTextColor(ViewUtil.frameSelectedColor(PluginRely.getHighlightColor() , ContextCompat.getColor(getContext(), ColorRes.colorLabelText)));
        }
        if(viewType == BookListSelectLabelPresenter.TYPE_TAG || viewType == BookListSelectLabelPresenter.TYPE_NEW){
            v2 = new IconView(getContext());
            v2.setText(getResources().getString(StringRes.iconDelete));
            v2.setTextSize(13);
            v2.setTextColor(ContextCompat.getColor(getContext(), ColorRes.colorLabelText));
            // Deleting asks for confirmation first, and only which == 1 forwards the label and its
            // captured labelType to the presenter.
            v2.setOnClickListener(v -> new CenterCommentDialog(getContext())
                    .setTitle("删除提示")
                    .setContent("删除此标签后，书单与该标签的关联将\n被取消")
                    .left(left -> {
                        left.setText("取消");
                        left.setTextColor(PluginRely.getHighlightColor());
                    })
                    .right(right -> {
                        right.setText("删除");
                        right.setTextColor(ContextCompat.getColor(getContext(), ColorRes.colorDanger));
                    })
                    .setOnDialogClickListener((dialog, which, tag) -> {
                        dialog.dismiss();
                        if(which == 1){
                            mPresenter.onLabelAction(information , labelType);
                        }
                    }).show());
            params.rightMargin = getResources().getDimensionPixelSize(DimenRes.smallSpacing);
            // This selection-aware color replaces the plain color set above, so the delete icon
            // follows the chip's selected state like the name does.
            v2.setTextColor(ViewUtil.frameSelectedColor(PluginRely.getHighlightColor() , ContextCompat.getColor(getContext(), ColorRes.colorLabelText)));
        }
        TextView nameView = new TextView(getContext());
        nameView.setText(information.getName());
        nameView.setTextSize(13);
        nameView.setSingleLine();
        nameView.setTextColor(ViewUtil.frameSelectedColor(PluginRely.getHighlightColor() , ContextCompat.getColor(getContext(), ColorRes.colorLabelText)));
        int padding = getResources().getDimensionPixelSize(DimenRes.horizontalPadding);
        int vPadding = getResources().getDimensionPixelSize(DimenRes.smallSpacing);
        root.setPadding(padding , vPadding , padding , vPadding);
        if(v1 != null){
            root.addView(v1);
        }
        root.addView(nameView , params);
        if(v2 != null){
            root.addView(v2);
        }
        // Selection is applied after the children are added, because LabelRoot passes it down only
        // to the children present at that moment.
        root.setSelected(select);

        return root;
    }

    private void styleTabLayout(ExtTabLayout tabLayout) {
        tabLayout.setTabGravity(2);
        tabLayout.setTabMode(0);
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setTabRippleColorResource(ColorRes.rippleColor);

        int colorSelected = ContextCompat.getColor(getContext(), ColorRes.colorTabSelected);
        int colorNormal = ContextCompat.getColor(getContext(), ColorRes.colorTabNormal);
        int radius = getResources().getDimensionPixelOffset(DimenRes.tabIndicatorRadius);
        int width = getResources().getDimensionPixelOffset(DimenRes.tabIndicatorWidth);
        int height = getResources().getDimensionPixelOffset(DimenRes.tabIndicatorHeight);
        // The built-in indicator color is made transparent, and a custom gradient drawable with a
        // fixed width and height is used instead.
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        // The cast requires gradientThemeDrawable to return a SizeDrawable; any other type throws
        // ClassCastException here.
        SizeDrawable tabIndicator = (SizeDrawable) ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT , radius);
        tabIndicator.setWidth(width);
        tabIndicator.setBounds(0 ,0, width, height);
        tabLayout.setSelectedTabIndicator(tabIndicator);
        tabLayout.setSelectedTabIndicatorGravity(0);
        tabLayout.setTabTextColors(colorNormal, colorSelected);
        tabLayout.setTabTextSize(getResources().getDimensionPixelSize(DimenRes.tabTextSize));
        tabLayout.setTabPaddingStart(getResources().getDimensionPixelSize(DimenRes.tabPadding));
        tabLayout.setTabPaddingEnd(getResources().getDimensionPixelSize(DimenRes.tabPadding));
    }

    // Passes its selection state on to all child views
    private static class LabelRoot extends LinearLayout {
        public LabelRoot(Context context) {
            super(context);
        }

        @Override
        public void setSelected(boolean selected) {
            // Children get the same state, so their selection-aware colors switch with the chip. A
            // child added later is not updated until the next call.
            super.setSelected(selected);
            int size = getChildCount();
            if(size > 0){
                for(int i = 0;i < size;i++){
                    View view = getChildAt(i);
                    view.setSelected(selected);
                }
            }
        }
    }
}
