package com.jcodecraeer.xrecyclerview.progressindicator;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for an indicator of eight marks on a circle: scales holds each mark's scale and alphas its alpha, and
 * one animator per mark pulses both in turn, so the bright mark seems to travel round.
 */
public abstract class CircleMarksIndicator extends IndicatorController {

    public final float[] scales = {1, 1, 1, 1, 1, 1, 1, 1};
    public final int[] alphas = {255, 255, 255, 255, 255, 255, 255, 255};

    /**
     * The point at the given angle on a circle of the given radius about the centre of a
     * width x height box.
     */
    public Point circleAt(int width, int height, float radius, double angle) {
        return new Point((float) (width / 2 + radius * Math.cos(angle)), (float) (height / 2 + radius * Math.sin(angle)));
    }

    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            final int index = i;
            ValueAnimator scale = ValueAnimator.ofFloat(1, 0.4f, 1);
            scale.setDuration(1000);
            scale.setRepeatCount(ValueAnimator.INFINITE);
            scale.setStartDelay(i * 120);
            scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    alphas[index] = (int) (255 * scales[index]);
                    postInvalidate();
                }
            });
            animators.add(scale);
        }
        return animators;
    }

    public final class Point {
        public float x;
        public float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
