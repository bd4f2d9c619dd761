/*
 * Filters the scene picker's sceneList by the search text, keeping scenes whose sceneName contains
 * the trimmed input. An empty box copies all scenes back instead. The adapter then gets sceneList
 * and is refreshed, and its key changes only when at least one scene matched.
 */
package app.ui.panel

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.soldavel.lms.activity.Bind.SixScenePanelSelectSceneActivity

class SixScenePanelSceneFilterWatcher(private val activity: SixScenePanelSelectSceneActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(s.toString())) {
            val input = s.toString().trim()
            // The list is cleared in place, so after an earlier pass the adapter already shares
            // this object.
            activity.sceneList.clear()
            val sceneIterator = activity.scenes.iterator()
            while (sceneIterator.hasNext()) {
                val sceneInfo = sceneIterator.next()
                // The match is case-sensitive: input "Li" keeps "Living" but not "light".
                if (sceneInfo.sceneName.contains(input)) {
                    activity.sceneList.add(sceneInfo)
                }
            }
        } else {
            activity.sceneList.clear()
            activity.sceneList.addAll(activity.scenes)
        }
        val sceneList = activity.sceneList
        val keyword = s.toString().trim()
        // An empty result shows no rows and keeps the previous keyword
        if (sceneList.isEmpty()) {
            activity.adapter.scenes = sceneList
            activity.adapter.notifyDataSetChanged()
            return
        }
        val adapter = activity.adapter
        adapter.scenes = sceneList
        adapter.key = keyword
        adapter.notifyDataSetChanged()
    }
}
