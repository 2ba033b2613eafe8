/*
 * Gates use of an activity behind a registration code and stores the result in the
 * "apkeditor_regcode" preferences. show checks the stored "final_date" and "is_reg_ok" entries and
 * opens showRegister's dialog when the date has passed or registration is not marked done. Unless
 * the key contains "pass^", the expected code is the first six hex digits of an MD5 of the
 * device's machine code plus the key. Any characters after the sixth are decoded by hexDecode and
 * getFinalDate into an expiry date. A failed or cancelled registration ends the process.
 */
package com.RalbeNex.NIJJvxwh.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.RalbeNex.NIJJvxwh.Constants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

public class RegisterUtils {
	public static void show(final Activity context){
		show(context,Constants.REGMACHINE_TIPS,Constants.REGMACHINE_SECRET);
	}

	/**
	 * The storage permission request is asynchronous, so the checks below run whether or not the
	 * user grants it.
	 */
	public static void show(final Activity context,final String tips,final String keyCode){
		if (Build.VERSION.SDK_INT > 21) {
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(context, new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
				}, 1);
			}
		}

		SharedPreferences sp = context.getSharedPreferences("apkeditor_regcode", context.MODE_PRIVATE);
		if (!sp.getString("final_date","").equals("")){
			// final_date holds a Date.toString() value written by setConfig; an expiry at or
			// before now shows a notice whose button reopens the registration dialog.
			if (new Date(sp.getString("final_date","")).compareTo(new Date()) <= 0){
				AlertDialog invalid = new AlertDialog.Builder(context).create();
				invalid.setMessage("您的注册码已经过期，请重新输入新的注册码");
				invalid.setTitle("提示信息");
				invalid.setCancelable(false);
				invalid.setButton(DialogInterface.BUTTON_NEGATIVE,"确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						showRegister(context,tips,keyCode);
					}
				});
				invalid.show();
				return;
			}
		}
		// Only the exact string "true" counts as registered; a missing entry reads as "" and opens
		// the dialog.
		if (!sp.getString("is_reg_ok","").equals("true")) showRegister(context,tips,keyCode);
	}

	private static void showRegister(final Activity context, final String tips, final String keyCode){
		LinearLayout layout = new LinearLayout(context);

		// In "pass^" mode the user types a fixed password, so the machine code label and field are
		// never added.
		final boolean finalIsFixPass = keyCode.contains("pass^");

		TextView tipsView = new TextView(context);
		tipsView.setText(tips+"\n\r");
		layout.addView(tipsView);

		TextView machineCodeLabel = new TextView(context);
		machineCodeLabel.setText("您的机器码（点击下方机器码复制）：");
		if (!finalIsFixPass) {
			layout.addView(machineCodeLabel);
		}

		final EditText machineCodeField = new EditText(context);
		machineCodeField.setText(getUniqueId(context));
		// -1 is MATCH_PARENT for both width and height.
		machineCodeField.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
		// TYPE_NULL keeps the soft keyboard closed, so the field is only tapped to copy the code.
		machineCodeField.setInputType(InputType.TYPE_NULL);
		machineCodeField.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Activity.CLIPBOARD_SERVICE);
				// The machine code serves as both the clip label and the copied text.
				ClipData clip = ClipData.newPlainText(machineCodeField.getText(), machineCodeField.getText());
				clipboard.setPrimaryClip(clip);
				Toast.makeText(context,"机器码已经拷贝到剪切板",Toast.LENGTH_SHORT).show();
			}
		});
		if (!finalIsFixPass) {
			layout.addView(machineCodeField);
		}

		TextView registCodeLabel = new TextView(context);
		registCodeLabel.setText("您的注册码（长按下方输入框粘贴注册码）：");
		layout.addView(registCodeLabel);

		final EditText registCodeField = new EditText(context);
		registCodeField.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
		layout.addView(registCodeField);

		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10,10,10,10);

		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle("请输入注册码");
		dialog.setView(layout);

		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String input = registCodeField.getText().toString().trim();
				// 前6位为注册码，其后为有效期编码
				if (input.length()>6 && !finalIsFixPass){
					String finalDateCode = input.substring(6);
					input = input.substring(0, 6);
					Date final_date = getFinalDate(finalDateCode);
					// An undecodable suffix gives an offset of -1, which lands before now and
					// takes this failure path.
					if (final_date.compareTo(new Date()) <= 0) {
						AlertDialog regOK = new AlertDialog.Builder(context).create();
						regOK.setMessage("注册码校验失败，请重新输入注册码");
						regOK.setTitle("提示信息");
						regOK.setCancelable(false);
						regOK.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								System.exit(0);
							}
						});
						regOK.show();
						return;
					}
					// final_date is written before the six-character code itself is compared.
					setConfig(context, "final_date", final_date.toString());
				}

				boolean valid = false;
				if (finalIsFixPass){
					String fixRegCode = keyCode.replace("pass^","");
					if (fixRegCode.equals(input)){
						valid = true;
					}
				}else{
					// The compared machine code is whatever the field shows, which getUniqueId
					// filled in.
					if (getFingerPrint(machineCodeField.getText().toString(),keyCode).equals(input)) {
						valid = true;
					}
				}
				if (valid){
					// The flag is saved before the success message, so the next show call skips
					// the dialog.
					setConfig(context,"is_reg_ok","true");
					AlertDialog regOK = new AlertDialog.Builder(context).create();
					regOK.setMessage("注册码校验成功，您可以无限制使用本软件了");
					regOK.setTitle("提示信息");
					regOK.setCancelable(false);
					regOK.setButton(DialogInterface.BUTTON_NEGATIVE,"确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.cancel();
						}
					});
					regOK.show();
				}else{
					AlertDialog regOK = new AlertDialog.Builder(context).create();
					regOK.setMessage("注册码校验失败，请重新输入注册码");
					regOK.setTitle("提示信息");
					regOK.setCancelable(false);
					regOK.setButton(DialogInterface.BUTTON_NEGATIVE,"确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							System.exit(0);
						}
					});
					regOK.show();
				}
		}});

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				AlertDialog regOK = new AlertDialog.Builder(context).create();
				regOK.setMessage("您必须输入注册码才能使用本软件");
				regOK.setTitle("提示信息");
				regOK.setCancelable(false);
				regOK.setButton(DialogInterface.BUTTON_NEGATIVE,"确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						System.exit(0);
					}
				});
				regOK.show();
			}
		});

		// The dialog cannot be dismissed with back or by touching outside, so a button must be
		// chosen.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new AlertDialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the search key; every other key gets default handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				else {
					return false;
				}
			}
		});
		dialog.show();
	}

	private static void setConfig(@NonNull Context context, @NonNull String key, @NonNull String val){
		SharedPreferences pref = context.getSharedPreferences("apkeditor_regcode", context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putString(key, val);
		// commit writes synchronously, so the value is on disk before the caller continues.
		ed.commit();
	}

	// 有效天数以 天数*23 的十六进制表示
	public static String hexEncode(int in_val){
		return Integer.toHexString(in_val*23);
	}

	public static int hexDecode(@NonNull String in_val){
		try{
			int ret = Integer.parseInt(in_val,16);
			// Only multiples of 23 decode; "2b2" is 690, giving 30, while "2b3" is 691, giving -1,
			// as does a non-hex string.
			if (ret%23 != 0) {
				return -1;
			}else{
				return ret/23;
			}
		}catch (java.lang.NumberFormatException e){
			return -1;
		}
	}

	// 有效期从 2019/12/1 起按天数计算
	public static Date getFinalDate(@NonNull String in_val){
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date("2019/12/1"));
		// The decoded count is added as days to a fixed base date; 30 days gives a date thirty
		// days later.
		cal.add(Calendar.DAY_OF_YEAR,hexDecode(in_val));
		return cal.getTime();
	}

	public static String getFingerPrint(String UniqueId,String keyCode){
		// Returns null when MD5 is unavailable, and calling equals on that null would fail in
		// showRegister.
		String ret = null;
		try {
			// The key is appended to the machine code, so the same device gets a different code
			// for each key.
			String md5 = getMD5Hex(UniqueId +keyCode);
			ret = md5.substring(0,6);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String getMD5Hex(String input)	throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		// getBytes uses the platform default charset.
		md5.update(input.getBytes());
		byte bytes[] = md5.digest();

		String result = convertByteToHex(bytes);
		return result;
	}

	private static String convertByteToHex(byte byteData[]) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < byteData.length; i++) {
			// Adding 0x100 forces three hex digits, and dropping the first keeps two; 0x0a becomes
			// "10a" and then "0a".
			sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
		}
		return sb.toString();
	}

	public static String getUniqueId(Context context) {
		String devIDShort = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String serial = android.os.Build.SERIAL;
		// The machine code derives from the Android ID joined with the build serial.
		String uniqueId = devIDShort + serial;
		try {
			// Six hex characters are kept; if MD5 is missing, the unhashed concatenation is
			// returned instead.
			return toMD5(uniqueId).substring(0,6);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return uniqueId;
	}

	/**
	 * 计算字符串的MD5值，返回十六进制字符串
	 */
	private static String toMD5(String text) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] bytes = digest.digest(text.getBytes());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String str = Integer.toHexString(bytes[i] & 0xFF);
			// Single-digit values get a leading zero, so each byte yields two characters, matching
			// convertByteToHex.
			if (str.length() < 2) {
				sb.append(0);
			}
			sb.append(str);
		}
		return sb.toString();
	}
}
