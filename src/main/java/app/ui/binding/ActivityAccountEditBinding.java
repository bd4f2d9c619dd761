/*
 * Gives the account edit screen typed fields for its views. inflate inflates the layout with no
 * parent, looks up each view with find, casts it to its field's class and passes the results to
 * the constructor, which stores them in the same order. A missing id stops construction with
 * NullPointerException. A view whose class differs from its cast throws ClassCastException. The
 * toolbar card field is taken from the view with id toolbar and wrapped by
 * ToolbarCardBinding.bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;
import com.soldavel.lms.view.FixIOSSwitch;

/**
 * Binding for activity_account_edit (AccountEditActivity): name, password and repeat with their
 * tips, the modify-password row, the remote-control switch, the devices row and the delete row.
 */
public final class ActivityAccountEditBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final EditText accountNameEditTv;
    @NonNull
    public final TextView accountNameTipTv;
    /**
     * The row around the first password field, held as its own field apart from the EditText and
     * its tip.
     */
    @NonNull
    public final LinearLayout accountSetPasswordLayout;
    @NonNull
    public final EditText accountSetPasswordEditTv;
    @NonNull
    public final TextView accountSetPasswordTipTv;
    /**
     * The row around the repeat field, held apart in the same way as the first password row.
     */
    @NonNull
    public final LinearLayout accountSetPasswordAgainLayout;
    @NonNull
    public final EditText accountSetPasswordAgainEditTv;
    @NonNull
    public final TextView accountSetPasswordAgainTipTv;
    @NonNull
    public final FrameLayout accountModifyPasswordLayout;
    /**
     * Typed FixIOSSwitch, so the view under this id must be that class or a subclass, or the cast
     * in inflate throws.
     */
    @NonNull
    public final FixIOSSwitch accountCanRemoteControlSwitch;
    @NonNull
    public final FrameLayout accountPasswordAction;
    @NonNull
    public final FrameLayout accountDeleteLayout;
    /**
     * Bound from the view with id toolbar, so the field name and the layout id differ.
     */
    @NonNull
    public final ToolbarCardBinding toolbarCard;

    /**
     * Parameters must come in this order. Several neighbours share a type, such as the EditText
     * and TextView pairs and the FrameLayout rows, so swapping two of them still compiles and
     * binds the wrong view.
     */
    public ActivityAccountEditBinding(@NonNull LinearLayout rootView,
            @NonNull EditText accountNameEditTv,
            @NonNull TextView accountNameTipTv,
            @NonNull LinearLayout accountSetPasswordLayout,
            @NonNull EditText accountSetPasswordEditTv,
            @NonNull TextView accountSetPasswordTipTv,
            @NonNull LinearLayout accountSetPasswordAgainLayout,
            @NonNull EditText accountSetPasswordAgainEditTv,
            @NonNull TextView accountSetPasswordAgainTipTv,
            @NonNull FrameLayout accountModifyPasswordLayout,
            @NonNull FixIOSSwitch accountCanRemoteControlSwitch,
            @NonNull FrameLayout accountPasswordAction,
            @NonNull FrameLayout accountDeleteLayout,
            @NonNull ToolbarCardBinding toolbarCard) {
        this.rootView = rootView;
        this.accountNameEditTv = accountNameEditTv;
        this.accountNameTipTv = accountNameTipTv;
        this.accountSetPasswordLayout = accountSetPasswordLayout;
        this.accountSetPasswordEditTv = accountSetPasswordEditTv;
        this.accountSetPasswordTipTv = accountSetPasswordTipTv;
        this.accountSetPasswordAgainLayout = accountSetPasswordAgainLayout;
        this.accountSetPasswordAgainEditTv = accountSetPasswordAgainEditTv;
        this.accountSetPasswordAgainTipTv = accountSetPasswordAgainTipTv;
        this.accountModifyPasswordLayout = accountModifyPasswordLayout;
        this.accountCanRemoteControlSwitch = accountCanRemoteControlSwitch;
        this.accountPasswordAction = accountPasswordAction;
        this.accountDeleteLayout = accountDeleteLayout;
        this.toolbarCard = toolbarCard;
    }

    /**
     * Returns the root LinearLayout, which is the view to show for this screen.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAccountEditBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not turned into LayoutParams, and
        // attaching the root is left to the caller. For example, setContentView(getRoot()) would
        // attach it.
        View root = inflater.inflate(R.layout.activity_account_edit, null, false);
        // The argument order here mirrors the constructor's parameter order one for one.
        return new ActivityAccountEditBinding((LinearLayout) root,
                (EditText) find(root, R.id.accountNameEditTv),
                (TextView) find(root, R.id.accountNameTipTv),
                (LinearLayout) find(root, R.id.accountSetPasswordLayout),
                (EditText) find(root, R.id.accountSetPasswordEditTv),
                (TextView) find(root, R.id.accountSetPasswordTipTv),
                (LinearLayout) find(root, R.id.accountSetPasswordAgainLayout),
                (EditText) find(root, R.id.accountSetPasswordAgainEditTv),
                (TextView) find(root, R.id.accountSetPasswordAgainTipTv),
                (FrameLayout) find(root, R.id.accountModifyPasswordLayout),
                (FixIOSSwitch) find(root, R.id.accountCanRemoteControlSwitch),
                (FrameLayout) find(root, R.id.accountPasswordAction),
                (FrameLayout) find(root, R.id.accountDeleteLayout),
                ToolbarCardBinding.bind(find(root, R.id.toolbar)));
    }

    /**
     * Returns the view with this id or throws NullPointerException. The message names the id
     * through getResourceName, for example ending in id/accountNameEditTv.
     */
    private static View find(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}
