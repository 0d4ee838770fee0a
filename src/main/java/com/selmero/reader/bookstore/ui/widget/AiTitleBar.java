/*
 * A title bar with a back icon and a search box, both of whose clicks go to a single listener
 * supplied by the host. The constructor inflates the views and tints them from the theme highlight
 * colour. It also hides the back icon when the hosting context is the home activity. The host
 * registers the listener with setOnChildButtonClickListener and tells the two buttons apart by the
 * tag set during the callback.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bookstore2.Colors;
import bookstore2.Ids;
import bookstore2.Layouts;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.ViewUtil;

public class AiTitleBar extends LinearLayout implements View.OnClickListener {

    private FrameLayout searchButton;

    private IconView backButton;

    private TextView searchText;

    private OnClickListener childClickListener;

    public AiTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(Layouts.aiTitleBar, this);
        setOrientation(LinearLayout.HORIZONTAL);

        backButton = findViewById(Ids.titleBack);
        searchButton = findViewById(Ids.titleSearch);
        searchText = findViewById(Ids.titleSearchText);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        int themeColor = PluginRely.getHighlightColor();

        // The search box border uses the theme colour at 10% alpha and its text uses it at 50%, so
        // both follow the theme while staying lighter than it.
        int highlightColor = ViewUtil.percentageAlphaColor(themeColor, 0.1f);
        searchText.setBackground(ViewUtil.frameDrawable2(1f, 18f, highlightColor, ContextCompat.getColor(getContext(), Colors.searchBoxFill)));

        searchText.setTextColor(ViewUtil.percentageAlphaColor(PluginRely.getHighlightColor(), 0.5f));

        setBackVisible(!PluginRely.isHomeActivity(getContext()));
    }

    public void setBackVisible(boolean visible) {
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The tag holds "back" or "search" only while the listener runs and is cleared afterwards, so
     * the listener has to read it synchronously. Clicks from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            v.setTag("back");
            childClickListener.onClick(v);
            v.setTag(null);
        } else if (v == searchButton) {
            v.setTag("search");
            childClickListener.onClick(v);
            v.setTag(null);
        }
    }

    public void setOnChildButtonClickListener(OnClickListener listener) {
        childClickListener = listener;
    }

    public void setSearchText(String text) {
        searchText.setText(text);
    }
}
