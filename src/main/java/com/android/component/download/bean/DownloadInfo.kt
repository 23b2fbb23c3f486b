package com.android.component.download.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import json.ResourceJsonParser
import status.DownloadStatus
import app.util.Logger
import com.android.component.bean.FileInfo
import com.android.component.bean.LibResourceBean
import com.android.component.download.db.DownloadDBManager
import storage.StorageUtils
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.PosixFilePermission
import java.util.zip.ZipFile
import listener.DownloadListener
import shell.ShellUtils

/**
 * 下载信息及数据库编写
 */
@Entity(tableName = "download")
class DownloadInfo {

    @ColumnInfo(name = "appId")
    var appId: Long = 0

    @ColumnInfo(name = "appPackage")
    var appPackage: String = ""

    @ColumnInfo(name = "appName")
    var appName: String = ""

    @ColumnInfo(name = "appIcon")
    var appIcon: String = ""

    /**
     * The version id is the primary key and is supplied by the caller rather than generated, so
     * there is one row per app version.
     */
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "appVersionID")
    var appVersionId: Long = 0

    @ColumnInfo(name = "appVersionName")
    var appVersionName: String = ""

    //版本号 : 数据库原字段
    @ColumnInfo(name = "versionCode")
    var versionCode: Long = 0

    //appSize :文件大小
    @ColumnInfo(name = "appSize")
    var appSize: Long = 0

    @Ignore
    var progress: Int = 0


    /**
     * Bytes received for the file being fetched now; calculateProgress adds it to the finished
     * parts, and nextPart resets it to 0.
     */
    @Ignore
    var downloadedSize: Long = 0//已下载大小

    @ColumnInfo(name = "totalSize")
    var totalSize: Long = 0//本次下载的文件总大小

    //下载状态码，与downloadStatus同步
    @ColumnInfo(name = "status")
    var status: Int = 0

    //下载地址的baseUrl
    @ColumnInfo(name = "url")
    var baseUrl: String = ""

    /**
     * Names the archive file (getPartFileName(-1)) and the cache directories under
     * downloadCacheDirect and allApksDirect.
     */
    @ColumnInfo(name = "md5")
    var md5: String = ""

    @Ignore
    var fileIndex: Int = -1

    //待下载的文件个数，失败时为-1
    @ColumnInfo(name = "parts")
    var parts: Int = 0

    /**
     * Bytes of each part keyed by its index; nextPart stores the final count when it moves on, and
     * calculateProgress sums the values.
     */
    @Ignore
    var partSize = ArrayMap<Int, Long>()

    var tempg = 0

    //文件类型(扩展名)，为空时默认apkj
    @Ignore
    var fileType: String? = "apkj"
        get() {
            // Null or empty falls back to "apkj", so the archive name always gets an extension.
            if (field.isNullOrEmpty()) return "apkj"
            return field
        }

    @ColumnInfo(name = "guideUrl")
    var guideUrl: String = ""

    @Ignore
    var installMethod: String? = null

    /**
     * The FileInfo now being fetched: its md5 names the temp file in localPath and its path is
     * where hasNextPart moves it.
     */
    @Ignore
    var downloadingfile: FileInfo? = null

    @Ignore
    var completeUrl: String? = null//当前下载当的完整地址

    //下载路径
    @ColumnInfo(name = "localPath")
    var localPath: String = ""


    /**
     * Result of parsing resources.json; a parse error leaves it unchanged.
     */
    @Ignore
    var libResourceBean: LibResourceBean? = null

    @Ignore
    var resourcesJsonPath: String? = null//解压后的resources.json路径


    /**
     * Empty until analysis, then either every file of the package or only the diff files.
     */
    @Ignore
    var toDownloadFiles: ArrayList<FileInfo>? = null//xapk一个文件、分包某个xapk文件各个部分保存为FileInfo

    /**
     * Compared with diff.lastResourceVersion; only an exact match allows a diff update.
     */
    @Ignore
    var localResourceVersion: String? = null//本地保存文件的resources.json 中的version
    /**
     * Changes the owner of the app's private, external data and obb directories to system:system;
     * each path goes through shellQuote so the package name stays a single argument.
     */
    private fun setPermission() {
        val obbCmd = "chown -R system:system ${shellQuote("/data/data/$appPackage")}"
        var dataCmd = "chown -R system:system ${shellQuote("/storage/emulated/0/Android/data/$appPackage")}"
        val obbDataCmd = "chown -R system:system ${shellQuote("/storage/emulated/0/Android/obb/$appPackage")}"
        ShellUtils.exec(obbCmd, true)
        ShellUtils.exec(dataCmd, true)
        ShellUtils.exec(obbDataCmd, true)
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen); for example a'b becomes 'a'\''b'.
     */
    private fun shellQuote(value: String): String {
        return "'" + value.replace("'", "'\\''") + "'"
    }

    /**
     * Reports its result only through parts (-1 on any failure, otherwise the number of files to
     * fetch) and callBack.onInstallFail, and sets downloadStatus for version or space failures.
     */
    fun analysisApkj() {
        Log.i("DownloadInfo", "analysisApkj appPackage= " + appPackage)
        val apkjFilePath = getAPKJFile()
        // An archive at /x/ab.apkj for package com.foo.bar unzips into /x/dircomfoobar.
        val outputDir = File(apkjFilePath).parent + File.separator + "dir" + appPackage.replace(".", "")
        Log.e("DownloadInfo", "analysisApkj: unzipOutputDir:$outputDir")

        // Removes any earlier extraction first, so an old resources.json cannot be read as this
        // run's.
        ShellUtils.deleteRecursively(File(outputDir))
        val outputDirFile = File(outputDir)
        if (!outputDirFile.exists()) {
            outputDirFile.mkdirs()
        }
        try {
            ZipFile(apkjFilePath).use { zipFile ->
                val entries = zipFile.entries()
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    ShellUtils.unzipEntry(zipFile, entry, outputDir, outputDir)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // An unreadable archive fails the task; hasNextPart then returns this -1.
            callBack?.onInstallFail(this)
            parts = -1
            return
        }
        //解压完毕，读取resources.json
        this.resourcesJsonPath = outputDir + File.separator + "resources.json"
        val resourcesJsonFile = File(resourcesJsonPath)
        if (resourcesJsonFile.exists()) {
            if (!resourcesJsonFile.canRead()) {
                // The file exists but cannot be read, so it is made world readable before parsing.
                var executeResult = ShellUtils.exec("chmod 666 ${shellQuote(resourcesJsonFile.absolutePath)}", true, true)
                Logger.info("DownloadInfo", "${resourcesJsonFile.name}can not read ,chmod 666 ${resourcesJsonFile.absolutePath}res:${executeResult}")
            }
            try {
                libResourceBean = ResourceJsonParser.parse(resourcesJsonPath!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (libResourceBean != null) {
                // Only xapksVersion exactly 3 passes: a higher value gives VERSION_TOO_LOW and a
                // lower one gives GAME_VERSION_TOO_LOW.
                if (libResourceBean!!.xapksVersion > 3) {
                    this.downloadStatus = DownloadStatus.VERSION_TOO_LOW
                    Log.e("DownloadInfo", "analysisApkj1: callBack?.installFailed(this)")
                    callBack?.onInstallFail(this)
                    parts = -1
                    return
                }
                if (libResourceBean!!.xapksVersion < 3) {
                    this.downloadStatus = DownloadStatus.GAME_VERSION_TOO_LOW
                    Log.e("DownloadInfo", "analysisApkj2: callBack?.installFailed(this)")
                    callBack?.onInstallFail(this)
                    parts = -1
                    return
                }

                toDownloadFiles = ArrayList()

                //先取全量文件，差分可用时再替换
                toDownloadFiles!!.addAll(libResourceBean!!.allFiles)
                // The full size is the default; it is replaced by diffTotalSize when a diff update
                // applies.
                this.appSize = libResourceBean!!.totalSize
                if (libResourceBean!!.diff != null) {
                    // TextUtils.equals is null-safe, so two null versions also count as a match.
                    if (TextUtils.equals(localResourceVersion, libResourceBean!!.diff.lastResourceVersion)) {
                        //可以差分更新
                        toDownloadFiles?.clear()
                        toDownloadFiles?.addAll(libResourceBean!!.diff.diffFiles)
                        this.appSize = libResourceBean!!.diff.diffTotalSize
                        Logger.info("DownloadInfo", "增量更新  大小为：${appSize}  文件数量 ${toDownloadFiles?.size}")
                        //删除差分中已删除的文件
                        val crxBean = libResourceBean!!.diff.deleted
                        //逆序删除
                        val crxListFinal = if (crxBean.size > 1) ArrayList(crxBean).also { it.reverse() } else crxBean.toList()
                        var cmd = "rm -f "
                        for (file in crxListFinal) {
                            val delFile = File(file.path)
                            val delPath = file.path
                            cmd += "${shellQuote(delPath)} "
                        }
                        val res = ShellUtils.exec(cmd, true)
                        if (res.result != 0) {
                            Logger.error("DownloadInfo", "delete file error")
                        }

                    }
                }
                // Ownership is reset before the allApks directory is cleared and the install check
                // runs.
                setPermission()
                val packageName = appPackage

                val filePathAllApk = allApksDirect

                //清空allApks目录
                ShellUtils.exec("rm -rf ${shellQuote(filePathAllApk)}", true)


                //移动apk目录
                val allApkFile = toDownloadFiles!!
                var allApkSize: Long = 0


                // Files under "allApks/" are redirected into allApksDirect and their sizes summed;
                // for example "allApks/base.apk" becomes ".../<md5>/allApks/base.apk", which works
                // because allApksDirect ends with "/".
                for (fileInfo in allApkFile) {
                    if (fileInfo.filePath.startsWith("allApks/")) {
                        allApkSize += fileInfo.fileSize
                        fileInfo.path = filePathAllApk + fileInfo.filePath.replace("allApks/", "")
                    }
                }

                val pkgName = appPackage

                // List 命令执行结果格式为：package:some.package.nam
                val result = ShellUtils.exec("pm list packages ${shellQuote(pkgName)}", false, true)
                Log.i("aaa", "isAppInstalledByShell= $result ")
                // pm list packages treats its argument as a substring filter, so only an exact
                // "package:<name>" line counts as installed.
                val yes = result.successMsg?.lines()?.contains("package:$pkgName") == true
                if (yes) {
                    //更新
                    Log.i("DownloadInfo", "走更新流程")
                    Logger.info("DownloadInfo", "${StorageUtils.availableSpace()}  5368709120")

                    // An already installed app is updated only when free space reaches this fixed
                    // threshold, whatever the download size.
                    if (StorageUtils.availableSpace() < 5368709120L) {
                        Log.e("DownloadInfo", "更新失败，存储空间不足")
                        Logger.info("存储空间不足", "存储空间不足")

                        this.downloadStatus = DownloadStatus.SPACE_NOT_ENOUGH_FAIL
                        callBack?.onInstallFail(this)
                        parts = -1
                        return
                    }
                } else {
                    //未安装
                    Log.i("DownloadInfo", "走安装流程")
                    // With no installed app, leftover data directories are wiped before the space
                    // check.
                    val deleteCmd = arrayOf(
                        "rm -rf ${shellQuote("/data/data/$packageName")}",
                        "rm -rf ${shellQuote("/sdcard/Android/data/$packageName")}",
                        "rm -rf ${shellQuote("/sdcard/$packageName")}"
                    )

                    val executeAll = ShellUtils.exec(deleteCmd, true, true)
                    Log.i("aaa", "deleteAllAppStorage: $executeAll")
                    // The need is the allApks size plus appSize plus a fixed margin; for example
                    // allApkSize 1000 and appSize 5000 give 6000 plus the margin.
                    val needSpaceSize = allApkSize + appSize + 2147483648L
                    Logger.info("DownloadInfo", " allApkSize= $allApkSize  appSize = $appSize")
                    Logger.info("DownloadInfo", " needSpaceSize= $needSpaceSize => ${StorageUtils.availableSpace()}")

                    if (needSpaceSize > StorageUtils.availableSpace()) {
                        Log.e("DownloadInfo", "安装失败，存储空间不足")
                        Logger.info("存储空间不足", "存储空间不足")
                        this.downloadStatus = DownloadStatus.SPACE_NOT_ENOUGH_FAIL
                        callBack?.onInstallFail(this)
                        parts = -1
                        return
                    }
                }
                // fileIndex is still -1 here, so hasNextPart returns 1 when there are files to
                // fetch and 0 when the list is empty.
                this.parts = toDownloadFiles!!.size
                return
            } else {
                Logger.error("DownloadInfo", "resources.json parser error ")
            }
        } else {
            Logger.error("DownloadInfo", "error resources.json not exist")
        }
        // Reached when resources.json is missing or could not be parsed.
        callBack?.onInstallFail(this)
        parts = -1
    }

    val downLoadSpeed: String
        get() {
            // Above 1024 KB/s the value is shown in MB with two decimals: 2048.0 gives "2.00MB/s",
            // and 512.0 gives "512.0 KB/s".
            return if (this.downloadSpeed > 1024) {
                val f = String.format("%.2f", this.downloadSpeed / 1024)
                "${f}MB/s"
            } else {
                "${this.downloadSpeed} KB/s"
            }
        }

    //下载过程中FileSize为总大小  downloadedSize为下载后大小
    fun calculateProgress(): Int {
        var sizeVlues: Long = 0
        partSize.entries.forEach {
            sizeVlues += it.value
        }
        //下载中按downloadedSize加上总size为准
        if (appSize == 0L) {
            Logger.error("DownloadInfo", "!!!!!!!!!!!!!!error appSize==0")
            return 0
        }
        return ((sizeVlues + downloadedSize) * 100 / appSize).toInt().apply {
            tempg = this
        }
    }

    /**
     * Zeroes the current part's byte count and removes its temp file; with fileIndex -1 this
     * removes the archive.
     */
    fun deleteCurPart() {
        partSize.put(fileIndex, 0)

        val file = File(getPartFileName(fileIndex))
        if (file.exists()) {
            file.delete()
        }
    }

    fun deleteXapkDir() {
        // Resetting to -1 makes the next hasNextPart analyse the archive again.
        fileIndex = -1

        Logger.info("DownloadInfo", "deleteXapkDir start delete all files")

        val apkjPath = getAPKJFile()
        val file = File(apkjPath)
        if (file.exists()) {
            file.delete()
        }
        val unzipOutputDir = localPath + File.separator + "dir" + appPackage.replace(".", "")
        val apkjUnzipFile = File(unzipOutputDir)
        if (apkjUnzipFile.exists()) {
            Logger.info("DownloadInfo", "deleteXapkDir file=" + unzipOutputDir + ",unzipOutputDir deleteResult=" + ShellUtils.deleteRecursively(apkjUnzipFile))
        }
        // localPath is joined to "zip" without a separator.
        val dirFille = File(localPath + "zip" + appPackage.replace(".", ""))
        ShellUtils.deleteRecursively(dirFille)
    }

    fun getAPKJFile(): String {
        return getPartFileName(-1)
    }

    /**
     * Index -1 gives localPath + md5 + "." + the lowercased fileType (for example "/d/" and "ab"
     * give "/d/ab.apkj"); any other index gives localPath + downloadingfile.md5, whatever its
     * value. localPath must therefore end with a separator.
     */
    fun getPartFileName(index: Int): String {
        if (index == -1) {
            Log.e("DownloadInfo", "getAPKJFile: $localPath$md5.${fileType?.lowercase()}")
            return StringBuilder().append(localPath).append(md5).append('.').append(fileType?.lowercase()).toString()
        } else {
            return StringBuilder().append(localPath).append(downloadingfile!!.md5).toString()
        }
    }

    val downloadCacheDirect: String
        get() = "/sdcard/Android/data/com.android.gameinstaller/files/$md5"

    val allApksDirect: String
        get() = "/sdcard/Android/data/com.android.gameinstaller/files/$md5/allApks/"

    //return  1-有下一个分包 0-没下一个其他文件  -1-失败
    fun hasNextPart(): Int {
        if (fileIndex == -1) {
            partSize.clear()
            analysisApkj()
        } else {
            val targetFile = File(downloadingfile!!.path)
            val moveFile = File(localPath + downloadingfile!!.md5)
            moveWithPermissions(moveFile, targetFile)
        }
        if (parts < 0) {
            return parts
        } else if (fileIndex + 1 >= parts) {
            return 0
        } else {
            return 1
        }

    }

    /**
     * Creates the destination's parent, adds owner read and write to an existing destination
     * before replacing it, moves the file, and then makes it readable and writable by everyone and
     * executable by no one.
     */
    fun moveWithPermissions(src: File, dest: File) {
        try {
            // Ensure the destination directory exists
            if (!dest.parentFile.exists()) {
                dest.parentFile.mkdirs()
            }

            // 设置可读可写权限
            if (dest.exists()) {
                val permissions = Files.getPosixFilePermissions(dest.toPath())
                Logger.error("Download", "当前权限: $permissions")
                permissions.add(PosixFilePermission.OWNER_READ)
                permissions.add(PosixFilePermission.OWNER_WRITE)
                Files.setPosixFilePermissions(dest.toPath(), permissions)
                Logger.error("Download", "设置可读可写权限")
            }
            // Move the file using Java's NIO Files.move method
            Files.move(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING)

            // Set the file permissions using setReadable, setWritable and setExecutable
            dest.setReadable(true, false)
            dest.setWritable(true, false)
            dest.setExecutable(false, false)

        } catch (e: IOException) {
            Logger.error("DownloadInfo", "moveWithPermissions Failed  ")
            e.printStackTrace()
            // The part is not in place: the download's error path fails the task.
            throw e
        }
    }

    @Ignore
    var update = false


    @Ignore
    var xInstallerMsg: String = ""

    @Ignore
    var failMsg = "下载失败"

    @Ignore
    var downloadSpeed = 0.0f//下载速度单位KB/S

    @Ignore
    var callBack: DownloadListener? = null

    @Ignore
    var disposable: Disposable? = null

    /**
     * The setter copies the code into status, so the stored column always follows the enum.
     */
    @Ignore
    var downloadStatus = DownloadStatus.DOWNLOAD_WAITING
        set(downloadStatus) {
            field = downloadStatus
            status = downloadStatus.code
        }

    @Ignore
    var isXInstallerError: Boolean = false

    @Ignore
    var taskId: Long? = null

    /**
     * With no file list yet, it returns guideUrl and sets an empty list, so the archive is fetched
     * first. Before moving on, it records the previous part's final size; partSize already has
     * that key, because each part is put as 0 when it starts. Past the last file, it saves
     * DOWNLOAD_SUCCESS, notifies callBack and returns "".
     */
    fun nextPart(): String {
        if (toDownloadFiles == null || toDownloadFiles!!.isEmpty()) {
            this.toDownloadFiles = ArrayList()
            return guideUrl
        }
        if (fileIndex >= 0 && fileIndex < partSize.size) {
            partSize[fileIndex] = downloadedSize
        }
        fileIndex++
        if (fileIndex >= toDownloadFiles!!.size) {
            //所有文件已下载完毕，触发回调
            this.downloadStatus = DownloadStatus.DOWNLOAD_SUCCESS
            DownloadDBManager.instance.update(this)
            callBack?.onDownloadSuccess(this)
            return ""
        }
        //准备下载 toDownloadFiles.get(fileIndex)
        downloadingfile = toDownloadFiles!![fileIndex]
        partSize.put(fileIndex, 0)
        downloadedSize = 0

        val oldFile = File(downloadingfile!!.path)
        // Any file already at the target path is removed before the new download.
        if (oldFile.exists()) {
            oldFile.delete()
        }

        var downloadFileName = downloadingfile?.filePath
        // "%" is escaped first, so the escapes added below are not escaped again.
        if (downloadFileName != null && downloadFileName.contains("%")) {
            downloadFileName = downloadFileName.replace("%", "%25")
        }
        if (downloadFileName != null && downloadFileName.contains("%#")) {
            downloadFileName = downloadFileName.replace("#", "%23")
        }
        if (downloadFileName != null && downloadFileName.contains("+")) {
            downloadFileName = downloadFileName.replace("+", "%2B")
        }
        // A file path a#1+2% becomes a%231%2B2%25 after these steps.
        if (downloadFileName != null && downloadFileName.contains("#")) {
            downloadFileName = downloadFileName.replace("#", "%23")
        }
        return "$baseUrl/$downloadFileName"

    }
}
