/*
 * Shows a booklist theme title on a card row in a RecyclerView. create inflates the row layout and
 * builds the holder, bind fills the title from BooklistThemeInfo data and sets the card flat, and
 * a long press raises the card.
 */
package bookstore9;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.bookstore.R;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.model.bean.BooklistThemeInfo;
import com.selmero.reader.ui.widget.IconView;

public class BooklistCardHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    private TextView titleView;
    private IconView openIcon;
    private BooklistThemeInfo info;
    private int position;

    public BooklistCardHolder(View itemView, OnItemClickListener<Object> listener) {
        super(itemView);
        cardView = itemView.findViewById(R.id.card_view);
        titleView = itemView.findViewById(R.id.tv_title);
        openIcon = itemView.findViewById(R.id.bt_open_iv);
        itemView.setOnLongClickListener(v -> onLongClick(itemView,v));
    }

    public static RecyclerView.ViewHolder create(Context context, OnItemClickListener<Object> listener) {
        // With a null parent, the layout root's own layout params are not applied at inflation;
        // RecyclerView gives the row default ones when it is attached.
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_book_list_theme2_view,
                null);
        return new BooklistCardHolder(view, listener);
    }

    /**
     * Returning true consumes the long press, so no click follows it. The dp_24 dimension is
     * turned into pixels before it is applied as card elevation.
     */
    private boolean onLongClick(View itemView,View v) {
        cardView.setCardElevation(itemView.getResources().getDimensionPixelSize(R.dimen.dp_24));
        return true;
    }


    /**
     * Data that is not a BooklistThemeInfo is ignored, and the holder keeps whatever it showed
     * before.
     */
    public <DATA> void bind(int position, DATA data, int type) {
        if (data instanceof BooklistThemeInfo){
            info = (BooklistThemeInfo) data;
            this.position = position;
            titleView.setText(info.getTitle());
            // Each bind sets the elevation to zero, whichever item the view showed earlier.
            cardView.setElevation(0f);
        }
    }



}
