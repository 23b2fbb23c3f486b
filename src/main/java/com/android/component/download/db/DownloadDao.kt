/*
 * Gives Room access to the download table: read all rows, or insert, update or delete one
 * DownloadInfo. Insert returns the row id, and update and delete return the affected row count.
 */
package com.android.component.download.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.android.component.download.bean.DownloadInfo

@Dao
interface DownloadDao {
	@Query("select * from download")
	fun queryAll(): List<DownloadInfo>
	@Insert
	fun insert(downloadInfo: DownloadInfo): Long
	@Update
	fun update(downloadInfo: DownloadInfo): Int
	@Delete
	fun delete(downloadInfo: DownloadInfo): Int
}
