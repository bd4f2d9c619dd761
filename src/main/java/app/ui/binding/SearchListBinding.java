/*
 * Binds a ConstraintLayout-rooted search screen with a RecyclerView, two text views, a search
 * field, a footer LinearLayout and a nested toolbar binding. inflate loads the layout detached,
 * looks up each id and hands the views to the constructor by position. The constructor stores all
 * of them.
 */
package app.ui.binding;

import android.view.View;
import com.soldavel.lms.R;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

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
     * Parameter names and field names differ: _message is stored as subtitleView and _bar as
     * footerContainer.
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

    /**
     * Returns the ConstraintLayout cast during inflate or passed in directly.
     */
    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    /**
     * Inflates search_list (the select-gateway screen): toolbar, search row with its clear text,
     * the empty tip, the list and a footer bar.
     */
    @NonNull
    public static SearchListBinding inflate(@NonNull LayoutInflater _inflater)
    {
        ConstraintLayout _root = (ConstraintLayout) _inflater.inflate(R.layout.search_list, null, false);
        // Traced by position, search_list_empty fills titleView, search_list_clear fills
        // subtitleView, search_list_input fills searchInput and search_list_footer fills
        // footerContainer. The root is already a ConstraintLayout from the cast above.
        return new SearchListBinding(_root, _root.findViewById(R.id.search_list_empty), _root.findViewById(R.id.search_list_list),
                _root.findViewById(R.id.search_list_clear), _root.findViewById(R.id.search_list_input),
                _root.findViewById(R.id.search_list_footer), ToolbarCardBinding.bind(_root.findViewById(R.id.search_list_toolbar)));
    }
}
