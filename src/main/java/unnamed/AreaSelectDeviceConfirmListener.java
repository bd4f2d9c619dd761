/*
 * Confirms or cancels device selection in AreaSelectDeviceActivity. Code 0 just closes the screen.
 * Code 1 rebuilds three collections from selectedDeviceMap: the flat device list, the set of
 * gateway indexes, and a map from each gateway index to its device indexes. It then checks each
 * gateway's device count against that gateway's limit. When a count is too high it shows a dialog
 * and keeps the screen open; otherwise it posts a GroupListHolder and closes. Any other code
 * throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import com.soldavel.lms.R;
import com.soldavel.lms.activity.Area.AreaSelectDeviceActivity;

import java.util.ArrayList;
import java.util.Iterator;

import app.model.holder.GroupListHolder;
import app.gateway.handler.GatewayManager;
import app.gateway.DeviceInfo;
import app.gateway.Gateway;
import kotlin.jvm.internal.Intrinsics;

public final class AreaSelectDeviceConfirmListener implements View.OnClickListener {
    public final int action;
    public final Object activity;

    public AreaSelectDeviceConfirmListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.action != 0) {
            if (this.action != 1) {
                throw null;
            }
            ((AreaSelectDeviceActivity) this.activity).deviceList.clear();
            ((AreaSelectDeviceActivity) this.activity).selectedIndexSet.clear();
            ((AreaSelectDeviceActivity) this.activity).deviceIndexGroups.clear();
            // The three collections are cleared before this loop, so pressing confirm again
            // rebuilds them without duplicates.
            for (DeviceInfo device : ((AreaSelectDeviceActivity) this.activity).selectedDeviceMap.values()) {
                ((AreaSelectDeviceActivity) this.activity).deviceList.add(device);
                ((AreaSelectDeviceActivity) this.activity).selectedIndexSet.add(Integer.valueOf(device.getGatewayInfoIndex()));
                // Groups device indexes per gateway. For example, devices 3 and 9 on gateway 2
                // give the entry 2 to [3, 9].
                if (((AreaSelectDeviceActivity) this.activity).deviceIndexGroups.containsKey(Integer.valueOf(device.getGatewayInfoIndex()))) {
                    ArrayList indexList = (ArrayList) ((AreaSelectDeviceActivity) this.activity).deviceIndexGroups.get(Integer.valueOf(device.getGatewayInfoIndex()));
                    if (indexList != null) {
                        indexList.add(Integer.valueOf(device.getDeviceInfoIndex()));
                    }
                } else {
                    ArrayList newList = new ArrayList();
                    newList.add(Integer.valueOf(device.getDeviceInfoIndex()));
                    ((AreaSelectDeviceActivity) this.activity).deviceIndexGroups.put(Integer.valueOf(device.getGatewayInfoIndex()), newList);
                }
            }
            AreaSelectDeviceActivity accountSelectDeviceActivity = (AreaSelectDeviceActivity) this.activity;
            Iterator it = accountSelectDeviceActivity.selectedIndexSet.iterator();
            boolean overLimit = false;
            // Stops at the first gateway whose device count exceeds its limit
            while (it.hasNext()) {
                Integer gwIndex = (Integer) it.next();
                // A gateway that findBook does not return, or an index with no list, is skipped
                // and never counts as over the limit.
                if (accountSelectDeviceActivity.deviceIndexGroups.containsKey(gwIndex)) {
                    ArrayList groupIndexes = (ArrayList) accountSelectDeviceActivity.deviceIndexGroups.get(gwIndex);
                    GatewayManager settings = accountSelectDeviceActivity.getSettings();
                    Gateway gateway = settings.findBook(gwIndex.intValue());
                    if (groupIndexes != null && gateway != null) {
                        // New-version gateways allow up to 250 devices and others up to 130; only
                        // a count strictly above the limit fails. For example, 131 devices on an
                        // older gateway fail, while 250 on a new one pass.
                        if (gateway.isNewVersionGateway()) {
                            if (groupIndexes.size() > 250) {
                                overLimit = true;
                                break;
                            }
                        } else if (groupIndexes.size() > 130) {
                            overLimit = true;
                            break;
                        }
                    }
                }
            }
            // On failure, nothing is posted and the screen stays open so the user can reduce the
            // selection.
            if (overLimit) {
                AreaSelectDeviceActivity deviceActivity = (AreaSelectDeviceActivity) this.activity;
                String string = deviceActivity.getString(R.string.deviceReachMaxLimit);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.deviceReachMaxLimit)");
                deviceActivity.showContentDialog(string);
                return;
            }
            ((AreaSelectDeviceActivity) this.activity).postEvent(new GroupListHolder(((AreaSelectDeviceActivity) this.activity).deviceList));
            ((AreaSelectDeviceActivity) this.activity).finish();
            return;
        }
        ((AreaSelectDeviceActivity) this.activity).finish();
    }
}
