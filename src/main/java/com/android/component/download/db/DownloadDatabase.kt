/*
 * Declares the Room database that holds the DownloadInfo table at schema version 1. On the first
 * call, get builds one shared instance, and later calls return that same instance.
 */
package com.android.component.download.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.android.component.download.bean.DownloadInfo

import app.util.Logger

@Database(
	entities = [DownloadInfo::class],
	version = 1
)
abstract class DownloadDatabase : RoomDatabase() {

	abstract fun downloadDao(): DownloadDao

	companion object {
		private var instance: DownloadDatabase? = null
		val TAG = DownloadDatabase::class.simpleName

		fun get(context: Context): DownloadDatabase {
			if (instance == null) {
				// Queries are allowed on the main thread. A schema version change drops and
				// recreates the tables instead of migrating them, so stored download records are
				// lost.
				instance = Room.databaseBuilder(
					context,
					DownloadDatabase::class.java,
					"downloadlist.db"
				)
					.fallbackToDestructiveMigration()
					.allowMainThreadQueries()
					.fallbackToDestructiveMigration()
					.addCallback(object : RoomDatabase.Callback() {
						override fun onCreate(db: SupportSQLiteDatabase) {
							super.onCreate(db)
							TAG?.let { Logger.error(it, "onCreate db_name is=${db.path}") }
						}
		
					}).build()
			}
			return instance!!
		}

	}
}
