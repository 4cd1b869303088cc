package com.jcodecraeer.xrecyclerview.a.a;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for an indicator of eight marks on a circle: a holds each mark's scale and b its alpha, and
 * one animator per mark pulses both in turn, so the bright mark seems to travel round.
 */
public abstract class o extends s {

    public final float[] a = {1, 1, 1, 1, 1, 1, 1, 1};
    public final int[] b = {255, 255, 255, 255, 255, 255, 255, 255};

    /**
     * The point at the given angle on a circle of the given radius about the centre of a
     * width x height box.
     */
    public a a(int width, int height, float radius, double angle) {
        return new a((float) (width / 2 + radius * Math.cos(angle)), (float) (height / 2 + radius * Math.sin(angle)));
    }

    @Override
    public List<Animator> a() {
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
                    a[index] = (float) animation.getAnimatedValue();
                    b[index] = (int) (255 * a[index]);
                    e();
                }
            });
            animators.add(scale);
        }
        return animators;
    }

    public final class a {
        public float a;
        public float b;

        public a(float a, float b) {
            this.a = a;
            this.b = b;
        }
    }
}
