/*
 * Builds the label chips for a book-list label picker and enforces the selection and creation
 * limits. createLabelView picks a chip style from the source value and adds optional check and
 * delete icons. LabelRoot passes its selected state down to its children so their selector colours
 * follow the chip. onLabelSelected checks the presenter's count against maxSelected before marking
 * a label and notifying the presenter. showCreateLabelDialog collects a name of up to 10
 * characters and hands it to the presenter with maxCreate. Both limits are read from the fragment
 * arguments in onCreate, so they are 0 until then.
 */
package com.selmero.reader.bookstore.bookList;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import bookstore2.Colors;
import bookstore2.Dimens;
import bookstore2.Strings;

import com.selmero.reader.bookstore.model.BookListLabelInfo;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.dialog.CenterRootDialog;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.ViewUtil;

public class BaseBooklistSelectLabelFragment extends BaseFragment<BookListSelectLabelPresenter> {

    /**最多可选择的标签数，未传入时为5*/
    protected int maxSelected;
    /**自定义标签最多可添加的数量*/
    protected int maxCreate;

    public BaseBooklistSelectLabelFragment(){
        // The presenter is attached in the constructor, so mPresenter is usable in every later
        // callback, including onCreate.
        super.setPresenter(new BookListSelectLabelPresenter(this));
    }


    /**
     * Maps the source value to a chip type. FROM_PRESET gives a plain chip and FROM_CUSTOM gives a
     * deletable one; both store the source and the chip view on info and use the panel background.
     * Any other source gives a checkable chip for an ext label, or otherwise a deletable chip that
     * is forced unselected, on a white background.
     */
    protected View createLabelView(BookListLabelInfo info, int from){
        int loadLabelType;
        LabelRoot root = new LabelRoot(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        // Starts from the model's selected flag; only the non-ext branch below overrides it.
        boolean isSeleted = info.isSelected();
        if (from == BookListSelectLabelPresenter.FROM_PRESET){
            loadLabelType = BookListSelectLabelPresenter.LABEL_PLAIN;
            // Only preset and custom chips write the source and the view back into info, so info
            // can later refer back to its chip.
            info.setFromType(from);
            info.setTagView(root);
            Drawable drawable = ViewUtil.frameSelectedDrawable(1,16, PluginRely.getHighlightColor(),0,0, ContextCompat.getColor(getContext(), Colors.panelBackground));
            root.setBackground(drawable);
        }else if (from == BookListSelectLabelPresenter.FROM_CUSTOM){
            loadLabelType = BookListSelectLabelPresenter.LABEL_DELETABLE;
            info.setFromType(from);
            info.setTagView(root);
            Drawable drawable = ViewUtil.frameSelectedDrawable(1,16, PluginRely.getHighlightColor(),0,0, ContextCompat.getColor(getContext(), Colors.panelBackground));
            root.setBackground(drawable);
        }else{
            if(info.isExtLabel()){
                loadLabelType = BookListSelectLabelPresenter.LABEL_CHECKABLE;
            }else{
                loadLabelType = BookListSelectLabelPresenter.LABEL_DELETABLE;
                // A non-ext label from any other source is always drawn unselected, whatever info
                // reports.
                isSeleted = false;
            }
            Drawable drawable = ViewUtil.frameSelectedDrawable(1,16, PluginRely.getHighlightColor(),0,0, Color.WHITE);
            root.setBackground(drawable);
        }
        //如果加载的是自定义标签则标签前面要添加筛选钩
        TextView checkView = null;
        //添加删除
        IconView iconView = null;
        LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // Both checks also accept LABEL_CHECKABLE_DELETABLE, which would give the chip a check
        // icon and a delete icon.
        if (loadLabelType == BookListSelectLabelPresenter.LABEL_CHECKABLE || loadLabelType == BookListSelectLabelPresenter.LABEL_CHECKABLE_DELETABLE){
            checkView = new IconView(getContext());
            checkView.setText(getResources().getString(Strings.iconCheck));
            checkView.setTextSize(13);
            // The margin goes on the name, separating it from the check icon that is placed before
            // it.
            nameLayoutParams.leftMargin = getResources().getDimensionPixelSize(Dimens.spacingSmall);
            checkView.setTextColor(ViewUtil.frameSelectedColor(PluginRely.getHighlightColor(), ContextCompat.getColor(getContext(),Colors.labelText)));
        }
        if (loadLabelType == BookListSelectLabelPresenter.LABEL_DELETABLE || loadLabelType == BookListSelectLabelPresenter.LABEL_CHECKABLE_DELETABLE){
            iconView = new IconView(getContext());
            iconView.setText(getResources().getString(Strings.iconDelete));
            iconView.setTextSize(13);
            iconView.setTextColor(ContextCompat.getColor(getContext(),Colors.labelText));
            // Deletion needs confirmation. Only a dialog result of which == 1 calls deleteLabel,
            // and it uses the same source value the chip was built with.
            iconView.setOnClickListener(view ->{
                 new CenterCommentDialog(getContext())
                         .setTitle("删除提示")
                         .setContent("删除此标签后，书单与该标签的关联将\n被取消")
                         .left((TextView textView) -> {
                             String cancel = "取消";
                             textView.setText(cancel);
                             textView.setTextColor(PluginRely.getHighlightColor());
                         })
                         .right((TextView textView) -> {
                             String ok = "删除";
                             textView.setText(ok);
                             textView.setTextColor(ContextCompat.getColor(getContext(), Colors.deleteText));
                         }).setOnDialogClickListener((dialog, which, obj1) -> {
                     dialog.dismiss();
                     if (which == 1){
                         mPresenter.deleteLabel(info, from);
                     }
                 }).show();
            });
            nameLayoutParams.rightMargin = getResources().getDimensionPixelSize(Dimens.spacingSmall);
            // Replaces the plain colour set above with a selector, so the delete icon changes
            // colour with the chip's selected state.
            iconView.setTextColor(ViewUtil.frameSelectedColor(PluginRely.getHighlightColor(), ContextCompat.getColor(getContext(),Colors.labelText)));
        }

        TextView nameView = new TextView(getContext());
        nameView.setText(info.getName());
        nameView.setTextSize(13);
        nameView.setSingleLine();
        nameView.setTextColor(ViewUtil.frameSelectedColor(PluginRely.getHighlightColor(), ContextCompat.getColor(getContext(),Colors.labelText)));
        int p = getResources().getDimensionPixelSize(Dimens.spacingNormal);
        int py = getResources().getDimensionPixelSize(Dimens.spacingSmall);
        root.setPadding(p, py, p, py);

        if (checkView != null){
            root.addView(checkView);
        }
        // Child order is check icon, name, then delete icon. LabelRoot.setSelected reaches all
        // three.
        root.addView(nameView, nameLayoutParams);
        if (iconView != null){
            root.addView(iconView);
        }
        // Selection is applied after the children are added, because LabelRoot only forwards the
        // state to children that already exist; set earlier, the icons and name would keep the
        // unselected colour.
        root.setSelected(isSeleted);
        return root;
    }

    public int getListType(){
        return 0;
    }

    public void onDataChanged(int from){
        //回调数据更新
    }

    /**
     * Selecting is refused when the presenter reports the limit reached; deselecting always
     * succeeds. For example, with maxSelected 5 and isSelectedFull(5) true, the method shows
     * "最多选择5个标签" only if isNeedToast is set, and returns false with info unchanged. Callers use
     * the return value to decide whether to flip the view.
     */
    public boolean onLabelSelected(BookListLabelInfo info, boolean isSelected, boolean isNeedToast){
        if (isSelected && mPresenter.isSelectedFull(maxSelected)){
            if (isNeedToast){
                PluginRely.showToast("最多选择" + maxSelected + "个标签");
            }
            return false;
        }
        info.setSelected(isSelected);
        mPresenter.onLabelSelectChanged(isSelected, info);
        return true;
    }

    public void refreshView(){
        //刷新界面
    }

    private static class LabelRoot extends LinearLayout{

        public LabelRoot(Context context) {
            super(context);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            // The early return covers a chip with no children; the loop alone would also do
            // nothing in that case.
            int len = getChildCount();
            if (len <= 0){
                return;
            }
            for (int i = 0; i < len; i++){
                getChildAt(i).setSelected(selected);
            }
        }
    }

    protected void showCreateLabelDialog(){
        EditText editText = new EditText(getContext());
        editText.setMaxLines(1);
        // Caps the input at 10 characters, matching the subtitle shown in the dialog.
        InputFilter[] filters = {new InputFilter.LengthFilter(10)};
        editText.setFilters(filters);
        editText.setBackground(ViewUtil.frameDrawable2(1, 4, ContextCompat.getColor(getContext(), Colors.inputBorder), ContextCompat.getColor(getContext(), Colors.inputBackground)));
        editText.setHint("请输入");
        editText.setTextColor(ContextCompat.getColor(getContext(), Colors.inputText));
        editText.setHintTextColor(ContextCompat.getColor(getContext(), Colors.inputHint));
        // setTextCursorDrawable exists only from API 29, so the call is guarded by the SDK level.
        if (Build.VERSION.SDK_INT >= 29) {
            editText.setTextCursorDrawable(null);
        }
        editText.setTextSize(15);
        int left = getResources().getDimensionPixelSize(Dimens.spacingNormal);
        int top = getResources().getDimensionPixelSize(Dimens.inputPaddingVertical);
        editText.setPadding(left, top,left, top);
        FrameLayout.LayoutParams editTextParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        editTextParams.leftMargin = getResources().getDimensionPixelSize(Dimens.dialogInputMargin);
        editTextParams.rightMargin = getResources().getDimensionPixelSize(Dimens.dialogInputMargin);
        new CenterRootDialog(getContext())
                .setTitle("自定义标签")
                .setSubTitle("每个标签最多可输入10个字")
                .content((FrameLayout root) -> {
                    root.addView(editText, editTextParams);
                })
                .setType2Submit("确定")
                .showType(1)
                .setOnDialogClickListener((dialog, which, obj) -> {
                    dialog.dismiss();
                    if (which == 1){//保存
                        // The text is passed as typed; empty input is not checked here, and the
                        // limit check against maxCreate is left to the presenter.
                        mPresenter.addCustomLabel(editText.getText().toString(), maxCreate);
                    }
                }).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both limits stay 0. The default of 5 applies only when a bundle exists
        // and its maxSelected is 0 or missing.
        if (bundle != null){
            maxSelected = bundle.getInt("maxSelected");
            maxCreate = bundle.getInt("maxCreate");
            if (maxSelected == 0){
                maxSelected = 5;
            }
        }
    }
}
