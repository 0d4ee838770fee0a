/*
 * Holds one view made by the subclass; the constructor calls onCreateView and then onViewCreated,
 * so both run before subclass field initializers.
 */
package bookstore3;

import android.content.Context;
import android.view.View;

public abstract class ViewHolder<VIEW extends View> {

    public VIEW view;

    public ViewHolder(Context context) {
        view = onCreateView(context);
        onViewCreated(view);
    }

    public void onViewCreated(VIEW view) {

    }

    public abstract VIEW onCreateView(Context context);

}
