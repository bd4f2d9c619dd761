/*
 * Handles back and confirm on the schedule device picker. For id 0, if showingAllDevices is false
 * it calls showDeviceList instead of closing, and closes only once that flag is true. Id 1 adjusts
 * the timer state of every selected device, groups device indexes by gateway index, and either
 * refuses when any gateway has more than 20 devices or posts the pending list in an event chosen
 * by the screen's device type and closes.
 */
package unnamed;

import android.view.View;

import app.device.model.ScheduleInfo;
import app.model.holder.DeviceListBuffer;
import app.model.holder.DeviceListEntry;
import com.soldavel.lms.activity.Schedule.ScheduleSelectDeviceActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class ScheduleSelectClickListener implements View.OnClickListener {
    public final int $id;
    public final Object $this;

    @Override 
    public final void onClick(View view) {
        int i = this.$id;
        if (i != 0) {
            if (i == 1) {
                ((ScheduleSelectDeviceActivity) $this).areaDeviceIndexMap.clear();
                ((ScheduleSelectDeviceActivity) $this).pendingDevices.clear();
                Iterable values = ((ScheduleSelectDeviceActivity) $this).selectedDeviceMap.values();
                Intrinsics.checkNotNullExpressionValue(values, "preDeviceMap.values");
                Iterator it = values.iterator();
                while (it.hasNext()) {
                    ScheduleInfo scheduleInfo = (ScheduleInfo) it.next();
                    Intrinsics.checkNotNullExpressionValue(scheduleInfo, "it");
                    // timerState is edited in place, so the objects in selectedDeviceMap keep
                    // these changes even if the selection is refused; three-way types turn bytes 1
                    // to 3, and two-way types bytes 1 and 2, from 0 into -1.
                    if (scheduleInfo.isThreeWayLightType()) {
                        byte[] bArr = scheduleInfo.timerState;
                        if (bArr[1] == 0) {
                            bArr[1] = -1;
                        }
                        if (bArr[2] == 0) {
                            bArr[2] = -1;
                        }
                        if (bArr[3] == 0) {
                            bArr[3] = -1;
                        }
                    } else if (scheduleInfo.isTwoWayLightType()) {
                        byte[] bArr2 = scheduleInfo.timerState;
                        if (bArr2[1] == 0) {
                            bArr2[1] = -1;
                        }
                        if (bArr2[2] == 0) {
                            bArr2[2] = -1;
                        }
                    }
                    // Runs after the light-type step, so a byte 1 already turned from 0 to -1 no
                    // longer counts as 0 here. Types 12 and 16 always get byte 1 set to 7, type 17
                    // gets 3 only when byte 1 is 0, and the four listed types clear bytes 4 and 5
                    // when byte 1 is 0.
                    int i2 = scheduleInfo.deviceType;
                    if (i2 == 2 || i2 == 50002 || i2 == 70002 || i2 == 13) {
                        byte[] bArr3 = scheduleInfo.timerState;
                        if (bArr3[1] == 0) {
                            bArr3[4] = 0;
                            bArr3[5] = 0;
                        }
                    } else if (i2 == 12) {
                        scheduleInfo.timerState[1] = 7;
                    } else if (i2 == 16) {
                        scheduleInfo.timerState[1] = 7;
                    } else if (i2 == 17) {
                        byte[] bArr4 = scheduleInfo.timerState;
                        if (bArr4[1] == 0) {
                            bArr4[1] = 3;
                        }
                    }
                    ((ScheduleSelectDeviceActivity) $this).pendingDevices.add(scheduleInfo);
                    // Builds gateway index to device-index list; three devices on gateway 0 and
                    // one on gateway 2 give two lists of sizes 3 and 1.
                    if (((ScheduleSelectDeviceActivity) $this).areaDeviceIndexMap.containsKey(scheduleInfo.gatewayInfoIndex)) {
                        ArrayList<Integer> arrayList = ((ScheduleSelectDeviceActivity) $this).areaDeviceIndexMap.get(scheduleInfo.gatewayInfoIndex);
                        if (arrayList != null) {
                            arrayList.add(Integer.valueOf(scheduleInfo.deviceInfoIndex));
                        }
                    } else {
                        ArrayList<Integer> arrayList2 = new ArrayList<>();
                        arrayList2.add(Integer.valueOf(scheduleInfo.deviceInfoIndex));
                        ((ScheduleSelectDeviceActivity) $this).areaDeviceIndexMap.put(scheduleInfo.gatewayInfoIndex, arrayList2);
                    }
                }
                Iterable values2 = ((ScheduleSelectDeviceActivity) $this).areaDeviceIndexMap.values();
                Intrinsics.checkNotNullExpressionValue(values2, "countDevicesMap.values");
                Iterator it2 = values2.iterator();
                // z stays true only when some gateway's list holds more than 20 entries: 21
                // devices on one gateway trips it, while 20 on each of several gateways does not.
                boolean z = true;
                while (true) {
                    if (it2.hasNext()) {
                        if (((ArrayList) it2.next()).size() > 20) {
                            break;
                        }
                    } else {
                        z = false;
                        break;
                    }
                }
                // On refusal the content dialog is shown and the screen stays open with
                // pendingDevices already filled.
                if (z) {
                    ScheduleSelectDeviceActivity scheduleSelectDeviceActivity = (ScheduleSelectDeviceActivity) $this;
                    String string = scheduleSelectDeviceActivity.getString(2131821320);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.timer…eSelectedOver20DeviceNew)");
                    scheduleSelectDeviceActivity.showContentDialog(string);
                } else {
                    ScheduleSelectDeviceActivity scheduleSelectDeviceActivity2 = (ScheduleSelectDeviceActivity) $this;
                    // deviceType 2 posts a DeviceListEntry and 3 a DeviceListBuffer, both wrapping
                    // pendingDevices; any other value posts nothing but still closes.
                    if (scheduleSelectDeviceActivity2.deviceType == 2) {
                        scheduleSelectDeviceActivity2.postEvent(new DeviceListEntry(((ScheduleSelectDeviceActivity) $this).pendingDevices));
                    }
                    ScheduleSelectDeviceActivity scheduleSelectDeviceActivity3 = (ScheduleSelectDeviceActivity) $this;
                    if (scheduleSelectDeviceActivity3.deviceType == 3) {
                        scheduleSelectDeviceActivity3.postEvent(new DeviceListBuffer(((ScheduleSelectDeviceActivity) $this).pendingDevices));
                    }
                    ((ScheduleSelectDeviceActivity) $this).finish();
                }
            } else {
                throw null;
            }
        } else if (!((ScheduleSelectDeviceActivity) $this).showingAllDevices) {
            ((ScheduleSelectDeviceActivity) $this).showDeviceList();
        } else {
            ((ScheduleSelectDeviceActivity) $this).finish();
        }
    }

    public ScheduleSelectClickListener(int i, Object obj) {
        this.$id = i;
        this.$this = obj;
    }
}
