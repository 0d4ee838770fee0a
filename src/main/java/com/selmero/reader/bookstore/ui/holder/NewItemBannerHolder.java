/*
 * Binds a banner carousel: each banner item becomes a full-size ImageView with rounded corners,
 * tagged for the shared billboard click listener. On phone or app SDK, for the "recommend"
 * channel, the width-to-height ratio is taken from the first item's size string. onViewReady must
 * run before bind, since it sets the corner radius that image loading uses.
 */
package com.selmero.reader.bookstore.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import bookstore11.ChannelItem;

import bookstore2.DimenRes;
import bookstore2.IdRes;
import bookstore2.PlaceholderRes;

import bookstore4.BillboardClickListener;

import com.selmero.reader.bookstore.model.ChannelData;
import com.selmero.reader.bookstore.model.ModuleItemNewBanner;
import com.selmero.reader.bookstore.ui.widget.BannerLayout;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;

public class NewItemBannerHolder extends ChannelItem {
    /**
     * Set in onViewReady; it stays 0 if bind runs before that.
     */
    private int radius;

    public NewItemBannerHolder(Context context) {
        super(context);

    }

    @Override
    public BannerLayout createView() {
        return new BannerLayout.Builder(context).build();
    }

    @Override
    public void bind(ChannelData data) {
        // Null or empty data leaves the banner unchanged.
        if (data.data == null || data.data.size() == 0) {
            return;
        }
        if ((PluginRely.isPhone() || PluginRely.isAppSdk())
                && "recommend".equals(data.value)) {
            // The size string is read only from the first item and is assumed to be
            // "width*height".
            String size = ((ModuleItemNewBanner) data.data.get(0)).getSize();
            if (!TextUtils.isEmpty(size)) {
                float scale = -1f;
                try {
                    String[] arr = size.split("\\*");
                    // For example "750*300" gives 2.5. A missing part or a number that fails to
                    // parse leaves -1, and the ratio is then left unchanged.
                    scale = Float.parseFloat(arr[0]) / Float.parseFloat(arr[1]);
                } catch (Exception e) {
                }
                if (scale != -1f) {
                    ((BannerLayout) itemView).setWhRo(scale);
                }
            }
        }

        ((BannerLayout) itemView).setData(data.data, object -> {
            ModuleItemNewBanner item = (ModuleItemNewBanner) object;
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            loadBannerImage(view, item);
            view.setTag(IdRes.tag_name, item.getImgName());
            view.setTag(IdRes.tag_report_value, item.getImgUrl());
            view.setTag(IdRes.tag_report_type, "banner");
            view.setTag(IdRes.tag_href, item.getHref());
            view.setTag(IdRes.tag_jump_type, item.getJumpType());
            view.setTag(IdRes.tag_data_id, item.getDataId());
            if ("recommend".equals(data.value)){
                // Only banners in the "recommend" channel get source tag 2222.
                view.setTag(IdRes.tag_source, 2222);
            }
            view.setOnClickListener(BillboardClickListener.getInstance());
            return view;
        });
    }


    private void loadBannerImage(ImageView view, ModuleItemNewBanner item) {
        // No image is requested for an empty URL, so the view stays blank.
        if (!TextUtils.isEmpty(item.getImgUrl())) {
            GlideLoader.setCoverCircleRadius(view, item.getImgUrl(), PlaceholderRes.default_cover, radius);
        }
    }


    @Override
    public void onViewReady() {
        // Big screens round the corners by the item spacing instead of the banner corner radius.
        int wh = PluginRely.isBigScreen() ? DimenRes.item_spacing : DimenRes.banner_corner_radius;
        radius = getResources2().getDimensionPixelSize(wh);

    }


    @Override
    public boolean isStylable(View itemView) {
        return false;
    }
}
