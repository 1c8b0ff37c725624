package com.school.app.helpers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's picker for the answer editor's image item: opens the device's picker for images, copies
 * the picked one into the cache as "Attach file" does and answers with result code 100 and the
 * copy's path in "FilePaths". Backing out answers nothing.
 */
public class ImagePickerActivity extends ComponentActivity implements ActivityResultCallback<Uri> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityResultLauncher<String> picker = registerForActivityResult(new ActivityResultContracts.GetContent(), this);
        if (savedInstanceState == null) {
            picker.launch("image/*");
        }
    }

    @Override
    public void onActivityResult(Uri uri) {
        File copy = uri == null ? null : AttachFileClickListener.copyToCache(this, uri);
        if (copy != null) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(copy.getPath());
            setResult(100, new Intent().putStringArrayListExtra("FilePaths", paths));
        }
        finish();
    }
}
