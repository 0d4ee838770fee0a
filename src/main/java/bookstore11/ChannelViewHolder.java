/*
 * Adapts a ChannelItem to RecyclerView by using its itemView as the row view and forwarding each
 * bind call with ChannelData to the item.
 */
package bookstore11;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.bookstore.model.ChannelData;

public class ChannelViewHolder extends RecyclerView.ViewHolder {
  private final ChannelItem item;

  public ChannelViewHolder(ChannelItem channelItem) {
    super(channelItem.itemView);
    this.item = channelItem;
  }

  public void bind(ChannelData data){
    this.item.bind(data);
  }
}
