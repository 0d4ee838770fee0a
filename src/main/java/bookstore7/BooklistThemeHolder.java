/*
 * Shows a single theme title on a card. A long press raises the card's elevation to a dimension
 * resource, and bind sets the elevation back to zero so a recycled row does not keep the raised
 * look. A normal click passes the holder itself to the listener instead of the bound info, which
 * gives the listener access to the public card field.
 */
package bookstore7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.model.bean.BooklistThemeInfo;
import com.selmero.reader.ui.widget.IconView;

public class BooklistThemeHolder extends RecyclerView.ViewHolder {
    public CardView card;
    private TextView titleText;
    private IconView iconView;

    private BooklistThemeInfo info;
    private int position;


    public BooklistThemeHolder(View view, OnItemClickListener listener) {
        super(view);
        card = view.findViewById(IdRes.theme_card);
        titleText = view.findViewById(IdRes.theme_title);
        iconView = view.findViewById(IdRes.theme_icon);
        //长按动态设置高度
        view.setOnLongClickListener(v -> {
            // Returning true consumes the long press, so the normal click listener does not also
            // fire for it.
            card.setCardElevation(view.getResources().getDimensionPixelSize(DimenRes.theme_card_elevation));
            return true;
        });
        view.setOnClickListener(v -> listener.onItemClick(v, position, this));
    }

    public static RecyclerView.ViewHolder create(Context context, OnItemClickListener listener) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.booklist_theme_item, null);
        return new BooklistThemeHolder(view, listener);
    }

    public void bind(int position, Object item, int mode) {
        if (item instanceof BooklistThemeInfo) {
            info = (BooklistThemeInfo) item;
            this.position = position;
            titleText.setText(info.getTitle());

            card.setElevation(0);

        }
    }

}
