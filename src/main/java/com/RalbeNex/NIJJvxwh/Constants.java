/*
 * Holds compile-time switches and fixed strings read across the app, such as the start page
 * MainActivity loads and the app id passed to the update and popup checks.
 */
package com.RalbeNex.NIJJvxwh;

public class Constants {
    public static final boolean IS_ALLOW_CAPTURE = true;
    // 启动时先显示《用户服务条款》、《隐私权声明》
    public static final boolean IS_SHOW_REGLAWS = true;
    public static final boolean IS_SHOW_AD = false;
    // 全屏视频盖在网页上，不交给浏览器内核
    public static final boolean IS_FULLVIDEO_INBROWSER = false;
    // 全屏视频时显示横竖屏切换按钮
    public static final boolean IS_SHOW_DIRECTION = true;
    public static final boolean IS_VERTICAL = true;

    public static final String HOME_URL = "https://www.baidu.com/";
    // 更新服务器上本应用的编号
    public static final String APP_ID = "NIJJvxwh";

    public static final String REGMACHINE_TIPS = "本软件需要注册后才能使用，请将机器码发给客服获取注册码";
    public static final String REGMACHINE_SECRET = "RalbeNex#NIJJvxwh@2019";
}
