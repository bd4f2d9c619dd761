/*
 * Gathers the views of the group add/edit screen into one object. Unlike the inflating bindings,
 * it has no inflate and does no lookups. The constructor only copies its nineteen arguments into
 * final fields, and getRoot returns the root it was given.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for activity_group_edit (GroupAddOrEditActivity). The activity looks the views up itself
 * and passes them in this order.
 */
public final class GroupEditBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView groupAddrImage;
    @NonNull
    public final FrameLayout groupAddressLayout;
    @NonNull
    public final TextView groupAddressTv;
    @NonNull
    public final TextView groupBelongGatewayNameTv;
    @NonNull
    public final FrameLayout groupBelongGatewayLayout;
    @NonNull
    public final TextView groupBelongOrSelectGatewayTv;
    @NonNull
    public final FrameLayout groupDeleteLayout;
    /**
     * The only EditText held; every other field is a layout, a label, an image or the toolbar
     * binding.
     */
    @NonNull
    public final EditText groupNameEditTv;
    @NonNull
    public final FrameLayout groupSelectGatewayLayout;
    @NonNull
    public final ImageView groupSelectGatewayImage;
    @NonNull
    public final ImageView groupSelectTypeImage;
    @NonNull
    public final FrameLayout groupSettingParamsLayout;
    @NonNull
    public final TextView groupSettingParamsTv;
    @NonNull
    public final ImageView groupTypeImage;
    @NonNull
    public final FrameLayout groupIconLayout;
    @NonNull
    public final TextView groupTypeTv;
    @NonNull
    public final TextView groupTipTv;
    /**
     * Typed as a ToolbarCardBinding rather than a View, so the caller must bind the toolbar card
     * before constructing this object.
     */
    @NonNull
    public final ToolbarCardBinding toolbarCard;

    /**
     * Many parameters share a type: six TextViews, six FrameLayouts and four ImageViews. Passing
     * two of the same type in swapped order still compiles and only shows up at run time as the
     * wrong view being updated.
     */
    public GroupEditBinding(@NonNull LinearLayout rootView, @NonNull ImageView groupAddrImage,
                            @NonNull FrameLayout groupAddressLayout, @NonNull TextView groupAddressTv,
                            @NonNull TextView groupBelongGatewayNameTv, @NonNull FrameLayout groupBelongGatewayLayout,
                            @NonNull TextView groupBelongOrSelectGatewayTv, @NonNull FrameLayout groupDeleteLayout,
                            @NonNull EditText groupNameEditTv, @NonNull FrameLayout groupSelectGatewayLayout,
                            @NonNull ImageView groupSelectGatewayImage, @NonNull ImageView groupSelectTypeImage,
                            @NonNull FrameLayout groupSettingParamsLayout, @NonNull TextView groupSettingParamsTv,
                            @NonNull ImageView groupTypeImage, @NonNull FrameLayout groupIconLayout,
                            @NonNull TextView groupTypeTv, @NonNull TextView groupTipTv,
                            @NonNull ToolbarCardBinding toolbarCard) {
        // Nothing checks the arguments. @NonNull is only an annotation, so a null argument passes
        // straight into its field.
        this.rootView = rootView;
        this.groupAddrImage = groupAddrImage;
        this.groupAddressLayout = groupAddressLayout;
        this.groupAddressTv = groupAddressTv;
        this.groupBelongGatewayNameTv = groupBelongGatewayNameTv;
        this.groupBelongGatewayLayout = groupBelongGatewayLayout;
        this.groupBelongOrSelectGatewayTv = groupBelongOrSelectGatewayTv;
        this.groupDeleteLayout = groupDeleteLayout;
        this.groupNameEditTv = groupNameEditTv;
        this.groupSelectGatewayLayout = groupSelectGatewayLayout;
        this.groupSelectGatewayImage = groupSelectGatewayImage;
        this.groupSelectTypeImage = groupSelectTypeImage;
        this.groupSettingParamsLayout = groupSettingParamsLayout;
        this.groupSettingParamsTv = groupSettingParamsTv;
        this.groupTypeImage = groupTypeImage;
        this.groupIconLayout = groupIconLayout;
        this.groupTypeTv = groupTypeTv;
        this.groupTipTv = groupTipTv;
        this.toolbarCard = toolbarCard;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the root as given; this binding neither attaches nor detaches it.
        return rootView;
    }
}
