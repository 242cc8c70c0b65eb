/*
 * Draws the image through a circular clip made fresh on each draw from the view's current size.
 * Centre-crop scaling fills the square behind the circle.
 */
package com.learning.quiz.customizeComponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture is cut to the largest circle that fits the view.
 */
public class CircularImageView extends AppCompatImageView {

    private final Path circle = new Path();

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // The radius is half the shorter side: a 200 by 100 view gives a circle of radius 50
        // centred at (100, 50).
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Save and restore confine the clip to this image, so later drawing on the same canvas is
        // not cut.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
