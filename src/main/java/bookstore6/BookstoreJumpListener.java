/*
 * Turns a tapped bookstore view into a navigation jump by reading the tags stored on it, then logs
 * the click. One shared instance is handed out by getInstance, so the page name set through
 * setPageName is shared by every caller, and the last value set is the one reported. onClick
 * either opens the billboard URL through a presenter, or builds an Intent from the view's tags and
 * passes it to PluginRely.jump together with a tracking call. Only jump type 100 gets a callback,
 * and that callback asks PUManager for an update when its action type is 0.
 */
package bookstore6;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selmero.reader.bookstore.R;
import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.router.Router;

public class BookstoreJumpListener implements View.OnClickListener{
    private static BookstoreJumpListener instance;
    private FragmentPresenter<?> presenter;
    /**
     * Passed to PluginRely.jump only for jump type 100. It forwards every action to
     * dispatchAction.
     */
    private final OnActionClickListener actionListener = (i, view, data) -> {
        dispatchAction(i, view, data);
    };
    /**
     * Shared by all users of the singleton and only read by the tracking call in onClick.
     */
    private String pageName;

    private BookstoreJumpListener() {}

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static BookstoreJumpListener getInstance() {
        if (instance == null) {
            synchronized (BookstoreJumpListener.class) {
                if (instance == null) {
                    instance = new BookstoreJumpListener();
                }
            }
        }
        return instance;
    }

    /**
     * Only action type 0 does anything: it calls PUManager's update with 0 and an array holding 2.
     * The view and data arguments are ignored.
     */
    private static void dispatchAction(int type, View view, Object data) {
        if (type != 0) {
            return;
        }
        int[] typeArr = {2};
        PUManager.getInstance().update(0, typeArr);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void onClick(View v) {
        // When a presenter is held, the view's tags are ignored. The click opens the
        // meta_bookstore plugin URL plus "/billboard" with an empty bundle and returns before any
        // tracking.
        if (presenter != null) {
            String data = Router.makePluginUrl("meta_bookstore") + "/billboard";
            Bundle bundle = new Bundle();
            presenter.startUrl(data, bundle);
            return;
        }
        // Activity entries require the matching account permission
        Object typeObj = v.getTag(R.id.item_click_tag_type);
        // The permission check runs only when the type tag is exactly that string; any other tag
        // value skips it. A false result from runFunction stops the click before the jump and the
        // tracking.
        if (typeObj instanceof String && typeObj.equals("meta_bookstore/activity")
                && !AccountPermissionManager.getInstance().runFunction("meta_bookstore/activity")) {
            return;
        }
        // Every tag may be missing or of an unexpected type; the conversions below fall back to
        // defaults instead of failing.
        Object jumpTitleObj = v.getTag(R.id.item_click_tag_jump_title);
        Object jumpTypeObj = v.getTag(R.id.item_click_tag_jump_type);
        Object jumpHrefObj = v.getTag(R.id.item_click_tag_jump_href);
        Object shareObj = v.getTag(R.id.item_click_tag_share);
        Object shareImgObj = v.getTag(R.id.item_click_tag_share_img);
        Object shareTitleObj = v.getTag(R.id.item_click_tag_share_title);
        Object shareDetailObj = v.getTag(R.id.item_click_tag_share_detail);
        Object elementObj = v.getTag(R.id.item_click_tag_element);
        Object chainIdObj = v.getTag(R.id.item_click_tag_chain_id);
        Object dataObj = v.getTag(R.id.item_click_tag_data);
        Object bidO = v.getTag(R.id.item_click_tag_bid);
        Object bookTypeO = v.getTag(R.id.item_click_tag_book_type);
        Object reqCodeO = v.getTag(R.id.item_click_tag_jump_request_code);
        Object itemIdO = v.getTag(R.id.item_click_tag_item_id);
        Object itemExtO = v.getTag(R.id.item_click_tag_jump_ext);
        String jumpTitle = jumpTitleObj instanceof String ? (String) jumpTitleObj : "";
        // An Integer tag is used as is. A String tag is parsed, so "12" becomes 12, and an
        // unparsable string leaves 0 because the failure is swallowed.
        int jumpType = jumpTypeObj instanceof Integer ? (int) jumpTypeObj : 0;
        if (jumpTypeObj instanceof String) {
            try {
                jumpType = Integer.parseInt((String) jumpTypeObj);
            } catch (Exception e){}
        }
        String jumpHref = jumpHrefObj instanceof String ? (String) jumpHrefObj : "";
        // A Long href tag becomes its decimal text, so 123L gives "123". Any other non-String tag
        // leaves the href as "".
        if (TextUtils.isEmpty(jumpHref) && jumpHrefObj instanceof Long) {
            jumpHref = String.valueOf((long) jumpHrefObj);
        }
        boolean share = shareObj instanceof Boolean ? (boolean) shareObj : false;
        String shareImg = shareImgObj instanceof String ? (String) shareImgObj : null;
        // With no String share-title tag, the share title falls back to the jump title.
        String shareTitle = shareTitleObj instanceof String ? (String) shareTitleObj : jumpTitle;
        String shareDetail = shareDetailObj instanceof String ? (String) shareDetailObj : null;

        Intent intent = new Intent();
        intent.putExtra("title", jumpTitle);
        intent.putExtra("href", jumpHref);
        // The share extras are added only on phones; elsewhere the share flag has no effect.
        if (share) {
            if (PluginRely.isPhone()) {
                intent.putExtra("show_share", true);
                intent.putExtra("share_img", shareImg);
                intent.putExtra("share_title", shareTitle);
                intent.putExtra("share_detail", shareDetail);
            }
        }
        if (reqCodeO instanceof Integer) {
            intent.putExtra("requestCode", (int) reqCodeO);
        }
        if (itemExtO instanceof Integer) {
            intent.putExtra("ext", (int) itemExtO);
        }
        if (chainIdObj instanceof String) {
            String chainId = (String) chainIdObj;
            intent.putExtra("chainId", chainId);
        }
        // "id" is put as either a long or a String depending on the tag's type, so the receiver
        // gets whichever type was stored.
        if (itemIdO instanceof Long) {
            intent.putExtra("id", (long)itemIdO);
        } else if (itemIdO instanceof String) {
            intent.putExtra("id", (String)itemIdO);
        }
        // The listener is attached only for jump type 100. The tracking call that follows the jump
        // logs the raw tag objects for element, bid, book type, chain id and data, but the parsed
        // href and jump type.
        PluginRely.jump(jumpType, intent, jumpType == 100 ? actionListener : null);
        // 埋点
        BuryingPointAPI.trackClick(new JsonObject()
                .put("page", pageName).put("element", elementObj)
                .put("href", jumpHref).put("jump_type", jumpType)
                .put("bid", bidO)
                .put("book_type", bookTypeO)
                .put("chainId", chainIdObj)
                .put("data", dataObj)
        );
    }
}
