/*
 * Each of the three image setters stores a Bitmap form of the new image and invalidates. onDraw
 * then does all the drawing itself without calling super, so the view's scaleType has no effect.
 * Rectangles, shader and matrix are recomputed on every pass from the current size, padding and
 * border fields. XML attributes only give the border fields their starting values; the two border
 * setters change them later.
 */
package com.lb.duoduo.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lb.duoduo.R;

/**
 * 圆形头像：图片按 centerCrop 裁成圆形，外加可选的描边（border_width / border_color；
 * border_overlay 为 true 时描边压在图片上，否则图片缩在描边内）。
 */
public class CircleImageView extends ImageView {
    private final RectF drawableRect = new RectF();
    private final RectF borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    private boolean borderOverlay = false;
    private Bitmap bitmap;

    public CircleImageView(Context context) {
        // This constructor reads no attributes, so the border starts at width 0 (none) and black.
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
        a.recycle();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // getDrawable is read after super has resolved the resource id, because toBitmap needs the
        // drawable itself.
        bitmap = toBitmap(getDrawable());
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until an image is set, not even the border.
        if (bitmap == null) {
            return;
        }
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        // The circle uses the shorter side, centred in the padded area: a 100 x 80 content area
        // gives side 80 with a left offset of 10.
        float side = Math.min(w, h);
        float left = getPaddingLeft() + (w - side) / 2f;
        float top = getPaddingTop() + (h - side) / 2f;
        borderRect.set(left, top, left + side, top + side);
        // The stroke is centred on its path, so a radius of (side - borderWidth) / 2 keeps its
        // outer edge on the square. Side 80 and width 4 give radius 38, with the stroke running
        // from 36 to 40.
        float borderRadius = (side - borderWidth) / 2f;
        drawableRect.set(borderRect);
        if (!borderOverlay && borderWidth > 0) {
            // Without overlay the image shrinks inside the border: side 80 and width 4 leave a 72
            // px circle of radius 36 that meets the stroke's inner edge.
            drawableRect.inset(borderWidth, borderWidth);
        }
        float radius = drawableRect.width() / 2f;

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale;
        float dx = 0, dy = 0;
        // Cross-multiplying compares aspect ratios without division (centerCrop). A 200 x 100
        // bitmap in a 72 x 72 area is wider, so scale 72/100 = 0.72 fits the height, and dx = (72
        // - 144) / 2 = -36 crops equally from each side.
        if (bitmap.getWidth() * drawableRect.height() > drawableRect.width() * bitmap.getHeight()) {
            scale = drawableRect.height() / bitmap.getHeight();
            dx = (drawableRect.width() - bitmap.getWidth() * scale) * 0.5f;
        } else {
            scale = drawableRect.width() / bitmap.getWidth();
            dy = (drawableRect.height() - bitmap.getHeight() * scale) * 0.5f;
        }
        shaderMatrix.setScale(scale, scale);
        // Scaling comes first, then the move into drawableRect, so the bitmap lands at that rect's
        // top-left plus the centring offset.
        shaderMatrix.postTranslate(dx + drawableRect.left, dy + drawableRect.top);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), radius, bitmapPaint);

        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRadius, borderPaint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A ColorDrawable has no intrinsic size, so 2 x 2 is enough for a solid fill. Other
        // drawables use their intrinsic size, raised to 2 when it is smaller or unknown (-1).
        int w = drawable instanceof ColorDrawable ? 2 : Math.max(drawable.getIntrinsicWidth(), 2);
        int h = drawable instanceof ColorDrawable ? 2 : Math.max(drawable.getIntrinsicHeight(), 2);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(c);
        return b;
    }
}
