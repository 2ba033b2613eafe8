/*
 * Tests the voice search dialog opened from the browser's microphone icon. It feeds results and
 * errors through the listener that SpeechRecognizer keeps from startListening. Each test follows
 * the dialog text, which of the wave and listen-again views is visible, and whether the listener
 * is dropped when the dialog closes.
 */
package com.RalbeNex.NIJJvxwh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VoiceSearchTest extends AppTest {
    private MainActivity browser;

    private Dialog openVoice() {
        browser = startBrowser();
        browser.findViewById(R.id.iv_voice).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static RecognizerListener heard() {
        // Returns null once the recognizer has been cancelled or destroyed, which the closing
        // checks rely on.
        return SpeechRecognizer.getRecognizer().getListener();
    }

    private static RecognizerResult words(int sn, String... words) {
        StringBuilder ws = new StringBuilder();
        for (String w : words) {
            // Each word gets a candidate list with the word first and "x" second. For example,
            // words(1, "exam", "ple") gives sn 1 and two ws entries. With no words, ws is an empty
            // array.
            ws.append(ws.length() == 0 ? "" : ",").append("{\"cw\":[{\"w\":\"").append(w).append("\"},{\"w\":\"x\"}]}");
        }
        return new RecognizerResult("{\"sn\":" + sn + ",\"ws\":[" + ws + "]}");
    }

    private static String des(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_des)).getText().toString();
    }

    @Test
    public void spokenAddressLoadsInTheBrowser() {
        Dialog dialog = openVoice();
        assertTrue(dialog instanceof VoiceDialog && dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.waveLineView).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_open).getVisibility());

        heard().onResult(words(1, "exam", "ple"), false);
        assertEquals("example", des(dialog));
        heard().onResult(words(2, ".com"), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("http://example.com", browser.webView.getUrl());
    }

    @Test
    public void emptyResultOrErrorOffersToListenAgainAndClosingStopsListening() {
        Dialog dialog = openVoice();
        // A final result with no words counts as nothing heard. The retry prompt is shown and
        // listen-again appears.
        heard().onResult(words(1), true);
        assertEquals("没有检测到，请重试", des(dialog));
        View listenAgain = dialog.findViewById(R.id.ll_open);
        assertEquals(View.VISIBLE, listenAgain.getVisibility());

        listenAgain.performClick();
        assertEquals(View.GONE, listenAgain.getVisibility());
        // The error description starts the text, with only its prefix checked. The wave view is
        // hidden while listen-again shows.
        heard().onError(new SpeechError(10118, "您好像没有说话哦"));
        assertTrue(des(dialog).startsWith("您好像没有说话哦"));
        assertEquals(View.VISIBLE, listenAgain.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.waveLineView).getVisibility());

        // Both the close icon and back dismiss the dialog and leave the recognizer without a
        // listener.
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        assertNull(heard());

        browser.findViewById(R.id.iv_voice).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        assertNull(heard());
    }

    @Test
    public void deniedMicrophoneIsToldToTheUser() {
        // With RECORD_AUDIO denied, opening the dialog requests it. Answering "denied" shows the
        // failure toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        openVoice();
        String[] asked = shadowOf(browser).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        int requestCode = shadowOf(browser).getLastRequestedPermission().requestCode;
        browser.onRequestPermissionsResult(requestCode, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限请求失败", ShadowToast.getTextOfLatestToast());
    }
}
