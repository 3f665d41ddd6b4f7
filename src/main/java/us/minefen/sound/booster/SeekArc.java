/*
 * Draws a circular progress bar and lets a drag set its value. A touch's angle around the view
 * centre becomes the progress, which is clamped to [0, max] in one place. That place then tells
 * the listener and redraws, and onDraw turns the stored progress into a sweep. Stroke style is set
 * once in the constructor and copied to the progress paint. Later calls change the cap of both
 * paints.
 */
package us.minefen.sound.booster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A circular progress bar: the track is a full circle and the progress arc runs clockwise from
 * the top. Dragging on it sets the progress from the touch's angle.
 */
public class SeekArc extends View {

	public interface OnSeekArcChangeListener {
		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);
	}

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private int max = 100;
	private int progress = 0;
	private OnSeekArcChangeListener listener;

	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(10 * getResources().getDisplayMetrics().density);
		trackPaint.setColor(Color.LTGRAY);
		// Copies style, width and anti-aliasing from trackPaint, so it must follow the three
		// setters above; only the colour then differs.
		progressPaint.set(trackPaint);
		progressPaint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
	}

	public void setRoundedEdges(boolean roundedEdges) {
		Paint.Cap cap = roundedEdges ? Paint.Cap.ROUND : Paint.Cap.BUTT;
		trackPaint.setStrokeCap(cap);
		progressPaint.setStrokeCap(cap);
		invalidate();
	}

	public void setMax(int max) {
		this.max = max;
		// Only lowers progress to the new max, and does not notify the listener.
		progress = Math.min(progress, max);
		invalidate();
	}

	public void setProgress(int progress) {
		updateProgress(progress, false);
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
		this.listener = listener;
	}

	private void updateProgress(int newProgress, boolean fromUser) {
		// Clamps, then always notifies, even when the value is unchanged; for example,
		// setProgress(150) with max 100 stores and reports 100.
		progress = Math.max(0, Math.min(newProgress, max));
		if (listener != null) {
			listener.onProgressChanged(this, progress, fromUser);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = trackPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		// Centres the largest square and insets it by half the stroke so the stroke stays inside
		// the view; a 200x300 view with a 20 px stroke gives the rect 10,60 to 190,240.
		float left = (getWidth() - size) / 2 + half;
		float top = (getHeight() - size) / 2 + half;
		arcRect.set(left, top, left + size - 2 * half, top + size - 2 * half);
		canvas.drawArc(arcRect, 0, 360, false, trackPaint);
		// Starts at -90, the top, and sweeps clockwise in proportion: 50 of 100 gives 180 degrees.
		canvas.drawArc(arcRect, -90, 360f * progress / max, false, progressPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			// The touch-down point sets the progress too.
		case MotionEvent.ACTION_MOVE:
			// 0 degrees at the top, growing clockwise.
			double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
					getHeight() / 2f - event.getY()));
			// Maps atan2's range (-180, 180] to [0, 360), then scales it to max. With max 100, the
			// right edge gives 90 degrees, so 25, the bottom gives 50, and the left gives
			// -90+360=270, so 75.
			updateProgress((int) Math.round((angle < 0 ? angle + 360 : angle) * max / 360), true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		}
		// Always consumes the event, so the view keeps receiving the MOVE and UP of the gesture.
		return true;
	}
}
