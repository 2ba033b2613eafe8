/*
 * Splash screen that either shows a terms-consent panel or leads on to MainActivity. Consent is
 * kept in SharedPreferences as the string "hasAgreedLaw", and Constants flags decide whether
 * consent, screenshots and a splash ad apply. Without ads, a 3-second countdown calls
 * jumpWithPermission(); tapping the image or the counter jumps early, and agreeing jumps at once.
 * jump() cancels the timer, starts MainActivity and finishes. When ads are on, a SplashModel loads
 * into rl_add and gets resume, stop and destroy calls forwarded.
 */
package com.RalbeNex.NIJJvxwh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalbeNex.NIJJvxwh.utils.BottomUIMenuUtils;
import com.RalbeNex.NIJJvxwh.utils.Execute;
import com.RalbeNex.NIJJvxwh.utils.ISplashAd;
import com.RalbeNex.NIJJvxwh.utils.SharedPreferencesUtils;
import com.RalbeNex.NIJJvxwh.utils.SplashModel;
import com.RalbeNex.NIJJvxwh.utils.StatusBarUtils;

public class WelcomeActivity extends Activity {

    ImageView iv_welcome;
    TextView counterDown;
    FrameLayout iv_Law;
    TextView tv_disagree;
    TextView tv_agree;
    RelativeLayout rlAdd;
    FrameLayout frmWebsite;
    WebView webView;
    CountDownTimer countDownTimer;

    Runnable run = new Runnable() {
        @Override
        public void run() {
            jump();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar and navigation styling are applied before super.onCreate and before the
        // layout is set.
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true, 0);
        BottomUIMenuUtils.hideBottomUIMenu(this);
        super.onCreate(savedInstanceState);
        // When the launcher only brings an existing task to the front, this instance finishes so a
        // second splash does not stack over the running app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_welcome);
        // FLAG_SECURE blocks screenshots and screen recording unless capture is allowed.
        if (!Constants.IS_ALLOW_CAPTURE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        rlAdd = findViewById(R.id.rl_add);
        iv_welcome = findViewById(R.id.iv_welcome);
        webView = findViewById(R.id.webview);
        iv_Law = findViewById(R.id.iv_Law);
        tv_disagree = findViewById(R.id.tv_disagree);
        tv_agree = findViewById(R.id.tv_agree);
        frmWebsite = findViewById(R.id.frmWebsite);
        counterDown = findViewById(R.id.counterDown);

        // Any stored value other than "true" counts as not agreed. The click handlers below use
        // this snapshot taken at creation.
        boolean hasAgreedLaw = SharedPreferencesUtils.GetConfig(this, "hasAgreedLaw", "false").equals("true");
        // The consent panel is skipped when the user has already agreed or the terms are turned
        // off; only then does init() run.
        if (hasAgreedLaw || !Constants.IS_SHOW_REGLAWS) {
            if (iv_Law != null) iv_Law.setVisibility(View.GONE);
            init();
        } else {
            if (counterDown != null) counterDown.setVisibility(View.GONE);
            if (iv_Law != null) iv_Law.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Execute.showToast(WelcomeActivity.this, "请您仔细阅读并同意《用户服务条款》、《隐私权声明》后再继续使用");
            }
        });
        // Saves consent and navigates at once, without waiting for a countdown.
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                iv_Law.setVisibility(View.GONE);
                SharedPreferencesUtils.SetConfig(WelcomeActivity.this, "hasAgreedLaw", "true");
                jumpWithPermission();
            }
        });
        iv_welcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && binds tighter than ||, so this reduces to "terms off, or already agreed";
                // before agreeing, taps are ignored.
                if (Constants.IS_SHOW_REGLAWS && hasAgreedLaw || !Constants.IS_SHOW_REGLAWS) {
                    iv_Law.setVisibility(View.GONE);
                    jumpWithPermission();
                }
            }
        });

        findViewById(R.id.counterDown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.IS_SHOW_REGLAWS && hasAgreedLaw || !Constants.IS_SHOW_REGLAWS) {
                    iv_Law.setVisibility(View.GONE);
                    jumpWithPermission();
                }
            }
        });

        // Both links load a bundled asset page into the overlay WebView; btnCloseWeb only hides
        // the overlay.
        findViewById(R.id.linkLaws).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frmWebsite.setVisibility(View.VISIBLE);
                webView.loadUrl("file:///android_asset/laws.htm");
            }
        });
        findViewById(R.id.linkPrivate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frmWebsite.setVisibility(View.VISIBLE);
                webView.loadUrl("file:///android_asset/private.htm");
            }
        });
        findViewById(R.id.btnCloseWeb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frmWebsite.setVisibility(View.GONE);
            }
        });
        // The countdown runs only with ads off and no consent still pending.
        if (!Constants.IS_SHOW_AD) {
            if (Constants.IS_SHOW_REGLAWS && hasAgreedLaw || !Constants.IS_SHOW_REGLAWS) {
                countDownTimer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Rounds the remaining time up to whole seconds; e.g. 2999 ms gives
                        // (2999+999)/1000 = 3, shown as "3S", and 1500 ms gives "2S".
                        counterDown.setText(((millisUntilFinished + 999) / 1000L) + "S");
                    }

                    @Override
                    public void onFinish() {
                        jumpWithPermission();
                    }
                };
                countDownTimer.start();
            }
        }
    }

    private static final int PERMISSIONS_REQUEST_CODE = 100;

    /**
     * Delegates straight to jump().
     */
    private void jumpWithPermission() {
        jump();
    }

    /**
     * Back is swallowed so the splash cannot be left except by navigating forward.
     */
    @Override
    public void onBackPressed() {
        //禁用即可
        //do nothing
    }

    private void init() {
        boolean hasAgreedLaw = SharedPreferencesUtils.GetConfig(WelcomeActivity.this, "hasAgreedLaw", "false").equals("true");
        // Reads consent again from preferences; with the terms on and no consent it goes straight
        // to MainActivity, otherwise it loads the splash ad into rl_add when ads are on.
        if (Constants.IS_SHOW_REGLAWS && !hasAgreedLaw) {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (Constants.IS_SHOW_AD) {
                mISplashAd = new SplashModel(this);
                mISplashAd.load(rlAdd);
            }
        }
    }

    /**
     * Cancelling first stops onFinish from starting a second navigation after a tap has already
     * jumped.
     */
    private void jump() {
        if (countDownTimer != null) countDownTimer.cancel();
        Execute.goActivity(this, MainActivity.class);
        this.finish();
    }

    //---------------------------广告化---------------------//
    ISplashAd mISplashAd;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the window backgrounds and the welcome image's resources so they are not kept
        // after the Activity is destroyed.
        getWindow().getDecorView().setBackground(null);
        getWindow().setBackgroundDrawable(null);
        if (countDownTimer != null) countDownTimer.cancel();
        if (iv_welcome != null) {
            iv_welcome.removeCallbacks(run);
            Execute.releaseImageViewResouce(iv_welcome);
        }
        if (mISplashAd != null) {
            mISplashAd.destory();
            mISplashAd = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The ad is paused when the Activity stops rather than in onPause, and resumed in
        // onResume.
        if (mISplashAd != null) {
            mISplashAd.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mISplashAd != null) {
            mISplashAd.onResume();
        }
    }
}
