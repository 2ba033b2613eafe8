/*
 * Base for the Robolectric app tests. Before each test it starts an UpdateServer in a temporary
 * folder, routes HTTPS through it as a proxy and grants the microphone and storage permissions.
 * Subclasses start activities through start, which records each controller so that the after-step
 * can shut them down before it stops the server and clears the proxy settings.
 */
package com.RalbeNex.NIJJvxwh;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import updateserver.UpdateServer;

/** Starts the app as a person would, with the update server's stand-in as the HTTPS proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder serverDir = new TemporaryFolder();
    protected UpdateServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        server = new UpdateServer(0, serverDir.getRoot());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        // New HttpsURLConnection sockets are created from the server's SSL context.
        HttpsURLConnection.setDefaultSSLSocketFactory(UpdateServer.sslContext().getSocketFactory());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopAll() {
        // Activities are shut down before the server stops. The proxy properties are cleared so
        // that later tests in the same JVM don't inherit them.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** From the launcher: agree to the terms and go on to the browser. */
    protected MainActivity startBrowser() {
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        welcome.findViewById(R.id.tv_agree).performClick();
        // WelcomeActivity only records the intent it starts. Starting MainActivity with that
        // intent plays out the launch.
        return start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
    }

    /** Runs the main looper until the background requests have answered, or 5 s. */
    protected boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // 100 rounds with a 50 ms sleep give the 5 s limit. The looper is idled before each check
        // so that work posted by background threads has run.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
