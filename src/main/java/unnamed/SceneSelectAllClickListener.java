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

/**
 * Routes clicks on the scene device selection screen. $owner must be a
 * SceneSelectDeviceActivityNew.
 */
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
                CheckBox checkBox = SceneSelectDeviceActivityNew.getUi(sceneSelectDeviceActivityNew).selectAllCheckbox;
                Intrinsics.checkNotNullExpressionValue(checkBox, "ui.selectAllCheckbox");
                // A CheckBox toggles itself before the click listener runs, so this is the new
                // state every device is set to.
                boolean zIsChecked = checkBox.isChecked();
                // In area-list mode, every entry on the page is updated. An area entry applies the
                // state to all devices it holds, and other entry types are skipped.
                if (sceneSelectDeviceActivityNew.mShowAreaList) {
                    for (Object obj : sceneSelectDeviceActivityNew.mPageDevices) {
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
                } else if (sceneSelectDeviceActivityNew.currentClickArea.getGatewayInfoIndex() > 0) {
                    Iterable area_list2 = sceneSelectDeviceActivityNew.currentClickArea.getAreaDeviceList();
                    Intrinsics.checkNotNullExpressionValue(area_list2, "currentClickArea.areaDeviceList");
                    for (ScheduleInfo schedule : (Iterable<ScheduleInfo>) area_list2) {
                        schedule.isChecked = zIsChecked;
                        Intrinsics.checkNotNullExpressionValue(schedule, "it");
                        sceneSelectDeviceActivityNew.updateDeviceSelection(schedule);
                    }
                }
                // The count shown comes from mActiveSelectedDevice in area-list mode and from
                // mTempSelectedDevice otherwise.
                if (zIsChecked) {
                    if (sceneSelectDeviceActivityNew.mShowAreaList) {
                        TextView textView = sceneSelectDeviceActivityNew.ui.selectNumberTv;
                        Intrinsics.checkNotNullExpressionValue(textView, "ui.selectNumberTv");
                        textView.setText(String.valueOf(sceneSelectDeviceActivityNew.mActiveSelectedDevice.size()));
                    } else {
                        // Checking all in a single area records that area under its in-gateway
                        // index.
                        sceneSelectDeviceActivityNew.mSelectedArea.put(sceneSelectDeviceActivityNew.currentClickArea.getAreaInGatewayInfoIndex(), sceneSelectDeviceActivityNew.currentClickArea);
                        TextView textView2 = sceneSelectDeviceActivityNew.ui.selectNumberTv;
                        Intrinsics.checkNotNullExpressionValue(textView2, "ui.selectNumberTv");
                        textView2.setText(String.valueOf(sceneSelectDeviceActivityNew.mTempSelectedDevice.size()));
                    }
                } else {
                    // Unchecking removes the area under the same in-gateway index. This happens in
                    // both modes.
                    sceneSelectDeviceActivityNew.mSelectedArea.remove(Integer.valueOf(sceneSelectDeviceActivityNew.currentClickArea.getAreaInGatewayInfoIndex()));
                    TextView textView3 = sceneSelectDeviceActivityNew.ui.selectNumberTv;
                    Intrinsics.checkNotNullExpressionValue(textView3, "ui.selectNumberTv");
                    textView3.setText(String.valueOf(sceneSelectDeviceActivityNew.mTempSelectedDevice.size()));
                }
                SceneSelectDeviceActivityNew sceneSelectDeviceActivityNew2 = (SceneSelectDeviceActivityNew) this.$owner;
                CheckBox checkBox2 = SceneSelectDeviceActivityNew.getUi(sceneSelectDeviceActivityNew2).selectAllCheckbox;
                Intrinsics.checkNotNullExpressionValue(checkBox2, "ui.selectAllCheckbox");
                checkBox2.isChecked();
                Objects.requireNonNull(sceneSelectDeviceActivityNew2);
                // The device fragment must be set before this click. Otherwise it throws
                // UninitializedPropertyAccessException.
                SceneDeviceListFragment sceneDeviceListFragment = ((SceneSelectDeviceActivityNew) this.$owner).sceneDeviceFragment;
                if (sceneDeviceListFragment == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sceneDeviceFragment");
                    throw null;
                }
                sceneDeviceListFragment.requireAdapter$app_release().a_4.b();
                break;
            case 1:
                // Cancelling search hides the search icon and the cancel button, shows the
                // selection bar again, and clears the query.
                SceneSelectDeviceActivityNew sceneSelectDeviceActivityNew3 = (SceneSelectDeviceActivityNew) this.$owner;
                ImageView imageView = sceneSelectDeviceActivityNew3.ui.searchIcon;
                Intrinsics.checkNotNullExpressionValue(imageView, "ui.searchIcon");
                imageView.setVisibility(8);
                TextView textView4 = sceneSelectDeviceActivityNew3.ui.searchCancel;
                Intrinsics.checkNotNullExpressionValue(textView4, "ui.searchCancel");
                textView4.setVisibility(8);
                LinearLayout linearLayout = sceneSelectDeviceActivityNew3.ui.selectLayout;
                Intrinsics.checkNotNullExpressionValue(linearLayout, "ui.selectLayout");
                linearLayout.setVisibility(0);
                SceneSelectDeviceActivityNew.getUi((SceneSelectDeviceActivityNew) this.$owner).searchEdit.setText("");
                break;
            default:
                throw null;
        }
    }
}
