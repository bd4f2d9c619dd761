/*
 * Forwards long presses on area and scene items to the long-click listeners stored on the
 * AreaAdapter in $adapter. Id 0 passes $item as an AreaInfo and id 1 passes it as a SceneInfo. Any
 * other id throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import app.device.model.AreaInfo;
import app.device.model.SceneInfo;
import app.list.adapter.AreaAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class SceneLongClickListener implements View.OnLongClickListener {
    // 0 for an area item, 1 for a scene item.
    public final int $id;
    public final Object $adapter;
    public final Object $scene;
    public final Object $item;

    public SceneLongClickListener(int i, Object obj, Object obj2, Object obj3) {
        this.$id = i;
        this.$adapter = obj;
        this.$scene = obj2;
        this.$item = obj3;
    }

    @Override
    public final boolean onLongClick(View view) {
        int i = this.$id;
        if (i == 0) {
            AreaAdapter.AreaLongClickListener areaLongClickListener = ((AreaAdapter) this.$adapter).areaLongClickListener;
            if (areaLongClickListener != null) {
                areaLongClickListener.onAreaLongClick((AreaInfo) this.$item);
                // Returning true marks the long press as consumed, so Android does not also
                // deliver a normal click for it.
                return true;
            }
            Intrinsics.throwUninitializedPropertyAccessException("areaLongClickListener");
            throw null;
        }
        if (i != 1) {
            throw null;
        }
        AreaAdapter.SceneLongClickListener sceneLongClickListener = ((AreaAdapter) this.$adapter).sceneLongClickListener;
        // An unset listener raises Kotlin's UninitializedPropertyAccessException naming that
        // field, so the method never returns false.
        if (sceneLongClickListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sceneLongClickListener");
            throw null;
        }
        sceneLongClickListener.onSceneLongClick((SceneInfo) this.$item);
        return true;
    }
}
