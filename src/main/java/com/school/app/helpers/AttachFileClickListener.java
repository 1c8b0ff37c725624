package com.school.app.helpers;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dalbenia.rbschool.activity.SubmitOnlineAssignmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * "Attach file": opens the device's file picker; the picked file is copied, under its own name,
 * into the app's cache (the upload needs a file) and its path handed to the screen's
 * FileSelectionListener. Made while the screen is created, as the picker's result needs.
 */
public class AttachFileClickListener implements View.OnClickListener, ActivityResultCallback<Uri> {
    public SubmitOnlineAssignmentActivity activity;
    public ActivityResultLauncher<String> picker;

    public AttachFileClickListener(SubmitOnlineAssignmentActivity activity) {
        this.activity = activity;
        picker = activity.registerForActivityResult(new ActivityResultContracts.GetContent(), this);
    }

    @Override
    public void onClick(View v) {
        picker.launch("*/*");
    }

    @Override
    public void onActivityResult(Uri uri) {
        File copy = uri == null ? null : copyToCache(activity, uri);
        if (copy == null) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(copy.getPath());
        SubmitOnlineAssignmentActivity.getListener(activity).onFilesSelected(paths);
    }

    /** Copies the picked file, under its own name, into the app's cache; null (after a toast) if it can't be read. */
    public static File copyToCache(Activity activity, Uri uri) {
        String name = uri.getLastPathSegment();
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        File copy = new File(activity.getCacheDir(), name);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
            return null;
        }
        return copy;
    }
}
