/*
 * Holds final references to a ConstraintLayout-rooted settings layout: three LinearLayout
 * sections, two FrameLayouts, two RelativeLayout rows, an IOSSwitch, two EditText inputs, six
 * labels and a nested toolbar binding. Callers pass the views to a twenty-seven-parameter
 * constructor, which fills its fields from them by position.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.soldavel.lms.view.IOSSwitch;
import androidx.viewbinding.ViewBinding;

public final class SettingsBinding implements ViewBinding
{
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout sectionOne;

    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final TextView labelOne;

    /**
     * Set from the _switch parameter, the eighth constructor argument.
     */
    @NonNull
    public final IOSSwitch switchOne;

    @NonNull
    public final LinearLayout sectionTwo;

    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final TextView labelTwo;

    /**
     * A RelativeLayout row taken from _panel5, the fifteenth argument; rowTwo is _panel6, the
     * eighteenth.
     */
    @NonNull
    public final RelativeLayout rowOne;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final RelativeLayout rowTwo;

    @NonNull
    public final TextView labelFour;

    @NonNull
    public final EditText inputOne;

    @NonNull
    public final LinearLayout sectionThree;

    @NonNull
    public final TextView labelFive;

    @NonNull
    public final EditText inputTwo;

    @NonNull
    public final TextView labelSix;

    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * Mapping by position: _container1 becomes sectionOne, _bar becomes sectionTwo and _bar2
     * becomes sectionThree. _panel2 and _panel4 become frameOne and frameTwo, and _input6 and
     * _input7 become inputOne and inputTwo.
     */
    public SettingsBinding(@NonNull ConstraintLayout _root,
                           @NonNull ImageView _imageView,
                           @NonNull FrameLayout _panel1,
                           @NonNull LinearLayout _container1,
                           @NonNull FrameLayout _panel2,
                           @NonNull TextView _textView,
                           @NonNull FrameLayout _frame,
                           @NonNull IOSSwitch _switch,
                           @NonNull TextView _textView2,
                           @NonNull FrameLayout _panel3,
                           @NonNull LinearLayout _bar,
                           @NonNull FrameLayout _panel4,
                           @NonNull TextView _textView3,
                           @NonNull TextView _textView4,
                           @NonNull RelativeLayout _panel5,
                           @NonNull ImageView _imageView2,
                           @NonNull TextView _textView5,
                           @NonNull RelativeLayout _panel6,
                           @NonNull ImageView _imageView3,
                           @NonNull TextView _textView6,
                           @NonNull TextView _textView7,
                           @NonNull EditText _input6,
                           @NonNull LinearLayout _bar2,
                           @NonNull TextView _textView8,
                           @NonNull EditText _input7,
                           @NonNull TextView _textView9,
                           @NonNull ToolbarCardBinding _toolbar)
    {
        this.rootView = _root;
        this.sectionOne = _container1;
        this.frameOne = _panel2;
        // Labels skip parameters: labelOne to labelSix come from _textView, _textView3,
        // _textView5, _textView7, _textView8 and _textView9. Inserting a TextView parameter shifts
        // which one each label receives.
        this.labelOne = _textView;
        this.switchOne = _switch;
        this.sectionTwo = _bar;
        this.frameTwo = _panel4;
        this.labelTwo = _textView3;
        this.rowOne = _panel5;
        this.labelThree = _textView5;
        this.rowTwo = _panel6;
        this.labelFour = _textView7;
        this.inputOne = _input6;
        this.sectionThree = _bar2;
        this.labelFive = _textView8;
        this.inputTwo = _input7;
        this.labelSix = _textView9;
        this.toolbar = _toolbar;
    }

    /**
     * Returns the ConstraintLayout passed as the first argument.
     */
    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

}
