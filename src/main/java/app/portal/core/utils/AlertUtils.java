package app.portal.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.toolbar.IARE_Toolbar;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Image;

/**
 * Small helpers shared by the screens: the network check, colours, URLs and the error alerts.
 */
public class AlertUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected();
    }

    /** A URL without a scheme, such as "www.school.com", gets "http://". */
    public static String formatUrl(Context context, String url) {
        url = url.trim();
        return Uri.parse(url).getScheme() == null ? "http://" + url : url;
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static void tintEditText(EditText editText, int color) {
        // Tints through the view, so an edit text without a background (a SearchView's) takes it too.
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(color));
    }

    public static void setCursorColor(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursor = editText.getTextCursorDrawable();
            if (cursor != null) {
                cursor.setTint(color);
            }
        }
    }

    public static void showAlert(Activity activity) {
        ActivityHelper.showError(activity);
    }

    public static void showError(Activity activity) {
        ActivityHelper.showError(activity);
    }

    public static void showErrorAlert(Activity activity) {
        ActivityHelper.showError(activity);
    }

    public static void showUnexpectedError(Activity activity) {
        ActivityHelper.showError(activity);
    }

    /**
     * Joins the rich text editor and its toolbar (hidden when hideToolbar), puts the editor's image
     * item on the toolbar and gives it; its style inserts picked images.
     */
    public static ARE_ToolItem_Image createEditorManager(IARE_Toolbar toolbar, AREditText editor, boolean hideToolbar) {
        toolbar.setEditText(editor);
        editor.setToolbar(toolbar);
        ((View) toolbar).setVisibility(hideToolbar ? View.GONE : View.VISIBLE);
        ARE_ToolItem_Image imageItem = new ARE_ToolItem_Image(editor);
        toolbar.addToolbarItem(imageItem);
        return imageItem;
    }
}
