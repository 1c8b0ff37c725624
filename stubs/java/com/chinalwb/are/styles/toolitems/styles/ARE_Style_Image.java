/* Stand-in for the rich text editor library's image style (com.chinalwb.are, not served). */
package com.chinalwb.are.styles.toolitems.styles;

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
