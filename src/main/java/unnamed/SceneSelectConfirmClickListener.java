/*
 * Handles the two confirm buttons of the scene device selection screen, with $owner cast to
 * SceneSelectDeviceActivityNew. Both buttons can run the same sequence: prepareSceneData, then the
 * isGatewayOverloaded check. If the check fails, the deviceReachMaxLimit dialog is shown and the
 * screen stays open; otherwise the selection events are posted and the screen finishes. Any other
 * id throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import com.soldavel.lms.R;
import com.soldavel.lms.activity.Scene.SceneSelectDeviceActivityNew;

import kotlin.jvm.internal.Intrinsics;

public final class SceneSelectConfirmClickListener implements View.OnClickListener {
    // Selects which button of the scene device selection screen this listener serves.
    public final int $id;
    public final Object $owner;

    public SceneSelectConfirmClickListener(int i, Object obj) {
        this.$id = i;
        this.$owner = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.$id) {
            case 0:
                // Away from the root page, id 0 only calls dismissSelection and sends nothing;
                // only the root page runs the confirm sequence.
                if (!((SceneSelectDeviceActivityNew) this.$owner).isRootPage()) {
                    ((SceneSelectDeviceActivityNew) this.$owner).dismissSelection();
                } else {
                    // prepareSceneData runs before the overload check, so it has already run even
                    // when the limit dialog then keeps the screen open.
                    SceneSelectDeviceActivityNew.Companion.prepareSceneData((SceneSelectDeviceActivityNew) this.$owner);
                    if (SceneSelectDeviceActivityNew.Companion.isGatewayOverloaded((SceneSelectDeviceActivityNew) this.$owner)) {
                        SceneSelectDeviceActivityNew sceneSelectDeviceActivityNew = (SceneSelectDeviceActivityNew) this.$owner;
                        String string = sceneSelectDeviceActivityNew.getString(R.string.deviceReachMaxLimit);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.deviceReachMaxLimit)");
                        sceneSelectDeviceActivityNew.showContentDialog(string);
                    } else {
                        // The events are posted before finish, while the activity is still
                        // running.
                        SceneSelectDeviceActivityNew.Companion.postSelectionEvents((SceneSelectDeviceActivityNew) this.$owner);
                        ((SceneSelectDeviceActivityNew) this.$owner).finish();
                    }
                }
                break;
            case 1:
                // Id 1 runs the confirm sequence from any page, without the root-page test that id
                // 0 uses.
                SceneSelectDeviceActivityNew.Companion.prepareSceneData((SceneSelectDeviceActivityNew) this.$owner);
                if (SceneSelectDeviceActivityNew.Companion.isGatewayOverloaded((SceneSelectDeviceActivityNew) this.$owner)) {
                    SceneSelectDeviceActivityNew sceneSelectDeviceActivityNew2 = (SceneSelectDeviceActivityNew) this.$owner;
                    String string2 = sceneSelectDeviceActivityNew2.getString(R.string.deviceReachMaxLimit);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.deviceReachMaxLimit)");
                    sceneSelectDeviceActivityNew2.showContentDialog(string2);
                } else {
                    SceneSelectDeviceActivityNew.Companion.postSelectionEvents((SceneSelectDeviceActivityNew) this.$owner);
                    ((SceneSelectDeviceActivityNew) this.$owner).finish();
                }
                break;
            default:
                throw null;
        }
    }
}
