/*
 * Builds a screen for creating or editing a book list: a title bar, a visibility chip, a save
 * button, and a recycler whose header holds the name, intro, label and theme controls, with the
 * themes and books below it from a mixed adapter. The fragment draws views and gathers input,
 * while the presenter owns the displayed item list and makes each change. The presenter then calls
 * back into fillBookList, updateThemes, showLabels and the onItem methods to refresh the UI. Those
 * callbacks use view fields bound in onViewCreated, so they must come after it. The visibleType
 * field is shared by the constructor, the visibility dialog, refreshVisibleText and the save
 * click.
 */
package com.selmero.reader.bookstore.bookList;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;
import bookstore2.StringRes;

import bookstore6.MixedItemAdapter;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.model.BookListLabelInfo;
import com.selmero.reader.bookstore.ui.widget.HornMenuDialog;
import com.selmero.reader.fetcher.Config;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.BooklistThemeInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.dialog.CenterEditDialog;
import com.selmero.reader.ui.dialog.VisibleSelectDialog;
import com.selmero.reader.ui.drawable.DashDrawable;
import com.selmero.reader.ui.titlebar.Menu;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.bookstore.ui.widget.IconTextIconView;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.LinearLayoutManager;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.ui.widget.TabStreamLayout2;
import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen fragment for a new or edited book list; clicks on the visibility chip and the save button
 * both go through onClick.
 */
public class NewBookListFragment2 extends BaseFragment<NewBookListPresenter2> implements View.OnClickListener {
    private TitleBar titleBar;
    private SuperRecycleView recyclerView;
    private LinearLayout contentLayout;
    private IconTextIconView visibilityView;
    private TextView saveButton;
    private EditText nameEdit;
    private EditText introEdit;
    private View labelRow;
    private LinearLayout labelLayout;
    private TabStreamLayout2 labelStream;
    private TextView labelButton;
    private IconView labelIcon;
    private MixedItemAdapter adapter;
    private View dashedView;
    private LinearLayout addLayout;
    private LinearLayout deleteLayout;
    /**
     * Visibility code: 2 and 3 pick their own text and icon in refreshVisibleText, and 1 or any
     * other value shows as public.
     */
    private int visibleType;

    public NewBookListFragment2() {
        setPresenter(new NewBookListPresenter2(this));
        // Starts from the tenant's configured default under the "bookListVisible" key;
        // fillBookList overwrites it with the stored list's value when editing.
        visibleType = Config.queryTenantPrivateVisible("bookListVisible");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.m, container, false);
        view.setBackgroundColor(ContextCompat.getColor(inflater.getContext(), ColorRes.b));
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        initViews(view);
        // View fields are assigned before the base class's onViewCreated runs, so anything it sets
        // off already finds them bound.
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View view) {
        // With no context the fragment closes and returns early, so every view field stays null.
        if (getContext() == null) {
            finish();
            return;
        }
        titleBar = (TitleBar) view.findViewById(IdRes.z3);
        recyclerView = (SuperRecycleView) view.findViewById(IdRes.T2);
        contentLayout = (LinearLayout) view.findViewById(IdRes.R);
        visibilityView = (IconTextIconView) view.findViewById(IdRes.o0);
        saveButton = (TextView) view.findViewById(IdRes.d0);
        titleBar.setImmersive(true);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(v -> NewBookListFragment2.this.finish());
        titleBar.setTitleCenter("新建书单");
        visibilityView.setTextSize(12);
        visibilityView.setIconSize(12);
        visibilityView.setColor(NewBookListFragment2.this.getResources().getColor(ColorRes.B));
        visibilityView.setRightIcon(getResources().getString(StringRes.e));
        // One dimension drives the chip's outer margins and its padding; the left padding is
        // doubled, leaving room before the left icon.
        int margin = getResources().getDimensionPixelSize(DimenRes.G);
        visibilityView.setLeftRightMargin(margin);
        visibilityView.setPadding(margin * 2, margin, margin, margin);
        visibilityView.setBackground(ViewUtil.frameDrawable2(0.1f, getResources().getDimensionPixelSize(DimenRes.n), ContextCompat.getColor(getContext(), ColorRes.h), ContextCompat.getColor(getContext(), ColorRes.e)));
        // Must run after the text size and colour are set, because it fills in the chip's text and
        // left icon for the current visibleType.
        refreshVisibleText();
        visibilityView.setOnClickListener(this);
        saveButton.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, margin));
        saveButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The header scrolls with the list, so the name, intro, label and theme controls sit above
        // the adapter's rows.
        View header = getLayoutInflater().inflate(LayoutRes.D, null, false);
        bindHeaderViews(header);
        recyclerView.addHeaderView(header);
        adapter = new MixedItemAdapter(9);
        // The adapter encodes the clicked action in steps of 10000 on top of the item position
        adapter.setOnItemClickListener((itemView, position, data) -> {
            // Worked example: a position of 20005 falls in the third band and opens the add-books
            // flow for the theme at adapter position 5; 3 alone removes the book at position 3.
            if (position < 10000) {
                mPresenter.removeBook(position);
            } else if (position < 20000) {
                mPresenter.moveBookUnderTheme(position - 10000);
            } else if (position < 30000) {
                BooklistThemeInfo info = (BooklistThemeInfo) data;
                info.setAdapterPosition(position - 20000);
                mPresenter.openAddBooks(info);
            } else if (position < 40000) {
                mPresenter.toggleTheme(position - 30000);
            } else {
                // The action menu is anchored on the clicked row, so its on-screen bounds are
                // built from its window location plus its width and height.
                int[] itemLocationOnScreen = new int[2];
                itemView.getLocationInWindow(itemLocationOnScreen);
                BooklistThemeInfo info = (BooklistThemeInfo) data;
                // The decoded position is stored on the theme so that a later edit can refresh
                // that row through onItemChanged.
                info.setAdapterPosition(position - 40000);
                int x = itemLocationOnScreen[0];
                int y = itemLocationOnScreen[1];
                int w = itemView.getWidth();
                int h = itemView.getHeight();
                Rect rect = new Rect(x, y, x + w, y + h);
                showItemActions(info, rect);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void bindHeaderViews(View headerView) {
        nameEdit = (EditText) headerView.findViewById(IdRes.R0);
        introEdit = (EditText) headerView.findViewById(IdRes.Q0);
        labelRow = headerView.findViewById(IdRes.K4);
        labelLayout = (LinearLayout) headerView.findViewById(IdRes.q2);
        labelStream = (TabStreamLayout2) headerView.findViewById(IdRes.p2);
        labelButton = (TextView) headerView.findViewById(IdRes.k4);
        labelIcon = (IconView) headerView.findViewById(IdRes.g2);
        dashedView = headerView.findViewById(IdRes.J4);
        addLayout = (LinearLayout) headerView.findViewById(IdRes.w0);
        deleteLayout = (LinearLayout) headerView.findViewById(IdRes.x0);
        // The label area is always shown; showLabels only toggles the tag stream inside it and
        // changes the button text.
        labelLayout.setVisibility(View.VISIBLE);
        // The text button and the icon both open the same label selector in the presenter.
        labelButton.setOnClickListener(v -> mPresenter.openLabelSelector());
        labelIcon.setOnClickListener(v -> mPresenter.openLabelSelector());
        // Passing null puts the theme dialog in add mode rather than edit mode.
        addLayout.setOnClickListener(v -> showThemeEditDialog(null));
        deleteLayout.setOnClickListener(v -> mPresenter.openThemeEditor());
        labelStream
                .setFirstTopMargin(0)
                .setHorizontalMargin(getResources().getDimensionPixelSize(DimenRes.t))
                .setVerticalMargin(getResources().getDimensionPixelSize(DimenRes.J))
                .setCallback(new TabStreamLayout2.TabLayoutCallback<BookListLabelInfo>() {
                    @Override
                    public View createTextView(BookListLabelInfo o) {
                        return createLabelView(o);
                    }

                    @Override
                    public void onClicked(View view, BookListLabelInfo o) {
                    }
                });
        dashedView.setBackground(new DashDrawable(ContextCompat.getColor(getContext(), ColorRes.v), 10, 10));
    }

    /**
     * Builds one single-line, centred tag view that shows the label name after a "#".
     */
    public View createLabelView(BookListLabelInfo o) {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(getResources().getColor(ColorRes.A));
        textView.setGravity(Gravity.CENTER);
        textView.setText("#" + o.getName());
        return textView;
    }

    /**
     * An empty or null list hides the tag stream and the button prompts the user to add labels;
     * otherwise the tags are shown and the button offers to adjust them.
     */
    public void showLabels(List<BookListLabelInfo> labels) {
        if (labels == null || labels.isEmpty()) {
            labelStream.setVisibility(View.GONE);
            labelButton.setText("点击添加标签");
        } else {
            labelStream.setVisibility(View.VISIBLE);
            labelStream.setKeywords(labels);
            labelButton.setText("调整标签");
        }
    }

    /**
     * Switches the screen into edit mode with a stored list; a null argument leaves the new-list
     * state unchanged.
     */
    public void fillBookList(BookListInfo bookListInfo) {
        if (bookListInfo == null) return;
        titleBar.setTitleCenter("编辑书单");
        // Only lists not flagged as AI get the delete-list menu in the title bar.
        if (!bookListInfo.isAi()) {
            titleBar.addMenu(new DeleteMenu(this));
        }
        visibleType = bookListInfo.getVisible();
        refreshVisibleText();
        nameEdit.setText(bookListInfo.getName());
        introEdit.setText(bookListInfo.getIntro());
        List<JSONObject> label = bookListInfo.getLabel();
        // Each label JSON object is mapped to a BookListLabelInfo through its "id" and "name"
        // keys.
        if (label != null && !label.isEmpty()) {
            List<BookListLabelInfo> labels = new ArrayList<>();
            for (JSONObject o : label) {
                BookListLabelInfo labelInfo = new BookListLabelInfo();
                labelInfo.setId(o.getString("id"));
                labelInfo.setName(o.getString("name"));
                labels.add(labelInfo);
            }
            showLabels(labels);
            // Labels are appended to a static list on the presenter class, not set on this
            // presenter instance.
            NewBookListPresenter2.labels.addAll(labels);
        }
        // The presenter turns the list's themes into the flat row list it keeps, and the adapter
        // is given the result.
        List<Object> displayedItems = mPresenter.setThemes(bookListInfo.getKnows());
        adapter.setItems(displayedItems);
        recyclerView.notifyDataSetChanged();
    }

    /**
     * Replaces all rows and redraws the whole list; used when the presenter rebuilds the themes at
     * once.
     */
    public void updateThemes(List themes) {
        adapter.setItems(themes);
        recyclerView.notifyDataSetChanged();
    }

    public void onItemRemoved(int position) {
        // The count is read before removal, because it decides whether the removed row was the
        // last one.
        int oldCount = adapter.getItemCount();
        adapter.removeAt(position);
        // Removing the last row only needs a removal notice; otherwise every row from position to
        // the old end shifts, e.g. removing row 3 of 8 passes a count of 5.
        if (position == oldCount - 1) {
            recyclerView.notifyItemRemoved(position);
        } else {
            recyclerView.notifyItemChanged(position, oldCount - position);
        }
    }

    public void onItemInserted(int position) {
        // The adapter takes the presenter's current displayedItems field, so the presenter must
        // insert into it before calling this.
        adapter.setItems(mPresenter.displayedItems);
        // If the new row is now last, a plain insert notice is enough; otherwise the range from
        // position to the end is refreshed.
        if (position == adapter.getItemCount() - 1) {
            recyclerView.notifyItemInserted(position);
        } else {
            recyclerView.notifyItemChanged(position, adapter.getItemCount() - position);
        }
    }

    public void onItemChanged(int position) {
        recyclerView.notifyItemChanged(position);
    }

    @Override
    public void onClick(View v) {
        if (visibilityView == v) {
            // The dialog opens with the current visibleType selected, and the choice updates the
            // field and the chip but is not sent until save.
            VisibleSelectDialog dialog = new VisibleSelectDialog(getContext(), visibleType).setTitle("书单可见范围");
            dialog.setItemClickListener((view, visible, item) -> {
                ((BaseDialog) item).dismiss();
                visibleType = visible;
                refreshVisibleText();
            });
            dialog.show();
        } else if (saveButton == v) {
            String title = nameEdit.getText().toString();
            // An empty title stops the save with a toast; the intro may be empty.
            if (TextUtils.isEmpty(title)) {
                PluginRely.showToast("请输入标题");
                return;
            }
            String intro = introEdit.getText().toString();
            // The trimmed-free title, the intro and the chosen visibility are handed to the
            // presenter, which does the submit.
            mPresenter.submitBookList(title, intro, visibleType);
        }
    }

    /**
     * Used both for adding a theme (data null) and for editing one (data set), with the same
     * dialog and fields.
     */
    private void showThemeEditDialog(BooklistThemeInfo data) {
        new CenterEditDialog(getContext())
                .setTitle("新增书籍主题")
                .setSubTitle("新增主题默认展示在最后方，可以通过调整主题顺序功能自定义排序")
                .edit(editText -> {
                    editText.setHint("请输入书籍主题名称（必填项）");
                    // Theme names are capped at 24 characters, and descriptions at 256 below.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
                    editText.setMaxLines(2);
                    if (data != null) {
                        editText.setText(data.getTitle());
                    }
                }).addEditView(2, editText -> {
                    editText.setHint("请输入书籍主题描述");
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
                    editText.setMaxLines(7);
                    if (data != null) {
                        editText.setText(data.getDesc());
                    }
                })
                .emptyEdit(true)
                .setLeft("取消")
                .right(rightView -> {
                    rightView.setTextColor(PluginRely.getHighlightColor());
                    rightView.setText("确定");
                })
                .setOnDialogClickListener((dialog, which, v) -> {
                    // The dialog closes on either button, so if the name is empty it is already
                    // gone when the toast shows.
                    dialog.dismiss();
                    // which == 1 is the right-hand confirm button; any other value is treated as
                    // cancel.
                    if (which == 1) {
                        // The dialog stores its field values as a list in the view's tag: index 0
                        // is the name and index 1 is the description.
                        List<String> values = (List<String>) v.getTag();
                        if (TextUtils.isEmpty(values.get(0))) {
                            PluginRely.showToast("请输入主题名称后提交");
                            return;
                        }
                        if (data != null) {
                            data.setTitle(values.get(0));
                            data.setDesc(values.get(1));
                            // Editing changes the theme object in place and redraws only its row,
                            // then resets the stored position to -1 so it is not reused.
                            onItemChanged(data.getAdapterPosition());
                            data.setAdapterPosition(-1);
                        } else {
                            BooklistThemeInfo info = new BooklistThemeInfo();
                            info.setTitle(values.get(0));
                            info.setDesc(values.get(1));
                            // A new theme goes through the presenter, which adds it to its items
                            // and reports the position back.
                            mPresenter.addTheme(info);
                        }
                    }
                }).show();
    }

    /**
     * Asks before removing a theme, because the removal also takes out the books under that theme.
     */
    private void confirmDelete(BooklistThemeInfo data) {
        new CenterCommentDialog(getContext())
                .setTitle("删除提示")
                .setContent("确认后将清除该主题和主题下书籍")
                .setLeft("取消").right(rightView -> {
                    rightView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.t));
                    rightView.setText("确认并删除");
                }).setOnDialogClickListener((dialog, which, v) -> {
                    dialog.dismiss();
                    if (which == 1) {
                        mPresenter.removeTheme(data);
                    }
                })
                .show();
    }

    private void showItemActions(BooklistThemeInfo data, Rect rect) {
        // Menu index 0 opens the edit dialog and index 1 asks to confirm deletion; the listener
        // always returns false.
        new HornMenuDialog(getContext(), (dialog, itemIndex, v) -> {
            dialog.dismiss();
            if (itemIndex == 0) {
                showThemeEditDialog(data);
            }
            if (itemIndex == 1) {
                confirmDelete(data);
            }
            return false;
        }).setAnchorRect(rect).show();
    }

    /**
     * Builds the delete-list confirmation with no body text; margins are set on the title because
     * the content line is hidden.
     */
    private void showDeleteListDialog() {
        Dialog commentDialog = new CenterCommentDialog(getContext())
                .title(titleLabel -> {
                    titleLabel.setText("确认删除书单");
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLabel.getLayoutParams();
                    layoutParams.topMargin = getResources().getDimensionPixelSize(DimenRes.H);
                    layoutParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.F);
                })
                .content(contentLabel -> contentLabel.setVisibility(View.GONE))
                .left(leftDeleteManageDialog -> {
                    leftDeleteManageDialog.setText("取消");
                    leftDeleteManageDialog.setTextColor(PluginRely.getHighlightColor());
                })
                .right(rightDeleteManageDialog -> {
                    rightDeleteManageDialog.setText("删除");
                    rightDeleteManageDialog.setTextColor(ContextCompat.getColor(getContext(), ColorRes.t));
                })
                .setOnDialogClickListener((dialog, which, v) -> {
                    dialog.dismiss();
                    if (which == 1) {
                        // Only the right-hand "删除" button deletes; cancel just closes the dialog.
                        mPresenter.deleteBookList();
                    }
                });
        commentDialog.show();
    }

    /**
     * Sets the chip's text and left icon from visibleType; any code other than 2 or 3 shows as
     * public.
     */
    private void refreshVisibleText() {
        switch (visibleType) {
            case 2:
                visibilityView.setText("机构");
                visibilityView.setLeftIcon(getResources().getString(StringRes.g));
                break;
            case 3:
                visibilityView.setText("私密");
                visibilityView.setLeftIcon(getResources().getString(StringRes.o));
                break;
            case 1:
            default:
                visibilityView.setText("公开");
                visibilityView.setLeftIcon(getResources().getString(StringRes.i));
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Results from screens opened for a result, such as the label selector or add-books flow,
        // are passed on unchanged to the presenter.
        getPresenter().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static entry used by DeleteMenu to reach the private delete-list dialog.
     */
    static void openDeleteDialog(NewBookListFragment2 newBookListFragment) {
        newBookListFragment.showDeleteListDialog();
    }

    /**
     * Title-bar menu that deletes the whole list; it is added only in edit mode for lists that are
     * not AI lists.
     */
    static class DeleteMenu extends Menu {
        final NewBookListFragment2 owner;

        DeleteMenu(NewBookListFragment2 owner) {
            this.owner = owner;
        }

        @Override
        public View getMenuView() {
            return createMenuView();
        }

        public TextView createMenuView() {
            int padding = owner.getResources().getDimensionPixelSize(DimenRes.R);
            TextView manageView = new TextView(owner.getContext());
            manageView.setText("删除书单");
            manageView.setTextColor(ContextCompat.getColor(owner.getContext(), ColorRes.t));
            manageView.setTextSize(15);
            manageView.setGravity(Gravity.CENTER);
            // Right padding is twice the left, so the text sits away from the title bar's edge.
            manageView.setPadding(padding, 0, padding + padding, 0);
            // The view fills the title bar's height so the whole bar height can be tapped.
            TitleBar.LayoutParams layoutParams = new TitleBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            manageView.setLayoutParams(layoutParams);
            manageView.setOnClickListener(v -> openDeleteDialog(owner));
            return manageView;
        }
    }
}
