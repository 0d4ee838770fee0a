package com.selmero.reader.ui.tb_pager;

import android.content.Context;
import android.view.View;

/**
 * Description of one tab, handed to ExtTabLayout.addView(TabItem); the tab shows text.
 */
public class TabItem extends View {

    public String text;

    public TabItem(Context context) {
        super(context);
    }

    public void setText(String text) {
        this.text = text;
    }
}
