/*
 * A toolbar built from an inflated layout with up to five parts: left text, center title, small
 * center subtitle, right save text and a right add image. init reads each part's text, size and
 * color from XML, and the update methods then show a part only when it has content and apply its
 * style. Sizes are held in pixels internally and converted back to sp when applied to a TextView.
 * The public setters store a new value and refresh only that part. Click listeners attach directly
 * to the left text, the save text and the add image.
 */
package com.soldavel.lms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldavel.lms.R;

import java.util.Locale;

import app.common.ThemeColors;

public class CustomToolbar extends FrameLayout {

    public Context context;
    public String leftText = "";
    public float leftTextSize = 16f;
    public int leftTextColor = ThemeColors.linkBlue;
    public String centerTitle = "";
    public float centerTitleSize = 18f;
    public int centerTitleColor = Color.BLACK;
    public String centerSmallTitle = "";
    public float centerSmallTitleSize = 12;
    public int centerSmallTitleColor = Color.BLACK;
    public String rightSaveText = "";
    public float rightSaveSize = 18;
    public int rightSaveColor = ThemeColors.linkBlue;
    public int rightAddImage;

    public TextView leftTextView;
    public TextView centerTitleView;
    public TextView centerSmallTitleView;
    public TextView rightSaveView;
    public ImageView rightAddView;
    public CustomToolbar(Context context) {
        super(context);
        init(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * px转sp
     */
    public static int pxToSp(Context context, float pxVal) {
        // Divides by scaledDensity and rounds to the nearest value: 32 px at scaled density 2
        // gives 16 sp.
        return (int) (pxVal / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public final int spToPx(Context context, float spVal)
    {
        // The inverse of pxToSp, rounded to the nearest value: 16 sp at scaled density 2 gives 32
        // px. It turns the sp field defaults into pixel defaults for the attribute reads.
        return (int) (spVal * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public final void init(Context c, AttributeSet attrs) {
        context = c;
        // The layout is attached to this FrameLayout, so the findViewById calls below must come
        // after inflation.
        LayoutInflater.from(c).inflate(R.layout.layout_title_bar_new, this);
        leftTextView = (TextView)this.findViewById(R.id.left_textView);
        centerTitleView = (TextView)this.findViewById(R.id.center_title_textView);
        centerSmallTitleView = (TextView)this.findViewById(R.id.center_small_title_textView);
        rightSaveView = (TextView)this.findViewById(R.id.right_save_textView);
        rightAddView = (ImageView)this.findViewById(R.id.right_add_imageView);

        // The attribute indices follow the CustomToolbar styleable. A missing text attribute
        // yields null, which the update methods treat as empty and hide.
        TypedArray ta = c.obtainStyledAttributes(attrs, R.styleable.CustomToolbar);
        leftText = ta.getString(6);
        // Sizes are read as pixel dimensions with the sp defaults converted to pixels first, so
        // both paths hold pixels here.
        leftTextSize = ta.getDimensionPixelSize(8, spToPx(context, leftTextSize));
        leftTextColor = ta.getColor(7, leftTextColor);

        centerTitle = ta.getString(3);
        centerTitleSize = ta.getDimensionPixelSize(5, spToPx(context, centerTitleSize));
        centerTitleColor = ta.getColor(4, centerTitleColor);

        centerSmallTitle = ta.getString(0);
        centerSmallTitleSize = ta.getDimensionPixelSize(2, spToPx(context, centerSmallTitleSize));
        centerSmallTitleColor = ta.getColor(1, centerSmallTitleColor);

        rightSaveText = ta.getString(10);
        rightSaveSize = ta.getDimensionPixelSize(12, spToPx(context, rightSaveSize));
        rightSaveColor = ta.getColor(11, rightSaveColor);

        rightAddImage = ta.getResourceId(9, rightAddImage);

        String lang = Locale.getDefault().getLanguage();
        // For French the save text size is forced to 14 sp expressed in pixels, overriding any XML
        // value.
        if (lang.equals("fr")) {
            rightSaveSize = 14;
            rightSaveSize = spToPx(context, 14);
        }
        ta.recycle();

        // Each part is shown or hidden from the values just read, so parts without text or an
        // image stay GONE.
        updateLeftText();
        updateCenterTitle();
        updateCenterSmallTitle();
        updateRightSave();
        updateRightAdd();
    }

    public final void updateRightAdd()
    {
        // A resource id of 0 means no image: the view is hidden and not made clickable.
        if (rightAddImage != 0)
        {
            rightAddView.setVisibility(VISIBLE);
            rightAddView.setImageResource(rightAddImage);
            rightAddView.setClickable(true);
            rightAddView.setFocusable(true);
        }
        else
        {
            rightAddView.setVisibility(GONE);
        }
    }

    public final void updateRightSave()
    {
        if (TextUtils.isEmpty(rightSaveText))
        {
            rightSaveView.setVisibility(GONE);
        }
        else
        {
            rightSaveView.setVisibility(VISIBLE);
            rightSaveView.setText(rightSaveText);
            // setTextSize takes sp by default, so the stored pixel size is converted back; for
            // example, 36 px at scaled density 2 becomes 18 sp.
            rightSaveView.setTextSize(pxToSp(context, rightSaveSize));
            rightSaveView.setTextColor(rightSaveColor);
        }
    }

    public final void updateCenterTitle()
    {
        if (TextUtils.isEmpty(centerTitle))
        {
            centerTitleView.setVisibility(GONE);
        }
        else
        {
            centerTitleView.setVisibility(VISIBLE);
            centerTitleView.setText(centerTitle);
            centerTitleView.setTextSize(pxToSp(context, centerTitleSize));
            centerTitleView.setTextColor(centerTitleColor);
        }
    }

    public final void updateLeftText()
    {
        if (TextUtils.isEmpty(leftText))
        {
            leftTextView.setVisibility(GONE);
        }
        else
        {
            leftTextView.setVisibility(VISIBLE);
            leftTextView.setText(leftText);
            leftTextView.setTextSize(pxToSp(context, leftTextSize));
            leftTextView.setTextColor(leftTextColor);
        }
    }

    public final void updateCenterSmallTitle()
    {
        if (TextUtils.isEmpty(centerSmallTitle))
        {
            centerSmallTitleView.setVisibility(GONE);
        }
        else
        {
            centerSmallTitleView.setVisibility(VISIBLE);
            centerSmallTitleView.setText(centerSmallTitle);
            centerSmallTitleView.setTextSize(pxToSp(context, centerSmallTitleSize));
            centerSmallTitleView.setTextColor(centerSmallTitleColor);
        }
    }

    public void setCenterSmallTitleText(String centerSmallTitle)
    {
        // Empty or null text is ignored rather than hiding the part, so this setter and the other
        // text setters can change visible text but never clear it.
        if (!TextUtils.isEmpty(centerSmallTitle))
        {
            this.centerSmallTitle = centerSmallTitle;
            updateCenterSmallTitle();
        }
    }

    public void setCenterTitleText(String centerTitle)
    {
        if (!TextUtils.isEmpty(centerTitle))
        {
            this.centerTitle = centerTitle;
            updateCenterTitle();
        }
    }

    public void setLeftBackClickListener(OnClickListener listener) {
        // The listener is set on the left text view, which receives taps only while it is visible.
        leftTextView.setOnClickListener(listener);
    }

    public void setLeftText(String leftText)
    {
        if (!TextUtils.isEmpty(leftText))
        {
            this.leftText = leftText;
            updateLeftText();
        }
    }

    public void setRightAddClickListener(OnClickListener listener)
    {
        rightAddView.setOnClickListener(listener);
    }

    public void setRightAddImage(int rightAddImage)
    {
        // A value of 0 is ignored in the same way, so this setter cannot remove the add image.
        if (rightAddImage != 0)
        {
            this.rightAddImage = rightAddImage;
            updateRightAdd();
        }
    }

    public void setRightSaveClickListener(OnClickListener listener) {
        rightSaveView.setOnClickListener(listener);
    }

    public void setRightSaveText(String rightSaveText) {
        if (!TextUtils.isEmpty(rightSaveText))
        {
            this.rightSaveText = rightSaveText;
            updateRightSave();
        }
    }
}
