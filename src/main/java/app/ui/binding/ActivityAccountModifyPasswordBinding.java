/*
 * Holds the views of activity_account_modify_password as fields. inflate inflates the layout
 * against an optional parent and attaches the root when asked. It then finds each view by id with
 * find, which throws on a missing id, and passes the views to the constructor, which only stores
 * them. The three password inputs each come as an EditText followed by its tip TextView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;

/**
 * Binding for activity_account_modify_password (AccountModifyAdminPasswordActivity): the old, new
 * and repeated password fields, each with its tip, under a toolbar card.
 */
public final class ActivityAccountModifyPasswordBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final EditText inputOldPasswordET;
    @NonNull
    public final TextView inputOldPasswordTipTv;
    @NonNull
    public final EditText inputNewPasswordET;
    @NonNull
    public final TextView inputNewPasswordTipTv;
    @NonNull
    public final EditText inputNewPasswordAgainET;
    @NonNull
    public final TextView inputNewPasswordAgainTipTv;
    /**
     * A nested binding wrapped around the view with id toolbar.
     */
    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * The parameters run as old, new and repeat, each an EditText followed by its tip TextView.
     * Because the pairs share types, swapping two pairs compiles but binds the wrong fields.
     */
    public ActivityAccountModifyPasswordBinding(@NonNull LinearLayout rootView,
                                                @NonNull EditText inputOldPasswordET, @NonNull TextView inputOldPasswordTipTv,
                                                @NonNull EditText inputNewPasswordET, @NonNull TextView inputNewPasswordTipTv,
                                                @NonNull EditText inputNewPasswordAgainET, @NonNull TextView inputNewPasswordAgainTipTv,
                                                @NonNull ToolbarCardBinding toolbar) {
        this.rootView = rootView;
        this.inputOldPasswordET = inputOldPasswordET;
        this.inputOldPasswordTipTv = inputOldPasswordTipTv;
        this.inputNewPasswordET = inputNewPasswordET;
        this.inputNewPasswordTipTv = inputNewPasswordTipTv;
        this.inputNewPasswordAgainET = inputNewPasswordAgainET;
        this.inputNewPasswordAgainTipTv = inputNewPasswordAgainTipTv;
        this.toolbar = toolbar;
    }

    /**
     * Returns the root LinearLayout of the inflated layout.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAccountModifyPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent without attaching gives the root LayoutParams of parent's type, and the
        // explicit addView below attaches it. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_account_modify_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Each find result is cast to its field's class, so a view of another class under an id
        // throws ClassCastException here.
        return new ActivityAccountModifyPasswordBinding((LinearLayout) root,
                (EditText) find(root, R.id.inputOldPasswordET),
                (TextView) find(root, R.id.inputOldPasswordTipTv),
                (EditText) find(root, R.id.inputNewPasswordET),
                (TextView) find(root, R.id.inputNewPasswordTipTv),
                (EditText) find(root, R.id.inputNewPasswordAgainET),
                (TextView) find(root, R.id.inputNewPasswordAgainTipTv),
                ToolbarCardBinding.bind(find(root, R.id.toolbar)));
    }

    /**
     * Returns the view with this id or throws NullPointerException. The message names the id
     * through getResourceName, for example ending in id/inputOldPasswordET.
     */
    private static View find(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}
