package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView for icon glyphs (the R.string.icon_* texts). No icon font is shipped with this module,
 * so the glyphs are drawn with the default typeface.
 */
public class IconView extends TextView {

    public IconView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
