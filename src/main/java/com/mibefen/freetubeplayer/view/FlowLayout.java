/*
 * A ViewGroup that wraps its children into rows, like words in text. onMeasure and onLayout both
 * call arrange: once to compute the height and once to place the children. Because of this they
 * always agree on where rows break. Children must have margin layout params, which the three
 * params overrides provide.
 */
package com.mibefen.freetubeplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right, and starts a new row when the next one doesn't fit.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            // Children are measured against the full width spec, so a child wider than a row keeps
            // its width and overflows rather than shrinking.
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is always the spec's size, even under wrap_content; resolveSize caps the rows'
        // total height by an at-most spec or replaces it with an exact one.
        setMeasuredDimension(width, resolveSize(arrange(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width given at layout time, which may differ from the measured width.
        arrange(r - l, true);
    }

    /**
     * Walks the children in rows within the width, placing them when layout is true, and returns
     * the height they take.
     */
    private int arrange(int width, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = params.leftMargin + child.getMeasuredWidth() + params.rightMargin;
            // Wraps only when the row already holds a child, so an over-wide child sits alone on
            // its own row. Example: width 300, no padding, children of 120 each. The third would
            // end at 360, so it starts row two at y equal to the first row's height.
            if (x > getPaddingLeft() && x + childWidth > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                int left = x + params.leftMargin;
                int top = y + params.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += childWidth;
            // The row height is the tallest child including its vertical margins; shorter children
            // are top-aligned.
            rowHeight = Math.max(rowHeight, params.topMargin + child.getMeasuredHeight() + params.bottomMargin);
        }
        // Gone children take no space, so with none visible the height is just the padding.
        return y + rowHeight + getPaddingBottom();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        // arrange casts every child's params to MarginLayoutParams.
        return params instanceof MarginLayoutParams;
    }
}
