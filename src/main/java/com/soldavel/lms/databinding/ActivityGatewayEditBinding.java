/*
 * Gives the gateway edit screen typed fields for its name input, tip texts, broadcast switch,
 * channel row and the rows that lead to other screens. inflate creates the tree from
 * activity_gateway_edit and binds the toolbar found under activity_gateway_edit_toolbar. It then
 * hands both to the private constructor, which looks up the remaining views from the root. Because
 * the constructor is private, inflate is the only way to get an instance, and getRoot returns the
 * inflated LinearLayout.
 */
package com.soldavel.lms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import app.ui.binding.ToolbarCardBinding;
import com.soldavel.lms.R;
import com.soldavel.lms.view.FixIOSSwitch;

/**
 * Gateway edit screen: name, broadcast switch, channel, tips and the rows that open the other gateway screens (ActivityGatewayEditBinding)
 */
public final class ActivityGatewayEditBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final EditText input;

    @NonNull
    public final TextView gatewayTipTv;

    @NonNull
    public final TextView gatewayUpdateAbleTipTv;

    @NonNull
    public final LinearLayout broadcastRow;

    @NonNull
    public final TextView broadcastTv;

    @NonNull
    public final FixIOSSwitch gatewayBroadcastSwitch;

    @NonNull
    public final LinearLayout gatewayChannelLayout;

    @NonNull
    public final TextView gatewayChannelTv;

    @NonNull
    public final LinearLayout rowThree;

    @NonNull
    public final LinearLayout rowFive;

    @NonNull
    public final LinearLayout rowSeven;

    @NonNull
    public final LinearLayout rowEight;

    @NonNull
    public final LinearLayout gatewayDeleteDaliLayout;

    @NonNull
    public final LinearLayout gatewaySendDatabaseDataLayout;

    @NonNull
    public final LinearLayout rowNine;

    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * The toolbar arrives already bound, while every other field is resolved here by id. Each id
     * must be present under rootView, since findViewById yields null for a missing one and the
     * fields are final.
     */
    private ActivityGatewayEditBinding(@NonNull LinearLayout rootView, @NonNull ToolbarCardBinding toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.input = rootView.findViewById(R.id.input);
        this.gatewayTipTv = rootView.findViewById(R.id.gatewayTipTv);
        this.gatewayUpdateAbleTipTv = rootView.findViewById(R.id.gatewayUpdateAbleTipTv);
        this.broadcastRow = rootView.findViewById(R.id.broadcastRow);
        this.broadcastTv = rootView.findViewById(R.id.broadcastTv);
        this.gatewayBroadcastSwitch = rootView.findViewById(R.id.gatewayBroadcastSwitch);
        this.gatewayChannelLayout = rootView.findViewById(R.id.gatewayChannelLayout);
        this.gatewayChannelTv = rootView.findViewById(R.id.gatewayChannelTv);
        this.rowThree = rootView.findViewById(R.id.rowThree);
        this.rowFive = rootView.findViewById(R.id.rowFive);
        this.rowSeven = rootView.findViewById(R.id.rowSeven);
        this.rowEight = rootView.findViewById(R.id.rowEight);
        this.gatewayDeleteDaliLayout = rootView.findViewById(R.id.gatewayDeleteDaliLayout);
        this.gatewaySendDatabaseDataLayout = rootView.findViewById(R.id.gatewaySendDatabaseDataLayout);
        this.rowNine = rootView.findViewById(R.id.rowNine);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGatewayEditBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false the tree stays detached, so the root's layout_
        // attributes take effect only once the caller attaches it, for example through
        // setContentView.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_gateway_edit, null, false);
        // The toolbar is looked up under activity_gateway_edit_toolbar, not the plain toolbar id
        // that some sibling bindings use. Renaming that id in the layout must be mirrored here.
        return new ActivityGatewayEditBinding(root, ToolbarCardBinding.bind(root.findViewById(R.id.activity_gateway_edit_toolbar)));
    }
}
