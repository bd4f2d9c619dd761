/*
 * Handles the back and save buttons of the schedule add/edit screen. Save checks the form held in
 * the activity's fields in a fixed order: remote mode, name, device selection, fade timing, repeat
 * days, then time order. It stops at the first failure, showing a dialog or a tip under the name
 * field. It then asks the settings object whether the start or end time is taken and whether the
 * name is in use. Only when every check passes does it hand the whole form to saveProfile and
 * close the screen; the activity's type decides whether the edited schedule or each selected
 * device is checked.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.soldavel.lms.R;
import com.soldavel.lms.activity.Schedule.ScheduleAddOrEditActivity;

import app.util.ByteUtils;

public final class ScheduleAddOrEditClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Cast to ScheduleAddOrEditActivity by both branches.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((ScheduleAddOrEditActivity) this.target).finish();
                return;
            case 1: {
                ScheduleAddOrEditActivity activity = (ScheduleAddOrEditActivity) this.target;
                // Only type 1 may go on while the schedule's gateway is remote-online; every other
                // type is refused with a dialog.
                if (activity.type != 1 && activity.schedule.isGatewayRemoteOnline()) {
                    activity.showContentDialog(activity.getString(R.string.canNotModifyDeviceInRemoteMode));
                    return;
                }
                // An empty name shows a tip under the name field, taken from a string resource by
                // numeric id, rather than a dialog.
                if (activity.nameEmpty || TextUtils.isEmpty(activity.ui.timerNameET.getText())) {
                    activity.ui.timerNameTipTv.setVisibility(View.VISIBLE);
                    activity.ui.timerNameTipTv.setText(activity.getString(2131821096));
                    return;
                }
                // nameTooLong is a flag kept by the activity and is not measured here.
                if (activity.nameTooLong) {
                    activity.ui.timerNameTipTv.setVisibility(View.VISIBLE);
                    activity.ui.timerNameTipTv.setText(activity.getString(2131821043));
                    return;
                }
                // At least one start or end device must be chosen.
                if (activity.startTimeDevices.isEmpty() && activity.endTimeDevices.isEmpty()) {
                    activity.showContentDialog(activity.getString(R.string.pleaseSelectAtLeastOneDevice));
                    return;
                }
                // With fade on, choosing only start-time devices is refused, and the switch is
                // turned back off before the dialog.
                if (activity.ui.fadeInOutSwitch.state) {
                    if (!activity.startTimeDevices.isEmpty() && activity.endTimeDevices.isEmpty()) {
                        activity.ui.fadeInOutSwitch.setOn(false);
                        activity.showContentDialog(activity.getString(R.string.canNotSelectFadeInFadeOut));
                        return;
                    }
                    // With fade on, the end must be strictly later on the same day, so both 10:30
                    // to 10:30 and 22:00 to 06:00 are refused.
                    if (activity.startingHour > activity.endingHour
                            || activity.startingHour == activity.endingHour && activity.startingMinute >= activity.endingMinute) {
                        activity.showContentDialog(activity.getString(R.string.scheduleFadeTimeWarn));
                        return;
                    }
                }
                // repeatFlag decides how repeatModeUnused is filled: 0 clears it, 1 builds a
                // weekday bit mask, and 2 takes a day count. Any other value leaves it as it was.
                byte repeatFlag = activity.repeatFlag;
                if (repeatFlag == 0) {
                    activity.repeatModeUnused = 0;
                } else if (repeatFlag == 1) {
                    if (!activity.showMon && !activity.showTue && !activity.showWed && !activity.showThu
                            && !activity.showFri && !activity.showSat && !activity.showSun) {
                        activity.showContentDialog(activity.getString(R.string.pleaseChooseDate));
                        return;
                    }
                    // one bit per weekday, Sunday in bit 0
                    byte cycle;
                    // Choosing Sunday, Monday and Wednesday gives 1 | 2 | 8 = 0x0B; choosing all
                    // seven gives 0x7F, so bit 7 is never set here.
                    if (activity.showSun) {
                        cycle = (byte) 1;
                    } else {
                        cycle = 0;
                    }
                    if (activity.showMon) {
                        cycle |= 2;
                    }
                    if (activity.showTue) {
                        cycle |= 4;
                    }
                    if (activity.showWed) {
                        cycle |= 8;
                    }
                    if (activity.showThu) {
                        cycle |= 0x10;
                    }
                    if (activity.showFri) {
                        cycle |= 0x20;
                    }
                    activity.repeatModeUnused = activity.showSat ? (byte) (cycle | 0x40) : cycle;
                } else if (repeatFlag == 2) {
                    // An empty day count ends the click with no message.
                    if (TextUtils.isEmpty(activity.ui.timeRunDaysET.getText())) {
                        return;
                    }
                    String days = activity.ui.timeRunDaysET.getText().toString();
                    // The text is checked against the range 1 to 255; a true result from
                    // validateInput ends the click, and any message is left to that method.
                    if (activity.validateInput(days, activity.ui.timeRunDaysTipTv, 1, 255, false)) {
                        return;
                    }
                    // Values above 127 wrap in the byte cast: 200 is stored as -56, which keeps
                    // the bit pattern 0xC8.
                    activity.repeatModeUnused = (byte) Integer.parseInt(activity.ui.timeRunDaysET.getText().toString());
                }
                // The time order is checked again after the repeat step. With fade on, both 22:00
                // to 06:00 and equal times fail. With fade off, only a same-hour end at or before
                // the start fails, so 22:00 to 06:00 passes but 10:30 to 10:15 does not.
                if (activity.ui.fadeInOutSwitch.state) {
                    if (activity.startingHour > activity.endingHour
                            || activity.startingHour == activity.endingHour && activity.startingMinute >= activity.endingMinute) {
                        activity.showContentDialog(activity.getString(R.string.scheduleFadeTimeWarn));
                        return;
                    }
                } else if (activity.startingHour == activity.endingHour && activity.startingMinute >= activity.endingMinute) {
                    activity.showContentDialog(activity.getString(R.string.scheduleFadeTimeWarn));
                    return;
                }
                // Type 0 checks against the schedule being edited, using its gateway and schedule
                // indexes.
                if (activity.type == 0) {
                    byte newCycle = activity.repeatModeUnused;
                    byte oldCycle = activity.schedule.getRepeatCycle();
                    boolean cycleChanged = false;
                    // Only bits 0 to 6, one per weekday, are compared through ByteUtils.bitValue;
                    // a difference in bit 7 does not count as a change.
                    for (int day = 0; day < 7; day++) {
                        if (ByteUtils.bitValue(newCycle, day) != ByteUtils.bitValue(oldCycle, day)) {
                            cycleChanged = true;
                            break;
                        }
                    }
                    // startChanged and endChanged become true when either the hour or the minute
                    // differs from the stored schedule.
                    boolean startChanged = !(activity.startingHour == activity.schedule.getStartingHour()
                            && activity.startingMinute == activity.schedule.getStartingMinute());
                    boolean endChanged = !(activity.endingHour == activity.schedule.getEndingHour()
                            && activity.endingMinute == activity.schedule.getEndingMinute());
                    // Each time is looked up twice, once with the last argument true and once with
                    // it false; a true result from either call means the time is taken, and a
                    // start clash is reported before an end clash.
                    boolean startTaken = activity.getSettings().setThresholds(activity.repeatModeUnused,
                            (byte) activity.startingHour, (byte) activity.startingMinute,
                            activity.schedule.getGatewayInfoIndex(), activity.schedule.getScheduleInfoIndex(),
                            true, startChanged, cycleChanged, true);
                    boolean startTakenAlt = activity.getSettings().setThresholds(activity.repeatModeUnused,
                            (byte) activity.startingHour, (byte) activity.startingMinute,
                            activity.schedule.getGatewayInfoIndex(), activity.schedule.getScheduleInfoIndex(),
                            true, startChanged, cycleChanged, false);
                    boolean endTakenAlt = activity.getSettings().setThresholds(activity.repeatModeUnused,
                            (byte) activity.endingHour, (byte) activity.endingMinute,
                            activity.schedule.getGatewayInfoIndex(), activity.schedule.getScheduleInfoIndex(),
                            true, endChanged, cycleChanged, false);
                    boolean endTaken = activity.getSettings().setThresholds(activity.repeatModeUnused,
                            (byte) activity.endingHour, (byte) activity.endingMinute,
                            activity.schedule.getGatewayInfoIndex(), activity.schedule.getScheduleInfoIndex(),
                            true, endChanged, cycleChanged, true);
                    if (startTaken || startTakenAlt) {
                        activity.showContentDialog(activity.getString(R.string.existsStartScheduleTime));
                        return;
                    }
                    if (endTakenAlt || endTaken) {
                        activity.showContentDialog(activity.getString(R.string.existsEndScheduleTime));
                        return;
                    }
                    // The name is checked for reuse only when nameChanged is set and the text differs
                    // from scheduleName. An unchanged name never clashes with itself.
                    boolean nameChanged;
                    if (activity.nameChanged) {
                        nameChanged = !TextUtils.equals(activity.scheduleName, activity.ui.timerNameET.getText().toString());
                    } else {
                        nameChanged = false;
                    }
                    // hasSetting is asked only about a changed name; a true result shows the reuse
                    // tip under the name field.
                    if (nameChanged && activity.getSettings().hasSetting(
                            activity.ui.timerNameET.getText().toString())) {
                        activity.ui.timerNameTipTv.setVisibility(View.VISIBLE);
                        activity.ui.timerNameTipTv.setText(activity.getString(2131820659));
                        return;
                    }
                } else {
                    // Other types rebuild selectedDeviceIndexes from the start devices followed by
                    // the end devices, so a device in both lists is checked twice.
                    activity.selectedDeviceIndexes.clear();
                    for (Integer index : activity.startDeviceIndexes) {
                        activity.selectedDeviceIndexes.add(index.intValue());
                    }
                    for (Integer index : activity.endDeviceIndexes) {
                        activity.selectedDeviceIndexes.add(index.intValue());
                    }
                    boolean startFree = true;
                    boolean endFree = true;
                    // Because of the else-if, a device's end time is checked only when its start
                    // time is free; once a clash clears startFree or endFree, the flag stays false
                    // for the rest of the loop.
                    for (Integer index : activity.selectedDeviceIndexes) {
                        int deviceIndex = index.intValue();
                        // These lookups pass -1 as the schedule index and leave all three change
                        // flags false.
                        if (activity.getSettings().setThresholds(activity.repeatModeUnused,
                                (byte) activity.startingHour, (byte) activity.startingMinute, deviceIndex, -1,
                                false, false, false, true)
                                || activity.getSettings().setThresholds(activity.repeatModeUnused,
                                (byte) activity.startingHour, (byte) activity.startingMinute, deviceIndex, -1,
                                false, false, false, false)) {
                            startFree = false;
                        } else if (activity.getSettings().setThresholds(activity.repeatModeUnused,
                                (byte) activity.endingHour, (byte) activity.endingMinute, deviceIndex, -1,
                                false, false, false, true)
                                || activity.getSettings().setThresholds(activity.repeatModeUnused,
                                (byte) activity.endingHour, (byte) activity.endingMinute, deviceIndex, -1,
                                false, false, false, false)) {
                            endFree = false;
                        }
                    }
                    // A start clash on any device is reported before an end clash.
                    if (!startFree) {
                        activity.showContentDialog(activity.getString(R.string.existsStartScheduleTime));
                        return;
                    }
                    if (!endFree) {
                        activity.showContentDialog(activity.getString(R.string.existsEndScheduleTime));
                        return;
                    }
                    // On this path the name is always checked for reuse, with no exemption for an
                    // unchanged name.
                    if (activity.getSettings().hasSetting(
                            activity.ui.timerNameET.getText().toString())) {
                        activity.ui.timerNameTipTv.setVisibility(View.VISIBLE);
                        activity.ui.timerNameTipTv.setText(activity.getString(2131820659));
                        return;
                    }
                }
                // The first argument is type == 1. The schedule's stored name is passed alongside
                // the new text, followed by the full form: both repeat fields, both times, the
                // fade state and both device collections.
                activity.getSettings().saveProfile(activity.type == 1, activity.schedule.getScheduleName(),
                        activity.ui.timerNameET.getText().toString(),
                        activity.repeatFlag, activity.repeatModeUnused, activity.startingHour, activity.startingMinute,
                        activity.endingHour, activity.endingMinute, activity.ui.fadeInOutSwitch.state,
                        activity.startTimeDevices, activity.endTimeDevices);
                // The screen closes only after saveProfile returns; every failed check above
                // returns first and keeps the screen open.
                activity.finish();
                return;
            }
            default:
                // Throwing null raises a NullPointerException for any action other than 0 or 1.
                throw null;
        }
    }

    public ScheduleAddOrEditClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}
