/*
 * Binds a CardView whose required child is a CustomToolbar; the other bindings here embed it for
 * their toolbar area.
 */
package app.ui.binding;

import android.view.View;

import androidx.cardview.widget.CardView;

import com.soldavel.lms.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;

public final class ToolbarCardBinding implements ViewBinding {
    public final CardView rootView;
    public final CustomToolbar toolbar;

    public ToolbarCardBinding(CardView cardView, CustomToolbar toolbar) {
        this.rootView = cardView;
        this.toolbar = toolbar;
    }

    public static ToolbarCardBinding bind(View view) {
        // The same id serves for the lookup and for the error message, so a missing toolbar is
        // reported by name. The view itself must be a CardView, or the cast throws
        // ClassCastException.
        CustomToolbar customToolbar = (CustomToolbar) view.findViewById(2131296334);
        if (customToolbar != null) {
            return new ToolbarCardBinding((CardView) view, customToolbar);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(2131296334)));
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
