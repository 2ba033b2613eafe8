/*
 * A web view that tracks drag distance, decides per gesture whether its parent may intercept
 * touches, and slides a header bar in and out while shifting itself by the same amount. setTwoHead
 * must run before anim, because anim uses the header layout it stores and the height it measures.
 * dispatchTouchEvent passes each event to an optional outside listener before its own tracking.
 * canScrollHorizontally reports whether horizontal content remains, so a parent can take over at
 * the edges.
 */
package com.RalbeNex.NIJJvxwh.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.RalbeNex.NIJJvxwh.MainActivity;
import com.RalbeNex.NIJJvxwh.R;
import com.RalbeNex.NIJJvxwh.utils.Execute;

public class ScrollWebView extends X5WebView {
    private ValueAnimator backTopAni;
    private View.OnTouchListener mOnTouchListener;
    /**
     * Offsets are distances from the ACTION_DOWN point in raw screen coordinates; lastX and lastY
     * hold that down point and are not updated during moves.
     */
    private float offsetY, offsetX, lastY, lastX;
    View webview;
    public MainActivity webViewPage = null;
    int totalTranslationInterval = 0;
    RelativeLayout searchbar_layout;
    /**
     * Defaults to 50 px until the runnable posted by setTwoHead replaces it with the tab_height
     * dimension.
     */
    int head_height = 50;
    protected int webview_height;
    private boolean isScroll = true;
    public int parentHash = -1;
    /**
     * The header's current target state, starting as shown.
     */
    private boolean isShow = true;

    public ScrollWebView(Context context) {
        super(context);
    }


    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //解决嵌套滑动
        requestDisallowInterceptTouchEvent(true);
        //外层添加onTouch事件
        if (mOnTouchListener != null) {
            // The listener's return value is ignored, so this view always goes on to handle the
            // event itself.
            mOnTouchListener.onTouch(this, event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                offsetY = 0;
                lastY = event.getRawY();
                lastX = event.getRawX();
                break;
            // On a 1080 px wide screen the threshold is 216, so a drag that went down at x=100
            // lets the parent intercept, while one that went down at x=500 does not.
            case MotionEvent.ACTION_MOVE:
                // Down at rawY 400 and a move to 350 gives offsetY -50.
                offsetY = event.getRawY() - lastY;
                offsetX = event.getRawX() - lastX;
                // touches starting near the left edge are left to the parent
                if (lastX < (Execute.screenWidth * 1f / 5))
                    requestDisallowInterceptTouchEvent(false);
                else
                    requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                offsetY = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                offsetY = 0;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    //WEBVIEW撑满两个头部
    public void setTwoHead(RelativeLayout searchbar_layout, View webview) {
        this.searchbar_layout = searchbar_layout;
        this.webview = webview;
        // The webview height is the screen height minus the status bar and the bottom refresh bar.
        searchbar_layout.post(new Runnable() {
            @Override
            public void run() {
                head_height = getContext().getResources().getDimensionPixelSize(R.dimen.tab_height);
                webview_height = Execute.screenHeight - Execute.sStatusBarHight - getContext().getResources().getDimensionPixelSize(R.dimen.refresh_bottom_height);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void setTitleScrollable(boolean scrollable) {
        this.isScroll = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 执行动画
     */
    public void anim(boolean show) {
        // A repeated request for the same state does nothing, so a running animation is not
        // restarted.
        if (isShow == show) return;
        if (!isScroll && !show) return;  //标题栏不可滚动时不隐藏
        //如果动画已经在执行 则取消
        if (backTopAni != null && backTopAni.isRunning()) {
            // A cancelled animator stops at its current value, and the new one starts from its own
            // endpoint.
            backTopAni.cancel();
        }
        isShow = show;
        // The animated value is the hidden fraction: 0 is fully shown, 1 is fully hidden.
        backTopAni = show ? ValueAnimator.ofFloat(1, 0) : ValueAnimator.ofFloat(0, 1);
        searchbar_layout.requestLayout();
        backTopAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float a = (float) animation.getAnimatedValue();
                // With head_height 50 and a = 0.5, the header moves up 25 px at alpha 0.5 and this
                // view moves down 25 px, so the two stay adjacent.
                searchbar_layout.setTranslationY(-head_height * a);
                searchbar_layout.setAlpha(1 - a);
                setTranslationY(head_height * (1 - a));
            }
        });
        backTopAni.setDuration(120);
        backTopAni.start();
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        //判断是否可以继续滚动，如果不能，则返回false，让父容器自己去处理
        final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        // A zero range means the content fits, so the parent handles the gesture.
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            // With a range of 500, offset 499 already counts as the right edge and returns false.
            return offset < range - 1;
        }
    }

    public void setWebViewPage(MainActivity webViewPage) {
        this.webViewPage = webViewPage;
    }

    /**
     * Stays -1 until this is called.
     */
    public void setParent(int parentHash) {
        this.parentHash = parentHash;
    }


    public void setOnTouchListenerWebview(View.OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }
}
