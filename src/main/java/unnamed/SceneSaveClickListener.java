/*
 * Handles the back and save buttons of the scene add/edit screen. Action 0 passes to
 * onBackPressed. Action 1 runs a chain of checks in a fixed order: remote mode, image flag, empty
 * name, device flag, empty lists, duplicate name, then the gradual time range. Each failing check
 * shows a message and stops. After all pass, the scene is saved through
 * GatewayManager.saveSceneEntry, a chosen image file is moved onto the file built from the scene
 * name, and the screen closes. sceneType 1 marks adding a scene; any other value is treated as
 * editing.
 */
package unnamed;

import app.util.DeviceFormatters;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldavel.lms.R;
import com.soldavel.lms.activity.Scene.SceneAddOrEditActivity;

import app.device.model.ScheduleInfo;
import app.gateway.handler.GatewayManager;
import app.ui.binding.ConstraintFormBinding;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is held as Object and cast to SceneAddOrEditActivity on each use, and its binding
 * and list getters are read directly.
 */
public final class SceneSaveClickListener implements View.OnClickListener {
    /**
     * 0 goes back, 1 saves; other values throw.
     */
    public final int action;
    public final Object activity;

    public SceneSaveClickListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Stays 0 when the gradual time field is empty, so an empty field saves a gradual time of
        // 0.
        int gradualTimeValue = 0;
        int i = this.action;
        if (i != 0) {
            if (i == 1) {
                // Editing (sceneType not 1) is blocked while the scene's gateway is reported
                // remote online; adding a scene skips this check.
                if (((SceneAddOrEditActivity) this.activity).getSceneType() != 1 && ((SceneAddOrEditActivity) this.activity).getScene().isGatewayRemoteOnline()) {
                    SceneAddOrEditActivity sceneAddOrEditActivity = (SceneAddOrEditActivity) this.activity;
                    String string = sceneAddOrEditActivity.getString(R.string.canNotModifyDeviceInRemoteMode);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.canNotModifyDeviceInRemoteMode)");
                    sceneAddOrEditActivity.showShortToast(sceneAddOrEditActivity, string);
                } else if (((SceneAddOrEditActivity) this.activity).isImageChanged()) {
                    TextView textView = ((SceneAddOrEditActivity) this.activity).binding.labelOne;
                    Intrinsics.checkNotNullExpressionValue(textView, "ui.labelOne");
                    textView.setVisibility(0);
                    TextView textView2 = ((SceneAddOrEditActivity) this.activity).binding.labelOne;
                    Intrinsics.checkNotNullExpressionValue(textView2, "ui.labelOne");
                    textView2.setText(((SceneAddOrEditActivity) this.activity).getString(R.string.sceneNameEmptyFailure));
                } else {
                    ConstraintFormBinding constraintFormBinding = ((SceneAddOrEditActivity) this.activity).binding;
                    // A null binding throws UninitializedPropertyAccessException; the later reads
                    // of binding in this method do not repeat the check.
                    if (constraintFormBinding != null) {
                        EditText editText = constraintFormBinding.inputOne;
                        Intrinsics.checkNotNullExpressionValue(editText, "ui.inputOne");
                        // TextUtils.isEmpty treats null or zero-length text as empty, so a name
                        // made only of spaces passes.
                        if (!TextUtils.isEmpty(editText.getText())) {
                            // A true isDeviceChanged() shows sceneNameOverload in labelOne and
                            // stops.
                            if (((SceneAddOrEditActivity) this.activity).isDeviceChanged()) {
                                ConstraintFormBinding constraintFormBinding2 = ((SceneAddOrEditActivity) this.activity).binding;
                                if (constraintFormBinding2 != null) {
                                    TextView textView3 = constraintFormBinding2.labelOne;
                                    Intrinsics.checkNotNullExpressionValue(textView3, "ui.labelOne");
                                    textView3.setVisibility(0);
                                    TextView textView4 = ((SceneAddOrEditActivity) this.activity).binding.labelOne;
                                    Intrinsics.checkNotNullExpressionValue(textView4, "ui.labelOne");
                                    textView4.setText(((SceneAddOrEditActivity) this.activity).getString(R.string.sceneNameOverload));
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("ui");
                                throw null;
                            } else if (((SceneAddOrEditActivity) this.activity).getDeviceList().isEmpty() && ((SceneAddOrEditActivity) this.activity).getScheduleList().isEmpty()) {
                                SceneAddOrEditActivity sceneAddOrEditActivity2 = (SceneAddOrEditActivity) this.activity;
                                String string2 = sceneAddOrEditActivity2.getString(R.string.pleaseSelectAtLeastOneDevice);
                                Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.pleaseSelectAtLeastOneDevice)");
                                sceneAddOrEditActivity2.showShortToast(sceneAddOrEditActivity2, string2);
                            } else {
                                // A new scene is always checked for a duplicate name. An edit is
                                // checked only when isNameChanged() is true, so an edit that keeps
                                // its name skips the hasScene lookup.
                                if (((SceneAddOrEditActivity) this.activity).getSceneType() == 1) {
                                    GatewayManager settings = ((SceneAddOrEditActivity) this.activity).getSettings();
                                    EditText editText2 = ((SceneAddOrEditActivity) this.activity).binding.inputOne;
                                    Intrinsics.checkNotNullExpressionValue(editText2, "ui.inputOne");
                                    if (settings.hasScene(editText2.getText().toString())) {
                                        TextView textView5 = ((SceneAddOrEditActivity) this.activity).binding.labelOne;
                                        Intrinsics.checkNotNullExpressionValue(textView5, "ui.labelOne");
                                        textView5.setVisibility(0);
                                        TextView textView6 = ((SceneAddOrEditActivity) this.activity).binding.labelOne;
                                        Intrinsics.checkNotNullExpressionValue(textView6, "ui.labelOne");
                                        textView6.setText(((SceneAddOrEditActivity) this.activity).getString(R.string.sceneNameExistFailure));
                                        return;
                                    }
                                } else if (((SceneAddOrEditActivity) this.activity).isNameChanged()) {
                                    GatewayManager settings2 = ((SceneAddOrEditActivity) this.activity).getSettings();
                                    EditText editText3 = ((SceneAddOrEditActivity) this.activity).binding.inputOne;
                                    Intrinsics.checkNotNullExpressionValue(editText3, "ui.inputOne");
                                    if (settings2.hasScene(editText3.getText().toString())) {
                                        TextView textView7 = ((SceneAddOrEditActivity) this.activity).binding.labelOne;
                                        Intrinsics.checkNotNullExpressionValue(textView7, "ui.labelOne");
                                        textView7.setVisibility(0);
                                        TextView textView8 = ((SceneAddOrEditActivity) this.activity).binding.labelOne;
                                        Intrinsics.checkNotNullExpressionValue(textView8, "ui.labelOne");
                                        textView8.setText(((SceneAddOrEditActivity) this.activity).getString(R.string.sceneNameExistFailure));
                                        return;
                                    }
                                }
                                SceneAddOrEditActivity sceneAddOrEditActivity3 = (SceneAddOrEditActivity) this.activity;
                                EditText editText4 = sceneAddOrEditActivity3.binding.inputTwo;
                                Intrinsics.checkNotNullExpressionValue(editText4, "ui.inputTwo");
                                if (!TextUtils.isEmpty(editText4.getText())) {
                                    EditText editText5 = ((SceneAddOrEditActivity) this.activity).binding.inputTwo;
                                    Intrinsics.checkNotNullExpressionValue(editText5, "ui.inputTwo");
                                    try {
                                        // Integer.parseInt accepts a leading sign, so "-5" parses
                                        // to -5 and is then rejected by the range check.
                                        gradualTimeValue = Integer.parseInt(editText5.getText().toString());
                                    } catch (NumberFormatException e) {
                                        // A number too large for an int fails the range check below.
                                        gradualTimeValue = -1;
                                    }
                                }
                                // The gradual time travels through the activity's sceneIndex
                                // property; both the range check and saveSceneEntry read it back
                                // from there.
                                sceneAddOrEditActivity3.setSceneIndex(gradualTimeValue);
                                SceneAddOrEditActivity sceneAddOrEditActivity4 = (SceneAddOrEditActivity) this.activity;
                                // Example: "65530" is accepted, "65531" shows InvalidGradualRange
                                // in labelTwo, and an empty field gives 0 and passes.
                                int enteredGradualTime = sceneAddOrEditActivity4.getSceneIndex();
                                // The accepted range is 0 to 65530 inclusive. The value was
                                // already written to sceneIndex before this check, so a rejected
                                // value stays on the activity.
                                if (enteredGradualTime < 0 || enteredGradualTime > 65530) {
                                    ConstraintFormBinding constraintFormBinding3 = sceneAddOrEditActivity4.binding;
                                    if (constraintFormBinding3 != null) {
                                        TextView textView9 = constraintFormBinding3.labelTwo;
                                        Intrinsics.checkNotNullExpressionValue(textView9, "ui.labelTwo");
                                        textView9.setVisibility(0);
                                        TextView textView10 = ((SceneAddOrEditActivity) this.activity).binding.labelTwo;
                                        Intrinsics.checkNotNullExpressionValue(textView10, "ui.labelTwo");
                                        textView10.setText(((SceneAddOrEditActivity) this.activity).getString(R.string.InvalidGradualRange));
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                                    throw null;
                                }
                                // Devices are appended to the pending list before schedules, so
                                // saveSceneEntry receives them in that order. The list is not
                                // cleared here first, so anything already in it is passed as well.
                                sceneAddOrEditActivity4.getPendingList().addAll(sceneAddOrEditActivity4.getDeviceList());
                                ((SceneAddOrEditActivity) this.activity).getPendingList().addAll(((SceneAddOrEditActivity) this.activity).getScheduleList());
                                GatewayManager settings3 = ((SceneAddOrEditActivity) this.activity).getSettings();
                                // saveSceneEntry gets the stored scene name and the typed name
                                // separately, along with the gradual time, the pending items, and
                                // isAdd, which is true only for sceneType 1.
                                String sceneName = ((SceneAddOrEditActivity) this.activity).getScene().getSceneName();
                                EditText editText6 = ((SceneAddOrEditActivity) this.activity).binding.inputOne;
                                Intrinsics.checkNotNullExpressionValue(editText6, "ui.inputOne");
                                String newName = editText6.getText().toString();
                                SceneAddOrEditActivity sceneAddOrEditActivity5 = (SceneAddOrEditActivity) this.activity;
                                int savedGradualTime = sceneAddOrEditActivity5.getSceneIndex();
                                ArrayList<ScheduleInfo> sceneItems = sceneAddOrEditActivity5.getPendingList();
                                boolean isAdd = sceneAddOrEditActivity5.getSceneType() == 1;
                                settings3.saveSceneEntry(sceneName, newName, savedGradualTime, sceneItems, isAdd);
                                if (!TextUtils.isEmpty(((SceneAddOrEditActivity) this.activity).getImagePath()) && ((SceneAddOrEditActivity) this.activity).getImagePath() != null) {
                                    // When the name is unchanged, the file built from "SceneImage"
                                    // and that name is deleted first. The new image is then
                                    // renamed onto the file built from the same arguments. When
                                    // the name changed, nothing is deleted here; nor when the image
                                    // is that file (edit mode keeps it).
                                    if (!((SceneAddOrEditActivity) this.activity).isNameChanged()) {
                                        SceneAddOrEditActivity sceneAddOrEditActivity6 = (SceneAddOrEditActivity) this.activity;
                                        File oldFile = DeviceFormatters.getImageFile(sceneAddOrEditActivity6, "SceneImage", sceneAddOrEditActivity6.binding.inputOne.getText().toString());
                                        if (!oldFile.getAbsolutePath().equals(sceneAddOrEditActivity6.getImagePath())) {
                                            oldFile.delete();
                                        }
                                    }
                                    SceneAddOrEditActivity sceneAddOrEditActivity7 = (SceneAddOrEditActivity) this.activity;
                                    // targetFile comes from the same helper, label and name text
                                    // as oldFile, so the rename lands on the file the delete above
                                    // just cleared.
                                    File targetFile = DeviceFormatters.getImageFile(sceneAddOrEditActivity7, "SceneImage", sceneAddOrEditActivity7.binding.inputOne.getText().toString());
                                    SceneAddOrEditActivity sceneAddOrEditActivity8 = (SceneAddOrEditActivity) this.activity;
                                    String imagePath = sceneAddOrEditActivity8.getImagePath();
                                    Intrinsics.checkNotNull(imagePath);
                                    File file = new File(imagePath);
                                    if (file.exists()) {
                                        // When the chosen file does not exist, nothing is moved
                                        // and the screen still closes below.
                                        file.renameTo(targetFile);
                                    }
                                }
                                ((SceneAddOrEditActivity) this.activity).finish();
                                // The screen closes only on this path; every failed check above
                                // leaves it open.
                                return;
                            }
                        } else {
                            TextView textView11 = ((SceneAddOrEditActivity) this.activity).binding.labelOne;
                            Intrinsics.checkNotNullExpressionValue(textView11, "ui.labelOne");
                            textView11.setVisibility(0);
                            TextView textView12 = ((SceneAddOrEditActivity) this.activity).binding.labelOne;
                            Intrinsics.checkNotNullExpressionValue(textView12, "ui.labelOne");
                            textView12.setText(((SceneAddOrEditActivity) this.activity).getString(R.string.sceneNameEmptyFailure));
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                }
            } else {
                // Action codes other than 0 and 1 reach this throw.
                throw null;
            }
        } else {
            ((SceneAddOrEditActivity) this.activity).onBackPressed();
        }
    }
}
