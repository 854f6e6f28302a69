package com.bravatro.kiwi.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.app.model.RuntimeData;

/**
 * Small helpers for showing numbers and copying text.
 */
public class MoneyFormatter {

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeData.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /**
     * prefix, number, unit and suffix in a row; the number in numberSize sp, the words in
     * textSize sp.
     */
    public static CharSequence formatNumber(String prefix, int number, String unit, String suffix, int textSize, int numberSize) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, prefix, textSize);
        append(text, String.valueOf(number), numberSize);
        append(text, unit + suffix, textSize);
        return text;
    }

    private static void append(SpannableStringBuilder text, String part, int size) {
        int start = text.length();
        text.append(part);
        text.setSpan(new AbsoluteSizeSpan(size, true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
