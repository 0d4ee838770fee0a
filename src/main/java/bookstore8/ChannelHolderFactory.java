/*
 * Turns a base view type number into a bookstore channel row item for the current device.
 * createViewHolder asks the private switch for a ChannelItem, substitutes
 * ChannelItem.createPlaceholder when the switch yields null, and returns that item's
 * ChannelViewHolder. The only state is the Context given at construction, which every created item
 * receives. The recycle flag is passed through only to the news, reading, video and comment items.
 * Several branches also ask PluginRely about the device, so the same number can give different
 * item classes on a tablet and on a phone.
 */
package bookstore8;

import android.content.Context;

import bookstore11.ChannelItem;
import bookstore11.ChannelViewHolder;

import com.selmero.reader.bookstore.factory.NewItemAudioHolder;
import com.selmero.reader.bookstore.ui.holder.NewAiAskBooklistHolder;
import com.selmero.reader.bookstore.ui.holder.NewAiFastSeeHolder;
import com.selmero.reader.bookstore.ui.holder.NewItem1L4RHolder;
import com.selmero.reader.bookstore.ui.holder.NewItem1R3CDHodler;
import com.selmero.reader.bookstore.ui.holder.NewItem1R3CDHodler2;
import com.selmero.reader.bookstore.ui.holder.NewItemActivityHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemAiRecommendHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemBannerHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemBookGridHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemBookListVerticalHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemBookTopOrGridHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemBookVerticalHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemBooksGridHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemColumnGridHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemCommentHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemDailyBookListHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemLISTHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemNavBarPadHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemNavBarPageHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemNewsVerticalHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemNoticeHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemReadingHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemSingleHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemSingleHolder2;
import com.selmero.reader.bookstore.ui.holder.NewItemUpdateBookGridHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemVideoHolder;
import com.selmero.reader.global.rely.PluginRely;

public class ChannelHolderFactory {

    /**
     * Context handed to every item this factory builds; it is fixed for the factory's lifetime.
     */
    private final Context context;

    public ChannelHolderFactory(Context context) {
        this.context = context;
    }

    // viewType is the base type produced by ChannelViewTypes.getBaseViewType
    private ChannelItem createHolder(int viewType, boolean recycle){
        // Numbers with no case fall to the default and return null. These include 0, which
        // getBaseViewType gives for unknown or pad-hidden modules, and negative values from an
        // out-of-range adapter position.
        switch (viewType){
            case 1:
                return new NewItemBannerHolder(context);
            case 2:
                // The navbar branch tests isPad, whereas cases 6 to 9 test isRealPad; the two
                // checks are separate calls.
                if(PluginRely.isPad()){
                    return new NewItemNavBarPadHolder(context);
                }
                return new NewItemNavBarPageHolder(context);
            case 3:
                return new NewItemNoticeHolder(context);
            case 4:
                return new NewItemBookGridHolder(context);
            case 5:
                return new NewItemBookVerticalHolder(context);
            // Types 6 (1L4R) and 7 (4L1R) share one layout; on a real pad both use
            // NewItemBookGridHolder, the same holder as type 4.
            case 6:
            case 7:
                if(PluginRely.isRealPad()){
                    return new NewItemBookGridHolder(context);
                }
                return new NewItem1L4RHolder(context);
            case 8:
                if(PluginRely.isRealPad()){
                    return new NewItemSingleHolder2(context);
                }
                return new NewItemSingleHolder(context);
            case 9:
                if(PluginRely.isRealPad()){
                    return new NewItem1R3CDHodler2(context);
                }
                return new NewItem1R3CDHodler(context);
            case 10:
                return new NewItemColumnGridHolder(context);
            case 11:
                return new NewItemNewsVerticalHolder(context, recycle);
            case 12:
            // Type 12 (an Activity without exactly one entry, or with an unmatched value) and type
            // 14 (Activity_Clock) share the clock holder, as does type 28 further down.
            case 14:
                return new NewItemActivityHolder.VerticalActivityClockHolder(context);
            case 13:
                return new NewItemActivityHolder.VerticalActivityTogetherHolder(context);
            case 15:
                return new NewItemActivityHolder.VerticalActivityTeamHolder(context);
            case 16:
                return new NewItemActivityHolder.VerticalActivityTeamsHolder(context);
            case 18:
                return new NewItemReadingHolder(context, recycle);
            case 19:
                return new NewItemVideoHolder(context, recycle);
            case 20:
                return new NewItemCommentHolder(context,recycle);
            case 21:
                return new NewItemBannerHolder(context);
            case 22:
                return new NewItemUpdateBookGridHolder(context);
            case 23:
                return new NewItemLISTHolder(context);
            case 24:
                return  new NewItemAudioHolder(context);
            case  25:
                return  new NewItemDailyBookListHolder(context);
            case 26:
                return  new NewItemBookListVerticalHolder(context);
            case 27:
                return new NewItemActivityHolder.VerticalActivityBooklistHolder(context);
            case 28:
                return new NewItemActivityHolder.VerticalActivityClockHolder(context);
            case 29:
                return new NewItemActivityHolder.VerticalActivityBookTogetherHolder(context);
            // getBaseViewType returns 106 for 1L4R and 4L1R when PluginRely reports iReader or a
            // big screen forced to landscape; 107 shares the same holder.
            case 106:
            case 107:
                return new NewItemBookTopOrGridHolder(context);
            case 108:
                return new NewItemBooksGridHolder(context);
            // 999 comes from the "test" module value and, like any unmatched number, yields null.
            // The default label sits among the cases, but Java matches 1000 to 1002 by value
            // regardless of label order.
            case 999:
            default:return null;
            case 1000:
                return new NewAiAskBooklistHolder(context);
            case 1001:
                return new NewAiFastSeeHolder(context);
            case 1002:
                return  new NewItemAiRecommendHolder(context);
        }
    }



    public ChannelViewHolder createViewHolder(int viewType, boolean recycle) {
        ChannelItem item = createHolder(viewType, recycle);
        // A null from the switch becomes the placeholder item, so getHolder is never called on
        // null for unknown or test types.
        if(item == null){
            item = ChannelItem.createPlaceholder(context);
        }
        return item.getHolder();
    }
}
