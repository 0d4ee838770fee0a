/*
 * Handles clicks on store entries by reading the navigation and sharing data stored as tags on the
 * clicked view, packing it into an Intent for PluginRely.jump, then reporting the click through
 * BuryingPointAPI. One shared instance serves every view, so the page name set by setPage applies
 * to all later clicks until it is set again. When presenter is non-null, the click instead opens
 * the billboard page through the presenter and skips the tag handling and the tracking.
 */
package bookstore4;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import bookstore2.IdRes;

import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.router.Router;

public class BillboardClickListener implements View.OnClickListener {
    private static BillboardClickListener instance;
    private String page;
    private FragmentPresenter presenter;
    /**
     * Passed to the jump only for jump type 0x64; a result code of 0 triggers a PUManager update,
     * and any other code is ignored.
     */
    private final OnActionClickListener actionListener = (code, data, bundle) -> {
        if (code == 0) {
            PUManager.getInstance().update(0, new int[]{2});
        }
    };

    private BillboardClickListener() {
    }

    /**
     * Lazily creates the one shared listener; the second null check inside the lock stops two
     * threads that both saw null from each building an instance.
     */
    public static BillboardClickListener getInstance() {
        if (instance == null) {
            synchronized (BillboardClickListener.class) {
                if (instance == null) {
                    instance = new BillboardClickListener();
                }
            }
        }

        return instance;
    }

    public void setPage(String page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        if (presenter != null) {
            presenter.startUrl(Router.makePluginUrl("meta_bookstore") + "/billboard", new Bundle());
            return;
        }
        int type = 0;
        String href = "";
        Intent intent = new Intent();
        Object obj_show_share;
        String share_img = null;
        Object obj_share_img;
        String share_title = null;
        Object obj_share_title;
        Object obj_share_detail;
        String share_detail = null;
        Object obj_jump_type;

        Object obj_title = view.getTag(IdRes.tag_title);

        // Only views tagged with the meta_bookstore/activity function go through the permission
        // check; if runFunction returns false the click is dropped before any jump or tracking.
        if(view.getTag(IdRes.tag_function) instanceof  String && view.getTag(IdRes.tag_function).equals("meta_bookstore/activity")){
            if(!AccountPermissionManager.getInstance().runFunction("meta_bookstore/activity")){
                return;
            }
        }


        String title = obj_title instanceof String ? (String) obj_title : "";
        obj_jump_type = view.getTag(IdRes.tag_jump_type);
        Object obj_href = view.getTag(IdRes.tag_href);
        obj_show_share = view.getTag(IdRes.tag_show_share);
        obj_share_img = view.getTag(IdRes.tag_share_img);
        obj_share_title = view.getTag(IdRes.tag_share_title);
        obj_share_detail = view.getTag(IdRes.tag_share_detail);
        Object obj_element = view.getTag(IdRes.tag_element);
        Object obj_chainId = view.getTag(IdRes.tag_chain_id);
        Object obj_channelId = view.getTag(IdRes.tag_channel_id);
        Object obj_data = view.getTag(IdRes.tag_data);

        Object obj_bid = view.getTag(IdRes.tag_bid);
        Object obj_book_type = view.getTag(IdRes.tag_book_type);
        Object obj_request_code = view.getTag(IdRes.tag_request_code);
        Object obj_id = view.getTag(IdRes.tag_id);
        Object obj_ext = view.getTag(IdRes.tag_ext);

        // The jump type may be stored as an Integer or a numeric String; a String that does not
        // parse, or a tag of any other type, leaves the type at 0.
        if (obj_jump_type instanceof Integer) {
            type = (Integer)obj_jump_type;
        } else {
            if (obj_jump_type instanceof String) {
                try {
                    type = Integer.parseInt((String)obj_jump_type);
                } catch (Exception e) {
                    type = 0;
                }
            }
        }

        if (obj_href instanceof String) {
            href = (String)obj_href;
        }

        // A Long href is turned into text only when no String href was found, so a tag of 12345L
        // becomes "12345".
        if(TextUtils.isEmpty(href) && obj_href instanceof Long) {
            href = String.valueOf(((Long)obj_href).longValue());
        }

        boolean show_share = false;
        if (obj_show_share instanceof Boolean) {
            show_share = (Boolean)obj_show_share;
        }

        if (obj_share_img instanceof String) {
            share_img = (String)obj_share_img;
        }

        // Without its own share title, the share falls back to the entry title, which is empty
        // when the title tag is not a String.
        if (obj_share_title instanceof String) {
            share_title = (String)obj_share_title;
        } else {
            share_title = title;
        }

        if (obj_share_detail instanceof String) {
            share_detail = (String)obj_share_detail;
        }

        intent.putExtra("title", title);
        intent.putExtra("href", href);
        // Share extras are added only when sharing is requested and PluginRely reports a phone;
        // otherwise the target gets just the title, href and the optional extras below.
        if (show_share && PluginRely.isPhone()) {
            intent.putExtra("show_share", true);
            intent.putExtra("share_img", share_img);
            intent.putExtra("share_title", share_title);
            intent.putExtra("share_detail", share_detail);
        }

        if (obj_request_code instanceof Integer) {
            intent.putExtra("requestCode", ((Integer)obj_request_code).intValue());
        }

        if (obj_ext instanceof Integer) {
            intent.putExtra("ext", ((Integer)obj_ext).intValue());
        }

        if (obj_chainId instanceof String) {
            intent.putExtra("chainId", (String)obj_chainId);
        }

        if (obj_channelId instanceof String) {
            intent.putExtra("channelId", (String)obj_channelId);
        }

        // The id goes under the same extra key, as a long or as a String depending on the tag's
        // type.
        if (obj_id instanceof Long) {
            intent.putExtra("id", ((Long)obj_id).longValue());
        } else {
            if (obj_id instanceof String) {
                intent.putExtra("id", (String)obj_id);
            }
        }

        PluginRely.jump(type, intent, type == 0x64 ? this.actionListener : null);
        // Tracking runs after the jump and reports the raw tag objects, so element, bid, book
        // type, chain id and data are sent as stored, possibly null.
        BuryingPointAPI.trackClick((new JsonObject()).put("page", this.page).put("element", obj_element).put("href", href).put("jump_type", type).put("bid", obj_bid).put("book_type", obj_book_type).put("chainId", obj_chainId).put("data", obj_data));
    }


}
