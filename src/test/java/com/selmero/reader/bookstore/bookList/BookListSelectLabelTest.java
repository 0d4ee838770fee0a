/*
 * Checks the label picker reached from the new-list page. A fourth pick over the limit is refused
 * with a toast. A user label is created through a dialog and then deleted from its chip. The picks
 * come back when the picker is reopened. The server's label endpoint is read to confirm each
 * create and delete, not just the screen.
 */
package com.selmero.reader.bookstore.bookList;

import static com.selmero.reader.TestEnv.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.bookstore.R;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import bookstore2.IdRes;

/** Picking labels for a book list (limit from the config), creating and deleting a user label. */
@RunWith(RobolectricTestRunner.class)
public class BookListSelectLabelTest extends BookListScreenTest {

    @Test
    public void picksWithinTheLimitCreatesAndDeletesALabelAndReopensWithThePicks() throws Exception {
        BaseFragment list = open(Router.makePageUrl("NewBookListFragment"), null);
        click(R.id.label_hint_button);
        waitFor(() -> page() instanceof BookListSelectLabelFragment && shows("古典"));
        clickText("古典");
        clickText("现代");
        clickText("外国");
        clickText("自然");
        assertEquals("最多选择3个标签", toast());
        // The tap is limited to the label layout; the later 2/3 in the title depends on this
        // leaving exactly two picks.
        click(find(top().findViewById(IdRes.labelLayout), "外国"));

        clickText("新建自定义标签");
        ((EditText) find(dialog(), v -> v instanceof EditText)).setText("我的标签");
        click(find(dialog(), "确定"));
        waitFor(() -> userLabels().contains("\"我的标签\"") && find(top().findViewById(IdRes.labelLayout), "我的标签") != null);

        ViewGroup chip = (ViewGroup) find(top().findViewById(IdRes.labelLayout), "我的标签").getParent();
        // The chip's last child is tapped to ask for the label's deletion, which the dialog then
        // confirms.
        click(chip.getChildAt(chip.getChildCount() - 1));
        click(find(dialog(), "删除"));
        waitFor(() -> !userLabels().contains("\"我的标签\"") && !shows("我的标签"));

        clickText("完成");
        waitFor(() -> page() == list && shows("古典") && shows("现代") && !shows("外国") && !shows("我的标签"));
        click(R.id.label_hint_button);
        waitFor(() -> page() instanceof BookListSelectLabelFragment && shows("古典"));
        assertTrue(shows("书单 · 标签选择（2/3）"));
    }

    /**
     * Wraps the checked exception so the call can run inside a waitFor lambda, which cannot throw
     * it.
     */
    private static String userLabels() {
        try {
            return ((JSONObject) call("GET", "/api/front/book-list/label", null)).getString("userLabel");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
