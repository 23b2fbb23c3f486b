/*
 * Implements several callback and factory interfaces in one class, most with pass-through or empty
 * bodies: SQLite helpers come from the framework factory, the disk cache factory builds an
 * adapter, and the cache itself stores nothing. onResultReceived turns a numeric result code into
 * a name and logs it, at error level for failure codes. The companion holds static helpers for
 * rebuilding a SavedStateHandle from a Bundle, copying a raw resource to an executable file and
 * drawing a line Path. It also holds a reflected View field that every instance shares, looked up
 * once and then reused.
 */
package app.profile

import android.content.Context
import android.graphics.Path
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.util.Log
import android.view.View
import androidx.annotation.RawRes
import androidx.lifecycle.SavedStateHandle
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.image.cache.DiskCache
import app.image.cache.DiskCacheAdapter
import app.image.cache.DiskCacheFactory
import app.image.cache.DiskCacheWriter
import app.image.option.CacheKey
import app.util.Logger
import shell.ShellUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Field

/**
 * kind defaults to 11; when kind is 4, onResultReceived never logs anything.
 */
open class ProfileInstaller @JvmOverloads constructor(@JvmField val kind: Int = 11) :
    DiagnosticsCallback, SupportSQLiteOpenHelper.Factory, u3.b_2, DiskCacheFactory, DiskCache {

    /**
     * A new framework factory is made on each call, and the configuration is passed through
     * unchanged.
     */
    final override fun create(params: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        return FrameworkSQLiteOpenHelperFactory().create(params)
    }

    final override fun build(): Any {
        return DiskCacheAdapter()
    }

    /**
     * Returns null for every key, and put discards its writer, so nothing is ever cached here.
     */
    final override fun get(option: CacheKey?): File? {
        return null
    }

    final override fun put(option: CacheKey?, callback: DiskCacheWriter?) {
    }

    // 通过反射改写 mViewFlags 中的可见性位
    open fun setViewVisibility(view: View, visibility: Int) {
        val clazz = View::class.java
        // The lookup runs once per process; if it fails, the flag is still set, so later calls
        // return early without retrying.
        if (!viewFlagsFetched) {
            try {
                viewFlagsField = clazz.getDeclaredField("mViewFlags").also {
                    it.isAccessible = true
                }
            } catch (e: NoSuchFieldException) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ")
            }
            viewFlagsFetched = true
        }

        val field = viewFlagsField ?: return
        try {
            val viewFlags = field.getInt(view)
            // Bits allowed by the mask are kept and visibility is ORed in unmasked, so any extra
            // bits it carries are set as well.
            field.setInt(view, (viewFlags and -0x0000000D) or visibility)
        } catch (ignored: IllegalAccessException) {
        }
    }


    /**
     * Returns the input unchanged, including null.
     */
    open fun applyFilters(inputFilters: Array<InputFilter>?): Array<InputFilter>? {
        return inputFilters
    }


    final override fun onResultReceived(resultCode: Int, result: Any?) {
        // kind 为 4 时不输出日志
        if (kind == 4) {
            return
        }

        // Code 9 and any unknown code map to an empty string, which is still logged at debug
        // level.
        val diagnostic = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // For codes 6, 7 and 8, result must be a Throwable or null, or the cast throws
        // ClassCastException.
        if (resultCode == 6 ||
            resultCode == 7 ||
            resultCode == 8
        ) {
            Log.e("ProfileInstaller", diagnostic, result as Throwable?)
        } else {
            Log.d("ProfileInstaller", diagnostic)
        }
    }


    /**
     * Empty body; subclasses may override it, as with setActive.
     */
    open fun setEnabled(enabled: Boolean) {
    }

    open fun setActive(active: Boolean) {
    }

    companion object {

        /**
         * Static, so the reflected field is shared by all instances and by every View passed in.
         */
        @JvmField
        var viewFlagsField: Field? = null

        @JvmField
        var viewFlagsFetched = false

        @JvmStatic
        fun bundleToState(bundle: Bundle?, state: Bundle?): SavedStateHandle {
            // With no restored bundle, entries of state are copied as defaults; if both are null,
            // the handle is empty.
            if (bundle == null) {
                return if (state == null) SavedStateHandle()
                else {
                    val map = HashMap<String, Any?>()
                    for (key in state.keySet()) {
                        map[key] = state.get(key)
                    }
                    SavedStateHandle(map)
                }
            }

            // The restored bundle must hold parallel lists "keys" and "values" of equal size;
            // state is then ignored.
            val keys = bundle.getParcelableArrayList<Parcelable>("keys")
            val vs = bundle.getParcelableArrayList<Parcelable>("values")
            if (keys == null || vs == null || keys.size != vs.size) {
                throw IllegalStateException("Invalid bundle passed as restored state")
            }

            // Pairs are taken by index, for example keys [a, b] and values [1, 2] give a→1 and
            // b→2; keys are cast to String, and for a duplicate key the later value wins.
            val fromBundle = LinkedHashMap<String, Any?>()
            for (i in keys.indices) {
                fromBundle[keys[i] as String] = vs[i]
            }
            return SavedStateHandle(fromBundle)
        }

        @JvmStatic
        fun copyRawResourceToFile(
            context: Context, @RawRes resourceId: Int, destFilePath: String
        ) {
            // Any existing file is deleted and recreated so the copy starts empty; the result of
            // createNewFile is only logged.
            val p = File(destFilePath)
            if (p.exists()) {
                Logger.info("ScriptController", "$destFilePath 已存在")
                p.delete()
            }
            val ok = p.createNewFile()
            Logger.info("ScriptController", "$destFilePath 创建 $ok")
            var `is`: InputStream? = null
            var os: OutputStream? = null
            try {
                `is` = context.getResources().openRawResource(resourceId)
                os = FileOutputStream(p)
                val len = 1024
                val buffer = ByteArray(len)
                var readCount = 0
                // Only readCount bytes of each 1024-byte read are written, so the final partial
                // chunk gets no padding.
                while ((`is`.read(buffer).also { readCount = it }) != -1) {
                    os.write(buffer, 0, readCount)
                }
                os.flush()
                // chmod runs only after the whole copy succeeded; an IOException skips it and is
                // printed, not rethrown.
                ShellUtils.exec("chmod 755 $destFilePath", true)
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                `is`?.close()
                os?.close()
            }
        }

        @JvmStatic
        fun getDefaultInstance(): a3.i_2 {
            // Creates the instance on the first call and returns the stored one after that.
            if (a3.i_2.d == null) {
                a3.i_2.d = a3.i_2()
            }
            return a3.i_2.d!!
        }

        @JvmStatic
        fun createLinePath(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            // Each call returns a new Path made of a single straight segment.
            val path = Path()
            path.moveTo(startX, startY)
            path.lineTo(endX, endY)
            return path
        }

    }

}
