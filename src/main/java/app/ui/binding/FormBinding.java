/*
 * Binds a LinearLayout-rooted form with three labelled input rows, a framed area, a submit button
 * and a nested toolbar binding. inflate loads the layout detached, looks up each child by id and
 * passes the views by position to the constructor. The constructor stores every argument in a
 * final field.
 */
package app.ui.binding;

import android.view.View;
import com.soldavel.lms.R;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FormBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final EditText emailInput;

    @NonNull
    public final LinearLayout emailContainer;

    @NonNull
    public final TextView emailLabel;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final EditText nameInput;

    @NonNull
    public final LinearLayout nameContainer;

    @NonNull
    public final TextView nameLabel;

    @NonNull
    public final EditText phoneInput;

    @NonNull
    public final LinearLayout phoneContainer;

    @NonNull
    public final TextView phoneLabel;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * Parameters come in row order (email, name, phone, each as input, container and label),
     * followed by the frame, the button and the toolbar. The field declarations follow a different
     * order, so match by name, not position, when adding a view.
     */
    public FormBinding(@NonNull LinearLayout _root,
                       @NonNull EditText _email,
                       @NonNull LinearLayout _emailContainer,
                       @NonNull TextView _emailLabel,
                       @NonNull EditText _name,
                       @NonNull LinearLayout _nameContainer,
                       @NonNull TextView _nameLabel,
                       @NonNull EditText _phone,
                       @NonNull LinearLayout _phoneContainer,
                       @NonNull TextView _phoneLabel,
                       @NonNull FrameLayout _frame,
                       @NonNull Button _submit,
                       @NonNull ToolbarCardBinding _toolbar)
    {
        this.rootView = _root;
        this.emailInput = _email;
        this.emailContainer = _emailContainer;
        this.emailLabel = _emailLabel;
        this.contentFrame = _frame;
        this.nameInput = _name;
        this.nameContainer = _nameContainer;
        this.nameLabel = _nameLabel;
        this.phoneInput = _phone;
        this.phoneContainer = _phoneContainer;
        this.phoneLabel = _phoneLabel;
        this.submitButton = _submit;
        this.toolbar = _toolbar;
    }

    /**
     * Returns the LinearLayout root passed to the constructor.
     */
    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    /**
     * Inflates activity_dali_setting_params (max, min and power-on level rows, reset button) and
     * binds its views in the constructor's order.
     */
    @NonNull
    public static FormBinding inflate(@NonNull LayoutInflater _inflater)
    {
        // attachToRoot is false and no parent is given, so the view is not added anywhere until
        // the caller adds it.
        View v = _inflater.inflate(R.layout.activity_dali_setting_params, null, false);
        // Each findViewById result is inferred to the matching parameter type, so a view of the
        // wrong class fails here with ClassCastException. form_frame lands in contentFrame and
        // form_submit lands in submitButton.
        return new FormBinding((LinearLayout) v, v.findViewById(R.id.form_email_input), v.findViewById(R.id.form_email_container),
                v.findViewById(R.id.form_email_label), v.findViewById(R.id.form_name_input), v.findViewById(R.id.form_name_container),
                v.findViewById(R.id.form_name_label), v.findViewById(R.id.form_phone_input), v.findViewById(R.id.form_phone_container),
                v.findViewById(R.id.form_phone_label), v.findViewById(R.id.form_frame), v.findViewById(R.id.form_submit),
                ToolbarCardBinding.bind(v.findViewById(R.id.form_toolbar)));
    }
}
