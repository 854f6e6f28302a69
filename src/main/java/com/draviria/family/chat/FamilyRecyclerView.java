/*
 * A SwipeRecyclerView that tells a ScrollListener when the list is at its bottom or is being
 * dragged toward it. Scroll callbacks track whether the list is moving and whether the first item
 * is visible. Touch dispatch tracks whether a finger is down. onScrolled reports the bottom only
 * while no finger is down. Touch events report on an upward drag of more than 10 pixels, or on
 * release at the bottom. The listener is only ever called with true.
 */
package com.draviria.family.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.util.MLog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class FamilyRecyclerView extends SwipeRecyclerView {

    public FamilyRecyclerView(Context context) {
        super(context);

    }

    public FamilyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ScrollListener scrollListener;


    public interface ScrollListener {
        void onBottomStateChanged(boolean atBottom);
    }

    public void setIEventListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // Returning 0 removes the fading shadow at the bottom edge.
        return 0;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Any non-zero state, whether dragging or settling, counts as scrolling.
        isScrolling = state != 0;
    }

    private boolean isScrolling;
    private boolean isTop;
    private boolean isTouching;
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // This is overwritten on every scroll step, so a purely horizontal step clears it.
        isScrolling = dy != 0;
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager != null) {
            // The cast needs a LinearLayoutManager or a subclass; with no layout manager, isTop
            // keeps its last value.
            isTop = layoutManager.findFirstVisibleItemPosition() == 0;
        }

        // Scroll steps are not reported while a finger is down, because touch dispatch reports
        // those itself.
        if (!isTouching && isScrollAtBottom()) {
            if (scrollListener !=null) {
                scrollListener.onBottomStateChanged(true);
            }
        }
    }

    /**
     * Lets callers override the flag that dispatchTouchEvent also sets.
     */
    public void setTouch(boolean isTouching){
        this.isTouching=isTouching;
    }

    public boolean isScrollAtBottom(){
        // Bottom means the list can't scroll further down, so an empty list or one that fits on
        // screen counts as at bottom.
        return  !canScrollVertically(1);
    }

    private float touchStartY = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                isTouching = true;

                touchStartY = event.getY();
                MLog.d("FamilyRecyclerView","isScrollBottom ACTION_DOWN" + isTouching);
                performClick();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = event.getY();
                // Y grows downward, so a difference below -10 means the finger moved more than 10
                // pixels up. This fires on every such move event, not just once.
                if ((currentY - touchStartY) < -10) { // 设定滑动阈值
                    if (scrollListener != null) {
                        scrollListener.onBottomStateChanged(true);
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Released away from the bottom, isTouching stays true until a later release at
                // the bottom or setTouch(false), so onScrolled keeps holding back reports during a
                // fling.
                if (isScrollAtBottom()){
                    isTouching = false;
                }
                performClick();
                MLog.d("FamilyRecyclerView","isScrollBottom ACTION_UP" + isTouching);
                if (isScrollAtBottom() ) {
                    if (scrollListener !=null) {
                        scrollListener.onBottomStateChanged(true);
                    }
                }

                break;
        }
        // Every event still reaches the superclass; the checks above only observe.
        return super.dispatchTouchEvent(event);
    }

}
