/*
 * Progress view that fills from the bottom with two sine-wave shapes. They share the same level
 * and wavelength, but the back wave is a quarter period ahead. onDraw moves the shared phase
 * forward and schedules its own next frame every 30 ms, but only while the view is visible and
 * progress is strictly between 0 and 100. A full or empty wave stops moving until setProgress
 * invalidates the view again.
 */
package com.lb.duoduo.common.views.john.waveview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lb.duoduo.R;

/**
 * 水波进度：从底部涨到 progress%（0..100）高度的两层波浪，波浪一直在流动。
 * wave_length / wave_height / wave_hz 取 1（大/快）2（中）3（小/慢）。
 */
public class WaveView extends View {
    private int aboveColor = Color.argb(200, 255, 255, 255);
    private int blowColor = Color.argb(120, 255, 255, 255);
    private int progress;
    /**
     * Wavelength as a multiple of the view width: 1.5 means one full wave spans 1.5 widths.
     */
    private float lengthFactor = 1.5f;
    /**
     * Wave amplitude in pixels above and below the water level.
     */
    private float heightFactor = 8f;
    private float phaseStep = 0.13f;
    /**
     * Current wave phase in radians. Both waves read it, and it only increases, one phaseStep per
     * animated frame.
     */
    private float phase;
    private final Paint abovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.waveViewStyle);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView, defStyle, 0);
        aboveColor = a.getColor(R.styleable.WaveView_above_wave_color, aboveColor);
        blowColor = a.getColor(R.styleable.WaveView_blow_wave_color, blowColor);
        progress = a.getInt(R.styleable.WaveView_progress, 80);
        // The attribute values 1, 2 and 3 pick entries 0, 1 and 2. The default of 2 chooses the
        // middle value, and out-of-range values are clamped to the nearest end.
        lengthFactor = new float[]{1.5f, 1f, 0.5f}[clamp(a.getInt(R.styleable.WaveView_wave_length, 2))];
        heightFactor = new float[]{16f, 8f, 5f}[clamp(a.getInt(R.styleable.WaveView_wave_height, 2))];
        phaseStep = new float[]{0.13f, 0.09f, 0.05f}[clamp(a.getInt(R.styleable.WaveView_wave_hz, 2))];
        a.recycle();
        abovePaint.setColor(aboveColor);
        blowPaint.setColor(blowColor);
    }

    /**
     * Converts a 1-based attribute value to an array index within 0..2: 0 → 0, 5 → 2.
     */
    private static int clamp(int v) {
        return Math.max(0, Math.min(2, v - 1));
    }

    /** 0..100 */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // Y of the water surface measured from the top: with height 200 and progress 80, level =
        // 200 × 0.2 = 40.
        float level = h * (1 - progress / 100f);
        // Angular frequency per pixel, so that one full period covers w × lengthFactor pixels.
        float omega = (float) (2 * Math.PI / (w * lengthFactor));
        // The back wave is drawn first so the front wave is painted over it.
        drawWave(canvas, blowPaint, w, h, level, omega, phase + (float) Math.PI / 2);
        drawWave(canvas, abovePaint, w, h, level, omega, phase);
        if (getVisibility() == VISIBLE && progress > 0 && progress < 100) {
            phase += phaseStep;
            postInvalidateDelayed(30);
        }
    }

    /**
     * Builds a closed shape from the bottom-left corner, along the sine curve sampled every 4 px,
     * then down to the bottom-right corner. Each call resets the shared path before reusing it.
     */
    private void drawWave(Canvas canvas, Paint paint, int w, int h, float level, float omega, float ph) {
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, level + heightFactor * (float) Math.sin(omega * x + ph));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
