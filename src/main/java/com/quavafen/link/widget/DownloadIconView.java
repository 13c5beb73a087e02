/*
 * The ring is laid out inside the padding on every draw, so it follows size changes without
 * caching a size. updatePercent clamps and stores a fraction, and onDraw turns it into a sweep
 * angle.
 */
package com.quavafen.link.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A download progress ring: a grey track with an arc that grows clockwise from the top. */
public class DownloadIconView extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mPercent;

    public DownloadIconView(Context context) {
        this(context, null);
    }

    public DownloadIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4dp in pixels, for example 8px at density 2, and both paints share it so
        // the arc lies exactly over the track.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.parseColor("#DDDDDD"));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.parseColor("#FF5722"));
    }

    /** Sets the progress, 0..1, and redraws. */
    public void updatePercent(float percent) {
        // Out-of-range input is clamped, so 1.3 draws a full ring and -0.2 draws none.
        mPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the whole line inside the view: with an 8px stroke,
        // no padding and a 100px width, the oval spans 4 to 96.
        float half = mArcPaint.getStrokeWidth() / 2;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(mRect, mTrackPaint);
        // -90 degrees is the top; a percent of 0.25 sweeps 90 degrees and ends at the right; false
        // draws an arc line, not a wedge.
        canvas.drawArc(mRect, -90, 360 * mPercent, false, mArcPaint);
    }
}
