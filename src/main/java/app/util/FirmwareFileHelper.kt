/*
 * Creates or reuses a local file that holds one firmware piece. The file sits under the app's
 * external downloads directory, in folders named by the factory and firmware ids. The caller gets
 * the File back, or null when a directory, delete or create step reports failure.
 */
package app.util

import android.content.Context
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.IOException

object FirmwareFileHelper {
    @JvmStatic
    fun createFirmwareFile(
        factoryID: ByteArray,
        firmwareID: ByteArray,
        offset: Int,
        type: Byte,
        length: Int,
        context: Context
    ): File? {
        val sdcard = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        // Each id becomes a folder name through ByteUtils.toShortBigEndian.
        val path = sdcard.toString() + "/" + ByteUtils.toShortBigEndian(
            factoryID
        ) + "/" + ByteUtils.toShortBigEndian(firmwareID)
        val `right path` = File(path)
        if (!`right path`.exists()) if (!`right path`.mkdirs()) return null
        // The name comes from the offset and the type: offset 3 with type 1 gives 3.zigbee, and
        // any other type gives 3.bin.
        val file = File(
            `right path`.absoluteFile.toString() + "/" + offset + "."
                    + (if (type.toInt() == 1) "zigbee" else "bin")
        )
        if (file.exists()) {
            // Recreate the file when its size does not match the expected length
            if (file.length() != length.toLong() && length > 0) {
                try {
                    val delete = file.delete()
                    if (!delete) return null
                    val newFile = file.createNewFile()
                    if (!newFile!!) return null
                } catch (e: IOException) {
                    Log.i(
                        FirmwareFileHelper::class.java.simpleName,
                        "创建文件失败，路径为 " + file.absolutePath
                    )
                }
            }
        } else {
            try {
                val newFile = file.createNewFile()
                if (!newFile!!) return null
            } catch (e: IOException) {
                Log.i(
                    FirmwareFileHelper::class.java.simpleName,
                    "创建文件失败，路径为 " + file.absolutePath
                )
            }
        }
        return file
    }
}
