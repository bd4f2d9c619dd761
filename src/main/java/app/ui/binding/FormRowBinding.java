/*
 * Holds final references to a LinearLayout-rooted row layout's input, two labels, a container and
 * a nested toolbar binding. Callers build it by passing views to the constructor in parameter
 * order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FormRowBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout containerView;

    @NonNull
    public final EditText inputView;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * By position, _footer (the sixth parameter) becomes containerView, _title becomes labelOne
     * and _text becomes labelTwo. The order of the LinearLayout arguments therefore decides which
     * container is kept.
     */
    public FormRowBinding(@NonNull LinearLayout _root,
                          @NonNull FrameLayout _frame,
                          @NonNull TextView _hint,
                          @NonNull EditText _input,
                          @NonNull LinearLayout _line,
                          @NonNull LinearLayout _footer,
                          @NonNull TextView _title,
                          @NonNull TextView _text,
                          @NonNull RelativeLayout _otherFooter,
                          @NonNull ToolbarCardBinding _toolbar)
    {
        this.rootView = _root;
        this.inputView = _input;
        this.containerView = _footer;
        this.labelOne = _title;
        this.labelTwo = _text;
        this.toolbar = _toolbar;
    }

    /**
     * Returns the root passed in.
     */
    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }
}
