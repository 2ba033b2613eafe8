/*
 * Contract for a splash ad: load it into a container, then follow the host's lifecycle.
 */
package com.RalbeNex.NIJJvxwh.utils;

import android.widget.RelativeLayout;

public interface ISplashAd {
    void load(RelativeLayout container);

    void destory();

    void onPause();

    void onResume();
}
