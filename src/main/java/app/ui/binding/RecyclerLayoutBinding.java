package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding with a ConstraintLayout root holding a RecyclerView and a toolbar. All three references
 * are final and non-null.
 */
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
}
