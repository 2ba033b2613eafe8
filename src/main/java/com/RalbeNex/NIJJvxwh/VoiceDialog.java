/*
 * Builds a bottom-anchored dialog that listens through the iFlytek SpeechRecognizer and turns
 * speech into text. Builder.create() asks for RECORD_AUDIO if missing, inflates and sizes the
 * window, wires the close icon and the open button, creates the recognizer and starts listening at
 * once; setParam() runs before each startListening call. Partial results reach onResult, are
 * stored by their sn field in an insertion-ordered map and are joined for display. On the last
 * result, non-empty text is posted as a NavigateUrlEvent through EventBusUtil and the dialog
 * closes. The private dismiss() cancels and destroys the recognizer and closes the dialog.
 */
package com.RalbeNex.NIJJvxwh;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalbeNex.NIJJvxwh.utils.CallBack;
import com.RalbeNex.NIJJvxwh.utils.EventBusUtil;
import com.RalbeNex.NIJJvxwh.utils.JsonParser;
import com.RalbeNex.NIJJvxwh.utils.LogUtil;
import com.RalbeNex.NIJJvxwh.utils.MessageEvent;
import com.RalbeNex.NIJJvxwh.utils.PermissionsUtil;
import com.RalbeNex.NIJJvxwh.utils.ToastUtils;
import com.RalbeNex.NIJJvxwh.utils.WaveLineView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds no behaviour of its own; all setup, recognizer state and listeners live in Builder.
 */
public class VoiceDialog extends Dialog {
    public VoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public VoiceDialog(Context context) {
        super(context);
    }

    /**
     * Holds the dialog, recognizer, listeners and views as fields, so each create() call
     * overwrites what a previous call on the same Builder set up.
     */
    public static class Builder {
        protected Context context;
        private VoiceDialog dialog;
        //讯飞的参数
        private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
        private SpeechRecognizer mIat;
        private String mEngineType = "cloud";
        private boolean mTranslateEnable = false;
        private InitListener mInitListener;
        private RecognizerListener mRecognizerListener;

        private TextView tv_des;

        private ImageView iv_close;
        private LinearLayout ll_open;
        private WaveLineView waveLineView;


        public Builder(Context ct) {
            this.context = ct;
        }

        public VoiceDialog create() {
            return create(null);
        }

        /**
         * The callback only reports a denial with a toast; create() carries on building the dialog
         * after making this call.
         */
        private void requestPermissions(Activity context) {
            PermissionsUtil.requestPermissions(context, new CallBack() {
                @Override
                public void CallBack(Object data) {
                    // data is unboxed as the grant result, so false means the permission was
                    // refused.
                    if (!(boolean) data) {
                        ToastUtils.showToast(context, "权限请求失败");
                    }
                }
            }, Manifest.permission.RECORD_AUDIO);
        }

        /**
         * Returns null when the recognizer cannot be created, so callers must null-check before
         * show(); otherwise listening has already started when the dialog is returned.
         */
        public VoiceDialog create(PermissionsUtil.Callback callback) {
            // A permission request needs an Activity; with any other Context, creation goes on
            // without asking.
            if (!PermissionsUtil.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
                if (context instanceof Activity)
                    requestPermissions((Activity) context);
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //初始化dialog
            dialog = new VoiceDialog(context, R.style.WeslyDialog);
            // Any dismissal, including dialog.dismiss() after a final result, passes through
            // Builder.dismiss() so the recognizer is released.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dismiss();
                }
            });
            View layout = inflater.inflate(R.layout.layout_voice, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dp_250)));
            dialog.setContentView(layout);
            Window dialogWindow = dialog.getWindow(); // 在源代码“获取”了Window的实例，可以通过调用Window实例对于Dialog底部所显示的位置和Dialog的宽高进行设置。
            dialogWindow.setGravity(Gravity.BOTTOM); // 底部
            dialogWindow.setWindowAnimations(R.style.AnimBottom); // 添加动画
            // Zero decor padding lets the MATCH_PARENT width reach both screen edges.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参值
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            // Same dimension as the content height, so window and layout agree.
            lp.height = (int) context.getResources().getDimension(R.dimen.dp_250); // 高度
            dialogWindow.setAttributes(lp);
            //实例化头部
            iv_close = layout.findViewById(R.id.iv_close);
            tv_des = layout.findViewById(R.id.tv_des);
            ll_open = layout.findViewById(R.id.ll_open);
            waveLineView = layout.findViewById(R.id.waveLineView);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // Restarting clears old segments first, or earlier sn keys would prefix the new text;
            // parameters are re-applied before each startListening.
            ll_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_des.setText("正在倾听");
                    mIatResults.clear();
                    setParam();
                    ret = mIat.startListening(mRecognizerListener);
                    // On failure the wave is hidden and the open button shown again so the user
                    // can retry; on success the two swap the other way.
                    if (ret != ErrorCode.SUCCESS) {
                        tv_des.setText("听写失败," + "错误码：" + ret);
                        waveLineView.stopAnim();
                        waveLineView.setVisibility(View.GONE);
                        ll_open.setVisibility(View.VISIBLE);
                    } else {
                        waveLineView.setVisibility(View.VISIBLE);
                        ll_open.setVisibility(View.GONE);
                        waveLineView.clearDraw();
                        waveLineView.setLineColor(0xff4998f9);
                        waveLineView.startAnim();
                    }
                }
            });
            //配置语音引擎
            SpeechUtility.createUtility(context, SpeechConstant.APPID + "=YOUR_APP_ID");
            // 语音识别参数配置 begin----
            // 1.初始化监听器。
            mInitListener = new InitListener() {
                @Override
                public void onInit(int code) {
                    // The init code is only logged; a failed init does not stop create() from
                    // calling startListening.
                    if (code != ErrorCode.SUCCESS) {
                        LogUtil.log("VoiceDialog", "初始化失败，错误码：" + code);
                    } else {
                        LogUtil.log("VoiceDialog", "初始化成功" + code);
                    }
                }
            };
            mRecognizerListener = new RecognizerListener() {
                @Override
                public void onBeginOfSpeech() {
                    LogUtil.log("VoiceDialog", "开始说话");
                }

                //the end of speech
                @Override
                public void onEndOfSpeech() {
                    LogUtil.log("VoiceDialog", "结束说话");
                }

                @Override
                public void onError(SpeechError error) {
                    // This code gets an extra hint only while translation is on; both branches
                    // reset the wave and open button the same way so a retry is possible.
                    if (mTranslateEnable && error.getErrorCode() == 14002) {
                        tv_des.setText(error.getPlainDescription(true) + "\n请确认是否已开通翻译功能");
                        waveLineView.stopAnim();
                        waveLineView.setVisibility(View.GONE);
                        ll_open.setVisibility(View.VISIBLE);
                    } else {
                        tv_des.setText(error.getPlainDescription(true));
                        waveLineView.stopAnim();
                        waveLineView.setVisibility(View.GONE);
                        ll_open.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(RecognizerResult results, boolean isLast) {
                    LogUtil.log("123", results.getResultString());
                    String result = JsonParser.parseIatResult(results.getResultString());
                    // If the JSON cannot be parsed, sn stays null and the segment is stored under
                    // the null key, which LinkedHashMap allows.
                    String sn = null;
                    // 读取json结果中的sn字段
                    try {
                        JSONObject resultJson = new JSONObject(results.getResultString());
                        // optString yields "" when sn is absent, so all such segments share one
                        // key and each replaces the last.
                        sn = resultJson.optString("sn");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mIatResults.put(sn, result);
                    StringBuffer resultBuffer = new StringBuffer();
                    for (String key : mIatResults.keySet()) {
                        resultBuffer.append(mIatResults.get(key));
                    }
                    tv_des.setText(resultBuffer.toString());
                    // An empty joined text on the last result shows a retry prompt. Otherwise the
                    // text is sent as an event and the dismiss listener then releases the
                    // recognizer.
                    if (isLast) {
                        if (TextUtils.isEmpty(resultBuffer.toString())) {
                            tv_des.setText("没有检测到，请重试");
                            waveLineView.stopAnim();
                            waveLineView.setVisibility(View.GONE);
                            ll_open.setVisibility(View.VISIBLE);
                        } else {
                            MessageEvent messageEvent = new MessageEvent(BaseApplication.NavigateUrlEvent);
                            messageEvent.setData(resultBuffer.toString());
                            EventBusUtil.sendEvent(messageEvent);
                            dialog.dismiss();
                        }
                    }
                }

                @Override
                public void onVolumeChanged(int volume, byte[] data) {
                    // Scales the recognizer volume for the wave view; e.g. 3 becomes 60.
                    waveLineView.setVolume(volume * 20);
                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
                }
            };
            // The recognizer is created after the listeners exist, because startListening below
            // needs mRecognizerListener.
            mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
            if (mIat == null) {
                ToastUtils.showToast(context, "语音识别引擎加载失败");
                return null;
            }
            // Listening begins inside create(), before the caller shows the dialog.
            setParam();
            ret = mIat.startListening(mRecognizerListener);
            if (ret != ErrorCode.SUCCESS) {
                tv_des.setText("听写失败," + "错误码：" + ret);
                waveLineView.stopAnim();
                waveLineView.setVisibility(View.GONE);
                ll_open.setVisibility(View.VISIBLE);
            } else {
                waveLineView.setVisibility(View.VISIBLE);
                ll_open.setVisibility(View.GONE);
                waveLineView.clearDraw();
                waveLineView.setLineColor(0xff4998f9);
                waveLineView.startAnim();
            }
            return dialog;
        }

        /**
         * cancel() comes before destroy() to stop any session in progress. The isShowing check
         * keeps the call from the dismiss listener from dismissing again, and any exception here
         * is ignored.
         */
        private void dismiss() {
            try {
                if (null != mIat) {
                    // 退出时释放连接
                    mIat.cancel();
                    mIat.destroy();
                }
                //弹出框
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }
        }

        /**
         * Holds the last startListening return code, shared by create() and the open-button
         * handler.
         */
        int ret = 0;
        private boolean cyclic = false;

        /**
         * 参数设置
         */
        public void setParam() {
            // 清空参数
            mIat.setParameter(SpeechConstant.PARAMS, null);
            // 设置听写引擎
            mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
            // 设置返回结果格式
            mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

            mTranslateEnable = false;
            if (mTranslateEnable) {
                mIat.setParameter(SpeechConstant.ASR_SCH, "1");
                mIat.setParameter(SpeechConstant.ADD_CAP, "translate");
                mIat.setParameter(SpeechConstant.TRS_SRC, "its");
            }


            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, "mandarin");

            // 设置语音前端点:静音超时时间，单位ms，即用户多长时间不说话则当做超时处理
            mIat.setParameter(SpeechConstant.VAD_BOS, "4000");

            // 设置语音后端点:后端点静音检测时间，单位ms，即用户停止说话多长时间内即认为不再输入，
            // 自动停止录音
            mIat.setParameter(SpeechConstant.VAD_EOS, "1000");

            // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
            mIat.setParameter(SpeechConstant.ASR_PTT, "");

            if (mTranslateEnable) {
                mIat.setParameter(SpeechConstant.ORI_LANG, "cn");
                mIat.setParameter(SpeechConstant.TRANS_LANG, "en");
            }

            // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
            mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
            // Recorded audio goes to one fixed path under external storage, set again for every
            // session.
            mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()
                    + "/msc/iat.wav");
        }


    }

}
