/*
 * Keeps download records in a Room table and mirrors them in a map keyed by appVersionId.
 * initManager must run first, because every database call is skipped while the context is null.
 */
package com.android.component.download.db

import android.content.Context

import com.android.component.download.bean.DownloadInfo

class DownloadDBManager {
	private var context: Context? = null
	private val recordAll = HashMap<Long, DownloadInfo>()

	companion object {
		val instance: DownloadDBManager
			get() {
				return InstanceHelper.single
			}
	}

	object InstanceHelper {
		val single = DownloadDBManager()
	}


	fun initManager(context: Context) {
		this.context = context
		DownloadDatabase.get(context)
	}

	fun delete(info: DownloadInfo) {
		context?.apply {
			DownloadDatabase.get(this).downloadDao().delete(info)
		}
		recordAll.remove(info.appVersionId)
	}

	fun insert(info: DownloadInfo) {
		context?.apply {
			val id = DownloadDatabase.get(this).downloadDao().insert(info)
			// The DAO insert returns a non-null Long, so this block always runs once the insert
			// returns.
			id?.let { recordAll[info.appVersionId] = info }
		}
	}

	fun update(info: DownloadInfo) {
		context?.apply {
			DownloadDatabase.get(this).downloadDao().update(info)
		}
		recordAll[info.appVersionId] = info
	}


	fun loadAll() {
		val result = context?.let {
			DownloadDatabase.get(it).downloadDao().queryAll()
		}
		// The map is cleared before it is refilled, so rows missing from the table also leave the
		// cache. Without a context, the cache ends up empty.
		recordAll.clear()
		result?.forEach {
			// only records in these states are kept; the rest are removed from the database
			if (it.status == 10
				|| it.status == 4 ||
				it.status == 2 ||
				it.status == 0 ||
				it.status == 1 ||
				it.status == 9
			) {
				recordAll[it.appVersionId] = it
			} else {
				delete(it)
			}

		}
	}

	fun exist(appVersionID: Long): Boolean {
		return recordAll.containsKey(appVersionID)
	}

	fun getInfoByAppId(appVersionID: Long): DownloadInfo? {
		return recordAll[appVersionID]
	}
	
	/**
	 * Returns the live map rather than a copy, so changes made by callers alter this cache.
	 */
	fun getRecordData(): HashMap<Long, DownloadInfo> {
		return recordAll
	}

}
