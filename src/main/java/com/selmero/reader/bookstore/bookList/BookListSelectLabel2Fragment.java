/*
 * Shows a full-page label picker. It has a title with the selected/maximum count, a top strip of
 * the presenter's top labels, and a list of label groups, each with a bold title and a strip of
 * child chips. Tapping a child chip toggles its selection through onLabelSelected and flips the
 * chip only when that succeeds. Tapping an ext label in the top strip opens the create-label
 * dialog. The presenter drives updates through refreshView (top strip and title) and onDataChanged
 * (the group list). All of these use the view fields, so they depend on bindViews having run in
 * onViewCreated.
 */
package com.selmero.reader.bookstore.bookList;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bookstore2.Colors;
import bookstore2.Dimens;
import bookstore2.Ids;
import bookstore2.Layouts;

import com.selmero.reader.bookstore.model.BookListLabelInfo;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.LinearLayoutManager;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.ui.widget.TabStreamLayout;
import com.selmero.reader.util.ViewUtil;

public class BookListSelectLabel2Fragment extends BaseBooklistSelectLabelFragment {

    private TitleBar titleBar;
    private FrameLayout container;
    private TabStreamLayout tabLayout;
    private LinearLayout emptyView;
    private SuperRecycleView labelList;
    private LabelAdapter labelAdapter;

    private void bindViews(View view){
        titleBar = view.findViewById(Ids.titleBar);
        container = view.findViewById(Ids.labelContainer);
        tabLayout = view.findViewById(Ids.selectedLabels);
        emptyView = view.findViewById(Ids.emptyView);
        labelList = view.findViewById(Ids.labelList);

        // updateTitle reads titleBar and emptyView, so it must run after both are found above.
        updateTitle();
        titleBar.setImmersive(true);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(v -> {
            finish();
        });
        titleBar.addMenu(new DoneMenu(this));
        container.setBackground(ViewUtil.normalDrawable(8, ContextCompat.getColor(getContext(), Colors.panelBackground)));

        tabLayout.setFirstTopMargin(0)
                .setLeftMargin(getResources().getDimensionPixelSize(Dimens.tabMargin))
                .setRightMargin(getResources().getDimensionPixelSize(Dimens.tabMargin))
                .setCallback(new TabStreamLayout.TabLayoutCallback(){
                    public View createLabel(BookListLabelInfo info) {
                        // The top strip builds its chips with FROM_SELECTED. That value falls into
                        // the last branch of createLabelView: ext labels become checkable, and all
                        // others become deletable, unselected chips on a white background.
                        return createLabelView(info, BookListSelectLabelPresenter.FROM_SELECTED);
                    }

                    public void onLabelClicked(View view, BookListLabelInfo label){
                        // Only ext labels respond to a tap here. Other chips in the strip are
                        // removed through their delete icon instead.
                        if (label.isExtLabel()){
                            showCreateLabelDialog();
                        }
                    }

                    @Override
                    public View createTextView(Object o) {
                        // The layout hands back untyped items, so every keyword passed to
                        // setKeywords must be a BookListLabelInfo or the cast fails.
                        return createLabel((BookListLabelInfo) o);
                    }

                    @Override
                    public void onClicked(View view, Object o) {
                        onLabelClicked(view, (BookListLabelInfo) o);
                    }
        });


        tabLayout.setKeywords(mPresenter.getTopLabels());

        emptyView.setVisibility(mPresenter.getSelectedCount() > 0 ? View.GONE : View.VISIBLE);
        labelList.setLayoutManager(new LinearLayoutManager(getContext()));
        labelAdapter = new LabelAdapter();
        labelList.setAdapter(labelAdapter);
    }

    private void updateTitle(){
        // With 2 labels selected and maxSelected 5, the title reads "书单 · 标签选择（2/5）". The empty
        // view is shown only while the count is 0.
        String title = "书单 · 标签选择（" + mPresenter.getSelectedCount() + "/" + maxSelected + "）";
        titleBar.setTitleCenter(title,false);
        emptyView.setVisibility(mPresenter.getSelectedCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getListType(){
        // Returns 1, while the base fragment returns 0.
        return 1;
    }

    @Override
    public void onDataChanged(int from){
        // The source value is ignored; the whole group list is redrawn.
        labelList.notifyDataSetChanged();
    }

    @Override
    public void refreshView(){
        tabLayout.setKeywords(mPresenter.getTopLabels());
        updateTitle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragmentBooklistSelectLabel2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are bound before super.onViewCreated, so the fields are already set by the time
        // the base implementation runs.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    class LabelViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private TabStreamLayout tabLayout;
        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            // Assumes the layout built by newViewHolder: a LinearLayout with the title TextView at
            // index 0 and the TabStreamLayout at index 1.
            LinearLayout root = (LinearLayout) itemView;
            titleView = (TextView) root.getChildAt(0);
            tabLayout = (TabStreamLayout) root.getChildAt(1);
            titleView.setTextColor(ContextCompat.getColor(itemView.getContext(), Colors.groupTitle));
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextSize(15);
            tabLayout.setFirstTopMargin(0)
                    .setLeftMargin(itemView.getResources().getDimensionPixelSize(Dimens.spacingNormal))
                    .setRightMargin(itemView.getResources().getDimensionPixelSize(Dimens.spacingNormal))
                    .setCallback(new TabStreamLayout.TabLayoutCallback(){
                        public View createLabel(BookListLabelInfo info) {
                            return createLabelView(info, 0);
                        }

                        public void onLabelClicked(View view, BookListLabelInfo label){
                            // Requests the opposite of the chip's current state. The chip is
                            // flipped only if onLabelSelected accepts, which keeps the view in
                            // line with info.isSelected(). A refusal at the limit shows a toast.
                            boolean isSelected = view.isSelected();
                            if (onLabelSelected(label,!isSelected, true)){
                                view.setSelected(!isSelected);
                            }
                        }

                        @Override
                        public View createTextView(Object o) {
                            return createLabel((BookListLabelInfo) o);
                        }

                        @Override
                        public void onClicked(View view, Object o) {
                            onLabelClicked(view, (BookListLabelInfo) o);
                        }
                    });
        }

        public void bind(BookListLabelInfo info, int position){

            titleView.setText(info.getName());
            // Each group's children are loaded into the holder's strip, replacing whatever the
            // reused holder showed before.
            tabLayout.setKeywords(info.getChildren());
        }
    }

    class LabelAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemCount() {
            // The count is read from the presenter on every call, so the list follows the
            // presenter's current groups after notifyDataSetChanged.
            return mPresenter.getLabelGroups().size();
        }

        public void bindItem(LabelViewHolder labelViewHolder, int i){
            BookListLabelInfo info = (BookListLabelInfo) mPresenter.getLabelGroups().get(i);
            labelViewHolder.bind(info, i);
        }

        /**
         * Builds the item layout in code, in the child order LabelViewHolder expects. The view
         * type argument is not used.
         */
        public LabelViewHolder newViewHolder(ViewGroup viewGroup, int i){
            LinearLayout root = new LinearLayout(viewGroup.getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(viewGroup.getContext());
            root.addView(titleView);
            LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Equal top and bottom margins around the chip strip space the groups apart in the
            // list.
            tabLayoutParams.topMargin = viewGroup.getResources().getDimensionPixelSize(Dimens.spacingNormal);
            tabLayoutParams.bottomMargin = viewGroup.getResources().getDimensionPixelSize(Dimens.spacingNormal);
            TabStreamLayout tabLayout = new TabStreamLayout(viewGroup.getContext());
            root.addView(tabLayout, tabLayoutParams);
            return new LabelViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((LabelViewHolder) viewHolder, i);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return newViewHolder(viewGroup, i);
        }
    }
}
