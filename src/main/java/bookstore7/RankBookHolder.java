/*
 * Renders one row of a ranking list. The constructor sizes the rank column and cover, limits the
 * summary to two lines, and makes the row open the bound book's detail page through PluginRely.
 * bind chooses the rank marker from the position, an icon for the top three and a number for the
 * rest, and then fills the book fields from a ListBookBean.
 */
package bookstore7;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bookstore2.DimenRes;
import bookstore2.DrawableRes;
import bookstore2.IdRes;
import bookstore2.LayoutRes;

import com.selmero.reader.bookstore.comment.model.ListBookBean;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.widget.XBookView;

public class RankBookHolder extends RecyclerView.ViewHolder {
    private FrameLayout container;
    private ImageView rankIcon;
    private TextView rankText;
    private XBookView cover;
    private TextView titleText;
    private TextView authorText;
    private TextView summaryText;

    private RankBookHolder(View view) {
        super(view);
        container = view.findViewById(IdRes.rank_layout);
        rankIcon = view.findViewById(IdRes.rank_icon);
        rankText = view.findViewById(IdRes.rank_text);
        cover = view.findViewById(IdRes.book_cover);
        titleText = view.findViewById(IdRes.book_name);
        authorText = view.findViewById(IdRes.book_author);
        summaryText = view.findViewById(IdRes.book_summary);
        container.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> {
            // The book field is set only by bind, so a click before a ListBookBean is bound does
            // nothing.
            if (book == null) {
                return;
            }
            PluginRely.openBookDetail(String.valueOf(book.getBookId()), book.getBookVersion(),
                    book.getBookName(), book.getBookType());
        });


        //设置排名数字后的样式
        rankText.setVisibility(View.VISIBLE);
        // Measuring a three-digit rank with spec 0, which is UNSPECIFIED, gives its natural width.
        // Fixing the container to that width gives every row's rank column the same width, whether
        // it shows one, two or three digits or an icon.
        rankText.setText("999");
        rankText.measure(0, 0);
        container.getLayoutParams().width = rankText.getMeasuredWidth();
        cover.getLayoutParams().width = view.getResources().getDimensionPixelSize(DimenRes.rank_cover_width);

        //最多显示两行
        summaryText.setLines(2);
        summaryText.setEllipsize(TextUtils.TruncateAt.END);
    }

    public static RankBookHolder create(Context context) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.rank_book_item, null);
        return new RankBookHolder(view);
    }

    private ListBookBean book;

    public void bind(int position, Object item) {
        // Positions are zero-based: 0, 1 and 2 get the first, second and third drawables, and any
        // other position shows position + 1, so position 9 displays "10". Each branch sets the
        // visibility of both views because a recycled holder may have shown the other kind.
        switch (position) {
            case 0: //第一名
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                rankIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), DrawableRes.rank_first));
                break;
            case 1: //第二名
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                rankIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), DrawableRes.rank_second));
                break;
            case 2: //第三名
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                rankIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), DrawableRes.rank_third));
                break;
            default:
                rankIcon.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
                rankText.setText(String.valueOf(position + 1));
                break;
        }

        // The rank marker updates even if the item is not a ListBookBean; in that case the book
        // fields and the click target keep the previous book.
        if (item instanceof ListBookBean) {
            ListBookBean book = (ListBookBean) item;
            this.book = book;
            GlideLoader.setBookCover(cover, book.getBookCoverUrl());
            titleText.setText(book.getBookName());
            authorText.setText(book.getBookAuthors());
            summaryText.setText(book.getSummary());
        }
    }
}
