/*
 * Binds a LinearLayout-rooted list screen with a title, a RecyclerView, a search field, its clear
 * icon, the ls_empty LinearLayout and a nested toolbar binding. inflate looks the views up in
 * constructor order. At the first missing one it throws a NullPointerException that names the id.
 * After that it binds the toolbar and constructs, so after inflate returns every field is
 * non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soldavel.lms.R;
import androidx.viewbinding.ViewBinding;

public final class ListSearchBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final EditText searchInput;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * The parameter list runs title, list, search, clear icon, empty layout, toolbar, matching the
     * lookup order in inflate; _empty becomes emptyLayout.
     */
    public ListSearchBinding(
            @NonNull LinearLayout _root,
            @NonNull TextView _title,
            @NonNull RecyclerView _list,
            @NonNull EditText _search,
            @NonNull ImageView _clear,
            @NonNull LinearLayout _empty,
            @NonNull ToolbarCardBinding _toolbar)
    {
        this.rootView = _root;
        this.titleView = _title;
        this.recyclerView = _list;
        this.searchInput = _search;
        this.emptyLayout = _empty;
        this.toolbar = _toolbar;
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    @NonNull
    public static ListSearchBinding inflate(@NonNull LayoutInflater _inflater)
    {
        // Inflated detached from any parent; the cast to LinearLayout waits until the constructor
        // call.
        View _root = _inflater.inflate(R.layout.list_search, null, false);
        // Reassigned inside each lookup so the failure message refers to the id just tried. For
        // example, a missing ls_empty gives a message ending in its package:id/ls_empty name.
        int _id;
        TextView _title =
                _root.findViewById(_id = R.id.ui_title);
        if (_title == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        RecyclerView _list =
                _root.findViewById(_id = R.id.ls_list);
        if (_list == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        EditText _search =
                _root.findViewById(_id = R.id.ui_search);
        if (_search == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        ImageView _clear =
                _root.findViewById(_id = R.id.ui_search_close);
        if (_clear == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        LinearLayout _empty =
                _root.findViewById(_id = R.id.ls_empty);
        if (_empty == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        View _toolbar =
                _root.findViewById(_id = R.id.main_toolbar);
        if (_toolbar == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        // Reached only when the toolbar view exists, so bind receives a non-null view.
        ToolbarCardBinding _tmp =
                ToolbarCardBinding.bind(_toolbar);
        return new ListSearchBinding((LinearLayout) _root, _title, _list, _search, _clear, _empty, _tmp);
    }
}
