/*
 * Builds the profile text from stored preferences and the fragment's organisation name on each
 * tap, so the dialog shows the values stored at that moment.
 */
package app.assignments;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dalbenia.rbschool.R;

/** Opens the stored profile of the signed-in student in a dialog from the home screen's header. */
public class ProfileClickListener implements View.OnClickListener {
    public final MenuHomeFragment fragment;

    public ProfileClickListener(MenuHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Missing keys read as empty strings, so their lines stay but are blank; the layout is
        // name, then class " - " section, then branch, then organisation.
        String profile = fragment.prefs.getString("Name", "")
                + "\n" + fragment.prefs.getString("Class", "") + " - "
                + fragment.prefs.getString("SectionNameKey", "")
                + "\n" + fragment.prefs.getString("branchnameKey", "")
                + "\n" + fragment.organisationName;
        new AlertDialog.Builder(fragment.activity, R.style.MyDialogTheme)
                .setTitle("Profile")
                .setMessage(profile)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
