/*
 * Tests the update and notice checks that run when the browser starts, using JSON files written to
 * the update server's folder. The app's background requests reach that server through the HTTPS
 * proxy set up in AppTest. Because the answers arrive on other threads, a test either polls with
 * waitFor until a dialog appears or, when nothing should appear, uses settle and then looks
 * dialogs up by title.
 */
package com.renbetix.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.RalbeNex.NIJJvxwh.AppTest;
import com.RalbeNex.NIJJvxwh.Constants;
import com.RalbeNex.NIJJvxwh.MainActivity;
import com.app.promo.urlhttp.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class UpdateAndNoticeTest extends AppTest {
    private static final String SERVER = "https://www.update-server.example/";

    private void hold(String name, String text) throws IOException {
        Files.writeString(new File(serverDir.getRoot(), name).toPath(), text);
    }

    private void holdVersion(String code, boolean mustUpdate) throws IOException {
        // VersionCode decides whether an update is offered: "2" is offered and "1" is not.
        // MustUpdate makes the dialog non-cancellable, Url is the notes page the dialog shows, and
        // DownloadUrl is the file that gets fetched.
        hold("GetVersion-" + Constants.APP_ID + ".json", "{\"AppName\":\"浏览器\",\"VersionName\":\"2.0\","
                + "\"VersionCode\":\"" + code + "\",\"Url\":\"" + SERVER + "notes.htm\",\"MustUpdate\":\"" + mustUpdate
                + "\",\"CheckType\":\"true\",\"DownloadUrl\":\"" + SERVER + "app.apk\"}");
    }

    private void holdNotice(String validTime, String isEnable) throws IOException {
        // A notice with IsEnable "0" or a past ValidTime is not shown. Target "1" sends its page's
        // links to the system browser.
        hold("GetPopInfo-" + Constants.APP_ID + ".json", "{\"Id\":\"7\",\"Title\":\"公告\",\"Url\":\"" + SERVER
                + "notice.htm\",\"CheckFlag\":\"0\",\"ValidTime\":\"" + validTime + "\",\"IsEnable\":\"" + isEnable
                + "\",\"IsCancel\":\"1\",\"Target\":\"1\"}");
    }

    private static AlertDialog shown(String title) {
        // Shown dialogs include dismissed ones, so isShowing is checked as well.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Lets the start's requests answer when nothing is to show. */
    private static void settle() throws InterruptedException {
        // Sleeping first lets the background requests answer, and idling then runs what they
        // posted to the main thread.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String pageOf(AlertDialog dialog) {
        // The dialog's content view is the WebView, so its last loaded URL is the page the dialog
        // shows.
        return shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadedUrl();
    }

    @Test
    public void newVersionDownloadsAndInstalls() throws Exception {
        holdVersion("2", false);
        hold("app.apk", "APK");
        MainActivity browser = startBrowser();
        assertTrue(waitFor(() -> shown("发现新版本【2.0】") != null));
        AlertDialog update = shown("发现新版本【2.0】");
        assertEquals(SERVER + "notes.htm", pageOf(update));

        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Positive starts the download. When it finishes, an install intent for the saved file is
        // started.
        assertTrue(waitFor(() -> shadowOf(browser).peekNextStartedActivity() != null));
        Intent install = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file name comes from the version code, giving Update_2_org.apk for VersionCode 2 in
        // the external cache dir.
        File apk = new File(browser.getExternalCacheDir(), "Update_2_org.apk");
        assertEquals("APK", Files.readString(apk.toPath()));
        assertTrue(install.getDataString().endsWith(apk.getName()));
    }

    @Test
    public void sameVersionShowsNothingAndMustUpdateCannotBeCancelled() throws Exception {
        holdVersion("1", false);
        startBrowser();
        settle();
        assertNull(shown("发现新版本【2.0】"));

        holdVersion("2", true);
        startBrowser();
        assertTrue(waitFor(() -> shown("发现新版本【2.0】") != null));
        AlertDialog update = shown("发现新版本【2.0】");
        // With MustUpdate true the dialog can't be cancelled, and its positive button shows the
        // must-update toast.
        assertFalse(shadowOf(update).isCancelable());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您必须更新到最新版本后才能继续使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownIdOrDownServerShowsNothing() throws Exception {
        startBrowser();
        settle();
        // Neither a missing file nor a stopped server leads to any dialog beyond those from the
        // two starts.
        server.stop();
        startBrowser();
        settle();
        assertEquals(2, ShadowDialog.getShownDialogs().size()); // the two registration dialogs
    }

    @Test
    public void validNoticeShowsOnceADay() throws Exception {
        holdNotice("2099/12/31", "1");
        MainActivity browser = startBrowser();
        assertTrue(waitFor(() -> shown("公告") != null));
        AlertDialog notice = shown("公告");
        assertEquals(SERVER + "notice.htm", pageOf(notice));
        // Target 1: its links open in the system browser
        WebView page = (WebView) shadowOf(notice).getView();
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/"));
        assertEquals("https://example.com/", shadowOf(browser).getNextStartedActivity().getDataString());

        // A second start on the same day shows no notice.
        notice.dismiss();
        startBrowser();
        settle();
        assertNull(shown("公告"));
    }

    @Test
    public void disabledOrExpiredNoticeShowsNothing() throws Exception {
        holdNotice("2099/12/31", "0");
        startBrowser();
        settle();
        // Both starts settle before the check, so a notice from either would still be found.
        holdNotice("2020/01/01", "1");
        startBrowser();
        settle();
        assertNull(shown("公告"));
    }
}
