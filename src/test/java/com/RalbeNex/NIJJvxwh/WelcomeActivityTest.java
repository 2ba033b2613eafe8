/*
 * Tests WelcomeActivity in its two modes, chosen by the hasAgreedLaw config value. On a first
 * start the terms panel shows and the countdown is hidden, and agreeing stores "true" and starts
 * MainActivity. On later starts, a three-second countdown or a tap on the welcome image starts the
 * browser. Disagreeing shows a toast and starts nothing. The two links load local terms pages into
 * a web-view frame that the close button hides.
 */
package com.RalbeNex.NIJJvxwh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.RalbeNex.NIJJvxwh.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class WelcomeActivityTest extends AppTest {
    private static void assertOpensBrowser(WelcomeActivity welcome) {
        // Checks only the target class of the next started intent. getNextStartedActivity also
        // removes that intent from the queue.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstStartShowsTermsAndAgreeOpensBrowser() {
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.iv_Law).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.counterDown).getVisibility());

        welcome.findViewById(R.id.tv_agree).performClick();
        assertEquals("true", SharedPreferencesUtils.GetConfig(welcome, "hasAgreedLaw", "false"));
        assertOpensBrowser(welcome);
    }

    @Test
    public void disagreeStaysAndLinksOpenTheTerms() {
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        welcome.findViewById(R.id.tv_disagree).performClick();
        assertEquals("请您仔细阅读并同意《用户服务条款》、《隐私权声明》后再继续使用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        WebView page = welcome.findViewById(R.id.webview);
        View frame = welcome.findViewById(R.id.frmWebsite);
        welcome.findViewById(R.id.linkLaws).performClick();
        assertEquals(View.VISIBLE, frame.getVisibility());
        // Both terms pages are loaded from the app's assets into the same web view.
        assertEquals("file:///android_asset/laws.htm", shadowOf(page).getLastLoadedUrl());
        welcome.findViewById(R.id.linkPrivate).performClick();
        assertEquals("file:///android_asset/private.htm", shadowOf(page).getLastLoadedUrl());
        welcome.findViewById(R.id.btnCloseWeb).performClick();
        assertEquals(View.GONE, frame.getVisibility());
    }

    @Test
    public void laterStartCountsDownOrOpensOnTap() {
        // Set before the start so that the activity opens in the returning mode.
        SharedPreferencesUtils.SetConfig(RuntimeEnvironment.getApplication(), "hasAgreedLaw", "true");
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        assertEquals(View.GONE, welcome.findViewById(R.id.iv_Law).getVisibility());
        assertEquals("3S", ((TextView) welcome.findViewById(R.id.counterDown)).getText().toString());
        // After 2 of the 3 seconds nothing has started. The third second starts the browser.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertOpensBrowser(welcome);

        WelcomeActivity again = start(WelcomeActivity.class, null);
        // Tapping the image starts the browser without waiting for the countdown.
        again.findViewById(R.id.iv_welcome).performClick();
        assertOpensBrowser(again);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(again).getNextStartedActivity()); // the countdown opens no second browser
    }
}
