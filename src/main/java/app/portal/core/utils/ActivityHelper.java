package app.portal.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.dalbenia.rbschool.R;

/**
 * Screen-level helpers: the alerts for a failed call to the school service and the keyboard.
 */
public class ActivityHelper {

    /** The alert for a call that got no answer; OK closes the alert and the screen stays. */
    public static void showError(Activity activity) {
        if (!activity.isFinishing()) {
            showAlert(activity, "Error", "Error while fetching data from server.Please try again later.");
        }
    }

    public static void handleError(Activity activity) {
        showError(activity);
    }

    public static void handleNoResponse(Activity activity) {
        showError(activity);
    }

    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context, R.style.MyDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
