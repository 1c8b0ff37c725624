/* Stand-in for the rich text editor library's toolbar type (com.chinalwb.are, not served). */
package com.chinalwb.are.styles.toolbar;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Image;

public interface IARE_Toolbar {
    /** The editor whose selected text the toolbar's items style. */
    void setEditText(AREditText editText);

    /** Shows the item as one more toolbar item. */
    void addToolbarItem(ARE_ToolItem_Image item);
}
