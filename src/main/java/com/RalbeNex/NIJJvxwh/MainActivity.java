/*
 * Hosts the app's single web page screen: onCreate wires a ScrollWebView to a WebViewManager,
 * loads the home page, then shows the registration, update and popup notices. EventBus messages
 * either navigate to a typed address or ask the page whether its video is vertical. Public
 * callbacks handle the title, full screen and file choosing. A file chooser result goes back
 * through whichever of the two upload callbacks was set before openImageChooserActivity was
 * called, and permission results are forwarded to PermissionsUtil.
 */
package com.RalbeNex.NIJJvxwh;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalbeNex.NIJJvxwh.View.ScrollWebView;
import com.RalbeNex.NIJJvxwh.View.WebViewManager;
import com.RalbeNex.NIJJvxwh.utils.EventBusUtil;
import com.RalbeNex.NIJJvxwh.utils.MessageEvent;
import com.RalbeNex.NIJJvxwh.utils.PermissionsUtil;
import com.RalbeNex.NIJJvxwh.utils.RegisterUtils;
import com.renbetix.widget.PopupNotifier;
import com.renbetix.widget.UpdateChecker;
import com.tencent.smtt.sdk.ValueCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends Activity {
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;

    /**
     * These are set by the web layer before the chooser opens. onActivityResult delivers the pick
     * to the array form first, or else to the single-Uri form, and then clears it.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageAboveL;

    RelativeLayout titleBar;
    TextView tvTitle;
    ScrollWebView webView;
    WebViewManager webViewManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        titleBar = findViewById(R.id.title_bar);
        tvTitle = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        ProgressBar progressBar = findViewById(R.id.progressBar);

        webViewManager = new WebViewManager(this, webView, progressBar, this);
        webView.setWebViewPage(this);
        webView.setTwoHead(titleBar, webView);
        findViewById(R.id.iv_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoiceDialog dialog = new VoiceDialog.Builder(MainActivity.this).create();
                if (dialog != null) dialog.show();
            }
        });
        // Registration is paired with the unregister in onDestroy; without that pairing the bus
        // would keep delivering events to a destroyed activity.
        EventBusUtil.register(this);
        webViewManager.loadUrl(Constants.HOME_URL);

        RegisterUtils.show(this);
        UpdateChecker.show(this, Constants.APP_ID);
        PopupNotifier.show(this, Constants.APP_ID);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getCode() == BaseApplication.NavigateUrlEvent) {
            String url = String.valueOf(event.getData()).trim();
            webViewManager.loadUrl(url.contains("://") ? url : "http://" + url);
        } else if (event.getCode() == BaseApplication.CheckVertical) {
            // 页面通过 java_obj.getSource 回传视频是否为竖屏
            webView.loadUrl("javascript:(function(){var v=document.querySelector('video');"
                    + "if(v)java_obj.getSource(''+(v.videoHeight>v.videoWidth));})()");
        }
    }

    public void onReceivedTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * The title bar and the window full-screen flag change together, so the page fills the screen
     * only while fullScreen is true.
     */
    public void showFullScreen(boolean fullScreen) {
        titleBar.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void openImageChooserActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored here.
        if (requestCode != FILE_CHOOSER_RESULT_CODE) return;
        // A cancelled pick, a non-OK result or missing data all give null, and null is still
        // passed on, so the pending callback is answered either way.
        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
        // Only one callback is answered, with the array form taking priority. Each is set to null
        // after use, so a later result cannot reach a stale callback.
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
            uploadMessageAboveL = null;
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the callback stored by PermissionsUtil.requestPermissions
        // receive the outcome.
        PermissionsUtil.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves a custom view, then steps back in page history, and closes the
        // activity only when neither applies.
        if (webViewManager.inCustomView()) {
            webViewManager.hideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The web content is paused and resumed together with the activity.
        webViewManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webViewManager.onResume();
    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }
}
