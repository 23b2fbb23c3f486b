package com.android.component.bean

/**
 * md5 and fileSize are fixed once built; filePath and path may be reassigned.
 */
class FileInfo(
        var filePath: String, //文件名称
        val md5: String, //文件md5校验值
        var path: String,//文件路径
        val fileSize: Long//文件文件大小
) {

}
