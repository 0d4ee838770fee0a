/*
 * Runs a preference picker: top-level labels sit in a grid, tapping one moves it up beside earlier
 * expanded parents and inserts a row of its children under it, and tapping a child toggles a
 * removable chip in a horizontal strip. The chips in mSelectLabel are the selection itself; their
 * count is checked against mMinNum and mMaxNum, each carries its LabelInfo as tag, and commit
 * sends those ids to the presenter. Every add or removal also moves the parent's checkedNum, which
 * restoreSelectedViews reads to rebuild chips when showLabels gets a list. The presenter answers
 * loads through showLabels, showError or showEmpty.
 */
package com.selmero.reader.bookstore.comment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bookstore3.LabelAdapter;

import com.selmero.reader.bookstore.R;
import com.selmero.reader.bookstore.comment.presenter.SelectedLabelPresenter;
import com.selmero.reader.bookstore.model.LabelLimitInfo;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.LabelInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.recycler.GradItemAnimator;
import com.selmero.reader.ui.recycler.GradMarginItemDecoration;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.LinearLayoutManager;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectedLabelFragment extends BaseFragment<SelectedLabelPresenter> implements EmptyViewGroup.OnReloadListener {
    private TitleBar mTitleBar;
    private TextView mTvTips;
    private RecyclerView mRecyclerView;
    private HorizontalScrollView mScrollView;
    private LinearLayout mSelectLabel;
    private TextView mBtCommit;
    private EmptyViewGroup mEmptyView;
    private LabelAdapter mLabelAdapter;
    private GradItemAnimator mItemAnimator;
    private LinearLayout mBottomRoot;
    private TextView mTvNumberTxt;
    private TextView mTvCurrNumber;
    private TextView mTvMaxNumber;
    private TextView mBtClear;
    /**
     * The list handed to the adapter; positions, parent lookups and the restore pass all read from
     * it, so clicks are ignored until showLabels sets it.
     */
    private List<LabelInfo> mLabels;
    /**
     * Bounds from LabelLimitInfo; the minimum is enforced only on commit, the maximum on every
     * add.
     */
    private int mMinNum;
    private int mMaxNum;
    /**
     * Bound once so every item row shares the same listener instance given to the adapter.
     */
    private final View.OnClickListener itemClickListener = this::onLabelClick;
    /**
     * Reusable search key for findLabel; only its id changes, so no new object is made per lookup.
     */
    private final LabelInfo mFindLabel = new LabelInfo();
    /**
     * Adapter index where the next expanded parent is placed; it grows by two per expansion
     * because the parent and its child row both take slots there.
     */
    private int mInsertPosition;

    /**
     * The presenter is attached in the constructor so it exists before any lifecycle callback uses
     * mPresenter.
     */
    public SelectedLabelFragment() {
        mInsertPosition =0;
        setPresenter(new SelectedLabelPresenter(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_label_layout,container,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        BuryingPointAPI.pageShow(pageTag);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleBar = view.findViewById(R.id.title_bar);
        mTvTips = view.findViewById(R.id.tv_tips);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mScrollView = view.findViewById(R.id.scroll_view);
        mSelectLabel = view.findViewById(R.id.select_label);
        mBtCommit = view.findViewById(R.id.bt_commit);
        mEmptyView = view.findViewById(R.id.empty_view);
        mBottomRoot = view.findViewById(R.id.bottom_root);
        mTvNumberTxt = view.findViewById(R.id.tv_number_txt);
        mTvCurrNumber = view.findViewById(R.id.tv_curr_number);
        mTvMaxNumber = view.findViewById(R.id.tv_max_number);
        mBtClear = view.findViewById(R.id.bt_clear);
        mTitleBar.setImmersive(true);
        mTitleBar.setNavigationIconDefault();
        mTitleBar.setNavigationOnClickListener(this::onBackClick);
        mTitleBar.setTitleCenter("偏好选择");
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 takes 3 of the 4 spans in a row and every other type takes one, so
                // four plain labels fit across.
                return mLabelAdapter.getItemViewType(position) ==1?3:1;
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mLabelAdapter = new LabelAdapter(itemClickListener);
        mRecyclerView.setAdapter(mLabelAdapter);
        mItemAnimator = new GradItemAnimator();
        mRecyclerView.setItemAnimator(mItemAnimator);
        final int itemSpace = getResources().getDimensionPixelSize(R.dimen.dp_16);
        mRecyclerView.addItemDecoration(new GradMarginItemDecoration(4, itemSpace){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                 // Only the left and top edges get the gap; the base class offsets are not applied
                 // because super is not called.
                 outRect.left = outRect.top = itemSpace;
            }
        });
        // Add and remove animations run 500 ms on big screens and 200 ms otherwise; onLabelClick
        // ignores taps while they run.
        mRecyclerView.getItemAnimator().setAddDuration(PluginRely.isBigScreen()?500:200);
        mRecyclerView.getItemAnimator().setRemoveDuration(PluginRely.isBigScreen()?500:200);
        mBtCommit.setBackground(ViewUtil.normalDrawable(20, PluginRely.getHighlightColor()));
        mBtClear.setBackground(ViewUtil.frameDrawable2(0.5f, 20, ContextCompat.getColor(getContext(),R.color.segment_line_color),0));
        // The content stays hidden and the empty view holds state -3 until the presenter reports a
        // result.
        Util.hideViews(new View[]{mRecyclerView,mTvTips,mScrollView,mBottomRoot});
        mEmptyView.handleEmptyView(-3,null);
        mEmptyView.setOnReloadListener(this);
        mBtCommit.setOnClickListener(this::onCommitClick);
        mBtClear.setOnClickListener(this::onClearClick);
    }

    @Override
    public void onReload() {
        mPresenter.loadTree();
    }

    public void showLabels(LabelLimitInfo info){
        // Resetting the empty view and showing the list, header and bottom bar undoes what
        // onViewCreated or an earlier showError hid.
        mEmptyView.handleEmptyView(0,null);
        Util.showViews(new View[]{mRecyclerView,mTvTips,mScrollView,mBottomRoot,mBtCommit});
        mMinNum = info.getMinNum();
        mMaxNum = info.getMaxNum();
        mTvTips.setText("请选择"+mMinNum+"～"+mMaxNum+"项喜欢的书籍类型");
        mTvMaxNumber.setText(" /"+ mMaxNum);
        // The counter starts at zero here; restoreSelectedViews then raises it through
        // addSelectedView for each already-checked child.
        mTvCurrNumber.setText(String.valueOf(0));
        mLabels = info.getTags();
        mLabelAdapter.setLabels(mLabels);
        mLabelAdapter.notifyDataSetChanged();
        restoreSelectedViews();
    }


    /**
     * Hides the list and commit button and passes the message to the empty view, whose reload
     * leads to onReload.
     */
    public void showError(String msg){
        mEmptyView.handleEmptyView(-1,msg);
        Util.hideViews(new View[]{mRecyclerView,mTvTips,mScrollView,mBtCommit});
    }

    public void showEmpty() {
        mEmptyView.handleEmptyView(-2,"暂无标签");
        Util.hideViews(new View[]{mRecyclerView,mTvTips,mScrollView,mBtCommit});
    }

    /**
     * Chip additions go through here so the counter and clear button follow the chip count.
     */
    private void addSelectedView(LabelInfo childInfo){
        mSelectLabel.addView(createSelectedView(childInfo));
        updateCountText();
    }

    /**
     * For a checked child the chip is removed first; for an unchecked one a chip is added only
     * while below mMaxNum, otherwise a toast is shown and no state changes.
     */
    private void toggleLabel(int position,LabelInfo labelInfo){
        if (labelInfo.isChecked()) { // 如果当前是选中状态，则删除已选
            updateCheckState(labelInfo,true);
        }else {
            if(canSelectMore()){
                addSelectedView(labelInfo);
            }else {
                PluginRely.showToast("最多选择"+mMaxNum+"个标签");
                return;
            }
        }
        // The parent count is adjusted before the flag flips, so isChecked still holds the old
        // state: unchecking subtracts one and checking adds one, e.g. a parent at 2 goes to 3 when
        // a child is picked.
        LabelInfo parent = findLabel(labelInfo.getParentId());
        parent.setCheckedNum(labelInfo.isChecked()?(parent.getCheckedNum() - 1):(parent.getCheckedNum() + 1));
        labelInfo.setChecked(!labelInfo.isChecked());
        mLabelAdapter.notifyDataSetChanged();
    }

    /**
     * A parent's checked flag marks it as expanded, so a second tap on an expanded parent does
     * nothing.
     */
    private void expandChildren(View view,int position,LabelInfo labelInfo){
        if (!labelInfo.isChecked()) {
            // Example: with mInsertPosition 0, tapping the parent at index 3 moves it to 0 and
            // puts its child row at 1, making mInsertPosition 2; the next parent expanded lands at
            // 2 with children at 3. A parent already at index 0 stays put, yet the insert slot
            // still advances.
            if(position !=0){
                mLabelAdapter.removeLabel(position);
                mLabelAdapter.insertLabel(mInsertPosition,labelInfo);
                position = mInsertPosition;
            }
            mInsertPosition +=2;
            labelInfo.setChecked(true);
            // The animator receives the tapped view before the child row is inserted.
            mItemAnimator.setTagView(view);
            LabelInfo childLabel = createChildGroup(labelInfo);
            mLabelAdapter.insertLabel(position+1, childLabel);
        }
    }

    /**
     * Builds the row item holding the children: it points back to the parent through parentId and
     * gets a new list holding the same child objects, so checking a child through this row changes
     * the parent's own child entries.
     */
    private LabelInfo createChildGroup(LabelInfo labelInfo) {
        LabelInfo childLabel = new LabelInfo();
        childLabel.setParentId(labelInfo.getId());
        List children = new ArrayList<>();
        children.addAll(labelInfo.getChildren());
        childLabel.setChildren(children);
        return childLabel;
    }

    /**
     * A chip is a rounded horizontal layout with the label name and a close icon; the LabelInfo
     * set as its tag is what commit, clear and updateCheckState read back.
     */
    private View createSelectedView(LabelInfo labelInfo) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackground(ViewUtil.normalDrawable(11,getResources().getColor(R.color.bg_color)));
        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        textView.setText(labelInfo.getName());
        textView.setTextColor(getResources().getColor(R.color.text_one_level_color));
        int textPadding = getResources().getDimensionPixelSize(R.dimen.dp_3);
        int paddingR = getResources().getDimensionPixelSize(R.dimen.dp_12);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.leftMargin = paddingR;
        lp1.topMargin = textPadding;
        lp1.bottomMargin = textPadding;
        layout.addView(textView,lp1);
        final IconView iconView = new IconView(getContext());
        iconView.setTextSize(12);
        iconView.setGravity(Gravity.CENTER);
        iconView.setTextColor(getResources().getColor(R.color.text_one_level_color));
        iconView.setText(getResources().getString(R.string.icon_close));
        iconView.setPadding(textPadding, textPadding, paddingR, textPadding);
        // The icon passes itself so onRemoveClick can reach the chip as its parent view.
        iconView.setOnClickListener(view -> onRemoveClick(iconView,view));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(iconView, lp);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_6);
        layout.setLayoutParams(lp2);
        layout.setTag(labelInfo);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        return layout;
    }

    /**
     * The chip count is the selection size, so no separate counter is kept.
     */
    private boolean canSelectMore(){
        return mSelectLabel.getChildCount() < mMaxNum;
    }

    /**
     * The parent check skips a chip that is already detached. After removal the label is unchecked
     * and its parent's checkedNum drops by one through updateCheckState.
     */
    private void onRemoveClick(IconView iconView, View view) {
        ViewGroup linearLayout = (ViewGroup) iconView.getParent();
        if (linearLayout.getParent() != null) {
            ((ViewGroup) linearLayout.getParent()).removeView(linearLayout);
            LabelInfo labelInfo = (LabelInfo) linearLayout.getTag();
            labelInfo.setChecked(false);
            updateCheckState(labelInfo, false);
        }
    }

    private void onLabelClick(View view) {
        // Taps are dropped when the view carries no LabelInfo, before labels load, or while an add
        // or remove animation runs, so a new move or insert never starts mid-animation.
        if (!(view.getTag() instanceof LabelInfo)) return;
        if(mLabels ==null || mLabels.isEmpty()) return;
        if(mItemAnimator.isRunning()) return;
        // A view carrying an Integer under this extra tag key is a select-all control; the
        // children of its LabelInfo are selected at once.
        Object tag = view.getTag(R.id.item_click_tag_type);
        if(tag instanceof Integer){
            selectAllChildren((LabelInfo)view.getTag());
            return;
        }
        LabelInfo labelInfo = (LabelInfo) view.getTag();
        // Index of the tapped label in mLabels; expandChildren uses it as the slot to move the
        // parent from.
        final int position = mLabels.indexOf(labelInfo);
        if (!mLabelAdapter.isTopLevel(labelInfo)) { // 不是父标签，点击更改选中状态，选中添加显示，取消选中从列表删除
            toggleLabel(position,labelInfo);
       } else { // 是父标签则展开
            // A parent without children has nothing to expand, so the tap is ignored.
            if (labelInfo.getChildren() == null || labelInfo.getChildren().isEmpty()) return;
            expandChildren(view,position,labelInfo);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCommitClick(View view) {
        int childCount = mSelectLabel.getChildCount();
        // Below the minimum nothing is sent; e.g. with mMinNum 3 and two chips the toast asks for
        // at least 3.
        if(childCount < mMinNum){
            PluginRely.showToast("最少选择"+mMinNum+"个标签");
            return;
        }
        List<String> selectList = new ArrayList<>();
        // Ids are collected from the chips in strip order.
        for (int i = 0; i < childCount; i++){
            Object tag = mSelectLabel.getChildAt(i).getTag();
            if(tag instanceof LabelInfo){
                selectList.add(((LabelInfo) tag).getId());
            }
        }
        if(selectList.isEmpty()) return;
        mPresenter.save(selectList);
        // The tracking event records the page, the element name, and the chosen ids with their
        // count.
        BuryingPointAPI.trackClick(new JsonObject().put("page",pageTag).put("element","tagCommit")
                .put("data",new JsonObject().put("label",selectList).put("num",selectList.size())));
    }

    /**
     * Each chip's label is unchecked and its parent's count lowered while the chips are still
     * attached, so index i stays valid; all chips are removed together afterwards and the counter
     * goes back to zero.
     */
    private void onClearClick(View view) {
        int childCount = mSelectLabel.getChildCount();
        if(childCount == 0) return;
        for (int i = 0; i < childCount; i++){
            Object tag = mSelectLabel.getChildAt(i).getTag();
            if(tag instanceof LabelInfo){
                LabelInfo labelInfo = (LabelInfo) tag;
                labelInfo.setChecked(false);
                updateCheckState(labelInfo, false);
            }
        }
        mSelectLabel.removeAllViews();
        updateCountText();
    }

    /**
     * Looks up a top-level label by id through the reusable probe; the id must be present in
     * mLabels, since indexOf gives -1 when nothing equals the probe.
     */
    private LabelInfo findLabel(String id){
        mFindLabel.setId(id);
        return mLabels.get(mLabels.indexOf(mFindLabel));
    }

    /**
     * With unSelect true, removes the first chip whose tag equals the label and leaves the parent
     * count to the caller; with false, the chip is left alone and only the parent's checkedNum
     * drops by one. Either way the counter is refreshed.
     */
    private void updateCheckState(LabelInfo labelInfo, boolean unSelect) {
        if (unSelect) {
            int childCount = mSelectLabel.getChildCount();
            if (childCount == 0) return;
            View tempView = null;
            for (int i = 0; i < childCount; i++) {
                View childAt = mSelectLabel.getChildAt(i);
                Object tag1 = mSelectLabel.getChildAt(i).getTag();
                if (labelInfo.equals(tag1)) {
                    tempView = childAt;
                    break;
                }
            }
            if (tempView != null) {
                mSelectLabel.removeView(tempView);
            }
        }else {
            LabelInfo parent = findLabel(labelInfo.getParentId());
            parent.setCheckedNum(parent.getCheckedNum() - 1);
            mLabelAdapter.notifyDataSetChanged();
        }
        updateCountText();
    }

    /**
     * All-or-nothing: only unchecked children are collected, and if adding them would pass mMaxNum
     * none are added. Example: mMaxNum 5, three chips and three unchecked children give 6 > 5, so
     * the toast shows and nothing changes.
     */
    private void selectAllChildren(LabelInfo labelInfo){
        if(labelInfo ==null || labelInfo.getChildren() ==null) return;
        // Nothing to do when every child is already counted as checked.
        if(labelInfo.getCheckedNum() == labelInfo.getChildren().size()) {
            return;
        }
        List<LabelInfo> tempList = new ArrayList<>();
        for(LabelInfo c : (List<LabelInfo>) (List) labelInfo.getChildren()){
            if(!c.isChecked()){
                tempList.add(c);
            }
        }
        if(mSelectLabel.getChildCount()+tempList.size() > mMaxNum){
            PluginRely.showToast("最多选择"+mMaxNum+"个标签");
            return;
        }
        for(LabelInfo c : tempList){
            c.setChecked(true);
            addSelectedView(c);
        }
        // The count is set straight to the total, since every child is now checked.
        labelInfo.setCheckedNum(labelInfo.getChildren().size());
        mLabelAdapter.notifyDataSetChanged();
    }

    private void updateCountText() {
       final int currCount = mSelectLabel.getChildCount();
        mTvCurrNumber.setText(String.valueOf(currCount));
        // Clear is hidden whenever the strip has no chips.
        mBtClear.setVisibility(currCount ==0? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds chips from the model: only parents whose checkedNum is above zero are scanned, and
     * each checked child among them gets a chip in list order.
     */
    public void restoreSelectedViews() {
        List<LabelInfo> newLabel = mLabels;
        for (int i = 0; i < newLabel.size(); i++) {
            LabelInfo labelInfo = newLabel.get(i);
            if (labelInfo.getCheckedNum() > 0) {
                List<LabelInfo> children = (List<LabelInfo>) (List) labelInfo.getChildren();
                for (int j = 0; j < children.size(); j++) {
                    LabelInfo child = children.get(j);
                    if (child.isChecked()) {
                        addSelectedView(child);
                    }
                }
            }
        }
    }
}
