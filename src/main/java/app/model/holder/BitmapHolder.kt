/*
 * Wraps one Bitmap in a read-only property.
 */
package app.model.holder

import android.graphics.Bitmap

class BitmapHolder(val bitmap: Bitmap)
