package com.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.Gift;

/**
 * Shows the gift just sent ("name x count") for two seconds.
 */
public class GiftComboView extends AppCompatTextView {
    private static final long SHOW_MILLIS = 2000;

    public GiftComboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    /** The gift sent to userId; sender and its text are the page's to show, and may be null. */
    public void showGift(Gift gift, Object sender, String text, int userId) {
        setText(gift.getName() + " x" + gift.getNum());
        setVisibility(View.VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MILLIS);
    }

    private final Runnable hide = () -> setVisibility(View.GONE);
}
