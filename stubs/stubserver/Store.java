// Stand-in: state of the replacement for the bookstore server (the real server can't be had).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.Seed.o;

/** Catalogue, book lists, labels, saved tags and AI chats. Methods are synchronized; image URLs use the given base. */
final class Store {

    static final int MAX_CREATE_BOOK_LIST = 10;
    static final int MAX_ADD_BOOK = 50;
    static final int MAX_CREATE_LABEL = 5;
    static final int MAX_SELECT_LABEL = 3;
    private static final String[] COLORS = {"#C0392B", "#2E86C1", "#27AE60", "#8E44AD", "#D68910", "#16A085"};

    /** Stored lists by id (String); seed lists keep "bookNums", posted lists keep "books" as sent. */
    private final Map<String, JSONObject> lists = new LinkedHashMap<>();
    private final Map<String, String> userLabels = new LinkedHashMap<>();
    private final Set<String> savedTags = new LinkedHashSet<>();
    /** chatId -> listId made by the chat. */
    private final Map<String, String> chats = new LinkedHashMap<>();
    private int nextListId = 100;
    private int nextLabelId = 501;

    Store() {
        for (int i = 0; i < Seed.LISTS.length; i++) {
            String[] s = Seed.LISTS[i];
            JSONArray nums = new JSONArray();
            for (String n : s[3].split(",")) {
                nums.add(Integer.parseInt(n));
            }
            JSONArray categoryIds = new JSONArray();
            categoryIds.add(s[2]);
            lists.put(String.valueOf(i + 1), o("id", String.valueOf(i + 1), "name", s[0], "intro", s[1], "visible", 1,
                    "categoryIds", categoryIds, "bookNums", nums, "knows", new JSONArray(), "isAi", false,
                    "isCollected", false, "collectCount", Integer.parseInt(s[4]), "mine", false));
        }
    }

    // ---- books ----

    static int bookCount() {
        return Seed.BOOKS.length;
    }

    static long bookId(int n) {
        return 1000L + n;
    }

    static String bookJson(int n) {
        return o("bookId", String.valueOf(bookId(n)), "bookVersion", "1", "bookType", Seed.BOOKS[n - 1][2]).toJSONString();
    }

    static String tagName(String id) {
        for (String[] t : Seed.TAGS) {
            if (t[0].equals(id)) {
                return t[1];
            }
        }
        return null;
    }

    static String tagParent(String id) {
        for (String[] t : Seed.TAGS) {
            if (t[0].equals(id)) {
                return t[2];
            }
        }
        return null;
    }

    /** One object with the keys of ModuleItemColumnBook, ListBookBean and BookDetailsTwo. */
    JSONObject book(int n, String base) {
        String[] b = Seed.BOOKS[n - 1];
        return o("bookId", bookId(n), "id", String.valueOf(bookId(n)), "bookName", b[0], "bookAuthors", b[1],
                "bookType", b[2], "bookVersion", "1", "bookCoverUrl", base + "/res/cover/" + n + ".png", "summary", b[4],
                "category", tagName(b[3]) + "," + tagName(tagParent(b[3])), "color", COLORS[n % COLORS.length],
                "jumpType", 3, "href", bookJson(n), "publisher", "书城出版社", "fusionId", "f" + bookId(n),
                "sortValue", n);
    }

    JSONArray books(Collection<Integer> nums, String base) {
        JSONArray a = new JSONArray();
        for (int n : nums) {
            a.add(book(n, base));
        }
        return a;
    }

    /** The given books with every exposed one replaced by the next unexposed book not already present. */
    List<Integer> fill(int[] nums, Set<Long> exposed) {
        List<Integer> out = new ArrayList<>();
        int next = 1;
        for (int n : nums) {
            int pick = n;
            if (exposed.contains(bookId(n))) {
                while (next <= bookCount() && (exposed.contains(bookId(next)) || out.contains(next) || contains(nums, next))) {
                    next++;
                }
                if (next <= bookCount()) {
                    pick = next++;
                }
            }
            out.add(pick);
        }
        return out;
    }

    private static boolean contains(int[] a, int v) {
        for (int x : a) {
            if (x == v) {
                return true;
            }
        }
        return false;
    }

    /** Books whose name or author contains the keyword (all books for a blank keyword). */
    List<Integer> search(String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<Integer> out = new ArrayList<>();
        for (int n = 1; n <= bookCount(); n++) {
            String[] b = Seed.BOOKS[n - 1];
            if (k.isEmpty() || b[0].toLowerCase(Locale.ROOT).contains(k) || b[1].toLowerCase(Locale.ROOT).contains(k)) {
                out.add(n);
            }
        }
        return out;
    }

    /** Books sharing a word with the text: the text holds the book's name, author or tag, or a token of
     * the text (2+ characters) occurs in them or the summary. */
    static List<Integer> match(String text) {
        List<Integer> out = new ArrayList<>();
        if (text == null || text.isBlank()) {
            return out;
        }
        String t = text.toLowerCase(Locale.ROOT);
        String[] tokens = t.split("[\\s\\p{Punct}，。？！、；：“”《》（）]+");
        for (int n = 1; n <= bookCount(); n++) {
            String[] b = Seed.BOOKS[n - 1];
            String tag = tagName(b[3]);
            String top = tagName(tagParent(b[3]));
            boolean hit = t.contains(b[0].toLowerCase(Locale.ROOT)) || t.contains(b[1].toLowerCase(Locale.ROOT))
                    || t.contains(tag) || t.contains(top);
            String hay = (b[0] + " " + b[1] + " " + b[4] + " " + tag + " " + top).toLowerCase(Locale.ROOT);
            for (int i = 0; !hit && i < tokens.length; i++) {
                hit = tokens[i].length() >= 2 && hay.contains(tokens[i]);
            }
            if (hit) {
                out.add(n);
            }
        }
        return out;
    }

    // ---- billboards ----

    static List<Integer> billboardBooks(String id) {
        List<Integer> out = new ArrayList<>();
        for (int i = 1; i <= bookCount(); i++) {
            if ("1".equals(id)) {
                out.add(i);
            } else if ("2".equals(id)) {
                out.add(bookCount() + 1 - i);
            } else if ("3".equals(id) && i % 2 == 1) {
                out.add(i);
            }
        }
        return out;
    }

    static String[] billboardRow(String id) {
        for (String[] b : Seed.BILLBOARDS) {
            if (b[0].equals(id)) {
                return b;
            }
        }
        return null;
    }

    JSONObject billboard(String[] b, String base, int books) {
        List<Integer> nums = billboardBooks(b[0]);
        return o("id", Long.parseLong(b[0]), "name", b[1], "intro", b[2], "color", b[3], "isMore", true, "moreType", 7,
                "moreHref", "meta_bookstore/billboard?id=" + b[0], "books", books(nums.subList(0, Math.min(books, nums.size())), base));
    }

    // ---- book-list categories and labels ----

    String categoryName(String id) {
        for (String[] c : Seed.CATEGORIES) {
            if (c[0].equals(id)) {
                return c[1];
            }
        }
        return null;
    }

    private boolean inCategory(JSONObject list, String categoryId) {
        for (Object id : list.getJSONArray("categoryIds")) {
            String s = String.valueOf(id);
            if (s.equals(categoryId)) {
                return true;
            }
            for (String[] c : Seed.CATEGORIES) {
                if (c[0].equals(s) && c[2].equals(categoryId)) {
                    return true;
                }
            }
        }
        return false;
    }

    synchronized int categoryCount(String categoryId) {
        return categoryLists(categoryId, "0").size();
    }

    /** Public lists of a category (or of its children), hottest first for sort "0", newest first for "1". */
    synchronized List<JSONObject> categoryLists(String categoryId, String sortType) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : lists.values()) {
            if (l.getIntValue("visible") != 3 && inCategory(l, categoryId)) {
                out.add(l);
            }
        }
        if ("1".equals(sortType)) {
            out.sort((a, b) -> Integer.compare(b.getIntValue("id"), a.getIntValue("id")));
        } else {
            out.sort((a, b) -> Integer.compare(b.getIntValue("collectCount"), a.getIntValue("collectCount")));
        }
        return out;
    }

    JSONObject categories() {
        JSONArray top = new JSONArray();
        for (String[] c : Seed.CATEGORIES) {
            if ("0".equals(c[2])) {
                JSONArray children = new JSONArray();
                for (String[] k : Seed.CATEGORIES) {
                    if (k[2].equals(c[0])) {
                        children.add(o("id", k[0], "name", k[1]));
                    }
                }
                top.add(o("id", c[0], "name", c[1], "children", children));
            }
        }
        JSONArray tags = new JSONArray();
        for (String[] s : Seed.SORTS) {
            tags.add(o("name", s[0], "value", s[1]));
        }
        return o("categories", top, "tags", tags);
    }

    static boolean isLeaf(String id) {
        for (String[] c : Seed.CATEGORIES) {
            if (c[2].equals(id)) {
                return false;
            }
        }
        return true;
    }

    private String labelName(String id) {
        String user = userLabels.get(id);
        return user != null ? user : categoryName(id);
    }

    synchronized JSONObject labels() {
        JSONArray system = new JSONArray();
        for (String[] c : Seed.CATEGORIES) {
            if (isLeaf(c[0])) {
                system.add(o("id", c[0], "name", c[1]));
            }
        }
        JSONArray user = new JSONArray();
        userLabels.forEach((id, name) -> user.add(o("id", id, "name", name)));
        return o("systemLabel", system, "userLabel", user);
    }

    synchronized String addLabel(String name) {
        if (name == null || name.isBlank()) {
            throw new BookstoreServer.Fail("请输入标签名称");
        }
        if (userLabels.size() >= MAX_CREATE_LABEL) {
            throw new BookstoreServer.Fail("最多创建" + MAX_CREATE_LABEL + "个标签");
        }
        for (String[] c : Seed.CATEGORIES) {
            if (c[1].equals(name.trim())) {
                throw new BookstoreServer.Fail("标签已存在");
            }
        }
        if (userLabels.containsValue(name.trim())) {
            throw new BookstoreServer.Fail("标签已存在");
        }
        String id = String.valueOf(nextLabelId++);
        userLabels.put(id, name.trim());
        return id;
    }

    synchronized boolean deleteLabel(String id) {
        if (userLabels.remove(id) == null) {
            throw new BookstoreServer.Fail(categoryName(id) != null ? "系统标签不能删除" : "标签不存在");
        }
        return true;
    }

    // ---- book lists ----

    synchronized int userListCount() {
        int count = 0;
        for (JSONObject l : lists.values()) {
            if (l.getBooleanValue("mine")) {
                count++;
            }
        }
        return count;
    }

    synchronized JSONObject config() {
        return o("userCreateBookListNum", userListCount(), "maxCreateBookListNum", MAX_CREATE_BOOK_LIST,
                "maxAddBookNum", MAX_ADD_BOOK, "maxCreateLabelNum", MAX_CREATE_LABEL,
                "userMaxSelectLabelNum", MAX_SELECT_LABEL);
    }

    private JSONObject stored(String id) {
        JSONObject l = id == null ? null : lists.get(id);
        if (l == null) {
            throw new BookstoreServer.Fail("书单不存在");
        }
        return l;
    }

    /** Creates (no id) or updates a list from a posted edit / know-edit body; returns its id. */
    synchronized String saveList(JSONObject in, boolean knows) {
        String name = in.getString("name");
        if (name == null || name.isBlank()) {
            throw new BookstoreServer.Fail("请输入书单名称");
        }
        String id = in.getString("id");
        JSONObject l;
        if (id == null || id.isEmpty()) {
            if (userListCount() >= MAX_CREATE_BOOK_LIST) {
                throw new BookstoreServer.Fail("最多创建" + MAX_CREATE_BOOK_LIST + "个书单");
            }
            id = String.valueOf(nextListId++);
            l = o("id", id, "knows", new JSONArray(), "books", new JSONArray(), "isAi", false, "isCollected", false,
                    "collectCount", 0, "mine", true);
            lists.put(id, l);
        } else {
            l = stored(id);
            if (!l.getBooleanValue("mine")) {
                throw new BookstoreServer.Fail("无权编辑该书单");
            }
        }
        JSONArray books = in.getJSONArray("books");
        if (!knows && books != null && books.size() > MAX_ADD_BOOK) {
            throw new BookstoreServer.Fail("最多添加" + MAX_ADD_BOOK + "本书");
        }
        l.put("name", name.trim());
        l.put("intro", in.getString("intro") == null ? "" : in.getString("intro"));
        l.put("visible", in.getIntValue("visible"));
        l.put("categoryIds", in.getJSONArray("categoryIds") == null ? new JSONArray() : in.getJSONArray("categoryIds"));
        if (knows) {
            l.put("knows", in.getJSONArray("knows") == null ? new JSONArray() : in.getJSONArray("knows"));
        } else {
            l.put("books", books == null ? new JSONArray() : books);
        }
        return id;
    }

    synchronized void deleteList(String id) {
        JSONObject l = stored(id);
        if (!l.getBooleanValue("mine")) {
            throw new BookstoreServer.Fail("无权删除该书单");
        }
        lists.remove(id);
    }

    synchronized boolean collect(String listId, boolean cancel) {
        JSONObject l = stored(listId);
        if (l.getBooleanValue("isCollected") != !cancel) {
            l.put("isCollected", !cancel);
            l.put("collectCount", Math.max(0, l.getIntValue("collectCount") + (cancel ? -1 : 1)));
        }
        return true;
    }

    synchronized JSONObject detail(String id, String base) {
        return listOut(stored(id), base);
    }

    /** BookListInfo as sent: stored fields plus label, author, books, bookNumber, jumpType/href. */
    private JSONObject listOut(JSONObject l, String base) {
        JSONObject out = new JSONObject(true);
        out.putAll(l);
        out.remove("bookNums");
        out.remove("mine");
        JSONArray books;
        if (l.containsKey("bookNums")) {
            books = new JSONArray();
            for (Object n : l.getJSONArray("bookNums")) {
                books.add(book((Integer) n, base));
            }
        } else {
            books = l.getJSONArray("books");
            if (books.isEmpty()) {
                books = new JSONArray();
                for (Object k : l.getJSONArray("knows")) {
                    JSONArray kb = ((JSONObject) k).getJSONArray("books");
                    if (kb != null) {
                        books.addAll(kb);
                    }
                }
            }
        }
        out.put("books", books);
        out.put("bookNumber", books.size());
        JSONArray label = new JSONArray();
        for (Object c : l.getJSONArray("categoryIds")) {
            String name = labelName(String.valueOf(c));
            if (name != null) {
                label.add(o("id", String.valueOf(c), "name", name));
            }
        }
        out.put("label", label);
        JSONArray knows = new JSONArray();
        for (Object k : l.getJSONArray("knows")) {
            JSONObject kn = new JSONObject(true);
            kn.putAll((JSONObject) k);
            if (kn.containsKey("bookNums")) {
                JSONArray kb = new JSONArray();
                for (Object n : kn.getJSONArray("bookNums")) {
                    kb.add(book((Integer) n, base));
                }
                kn.remove("bookNums");
                kn.put("books", kb);
            }
            knows.add(kn);
        }
        out.put("knows", knows);
        boolean mine = l.getBooleanValue("mine");
        out.put("author", o("nickName", mine ? "我" : "书城编辑", "avatar", base + "/res/avatar/" + (mine ? "me" : "editor") + ".png",
                "userCareer", mine ? "读者" : "编辑"));
        out.put("jumpType", 7);
        out.put("href", "meta_bookstore/bookListDetail?id=" + l.getString("id"));
        return out;
    }

    synchronized JSONArray listItems(String base, String... ids) {
        JSONArray a = new JSONArray();
        for (String id : ids) {
            JSONObject l = lists.get(id);
            if (l != null) {
                a.add(listOut(l, base));
            }
        }
        return a;
    }

    synchronized JSONArray listItems(String base, List<JSONObject> ls) {
        JSONArray a = new JSONArray();
        for (JSONObject l : ls) {
            a.add(listOut(l, base));
        }
        return a;
    }

    // ---- recommend tags ----

    synchronized JSONObject tagTree(String base) {
        JSONArray tops = new JSONArray();
        for (String[] t : Seed.TAGS) {
            if (!"0".equals(t[2])) {
                continue;
            }
            JSONArray children = new JSONArray();
            int checked = 0;
            for (String[] c : Seed.TAGS) {
                if (c[2].equals(t[0])) {
                    boolean on = savedTags.contains(c[0]);
                    checked += on ? 1 : 0;
                    children.add(o("id", c[0], "name", c[1], "parentId", t[0], "cover", base + "/res/tag/" + c[0] + ".png",
                            "children", new JSONArray(), "checked", on, "checkedNum", 0));
                }
            }
            tops.add(o("id", t[0], "name", t[1], "parentId", "0", "cover", base + "/res/tag/" + t[0] + ".png",
                    "children", children, "checked", false, "checkedNum", checked));
        }
        return o("minNum", Seed.TAG_MIN, "maxNum", Seed.TAG_MAX, "tags", tops);
    }

    synchronized void saveTags(JSONArray ids) {
        Set<String> picked = new LinkedHashSet<>();
        for (Object id : ids == null ? new JSONArray() : ids) {
            String s = String.valueOf(id);
            String parent = tagParent(s);
            if (parent == null || "0".equals(parent)) {
                throw new BookstoreServer.Fail("标签不存在");
            }
            picked.add(s);
        }
        if (picked.size() < Seed.TAG_MIN || picked.size() > Seed.TAG_MAX) {
            throw new BookstoreServer.Fail("请选择" + Seed.TAG_MIN + "-" + Seed.TAG_MAX + "个标签");
        }
        savedTags.clear();
        savedTags.addAll(picked);
    }

    synchronized List<Integer> tagBooks() {
        List<Integer> out = new ArrayList<>();
        for (int n = 1; n <= bookCount(); n++) {
            if (savedTags.contains(Seed.BOOKS[n - 1][3])) {
                out.add(n);
            }
        }
        return out;
    }

    /** Up to size books not in bids, books of saved tags first. */
    synchronized List<Integer> refresh(int size, Set<Long> bids) {
        List<Integer> order = new ArrayList<>(tagBooks());
        for (int n = 1; n <= bookCount(); n++) {
            if (!order.contains(n)) {
                order.add(n);
            }
        }
        List<Integer> out = new ArrayList<>();
        for (int n : order) {
            if (out.size() < size && !bids.contains(bookId(n))) {
                out.add(n);
            }
        }
        return out;
    }

    // ---- AI ----

    /** Makes the AI list of a chat from the matching books; returns the books. */
    synchronized List<Integer> chat(String chatId, String text) {
        List<Integer> books = match(text);
        String id = String.valueOf(nextListId++);
        JSONArray nums = new JSONArray();
        nums.addAll(books);
        JSONArray knows = new JSONArray();
        Map<String, JSONArray> byTag = new LinkedHashMap<>();
        for (int n : books) {
            byTag.computeIfAbsent(Seed.BOOKS[n - 1][3], k -> new JSONArray()).add(n);
        }
        int sort = 0;
        for (Map.Entry<String, JSONArray> e : byTag.entrySet()) {
            knows.add(o("title", tagName(e.getKey()), "desc", "与「" + text.trim() + "」相关的" + tagName(e.getKey()),
                    "bookNums", e.getValue(), "sort", sort++));
        }
        JSONArray categoryIds = new JSONArray();
        lists.put(id, o("id", id, "name", "AI书单：" + text.trim(), "intro", "根据你的问题「" + text.trim() + "」生成",
                "visible", 1, "categoryIds", categoryIds, "bookNums", nums, "knows", knows, "isAi", true,
                "isCollected", false, "collectCount", 0, "mine", true));
        chats.put(chatId, id);
        return books;
    }

    synchronized String chatList(String chatId) {
        return chats.get(chatId);
    }
}
