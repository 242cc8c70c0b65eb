/*
 * Reserves a gap after each row and paints the theme's list divider into it, running vertically or
 * horizontally by the orientation given. The divider is indented by a margin in dp, converted once
 * to pixels in the constructor.
 */
package com.learning.quiz.customizeComponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The theme's list divider between the rows of a list, indented by a margin given in dp at the
 * start of each line.
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;
    private final int margin;

    public MyDividerItemDecoration(Context context, int orientation, int marginDp) {
        // Reads the drawable the current theme sets for android:listDivider, then recycles the
        // attributes.
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = attributes.getDrawable(0);
        attributes.recycle();
        this.orientation = orientation;
        // 16 dp on a density-2 screen gives a 32-pixel margin.
        margin = Math.round(marginDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only rows currently attached are visited, so dividers are drawn just for what is on
        // screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Callers pass DividerItemDecoration.VERTICAL, which holds the same value as
            // LinearLayoutManager.VERTICAL.
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom();
                // The divider sits right under the row, in the gap that getItemOffsets reserves,
                // and runs from the margin to the right padding.
                divider.setBounds(parent.getPaddingLeft() + margin, top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop() + margin, left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every row, the last included, gets space below it equal to the divider's height.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
