/*
 * Inflates a layout with a RecyclerView, a toolbar, a card, an image, a title and a footer frame
 * under a ConstraintLayout root, checks that each one exists and returns them bound.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.soldavel.lms.view.CustomToolbar;

import androidx.viewbinding.ViewBinding;

public final class ToolbarListBinding implements ViewBinding {
    public final FrameLayout footer;
    public final ImageView image;
    public final RecyclerView list;
    public final ConstraintLayout rootView;
    public final TextView title;
    public final CustomToolbar toolbar;

    /**
     * Arguments follow the lookup order in inflate. The toolbar here is a direct CustomToolbar,
     * not a nested ToolbarCardBinding as in DetailBinding or ProfileBinding.
     */
    public ToolbarListBinding(ConstraintLayout constraintLayout, RecyclerView list, CustomToolbar toolbar, CardView cardView, ImageView imageView, TextView title, FrameLayout frameLayout) {
        this.rootView = constraintLayout;
        this.list = list;
        this.toolbar = toolbar;
        this.image = imageView;
        this.title = title;
        this.footer = frameLayout;
    }

    public static ToolbarListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is false, so the parent only supplies layout params. The explicit addView
        // below attaches the view when z is true, and that case requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(2131492996, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // i follows the lookup in progress, so the thrown message names the first absent view. If
        // the card were missing, i would be 2131296750.
        int i = 2131296748;
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(2131296748);
        if (recyclerView != null) {
            i = 2131296749;
            CustomToolbar customToolbar = (CustomToolbar) inflate.findViewById(2131296749);
            if (customToolbar != null) {
                i = 2131296750;
                CardView cardView = (CardView) inflate.findViewById(2131296750);
                if (cardView != null) {
                    i = 2131297353;
                    ImageView imageView = (ImageView) inflate.findViewById(2131297353);
                    if (imageView != null) {
                        i = 2131297354;
                        TextView textView = (TextView) inflate.findViewById(2131297354);
                        if (textView != null) {
                            i = 2131297355;
                            FrameLayout frameLayout = (FrameLayout) inflate.findViewById(2131297355);
                            if (frameLayout != null) {
                                // The root is cast to ConstraintLayout only after all six lookups
                                // succeed, so a wrong root type throws ClassCastException instead
                                // of the missing-view message.
                                return new ToolbarListBinding((ConstraintLayout) inflate, recyclerView, customToolbar, cardView, imageView, textView, frameLayout);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
