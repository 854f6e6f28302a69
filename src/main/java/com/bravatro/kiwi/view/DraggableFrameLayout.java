/*
 * A frame layout whose children can be dragged by touch through ViewDragHelper. On release the
 * child is kept inside the layout and, depending on direction, docked to a screen edge with only
 * part of it showing. direction and showPercent come from XML attributes. Once a release position
 * is stored in savedLeft and savedTop, onLayout stops laying out children, so a later layout pass
 * does not move the dragged child back. Touches reach the helper through onInterceptTouchEvent and
 * onTouchEvent, and computeScroll drives the settle animation frame by frame.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

import com.bravatro.kiwi.R;

public class DraggableFrameLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    /**
     * Full display width in pixels, read once at construction; edge docking uses it rather than
     * this layout's width.
     */
    private int screenWidth;

    /**
     * From the switch on release: 0 means no docking, 1 docks to the left edge, 2 to the right
     * edge, and 3 to whichever edge is nearer the child's centre.
     */
    private int direction = 0;
    /**
     * Fraction of the child's width left visible when docked; 1 shows all of it.
     */
    private float showPercent = 1f;

    /**
     * -1 for both means no child has been released yet, which lets normal layout run.
     */
    private int savedLeft = -1;
    private int savedTop = -1;

    public DraggableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DraggableFrameLayout);
        direction = ta.getInt(R.styleable.DraggableFrameLayout_direction, 0);
        showPercent = ta.getFloat(R.styleable.DraggableFrameLayout_showPercent, 1f);
        ta.recycle();
        setupDragHelper();
    }

    public DraggableFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public DraggableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setupDragHelper() {
        screenWidth = getScreenWidth(getContext());
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
                super.onViewCaptured(capturedChild, activePointerId);
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // No clamping here, so the child can follow the finger past the edges; bounds are
                // applied only on release.
                return left;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // ViewDragHelper starts a drag over a child that consumes clicks only when this
                // range is positive.
                return DraggableFrameLayout.this.getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                return top;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return DraggableFrameLayout.this.getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                int childWidth = releasedChild.getWidth();
                int childHeight = releasedChild.getHeight();
                // Left includes the child's left padding, so the clamp below works on that offset.
                int left = releasedChild.getPaddingLeft() + releasedChild.getLeft();
                int top = releasedChild.getTop();

                // Clamps the release point into this layout. Negative values become 0, and an
                // overhang past the right or bottom edge is pulled back so the child's far edge
                // meets the layout's edge.
                savedTop = top < 0 ? 0 : top;
                savedLeft = left < 0 ? 0 : left;

                if (savedTop + childHeight > getHeight()) {
                    savedTop = getHeight() - childHeight;
                }

                if (savedLeft + childWidth > getWidth()) {
                    savedLeft = getWidth() - childWidth;
                }

                // 按方向吸附到屏幕边缘，只露出 showPercent 部分
                switch (direction) {
                    case 1:
                        // For example, width 200 and showPercent 0.5 give savedLeft -100, leaving
                        // half the child hidden past the left edge.
                        savedLeft = -((int) (childWidth * (1f - showPercent)));
                        break;
                    case 2:
                        // With screenWidth 1080, width 200 and showPercent 0.5 this is 980,
                        // leaving 100 px visible at the right.
                        savedLeft = screenWidth - ((int) (childWidth * showPercent));
                        break;
                    case 3:
                        savedLeft = -((int) (childWidth * (1f - showPercent)));
                        // Uses the unclamped left. With screenWidth 1080 and width 200, a release
                        // at left 500 puts the centre at 600, which is more than 540, so the child
                        // docks right.
                        if (left + childWidth / 2 > screenWidth / 2) {
                            savedLeft = screenWidth - ((int) (childWidth * showPercent));
                        }
                        break;
                }

                // Docking changes only the horizontal value; top is always the clamped one. The
                // settle animation starts here and computeScroll continues it.
                dragHelper.settleCapturedViewAt(savedLeft, savedTop);
                invalidate();
            }


            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Any child can be captured by any pointer.
                return true;
            }

        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // After the first release, layout is skipped entirely, so children keep the offsets the
        // drag helper gave them instead of returning to their gravity positions.
        if (savedLeft == -1 && savedTop == -1) {
            super.onLayout(changed, l, t, r, b);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Consumes the event only when it lands on a child, so touches on empty areas fall through
        // to the views behind.
        return isTouchOnChild(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Keeps invalidating, and so calling back here, until the helper reports that settling is
        // done.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }


    /**
     * getX and getY include translation, and the event coordinates are relative to this layout, so
     * both are in the same space.
     */
    private boolean isTouchOnChild(MotionEvent event) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            rect.set(
                    ((int) child.getX()),
                    ((int) child.getY()),
                    ((int) child.getX()) + child.getWidth(),
                    ((int) child.getY()) + child.getHeight()
            );
            if (rect.contains(((int) event.getX()), ((int) event.getY()))) {
                return true;
            }
        }
        return false;
    }

    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels; // 屏幕宽度（像素）
    }


}
