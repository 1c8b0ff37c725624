/* Stand-in for the rich text editor library's image style (com.chinalwb.are, not served). */
package com.chinalwb.are.styles.toolitems.styles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spanned;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.spans.AreImageSpan;

public class ARE_Style_Image {
    /** The request code of the image picker whose result comes back to the screen. */
    public static final int REQUEST_CODE = 1001;

    private final AREditText editText;

    public ARE_Style_Image(AREditText editText) {
        this.editText = editText;
    }

    /**
     * Opens the host app's own picker for images (the activity of its package that answers
     * GET_CONTENT for image/*); its result comes back to the editor's screen for REQUEST_CODE.
     */
    public void openImagePicker() {
        Context context = editText.getContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").setPackage(context.getPackageName());
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    /** Inserts the image at the cursor. */
    public void insertImage(Object source, AreImageSpan.ImageType type) {
        Drawable drawable = Drawable.createFromPath(String.valueOf(source));
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        int at = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(at, "\uFFFC");
        editText.getText().setSpan(new AreImageSpan(drawable, String.valueOf(source)), at, at + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
