/*
 * Draws a horizontal picker over a list of strings: the item at selectedIndex is painted centred
 * with the selected paint, and every other item sits one itemWidth slot per index step to its left
 * or right. Dragging shifts all items by scrollOffset, and each drag of one full itemWidth moves
 * the selection one step and re-anchors the touch point. Lifting or cancelling snaps the offset
 * back to zero. Sizes are read on the first onDraw, so setData and the touch handler only change
 * selectedIndex and scrollOffset and then call invalidate.
 */
package com.soldavel.lms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.soldavel.lms.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalSelectedView extends View {
    public TextPaint normalPaint;
    public Paint selectedPaint;
    public List<String> data = new ArrayList<>();
    public Rect textBounds = new Rect();
    public int selectedIndex;         // 选中项的索引
    public int itemWidth;             // 每个项的宽度
    public int viewWidth, viewHeight;
    public int visibleCount = 5;      // 默认可见的项目数量
    /**
     * Nothing in this class sets it back to true, so the width, height and itemWidth read on the
     * first draw stay in use for later frames.
     */
    public boolean needsLayout = true; // 控制首次布局
    public float lastTouchX;          // 记录手指按下时的位置
    public float scrollOffset;        // 滚动的偏移量
    /**
     * Average width of the selected item's two neighbours; half of it is subtracted from each
     * unselected item's x.
     */
    public int itemSpacing = 0;
    public int normalTextHeight = 0;
    public int selectedTextHeight = 0;

    public float selectedTextSize;

    public int selectedColor;

    public float normalTextSize;

    public int normalColor;



    public HorizontalSelectedView(Context context) {
        super(context);
        init(context,null);
    }
    /**
     * Keeps the given list itself and starts at the middle index: 5 items give 2, 4 items give 2,
     * and an empty list gives 0, which onDraw's range check then skips. scrollOffset is left
     * unchanged.
     */
    public void setData(List<String> data) {
        this.data = data;
        this.selectedIndex = data.size() / 2;
        invalidate();
    }

    public HorizontalSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public HorizontalSelectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public final void init(Context context,AttributeSet attributeSet) {
        // Forces onDraw to run; being clickable lets the move and up events of a drag reach
        // onTouchEvent.
        setWillNotDraw(false);
        setClickable(true);

        // Without attributes, as from the one-argument constructor, the text sizes and colours
        // keep their zero field defaults.
        if ( attributeSet != null){
            TypedArray typedArray=context.obtainStyledAttributes(attributeSet,R.styleable.HorizontalSelectedView);
            // Indices are positions in R.styleable.HorizontalSelectedView: 0 visible count, 1 and
            // 2 selected colour and size, 3 and 4 normal colour and size. Sizes are read as plain
            // floats and used as pixels.
            visibleCount=typedArray.getInteger(0,5);

            selectedTextSize = typedArray.getFloat(2,50);
            selectedColor = typedArray.getColor(1, context.getResources().getColor(android.R.color.black));

            normalTextSize = typedArray.getFloat(4,40);
            normalColor = typedArray.getColor(3, context.getResources().getColor(android.R.color.darker_gray));

            typedArray.recycle();
        }

        // 创建用于绘制普通文字的画笔
        normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextSize(normalTextSize);
        normalPaint.setColor(normalColor);

        // 创建用于绘制选中文字的画笔
        selectedPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setTextSize(selectedTextSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division drops the remainder, e.g. 1080 px over 5 visible items gives itemWidth
        // 216. A visibleCount of 0 throws ArithmeticException here.
        if (needsLayout) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            itemWidth = viewWidth / visibleCount;
            needsLayout = false;
        }
        // 绘制选中项
        if (selectedIndex >= 0 && selectedIndex<= data.size()-1) {
            String selectedText = data.get(selectedIndex);
            selectedPaint.getTextBounds(selectedText, 0, selectedText.length(), textBounds);
            int textWidth= textBounds.width();
            selectedTextHeight = textBounds.height();
            // The selected text is centred and shifts with scrollOffset, as do the other
            // items.
            float startX = (viewWidth / 2 - (textWidth / 2))+scrollOffset;  // 每个项的起始位置 + 滚动偏移
            int startY = (viewHeight / 2);
            // drawText takes the baseline, so adding half the bounds height to the middle roughly
            // centres the text vertically.
            canvas.drawText(
                    selectedText,
                    startX,
                    startY + (selectedTextHeight / 2),
                    selectedPaint);
            // 绘制左右两边的项目
            for (int i = 0; i < data.size(); i++) {

                // Only when the selection has neighbours on both sides; at either end itemSpacing
                // keeps the value from an earlier frame, or 0. Example: neighbour widths 60 and 80
                // give 70, so each unselected item starts 35 px left of its slot.
                if (selectedIndex > 0 && selectedIndex < data.size()-1){
                    normalPaint.getTextBounds(data.get(selectedIndex - 1),0, data.get(selectedIndex - 1).length(),textBounds);
                    int LeftTextWidth = textBounds.width() ;

                    normalPaint.getTextBounds(data.get(selectedIndex + 1),0, data.get(selectedIndex + 1).length(),textBounds);
                    int RightTextWidth = textBounds.width() ;

                    itemSpacing = (LeftTextWidth+RightTextWidth)/2;
                }

                // Measured on the first pass even when item 0 is selected, so the height is known
                // before any unselected item is drawn.
                if(i==0){
                    normalPaint.getTextBounds(data.get(i),0, data.get(i).length(),textBounds);
                    normalTextHeight = textBounds.height() ;
                }

                if (i != selectedIndex) {
                    String currentText = data.get(i);
                    // Example with viewWidth 1080, itemWidth 216, selectedIndex 2 and itemSpacing
                    // 70: item 4 gets itemX 432 and starts at 540 + 432 - 35 = 937 plus
                    // scrollOffset.
                    int itemX = (i - selectedIndex) * itemWidth;  // 当前项相对于选中项的偏移
                    float startXItem = (viewWidth / 2 + itemX - (itemSpacing/2)) + scrollOffset;  // 每个项的起始位置 + 滚动偏移
                    int startYItem = (viewHeight / 2);
                    canvas.drawText(
                            currentText,
                            startXItem,
                            startYItem + (normalTextHeight / 2),
                            normalPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("action", "onTouchEvent: "+event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();  // 记录手指按下时的位置
                break;
            // At the first or last item the drag is damped by 1.5, e.g. a 90 px drag shows as a 60
            // px offset.
            case MotionEvent.ACTION_MOVE:
                float isLimitMoveX = event.getX();
                if (selectedIndex == 0 || selectedIndex == data.size()-1){
                    scrollOffset = (float) ((isLimitMoveX - lastTouchX)/1.5);  // 实时计算滑动偏移量
                }else {
                    scrollOffset = (isLimitMoveX - lastTouchX);  // 实时计算滑动偏移量
                }

                // The step test uses the raw finger distance, not the damped offset. After a step
                // the anchor moves to the current x, so the next step needs another full
                // itemWidth. At index 0 dragging right, or at the last index dragging left, no
                // step happens.
                if (isLimitMoveX > lastTouchX) {
                    if (isLimitMoveX - lastTouchX >= itemWidth && selectedIndex > 0) {
                        scrollOffset = 0;  // 重置滚动偏移量
                        selectedIndex--;  // 向右拖动时选中前一个项目
                        lastTouchX = isLimitMoveX;  // 更新手指位置
                    }
                } else {
                    if (lastTouchX - isLimitMoveX >= itemWidth && selectedIndex < data.size() - 1) {
                        scrollOffset = 0;  // 重置滚动偏移量
                        selectedIndex++;  // 向左拖动时选中下一个项目
                        lastTouchX = isLimitMoveX;  // 更新手指位置
                    }
                }
                invalidate();  // 重绘界面
                break;
            case MotionEvent.ACTION_UP:
                scrollOffset = 0;
                invalidate();  // 重绘界面
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                invalidate();  // 重绘界面
                break;
        }
        // Because the view is clickable, the base handler returns true for the down event, which
        // keeps the rest of the gesture coming here.
        return super.onTouchEvent(event);
    }
}
