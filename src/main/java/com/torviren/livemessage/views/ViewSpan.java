/*
 * Replaces a range of text with a rendered View. getSize measures and lays out the view so its
 * width becomes the span's advance, and draw paints that laid-out view onto the text canvas,
 * centred on the text line.
 */
package com.torviren.livemessage.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

public class ViewSpan extends ReplacementSpan {
    protected View view;

    public ViewSpan(View view) {
        this.view = view;
        this.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int wMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(wMeasureSpec, hMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Reserves a quarter of the view height above and below the baseline: a 40px view gives
        // ascent and top -10, descent and bottom 10.
        if (fm != null) {
            int dif = view.getMeasuredHeight();
            fm.ascent = fm.top = -dif / 4;
            fm.descent = fm.bottom = dif / 4;
        }
        // The view was laid out from 0, so its right edge equals its measured width.
        return view.getRight();
    }

    // 绘制View
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetricsInt it = paint.getFontMetricsInt();
        // Centres the view on the glyph box midpoint: with y 100, ascent -30, descent 10 and a
        // 40px view, (10+200-30)/2 - 20 = 70.
        int dif = (it.descent + y + y + it.ascent) / 2 - view.getMeasuredHeight() / 2;

        // save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(x, dif);
        view.draw(canvas);
        canvas.restore();
    }
}
