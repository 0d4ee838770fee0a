/*
 * Renders one booklist theme row that can be expanded or collapsed, with add, open and more
 * buttons. create inflates the layout and passes the listener to the constructor, which wires each
 * button to its handler. bind stores the current BooklistThemeInfo and position and switches the
 * row between its closed and open layouts. The handlers read that stored state, so clicks before
 * the first bind do nothing, and each one reports the position plus a per-button offset, along
 * with the bound info, to the shared listener.
 */
package bookstore9;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.bookstore.R;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.model.bean.BooklistThemeInfo;
import com.selmero.reader.ui.widget.IconView;

public class BooklistExpandHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final View bottomLine;
    private final TextView openTextView;
    private final TextView descView;
    private final IconView arrowIcon;
    private final LinearLayout addButton;
    /**
     * Set by bind and read by all three click handlers. It stays null until data of the right type
     * is bound, and until then every button does nothing.
     */
    private BooklistThemeInfo info;
    private int position;

    public BooklistExpandHolder(View itemView, OnItemClickListener<Object> listener) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        LinearLayout moreButton = itemView.findViewById(R.id.bt_more);
        LinearLayout openButton = itemView.findViewById(R.id.bt_open);
        openTextView = itemView.findViewById(R.id.bt_open_tv);
        arrowIcon = itemView.findViewById(R.id.bt_open_iv);
        descView = itemView.findViewById(R.id.tv_desc);
        addButton = itemView.findViewById(R.id.bt_book_add);
        bottomLine = itemView.findViewById(R.id.view_line_bottom);
        addButton.setOnClickListener(v -> onAddClick(listener,v));
        openButton.setOnClickListener(v -> onOpenClick(listener,v));
        // moreButton and openButton are kept only through these listeners, since no other method
        // uses them after construction.
        moreButton.setOnClickListener(v -> onMoreClick(listener,v));
    }

    public static BooklistExpandHolder create(Context context, OnItemClickListener<Object> listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_book_list_theme_view,
                null);
        return new BooklistExpandHolder(view, listener);
    }


    // the offset added to the position tells the listener which button was clicked
    private void onAddClick(OnItemClickListener<Object> listener,View v) {
        // For a row at position 5 this reports 20005, and the open and more handlers report 30005
        // and 40005. The three ranges stay apart only while position is below 10000.
        if (info != null && listener != null) {
            listener.onItemClick(v, position + 20000, info);
        }
    }

    private void onOpenClick(OnItemClickListener<Object> listener,View v) {
        if (info != null && listener != null) {
            listener.onItemClick(v, position + 30000, info);
        }
    }

    private void onMoreClick(OnItemClickListener<Object> listener,View v) {
        if (info != null && listener != null) {
            listener.onItemClick(v, position + 40000, info);
        }
    }

    /**
     * Data that is not a BooklistThemeInfo leaves the row unchanged, including its earlier info
     * and position.
     */
    public <DATA> void bind(int position, DATA data, int type) {
        if (data instanceof BooklistThemeInfo){
            info = (BooklistThemeInfo) data;
            this.position = position;
            titleView.setText(info.getTitle());
            descView.setText(info.getDesc());
            // Both branches set every view they change, so a recycled row never keeps the layout
            // of its previous item. Closed hides the description and add button and shows the
            // bottom divider. Open does the reverse and changes the label and arrow icon.
            if (info.isClose()) {
                openTextView.setText("展开");
                arrowIcon.setText(itemView.getResources().getString(R.string.icon_arrow_down));
                addButton.setVisibility(View.GONE);
                descView.setVisibility(View.GONE);
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                openTextView.setText("收起");
                arrowIcon.setText(itemView.getResources().getString(R.string.icon_arrow_up));
                addButton.setVisibility(View.VISIBLE);
                descView.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.GONE);
            }
        }
    }
}
