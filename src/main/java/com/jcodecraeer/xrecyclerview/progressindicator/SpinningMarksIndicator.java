/*
 * Draws a spinner of eight rounded bars spaced 45 degrees apart on a ring, each faded and sized by
 * its slot in the inherited alphas and scales arrays.
 */
package com.jcodecraeer.xrecyclerview.progressindicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class SpinningMarksIndicator extends CircleMarksIndicator {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = getWidth() / 10;
        for (int i = 0; i < 8; i++) {
            // Each bar's translate, scale and rotate happen between save and restore, so one bar's
            // transform never carries over to the next.
            canvas.save();
            // The ring radius is width/2.5 minus the bar radius; for a width of 100 that gives
            // radius 10 and ring 30.
            final Point point = circleAt(getWidth(), getHeight(), getWidth() / 2.5f - radius, Math.PI / 4 * i);
            canvas.translate(point.x, point.y);
            canvas.scale(scales[i], scales[i]);
            // Turning by 45*i matches the bar's angle on the ring, so every bar points outward.
            canvas.rotate(45 * i);
            paint.setAlpha(alphas[i]);
            // The bar's long side runs from -radius to 1.5*radius and its short side is
            // ±radius/1.5; for radius 10 that is -10..15 by about -6.67..6.67.
            canvas.drawRoundRect(new RectF(-radius, -radius / 1.5f, radius * 1.5f, radius / 1.5f), 5, 5, paint);
            canvas.restore();
        }
    }
}
