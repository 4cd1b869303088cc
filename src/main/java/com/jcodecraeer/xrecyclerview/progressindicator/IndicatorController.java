package com.jcodecraeer.xrecyclerview.progressindicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Base for animated indicators: a subclass supplies its animators through createAnimators() and draws
 * itself in draw(Canvas, Paint), while this class drives the animators and redraws the attached view.
 */
public abstract class IndicatorController {

    private View target;
    private List<Animator> animators;

    /**
     *
     * @return the animators that drive the indicator
     */
    public abstract List<Animator> createAnimators();

    /**
     * Draw the indicator in this method.
     * @param canvas the canvas to draw on
     * @param paint the paint to draw with
     */
    public abstract void draw(Canvas canvas, Paint paint);

    public void setTarget(View target) {
        this.target = target;
    }

    /**
     * Starts, ends or cancels all animators.
     */
    public void setAnimationStatus(AnimStatus op) {
        // Until initAnimation() has run, animators is null and every operation does nothing.
        if (animators == null) {
            return;
        }
        for (int i = 0, size = animators.size(); i < size; i++) {
            Animator animator = animators.get(i);
            // The state is read once per animator, so START skips animators already running and
            // END and CANCEL skip idle ones.
            boolean running = animator.isRunning();
            switch (op) {
                case START:
                    if (!running) {
                        animator.start();
                    }
                    break;
                case END:
                    if (running) {
                        animator.end();
                    }
                    break;
                case CANCEL:
                    if (running) {
                        animator.cancel();
                    }
                    break;
            }
        }
    }

    public View getTarget() {
        return target;
    }

    /**
     * Requires setTarget(View) to have been called first; getWidth(), getHeight() and
     * postInvalidate() all go through target.
     */
    public int getWidth() {
        return target.getWidth();
    }

    public int getHeight() {
        return target.getHeight();
    }

    public void postInvalidate() {
        target.postInvalidate();
    }

    public void initAnimation() {
        // Caches the list from createAnimators(); later calls to setAnimationStatus act on this
        // cached list.
        animators = createAnimators();
    }

    public enum AnimStatus {
        START, END, CANCEL
    }
}
