/*
 * Draws its image clipped to a circle. onMeasure squares the view to its smaller measured side and
 * stores half of that side as radius. onDraw then paints a circle of that radius, filled through a
 * bitmap shader. onDraw depends on a measure pass having set radius first; until then radius is 0
 * and the circle is empty.
 */
package com.app.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形ImageView控件
 *
 */
public class CircleImageView extends AppCompatImageView {

    private Paint paint;
    private int radius;

    /**
     * Ratio of the circle's diameter to the bitmap's shorter side, recomputed on every draw.
     */
    private float scale;//缩放大小

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        this.paint = new Paint();
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);//CLAMP重复边缘色彩拉伸，MIRROR重复镜像，REPEAT重复原图
            int bWidth = bitmap.getWidth();
            int bHeight = bitmap.getHeight();
            int bSize = Math.min(bWidth, bHeight);//取长宽中较小的一条边，
            // Example: radius 50 and a 400x300 bitmap give 100/300, about 0.33, so the bitmap is
            // shown at 133x100 and the 100-pixel circle centred at (50,50) covers its left part.
            scale = (this.radius *2f / bSize);//　以较小边的缩放大小
            Matrix m = new Matrix();
            m.setScale(scale,scale);//按照比例缩放
            bitmapShader.setLocalMatrix(m);
            this.paint.setShader(bitmapShader);
            canvas.drawCircle(this.radius,this.radius, this.radius, this.paint);
        } else {
            // Drawables that are not bitmaps are drawn as usual, without circular clipping.
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        int i = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // Integer halving, so a 101-pixel square gives radius 50.
        this.radius = (i / 2);
        setMeasuredDimension(i, i);
    }
}
