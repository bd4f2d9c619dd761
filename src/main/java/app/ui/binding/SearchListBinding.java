package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding with a ConstraintLayout root, a search box, a list and a footer bar. All fields are
 * final and non-null.
 */
public final class SearchListBinding implements ViewBinding
{
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final LinearLayout footerContainer;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * The title comes before the list in argument order. subtitleView receives _message and
     * footerContainer receives _bar.
     */
    public SearchListBinding(@NonNull ConstraintLayout _root,
                             @NonNull TextView _title,
                             @NonNull RecyclerView _list,
                             @NonNull TextView _message,
                             @NonNull EditText _search,
                             @NonNull LinearLayout _bar,
                             @NonNull ToolbarCardBinding _toolbar)
    {
        this.rootView = _root;
        this.titleView = _title;
        this.recyclerView = _list;
        this.subtitleView = _message;
        this.searchInput = _search;
        this.footerContainer = _bar;
        this.toolbar = _toolbar;
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }
}
