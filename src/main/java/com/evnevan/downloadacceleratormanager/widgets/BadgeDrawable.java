/*
 * Draws a count badge. setText stores the label and invalidates. draw paints a red circle, a
 * quarter of the shorter bound side in radius, tucked into the top-right corner, and centres the
 * label on it in white bold text. Null, empty or "0" labels draw nothing. Alpha and colour filter
 * always go to both paints together.
 */
package com.evnevan.downloadacceleratormanager.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A count in a filled circle at the top right of its bounds, laid over a menu icon. A count of
 * "0" draws nothing.
 */
public class BadgeDrawable extends Drawable {

    private final Paint circlePaint;
    private final Paint textPaint;
    private final Rect textBounds = new Rect();
    private String text = "";

    public BadgeDrawable(Context context) {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.RED);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        // Ten scaled pixels, so the label follows the user's font-size setting.
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (text == null || text.isEmpty() || text.equals("0")) {
            return;
        }
        Rect bounds = getBounds();
        // For 48x48 bounds the radius is 12, so the centre sits 12 in from the right and top edges
        // and the circle touches both.
        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // drawText positions by baseline, so adding half the measured text height moves the glyphs
        // down to sit roughly centred on the circle.
        canvas.drawText(text, centerX, centerY + textBounds.height() / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
