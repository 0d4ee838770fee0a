/*
 * Maps a server channel's string value to the integer view type that
 * HolderFactory.createViewHolder turns into a holder, so both sides must agree on these numbers.
 * Most values map straight to a fixed number. Only "Activity" looks at the channel's data list to
 * choose a finer type.
 */
package bookstore8;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemOperate;

//根据服务端的频道类型返回对应的 ViewType
public class ChannelTypeResolver {

    public static int resolveViewType(ChannelData channel) {
        String value = channel.value;
        // A string switch throws NullPointerException when channel.value is null, so callers must
        // set it before calling.
        switch (value) {
            case "banner":
                return 1;
            case "navbar":
                return 2;
            case "notice":
                return 3;
            case "1R3C":
            case "1R4C":
            case "2R3C":
                return 4;
            case "3R1C":
                return 5;
            case "1L4R":
                return 6;
            case "4L1R":
                return 7;
            case "single":
                return 8;
            case "1R3CD":
                return 9;
            case "1M3F":
            case "2M3F":
            case "3M3F":
                return 10;
            case "NewsList":
            case "NewsSingle":
                return 11;
            case "Activity":
                // The finer activity types are chosen only when data holds exactly one item. A
                // null, empty or longer list, or an activity value matching none of the three,
                // falls through to 12.
                if (channel.data != null && channel.data.size() == 1) {
                    ModuleItemOperate activityBean = (ModuleItemOperate) channel.data.get(0);
                    String activityValue = activityBean.getValue();
                    if ("Activity_Together".equals(activityValue)) {
                        return 13;
                    } else if ("Activity_Clock".equals(activityValue)) {
                        return 14;
                    } else if ("Activity_Team".equals(activityValue)) {
                        // A null or empty team list gives 15, and a list with at least one team
                        // gives 16.
                        if (activityBean.getTeams() != null && activityBean.getTeams().size() != 0) {
                            return 16;
                        } else {
                            return 15;
                        }
                    }
                }
                return 12;
            case "ReadingParty":
                return 18;
            case "VideoSingle":
                return 19;
            case "CommentsSingle":
                return 20;
            case "recommendBookCard":
                return 22;
            case "Ranking":
                return 23;
            case "test":
                return 999;
            //------ 推荐类型 ------
            case "recommend":
                return 21;
            // Unknown values give 0, which has no case in createHolder, so the factory falls back
            // to its default placeholder holder.
            default:
                return 0;
        }
    }
}
