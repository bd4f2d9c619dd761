/*
 * Binds a RelativeLayout-rooted layout with a title, a RecyclerView and a nested toolbar binding.
 * inflate checks the icon, title, list and toolbar ids one by one. At the first absent view it
 * throws a NullPointerException carrying that id's resource name; otherwise it binds the toolbar
 * and builds the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soldavel.lms.R;
import androidx.viewbinding.ViewBinding;

public final class ListRelativeBinding implements ViewBinding
{
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * The first two parameters are both RelativeLayout. inflate passes the same inflated root for
     * each, and the first is the one getRoot returns.
     */
    public ListRelativeBinding(@NonNull RelativeLayout _avRoot,
                               @NonNull RelativeLayout _root,
                               @NonNull ImageView _icon,
                               @NonNull TextView _title,
                               @NonNull RecyclerView _list,
                               @NonNull ToolbarCardBinding _toolbar)
    {
        this.rootView = _avRoot;
        this.titleView = _title;
        this.recyclerView = _list;
        this.toolbar = _toolbar;
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    @NonNull
    public static ListRelativeBinding inflate(@NonNull LayoutInflater _inflater)
    {
        View _root = _inflater.inflate(R.layout.list_relative, null, false);
        // The cast runs before any lookup, so a layout whose top element is not a RelativeLayout
        // fails with ClassCastException before the id checks.
        RelativeLayout _rt = (RelativeLayout) _root;
        // Holds the id of the lookup in progress, so a failed check can report it through
        // getResourceName.
        int _id;
        ImageView _icon =
                _root.findViewById(_id = R.id.lri_icon);
        if (_icon == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        TextView _title =
                _root.findViewById(_id = R.id.ui_title);
        if (_title == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        RecyclerView _list =
                _root.findViewById(_id = R.id.ls_list);
        if (_list == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        View _toolbar =
                _root.findViewById(_id = R.id.lri_toolbar);
        if (_toolbar == null)
            throw new NullPointerException("Missing required view with ID: ".concat(_root.getResources().getResourceName(_id)));
        // Bound only after every check passes, so the nested binding is not built from null here.
        ToolbarCardBinding _tmp =
                ToolbarCardBinding.bind(_toolbar);
        return new ListRelativeBinding((RelativeLayout) _root, _rt, _icon, _title, _list, _tmp);
    }
}
