/*
 * Fills the view with one solid color whose top edge is an upward curve: a quadratic curve runs
 * from the left edge at arcHeight to the right edge at arcHeight, and a rectangle fills everything
 * below it. onMeasure stores the size that onDraw then uses for both shapes.
 */
package com.alvalix.vpn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ArcView extends View {
    private int width;
    private int height;
    private int arcHeight = 200;
    private int arcColor = Color.parseColor("#303F9F");
    private Paint paint = new Paint();

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(arcColor);
        Path path = new Path();
        path.moveTo(0, arcHeight);
        // The control point sits at the top center, so the curve's highest point is only halfway
        // up to it: with arcHeight 200 the arc tops out at y = 100, not 0.
        path.quadTo(width / 2, 0, width, arcHeight);
        canvas.drawPath(path, paint);
        canvas.drawRect(new Rect(0, arcHeight, width, height), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);

        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        if (wMode == MeasureSpec.EXACTLY) {
            // A width is stored only for an exact spec. Under AT_MOST or UNSPECIFIED the previous
            // value is kept, which is 0 at first, and that value goes to setMeasuredDimension.
            width = wSize;
        }
        if (hMode == MeasureSpec.EXACTLY) {
            height = hSize;
        }
        setMeasuredDimension(width, height);
    }
}
