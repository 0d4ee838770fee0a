/*
 * Builds and binds one tab in a ranking list: an IconTextIconView 60dp tall, with left and right
 * icon glyphs, that reports taps with its position and BillboardInfo. bind records both for the
 * click handler and switches the text colour and background between the selected and unselected
 * looks.
 */
package bookstore9;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.bookstore.R;
import com.selmero.reader.bookstore.model.BillboardInfo;
import com.selmero.reader.bookstore.ui.widget.IconTextIconView;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.util.ViewUtil;

/**
 *排行榜标签
 */
public class BillboardViewHolder extends RecyclerView.ViewHolder {
    private IconTextIconView tagView;
    private BillboardInfo billboard;
    private int position;
    /**
     * One GradientDrawable per holder, built from the theme colour and recoloured in place on each
     * bind, so a row's look depends only on its last bind.
     */
    private final GradientDrawable background;
    private final int selectedColor;

    private BillboardViewHolder(View v, OnItemClickListener<Object> listener) {
        super(v);
        tagView = (IconTextIconView) v;
        tagView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, v.getResources().getDimensionPixelSize(R.dimen.dp_60)));
        tagView.setTextSize(12);
        tagView.setIconSize(13);
        tagView.setLeftIcon(v.getResources().getString(R.string.ic_rank_title_left));
        tagView.setRightIcon(v.getResources().getString(R.string.ic_rank_title_right));
        selectedColor = ContextCompat.getColor(v.getContext(), R.color.app_theme2_color);
        background = (GradientDrawable) ViewUtil.normalDrawable(selectedColor);
        // The lambda reads position and billboard when tapped, so it reports the values from the
        // latest bind; with a null listener taps are ignored.
        tagView.setOnClickListener(v1 -> handleClick(listener, v1));
        tagView.setSelected(true);
    }

    public static BillboardViewHolder create(Context context, OnItemClickListener<Object> listener) {
        return new BillboardViewHolder(new IconTextIconView(context), listener);
    }

    private void handleClick(OnItemClickListener listener, View view) {
        if (listener != null) {
            listener.onItemClick(view, position, billboard);
        }
    }

    public <DATA> void bind(int p, DATA data) {
        if (data instanceof BillboardInfo) {
            position = p;
            BillboardInfo info = (BillboardInfo) data;
            billboard = info;

            if (info.isSelected()) {
                // A selected tab uses the info's own colour string when it has one, parsed by
                // Color.parseColor, which throws IllegalArgumentException on a string it cannot
                // parse. Otherwise it uses the first-level text colour. Either way it sits over
                // the theme-coloured background.
                tagView.setColor(!TextUtils.isEmpty(info.getColor()) ? Color.parseColor(info.getColor()) : ContextCompat.getColor(tagView.getContext(), R.color.text_one_level_color));
                background.setColor(selectedColor);
            } else {
                // Unselected tabs get the second-level text colour over a transparent background,
                // reusing the same drawable instance.
                tagView.setColor(tagView.getResources().getColor(R.color.text_two_level_color));
                background.setColor(Color.TRANSPARENT);
            }
            tagView.setBackground(background);
            tagView.setText(info.getName());
        }
    }
}
