/*
 * Feeds one RecyclerView with rows that all share the view type fixed at construction, choosing
 * the holder for that type in onCreateViewHolder and binding each item by the holder's class in
 * onBindViewHolder. Items sit in an untyped list, so each must be the model class its holder casts
 * to: ListBookBean for book list rows, ModuleItemNews, ModuleItemColumn or ChannelDataBooks, or
 * whatever ChannelAdapter.ColumnHolder accepts.
 */
package bookstore6;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bookstore2.ColorRes;
import bookstore2.DimenRes;
import bookstore2.LayoutRes;

import bookstore7.BookListItemHolder;
import bookstore7.ModuleColumnHolder;
import bookstore7.ModuleNewsHolder;

import bookstore11.ChannelViewHolder;

import bookstore3.ChannelAdapter;

import com.selmero.reader.bookstore.comment.model.ListBookBean;
import com.selmero.reader.bookstore.model.ChannelDataBooks;
import com.selmero.reader.bookstore.model.ModuleItemColumn;
import com.selmero.reader.bookstore.model.ModuleItemNews;
import com.selmero.reader.bookstore.ui.holder.NewItemBookGridHolder;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.bookstore.ui.widget.FilletImageView;
import com.selmero.reader.util.Device;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter {
    private Context context;
    private final int viewType;
    private List items;
    /**
     * Passed to book list and news holders on every bind; column, channel and fallback holders do
     * not receive it.
     */
    private OnItemClickListener clickListener;

    public ChannelListAdapter(Context context,int viewType,OnItemClickListener itemClickListener) {
        this.context = context;
        this.viewType=viewType;
        this.items=new ArrayList();
        this.clickListener=itemClickListener;
    }


    /**
     * Neither addItems nor setItems notifies the adapter, so the list shows the change only after
     * a notify call; setItems treats null as empty, while addItems with null throws from
     * ArrayList.addAll.
     */
    public void addItems(List items){
        this.items.addAll(items);
    }

    public void setItems(List items) {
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
        // Every position reports the same type, so one adapter instance never mixes row layouts.
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookListItemHolder) {
            ((BookListItemHolder) holder).bind((ListBookBean) items.get(position), position, clickListener);
        }
        else if(holder instanceof ModuleNewsHolder){
            ((ModuleNewsHolder) holder).bind((ModuleItemNews) items.get(position), position, clickListener);
        }
        else if(holder instanceof ModuleColumnHolder){
            ((ModuleColumnHolder) holder).bind((ModuleItemColumn) items.get(position), position);
        }
        else if (holder instanceof ChannelViewHolder){
            ChannelDataBooks dataBooks = (ChannelDataBooks) items.get(position);
            ((ChannelViewHolder) holder).bind(dataBooks);
        }
        else {
            // The fallback holder is an anonymous wrapper, so the real ColumnHolder is fetched
            // back from the item view's tag set in onCreateViewHolder.
            Object tag = holder.itemView.getTag();
            if (tag instanceof ChannelAdapter.ColumnHolder) {
                ChannelAdapter.ColumnHolder listViewHolder = (ChannelAdapter.ColumnHolder) tag;
                listViewHolder.bindData(items.get(position), position);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1, 21 and 999 share the book list layout; only 999 adds rank_item_padding on both
        // sides and an item_spacing gap below.
        if(viewType==1||viewType==21||viewType==999){
            View view = View.inflate(context, LayoutRes.item_book_list, null);
            if (viewType == 999) {
                int dp_12 = context.getResources().getDimensionPixelSize(DimenRes.rank_item_padding);
                view.setPadding(dp_12, 0, dp_12, context.getResources().getDimensionPixelSize(DimenRes.item_spacing));
            }
            return new BookListItemHolder(view);
        }
        else if (viewType==4) {
            View view = View.inflate(context, LayoutRes.item_module_news, null);
            return new ModuleNewsHolder(view);
        }
        else if (viewType==15){
            // Type 15 builds a column tile in code: an image with aspect ratio 1.7166 and a bold
            // title text centered over it.
            FrameLayout container = new FrameLayout(context);
            FilletImageView picture = new FilletImageView(context);
            picture.setAspectRatio(1.7166f);
            container.addView(picture);
            TextView tag = new TextView(context);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(DimenRes.column_title_text_size));
            tag.setTypeface(Typeface.DEFAULT_BOLD);
            tag.setTextColor(context.getResources().getColor(ColorRes.column_title_color));
            FrameLayout.LayoutParams pl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pl.gravity=Gravity.CENTER;
            container.addView(tag, pl);
            return new ModuleColumnHolder(container);
        }
        else if (viewType==23){
            return new NewItemBookGridHolder(context).getHolder();
        }
        else{
            // Any other type uses a ColumnHolder whose item view is tagged with the holder itself
            // so onBindViewHolder can find it.
            ChannelAdapter.ColumnHolder childViewHolder = new ChannelAdapter.ColumnHolder(context);
            FrameLayout itemView= (FrameLayout) childViewHolder.itemView;
            itemView.setTag(childViewHolder);
            int itemSpacing=context.getResources().getDimensionPixelSize(DimenRes.item_spacing);
            int innerSpacing=context.getResources().getDimensionPixelSize(DimenRes.item_inner_spacing);
            // three columns across the screen width
            childViewHolder.setPosition((Device.DisplayWidth()-2*itemSpacing-2*innerSpacing)/3);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

    }

}
