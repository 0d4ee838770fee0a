package com.selmero.reader.ui.titlebar;

import android.view.View;

/**
 * An action shown at the end of a TitleBar (see TitleBar.addMenu).
 */
public abstract class Menu {

    public abstract View getMenuView();
}
