/*
 * Resource diff against a previous version, giving the total size and the FileInfo lists of
 * deleted, updated, added and diff files.
 */
package com.android.component.bean

import java.util.ArrayList

class DiffFilesInfo(
        val lastResourceVersion: String, //上一个版本号
        val diffTotalSize: Long,//差异文件总大小
        val deleted: ArrayList<FileInfo>,//删除文件列表
        val update: ArrayList<FileInfo>,
        val add: ArrayList<FileInfo>,
        val diffFiles: ArrayList<FileInfo>
) {

}
