package com.jcodecraeer.xrecyclerview.a.a;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Base for animated indicators: a subclass supplies its animators through a() and draws itself in
 * a(Canvas, Paint), while this class drives the animators and redraws the attached view.
 */
public abstract class s {

    private View a_4;
    private List<Animator> b;

    /**
     *
     * @return the animators that drive the indicator
     */
    public abstract List<Animator> a();

    /**
     * Draw the indicator in this method.
     * @param canvas the canvas to draw on
     * @param paint the paint to draw with
     */
    public abstract void a(Canvas canvas, Paint paint);

    public void a(View a_4) {
        this.a_4 = a_4;
    }

    /**
     * Starts, ends or cancels all animators.
     */
    public void a(a op) {
        // Until f() has run, b is null and every operation does nothing.
        if (b == null) {
            return;
        }
        for (int i = 0, size = b.size(); i < size; i++) {
            Animator animator = b.get(i);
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

    public View b() {
        return a_4;
    }

    /**
     * Requires a(View) to have been called first; c(), d() and e() all go through a_4.
     */
    public int c() {
        return a_4.getWidth();
    }

    public int d() {
        return a_4.getHeight();
    }

    public void e() {
        a_4.postInvalidate();
    }

    public void f() {
        // Caches the list from a(); later calls to a(a) act on this cached list.
        b = a();
    }

    public enum a {
        START, END, CANCEL
    }
}
