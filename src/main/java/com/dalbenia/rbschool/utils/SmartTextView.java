/*
 * Keeps the raw text and both detection flags, and rebuilds the shown text whenever any of the
 * three changes, so the setters can be called in any order. Each rebuild colours matches of the
 * enabled patterns, then lets Linkify add web and e-mail links on top.
 */
package com.dalbenia.rbschool.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView for messages: web links and e-mail addresses in the text become links, and
 * @mentions and #hashtags are coloured unless their detection is turned off.
 */
public class SmartTextView extends TextView {
    private String smartText;
    private boolean detectMentions = true;
    private boolean detectHashTags = true;

    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSmartText(String text) {
        smartText = text;
        show();
    }

    public void setDetectMentions(boolean detect) {
        detectMentions = detect;
        show();
    }

    public void setDetectHashTags(boolean detect) {
        detectHashTags = detect;
        show();
    }

    private void show() {
        // Null text shows as empty.
        SpannableString text = new SpannableString(smartText == null ? "" : smartText);
        if (detectMentions) {
            // \w+ takes letters, digits and underscores after the sign, so "hi @ana_1!" colours
            // "@ana_1" and a lone "@" stays plain.
            colour(text, "@\\w+");
        }
        if (detectHashTags) {
            colour(text, "#\\w+");
        }
        setText(text, BufferType.SPANNABLE);
        Linkify.addLinks(this, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
    }

    private void colour(Spannable text, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        while (matcher.find()) {
            // Each match gets the view's default link colour, so mentions and hashtags look like
            // links without being clickable.
            text.setSpan(new ForegroundColorSpan(getLinkTextColors().getDefaultColor()),
                    matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
