package com.melravik.client.utils;

import android.graphics.Paint;

/**
 * Line breaking for the justified text views (JustifyTextViewLayout and
 * JustifyTextViewLayoutWithDpMargin).
 */
public class TextJustifyUtils_v4 {

    /**
     * Takes from the start of block as many space-separated words as fit into maxWidth, with one
     * spaceOffset between neighbouring words.
     *
     * Slot 0 is the line: an exact prefix of block that ends with the space after its last word, so
     * block.substring(line.length()) is the rest. It holds at least one word, even one wider than
     * maxWidth. Slot 1 is a Float with the width left over when the line's words are drawn
     * spaceOffset apart; the caller spreads it over the gaps. It is Float.MIN_VALUE (no stretching)
     * when the whole block fits, which makes it the last line, or when the line has a single word.
     */
    public static Object[] createWrappedLine(String block, Paint paint, float spaceOffset, float maxWidth) {
        // Words are the pieces between single spaces, as the caller splits the line with
        // split(" "): two spaces in a row give an empty word that still takes a gap.
        float width = 0;
        int words = 0;
        float fittedWidth = 0;
        int fittedWords = 0;
        int start = 0;
        while (true) {
            int space = block.indexOf(' ', start);
            int end = space < 0 ? block.length() : space;
            String word = block.substring(start, end);
            width += (words > 0 ? spaceOffset : 0) + paint.measureText(word);
            words++;
            if (word.length() > 0) {
                if (fittedWords > 0 && width > maxWidth) {
                    // Breaks before this word; the line keeps the spaces in front of it.
                    String line = block.substring(0, start);
                    float spare = fittedWords > 1 ? maxWidth - fittedWidth : Float.MIN_VALUE;
                    return new Object[]{line, spare};
                }
                fittedWidth = width;
                fittedWords = words;
            }
            if (space < 0) {
                break;
            }
            start = space + 1;
        }
        return new Object[]{block, Float.MIN_VALUE};
    }
}
