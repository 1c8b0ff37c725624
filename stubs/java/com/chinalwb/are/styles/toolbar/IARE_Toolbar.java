/* Stand-in for the rich text editor library's toolbar type (com.chinalwb.are, not served). */
package com.chinalwb.are.styles.toolbar;

import com.chinalwb.are.AREditText;

public interface IARE_Toolbar {
    /** The editor whose selected text the toolbar's items style. */
    void setEditText(AREditText editText);
}
