/*
 * Holds typed references to the DALI delete screen's views, filled only by whoever calls the
 * constructor; nothing here inflates or looks anything up. getRoot returns the root LinearLayout.
 * The fields carry no null annotations, and each one keeps the argument it was given.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldavel.lms.view.IOSSwitch;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for the DALI delete screen (activity_gateway_delete_dali): channel choice, delete per
 * channel, delete or switch one short address, and a raw DALI command (type, address, two opcodes)
 * with its three send rows. Built by hand in GatewayDeleteDaliActivity.createLayout; the
 * constructor takes the views in the order of their ids.
 */
public final class ActivityBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final EditText addressET;
    public final FrameLayout firstCommandView;
    public final EditText cmdTypeET;
    public final TextView daliChannelTv;
    /**
     * A plain IOSSwitch, not the FixIOSSwitch class used by some other screens.
     */
    public final IOSSwitch addressSwitch;
    public final TextView daliOnOffTv;
    public final FrameLayout channel1DeleteView;
    public final FrameLayout channel2DeleteView;
    public final FrameLayout sendAddressView;
    public final EditText enterDaliAddressET;
    public final FrameLayout secondCommandView;
    public final EditText opCode2ET;
    public final EditText opCodeET;
    public final FrameLayout channelSelectView;
    /**
     * A Button, while the first and second command views are FrameLayouts.
     */
    public final Button thirdCommandView;
    public final ToolbarCardBinding toolbarCard;

    /**
     * Argument order is fixed by this signature. Neighbours of the same type, such as
     * channel1DeleteView, channel2DeleteView and sendAddressView, still compile when swapped, so a
     * swap binds the wrong row with no error.
     */
    public ActivityBinding(LinearLayout rootView, EditText addressET, FrameLayout firstCommandView, EditText cmdTypeET,
                           TextView daliChannelTv, IOSSwitch addressSwitch, TextView daliOnOffTv,
                           FrameLayout channel1DeleteView, FrameLayout channel2DeleteView, FrameLayout sendAddressView,
                           EditText enterDaliAddressET, FrameLayout enterDaliAddressLayout, FrameLayout secondCommandView,
                           EditText opCode2ET, EditText opCodeET, FrameLayout opCodeLayout, FrameLayout channelSelectView,
                           Button thirdCommandView, ToolbarCardBinding toolbarCard) {
        this.rootView = rootView;
        this.addressET = addressET;
        this.firstCommandView = firstCommandView;
        this.cmdTypeET = cmdTypeET;
        this.daliChannelTv = daliChannelTv;
        this.addressSwitch = addressSwitch;
        this.daliOnOffTv = daliOnOffTv;
        this.channel1DeleteView = channel1DeleteView;
        this.channel2DeleteView = channel2DeleteView;
        this.sendAddressView = sendAddressView;
        this.enterDaliAddressET = enterDaliAddressET;
        this.secondCommandView = secondCommandView;
        this.opCode2ET = opCode2ET;
        this.opCodeET = opCodeET;
        this.channelSelectView = channelSelectView;
        this.thirdCommandView = thirdCommandView;
        this.toolbarCard = toolbarCard;
    }

    /**
     * Returns the root LinearLayout passed to the constructor.
     */
    @Override
    public View getRoot() {
        return this.rootView;
    }
}
