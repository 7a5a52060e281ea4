package com.melravik.client.utils;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link that keeps the text's look apart from the link color: no underline.
 */
public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
