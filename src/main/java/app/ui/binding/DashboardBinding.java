/*
 * Binds the LinearLayout-rooted layout that inflate loads and exposes buttons, text views, an
 * input, four framed cards, an icon and a nested toolbar binding as final public fields. inflate
 * looks up twenty-three child ids plus the toolbar in one expression and passes them to a
 * twenty-five-parameter constructor by position. The id-to-field mapping is set only by argument
 * position, so reordering either the lookup list or the parameter list changes which view each
 * field holds.
 */
package app.ui.binding;

import android.view.View;
import com.soldavel.lms.R;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DashboardBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView statusView;

    @NonNull
    public final TextView footerView;

    @NonNull
    public final EditText input;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final Button thirdButton;

    @NonNull
    public final FrameLayout cardOne;

    @NonNull
    public final FrameLayout cardTwo;

    @NonNull
    public final FrameLayout cardThree;

    @NonNull
    public final FrameLayout cardFour;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView valueView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * Check this positional mapping before editing. _hint becomes footerView, _status becomes
     * statusView, _valueText becomes valueView and _icon becomes iconView. The three Button
     * parameters _action, _actionTwo and _actionThree become actionButton, secondButton and
     * thirdButton.
     */
    public DashboardBinding(@NonNull LinearLayout _root,
                            @NonNull TextView _title,
                            @NonNull FrameLayout _container,
                            @NonNull Button _action,
                            @NonNull FrameLayout _item1,
                            @NonNull FrameLayout _item2,
                            @NonNull TextView _label1,
                            @NonNull FrameLayout _wrapper,
                            @NonNull EditText _input,
                            @NonNull TextView _label2,
                            @NonNull Button _actionTwo,
                            @NonNull FrameLayout _containerButtons,
                            @NonNull FrameLayout _item3,
                            @NonNull FrameLayout _item4,
                            @NonNull Button _actionThree,
                            @NonNull TextView _valueText,
                            @NonNull ImageView _icon,
                            @NonNull FrameLayout _frame,
                            @NonNull TextView _status,
                            @NonNull LinearLayout _statusRoot,
                            @NonNull RelativeLayout _buttonRoot,
                            @NonNull TextView _hint,
                            @NonNull ImageView _verification,
                            @NonNull FrameLayout _actionFrame,
                            @NonNull ToolbarCardBinding _toolbar)
    {
        this.rootView = _root;
        this.titleView = _title;
        this.actionButton = _action;
        this.cardOne = _item1;
        this.cardTwo = _item2;
        this.labelOne = _label1;
        this.input = _input;
        this.labelTwo = _label2;
        this.secondButton = _actionTwo;
        this.cardThree = _item3;
        this.cardFour = _item4;
        this.thirdButton = _actionThree;
        this.valueView = _valueText;
        this.iconView = _icon;
        this.statusView = _status;
        this.footerView = _hint;
        this.toolbar = _toolbar;
    }

    /**
     * Returns the stored LinearLayout, the outermost view that a host adds to its window or
     * parent.
     */
    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    /**
     * Inflates activity_device_edit (the device edit screen) and binds its views in the
     * constructor's order.
     */
    @NonNull
    public static DashboardBinding inflate(@NonNull LayoutInflater _inflater)
    {
        // The layout is inflated detached: with no parent, the root is returned as is. The cast to
        // LinearLayout throws ClassCastException if the layout's top element has another type.
        View v = _inflater.inflate(R.layout.activity_device_edit, null, false);
        // Traced by position, dash_title fills titleView, dash_action fills actionButton,
        // dash_item1 to dash_item4 fill the four cards, dash_input fills input and dash_hint fills
        // footerView. dash_toolbar becomes the nested toolbar binding. A missing id reaches the
        // constructor as null, because nothing here checks the lookups.
        return new DashboardBinding((LinearLayout) v, v.findViewById(R.id.dash_title), v.findViewById(R.id.dash_container),
                v.findViewById(R.id.dash_action), v.findViewById(R.id.dash_item1), v.findViewById(R.id.dash_item2),
                v.findViewById(R.id.dash_label1), v.findViewById(R.id.dash_name_wrapper), v.findViewById(R.id.dash_input),
                v.findViewById(R.id.dash_label2), v.findViewById(R.id.dash_action_two), v.findViewById(R.id.dash_buttons),
                v.findViewById(R.id.dash_item3), v.findViewById(R.id.dash_item4), v.findViewById(R.id.dash_action_three),
                v.findViewById(R.id.dash_value), v.findViewById(R.id.dash_icon), v.findViewById(R.id.dash_type_frame),
                v.findViewById(R.id.dash_status), v.findViewById(R.id.dash_status_root), v.findViewById(R.id.dash_button_root),
                v.findViewById(R.id.dash_hint), v.findViewById(R.id.dash_verification), v.findViewById(R.id.dash_action_frame),
                ToolbarCardBinding.bind(v.findViewById(R.id.dash_toolbar)));
    }
}
