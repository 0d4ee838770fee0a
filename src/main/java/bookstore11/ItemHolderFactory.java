/*
 * Turns an item type from ChannelTypeMapper into a CardViewHolder. createItemView first runs the
 * type through mapType, which adds 100 to types 6 and 7 when the landscape condition holds.
 * createHolder then builds the matching CardItem with the stored Context, and the caller gets that
 * item's holder. Types with no case, such as 0, 17 or 999, make createHolder return null; a
 * placeholder item takes their place, so a card is still built.
 */
package bookstore11;

import android.content.Context;

import bookstore14.CardItem;
import bookstore14.CardViewHolder;
import com.selmero.reader.bookstore.factory.NewItemAudioHolder;
import com.selmero.reader.bookstore.ui.holder.NewItem1L4RHolder;
import com.selmero.reader.bookstore.ui.holder.NewItem1R3CDHodler;
import com.selmero.reader.bookstore.ui.holder.NewItemActivityHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemBannerHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemBookGridHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemBookListVerticalHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemBookTopOrGridHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemBookVerticalHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemColumnGridHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemCommentHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemDailyBookListHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemLISTHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemNavBarPageHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemNewsVerticalHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemNoticeHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemReadingHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemSingleHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemUpdateBookGridHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemVideoHolder;
import com.selmero.reader.global.rely.PluginRely;

/**
 * 栏目项视图 工厂生产器
 */
public class ItemHolderFactory {
    /**
     * Passed to every holder constructor and kept for the factory's whole life.
     */
    private final Context context;
    public ItemHolderFactory(Context context) {
        this.context = context;
    }

    /**
     * 根据ID 创建对应的视图
     *
     * @param itemId        视图ID
     * @param isLeftVisible 传给部分视图的显示参数
     */
    private CardItem<?> createHolder(int itemId, boolean isLeftVisible) {
        // Some types share a holder: 1 and 21 both build the banner holder, and 6 and 7 both build
        // the 1L4R holder. Only types 11, 18, 19 and 20 receive isLeftVisible; every other case
        // ignores it.
        switch (itemId) {
            case 1:
            case 21:
                return new NewItemBannerHolder(context);
            case 2:
                return new NewItemNavBarPageHolder(context);
            case 3:
                return new NewItemNoticeHolder(context);
            case 4:
                return new NewItemBookGridHolder(context);
            case 5:
                return new NewItemBookVerticalHolder(context);
            case 6:
            case 7:
                return new NewItem1L4RHolder(context);
            case 8:
                return new NewItemSingleHolder(context);
            case 9:
                return new NewItem1R3CDHodler(context);
            case 10:
                return new NewItemColumnGridHolder(context);
            case 11:
                return new NewItemNewsVerticalHolder(context, isLeftVisible);
            case 12:
                return new NewItemActivityHolder(context);
            case 13:
                return new NewItemActivityHolder.VerticalActivityTogetherHolder(context);
            case 14:
                return new NewItemActivityHolder.VerticalActivityClockHolder(context);
            case 15:
                return new NewItemActivityHolder.VerticalActivityTeamHolder(context);
            case 16:
                return new NewItemActivityHolder.VerticalActivityTeamsHolder(context);
            case 18:
                return new NewItemReadingHolder(context, isLeftVisible);
            case 19:
                return new NewItemVideoHolder(context, isLeftVisible);
            case 20:
                return new NewItemCommentHolder(context, isLeftVisible);
            case 22:
                return new NewItemUpdateBookGridHolder(context);
            case 23:
                return new NewItemLISTHolder(context);
            case 24:
                return new NewItemAudioHolder(context);
            case 25:
                return new NewItemDailyBookListHolder(context);
            case 26:
                return new NewItemBookListVerticalHolder(context);
            case 27:
                return new NewItemActivityHolder.VerticalActivityBooklistHolder(context);
            // 横屏布局下由 6、7 转换而来
            case 106:
            case 107:
                return new NewItemBookTopOrGridHolder(context);
        }

        return null;
    }

    /**
     * 是否需要横屏布局：iReader || (大屏幕 && 强制横屏)
     */
    private boolean needsLandscapeLayout() {
        // Evaluated on every call, so a change in these PluginRely flags applies to the next
        // holder created.
        return PluginRely.isIReader()
                || (PluginRely.isBigScreen() && PluginRely.isForceLandscape());
    }

    /**
     * Only these two types have a landscape variant; the matching 106 and 107 cases in
     * createHolder can be reached only through mapType.
     */
    private boolean isL4RType(int base) {
        return (base == 6
                || base == 7);
    }

    /**
     * 根据特定需求 转换 视图类型
     *
     * @param base 视图类型
     */
    private int mapType(int base) {
        // Example: base 7 with the landscape layout needed becomes 107, which builds
        // NewItemBookTopOrGridHolder; without it, 7 stays 7 and builds NewItem1L4RHolder. Every
        // other type passes through unchanged in either orientation.
        if (needsLandscapeLayout() && isL4RType(base))
            return base + 100;

        return base;
    }

    public CardViewHolder createItemView(int base, boolean isLeftVisible) {
        CardItem<?> itemHolder = createHolder(mapType(base), isLeftVisible);
        // A null result means createHolder had no case for the mapped type, so
        // CardItem.createPlaceholder fills in and getHolder is never called on null.
        if (itemHolder == null)
            itemHolder = CardItem.createPlaceholder(context);
        return itemHolder.getHolder();
    }
}
