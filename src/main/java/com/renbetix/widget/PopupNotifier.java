/*
 * Fetches a popup description for the given id from the update server. If the popup is enabled,
 * not yet expired and not already shown today, it is shown in a dialog that holds an AppConfig
 * view loaded with the popup's Url. The HTTP parse callback reads the JSON and applies these
 * filters, then posts the dialog building to the UI thread. The once-per-day rule depends on a
 * config flag that is written after each display, and any parse or field error is swallowed, so
 * nothing is shown.
 */
package com.renbetix.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.app.promo.urlhttp.HttpResponse;
import com.app.promo.urlhttp.HttpCallback;
import com.app.promo.urlhttp.AppConfig;
import com.app.promo.urlhttp.HttpClient;

import java.util.Date;

import org.json.JSONObject;

public class PopupNotifier {
	public static void show(final Activity context,final String id){
		HttpClient.get("https://www.update-server.example/plugin/GetPopInfo.aspx?id="+
				id + AppConfig.getParas(context,id), new HttpCallback() {
			@Override
			public Object onParseResponse(@NonNull HttpResponse response) {
				String resp = "" + getRetString(response.inputStream);
				try{
					// The substring test skips JSON parsing when the body has no Id key; if any
					// other field is missing, the lookup still throws and the catch below swallows
					// it.
					if (resp.contains("\"Id\"")){
						JSONObject json = new JSONObject(resp);
						final String popupId = "" + json.get("Id").toString();
						final String Title = "" + json.get("Title").toString();
						final String Url = "" + json.get("Url").toString();
						// CheckFlag "0" turns the daily limit on, and any other value leaves it
						// off; IsCancel "0" makes the dialog cancelable, and Target "0" sets
						// Target_Self.
						final boolean CheckFlag = "0".equals(json.get("CheckFlag").toString().toLowerCase());
						// If ValidTime cannot be parsed, the Date constructor throws, and that
						// also suppresses the popup.
						final Date ValidTime = new Date(json.get("ValidTime").toString());
						final boolean IsEnable = "1".equals(json.get("IsEnable").toString().toLowerCase());
						final boolean IsCancel = "0".equals(json.get("IsCancel").toString().toLowerCase());
						final boolean Target_Self = "0".equals(json.get("Target").toString().toLowerCase());

						if (!IsEnable) return null;  //已经失效

						if (ValidTime.getTime()<new Date().getTime()) return null;  //已经失效

						// 每天只提示一次
						String ConfigKey = "CheckFlagEachDay_"+ AppConfig.getTodayDate() + "_" + popupId;
						// Example: for popup 7 the key is CheckFlagEachDay_ plus today's date plus
						// _7, and if that key already reads true while CheckFlag is on, the popup
						// is skipped.
						if (CheckFlag && "true".equals(AppConfig.getConfig(context,ConfigKey,"false").toLowerCase())) return null;
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
								lp.setMargins(150,150,150,150);
								AppConfig wv = new AppConfig(context,Target_Self);
								wv.setLayoutParams(lp);
								wv.loadUrl(Url);

								AlertDialog dialog = new AlertDialog.Builder(context)
										.setTitle(Title)
										.setView(wv)
										.setCancelable(false)
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int i) {
												dialogInterface.dismiss();
											}
										})
										.create();
								dialog.setCancelable(IsCancel);
								dialog.setInverseBackgroundForced(false);
								dialog.show();
								// The flag is written on every display, even when CheckFlag is
								// off.
								AppConfig.setConfig(context,ConfigKey,"true");
							}
						});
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
