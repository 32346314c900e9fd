/*
 * Measures text in display units and finds where to cut it to fit a limit, with wide characters
 * taking double space.
 */
package com.ss.union.gamecommon.util;

/**
 * Text helpers. Display length counts a CJK or other wide character as 2 units and any other
 * character as 1.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    private static int units(char c) {
        // Anything above 0xFF counts as wide, not only CJK: each half of a surrogate pair does
        // too, so one emoji counts 4.
        return c > 0xFF ? 2 : 1;
    }

    public static int getDisplayLength(String text) {
        int length = 0;
        // A null text gives 0.
        for (int i = 0; text != null && i < text.length(); i++) {
            length += units(text.charAt(i));
        }
        return length;
    }

    /** The end index of the longest prefix of text whose display length is at most maxUnits. */
    public static int getCutIndex(String text, int maxUnits) {
        int length = 0;
        // Unlike getDisplayLength, this needs a non-null text.
        for (int i = 0; i < text.length(); i++) {
            length += units(text.charAt(i));
            if (length > maxUnits) {
                // Returns the index of the first character that overflows: "ab中" with maxUnits 3
                // returns 2, because 中 would bring the total to 4.
                return i;
            }
        }
        return text.length();
    }
}
