/*
 * Holds direct references to the views of one inflated screen so callers can reach them without
 * repeated lookups. bind takes an already inflated root, finds each child by id and hands them to
 * the constructor, which keeps them in public final fields. The nested toolbar is bound by
 * ToolbarCardBinding.bind and exposed as a binding of its own. getRoot returns the root
 * LinearLayout that was passed in, as the ViewBinding contract requires.
 */
package app.ui.binding;

import android.view.View;

import com.soldavel.lms.R;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldavel.lms.view.FixIOSSwitch;

import androidx.viewbinding.ViewBinding;

/**
 * Instances do not change once built; every field is set exactly once in the constructor.
 */
public final class DetailBinding implements ViewBinding {
    public final Button actionButton;
    public final TextView caption;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final TextView hint;
    public final TextView hintTwo;
    public final TextView labelOne;
    public final TextView labelThree;
    public final TextView labelTwo;
    public final FrameLayout rowFive;
    public final FrameLayout rowFour;
    public final FrameLayout rowOne;
    public final FrameLayout rowSix;
    public final FrameLayout rowThree;
    public final FrameLayout rowTwo;
    public final LinearLayout rootView;
    public final TextView status;
    public final TextView title;
    public final FixIOSSwitch toggle;
    /**
     * This is a child binding rather than a view; reach the toolbar widget itself through
     * toolbar.toolbar.
     */
    public final ToolbarCardBinding toolbar;
    public final TextView value;

    public final TextView valueOne;
    public final TextView valueThree;

    public final TextView valueTwo;

    /**
     * Arguments are positional and many share a type, so swapping two TextViews or two
     * FrameLayouts still compiles but binds the wrong view. Keep this order in step with the call
     * in bind.
     */
    public DetailBinding(LinearLayout linearLayout, TextView title, Button primaryButton, Button secondaryButton, TextView caption, TextView textView, FrameLayout rowOne, TextView value, FrameLayout rowTwo, FixIOSSwitch toggle, TextView textView2, TextView labelOne, TextView textView3, TextView labelTwo, TextView textView4, TextView labelThree, FrameLayout rowThree, TextView valueOne, TextView textView5, TextView valueTwo, TextView textView6, TextView valueThree, FrameLayout rowFour, TextView hint, LinearLayout linearLayout2, TextView hintTwo, FrameLayout rowFive, Button actionButton, TextView textView7, TextView textView8, LinearLayout linearLayout3, TextView status, FrameLayout rowSix, ToolbarCardBinding toolbarCardBinding) {
        this.rootView = linearLayout;
        this.title = title;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.caption = caption;
        this.rowOne = rowOne;
        this.value = value;
        this.rowTwo = rowTwo;
        this.toggle = toggle;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.rowThree = rowThree;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.rowFour = rowFour;
        this.hint = hint;
        this.hintTwo = hintTwo;
        this.rowFive = rowFive;
        this.actionButton = actionButton;
        this.status = status;
        this.rowSix = rowSix;
        this.toolbar = toolbarCardBinding;
    }

    @Override
    public View getRoot() {
        // Returns the same LinearLayout given as the first constructor argument, which is the view
        // that bind received.
        return this.rootView;
    }

    /**
     * Binds the views of activity_info (the gateway info screen), in the constructor's order.
     */
    public static DetailBinding bind(View view) {
        // The root is cast to LinearLayout, so binding any other view type throws
        // ClassCastException. Each lookup uses the generic findViewById, which casts the result to
        // the matching parameter type, and none is null-checked. An absent id leaves that field
        // null. An absent toolbar passes null into ToolbarCardBinding.bind, which then throws
        // NullPointerException when it calls findViewById on it.
        return new DetailBinding((LinearLayout) view, view.findViewById(R.id.detail_title),
                view.findViewById(R.id.detail_primary_button), view.findViewById(R.id.detail_secondary_button),
                view.findViewById(R.id.detail_caption), view.findViewById(R.id.detail_text1),
                view.findViewById(R.id.detail_row_one), view.findViewById(R.id.detail_value),
                view.findViewById(R.id.detail_row_two), view.findViewById(R.id.detail_toggle),
                view.findViewById(R.id.detail_text2), view.findViewById(R.id.detail_label_one),
                view.findViewById(R.id.detail_text3), view.findViewById(R.id.detail_label_two),
                view.findViewById(R.id.detail_text4), view.findViewById(R.id.detail_label_three),
                view.findViewById(R.id.detail_row_three), view.findViewById(R.id.detail_value_one),
                view.findViewById(R.id.detail_text5), view.findViewById(R.id.detail_value_two),
                view.findViewById(R.id.detail_text6), view.findViewById(R.id.detail_value_three),
                view.findViewById(R.id.detail_row_four), view.findViewById(R.id.detail_hint),
                view.findViewById(R.id.detail_info_list), view.findViewById(R.id.detail_hint_two),
                view.findViewById(R.id.detail_row_five), view.findViewById(R.id.detail_action_button),
                view.findViewById(R.id.detail_text7), view.findViewById(R.id.detail_text8),
                view.findViewById(R.id.detail_buttons), view.findViewById(R.id.detail_status),
                view.findViewById(R.id.detail_row_six), ToolbarCardBinding.bind(view.findViewById(R.id.detail_toolbar)));
    }
}
