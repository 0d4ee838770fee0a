/*
 * Displays one news book entry with its cover, title and authors, and forwards clicks on the whole
 * row. bind has to run before clicks have any effect: it stores the item, position and listener
 * that onClick later passes on, and fills the views, using placeholder text when the item is null.
 * The constructor makes the holder the row's own click listener.
 */
package bookstore9;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.bookstore.R;
import com.selmero.reader.bookstore.model.ModuleItemNews;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.global.image.GlideLoader;

public class NewsBookHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView coverView;
    private TextView nameView;
    private TextView authorView;
    private int position;
    private OnItemClickListener listener;
    private ModuleItemNews news;

    public NewsBookHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.book_list_item_book_cover);
        nameView = itemView.findViewById(R.id.book_list_item_book_name);
        authorView = itemView.findViewById(R.id.book_list_item_book_author);
        itemView.setOnClickListener(this);
    }

    public void bind(ModuleItemNews news, int position, OnItemClickListener listener) {
        this.news = news;
        this.position = position;
        this.listener =listener;
        // With null news the name shows a placeholder and the cover and author are cleared.
        if (news == null) {
            nameView.setText("暂无书名");
            GlideLoader.setCoverCircleRadius(coverView, null, 15);
            authorView.setText("");
        } else {
            // The cover goes through GlideLoader with a corner radius of 15. The null branch makes
            // the same call with a null source.
            GlideLoader.setCoverCircleRadius(coverView,news.getCover(),15);
            nameView.setText(news.getTitle());
            authorView.setText(news.getAuthors());
        }
    }

    @Override
    public void onClick(View view) {
        // If no listener has been bound, the click is ignored. If null news was bound, the
        // listener still gets the position, but with a null item.
        if (listener != null) {
            listener.onItemClick(view,this.position,news);
        }
    }
}
