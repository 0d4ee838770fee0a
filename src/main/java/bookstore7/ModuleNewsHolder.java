/*
 * Fills a news row's cover, title and author from a ModuleItemNews and reports row clicks with the
 * saved position and news item.
 */
package bookstore7;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bookstore2.IdRes;

import com.selmero.reader.bookstore.model.ModuleItemNews;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.global.image.GlideLoader;

/**
 * 新闻ViewHolder
 */
public class ModuleNewsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView cover;
    private TextView titleText;
    private TextView authorText;

    private ModuleItemNews news;
    private int position;
    private OnItemClickListener listener;

    public ModuleNewsHolder(View view) {
        super(view);
        cover = view.findViewById(IdRes.news_cover);
        titleText = view.findViewById(IdRes.news_title);
        authorText = view.findViewById(IdRes.news_author);
        view.setOnClickListener(this);
    }

    public void bind(ModuleItemNews news, int position, OnItemClickListener listener) {
        this.news = news;
        this.position = position;
        this.listener = listener;
        // A null item resets the row to a placeholder title, an empty cover and no author, so
        // recycled rows show nothing stale; the null is saved as well.
        if (news == null) {
            titleText.setText("暂无书名");
            GlideLoader.setCoverCircleRadius(cover, null, 15);
            authorText.setText("");
            return;
        }

        // Loads the cover with a corner radius of 15, the same value used for the empty cover
        // above.
        GlideLoader.setCoverCircleRadius(cover, news.getCover(), 15);
        titleText.setText(news.getTitle());
        authorText.setText(news.getAuthors());
    }

    @Override
    public void onClick(View v) {
        // Before the first bind there is no listener, and the click is ignored.
        if (listener != null) {
            listener.onItemClick(v, position, news);
        }
    }
}
