/*
 * Combines a WebView subclass with static helpers for request parameters, dates, preferences, app
 * version, APK install, toasts and dp conversion. The constructor decides whether links stay in
 * this view or go to an outside activity. The helpers share no state beyond the app_config
 * preferences file that getConfig and setConfig use.
 */
package com.app.promo.urlhttp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// 弹窗里显示网页的 WebView，兼放应用的公共方法
public class AppConfig extends WebView {
	public static final String TEXTSIZE = "textsize";
	public static final String NOHISTORY_TOGGLE = "nohistory_toggle";
	// 0 总加载图片，1 仅 WiFi 下加载，2 不加载
	public static int isNoPicture = 0;

	public AppConfig(Context context) {
		this(context, true);
	}

	// targetSelf 为 false 时，页面里的链接用系统浏览器打开
	public AppConfig(final Context context, final boolean targetSelf) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this view load the link itself. Otherwise the address goes
				// to whatever app handles ACTION_VIEW, and returning true stops this view from
				// loading it.
				if (targetSelf) return false;
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		});
	}

	public static String getParas(Context context, String id) {
		// Builds a query tail to append to an existing URL, with the package name URL-encoded. For
		// example, package com.a.b at version 12 gives &pkg=com.a.b&ver=12.
		return "&pkg=" + Uri.encode(context.getPackageName()) + "&ver=" + getAppVersionCode(context);
	}

	public static String getTodayDate() {
		// Locale.US keeps the digits ASCII whatever the device locale; the date follows the
		// device's time zone.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	public static String getConfig(Context context, String key, String defValue) {
		return context.getSharedPreferences("app_config", Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setConfig(Context context, String key, String value) {
		context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives 0 rather than an exception.
			return 0;
		}
	}

	public static void installApk(Context context, String path) {
		// The authority is the package name plus .fileprovider, so a provider with exactly that
		// authority must be declared, or getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity context start the installer, and the read grant lets the
		// installer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
		// + 0.5, which gives 28 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
