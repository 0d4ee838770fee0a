/*
 * Adapter whose rows all use one view type, fixed when it is built. onCreateViewHolder builds a
 * holder for that type, and onBindViewHolder picks the bind call by the holder's class and casts
 * each item to the model that holder expects. The list must therefore hold book, news or column
 * models to match the chosen type. addAll and setItems don't notify the RecyclerView, so callers
 * must do that.
 */
package bookstore8;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bookstore9.BookViewHolder;
import bookstore9.ModuleItemViewHolder;
import bookstore9.NewsBookHolder;

import com.selmero.reader.bookstore.R;
import com.selmero.reader.bookstore.comment.model.ListBookBean;
import com.selmero.reader.bookstore.model.ModuleItemColumn;
import com.selmero.reader.bookstore.model.ModuleItemNews;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.ui.widget.FilletImageView;
import com.selmero.reader.util.Device;

import java.util.ArrayList;
import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list, because its element type depends on the view type: ListBookBean, ModuleItemNews,
     * ModuleItemColumn or whatever the column holder binds.
     */
    private List items;
    private Context context;
    private final int viewType;
    private OnItemClickListener<ListBookBean> listener;

    public BookListAdapter(Context context, int viewType, OnItemClickListener<ListBookBean> listener) {
        this.context = context;
        this.viewType = viewType;
        items = new ArrayList();
        this.listener = listener;
    }

    public void addAll(List items) {
        this.items.addAll(items);
    }

    /**
     * Clears, then copies the new items; null leaves the list empty.
     */
    public void setItems(List<ListBookBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so a single holder kind is used for the whole
        // list.
        return viewType;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof  BookViewHolder) {
            ((BookViewHolder) viewHolder).bind((ListBookBean) items.get(i),i,listener);
        } else if (viewHolder instanceof NewsBookHolder) {
            ((NewsBookHolder) viewHolder).bind((ModuleItemNews) items.get(i),i,listener);
        } else if (viewHolder instanceof ModuleItemViewHolder) {
            ((ModuleItemViewHolder) viewHolder).bind((ModuleItemColumn) items.get(i),i);
        } else {
            // The fallback holder wraps a ColumnViewHolder that onCreateViewHolder stored as the
            // view's tag; the tag is read back here to bind.
            Object tag = viewHolder.itemView.getTag();
            if (tag instanceof bookstore3.ChannelAdapter.ColumnViewHolder) {
                ((bookstore3.ChannelAdapter.ColumnViewHolder)tag).bind(items.get(i),i);
            }
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Types 1, 21 and 999 share the book layout. Only 999 adds the 12dp padding on both sides
        // and the 16dp padding at the bottom.
        if (viewType == 1 || viewType == 21 || viewType == 999) {
            View view = View.inflate(context,R.layout.book_view_layout,null);
            if (viewType == 999) {
                int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
                view.setPadding(padding,0,padding,context.getResources().getDimensionPixelSize(R.dimen.dp_16));
            }
            return new BookViewHolder(view);
        } else if (viewType == 4) {
            View view = View.inflate(context, R.layout.layout_news_list_item_book,null);
            return new NewsBookHolder(view);
        }
        else if (viewType == 15) {
            // Type 15 is built in code: a FilletImageView with aspect ratio 1.7166, with a bold,
            // centred TextView layered over it in the FrameLayout.
            FrameLayout layout = new FrameLayout(context);
            FilletImageView img = new FilletImageView(context);
            img.setAspectRatio(1.7166F);
            layout.addView(img);
            TextView text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.item_column_text_size));
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setTextColor(context.getResources().getColor(R.color.item_column_text_color));
            FrameLayout.LayoutParams textParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            textParam.gravity = Gravity.CENTER;
            layout.addView(text,textParam);
            return new ModuleItemViewHolder(layout);
        }
        // Every other type gets a column holder. It is stored as its own view's tag so
        // onBindViewHolder can find it.
        bookstore3.ChannelAdapter.ColumnViewHolder holder = new bookstore3.ChannelAdapter.ColumnViewHolder(context);
        holder.view.setTag(holder);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        int interval = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
        // Fits three columns in the display width after a dp_16 margin on each side and two dp_20
        // gaps. For example, if these are 48 and 60 px on a 1080 px display, (1080 - 96 - 120) / 3
        // = 288 px.
        int width = (Device.DisplayWidth() - padding * 2 - interval * 2) / 3;
        holder.clearState(width);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the column
        // view.
        return new RecyclerView.ViewHolder(holder.view){

        };
    }
}
