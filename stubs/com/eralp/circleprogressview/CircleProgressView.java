// Stand-in (stubs/): written here for a library that no package registry serves; see README.md.
package com.eralp.circleprogressview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the circle progress view library, which no registry serves: a ring with an
 * arc over the progress (0 to 100) from the start angle, the percent in its middle, and an animation
 * to a new value that reports each step and its end to the listeners.
 */
public class CircleProgressView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final List<AnimationListener> listeners = new ArrayList<>();
    private TimeInterpolator interpolator;
    private boolean textEnabled;
    private float startAngle;
    private float progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setColor(Color.LTGRAY);
        arc.setStyle(Paint.Style.STROKE);
        arc.setColor(Color.rgb(46, 125, 50));
        text.setColor(Color.DKGRAY);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextEnabled(boolean textEnabled) {
        this.textEnabled = textEnabled;
        invalidate();
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    /** Adds a listener of the animation. */
    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /** Animates from the current progress to the given one over the given milliseconds. */
    public void setProgressWithAnimation(float target, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(step -> {
            progress = (float) step.getAnimatedValue();
            for (AnimationListener listener : listeners) {
                listener.onProgressChanged(progress);
            }
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (AnimationListener listener : listeners) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        track.setStrokeWidth(stroke);
        arc.setStrokeWidth(stroke);
        text.setTextSize(size / 5);
        bounds.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        canvas.drawArc(bounds, 0, 360, false, track);
        canvas.drawArc(bounds, startAngle, 360 * progress / 100, false, arc);
        if (textEnabled) {
            canvas.drawText(Math.round(progress) + "%", bounds.centerX(),
                    bounds.centerY() - (text.descent() + text.ascent()) / 2, text);
        }
    }
}
