/* Stand-in for the rich text editor library's image tool item (com.chinalwb.are, not served). */
package com.chinalwb.are.styles.toolitems;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.toolitems.styles.ARE_Style_Image;

/** The editor's image item; its style inserts picked images into the editor. */
public class ARE_ToolItem_Image {
    private final ARE_Style_Image style;

    public ARE_ToolItem_Image(AREditText editText) {
        style = new ARE_Style_Image(editText);
    }

    public ARE_Style_Image getStyle() {
        return style;
    }
}
