/*
 * Shows a flat list of LabelInfo entries in a RecyclerView. Top-level labels get a cover card with
 * a check icon or a count badge. Every other label gets a group row that fills childContainer with
 * one small card per child label. All rows share one click listener, and each clickable view
 * carries its LabelInfo as its tag. insertLabel and removeLabel edit the list in place and signal
 * only the affected position, so they need a mutable list from setLabels first.
 */
package bookstore3;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;
import bookstore2.StringRes;

import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.model.bean.LabelInfo;
import com.selmero.reader.ui.widget.HeightRelativeLayout;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter {
    /**
     * Raw list of LabelInfo that stays null until setLabels is called. While it is null the
     * adapter shows no rows.
     */
    private List                labels;
    private View.OnClickListener clickListener;

    public LabelAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Signals only the inserted position, so other rows keep their holders. The position must be
     * between 0 and the current list size.
     */
    public void insertLabel(int position, LabelInfo label) {
        labels.add(position, label);
        notifyItemInserted(position);

    }

    /**
     * A label is top level when its parent id is null, empty or exactly "0". For example, a parent
     * id of "12" makes it a child row.
     */
    public boolean isTopLevel(LabelInfo label) {
        return TextUtils.isEmpty(label.getParentId()) || label.getParentId().equals("0");
    }

    public void removeLabel(int position) {
        labels.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * No change is signalled here, so the RecyclerView sees the new list only after a notify call.
     */
    public void setLabels(List labels) {
        this.labels = labels;
    }

    @Override
    public int getItemCount() {
        return labels == null ? 0 : labels.size();
    }

    /**
     * Top-level labels map to type 0 and all others to type 1. onCreateViewHolder turns type 0
     * into a cover card and type 1 into a group row.
     */
    @Override
    public int getItemViewType(int position) {
        LabelInfo label = (LabelInfo) labels.get(position);
        return isTopLevel(label) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class rather than by view type. The three holder classes are
        // unrelated, so exactly one bind runs.
        if (holder instanceof LabelViewHolder) {
            // 顶级节点
            ((LabelViewHolder) holder).bind(position, (LabelInfo) labels.get(position));

        }
        if (holder instanceof LabelItemViewHolder) {
            // 子节点
            ((LabelItemViewHolder) holder).bind(position, (LabelInfo) labels.get(position));
        }
        if (holder instanceof LabelGroupViewHolder) {
            // 子节点组
            ((LabelGroupViewHolder) holder).bind(position, (LabelInfo) labels.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = View.inflate(parent.getContext(), LayoutRes.item_label_parent, null);
            return new LabelViewHolder(itemView, this.clickListener);
        }

        if (viewType == 1) {
            View itemView = View.inflate(parent.getContext(), LayoutRes.item_label_group, null);
            return new LabelGroupViewHolder(itemView, this.clickListener);
        }

        // Any type other than 0 or 1 falls back to a single child card.
        View itemView = View.inflate(parent.getContext(), LayoutRes.item_label_child, null);
        return new LabelItemViewHolder(itemView, this.clickListener);
    }

    /**
     * Card for a top-level label showing its cover, its name, and either a check icon or a badge
     * with its checked number.
     */
    static class LabelViewHolder extends RecyclerView.ViewHolder {
        private LabelInfo        label;
        private TextView         countView;
        private IconView         checkIcon;
        private FrameLayout      checkedContainer;
        private ImageView        coverView;
        private TextView         nameView;

        public LabelViewHolder(View itemView, View.OnClickListener clickListener) {
            // The item layout's root must be a HeightRelativeLayout because of the cast below.
            super(itemView);
            ((HeightRelativeLayout) itemView).setWhRo(0.755F);
            coverView = itemView.findViewById(IdRes.iv_label_cover);
            nameView = itemView.findViewById(IdRes.tv_label_name);
            countView = itemView.findViewById(IdRes.tv_label_count);
            checkedContainer = itemView.findViewById(IdRes.fl_label_check);
            checkIcon = itemView.findViewById(IdRes.icon_label_check);
            itemView.setOnClickListener(clickListener);
            countView.setBackground(ViewUtil.radiusThemeDrawable(0.F, 10.F, 10.F, 0.F, ContextCompat.getColor(itemView.getContext(), ColorRes.color_label_checked)));
            // bind gives this container the same LabelInfo tag as the card plus a tag_label_check
            // value of 1. That extra tag is the only difference between the two click sources.
            this.checkedContainer.setOnClickListener(clickListener);
        }

        public void bind(int position, LabelInfo label) {
            super.itemView.setTag(label);
            this.checkedContainer.setTag(IdRes.tag_label_check, 1);
            this.checkedContainer.setTag(label);
            this.label = label;
            GlideLoader.setCoverCircleRadius(this.coverView, label.getCover(), 15);
            this.nameView.setText(label.getName());
            // A positive checked number swaps the icon for a badge, so 3 shows "3". Zero or less
            // shows the icon and clears the badge text, so a reused holder shows no stale count.
            if (label.getCheckedNum() > 0) {
                this.checkIcon.setVisibility(View.GONE);
                this.countView.setVisibility(View.VISIBLE);
                this.countView.setText(String.valueOf(label.getCheckedNum()));
            } else {
                this.checkIcon.setVisibility(View.VISIBLE);
                this.countView.setVisibility(View.GONE);
                this.countView.setText("");
            }
        }
    }

    /**
     * Small card for one label, showing its cover, its name on a tinted strip, and a check icon
     * whose text and color follow isChecked.
     */
    static class LabelItemViewHolder extends RecyclerView.ViewHolder {
        private LabelInfo   label;
        private IconView    checkIcon;
        private TextView    nameView;
        private XBookView   coverView;

        public LabelItemViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            ((HeightRelativeLayout) itemView).setWhRo(0.755F);
            nameView = itemView.findViewById(IdRes.tv_label_name);
            coverView = itemView.findViewById(IdRes.book_cover);
            checkIcon = itemView.findViewById(IdRes.icon_label_check);
            int colorRes = itemView.getResources().getColor(ColorRes.color_label_normal);
            // The name strip uses the normal label color at 0.95 alpha, with radius 7.5 on the
            // last two corner arguments.
            nameView.setBackground(ViewUtil.radiusThemeDrawable(0, 0, 15F / 2, 15F / 2, ViewUtil.percentageAlphaColor(colorRes, 0.95F)));

            // The card outline is a stroke in the normal label color with corner radius 15 and a
            // transparent fill.
            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setStroke(itemView.getResources().getDimensionPixelSize(DimenRes.label_stroke_width), ContextCompat.getColor(itemView.getContext(), ColorRes.color_label_normal));
            gd.setCornerRadius(15);
            gd.setColor(Color.TRANSPARENT);
            itemView.setBackground(gd);
            itemView.setOnClickListener(clickListener);
        }

        public void bind(int position, LabelInfo label) {
            // Resets any translation, so a card that was moved earlier is drawn in place.
            super.itemView.setTranslationX(0);
            super.itemView.setTranslationY(0);
            super.itemView.setTag(label);
            this.label = label;
            this.nameView.setText(label.getName());
            GlideLoader.setBookCover(this.coverView, label.getCover());
            // Checked and unchecked cards differ only in the icon string and its color, both
            // chosen from isChecked.
            this.checkIcon.setText(super.itemView.getResources().getString(label.isChecked() ? StringRes.label_checked : StringRes.label_unchecked));
            this.checkIcon.setTextColor(ContextCompat.getColor(super.itemView.getContext(), label.isChecked() ? ColorRes.color_label_checked : ColorRes.color_label_normal));
        }
    }

    /**
     * Row that lays out a label's children in childContainer, each card at a fixed width computed
     * once from the screen width.
     */
    static class LabelGroupViewHolder extends RecyclerView.ViewHolder {
        private final int                 childMargin;
        private final View.OnClickListener clickListener;
        private final LinearLayout childContainer;
        private final int                 childWidth;

        public LabelGroupViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            this.childContainer = itemView.findViewById(IdRes.ll_label_children);
            this.clickListener = clickListener;
            this.childMargin = itemView.getResources().getDimensionPixelSize(DimenRes.label_item_margin);
            // Width of one of four cards: screen width minus two outer and three inner margins,
            // divided by 4. For example, 1080 px with a 20 px margin gives (1080 - 40 - 60) / 4 =
            // 245.
            this.childWidth = (Device.DisplayWidth() - (this.childMargin * 2) - (this.childMargin * 3)) / 4;
        }

        public void bind(int position, LabelInfo label) {
            List children = label.getChildren();
            // Views from an earlier bind go first, so a null or empty child list shows no children.
            this.childContainer.removeAllViews();
            if (children != null && !children.isEmpty()) {
                int size = children.size();

                // Each bind inflates a new LabelItemViewHolder for every child. Only the holder's
                // view is kept, in the container.
                for (int count = 0; count < size; ++count) {
                    View itemView = View.inflate(this.childContainer.getContext(), LayoutRes.item_label_child, null);
                    LabelItemViewHolder viewHolder = new LabelItemViewHolder(itemView, this.clickListener);
                    // Each child card is bound with its index within the group, not the adapter
                    // position.
                    viewHolder.bind(count, (LabelInfo) children.get(count));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.childWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Every card except the last gets a right margin. Four cards therefore take 4
                    // * 245 + 3 * 20 = 1040 px, which is the screen width less the two outer
                    // margins.
                    params.rightMargin = (size - 1 == count) ? 0 : this.childMargin;
                    this.childContainer.addView(viewHolder.itemView, params);
                }
            }
        }
    }
}
