/*
 * Binds the area add or edit layout by looking its views up in the constructor instead of in
 * inflate. Each field is set with findViewById under the given root. No check runs, so a missing
 * id leaves that field null. The toolbar card comes from id toolbar_card.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;

/**
 * Binding for the activity_area_add_or_edit layout (AreaAddOrEditActivity): the toolbar card, the area name
 * field and its tip, the picture row and the device row.
 */
public final class ActivityAreaAddOrEditBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ToolbarCardBinding toolbarCard;
    @NonNull
    public final EditText areaNameEditTv;
    @NonNull
    public final TextView areaNameTipTv;
    @NonNull
    public final ImageView areaImage;
    @NonNull
    public final LinearLayout pickImageLayout;
    @NonNull
    public final LinearLayout selectDeviceLayout;

    /**
     * Accepts any LinearLayout containing these ids, so a tree inflated elsewhere can be bound as
     * well.
     */
    public ActivityAreaAddOrEditBinding(@NonNull LinearLayout _root)
    {
        this.rootView = _root;
        this.toolbarCard = ToolbarCardBinding.bind(_root.findViewById(R.id.toolbar_card));
        this.areaNameEditTv = _root.findViewById(R.id.areaNameEditTv);
        this.areaNameTipTv = _root.findViewById(R.id.areaNameTipTv);
        this.areaImage = _root.findViewById(R.id.areaImage);
        this.pickImageLayout = _root.findViewById(R.id.pickImageLayout);
        this.selectDeviceLayout = _root.findViewById(R.id.selectDeviceLayout);
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    @NonNull
    public static ActivityAreaAddOrEditBinding inflate(@NonNull LayoutInflater _inflater)
    {
        // Inflates with no parent and casts the root to LinearLayout, which the layout's outermost
        // element must be.
        return new ActivityAreaAddOrEditBinding((LinearLayout) _inflater.inflate(R.layout.activity_area_add_or_edit, null, false));
    }
}
