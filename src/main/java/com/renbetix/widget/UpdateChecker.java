/*
 * Asks for storage permissions when needed, then fetches version info for the given id. When the
 * server's version code differs from the installed one, it shows an update dialog whose confirm
 * button downloads the APK into the external cache and passes it to AppConfig.installApk. Until
 * write permission is granted, show runs itself again every five seconds from a Timer. A per-day
 * config flag limits how often the prompt appears when CheckType is false.
 */
package com.renbetix.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.app.promo.urlhttp.HttpResponse;
import com.app.promo.urlhttp.HttpCallback;
import com.app.promo.urlhttp.AppConfig;
import com.app.promo.urlhttp.HttpClient;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UpdateChecker {
	public static void show(final Activity context, final String id){
		// Only API levels above 21 are checked here; on 21 and below the request goes straight
		// out.
		if (Build.VERSION.SDK_INT > 21) {
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(context, new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
				}, 1);
				// 5秒后再次检查
				final Timer timer = new Timer();
				TimerTask task = new TimerTask(){
					public void run() {
						timer.cancel();
						show(context,id);
					}
				};
				timer.schedule(task, 5000 );
				return;
			}
		}

		HttpClient.get("https://www.update-server.example/plugin/GetVersion.aspx?id="+
				id + AppConfig.getParas(context,id), new HttpCallback() {
			@Override
			public Object onParseResponse(@NonNull HttpResponse response) {
				String resp = "" + getRetString(response.inputStream);
				try{
					if (resp.contains("\"AppName\"")){
						JSONObject json = new JSONObject(resp);
						// The value is discarded; the call only makes a missing AppName key throw
						// and stop processing.
						json.get("AppName").toString();
						final String VersionName = "" + json.get("VersionName").toString();
						final String VersionCode = "" + json.get("VersionCode").toString();
						final String Url = "" + json.get("Url").toString();
						// MustUpdate "false" gives a cancelable dialog, while "true" or any other
						// value forces the update; CheckType "false" turns on the once-per-day
						// limit.
						final boolean IsCancel = "false".equals(json.get("MustUpdate").toString().toLowerCase());
						final boolean checkOnce = "false".equals(json.get("CheckType").toString().toLowerCase());
						final String DownloadUrl = "" + json.get("DownloadUrl").toString();

						// The codes are compared as strings, so any difference prompts, including
						// a server code lower than the installed one; for example, with 12
						// installed, a server code of "13" prompts and "12" does nothing.
						if (!(""+AppConfig.getAppVersionCode(context)).equals(VersionCode)) {
							// 每天只提示一次
							String ConfigKey = "CheckFlagEachDay_Version_"+ AppConfig.getTodayDate() + "_" + id;
							if (checkOnce && "true".equals(AppConfig.getConfig(context,ConfigKey,"false").toLowerCase())) return null;
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
									lp.setMargins(150,150,150,150);
									AppConfig wv = new AppConfig(context);
									wv.setLayoutParams(lp);
									wv.loadUrl(Url);

									AlertDialog dialog = new AlertDialog.Builder(context)
											.setTitle("发现新版本【"+VersionName+"】")
											.setView(wv)
											.setCancelable(false)
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialogInterface, int i) {
													ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
													// The spinner is added to the activity's content
													// view with 250-pixel margins, so it stays visible
													// after the dialog is dismissed.
													lp.setMargins(250,250,250,250);

													final ProgressBar progressBar = new ProgressBar(context);
													((ViewGroup)context.findViewById(android.R.id.content)).addView(progressBar,lp);
													final String cachePath = context.getExternalCacheDir().getAbsolutePath();
													// For VersionCode 13 the file is Update_13_org.apk
													// in the external cache; any existing copy is
													// deleted first, so the download writes a fresh
													// file.
													String fileName = "Update_"+VersionCode+"_org.apk";
													String filePath = cachePath + "/" + fileName;
													if (new File(filePath).exists()) {
														new File(filePath).delete();
													}

													HttpClient.downloadFile(DownloadUrl, new HttpCallback.CallBackFile(cachePath,fileName){
														@Override
														public void onFailure(@NonNull final int code, @NonNull String errMsg) {
															// On failure the spinner is only hidden, and there
															// is no retry.
															progressBar.setVisibility(View.GONE);
														}

														@Override
														public void onResponse(@NonNull final File response) {
															progressBar.setVisibility(View.GONE);
															// The installer gets the absolute path of the file
															// that the download callback delivers.
															AppConfig.installApk(context, response.getAbsolutePath());
														}
													});
													// For a forced update the user is told they must
													// update, yet the dialog below is dismissed in both
													// cases.
													if (!IsCancel) {
														AppConfig.showToast(context, "您必须更新到最新版本后才能继续使用");
													}
													dialogInterface.dismiss();
												}
											})
											.create();
									dialog.setCancelable(IsCancel);
									dialog.setInverseBackgroundForced(false);
									dialog.show();
									// The flag is set after every display, whatever the value of
									// CheckType.
									AppConfig.setConfig(context,ConfigKey,"true");
								}
							});
						}
					}
				} catch (Exception ec){
				}
				return null;
			}
			@Override
			public void onFailure(@NonNull final int code, @NonNull String errMsg) {
			}

			@Override
			public void onResponse(@NonNull Object response) {
			}
		});
	}
}
