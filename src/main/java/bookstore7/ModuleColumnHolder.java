/*
 * Binds one column entry of a module into a FrameLayout whose first child is the icon and second
 * the label. bind fills one of them depending on PluginRely.isIReader and stores the column's jump
 * data as view tags for the shared BillboardClickListener instance that it sets as the click
 * listener.
 */
package bookstore7;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bookstore2.DimenRes;
import bookstore2.DrawableRes;
import bookstore2.IdRes;
import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ModuleItemColumn;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;

public class ModuleColumnHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView label;

    public ModuleColumnHolder(View itemView) {
        super(itemView);
        // The child order is a precondition: index 0 must be an ImageView and index 1 a TextView,
        // or these casts fail.
        FrameLayout frameLayout = (FrameLayout) itemView;
        icon = (ImageView) frameLayout.getChildAt(0);
        label = (TextView) frameLayout.getChildAt(1);
        icon.setBackground(ContextCompat.getDrawable(itemView.getContext(), DrawableRes.card_background));
    }

    public void bind(ModuleItemColumn column, int position) {
        // Only one of the two views gets content: outside that mode the image loads with rounded
        // corners and the label is emptied, and inside it the name is shown and no image is
        // loaded.
        if (!PluginRely.isIReader()) {
            GlideLoader.setCoverCircleRadius(icon, column.getImgUrl(), itemView.getResources().getDimensionPixelSize(DimenRes.column_icon_radius));
            label.setText("");
        } else {
            label.setText(column.getName());
        }

        // The name is stored under both the name and the title tags, and the element tag marks the
        // source as a column.
        itemView.setTag(IdRes.tag_name, column.getName());
        itemView.setTag(IdRes.tag_jump_type, column.getJumpType());
        itemView.setTag(IdRes.tag_href, column.getHref());
        itemView.setTag(IdRes.tag_category, column.getCategory());
        itemView.setTag(IdRes.tag_title, column.getName());
        itemView.setTag(IdRes.tag_element, "column");
        itemView.setOnClickListener(BillboardClickListener.getInstance());
    }
}
