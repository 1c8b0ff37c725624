/*
 * Stand-in for the rich text editor library's default toolbar (com.chinalwb.are, not served): a
 * horizontally scrolling row of style items, each applying its style to the editor's selection.
 */
package com.chinalwb.are.styles.toolbar;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Image;

public class ARE_ToolbarDefault extends HorizontalScrollView implements IARE_Toolbar {
    private AREditText editText;

    public ARE_ToolbarDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout items = new LinearLayout(context);
        addView(items);
        addItem(items, "B", 0);
        addItem(items, "I", 1);
        addItem(items, "U", 2);
        addItem(items, "S", 3);
        addItem(items, "x²", 4);
        addItem(items, "x₂", 5);
    }

    private void addItem(LinearLayout items, String label, final int style) {
        TextView item = new TextView(getContext());
        item.setText(label);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        items.addView(item, new LinearLayout.LayoutParams(size, size));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applyStyle(style);
            }
        });
    }

    /** Styles the editor's selected text: bold, italic, underline, strikethrough, superscript, subscript. */
    void applyStyle(int style) {
        if (editText == null || editText.getSelectionStart() >= editText.getSelectionEnd()) {
            return;
        }
        Object span;
        switch (style) {
            case 0: span = new StyleSpan(Typeface.BOLD); break;
            case 1: span = new StyleSpan(Typeface.ITALIC); break;
            case 2: span = new UnderlineSpan(); break;
            case 3: span = new StrikethroughSpan(); break;
            case 4: span = new SuperscriptSpan(); break;
            default: span = new SubscriptSpan(); break;
        }
        editText.getText().setSpan(span, editText.getSelectionStart(), editText.getSelectionEnd(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    @Override
    public void setEditText(AREditText editText) {
        this.editText = editText;
    }

    /** The image item, last on the row: it opens the picker for images. */
    @Override
    public void addToolbarItem(final ARE_ToolItem_Image imageItem) {
        LinearLayout items = (LinearLayout) getChildAt(0);
        addItem(items, "Image", -1);
        items.getChildAt(items.getChildCount() - 1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imageItem.getStyle().openImagePicker();
            }
        });
    }
}
