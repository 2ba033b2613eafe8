/*
 * Draws a sine wave whose height follows the last volume set. While running, each draw shifts the
 * phase and schedules the next frame, and stopAnim ends that loop after the current frame.
 */
package com.RalbeNex.NIJJvxwh.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

// 语音输入时的波浪线，振幅随音量变化
public class WaveLineView extends View {
    private static final float MAX_VOLUME = 600f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int volume;
    private float phase;
    private boolean running;

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setLineColor(int color) {
        paint.setColor(color);
    }

    public void startAnim() {
        running = true;
        invalidate();
    }

    public void stopAnim() {
        running = false;
    }

    public void clearDraw() {
        volume = 0;
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        // Amplitude is a share of half the height, from 5% at volume 0 up to 100% at volume 570
        // and above. With height 200 and volume 300 it is 100 * 0.55 = 55 px.
        float amplitude = mid * Math.min(1f, 0.05f + volume / MAX_VOLUME);
        path.reset();
        path.moveTo(0, mid);
        for (int x = 0; x <= getWidth(); x += 4) {
            // The 4π span across the width draws exactly two full waves, with a point every 4 px.
            path.lineTo(x, mid + amplitude * (float) Math.sin(4 * Math.PI * x / getWidth() + phase));
        }
        canvas.drawPath(path, paint);
        if (running) {
            phase += 0.3f;
            postInvalidateOnAnimation();
        }
    }
}
