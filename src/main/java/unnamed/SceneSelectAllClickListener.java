/*
 * Handles the select-all checkbox and the search cancel button of the scene device selection
 * screen, with $owner cast to SceneSelectDeviceActivityNew. Select-all copies the checkbox state
 * onto each affected ScheduleInfo and reports each one through updateDeviceSelection. It then
 * keeps the activity's area map in step, refreshes the subtitle count and redraws the device list
 * fragment. The selected-device map, the area map and the device lists all live on the activity
 * and are changed in place here. Any other id throws a NullPointerException.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldavel.lms.activity.Scene.SceneSelectDeviceActivityNew;

import app.device.model.AreaInfo;
import app.device.model.ScheduleInfo;
import app.scene.device.SceneDeviceListFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class SceneSelectAllClickListener implements View.OnClickListener {
    // 0 for the select-all checkbox, 1 for the search cancel button.
    public final int $id;
    public final Object $owner;

    public SceneSelectAllClickListener(int i, Object obj) {
        this.$id = i;
        this.$owner = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.$id) {
            case 0:
                SceneSelectDeviceActivityNew sceneSelectDeviceActivityNew = (SceneSelectDeviceActivityNew) this.$owner;
                CheckBox checkBox = sceneSelectDeviceActivityNew.getUi().checkBox;
                Intrinsics.checkNotNullExpressionValue(checkBox, "ui.checkBox");
                // Android toggles a CheckBox before it calls onClick, so the state read here is
                // the new state to apply.
                boolean zIsChecked = checkBox.isChecked();
                // On the root page the list mixes AreaInfo entries with loose ScheduleInfo
                // devices, and each area's devices are set as well. For example, one area of 3
                // devices plus 2 loose devices gives 5 calls to updateDeviceSelection.
                if (sceneSelectDeviceActivityNew.isRootPage()) {
                    for (Object obj : sceneSelectDeviceActivityNew.getAllDevices()) {
                        if (obj instanceof AreaInfo) {
                            Iterable area_list = ((AreaInfo) obj).getAreaDeviceList();
                            Intrinsics.checkNotNullExpressionValue(area_list, "it.areaDeviceList");
                            for (ScheduleInfo itemDevice : (Iterable<ScheduleInfo>) area_list) {
                                itemDevice.isChecked = zIsChecked;
                                Intrinsics.checkNotNullExpressionValue(itemDevice, "device");
                                sceneSelectDeviceActivityNew.updateDeviceSelection(itemDevice);
                            }
                        } else if (obj instanceof ScheduleInfo) {
                            ((ScheduleInfo) obj).isChecked = zIsChecked;
                            sceneSelectDeviceActivityNew.updateDeviceSelection((ScheduleInfo) obj);
                        }
                    }
                } else if (sceneSelectDeviceActivityNew.getSelectedArea().getGatewayInfoIndex() > 0) {
                    Iterable area_list2 = sceneSelectDeviceActivityNew.getSelectedArea().getAreaDeviceList();
                    Intrinsics.checkNotNullExpressionValue(area_list2, "currentClickArea.areaDeviceList");
                    for (ScheduleInfo schedule : (Iterable<ScheduleInfo>) area_list2) {
                        schedule.isChecked = zIsChecked;
                        Intrinsics.checkNotNullExpressionValue(schedule, "it");
                        sceneSelectDeviceActivityNew.updateDeviceSelection(schedule);
                    }
                }
                // After the loop the subtitle always shows getSelectedDeviceMap().size(), so the
                // count is whatever updateDeviceSelection left in that map.
                if (zIsChecked) {
                    if (sceneSelectDeviceActivityNew.isRootPage()) {
                        TextView textView = sceneSelectDeviceActivityNew.getUi().subtitleView;
                        Intrinsics.checkNotNullExpressionValue(textView, "ui.subtitleView");
                        textView.setText(String.valueOf(sceneSelectDeviceActivityNew.getSelectedDeviceMap().size()));
                    } else {
                        // Checking inside an area stores that area in getAreaMap() under its
                        // getAreaInGatewayInfoIndex(); unchecking removes the same key below.
                        sceneSelectDeviceActivityNew.getAreaMap().put(sceneSelectDeviceActivityNew.getSelectedArea().getAreaInGatewayInfoIndex(), sceneSelectDeviceActivityNew.getSelectedArea());
                        TextView textView2 = sceneSelectDeviceActivityNew.getUi().subtitleView;
                        Intrinsics.checkNotNullExpressionValue(textView2, "ui.subtitleView");
                        textView2.setText(String.valueOf(sceneSelectDeviceActivityNew.getSelectedDeviceMap().size()));
                    }
                } else {
                    // Unchecking removes the selected area's key even on the root page.
                    sceneSelectDeviceActivityNew.getAreaMap().remove(Integer.valueOf(sceneSelectDeviceActivityNew.getSelectedArea().getAreaInGatewayInfoIndex()));
                    TextView textView3 = sceneSelectDeviceActivityNew.getUi().subtitleView;
                    Intrinsics.checkNotNullExpressionValue(textView3, "ui.subtitleView");
                    textView3.setText(String.valueOf(sceneSelectDeviceActivityNew.getSelectedDeviceMap().size()));
                }
                SceneSelectDeviceActivityNew sceneSelectDeviceActivityNew2 = (SceneSelectDeviceActivityNew) this.$owner;
                CheckBox checkBox2 = sceneSelectDeviceActivityNew2.getUi().checkBox;
                Intrinsics.checkNotNullExpressionValue(checkBox2, "ui.checkBox");
                checkBox2.isChecked();
                Objects.requireNonNull(sceneSelectDeviceActivityNew2);
                // An unset fragment raises Kotlin's UninitializedPropertyAccessException named
                // sceneDeviceFragment. Otherwise its adapter is told the whole data set changed,
                // so every row redraws its checked state.
                SceneDeviceListFragment sceneDeviceListFragment = ((SceneSelectDeviceActivityNew) this.$owner).getSceneAdapter();
                if (sceneDeviceListFragment == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sceneDeviceFragment");
                    throw null;
                }
                sceneDeviceListFragment.requireAdapter().notifyDataSetChanged();
                break;
            case 1:
                // Cancelling search hides the cancel button, shows the
                // selection bar again, and clears the query.
                SceneSelectDeviceActivityNew sceneSelectDeviceActivityNew3 = (SceneSelectDeviceActivityNew) this.$owner;
                ImageView imageView = sceneSelectDeviceActivityNew3.getUi().iconView;
                Intrinsics.checkNotNullExpressionValue(imageView, "ui.iconView");
                // A visibility of 8 is View.GONE and 0 is View.VISIBLE.
                imageView.setVisibility(8);
                LinearLayout linearLayout = sceneSelectDeviceActivityNew3.getUi().containerOne;
                Intrinsics.checkNotNullExpressionValue(linearLayout, "ui.containerOne");
                linearLayout.setVisibility(0);
                ((SceneSelectDeviceActivityNew) this.$owner).getUi().searchInput.setText("");
                break;
            default:
                throw null;
        }
    }
}
