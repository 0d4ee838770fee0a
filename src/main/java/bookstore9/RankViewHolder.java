/*
 * Builds and binds a ranked book row: a rank badge, then cover, name, author and a two-line
 * synopsis. The badge is a medal image for the first three positions and a number for the rest. A
 * tap opens the detail page of the book from the latest bind through PluginRely.openBookDetail.
 */
package bookstore9;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.bookstore.R;
import com.selmero.reader.bookstore.comment.model.ListBookBean;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.widget.XBookView;

public class RankViewHolder extends RecyclerView.ViewHolder {
    private FrameLayout rankRoot;
    private ImageView rankIcon;
    private TextView rankText;
    private XBookView cover;
    private TextView bookName, authorText, synopsisText;
    private ListBookBean book;

    private RankViewHolder(View v) {
        super(v);
        rankRoot = v.findViewById(R.id.ranking_root);
        rankIcon = v.findViewById(R.id.ranking_iv);
        rankText = v.findViewById(R.id.ranking_txt);
        cover = v.findViewById(R.id.book_cove);
        bookName = v.findViewById(R.id.book_name);
        authorText = v.findViewById(R.id.book_author);
        synopsisText = v.findViewById(R.id.book_synopsis);

        rankRoot.setVisibility(View.VISIBLE);
        v.setOnClickListener(this::openBook);
        // The rank text is set to "999" and measured with unspecified size, so the badge column is
        // fixed at the width of a three-digit rank. This keeps covers aligned across rows whether
        // they show an image or a number.
        rankText.setVisibility(View.VISIBLE);
        rankText.setText("999");
        rankText.measure(0, 0);
        rankRoot.getLayoutParams().width = rankText.getMeasuredWidth();
        cover.getLayoutParams().width = v.getResources().getDimensionPixelSize(R.dimen.dp_70);
        synopsisText.setLines(2);
        synopsisText.setEllipsize(TextUtils.TruncateAt.END);
    }

    public static RankViewHolder create(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.book_view_layout, null);
        return new RankViewHolder(view);
    }

    /**
     * Taps before any ListBookBean has been bound find book null and do nothing.
     */
    private void openBook(View v) {
        if (book == null) return;
        PluginRely.openBookDetail(String.valueOf(book.getBookId()), book.getBookVersion(), book.getBookName(), book.getBookType());
    }

    public <DATA> void bind(int p, DATA data) {
        // The rank comes from the zero-based adapter position. p 0, 1 and 2 show the first, second
        // and third medal images with the number hidden, and any other p shows p + 1 as text, e.g.
        // p 3 shows 4. Each case sets both visibilities because a recycled row may come from the
        // other case.
        switch (p) {
            case 0:
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                rankIcon.setImageDrawable(ContextCompat.getDrawable(super.itemView.getContext(), R.drawable.ic_rank_one));
                break;
            case 1:
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                rankIcon.setImageDrawable(ContextCompat.getDrawable(super.itemView.getContext(), R.drawable.ic_rank_two));
                break;
            case 2:
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                rankIcon.setImageDrawable(ContextCompat.getDrawable(super.itemView.getContext(), R.drawable.ic_rank_three));
                break;
            default:
                rankIcon.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
                rankText.setText(String.valueOf(p + 1));
                break;

        }

        // Book fields and the click target change only for ListBookBean data, while the rank above
        // is set for any data.
        if (data instanceof ListBookBean) {
            ListBookBean b = (ListBookBean) data;
            book = b;
            GlideLoader.setBookCover(cover, b.getBookCoverUrl());
            bookName.setText(b.getBookName());
            authorText.setText(b.getBookAuthors());
            synopsisText.setText(b.getSummary());
        }
    }
}
