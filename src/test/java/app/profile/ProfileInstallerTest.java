/*
 * Runs ProfileInstaller's helpers under Robolectric with the application as Context. bundleToState
 * rebuilds a SavedStateHandle from a saved Bundle holding parallel "keys" and "values" lists, and
 * falls back to a default Bundle when nothing was saved. copyRawResourceToFile writes a resource's
 * bytes to a path. setViewVisibility and createLinePath are thin view and graphics helpers. A
 * ProfileInstaller instance also serves as a SupportSQLiteOpenHelper factory through create. Each
 * test builds its own objects, so the tests can run in any order.
 */
package app.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.SavedStateHandle;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.android.gameinstaller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** ProfileInstaller's helpers. */
@RunWith(RobolectricTestRunner.class)
public class ProfileInstallerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bundleToStateRestoresParallelListsOrCopiesTheDefaults() {
        Bundle restored = new Bundle();
        // The raw ArrayList lets String keys pass through putParcelableArrayList, whose signature
        // asks for Parcelable elements; keys and values are paired by position.
        restored.putParcelableArrayList("keys", new ArrayList(Arrays.asList("a", "b")));
        restored.putParcelableArrayList("values", new ArrayList<>(Arrays.asList(bundleOf("1"), bundleOf("2"))));
        // "b" sits at index 1, so it gets the second value Bundle, whose "v" is "2".
        SavedStateHandle handle = ProfileInstaller.bundleToState(restored, null);
        assertEquals("2", ((Bundle) handle.get("b")).getString("v"));

        // Two keys now face one value; bundleToState rejects lists of different lengths with
        // IllegalStateException.
        restored.putParcelableArrayList("values", new ArrayList<>(Arrays.asList(bundleOf("1"))));
        assertThrows(IllegalStateException.class, () -> ProfileInstaller.bundleToState(restored, null));

        Bundle defaults = new Bundle();
        defaults.putString("name", "x");
        // With no saved Bundle, the entries of the default Bundle become the handle's initial
        // values.
        assertEquals("x", ProfileInstaller.bundleToState(null, defaults).get("name"));
        // With neither a saved nor a default Bundle, the result is an empty handle rather than
        // null.
        assertTrue(ProfileInstaller.bundleToState(null, null).keys().isEmpty());
    }

    private static Bundle bundleOf(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("v", value);
        return bundle;
    }

    @Test
    public void copyRawResourceToFileReplacesTheFileWithTheResourceBytes() throws Exception {
        File dest = new File(context.getFilesDir(), "script.sh");
        // 100000 zero bytes already sit at the destination; comparing the whole file with the
        // resource shows that none of the old bytes are left after the copy.
        Files.write(dest.toPath(), new byte[100000]);
        // A mipmap id is used as a raw resource; openRawResource reads the resource file's bytes
        // whatever its folder type.
        ProfileInstaller.copyRawResourceToFile(context, R.mipmap.ic_launcher, dest.getPath());
        byte[] expected;
        try (InputStream in = context.getResources().openRawResource(R.mipmap.ic_launcher)) {
            expected = in.readAllBytes();
        }
        assertArrayEquals(expected, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void viewAndPathHelpers() {
        View view = new View(context);
        new ProfileInstaller().setViewVisibility(view, View.INVISIBLE);
        assertEquals(View.INVISIBLE, view.getVisibility());
        new ProfileInstaller().setViewVisibility(view, View.VISIBLE);
        assertEquals(View.VISIBLE, view.getVisibility());

        // A line from (1, 2) to (4, 6) spans exactly those two corners, so its exact bounds are
        // left 1, top 2, right 4, bottom 6.
        Path path = ProfileInstaller.createLinePath(1f, 2f, 4f, 6f);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        assertEquals(new RectF(1f, 2f, 4f, 6f), bounds);
    }

    @Test
    public void sqliteFactoryOpensAWorkingDatabase() {
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
            @Override public void onCreate(SupportSQLiteDatabase db) { db.execSQL("CREATE TABLE t (v TEXT)"); }
            @Override public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) { }
        };
        // The configuration names the database file and gives the callback that creates table t on
        // first open.
        SupportSQLiteOpenHelper helper = new ProfileInstaller().create(
                SupportSQLiteOpenHelper.Configuration.builder(context).name("profile.db").callback(callback).build());
        // Opening the database for writing calls onCreate for version 1, so table t exists before
        // the insert.
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO t VALUES (?)", new Object[] {"row"});
        try (Cursor cursor = db.query("SELECT v FROM t")) {
            assertTrue(cursor.moveToFirst());
            assertEquals("row", cursor.getString(0));
        }
        helper.close();
    }
}
