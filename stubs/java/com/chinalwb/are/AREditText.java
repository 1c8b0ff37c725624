/*
 * Stand-in for the rich text editor library's editor view (com.chinalwb.are, not served by any
 * registry): an EditText whose styled text is read back as HTML.
 */
package com.chinalwb.are;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.EditText;

import com.chinalwb.are.strategies.ImageStrategy;
import com.chinalwb.are.styles.toolbar.IARE_Toolbar;

public class AREditText extends EditText {
    private IARE_Toolbar toolbar;
    private ImageStrategy imageStrategy;

    public AREditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The typed text and its styles as HTML. */
    public String getHtml() {
        return Html.toHtml(getText());
    }

    public void setToolbar(IARE_Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /** How picked images are uploaded before they are inserted; null inserts them as they are. */
    public ImageStrategy getImageStrategy() {
        return imageStrategy;
    }
}
