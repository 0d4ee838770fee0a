/*
 * Covers the AI book-list page opened through PluginRely.jump. A question is typed or picked from
 * a suggestion, and the test waits for the streamed answer. The resulting list is then collected,
 * its mind map enlarged and saved, and its edit page opened. Other tests check that an empty or
 * unrelated question is refused, and that going back or stopping during generation returns to the
 * entry view. openAi is the shared start and waits until a suggestion is shown.
 */
package com.selmero.reader.bookstore.bookList;

import static com.selmero.reader.TestEnv.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AI book list (meta_bookstore/aiBookList): ask, streamed answer, list card, collect, edit. */
@RunWith(RobolectricTestRunner.class)
public class NewAiBookListTest extends BookListScreenTest {

    private BaseFragment openAi() {
        Intent intent = new Intent();
        intent.putExtra("href", "meta_bookstore/aiBookList");
        PluginRely.jump(7, intent);
        waitFor(() -> page() instanceof NewAiBookListFragment && shows("推荐几本鲁迅的小说"));
        return page();
    }

    @Test
    public void asksStreamsTheAnswerShowsTheListAndCollectsIt() throws Exception {
        BaseFragment ai = openAi();
        type(R.id.et_input_title, "推荐几本老舍的书");
        click(R.id.bt_commit);
        // The answer arrives in parts, so the wait is for text containing both titles rather than
        // an exact match.
        waitFor(() -> text(R.id.tv_ask_content).contains("《骆驼祥子》老舍") && text(R.id.tv_ask_content).contains("《茶馆》"));
        waitFor(() -> top().findViewById(R.id.root_book_list).getVisibility() == View.VISIBLE
                && top().findViewById(R.id.root_img_title).getVisibility() == View.VISIBLE);
        assertTrue(text(R.id.tv_ask_content).startsWith("好的"));
        assertEquals("收藏书单", text(R.id.bt_collect));

        click(R.id.bt_collect);
        waitFor(() -> "已收藏".equals(text(R.id.bt_collect)));
        // The collected list is read from the server as id 100; its stored name is later compared
        // with the edit page's title field.
        JSONObject list = get("/api/front/book-list/detail?id=100");
        assertTrue(list.getBooleanValue("isCollected"));

        // the mind map from the server (shown above): enlarged (outside page) and, once storage is granted, saved
        click(R.id.bt_img_big);
        assertEquals("page not in this build", toast());
        click(R.id.bt_img_download);
        click(find(dialog(), "我知道了"));
        // The permission asked for is taken from the activity's last request, granted, and fed
        // back with request code 7777 and granted results (0), which lets the download finish and
        // toast.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(7777, asked, new int[]{0, 0});
        assertEquals("下载完成", toast());

        click(R.id.bt_book_list_edit);
        waitFor(() -> page() instanceof NewBookListFragment2 && shows("编辑书单"));
        assertEquals(list.getString("name"), ((TextView) top().findViewById(bookstore2.IdRes.R0)).getText().toString());
    }

    @Test
    public void refusesAnEmptyOrUnrelatedQuestionAndGoesBackWhileGenerating() {
        openAi();
        click(R.id.bt_commit);
        assertEquals("请输入标题！", toast());
        type(R.id.et_input_title, "今天天气怎么样");
        click(R.id.bt_commit);
        waitFor(() -> "抱歉，暂未理解您的问题，换个问题试试呢~".equals(toast()));

        clickText("推荐几本鲁迅的小说");
        waitFor(() -> text(R.id.tv_ask_content).contains("《呐喊》"));
        // Back during generation stays on the AI page and shows the entry view again.
        activity.onBackPressed();
        assertTrue(page() instanceof NewAiBookListFragment);
        assertEquals(View.VISIBLE, top().findViewById(R.id.new_root).getVisibility());
    }

    @Test
    public void stopWhileGeneratingGoesBackToTheEntry() {
        openAi();
        clickText("推荐几本鲁迅的小说");
        // Stop is tapped only once the progress view is shown, so the tap lands mid-generation.
        waitFor(() -> top().findViewById(R.id.progress_root).isShown());
        click(R.id.progress_bt_stop);
        assertEquals(View.VISIBLE, top().findViewById(R.id.new_root).getVisibility());
    }
}
