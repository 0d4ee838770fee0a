/*
 * An item view with a title, a subtitle, a count and four framed rows, each pairing an icon with a
 * text. The constructor inflates the layout, gives every row the same theme-coloured frame, and
 * tints each row's icon and text with the theme highlight colour. Callers fill rows either through
 * the public fields or by index through getRowLayout and getRowText, whose positions 0 to 3 match
 * the rows in order.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bookstore2.Ids;
import bookstore2.Layouts;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.ViewUtil;

public class ItemHexagonView extends RelativeLayout {

    /**
     * These are public so binders can set row content directly; initView assigns them once.
     */
    public IconView iconFirst, iconSecond, iconThird, iconFourth;

    public TextView tagText, timeText, priceText, extraText, titleText, subtitleText, countText;

    public LinearLayout layoutFirst, layoutSecond, layoutThird, layoutFourth;

    public ItemHexagonView(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(Layouts.itemHexagon, this, true);

        titleText = findViewById(Ids.hexagonTitle);
        subtitleText = findViewById(Ids.hexagonSubtitle);
        countText = findViewById(Ids.hexagonCount);

        layoutFirst = findViewById(Ids.hexagonRow1);
        layoutSecond = findViewById(Ids.hexagonRow2);
        layoutThird = findViewById(Ids.hexagonRow3);
        layoutFourth = findViewById(Ids.hexagonRow4);

        tagText = findViewById(Ids.hexagonRowText1);
        timeText = findViewById(Ids.hexagonRowText2);
        priceText = findViewById(Ids.hexagonRowText3);
        extraText = findViewById(Ids.hexagonRowText4);

        iconFirst = findViewById(Ids.hexagonRowIcon1);
        iconSecond = findViewById(Ids.hexagonRowIcon2);
        iconThird = findViewById(Ids.hexagonRowIcon3);
        iconFourth = findViewById(Ids.hexagonRowIcon4);

        int themeColor = PluginRely.getHighlightColor();

        // All four rows get the same frame: width 1, corner 40, in the theme colour. The colour is
        // read once during construction.
        layoutFirst.setBackground(ViewUtil.frameDrawable3(1, 40f, themeColor));
        layoutSecond.setBackground(ViewUtil.frameDrawable3(1, 40f, themeColor));
        layoutThird.setBackground(ViewUtil.frameDrawable3(1, 40f, themeColor));
        layoutFourth.setBackground(ViewUtil.frameDrawable3(1, 40f, themeColor));

        tagText.setTextColor(themeColor);
        timeText.setTextColor(themeColor);
        priceText.setTextColor(themeColor);
        extraText.setTextColor(themeColor);

        iconFirst.setTextColor(themeColor);
        iconSecond.setTextColor(themeColor);
        iconThird.setTextColor(themeColor);
        iconFourth.setTextColor(themeColor);
    }

    /**
     * Maps a row index to its container. Any index other than 0 to 3 returns null, so callers that
     * loop over more than four data entries must check the result.
     */
    public LinearLayout getRowLayout(int position) {
        switch (position) {
            case 0:
                return layoutFirst;
            case 1:
                return layoutSecond;
            case 2:
                return layoutThird;
            case 3:
                return layoutFourth;
        }

        return null;
    }

    /**
     * Works in parallel with getRowLayout: index 0 gives tagText, 1 timeText, 2 priceText and 3
     * extraText. Any other index returns null.
     */
    public TextView getRowText(int position) {
        switch (position) {
            case 0:
                return tagText;
            case 1:
                return timeText;
            case 2:
                return priceText;
            case 3:
                return extraText;
        }

        return null;
    }
}
