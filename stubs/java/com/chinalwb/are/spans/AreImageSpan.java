/* Stand-in for the rich text editor library's image span (com.chinalwb.are, not served). */
package com.chinalwb.are.spans;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An image in the editor's text, written to HTML as an img tag with its source. */
public class AreImageSpan extends ImageSpan {

    /** What an image's source is: a local URI. */
    public enum ImageType {
        URI
    }

    public AreImageSpan(Drawable drawable, String source) {
        super(drawable, source);
    }
}
