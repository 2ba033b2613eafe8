/*
 * Drives MainActivity's web view by calling the WebViewManager's client callbacks directly, as the
 * web engine would. The tests cover the home page and title bar, link routing, JavaScript dialogs
 * and the geolocation prompt, text zoom from stored settings, full-screen video and the file
 * chooser. The shared jsResult records each confirm or cancel in answers, so a test can check the
 * order in which dialogs were answered.
 */
package com.RalbeNex.NIJJvxwh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.RalbeNex.NIJJvxwh.View.WebViewManager;
import com.RalbeNex.NIJJvxwh.utils.CacheUtils;
import com.app.promo.urlhttp.AppConfig;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class BrowserTest extends AppTest {
    private final List<String> answers = new ArrayList<>();
    /**
     * Appends "confirm" or "cancel" to answers each time a dialog button resolves the page's
     * JavaScript call.
     */
    private final JsResult jsResult = new JsResult() {
        @Override
        public void cancel() {
            answers.add("cancel");
        }

        @Override
        public void confirm() {
            answers.add("confirm");
        }
    };

    @Test
    public void startsOnTheHomePageAndShowsTitles() {
        MainActivity browser = startBrowser();
        assertEquals(Constants.HOME_URL, browser.webView.getUrl());
        // Passing a title to the chrome client should make the title bar's TextView show the same
        // text.
        browser.webViewManager.mWebChromeClient.onReceivedTitle(browser.webView, "百度一下");
        assertEquals("百度一下", ((TextView) browser.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void appLinksGoToTheSystemAndWebLinksStayInTheView() {
        MainActivity browser = startBrowser();
        WebViewManager manager = browser.webViewManager;
        // A tel: link is handled outside the view. The override returns true, and an ACTION_VIEW
        // intent carries the same URI.
        assertTrue(manager.mWebViewClient.shouldOverrideUrlLoading(browser.webView, "tel:10086"));
        Intent call = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        View progress = browser.findViewById(R.id.progressBar);
        // The bar is hidden first so that the check below shows that a web link makes it visible
        // again.
        progress.setVisibility(View.GONE);
        assertFalse(manager.mWebViewClient.shouldOverrideUrlLoading(browser.webView, "https://example.com/"));
        assertEquals(View.VISIBLE, progress.getVisibility());
        // No intent was started for the web link, so it stays inside the view.
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    @Test
    public void jsDialogsAnswerThePage() {
        MainActivity browser = startBrowser();
        browser.webViewManager.mWebChromeClient.onJsAlert(browser.webView, "", "hello", jsResult);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hello", shadowOf(alert).getMessage().toString());
        // Positive on the alert gives confirm, negative on the confirm dialog gives cancel, and
        // negative on the location prompt gives allow false. Together these make the expected
        // list.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        browser.webViewManager.mWebChromeClient.onJsConfirm(browser.webView, "", "sure?", jsResult);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        GeolocationPermissionsCallback location = (origin, allow, retain) -> answers.add("location " + allow);
        browser.webViewManager.mWebChromeClient.onGeolocationPermissionsShowPrompt("https://www.baidu.com", location);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs pending main-looper work before the list is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("confirm", "cancel", "location false"), answers);
    }

    @Test
    public void textZoomComesFromTheStoredSize() {
        // A stored 120 becomes the zoom unchanged. A stored 30 gives a zoom of 100, and the stored
        // value is rewritten to 100, as the read with default 0 shows.
        CacheUtils.putInt(RuntimeEnvironment.getApplication(), AppConfig.TEXTSIZE, 120);
        assertEquals(120, startBrowser().webView.getSettings().getTextZoom());

        CacheUtils.putInt(RuntimeEnvironment.getApplication(), AppConfig.TEXTSIZE, 30);
        assertEquals(100, startBrowser().webView.getSettings().getTextZoom());
        assertEquals(100, CacheUtils.getInt(RuntimeEnvironment.getApplication(), AppConfig.TEXTSIZE, 0));
    }

    @Test
    public void fullScreenVideoAndBackLeavesIt() {
        MainActivity browser = startBrowser();
        List<String> hidden = new ArrayList<>();
        // Entering a custom view hides the title bar and sets inCustomView. The lambda records
        // when the view's hide callback runs.
        browser.webViewManager.mWebChromeClient.onShowCustomView(new View(browser), () -> hidden.add("hidden"));
        View titleBar = browser.findViewById(R.id.title_bar);
        assertEquals(View.GONE, titleBar.getVisibility());
        assertTrue(browser.webViewManager.inCustomView());
        // CheckVertical asks the page whether its video is portrait
        assertTrue(browser.webView.getUrl().contains("java_obj.getSource"));

        // Back leaves the custom view instead of closing the activity. The title bar returns, the
        // hide callback runs once, and the activity is not finishing.
        browser.onBackPressed();
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertEquals(List.of("hidden"), hidden);
        assertFalse(browser.isFinishing());
    }

    @Test
    public void fileChooserHandsBackThePickedImage() {
        MainActivity browser = startBrowser();
        List<Uri[]> picked = new ArrayList<>();
        // The callback collects the Uri array that is handed back. No chooser params are passed.
        browser.webViewManager.mWebChromeClient.onShowFileChooser(browser.webView, picked::add, null);
        Intent chooser = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        Uri image = Uri.parse("content://media/external/images/1");
        // Returning RESULT_OK with the image as data reaches the callback as a one-element array.
        shadowOf(browser).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked.get(0));
    }
}
