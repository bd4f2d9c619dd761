/*
 * Holds two RecyclerViews and an embedded toolbar binding under a root LinearLayout, and is built
 * only through its constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class RecyclerLayoutBinding2 implements ViewBinding {
    public final RecyclerView bottomList;
    public final LinearLayout rootView;
    public final ToolbarCardBinding toolbar;
    public final RecyclerView topList;

    /**
     * topList and bottomList share a type, so passing them in the wrong order compiles but swaps
     * the lists.
     */
    public RecyclerLayoutBinding2(LinearLayout linearLayout, RecyclerView topList, RecyclerView bottomList, ToolbarCardBinding toolbarCardBinding) {
        this.rootView = linearLayout;
        this.topList = topList;
        this.bottomList = bottomList;
        this.toolbar = toolbarCardBinding;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
