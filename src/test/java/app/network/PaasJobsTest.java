/*
 * Runs each PaaS job end to end through the app's own API objects against a PaasStubServer that is
 * started fresh for every test, with ApiUrls.baseUrl pointed at it. A test starts a call through
 * UpdateApi (CoreManager.paasConfig.api or AppHelper.defaultHelper) or DownloadTaskManager. It
 * then blocks in await until the callback has recorded something in a Page or Rec holder, or until
 * the server's counters (requestCount, reports, installs) show the request arrived. await drains
 * the Robolectric main looper on every pass, so callbacks posted to the main thread actually run.
 * Tests that change shared statics (instanceNo, paasSecret, NEED_UPDATE) put them back, because
 * the sandbox keeps statics between tests.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.util.ResultConsumer;

import app.coroutine.ApiUrls;
import app.download.installer.DownloadTaskManager;
import app.image.option.AppHelper;
import callback.ViewModelCallback;
import com.android.base.bean.BaseResult;
import com.android.component.bean.ApplicationInfo;
import com.android.component.bean.GameAppBean;
import com.android.component.bean.PaaSUpdateAppInfo;
import com.android.component.bean.RequestUpdate;
import com.android.component.download.bean.DownloadInfo;
import com.android.ginstaller.home.MainActivity;
import core.CoreManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import signature.PaasSignature;
import status.DownloadStatus;
import stub.paas.PaasStubServer;
import update.UpdateResultHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The PaaS jobs, each from the app's API entry against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PaasJobsTest {
    /**
     * A new server per test, so request counts, failure queues and the recorded reports and
     * installs start empty in each test.
     */
    private PaasStubServer server;

    /** What a fetchGamePage callback was given: ok, rows, hasMore. */
    private static final class Page {
        /**
         * Stays null until the callback fires; page() waits on exactly this field, so it has to be
         * the last one the callback writes.
         */
        Boolean ok;
        ArrayList<GameAppBean> rows;
        boolean more;
    }

    /** Records the last result of a plain ResultCallback. */
    private static final class Rec implements ResultCallback {
        /**
         * Both stay null until a callback arrives; the tests wait until either one is set, so an
         * error ends the wait too instead of running into the timeout.
         */
        BaseResult ok, err;
        public void onError(BaseResult r) { err = r; }
        public void onSuccess(BaseResult r) { ok = r; }
    }

    @Before
    public void startServer() {
        assertNotNull(CoreManager.paasConfig.api); // loads paas.properties before the URL is pointed at the stand-in
        server = PaasStubServer.withDefaults();
        // The URL is read back from the started server rather than fixed; the asserts on download
        // URLs show it ends in a slash (baseUrl() + "files/").
        server.start(0);
        ApiUrls.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
        CoreManager.NEED_UPDATE = -1; // statics outlive the test in Robolectric's shared sandbox
    }

    /**
     * Polls the condition, drains the main looper and sleeps 20 ms, until the condition holds or
     * 20 s have passed. The sleep gives background threads time to finish network work. A
     * condition that already holds returns without idling at all.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Under Robolectric, tasks posted to the main looper run only when the test drains it;
            // without this, main-thread callbacks would never set the fields being polled.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /**
     * Asks for one page of 20 rows with keyword filtering; the Kotlin lambda is wrapped in
     * ResultConsumer because fetchGamePage takes that type, and the call returns only after the
     * callback has fired.
     */
    private static Page page(UpdateApi api, int pageNo, String keyword) {
        Page p = new Page();
        Function3<Boolean, ArrayList<GameAppBean>, Boolean, Unit> fn = (ok, rows, more) -> {
            p.rows = rows;
            p.more = more;
            // Set after rows and more, so when await sees ok as non-null the other two fields are
            // already filled in.
            p.ok = ok;
            return Unit.INSTANCE;
        };
        api.fetchGamePage(pageNo, 20, 0, keyword, new ResultConsumer(fn));
        await(() -> p.ok != null);
        return p;
    }

    @Test
    public void gameListPagesAndFilters() {
        // With a page size of 20, the server's default data gives 20 rows and more=true on page 1,
        // then 5 rows and more=false on page 2: 25 games in all.
        Page first = page(CoreManager.paasConfig.api, 1, "");
        assertTrue(first.ok);
        assertEquals(20, first.rows.size());
        assertTrue(first.more);
        GameAppBean alpha = first.rows.get(0);
        assertEquals("com.example.alpha", alpha.getAppPackage());
        assertEquals(3011L, alpha.getAppVersionId());
        assertTrue(alpha.getDownloadUrl().startsWith(server.baseUrl() + "files/"));
        Page second = page(CoreManager.paasConfig.api, 2, "");
        assertEquals(5, second.rows.size());
        assertFalse(second.more);
        // A full package name as the keyword narrows the list to that one game, which is the one
        // that installs by image mount.
        Page byPackage = page(CoreManager.paasConfig.api, 1, "com.example.delta");
        assertEquals(1, byPackage.rows.size());
        assertEquals(GameAppBean.INSTALL_IMAGE_MOUNT, byPackage.rows.get(0).getInstallMethod());
    }

    @Test
    public void loadFailures() {
        // The real instance number is saved and put back right after the call, because later
        // requests in this test need it.
        String instanceNo = CoreManager.instanceNo;
        CoreManager.instanceNo = "";
        assertFalse(page(CoreManager.paasConfig.api, 1, "").ok); // no instance number: no request at all
        CoreManager.instanceNo = instanceNo;
        // A count of zero shows the empty instance number stopped the call before any request went
        // out.
        assertEquals(0, server.requestCount("/dapi/"));

        // Exactly four 500 answers are queued, one for each try the client makes (the first plus
        // three retries), so every try fails and the page reports ok=false.
        server.failNext(500, 4);
        assertFalse(page(CoreManager.paasConfig.api, 1, "").ok);
        assertEquals(4, server.requestCount("/dapi/")); // the first try and 3 retries

        String secret = PaasSignature.paasSecret;
        // With a wrong secret the signature no longer matches; the finally block restores the
        // secret, since every later request is signed with it.
        PaasSignature.paasSecret = "wrong";
        try {
            assertFalse(page(CoreManager.paasConfig.api, 1, "").ok);
        } finally {
            PaasSignature.paasSecret = secret;
        }

        // A server that is no longer listening must also end in ok=false rather than a hang;
        // stopServer calls stop again after the test.
        server.stop();
        assertFalse(page(CoreManager.paasConfig.api, 1, "").ok);
    }

    @Test
    public void selfUpdateCheck() {
        // The activity is built but never created; it supplies a package name, a cache directory
        // and a Context for the callback.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // Reset to -1 so that the await below can tell when the update check has written its
        // verdict.
        CoreManager.NEED_UPDATE = -1;
        UpdateApi api = CoreManager.paasConfig.api;
        List<ApplicationInfo> apps = new ArrayList<>();
        // Version code 11002 is the newest release the server offers (see appHelperApi), so the
        // expected verdict is 1, meaning no update is needed.
        apps.add(new ApplicationInfo(11002L, activity.getPackageName(), "Game Installer"));
        api.fetchUpdateList(new RequestUpdate("No Network Connection", "INS-0001", "R3", new ArrayList<>(apps)),
                new ViewModelCallback(new UpdateResultHandler(25), 1, activity));
        await(() -> CoreManager.NEED_UPDATE != -1);
        assertEquals(1, CoreManager.NEED_UPDATE); // newest release installed: the list may load

        // 11001 is one below the server's 11002, so the verdict turns to 0, the APK is downloaded
        // once from /files/apps/, and then it is installed.
        apps.set(0, new ApplicationInfo(11001L, activity.getPackageName(), "Game Installer"));
        api.fetchUpdateList(new RequestUpdate("No Network Connection", "INS-0001", "R3", new ArrayList<>(apps)),
                new ViewModelCallback(new UpdateResultHandler(25), 1, activity));
        await(() -> CoreManager.NEED_UPDATE == 0);
        await(() -> server.requestCount("/files/apps/") == 1); // the newer release is fetched
        // The install log is read from DEVICE_STATE_DIR, or from /tmp/device-stub when that
        // variable is unset; each install writes a line containing the installed APK's absolute
        // path.
        String dir = System.getenv("DEVICE_STATE_DIR");
        File installs = new File(dir != null ? dir : "/tmp/device-stub", "install.log");
        String apk = new File(activity.getCacheDir(), "update.apk").getAbsolutePath();
        await(() -> { // installed with the device's pm under su
            try {
                return Files.readAllLines(installs.toPath()).contains(apk);
            } catch (IOException e) {
                return false;
            }
        });
    }

    @Test
    public void taskReport() {
        // The report URL is passed in full, and its fields arrive at the server as JSON; the
        // numbers are read back through Number because the parsed map does not fix their boxed
        // type.
        DownloadTaskManager.instance.reportTaskStatus(server.baseUrl() + "dapi/task/report", 77L, "done", 0);
        await(() -> server.reports().size() == 1);
        assertEquals(77L, ((Number) server.reports().get(0).get("taskId")).longValue());
        assertEquals("done", server.reports().get(0).get("taskResult"));
        assertEquals(0, ((Number) server.reports().get(0).get("executeCode")).intValue());

        // A malformed URL must be dropped before sending, so the count stays at the single report
        // from above.
        DownloadTaskManager.instance.reportTaskStatus("not a url", 78L, "done", 0); // logged, not sent
        assertEquals(1, server.reports().size());
    }

    @Test
    public void checkInstallImageMount() {
        DownloadTaskManager.instance.init(RuntimeEnvironment.getApplication());
        DownloadInfo info = new DownloadInfo();
        info.setAppPackage("com.example.delta");
        // 3041 is a version id the server knows for com.example.delta; the server records the
        // install request with that package.
        CoreManager.paasConfig.api.checkInstall(3041L, new ViewModelCallback(null, 0, info));
        await(() -> server.installs().size() == 1);
        assertEquals("com.example.delta", server.installs().get(0).get("gamePackage"));

        DownloadInfo unknown = new DownloadInfo();
        unknown.setAppPackage("com.example.unknown");
        // An unknown version id does not reach the callback as success: the failure is written
        // onto the DownloadInfo itself, with status INSTALL_FAIL and a message naming the id.
        CoreManager.paasConfig.api.checkInstall(99999L, new ViewModelCallback(null, 0, unknown));
        await(() -> unknown.getDownloadStatus() == DownloadStatus.INSTALL_FAIL);
        assertEquals("unknown version 99999", unknown.getFailMsg());
    }

    @Test
    public void appHelperApi() {
        AppHelper helper = AppHelper.defaultHelper;
        // AppHelper.defaultHelper serves as an UpdateApi here; the partial keyword "alpha" returns
        // the alpha game first, with the same version id 3011 as in the full listing.
        Page p = page(helper, 1, "alpha");
        assertTrue(p.ok);
        assertEquals(3011L, p.rows.get(0).getAppVersionId());

        Rec install = new Rec();
        helper.checkInstall(3011L, install);
        await(() -> install.ok != null || install.err != null);
        assertNull(install.err);
        // The server keeps the API path of each install call, which shows the helper posts to the
        // app-library install endpoint.
        assertEquals("intra/app-library/app-install", server.installs().get(0).get("path"));

        Rec update = new Rec();
        List<ApplicationInfo> apps = new ArrayList<>();
        apps.add(new ApplicationInfo(11001L, "com.android.gameinstaller", "Game Installer"));
        helper.fetchUpdateList(new RequestUpdate("ip", "INS-0001", "R3", new ArrayList<>(apps)), update);
        await(() -> update.ok != null || update.err != null);
        // The success data is a list of PaaSUpdateAppInfo; given 11001 as the installed version,
        // the first entry offers 11002, with a download URL on the same server.
        PaaSUpdateAppInfo info = (PaaSUpdateAppInfo) ((List) update.ok.getData()).get(0);
        assertEquals(11002L, info.getVersionCode());
        assertTrue(info.getDownloadUrl().startsWith(server.baseUrl()));
    }
}
