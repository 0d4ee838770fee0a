/*
 * Drives the create-or-edit screen for a book list. setupViews binds the title bar, visibility
 * selector, save button and a recycler. The recycler's header holds the name, intro, label and
 * add-book controls, and its items are the chosen books. User actions go to the presenter, which
 * calls back into fillBookList, updateLabels and setBooks; these rely on setupViews having bound
 * the fields. Edit mode is entered only through fillBookList, which also seeds the presenter's
 * static selectedLabels and selectedBooks so that both sides index the books the same way.
 */
package com.selmero.reader.bookstore.bookList;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;
import bookstore2.StringRes;

import bookstore6.MixedItemAdapter;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.model.BookListLabelInfo;
import com.selmero.reader.fetcher.Config;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.dialog.VisibleSelectDialog;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.bookstore.ui.widget.IconTextIconView;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.ui.widget.TabStreamLayout;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewBookListFragment extends BaseFragment<NewBookListPresenter> implements View.OnClickListener{
    /**
     * Visibility code sent with a save: 2 selects institution, 3 selects private, and any other
     * value is shown as public.
     */
    private int visibility;
    private TitleBar titleBar;
    private SuperRecycleView recyclerView;
    private LinearLayout contentLayout;
    private IconTextIconView visibleView;
    private TextView saveButton;



    private EditText nameEdit;
    private EditText introEdit;
    private TextView labelHintButton;
    private TextView labelEditButton;
    private TabStreamLayout labelLayout;

    private XBookView bookView;
    private IconView addIcon;
    private TextView addBookText;
    private TextView subtitleText;
    private TextView descText;

    private TextView authorText;
    private EditText extraEdit;
    private MixedItemAdapter adapter;

    public NewBookListFragment(){
        setPresenter(new NewBookListPresenter(this));
        // Starts from the tenant's configured default for book-list visibility, which fillBookList
        // later overrides when an existing list is loaded.
        visibility = Config.queryTenantPrivateVisible("bookListVisible");
    }

    private void setupViews(View view) {
        // Without a context no resource or view can be built, so the screen closes and every field
        // stays unbound.
        if(getContext()==null) {
            finish();
            return;
        }
        titleBar = view.findViewById(IdRes.title_bar);
        recyclerView = view.findViewById(IdRes.recycle_view);
        contentLayout = view.findViewById(IdRes.content_layout);
        visibleView = view.findViewById(IdRes.visible_view);
        saveButton = view.findViewById(IdRes.save_button);


        titleBar.setImmersive(true);
        titleBar.setNavigationIconDefault();
        // The navigation icon closes the screen without saving.
        titleBar.setNavigationOnClickListener(v -> finish());
        titleBar.setTitleCenter("新建书单");


        visibleView.setTextSize(12);
        visibleView.setIconSize(12);
        visibleView.setColor(getResources().getColor(ColorRes.T01));
        visibleView.setRightIcon(getResources().getString(StringRes.icon_chevron_right));
        int itemPadding = getResources().getDimensionPixelSize(DimenRes.bookstore_padding);
        visibleView.setLeftRightMargin(itemPadding);
        // Left padding is doubled relative to the other sides, so an 8px bookstore_padding gives
        // 16px on the left and 8px on the top, right and bottom.
        visibleView.setPadding(itemPadding * 2, itemPadding, itemPadding, itemPadding);
        visibleView.setBackground(ViewUtil.frameDrawable2(0.1f,getResources().getDimensionPixelSize(DimenRes.bookstore_margin),
                ContextCompat.getColor(getContext(), ColorRes.theme_color),
                ContextCompat.getColor(getContext(),ColorRes.theme_color_dark)));
        // Sets the label and icon for the starting visibility before the user can change it.
        updateVisibleView();
        visibleView.setOnClickListener(this);

        saveButton.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, itemPadding));
        saveButton.setOnClickListener(this);

        recyclerView.setLayoutManager(new com.selmero.reader.ui.widget.LinearLayoutManager(getContext()));
        // Inflated with no parent; initViews binds its controls before it is attached as the
        // recycler's header.
        View headerView = getLayoutInflater().inflate(LayoutRes.new_book_list_head, null, false);
        initViews(headerView);
        recyclerView.addHeaderView(headerView);

        adapter = new MixedItemAdapter(5);
        adapter.setOnItemClickListener((view1, pos, data) -> {
            // positions from 10000 up ask to move the book at (pos - 10000) to the top
            if(pos>=10000){
                // For example, pos 10003 moves index 3 to index 0. The presenter and the adapter
                // get the same move, so their lists keep the same order.
                int index = pos - 10000;
                mPresenter.moveBook(index,0);
                adapter.reposition(index,0);
                recyclerView.notifyDataSetChanged();
                return;
            }

            // Any lower position removes that book from both the presenter and the adapter, which
            // keeps the two lists aligned by index.
            mPresenter.removeBook(pos);
            adapter.removeAt(pos);
            recyclerView.notifyDataSetChanged();
        });
        recyclerView.setAdapter(adapter);
    }

    private void initViews(View view) {
        nameEdit = view.findViewById(IdRes.name_edit);
        introEdit = view.findViewById(IdRes.intro_edit);

        labelHintButton = view.findViewById(IdRes.label_hint_button);
        labelEditButton = view.findViewById(IdRes.label_edit_button);
        labelLayout = view.findViewById(IdRes.label_recycle_view);
        bookView = view.findViewById(IdRes.book_image_view);
        addIcon = view.findViewById(IdRes.add_icon);
        addBookText = view.findViewById(IdRes.book_title_text);
        subtitleText = view.findViewById(IdRes.book_subtitle_text);
        descText = view.findViewById(IdRes.book_desc_text);

        authorText = view.findViewById(IdRes.book_author_text);
        extraEdit = view.findViewById(IdRes.extra_desc_edit);

        // The header reuses the book-row layout as an add-book entry: the add icon shows, the
        // title reads "Add books", and the subtitle, description, author and extra-note views are
        // hidden.
        addIcon.setVisibility(View.VISIBLE);
        addBookText.setText("添加书籍");
        Util.hideViews(subtitleText, descText, authorText, extraEdit);

        view.findViewById(IdRes.add_book).setOnClickListener(v -> mPresenter.openAddBooks());
        // The hint and the edit button both open the same label picker.
        labelHintButton.setOnClickListener(v -> mPresenter.openSelectLabels());
        labelEditButton.setOnClickListener(v -> mPresenter.openSelectLabels());
        labelLayout.setFirstTopMargin(getResources().getDimensionPixelSize(DimenRes.bookstore_margin));
        labelLayout.setCallback(new TabStreamLayout.TabLayoutCallback<BookListLabelInfo>() {
            @NonNull
            @Override
            public View createTextView(@NonNull BookListLabelInfo data) {
                TextView textView = new TextView(getContext());
                textView.setBackground(ViewUtil.frameDrawable2(1.0f,16,
                        ContextCompat.getColor(getContext(), ColorRes.theme_color),
                        ContextCompat.getColor(getContext(), ColorRes.theme_color_dark)));
                int padding = getResources().getDimensionPixelSize(DimenRes.bookstore_margin);
                int domain = getResources().getDimensionPixelSize(DimenRes.bookstore_vertical_margin);
                textView.setPadding(padding, domain,padding,domain);
                textView.setSingleLine(true);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView.setTextColor(getResources().getColor(ColorRes.T01));
                // A single line, at most 9 ems and an end ellipsis turn a long label into one
                // truncated chip, while the minimum width keeps short labels at least label_size
                // wide.
                textView.setMaxEms(9);
                textView.setMinimumWidth(getResources().getDimensionPixelSize(DimenRes.label_size));
                textView.setGravity(Gravity.CENTER);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(data.getName());
                return textView;
            }

            @Override
            public void onClicked(@NonNull View view, @NonNull BookListLabelInfo data) {

            }
        });
    }

    private void updateVisibleView() {
        // The default branch catches every value other than 2 and 3, so 0, 1 or an unknown code
        // all show as public with the global icon.
        switch(visibility){
            default:
                visibleView.setText("公开");
                visibleView.setLeftIcon(getResources().getString(StringRes.icon_global));
                break;
            case 2:
                visibleView.setText("机构");
                visibleView.setLeftIcon(getResources().getString(StringRes.icon_share));
                break;
            case 3:
                visibleView.setText("私密");
                visibleView.setLeftIcon(getResources().getString(StringRes.icon_lock));
                break;
        }
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Fragment results are forwarded to the presenter without being inspected here.
        getPresenter().handleFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.bookstore_new_booklist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // setupViews runs before the base onViewCreated, so the fields are already bound while the
        // base method runs.
        setupViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if(visibleView == v){
            VisibleSelectDialog selectDialog = new VisibleSelectDialog(getContext(),visibility);
            selectDialog.setTitle("书单可见范围");
            selectDialog.setItemClickListener((item, position, dialog) -> {
                ((BaseDialog) dialog).dismiss();
                // The dialog's list position is stored directly as the visibility code, so the
                // dialog's item order defines the mapping that updateVisibleView and saveBookList
                // use.
                visibility = position;
                updateVisibleView();
            });
            selectDialog.show();
            return;
        }
        if(saveButton == v){
            String name = nameEdit.getText().toString();
            // A blank name stops the save and shows a toast; the intro may be empty.
            if(TextUtils.isEmpty(name)){
                PluginRely.showToast("请输入标题");
                return;
            }
            String intro = introEdit.getText().toString();
            mPresenter.saveBookList(name,intro,visibility);
            return;
        }
    }

    /**
     * Static entry point that lets DeleteBookMenu reach the private showDeleteDialog.
     */
    static void openDeleteDialog(NewBookListFragment fragment) {
        fragment.showDeleteDialog();
    }


    private void showDeleteDialog(){
        CenterCommentDialog dialog = new CenterCommentDialog(getContext());
        dialog.title(holder -> {
            TextView titleText = (TextView) holder;
            titleText.setText("确认删除书单");
            // The title's params are cast to LinearLayout.LayoutParams and changed in place, so
            // the title must sit inside a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(DimenRes.topic_dialog_title_top_padding);
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.topic_padding);
        }).content(holder -> {
            TextView titleText = (TextView) holder;
            // The content view is hidden, which leaves only the title and the two buttons.
            titleText.setVisibility(View.GONE);
        }).left(holder -> {
            TextView leftText = (TextView) holder;
            leftText.setText("取消");
            leftText.setTextColor(PluginRely.getHighlightColor());
        }).right(holder -> {
            TextView rightText = (TextView) holder;
            rightText.setText("删除");
            rightText.setTextColor(ContextCompat.getColor(getContext(), ColorRes.T11));
        }).setOnDialogClickListener((currentDialog, position, view)-> {
            // Every click closes the dialog; only position 1 asks the presenter to delete the
            // list.
            currentDialog.dismiss();
            if (position==1){
                mPresenter.deleteBookList();
            }
        });
        dialog.show();
    }

    public void fillBookList(BookListInfo info) {
        // A null info leaves the screen in create mode with no delete menu.
        if(info==null){
            return;
        }
        // Switches the title to "Edit book list" and adds the delete menu, which exists only in
        // edit mode.
        titleBar.setTitleCenter("编辑书单");
        titleBar.addMenu(new DeleteBookMenu(this));

        visibility = info.getVisible();
        updateVisibleView();
        nameEdit.setText(info.getName());
        introEdit.setText(info.getIntro());

        // Labels arrive as a raw list of fastjson JSONObjects. Each one is copied into a
        // BookListLabelInfo from its id and name strings before it is shown and added to the
        // presenter's shared selection.
        List labels = info.getLabel();
        if(labels!=null&&!labels.isEmpty()){
            List<BookListLabelInfo> infoList = new ArrayList<>();
            Iterator<JSONObject> iterator = labels.iterator();
            while (iterator.hasNext()){
                JSONObject json = iterator.next();
                BookListLabelInfo labelInfo = new BookListLabelInfo();
                labelInfo.setId(json.getString("id"));
                labelInfo.setName(json.getString("name"));
                infoList.add(labelInfo);
            }
            updateLabels(infoList);
            NewBookListPresenter.selectedLabels.addAll(infoList);
        }
        // The same books fill both the adapter and the presenter's selectedBooks, and the item
        // click handler relies on the two sharing positions.
        adapter.setItems(info.getBooks());
        NewBookListPresenter.selectedBooks.addAll(info.getBooks());
        recyclerView.notifyDataSetChanged();
    }

    public void updateLabels(List labels) {
        labelLayout.setKeywords(labels);
        // A null or empty label list shows the "tap to add" hint; otherwise the button reads
        // "adjust".
        String label = (labels==null||labels.isEmpty())?"点击添加":"去调整";
        labelHintButton.setText(label);
    }

    public void setBooks(List data) {
        // Replaces only the adapter's items; the presenter's selection is not touched here.
        adapter.setItems(data);
        recyclerView.notifyDataSetChanged();
    }
}
