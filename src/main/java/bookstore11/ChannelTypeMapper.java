/*
 * Maps the string value of a ChannelData module to the integer item type that ItemHolderFactory
 * switches on to pick a card holder. Several layout strings share one type, and unknown strings
 * give 0. "Activity" modules look inside their single item to choose a finer type.
 */
package bookstore11;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemOperate;

/**
 * 频道类型映射器
 */
public class ChannelTypeMapper {

    /**
     * channelData.value must not be null, because a switch on a String calls hashCode on it before
     * any case is tried.
     */
    public static int getItemType(ChannelData channelData) {
        switch (channelData.value) {
            case "test": // 测试
                // 999 has no case in ItemHolderFactory.createHolder, so this type is drawn as a
                // placeholder card.
                return 999;
            case "navbar":
                return 2;
            case "banner":
                return 1;
            case "recommend":
                return 21;
            case "notice":
                return 3;
            case "1R3C":
            case "1R4C":
            case "2R3C":
                return 4;
            case "recommendBookCard":
                return 22;
            case "1R3CD":
                return 9;
            case "3R1C":
                return 5;
            case "NewsSingle":
            case "NewsList":
                return 11;

            case "VideoSingle":
                return 19;
            case "single":
                return 8;
            case "4L1R":
                return 7;
            case "1L4R":
                return 6;
            case "1M2F":
            case "2M2F":
            case "1M3F":
            case "2M3F":
            case "3M3F":
                return 10;
            case "Activity":
                // Only an Activity module with exactly one data entry, cast to ModuleItemOperate,
                // gets a specific type. For example, Activity_Team with a non-empty team list
                // gives 16, and with none gives 15. Activity_Know without book lists also falls
                // back to 15. Any other entry count or value gives the generic 12.
                if (channelData.data != null && channelData.data.size() == 1) {
                    ModuleItemOperate item = (ModuleItemOperate) channelData.data.get(0);
                    switch (item.getValue()) {
                        case "Activity_Together":
                            return 13;
                        case "Activity_Clock":
                            return 14;
                        case "Activity_Team":
                            return item.getTeams() != null && item.getTeams().size() != 0 ?
                                    16 :
                                    15;
                        case "Activity_Know":
                            return item.getBookLists() != null && item.getBookLists().size() != 0 ?
                                    27 : 15;
                    }
                }
                return 12;  //活动

            case "1CNBL":

                return 26;
            case "Ranking":
                return 23;
            case "CommentsSingle":
                return 20;
            case "1RNC":
                return 24;
            case "ReadingParty":
                return 18;
            case "EDBL":
                return 25;
            default:
                // 0 has no holder case either, so an unknown module ends up as a placeholder
                // instead of failing.
                return 0;
        }
    }
}
