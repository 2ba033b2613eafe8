/*
 * Wraps a ScrollWebView and a ProgressBar for the host MainActivity. It sets up the view's
 * settings, a JavaScript bridge and its page and chrome clients, then passes page titles,
 * file-chooser requests and full-screen video changes back to the host. A simulated progress
 * animation runs from 0 to 95 whenever the page client lets a navigation through, and the chrome
 * client completes it to 100 once real progress allows. Full-screen video is either handed back at
 * once or laid over the activity's decor view and tracked in xCustomView until onHideCustomView
 * removes it. The constructor runs init, which the clients rely on for the settings, bar and
 * context they use.
 */
package com.RalbeNex.NIJJvxwh.View;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.RalbeNex.NIJJvxwh.BaseApplication;
import com.RalbeNex.NIJJvxwh.CommonDialog;
import com.RalbeNex.NIJJvxwh.Constants;
import com.RalbeNex.NIJJvxwh.R;
import com.RalbeNex.NIJJvxwh.bean.RuleItem;
import com.RalbeNex.NIJJvxwh.MainActivity;
import com.app.promo.urlhttp.AppConfig;
import com.RalbeNex.NIJJvxwh.utils.CacheUtils;
import com.RalbeNex.NIJJvxwh.utils.EventBusUtil;
import com.RalbeNex.NIJJvxwh.utils.MessageEvent;
import com.RalbeNex.NIJJvxwh.utils.NetworkUtils;
import com.RalbeNex.NIJJvxwh.utils.UIUtils;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WebViewManager {
    public static final int sMaxProgress = 90;
    public ScrollWebView mWebView;
    private ProgressBar progressBar;

    private Callback callback; // 图片代理
    /**
     * Only loadUrl appends here, repeated URLs included; links followed inside the page are not
     * recorded.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<>(); // 加载过的url

    /**
     * Written by the animator's update listener and reset by refreshProgress; onProgressChanged
     * reads it to tell whether the simulated run has reached 95.
     */
    public int mCurProgress = 0; // 当前进度条
    private boolean isNohistory = false;
    private List<String> mForbitList;
    private List<RuleItem> mForbitRules;

    String currTitle;

    public WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            // Delegates to the string overload so both callback forms apply the same scheme rules.
            return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            try {
                if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                    Uri uri = Uri.parse(url);
                    if (!TextUtils.isEmpty(uri.getScheme())) {
                        if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("dc:")
                                || url.startsWith("wtai:") || url.startsWith("weixin://") || url.startsWith("alipays://")
                                || url.startsWith("alipay://") || url.startsWith("mqqapi://") || url.startsWith("wtloginmqq://")
                                || url.startsWith("mqqwpa://")) {
                            Intent in = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(in);
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                // Any failure, such as no app able to handle the intent, keeps the view from
                // loading the URL.
                return true;
            }
            // The simulated progress restarts only for navigations this method lets the view load
            // itself.
            refreshProgress();
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            if (webViewPage != null) {
                // Sends the URL to the host as a provisional title until onReceivedTitle or
                // onPageFinished supplies the real one.
                webViewPage.onReceivedTitle(url);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            // Null makes the view fetch every resource itself.
            return null;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // This overload takes the platform SslError type, and the overridden one below takes
            // the library's type. Both cancel the load on any certificate error.
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedSslError(WebView webView,
                                       SslErrorHandler sslErrorHandler, com.tencent.smtt.export.external.interfaces.SslError sslError) {
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar and shows the view even if onProgressChanged never reached its
            // thresholds, then sends the page's final title to the host.
            progressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            if (webViewPage != null) {
                webViewPage.onReceivedTitle(view.getTitle());
            }
            super.onPageFinished(view, url);
        }
    };

    public MainActivity webViewPage;
    public WebChromeClient mWebChromeClient = new WebChromeClient() {
        // Orientation toggle shown during full-screen video. It is null whenever not on screen,
        // and a click, the one-minute timer or onHideCustomView removes it and sets it back to
        // null.
        Button btnDirection;
        List<Pair<Integer, Integer>> mFlags = new ArrayList<>();

        @Override
        public boolean onJsAlert(WebView webView, String url, final String message, final JsResult jsResult) {
            // Returning true stops the view from showing its own alert. The page's JsResult is
            // settled by the dialog buttons: confirm or cancel. Exceptions while building the
            // dialog are swallowed.
            try {
                new CommonDialog(context).setTitleEx(context.getString(R.string.IeConfirmDlg))
                        .setMessageEx(message)
                        .setPositiveButton(context.getString(R.string.Confirm),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        if (jsResult != null) {
                                            jsResult.confirm();
                                        }
                                    }
                                }).setNegativeButton(context.getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                if (jsResult != null) {
                                    jsResult.cancel();
                                }
                            }
                        }).show();
            } catch (Exception ex) {

            }
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
            try {
                // The message shows the host of the current page URL, not the origin argument.
                // invoke(origin, allow, retain) with true, true grants access and remembers it. If
                // the URL cannot be parsed, the default handling runs instead.
                new CommonDialog(context).setTitleEx(context.getString(R.string.IeConfirmDlg))
                        .setMessageEx("网站 " + new URL(mWebView.getUrl()).getHost() + " 请求您的位置信息")
                        .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.invoke(origin, true, true);
                            }
                        }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.invoke(origin, false, false);
                    }
                }).show();
            } catch (Exception ex) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }


        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, final JsResult jsResult) {
            // Same flow as onJsAlert but with a question icon. Confirm reports true to the page,
            // and cancel reports false. There is no try block here, so exceptions propagate.
            new CommonDialog(context).setTitleEx(context.getString(R.string.IeSelectDlg))
                    .setMessageEx(message)
                    .setTitleIcon(R.drawable.icon_question)
                    .setPositiveButton(context.getString(R.string.Confirm),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    if (jsResult != null) {
                                        jsResult.confirm();
                                    }
                                }
                            }).setNegativeButton(context.getString(R.string.Cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            if (jsResult != null) {
                                jsResult.cancel();
                            }
                        }
                    }).show();

            return true;
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // The event is posted before entering full screen. The orientation chosen below reads
            // BaseApplication.isVerticalVideo as it stands at that moment, which getSource sets
            // from the page.
            EventBusUtil.sendEvent(new MessageEvent<Boolean>(BaseApplication.CheckVertical));

            showVideoFullScreen(view, customViewCallback);
            super.onShowCustomView(view, customViewCallback);
        }


        private void showVideoFullScreen(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            BaseApplication.isFullScreenMode = true;


            ((Activity) context).setRequestedOrientation(BaseApplication.isVerticalVideo ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (context instanceof MainActivity)
                ((MainActivity) context).showFullScreen(true);

            // In this mode the video is dismissed back to inline play at once, but the full-screen
            // flag and orientation above have already been applied.
            if (Constants.IS_FULLVIDEO_INBROWSER) {
                customViewCallback.onCustomViewHidden();
            } else {
                mWebView.setVisibility(View.GONE);
                // An overlay is already showing, so the new one is refused and only one custom
                // view is kept.
                if (xCustomView != null) {
                    customViewCallback.onCustomViewHidden();
                    return;
                }
                // addView throws if the view still has a parent, so it is detached first.
                if (view.getParent() != null)
                    ((ViewGroup) view.getParent()).removeView(view);
                LinearLayout.LayoutParams frame = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                xCustomView = view;
                ((ViewGroup) (((Activity) context).getWindow().getDecorView())).addView(xCustomView, frame);
                // Kept so onHideCustomView can tell the view the overlay has gone.
                xCustomViewCallback = customViewCallback;
            }

            if (Constants.IS_SHOW_DIRECTION) {
                btnDirection = new Button(context);
                // Button of 105 by 35 dp, with a 35 dp top margin, aligned to the right.
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(AppConfig.dp2px(context, 105), AppConfig.dp2px(context, 35));
                marginLayoutParams.setMargins(0, AppConfig.dp2px(context, 35), 0, 0);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                btnDirection.setText("切换横竖屏");
                btnDirection.setLayoutParams(layoutParams);

                ((ViewGroup) (((Activity) context).getWindow().getDecorView())).addView(btnDirection);


                btnDirection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One-shot: the button removes itself, then flips orientation. Landscape
                        // goes to portrait; any other state goes to landscape.
                        if (btnDirection != null) {
                            ((ViewGroup) (((Activity) context).getWindow().getDecorView())).removeView(btnDirection);
                            btnDirection = null;
                            ((Activity) context).setRequestedOrientation(
                                    ((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                });
                btnDirection.setText(((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "切换竖屏" : "切换横屏");
                btnDirection.setVisibility(View.VISIBLE);
                btnDirection.bringToFront();
                // Runs for 60 s and ticks each second, relabelling the button for the current
                // orientation and keeping it above the video. At the end the button is removed if
                // still shown.
                new CountDownTimer(1000 * 60, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (btnDirection != null) {
                            btnDirection.setText(((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "切换竖屏" : "切换横屏");
                            btnDirection.bringToFront();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (btnDirection != null) {
                            ((ViewGroup) (((Activity) context).getWindow().getDecorView())).removeView(btnDirection);
                            btnDirection = null;
                        }
                    }
                }.start();
            }
        }

        @Override
        public void onHideCustomView() {
            // With full video in the browser there is no overlay, so only the button is cleaned
            // up. Otherwise, returning early when there is no overlay also skips the button
            // removal below.
            if (!Constants.IS_FULLVIDEO_INBROWSER) {
                if (xCustomView == null)
                    return;

                ((Activity) context).setRequestedOrientation(Constants.IS_VERTICAL ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                xCustomView.setVisibility(View.GONE);
                ((ViewGroup) (((Activity) context).getWindow().getDecorView())).removeView(xCustomView);
                xCustomView = null;
                // The view is told the overlay is hidden only after it has been detached, and then
                // the page view is shown again.
                xCustomViewCallback.onCustomViewHidden();
                mWebView.setVisibility(View.VISIBLE);
                if (context instanceof MainActivity)
                    ((MainActivity) context).showFullScreen(false);
            }
            if (btnDirection != null) {
                ((ViewGroup) (((Activity) context).getWindow().getDecorView())).removeView(btnDirection);
                btnDirection = null;
            }
        }

        // 改变加载进度
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // 更新进度条的进度

            if (mCurProgress >= 95 && newProgress >= 40) {
                // Runs only after the simulated run has reached 95. Example: mCurProgress 95 and
                // newProgress 45 animate 95 to 100 in 100 ms. At mCurProgress 80 nothing completes
                // the bar here. Each qualifying call restarts the animation from the current
                // value.
                anim(mCurProgress, 100, 100);
            }
            if (newProgress >= 40 && progressBar.getVisibility() == View.VISIBLE) {
                // The bar is hidden once real progress reaches 40, so the completion animation may
                // run on a hidden bar.
                progressBar.setVisibility(View.GONE);
            }

            if (newProgress >= 60) {
                // The page becomes visible at 60 percent, before onPageFinished.
                if (mWebView.getVisibility() != View.VISIBLE) {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

            super.onProgressChanged(webView, newProgress);
        }

        // The openFileChooser overloads cover older callback signatures. Each stores the
        // single-Uri callback on the host and opens its chooser, which requires context to be a
        // MainActivity.
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            ((MainActivity) context).uploadMessage = valueCallback;
            ((MainActivity) context).openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            ((MainActivity) context).uploadMessage = valueCallback;
            ((MainActivity) context).openImageChooserActivity();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            ((MainActivity) context).uploadMessage = valueCallback;
            ((MainActivity) context).openImageChooserActivity();
        }

        // Returning true means the host must later deliver a result, possibly null, to
        // uploadMessageAboveL.
        @Override
        public boolean onShowFileChooser(WebView webView
                , ValueCallback<Uri[]> filePathCallback
                , FileChooserParams fileChooserParams) {
            ((MainActivity) context).uploadMessageAboveL = filePathCallback;
            ((MainActivity) context).openImageChooserActivity();
            return true;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated on first request and reused for every later video.
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                xprogressvideo = inflater.inflate(R.layout.layout_progress, null);
            }
            return xprogressvideo;
        }

        // 获取当前网页title
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            addHistory(webView, title);

            // Kept and forwarded so the host's title follows the page title after the provisional
            // URL from onPageStarted.
            currTitle = title;
            if (webViewPage != null) {
                webViewPage.onReceivedTitle(currTitle);
            }
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onReceivedIcon(WebView webView, Bitmap bitmap) {
            super.onReceivedIcon(webView, bitmap);
        }


        @Override
        public void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(webView, url, precomposed);
        }
    };

    private void addHistory(WebView webView, String title) {
    }


    /**
     * host receives title callbacks, while context is cast to Activity and MainActivity
     * throughout, so it must be such an activity.
     */
    public WebViewManager(MainActivity host, ScrollWebView webView, ProgressBar progressBar, Context context) {
        super();
        this.webViewPage = host;
        this.mWebView = webView;
        this.progressBar = progressBar;
        this.context = context;
        init();
    }

    private Context context;
    private WebSettings settings;

    View myNormalView;
    View xCustomView;
    IX5WebChromeClient.CustomViewCallback xCustomViewCallback;
    private View xprogressvideo;
    private ValueCallback<Uri> uploadFile;
    private android.webkit.ValueCallback<Uri[]> mFilePathCallback;

    public void setTextSize(int textSize) {
        // The text zoom is a percentage, where 100 is the default size. It needs settings, which
        // initWebSettings assigns during init.
        settings.setTextZoom(textSize);
    }

    private void init() {
        // Settings must be read first, because loadImage and setTextSize write through them.
        initWebSettings(mWebView);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        // webview关联webviewclient和chromeclient
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        top_search_height = context.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    }

    /**
     * Registered under the name "java_obj", so page scripts call these methods on that object.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void openImage(final String img) {
            // The callback is consumed once: after one call it is cleared, and later openImage
            // calls do nothing until it is set again.
            if (callback != null) {
                callback.call(img);
                callback = null;
            }
        }


        /**
         * 页面回传视频是否为竖屏
         */
        @JavascriptInterface
        public void getSource(final String e) {
            Log.e("wxp", "e:" + e);
            // Only the exact strings "true" and "false" change the flag. Other values, such as
            // "TRUE" or null, leave it as it was.
            if ("true".equals(e) || "false".equals(e)) {
                BaseApplication.isVerticalVideo = "true".equals(e);
            }
        }
    }

    private int top_search_height;
    private ValueAnimator backTopAni;

    /**
     * Takes X5WebView, so the ScrollWebView passed from init must be a subtype of it.
     */
    private void initWebSettings(X5WebView view) {

        settings = view.getSettings();

        view.addJavascriptInterface(new JavaScriptInterface(), "java_obj");

        loadImage();

        UIUtils.TEXTSIZE = CacheUtils.getInt(UIUtils.getContext(), AppConfig.TEXTSIZE, UIUtils.TEXTSIZE);
        // A stored size below 50 is replaced by UIUtils.NORMAL and written back. For example, a
        // stored 30 becomes NORMAL for this and later runs.
        if (UIUtils.TEXTSIZE < 50) {
            UIUtils.TEXTSIZE = UIUtils.NORMAL;
            CacheUtils.putInt(UIUtils.getContext(), AppConfig.TEXTSIZE, UIUtils.TEXTSIZE);
        }

        setTextSize(UIUtils.TEXTSIZE);

        view.setSetting();
    }

    public void initNopicture() {
        // Reads the stored NOHISTORY_TOGGLE flag, or false if it is unset, into isNohistory.
        isNohistory = CacheUtils.getBoolean(UIUtils.getContext(), AppConfig.NOHISTORY_TOGGLE, false);
    }

    // 判断是否加载图片
    private void loadImage() {
        // isNoPicture 0 always loads images, 1 loads them only when Wi-Fi is available, and any
        // other value blocks network images. This is applied only when initWebSettings runs.
        if (AppConfig.isNoPicture == 0 || (AppConfig.isNoPicture == 1 && NetworkUtils.isWifiAvailable)) {
            Log.e("cxh", "加载图片");
            settings.setBlockNetworkImage(false);
        } else {
            Log.e("cxh", "不加载图片");
            settings.setBlockNetworkImage(true);
        }
    }

    public void setForbitList(List<String> list) {
        this.mForbitList = list;
    }

    public void setForbitRules(List<RuleItem> list) {
        this.mForbitRules = list;
    }

    public boolean inCustomView() {
        // True only while an overlay is attached. It stays false when IS_FULLVIDEO_INBROWSER keeps
        // video inline.
        return (xCustomView != null);
    }

    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    public void refreshProgress() {
        // Resets both the stored value and the bar before animating, so a new run never starts
        // from a previous page's 100.
        mCurProgress = 0;
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        anim(0, 95, 400);
    }

    private void anim(int from, int to, int time) {
        // Only one animator drives the bar. Its update listeners are removed before cancel so that
        // a stale value cannot overwrite mCurProgress.
        if (backTopAni != null && backTopAni.isRunning()) {
            backTopAni.removeAllUpdateListeners();
            backTopAni.cancel();
        }
        backTopAni = ValueAnimator.ofInt(from, to);
        backTopAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(progress);
                mCurProgress = progress;
            }
        });
        backTopAni.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                backTopAni.removeAllUpdateListeners();
                backTopAni.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        backTopAni.setDuration(time);
        // Decelerating: a 0 to 95 run over 400 ms covers most of the distance early and then slows
        // toward 95.
        backTopAni.setInterpolator(new DecelerateInterpolator());
        backTopAni.start();
    }

    public void loadUrl(String url) {
        if (mWebView != null) {
            // This does not restart the simulated progress; only shouldOverrideUrlLoading does.
            mWebView.loadUrl(url);
            loadHistoryUrls.add(url);

        }
    }

    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
            // resumeTimers resumes JavaScript timers.
            mWebView.resumeTimers();
        }
    }

    /**
     * These fields are separate from the host's uploadMessage fields, which the chooser callbacks
     * above fill.
     */
    public ValueCallback<Uri> getUploadFile() {
        return uploadFile;
    }

    public android.webkit.ValueCallback<Uri[]> getFilePathCallback() {
        return mFilePathCallback;
    }

    public void setUploadFile(ValueCallback<Uri> uploadFile) {
        this.uploadFile = uploadFile;
    }
}
