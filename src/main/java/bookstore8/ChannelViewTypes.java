/*
 * Maps a channel module's value string to a numeric RecyclerView view type and back.
 * getBaseViewType gives the layout number that ChannelHolderFactory switches on. getViewType adds
 * a device-dependent offset so the adapter reports separate types per device class, and
 * toRealViewType removes that offset before holders are built. The two offset methods must stay
 * mirror images: every offset added in getViewType has to be subtracted under the same PluginRely
 * and screen-type conditions. Otherwise the factory receives a number it has no case for and shows
 * a placeholder.
 */
package bookstore8;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemOperate;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Device;

import java.util.List;

public abstract class ChannelViewTypes {
    /**
     * On a real pad, base 8 was sent as 208 and comes back as 8. A banner sent as 20003 on a
     * screen type other than 3 or 5 comes back as 1. Values not above 20000 lose 200 there, so the
     * adapter's invalid -1 becomes -201 and reaches the factory's default.
     */
    public static int toRealViewType(int type){
            if (PluginRely.isRealPad()) {
                if (type > 20000) {
                    int screenType = Device.deviceScreenType();
                    if (screenType == 3 || screenType == 5) {
                        return type - 20001;
                    }
                    return type - 20002;
                } else {
                    return type - 200;
                }
            } else {
                // Off a real pad, only iReaderSmart banners carry an offset; every other type
                // passes through unchanged.
                if (PluginRely.isIReaderSmart()) {
                    if (type > 20000) {
                        int screenType = Device.deviceScreenType();
                        if (screenType == 3 || screenType == 5) {
                            return type - 20001;
                        }
                        return type - 20002;
                    }
                }
            }
            return type;
    }

    /**
     * RecyclerView pools recycled holders by view type, so the offsets keep pad rows and each
     * banner screen class apart from the plain base numbers.
     */
    public static int getViewType(ChannelData channelData) {
        int type = getBaseViewType(channelData);
        if (PluginRely.isRealPad()) {
            // channelData.value must be non-null because equals is called on it. getBaseViewType
            // has the same need, since a switch on a null String throws NullPointerException.
            if (channelData.value.equals("banner")) {
                int screenType = Device.deviceScreenType();
                // The banner base type is 1, so screen types 3 and 5 give 20002 and all others
                // give 20003.
                if (screenType == 3 || screenType == 5) {
                    return type + 20001;
                } else {
                    return type + 20002;
                }
            } else {
                return type + 200;
            }
        } else {
            if (PluginRely.isIReaderSmart()) {

                if (channelData.value.equals("banner")) {
                    int screenType = Device.deviceScreenType();
                    if (screenType == 3 || screenType == 5) {
                        return type + 20001;
                    } else {
                        return type + 20002;
                    }
                }
            }
            return type;
        }
    }

    /**
     * Several module values share one number; for example, the six M/F grid values all give 10. A
     * result of 0 has no factory case and ends as a placeholder.
     */
    public static int getBaseViewType(ChannelData channelData){
        String value = channelData.value;
        switch (value) {
            case "banner":
                return 1;
            case "1L4R":
                // On iReader, or on a big screen forced to landscape, both 1L4R and 4L1R collapse
                // to 106.
                if(PluginRely.isIReader() || (PluginRely.isBigScreen() && PluginRely.isForceLandscape())){
                    return 106;
                }
                return 6;
            case "1R3C":case "1R4C":
            case "2R3C":
                return 4;
            case "3R1C":
                return 5;
            case "1RNC":
                return 24;
            case "4L1R":
                if(PluginRely.isIReader() || (PluginRely.isBigScreen() && PluginRely.isForceLandscape())){
                    return 106;
                }
                return 7;
            case "Ranking":
                return 23;
            case "1CNBL":
                return 26;
            case "1R3CS":
                return 108;
            case "1R3CD":
                return 9;
            case "notice":
                return 3;
            case "2M3F":case "2M2F":case "3M3F":case "3M2F":case "1M2F":case "1M3F":
                return 10;
            case "NewsList":
            case "NewsSingle":
                return 11;
            case "single":
                return 8;
            case "navbar":
                return 2;
            case "recommendBookCard":
                return 22;
            case "VideoSingle":
                return 19;
            case "ReadingParty":
                return 18;
            case "CommentsSingle":
                return 20;
            case "EDBL":
                return 25;
            case "test":
                return 999;

            case "recommend":
                // recommend modules drop to 0 on pads and on iReaderSmart devices, so they get no
                // real layout there.
                if(PluginRely.isPad()){
                    return 0;
                }else if(PluginRely.isIReaderSmart()){
                    return 0;
                }
                return 21;
            case "Activity":
                if(PluginRely.isPad()){
                    return 0;
                }
                List<Object> data = channelData.data;
                // Only a single-entry Activity is inspected further; null data or any other size
                // uses the generic type 12. The first entry is cast to ModuleItemOperate, so the
                // list must hold that type.
                if(data == null || data.size() != 1){
                    return 12;
                }
                ModuleItemOperate itemOperate = (ModuleItemOperate) channelData.data.get(0);
                switch (itemOperate.getValue()){
                    case "Activity_Clock":
                        return 14;
                    case "Activity_Together":
                        return 13;
                    case "Activity_Know":
                        // Activity_Know and Activity_Team fall back to 15 when their list is null
                        // or empty. For example, Activity_Team with no teams gives 15, and with
                        // one team gives 16.
                        if(itemOperate.getBookLists() == null || itemOperate.getBookLists().size() == 0){
                            return 15;
                        }
                        return 27;
                    case "Activity_Team":
                        if(itemOperate.getTeams() == null || itemOperate.getTeams().size() == 0){
                            return 15;
                        }
                        return 16;
                    case "Activity_Together_Depth":
                        return 29;
                    case "Activity_Marathon":
                        return 28;
                    default:
                        return 12;
                }
            case "AI_ASK_BOOKLIST":
                return 1000;
            case "AI_FAST_SEE":
                return 1001;
            case "1RNCS":
                return 1002;
            default:
                return 0;
        }
    }
}
