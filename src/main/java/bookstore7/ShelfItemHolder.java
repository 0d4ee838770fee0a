/*
 * Builds and binds a row that shows one BookListInfo book list, in one of two layouts chosen when
 * the holder is made. create with isFn false wraps a BookListItem1View. With isFn true it builds a
 * vertical LinearLayout with a date TextView at child 0 and a BookListItem2View at child 1, the
 * order the constructor reads back. The constructor styles whichever view it gets and attaches one
 * shared click listener. bind fills the text from the last list given, and the listener uses that
 * list to open its detail page.
 */
package bookstore7;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.bookstore.R;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.ui.widget.BookListItem1View;
import com.selmero.reader.ui.widget.BookListItem2View;
import com.selmero.reader.util.StringUtil;

public class ShelfItemHolder extends RecyclerView.ViewHolder {
    private BookListItem1View item1View;
    private BookListItem2View item2View;
    private TextView dateText;
    private BookListInfo info;
    /**
     * Reads info at tap time, so it opens the list from the latest bind; before any bind info is
     * null and the tap does nothing. The list id is appended to the page path, e.g. id 42 gives
     * meta_bookstore/bookListDetail?id=42, which is passed as the href extra to PluginRely.jump.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (info == null) return;
            Intent intent = new Intent();
            String bookUrl = "meta_bookstore/bookListDetail?id=";
            bookUrl += info.getId();
            intent.putExtra("href", bookUrl);
            PluginRely.jump(7, intent);
        }
    };

    /**
     * The view type decides the branch. A BookListItem1View fills item1View and leaves item2View
     * and dateText null. Any other view is cast to LinearLayout and must hold the date TextView at
     * child 0 and the BookListItem2View at child 1. Both branches apply 12dp padding and the same
     * subtitle setup. Only the item1 layout hides the icon, because bind loads the author avatar
     * into it for the item2 layout.
     */
    public ShelfItemHolder(View v) {
        super(v);
        int pd = v.getResources().getDimensionPixelSize(R.dimen.dp_12);
        if (v instanceof BookListItem1View) {
            item1View = (BookListItem1View) v;
            item1View.setPadding(pd, pd, pd, pd);
            item1View.noShowMore();
            item1View.showMoreRight();
            item1View.getSuTitleRoot().setVisibility(View.VISIBLE);
            item1View.getIvIcon().setVisibility(View.GONE);
            item1View.getTvSuTitle().setVisibility(View.VISIBLE);
            item1View.getSuTitleRoot2().setVisibility(View.GONE);

            item1View.setOnClickListener(clickListener);
            item1View.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.bg_item));
        } else {
            LinearLayout mLinearLayout = (LinearLayout) v;
            item2View = (BookListItem2View) mLinearLayout.getChildAt(1);
            dateText = (TextView) mLinearLayout.getChildAt(0);
            item2View.setPadding(pd, pd, pd, pd);
            item2View.noShowMore();
            item2View.showMoreRight();
            item2View.getSuTitleRoot().setVisibility(View.VISIBLE);
            item2View.getIvIcon().setVisibility(View.VISIBLE);
            item2View.getTvSuTitle().setVisibility(View.VISIBLE);
            item2View.getSuTitleRoot2().setVisibility(View.GONE);

            item2View.setOnClickListener(clickListener);
            item2View.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.bg_item));
        }
    }

    /**
     * isFn picks the layout the constructor expects. The date line gets 8dp above and 12dp below,
     * and the book list view is added after it, which keeps child 0 the date and child 1 the list.
     */
    public static ShelfItemHolder create(Context context, boolean isFn) {
        if (isFn) {
            LinearLayout mLinearLayout = new LinearLayout(context);
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);

            TextView dateText = new TextView(context);
            dateText.setTextSize(14);
            dateText.setTextColor(ContextCompat.getColor(context, R.color.text_two_level_color));
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
            lParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
            mLinearLayout.addView(dateText,lParams);

            BookListItem2View itemView = new BookListItem2View(context);
            mLinearLayout.addView(itemView);
            return new ShelfItemHolder(mLinearLayout);
        }
        return new ShelfItemHolder(new BookListItem1View(context));
    }

    public <DATA> void bind(int p, DATA data, int type) {
        if (data instanceof BookListInfo) {
            info = (BookListInfo) data;
            // A null item1View is what marks the item2 layout here.
            if (item1View != null) {
                item1View.bindView(info);
                item1View.getTvMore1().setText("更多");
                // The subtitle adds the collect count only when it is above zero. A nickname N
                // with count 5 gives N + "的书单 · 5人收藏", and with count 0 just N + "的书单".
                // getAuthor() must be non-null here.
                if (info.getCollectCount() > 0) {
                    item1View.getTvSuTitle().setText(StringUtil.userName(8, info.getAuthor().getNickName()) + "的书单 · " + info.getCollectCount() + "人收藏");
                } else {
                    item1View.getTvSuTitle().setText(StringUtil.userName(8, info.getAuthor().getNickName()) + "的书单");
                }
            } else {
                item2View.bindView(info);
                item2View.getTvMore1().setText("更多");
                GlideLoader.setCoverCircle(item2View.getIvIcon(), info.getAuthor().getAvatar());
                if (info.getCollectCount() > 0) {
                    item2View.getTvSuTitle().setText(StringUtil.userName(8, info.getAuthor().getNickName()) + "的书单 · " + info.getCollectCount() + "人收藏");
                } else {
                    item2View.getTvSuTitle().setText(StringUtil.userName(8, info.getAuthor().getNickName()) + "的书单");
                }

                // Both visibility states are set on every bind because recycled holders keep their
                // last state. TextUtils.isEmpty hides the line for a null date as well as an empty
                // one.
                String date = info.getDate();
                if (TextUtils.isEmpty(date)) {
                    dateText.setVisibility(View.GONE);
                } else {
                    dateText.setVisibility(View.VISIBLE);
                    dateText.setText(date);
                }
            }
        }
    }
}
