/*
 * Holds the views of activity_account_manager so callers reach them as fields instead of repeated
 * lookups. inflate builds the view tree, attaches it to parent if asked, and then looks up each
 * view with find, which throws when an id is missing. The constructor only stores what inflate
 * found. The toolbar field is a nested binding, made by ToolbarCardBinding.bind from the view with
 * id toolbar.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;

/**
 * Binding for activity_account_manager (AccountManagerActivity): avatar row, password row and
 * sub-account row under a toolbar card.
 */
public final class AccountManagerUi implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final FrameLayout avatarLayout;
    @NonNull
    public final ImageView headIconCV;
    @NonNull
    public final FrameLayout modifyPasswordLayout;
    @NonNull
    public final TextView modifyPasswordTv;
    @NonNull
    public final FrameLayout subAccountManagerLayout;
    /**
     * A nested binding over the included toolbar card rather than a single view.
     */
    @NonNull
    public final ToolbarCardBinding toolbar;

    public AccountManagerUi(@NonNull LinearLayout rootView, @NonNull FrameLayout avatarLayout,
                            @NonNull ImageView headIconCV, @NonNull FrameLayout modifyPasswordLayout,
                            @NonNull TextView modifyPasswordTv, @NonNull FrameLayout subAccountManagerLayout,
                            @NonNull ToolbarCardBinding toolbar) {
        this.rootView = rootView;
        this.avatarLayout = avatarLayout;
        this.headIconCV = headIconCV;
        this.modifyPasswordLayout = modifyPasswordLayout;
        this.modifyPasswordTv = modifyPasswordTv;
        this.subAccountManagerLayout = subAccountManagerLayout;
        this.toolbar = toolbar;
    }

    /**
     * Returns the LinearLayout the layout inflates to, which is the view a caller hands to
     * setContentView or adds to a parent.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountManagerUi inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated against parent without attaching, so the root's layout_
        // attributes become LayoutParams of parent's type; attaching is then done by hand. When
        // attachToParent is true, parent must be non-null, since addView is called on it.
        View root = inflater.inflate(R.layout.activity_account_manager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new AccountManagerUi((LinearLayout) root,
                (FrameLayout) find(root, R.id.avatarLayout),
                (ImageView) find(root, R.id.headIconCV),
                (FrameLayout) find(root, R.id.modifyPasswordLayout),
                (TextView) find(root, R.id.modifyPasswordTv),
                (FrameLayout) find(root, R.id.subAccountManagerLayout),
                ToolbarCardBinding.bind(find(root, R.id.toolbar)));
    }

    /**
     * Returns the view with this id under root. A missing view throws NullPointerException, and
     * getResourceName puts the full name in the message, which ends in id/avatarLayout for that
     * view.
     */
    private static View find(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}
