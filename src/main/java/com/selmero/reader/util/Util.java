/*
 * Mixed helpers for dp to pixel conversion, view visibility, the soft keyboard, list conversion
 * through fastjson and setting fields by reflection. Methods without a Context take the
 * application context from PluginRely.
 */
package com.selmero.reader.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.global.rely.PluginRely;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Util {

    public static int dipToPixel(Context context, float dip) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static int dipToPixel2(int dip) {
        return dipToPixel(PluginRely.getAppContext(), dip);
    }

    public static int dipToPixel3(Context context, int dip) {
        return dipToPixel(context, dip);
    }

    public static int getStatusBarHeight() {
        Resources resources = PluginRely.getAppContext().getResources();
        // Looks up the platform's dimension by name at run time and gives 0 when it is not found.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Null entries are skipped, so callers can pass views that may be absent.
     */
    public static void hideViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public static void showViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Items already of the class are kept; others (parsed JSON objects) are converted to it.
     */
    public static <T> List<T> objToList(List<Object> list, Class<T> clazz) {
        // The result is never null: a null input gives an empty list.
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (Object item : list) {
            // A null item is not an instance, so it takes the JSON branch.
            if (clazz.isInstance(item)) {
                result.add(clazz.cast(item));
            } else {
                // Serialises the item to JSON text and parses that text as clazz, so values carry
                // over by property name.
                result.add(JSON.parseObject(JSON.toJSONString(item), clazz));
            }
        }
        return result;
    }

    /**
     * Sets the named field on the object, looking it up in the object's class and its superclasses.
     */
    public static void setField(Object target, String name, Object value) {
        // Starts at the runtime class and climbs. The first class declaring the name wins, so a
        // subclass field hides a same-named field above it.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // Lets private and protected fields be written.
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                // Rethrown as an unchecked exception.
                throw new IllegalStateException(e);
            }
        }
        // Reached only when no class up to and including Object declares the name.
        throw new IllegalArgumentException("No field " + name + " in " + target.getClass());
    }

    public static void showInputMethodManagerKeyStore(EditText editText, boolean show) {
        InputMethodManager manager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // Focus comes first, since showSoftInput works on the focused view.
            editText.requestFocus();
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding goes by the view's window token.
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
