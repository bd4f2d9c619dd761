/*
 * A color wheel picker. init renders a hue wheel into a bitmap of twice the radius, and the view
 * sizes itself to that bitmap. Touches move a thumb over the wheel, held within a circle of radius
 * minus thumb radius. The color under the thumb is read back from the bitmap pixel and sent to the
 * registered listener together with the thumb position and its red, green and blue channels.
 * onDraw paints the cached bitmap, then the thumb over a white ring.
 */
package com.soldavel.lms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soldavel.lms.R;

public class ColorPickerView extends View {

    public Paint wheelPaint;
    public Bitmap wheelBitmap;
    public Paint thumbPaint;
    public int color;
    public Paint shadowPaint;

    public int thumbRadius;
    public int radius;
    public int currentX;
    public int currentY;
    public int distance = 0;
    public Point center;

    public OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        init(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // This also runs with null attributes when the view is built from code, in which case the
        // defaults apply: radius 100 px at index 2 and thumb radius 10 px at index 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPickerView);
        radius = a.getDimensionPixelOffset(2, 100);
        thumbRadius = a.getDimensionPixelOffset(0, 10);
        a.recycle();

        // The wheel's center is (radius, radius) because the bitmap is drawn at the view's origin,
        // and the thumb starts there.
        center = new Point(radius, radius);
        currentX = center.x;
        currentY = center.y;

        wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        thumbPaint = new Paint();//thumbPaint
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.WHITE);

        int r = radius;
        int wheelSize = 2 * r;
        wheelBitmap = Bitmap.createBitmap(wheelSize, wheelSize, Bitmap.Config.ARGB_8888);//360度色轮Bitmap
        int[] colors = new int[13];
        float[] hsv = new float[]{0, 1f, 1f};
        // Hue steps down by 30 degrees per stop: i=0 gives 360, i=1 gives 330, down to i=11 at 30,
        // so the sweep runs the hues backwards around the circle.
        for (int i = 0; i < 13; i++) {
            hsv[0] = 360 - (30 * i) % 360;
            colors[i] = Color.HSVToColor(hsv);
        }
        // The last stop repeats the first, so the sweep ends on the same red it starts with and
        // shows no seam.
        colors[12] = colors[0];//色相
        SweepGradient sweepGradient2 = new SweepGradient(wheelSize / 2, wheelSize / 2, colors, null);//扫描渐变
        RadialGradient radialGradient = new RadialGradient(wheelSize / 2, wheelSize / 2, r, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);//径向渐变
        // The radial layer, opaque white at the center and fading to transparent at the rim, is
        // drawn over the hue sweep, so saturation rises from white in the middle to full hue at
        // the edge.
        ComposeShader composeShader = new ComposeShader(sweepGradient2, radialGradient, PorterDuff.Mode.SRC_OVER);//组合效果
        wheelPaint.setShader(composeShader);

        Canvas canvas = new Canvas(wheelBitmap);
        canvas.drawCircle(wheelSize / 2, wheelSize / 2, r, wheelPaint);//绘制色轮
        // The initial color is the pixel at the center, which the radial layer makes white.
        color = wheelBitmap.getPixel(currentX, currentY);

    }

    public int getColor() {
        return color;
    }

    public int getCurrentX() {
        return currentX;
    }

    public int getCurrentY() {
        return currentY;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(wheelBitmap, 0, 0, wheelPaint);

        thumbPaint.setColor(color);
        canvas.drawCircle(currentX, currentY, thumbRadius + 6, shadowPaint);
        canvas.drawCircle(currentX, currentY, thumbRadius, thumbPaint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure spec is ignored, so the view is always exactly the bitmap size, 2 × radius
        // on each side.
        setMeasuredDimension(wheelBitmap.getWidth(), wheelBitmap.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                distance = computeDistance(event.getX(), event.getY(), center.x, center.y);
                // A press outside the thumb's reachable circle is consumed without moving the
                // thumb or redrawing. A press inside only falls through to the redraw, because the
                // color changes on MOVE and UP.
                if (distance > radius - thumbRadius) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:

                distance = computeDistance(event.getX(), event.getY(), center.x, center.y);
                // For example, with radius 100 and thumbRadius 10 the limit is 90, so a touch
                // within 90 px of (100, 100) places the thumb under the finger.
                if (distance <= radius - thumbRadius) {//点击点在色轮和中心点之间
                    currentX = (int) event.getX();
                    currentY = (int) event.getY();
                } else {
                    //当点击位置位于色轮边缘时
                    //使用该点与圆心相连的直线的夹角来解定位置
                    currentX = center.x + (int) ((radius - thumbRadius) * Math.cos(computeAngle(center, (int) event.getX(), (int) event.getY())));
                    // Projecting along the angle keeps the thumb on the limit circle. A touch at
                    // (250, 100) gives angle 0 and puts the thumb at (190, 100).
                    currentY = center.x + (int) ((radius - thumbRadius) * Math.sin(computeAngle(center, (int) event.getX(), (int) event.getY())));
                }

                //确保获取到RGB值
                int tempCurrentX = currentX;
                int tempCurrentY = currentY;
                // The color is whichever pixel the thumb center lands on, so positions near the
                // rim pick up the most saturated hues.
                int pixel = wheelBitmap.getPixel(tempCurrentX, tempCurrentY);
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                color = pixel;
                thumbPaint.setColor(pixel);

                if (listener != null) {
                    // The listener fires on every MOVE and on UP, so one drag can report many
                    // intermediate colors.
                    listener.onColorChanged(currentX, currentY, color, r, g, b);
                }
                break;
            default:
                break;
        }
        invalidate();

        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 计算两点间的距离
     */
    public static int computeDistance(float x, float y, int centerX, int centerY) {
        // The distance is truncated to whole pixels, so 90.9 counts as 90 and passes the radius −
        // thumbRadius test.
        return (int) Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));
    }

    /**
     * 计算该点与圆心的直线与x轴的夹角
     *
     * @param center Center of the control
     * @param x      X coordinate
     * @param y      Y coordinate
     * @return Angle
     */
    public static float computeAngle(Point center, int x, int y) {
        float p1 = x - center.x;
        float p2 = y - center.y;
        // acos of the x offset over the distance gives 0 to π, and the sign flips when the point
        // lies above the center, which yields −π to π in screen coordinates. For example, (100,
        // 10) around (100, 100) gives −π/2. This is called only for points beyond the limit
        // circle, so the distance is never zero.
        return (float) (Math.acos(p1 / Math.sqrt(Math.pow(p1, 2) + Math.pow(p2, 2))) * (y < center.y ? -1 : 1));
    }

    public void setOnColorChangedListener(OnColorChangedListener l) {
        // Only one listener is kept: a later call replaces it, and null stops notifications.
        listener = l;
    }

    public interface OnColorChangedListener {
        void onColorChanged(int x, int y, int color, int r, int g, int b);
    }
}
