/*
 * Forwards clicks on area and scene items to the listeners stored on the AreaAdapter in $adapter.
 * Id 0 passes $item as an AreaInfo. Id 1 passes $sceneHolder as a CardViewHolder together with
 * $item as a SceneInfo. Any other id throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import app.device.model.AreaInfo;
import app.device.model.SceneInfo;
import app.list.adapter.AreaAdapter;
import app.scene.holder.CardViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class SceneClickListener implements View.OnClickListener {
    // 0 for an area item, 1 for a scene item.
    public final int $id;
    public final Object $adapter;
    public final Object $sceneHolder;
    public final Object $item;

    public SceneClickListener(int i, Object obj, Object obj2, Object obj3) {
        this.$id = i;
        this.$adapter = obj;
        this.$sceneHolder = obj2;
        this.$item = obj3;
    }

    @Override
    public final void onClick(View view) {
        int i = this.$id;
        if (i == 0) {
            AreaAdapter.AreaClickListener areaClickListener = ((AreaAdapter) this.$adapter).areaClickListener;
            // If the adapter's listener is still null, Kotlin's
            // UninitializedPropertyAccessException is raised naming that field. The throw null
            // after it is never reached, and $sceneHolder is not read for id 0.
            if (areaClickListener != null) {
                areaClickListener.onAreaClick((AreaInfo) this.$item);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("areaClickListener");
                throw null;
            }
        }
        if (i != 1) {
            throw null;
        }
        AreaAdapter.SceneClickListener sceneClickListener = ((AreaAdapter) this.$adapter).sceneClickListener;
        if (sceneClickListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sceneClickListener");
            throw null;
        }
        sceneClickListener.onSceneClick((CardViewHolder) this.$sceneHolder, (SceneInfo) this.$item);
    }
}
