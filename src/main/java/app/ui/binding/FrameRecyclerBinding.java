/*
 * Inflates a layout that holds a title and a RecyclerView inside a FrameLayout root, checks that
 * both children exist and returns them bound.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class FrameRecyclerBinding implements ViewBinding {
    public final RecyclerView list;
    public final FrameLayout rootView;
    public final TextView title;

    public FrameRecyclerBinding(FrameLayout frameLayout, TextView title, RecyclerView list) {
        this.rootView = frameLayout;
        this.title = title;
        this.list = list;
    }

    /**
     * Inflates with attachToRoot false, so the parent's layout params are applied without
     * attaching; the view is then added by hand when z is true, and viewGroup must be non-null in
     * that case. A missing child throws NullPointerException naming its id. A root that is not a
     * FrameLayout throws ClassCastException.
     */
    public static FrameRecyclerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(2131492995, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        int i = 2131297082;
        TextView textView = (TextView) inflate.findViewById(2131297082);
        if (textView != null) {
            i = 2131297210;
            RecyclerView recyclerView = (RecyclerView) inflate.findViewById(2131297210);
            if (recyclerView != null) {
                return new FrameRecyclerBinding((FrameLayout) inflate, textView, recyclerView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
