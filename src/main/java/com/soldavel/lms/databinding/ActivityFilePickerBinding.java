/*
 * Holds typed references to the views of the file-picker screen, so callers skip repeated lookups.
 * inflate builds the view tree from activity_file_picker and passes its root to the constructor.
 * The constructor finds each child by id and wraps the toolbar view in its own ToolbarCardBinding.
 * getRoot returns that tree for setContentView.
 */
package com.soldavel.lms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;

import app.ui.binding.ToolbarCardBinding;

/**
 * Binding for the activity_file_picker layout: the toolbar, the current folder, the go-up row,
 * the entry list, the selected count and the confirm button.
 */
public final class ActivityFilePickerBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ToolbarCardBinding toolbar;

    @NonNull
    public final TextView pathTv;

    @NonNull
    public final TextView goBackTv;

    @NonNull
    public final RecyclerView rvListFilePicker;

    @NonNull
    public final TextView selectedCountTv;

    @NonNull
    public final TextView confirmTv;

    /**
     * Every id must exist under _root, because findViewById returns null for a missing id and the
     * final fields cannot be filled in later. The toolbar lookup feeds straight into
     * ToolbarCardBinding.bind.
     */
    public ActivityFilePickerBinding(@NonNull LinearLayout _root)
    {
        this.rootView = _root;
        this.toolbar = ToolbarCardBinding.bind(_root.findViewById(R.id.toolbar));
        this.pathTv = _root.findViewById(R.id.pathTv);
        this.goBackTv = _root.findViewById(R.id.goBackTv);
        this.rvListFilePicker = _root.findViewById(R.id.rvListFilePicker);
        this.selectedCountTv = _root.findViewById(R.id.selectedCountTv);
        this.confirmTv = _root.findViewById(R.id.confirmTv);
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    @NonNull
    public static ActivityFilePickerBinding inflate(@NonNull LayoutInflater inflater)
    {
        // Inflating with no parent and attachToRoot false leaves the tree detached, so the root's
        // layout_ attributes apply only once it is attached. The cast requires the layout's root
        // element to be a LinearLayout, or it throws ClassCastException.
        return new ActivityFilePickerBinding((LinearLayout) inflater.inflate(R.layout.activity_file_picker, null, false));
    }
}
