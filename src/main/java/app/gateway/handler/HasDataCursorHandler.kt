/*
 * Callback that sets the shared BooleanRef to true whenever invoked, ignoring the cursor.
 */
package app.gateway.handler

import android.database.Cursor
import kotlin.jvm.internal.Ref

class HasDataCursorHandler(val isHasData: Ref.BooleanRef) : (Cursor) -> Unit {
    override fun invoke(it: Cursor) {
        isHasData.element = true
    }
}
