/*
 * Extends the Google Maps view so that listeners learn of zoom and pan changes once the map
 * settles. After each scroll computation, unless a programmatic move is running, it posts zoom and
 * pan check tasks half a second later on a Handler. Those tasks are handed this view and can read
 * its package-private state, such as lastZoomLevel and animating. panTo, setZoom and a double-tap
 * set up a move and post the settle task instead. notifyZoomChanged and notifyPanChanged report a
 * change and store the new level or center.
 */
package jp.co.velravik.rs1.androidlib.map;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

public final class MapView extends com.google.android.maps.MapView
{
	// Listeners
	private ZoomListener zoomListener;
	private PanListener panListener;

	// Future callbacks
	Handler handler;
	Runnable zoomRunnable;
	Runnable panRunnable;
	private Runnable settleRunnable;

	// State
	int lastZoomLevel;
	private GeoPoint lastCenter;
	/**
	 * True between ACTION_DOWN and ACTION_UP; pan checks are not posted while a finger is down.
	 */
	private boolean touching;
	/**
	 * Set by panTo and by double-tap zoom, and cleared by a touch; while it is true, computeScroll
	 * posts no checks.
	 */
	boolean animating;
	private GeoPoint targetCenter;
	/**
	 * Time of the previous ACTION_DOWN in milliseconds, or -1 after a double-tap so that a third
	 * tap starts a new pair.
	 */
	private long lastTapTime = -1;

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize();
	}

	public MapView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initialize();
	}

	public MapView(Context context, String apiKey)
	{
		super(context, apiKey);
		initialize();
	}

	private void initialize()
	{
		handler = new Handler();

		zoomRunnable = new ZoomCheckTask(this);
		lastZoomLevel = getZoomLevel();
		panRunnable = new PanCheckTask(this);
		lastCenter = getMapCenter();
		settleRunnable = new SettleTask(this);

		touching = false;
		animating = false;
	}

	/**
	 * Posts a check only when the map differs from the last reported state, and compares the
	 * center in whole E6 units.
	 */
	private void scheduleChecks(long delay)
	{
		if (getZoomLevel() != lastZoomLevel)
			handler.postDelayed(zoomRunnable, delay);

		if (hasCenterMoved() && !touching)
			handler.postDelayed(panRunnable, delay);
	}

	final boolean hasCenterMoved()
	{
		GeoPoint currentCenter = getMapCenter();
		return currentCenter.getLatitudeE6() != lastCenter.getLatitudeE6() ||
			currentCenter.getLongitudeE6() != lastCenter.getLongitudeE6();
	}

	final boolean isAtTarget()
	{
		GeoPoint currentCenter = getMapCenter();
		return currentCenter.getLatitudeE6() == targetCenter.getLatitudeE6() &&
			currentCenter.getLongitudeE6() == targetCenter.getLongitudeE6();
	}

	public void notifyZoomChanged()
	{
		int newZoomLevel = getZoomLevel();
		if (zoomListener != null)
			zoomListener.onZoomChange(this, newZoomLevel, lastZoomLevel);
		lastZoomLevel = newZoomLevel;
	}

	public void panTo(GeoPoint point)
	{
		animating = true;
		targetCenter = point;
		getController().animateTo(point);
		// Gives the animation half a second before the settle task runs.
		handler.postDelayed(settleRunnable, 500);
	}

	public void notifyPanChanged()
	{
		GeoPoint newCenter = getMapCenter();
		if (panListener != null)
			panListener.onPanChange(this, newCenter, lastCenter);
		lastCenter = newCenter;
	}

	@Override
	public void computeScroll()
	{
		super.computeScroll();
		if (!animating)
			scheduleChecks(500);
	}

	@Override
	public void draw(Canvas canvas)
	{
		try
		{
			super.draw(canvas);
		}
		catch (IllegalArgumentException ex)
		{
			// Outside satellite mode the exception is dropped without logging; in satellite mode
			// the map zooms out one level.
			if (isSatellite())
			{
				int z = getZoomLevel();
				String tag = "MapView";
				Log.e(tag, "Error at zoom level " + z);
				Log.e(tag, "Error in MapView: " + Log.getStackTraceString(ex));
				getController().setZoom(z - 1);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Intercept double-tap to make zooming-on-tap work
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			long eventTime = System.currentTimeMillis();
			// Two downs less than 250 ms apart zoom in around the tapped point.
			if (eventTime - lastTapTime < 250)
			{
				animating = true;
				targetCenter = getProjection().fromPixels(
					(int)event.getX(),
					(int)event.getY());
				getController().zoomInFixing(
					(int)event.getX(),
					(int)event.getY());
				handler.postDelayed(settleRunnable, 500);
				lastTapTime = -1;
				// Returning false leaves the event to the children instead of intercepting it.
				return false;
			}
			else
				lastTapTime = eventTime;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			touching = true;
			// A touch ends programmatic-move mode, so computeScroll resumes scheduling checks.
			animating = false;
			break;

		case MotionEvent.ACTION_UP:
			touching = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setOnPanChangeListener(PanListener listener)
	{
		panListener = listener;
	}

	public void setOnZoomChangeListener(ZoomListener listener)
	{
		zoomListener = listener;
	}

	public void setZoom(int level)
	{
		getController().setZoom(level);
		handler.postDelayed(settleRunnable, 500);
	}
}
