/* Stand-in for the rich text editor library's image strategy (com.chinalwb.are, not served). */
package com.chinalwb.are.strategies;

import com.chinalwb.are.styles.toolitems.styles.ARE_Style_Image;

public interface ImageStrategy {
    /** Uploads the picked image and inserts it through the image style. */
    void uploadAndInsertImage(String path, ARE_Style_Image imageStyle);
}
