/*
 * Binds a ConstraintLayout form layout with two text inputs, their labels, two image views, a
 * frame and a nested toolbar binding. inflate creates the tree unattached, looks up every listed
 * id and hands the results to the constructor by position. The constructor fills its final fields
 * from those arguments.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;

public final class ConstraintFormBinding implements ViewBinding
{
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final EditText inputOne;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final ImageView iconOne;

    @NonNull
    public final EditText inputTwo;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final ImageView iconTwo;

    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * Traced by position, sf_name becomes inputOne, sf_name_tip becomes labelOne, sf_picture
     * becomes iconOne, sf_time becomes inputTwo, sf_time_tip becomes labelTwo and sf_picture_pick
     * becomes iconTwo. frameOne comes from sf_devices.
     */
    public ConstraintFormBinding(@NonNull ConstraintLayout _root,
                                 @NonNull EditText _input1,
                                 @NonNull TextView _label1,
                                 @NonNull FrameLayout _panel1,
                                 @NonNull ImageView _clear1,
                                 @NonNull FrameLayout _panel2,
                                 @NonNull EditText _input2,
                                 @NonNull TextView _label2,
                                 @NonNull FrameLayout _frame,
                                 @NonNull ImageView _clear2,
                                 @NonNull LinearLayout _panel3,
                                 @NonNull ToolbarCardBinding _toolbar)
    {
        this.rootView = _root;
        this.inputOne = _input1;
        this.labelOne = _label1;
        this.frameOne = _frame;
        this.iconOne = _clear1;
        this.inputTwo = _input2;
        this.labelTwo = _label2;
        this.iconTwo = _clear2;
        this.toolbar = _toolbar;
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    /**
     * Inflates scene_form unattached; the arguments follow the constructor's positional order.
     */
    @NonNull
    public static ConstraintFormBinding inflate(@NonNull LayoutInflater _inflater)
    {
        // A null parent with attachToRoot false leaves the root detached. Its own layout_
        // attributes have no parent to take effect in, so the host that adds it decides its size.
        View _root = _inflater.inflate(R.layout.scene_form, null, false);
        // Lookups go to the constructor unchecked, so every id listed here must exist in
        // scene_form with a matching view type. A view of the wrong class fails with
        // ClassCastException at this call.
        return new ConstraintFormBinding((ConstraintLayout) _root,
                _root.findViewById(R.id.sf_name), _root.findViewById(R.id.sf_name_tip),
                _root.findViewById(R.id.sf_panel_name), _root.findViewById(R.id.sf_picture),
                _root.findViewById(R.id.sf_panel_time), _root.findViewById(R.id.sf_time),
                _root.findViewById(R.id.sf_time_tip), _root.findViewById(R.id.sf_devices),
                _root.findViewById(R.id.sf_picture_pick), _root.findViewById(R.id.sf_panel_rows),
                ToolbarCardBinding.bind(_root.findViewById(R.id.main_toolbar)));
    }

}
