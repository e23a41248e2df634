package com.tordeno.capvui.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small view helpers shared by the screens.
 */
public class ViewController {

    /**
     * Hides the soft keyboard of the focused view. Returns true when the keyboard was hidden, so a
     * back press that only closes the keyboard can be consumed; false when no view has focus.
     */
    public static boolean hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            return false;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Enabled controls show at full opacity, disabled ones are dimmed to half.
     */
    public static void enableView(View view) {
        view.setEnabled(true);
        view.setAlpha(1f);
    }

    public static void disableView(View view) {
        view.setEnabled(false);
        view.setAlpha(0.5f);
    }
}
