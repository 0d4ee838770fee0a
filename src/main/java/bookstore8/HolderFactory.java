/*
 * Builds the item view holder for a view type, as computed by ChannelTypeResolver, using one
 * shared Context. createViewHolder first adds 100 to types 6 and 7 when the device counts as
 * landscape. createHolder then picks a holder class by type, and any type without a case falls
 * back to BookUrlBuilder's default placeholder. The ViewHolder is taken from whichever builder
 * results. Each call constructs a new holder instance.
 */
package bookstore8;

import android.content.Context;

import bookstore11.BookUrlBuilder;
import bookstore11.ItemViewHolder;

import com.selmero.reader.bookstore.ui.holder.NewItem1L4RHolder;
import com.selmero.reader.bookstore.ui.holder.NewItem1R3CDHodler;
import com.selmero.reader.bookstore.ui.holder.NewItemActivityHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemBannerHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemBookGridHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemBookTopOrGridHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemBookVerticalHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemColumnGridHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemCommentHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemLISTHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemNavBarPageHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemNewsVerticalHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemNoticeHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemReadingHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemSingleHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemUpdateBookGridHolder;
import com.selmero.reader.bookstore.ui.holder.NewItemVideoHolder;
import com.selmero.reader.global.rely.PluginRely;

//Holder 的实际创建工厂
public class HolderFactory {

    /**
     * Passed to every holder constructor and to the default placeholder.
     */
    private final Context context;

    public HolderFactory(Context context) {
        this.context = context;
    }

    //按照类型来创建实际的 Holder
    private BookUrlBuilder<?> createHolder(int type) {
        // Several types share one class: 1 and 21 both get the banner holder, 6 and 7 the same
        // 1L4R holder, and 106 and 107 the top-or-grid holder.
        switch (type) {
            case 1: //轮播图布局
            case 21://推荐
                return new NewItemBannerHolder(context);
            case 2: //导航排列布局
                return new NewItemNavBarPageHolder(context);
            case 3: //公告信息布局
                return new NewItemNoticeHolder(context);
            case 4://横向方块书籍排列
                return new NewItemBookGridHolder(context);
            case 5: //竖向封面书籍排列
                return new NewItemBookVerticalHolder(context);
            case 6: /*1L+4R 引导看书布局*/
            case 7: /*4L+1R 引导看书布局*/
                return new NewItem1L4RHolder(context);
            case 8:  /*单个大型图片展示布局*/
                return new NewItemSingleHolder(context);
            case 9: /*1R+3C+D引导看书布局*/
                return new NewItem1R3CDHodler(context);
            case 10: //分栏目布局
                return new NewItemColumnGridHolder(context);
            case 11: //咨询竖向型
                return new NewItemNewsVerticalHolder(context);
            case 12: //活动
                return new NewItemActivityHolder(context);
            case 13: //多人打卡
                // Types 13 to 16 come from the Activity branch of ChannelTypeResolver and select
                // nested holder classes of NewItemActivityHolder.
                return new NewItemActivityHolder.VerticalActivityTogetherHolder(context);
            case 14: //个人打卡
                return new NewItemActivityHolder.VerticalActivityClockHolder(context);
            case 15: //组队打卡
                return new NewItemActivityHolder.VerticalActivityTeamHolder(context);
            case 16: //有人组队报名中
                return new NewItemActivityHolder.VerticalActivityTeamsHolder(context);
            case 18: //阅读打卡活动
                return new NewItemReadingHolder(context);
            case 19: //单个大型视频布局
                return new NewItemVideoHolder(context);
            case 20: //点评布局
                return new NewItemCommentHolder(context);
            case 22: //推荐新书
                return new NewItemUpdateBookGridHolder(context);
            case 23: //排行榜
                return new NewItemLISTHolder(context);
            case 106: //横屏下的 1L4R 布局
            case 107: //横屏下的 4L1R 布局
                return new NewItemBookTopOrGridHolder(context);
            // Returning null here, for example for 0 or 999 from ChannelTypeResolver, tells
            // createViewHolder to substitute the default placeholder.
            default:
                return null;
        }
    }

    /**
     * 判断是否为横屏模式，横屏模式下的将对应类型 +100 进行区分
     */
    private boolean isLandscapeMode() {
        // Because && binds tighter than ||, isIReader() alone is enough. Otherwise the device must
        // be both big-screen and forced landscape.
        return PluginRely.isIReader() || PluginRely.isBigScreen() && PluginRely.isForceLandscape();
    }

    private boolean is1L4RType(int type) {
        return type == 6 || type == 7;
    }

    //适配横屏情况的类型 type
    private int adjustType(int type) {
        // Only 6 and 7 are shifted. For example, 7 in landscape becomes 107 and maps to
        // NewItemBookTopOrGridHolder, while every other type passes through unchanged.
        return isLandscapeMode() && is1L4RType(type) ? type + 100 : type;
    }

    //创建 ViewHolder
    public ItemViewHolder createViewHolder(int type) {
        // The adjustment must run before createHolder, since within this class cases 106 and 107
        // can only be reached through it.
        type = adjustType(type);
        BookUrlBuilder<?> itemView = createHolder(type);
        if (null == itemView) {
            //返回默认占位布局
            itemView = BookUrlBuilder.createDefault(context);
        }
        // The caller receives the holder returned by the builder's getViewHolder, not the builder
        // itself.
        return itemView.getViewHolder();
    }
}
