package com.bravatro.kiwi.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ansen.shape.AnsenTextView;
import com.app.model.RuntimeData;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;

/**
 * Small helpers for showing numbers and copying text.
 */
public class MoneyFormatter {

    /**
     * A voice message's bubble: its side's background, wider the longer the clip (up to a minute),
     * and the noble icon from level 4 up.
     */
    public static void setAudioBubble(View bubble, long duration, ImageView nobleIcon, int nobleLevel, String nobleIconUrl, boolean self) {
        bubble.setBackgroundResource(self ? R.mipmap.icon_msg_bubble_right : R.mipmap.icon_msg_bubble_left);
        ViewGroup.LayoutParams params = bubble.getLayoutParams();
        params.width = (int) ((80 + 2 * Math.min(duration, 60)) * bubble.getResources().getDisplayMetrics().density);
        bubble.setLayoutParams(params);
        if (nobleLevel >= 4) {
            new ImageLoader().displayImage(nobleIconUrl, nobleIcon);
            nobleIcon.setVisibility(View.VISIBLE);
        } else {
            nobleIcon.setVisibility(View.GONE);
        }
    }

    /** The background of a room chat line: a noble's stands out from the others'. */
    public static int getNobleBackground(int nobleLevel) {
        return nobleLevel > 0 ? R.drawable.shape_barrage_noble : R.drawable.shape_barrage;
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeData.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /**
     * prefix, number, unit and suffix in a row; the number in numberSize sp, the words in
     * textSize sp.
     */
    public static CharSequence formatNumber(String prefix, int number, String unit, String suffix, int textSize, int numberSize) {
        return format(String.valueOf(number), unit, prefix, suffix, numberSize, textSize);
    }

    /** number in numberSize sp, then unit; prefix and suffix around them in textSize sp. */
    public static CharSequence format(String number, String unit, String prefix, String suffix, int numberSize, int textSize) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, prefix, textSize);
        append(text, number, numberSize);
        append(text, unit + suffix, textSize);
        return text;
    }

    /** A user's online status on its label: selected while online (status 1); shown when asked. */
    public static void showOnlineStatus(AnsenTextView view, int status, boolean show) {
        view.setSelected(status == 1, true);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The number in text, or 0 when text holds none. */
    public static float toFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void append(SpannableStringBuilder text, String part, int size) {
        int start = text.length();
        text.append(part);
        text.setSpan(new AbsoluteSizeSpan(size, true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
