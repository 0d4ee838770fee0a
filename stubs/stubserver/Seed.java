// Stand-in: seed data of the replacement for the bookstore server (the real server can't be had).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Fixed catalogue, trees and home channels. Book n (1..30) has id 1000+n and cover /res/cover/n.png. */
final class Seed {

    /** {name, author, bookType, child tag id, summary} */
    static final String[][] BOOKS = {
            {"红楼梦", "曹雪芹", "epub", "101", "贾府兴衰与宝黛爱情的长篇小说。"},
            {"西游记", "吴承恩", "epub", "101", "唐僧师徒西天取经的神魔小说。"},
            {"水浒传", "施耐庵", "epub", "101", "一百零八位好汉聚义梁山的故事。"},
            {"三国演义", "罗贯中", "epub", "101", "魏蜀吴三国争雄的历史演义。"},
            {"史记", "司马迁", "mp3", "201", "从黄帝到汉武帝的纪传体通史。"},
            {"资治通鉴", "司马光", "epub", "201", "以史为鉴的编年体通史。"},
            {"论语", "孔子", "epub", "202", "孔子及其弟子的言行录。"},
            {"道德经", "老子", "epub", "202", "五千言讲道与德的哲学经典。"},
            {"庄子", "庄周", "epub", "202", "逍遥齐物的寓言与哲思。"},
            {"孙子兵法", "孙武", "epub", "203", "十三篇兵法，知己知彼。"},
            {"聊斋志异", "蒲松龄", "epub", "101", "花妖狐魅的短篇志怪小说集。"},
            {"儒林外史", "吴敬梓", "epub", "101", "讽刺科举士林的长篇小说。"},
            {"呐喊", "鲁迅", "epub", "102", "收录《狂人日记》《阿Q正传》的小说集。"},
            {"彷徨", "鲁迅", "epub", "102", "收录《祝福》《伤逝》的小说集。"},
            {"朝花夕拾", "鲁迅", "epub", "102", "回忆童年与青年的散文集。"},
            {"骆驼祥子", "老舍", "epub", "102", "北平人力车夫祥子的命运。"},
            {"茶馆", "老舍", "mp3", "102", "一座茶馆里的半个世纪。"},
            {"边城", "沈从文", "epub", "102", "湘西小城里翠翠的爱情。"},
            {"围城", "钱钟书", "epub", "102", "城外的人想进去，城里的人想出来。"},
            {"家", "巴金", "epub", "102", "封建大家庭里青年的觉醒。"},
            {"子夜", "茅盾", "epub", "102", "三十年代上海的民族资本家。"},
            {"雷雨", "曹禺", "epub", "102", "一个雷雨夜里两个家庭的悲剧。"},
            {"傲慢与偏见", "简·奥斯汀", "epub", "103", "伊丽莎白与达西的爱情故事。"},
            {"简爱", "夏洛蒂·勃朗特", "epub", "103", "孤女简爱追求平等与尊严。"},
            {"战争与和平", "列夫·托尔斯泰", "epub", "103", "拿破仑战争中的俄国社会。"},
            {"海底两万里", "儒勒·凡尔纳", "epub", "301", "鹦鹉螺号潜艇的海底探险。"},
            {"时间机器", "威尔斯", "epub", "301", "乘坐机器前往八十万年后的未来。"},
            {"物种起源", "达尔文", "epub", "302", "以自然选择解释物种的演化。"},
            {"天工开物", "宋应星", "epub", "303", "明代农业与手工业技术的百科全书。"},
            {"梦溪笔谈", "沈括", "epub", "303", "北宋科技与见闻的笔记。"},
    };

    /** Recommend tag tree: {id, name, parentId}; parentId "0" = top level. */
    static final String[][] TAGS = {
            {"1", "文学", "0"}, {"101", "古典小说", "1"}, {"102", "现代文学", "1"}, {"103", "外国文学", "1"},
            {"2", "历史与思想", "0"}, {"201", "史书", "2"}, {"202", "思想", "2"}, {"203", "兵法", "2"},
            {"3", "科学", "0"}, {"301", "科幻", "3"}, {"302", "自然科学", "3"}, {"303", "技术", "3"},
    };
    static final int TAG_MIN = 1;
    static final int TAG_MAX = 5;

    /** Book-list categories: {id, name, parentId}; the leaves are also the system labels. */
    static final String[][] CATEGORIES = {
            {"1", "文学", "0"}, {"11", "古典", "1"}, {"12", "现代", "1"}, {"13", "外国", "1"},
            {"2", "历史", "0"},
            {"3", "科普", "0"}, {"31", "自然", "3"}, {"32", "科幻", "3"},
    };
    /** Sort tags of the category pages: {name, value}. */
    static final String[][] SORTS = {{"最热", "0"}, {"最新", "1"}};

    /** Billboards: {id, name, intro, color}; 1 = all books in order, 2 = reversed, 3 = odd books. */
    static final String[][] BILLBOARDS = {
            {"1", "畅销榜", "本周读者最爱", "#E8A33D"},
            {"2", "新书榜", "新上架的好书", "#3D8BE8"},
            {"3", "好评榜", "口碑之选", "#39BF66"},
    };

    /** Seed book lists, ids "1".."8": {name, intro, categoryIds, bookNums, collectCount}. */
    static final String[][] LISTS = {
            {"四大名著", "中国古典小说的巅峰", "11", "1,2,3,4", "320"},
            {"鲁迅作品", "呐喊与彷徨", "12", "13,14,15", "210"},
            {"老舍与京味", "北平的人和事", "12", "16,17", "150"},
            {"外国经典", "世界文学入门", "13", "23,24,25", "180"},
            {"史家之绝唱", "读史明智", "2", "5,6", "260"},
            {"诸子百家", "先秦思想", "2", "7,8,9,10", "90"},
            {"科幻启蒙", "想象未来", "32", "26,27", "120"},
            {"古代科技", "格物致知", "31", "28,29,30", "60"},
    };

    /** Daily lists: {date, listIds}. */
    static final String[][] DAYS = {
            {"2024-06-05", "1,2"}, {"2024-06-04", "3,4"}, {"2024-06-03", "5,6"}, {"2024-06-02", "7,8"},
            {"2024-06-01", "1,5"},
    };

    /** Columns (list pages): {columnId, name, category, list type, list path, content: its books (list type 1),
     * news (4) or columns (15, 23) in order}. Each book module of the home shows the first books of its column. */
    static final String[][] COLUMNS = {
            {"11", "经典必读", "20", "1", "/api/front/cms/column/books?columnId=11",
                    "1,2,3,4,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25"},
            {"12", "书城资讯", "30", "4", "/api/front/cms/column/news?columnId=12", "1,2,3,4,5,6"},
            {"13", "专题栏目", "40", "15", "/api/front/cms/column/grid?columnId=13", "11,12,14,15"},
            {"14", "主题书单", "50", "23", "/api/front/cms/column/modules?columnId=14", "15,16,23"},
            {"15", "现代文学", "20", "1", "/api/front/cms/column/books?columnId=15", "13,16,18,19,14,15,17,20,21,22"},
            {"16", "外国文学", "20", "1", "/api/front/cms/column/books?columnId=16", "23,24,25,26,27,28"},
            {"17", "思想经典", "20", "1", "/api/front/cms/column/books?columnId=17", "7,8,9,10"},
            {"18", "历史读物", "20", "1", "/api/front/cms/column/books?columnId=18", "5,6,10,29,30"},
            {"19", "小说精选", "20", "1", "/api/front/cms/column/books?columnId=19", "11,12,20,21,22,1,2,3,4"},
            {"20", "今日推荐", "20", "1", "/api/front/cms/column/books?columnId=20", "4,1,2,3"},
            {"21", "编辑推荐", "20", "1", "/api/front/cms/column/books?columnId=21", "14,15,17,19,13,16"},
            {"22", "猜你喜欢", "20", "1", "/api/front/cms/column/books?columnId=22",
                    "1,3,5,7,9,11,13,15,17,19,21,23,25,27,29,2,4,6"},
            {"23", "有声书", "20", "1", "/api/front/cms/column/books?columnId=23", "5,17,2,4"},
            {"24", "AI为你推荐", "20", "1", "/api/front/cms/column/books?columnId=24", "26,27,28,29,30"},
    };

    /** News: {title, authors}; newsId = index + 1. */
    static final String[][] NEWS = {
            {"书城上新：经典名著有声版", "书城编辑"}, {"六月共读活动开启", "活动组"},
            {"鲁迅逝世纪念专题", "书城编辑"}, {"科幻小说入门指南", "书评人"},
            {"暑期阅读书单发布", "书城编辑"}, {"如何读一本历史书", "书评人"},
    };

    /** Home tabs: {channelId, name}. */
    static final String[][] CHANNELS = {{"1", "精选"}, {"2", "书单"}, {"3", "活动"}};

    private Seed() {
    }

    static JSONObject o(Object... kv) {
        JSONObject json = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            json.put((String) kv[i], kv[i + 1]);
        }
        return json;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String[] column(String columnId) {
        for (String[] c : COLUMNS) {
            if (c[0].equals(columnId)) {
                return c;
            }
        }
        return null;
    }

    /** The column's content, in order. */
    static List<Integer> nums(String[] c) {
        List<Integer> out = new ArrayList<>();
        for (String n : c[5].split(",")) {
            out.add(Integer.parseInt(n));
        }
        return out;
    }

    private static int[] first(String columnId, int count) {
        return nums(column(columnId)).stream().limit(count).mapToInt(n -> n).toArray();
    }

    /** Route that opens a column's header + list page (page class by simple name, as Router.makePageUrl). */
    static String columnHref(String[] c) {
        return "page://HeadSlideListFragment?type=" + c[3] + "&title=" + enc(c[1]) + "&href=" + enc(c[4]);
    }

    static JSONObject columnItem(String[] c, String base) {
        return o("id", Long.parseLong(c[0]), "columnId", Long.parseLong(c[0]), "name", c[1],
                "imgUrl", base + "/res/column/" + c[0] + ".png", "jumpType", 7, "href", columnHref(c),
                "category", Integer.parseInt(c[2]), "dataId", Long.parseLong(c[0]));
    }

    static JSONObject news(int n, String base) {
        String[] s = NEWS[(n - 1) % NEWS.length];
        return o("newsId", (long) n, "title", s[0], "href", base + "/page/news/" + n, "jumpType", 100,
                "cover", base + "/res/news/" + n + ".png", "authors", s[1], "readingCount", 100 * n,
                "publishTime", "2024-06-0" + (1 + n % 5), "dataId", (long) n, "content", s[0] + "。", "isHot", n <= 2);
    }

    /** All modules of a home channel (null for an unknown id); exposed books are swapped for unexposed ones. */
    static JSONArray channel(String channelId, Store st, String base, Set<Long> exposed) {
        String id = channelId == null || channelId.isEmpty() || "0".equals(channelId) ? "1" : channelId;
        JSONArray m = new JSONArray();
        switch (id) {
            case "1":
                JSONArray banners = new JSONArray();
                for (int i = 1; i <= 3; i++) {
                    banners.add(o("imgName", "横幅" + i, "imgUrl", base + "/res/banner/" + i + ".png", "size", "750*300",
                            "jumpType", 3, "href", Store.bookJson(i), "dataId", "b" + i));
                }
                m.add(mod("101", "banner", "30", "", banners));
                // a book grid right under the banner, so the first screen shows covers
                m.add(books(st, base, exposed, "105", "1R3C", "10", "经典名著", "11", 3));
                JSONArray recommends = new JSONArray();
                for (int i = 1; i <= 2; i++) {
                    // the second opens the tag chooser: its result (request 2222) reloads the home page
                    recommends.add(o("imgName", "推荐" + i, "imgUrl", base + "/res/banner/r" + i + ".png", "size", "690*280",
                            "jumpType", i == 1 ? 3 : 7, "href", i == 1 ? Store.bookJson(10 + i) : "page://SelectedLabelFragment",
                            "dataId", "r" + i));
                }
                m.add(mod("102", "recommend", "31", "", recommends));
                String[][] nav = {{"排行榜", "meta_bookstore/billboard?id=1"}, {"书单分类", "page://BookListClassificationFragment"},
                        {"每日书单", "meta_bookstore/dailyBookList?pageType=1"}, {"AI书单", "meta_bookstore/aiBookList"},
                        {"为你推荐", "page://RecommendBookListFragment"}, {"AI问书", "page://ChannelFragment?href=aiReader"},
                        {"书单广场", "page://ChannelFragment?channelId=2&title=" + enc("书单广场")},
                        {"创建书单", "page://NewBookListFragment"}, {"主题书单", "meta_bookstore/newBookList2"}};
                JSONArray navs = new JSONArray();
                for (int i = 0; i < nav.length; i++) {
                    navs.add(o("name", nav[i][0], "icon", base + "/res/icon/" + (i + 1) + ".png", "iconName", nav[i][0],
                            "dataId", "n" + (i + 1), "jumpType", 7, "href", nav[i][1]));
                }
                m.add(mod("103", "navbar", "40", "", navs));
                JSONArray notices = new JSONArray();
                for (int i = 1; i <= 3; i++) {
                    notices.add(news(i, base));
                }
                m.add(mod("104", "notice", "50", "公告", notices));
                m.add(books(st, base, exposed, "106", "1R4C", "10", "现代文学", "15", 4));
                m.add(books(st, base, exposed, "107", "2R3C", "10", "外国文学", "16", 6));
                m.add(books(st, base, exposed, "108", "3R1C", "10", "思想经典", "17", 3));
                m.add(books(st, base, exposed, "109", "1L4R", "10", "历史读物", "18", 5));
                m.add(books(st, base, exposed, "110", "4L1R", "10", "小说精选", "19", 5));
                m.add(books(st, base, exposed, "111", "single", "10", "今日推荐", "20", 1));
                m.add(books(st, base, exposed, "112", "1R3CD", "10", "编辑推荐", "21", 4));
                m.add(books(st, base, exposed, "113", "recommendBookCard", "10", "猜你喜欢", "22", 18));
                JSONArray boards = new JSONArray();
                for (String[] b : BILLBOARDS) {
                    boards.add(st.billboard(b, base, 3));
                }
                m.add(mod("114", "Ranking", "20", "排行榜", boards));
                m.add(books(st, base, exposed, "115", "1RNC", "mp3", "有声书", "23", 4));
                m.add(books(st, base, exposed, "116", "1RNCS", "10", "AI为你推荐", "24", 3));
                break;
            case "2":
                JSONObject edbl = mod("201", "EDBL", "90", "每日书单", st.listItems(base, "1", "2"));
                more(edbl, "全部", 7, "meta_bookstore/dailyBookList");
                m.add(edbl);
                JSONObject cnbl = mod("202", "1CNBL", "91", "精选书单", st.listItems(base, "3", "4", "5"));
                cnbl.put("subTitle", "编辑精选");
                more(cnbl, "更多", 7, "page://BookListClassificationFragment");
                m.add(cnbl);
                m.add(mod("203", "2M3F", "11", "栏目", columns(base, "11", "12", "13", "14")));
                m.add(mod("204", "2M2F", "92", "书单专题", topics(st, base, false, "1", "2", "3", "11")));
                m.add(mod("205", "3M3F", "93", "书库", topics(st, base, true, "11", "12", "13", "2", "31", "32")));
                m.add(mod("206", "3M2F", "11", "更多栏目", columns(base, "13", "14", "11", "12", "13", "14")));
                m.add(mod("207", "1M2F", "94", "热门专题", topics(st, base, false, "12", "13")));
                m.add(mod("208", "1M3F", "93", "分类书库", topics(st, base, true, "1", "2", "3")));
                JSONArray columnBooks = new JSONArray();
                for (String columnId : new String[]{"11", "15"}) {
                    JSONObject c = columnItem(column(columnId), base);
                    c.put("books", st.books(st.fill(first(columnId, 3), exposed), base));
                    columnBooks.add(c);
                }
                m.add(mod("209", "1R3CS", "11", "栏目好书", columnBooks));
                JSONArray newsList = new JSONArray();
                for (int i = 1; i <= 4; i++) {
                    newsList.add(news(i, base));
                }
                JSONObject newsMod = mod("210", "NewsList", "50", "书城资讯", newsList);
                more(newsMod, "更多", 7, "page://ListPagerFragment?type=4&title=" + enc(COLUMNS[1][1]) + "&href=" + enc(COLUMNS[1][4]));
                m.add(newsMod);
                JSONArray one = new JSONArray();
                one.add(news(5, base));
                m.add(mod("211", "NewsSingle", "article", "资讯", one));
                break;
            case "3":
                m.add(activity(st, base, "301", "Activity_Clock", "21天阅读打卡"));
                m.add(activity(st, base, "302", "Activity_Together", "一起读《红楼梦》"));
                m.add(activity(st, base, "303", "Activity_Know", "知识书单挑战"));
                m.add(activity(st, base, "304", "Activity_Team", "组队读书"));
                m.add(activity(st, base, "305", "Activity_Together_Depth", "深度共读《史记》"));
                m.add(activity(st, base, "306", "Activity_Marathon", "阅读马拉松"));
                JSONArray party = new JSONArray();
                party.add(o("id", "rp1", "name", "红楼梦读书会", "cover", base + "/res/party/1.png", "userNumber", 128,
                        "jumpType", 100, "href", base + "/page/party/1"));
                JSONObject partyMod = mod("307", "ReadingParty", "readingParty", "读书会", party);
                more(partyMod, "更多", 100, base + "/page/party");
                m.add(partyMod);
                JSONArray videos = new JSONArray();
                videos.add(o("name", "三分钟读懂《论语》", "times", "03:20", "cover", base + "/res/video/1.png",
                        "url", base + "/page/video/1"));
                JSONObject videoMod = mod("308", "VideoSingle", "video", "视频", videos);
                more(videoMod, "更多", 100, base + "/page/video");
                m.add(videoMod);
                JSONArray comments = new JSONArray();
                comments.add(o("id", "cm1", "content", "百读不厌，每次都有新体会。", "nickName", "书友甲",
                        "avatar", base + "/res/avatar/1.png", "bookId", 1001L, "bookName", BOOKS[0][0], "likeNum", 36));
                JSONObject commentMod = mod("309", "CommentsSingle", "comments", "书评", comments);
                more(commentMod, "更多", 100, base + "/page/comments");
                m.add(commentMod);
                break;
            default:
                return null;
        }
        return m;
    }

    private static JSONObject mod(String id, String value, String type, String name, JSONArray data) {
        return o("id", id, "type", type, "name", name, "value", value, "isMore", false, "moreTitle", "",
                "moreHref", "", "moreType", 0, "showNum", data.size(), "chainId", "", "subTitle", "", "data", data);
    }

    private static void more(JSONObject mod, String title, int type, String href) {
        mod.put("isMore", true);
        mod.put("moreTitle", title);
        mod.put("moreType", type);
        mod.put("moreHref", href);
    }

    /** A book module of the first count books of its column, whose page its "更多" opens. */
    static JSONObject books(Store st, String base, Set<Long> exposed, String id, String value, String type,
                            String name, String columnId, int count) {
        JSONArray data = new JSONArray();
        for (int n : st.fill(first(columnId, count), exposed)) {
            data.add(st.book(n, base));
        }
        JSONObject mod = mod(id, value, type, name, data);
        mod.put("chainId", "chain-" + id);
        more(mod, "更多", 7, columnHref(column(columnId)));
        return mod;
    }

    static JSONArray columns(String base, String... ids) {
        JSONArray a = new JSONArray();
        for (String id : ids) {
            a.add(columnItem(column(id), base));
        }
        return a;
    }

    /** Book-list category entries (type 92 topic, 93 library with icon). */
    private static JSONArray topics(Store st, String base, boolean icon, String... categoryIds) {
        JSONArray a = new JSONArray();
        for (String id : categoryIds) {
            JSONObject t = o("name", st.categoryName(id), "number", st.categoryCount(id), "jumpType", 7,
                    "href", "page://BookListClassificationFragment?id=" + id);
            if (icon) {
                t.put("icon", base + "/res/icon/c" + id + ".png");
            }
            a.add(t);
        }
        return a;
    }

    private static JSONObject activity(Store st, String base, String id, String value, String name) {
        JSONObject a = o("activityId", id, "name", name, "value", value, "type", "70", "dateStr", "06.01-06.30",
                "desc", name + "，和书友一起读好书。", "description", name, "coverImg", base + "/res/activity/" + id + ".png",
                "href", base + "/page/activity/" + id, "jumpType", 100, "stateStr", "进行中", "status", 20,
                "statusStr", "进行中", "activityDayNum", 21, "activityBeginTime", "2024-06-01 00:00:00",
                "activityEndTime", "2024-06-30 23:59:59", "entryBeginTime", "2024-05-25 00:00:00",
                "entryEndTime", "2024-06-30 23:59:59", "sortValue", 0, "bookTitle", "");
        JSONArray books = new JSONArray();
        switch (value) {
            case "Activity_Together":
                a.put("bookTitle", BOOKS[0][0]);
                for (int n : new int[]{1, 2, 3, 4}) {
                    books.add(st.book(n, base));
                }
                break;
            case "Activity_Together_Depth":
                a.put("bookTitle", BOOKS[4][0]);
                for (int n : new int[]{5, 6, 7, 8}) {
                    books.add(st.book(n, base));
                }
                break;
            case "Activity_Marathon":
                for (int n : new int[]{16, 18, 19}) {
                    books.add(st.book(n, base));
                }
                break;
            case "Activity_Know":
                JSONArray lists = new JSONArray();
                for (int i = 1; i <= 2; i++) {
                    JSONArray labels = new JSONArray();
                    labels.add(o("name", "经典"));
                    labels.add(o("name", "共读"));
                    lists.add(o("name", LISTS[i - 1][0], "bookCover", base + "/res/cover/" + i + ".png",
                            "bookNumber", LISTS[i - 1][3].split(",").length, "userNumber", 20 * i, "readerMinute", 90 * i,
                            "avatar", base + "/res/avatar/" + i + ".png", "nickName", "书友" + i,
                            "readerParty", o("name", "读书会" + i), "labels", labels, "stateStr", "进行中", "join", false,
                            "jumpType", 7, "href", "meta_bookstore/bookListDetail?id=" + i));
                }
                a.put("bookLists", lists);
                break;
            case "Activity_Team":
                JSONArray teams = new JSONArray();
                for (int i = 1; i <= 2; i++) {
                    String avatar = base + "/res/avatar/" + i + ".png";
                    teams.add(o("teamName", "读书小队" + i, "action", 100, "uri", base + "/page/team/" + i,
                            "href", base + "/page/team/" + i, "jumpType", 100, "join", false, "havePassword", i == 2,
                            "stateStr", "招募中", "covers", base + "/res/cover/1.png," + base + "/res/cover/2.png",
                            "avatars", avatar + "," + base + "/res/avatar/9.png", "inTeam", false,
                            "teamStatusColor", "#39BF66", "teamStatusText", "招募中", "avatar", avatar, "nickName", "队长" + i));
                }
                a.put("teams", teams);
                break;
            default:
                break;
        }
        a.put("books", books);
        JSONArray data = new JSONArray();
        data.add(a);
        return mod(id, "Activity", "70", name, data);
    }
}
