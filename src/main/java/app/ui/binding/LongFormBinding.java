/*
 * Binds a long LinearLayout-rooted form: five input rows with labels, nine FrameLayouts, four
 * FixIOSSwitch controls, ten labels and a nested toolbar binding. inflate loads the layout
 * detached and passes thirty-three child lookups plus the toolbar binding to the constructor in
 * one positional call. The constructor assigns each argument to a field. Most arguments share a
 * type, so the compiler cannot catch a reordered id, and the id-to-field mapping rests only on
 * matching positions across the lookup list and the parameter list.
 */
package app.ui.binding;

import android.view.View;
import com.soldavel.lms.R;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.soldavel.lms.view.FixIOSSwitch;
import androidx.viewbinding.ViewBinding;

public final class LongFormBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    /**
     * Filled from devset_input5 through _input5.
     */
    @NonNull
    public final EditText inputTwo;

    /**
     * Filled from devset_row1 through _bar. rowTwo to rowFive come from devset_row2 to devset_row5
     * through _bar2 to _bar5.
     */
    @NonNull
    public final LinearLayout rowOne;

    /**
     * Filled from devset_text1 through _textView. labelTwo to labelTen take devset_text2 to
     * devset_text10 in the same way.
     */
    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final LinearLayout rowTwo;

    @NonNull
    public final EditText inputThree;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final LinearLayout rowThree;

    /**
     * Filled from devset_input4 through _input4. Input numbering in ids and parameters starts at
     * four, so inputOne pairs with input4 and inputTwo with input5, up to inputFive with input8.
     */
    @NonNull
    public final EditText inputOne;

    @NonNull
    public final TextView labelFour;

    @NonNull
    public final LinearLayout rowFour;

    @NonNull
    public final EditText inputFour;

    @NonNull
    public final TextView labelFive;

    @NonNull
    public final TextView labelSix;

    @NonNull
    public final LinearLayout rowFive;

    /**
     * Filled from devset_frame5. The frame fields interleave frame and panel ids: frameOne frame1,
     * frameTwo panel1, frameThree frame3, frameFour panel2, frameFive frame5, frameSix panel3,
     * frameSeven panel4, frameEight frame8, frameNine frame9.
     */
    @NonNull
    public final FrameLayout frameFive;

    @NonNull
    public final EditText inputFive;

    @NonNull
    public final TextView labelEight;

    @NonNull
    public final FrameLayout frameSeven;

    @NonNull
    public final TextView labelNine;

    @NonNull
    public final FrameLayout frameFour;

    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final FrameLayout frameThree;

    @NonNull
    public final FrameLayout frameSix;

    @NonNull
    public final TextView labelSeven;

    @NonNull
    public final FrameLayout frameEight;

    @NonNull
    public final FrameLayout frameNine;

    @NonNull
    public final TextView labelTen;

    /**
     * Filled from devset_switch1; switchTwo to switchFour take devset_switch2 to devset_switch4 in
     * order.
     */
    @NonNull
    public final FixIOSSwitch switchOne;

    @NonNull
    public final FixIOSSwitch switchTwo;

    @NonNull
    public final FixIOSSwitch switchThree;

    @NonNull
    public final FixIOSSwitch switchFour;

    /**
     * Built by ToolbarCardBinding.bind from the devset_toolbar view.
     */
    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * Parameters follow the order of the lookups in inflate, not the field declarations. Labels
     * are numbered by position, so _textView to _textView10 become labelOne to labelTen in turn.
     */
    public LongFormBinding(@NonNull LinearLayout _root,
                           @NonNull FrameLayout _frame1,
                           @NonNull TextView _textView,
                           @NonNull EditText _input4,
                           @NonNull LinearLayout _bar,
                           @NonNull TextView _textView2,
                           @NonNull FrameLayout _panel1,
                           @NonNull EditText _input5,
                           @NonNull LinearLayout _bar2,
                           @NonNull TextView _textView3,
                           @NonNull EditText _input6,
                           @NonNull LinearLayout _bar3,
                           @NonNull TextView _textView4,
                           @NonNull FrameLayout _frame3,
                           @NonNull TextView _textView5,
                           @NonNull EditText _input7,
                           @NonNull LinearLayout _bar4,
                           @NonNull TextView _textView6,
                           @NonNull FrameLayout _panel2,
                           @NonNull FixIOSSwitch _switch1,
                           @NonNull FrameLayout _frame5,
                           @NonNull FixIOSSwitch _switch2,
                           @NonNull FrameLayout _panel3,
                           @NonNull FixIOSSwitch _switch3,
                           @NonNull EditText _input8,
                           @NonNull LinearLayout _bar5,
                           @NonNull TextView _textView7,
                           @NonNull FrameLayout _panel4,
                           @NonNull TextView _textView8,
                           @NonNull FrameLayout _frame8,
                           @NonNull TextView _textView9,
                           @NonNull FrameLayout _frame9,
                           @NonNull FixIOSSwitch _switch4,
                           @NonNull TextView _textView10,
                           @NonNull ToolbarCardBinding _toolbar)
    {
        this.rootView = _root;
        this.frameOne = _frame1;
        this.labelOne = _textView;
        this.inputOne = _input4;
        this.rowOne = _bar;
        this.labelTwo = _textView2;
        this.frameTwo = _panel1;
        this.inputTwo = _input5;
        this.rowTwo = _bar2;
        this.labelThree = _textView3;
        this.inputThree = _input6;
        this.rowThree = _bar3;
        this.labelFour = _textView4;
        this.frameThree = _frame3;
        this.labelFive = _textView5;
        this.inputFour = _input7;
        this.rowFour = _bar4;
        this.labelSix = _textView6;
        this.frameFour = _panel2;
        this.switchOne = _switch1;
        this.frameFive = _frame5;
        this.switchTwo = _switch2;
        this.frameSix = _panel3;
        this.switchThree = _switch3;
        this.inputFive = _input8;
        this.rowFive = _bar5;
        this.labelSeven = _textView7;
        this.frameSeven = _panel4;
        this.labelEight = _textView8;
        this.frameEight = _frame8;
        this.labelNine = _textView9;
        this.frameNine = _frame9;
        this.switchFour = _switch4;
        this.labelTen = _textView10;
        this.toolbar = _toolbar;
    }

    /**
     * Returns the LinearLayout root stored at construction.
     */
    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    /**
     * Inflates activity_device_setting_params (the device parameter screen) and binds its views in
     * the constructor's order.
     */
    @NonNull
    public static LongFormBinding inflate(@NonNull LayoutInflater _inflater)
    {
        // With a null parent and attachToRoot false, the tree comes back unattached and the caller
        // adds it. The cast fails with ClassCastException if the layout root is not a
        // LinearLayout.
        View v = _inflater.inflate(R.layout.activity_device_setting_params, null, false);
        // Worked trace: the third lookup, devset_input4, is the fourth constructor argument,
        // _input4, and so becomes inputOne. The last child lookup, devset_text10, becomes
        // labelTen. Lookups are passed on without null checks, so every id must exist in the
        // layout.
        return new LongFormBinding((LinearLayout) v,
                v.findViewById(R.id.devset_frame1),
                v.findViewById(R.id.devset_text1),
                v.findViewById(R.id.devset_input4),
                v.findViewById(R.id.devset_row1),
                v.findViewById(R.id.devset_text2),
                v.findViewById(R.id.devset_panel1),
                v.findViewById(R.id.devset_input5),
                v.findViewById(R.id.devset_row2),
                v.findViewById(R.id.devset_text3),
                v.findViewById(R.id.devset_input6),
                v.findViewById(R.id.devset_row3),
                v.findViewById(R.id.devset_text4),
                v.findViewById(R.id.devset_frame3),
                v.findViewById(R.id.devset_text5),
                v.findViewById(R.id.devset_input7),
                v.findViewById(R.id.devset_row4),
                v.findViewById(R.id.devset_text6),
                v.findViewById(R.id.devset_panel2),
                v.findViewById(R.id.devset_switch1),
                v.findViewById(R.id.devset_frame5),
                v.findViewById(R.id.devset_switch2),
                v.findViewById(R.id.devset_panel3),
                v.findViewById(R.id.devset_switch3),
                v.findViewById(R.id.devset_input8),
                v.findViewById(R.id.devset_row5),
                v.findViewById(R.id.devset_text7),
                v.findViewById(R.id.devset_panel4),
                v.findViewById(R.id.devset_text8),
                v.findViewById(R.id.devset_frame8),
                v.findViewById(R.id.devset_text9),
                v.findViewById(R.id.devset_frame9),
                v.findViewById(R.id.devset_switch4),
                v.findViewById(R.id.devset_text10),
                ToolbarCardBinding.bind(v.findViewById(R.id.devset_toolbar)));
    }
}
