/*
 * Draws a full grey-track ring and an arc over it whose sweep is progress divided by progressMax.
 * setProgressWithAnimation moves progress from its current value to the new one, redrawing on each
 * frame.
 */
package com.learning.quiz.customizeComponent;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.learning.quiz.R;

/**
 * A ring whose orange arc shows progress out of a maximum; new values are reached by animation.
 */
public class CircularProgressBar extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progressMax = 100;
    private float progress;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4 dp, converted to pixels by the screen density.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(getResources().getColor(R.color.option));
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(stroke);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(getResources().getColor(R.color.app_orange));
    }

    public void setProgressMax(float progressMax) {
        this.progressMax = progressMax;
        invalidate();
    }

    public void setProgressWithAnimation(float value) {
        // The animation starts from the current progress, so successive calls continue from
        // wherever the ring is now.
        ValueAnimator animator = ValueAnimator.ofFloat(progress, value);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the ring's outer edge inside the view instead of cut
        // off at the bounds.
        float inset = track.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, track);
        // The arc starts at the top (-90 degrees) and turns clockwise; progress 30 of max 120
        // sweeps 90 degrees, and anything over the maximum is held at a full circle.
        canvas.drawArc(bounds, -90, 360 * Math.min(progress / progressMax, 1f), false, arc);
    }
}
