/*
 * Thin RecyclerView holder that forwards bind calls to the CardItem that created it, which owns
 * the view logic.
 */
package bookstore14;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.bookstore.model.ChannelData;

public class CardViewHolder extends RecyclerView.ViewHolder {
    private final CardItem card;
    public CardViewHolder(CardItem cardItem,View itemView) {
        super(itemView);
        this.card = cardItem;
    }

    public void bind(ChannelData item){
        card.bind(item);
    }
}
