package com.tordeno.capv.customview;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView that shows each "[img src=NAME/]" of its text as the drawable NAME (the chat
 * adapters write emoticons so).
 */
public class TextViewWithImages extends TextView {

    private static final Pattern IMAGE_TAG = Pattern.compile("\\[img src=([A-Za-z0-9_]+)/\\]");

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
        Matcher matcher = IMAGE_TAG.matcher(spannable);
        while (matcher.find()) {
            int id = getContext().getResources().getIdentifier(matcher.group(1).toLowerCase(Locale.ROOT),
                    "drawable", getContext().getPackageName());
            // Linkify sets the text again with the spans already there
            if (id != 0 && spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class).length == 0)
                spannable.setSpan(new ImageSpan(getContext(), id), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super.setText(spannable, BufferType.SPANNABLE);
    }
}
