/*
 * Binds a ModuleItemColumn to a tile made of an image and a label, and hands its taps to the
 * shared BookstoreJumpListener instance. The item view must be a FrameLayout whose child 0 is the
 * ImageView and child 1 the TextView.
 */
package bookstore9;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bookstore6.BookstoreJumpListener;

import com.selmero.reader.bookstore.R;
import com.selmero.reader.bookstore.model.ModuleItemColumn;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;

public class ModuleItemViewHolder extends RecyclerView.ViewHolder {
    TextView label;
    ImageView icon;

    public ModuleItemViewHolder(View itemView) {
        super(itemView);
        FrameLayout group = (FrameLayout) itemView;
        icon = (ImageView) group.getChildAt(0);
        label = (TextView) group.getChildAt(1);
        icon.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_item));
    }

    public void bind(ModuleItemColumn bean, int position) {
        if (!PluginRely.isIReader()) {
            // The image is loaded with 4dp rounded corners only when PluginRely.isIReader() is
            // false.
            GlideLoader.setCoverCircleRadius(icon, bean.getImgUrl(), super.itemView.getResources().getDimensionPixelSize(R.dimen.dp_4));
        }
        // The label shows the name only where the image is not loaded, so the tile is never blank.
        label.setText(PluginRely.isIReader() ? bean.getName() : "");
        // The tags put the column's name, jump type, href and category, plus the element kind
        // "column", on the item view, which is what the click listener receives. They are
        // rewritten on every bind so a recycled tile never keeps the previous column's values.
        super.itemView.setTag(R.id.item_click_tag_jump_title, bean.getName());
        super.itemView.setTag(R.id.item_click_tag_jump_type, bean.getJumpType());
        super.itemView.setTag(R.id.item_click_tag_jump_href, bean.getHref());
        super.itemView.setTag(R.id.item_click_tag_jump_ext, bean.getCategory());
        super.itemView.setTag(R.id.item_click_tag_data, bean.getName());
        super.itemView.setTag(R.id.item_click_tag_element, "column");
        super.itemView.setOnClickListener(BookstoreJumpListener.getInstance());
    }

}
