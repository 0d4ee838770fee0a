/*
 * Shows a book list theme that can be opened and closed: bind sets the title and description, and
 * the info's closed flag decides the label, the arrow icon, and whether the content, description
 * and divider are visible. Three clickable regions report to one listener with different position
 * offsets. None of them reports anything until bind has saved an info.
 */
package bookstore7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bookstore2.IdRes;
import bookstore2.LayoutRes;
import bookstore2.StringRes;

import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.model.bean.BooklistThemeInfo;
import com.selmero.reader.ui.widget.IconView;

public class BooklistThemeExpandHolder extends RecyclerView.ViewHolder {
    private final TextView titleText;
    private final TextView expandText;
    private final IconView expandIcon;
    private final TextView descText;
    private final LinearLayout contentLayout;
    private final View divider;
    private BooklistThemeInfo info;
    private int position;


    public BooklistThemeExpandHolder(View view, OnItemClickListener listener) {
        super(view);
        titleText = view.findViewById(IdRes.theme_title);
        LinearLayout expandLayout = view.findViewById(IdRes.theme_expand_layout);
        LinearLayout backLayout = view.findViewById(IdRes.theme_back_layout);
        expandText = view.findViewById(IdRes.theme_expand_text);
        expandIcon = view.findViewById(IdRes.theme_icon);
        descText = view.findViewById(IdRes.theme_desc);
        contentLayout = view.findViewById(IdRes.theme_content_layout);
        divider = view.findViewById(IdRes.theme_divider);
        // Content clicks add 20000, back clicks 30000 and expand clicks 40000, so for row 2 these
        // arrive as 20002, 30002 and 40002; position and info are read at click time.
        contentLayout.setOnClickListener(v -> {
            if (listener != null && info != null)
                listener.onItemClick(v, position + 20000, info);
        });
        backLayout.setOnClickListener(v -> {
            if (listener != null && info != null)
                listener.onItemClick(v, position + 30000, info);
        });
        expandLayout.setOnClickListener(v -> {
            if (listener != null && info != null)
                listener.onItemClick(v, position + 40000, info);
        });
    }

    public static BooklistThemeExpandHolder create(Context context, OnItemClickListener listener) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.booklist_theme_expand_item, null);
        return new BooklistThemeExpandHolder(view, listener);
    }

    /**
     * Items of other types leave the previous state on screen.
     */
    public void bind(int position, Object item, int mode) {
        if (item instanceof BooklistThemeInfo) {
            info = (BooklistThemeInfo) item;
            this.position = position;
            titleText.setText(info.getTitle());
            descText.setText(info.getDesc());

            //根据展开或者收起来设置文字和箭头方向
            if (info.isClose()) {
                expandText.setText("展开");
                expandIcon.setText(itemView.getResources().getString(StringRes.icon_expand));
                contentLayout.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
            } else {
                expandText.setText("收起");
                expandIcon.setText(itemView.getResources().getString(StringRes.icon_collapse));
                contentLayout.setVisibility(View.VISIBLE);
                descText.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
            }
        }
    }
}
