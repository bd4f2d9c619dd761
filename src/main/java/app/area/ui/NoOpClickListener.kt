/*
 * Shared click listener that ignores every click it receives.
 */
package app.area.ui

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {}
}
