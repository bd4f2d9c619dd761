/*
 * Picks a 40 x 20 red JPEG from the gallery as the personal centre's avatar. It checks the crop,
 * the shown picture and the kept file. The permissions and the mounted storage are set before the
 * picture dialog opens, and AppGateway.pickAndCrop plays back the pick and the crop. The picture
 * must be red in the middle and 20 px square both in memory and on disk, and a second visit must
 * show it again.
 */
package com.soldavel.lms.activity.Account

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import app.util.DeviceFormatters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import testing.AppGateway
import java.io.File

class AvatarTest : AccountJobTest() {
    /** The picture dialog's second entry (showThreeModeDialog's onModeTwo): the gallery. */
    private val galleryEntry = 2131296657

    @Test
    fun aPicturePickedAndCroppedIsTheAvatarNowAndOnTheNextVisit() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val picture = File(app.cacheDir, "me.jpg")
        val red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        picture.outputStream().use { red.compress(Bitmap.CompressFormat.JPEG, 90, it) }

        val centre = personalCentre()
        // no picture yet: the default head, 48 px
        assertEquals(48, (centre.ui.headIconCV.drawable as BitmapDrawable).bitmap.width)
        centre.ui.avatarLayout.performClick()
        dialogView(galleryEntry).performClick()
        AppGateway.pickAndCrop(centre, picture)

        // A square crop of a 40 x 20 picture keeps the shorter side, so both sides are 20.
        assertEquals(listOf(20, 20), listOf(centre.croppedBitmap!!.width, centre.croppedBitmap!!.height))
        assertTrue(showsRed(centre.croppedBitmap!!))
        // Glide puts it in the 56 dp view, cut to fill it (Robolectric's canvas draws no pixels, so the size tells)
        AppGateway.waitFor("the picture shown") { glideShown(centre) }
        // kept, cropped square, under the login account's name, where the next visit reads it
        val kept = BitmapFactory.decodeFile(DeviceFormatters.getImagePath(app, "AccountImage", "Admin"))
        assertEquals(listOf(20, 20), listOf(kept.width, kept.height))
        assertTrue(showsRed(kept))
        val again = personalCentre()
        AppGateway.waitFor("the picture shown on the next visit") { glideShown(again) }
    }

    /**
     * Returns the bitmap only once it is 56 x 56, and null before that, so waitFor keeps polling
     * until Glide has set its result.
     */
    private fun glideShown(screen: AccountManagerActivity) =
        (screen.ui.headIconCV.drawable as? BitmapDrawable)?.bitmap?.takeIf { it.width == 56 && it.height == 56 }

    /**
     * Samples the centre pixel with thresholds rather than an exact match, because JPEG
     * compression shifts the colours a little.
     */
    private fun showsRed(bitmap: Bitmap): Boolean {
        val pixel = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
        return Color.red(pixel) > 200 && Color.green(pixel) < 60
    }
}
