package com.selmero.reader.ui.widget;

import android.view.View;

/**
 * A module view supplied by another plugin (video player, reading card, comment card).
 */
public interface IPluginItemView {

    View getItemView();

    void setData(Object... data);

    void setItemAspectRatio(float ratio);
}
