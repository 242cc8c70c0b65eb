package com.learning.quiz.customizeComponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.learning.quiz.R;

/**
 * A horizontal bar that stacks its two values: the primary part (green) from the start, and the
 * secondary part (red) right after it, so that both shares of the maximum show side by side.
 */
public class StackedHorizontalProgressBar extends ProgressBar {

    private final Paint paint = new Paint();

    public StackedHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float unit = (float) getWidth() / getMax();
        float primaryEnd = getProgress() * unit;
        float secondaryEnd = Math.min(getWidth(), primaryEnd + getSecondaryProgress() * unit);
        paint.setColor(getResources().getColor(R.color.option));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(getResources().getColor(R.color.correct));
        canvas.drawRect(0, 0, primaryEnd, getHeight(), paint);
        paint.setColor(getResources().getColor(R.color.wrong));
        canvas.drawRect(primaryEnd, 0, secondaryEnd, getHeight(), paint);
    }
}
