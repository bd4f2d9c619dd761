/*
 * Holds the three label and input pairs of an edit card plus its embedded toolbar binding. No bind
 * or inflate factory is declared, so instances come only from the constructor, and getRoot returns
 * the ConstraintLayout passed first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class EditCardBinding implements ViewBinding {
    public final EditText firstInput;
    public final TextView firstLabel;
    public final EditText secondInput;
    public final TextView secondLabel;
    public final EditText thirdInput;
    public final TextView thirdLabel;

    public final ConstraintLayout root;
    public final ToolbarCardBinding toolbar;

    /**
     * Callers must pass views in this exact positional order. Several arguments share a type, so a
     * mistake compiles and binds the wrong widget.
     */
    public EditCardBinding(ConstraintLayout constraintLayout, ImageView imageView, ImageView imageView2, ImageView imageView3, TextView label, EditText firstInput, TextView firstLabel, EditText secondInput, TextView textView2, TextView secondLabel, TextView textView3, EditText thirdInput, TextView thirdLabel, ToolbarCardBinding toolbarCardBinding) {
        this.root = constraintLayout;
        this.firstInput = firstInput;
        this.firstLabel = firstLabel;
        this.secondInput = secondInput;
        this.secondLabel = secondLabel;
        this.thirdInput = thirdInput;
        this.thirdLabel = thirdLabel;
        this.toolbar = toolbarCardBinding;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
