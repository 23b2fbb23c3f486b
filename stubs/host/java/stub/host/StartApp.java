/*
 * Stand-in for the host that launches the app (the cloud phone's Android system): it starts the
 * stand-in PaaS server (stubs/paas-server) at the configured base URL on this machine, builds and
 * resumes the real MainActivity under Robolectric, idles the main looper until the list has
 * loaded, prints each visible row's texts, saves a PNG of the window and exits.
 * Run it with the README's start command; the normal test run leaves it out. The PNG shows the
 * drawn window only where Robolectric has its native graphics (x86_64 Linux): the command asks for
 * them with -Dgraphics.mode=NATIVE.
 */
package stub.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gameinstaller.R;
import com.android.ginstaller.ProgressTextView;
import com.android.ginstaller.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import app.coroutine.ApiUrls;
import core.CoreManager;
import stub.paas.PaasStubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        CoreManager.paasConfig.getClass(); // loads paas.properties
        PaasStubServer server = PaasStubServer.withDefaults();
        server.start(URI.create(ApiUrls.baseUrl).getPort());
        System.out.println("PaaS stand-in on " + server.baseUrl());
        try {
            ShadowEnvironment.addExternalDir("sdcard"); // the device's shared storage
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            RecyclerView list = activity.findViewById(R.id.data_rv);
            for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
            View window = activity.getWindow().getDecorView();
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                collectTexts(list.getChildAt(i), texts);
                System.out.println("row " + (i + 1) + ": " + String.join(" | ", texts));
            }
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png);
            controller.pause().stop();
        } finally {
            server.stop();
        }
    }

    private static void collectTexts(View view, List<String> texts) throws ReflectiveOperationException {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ProgressTextView) { // draws its label itself, so read what it draws
            Field label = ProgressTextView.class.getDeclaredField("text");
            label.setAccessible(true);
            texts.add("[" + label.get(view) + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
