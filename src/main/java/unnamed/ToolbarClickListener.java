package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldavel.lms.R;
import com.soldavel.lms.activity.Area.AreaAddOrEditActivity;
import com.soldavel.lms.activity.Area.AreaSetDayLightSensorParamsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.ui.binding.AreaSetDayLightUi;
import app.util.DeviceFormatters;

/**
 * The toolbar buttons of the area screens. On AreaAddOrEditActivity action 0 leaves and action 1
 * saves the area (name, members and picture); on AreaSetDayLightSensorParamsActivity action 1 sends
 * the daylight sensor's parameters.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final Object activity;

    public ToolbarClickListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity instanceof AreaSetDayLightSensorParamsActivity) {
            saveDaylightParams((AreaSetDayLightSensorParamsActivity) this.activity);
            return;
        }
        AreaAddOrEditActivity activity = (AreaAddOrEditActivity) this.activity;
        if (this.action == 0) {
            activity.finish();
            return;
        }
        if (this.action != 1) {
            throw null;
        }
        // A second tap while the first save is running does nothing.
        if (activity.isSaving()) {
            return;
        }
        String name = activity.ui.areaNameEditTv.getText().toString().trim();
        // The name goes to the gateway in a 24-byte field.
        if (name.isEmpty() || name.getBytes().length > 24) {
            activity.ui.areaNameTipTv.setVisibility(View.VISIBLE);
            return;
        }
        boolean isNew = activity.getEditType() == 1;
        // A new area, or a renamed one, may not take the name of another area.
        if ((isNew || activity.isAreaNameChanged()) && activity.getSettings().groupStore.containsName(name)) {
            activity.ui.areaNameTipTv.setVisibility(View.VISIBLE);
            activity.ui.areaNameTipTv.setText(activity.getString(R.string.tip_name_duplicate));
            return;
        }
        activity.setSaving(true);
        String oldName = isNew ? "" : activity.getArea().getAreaName();
        if (!activity.getSettings().groupStore.updateMembers(oldName, name, activity.getSelectedDevices(), isNew)) {
            activity.setSaving(false);
            activity.showContentDialog(activity.getString(R.string.areaReachMaxLimit));
            return;
        }
        // The picture is kept under the area's name: the new one chosen here, or the old one
        // moved to the new name.
        File target = DeviceFormatters.getImageFile(activity, "AreaImage", name);
        if (activity.getImagePath() != null) {
            copyFile(new File(activity.getImagePath()), target);
        } else if (!isNew && !oldName.equals(name)) {
            File old = DeviceFormatters.getImageFile(activity, "AreaImage", oldName);
            if (old.exists()) {
                old.renameTo(target);
            }
        }
        activity.finish();
    }

    /**
     * Sends the daylight sensor's form when every field it shows holds a number and no range tip shows
     * (the range watchers show a tip for a value out of range): work mode, lux/AD value and command
     * time, or on the 901 sensor the maximum and minimum colour temperature. The hidden pair keeps the
     * values the screen holds.
     */
    private static void saveDaylightParams(AreaSetDayLightSensorParamsActivity activity) {
        AreaSetDayLightUi ui = activity.ui;
        EditText[] inputs = {ui.dayLightSetConstantADET, ui.dayLightSetCommandTimeET,
                ui.dayLightSetMaxColorTemperatureET, ui.dayLightSetMinColorTemperatureET};
        TextView[] tips = {ui.dayLightSetConstantADRangeTipTv, ui.dayLightSetCommandTimeRangeTipTv,
                ui.dayLightSetMaxColorTemperatureRangeTipTv, ui.dayLightSetMinColorTemperatureRangeTipTv};
        int[] values = {activity.getDaylightADValue(), activity.getCommandIntervalTime(),
                activity.getMaxColorTemperature(), activity.getMinColorTemperature()};
        int shown = activity.is901() ? 2 : 0;
        for (int i = shown; i < shown + 2; i++) {
            String text = inputs[i].getText().toString().trim();
            if (text.isEmpty() || tips[i].getVisibility() == View.VISIBLE) {
                return;
            }
            values[i] = Integer.parseInt(text);
        }
        activity.setDaylightADValue(values[0]);
        activity.setCommandIntervalTime(values[1]);
        activity.setMaxColorTemperature(values[2]);
        activity.setMinColorTemperature(values[3]);
        activity.getSettings().deviceControl.setColourFull(activity.getDevice(), activity.isConstantMode(),
                values[0], values[1], values[2], values[3]);
        activity.showShortToast(activity, activity.getString(R.string.settingDone));
    }

    private static void copyFile(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
