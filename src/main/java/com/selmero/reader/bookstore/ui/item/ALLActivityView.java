/*
 * Shows one activity entry in a list: a rounded cover image, a type badge, a name, a date line and
 * a status pill. The constructor inflates the item layout and styles the cover and the status
 * padding once. bind then fills the texts from a ModuleItemOperate and recolours the status pill
 * and type badge from its status and type codes. The codes are strings such as "10" or "31", and
 * each colour or label lookup maps them on its own, so a code missing from one switch falls to
 * that switch's default.
 */
package com.selmero.reader.bookstore.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bookstore2.Colors;
import bookstore2.Dimens;
import bookstore2.Ids;
import bookstore2.Layouts;

import com.selmero.reader.bookstore.model.ModuleItemOperate;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.bookstore.ui.widget.FilletImageView;
import com.selmero.reader.util.ViewUtil;

public class ALLActivityView extends RelativeLayout {

    private FilletImageView coverImage;

    private TextView typeText, nameText, dateText, statusText;

    private LayoutInflater inflater;

    public ALLActivityView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Background fill for the status pill. Codes 10, 40 and 50 share the plain background
     * resource, and 20 and 30 get fixed literal colours. Any other code yields transparent, so for
     * example status "0" shows its label with no fill.
     */
    private int getStatusColor(String status) {
        switch (status) {
            case "10":
                return ContextCompat.getColor(getContext(), Colors.statusPlainBackground);
            case "20":
                return Color.parseColor("#FF9F19");
            case "30":
                return Color.parseColor("#26BF3F");
            case "40":
            case "50":
                return ContextCompat.getColor(getContext(), Colors.statusPlainBackground);
        }
        return Color.TRANSPARENT;
    }

    /**
     * Text colour for the status pill, grouped into three resources: 10 maps to pending, 20 and 30
     * to ongoing, and 40 and 50 to ended. Unknown codes return transparent, so together with the
     * transparent fill from getStatusColor the status label cannot be seen.
     */
    private int getStatusTextColor(String status) {
        switch (status) {
            case "10":
                return ContextCompat.getColor(getContext(), Colors.statusPendingText);
            case "20":
            case "30":
                return ContextCompat.getColor(getContext(), Colors.statusOngoingText);
            case "40":
            case "50":
                return ContextCompat.getColor(getContext(), Colors.statusEndedText);
        }
        return Color.TRANSPARENT;
    }

    /**
     * Unrecognised types fall back to the theme highlight color rather than transparent. A null
     * type gets the same fallback.
     */
    private int getTypeColor(String type) {
        switch (type == null ? "" : type) {
            case "10":
            case "20":
                return Color.parseColor("#FF9F19");
            case "30":
            case "31":
            case "32":
                return Color.parseColor("#198CFF");
            case "40":
            case "50":
                return Color.parseColor("#FF6720");
            case "60":
                return Color.parseColor("#39BF66");
            case "70":
                return Color.parseColor("#E63939");
        }
        return PluginRely.getHighlightColor();
    }

    /**
     * A non-empty label supplied with the item always wins. Only when that label is null or empty
     * is the type code mapped to a built-in label, and codes outside the listed cases get the
     * default label. For example, typeStr "" with type "31" returns the label from the "31" case.
     */
    private String getTypeText(String activityTypeStr, String type) {
        if (!TextUtils.isEmpty(activityTypeStr)) {
            return activityTypeStr;
        }
        String typeText;
        switch (type) {
            case "10":
                typeText = "竞赛答题";
                break;
            case "20":
                typeText = "阅读打卡";
                break;
            case "30":
                typeText = "全员共读";
                break;
            case "31":
                typeText = "单本共读";
                break;
            case "32":
                typeText = "多本共读";
                break;
            case "40":
                typeText = "组队共读";
                break;
            case "50":
                typeText = "线下";
                break;
            case "60":
                typeText = "体系书单";
                break;
            case "70":
                typeText = "阅读马拉松";
                break;
            default:
                typeText = "未知活动";
                break;
        }
        return typeText;
    }

    /**
     * The layout is inflated with attachToRoot true, so its children become children of this view
     * and the findViewById calls below can find them.
     */
    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(Layouts.itemAllActivity, this, true);

        coverImage = findViewById(Ids.activityCover);
        typeText = findViewById(Ids.activityType);
        nameText = findViewById(Ids.activityName);
        dateText = findViewById(Ids.activityDate);
        statusText = findViewById(Ids.activityStatus);

        // Fixed cover shape: aspect ratio 1.777, corner size 15, and the fillet array set to true
        // in all four entries.
        coverImage.setAspectRatio(1.777f);
        coverImage.setAngleSize(15f);
        coverImage.setFillet(new boolean[]{true, true, true, true});

        int paddingX = getResources().getDimensionPixelSize(Dimens.statusPaddingHorizontal);
        // Vertical padding is half the dimension resource, so a 4px resource gives 2px top and
        // bottom, while left and right use the full horizontal value.
        int paddingY = getResources().getDimensionPixelSize(Dimens.statusPaddingVertical) / 2;
        statusText.setPadding(paddingX, paddingY, paddingX, paddingY);
    }

    /**
     * Rebuilds the pill background on every bind from the corner radius resource and the status
     * fill. This means a reused view never keeps the previous item's colours.
     */
    private void updateStatus(String status) {
        int size = getResources().getDimensionPixelSize(Dimens.statusCornerRadius);

        statusText.setTextColor(getStatusTextColor(status));
        statusText.setBackground(ViewUtil.normalDrawable(size, getStatusColor(status)));
    }

    /**
     * Overwrites every text, the cover and both backgrounds, so the same view can be rebound to
     * another entry.
     */
    public void bind(ModuleItemOperate moduleItemOperate) {
        GlideLoader.setCover(coverImage, moduleItemOperate.getCoverImg());

        typeText.setText(getTypeText(moduleItemOperate.getTypeStr(), moduleItemOperate.getType()));
        nameText.setText(moduleItemOperate.getName());
        // The date and the description are joined directly, with no separator between them.
        dateText.setText(moduleItemOperate.getDateStr() + moduleItemOperate.getDesc());
        statusText.setText(moduleItemOperate.getStatusStr());

        // String.valueOf turns whatever getStatus returns into the string form the status switches
        // match on; for example, 20 becomes "20".
        updateStatus(String.valueOf(moduleItemOperate.getStatus()));

        // The type is switched on here even when getTypeStr supplied the label; a null type
        // falls back to the highlight color.
        typeText.setBackground(ViewUtil.radiusThemeDrawable(8f, 8f, 8f, 8f, getTypeColor(moduleItemOperate.getType())));
    }
}
