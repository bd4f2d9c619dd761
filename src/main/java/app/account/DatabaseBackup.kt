/*
 * Copies the app's database directory into a new timestamped backup folder, and copies such a
 * backup back in, handing the restored database to the gateway layer. resolveName creates the
 * folder, copies every file beside iLightsInPro.db into it, and returns the folder path trimmed
 * past the external storage name, or an empty string on failure. isNameTaken takes a path inside a
 * backup folder, empties the database directory, copies in the backup files whose names contain
 * iLightsIn, and reopens the copied .db read-write through GatewayManager.
 */
package app.account

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import app.dali.api.NameResolver
import app.gateway.handler.GatewayManager
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DatabaseBackup : NameResolver {
    override fun resolveName(context: Context, path: String): String {
        // The folder name is the current time to the second, so two backups in the same second
        // share one folder and the later copy overwrites the earlier files.
        val filePath =
            path + "/" + SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(Date())
        var file = File(filePath)
        // mkdir creates only the last path level, so a missing parent makes the backup fail with
        // an empty result; an existing folder is reused as is.
        if (!file.exists() && !file.mkdir()) {
            return ""
        }
        // Keeps the text starting one character after the first match of the external storage
        // directory's name; if the name is absent, indexOf gives -1 and the whole path is kept.
        // With name "0" and path "/storage/emulated/0/bk/t", the result is "/bk/t".
        val pathSub = file.path.substring(file.path.indexOf(Environment.getExternalStorageDirectory().name) + 1)
        //back up every file of the database directory.
        val databaseFile = context.getDatabasePath("iLightsInPro.db")
        // Only the directory holding the database file is used, so every file in it is copied,
        // whatever its name.
        val databaseParent = databaseFile.parent
        if (databaseParent != null) {
            val databaseDir = File(databaseParent)

            // An empty directory falls through to the empty result even though the backup folder
            // was already created.
            if ( databaseDir.isDirectory && databaseDir.listFiles() != null) {
                databaseDir.listFiles()?.let {
                    if (it.isNotEmpty()) {
                        for (databaseFile in it) {
                            val dstPath = file.path + "/" + databaseFile.name

                            val dst = File(dstPath)
                            var count: Int
                            //容器
                            val buffer = ByteArray(1024)
                            try {
                                //输入流
                                FileInputStream(databaseFile).use { iFis ->
                                    //输出流
                                    FileOutputStream(dst).use { iFos ->
                                        count = 0
                                        // Each pass writes the chunk read on the previous pass;
                                        // the first pass writes zero bytes, and the loop ends when
                                        // read returns -1 at end of file.
                                        while (count != -1) {
                                            //写入操作
                                            iFos.write(buffer, 0, count)
                                            //读取文件
                                            count = iFis.read(buffer)
                                        }
                                    }
                                }
                            } catch (e: FileNotFoundException) {
                                // A failed copy is logged and no backup path is returned.
                                e.printStackTrace()
                                // Files copied before the failure stay in the backup folder.
                                return ""
                            } catch (e: IOException) {
                                e.printStackTrace()
                                return ""
                            }
                        }
                        return pathSub
                    }
                }
            }
        }
        return ""
    }

    override fun isNameTaken(context: Context, path: String): Boolean {
        try {
            //还原数据库,解析路径
            val pathParent = path.substring(0, path.lastIndexOf("/") + 1)
            val pathParentDir = File(pathParent)
            println("pathParentDir.isDirectory ${pathParentDir.isDirectory}")
            //判断路径是否为文件夹，且文件蓠中件都否清空
            if (pathParentDir.isDirectory) {
                // A folder without the app's files restores nothing, so the current database stays.
                if (pathParentDir.listFiles().orEmpty().none { it.name.contains("iLightsIn") }) return false
                val databaseFile = context.getDatabasePath("iLightsInPro.db")
                val databaseParent = databaseFile?.parent
                if (databaseParent != null) {
                    val databaseDir = File(databaseParent)
                    if ( databaseDir.isDirectory) {
                        val files = databaseDir.listFiles()
                        files?.let {
                            //统计删除的文件数
                            var count = 0
                            // Every file in the database directory is deleted before anything is
                            // copied in, so files absent from the backup are gone afterwards.
                            for (it2 in it) {
                                if (it2.delete()) {
                                    count++
                                } else {
                                    println("delete failed")
                                }
                            }
                            // If any delete fails the restore stops here and returns false, with
                            // the files deleted so far already removed.
                            if (count != it.size) {
                                return  false
                            }
                            //复制备份文件 到 文件蓠
                            val filesNew = pathParentDir.listFiles()
                            filesNew?.let { newFiles ->
                                println("newFiles size ${newFiles.size}")
                                var restored = false
                                var dbPath: String? = null
                                for (file in newFiles) {
                                    if (file.name.contains("iLightsIn")) {
                                        println("newFile $databaseDir/${file.name}")
                                        println("newFile contain ${file.name.contains("iLightsIn")}")
                                        // Text after the last dot: "iLightsInPro.db" gives "db"
                                        // while "iLightsInPro.db-journal" gives "db-journal", so
                                        // only a file ending in .db becomes the database to
                                        // reopen.
                                        val suffix =
                                            file.name.substring(file.name.lastIndexOf(".") + 1)
                                        //复制操作
                                        val dstDatabaseFilePath =
                                           databaseDir.path + "/" + file.name
                                        val dstDatabaseFile = File(dstDatabaseFilePath)
                                        //输入流
                                        FileInputStream(file).use { iFis ->
                                            //输出流
                                            FileOutputStream(dstDatabaseFile).use { iFos ->
                                                var count = 0
                                                //容器
                                                val buffer = ByteArray(1024)
                                                while (count != -1) {
                                                    //写入操作
                                                    iFos.write(buffer, 0, count)
                                                    //读取文件
                                                    count = iFis.read(buffer)
                                                }
                                            }
                                        }
                                        // If several copied files end in .db, the last one in
                                        // listing order is reopened.
                                        if (suffix == "db") {
                                            dbPath = dstDatabaseFile.absolutePath
                                        }
                                        restored = true
                                    }
                                }
                                // The database is reopened and handed over only when a .db file
                                // was copied; copying other matching files alone still returns
                                // true.
                                dbPath?.let {
                                    GatewayManager.getInstance().routeResolver.replaceDatabase(
                                        SQLiteDatabase.openDatabase(
                                            it,
                                            null,
                                            SQLiteDatabase.OPEN_READWRITE
                                        )
                                    )
                                }
                                return restored
                            }
                        }
                    }
                }
            }
        } catch (e: FileNotFoundException) {
            // A failed copy returns false, and the database directory may already have been
            // emptied by then.
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }
}
