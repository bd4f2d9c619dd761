/*
 * Binds a ConstraintLayout layout holding one RecyclerView and a nested toolbar binding. inflate
 * loads it detached, looks up recycleListView and main_toolbar and constructs the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;

public final class RecyclerLayoutBinding implements ViewBinding
{
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ToolbarCardBinding toolbar;

    public RecyclerLayoutBinding(@NonNull ConstraintLayout _root,
                                 @NonNull RecyclerView _list,
                                 @NonNull ToolbarCardBinding _toolbar)
    {
        this.rootView = _root;
        this.recyclerView = _list;
        this.toolbar = _toolbar;
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }
    /**
     * Inflates recycler_layout unattached.
     */
    @NonNull
    public static RecyclerLayoutBinding inflate(@NonNull LayoutInflater _inflater)
    {
        View _root = _inflater.inflate(R.layout.recycler_layout, null, false);
        // The recycleListView lookup is passed on without a null check, and main_toolbar goes
        // through ToolbarCardBinding.bind before construction. The root cast throws
        // ClassCastException if the layout's top element is not a ConstraintLayout.
        return new RecyclerLayoutBinding((ConstraintLayout) _root, _root.findViewById(R.id.recycleListView),
                ToolbarCardBinding.bind(_root.findViewById(R.id.main_toolbar)));
    }
}
