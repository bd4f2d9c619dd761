/*
 * Draws an iOS-style toggle: a rounded track whose colour blends from offColor to the tint as the
 * knob moves, and a white rounded knob that slides with knobMoveRate and stretches with
 * knobExpandRate. Three 150 ms decelerating ValueAnimators drive innerContentRate, knobExpandRate
 * and knobMoveRate, and each restart begins at the field's current value. A GestureDetector
 * handles press, drag across the centre and tap, while onTouchEvent finishes each gesture on lift
 * or cancel by copying checked into state and notifying the listener. applyState changes the value
 * from code and defers its animation until the view is attached.
 */
package com.soldavel.lms.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.soldavel.lms.R;

import app.common.ThemeColors;
import app.widget.InnerRateListener;
import app.widget.KnobExpandListener;
import app.widget.KnobMoveListener;

/**
 * 开关切换按钮，模拟 IOS 的开关效果
 */
public class IOSSwitch  extends View {
    public static final int KNOB_COLOR = Color.parseColor("#FFFFFF");
    /**
     * Scale of the inner shape: 1 when off and not pressed, animated towards 0 on press and when
     * switching on.
     */
    public float innerContentRate = 1.0f;
    /**
     * 0 gives a square knob of knobHeight, 1 stretches it to knobMaxWidth; raised on press,
     * lowered on release.
     */
    public float knobExpandRate;
    /**
     * 0 puts the knob at the left end with the off colour, 1 at the right end with the full tint.
     */
    public float knobMoveRate;
    public RectF knobRect;
    public RectF innerRect;
    public RectF trackRect;
    public float knobMaxWidth;
    public float knobHeight;
    public float innerWidth;
    public float innerHeight;
    public Paint paint;
    public int margin;
    public int width;
    public int height;
    public int centerX;
    public int centerY;
    public float radius;
    public int offColor = Color.parseColor("#BDBDBD");
    /**
     * Tint actually drawn: tintColor when enabled, tintColor blended halfway to white when
     * disabled.
     */
    public int currentTintColor;
    public int inset;
    /**
     * state is the committed value reported to the listener; checked is where the knob is heading
     * during a gesture; lastState holds state at the last press and decides whether a change gets
     * reported.
     */
    public boolean state;
    /**
     * generateState marks a state stored by applyState before attachment; created is true between
     * onAttachedToWindow and onDetachedFromWindow.
     */
    public boolean generateState = false;
    public boolean created = false;
    public ValueAnimator contentAnimator;
    public ValueAnimator moveAnimator;
    public ValueAnimator expandAnimator;
    public boolean checked;
    public boolean lastState;
    public GestureDetector gestureDetector;
    public OnSwitchStateChangeListener mListener;
    public int tintColor;

    public IOSSwitch(Context context) {
        this(context, null);
    }

    public IOSSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IOSSwitch(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IOSSwitch);
        // Attribute index 2 is the tint (default ThemeColors.linkBlue), 0 the inset and 1 the
        // margin, with defaults of 1.5 dp and 5 dp truncated to whole pixels, e.g. 3 px and 10 px
        // at density 2.
        tintColor = currentTintColor = typedArray.getColor(2, ThemeColors.linkBlue);
        int defaultSize1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, context.getResources().getDisplayMetrics());
        int defaultSize2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.getResources().getDisplayMetrics());
        inset = typedArray.getDimensionPixelOffset(0, defaultSize1);
        margin = typedArray.getDimensionPixelOffset(1, defaultSize2);

        typedArray.recycle();

        knobRect = new RectF();
        innerRect = new RectF();
        trackRect = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
            // Returning false while disabled makes the detector drop the gesture. Otherwise the
            // value at press is saved in lastState, the inner shape shrinks and the knob
            // stretches.
            public boolean onDown(MotionEvent e) {
                if (!isEnabled()) {
                    return false;
                }
                lastState = IOSSwitch.this.state;
                contentAnimator.setFloatValues(innerContentRate, 0);
                contentAnimator.start();
                expandAnimator.setFloatValues(knobExpandRate, 1);
                expandAnimator.start();
                return true;
            }

            // Only crossing the centre line flips checked, so further scroll events on the same
            // side start nothing new. Crossing to the right also shrinks the inner shape; crossing
            // back left leaves it to the lift handling in onTouchEvent to restore.
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float currentX = e2.getX();
                if (currentX > centerX) {
                    if (!IOSSwitch.this.checked) {
                        IOSSwitch.this.checked = !IOSSwitch.this.checked;
                        moveAnimator.setFloatValues(knobMoveRate, 1);
                        moveAnimator.start();
                        contentAnimator.setFloatValues(innerContentRate, 0);
                        contentAnimator.start();
                    }
                } else if (IOSSwitch.this.checked) {
                    IOSSwitch.this.checked = !IOSSwitch.this.checked;
                    moveAnimator.setFloatValues(knobMoveRate, 0);
                    moveAnimator.start();
                }
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            // Runs after onTouchEvent has handled the lift, because its switch precedes the
            // detector call. If the press did not change the value, the tap toggles it, so off at
            // press becomes on. The change is reported here rather than in onTouchEvent, since
            // onTouchEvent still saw state equal to lastState.
            public boolean onSingleTapUp(MotionEvent e) {
                state = checked;
                if (lastState == state) {
                    checked = state = !checked;
                }
                if (checked) {
                    moveAnimator.setFloatValues(knobMoveRate, 1);
                    moveAnimator.start();
                    contentAnimator.setFloatValues(innerContentRate, 0);
                    contentAnimator.start();
                } else {
                    moveAnimator.setFloatValues(knobMoveRate, 0);
                    moveAnimator.start();
                    contentAnimator.setFloatValues(innerContentRate, 1);
                    contentAnimator.start();
                }
                expandAnimator.setFloatValues(knobExpandRate, 0);
                expandAnimator.start();
                if (mListener != null && state != lastState) {
                    mListener.onStateChanged(state);
                }
                return true;
            }
        };

        gestureDetector = new GestureDetector(context, mOnGestureListener);
        // With long press off, a long hold that stays in the tap region still ends in
        // onSingleTapUp on lift.
        gestureDetector.setIsLongpressEnabled(false);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Start values are replaced by setFloatValues before each start; each animator has an
        // update listener from app.widget built with this view.
        contentAnimator = ValueAnimator.ofFloat(this.innerContentRate, 1);
        expandAnimator = ValueAnimator.ofFloat(this.knobExpandRate, 1);
        moveAnimator = ValueAnimator.ofFloat(this.knobMoveRate, 1);

        contentAnimator.setDuration(150);
        expandAnimator.setDuration(150);
        moveAnimator.setDuration(150);

        contentAnimator.setInterpolator(new DecelerateInterpolator());
        expandAnimator.setInterpolator(new DecelerateInterpolator());
        moveAnimator.setInterpolator(new DecelerateInterpolator());

        contentAnimator.addUpdateListener(new InnerRateListener(this));
        expandAnimator.addUpdateListener(new KnobExpandListener(this));
        moveAnimator.addUpdateListener(new KnobMoveListener(this));

        context.getResources().getDrawable(2131231024);
    }

    public static interface OnSwitchStateChangeListener {
        public void onStateChanged(boolean state);
    }

    /**
     * Ignores a value equal to state. Before attachment with animate set, it only stores state and
     * sets generateState, and onAttachedToWindow plays the animation. Without animation the rates
     * jump to their end values: on gives move 1 and inner 0, off gives move 0 and inner 1. The
     * listener fires only when the new state differs from lastState, the value at the last press:
     * from an initial false, applyState(true) reports, then applyState(false) does not.
     */
    public void applyState(boolean state, boolean animate) {
        if (this.state == state) {
            return;
        }
        //onAttachedToWindow未被调用，做安全处理，把状态延后
        if (!created && animate) {
            this.generateState = true;
            this.state = state;
            return;
        }
        this.state = state;
        this.checked = state;
        if (!animate) {
            if (state) {
                setKnobMoveRate(1);
                setInnerContentRate(0);
            } else {
                setKnobMoveRate(0);
                setInnerContentRate(1);
            }
            setKnobExpandRate(0);
        } else {
            if (state) {
                moveAnimator.setFloatValues(knobMoveRate, 1);
                moveAnimator.start();
                contentAnimator.setFloatValues(innerContentRate, 0);
                contentAnimator.start();
            } else {
                moveAnimator.setFloatValues(knobMoveRate, 0);
                moveAnimator.start();
                contentAnimator.setFloatValues(innerContentRate, 1);
                contentAnimator.start();
            }
            expandAnimator.setFloatValues(knobExpandRate, 0);
            expandAnimator.start();
        }

        if (mListener != null && this.state != lastState) {
            mListener.onStateChanged(this.state);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replays a state deferred by applyState with the same animations and reports it under the
        // same lastState rule.
        created = true;
        if (generateState) {
            checked = state;
            if (checked) {
                moveAnimator.setFloatValues(knobMoveRate, 1);
                moveAnimator.start();
                contentAnimator.setFloatValues(innerContentRate, 0);
                contentAnimator.start();
            } else {
                moveAnimator.setFloatValues(knobMoveRate, 0);
                moveAnimator.start();
                contentAnimator.setFloatValues(innerContentRate, 1);
                contentAnimator.start();
            }
            expandAnimator.setFloatValues(knobExpandRate, 0);
            expandAnimator.start();
            if (mListener != null && state != lastState) {
                mListener.onStateChanged(state);
            }
            generateState = false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing created sends later animated applyState calls back to the deferred path until
        // the view is attached again.
        created = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float halfInnerWidth = innerWidth / 2 * this.innerContentRate + 6;
        float halfInnerHeight = innerHeight / 2 * this.innerContentRate + 6;
        innerRect.left = this.centerX - halfInnerWidth;
        innerRect.top = this.centerY - halfInnerHeight;
        innerRect.right = this.centerX + halfInnerWidth;
        innerRect.bottom = this.centerY + halfInnerHeight;

        // Knob width grows from knobHeight to knobMaxWidth with knobExpandRate, e.g. 23 + (28.75 -
        // 23) * 0.5 = 25.875. A knob right of centre keeps its right edge so it grows towards the
        // centre; the left edge is then recomputed from knobMoveRate.
        float knobWidth = knobHeight + (knobMaxWidth - knobHeight) * knobExpandRate;
        if (knobRect.left + knobRect.width() / 2 > centerX) {
            knobRect.left = knobRect.right - knobWidth;
        } else {
            knobRect.right = knobRect.left + knobWidth;
        }
        knobWidth = knobRect.width();
        float _max = width - knobWidth;
        // The knob travels between margin + inset and width - margin - inset. Example with width
        // 150, margin 10, inset 3 and knob width 23: rate 0 puts left at 13; rate 1 puts left at
        // 13 + (127 - 26) = 114 and right at 137.
        knobRect.left = margin + inset + (_max - (margin + inset) * 2) * knobMoveRate;
        knobRect.right = knobRect.left + knobWidth;

        int toColor = currentTintColor;
        int fromColor = offColor;
        float d = this.knobMoveRate;
        // The track colour follows the knob position, so colour and slide change together.
        int current = blendColor(d, fromColor, toColor);
        paint.setColor(current);

        paint.setStyle(Paint.Style.FILL);
        int offset = margin;
        float right = width - offset;
        float bottom = height - offset;
        // Knob corners use a radius smaller by inset, matching the knob's inset from the track
        // edge.
        float radius = this.radius + 6;
        trackRect.left = offset;
        trackRect.top = offset;
        trackRect.right = right;
        trackRect.bottom = bottom;
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        paint.setColor(KNOB_COLOR);
        canvas.drawRoundRect(knobRect, this.radius - inset + 6, this.radius - inset + 6, paint);

        // The shadow layer set here applies to drawing in the next frame; its colour is fully
        // transparent.
        paint.setShadowLayer(2, 2, 2, 0x00000000);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //最小高跟宽的比例在在1/3
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: 150 x 30 gives 0.2, below the minimum, so height becomes (int)(150 * 0.33333) =
        // 49.
        float minRate = 0.33333f;
        if ((float) height / width < minRate) {
            height = (int) (width * minRate);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
            super.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
        centerX = width / 2;
        centerY = height / 2;
        // Half the height less the margin, used for the track corners.
        radius = centerY - margin;
        innerRect.left = inset + margin;
        innerRect.top = inset + margin;
        innerRect.right = width - inset - margin;
        innerRect.bottom = height - inset - margin;

        innerWidth = innerRect.width();
        innerHeight = innerRect.height();

        // The knob starts at the left as a square of side height - 2 * (inset + margin), e.g. 49 -
        // 26 = 23.
        knobRect.left = inset + margin;
        knobRect.top = inset + margin;
        knobRect.right = height - inset - margin;
        knobRect.bottom = height - inset - margin;
        knobHeight = knobRect.height();
        // The stretched width is 70% of the view width but at most 1.25 times the square knob:
        // with width 150 and knob 23 it is min(105, 28.75) = 28.75.
        knobMaxWidth = width * 0.7f;
        if (knobMaxWidth > knobRect.width() * 1.25f) {
            knobMaxWidth = knobRect.width() * 1.25f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The lift is handled before the detector sees it: an unchecked switch restores the inner
        // shape, the knob shrinks back, and a value changed by dragging across the centre is
        // committed and reported here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!checked) {
                    contentAnimator.setFloatValues(innerContentRate, 1);
                    contentAnimator.start();
                }
                expandAnimator.setFloatValues(knobExpandRate, 0);
                expandAnimator.start();
                state = checked;
                if (mListener != null && state != lastState) {
                    mListener.onStateChanged(state);
                }
                break;
        }
        // onDown returns true for enabled views, so the view keeps receiving the rest of the
        // gesture.
        return gestureDetector.onTouchEvent(event);
    }

    public int getTintColor() {
        return currentTintColor;
    }

    public void setTintColor(int tint_color) {
        // When disabled, each channel moves half the gap to white and is truncated, e.g. red 32
        // becomes 32 + 111 = 143.
        currentTintColor = isEnabled() ? tint_color : blendColor(0.5f, tint_color, 0xFFFFFFFF);
        tintColor = tint_color;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Does not call super, so the view's own background stays as it is; the colour becomes the
        // track colour while off.
        this.offColor = backgroundColor;
    }

    /**
     * Mixes each channel linearly from fromColor at ratio 0 to toColor at ratio 1, truncating
     * towards fromColor; the input alpha values are ignored.
     */
    public final int blendColor(float ratio, int fromColor, int toColor) {
        int r0 = 0xFF & (fromColor >> 16);
        int g0 = 0xFF & (fromColor >> 8);
        int b0 = 0xFF & fromColor;
        int r_off = 0xFF & (toColor >> 16);
        int g_off = 0xFF & (toColor >> 8);
        int b_off = 0xFF & toColor;
        r0 += (int) ((r_off - r0) * ratio);
        g0 += (int) ((g_off - g0) * ratio);
        b0 += (int) ((b_off - b0) * ratio);
        // 结果始终完全不透明
        return 0xFF000000 | (r0 << 16) | (g0 << 8) | b0;
    }

    public void setInnerContentRate(float rate) {
        this.innerContentRate = rate;
        invalidate();
    }

    public void setKnobExpandRate(float rate) {
        this.knobExpandRate = rate;
        invalidate();
    }

    public void setKnobMoveRate(float rate) {
        this.knobMoveRate = rate;
        invalidate();
    }

    /**
     * Recomputes the drawn tint from tintColor in the same way as setTintColor.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            currentTintColor = tintColor;
        } else {
            currentTintColor = blendColor(0.5f, tintColor, 0xFFFFFFFF);
        }
    }


    /**
     * Always animated, so before attachment the change is deferred.
     */
    public void setOn(boolean on) {
        applyState(on, true);
    }

    public float getInnerContentRate() {
        return this.innerContentRate;
    }

    public float getKnobExpandRate() {
        return this.knobExpandRate;
    }

    public float getKnobMoveRate() {
        return this.knobMoveRate;
    }

    public OnSwitchStateChangeListener getOnSwitchStateChangeListener() {
        return mListener;
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        mListener = listener;
    }

}
