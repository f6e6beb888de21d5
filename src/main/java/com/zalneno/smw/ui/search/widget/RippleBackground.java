/*
 * Builds RIPPLE_COUNT circle views centred in the layout and one AnimatorSet that grows each one
 * from 1x to SCALE and fades it out over DURATION, repeating forever. Start delays are staggered
 * so a new ripple begins every 750 ms. The start and stop methods check animationRunning, so
 * repeated calls do nothing. Visibility is switched along with the set, so the circles stay hidden
 * while idle.
 */
package com.zalneno.smw.ui.search.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Background of the voice button: while the ripple runs, circles grow out of the middle and fade,
 * one after another, over and over.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 4;
    private static final int DURATION = 3000;
    private static final float SCALE = 4.0f;

    private final List<View> ripples = new ArrayList<View>();
    private final AnimatorSet animatorSet = new AnimatorSet();
    private boolean animationRunning;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // One paint shared by all ripple views; the view's animated alpha fades this colour
        // further.
        paint.setColor(Color.argb(0x66, 0x33, 0x99, 0xEE));
        // 64 dp starting diameter, so at SCALE 4 a ripple reaches 256 dp across.
        int size = (int) (64 * density);
        List<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            View ripple = new View(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    float r = Math.min(getWidth(), getHeight()) / 2f;
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
                }
            };
            ripple.setVisibility(INVISIBLE);
            LayoutParams lp = new LayoutParams(size, size);
            lp.addRule(CENTER_IN_PARENT, TRUE);
            // Index 0 places each ripple first in drawing order, beneath the layout's other
            // children.
            addView(ripple, 0, lp);
            ripples.add(ripple);
            // i * 3000 / 4 gives delays of 0, 750, 1500 and 2250 ms; the cast comes before the
            // multiply, so the arithmetic runs in long.
            long delay = (long) i * DURATION / RIPPLE_COUNT;
            animators.add(repeating(ObjectAnimator.ofFloat(ripple, "scaleX", 1.0f, SCALE), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(ripple, "scaleY", 1.0f, SCALE), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(ripple, "alpha", 1.0f, 0f), delay));
        }
        animatorSet.playTogether(animators);
    }

    private static ObjectAnimator repeating(ObjectAnimator animator, long delay) {
        // The start delay applies only before the first cycle; after that, RESTART begins each
        // cycle again at scale 1 and alpha 1 with no gap, so the stagger is kept.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        return animator;
    }

    public void startRippleAnimation() {
        if (!animationRunning) {
            for (View ripple : ripples) {
                ripple.setVisibility(VISIBLE);
            }
            animatorSet.start();
            animationRunning = true;
        }
    }

    public void stopRippleAnimation() {
        if (animationRunning) {
            // end() stops the whole set; the views are hidden afterwards so no end state stays on
            // screen.
            animatorSet.end();
            for (View ripple : ripples) {
                ripple.setVisibility(INVISIBLE);
            }
            animationRunning = false;
        }
    }

    public boolean isRippleAnimationRunning() {
        return animationRunning;
    }
}
