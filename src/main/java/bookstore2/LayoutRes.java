/*
 * Maps layout names to generated layout resource ids, each passed to a LayoutInflater or a
 * content-view call to build views; the table holds no logic, so a field renamed here must be
 * renamed at every use, while a resource renamed in XML only needs its right-hand side updated.
 */
package bookstore2;

import com.selmero.reader.bookstore.R;

/** Layout resources under the names the tree uses. */
public final class LayoutRes {
    /**
     * The single-letter fields, like b and m further down, are plain aliases of the generated ids
     * shown; the names here and in the resources can differ, for example D refers to a__d, so look
     * up the resource name when editing the XML.
     */
    public static final int D = R.layout.a__d;
    public static final int H = R.layout.a__h;
    public static final int I = R.layout.a__i;
    public static final int J = R.layout.a__j;
    public static final int Q = R.layout.a__q;
    public static final int ai_recommend_pager_view = R.layout.ai_recommend_pager_view;
    public static final int b = R.layout.b;
    public static final int book_list_classify_item = R.layout.book_list_classify_item;
    public static final int book_note_item = R.layout.book_note_item;
    public static final int booklist_theme_edit_fragment = R.layout.booklist_theme_edit_fragment;
    public static final int booklist_theme_expand_item = R.layout.booklist_theme_expand_item;
    public static final int booklist_theme_item = R.layout.booklist_theme_item;
    public static final int bookstore_new_booklist = R.layout.bookstore_new_booklist;
    public static final int channel_fragment = R.layout.channel_fragment;
    public static final int channel_list_fragment = R.layout.channel_list_fragment;
    public static final int fragment_add_books = R.layout.fragment_add_books;
    public static final int fragment_billboard = R.layout.fragment_billboard;
    public static final int fragment_list_pager = R.layout.fragment_list_pager;
    public static final int fragment_recommend_book_list = R.layout.fragment_recommend_book_list;
    public static final int fragment_select_label = R.layout.fragment_select_label;
    public static final int head_slide_list_header = R.layout.head_slide_list_header;
    public static final int item_activity_booklist = R.layout.item_activity_booklist;
    public static final int item_activity_team = R.layout.item_activity_team;
    public static final int item_ai_ask_booklist = R.layout.item_ai_ask_booklist;
    public static final int item_ai_fast_see = R.layout.item_ai_fast_see;
    public static final int item_audio = R.layout.item_audio;
    public static final int item_book_list = R.layout.item_book_list;
    public static final int item_book_together2 = R.layout.item_book_together2;
    public static final int item_book_vertical = R.layout.item_book_vertical;
    public static final int item_label_child = R.layout.item_label_child;
    public static final int item_label_group = R.layout.item_label_group;
    public static final int item_label_parent = R.layout.item_label_parent;
    public static final int item_module_news = R.layout.item_module_news;
    public static final int item_news = R.layout.item_news;
    public static final int item_notice = R.layout.item_notice;
    public static final int item_single = R.layout.item_single;
    /**
     * item_single2 points at its own resource, distinct from item_single, so changing one layout
     * does not affect views built from the other.
     */
    public static final int item_single2 = R.layout.item_single2;
    public static final int item_team = R.layout.item_team;
    public static final int m = R.layout.m;
    public static final int model_list_v2 = R.layout.model_list_v2;
    /**
     * A dollar sign is legal in a Java identifier but not in a resource name, which allows only
     * lowercase letters, digits and underscores, so these three fields map to resources that spell
     * it as _s_ behind an a_ prefix, for example module_bookstore$widget_custom_order_header to
     * a_module_bookstore_s_widget_custom_order_header.
     */
    public static final int module_bookstore$book_list_classification_fragment = R.layout.a_module_bookstore_s_book_list_classification_fragment;
    public static final int module_bookstore$book_list_classification_page_fragment = R.layout.a_module_bookstore_s_book_list_classification_page_fragment;
    public static final int module_bookstore$widget_custom_order_header = R.layout.a_module_bookstore_s_widget_custom_order_header;
    public static final int new_book_list_head = R.layout.new_book_list_head;
    public static final int rank_book_item = R.layout.rank_book_item;
    public static final int recommend_header = R.layout.recommend_header;
    public static final int shelf_book_item = R.layout.shelf_book_item;
    public static final int top_activity = R.layout.top_activity;
}
