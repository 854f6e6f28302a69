package com.bravatro.kiwi.util;

/**
 * Shows a length of time in seconds as a voice clip's label, for example 6".
 */
public class DurationFormatter {

    public static CharSequence format(int seconds) {
        return seconds + "\"";
    }
}
